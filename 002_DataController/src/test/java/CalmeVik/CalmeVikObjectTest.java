/*
 * Opens the day administration window through the Operationeel menu for fixed days and checks what
 * it shows and saves. Each test that depends on a day moves the main window's selected date to its
 * own day and restores it in finally, because the window opens on that date. The tests cover the
 * rule that a responsible pilot is needed before saving, the window's size against its panels, and
 * sunrise and sunset times read from a UDP file written for the test. They also cover the cloud
 * cover taken from a stored weather report.
 */
package CalmeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.CalmeVik.CalmeVik;
import DataController.CalmeVik.CalmeVikData;
import DataController.Udp.Udp;

import StdLib.DateTime;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class CalmeVikObjectTest
{
    // The day administration of the chosen day is saved once a responsible pilot is chosen.
    @Test
    public void theDayAdministrationNeedsAResponsiblePilotAndIsThenSaved() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("14-03-2001", 'E');
        try
        {
            TestApp.menu("Operationeel", "Dag Administratie");
            CalmeVikObject object = TestApp.window(CalmeVikObject.class);
            TestApp.type(object, "windDirField", "270");
            TestApp.type(object, "windStrengthField", "12");
            TestApp.type(object, "visibilityField", "10");
            TestApp.type(object, "cloudBaseField", "2500");
            TestApp.type(object, "tempField", "14");
            TestApp.type(object, "startDirField", "27");
            TestApp.click(object, "Accept");
            TestApp.idle();
            // The weather fields alone are not enough: without a responsible pilot the save is
            // refused and no focda row exists for the day.
            assertEquals("DI of Verantwoordelijk Vlieger Moet Ingevuld Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
            assertEquals(null, TestApp.query("SELECT RegNr FROM focda WHERE Date='2001-03-14'"));

            // Picks the user admin through the selector behind rpSelectButton; the stored
            // ResponsiblePilot is that user's ident, 0000001.
            TestApp.chooseUser(object, "rpSelectButton", "admin");
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Dag Administratie Toegevoegd", ((JTextField) TestApp.field(object, "statusLine")).getText());
            assertEquals("0000001", TestApp.query("SELECT ResponsiblePilot FROM focda WHERE Date='2001-03-14' AND Deleted=0"));
            TestApp.onEdt(new Runnable() { public void run() { CalmeVikObject.closeAll(); } });
        }
        finally
        {
            AppController.window.selectedDate = day;
        }
    }

    // The window opens large enough to show its placed panels, the tabs and the buttons below them.
    @Test
    public void theDayAdministrationOpensShowingAllItsPanels() throws Exception
    {
        TestApp.start();
        TestApp.menu("Operationeel", "Dag Administratie");
        CalmeVikObject object = TestApp.window(CalmeVikObject.class);
        try
        {
            // A rectangle at 0,0 with the content pane's size, so any panel whose bounds stick out
            // past it would be cut off.
            Rectangle shown = new Rectangle(object.getContentPane().getSize());
            assertTrue(shown.contains(((Component) TestApp.field(object, "jTabbedPane1")).getBounds()));
            assertTrue(shown.contains(((Component) TestApp.field(object, "jPanel19")).getBounds()));
        }
        finally
        {
            TestApp.onEdt(new Runnable() { public void run() { CalmeVikObject.closeAll(); } });
        }
    }

    // The day administration shows the day's times from the UDP file, also when that file lists a
    // day without times.
    @Test
    public void theDayAdministrationShowsTheTimesOfTheUdpFile() throws Exception
    {
        TestApp.start();
        // The UDP file is written under the working directory's .Sys/local/Data path, and its
        // parent folders are created first if they do not exist.
        File file = new File(System.getProperty("user.dir"), ".Sys/local/Data/UDP.udp");
        file.getParentFile().mkdirs();
        // Month 5 of 2002 lists day 13 without times and day 14 from 06:30 till 18:45, written as
        // ISO-8859-1 bytes.
        Files.write(file.toPath(), "{Format=LT}\n{Year=2002}\n{Month=5}\n{Day=13}\n{Day=14,From=06:30,Till=18:45}\n{/Month}\n{/Year}\n".getBytes("ISO-8859-1"));
        // Clearing the flag and the entries makes Udp read the new file instead of entries it
        // loaded earlier.
        Udp.initialized = false;
        Udp.entryArray.clear();
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("14-05-2002", 'E');
        try
        {
            TestApp.menu("Operationeel", "Dag Administratie");
            CalmeVikObject object = TestApp.window(CalmeVikObject.class);
            // Day 14's times are shown with a leading space, so day 13's missing times do not stop
            // the later entry from being read.
            assertEquals(" 06:30", ((JTextField) TestApp.field(object, "udpSRField")).getText());
            assertEquals(" 18:45", ((JTextField) TestApp.field(object, "udpSSField")).getText());
            TestApp.onEdt(new Runnable() { public void run() { CalmeVikObject.closeAll(); } });
        }
        finally
        {
            // Udp is reset again so that other tests do not see this file's entries.
            file.delete();
            Udp.initialized = false;
            Udp.entryArray.clear();
            AppController.window.selectedDate = day;
        }
    }

    // A day whose weather report has no significant cloud opens showing NSC as its cloud cover.
    @Test
    public void aDayWithoutSignificantCloudShowsNsc() throws Exception
    {
        TestApp.start();
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("16-03-2001", 'E');
        // A record for 16-03-2001 is stored before the window opens, so the window loads this
        // record.
        CalmeVik stored = new CalmeVik(AppController.window.selectedDate);
        stored.facility = AppController.facility();
        stored.responsiblePilot = AppController.userEnv.currentUser.memberIdent;
        // The weather report has NSC in the cloud field, and the cloud cover combo box must select
        // the item NSC.
        stored.wxData = "METAR 1612:00LT Larserveld 27012KT 10KM NSC 14 27=\n";
        CalmeVikData.instance().addRecord(stored);
        try
        {
            TestApp.menu("Operationeel", "Dag Administratie");
            CalmeVikObject object = TestApp.window(CalmeVikObject.class);
            assertEquals("NSC", ((JComboBox) TestApp.field(object, "cldCoverComboBox")).getSelectedItem());
        }
        finally
        {
            AppController.window.selectedDate = day;
            TestApp.onEdt(new Runnable() { public void run() { CalmeVikObject.closeAll(); } });
        }
    }
}
