package processing.test.portsim_2_0a;

import android.view.MotionEvent;

import processing.core.PApplet;
import processing.data.Table;

public class PortSim3_2A extends PApplet {

  boolean[] LeverChange;
  float[] Approach;
  int[] Points;
  int[] LeverPosn;
  int[] LeverMoves;
  boolean[][] Free;
  boolean[][] Replacedby;
  int[] Leverfine;
  float[] levertime;
  float[] leverdelaym;
  int[] Leverdirection;
  int[] Leverdest;
  boolean LeverHandle[];
  int[] CountedLever;
  boolean[][] Lamp;
  boolean[] LampsOut;
  boolean Signal_1, Signal_2A, Signal_2B, Signal_4A, Signal_4B, Signal_6, Signal_7A, Signal_7B, Signal_Banner,
    Signal_10A, Signal_10B, Signal_10C, Signal_10D, Signal_11, Signal_12A, Signal_12B, Signal_12C, Signal_AS,
    Signal_51A, Signal_51B, Signal_52, Signal_53, Signal_Update;

  float UnManFRTimer, UnManFRTimer2, UnManWHRTimer; // Unmanned timer for FR && WHR token 

  boolean TCFA, TCFB, TCFC, TCFD, TCFE, TCWB, TCWC, TCAQ, TCBQ;
  boolean RouteL, RouteY, RouteW, RouteF;
  boolean LightsUpdate, BBOperatingChange;
  boolean BBAcceptChange, BBAcceptStatus, MannedChange;
  boolean ASButtonPushed;
  boolean FRtokenavailable;
  boolean WHRtokenavailable;
  boolean WHRWaiting;
  boolean FRtokenclicked, FRtokenout, FRtokenreturned, WHRtokenclicked, WHRtokinflag, WHRtokenreturn ; // marks that the FR & WHR token was clicked
  float FRtokencoming;
  boolean SKO, Flag, AllLampsOn, AllLampsOff, AllSignalsOn;
  boolean SpoonersOpen, SpoonersDoorChange, preFullDay, framesizechangeflag;
  String SignalforUpdate;
  boolean Managed, Unmanned, Spooners, Prestaged;

  boolean WHRticketclicked, WHRticketout; // marks that the WHR ticket was clicked & dispensed.
  int Teaflag;
  boolean Add_Train_Flag;
  boolean Points50Change;
  boolean Road3, Road2;
  float BBtimer;
  int BBAcceptPosn, BBOverridePosn;
  int MannedPosn, Mannedflag;
  int BBOperating;
  float BBoperatingtimer;
  int HeadShuntSwitch;
  float Points50time, AS_Replace_Timer, SignalDwell ;
  int UMSignal_1, UMSignal_2, UMSignal_4, UMSignal_6,  UMSignal_7,  UMSignal_10,  UMSignal_11,  UMSignal_12;
  boolean SP_release, FAworks, WCworks, WLpworks, Cobclear;
  int column;
  boolean power;
  boolean debugflag;
  String loadtime;
  String starttime;
  String weatherstring;
  int RegisterPage, RegRowUp, RegRowDn;
  float Flash_WHR_Token_Timer;
  int FRtokentrain, WHRtokentrain;
  float ClearingTime;
  boolean flashingticket;
  float  flashingtickettimer, windingtime;
  float Add_Train_Timer;
  float displayingcobcleartime;

  int FromTrain, ToTrain, ServiceTrain;
  float itime, jtime, etime, pausedtime;
  int Openings;
  float drawertimer;
  int drawerflag;
  float CancelDownTimer;

  int counter2;
  float Timer_Lever_Pulls_Large;
  float Signal_Timer;
  String[][] train;
  String[][] trainlist;
  boolean WCtrain[];
  boolean WLptrain[];
  boolean FAtrain[];

  boolean[][] traincomp;
  float[] trainwaiting;
  String lasttitle, lastmessage;
  int lastengine, fastforward;
  float Pretime;
  String[][] UpLineReg;
  String[][] DnLineReg;
  int ScriptedTrain;
  int ScriptedTrains;
  String[] BoxOpenTime;
  String[] BoxCloseTime;


  Table loadgame;

  /**
   * Rebuilds game state from one CSV save. Every array it fills must already be allocated at least
   * as large as the highest index written below, or loading throws. Slot 0 of the per-lever and
   * per-train arrays is never read.
   */
  public void LoadVarValues(String Game) {

    loadgame = new Table(); // initializes a new loadgame Table

    // set up column & row values of that table as a spreadsheet
    int counter2;
    // Fills the loadgame field with 90 rows (0-89) by 180 columns (0-179) of "-".
    for (int counter1 = 0; counter1 <180; counter1++) {
      for (counter2 = 0; counter2 < 90; counter2++) {
        loadgame.setString(counter2, counter1, "-");
      }
    }
    // Layout is fixed by (row, column): row 0 holds flags, row 1 numbers, row 2 strings, and rows
    // 3 upward hold the arrays. For example, Game "A" loads "ASavedGame.csv". Moving any cell
    // means changing the saving side to match.
    Table loadgame = loadTable(Game+ "SavedGame.csv"); // loads up saved game values from spreadsheet

    // Column 0 of row 0 is the snapshot time, so the flags start at column 1.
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
    // millis() counts from the start of this run, so a flashing ticket's timer restarts at load
    // instead of being read from the file.
    if (flashingticket) flashingtickettimer = millis();

    framesizechangeflag = parseBoolean(loadgame.getString(0, 85));

    // Row 1 keeps numeric state. Ints and floats share the row, so each column must be read with
    // the type it was saved as.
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

    // Only points 3, 8, 9 and 50 are stored, so Points needs a length of at least 51.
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

    // Row 2 keeps free text: the last title and message, the pending signal name, weather and
    // start time.
    lasttitle = loadgame.getString(2, 0);
    lastmessage = loadgame.getString(2, 1);
    SignalforUpdate = loadgame.getString(2, 2);
    weatherstring = loadgame.getString(2, 3);
    starttime = loadgame.getString(2, 4);

    // Levers 1 to 12 each take one row: lever n is row 2+n, so lever 12 is row 14. Columns 0 to 18
    // hold that lever's fields, so Free needs at least 3 columns and Lamp at least 5.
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
      LeverMoves[column] =              loadgame.getInt(2+counter2, 18);
    }

