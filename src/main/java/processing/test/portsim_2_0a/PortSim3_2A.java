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

String Version = "3.1A";

PFont timerfont,dialogfont, registerfont;
boolean power;
boolean  SKO; //Shunt Key Operated
boolean LSavailable;
String SDcarddirectory;

float mousetime = 0;
float oldmousetime = 0;

float clickedx,clickedy;
float tapX,tapY;
float touch1X,touch1Y,touch2X,touch2Y;
float midX,midY;

//variable for zooming screen
float zoomX = 0,
      zoomY = 0;
boolean zoomed = false;
boolean ASButtonPushed;
boolean firstdrag = true;
boolean ignoreup = false;
float zoomscale = 1;

String touchEvent = "";
float pointerSize = 0;
float pointersgap = 0;
float oldpointersgap = -1;

int dialogrunning =0;
//**** Multi-touch Interface *****************

int  maxTouchEvents = 5;

MultiTouch[] mt;

/**
 * Holds one pointer's current and previous position and size, so a move can be measured against
 * the last frame.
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
  
  /**
   * The index is the pointer's position within this event and can change between events. The
   * stable pointer id is stored separately in id.
   */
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
  
  /**
   * Marks the pointer as lifted. The last position is kept, and the previous values are made equal
   * to it, so no further movement is implied.
   */
  public void update() {
    pmotionX = motionX;
    pmotionY = motionY;    
    psize = size;
    touched = false;
  }
}

//**********************************************************************************************

String[] WHR_Clear = new String[10];
String[] WHR_Out = new String[15];
String[] WHR_In = new String[19];

//  ----- Saving Game
Table savegame,loadgame,window;
String savetime, loadtime, starttime;
boolean saving;

// load main images
PImage background;
PImage leverrect,goldlever,blacklever,redlever;

//----------------------------------------

boolean screensizeset = false, savesizeflag = false;

boolean HasSound = false;
//variables associated with dialog boxes
String Action, Instructions, Message1, Message2;
PImage Dialog1,Dialog2,Dialog3,Dialog4,Dialog5,Dialog6,Dialog7,Dialog8,Dialog9,Dialog10,Dialog11;
float dx,dy,sx,sy,screenX,screenY;
int x,y,Openings;
float itime,jtime;
int row,column,counter, counter1, counter2, counter3, counter4;

float dispscale,dispscale0;  // **** 
float sw,sh; // **** screen size
float newdispscale,leftoffset,topoffset; // **** 

float pointerscale; // **** 

boolean framesizechangeflag = false;

//---------- Loading JPEG files -----------

PImage AdvanceStarter_On,AdvanceStarter_Off;
PImage AS_Clear;

PImage LampUnmanned,LampManned;
PImage LampRouteF,LampRouteW,LampRouteL,LampRouteY;
PImage LampRoad2,LampRoad3;

PImage Lever_Pulls_Large;

String WorksDown, WorksPop, WorksPopQ, LeverMoveStart, LeverMoveRelease, LeverMoveEnd, LeverMoveUnlock;
String WHRdisplay, last_WHRdisplay, WHRPop, WHRPopQ, WHRDown,WHRus;

String FRPop, FRPopQ, FRRightAway, FRDown; 
String WHRRightAway;
       
String BBopsound;

String waitingstring,telephonering;
String drawerSound1,tokenwindingsound,drawerSound2,drawerSound3,drawerSound4,drawerSound5,drawerSound6,drawerSound7,drawerSound8,drawerSound9,tokeninsound,FRtokenoutsound;
String MakeTeaSound1,MakeTeaSound2,MakeTeaSound3,MakeTeaSound4,MakeTeaSound5;
String LeftBell,RightBell;

