/*
 * Runs whole train journeys, added through Train Management in a manned game, working levers,
 * tokens and the bridge with SketchHost taps. Each train is followed through its trainlist status,
 * the track circuit flags and its slot's TRUE/FALSE flag, which drops to FALSE when the route
 * ends. Fast forward (1216,200) shortens the waits.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;
import static processing.test.portsim_2_0a.SketchHost.lever;
import static processing.test.portsim_2_0a.SketchHost.runUntil;
import static processing.test.portsim_2_0a.SketchHost.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trains added from Train Management run their routes as the signaller works the frame. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
  @Test
  public void anFrTrainFromMinfforddRunsToThePlatformAsTheLeversClearIt() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 3, 1, 1);
    assertTrue(sketch.Add_Train_Flag);
    assertEquals(" 01: FR Train from Minffordd to FR Platform", sketch.trainlist[1][0]);
    tap(sketch, 1216, 200);
    // The train stands at signal 11 on circuit AQ. Levers 4 and 10 clear 4B and 10B, and lever 12
    // clears 12B, which goes back to danger once the train is on FD.
    runUntil("held at the home signal", 60, () -> sketch.trainlist[1][1].equals("Waiting at Signal 11"));
    assertTrue(sketch.TCAQ);
    lever(sketch, 4);
    lever(sketch, 10);
    assertTrue(sketch.Signal_4B && sketch.Signal_10B);
    lever(sketch, 12);
    runUntil("on FD", 60, () -> sketch.TCFD);
    assertTrue(sketch.Replacedby[12][0]);
    assertFalse("12 is back to danger behind the train", sketch.Signal_12B);
    runUntil("at the platform", 120, () -> sketch.train[1][0].equals("FALSE"));
    // At the platform, the stock sits in FA positions 1 and 2. Every circuit the train passed is
    // clear, 10B and 4B are on, and the FR token has come back.
    assertTrue(sketch.TCFA && sketch.FAtrain[1] && sketch.FAtrain[2]);
    assertFalse(sketch.TCFB || sketch.TCFC || sketch.TCFD || sketch.TCFE || sketch.Signal_10B || sketch.Signal_4B);
    assertTrue("the token came back with the train", sketch.FRtokenreturned);
  }

  @Test
  public void anFrTrainLeavesThePlatformForMinfforddWithTheToken() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 1, 3, 1);
    // The train takes the token (FRtokentrain 1) only after the token is out and 1280,990 offers
    // it; levers 7 and 1 then clear its way.
    SketchHost.tokenOutAndDrawer(sketch);
    assertTrue(sketch.Signal_AS);
    tap(sketch, 1280, 990);
    runUntil("the train takes the token", 30, () -> sketch.FRtokentrain == 1);
    lever(sketch, 7);
    lever(sketch, 1);
    tap(sketch, 1216, 200);
    runUntil("past the advance starter", 120, () -> sketch.TCBQ);
    // Passing the advance starter puts that signal back on and enters 3-1 in the up line register.
    assertFalse(sketch.Signal_AS);
    assertEquals("3-1", sketch.UpLineReg[1][0]);
    runUntil("at Minffordd", 120, () -> sketch.train[1][0].equals("FALSE"));
    assertTrue(sketch.Cobclear);
    assertFalse(sketch.FRtokenout);
  }

  @Test
  public void aWhrTrainFromPontCroesorCrossesTheBridgeIntoTheWhrPlatform() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 4, 2, 3);
    // Adding the WHR train from stop 4 takes the staff, so the staff is no longer available.
    assertFalse("the train carries the staff", sketch.WHRtokenavailable);
    tap(sketch, 132, 77);
    tap(sketch, 1216, 200);
    runUntil("asks for the crossing", 60, () -> sketch.WHRWaiting);
    tap(sketch, 605, 480);
    assertTrue(sketch.BBAcceptStatus);
    runUntil("the camera shows it coming in", 30, () -> sketch.last_WHRdisplay.startsWith("WHRCrossing/WHR_In_"));
    assertEquals("On Brittania Bridge Crossing", sketch.trainlist[1][1]);
    runUntil("on WB", 60, () -> sketch.TCWB);
    // On WB the crossing camera shows frame 16 of the incoming sequence, and the crossing is still
    // operating.
    assertEquals("WHRCrossing/WHR_In_16.jpg", sketch.last_WHRdisplay);
    assertEquals(-1, sketch.BBOperating);
    runUntil("at the WHR platform", 120, () -> sketch.train[1][0].equals("FALSE"));
    assertTrue(sketch.TCWC && sketch.WCtrain[2] && sketch.WCtrain[3]);
    assertTrue(sketch.WHRtokenreturn);
  }

  @Test
  public void addIsRefusedWithNoRouteAndWhenAllSlotsAreFull() {
    PortSim3_2A sketch = SketchHost.startManned();
    // There is no route from stop 6 to stop 2 for service 2, so nothing is added.
    addTrain(sketch, 6, 2, 2);
    assertFalse(sketch.Add_Train_Flag);
    assertEquals("FALSE", sketch.train[1][0]);
    // Pause keeps the added trains from moving. The first add fills slot 1 and the loop adds 19
    // more with the Add button at 250,915, so the 21st add is refused.
    tap(sketch, 1170, 200);
    addTrain(sketch, 1, 6, 2);
    for (int i = 2; i <= 20; i++) {
      tap(sketch, 250, 915);
      assertTrue(sketch.Add_Train_Flag);
    }
    tap(sketch, 250, 915);
    assertFalse(sketch.Add_Train_Flag);
  }

  @Test
  public void aTrainHeldAtTenIsReroutedWhenAnotherRouteIsCleared() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 3, 1, 1);
    tap(sketch, 1216, 200);
    runUntil("held at the home signal", 60, () -> sketch.trainlist[1][1].equals("Waiting at Signal 11"));
    lever(sketch, 11);
    runUntil("held at 10", 60, () -> sketch.trainlist[1][1].equals("Waiting at Signal 10B"));
    rerouteToTheYardByTenA(sketch);
    assertEquals(" 01: FR Train from Minffordd to Port Yard", sketch.trainlist[1][0]);
    runUntil("in the yard", 120, () -> sketch.trainlist[1][1].equals("In Port Yard"));
  }

  @Test
  public void aLightEngineHeldAtTenCIsReroutedByTenAIntoTheYard() {
    PortSim3_2A sketch = SketchHost.startManned();
    addTrain(sketch, 1, 2, 2);
    lever(sketch, 2);
    lever(sketch, 7);
    tap(sketch, 1216, 200);
    runUntil("held at 10", 120, () -> sketch.trainlist[1][1].equals("Waiting at Signal 10C"));
    lever(sketch, 2);
    lever(sketch, 7);
    rerouteToTheYardByTenA(sketch);
    runUntil("in the yard", 120, () -> sketch.trainlist[1][1].equals("In Port Yard"));
    runUntil("the route ends", 60, () -> sketch.train[1][0].equals("FALSE"));
    assertFalse(sketch.TCFE || sketch.TCFD || sketch.TCFC || sketch.TCFB);
  }

  /** Reverses points 3 and clears 4A and 10A, so the train held at 10 is rerouted to Port Yard. */
  static void rerouteToTheYardByTenA(PortSim3_2A sketch) {
    lever(sketch, 3);
    // Three seconds pass so that points 3 have moved before levers 4 and 10 set the yard route.
    SketchHost.run(3000);
    lever(sketch, 4);
    lever(sketch, 10);
    assertTrue(sketch.Signal_10A);
    // trainservice index 3 turning to 5 marks the reroute, and the title then names Port Yard.
    runUntil("rerouted to the yard", 30, () -> sketch.trainservice[1][3] == 5);
  }
}
