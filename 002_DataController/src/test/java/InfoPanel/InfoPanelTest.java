/*
 * Starts the app, opens About from the Info menu and reads the panel's version and status labels
 * by field name; the panel is closed in finally, so a failing assertion leaves no window behind
 * for the tests that follow.
 */
package InfoPanel;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JLabel;

import org.junit.Test;

public class InfoPanelTest
{
    // About shows the version and the registration data, which the refusing check leaves unregistered.
    @Test
    public void aboutShowsTheRegistrationData() throws Exception
    {
        TestApp.start();
        TestApp.menu("Info", "About ...");
        InfoPanel panel = TestApp.window(InfoPanel.class);
        try
        {
            // The label text must equal appVersion exactly, with nothing added before or after it.
            assertEquals(AppController.appVersion, ((JLabel) TestApp.field(panel, "versionLabel")).getText());
            assertEquals("Not registered", ((JLabel) TestApp.field(panel, "statusLabel")).getText());
        }
        finally
        {
            panel.dispose();
        }
    }
}
