/*
 * Checks the main overview's day, pilot and aircraft selections and the extra overview windows.
 * Test data is made once, guarded by the static flag made: two users, two aircraft and three
 * flights, two on DAY1 and one on DAY2. Selections go through menu items. choose sets preference
 * bit 0x80 to pick the list or tree selector, and pick answers the selector from another thread by
 * double clicking a name. rows reads an overview's flights as registration and pilot, and every
 * test ends back on today, with any right it was granted put back.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;

import MelneDex.MelneDexListSelect;
import MelneDex.MelneDexTreeSelect;

import StdLib.DateTime;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The operational selections of the main window: each narrows the rows
 * of the main overview. Two pilots fly two aircraft on two days of their own.
 */
public class DailyOverviewWindowTest
{
    private static final long DAY1 = DateTime.ymd2Date(2031, 3, 10);
    /**
     * Offsets are added in the same unit as the dates; DAY2 lies 1440 past DAY1 and is the next
     * day, over which the three flights are split.
     */
    private static final long DAY2 = DAY1 + 1440;
    /**
     * Static, so the data is made only once for the class, while TestApp.start still runs before
     * every test.
     */
    private static boolean made;

    @Before
    public void data() throws Exception
    {
        TestApp.start();
        if (made)
            return;
        made = true;
        TestApp.user("H2P1", "H2 Pilot Een");
        TestApp.user("H2P2", "H2 Pilot Twee");
        TestApp.aircraft("H2-A");
        TestApp.aircraft("H2-B");
        // Two flights on DAY1, at +600 and +660, one for each pilot and aircraft; H2P2's flight
        // with H2-A is on DAY2.
        TestApp.flight("H2-A", "H2P1", DAY1 + 600, 30, null);
        TestApp.flight("H2-B", "H2P2", DAY1 + 660, 45, null);
        TestApp.flight("H2-A", "H2P2", DAY2 + 600, 20, null);
    }

    // Every test leaves the main window on today, as "Vandaag" does.
    @After
    public void today() throws Exception
    {
        TestApp.menu("Operationeel", "Vandaag");
        // idle lets the reload finish before the next test starts.
        TestApp.idle();
    }

    @Test
    public void kiesDagShowsTheFlightsOfThatDay() throws Exception
    {
        TestApp.selectDay(DAY1);
        assertEquals(DAY1, AppController.window.selectedDate);
        // Rows come in flightArray order, so H2-A at +600 is listed before H2-B at +660.
        assertEquals(Arrays.asList("H2-A H2P1", "H2-B H2P2"), rows(AppController.window));
    }

    @Test
    public void vandaagTurnsBackToToday() throws Exception
    {
        TestApp.selectDay(DAY2);
        TestApp.menu("Operationeel", "Vandaag");
        TestApp.idle();
        // Today in the system time zone is the first part of splitDate; the overview must hold as
        // many flights as loadDataOfDay gives for that day.
        long today = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[0];
        assertEquals(today, AppController.window.selectedDate);
        assertTrue(AppController.userEnv.isToday);
        assertEquals(FlightData.instance().loadDataOfDay(today, true).size(), AppController.window.overview.flightArray.size());
    }

    // Preference bit 0x80 chooses the list selector, else the tree; both must give the pilot.
    @Test
    public void kiesVliegerShowsThatPilotsFlightsFromListAndTree() throws Exception
    {
        for (boolean list : new boolean[] {true, false})
        {
            // today() is called before each pass, as it is after each test.
            today();
            choose(list, list ? UserManagerListSelect.class : UserManagerTreeSelect.class, "Kies vlieger", "H2 Pilot Twee");
            // Both of H2P2's flights are listed, H2-B on DAY1 and H2-A on DAY2, so the pilot
            // selection spans days.
            assertEquals(Arrays.asList("H2-B H2P2", "H2-A H2P2"), rows(AppController.window));
            // addEntry must be disabled while a pilot is selected.
            assertFalse(((JMenuItem) TestApp.field(AppController.window, "addEntry")).isEnabled());
        }
    }

