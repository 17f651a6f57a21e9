package Preferences;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.Test;

public class SystemPrefObjectTest
{
    private static SystemPrefObject open() throws Exception
    {
        TestApp.menu("Administratie", "Systeem Voorkeuren");
        return TestApp.window(SystemPrefObject.class);
    }

    @Test
    public void aLocationTypedInIsSavedAndShownAgainAndOneWithACommaIsRefused() throws Exception
    {
        TestApp.start();
        String location = AppController.sysPref.location;
        SystemPrefObject prefs = open();
        ((JTextField) TestApp.field(prefs, "locationField")).setText("EHTL H5");
        TestApp.click(prefs, "Accept");
        Thread.sleep(1000);
        assertEquals("EHTL H5", TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'"));
        assertEquals("EHTL H5", AppController.sysPref.location);
        prefs.dispose();
        Thread.sleep(300);

        prefs = open();
        assertEquals("EHTL H5", ((JTextField) TestApp.field(prefs, "locationField")).getText());
        ((JTextField) TestApp.field(prefs, "locationField")).setText("Terlet, H5");
        Thread answer = TestApp.answerOption("OK");
        TestApp.click(prefs, "Accept");
        answer.join();
        Thread.sleep(300);
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(prefs, "statusLine")).getText());
        assertEquals("EHTL H5", TestApp.query("SELECT Location FROM focsp WHERE HostName='testhost'"));
        ((JTextField) TestApp.field(prefs, "locationField")).setText(location);
        TestApp.click(prefs, "Accept");
        Thread.sleep(500);
        prefs.dispose();
    }
}
