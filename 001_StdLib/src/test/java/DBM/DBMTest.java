/*
 * Exercises DBM against the live test database opened through TestDatabase: listing and creating
 * databases, switching its single shared connection with USE, flushing, copying grants to a new
 * database, and the per-table lock flags kept by lockTable and releaseLockTable. DBM holds one
 * connection and one current database for all tests, so a test that switches database switches
 * back before it ends. A second session comes straight from DriverManager, built from DBM's
 * address, port, arguments and credentials, so each lock is also checked from another connection.
 */
package DBM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class DBMTest
{
    @Test
    public void connectsCreatesAndSwitchesDatabases() throws Exception
    {
        // open creates stdlib_test when it is missing, so this works on a fresh server as well.
        Connection conn = TestDatabase.open("stdlib_test");
        assertNotNull(conn);
        assertEquals("stdlib_test", DBM.databaseName());
        assertTrue(DBM.databases().contains("stdlib_test"));

        Statement st = conn.createStatement();
        // Dropping the copy first lets the createDatabase below return 1 on every run, whatever a
        // previous run left behind.
        st.executeUpdate("DROP DATABASE IF EXISTS stdlib_test_copy");
        st.executeUpdate("CREATE TABLE IF NOT EXISTS dbmtest (Id INT)");
        st.close();
        assertTrue(DBM.tables("stdlib_test").contains("dbmtest"));

        // createDatabase gives 1 when it made the database and 0 when the database was already
        // there, as the second call shows.
        assertEquals(1, DBM.createDatabase("stdlib_test_copy"));
        assertTrue(DBM.databases().contains("stdlib_test_copy"));
        assertEquals(0, DBM.createDatabase("stdlib_test_copy"));

        // the one connection is kept and switched with USE
        assertSame(conn, DBM.connection("stdlib_test_copy"));
        // The new copy has no tables while dbmtest sits in stdlib_test, which shows that the USE
        // switch really changed the database the kept connection works in.
        assertTrue(DBM.tables("stdlib_test_copy").isEmpty());
        assertSame(conn, DBM.connection("stdlib_test"));
        assertTrue(DBM.tables(DBM.databaseName()).contains("dbmtest"));
        // Both flush calls are expected to give null here.
        assertNull(DBM.flushTables());
        assertNull(DBM.flushTable("dbmtest"));
    }

    @Test
    public void writeLockShutsOutOtherSessions() throws Exception
    {
        Connection own = TestDatabase.open("stdlib_test");
        // Lock flags must be seen from a separate session, so this one is opened outside DBM's
        // single kept connection.
        Connection other = DriverManager.getConnection("jdbc:mysql:" + DBM.address + DBM.portNr + "/stdlib_test" + DBM.connArgs,
                DBM.userName, DBM.password);
        try
        {
            // While own holds the write flag, other can take neither flag and cannot release a
            // flag it does not hold.
            assertTrue(DBM.lockTable(own, "foclock", true));
            assertFalse(DBM.lockTable(other, "foclock", true));
            assertFalse(DBM.lockTable(other, "foclock", false));
            assertFalse(DBM.releaseLockTable(other, "foclock", true));
            assertTrue(DBM.releaseLockTable(own, "foclock", true));
            // Once own has let go, other can take a read flag.
            assertTrue(DBM.lockTable(other, "foclock", false));
            // a reader holds the read flag: no writer, but more readers
            assertFalse(DBM.lockTable(own, "foclock", true));
            // Read flags are shared, so own joins as a second reader.
            assertTrue(DBM.lockTable(own, "foclock", false));
            assertTrue(DBM.releaseLockTable(other, "foclock", false));
        }
        finally
        {
            // The extra session is closed even when an assertion fails.
            other.close();
        }
    }

    @Test
    public void newDatabaseGetsTheGrantOfTheCurrentOne() throws Exception
    {
        Connection conn = TestDatabase.open("stdlib_test");
        Statement st = conn.createStatement();
        try
        {
            st.executeUpdate("DROP DATABASE IF EXISTS stdlib_test_grantto");
            // The source database is created and made current, because createDatabase copies the
            // grants of the current database.
            st.executeUpdate("CREATE DATABASE IF NOT EXISTS stdlib_test_grantfrom");
            assertSame(conn, DBM.connection("stdlib_test_grantfrom"));
            // This grant on the source is what the new database is expected to receive as well.
            st.executeUpdate("GRANT SELECT ON `stdlib_test_grantfrom`.* TO CURRENT_USER");

            assertEquals(1, DBM.createDatabase("stdlib_test_grantto"));
            // SHOW GRANTS gives one grant per row in column 1; any row that names the new database
            // in backquotes counts.
            boolean granted = false;
            ResultSet rs = st.executeQuery("SHOW GRANTS FOR CURRENT_USER");
            while (rs.next())
                granted |= rs.getString(1).contains("`stdlib_test_grantto`");
            rs.close();
            assertTrue(granted);
        }
        finally
        {
            for (String sql : new String[] { "REVOKE SELECT ON `stdlib_test_grantfrom`.* FROM CURRENT_USER",
                    "REVOKE SELECT ON `stdlib_test_grantto`.* FROM CURRENT_USER",
                    "DROP DATABASE IF EXISTS stdlib_test_grantto", "DROP DATABASE IF EXISTS stdlib_test_grantfrom" })
            {
                // Each cleanup statement has its own try, so a REVOKE that fails because the grant
                // is not there does not stop the DROPs.
                try
                {
                    st.executeUpdate(sql);
                }
                catch (SQLException e) { }
            }
            st.close();
            // DBM's connection was left on the grant source database; later tests expect
            // stdlib_test.
            DBM.connection("stdlib_test");
        }
    }

    @Test
    public void secondReaderKeepsTheWriterOutAfterTheFirstLetsGo() throws Exception
    {
        final Connection own = TestDatabase.open("stdlib_test");
        Connection other = DriverManager.getConnection("jdbc:mysql:" + DBM.address + DBM.portNr + "/stdlib_test" + DBM.connArgs,
                DBM.userName, DBM.password);
        try
        {
            // own takes the first read flag; the thread lets it go after 300 ms while other takes
            // a second one.
            assertTrue(DBM.lockTable(own, "focreaders", false));
            Thread firstDone = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(300);
                    }
                    catch (InterruptedException e) { }
                    DBM.releaseLockTable(own, "focreaders", false);
                }
            };
            firstDone.start();
            // other gets a read flag whether or not own has let go yet, because readers share the
            // flag.
            assertTrue(DBM.lockTable(other, "focreaders", false));
            // Joining makes sure own's release has finished before the checks below.
            firstDone.join();
            // the second reader still reads: no writer
            assertFalse(DBM.lockTable(own, "focreaders", true));
            assertTrue(DBM.releaseLockTable(other, "focreaders", false));
            // Only after the last reader is gone can a writer take the flag.
            assertTrue(DBM.lockTable(own, "focreaders", true));
            assertTrue(DBM.releaseLockTable(own, "focreaders", true));
        }
        finally
        {
            other.close();
        }
    }
}
