/*
 * Drives the sketch through SketchHost taps on fixed canvas points and asserts on its public
 * interlocking fields: lever positions, points, lamps, signal flags, the box switch, the bridge
 * and the tokens. Each tap already runs 350 ms of frames, and each lever call runs one second
 * more. Longer waits use run, or runUntil, which polls every 100 ms up to its limit in seconds.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;
import static processing.test.portsim_2_0a.SketchHost.lever;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.runUntil;
import static processing.test.portsim_2_0a.SketchHost.sound;
import static processing.test.portsim_2_0a.SketchHost.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lever frame, box switching, bridge, headshunt, tokens and Spooners. */
@RunWith(RobolectricTestRunner.class)
public class InterlockingTest {
  @Test
  public void aFreeLeverGoesOverAndItsPointsFollowWhileALockedOneStopsAtStart() {
    PortSim3_2A sketch = SketchHost.startManned();
    assertTrue(sketch.Free[3][1]);
    // lever(sketch, 3) taps x = 416 + 2.5 × 56.75 ≈ 557.9 at y 800, and a free lever is fully over
    // (4) a second later.
    lever(sketch, 3);
    assertEquals(4, sketch.LeverPosn[3]);
    // Points lag their lever, so three seconds pass before points 3 read -1 and lamp 4 takes over
    // from lamp 3.
    run(3000);
    assertEquals(-1, sketch.Points[3]);
    assertTrue(sketch.Lamp[3][4] && !sketch.Lamp[3][3]);
    // Locked lever 1 only reaches position 1 with its direction at 0, and a second tap returns it
    // to 0.
    lever(sketch, 1);
    assertEquals("locked: no 7B, no advance starter", 1, sketch.LeverPosn[1]);
    assertEquals(0, sketch.Leverdirection[1]);
    lever(sketch, 1);
    assertEquals(0, sketch.LeverPosn[1]);
  }

  @Test
  public void aReplacedSignalLeverIsHeldAtMidUntilTheApproachTimeRunsOut() {
    PortSim3_2A sketch = SketchHost.startManned();
    lever(sketch, 11);
    run(1000);
    assertTrue(sketch.Signal_11 && sketch.Lamp[11][3]);
    // A replaced lever holds at mid (2) while its signal goes back on. Fast forward (1216,200)
    // lets the approach time pass within the 20 s limit; then Replacedby[11][2] is set and the
    // lever can go back to 0.
    lever(sketch, 11);
    assertEquals(2, sketch.LeverPosn[11]);
    run(1000);
    assertFalse(sketch.Signal_11);
    tap(sketch, 1216, 200);
    runUntil("released after the approach time", 20, () -> sketch.Replacedby[11][2]);
    run(200);
    lever(sketch, 11);
    assertEquals(0, sketch.LeverPosn[11]);
  }

  @Test
  public void theBoxSwitchOpensAndClosesOnlyWithItsLeversNormalAndPutsSignalsOnBetween() {
    // With the box out, the first tap is Start, and each switch change then takes two taps: 860 to
    // open and 800 to close. The first tap puts all signals on with Mannedflag 1. The second sets
    // -1 (open) or 0 (closed) and writes a timestamped line to UpLineReg column 6.
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    tap(sketch, 860, 480);
    assertTrue(sketch.AllSignalsOn);
    assertEquals(1, sketch.Mannedflag);
    tap(sketch, 860, 480);
    assertEquals(-1, sketch.Mannedflag);
    assertTrue(sketch.UpLineReg[0][6].startsWith("BOX OPEN @ "));
    tap(sketch, 800, 480);
    tap(sketch, 800, 480);
    assertEquals(0, sketch.Mannedflag);
    assertTrue(sketch.UpLineReg[1][6].startsWith("BOX CLOSED @ "));
    tap(sketch, 860, 480);
    tap(sketch, 860, 480);
    // With lever 11 over and signal 11 off, neither direction completes, so Mannedflag stays at 1.
    lever(sketch, 11);
    run(1500);
    assertTrue(sketch.Signal_11);
    tap(sketch, 800, 480);
    tap(sketch, 800, 480);
    assertEquals("not closed with lever 11 over", 1, sketch.Mannedflag);
    tap(sketch, 860, 480);
    tap(sketch, 860, 480);
    assertEquals("not opened with signal 11 off", 1, sketch.Mannedflag);
  }

