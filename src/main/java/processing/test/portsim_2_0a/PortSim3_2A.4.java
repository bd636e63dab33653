package processing.test.portsim_2_0a;

import processing.core.PApplet;
import processing.core.PImage;

public class PortSim3_2A extends PApplet {

float etime;

//Signals

boolean Signal_2B, Signal_6, Signal_52, Signal_53,Signal_7A,Signal_7B,Signal_10A,Signal_10B,Signal_10C,Signal_10D,Signal_51A,Signal_51B,Signal_4A,Signal_4B, Signal_1, Signal_2A,Signal_12A,Signal_12B,Signal_12C,Signal_11,Signal_AS,Signal_Banner;

String CrossingCam;

String Aspect;

float Signal_Timer=0;

int FromTrain,ToTrain,ServiceTrain;
float Add_Train_Timer=0;
boolean Add_Train_Flag=false;
int fastforward;

String[] WHR_Clear=new String[10];
String[] WHR_Out=new String[15];
String[] WHR_In=new String[19];

PImage Signal_1_On_2A_On,Signal_1_On_2A_Off,Signal_1_Off_2A_On;
PImage Signal_2B_On, Signal_2B_Off;
PImage Signal_6_On, Signal_6_Off;
PImage Signal_52_On, Signal_52_Off;
PImage Signal_53_On, Signal_53_Off;
PImage Signal_7A_On_7B_On, Signal_7A_Off_7B_On,Signal_7A_On_7B_Off;
PImage Signal_10_On, Signal_10A_Off,Signal_10B_Off,Signal_10C_Off, Signal_10D_Off;
PImage Signal_51_On,Signal_51A_Off,Signal_51B_Off;
PImage Signal_4_On,Signal_4A_Off,Signal_4B_Off;
PImage Signal_12_On,Signal_12A_Off,Signal_12B_Off,Signal_12C_Off,Signal_11_Off;
PImage Signal_Banner_On, Signal_Banner_Off;
PImage Headshunt_On,Headshunt_3,Headshunt_2;

PImage AdvanceStarter_On,AdvanceStarter_Off;
PImage WHRimage;

PImage GreenCover,RedCover,ClearTrains,TrainManagement;

String last_WHRdisplay, WHRdisplay,WHRus;

int counter1,counter2;

boolean Clearing;

String[][] train;
boolean[] ClearTrain;
float ClearingTime;

int HeadShuntSwitch,BBOperating;

boolean Managed;

boolean paused;

/**
 * Aspect selects the panel. An empty string shows nothing, "Crossing" shows the camera view, and
 * any other value names the signal image to redraw from the current signal states.
 */
public void displaysignalaspect(){

// A Signal_Timer of 0 means the panel's timer has not started yet.
if (Aspect.equals("")==false && Signal_Timer==0){
Signal_Timer=etime;
}

// Non-crossing aspects close after 15 × fastforward etime units, so at fastforward 2 a panel
// opened at 100 clears at 130. The crossing view is exempt and stays until changed elsewhere.
if (Signal_Timer >0 &&
etime > Signal_Timer+(15*fastforward)
&& Aspect.equals("Crossing")==false){
Aspect="";
Signal_Timer=0;
}
// after a while on a clear or closing crossing view, switch to a random clear view
if (Aspect.equals("Crossing")
&& etime > Signal_Timer+10
&& (Left(CrossingCam,9).equals("WHR_Clear")
|| CrossingCam.equals("WHR_In_18") 
|| CrossingCam.equals("WHR_Out_14")))
{
// random(9) truncated gives 0 to 8, padded to two digits, so this only picks WHR_Clear_00 to
// WHR_Clear_08.
CrossingCam="WHR_Clear_"+nf(parseInt(random(9)),2);
Signal_Timer=etime;
}

//2B 
if (Aspect.equals("Signal_2B_Off")
|| Aspect.equals("Signal_2B_On")){
if (Signal_2B==true){
displayimage(Signal_2B_Off, 1137, 306, 191, 245); 
Aspect="Signal_2B_Off";
}
if (Signal_2B==false){
displayimage(Signal_2B_On, 1137, 306, 191, 245); 
Aspect="Signal_2B_On";
}
}

//6
if (Aspect.equals("Signal_6_Off")
|| Aspect.equals("Signal_6_On")){
if (Signal_6==true){
displayimage(Signal_6_Off, 1137, 306, 145, 245); 
Aspect="Signal_6_Off";
}

if (Signal_6==false){
displayimage(Signal_6_On, 1137, 306, 145, 245);
Aspect="Signal_6_On";

}
}

//52
if (Aspect.equals("Signal_52_Off")
|| Aspect.equals("Signal_52_On")){
if (Signal_52==true){
displayimage(Signal_52_Off, 1137, 306, 160, 245);  
Aspect="Signal_52_Off";
}

if (Signal_52==false){
displayimage(Signal_52_On, 1137, 306, 160, 245);
Aspect="Signal_52_On";

}
}

//53
if (Aspect.equals("Signal_53_Off")
|| Aspect.equals("Signal_53_On")){
if (Signal_53==true){
displayimage(Signal_53_Off, 1137, 306, 151, 245);   
Aspect="Signal_53_Off";
}

if (Signal_53==false){
displayimage(Signal_53_On, 1137, 306, 151, 245);   
Aspect="Signal_53_On";

}
}

// 7A/7B
if (Aspect.equals("Signal_7A_On_7B_Off")
|| Aspect.equals("Signal_7A_On_7B_On")
|| Aspect.equals("Signal_7A_Off_7B_On")){
// The checks are not exclusive, so when both are true the later one wins and 7B's image is the one
// left shown.
if (Signal_7A==true){
displayimage(Signal_7A_Off_7B_On, 1137, 306, 187, 245); 
Aspect="Signal_7A_Off_7B_On";
} 
if (Signal_7B==true){
displayimage(Signal_7A_On_7B_Off, 1137, 306, 187, 245);
Aspect="Signal_7A_On_7B_Off";
}
if (Signal_7A==false && Signal_7B==false){
displayimage(Signal_7A_On_7B_On, 1137, 306, 187, 245);
Aspect="Signal_7A_On_7B_On";

}
}

// 10A/10B/10C/10D
if (Aspect.equals("Signal_10_On")
|| Aspect.equals("Signal_10A_Off")
|| Aspect.equals("Signal_10B_Off")
|| Aspect.equals("Signal_10C_Off")
|| Aspect.equals("Signal_10D_Off")){
// When several are true the last true one wins, so 10D overrides 10C, 10B and 10A.
if (Signal_10A==true){
displayimage(Signal_10A_Off, 1137, 306, 155, 245);   
Aspect="Signal_10A_Off";
}
if (Signal_10B==true){
displayimage(Signal_10B_Off, 1137, 306, 155, 245); 
Aspect="Signal_10B_Off";
} 
if (Signal_10C==true){
displayimage(Signal_10C_Off, 1137, 306, 155, 245);
Aspect="Signal_10C_Off";
}
if (Signal_10D==true){
displayimage(Signal_10D_Off, 1137, 306, 155, 245);
Aspect="Signal_10D_Off";
}
if (Signal_10A==false 
&& Signal_10B==false 
&& Signal_10C==false
&& Signal_10D==false){
displayimage(Signal_10_On, 1137, 306, 155, 245);
Aspect="Signal_10_On";

}
}

// Headshunt
if (Aspect.equals("Headshunt_2")
|| Aspect.equals("Headshunt_3")
|| Aspect.equals("Headshunt_On")){
// Values other than 1, -1 and 0 draw nothing and leave Aspect unchanged.
if (HeadShuntSwitch==1){
displayimage(Headshunt_3, 1137, 306, 131, 245);
Aspect="Headshunt_3";
}
if (HeadShuntSwitch==-1){
displayimage(Headshunt_2, 1137, 306, 131, 245);
Aspect="Headshunt_2";
}
if (HeadShuntSwitch==0){
displayimage(Headshunt_On, 1137, 306, 131, 245);
Aspect="Headshunt_On";
}
}

// 51 A/B
if (Aspect.equals("Signal_51_On")
|| Aspect.equals("Signal_51A_Off")
|| Aspect.equals("Signal_51B_Off")){
// If both are true, 51B wins because it is checked last.
if (Signal_51A==true){
displayimage(Signal_51A_Off, 1137, 306, 140, 245);
Aspect="Signal_51A_Off";
}

if (Signal_51B==true){ 
displayimage(Signal_51B_Off, 1137, 306, 140, 245);   
Aspect="Signal_51B_Off";
} 
if (Signal_51A==false && Signal_51B==false){
displayimage(Signal_51_On, 1137, 306, 140, 245);
Aspect="Signal_51_On";

}
}

// 4 A/B
if (Aspect.equals("Signal_4_On")
|| Aspect.equals("Signal_4A_Off")
|| Aspect.equals("Signal_4B_Off")){
if (Signal_4A==true){ 
displayimage(Signal_4A_Off, 1137, 306, 170, 245);
Aspect="Signal_4A_Off";
}

if (Signal_4B==true){  
displayimage(Signal_4B_Off, 1137, 306, 170, 245);  
Aspect="Signal_4B_Off";
}
if (Signal_4A==false && Signal_4B==false){
displayimage(Signal_4_On, 1137, 306, 170, 245);
Aspect="Signal_4_On";

}
}

// 1 & 2A
if (Aspect.equals("Signal_1_On_2A_Off")
|| Aspect.equals("Signal_1_On_2A_On")
|| Aspect.equals("Signal_1_Off_2A_On")){
// If both are true, 2A wins because it is checked last.
if (Signal_1==true){
displayimage(Signal_1_Off_2A_On, 1137, 306, 175, 245);
Aspect="Signal_1_Off_2A_On";
}
if (Signal_2A==true){
displayimage(Signal_1_On_2A_Off, 1137, 306, 175, 245);
Aspect="Signal_1_On_2A_Off";
}
if (Signal_1==false && Signal_2A==false){
displayimage(Signal_1_On_2A_On, 1137, 306, 175, 245);
Aspect="Signal_1_On_2A_On";

}
}

// 12A/B/C & 11
if (Aspect.equals("Signal_12_On")
|| Aspect.equals("Signal_12A_Off")
|| Aspect.equals("Signal_12B_Off")
|| Aspect.equals("Signal_12C_Off")
|| Aspect.equals("Signal_11_Off")){
// Later checks override earlier ones, so 11 wins over 12C, 12B and 12A.
if (Signal_12A==true){
displayimage(Signal_12A_Off, 1137, 306, 165, 245);  
Aspect="Signal_12A_Off";
}

if (Signal_12B==true){  
displayimage(Signal_12B_Off, 1137, 306, 165, 245);    
Aspect="Signal_12B_Off";
}
 
if (Signal_12C==true){
displayimage(Signal_12C_Off, 1137, 306, 165, 245);
Aspect="Signal_12C_Off";
} 
if (Signal_11==true){
displayimage(Signal_11_Off, 1137, 306, 165, 245); 
Aspect="Signal_11_Off";
} 
if (Signal_12A==false 
&& Signal_12B==false 
&& Signal_12C==false
&& Signal_11==false){
displayimage(Signal_12_On, 1137, 306, 165, 245);
Aspect="Signal_12_On";
} 
}

// Advance Starter Signal  
if (Aspect.equals("AdvanceStarter_On")
|| Aspect.equals("AdvanceStarter_Off")){
if (Signal_AS==true){
displayimage(AdvanceStarter_Off, 1137, 306, 154, 245);
Aspect="AdvanceStarter_Off";
}

if (Signal_AS==false){
displayimage(AdvanceStarter_On, 1137, 306, 154, 245);
Aspect="AdvanceStarter_On";

}
}

// Banner Control Signal  
if (Aspect.equals("Signal_Banner_On")
|| Aspect.equals("Signal_Banner_Off")){
if (Signal_Banner==true){
displayimage(Signal_Banner_Off, 1137, 306, 189, 245);
Aspect="Signal_Banner_Off";
}

if (Signal_Banner==false){
displayimage(Signal_Banner_On, 1137, 306, 189, 245);
Aspect="Signal_Banner_On";

}
}

if (Aspect.equals("Crossing")){

// select if big or big/stub beams operating
if (Left(CrossingCam,10).equals("WHR_Out_11")){
if (BBOperating==-1){
CrossingCam="WHR_Out_11";
} else {
CrossingCam="WHR_Out_13";
}
}
if (Left(CrossingCam,10).equals("WHR_Out_12")){
if (BBOperating==-1){
CrossingCam="WHR_Out_12";
} else {
CrossingCam="WHR_Out_14";
}
}

if (Left(CrossingCam,9).equals("WHR_In_15")){
if (BBOperating==-1){
CrossingCam="WHR_In_15";
} else {
CrossingCam="WHR_In_17";
}
}
if (Left(CrossingCam,9).equals("WHR_In_16")){
if (BBOperating==-1){
CrossingCam="WHR_In_16";
} else {
CrossingCam="WHR_In_18";
}
}

// "WHR_Unavailable" matches none of the prefix checks below, so only this branch sets its display.
if (CrossingCam.equals("WHR_Unavailable")){
WHRdisplay=WHRus;
}

// the last two characters of the camera name index the image list
if (Left(CrossingCam,9).equals("WHR_Clear")){
// For example, "WHR_Out_13" indexes WHR_Out[13]. Indexes must stay below the array sizes of 10, 15
// and 19.
WHRdisplay=WHR_Clear[parseInt(parseFloat(Right(CrossingCam,2)))];
}  

if (Left(CrossingCam,6).equals("WHR_In")){
WHRdisplay=WHR_In[parseInt(parseFloat(Right(CrossingCam,2)))];
}

if (Left(CrossingCam,7).equals("WHR_Out")){
WHRdisplay=WHR_Out[parseInt(parseFloat(Right(CrossingCam,2)))];
}  

// only reload the image when the selection changes
if (last_WHRdisplay!=WHRdisplay
&& WHRdisplay!=""){
WHRimage = loadImage(WHRdisplay);     
last_WHRdisplay=WHRdisplay;
}

displayimage(WHRimage, 1130, 306, 297, 245);
}
}

public void displaycleartrains(){

if (Clearing){

displayimage(ClearTrains,9,505,334,561);
// The 4×5 grid covers ClearTrain[1] to [20]. For example, row 2, column 3 is index 13, drawn at x
// = 74 + 2×45 = 164.
for (int counter1=0;counter1<4;counter1++){
for (int counter2=1;counter2<6;counter2++){
if (ClearTrain[counter1*5+counter2]){
// train[i][0] set to "TRUE" shows green, and anything else shows red.
if (train[counter1*5+counter2][0].equals("TRUE")==true){
displayimage(GreenCover, 74+(counter2-1)*45, 614+(counter1*39.33F), 25, 26);
} else {
displayimage(RedCover, 74+(counter2-1)*45, 614+(counter1*39.33F), 25, 26);
}
}
}
}

// Entries 21 to 30 are always shown green when set, so ClearTrain needs at least 31 elements.
if (ClearTrain[21]==true){displayimage(GreenCover, 73, 828, 25, 26);}
if (ClearTrain[22]==true){displayimage(GreenCover, 118, 828, 25, 26);}
if (ClearTrain[23]==true){displayimage(GreenCover, 163, 828, 25, 26);}
if (ClearTrain[24]==true){displayimage(GreenCover, 208, 828, 25, 26);}
if (ClearTrain[25]==true){displayimage(GreenCover, 253, 828, 25, 26);}

if (ClearTrain[26]==true){displayimage(GreenCover, 73, 868, 25, 26);}
if (ClearTrain[27]==true){displayimage(GreenCover, 118, 868, 25, 26);}
if (ClearTrain[28]==true){displayimage(GreenCover, 163, 868, 25, 26);}
if (ClearTrain[29]==true){displayimage(GreenCover, 208, 868, 46, 26);}

if (ClearTrain[30]==true){
displayimage(GreenCover, 70, 930, 207, 26);
}

if (ClearingTime >0){
displayimage(GreenCover, 46, 1002, 118, 39);

// The panel closes and the simulation resumes 2 etime units after ClearingTime is set.
if (etime > (ClearingTime+2)){
Clearing=false;
paused=false;
}
}
} 
}

public void displaytrainmanagement(){

if (Managed){
displayimage(TrainManagement,9,505,334,561);
// From train
if (FromTrain==1){
displayimage(GreenCover, 35,604,127,27);
}
if (FromTrain==2){
displayimage(GreenCover, 35,638,127,27); 
}
if (FromTrain==3){
displayimage(GreenCover, 35,672,127,27); 
}
if (FromTrain==4){
displayimage(GreenCover, 35,706,127,27); 
}
if (FromTrain==5){
displayimage(GreenCover, 35,740,127,27); 
}
if (FromTrain==6){
displayimage(GreenCover, 35,773,127,27); 
}
if (FromTrain==7){
displayimage(GreenCover, 35,805,127,27); 
}

// To train
if (ToTrain==1){displayimage(GreenCover, 186,604,127,27);
}
if (ToTrain==2){displayimage(GreenCover, 186,638,127,27); 
}
if (ToTrain==3){displayimage(GreenCover, 186,672,127,27); 
}
if (ToTrain==4){displayimage(GreenCover, 186,706,127,27); 
}
if (ToTrain==5){displayimage(GreenCover, 186,740,127,27); 
}
if (ToTrain==6){displayimage(GreenCover, 186,773,127,27); 
}
if (ToTrain==7){displayimage(GreenCover, 186,805,127,27); 
}
if (ToTrain==8){displayimage(GreenCover, 186,840,127,27); 
}
// Service train
if (ServiceTrain==1){displayimage(GreenCover, 35,884,127,27);
}
// Rows on screen run 1, 3, 2, 4, 5 from top to bottom, so ServiceTrain 3 sits above 2.
if (ServiceTrain==3){displayimage(GreenCover, 35,920,127,27); 
}
if (ServiceTrain==2){displayimage(GreenCover, 35,953,127,27); 
}
if (ServiceTrain==4){displayimage(GreenCover, 35,987,127,27); 
}
if (ServiceTrain==5){displayimage(GreenCover, 35,1021,127,27); 
}

 if (Add_Train_Timer>0){
// The result box shows for 2 etime units, then all three selections reset to 0.
if (etime>Add_Train_Timer+2){
Add_Train_Timer=0;
Add_Train_Flag=false;
FromTrain=0;
ToTrain=0;
ServiceTrain=0;
} else {
if (Add_Train_Flag==true){
// Green when Add_Train_Flag is set, red otherwise.
displayimage(GreenCover, 180, 883, 140, 65);}
if (Add_Train_Flag==false){
displayimage(RedCover, 180, 883, 140, 65);}
}
}
}
}
}
