/*
 * Checks, through SketchHost.sound, which Sounds/ asset the shared Robolectric player has open and
 * started after a tap.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertEquals;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.sound;
import static processing.test.portsim_2_0a.SketchHost.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events open their named Sounds/ asset in the one player and start it. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
  @Test
  public void theRightBellPlaysTrainEnteringSection() throws Exception {
    PortSim3_2A sketch = SketchHost.start();
    // Tapping 1010,330 before Start is enough to ring the train entering section bell.
    tap(sketch, 1010, 330);
    assertEquals("Sounds/PRT - Train Entering Section.wav", sound(sketch));
  }

  @Test
  public void aLeverThatCompletesItsStrokePlaysMoveEnd() throws Exception {
    PortSim3_2A sketch = SketchHost.startManned();
    // This tap lands at 549.5 rather than the 557.9 that lever(sketch, 3) uses, and it still moves
    // lever 3 fully over.
    tap(sketch, 416 + 2 * 56.75f + 20, 800);
    run(1000);
    assertEquals(4, sketch.LeverPosn[3]);
    assertEquals("Sounds/Lever Move End.wav", sound(sketch));
  }
}
