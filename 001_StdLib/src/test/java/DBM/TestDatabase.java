package DBM;

/**
 * Test helper: points DBM at the MariaDB that .ci/run starts (system properties db.host, db.user,
 * db.password, set by the pom) and opens the named database, creating it when missing.
 */
public class TestDatabase
{
    public static java.sql.Connection open(String database)
    {
        DBM.setAddress(System.getProperty("db.host", "//localhost:3306"));
        DBM.setUser(System.getProperty("db.user", "club"), System.getProperty("db.password", "club"));
        return DBM.connection(database);
    }
}
