package Preferences;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.Test;

public class UserPrefObjectTest
{
    // Voorkeuren opens the logged in user's preferences; a changed value is saved and used at once.
    @Test
    public void voorkeurenSavesAChangedPreference() throws Exception
    {
        TestApp.start();
        final short range = (short) (AppController.userEnv.userPref.scrollRange + 3);
        TestApp.menu("Info", "Voorkeuren");
        UserPrefObject window = TestApp.window(UserPrefObject.class);
        try
        {
            final JTextField field = (JTextField) TestApp.field(window, "scrollRangeField");
            TestApp.onEdt(new Runnable() { public void run() { field.setText(String.valueOf(range)); } });
            TestApp.click(window, "Accept");
            TestApp.idle();
            assertEquals(range, AppController.userEnv.userPref.scrollRange);
            assertEquals(String.valueOf(range), TestApp.query("SELECT ScrollRange FROM focup WHERE RegNr=" + AppController.userEnv.userPref.regNr));
        }
        finally
        {
            window.dispose();
        }
    }
}
