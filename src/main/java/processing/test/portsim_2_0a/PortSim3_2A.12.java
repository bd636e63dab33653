package processing.test.portsim_2_0a;

import processing.core.PApplet;
import processing.data.Table;

public class PortSim3_2A extends PApplet {
  
String Version="3.1A";

int Openings;

int RegRowUp;
int RegRowDn;

// flag to display SKO codes on the register

boolean SKO;

int column;
int counter;
int counter1;
int counter2;
int Mannedflag;
int MannedPosn;
boolean MannedChange;

int BBAcceptPosn;
boolean BBAcceptChange;
boolean ASButtonPushed;

int BBOverridePosn;

boolean RouteL;
boolean RouteF;
boolean RouteY;
boolean RouteW;

int BBOperating;
boolean BBOperatingChange;
float BBoperatingtimer;
boolean AllSignalsOn;

boolean TCFA;
boolean TCFB;
boolean TCFC;
boolean TCFD;
boolean TCFE;



boolean TCWB;
boolean TCWC;
boolean WHRWaiting;
boolean TCAQ;
boolean TCBQ;

int HeadShuntSwitch;

boolean Signal_1;
boolean Signal_2A;
boolean Signal_2B;
boolean Signal_4A;
boolean Signal_4B;
boolean Signal_6;
boolean Signal_7A;
boolean Signal_7B;
boolean Signal_Banner;
boolean Signal_10A;
boolean Signal_10B;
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
boolean Signal_AS;
boolean Signal_Update;
String SignalforUpdate;
boolean LightsUpdate;
float SignalDwell;

int ToTrain;
int FromTrain;
int ServiceTrain;

int UMSignal_1;
int UMSignal_4;
int UMSignal_10;
int UMSignal_11;

int UMSignal_2;
int UMSignal_6;
int UMSignal_7;
int UMSignal_12;

float itime,etime,pausedtime;
float jtime;


boolean Points50Change;
float Points50delay;

// for initialisation of lever positions and points.
boolean preLever9;


boolean saving;
float savingtime;
boolean loading;
float loadingtime;
boolean unloading;
boolean stopping;
float stoppingtime;

boolean Free[][];

// lever change flag
boolean LeverChange[];

float levertime[];
float leverdelay[];
float leverdelaym[];

// Flags for FA, WC & WLp
boolean FAworks;
boolean WCworks;
boolean WLpworks;

// Token/ticket clicked flags
boolean WHRticketclicked;
boolean WHRtokenclicked;
boolean FRtokenclicked;

// Is a WHR Token/Ticket at appropriate platform.
boolean WHRtokenavailable;

boolean WHRtokenreturn;
boolean WHRticketout;
int WHRtokentrain;

boolean WHRtokinflag;

boolean FRtokenout;
boolean FRtokenavailable;

// Returned FR Token has been clicked on.
boolean FRtokenreturned;
int FRtokentrain;

boolean debugflag;


float Signal_Timer;

float BBtimer;                       // BB crossing timer
float ClearingTime;                  // Time allowed to clear the crossing
float windingtime;                   // Time to wind the token
float displayingcobcleartime;
float FRtokencoming;                 // FR Token waiting (delay)
float UnManFRTimer;
float UnManWHRTimer;
float UnManFRTimer2;
float Points50time;
float AS_Replace_Timer;

boolean Flag;
float Timer_Lever_Pulls_Large;


boolean Road2;
boolean Road3;

boolean Cobclear;

String WHRPopQ;
String WHRPop;
String FRPopQ;
String FRPop;
String WHRRightAway;
String FRRightAway;

String WorksPop;
String WorksPopQ;

// sound for Bridge crossing operating
String BBopsound;
String RightBell;
String LeftBell;
String Switch_1;
String CrossingCam;

String WHRDown;
String FRDown;
String WorksDown;

String tokenwindingsound;
String tokeninsound;
String FRtokenoutsound;

String LeverMoveStart;
String LeverMoveEnd;
String LeverMoveUnlock;
String LeverMoveRelease;

String MakeTeaSound1;
String MakeTeaSound2;
String MakeTeaSound3;
String MakeTeaSound4;
String MakeTeaSound5;

String drawerSound1;
String drawerSound2;
String drawerSound3;
String drawerSound4;
String drawerSound5;
String drawerSound6;
String drawerSound7;
String drawerSound8;
String drawerSound9;

String telephonering;

float Add_Train_Timer;
boolean Add_Train_Flag;

int ScriptedTrain;
int ScriptedTrains;
boolean preFullDay;

// Flash Token Timer
float Flash_WHR_Token_Timer;



// flashing ticket timer
float flashingtickettimer;
boolean flashingticket;

boolean AllLampsOn;
boolean AllLampsOff;

int Teaflag;
float drawertimer;
int drawerflag;
float CancelDownTimer;

boolean power;
float Reminderdelay;

String weatherstring;
boolean BBAcceptStatus;

boolean Unmanned;

int RegisterPage;

// Simulator Instruction screen
String Instructions;



