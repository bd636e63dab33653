/*
 * Ticks made in Train Management before Start stage stock, circuits, lever 9 and the start hour,
 * or pick a scripted day. The tests then tap Start and check the staged state and how the scripted
 * trains arrive.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.runUntil;
import static processing.test.portsim_2_0a.SketchHost.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pre-staging before Start, and a full day in the box. */
@RunWith(RobolectricTestRunner.class)
public class PreStageTest {
  @Test
  public void ticksBeforeStartStageTheStockLeverNineAndTheStartHour() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 180, 538);
    tap(sketch, 159, 679);
    tap(sketch, 220, 710);
    tap(sketch, 281, 741);
    tap(sketch, 187, 788);
    tap(sketch, 107, 1023);
    tap(sketch, 1110, 200);
    assertTrue(sketch.FAtrain[1] && sketch.WCtrain[2] && sketch.WLptrain[3]);
    assertFalse(sketch.FAtrain[2] || sketch.WCtrain[1] || sketch.WLptrain[1]);
    assertTrue(sketch.TCFA && sketch.TCWC);
    assertEquals(4, sketch.LeverPosn[9]);
    assertEquals(-1, sketch.Points[9]);
    // The ticks moved the start hour, so the clock reads 14:00 plus the few seconds already run.
    assertTrue(sketch.stringetime, sketch.stringetime.startsWith("14:00:0"));
  }

  @Test
  public void aFullDayAddsTheScriptedTrainsAtTheirTimesAndALinkedOneWaits() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 180, 538);
    tap(sketch, 220, 857);
    tap(sketch, 1110, 200);
    assertEquals(20, sketch.ScriptedTrains);
    tap(sketch, 1216, 200);
    runUntil("the 09:05 from Minffordd", 30, () -> sketch.train[1][0].equals("TRUE"));
    // etime counts seconds from 09:00, so a value of at least 300 means 09:05 has come.
    assertTrue(sketch.etime >= 300);
    assertEquals(1, sketch.trainservice[1][5]);
    assertEquals("FR Passenger", sketch.trainlist[1][3]);
    // 6 × 60 + 5 = 365 s, just past 09:06:05. The 09:06 is linked to the 09:05 and does not appear
    // while that train is still running.
    runUntil("09:06 passes", 30, () -> sketch.etime > 6 * 60 + 5);
    assertEquals("the 09:05 is still on its way", "TRUE", sketch.train[1][0]);
    assertEquals("the 09:06 waits for it", "FALSE", sketch.train[2][0]);
    // Once the 09:05 finishes, slot 1 is reused for the linked train, whose trainservice index 5
    // is 2, and ScriptService[1] drops to 0.
    runUntil("the 09:06 follows its link", 60, () -> sketch.trainservice[1][5] == 2 && sketch.train[1][0].equals("TRUE"));
    assertEquals(0, sketch.ScriptService[1]);
  }

  @Test
  public void aScriptedMessageOpensDialogSixWithItsText() {
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 180, 538);
    tap(sketch, 220, 857);
    // The extra tick stages the 10:00 stock. Its message then opens dialog 6 with both lines,
    // flashes the ticket and pauses the game until 720,600 is tapped.
    tap(sketch, 107, 951);
    tap(sketch, 1110, 200);
    assertTrue("the 10:00 stock", sketch.WCtrain[1] && sketch.WCtrain[2]);
    tap(sketch, 1216, 200);
    runUntil("control calls", 60, () -> sketch.dialogrunning == 6);
    assertEquals("Send the 10:20 to Pont Croesor on a Ticket", sketch.Message1);
    assertEquals("The staff stays in the box", sketch.Message2);
    assertTrue(sketch.flashingticket && sketch.paused);
    tap(sketch, 720, 600);
    assertEquals(0, sketch.dialogrunning);
    assertFalse(sketch.paused);
  }
}
