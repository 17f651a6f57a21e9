/*
 * Checks the intro booking management reached from Administratie, and the booking picker. The
 * first test stores a booking directly through AlveTraData, finds its row in the overview by
 * reference name and opens it with a double click. It then shows that a new booking with only a
 * name is refused and not stored. The second test opens the picker on its own and checks that a
 * right mouse press on its table shows the popup menu.
 */
package AlveTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Controller.TestApp;

import DataController.AlveTra.AlveTra;
import DataController.AlveTra.AlveTraData;

import StdLib.DateTime;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.Test;

public class IntroManagementTest
{
    @Test
    public void theManagementOpensBookingsOfAnyDayAndANewOneNeedsADate() throws Exception
    {
        TestApp.start();
        // Grants the right that this test's window and layout menu need; the same entry is set to
        // 0x800 at the end of the test.
        TestApp.grant(21, 94, 0x80);
        AlveTra booking = new AlveTra();
        booking.refName = "Familie H5";
        booking.executionDate = DateTime.string2Date("20-07-2021", "10:00", 'E');
        AlveTraData.instance().addRecord(booking);

        TestApp.menu("Administratie", "Intro Booking Beheer");
        AlveTraOverviewWindow window = TestApp.window(AlveTraOverviewWindow.class);
        assertTrue(((JMenuItem) TestApp.field(window, "layoutSubMenu")).isEnabled());
        // The overview may hold other bookings, so the row index is found by reference name rather
        // than assumed.
        for (int i = 0; i < window.overview.bookingArray.size(); i++)
            if ("Familie H5".equals(window.overview.bookingArray.get(i).refName))
                TestApp.doubleClickRow(window, i);
        AlveTraObject editor = TestApp.window(AlveTraObject.class);
        assertEquals("Intro Boeking Gevonden", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        editor.dispose();

        final JMenuItem add = (JMenuItem) TestApp.field(window, "addIntro");
        // The click runs on the event thread because it opens a Swing window.
        TestApp.onEdt(new Runnable() { public void run() { add.doClick(); } });
        editor = TestApp.window(AlveTraObject.class);
        ((JTextField) TestApp.field(editor, "refField")).setText("Zonder Datum H5");
        TestApp.click(editor, "Accept");
        // A fixed wait, rather than idle, gives the refused save time to set the status line.
        Thread.sleep(1000);
        assertEquals("Uitvoeringsdatum Niet Ingevuld", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertNull(TestApp.query("SELECT RefName FROM focib WHERE RefName='Zonder Datum H5'"));
        editor.dispose();
        window.dispose();
        TestApp.grant(21, 94, 0x800);
    }

    // A right click on the table of the booking picker opens its popup menu.
    @Test
    public void aRightClickInThePickerOpensItsMenu() throws Exception
    {
        TestApp.start();
        // select is queued with invokeLater, so this thread does not wait on it and is free to
        // look for the picker window.
        SwingUtilities.invokeLater(() -> AlveTraOverviewWindowSelect.select(0L));
        final AlveTraOverviewWindowSelect window = TestApp.window(AlveTraOverviewWindowSelect.class);
        try
        {
            TestApp.onEdt(() -> {
                JTable table = TestApp.first(window, JTable.class);
                // A press with button 3 and the popup trigger flag set, at 5,5 inside the table.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            });
            assertTrue(((JPopupMenu) TestApp.field(window.overview, "overviewPopupMenu")).isVisible());
        }
        finally
        {
            TestApp.onEdt(window::dispose);
        }
    }
}