APMediaPlayer player;

  int WHRtokentrain,FRtokentrain,UMSignal_1,UMSignal_10,UMSignal_11,UMSignal_12,UMSignal_2,UMSignal_4,UMSignal_6,UMSignal_7;
  
  float BBoperatingtimer,Teatimer,Reminderdelay,UnManWHRTimer,UnManFRTimer,SignalDwell,UnManFRTimer2,drawertimer, xtime, timer, temptime, stoppingtime, loadingtime, savingtime,BBtimer,FRtokencoming,Pretime,pausedtime;
  float CancelDownTimer,PlayingTime,Flash_WHR_Token_Timer,Add_Train_Timer,AS_Replace_Timer, Timer_Lever_Pulls_Large, displayingcobcleartime,windingtime, ClearingTime, Points50time, Points50delay,Signal_Timer,flashingtickettimer;
 
  float etime;
  String stringetime;
  int yposnstore,widthstore,heightstore,xposnstore;
  
  boolean Cobclear,WHRWaiting,Add_Train_Flag,WLpworks,WCworks,FAworks,goagain,preFullDay;
      
  boolean drawerflagupdate, LightsUpdate,Signal_Update,Signal_10B,Signal_1,Signal_2A,BBAccept,BBNormal;
  boolean AllLampsOff, CancelDown, TCFA, TCFB, TCFC, TCFD, TCFE, TCWB, TCWC, TCAQ, TCBQ,Unmanned,Manned;
  boolean TCFAsave, TCFBsave, TCFCsave, TCFDsave, TCFEsave, TCWBsave, TCWCsave,Signal_10A,RouteY;
  boolean RouteW, RouteF, RouteL, Road2, Road3, Prestaged;
  boolean loading,unloading,stopping,preLever9;
  boolean FRtokenreturned,FRtokenout,WHRticketout,WHRtokenreturn,WHRticketclicked,WHRtokenclicked,FRtokenavailable,WHRtokinflag,WHRtokenavailable, Flag,tFlag,SP_release,SpoonersDoorChange,AllSignalsOn;
  boolean FRtokenclicked,BBOperatingChange,BBAcceptChange,MannedChange,Signal_AS,Signal_Banner;
  boolean AllLampsOn,Tea, BBAcceptStatus,Managed, Spooners, SpoonersOpen,Clearing, flashingticket, paused;
  boolean running, Register;
  boolean Signal_2B,Signal_4A,Signal_4B,Signal_6,Signal_7A,Signal_7B,Signal_10C,Signal_10D,Signal_11,Signal_12A,Signal_12B,Signal_12C,Signal_51A,Signal_51B,Signal_52,Signal_53;
  boolean Points50Change;
  String SignalforUpdate;
  
  int Engine,lastengine;
  int BBOperating,BBAcceptPosn,BBAcceptSwitch,BBOverridePosn,Teaflag,drawerflag,Points50To;
  int RegRowUp,RegRowDn,RegisterPage;
  int movespeed,iconnumber,trainref,lastdownarrival;
  int fastforward = 1;
  
  String CrossingCam,weatherstring; 
  String[] weather = new String[11];

  String Switch_1;
  String trainlisting;
  
  boolean[][] Free = new boolean[13][3]; //  TRUE if TC free
  
    float[] Lposition = new float[5];
  boolean[][] Replacedby = new boolean[13][5];
// changeover flag!
  boolean[] LeverChange = new boolean[13];

// Lever counters 
  float[] levertime = new float[13]; 
  
  float[] leverdelay = new float[13];
  float[] leverdelaym = new float[13];

  int[] LeverPosn  = new int[13];
  
  int[] Leverfine = new  int[13];
  float[] finemove = new  float[121];

  int[] Leverdirection = new int[13];

  int[] Leverdest = new int[13];
  int[] targetposn = new int[13];
  boolean[] LeverHandle = new boolean[13];

  float[] Approach = new float[13];
  float[] ApproachTimer = new float[13];


  boolean[][] Lamp = new boolean[13][5];
  boolean[] LampsOut = new boolean[13];

  int[] Points = new int[51];

  int Mannedflag;
  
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
  
  PImage PointsN, PointsR;
  PImage SP_White,SP_Red;
  
  PImage MakeTea;
  PImage TrainManagement, SpoonersDoor,SpoonersGF,TrainRegister;
  
  PImage FreeGeneric, Free2A, Free2B, Free4A, Free4B, Free7A, Free7B;
  
  PImage LEDred,LEDyellow;
  PImage WhiteLamp, RedLamp, BlueOn, GreenOn, RedOn, Headshunt_On, BlueCover, GreenCover, RedCover, OrangeCover;
  
  PImage trainicon;

  PImage SwitchUp, SwitchRight,SwitchLeft,KeyRight;
  PImage Slide0,Slide1,Slide2,Slide3,Slide4,PreStage,Headshunt_2,Headshunt_3; 
  PImage HandleUp;
  
  PImage TokenFR,TokenDimFR,TokenWHR,TokenDimWHR,TicketWHR,TicketDimWHR,WHRimage;
    
  PImage CobOccupiedSmall,CobClearSmall;  
  PImage CancelPressed,ClearTrains,GFRel;

  boolean debugflag = false;

  int FromTrain,ToTrain,MannedPosn,HeadShuntSwitch;

  /**
   * 6 x 13 x 9 x 161 gives 113,022 slots, allocated when the sketch object is created.
   */
  String[][][][] strain = new String[6][13][9][161];
  String[][]   train = new String[21][161];
  boolean[]   WCtrain = new boolean[4];
  boolean[]   WLptrain = new boolean[4];
  boolean[]   FAtrain = new boolean[4];
  boolean[]   preWCtrain = new boolean[4];
  boolean[]   preWLptrain = new boolean[4];
  boolean[]   preFAtrain = new boolean[4];
  boolean[]   signalOn = new boolean[21];
  boolean[]   whilsteddown = new boolean[21];
  boolean[]   ClearTrain = new boolean[31];
  boolean[]   firstmove = new boolean[21];
  
  int[][]   trainservice = new int[21][9];
  String[][] trainlist = new String[21][4];
  boolean[][] traincomp = new boolean[21][4];
  
  int gocounter=0;

  int[]   CountedLever = new int[13];
  
