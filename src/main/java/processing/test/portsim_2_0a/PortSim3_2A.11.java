package processing.test.portsim_2_0a;

import apwidgets.APMediaPlayer;

import processing.core.PApplet;
import processing.core.PImage;

public class PortSim3_2A extends PApplet {

	String telephonering;
	String LeftBell;
	String RightBell;
	String LeverMoveStart;
	String LeverMoveEnd;
	String LeverMoveUnlock;
	String BBopsound;

	APMediaPlayer player;// create object for the player
	boolean HasSound = false;	// true when sounds may be played

	// timer variables for sequence of slides
	float drawertimer;
	boolean drawerflagupdate;
	int drawerflag = 0;
	String drawerSound1;
	String drawerSound2;
	String drawerSound3;
	String drawerSound4;
	String drawerSound6;
	String drawerSound7;
	String drawerSound8;
	String drawerSound9;

	// Master layout
	PImage PreStage;
	PImage GreenCover;

    // Lever Pictures
  	PImage redlever;
	PImage goldlever;
	PImage blacklever;
	PImage leverrect;
  	
  	PImage Slide0;
    PImage Slide1;
    PImage Slide2;
    PImage Slide3;
    PImage Slide4;

	// lever state
	boolean[][] Free;
	boolean[][] Replacedby;
	boolean[] LeverChange; // identify lever to change
	float[] levertime; // time of the last lever change
	float[] leverdelaym; // millis() until which a lever is held at its target position
	int[] LeverPosn;
	int[] Leverfine;
	float[] finemove;
	int[] Leverdirection;
	int[] targetposn;
	boolean[] LeverHandle;
	float[] Approach;
	int movespeed;
	int counter2;

	boolean[][] Lamp;

	boolean SP_release;
	float etime; // elapsed time in game
	boolean SpoonersOpen;
	boolean SpoonersDoorChange;
	int Mannedflag;
	boolean Signal_1;
	boolean Signal_AS; // Signals for Advance starter
	boolean Signal_51A;
	boolean Signal_51B;
	boolean Signal_52;
	boolean Signal_53;
	boolean Signal_Banner;

	String FRDown;
	String FRPop;
	String FRPopQ;
	String FRRightAway;
	String WHRDown;
	String WHRPop;
	String WHRPopQ;
	String WHRRightAway;
	String WorksDown;
	String WorksPop;
	String WorksPopQ;
	String starttime;

	float AS_Replace_Timer; 

	// ################# TOKEN HANDLING #####
	boolean FRtokenout;
	boolean FRtokenavailable;
	int FRtokentrain; // train holding the token; negative once the token has been replaced
	String FRtokenoutsound;
	String tokeninsound;
	boolean FRtokenreturned;

	boolean ASButtonPushed;

	String[][] trainlist;

	// ************************************************************************************
	// ###### OTHER VARIABLES TO ALTER THE DISPLAY PAGE ##############
	boolean preWLptrain[];
	boolean preWCtrain[];
	boolean preFAtrain[];
	boolean preLever9;
	boolean preFullDay;

	public void moveleverup(int linenumber) { // subroutine to control the movement of the levers

		// leverdelaym has three states here. At 0 or below the lever steps by movespeed each call.
		// Above 0 it holds at the target until millis() passes that deadline. -1 marks the hold as
		// spent, so the target check below cannot arm it again in the same run.
		if (leverdelaym[linenumber] <= 0) {
			Leverfine[linenumber] -= movespeed;

		} else {
			if (millis() > leverdelaym[linenumber]) {
				// over delay for handle to be operated. Now complete pull

				leverdelaym[linenumber] = -1;//

				// A lever that is neither free nor at position 1 stops at its target here and does
				// not continue down. Its final position comes from where it stopped: fine step 24
				// gives 3, fine step 10 gives 2.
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

			// These tests use equality, so they fire only when the movespeed steps land exactly on
			// 24, 10, 2 and 0. With movespeed 2 from an even start every one is hit; an odd
			// movespeed from an even start skips them all.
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
				// Resetting to 0 at step 2 lets the next pull arm a new hold at its target.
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

			// A lever at a position that matched no branch keeps its current Leverdirection.
			if (Leverdirection[linenumber] != 0) { // if direction has been set via above code snippet

				if (HasSound) {
					player.setMediaFile(LeverMoveStart); // play lever move start sound
					player.start();
				}
				LeverHandle[linenumber] = true;
			}

		}

	}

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

		// == compares references, so a box is drawn only when starttime holds one of these same
		// literal constants. A string with equal text built at runtime would not match.
		if (starttime == "09:00:00") {
			// 09 to 14 stack in the x = 101 column and 15 to 20 in the x = 198 column, 18 px apart
			// from y = 929.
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

	public void SpoonersOpenClose() {
		// Flagged as changed on both open and close. The signals are cleared only when opening
		// with SP_release set.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// player may still be null if sound was never set up.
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
	 * Same line routing as WHR_RightAwaySound. Only the 0-or-below case differs.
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

	/**
	 * Pop, PopQ and Down methods follow the same routing, each with its own sound set.
	 */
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
			
			
			drawerflagupdate = false; // assume no slide updates yet
			// Steps fire at 0.2, 0.7, 1.5, 2.5, 3.5, 4.0, 5, 6, 7 and 8 time units after
			// drawertimer. Each step also needs the matching drawerflag. A late frame therefore
			// still advances only one step at a time.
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
				// Together with the step 4 check, this leaves Signal_AS always true once step 4
				// has run. If it was on, it is switched off here and back on at step 4. If it was
				// off, step 4 switches it on.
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

			// Resetting drawertimer to 0 stops the sequence. drawerflagupdate stays false, so the
			// flag is not bumped to 1 afterwards.
			if (etime > drawertimer + 8.0f && drawerflag == 9) { // end of sequence, clear up
				drawertimer = 0;
				drawerflag = 0;
				
				AS_Replace_Timer = 0;
			}

			// Because drawerflag only advances at the end of a call, at most one step is taken per
			// call. The slides run 0,1,2,3,4,4,3,2,1,0 and then come back out in reverse.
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
				// trainlist[FRtokentrain][1] must be non-null here, because equals is called on
				// it.
				if (trainlist[FRtokentrain][1].equals("Beyond Platform") || trainlist[FRtokentrain][1].equals("At FR Platform") || trainlist[FRtokentrain][1].equals("At WHR Platform") || trainlist[FRtokentrain][1].equals("In WHR Loop")) {
					FRtokenout = true;
					FRtokenavailable = false;
					FRtokenreturned = true;
					// While negative, FRtokentrain > 0 fails, so the token cannot be returned
					// twice. The next switch-on of Signal_AS restores the positive number. A value
					// of 0 never triggers a return.
					FRtokentrain = -FRtokentrain; // negative train number marks the token as replaced
				}
			}

			// Cleared on every switch-off, whether or not the token was returned.
			ASButtonPushed = false; // reset button

		} else {
			Signal_AS = true;

			// Restoring the number still leaves the token unavailable.
			if (FRtokentrain < 0) {
				FRtokentrain = -FRtokentrain; // restore the train number
				FRtokenavailable = false;
			}
		}

	}

}
