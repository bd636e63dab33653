/*
 * Saves a manned game, with one train and lever 4 over, to PortSim3/SavedGame.csv in external
 * storage and finishes it. It then loads that file in a newly started sketch and compares the
 * state. The second test blocks storage and checks the load error dialog.
 */
package processing.test.portsim_2_0a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static processing.test.portsim_2_0a.SketchHost.addTrain;
import static processing.test.portsim_2_0a.SketchHost.lever;
import static processing.test.portsim_2_0a.SketchHost.run;
import static processing.test.portsim_2_0a.SketchHost.tap;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save a running game, load it in a fresh start, and dialog 11 when storage is unavailable. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
  @Test
  public void loadInAFreshStartBringsBackTheSavedGame() {
    PortSim3_2A saved = SketchHost.startManned();
    addTrain(saved, 3, 1, 1);
    lever(saved, 4);
    run(5000);
    // 1240,258 opens the save dialog (8), and 500,750 confirms it.
    tap(saved, 1240, 258);
    assertEquals(8, saved.dialogrunning);
    tap(saved, 500, 750);
    File file = new File(Environment.getExternalStorageDirectory(), "PortSim3/SavedGame.csv");
    assertTrue(file.exists());
    float etime = saved.etime;
    String[] train = saved.train[1].clone();
    saved.finish();

    run(3000);
    PortSim3_2A loaded = SketchHost.start();
    tap(loaded, 1160, 258);
    assertEquals(7, loaded.dialogrunning);
    tap(loaded, 500, 750);
    assertTrue(loaded.running);
    assertEquals(4, loaded.LeverPosn[4]);
    assertTrue(loaded.Signal_4B);
    assertEquals(-1, loaded.Mannedflag);
    // LeverMoves counts strokes: lever 4 was moved once and lever 10 never.
    assertEquals(1, loaded.LeverMoves[4]);
    assertEquals(0, loaded.LeverMoves[10]);
    // Only the first 32 entries of the train's route are compared.
    assertArrayEquals(Arrays.copyOf(train, 32), Arrays.copyOf(loaded.train[1], 32));
    assertEquals(" 01: FR Train from Minffordd to FR Platform", loaded.trainlist[1][0]);
    run(1000);
    // After one second of frames, the clock is about one second past the saved etime, within 0.5
    // s.
    assertEquals("the clock goes on from the save", etime + 1, loaded.etime, 0.5f);
  }

  @Test
  public void withStorageUnavailableLoadOpensDialogEleven() throws Exception {
    // A plain file now occupies the PortSim3 path, so the folder cannot be used and LSavailable is
    // false. Load (1160,258) then shows dialog 11 instead of dialog 7, and dismissing it leaves
    // the game stopped.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "PortSim3").createNewFile());
    PortSim3_2A sketch = SketchHost.start();
    assertFalse(sketch.LSavailable);
    tap(sketch, 1160, 258);
    assertEquals(11, sketch.dialogrunning);
    tap(sketch, 720, 600);
    assertEquals(0, sketch.dialogrunning);
    assertFalse(sketch.running);
  }
}
