package processing.test.portsim_2_0a;

import processing.core.PApplet;
import processing.core.PImage;

/** Data and display features of the simulation on a panel display. */
public class PortSim3_2A extends PApplet {

  float etime;

  PImage SwitchLeft;
  PImage SwitchUp;
  PImage SwitchRight;
  PImage KeyRight;
  PImage CancelPressed;
  PImage PointsN;
  PImage PointsR;
  PImage Free2A;
  PImage Free4A;
  PImage Free7A;
  PImage FreeGeneric;
  PImage Free2B;
  PImage Free4B;
  PImage Free7B;
  PImage GreenOn;
  PImage RedOn;
  PImage BlueOn;
  PImage RedLamp;
  PImage WhiteLamp;
  PImage GFRel;
  PImage LampUnmanned;
  PImage LampManned;
  PImage LampRoad2;
  PImage LampRoad3;
  PImage LampRouteL;
  PImage LampRouteW;
  PImage LampRouteF;
  PImage LampRouteY;
  PImage LEDyellow;
  PImage LEDred;

  boolean[][] Free; // Free lamp states, indexed [lever][row]
  boolean[][] Lamp; // Lamp states, indexed [lever][row]
  boolean[] LampsOut; // Lamps blanked out per lever
  int[] Points; // Points positions per lever: 1 or -1

  int MannedPosn;
  int Mannedflag; //Remember status of Manned/Unmanned Levers - zero is change in progress
  int HeadShuntSwitch; //Head shunt accept/cancel key switch status

  int BBAcceptPosn; //Collection of keys/flags
  int BBOverridePosn;
  int BBOperating; //-1 is operation in progress
  float BBtimer; //Timer to delay the button box to reset being accepted - allows repeat operations without resetting
  float BBoperatingtimer; //Timer applied whilst operating signal switching
  float CancelDownTimer;
  boolean BBAcceptStatus; //BB accept button status

  boolean CancelDown;

  boolean Road2;
  boolean Road3;
  boolean TCAQ;
  boolean TCFA; // track circuit
  boolean TCFB; // track circuit
  boolean TCFC; // track circuit
  boolean TCFD; // track circuit
  boolean TCFE; // track circuit
  boolean TCWC; // track circuit
  boolean TCWB; // track circuit
  boolean RouteY;
  boolean RouteF;
  boolean RouteW;
  boolean RouteL;
  boolean power;
  boolean WHRWaiting;
  boolean AllSignalsOn;
  boolean AllLampsOn;
  boolean AllLampsOff;

  int fastforward;

  // Function to update the interface display of the Free/Lamp interface - based on the 2D array
  public void displayframelamps(int x, int y) {
    // Start with the free lamps
    boolean clear = true;
    // Free lamps are drawn only while Mannedflag is -1. The signal rows below are still drawn in
    // any other state.
    if (Mannedflag == -1) // Free lamps are only updated when manned
    {
      // Levers run 1 to 12 and index 0 is never read. So Free needs at least 13 by 3 entries and
      // Lamp at least 13 by 5, since rows 3 and 4 are read below.
      if (x > 12 || x < 1 || y > 2 || y < 1) clear = false; // Limit to allowable values
      // The second free-lamp row exists only for levers 2, 4 and 7. Any other lever is skipped
      // there, so no generic image is drawn.
      if ((y == 2) && (x != 2) && (x != 4) && (x != 7)) clear = false; // Not valid values
      if (clear==true) {
        if (y == 1 && Free[x][y]) { // First the top row free lamps
          if (x != 2 && x != 4 && x != 7) {
            // x, y locations of lamps on interface, pixel width and height of lamp
            displayimage(FreeGeneric, 415.0f + (float)56.75*(x-1), 553.0f, 32.0f, 31.0f);
          }
          if (x == 2) {
            displayimage(Free2A, 415.0f + (float)56.75*(x-1), 553.0f, 32.0f, 31.0f);
          }
          if (x == 4) {
            displayimage(Free4A, 415.0f + (float)56.75*(x-1), 553.0f, 32.0f, 31.0f);
          }
          if (x == 7) {
            displayimage(Free7A, 415.0f + (float)56.75*(x-1), 553.0f, 32.0f, 31.0f);
          }
        }
        if (y == 2 && Lamp[x][y]) {
          if (x == 2) {
            displayimage(Free2B, 415.0f + (float)56.75*(x-1), 585.0f, 32.0f, 31.0f);
          }
          if (x == 4) {
            displayimage(Free4B, 415.0f + (float)56.75*(x-1), 585.0f, 32.0f, 31.0f);
          }
          if (x == 7) {
            displayimage(Free7B, 415.0f + (float)56.75*(x-1), 585.0f, 32.0f, 31.0f);
          }
        }
      }
    }
    // Reset so the signal rows are checked even when the free-lamp checks rejected x or y.
    clear = true;
    // Now look at the signal lamps, points, sectional releases etc.
    if (x > 12 || x < 1 || y > 4 || y < 3) clear = false;
    if (clear==true) {
      // LampsOut blanks both the green and red rows for a lever, whatever its Lamp state.
      if (y == 3 && Lamp[x][y] && !LampsOut[x]) { // First the green lamps - and the Main X points which show green if normal
        if (x == 1 || x == 7 || x == 12) {
          displayimage(GreenOn, 413.0f + (float)56.75 * (x-1), 617.0f, 36.0f, 34.0f);
        }
        if (x == 2 || x == 4 || x == 6 || x == 10 || x == 11) {
          displayimage(BlueOn, 413.0f + (float)56.75 * (x-1), 617.0f, 36.0f, 35.0f);
        }
        if (x == 3 || x == 8 || x == 9) { // Main x points (i.e No 3, 8 and 9)
          displayimage(PointsN, 415.0f + (float)56.75 * (x-1), 619.0f, 32.0f, 32.0f);
        }
        if (x == 5) { // GF pins lever position
          displayimage(PointsN, 415.0f + (float)56.75 * (x-1), 619.0f, 32.0f, 32.0f);
        }
      }
      if (y == 4 && Lamp[x][y] && !LampsOut[x]) { // Now the red lamps - and the Main X points which show red if reverse
        if (x == 1 || x == 7 || x == 12) {
          displayimage(RedOn, 413.0f + (float)56.75 * (x-1), 654.0f, 35.0f, 32.0f);
        }
        if (x == 2 || x == 4 || x == 6 || x == 10 || x == 11) {
          displayimage(RedOn, 413.0f + (float)56.75 * (x-1), 654.0f, 35.0f, 32.0f);
        }
        if (x == 3 || x == 8 || x == 9) { // Main x points (i.e No 3, 8 and 9)
          displayimage(PointsR, 415.0f + (float)56.75 * (x-1), 655.0f, 32.0f, 31.0f);
        }
        if (x == 5) { // GF pins lever position
          displayimage(GFRel, 415.0f + (float)56.75 * (x-1), 654.0f, 32.0f, 31.0f);
        }
      }
    }
  }

