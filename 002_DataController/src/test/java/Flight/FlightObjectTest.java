/*
 * Drives the add-flight windows from the Acties menu as a user would: it fills their combo boxes
 * and time fields on the event thread, clicks Accept and reads the status line. It then counts the
 * undeleted focfl rows of the test's registration. Each test first stores its own registration and
 * a pilot on the selected day's start sequence, and clears user preference bits 0x70, adding 0x10
 * for the simple window. A finally block restores the bits and closes every open flight window of
 * both kinds.
 */
package Flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.StartSequence.StartSequenceData;
import DataController.Users.User;
import DataController.Users.UserData;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Vlucht Toevoegen and Serie Vluchten Toevoegen, in the full and the simple flight window (user
 * preference bit 0x10), each with a registration and a pilot of its own.
 */
public class FlightObjectTest
{
    // A registration and a pilot who is on today's start sequence, so the flight window lists both.
    private static void crew(String reg, String pilot) throws Exception
    {
        TestApp.start();
        // Only the registration is set here. The pilot is given ratings 0x08 and the real name
        // "Vlieger " + ident, which is the text the pilot combo box is later set to.
        MelneDex m = new MelneDex();
        m.registration = reg;
        MelneDexData.instance().addRecord(m);
        User u = new User();
        u.memberIdent = pilot;
        u.userName = pilot;
        u.realName = "Vlieger " + pilot;
        u.ratings = 0x08;
        UserData.instance().addRecord(u);
        StartSequenceData.instance().addRecordIfAbsent(AppController.userEnv.selectedDate, pilot);
    }

    // Fills in a solo winch flight as a user does and clicks Accept; returns the status line.
    private static String enter(final Window w, final String atd, final String ata, final String reg, final String pilot) throws Exception
    {
        // The kind defaults to Solo, and every flight is entered as a winch start, Lierstart.
        return enter(w, atd, ata, reg, pilot, "Solo");
    }

    private static String enter(final Window w, final String atd, final String ata, final String reg, final String pilot, final String kind) throws Exception
    {
        // The Swing fields are set on the event thread. A checked failure from the field lookup is
        // rethrown unchecked, because run cannot throw it.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    ((JComboBox) TestApp.field(w, "regComboBox")).setSelectedItem(reg);
                    ((JComboBox) TestApp.field(w, "picComboBox")).setSelectedItem("Vlieger " + pilot);
                    ((JComboBox) TestApp.field(w, "kofComboBox")).setSelectedItem(kind);
                    ((JComboBox) TestApp.field(w, "startComboBox")).setSelectedItem("Lierstart");
                    ((JTextField) TestApp.field(w, "atdField")).setText(atd);
                    ((JTextField) TestApp.field(w, "ataField")).setText(ata);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        TestApp.click(w, "Accept");
        // The empty task waits for the events queued by the click, so the status line shows the
        // result of this Accept.
        TestApp.onEdt(new Runnable() { public void run() { } });
        return ((JTextField) TestApp.field(w, "statusLine")).getText();
    }

