/*
 * Robolectric tests that start a PortSim3_2A sketch through SketchHost, act on it with levers,
 * taps at screen points, added trains and timed runs, then assert the public fields the sketch
 * changed. The fields cover the register, signal and crossing views, the lever chart, help, tea,
 * bells, crew calls and zoom. Each test starts its own sketch. The pinch, drag and send helpers at
 * the end build raw MotionEvents whose pointers all lie on y 540; pinch is centred on x 720, so
 * the zoom test can check that the point (720, 540) stays put.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;
import static processing.test.portsim_2_0a.SketchHost.lever;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.runUntil;
import static processing.test.portsim_2_0a.SketchHost.sound;
import static processing.test.portsim_2_0a.SketchHost.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, signal views, chart, help, tea, bells, crew calls and zoom. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
  @Test
  public void theRegisterRecordsTheBoxAndTrainsWithTheirTimes() {
    PortSim3_2A sketch = SketchHost.startManned();
    // Row 0, column 6 of the up-line register must begin with the 16-character opening entry;
    // substring throws if the cell is shorter, which also fails the test.
    assertEquals("BOX OPEN @ 09:00", sketch.UpLineReg[0][6].substring(0, 16));
    addTrain(sketch, 3, 1, 1);
    lever(sketch, 4);
    lever(sketch, 10);
    lever(sketch, 12);
    tap(sketch, 1216, 200);
    // Waits, with 60 as the limit handed to runUntil, until TCFD turns true; the register checks
    // below depend on the train having got that far.
    runUntil("past signal 10", 60, () -> sketch.TCFD);
    assertEquals("3-1", sketch.DnLineReg[1][0]);
    // Only the hour and tens of minutes are fixed, since the recorded minute depends on how many
    // frames the run took; the cell itself is the failure message.
    assertTrue(sketch.DnLineReg[1][5], sketch.DnLineReg[1][5].matches("09:0\\d"));
    assertEquals("FR Passenger", sketch.DnLineReg[1][12]);
    tap(sketch, 180, 538);
    tap(sketch, 178, 660);
    // After these two taps the register is open and the sketch paused; the next tap must close it
    // and clear both flags.
    assertTrue(sketch.Register && sketch.paused);
    tap(sketch, 700, 500);
    assertFalse(sketch.Register || sketch.paused);
  }

  @Test
  public void theRegisterPagesOnAtFortyAndEightyRowsThenCloses() {
    PortSim3_2A sketch = SketchHost.startManned();
    // After 40 passes of these four taps the up register's row counter must read 81, enough rows
    // to reach the pages the test name gives.
    for (int opening = 0; opening < 40; opening++) {
      tap(sketch, 800, 480);
      tap(sketch, 800, 480);
      tap(sketch, 860, 480);
      tap(sketch, 860, 480);
    }
    assertEquals(81, sketch.RegRowUp);
    tap(sketch, 178, 660);
    // On an open register each tap moves RegisterPage from 0 to 1 to 2, and the third closes it
    // and resets the page to 0.
    tap(sketch, 700, 500);
    assertEquals(1, sketch.RegisterPage);
    tap(sketch, 700, 500);
    assertEquals(2, sketch.RegisterPage);
    tap(sketch, 700, 500);
    assertFalse(sketch.Register);
    assertEquals(0, sketch.RegisterPage);
  }

  @Test
  public void theClockTurnsTheHourWithoutSixtyMinutes() throws Exception {
    PortSim3_2A saved = SketchHost.startManned();
    tap(saved, 1240, 258);
    tap(saved, 500, 750);
    saved.finish();
    // The save that finish() leaves is read back from this fixed path under external storage;
    // readAllLines throws if no save was written.
    File file = new File(Environment.getExternalStorageDirectory(), "PortSim3/SavedGame.csv");
    List<String> lines = Files.readAllLines(file.toPath());
    String[] numbers = lines.get(1).split(",");
    // 3599.55 is 0.45 short of 3600, so a count of seconds stored here sits at the edge of a whole
    // hour. The check below expects the loaded clock to read 10:00:00 rather than a minute field
    // of 60.
    numbers[39] = "3599.55";
    lines.set(1, String.join(",", numbers));
    Files.write(file.toPath(), lines);
    // start() rather than startManned() is the path that loads the edited save.
    PortSim3_2A loaded = SketchHost.start();
    tap(loaded, 1160, 258);
    tap(loaded, 500, 750);
    assertEquals("10:00:00", loaded.stringetime);
  }

  @Test
  public void thePinkBoxesShowEachViewAndHideIt() {
    PortSim3_2A sketch = SketchHost.startManned();
    // The same tap shows a view and hides it again; Aspect names the shown image and is empty when
    // none is shown.
    tap(sketch, 410, 230);
    assertEquals("Signal_2B_On", sketch.Aspect);
    tap(sketch, 410, 230);
    assertEquals("", sketch.Aspect);
    // Signal 11 is pulled and given 1500 of run time, so its view shows the Off image.
    lever(sketch, 11);
    run(1500);
    tap(sketch, 900, 135);
    assertEquals("Signal_11_Off", sketch.Aspect);
    tap(sketch, 900, 135);
    tap(sketch, 131, 447);
    assertEquals("Headshunt_On", sketch.Aspect);
    // Inside the headshunt view a second tap switches it to its second image.
    tap(sketch, 437, 480);
    assertEquals("Headshunt_2", sketch.Aspect);
    tap(sketch, 131, 447);
    tap(sketch, 132, 77);
    assertEquals("Crossing", sketch.Aspect);
    assertNotNull(sketch.WHRimage);
    // Opening the crossing view also loads a separate image, whose path must start with the
    // clear-state prefix.
    assertTrue(sketch.last_WHRdisplay.startsWith("WHRCrossing/WHR_Clear_"));
    tap(sketch, 132, 77);
    assertEquals("", sketch.Aspect);
  }

  @Test
  public void theLeverPullChartOpensAndCloses() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 740, 977);
    // The delta of 0 requires the chart timer to hold exactly 1 while open and exactly 0 after
    // closing.
    assertEquals(1, sketch.Timer_Lever_Pulls_Large, 0);
    tap(sketch, 200, 900);
    assertEquals(0, sketch.Timer_Lever_Pulls_Large, 0);
  }

  @Test
  public void helpShowsItsTextAndAnEngineTeaPlaysItsSoundsAndTheLeftBellRings() throws Exception {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    tap(sketch, 178, 621);
    assertEquals(3, sketch.dialogrunning);
    assertEquals(90, sketch.trainicon.width);
    Bitmap shot = SketchHost.screen(sketch);
    int dark = 0;
    // Counts pixels in a 740 by 540 box whose red plus green is under 100, meaning dark or blue
    // ones; more than 2000 of those 399,600 pixels means text was drawn.
    for (int x = 160; x < 900; x++) {
      for (int y = 340; y < 880; y++) {
        dark += Color.red(shot.getPixel(x, y)) + Color.green(shot.getPixel(x, y)) < 100 ? 1 : 0;
      }
    }
    assertTrue("the instructions are drawn on the panel", dark > 2000);
    tap(sketch, 720, 940);
    assertEquals(0, sketch.dialogrunning);
    tap(sketch, 178, 700);
    assertTrue(sketch.Tea);
    run(500);
    // sound() reports the last sound file the sketch played: the kettle after tea, then the bell
    // for the next tap.
    assertEquals("Sounds/Kettle.wav", sound(sketch));
    tap(sketch, 418, 346);
    assertEquals("Sounds/PRT - BB Xing Train Waiting.wav", sound(sketch));
  }

  @Test
  public void aTrainHeldOverTwoMinutesBringsACrewCall() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 3, 1, 2);
    tap(sketch, 1216, 200);
    // dialogrunning reaching 9 is the crew-call state, which pauses the sketch until the tap below
    // answers it.
    runUntil("the crew rings", 60, () -> sketch.dialogrunning == 9);
    assertEquals("Light Engine is Waiting at Signal 11", sketch.Message1);
    assertTrue("an engine with no number gets one picked", sketch.iconnumber > 0);
    assertTrue(sketch.paused);
    tap(sketch, 720, 600);
    assertEquals(0, sketch.dialogrunning);
    assertFalse(sketch.paused);
  }

  @Test
  public void aPinchZoomsAboutItsMidpointADragPansAndTapsStillHit() {
    PortSim3_2A sketch = SketchHost.startManned();
    pinch(sketch, 200, 500);
    // The gap grows by 500 - 200 = 300 pixels, and the zoom must equal 1 plus 5 times that over
    // pointerscale, within 0.05.
    assertEquals(1 + 5 * 300 / sketch.pointerscale, sketch.zoomscale, 0.05f);
    // Applying stodX and stodY to the pinch midpoint (720, 540) must give the same point back,
    // within 1.
    assertEquals("the midpoint stays under the fingers", 720, sketch.stodX(720), 1);
    assertEquals(540, sketch.stodY(540), 1);
    float before = sketch.screenX;
    drag(sketch, 700, 600);
    // The finger moves 100 pixels left, from 700 to 600; screenX must grow by 100 / zoomscale, so
    // at a zoom of 2 that is 50.
    assertEquals(before + 100 / sketch.zoomscale, sketch.screenX, 1);
    // The tap at 800, 480 that sets the register rows still switches MannedPosn from 1 to 0 after
    // zooming and panning, so taps are mapped through the zoom.
    assertEquals(1, sketch.MannedPosn);
    tap(sketch, 800, 480);
    assertEquals(0, sketch.MannedPosn);
    // A gap growing by 1300 must leave zoomscale at exactly 5, so the zoom is capped there.
    pinch(sketch, 100, 1400);
    assertEquals(5, sketch.zoomscale, 0);
  }

  /** Two fingers about the screen's centre, moving apart from one gap to another. */
  static void pinch(PortSim3_2A sketch, float fromGap, float toGap) {
    // Every event of one gesture shares the same down time, as MotionEvent expects.
    long now = SystemClock.uptimeMillis();
    send(sketch, now, MotionEvent.ACTION_DOWN, 720 - fromGap / 2);
    // Shifting 1 into the pointer-index bits makes this down event, and the matching up event
    // below, refer to the second pointer.
    send(sketch, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 720 - fromGap / 2, 720 + fromGap / 2);
    for (int step = 1; step <= 5; step++) {
      // Five evenly spaced gaps; for 200 to 500 they are 260, 320, 380, 440 and 500.
      float gap = fromGap + (toGap - fromGap) * step / 5;
      send(sketch, now, MotionEvent.ACTION_MOVE, 720 - gap / 2, 720 + gap / 2);
    }
    send(sketch, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 720 - toGap / 2, 720 + toGap / 2);
    send(sketch, now, MotionEvent.ACTION_UP, 720 - toGap / 2);
    // run(400) gives the sketch frames to act on the gesture before the test reads its fields.
    run(400);
  }

  /** One finger moving left along y 540, with a move at each end. */
  static void drag(PortSim3_2A sketch, float fromX, float toX) {
    long now = SystemClock.uptimeMillis();
    send(sketch, now, MotionEvent.ACTION_DOWN, fromX);
    send(sketch, now, MotionEvent.ACTION_MOVE, fromX);
    send(sketch, now, MotionEvent.ACTION_MOVE, toX);
    send(sketch, now, MotionEvent.ACTION_MOVE, toX);
    send(sketch, now, MotionEvent.ACTION_UP, toX);
    run(400);
  }

  /**
   * Sends one event with a pointer per entry of xs, ids 0 upward, all at y 540.
   */
  static void send(PortSim3_2A sketch, long downTime, int action, float... xs) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 540;
    }
    // The zeros and ones are metaState, buttonState, x and y precision, deviceId, edgeFlags,
    // source and flags in MotionEvent.obtain's order.
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length,
        properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    sketch.dispatchTouchEvent(event);
    // recycle hands the event back to MotionEvent's pool, so it must not be used after this.
    event.recycle();
  }
}
