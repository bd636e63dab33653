package processing.test.portsim_2_0a;

import android.view.MotionEvent;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.Table;

public class PortSim3_2A extends PApplet {
  float Add_Train_Timer;
  boolean Flag;
  int FromTrain;
  String Message1;
  String Message2;
  int Openings;
  float Pretime;
  int RegRowDn;
  int RegRowUp;
  int RegisterPage;
  boolean SKO;
  int ScriptedTrain;
  int ScriptedTrains;
  int ServiceTrain;
  int ToTrain;
  PImage TrainRegister;
  float clickedx;
  float clickedy;
  int column;
  int counter;
  PFont dialogfont;
  float dispscale;
  float dy;
  float etime;
  boolean flashingticket;
  float flashingtickettimer;
  int lastdownarrival;
  float leftoffset;
  float midX;
  float midY;
  MultiTouch[] mt;
  float pointerscale;
  boolean preFullDay;
  PFont registerfont;
  int row;
  float screenX;
  float screenY;
  String starttime;
  String stringetime;
  float sx;
  float sy;
  float tapX;
  float tapY;
  PFont timerfont;
  float topoffset;
  float touch1X;
  float touch1Y;
  float touch2X;
  float touch2Y;
  PImage trainicon;
  int trainref;
  String weatherstring;
  float mousetime = 0.0f;
  float oldmousetime = 0.0f;
  float zoomX = 0.0f;
  float zoomY = 0.0f;
  boolean firstdrag = true;
  boolean ignoreup = false;
  float zoomscale = 1.0f;
  String touchEvent = "";

  float pointerSize = 0.0f;
  float pointersgap = 0.0f;
  float oldpointersgap = -1.0f;
  int dialogrunning = 0;
  int maxTouchEvents = 5;

  int [] Leverfine;
  int fastforward;
  boolean paused;

  boolean[] preWCtrain;
  boolean[] preWLptrain;
  boolean[] preFAtrain;
  int[][] trainservice;
  String[][] trainlist;
  int[] CountedLever;
  int [] ScriptService;
  int [] ScriptFrom;
  int [] ScriptTo;
  int [] ScriptTime;
  int [] ScriptLink;
  int [] ScriptEngine;
  int [] ScriptTtable;
  int [] ScriptBell;
  boolean[][] ScriptPreStage;
  String[] ScriptRemark;
  String [] ScriptMessage;
  int [] LeverMoves;
  String[] BoxOpenTime;
  String[] BoxCloseTime;
  String[][] UpLineReg;
  String[][] DnLineReg;
  int[] xRegUp;
  int[] xRegDn;
  String [] BellCode;

  public float stodY(float y) {
    // Screen to display: subtract the pan origin, scale, add the offset, then apply the zoom. With
    // screenY 0, dispscale 2, topoffset 10 and zoomscale 1, y 100 gives 210, and dtosY(210) gives
    // back 100.
    dy = ((y-screenY)*dispscale+topoffset)*zoomscale;
    return dy;
  }

  public float dtosX(float x) { // display to screen coordinates (depends upon zoomscale, dispscale and offsets)
    sx = (((x/zoomscale)-leftoffset)/dispscale)+screenX;
    return sx;
  }

  public float dtosY(float y) { // display to screen coordinates (depends upon zoomscale, dispscale and offsets)
    sy = (((y/zoomscale)-topoffset)/dispscale)+screenY;
    return sy;
  }

  public void displayimage(PImage imagename, float imagex, float imagey, float imagescalex, float imagescaley) { // image display routine to ensure correct placement of image related to screen size
    image(imagename, stodX(imagex), stodY(imagey), dispscale*imagescalex*zoomscale, dispscale*imagescaley*zoomscale);
  }

