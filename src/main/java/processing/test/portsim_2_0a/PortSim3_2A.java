/*
 * Simulates a railway signal box on an Android tablet as one Processing sketch, drawn at a design
 * size of 1440 by 1080 and scaled to the display. setup loads images, fonts and the prestage table
 * and makes sure SavedGame.csv exists on external storage. draw then runs once per frame: while
 * running it adds scripted trains, steps every train through its route (movetrains), moves levers,
 * recomputes which levers are free (Frees), sets lamps and signals from lever positions (Lights),
 * and draws the indicators. All state lives in shared fields, chiefly the Signal_ and TC flags,
 * LeverPosn, Free, Replacedby, Points and the train tables, so the order of calls in draw matters.
 * Touches arrive through dispatchTouchEvent, are mapped back to design coordinates, and
 * clickedmouse dispatches them by running, dialogrunning and Register.
 */
package processing.test.portsim_2_0a;

import android.os.Environment;
import android.view.MotionEvent;

import apwidgets.APMediaPlayer;

import java.io.File;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.Table;

public class PortSim3_2A extends PApplet {

/**
 * Shown in the instructions text that InitVarValues builds for dialog 3.
 */
String Version = "3.1A";

PFont timerfont;
PFont dialogfont;
PFont registerfont;
/**
 * Lights the yellow power LED in displaytrackcircuits; InitVarValues sets it true, and the save
 * table carries it.
 */
boolean power;
//Shunt Key Operated
boolean SKO;
/**
 * True once setup has made the PortSim3 folder and found or written SavedGame.csv in it. When
 * false, the Load and Save buttons open the unloading notice (dialog 11) instead of their dialogs.
 */
boolean LSavailable;
/**
 * Full path of the PortSim3 folder under the external storage root; SaveVarValues writes
 * SavedGame.csv here and the load dialog reads it back.
 */
String SDcarddirectory;

/**
 * millis() of the last accepted tap, zeroed on each ACTION_DOWN. draw shows a red ring at the tap
 * for 1000 ms after it. oldmousetime keeps the previous value, so dispatchTouchEvent can ignore an
 * up within 300 ms of the last accepted tap.
 */
float mousetime = 0;
float oldmousetime = 0;

/**
 * Tap position in design coordinates (0 to 1440 across, 0 to 1080 down), read by every click
 * handler. Handlers that act reset it to 0 so one tap cannot also fall into a later region tested
 * in the same pass.
 */
float clickedx;
float clickedy;
float tapX;
float tapY;
float touch1X;
float touch1Y;
float touch2X;
float touch2Y;
/**
 * Pinch midpoint in design coordinates, fixed when a pinch starts; CheckforZooming recentres it at
 * 720, 540 whenever zoom returns to 1.
 */
float midX;
float midY;

//variable for zooming screen
float zoomX=0;
/**
 * zoomX and zoomY are the pan offsets in zoomed units; CheckforZooming divides them by zoomscale
 * to get screenX and screenY.
 */
float zoomY=0;
boolean zoomed = false;
/**
 * Set when the advance starter replace button is tapped. AdvanceStarter reads it to decide whether
 * to take the FR token back from its train, then clears it.
 */
boolean ASButtonPushed;
/**
 * True until the start of a drag is stored in touch1X and touch1Y; each accepted pan step sets it
 * again, so the next move sample starts a new segment.
 */
boolean firstdrag = true;
/**
 * Set by handlers that have consumed a tap, by two-finger gestures and by pans, so the following
 * ACTION_UP does not also count as a click. ACTION_UP always clears it after use.
 */
boolean ignoreup = false;
/**
 * Pinch zoom factor held between 1 and 5 by dispatchTouchEvent; every draw call multiplies sizes
 * and positions by it.
 */
float zoomscale = 1;

String touchEvent = "";
float pointerSize = 0;
float pointersgap = 0;
/**
 * -1 means no pinch is in progress. The first two-finger event only records the gap and midpoint,
 * so a new pinch starts from the current zoom instead of jumping.
 */
float oldpointersgap = -1;

/**
 * Which dialog is up, 0 for none; while it is non-zero clickedmouse sends taps only to
 * checkdialogboxclicks. 1 and 2 are the override question and its follow-up, 3 the instructions, 4
 * the train list, 5 the clear question, 6 and 9 messages, 7 load, 8 save, 10 stop, 11 the
 * unloading notice.
 */
int dialogrunning =0;
//**** Multi-touch Interface *****************

int  maxTouchEvents = 5;

/**
 * One slot per possible finger, refreshed on every touch event; only mt[0] and mt[1] feed the
 * pinch calculation.
 */
MultiTouch[] mt;

/**
 * Holds the current and previous position and contact size of one touch pointer. update(event,
 * index) shifts the current values to the previous ones, copies pointer index from the event and
 * marks it touched; update() only shifts and marks it untouched.
 */
class MultiTouch {
  float motionX;
  float motionY;
  float pmotionX;
  float pmotionY;  
  float size;
  float psize;
  boolean touched = false;
  int id;
  
  public void update(MotionEvent event, int index) {
    pmotionX = motionX;
    pmotionY = motionY;    
    psize = size;
    motionX = event.getX(index);
    motionY = event.getY(index);  
    size = event.getSize(index);
    id = event.getPointerId(index);
    touched = true;
  }
  
  public void update() {
    pmotionX = motionX;
    pmotionY = motionY;    
    psize = size;
    touched = false;
  }
}

//**********************************************************************************************

String[] WHR_Clear = new String[10];
/**
 * Asset paths of the crossing camera frames, filled by loadandscaleimages: WHR_Clear uses indexes
 * 0 to 8, WHR_Out 1 to 14 and WHR_In 1 to 18, matching the two-digit suffix of CrossingCam names.
 */
String[] WHR_Out = new String[15];
String[] WHR_In = new String[19];

//  ----- Saving Game
Table savegame;
/**
 * savegame and loadgame are grids of strings written and read cell by cell by SaveVarValues and
 * LoadVarValues; window and the time strings support the same save and load.
 */
Table loadgame;
Table window;
String savetime;
String loadtime;
String starttime;
/**
 * saving, loading, stopping and unloading are set by button taps. Status then draws an orange
 * cover on the button and, once 25 ms of real time have passed, opens the matching dialog, so the
 * cover shows for at least one frame first.
 */
boolean saving;

// load main images
PImage background;
PImage leverrect;
PImage goldlever;
PImage blacklever;
PImage redlever;

//----------------------------------------

boolean screensizeset = false, savesizeflag = false;

/**
 * Set true in setup once the player exists; every sound call checks it before touching player.
 */
boolean HasSound = false;
//variables associated with dialog boxes
String Action;
/**
 * Action holds the route step movetrains is running; Instructions is the help text built in
 * InitVarValues and drawn in dialog 3.
 */
String Instructions;
/**
 * The two text lines of dialogs 6 and 9, split from one message at "/n" by MessageBoxWithEngine or
 * filled directly by ReminderPhoneCall.
 */
String Message1;
String Message2;
PImage Dialog1;
PImage Dialog2;
PImage Dialog3;
PImage Dialog4;
PImage Dialog5;
PImage Dialog6;
PImage Dialog7;
PImage Dialog8;
PImage Dialog9;
PImage Dialog10;
PImage Dialog11;
/**
 * Scratch results of the converters stodX, stodY, dtosX and dtosY; each call overwrites them.
 */
float dx;
float dy;
float sx;
float sy;
/**
 * Design coordinate shown at the screen's top left when zoomed, recomputed by CheckforZooming; 0
 * when zoomscale is 1.
 */
float screenX;
float screenY;
int x;
int y;
/**
 * Index into BoxOpenTime and BoxCloseTime for the current box session; moveManned moves it on
 * after each opening, up to 80.
 */
int Openings;
/**
 * itime is the millis() value that etime counts from, moved back further by fast forward; jtime is
 * the millis() of the last Status call, so millis() minus jtime is each frame's real elapsed time.
 */
float itime;
float jtime;
int row;
int column;
int counter;
int counter1;
int counter2;
int counter3;
int counter4;

// ****
float dispscale;
/**
 * dispscale is the factor from design pixels to screen pixels, the smaller of width/1440 and
 * height/1080 so the whole design fits; dispscale0 holds the width ratio while choosing it.
 */
float dispscale0;
float sw,sh; // **** screen size
// ****
float newdispscale;
/**
 * Horizontal margin that centres the scaled design; the height is never the wider fit, so
 * topoffset stays 0. For a 1920 by 1200 display, dispscale is min(1.333, 1.111) = 1.111 and
 * leftoffset is (1920 - 1600) / 2 = 160.
 */
float leftoffset;
float topoffset;

/**
 * Screen diagonal in pixels; pinch gaps are divided by it, so the zoom rate is the same on any
 * display size.
 */
float pointerscale; // **** 

/**
 * Reset by InitVarValues and carried through the save table at row 0, column 85.
 */
boolean framesizechangeflag = false;

//---------- Loading JPEG files -----------

PImage AdvanceStarter_On;
PImage AdvanceStarter_Off;
PImage AS_Clear;

PImage LampUnmanned;
PImage LampManned;
PImage LampRouteF;
PImage LampRouteW;
PImage LampRouteL;
PImage LampRouteY;
PImage LampRoad2;
PImage LampRoad3;

PImage Lever_Pulls_Large;

/**
 * Sound asset paths, assigned at the end of InitVarValues and handed to player.setMediaFile by the
 * sound methods.
 */
String WorksDown;
String WorksPop;
String WorksPopQ;
String LeverMoveStart;
String LeverMoveRelease;
String LeverMoveEnd;
String LeverMoveUnlock;
/**
 * WHRdisplay is the crossing frame path chosen from CrossingCam; last_WHRdisplay is the path last
 * loaded into WHRimage, so displaysignalaspect reloads the image only when the choice changes.
 */
String WHRdisplay;
String last_WHRdisplay;
String WHRPop;
String WHRPopQ;
String WHRDown;
String WHRus;

String FRPop;
String FRPopQ;
String FRRightAway;
String FRDown;
String WHRRightAway;
       
String BBopsound;

String waitingstring;                                 // text naming the kind of train that is waiting
String telephonering;
String drawerSound1;
String tokenwindingsound;
String drawerSound2;
String drawerSound3;
String drawerSound4;
String drawerSound5;
String drawerSound6;
String drawerSound7;
String drawerSound8;
String drawerSound9;
String tokeninsound;
String FRtokenoutsound;
String MakeTeaSound1;
String MakeTeaSound2;
String MakeTeaSound3;
String MakeTeaSound4;
String MakeTeaSound5;
String LeftBell;
String RightBell;

/**
 * The one media player behind every sound; each sound method sets a new file on it and starts it.
 */
APMediaPlayer player;

  /**
   * Slot of the train holding the WHR staff or ticket, 0 when none. The TokMin WHR step sets -1
   * when the staff reaches the far end, which Add_Train accepts as the staff being there for a
   * train starting from stop 4.
   */
  int WHRtokentrain;
  /**
   * Slot of the train given the FR token, 0 when none. AdvanceStarter negates it when it takes the
   * token back and turns it positive again when the signal next clears.
   */
  int FRtokentrain;
  /**
   * Per-signal latches for unmanned lamp driving in Lights: 0 after the red lamp was set, -1 after
   * the green. 1 is the reset value set by InitVarValues and moveManned: a signal at danger
   * (false) then gets its red lamp at once, while one already cleared changes nothing until it is
   * put back and cleared again.
   */
  int UMSignal_1;
  int UMSignal_10;
  int UMSignal_11;
  int UMSignal_12;
  int UMSignal_2;
  int UMSignal_4;
  int UMSignal_6;
  int UMSignal_7;
  
  /**
   * etime of the last crossing operating sound; displaylampsandswitches repeats the sound each
   * time fastforward seconds of etime pass while BBOperating is -1.
   */
  float BBoperatingtimer;
  /**
   * etime when the tea sequence started; displaymaketea times its five sounds from it.
   */
  float Teatimer;
  /**
   * Seconds of etime a train may wait at a signal or for the crossing before ReminderPhoneCall
   * rings; InitVarValues sets 120.
   */
  float Reminderdelay;
  /**
   * Unmanned timers hold the etime at which an automatic sequence started, 0 when idle:
   * UnManFRTimer for arrivals from AQ, UnManFRTimer2 for departures once the advance starter
   * clears, UnManWHRTimer for the crossing.
   */
  float UnManWHRTimer;
  float UnManFRTimer;
  float SignalDwell;
  float UnManFRTimer2;
  /**
   * etime when the drawer sequence started, 0 when idle; displayslideseq steps drawerflag 0 to 9
   * against it.
   */
  float drawertimer;
  float xtime;
  float timer;
  float temptime;
  float stoppingtime;
  float loadingtime;
  float savingtime;
  /**
   * etime when crossing acceptance was withdrawn in manned mode, 0 when idle. While it is non-zero
   * the red acceptance LED stays off, lever 5 at normal and lever 8 stay locked, and two of lever
   * 10's routes are refused; it returns to 0 160 s later with the switch back and acceptance off.
   */
  float BBtimer;
  /**
   * etime when the FR token was wound out. While it is non-zero the token is hidden and drawer and
   * instrument taps are refused; after 3.5 s displaytokens clears Cobclear and resets it.
   */
  float FRtokencoming;
  /**
   * Clock time in seconds of the chosen start, added to etime for the displayed time and
   * subtracted from script times; 09:00:00 gives 32400.
   */
  float Pretime;
  /**
   * Total milliseconds spent paused, subtracted when Status works out etime so the simulated clock
   * stands still.
   */
  float pausedtime;
  float CancelDownTimer;
  float PlayingTime;
  float Flash_WHR_Token_Timer;
  /**
   * etime of the last Add_Train attempt; displaytrainmanagement shows the green or red result box
   * for 2 s of etime after it.
   */
  float Add_Train_Timer;
  /**
   * etime when the advance starter replace button was tapped; displayfreesandsignals puts the
   * signal back once etime passes it by 1 s.
   */
  float AS_Replace_Timer;
  /**
   * Non-zero while the large lever-pull chart covers the frame; lever, token and panel taps are
   * refused while it is up.
   */
  float Timer_Lever_Pulls_Large;
  float displayingcobcleartime;
  /**
   * etime of the last tap on the winding handle, 0 when idle. token_out needs it non-zero, and
   * displayhandle sets it back to 0 8 s later.
   */
  float windingtime;
  /**
   * etime when the selected clear was applied; the clear panel shows its green confirm for 2 s and
   * then closes.
   */
  float ClearingTime;
  /**
   * Points 50 move Points50delay (3 s) after Points50time; Lights then sets Points[50] to
   * Points50To.
   */
  float Points50time;
  float Points50delay;
  /**
   * etime when the current signal view opened, 0 when none; signal views close after 15 *
   * fastforward seconds and the crossing view changes picture after 10.
   */
  float Signal_Timer;
  float flashingtickettimer;
 
  /**
   * Simulated seconds since start, recomputed every frame in Status; every timer in the simulation
   * is compared against it.
   */
  float etime;
  String stringetime;
  int yposnstore,widthstore,heightstore,xposnstore;
  
  /**
   * Needed by Add_Train for trains from stop 3 and by token_out; cleared when a train starts from
   * stop 3 and when FRtokencoming runs out, and set again by token_in and the TokMin FR step.
   */
  boolean Cobclear;
  /**
   * Lights the yellow waiting LED; set when a WHR step rings the left bell without acceptance,
   * cleared when the crossing operates for that train.
   */
  boolean WHRWaiting;
  boolean Add_Train_Flag;
  boolean WLpworks;
  boolean WCworks;
  boolean FAworks;
  boolean goagain;
  boolean preFullDay;
      
  boolean drawerflagupdate;
  /**
   * draw sets it false just before calling Lights, so in practice only LeverChange, a replacement
   * or a lamp test makes Lights update a lever.
   */
  boolean LightsUpdate;
  boolean Signal_Update;
  boolean Signal_10B;
  boolean Signal_1;
  boolean Signal_2A;
  boolean BBAccept;
  boolean BBNormal;
  boolean AllLampsOff;
  boolean CancelDown;
  /**
   * Track circuit occupied flags. movetrains sets them on route steps named in capitals (FA, FB,
   * ...) and clears them on the lower-case steps; removecircuit turns one back on while another
   * train still stands on it.
   */
  boolean TCFA;
  boolean TCFB;
  boolean TCFC;
  boolean TCFD;
  boolean TCFE;
  boolean TCWB;
  boolean TCWC;
  boolean TCAQ;
  boolean TCBQ;
  boolean Unmanned;
  boolean Manned;
  boolean TCFAsave, TCFBsave, TCWBsave, TCFCsave, TCFDsave, TCFEsave, TCWCsave;
  boolean Signal_10A;
  boolean RouteY;
  boolean RouteW;
  boolean RouteF;
  boolean RouteL;
  boolean Road2;
  boolean Road3;
  boolean Prestaged;
  boolean loading;
  boolean unloading;
  boolean stopping;
  boolean preLever9;
  boolean FRtokenreturned;
  boolean FRtokenout;
  boolean WHRticketout;
  boolean WHRtokenreturn;
  boolean WHRticketclicked;
  boolean WHRtokenclicked;
  boolean FRtokenavailable;
  boolean WHRtokinflag;
  boolean WHRtokenavailable;
  boolean Flag;
  boolean tFlag;
  boolean SP_release;
  boolean SpoonersDoorChange;
  boolean AllSignalsOn;
  boolean FRtokenclicked;
  boolean BBOperatingChange;
  boolean BBAcceptChange;
  boolean MannedChange;
  /**
   * True while the advance starter is cleared; AdvanceStarter is the usual way it changes,
   * toggling it each call.
   */
  boolean Signal_AS;
  boolean Signal_Banner;
  boolean AllLampsOn;
  boolean Tea;
  boolean BBAcceptStatus;
  /**
   * Managed, Spooners, Prestaged and Clearing each show one of the panels that share the lower
   * left area of the design.
   */
  boolean Managed;
  boolean Spooners;
  boolean SpoonersOpen;
  boolean Clearing;
  boolean flashingticket;
  boolean paused;
  /**
   * False before Start and after a confirmed stop; draw runs the simulation steps only while it is
   * true, and clickedmouse picks the running or not-running click handler by it.
   */
  boolean running;
  boolean Register;
  boolean Signal_2B;
  boolean Signal_4A;
  boolean Signal_4B;
  boolean Signal_6;
  boolean Signal_7A;
  boolean Signal_7B;
  boolean Signal_10C;
  boolean Signal_10D;
  boolean Signal_11;
  boolean Signal_12A;
  boolean Signal_12B;
  boolean Signal_12C;
  boolean Signal_51A;
  boolean Signal_51B;
  boolean Signal_52;
  boolean Signal_53;
  boolean Points50Change;
  String SignalforUpdate;
  
  /**
   * Engine number for a message icon; -1 or less tells ChooseIcon to pick one at random.
   */
  int Engine;
  int lastengine=0;                                     // which engine (if any) was present in last message
  /**
   * -1 while the crossing is operating, set by the BBoperate route steps; BBCancel sets 0 and the
   * unmanned crossing timer sets 1.
   */
  int BBOperating;
  /**
   * Position of the acceptance switch, -1 or 1. BBAcceptStatus is whether acceptance is actually
   * given, which also depends on the interlocking test in BBAcceptSwitch or on the override key.
   */
  int BBAcceptPosn;
  int BBAcceptSwitch;
  /**
   * Position of the override key, -1 or 1; at 1 BBAcceptSwitch gives acceptance regardless of the
   * lever and circuit tests.
   */
  int BBOverridePosn;
  /**
   * Step of the tea sequence, 0 to 5, so each sound plays once.
   */
  int Teaflag;
  /**
   * Step of the drawer sequence, 0 to 9; also tested by displaytokens to hide the FR token while
   * the drawer is part way.
   */
  int drawerflag;
  /**
   * Target of a pending points 50 move, 1 or -1, and 0 when none is pending.
   */
  int Points50To;
  /**
   * Next free row of the up and down registers, 0 to 120; the record methods write there and then
   * step it on.
   */
  int RegRowUp;
  int RegRowDn;
  /**
   * Register page shown, 0 to 2, each page covering 40 rows.
   */
  int RegisterPage;
  /**
   * Fine steps a lever moves per frame; movelevers sets 2 before moving any lever.
   */
  int movespeed;
  int iconnumber;
  /**
   * Slot chosen by the last Add_Train; scripttrains reads it straight after a successful add to
   * attach the script data.
   */
  int trainref;
  /**
   * Register row of the last down arrival still awaiting its mark; token_in writes RO and the
   * drawer tap writes SKO into column 6, then both reset it to 0.
   */
  int lastdownarrival;
  /**
   * Time multiplier: 1 normally; the fast forward button sets 10, which Status then raises to 30
   * unless a train is due within 100 s of etime.
   */
  int fastforward = 1;
  
  /**
   * Camera view name such as WHR_In_15 or WHR_Clear_03, set by Vid: route steps and by the
   * crossing view; its last two characters index the frame path arrays.
   */
  String CrossingCam;
  String weatherstring;
  String[] weather = new String[11];

  String Switch_1;
  String trainlisting;
  
  /**
   * Free[lever][1] and Free[lever][2] say whether the lever may move for its first or second
   * route, rebuilt every frame by Frees in manned mode; row 2 is only set for levers 2, 4 and 7.
   */
  boolean[][] Free = new boolean[13][3]; //  TRUE if TC free
  
    /**
     * Pixel y of the lever stops, set in initleverscale; finemove holds the 31 fine positions that
     * displaylever draws levers at.
     */
    float[] Lposition = new float[5];
  /**
   * Per-lever replacement flags set by Frees as a train passes a cleared signal: [1] train on the
   * first circuit, [3] train on both circuits, [0] signal to be put back, [2] lever may be
   * restored, [4] Lights has acted on [0]. moveleverup clears all five when the lever reaches
   * normal.
   */
  boolean[][] Replacedby = new boolean[13][5];
// changeover flag!
  boolean[] LeverChange = new boolean[13];

// Lever counters 
  float[] levertime = new float[13]; 
  
  /**
   * levertime is the etime of a lever's last change, and Lights acts on LeverChange only once
   * leverdelay seconds have passed (1 s, or 3 s for points levers 3, 8 and 9). leverdelaym is
   * separate: a millis() deadline for the 250 ms hold during a stroke, 0 when idle and -1 once the
   * hold has ended.
   */
  float[] leverdelay = new float[13];
  float[] leverdelaym = new float[13];

  /**
   * Lever position 0 (normal) to 4 (fully reversed), with 1 to 3 part way; set from Leverfine as
   * the lever moves.
   */
  int[] LeverPosn  = new int[13];
  
  /**
   * Fine position 0 to 30, moved by movespeed each frame; 10 marks position 2, 24 position 3 and
   * 30 position 4.
   */
  int[] Leverfine = new  int[13];
  float[] finemove = new  float[121];

  /**
   * 1 while moving toward reverse, -1 toward normal, 0 at rest; movelevers moves only levers with
   * a non-zero direction.
   */
  int[] Leverdirection = new int[13];

  int[] Leverdest = new int[13];
  /**
   * Fine position where a returning lever holds 250 ms for its check: 10 for signal levers, 24 for
   * levers 3, 5, 8 and 9.
   */
  int[] targetposn = new int[13];
  /**
   * True while the lever is moving; displaylever then draws the catch bar 4 pixels lower.
   */
  boolean[] LeverHandle = new boolean[13];

  /**
   * etime stamped while a returning lever sits at fine 10, -1 otherwise. With ApproachTimer, a
   * lever held at position 2 counts as replaced once 60 s pass (120 s for levers 11 and 12).
   */
  float[] Approach = new float[13];
  float[] ApproachTimer = new float[13];


  /**
   * Lamp[lever][1] and [2] are the free lamps, [3] the green or points-normal lamp, [4] the red or
   * points-reverse lamp.
   */
  boolean[][] Lamp = new boolean[13][5];
  /**
   * True while a points lever has reached an end its points do not yet show; Lights blanks both
   * lamps until the points arrive.
   */
  boolean[] LampsOut = new boolean[13];

  /**
   * Points[n] is 1 normal, -1 reverse and 0 moving, for points 3, 8, 9 and 50.
   */
  int[] Points = new int[51];

  /**
   * -1 manned, 0 unmanned, 1 with the manned switch in the middle and every signal forced to
   * danger; Frees and Lights take their manned paths only at -1.
   */
  int Mannedflag;
  
  /**
   * Name of the picture in the signal view, empty when closed; the Pink_ handlers set it and
   * displaysignalaspect keeps it in step with the signal it shows.
   */
  String Aspect = "";

  // Signals 
  PImage Signal_1_On_2A_Off;
  PImage Signal_1_Off_2A_On;
  PImage Signal_1_On_2A_On;
  PImage Signal_Banner_Off;
  PImage Signal_Banner_On;
  PImage Signal_4_On;
  PImage Signal_4A_Off;
  PImage Signal_4B_Off;
  PImage Signal_10_On;
  PImage Signal_10A_Off;
  PImage Signal_10B_Off;
  PImage Signal_10C_Off;
  PImage Signal_10D_Off;
  PImage Signal_11_Off;
  
  PImage Signal_51_On;
  PImage Signal_6_On;
  PImage Signal_6_Off;
  
  PImage Signal_7A_Off_7B_On;
  PImage Signal_7A_On_7B_Off;
  PImage Signal_7A_On_7B_On;
  
  PImage Signal_2B_On;
  PImage Signal_2B_Off;
  
  PImage Signal_12_On;
  PImage Signal_12A_Off;
  PImage Signal_12B_Off;
  PImage Signal_12C_Off;
  
  PImage Signal_52_On;
  PImage Signal_52_Off;
  
  PImage Signal_53_On;
  PImage Signal_53_Off;
  
  PImage Signal_51A_Off;
  PImage Signal_51B_Off;
  
  PImage PointsN;
  PImage PointsR;
  PImage SP_White;
  PImage SP_Red;
  
  PImage MakeTea;
  PImage TrainManagement;
  PImage SpoonersDoor;
  PImage SpoonersGF;
  PImage TrainRegister;
  
  PImage FreeGeneric;
  PImage Free2A;
  PImage Free2B;
  PImage Free4A;
  PImage Free4B;
  PImage Free7A;
  PImage Free7B;
  
  PImage LEDred;
  PImage LEDyellow;
  PImage WhiteLamp;
  PImage RedLamp;
  PImage BlueOn;
  PImage GreenOn;
  PImage RedOn;
  PImage Headshunt_On;
  PImage BlueCover;
  PImage GreenCover;
  PImage RedCover;
  PImage OrangeCover;
  
  PImage trainicon;

  PImage SwitchUp;
  PImage SwitchRight;
  PImage SwitchLeft;
  PImage KeyRight;
  PImage Slide0;
  PImage Slide1;
  PImage Slide2;
  PImage Slide3;
  PImage Slide4;
  PImage PreStage;
  PImage Headshunt_2;
  PImage Headshunt_3;
  PImage HandleUp;
  
  PImage TokenFR;
  PImage TokenDimFR;
  PImage TokenWHR;
  PImage TokenDimWHR;
  PImage TicketWHR;
  PImage TicketDimWHR;
  PImage WHRimage;
    
  PImage CobOccupiedSmall;
  PImage CobClearSmall;
  PImage CancelPressed;
  PImage ClearTrains;
  PImage GFRel;

  boolean debugflag = false;

  /**
   * Start, destination and service chosen on the train management panel and read by Add_Train; the
   * numbering is given above Add_Train.
   */
  int FromTrain;
  int ToTrain;
  /**
   * Manned switch position -1, 0 or 1; moveManned turns each into a mode.
   */
  int MannedPosn;
  /**
   * Head shunt switch position -1, 0 or 1; -1 lights road 2 and 1 road 3 when manned.
   */
  int HeadShuntSwitch;

  /**
   * Route table from Train File Creation.csv, indexed by service, start and destination: element 0
   * is the direction, 1 onward the steps up to "Null" or "Cancel". createtrain also reads starts 8
   * to 12 as alternative routes.
   */
  String[][][][] strain = new String[6][13][9][161];
  /**
   * One row per train slot 1 to 20: [0] "TRUE" or "FALSE", [1] index of the current step, [2]
   * etime when the next step may run, [3] onward the steps copied from strain.
   */
  String[][]   train = new String[21][161];
  /**
   * Stock standing at FA, WC and WLp: [1] a loco at end 1, [2] carriages, [3] a loco at end 3; the
   * pre arrays hold the prestage picks copied in by InitVarValues.
   */
  boolean[]   WCtrain = new boolean[4];
  boolean[]   WLptrain = new boolean[4];
  boolean[]   FAtrain = new boolean[4];
  boolean[]   preWCtrain = new boolean[4];
  boolean[]   preWLptrain = new boolean[4];
  boolean[]   preFAtrain = new boolean[4];
  /**
   * Set when a train first finds its signal at danger in a straight run, so the clearing sound
   * plays when it moves on.
   */
  boolean[]   signalOn = new boolean[21];
  /**
   * Set once the down whistle has sounded for a train held at signal 11 or 12, so it sounds only
   * once.
   */
  boolean[]   whilsteddown = new boolean[21];
  /**
   * Ticks on the clear panel: 1 to 20 are train slots, 21 to 30 the items listed above
   * ClearSelected.
   */
  boolean[]   ClearTrain = new boolean[31];
  /**
   * True for a new train until its first M step; that step plays its start pop, unless the train
   * is bound for stop 3 or 4.
   */
  boolean[]   firstmove = new boolean[21];
  
  /**
   * Per train: [1] service, [2] start, [3] destination, [4] direction 1 or -1, [5] script entry,
   * [6] timetable etime, [7] engine number or -1, [8] bell code index.
   */
  int[][]   trainservice = new int[21][9];
  /**
   * Per train: [0] title, [1] status text, [2] circuits held, [3] kind or remark written to the
   * register.
   */
  String[][] trainlist = new String[21][4];
  /**
   * Stock of each train, same meaning as FAtrain: [1] loco at end 1, [2] carriages, [3] loco at
   * end 3.
   */
  boolean[][] traincomp = new boolean[21][4];
  
  /**
   * Steps run for the current train this frame; movetrains allows at most 4.
   */
  int gocounter=0;

  /**
   * 30 after a lever's reversal was counted, 0 after its return, so countlevermoves counts each
   * stroke once.
   */
  int[]   CountedLever = new int[13];
  
// Script Data
int[]    ScriptService = new int[100];
/**
 * Full day script indexed by entry number: service, stops, etime to add (0 once added), linked
 * entry, engine, timetable time, bell code, remark and message. An entry's ScriptService drops to
 * 0 when its train is cancelled, which releases entries linked to it.
 */
int[]    ScriptFrom = new int[100];
int[]    ScriptTo = new int[100];
int[]    ScriptTime = new int[100];
int[]    ScriptLink = new int[100];
int[]    ScriptEngine = new int[100];
int[]    ScriptTtable = new int[100];
int[]    ScriptBell = new int[100];
/**
 * Rows 1 to 12 are start hours, columns 1 to 9 the FA, WC and WLp stock flags in that order.
 */
boolean[][]   ScriptPreStage = new boolean[13][10];
String[]   ScriptRemark = new String[100];
String[]   ScriptMessage = new String[100];


  /**
   * [1] to [12] count moves per lever and [0] their total.
   */
  int[]    LeverMoves = new int[13];
  /**
   * Box opening and closing times as HH:MM, one pair per session, indexed by Openings.
   */
  String[] BoxOpenTime = new String[81];
  String[] BoxCloseTime = new String[81];
  
  /**
   * Register text, 121 rows by 13 columns per page side, written by the record methods and drawn
   * 40 rows to a page.
   */
  String[][] UpLineReg = new String[121][13];
  String[][] DnLineReg = new String[121][13];

  /**
   * Design x of each register column, for the up page; the down page adds 701.
   */
  int[] xRegUp = new int[13];
  int[] xRegDn = new int[13];
  
  /**
   * Bell code text indexed by trainservice[..][8]; index 0 is empty.
   */
  String[] BellCode = new String[9];
  
  /**
   * etime a train started waiting at a signal or the crossing, -1 when not waiting.
   */
  float[] trainwaiting = new float[21];
  
  /**
   * ScriptedTrains is the number of entries in the full day script, 0 when trains are added by
   * hand; ScriptedTrain is a scratch index.
   */
  int ScriptedTrain;
  int ScriptedTrains;
  int ServiceTrain;
  
  String lasttitle = "",lastmessage="";
  
  /**
   * Runs once: fits the design to the display, loads images and fonts, makes sure SavedGame.csv
   * exists in the PortSim3 folder, sets defaults through InitVarValues, creates the media player
   * and reads the hourly prestage table.
   */
  public void setup()
  {
  orientation(LANDSCAPE);
  println(displayWidth);
  println(displayHeight);  
  
  sw = displayWidth; sh = displayHeight; //-- get display width and height
  // For a 1920 by 1200 display the diagonal is sqrt(3686400 + 1440000), about 2264 pixels.
  pointerscale = sqrt(sw*sw + sh*sh);
  
  dispscale0 = sw/1440; //--- calculate screen scaling
  dispscale = sh/1080;
  if (dispscale0 < dispscale)
   {dispscale = dispscale0;};
  
  //--- centre display in screen
  leftoffset = (sw - dispscale*PApplet.parseFloat(1440))/2;
  topoffset = 0;
     
  // Images load before draw's first frame needs them; the multi-touch slots and fonts follow.
  loadandscaleimages();
  
  //**** Multi-Touch ******************************
    screenX = 0;
    screenY = 0;
  
    // One MultiTouch per pointer slot; dispatchTouchEvent indexes mt directly, so all slots must
    // exist before the first touch.
    mt = new MultiTouch[maxTouchEvents];
    for (int i=0; i<maxTouchEvents; i++)  {
      mt[i] = new MultiTouch();
    }
//              ******************************
    timerfont = createFont("Fonts/ArialRoundedMTBold-14.vlw",14);
    dialogfont = createFont("Fonts/ArialNarrow-14.vlw",14);
    // zoomscale is still 1 here, so the timer font starts at 14.
    textFont(timerfont,14*zoomscale); 
    textAlign(CENTER,CENTER);
    fill(102,0,0);
    
    registerfont = createFont("Fonts/SegoePrint-12.vlw",12);
    textFont(registerfont);
    textAlign(CENTER,CENTER);
    fill(250,250,250);

 // Test for SD Card available    
   LSavailable = true;
   //'SDcarddirectory' is a global variable
    try
     {
       // getExternalStorageDirectory gives the shared storage root; any exception while making the
       // folder disables load and save.
       SDcarddirectory = new String(Environment. getExternalStorageDirectory(). getAbsolutePath () + "/PortSim3");
       File myFolder = new File(SDcarddirectory);
       if(!myFolder.exists())
       { 
         myFolder.mkdirs();
         println("SD Card Directory " + SDcarddirectory + " created successfully." );
       }
       else
       {
         println("SD Card Directory " + SDcarddirectory + " already exists." );
       }
     }
     catch(Exception ex)
     {
       println("Error while creating directory " + ex);
       LSavailable = false;
     }
     
     if (LSavailable)
     {
       try
        {
         File savedgamename = new File(SDcarddirectory + "/" + "SavedGame.csv");
         if (savedgamename.exists())
          {
            println("Saved Game Already Exists");
          }
         else
          {
            // With no saved game yet, LoadVarValues("") reads the bare name SavedGame.csv, which
            // loadTable resolves in the sketch's own data, and SaveVarValues then writes that
            // state into the folder, so a first save exists.
            LoadVarValues("");  
            SaveVarValues();          
          }
        }
        catch(Exception ex)
        {
          println("Error while creating file " + ex);
          LSavailable = false;
        }
      }
   
     // test for Save Game File
   if (LSavailable)
     {
       try
        {
         // A second check confirms the file now exists; load and save stay enabled only if it
         // does.
         File savedgamename = new File(SDcarddirectory + "/" + "SavedGame.csv");
         if (savedgamename.exists())
          {
           LSavailable = true;
          }
         else
          {
           LSavailable = false;
          }
        }
        catch(Exception ex)
        {
          println("Cannot Access Saved Games" + ex);
          LSavailable = false;
        }
      }
   
   if (LSavailable)
     {
      println("Load/Save are Available");
     }
   else
      {
       println("Load/Save are NOT Available");
      }
 //-------------------------------------------------      
 //-------------------------------------------------
  
  InitVarValues();
  
//*** SOUND ***
  HasSound = true;
  player = new APMediaPlayer(this); //this will be running inside the current class
  player.setLooping(false);  //no looping
  player.setVolume(1.0f, 1.0f); //0 is off, 1 is full volume
  
  // The prestage picks are reset after InitVarValues has already run, so the prestage panel starts
  // empty; Start calls InitVarValues again to apply whatever is picked.
  for (int counter=1; counter<4; counter++)
  {    
    preFAtrain[counter] = false;
    preWCtrain[counter] = false;
    preWLptrain[counter] = false;
  }
  preLever9 = false;  
  preFullDay = false;
  starttime = "09:00:00";
  // 09:00:00 converts to 32400 s, the default clock offset.
  Pretime = ConvertfromHours(starttime);
  
   // Cells are true only when exactly TRUE; loadPreStage later copies row hour minus 8 into the
   // prestage picks.
   Table sstagetemp = loadTable("TrainScripting/PreStagingbyHour.csv");
   
   for (int row = 1; row < 13; row++) 
    { 
      for (int column = 1; column < 10; column++) 
        {
          ScriptPreStage[row][column] = false;
          if (sstagetemp.getString(row,column).equals("TRUE")) {ScriptPreStage[row][column] = true;}
        }
    }
  
 }    // End of setup()
 //-------------------------------------------------------

