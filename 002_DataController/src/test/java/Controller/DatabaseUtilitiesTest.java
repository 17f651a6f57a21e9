package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import DBM.DBM;

import DataController.PrintController.PrintTemplate;
import DataController.PrintController.PrintTemplateData;

import StdLib.DateTime;

import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import org.junit.Test;

public class DatabaseUtilitiesTest
{
    private static final String COPY = TestApp.DB + "_copy";

    // Database Utilities, copy: every table of the program is copied with all its rows into a new
    // database, and the program stays on its own database; a second copy to the same name is refused.
    @Test
    public void theDatabaseIsCopiedUnderANewName() throws Exception
    {
        DatabaseUtilities window = open();
        try
        {
            run(window, "copyButton", COPY, 1);
            ArrayList<String> tables = DBM.tables(COPY);
            for (String table : new String[] {"esrd", "foctv", "floco", "focus", "focup", "focsp", "focra", "focme"})
                assertTrue(table, tables.contains(table));
            // (the versions table of the copy is taken first, before the copy makes the tables this
            // new test database did not have yet)
            // (the registration table is made by the check that tests run behind)
            for (String table : DBM.tables(TestApp.DB))
                if (!table.equals("foctv") && tables.contains(table))
                    assertEquals(table, TestApp.query("SELECT COUNT(*) FROM " + table), TestApp.query("SELECT COUNT(*) FROM " + COPY + "." + table));
            assertEquals(TestApp.DB, DBM.databaseName());

            // the name exists now: nothing is copied again
            drop(COPY + ".focra");
            run(window, "copyButton", COPY, 1);
            assertFalse(DBM.tables(COPY).contains("focra"));
        }
        finally
        {
            drop(COPY);
            TestApp.onEdt(new Runnable() { public void run() { DatabaseUtilities.closeWindowsWithId(AppController.userEnv.logonId); } });
        }
    }

    // Database Utilities, archive: after two confirmations the database is copied to one named
    // after today's date, and the master notes that archive in its first Floco record.
    @Test
    public void theDatabaseIsArchivedUnderTodaysDate() throws Exception
    {
        DatabaseUtilities window = open();
        String archive = DateTime.date2SqlString(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), true).replaceAll("-", "") + TestApp.DB;
        try
        {
            run(window, "archiveButton", null, 2);
            assertTrue(DBM.tables(archive).contains("focus"));
            assertEquals(TestApp.query("SELECT COUNT(*) FROM focus"), TestApp.query("SELECT COUNT(*) FROM " + archive + ".focus"));
            assertEquals(archive, DataController.Floco.FlocoData.instance().findFloco(1).archiveName);
        }
        finally
        {
            drop(archive);
            TestApp.onEdt(new Runnable() { public void run() { DatabaseUtilities.closeWindowsWithId(AppController.userEnv.logonId); } });
        }
    }

    // Database Utilities, archive: a deleted print template goes to the archive as deleted and is
    // removed from the master, as deleted users and messages are.
    @Test
    public void theArchiveTakesADeletedPrintTemplateOutOfTheMaster() throws Exception
    {
        DatabaseUtilities window = open();
        String archive = DateTime.date2SqlString(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), true).replaceAll("-", "") + TestApp.DB;
        PrintTemplate template = new PrintTemplate();
        template.ident = "H11 Weg";
        PrintTemplateData.instance().addRecord(template);
        Thread.sleep(1000); // the delete writes only when its time stamp differs from the save's
        PrintTemplateData.instance().deleteRecord("H11 Weg");
        try
        {
            run(window, "archiveButton", null, 2);
            assertEquals("1", TestApp.query("SELECT Deleted FROM " + archive + ".focpt WHERE Ident='H11 Weg'"));
            assertNull(TestApp.query("SELECT RegNr FROM focpt WHERE Ident='H11 Weg'"));
        }
        finally
        {
            drop(archive);
            TestApp.onEdt(new Runnable() { public void run() { DatabaseUtilities.closeWindowsWithId(AppController.userEnv.logonId); } });
        }
    }

    private static DatabaseUtilities open() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x20; // a refusal on the status line only
        TestApp.grant(1, 511, 0x80);
        for (int button = 2; button <= 4; button++)
            TestApp.grant(25, button, 0x400);
        TestApp.menu("Administratie", "Database Utilities");
        return TestApp.window(DatabaseUtilities.class);
    }

    // Clicks a button of the window, answers its questions with Yes and waits for the background task.
    private static void run(DatabaseUtilities window, String button, String name, int questions) throws Exception
    {
        if (name != null)
            TestApp.type(window, "nameField", name);
        final AbstractButton b = (AbstractButton) TestApp.field(window, button);
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
        for (int i = 0; i < questions; i++)
        {
            TestApp.answerOption("Yes").join();
            TestApp.onEdt(new Runnable() { public void run() { } });
        }
        TestApp.onEdt(new Runnable() { public void run() { } });
        for (int i = 0; i < 600 && AppController.isArchiving; i++)
            Thread.sleep(50);
        Thread.sleep(200);
        assertFalse(AppController.isArchiving);
    }

    private static void drop(String name) throws Exception
    {
        Statement st = DBM.conn.createStatement();
        st.executeUpdate((name.contains(".") ? "DROP TABLE IF EXISTS " : "DROP DATABASE IF EXISTS ") + name);
        st.close();
    }
}
