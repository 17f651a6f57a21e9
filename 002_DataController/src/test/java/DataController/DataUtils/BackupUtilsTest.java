/*
 * These tests run each utility from its menu and then check the database rows or the files in
 * SYNC. The helpers add suppliers through MaterialSupplierData, read a file as ISO-8859-1, and
 * read a supplier's Deleted flag by company name. An empty onEdt task after a menu call lets the
 * queued action finish before anything is checked. Dialogs are answered on threads from
 * TestApp.answer, which the tests join before asserting.
 */
package DataController.DataUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Controller.MergeSelector;
import Controller.TestApp;

import DataController.Maintenance.MaterialOrder;
import DataController.Maintenance.MaterialOrderData;
import DataController.Maintenance.MaterialSupplier;
import DataController.Maintenance.MaterialSupplierData;

import StdLib.DateTime;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

/**
 * Utilities: Backup and Restore (Sync/backup.bud), Export Selected (MergeSelector, a -Merge.med
 * file of the records changed since the chosen time) and Import (a .med file chosen in the file
 * chooser, merged).
 */
public class BackupUtilsTest
{
    /**
     * The folder under the working directory where backup.bud and the -Merge.med files are written
     * and read.
     */
    static final File SYNC = new File(System.getProperty("user.dir"), ".Sys/local/Data/Sync");

    static MaterialSupplier supplier(String name)
    {
        MaterialSupplier s = new MaterialSupplier();
        s.companyName = name;
        return MaterialSupplierData.instance().addRecord(s);
    }