  public void draw()
  {  
   // Each frame keeps a fixed order: backdrop, levers and drawer, then while running the trains
   // move, levers move, Frees recomputes freedom and Lights sets lamps and signals before any
   // indicator is drawn, so the frame shows state computed in that frame. Status runs whether or
   // not the simulation runs, because it advances the clock and opens pending dialogs.
   background(0);
// check for zoom gestures
  CheckforZooming();
// background first of all
  displayimage(background, 0, 0, 1440, 1080);
// draw the levers
  for (int lever = 1; lever < 13; lever++)
   {
     displaylever(lever);
   }
  displayslideseq();
  if (Prestaged){displayprestage();}
  if (running)
   { 
    // Scripted trains are added before movetrains, so a train added this frame runs its first step
    // at once (its next-step time is 0).
    scripttrains();
    movetrains();  // Move Locos 
    movelevers();  // Move Levers
    Frees();    
    // Cleared just before Lights, so Lights acts only on levers flagged by LeverChange, a pending
    // replacement or a lamp test.
    LightsUpdate = false;
    Lights();
    displayfreesandsignals();
    displaylampsandswitches();
    displaytrackcircuits();
    displayhandle();
    displaytokens();
    displaysignalaspect();
    displaytrainmanagement();
    displayspoonersGF();
    displaymaketea();
    displaycleartrains();
   }
  // The large lever-pull chart covers the lower frame while its timer is non-zero.
  if (Timer_Lever_Pulls_Large > 0)
  {
    displayimage(Lever_Pulls_Large, 16, 741, 1400, 330);
  }
  Status();
  if (Register)
  {
    displaytrainregister();
  }
  displaydialogboxes();
  // A red ring marks the last accepted tap for one second of real time.
  if (millis()-mousetime<1000){displayellipse(tapX,tapY,25,25);}
 } //--- end of draw