  // Update the route lights
  public void displaylampsandswitches() {    // Routes etc.
    RouteY = false; // Now see which route to light up
    RouteF = false;
    RouteW = false;
    RouteL = false;
    // The checks below are mutually exclusive only while Points holds exactly 1 or -1. Any other
    // value in Points[3], [8] or [9] leaves every route lamp dark.
    if (Points[9] == 1 && Points[3] == -1) {
      RouteY = true;
      RouteF = false;
      RouteW = false;
      RouteL = false;
    }
    if (Points[9] == 1 && Points[3] == 1) {
      RouteY = false;
      RouteF = true;
      RouteW = false;
      RouteL = false;
    }
    if (Points[8] == 1 && Points[9] == -1) {
      RouteY = false;
      RouteF = false;
      RouteW = true;
      RouteL = false;
    }
    if (Points[8] == -1 && Points[9] == -1) {
      RouteY = false;
      RouteF = false;
      RouteW = false;
      RouteL = true;
    }
    if (RouteL == true) {
      displayimage(LampRouteL, 916.0f, 500.0f, 31.0f, 28.0f);
    }
    if (RouteW == true) {
      displayimage(LampRouteW, 954.0f, 500.0f, 31.0f, 28.0f);
    }
    if (RouteF == true) {
      displayimage(LampRouteF, 993.0f, 500.0f, 31.0f, 28.0f);
    }
    if (RouteY == true) {
      displayimage(LampRouteY, 1032.0f, 500.0f, 31.0f, 28.0f);
    }

    if (AllSignalsOn == true) {                                 //Test lamps button
      displayimage(RedLamp, 814.0f, 420.0f, 30.0f, 28.0f);
    }

    // Only -1 and 0 light a lamp. Any other Mannedflag value shows neither.
    if (Mannedflag == -1) {
      displayimage(LampManned, 857.0f, 418.0f, 31.0f, 31.0f);      //Manned lamp
    }
    if (Mannedflag == 0) {
      displayimage(LampUnmanned, 766.0f, 418.0f, 31.0f, 31.0f);   //Unmanned lamp
    }
    if (Road3 == true) {                                 //Road 3 lamp
      displayimage(LampRoad3, 468.0f, 418.0f, 30.0f, 29.0f);
    }
    if (Road2 == true) {                                 //Road 2 lamp
      displayimage(LampRoad2, 407.0f, 418.0f, 30.0f, 30.0f);
    }
    // BBtimer stays non-zero until more than 160 time units have passed, and then clears only when
    // not accepting. While it is non-zero, the red and white LEDs stay dark unless AllLampsOn is
    // set.
    if (BBtimer > 0) {              //Allow button box to be reset
      if (etime - BBtimer > 160) {
        if (BBAcceptStatus == false && BBAcceptPosn == -1) { // Only reset the timer if not accepting / overriding
          BBtimer = 0;
        }
      }
    }

    if ((BBAcceptStatus == false && BBtimer == 0 && BBAcceptPosn == -1 )|| AllLampsOn == true) { //Button box - red LED
      // AllLampsOff wins over AllLampsOn.
      if (!AllLampsOff)
        displayimage(RedLamp, 544.0f, 420.0f, 30.0f, 28.0f);
    }
    if ((BBAcceptStatus == true && BBtimer == 0 ) || AllLampsOn == true) { //Button box - white LED
      if (!AllLampsOff)
        displayimage(WhiteLamp, 591.0f, 419.0f, 30.0f, 30.0f);
    }
    if (BBOperating == -1) { //Button box operation in progress
      // etime is truncated first. For example, 3.7 becomes 3, which is odd, so the LED is on.
      if (PApplet.parseInt(etime) % 2 == 1) { // flash LED on odd time units
        displayimage(WhiteLamp, 698.0f, 420.0f, 30.0f, 30.0f);
      }
      // The sound repeats once more than fastforward time units have passed since it last played.
      // Resetting BBoperatingtimer starts the next interval.
      if (etime - BBoperatingtimer > fastforward * 1) { // fast forward affects this...
        BBOperatingSound();
        BBoperatingtimer = etime;
      }
    }
    if (MannedPosn == 1)                                               //Now do switches
    {
      displayimage(SwitchRight, 808.0f, 448.0f, 46.0f, 48.0f);                  //Manned key
    }
    // Any MannedPosn other than 1 or 0 draws no manned switch image.
    if (MannedPosn == 0)
    {
      displayimage(SwitchUp, 808.0f, 448.0f, 46.0f, 48.0f);
    } //Mid point for manned switch

    if (HeadShuntSwitch == 1) {                                        //Head shunt switch
      displayimage(SwitchRight, 433.0f, 450.0f, 46.0f, 48.0f);
    }
    if (HeadShuntSwitch == -1) {
      displayimage(SwitchLeft, 433.0f, 450.0f, 46.0f, 48.0f);
    }
    if (BBAcceptPosn == 1) //Button box accept switch position
    {
      displayimage(SwitchRight, 563.0f, 451.0f, 46.0f, 48.0f);
    }
    if (BBOverridePosn == 1) //Button box override key
    {
      displayimage(KeyRight, 639.0f, 459.0f, 32.0f, 32.0f);
    }
    if (CancelDownTimer > 0) { //The Cancel button function to clear lever locks
      // CancelDownTimer holds the time the button went down. A value of 0 means no automatic
      // release is pending.
      if (etime > CancelDownTimer + 3) { //Flip back up after three time units if not done before
        CancelDownTimer = 0;
        CancelDown=false; // pop back up
      }
    }
    if (CancelDown == true) {
      displayimage(CancelPressed, 695.0f, 458.0f, 35.0f, 35.0f);
    }
  } // end of displaylampsandswitches() - updates all the lamps, switches according to what's happening.



