/*
 * Stand-in for the Processing runtime for Android, which no registry we reach serves. In this
 * generation the sketch is an Activity: onCreate shows a plain View over a Bitmap of the sketch's
 * size, runs setup() once and then draw() once a frame from a Handler on the main looper. Drawing
 * calls paint that Bitmap with android.graphics; images, fonts and tables come from the app's
 * assets. Only the members the sketch calls are here.
 */
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Random;

import processing.data.Table;

public class PApplet extends Activity implements PConstants {
  /** One frame every 1000/60 ms, Processing's default rate. */
  static final int FRAME_MILLIS = 1000 / 60;

  public int displayWidth;
  public int displayHeight;
  public int mouseX;
  public int mouseY;

  Bitmap surface;
  Canvas canvas;
  View view;
  final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
  final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
  final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  boolean filling = true;
  boolean stroking = true;
  int alignX = LEFT;
  int alignY = BASELINE;
  long startMillis;
  Random random = new Random();
  final Handler handler = new Handler(Looper.getMainLooper());
  final Runnable frame = new Runnable() {
    public void run() {
      if (isFinishing() || isDestroyed()) {
        return;
      }
      draw();
      view.invalidate();
      handler.postDelayed(this, FRAME_MILLIS);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    displayWidth = getResources().getDisplayMetrics().widthPixels;
    displayHeight = getResources().getDisplayMetrics().heightPixels;
    surface = Bitmap.createBitmap(sketchWidth(), sketchHeight(), Bitmap.Config.ARGB_8888);
    canvas = new Canvas(surface);
    fill.setColor(Color.WHITE);
    stroke.setColor(Color.BLACK);
    stroke.setStyle(Paint.Style.STROKE);
    view = new View(this) {
      @Override
      protected void onDraw(Canvas screen) {
        screen.drawBitmap(surface, 0, 0, null);
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        // Only mouseX and mouseY are set here; unlike Processing, no mousePressed flag is set and
        // no mousePressed(), mouseDragged() or mouseReleased() call follows.
        mouseX = (int) event.getX();
        mouseY = (int) event.getY();
        return true;
      }
    };
    setContentView(view);
    startMillis = SystemClock.uptimeMillis();
    setup();
    handler.post(frame);
  }

  public void setup() {
  }

  public void draw() {
  }

  public int sketchWidth() {
    return displayWidth;
  }

  public int sketchHeight() {
    return displayHeight;
  }

  /**
   * Any value but LANDSCAPE is ignored in this stub, whereas Processing also applies PORTRAIT.
   */
  public void orientation(int which) {
    if (which == LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  public void exit() {
    finish();
  }

  public void delay(int napTime) {
    SystemClock.sleep(napTime);
  }

  // Time

  public int millis() {
    return (int) (SystemClock.uptimeMillis() - startMillis);
  }

  public int second() {
    return Calendar.getInstance().get(Calendar.SECOND);
  }

  public int minute() {
    return Calendar.getInstance().get(Calendar.MINUTE);
  }

  public int hour() {
    return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
  }

  public int day() {
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }

  public int month() {
    return Calendar.getInstance().get(Calendar.MONTH) + 1;
  }

  public int year() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  // Drawing

  public void background(int gray) {
    canvas.drawColor(Color.rgb(gray, gray, gray));
  }

  public void image(PImage img, float x, float y, float w, float h) {
    canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), imagePaint);
  }

  public void fill(int gray) {
    fill(gray, gray, gray);
  }

  public void fill(int r, int g, int b) {
    fill.setColor(Color.rgb(r, g, b));
    filling = true;
  }

  public void noFill() {
    filling = false;
  }

  public void stroke(int r, int g, int b) {
    stroke.setColor(Color.rgb(r, g, b));
    stroking = true;
  }

  public void noStroke() {
    stroking = false;
  }

  public void strokeWeight(float weight) {
    stroke.setStrokeWidth(weight);
  }

  public void smooth() {
    fill.setAntiAlias(true);
    stroke.setAntiAlias(true);
  }

  public void rect(float x, float y, float w, float h) {
    RectF r = new RectF(x, y, x + w, y + h);
    if (filling) {
      canvas.drawRect(r, fill);
    }
    if (stroking) {
      canvas.drawRect(r, stroke);
    }
  }

  /** The ellipse is centred on x, y. */
  public void ellipse(float x, float y, float w, float h) {
    RectF r = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
    if (filling) {
      canvas.drawOval(r, fill);
    }
    if (stroking) {
      canvas.drawOval(r, stroke);
    }
  }

  // Text

  public PFont createFont(String name, int size) {
    return new PFont(Typeface.createFromAsset(getAssets(), name), size);
  }

  public void textFont(PFont font) {
    textFont(font, font.size);
  }

  public void textFont(PFont font, float size) {
    fill.setTypeface(font.typeface);
    fill.setTextSize(size);
  }

  public void textAlign(int alignX, int alignY) {
    this.alignX = alignX;
    this.alignY = alignY;
  }

  /** Draws each line of the text in the fill colour, aligned as textAlign says. */
  public void text(String str, float x, float y) {
    String[] lines = str.split("\n", -1);
    Paint.FontMetrics metrics = fill.getFontMetrics();
    float leading = (metrics.descent - metrics.ascent) * 1.275f;
    float top = y;
    if (alignY == TOP) {
      top = y - metrics.ascent;
    } else if (alignY == CENTER) {
      top = y - (metrics.ascent + metrics.descent) / 2 - (lines.length - 1) * leading / 2;
    }
    // Any horizontal alignment but CENTER is drawn left-aligned here; Processing also supports
    // RIGHT.
    Paint.Align align = alignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT;
    fill.setTextAlign(align);
    fill.setStyle(Paint.Style.FILL);
    for (int i = 0; i < lines.length; i++) {
      canvas.drawText(lines[i], x, top + i * leading, fill);
    }
  }

  // Files

  public PImage loadImage(String name) {
    try (InputStream in = getAssets().open(name)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap != null) {
        return new PImage(bitmap);
      }
      println("The image " + name + " could not be decoded.");
    } catch (IOException e) {
      println("The image " + name + " is missing or inaccessible.");
    }
    return null;
  }