  /*  Displays the dialog box that is currently running, if any
   */
  public void displaydialogboxes() {
    // Each dialog draws its image at a fixed design position; 3, 4, 6 and 9 also draw trainicon,
    // so ChooseIcon or MessageBoxWithEngine must have loaded it before the dialog opens.
    if (dialogrunning > 0) {

      if (dialogrunning == 1) {
        displayimage(Dialog1, 275, 600, 888, 260);
      }

      if (dialogrunning == 2) {
        displayimage(Dialog2, 442, 600, 556, 264);
      }

      if (dialogrunning == 3) {
        displayimage(Dialog3, 120, 180, 1200, 800);
        // The icon is scaled to 60 pixels high keeping its shape: a 120 by 80 icon draws 90 by 60.
        displayimage(trainicon, 140, 260, (trainicon.width*60)/trainicon.height, 60);
        // The instructions sit below the icon and above Close, at a size at which all fit.
        textAlign(LEFT, TOP);
        displaytext(Instructions, 160, 330, 0, 0, 0, "dialog", 12);
      }

      if (dialogrunning == 4) {
        displayimage(Dialog4, 170, 180, 1100, 800);
        // Here the icon is scaled to 180 pixels wide instead: a 120 by 80 icon draws 180 by 120.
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

    // Status draws the clock or Exit label and turns pending load, save, stop and unload requests
    // into dialogs; it also owns the clock, so it must run every frame.
    textFont(timerfont);
    textAlign(CENTER, CENTER);
    fill(102, 0, 0);

    if (running) {

      if (paused) {

        displayimage(BlueCover, 1158, 188, 27, 38);
      } else {

        displayimage(GreenCover, 1084, 189, 55, 37);
      }

      // Any fast forward is re-decided each frame: 30 by default, dropped to 10 while any active
      // train's next step is due within 100 s of etime, so the clock slows near events.
      if (fastforward >1) {
        displayimage(BlueCover, 1203, 188, 27, 38);
        fastforward = 30;
        // slow the fast forward down when a train is due within 100 seconds
        for (int counter = 1; counter < 21; counter = counter + 1) {
          if (train[counter][0].equals("TRUE") && PApplet.parseFloat(train[counter][2])-etime <100) {
            fastforward = 10;
          }
        }
      }

      // pausedtime grows by each paused frame's real time, so etime does not move while paused.
      if (paused) {
        pausedtime = pausedtime + (millis()-jtime);
      }
      
      // Fast forward moves itime back by (fastforward - 1) times the frame's real time; a 50 ms
      // frame at 30 moves it 1450 ms, so etime gains 1.5 s.
      if (fastforward >1 && !paused) {
        itime = itime-((millis()-jtime)*(fastforward-1));
      }
      
      etime = (millis()-itime-pausedtime)/1000;
      // jtime is taken after etime is worked out, so the next frame measures its elapsed time from
      // here.
      jtime = millis();

      stringetime = "";
      
      // xtime is the clock time of day in seconds: etime plus the chosen start.
      xtime = etime + Pretime;
      
      // Adding 0.5 rounds to the nearest second. For example, xtime = 3725.6 gives hours 1,
      // minutes 2 and seconds 6, shown as "01:02:06".
      if (PApplet.parseInt((xtime+0.5F)/3600)<10) {
        stringetime = stringetime + "0";
      }
      stringetime = stringetime + str(PApplet.parseInt((xtime+0.5F)/3600)) + ":";

      if (PApplet.parseInt((xtime+0.5F)/60-(PApplet.parseInt((xtime+0.5F)/3600)*60))<10) {
        stringetime = stringetime + "0";
      }
      stringetime = stringetime + str(PApplet.parseInt((xtime+0.5F)/60-(PApplet.parseInt((xtime+0.5F)/3600)*60))) + ":";

      if (PApplet.parseInt(xtime+0.5F)%60<10) {
        stringetime = stringetime + "0";
      }
      stringetime = stringetime + str(PApplet.parseInt(xtime+0.5F)%60);
      fill(102, 0, 0);
      textAlign(CENTER, CENTER);
      displaytext(stringetime, 1371, 208, 102, 0, 0, "timer", 14);
    } else {

      displayimage(RedCover, 1249, 189, 56, 38);
      fill(102, 0, 0);
      textAlign(CENTER, CENTER);
      displaytext("Exit", 1371, 208, 102, 0, 0, "timer", 14);
    }

    if (loading) {

      displayimage(OrangeCover, 1134, 240, 56, 38);

      // The dialog waits 25 ms of real time after the tap so the orange cover is drawn first;
      // loading also pauses and leaves fast forward.
      if (millis()-loadingtime>25) {

        dialogrunning = 7;

        clickedx = 0;
        clickedy = 0;

        paused = true;
        fastforward = 1;
      }
    }

    if (saving) {

      displayimage(OrangeCover, 1212, 240, 56, 38);

      if (millis()-savingtime>25) {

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

      // Unloading opens its notice at once, without the cover delay the other requests use.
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
  

  int counter;
  // nf pads to two digits, so counter 3 gives WHRCrossing/WHR_Clear_03.jpg; the slots filled match
  // the camera names displaysignalaspect looks up.
  for (counter = 0; counter < 9; counter = counter + 1) {
    WHR_Clear[counter] = "WHRCrossing/WHR_Clear_" + nf(counter, 2) + ".jpg";
  }
  for (counter = 1; counter < 15; counter = counter + 1) {
    WHR_Out[counter] = "WHRCrossing/WHR_Out_" + nf(counter, 2) + ".jpg";
  }
  for (counter = 1; counter < 19; counter = counter + 1) {
    WHR_In[counter] = "WHRCrossing/WHR_In_" + nf(counter, 2) + ".jpg";
  }
  // WHRus is the frame shown for a WHR_Unavailable camera name.
  WHRus = "WHRCrossing/WHR_Unavailable.jpg";
  last_WHRdisplay = "";
  
}
  
  /* Displays the frame lamps of all levers, replaces the advance starter once its
   * timer has run out, and shows its clear aspect while it is off
   */
  public void displayfreesandsignals() {

    // Every lever is offered all four lamp rows; displayframelamps itself drops the rows a lever
    // does not have.
    for (int lever = 1; lever < 13; lever++) {
      for (int counter = 1; counter < 5; counter++) {
        displayframelamps(lever, counter);
      }
    }
    // The replace button waits 1 s of etime before the advance starter goes back; AdvanceStarter
    // then also takes the FR token back if ASButtonPushed is set.
    if (AS_Replace_Timer > 0 && etime > AS_Replace_Timer +1) {
       AS_Replace_Timer = 0;
       AdvanceStarter();
    }
    
    if (Signal_AS == true) {
      displayimage(AS_Clear,1332,760,73,106);
    }
  }

/** Data and display features of the simulation on a panel display. */

  // Function to update the interface display of the Free/Lamp interface - based on the 2D array
  public void displayframelamps(int x, int y) {
    // Start with the free lamps
    boolean clear = true;
    if (Mannedflag == -1) // Free lamps are only updated when manned
    {
      if (x > 12 || x < 1 || y > 2 || y < 1) clear = false; // Limit to allowable values
      if ((y == 2) && (x != 2) && (x != 4) && (x != 7)) clear = false; // Not valid values
      if (clear==true) {
        // Lamp x steps 56.75 design pixels per lever from 415, so lever 12 sits at 415 + 11 *
        // 56.75 = 1039.25. The top free row reads Free directly; the second row reads Lamp, which
        // Lights copies from Free.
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
    clear = true;
    // Now look at the signal lamps, points, sectional releases etc.
    if (x > 12 || x < 1 || y > 4 || y < 3) clear = false;
    // Rows 3 and 4 show whatever Lights put in Lamp, except while LampsOut blanks a points lever.
    // Levers 1, 7 and 12 use green and red, 2, 4, 6, 10 and 11 blue and red, levers 3, 8 and 9
    // picture the points, and lever 5 shows its release.
    if (clear==true) {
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
    // Route lamps follow the points: 9 normal with 3 reverse lights Y, both normal F, 8 normal
    // with 9 reverse W, both reverse L. While any of those points is at 0 mid-move no route lamp
    // matches, so none lights.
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
    if (BBtimer > 0) {              //Allow button box to be reset
      if (etime - BBtimer > 160) {
        if (BBAcceptStatus == false && BBAcceptPosn == -1) { // Only reset the timer if not accepting / overriding
          BBtimer = 0;
        }
      }
    }

    // The red LED shows acceptance refused with BBtimer idle and the switch back; the white shows
    // acceptance given. AllLampsOn lights both and AllLampsOff hides both.
    if ((BBAcceptStatus == false && BBtimer == 0 && BBAcceptPosn == -1 )|| AllLampsOn == true) { //Button box - red LED
      if (!AllLampsOff)
        displayimage(RedLamp, 544.0f, 420.0f, 30.0f, 28.0f);
    }
    if ((BBAcceptStatus == true && BBtimer == 0 ) || AllLampsOn == true) { //Button box - white LED
      if (!AllLampsOff)
        displayimage(WhiteLamp, 591.0f, 419.0f, 30.0f, 30.0f);
    }
    if (BBOperating == -1) { //Button box operation in progress
      // The flash runs on whole seconds of simulated time, so fast forward speeds it up with the
      // clock.
      if (PApplet.parseInt(etime) % 2 == 1) { // flash LED on odd time units
        displayimage(WhiteLamp, 698.0f, 420.0f, 30.0f, 30.0f);
      }
      if (etime - BBoperatingtimer > fastforward * 1) { // fast forward affects this...
        BBOperatingSound();
        BBoperatingtimer = etime;
      }
    }
    if (MannedPosn == 1)                                               //Now do switches
    {
      displayimage(SwitchRight, 808.0f, 448.0f, 46.0f, 48.0f);                  //Manned key
    }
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
    if (power) {
      displayimage(LEDyellow, 959.0f, 223.0f, 26.0f, 26.0f); // yellow LED on while power is on
    }
    // Each occupied circuit lights a pair of red LEDs at the ends of its section; AQ and the
    // waiting crossing use single yellow LEDs.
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

/**
 * Draws the picture named by Aspect, then rewrites Aspect to match the signal's present state, so
 * an open view follows the signal as it clears or goes back. A signal view closes 15 * fastforward
 * seconds of etime after it opened; at fastforward 10 that is 150 s of etime, about 15 s of real
 * time.
 */
public void displaysignalaspect(){

if (Aspect.equals("")==false && Signal_Timer==0){
Signal_Timer=etime;
}

if (Signal_Timer >0 &&
etime > Signal_Timer+(15*fastforward)
&& Aspect.equals("Crossing")==false){
Aspect="";
Signal_Timer=0;
}
// after a while on a clear or closing crossing view, switch to a random clear view
if (Aspect.equals("Crossing")
&& etime > Signal_Timer+10
&& (Left(CrossingCam,9).equals("WHR_Clear")
|| CrossingCam.equals("WHR_In_18") 
|| CrossingCam.equals("WHR_Out_14")))
{
// random(9) gives 0 up to just under 9, so parseInt and nf give WHR_Clear_00 to WHR_Clear_08, the
// slots loaded into WHR_Clear.
CrossingCam="WHR_Clear_"+nf(parseInt(random(9)),2);
Signal_Timer=etime;
}

//2B 
if (Aspect.equals("Signal_2B_Off")
|| Aspect.equals("Signal_2B_On")){
// For two-state signals a true flag (cleared) shows the _Off picture and a false flag (at danger)
// the _On picture.
if (Signal_2B==true){
displayimage(Signal_2B_Off, 1137, 306, 191, 245); 
Aspect="Signal_2B_Off";
}
if (Signal_2B==false){
displayimage(Signal_2B_On, 1137, 306, 191, 245); 
Aspect="Signal_2B_On";
}
}

//6
if (Aspect.equals("Signal_6_Off")
|| Aspect.equals("Signal_6_On")){
if (Signal_6==true){
displayimage(Signal_6_Off, 1137, 306, 145, 245); 
Aspect="Signal_6_Off";
}

if (Signal_6==false){
displayimage(Signal_6_On, 1137, 306, 145, 245);
Aspect="Signal_6_On";

}
}

//52
if (Aspect.equals("Signal_52_Off")
|| Aspect.equals("Signal_52_On")){
if (Signal_52==true){
displayimage(Signal_52_Off, 1137, 306, 160, 245);  
Aspect="Signal_52_Off";
}

if (Signal_52==false){
displayimage(Signal_52_On, 1137, 306, 160, 245);
Aspect="Signal_52_On";

}
}

//53
if (Aspect.equals("Signal_53_Off")
|| Aspect.equals("Signal_53_On")){
if (Signal_53==true){
displayimage(Signal_53_Off, 1137, 306, 151, 245);   
Aspect="Signal_53_Off";
}

if (Signal_53==false){
displayimage(Signal_53_On, 1137, 306, 151, 245);   
Aspect="Signal_53_On";

}
}

// 7A/7B
if (Aspect.equals("Signal_7A_On_7B_Off")
|| Aspect.equals("Signal_7A_On_7B_On")
|| Aspect.equals("Signal_7A_Off_7B_On")){
if (Signal_7A==true){
displayimage(Signal_7A_Off_7B_On, 1137, 306, 187, 245); 
Aspect="Signal_7A_Off_7B_On";
} 
if (Signal_7B==true){
displayimage(Signal_7A_On_7B_Off, 1137, 306, 187, 245);
Aspect="Signal_7A_On_7B_Off";
}
if (Signal_7A==false && Signal_7B==false){
displayimage(Signal_7A_On_7B_On, 1137, 306, 187, 245);
Aspect="Signal_7A_On_7B_On";

}
}

// 10A/10B/10C/10D
if (Aspect.equals("Signal_10_On")
|| Aspect.equals("Signal_10A_Off")
|| Aspect.equals("Signal_10B_Off")
|| Aspect.equals("Signal_10C_Off")
|| Aspect.equals("Signal_10D_Off")){
if (Signal_10A==true){
displayimage(Signal_10A_Off, 1137, 306, 155, 245);   
Aspect="Signal_10A_Off";
}
if (Signal_10B==true){
displayimage(Signal_10B_Off, 1137, 306, 155, 245); 
Aspect="Signal_10B_Off";
} 
if (Signal_10C==true){
displayimage(Signal_10C_Off, 1137, 306, 155, 245);
Aspect="Signal_10C_Off";
}
if (Signal_10D==true){
displayimage(Signal_10D_Off, 1137, 306, 155, 245);
Aspect="Signal_10D_Off";
}
if (Signal_10A==false 
&& Signal_10B==false 
&& Signal_10C==false
&& Signal_10D==false){
displayimage(Signal_10_On, 1137, 306, 155, 245);
Aspect="Signal_10_On";

}
}

// Headshunt
if (Aspect.equals("Headshunt_2")
|| Aspect.equals("Headshunt_3")
|| Aspect.equals("Headshunt_On")){
// Switch -1 shows the road 2 indication, 1 road 3, and 0 the indicator at danger.
if (HeadShuntSwitch==1){
displayimage(Headshunt_3, 1137, 306, 131, 245);
Aspect="Headshunt_3";
}
if (HeadShuntSwitch==-1){
displayimage(Headshunt_2, 1137, 306, 131, 245);
Aspect="Headshunt_2";
}
if (HeadShuntSwitch==0){
displayimage(Headshunt_On, 1137, 306, 131, 245);
Aspect="Headshunt_On";
}
}

// 51 A/B
if (Aspect.equals("Signal_51_On")
|| Aspect.equals("Signal_51A_Off")
|| Aspect.equals("Signal_51B_Off")){
if (Signal_51A==true){
displayimage(Signal_51A_Off, 1137, 306, 140, 245);
Aspect="Signal_51A_Off";
}

if (Signal_51B==true){ 
displayimage(Signal_51B_Off, 1137, 306, 140, 245);   
Aspect="Signal_51B_Off";
} 
if (Signal_51A==false && Signal_51B==false){
displayimage(Signal_51_On, 1137, 306, 140, 245);
Aspect="Signal_51_On";

}
}

// 4 A/B
if (Aspect.equals("Signal_4_On")
|| Aspect.equals("Signal_4A_Off")
|| Aspect.equals("Signal_4B_Off")){
if (Signal_4A==true){ 
displayimage(Signal_4A_Off, 1137, 306, 170, 245);
Aspect="Signal_4A_Off";
}

if (Signal_4B==true){  
displayimage(Signal_4B_Off, 1137, 306, 170, 245);  
Aspect="Signal_4B_Off";
}
if (Signal_4A==false && Signal_4B==false){
displayimage(Signal_4_On, 1137, 306, 170, 245);
Aspect="Signal_4_On";

}
}

// 1 & 2A
if (Aspect.equals("Signal_1_On_2A_Off")
|| Aspect.equals("Signal_1_On_2A_On")
|| Aspect.equals("Signal_1_Off_2A_On")){
if (Signal_1==true){
displayimage(Signal_1_Off_2A_On, 1137, 306, 175, 245);
Aspect="Signal_1_Off_2A_On";
}
if (Signal_2A==true){
displayimage(Signal_1_On_2A_Off, 1137, 306, 175, 245);
Aspect="Signal_1_On_2A_Off";
}
if (Signal_1==false && Signal_2A==false){
displayimage(Signal_1_On_2A_On, 1137, 306, 175, 245);
Aspect="Signal_1_On_2A_On";

}
}

// 12A/B/C & 11
if (Aspect.equals("Signal_12_On")
|| Aspect.equals("Signal_12A_Off")
|| Aspect.equals("Signal_12B_Off")
|| Aspect.equals("Signal_12C_Off")
|| Aspect.equals("Signal_11_Off")){
if (Signal_12A==true){
displayimage(Signal_12A_Off, 1137, 306, 165, 245);  
Aspect="Signal_12A_Off";
}

if (Signal_12B==true){  
displayimage(Signal_12B_Off, 1137, 306, 165, 245);    
Aspect="Signal_12B_Off";
}
 
if (Signal_12C==true){
displayimage(Signal_12C_Off, 1137, 306, 165, 245);
Aspect="Signal_12C_Off";
} 
if (Signal_11==true){
displayimage(Signal_11_Off, 1137, 306, 165, 245); 
Aspect="Signal_11_Off";
} 
if (Signal_12A==false 
&& Signal_12B==false 
&& Signal_12C==false
&& Signal_11==false){
displayimage(Signal_12_On, 1137, 306, 165, 245);
Aspect="Signal_12_On";
} 
}

// Advance Starter Signal  
if (Aspect.equals("AdvanceStarter_On")
|| Aspect.equals("AdvanceStarter_Off")){
if (Signal_AS==true){
displayimage(AdvanceStarter_Off, 1137, 306, 154, 245);
Aspect="AdvanceStarter_Off";
}

if (Signal_AS==false){
displayimage(AdvanceStarter_On, 1137, 306, 154, 245);
Aspect="AdvanceStarter_On";

}
}

// Banner Control Signal  
if (Aspect.equals("Signal_Banner_On")
|| Aspect.equals("Signal_Banner_Off")){
if (Signal_Banner==true){
displayimage(Signal_Banner_Off, 1137, 306, 189, 245);
Aspect="Signal_Banner_Off";
}

if (Signal_Banner==false){
displayimage(Signal_Banner_On, 1137, 306, 189, 245);
Aspect="Signal_Banner_On";

}
}

if (Aspect.equals("Crossing")){

// select if big or big/stub beams operating
if (Left(CrossingCam,10).equals("WHR_Out_11")){
// The views 11, 12, 15 and 16 are kept while BBOperating is -1 and swapped for 13, 14, 17 and 18
// once it is not; the swapped names no longer match these tests, so they stay.
if (BBOperating==-1){
CrossingCam="WHR_Out_11";
} else {
CrossingCam="WHR_Out_13";
}
}
if (Left(CrossingCam,10).equals("WHR_Out_12")){
if (BBOperating==-1){
CrossingCam="WHR_Out_12";
} else {
CrossingCam="WHR_Out_14";
}
}

if (Left(CrossingCam,9).equals("WHR_In_15")){
if (BBOperating==-1){
CrossingCam="WHR_In_15";
} else {
CrossingCam="WHR_In_17";
}
}
if (Left(CrossingCam,9).equals("WHR_In_16")){
if (BBOperating==-1){
CrossingCam="WHR_In_16";
} else {
CrossingCam="WHR_In_18";
}
}

if (CrossingCam.equals("WHR_Unavailable")){
WHRdisplay=WHRus;
}

// the last two characters of the camera name index the image list
if (Left(CrossingCam,9).equals("WHR_Clear")){
WHRdisplay=WHR_Clear[parseInt(parseFloat(Right(CrossingCam,2)))];
}  

// The last two characters index the array, so WHR_In_15 selects WHR_In[15].
if (Left(CrossingCam,6).equals("WHR_In")){
WHRdisplay=WHR_In[parseInt(parseFloat(Right(CrossingCam,2)))];
}

if (Left(CrossingCam,7).equals("WHR_Out")){
WHRdisplay=WHR_Out[parseInt(parseFloat(Right(CrossingCam,2)))];
}  

// only reload the image when the selection changes
if (last_WHRdisplay!=WHRdisplay
&& WHRdisplay!=""){
WHRimage = loadImage(WHRdisplay);     
last_WHRdisplay=WHRdisplay;
}

// The crossing picture draws 7 pixels left of the signal pictures and wider, at 297 by 245.
displayimage(WHRimage, 1130, 306, 297, 245);
}
}

/**
 * Shows the clear panel while Clearing. Each ticked slot shows green if a train is in it and red
 * if empty, and ticks 21 to 30 show green. Once a clear is applied the confirm shows for 2 s of
 * etime, then the panel closes and the clock resumes.
 */
public void displaycleartrains(){

if (Clearing){

displayimage(ClearTrains,9,505,334,561);
for (int counter1=0;counter1<4;counter1++){
for (int counter2=1;counter2<6;counter2++){
// counter1 is the row 0 to 3 and counter2 the column 1 to 5, so slot counter1*5+counter2 runs 1 to
// 20; row 2, column 3 is slot 13, drawn at x 164 and y 614 + 2 * 39.33 = 692.66.
if (ClearTrain[counter1*5+counter2]){
if (train[counter1*5+counter2][0].equals("TRUE")==true){
displayimage(GreenCover, 74+(counter2-1)*45, 614+(counter1*39.33F), 25, 26);
} else {
displayimage(RedCover, 74+(counter2-1)*45, 614+(counter1*39.33F), 25, 26);
}
}
}
}

if (ClearTrain[21]==true){displayimage(GreenCover, 73, 828, 25, 26);}
if (ClearTrain[22]==true){displayimage(GreenCover, 118, 828, 25, 26);}
if (ClearTrain[23]==true){displayimage(GreenCover, 163, 828, 25, 26);}
if (ClearTrain[24]==true){displayimage(GreenCover, 208, 828, 25, 26);}
if (ClearTrain[25]==true){displayimage(GreenCover, 253, 828, 25, 26);}

if (ClearTrain[26]==true){displayimage(GreenCover, 73, 868, 25, 26);}
if (ClearTrain[27]==true){displayimage(GreenCover, 118, 868, 25, 26);}
if (ClearTrain[28]==true){displayimage(GreenCover, 163, 868, 25, 26);}
if (ClearTrain[29]==true){displayimage(GreenCover, 208, 868, 46, 26);}

if (ClearTrain[30]==true){
displayimage(GreenCover, 70, 930, 207, 26);
}

if (ClearingTime >0){
displayimage(GreenCover, 46, 1002, 118, 39);

if (etime > (ClearingTime+2)){
Clearing=false;
paused=false;
}
}
} 
}

/**
 * Draws the management panel with a green bar over the chosen start, destination and service rows;
 * the service rows run 1, 3, 2, 4, 5 down the panel, matching the tap regions in
 * checkrunningclicks.
 */
public void displaytrainmanagement(){

if (Managed){
displayimage(TrainManagement,9,505,334,561);
// From train
if (FromTrain==1){
displayimage(GreenCover, 35,604,127,27);
}
if (FromTrain==2){
displayimage(GreenCover, 35,638,127,27); 
}
if (FromTrain==3){
displayimage(GreenCover, 35,672,127,27); 
}
if (FromTrain==4){
displayimage(GreenCover, 35,706,127,27); 
}
if (FromTrain==5){
displayimage(GreenCover, 35,740,127,27); 
}
if (FromTrain==6){
displayimage(GreenCover, 35,773,127,27); 
}
if (FromTrain==7){
displayimage(GreenCover, 35,805,127,27); 
}

// To train
if (ToTrain==1){displayimage(GreenCover, 186,604,127,27);
}
if (ToTrain==2){displayimage(GreenCover, 186,638,127,27); 
}
if (ToTrain==3){displayimage(GreenCover, 186,672,127,27); 
}
if (ToTrain==4){displayimage(GreenCover, 186,706,127,27); 
}
if (ToTrain==5){displayimage(GreenCover, 186,740,127,27); 
}
if (ToTrain==6){displayimage(GreenCover, 186,773,127,27); 
}
if (ToTrain==7){displayimage(GreenCover, 186,805,127,27); 
}
if (ToTrain==8){displayimage(GreenCover, 186,840,127,27); 
}
// Service train
if (ServiceTrain==1){displayimage(GreenCover, 35,884,127,27);
}
if (ServiceTrain==3){displayimage(GreenCover, 35,920,127,27); 
}
if (ServiceTrain==2){displayimage(GreenCover, 35,953,127,27); 
}
if (ServiceTrain==4){displayimage(GreenCover, 35,987,127,27); 
}
if (ServiceTrain==5){displayimage(GreenCover, 35,1021,127,27); 
}

 // The result box shows for 2 s of etime after an attempt; then all three choices are cleared for
 // the next train.
 if (Add_Train_Timer>0){
if (etime>Add_Train_Timer+2){
Add_Train_Timer=0;
Add_Train_Flag=false;
FromTrain=0;
ToTrain=0;
ServiceTrain=0;
} else {
if (Add_Train_Flag==true){
displayimage(GreenCover, 180, 883, 140, 65);}
if (Add_Train_Flag==false){
displayimage(RedCover, 180, 883, 140, 65);}
}
}
}
}

  /**
   * Shows the ground frame behind its door. With SP_release, each ground frame signal shows a red
   * lamp at danger or a white lamp when cleared, points 50 show a white lamp at their end, and a
   * white lamp at 185, 647 shows the release itself.
   */
  public void displayspoonersGF() {
    if (Spooners) {
      if (SpoonersOpen) {
        displayimage(SpoonersGF, 0, 604, 384, 475);

        if (SP_release == true && Signal_53 == false) {
          displayimage(SP_Red, 60, 972, 20, 20);
        }

        if (SP_release == true && Signal_53 == true) {
          displayimage(SP_White, 130, 969, 24, 24);
        }

        if (SP_release == true && Signal_52 == false) {
          displayimage(SP_Red, 58, 703, 20, 20);
        }

        if (SP_release == true && Signal_52 == true) {
          displayimage(SP_White, 126, 701, 24, 24);
        }

        if (SP_release == true && Signal_51A == false && Signal_51B == false) {
          displayimage(SP_Red, 248, 974, 20, 20);
        }

        if (SP_release == true && (Signal_51A == true || Signal_51B == true)) {
          displayimage(SP_White, 316, 969, 24, 24);
        }

        if (SP_release == true && Points[50] == 1) {
          displayimage(SP_White, 243, 699, 24, 24);
        }

        if (SP_release == true && Points[50] == -1) {
          displayimage(SP_White, 316, 699, 24, 24);
        }

        if (SP_release == true) {
          displayimage(SP_White, 185, 647, 24, 24);
        }
      } else {
        displayimage(SpoonersDoor, 0, 604, 384, 475);
      }
    }
  }

  /**
   * Plays five sounds at 0.2, 2.6, 5.6, 8.8 and 11.6 s of etime after Teatimer, Teaflag stepping 0
   * to 5 so each plays once; at 14 s the picture closes. Being timed in etime, fast forward
   * shortens it.
   */
  public void displaymaketea() {
    if (Tea) {
      displayimage(MakeTea, 24, 749, 319, 241);

      if (etime > Teatimer+0.2f && Teaflag == 0) {
        Teaflag = 1;
        if (HasSound) {
          player.setMediaFile(MakeTeaSound1);
          player.start();
        }
      }
      if (etime > Teatimer+2.6f && Teaflag == 1) {
        Teaflag = 2;
        if (HasSound) {
          player.setMediaFile(MakeTeaSound2);
          player.start();
        }
      }
      if (etime > Teatimer+5.6f && Teaflag == 2) {
        Teaflag = 3;
        if (HasSound) {
          player.setMediaFile(MakeTeaSound3);
          player.start();
        }
      }
      if (etime > Teatimer+8.8f && Teaflag == 3) {
        Teaflag = 4;
        if (HasSound) {
          player.setMediaFile(MakeTeaSound4);
          player.start();
        }
      }
      if (etime > Teatimer+11.6f && Teaflag == 4) {
        Teaflag = 5;
        if (HasSound) {
          player.setMediaFile(MakeTeaSound5);
          player.start();
        }
      }
      if (etime > Teatimer+14f && Teaflag == 5) {
        Teatimer = 0;
        Tea = false;
        Teaflag = 0;
      }
    }
  }

  /**
   * After a winding tap the handle flashes for 2.4 s, shown for 125 ms of each 250 ms of simulated
   * time. From 0.8 s to 8 s the indicator shows Cobclear; after 8 s windingtime returns to 0 and
   * the token can no longer be wound out.
   */
  public void displayhandle() {
    if (windingtime > 0) {
      if (etime < windingtime+2.4f) {
        if (((etime - windingtime)*1000)%250<125) {
          displayimage(HandleUp, 1278, 706, 24, 62);
        }
      }

      if (etime > windingtime+0.8f && etime < windingtime+8) {
        if (Cobclear) {
          displayimage(CobClearSmall, 1159, 681, 101, 53);
        }
        if (!Cobclear) {
          displayimage(CobOccupiedSmall, 1159, 680, 101, 53);
        }
      } else if (etime > windingtime+8) {
        windingtime = 0;
      }
    }
  }

  /**
   * Called from token_in; asks for a signal view refresh when a Cob_Ind view is shown.
   */
  public void Clear_Cob_Clear_Indicator() {
    displayingcobcleartime = 0;

    if (Left(Aspect, 7).equals("Cob_Ind")) {
      Signal_Update = true;
    }
  }

  /**
   * Draws the FR token, WHR staff and ticket in their current states: bright when they can be
   * taken, dim once clicked or returned.
   */
  public void displaytokens() {
    // 3.5 s of etime after winding out, Cobclear drops and FRtokencoming returns to 0, after which
    // the token is drawn and can be tapped.
    if (FRtokencoming > 0) {
      if ((etime - FRtokencoming)>3.5f) {
        Cobclear = false;
        FRtokencoming = 0;
      }
    }
    // The FR token is hidden while it is still coming and while the drawer is between steps 2 and
    // 7.
    if (FRtokenout == true && (FRtokenavailable == true || FRtokenreturned == true)) {
      if (FRtokencoming > 0) {
      } else {
        if (drawerflag > 1 && drawerflag < 8) {
        } else {
          if (FRtokenclicked == false && FRtokenreturned == false) {
            displayimage(TokenFR, 1271, 892, 32, 172);
          } else {
            displayimage(TokenDimFR, 1271, 892, 32, 172);
          }
        }
      }
    }

    if (WHRtokenavailable == true && WHRtokenclicked == false) {
      displayimage(TokenWHR, 1141, 609, 164, 43);
    }

    if (WHRtokenavailable == true && WHRtokenclicked == true || WHRtokenreturn == true) {
      displayimage(TokenDimWHR, 1141, 609, 164, 43);
    }

    if (WHRticketout == false && WHRticketclicked == false) {
      displayimage(TicketWHR, 1310, 605, 115, 49);
      // The ticket flashes on real time: an orange cover for the first 500 ms of each 1000 ms of
      // millis().
      if (flashingticket == true) {
        if ((millis()-flashingtickettimer)>1000) {
          flashingtickettimer = millis();
        }
        if ((millis()-flashingtickettimer)<500) {
          displayimage(OrangeCover, 1310, 605, 115, 49);
        }
      }
    }

    if (WHRticketout == false && WHRticketclicked == true) {
      displayimage(TicketDimWHR, 1310, 605, 115, 49);
    }
  }

  
  
  /**
   * In manned mode, recomputes Free for every lever from points, circuits, signals and the other
   * levers, then moves each cleared signal's Replacedby steps on as trains pass. The Free work
   * runs in three passes, each of which can only set Free false: per-lever conditions, other
   * levers that must be normal, and conflicts. In unmanned mode it instead clears signals
   * automatically for arriving and departing trains and puts them back as they pass.
   */
  public void Frees ()
  {
    // Check Free status
    
    if (Mannedflag == -1)   // Manned mode
    {
      // Clear out all free flags
      for ( int i=1;i<13     ;i++)
      {
        Free[i][1]=false;
        Free[i][2]=false;
      } 
      
      // Lever 1 at normal is free with points 3 and 9 normal, FB and FC clear, and both 7B and the
      // advance starter cleared. Pulled past 1 it becomes free to return only after
      // Replacedby[1][2]; at position 1 it keeps the false set above.
      if (LeverPosn[1]==0)
      {
        if (Mannedflag==-1 && Points[3]==1 && Points[9]==1 && !TCFC &&  !TCFB && Signal_7B && Signal_AS )
          { Free[1][1]=true;} else { Free[1][1]=false;}
      } else if (LeverPosn[1] > 1)
      {
          if (Mannedflag==-1 && Replacedby[1][2])
            { Free[1][1]=true;} else { Free[1][1]=false;}
      }
 
            
      // Lever 2 offers route 1 with points 3 normal and route 2 with points 3 reverse; both need
      // FB clear, 7B at danger, and points 9 reverse or FD clear or FC occupied. Once pulled, the
      // route matching the points is freed again only after Replacedby[2][2].
      if (LeverPosn[2]==0)
      {
        if (Mannedflag==-1 &&  Points[3]==1 && !TCFB  && (Points[9]==-1  || !TCFD || TCFC ) && !Signal_7B )
          { Free[2][1]=true;} else { Free[2][1]=false;}
        if (Mannedflag==-1 &&  Points[3]==-1 && !TCFB && (Points[9]==-1 || !TCFD || TCFC )  && !Signal_7B  )
          { Free[2][2]=true;} else { Free[2][2]=false;}
      } else if (Mannedflag==-1 && Replacedby[2][2])
      {
        if (Points[3]==1)
          { Free[2][1]=true;} 
        else if (Points[3]==-1)
            { Free[2][2]=true;}
      } else 
      {
        Free[2][1]=false;
        Free[2][2]=false;
      }
      
      // Lever 3 is free at either end whenever FB is clear.
      if (LeverPosn[3]==0)
      {
        if (Mannedflag==-1 && !TCFB)
          { Free[3][1]=true;} else { Free[3][1]=false;}
      } else
      {
        if (Mannedflag==-1 && !TCFB  )
        { Free[3][1]=true;} else { Free[3][1]=false;}
      }
      
      // Lever 4 mirrors lever 2 with the points 3 sense swapped: route 1 with points 3 reverse and
      // FB clear (or FB and FC both occupied), route 2 with points 3 normal and FB clear.
      if (LeverPosn[4] ==0)
      {
        if (Mannedflag==-1 && Points[3]==-1 && ( !TCFB || (TCFB && TCFC )) )
         { Free[4][1]=true;} else { Free[4][1]=false;}
        if (Mannedflag==-1 && Points[3]==1  &&  !TCFB)
          { Free[4][2]=true;} else { Free[4][2]=false;}
      } else if (Mannedflag==-1 && Replacedby[4][2])
      {
        if (Points[3]==-1 )
          { Free[4][1]=true;} 
        else if (Points[3]==1)
            { Free[4][2]=true;}
      } else 
      {
        Free[4][1]=false;
        Free[4][2]=false;
      }
  
      
      // Lever 5 at normal needs acceptance off and BBtimer idle; pulled, it is free only with
      // points 50 normal, signal 53 at danger and the ground frame door shut.
      if (LeverPosn[5]==0)   //  BB accept signal
      {
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0)
          { Free[5][1]=true;} else { Free[5][1]=false;}  
      } else  //Sig 53 release
      {
     
        if (Mannedflag==-1 && Points[50]==1 && !Signal_53 && !SpoonersOpen)
          { Free[5][1]=true;} else { Free[5][1]=false;}
      }
      
      // Lever 6 needs points 8 and 9 reverse and FD and FE clear; once pulled it is freed again by
      // Replacedby[6][2].
      if (LeverPosn[6]==0)
      {
        if (Mannedflag==-1 && Points[8]==-1 && Points[9]==-1 && !TCFD && !TCFE)
          { Free[6][1]=true;} else {Free[6][1]=false;}
      } else
      {
        if (Mannedflag==-1 && Replacedby[6][2])
          {Free[6][1]= true;} else {Free[6][1]=false;}
      }
      
      // Lever 7 route 1 needs points 8 normal and 9 reverse, route 2 points 9 normal, both with FD
      // and FE clear. At position 1 neither branch runs, so the flags stay false.
      if (LeverPosn[7]==0)
      {
        if (Mannedflag==-1 && Points[8]==1   && Points[9]==-1 && !TCFD && !TCFE )
          {Free[7][1] = true;} else {Free[7][1] = false;}
        if (Mannedflag==-1 && Points[9]==1  && !TCFD&& !TCFE )
          {Free[7][2] = true;} else {Free[7][2] = false;}
      } else if (LeverPosn[7] > 1)
      {
        if (Mannedflag==-1 && Replacedby[7][2])
        {
          if (Points[9]==-1)
          {Free[7][1] = true;} else if (Points[9]==1) {Free[7][2] = true;}
        } else
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }          
      }
      
      // Lever 8 gets the same test at both ends: acceptance off, BBtimer idle, FD clear and points
      // 9 reverse.
      if (LeverPosn[8]==0)
      {
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0 && !TCFD && Points[9]==-1)
          {Free[8][1] = true;} else {Free[8][1] = false;}
      } else 
      {
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0 && !TCFD && Points[9]==-1)
          {Free[8][1] = true;} else {Free[8][1] = false;}
      }
      
      // Lever 9 is free at either end whenever FD is clear.
      if (LeverPosn[9]==0)
      {
        if (Mannedflag==-1 && !TCFD  )
          {Free[9][1] = true;} else {Free[9][1] = false;}
      }  else
      {
        if (Mannedflag==-1 && !TCFD  )
        {Free[9][1] = true;} else {Free[9][1] = false;}
      }         
 
 
      // Lever 10 is freed by any of four routes: toward 4A or 4B with points 9 normal and FD and
      // FC clear (or FC, FD and FE all occupied); toward points 8 normal with 9 reverse while
      // lever 5 is normal; or toward points 8 and 9 reverse. The last two also need FD clear,
      // acceptance off and BBtimer idle.
      if (LeverPosn[10] == 0)
      {
        Free[10][1] = false;
        if (Mannedflag==-1 && Points[9]==1 && ((!TCFD && !TCFC) ||(TCFE && TCFD&& TCFC) )  && Signal_4A)
          {Free[10][1] = true;}
        if (Mannedflag==-1 && Points[9]==1 && ((!TCFD && !TCFC) ||(TCFE && TCFD && TCFC)  ) && Signal_4B   )
          {Free[10][1] = true;}
        if (Mannedflag==-1 && LeverPosn[5]==0 &&  Points[8]==1 && Points[9]==-1 && !TCFD && !BBAcceptStatus &&  BBtimer==0 )
        {Free[10][1] = true;}
        if (Mannedflag==-1 && Points[8]==-1 && Points[9]==-1 && !TCFD && !BBAcceptStatus &&  BBtimer==0 )
        {Free[10][1] = true;}
      } else if (Mannedflag==-1 && Replacedby[10][2])
      {
        Free[10][1] = true;
      } else {Free[10][1]=false;}

      // Lever 11 needs FD and FE clear.
      if (LeverPosn[11]==0)
      {
        if (Mannedflag==-1 && !TCFD && !TCFE)
         {Free[11][1] = true;} else {Free[11][1] = false;}
      } else  if (Mannedflag==-1 && Replacedby[11][2])
      {
        Free[11][1] = true;
      } else {Free[11][1]=false;}


      // Lever 12 follows the route lever 10 has cleared: 10A with FE clear, 10B also with FA
      // clear, 10C also with WB and WC clear.
      if (LeverPosn[12]==0)
      {
        Free[12][1]=false;
        if (Mannedflag==-1 && !TCFE && Signal_10A )
          {Free[12][1] = true;}
        if (Mannedflag==-1 && !TCFE && !TCFA && Signal_10B )
          {Free[12][1] = true;}
        if (Mannedflag==-1 && !TCFE && !TCWB && !TCWC && Signal_10C)
          {Free[12][1] = true;}
      } else  if (Mannedflag==-1 && Replacedby[12][2])
      {
        Free[12][1] = true;
      } else {Free[12][1]=false;}

      // CHeck Reversers
      if ((LeverPosn[2]!= 0)||(LeverPosn[3]!=0)||(LeverPosn[4]!=0)||(LeverPosn[9]!=0)||(LeverPosn[10]!=0)||(LeverPosn[11]!=0)||(LeverPosn[12]!=0))
        Free[1][1] = false;
      // Second pass: a lever also loses Free whenever one of the levers listed for it is not where
      // it must be. For example lever 6 needs lever 8 fully reversed and 10 and 11 normal, and
      // lever 8 needs lever 9 fully reversed and 6, 7, 10, 11 and 12 normal.
      if (LeverPosn[1] != 0)
      {
        Free[2][1] = false;
        Free[2][2] = false;
      }
      if (LeverPosn[1]!=0 ||LeverPosn[2]!=0 || LeverPosn[4]!=0 )
        Free[3][1] = false;
      if (LeverPosn[1]!=0 )
      {
        Free[4][1] = false;
        Free[4][2] = false;
      }
      if ((LeverPosn[8] != 4)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0))
        Free[6][1]= false;
      if ((LeverPosn[8] != 0)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
      {
        Free[7][1]= false;
        Free[7][2]= false;
      }
      if ((LeverPosn[6] != 0)||(LeverPosn[7] != 0)|| (LeverPosn[9] != 4)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
        Free[8][1] = false;

      if ((LeverPosn[1] != 0)||(LeverPosn[7] != 0)|| (LeverPosn[8] != 0)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
        Free[9][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[6] != 0)|| (LeverPosn[7] != 0))
        Free[10][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[6] != 0)|| (LeverPosn[7] != 0)|| (LeverPosn[12] != 0))
        Free[11][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[7] != 0)|| (LeverPosn[8] != 0)|| (LeverPosn[11] != 0))
        Free[12][1]= false;
      //  Conflicts
      if (LeverPosn[1] > 0)
      {
        // 1 Conflicts
        if (LeverPosn[2]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[3]<2)
          Free[3][1] = false;
        if (LeverPosn[4]<2)
        {
          Free[4][1] = false;
          Free[4][2] = false;
        }
        if (LeverPosn[9]<2)
          Free[9][1] = false;
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
         if (LeverPosn[12]<2)
          Free[12][1] = false;
      }
      // Third pass: once a lever has left normal, each conflicting lever still at 0 or 1 is
      // locked, while one already at 2 or more keeps its state so it can finish its stroke. Paired
      // tests, such as levers 3 and 4 for lever 2, lock only when both are below 2.
      if (LeverPosn[2] > 0)
      {
        if (LeverPosn[1] < 2)
          Free[1][1] = false;
        if (LeverPosn[3]<2 && LeverPosn[4]<2)
        {
          Free[4][1] = false;
          Free[4][2] = false;
        }
        if (LeverPosn[9]<2 && LeverPosn[10]<2)
        Free[10][1] = false;
        if (LeverPosn[9]<2 && LeverPosn[12]<2)
        Free[12][1] = false;
      Free[3][1] = false;
      }
      if (LeverPosn[3] > 0) 
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
      }
      if (LeverPosn[4] >0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[3]<2 && LeverPosn[2]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        Free[3][1] = false;
      }
      
      if (LeverPosn[5] >0)
      {
        if (LeverPosn[10]<2 && LeverPosn[8]<2 && LeverPosn[9] == 4)
          Free[10][1] = false;
        if (LeverPosn[12]<2 && LeverPosn[9] == 4)
          Free[12][1] = false;
      }
      // Lever 6 below 2 is locked unless lever 8 is at 2 or more; at 2 or more it locks levers 10
      // and 11 below 2.
      if ( LeverPosn[6]<2)
      {
        if (LeverPosn[8]<2) 
          Free[6][1] = false;
      } else
      {
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
      }
      
      if (LeverPosn[7] > 0)
      {
        if (LeverPosn[8]<2)
          Free[8][1] = false;
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
        if (LeverPosn[12]<2)
          Free[12][1] = false;
        Free[9][1] = false;
      }
      // Lever 8 below 2 is locked while lever 9 is below 2; at 2 or more it locks levers 7 and 12
      // below 2.
      if (LeverPosn[8] < 2)
      {
        if (LeverPosn[9]<2)
          Free[8][1] = false;
      } else
      {
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[12]<2)
          Free[12][1] = false;
      }
      if (LeverPosn[9] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
      }
      if (LeverPosn[10] > 0 )
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[2]<2 && LeverPosn[9]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[5]<2 && LeverPosn[8]<2 && LeverPosn[9] == 4)
          Free[5][1] = false;
        if (LeverPosn[6]<2)
          Free[6][1] = false;
        if (LeverPosn[7]<2)
        {     
          Free[7][1] = false;
          Free[7][2] = false;
        }
        Free[8][1] = false;
        Free[9][1] = false;
      }
      if (LeverPosn[11] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[6]<2)
          Free[6][1] = false;
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[12]<2)
          Free[12][1] = false;
        Free[8][1] = false;
        Free[9][1] = false;
      }
      if (LeverPosn[12] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[2]<2 && LeverPosn[9]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[5]<2 && LeverPosn[9] == 4)    //accp sig
          Free[5][1] = false;
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[8]<2)
          Free[8][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
         Free[9][1] = false;
      }

      // Replace signals as trains pass them
      if (Signal_1 )                     
      {
        // With signal 1 cleared, [1][1] marks the train on FB or the approach timeout at position
        // 2; [1][3] marks FB and FC both occupied; [1][0] follows once FA or FB clears, and
        // LeverChange with levertime makes Lights put the signal back after leverdelay. Then, with
        // the lever still past 1, [1][2] needs [1][0] and [1][3] (or the timeout) and frees the
        // lever to be restored.
        if (TCFB || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] ))
          { Replacedby[1][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[1][3]=true;}
        if (Replacedby[1][1] && (!TCFA || !TCFB))
        {
          Replacedby[1][0]=true;
          LeverChange[1]=true;
          levertime[1]=etime;
        }
      } 
      else if (LeverPosn[1]>1) 
      {
          if (Replacedby[1][1] && (!TCFA || !TCFB))
          {
            Replacedby[1][0]=true;
            LeverChange[1]=true;  
            levertime[1]=etime;
          }  
       if (TCFB && TCFC)
          { Replacedby[1][3]=true;}
       if ((Replacedby[1][0] || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] )) &&
              (Replacedby[1][3] || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] )) )
          {
            Replacedby[1][2]=true;
            LeverChange[1]=true;
            levertime[1]=etime;
          }
      }
       
      if (Signal_2A)                                    // Signal 2A
      {
        if (TCFB || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] ))
          { Replacedby[2][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
        if (Replacedby[2][1] && (!TCFA || !TCFB))
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      } 
      else if (LeverPosn[2]>1 && !Signal_2B) 
      {
         // This branch runs for 2A only while 2B is not cleared, since both signals share lever
         // 2's Replacedby row.
         if (Replacedby[2][1] && (!TCFA || !TCFB))
         {
            Replacedby[2][0]=true;
            LeverChange[2]=true;  
            levertime[2]=etime;
         }  
       if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
       if ((Replacedby[2][0] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) &&
              (Replacedby[2][3] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) )
        {
          Replacedby[2][2]=true;
          LeverChange[2]=true;      //  Change Flag
          levertime[2]=etime;
        }
      }

      if (Signal_2B)                                     //signal 2B
      {
        // Signal 2B ignores FB occupation while levers 3 and 4 are both fully reversed, and it is
        // replaced as soon as FB clears.
        if ((TCFB && !(LeverPosn[4]==4 && LeverPosn[3]==4)) || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] ))
          { Replacedby[2][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
       if (Replacedby[2][1] && !TCFB)
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      }
      else if (LeverPosn[2]>1 && !Signal_2A) 
      {
        if (Replacedby[2][1] && !TCFB)
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;  
          levertime[2]=etime;
        }  
       if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
      if ((Replacedby[2][0] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) &&
              (Replacedby[2][3] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) )
        { 
          Replacedby[2][2]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      }
      
      if (Signal_4A || Signal_4B)                            //Signal_4
      {
        // Signal 4 ignores FB while levers 2 and 3 are both fully reversed, and is replaced once
        // FB or FC clears.
        if ((TCFB && !(LeverPosn[2]==4 && LeverPosn[3]==4)) || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] ))
          { Replacedby[4][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[4][3]=true;}
        if (Replacedby[4][1] && (!TCFC || !TCFB))
        {
          Replacedby[4][0]=true;
          LeverChange[4]=true;
          levertime[4]=etime;
        }
      }
      else if (LeverPosn[4]>1) 
      {
         if (Replacedby[4][1] && (!TCFC || !TCFB))
          {
            Replacedby[4][0]=true;
            LeverChange[4]=true;  
            levertime[4]=etime;
          }  
       if (TCFB && TCFC)
          { Replacedby[4][3]=true;}
       if ((Replacedby[4][0] || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] )) &&
              (Replacedby[4][3] || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] )) )
          { 
          Replacedby[4][2]=true;
          LeverChange[4]=true;
          levertime[4]=etime;
        }
      }

      if (Signal_6)                        //Signal 6
      {
        // Signal 6 watches FD and FE and is replaced when FD clears.
        if (TCFD || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] ))
          { Replacedby[6][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[6][3]=true;}
        if (Replacedby[6][1] && !TCFD)
        {
          Replacedby[6][0]=true;
          LeverChange[6]=true;
          levertime[6]=etime;
        }
      }
      else if (LeverPosn[6]>1) 
      {
         if (Replacedby[6][1] && !TCFD)
         {
            Replacedby[6][0]=true;
            LeverChange[6]=true;  
            levertime[6]=etime;
         }  
       if (TCFD && TCFE)
          { Replacedby[6][3]=true;}
        if ((Replacedby[6][0] || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] )) &&
                (Replacedby[6][3] || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] )) )
        {
          Replacedby[6][2]=true;
          LeverChange[6]=true;
          levertime[6]=etime;
        }
      }
     
      if (Signal_7A)                              //signal 7A
      {
 
       // 7A is replaced once WC or FD clears and 7B once FC or FD clears; both share Replacedby
       // row 7, and each branch below runs only while the other signal is not cleared.
       if (TCFD || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] ))
          { Replacedby[7][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
       if (Replacedby[7][1] && (!TCWC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }
      else if (LeverPosn[7]>1 && !Signal_7B) 
      {
        if (Replacedby[7][1] && (!TCWC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;  
          levertime[7]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
      if ((Replacedby[7][0] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) &&
              (Replacedby[7][3] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) )
        {
          Replacedby[7][2]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }

  
      if (Signal_7B)                            //signal 7B
      { 
        if (TCFD || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] ))
          { Replacedby[7][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[7][3]=true;}        
        if (Replacedby[7][1] && (!TCFC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }
      else if (LeverPosn[7]>1 && !Signal_7A) 
      {
        if (Replacedby[7][1] && (!TCFC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;  
          levertime[7]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
      if ((Replacedby[7][0] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) &&
              (Replacedby[7][3] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) )
        {
          Replacedby[7][2]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }

      if (Signal_10A || Signal_10B || Signal_10C || Signal_10D)       //signal 10
      {
        // Signal 10's four routes watch FD and FE and are replaced once either clears.
        if (TCFD || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] ))
          { Replacedby[10][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[10][3]=true;}
        if (Replacedby[10][1] && (!TCFD || !TCFE))
        {
          Replacedby[10][0]=true;
          LeverChange[10]=true;
          levertime[10]=etime;
        }
      }
      else if (LeverPosn[10]>1) 
      {
        if (Replacedby[10][1] && (!TCFD || !TCFE))
        {
          Replacedby[10][0]=true;
          LeverChange[10]=true;  
          levertime[10]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[10][3]=true;}
       if ((Replacedby[10][0] || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] )) &&
              (Replacedby[10][3] || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] )) )
        {
          Replacedby[10][2]=true;
          LeverChange[10]=true;
          levertime[10]=etime;
        }
      }

      if (Signal_11)                                //signal 11
      {
        // Signals 11 and 12 are replaced as soon as BQ is occupied, without waiting for a circuit
        // to clear.
        if (TCBQ || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] ))
          { Replacedby[11][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[11][3]=true;}
        if (Replacedby[11][1])
        {
          Replacedby[11][0]=true;
          LeverChange[11]=true;
          levertime[11]=etime;
        }
      }
      else if (LeverPosn[11]>1) 
      {
       if (TCBQ)
        { Replacedby[11][1]=true;}
        if (Replacedby[11][1])
        {
          Replacedby[11][0]=true;
          LeverChange[11]=true;  
          levertime[11]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[11][3]=true;}
       if ((Replacedby[11][0] || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] )) &&
              (Replacedby[11][3] || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] )) )
        {
          Replacedby[11][2]=true;
          LeverChange[11]=true;
          levertime[11]=etime;
        }
      }

      if (Signal_12A ||Signal_12B || Signal_12C )    //signal 12
      {
        if (TCBQ || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] ))
          { Replacedby[12][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[12][3]=true;}
        if (Replacedby[12][1])
        {
          Replacedby[12][0]=true;
          LeverChange[12]=true;
          levertime[12]=etime;
        }
      }
      else if (LeverPosn[12]>1) 
      {
        if (TCBQ)
        { Replacedby[12][1]=true;}
        if (Replacedby[12][1])
        {
          Replacedby[12][0]=true;
          LeverChange[12]=true;  
          levertime[12]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[12][3]=true;}
       if ((Replacedby[12][0] || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] )) &&
              (Replacedby[12][3] || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] )) )
        {
          Replacedby[12][2]=true;
          LeverChange[12]=true;
          levertime[12]=etime;
        }
      }
        
      if (Signal_AS && TCBQ)       // Advance Starter once TCBQ is occupied
        AdvanceStarter();
    } else
    {
      // Unmanned sequencing
      if (TCAQ && UnManFRTimer==0 && !TCFE && !TCFD)
      {
        // A train on AQ with FD and FE clear starts one arrival sequence: signal 11 clears, 4B
        // clears with points 3 and 9 normal and FA and FB clear, then 10B with FD and FC clear
        // after 4B, or 10C with points 9 reverse and WB and WC clear. UnManFRTimer marks the
        // sequence so it does not restart while running.
        Signal_11=true;
        Signal_4A=false;
        if (Points[3]==1 && Points[9]==1 &&!TCFA && !TCFB )
          Signal_4B=true;
        if (Points[9]==1 && !TCFD && !TCFC  && Signal_4B  )
          Signal_10B=true;
        if (Points[9]==-1 && !TCFD && !TCWB && !TCWC)
          Signal_10C=true;
          
        Replacedby[4][0]=false;                //clear replaced info
        Replacedby[4][1]=false;
        Replacedby[4][2]=false;
        Replacedby[4][3]=false;
        Replacedby[4][4]=false;
        Replacedby[10][0]=false;
        Replacedby[10][1]=false;
        Replacedby[10][2]=false;
        Replacedby[10][3]=false;
        Replacedby[10][4]=false;
        Replacedby[11][0]=false;
        Replacedby[11][1]=false;
        Replacedby[11][2]=false;
        Replacedby[11][3]=false;
        Replacedby[11][4]=false;
        UnManFRTimer=etime;
      }      
      // Once AQ clears, each signal goes back as the train passes, as in manned replacement; the
      // sequence ends when all four are at danger, or after 210 s of etime when all are forced
      // back.
      if (!TCAQ && UnManFRTimer>0)
      {
        // Replace signals as trains pass them
        if (Signal_4B)
        {
          if (TCFB)
            { Replacedby[4][1]=true;}
          if (Replacedby[4][1]  && (!TCFC || !TCFB))
          {
            Signal_4B=false;
          }
        }  
        if (Signal_10B || Signal_10C)
        {
          if (TCFD)
            { Replacedby[10][1]=true;}
          if (Replacedby[10][1] && (!TCFD || !TCFE))
          {
            Signal_10B=false;
            Signal_10C=false;
          }
        }
        if (Signal_11)
        {
          if (TCBQ)
            Signal_11=false;
        }
        // All finished
        if (!Signal_11 && !Signal_10B && !Signal_10C && !Signal_4B)
          UnManFRTimer=0;      
        // Time out and put everything back
        if (etime>UnManFRTimer+210)
        {
          Signal_4A=false;
          Signal_4B=false;
          Signal_10B=false;
          Signal_10C=false;
          Signal_11=false;
        UnManFRTimer=0;      
        }
      }
      
      

      // A waiting WHR train with WB and WC clear gets acceptance at once. Once it is no longer
      // waiting and 170 s have passed since acceptance, plus 20 s for each step of fast forward
      // above 1 (350 s at fastforward 10), the crossing is set to BBOperating 1.
      if (WHRWaiting && UnManWHRTimer==0  && !TCWB && !TCWC)
          {
            BBAcceptStatus=true;
            UnManWHRTimer=etime;
          }

    if (!WHRWaiting && UnManWHRTimer>0 && etime>UnManWHRTimer+170+(fastforward-1)*20 )
    {
        UnManWHRTimer=0;
        BBOperating=1;
        BBOperatingChange=true;
    }
     
   // While the advance starter is cleared, a departure sequence clears 7B (points 9 normal) or 7A
   // (points 9 reverse) with FD and FE clear, then signal 1 and the banner when points 3 are
   // normal, FB and FC clear and 7B cleared.
   if (Signal_AS && UnManFRTimer2==0 )
    {
        if (Points[9]==1 && !TCFD && !TCFE )
          Signal_7B=true;
        if (Points[9]==-1 && !TCFD  && !TCFE)
          Signal_7A=true;
        if (Points[3]==1 && !TCFB && !TCFC && Signal_7B )
          {
            Signal_1=true;
            Signal_Banner=true;
          }
      Replacedby[1][0]=false;                //clear replaced info
      Replacedby[1][1]=false;
      Replacedby[1][2]=false;
      Replacedby[1][3]=false;
      Replacedby[1][4]=false;
      Replacedby[7][0]=false;
      Replacedby[7][1]=false;
      Replacedby[7][2]=false;
      Replacedby[7][3]=false;
      Replacedby[7][4]=false;
      UnManFRTimer2=etime;
  }      
  // Departure signals go back as the train passes them; the sequence ends when 7A, 7B, signal 1
  // and the advance starter are all at danger.
  if (UnManFRTimer2>0)
  {
    // Replace signals as trains pass them
    if (Signal_1)
    {
      if (TCFB)
        { Replacedby[1][1]=true;}
      if (Replacedby[1][1]  && (!TCFA || !TCFB))
      {
        Signal_1=false;
        Signal_Banner=false;
      }
    }  
    if (Signal_7A )
    {
      if (TCFD)
        { Replacedby[7][1]=true;}
      if (Replacedby[7][1] && (!TCWC || !TCFD))
      {
        Signal_7A=false;
      }
    }
    if (Signal_7B )
    {
      if (TCFD)
        { Replacedby[7][1]=true;}
      if (Replacedby[7][1] && (!TCFC || !TCFD))
      {
        Signal_7B=false;
      }
    }
    
    if (Signal_AS && TCBQ)       // Advance Starter once TCBQ is occupied
      AdvanceStarter();

    // All finished
    if (!Signal_7A && !Signal_7B && !Signal_1 && !Signal_AS )
    UnManFRTimer2=0;      
  }

    }

  }    // end Free calc    
  
  /**
   * Turns lever positions into lamps and signal flags. In manned mode or during a lamp test a
   * lever's lamps change only once leverdelay has passed since levertime, or at once for a
   * replacement not yet handled. Clearing a signal also clears signals that read through it, and
   * putting one back takes them back too. In unmanned mode the lamps just follow the automatic
   * signals through the UMSignal latches.
   */
  public void Lights() {
    if(Mannedflag == -1 || AllLampsOff || AllLampsOn){
  
      for (int lever=1; lever<13; lever++){  // 12 levers
        // LEVERS 1, 7, 12 ====================
        if ((lever == 1||lever == 7||lever == 12)&&(LeverChange[lever]||LightsUpdate) && ((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff||(Replacedby[lever][0]&&!Replacedby[lever][4]))) {
          // [4] records that this replacement has been handled, so the replacement test above
          // stops matching on later frames.
          if (Replacedby[lever][0]) Replacedby[lever][4]=true;
          
          // (STOP) Red lamp
          if (((LeverPosn[lever] < 4 || AllSignalsOn || AllLampsOn) && !AllLampsOff) || Replacedby[lever][0]) {
            // Red when the lever is short of 4, when all signals are forced on or lamps tested, or
            // when replaced; AllLampsOff blocks all but the replacement. Putting 7 back also takes
            // back signal 1 and the banner, and putting 12 back clears all three of its routes.
            Lamp[lever][4] = true;
            if (lever == 1) Signal_1 = false;
            if (lever == 1) Signal_Banner = false;
            if (lever == 7){ 
              Signal_7B = false;
              Signal_7A = false;
              if (Signal_1) {
                Signal_1 = false;
                Lamp[1][3] = false;
                Lamp[1][4] = true;
              }
              if (Signal_Banner) {
                Signal_Banner = false;
              }
            }  
            if (lever == 12){ 
              Signal_12A = false;
              Signal_12B = false;
              Signal_12C = false;
            }
          }
          // (GO) Green lamp
          if (((LeverPosn[lever] < 4 || AllSignalsOn || AllLampsOff) && !AllLampsOn) || Replacedby[lever][0]) Lamp[lever][3] = false;
          else if (LeverPosn[lever] == 4 && !AllSignalsOn && !AllLampsOn && !AllLampsOff && !Replacedby[lever][0]) { 
            // Green only at position 4 with no test, no forced danger and no replacement. Lever 7
            // clears 7B with points 9 normal or 7A with 8 normal and 9 reverse, and also clears
            // signal 1 if lever 1 is already fully reversed; lever 12 takes whichever route lever
            // 10 has cleared.
            Lamp[lever][3] = true;
            if (lever == 1) Signal_1 = true;
            if (lever == 1) Signal_Banner = true;
              if (lever == 7) {
                if (Points[9] == 1) Signal_7B = true;
                if (Points[8] == 1 && Points[9] ==-1) Signal_7A = true;
                if (!Signal_1 && LeverPosn[1] == 4 && !Replacedby[1][0] && Signal_7B) {
                  Signal_1 = true;
                  Lamp[1][4] = false;
                  Lamp[1][3] = true;
                }  
              if (!Signal_Banner && LeverPosn[1] == 4 && !Replacedby[1][0] && Signal_7B) {
                Signal_Banner = true;
              }
            }
            if (lever == 12){ 
              if (Signal_10A) Signal_12A = true;
              if (Signal_10B) Signal_12B = true;
              if (Signal_10C) Signal_12C = true;
            }
          }
          if ((LeverPosn[lever] == 4 && !AllSignalsOn || AllLampsOff) && !AllLampsOn && !Replacedby[lever][0]) {
            Lamp[lever][4] = false;
          }
          // LeverChange is cleared only inside this branch, so a change waits here each frame
          // until its delay has passed.
          LeverChange[lever] = false;
        }
        
        // LEVERS 2, 4, 6, 10, 11 ===================
        if ((lever == 2||lever == 4||lever == 6||lever == 10||lever == 11)&&(LeverChange[lever]||LightsUpdate) && ((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff||(Replacedby[lever][0]&&!Replacedby[lever][4]))) {
          // Levers 2, 4, 6, 10 and 11 follow the same pattern, except that green is also blocked
          // by Replacedby[lever][1], so a signal a train has reached stays red until the lever
          // goes back to normal.
          if (Replacedby[lever][0]) Replacedby[lever][4]=true;
          // (STOP) Red lamp
          if (((LeverPosn[lever] < 4 || AllSignalsOn || AllLampsOn) && !AllLampsOff) || Replacedby[lever][0]) {
            Lamp[lever][4] = true;
            if (lever == 2) {
              Signal_2A = false;
              Signal_2B = false;
            }
            if (lever == 4) {
              Signal_4A = false;
              Signal_4B = false;
              if (Signal_10A) {
                Signal_10A = false;
                Lamp[10][3] = false;
                Lamp[10][4] = true;
              }
              if (Signal_10B) {
                Signal_10B = false;
                Lamp[10][3] = false;
                Lamp[10][4] = true;
              }
              if (Signal_12A) {
                Signal_12A = false;
                Lamp[12][3] = false;
                Lamp[12][4] = true;
              }
              if (Signal_12B) {
                Signal_12B = false;
                Lamp[12][3] = false;
                Lamp[12][4] = true;
              }
            }
            if (lever == 6) {
              Signal_6 = false;
            }
            if (lever == 10){ 
              Signal_10A = false;
              Signal_10B = false;
              Signal_10C = false;
              Signal_10D = false;
              if (Signal_12A){ 
                Signal_12A = false;
                Lamp[12][3] = false;
                Lamp[12][4] = true;
              }
              if (Signal_12B) {
                Signal_12B = false;
                Lamp[12][3] = false;
                Lamp[12][4] = true;
              }
              if (Signal_12C) {
                Signal_12C = false;
                Lamp[12][3] = false;
                Lamp[12][4] = true;
              }
            }  
            if (lever == 11){
              Signal_11 = false;
            }
          }
          // (GO) Green lamp
          if (((LeverPosn[lever] < 4 || AllSignalsOn || AllLampsOff) && !AllLampsOn) || Replacedby[lever][0]) Lamp[lever][3] = false;
          else if (LeverPosn[lever] == 4 && !AllSignalsOn && !AllLampsOn && !AllLampsOff && !Replacedby[lever][0] && !Replacedby[lever][1]) { 
            Lamp[lever][3] = true;
            if (lever == 2) {
              // Lever 2 clears 2A with points 3 normal and 2B otherwise; lever 4 clears 4A with
              // points 3 reverse and 4B otherwise.
              if (Points[3] == 1) {
                Signal_2A = true;
                Signal_2B = false;
              }
              else {
                Signal_2B = true;
                Signal_2A = false;
              }
            }
            if (lever == 4) {
              if (Points[3] == -1) {
                Signal_4A = true;
                Signal_4B = false;
              }
              else {
                Signal_4B = true;
                Signal_4A = false;
              }
              // Clearing 4 also clears 10A or 10B if lever 10 is already fully reversed with
              // points 9 normal, and then 12A or 12B if lever 12 is, so signals pulled in any
              // order end cleared together.
              if (!Signal_10A && LeverPosn[10] == 4 && !Replacedby[10][0] && Points[9] == 1 && Signal_4A) {
                Signal_10A = true;
                Lamp[10][4] = false;
                Lamp[10][3] = true;
              }
              if (!Signal_10B && LeverPosn[10] == 4 && !Replacedby[10][0] && Points[9] == 1 && Signal_4B) {
                Signal_10B = true;
                Lamp[10][4] = false;
                Lamp[10][3] = true;
              }
              if (!Signal_12A && LeverPosn[12] == 4 && !Replacedby[12][0] && Signal_10A) {
                Signal_12A = true;
                Lamp[12][4] = false;
                Lamp[12][3] = true;
              }
              if (!Signal_12B && LeverPosn[12] == 4 && !Replacedby[12][0] && Signal_10B) {
                Signal_12B = true;
                Lamp[12][4] = false;
                Lamp[12][3] = true;
              }
            }
            if (lever == 6) {
              Signal_6 = true;
            }
            if (lever == 10){ 
              if (Points[9] == 1 && Signal_4A) Signal_10A = true;
              if (Points[9] == 1 && Signal_4B) Signal_10B = true;
              // 10C needs lever 5 normal; 10D needs points 8 and 9 reverse.
              if (LeverPosn[5] == 0 && Points[8] == 1 && Points[9] ==-1) Signal_10C = true;
              if (Points[8] == -1 && Points[9] == -1) Signal_10D = true;
              if (!Signal_12A && LeverPosn[12] == 4 && !Replacedby[12][0] && Signal_10A) {
                Signal_12A = true;
                Lamp[12][4] = false;
                Lamp[12][3] = true;
              }
              if (!Signal_12B && LeverPosn[12] == 4 && !Replacedby[12][0] && Signal_10B) {
                Signal_12B = true;
                Lamp[12][4] = false;
                Lamp[12][3] = true;
              }
              if (!Signal_12C && LeverPosn[12] == 4 && !Replacedby[12][0] && Signal_10C) {
                Signal_12C = true;
                Lamp[12][4] = false;
                Lamp[12][3] = true;
              }
            }  
            if (lever == 11){
              Signal_11 = true;
            }
          }
          if ((LeverPosn[lever] == 4 && !AllSignalsOn || AllLampsOff) && !AllLampsOn && !Replacedby[lever][0] && !Replacedby[lever][1]) {
            Lamp[lever][4] = false;
          }
          LeverChange[lever] = false;
        }
        // LEVER 3,8,9 ==================================
        if(lever == 3||lever == 8||lever == 9) {
          // Points levers set Points themselves: once the delay has passed, normal gives 1 with
          // the green lamp and reversed gives -1 with the red. During the delay, a lever that has
          // reached the end its points do not show sets them to 0 and blanks both lamps until the
          // delay ends.
          if((LeverChange[lever]||LightsUpdate)) {
            if (((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff)) { 
              // turn lights ON
              // GREEN
              if ((LeverPosn[lever] == 0 || AllSignalsOn || AllLampsOn) && !AllLampsOff) Lamp[lever][3] = true;
              // turn lights OFF
              // RED
              if ((LeverPosn[lever] == 0 || AllSignalsOn || AllLampsOff) && !AllLampsOn) {
                Lamp[lever][4] = false;
                if (LeverPosn[lever] == 0) Points[lever] = 1;
              }
              // RED on, GREEN off
              if (LeverPosn[lever] == 4 &&(!AllSignalsOn || AllLampsOn) && !AllLampsOff) Lamp[lever][4] = true;
              if (LeverPosn[lever] == 4 && (!AllSignalsOn || AllLampsOff) && !AllLampsOn) {
                Lamp[lever][3] = false;
                if (LeverPosn[lever] == 4) Points[lever] = -1;
              }
              // Reset Flag
              LeverChange[lever] = false;
              if (Points[lever] != 0) LampsOut[lever] = false;
              
              if (LampsOut[lever]) {
                Lamp[lever][3] = false;
                Lamp[lever][4] = false;
              }
            }
            else {
              // We are between Green/Red so turn lights OFF if points have been released
              if (!LampsOut[lever]) {
                if ((LeverPosn[lever] == 0 && Points[lever] == -1) || (LeverPosn[lever] == 4 && Points[lever] == 1)) {
                  LampsOut[lever] = true;
                  Points[lever] = 0;
                }
                if (LampsOut[lever]) {
                  Lamp[lever][3] = false;
                  Lamp[lever][4] = false;
                }
              }
            }
          }
        }
        // LEVER 5 SPOONERS GATES ==================================
        if (lever == 5) {
          // Spooners lever   
          if ((LeverChange[lever]||LightsUpdate||SpoonersDoorChange) && ((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff||(SpoonersDoorChange))) { 
            // Lever 5 at 4 sets SP_release. Put back below 3 with the door shut, release ends, 51B
            // and 52 clear and 51A and 53 go to danger. Released with the door shut, both lamps
            // light and all four ground frame signals are held at danger; with the door open only
            // the red lamp shows.
            if (!SP_release && LeverPosn[lever] == 4) SP_release = true;
            // If Spooners not open and lever repositioned while SP_release then take signals back
            if (SP_release && LeverPosn[lever] < 3 && !SpoonersOpen) {
              SP_release = false;
              Signal_51A = false;
              Signal_51B = true;
              Signal_53 = false;
              Signal_52 = true;
            }
            if (!SP_release) {
              Lamp[lever][3] = true;
              Lamp[lever][4] = false;
            }
            else if (SP_release && !SpoonersOpen) {
              Lamp[lever][3] = true;
              Lamp[lever][4] = true;
              Signal_51A = false;
              Signal_51B = false;
              Signal_53 = false;
              Signal_52 = false;
            }
            else if (SP_release && SpoonersOpen) {
              Lamp[lever][3] = false;
              Lamp[lever][4] = true;
            }
            if (AllLampsOn) {
              Lamp[lever][3] = true;
              Lamp[lever][4] = true;
            }
            if (AllLampsOff) {
              Lamp[lever][3] = false;
              Lamp[lever][4] = false;
            }
            LeverChange[lever] = false;
          }
          // SpoonersDoorChange is consumed here whether or not the block above ran.
          if (SpoonersDoorChange) SpoonersDoorChange = false;
        }       
        
      }
  
      for (int lever=1; lever<13; lever++) {  
        // LEVERS 1 - 12 FREE STICKS ==================================
        if ((Free[lever][1] || AllLampsOn) && !AllLampsOff) {
          // Free lamps copy Free every frame; AllLampsOn forces them on and AllLampsOff off, and
          // with both set they are left as they were.
          Lamp[lever][1] = true;
        }
          if ((!Free[lever][1] || AllLampsOff) && !AllLampsOn) {
          Lamp[lever][1] = false;
        }
        if ((Free[lever][2] || AllLampsOn) && !AllLampsOff) {
          Lamp[lever][2] = true;
        }
         if ((!Free[lever][2] || AllLampsOff) && !AllLampsOn) {
           Lamp[lever][2] = false;
        }
      } 
      
      if (Spooners) {
        // A second release path: lever 5 past 2 with its delay passed sets SP_release, and back at
        // 2 or less removes it, without the door test used above.
        if (!SP_release && LeverPosn[5] > 2 && etime>levertime[5]+leverdelay[5]) {
          SP_release = true;
          Signal_51A = false;
          Signal_51B = false;
          Signal_53 = false;
          Signal_52 = false;
        }
        else {
          if (SP_release && LeverPosn[5] <= 2) {
            SP_release = false;
            Signal_51A = false;
            Signal_51B = true;
            Signal_53 = false;
            Signal_52 = true;
          }
        }
        // Points 50, set to 0 by the ground frame tap, take their new end once Points50delay has
        // passed since Points50time.
        if (Points50Change && (Points50time > 0 && etime>Points50time+Points50delay)) {
          if (Points50To == 1) Points[50] = 1;
          if (Points50To == -1) Points[50] = -1;
          Points50Change = false;
          Points50time = 0.0f;
          Points50To = 0; 
        }
      } 
    }
    else {   
      // Each signal group sets its green lamp once when it clears and its red lamp once when it
      // goes back, using its UMSignal latch so the lamps are not rewritten every frame.
      if (Signal_11) {
        if (UMSignal_11 == 0) {
          Lamp[11][3] = true;
          Lamp[11][4] = false;
          UMSignal_11 = -1;
        }
      }
      else {
        if (UMSignal_11 == -1 || UMSignal_11 == 1) {
          Lamp[11][3] = false;
          Lamp[11][4] = true;
          UMSignal_11 = 0;
        }
      } 
      if (Signal_10B || Signal_10C) {
        if (UMSignal_10 == 0) {
          Lamp[10][3] = true;
          Lamp[10][4] = false;
          UMSignal_10 = -1;
        }
      }
      else {
        if (UMSignal_10 == -1 || UMSignal_10 == 1) {
          Lamp[10][3] = false;
          Lamp[10][4] = true;
          UMSignal_10 = 0;
        }
      } 
      if (Signal_7B || Signal_7A) {
        if (UMSignal_7 == 0) {
          Lamp[7][3] = true;
          Lamp[7][4] = false;
          UMSignal_7 = -1;
        }
      }
      else {
        if (UMSignal_7 == -1 || UMSignal_7 == 1) {
          Lamp[7][3] = false;
          Lamp[7][4] = true;
          UMSignal_7 = 0;
        }
      } 
      if (Signal_4B) {
        if (UMSignal_4 == 0) {
          Lamp[4][3] = true;
          Lamp[4][4] = false;
          UMSignal_4 = -1;
        }
      }
      else {
        if (UMSignal_4 == -1 || UMSignal_4 == 1) {
          Lamp[4][3] = false;
          Lamp[4][4] = true;
          UMSignal_4 = 0;
        }
      }
      if (Signal_1) {
        if (UMSignal_1 == 0) {
          Lamp[1][3] = true;
          Lamp[1][4] = false;
          UMSignal_1 = -1;
        }
      }
      else {
        if (UMSignal_1 == -1 || UMSignal_1 == 1) {
          Lamp[1][3] = false;
          Lamp[1][4] = true;
          UMSignal_1 = 0;
        }
      } 
      if (Signal_2A || Signal_2B) {
        if (UMSignal_2 == 0) {
          Lamp[2][3] = true;
          Lamp[2][4] = false;
          UMSignal_2 = -1;
        }
      }
      else {
        if (UMSignal_2 == -1 || UMSignal_2 == 1) {
          Lamp[2][3] = false;
          Lamp[2][4] = true;
          UMSignal_2 = 0;
        }
      } 
      if (Signal_6) {
        if (UMSignal_6 == 0) {
          Lamp[6][3] = true;
          Lamp[6][4] = false;
          UMSignal_6 = -1;
        }
      }
      else {
        if (UMSignal_6 == -1 || UMSignal_6 == 1) {
          Lamp[6][3] = false;
          Lamp[6][4] = true;
          UMSignal_6 = 0;
        }
      }
      if (Signal_12A || Signal_12B || Signal_12C) {
        if (UMSignal_12 == 0) {
          Lamp[12][3] = true;
          Lamp[12][4] = false;
          UMSignal_12 = -1;
        }
      }
      else {
        if (UMSignal_12 == -1 || UMSignal_12 == 1) {
          Lamp[12][3] = false;
          Lamp[12][4] = true;
          UMSignal_12 = 0;
        }
      }
      // In unmanned mode the points lever lamps follow the lever alone: green below 4, red at 4.
      for (int i=3; i<10; i++) {
        if (i == 3 || i == 8 || i == 9) {
          if (LeverPosn[i] < 4) {
            Lamp[i][3] = true;
            Lamp[i][4] = false;
          }
          else {
            Lamp[i][4] = true;
            Lamp[i][3] = false; 
          }
        }
      }
    } 
  }  

  /**
   * Runs every active train's route. Each step whose time has come advances train[..][1] and acts
   * on the named step, up to 4 steps per train per frame. Blocked signal steps undo their advance
   * so they are retried next frame; circuit steps set or clear TC flags and the stock at FA, WC
   * and WLp; token, crossing and message steps update those states and the status text.
   */
  public void movetrains() {
    //following to track the change in whether track circuit is occupied or not
    TCFAsave=TCFA;
    TCFBsave=TCFB;
    TCFCsave=TCFC;
    TCFDsave=TCFD;
    TCFEsave=TCFE;
    TCWCsave=TCWC;
    TCWBsave=TCWB;
    for(int counter=1;counter<=20;counter++) {

      if (train[counter][0].equals("TRUE")) {
        goagain=true;
        gocounter=0;
        // goagain stays true while steps run straight through; steps that wait, sound or set a
        // later time clear it, and gocounter caps the run at 4 steps.
        while (goagain && gocounter<4) {
          gocounter=gocounter+1;
          // train[..][2] holds when the next step may run; it is set to etime after each step, so
          // chained steps continue within the same frame. A new train has [1] "2" and [2] "0", so
          // step 3 runs at once.
          if (etime>=parseFloat(train[counter][2])) {
            train[counter][1]=str(parseInt(parseFloat(train[counter][1]))+1);
            train[counter][2]=str(etime);
            Action=train[counter][parseInt(parseFloat(train[counter][1]))];                                           
            if (Action.equals("Cancel") || Left(Action,5).equals("Delay")) {
              if (Action.equals("Cancel")) {
                canceltrain(counter);
              }     

              if (Left(Action,5).equals("Delay")) {
                // The delay length is the last three characters, so "Delay 030" holds the train 30
                // s of etime.
                train[counter][2]=str(etime+parseFloat(Right(Action,3)));
              }
              goagain=false;
            } 
            else {   

              // The last three characters name the signal, zero-padded: 001, 006, 011, 053, and
              // 0AS for the advance starter. A step passes only while that signal is cleared and
              // AllSignalsOn is not forcing danger; 001 and 02A accept either signal 1 or 2A, Ban
              // the banner and HdS any head shunt position but 0.
              if (Left(Action,6).equals("Signal")) {          //test for signal
                Flag=false;
                if (Right(Action,3).equals("001") && (Signal_1 ||Signal_2A) && !AllSignalsOn ) {  
                  Flag=true;  
                } 
                if (Right(Action,3).equals("02A") && (Signal_2A ||Signal_1) && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("02B") && Signal_2B && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("04A") && Signal_4A && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("04B") && Signal_4B && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("006") && Signal_6 && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("07A") && Signal_7A && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("07B") && Signal_7B && !AllSignalsOn) {
                  Flag=true; 
                } 
                // Passing any of 10A to 10D records a down arrival in the register, and passing
                // the advance starter records an up departure.
                if (Right(Action,3).equals("10A") && Signal_10A && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10B") && Signal_10B && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10C") && Signal_10C && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10D") && Signal_10D && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if ((Right(Action,3).equals("011") || Right(Action,3).equals("12A") || Right(Action,3).equals("12B") || Right(Action,3).equals("12C"))
                  && (Signal_11||Signal_12A||Signal_12B||Signal_12C) && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("0AS") && Signal_AS && !AllSignalsOn) {
                  Flag=true; 
                  recordupdeparture(counter);
                }

                if (Right(Action,3).equals("51A") && Signal_51A && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("51B") && Signal_51B && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("052") && Signal_52 && !AllSignalsOn) {
                  Flag=true; 
                }



                if (Right(Action,3).equals("053") && Signal_53 && !AllSignalsOn) {
                  Flag=true; 
                }
                if (Right(Action,3).equals("Ban") && Signal_Banner && !AllSignalsOn) {
                  Flag=true; 
                }
                if (Right(Action,3).equals("HdS") && HeadShuntSwitch!=0) {
                  Flag=true;
                }
                if (Flag==false) {
                  //check if automatic scheduling should take place
                  if (ScriptedTrains==0 && trainservice[counter][3]!=8 && (Right(Action,3).equals("10A") || Right(Action,3).equals("10B") || Right(Action,3).equals("10C") || Right(Action,3).equals("10D")) && (Signal_10A || Signal_10B || Signal_10C || Signal_10D)) { 
                    // With no script, a train blocked at signal 10 while another route of 10 is
                    // cleared is rerouted unless bound for stop 8: its destination becomes that
                    // route's stop (5, 1, 2 or 7), createtrain rebuilds the steps with the service
                    // negated, and findsignalstep points it at the new signal. The step-back below
                    // then leaves it one step before, so the next frame tests that signal.
                    if (Signal_10A) {
                      trainservice[counter][3]=5;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }    
                    if (Signal_10B) {
                      trainservice[counter][3]=1;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }     
                    if (Signal_10C) {
                      trainservice[counter][3]=2;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10C"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }    
                    if (Signal_10D) {
                      trainservice[counter][3]=7;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10D"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  } 
                  // Signal 4 reroutes the same way: 4A sends the train to stop 5 and 4B to stop 1.
                  if (ScriptedTrains==0 && (Right(Action,3).equals("04A") || Right(Action,3).equals("04B")) && (Signal_4A || Signal_4B)) { 
                    if (Signal_4A) {
                      trainservice[counter][3]=5;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 04A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }    
                    if (Signal_4B) {
                      trainservice[counter][3]=1;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 04B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }     

                  }
                  //Auto schedule 51's
                  if (ScriptedTrains==0 && trainservice[counter][2]==4 && (Right(Action,3).equals("51A") || Right(Action,3).equals("51B")) && (Signal_51A || Signal_51B)) { 
                    // Only trains from stop 4 reroute at signal 51: 51A sends them to stop 7 and
                    // 51B to stop 2.
                    if (Signal_51A) {
                      trainservice[counter][3]=7;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 51A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }   
                    if (Signal_51B) {
                      trainservice[counter][3]=2;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 51B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }  
                  }
                  //Autoschedule for 6 or 53
                  if ((Right(Action,3).equals("006") ||Right(Action,3).equals("053")) && (Signal_53 || Signal_6)) {
                    // Signals 6 and 53, and 7A and 52, reroute even under a script, keeping the
                    // destination and changing only the start used by createtrain's alternative
                    // routes. 53 needs WLptrain[1] set or WLptrain[2] clear; 52 needs both WC end
                    // 1 and carriages present or the ground frame open.
                    if (Signal_53) {
                      //test for platform availability
                      if (WLptrain[1] || WLptrain[2]==false) {
                        createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                        train[counter][1]=str(findsignalstep(counter,"Signal 053"));
                        Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                        goagain=false;
                      }
                    }
                    if (Signal_6) {
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 006"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  }   
                  //Autoschedule for 7A or 52
                  if ((Right(Action,3).equals("07A") || Right(Action,3).equals("052")) && (Signal_52 || Signal_7A)) {
                    if (Signal_52 ==true && ( (WCtrain[1] && WCtrain[2])  || SpoonersOpen==true )) {
                      if (WCtrain[1] && WCtrain[2]) {
                        traincomp[counter][1]=true;    //take the spooners  
                      } 
                      else {
                        traincomp[counter][1]=false;
                      }
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 052"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                    if (Signal_7A) {
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 07A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  }
                  //check if other signals available and if able to use FA track
                  if ((Right(Action,3).equals("02A") ||Right(Action,3).equals("001") ||Right(Action,3).equals("Ban")) && traincomp[counter][1]==true && traincomp[counter][2]==false && traincomp[counter][3]==false && FAtrain[2]==true) {
                    createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                    train[counter][1]=str(findsignalstep(counter,"FA"));
                    Action=train[counter][parseInt(parseFloat(train[counter][1]))];   
                    goagain=false;
                  }
                }    
                              
                if (Flag==false) {  //signal not clear
                  // signalOn is set only when the train was held in a straight run, not straight
                  // after a reroute; either way step [1] is moved back so the same step runs again
                  // next frame.
                  if (goagain==true) {
                    signalOn[counter]=true;
                  }
                  goagain=false;
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);  
                  // trimzeros shortens the signal name for the status text, so 006 shows as 6 and
                  // 0AS as AS.
                  trainlist[counter][1]="Waiting at Signal "+trimzeros(Right(Action,3));  
                  if (Right(Action,3).equals("Ban")) {
                    trainlist[counter][1]="Waiting for FR Right-Away";
                  }
                  if (Right(Action,3).equals("HdS")) {
                    trainlist[counter][1]="Waiting for Headshunt Indicator";
                  }
                  //check for the whilsted bell press
                  if (whilsteddown[counter]==false && (Right(Action,3).equals("011")||Right(Action,3).equals("12A")||Right(Action,3).equals("12B")||Right(Action,3).equals("12C"))) {
                    // The down whistle sound is chosen by service: 1 and 2 FR, 3 and 4 WHR, 5
                    // Works, each given the engine number that can switch the sound family.
                    if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                      FR_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                      WHR_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    if (trainservice[counter][1]==5) {
                      Works_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    whilsteddown[counter]=true;
                  } 
                  // The first blocked frame stamps the wait start; once Reminderdelay passes the
                  // crew phones and the wait restarts.
                  if (trainwaiting[counter]==-1) {
                    trainwaiting[counter]=etime; //set start timer
                  }
                  else {
                    if (etime-trainwaiting[counter]>Reminderdelay) {
                      trainwaiting[counter]=-1; //clear reminder timer
                      ReminderPhoneCall(counter);   //set reminder call schedule
                    }
                  }        
                } 
                else {
                  trainwaiting[counter]=-1; //clear reminder timer 
                  // A train that had been held gets 5 s before its next step and the matching
                  // sound: the queued pop at signals 11 and 12, the plain pop elsewhere except at
                  // the banner.
                  if (signalOn[counter]==true) {
                    train[counter][2]=str(etime+5);    //add a small delay
                    if (Right(Action,3).equals("011")||Right(Action,3).equals("12A")||Right(Action,3).equals("12B")||Right(Action,3).equals("12C")) {
                      if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                        FR_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                      if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                        WHR_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                      if (trainservice[counter][1]==5) {
                        Works_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                    } 
                    else {
                      if (!Right(Action,3).equals("Ban")) {
                        if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                          FR_PopSound(trainservice[counter][7]);
                          goagain=false;
                        }
                        if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                          WHR_PopSound(trainservice[counter][7]);
                          goagain=false;
                        }
                        if (trainservice[counter][1]==5) {
                          Works_PopSound(trainservice[counter][7]);
                          goagain=false;
                        }     
                        //if the token is yet to be allocated to a waiting train then
                        //assign it here to the front waiting train
                        if (trainlist[counter][1].equals("Waiting at Signal AS") && FRtokentrain==0) {
                          FRtokentrain=counter;
                          FRtokenavailable=false;
                        }    
                      }
                    }
                  }
                  signalOn[counter]=false;
                }
              } 


              if (Action.equals("Wtr")) {
                // At the water tower a train heading -1 whose own stock is all that stands on FA
                // takes that stock off FA.
                if (trainservice[counter][4]==-1) {
                  if (CheckPlatformWaterTower(counter)) {
                    if (traincomp[counter][1]) {
                      FAtrain[1]=false;
                    }
                    if (traincomp[counter][2]) {
                      FAtrain[2]=false;
                    } 
                    if (traincomp[counter][3]) {
                      FAtrain[3]=false;
                    }
                  }  
                }
                alignengine(counter);
              } 
              if (Action.equals("Myd")) {
                alignengine(counter);
              }

              // When a train with carriages arrives heading -1 where only a loco at end 3 stands,
              // that loco is counted at end 1 instead (and the reverse heading 1). The train's
              // stock is then added to FAtrain, and FAworks follows works trains.
              if (Action.equals("FA")) {
                TCFA=true;
                addcircuit(counter,"FA");
                if (trainservice[counter][4]==-1 && FAtrain[3] && traincomp[counter][2] && !FAtrain[2] && !FAtrain[1]) {        
                  FAtrain[3]=false;
                  FAtrain[1]=true;
                }
                if (trainservice[counter][4]==1 && FAtrain[1] && traincomp[counter][2] && !FAtrain[2] && !FAtrain[3]) {        
                  FAtrain[1]=false;
                  FAtrain[3]=true; 
                }
                if (trainservice[counter][1]==5) {
                  FAworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    FAworks=false;
                  }
                }
                FAtrain[1]=FAtrain[1] || traincomp[counter][1];
                FAtrain[2]=FAtrain[2] || traincomp[counter][2];
                FAtrain[3]=FAtrain[3] || traincomp[counter][3];
              }

              if (Action.equals("FB") ) {
                TCFB=true;
                addcircuit(counter,"FB");
                // A train heading 1 over points 3 normal takes its stock off FA as it enters FB;
                // service 4 leaves its carriages counted there.
                if (trainservice[counter][4]==1 && Points[3]==1) {  //drop the members
                  if (traincomp[counter][1]) {
                    FAtrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    FAtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    FAtrain[3]=false;
                  }
                }    
                alignengine(counter);
              }

              if (Action.equals("FC")) {
                TCFC=true;
                addcircuit(counter,"FC");
                alignengine(counter);
              }


              if (Action.equals("FD")) {         
                TCFD=true;
                addcircuit(counter,"FD");
                // Entering FD heading 1, the train's stock leaves WC with points 8 normal and 9
                // reverse, or WLp with both reverse.
                if (trainservice[counter][4]==1 && Points[8]==1 && Points[9]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WCtrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    WCtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WCtrain[3]=false;
                  }
                }  
                if (trainservice[counter][4]==1 && Points[8]==-1 && Points[9]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WLptrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    WLptrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WLptrain[3]=false;
                  }
                }  
                alignengine(counter);
              } 
              
              
              if (Action.equals("FE")) {
                TCFE=true; 
                addcircuit(counter,"FE");
              } 

              
              
              // Entering WB withdraws crossing acceptance; a train heading -1 takes its stock off
              // WLp or WC according to points 50.
              if (Action.equals("WB")) {
                TCWB=true;
                addcircuit(counter,"WB");            //track circuit add
                if (BBAcceptStatus==true) {
                  BBAcceptStatus=false;
                  BBAcceptChange=true;
                }
                if (trainservice[counter][4]==-1 && Points[50]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WLptrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    WLptrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WLptrain[3]=false;
                  }
                }   
                if (trainservice[counter][4]==-1 && Points[50]==1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WCtrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    WCtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WCtrain[3]=false;
                  }
                }  
                alignengine(counter);
              } 
              // WC keeps the same end swap and stock rules as FA.
              if (Action.equals("WC")) {
                TCWC=true;
                addcircuit(counter,"WC");
                if (trainservice[counter][4]==-1 && WCtrain[3] && traincomp[counter][2] && !WCtrain[2] && !WCtrain[1]) {        
                  WCtrain[3]=false;
                  WCtrain[1]=true;
                }
                if (trainservice[counter][4]==1 && WCtrain[1] && traincomp[counter][2] && !WCtrain[2] && !WCtrain[3]) {        
                  WCtrain[1]=false;
                  WCtrain[3]=true; 
                }
                if (trainservice[counter][1]==5) {
                  WCworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    WCworks=false;
                  }
                }
                WCtrain[1]=WCtrain[1] || traincomp[counter][1];
                WCtrain[2]=WCtrain[2] || traincomp[counter][2];
                WCtrain[3]=WCtrain[3] || traincomp[counter][3];
              } 

              
              
              // WLp keeps the same rules, but it has no track circuit flag.
              if (Action.equals("WLp")) {
                if (trainservice[counter][4]==-1 && WLptrain[3] && traincomp[counter][2] && !WLptrain[2] && !WLptrain[1]) {        
                  WLptrain[3]=false;
                  WLptrain[1]=true;
                }
                if (trainservice[counter][4]==1 && WLptrain[1] && traincomp[counter][2] && !WLptrain[2] && !WLptrain[3]) {        
                  WLptrain[1]=false;
                  WLptrain[3]=true; 
                }
                if (trainservice[counter][1]==5) {
                  WLpworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    WLpworks=false;
                  }
                }
                WLptrain[1]=WLptrain[1] || traincomp[counter][1];
                WLptrain[2]=WLptrain[2] || traincomp[counter][2];
                WLptrain[3]=WLptrain[3] || traincomp[counter][3];
              }



              // The train's stock leaves FA only while FB is clear; the circuit itself drops
              // whenever no stock is recorded there.
              if (Action.equals("fa") ) {                             //track circuit release
                if (!TCFB) {  //TCFB not occupied
                  trainlist[counter][1]="At Water Tower";
                  //release the members on the Water Tower
                  if (traincomp[counter][1]) {
                    FAtrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    FAtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    FAtrain[3]=false;
                  }
                  alignengine(counter);
                }  
                if (!FAtrain[1] && !FAtrain[2] && !FAtrain[3]) { //if no trains on the track circuit (only those released)
                  TCFA=false; 
                  removecircuit(counter,"FA");
                } 
              }

              if (Action.equals("fb") ) {
                TCFB=false;
                removecircuit(counter,"FB");
              }
              if (Action.equals("fc") ) {
                TCFC=false;
                removecircuit(counter,"FC");
              }
              if (Action.equals("fd") ) {
                TCFD=false;
                removecircuit(counter,"FD");
              }
              if (Action.equals("fe") ) {
                TCFE=false;
                removecircuit(counter,"FE");
              }
              
              if (Action.equals("wb") ) {
                TCWB=false;
                removecircuit(counter,"WB");
              }
              // WC clears only once no stock is recorded on it.
              if (Action.equals("wc") ) {
                if (!WCtrain[1] && !WCtrain[2] && !WCtrain[3]) { //if no trains on the track circuit (only those released)
                  TCWC=false;
                  removecircuit(counter,"WC");
                } 
              } 

              // AQ rings the right bell; BQ takes over from AQ; the aq step leaves AQ as it is.
              if (Action.equals("AQ") ) {
                TCAQ=true; 
                PingRightBell();
              }
              if (Action.equals("BQ") ) {
                TCBQ=true; 
                TCAQ=false;
              }
              if (Action.equals("aq") ) {
              }
              if (Action.equals("bq") ) {
                TCBQ=false; 
              }

              
              
              // A WHR arrival rings the left bell and lights the waiting LED unless acceptance is
              // already given; goagain stops the run so the next step waits a frame.
              if (Action.equals("WHR")) {
                if (!BBAcceptStatus) {
                  PingLeftBell();
                  WHRWaiting=true;
                }
                trainlist[counter][1]="Waiting for Brittania Bridge Crossing";
                goagain=false;
              }
              
              if (Action.equals("whr") ) {
              }
              
              // Right-away is sounded when manned, or unmanned once the departure sequence has run
              // 5 s; a scripted train also waits for its timetable time in trainservice[..][6].
              // Otherwise the step is undone and retried.
              if (Action.equals("WHRRightAway") || Action.equals("FRRightAway")) {  //requesting right away
                if ((Mannedflag==-1) || (Mannedflag==0 && (etime>(UnManFRTimer2+5) && UnManFRTimer2!=0)) )  {
                  if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      FR_RightAwaySound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for FR Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }
                  if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      WHR_RightAwaySound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for WHR Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }     
                  if (trainservice[counter][1]==5) {
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      Works_PopSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for Works Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }
                } 
                else {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);       
                  goagain=false;
                }
              } 
              
              // The crossing operates for an up train only with acceptance given, the switch
              // accepted or the box unmanned, and 51B cleared or 51A cleared with the override
              // key; otherwise the train waits and phones after Reminderdelay.
              if (Action.equals("BBoperateUp")) {      //operating the BB   
             
                if (BBAcceptStatus && (BBAcceptPosn==1 ||Mannedflag==0) && (Signal_51B || (Signal_51A && BBOverridePosn==1) ) ) {  //passed acceptance check or passed override check
                  BBOperating=-1;
                  BBOperatingChange=true;
                  BBoperatingtimer=etime;
                  WHRWaiting=false;
                  trainlist[counter][1]="On Brittania Bridge Crossing";
                  recorduparrival(counter);
                  trainwaiting[counter]=-1; //clear reminder timer
                } else {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);       
                  trainlist[counter][1]="Waiting for Brittania Bridge Crossing";
                  if (trainwaiting[counter]==-1) {
                    trainwaiting[counter]=etime; //set start timer
                  }
                  if (etime-trainwaiting[counter]>Reminderdelay) {
                    trainwaiting[counter]=-1; //clear reminder timer
                    ReminderPhoneCall(counter);   //set reminder call schedule
                  }
                }
                if (Left(Aspect,3).equals("WHR")) {
                  Signal_Update=true;
                }
              } 
              
              // The train waits until the staff or ticket has been clicked. With the ticket, the
              // staff stays available and the ticket goes out; with the staff, it leaves the box.
              // Either way the train becomes the holder and waits 5 s.
              if (Action.equals("Token WHR")) {      //requests the WHR token, or ticket 
                if (WHRtokenclicked==false && WHRticketclicked==false) {  //needs either token or ticket
                  goagain=false;
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);  
                  trainlist[counter][1]="Waiting for WHR Token/Ticket";
                } else {
                  if (WHRticketclicked) {          
                    WHRtokenavailable=true;
                    WHRticketout=true;
                    WHRtokenclicked=false;
                    WHRticketclicked=false;
                    WHRtokentrain=counter; //mark that train
                    train[counter][2]=str(etime+5);  
                  } else {
                    WHRtokenavailable=false;
                    WHRticketout=false;
                    WHRtokenclicked=false;
                    WHRticketclicked=false;
                    WHRtokentrain=counter; //mark that train
                    train[counter][2]=str(etime+5);  
                  }           
                  trainlist[counter][1]="Waiting for WHR Right-Away";
                } 
              }     

      

              if (Action.equals("BBoperateDown")) {      //Lowering the BB
                BBOperating=-1;
                BBOperatingChange=true;
                BBoperatingtimer=etime;
                trainlist[counter][1]="On Brittania Bridge Crossing";
                recorddowndeparture(counter);
                if (Left(Aspect,3).equals("WHR")) {
                  Signal_Update=true;
                }
              } 
              // The train takes the FR token only when it is out, available and clicked; it then
              // becomes the holder and waits 5 s.
              if (Action.equals("Token FR")) {      //requests the FR token
                if (FRtokenout==false || FRtokenavailable==false || FRtokenclicked==false) {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);   
                  goagain=false;
                  trainlist[counter][1]="Waiting for PORT-MIN token";
                } else {
                  FRtokenavailable=false;     //the token will be sent out
                  FRtokenclicked=false;
                  FRtokenreturned=false;
                  FRtokentrain=counter; //mark that train
                  train[counter][2]=str(etime+5);
                }
              } 
              // Tokin FR: the token is out but returned, waiting for the box to accept it through
              // FRButton_Token.
              if (Action.equals("Tokin FR")) {
                FRtokenout=true;       //an indicator that the token is out
                FRtokenavailable=false;
                FRtokenreturned=true;
                FRtokentrain=0;  //unmark train    
              } 
              if (Action.equals("Tokin WHR")) {
                WHRtokenavailable=false;
                WHRtokenreturn=true;
                WHRticketout=false;
                WHRtokentrain=0;  //unmark train   
              } 

              
              // TokMin FR: the token reached the far instrument, so the section shows clear and
              // the token is neither out nor available.
              if (Action.equals("TokMin FR")) {      
                Cobclear=true;
                FRtokenavailable=false;
                FRtokenout=false;
                FRtokenreturned=false;
                FRtokentrain=0;  //unmark train   
              } 
              // TokMin WHR: with the ticket out, the staff is still in the box and control sends
              // the ticket-arrived message; otherwise WHRtokentrain -1 marks the staff at the far
              // end.
              if (Action.equals("TokMin WHR")) {      
                if (WHRticketout) {
                  WHRtokenavailable=true;
                  WHRtokenreturn=false;
                  WHRticketout=false;
                  WHRtokentrain=0;  //unmark train   
                  Engine=-1;
                  if (ScriptedTrains>0 && trainservice[counter][7]>=0) {
                    Engine=trainservice[counter][7];
                  }
                  MessageBoxWithEngine("Message from Control:","Ticket has arrived at Pont Croesor",Engine);
                }
                else {
                  WHRtokenavailable=false;
                  WHRtokenreturn=false;
                  WHRticketout=false;
                  WHRtokentrain=-1;  //unmark train  
                }
                trainlist[counter][1]="Arrived at Pont Croesor";                                                    
              } 

              
              if (Left(Action,1).equals("M")) {     //Messages for Track Plan journey display
                // M steps set the status text; while firstmove is set, Mfp, Mbp, Myd, Mwt, Mwl and
                // Mwp play a start pop once, and the others just clear it.
                if (Action.equals("Mfp")) {     
                  trainlist[counter][1]="At FR Platform";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 
                if (Action.equals("Mbp")) {     
                  trainlist[counter][1]="Beyond Platform";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 
                if (Action.equals("Mcb")) {     
                  trainlist[counter][1]="On Cob";
                  firstmove[counter]=false;
                }  
                if (Action.equals("Mfs")) {     
                  trainlist[counter][1]="Within PORT-MIN Section";
                  firstmove[counter]=false;
                } 
                if (Action.equals("Myd")) {     
                  trainlist[counter][1]="In Port Yard";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 

                if (Action.equals("Mwt")) {     
                  trainlist[counter][1]="At Water Tower";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                } 
                if (Action.equals("Mwl")) {     
                  trainlist[counter][1]="In WHR Loop";
                  if (firstmove[counter]==true) {
                    WHR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                }  
                if (Action.equals("Mwp")) {     
                  trainlist[counter][1]="At WHR Platform";
                  if (firstmove[counter]==true) {
                    WHR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                }  
                if (Action.equals("Mwh")) {     
                  trainlist[counter][1]="Within PORT-P.C. Section";
                  firstmove[counter]=false;
                }  
                if (Action.equals("Mwc")) {     
                  trainlist[counter][1]="On Brittania Bridge Crossing";
                  firstmove[counter]=false;
                }
              }   
              
              
              if (Action.equals("Reverse")) {        // Additional reversal required
                trainservice[counter][4]=-trainservice[counter][4];
                alignengine(counter);    
              }
              if (Left(Action,4).equals("Vid:")) {        // Change video feed
                // Mid(Action, 5, length - 4) drops the "Vid:" prefix, so "Vid:WHR_In_15" gives
                // "WHR_In_15"; a bare WHR_Clear picks one of the nine clear frames at random.
                CrossingCam=Mid(Action,5,Action.length()-4);
                if (CrossingCam.equals("WHR_Clear")) {
                  CrossingCam = "WHR_Clear_"+ nf(parseInt(random(9)),2);
                }
              }
            } 
          }
        }
      }
    }
  }

