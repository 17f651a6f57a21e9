/*
 * Wraps one shared static JDBC connection to a MySQL server and runs administrative statements on
 * it: choosing and creating databases, listing databases and tables, flushing tables and
 * coordinating table access through MySQL named locks. Connection settings are static fields that
 * callers change with the setters before connection() builds the URL from them. connection() and
 * setDatabase() hand off to each other depending on whether conn is open, and db tracks which
 * database is current. Most methods report SQL failures by printing them and returning an empty,
 * null or zero result instead of throwing.
 */
package DBM;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class DBM 
{    
    /**
     * The single connection every method here uses. Null means not connected, and closeConnection
     * resets it so the next connection() call reconnects.
     */
    public static  Connection conn;
    /**
     * Name of the current database as last opened or switched to by connection() or setDatabase().
     * createDatabase also looks for it in the user's grants.
     */
    public static  String db;                           //database name
    /**
     * Spliced directly after "jdbc:mysql:", so it must keep the leading slashes.
     */
    public static  String address  = "//localhost";     //database address
    public static  String portNr    = ":3306";          //port number
    public static  String userName  = "dbuser";         //database user
    public static  String password  = "<DB_PASSWORD>";  //database password
    /**
     * Appended after the database name as the URL query string. createDatabaseIfNotExist makes the
     * first connection create a missing database.
     */
    public static  String connArgs  = "?useSSL=false&createDatabaseIfNotExist=true&jdbcCompliantTruncation=false&sessionVariables=sql_mode=NO_ENGINE_SUBSTITUTION";  
    private static String sqlText  = "SQLException DBM: ";
    
    public static void setAddress(String addressConn)
    {
        // Splits host and port at a colon: "//dbhost:3307" gives address "//dbhost" and portNr
        // ":3307". Only the first two pieces are used.
        if (addressConn.contains(":"))
        {
            String[] substr = addressConn.split(":");
            address = substr[0];
            portNr  = ":" + substr[1];
        }
        else
            address = addressConn;
    }
    
    public static void setPortNr(String nr)
    {
        // Accepts a port with or without its colon, so "3307" and ":3307" both end as ":3307".
        if (!nr.contains(":"))
            portNr = ":" + nr;
        else
            portNr = nr;
    }
    
    public static void setUser(String user, String pwd)
    {
        userName = user;
        password = pwd;
    }
     
    public static Connection connection(String database)
    {
        if (conn == null)               //no connection
        {
            try 
            {
                // Loads the Connector/J driver class so DriverManager can find it. A failure here
                // is printed, and the connection attempt still goes ahead.
                Class.forName("com.mysql.jdbc.Driver").newInstance();
            } 
            catch (Exception e) 
            {
                System.out.println("Class not found: " + e.getMessage());
                System.out.flush();
            }
            try
            { 
                db = database;
                conn = DriverManager.getConnection("jdbc:mysql:" + address + portNr + "/" + db + connArgs, userName, password);
            }
            catch (Exception e)
            {
                System.out.println(sqlText + " 1" + e.getMessage());
                System.out.flush();
            }
            return conn;             
        }
        else
        {
            // An open connection to another database is switched with USE rather than reopened.
            // setDatabase only calls back here when conn is null, so the two cannot loop.
            if (db.compareTo(database) == 0)
                return conn;
            else
            {
                return setDatabase(database);
            }
        }
    }
    
    public static void closeConnection()
    {        
        if (conn == null)
            return;
        try
        {
            conn.close();
        }
        catch (Exception e) { }
        conn = null;
        return;
    }
     
    /**
     * Returns 1 on success and 0 on any failure, including when conn is null, since the resulting
     * NullPointerException is caught.
     */
    public static int createDatabase(String databaseName)
    {
        Statement stmt = null;
        String grantDatabase = null;
        String sql = "CREATE DATABASE " + quoteIdentifier(databaseName);
        String result;
        try 
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            System.out.println(sqlText + " 3" + e.getMessage());
            System.out.flush();
            return 0;
        }
        try
        {
// create the database and find the user
            stmt.executeUpdate(sql);
            
// First create the sql statement to search for the user            
            sql = "SHOW GRANTS FOR CURRENT_USER";
            // Keeps the first grant line that mentions the current database name. If none does,
            // grantDatabase holds the last line; if there are no lines it stays null and the
            // replace below throws, which is caught as a failure.
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()) 
            {
                grantDatabase = rs.getString(1);
                if (grantDatabase.contains(db))  
                    break;         
            }
            rs.close();
 
// now execute the grant found for the new database (db variable contains the old database name
// from before) and flush the privileges            
            sql = grantDatabase.replace("`" + db + "`", quoteIdentifier(databaseName));
            stmt.executeUpdate(sql);
            sql = "FLUSH PRIVILEGES";
            stmt.executeUpdate(sql);           
            stmt.close();
            return 1;
        }
        catch (Exception e)
        {
            System.out.println(sqlText + " 2" + e.getMessage());
            // Frees the statement on failure. The result is 0 even when CREATE DATABASE already
            // ran.
            closeQuietly(null, stmt);
            System.out.flush();
            return 0;
        }       
    }
    
    
    /**
     * Runs USE on the open connection, or opens one if there is none. USE errors are only printed
     * and conn is still returned. db is updated only when USE succeeds.
     */
    public static Connection setDatabase(String database)
    {
        Statement stmt = null;
        if (conn != null)
        {                      
            String sql = "USE " + quoteIdentifier(database);
            try 
            {
                stmt = conn.createStatement();
                try
                {
                    stmt.executeUpdate(sql);
                    db = database;
                    stmt.close();    
                }
                catch (Exception e)
                {
                    System.out.println(sqlText + " 4" + e.getMessage());
                    System.out.flush(); 
                }
            }
            catch (Exception e)
            {
                System.out.println(sqlText + " 5" + e.getMessage());
                System.out.flush();
            }
            return conn;
        }
        else
            return connection(database);
    }
        
    public static String databaseName()
    {
        return db;      
    }
    
    public static ArrayList<String> tables(String database)
    {
        // Returns an empty list when conn is null or the query fails.
        ArrayList<String> list = new ArrayList<String>();
        Statement stmt = null;

        String sql = "SHOW TABLES FROM " + quoteIdentifier(database);
        try 
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            System.out.println("SQLException 1 (SHOW TABLES): " + e.getMessage());
            System.out.flush();
        }
        
        if (stmt != null)
        {
        try 
        {
            ResultSet rs = stmt.executeQuery(sql);               
            while(rs.next()) 
            {             
                list.add(rs.getString(1));
            } 
            rs.close();
            stmt.close();     
        } 
        catch (SQLException e) 
        {
            String ss = e.getMessage();
// syntax errors are silently ignored
            closeQuietly(null, stmt);
            // Errors whose message contains MySQL's syntax-error text are dropped without
            // printing. The list keeps whatever rows were added before the failure.
            if (!ss.contains("You have an error in your SQL syntax"))
            {
                System.out.println("SQLException 2 (SHOW TABLES): " + ss);
                System.out.flush();
            }
        }      
        }
        return list;
    }
            
    public static ArrayList<String> databases()
    {
        // Lists every database name visible to the current user, one per row. Failures give an
        // empty or partial list, as in tables().
        ArrayList<String> list = new ArrayList<String>();
        Statement stmt = null;
        String sql = "SHOW DATABASES";
        try 
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            System.out.println("SQLException 1 (SHOW DATABASES): " + e.getMessage());
            System.out.flush();
        }
        
        if (stmt != null)
        {
            try 
            {
                ResultSet rs = stmt.executeQuery(sql);
                while(rs.next())  
                    list.add(rs.getString(1));
                rs.close();
                stmt.close();        
            } 
            catch (SQLException e) 
            {
                String ss = e.getMessage();
// syntax errors are silently ignored
                closeQuietly(null, stmt);
                if (!ss.contains("You have an error in your SQL syntax"))
                {
                    System.out.println("SQLException 2 (SHOW DATABASES): " + ss);
                    System.out.flush();
                }
            }
        }
        return list;
    }     
  
    public static String flushTables()
    {
        // Stays null on success. On failure it carries the error text with a prefix telling which
        // step failed: 1 for creating the statement, 2 for running it.
        String ans = null;
        Statement stmt = null;
        String sql = "FLUSH TABLES ";
        
        try
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            ans  = e.getMessage();
            ans  = "SQLException (FLUSH TABLES 1): " + ans;
            System.out.println("SQLException (FLUSH TABLES 1): " + e.getMessage());
            System.out.flush();
        }
        if (stmt != null)
        {
            try
            {
                stmt.executeUpdate(sql);
                stmt.close();
            }
            catch (Exception ee)
            {
                ans  = ee.getMessage(); 
                ans  = "SQLException (FLUSH TABLES 2): " + ans;
                closeQuietly(null, stmt);
                System.out.println("SQLException (FLUSH TABLES 2): " + ee.getMessage());
                System.out.flush();
            }
        }        
        return ans;
    }
    
    public static String flushTable(String tableName)
    {
        // Same result convention as flushTables, with the table name added to the error text.
        String ans = null;
        String sql = "FLUSH TABLE " + quoteIdentifier(tableName);
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            ans  = e.getMessage();
            ans  = "SQLException (FLUSH TABLE 1 " + tableName + " ): " + ans;
            System.out.println("SQLException (FLUSH TABLE 1 " + tableName + " ): " + e.getMessage());
            System.out.flush();
        }
        if (stmt != null)
        {
            try
            {
                stmt.executeUpdate(sql);
                stmt.close();
            }
            catch (Exception e)
            {
                ans  = e.getMessage(); 
                ans  = "SQLException (FLUSH TABLE 2 " + tableName + " ): " + ans;
                closeQuietly(null, stmt);
                System.out.println("SQLException (FLUSH TABLE 2 " + tableName + " ): " + e.getMessage());
                System.out.flush();
            }
        }
        return ans;
    }
    
    /**
     * Uses MySQL named locks tableName+"R" and tableName+"W". These are held per session, so
     * release must use the same cn. A writer needs both locks free and then takes "W" with a
     * one-second GET_LOCK timeout. A reader only needs "W" free; it then waits for "R" (another
     * reader may hold it) and reads even if the wait times out. Returns false whenever "W" is held.
     */
    public static boolean lockTable(Connection cn, String tableName, boolean wr)
    {
        String sql1 = "SELECT IS_FREE_LOCK(" + quoteLiteral(tableName + "R") + ")";   
        String sql2 = "SELECT IS_FREE_LOCK(" + quoteLiteral(tableName + "W") + ")";   
        String sql;
        boolean ok = true;
        
// first check the write flag:
        
        ok = isFreeLock(cn, sql2);
        if (ok)
        {
            if (wr)
            {
                ok = isFreeLock(cn, sql1);
                if (ok)
                {
                    sql = "SELECT GET_LOCK(" + quoteLiteral(tableName + "W") + ",1)";
                    // GET_LOCK waits up to one second per attempt and setLock repeats it up to six
                    // times, so a writer may wait about six seconds before getting false.
                    ok  = setLock(cn, sql);
                }
            }
            else
            {
// take the read flag, waiting for another reader to let it go; reading is allowed either way
                sql = "SELECT GET_LOCK(" + quoteLiteral(tableName + "R") + ",1)";
                // setLock's result is dropped, so after up to about six seconds of waiting the
                // reader gets true whether or not it now holds "R".
                setLock(cn, sql);
                ok = true;
            }                
        }
        else
            return false;        
        return ok;
    }
    
    public static boolean releaseLockTable(Connection cn, String tableName, boolean wr)
    {
        int rel = 0;
        Statement stmt = null;
        String sql, ans;
        ResultSet rs;
        boolean ok = false;
        int cnt = 0;
        
        if (wr)
            sql  = "SELECT RELEASE_LOCK(" + quoteLiteral(tableName + "W") + ")";
        else
            sql  = "SELECT RELEASE_LOCK(" + quoteLiteral(tableName + "R") + ")";
        // RELEASE_LOCK gives 1 only when this session held the lock. Both 0 and NULL, which getInt
        // reads as 0, lead to six attempts and a false result.
        do
        {
            ans  = null;
            try
            {
                rel   = 0;
                stmt  = cn.createStatement();
                if (stmt != null)
                {
                    rs = stmt.executeQuery(sql);
                    if (rs != null)
                    {
                        while (rs.next())
                        {
                            rel = rs.getInt(1);
                            if (rel == 1)
                                break;
                        }
                        rs.close();
                    }
                    else
                        rel = 1;
                    stmt.close();
                }   
            }
            catch(SQLException ss)
            {
                ans = ss.getMessage();
                System.out.println("RELEASE_LOCK :" + ans);
                closeQuietly(null, stmt);
            }
            if (rel == 1)
            {
                ok = true;
                break; 
            } 
            cnt++;
        }
        while (cnt <= 5);
        return ok;  
    }
    
    /**
     * Closes each non-null argument separately and prints failures rather than throwing them, so
     * the statement is still closed when closing the result set fails.
     */
    public static void closeQuietly(ResultSet rst, Statement stmt)
    {
        try
        {
            try
            {
                if (rst != null)
                    rst.close();
            }
            catch (Exception ee)
            {
                System.out.println("close ResultSet: " + ee.getMessage());
            }
        }
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ee)
            {
                System.out.println("close Statement: " + ee.getMessage());
            }
        }
        return;
    }
    
    
    /*
     *  private methods
     */
    
    private static String quoteIdentifier(String name)
    {
        // Wraps a name in backticks and doubles any inner backtick, so a`b becomes `a``b`. A null
        // name becomes `null` through String.valueOf.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }
    
    private static String quoteLiteral(String value)
    {
        // Doubles backslashes and single quotes and wraps the result in single quotes, so it's
        // becomes 'it''s'.
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }
    
    /**
     * Runs an IS_FREE_LOCK query and returns true as soon as it yields 1. A 0 answer and an
     * SQLException both count as a failed attempt.
     */
    private static boolean isFreeLock(Connection cn, String sql)
    {
        ResultSet rs;
        Statement stmt = null;
        boolean ok = false;
        int cnt = 0;
        int rel = 0;
        String ans = null;
// try up to 6 times, if something goes wrong
            
        do
        {
            ans  = null;
            try
            {
                rel   = 0;
                stmt  = cn.createStatement();
                if (stmt != null)
                {
                    rs = stmt.executeQuery(sql);
                    if (rs != null)
                    {
                        while (rs.next())
                        {
                            rel = rs.getInt(1);
                            if (rel == 1)
                                break;
                        }
                        rs.close();
                    }
                    else
                        rel = 1;
                    stmt.close();
                }   
            }
            catch(SQLException ss)
            {
                ans = ss.getMessage();
                System.out.println("LOCK FREE :" + ans);
                closeQuietly(null, stmt);
            }
            if (rel == 1)
            {
                ok = true;
                break; 
            } 
            cnt++;
        }
        while (cnt <= 5);
        return ok;      
    }
    
    /**
     * Same retry loop as isFreeLock, but for a GET_LOCK query, so true means the lock is now held
     * by cn's session.
     */
    private static boolean setLock(Connection cn, String sql)
    {       
        ResultSet rs;
        Statement stmt = null;
        boolean ok = false;
        int cnt = 0;
        int rel = 0;
        String ans = null;
// try up to 6 times, if something goes wrong
            
        do
        {
            ans  = null;
            try
            {
                rel   = 0;
                stmt  = cn.createStatement();
                if (stmt != null)
                {
                    rs = stmt.executeQuery(sql);
                    if (rs != null)
                    {
                        while (rs.next())
                        {
                            rel = rs.getInt(1);
                            if (rel == 1)
                                break;
                        }
                        rs.close();
                    }
                    else
                        rel = 1;
                    stmt.close();
                }   
            }
            catch(SQLException ss)
            {
                ans = ss.getMessage();
                System.out.println("LOCK TABLES :" + ans);
                closeQuietly(null, stmt);
            }
            if (rel == 1)
            {
                ok = true;
                break; 
            } 
            cnt++;
        }
        while (cnt <= 5);
        return ok;           
    }
  
    
    
    
}