  public void displaytext(String text, float imagex, float imagey, int r, int g, int b, String chosenfont, int size) { // text display routine to ensure correct placement of text related to screen size
    // timer, dialog or register
    fill(r, g, b);
    if (chosenfont.equals("timer")) {
      textFont(timerfont, size*zoomscale);
    }
    if (chosenfont.equals("dialog")) {
      textFont(dialogfont, size*zoomscale);
    }
    if (chosenfont.equals("register")) {
      textFont(registerfont, size*zoomscale);
    }
    text(text, stodX(imagex), stodY(imagey));
  }

  public void displayellipse(float imageX, float imageY, float sizeX, float sizeY) { // ellipse display routine to ensure correct placement of image related to screen size
    // Only the last of fill/noFill and stroke/noStroke takes effect, so the ellipse is a red
    // outline 4 px wide with no fill.
    smooth();
    fill(255);
    noStroke();
    noFill();
    stroke(255, 0, 0);
    strokeWeight(4);
    ellipse(stodX(imageX), stodY(imageY), dispscale*sizeX*zoomscale, dispscale*sizeY*zoomscale);
  } 

  public void displayscreenrectangle(float x1, float x2, float y1, float y2) { // rectangle display routine to ensure correct placement of image related to screen size
    smooth();
    fill(255);
    noStroke();
    noFill();
    stroke(255, 0, 0);
    strokeWeight(4);
    // Width and height come from converting both corners, so zoom and scale apply to the size as
    // well as the position. If x2 is less than x1, the width is negative.
    rect(stodX(x1), stodY(y1), stodX(x2)-stodX(x1), stodY(y2)-stodY(y1));
  }

