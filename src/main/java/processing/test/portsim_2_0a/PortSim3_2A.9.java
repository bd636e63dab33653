package processing.test.portsim_2_0a;

import processing.core.PApplet;

/**
 * Stops are numbered 1 FR Platform, 2 WHR Platform, 3 Minffordd or Boston Lodge, 4 Pont Croesor, 5
 * Port Yard, 6 Water Tower, 7 WHR Loop and 8 Run-Round. Services are 1 FR, 2 LE, 3 WHR, 4 ECS and
 * 5 Works.
 */
public class PortSim3_2A extends PApplet {
    boolean Add_Train_Flag, Cobclear, FRtokenavailable, FRtokenout, Flag, Signal_2A,
            Signal_52, Signal_53, Signal_6,
            Signal_7A, WHRticketout, WHRtokenavailable, WHRtokenreturn, tFlag;

    float Add_Train_Timer, etime, Flash_WHR_Token_Timer;
    String[][][][] strain; // [service][from stop][to stop][route step]

    String[][] train; // [trainref] [trainID]

    String[][] trainlist;

    int counter, counter1, FromTrain, FRtokentrain, ServiceTrain,
            WHRtokentrain, trainref, ToTrain;

    /**
     * This is the composition standing at WHR Platform (stop 2), indexed like traincomp. FAtrain
     * is the same for stop 1 and WLptrain for stop 7.
     */
    boolean[] WCtrain;

    boolean[] WLptrain;

    boolean[] FAtrain;

    boolean[] signalOn;

    boolean[] whilsteddown;

    boolean[] firstmove;

    int[][] trainservice;
    // [trainref] [1=serviceClass, 2=fromStop, 3=toStop, 4=direction,
    // 5=arrivalstop, 6=nextstop,
    // 7=arrivaltime, 8=finaldestination]

    boolean[][] traincomp;
    // [trainref] [0=Dummy, 1=FA, 2=CS, 3=LP]