  @Test
  public void withTheBoxOutAutomaticWorkingClearsTheSignalsForATrain() {
    // The box is never opened, so after Start the sketch clears 11, 10B and 4B by itself, and the
    // train ends on FA with stock in position 2.
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    addTrain(sketch, 3, 1, 1);
    tap(sketch, 1216, 200);
    runUntil("the arrival is cleared", 60, () -> sketch.Signal_11 && sketch.Signal_10B && sketch.Signal_4B);
    runUntil("at the platform", 60, () -> sketch.train[1][0].equals("FALSE"));
    assertTrue(sketch.FAtrain[2]);
  }

  @Test
  public void theBridgeAcceptsWhenAllowedRefusesOtherwiseAndTheKeyOverrides() throws Exception {
    PortSim3_2A sketch = SketchHost.startManned();
    lever(sketch, 9);
    run(3000);
    lever(sketch, 8);
    // Accept (605,480) turns to 1 but is refused while lever 8 is over; 567,480 then starts a time
    // lock.
    tap(sketch, 605, 480);
    assertEquals(1, sketch.BBAcceptPosn);
    assertFalse("refused with lever 8 over", sketch.BBAcceptStatus);
    tap(sketch, 567, 480);
    assertTrue("time lock", sketch.BBtimer > 0);
    // The key (660,476) opens dialog 1, and 900,750 moves it on to dialog 2. Answering 720,750
    // leaves the override at -1, while 500,750 sets it to 1, after which accept succeeds.
    tap(sketch, 660, 476);
    assertEquals(1, sketch.dialogrunning);
    tap(sketch, 900, 750);
    assertEquals(2, sketch.dialogrunning);
    tap(sketch, 720, 750);
    assertEquals(-1, sketch.BBOverridePosn);
    tap(sketch, 660, 476);
    tap(sketch, 500, 750);
    assertEquals(1, sketch.BBOverridePosn);
    tap(sketch, 605, 480);
    assertTrue("accepted on the key", sketch.BBAcceptStatus);
  }