    @Test
    public void kiesAcRegistratieShowsThatAircraftsFlightsFromListAndTree() throws Exception
    {
        for (boolean list : new boolean[] {true, false})
        {
            today();
            choose(list, list ? MelneDexListSelect.class : MelneDexTreeSelect.class, "Kies Ac Registratie", "H2-A");
            assertEquals(Arrays.asList("H2-A H2P1", "H2-A H2P2"), rows(AppController.window));
        }
    }

    // Closing the selector without a choice leaves the overview as it was.
    @Test
    public void kiesVliegerWithoutAChoiceKeepsTheDay() throws Exception
    {
        TestApp.selectDay(DAY1);
        // With a null name nothing is chosen and pick disposes the selector itself.
        choose(false, UserManagerTreeSelect.class, "Kies vlieger", null);
        assertNull(AppController.window.selectedUser);
        assertEquals(Arrays.asList("H2-A H2P1", "H2-B H2P2"), rows(AppController.window));
    }

    // Opens Nieuw Overzicht from the main window on DAY1 and returns the new overview.
    private DailyOverviewWindow newOverview() throws Exception
    {
        grant((short) 36);
        TestApp.selectDay(DAY1);
        TestApp.menu("Operationeel", "Nieuw Overzicht");
        // The two idle calls let the new window be created and load its overview before it is
        // taken from windowArray.
        TestApp.idle();
        TestApp.idle();
        // The newest overview is the last entry in windowArray.
        return DailyOverviewWindow.windowArray.get(DailyOverviewWindow.windowArray.size() - 1);
    }