  /** Reads a CSV table from the assets, or from the file system when the name is an absolute path. */
  public Table loadTable(String name) {
    try (InputStream in = name.startsWith("/") ? new FileInputStream(name) : getAssets().open(name)) {
      return new Table(in);
    } catch (IOException e) {
      println("The table " + name + " is missing or inaccessible.");
      return null;
    }
  }

  /**
   * The options argument is ignored and the table is always written as CSV, whereas Processing
   * picks the format from options or the file's extension.
   */
  public boolean saveTable(Table table, String filename, String options) {
    try (PrintWriter writer = new PrintWriter(new File(filename), "UTF-8")) {
      table.write(writer);
      return true;
    } catch (IOException e) {
      println("Could not save " + filename + ": " + e);
      return false;
    }
  }

  // Maths and conversions

  public float random(float high) {
    return random.nextFloat() * high;
  }

  public void randomSeed(int seed) {
    random = new Random(seed);
  }

  public static float sqrt(float n) {
    return (float) Math.sqrt(n);
  }

  public static float abs(float n) {
    return Math.abs(n);
  }

  public static String str(int x) {
    return String.valueOf(x);
  }

  public static String str(float x) {
    return String.valueOf(x);
  }

  public static String str(boolean x) {
    return String.valueOf(x);
  }

  /** Pads with leading zeros to the given number of digits: nf(3, 2) is "03". */
  public static String nf(int num, int digits) {
    String s = String.valueOf(Math.abs(num));
    while (s.length() < digits) {
      s = "0" + s;
    }
    return num < 0 ? "-" + s : s;
  }

  public static int parseInt(float what) {
    return (int) what;
  }

  /** Text that is not a whole number gives 0. */
  public static int parseInt(String what) {
    try {
      return Integer.parseInt(what.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public static float parseFloat(int what) {
    return what;
  }

  /** Text that is not a number gives NaN. */
  public static float parseFloat(String what) {
    try {
      return Float.parseFloat(what.trim());
    } catch (NumberFormatException e) {
      return Float.NaN;
    }
  }

  public static boolean parseBoolean(String what) {
    return "true".equalsIgnoreCase(what);
  }

  public static String trim(String str) {
    return str.trim();
  }

  public static void println(Object what) {
    System.out.println(what);
  }
}