/**
 * Stops are numbered 1 FR Platform, 2 WHR Platform, 3 Minffordd or Boston Lodge, 4 Pont Croesor, 5
 * Port Yard, 6 Water Tower, 7 WHR Loop and 8 Run-Round. Services are 1 FR, 2 LE, 3 WHR, 4 ECS and
 * 5 Works.
 */
    // [trainref] [0=Dummy, 1=FA, 2=CS, 3=LP]

    public void Add_Train() {
        // Checks that service, start and destination are chosen, a slot 1 to 20 is free, the route
        // exists, and the start's token rules hold; then fills the slot's service data and route
        // and claims the token for trains from stops 3 and 4.
        Flag = false;
        if (ServiceTrain > 0 && FromTrain > 0 && ToTrain > 0) {
            Flag = true;
            trainref = 1;
            // parseBoolean reads "TRUE" as true and "FALSE" as false, so the loop stops at the
            // first empty slot; 21 means all twenty are taken.
            while (trainref <= 20 && parseBoolean(train[trainref][0])) {
                trainref = trainref + 1;
            }
            if (trainref == 21) {
                Flag = false;
            }
            // The route file holds 480 rows, one for each of 5 services, 12 starts and 8
            // destinations, so every combination is filled; "Null" as step 1 marks one with no
            // route.
            if (strain[ServiceTrain][FromTrain][ToTrain][1].equals("Null")) {
                Flag = false;
            }
            if (FromTrain == 3 && (!(Cobclear))) {
                Flag = false;
            }
            // A train from Pont Croesor needs the WHR token: returned, available, or at Pont
            // Croesor (WHRtokentrain -1), where it takes it.
            if (FromTrain == 4 && (!(WHRtokenreturn)) && (!(WHRtokenavailable)) && WHRtokentrain != -1) {
                Flag = false;
            }

            if (FromTrain == 2 && ToTrain == 4 && ServiceTrain != 2) {
                // Non-LE trains from WHR Platform to Pont Croesor are held while
                // the loco is only at end 3
                if (WCtrain[3] && (!WCtrain[1])) {
                    Flag = false;
                }
            }
            if (FromTrain == 7 && ToTrain == 4 && ServiceTrain != 2) {
                // Non-LE trains from WHR Loop to Pont Croesor are held while
                // the loco is only at end 3
                if (WLptrain[3] && (!WLptrain[1])) {
                    Flag = false;
                }
            }

        }
        if (Flag) {
            train[trainref][0] = "TRUE"; // train present
            train[trainref][1] = str(2);
            train[trainref][2] = str(0);
            signalOn[trainref] = false;
            whilsteddown[trainref] = false;
            trainservice[trainref][1] = ServiceTrain;
            trainservice[trainref][2] = FromTrain;
            trainservice[trainref][3] = ToTrain;
            trainservice[trainref][4] = parseInt(strain[ServiceTrain][FromTrain][ToTrain]
                    [0]);
            trainservice[trainref][5] = 0;
            trainservice[trainref][6] = 0;
            trainservice[trainref][7] = -1;
            trainservice[trainref][8] = 0;

            trainlist[trainref][3] = "";
            // Engine numbers come from random: WHR 10 to 12, FR 0 to 9, Works 14 to 18; LE and ECS
            // keep -1. The bell code index [8] becomes 1, 1, 6, 3 (7 toward stop 3) and 6.
            if (ServiceTrain == 3) {
                trainservice[trainref][7] = parseInt(random(3)) + 10;
                trainservice[trainref][8] = 1;
                trainlist[trainref][3] = "WHR Passenger";
            }
            if (ServiceTrain == 1) {
                trainservice[trainref][7] = parseInt(random(10));
                trainservice[trainref][8] = 1;
                trainlist[trainref][3] = "FR Passenger";
            }
            if (ServiceTrain == 5) {
                trainservice[trainref][7] = parseInt(random(5)) + 14;
                trainservice[trainref][8] = 6;
                trainlist[trainref][3] = "Works";
            }
            if (ServiceTrain == 2) {
                trainservice[trainref][8] = 3;
                trainlist[trainref][3] = "LE";
                if (ToTrain == 3) {
                    trainservice[trainref][8] = 7;
                }
            }
            if (ServiceTrain == 4) {
                trainservice[trainref][8] = 6;
                trainlist[trainref][3] = "ECS";
                if (ToTrain == 3) {
                    trainservice[trainref][8] = 6;
                }
            }

            if (FromTrain == 4) {
                Flash_WHR_Token_Timer = etime;
            }

            createtrain(trainref, FromTrain, ToTrain, ServiceTrain);

            // A train from stop 3 takes the FR token already out and clears Cobclear; one from
            // stop 4 takes the staff or ticket.
            if (FromTrain == 3) {
                Cobclear = false;
                FRtokenout = true;
                FRtokenavailable = false;
                FRtokentrain = trainref;
            }
            if (FromTrain == 4) {
                if (WHRtokenavailable) {
                    WHRtokenavailable = false;
                    WHRticketout = false;
                }
                else {
                    WHRticketout = false;
                }
                WHRtokentrain = trainref;
            }

        }
        // The timer restarts on every attempt, so a refused train shows the red box too.
        Add_Train_Timer = etime;
        Add_Train_Flag = Flag;
        if (Flag) {
            // Trains bound for stops 3 and 4 start with firstmove false, so no start pop plays for
            // them.
            firstmove[trainref] = true;
            if (ToTrain == 3 || ToTrain == 4) {
                firstmove[trainref] = false;
            }
        }
    }

    /**
     * Copies the route for service, start and destination into the slot from step index 3, then
     * sets direction and stock. A negative service marks a reroute from movetrains: the route
     * start is swapped for an alternative (8 to 12) chosen from the cleared signals, while the
     * real start still decides where the stock comes from.
     */
    public void createtrain(int trainref, int FromTrain, int ToTrain, int ServiceTrain) {

        if (ServiceTrain < 0) {
            tFlag = true;
            ServiceTrain = -ServiceTrain;
        }
        else {
            tFlag = false;
        }

        int copyToTrain = ToTrain; // Local copies of start and end points for the route lookup
        int copyFromTrain = FromTrain;
        // A negative service picks an alternative start point from the signal states
        if (tFlag) {
            if (Signal_7A) {
                if (FromTrain == 2) {
                    copyFromTrain = 8;
                }
            }
            if (Signal_52) {
                if (FromTrain == 2) {
                    copyFromTrain = 9;
                }
            }
            if (Signal_6) {
                if (FromTrain == 7) {
                    copyFromTrain = 10;
                }
            }
            if (Signal_53) {
                if (FromTrain == 7) {
                    copyFromTrain = 11;
                }
            }
            if (!Signal_2A) {
                if (FromTrain == 1) {
                    copyFromTrain = 12;
                }
            }
        }
        // Route step 1 lands at index 3, through step 156 at index 158.
        for (int counter = 1; counter < 157; counter++) {
            train[trainref][counter + 2] = strain[ServiceTrain][copyFromTrain][copyToTrain]
                    [counter];
        }

        // Set whether train is in forward or reverse based on route list
        trainservice[trainref][4] = parseInt(strain[ServiceTrain][copyFromTrain][copyToTrain]
                [0]);

        // Take the composition from the departure stop if one is recorded there
        if ((FromTrain == 1 && (FAtrain[1] || FAtrain[2] || FAtrain[3]))
                || (FromTrain == 2 && (WCtrain[1] || WCtrain[2] || WCtrain[3]))
                || (FromTrain == 7 && (WLptrain[1] || WLptrain[2] || WLptrain[3]))) {

            // The stock standing at the start becomes the train's stock.
            if (FromTrain == 1) {
                traincomp[trainref][1] = FAtrain[1];
                traincomp[trainref][2] = FAtrain[2];
                traincomp[trainref][3] = FAtrain[3];
            }
            if (FromTrain == 2) {
                traincomp[trainref][1] = WCtrain[1];
                traincomp[trainref][2] = WCtrain[2];
                traincomp[trainref][3] = WCtrain[3];
            }
            if (FromTrain == 7) {
                traincomp[trainref][1] = WLptrain[1];
                traincomp[trainref][2] = WLptrain[2];
                traincomp[trainref][3] = WLptrain[3];
            }

            if (FromTrain == 1 || FromTrain == 2 || FromTrain == 7) {
                // Carriages without a loco get one at the end set by the direction
                if ((!traincomp[trainref][1] && !traincomp[trainref][3])
                        & traincomp[trainref][2]) {
                    if (trainservice[trainref][4] == -1) {
                        traincomp[trainref][1] = true;
                    }
                    else {
                        traincomp[trainref][3] = true;
                    }
                }
            }

            if (ServiceTrain == 2) {
                // LE switch loco to relevant end
                if (traincomp[trainref][1] && traincomp[trainref][3]) {
                    if (trainservice[trainref][4] == 1) {
                        traincomp[trainref][1] = false;
                        traincomp[trainref][2] = false;
                        traincomp[trainref][3] = true;
                    }
                    else {
                        traincomp[trainref][3] = false;
                        traincomp[trainref][2] = false;
                        traincomp[trainref][1] = true;
                    }
                }
                else {
                    if (traincomp[trainref][1]) {
                        traincomp[trainref][2] = false;
                        traincomp[trainref][3] = false;
                    }
                    if (traincomp[trainref][3]) {
                        traincomp[trainref][2] = false;
                        traincomp[trainref][1] = false;
                    }
                }

                // Write the loco ends back to the departure stop when it has no carriages
                if (FromTrain == 1 && (!FAtrain[2])) {
                    FAtrain[1] = traincomp[trainref][1];
                    FAtrain[3] = traincomp[trainref][3];
                }
                if (FromTrain == 2 && (!WCtrain[2])) {
                    WCtrain[1] = traincomp[trainref][1];
                    WCtrain[3] = traincomp[trainref][3];
                }
                if (FromTrain == 7 && (!WLptrain[2])) {
                    WLptrain[1] = traincomp[trainref][1];
                    WLptrain[3] = traincomp[trainref][3];
                }
            }
        }

        else {
            if (ServiceTrain == 2) {
                // Single Light Engine
                if (trainservice[trainref][4] == 1) {
                    traincomp[trainref][1] = true;
                    traincomp[trainref][2] = false;
                    traincomp[trainref][3] = false;
                }
                else {
                    traincomp[trainref][3] = true;
                    traincomp[trainref][2] = false;
                    traincomp[trainref][1] = false;
                }
            }
            else
            {
                // Other trains get one loco at the end set by the direction, plus carriages
                if (trainservice[trainref][4] == -1) {
                    traincomp[trainref][1] = true;
                    traincomp[trainref][3] = false;
                }
                else {
                    traincomp[trainref][3] = true;
                    traincomp[trainref][1] = false;
                }
                traincomp[trainref][2] = true;
            }
        }
        // With locos at both ends and carriages, the trailing loco stays behind: end 3 heading -1,
        // end 1 heading 1.
        if (traincomp[trainref][1] && traincomp[trainref][2] && traincomp[trainref][3]) {
            if (trainservice[trainref][4] == -1) {
                traincomp[trainref][3] = false;
            }
            else {
                traincomp[trainref][1] = false;
            }
        }

        // Works trains bound for the run-round stop carry no carriages.
        if (ServiceTrain == 5 && ToTrain == 8) {
            traincomp[trainref][2] = false;
        }

        println(trainservice[trainref][1] + "," + trainservice[trainref][2] + ","
                + trainservice[trainref][3] + "," + trainservice[trainref][4] + ",");
        println("");
        // Prints the route up to its first "Null" or "Cancel"; counter1 is a field, so the print
        // after the loop shows that terminating step.
        for (counter1 = 0; counter1 < 159; counter1++) {

            if (train[trainref][counter1].equals("Null") || train[trainref][counter1]
                    .equals("Cancel")) {
                break;
            }
            if (counter1 > 0) {
                println(","+train[trainref][counter1]);
            }
            else {
                println(train[trainref][counter1]);
            }

        }


        println(","+train[trainref][counter1]);
        println("");



        // The title reads like " 03: Light Engine from Port Yard to Water Tower", with the slot
        // number padded to two digits.
        trainlist[trainref][0] = " " + nf(trainref, 2) + ": ";
        if (ServiceTrain == 1) {
            trainlist[trainref][0] += "FR Train";
        }
        if (ServiceTrain == 2) {
            trainlist[trainref][0] += "Light Engine";
        }
        if (ServiceTrain == 3) {
            trainlist[trainref][0] += "WHR Train";
        }
        if (ServiceTrain == 4) {
            trainlist[trainref][0] += "Spares";
        }
        if (ServiceTrain == 5) {
            trainlist[trainref][0] += "Works Train";
        }
        trainlist[trainref][0] += " from ";
        if (FromTrain == 1) {
            trainlist[trainref][0] += "FR Platform";
            trainlist[trainref][1] = "At FR Platform";
        }
        if (FromTrain == 2) {
            trainlist[trainref][0] += "WHR Platform";
            trainlist[trainref][1] = "At WHR Platform";
        }
        if (FromTrain == 3) {
            if (ServiceTrain == 1 || ServiceTrain == 5) {
                trainlist[trainref][0] += "Minffordd";
                trainlist[trainref][1] = "In PORT-MIN Section";
            }
            else {
                trainlist[trainref][0] += "Boston Lodge";
                trainlist[trainref][1] = "In PORT-MIN Section";
            }
        }
        if (FromTrain == 4) {
            trainlist[trainref][0] += "Pont Croesor";
            trainlist[trainref][1] = "In  PORT-P.C. Section";
        }
        if (FromTrain == 5) {
            trainlist[trainref][0] += "Port Yard";
            trainlist[trainref][1] = "In Port Yard";
        }
        if (FromTrain == 6) {
            trainlist[trainref][0] += "Water Tower";
            trainlist[trainref][1] = "At Water Tower";
        }
        if (FromTrain == 7) {
            trainlist[trainref][0] += "WHR Loop";
            trainlist[trainref][1] = "In WHR Loop";
        }
        if (FromTrain == 8) {
            trainlist[trainref][0] += "Run-Round";
            trainlist[trainref][1] = "Ready for Run-Round";
        }
        trainlist[trainref][0] += " to ";
        if (ToTrain == 1) {
            trainlist[trainref][0] += "FR Platform";
        }
        if (ToTrain == 2) {
            trainlist[trainref][0] += "WHR Platform";
        }
        if (ToTrain == 3) {
            if (ServiceTrain == 1 || ServiceTrain == 5) {
                trainlist[trainref][0] += "Minffordd";
            }
            else {
                trainlist[trainref][0] += "Boston Lodge";
            }
        }
        if (ToTrain == 4) {
            trainlist[trainref][0] += "Pont Croesor";
        }
        if (ToTrain == 5) {
            trainlist[trainref][0] += "Port Yard";
        }
        if (ToTrain == 6) {
            trainlist[trainref][0] += "Water Tower";
        }
        if (ToTrain == 7) {
            trainlist[trainref][0] += "WHR Loop";
        }
        if (ToTrain == 8) {
            trainlist[trainref][0] += "Run-Round";
        }
    }

    /** Frees a train's slot at the end of its route, or when the signaller clears it. */
    public void canceltrain(int counter) {
        train[counter][0]="FALSE";
        train[counter][1]="2";
        train[counter][2]="0";
        trainlist[counter][0]="";
        trainlist[counter][1]="";
        trainlist[counter][2]="None";
        traincomp[counter][1]=false;
        traincomp[counter][2]=false;
        traincomp[counter][3]=false;
        // Resetting ScriptService releases script entries linked to this one, which scripttrains
        // was holding back.
        if (trainservice[counter][5]>0) {
            ScriptService[trainservice[counter][5]]=0;
        }
    }

    /**
     * Returns the column of the named step in the train's route, as createtrain has just written
     * it. A route without that step leaves the train at its current step.
     */
    public int findsignalstep(int trainref, String step) {
        // The search starts at index 3, the first route step, and stops at the first unfilled
        // entry.
        for (int counter = 3; counter < 159 && train[trainref][counter] != null; counter++) {
            if (train[trainref][counter].equals(step)) {
                return counter;
            }
        }
        println("No step " + step + " in the route of train " + trainref);
        return parseInt(parseFloat(train[trainref][1]));
    }

    /**
     * A lone engine joins stock at the end it now leads from: end 1 when it runs east
     * (direction 1), end 3 when it runs west. Trains with carriages, or an engine at each end,
     * keep their ends.
     */
    public void alignengine(int trainref) {
        // Example: a lone engine with only end 3 set, now heading 1, becomes an engine at end 1.
        if (!traincomp[trainref][2] && traincomp[trainref][1] != traincomp[trainref][3]) {
            traincomp[trainref][1] = trainservice[trainref][4] == 1;
            traincomp[trainref][3] = !traincomp[trainref][1];
        }
    }

    // trainlist[trainref][2] names the track circuits a train stands on, "None" when it holds none.
    public void addcircuit(int trainref, String circuit) {
        // Padding both strings with spaces matches whole names only; the first circuit replaces
        // "None". Adding FB to "FA" gives "FA FB".
        if (InStr(" " + trainlist[trainref][2] + " ", " " + circuit + " ") == 0) {
            trainlist[trainref][2] = trim(trainlist[trainref][2].replace("None", "") + " " + circuit);
        }
    }

    /** The train leaves the circuit, which stays occupied while another train still stands on it. */
    public void removecircuit(int trainref, String circuit) {
        // Removing FA from "FA FB" gives "FB", and removing the last circuit restores "None".
        trainlist[trainref][2] = trim((" " + trainlist[trainref][2] + " ").replace(" " + circuit + " ", " "));
        if (trainlist[trainref][2].equals("")) {
            trainlist[trainref][2] = "None";
        }
        // movetrains has just cleared the circuit flag, so any other active train still listing
        // the circuit turns it back on.
        for (int other = 1; other < 21; other++) {
            if (train[other][0].equals("TRUE") && InStr(" " + trainlist[other][2] + " ", " " + circuit + " ") > 0) {
                if (circuit.equals("FA")) {TCFA = true;}
                if (circuit.equals("FB")) {TCFB = true;}
                if (circuit.equals("FC")) {TCFC = true;}
                if (circuit.equals("FD")) {TCFD = true;}
                if (circuit.equals("FE")) {TCFE = true;}
                if (circuit.equals("WB")) {TCWB = true;}
                if (circuit.equals("WC")) {TCWC = true;}
            }
        }
    }

    /** True when the stock standing on FA is this westbound train's own and nobody else's. */
    public boolean CheckPlatformWaterTower(int trainref) {
        boolean own = false;
        for (int counter = 1; counter < 4; counter++) {
            // Example: FA holding carriages and an end-3 loco, with the train made of exactly
            // those, gives true; any extra stock on FA, or an empty FA, gives false.
            if (FAtrain[counter] && !traincomp[trainref][counter]) {
                return false;
            }
            own = own || FAtrain[counter];
        }
        return own;
    }

    //Tablet Buttons


