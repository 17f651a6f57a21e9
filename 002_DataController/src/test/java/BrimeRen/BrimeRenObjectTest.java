/*
 * Checks that View Log shows lines logged while logging is on. The test grants the log right,
 * turns logging on and calls checkFlocoStatus, and then logs a line through handleMessage. It
 * opens the log window, chooses the second entry of its combo box and reads the text area. The
 * finally block gives back the earlier right, turns logging off and calls checkFlocoStatus again.
 */
package BrimeRen;

import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

public class BrimeRenObjectTest
{
    @Test
    public void viewLogShowsWhatWasLoggedWhileLoggingIsOn() throws Exception
    {
        TestApp.start();
        // the default administrator may not view the log: an administrator grants it
        short was = TestApp.grant(1, 67, 0x80);
        AppController.setLoggingEntry(true);
        TestApp.call("checkFlocoStatus");
        try
        {
            AppController.handleMessage("H7 view log", "H7 logged line", (short) 6);
            TestApp.menu("Utilities", "View Log");
            final BrimeRenObject w = TestApp.window(BrimeRenObject.class);
            // Index 1 chooses the second entry of the window's first combo box, and the text area
            // is read after that change.
            TestApp.onEdt(() -> ((JComboBox<?>) TestApp.first(w, JComboBox.class)).setSelectedIndex(1));
            String log = TestApp.first(w, JTextArea.class).getText();
            assertTrue(log, log.contains("User:") && log.contains("H7 logged line"));
            TestApp.onEdt(w::dispose);
        }
        finally
        {
            // was holds the value that grant returned, so the right goes back to what it was
            // before the test.
            TestApp.grant(1, 67, was);
            AppController.setLoggingEntry(false);
            TestApp.call("checkFlocoStatus");
        }
    }
}
