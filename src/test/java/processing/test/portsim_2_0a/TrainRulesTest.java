/*
 * Calls the sketch's train helpers directly on two added trains, in slots 1 and 2, setting their
 * fields by hand instead of running frames.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules movetrains rests on: shared circuits, lone engines, the water tower and reroute steps. */
@RunWith(RobolectricTestRunner.class)
public class TrainRulesTest {
  PortSim3_2A sketch;

  @Before
  public void twoTrains() {
    sketch = SketchHost.startManned();
    addTrain(sketch, 3, 1, 1);
    addTrain(sketch, 4, 2, 3);
  }

  @Test
  public void aCircuitStaysOccupiedWhileAnotherTrainStandsOnIt() {
    sketch.addcircuit(1, "FB");
    sketch.addcircuit(2, "FB");
    sketch.addcircuit(2, "FC");
    // TCFB is cleared by hand so that the assert shows removecircuit setting it again while train
    // 2 still stands on FB. Train 1, left with no circuit, lists None.
    sketch.TCFB = false;
    sketch.removecircuit(1, "FB");
    assertTrue(sketch.TCFB);
    assertEquals("None", sketch.trainlist[1][2]);
    sketch.TCFB = false;
    sketch.removecircuit(2, "FB");
    assertFalse(sketch.TCFB);
    assertEquals("FC", sketch.trainlist[2][2]);
  }

  @Test
  public void aLoneEngineTakesTheEndItRunsTowardsAndATrainKeepsItsEnds() {
    // A lone engine at index 3, with trainservice index 4 set to 1, moves to index 1, while two
    // stock entries stay where they are.
    sketch.traincomp[1] = new boolean[] {false, false, false, true};
    sketch.trainservice[1][4] = 1;
    sketch.alignengine(1);
    assertArrayEquals(new boolean[] {false, true, false, false}, sketch.traincomp[1]);
    sketch.traincomp[2] = new boolean[] {false, false, true, true};
    sketch.trainservice[2][4] = 1;
    sketch.alignengine(2);
    assertArrayEquals(new boolean[] {false, false, true, true}, sketch.traincomp[2]);
  }

  @Test
  public void theWaterTowerRuleSeesOnlyTheTrainsOwnStockOnFa() {
    sketch.traincomp[1] = new boolean[] {false, true, true, false};
    // The rule holds only when FAtrain matches the train's own traincomp; extra stock at index 3,
    // or an empty FA, gives false.
    sketch.FAtrain = new boolean[] {false, true, true, false};
    assertTrue(sketch.CheckPlatformWaterTower(1));
    sketch.FAtrain[3] = true;
    assertFalse(sketch.CheckPlatformWaterTower(1));
    sketch.FAtrain = new boolean[4];
    assertFalse(sketch.CheckPlatformWaterTower(1));
  }

  @Test
  public void aRerouteFindsTheStepOrStaysWhereTheTrainIs() {
    assertEquals("Signal 10B", sketch.train[1][sketch.findsignalstep(1, "Signal 10B")]);
    // After train[1][1] is set to "9", findsignalstep returns 9 for Signal 10D, the step the train
    // is at.
    sketch.train[1][1] = "9";
    assertEquals(9, sketch.findsignalstep(1, "Signal 10D"));
  }
}
