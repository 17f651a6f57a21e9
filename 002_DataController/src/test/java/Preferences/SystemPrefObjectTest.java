/*
 * Drives the Systeem Voorkeuren window from the Administratie menu and checks what reaches the
 * focsp row of the test host. A typed location is stored, used at once and shown again in a new
 * frame, while a location with a comma or an empty one is refused with Ongeldige Invoer and the
 * stored value stays. The last test inserts a host row without a location straight into the
 * database and reloads every host's preferences. It then puts the running preferences back and
 * deletes that row. Each test first starts the application through TestApp.
 */
package Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Controller.AppController;
import Controller.TestApp;

import DBM.DBM;

import DataController.Preferences.SystemPrefData;

import java.sql.PreparedStatement;

import javax.swing.JTextField;

import org.junit.Test;

public class SystemPrefObjectTest
{
    /**
     * Opens the window as the menu does, so a call after the previous frame was disposed gets a
     * new frame filled from the stored preferences.
     */
    private static SystemPrefObject open() throws Exception
    {
        TestApp.menu("Administratie", "Systeem Voorkeuren");
        return TestApp.window(SystemPrefObject.class);
    }

    @Test
    public void aLocationTypedInIsSavedAndShownAgainAndOneWithACommaIsRefused() throws Exception
    {
        TestApp.start();
        // Kept so the last step can store the original location again and leave the host's
        // preferences as they were for later tests.
        String location = AppController.sysPref.location;
        SystemPrefObject prefs = open();
        ((JTextField) TestApp.field(prefs, "locationField")).setText("EHTL H5");
        TestApp.click(prefs, "Accept");
        // Gives the save time to reach the database before the row is read back.
        Thread.sleep(1000);
        assertEquals("EHTL H5", TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'"));
        assertEquals("EHTL H5", AppController.sysPref.location);
        prefs.dispose();
        Thread.sleep(300);

        // A new frame, so the field must show the stored location and not text left over from the
        // disposed frame.
        prefs = open();
        assertEquals("EHTL H5", ((JTextField) TestApp.field(prefs, "locationField")).getText());
        ((JTextField) TestApp.field(prefs, "locationField")).setText("Terlet, H5");
        // The refusal brings a message that this thread answers with OK; it is started before the
        // click so the dialog finds it waiting, and joined before the checks.
        Thread answer = TestApp.answerOption("OK");
        TestApp.click(prefs, "Accept");
        answer.join();
        Thread.sleep(300);
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(prefs, "statusLine")).getText());
        // The refused value never reached the row, which still holds the location saved above.
        assertEquals("EHTL H5", TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'"));
        ((JTextField) TestApp.field(prefs, "locationField")).setText(location);
        TestApp.click(prefs, "Accept");
        Thread.sleep(500);
        prefs.dispose();
    }

    // Preferences without a location are refused: a host stored without one stopped the next start.
    @Test
    public void anEmptyLocationIsRefused() throws Exception
    {
        TestApp.start();
        // Read before the edit, so the refusal can be checked against the value the row already
        // held.
        String location = TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'");
        SystemPrefObject prefs = open();
        TestApp.type(prefs, "locationField", "");
        TestApp.click(prefs, "Accept");
        TestApp.idle();
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(prefs, "statusLine")).getText());
        assertEquals(location, TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'"));
        prefs.dispose();
    }

    // A host stored earlier without a location (NULL) stops no other host's start, which loads
    // the preferences of every host.
    @Test
    public void aHostWithoutALocationStopsNoOtherStart() throws Exception
    {
        TestApp.start();
        // SystemPrefData.instantiate builds a new set of preferences; the running one is kept here
        // and assigned back in the finally block, so the tests after this one keep using it.
        SystemPrefData running = SystemPrefData.instance;
        // Only HostName and Deleted are set, so the Location column of this row stays NULL, as for
        // a host stored earlier without one.
        PreparedStatement st = DBM.conn.prepareStatement("INSERT INTO focsp SET HostName=?,Deleted=?");
        st.setString(1, "h3otherhost");
        st.setInt(2, 0);
        st.executeUpdate();
        try
        {
            // Loading the preferences of every host must get past the NULL location and still find
            // the inserted host.
            assertNotNull(SystemPrefData.instantiate().findSystemPref("h3otherhost"));
        }
        finally
        {
            SystemPrefData.instance = running;
            // Removes the inserted host whether or not the check passed, so no later load meets
            // it.
            st = DBM.conn.prepareStatement("DELETE FROM focsp WHERE HostName=?");
            st.setString(1, "h3otherhost");
            st.executeUpdate();
            st.close();
        }
    }
}