public void Pink_Signal2B()
{
  
  // Each Pink_ handler toggles its signal view: a second tap on a view already shown closes it;
  // otherwise Aspect is set to the picture for the signal's present state, and displaysignalaspect
  // keeps it current. Every handler consumes the tap through clickedx, clickedy and ignoreup.
  if (Aspect.equals("Signal_2B_On")||Aspect.equals("Signal_2B_Off"))
  {
    Aspect="";
  }
  else
  {    
    if (Signal_2B==true)
    {
      Aspect="Signal_2B_Off";
    }
    if (Signal_2B==false)
    {
      Aspect="Signal_2B_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal6()
{

 
  if (Aspect.equals("Signal_6_On")||Aspect.equals("Signal_6_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_6==true)
    {
      Aspect="Signal_6_Off";
    }
    if (Signal_6==false)
    {
      Aspect="Signal_6_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal52()
{

  
  if (Aspect.equals("Signal_52_On")||Aspect.equals("Signal_52_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_52==true)
    {
      Aspect="Signal_52_Off";
    }
    if (Signal_52==false)
    {
      Aspect="Signal_52_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal53()
{

  
  if (Aspect.equals("Signal_53_On")||Aspect.equals("Signal_53_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_53==true)
    {
      Aspect="Signal_53_Off";
    }
    if (Signal_53==false)
    {
      Aspect="Signal_53_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal7()
{

 
  if (Aspect.equals("Signal_7A_On_7B_Off")||Aspect.equals("Signal_7A_On_7B_On")||Aspect.equals("Signal_7A_Off_7B_On"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_7A==true)
    { 
      Aspect="Signal_7A_Off_7B_On";
    }
    if (Signal_7B==true)
    {
      Aspect="Signal_7A_On_7B_Off";
    }
    if (Signal_7A==false&&Signal_7B==false)
    {
      Aspect="Signal_7A_On_7B_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal10()
{

 
  if (Aspect.equals("Signal_10_On")||Aspect.equals("Signal_10A_Off")||Aspect.equals("Signal_10B_Off")||Aspect.equals("Signal_10C_Off")||Aspect.equals("Signal_10D_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_10A==true)
    {
      Aspect="Signal_10A_Off";
    }
    if (Signal_10B==true)
    {
      Aspect="Signal_10B_Off";
    }
    if (Signal_10C==true)
    {
      Aspect="Signal_10C_Off";
    }
    if (Signal_10D==true)
    {
      Aspect="Signal_10D_Off";
    }
    if (Signal_10A==false && Signal_10B==false && Signal_10C==false && Signal_10D==false)
    {
      Aspect="Signal_10_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Headshunt()
{

  if (Aspect.equals("Headshunt_2")||Aspect.equals("Headshunt_3")||Aspect.equals("Headshunt_On"))
  {
    Aspect="";
  }
  else
  {
    if (HeadShuntSwitch==1)
    { 
      Aspect="Headshunt_3";
    }
    if (HeadShuntSwitch==-1)
    {
      Aspect="Headshunt_2";
    }
    if (HeadShuntSwitch==0)
    {
      Aspect="Headshunt_On";
    }
  } 

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal51()
{

  
  if (Aspect.equals("Signal_51_On")||Aspect.equals("Signal_51A_Off")||Aspect.equals("Signal_51B_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_51A==true)
    {
      Aspect="Signal_51A_Off";
    }
    if (Signal_51B==true)
    {
      Aspect="Signal_51B_Off";
    }
    if (Signal_51A==false && Signal_51B==false)
    {
      Aspect="Signal_51_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal4()
{

  
  if (Aspect.equals("Signal_4_On")||Aspect.equals("Signal_4A_Off")||Aspect.equals("Signal_4B_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_4A==true)
    {
      Aspect="Signal_4A_Off";
    }
    if (Signal_4B==true)
    {
      Aspect="Signal_4B_Off";
    }
    if (Signal_4A==false && Signal_4B==false)
    {
      Aspect="Signal_4_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal1()
{


  if (Aspect.equals("Signal_1_On_2A_Off")||Aspect.equals("Signal_1_On_2A_On")||Aspect.equals("Signal_1_Off_2A_On"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_1==true)
    {
      Aspect="Signal_1_Off_2A_On";
    }
    if (Signal_2A==true)
    {
      Aspect="Signal_1_On_2A_Off";
    }
    if (Signal_1==false && Signal_2A==false)
    {
      Aspect="Signal_1_On_2A_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal12()
{
  
  if (Aspect.equals("Signal_12_On")||Aspect.equals("Signal_12A_Off")||Aspect.equals("Signal_12B_Off")||Aspect.equals("Signal_12C_Off")||Aspect.equals("Signal_11_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_12A==true)
    {
      Aspect="Signal_12A_Off";
    }
    if (Signal_12B==true)
    {
      Aspect="Signal_12B_Off";
    }
    if (Signal_12C==true)
    {
      Aspect="Signal_12C_Off";
    }
    if (Signal_11==true)
    {
      Aspect="Signal_11_Off";
    }
    if (Signal_12A==false && Signal_12B==false && Signal_12C==false && Signal_11==false)
    {
      Aspect="Signal_12_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_SignalAS()
{
  
  if (Aspect.equals("AdvanceStarter_On")||Aspect.equals("AdvanceStarter_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_AS==true)
    {
      Aspect="AdvanceStarter_Off";
    }
    if (Signal_AS==false)
    {
      Aspect="AdvanceStarter_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal_Banner()
{
  if (Aspect.equals("Signal_Banner_On")||Aspect.equals("Signal_Banner_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_Banner==true)
    {
      Aspect="Signal_Banner_Off";
    }
    if (Signal_Banner==false)
    {
      Aspect="Signal_Banner_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Crossing()
{

  if (Aspect.equals("Crossing"))
  {
    Aspect="";
  }
  else
  {
    Aspect="Crossing";
    // Opening the crossing view starts on a random clear frame when the camera last showed a clear
    // frame or one of the end views In 18 and Out 14.
    if (Left(CrossingCam,9).equals("WHR_Clear")||CrossingCam.equals("WHR_In_18")||CrossingCam.equals("WHR_Out_14"))
    {
      CrossingCam="WHR_Clear_"+nf(PApplet.parseInt(random(9)),2);
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

/**
 * Leading characters, clipped to the length: Left("Signal 10A", 6) gives "Signal".
 */
public String Left(String targetstring, int leftvalue) {
  return targetstring.substring(0, leftvalue > targetstring.length() ? targetstring.length() : leftvalue);
}

/**
 * Trailing characters, clipped to the length: Right("Signal 10A", 3) gives "10A".
 */
public String Right(String targetstring, int rightvalue) {
  int i = rightvalue > targetstring.length() ? targetstring.length() : rightvalue;
  return targetstring.substring(targetstring.length()-i); 
}

/**
 * 1-based start and a length, clipped at the end, with a start below 1 treated as 1:
 * Mid("09:30:15", 4, 2) gives "30".
 */
public String Mid(String targetstring, int leftvalue, int lenvalue) {
  if (leftvalue < 1)
    leftvalue = 1;
  return  targetstring.substring(leftvalue-1, ((lenvalue+leftvalue-1 > targetstring.length()) ?  targetstring.length()-leftvalue+1 : lenvalue)+leftvalue-1);
}

/**
 * 1-based position of the first match, or 0 when absent, when either string is null, or when the
 * search text is longer: InStr("abc", "c") gives 3.
 */
public int InStr(String targetstring1, String targetstring2)
{
  int position=0;
  if (  (!( targetstring2==null || targetstring1==null) ) && (!(targetstring2.length()>targetstring1.length())) ) {
    position=targetstring1.indexOf(targetstring2) + 1;
  }
  return position;
}

/**
 * Drops trailing then leading zeros: "006" gives "6", "010" gives "1", and "000" becomes empty.
 */
public String trimzeros(String Astring){
  
  while (Right(Astring,1).equals("0")){
   Astring=Left(Astring,Astring.length()-1); 
  }
  while (Left(Astring,1).equals("0")){
   Astring=Right(Astring,Astring.length()-1); 
  }
  return Astring;
}

/**
 * Example: Replace("a-b-c", "-", "+") first builds "a+b-c", moves "a+" to donestring and keeps
 * "b-c"; the second pass moves "b+" and keeps "c", giving "a+b+c". Text already replaced is never
 * rescanned.
 */
public String Replace(String largestring, String findstring, String repstring)
{
  String tempstring;
  String donestring="";

  // Each pass replaces the first occurrence and scans again after the replacement.
  while (InStr(largestring, findstring)>0)
  {
    if (InStr(largestring, findstring)==1) {
      tempstring=repstring+Right(largestring, largestring.length()-findstring.length());
    }
    else
    {
      tempstring=Left(largestring, InStr(largestring, findstring)-1) + repstring;

      if (largestring.length() > tempstring.length()+(findstring.length()-repstring.length())) {
        tempstring=tempstring+Right(largestring, largestring.length() - tempstring.length()-(findstring.length()-repstring.length()));
      }
    }
    donestring=donestring+Left(tempstring, InStr(largestring, findstring)-1+repstring.length());
    largestring=Right(tempstring, tempstring.length()-(InStr(largestring, findstring)-1+repstring.length()));
  }

  return donestring+largestring;
}

    /**
     * The head shunt and manned buttons act only while running.
     */
    public void HeadshuntPosnLeft()
    { 
        if (running) { moveHeadshunt(-1); } 
    }
    
    public void HeadshuntPosnRight()
    { 
        if (running) { moveHeadshunt(1); } 
    }
    
    /**
     * Steps the switch one place toward -1 or 1, never past the ends; a move plays the switch
     * sound and, when manned, lights road 2 at -1, road 3 at 1 and neither at 0.
     */
    public void moveHeadshunt(int direction){
        boolean HeadshuntChange=false;
        if (direction!=0){
            if (direction<0){
                if (HeadShuntSwitch > -1){ 
                    HeadShuntSwitch--; 
                HeadshuntChange=true;}
            } else {
                if (HeadShuntSwitch < 1){ HeadShuntSwitch++; 
                HeadshuntChange=true;}
            }
        }
        if (HeadshuntChange){
            if (HasSound) {player.setMediaFile(Switch_1);player.start();} 
            if (HeadShuntSwitch==-1&&Mannedflag==-1){Road2=true;Road3=false;}
            if (HeadShuntSwitch==1&&Mannedflag==-1){Road3=true;Road2=false;}
            if (HeadShuntSwitch==0&&Mannedflag==-1){Road2=false;Road3=false;}
        
        }
    }
    public void MannedPosnLeft(){ 
        if (running){ moveManned(-1);} 
    }
    
    public void MannedPosnRight()
    { 
        if (running) {moveManned(1);} 
    }
    

    /**
     * The key flips only from the opposite end, with the switch sound.
     */
    public void BBOverrideSwitch(int direction){
        if (direction!=0){
            if (direction<0){
               if (BBOverridePosn==1){BBOverridePosn=-1;              
                if (HasSound) {player.setMediaFile(Switch_1);player.start();}
               }
            } else {
              if (BBOverridePosn==-1){BBOverridePosn=1;
                if (HasSound) {player.setMediaFile(Switch_1);player.start();}
              }
            }
        }
    }
    
    
    /**
     * Steps the manned switch and applies the new mode. To -1 it goes unmanned only with points 9
     * at an end and every lever but 9 normal; to 1 it goes manned only if levers 1, 4, 7, 10 and
     * 11 are each normal or have their signals back and Replacedby[..][2] set; to 0 it forces all
     * signals to danger.
     */
    public void moveManned(int direction){
       MannedChange=false;
        if (direction!=0){
            if (direction<0){
                if (MannedPosn > -1){ 
                    MannedPosn--; 
                    MannedChange=true;
                }
            } else {
                if (MannedPosn < 1){ MannedPosn++; 
                    MannedChange=true;
                }
            }
        }
        if (MannedChange){
                    // All UMSignal latches go to 1 so the lamps are redrawn for the new mode.
                    UMSignal_1=1;
                    UMSignal_4=1;
                    UMSignal_7=1;
                    UMSignal_10=1;
                    UMSignal_11=1;
                    UMSignal_2=1;
                    UMSignal_6=1;
                    UMSignal_12=1;
            if (HasSound) {player.setMediaFile(Switch_1);player.start();}
            
            if (MannedPosn==-1&&(Points[9]==1||Points[9]==-1)&&LeverPosn[1]==0&&LeverPosn[2]==0&&LeverPosn[3]==0&&LeverPosn[4]==0&&LeverPosn[5]==0&&LeverPosn[6]==0&&LeverPosn[7]==0&&LeverPosn[8]==0&&LeverPosn[10]==0&&LeverPosn[11]==0&&LeverPosn[12]==0)
                { 
                    AllSignalsOn=false; 
                    UpdateAllSignals(); 
                    Mannedflag=0;
                    resetReplacedby();
                    // Left(stringetime, 5) keeps HH:MM; the closing is recorded once per session
                    // because the slot must still be empty.
                    if (BoxCloseTime[Openings].equals("")) {BoxCloseTime[Openings]=Left(stringetime,5); recordboxclosing(); println("Box Closed "+BoxCloseTime[Openings]);}
                }
                
            if (MannedPosn==1){
             Flag=true;
             if (LeverPosn[1]!=0&&(Signal_1||Replacedby[1][2]==false))    {Flag=false;}
             if (LeverPosn[4]!=0&&(Signal_4A||Signal_4B||Replacedby[4][2]==false))  {Flag=false;}  
             if (LeverPosn[7]!=0&&(Signal_7A||Signal_7B||Replacedby[7][2]==false))  {Flag=false;}  
             if (LeverPosn[10]!=0&&(Signal_10A||Signal_10B||Signal_10C||Signal_10D||Replacedby[10][2]==false)){Flag=false;}  
             if (LeverPosn[11]!=0&&(Signal_11||Replacedby[11][2]==false))  {Flag=false;}
             
                if (Flag){
                    AllSignalsOn=false; 
                    UpdateAllSignals(); 
                    UnManFRTimer=0; 
                    UnManFRTimer2=0; 
                    Mannedflag=-1;
                    resetReplacedby();
                    // Openings stops at 80, the last slot of the time arrays.
                    if (BoxOpenTime[Openings].equals("")) {BoxOpenTime[Openings]=Left(stringetime,5); println("Box Open "+BoxOpenTime[Openings]);recordboxopening(); if (Openings<80){Openings++;}}
                }
            }
             if (MannedPosn==0){
               AllSignalsOn=true; 
               UpdateAllSignals();
               Mannedflag=1;
            }
        }
    }
    
    /**
     * Back (-1) withdraws acceptance and, when manned, starts BBtimer. Forward (1) gives
     * acceptance only with levers 5 and 8 normal, 9 or 10 normal, WB and WC clear, FD clear unless
     * lever 9 is normal, and 10C not cleared; the override key gives it regardless.
     */
    public void BBAcceptSwitch(int direction){
        if (direction!=0){
            if (direction<0){
                if (BBAcceptPosn == 1){ 
                    BBAcceptPosn = -1; 
                    BBAcceptStatus=false;
                   BBAcceptChange=true;
                   if (HasSound) {player.setMediaFile(Switch_1);player.start();}
                   if (Mannedflag==-1){BBtimer=etime;}
                }
            } else {
               if (BBAcceptPosn == -1){
                    Flag=false;
                    if ((LeverPosn[9]==0||LeverPosn[10]==0)&&LeverPosn[5]==0&&LeverPosn[8]==0){
                        if (TCWB==false&&TCWC==false&&(LeverPosn[9]==0||TCFD==false))            //Apply Conditions
                            Flag=true;
                    }
                    if (Signal_10C==true){                                              //Signal Conditional Overrides
                        Flag=false;
                    }
                if (BBOverridePosn==1){Flag=true; }                                     //Override Conditional Override
                if (Flag){                                                              //AcceptOK
                    BBAcceptStatus=true;
                    BBtimer=0.0F;
                } else {
                BBAcceptStatus=false;
                }
                BBAcceptPosn = 1;
               if (HasSound) {player.setMediaFile(Switch_1);player.start();} BBAcceptChange=true;
                }
            }
        }
    }
    
    /**
     * Called on mode changes: puts the advance starter back if cleared, and ends a BBtimer older
     * than 160 s while acceptance is off and the switch back.
     */
    public void UpdateAllSignals(){
        if (Signal_AS) {AdvanceStarter();}
        if ((BBtimer>0)&&(etime-BBtimer)>160.0F)
        {
            if (BBAcceptStatus==false&&BBAcceptPosn==-1){                      
               BBAcceptStatus=false;                               
               BBAcceptChange=true;
               BBtimer=0.0F;
           } 
        }
}
    
    /**
     * Stops the crossing and shows the Cancel button pressed; displaylampsandswitches lets it
     * spring back up 3 s of etime later.
     */
    public void BBCancel()
    {
        if (HasSound) {player.setMediaFile(Switch_1);player.start();}
        BBOperating=0;
        BBOperatingChange=true;
        CancelDown=true;
        CancelDownTimer=etime;
    }
    /**
     * Busy-waits on millis() for the given number of milliseconds, blocking the caller for that
     * long.
     */
    @Override
    public void delay(int delay){
        int time = millis();
        while (millis() - time <= delay);
    }
    
    public void movelevers(){
        
        movespeed=2;
        for (int lever=1;lever<13;lever++){
         if (Leverdirection[lever]!=0){
          if (Leverdirection[lever]==1){
            moveleverdown(lever);
          }
          if (Leverdirection[lever]==-1){
            moveleverup(lever);

          }
        }
      }
    }
    
    /**
     * Moves a lever 2 fine steps a frame toward reverse. At fine 6 it holds 250 ms of real time;
     * if the lever is then neither free nor at position 2 or 3 it stops at position 1. Otherwise
     * it passes 10 (position 2) and 24 (3) and finishes at 30 as 4. From 0 it reaches 6 in three
     * frames, holds, then needs twelve more.
     */
    public void moveleverdown(int lever){
        if (leverdelaym[lever]<=0) {  Leverfine[lever]=Leverfine[lever]+movespeed;
        } else {
           // -1 marks the hold as over, so movement resumes next frame and the fine-6 test cannot
           // start a second hold.
           if (millis()>leverdelaym[lever]){leverdelaym[lever]=-1;
               if (((Free[lever][1]||Free[lever][2]||LeverPosn[lever]==3||LeverPosn[lever]==2))==false){
                 Leverdirection[lever]=0; 
                 LeverHandle[lever]=false;
                 if (HasSound) {player.setMediaFile(LeverMoveEnd);player.start();}
                 LeverPosn[lever]=1;
                 levertime[lever]=etime;
                 LeverChange[lever]=true;  

               }
           }
        } 
        if (Leverdirection[lever]==1){
          if (Leverfine[lever]==6 && leverdelaym[lever]==0){
           leverdelaym[lever]=millis()+250;
           if (Free[lever][1]||Free[lever][2]||LeverPosn[lever]==3||LeverPosn[lever]==2){
               if (HasSound) {player.setMediaFile(LeverMoveUnlock);player.start();}
              
           }
           
           
          }
          if (Leverfine[lever]==10){
            LeverPosn[lever]=2;
            // The hold marker is reset at 10 so the next stroke can hold again.
            leverdelaym[lever]=0;
          }
          if (Leverfine[lever]==24){
            LeverPosn[lever]=3;
          }
          if (Leverfine[lever]==28){
            if (HasSound) {player.setMediaFile(LeverMoveEnd);player.start();}
            
          }
          if (Leverfine[lever]==30){
            countlevermoves();
            LeverPosn[lever]=4;
            Approach[lever]=-1;
            LeverChange[lever]=true;
            levertime[lever]=etime;
            Leverdirection[lever]=0;
            LeverHandle[lever]=false;
            leverdelaym[lever]=0;
          }
        
        }
    } 

	/**
	 * Moves a lever 2 fine steps a frame toward normal, holding 250 ms at targetposn. If the lever
	 * is then neither free nor at position 1 it stops there as position 2 or 3; a stop at 2 stamps
	 * Approach, which later frees it through Replacedby[..][2]. At 0 the stroke ends, the move is
	 * counted and the lever's Replacedby flags are cleared.
	 */
	public void moveleverup(int linenumber) { // subroutine to control the movement of the levers

		if (leverdelaym[linenumber] <= 0) {
			Leverfine[linenumber] -= movespeed;

		} else {
			if (millis() > leverdelaym[linenumber]) {
				// over delay for handle to be operated. Now complete pull

				leverdelaym[linenumber] = -1;//

				if (!Free[linenumber][1] && !Free[linenumber][2] && LeverPosn[linenumber] != 1) {
					Leverdirection[linenumber] = 0;
					LeverHandle[linenumber] = false;
					if (HasSound) {
						player.setMediaFile(LeverMoveEnd); // flag end of move
						player.start();
					}
					if (Leverfine[linenumber] == 24) {
						LeverPosn[linenumber] = 3;
					}
					if (Leverfine[linenumber] == 10) {
						LeverPosn[linenumber] = 2;
					}

					levertime[linenumber] = etime; // set change time to now
					LeverChange[linenumber] = true; // flag lever changed to main loop

				}

			}
		}

		if (Leverdirection[linenumber] == -1) { // ### LEVER BEING PUSHED DOWN ######

			// hold the lever for 1/4 second once it reaches its target position

			if (Leverfine[linenumber] == targetposn[linenumber] && leverdelaym[linenumber] == 0) {

				leverdelaym[linenumber] = millis() + 250;

				if (Free[linenumber][1] || Free[linenumber][2] || LeverPosn[linenumber] == 1) {
					if (HasSound) {
						player.setMediaFile(LeverMoveUnlock); // flag lever unlocked now
						player.start();
					}

				}

			}

			if (Leverfine[linenumber] == 24) {
				LeverPosn[linenumber] = 3;
			}

			if (Leverfine[linenumber] == 10) {
				LeverPosn[linenumber] = 2;
				Approach[linenumber] = etime; // record the time the approach stage was reached
			}

			if (Leverfine[linenumber] == 2) {

				if (HasSound) {
					player.setMediaFile(LeverMoveEnd); // flag lever move end
					player.start();
				}
				leverdelaym[linenumber] = 0; // clear for next run if reset happens

			}

			if (Leverfine[linenumber] == 0) {

				countlevermoves();

				LeverPosn[linenumber] = 0;
				LeverChange[linenumber] = true; // flag UI screen update needed
				levertime[linenumber] = etime; // set change time to now
				Leverdirection[linenumber] = 0; // lever has finished moving
				LeverHandle[linenumber] = false;
				leverdelaym[linenumber] = 0; // clear for next run if reset happens
				Approach[linenumber] = -1; // clear approach time

				// ensure all replacements are cleared
				for (int j = 0; j < 5; j++) {
					Replacedby[linenumber][j] = false;
				}
			}

		}

	}

	/**
	 * When manned, a tap reverses a lever at 0, returns one at 1, sends one at 2 back if free or
	 * on otherwise, and sends one at 3 on to reverse; a lever at 4 returns when manned or with all
	 * signals forced on.
	 */
	public void moveclickedlever(int linenumber) { // subroutine to control the movement of the levers due to mouse
													// click

		if (Mannedflag == -1 || Mannedflag == 1) {

			if (LeverPosn[linenumber] == 0 && Mannedflag == -1) {
				Leverdirection[linenumber] = 1;
			} else if (LeverPosn[linenumber] == 4) {
				Leverdirection[linenumber] = -1;

			} else if (LeverPosn[linenumber] == 1 && Mannedflag == -1) {
				Leverdirection[linenumber] = -1;
			} else if (LeverPosn[linenumber] == 2 && Mannedflag == -1) {
				if (Free[linenumber][1] || Free[linenumber][2]) {
					Leverdirection[linenumber] = -1;
				} else {
					Leverdirection[linenumber] = 1;
				}

			} else if (LeverPosn[linenumber] == 3 && Mannedflag == -1) {
				Leverdirection[linenumber] = 1;
			}

			if (Leverdirection[linenumber] != 0) { // if direction has been set via above code snippet

				if (HasSound) {
					player.setMediaFile(LeverMoveStart); // play lever move start sound
					player.start();
				}
				LeverHandle[linenumber] = true;
			}

		}

	}

	/**
	 * Draws the prestage panel with a green tick for each stock pick, the lever 9 preset, the full
	 * day and the start hour.
	 */
	public void displayprestage() {	
		displayimage(PreStage, 9, 505, 334, 561);
		
		// display green boxes over the selected options

		if (preFAtrain[1]) {
			displayimage(GreenCover, 153, 675, 12, 9);
		}
		if (preFAtrain[2]) {
			displayimage(GreenCover, 214, 675, 12, 9);
		}
		if (preFAtrain[3]) {
			displayimage(GreenCover, 275, 675, 12, 9);
		}

		if (preWCtrain[1]) {
			displayimage(GreenCover, 153, 706, 12, 9);
		}
		if (preWCtrain[2]) {
			displayimage(GreenCover, 214, 706, 12, 9);
		}
		if (preWCtrain[3]) {
			displayimage(GreenCover, 275, 706, 12, 9);
		}

		if (preWLptrain[1]) {
			displayimage(GreenCover, 153, 737, 12, 9);
		}
		if (preWLptrain[2]) {
			displayimage(GreenCover, 214, 737, 12, 9);
		}
		if (preWLptrain[3]) {
			displayimage(GreenCover, 275, 737, 12, 9);
		}

		if (preLever9) {
			displayimage(GreenCover, 183, 785, 12, 9);

		}

		if (preFullDay) {
			displayimage(GreenCover, 214, 852, 12, 9);
		}

		if (starttime == "09:00:00") {
			displayimage(GreenCover, 101, 929, 12, 9);
		}
		if (starttime == "10:00:00") {
			displayimage(GreenCover, 101, 947, 12, 9);
		}
		if (starttime == "11:00:00") {
			displayimage(GreenCover, 101, 965, 12, 9);
		}
		if (starttime == "12:00:00") {
			displayimage(GreenCover, 101, 983, 12, 9);
		}
		if (starttime == "13:00:00") {
			displayimage(GreenCover, 101, 1001, 12, 9);
		}
		if (starttime == "14:00:00") {
			displayimage(GreenCover, 101, 1019, 12, 9);
		}
		if (starttime == "15:00:00") {
			displayimage(GreenCover, 198, 929, 12, 9);
		}
		if (starttime == "16:00:00") {
			displayimage(GreenCover, 198, 947, 12, 9);
		}
		if (starttime == "17:00:00") {
			displayimage(GreenCover, 198, 965, 12, 9);
		}
		if (starttime == "18:00:00") {
			displayimage(GreenCover, 198, 983, 12, 9);
		}		
		if (starttime == "19:00:00") {
			displayimage(GreenCover, 198, 1001, 12, 9);
		}
		if (starttime == "20:00:00") {
			displayimage(GreenCover, 198, 1019, 12, 9);
		}

	}

	/**
	 * Toggles the ground frame door; SpoonersDoorChange makes Lights re-evaluate lever 5 next
	 * frame without waiting for its delay.
	 */
	public void SpoonersOpenClose() {
		SpoonersDoorChange = true;
		if (SpoonersOpen) {
			SpoonersOpen = false;
		} else {
			SpoonersOpen = true;
			// opening also clears these signals when SP_release is set
			if (SP_release) {
				Signal_51A = false;
				Signal_51B = false;
				Signal_53 = false;
				Signal_52 = false;

			}
		}
	}

	public void displaylever(int i) { // displays the position of lever number 'i'
		// Leverfine between 0 and 30 indexes finemove, which holds the Y pixel position.
		// Each lever is placed at 416 + (i-1) * 56.75f

		if (Leverfine[i] >= 0 && Leverfine[i] <= 30 && i >= 0 && i <= 12) { // display lever if in valid position and
																			// valid lever number
			if (i == 3 || i == 8 || i == 9) {
				// Example: lever 3 at fine 24 draws black at x 416 + 2 * 56.75 = 529.5 and y 708 +
				// 24 * 125 / 30 = 808.
				displayimage(blacklever, 416 + (i - 1) * 56.75f, finemove[Leverfine[i]], 34, 60);
			} else if (i == 5) {
				displayimage(goldlever, 416 + (i - 1) * 56.75f, finemove[Leverfine[i]], 34, 60);
			} else { // red levers if not 3,8,9 or 5
				displayimage(redlever, 416 + (i - 1) * 56.75f, finemove[Leverfine[i]], 34, 60);
			}

			if (LeverHandle[i] == true) {
				// lever being moved, holding bar drawn at the lever position
				displayimage(leverrect, (i - 1) * 56.75f + 423, finemove[Leverfine[i]], 20, 7);
			} else { // holding bar drawn 4 pixels higher
				displayimage(leverrect, (i - 1) * 56.75f + 423, finemove[Leverfine[i]] - 4, 20, 7);
			}
		}
	}

	/**
	 * Releases the media player after the sketch's own teardown when the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}
	
	

	public void PingLeftBell() {

		if (HasSound) {
			player.setMediaFile(LeftBell);
			player.start();
		}
	}

	public void PingRightBell() {

		if (HasSound) {
			player.setMediaFile(RightBell);
			player.start();
		}
	}

	public void TelephoneRinging() {

		if (HasSound) {
			player.setMediaFile(telephonering);
			player.start();
		}
	}

	/**
	 * The sound depends on the engine number when one is given: 10 to 12 WHR, 13 to 18 Works,
	 * anything else FR; 0 or less uses the method's own default. The pop, queued pop and down
	 * methods below use the same split.
	 */
	public void WHR_RightAwaySound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WHRRightAway);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRRightAway);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRRightAway);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPop);
					player.start();
				}
			}

		}
	}

	/**
	 * Here the default and the FR range both use the FR right-away sound.
	 */
	public void FR_RightAwaySound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(FRRightAway);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRRightAway);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRRightAway);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPop);
					player.start();
				}
			}

		}
	}

	public void FR_PopSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(FRPop);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPop);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPop);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPop);
					player.start();
				}
			}
		}
	}

	public void WHR_PopSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WHRPop);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPop);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPop);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPop);
					player.start();
				}
			}
		}
	}

	public void Works_PopSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WorksPop);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPop);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPop);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPop);
					player.start();
				}
			}
		}
	}

	/**
	 * The Q methods play the queued versions used when a held train moves off at signals 11 and
	 * 12.
	 */
	public void FR_PopSoundQ(int linenumber) {

		if (linenumber <= 0) {
			if (HasSound) {
				player.setMediaFile(FRPopQ);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPopQ);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPopQ);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPopQ);
					player.start();
				}
			}

		}
	}

	public void WHR_PopSoundQ(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WHRPopQ);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPopQ);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPopQ);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPopQ);
					player.start();
				}
			}
		}
	}

	public void Works_PopSoundQ(int linenumber) {

		if (linenumber <= 0) {
			if (HasSound) {
				player.setMediaFile(WorksPopQ);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRPopQ);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRPopQ);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksPopQ);
					player.start();
				}
			}
		}
	}

	/**
	 * The down methods play the whistle for a train first held at signals 11 and 12.
	 */
	public void FR_DownSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(FRDown);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRDown);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRDown);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksDown);
					player.start();
				}
			}
		}
	}

	public void WHR_DownSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WHRDown);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRDown);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRDown);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksDown);
					player.start();
				}
			}
		}
	}

	public void Works_DownSound(int linenumber) {

		if (linenumber <= 0) {
			
			if (HasSound) {
				player.setMediaFile(WorksDown);
				player.start();
			}
		} else {

			if (linenumber < 10 || linenumber > 18) {
				if (HasSound) {
					player.setMediaFile(FRDown);
					player.start();
				}
			}

			if (linenumber == 10 || linenumber == 11 || linenumber == 12) {
				if (HasSound) {
					player.setMediaFile(WHRDown);
					player.start();
				}
			}

			if (linenumber > 12 && linenumber < 19) {
				if (HasSound) {
					player.setMediaFile(WorksDown);
					player.start();
				}
			}
		}
	}

	public void FR_token_out_sound() {

		if (HasSound) {
			player.setMediaFile(FRtokenoutsound);
			player.start();
		}
	}

	public void token_in_sound() {

		if (HasSound) {
			player.setMediaFile(tokeninsound);
			player.start();
		}
	}

	public void BBOperatingSound() {

		if (HasSound) {
			player.setMediaFile(BBopsound);
			player.start();
		}
	}

	public void displayslideseq() {

		// cycle through the sequence frames and play sounds using timers
		// relative to drawertimer.

		if (drawertimer > 0) { // only run the sequence if valid time
			
			
			// Steps run at 0.2, 0.7, 1.5, 2.5, 3.5, 4, 5, 6 and 7 s of etime after drawertimer,
			// each once because drawerflag must match. At step 2 a cleared advance starter goes
			// back, at step 4 it clears, and at 8 s the sequence resets; slides 0 to 4 and back to
			// 1 show the drawer.
			drawerflagupdate = false; // assume no slide updates yet
			if (etime > drawertimer + 0.2f && drawerflag == 0) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound1);
					player.start();
				}
			}
			if (etime > drawertimer + 0.7f && drawerflag == 1) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound2);
					player.start();
				}
			}
			if (etime > drawertimer + 1.5f && drawerflag == 2) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound3);
					player.start();
				}
				if (Signal_AS) {
					AdvanceStarter();
				}
			}

			if (etime > drawertimer + 2.5f && drawerflag == 3) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound4);
					player.start();

				}
			}
			if (etime > drawertimer + 3.5f && drawerflag == 4) {
				drawerflagupdate = true;
				if (!Signal_AS) {
					AdvanceStarter();
				}
			}
			if (etime > drawertimer + 4.0f && drawerflag == 5) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound6);
					player.start();
				}
			}

			if (etime > drawertimer + 5.0f && drawerflag == 6) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound7);
					player.start();
				}
			}
			if (etime > drawertimer + 6.0f && drawerflag == 7) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound8);
					player.start();
				}
			}

			if (etime > drawertimer + 7.0f && drawerflag == 8) {
				drawerflagupdate = true;
				
				if (HasSound) {
					player.setMediaFile(drawerSound9);
					player.start();
				}
			}

			if (etime > drawertimer + 8.0f && drawerflag == 9) { // end of sequence, clear up
				drawertimer = 0;
				drawerflag = 0;
				
				// Clearing AS_Replace_Timer stops a pending replace from putting back the signal
				// the drawer has just cleared.
				AS_Replace_Timer = 0;
			}

			if ((drawerflag == 0) || (drawerflag == 9)) { // display Slide0
				
				displayimage(Slide0, 1240,882,251,188);
				
			}
		
			if (drawerflag == 1) { // display Display Slide1
				displayimage(Slide1, 1240,882,251,188);
			}
			if (drawerflag == 2) { // display Display Slide2
				displayimage(Slide2, 1240,882,251,188);
			}
			if (drawerflag == 3) { // display Display Slide3
				displayimage(Slide3, 1240,882,251,188);
			}
			
			if (drawerflag == 4) { // display Display Slide4
				displayimage(Slide4, 1240,882,251,188);			
			}
			
			if (drawerflag == 5) { // display Display Slide4
				displayimage(Slide4, 1240,882,251,188);			
			}
			if (drawerflag == 6) { // display Display Slide3
				displayimage(Slide3, 1240,882,251,188);
			}
			if (drawerflag == 7) { // display Display Slide2
				displayimage(Slide2, 1240,882,251,188);
			}
			if (drawerflag == 8) { // display Display Slide1
				displayimage(Slide1, 1240,882,251,188);
			}	
			

			if (drawerflagupdate == true) { // advance to the next step of the sequence
				drawerflag += 1;
				drawerflagupdate = false;
			}

		} else {
			
			displayimage(Slide0, 1240,882,251,188);
			
		}
	}

	public void AdvanceStarter() { // toggles the advance starter signal and handles the FR token
		
		if (Signal_AS) {

			Signal_AS = false;

			if (Signal_1) {
				Signal_1 = false;

				Lamp[1][3] = false;
				Lamp[1][4] = true;

			}

			if (Signal_Banner) {
				Signal_Banner = false;

			}

			// return the token if the button was pushed and the token train is at one of these locations
			if (ASButtonPushed && FRtokentrain > 0) {
				if (trainlist[FRtokentrain][1].equals("Beyond Platform") || trainlist[FRtokentrain][1].equals("At FR Platform") || trainlist[FRtokentrain][1].equals("At WHR Platform") || trainlist[FRtokentrain][1].equals("In WHR Loop")) {
					FRtokenout = true;
					FRtokenavailable = false;
					FRtokenreturned = true;
					FRtokentrain = -FRtokentrain; // negative train number marks the token as replaced
				}
			}

			ASButtonPushed = false; // reset button

		} else {
			Signal_AS = true;

			// A negative holder means the token was taken back when the signal went back; clearing
			// the signal hands it to the same train again.
			if (FRtokentrain < 0) {
				FRtokentrain = -FRtokentrain; // restore the train number
				FRtokenavailable = false;
			}
		}

	}



  /**
   * Resets the whole simulation: levers, signals (with 52 and 51B cleared), circuits, tokens,
   * timers and train slots. It then reloads the route table, applies the prestage picks, loads the
   * full day script if chosen, picks the weather and resets the registers, instructions and sound
   * paths. Start and Load both call it, and Load then overwrites the state from the file.
   */
  public void InitVarValues() {
  
framesizechangeflag=false;  
  
  fastforward=1;
  
  Flag=false;

    // finemove must be filled before displaylever uses it.
    initleverscale();
    for (int i=1; i< 13; i++) {
        leverdelay[i]=1.0f;
        if (i>10) {
            // fastforward was set to 1 above, so these approach timers are 120 s and 60 s.
            ApproachTimer[i]=120/fastforward;
        }
        else { 
            ApproachTimer[i]=60/fastforward;
        }
        Free[i][0]=false;
        Free[i][1]=false;
        Free[i][2]=false;
        LeverChange[i]=false;
        LampsOut[i]=false;
        Approach[i]=-1.0f;
        LeverPosn[i]=0;
        levertime[i]=0;
        leverdelaym[i]=0;
        Leverfine[i]=0;
        CountedLever[i]=0;
        Leverdirection[i]=0;
        Leverdest[i]=0;
        LeverHandle[i]=false;
        if ((i==1)||(i==2)||(i==4)||(i==6)||(i==7)||(i==10)||(i==11)||(i==12)) {
            targetposn[i]=10;
        }
        else {
            targetposn[i]=24;
        }
    }
    leverdelay[3]=3.0f;
    leverdelay[8]=3.0f;
    leverdelay[9]=3.0f;
    Points50delay=3.0f;

    AllLampsOn=false;
    AllLampsOff=false;
    fastforward=1;
    WHRtokinflag=false;
    SignalforUpdate="";
    Signal_1=false;
    Signal_2A=false;
    Signal_2B=false;
    Signal_4A=false;
    Signal_4B=false;
    Signal_6=false;
    Signal_7A=false;
    Signal_7B=false;
    Signal_Banner=false;
    Signal_10A=false;
    Signal_10B=false;
    Signal_10C=false;
    Signal_10D=false;
    Signal_11=false;
    Signal_12A=false;
    Signal_12B=false;
    Signal_12C=false;
    Signal_AS=false;
    Signal_53=false;
    Signal_52=true;
    Signal_51A=false;
    Signal_51B=true;

    TCFA=false;
    TCFB=false;
    TCFC=false;
    TCFD=false;
    TCFE=false;
    TCWB=false;
    TCWC=false;
    TCAQ=false;
    TCBQ=false;
    WHRWaiting=false;
    BBtimer=0;
    LightsUpdate=false;
    Timer_Lever_Pulls_Large=0;

    Signal_Timer=0;
    Add_Train_Timer=0;

    ClearingTime=0;

    MannedPosn=-1;
    MannedChange=false;
    Mannedflag=0;

    BBAcceptPosn=-1;
    BBAcceptChange=false;
    ASButtonPushed=false;
    BBOverridePosn=-1;

    RouteL=false;
    RouteY=false;
    RouteW=false;
    RouteF=false;

    BBOperating=0;
    BBOperatingChange=false;

    BBoperatingtimer=0;
    AllSignalsOn=false;
    SP_release=false;
    Points50time=0f;
    Points50Change=false;

    FRtokenout=false;
    FRtokenavailable=false;
    AS_Replace_Timer=0;

    Cobclear = true;

    windingtime=0;
    displayingcobcleartime=0;

    FRtokencoming=0;
    FRtokenclicked=false;
    FRtokenreturned=false;
    UnManFRTimer=0;
    UnManWHRTimer=0;
    UnManFRTimer2=0;
    AS_Replace_Timer=0;
    CrossingCam="WHR_Clear_" + nf(PApplet.parseInt(random(9)), 2);
    SignalDwell=15;

    UMSignal_1=1;
    UMSignal_4=1;
    UMSignal_7=1;
    UMSignal_10=1;
    UMSignal_11=1;

    UMSignal_2=1;
    UMSignal_6=1;
    UMSignal_12=1;

    SpoonersOpen=false;
    SpoonersDoorChange=false;

    for (int i=1; i<4; i++) {
        FAtrain[i]=false;
        WCtrain[i]=false;    
        WLptrain[i]=false;
    }

    for (int i=1; i<21; i++) { 
        train[i][0]="FALSE";
        train[i][1]="2";
        train[i][2]="0";
        trainlist[i][0]="";
        trainlist[i][1]="";
        trainlist[i][2]="None";
        traincomp[i][1]=false;
        traincomp[i][2]=false;
        traincomp[i][3]=false;
        trainwaiting[i]=-1;
    }

    FAworks=false;
    WCworks=false;
    WLpworks=false;

    Flash_WHR_Token_Timer=0;
    debugflag=false;

    BBtimer=0;
    BBAcceptStatus=false;
    Reminderdelay=120;

    flashingticket=false;
    flashingtickettimer=0;

    power=true;
    BBAcceptPosn=-1;

    MannedPosn=-1;
    Mannedflag=0;

    HeadShuntSwitch = 0;

    Road3=false;
    Road2=false;

    Teaflag=0;
    drawertimer=0;
    drawerflag=0;
    CancelDownTimer=0;
    RouteF=true;

    Unmanned=true;
    // itime and jtime restart at the current millis(), so etime begins at 0.
    itime=millis();
    etime=0f;
    pausedtime=0f;
    Managed=false;
    Spooners=false;
    SpoonersOpen=false;
    SpoonersDoorChange=false;
    loading=false;
    loadingtime=0f;
    saving=false;
    savingtime=0f;
    stopping=false;
    stoppingtime=0f;
    unloading=false;

    Prestaged=false;
    FromTrain=0;
    ToTrain=0;
    ServiceTrain=0;
    jtime=millis();

    // Start lamps: red for signal levers, green for levers 3, 5, 8 and 9.
    Lamp[1][4]=true;
    Lamp[2][4]=true;
    Lamp[3][3]=true;
    Lamp[4][4]=true;
    Lamp[5][3]=true;
    Lamp[6][4]=true;
    Lamp[7][4]=true;
    Lamp[8][3]=true;
    Lamp[9][3]=true;
    Lamp[10][4]=true;
    Lamp[11][4]=true;
    Lamp[12][4]=true;

    Points[3]=1;
    Points[8]=1;
    Points[9]=1;
    Points[50]=1;

    WHRtokenreturn=false;
    WHRtokenavailable=true;
    WHRticketout=false;
    FRtokentrain=0;
    WHRtokentrain=0;
    Add_Train_Timer=0;
    Add_Train_Flag=false;
    Flash_WHR_Token_Timer=0;
    Cobclear = true;

    FAworks=false;
    WCworks=false;
    WLpworks=false;

    Signal_Update=false;
    WHRticketclicked=false;
    WHRtokenclicked=false;
    FRtokenclicked=false;
    FRtokenreturned=false;

    for (int i=1; i<21; i++) { 
        train[i][0]="FALSE";
        trainlist[i][0]="";
        trainlist[i][1]="";
        trainlist[i][2]="";
    }

    resetReplacedby();
    
    // token_in returns the FR token and sets Cobclear; at etime 0 it plays no sound.
    token_in();
    reset_whr_token();
// Load the train generating file.
  Table straintemp = loadTable("TrainCreation/Train File Creation.csv");
 
 // One route file row per service, start and destination: columns 0 to 2 the indexes, 3 the
 // direction, then the steps from column 4, copied through the first "Null" or "Cancel". Step k
 // comes from column k + 3.
 counter=0;
 for (int i=0; i<480; i++) {
    
 ServiceTrain = straintemp.getInt(i,0);
 FromTrain = straintemp.getInt(i,1);
 ToTrain = straintemp.getInt(i,2);

       strain[ServiceTrain][FromTrain][ToTrain][0]=str(straintemp.getInt(i,3));
      
       counter1=4;
       strain[ServiceTrain][FromTrain][ToTrain][counter1-3]=trim(straintemp.getString(i,counter1));
       while (!strain[ServiceTrain][FromTrain][ToTrain][counter1-3].equals("Null")&&!strain[ServiceTrain][FromTrain][ToTrain][counter1-3].equals("Cancel")){counter1++;strain[ServiceTrain][FromTrain][ToTrain][counter1-3]=trim(straintemp.getString(i,counter1)); 
       }
    }

// this code adds the FA,WLp & WC trains defined in the Preferences to the ones available...

    for (int i=1; i<4; i++) { 
        // Prestaged stock occupies FA and WC; WLp has no circuit flag to set.
        if (preFAtrain[i]==true) { 
           FAtrain[i]=true;
           TCFA=true;
        }
        if (preWCtrain[i]==true) { 
           WCtrain[i]=true;
           TCWC=true;
        }
        if (preWLptrain[i]==true) { 
           WLptrain[i]=true;
        }
    }

      // A prestaged lever 9 starts fully reversed with points 9 reverse and its reversal already
      // counted.
      if (preLever9==true) { 
          LeverPosn[9]=4;
          Leverfine[9]=30;
          CountedLever[9]=30;
          Points[9]=-1;
       }     


    // With the full day chosen the script drives the trains; otherwise ScriptedTrains 0 turns on
    // the automatic rerouting in movetrains.
    if (preFullDay==true) {
       Init_Scripted_Trains();
    } else {

    ScriptedTrains=0;
    ScriptedTrain=0;

    }
     
  weather[0] = "Hot and Sunny";
  weather[1] = "Windy, Dry";
  weather[2] = "Wet and Windy";
  weather[3] = "Cloudy and warm";
  weather[4] = "Very windy, Wet";
  weather[5] = "Sunny but cool";
  weather[6] = "Changeable";
  weather[7] = "Hurricane!";
  weather[8] = "Wet then Dry";
  weather[9] = "Dry then Wet";
  // random(10) picks one of weather 0 to 9.
  weatherstring = weather[PApplet.parseInt(random(10))]; 

   for (int x = 0; x < 121; x++) {
    for (int y = 0; y < 13; y++) {
      UpLineReg[x][y]="";
      DnLineReg[x][y]="";
    }
   }
   
   xRegUp[0] = 47;
   xRegUp[1] = 92;
   xRegUp[2] = 136;
   xRegUp[3] = 179;
   xRegUp[4] = 225;
   xRegUp[5] = 269;
   xRegUp[6] = 314;
   xRegUp[7] = 360;
   xRegUp[8] = 404;
   xRegUp[9] = 449;
   xRegUp[10] = 493;
   xRegUp[11] = 539;
   xRegUp[12] = 566;

   for (int i=0;i<13;i++) {
     // The down page sits 701 design pixels right of the up page.
     xRegDn[i] = xRegUp[i]+701;
     LeverMoves[i]=0;
   }
    
    for (int i = 0; i<81; i++) {
      BoxOpenTime[i]="";
      BoxCloseTime[i]="";
    }
   Openings=0;
   RegRowUp=0;
   RegRowDn=0;
   SKO=false;
   RegisterPage=0;
   BellCode[0] = "";
   // Index 0 stays empty; indexes 1 to 7 are chosen through trainservice[..][8].
   BellCode[1] = "3-1";
   BellCode[2] = "3-1-1";
   BellCode[3] = "2-3";
   BellCode[4] = "4-5-5";
   BellCode[5] = "3-1-2";
   BellCode[6] = "3-2";
   BellCode[7] = "2-3-2";
    
  Instructions="Brief Instructions for Version "+Version+":";
  Instructions+="\n\n                                                               Press ‘Start’ and try clicking!";
  Instructions+="\n\nYou should only be able to move levers/switches when permitted by the interlocks. Usually you’re going to see the box in ";
  Instructions+="\n‘Manned’ mode so that’s a good switch to start with. This will show you the levers that can be moved with an empty station. ";
  Instructions+="\nIn unmanned mode a train can arrive at either the WHR or FR platform, but you’ll need to enter Manned mode, by clicking on ";
  Instructions+="\nthe right hand side of the switch, to run-round on the FR. You can see Signal indications and a view pf the Bridge crossing ";
  Instructions+="\nby clicking on the pink boxes that have been added to the signalling diagram but remember this is cheating (you may not be ";
  Instructions+="\nable to see these indications from the box so you should try to manage with the lights/indicators available to you).";
  Instructions+="\n\nNext try the ‘Train Management’ button and request an arrival or departure – you need to set a valid ‘To’, ‘From’ and ";
  Instructions+="\n‘Service’ before you can ‘Add Train’. Now you’ll see the interaction between the track circuits and the interlocks on the ";
  Instructions+="\nlevers. If you’re running-round on the WHR side you’ll have to release the ‘Spooners Groundframe’ and move levers/signals ";
  Instructions+="\nseparately from the main lever frame. Trains etc… all move faster in Fast Forward mode. You can pre-stage engines and ";
  Instructions+="\ncarriages by clicking 'Train Management' before clicking 'Start'. This also allows you to choose your start time. ";
  Instructions+="\nIf you click 'A Full Day in the Box' you'll experience a High Summer FR/WHR service from the signalman's point of view, ";
  Instructions+="\nwithout having to 'Add Trains' one-at-a-time (use Fast Forward to get past the quiet bits...).";
  Instructions+="\nPinch/Zoom to change the display size.";
    
 Instructions+="\n\nFor some train movements you’ll have to use the tokens. An FR Port-Minffordd token can be obtained from the token ";
 Instructions+="\ninstrument by clicking on the remote operator winding handle, and then (if you have a clear indication) clicking on the ";
 Instructions+="\ntoken instrument. To clear the Advance Starter you click on the drawer lock, and then click on the token to pass the token ";
 Instructions+="\nto the driver. For the WHR, the staff/tickets are stored in a ‘Designated Place’ so you only need to click on them to pass ";
 Instructions+="\nthem to the driver. Click on a returned (FR or WHR token to accept it into the signal box.";

 Instructions+="\n\nThanks to Gareth Holloway, Simon Ashdown, Martin Oakes, Helen Marlow, Duncan Reid, Neil Carver and Tom Whitby for ";
 Instructions+="\nhelping with the project… Let me know if you see any bugs/glitches, or have ideas for improvements. ";
 Instructions+="\n\nGraham Marlow, 19th October 2014";

LeftBell="Sounds/PRT - BB Xing Train Waiting.wav";
RightBell="Sounds/PRT - Train Entering Section.wav";
Switch_1="Sounds/Switch_1.wav";
BBopsound="Sounds/PRT - BB Xing Operating.wav";
WHRRightAway="Sounds/WHR Right-Away.wav";
FRRightAway="Sounds/FR Right-Away.wav";
FRPop="Sounds/FR Pop.wav";
FRPopQ="Sounds/FR PopQ.wav";
WHRPop="Sounds/WHR Pop.wav";
WHRPopQ="Sounds/WHR PopQ.wav";
WorksPop="Sounds/Works Pop.wav";
WorksPopQ="Sounds/Works PopQ.wav";
FRDown="Sounds/FR DownQ.wav";
WHRDown="Sounds/WHR DownQ.wav";
WorksDown="Sounds/Works DownQ.wav";
tokenwindingsound="Sounds/Token Winding.wav";
tokeninsound="Sounds/Token In.wav";
FRtokenoutsound="Sounds/Token Out.wav";
LeverMoveStart="Sounds/Lever Move Start.wav";
LeverMoveEnd="Sounds/Lever Move End.wav";
LeverMoveUnlock="Sounds/Lever Move Unlock.wav";
LeverMoveRelease="Sounds/Lever Move Release.wav";
MakeTeaSound1="Sounds/Kettle.wav";
MakeTeaSound2="Sounds/Teapot.wav";
MakeTeaSound3="Sounds/Teacup.wav";
MakeTeaSound4="Sounds/Stirring.wav";
MakeTeaSound5="Sounds/Ahhh.wav";
drawerSound1="Sounds/Draw Loc - 1.wav";
drawerSound2="Sounds/Draw Loc - 2.wav";
drawerSound3="Sounds/Draw Loc - 3.wav";
drawerSound4="Sounds/Draw Loc - 4.wav";
drawerSound5="Sounds/Draw Loc - 5.wav";
drawerSound6="Sounds/Draw Loc - 6.wav";
drawerSound7="Sounds/Draw Loc - 7.wav";
drawerSound8="Sounds/Draw Loc - 8.wav";
drawerSound9="Sounds/Draw Loc - 9.wav";
telephonering="Sounds/Telephone Ring.wav";


   
} // end of InitVarValues method

