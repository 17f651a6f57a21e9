/*
 * Adds a work order through the Onderhoud menu and holds the helpers that the material order and
 * supplier tests reuse. Rights are granted from the RIGHTS table and restored from the array grant
 * returned, which must happen in a finally block. A registration is added directly to MelneDexData
 * and then picked in an editor through the list chooser. Descriptions are typed and accepted on
 * the event thread, and the editor's status line is returned for comparison with the result
 * messages.
 */
package Maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Maintenance.WorkOrder;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;

import MelneDex.MelneDexListSelect;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Onderhoud > Werk Orders: a work order typed into the editor that the overview's "Voeg Work Order
 * Toe" opens is refused without a registration, then saved once one is chosen, and listed again.
 */
public class WorkOrderObjectTest
{
    /**
     * Each row is passed to TestApp.grant as its three arguments, in order.
     */
    static final int[][] RIGHTS = {{1, 101, 0x80}, {27, 113, 0x80}, {26, 1, 0x30}, {26, 2, 0x400},
            {1, 102, 0x80}, {28, 123, 0x80}, {29, 1, 0x30}, {29, 2, 0x400}, {28, 124, 0x80}, {30, 1, 0xB0}};

    // The rights an administrator gives for the maintenance windows; returns the values they had.
    static int[] grant() throws Exception
    {
        int[] was = new int[RIGHTS.length];
        for (int i = 0; i < RIGHTS.length; i++)
            was[i] = TestApp.grant(RIGHTS[i][0], RIGHTS[i][1], RIGHTS[i][2]);
        return was;
    }

    static void revoke(int[] was) throws Exception
    {
        // This walks RIGHTS again, so was must be the array grant returned, in the same length and
        // order.
        for (int i = 0; i < RIGHTS.length; i++)
            TestApp.grant(RIGHTS[i][0], RIGHTS[i][1], was[i]);
    }

    /**
     * Adds a MelneDex row with only the registration set and returns the registration it was
     * given.
     */
    static String aircraft(String registration)
    {
        MelneDex m = new MelneDex();
        m.registration = registration;
        MelneDexData.instance().addRecord(m);
        return registration;
    }

    // Types the description and accepts; returns the status line.
    static String accept(JFrame editor, String description) throws Exception
    {
        // The text and the click run together on the event thread, where doClick fires the
        // editor's Accept handling.
        TestApp.onEdt(() -> {
            try
            {
                ((JTextField) TestApp.field(editor, "orderField")).setText(description);
                ((AbstractButton) TestApp.field(editor, "acceptButton")).doClick();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // The status line is read after onEdt has run the click, so it shows the result of this
        // Accept.
        return ((JTextField) TestApp.field(editor, "statusLine")).getText();
    }

    // Chooses the registration in the editor, in the list of registrations.
    static void chooseRegistration(JFrame editor, String registration) throws Exception
    {
        // The bitfield is saved and 0x80 set, so that the chooser opens as MelneDexListSelect, the
        // form the answerer waits for.
        int was = AppController.userEnv.userPref.bitfield;
        AppController.userEnv.userPref.bitfield |= 0x80;
        // The answerer selects the registration and then sends a MOUSE_CLICKED event with a click
        // count of 2 at point (5, 5), a double-click on the list.
        Thread answer = TestApp.answer(MelneDexListSelect.class, w -> TestApp.onEdt(() -> {
            JList<?> list = TestApp.first(w, JList.class);
            list.setSelectedValue(registration, false);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        }));
        // selectRegButton opens the chooser; the answerer was set up first, so it is ready when
        // the chooser appears.
        TestApp.onEdt(() -> {
            try
            {
                ((AbstractButton) TestApp.field(editor, "selectRegButton")).doClick();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // This join has no time limit; once it returns, the user's bitfield is put back.
        answer.join();
        AppController.userEnv.userPref.bitfield = was;
    }

    @Test
    public void aWorkOrderTypedInIsRefusedWithoutRegistrationThenSavedAndListed() throws Exception
    {
        TestApp.start();
        String reg = aircraft("PH-7WO");
        int[] was = grant();
        try
        {
            TestApp.menu("Onderhoud", "Werk Orders");
            WorkOrderOverviewWindow overview = TestApp.window(WorkOrderOverviewWindow.class);
            TestApp.menu(overview, "Acties", "Voeg Work Order Toe");
            WorkOrderObject editor = TestApp.window(WorkOrderObject.class);
            // The count goes by description only, so the first check sees any row saved without a
            // registration.
            String count = "SELECT COUNT(*) FROM focwo WHERE OrderDescription='H7 new tyre'";
            assertEquals("Registratie Niet Ingevuld", accept(editor, "H7 new tyre"));
            assertEquals("0", TestApp.query(count));

            chooseRegistration(editor, reg);
            assertEquals("Work Order Toegevoegd", accept(editor, "H7 new tyre"));
            // Once a registration is chosen, the same description is saved once, under PH-7WO.
            assertEquals("1", TestApp.query(count + " AND MelneDex='PH-7WO'"));
            boolean listed = false;
            for (WorkOrder o : overview.overview.workOrderArray)
                listed |= "H7 new tyre".equals(o.orderDescription);
            assertTrue(listed);
            TestApp.onEdt(() -> { editor.dispose(); overview.dispose(); });
        }
        finally
        {
            revoke(was);
        }
    }
}
