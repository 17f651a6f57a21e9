/*
 * Drives the activity register from the Operationeel, Activiteiten menu: the overview of register
 * days, the frame of one day, the overview of a day's entries and the frame of one entry. The
 * tests check what lands in the focrc, focre and focss tables. Most tests grant the rights they
 * need with TestApp.grant, keep the values it returns, and grant those back in a finally block,
 * along with the selected date and the user preference bits they changed. onNewDay wraps that
 * setup around a new day's frame. The entries, register, drop and sign helpers stand in for a
 * double click on a day, a pilot choice, a drop and a popup menu item, and close disposes the
 * frames and, when asked, the overviews, so a test leaves no windows behind.
 */
package RegisterCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.OverviewColumn;
import Controller.OverviewLayout;
import Controller.TestApp;

import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Users.User;

import Rosters.DayAssignmentListSelect;
import Rosters.DayAssignmentTreeSelect;

import SelectDate.SelectDate;

import StdLib.DateTime;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class RegisterDayObjectTest
{
    // An activity day is added at a location (an empty location is refused), and a pilot is
    // registered for it through the day's entries, where a second new entry opens beside the first;
    // the entries window, opened again for a day elsewhere, registers there.
    @Test
    public void anActivityDayIsAddedAndAPilotRegisteredForIt() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        // The overview adds days on AppController.window.selectedDate; it is set to 16 March 2001
        // here and put back in the finally block.
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("16-03-2001", 'E');
        // activities are off for the default administrator: given as the user manager gives them
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 4, 0x100}, {40, 7, 0x100}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            RegisterDayOverviewWindow overview = TestApp.window(RegisterDayOverviewWindow.class);
            TestApp.press(overview, "addDay");
            RegisterDayObject object = TestApp.window(RegisterDayObject.class);
            // Accepting with an empty location must be refused, with the status line naming the
            // missing location and nothing stored.
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Locatie Moet Ingevuld Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
            TestApp.type(object, "locationField", "Terlet");
            TestApp.type(object, "descriptionField", "Lierstart");
            TestApp.click(object, "Accept");
            TestApp.idle();
            // The day is stored under the selected date, 2001-03-16, at the typed location with
            // the typed description.
            assertEquals("Lierstart", TestApp.query("SELECT Description FROM focrc WHERE Location='Terlet' AND Date='2001-03-16' AND Deleted=0"));

            RegisterEntryOverviewWindow entries = entries(overview, "Terlet");
            TestApp.press(entries, "addEntry");
            TestApp.window(RegisterEntryObject.class);
            // A second addEntry while the first entry frame is open adds another frame beside it;
            // the two idle calls let it open before RegisterEntryObject.array is counted.
            TestApp.press(entries, "addEntry");
            TestApp.idle();
            TestApp.idle();
            assertEquals(2, RegisterEntryObject.array.size());
            // Only the first frame is filled in; it registers the admin user, whose pilot number
            // 0000001 the query below looks for.
            register(RegisterEntryObject.array.get(0));
            assertEquals("Terlet", TestApp.query("SELECT Location FROM focre WHERE Pilot='0000001' AND Date='2001-03-16' AND Deleted=0"));
            // Closes the day and entry frames but keeps both overviews open, so the entries window
            // is asked for again below, this time for another day.
            close(false);

            AppController.window.selectedDate = DateTime.string2Date("17-03-2001", 'E');
            TestApp.menu("Operationeel", "Activiteiten");
            TestApp.idle();
            // close(false) left the overview open, so the same window takes the new day on 17
            // March.
            TestApp.press(overview, "addDay");
            object = TestApp.window(RegisterDayObject.class);
            TestApp.type(object, "locationField", "Malden");
            TestApp.type(object, "descriptionField", "Sleepstart");
            TestApp.click(object, "Accept");
            TestApp.idle();
            // The entries window is asked for the Malden day; the entry registered in it must
            // carry that location and date, not those of the Terlet day.
            TestApp.press(entries(overview, "Malden"), "addEntry");
            register(TestApp.window(RegisterEntryObject.class));
            assertEquals("Malden", TestApp.query("SELECT Location FROM focre WHERE Pilot='0000001' AND Date='2001-03-17' AND Deleted=0"));
        }
        finally
        {
            AppController.window.selectedDate = day;
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            // Closes all frames and both overviews whatever the outcome, after the rights and the
            // date are restored.
            close(true);
        }
    }

    // A day's entries are transferred to the start sequence once; a second transfer of that day,
    // without reopening the overview, is refused and adds nothing.
    @Test
    public void aDayIsTransferredToTheStartSequenceOnlyOnce() throws Exception
    {
        TestApp.start();
        // The day and one entry at Deelen are stored directly, without the frames, so the transfer
        // has exactly one entry to move.
        long date = DateTime.string2Date("18-03-2001", 'E');
        RegisterDay day = new RegisterDay();
        day.date = date;
        day.location = "Deelen";
        RegisterDayData.instance().addRecord(day);
        RegisterEntry entry = new RegisterEntry();
        entry.date = date;
        entry.location = "Deelen";
        entry.pilot = "0000001";
        RegisterEntryData.instance().addRecord(entry);
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 4, 0x100}, {40, 7, 0x100}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            final RegisterDayOverviewWindow overview = TestApp.window(RegisterDayOverviewWindow.class);
            // selects the day's row and chooses the transfer of its popup menu
            Runnable transfer = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // Runs on the event thread; the Deelen row is selected so the popup menu
                        // item acts on that day.
                        JTable table = (JTable) TestApp.field(overview.overview, "table");
                        for (int row = 0; row < overview.overview.registerDayArray.size(); row++)
                            if ("Deelen".equals(overview.overview.registerDayArray.get(row).location))
                                table.setRowSelectionInterval(row, row);
                        ((JMenuItem) TestApp.field(overview.overview, "menuTransfer")).doClick();
                    }
                    catch (Exception e)
                    {
                        // Rethrown unchecked because a Runnable cannot throw the checked
                        // exceptions the field lookup may raise, so the test fails instead of
                        // going on.
                        throw new RuntimeException(e);
                    }
                }
            };
            // The first transfer goes through without any message.
            TestApp.onEdt(transfer);
            // The second transfer of the same day is refused with a message; its answering thread
            // is started before the transfer and joined after it.
            Thread refused = TestApp.answerOption("OK");
            TestApp.onEdt(transfer);
            refused.join();
            // With one entry on that day, a single row in focss shows the day was moved once and
            // the refused transfer added nothing.
            assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focss WHERE Date='2001-03-18' AND Deleted=0"));
        }
        finally
        {
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Delete removes the day its frame was opened for, also after another date was picked there.
    @Test
    public void deleteRemovesTheOpenedDayAfterAnotherDateWasPicked() throws Exception
    {
        TestApp.start();
        RegisterDay opened = new RegisterDay();
        opened.date = DateTime.string2Date("19-03-2001", 'E');
        opened.location = "Ede";
        // The record addRecord returns is kept, since the frame is opened with it and the delete
        // must hit that record.
        opened = RegisterDayData.instance().addRecord(opened);
        RegisterDay other = new RegisterDay();
        other.date = DateTime.string2Date("20-03-2001", 'E');
        other.location = "Ede";
        RegisterDayData.instance().addRecord(other);
        Thread.sleep(1000); // the delete writes only when its time stamp differs from the save's
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 13, 0x400}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            TestApp.window(RegisterDayOverviewWindow.class);
            // The frame is opened directly for the 19th rather than through the overview's addDay.
            RegisterDayObject.showObject(opened);
            RegisterDayObject object = TestApp.window(RegisterDayObject.class);
            // A thread waits for the date selector and clicks its day 20, so the frame shows 20
            // March before the delete.
            Thread picked = TestApp.answer(SelectDate.class, w -> TestApp.onEdt(() -> TestApp.button(w, "20").doClick()));
            TestApp.press(object, "dateSelectButton");
            // Waits at most 20 seconds for the selector to be answered, so a selector that never
            // opens cannot hang the test.
            picked.join(20000);
            TestApp.idle();
            Thread yes = TestApp.answerOption("Yes");
            // The delete asks for confirmation, which the thread started just before answers with
            // Yes.
            TestApp.press(object, "deleteButton");
            yes.join();
            TestApp.idle();
            // The delete must mark the day the frame was opened for, the 19th, and leave the 20th,
            // picked afterwards, in place.
            assertEquals("1", TestApp.query("SELECT Deleted FROM focrc WHERE Location='Ede' AND Date='2001-03-19'"));
            assertEquals("0", TestApp.query("SELECT Deleted FROM focrc WHERE Location='Ede' AND Date='2001-03-20'"));
        }
        finally
        {
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Text typed into a new day (location, description, start time, remarks) is kept when a date is
    // picked afterwards, and is stored with that date.
    @Test
    public void typedTextIsKeptWhenADateIsPicked() throws Exception
    {
        // Besides the rights onNewDay always gives, this day's frame gets four more for the fields
        // and the date selection typed into below.
        onNewDay("23-03-2001", new int[][] {{40, 4, 0x100}, {40, 5, 0x100}, {40, 12, 0x100}, {40, 13, 0x400}}, w -> {
            AppController.userEnv.userPref.bitfield &= ~0x80;
            TestApp.type(w, "locationField", "Hoogeveen");
            TestApp.type(w, "descriptionField", "Lierdag");
            // Typed as 09:30, read back from the column as 09:30:00 in the check below.
            TestApp.type(w, "fromField", "09:30");
            TestApp.type(w, "remarksField", "Vroeg beginnen");
            // The date is picked only after all text is typed; the day must then be stored on the
            // 24th with every typed value.
            Thread picked = TestApp.answer(SelectDate.class, d -> TestApp.onEdt(() -> TestApp.button(d, "24").doClick()));
            TestApp.press(w, "dateSelectButton");
            picked.join(20000);
            TestApp.idle();
            TestApp.click(w, "Accept");
            TestApp.idle();
            assertEquals("Lierdag|09:30:00|Vroeg beginnen", TestApp.query("SELECT CONCAT_WS('|', Description, "
                    + "TRIM(FromTime), Remarks) FROM focrc WHERE Location='Hoogeveen' "
                    + "AND Date='2001-03-24' AND Deleted=0"));
        });
    }

    // A description typed into a new day is kept when the description selector is closed without
    // a choice, and is stored.
    @Test
    public void typedDescriptionIsKeptWhenTheSelectorIsClosedWithoutAChoice() throws Exception
    {
        onNewDay("25-03-2001", new int[][] {{40, 4, 0x100}}, w -> {
            AppController.userEnv.userPref.bitfield &= ~0x80;
            TestApp.type(w, "locationField", "Venlo");
            TestApp.type(w, "descriptionField", "Eigen dag");
            // Disposing the selector closes it without a choice; the description typed before must
            // survive that.
            Thread closed = TestApp.answer(DayAssignmentTreeSelect.class, d -> TestApp.onEdt(d::dispose));
            TestApp.press(w, "descriptionSelectButton");
            closed.join(20000);
            TestApp.idle();
            TestApp.click(w, "Accept");
            TestApp.idle();
            assertEquals("Eigen dag", TestApp.query("SELECT Description FROM focrc WHERE Location='Venlo' "
                    + "AND Date='2001-03-25' AND Deleted=0"));
        });
    }

    // A day, and entries for it, are accepted after the overviews they came from were closed: each
    // is stored and its frame closes.
    @Test
    public void aDayAndItsEntriesAreAcceptedAfterTheirOverviewsWereClosed() throws Exception
    {
        onNewDay("27-03-2001", new int[0][], w -> {
            AppController.userEnv.userPref.bitfield &= ~0x80;
            // Adds a user that the second entry frame below chooses as its pilot.
            TestApp.user("7220001", "Ria Deelen");
            TestApp.type(w, "locationField", "Deelen");
            // The day overview is gone before Accept; the frame must still store the day and then
            // close.
            TestApp.onEdt(() -> RegisterDayOverviewWindow.overviewWindow.dispose());
            TestApp.click(w, "Accept");
            TestApp.idle();
            assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focrc WHERE Location='Deelen' AND Date='2001-03-27' AND Deleted=0"));
            assertFalse(w.isDisplayable());

            TestApp.menu("Operationeel", "Activiteiten");
            // A fresh overview from the menu, since the earlier one was disposed.
            RegisterEntryOverviewWindow entries = entries(TestApp.window(RegisterDayOverviewWindow.class), "Deelen");
            TestApp.press(entries, "addEntry");
            RegisterEntryObject first = TestApp.window(RegisterEntryObject.class);
            TestApp.press(entries, "addEntry");
            TestApp.idle();
            TestApp.idle();
            // The second frame opened, taken from RegisterEntryObject.array while the first is
            // held from TestApp.window.
            RegisterEntryObject second = RegisterEntryObject.array.get(1);
            // The day overview is closed before the first entry is accepted, and the entries
            // overview before the second, so each frame is accepted with the overview it came from
            // gone.
            TestApp.onEdt(() -> RegisterDayOverviewWindow.overviewWindow.dispose());
            register(first);
            assertFalse(first.isDisplayable());
            TestApp.onEdt(() -> RegisterEntryOverviewWindow.overviewWindow.dispose());
            TestApp.chooseUser(second, "pilotSelectButton", "Ria Deelen");
            TestApp.click(second, "Accept");
            TestApp.idle();
            assertFalse(second.isDisplayable());
            // Two rows: one for the admin pilot of the first frame and one for the user chosen in
            // the second.
            assertEquals("2", TestApp.query("SELECT COUNT(*) FROM focre WHERE Location='Deelen' AND Date='2001-03-27' AND Deleted=0"));
        });
    }

    // A day assignment chosen as description brings its start and end time, and all three are
    // stored.
    @Test
    public void aChosenAssignmentSetsTheDescriptionAndItsTimes() throws Exception
    {
        onNewDay("26-03-2001", new int[][] {{40, 5, 0x100}, {22, 1, 0x80}}, w -> {
            DayAssignment duty = new DayAssignment();
            duty.assignment = "Lierdienst";
            duty.codedAssignment = "LD";
            duty.rgbColor = java.awt.Color.BLUE;
            // The stored day shows 09:00:00 and 17:00:00 for these, so the times count minutes:
            // 540 / 60 = 9 and 1020 / 60 = 17.
            duty.times[DayAssignment.START] = 540;
            duty.times[DayAssignment.END] = 1020;
            DayAssignmentData.instance().addRecord(duty);
            // With bit 0x80 set the description button opens the list selector the thread below
            // waits for; tests that clear the bit get the tree selector.
            AppController.userEnv.userPref.bitfield |= 0x80;
            TestApp.type(w, "locationField", "Gilze");
            // Picks the Lierdienst assignment in the selector's list, which fills the description
            // and both times of the day.
            Thread chosen = TestApp.answer(DayAssignmentListSelect.class,
                    d -> TestApp.clickList(TestApp.field(d, "identList"), "Lierdienst", 2));
            TestApp.press(w, "descriptionSelectButton");
            chosen.join(20000);
            TestApp.idle();
            TestApp.click(w, "Accept");
            TestApp.idle();
            assertEquals("Lierdienst|09:00:00|17:00:00", TestApp.query("SELECT CONCAT_WS('|', Description, "
                    + "TRIM(FromTime), TRIM(TillTime)) FROM focrc WHERE Location='Gilze' AND Date='2001-03-26' "
                    + "AND Deleted=0"));
        });
    }

    // Opens a new day in the activity overview on the date, with the activity rights, the location
    // right and these rights granted; runs the steps on its frame, then restores what it changed.
    private static void onNewDay(String date, int[][] more, TestApp.Action steps) throws Exception
    {
        TestApp.start();
        // The preference bits and the selected date are kept because the steps may change the
        // bits, and both are put back in the finally block.
        int pref = AppController.userEnv.userPref.bitfield;
        long was = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date(date, 'E');
        // The three rights every new day needs come first, then the caller's; two extra rights,
        // for example, make an array of five.
        int[][] rights = new int[more.length + 3][];
        rights[0] = new int[] {1, 37, 0x80};
        rights[1] = new int[] {40, 1, 0xF0};
        rights[2] = new int[] {40, 7, 0x100};
        // Only the inner array references are copied, so the previous values grant writes into
        // r[2] also land in the caller's arrays.
        System.arraycopy(more, 0, rights, 3, more.length);
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            TestApp.press(TestApp.window(RegisterDayOverviewWindow.class), "addDay");
            // The steps get the frame addDay opened; if they throw, the finally block still
            // restores the bits, date and rights and closes everything.
            steps.on(TestApp.window(RegisterDayObject.class));
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = pref;
            AppController.window.selectedDate = was;
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Entries move to the gap where they are dropped: down, up and after the last row; an entry
    // signed off twice stays signed off, until it signs on again.
    @Test
    public void entriesMoveWhereDroppedAndStaySignedOff() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("21-03-2001", 'E');
        RegisterDay day = new RegisterDay();
        day.date = date;
        day.location = "Arnhem";
        RegisterDayData.instance().addRecord(day);
        // Four pilots with sequence numbers 1 to 4 give the starting order h16a, h16b, h16c, h16d.
        String[] pilots = {"h16a", "h16b", "h16c", "h16d"};
        for (int i = 0; i < pilots.length; i++)
        {
            RegisterEntry entry = new RegisterEntry();
            entry.date = date;
            entry.location = "Arnhem";
            entry.pilot = pilots[i];
            entry.sequenceNr = i + 1;
            RegisterEntryData.instance().addRecord(entry);
        }
        long was = AppController.window.selectedDate;
        AppController.window.selectedDate = date;
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            RegisterEntryOverviewWindow entries = entries(TestApp.window(RegisterDayOverviewWindow.class), "Arnhem");
            // Sequence numbers order the pilots, with the pilot name breaking ties, in one comma
            // separated string.
            String order = "SELECT GROUP_CONCAT(Pilot ORDER BY SeqNr, Pilot) FROM focre WHERE Date='2001-03-21' AND Deleted=0";
            // Row 0 dropped before row 2: h16a moves past h16b, giving h16b,h16a,h16c,h16d.
            drop(entries, 0, 2);
            assertEquals("h16b,h16a,h16c,h16d", TestApp.query(order));
            // Row 3, h16d, dropped before row 0 moves to the top: h16d,h16b,h16a,h16c.
            drop(entries, 3, 0);
            assertEquals("h16d,h16b,h16a,h16c", TestApp.query(order));
            // Row 0 dropped at gap 4, the row count, moves h16d after the last row, giving back
            // h16b,h16a,h16c,h16d.
            drop(entries, 0, 4);
            assertEquals("h16b,h16a,h16c,h16d", TestApp.query(order));

            // A second sign-off of h16c must not change it further.
            sign(entries, "h16c", "menuSignOff");
            sign(entries, "h16c", "menuSignOff");
            // A signed off entry keeps its position negated: h16c at position 3 is stored as -3.
            assertEquals("-3", TestApp.query("SELECT SeqNr FROM focre WHERE Pilot='h16c'"));
            // Signing on turns -3 back into 3.
            sign(entries, "h16c", "menuSignOn");
            assertEquals("3", TestApp.query("SELECT SeqNr FROM focre WHERE Pilot='h16c'"));
        }
        finally
        {
            AppController.window.selectedDate = was;
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Moves a row to the gap before row "to" (the row count: after the last row), as a drop in
    // the reordering overview does.
    private static void drop(final RegisterEntryOverviewWindow entries, final int from, final int to) throws Exception
    {
        // insertRow is private to RegisterEntryOverview, so it is reached by reflection and made
        // accessible.
        final Method insertRow = RegisterEntryOverview.class.getDeclaredMethod("insertRow", int.class, int.class);
        insertRow.setAccessible(true);
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    insertRow.invoke(entries.overview, from, to);
                }
                catch (Exception e)
                {
                    // Reflection failures are rethrown unchecked, so the test fails instead of
                    // going on with an unmoved row.
                    throw new RuntimeException(e);
                }
                // finishInit is called on the overview after each move, the same way for every
                // drop in the test.
                entries.overview.finishInit();
            }
        });
    }

    // Selects the pilot's row and chooses sign-on or sign-off (the item) in the popup menu.
    private static void sign(final RegisterEntryOverviewWindow entries, final String pilot, final String item) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    JTable table = (JTable) TestApp.field(entries.overview, "table");
                    // Each match replaces the selection, so if several rows held the pilot, the
                    // last one would stay selected.
                    for (int row = 0; row < entries.overview.RegisterEntryArray.size(); row++)
                        if (pilot.equals(entries.overview.RegisterEntryArray.get(row).pilot))
                            table.setRowSelectionInterval(row, row);
                    ((JMenuItem) TestApp.field(entries.overview, item)).doClick();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    // Opens the entries of the day at this location, as a double click on its row does.
    private static RegisterEntryOverviewWindow entries(final RegisterDayOverviewWindow overview, final String location)
            throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // Every row at that location is double clicked in turn through the overview's own
                // handler.
                for (int row = 0; row < overview.overview.registerDayArray.size(); row++)
                    if (location.equals(overview.overview.registerDayArray.get(row).location))
                        overview.overview.tableDoubleClick(row, 0);
            }
        });
        // idle lets the work of the double click finish before the entries window is looked up.
        TestApp.idle();
        return TestApp.window(RegisterEntryOverviewWindow.class);
    }

    // Chooses the administrator as the pilot of a new entry and accepts it.
    private static void register(RegisterEntryObject entry) throws Exception
    {
        TestApp.chooseUser(entry, "pilotSelectButton", "admin");
        TestApp.click(entry, "Accept");
        TestApp.idle();
    }

    private static void close(final boolean all) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // Day and entry frames close in every case; the overviews only when all is true.
                RegisterDayObject.closeAll();
                RegisterEntryObject.closeAll();
                // The null checks skip an overview that was never opened or has already been
                // forgotten.
                if (all && RegisterEntryOverviewWindow.overviewWindow != null)
                    RegisterEntryOverviewWindow.overviewWindow.dispose();
                if (all && RegisterDayOverviewWindow.overviewWindow != null)
                    RegisterDayOverviewWindow.overviewWindow.dispose();
            }
        });
    }

    // The check-winch column shows its text for a pilot with the check-winch rating, not for one
    // with first aid.
    @Test
    public void theCheckWinchColumnShowsTheCheckWinchRating() throws Exception
    {
        // Builds a layout of one check-winch column whose content is L, without opening any
        // window.
        OverviewLayout layout = new OverviewLayout();
        layout.columns = new ArrayList<OverviewColumn>();
        layout.columns.add(new OverviewColumn(0, OverviewLayout.RE_R_CHECK_WINCH, "Lier", 10, 10));
        layout.columns.get(0).columnContent = "L";
        // fillColumn is a private static method: it is invoked with null as target, and with null
        // for the overview and component arguments.
        Method fill = RegisterEntryOverview.class.getDeclaredMethod("fillColumn", RegisterEntryOverview.class,
                OverviewLayout.class, RegisterEntry.class, int.class, Component.class);
        fill.setAccessible(true);
        RegisterEntry entry = new RegisterEntry();
        entry.ratings = User.RATING_CHECKWINCH;
        // With the check-winch rating the column shows its content, L.
        assertEquals("L", fill.invoke(null, null, layout, entry, 0, null));
        entry.ratings = User.RATING_FIRSTAID;
        // With first aid only, the same column shows an empty string.
        assertEquals("", fill.invoke(null, null, layout, entry, 0, null));
    }

    // A day added while the overview is open shows in it after refreshAll.
    @Test
    public void refreshAllShowsADayAddedWhileTheOverviewIsOpen() throws Exception
    {
        TestApp.start();
        TestApp.idle(); // an overview closed before is forgotten only when its close event has run
        // Opens the overview directly, without the menu or any rights granted.
        RegisterDayOverviewWindow.showObject();
        RegisterDayOverviewWindow overview = TestApp.window(RegisterDayOverviewWindow.class);
        try
        {
            RegisterDay day = new RegisterDay();
            day.date = DateTime.string2Date("22-03-2001", 'E');
            day.location = "Teuge";
            RegisterDayData.instance().addRecord(day);
            // refreshAll runs on the event thread; afterwards the day added above must be in the
            // overview's array.
            TestApp.onEdt(RegisterDayOverviewWindow::refreshAll);
            boolean shown = false;
            for (RegisterDay d : overview.overview.registerDayArray)
                shown |= "Teuge".equals(d.location);
            assertTrue(shown);
        }
        finally
        {
            close(true);
        }
    }
}
