package processing.test.portsim_2_0a;

import apwidgets.APMediaPlayer;

import processing.core.PApplet;
import processing.core.PImage;

public class PortSim3_2A extends PApplet {
  APMediaPlayer player;
  PImage TokenFR;
  PImage TokenWHR;
  PImage TokenDimFR;
  PImage TokenDimWHR;
  int[] Points;
  String Aspect;
  boolean Spooners;
  boolean Tea;
  float etime;
  boolean FRtokenout;
  boolean FRtokenclicked;
  float FRtokencoming;
  boolean FRtokenavailable;
  boolean FRtokenreturned;
  boolean WHRtokenavailable;
  boolean WHRtokenclicked;
  boolean WHRtokenreturn;
  boolean SpoonersOpen;
  boolean WHRticketout;
  boolean WHRticketclicked;
  boolean flashingticket;
  float flashingtickettimer;
  PImage SpoonersDoor;
  PImage SpoonersGF;
  boolean SP_release;
  boolean Signal_51A;
  boolean Signal_51B;
  boolean Signal_52;
  boolean Signal_53;
  boolean Signal_Update;
  PImage SP_White;
  PImage SP_Red;
  boolean HasSound = false;
  PImage TicketWHR;
  PImage TicketDimWHR;
  PImage MakeTea;
  float Teatimer;
  int Teaflag;
  String MakeTeaSound1;
  String MakeTeaSound2;
  String MakeTeaSound3;
  String MakeTeaSound4;
  String MakeTeaSound5;
  float windingtime;
  PImage HandleUp;
  boolean Cobclear;
  PImage CobClearSmall;
  PImage CobOccupiedSmall;
  float displayingcobcleartime;
  PImage OrangeCover;
  int drawerflag;

  public void displayspoonersGF() {
    if (Spooners) {
      if (SpoonersOpen) {
        // The panel is drawn first so the lamp images sit on top of it.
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

        if (Points[50] == 1) {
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

  public void displaymaketea() {
    if (Tea) {
      displayimage(MakeTea, 24, 749, 319, 241);

      // Teaflag lets each sound start only once and in order. A late frame can pass several steps
      // in one call.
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
      // After 14 the sequence resets, so the next tea starts again from the first sound.
      if (etime > Teatimer+14f && Teaflag == 5) {
        Teatimer = 0;
        Tea = false;
        Teaflag = 0;
      }
    }
  }

  public void displayhandle() {
    // A windingtime of 0 means no winding is in progress. It is reset to 0 once 8 has passed.
    if (windingtime > 0) {
      if (etime < windingtime+2.4f) {
        // Blinks the raised handle for the first 2.4 after winding: on for 125 of every 250 of the
        // elapsed time scaled by 1000. For example, 0.3 elapsed gives 300 % 250 = 50, so it is
        // shown.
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

  public void Clear_Cob_Clear_Indicator() {
    displayingcobcleartime = 0;

    if (Left(Aspect, 7).equals("Cob_Ind")) {
      Signal_Update = true;
    }
  }

  public void displaytokens() {
    if (FRtokencoming > 0) {
      // After 3.5 the incoming token clears Cobclear and is no longer coming, so it can be drawn
      // again.
      if ((etime - FRtokencoming)>3.5f) {
        Cobclear = false;
        FRtokencoming = 0;
      }
    }
    if (FRtokenout == true && (FRtokenavailable == true || FRtokenreturned == true)) {
      if (FRtokencoming > 0) {
      } else {
        // The FR token is hidden while drawerflag is between 2 and 7.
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

    // && binds before ||, so WHRtokenreturn alone is enough to show the dimmed token.
    if (WHRtokenavailable == true && WHRtokenclicked == true || WHRtokenreturn == true) {
      displayimage(TokenDimWHR, 1141, 609, 164, 43);
    }

    if (WHRticketout == false && WHRticketclicked == false) {
      displayimage(TicketWHR, 1310, 605, 115, 49);
      if (flashingticket == true) {
        // The timer restarts after 1000 ms and the cover is shown for its first 500 ms, giving an
        // even flash.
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
}