    private static void close(final DailyOverviewWindow sub) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // WINDOW_CLOSING runs the window's own close handling; the test then checks that
                // this removes it from windowArray and disposes it.
                sub.dispatchEvent(new WindowEvent(sub, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    // A new overview starts on the main window's day and keeps its own selection to itself.
    @Test
    public void nieuwOverzichtKeepsItsOwnSelection() throws Exception
    {
        final DailyOverviewWindow sub = newOverview();
        assertNotSame(AppController.window, sub);
        assertTrue(sub.isShowing());
        assertEquals(rows(AppController.window), rows(sub));

        // The answering thread is started first, because the menu item click is only queued with
        // invokeLater and the selector opens later.
        Thread answer = pick(MelneDexTreeSelect.class, "H2-B");
        final JMenuItem item = (JMenuItem) TestApp.field(sub, "selectMelneDex");
        SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
        answer.join(20000);
        TestApp.idle();
        assertEquals(Arrays.asList("H2-B H2P2"), rows(sub));
        // The sub window's aircraft choice leaves the shared selectedMelneDex null and the main
        // window's rows unchanged.
        assertNull(AppController.userEnv.selectedMelneDex);
        assertEquals(Arrays.asList("H2-A H2P1", "H2-B H2P2"), rows(AppController.window));

        close(sub);
        assertFalse(DailyOverviewWindow.windowArray.contains(sub));
        assertFalse(sub.isDisplayable());
    }

    // Vandaag in a new overview turns that overview back to today, the main window stays on its day.
    @Test
    public void vandaagInANewOverviewShowsToday() throws Exception
    {
        final DailyOverviewWindow sub = newOverview();
        TestApp.menu(sub, "Operationeel", "Vandaag");
        long today = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[0];
        // Only the row count is compared, against the flights loaded for today.
        assertEquals(FlightData.instance().loadDataOfDay(today, true).size(), rows(sub).size());
        assertEquals(Arrays.asList("H2-A H2P1", "H2-B H2P2"), rows(AppController.window));
        close(sub);
    }

    // A second daily layout shows in the Layout menu; choosing it rebuilds the table with its columns.
    @Test
    public void layoutChoosesTheColumnsOfTheOverview() throws Exception
    {
        OverviewLayout basic = OverviewLayout.currentFODaily;
        // A layout of the first three columns of the current daily layout, added to the shared
        // layouts list so that the Layout menu offers it as H2Smal.
        OverviewLayout small = new OverviewLayout(OverviewLayout.FLIGHT_OVERVIEW, OverviewLayout.FO_DAILY, "H2Smal");
        small.columns = new ArrayList<OverviewColumn>(basic.columns.subList(0, 3));
        OverviewLayout.layouts.add(small);
        grant((short) 35);
        try
        {
            today();
            assertTrue(((JMenu) TestApp.field(AppController.window, "layoutSubMenu")).isEnabled());
            TestApp.menu("Operationeel", "H2Smal");
            TestApp.idle();
            assertSame(small, AppController.window.currentLayout);
            assertEquals(3, ((JTable) TestApp.field(AppController.window.overview, "table")).getColumnCount());
        }
        finally
        {
            // Switches back by the basic layout's ident and removes H2Smal, so that other tests
            // see the original layouts; the assert after the block checks the column count.
            TestApp.menu("Operationeel", basic.layoutIdent);
            TestApp.idle();
            OverviewLayout.layouts.remove(small);
        }
        assertEquals(basic.columns.size(), ((JTable) TestApp.field(AppController.window.overview, "table")).getColumnCount());
    }

    /**
     * The default admin may not use menu items 35 (Layout) and 36 (Nieuw Overzicht); the test gives
     * the right for the one test, as the restrictions window does, and the menu follows it.
     */
    private short member;
    /**
     * value holds what grant returned for member, so that revoke can put the right back.
     */
    private short value;

    /**
     * Only one grant per test is remembered; a second call would overwrite the first member and
     * its previous value.
     */
    private void grant(short member) throws Exception
    {
        this.member = member;
        value = TestApp.grant(1, member, 0x80);
    }

    @After
    public void revoke() throws Exception
    {
        // A member of 0 means that no grant was made in this test.
        if (member != 0)
            TestApp.grant(1, member, value);
        member = 0;
    }

    // Chooses the menu item with preference bit 0x80 set or clear, and picks the name in the selector.
    private static void choose(boolean list, Class<? extends Window> type, String item, String name) throws Exception
    {
        int bitfield = AppController.userEnv.userPref.bitfield;
        // A set 0x80 opens the list selector and a clear bit opens the tree; the user's bitfield
        // is restored in finally.
        AppController.userEnv.userPref.bitfield = list ? bitfield | 0x80 : bitfield & ~0x80;
        try
        {
            Thread answer = pick(type, name);
            TestApp.menu("Operationeel", item);
            // Waits at most 20 seconds for the selector to be answered, then continues either way.
            answer.join(20000);
            TestApp.idle();
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bitfield;
        }
    }

    // Double-clicks the name in the list or tree of the selector; a missing or null name closes it.
    private static Thread pick(Class<? extends Window> type, final String name)
    {
        return TestApp.answer(type, new TestApp.Action()
        {
            public void on(final Window w) throws Exception
            {
                TestApp.onEdt(new Runnable()
                {
                    public void run()
                    {
                        // A selector that has no JList is handled as a tree.
                        JList list = TestApp.first(w, JList.class);
                        JTree tree = TestApp.first(w, JTree.class);
                        if (list != null)
                        {
                            list.setSelectedValue(name, false);
                            // A MOUSE_CLICKED event with click count 2 at 5,5, dispatched directly
                            // to the list, makes the double click the selector reacts to.
                            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                        }
                        else
                        {
                            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                            for (Enumeration<?> e = root.children(); e.hasMoreElements();)
                            {
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                                // Only the root's direct children are searched; with a null name,
                                // equals(null) is false, so the tree's selection is left as it
                                // was.
                                if (node.getUserObject().equals(name))
                                    tree.setSelectionPath(new TreePath(node.getPath()));
                            }
                            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                        }
                        // If the double click did not close the selector, it is disposed here so
                        // that the menu action can return.
                        if (w.isShowing())
                            w.dispose();
                    }
                });
            }
        });
    }

    // The rows of an overview, as "registration pilot".
    static List<String> rows(DailyOverviewWindow window) throws Exception
    {
        TestApp.idle();
        List<String> rows = new ArrayList<String>();
        for (Flight flight : window.overview.flightArray)
            rows.add(flight.melneDex + " " + flight.pilotInCommand);
        return rows;
    }
}
