package Rosters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ColorChooser.ColorChooser;

import Controller.AppController;
import Controller.TestApp;

import DBM.DBM;

import DataController.Roster.DayAssignment;
import DataController.Roster.DayAssignmentData;
import DataController.Synchronize.Sync;
import DataController.TableVersion.TableVersionData;

import java.awt.Color;
import java.awt.Window;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DayAssignmentTest
{
    // Dag Toewijzing in the list form: a name the window refuses, then a new day assignment saved and listed.
    @Test
    public void aDayAssignmentIsAddedFromTheList() throws Exception
    {
        TestApp.start();
        grantDayAssignments();
        AppController.userEnv.userPref.bitfield |= 0x80;
        AppController.userEnv.userPref.bitfield &= ~0x40; // the editor stays open after Accept
        TestApp.menu("Roosters", "Dag Toewijzing");
        DayAssignmentList list = TestApp.window(DayAssignmentList.class);

        // a comma is refused with a message, and no editor opens
        TestApp.type(list, "assignmentField", "H6,Kamp");
        Thread message = TestApp.answerOption("OK");
        TestApp.click(list, "Accept");
        message.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertTrue(DayAssignmentObject.array.isEmpty());

        TestApp.type(list, "assignmentField", "H6 Kamp");
        TestApp.click(list, "Accept");
        save(TestApp.window(DayAssignmentObject.class), "KP", 1);
        assertEquals("KP", TestApp.await("SELECT CodedAssignment FROM focdr WHERE Assignment='H6 Kamp' AND Bitfield=1"));
        TestApp.onEdt(new Runnable() { public void run() { } });
        ListModel<?> names = ((JList<?>) TestApp.field(list, "assignmentList")).getModel();
        assertEquals(TestApp.query("SELECT COUNT(*) FROM focdr WHERE Deleted=0"), "" + names.getSize());
        assertTrue(Arrays.asList(((DefaultListModel<?>) names).toArray()).contains("H6 Kamp"));
        AssignmentTest.close(DayAssignmentObject.array.get(0));
        AssignmentTest.close(list);
    }

    // Dag Toewijzing in the tree form lists what is stored and adds a new one.
    @Test
    public void aDayAssignmentIsAddedFromTheTree() throws Exception
    {
        TestApp.start();
        grantDayAssignments();
        AppController.userEnv.userPref.bitfield &= ~0xC0; // the tree form; the editor stays open
        TestApp.menu("Roosters", "Dag Toewijzing");
        DayAssignmentTree tree = TestApp.window(DayAssignmentTree.class);
        JTree nodes = (JTree) TestApp.field(tree, "assignmentTree");
        int listed = nodes.getModel().getChildCount(nodes.getModel().getRoot());
        assertEquals(TestApp.query("SELECT COUNT(*) FROM focdr WHERE Deleted=0"), "" + listed);

        TestApp.type(tree, "assignmentField", "H6 Cursus");
        TestApp.click(tree, "Add");
        save(TestApp.window(DayAssignmentObject.class), "CU", 3);
        assertEquals("4", TestApp.await("SELECT Bitfield FROM focdr WHERE Assignment='H6 Cursus'"));
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals(listed + 1, nodes.getModel().getChildCount(nodes.getModel().getRoot()));
        AssignmentTest.close(DayAssignmentObject.array.get(0));
        AssignmentTest.close(tree);
    }

    // Dag Toewijzing: Accept on a new day assignment without a colour says so, and stores nothing.
    @Test
    public void aDayAssignmentWithoutAColourIsRefused() throws Exception
    {
        TestApp.start();
        grantDayAssignments();
        AppController.userEnv.userPref.bitfield &= ~0xE0; // the tree form; the editor stays open; mistakes on the status line only
        TestApp.menu("Roosters", "Dag Toewijzing");
        DayAssignmentTree tree = TestApp.window(DayAssignmentTree.class);
        TestApp.type(tree, "assignmentField", "H6 Grijs");
        TestApp.click(tree, "Add");
        DayAssignmentObject editor = TestApp.window(DayAssignmentObject.class);
        ((JComboBox<?>) TestApp.field(editor, "kindComboBox")).setSelectedIndex(1);
        TestApp.click(editor, "Accept");
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("Toewijzing Kleur Moet Geselecteerd Zijn", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertNull(TestApp.query("SELECT RegNr FROM focdr WHERE Assignment='H6 Grijs'"));
        AssignmentTest.close(editor);
        AssignmentTest.close(tree);
    }

    // The pick list shows the stored day assignments: none when there are none, and none left after a removal.
    @Test
    public void thePickListHoldsOnlyStoredDayAssignments() throws Exception
    {
        TestApp.start();
        final DayAssignmentData data = DayAssignmentData.instance();
        for (DayAssignment stored : new ArrayList<DayAssignment>(data.array))
            data.deleteRecord(stored);
        SwingUtilities.invokeLater(new Runnable() { public void run() { DayAssignmentListSelect.select(); } });
        DayAssignmentListSelect select = TestApp.window(DayAssignmentListSelect.class);
        final JList<?> list = (JList<?>) TestApp.field(select, "identList");
        assertEquals(0, list.getModel().getSize());

        final DayAssignment added = data.addRecord(assignment("H6 Pik", "PK", Color.RED));
        TestApp.onEdt(new Runnable() { public void run() { DayAssignmentListSelect.sync(0, Sync.ADDED); } });
        assertEquals(1, list.getModel().getSize());
        TestApp.onEdt(new Runnable() { public void run() { data.deleteRecord(added); DayAssignmentListSelect.sync(0, Sync.DELETED); } });
        assertEquals(0, list.getModel().getSize());
        AssignmentTest.close(select);
    }

    // A sync change of the duration and the green part alone keeps the stored red and blue.
    @Test
    public void aSyncChangeKeepsTheColourPartsItDoesNotCarry() throws Exception
    {
        TestApp.start();
        DayAssignmentData.instance().addRecord(assignment("H6 Kleur", "KL", new Color(200, 100, 50)));
        DayAssignmentData.mergeData("{Tablename=FOCDR};\n{RECORD};\n{KEY};\n{Assignment='H6 Kleur'};\n{/KEY};\n{DATA};\n"
                + "{Duration=90,RgbGreen=10};\n{/DATA};\n{/RECORD};\n{/Tablename};\n", (short) 2);
        assertEquals("200 10 50 90", TestApp.query("SELECT CONCAT_WS(' ', RgbRed, RgbGreen, RgbBlue, Duration) FROM focdr WHERE Assignment='H6 Kleur'"));
    }

    // The upgrade to version 2 gives a deleted and a live day assignment of one name each their own id, and keeps their data.
    @Test
    public void theUpgradeGivesEachRowOfANameItsOwnId() throws Exception
    {
        TestApp.start();
        DayAssignmentData.instance();
        Statement st = DBM.conn.createStatement();
        st.executeUpdate("ALTER TABLE focdr DROP COLUMN DayAssignmentId");
        st.executeUpdate("INSERT INTO focdr SET Deleted=1, Assignment='H6 Oud', CodedAssignment='OD', RgbRed=1, RgbGreen=1, RgbBlue=1");
        st.executeUpdate("INSERT INTO focdr SET Deleted=0, Assignment='H6 Oud', CodedAssignment='ON', RgbRed=2, RgbGreen=2, RgbBlue=2");
        st.close();
        TableVersionData.setVersionOf("focdr", (short) 1);
        DayAssignmentData.instantiate();
        assertEquals("OD", TestApp.query("SELECT CodedAssignment FROM focdr WHERE Assignment='H6 Oud' AND Deleted=1"));
        assertEquals("2", TestApp.query("SELECT COUNT(DISTINCT DayAssignmentId) FROM focdr WHERE Assignment='H6 Oud'"));
    }

    private static DayAssignment assignment(String name, String code, Color colour)
    {
        DayAssignment assignment = new DayAssignment();
        assignment.assignment = name;
        assignment.codedAssignment = code;
        assignment.rgbColor = colour;
        assignment.duration = 60;
        return assignment;
    }

    // Fills the editor of a new day assignment (code, kind, colour) and accepts it.
    private static void save(DayAssignmentObject editor, String code, int kind) throws Exception
    {
        TestApp.type(editor, "codedField", code);
        ((JComboBox<?>) TestApp.field(editor, "kindComboBox")).setSelectedIndex(kind);
        Thread color = TestApp.answer(ColorChooser.class, click("Accept"));
        TestApp.click(editor, "Kleur");
        color.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        TestApp.click(editor, "Accept");
    }

    // The rights on day assignments (group 22) that an administrator gives in the user manager.
    static void grantDayAssignments() throws Exception
    {
        TestApp.grant(22, 1, 0xF0);
        for (int field = 2; field <= 6; field++)
            TestApp.grant(22, field, 0x100);
        TestApp.grant(22, 7, 0x400);
        TestApp.grant(22, 8, 0x400);
    }

    static TestApp.Action click(final String button)
    {
        return new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.click(w, button);
            }
        };
    }
}
