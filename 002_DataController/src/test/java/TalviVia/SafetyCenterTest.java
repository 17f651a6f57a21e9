/*
 * Opens the safety center as a user with granted rights, opens one of two stored entries in its
 * editor and links it through the select window. Picking the entry itself leaves the link field
 * empty; picking the other entry stores that entry's id in LinkedSafetyId of the focsc table once
 * the editor is accepted. The select window is answered by a thread started before the link button
 * is pressed and joined afterwards, so the pick is done before the test goes on.
 */
package TalviVia;

import static org.junit.Assert.assertEquals;

import Controller.TestApp;

import DataController.TalviVia.SafetyEntry;
import DataController.TalviVia.SafetyEntryData;

import StdLib.DateTime;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

public class SafetyCenterTest
{
    /**
     * Both entries share one occurrence time, so they differ only in location, which the tests use
     * to find their rows.
     */
    private static SafetyEntry entry(String location) throws Exception
    {
        SafetyEntry entry = new SafetyEntry();
        entry.location = location;
        entry.occurrenceDateTime = DateTime.string2Date("01-08-2021", "14:00", 'E');
        // Returns the stored entry, whose safetyId is compared with the linked id below.
        return SafetyEntryData.instance().addRecord(entry);
    }

    /**
     * Returns the index of the first entry with this location, or -1 when none matches.
     */
    private static int row(ArrayList<SafetyEntry> entries, String location)
    {
        for (int i = 0; i < entries.size(); i++)
            if (location.equals(entries.get(i).location))
                return i;
        return -1;
    }

    // Presses the entry's link button and picks the entry at this location in the select window.
    private static void link(SafetyEntryObject editor, final String location) throws Exception
    {
        Thread answer = TestApp.answer(SafetySelectWindow.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                SafetySelectWindow select = (SafetySelectWindow) w;
                TestApp.doubleClickRow(select, row(select.overview.safetyEntryArray, location));
            }
        });
        final AbstractButton button = (AbstractButton) TestApp.field(editor, "selectLinkedButton");
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
        answer.join();
    }

    @Test
    public void anEntryOpenedFromTheCenterIsLinkedToAnotherButNotToItself() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 512, 0x80);
        TestApp.grant(37, 1, 0xF0);
        TestApp.grant(37, 33, 0x400);
        entry("Terlet H5A");
        SafetyEntry other = entry("Terlet H5B");

        TestApp.menu("Administratie", "Veiligheids Center");
        SafetyOverviewWindow center = TestApp.window(SafetyOverviewWindow.class);
        TestApp.doubleClickRow(center, row(center.overview.safetyEntryArray, "Terlet H5A"));
        SafetyEntryObject editor = TestApp.window(SafetyEntryObject.class);
        link(editor, "Terlet H5A");
        // Linking an entry to itself leaves the linked id field empty.
        assertEquals("", ((JTextField) TestApp.field(editor, "linkedIdField")).getText());
        link(editor, "Terlet H5B");
        TestApp.click(editor, "Accept");
        // Gives the accept a second to be stored before the table is queried.
        Thread.sleep(1000);
        assertEquals(String.valueOf(other.safetyId),
                     TestApp.query("SELECT LinkedSafetyId FROM focsc WHERE Location='Terlet H5A'"));
        editor.dispose();
        center.dispose();
    }
}
