package processing.test.portsim_2_0a;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part: starts the sketch as Android does, runs its frames and taps its canvas. */
public class SketchHost {
  /** Canvas y of the From / To rows of Train Management, by stop number. */
  static final int[] STOP_ROW = {0, 618, 652, 686, 720, 753, 787, 820, 854};
  /** Canvas y of the service rows, by service number: 1 FR, 2 LE, 3 WHR, 4 ECS, 5 Works. */
  static final int[] SERVICE_ROW = {0, 898, 966, 933, 1000, 1034};
  static ShadowMediaPlayer player;

  /**
   * The sketch as the host starts it, with Robolectric's MediaPlayer accepting the sound assets,
   * after half a second of frames (the sketch drops a tap within 300 ms of the last).
   */
  public static PortSim3_2A start() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
    PortSim3_2A sketch = Robolectric.setupActivity(PortSim3_2A.class);
    run(500);
    return sketch;
  }

  /** Starts a game with the box switched in (manned). */
  public static PortSim3_2A startManned() {
    PortSim3_2A sketch = start();
    tap(sketch, 1110, 200);
    tap(sketch, 860, 480);
    tap(sketch, 860, 480);
    return sketch;
  }

  /** Adds a train from Train Management, opening it first if it is closed. */
  public static void addTrain(PortSim3_2A sketch, int from, int to, int service) {
    if (!sketch.Managed) {
      tap(sketch, 180, 538);
    }
    tap(sketch, 100, STOP_ROW[from]);
    tap(sketch, 250, STOP_ROW[to]);
    tap(sketch, 100, SERVICE_ROW[service]);
    tap(sketch, 250, 915);
  }

  /**
   * Winds the handle, takes the FR token out of the instrument and opens the drawer, which
   * clears the advance starter: the signaller's steps before handing the token to a train.
   */
  public static void tokenOutAndDrawer(PortSim3_2A sketch) {
    tap(sketch, 1285, 735);
    tap(sketch, 1200, 900);
    run(4000);
    tap(sketch, 1360, 970);
    run(4000);
  }

  /** Taps lever n in the frame and gives it a second to move. */
  public static void lever(PortSim3_2A sketch, int n) {
    tap(sketch, 416 + (n - 0.5f) * 56.75f, 800);
    run(1000);
  }

  /** Runs frames until the condition holds, failing after the given seconds. */
  public static void runUntil(String what, int seconds, BooleanSupplier condition) {
    for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
      run(100);
    }
    Assert.assertTrue(what, condition.getAsBoolean());
  }

  /** Runs the frames that fall due in the next milliseconds. */
  public static void run(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** A tap at a canvas point: a DOWN then an UP, followed by 350 ms of frames. */
  public static void tap(PortSim3_2A sketch, float x, float y) {
    float sx = sketch.stodX(x);
    float sy = sketch.stodY(y);
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0);
    sketch.dispatchTouchEvent(down);
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0);
    sketch.dispatchTouchEvent(up);
    down.recycle();
    up.recycle();
    run(350);
  }

  /** What the screen shows now. */
  public static Bitmap screen(PortSim3_2A sketch) {
    View screen = sketch.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    return shot;
  }

  /** The Sounds/ asset that the sketch's player has open and started, or null. */
  public static String sound(PortSim3_2A sketch) throws IOException {
    if (player.getState() != ShadowMediaPlayer.State.STARTED) {
      return null;
    }
    for (String name : sketch.getAssets().list("Sounds")) {
      try (AssetFileDescriptor file = sketch.getAssets().openFd("Sounds/" + name)) {
        if (DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength())
            .equals(player.getDataSource())) {
          return "Sounds/" + name;
        }
      }
    }
    return null;
  }
}
