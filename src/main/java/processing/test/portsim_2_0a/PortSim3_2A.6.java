package processing.test.portsim_2_0a;

import processing.core.PApplet;

/**
 * Processing sketch holding the lever frame and signal state. Indexes 1 to 12 of LeverPosn, Free,
 * Replacedby, LeverChange, levertime, Approach and ApproachTimer are lever numbers, and index 0 of
 * the per-lever arrays is never read here.
 */
public class PortSim3_2A extends PApplet {
  boolean BBAcceptStatus;
  int BBOperating;
  boolean BBOperatingChange;
  float BBtimer;
  int Mannedflag;
  boolean Signal_1;
  boolean Signal_10A;
  boolean Signal_10B;
  boolean Signal_10C;
  boolean Signal_10D;
  boolean Signal_11;
  boolean Signal_12A;
  boolean Signal_12B;
  boolean Signal_12C;
  boolean Signal_2A;
  boolean Signal_2B;
  boolean Signal_4A;
  boolean Signal_4B;
  boolean Signal_53;
  boolean Signal_6;
  boolean Signal_7A;
  boolean Signal_7B;
  boolean Signal_AS;
  boolean Signal_Banner;
  boolean TCAQ;
  boolean TCBQ;
  boolean TCFA;
  boolean TCFB;
  boolean TCFC;
  boolean TCFD;
  boolean TCFE;
  boolean TCWB;
  boolean TCWC;
  float UnManFRTimer;
  float UnManFRTimer2;
  float UnManWHRTimer;
  boolean WHRWaiting;
  float etime;
  boolean [][] Free;
  boolean [][] Replacedby;
  boolean [] LeverChange;
  float [] levertime;
  int [] LeverPosn;
  float [] Approach;
  float [] ApproachTimer;
  int [] Points;
  int fastforward;

