package processing.test.portsim_2_0a;

import processing.core.PApplet;

public class PortSim3_2A extends PApplet {

  String Action;
  int counter;
  boolean TCFA, TCFB, TCWB, TCFC, TCFD, TCFE, TCWC;
  boolean TCFAsave, TCFBsave, TCWBsave, TCFCsave, TCFDsave, TCFEsave, TCWCsave;
  boolean FAworks, WCworks, WLpworks;
  boolean SpoonersOpen;
  boolean TCAQ, TCBQ;
  boolean WHRWaiting;
  boolean[] whilsteddown;
  boolean AllSignalsOn, Flag;
  int Mannedflag;
  boolean Signal_1, Signal_2A,Signal_2B,Signal_6;
  boolean Signal_4A, Signal_4B;
  boolean Signal_10A, Signal_10B, Signal_10C, Signal_10D, Signal_11;
  boolean Signal_12A, Signal_12B, Signal_12C;
  boolean Signal_7A, Signal_7B;
  boolean Signal_51A, Signal_51B;
  boolean Signal_52, Signal_53;
  boolean Signal_AS, Signal_Banner;
  boolean Signal_Update;
  float etime;
  int HeadShuntSwitch;
  boolean BBAcceptChange;
  int BBAcceptPosn;
  boolean BBAcceptStatus;
  int BBOperating;
  boolean BBOperatingChange;
  int BBOverridePosn;
  float BBoperatingtimer;
  boolean Cobclear;
  String CrossingCam;
  int Engine;
  boolean FRtokenavailable;
  boolean FRtokenclicked;
  boolean FRtokenout;
  boolean FRtokenreturned;
  int FRtokentrain;
  float Reminderdelay;
  int ScriptedTrains;
  float UnManFRTimer2;
  boolean WHRticketclicked;
  boolean WHRticketout;
  boolean WHRtokenavailable;
  boolean WHRtokenclicked;
  boolean WHRtokenreturn;
  int WHRtokentrain;
  boolean goagain;
  int[] Points;
  String Aspect;
  String[][] train;
  boolean[] WCtrain;
  boolean[] WLptrain;
  boolean[] FAtrain;
  boolean[] signalOn;
  boolean[] firstmove;
  int[][] trainservice;
  String[][] trainlist;
  boolean[][] traincomp;
  int gocounter;
  int[] ScriptService;
  float[] trainwaiting;

