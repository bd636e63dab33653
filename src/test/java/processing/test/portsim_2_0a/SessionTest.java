/*
 * Covers the control buttons in the clock row at y 200 and the first drawing of the panel. The
 * buttons are Start at 1110, pause at 1170, fast forward at 1216, Stop at 1270 and Exit at 1370.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.tap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch, start, pause and fast-forward, stop and exit. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  @Test
  public void launchLoadsEverythingAndDrawsThePanelWithExit() throws Exception {
    PortSim3_2A sketch = SketchHost.start();
    assertTrue(sketch.LSavailable);
    assertEquals("Mfs", sketch.strain[1][3][1][1]);
    assertFalse(sketch.running);
    Bitmap shot = SketchHost.screen(sketch);
    Bitmap background = BitmapFactory.decodeStream(sketch.getAssets().open("Graphics/Background.bmp"));
    // Pixel (5, 300) of the background asset must appear at screen point (10, 600), doubled on
    // both axes.
    assertEquals(background.getPixel(5, 300), shot.getPixel(10, 600));
    boolean darkRedText = false;
    // Scans the 60 × 20 box at x 1340–1399, y 198–217 for any pixel with red above 60 and green
    // below 60.
    for (int x = 1340; x < 1400; x++) {
      for (int y = 198; y < 218; y++) {
        darkRedText |= Color.red(shot.getPixel(x, y)) > 60 && Color.green(shot.getPixel(x, y)) < 60;
      }
    }
    assertTrue("Exit is drawn in the clock area", darkRedText);
  }

  @Test
  public void startRunsTheClockFromNine() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    run(2000);
    assertTrue(sketch.running);
    // Start's tap runs 350 ms and then 2000 ms more pass, about 2.35 s in all, so the clock shows
    // 09:00:02 or 09:00:03.
    assertTrue(sketch.stringetime, sketch.stringetime.matches("09:00:0[2-3]"));
  }

  @Test
  public void pauseStopsTheClockAndFastForwardSpeedsIt() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    tap(sketch, 1170, 200);
    float paused = sketch.etime;
    run(2000);
    assertEquals(paused, sketch.etime, 0.1f);
    tap(sketch, 1170, 200);
    tap(sketch, 1216, 200);
    float before = sketch.etime;
    run(1000);
    // At 30 times speed with no train due, one second of frames adds about 30 s; requiring more
    // than 20 leaves room for frame timing.
    assertTrue("fast forward runs at 30 times with no train due", sketch.etime - before > 20);
  }

  @Test
  public void stopAsksFirstThenStopsAndExitFinishes() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    tap(sketch, 1270, 200);
    assertEquals(10, sketch.dialogrunning);
    // 900,750 answers No to dialog 10, and the clock runs on. 500,750 answers Yes, which stops the
    // game but leaves the activity running until Exit.
    tap(sketch, 900, 750);
    assertTrue(sketch.running);
    assertFalse(sketch.paused);
    float resumed = sketch.etime;
    run(1000);
    assertNotEquals(resumed, sketch.etime, 0.5f);
    tap(sketch, 1270, 200);
    tap(sketch, 500, 750);
    assertFalse(sketch.running);
    assertFalse(sketch.isFinishing());
    tap(sketch, 1370, 200);
    assertTrue(sketch.isFinishing());
  }
}
