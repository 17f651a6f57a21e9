/*
 * Checks the day-closing menu action end to end. One helper saves a self-started flight for the
 * current user on the selected date, and another reads that flight's completion bit back from
 * focfl. The test runs the menu twice: first it answers No to the warning about a flight that has
 * not landed, then Yes. A start-price record gives the amount that the charge in focrf must equal.
 * At the end the flights are deleted so that later tests on the same day do not see them.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;

import org.junit.Test;

public class FinalizeDayTest
{
    /**
     * atd is the selected date plus the given offset. A duration of 0 leaves ata at 0, so
     * flight("PH-H5G", 660, 0) stays a flight without a landing, while ("PH-H5F", 600, 45) lands
     * 45 after its start.
     */
    private static Flight flight(String reg, int atd, int duration)
    {
        Flight flight = new Flight();
        flight.melneDex = reg;
        flight.pilotInCommand = AppController.userEnv.currentUser.memberIdent;
        flight.atd = AppController.userEnv.selectedDate + atd;
        flight.ata = duration == 0 ? 0 : flight.atd + duration;
        flight.bitfield = Flight.START_SELF;
        return FlightData.instance().addRecord(flight);
    }

    /**
     * Masks the flight's bitfield with FINALIZE_COMPLETED, so the text is "0" while the bit is
     * unset and the bit's own value once it is set.
     */
    private static String done(String reg) throws Exception
    {
        return TestApp.query("SELECT Bitfield & " + Flight.FINALIZE_COMPLETED + " FROM focfl WHERE MelneDex='" + reg + "'");
    }

    @Test
    public void finalizingTheDayChargesItsLandedFlightsAndMarksThemDoneOnceTheUnfinishedOnesAreAccepted() throws Exception
    {
        TestApp.start();
        MelneDexData.instance().addRecord(new MelneDex("PH-H5F"));
        LantaTixSettings selfStart = new LantaTixSettings(AppController.userEnv.selectedDate - 1440, "Zelfstart H5");
        selfStart.reason = 4;
        // 125000 is the amount the charge for the landed self-started flight is later compared
        // against.
        selfStart.startPrice = 125000;
        LantaTixSettingsData.instance().addRecord(selfStart);
        Flight landed = flight("PH-H5F", 600, 45);
        Flight open = flight("PH-H5G", 660, 0);
        LantaTixData.instance();

        // a day with a flight not landed yet is finalized only when the user goes on
        Thread answer = TestApp.answerOption("No");
        TestApp.menu("Administratie", "Vliegdag Afsluiten");
        answer.join();
        // The waits after join give the menu action time to finish writing before the tables are
        // read.
        Thread.sleep(500);
        // After No, nothing is written: the landed flight is neither marked done nor charged.
        assertEquals("0", done("PH-H5F"));
        assertNull(TestApp.query("SELECT Amount FROM focrf WHERE MelneDex='PH-H5F'"));

        answer = TestApp.answerOption("Yes");
        TestApp.menu("Administratie", "Vliegdag Afsluiten");
        answer.join();
        Thread.sleep(1500);
        assertEquals("125000", TestApp.query("SELECT Amount FROM focrf WHERE MelneDex='PH-H5F'"));
        assertEquals(String.valueOf(Flight.FINALIZE_COMPLETED), done("PH-H5F"));
        // After Yes, the flight that never landed is marked done too, but only the landed one is
        // checked for a charge.
        assertEquals(String.valueOf(Flight.FINALIZE_COMPLETED), done("PH-H5G"));
        // today's other tests see none of these flights
        FlightData.instance().deleteRecord(landed.flightId);
        FlightData.instance().deleteRecord(open.flightId);
    }
}
