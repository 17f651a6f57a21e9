package Controller;

import static org.junit.Assert.assertEquals;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;

import org.junit.Test;

public class FinalizeDayTest
{
    @Test
    public void finalizingTheDayChargesItsLandedFlightsAndMarksThemDone() throws Exception
    {
        TestApp.start();
        MelneDexData.instance().addRecord(new MelneDex("PH-H5F"));
        LantaTixSettings selfStart = new LantaTixSettings(AppController.userEnv.selectedDate - 1440, "Zelfstart H5");
        selfStart.reason = 4;
        selfStart.startPrice = 125000;
        LantaTixSettingsData.instance().addRecord(selfStart);
        Flight flight = new Flight();
        flight.melneDex = "PH-H5F";
        flight.pilotInCommand = AppController.userEnv.currentUser.memberIdent;
        flight.atd = AppController.userEnv.selectedDate + 600;
        flight.ata = flight.atd + 45;
        flight.bitfield = Flight.START_SELF;
        FlightData.instance().addRecord(flight);

        TestApp.menu("Administratie", "Vliegdag Afsluiten");
        Thread.sleep(2000);
        assertEquals("125000", TestApp.query("SELECT Amount FROM focrf WHERE MelneDex='PH-H5F'"));
        assertEquals(String.valueOf(Flight.FINALIZE_COMPLETED),
                     TestApp.query("SELECT Bitfield & " + Flight.FINALIZE_COMPLETED + " FROM focfl WHERE MelneDex='PH-H5F'"));
    }
}