  /**
   * Puts the simulator back to its starting state. It resets levers, signals, trains and tokens,
   * then loads the train creation table and applies the preferences, weather, register layout and
   * sound paths. Every array it indexes must already be allocated at the sizes used here.
   */
  public void InitVarValues() {
  
framesizechangeflag=false;  
  
  fastforward=1;
  
  Flag=false;

    initleverscale();
    // Levers are numbered 1 to 12 and index 0 is not set here, so these arrays need at least 13
    // entries.
    for (int i=1; i< 13; i++) {
        leverdelay[i]=1.0f;
        if (i>10) {
            // fastforward is set to 1 just above, so levers 11 and 12 get 120 and the rest get 60.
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
        // Levers 3, 5, 8 and 9 take target 24. That is the same set that starts with Lamp column 3
        // lit below; the others take 10 and column 4.
        if ((i==1)||(i==2)||(i==4)||(i==6)||(i==7)||(i==10)||(i==11)||(i==12)) {
            targetposn[i]=10;
        }
        else {
            targetposn[i]=24;
        }
    }
    // These must come after the loop, which would otherwise reset levers 3, 8 and 9 to 1.0.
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
    // Signals 52 and 51B start true and every other signal starts false.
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
    // random(9) truncates to 0 to 8, and nf pads it to two digits, for example 5 gives
    // "WHR_Clear_05".
    CrossingCam="WHR_Clear_" + nf(PApplet.parseInt(random(9)), 2);
    SignalDwell=15;

    // All unmanned signal states start at 1.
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
    // This overrides the RouteF=false set earlier, so RouteF starts true and the other three
    // routes start false.
    RouteF=true;

    Unmanned=true;
    // itime and jtime both start from the millis() reading taken at initialisation.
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

    // Points 3, 8, 9 and 50 start at 1. Points 50 also has its own 3-second delay set above.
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

    // This second pass leaves trainlist[i][2] as an empty string, replacing the "None" set in the
    // first loop.
    for (int i=1; i<21; i++) { 
        train[i][0]="FALSE";
        trainlist[i][0]="";
        trainlist[i][1]="";
        trainlist[i][2]="";
    }

    resetReplacedby();
    
    token_in();
    reset_whr_token();
// Load the train generating file.
  Table straintemp = loadTable("TrainCreation/Train File Creation.csv");
 
 counter=0;
 // Reads exactly rows 0 to 479 of the table, so the file must hold at least 480 rows. Columns 0, 1
 // and 2 of each row index strain by service, from and to, and column 3 is stored as text in slot
 // 0.
 for (int i=0; i<480; i++) {
    
 // These three fields are overwritten on every row, so after the loop they hold the values from
 // row 479, not the zeros set earlier.
 ServiceTrain = straintemp.getInt(i,0);
 FromTrain = straintemp.getInt(i,1);
 ToTrain = straintemp.getInt(i,2);

       strain[ServiceTrain][FromTrain][ToTrain][0]=str(straintemp.getInt(i,3));
      
       // From column 4 on, each cell goes into slot counter1-3 until a cell reads "Null" or
       // "Cancel", and that end marker is stored too. For example, cells "A", "B", "Null" in
       // columns 4 to 6 fill slots 1 to 3. A row with neither marker reads past its last column.
       counter1=4;
       strain[ServiceTrain][FromTrain][ToTrain][counter1-3]=trim(straintemp.getString(i,counter1));
       while (!strain[ServiceTrain][FromTrain][ToTrain][counter1-3].equals("Null")&&!strain[ServiceTrain][FromTrain][ToTrain][counter1-3].equals("Cancel")){counter1++;strain[ServiceTrain][FromTrain][ToTrain][counter1-3]=trim(straintemp.getString(i,counter1)); 
       }
    }

// this code adds the FA,WLp & WC trains defined in the Preferences to the ones available...

    for (int i=1; i<4; i++) { 
        // Flags are only set true here. They were cleared in the earlier loop, so only the
        // preferred trains end up enabled. FA and WC trains also raise TCFA and TCWC, while WLp
        // trains raise no track circuit flag.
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

      // Starts lever 9 already moved. It must follow the Points[9]=1 default above so that the -1
      // here is what remains.
      if (preLever9==true) { 
          LeverPosn[9]=4;
          Leverfine[9]=30;
          CountedLever[9]=30;
          Points[9]=-1;
       }     


    // Without a full day, the scripted train counters start at zero.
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
  // random(10) truncates to 0 to 9, one index for each of the ten entries above.
  weatherstring = weather[PApplet.parseInt(random(10))]; 

   // The up and down registers are 121 rows by 13 columns, all cleared to empty text.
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
     // The down register columns sit 701 pixels right of the up ones, for example 47 becomes 748
     // and 566 becomes 1267. LeverMoves is cleared from index 0 here, unlike the lever arrays
     // above.
     xRegDn[i] = xRegUp[i]+701;
     LeverMoves[i]=0;
   }
    
    // Opening and closing times have 81 slots, indices 0 to 80.
    for (int i = 0; i<81; i++) {
      BoxOpenTime[i]="";
      BoxCloseTime[i]="";
    }
   Openings=0;
   RegRowUp=0;
   RegRowDn=0;
   SKO=false;
   RegisterPage=0;
   // Index 0 is empty, so bell codes start at 1.
   BellCode[0] = "";
   BellCode[1] = "3-1";
   BellCode[2] = "3-1-1";
   BellCode[3] = "2-3";
   BellCode[4] = "4-5-5";
   BellCode[5] = "3-1-2";
   BellCode[6] = "3-2";
   BellCode[7] = "2-3-2";
    
  // The instructions text includes the Version string.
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


} // end of PortSim3_2A
