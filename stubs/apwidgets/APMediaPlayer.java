/*
 * Stand-in for the apwidgets library, which no registry we reach serves: one
 * android.media.MediaPlayer that plays a sound from the app's assets. setMediaFile replaces what
 * was loaded; a file that cannot be opened is reported and not thrown.
 */
package apwidgets;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import processing.core.PApplet;

public class APMediaPlayer {
  private final PApplet applet;
  private final MediaPlayer player = new MediaPlayer();
  private boolean looping;
  private float leftVolume = 1;
  private float rightVolume = 1;
  private boolean prepared;

  public APMediaPlayer(PApplet applet) {
    this.applet = applet;
  }

  /** Opens the named asset (it must be stored uncompressed) and prepares it to start. */
  public void setMediaFile(String fileName) {
    player.reset();
    prepared = false;
    try (AssetFileDescriptor file = applet.getAssets().openFd(fileName)) {
      player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
      player.setLooping(looping);
      player.setVolume(leftVolume, rightVolume);
      player.prepare();
      prepared = true;
    } catch (Exception e) {
      System.err.println("APMediaPlayer: cannot play " + fileName + ": " + e);
    }
  }

  public void start() {
    if (prepared) {
      player.start();
    }
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
    player.setLooping(looping);
  }

  public void setVolume(float left, float right) {
    leftVolume = left;
    rightVolume = right;
    player.setVolume(left, right);
  }

  public void release() {
    player.release();
  }
}