  public void movetrains() {
    //following to track the change in whether track circuit is occupied or not
    TCFAsave=TCFA;
    TCFBsave=TCFB;
    TCFCsave=TCFC;
    TCFDsave=TCFD;
    TCFEsave=TCFE;
    TCWCsave=TCWC;
    TCWBsave=TCWB;
    // Rows 1 to 20 are trains; index 0 of the per-train arrays is not used here. This loop
    // variable hides the field of the same name.
    for(int counter=1;counter<=20;counter++) {

      if (train[counter][0].equals("TRUE")) {
        goagain=true;
        gocounter=0;
        // At most four steps run per train per call, so a run of steps that never clear goagain
        // cannot loop forever. Any remaining steps carry over to the next call.
        while (goagain && gocounter<4) {
          gocounter=gocounter+1;
          if (etime>=parseFloat(train[counter][2])) {
            // The step index is advanced and time-stamped before the action is known. Any action
            // that cannot go ahead undoes this by subtracting one, so it is retried on a later
            // call. Reading through parseFloat accepts both "3" and "3.0".
            train[counter][1]=str(parseInt(parseFloat(train[counter][1]))+1);
            train[counter][2]=str(etime);
            Action=train[counter][parseInt(parseFloat(train[counter][1]))];                                           
            // Cancel and Delay always end this train's turn for the call.
            if (Action.equals("Cancel") || Left(Action,5).equals("Delay")) {
              if (Action.equals("Cancel")) {
                train[counter][0]="FALSE";
                // With the step reset to "2", the first increment after the row is made active
                // again lands on index 3. Indices 0 to 2 hold the active flag, step and time.
                train[counter][1]="2";       
                train[counter][2]="0";       
                trainlist[counter][0]="";    
                trainlist[counter][1]="";       
                trainlist[counter][2]="None";   
                traincomp[counter][1]=false;      
                traincomp[counter][2]=false;      
                traincomp[counter][3]=false; 
                // A service slot above zero is freed for reuse; 0 means the train holds no slot.
                if (trainservice[counter][5]>0) {
                  ScriptService[trainservice[counter][5]]=0;
                }
              }     

              if (Left(Action,5).equals("Delay")) {
                // The value parsed from Right(Action,3) is added to etime, so the next step waits
                // that long past now.
                train[counter][2]=str(etime+parseFloat(Right(Action,3)));
              }
              goagain=false;
            } 
            else {   

              if (Left(Action,6).equals("Signal")) {          //test for signal
                Flag=false;
                // 001 and 02A each pass on either Signal_1 or Signal_2A. Every signal except the
                // headshunt stays held while AllSignalsOn is set.
                if (Right(Action,3).equals("001") && (Signal_1 ||Signal_2A) && !AllSignalsOn ) {  
                  Flag=true;  
                } 
                if (Right(Action,3).equals("02A") && (Signal_2A ||Signal_1) && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("02B") && Signal_2B && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("04A") && Signal_4A && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("04B") && Signal_4B && !AllSignalsOn) {
                  Flag=true;  
                } 
                if (Right(Action,3).equals("006") && Signal_6 && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("07A") && Signal_7A && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("07B") && Signal_7B && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("10A") && Signal_10A && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10B") && Signal_10B && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10C") && Signal_10C && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                if (Right(Action,3).equals("10D") && Signal_10D && !AllSignalsOn) {
                  Flag=true; 
                  recorddownarrival(counter);
                }
                // Any one of 11, 12A, 12B or 12C being clear releases a train waiting at any of
                // them.
                if ((Right(Action,3).equals("011") || Right(Action,3).equals("12A") || Right(Action,3).equals("12B") || Right(Action,3).equals("12C"))
                  && (Signal_11||Signal_12A||Signal_12B||Signal_12C) && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("0AS") && Signal_AS && !AllSignalsOn) {
                  Flag=true; 
                  recordupdeparture(counter);
                }

                if (Right(Action,3).equals("51A") && Signal_51A && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("51B") && Signal_51B && !AllSignalsOn) {
                  Flag=true; 
                } 
                if (Right(Action,3).equals("052") && Signal_52 && !AllSignalsOn) {
                  Flag=true; 
                }



                if (Right(Action,3).equals("053") && Signal_53 && !AllSignalsOn) {
                  Flag=true; 
                }
                if (Right(Action,3).equals("Ban") && Signal_Banner && !AllSignalsOn) {
                  Flag=true; 
                }
                // The headshunt check ignores AllSignalsOn and depends only on HeadShuntSwitch
                // being non-zero.
                if (Right(Action,3).equals("HdS") && HeadShuntSwitch!=0) {
                  Flag=true;
                }
                if (Flag==false) {
                  //check if automatic scheduling should take place
                  if (ScriptedTrains==0 && trainservice[counter][3]!=8 && (Right(Action,3).equals("10A") || Right(Action,3).equals("10B") || Right(Action,3).equals("10C") || Right(Action,3).equals("10D")) && (Signal_10A || Signal_10B || Signal_10C || Signal_10D)) { 
                    if (Signal_10A) {
                      trainservice[counter][3]=5;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }    
                    if (Signal_10B) {
                      trainservice[counter][3]=1;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }     
                    if (Signal_10C) {
                      trainservice[counter][3]=2;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10C"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }    
                    if (Signal_10D) {
                      trainservice[counter][3]=7;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 10D"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  } 
                  if (ScriptedTrains==0 && (Right(Action,3).equals("04A") || Right(Action,3).equals("04B")) && (Signal_4A || Signal_4B)) { 
                    if (Signal_4A) {
                      trainservice[counter][3]=5;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 04A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }    
                    if (Signal_4B) {
                      trainservice[counter][3]=1;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 04B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }     

                  }
                  //Auto schedule 51's
                  if (ScriptedTrains==0 && trainservice[counter][2]==4 && (Right(Action,3).equals("51A") || Right(Action,3).equals("51B")) && (Signal_51A || Signal_51B)) { 
                    if (Signal_51A) {
                      trainservice[counter][3]=7;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 51A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }   
                    if (Signal_51B) {
                      trainservice[counter][3]=2;
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 51B"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;

                    }  
                  }
                  //Autoschedule for 6 or 53
                  if ((Right(Action,3).equals("006") ||Right(Action,3).equals("053")) && (Signal_53 || Signal_6)) {
                    if (Signal_53) {
                      //test for platform availability
                      if (WLptrain[1] || WLptrain[2]==false) {
                        createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                        train[counter][1]=str(findsignalstep(counter,"Signal 053"));
                        Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                        goagain=false;
                      }
                    }
                    if (Signal_6) {
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 006"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  }   
                  //Autoschedule for 7A or 52
                  if ((Right(Action,3).equals("07A") || Right(Action,3).equals("052")) && (Signal_52 || Signal_7A)) {
                    // 52 needs either both WC members 1 and 2 present, or SpoonersOpen.
                    // traincomp[counter][1] records whether this train takes member 1 with it.
                    if (Signal_52 ==true && ( (WCtrain[1] && WCtrain[2])  || SpoonersOpen==true )) {
                      if (WCtrain[1] && WCtrain[2]) {
                        traincomp[counter][1]=true;    //take the spooners  
                      } 
                      else {
                        traincomp[counter][1]=false;
                      }
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 052"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                    if (Signal_7A) {
                      createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                      train[counter][1]=str(findsignalstep(counter,"Signal 07A"));
                      Action=train[counter][parseInt(parseFloat(train[counter][1]))];
                      goagain=false;
                    }
                  }
                  //check if other signals available and if able to use FA track
                  if ((Right(Action,3).equals("02A") ||Right(Action,3).equals("001") ||Right(Action,3).equals("Ban")) && traincomp[counter][1]==true && traincomp[counter][2]==false && traincomp[counter][3]==false && FAtrain[2]==true) {
                    createtrain(counter,trainservice[counter][2],trainservice[counter][3],-trainservice[counter][1]);
                    train[counter][1]=str(findsignalstep(counter,"FA"));
                    Action=train[counter][parseInt(parseFloat(train[counter][1]))];   
                    goagain=false;
                  }
                }    
                              
                if (Flag==false) {  //signal not clear
                  // goagain is still true here only if no reroute happened above. signalOn
                  // therefore marks a train actually held at a signal; when that signal clears,
                  // the train gets the 5 s pause and the move-off sound.
                  if (goagain==true) {
                    signalOn[counter]=true;
                  }
                  goagain=false;
                  // Stepping back one means the next call increments onto this same signal and
                  // tests it again. After an automatic reroute above, findsignalstep has already
                  // moved the step to the new signal, so this backs off to just before it, and the
                  // next call tests the new signal rather than the old one.
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);  
                  // trimzeros is applied to the signal code so the display matches the wording
                  // tested when the token is allocated.
                  trainlist[counter][1]="Waiting at Signal "+trimzeros(Right(Action,3));  
                  if (Right(Action,3).equals("Ban")) {
                    trainlist[counter][1]="Waiting for FR Right-Away";
                  }
                  if (Right(Action,3).equals("HdS")) {
                    trainlist[counter][1]="Waiting for Headshunt Indicator";
                  }
                  //check for the whilsted bell press
                  if (whilsteddown[counter]==false && (Right(Action,3).equals("011")||Right(Action,3).equals("12A")||Right(Action,3).equals("12B")||Right(Action,3).equals("12C"))) {
                    if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                      FR_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                      WHR_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    if (trainservice[counter][1]==5) {
                      Works_DownSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    whilsteddown[counter]=true;
                  } 
                  // -1 means no wait is being timed. The first held pass records the start. Once
                  // the train has been held longer than Reminderdelay, the timer is cleared and a
                  // reminder is raised, so reminders repeat about every Reminderdelay. For
                  // example, held from etime 100 with Reminderdelay 60, a call comes on the first
                  // pass after 160, then timing restarts on the next pass.
                  if (trainwaiting[counter]==-1) {
                    trainwaiting[counter]=etime; //set start timer
                  }
                  else {
                    if (etime-trainwaiting[counter]>Reminderdelay) {
                      trainwaiting[counter]=-1; //clear reminder timer
                      ReminderPhoneCall(counter);   //set reminder call schedule
                    }
                  }        
                } 
                else {
                  trainwaiting[counter]=-1; //clear reminder timer 
                  if (signalOn[counter]==true) {
                    // The 5 s added to the step time holds a train briefly after a signal it was
                    // held at clears. A train that reaches an already clear signal moves straight
                    // on with goagain still true.
                    train[counter][2]=str(etime+5);    //add a small delay
                    if (Right(Action,3).equals("011")||Right(Action,3).equals("12A")||Right(Action,3).equals("12B")||Right(Action,3).equals("12C")) {
                      if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                        FR_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                      if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                        WHR_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                      if (trainservice[counter][1]==5) {
                        Works_PopSoundQ(trainservice[counter][7]);
                        goagain=false;
                      }
                    } 
                    else {
                      // Clearing the Banner gives no move-off sound and no token allocation.
                      if (!Right(Action,3).equals("Ban")) {
                        if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                          FR_PopSoundQ(trainservice[counter][7]);
                          goagain=false;
                        }
                        if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                          WHR_PopSound(trainservice[counter][7]);
                          goagain=false;
                        }
                        if (trainservice[counter][1]==5) {
                          Works_PopSound(trainservice[counter][7]);
                          goagain=false;
                        }     
                        //if the token is yet to be allocated to a waiting train then
                        //assign it here to the front waiting train
                        if (trainlist[counter][1].equals("Waiting at Signal AS") && FRtokentrain==0) {
                          FRtokentrain=counter;
                          FRtokenavailable=false;
                        }    
                      }
                    }
                  }
                  signalOn[counter]=false;
                }
              } 


              if (Action.equals("Wtr")) {
                if (trainservice[counter][4]==-1) {
                  if (CheckPlatformWaterTower(counter)) {
                    if (traincomp[counter][1]) {
                      FAtrain[1]=false;
                    }
                    if (traincomp[counter][2]) {
                      FAtrain[2]=false;
                    } 
                    if (traincomp[counter][3]) {
                      FAtrain[3]=false;
                    }
                  }  
                }
                alignengine(counter);
              } 
              if (Action.equals("Myd")) {
                alignengine(counter);
              }

              if (Action.equals("FA")) {
                TCFA=true;
                addcircuit(counter,"FA");
                // When the sign in trainservice[counter][4] is -1 and member 3 is the only one
                // present, a train carrying member 2 moves the stored member from slot 3 to slot
                // 1; sign 1 does the mirror move. This runs before the ORs below, which then add
                // the train's own members.
                if (trainservice[counter][4]==-1 && FAtrain[3] && traincomp[counter][2] && !FAtrain[2] && !FAtrain[1]) {        
                  FAtrain[3]=false;
                  FAtrain[1]=true;
                }
                if (trainservice[counter][4]==1 && FAtrain[1] && traincomp[counter][2] && !FAtrain[2] && !FAtrain[3]) {        
                  FAtrain[1]=false;
                  FAtrain[3]=true; 
                }
                // The works flag is set by a service 5 train and cleared only by another train
                // carrying member 2.
                if (trainservice[counter][1]==5) {
                  FAworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    FAworks=false;
                  }
                }
                FAtrain[1]=FAtrain[1] || traincomp[counter][1];
                FAtrain[2]=FAtrain[2] || traincomp[counter][2];
                FAtrain[3]=FAtrain[3] || traincomp[counter][3];
              }

              if (Action.equals("FB") ) {
                TCFB=true;
                addcircuit(counter,"FB");
                // Members are dropped from FA only for trains with sign 1 while Points[3] is 1. A
                // service 4 train keeps member 2.
                if (trainservice[counter][4]==1 && Points[3]==1) {  //drop the members
                  if (traincomp[counter][1]) {
                    FAtrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    FAtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    FAtrain[3]=false;
                  }
                }    
                alignengine(counter);
              }

              if (Action.equals("FC")) {
                TCFC=true;
                addcircuit(counter,"FC");
                alignengine(counter);
              }


              if (Action.equals("FD")) {         
                TCFD=true;
                addcircuit(counter,"FD");
                // Points 8 at 1 with 9 at -1 drops members from WC; both at -1 drops them from
                // WLp.
                if (trainservice[counter][4]==1 && Points[8]==1 && Points[9]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WCtrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    WCtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WCtrain[3]=false;
                  }
                }  
                if (trainservice[counter][4]==1 && Points[8]==-1 && Points[9]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WLptrain[1]=false;
                  }
                  if (traincomp[counter][2] && trainservice[counter][1]!=4) {
                    WLptrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WLptrain[3]=false;
                  }
                }  
                alignengine(counter);
              } 
              
              
              if (Action.equals("FE")) {
                TCFE=true; 
                addcircuit(counter,"FE");
              } 

              
              
              if (Action.equals("WB")) {
                TCWB=true;
                addcircuit(counter,"WB");            //track circuit add
                // A train entering WB withdraws any standing bridge acceptance and flags the
                // change.
                if (BBAcceptStatus==true) {
                  BBAcceptStatus=false;
                  BBAcceptChange=true;
                }
                // Points[50] picks the siding for trains with sign -1: -1 drops members from WLp,
                // and 1 drops them from WC.
                if (trainservice[counter][4]==-1 && Points[50]==-1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WLptrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    WLptrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WLptrain[3]=false;
                  }
                }   
                if (trainservice[counter][4]==-1 && Points[50]==1) {  //drop the members
                  if (traincomp[counter][1]) {
                    WCtrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    WCtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    WCtrain[3]=false;
                  }
                }  
                alignengine(counter);
              } 
              if (Action.equals("WC")) {
                TCWC=true;
                addcircuit(counter,"WC");
                if (trainservice[counter][4]==-1 && WCtrain[3] && traincomp[counter][2] && !WCtrain[2] && !WCtrain[1]) {        
                  WCtrain[3]=false;
                  WCtrain[1]=true;
                }
                if (trainservice[counter][4]==1 && WCtrain[1] && traincomp[counter][2] && !WCtrain[2] && !WCtrain[3]) {        
                  WCtrain[1]=false;
                  WCtrain[3]=true; 
                }
                if (trainservice[counter][1]==5) {
                  WCworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    WCworks=false;
                  }
                }
                WCtrain[1]=WCtrain[1] || traincomp[counter][1];
                WCtrain[2]=WCtrain[2] || traincomp[counter][2];
                WCtrain[3]=WCtrain[3] || traincomp[counter][3];
              } 

              
              
              if (Action.equals("WLp")) {
                if (trainservice[counter][4]==-1 && WLptrain[3] && traincomp[counter][2] && !WLptrain[2] && !WLptrain[1]) {        
                  WLptrain[3]=false;
                  WLptrain[1]=true;
                }
                if (trainservice[counter][4]==1 && WLptrain[1] && traincomp[counter][2] && !WLptrain[2] && !WLptrain[3]) {        
                  WLptrain[1]=false;
                  WLptrain[3]=true; 
                }
                if (trainservice[counter][1]==5) {
                  WLpworks=true;
                }
                else {
                  if (traincomp[counter][2]) {
                    WLpworks=false;
                  }
                }
                // WLp has no track circuit flag; only its three member slots are tracked.
                WLptrain[1]=WLptrain[1] || traincomp[counter][1];
                WLptrain[2]=WLptrain[2] || traincomp[counter][2];
                WLptrain[3]=WLptrain[3] || traincomp[counter][3];
              }



              if (Action.equals("fa") ) {                             //track circuit release
                // Members are released to the Water Tower only once FB is clear.
                if (!TCFB) {  //TCFB not occupied
                  trainlist[counter][1]="At Water Tower";
                  //release the members on the Water Tower
                  if (traincomp[counter][1]) {
                    FAtrain[1]=false;
                  }
                  if (traincomp[counter][2]) {
                    FAtrain[2]=false;
                  }
                  if (traincomp[counter][3]) {
                    FAtrain[3]=false;
                  }
                  alignengine(counter);
                }  
                // The circuit stays occupied while any member is still recorded on it, so a
                // partial release does not clear TCFA.
                if (!FAtrain[1] && !FAtrain[2] && !FAtrain[3]) { //if no trains on the track circuit (only those released)
                  TCFA=false; 
                  removecircuit(counter,"FA");
                } 
              }

              if (Action.equals("fb") ) {
                TCFB=false;
                removecircuit(counter,"FB");
              }
              if (Action.equals("fc") ) {
                TCFC=false;
                removecircuit(counter,"FC");
              }
              if (Action.equals("fd") ) {
                TCFD=false;
                removecircuit(counter,"FD");
              }
              if (Action.equals("fe") ) {
                TCFE=false;
                removecircuit(counter,"FE");
              }
              
              if (Action.equals("wb") ) {
                TCWB=false;
                removecircuit(counter,"WB");
              }
              if (Action.equals("wc") ) {
                // As with FA, the circuit clears only when no member remains recorded on WC.
                if (!WCtrain[1] && !WCtrain[2] && !WCtrain[3]) { //if no trains on the track circuit (only those released)
                  TCWC=false;
                  removecircuit(counter,"WC");
                } 
              } 

              // BQ clears TCAQ, so AQ stays occupied only until the train reaches BQ.
              if (Action.equals("AQ") ) {
                TCAQ=true; 
                PingRightBell();
              }
              if (Action.equals("BQ") ) {
                TCBQ=true; 
                TCAQ=false;
              }
              if (Action.equals("aq") ) {
              }
              if (Action.equals("bq") ) {
                TCBQ=false; 
              }

              
              
              if (Action.equals("WHR")) {
                // The left bell rings each time this step runs without acceptance. The step is not
                // stepped back, so the next step follows on a later call.
                if (!BBAcceptStatus) {
                  PingLeftBell();
                  WHRWaiting=true;
                }
                trainlist[counter][1]="Waiting for Brittania Bridge Crossing";
                goagain=false;
              }
              
              if (Action.equals("whr") ) {
              }
              
              if (Action.equals("WHRRightAway") || Action.equals("FRRightAway")) {  //requesting right away
                // Mannedflag -1 always allows the request. Mannedflag 0 allows it only once
                // UnManFRTimer2 is non-zero and more than 5 s old; for example, if set at 200, it
                // is allowed after 205. Any other value holds the train.
                if ((Mannedflag==-1) || (Mannedflag==0 && (etime>(UnManFRTimer2+5) && UnManFRTimer2!=0)) )  {
                  if (trainservice[counter][1]==1 || trainservice[counter][1]==2) {
                    // With scripted trains, the right-away also waits for the time in
                    // trainservice[counter][6]. During that wait goagain stays true, so the same
                    // step is retried until gocounter reaches 4.
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      FR_RightAwaySound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for FR Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }
                  if (trainservice[counter][1]==3 || trainservice[counter][1]==4) {
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      WHR_RightAwaySound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for WHR Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }     
                  if (trainservice[counter][1]==5) {
                    if (ScriptedTrains==0 || (ScriptedTrains>0 && etime>=trainservice[counter][6])) {
                      Works_PopSound(trainservice[counter][7]);
                      goagain=false;
                    }
                    else {
                      trainlist[counter][1]="Waiting for Works Right-Away";
                      train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);
                    }
                  }
                } 
                else {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);       
                  goagain=false;
                }
              } 
              
              if (Action.equals("BBoperateUp")) {      //operating the BB   
             
                // The bridge is raised only when accepted, and either BBAcceptPosn is 1 or
                // Mannedflag is 0. It also needs either 51B clear, or 51A clear with override
                // position 1.
                if (BBAcceptStatus && (BBAcceptPosn==1 ||Mannedflag==0) && (Signal_51B || (Signal_51A && BBOverridePosn==1) ) ) {  //passed acceptance check or passed override check
                  BBOperating=-1;
                  BBOperatingChange=true;
                  BBoperatingtimer=etime;
                  WHRWaiting=false;
                  trainlist[counter][1]="On Brittania Bridge Crossing";
                  recorduparrival(counter);
                  trainwaiting[counter]=-1; //clear reminder timer
                } else {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);       
                  trainlist[counter][1]="Waiting for Brittania Bridge Crossing";
                  // The start is recorded and tested in the same pass, so the first reminder still
                  // needs a full Reminderdelay.
                  if (trainwaiting[counter]==-1) {
                    trainwaiting[counter]=etime; //set start timer
                  }
                  if (etime-trainwaiting[counter]>Reminderdelay) {
                    trainwaiting[counter]=-1; //clear reminder timer
                    ReminderPhoneCall(counter);   //set reminder call schedule
                  }
                }
                // Signal_Update is requested whenever the aspect starts with WHR, whether or not
                // the bridge was raised.
                if (Left(Aspect,3).equals("WHR")) {
                  Signal_Update=true;
                }
              } 
              
              if (Action.equals("Token WHR")) {      //requests the WHR token, or ticket 
                if (WHRtokenclicked==false && WHRticketclicked==false) {  //needs either token or ticket
                  goagain=false;
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);  
                  trainlist[counter][1]="Waiting for WHR Token/Ticket";
                } else {
                  // A ticket leaves WHRtokenavailable true, since the token itself stays; taking
                  // the token clears it. Both paths add a 5 s pause.
                  if (WHRticketclicked) {          
                    WHRtokenavailable=true;
                    WHRticketout=true;
                    WHRtokenclicked=false;
                    WHRticketclicked=false;
                    WHRtokentrain=counter; //mark that train
                    train[counter][2]=str(etime+5);  
                  } else {
                    WHRtokenavailable=false;
                    WHRticketout=false;
                    WHRtokenclicked=false;
                    WHRticketclicked=false;
                    WHRtokentrain=counter; //mark that train
                    train[counter][2]=str(etime+5);  
                  }           
                  trainlist[counter][1]="Waiting for WHR Right-Away";
                } 
              }     

      

