package processing.test.portsim_2_0a;

import processing.core.PApplet;

/*
 * Token and ticket handling for the FR and WHR controls: resetting state, handing the token
 * in and out, and the button handlers that check the train table before setting a click flag.
 */
public class PortSim3_2A extends PApplet {

  boolean FRtokenout = false;
  float FRtokencoming = 0.0F;
  boolean FRtokenavailable = false;
  boolean FRtokenclicked = false;
  boolean Cobclear;

  float windingtime = 0;

  boolean SKO;
  boolean Signal_AS;
  boolean Flag;

  boolean WHRtokenavailable = false;
  boolean WHRtokenclicked = false;
  boolean WHRticketclicked = false;
  boolean WHRtokenreturn = false;
  boolean WHRticketout = false;

  boolean FRtokenreturned = false;
  int FRtokentrain;

  boolean flashingticket = false;
  float flashingtickettimer;

  float[] Lposition;
  float[] finemove;
  boolean[][] Replacedby;

  String[][] train;
  String[][] DnLineReg;

  float etime = 0;         // used for draw timing and wheel rotation

  int drawerflag = 0;

  int counter, counter2, lastdownarrival, trainref;

  // Lever scale: fixed lever stops and 31 evenly spaced fine positions between the ends
  public void initleverscale() {
    // Lever stops span 708 to 833 (125 wide). Stops 1, 2 and 3 sit at 1/6, 2/6 and 5/6 of that
    // span, about 728.8, 749.7 and 812.2.
    Lposition[0] = 708.0F;
    Lposition[4] = Lposition[0] + 125.0F;
    Lposition[1] = Lposition[0] + (Lposition[4] - Lposition[0]) / 6.0F;
    Lposition[2] = Lposition[0] + 2.0F * (Lposition[4] - Lposition[0]) / 6.0F;
    Lposition[3] = Lposition[0] + 5.0F * (Lposition[4] - Lposition[0]) / 6.0F;
    // finemove has 31 points, 0 to 30, spaced 125/30 ≈ 4.17 apart. finemove[0] equals Lposition[0]
    // and finemove[30] equals Lposition[4].
    for (int counter = 0; counter < 31; counter++) {
      finemove[counter] = Lposition[0] + counter * (Lposition[4] - Lposition[0]) / 30.0F;
    }
  }

  public void resetReplacedby() {
    // Clears rows 1 to 11 only. Row 0 is left as it is.
    for (int counter = 1; counter < 12; counter++) {
      for (int counter2 = 0; counter2 < 5; counter2++) {
        Replacedby[counter][counter2] = false;
      }
    }
  }

  public void reset_whr_token() {
    WHRtokenclicked = false;
    WHRticketclicked = false;
    WHRtokenavailable = true;
    WHRticketout = false;
    WHRtokenreturn = false;
    flashingticket = false;
    flashingtickettimer = 0.0F;
  }

  public void token_in() {
    FRtokenout = false;
    FRtokenavailable = false;
    // Skips the sound while etime is 10 or less.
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
    // Each down arrival is marked "RO" only once, because the index is zeroed after it is marked.
    if (lastdownarrival > 0) {
      DnLineReg[lastdownarrival][6] = "RO";
      lastdownarrival = 0;
    }
  }

  public void token_out() {
    // The token can only go out when it is not already out, winding has happened and Cob is clear.
    if (!FRtokenout && windingtime > 0.0F && Cobclear) {
      FRtokenout = true;
      FRtokenavailable = true;
      FR_token_out_sound();
      // Records when the token was issued.
      FRtokencoming = etime;
      FRtokenclicked = false;
      FRtokenreturned = false;
      drawerflag = 0;
      FRtokentrain = 0;
      SKO = false;
    }
  }

  public void WHRButton_Token() {
    if (WHRtokenavailable && !WHRticketout) {
      // This local shadows the Flag field, which stays unchanged.
      boolean Flag = false;
      // Look through every active train's steps for a WHR token step
      for (int trainref = 1; trainref < 21; trainref++) {
        if (train[trainref][0].equals("TRUE")) {
          int counter = 0;
          // Index 0 holds the active marker. The scan checks the step after each increment, so it
          // can read index 160. Each row needs "Cancel" or at least 161 entries, none of them
          // null.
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
    // Reached only when the token is not available or the ticket is out. A pending return resets
    // all WHR state.
    if (!WHRtokenavailable && WHRtokenreturn) {
      reset_whr_token();
    }
  }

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
      // The FR token step is not enough on its own. Signal_AS must also be set.
      if (Flag && Signal_AS) {
        FRtokenclicked = true;
      }
      return;
    }
    // A returned FR token becomes available again while it is still counted as out.
    if (FRtokenout && !FRtokenavailable && FRtokenreturned) {
      FRtokenavailable = true;
      FRtokenreturned = false;
    }
  }
}
