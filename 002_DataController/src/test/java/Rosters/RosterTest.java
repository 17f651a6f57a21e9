package Rosters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRoster;
import DataController.Roster.DayRosterData;
import DataController.Roster.Roster;
import DataController.Roster.RosterData;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RosterTest
{
    private short memberFilter;
    private int preferences;

    @Before
    public void keep() throws Exception
    {
        TestApp.start();
        memberFilter = RosterWindow.memberFilter;
        preferences = AppController.userEnv.userPref.bitfield;
    }

    // Puts back the member filter and the list/tree preference, and closes a roster window a failed test left open.
    @After
    public void putBack() throws Exception
    {
        RosterWindow.memberFilter = memberFilter;
        AppController.userEnv.userPref.bitfield = preferences;
        if (RosterWindow.rosterWindow != null)
            AssignmentTest.close(RosterWindow.rosterWindow);
    }

    // Roosters: the administrator is shown through the member filter, a day of his is opened, an
    // assignment is picked in the tree picker, and the duty is saved.
    @Test
    public void aDutyIsRosteredWithAnAssignmentFromThePicker() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        RosterWindow window = open();
        final JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        assertEquals(1, days.getRowCount());
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                days.changeSelection(0, 2, false, false);
                days.dispatchEvent(new MouseEvent(days, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
        RosterObject duty = TestApp.window(RosterObject.class);

        Thread picker = TestApp.answer(AssignmentTreeSelect.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                JTree tree = (JTree) TestApp.field(w, "assignmentTree");
                assertEquals(TestApp.query("SELECT COUNT(*) FROM focra WHERE Deleted=0"),
                    "" + tree.getModel().getChildCount(tree.getModel().getRoot()));
                TestApp.selectTimeZone(w, "StartOfficer"); // double-clicks that leaf
            }
        });
        TestApp.click(duty, "Select");
        picker.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        TestApp.click(duty, "Accept");
        String day = TestApp.await("SELECT DutyDate FROM focrd WHERE MemberIdent='0000001' AND Assignment='StartOfficer'");
        assertEquals(StdLib.DateTime.date2SqlString(window.startDate + 2 * 1440, true), day);
        AssignmentTest.close(duty);
        AssignmentTest.close(window);
    }

    // Roosters, popup Zet Toewijzing: the assignment picked is set on each selected day, at the
    // facility of this installation.
    @Test
    public void anAssignmentIsSetOnSelectedDaysFromThePopup() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        short facility = AppController.sysPref.facility;
        AppController.sysPref.facility = 7;
        try
        {
            RosterWindow window = open();
            final JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
            Thread picker = TestApp.answer(AssignmentTreeSelect.class, new TestApp.Action()
            {
                public void on(Window w) throws Exception
                {
                    TestApp.selectTimeZone(w, "Lierist"); // double-clicks that leaf
                }
            });
            TestApp.onEdt(new Runnable()
            {
                public void run()
                {
                    days.changeSelection(0, 4, false, false);
                    days.changeSelection(0, 5, false, true);
                }
            });
            TestApp.click((JPopupMenu) TestApp.field(window.rosterOverview, "rosterPopupMenu"), "Zet Toewijzing");
            picker.join();
            TestApp.onEdt(new Runnable() { public void run() { } });
            // its own two days: other tests set Lierist on other days
            String fifth = StdLib.DateTime.date2SqlString(window.startDate + 4 * 1440, true);
            String sixth = StdLib.DateTime.date2SqlString(window.startDate + 5 * 1440, true);
            assertEquals("2 7", TestApp.await("SELECT CONCAT(COUNT(*), ' ', MIN(Facility)) FROM focrd WHERE Assignment='Lierist'"
                + " AND DutyDate IN ('" + fifth + "', '" + sixth + "')"));
            AssignmentTest.close(window);
        }
        finally
        {
            AppController.sysPref.facility = facility;
        }
    }

    // Roosters, then Tools > Vliegdagen: a camp day set on the roster becomes a register day.
    @Test
    public void aCampDayOnTheRosterIsRegisteredAsADay() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 74, 0x80);
        DayAssignmentTest.grantDayAssignments();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        DayAssignment camp = new DayAssignment();
        camp.assignment = "H6 Zomerkamp";
        camp.codedAssignment = "ZK";
        camp.bitfield = 1;
        camp.rgbColor = Color.YELLOW;
        DayAssignmentData.instance().addRecord(camp);

        final RosterWindow window = open();
        final JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        Thread picker = TestApp.answer(DayAssignmentTreeSelect.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.selectTimeZone(w, "H6 Zomerkamp"); // double-clicks that leaf
            }
        });
        TestApp.onEdt(new Runnable() { public void run() { days.changeSelection(0, 9, false, false); } });
        TestApp.click((JPopupMenu) TestApp.field(window.rosterOverview, "rosterPopupMenu"), "Zet Dag Toewijzing");
        picker.join();
        String day = TestApp.await("SELECT DutyDate FROM focrr WHERE Assignment='H6 Zomerkamp' AND Bitfield=1");
        assertEquals(StdLib.DateTime.date2SqlString(window.startDate + 9 * 1440, true), day);

        Thread selector = TestApp.answer(DaySelector.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                ((AbstractButton) TestApp.field(w, "campCheckBox")).setSelected(true);
                TestApp.click(w, "Accept");
            }
        });
        final AbstractButton tools = (AbstractButton) TestApp.field(window, "registerDays");
        SwingUtilities.invokeLater(new Runnable() { public void run() { tools.doClick(); } });
        selector.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals(day, TestApp.await("SELECT Date FROM focrc WHERE Description='H6 Zomerkamp'"));
        AssignmentTest.close(window);
    }

    // Roosters: a window the user enlarges is held to the height of its rows, and every row shows.
    @Test
    public void everyRowShowsInAnEnlargedWindow() throws Exception
    {
        TestApp.start();
        final RosterWindow window = open();
        JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        TestApp.onEdt(new Runnable() { public void run() { window.setSize(window.getWidth(), 600); } });
        // the window's resize event comes from the display, so it may follow a little later
        for (int wait = 0; wait < 50 && window.getHeight() >= 600; wait++)
            Thread.sleep(100);
        TestApp.onEdt(new Runnable() { public void run() { window.validate(); } });
        assertTrue(window.getHeight() < 600);
        assertEquals(days.getHeight(), days.getVisibleRect().height);
        AssignmentTest.close(window);
    }

    // A duty merged from another instance's backup takes the duty duration written there.
    @Test
    public void aMergedDutyTakesItsDutyDuration() throws Exception
    {
        TestApp.start();
        Roster duty = new Roster();
        duty.memberIdent = "0000001";
        duty.dates[Roster.DUTY_DATE] = StdLib.DateTime.nowDateInTimezone(AppController.sysPref.timeZone) + 60 * 1440;
        duty.assignment = "H7 Dienst";
        duty.codedAssignment = "H7D";
        duty.duration[Roster.DURATION_DUTY] = 90;
        duty = RosterData.instance().addRecord(duty);
        String backup = RosterData.instance().backupData(duty.timestamp);
        Roster shorter = new Roster();
        shorter.copy(duty);
        shorter.duration[Roster.DURATION_DUTY] = 30;
        RosterData.instance().changeRecord(shorter);
        RosterData.mergeData(backup, (short) 1);
        assertEquals("90", TestApp.query("SELECT DutyDuration FROM focrd WHERE RosterId=" + duty.rosterId));
    }

    // A day roster merged from another instance's backup, on a date that holds a roster of this
    // instance with another id, is added beside it.
    @Test
    public void aMergedDayRosterWithItsOwnIdIsAddedBesideTheOneOnItsDate() throws Exception
    {
        TestApp.start();
        DayRoster day = new DayRoster();
        day.dates[DayRoster.DUTY_DATE] = StdLib.DateTime.nowDateInTimezone(AppController.sysPref.timeZone) + 80 * 1440;
        day.assignment = "H22 Kamp";
        day.codedAssignment = "H22";
        day = DayRosterData.instance().addRecord(day);
        long other = day.rosterId + 1000000;
        String backup = DayRosterData.instance().backupData(day.timestamp).replace("" + day.rosterId, "" + other);
        DayRosterData.mergeData(backup, (short) 1);
        assertEquals("2", TestApp.query("SELECT COUNT(*) FROM focrr WHERE Deleted=0 AND RosterId IN (" + day.rosterId + "," + other + ")"));
    }

    // A day roster print with unchanged criteria, after the data is reset (as after a database
    // switch), still lists the day rosters.
    @Test
    public void aPrintAfterAResetStillListsTheDayRosters() throws Exception
    {
        TestApp.start();
        DayRoster day = new DayRoster();
        day.dates[DayRoster.DUTY_DATE] = StdLib.DateTime.nowDateInTimezone(AppController.sysPref.timeZone) + 90 * 1440;
        day.assignment = "H23 Kamp";
        day.codedAssignment = "H23";
        DayRosterData.instance().addRecord(day);
        DayRosterData.instance().printArray = null;
        assertTrue(DayRosterData.instance().counterReset(DayRoster.P_CLASS_DAY_ROSTER));
        DayRosterData.reset();
        assertTrue("second print lists nothing", DayRosterData.instance().counterReset(DayRoster.P_CLASS_DAY_ROSTER));
    }

    // Roosters, popup Kopieer and Plak: a run of two days pasted one day further on gives each day its own duty.
    @Test
    public void aRunPastedOntoItsOwnSecondDayKeepsItsOrder() throws Exception
    {
        TestApp.start();
        final RosterWindow window = open();
        final long day = window.startDate + 20 * 1440;
        duty(day, "H16 Vroeg");
        duty(day + 1440, "H16 Laat");
        TestApp.onEdt(new Runnable() { public void run() { RosterWindow.refresh(); } });
        final JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        JPopupMenu popup = (JPopupMenu) TestApp.field(window.rosterOverview, "rosterPopupMenu");
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                days.changeSelection(0, 20, false, false);
                days.changeSelection(0, 21, false, true);
            }
        });
        TestApp.click(popup, "Kopieer");
        TestApp.onEdt(new Runnable() { public void run() { days.changeSelection(0, 21, false, false); } });
        TestApp.click(popup, "Plak");
        String third = StdLib.DateTime.date2SqlString(day + 2 * 1440, true);
        assertEquals("H16 Laat", TestApp.await("SELECT Assignment FROM focrd WHERE MemberIdent='0000001' AND DutyDate='" + third + "'"));
        assertEquals("H16 Vroeg", TestApp.query("SELECT Assignment FROM focrd WHERE MemberIdent='0000001' AND DutyDate='"
            + StdLib.DateTime.date2SqlString(day + 1440, true) + "'"));
        AssignmentTest.close(window);
    }

    // A duty whose changed start is moved onto a day that holds a cleared duty of the same member moves to that day.
    @Test
    public void aDutyMovedOntoAClearedDayMovesThere() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x60; // the editor stays open; mistakes on the status line only
        long day = StdLib.DateTime.jul2Date(StdLib.DateTime.nowJDate()) + 70 * 1440;
        Roster moved = duty(day, "H16 Dienst");
        Roster cleared = duty(day + 1440, "Cleared");
        RosterObject.showObject("0000001", day);
        RosterObject editor = TestApp.window(RosterObject.class);
        try
        {
            TestApp.type(editor, "etaDateField", StdLib.DateTime.date2String(day + 1440, 'E', true)[0]);
            TestApp.click(editor, "Accept");
            String next = StdLib.DateTime.date2SqlString(day + 1440, true);
            assertEquals(next, TestApp.await("SELECT DutyDate FROM focrd WHERE RosterId=" + moved.rosterId + " AND ModifiedStart>='" + next + "'"));
            assertEquals("1", TestApp.query("SELECT Deleted FROM focrd WHERE RosterId=" + cleared.rosterId));
        }
        finally
        {
            AssignmentTest.close(editor);
        }
    }

    // A duty added while Roosters is open shows in its grid after refreshAll.
    @Test
    public void refreshAllShowsADutyAddedWhileTheRosterIsOpen() throws Exception
    {
        TestApp.start();
        RosterWindow window = open();
        duty(window.startDate + 40 * 1440, "H20 Dienst");
        TestApp.onEdt(RosterWindow::refreshAll);
        JTable days = (JTable) TestApp.field(window.rosterOverview, "rosterTable");
        Roster cell = (Roster) days.getModel().getValueAt(0, 41); // model column 0 is the name
        assertEquals("H20 Dienst", cell.assignment);
        AssignmentTest.close(window);
    }

    // Stores a duty of the administrator on a day, from 10:00 to 12:00.
    private static Roster duty(long day, String assignment)
    {
        Roster duty = new Roster();
        duty.memberIdent = "0000001";
        duty.dates[Roster.DUTY_DATE] = day;
        duty.dates[1] = duty.dates[2] = day + 600;
        duty.dates[4] = duty.dates[5] = day + 720;
        duty.assignment = assignment;
        duty.codedAssignment = "H16";
        duty.remarks = "";
        return RosterData.instance().addRecord(duty);
    }

    // Opens Roosters with the administrators shown alone (of the member filters, Administratief checked, Leden not).
    private static RosterWindow open() throws Exception
    {
        TestApp.menu("Roosters", "Roosters");
        final RosterWindow window = TestApp.window(RosterWindow.class);
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                if (!((AbstractButton) field(window, "menuAdmin")).isSelected())
                    ((AbstractButton) field(window, "menuAdmin")).doClick();
                if (((AbstractButton) field(window, "menuMember")).isSelected())
                    ((AbstractButton) field(window, "menuMember")).doClick();
            }
        });
        return window;
    }

    static Object field(Object o, String name)
    {
        try
        {
            return TestApp.field(o, name);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
