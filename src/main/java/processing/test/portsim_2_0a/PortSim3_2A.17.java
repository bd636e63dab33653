package processing.test.portsim_2_0a;

import processing.core.PApplet;
import processing.data.Table;

/**
 * Processing sketch that keeps the whole simulation state in fields, so SaveVarValues can write
 * all of it into one table.
 */
public class PortSim3_2A extends PApplet {

//Global Variables for Simulation

// Operational State of debug items
boolean debugflag = false;
boolean power = false;                                 // Lever Room Lighting Power
boolean FAworks = false;                               // Flag Alley Telephone
boolean WCworks = false;                               // Waiting Room Telephone
boolean WLpworks = false;                              // Signal Telephone Works
boolean LightsUpdate=false;                            // Have the lights updated
/**
 * ReminderPhoneCall sets this back to 1, which returns a fast-forwarded game to normal speed.
 */
int fastforward;                                       // Scalar on timers
boolean paused;                                        // whether the simulation is paused or not...
boolean SKO;                                           // Can the Token Station be skipped
boolean framesizechangeflag;                           // flag to print out the window framesize

boolean Road3;                                         // Is the Road 3 available
boolean Road2;                                         // Is the Road 2 available

// Database Variables
String starttime;                                     // When the User started
String SDcarddirectory;                               // Directory the saved game is written to
float Timer_Lever_Pulls_Large = 0;                    // The PulseLength used for Large Animations
boolean Flag = false;                                 // Is anything flashing on screen
float Signal_Timer=0;                                 // Timing factor for Signal Button Flash
boolean AllLampsOn = false;                           // The state of "All Lamps On" button
boolean AllLampsOff = false;                          // The state of "All Lamps Off" button
boolean Signal_1 = false;                             // The state of the signal 1 button
boolean Signal_2A = false;                            // The state of the signal 2A button
boolean Signal_2B = false;                            // The state of the signal 2B button
boolean Signal_4A = false;                            // The state of the signal 4A button
boolean Signal_4B = false;                            // The state of the signal 4B button
boolean Signal_6 = false;                             // The state of the signal 6 button
boolean Signal_7A = false;                            // The state of the signal 7A button
boolean Signal_7B = false;                            // The state of the signal 7B button
boolean Signal_51A = false;                           // The state of the signal 51A button
boolean Signal_51B = false;                           // The state of the signal 51B button
boolean Signal_53 = false;                            // The state of the signal 53 button
boolean Signal_AS = false;                            // The state of the signal AS button
boolean Signal_52 = false;                            // The state of the signal 52 button
boolean Signal_10A = false;                           // The state of the signal 10A button
boolean Signal_10B = false;                           // The state of the signal 10B button
boolean Signal_10C = false;                           // The state of the signal 10C button
boolean Signal_10D = false;                           // The state of the signal 10D button
boolean Signal_11 = false;                            // The state of the signal 11 button
boolean Signal_12A = false;                           // The state of the signal 12A button
boolean Signal_12B = false;                           // The state of the signal 12B button
boolean Signal_12C = false;                           // The state of the signal 12C button
boolean Signal_Banner = false;                        // The state of the banner signal button
boolean TCFA = false;                                 // The state of the TC FA button
boolean TCFB = false;                                 // The state of the TC FB button
boolean TCFC = false;                                 // The state of the TC FC button
boolean TCFD = false;                                 // The state of the TC FD button
boolean TCFE = false;                                 // The state of the TC FE button
boolean TCAQ = false;                                 // The state of the TCAQ button
boolean TCBQ = false;                                 // The state of the TCBQ button
boolean TCWB = false;                                 // The state of the TCWB button
boolean TCWC = false;                                 // The state of the TCWC button
boolean RouteL = false;                               // The state of the Route L button
boolean RouteY = false;                               // The state of the Route Y button
boolean RouteW = false;                               // The state of the Route W button
boolean RouteF = false;                               // The state of the Route F button
boolean ASButtonPushed = false;                       // The state of the AS Replace Hold button
int HeadShuntSwitch = 0;                              // Is the Head Shunt Switch on?
boolean[][] Free;                                     // Free[lever][side]
boolean[][] Lamp;                                     // up to 4 lamps per lever
boolean LeverChange[];                                // has a lever been changed
float [] levertime;                                   // actually pulled the lever?
float [] leverdelaym;                                 // Length of time for Lever Move Animations
int [] LeverPosn;                                     // current lever Position
int [] Leverfine;                                     // current lever Position in Fine mode
int [] Leverdirection;                                // direction of turn of lever
int [] Leverdest;                                     // destination of lever
boolean [] LeverHandle;                               // State of the Lever Handles
int [] Points;                                        // state of the respective points
float [] Approach;                                    // timers for approach interlocking
boolean Spooners=false;                               // variable to tell if Spooners KW has been interlocked
boolean Managed=false;                                // variable to tell if FR interlocking is Managed or Unmanaged
boolean Prestaged=false;                              // variable to tell if a train is in the tunnel already
boolean SpoonersOpen=false;                           // the overall state of Spooners KW lever
boolean SpoonersDoorChange=false;                     // variable to check for Spooners KW Door changes
boolean SP_release=false;                             // the overall state of Spooners KW Route SN Conflict button
boolean Unmanned=false;                               // variable to tell if FR interlocking is Unmanned
int Mannedflag=0;                                     // variable to tell if Manned or RGT has been set
float UnManFRTimer=0;                                 // variable to tell if Unmanned FR token was started recently
float UnManWHRTimer=0;                                // variable to tell if Unmanned WHR token was started recently
float UnManFRTimer2=0;                                // variable to tell if Unmanned FR token was started recently for KW4
float CancelDownTimer=0;                              // variable to tell if the CancelDown button has recently been clicked
boolean [][] Replacedby;                              // signal aspect replaced by another
String Message1;                                      // Global Variable for first line of message
String Message2;                                      // Global Variable for second line of message
float SignalDwell=0;                                  // variable for how long a signal has been at Red
float Add_Train_Timer=0;                              // variable for adding a new train to the system, time since it occured
float ClearingTime=0;                                 // variable for how long the token displays a false cleared sig
int UMSignal_1,UMSignal_2,UMSignal_11,UMSignal_7,UMSignal_12;
int UMSignal_6,UMSignal_4,UMSignal_10;                //Variable to measure how many times unmanned etc.
int Openings=0;                                       // The num of how many times the Lever page has been opened
boolean BBAcceptChange=false;                         // Is BBAccept changed since last display update
int BBAcceptPosn=0;                                   // Variable for BBAccept Switch Position
boolean BBAcceptStatus=false;                         // BBAccept Status lamp
int BBOperating=0;                                    // Variable for Banner Operating
boolean BBOperatingChange=false;
int BBOverridePosn=0;
float BBoperatingtimer=0;
float BBtimer=0;
int MannedPosn=0;
boolean MannedChange=false;
float AS_Replace_Timer=0;                             // Amount of time that Replace Aspect button has been held for
boolean AllSignalsOn=false;                           // Variable to show that whole box of signals on
boolean Points50Change=false;                         // Variable to show that points50 has been clicked
float Points50time=0;                                 // number of seconds since points 50 was changed
boolean Signal_Update=false;                          // Does a signal need updating
String SignalforUpdate=null;                          // Which signal needs updating
boolean FRtokenout=false;                             // Has the stationmaster clicked on the token to get from main drawer
boolean FRtokenavailable=false;                       // Is the FR Token available
boolean FRtokenreturned=false;                        // Has the FR Token been returned
int FRtokentrain=0;                                   // Which train does this token relate to
float FRtokencoming=0;                                // How long has it been since this token was activated
float Pretime=0;                                      // How long has the Prestaged been activated
boolean Cobclear=false;                               // Is the cob Signal displaying clear for the FR token
float displayingcobcleartime;                         // How long cob has been displaying clear
boolean WHRtokinflag=false;                           // Has a WHR Token been exchanged with the Engine
boolean WHRtokenavailable=false;                      // Has the WHR Token been pulled out by the stationmaster
boolean WHRtokenreturn=false;                         // Is the WHR waiting to be clicked back in
boolean FRtokenclicked = false;                       // Did the FR token pop out from the drawer
boolean flashingticket=false;                         // Is this the flashing ticket
float Flash_WHR_Token_Timer=0;                        // Flash the WHR Ticket rather than token?
boolean WHRticketclicked = false;                     // Did the WHR Ticket pop out from the drawer
boolean WHRticketout = false;                         // Has the WHR ticket/token been taken from drawer?
int WHRtokentrain=0;                                  // Which train does the current WHR token relate to
boolean WHRtokenclicked = false;                      // Has the WHR Token been clicked back in
String weatherstring;                                 // The current weather
float drawertimer=0;                                  // drawer timer
int drawerflag=0;                                     // where is the drawer currently pointed?
boolean preFullDay=false;                             // can we move to full day without having to stay in prehelp
float pausedtime=0;                                   // Amount of time that the game has been paused between the itime to etime
float jtime=0;                                        // when did the report train order pop up?
boolean WHRWaiting = false;                           // Is there a WHR Train waiting

float windingtime = 0;                                // winding timer

boolean Add_Train_Flag=false;                         // Is a new train being generated
int Teaflag=0;                                        // 0=off, 1=waiting, 2=on
String lasttitle;                                     // the title of the last message displayed
String lastmessage;                                   // the contents of the last message displayed
int lastengine=0;                                     // which engine (if any) was present in last message
int [][] trainservice;                                // train service details: [1]=service type, [7]=engine
String waitingstring;                                 // text naming the kind of train that is waiting

int RegRowUp=0;                                       // Up Train Register Row Formatting so only a certain number of trains will show
int RegRowDn=0;                                       // Dn Train Register Row Formatting so only a certain number of trains will show
int RegisterPage=0;                                   // Which Page should be shown

boolean [] LampsOut;                                  // Has the lamp gone out
String [][] UpLineReg;                                // Up Train Register
String [][] DnLineReg;                                // Down Train Register
float itime=0;                                        // will be last pause starttime
float etime=0;                                        // will be last pause endtime
int ServiceTrain=0;                                   // Index of the next Service Train
int ToTrain=0;                                        // Train that the earlier selected one is waiting for, 0=null
int FromTrain=0;                                      // Train that has clicked on the above message
int ScriptedTrains=0;                                 // How many (if any) scripted trains have been received
int ScriptedTrain=0;                                  // Variable for where in the scripted trains we are at

// Train Characteristics
String [][] train;                                    // Train Time Table
int [] CountedLever;                                  // Counted Lever Selections
int column=0;                                         // global variable used for column
int counter2=0;
boolean [] WCtrain;                                   // y/n for Westville Connector
boolean [] WLptrain;                                  // y/n for Wood Lp Siding ENS
boolean [] FAtrain;                                   // y/n for Flag Alley Siding
String[][] trainlist;                                 // List of the train name, type and notes as String
boolean[][] traincomp;                                // y/n for Westville Connector,Wood Lp ENS,Flag Alley,WC Wait
int [] LeverMoves;                                    // Count of lever moves
String[] BoxOpenTime;                                 // hh:mm:ss of when the lever page is opened
String[] BoxCloseTime;                                // hh:mm:ss of when the lever page is closed
float [] trainwaiting;                                // The number of seconds that a train has been waiting

// Saved game
Table savegame;
String savetime;

/**
 * Pauses the game and drops fast-forward so the player handles the call at once. The service type
 * comes from trainservice[trainref][1]: 1 is an FR train, 2 a light engine, 3 a WHR train, 4 an
 * engine with spares and 5 a works train. Any other value leaves waitingstring empty, so the
 * message shows only the train name.
 */
public void ReminderPhoneCall(int trainref) {        // Phone call from the crew of a waiting train
    TelephoneRinging();
    // Cleared first so text from an earlier call can never prefix this one.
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
    // Message1 and Message2 are overwritten with the same text the box shows, replacing whatever
    // message lines were there before.
    Message1 = waitingstring + trainlist[trainref][1] ;
    Message2 = "";

    // Column 7 of trainservice is the engine; it is passed so the box can show it with the
    // message.
    MessageBoxWithEngine("Phone Call from Engine Crew:", waitingstring + trainlist[trainref][1], trainservice[trainref][7]);
    fastforward=1;
}  
 
/**
 * Writes the whole simulation state to SavedGame.csv as a fixed grid. A value's row and column are
 * its only label, so moving, inserting or removing an entry changes the meaning of every later
 * position. Layout: row 0 booleans, row 1 numbers, row 2 strings, rows 3-14 levers 1-12, rows
 * 15-17 train icons, rows 18-37 trains 1-20, rows 38-48 signal replacements, rows 49-61 up
 * register, rows 62-74 down register, rows 75-76 box open and close times.
 */
public void SaveVarValues(){
  // A new Table on every save, so nothing from an earlier save carries over.
  savegame = new Table();
  { for (int i=0;i<180;i++) { for (int j=0;j<90;j++) {savegame.setString(j, i,"-");} } } // Manual Fill with blanks so that Table is full when reloaded
  int p = 0;
  
  // Fields are not zero-padded, so 9:05:03 is written as 9:5:3. The time comes from the device's
  // local clock.
  savetime = str(hour())+":"+str(minute())+":"+str(second())+" "+str(day())+"/"+str(month())+"/"+str(year());
  savegame.setString(p,0, savetime);
  // Row 0 holds booleans as text, one per column, in columns 0-85.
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
  // Some fields are written at two positions: RouteF at 42 and 63, SpoonersOpen at 53 and 67,
  // FAworks at 55 and 75, and others. Both copies come from the same field, so they always match
  // within one save.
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
   // Row 1 holds floats and ints as text; a float timer of 2.5 is written as 2.5 and an int of 3
   // as 3.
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
   // Second copy of AS_Replace_Timer, always equal to column 11 in the same save.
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
   // Only points 3, 8, 9 and 50 are stored, so Points needs at least 51 entries.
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
  // Row 2 holds the free-text state in columns 0-4.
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
                   savegame.setString(p,18,str(LeverMoves[column]));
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
          // Each train[i] row must hold at least 161 entries.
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
   
   // Open times go in row 75 and close times in row 76, one column per opening in columns 0-80.
   // Rows 77-89 keep the "-" fill.
   for (int i=0; i<81; i++) { 
            savegame.setString(75,i, BoxOpenTime[i]);  }
          
   for (int i=0; i<81; i++) { 
            savegame.setString(76,i, BoxCloseTime[i]);  }
  
  println("Next Line is saving....");
  
  // Written as CSV into SDcarddirectory. Each save replaces the previous SavedGame.csv there.
  saveTable(savegame,  SDcarddirectory + "/" + "SavedGame.csv","csv");
  println("Data Saved: " + SDcarddirectory + "/" + "SavedGame.csv " + savetime);  
  
}

}