  boolean SpoonersOpen;
  
  
  /**
   * Called once per pass. With Mannedflag -1 it works out which lever movements are free and
   * replaces signals behind trains. Any other value runs the unmanned sequences, which set
   * Signal_* directly and never touch Free. Free needs at least 13 by 3 entries and Replacedby at
   * least 13 by 5.
   */
  public void Frees ()
  {
    // Check Free status
    
    if (Mannedflag == -1)   // Manned mode
    {
      // Clear out all free flags
      for ( int i=1;i<13     ;i++)
      {
        // Every free flag starts false each pass. Any lever or route not set true below stays
        // locked.
        Free[i][1]=false;
        Free[i][2]=false;
      } 
      
      // LeverPosn takes the values 0, 1, 2 and 4 in these tests. At 1, lever 1 matches neither
      // branch and stays locked from the clear-out.
      if (LeverPosn[1]==0)
      {
        if (Mannedflag==-1 && Points[3]==1 && Points[9]==1 && !TCFC &&  !TCFB && Signal_7B && Signal_AS )
          { Free[1][1]=true;} else { Free[1][1]=false;}
      } else if (LeverPosn[1] > 1)
      {
          // This reads Replacedby[1][2] as left by the previous pass, because the replacement
          // section runs after the free calculation.
          if (Mannedflag==-1 && Replacedby[1][2])
            { Free[1][1]=true;} else { Free[1][1]=false;}
      }
 
            
      if (LeverPosn[2]==0)
      {
        // One lever, two routes: column 1 is the route with Points[3] at 1 and column 2 the route
        // with Points[3] at -1.
        if (Mannedflag==-1 &&  Points[3]==1 && !TCFB  && (Points[9]==-1  || !TCFD || TCFC ) && !Signal_7B )
          { Free[2][1]=true;} else { Free[2][1]=false;}
        if (Mannedflag==-1 &&  Points[3]==-1 && !TCFB && (Points[9]==-1 || !TCFD || TCFC )  && !Signal_7B  )
          { Free[2][2]=true;} else { Free[2][2]=false;}
      } else if (Mannedflag==-1 && Replacedby[2][2])
      {
        // If Points[3] is neither 1 nor -1, both routes stay locked.
        if (Points[3]==1)
          { Free[2][1]=true;} 
        else if (Points[3]==-1)
            { Free[2][2]=true;}
      } else 
      {
        Free[2][1]=false;
        Free[2][2]=false;
      }
      
      // Both branches test the same thing, so lever 3 follows only TCFB whatever its position.
      if (LeverPosn[3]==0)
      {
        if (Mannedflag==-1 && !TCFB)
          { Free[3][1]=true;} else { Free[3][1]=false;}
      } else
      {
        if (Mannedflag==-1 && !TCFB  )
        { Free[3][1]=true;} else { Free[3][1]=false;}
      }
      
      if (LeverPosn[4] ==0)
      {
        if (Mannedflag==-1 && Points[3]==-1 && ( !TCFB || (TCFB && TCFC )) )
         { Free[4][1]=true;} else { Free[4][1]=false;}
        if (Mannedflag==-1 && Points[3]==1  &&  !TCFB)
          { Free[4][2]=true;} else { Free[4][2]=false;}
      } else if (Mannedflag==-1 && Replacedby[4][2])
      {
        if (Points[3]==-1 )
          { Free[4][1]=true;} 
        else if (Points[3]==1)
            { Free[4][2]=true;}
      } else 
      {
        Free[4][1]=false;
        Free[4][2]=false;
      }
  
      
      if (LeverPosn[5]==0)   //  BB accept signal
      {
        // BBtimer must be exactly 0, so any running timer value locks the lever.
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0)
          { Free[5][1]=true;} else { Free[5][1]=false;}  
      } else  //Sig 53 release
      {
     
        if (Mannedflag==-1 && Points[50]==1 && !Signal_53 && !SpoonersOpen)
          { Free[5][1]=true;} else { Free[5][1]=false;}
      }
      
      if (LeverPosn[6]==0)
      {
        if (Mannedflag==-1 && Points[8]==-1 && Points[9]==-1 && !TCFD && !TCFE)
          { Free[6][1]=true;} else {Free[6][1]=false;}
      } else
      {
        if (Mannedflag==-1 && Replacedby[6][2])
          {Free[6][1]= true;} else {Free[6][1]=false;}
      }
      
      if (LeverPosn[7]==0)
      {
        if (Mannedflag==-1 && Points[8]==1   && Points[9]==-1 && !TCFD && !TCFE )
          {Free[7][1] = true;} else {Free[7][1] = false;}
        if (Mannedflag==-1 && Points[9]==1  && !TCFD&& !TCFE )
          {Free[7][2] = true;} else {Free[7][2] = false;}
      } else if (LeverPosn[7] > 1)
      {
        if (Mannedflag==-1 && Replacedby[7][2])
        {
          if (Points[9]==-1)
          {Free[7][1] = true;} else if (Points[9]==1) {Free[7][2] = true;}
        } else
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }          
      }
      