/*
 * Token and ticket handling for the FR and WHR controls: resetting state, handing the token
 * in and out, and the button handlers that check the train table before setting a click flag.
 */

  // Lever scale: fixed lever stops and 31 evenly spaced fine positions between the ends
  public void initleverscale() {
    // The stroke runs 125 pixels from 708 to 833, so each fine step is 125 / 30, about 4.17;
    // Lposition 1, 2 and 3 sit at one, two and five sixths of it.
    Lposition[0] = 708.0F;
    Lposition[4] = Lposition[0] + 125.0F;
    Lposition[1] = Lposition[0] + (Lposition[4] - Lposition[0]) / 6.0F;
    Lposition[2] = Lposition[0] + 2.0F * (Lposition[4] - Lposition[0]) / 6.0F;
    Lposition[3] = Lposition[0] + 5.0F * (Lposition[4] - Lposition[0]) / 6.0F;
    for (int counter = 0; counter < 31; counter++) {
      finemove[counter] = Lposition[0] + counter * (Lposition[4] - Lposition[0]) / 30.0F;
    }
  }

  public void resetReplacedby() {
    // Clears the Replacedby rows of levers 1 to 11.
    for (int counter = 1; counter < 12; counter++) {
      for (int counter2 = 0; counter2 < 5; counter2++) {
        Replacedby[counter][counter2] = false;
      }
    }
  }

  /** Empties the stock standing at FA, WC and WLp, with their works flags. */
  public void clear_stock() {
    for (int counter=1;counter<4;counter++){
      FAtrain[counter]=false;
      WCtrain[counter]=false;
      WLptrain[counter]=false;
    }
    FAworks = false;
    WCworks = false;
    WLpworks = false;
  }

  /** Puts the FR token back in the instrument and clears the Cob. */
  public void reset_fr_token() {
    FRtokenout = false;
    FRtokenavailable = true;
    Cobclear = true;
    FRtokenreturned = false;
    FRtokentrain=0;
  }

  /** Puts the FR token and the WHR staff back in the box and stops the unmanned timers. */
  public void reset_tokens() {
    reset_fr_token();
    reset_whr_token();
    UnManWHRTimer=0;
    UnManFRTimer=0;
    UnManFRTimer2=0;
  }

  /**
   * Returns the WHR staff and ticket to the box and stops the ticket flashing.
   */
  public void reset_whr_token() {
    WHRtokenclicked = false;
    WHRticketclicked = false;
    WHRtokenavailable = true;
    WHRticketout = false;
    WHRtokenreturn = false;
    flashingticket = false;
    flashingtickettimer = 0.0F;
  }

  /**
   * Accepts the FR token back into the box: puts the advance starter back if cleared, sets
   * Cobclear, and marks a pending down arrival RO. The sound is skipped in the first 10 s of
   * etime, which covers the call from InitVarValues.
   */
  public void token_in() {
    FRtokenout = false;
    FRtokenavailable = false;
    if (etime > 10.0F) {
      token_in_sound();
    }
    if (Signal_AS) {
      AdvanceStarter();
    }
    Cobclear = true;
    FRtokenout = false;
    FRtokenavailable = false;
    Clear_Cob_Clear_Indicator();
    if (lastdownarrival > 0) {
      DnLineReg[lastdownarrival][6] = "RO";
      lastdownarrival = 0;
    }
  }

  /**
   * Winds the token out only after a winding tap, with the section clear and the token in;
   * FRtokencoming then hides it for 3.5 s.
   */
  public void token_out() {
    if (!FRtokenout && windingtime > 0.0F && Cobclear) {
      FRtokenout = true;
      FRtokenavailable = true;
      FR_token_out_sound();
      FRtokencoming = etime;
      FRtokenclicked = false;
      FRtokenreturned = false;
      drawerflag = 0;
      FRtokentrain = 0;
      SKO = false;
    }
  }

  /**
   * The staff can be clicked only while some active train's route has a Token WHR step; with the
   * staff returned and not available, a tap takes it back into the box.
   */
  public void WHRButton_Token() {
    if (WHRtokenavailable && !WHRticketout) {
      boolean Flag = false;
      // Look through every active train's steps for a WHR token step
      for (int trainref = 1; trainref < 21; trainref++) {
        if (train[trainref][0].equals("TRUE")) {
          int counter = 0;
          // The scan starts after index 0 and ends at "Cancel" or index 160.
          while (!train[trainref][counter].equals("Cancel") && counter < 160) {
            counter++;
            if (train[trainref][counter].equals("Token WHR")) {
              Flag = true;
            }
          }
        }
      }
      if (Flag) {
        WHRtokenclicked = true;
        flashingticket = false;
        flashingtickettimer = 0.0F;
      }
      return;
    }
    if (!WHRtokenavailable && WHRtokenreturn) {
      reset_whr_token();
    }
  }

  /**
   * The ticket follows the same rule as the staff.
   */
  public void WHRButton_Ticket() {
    if (WHRtokenavailable && !WHRticketout) {
      boolean Flag = false;
      // Look through every active train's steps for a WHR token step
      for (int trainref = 1; trainref < 21; trainref++) {
        if (train[trainref][0].equals("TRUE")) {
          int counter = 0;
          while (!train[trainref][counter].equals("Cancel") && counter < 160) {
            counter++;
            if (train[trainref][counter].equals("Token WHR")) {
              Flag = true;
            }
          }
        }
      }
      if (Flag) {
        WHRticketclicked = true;
      }
      return;
    }
    if (!WHRtokenavailable) {}
  }

  /**
   * A token that is out and available can be clicked only while the advance starter is cleared and
   * some route needs it; a returned token is accepted by making it available again.
   */
  public void FRButton_Token() {
    if (FRtokenout && FRtokenavailable) {
      boolean Flag = false;
      // Look through every active train's steps for an FR token step
      for (int trainref = 1; trainref < 21; trainref++) {
        if (train[trainref][0].equals("TRUE")) {
          int counter = 0;
          while (!train[trainref][counter].equals("Cancel") && counter < 160) {
            counter++;
            if (train[trainref][counter].equals("Token FR")) {
              Flag = true;
            }
          }
        }
      }
      if (Flag && Signal_AS) {
        FRtokenclicked = true;
      }
      return;
    }
    if (FRtokenout && !FRtokenavailable && FRtokenreturned) {
      FRtokenavailable = true;
      FRtokenreturned = false;
    }
  }