    private static void close() throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // Both window classes are closed, since a test may have opened either one.
                FlightObject.closeAll();
                FlightObjectSimple.closeAll();
            }
        });
    }

    private static String count(String reg) throws Exception
    {
        // Only undeleted rows of the one registration are counted, so refused or other flights do
        // not add to the count.
        return TestApp.query("SELECT COUNT(*) FROM focfl WHERE Deleted=0 AND MelneDex='" + reg + "'");
    }

    @Test
    public void vluchtToevoegenStoresTheFlightInTheFullAndTheSimpleWindow() throws Exception
    {
        crew("PH-H4A", "h4p1");
        int bits = AppController.userEnv.userPref.bitfield;
        try
        {
            // Clearing 0x70 opens the full window, and adding 0x10 afterwards opens the simple
            // one.
            AppController.userEnv.userPref.bitfield = bits & ~0x70;
            TestApp.menu("Acties", "Vlucht Toevoegen");
            assertEquals("Vlucht Toegevoegd", enter(TestApp.window(FlightObject.class), "10:00", "10:30", "PH-H4A", "h4p1"));
            AppController.userEnv.userPref.bitfield = (bits & ~0x70) | 0x10;
            TestApp.menu("Acties", "Vlucht Toevoegen");
            assertEquals("Vlucht Toegevoegd", enter(TestApp.window(FlightObjectSimple.class), "11:00", "11:30", "PH-H4A", "h4p1"));
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bits;
            close();
        }
        // One flight comes from each window, departing at 10:00 and at 11:00.
        assertEquals("2", count("PH-H4A"));
        assertEquals("h4p1", TestApp.query("SELECT PilotInCommand FROM focfl WHERE MelneDex='PH-H4A' AND Atd LIKE '% 11:00:00'"));
        // each got its own number of the day
        assertEquals("2", TestApp.query("SELECT COUNT(DISTINCT DailyFlightNr) FROM focfl WHERE MelneDex='PH-H4A' AND DailyFlightNr>0"));
    }

    @Test
    public void serieVluchtenToevoegenKeepsTheWindowOpenForTheNextFlight() throws Exception
    {
        crew("PH-H4B", "h4p2");
        int bits = AppController.userEnv.userPref.bitfield;
        try
        {
            AppController.userEnv.userPref.bitfield = bits & ~0x70;
            TestApp.menu("Acties", "Serie Vluchten Toevoegen");
            FlightObject w = TestApp.window(FlightObject.class);
            // The series window stays open after each Accept; both flights are stored, as the
            // count at the end shows.
            assertEquals("Vlucht Niet Gevonden", enter(w, "12:00", "12:20", "PH-H4B", "h4p2"));
            assertEquals("Vlucht Niet Gevonden", enter(w, "12:30", "12:50", "PH-H4B", "h4p2"));
            assertTrue(w.isShowing());
            // neither the aircraft nor the pilot can fly two flights at once
            assertEquals("Vlieger Conflict Met Andere Vlucht", enter(w, "12:40", "13:00", "PH-H4B", "h4p2"));
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bits;
            close();
        }
        // The 12:40 to 13:00 flight overlaps 12:30 to 12:50, so it is refused and the count stays
        // at two.
        assertEquals("2", count("PH-H4B"));
    }

    @Test
    public void aFlightWithWrongTimesOrAnUnratedPilotIsRefused() throws Exception
    {
        crew("PH-H4C", "h4p3");
        MelneDex rated = new MelneDex();
        rated.registration = "PH-H4G";
        rated.acType = "H4T";
        // PH-H4G needs a rating for type H4T, and pilot h4p3 was given none for it.
        rated.bitfield = MelneDex.RATING_REQUIRED;
        MelneDexData.instance().addRecord(rated);
        int bits = AppController.userEnv.userPref.bitfield;
        try
        {
            AppController.userEnv.userPref.bitfield = bits & ~0x70;
            TestApp.menu("Acties", "Vlucht Toevoegen");
            FlightObject w = TestApp.window(FlightObject.class);
            // A landing at 13:00 before a departure at 14:00 is refused.
            assertEquals("Tijden Zijn Niet Juist", enter(w, "14:00", "13:00", "PH-H4C", "h4p3"));
            // a pilot without the rating the registration needs counts as no pilot in command
            assertEquals("Geen Gezagvoerder Ingevuld", enter(w, "14:00", "14:30", "PH-H4G", "h4p3"));
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bits;
            close();
        }
        // Neither refused flight reaches the table.
        assertEquals("0", count("PH-H4C"));
        assertEquals("0", count("PH-H4G"));
    }

    // The kind Invliegen makes the flight a club start.
    @Test
    public void invliegenIsStoredAsAClubStart() throws Exception
    {
        crew("PH-H4D", "h4p4");
        int bits = AppController.userEnv.userPref.bitfield;
        try
        {
            AppController.userEnv.userPref.bitfield = bits & ~0x70;
            TestApp.menu("Acties", "Vlucht Toevoegen");
            assertEquals("Vlucht Toegevoegd", enter(TestApp.window(FlightObject.class), "15:00", "15:30", "PH-H4D", "h4p4", "Invliegen"));
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bits;
            close();
        }
        // Bitfield & 0x4000 is 16384, the value of that bit itself, only when the club-start bit
        // is set.
        assertEquals("16384", TestApp.query("SELECT Bitfield & 0x4000 FROM focfl WHERE Deleted=0 AND MelneDex='PH-H4D'"));
    }
}
