/*
 * Adds suppliers through the Leveranciers action of the material order overview, once from the
 * list form and once from the tree form, and checks that each is saved undeleted in focms. The
 * shared add helper opens the form, names the supplier, accepts into MaterialSupplierObject and
 * accepts again there. A second test works the supplier print counters and a restore of another
 * table. The preference bitfield and the maintenance rights are put back in finally.
 */
package Maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Maintenance.MaterialSupplier;
import DataController.Maintenance.MaterialSupplierData;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Materiaal orders > Leveranciers, in its list and its tree form: a supplier named there opens in
 * the supplier editor, whose Accept saves it.
 */
public class MaterialSupplierObjectTest
{
    @Test
    public void aSupplierNamedInTheListOrTheTreeIsSavedFromItsEditor() throws Exception
    {
        TestApp.start();
        int[] was = WorkOrderObjectTest.grant();
        // The bitfield is saved so that the finally block can undo the 0x80 toggling below,
        // whatever happens.
        int pref = AppController.userEnv.userPref.bitfield;
        try
        {
            TestApp.menu("Onderhoud", "Materiaal orders");
            MaterialOrderOverviewWindow overview = TestApp.window(MaterialOrderOverviewWindow.class);
            // With bit 0x80 set, Leveranciers opens MaterialSupplierList; with it cleared, the
            // next call gets MaterialSupplierTree.
            AppController.userEnv.userPref.bitfield |= 0x80;
            add(overview, MaterialSupplierList.class, "H7 List Supplies");
            AppController.userEnv.userPref.bitfield &= ~0x80;
            add(overview, MaterialSupplierTree.class, "H7 Tree Supplies");
            TestApp.onEdt(overview::dispose);
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = pref;
            WorkOrderObjectTest.revoke(was);
        }
    }

    // A print criterium set before the first print list, or after printCleanup, still gives a list
    // to print from; a backup of another table leaves the suppliers in place.
    @Test
    public void aSupplierListPrintsWithACriteriumAndSurvivesAnotherTablesBackup() throws Exception
    {
        TestApp.start();
        MaterialSupplierData data = MaterialSupplierData.instance();
        MaterialSupplier supplier = new MaterialSupplier();
        supplier.companyName = "H4 Print Supplies";
        // The supplier is added only when it is absent, so running the test again does not add it
        // twice.
        if (data.findMaterialSupplier(supplier.companyName) == null)
            data.addRecord(supplier);
        // There are two passes: the first sets the criterium before any print list exists, and the
        // second sets it after printCleanup has run.
        for (int run = 0; run < 2; run++)
        {
            data.setCriterium(MaterialSupplier.P_CLASS_MATERIALSUPPLIER, 0, "H4");
            // counterReset for the supplier print class must return true on each pass.
            assertTrue(data.counterReset(MaterialSupplier.P_CLASS_MATERIALSUPPLIER));
            data.printCleanup();
        }
        // The backup holds only an empty FOCWO section; restoring it must leave the suppliers in
        // place, so the count of undeleted focms rows stays above zero.
        MaterialSupplierData.restoreData("{Tablename=FOCWO};\n{/Tablename};\n");
        assertFalse(TestApp.query("SELECT COUNT(*) FROM focms WHERE Deleted='0'").equals("0"));
    }

    /**
     * The name goes into the query text as it is, so callers use names without quotes.
     */
    static void add(MaterialOrderOverviewWindow overview, Class<? extends Window> form, String name) throws Exception
    {
        TestApp.menu(overview, "Acties", "Leveranciers");
        Window suppliers = TestApp.window(form);
        // The typing and the Accept click run together on the event thread; the first text field
        // of the form is taken as its name field.
        TestApp.onEdt(() -> {
            TestApp.first(suppliers, JTextField.class).setText(name);
            TestApp.button(suppliers, "Accept").doClick();
        });
        MaterialSupplierObject editor = TestApp.window(MaterialSupplierObject.class);
        // The field lookup throws a checked exception, so it is rethrown unchecked inside the
        // lambda.
        TestApp.onEdt(() -> {
            try
            {
                ((AbstractButton) TestApp.field(editor, "acceptButton")).doClick();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            // Both windows are closed before the query, so each add starts from the overview
            // alone.
            editor.dispose();
            suppliers.dispose();
        });
        assertEquals("0", TestApp.query("SELECT Deleted FROM focms WHERE CompanyName='" + name + "'"));
    }
}