// MOUSECLICKS
public void checkrunningclicks() {
	/////////////////////////////////////////////////////////////////////
	//				START RUNNING CLICKS
		
		//  TOKEN //
		if (clickedx > 1301 && clickedx <1421 && clickedy>916 && clickedy<1031 && Timer_Lever_Pulls_Large==0 && FRtokenout && FRtokenavailable && drawertimer==0f && FRtokencoming==0f && !Signal_AS) {
			// open drawer only if Token is out and available, drawer not open, and token not coming
			drawertimer=etime;
			// The drawer opens only with the token out and available, no drawer run, no token
			// coming and the advance starter at danger; a pending down arrival is marked SKO.
			drawerflag=0;
			if (lastdownarrival>0) {
				DnLineReg[lastdownarrival][6]="SKO";
				lastdownarrival=0;
			}
		}
		
		// The instrument returns an out token or winds out one that is in; drawerflag 0 means no
		// drawer step is running.
		if (clickedx > 1157 && clickedx <1262 && clickedy>761 && clickedy<1064 && Timer_Lever_Pulls_Large==0 && drawerflag==0 && FRtokencoming==0f) {
			if (FRtokenout && FRtokenavailable) token_in();
			else if (!FRtokenout) token_out();
		}
		// The token itself, on the instrument.
		if (clickedx > 1265 && clickedx <1295 && clickedy>892 && clickedy<1064 && Timer_Lever_Pulls_Large==0) {
			FRButton_Token();
		}
		if (clickedx > 1140 && clickedx <1303 && clickedy>609 && clickedy<652) {
			WHRButton_Token();
		}
		if (clickedx > 1310 && clickedx <1425 && clickedy>605 && clickedy<654) {
			WHRButton_Ticket();
		}
		// The replace button only works while the advance starter is cleared; the signal goes back
		// 1 s later.
		if (clickedx > 1357 && clickedx <1375 && clickedy>698 && clickedy<715 && Signal_AS) {
			AS_Replace_Timer=etime;
			ASButtonPushed=true;
		}
		
		// BLOCKBLOCK
		if (running && clickedx > 652 && clickedx <669 && clickedy>456 && clickedy<496 && BBOverridePosn<1 ) {
			// Tapping the override key while it is off asks first through dialog 1.
			dialogrunning = 1;
		}
		if (running && clickedx > 630 && clickedx <660 && clickedy>450 && clickedy<515 && BBOverridePosn>-1) {
			BBOverrideSwitch(-1);
		}
		// Acceptance is given only from the back position, and withdrawn only from the forward
		// one.
		if (running && clickedx > 585 && clickedx <625 && clickedy>450 && clickedy<515 && BBAcceptPosn<1) {
			BBAcceptSwitch(1);
		}
		if (running && clickedx > 694 && clickedx <729 && clickedy>450 && clickedy<515) {
			BBCancel();
		}
		if (running && clickedx > 550 && clickedx <584 && clickedy>450 && clickedy<515 && BBAcceptPosn>-1) {
			BBAcceptSwitch(-1);
		}
		// WINDING AXLE
		if (running && clickedx > 1266 && clickedx <1304 && clickedy>697 && clickedy<774 && Timer_Lever_Pulls_Large==0) {
			// play winding sound
			windingtime=etime;
			// The winding sound plays only once the player exists.
			if(HasSound) { // only if loaded already, will crash otherwise
				player.setMediaFile(tokenwindingsound);
				player.start();
			}
		}

		// ACCEPT-DEPART
		if (running && clickedx > 770 && clickedx <829 && clickedy>450 && clickedy<515) {
			MannedPosnLeft();
		}
		if (running && clickedx > 830 && clickedx <890 && clickedy>450 && clickedy<515) {
			MannedPosnRight();
		}
		// SHUNT
		if (running && clickedx > 420 && clickedx <454 && clickedy>450 && clickedy<515) {
			HeadshuntPosnLeft();
		}
		if (running && clickedx > 455 && clickedx <492 && clickedy>450 && clickedy<515) {
			HeadshuntPosnRight();
		}
		
		// LEVER PULL
		for (int lever=1;lever<13;lever++){
			// Lever columns are 56.75 pixels wide from x 416, so a tap at x 600 picks lever 4,
			// whose column runs 586.25 to 643.
			if (running && clickedx>416+(lever-1)*56.75f && clickedx <416+lever*56.75f && clickedy>716 && clickedy <873 && Timer_Lever_Pulls_Large==0) {
				moveclickedlever(lever);
			}
		}
		
		// FAST FORWARD SKIP TO
		if (clickedx > 1244 && clickedx <1305 && clickedy>186 && clickedy<229 && running ) {
			// Stop asks for confirmation through dialog 10 after the cover delay, pausing
			// meanwhile.
			stopping=true;
			stoppingtime=millis();
			paused=true;
			fastforward=1;
		} 
		if (clickedx > 1155 && clickedx <1188 && clickedy>186 && clickedy<229 && running ) {
			paused=!paused; // toggle pause play
		}
		// Save needs LSavailable and a running simulation; without LSavailable the button shows
		// the unloading notice.
		if (clickedx > 1208 && clickedx <1272 && clickedy>236 && clickedy<281) {
			if(LSavailable) {
				if (running) { // can only save a running sim
					saving=true;
					savingtime=millis();
					paused=true;
					fastforward=1;
				}
			} else {// unload
				unloading=true;
				fastforward=1;
				paused=true;
			}		
		} 
		if (clickedx > 1200 && clickedx <1233 && clickedy>186 && clickedy<229 && running ) {
			// Toggles between 1 and 10; Status raises 10 to 30 away from due trains.
			if (fastforward ==1) fastforward=10;
			else fastforward=1;
		}
		
	// manned / Spooners designation clicks
		
	if (clickedx > 52 && clickedx <303 && clickedy>520 && clickedy<557) {
		// Opening or closing the management panel closes the ground frame panel and clears the
		// choices.
		Managed=!Managed;
		Spooners=false;
		FromTrain=0;
		ToTrain=0;
		ServiceTrain=0;
	}
	if (Managed && !Clearing && Timer_Lever_Pulls_Large==0) {
		if (clickedx > 34 && clickedx <166 && clickedy>603 && clickedy <634) {
			FromTrain=1;
		}
			if (clickedx > 34 && clickedx <166 && clickedy>637 && clickedy <668) {
			FromTrain=2;
		}
		if (clickedx > 34 && clickedx <166 && clickedy>671 && clickedy <701) {
			FromTrain=3;
		}
			if (clickedx > 34 && clickedx <166 && clickedy>705 && clickedy <735) {
			FromTrain=4;
		}
		if (clickedx > 34 && clickedx <166 && clickedy>739 && clickedy <768) {
			FromTrain=5;
		}
			if (clickedx > 34 && clickedx <166 && clickedy>772 && clickedy <802) {
			FromTrain=6;
		}
		if (clickedx > 34 && clickedx <166 && clickedy>804 && clickedy <835) {
			FromTrain=7;
		}
		
		
		if (clickedx > 185 && clickedx <316 && clickedy>603 && clickedy <634) {
			ToTrain=1;
		}
			if (clickedx > 185 && clickedx <316 && clickedy>637 && clickedy <668) {
			ToTrain=2;
		}
		if (clickedx > 185 && clickedx <316 && clickedy>671 && clickedy <701) {
			ToTrain=3;
		}
			if (clickedx > 185 && clickedx <316 && clickedy>705 && clickedy <735) {
			ToTrain=4;
		}
		if (clickedx > 185 && clickedx <316 && clickedy>739 && clickedy <768) {
			ToTrain=5;
		}
			if (clickedx > 185 && clickedx <316 && clickedy>772 && clickedy <802) {
			ToTrain=6;
		}
		if (clickedx > 185 && clickedx <316 && clickedy>804 && clickedy <835) {
			ToTrain=7;
		}
		if (clickedx > 185 && clickedx <316 && clickedy>839 && clickedy <869) {
			ToTrain=8;
		}
			
		
		// Service rows run 1, 3, 2, 4, 5 from top to bottom.
		if (clickedx > 34 && clickedx <166 && clickedy>883 && clickedy <914) {
			ServiceTrain=1;
		}
			if (clickedx > 34 && clickedx <166 && clickedy>919 && clickedy <948) {
			ServiceTrain=3;
		}
		if (clickedx > 34 && clickedx <166 && clickedy>952 && clickedy <981) {
			ServiceTrain=2;
		}
			if (clickedx > 34 && clickedx <166 && clickedy>986 && clickedy <1015) {
			ServiceTrain=4;
		}
		if (clickedx > 34 && clickedx <166 && clickedy>1020 && clickedy <1049) {
			ServiceTrain=5;
		}
		
		if (clickedx > 180 && clickedx <320 && clickedy>883 && clickedy <948) {
			Add_Train();
		}
		// The train list dialog gets a random engine icon and the listing built by ListTrains.
		if (clickedx > 180 && clickedx <320 && clickedy>1006 && clickedy <1049) {
			ListTrains();
			ChooseIcon();
			dialogrunning = 4;
		}
		
		if (clickedx > 180 && clickedx <320 && clickedy>956 && clickedy <998) {
			Clear_All_Trains();
		}
		
	}
	
	if (Clearing && Timer_Lever_Pulls_Large==0) {
		if (clickedx > 187 && clickedx <307 && clickedy>1002 && clickedy <1042) {
			Clearing=false;
			paused=false;
		}
		if (clickedx > 72 && clickedx <101 && clickedy>612 && clickedy <642) {
			ClearTrain[1]=!ClearTrain[1];
		}
		if (clickedx > 117 && clickedx <145 && clickedy>612 && clickedy <642) {
			ClearTrain[2]=!ClearTrain[2];
		}
			if (clickedx > 162 && clickedx <191 && clickedy>612 && clickedy <642) {
			ClearTrain[3]=!ClearTrain[3];
		}
		if (clickedx > 208 && clickedx <236 && clickedy>612 && clickedy <642) {
			ClearTrain[4]=!ClearTrain[4];
		}
			if (clickedx > 252 && clickedx <280 && clickedy>612 && clickedy <642) {
			ClearTrain[5]=!ClearTrain[5];
		}
		if (clickedx > 72 && clickedx <101 && clickedy>651 && clickedy <681) {
			ClearTrain[6]=!ClearTrain[6];
		}
			if (clickedx > 117 && clickedx <145 && clickedy>651 && clickedy <681) {
			ClearTrain[7]=!ClearTrain[7];
		}
		if (clickedx > 162 && clickedx <191 && clickedy>651 && clickedy <681) {
			ClearTrain[8]=!ClearTrain[8];
		}
			if (clickedx > 208 && clickedx <236 && clickedy>651 && clickedy <681) {
			ClearTrain[9]=!ClearTrain[9];
		}
		if (clickedx > 252 && clickedx <280 && clickedy>651 && clickedy <681) {
			ClearTrain[10]=!ClearTrain[10];
		}
		if (clickedx > 72 && clickedx <101 && clickedy>691 && clickedy <721) {
			ClearTrain[11]=!ClearTrain[11];
		}
			if (clickedx > 117 && clickedx <145 && clickedy>691 && clickedy <721) {
			ClearTrain[12]=!ClearTrain[12];
		}
		if (clickedx > 162 && clickedx <191 && clickedy>691 && clickedy <721) {
			ClearTrain[13]=!ClearTrain[13];
		}
			if (clickedx > 208 && clickedx <236 && clickedy>691 && clickedy <721) {
			ClearTrain[14]=!ClearTrain[14];
		}
		if (clickedx > 252 && clickedx <280 && clickedy>691 && clickedy <721) {
			ClearTrain[15]=!ClearTrain[15];
		}
		if (clickedx > 72 && clickedx <101 && clickedy>730 && clickedy <761) {
			ClearTrain[16]=!ClearTrain[16];
		}
			if (clickedx > 117 && clickedx <145 && clickedy>730 && clickedy <761) {
			ClearTrain[17]=!ClearTrain[17];
		}
		if (clickedx > 162 && clickedx <191 && clickedy>730 && clickedy <761) {
			ClearTrain[18]=!ClearTrain[18];
		}
			if (clickedx > 208 && clickedx <236 && clickedy>730 && clickedy <761) {
			ClearTrain[19]=!ClearTrain[19];
		}
		if (clickedx > 252 && clickedx <280 && clickedy>730 && clickedy <761) {
			ClearTrain[20]=!ClearTrain[20];
		}
		if (clickedx > 72 && clickedx <101 && clickedy>827 && clickedy <857) {
			ClearTrain[21]=!ClearTrain[21];
		}
			if (clickedx > 117 && clickedx <145 && clickedy>827 && clickedy <857) {
			ClearTrain[22]=!ClearTrain[22];
		}
		if (clickedx > 162 && clickedx <191 && clickedy>827 && clickedy <857) {
			ClearTrain[23]=!ClearTrain[23];
		}
			if (clickedx > 208 && clickedx <236 && clickedy>827 && clickedy <857) {
			ClearTrain[24]=!ClearTrain[24];
		}
		if (clickedx > 252 && clickedx <280 && clickedy>827 && clickedy <857) {
			ClearTrain[25]=!ClearTrain[25];
		}
		if (clickedx > 72 && clickedx <101 && clickedy>867 && clickedy <896) {
			ClearTrain[26]=!ClearTrain[26];
		}
			if (clickedx > 117 && clickedx <145 && clickedy>867 && clickedy <896) {
			ClearTrain[27]=!ClearTrain[27];
		}
		if (clickedx > 162 && clickedx <191 && clickedy>867 && clickedy <896) {
			ClearTrain[28]=!ClearTrain[28];
		}
			if (clickedx > 205 && clickedx <254 && clickedy>867 && clickedy <896) {
			ClearTrain[29]=!ClearTrain[29];
		}
		if (clickedx > 68 && clickedx <278 && clickedy>928 && clickedy <957) {
			ClearTrain[30]=!ClearTrain[30];
		}


		// Applying the clear stamps ClearingTime, so the confirm shows for 2 s before the panel
		// closes.
		if (clickedx > 45 && clickedx <166 && clickedy>1002 && clickedy <1042) {
			ClearSelected();
			ClearingTime=etime;
			paused=false;
		}
	}
	
	// The ground frame panel opens only when the management panel is closed.
	if (clickedx > 52 && clickedx <303 && clickedy>562 && clickedy<598 && !Managed && Timer_Lever_Pulls_Large==0) {
		Spooners=!Spooners;
	}
	
	if (Spooners  && Timer_Lever_Pulls_Large==0) {
		if (!SpoonersOpen) {
		
			if (clickedx > 302 && clickedx <384 && clickedy>761 && clickedy <868) {
				SpoonersOpenClose();
			}
		} else {
		
			if (clickedx > 357 && clickedx <384 && clickedy>630 && clickedy <1066) {
				SpoonersOpenClose();
			}
			// shed points and signals
			if (clickedx > 50 && clickedx <80 && clickedy>753 && clickedy <786 && SP_release) Signal_52=false;
			// Signals 52 and 53 clear only with points 50 lying for them (normal for 52, reverse
			// for 53) and can go to danger at any time while released.
			if (clickedx > 119 && clickedx <155 && clickedy>753 && clickedy <786 && SP_release && Points[50]==1) Signal_52=true;
			if (clickedx > 50 && clickedx <80 && clickedy>1020 && clickedy <1054 && SP_release) Signal_53=false;
			if (clickedx > 119 && clickedx <155 && clickedy>1020 && clickedy <1054 && SP_release && Points[50]==-1) Signal_53=true;
			
			// CALL ON SIGNALS
			if (clickedx > 236 && clickedx <269 && clickedy>1020 && clickedy <1054 && SP_release) {
				Signal_51A=false;
				Signal_51B=false;
			}
			// The call-on signal clears 51A with points 50 reverse and 51B with them normal.
			if (clickedx > 308 && clickedx <340 && clickedy>1020 && clickedy <1054 && SP_release) {
				if (Points[50]==-1) {
					Signal_51A=true;
					Signal_51B=false;
				}
				if (Points[50]==1) {
					Signal_51A=false;
					Signal_51B=true;
				}
			}
			
			// shed points only, while no signal is off
			if (clickedx > 236 && clickedx <269 && clickedy>753 && clickedy <786 && SP_release && Points[50]==-1 && !TCWB && !Signal_51A && !Signal_51B && !Signal_52 && !Signal_53) {
				// Points 50 go to 0 now and take their new end after Points50delay in Lights.
				Points[50]=0;
				Points50Change=true;
				Points50To=1;
				Points50time=etime;
			}
			if (clickedx > 308 && clickedx <340 && clickedy>753 && clickedy <786 && SP_release && Points[50]==1 && !TCWB && !Signal_51A && !Signal_51B && !Signal_52 && !Signal_53) {
				Points[50]=0;
				Points50Change=true;
				Points50To=-1;
				Points50time=etime;
			}
		}
	}
}
/**
 * Design x to screen: scale, add the centring margin, then zoom. Unzoomed with dispscale 1.111 and
 * leftoffset 160, x 720 maps to 960.
 */
public float stodX(float x) {
  dx=((x-screenX)*dispscale+leftoffset)*zoomscale;
  return dx;
  }

/**
 * Handles taps before Start or after a stop: Load, Start, Quit and the prestage panel.
 */
public void checknotrunningclicks(){
	 //first to the START and LOAD mouse click
  if (clickedx>1130 && clickedx <1194 && clickedy >236 && clickedy < 281){
    // To the LOAD Buttons will do it here cos it is easier to
    if (LSavailable) {
      // Load needs LSavailable; without it the unloading notice opens instead.
      loading = true;
      loadingtime=millis();
      fastforward=1;
      paused=true;
      } //end if on the loaded or not
    else {
      unloading = true;
      fastforward=1;
      paused=true;
      } // end if on loadable
    } // endif on mouse clicked for Load/Start button
	if (clickedx> 1081 && clickedx < 1142 && clickedy>186 && clickedy<229) {//start
	  // Start resets everything through InitVarValues only when not already running, so the
	  // prestage picks apply; it always unpauses.
	  if (!running){   // this is the bit that inits on the start button
	    running = true;
            PlayingTime = millis();
            InitVarValues();
	    };
          paused=false;
          fastforward=1;
          }; 
    
 

  
  if (clickedx> 1325 && clickedx < 1414 && clickedy>186 && clickedy<229) { //Quit button bit
	  if (!running) {
	    exit(); // Quit
	    };
	  };
  
  // The prestage bit
  if (clickedx>52 && clickedx<303 && clickedy>520 && clickedy<557 && !Spooners && Timer_Lever_Pulls_Large == 0){
    Prestaged = !Prestaged;
  }
  
  if (Prestaged && Timer_Lever_Pulls_Large == 0){
    if (clickedx >149 && clickedx<169 && clickedy >671 && clickedy<688) {
      preFAtrain[1] = !preFAtrain[1];
    }
    
    if (clickedx >210 && clickedx<230 && clickedy >671 && clickedy<688) {
      preFAtrain[2] = !preFAtrain[2];
    }
    
    if (clickedx >271 && clickedx<291 && clickedy >671 && clickedy<688) {
      preFAtrain[3] = !preFAtrain[3];
    }
    
    if (clickedx >149 && clickedx<169 && clickedy >702 && clickedy<719) {
      preWCtrain[1] = !preWCtrain[1];
    }
    
    if (clickedx >210 && clickedx<230 && clickedy >702 && clickedy<719) {
      preWCtrain[2] = !preWCtrain[2];
    }
    
    if (clickedx >271 && clickedx<291 && clickedy >702 && clickedy<719) {
      preWCtrain[3] = !preWCtrain[3];
    }
    
    if (clickedx >149 && clickedx<169 && clickedy >733 && clickedy<750) {
      preWLptrain[1] = !preWLptrain[1];
    }
    
    if (clickedx >210 && clickedx<230 && clickedy >733 && clickedy<750) {
      preWLptrain[2] = !preWLptrain[2];
    }
    
    if (clickedx >271 && clickedx<291 && clickedy >733 && clickedy<750) {
      preWLptrain[3] = !preWLptrain[3];
    }
    
    if (clickedx >177 && clickedx<197 && clickedy >780 && clickedy<797) {
      preLever9 = !preLever9;
    }
    
    if (clickedx >210 && clickedx<230 && clickedy >848 && clickedy<866) {
      preFullDay = !preFullDay;
      
      if (preFullDay) {
        loadPreStage();
        }
      else
        {  
        loadPreStage();
        }
    }
    
    if (clickedx >95 && clickedx<119 && clickedy >924 && clickedy<943) {
      starttime = "09:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }

    if (clickedx >95 && clickedx<119 && clickedy >942 && clickedy<961) {
      starttime = "10:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >95 && clickedx<119 && clickedy >960 && clickedy<979) {
      starttime = "11:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >95 && clickedx<119 && clickedy >978 && clickedy<997) {
      starttime = "12:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >95 && clickedx<119 && clickedy >996 && clickedy<1015) {
      starttime = "13:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >95 && clickedx<119 && clickedy >1014 && clickedy<1033) {
      starttime = "14:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >924 && clickedy<943) {
      starttime = "15:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >942 && clickedy<961) {
      starttime = "16:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >960 && clickedy<979) {
      starttime = "17:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >978 && clickedy<997) {
      starttime = "18:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >996 && clickedy<1015) {
      starttime = "19:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
    
    if (clickedx >193 && clickedx<215 && clickedy >1014 && clickedy<1033) {
      starttime = "20:00:00";
      Pretime = ConvertfromHours(starttime);
      loadPreStage();
    }
  
  } // End of the checking of the prestage in no running
  }
public void checksignalaspectclicks(){
  if (clickedx >377 && clickedx < 460 && clickedy> 312 && clickedy < 381){// the left hand bell
    PingLeftBell(); 
    } // end if on mouse at bell
  if (clickedx >986 && clickedx < 1041 && clickedy> 284 && clickedy < 381){// the right hand bell
    PingRightBell(); 
    } // end if on mouse at right bell
  
  if (Timer_Lever_Pulls_Large>0){
    if (clickedx >15 && clickedx < 1418 && clickedy> 740 && clickedy < 1070){// the Large Lever Pull system
      LeverPullsLarge();
    }} else {
    if (clickedx >402 && clickedx < 1078 && clickedy> 898 && clickedy < 1056){// the Large Lever Pull system starter button
      LeverPullsLarge();
      }// end if on LPL start
    }// end if on the LPL already running
  if (clickedx>393 && clickedx<428 && clickedy>222 && clickedy<239) {
    Pink_Signal2B();
    } //end if on Signal2B
  if (clickedx>568 && clickedx< 592 && clickedy>99 && clickedy<118) {
    Pink_Signal6();
    } //end if on Signal 6
  if (clickedx>365 && clickedx< 384 && clickedy>56 && clickedy<85) {
    Pink_Signal53();
    } //end if on Signal 53
  if (clickedx>365 && clickedx< 384 && clickedy>97 && clickedy<124) {
    Pink_Signal52();
    } //end if on Signal 52
  if (clickedx>572 && clickedx< 626 && clickedy>126 && clickedy<165) {
    Pink_Signal7();
    } //end if on Signal 7
  if (clickedx>714 && clickedx< 751 && clickedy>97 && clickedy<128) {
    Pink_Signal10();
    } //end if on Signal 10
  if (clickedx>120 && clickedx< 142 && clickedy>439 && clickedy<456) {
    Pink_Headshunt();
    } //end if on Headshunt
  if (clickedx>270 && clickedx< 299 && clickedy>54 && clickedy<84) {
    Pink_Signal51();
    } //end if on Signal 51
  if (clickedx>499 && clickedx< 536 && clickedy>145 && clickedy<168) {
    Pink_Signal4();
    } //end if on signal 4
  if (clickedx>403 && clickedx< 459 && clickedy>136 && clickedy<169) {
    Pink_Signal1();
    } //end if on signal 1
  if (clickedx>859 && clickedx<945 &&clickedy>98 && clickedy<173){
    Pink_Signal12();
    } // end if on Signal 12
  if (clickedx>778 && clickedx<849 && clickedy>100 && clickedy<147) {
    Pink_SignalAS();
    } // end if on Pink Signal AS
  if (clickedx>156 && clickedx<176 && clickedy>200 && clickedy<218) {
    Pink_Signal_Banner();
    } // end if on Pink Signal Banner
  if (clickedx>82 && clickedx<182 && clickedy>53 && clickedy<101) {
    Pink_Crossing();
    } // end if on Pink Crossing
  // choose an engine icon
  if (clickedx>53 && clickedx<303 && clickedy>604 && clickedy<639 && Timer_Lever_Pulls_Large == 0 && !Spooners && !Prestaged && !Managed) {
    dialogrunning = 3;
    clickedx = 0;
    clickedy=0;
    paused=true;
    ChooseIcon();
    }
  if (!Register && clickedx>53 && clickedx<303 && clickedy>642 && clickedy<677 && !Managed && !Spooners && !Prestaged && !Register) {
    Register = true;
    paused = true;
  }
  if (!Tea && running && clickedx>53 && clickedx<303 && clickedy>682 && clickedy<717 && !Managed && !Spooners && !Prestaged && Timer_Lever_Pulls_Large == 0) {
    Tea = true;
    Teatimer = etime;
    clickedx = 0;
    clickedy = 0;
    ignoreup = true;
  }
 
  }
  
public void checkdialogboxclicks(){
  if (dialogrunning==1){
    if (clickedx >275 && clickedx < 719 && clickedy > 650 && clickedy < 860) {
      BBOverrideSwitch(1);
      dialogrunning=0;
      }
    if (clickedx >720 && clickedx < 1163 && clickedy > 650 && clickedy < 860) {
      dialogrunning=2;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      }
    }
    
  if(dialogrunning==2){
    if (clickedx >440 && clickedx < 1000 && clickedy > 650 && clickedy < 860) { //Cancel
    dialogrunning=0;
  }
  }

  if (dialogrunning == 6 && clickedx >440 && clickedx < 1000 && clickedy > 450 && clickedy < 850) {
    dialogrunning=0;
    println("Checking Dialogrunning click");
    
  } // end if on for dialogrunning ==6

  if ((dialogrunning == 3||dialogrunning == 4) && clickedx >660 && clickedx <780 && clickedy >900&& clickedy < 980){
    dialogrunning = 0;
    if (HasSound){
      player.setMediaFile(Switch_1);
      player.start();
    }//end if on hassound
    }
    
  
  if (dialogrunning == 5){
    if (Add_Train_Timer > 0) {
      Add_Train_Timer = Add_Train_Timer -3;
    }
    ClearingTime = 0;
    int counter;
    if (clickedx >417 && clickedx <609 && clickedy >571 && clickedy < 631){ //Yes
      Clearing=false;
      dialogrunning = 0;
      for (counter=1; counter<21;counter++){
        // this clears the train list.
        train[counter][0]="FALSE";
        train[counter][1]=str(2);
        train[counter][2]=str(0);
        trainlist[counter][0]="";
        trainlist[counter][1]="";
        trainlist[counter][2]="None";
        traincomp [counter][1] = false;
        traincomp [counter][2] = false;
        traincomp [counter][3] = false;
        }; //end for cleartrain
      clear_stock();
      Flag = false;
      TCFA=false;
      TCFB=false;
      TCFC=false;
      TCFD=false;
      TCFE=false;
      TCWC=false;
      TCWB=false;
      TCAQ=false; 
      reset_tokens();
      for (counter=1;counter<4;counter++){
        preFAtrain[counter]=false;
        preWCtrain[counter]=false;
        preWLptrain[counter]=false;
        }; //put the Crew lists back
        
        preLever9 = false;
        preFullDay = false;

      }; //end if on Yes
      if (clickedx >620 && clickedx <815 && clickedy >571 && clickedy < 631){ //Yes With Report
        dialogrunning = 0;
        Clearing=true;
        paused=true;
        for (counter=1;counter<31;counter++){
          ClearTrain[counter] = false;
          }
        }; //end if on Yes with report
      if (clickedx >830 && clickedx <1020 && clickedy >571 && clickedy < 631){ //No
        Clearing=false;
        dialogrunning = 0;
        }; //end if on No
      }; // end if on dialogrunning == 5
    // Load Question
  if (dialogrunning==7){
    if (clickedx >275 && clickedx < 719 && clickedy > 650 && clickedy < 860) { //Yes Load
      dialogrunning=0;
      running = true;
      PlayingTime = millis();
      InitVarValues();
      paused=false;
      fastforward=1;
      println("Loading");
      loading = false;
      loadingtime = 0;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      LoadVarValues(SDcarddirectory+"/");
      }
    if (clickedx >720 && clickedx < 1163 && clickedy > 650 && clickedy < 860) { //No Load
      dialogrunning=0;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      println("NOT Loading");
      loading = false;
      loadingtime = 0;
      paused = false;
      }
    }; // end if on load dialog
    //Save Question
    if (dialogrunning==8){
    if (clickedx >275 && clickedx < 719 && clickedy > 650 && clickedy < 860) { //Yes save
      dialogrunning=0;
      println("Saving");
      saving = false;
      savingtime = 0;
      paused=false;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      SaveVarValues();
      }
    if (clickedx >720 && clickedx < 1163 && clickedy > 650 && clickedy < 860) { //No save
      dialogrunning=0;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      println("NOT Saving");
      saving = false;
      savingtime = 0;
      paused = false;
      }
    }; // end if on Save dialog
  if (dialogrunning==9){
    if (clickedx >440 && clickedx < 1000 && clickedy > 450 && clickedy < 850) {
      dialogrunning = 0;
      paused = false;
    } // end if on paused
  }
  //dialogrunning == 10 is for the stop confirmation
  if (dialogrunning==10){
    if (clickedx >275 && clickedx < 719 && clickedy > 650 && clickedy < 860) { //OK
      dialogrunning=0;
      running = false;
      paused=false;
      fastforward=1;
      stopping=false;
      stoppingtime=0;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
    } // en if on OK to stop"
    
    if (clickedx >720 && clickedx < 1163 && clickedy > 650 && clickedy < 860) { //Cancel the stop"
      dialogrunning=0;
      clickedx = 0;
      clickedy=0;
      ignoreup = true;
      stopping=false;
      stoppingtime=0;
      paused = false;
    }
  }
  if (dialogrunning==11){
    if (clickedx >440 && clickedx < 1000 && clickedy > 450 && clickedy < 850) {
      dialogrunning = 0;
      unloading = false;
      paused = false;
    } // end if on paused
  }
  // If none of those and we are still running
  if (dialogrunning == 0 && !Clearing) {
    clickedx = 0;
    clickedy = 0;
    ignoreup = true;
    paused = false;
    }; // end if for no dialogrunning
  } //End Check Dialog Box Clicks
public void clickedmouse()
{
  if (!Register) {
    if (dialogrunning ==0) {
      if (running) {
        checkrunningclicks();
      }
      else {
        checknotrunningclicks();
      }
      checksignalaspectclicks();
    } // endif dialogbox no running
    else { // Dialogboxes clicks.
      checkdialogboxclicks();
    }
  }// if on !register
  else if (Register && clickedx>0 && clickedy >0) { // register start if on clicked
    if (RegisterPage==0 && (RegRowUp>40||RegRowDn>40)) { // Is on the first page and wants to go to the other
      RegisterPage=1;
    } // end if on RegRow to Page 2
    else if (RegisterPage==1 && (RegRowUp>80||RegRowDn>80)) { // Is on the second page and wants to go to the next
      RegisterPage=2;
    } // end if on RegRow to Page 3
    else { //just go back to the route
      Register = false;
      paused = false;
      RegisterPage = 0;
    } // end if on page out the back
  } // end if on clicked and register
}// End of clickmouse

public void LeverPullsLarge(){
  if (Timer_Lever_Pulls_Large>0){
    Timer_Lever_Pulls_Large =0;
    }
  else 
      {
        Timer_Lever_Pulls_Large = 1;
        }
      clickedx = 0;
      clickedy = 0;
      ignoreup = true;
            }

public void ChooseIcon(){

int counttrain;
int countFR=0;
int countWHR=0;
int countWorks=0;
int countrnd;
countrnd=0;
boolean countflag = false;
iconnumber=0;
  if (Engine<=-1) { // choose the icon at random, matched to the occupied trains
      randomSeed(PApplet.parseInt(millis()));
  
      for (counttrain=1; counttrain<21;counttrain++)  {
        if (train[counttrain][0].equals("TRUE")) {
          if (trainservice[counttrain][1]==1||trainservice[counttrain][1]==2){// Freight
            countFR++;
          }
          if (trainservice[counttrain][1]==3){//WHR
            countWHR++;
          }
          if (trainservice[counttrain][1]==5||trainservice[counttrain][1]==4){//Works
            countWorks++;
          }
        }
      }
      while (iconnumber==0) {
        iconnumber=PApplet.parseInt(random(22))+1;  //this should just pick a train from the possibles
        countflag = false;
        countrnd++;
        if (countFR+countWHR+countWorks==0||(countFR>0 && countWHR>0 && countWorks>0)){countflag=true;} //if none or all kinds are occupied
        if (countFR>0 && ((iconnumber>0 && iconnumber< 10)||iconnumber>18)){countflag = true;}
        if (countWHR>0 && ((iconnumber>9 && iconnumber< 14)||iconnumber>18)){countflag = true;}
        if (countWorks>0 && ((iconnumber>13 && iconnumber< 19)||iconnumber>18)){countflag = true;}
        if (countrnd>20){countflag = true;} // to stop it from looping
        if (countflag==false){iconnumber=0;} // just to loop it
      }
  }
  else
  {
    iconnumber=Engine;
    println ("Iconnumber:"+str(iconnumber)+" Engine:"+str(Engine));
  }
  println ("Chosen Engine "+str(iconnumber));
  trainicon=loadImage("Engines/"+str(iconnumber)+".gif");
} //End ChooseIcon

// The title and status of each active train, one per line, for dialog 4.
public void ListTrains() {
  trainlisting = "";
  for (int counter = 1; counter < 21; counter++) {
    if (train[counter][0].equals("TRUE")) {
      trainlisting += trainlist[counter][0] + " - " + trainlist[counter][1] + "\n";
    }
  }
}

// Dialog 5 asks whether to clear every train, to choose which, or neither.
public void Clear_All_Trains() {
  dialogrunning = 5;
  paused = true;
}

// Frees each ticked slot 1 to 20 that holds a train, with the FR token and Cob or the WHR staff
// that it holds, then resets what items 21 to 30 tick: the track circuits FA, FB, FC, FD, FE, WC,
// WB and AQ, the stock standing at FA, WC and WLp, and the tokens.
public void ClearSelected() {
  for (int counter = 1; counter < 21; counter++) {
    if (ClearTrain[counter] && train[counter][0].equals("TRUE")) {
      if (FRtokentrain == counter) {
        reset_fr_token();
      }
      if (WHRtokentrain == counter) {
        reset_whr_token();
      }
      canceltrain(counter);
    }
  }
  if (ClearTrain[21]) { TCFA = false; }
  if (ClearTrain[22]) { TCFB = false; }
  if (ClearTrain[23]) { TCFC = false; }
  if (ClearTrain[24]) { TCFD = false; }
  if (ClearTrain[25]) { TCFE = false; }
  if (ClearTrain[26]) { TCWC = false; }
  if (ClearTrain[27]) { TCWB = false; }
  if (ClearTrain[28]) { TCAQ = false; }
  if (ClearTrain[29]) { clear_stock(); }
  if (ClearTrain[30]) { reset_tokens(); }
}

public void CheckforZooming() {
    if (zoomscale > 1) {//Zooming
      screenX=zoomX/zoomscale;
      screenY=zoomY/zoomscale;
      limitscreenXY();
    }
    else { //not needed
      screenX=0;
      screenY=0;
      zoomX=0;
      zoomY=0;
      midX = 1440/2;
      midY = 1080/2;
      oldpointersgap=-1; // a catch on this to keep large pops from happening
      }
} // end if on CheckforZooming

  public float stodY(float y) {
    dy = ((y-screenY)*dispscale+topoffset)*zoomscale;
    return dy;
  }

  public float dtosX(float x) { // display to screen coordinates (depends upon zoomscale, dispscale and offsets)
    sx = (((x/zoomscale)-leftoffset)/dispscale)+screenX;
    return sx;
  }

  public float dtosY(float y) { // display to screen coordinates (depends upon zoomscale, dispscale and offsets)
    sy = (((y/zoomscale)-topoffset)/dispscale)+screenY;
    return sy;
  }

  public void displayimage(PImage imagename, float imagex, float imagey, float imagescalex, float imagescaley) { // image display routine to ensure correct placement of image related to screen size
    image(imagename, stodX(imagex), stodY(imagey), dispscale*imagescalex*zoomscale, dispscale*imagescaley*zoomscale);
  }

  public void displaytext(String text, float imagex, float imagey, int r, int g, int b, String chosenfont, int size) { // text display routine to ensure correct placement of text related to screen size
    // timer, dialog or register
    fill(r, g, b);
    if (chosenfont.equals("timer")) {
      textFont(timerfont, size*zoomscale);
    }
    if (chosenfont.equals("dialog")) {
      textFont(dialogfont, size*zoomscale);
    }
    if (chosenfont.equals("register")) {
      textFont(registerfont, size*zoomscale);
    }
    text(text, stodX(imagex), stodY(imagey));
  }

  public void displayellipse(float imageX, float imageY, float sizeX, float sizeY) { // ellipse display routine to ensure correct placement of image related to screen size
    smooth();
    fill(255);
    noStroke();
    noFill();
    stroke(255, 0, 0);
    strokeWeight(4);
    ellipse(stodX(imageX), stodY(imageY), dispscale*sizeX*zoomscale, dispscale*sizeY*zoomscale);
  } 

  public void displayscreenrectangle(float x1, float x2, float y1, float y2) { // rectangle display routine to ensure correct placement of image related to screen size
    smooth();
    fill(255);
    noStroke();
    noFill();
    stroke(255, 0, 0);
    strokeWeight(4);
    rect(stodX(x1), stodY(y1), stodX(x2)-stodX(x1), stodY(y2)-stodY(y1));
  }

  public void limitscreenXY() {
    if (screenX < leftoffset/dispscale-100) {
      screenX = leftoffset/dispscale-100;
    }
    if (screenX > leftoffset/dispscale+dispscale*1540) {
      screenX = leftoffset/dispscale+dispscale*1540;
    }
    if (screenY < topoffset/dispscale-100) {
      screenY = topoffset/dispscale-100;
    }
    if (screenY > dispscale*1180) {
      screenY = dispscale*1180;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    pointerSize = event.getSize();
    int pointers = event.getPointerCount();

    for (int i = 0; i < maxTouchEvents; i++) { // Set all touched to false
      mt[i].touched = false;
    }
    for (int i = 0; i < maxTouchEvents; i++) {
      if (i < pointers) {
        mt[i].update(event, i);
      } else {
        // Sets touched to false
        mt[i].update();
      }
    }

    if (pointers > 1) {
      println("Number of Pointers: "+str(pointers));
      ignoreup = true;
      pointersgap = sqrt(abs(mt[0].motionX - mt[1].motionX) * abs(mt[0].motionX - mt[1].motionX) + abs(mt[0].motionY - mt[1].motionY) * abs(mt[0].motionY - mt[1].motionY)) / pointerscale;
      if (oldpointersgap == -1.0f) {
        oldpointersgap = pointersgap;
        midX = dtosX((mt[0].motionX + mt[1].motionX) / 2.0f);
        midY = dtosY((mt[0].motionY + mt[1].motionY) / 2.0f);
      }
      else {
        zoomscale = zoomscale+(pointersgap-oldpointersgap)*5;
        // limit zoom
        if (zoomscale > 5.0f) {
          zoomscale = 5.0f;
        }
        if (zoomscale < 1.0f) {
          zoomscale = 1.0f;
        }
        zoomX = midX*zoomscale-midX;
        zoomY = midY*zoomscale-midY;
        println("ScreenX "+str(screenX)+"  ScreenY "+str(screenY)+"  dispscale "+str(dispscale)+"  zoomscale "+str(zoomscale)+"  zoomX "+str(zoomX)+"  zoomY "+str(zoomY)+"  midX "+str(midX)+"  midY "+str(midY));
        oldpointersgap = pointersgap;
        // check maximum offset
        CheckforZooming();
      }
    } else {
      switch(action) {

      case MotionEvent.ACTION_DOWN:
        touchEvent = "DOWN";
        println("Down");
        oldmousetime = mousetime;
        mousetime = 0;
        break;
      case MotionEvent.ACTION_UP:
        oldpointersgap = -1.0f;
        if (millis() - oldmousetime < 300.0F) {
          // down and up quickly, ignore the up event
          ignoreup = true;
        }
        if (ignoreup==false) { 
          touchEvent = "UP";
          tapX= dtosX(mouseX);
          tapY= dtosY(mouseY);
          oldpointersgap = -1.0f;
          firstdrag = true;
          clickedx = tapX;
          clickedy = tapY;
          clickedmouse(); // called from touch
          if (mousetime==0.0f) {
            mousetime = millis();
          }
        }
        println("Up ("+str(tapX)+","+str(tapY)+") - Ignoreup "+str(ignoreup));
        ignoreup = false;
        firstdrag = true;
        break;
      case MotionEvent.ACTION_MOVE:
        touchEvent = "MOVE";
        if (zoomscale > 1.0f) { 
          if (firstdrag == false) {
            touch2X= dtosX(mouseX);
            touch2Y= dtosY(mouseY);
            if (abs(touch1X-touch2X) > 25.0f | abs(touch1Y-touch2Y) > 25.0f) {
              println("Drag - "+str(touch1X)+" , "+str(touch1Y)+" , "+str(touch2X)+" , "+str(touch2Y)+" , "+str(touch1X-touch2X)+" , "+str(touch1Y-touch2Y));
              // touchX,Y to touchX2,Y2
              if (abs(touch1X-touch2X) < 80.0f & abs(touch1Y-touch2Y) < 80.0f) {
                // next movement diff change touchX,touchY to touchX2,touchY2
                zoomX=zoomX+ (touch1X-touch2X)*zoomscale;
                zoomY=zoomY+ (touch1Y-touch2Y)*zoomscale;
                CheckforZooming();
                ignoreup = true;
                firstdrag = true;
                touch1X = touch2X;
                touch1Y = touch2Y;
              } else {
                println("Large Drag Failed "+str(abs(touch1X-touch2X))+" "+str(abs(touch1Y-touch2Y)));
                firstdrag = true;
              }
            }
          } else {
            touch1X= dtosX(mouseX);
            touch1Y= dtosY(mouseY);
            firstdrag = false;
          }
        }
        break;
      default:
        touchEvent = "OTHER (CODE "+action+")";
      }
    }
    return super.dispatchTouchEvent(event);
  }

  public void Init_Scripted_Trains() {
    println("Loading Scripted Trains");
    Table straintemp = loadTable("TrainScripting/FullDayinBox.csv");
    ScriptedTrains = straintemp.getInt(0, 0);
    println("Scripted Trains ="+ScriptedTrains);
    for (int counter = 1; counter < ScriptedTrains+1; counter++) {
      ScriptedTrain = straintemp.getInt(counter, 0);
      ScriptService[ScriptedTrain] = straintemp.getInt(counter, 1);
      ScriptFrom[ScriptedTrain] = straintemp.getInt(counter, 2);
      ScriptTo[ScriptedTrain] = straintemp.getInt(counter, 3);
      ScriptTime[ScriptedTrain] = PApplet.parseInt(ConvertfromHours(straintemp.getString(counter, 4)) - Pretime);
      if (straintemp.getString(counter, 5).length() == 8) { // check for incorrect TT timing - just counts the length of the string!
        ScriptTtable[ScriptedTrain] = PApplet.parseInt(ConvertfromHours(straintemp.getString(counter, 5)) - Pretime); // offset by the pre-start time
        if (ScriptTime[ScriptedTrain] < 0 && ScriptTtable[ScriptedTrain] > 0) {
          ScriptTime[ScriptedTrain] = 1;
        }
      } else {
        ScriptTtable[ScriptedTrain] = 0;
      }
      ScriptLink[ScriptedTrain] = straintemp.getInt(counter, 6);
      if (ScriptTime[ScriptLink[ScriptedTrain]] < 0) {
        ScriptLink[ScriptedTrain] = 0;
      }
      ScriptEngine[ScriptedTrain] = straintemp.getInt(counter, 7);
      ScriptMessage[ScriptedTrain] = trim(straintemp.getString(counter, 8));
      if (trim(straintemp.getString(counter, 9)).length() > 0) {
        ScriptMessage[ScriptedTrain] = ScriptMessage[ScriptedTrain] + "/n" + trim(straintemp.getString(counter, 9)); // added a 2nd message to send - MessageBoxWithEngine splits it at /n
      }
      ScriptBell[ScriptedTrain] = straintemp.getInt(counter, 10);
      ScriptRemark[ScriptedTrain] = straintemp.getString(counter, 11);
    }
    ScriptedTrain = 0;
  }

  public void loadPreStage() {
    row = PApplet.parseInt(parseFloat(Left(starttime, 2)))-8; // hours from 08:00 beginning at 0
    if (preFullDay == true) {
      preFAtrain[1] = ScriptPreStage[row][1]; // Pre-stages trains
      preFAtrain[2] = ScriptPreStage[row][2];
      preFAtrain[3] = ScriptPreStage[row][3];
      preWCtrain[1] = ScriptPreStage[row][4];
      preWCtrain[2] = ScriptPreStage[row][5];
      preWCtrain[3] = ScriptPreStage[row][6];
      preWLptrain[1] = ScriptPreStage[row][7];
      preWLptrain[2] = ScriptPreStage[row][8];
      preWLptrain[3] = ScriptPreStage[row][9];
    }
  }

  public float ConvertfromHours(String hours) {
    return parseFloat(Left(trim(hours), 2))*3600.0f+parseFloat(Mid(trim(hours), 4, 2))*60.0f+parseFloat(Right(trim(hours), 2));
  }

  public void scripttrains() {
    if (ScriptedTrains > 0) {
      // Check for trains - from schedule
      for (int ScriptedTrain = 1; ScriptedTrain < ScriptedTrains+1; ScriptedTrain++) {
        if (ScriptTime[ScriptedTrain] > 0 && etime > ScriptTime[ScriptedTrain]) {
          if (ScriptLink[ScriptedTrain] > 0 && ScriptService[ScriptLink[ScriptedTrain]] > 0) {
            ScriptTime[ScriptedTrain] = ScriptTime[ScriptedTrain]+10;
          } else {
            FromTrain = ScriptFrom[ScriptedTrain]; 
            ToTrain = ScriptTo[ScriptedTrain]; 
            ServiceTrain = ScriptService[ScriptedTrain]; 
            Add_Train(); // only a routine call varaibles above could be local!
            // added for when FROM section is blocked for certain trains (eg. TELE ringing)
            FromTrain = 0;
            ToTrain = 0;
            Add_Train_Timer = 0;
            ServiceTrain = 0;          

            if (Flag == true) { 
              ScriptTime[ScriptedTrain] = 0;
              trainservice[trainref][5] = ScriptedTrain;
              trainservice[trainref][6] = ScriptTtable[ScriptedTrain]; // stored in seconds
              trainservice[trainref][7] = ScriptEngine[ScriptedTrain]; // stored as engine no.
              trainservice[trainref][8] = ScriptBell[ScriptedTrain];
              trainlist[trainref][3] = ScriptRemark[ScriptedTrain];

              if (ScriptMessage[ScriptedTrain].equals("") == false) {
                if (ScriptMessage[ScriptedTrain].indexOf("Ticket") > -1) {
                  flashingticket = true;
                  flashingtickettimer = millis();     
                }
                TelephoneRinging();
                MessageBoxWithEngine("Message from Control:", ScriptMessage[ScriptedTrain], ScriptEngine[ScriptedTrain]);
                fastforward = 1; // halt scripting pending response
              }
            } else {
              // pause for next time if there's a train from/to fouling the place of entry
              ScriptTime[ScriptedTrain] = ScriptTime[ScriptedTrain]+10;
            }
          }
        }
      }
      ScriptedTrain = 0;
    }
  }

  public void displaytrainregister() {
    displayimage(TrainRegister, 20, 20, 1400, 1040);
    textAlign(CENTER, CENTER);
    if (BoxOpenTime[0].length() > 0) {
      displaytext("PORTHMADOG", 170, 65, 10, 10, 10, "register", 12);
      displaytext("PORTHMADOG", 860, 65, 10, 10, 10, "register", 12);
      displaytext("Thursday 20th August", 580, 65, 10, 10, 10, "register", 12);
      displaytext("Thursday 20th August", 1280, 65, 10, 10, 10, "register", 12);
      displaytext("15", 690, 65, 10, 10, 10, "register", 12);
      displaytext("15", 1390, 65, 10, 10, 10, "register", 12);
      displaytext(weatherstring, 1340, 202, 10, 10, 10, "register", 10);
      for (int column = 0; column < 13; column++) {
        if (column == 12) {
          textAlign(LEFT, CENTER);
        } else {
          textAlign(CENTER, CENTER);
        }
        for (int row = 0; row < 41; row++) {
          displaytext(UpLineReg[row+RegisterPage*40][column], xRegUp[column], row*21+203, 10, 10, 10, "register", 10);
          displaytext(DnLineReg[row+RegisterPage*40][column], xRegDn[column], row*21+203, 10, 10, 10, "register", 10);
        }
      }
    }   
  }

  public void increaseRegRowDn() {
    if (RegRowDn < 120) {
      RegRowDn++;
    } else {
      DnLineReg[RegRowDn][6] = "Train Register Full";
    }
  }

  public void increaseRegRowUp() {
    if (RegRowUp < 120) {
      RegRowUp++;
    } else {
      UpLineReg[RegRowUp][6] = "Train Register Full";
    }
  }

  public void recordboxopening() {
    UpLineReg[RegRowUp][0] = "5-5-5";
    UpLineReg[RegRowUp][6] = "BOX OPEN @ "+BoxOpenTime[Openings]+"                        A.SIGNALMAN ON DUTY";
    increaseRegRowUp();
    if (Openings == 0) {
      DnLineReg[RegRowDn][6] = "REMOTE  TO  MIN.;  STAFF  &  TICKET  TO  PCR;  NO  CAUTIONS";
      increaseRegRowDn();
    }
  }

  public void recordboxclosing() {
    UpLineReg[RegRowUp][0] = "7-5-5";
    UpLineReg[RegRowUp][6] = "BOX CLOSED @ "+BoxCloseTime[Openings]+"                      A.SIGNALMAN OFF DUTY";
    increaseRegRowUp();
  } 

  public void recorddownarrival(int train) {   // train is trainslot
    if (trainservice[train][8] > 0) { // only trains with a bell code are recorded
      DnLineReg[RegRowDn][0] = BellCode[trainservice[train][8]];
      DnLineReg[RegRowDn][2] = "RO";
      DnLineReg[RegRowDn][4] = "N/A";
      DnLineReg[RegRowDn][5] = Left(stringetime, 5);
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        DnLineReg[RegRowDn][9] = "--------- Terminates ---------";
      }
      DnLineReg[RegRowDn][12] = trainlist[train][3];
      lastdownarrival = RegRowDn;
      increaseRegRowDn();
    }
  }

  public void recordupdeparture(int train) {   // train is trainslot
    if (trainservice[train][8] > 0) {
      UpLineReg[RegRowUp][0] = BellCode[trainservice[train][8]];
      if (SKO) {
        UpLineReg[RegRowUp][8] = "SKO";
      } else {
        UpLineReg[RegRowUp][8] = "RO";
      }
      UpLineReg[RegRowUp][10] = Left(stringetime, 5);
      UpLineReg[RegRowUp][11] = "N/A";
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        UpLineReg[RegRowUp][3] = "              ------------ Commences ------------";
      }
      UpLineReg[RegRowUp][12] = trainlist[train][3];
      increaseRegRowUp();
    }
  }

  public void recorddowndeparture(int train) {   // train is trainslot
    if (trainservice[train][8] > 0) {           // test for bell code and any actual recordings to make
      DnLineReg[RegRowDn][0] = BellCode[trainservice[train][8]]; // bell code
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        DnLineReg[RegRowDn][3] = "              ------------ Commences ------------";
      }
      DnLineReg[RegRowDn][9] = "STS";
      DnLineReg[RegRowDn][10] = Left(stringetime, 5);
      DnLineReg[RegRowDn][11] = "N/A";
      DnLineReg[RegRowDn][12] = trainlist[train][3];
      increaseRegRowDn();
    }
  }

  public void recorduparrival(int train) {          // train is trainslot
    if (trainservice[train][8] > 0) {               // test for bell code and any actual recordings to make
      UpLineReg[RegRowUp][0] = BellCode[trainservice[train][8]]; // bell code
      UpLineReg[RegRowUp][3] = "STS";
      UpLineReg[RegRowUp][4] = "N/A";
      UpLineReg[RegRowUp][5] = Left(stringetime, 5);
      UpLineReg[RegRowUp][6] = "N/A";  
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        UpLineReg[RegRowUp][9] = "--------- Terminates ---------";
      }
      UpLineReg[RegRowUp][12] = trainlist[train][3];
      increaseRegRowUp();
    }
  }

  public void countlevermoves() {
    for (int counter = 1; counter < 13; counter++) {
      if ( Leverfine[counter] == 30 && CountedLever[counter] == 0) {
        LeverMoves[counter]++;
        LeverMoves[0] = LeverMoves[1]+LeverMoves[2]+LeverMoves[3]+LeverMoves[4]+LeverMoves[5]+LeverMoves[6]+LeverMoves[7]+LeverMoves[8]+LeverMoves[9]+LeverMoves[10]+LeverMoves[11]+LeverMoves[12];     
        CountedLever[counter] = 30;
      }
      if ( Leverfine[counter] == 0 && CountedLever[counter] == 30) {
        LeverMoves[counter]++;
        LeverMoves[counter]++; // counts as two moves
        LeverMoves[0] = LeverMoves[1]+LeverMoves[2]+LeverMoves[3]+LeverMoves[4]+LeverMoves[5]+LeverMoves[6]+LeverMoves[7]+LeverMoves[8]+LeverMoves[9]+LeverMoves[10]+LeverMoves[11]+LeverMoves[12];     
        CountedLever[counter] = 0;
      }
    }
  }

  public void listlevermoves() {
    for (int counter = 1; counter < 13; counter++) {
    }
  }

  public void MessageBoxWithEngine(String Title, String Message, int Engine) {
    if (Title.equals("Message from Control:")) {
      dialogrunning = 6;
    } else {
      dialogrunning = 9;
    }

    paused = true;
    if (Engine > -1) {
      println("Chosen Engine "+str(Engine));
      trainicon = loadImage("Engines/"+str(Engine)+".gif");
    } else {
      // ChooseIcon reads the field, so it learns that the icon is left to it.
      this.Engine = Engine;
      ChooseIcon();
    }
    if (InStr(Message, "/n") > 1) { // split the message into two lines
      Message1 = Left(Message, InStr(Message, "/n")-1);
      if (Message.length() > InStr(Message, "/n")+1) {
        Message2 = Right(Message, Message.length()-(InStr(Message, "/n")+1));
      } else {
        Message2 = "";
      }
    } else {
      Message1 = Message;
      Message2 = "";
    }
  }


