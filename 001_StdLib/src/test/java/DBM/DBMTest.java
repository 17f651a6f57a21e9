package DBM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

public class DBMTest
{
    @Test
    public void connectsCreatesAndSwitchesDatabases() throws Exception
    {
        Connection conn = TestDatabase.open("stdlib_test");
        assertNotNull(conn);
        assertEquals("stdlib_test", DBM.databaseName());
        assertTrue(DBM.databases().contains("stdlib_test"));

        Statement st = conn.createStatement();
        st.executeUpdate("DROP DATABASE IF EXISTS stdlib_test_copy");
        st.executeUpdate("CREATE TABLE IF NOT EXISTS dbmtest (Id INT)");
        st.close();
        assertTrue(DBM.tables("stdlib_test").contains("dbmtest"));

        assertEquals(1, DBM.createDatabase("stdlib_test_copy"));
        assertTrue(DBM.databases().contains("stdlib_test_copy"));
        assertEquals(0, DBM.createDatabase("stdlib_test_copy"));

        // the one connection is kept and switched with USE
        assertSame(conn, DBM.connection("stdlib_test_copy"));
        assertTrue(DBM.tables("stdlib_test_copy").isEmpty());
        assertSame(conn, DBM.connection("stdlib_test"));
        assertTrue(DBM.tables(DBM.databaseName()).contains("dbmtest"));
        assertNull(DBM.flushTables());
        assertNull(DBM.flushTable("dbmtest"));
    }

    @Test
    public void writeLockShutsOutOtherSessions() throws Exception
    {
        Connection own = TestDatabase.open("stdlib_test");
        Connection other = DriverManager.getConnection("jdbc:mysql:" + DBM.address + DBM.portNr + "/stdlib_test" + DBM.connArgs,
                DBM.userName, DBM.password);
        try
        {
            assertTrue(DBM.lockTable(own, "foclock", true));
            assertFalse(DBM.lockTable(other, "foclock", true));
            assertFalse(DBM.lockTable(other, "foclock", false));
            assertFalse(DBM.releaseLockTable(other, "foclock", true));
            assertTrue(DBM.releaseLockTable(own, "foclock", true));
            assertTrue(DBM.lockTable(other, "foclock", false));
            // a reader holds the read flag: no writer, but more readers
            assertFalse(DBM.lockTable(own, "foclock", true));
            assertTrue(DBM.lockTable(own, "foclock", false));
            assertTrue(DBM.releaseLockTable(other, "foclock", false));
        }
        finally
        {
            other.close();
        }
    }
}
