/*
 * Adds a material order through the Onderhoud menu. It reuses WorkOrderObjectTest's helpers to
 * create the aircraft, grant the maintenance rights, pick the registration in the editor and press
 * Accept. Each Accept is judged by its status line and by a count on the focmo table, and the
 * overview's materialOrderArray must then hold the new order. The rights are put back in finally,
 * whatever the outcome.
 */
package Maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.TestApp;

import DataController.Maintenance.MaterialOrder;

import org.junit.Test;

/**
 * Onderhoud > Materiaal orders: a material order typed into the editor that the overview's "Voeg
 * Materiaal Order Toe" opens is refused without a description, then saved and listed again.
 */
public class MaterialOrderObjectTest
{
    @Test
    public void aMaterialOrderTypedInIsRefusedWithoutDescriptionThenSavedAndListed() throws Exception
    {
        TestApp.start();
        String reg = WorkOrderObjectTest.aircraft("PH-7MO");
        int[] was = WorkOrderObjectTest.grant();
        try
        {
            TestApp.menu("Onderhoud", "Materiaal orders");
            MaterialOrderOverviewWindow overview = TestApp.window(MaterialOrderOverviewWindow.class);
            TestApp.menu(overview, "Acties", "Voeg Materiaal Order Toe");
            MaterialOrderObject editor = TestApp.window(MaterialOrderObject.class);
            // The registration is chosen first, so the description is the only thing missing on
            // the first Accept.
            WorkOrderObjectTest.chooseRegistration(editor, reg);
            String count = "SELECT COUNT(*) FROM focmo WHERE MelneDex='PH-7MO'";
            assertEquals("Order Beschrijving Niet Ingevuld", WorkOrderObjectTest.accept(editor, ""));
            assertEquals("0", TestApp.query(count));

            assertEquals("Materiaal Order Toegevoegd", WorkOrderObjectTest.accept(editor, "H7 two tyres"));
            assertEquals("1", TestApp.query(count + " AND OrderDescription='H7 two tyres'"));
            boolean listed = false;
            for (MaterialOrder o : overview.overview.materialOrderArray)
                listed |= "H7 two tyres".equals(o.orderDescription);
            assertTrue(listed);
            // Both windows are closed on the event thread, the editor before the overview.
            TestApp.onEdt(() -> { editor.dispose(); overview.dispose(); });
        }
        finally
        {
            WorkOrderObjectTest.revoke(was);
        }
    }
}
