/*
 * Tests the proficiency check window. A check added from a flight selected in the day overview
 * must be stored with the logged-in user as auditor, and the menu with no selection must give a
 * message and no window. A check by another auditor must not be scorable, and deleting a check
 * here or from elsewhere must close its window. Helpers select an overview row, store a check
 * dated five days back, and open a stored check as the overview does. ProficiencyObject.array, the
 * static list of open check windows, is what the tests count and inspect.
 */
package ZalvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.DailyOverview;
import Controller.TestApp;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.Users.User;
import DataController.Users.UserData;
import DataController.ZalvaNo.ZalvaNo;
import DataController.ZalvaNo.ZalvaNoData;

import StdLib.DateTime;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Profcheck Toevoegen: the logged-in instructor checks the pupil of the flights selected in the
 * day overview.
 */
public class ProficiencyObjectTest
{
    // Selects the row of the flight in the day overview, or none.
    private static void select(final Flight flight) throws Exception
    {
        // The overview and its table are fetched by field name from the main window and from the
        // overview object.
        final Object overview = TestApp.field(AppController.window, "overview");
        final JTable table = (JTable) TestApp.field(overview, "table");
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // The refresh comes first so a flight added just before is among the rows. Row i
                // of flightArray is taken as row i of the table.
                AppController.refreshOverview();
                table.clearSelection();
                ArrayList<Flight> rows = ((DailyOverview) overview).flightArray;
                // With a null flight the loop does not run, leaving the selection cleared.
                for (int i = 0; flight != null && i < rows.size(); i++)
                    if (rows.get(i).flightId == flight.flightId)
                        table.setRowSelectionInterval(i, i);
            }
        });
    }

    @Test
    public void profcheckToevoegenStoresTheCheckOfTheSelectedFlight() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 31, 0x80);
        TestApp.grant(36, 1, 0xF0);
        // The pupil's user name and member ident are both set to the value used as the flight's
        // secondPilot.
        User pupil = new User();
        pupil.memberIdent = "h4pc1";
        pupil.userName = "h4pc1";
        pupil.realName = "H4 Leerling";
        UserData.instance().addRecord(pupil);
        MelneDex reg = new MelneDex();
        reg.registration = "PH-H4P";
        MelneDexData.instance().addRecord(reg);
        Flight f = new Flight();
        f.melneDex = "PH-H4P";
        f.pilotInCommand = AppController.userEnv.currentUser.memberIdent;
        f.secondPilot = "h4pc1";
        // selectedDate / 1440 * 1440 cuts the minute count to the start of its day, and 15 * 60
        // adds 15:00. For example, 29500 / 1440 = 20, 20 * 1440 = 28800, and 28800 + 900 = 29700;
        // landing comes 20 minutes later.
        f.atd = AppController.userEnv.selectedDate / 1440 * 1440 + 15 * 60;
        f.ata = f.atd + 20;
        f.bitfield = Flight.KOF_TRAINING | Flight.START_WINCH;
        // The record returned by addRecord is kept, because its flightId is matched when selecting
        // and in the Flights check.
        f = FlightData.instance().addRecord(f);
        select(f);

        // The window works from the flight selected in the overview, so select must run before the
        // menu.
        TestApp.menu("Acties", "Profcheck Toevoegen");
        ProficiencyObject w = TestApp.window(ProficiencyObject.class);
        try
        {
            TestApp.click(w, "Accept");
            // An empty task on the event thread makes the test wait until the events queued by
            // Accept have run, before the status line is read.
            TestApp.onEdt(new Runnable() { public void run() { } });
            assertEquals("Prof Check Toegevoegd", ((JTextField) TestApp.field(w, "statusLine")).getText());
        }
        finally
        {
            w.dispose();
        }
        // The stored check's Auditor must be the logged-in user, and its Flights text must contain
        // the selected flight's id.
        assertEquals(AppController.userEnv.currentUser.memberIdent, TestApp.query("SELECT Auditor FROM focpp WHERE Pilot='h4pc1'"));
        assertTrue(TestApp.query("SELECT Flights FROM focpp WHERE Pilot='h4pc1'").contains(String.valueOf(f.flightId)));
    }

    @Test
    public void withoutASelectedFlightNoCheckIsOpened() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 31, 0x80);
        select(null);
        // The count of open check windows is taken before the menu and must be the same
        // afterwards.
        int open = ProficiencyObject.array.size();
        final String[] shown = new String[1];
        // Answers the first JDialog, records its JOptionPane message and presses OK. join is
        // limited to 15 seconds so that a dialog which never opens does not hang the test.
        Thread answer = TestApp.answer(JDialog.class, new TestApp.Action()
        {
            public void on(Window d) throws Exception
            {
                shown[0] = (String) TestApp.first(d, JOptionPane.class).getMessage();
                TestApp.click(d, "OK");
            }
        });
        TestApp.menu("Acties", "Profcheck Toevoegen");
        answer.join(15000);
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("Geen Selectie Gemaakt", shown[0]);
        assertEquals(open, ProficiencyObject.array.size());
    }

    // A stored check of a pilot, written by the given instructor five days ago.
    private static ZalvaNo check(String pilot, String auditor)
    {
        ZalvaNo check = new ZalvaNo(DateTime.nowDateInTimezone(AppController.sysPref.timeZone) - 5 * 1440);
        check.pilot = pilot;
        check.auditor = auditor;
        check.remarks = "goede landing";
        check.bitfield = ZalvaNo.PROF_CHECK;
        // The record returned by addRecord is what callers get, so they use its profCheckId.
        return ZalvaNoData.instance().addRecord(check);
    }

    // Opens the stored check as the overview's double-click does, and returns its window.
    private static ProficiencyObject open(final long profCheckId) throws Exception
    {
        // After showObject and idle, the newest window is taken to be the last entry of
        // ProficiencyObject.array.
        TestApp.onEdt(new Runnable() { public void run() { ProficiencyObject.showObject(profCheckId); } });
        TestApp.idle();
        return ProficiencyObject.array.get(ProficiencyObject.array.size() - 1);
    }

    @Test
    public void aCheckOfAnotherInstructorCannotBeScored() throws Exception
    {
        TestApp.start();
        TestApp.user("h16p1", "H16 Vlieger");
        // The check is stored with an auditor ident other than the logged-in user's, so row 0,
        // column 4 must not be editable.
        ProficiencyObject w = open(check("h16p1", "0000777").profCheckId);
        try
        {
            JTable table = (JTable) TestApp.field(w, "table");
            assertFalse(table.getModel().isCellEditable(0, 4));
        }
        finally
        {
            w.dispose();
        }
    }

    @Test
    public void aDeletedCheckLeavesTheOpenWindows() throws Exception
    {
        TestApp.start();
        // grant returns the previous value, which finally puts back.
        int old = TestApp.grant(36, 1, 0xF0);
        try
        {
            TestApp.user("h16p2", "H16 Vlieger");
            ProficiencyObject w = open(check("h16p2", AppController.userEnv.currentUser.memberIdent).profCheckId);
            // Yes answers the delete confirmation. After two idle calls the window must be
            // disposed and gone from array.
            Thread yes = TestApp.answerOption("Yes");
            TestApp.click(w, "Delete");
            yes.join(15000);
            TestApp.idle();
            TestApp.idle();
            assertFalse(w.isDisplayable());
            assertFalse(ProficiencyObject.array.contains(w));
        }
        finally
        {
            TestApp.grant(36, 1, old);
        }
    }

    // Another instance deletes a check that is open here: its window closes and the record leaves
    // the cache.
    @Test
    public void aDeleteFromElsewhereClosesTheOpenCheck() throws Exception
    {
        TestApp.start();
        TestApp.user("h16p3", "H16 Vlieger");
        final ZalvaNo check = check("h16p3", AppController.userEnv.currentUser.memberIdent);
        ProficiencyObject w = open(check.profCheckId);
        // The record is removed through ZalvaNoData and the notice is then delivered with sync, as
        // from another instance. The OK answer thread is interrupted in finally so it does not
        // stay waiting.
        ZalvaNoData.instance().deleteRecord(check.profCheckId);
        Thread ok = TestApp.answerOption("OK");
        try
        {
            TestApp.onEdt(new Runnable() { public void run() { ProficiencyObject.sync(check.profCheckId, (short) 16384); } });
            TestApp.idle();
            assertFalse(w.isDisplayable());
            assertNull(ZalvaNoData.instance().findZalvaNo(check.profCheckId));
        }
        finally
        {
            ok.interrupt();
            w.dispose();
        }
    }
}