    public void Add_Train() {
        // Puts the requested service into the first free slot, but only if a route exists and the
        // section or token for its start point allows it.
        Flag = false;
        if (ServiceTrain > 0 && FromTrain > 0 && ToTrain > 0) {
            Flag = true;
            trainref = 1;
            // Slot 0 is never used, so trainrefs run from 1 to 20. If the loop ends at 21, every
            // slot is taken.
            while (parseBoolean(train[trainref][0]) && trainref <= 20) {
                trainref = trainref + 1;
            }
            if (trainref == 21) {
                Flag = false;
            }
            // A "Null" first route step means this service has no route between these two stops.
            if (strain[ServiceTrain][FromTrain][ToTrain][1].equals("Null")) {
                Flag = false;
            }
            if (FromTrain == 3 && (!(Cobclear))) {
                Flag = false;
            }
            // A train from Pont Croesor needs the WHR token, either returned or available.
            if (FromTrain == 4 && (!(WHRtokenreturn)) && (!(WHRtokenavailable))) {
                Flag = false;
            }

            if (FromTrain == 2 && ToTrain == 4 && ServiceTrain != 2) {
                // Non-LE trains from WHR Platform to Pont Croesor are held while
                // the loco is only at end 3
                if (WCtrain[3] && (!WCtrain[1])) {
                    Flag = false;
                }
            }
            if (FromTrain == 7 && ToTrain == 4 && ServiceTrain != 2) {
                // Non-LE trains from WHR Loop to Pont Croesor are held while
                // the loco is only at end 3
                if (WLptrain[3] && (!WLptrain[1])) {
                    Flag = false;
                }
            }

        }
        if (Flag) {
            train[trainref][0] = "TRUE"; // train present
            train[trainref][1] = str(2);
            train[trainref][2] = str(0);
            signalOn[trainref] = false;
            whilsteddown[trainref] = false;
            trainservice[trainref][1] = ServiceTrain;
            trainservice[trainref][2] = FromTrain;
            trainservice[trainref][3] = ToTrain;
            // createtrain overwrites this value when it picks an alternative start point.
            trainservice[trainref][4] = parseInt(strain[ServiceTrain][FromTrain][ToTrain]
                    [0]);
            trainservice[trainref][5] = 0;
            trainservice[trainref][6] = 0;
            // -1 means no arrival time. LE and ECS services keep this value.
            trainservice[trainref][7] = -1;
            trainservice[trainref][8] = 0;

            // This is cleared so that a reused slot does not keep the old service label.
            trainlist[trainref][3] = "";
            if (ServiceTrain == 3) {
                // random(3) truncated gives 0 to 2, so the arrival time is 10 to 12. The same
                // scheme gives 0 to 9 for FR and 14 to 18 for Works.
                trainservice[trainref][7] = parseInt(random(3)) + 10;
                trainservice[trainref][8] = 1;
                trainlist[trainref][3] = "WHR Passenger";
            }
            if (ServiceTrain == 1) {
                trainservice[trainref][7] = parseInt(random(10));
                trainservice[trainref][8] = 1;
                trainlist[trainref][3] = "FR Passenger";
            }
            if (ServiceTrain == 5) {
                trainservice[trainref][7] = parseInt(random(5)) + 14;
                trainservice[trainref][8] = 6;
                trainlist[trainref][3] = "Works";
            }
            if (ServiceTrain == 2) {
                trainservice[trainref][8] = 3;
                trainlist[trainref][3] = "LE";
                if (ToTrain == 3) {
                    trainservice[trainref][8] = 7;
                }
            }
            if (ServiceTrain == 4) {
                trainservice[trainref][8] = 6;
                trainlist[trainref][3] = "ECS";
                if (ToTrain == 3) {
                    trainservice[trainref][8] = 6;
                }
            }

            if (FromTrain == 4) {
                Flash_WHR_Token_Timer = etime;
            }

            createtrain(trainref, FromTrain, ToTrain, ServiceTrain);

            // Clearing Cobclear blocks any further train from stop 3 until it is set again.
            if (FromTrain == 3) {
                Cobclear = false;
                FRtokenout = true;
                FRtokenavailable = false;
                FRtokentrain = trainref;
            }
            if (FromTrain == 4) {
                // WHRticketout is cleared either way. The token is only taken if it was available,
                // not when it was returned.
                if (WHRtokenavailable) {
                    WHRtokenavailable = false;
                    WHRticketout = false;
                }
                else {
                    WHRticketout = false;
                }
                WHRtokentrain = trainref;
            }

        }
        // These lines run even when the train is rejected. The timer restarts on every attempt,
        // and firstmove is written for whatever slot trainref holds.
        Add_Train_Timer = etime;
        Add_Train_Flag = Flag;
        firstmove[trainref] = true;
        // Trains bound for stop 3 or 4 start with firstmove false.
        if (ToTrain == 3 || ToTrain == 4) {
            firstmove[trainref] = false;
        }
    }

