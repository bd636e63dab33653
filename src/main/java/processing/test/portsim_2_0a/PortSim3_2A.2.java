package processing.test.portsim_2_0a;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class PortSim3_2A extends processing.core.PApplet {
  PImage AS_Clear;
  float AS_Replace_Timer;
  PImage AdvanceStarter_Off;
  PImage AdvanceStarter_On;
  PImage BlueCover;
  PImage BlueOn;
  PImage CancelPressed;
  PImage ClearTrains;
  PImage CobClearSmall;
  PImage CobOccupiedSmall;
  int dialogrunning=0;
  PImage Dialog1;
  PImage Dialog10;
  PImage Dialog11;
  PImage Dialog2;
  PImage Dialog3;
  PImage Dialog4;
  PImage Dialog5;
  PImage Dialog6;
  PImage Dialog7;
  PImage Dialog8;
  PImage Dialog9;
  PImage Free2A;
  PImage Free2B;
  PImage Free4A;
  PImage Free4B;
  PImage Free7A;
  PImage Free7B;
  PImage FreeGeneric;
  PImage GFRel;
  PImage GreenCover;
  PImage GreenOn;
  PImage HandleUp;
  PImage Headshunt_2;
  PImage Headshunt_3;
  PImage Headshunt_On;
  PImage KeyRight;
  PImage LEDred;
  PImage LEDyellow;
  PImage LampManned;
  PImage LampRoad2;
  PImage LampRoad3;
  PImage LampRouteF;
  PImage LampRouteL;
  PImage LampRouteW;
  PImage LampRouteY;
  PImage LampUnmanned;
  PImage Lever_Pulls_Large;
  PImage MakeTea;
  String Message1;
  String Message2;
  PImage OrangeCover;
  PImage PointsN;
  PImage PointsR;
  PImage PreStage;
  float Pretime;
  PImage RedCover;
  PImage RedLamp;
  PImage RedOn;
  PImage SP_Red;
  PImage SP_White;
  PImage Signal_10A_Off;
  PImage Signal_10B_Off;
  PImage Signal_10C_Off;
  PImage Signal_10D_Off;
  PImage Signal_10_On;
  PImage Signal_11_Off;
  PImage Signal_12A_Off;
  PImage Signal_12B_Off;
  PImage Signal_12C_Off;
  PImage Signal_12_On;
  PImage Signal_1_Off_2A_On;
  PImage Signal_1_On_2A_Off;
  PImage Signal_1_On_2A_On;
  PImage Signal_2B_Off;
  PImage Signal_2B_On;
  PImage Signal_4A_Off;
  PImage Signal_4B_Off;
  PImage Signal_4_On;
  PImage Signal_51A_Off;
  PImage Signal_51B_Off;
  PImage Signal_51_On;
  PImage Signal_52_Off;
  PImage Signal_52_On;
  PImage Signal_53_Off;
  PImage Signal_53_On;
  PImage Signal_6_Off;
  PImage Signal_6_On;
  PImage Signal_7A_Off_7B_On;
  PImage Signal_7A_On_7B_Off;
  PImage Signal_7A_On_7B_On;
  boolean Signal_AS;
  PImage Signal_Banner_Off;
  PImage Signal_Banner_On;
  PImage Slide0;
  PImage Slide1;
  PImage Slide2;
  PImage Slide3;
  PImage Slide4;
  PImage SpoonersDoor;
  PImage SpoonersGF;
  PImage SwitchLeft;
  PImage SwitchRight;
  PImage SwitchUp;
  PImage TicketDimWHR;
  PImage TicketWHR;
  PImage TokenDimFR;
  PImage TokenDimWHR;
  PImage TokenFR;
  PImage TokenWHR;
  PImage TrainManagement;
  PImage TrainRegister;
  String[] WHR_Clear = new String[10];
  String[] WHR_In = new String[19];
  String[] WHR_Out = new String[15];
  String WHRus;
  PImage WhiteLamp;
  PImage background;
  float clickedx;
  float clickedy;
  int counter;
  float etime;
  int fastforward;
  float itime;
  float jtime;
  String last_WHRdisplay;
  PImage leverrect;
  boolean loading;
  float loadingtime;
  PImage blacklever;
  PImage goldlever;
  PImage redlever;
  float pausedtime;
  boolean paused;
  boolean running;
  boolean saving;
  float savingtime;
  boolean stopping;
  float stoppingtime;
  String stringetime;
  PFont timerfont;
  PImage trainicon;
  String trainlisting;
  String[][] train;
  boolean unloading;
  float xtime;



  /*  Displays the dialog box that is currently running, if any
   */
  public void displaydialogboxes() {
    // 0 means no dialog is open. Values other than 1 to 11 draw nothing.
    if (dialogrunning > 0) {

      if (dialogrunning == 1) {
        displayimage(Dialog1, 275, 600, 888, 260);
      }

      if (dialogrunning == 2) {
        displayimage(Dialog2, 442, 600, 556, 264);
      }

      if (dialogrunning == 3) {
        displayimage(Dialog3, 120, 180, 1200, 800);
        // The icon is scaled to 60 px high, keeping its aspect ratio with integer division. For
        // example, a 300x100 icon is drawn 180x60. trainicon is not loaded in loadandscaleimages
        // and must be set before dialogs 3, 4, 6 or 9 show.
        displayimage(trainicon, 140, 260, (trainicon.width*60)/trainicon.height, 60);
      }

      if (dialogrunning == 4) {
        displayimage(Dialog4, 170, 180, 1100, 800);
        // The icon is scaled to 180 px wide with the height kept in proportion, so a 300x100 icon
        // is drawn 180x60.
        displayimage(trainicon, 190, 230, (180), 180*(trainicon.height)/trainicon.width);
        textAlign(LEFT, TOP);
        displaytext(trainlisting, 430, 230, 102, 0, 0, "dialog", 14);
      }

      if (dialogrunning == 5) {
        displayimage(Dialog5, 381, 411, 678, 258);
      }

      if (dialogrunning == 6) {
        displayimage(Dialog6, 360, 408, 720, 264);
        displayimage(trainicon, 380, 488, (180), 180*(trainicon.height)/trainicon.width);
        textAlign(LEFT, TOP);
        displaytext(Message1, 600, 508, 10, 10, 10, "dialog", 14);
        displaytext(Message2, 600, 568, 10, 10, 10, "dialog", 14);
      }

      if (dialogrunning == 7) {
        displayimage(Dialog7, 275, 600, 888, 260);
      }


      if (dialogrunning == 8) {
        displayimage(Dialog8, 275, 600, 888, 260);
      }

      if (dialogrunning == 9) {
        // Dialogs 6 and 9 use the same layout: an icon on the left and two message lines to its
        // right.
        displayimage(Dialog9, 360, 408, 720, 264);
        displayimage(trainicon, 380, 488, 180, 180*(trainicon.height)/trainicon.width);
        textAlign(LEFT, TOP);
        displaytext(Message1, 600, 508, 10, 10, 10, "dialog", 14);
        displaytext(Message2, 600, 568, 10, 10, 10, "dialog", 14);
      }


      if (dialogrunning == 10) {
        displayimage(Dialog10, 275, 600, 888, 260);
      }


      if (dialogrunning == 11) {
        displayimage(Dialog11, 360, 408, 720, 264);
      }
    }
  }

  /*  Displays the time while running, or "Exit" when not, and opens the
   *  loading, saving, stopping and unloading dialogs when those are pending
   */
  public void Status() {

    textFont(timerfont);
    textAlign(CENTER, CENTER);
    fill(102, 0, 0);

    if (running) {

      if (paused) {

        displayimage(BlueCover, 1158, 188, 27, 38);
      } else {

        displayimage(GreenCover, 1084, 189, 55, 37);
      }

      if (fastforward >1) {
        displayimage(BlueCover, 1203, 188, 27, 38);
        // Any rate above 1 is reset to 30 on every frame, so only whether fastforward is above 1
        // matters. The loop below can then lower it to 10.
        fastforward = 30;
        // slow the fast forward down when a train is due within 100 seconds
        for (int counter = 1; counter < 21; counter = counter + 1) {
          // Rows 1 to 20 of train must exist, with non-null columns 0 and 2. A listed train whose
          // due time has already passed gives a negative difference, so it also holds the rate at
          // 10.
          if (train[counter][0].equals("TRUE") && PApplet.parseFloat(train[counter][2])-etime <100) {
            fastforward = 10;
          }
        }
      }

      if (paused) {
        // Paused time builds up from the gap since the previous frame. This must come before jtime
        // is reset below, or the gap would always be zero.
        pausedtime = pausedtime + (millis()-jtime);
      }
      
      if (fastforward >1 && !paused) {
        // Each frame moves the start reference back by the real time since the last frame times
        // (fastforward-1), so the clock runs fastforward times real speed. For example, a 33 ms
        // frame at a rate of 30 pulls itime back by 33*29 = 957 ms, and etime gains about 0.99 s.
        itime = itime-((millis()-jtime)*(fastforward-1));
      }
      
      // etime is the simulation clock in seconds. It is real time since itime, minus all paused
      // time, plus the fast-forward gain folded into itime.
      etime = (millis()-itime-pausedtime)/1000;
      // jtime marks this frame for the next call. Both the pause and fast-forward steps above read
      // the old value, so this must stay after them.
      jtime = millis();

      stringetime = "";
      
      // Pretime shifts only the displayed clock. Train due times are compared with etime, not
      // xtime.
      xtime = etime + Pretime;
      
      // Adding 0.5 rounds to the nearest second. For example, xtime = 3725.6 gives hours 1,
      // minutes 2 and seconds 6, shown as "1:02:06".
      stringetime = stringetime + str(PApplet.parseInt((xtime+0.5F)/3600)) + ":";

      if (PApplet.parseInt((xtime+0.5F)/60-(PApplet.parseInt(xtime/3600)*60))<10) {
        stringetime = stringetime + "0";
      }
      stringetime = stringetime + str(PApplet.parseInt((xtime+0.5F)/60-(PApplet.parseInt(xtime/3600)*60))) + ":";

      if (PApplet.parseInt(xtime+0.5F)%60<10) {
        stringetime = stringetime + "0";
      }
      stringetime = stringetime + str(PApplet.parseInt(xtime+0.5F)%60);
      fill(102, 0, 0);
      textAlign(CENTER, CENTER);
      displaytext(stringetime, 1371, 208, 102, 0, 0, "timer", 14);
    } else {

      // When not running, the red cover and "Exit" take the place of the clock.
      displayimage(RedCover, 1249, 189, 56, 38);
      fill(102, 0, 0);
      textAlign(CENTER, CENTER);
      displaytext("Exit", 1371, 208, 102, 0, 0, "timer", 14);
    }

    // These checks run in order and each one overwrites dialogrunning. If several flags are set,
    // unloading wins over stopping, stopping over saving, and saving over loading.
    if (loading) {

      displayimage(OrangeCover, 1134, 240, 56, 38);

      // The dialog is set only once more than 25 ms have passed since loadingtime. The orange
      // cover is drawn on the frames before that.
      if (millis()-loadingtime>25) {

        dialogrunning = 7;

        clickedx = 0;
        clickedy = 0;

        // Opening the load dialog pauses the clock and drops fast forward back to normal speed.
        paused = true;
        fastforward = 1;
      }
    }

    if (saving) {

      displayimage(OrangeCover, 1212, 240, 56, 38);

      if (millis()-savingtime>25) {

        // Unlike loading, stopping and unloading, saving leaves the pause and fast-forward state
        // unchanged.
        dialogrunning = 8;

        clickedx = 0;
        clickedy = 0;
      }
    }

    if (stopping) {

      displayimage(OrangeCover, 1249, 189, 56, 38);
      if (millis()-stoppingtime>25) {

        dialogrunning = 10;

        clickedx = 0;
        clickedy = 0;

        paused = true;
        fastforward = 1;
      }
    }
    if (unloading) {

      // Unloading opens its dialog at once, with no cover and no 25 ms wait.
      dialogrunning = 11;

      clickedx = 0;
      clickedy = 0;

      paused = true;
      fastforward = 1;
    }
  }

  /*  Loads all images used by the program and builds the file names of the crossing images
   */
  public void loadandscaleimages(){

    // Background

    background = loadImage("Graphics/Background.bmp");
    TrainRegister = loadImage("Graphics/TrainRegister.bmp");
    redlever = loadImage("Levers/RedLever.png");
    blacklever = loadImage("Levers/BlackLever.png");
    goldlever = loadImage("Levers/GoldLever.png");
    leverrect = loadImage("Levers/LeverRect.png");
    FreeGeneric = loadImage("Lamps/FreeGeneric.bmp");
    Free2A = loadImage("Lamps/Free2A.bmp");
    Free4A = loadImage("Lamps/Free4A.bmp");
    Free7A = loadImage("Lamps/Free7A.bmp");
    Free2B = loadImage("Lamps/Free2B.bmp");
    Free4B = loadImage("Lamps/Free4B.bmp");
    Free7B = loadImage("Lamps/Free7B.bmp");
    RedOn = loadImage("Lamps/RedOn.bmp");
    GreenOn = loadImage("Lamps/GreenOn.bmp");
    BlueOn = loadImage("Lamps/BlueOn.bmp");
    PointsN = loadImage("Lamps/PointsN.bmp");
    PointsR = loadImage("Lamps/PointsR.bmp");
    GFRel = loadImage("Lamps/GFRel.bmp");
    LampRouteL = loadImage("Lamps/RouteL.bmp");
    LampRouteF = loadImage("Lamps/RouteF.bmp");
    LampRouteW = loadImage("Lamps/RouteW.bmp");
    LampRouteY = loadImage("Lamps/RouteY.bmp");
    LampManned = loadImage("Lamps/Manned.bmp");
    LampUnmanned = loadImage("Lamps/Unmanned.bmp");
    RedLamp = loadImage("Lamps/RedLamp.bmp");
    WhiteLamp = loadImage("Lamps/WhiteLamp.bmp");
    LampRoad2 = loadImage("Lamps/Road2.bmp");
    LampRoad3 = loadImage("Lamps/Road3.bmp");
    SwitchLeft = loadImage("Switches/SwitchLeft.bmp");
    SwitchUp = loadImage("Switches/SwitchUp.bmp");
    SwitchRight = loadImage("Switches/SwitchRight.bmp");
    KeyRight = loadImage("Switches/KeyRight.bmp");
    CancelPressed = loadImage("Switches/CancelPressed.bmp");
    LEDred = loadImage("Lamps/LEDred.png");
    LEDyellow = loadImage("Lamps/LEDyellow.png");
    Lever_Pulls_Large = loadImage("Graphics/Lever_Pulls_Large.png");
    
    Signal_6_Off = loadImage("SignalAspects/Signal_6_Off.jpg");
    Signal_6_On = loadImage("SignalAspects/Signal_6_On.jpg");
    
    Signal_2B_Off = loadImage("SignalAspects/Signal_2B_Off.jpg");
    Signal_2B_On = loadImage("SignalAspects/Signal_2B_On.jpg");
  
    Signal_52_Off = loadImage("SignalAspects/Signal_52_Off.jpg");
    Signal_52_On = loadImage("SignalAspects/Signal_52_On.jpg");
    
    Signal_53_Off = loadImage("SignalAspects/Signal_53_Off.jpg");
    Signal_53_On = loadImage("SignalAspects/Signal_53_On.jpg");
    
    Signal_7A_On_7B_Off = loadImage("SignalAspects/Signal_7A_On_7B_Off.jpg");
    Signal_7A_On_7B_On = loadImage("SignalAspects/Signal_7A_On_7B_On.jpg");
    Signal_7A_Off_7B_On = loadImage("SignalAspects/Signal_7A_Off_7B_On.jpg");

    Signal_10A_Off = loadImage("SignalAspects/Signal_10A_Off.jpg");
    Signal_10B_Off = loadImage("SignalAspects/Signal_10B_Off.jpg");
    Signal_10C_Off = loadImage("SignalAspects/Signal_10C_Off.jpg");
    Signal_10D_Off = loadImage("SignalAspects/Signal_10D_Off.jpg");
    Signal_10_On = loadImage("SignalAspects/Signal_10_On.jpg");
    
    Headshunt_2 = loadImage("SignalAspects/Headshunt_2.jpg");
    Headshunt_3 = loadImage("SignalAspects/Headshunt_3.jpg");
    Headshunt_On = loadImage("SignalAspects/Headshunt_On.jpg");

    Signal_51A_Off = loadImage("SignalAspects/Signal_51A_Off.jpg");
    Signal_51B_Off = loadImage("SignalAspects/Signal_51B_Off.jpg");
    Signal_51_On = loadImage("SignalAspects/Signal_51_On.jpg");
    
    Signal_4A_Off = loadImage("SignalAspects/Signal_4A_Off.jpg");
    Signal_4B_Off = loadImage("SignalAspects/Signal_4B_Off.jpg");
    Signal_4_On = loadImage("SignalAspects/Signal_4_On.jpg");
    
    Signal_1_Off_2A_On = loadImage("SignalAspects/Signal_1_Off_2A_On.jpg");
    Signal_1_On_2A_Off = loadImage("SignalAspects/Signal_1_On_2A_Off.jpg");
    Signal_1_On_2A_On = loadImage("SignalAspects/Signal_1_On_2A_On.jpg");

    Signal_12A_Off = loadImage("SignalAspects/Signal_12A_Off.jpg");
    Signal_12B_Off = loadImage("SignalAspects/Signal_12B_Off.jpg");
    Signal_12C_Off = loadImage("SignalAspects/Signal_12C_Off.jpg");
    Signal_11_Off = loadImage("SignalAspects/Signal_11_Off.jpg");
    Signal_12_On = loadImage("SignalAspects/Signal_12_On.jpg");
  
    AdvanceStarter_Off = loadImage("SignalAspects/AdvanceStarter_Off.jpg");
    AdvanceStarter_On = loadImage("SignalAspects/AdvanceStarter_On.jpg");
    
    Signal_Banner_Off = loadImage("SignalAspects/Signal_Banner_Off.jpg");
    Signal_Banner_On = loadImage("SignalAspects/Signal_Banner_On.jpg");

    TrainManagement = loadImage("Controls/TrainManagement.bmp");
    ClearTrains = loadImage("Controls/ClearTrains.bmp");
    PreStage = loadImage("Controls/Pre-Stage.bmp");

    SpoonersDoor = loadImage("Spooners/SpoonersDoor.jpg");
    SpoonersGF = loadImage("Spooners/SpoonersGF.bmp");
    SP_Red = loadImage("Spooners/SP_Red.png");
    SP_White = loadImage("Spooners/SP_White.png");
    
    MakeTea = loadImage("Graphics/MakeTea.jpg");

    HandleUp = loadImage("Tokens/HandleUp.bmp");
    CobClearSmall = loadImage("Tokens/CobClearSmall.bmp");
    CobOccupiedSmall = loadImage("Tokens/CobOccupiedSmall.bmp");

    Slide0 = loadImage("Tokens/Slide0.png");
    Slide1 = loadImage("Tokens/Slide1.png");
    Slide2 = loadImage("Tokens/Slide2.png");
    Slide3 = loadImage("Tokens/Slide3.png");
    Slide4 = loadImage("Tokens/Slide4.png");

    TokenFR = loadImage("Tokens/Token1.png");
    TokenDimFR = loadImage("Tokens/Token2.png");
    AS_Clear = loadImage("SignalAspects/AS_Clear.bmp");
    TokenWHR = loadImage("Tokens/WHRToken.bmp");
    TokenDimWHR = loadImage("Tokens/WHRTokenDim.bmp");
    TicketWHR = loadImage("Tokens/WHRTicket.bmp");
    TicketDimWHR = loadImage("Tokens/WHRTicketDim.bmp");

    RedCover = loadImage("Controls/RedCover.png");
    BlueCover = loadImage("Controls/BlueCover.png");
    GreenCover = loadImage("Controls/GreenCover.png");
    OrangeCover = loadImage("Controls/OrangeCover.png");

    Dialog1 = loadImage("Dialogs/dialog1.bmp");
    Dialog2 = loadImage("Dialogs/dialog2.bmp");
    Dialog3 = loadImage("Dialogs/dialog3.jpg");
    Dialog4 = loadImage("Dialogs/dialog4.jpg");
    Dialog5 = loadImage("Dialogs/dialog5.bmp");
    Dialog6 = loadImage("Dialogs/dialog6.bmp");
    Dialog7 = loadImage("Dialogs/dialog7.bmp");
    Dialog8 = loadImage("Dialogs/dialog8.bmp");
    Dialog9 = loadImage("Dialogs/dialog9.bmp");
    Dialog10 = loadImage("Dialogs/dialog10.bmp");
    Dialog11 = loadImage("Dialogs/dialog11.bmp");
  

  // This local counter hides the field of the same name. The loops below leave the field
  // unchanged.
  int counter;
  // WHR_Clear is filled for indexes 0 to 8, which leaves slot 9 null. nf pads to two digits, so
  // index 3 gives "WHR_Clear_03.jpg".
  for (counter = 0; counter < 9; counter = counter + 1) {
    WHR_Clear[counter] = "WHRCrossing/WHR_Clear_" + nf(counter, 2) + ".jpg";
  }
  // WHR_Out is filled for indexes 1 to 14 and WHR_In for 1 to 18, so index 0 of both stays null.
  for (counter = 1; counter < 15; counter = counter + 1) {
    WHR_Out[counter] = "WHRCrossing/WHR_Out_" + nf(counter, 2) + ".jpg";
  }
  for (counter = 1; counter < 19; counter = counter + 1) {
    WHR_In[counter] = "WHRCrossing/WHR_In_" + nf(counter, 2) + ".jpg";
  }
  WHRus = "WHRCrossing/WHR_Unavailable.jpg";
  last_WHRdisplay = "";
  
}
  
  /* Displays the frame lamps of all levers, replaces the advance starter once its
   * timer has run out, and shows its clear aspect while it is off
   */
  public void displayfreesandsignals() {

    // This covers levers 1 to 12 with four lamp positions each, making 48 calls per frame.
    for (int lever = 1; lever < 13; lever++) {
      for (int counter = 1; counter < 5; counter++) {
        displayframelamps(lever, counter);
      }
    }
    // A timer of 0 means no replacement is pending. Once etime passes the stored time by more than
    // 1 s, the timer is cleared before the call, so any value AdvanceStarter() sets is kept.
    if (AS_Replace_Timer > 0 && etime > AS_Replace_Timer +1) {
       AS_Replace_Timer = 0;
       AdvanceStarter();
    }
    
    // The clear aspect is drawn after the frame lamps, so it sits on top of them.
    if (Signal_AS == true) {
      displayimage(AS_Clear,1332,760,73,106);
    }
  }
}
