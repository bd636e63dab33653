package processing.test.portsim_2_0a;

import apwidgets.APMediaPlayer;

import processing.core.PApplet;

public class PortSim3_2A extends PApplet {

	float clickedx;
	float clickedy;
	boolean ignoreup = false;
	boolean HasSound = false;

  boolean[][] Free;
  boolean[][] Replacedby;
  boolean[] LeverChange;
  float[] levertime;
  float[] leverdelaym;
  int[] LeverPosn;  // 0 = normal , 1 = START  , 2 = MID , 3 = END , 4 = FULL.
  int[] Leverfine;
  int[] Leverdirection;
  boolean[] LeverHandle;
  float[] Approach;
  int[] Points;
  int HeadShuntSwitch;
  boolean TCFD;
  boolean TCWB;
  boolean TCWC;
  int MannedPosn;
  boolean MannedChange;
  int BBAcceptSwitch;
  int BBAcceptPosn;
  boolean BBAcceptChange;
  int BBOperating;
  boolean BBOperatingChange;
  int BBOverridePosn;
  boolean BBAcceptStatus;
  float BBtimer;
  boolean CancelDown;
  float CancelDownTimer;
  //Signal 1
  boolean Signal_1;
  //Signal 2A
  boolean Signal_2A;
  //Signal 2B
  boolean Signal_2B;
  //Signal 4
  boolean Signal_4A;
  boolean Signal_4B;
  //Signal 6
  boolean Signal_6;
  //Signal 7
  boolean Signal_7A;
  boolean Signal_7B;
  //Signal 10
  boolean Signal_10A;
  boolean Signal_10B;
  boolean Signal_10C;
  boolean Signal_10D;
  //Signal 11
  boolean Signal_11;
  //Signal 12
  boolean Signal_12A;
  boolean Signal_12B;
  boolean Signal_12C;
  //Signal 51
  boolean Signal_51A;
  boolean Signal_51B;
  //Signal 52;
  boolean Signal_52;
  //Signal 53;
  boolean Signal_53;
  //Various Roads
  boolean Road2;
  boolean Road3;
  //Various Signals and Indications
  boolean Signal_AS;
  boolean Signal_Banner;
  float UnManFRTimer;
  float UnManFRTimer2;
  boolean Flag;
  APMediaPlayer player;
  int movespeed;
  int UMSignal_1;
  int UMSignal_4;
  int UMSignal_7;
  int UMSignal_10;
  int UMSignal_11;
  int UMSignal_2;
  int UMSignal_6;
  int UMSignal_12;
  float etime;
  int Openings;
  String Switch_1;
  String LeverMoveUnlock;
  String LeverMoveEnd;
  String stringetime;
  String CrossingCam;
  boolean AllSignalsOn;
  int Mannedflag;

  String Aspect;
    
    boolean running;
    String BoxOpenTime[];
    String BoxCloseTime[];

