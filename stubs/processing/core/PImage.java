/*
 * Stand-in for the Processing runtime for Android, which no registry we reach serves: an image is
 * an Android Bitmap with its pixel width and height.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  public int width;
  public int height;
  final Bitmap bitmap;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap.getWidth();
    height = bitmap.getHeight();
  }
}