    static String text(File file) throws Exception
    {
        // ISO-8859-1 maps every byte to one character, so any file content can be read and
        // searched for plain text.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    static String deleted(String name) throws Exception
    {
        // Returns the flag as text, "0" or "1"; the name is placed inside quotes in the SQL, so
        // test names contain no quote.
        return TestApp.query("SELECT Deleted FROM focms WHERE CompanyName='" + name + "'");
    }

    // A delete in the second of the add changes no column, and is skipped.
    static void delete(MaterialSupplier s) throws Exception
    {
        // The one-second pause puts the delete in a later second than the add, so it is not
        // skipped.
        Thread.sleep(1000);
        MaterialSupplierData.instance().deleteRecord(s);
    }

    @Test
    public void backupThenRestoreBringsBackADeletedRecord() throws Exception
    {
        TestApp.start();
        MaterialSupplier s = supplier("H7 Backup Co");
        TestApp.menu("Utilities", "Backup");
        TestApp.onEdt(() -> { });
        String text = text(new File(SYNC, "backup.bud"));
        // The backup must carry the Backup mode header and the new supplier's row.
        assertTrue(text.startsWith("{Mode=Backup}") && text.contains("CompanyName='H7 Backup Co'"));
        delete(s);
        assertEquals("1", deleted("H7 Backup Co"));
        TestApp.menu("Utilities", "Restore");
        TestApp.onEdt(() -> { });
        assertEquals("0", deleted("H7 Backup Co"));
    }

    @Test
    public void backupThenRestoreKeepsSupplierDetailsAndOrderNumbers() throws Exception
    {
        TestApp.start();
        MaterialSupplier s = new MaterialSupplier();
        s.companyName = "H7 Details Co";
        s.details = "H7 delivers on Fridays";
        MaterialSupplierData.instance().addRecord(s);
        MaterialOrder o = new MaterialOrder();
        // The stored copy of a freshly added order is copied into o, so changeRecord updates that
        // same row with the number and description.
        o.copy(MaterialOrderData.instance().addRecord(new MaterialOrder()));
        o.orderNr = 4711;
        o.orderDescription = "H7 numbered order";
        MaterialOrderData.instance().changeRecord(o);
        TestApp.menu("Utilities", "Backup");
        TestApp.onEdt(() -> { });
        TestApp.menu("Utilities", "Restore");
        TestApp.onEdt(() -> { });
        assertEquals("H7 delivers on Fridays", TestApp.query("SELECT Details FROM focms WHERE CompanyName='H7 Details Co'"));
        assertEquals("H7 numbered order", TestApp.query("SELECT OrderDescription FROM focmo WHERE OrderNr=4711"));
    }

    @Test
    public void backupThenRestoreKeepsAccentedText() throws Exception
    {
        TestApp.start();
        MaterialSupplier s = new MaterialSupplier();
        s.companyName = "H5 Accent Co";
        // Accented letters must come through the backup and restore round trip unchanged.
        s.details = "Cr\u00e8me br\u00fbl\u00e9e";
        MaterialSupplierData.instance().addRecord(s);
        TestApp.menu("Utilities", "Backup");
        TestApp.onEdt(() -> { });
        TestApp.menu("Utilities", "Restore");
        TestApp.onEdt(() -> { });
        assertEquals("Cr\u00e8me br\u00fbl\u00e9e", TestApp.query("SELECT Details FROM focms WHERE CompanyName='H5 Accent Co'"));
    }

    @Test
    public void aRestoreWithoutItsFileWarnsAndChangesNothing() throws Exception
    {
        TestApp.start();
        supplier("H7 Kept Co");
        // A one-element array lets the answering lambda hand the dialog title back; it is read
        // only after join.
        final String[] warning = {null};
        Thread answer = TestApp.answer(JDialog.class, w -> {
            warning[0] = ((JDialog) w).getTitle();
            TestApp.click(w, "OK");
        });
        // Restoring under a name with no backup file must bring up a warning titled "terug" and
        // leave the supplier undeleted.
        TestApp.onEdt(() -> BackupUtils.restoreData("H7NoSuchBackup"));
        answer.join();
        assertEquals("terug", warning[0]);
        assertEquals("0", deleted("H7 Kept Co"));
    }

    @Test
    public void exportSelectedWritesTheCheckedTablesChangedSinceTheChosenTime() throws Exception
    {
        TestApp.start();
        Thread answer = TestApp.answer(MergeSelector.class, w -> {
            // The supplier is added only once the selector is showing, so its change time is not
            // before the selector appeared.
            supplier("H7 Export Co");
            ((JCheckBox) TestApp.field(w, "focms")).setSelected(true);
            TestApp.click(w, "Accept");
        });
        TestApp.menu("Utilities", "Export Selected");
        answer.join();
        TestApp.onEdt(() -> { });
        File found = null;
        // Every merge file is checked, since other runs can leave some behind; the last one
        // holding the supplier is kept.
        for (File f : SYNC.listFiles())
            if (f.getName().endsWith("-Merge.med") && text(f).contains("H7 Export Co"))
                found = f;
        assertNotNull(found);
        // named after the chosen time, which is this minute
        assertTrue(found.getName().startsWith(DateTime.julian2Date(DateTime.nowJDate())[2] + "-"));
        assertTrue(text(found).startsWith("{Mode=Merge}"));
        // Only focms was checked, so the users table FOCUS must not appear in the export.
        assertTrue(!text(found).contains("FOCUS"));
    }

    @Test
    public void importMergesTheChosenFile() throws Exception
    {
        TestApp.start();
        // Starts 86400 before the present moment, counted in the unit of nowDateUtc() * 60, so the
        // new supplier falls after it.
        long since = DateTime.nowDateUtc() * 60 - 86400;
        MaterialSupplier s = supplier("H7 Import Co");
        // Writes the merge file for focms directly, without the selector dialog.
        BackupUtils.mergeData(since, BackupUtils.TB_FOCMS);
        File merge = null;
        for (File f : SYNC.listFiles())
            if (f.getName().endsWith("-Merge.med") && text(f).contains("H7 Import Co"))
                merge = f;
        delete(s);
        assertEquals("1", deleted("H7 Import Co"));
        final File chosen = merge;
        // On the event thread, the answer selects the merge file in the chooser and approves it as
        // a user would.
        Thread answer = TestApp.answer(JDialog.class, w -> TestApp.onEdt(() -> {
            JFileChooser chooser = TestApp.first(w, JFileChooser.class);
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        }));
        TestApp.menu("Utilities", "Import");
        answer.join();
        TestApp.onEdt(() -> { });
        // Importing the file written before the delete brings the supplier back as undeleted.
        assertEquals("0", deleted("H7 Import Co"));
    }
}