    //Tablet Buttons


public void Pink_Signal2B()
{
  
  // A second tap while this signal's view is shown clears Aspect; otherwise the view matching the
  // current state is chosen.
  if (Aspect.equals("Signal_2B_On")||Aspect.equals("Signal_2B_Off"))
  {
    Aspect="";
  }
  else
  {    
    if (Signal_2B==true)
    {
      Aspect="Signal_2B_Off";
    }
    if (Signal_2B==false)
    {
      Aspect="Signal_2B_On";
    }
  }

  clickedx=0;
  clickedy=0;
  // Clearing the click and setting ignoreup stops the release of this tap being handled as another
  // click.
  ignoreup=true;
}

public void Pink_Signal6()
{

 
  if (Aspect.equals("Signal_6_On")||Aspect.equals("Signal_6_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_6==true)
    {
      Aspect="Signal_6_Off";
    }
    if (Signal_6==false)
    {
      Aspect="Signal_6_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal52()
{

  
  if (Aspect.equals("Signal_52_On")||Aspect.equals("Signal_52_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_52==true)
    {
      Aspect="Signal_52_Off";
    }
    if (Signal_52==false)
    {
      Aspect="Signal_52_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal53()
{

  
  if (Aspect.equals("Signal_53_On")||Aspect.equals("Signal_53_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_53==true)
    {
      Aspect="Signal_53_Off";
    }
    if (Signal_53==false)
    {
      Aspect="Signal_53_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal7()
{

 
  if (Aspect.equals("Signal_7A_On_7B_Off")||Aspect.equals("Signal_7A_On_7B_On")||Aspect.equals("Signal_7A_Off_7B_On"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_7A==true)
    { 
      Aspect="Signal_7A_Off_7B_On";
    }
    // Checks run in order, so if 7A and 7B are both true, 7B's view wins.
    if (Signal_7B==true)
    {
      Aspect="Signal_7A_On_7B_Off";
    }
    if (Signal_7A==false&&Signal_7B==false)
    {
      Aspect="Signal_7A_On_7B_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal10()
{

 
  if (Aspect.equals("Signal_10_On")||Aspect.equals("Signal_10A_Off")||Aspect.equals("Signal_10B_Off")||Aspect.equals("Signal_10C_Off")||Aspect.equals("Signal_10D_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_10A==true)
    {
      Aspect="Signal_10A_Off";
    }
    if (Signal_10B==true)
    {
      Aspect="Signal_10B_Off";
    }
    if (Signal_10C==true)
    {
      Aspect="Signal_10C_Off";
    }
    // A later true signal overrides an earlier one here; 10D wins over 10A to 10C.
    if (Signal_10D==true)
    {
      Aspect="Signal_10D_Off";
    }
    if (Signal_10A==false && Signal_10B==false && Signal_10C==false && Signal_10D==false)
    {
      Aspect="Signal_10_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Headshunt()
{

  if (Aspect.equals("Headshunt_2")||Aspect.equals("Headshunt_3")||Aspect.equals("Headshunt_On"))
  {
    Aspect="";
  }
  else
  {
    if (HeadShuntSwitch==1)
    { 
      Aspect="Headshunt_3";
    }
    if (HeadShuntSwitch==-1)
    {
      Aspect="Headshunt_2";
    }
    if (HeadShuntSwitch==0)
    {
      Aspect="Headshunt_On";
    }
  } 

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal51()
{

  
  if (Aspect.equals("Signal_51_On")||Aspect.equals("Signal_51A_Off")||Aspect.equals("Signal_51B_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_51A==true)
    {
      Aspect="Signal_51A_Off";
    }
    if (Signal_51B==true)
    {
      Aspect="Signal_51B_Off";
    }
    if (Signal_51A==false && Signal_51B==false)
    {
      Aspect="Signal_51_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal4()
{

  
  if (Aspect.equals("Signal_4_On")||Aspect.equals("Signal_4A_Off")||Aspect.equals("Signal_4B_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_4A==true)
    {
      Aspect="Signal_4A_Off";
    }
    if (Signal_4B==true)
    {
      Aspect="Signal_4B_Off";
    }
    if (Signal_4A==false && Signal_4B==false)
    {
      Aspect="Signal_4_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal1()
{


  if (Aspect.equals("Signal_1_On_2A_Off")||Aspect.equals("Signal_1_On_2A_On")||Aspect.equals("Signal_1_Off_2A_On"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_1==true)
    {
      Aspect="Signal_1_Off_2A_On";
    }
    if (Signal_2A==true)
    {
      Aspect="Signal_1_On_2A_Off";
    }
    if (Signal_1==false && Signal_2A==false)
    {
      Aspect="Signal_1_On_2A_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal12()
{
  
  // Signal_11 shares this view set with signal 12.
  if (Aspect.equals("Signal_12_On")||Aspect.equals("Signal_12A_Off")||Aspect.equals("Signal_12B_Off")||Aspect.equals("Signal_12C_Off")||Aspect.equals("Signal_11_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_12A==true)
    {
      Aspect="Signal_12A_Off";
    }
    if (Signal_12B==true)
    {
      Aspect="Signal_12B_Off";
    }
    if (Signal_12C==true)
    {
      Aspect="Signal_12C_Off";
    }
    if (Signal_11==true)
    {
      Aspect="Signal_11_Off";
    }
    if (Signal_12A==false && Signal_12B==false && Signal_12C==false && Signal_11==false)
    {
      Aspect="Signal_12_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_SignalAS()
{
  
  if (Aspect.equals("AdvanceStarter_On")||Aspect.equals("AdvanceStarter_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_AS==true)
    {
      Aspect="AdvanceStarter_Off";
    }
    if (Signal_AS==false)
    {
      Aspect="AdvanceStarter_On";
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

public void Pink_Signal_Banner()
{
  if (Aspect.equals("Signal_Banner_On")||Aspect.equals("Signal_Banner_Off"))
  {
    Aspect="";
  }
  else
  {
    if (Signal_Banner==true)
    {
      Aspect="Signal_Banner_Off";
    }
    if (Signal_Banner==false)
    {
      Aspect="Signal_Banner_On";
    }
  }
}

public void Pink_Crossing()
{

  if (Aspect.equals("Crossing"))
  {
    Aspect="";
  }
  else
  {
    Aspect="Crossing";
    if (Left(CrossingCam,9).equals("WHR_Clear")||CrossingCam.equals("WHR_In_18")||CrossingCam.equals("WHR_Out_14"))
    {
      // random(9) gives [0,9), truncated to 0..8 and padded to two digits, e.g. "WHR_Clear_07".
      CrossingCam="WHR_Clear_"+nf(PApplet.parseInt(random(9)),2);
    }
  }

  clickedx=0;
  clickedy=0;
  ignoreup=true;
}

/**
 * Counts above the length are clamped; a negative count throws.
 */
public String Left(String targetstring, int leftvalue) {
  return targetstring.substring(0, leftvalue > targetstring.length() ? targetstring.length() : leftvalue);
}

public String Right(String targetstring, int rightvalue) {
  int i = rightvalue > targetstring.length() ? targetstring.length() : rightvalue;
  return targetstring.substring(targetstring.length()-i); 
}

/**
 * 1-based, like Left and Right: Mid("ABCDE",2,3) is "BCD". The length is clamped, so
 * Mid("ABCDE",4,5) is "DE".
 */
public String Mid(String targetstring, int leftvalue, int lenvalue) {
  if (leftvalue < 1)
    leftvalue = 1;
  return  targetstring.substring(leftvalue-1, ((lenvalue+leftvalue-1 > targetstring.length()) ?  targetstring.length()-leftvalue+1 : lenvalue)+leftvalue-1);
}

/**
 * Returns the 1-based position, e.g. InStr("abc","c") is 3. It returns 0 when not found, when
 * either string is null, or when the second string is longer.
 */
public int InStr(String targetstring1, String targetstring2)
{
  int position=0;
  if (  (!( targetstring2==null || targetstring1==null) ) && (!(targetstring2.length()>targetstring1.length())) ) {
    position=targetstring1.indexOf(targetstring2) + 1;
  }
  return position;
}

/**
 * Strips trailing and then leading zeros: "01.50" becomes "1.5", and "0" becomes "".
 */
public String trimzeros(String Astring){
  
  while (Right(Astring,1).equals("0")){
   Astring=Left(Astring,Astring.length()-1); 
  }
  while (Left(Astring,1).equals("0")){
   Astring=Right(Astring,Astring.length()-1); 
  }
  return Astring;
}

public String Replace(String largestring, String findstring, String repstring)
{
  String tempstring;

  // Each pass replaces the first occurrence and scans again from the start.
  while (InStr(largestring, findstring)>0)
  {
    if (InStr(largestring, findstring)==1) {
      tempstring=repstring+Right(largestring, largestring.length()-findstring.length());
    }
    else
    {
      tempstring=Left(largestring, InStr(largestring, findstring)-1) + repstring;

      if (largestring.length() > tempstring.length()-(findstring.length()-repstring.length())) {
        tempstring=tempstring+Right(largestring, largestring.length() - tempstring.length()-(findstring.length()-repstring.length()));
      }
    }
    largestring=tempstring;
  }

  return largestring;
}

    public void HeadshuntPosnLeft()
    { 
        if (running) { moveHeadshunt(-1); } 
    }
    
    public void HeadshuntPosnRight()
    { 
        if (running) { moveHeadshunt(1); } 
    }
    
    public void moveHeadshunt(int direction){
        boolean HeadshuntChange=false;
        if (direction!=0){
            if (direction<0){
                // HeadShuntSwitch stays within -1..1, and sound plays only when it actually moves.
                if (HeadShuntSwitch > -1){ 
                    HeadShuntSwitch--; 
                HeadshuntChange=true;}
            } else {
                if (HeadShuntSwitch < 1){ HeadShuntSwitch++; 
                HeadshuntChange=true;}
            }
        }
        if (HeadshuntChange){
            if (HasSound) {player.setMediaFile(Switch_1);player.start();} 
            // Roads follow the headshunt only while Mannedflag is -1: -1 sets Road2, 1 sets Road3,
            // 0 clears both.
            if (HeadShuntSwitch==-1&&Mannedflag==-1){Road2=true;Road3=false;}
            if (HeadShuntSwitch==1&&Mannedflag==-1){Road3=true;Road2=false;}
            if (HeadShuntSwitch==0&&Mannedflag==-1){Road2=false;Road3=false;}
        
        }
    }
    public void MannedPosnLeft(){ 
        if (running){ moveManned(-1);} 
    }
    
    public void MannedPosnRight()
    { 
        if (running) {moveManned(1);} 
    }
    

    /**
     * Flips only between 1 and -1; any other starting value stays as it is.
     */
    public void BBOverrideSwitch(int direction){
        if (direction!=0){
            if (direction<0){
               if (BBOverridePosn==1){BBOverridePosn=-1;              
                if (HasSound) {player.setMediaFile(Switch_1);player.start();}
               }
            } else {
              if (BBOverridePosn==-1){BBOverridePosn=1;
                if (HasSound) {player.setMediaFile(Switch_1);player.start();}
              }
            }
        }
    }
    
    
    public void moveManned(int direction){
       MannedChange=false;
        if (direction!=0){
            if (direction<0){
                if (MannedPosn > -1){ 
                    MannedPosn--; 
                    MannedChange=true;
                }
            } else {
                if (MannedPosn < 1){ MannedPosn++; 
                    MannedChange=true;
                }
            }
        }
        // Any real change of the manned switch resets every UMSignal_ value to 1 before the open
        // or close rules are applied.
        if (MannedChange){
                    UMSignal_1=1;
                    UMSignal_4=1;
                    UMSignal_7=1;
                    UMSignal_10=1;
                    UMSignal_11=1;
                    UMSignal_2=1;
                    UMSignal_6=1;
                    UMSignal_12=1;
            if (HasSound) {player.setMediaFile(Switch_1);player.start();}
            
            // The box closes only when points 9 are set to either side and every lever except 9 is
            // normal.
            if (MannedPosn==-1&&(Points[9]==1||Points[9]==-1)&&LeverPosn[1]==0&&LeverPosn[2]==0&&LeverPosn[3]==0&&LeverPosn[4]==0&&LeverPosn[5]==0&&LeverPosn[6]==0&&LeverPosn[7]==0&&LeverPosn[8]==0&&LeverPosn[10]==0&&LeverPosn[11]==0&&LeverPosn[12]==0)
                { 
                    AllSignalsOn=false; 
                    UpdateAllSignals(); 
                    Mannedflag=0;
                    resetReplacedby();
                    if (BoxCloseTime[Openings].equals("")) {BoxCloseTime[Openings]=Left(stringetime,5); recordboxclosing(); println("Box Closed "+BoxCloseTime[Openings]);}
                }
                
            if (MannedPosn==1){
             Flag=true;
             // The box may open only if each of levers 1, 4, 7, 10 and 11 is normal, or has its
             // signal on and Replacedby[n][2] set.
             if (LeverPosn[1]!=0&&(Signal_1||Replacedby[1][2]==false))    {Flag=false;}
             if (LeverPosn[4]!=0&&(Signal_4A||Signal_4B||Replacedby[4][2]==false))  {Flag=false;}  
             if (LeverPosn[7]!=0&&(Signal_7A||Signal_7B||Replacedby[7][2]==false))  {Flag=false;}  
             if (LeverPosn[10]!=0&&(Signal_10A||Signal_10B||Signal_10C||Signal_10D||Replacedby[10][2]==false)){Flag=false;}  
             if (LeverPosn[11]!=0&&(Signal_11||Replacedby[11][2]==false))  {Flag=false;}
             
                if (Flag){
                    AllSignalsOn=false; 
                    UpdateAllSignals(); 
                    UnManFRTimer=0; 
                    UnManFRTimer2=0; 
                    Mannedflag=-1;
                    resetReplacedby();
                    // Each slot is recorded once, while it is still empty. Openings stops at 80,
                    // so BoxOpenTime and BoxCloseTime need at least 81 entries.
                    if (BoxOpenTime[Openings].equals("")) {BoxOpenTime[Openings]=Left(stringetime,5); println("Box Open "+BoxOpenTime[Openings]);recordboxopening(); if (Openings<80){Openings++;}}
                }
            }
             if (MannedPosn==0){
               AllSignalsOn=true; 
               UpdateAllSignals();
               Mannedflag=1;
            }
        }
    }
    
    public void BBAcceptSwitch(int direction){
        if (direction!=0){
            if (direction<0){
                if (BBAcceptPosn == 1){ 
                    BBAcceptPosn = -1; 
                    BBAcceptStatus=false;
                   BBAcceptChange=true;
                   if (HasSound) {player.setMediaFile(Switch_1);player.start();}
                   // The acceptance timer runs only while Mannedflag is -1. A BBtimer of 0 means
                   // no timer is running.
                   if (Mannedflag==-1){BBtimer=etime;}
                }
            } else {
               if (BBAcceptPosn == -1){
                    Flag=false;
                    // Acceptance needs lever 9 or 10 normal, levers 5 and 8 normal, TCWB and TCWC
                    // clear, and TCFD clear unless lever 9 is normal.
                    if ((LeverPosn[9]==0||LeverPosn[10]==0)&&LeverPosn[5]==0&&LeverPosn[8]==0){
                        if (TCWB==false&&TCWC==false&&(LeverPosn[9]==0||TCFD==false))            //Apply Conditions
                            Flag=true;
                    }
                    if (Signal_10C==true){                                              //Signal Conditional Overrides
                        Flag=false;
                    }
                // The override comes after the Signal_10C check, so it grants acceptance even when
                // 10C is off.
                if (BBOverridePosn==1){Flag=true; }                                     //Override Conditional Override
                if (Flag){                                                              //AcceptOK
                    BBAcceptStatus=true;
                    BBtimer=0.0F;
                } else {
                BBAcceptStatus=false;
                }
                BBAcceptPosn = 1;
               // BBAcceptChange is raised whether acceptance was granted or refused.
               if (HasSound) {player.setMediaFile(Switch_1);player.start();} BBAcceptChange=true;
                }
            }
        }
    }
    
    public void UpdateAllSignals(){
        if (Signal_AS) {AdvanceStarter();}
        // 160 units of etime after the switch went back, a refused acceptance still at -1 raises a
        // change and stops the timer.
        if ((BBtimer>0)&&(etime-BBtimer)>160.0F)
        {
            if (BBAcceptStatus==false&&BBAcceptPosn==-1){                      
               BBAcceptStatus=false;                               
               BBAcceptChange=true;
               BBtimer=0.0F;
           } 
        }
}
    
    public void BBCancel()
    {
        if (HasSound) {player.setMediaFile(Switch_1);player.start();}
        BBOperating=0;
        BBOperatingChange=true;
        CancelDown=true;
        CancelDownTimer=etime;
    }
    @Override
    public void delay(int delay){
        int time = millis();
        while (millis() - time <= delay);
    }
    
    public void movelevers(){
        
        movespeed=2;
        // Levers are indexed 1 to 12, so every per-lever array needs at least 13 entries; entry 0
        // is never touched.
        for (int lever=1;lever<13;lever++){
         if (Leverdirection[lever]!=0){
          if (Leverdirection[lever]==1){
            moveleverdown(lever);
          }
          if (Leverdirection[lever]==-1){
            moveleverup(lever);

          }
        }
      }
    }
    
    /**
     * Advances one lever towards full (LeverPosn 4) by movespeed steps of Leverfine. At Leverfine
     * 6 it pauses 250 ms. If the lever is then neither free nor already at MID/END, it stops at
     * START (1) instead of going on. Leverfine must stay even, because the stages below test exact
     * values 6, 10, 24, 28 and 30.
     */
    public void moveleverdown(int lever){
        // leverdelaym is 0 when no pause has happened, a millis() deadline while pausing, and -1
        // once the pause is over. A negative value lets stepping resume without starting the pause
        // again.
        if (leverdelaym[lever]<=0) {  Leverfine[lever]=Leverfine[lever]+movespeed;
        } else {
           if (millis()>leverdelaym[lever]){leverdelaym[lever]=-1;
               if (((Free[lever][1]||Free[lever][2]||LeverPosn[lever]==3||LeverPosn[lever]==2))==false){
                 Leverdirection[lever]=0; 
                 LeverHandle[lever]=false;
                 if (HasSound) {player.setMediaFile(LeverMoveEnd);player.start();}
                 LeverPosn[lever]=1;
                 levertime[lever]=etime;
                 LeverChange[lever]=true;  

               }
           }
        } 
        if (Leverdirection[lever]==1){
          // Checking for 0 means the 250 ms pause starts only once per pull, e.g. at 6 the
          // deadline becomes millis()+250.
          if (Leverfine[lever]==6 && leverdelaym[lever]==0){
           leverdelaym[lever]=millis()+250;
           if (Free[lever][1]||Free[lever][2]||LeverPosn[lever]==3||LeverPosn[lever]==2){
               if (HasSound) {player.setMediaFile(LeverMoveUnlock);player.start();}
              
           }
           
           
          }
          if (Leverfine[lever]==10){
            LeverPosn[lever]=2;
            // Clearing the pause marker at MID lets a later pull through Leverfine 6 pause again.
            leverdelaym[lever]=0;
          }
          if (Leverfine[lever]==24){
            LeverPosn[lever]=3;
          }
          if (Leverfine[lever]==28){
            if (HasSound) {player.setMediaFile(LeverMoveEnd);player.start();}
            
          }
          // Fully over: the lever stops, its handle is released and the time of the change is kept
          // for later checks.
          if (Leverfine[lever]==30){
            countlevermoves();
            LeverPosn[lever]=4;
            Approach[lever]=-1;
            LeverChange[lever]=true;
            levertime[lever]=etime;
            Leverdirection[lever]=0;
            LeverHandle[lever]=false;
            leverdelaym[lever]=0;
          }
        
        }
    } 
}
