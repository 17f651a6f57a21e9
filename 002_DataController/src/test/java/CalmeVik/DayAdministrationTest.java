/*
 * Covers the day administration from the Administratie menu, its data layer and merging. One test
 * stores a day and opens it from the list form, with preference bit 0x80 set, and from the tree
 * form, with the bit cleared. The same test shows that a new day without a responsible pilot is
 * refused. Another runs the print criteria twice and checks that the loaded day survives
 * printCleanup. The last inserts a focda row by SQL and merges a deletion for it.
 */
package CalmeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import DBM.DBM;

import DataController.CalmeVik.CalmeVik;
import DataController.CalmeVik.CalmeVikData;

import StdLib.DateTime;

import java.sql.PreparedStatement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class DayAdministrationTest
{
    /**
     * Reads a named JTextField of a window; used for the status line and the responsible pilot
     * field.
     */
    private static String text(Object window, String field) throws Exception
    {
        return ((JTextField) TestApp.field(window, field)).getText();
    }

    @Test
    public void aStoredDayOpensFromTheListAndTheTreeAndANewDayWithoutResponsibleIsRefused() throws Exception
    {
        TestApp.start();
        CalmeVik day = new CalmeVik(DateTime.string2Date("12-06-2021", null, 'E'));
        day.facility = AppController.facility();
        day.responsiblePilot = AppController.userEnv.currentUser.memberIdent;
        CalmeVikData.instance().addRecord(day);

        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Dag Administratie");
        CalmeVikList list = TestApp.window(CalmeVikList.class);
        // clickList on the entry 12-06-2021 in dateList, with 2 as its last argument, opens the
        // editor on the stored day.
        TestApp.clickList(TestApp.field(list, "dateList"), "12-06-2021", 2);
        CalmeVikObject editor = TestApp.window(CalmeVikObject.class);
        assertEquals("Dag Administratie Gevonden", text(editor, "statusLine"));
        // rpField shows the real name of the responsible pilot stored above, who is the current
        // user.
        assertEquals(AppController.userEnv.currentUser.realName, text(editor, "rpField"));
        editor.dispose();

        ((JTextField) TestApp.field(list, "dateField")).setText("13-06-2021");
        TestApp.click(list, "Accept");
        editor = TestApp.window(CalmeVikObject.class);
        ((JComboBox) TestApp.field(editor, "windSpdComboBox")).setSelectedIndex(2);
        ((JComboBox) TestApp.field(editor, "visComboBox")).setSelectedIndex(2);
        ((JTextField) TestApp.field(editor, "startDirField")).setText("27");
        TestApp.click(editor, "Accept");
        // A fixed one second wait lets the refused Accept set its status line.
        Thread.sleep(1000);
        assertEquals("DI of Verantwoordelijk Vlieger Moet Ingevuld Zijn", text(editor, "statusLine"));
        // findCalmeVik gives null for 13-06-2021, so nothing was added to the loaded days.
        assertNull(CalmeVikData.instance().findCalmeVik(DateTime.string2Date("13-06-2021", null, 'E'), 0));
        editor.dispose();
        list.dispose();

        // With 0x80 cleared, the same menu item opens CalmeVikTree instead of the list.
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Dag Administratie");
        CalmeVikTree tree = TestApp.window(CalmeVikTree.class);
        TestApp.selectTimeZone(tree, "12-06-2021");
        editor = TestApp.window(CalmeVikObject.class);
        assertEquals(AppController.userEnv.currentUser.realName, text(editor, "rpField"));
        editor.dispose();
        tree.dispose();
    }

    // Printing all days and then a period leaves the loaded days in place.
    @Test
    public void printingAPeriodAfterAllDaysKeepsTheLoadedDays() throws Exception
    {
        TestApp.start();
        CalmeVikData data = CalmeVikData.instance();
        long date = DateTime.string2Date("15-08-2021", null, 'E');
        CalmeVik day = new CalmeVik(date);
        day.facility = AppController.facility();
        day.responsiblePilot = AppController.userEnv.currentUser.memberIdent;
        data.addRecord(day);

        // Criterion 24 is set first with an empty value and counted, then set to the period
        // 01-08-2021 to 31-08-2021 and counted again. After printCleanup the 15-08-2021 day must
        // still be found.
        data.setCriterium(24, 0, "");
        data.counterReset(24);
        data.setCriterium(24, 0, "01-08-2021");
        data.setCriterium(24, 1, "31-08-2021");
        data.counterReset(24);
        data.printCleanup();
        assertNotNull(data.findCalmeVik(date, 0));
    }

    // A merged deletion deletes a day that another host stored after this one loaded its days.
    @Test
    public void aMergedDeletionDeletesADayStoredByAnotherHost() throws Exception
    {
        TestApp.start();
        CalmeVikData.instance();
        // The row is inserted directly into focda after instance() has loaded its days, so
        // CalmeVikData does not hold it.
        PreparedStatement st = DBM.conn.prepareStatement("INSERT INTO focda SET Date=?,Facility=?,CalmeVikId=?,Deleted=?");
        st.setString(1, "2021-08-21");
        st.setInt(2, AppController.facility());
        st.setLong(3, 2108210001L);
        st.setInt(4, 0);
        st.executeUpdate();
        st.close();

        // The merge record is keyed on Date '2021-08-21' with only Remarks in its data; passed
        // with 3 as its last argument, it must end with the row marked Deleted=1.
        CalmeVikData.mergeData("{Tablename=FOCDA};\n{RECORD};\n{KEY};\n{Date='2021-08-21'};\n{/KEY};\n"
                + "{DATA};\n{Remarks='weg'};\n{/DATA};\n{/RECORD};\n{/Tablename};\n", (short) 3);
        assertEquals("1", TestApp.query("SELECT Deleted FROM focda WHERE Date='2021-08-21'"));
    }
}