    // Rows 15 to 17 hold trains 1 to 3, with one column each for FA, WC and WLp.
    for (counter2 = 1; counter2 <4; counter2++) {
      FAtrain[counter2] =      parseBoolean(loadgame.getString(14+counter2, 0));
      WCtrain[counter2] =       parseBoolean(loadgame.getString(14+counter2, 1));
      WLptrain[counter2] =      parseBoolean(loadgame.getString(14+counter2, 2));
    }

    // Trains 1 to 20 use rows 18 to 37, so train 20 is row 37. Columns 0-2 are the list entry, 3-5
    // the composition flags and 6 the waiting time.
    for (counter2 = 1; counter2 <21; counter2++) {
      trainlist[counter2][0] =  loadgame.getString(17+counter2, 0);
      trainlist[counter2][1] =  loadgame.getString(17+counter2, 1);
      trainlist[counter2][2] =  loadgame.getString(17+counter2, 2);

      traincomp[counter2][1] =parseBoolean(loadgame.getString(17+counter2, 3));
      traincomp[counter2][2] =parseBoolean(loadgame.getString(17+counter2, 4));
      traincomp[counter2][3] =parseBoolean(loadgame.getString(17+counter2, 5));

      // parseFloat on the cell text gives NaN if the text is not a number, instead of throwing.
      trainwaiting[counter2] = parseFloat(loadgame.getString(17+counter2, 6));

      // 161 entries per train sit in columns 7 to 167, so train needs at least 161 columns per
      // row.
      for (int counter3 = 0; counter3 < 161; counter3++) {
        train[counter2][counter3] = loadgame.getString(17+counter2, 7+counter3);
      }
    }

    // Replacedby rows 1 to 11 come from table rows 38 to 48, with 5 flags each in columns 0-4.
    for (counter2 = 1; counter2 <12; counter2++) {
      for (int counter3 = 0; counter3 < 5; counter3++) {
        Replacedby[counter2][counter3] = parseBoolean(loadgame.getString(37+counter2, counter3));
      }
    }

    // Each register is stored transposed. Register row r, field f is table row 49+f, column r. So
    // UpLineReg[120][12] comes from row 61, column 120, and the array must be at least 121 by 13.
    for (int counter1 = 0; counter1 <121; counter1++) {
      for ( counter2 = 0; counter2 < 13; counter2++) {
        UpLineReg[counter1][counter2] = loadgame.getString(49+counter2, counter1);
      }
    }


    // The down register uses the same transposed layout in rows 62 to 74, straight after the up
    // register.
    for (int counter1 = 0; counter1 <121; counter1++) {
      for (counter2 = 0; counter2 < 13; counter2++) {
        DnLineReg[counter1][counter2] = loadgame.getString(62+counter2, counter1);
      }
    }

    // Open and close times are single rows, 75 and 76, with 81 entries each in columns 0 to 80.
    for (counter2 = 0; counter2 <81; counter2++) {
     BoxOpenTime[counter2] = loadgame.getString(75, counter2);
     BoxCloseTime[counter2] = loadgame.getString(76, counter2);
    }
 
    // Runs last so that it sees every value loaded above.
    if (preFullDay) Init_Scripted_Trains();
  }


  /**
   * Sizes the sketch to the full display in both directions.
   */
  @Override
  public int sketchWidth() {
    return displayWidth;
  }

  @Override
  public int sketchHeight() {
    return displayHeight;
  }



  /**
   * Tracks one touch pointer, keeping its previous position and size so movement can be measured
   * between events.
   */
  class MultiTouch{
  
    int id;
    boolean touched = false;
    float motionX;
    float motionY;
    float size;
    float pmotionX;
    float pmotionY;
    float psize;
  
    /**
     * The current values are copied into the p-fields before the new ones are read, so the
     * p-fields always hold the previous event. index is the pointer's position within this event.
     * The id is stored because the same finger can sit at a different index in later events.
     */
    public void update(MotionEvent m, int index){
      pmotionX = motionX;
      pmotionY = motionY; 
      psize = size;    
      motionX = m.getX(index);
      motionY = m.getY(index); 
      size = m.getSize(index);  
      id = m.getPointerId(index);
      touched = true;
    }
    /**
     * Marks the pointer as lifted. The position is not changed, so afterwards the previous and
     * current values are equal and no movement is measured.
     */
    public void update(){
      pmotionX = motionX;
      pmotionY = motionY; 
      psize = size;        
      touched = false;
    }  
  
  }
}