  public void limitscreenXY() {
    // Clamps the pan origin so the view cannot be scrolled more than 100 screen units beyond the
    // top-left edge, or past the far limits.
    if (screenX < leftoffset/dispscale-100) {
      screenX = leftoffset/dispscale-100;
    }
    if (screenX > leftoffset/dispscale+dispscale*1540) {
      screenX = leftoffset/dispscale+dispscale*1540;
    }
    if (screenY < topoffset/dispscale-100) {
      screenY = topoffset/dispscale-100;
    }
    if (screenY > dispscale*1180) {
      screenY = dispscale*1180;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Handles pinch zoom, drag panning while zoomed, and taps. The event is always passed on to
    // the superclass afterwards.
    int action = event.getActionMasked();
    pointerSize = event.getSize();
    int pointers = event.getPointerCount();

    // Every slot is cleared first so that slots above the current pointer count do not keep an old
    // touched state. mt must hold at least maxTouchEvents entries.
    for (int i = 0; i < maxTouchEvents; i++) { // Set all touched to false
      mt[i].touched = false;
    }
    for (int i = 0; i < maxTouchEvents; i++) {
      if (i < pointers) {
        mt[i].update(event, i);
      } else {
        // Sets touched to false
        mt[i].update();
      }
    }

    // Only the first two pointers are used for a pinch. ignoreup stops the lift that ends a pinch
    // from being taken as a tap.
    if (pointers > 1) {
      println("Number of Pointers: "+str(pointers));
      ignoreup = true;
      // Distance between the first two pointers, divided by pointerscale. For example, gaps of 30
      // and 40 give 50/pointerscale.
      pointersgap = sqrt(abs(mt[0].motionX - mt[1].motionX) * abs(mt[0].motionX - mt[1].motionX) + abs(mt[0].motionY - mt[1].motionY) * abs(mt[0].motionY - mt[1].motionY)) / pointerscale;
      // -1 means no pinch is in progress. The first two-finger event only records the gap and the
      // midpoint, in screen coordinates, as the zoom anchor. The zoom does not change on that
      // event.
      if (oldpointersgap == -1.0f) {
        oldpointersgap = pointersgap;
        midX = dtosX((mt[0].motionX + mt[1].motionX) / 2.0f);
        midY = dtosY((mt[0].motionY + mt[1].motionY) / 2.0f);
      }
      else {
        // A change in gap from 0.4 to 0.5 raises the zoom by 0.5. The zoom is then held between 1
        // and 5.
        zoomscale = zoomscale+(pointersgap-oldpointersgap)*5;
        // limit zoom
        if (zoomscale > 5.0f) {
          zoomscale = 5.0f;
        }
        if (zoomscale < 1.0f) {
          zoomscale = 1.0f;
        }
        // The offset keeps the anchor in place. With midX 200 and zoomscale 2, zoomX is 200.
        zoomX = midX*zoomscale-midX;
        zoomY = midY*zoomscale-midY;
        println("ScreenX "+str(screenX)+"  ScreenY "+str(screenY)+"  dispscale "+str(dispscale)+"  zoomscale "+str(zoomscale)+"  zoomX "+str(zoomX)+"  zoomY "+str(zoomY)+"  midX "+str(midX)+"  midY "+str(midY));
        // Storing the gap means the next event applies only the increment since this one.
        oldpointersgap = pointersgap;
        // check maximum offset
        CheckforZooming();
      }
    } else {
      switch(action) {

      case MotionEvent.ACTION_DOWN:
        touchEvent = "DOWN";
        println("Down");
        // The time of the last accepted tap is moved into oldmousetime, and mousetime is cleared
        // so the next accepted lift stamps it again.
        oldmousetime = mousetime;
        mousetime = 0;
        break;
      case MotionEvent.ACTION_UP:
        // Any single-pointer lift ends a pinch.
        oldpointersgap = -1.0f;
        // oldmousetime is the time of the previous accepted tap. A lift within 300 ms of it is
        // ignored, so taps closer together than that are dropped.
        if (millis() - oldmousetime < 300.0F) {
          // down and up quickly, ignore the up event
          ignoreup = true;
        }
        if (ignoreup==false) { 
          touchEvent = "UP";
          tapX= dtosX(mouseX);
          tapY= dtosY(mouseY);
          oldpointersgap = -1.0f;
          firstdrag = true;
          clickedx = tapX;
          clickedy = tapY;
          clickedmouse(); // called from touch
          if (mousetime==0.0f) {
            mousetime = millis();
          }
        }
        println("Up ("+str(tapX)+","+str(tapY)+") - Ignoreup "+str(ignoreup));
        // Both flags are reset on every lift, so the next gesture starts fresh.
        ignoreup = false;
        firstdrag = true;
        break;
      case MotionEvent.ACTION_MOVE:
        touchEvent = "MOVE";
        // Dragging pans only when zoomed in. At zoomscale 1, moves are ignored.
        if (zoomscale > 1.0f) { 
          if (firstdrag == false) {
            touch2X= dtosX(mouseX);
            touch2Y= dtosY(mouseY);
            // Moves of 25 screen units or less keep touch1 as the anchor, so small moves build up
            // until they pass the threshold. A jump of 80 or more is dropped and the anchor is
            // taken again on the next move.
            if (abs(touch1X-touch2X) > 25.0f | abs(touch1Y-touch2Y) > 25.0f) {
              println("Drag - "+str(touch1X)+" , "+str(touch1Y)+" , "+str(touch2X)+" , "+str(touch2Y)+" , "+str(touch1X-touch2X)+" , "+str(touch1Y-touch2Y));
              // touchX,Y to touchX2,Y2
              if (abs(touch1X-touch2X) < 80.0f & abs(touch1Y-touch2Y) < 80.0f) {
                // next movement diff change touchX,touchY to touchX2,touchY2
                zoomX=zoomX+ (touch1X-touch2X)*zoomscale;
                // The pan is scaled by the zoom. ignoreup stops the lift after a drag from acting
                // as a tap.
                zoomY=zoomY+ (touch1Y-touch2Y)*zoomscale;
                CheckforZooming();
                ignoreup = true;
                firstdrag = true;
                touch1X = touch2X;
                touch1Y = touch2Y;
              } else {
                println("Large Drag Failed "+str(abs(touch1X-touch2X))+" "+str(abs(touch1Y-touch2Y)));
                firstdrag = true;
              }
            }
          } else {
            touch1X= dtosX(mouseX);
            touch1Y= dtosY(mouseY);
            firstdrag = false;
          }
        }
        break;
      default:
        touchEvent = "OTHER (CODE "+action+")";
      }
    }
    return super.dispatchTouchEvent(event);
  }

  public void Init_Scripted_Trains() {
    println("Loading Scripted Trains");
    // Row 0, column 0 holds the train count. Rows 1 to count each fill the arrays at the train
    // number from column 0, not at the row number, so the arrays must be larger than the highest
    // train number. Times are stored as seconds after Pretime and can be negative.
    Table straintemp = loadTable("TrainScripting/FullDayinBox.csv");
    ScriptedTrains = straintemp.getInt(0, 0);
    println("Scripted Trains ="+ScriptedTrains);
    for (int counter = 1; counter < ScriptedTrains+1; counter++) {
      ScriptedTrain = straintemp.getInt(counter, 0);
      ScriptService[ScriptedTrain] = straintemp.getInt(counter, 1);
      ScriptFrom[ScriptedTrain] = straintemp.getInt(counter, 2);
      ScriptTo[ScriptedTrain] = straintemp.getInt(counter, 3);
      ScriptTime[ScriptedTrain] = PApplet.parseInt(ConvertfromHours(straintemp.getString(counter, 4)) - Pretime);
      // Only an 8-character time is accepted. Anything else leaves the timetable time at 0.
      if (straintemp.getString(counter, 5).length() == 8) { // check for incorrect TT timing - just counts the length of the string!
        ScriptTtable[ScriptedTrain] = PApplet.parseInt(ConvertfromHours(straintemp.getString(counter, 5)) - Pretime); // offset by the pre-start time
        // A train scripted before the start but timetabled after it is moved to 1 so it appears at
        // once.
        if (ScriptTime[ScriptedTrain] < 0 && ScriptTtable[ScriptedTrain] > 0) {
          ScriptTime[ScriptedTrain] = 1;
        }
      } else {
        ScriptTtable[ScriptedTrain] = 0;
      }
      ScriptLink[ScriptedTrain] = straintemp.getInt(counter, 6);
      // Only a linked train on an earlier row has its time loaded yet. A link to a train already
      // before the start is dropped so it cannot hold this one back.
      if (ScriptTime[ScriptLink[ScriptedTrain]] < 0) {
        ScriptLink[ScriptedTrain] = 0;
      }
      ScriptEngine[ScriptedTrain] = straintemp.getInt(counter, 7);
      ScriptMessage[ScriptedTrain] = trim(straintemp.getString(counter, 8));
      if (trim(straintemp.getString(counter, 9)).length() > 0) {
        ScriptMessage[ScriptedTrain] = ScriptMessage[ScriptedTrain] + "\n" + trim(straintemp.getString(counter, 9)); // added a 2nd message to send - be sure to split by \n!
      }
      ScriptBell[ScriptedTrain] = straintemp.getInt(counter, 10);
      ScriptRemark[ScriptedTrain] = straintemp.getString(counter, 11);
    }
    ScriptedTrain = 0;
  }

  public void loadPreStage() {
    // The hour of starttime less 8, so "10:30" gives row 2. Hours before 08 give a negative row.
    row = PApplet.parseInt(parseFloat(Left(starttime, 2)))-8; // hours from 08:00 beginning at 0
    if (preFullDay == true) {
      preFAtrain[1] = ScriptPreStage[row][1]; // Pre-stages trains
      preFAtrain[2] = ScriptPreStage[row][2];
      preFAtrain[3] = ScriptPreStage[row][3];
      preWCtrain[1] = ScriptPreStage[row][4];
      preWCtrain[2] = ScriptPreStage[row][5];
      preWCtrain[3] = ScriptPreStage[row][6];
      preWLptrain[1] = ScriptPreStage[row][7];
      preWLptrain[2] = ScriptPreStage[row][8];
      preWLptrain[3] = ScriptPreStage[row][9];
    }
  }

  public float ConvertfromHours(String hours) {
    // "hh:mm:ss" to seconds, so "01:02:03" gives 3723.
    return parseFloat(Left(trim(hours), 2))*3600.0f+parseFloat(Mid(trim(hours), 4, 2))*60.0f+parseFloat(Right(trim(hours), 2));
  }

  public void scripttrains() {
    // ScriptTime above 0 means pending. It is set to 0 once the train is added, so the train fires
    // only once. A negative time never fires.
    if (ScriptedTrains > 0) {
      // Check for trains - from schedule
      for (int ScriptedTrain = 1; ScriptedTrain < ScriptedTrains+1; ScriptedTrain++) {
        if (ScriptTime[ScriptedTrain] > 0 && etime > ScriptTime[ScriptedTrain]) {
          // While the linked train still has a service, this train is retried every 10 seconds of
          // etime.
          if (ScriptLink[ScriptedTrain] > 0 && ScriptService[ScriptLink[ScriptedTrain]] > 0) {
            ScriptTime[ScriptedTrain] = ScriptTime[ScriptedTrain]+10;
          } else {
            // Add_Train takes its inputs from these fields, which are cleared straight afterwards.
            // Flag reports whether it placed the train in slot trainref.
            FromTrain = ScriptFrom[ScriptedTrain]; 
            ToTrain = ScriptTo[ScriptedTrain]; 
            ServiceTrain = ScriptService[ScriptedTrain]; 
            Add_Train(); // only a routine call varaibles above could be local!
            // added for when FROM section is blocked for certain trains (eg. TELE ringing)
            FromTrain = 0;
            ToTrain = 0;
            Add_Train_Timer = 0;
            ServiceTrain = 0;          

            if (Flag == true) { 
              ScriptTime[ScriptedTrain] = 0;
              trainservice[trainref][5] = ScriptedTrain;
              trainservice[trainref][6] = ScriptTtable[ScriptedTrain]; // stored in seconds
              trainservice[trainref][7] = ScriptEngine[ScriptedTrain]; // stored as engine no.
              trainservice[trainref][8] = ScriptBell[ScriptedTrain];
              trainlist[trainref][3] = ScriptRemark[ScriptedTrain];

              if (ScriptMessage[ScriptedTrain].equals("") == false) {
                if (ScriptMessage[ScriptedTrain].indexOf("Ticket") > -1) {
                  flashingticket = true;
                  flashingtickettimer = millis();     
                }
                TelephoneRinging();
                MessageBoxWithEngine("Message from Control:", ScriptMessage[ScriptedTrain], ScriptEngine[ScriptedTrain]);
                // Scripting is held until the dialog is answered.
                fastforward = 1; // halt scripting pending response
              }
            } else {
              // pause for next time if there's a train from/to fouling the place of entry
              ScriptTime[ScriptedTrain] = ScriptTime[ScriptedTrain]+10;
            }
          }
        }
      }
      ScriptedTrain = 0;
    }
  }

  public void displaytrainregister() {
    displayimage(TrainRegister, 20, 20, 1400, 1040);
    textAlign(CENTER, CENTER);
    // Nothing is drawn until the first box opening time is set.
    if (BoxOpenTime[0].length() > 0) {
      displaytext("PORTHMADOG", 170, 65, 10, 10, 10, "register", 12);
      displaytext("PORTHMADOG", 860, 65, 10, 10, 10, "register", 12);
      displaytext("Thursday 20th August", 580, 65, 10, 10, 10, "register", 12);
      displaytext("Thursday 20th August", 1280, 65, 10, 10, 10, "register", 12);
      displaytext("15", 690, 65, 10, 10, 10, "register", 12);
      displaytext("15", 1390, 65, 10, 10, 10, "register", 12);
      displaytext(weatherstring, 1340, 202, 10, 10, 10, "register", 10);
      // Column 12, the remark, is left-aligned. Every other column is centred.
      for (int column = 0; column < 13; column++) {
        if (column == 12) {
          textAlign(LEFT, CENTER);
        } else {
          textAlign(CENTER, CENTER);
        }
        // 41 rows are drawn per page but pages step by 40, so the last row of a page is also the
        // first row of the next. The arrays need at least 41 + 40*RegisterPage rows.
        for (int row = 0; row < 41; row++) {
          displaytext(UpLineReg[row+RegisterPage*40][column], xRegUp[column], row*21+203, 10, 10, 10, "register", 10);
          displaytext(DnLineReg[row+RegisterPage*40][column], xRegDn[column], row*21+203, 10, 10, 10, "register", 10);
        }
      }
    }   
  }

  public void increaseRegRowDn() {
    // The row index stops at 120. Later records overwrite row 120 and mark it full, so the arrays
    // need at least 121 rows.
    if (RegRowDn < 120) {
      RegRowDn++;
    } else {
      DnLineReg[RegRowDn][6] = "Train Register Full";
    }
  }

  public void increaseRegRowUp() {
    if (RegRowUp < 120) {
      RegRowUp++;
    } else {
      UpLineReg[RegRowUp][6] = "Train Register Full";
    }
  }

  public void recordboxopening() {
    UpLineReg[RegRowUp][0] = "5-5-5";
    UpLineReg[RegRowUp][6] = "BOX OPEN @ "+BoxOpenTime[Openings]+"                        A.SIGNALMAN ON DUTY";
    increaseRegRowUp();
    // The first opening also writes the starting note on the down line.
    if (Openings == 0) {
      DnLineReg[RegRowDn][6] = "REMOTE  TO  MIN.;  STAFF  &  TICKET  TO  PCR;  NO  CAUTIONS";
      increaseRegRowDn();
    }
  }

  public void recordboxclosing() {
    UpLineReg[RegRowUp][0] = "7-5-5";
    UpLineReg[RegRowUp][6] = "BOX CLOSED @ "+BoxCloseTime[Openings]+"                      A.SIGNALMAN OFF DUTY";
    increaseRegRowUp();
  } 

  public void recorddownarrival(int train) {   // train is trainslot
    // Only trains with a bell code are recorded, and BellCode is indexed by that code. Codes 1, 2
    // and 5 are marked as terminating or commencing.
    if (trainservice[train][8] > 0) { // only trains with a bell code are recorded
      DnLineReg[RegRowDn][0] = BellCode[trainservice[train][8]];
      DnLineReg[RegRowDn][2] = "RO";
      DnLineReg[RegRowDn][4] = "N/A";
      DnLineReg[RegRowDn][5] = Left(stringetime, 5);
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        DnLineReg[RegRowDn][9] = "--------- Terminates ---------";
      }
      DnLineReg[RegRowDn][12] = trainlist[train][3];
      // This keeps the row written, before the index moves on.
      lastdownarrival = RegRowDn;
      increaseRegRowDn();
    }
  }

