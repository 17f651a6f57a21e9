/*
 * One test follows a fleet planning through both views of the Vloot Planning menu. With preference
 * bit 0x80 set, the menu opens RegPlanningList, where a date, time and registration typed in open
 * RegPlanningObject. Its Accept saves the description to focfp. The same planning is then reopened
 * from the list's start and registration lists. With the bit cleared it is reopened from
 * RegPlanningTree, and the description must read the same each time.
 */
package DalriTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class RegPlanningTest
{
    @Test
    public void aPlanningTypedInFromTheListIsSavedListedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        TestApp.grant(23, 1, 0xF0);
        TestApp.grant(23, 4, 0x100);
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Vloot Planning");
        RegPlanningList list = TestApp.window(RegPlanningList.class);
        ((JTextField) TestApp.field(list, "dateField")).setText("10-05-2021");
        ((JTextField) TestApp.field(list, "timeField")).setText("10:00");
        // without a registration nothing opens
        TestApp.click(list, "Accept");
        // The half-second pause gives a possible editor time to open, so the empty editor array
        // shows that Accept without a registration opened none.
        Thread.sleep(500);
        assertFalse(RegPlanningObject.array.size() > 0);
        ((JTextField) TestApp.field(list, "regField")).setText("PH-H5A");
        TestApp.click(list, "Accept");
        RegPlanningObject editor = TestApp.window(RegPlanningObject.class);
        ((JTextField) TestApp.field(editor, "descriptionField")).setText("Jaarnazicht H5");
        TestApp.click(editor, "Accept");
        // Waits for the save to reach the database before reading focfp.
        Thread.sleep(1000);
        assertEquals("Jaarnazicht H5", TestApp.query("SELECT Description FROM focfp WHERE AcRegistration='PH-H5A'"));
        editor.dispose();
        // the list shows the new start moment, and on it the registration
        TestApp.clickList(TestApp.field(list, "startList"), "10-05-2021 10:00", 1);
        TestApp.clickList(TestApp.field(list, "regList"), "PH-H5A", 2);
        editor = TestApp.window(RegPlanningObject.class);
        assertEquals("Jaarnazicht H5", ((JTextField) TestApp.field(editor, "descriptionField")).getText());
        editor.dispose();
        list.dispose();

        // Clearing bit 0x80 makes the same menu item open the tree view instead of the list.
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Vloot Planning");
        RegPlanningTree tree = TestApp.window(RegPlanningTree.class);
        TestApp.selectTimeZone(tree, "PH-H5A");
        editor = TestApp.window(RegPlanningObject.class);
        assertEquals("Jaarnazicht H5", ((JTextField) TestApp.field(editor, "descriptionField")).getText());
        editor.dispose();
        tree.dispose();
    }
}
