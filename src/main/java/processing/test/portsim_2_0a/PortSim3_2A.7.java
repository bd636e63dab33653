package processing.test.portsim_2_0a;

import processing.core.PApplet;

public class PortSim3_2A extends PApplet {
  int Mannedflag;
  float etime;
  int[] Points;
  boolean Signal_1;
  boolean Signal_2A;
  boolean Signal_2B;
  boolean Signal_4A;
  boolean Signal_4B;
  boolean Signal_6;
  boolean Signal_7A;
  boolean Signal_7B;
  boolean Signal_11;
  boolean Signal_10A;
  boolean Signal_10B;
  boolean Signal_10C;
  boolean Signal_10D;
  boolean Signal_12A;
  boolean Signal_12B;
  boolean Signal_12C;
  boolean Signal_51A;
  boolean Signal_51B;
  boolean Signal_52;
  boolean Signal_53;
  boolean Signal_Banner;
  boolean Points50Change;
  int Points50To;
  float Points50time;
  float Points50delay;
  int UMSignal_10;
  int UMSignal_12;
  int UMSignal_1;
  int UMSignal_4;
  int UMSignal_7;
  int UMSignal_11;
  int UMSignal_2;
  int UMSignal_6;
  boolean SP_release;
  boolean AllSignalsOn;
  boolean LightsUpdate;
  boolean AllLampsOn;
  boolean AllLampsOff;
  boolean[] LeverChange;
  int[] LeverPosn;
  boolean SpoonersOpen;
  boolean SpoonersDoorChange;
  float[] levertime;
  boolean Spooners;
  float[] leverdelay;
  boolean[][] Free;
  boolean[][] Replacedby;
  boolean[] LampsOut;
  boolean[][] Lamp;
  
  public void Lights() {
    // Lamps follow the levers only when Mannedflag is -1 or a lamp test is forced. Otherwise the
    // else branch drives lamps from the Signal_ flags.
    if(Mannedflag == -1 || AllLampsOff || AllLampsOn){
  
      // Levers run from 1 to 12, so every per-lever array needs at least 13 rows.
      for (int lever=1; lever<13; lever++){  // 12 levers
        // LEVERS 1, 7, 12 ====================
        if ((lever == 1||lever == 7||lever == 12)&&(LeverChange[lever]||LightsUpdate) && ((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff||(Replacedby[lever][0]&&!Replacedby[lever][4]))) {
          // Latching Replacedby[lever][4] lets the replacement bypass in the condition fire once.
          // Without it this block would rerun every frame.
          if (Replacedby[lever][0]) Replacedby[lever][4]=true;
          
          // (STOP) Red lamp
          if (((LeverPosn[lever] < 4 || AllSignalsOn || AllLampsOn) && !AllLampsOff) || Replacedby[lever][0]) {
            Lamp[lever][4] = true;
            if (lever == 1) Signal_1 = false;
            if (lever == 1) Signal_Banner = false;
            if (lever == 7){ 
              Signal_7B = false;
              Signal_7A = false;
              // Signal 1 clears only while 7B is off (see the GO branch), so putting 7 to stop
              // also takes back signal 1 and the banner.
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
            Lamp[lever][3] = true;
            if (lever == 1) Signal_1 = true;
            if (lever == 1) Signal_Banner = true;
              if (lever == 7) {
                if (Points[9] == 1) Signal_7B = true;
                if (Points[8] == 1 && Points[9] ==-1) Signal_7A = true;
                // If lever 1 was already pulled before 7B cleared, signal 1 is cleared here late.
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
          // && binds tighter than ||, so this reads as (pulled and not AllSignalsOn) or
          // AllLampsOff, then the remaining tests.
          if ((LeverPosn[lever] == 4 && !AllSignalsOn || AllLampsOff) && !AllLampsOn && !Replacedby[lever][0]) {
            Lamp[lever][4] = false;
          }
          LeverChange[lever] = false;
        }
        
        // LEVERS 2, 4, 6, 10, 11 ===================
        if ((lever == 2||lever == 4||lever == 6||lever == 10||lever == 11)&&(LeverChange[lever]||LightsUpdate) && ((levertime[lever]>0 && etime>levertime[lever]+leverdelay[lever])||AllLampsOn||AllLampsOff||(Replacedby[lever][0]&&!Replacedby[lever][4]))) {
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
              // Signals 10A/10B and 12A/12B depend on 4A/4B, so putting 4 to stop throws them back
              // to red too.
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
              // Any Points[3] other than 1, including 0 (unset), gives route 2B.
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
              // The order matters: 10A/10B are set before the 12A/12B checks, so pulling 4 can
              // clear 10 and 12 in one pass.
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
              // 10C needs lever 5 fully normal (position 0) as well as the points setting.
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
          // Points levers: position 0 drives Points to 1 with green, position 4 drives it to -1
          // with red. Positions 1 to 3 leave Points unchanged.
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
              // Once the points reach either end, the lamps-out state is lifted.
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
            // Release needs the lever fully over at 4. Taking it back below 3 with the gates shut
            // restores 51B and 52.
            if (!SP_release && LeverPosn[lever] == 4) SP_release = true;
            // If Spooners not open and lever repositioned while SP_release then take signals back
            if (SP_release && LeverPosn[lever] < 3 && !SpoonersOpen) {
              SP_release = false;
              Signal_51A = false;
              Signal_51B = true;
              Signal_53 = false;
              Signal_52 = true;
            }
            // Lamp pattern is green only when not released, both lamps when released with gates
            // shut, and red only when released with gates open.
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
            // The lamp test is applied last so it overrides the pattern above.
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
          // This is cleared every frame, timed or not, so a door change is acted on only in the
          // frame it is first seen.
          if (SpoonersDoorChange) SpoonersDoorChange = false;
        }       
        
      }
  
      // Free-stick lamps are refreshed every call, with no change flag or delay.
      for (int lever=1; lever<13; lever++) {  
        // LEVERS 1 - 12 FREE STICKS ==================================
        if ((Free[lever][1] || AllLampsOn) && !AllLampsOff) {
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
        // This release path uses lever 5 past 2 (not 4) and does not require levertime to be
        // positive. With levertime 0 it fires once etime exceeds the delay.
        if (!SP_release && LeverPosn[5] > 2 && etime>levertime[5]+leverdelay[5]) {
          SP_release = true;
          Signal_51A = false;
          Signal_51B = false;
          Signal_53 = false;
          Signal_52 = false;
        }
        else {
          // Release is taken back only at position 2 or below, matching the >2 test above.
          if (SP_release && LeverPosn[5] <= 2) {
            SP_release = false;
            Signal_51A = false;
            Signal_51B = true;
            Signal_53 = false;
            Signal_52 = true;
          }
        }
        // A Points50To other than 1 or -1 leaves Points[50] as it was but still ends the pending
        // change.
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
      // Each UMSignal_ value records the lamp state last written. 0 means red was set; -1 or 1
      // means green. Lamps are rewritten only when the signal flag disagrees with that value.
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
      // Lever 10's lamp here follows only 10B and 10C.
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
      // Lever 4's lamp here follows only 4B.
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
      // Only levers 3, 8 and 9 are touched. Any position below 4 shows green and 4 shows red, with
      // no delay and no Points update.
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
}