public void ReminderPhoneCall(int trainref) {        // Phone call from the crew of a waiting train
    TelephoneRinging();
    waitingstring = "";
    paused = true;
    fastforward=1;
    if (trainservice[trainref][1] == 1) {
        waitingstring = "FR Train is ";
    } 
    if (trainservice[trainref][1] == 2) {
        waitingstring = "Light Engine is ";
    } 
    if (trainservice[trainref][1] == 3) {
        waitingstring = "WHR Train is ";
    } 
    if (trainservice[trainref][1] == 4) {
        waitingstring = "Engine with Spares is ";
    } 
    if (trainservice[trainref][1] == 5) {
        waitingstring = "Works Train is ";
    } 
    Message1 = waitingstring + trainlist[trainref][1] ;
    Message2 = "";

    MessageBoxWithEngine("Phone Call from Engine Crew:", waitingstring + trainlist[trainref][1], trainservice[trainref][7]);
    fastforward=1;
}  
 
public void SaveVarValues(){
  savegame = new Table();
  { for (int i=0;i<180;i++) { for (int j=0;j<90;j++) {savegame.setString(j, i,"-");} } } // Manual Fill with blanks so that Table is full when reloaded
  int p = 0;
  
  savetime = str(hour())+":"+str(minute())+":"+str(second())+" "+str(day())+"/"+str(month())+"/"+str(year());
  savegame.setString(p,0, savetime);
  savegame.setString(p,1,str(Flag));  // Basic Control Bits for system
  savegame.setString(p,2,str(AllLampsOn));
  savegame.setString(p,3,str(AllLampsOff));
  savegame.setString(p,4,str(WHRtokinflag));
  savegame.setString(p,5,str(Signal_1));
  savegame.setString(p,6,str(Signal_2A));
  savegame.setString(p,7,str(Signal_2B));
  savegame.setString(p,8,str(Signal_4A));
  savegame.setString(p,9,str(Signal_4B));
  savegame.setString(p,10,str(Signal_6));
  savegame.setString(p,11,str(Signal_7A));
  savegame.setString(p,12,str(Signal_7B));
  savegame.setString(p,13,str(Signal_Banner));
  savegame.setString(p,14,str(Signal_10A));
  savegame.setString(p,15,str(Signal_10B));
  savegame.setString(p,16,str(Signal_10C));
  savegame.setString(p,17,str(Signal_10D));
  savegame.setString(p,18,str(Signal_11));
  savegame.setString(p,19,str(Signal_12A));
  savegame.setString(p,20,str(Signal_12B));
  savegame.setString(p,21,str(Signal_12C));
  savegame.setString(p,22,str(Signal_AS));
  savegame.setString(p,23,str(Signal_53));
  savegame.setString(p,24,str(Signal_52));
  savegame.setString(p,25,str(Signal_51A));
  savegame.setString(p,26,str(Signal_51B));
  savegame.setString(p,27,str(TCFA));
  savegame.setString(p,28,str(TCFB));
  savegame.setString(p,29,str(TCFC));
  savegame.setString(p,30,str(TCFD));
  savegame.setString(p,31,str(TCFE));
  savegame.setString(p,32,str(TCWB));
  savegame.setString(p,33,str(TCWC));
  savegame.setString(p,34,str(TCAQ));
  savegame.setString(p,35,str(TCBQ));
  savegame.setString(p,36,str(LightsUpdate));
  savegame.setString(p,37,str(BBAcceptChange));
  savegame.setString(p,38,str(ASButtonPushed));
  savegame.setString(p,39,str(RouteL));
  savegame.setString(p,40,str(RouteY));
  savegame.setString(p,41,str(RouteW));
  savegame.setString(p,42,str(RouteF));
  savegame.setString(p,43,str(MannedChange));
  savegame.setString(p,44,str(BBOperatingChange));
  savegame.setString(p,45,str(AllSignalsOn));
  savegame.setString(p,46,str(SP_release));
  savegame.setString(p,47,str(Points50Change));
  savegame.setString(p,48,str(FRtokenout));
  savegame.setString(p,49,str(FRtokenavailable));
  savegame.setString(p,50,str(Cobclear));
  savegame.setString(p,51,str(FRtokenclicked));
  savegame.setString(p,52,str(FRtokenreturned));
  savegame.setString(p,53,str(SpoonersOpen));
  savegame.setString(p,54,str(SpoonersDoorChange));
  savegame.setString(p,55,str(FAworks));
  savegame.setString(p,56,str(WCworks));
  savegame.setString(p,57,str(WLpworks));
  savegame.setString(p,58,str(BBAcceptStatus));
  savegame.setString(p,59,str(debugflag));
  savegame.setString(p,60,str(power));
  savegame.setString(p,61,str(Road3));
  savegame.setString(p,62,str(Road2));
  savegame.setString(p,63,str(RouteF));
  savegame.setString(p,64,str(Unmanned));
  savegame.setString(p,65,str(Managed));
  savegame.setString(p,66,str(Spooners));
  savegame.setString(p,67,str(SpoonersOpen));
  savegame.setString(p,68,str(SpoonersDoorChange));
  savegame.setString(p,69,str(Prestaged));
  savegame.setString(p,70,str(Add_Train_Flag));
  savegame.setString(p,71,str(WHRtokenreturn));
  savegame.setString(p,72,str(WHRtokenavailable));
  savegame.setString(p,73,str(WHRticketout));
  savegame.setString(p,74,str(Cobclear));
  savegame.setString(p,75,str(FAworks));
  savegame.setString(p,76,str(WCworks));
  savegame.setString(p,77,str(WLpworks));
  savegame.setString(p,78,str(Signal_Update));
  savegame.setString(p,79,str(WHRticketclicked));
  savegame.setString(p,80,str(WHRtokenclicked));
  savegame.setString(p,81,str(SKO));
  savegame.setString(p,82,str(preFullDay));
  savegame.setString(p,83,str(WHRWaiting));
  savegame.setString(p,84,str(flashingticket));
  savegame.setString(p,85,str(framesizechangeflag));
 
   p=1;
   savegame.setString(p,0,str(Timer_Lever_Pulls_Large));
   savegame.setString(p,1,str(Signal_Timer));
   savegame.setString(p,2,str(Add_Train_Timer));
   savegame.setString(p,3,str(ClearingTime));
   savegame.setString(p,4,str(MannedPosn));
   savegame.setString(p,5,str(Mannedflag));
   savegame.setString(p,6,str(BBAcceptPosn));
   savegame.setString(p,7,str(BBOverridePosn));
   savegame.setString(p,8,str(BBOperating));
   savegame.setString(p,9,str(BBoperatingtimer));
   savegame.setString(p,10,str(Points50time));
   savegame.setString(p,11,str(AS_Replace_Timer));
   savegame.setString(p,12,str(windingtime));
   savegame.setString(p,13,str(displayingcobcleartime));
   savegame.setString(p,14,str(FRtokencoming));
   savegame.setString(p,15,str(UnManFRTimer));
   savegame.setString(p,16,str(UnManWHRTimer));
   savegame.setString(p,17,str(UnManFRTimer2));
   savegame.setString(p,18,str(AS_Replace_Timer));
   savegame.setString(p,19,str(SignalDwell));
   savegame.setString(p,20,str(UMSignal_1));
   savegame.setString(p,21,str(UMSignal_4));
   savegame.setString(p,22,str(UMSignal_7));
   savegame.setString(p,23,str(UMSignal_10));
   savegame.setString(p,24,str(UMSignal_11));
   savegame.setString(p,25,str(UMSignal_2));
   savegame.setString(p,26,str(UMSignal_6));
   savegame.setString(p,27,str(UMSignal_12));
   savegame.setString(p,28,str(BBtimer));
   savegame.setString(p,29,str(Flash_WHR_Token_Timer));
   savegame.setString(p,30,str(BBAcceptPosn));
   savegame.setString(p,31,str(MannedPosn));
   savegame.setString(p,32,str(Mannedflag));
   savegame.setString(p,33,str(HeadShuntSwitch));
   savegame.setString(p,34,str(Teaflag));
   savegame.setString(p,35,str(drawertimer));
   savegame.setString(p,36,str(drawerflag));
   savegame.setString(p,37,str(CancelDownTimer));
   savegame.setString(p,38,str(itime));
   savegame.setString(p,39,str(etime));
   savegame.setString(p,40,str(pausedtime));
   savegame.setString(p,41,str(FromTrain));
   savegame.setString(p,42,str(ToTrain));
   savegame.setString(p,43,str(ServiceTrain));
   savegame.setString(p,44,str(jtime));
   savegame.setString(p,45,str(Points[3]));
   savegame.setString(p,46,str(Points[8]));
   savegame.setString(p,47,str(Points[9]));
   savegame.setString(p,48,str(Points[50]));
   savegame.setString(p,49,str(Flash_WHR_Token_Timer));
   savegame.setString(p,50,str(FRtokentrain));
   savegame.setString(p,51,str(WHRtokentrain));
   savegame.setString(p,52,str(Openings));
   savegame.setString(p,53,str(RegRowUp));
   savegame.setString(p,54,str(RegRowDn));
   savegame.setString(p,55,str(RegisterPage));
   savegame.setString(p,56,str(lastengine));
   savegame.setString(p,57,str(ScriptedTrains));
   savegame.setString(p,58,str(ScriptedTrain));
   savegame.setString(p,59,str(fastforward));
   savegame.setString(p,60,str(Pretime));
 
  p=2;
  savegame.setString(p,0,lasttitle);  
  savegame.setString(p,1,lastmessage);
  savegame.setString(p,2,SignalforUpdate);
  savegame.setString(p,3,weatherstring);
  savegame.setString(p,4,starttime);
  
  // Now do the lever states, rows 3-14
   for (int i=1; i<13; i++) { 
              p++; savegame.setString(p,0,str(Free[i][0]));
                   savegame.setString(p,1,str(Free[i][1]));
                   savegame.setString(p,2,str(Free[i][2]));
                   savegame.setString(p,3,str(LeverChange[i]));
                   savegame.setString(p,4,str(LampsOut[i]));
                   savegame.setString(p,5,str(Approach[i]));
                   savegame.setString(p,6,str(LeverPosn[i]));
                   savegame.setString(p,7,str(levertime[i]));
                   savegame.setString(p,8,str(leverdelaym[i]));
                   savegame.setString(p,9,str(Leverfine[i]));
                   savegame.setString(p,10,str(CountedLever[i]));
                   savegame.setString(p,11,str(Leverdirection[i]));
                   savegame.setString(p,12,str(Leverdest[i]));
                   savegame.setString(p,13,str(LeverHandle[i]));
                   savegame.setString(p,14,str(Lamp[i][1]));
                   savegame.setString(p,15,str(Lamp[i][2]));
                   savegame.setString(p,16,str(Lamp[i][3]));
                   savegame.setString(p,17,str(Lamp[i][4]));
                   savegame.setString(p,18,str(LeverMoves[i]));
                   savegame.setString(p,19,str(false)); // always false
   }
   
  // The train icons on line, rows 15-17
   for (int j=1; j<4; j++) { 
              p++;  savegame.setString(p,0,str(FAtrain[j]));
                    savegame.setString(p,1,str(WCtrain[j]));
                    savegame.setString(p,2,str(WLptrain[j]));
   }

  // The top train table, rows 18-37
  for (int i=1; i<21; i++) {  
              p++;  savegame.setString(p,0,trainlist[i][0]);
                    savegame.setString(p,1,trainlist[i][1]);
                    savegame.setString(p,2,trainlist[i][2]);
                    savegame.setString(p,3,str(traincomp[i][1]));
                    savegame.setString(p,4,str(traincomp[i][2]));
                    savegame.setString(p,5,str(traincomp[i][3]));
                    savegame.setString(p,6,str(trainwaiting[i]));
          for (int j=0; j<161; j++){
                                   savegame.setString(p,j+7,train[i][j]);
          }
  }

  // The signal replacements, rows 38-48
  for (int i=1; i<12; i++) { 
       p++;
       for (int j=0; j<5; j++) { 
              savegame.setString(p,j, str(Replacedby[i][j])); }
  }
  
   // The up train register
   for (int i=0; i<121; i++) { 
       for (int j=0; j<13; j++) { 
            savegame.setString(j+49,i, UpLineReg[i][j]);  }
   }
   
     // The down train register
   for (int i=0; i<121; i++) { 
       for (int j=0; j<13; j++) { 
            savegame.setString(j+62,i, DnLineReg[i][j]);  }
   }
   
   for (int i=0; i<81; i++) { 
            savegame.setString(75,i, BoxOpenTime[i]);  }
          
   for (int i=0; i<81; i++) { 
            savegame.setString(76,i, BoxCloseTime[i]);  }
  
  println("Next Line is saving....");
  
  saveTable(savegame,  SDcarddirectory + "/" + "SavedGame.csv","csv");
  println("Data Saved: " + SDcarddirectory + "/" + "SavedGame.csv " + savetime);  
  
}

  public void LoadVarValues(String Game) {

    loadgame = new Table(); // initializes a new loadgame Table

    // set up column & row values of that table as a spreadsheet
    int counter2;
    for (int counter1 = 0; counter1 <180; counter1++) {
      for (counter2 = 0; counter2 < 90; counter2++) {
        loadgame.setString(counter2, counter1, "-");
      }
    }
    Table loadgame = loadTable(Game+ "SavedGame.csv"); // loads up saved game values from spreadsheet

    loadtime = loadgame.getString(0, 0); // Snapshot taken
    println("Data Loaded: " +Game+ "SavedGame.csv " + loadtime);

    Flag =            parseBoolean(loadgame.getString(0, 1));
    AllLampsOn =      parseBoolean(loadgame.getString(0, 2));
    AllLampsOff =     parseBoolean(loadgame.getString(0, 3));


    WHRtokinflag =    parseBoolean(loadgame.getString(0, 4));

    Signal_1 =        parseBoolean(loadgame.getString(0, 5));
    Signal_2A =       parseBoolean(loadgame.getString(0, 6));
    Signal_2B =       parseBoolean(loadgame.getString(0, 7));
    Signal_4A =       parseBoolean(loadgame.getString(0, 8));
    Signal_4B =       parseBoolean(loadgame.getString(0, 9));
    Signal_6 =        parseBoolean(loadgame.getString(0, 10));
    Signal_7A =       parseBoolean(loadgame.getString(0, 11));
    Signal_7B =       parseBoolean(loadgame.getString(0, 12));
    Signal_Banner =   parseBoolean(loadgame.getString(0, 13));
    Signal_10A =      parseBoolean(loadgame.getString(0, 14));
    Signal_10B =      parseBoolean(loadgame.getString(0, 15));
    Signal_10C =      parseBoolean(loadgame.getString(0, 16));
    Signal_10D =      parseBoolean(loadgame.getString(0, 17));
    Signal_11 =       parseBoolean(loadgame.getString(0, 18));
    Signal_12A =      parseBoolean(loadgame.getString(0, 19));
    Signal_12B =      parseBoolean(loadgame.getString(0, 20));
    Signal_12C =      parseBoolean(loadgame.getString(0, 21));

    Signal_AS =       parseBoolean(loadgame.getString(0, 22));
    Signal_53 =       parseBoolean(loadgame.getString(0, 23));
    Signal_52 =       parseBoolean(loadgame.getString(0, 24));
    Signal_51A =      parseBoolean(loadgame.getString(0, 25));
    Signal_51B =      parseBoolean(loadgame.getString(0, 26));

    TCFA =            parseBoolean(loadgame.getString(0, 27));
    TCFB =            parseBoolean(loadgame.getString(0, 28));
    TCFC =            parseBoolean(loadgame.getString(0, 29));
    TCFD =            parseBoolean(loadgame.getString(0, 30));
    TCFE =            parseBoolean(loadgame.getString(0, 31));
    TCWB =            parseBoolean(loadgame.getString(0, 32));
    TCWC =            parseBoolean(loadgame.getString(0, 33));
    TCAQ =            parseBoolean(loadgame.getString(0, 34));
    TCBQ =            parseBoolean(loadgame.getString(0, 35));


    LightsUpdate =    parseBoolean(loadgame.getString(0, 36));
    BBAcceptChange =  parseBoolean(loadgame.getString(0, 37));
    ASButtonPushed =  parseBoolean(loadgame.getString(0, 38));

    RouteL =          parseBoolean(loadgame.getString(0, 39));
    RouteY =          parseBoolean(loadgame.getString(0, 40));
    RouteW =          parseBoolean(loadgame.getString(0, 41));
    RouteF =          parseBoolean(loadgame.getString(0, 42));

    MannedChange =    parseBoolean(loadgame.getString(0, 43));
    BBOperatingChange= parseBoolean(loadgame.getString(0, 44));
    AllSignalsOn =    parseBoolean(loadgame.getString(0, 45));
    SP_release =      parseBoolean(loadgame.getString(0, 46));
    Points50Change =  parseBoolean(loadgame.getString(0, 47));

    FRtokenout =      parseBoolean(loadgame.getString(0, 48));
    FRtokenavailable= parseBoolean(loadgame.getString(0, 49));
    Cobclear =        parseBoolean(loadgame.getString(0, 50));
    FRtokenclicked =  parseBoolean(loadgame.getString(0, 51));
    FRtokenreturned = parseBoolean(loadgame.getString(0, 52));


    SpoonersOpen =    parseBoolean(loadgame.getString(0, 53));
    SpoonersDoorChange =parseBoolean(loadgame.getString(0, 54));

    FAworks =         parseBoolean(loadgame.getString(0, 55));
    WCworks =         parseBoolean(loadgame.getString(0, 56));
    WLpworks =        parseBoolean(loadgame.getString(0, 57));
    BBAcceptStatus =  parseBoolean(loadgame.getString(0, 58));

    debugflag =       parseBoolean(loadgame.getString(0, 59));
    power =           parseBoolean(loadgame.getString(0, 60));
    Road3 =           parseBoolean(loadgame.getString(0, 61));
    Road2 =           parseBoolean(loadgame.getString(0, 62));
    RouteF =          parseBoolean(loadgame.getString(0, 63));
    Unmanned =        parseBoolean(loadgame.getString(0, 64));
    Managed =         parseBoolean(loadgame.getString(0, 65));
    Spooners =        parseBoolean(loadgame.getString(0, 66));
    SpoonersOpen =    parseBoolean(loadgame.getString(0, 67));
    SpoonersDoorChange =parseBoolean(loadgame.getString(0, 68));
    Prestaged =       parseBoolean(loadgame.getString(0, 69));
    Add_Train_Flag =  parseBoolean(loadgame.getString(0, 70));

    WHRtokenreturn =  parseBoolean(loadgame.getString(0, 71));
    WHRtokenavailable=parseBoolean(loadgame.getString(0, 72));

    WHRticketout =    parseBoolean(loadgame.getString(0, 73));
    Cobclear =        parseBoolean(loadgame.getString(0, 74));

    FAworks =         parseBoolean(loadgame.getString(0, 75));
    WCworks =         parseBoolean(loadgame.getString(0, 76));
    WLpworks =        parseBoolean(loadgame.getString(0, 77));

    Signal_Update =   parseBoolean(loadgame.getString(0, 78));
    WHRticketclicked =parseBoolean(loadgame.getString(0, 79));
    WHRtokenclicked = parseBoolean(loadgame.getString(0, 80));

    SKO =             parseBoolean(loadgame.getString(0, 81));
    preFullDay =      parseBoolean(loadgame.getString(0, 82));

    WHRWaiting =     parseBoolean(loadgame.getString(0, 83));

    flashingticket=   parseBoolean(loadgame.getString(0, 84));
    if (flashingticket) flashingtickettimer = millis();

    framesizechangeflag = parseBoolean(loadgame.getString(0, 85));

    Timer_Lever_Pulls_Large=loadgame.getFloat(1, 0);
    Signal_Timer=     loadgame.getFloat(1, 1);
    Add_Train_Timer=  loadgame.getFloat(1, 2);
    ClearingTime=     loadgame.getFloat(1, 3);

    MannedPosn=       loadgame.getInt(1, 4);
    Mannedflag=       loadgame.getInt(1, 5);
    BBAcceptPosn=     loadgame.getInt(1, 6);
    BBOverridePosn =  loadgame.getInt(1, 7);
    BBOperating=      loadgame.getInt(1, 8);
    BBoperatingtimer=loadgame.getFloat(1, 9);
    Points50time=     loadgame.getFloat(1, 10);
    AS_Replace_Timer=loadgame.getFloat(1, 11);
    windingtime=      loadgame.getFloat(1, 12);
    displayingcobcleartime= loadgame.getFloat(1, 13);

    FRtokencoming   = loadgame.getFloat(1, 14);
    UnManFRTimer    = loadgame.getFloat(1, 15);
    UnManWHRTimer    = loadgame.getFloat(1, 16);
    UnManFRTimer2    = loadgame.getFloat(1, 17);

    AS_Replace_Timer = loadgame.getFloat(1, 18);

    SignalDwell = loadgame.getFloat(1, 19);

    UMSignal_1 = loadgame.getInt(1, 20);
    UMSignal_4 = loadgame.getInt(1, 21);
    UMSignal_7 = loadgame.getInt(1, 22);
    UMSignal_10 = loadgame.getInt(1, 23);
    UMSignal_11 = loadgame.getInt(1, 24);
    UMSignal_2 = loadgame.getInt(1, 25);
    UMSignal_6 = loadgame.getInt(1, 26);
    UMSignal_12 = loadgame.getInt(1, 27);

    BBtimer = loadgame.getFloat(1, 28);
    Flash_WHR_Token_Timer =  loadgame.getFloat(1, 29);
    BBAcceptPosn =    loadgame.getInt(1, 30);
    MannedPosn =      loadgame.getInt(1, 31);
    Mannedflag =      loadgame.getInt(1, 32);

    HeadShuntSwitch = loadgame.getInt(1, 33);
    Teaflag = loadgame.getInt(1, 34);
    drawertimer = loadgame.getFloat(1, 35);
    drawerflag  = loadgame.getInt(1, 36);
    CancelDownTimer = loadgame.getFloat(1, 37);

    itime = loadgame.getFloat(1, 38);
    etime = loadgame.getFloat(1, 39); // Elapsed Time
    pausedtime = loadgame.getFloat(1, 40);

    FromTrain =        loadgame.getInt(1, 41);
    ToTrain =          loadgame.getInt(1, 42);
    ServiceTrain =     loadgame.getInt(1, 43);
    jtime =           loadgame.getFloat(1, 44);
    // itime and jtime are millis() stamps of the run that saved: restamp them so the clock goes on
    // from the saved etime.
    itime = millis() - etime*1000 - pausedtime;
    jtime = millis();

    Points[3] =               loadgame.getInt(1, 45);
    Points[8] =               loadgame.getInt(1, 46);
    Points[9] =               loadgame.getInt(1, 47);
    Points[50] =              loadgame.getInt(1, 48);

    Flash_WHR_Token_Timer =  loadgame.getFloat(1, 49);

    FRtokentrain =             loadgame.getInt(1, 50);
    WHRtokentrain =           loadgame.getInt(1, 51);


    Openings = loadgame.getInt(1, 52);

    RegRowUp = loadgame.getInt(1, 53);
    RegRowDn = loadgame.getInt(1, 54);
    RegisterPage = loadgame.getInt(1, 55);
    lastengine = loadgame.getInt(1, 56);

    ScriptedTrains = loadgame.getInt(1, 57);
    ScriptedTrain = loadgame.getInt(1, 58);
    fastforward = loadgame.getInt(1, 59);

    Pretime = loadgame.getFloat(1, 60);

    lasttitle = loadgame.getString(2, 0);
    lastmessage = loadgame.getString(2, 1);
    SignalforUpdate = loadgame.getString(2, 2);
    weatherstring = loadgame.getString(2, 3);
    starttime = loadgame.getString(2, 4);

    for (counter2 = 1; counter2 <13; counter2++) {
      Free[counter2][0]       = parseBoolean(loadgame.getString(2+counter2, 0));
      Free[counter2][1]       = parseBoolean(loadgame.getString(2+counter2, 1));
      Free[counter2][2]       = parseBoolean(loadgame.getString(2+counter2, 2));

      LeverChange[counter2]   = parseBoolean(loadgame.getString(2+counter2, 3));  //Which levers that can move
      LampsOut[counter2]      = parseBoolean(loadgame.getString(2+counter2, 4));  // pull lever when lamps all off
      Approach[counter2]      =         loadgame.getFloat(2+counter2, 5);
      LeverPosn[counter2]     =           loadgame.getInt(2+counter2, 6);    // lever position
      levertime[counter2]     =         loadgame.getFloat(2+counter2, 7);
      leverdelaym[counter2]   =         loadgame.getFloat(2+counter2, 8);
      Leverfine[counter2]     =           loadgame.getInt(2+counter2, 9);    // Fine adjustment to line job up exactly
      CountedLever[counter2]     =       loadgame.getInt(2+counter2, 10);    // reference back to numbered lever
      Leverdirection[counter2]=          loadgame.getInt(2+counter2, 11);    //  lever direction of travel
      Leverdest[counter2]     =          loadgame.getInt(2+counter2, 12);    // Ultimate lever destination (posn)
      LeverHandle[counter2]   =       parseBoolean(loadgame.getString(2+counter2, 13));
      Lamp[counter2][1]       =       parseBoolean(loadgame.getString(2+counter2, 14));
      Lamp[counter2][2]       =       parseBoolean(loadgame.getString(2+counter2, 15));
      Lamp[counter2][3]       =       parseBoolean(loadgame.getString(2+counter2, 16));
      Lamp[counter2][4]       =       parseBoolean(loadgame.getString(2+counter2, 17));
      LeverMoves[counter2] =              loadgame.getInt(2+counter2, 18);
    }

    for (counter2 = 1; counter2 <4; counter2++) {
      FAtrain[counter2] =      parseBoolean(loadgame.getString(14+counter2, 0));
      WCtrain[counter2] =       parseBoolean(loadgame.getString(14+counter2, 1));
      WLptrain[counter2] =      parseBoolean(loadgame.getString(14+counter2, 2));
    }

    for (counter2 = 1; counter2 <21; counter2++) {
      trainlist[counter2][0] =  loadgame.getString(17+counter2, 0);
      trainlist[counter2][1] =  loadgame.getString(17+counter2, 1);
      trainlist[counter2][2] =  loadgame.getString(17+counter2, 2);

      traincomp[counter2][1] =parseBoolean(loadgame.getString(17+counter2, 3));
      traincomp[counter2][2] =parseBoolean(loadgame.getString(17+counter2, 4));
      traincomp[counter2][3] =parseBoolean(loadgame.getString(17+counter2, 5));

      trainwaiting[counter2] = parseFloat(loadgame.getString(17+counter2, 6));

      for (int counter3 = 0; counter3 < 161; counter3++) {
        train[counter2][counter3] = loadgame.getString(17+counter2, 7+counter3);
      }
    }

    for (counter2 = 1; counter2 <12; counter2++) {
      for (int counter3 = 0; counter3 < 5; counter3++) {
        Replacedby[counter2][counter3] = parseBoolean(loadgame.getString(37+counter2, counter3));
      }
    }

    for (int counter1 = 0; counter1 <121; counter1++) {
      for ( counter2 = 0; counter2 < 13; counter2++) {
        UpLineReg[counter1][counter2] = loadgame.getString(49+counter2, counter1);
      }
    }


    for (int counter1 = 0; counter1 <121; counter1++) {
      for (counter2 = 0; counter2 < 13; counter2++) {
        DnLineReg[counter1][counter2] = loadgame.getString(62+counter2, counter1);
      }
    }

    for (counter2 = 0; counter2 <81; counter2++) {
     BoxOpenTime[counter2] = loadgame.getString(75, counter2);
     BoxCloseTime[counter2] = loadgame.getString(76, counter2);
    }
 
    if (preFullDay) Init_Scripted_Trains();
  }


  @Override
  public int sketchWidth() {
    return displayWidth;
  }

  @Override
  public int sketchHeight() {
    return displayHeight;
  }

} //-- end of class
