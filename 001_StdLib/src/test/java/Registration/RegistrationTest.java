/*
 * Tests the registration check and the registration table in stdlib_test through
 * RegistrationModule and RegistrationData: refusal of keys, the refusal message, adding, changing,
 * deleting, undeleting and copying rows. The module instance set up by the first
 * isApplicationRegistered call is the one RegistrationData.instantiate uses afterwards.
 */
package Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import DBM.DBM;
import DBM.TestDatabase;

import java.sql.Connection;
import java.util.ArrayList;

import org.junit.Test;

public class RegistrationTest
{
    @Test
    public void theLicenceCheckRefusesEveryKey()
    {
        Connection conn = TestDatabase.open("stdlib_test");
        // A made-up key and an empty key are both refused, and status then reads "Not registered".
        assertFalse(RegistrationModule.isApplicationRegistered(conn, "stdlib_test", (byte)1, (short)100, "host1", false,
                "Club", "Pilot", "ABCD-EFGH-IJKL"));
        assertFalse(RegistrationModule.isApplicationRegistered(conn, "stdlib_test", (byte)1, (short)100, "host1", false,
                "Club", "Pilot", ""));
        assertEquals("Not registered", RegistrationModule.instance().status());
        // started without registration data, the refusal is shown to the user
        SelectDate.DialogDriver.answer(javax.swing.JDialog.class, new SelectDate.DialogDriver.Action()
        {
            public void on(java.awt.Window w)
            {
                assertTrue(SelectDate.DialogDriver.click(w, "OK"));
            }
        });
        // The dialog driver is started before this call because the refusal is a modal dialog that
        // blocks until OK is clicked.
        assertFalse(RegistrationModule.isApplicationRegistered(conn, "stdlib_test", (byte)1, (short)100, "host1", true));
        // the check made the registration table of a new database
        assertTrue(DBM.tables("stdlib_test").contains("esrd"));
    }

    @Test
    public void registrationRowsAreAddedChangedDeletedAndCopied()
    {
        Connection conn = TestDatabase.open("stdlib_test");
        // The result is ignored; the call is made so that the module instance and its table exist.
        RegistrationModule.isApplicationRegistered(conn, "stdlib_test", (byte)1, (short)100, "host1", false, null, null, null);
        RegistrationData data = RegistrationData.instantiate(RegistrationModule.instance());
        // Starting from an empty table makes the row counts below exact.
        data.deleteAllRecords();

        Registration reg = new Registration();
        reg.appId = 100;
        // A quote in the host name checks that it survives the SQL text unchanged.
        reg.hostName = "host'2";
        reg.data = "first";
        Registration stored = data.addRecord(reg);
        assertNotNull(stored);
        assertTrue(stored.regNr > 0);

        // the same application and host is changed, not added twice
        reg.data = "second";
        // Same appId and hostName, so the stored row is changed rather than a second row added.
        data.addRecord(reg);
        ArrayList<Registration> rows = data.loadData();
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).data);

        // A deleted row keeps its place with its regNr made negative; loadData leaves it out,
        // loadAllData still returns it, and undeleteRecord brings it back.
        data.deleteRecord(stored.regNr);
        assertTrue(data.loadData().isEmpty());
        Registration deleted = data.loadAllData().get(0);
        assertEquals(-stored.regNr, deleted.regNr);
        data.undeleteRecord(stored.regNr);
        assertEquals(1, data.loadData().size());
        // A Registration with no fields set matches no row and gives null.
        assertNull(data.changeRecord(new Registration()));

        // Connection and current database are reset to stdlib_test before the copy target is made.
        DBM.connection("stdlib_test");
        DBM.setDatabase("stdlib_test");
        try { conn.createStatement().executeUpdate("DROP DATABASE IF EXISTS stdlib_test_reg"); }
        catch (java.sql.SQLException e) { throw new AssertionError(e); }
        assertEquals(1, DBM.createDatabase("stdlib_test_reg"));
        // copyTable fills the registration table of the target but leaves stdlib_test current, as
        // the next assertion shows.
        RegistrationModule.copyTable("stdlib_test_reg", false);
        assertEquals("stdlib_test", DBM.databaseName());
        // The copy is read through the same data object after switching to it, then the current
        // database is set back for the other tests.
        DBM.setDatabase("stdlib_test_reg");
        assertEquals("second", data.loadRecord(100, "host'2").data);
        DBM.setDatabase("stdlib_test");
    }
}
