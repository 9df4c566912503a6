/*
 * Builds fixed in-memory sample lists of saved meter records, consumers and meters without
 * touching any database, creating fresh entity objects on every call and filling their fields with
 * text derived from a loop counter. getSavedList cycles four activity codes across 80 records,
 * getConsumerList chooses a counter range and a set of fields from an activity code, and
 * getMeterList alternates phases across 20 meters. The only outside state the methods read is
 * ApplicationVariables.subDivisionName, which is used when building consumers.
 */
package gov.jalbelio.bema.DatabaseAccess;

import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;

import java.util.ArrayList;

public class DummyData {

    /**
     * Returns 80 records where i modulo 4 selects the activity code and which meter numbers are
     * set: remainder 1 gives "N" with a new meter, 2 gives "U" with a new meter, 3 gives "R" with
     * both new and old meters, and 0 gives "S" with only an old meter.
     */
    public static ArrayList<SavedMeter> getSavedList()
    {
        ArrayList<SavedMeter> savedMeters = new ArrayList<>();
        // One uploaded value is shared by each run of four consecutive records, so records 1 to 4
        // are uploaded, 5 to 8 are not, 9 to 12 are uploaded again, and so on.
        boolean flagUploaded = true;
        for (int i = 1; i <= 80; i++) {
            SavedMeter savedMeter = new SavedMeter();
            savedMeter.setAddress("Address for Consumer " + i + " is Patna Bihar " + i);
            // The counter is repeated ten times as text, so i = 3 gives "3333333333" and i = 12
            // gives a 20-character string.
            savedMeter.setPhoneNo("" + i +i +i +i +i +i +i +i +i +i );
            // Every record gets the same consumer id, so it cannot tell records apart.
            savedMeter.setConsumerId("Consumer: 995565558444514");
            savedMeter.setConsumerName("Rohan Mehta " +i );
            if(i%4 == 1)
            {
                savedMeter.setActivity("N");
                savedMeter.setUploaded(flagUploaded);
                savedMeter.setNewMeterNo("GENUSNEWMETER" + i);
            }
            else if(i%4 == 2)
            {
                savedMeter.setActivity("U");
                savedMeter.setUploaded(flagUploaded);
                savedMeter.setNewMeterNo("GENUSNEWMETER" + i);
            }
            else if(i%4 == 3)
            {
                savedMeter.setActivity("R");
                savedMeter.setUploaded(flagUploaded);
                savedMeter.setNewMeterNo("GENUSNEWMETER" + i);
                savedMeter.setOldMeterNo("GENUSOLDMETER" + i);
            }
            else if(i%4==0)
            {
                savedMeter.setActivity("S");
                savedMeter.setUploaded(flagUploaded);
                savedMeter.setOldMeterNo("GENUSOLDMETER" + i);
                // The flip happens after this record's setUploaded call, so the fourth record
                // keeps its group's value and the next group starts with the opposite one.
                flagUploaded = !flagUploaded;
            }
            savedMeters.add(savedMeter);
        }
        return  savedMeters;
    }