    public void createtrain(int trainref, int FromTrain, int ToTrain, int ServiceTrain) {

        // Add_Train only passes a positive service, so a call from there never takes this branch.
        if (ServiceTrain < 0) {
            tFlag = true;
            ServiceTrain = -ServiceTrain;
        }
        else {
            tFlag = false;
        }

        int copyToTrain = ToTrain; // Local copies of start and end points for the route lookup
        int copyFromTrain = FromTrain;
        // A negative service picks an alternative start point from the signal states
        if (tFlag) {
            // When several signals apply, the later check wins. For example, if Signal_7A and
            // Signal_52 are both set, stop 2 becomes 9.
            if (Signal_7A) {
                if (FromTrain == 2) {
                    copyFromTrain = 8;
                }
            }
            if (Signal_52) {
                if (FromTrain == 2) {
                    copyFromTrain = 9;
                }
            }
            if (Signal_6) {
                if (FromTrain == 7) {
                    copyFromTrain = 10;
                }
            }
            if (Signal_53) {
                if (FromTrain == 7) {
                    copyFromTrain = 11;
                }
            }
            // This alternative applies while Signal_2A is off.
            if (!Signal_2A) {
                if (FromTrain == 1) {
                    copyFromTrain = 12;
                }
            }
        }
        // Route steps 1 to 156 go into train columns 3 to 158. Columns 0 to 2 hold the state set
        // in Add_Train.
        for (int counter = 1; counter < 157; counter++) {
            train[trainref][counter + 2] = strain[ServiceTrain][copyFromTrain][copyToTrain]
                    [counter];
        }

        // Set whether train is in forward or reverse based on route list
        trainservice[trainref][4] = parseInt(strain[ServiceTrain][copyFromTrain][copyToTrain]
                [0]);

        // Take the composition from the departure stop if one is recorded there
        if ((FromTrain == 1 && (FAtrain[1] || FAtrain[2] || FAtrain[3]))
                || (FromTrain == 2 && (WCtrain[1] || WCtrain[2] || WCtrain[3]))
                || (FromTrain == 7 && (WLptrain[1] || WLptrain[2] || WLptrain[3]))) {

            if (FromTrain == 1) {
                traincomp[trainref][1] = FAtrain[1];
                traincomp[trainref][2] = FAtrain[2];
                traincomp[trainref][3] = FAtrain[3];
            }
            if (FromTrain == 2) {
                traincomp[trainref][1] = WCtrain[1];
                traincomp[trainref][2] = WCtrain[2];
                traincomp[trainref][3] = WCtrain[3];
            }
            if (FromTrain == 7) {
                traincomp[trainref][1] = WLptrain[1];
                traincomp[trainref][2] = WLptrain[2];
                traincomp[trainref][3] = WLptrain[3];
            }

            if (FromTrain == 1 || FromTrain == 2 || FromTrain == 7) {
                // Carriages without a loco get one at the end set by the direction
                if ((!traincomp[trainref][1] && !traincomp[trainref][3])
                        & traincomp[trainref][2]) {
                    // Direction -1 puts the loco at end 1. Any other direction puts it at end 3.
                    if (trainservice[trainref][4] == -1) {
                        traincomp[trainref][1] = true;
                    }
                    else {
                        traincomp[trainref][3] = true;
                    }
                }
            }

            if (ServiceTrain == 2) {
                // LE switch loco to relevant end
                if (traincomp[trainref][1] && traincomp[trainref][3]) {
                    // With locos at both ends, an LE keeps only one. Direction 1 keeps end 3.
                    if (trainservice[trainref][4] == 1) {
                        traincomp[trainref][1] = false;
                        traincomp[trainref][2] = false;
                        traincomp[trainref][3] = true;
                    }
                    else {
                        traincomp[trainref][3] = false;
                        traincomp[trainref][2] = false;
                        traincomp[trainref][1] = true;
                    }
                }
                else {
                    // A single-ended LE drops its carriages, so it always leaves as a loco only.
                    if (traincomp[trainref][1]) {
                        traincomp[trainref][2] = false;
                        traincomp[trainref][3] = false;
                    }
                    if (traincomp[trainref][3]) {
                        traincomp[trainref][2] = false;
                        traincomp[trainref][1] = false;
                    }
                }

                // Write the loco ends back to the departure stop when it has no carriages
                if (FromTrain == 1 && (!FAtrain[2])) {
                    FAtrain[1] = traincomp[trainref][1];
                    FAtrain[3] = traincomp[trainref][3];
                }
                if (FromTrain == 2 && (!WCtrain[2])) {
                    WCtrain[1] = traincomp[trainref][1];
                    WCtrain[3] = traincomp[trainref][3];
                }
                if (FromTrain == 7 && (!WLptrain[2])) {
                    WLptrain[1] = traincomp[trainref][1];
                    WLptrain[3] = traincomp[trainref][3];
                }
            }
        }

        else {
            if (ServiceTrain == 2) {
                // Single Light Engine
                if (trainservice[trainref][4] == 1) {
                    traincomp[trainref][1] = true;
                    traincomp[trainref][2] = false;
                    traincomp[trainref][3] = false;
                }
                else {
                    traincomp[trainref][3] = true;
                    traincomp[trainref][2] = false;
                    traincomp[trainref][1] = false;
                }
            }
            else
            {
                // Other trains get one loco at the end set by the direction, plus carriages
                if (trainservice[trainref][4] == -1) {
                    traincomp[trainref][1] = true;
                    traincomp[trainref][3] = false;
                }
                else {
                    traincomp[trainref][3] = true;
                    traincomp[trainref][1] = false;
                }
                traincomp[trainref][2] = true;
            }
        }
        // Locos at both ends with carriages are cut to one loco. The loco at end 1 stays for
        // direction -1, and the one at end 3 stays otherwise.
        if (traincomp[trainref][1] && traincomp[trainref][2] && traincomp[trainref][3]) {
            if (trainservice[trainref][4] == -1) {
                traincomp[trainref][3] = false;
            }
            else {
                traincomp[trainref][1] = false;
            }
        }

        // A Works train going to Run-Round leaves without carriages.
        if (ServiceTrain == 5 && ToTrain == 8) {
            traincomp[trainref][2] = false;
        }

        println(trainservice[trainref][1] + "," + trainservice[trainref][2] + ","
                + trainservice[trainref][3] + "," + trainservice[trainref][4] + ",");
        println("");
        // This prints the route up to the first "Null" or "Cancel" marker. The break leaves
        // counter1 on the marker's column, which is then printed.
        for (counter1 = 0; counter1 < 159; counter1++) {

            if (train[trainref][counter1].equals("Null") || train[trainref][counter1]
                    .equals("Cancel")) {
                break;
            }
            if (counter1 > 0) {
                println(","+train[trainref][counter1]);
            }
            else {
                println(train[trainref][counter1]);
            }

        }


        println(","+train[trainref][counter1]);
        println("");



        // nf pads trainref to two digits, so slot 3 gives " 03: ".
        trainlist[trainref][0] = " " + nf(trainref, 2) + ": ";
        if (ServiceTrain == 1) {
            trainlist[trainref][0] += "FR Train";
        }
        if (ServiceTrain == 2) {
            trainlist[trainref][0] += "Light Engine";
        }
        if (ServiceTrain == 3) {
            trainlist[trainref][0] += "WHR Train";
        }
        if (ServiceTrain == 4) {
            trainlist[trainref][0] += "Spares";
        }
        if (ServiceTrain == 5) {
            trainlist[trainref][0] += "Works Train";
        }
        trainlist[trainref][0] += " from ";
        if (FromTrain == 1) {
            trainlist[trainref][0] += "FR Platform";
            trainlist[trainref][1] = "At FR Platform";
        }
        if (FromTrain == 2) {
            trainlist[trainref][0] += "WHR Platform";
            trainlist[trainref][1] = "At WHR Platform";
        }
        if (FromTrain == 3) {
            // Stop 3 is labelled Minffordd for FR and Works services and Boston Lodge otherwise.
            // The status text is the same for both.
            if (ServiceTrain == 1 || ServiceTrain == 5) {
                trainlist[trainref][0] += "Minffordd";
                trainlist[trainref][1] = "In PORT-MIN Section";
            }
            else {
                trainlist[trainref][0] += "Boston Lodge";
                trainlist[trainref][1] = "In PORT-MIN Section";
            }
        }
        if (FromTrain == 4) {
            trainlist[trainref][0] += "Pont Croesor";
            trainlist[trainref][1] = "In  PORT-P.C. Section";
        }
        if (FromTrain == 5) {
            trainlist[trainref][0] += "Port Yard";
            trainlist[trainref][1] = "In Port Yard";
        }
        if (FromTrain == 6) {
            trainlist[trainref][0] += "Water Tower";
            trainlist[trainref][1] = "At Water Tower";
        }
        if (FromTrain == 7) {
            trainlist[trainref][0] += "WHR Loop";
            trainlist[trainref][1] = "In WHR Loop";
        }
        // A stop number with no match here leaves the name blank and does not change
        // trainlist[trainref][1].
        if (FromTrain == 8) {
            trainlist[trainref][0] += "Run-Round";
            trainlist[trainref][1] = "Ready for Run-Round";
        }
        trainlist[trainref][0] += " to ";
        if (ToTrain == 1) {
            trainlist[trainref][0] += "FR Platform";
        }
        if (ToTrain == 2) {
            trainlist[trainref][0] += "WHR Platform";
        }
        if (ToTrain == 3) {
            if (ServiceTrain == 1 || ServiceTrain == 5) {
                trainlist[trainref][0] += "Minffordd";
            }
            else {
                trainlist[trainref][0] += "Boston Lodge";
            }
        }
        if (ToTrain == 4) {
            trainlist[trainref][0] += "Pont Croesor";
        }
        if (ToTrain == 5) {
            trainlist[trainref][0] += "Port Yard";
        }
        if (ToTrain == 6) {
            trainlist[trainref][0] += "Water Tower";
        }
        if (ToTrain == 7) {
            trainlist[trainref][0] += "WHR Loop";
        }
        if (ToTrain == 8) {
            trainlist[trainref][0] += "Run-Round";
        }
    }

}
