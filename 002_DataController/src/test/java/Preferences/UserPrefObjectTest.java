/*
 * Opens Voorkeuren from the Info menu as the logged in user and checks that a changed scroll range
 * lands both in AppController's user preferences and in that user's focup row. Through the Wijzig
 * Wachtwoord button it drives the change password window. The change helper fills the old password
 * and the two new ones and accepts. The tests then check that refused changes leave the admin
 * user's RawData untouched, and that closing that window leaves the preferences window open.
 */
package Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.ChangePassword;
import Controller.TestApp;

import java.awt.event.WindowEvent;

import javax.swing.JTextField;

import org.junit.Test;

public class UserPrefObjectTest
{
    // Voorkeuren opens the logged in user's preferences; a changed value is saved and used at once.
    @Test
    public void voorkeurenSavesAChangedPreference() throws Exception
    {
        TestApp.start();
        // Three above the current value, so the saved value differs from the one already held; the
        // cast keeps it a short, the type of scrollRange.
        final short range = (short) (AppController.userEnv.userPref.scrollRange + 3);
        TestApp.menu("Info", "Voorkeuren");
        UserPrefObject window = TestApp.window(UserPrefObject.class);
        try
        {
            final JTextField field = (JTextField) TestApp.field(window, "scrollRangeField");
            // The text is set on the event thread, as Swing components expect.
            TestApp.onEdt(new Runnable() { public void run() { field.setText(String.valueOf(range)); } });
            TestApp.click(window, "Accept");
            TestApp.idle();
            assertEquals(range, AppController.userEnv.userPref.scrollRange);
            // The row is found by the RegNr of the logged in user's preferences, so the check
            // reads the same record the window saved.
            assertEquals(String.valueOf(range), TestApp.query("SELECT ScrollRange FROM focup WHERE RegNr=" + AppController.userEnv.userPref.regNr));
        }
        finally
        {
            // Disposed even when a check fails, so the next test does not find this window still
            // open.
            window.dispose();
        }
    }

    // Types the passwords into the change password window the preferences open, and accepts.
    private static void change(UserPrefObject prefs, String old, String new1, String new2, String answer) throws Exception
    {
        TestApp.click(prefs, "Wijzig Wachtwoord");
        ChangePassword window = TestApp.window(ChangePassword.class);
        ((JTextField) TestApp.field(window, "oldPasswordField")).setText(old);
        ((JTextField) TestApp.field(window, "passwordField")).setText(new1);
        ((JTextField) TestApp.field(window, "passwordField2")).setText(new2);
        // A null answer starts no answering thread, for a change where the caller expects no
        // option dialog; otherwise the thread answers the dialog the click brings, and is joined
        // after it.
        Thread thread = answer == null ? null : TestApp.answerOption(answer);
        TestApp.click(window, "Accept");
        if (thread != null)
            thread.join();
        // Waits at most 40 times 50 ms, two seconds, for the window to stop showing, and goes on
        // if it stays open, as a refused change may leave it.
        for (int i = 0; i < 40 && window.isShowing(); i++)
            Thread.sleep(50);
    }

    @Test
    public void aNewPasswordTypedDifferentlyOrTooShortIsRefused() throws Exception
    {
        TestApp.start();
        // Kept to prove that neither refused change rewrote the stored password data.
        String rawData = TestApp.query("SELECT RawData FROM focus WHERE UserName='admin'");
        TestApp.menu("Info", "Voorkeuren");
        UserPrefObject prefs = TestApp.window(UserPrefObject.class);
        // The two new passwords differ here; the next call types a matching pair of five
        // characters, which is refused with a message answered by OK.
        change(prefs, "admin", "geheim55", "geheim56", null);
        change(prefs, "admin", "kort5", "kort5", "OK");
        assertEquals(rawData, TestApp.query("SELECT RawData FROM focus WHERE UserName='admin'"));
        prefs.dispose();
    }

    // The close control of the change password window closes that window, not the program.
    @Test
    public void closingTheChangePasswordWindowClosesOnlyThatWindow() throws Exception
    {
        TestApp.start();
        TestApp.menu("Info", "Voorkeuren");
        UserPrefObject prefs = TestApp.window(UserPrefObject.class);
        TestApp.click(prefs, "Wijzig Wachtwoord");
        final ChangePassword window = TestApp.window(ChangePassword.class);
        // A WINDOW_CLOSING event is what the close control of a frame sends, dispatched on the
        // event thread like a real click.
        TestApp.onEdt(new Runnable() { public void run() { window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)); } });
        assertFalse(window.isDisplayable());
        assertTrue(prefs.isDisplayable());
        prefs.dispose();
    }
}
