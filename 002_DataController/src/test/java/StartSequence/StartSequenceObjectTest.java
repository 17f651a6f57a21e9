/*
 * Exercises the start sequence of a day against the test database: the editor and overview windows
 * are driven through TestApp, the data layer is called directly (add, change, load, merge, backup
 * and restore), and the sign-on/off solver is run on a day with a flight. Results are read back
 * from the focss table with SQL, not only from the in-memory lists. Helpers build entries for a
 * day, read the stored order as "SeqNr:Pilot" pairs, open and close the overview on the event
 * thread, and reach private SequenceOverview methods by reflection. Tests that open windows close
 * them in finally blocks, so a failing assertion does not leave them open for the next test.
 */
package StartSequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import Controller.OverviewColumn;
import Controller.OverviewLayout;

import DBM.DBM;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.StartSequence.StartSequence;
import DataController.StartSequence.StartSequenceData;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;

import java.awt.Component;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartSequenceObjectTest
{
    // A pilot signed on in the start sequence of the day is saved; without a pilot it is refused.
    @Test
    public void aPilotIsAddedToTheStartSequenceOfTheDay() throws Exception
    {
        TestApp.start();
        // Clears bit 0x80 of the user's preference bitfield before the menu is used, so the window
        // opens with that setting off whatever earlier tests left.
        AppController.userEnv.userPref.bitfield &= ~0x80;
        // The selected date is shared window state, so it is saved here and put back in the
        // finally block.
        long day = AppController.window.selectedDate;
        // The overview opened from the menu works on this date, which is why the stored entry is
        // expected on 2001-03-13 below.
        AppController.window.selectedDate = DateTime.string2Date("13-03-2001", 'E');
        try
        {
            TestApp.menu("Operationeel", "Start Volgorde");
            SequenceOverviewWindow overview = TestApp.window(SequenceOverviewWindow.class);
            TestApp.press(overview, "addEntry");
            StartSequenceObject object = TestApp.window(StartSequenceObject.class);
            TestApp.type(object, "remarksField", "eerste start");
            TestApp.click(object, "Accept");
            // Lets the handling of the Accept click finish before the status line and the database
            // are read.
            TestApp.idle();
            assertEquals("Vlieger Moet Geselecteerd Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
            // A refused accept stores nothing, so no row carries this remark yet.
            assertEquals("0", TestApp.query("SELECT COUNT(*) FROM focss WHERE Remarks='eerste start'"));

            // Choosing the admin user fills the pilot with ident 0000001, the value asserted
            // below.
            TestApp.chooseUser(object, "pilotSelectButton", "admin");
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("2001-03-13", TestApp.query("SELECT Date FROM focss WHERE Pilot='0000001' AND Remarks='eerste start' AND Deleted=0"));
            // The open overview has picked up the new entry as its first row.
            assertEquals("0000001", overview.overview.sequenceArray.get(0).pilot);
        }
        finally
        {
            AppController.window.selectedDate = day;
            // The windows are Swing components, so they are closed on the event thread.
            TestApp.onEdt(new Runnable()
            {
                public void run()
                {
                    StartSequenceObject.closeAll();
                    if (SequenceOverviewWindow.overviewWindow != null)
                        SequenceOverviewWindow.overviewWindow.dispose();
                }
            });
        }
    }

    // An entry merged in the export format (key Date, Pilot, SequenceId) changes the stored entry,
    // also when another day is loaded.
    @Test
    public void aMergedEntryChangesTheStoredEntryOfAnotherDay() throws Exception
    {
        TestApp.start();
        StartSequenceData data = StartSequenceData.instance();
        // The entry is stored for 16 March, then 17 March is loaded, so the record merged next is
        // not in the loaded list.
        StartSequence entry = data.addRecordIfAbsent(DateTime.string2Date("16-03-2001", 'E'), "0000001");
        data.loadData(DateTime.string2Date("17-03-2001", 'E'));
        // The merge text keys the record on date, pilot and the id just assigned, and its data
        // part carries only Remarks.
        StartSequenceData.mergeData("{Tablename=FOCSS};\n{RECORD};\n{KEY};\n{Date='2001-03-16',Pilot='0000001',SequenceId='"
                + entry.sequenceId + "'};\n{/KEY};\n{DATA};\n{Remarks='samengevoegd'};\n{/DATA};\n{/RECORD};\n{/Tablename};\n", (short) 1);
        assertEquals("samengevoegd", TestApp.query("SELECT Remarks FROM focss WHERE SequenceId=" + entry.sequenceId + " AND Deleted=0"));
    }

    // A restored entry whose number was changed after it was made keeps its original number.
    @Test
    public void aRestoredEntryKeepsItsOriginalNumber() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("14-04-2001", 'E');
        StartSequenceData data = StartSequenceData.instance();
        StartSequence entry = new StartSequence();
        // The copy is changed and stored through changeRecord, so SeqNr becomes 5 after the entry
        // was made.
        entry.copy(data.addRecordIfAbsent(date, "0000001"));
        entry.sequenceNr = 5;
        data.changeRecord(entry);
        data.loadData(date);
        // The backup of the reloaded day is restored at once; "5:1" means SeqNr keeps 5 and
        // OrgSeqNr keeps 1, the number given when the entry was added.
        StartSequenceData.restoreData(data.backupData());
        assertEquals("5:1", TestApp.query("SELECT CONCAT(SeqNr, ':', OrgSeqNr) FROM focss WHERE SequenceId=" + entry.sequenceId + " AND Deleted=0"));
    }

    // A missing sign-off of an entry available past the last landing is filled as for one without availability.
    @Test
    public void aMissingSignOffIsFilledAlsoWhenAvailableAfterTheLastLanding() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("15-04-2001", 'E');
        StartSequence entry = new StartSequence();
        entry.copy(entries(date, "7160001"));
        // 23 * 60 lies after the flight below, which starts at 10 * 60 + 25 on the day and lasts
        // 40, so this pilot is available past the last landing.
        entry.availableTill = 23 * 60;
        StartSequenceData.instance().changeRecord(entry);
        // The second pilot gets no availability; only this pilot flies.
        entries(date, "7160002");
        TestApp.aircraft("PH-S38");
        Flight flight = TestApp.flight("PH-S38", "7160002", date + 10 * 60 + 25, 40, "EHTE");
        try
        {
            StartSequence.solveSignOnOff(date);
            String signoff = TestApp.query("SELECT SignoffTime FROM focss WHERE Pilot='7160002' AND Deleted=0 AND Date='" + DateTime.date2SqlString(date) + "'");
            // The flying pilot's sign-off must be filled, not empty or left at 00:00.
            assertFalse(signoff == null || signoff.trim().startsWith("00:00"));
            // The available pilot gets the same sign-off time as the one without availability.
            assertEquals(signoff, TestApp.query("SELECT SignoffTime FROM focss WHERE Pilot='7160001' AND Deleted=0 AND Date='" + DateTime.date2SqlString(date) + "'"));
        }
        finally
        {
            // The flight is removed even when an assertion fails, so later runs on this day see no
            // flight.
            FlightData.instance().deleteRecord(flight.flightId);
        }
    }

    // Entries of the day for these pilots (users added when missing), numbered 1, 2, ... in this order.
    private static StartSequence entries(long date, String... pilots)
    {
        // Returns the entry of the last pilot given, or null when no pilot is given.
        StartSequence entry = null;
        for (String pilot : pilots)
        {
            // Users are made only for idents not yet known, so the helper can run again on a
            // database that already holds them.
            if (UserData.instance().findUserOnIdent(pilot) == null)
                TestApp.user(pilot, "Vlieger " + pilot);
            entry = StartSequenceData.instance().addRecordIfAbsent(date, pilot);
        }
        return entry;
    }

    // The stored numbers and pilots of the day, in sequence order.
    private static String order(long date) throws Exception
    {
        // Ordering by SeqNr then Pilot puts a signed-off entry with a negative number first, as in
        // "-2:7160002,1:7160001".
        return TestApp.query("SELECT GROUP_CONCAT(CONCAT(SeqNr, ':', Pilot) ORDER BY SeqNr, Pilot) FROM focss WHERE Deleted=0 AND Date='"
                + DateTime.date2SqlString(date) + "'");
    }

    private static SequenceOverviewWindow overview(long date) throws Exception
    {
        // Opens the overview for this day; the window is then looked up through TestApp.
        SequenceOverviewWindow.showObject(date);
        return TestApp.window(SequenceOverviewWindow.class);
    }

    private static void close() throws Exception
    {
        // Same closing as in the first test, on the event thread.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                StartSequenceObject.closeAll();
                if (SequenceOverviewWindow.overviewWindow != null)
                    SequenceOverviewWindow.overviewWindow.dispose();
            }
        });
    }

    // A dropped row goes where the drop handler puts it: the row is renumbered, then the day is reloaded.
    private static void drop(final SequenceOverview overview, final int row, final int dropRow) throws Exception
    {
        // insertRow is private, so it is reached by reflection with its two int parameters.
        final Method insertRow = SequenceOverview.class.getDeclaredMethod("insertRow", int.class, int.class);
        insertRow.setAccessible(true);
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    insertRow.invoke(overview, row, dropRow);
                }
                catch (Exception e)
                {
                    // Runnable.run cannot throw checked exceptions, so reflection failures are
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                overview.finishInit();
            }
        });
    }

    // With reordering on, a row dragged up or below the last row takes that place, and the day keeps one number per pilot.
    @Test
    public void aDraggedRowTakesThePlaceItIsDroppedAt() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("10-04-2001", 'E');
        entries(date, "7160001", "7160002", "7160003", "7160004");
        SequenceOverviewWindow window = overview(date);
        try
        {
            // Row 3 (7160004) dropped at row 1 lands before 7160002, giving the order 1, 4, 2, 3.
            drop(window.overview, 3, 1);
            assertEquals("1:7160001,2:7160004,3:7160002,4:7160003", order(date));
            // Row 0 (7160001) dropped at 4, below the last of the four rows, becomes number 4 and
            // the others move up by one.
            drop(window.overview, 0, 4);
            assertEquals("1:7160004,2:7160002,3:7160003,4:7160001", order(date));
        }
        finally
        {
            close();
        }
    }

    // The open overview shown for another day is titled with that day.
    @Test
    public void theOverviewShownForAnotherDayCarriesThatDayInItsTitle() throws Exception
    {
        TestApp.start();
        SequenceOverviewWindow window = overview(DateTime.string2Date("10-04-2001", 'E'));
        try
        {
            long date = DateTime.string2Date("11-04-2001", 'E');
            // showObject is called again while the window is open, so the same window must take
            // the new day's title.
            SequenceOverviewWindow.showObject(date);
            TestApp.idle();
            // The expected title uses the first string returned by date2String for the day.
            assertEquals("Start Volgorde op " + DateTime.date2String(date, 'E', true)[0], window.getTitle());
        }
        finally
        {
            close();
        }
    }

    /**
     * Selects the row of this pilot, then clicks the named menu item, all on the event thread; if
     * the pilot is not listed the selection stays as it was.
     */
    private static void sign(final SequenceOverview overview, final String pilot, final String item) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    for (int row = 0; row < overview.sequenceArray.size(); row++)
                        if (pilot.equals(overview.sequenceArray.get(row).pilot))
                            ((JTable) TestApp.field(overview, "table")).changeSelection(row, 0, false, false);
                    ((JMenuItem) TestApp.field(overview, item)).doClick();
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    // Signing off marks the entry with a negative number, also when it is chosen twice; signing on makes it positive again.
    @Test
    public void signingOffAndOnSetsTheSignOfTheNumber() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("11-04-2001", 'E');
        entries(date, "7160001", "7160002");
        SequenceOverviewWindow window = overview(date);
        try
        {
            sign(window.overview, "7160002", "menuSignOff");
            sign(window.overview, "7160002", "menuSignOn");
            // Signing off and then on gives the entry its positive number 2 back.
            assertEquals("1:7160001,2:7160002", order(date));
            sign(window.overview, "7160002", "menuSignOff");
            sign(window.overview, "7160002", "menuSignOff");
            // A second sign-off keeps -2 instead of turning the number back to positive.
            assertEquals("-2:7160002,1:7160001", order(date));
        }
        finally
        {
            close();
        }
    }

    // An entry deleted by another instance closes its open editor and leaves the list of the day.
    @Test
    public void anEntryDeletedElsewhereClosesItsEditorAndLeavesTheList() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("12-04-2001", 'E');
        StartSequence entry = entries(date, "7160001");
        StartSequenceObject.showObject(entry);
        StartSequenceObject editor = TestApp.window(StartSequenceObject.class);
        try
        {
            // The row is marked deleted straight in the database, outside StartSequenceData, as
            // another instance would do.
            PreparedStatement st = DBM.conn.prepareStatement("UPDATE focss SET Deleted=1 WHERE SequenceId=?");
            st.setLong(1, entry.sequenceId);
            st.executeUpdate();
            st.close();
            final long id = entry.sequenceId;
            // sync is posted on the event thread with the entry id and the short value as they
            // stand.
            SwingUtilities.invokeLater(new Runnable() { public void run() { StartSequenceObject.sync(id, (short) 16384); } });
            TestApp.idle();
            // A disposed editor is no longer displayable.
            assertFalse(editor.isDisplayable());
            // The deleted entry is also gone from the data list of the day.
            assertNull(StartSequenceData.instance().findStartSequence(entry.sequenceId));
        }
        finally
        {
            close();
        }
    }

    // The check-winch column shows its text for a pilot with the check-winch rating, not for one
    // with first aid.
    @Test
    public void theCheckWinchColumnShowsTheCheckWinchRating() throws Exception
    {
        OverviewLayout layout = new OverviewLayout();
        layout.columns = new ArrayList<OverviewColumn>();
        layout.columns.add(new OverviewColumn(0, OverviewLayout.SS_R_CHECK_WINCH, "Lier", 10, 10));
        // The column text is what fillColumn is expected to return when the rating matches.
        layout.columns.get(0).columnContent = "L";
        // fillColumn is private and static, so it is invoked with a null target; the overview and
        // component arguments are passed null as well.
        Method fill = SequenceOverview.class.getDeclaredMethod("fillColumn", SequenceOverview.class, OverviewLayout.class,
                StartSequence.class, int.class, Component.class);
        fill.setAccessible(true);
        StartSequence entry = new StartSequence(0);
        entry.ratings = User.RATING_CHECKWINCH;
        assertEquals("L", fill.invoke(null, null, layout, entry, 0, null));
        entry.ratings = User.RATING_FIRSTAID;
        // A pilot with another rating gets an empty cell, not the column text.
        assertEquals("", fill.invoke(null, null, layout, entry, 0, null));
    }
}
