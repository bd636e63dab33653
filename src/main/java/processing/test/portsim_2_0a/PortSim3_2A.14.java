package processing.test.portsim_2_0a;

import apwidgets.APMediaPlayer;

import processing.core.PApplet;

// Port Simulator

public class PortSim3_2A extends PApplet {

// GENERAL DECLARATIONS

int dialogrunning = 0; // forces main mouse/key code to ignore commands - so dialog can run instead
boolean HasSound=false; // Android only: has a sound file been loaded?
APMediaPlayer player; // Android only: the filehandler for the MediaPlayer

boolean running;

int fastforward;

boolean Clearing;
boolean[] ClearTrain;			// which trains are selected for clearing

boolean ASButtonPushed;
float AS_Replace_Timer;

boolean Managed; 			// is ESM panel displayed
boolean Spooners;			// are Spoons in control
boolean SpoonersOpen;
boolean SP_release;

// DATA STORE TOKEN SYSTEM
String DnLineReg[][];

float etime;
boolean paused;
boolean saving;
float savingtime;
boolean stopping;
float stoppingtime;
boolean unloading;

float ClearingTime;				// tracks when current clearing started

// TOKEN SYSTEM
boolean LSavailable;			// is Lower South visible, and so token system active

int FromTrain;					// used for selecting trains to link up
int ToTrain;
int ServiceTrain;

boolean FRtokenavailable;
boolean FRtokenout;
float FRtokencoming;

float windingtime;
String tokenwindingsound;

// Faller Drawer sequencing
float drawertimer;
int drawerflag;
int lastdownarrival;

// TOKEN SYSTEM ENDS

// BLOCKBLOCK
int BBAcceptPosn;
int BBAcceptSwitch;
int BBOverridePosn;

// LEVERS
float Timer_Lever_Pulls_Large;

// LINE DISPLAY
int[] Points;					// signal point control: -1=open left, 1 open right, 0 center
boolean Points50Change;
int Points50To;
float Points50time;

// interlocking flags
boolean Signal_AS;			// only shown when its actually light
boolean Signal_51A;
boolean Signal_51B;
boolean Signal_52;
boolean Signal_53;

boolean TCWB;

// clicking on page
float  clickedx;
float clickedy;

// MOUSECLICKS
public void checkrunningclicks() {
	/////////////////////////////////////////////////////////////////////
	//				START RUNNING CLICKS
		
		//  TOKEN //
		if (clickedx > 1301 && clickedx <1421 && clickedy>916 && clickedy<1031 && Timer_Lever_Pulls_Large==0 && FRtokenout && FRtokenavailable && drawertimer==0f && FRtokencoming==0f && !Signal_AS) {
			// open drawer only if Token is out and available, drawer not open, and token not coming
			drawertimer=etime;
			drawerflag=0;
			// A value of 0 means no down arrival is waiting. The latest one is marked "SKO" in
			// column 6 once, then cleared so a later drawer opening does not mark it again.
			if (lastdownarrival>0) {
				DnLineReg[lastdownarrival][6]="SKO";
				lastdownarrival=0;
			}
		}
		
		// Token out and available goes in, and a token not out goes out. A token that is out but
		// not available ignores the click. Nothing happens while a lever pull is timing, the
		// drawer sequence is past step 0, or a token is on its way.
		if (clickedx > 1157 && clickedx <1262 && clickedy>761 && clickedy<1064 && Timer_Lever_Pulls_Large==0 && drawerflag==0 && FRtokencoming==0f) {
			if (FRtokenout && FRtokenavailable) token_in();
			else if (!FRtokenout) token_out();
		}
		if (clickedx > 1265 && clickedx <1295 && clickedy>892 && clickedy<1064 && Timer_Lever_Pulls_Large==0) {
			FRButton_Token();
		}
		if (clickedx > 1140 && clickedx <1303 && clickedy>609 && clickedy<652) {
			WHRButton_Token();
		}
		if (clickedx > 1310 && clickedx <1425 && clickedy>605 && clickedy<654) {
			WHRButton_Ticket();
		}
		// A replace press only counts while the AS signal is lit; the press time starts
		// AS_Replace_Timer.
		if (clickedx > 1357 && clickedx <1375 && clickedy>698 && clickedy<715 && Signal_AS) {
			AS_Replace_Timer=etime;
			ASButtonPushed=true;
		}
		
		// BLOCKBLOCK
		if (running && clickedx > 652 && clickedx <669 && clickedy>456 && clickedy<496 && BBOverridePosn<1 ) {
			dialogrunning = 1;
		}
		if (running && clickedx > 630 && clickedx <660 && clickedy>450 && clickedy<515 && BBOverridePosn>-1) {
			BBOverrideSwitch(-1);
		}
		// Accept moves +1 only below 1 and -1 only above -1, so calls never push it past either
		// end.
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
			// Lever n's strip runs from 416+(n-1)*56.75 to 416+n*56.75 px, so lever 1 is
			// 416–472.75 and lever 12 is 1040.25–1097. The bounds are strict, so a click exactly
			// on a boundary selects no lever.
			if (running && clickedx>416+(lever-1)*56.75f && clickedx <416+lever*56.75f && clickedy>716 && clickedy <873 && Timer_Lever_Pulls_Large==0) {
				moveclickedlever(lever);
			}
		}
		
