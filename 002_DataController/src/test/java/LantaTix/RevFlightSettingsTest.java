package LantaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

public class RevFlightSettingsTest
{
    @Test
    public void aSettingTypedInFromTheListIsSavedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Revenue Vlucht Instellingen");
        RevFlightSettingsList list = TestApp.window(RevFlightSettingsList.class);
        ((JTextField) TestApp.field(list, "dateField")).setText("01-03-2020");
        ((JTextField) TestApp.field(list, "nameField")).setText("Lierstart H5");
        TestApp.click(list, "Accept");
        RevFlightSettingsObject editor = TestApp.window(RevFlightSettingsObject.class);
        ((JTextField) TestApp.field(editor, "initialPriceField")).setText("7.50");
        // a setting without a reason is refused
        TestApp.click(editor, "Accept");
        Thread.sleep(500);
        assertNull(TestApp.query("SELECT StartPrice FROM focrs WHERE Description='Lierstart H5'"));
        ((JCheckBox) TestApp.field(editor, "winchCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        assertEquals("75000", TestApp.query("SELECT StartPrice FROM focrs WHERE Description='Lierstart H5'"));
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Revenue Vlucht Instellingen");
        RevFlightSettingsTree tree = TestApp.window(RevFlightSettingsTree.class);
        TestApp.selectTimeZone(tree, "Lierstart H5");
        editor = TestApp.window(RevFlightSettingsObject.class);
        assertEquals("7.500", ((JTextField) TestApp.field(editor, "initialPriceField")).getText().trim());
        assertEquals(true, ((JCheckBox) TestApp.field(editor, "winchCheckBox")).isSelected());
        editor.dispose();
        tree.dispose();
    }
}