  @Test
  public void cancelStopsTheCrossingLightAndSound() throws Exception {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 4, 2, 3);
    tap(sketch, 605, 480);
    tap(sketch, 1216, 200);
    runUntil("the crossing operates", 60, () -> sketch.BBOperating == -1);
    run(1000);
    assertEquals("Sounds/PRT - BB Xing Operating.wav", sound(sketch));
    // Cancel (711,480) sets BBOperating to 0, and two seconds later sound gives null because the
    // player is no longer STARTED.
    tap(sketch, 711, 480);
    assertEquals(0, sketch.BBOperating);
    run(2000);
    assertEquals(null, sound(sketch));
  }

  @Test
  public void theHeadshuntLightsItsRoadAndLetsAWaitingTrainGo() {
    PortSim3_2A sketch = SketchHost.startManned();
    // 437,480 lights road 2 alone, and 473,480 then leaves none lit. Once the light engine waits
    // for the indicator, 473,480 lights road 3 and the engine goes on to 2B.
    tap(sketch, 437, 480);
    assertTrue(sketch.Road2 && !sketch.Road3);
    tap(sketch, 473, 480);
    assertFalse(sketch.Road2 || sketch.Road3);
    addTrain(sketch, 5, 1, 2);
    runUntil("waits for the indicator", 30, () -> sketch.trainlist[1][1].equals("Waiting for Headshunt Indicator"));
    tap(sketch, 473, 480);
    assertTrue(sketch.Road3);
    runUntil("goes on to 2B", 30, () -> sketch.trainlist[1][1].equals("Waiting at Signal 2B"));
  }

  @Test
  public void theReturnedFrTokenGoesBackInAndAsReplaceTakesTheStarterBack() {
    // The box is out, so the FR arrival runs automatically and brings the token. 1280,990 makes
    // the token available and 1200,900 puts it in, which sets Cobclear. The starter pulled off by
    // tokenOutAndDrawer is put back by 1366,706.
    PortSim3_2A sketch = SketchHost.start();
    tap(sketch, 1110, 200);
    addTrain(sketch, 3, 1, 1);
    assertFalse(sketch.Cobclear);
    tap(sketch, 1216, 200);
    runUntil("the arrival brings the token", 60, () -> sketch.FRtokenreturned);
    tap(sketch, 1216, 200);
    tap(sketch, 1280, 990);
    assertTrue(sketch.FRtokenavailable);
    tap(sketch, 1200, 900);
    assertFalse(sketch.FRtokenout);
    assertTrue(sketch.Cobclear);
    SketchHost.tokenOutAndDrawer(sketch);
    assertTrue(sketch.FRtokenout && sketch.FRtokenavailable);
    assertTrue(sketch.Signal_AS);
    tap(sketch, 1366, 706);
    run(2000);
    assertFalse(sketch.Signal_AS);
  }

  @Test
  public void aWhrTrainTakesTheTicketOrTheStaffAndTheStaffComesBack() {
    PortSim3_2A sketch = SketchHost.startManned();
    // The first WHR train leaves on the ticket (1367,630), and the second leaves with the staff
    // (1220,630). A train from stop 4 then brings the staff back, and 1220,630 makes it available
    // again.
    addTrain(sketch, 2, 4, 3);
    tap(sketch, 1367, 630);
    runUntil("leaves on the ticket", 30, () -> sketch.WHRticketout);
    assertTrue(sketch.WHRtokenavailable);
    tap(sketch, 1216, 200);
    runUntil("the ticket reaches Pont Croesor", 60, () -> sketch.dialogrunning == 6);
    assertEquals("Ticket has arrived at Pont Croesor", sketch.Message1);
    tap(sketch, 720, 600);
    tap(sketch, 1216, 200);
    addTrain(sketch, 2, 4, 3);
    tap(sketch, 1220, 630);
    runUntil("leaves with the staff", 30, () -> !sketch.WHRtokenavailable);
    runUntil("the staff reaches Pont Croesor", 60, () -> sketch.WHRtokentrain == -1);
    addTrain(sketch, 4, 2, 3);
    assertTrue("a train brings the staff back", sketch.Add_Train_Flag);
    tap(sketch, 1216, 200);
    runUntil("asks for the crossing", 60, () -> sketch.WHRWaiting);
    tap(sketch, 605, 480);
    runUntil("the staff is back", 60, () -> sketch.WHRtokenreturn);
    tap(sketch, 1220, 630);
    assertTrue(sketch.WHRtokenavailable && !sketch.WHRtokenreturn);
  }

  @Test
  public void spoonersWorksItsSignalsAndPointsWhileLeverFiveReleases() {
    PortSim3_2A sketch = SketchHost.startManned();
    lever(sketch, 5);
    run(1500);
    assertTrue(sketch.SP_release);
    assertFalse(sketch.Signal_52 || sketch.Signal_51B);
    // 180,580 and 343,814 open Spooners. The signal buttons sit at x 137 and the points buttons at
    // x 324, in rows y 770 and y 1037.
    tap(sketch, 180, 580);
    tap(sketch, 343, 814);
    assertTrue(sketch.SpoonersOpen);
    tap(sketch, 137, 770);
    assertTrue(sketch.Signal_52);
    tap(sketch, 324, 770);
    // Points 50 stay at 1 while 52 is off; once 65,770 puts 52 back, the same tap reverses them.
    assertEquals("points held while 52 is off", 1, sketch.Points[50]);
    tap(sketch, 65, 770);
    tap(sketch, 324, 770);
    run(4000);
    assertEquals(-1, sketch.Points[50]);
    tap(sketch, 137, 1037);
    assertTrue(sketch.Signal_53);
    tap(sketch, 324, 1037);
    assertTrue(sketch.Signal_51A && !sketch.Signal_51B);
    lever(sketch, 5);
    assertEquals("held over while the door is open", 3, sketch.LeverPosn[5]);
  }
}