              if (Action.equals("BBoperateDown")) {      //Lowering the BB
                BBOperating=-1;
                BBOperatingChange=true;
                BBoperatingtimer=etime;
                trainlist[counter][1]="On Brittania Bridge Crossing";
                recorddowndeparture(counter);
                if (Left(Aspect,3).equals("WHR")) {
                  Signal_Update=true;
                }
              } 
              if (Action.equals("Token FR")) {      //requests the FR token
                // FRtokenout, FRtokenavailable and FRtokenclicked must all be true before the
                // token is issued.
                if (FRtokenout==false || FRtokenavailable==false || FRtokenclicked==false) {
                  train[counter][1]=str(parseInt(parseFloat(train[counter][1]))-1);   
                  goagain=false;
                  trainlist[counter][1]="Waiting for PORT-MIN token";
                } else {
                  FRtokenavailable=false;     //the token will be sent out
                  FRtokenclicked=false;
                  FRtokenreturned=false;
                  FRtokentrain=counter; //mark that train
                  train[counter][2]=str(etime+5);
                }
              } 
              if (Action.equals("Tokin FR")) {
                FRtokenout=true;       //an indicator that the token is out
                FRtokenavailable=false;
                FRtokenreturned=true;
                FRtokentrain=0;  //unmark train    
              } 
              if (Action.equals("Tokin WHR")) {
                WHRtokenavailable=false;
                WHRtokenreturn=true;
                WHRticketout=false;
                WHRtokentrain=0;  //unmark train   
              } 

              
              if (Action.equals("TokMin FR")) {      
                Cobclear=true;
                FRtokenavailable=false;
                FRtokenout=false;
                FRtokenreturned=false;
                FRtokentrain=0;  //unmark train   
              } 
              if (Action.equals("TokMin WHR")) {      
                if (WHRticketout) {
                  WHRtokenavailable=true;
                  WHRtokenreturn=false;
                  WHRticketout=false;
                  WHRtokentrain=0;  //unmark train   
                  Engine=-1;
                  // Engine stays -1 unless trains are scripted and the service has an engine
                  // number of 0 or more.
                  if (ScriptedTrains>0 && trainservice[counter][7]>=0) {
                    Engine=trainservice[counter][7];
                  }
                  MessageBoxWithEngine("Message from Control:","Ticket has arrived at Pont Croesor",Engine);
                }
                else {
                  WHRtokenavailable=false;
                  WHRtokenreturn=false;
                  WHRticketout=false;
                  WHRtokentrain=-1;  //unmark train  
                }
                trainlist[counter][1]="Arrived at Pont Croesor";                                                    
              } 

              
              if (Left(Action,1).equals("M")) {     //Messages for Track Plan journey display
                if (Action.equals("Mfp")) {     
                  trainlist[counter][1]="At FR Platform";
                  // Only a train's first message step plays a sound. Mcb, Mfs, Mwh and Mwc clear
                  // firstmove without one.
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 
                if (Action.equals("Mbp")) {     
                  trainlist[counter][1]="Beyond Platform";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 
                if (Action.equals("Mcb")) {     
                  trainlist[counter][1]="On Cob";
                  firstmove[counter]=false;
                }  
                if (Action.equals("Mfs")) {     
                  trainlist[counter][1]="Within PORT-MIN Section";
                  firstmove[counter]=false;
                } 
                // "Myd" also matched the alignengine step above; both run because the checks are
                // separate ifs.
                if (Action.equals("Myd")) {     
                  trainlist[counter][1]="In Port Yard";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }
                } 

                if (Action.equals("Mwt")) {     
                  trainlist[counter][1]="At Water Tower";
                  if (firstmove[counter]==true) {
                    FR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                } 
                if (Action.equals("Mwl")) {     
                  trainlist[counter][1]="In WHR Loop";
                  if (firstmove[counter]==true) {
                    WHR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                }  
                if (Action.equals("Mwp")) {     
                  trainlist[counter][1]="At WHR Platform";
                  if (firstmove[counter]==true) {
                    WHR_PopSound(trainservice[counter][7]);
                    firstmove[counter]=false;
                  }   
                }  
                if (Action.equals("Mwh")) {     
                  trainlist[counter][1]="Within PORT-P.C. Section";
                  firstmove[counter]=false;
                }  
                if (Action.equals("Mwc")) {     
                  trainlist[counter][1]="On Brittania Bridge Crossing";
                  firstmove[counter]=false;
                }
              }   
              
              
              if (Action.equals("Reverse")) {        // Additional reversal required
                // Negating the sign changes which shift and drop rules above apply to this train.
                trainservice[counter][4]=-trainservice[counter][4];
                alignengine(counter);    
              }
              if (Left(Action,4).equals("Vid:")) {        // Change video feed
                CrossingCam=Mid(Action,5,Action.length()-4);
                if (CrossingCam.equals("WHR_Clear")) {
                  // random(9) gives a float below 9, so parseInt yields 0 to 8, and nf pads it to
                  // two digits: WHR_Clear_00 to WHR_Clear_08.
                  CrossingCam = "WHR_Clear_"+ nf(parseInt(random(9)),2);
                }
              }
            } 
          }
        }
      }
    }
  }
}