// Script Data
int[]    ScriptService = new int[100];
int[]    ScriptFrom = new int[100];
int[]    ScriptTo = new int[100];
int[]    ScriptTime = new int[100];
int[]    ScriptLink = new int[100];
int[]    ScriptEngine = new int[100];
int[]    ScriptTtable = new int[100];
int[]    ScriptBell = new int[100];
boolean[][]   ScriptPreStage = new boolean[13][10];
String[]   ScriptRemark = new String[100];
String[]   ScriptMessage = new String[100];


  int[]    LeverMoves = new int[13];
  String[] BoxOpenTime = new String[81];
  String[] BoxCloseTime = new String[81];
  
  String[][] UpLineReg = new String[121][13];
  String[][] DnLineReg = new String[121][13];

  int[] xRegUp = new int[13];
  int[] xRegDn = new int[13];
  
  String[] BellCode = new String[9];
  
  float[] trainwaiting = new float[21];
  
  int ScriptedTrain,ScriptedTrains,ServiceTrain;
  
  String lasttitle = "",lastmessage="";
  
  public void setup()
  {
  orientation(LANDSCAPE);
  println(displayWidth);
  println(displayHeight);  
  
  sw = displayWidth; sh = displayHeight; //-- get display width and height
  pointerscale = sqrt(sw*sw + (sh+sh));
  
  // The layout is designed on a 1440 x 1080 canvas, and the smaller of the width and height ratios
  // is kept so that the whole canvas fits on screen. For example, a 1920 x 1080 display gives
  // 1.333 and 1.0, so the scale is 1.0.
  dispscale0 = sw/1440; //--- calculate screen scaling
  dispscale = sh/1080;
  if (dispscale0 < dispscale)
   {dispscale = dispscale0;};
  
  //--- centre display in screen
  leftoffset = (sw - dispscale*PApplet.parseFloat(1440))/2;
  // The layout is pinned to the top, so when width is the limiting side any spare height stays
  // below it.
  topoffset = 0;
     
  // Called only after dispscale and the offsets have been set.
  loadandscaleimages();
  
  //**** Multi-Touch ******************************
    screenX = 0;
    screenY = 0;
  
    // One slot per pointer, up to 5. Every slot is filled here so later updates never meet a null
    // entry.
    mt = new MultiTouch[maxTouchEvents];
    for (int i=0; i<maxTouchEvents; i++)  {
      mt[i] = new MultiTouch();
    }
//              ******************************
    timerfont = createFont("Fonts/ArialRoundedMTBold-14.vlw",14);
    dialogfont = createFont("Fonts/ArialNarrow-14.vlw",14);
    // zoomscale is still 1 at this point, so this is the 14 pt size.
    textFont(timerfont,14*zoomscale); 
    textAlign(CENTER,CENTER);
    fill(102,0,0);
    
    registerfont = createFont("Fonts/SegoePrint-12.vlw",12);
    // The register font and white fill are set last, so they are the text state in force when
    // setup ends. The timer font settings above are overwritten.
    textFont(registerfont);
    textAlign(CENTER,CENTER);
    fill(250,250,250);

 // Test for SD Card available    
   LSavailable = true;
   //'SDcarddirectory' is a global variable
    try
     {
       // The folder sits under the external storage root and is created if absent.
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
  
  // Only indices 1 to 3 are used, and index 0 is left as is.
  for (int counter=1; counter<4; counter++)
  {    
    preFAtrain[counter] = false;
    preWCtrain[counter] = false;
    preWLptrain[counter] = false;
  }
  preLever9 = false;  
  preFullDay = false;
  starttime = "09:00:00";
  // Pretime is derived from a fixed 09:00:00 start.
  Pretime = ConvertfromHours(starttime);
  
   // Row 0 and column 0 of this table are never read. Rows 1 to 12 and columns 1 to 9 map directly
   // onto ScriptPreStage.
   Table sstagetemp = loadTable("TrainScripting/PreStagingbyHour.csv");
   
   for (int row = 1; row < 13; row++) 
    { 
      for (int column = 1; column < 10; column++) 
        {
          ScriptPreStage[row][column] = false;
          // Only the exact, case-sensitive text TRUE sets a flag. Any other cell value leaves it
          // false.
          if (sstagetemp.getString(row,column).equals("TRUE")) {ScriptPreStage[row][column] = true;}
        }
    }
  
 }    // End of setup()
 //-------------------------------------------------------

  public void draw()
  {  
   // Clears the whole screen first, so the margins outside the scaled layout show black.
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
  // The simulation steps only while running. The background, levers and slide sequence are still
  // drawn when stopped.
  if (running)
   { 
    scripttrains();
    movetrains();  // Move Locos 
    movelevers();  // Move Levers
    Frees();    
    // The flag is cleared every frame just before Lights() runs.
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
  // Drawn after the panel, so the enlarged lever image covers the lever area while its timer is
  // positive.
  if (Timer_Lever_Pulls_Large > 0)
  {
    displayimage(Lever_Pulls_Large, 16, 741, 1400, 330);
  }
  // The status, register and dialog boxes are drawn last so they sit on top of everything else.
  Status();
  if (Register)
  {
    displaytrainregister();
  }
  displaydialogboxes();
  // Marks the last tap for one second after mousetime.
  if (millis()-mousetime<1000){displayellipse(tapX,tapY,25,25);}
 } //--- end of draw

} //-- end of class