      if (LeverPosn[8]==0)
      {
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0 && !TCFD && Points[9]==-1)
          {Free[8][1] = true;} else {Free[8][1] = false;}
      } else 
      {
        if (Mannedflag==-1 && !BBAcceptStatus && BBtimer==0 && !TCFD && Points[9]==-1)
          {Free[8][1] = true;} else {Free[8][1] = false;}
      }
      
      if (LeverPosn[9]==0)
      {
        if (Mannedflag==-1 && !TCFD  )
          {Free[9][1] = true;} else {Free[9][1] = false;}
      }  else
      {
        if (Mannedflag==-1 && !TCFD  )
        {Free[9][1] = true;} else {Free[9][1] = false;}
      }         
 
 
      if (LeverPosn[10] == 0)
      {
        // Starts locked, and then any one of the four route conditions below is enough to free it.
        Free[10][1] = false;
        if (Mannedflag==-1 && Points[9]==1 && ((!TCFD && !TCFC) ||(TCFE && TCFD&& TCFC) )  && Signal_4A)
          {Free[10][1] = true;}
        if (Mannedflag==-1 && Points[9]==1 && ((!TCFD && !TCFC) ||(TCFE && TCFD && TCFC)  ) && Signal_4B   )
          {Free[10][1] = true;}
        // Only this route condition also depends on lever 5 being normal.
        if (Mannedflag==-1 && LeverPosn[5]==0 &&  Points[8]==1 && Points[9]==-1 && !TCFD && !BBAcceptStatus &&  BBtimer==0 )
        {Free[10][1] = true;}
        if (Mannedflag==-1 && Points[8]==-1 && Points[9]==-1 && !TCFD && !BBAcceptStatus &&  BBtimer==0 )
        {Free[10][1] = true;}
      } else if (Mannedflag==-1 && Replacedby[10][2])
      {
        Free[10][1] = true;
      } else {Free[10][1]=false;}

      if (LeverPosn[11]==0)
      {
        if (Mannedflag==-1 && !TCFD && !TCFE)
         {Free[11][1] = true;} else {Free[11][1] = false;}
      } else  if (Mannedflag==-1 && Replacedby[11][2])
      {
        Free[11][1] = true;
      } else {Free[11][1]=false;}


      if (LeverPosn[12]==0)
      {
        Free[12][1]=false;
        if (Mannedflag==-1 && !TCFE && Signal_10A )
          {Free[12][1] = true;}
        if (Mannedflag==-1 && !TCFE && !TCFA && Signal_10B )
          {Free[12][1] = true;}
        if (Mannedflag==-1 && !TCFE && !TCWB && !TCWC && Signal_10C)
          {Free[12][1] = true;}
      } else  if (Mannedflag==-1 && Replacedby[12][2])
      {
        Free[12][1] = true;
      } else {Free[12][1]=false;}

      // CHeck Reversers
      if ((LeverPosn[2]!= 0)||(LeverPosn[3]!=0)||(LeverPosn[4]!=0)||(LeverPosn[9]!=0)||(LeverPosn[10]!=0)||(LeverPosn[11]!=0)||(LeverPosn[12]!=0))
        Free[1][1] = false;
      if (LeverPosn[1] != 0)
      {
        Free[2][1] = false;
        Free[2][2] = false;
      }
      if (LeverPosn[1]!=0 ||LeverPosn[2]!=0 || LeverPosn[4]!=0 )
        Free[3][1] = false;
      if (LeverPosn[1]!=0 )
      {
        Free[4][1] = false;
        Free[4][2] = false;
      }
      // Lever 6 needs LeverPosn[8] to be exactly 4, not merely off 0.
      if ((LeverPosn[8] != 4)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0))
        Free[6][1]= false;
      if ((LeverPosn[8] != 0)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
      {
        Free[7][1]= false;
        Free[7][2]= false;
      }
      // Lever 8 needs LeverPosn[9] to be exactly 4.
      if ((LeverPosn[6] != 0)||(LeverPosn[7] != 0)|| (LeverPosn[9] != 4)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
        Free[8][1] = false;

      if ((LeverPosn[1] != 0)||(LeverPosn[7] != 0)|| (LeverPosn[8] != 0)||(LeverPosn[10] != 0)|| (LeverPosn[11] != 0)||(LeverPosn[12] != 0))
        Free[9][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[6] != 0)|| (LeverPosn[7] != 0))
        Free[10][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[6] != 0)|| (LeverPosn[7] != 0)|| (LeverPosn[12] != 0))
        Free[11][1]= false;
      if ((LeverPosn[1] != 0)|| (LeverPosn[7] != 0)|| (LeverPosn[8] != 0)|| (LeverPosn[11] != 0))
        Free[12][1]= false;
      //  Conflicts
      if (LeverPosn[1] > 0)
      {
        // 1 Conflicts
        if (LeverPosn[2]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[3]<2)
          Free[3][1] = false;
        if (LeverPosn[4]<2)
        {
          Free[4][1] = false;
          Free[4][2] = false;
        }
        if (LeverPosn[9]<2)
          Free[9][1] = false;
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
         if (LeverPosn[12]<2)
          Free[12][1] = false;
      }
      if (LeverPosn[2] > 0)
      {
        if (LeverPosn[1] < 2)
          Free[1][1] = false;
        if (LeverPosn[3]<2 && LeverPosn[4]<2)
        {
          Free[4][1] = false;
          Free[4][2] = false;
        }
        if (LeverPosn[9]<2 && LeverPosn[10]<2)
        Free[10][1] = false;
        if (LeverPosn[9]<2 && LeverPosn[12]<2)
        Free[12][1] = false;
      // Lever 3 is locked outright whenever lever 2 is off normal, whatever the other levers are.
      Free[3][1] = false;
      }
      if (LeverPosn[3] > 0) 
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
      }
      if (LeverPosn[4] >0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[3]<2 && LeverPosn[2]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        Free[3][1] = false;
      }
      
      if (LeverPosn[5] >0)
      {
        if (LeverPosn[10]<2 && LeverPosn[8]<2 && LeverPosn[9] == 4)
          Free[10][1] = false;
        if (LeverPosn[12]<2 && LeverPosn[9] == 4)
          Free[12][1] = false;
      }
      // This runs even with lever 6 at 0, so lever 6 normal together with lever 8 below 2 keeps
      // lever 6 itself locked.
      if ( LeverPosn[6]<2)
      {
        if (LeverPosn[8]<2) 
          Free[6][1] = false;
      } else
      {
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
      }
      
      if (LeverPosn[7] > 0)
      {
        if (LeverPosn[8]<2)
          Free[8][1] = false;
        if (LeverPosn[10]<2)
          Free[10][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
        if (LeverPosn[12]<2)
          Free[12][1] = false;
        Free[9][1] = false;
      }
      // The same pattern as lever 6. Below 2 it locks itself on lever 9, and at 2 or above it
      // locks levers 7 and 12.
      if (LeverPosn[8] < 2)
      {
        if (LeverPosn[9]<2)
          Free[8][1] = false;
      } else
      {
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[12]<2)
          Free[12][1] = false;
      }
      if (LeverPosn[9] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
      }
      if (LeverPosn[10] > 0 )
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[2]<2 && LeverPosn[9]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[5]<2 && LeverPosn[8]<2 && LeverPosn[9] == 4)
          Free[5][1] = false;
        if (LeverPosn[6]<2)
          Free[6][1] = false;
        if (LeverPosn[7]<2)
        {     
          Free[7][1] = false;
          Free[7][2] = false;
        }
        Free[8][1] = false;
        Free[9][1] = false;
      }
      if (LeverPosn[11] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[6]<2)
          Free[6][1] = false;
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[12]<2)
          Free[12][1] = false;
        Free[8][1] = false;
        Free[9][1] = false;
      }
      if (LeverPosn[12] > 0)
      {
        if (LeverPosn[1]<2)
          Free[1][1] = false;
        if (LeverPosn[2]<2 && LeverPosn[9]<2)
        {
          Free[2][1] = false;
          Free[2][2] = false;
        }
        if (LeverPosn[5]<2 && LeverPosn[9] == 4)    //accp sig
          Free[5][1] = false;
        if (LeverPosn[7]<2)
        {
          Free[7][1] = false;
          Free[7][2] = false;
        }
        if (LeverPosn[8]<2)
          Free[8][1] = false;
        if (LeverPosn[11]<2)
          Free[11][1] = false;
         Free[9][1] = false;
      }

      // Replace signals as trains pass them
      if (Signal_1 )                     
      {
        // Approach timeout example: Approach[1]=100 and ApproachTimer[1]=30 trigger once etime
        // passes 130. An Approach of 0 disables the timeout.
        if (TCFB || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] ))
          { Replacedby[1][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[1][3]=true;}
        // This is true as soon as either circuit is unoccupied, so the signal counts as passed
        // once the train leaves one of them.
        if (Replacedby[1][1] && (!TCFA || !TCFB))
        {
          Replacedby[1][0]=true;
          LeverChange[1]=true;
          levertime[1]=etime;
        }
      } 
      else if (LeverPosn[1]>1) 
      {
          // The signal is already off but the lever is still reversed, so replacement carries on
          // from the flags set while it was showing.
          if (Replacedby[1][1] && (!TCFA || !TCFB))
          {
            Replacedby[1][0]=true;
            LeverChange[1]=true;  
            levertime[1]=etime;
          }  
       if (TCFB && TCFC)
          { Replacedby[1][3]=true;}
       // The approach timeout alone satisfies both halves, so column 2 can be set without any
       // train passing.
       if ((Replacedby[1][0] || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] )) &&
              (Replacedby[1][3] || (LeverPosn[1]==2 && Approach[1]>0 && etime>Approach[1]+ApproachTimer[1] )) )
          {
            Replacedby[1][2]=true;
            LeverChange[1]=true;
            levertime[1]=etime;
          }
      }
       
      if (Signal_2A)                                    // Signal 2A
      {
        if (TCFB || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] ))
          { Replacedby[2][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
        if (Replacedby[2][1] && (!TCFA || !TCFB))
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      } 
      else if (LeverPosn[2]>1 && !Signal_2B) 
      {
         if (Replacedby[2][1] && (!TCFA || !TCFB))
         {
            Replacedby[2][0]=true;
            LeverChange[2]=true;  
            levertime[2]=etime;
         }  
       if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
       if ((Replacedby[2][0] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) &&
              (Replacedby[2][3] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) )
        {
          Replacedby[2][2]=true;
          LeverChange[2]=true;      //  Change Flag
          levertime[2]=etime;
        }
      }

      if (Signal_2B)                                     //signal 2B
      {
        // TCFB does not count as passing 2B when levers 3 and 4 are both at 4.
        if ((TCFB && !(LeverPosn[4]==4 && LeverPosn[3]==4)) || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] ))
          { Replacedby[2][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
       // Unlike 2A, this waits for TCFB alone to clear.
       if (Replacedby[2][1] && !TCFB)
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      }
      else if (LeverPosn[2]>1 && !Signal_2A) 
      {
        if (Replacedby[2][1] && !TCFB)
        {
          Replacedby[2][0]=true;
          LeverChange[2]=true;  
          levertime[2]=etime;
        }  
       if (TCFB && TCFC)
          { Replacedby[2][3]=true;}
      if ((Replacedby[2][0] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) &&
              (Replacedby[2][3] || (LeverPosn[2]==2 && Approach[2]>0 && etime>Approach[2]+ApproachTimer[2] )) )
        { 
          Replacedby[2][2]=true;
          LeverChange[2]=true;
          levertime[2]=etime;
        }
      }
      
      // 4A and 4B are handled as one signal on lever 4.
      if (Signal_4A || Signal_4B)                            //Signal_4
      {
        // TCFB is ignored here when levers 2 and 3 are both at 4.
        if ((TCFB && !(LeverPosn[2]==4 && LeverPosn[3]==4)) || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] ))
          { Replacedby[4][1]=true;}
        if (TCFB && TCFC)
          { Replacedby[4][3]=true;}
        if (Replacedby[4][1] && (!TCFC || !TCFB))
        {
          Replacedby[4][0]=true;
          LeverChange[4]=true;
          levertime[4]=etime;
        }
      }
      else if (LeverPosn[4]>1) 
      {
         if (Replacedby[4][1] && (!TCFC || !TCFB))
          {
            Replacedby[4][0]=true;
            LeverChange[4]=true;  
            levertime[4]=etime;
          }  
       if (TCFB && TCFC)
          { Replacedby[4][3]=true;}
       if ((Replacedby[4][0] || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] )) &&
              (Replacedby[4][3] || (LeverPosn[4]==2 && Approach[4]>0 && etime>Approach[4]+ApproachTimer[4] )) )
          { 
          Replacedby[4][2]=true;
          LeverChange[4]=true;
          levertime[4]=etime;
        }
      }

      if (Signal_6)                        //Signal 6
      {
        if (TCFD || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] ))
          { Replacedby[6][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[6][3]=true;}
        if (Replacedby[6][1] && !TCFD)
        {
          Replacedby[6][0]=true;
          LeverChange[6]=true;
          levertime[6]=etime;
        }
      }
      else if (LeverPosn[6]>1) 
      {
         if (Replacedby[6][1] && !TCFD)
         {
            Replacedby[6][0]=true;
            LeverChange[6]=true;  
            levertime[6]=etime;
         }  
       if (TCFD && TCFE)
          { Replacedby[6][3]=true;}
        if ((Replacedby[6][0] || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] )) &&
                (Replacedby[6][3] || (LeverPosn[6]==2 && Approach[6]>0 && etime>Approach[6]+ApproachTimer[6] )) )
        {
          Replacedby[6][2]=true;
          LeverChange[6]=true;
          levertime[6]=etime;
        }
      }
     
      if (Signal_7A)                              //signal 7A
      {
 
       if (TCFD || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] ))
          { Replacedby[7][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
       if (Replacedby[7][1] && (!TCWC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }
      else if (LeverPosn[7]>1 && !Signal_7B) 
      {
        if (Replacedby[7][1] && (!TCWC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;  
          levertime[7]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
      if ((Replacedby[7][0] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) &&
              (Replacedby[7][3] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) )
        {
          Replacedby[7][2]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }

  
      if (Signal_7B)                            //signal 7B
      { 
        if (TCFD || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] ))
          { Replacedby[7][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[7][3]=true;}        
        if (Replacedby[7][1] && (!TCFC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }
      else if (LeverPosn[7]>1 && !Signal_7A) 
      {
        if (Replacedby[7][1] && (!TCFC || !TCFD))
        {
          Replacedby[7][0]=true;
          LeverChange[7]=true;  
          levertime[7]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[7][3]=true;}
      if ((Replacedby[7][0] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) &&
              (Replacedby[7][3] || (LeverPosn[7]==2 && Approach[7]>0 && etime>Approach[7]+ApproachTimer[7] )) )
        {
          Replacedby[7][2]=true;
          LeverChange[7]=true;
          levertime[7]=etime;
        }
      }

      if (Signal_10A || Signal_10B || Signal_10C || Signal_10D)       //signal 10
      {
        if (TCFD || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] ))
          { Replacedby[10][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[10][3]=true;}
        if (Replacedby[10][1] && (!TCFD || !TCFE))
        {
          Replacedby[10][0]=true;
          LeverChange[10]=true;
          levertime[10]=etime;
        }
      }
      else if (LeverPosn[10]>1) 
      {
        if (Replacedby[10][1] && (!TCFD || !TCFE))
        {
          Replacedby[10][0]=true;
          LeverChange[10]=true;  
          levertime[10]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[10][3]=true;}
       if ((Replacedby[10][0] || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] )) &&
              (Replacedby[10][3] || (LeverPosn[10]==2 && Approach[10]>0 && etime>Approach[10]+ApproachTimer[10] )) )
        {
          Replacedby[10][2]=true;
          LeverChange[10]=true;
          levertime[10]=etime;
        }
      }

      if (Signal_11)                                //signal 11
      {
        // Signals 11 and 12 are passed on TCBQ, and column 0 follows column 1 at once without
        // waiting for a circuit to clear.
        if (TCBQ || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] ))
          { Replacedby[11][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[11][3]=true;}
        if (Replacedby[11][1])
        {
          Replacedby[11][0]=true;
          LeverChange[11]=true;
          levertime[11]=etime;
        }
      }
      else if (LeverPosn[11]>1) 
      {
       // Here only TCBQ sets column 1. The approach timeout only counts toward column 2.
       if (TCBQ)
        { Replacedby[11][1]=true;}
        if (Replacedby[11][1])
        {
          Replacedby[11][0]=true;
          LeverChange[11]=true;  
          levertime[11]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[11][3]=true;}
       if ((Replacedby[11][0] || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] )) &&
              (Replacedby[11][3] || (LeverPosn[11]==2 && Approach[11]>0 && etime>Approach[11]+ApproachTimer[11] )) )
        {
          Replacedby[11][2]=true;
          LeverChange[11]=true;
          levertime[11]=etime;
        }
      }

      if (Signal_12A ||Signal_12B || Signal_12C )    //signal 12
      {
        if (TCBQ || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] ))
          { Replacedby[12][1]=true;}
        if (TCFD && TCFE)
          { Replacedby[12][3]=true;}
        if (Replacedby[12][1])
        {
          Replacedby[12][0]=true;
          LeverChange[12]=true;
          levertime[12]=etime;
        }
      }
      else if (LeverPosn[12]>1) 
      {
        if (TCBQ)
        { Replacedby[12][1]=true;}
        if (Replacedby[12][1])
        {
          Replacedby[12][0]=true;
          LeverChange[12]=true;  
          levertime[12]=etime;
        }  
       if (TCFD && TCFE)
          { Replacedby[12][3]=true;}
       if ((Replacedby[12][0] || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] )) &&
              (Replacedby[12][3] || (LeverPosn[12]==2 && Approach[12]>0 && etime>Approach[12]+ApproachTimer[12] )) )
        {
          Replacedby[12][2]=true;
          LeverChange[12]=true;
          levertime[12]=etime;
        }
      }
        
      if (Signal_AS && TCBQ)       // Advance Starter once TCBQ is occupied
        AdvanceStarter();
    } else
    {
      // Unmanned sequencing
      if (TCAQ && UnManFRTimer==0 && !TCFE && !TCFD)
      {
        // Runs once per request. UnManFRTimer is set to etime at the end, which blocks re-entry
        // until it goes back to 0.
        Signal_11=true;
        Signal_4A=false;
        if (Points[3]==1 && Points[9]==1 &&!TCFA && !TCFB )
          Signal_4B=true;
        // Relies on Signal_4B as set just above, so 10B clears only when 4B did.
        if (Points[9]==1 && !TCFD && !TCFC  && Signal_4B  )
          Signal_10B=true;
        if (Points[9]==-1 && !TCFD && !TCWB && !TCWC)
          Signal_10C=true;
          
        // Clears the replacement history so the passing checks below start fresh for this train.
        Replacedby[4][0]=false;                //clear replaced info
        Replacedby[4][1]=false;
        Replacedby[4][2]=false;
        Replacedby[4][3]=false;
        Replacedby[4][4]=false;
        Replacedby[10][0]=false;
        Replacedby[10][1]=false;
        Replacedby[10][2]=false;
        Replacedby[10][3]=false;
        Replacedby[10][4]=false;
        Replacedby[11][0]=false;
        Replacedby[11][1]=false;
        Replacedby[11][2]=false;
        Replacedby[11][3]=false;
        Replacedby[11][4]=false;
        UnManFRTimer=etime;
      }      
      // Replacement only starts after TCAQ clears.
      if (!TCAQ && UnManFRTimer>0)
      {
        // Replace signals as trains pass them
        if (Signal_4B)
        {
          if (TCFB)
            { Replacedby[4][1]=true;}
          if (Replacedby[4][1]  && (!TCFC || !TCFB))
          {
            Signal_4B=false;
          }
        }  
        if (Signal_10B || Signal_10C)
        {
          if (TCFD)
            { Replacedby[10][1]=true;}
          // 10B and 10C are dropped together, whichever one was set.
          if (Replacedby[10][1] && (!TCFD || !TCFE))
          {
            Signal_10B=false;
            Signal_10C=false;
          }
        }
        if (Signal_11)
        {
          if (TCBQ)
            Signal_11=false;
        }
        // All finished
        if (!Signal_11 && !Signal_10B && !Signal_10C && !Signal_4B)
          UnManFRTimer=0;      
        // Time out and put everything back
        if (etime>UnManFRTimer+210)
        {
          // Timeout 210 after the start, for example a start at 1000 resets everything after 1210.
          // Once the timer is already 0 this test holds for any etime over 210, but it only clears
          // signals that are already off.
          Signal_4A=false;
          Signal_4B=false;
          Signal_10B=false;
          Signal_10C=false;
          Signal_11=false;
        UnManFRTimer=0;      
        }
      }
      
      

      if (WHRWaiting && UnManWHRTimer==0  && !TCWB && !TCWC)
          {
            // Accepts the train and starts the delay timer, once only, while UnManWHRTimer is 0.
            BBAcceptStatus=true;
            UnManWHRTimer=etime;
          }

    if (!WHRWaiting && UnManWHRTimer>0 && etime>UnManWHRTimer+170+(fastforward-1)*20 )
    {
        // The delay is 170+(fastforward-1)*20, for example 170 at fastforward 1 and 210 at 3,
        // counted only after WHRWaiting has gone false.
        UnManWHRTimer=0;
        BBOperating=1;
        BBOperatingChange=true;
    }
     
   if (Signal_AS && UnManFRTimer2==0 )
    {
        // 7B and 7A are chosen by Points[9] before Signal_1 is tested, because Signal_1 needs 7B.
        if (Points[9]==1 && !TCFD && !TCFE )
          Signal_7B=true;
        if (Points[9]==-1 && !TCFD  && !TCFE)
          Signal_7A=true;
        if (Points[3]==1 && !TCFB && !TCFC && Signal_7B )
          {
            Signal_1=true;
            // The banner signal is always set and cleared together with Signal_1.
            Signal_Banner=true;
          }
      // Clears the replacement history for levers 1 and 7 before the sequence runs.
      Replacedby[1][0]=false;                //clear replaced info
      Replacedby[1][1]=false;
      Replacedby[1][2]=false;
      Replacedby[1][3]=false;
      Replacedby[1][4]=false;
      Replacedby[7][0]=false;
      Replacedby[7][1]=false;
      Replacedby[7][2]=false;
      Replacedby[7][3]=false;
      Replacedby[7][4]=false;
      UnManFRTimer2=etime;
  }      
  // Unlike the first sequence there is no timeout here. It ends only when 7A, 7B, 1 and AS are all
  // off.
  if (UnManFRTimer2>0)
  {
    // Replace signals as trains pass them
    if (Signal_1)
    {
      if (TCFB)
        { Replacedby[1][1]=true;}
      if (Replacedby[1][1]  && (!TCFA || !TCFB))
      {
        Signal_1=false;
        Signal_Banner=false;
      }
    }  
    if (Signal_7A )
    {
      if (TCFD)
        { Replacedby[7][1]=true;}
      if (Replacedby[7][1] && (!TCWC || !TCFD))
      {
        Signal_7A=false;
      }
    }
    if (Signal_7B )
    {
      if (TCFD)
        { Replacedby[7][1]=true;}
      if (Replacedby[7][1] && (!TCFC || !TCFD))
      {
        Signal_7B=false;
      }
    }
    
    if (Signal_AS && TCBQ)       // Advance Starter once TCBQ is occupied
      AdvanceStarter();

    // All finished
    if (!Signal_7A && !Signal_7B && !Signal_1 && !Signal_AS )
    UnManFRTimer2=0;      
  }

    }

  }    // end Free calc    
}