		// FAST FORWARD SKIP TO
		if (clickedx > 1244 && clickedx <1305 && clickedy>186 && clickedy<229 && running ) {
			stopping=true;
			stoppingtime=millis();
			paused=true;
			fastforward=1;
		} 
		if (clickedx > 1155 && clickedx <1188 && clickedy>186 && clickedy<229 && running ) {
			paused=!paused; // toggle pause play
		}
		// This button does two jobs depending on LSavailable. Unload is not gated by running; save
		// is.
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
		// Any fastforward value other than 1, including 10, returns to 1.
		if (clickedx > 1200 && clickedx <1233 && clickedy>186 && clickedy<229 && running ) {
			if (fastforward ==1) fastforward=10;
			else fastforward=1;
		}
		
	// manned / Spooners designation clicks
		
	if (clickedx > 52 && clickedx <303 && clickedy>520 && clickedy<557) {
		// Switching the managed panel drops Spooners and any From/To/Service selection. Together
		// with the !Managed guard on the Spooners toggle, the two panels are never both on.
		Managed=!Managed;
		Spooners=false;
		FromTrain=0;
		ToTrain=0;
		ServiceTrain=0;
	}
	// This block is skipped while Clearing, so a train selection click never reaches the clearing
	// checkboxes and the reverse.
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
		// ToTrain has an eighth row; FromTrain stops at 7.
		if (clickedx > 185 && clickedx <316 && clickedy>839 && clickedy <869) {
			ToTrain=8;
		}
			
		
		// The rows set ServiceTrain to 1, 3, 2, 4, 5 from top to bottom, not in order.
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
		// The dialog flag is set only after the train list and icon choice have run.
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
		// Slots are indexed 1 to 30, so ClearTrain needs at least 31 entries; index 0 is never
		// toggled here.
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


		// Clearing stays true after this. Only the button at 187–307 leaves the clearing panel;
		// both buttons unpause.
		if (clickedx > 45 && clickedx <166 && clickedy>1002 && clickedy <1042) {
			ClearSelected();
			ClearingTime=etime;
			paused=false;
		}
	}
	
	if (clickedx > 52 && clickedx <303 && clickedy>562 && clickedy<598 && !Managed && Timer_Lever_Pulls_Large==0) {
		Spooners=!Spooners;
	}
	
	if (Spooners  && Timer_Lever_Pulls_Large==0) {
		// The open and close hit areas differ: a wide block when closed, a narrow tall strip when
		// open.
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
			// Signal 52 can be cleared only with the points set right (1), and signal 53 only with
			// them set left (-1). Either can be put back to danger in any position.
			if (clickedx > 119 && clickedx <155 && clickedy>753 && clickedy <786 && SP_release && Points[50]==1) Signal_52=true;
			if (clickedx > 50 && clickedx <80 && clickedy>1020 && clickedy <1054 && SP_release) Signal_53=false;
			if (clickedx > 119 && clickedx <155 && clickedy>1020 && clickedy <1054 && SP_release && Points[50]==-1) Signal_53=true;
			
			// CALL ON SIGNALS
			if (clickedx > 236 && clickedx <269 && clickedy>1020 && clickedy <1054 && SP_release) {
				Signal_51A=false;
				Signal_51B=false;
			}
			// Points left clears 51A and points right clears 51B. With the points at 0,
			// mid-change, this click changes neither signal.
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

}
