/*
 * Exercises the roster assignment windows through TestApp the way a user would: it opens
 * Toewijzingen from the menu, types into fields and clicks buttons by name, then checks the focra
 * table with SQL. Setting or clearing bits of the user preference bitfield before the menu opens
 * decides whether the tree form or the list form appears. Two tests bypass the windows and call
 * RosterAssignmentData and AssignmentObject.sync directly to check deletion. The helpers run their
 * Swing work on the event thread, and close is reused by DayAssignmentTest and RosterTest.
 */
package Rosters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ColorChooser.ColorChooser;

import Controller.AppController;
import Controller.TestApp;

import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterAssignmentData;

import DBM.DBM;

import java.awt.Color;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

/**
 * Each test calls TestApp.start first and uses its own assignment name, so the rows it looks up by
 * name are the ones it made.
 */
public class AssignmentTest
{
    // Toewijzingen in the tree form: the stored assignments (the defaults of a new database among
    // them) are listed, a mistake is refused, and a new one is added.
    @Test
    public void anAssignmentIsAddedFromTheTree() throws Exception
    {
        TestApp.start();
        // ~0xA0 clears exactly bits 0x80 and 0x20 and leaves every other preference bit as it was.
        AppController.userEnv.userPref.bitfield &= ~0xA0; // the tree form; mistakes on the status line only
        TestApp.menu("Roosters", "Toewijzingen");
        final AssignmentTree tree = TestApp.window(AssignmentTree.class);
        final JTree nodes = (JTree) TestApp.field(tree, "assignmentTree");
        // Only the root's direct children are counted, so the equality below holds only if each
        // live focra row appears once at the top level.
        int listed = nodes.getModel().getChildCount(nodes.getModel().getRoot());
        String names = "";
        for (int i = 0; i < listed; i++)
            names += nodes.getModel().getChild(nodes.getModel().getRoot(), i) + ";";
        // Every name is followed by ";", so this check needs the seven defaults next to each other
        // in this order, with no other entry between them.
        assertTrue(names, names.contains("DI;DI1;DI2;Instructie;Lierist;StartOfficer;StartOfficerIO;"));
        assertEquals(Integer.parseInt(TestApp.query("SELECT COUNT(*) FROM focra WHERE Deleted=0")), listed);

        TestApp.type(tree, "assignmentField", "H6 Vroeg");
        TestApp.click(tree, "Add");
        AssignmentObject editor = TestApp.window(AssignmentObject.class);
        TestApp.type(editor, "codedField", "VR");
        TestApp.type(editor, "startField", "08:00");
        TestApp.type(editor, "endField", "12:30");

        // a mistake the window checks for: no kind chosen; nothing is stored
        TestApp.click(editor, "Accept");
        // The empty task returns only after the events queued before it, including the Accept
        // handling, have run, so the status line is read once it has been set.
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("Toewijzing Soort Moet Geselecteerd Zijn", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertNull(TestApp.query("SELECT RegNr FROM focra WHERE Assignment='H6 Vroeg'"));

        ((AbstractButton) TestApp.field(editor, "kindWorkCheckBox")).setSelected(true);
        // The answering thread starts before Kleur is clicked, so it is already waiting when the
        // chooser opens; join holds the test until the chooser's Accept has been clicked.
        Thread color = TestApp.answer(ColorChooser.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.click(w, "Accept");
            }
        });
        TestApp.click(editor, "Kleur");
        color.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        TestApp.click(editor, "Accept");
        assertEquals("VR", TestApp.await("SELECT CodedAssignment FROM focra WHERE Assignment='H6 Vroeg'"));
        assertEquals("08:00:00", TestApp.query("SELECT Start FROM focra WHERE Assignment='H6 Vroeg'"));
        // With only the work kind checked, the stored Bitfield is 1; the list test below, with
        // flying checked, expects 8.
        assertEquals("1", TestApp.query("SELECT Bitfield FROM focra WHERE Assignment='H6 Vroeg'"));
        TestApp.onEdt(new Runnable() { public void run() { } });
        // Saving from the editor adds exactly one top-level node to the open tree.
        assertEquals(listed + 1, nodes.getModel().getChildCount(nodes.getModel().getRoot()));
        close(editor);
        close(tree);
    }

    // Toewijzingen: Accept on a new assignment without a colour says so, and stores nothing.
    @Test
    public void anAssignmentWithoutAColourIsRefused() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0xA0; // the tree form; mistakes on the status line only
        TestApp.menu("Roosters", "Toewijzingen");
        AssignmentTree tree = TestApp.window(AssignmentTree.class);
        TestApp.type(tree, "assignmentField", "H6 Grijs");
        TestApp.click(tree, "Add");
        AssignmentObject editor = TestApp.window(AssignmentObject.class);
        ((AbstractButton) TestApp.field(editor, "kindWorkCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("Toewijzing Kleur Moet Geselecteerd Zijn", ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertNull(TestApp.query("SELECT RegNr FROM focra WHERE Assignment='H6 Grijs'"));
        close(editor);
        close(tree);
    }

    // Toewijzingen in the list form: a stored assignment is opened by a double click and changed.
    @Test
    public void anAssignmentIsChangedFromTheList() throws Exception
    {
        TestApp.start();
        // Setting 0x80 selects the list form, the reverse of clearing it in the tree tests.
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Roosters", "Toewijzingen");
        AssignmentList list = TestApp.window(AssignmentList.class);
        doubleClick((JList<?>) TestApp.field(list, "assignmentList"), "Instructie");
        AssignmentObject editor = TestApp.window(AssignmentObject.class);
        assertEquals("Instructie", ((JTextField) TestApp.field(editor, "assignmentField")).getText());
        TestApp.type(editor, "durationField", "03:15");
        ((AbstractButton) TestApp.field(editor, "kindFlyingCheckBox")).setSelected(true);
        TestApp.click(editor, "Accept");
        // The query matches only when 03:15 has been stored as 195 minutes (3 × 60 + 15) and
        // Bitfield is exactly 8.
        TestApp.await("SELECT RegNr FROM focra WHERE Assignment='Instructie' AND Duration=195 AND Bitfield=8");
        close(editor);
        close(list);
    }

    // An assignment deleted in the second it was saved in is deleted.
    @Test
    public void anAssignmentDeletedRightAfterItsSaveIsDeleted() throws Exception
    {
        TestApp.start();
        RosterAssignment assignment = new RosterAssignment();
        assignment.assignment = "H7 Kort";
        assignment.codedAssignment = "KO";
        assignment.rgbColor = Color.BLUE;
        RosterAssignmentData.instance().addRecord(assignment);
        // The delete follows the add at once, so both happen within the same second; the row must
        // still end with Deleted set to 1.
        RosterAssignmentData.instance().deleteRecord("H7 Kort");
        assertEquals("1", TestApp.query("SELECT Deleted FROM focra WHERE Assignment='H7 Kort'"));
    }

    // An assignment that another instance deletes leaves this instance's list when the delete's sync comes.
    @Test
    public void anAssignmentDeletedOnAnotherInstanceLeavesTheList() throws Exception
    {
        TestApp.start();
        RosterAssignment assignment = new RosterAssignment();
        assignment.assignment = "H16 Weg";
        assignment.codedAssignment = "HW";
        assignment.rgbColor = Color.RED;
        final long id = RosterAssignmentData.instance().addRecord(assignment).rosterAssignmentId;
        // The row is marked deleted in the database directly, so RosterAssignmentData's in-memory
        // list still holds it until the sync below runs.
        PreparedStatement st = DBM.conn.prepareStatement("UPDATE focra SET Deleted=1 WHERE RosterAssignmentId=?");
        st.setLong(1, id);
        st.executeUpdate();
        st.close();
        // Like window code, sync runs on the event thread; afterwards findAssignment returning
        // null shows that the record has left the data list.
        TestApp.onEdt(new Runnable() { public void run() { AssignmentObject.sync(id, (short) 16384); } });
        assertNull(RosterAssignmentData.instance().findAssignment("H16 Weg"));
    }

    // Selects an entry of a list and double-clicks it, as a user opens it.
    static void doubleClick(final JList<?> list, final String entry) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // If several entries match, the last one ends up selected; if none match, the
                // selection stays as it was and the double click lands on it.
                for (int i = 0; i < list.getModel().getSize(); i++)
                    if (entry.equals(list.getModel().getElementAt(i)))
                        list.setSelectedIndex(i);
                // The click count of 2 at (5,5) reaches the list's own listeners as a double
                // click, with no real mouse involved.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
    }

    /**
     * The window is disposed on the event thread, as Swing requires for component changes.
     */
    static void close(final Window w) throws Exception
    {
        TestApp.onEdt(new Runnable() { public void run() { w.dispose(); } });
    }
}
