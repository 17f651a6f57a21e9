/*
 * Drives the safety entry editor through the menus: an entry without an occurrence date is
 * refused, then accepted once a date is picked in SelectDate, found in the safety center by its
 * SafetyId and changed there. Each step is checked through the status line and the focsc table.
 * The second test picks a person while the email field holds a refused value and checks that the
 * typed location and email stay.
 */
package TalviVia;

import static org.junit.Assert.assertEquals;

import Controller.TestApp;

import DataController.TalviVia.SafetyEntry;

import SelectDate.SelectDate;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Veiligheids Entry Toevoegen, then the entry listed in the safety center and changed from there,
 * as the program opens it.
 */
public class SafetyEntryObjectTest
{
    /**
     * Clicks Accept, then runs an empty task on the event thread so the handling queued by the
     * click has run before the status line is read.
     */
    private static String accept(SafetyEntryObject w) throws Exception
    {
        TestApp.click(w, "Accept");
        TestApp.onEdt(new Runnable() { public void run() { } });
        return ((JTextField) TestApp.field(w, "statusLine")).getText();
    }

    @Test
    public void anEntryIsAddedListedAndChanged() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 33, 0x80);
        TestApp.grant(1, 512, 0x80);
        TestApp.grant(37, 1, 0xF0);
        TestApp.menu("Acties", "Veiligheids Entry Toevoegen");
        SafetyEntryObject w = TestApp.window(SafetyEntryObject.class);
        ((JTextField) TestApp.field(w, "locationField")).setText("H4 lierbaan");
        // without the date of the occurrence nothing is stored
        assertEquals("Datum Voorval Niet Ingevuld", accept(w));

        // The SelectDate dialog is answered by accepting the date it offers; the answer is set up
        // before the button opens it.
        TestApp.answer(SelectDate.class, new TestApp.Action()
        {
            public void on(Window d) throws Exception
            {
                TestApp.click(d, "Accept");
            }
        });
        ((AbstractButton) TestApp.field(w, "selectOccurrenceButton")).doClick();
        assertEquals("Veiligheids Entry Toegevoegd", accept(w));
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focsc WHERE Location='H4 lierbaan'"));
        String id = TestApp.query("SELECT SafetyId FROM focsc WHERE Location='H4 lierbaan'");
        // SubmitterIdent is the ident of the user the test runs as.
        assertEquals("0000001", TestApp.query("SELECT SubmitterIdent FROM focsc WHERE SafetyId=" + id));
        w.dispose();

        TestApp.menu("Administratie", "Veiligheids Center");
        SafetyOverview overview = TestApp.window(SafetyOverviewWindow.class).overview;
        ArrayList<SafetyEntry> listed = (ArrayList<SafetyEntry>) TestApp.field(overview, "safetyEntryArray");
        // If several rows match, the last one is used; row stays -1 when the id is not listed.
        int row = -1;
        for (int i = 0; i < listed.size(); i++)
            if (String.valueOf(listed.get(i).safetyId).equals(id))
                row = i;
        final int found = row;
        final SafetyOverview o = overview;
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // tableDoubleClick is called on the event thread with the found row, opening the
                // editor as a double click in the table would.
                o.tableDoubleClick(found, 0);
            }
        });
        w = TestApp.window(SafetyEntryObject.class);
        try
        {
            assertEquals("H4 lierbaan", ((JTextField) TestApp.field(w, "locationField")).getText());
            ((JTextField) TestApp.field(w, "locationField")).setText("H4 startplaats");
            assertEquals("Veiligheids Entry Gewijzigd", accept(w));
        }
        finally
        {
            // Both windows are disposed even when an assertion fails.
            w.dispose();
            SafetyOverviewWindow.overviewWindow.dispose();
        }
        // The change is checked in the table after the windows are closed.
        assertEquals("H4 startplaats", TestApp.query("SELECT Location FROM focsc WHERE SafetyId=" + id));
    }

    @Test
    public void aPersonPickedWhileTheEmailIsRefusedLeavesTheTypedFields() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 33, 0x80);
        TestApp.grant(37, 1, 0xF0);
        TestApp.grant(37, 34, 0x400);
        TestApp.menu("Acties", "Veiligheids Entry Toevoegen");
        SafetyEntryObject w = TestApp.window(SafetyEntryObject.class);
        try
        {
            TestApp.type(w, "locationField", "H4 lierkabel");
            TestApp.type(w, "emailField", "jan@club.nl,piet@club.nl");
            // the comma is refused, so the person is not taken over and nothing typed is lost
            Thread refused = TestApp.answerOption("OK");
            TestApp.chooseUser(w, "selectNameButton", "admin");
            refused.join();
            TestApp.idle();
            assertEquals("H4 lierkabel", ((JTextField) TestApp.field(w, "locationField")).getText());
            assertEquals("jan@club.nl,piet@club.nl", ((JTextField) TestApp.field(w, "emailField")).getText());
        }
        finally
        {
            w.dispose();
        }
    }
}