    /**
     * The code is compared ignoring case. Any value other than NI, UM, MR or MS returns an empty
     * list, and a null code throws NullPointerException. Each code uses its own counter range
     * (1–5, 6–11, 12–18, 19–26), so names and consumer numbers never repeat across codes.
     */
    public static ArrayList<Consumer> getConsumerList(String activity)
    {
        ArrayList<Consumer> consumerList = new ArrayList<>();
        if(activity.equalsIgnoreCase("NI"))
        {
            for (int i = 1; i <= 5; i++) {
                Consumer consumer = new Consumer();
                consumer.setAddress("Consumer " + i + " Address is set to Address " + i );
                consumer.setSubDivisionName(ApplicationVariables.subDivisionName);
                // The sub-division id is "299" followed by the counter, for example "2993" for i =
                // 3 and "29912" for i = 12.
                consumer.setSubDivId("299"+i);
                consumer.setConsumerName("Rohan Mehta NC" + i);
                consumer.setConsumerNo("55664478985NC" + i);
                consumer.setLoad("99");
                consumer.setPhase("3");
                consumer.setTarrifId("DS1");
                consumer.setMobileNo("9000000000");
                consumer.setActivity("NI");
                consumerList.add(consumer);
            }
        }
        else if(activity.equalsIgnoreCase("UM"))
        {
            for (int i = 6; i <= 11; i++) {
                Consumer consumer = new Consumer();
                consumer.setAddress("Consumer " + i + " Address is set to Address " + i );
                consumer.setSubDivisionName(ApplicationVariables.subDivisionName);
                consumer.setSubDivId("299"+i);
                consumer.setConsumerName("Rohan Mehta UM" + i);
                consumer.setConsumerNo("55664478985UM" + i);
                consumer.setLoad("99");
                consumer.setPhase("3");
                consumer.setTarrifId("DS1");
                consumer.setMobileNo("9000000000");
                consumer.setActivity("UM");
                consumerList.add(consumer);
            }
        }
        else if(activity.equalsIgnoreCase("MR"))
        {
            for (int i = 12; i <= 18; i++) {
                Consumer consumer = new Consumer();
                consumer.setAddress("Consumer " + i + " Address is set to Address " + i );
                consumer.setSubDivisionName(ApplicationVariables.subDivisionName);
                consumer.setSubDivId("299"+i);
                consumer.setConsumerName("Rohan Mehta MR" + i);
                consumer.setConsumerNo("55664478985MR" + i);
                consumer.setLoad("99");
                consumer.setPhase("3");
                consumer.setTarrifId("DS1");
                consumer.setMobileNo("9000000000");
                consumer.setActivity("MR");
                // Only MR consumers get a reading and the meter and account fields, for example
                // reading "2623212" for i = 12.
                consumer.setReading("26232" + i);
                consumer.setOldMeterNo("5544556" + i);
                // Even counters get "MS" and odd ones get "UMS", so of 12 to 18 four are "MS" (12,
                // 14, 16, 18) and three are "UMS".
                if(i%2 == 0)
                    consumer.setMeterUnmeter("MS");
                else
                    consumer.setMeterUnmeter("UMS");
                consumer.setAccountNo("ROSPL-5546582" + i);
                consumer.setOldConsumerNo("989985665584");
                consumerList.add(consumer);
            }
        }
        else if(activity.equalsIgnoreCase("MS"))
        {
            for (int i = 19; i <= 26; i++) {
                Consumer consumer = new Consumer();
                consumer.setAddress("Consumer " + i + " Address is set to Address " + i );
                consumer.setSubDivisionName(ApplicationVariables.subDivisionName);
                consumer.setSubDivId("299"+i);
                consumer.setConsumerName("Rohan Mehta MS" + i);
                consumer.setConsumerNo("55664478985MS" + i);
                // Unlike the other codes, MS appends the counter to load, phase and mobile number,
                // so i = 19 gives load "9919" and phase "319".
                consumer.setLoad("99" + i);
                consumer.setPhase("3" + i);
                consumer.setTarrifId("DS1");
                consumer.setMobileNo("9000000000" + i);
                consumer.setActivity("MS");
                consumer.setOldMeterNo("5544556" + i);
                consumer.setAccountNo("ROSPL-5546582" + i);
                consumer.setOldConsumerNo("989985665584" + i);
                consumerList.add(consumer);
            }
        }
        return consumerList;
    }

    /**
     * Builds 20 meters with phase "1" for odd counters and "3" for even ones, and meter numbers
     * "55555" followed by the counter, for example "555557" for i = 7.
     */
    public static ArrayList<Meter> getMeterList()
    {
        ArrayList<Meter> newMeterList = new ArrayList<>();
        Meter newMeter;
        for (int i = 1; i <= 20; i++) {
            newMeter = new Meter();
            if (i%2 == 0)
                newMeter.setMeterPhase("3");
            else
                newMeter.setMeterPhase("1");

            newMeter.setMake("GENUS");
            newMeter.setMeterNo("55555" + i);
            newMeterList.add(newMeter);
        }
        return newMeterList;
    }
}