  public void recordupdeparture(int train) {   // train is trainslot
    if (trainservice[train][8] > 0) {
      UpLineReg[RegRowUp][0] = BellCode[trainservice[train][8]];
      if (SKO) {
        UpLineReg[RegRowUp][8] = "SKO";
      } else {
        UpLineReg[RegRowUp][8] = "RO";
      }
      UpLineReg[RegRowUp][10] = Left(stringetime, 5);
      UpLineReg[RegRowUp][11] = "N/A";
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        UpLineReg[RegRowUp][3] = "              ------------ Commences ------------";
      }
      UpLineReg[RegRowUp][12] = trainlist[train][3];
      increaseRegRowUp();
    }
  }

  public void recorddowndeparture(int train) {   // train is trainslot
    if (trainservice[train][8] > 0) {           // test for bell code and any actual recordings to make
      DnLineReg[RegRowDn][0] = BellCode[trainservice[train][8]]; // bell code
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        DnLineReg[RegRowDn][3] = "              ------------ Commences ------------";
      }
      DnLineReg[RegRowDn][9] = "STS";
      DnLineReg[RegRowDn][10] = Left(stringetime, 5);
      DnLineReg[RegRowDn][11] = "N/A";
      DnLineReg[RegRowDn][12] = trainlist[train][3];
      increaseRegRowDn();
    }
  }

  public void recorduparrival(int train) {          // train is trainslot
    if (trainservice[train][8] > 0) {               // test for bell code and any actual recordings to make
      UpLineReg[RegRowUp][0] = BellCode[trainservice[train][8]]; // bell code
      UpLineReg[RegRowUp][3] = "STS";
      UpLineReg[RegRowUp][4] = "N/A";
      UpLineReg[RegRowUp][5] = Left(stringetime, 5);
      UpLineReg[RegRowUp][6] = "N/A";  
      if (trainservice[train][8] == 1 || trainservice[train][8] == 2 || trainservice[train][8] == 5) {
        UpLineReg[RegRowUp][9] = "--------- Terminates ---------";
      }
      UpLineReg[RegRowUp][12] = trainlist[train][3];
      increaseRegRowUp();
    }
  }

  public void countlevermoves() {
    for (int counter = 1; counter < 13; counter++) {
      // A lever reaching 30 counts one move, and returning to 0 counts two. CountedLever remembers
      // the last end counted, so a lever resting at either end is not counted again. Index 0 holds
      // the total for levers 1 to 12.
      if ( Leverfine[counter] == 30 && CountedLever[counter] == 0) {
        LeverMoves[counter]++;
        LeverMoves[0] = LeverMoves[1]+LeverMoves[2]+LeverMoves[3]+LeverMoves[4]+LeverMoves[5]+LeverMoves[6]+LeverMoves[7]+LeverMoves[8]+LeverMoves[9]+LeverMoves[10]+LeverMoves[11]+LeverMoves[12];     
        CountedLever[counter] = 30;
      }
      if ( Leverfine[counter] == 0 && CountedLever[counter] == 30) {
        LeverMoves[counter]++;
        LeverMoves[counter]++; // counts as two moves
        LeverMoves[0] = LeverMoves[1]+LeverMoves[2]+LeverMoves[3]+LeverMoves[4]+LeverMoves[5]+LeverMoves[6]+LeverMoves[7]+LeverMoves[8]+LeverMoves[9]+LeverMoves[10]+LeverMoves[11]+LeverMoves[12];     
        CountedLever[counter] = 0;
      }
    }
  }

  public void listlevermoves() {
    for (int counter = 1; counter < 13; counter++) {
    }
  }

  public void MessageBoxWithEngine(String Title, String Message, int Engine) {
    // Control messages use dialog state 6 and all others use 9. Either way the simulation is
    // paused.
    if (Title.equals("Message from Control:")) {
      dialogrunning = 6;
    } else {
      dialogrunning = 9;
    }

    paused = true;
    // An engine number of 0 or more loads Engines/<n>.gif. A negative number leaves the icon to
    // ChooseIcon.
    if (Engine > -1) {
      println("Chosen Engine "+str(Engine));
      trainicon = loadImage("Engines/"+str(Engine)+".gif");
    } else {
      ChooseIcon();
    }
    if (InStr(Message, "/n") > 1) { // split the message into two lines
      Message1 = Left(Message, InStr(Message, "/n")-1);
      if (Message.length() > InStr(Message, "/n")+1) {
        Message2 = Right(Message, Message.length()-(InStr(Message, "/n")+1));
      } else {
        Message2 = "";
      }
    } else {
      Message1 = Message;
      Message2 = "";
    }
  }
}
