package processing.test.portsim_2_0a;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric, its Android host here (not a test):
 * mvn -q test -Dtest=Start -Dtaps="1110,200;1216,200,20" -Dseconds=5
 * Each tap is a canvas point x,y, optionally followed by the seconds to run after it (default 0.15).
 * Taps are separated by ';'. At the end the screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void run() throws Exception {
    PortSim3_2A sketch = SketchHost.start();
    SketchHost.run(1000);
    for (String tap : System.getProperty("taps", "").split(";")) {
      if (tap.isBlank()) {
        continue;
      }
      String[] parts = tap.split(",");
      SketchHost.tap(sketch, Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()));
      SketchHost.run(parts.length > 2 ? (long) (Double.parseDouble(parts[2].trim()) * 1000) : 150);
    }
    SketchHost.run((long) (Double.parseDouble(System.getProperty("seconds", "5")) * 1000));
    Bitmap shot = SketchHost.screen(sketch);
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved to target/screen.png; running=" + sketch.running + " dialog=" + sketch.dialogrunning);
  }
}
