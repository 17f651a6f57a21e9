/*
 * Enters a revenue flight setting through the list form and checks that it is refused without a
 * reason and saved once the winch box is ticked. It then reopens the setting through the tree form
 * and adds a later version of it. Which form the menu opens follows bit 0x80 of the user
 * preference bitfield: set gives the list, cleared gives the tree. Each save is checked by
 * querying the focrs table after a fixed sleep that gives the save time to land.
 */
package LantaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class RevFlightSettingsTest
{
    // Types the date and name into the list or tree and accepts: the settings window opens.
    private static RevFlightSettingsObject open(Container window, String date) throws Exception
    {
        ((JTextField) TestApp.field(window, "dateField")).setText(date);
        ((JTextField) TestApp.field(window, "nameField")).setText("Lierstart H5");
        // The list and the tree both have dateField, nameField and Accept, so one helper serves
        // either form. The name is the same on every call, so a later call adds a new version of
        // the same setting.
        TestApp.click(window, "Accept");
        return TestApp.window(RevFlightSettingsObject.class);
    }

    @Test
    public void aSettingTypedInFromTheListIsSavedShownAgainFromTheTreeAndEndedByItsNextVersion() throws Exception
    {
        TestApp.start();
        // Setting bit 0x80 makes the menu open the list form, which the next lines expect.
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Revenue Vlucht Instellingen");
        RevFlightSettingsList list = TestApp.window(RevFlightSettingsList.class);
        RevFlightSettingsObject editor = open(list, "01-03-2020");
        ((JTextField) TestApp.field(editor, "initialPriceField")).setText("7.50");
        // a setting without a reason is refused
        TestApp.click(editor, "Accept");
        // The half-second wait lets a save that was wrongly taken reach the table; with no row,
        // query gives null.
        Thread.sleep(500);
        assertNull(TestApp.query("SELECT StartPrice FROM focrs WHERE Description='Lierstart H5'"));
        ((JCheckBox) TestApp.field(editor, "winchCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        // The typed price is stored times 10000, so 7.50 becomes 75000.
        assertEquals("75000", TestApp.query("SELECT StartPrice FROM focrs WHERE Description='Lierstart H5'"));
        editor.dispose();
        list.dispose();

        // Clearing bit 0x80 switches the same menu item to the tree form.
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Revenue Vlucht Instellingen");
        RevFlightSettingsTree tree = TestApp.window(RevFlightSettingsTree.class);
        TestApp.selectTimeZone(tree, "Lierstart H5");
        editor = TestApp.window(RevFlightSettingsObject.class);
        // Read back, the stored 75000 shows as 7.500 with three decimals; the text is trimmed
        // before it is compared.
        assertEquals("7.500", ((JTextField) TestApp.field(editor, "initialPriceField")).getText().trim());
        assertEquals(true, ((JCheckBox) TestApp.field(editor, "winchCheckBox")).isSelected());
        editor.dispose();

        // a new version of the setting ends the open one the day before it starts
        editor = open(tree, "01-01-2022");
        ((JCheckBox) TestApp.field(editor, "winchCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        // Both versions share the description, so the first version is picked out by its
        // ValidFrom.
        assertEquals("2021-12-31", TestApp.query("SELECT ValidTill FROM focrs WHERE Description='Lierstart H5' AND ValidFrom='2020-03-01'"));
        editor.dispose();
        tree.dispose();
    }
}