  // Update the power and track circuit indicator LEDs
  public void displaytrackcircuits() {
    // Each track circuit LED pair is drawn only while its flag is true. Nothing is drawn for
    // false, so the background shows through.
    if (power) {
      displayimage(LEDyellow, 959.0f, 223.0f, 26.0f, 26.0f); // yellow LED on while power is on
    }
    if (TCAQ) {
      displayimage(LEDyellow, 972.0f, 79.0f, 26.0f, 26.0f);
    }
    if (WHRWaiting) {
      displayimage(LEDyellow, 21.0f, 3.0f, 26.0f, 26.0f);
    }

    if (TCFA == true) {
      displayimage(LEDred, 295.0f, 157.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 327.0f, 157.0f, 26.0f, 27.0f); // RHS
    }                                  // Red LED on

    if (TCFB == true) {
      displayimage(LEDred, 439.0f, 157.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 471.0f, 157.0f, 26.0f, 27.0f); // RHS
    }

    if (TCFC == true) {
      displayimage(LEDred, 517.0f, 157.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 549.0f, 157.0f, 26.0f, 27.0f); // RHS
    }

    if (TCWC == true) {
      displayimage(LEDred, 447.0f, 118.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 479.0f, 118.0f, 26.0f, 27.0f); // RHS
    }

    if (TCWB == true) {
      displayimage(LEDred, 321.0f, 78.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 353.0f, 78.0f, 26.0f, 27.0f); // RHS
    }

    if (TCFD == true) {
      displayimage(LEDred, 641.0f, 78.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 673.0f, 78.0f, 26.0f, 27.0f); // RHS
    }

    if (TCFE == true) {
      displayimage(LEDred, 761.0f, 78.0f, 26.0f, 27.0f); // LHS
      displayimage(LEDred, 793.0f, 78.0f, 26.0f, 27.0f); // RHS
    }

  }

}
