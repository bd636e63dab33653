/*
 * Each test starts from two trains added in a manned game, an FR train in slot 1 and a WHR train
 * in slot 2. It then works the list and clear dialogs and checks which slots, circuits and tokens
 * remain.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.tap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listing the trains, and clearing all of them or those ticked. */
@RunWith(RobolectricTestRunner.class)
public class ListClearTest {
  PortSim3_2A sketch;

  @Before
  public void twoTrainsWaiting() {
    sketch = SketchHost.startManned();
    addTrain(sketch, 3, 1, 1);
    addTrain(sketch, 4, 2, 3);
    assertEquals("TRUE", sketch.train[2][0]);
  }

  @Test
  public void listShowsEachTrainsTitleAndStatus() {
    // 250,1027 opens the list (dialog 4). Each line is the slot title followed by " - " and the
    // train's status, and 720,940 closes it.
    tap(sketch, 250, 1027);
    assertEquals(4, sketch.dialogrunning);
    assertTrue(sketch.trainlisting.startsWith(" 01: FR Train from Minffordd to FR Platform - "));
    assertTrue(sketch.trainlisting.contains("\n 02: WHR Train from Pont Croesor to WHR Platform - "));
    tap(sketch, 720, 940);
    assertEquals(0, sketch.dialogrunning);
  }

  @Test
  public void clearThenYesEmptiesEverySlot() {
    // Clear (250,977) opens dialog 5 and pauses the game; Yes at 510,600 empties both slots and
    // resumes.
    tap(sketch, 250, 977);
    assertEquals(5, sketch.dialogrunning);
    assertTrue(sketch.paused);
    tap(sketch, 510, 600);
    assertEquals("FALSE", sketch.train[1][0]);
    assertEquals("FALSE", sketch.train[2][0]);
    assertFalse(sketch.paused);
  }

  @Test
  public void choosingClearsOnlyTheTickedTrain() {
    clearTicked(131, 627);
    assertEquals("TRUE", sketch.train[1][0]);
    assertEquals("FALSE", sketch.train[2][0]);
    assertEquals("", sketch.trainlist[2][0]);
  }

  @Test
  public void tickedTrainsGiveBackTheCobAndTheStaffSoANewTrainIsAccepted() {
    // Ticking both trains (86,627 and 131,627) gives back the cob and the WHR staff, so the same
    // FR add is accepted into slot 1 again.
    clearTicked(86, 627, 131, 627);
    assertTrue(sketch.Cobclear);
    assertTrue(sketch.WHRtokenavailable);
    run(3000);
    addTrain(sketch, 3, 1, 1);
    assertTrue(sketch.Add_Train_Flag);
    assertEquals("TRUE", sketch.train[1][0]);
  }

  @Test
  public void aTickedCircuitIsClearedAndTheOthersStay() {
    sketch.TCFD = true;
    sketch.TCFE = true;
    // 222,842 ticks the FD circuit only, so TCFE, set alongside it, stays on.
    clearTicked(222, 842);
    assertFalse(sketch.TCFD);
    assertTrue(sketch.TCFE);
  }

  @Test
  public void noAndTapsBesideItLeaveBothTrains() {
    tap(sketch, 250, 977);
    // A tap at 1035,600, beside No, changes nothing; No itself at 925,600 closes the dialog.
    tap(sketch, 1035, 600);
    assertFalse(sketch.Clearing);
    assertEquals(5, sketch.dialogrunning);
    tap(sketch, 925, 600);
    assertEquals(0, sketch.dialogrunning);
    assertFalse(sketch.Clearing);
    assertEquals("TRUE", sketch.train[1][0]);
    assertEquals("TRUE", sketch.train[2][0]);
  }

  /** Clear, then the middle button, ticks the items at the given points and taps Clear selected. */
  void clearTicked(float... points) {
    tap(sketch, 250, 977);
    tap(sketch, 700, 600);
    assertTrue(sketch.Clearing);
    // Points come as x,y pairs, so an odd count makes points[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < points.length; i += 2) {
      tap(sketch, points[i], points[i + 1]);
    }
    tap(sketch, 100, 1020);
  }
}
