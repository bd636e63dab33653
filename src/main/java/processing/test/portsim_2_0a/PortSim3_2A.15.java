package processing.test.portsim_2_0a;

import apwidgets.APMediaPlayer;

import processing.core.PApplet;
import processing.core.PImage;

public class PortSim3_2A extends PApplet {

float zoomX=0;
float zoomY=0;
boolean ignoreup = false;
float zoomscale = 1;
float oldpointersgap = -1; // this stops a blip on the zoom system when pinch starts
/**
 * Codes used below are 1 and 2, 3 and 4 (closed by one button), 5 clearing, 6, 7 load, 8 save, 9,
 * 10 stop confirmation and 11 unloading. Any nonzero code routes clicks to checkdialogboxclicks.
 */
int dialogrunning = 0; //0 = no dialog


float clickedx;
float clickedy;

boolean saving;
float savingtime;
boolean loading;
float loadingtime;
boolean unloading;
boolean stopping;
float stoppingtime;

String SDcarddirectory; 

int counter;
boolean HasSound = false;
// ###############################################
//APMediaPlayer object used to play the sound files.
// ###############################################
APMediaPlayer player;
String Switch_1;

boolean paused;
boolean running;
int fastforward;
boolean Managed;
float PlayingTime;
boolean Spooners;
float etime; 
boolean Tea;
float Teatimer;
String starttime; 
boolean Clearing;
boolean Prestaged;

boolean Register;
int RegisterPage;
int RegRowUp;
int RegRowDn;

float screenX;
float screenY;

float dispscale;
float leftoffset;
/**
 * Also stores the result in dx. Example: x=100, screenX=20, dispscale=0.5, leftoffset=10,
 * zoomscale=2 gives ((100-20)*0.5+10)*2 = 100.
 */
public float stodX(float x) {
  dx=((x-screenX)*dispscale+leftoffset)*zoomscale;
  return dx;
  }
float dx;

int iconnumber;
int Engine;

PImage trainicon;


// ###############################################

boolean FAworks;
boolean WCworks;
boolean WLpworks;
boolean TCFA;
boolean TCFB;
boolean TCFC;
boolean TCFD;
boolean TCFE;
boolean TCWB;
boolean TCWC;
boolean Flag;
boolean TCAQ;
boolean WCtrain[];
boolean WLptrain[]; 
boolean FAtrain[];
boolean preWCtrain[];
boolean preWLptrain[]; 
boolean preFAtrain[];

boolean FRtokenout;
boolean FRtokenavailable;
boolean Cobclear;
boolean FRtokenreturned;
int FRtokentrain;


/**
 * Slots 1 to 20 are used. Clearing sets [][1] to "2" and [][2] to "0".
 */
String train[][]; // [][0] is the train occupied flag "TRUE"/"FALSE"

int trainservice[][]; // [][1] 1 and 2 = Freight, 3 = WHR, 4 and 5 = Works

String trainlist[][];

boolean ClearTrain [];

boolean[][] traincomp;



float Add_Train_Timer;



float Pretime;
boolean preLever9;
boolean preFullDay;

float UnManWHRTimer;
float UnManFRTimer;
float UnManFRTimer2;

// ###############################################

float midX;
float midY;

float ClearingTime;
float Timer_Lever_Pulls_Large;

public void checknotrunningclicks(){
	 //first to the START and LOAD mouse click
  if (clickedx>1130 && clickedx <1194 && clickedy >236 && clickedy < 281){
    // To the LOAD Buttons will do it here cos it is easier to
    if (LSavailable) {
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
	  // Initialisation only happens on the first press. A later press just unpauses and resets
	  // fastforward to 1.
	  if (!running){   // this is the bit that inits on the start button
	    running = true;
            PlayingTime = millis();
            InitVarValues();
	    };
          paused=false;
          fastforward=1;
          }; 
    
 

  
  if (clickedx> 1325 && clickedx < 1414 && clickedy>186 && clickedy<229) { //Quit button bit
	  // Quit works only while the simulation is stopped.
	  if (!running) {
	    exit(); // Quit
	    };
	  };
  
  // The prestage bit
  if (clickedx>52 && clickedx<303 && clickedy>520 && clickedy<557 && !Spooners && Timer_Lever_Pulls_Large == 0){
    Prestaged = !Prestaged;
  }
  
  if (Prestaged && Timer_Lever_Pulls_Large == 0){
    // Columns at x 149, 210 and 271 set crew index 1, 2 and 3. Rows at y 671, 702 and 733 are FA,
    // WC and WLp.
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
      
      // The stage is reloaded whichever way the flag went.
      if (preFullDay) {
        loadPreStage();
        }
      else
        {  
        loadPreStage();
        }
    }
    
    // Start time buttons are two columns of six hours, 09-14 on the left and 15-20 on the right.
    // Adjacent rows share a pixel band, and a click there runs both so the later hour is kept.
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
  

boolean LSavailable;
public void checksignalaspectclicks(){
  if (clickedx >377 && clickedx < 460 && clickedy> 312 && clickedy < 381){// the left hand bell
    PingLeftBell(); 
    } // end if on mouse at bell
  if (clickedx >986 && clickedx < 1041 && clickedy> 284 && clickedy < 381){// the right hand bell
    PingRightBell(); 
    } // end if on mouse at right bell
  
  // While lever pulls are running, the whole lower panel takes the click. Otherwise only the
  // starter button does.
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
    // The dialog code is set and the click cleared before the icon is drawn, so later checks in
    // this pass see no click.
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
    // Records when the tea break started, in the same units as etime.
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
      // The click is cleared before the dialog 2 check further down. Otherwise the same click
      // would be read again by dialog 2.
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

  // Dialogs 3 and 4 share one close button, which plays the switch sound when sound is available.
  if ((dialogrunning == 3||dialogrunning == 4) && clickedx >660 && clickedx <780 && clickedy >900&& clickedy < 980){
    dialogrunning = 0;
    if (HasSound){
      player.setMediaFile(Switch_1);
      player.start();
    }//end if on hassound
    }
    
  
  if (dialogrunning == 5){
    if (Add_Train_Timer > 0) {
      // This runs on every click while dialog 5 is open, even one that misses all buttons.
      Add_Train_Timer = Add_Train_Timer -3;
    }
    ClearingTime = 0;
    int counter;
    if (clickedx >417 && clickedx <609 && clickedy >571 && clickedy < 631){ //Yes
      Clearing=false;
      dialogrunning = 0;
      // Slots 1 to 20 are reset and index 0 is left alone, so the train arrays need at least 21
      // rows.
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
      for (counter=1;counter<4;counter++){
        FAtrain[counter]=false;
        WCtrain[counter]=false;
        WLptrain[counter]=false;
        
        }; //put the Crew lists back
      FAworks = false;
      WCworks = false;
      WLpworks = false;
      Flag = false;
      TCFA=false;
      TCFB=false;
      TCFC=false;
      TCFD=false;
      TCFE=false;
      TCWC=false;
      TCWB=false;
      TCAQ=false; 
      FRtokenout = false;
      FRtokenavailable = true;
      Cobclear = true;
      FRtokenreturned = false;
      FRtokentrain=0;
      reset_whr_token();
      UnManWHRTimer=0;
      UnManFRTimer=0;
      UnManFRTimer2=0;
      for (counter=1;counter<4;counter++){
        preFAtrain[counter]=false;
        preWCtrain[counter]=false;
        preWLptrain[counter]=false;
        }; //put the Crew lists back
        
        preLever9 = false;
        preFullDay = false;

      }; //end if on Yes
      if (clickedx >620 && clickedx <1815 && clickedy >571 && clickedy < 631){ //Yes With Report
        dialogrunning = 0;
        Clearing=true;
        paused=true;
        // Slots 1 to 30 are reset, so ClearTrain needs at least 31 entries. Clearing stays true,
        // and that keeps the final block below from unpausing.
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
      // Defaults are set first so the loaded values overwrite them. Calling LoadVarValues before
      // InitVarValues would lose the loaded state.
      InitVarValues();
      paused=false;
      fastforward=1;
      println("Loading");
      loading = false;
      loadingtime = 0;
      clickedx = 0;
      clickedy=0;
      // ignoreup stops the button release from being read as a click on the route underneath.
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
  // The register view takes every click while open. Dialogs come before route clicks.
  if (!Register) {
    if (dialogrunning ==0) {
      if (running) {
        checkrunningclicks();
      }
      else {
        checknotrunningclicks();
      }
      // This runs for both running and stopped states, so signal and bell areas stay active before
      // Start.
      checksignalaspectclicks();
    } // endif dialogbox no running
    else { // Dialogboxes clicks.
      checkdialogboxclicks();
    }
  }// if on !register
  else if (Register && clickedx>0 && clickedy >0) { // register start if on clicked
    // The page only advances when the row counters pass 40 or 80. Otherwise the click closes the
    // register and unpauses.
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
      // The click is cleared and the release ignored, so the same press cannot toggle twice or
      // reach another button in the same pass.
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
  // With Engine at -1 or below the icon is drawn at random. Otherwise Engine is used as the icon
  // number unchanged, so "Engines/<Engine>.gif" must exist.
  if (Engine<=-1) { // choose the icon at random, matched to the occupied trains
      // Seeding from millis gives a different draw each time the icon is chosen.
      randomSeed(PApplet.parseInt(millis()));
  
      // Only slots 1 to 20 are counted. Service 1 or 2 counts as Freight, 3 as WHR, and 4 or 5 as
      // Works.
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
        // random(22) gives 0 up to just under 22, so this yields 1 to 22. Icons 1-9 match Freight,
        // 10-13 WHR, 14-18 Works, and 19-22 match any occupied kind.
        iconnumber=PApplet.parseInt(random(22))+1;  //this should just pick a train from the possibles
        countflag = false;
        countrnd++;
        // With no occupied train, or all three kinds occupied, the first draw is always kept.
        if (countFR+countWHR+countWorks==0||(countFR>0 && countWHR>0 && countWorks>0)){countflag=true;} //if none or all kinds are occupied
        if (countFR>0 && ((iconnumber>0 && iconnumber< 10)||iconnumber>18)){countflag = true;}
        if (countWHR>0 && ((iconnumber>9 && iconnumber< 14)||iconnumber>18)){countflag = true;}
        if (countWorks>0 && ((iconnumber>13 && iconnumber< 19)||iconnumber>18)){countflag = true;}
        // After 21 draws the last pick is kept even if it matches no occupied kind, so the loop
        // always ends.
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

public void CheckforZooming() {
    // The pan offset is kept in zoomed units and divided back to screen units here. Example:
    // zoomX=400 at zoomscale 2 gives screenX 200 before limiting.
    if (zoomscale > 1) {//Zooming
      screenX=zoomX/zoomscale;
      screenY=zoomY/zoomscale;
      limitscreenXY();
    }
    else { //not needed
      // At zoomscale 1 or below, panning is reset to the top left and the midpoint to the centre
      // of the 1440 by 1080 screen.
      screenX=0;
      screenY=0;
      zoomX=0;
      zoomY=0;
      midX = 1440/2;
      midY = 1080/2;
      oldpointersgap=-1; // a catch on this to keep large pops from happening
      }
} // end if on CheckforZooming
}
