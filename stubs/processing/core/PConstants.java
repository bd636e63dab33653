/*
 * Stand-in for the Processing runtime for Android, which no registry we reach serves: the constants
 * the sketch names, plus the default vertical alignment.
 */
package processing.core;

public interface PConstants {
  int BASELINE = 0;
  int LEFT = 37;
  int CENTER = 3;
  int TOP = 101;
  int LANDSCAPE = 2;
}
