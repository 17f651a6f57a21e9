/*
 * Keeps the rows of the focsy table, which records sync events per host, instance, application and
 * data id, in memory and writes changes back to the database. One shared instance comes from
 * instance() or instantiate(): the constructor opens a connection to the current or master
 * database, checkVersion creates or upgrades the table, and loadData fills array with rows not
 * marked Deleted. Reads go through loadRec and loadDat, writes through saveDat; every list from
 * loadDat is sorted by timestamp, host, application and data id. The connection is static and
 * shared, so reset() must follow a database switch to point it at the new database.
 */
package DataController.Synchronize;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.TableVersion.TableVersionData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Add and change methods update both the table and the list the caller passes in; deleteRecord by
 * key also removes the row from array.
 */
public class SyncData {
    private Sync             printObject;
    private int              printIndex;
    /**
     * Rows not marked Deleted, replaced by loadData and emptied by deleteAllRecords.
     */
    public  ArrayList<Sync>  array;

    /**
     * Shared by every instance and every static helper; reassigned by the constructor and by
     * reset.
     */
    private static Connection conn;

    /**
     * Set only by instantiate; instance() creates it on first use.
     */
    public static SyncData instance;

    public SyncData() {
        array = new ArrayList<>();

        // With no database selected, the master database is used.
        String dbName = DBM.databaseName();
        if (dbName == null) dbName = AppController.masterDB;

        SyncData.conn = DBM.connection(dbName);
    }

    /**
     * Maps the current result row to a Sync; on a read error the message is reported and the
     * object is returned with whatever fields were set before the failure.
     */
    private static Sync registerObject(ResultSet rs) {
        Sync ob = null;
        try {
            ob = new Sync();

            ob.regNr       = rs.getInt("RegNr");
            ob.syncId      = rs.getLong("SyncId");
            ob.hostName    = QueryUtils.sqlString2String(rs.getString("HostName"));
            ob.instanceId  = rs.getLong("InstanceId");
            ob.timestamp   = rs.getLong("Timestamp");
            ob.record      = rs.getLong("Record");
            ob.appId       = rs.getShort("AppId");
            ob.dataId      = rs.getShort("DataId");
            ob.reason      = rs.getShort("Reason");

            // The literal text null stored as a host name becomes a Java null again, which matters
            // because a null host written into a query ends up as that text.
            if (ob.hostName != null && ob.hostName.compareTo("null") == 0) {
                ob.hostName = null;
            }

        }
        catch(Exception e) {
            AppController.handleSqlMessage
                    ("FOCSY 9:",e.getMessage());
        }
        return ob;
    }

    /**
     * Builds the comma-separated column assignments for INSERT or UPDATE. With no source, add is
     * true and zero or null stands in for every old value; with a source, its values are passed so
     * QueryUtils can compare against them. The 32 given for HostName matches its VARCHAR(32)
     * column. Callers treat an empty result as nothing to write.
     */
    private static String createQuery(Sync ob,Sync source) {
        String query = "";
        boolean add = source == null;

        query = QueryUtils.queryLong
                ("SyncId",ob.syncId,source != null ? source.syncId : 0,query,add);

        query = QueryUtils.queryString
                ("HostName",ob.hostName,source != null ? source.hostName : null,query,32);

        query = QueryUtils.queryLong
                ("InstanceId",ob.instanceId,source != null ? source.instanceId : 0,query,add);

        query = QueryUtils.queryLong
                ("Timestamp",ob.timestamp,source != null ? source.timestamp : 0,query,add);

        query =  QueryUtils.queryLong
                ("Record",ob.record,source != null ? source.record : 0,query,add);

        query =  QueryUtils.queryShort
                ("AppId",ob.appId,source != null ? source.appId : 0,query,add);

        query =  QueryUtils.queryShort
                ("DataId",ob.dataId,source != null ? source.dataId : 0,query,add);

        query =  QueryUtils.queryShort
                ("Reason",ob.reason,source != null ? source.reason : 0,query,add);

        return query;
    }
    //--------------------------------------------------------------
    // Escapes a value for use inside a quoted SQL string
    private static String escapeSql(String value) {
        if (value == null) return null;
        // Backslashes are doubled before quotes are escaped so the backslash added in front of a
        // quote is not doubled again; a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    //--------------------------------------------------------------
    // Query and action handling

    private static Sync loadRec(String query) {
        Statement         st   = null;
        ResultSet         rs   = null;
        Sync         ob = null;

        try {
            st = conn.createStatement();
            if (st != null) {
                rs = st.executeQuery(query);
                if (rs.next()) {
                    ob = registerObject(rs);
                }
            }
        }
        catch(Exception e) {
            AppController.handleSqlMessage
                    ("FOCSY 7:",e.getMessage());
        }
        finally {
            DBM.closeQuietly(rs, st);
        }
        return ob;
    }
    //--------------------------------------------------------------
    private static ArrayList<Sync> loadDat(String query) {
        // Always returns a list, empty when the query fails.
        ArrayList<Sync> array = new ArrayList<Sync>();
        Statement      st     = null;
        ResultSet      rs     = null;

        try {
            st = conn.createStatement();
            if (st != null) {
                rs = st.executeQuery(query);
                while (rs.next()) {
                    array.add(registerObject(rs));
                }
            }
        }
        catch(SQLException e) {
            String message = e.getMessage();
            // A missing table is created through the shared instance, so the next load finds it;
            // this load still returns empty.
            if (message != null && message.contains("doesn't exist")) {
                SyncData.instance().createTable();
            }
            AppController.handleSqlMessage
                    ("FOCSY 4:",e.getMessage());
        }
        finally {
            DBM.closeQuietly(rs, st);

            // Sorting in finally means even a partly filled list comes back ordered.
            sort(array);
        }

        return array;
    }
    //--------------------------------------------------------------
    // The query is executed without return data

    private static String saveDat(String query) {
        // Returns the error text, or null when the statement succeeded.
        return  AppController.saveDat(SyncData.conn,query,"focsy","Sync");
    }
    //--------------------------------------------------------------
    // Finds a SyncId not yet in use, starting at the current time

    private static long getUniqueId(SyncData outer) {
        // Starts at the current time in milliseconds and steps up until no row has that SyncId; if
        // 1000 and 1001 are taken, 1002 is returned after three queries.
        long     id  = System.currentTimeMillis();
        Sync ob  = outer.loadRecord(id);

        while (ob != null) {
            ob = outer.loadRecord(++id);
        }

        return id;
    }
    //--------------------------------------------------------------
    private int createTable() {
        // Returns 1 when the CREATE fails, in which case the version is not registered, and 0 when
        // it succeeds.
        String error = null;
        String query = "";

        query += "CREATE TABLE focsy ";
        query += "(";

        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        // Deleted marks archived rows; loadData skips rows where it is 1.
        query += ", Deleted TINYINT";
        query += ", SyncId BIGINT";

        query += ", HostName VARCHAR(32) NOT NULL";
        query += ", InstanceId BIGINT";
        query += ", Timestamp BIGINT";
        query += ", Record BIGINT";
        query += ", AppId SMALLINT";
        query += ", DataId SMALLINT";

        query += ", Reason SMALLINT";

        query += ")";

        query += " ENGINE=MyIsam";

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 6:",error);
            return 1;
        }
        // Register the version
        TableVersionData.setVersionOf("focsy", (short) 2);

        return 0;
    }

    private void checkVersion() {
        // Version 0 means no table yet, 1 means the layout before SyncId, and 2 needs nothing.
        short version = TableVersionData.getVersionOf("focsy");

        AppController.checkOutdated
                ("focsy",version,(short) 2);

        if (version == 0) {
            // createTable registers version 2 itself.
            this.createTable();
        }
        if (version == 1) {
            this.updateV2();
            version = 2;
        }
    }

    /**
     * Adds the SyncId column and widens Record to BIGINT. A lock failure or any other error is
     * reported and returns 0 without registering the version, so the next checkVersion tries
     * again. A missing table falls through as success. Afterwards all rows are deleted, which also
     * clears array.
     */
    private int updateV2() {
        String error = null;
        String query = "ALTER TABLE focsy " +
                "ADD SyncId BIGINT AFTER Deleted, CHANGE Record Record BIGINT";

        error = saveDat(query);
        if (error != null) {
            if (error.contains("No Lock Acquired")) {
                AppController.handleSqlMessage
                        ("FOCSY 105:",error);

                return 0;
            }
            else
            if (error.contains("doesn't exist")) {
                // Ignore errors
            }
            else {
                AppController.handleSqlMessage
                        ("FOCSY 106:",error);

                return 0;
            }
        }
        // Register the version
        TableVersionData.setVersionOf("focsy", (short) 2);

        deleteAllRecords();

        return 1;
    }
    //--------------------------------------------------------------
    public static SyncData instantiate() {
        // The order matters: the constructor opens the connection, checkVersion makes sure the
        // table exists at version 2, and only then can loadData query it.
        SyncData.instance = new SyncData();

        SyncData.instance.checkVersion();

        SyncData.instance.loadData();

        return SyncData.instance;
    }

    public static SyncData instance() {
        if (instance == null)
            return SyncData.instantiate();
        else
            return instance;
    }
    //-----------------------------------------------------------------------------------
    public static void reset() {
        // Does nothing until an instance exists.
        if (SyncData.instance == null) return;

        // The list is reloaded only if it held rows before the reset.
        boolean update = SyncData.instance.array.size() > 0;

        SyncData.instance.array.clear();

        String dbName = DBM.databaseName();
        if (dbName == null) dbName = AppController.masterDB;

        SyncData dbm = SyncData.instance;

        // Points the shared connection at whichever database is now selected.
        SyncData.conn = DBM.connection(dbName);

        if (update)
            SyncData.instance.loadData();
    }
    //-----------------------------------------------------------------------------------
    public static void sort(ArrayList<Sync> array) {
        // Orders by timestamp, then host, then application id, then data id; with equal
        // timestamps, host "a" sorts before "b". The shorts are promoted to int, so their
        // differences cannot overflow.
        Collections.sort(array, new Comparator<Sync>() {
            // Implementing compare() method of Comparator interface
            @Override
            public int compare(Sync ob1, Sync ob2) {
                int compare;

                compare = Long.compare(ob1.timestamp, ob2.timestamp);
                if (compare != 0) return compare;

                compare = ob1.hostName.compareTo(ob2.hostName);
                if (compare != 0) return compare;

                compare = ob1.appId - ob2.appId;
                if (compare != 0) return compare;

                compare = ob1.appId - ob2.appId;
                if (compare != 0) return compare;

                compare = ob1.dataId - ob2.dataId;
                return compare;
            }
        });
    }
    //-----------------------------------------------------------------------------------
    public void copyRecord(Sync ob) {
        // Inserts ob with its own RegNr, so a copy keeps the row numbers of the source.
        String     query        = "";
        String     query2       = "";
        String         error        = null;
        boolean        setArchived  = false;

        query = "INSERT INTO focsy ";
        query += "SET ";

        query2 = SyncData.createQuery(ob,null);
        if (query2 == null || query2.length() < 1) {
            return;
        }

        // A negative RegNr marks an archived row: -7 is written as Deleted='1', RegNr=7.
        if (ob.regNr < 0) {
            query += "Deleted='1'";
            query += ",";
            ob.regNr = -ob.regNr;
            setArchived = true;
        }
        else {
            query += "Deleted='0'";
            query += ",";
        }

        query += "RegNr=" + ob.regNr;
        query += ",";

        query += query2;

        if (setArchived) {
            // Restores the sign so the caller's object is unchanged after the insert.
            ob.regNr = -ob.regNr;
        }

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 4:",error);
        }
    }
    //--------------------------------------------------------------
    public void removeRecord(Sync ob) {
        String  query    = "";
        String  error    = null;

        query = "DELETE FROM focsy ";
        query += "WHERE RegNr=";

        // The sign is dropped on the caller's object and stays dropped, so -7 becomes 7 and that
        // row is deleted.
        if (ob.regNr < 0) ob.regNr = -ob.regNr;

        query += ob.regNr;

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 5:",error);
        }
    }
    //--------------------------------------------------------------
    public int copyTable(String DBname,boolean delete) {
        // Copies every row, archived ones included, into DBname and, if delete is set, removes the
        // copied rows from the source. Always returns 0.
        ArrayList<Sync> array      = null;
        String         masterDBname = DBM.databaseName();

        if (masterDBname == null) masterDBname = AppController.masterDB;

        // Get all data

        array = loadAllData();

        // Rows marked Deleted get a negative regNr so copyRecord keeps them archived
        ArrayList<Sync> deleted = loadDat("SELECT * FROM focsy WHERE Deleted='1'");
        // Checks every pair of rows, so the cost grows with the product of the two list sizes.
        for (Sync d : deleted)
            for (Sync ob : array)
                if (ob.regNr == d.regNr && ob.regNr > 0) ob.regNr = -ob.regNr;

        // Insert into the target database

        // Set database

        DBM.setDatabase(DBname);

        // Its result is ignored; the inserts run whether or not the table could be created.
        createTable();

        // Do the copy

        for (int i=0;i< array.size();i++) {
            copyRecord(array.get(i));
        }

        // Set back

        DBM.setDatabase(masterDBname);

        // if delete the olds ones

        if (delete) {
            // Runs after switching back, so rows are removed from the source database.
            for (int i=0;i< array.size();i++) {
                removeRecord(array.get(i));
            }
        }

        // Clear and return

        array.clear();

        return 0;
    }
    //--------------------------------------------------------------
    public ArrayList<Sync> loadAllData() {
        // Includes rows marked Deleted and returns a new list without touching array.
        String query = "";
        query = "SELECT * FROM focsy";

        return loadDat(query);
    }

    /**
     * Clearing the old list first also empties it for anyone still holding a reference to it.
     */
    public void loadData() {
        String query = "";
        query = "SELECT * FROM focsy";
        query += " WHERE Deleted!='1'";

        //  Load required data - remove all first

        if (this.array != null)
            this.array.clear();

        this.array = loadDat(query);
    }

    /**
     * Returns rows from other hosts or from other instances of the same host at or after minDate
     * for one application; with host a and instance 3, rows from (a,4) and (b,3) match but (a,3)
     * does not. Rows marked Deleted are included.
     */
    public ArrayList<Sync> loadData(String host,long instanceId,long minDate,short app) {
        String query = "";
        query = "SELECT * FROM focsy ";

        query += "WHERE ";
        query += "((";

        query += "HostName!='" + escapeSql(host) + "'";
        // && and || are MySQL's spellings of AND and OR.
        query += " || ";
        query += "InstanceId!=" + instanceId + "";

        query += ") && ";
        query += "Timestamp>=" + minDate + "";
        query += " && ";
        query += "AppId=" + app + "";

        query += ")";

        return loadDat(query);
    }
    //--------------------------------------
    public Sync loadRecord(String host,long instanceId,int record,short appId,short dataId) {
        // Java picks this overload when the third argument is an int, matching it against Record;
        // a long selects the Timestamp version below.
        String query = "";
        query = "SELECT * FROM focsy ";

        query += "WHERE ";
        query += "(";

        query += "HostName='" + escapeSql(host) + "'";
        query += " && ";
        query += "InstanceId='" + instanceId + "'";
        query += " && ";
        query += "AppId='" + appId + "'";
        query += " && ";

        query += "Record='" + record + "'";
        query += " && ";
        query += "DataId='" + dataId + "'";

        query += ")";

        // Returns the first matching row or null, Deleted rows included.
        return loadRec(query);
    }
    //--------------------------------------
    public Sync loadRecord(String host,long instanceId,long timeStamp,short appId,short dataId) {
        String query = "";
        query = "SELECT * FROM focsy ";

        query += "WHERE ";
        query += "(";

        query += "HostName='" + escapeSql(host) + "'";
        query += " && ";
        query += "InstanceId='" + instanceId + "'";
        query += " && ";
        query += "Timestamp='" + timeStamp + "'";
        query += " && ";
        query += "AppId='" + appId + "'";
        query += " && ";
        query += "DataId='" + dataId + "'";

        query += ")";

        return loadRec(query);
    }

    /**
     * Used by getUniqueId to test whether a SyncId is taken, archived rows included.
     */
    public Sync loadRecord(long syncId) {
        String query = "";
        query = "SELECT * FROM focsy ";
        query += "WHERE SyncId=" + syncId;

        return loadRec(query);
    }
    //--------------------------------------
    public Sync addRecord(Sync ob,ArrayList<Sync> array) {
        // A SyncId already in the list turns the add into a change.
        Sync          same     = findSync(ob.syncId,array);
        if (same != null) return changeRecord(ob,array);

        //------------------------------------------
        int          regNr = 0;
        String      query = "";
        String      query2 = "";
        String          error = null;
        Sync       record = null;

        query = "INSERT INTO focsy ";
        query += "SET ";

        // regNr is still 0 here, so the new row is written with Deleted='0'.
        query += "Deleted='" + regNr + "'";
        query += ",";
        // Assign unique Id
        ob.syncId = SyncData.getUniqueId(this);
        // Create query from data
        query2 = SyncData.createQuery(ob,null);
        if (query2 == null || query2.length() < 1) {
            return null;
        }
        query += query2;

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 7:",error);
            return null;
        }
        else {
            // Reading the row back picks up the RegNr that the database assigned.
            record = loadRecord(ob.syncId);
            if (record != null) {
                // Set into current array
                array.add(record);
                SyncData.sort(array);
                // Returns the object held in the list, or null if the reload found nothing.
                record = findSync(ob.syncId,array);
            }

            return record;
        }
    }
    //--------------------------------------------------
    public Sync changeRecord(Sync ob,ArrayList<Sync> array) {
        // Looks the row up by SyncId, then by RegNr. Returns the existing entry when there is
        // nothing to write, and null when no entry is found or the update fails.
        Sync           same     = findSync(ob.syncId,array);
        Sync       record   = null;
        String          query    = "";
        String          query2   = "";
        String          error    = null;

        query = "UPDATE focsy ";
        query += "SET ";

        if (same == null) {
            for (Sync s : array) {
                if (s.regNr == ob.regNr) { same = s; break; }
            }
        }
        if (same != null) {
            query2 = SyncData.createQuery(ob,same);
            if (query2 == null || query2.length() < 1) {
                return same;
            }
            query += query2;
            query += " WHERE RegNr=" + same.regNr;
            error = saveDat(query);
            if (error != null) {
                AppController.handleSqlMessage
                        ("FOCSY 8:",error);
            }
            else {
                // Load back
                same.copy(ob);
                record = findSync(ob.syncId,array);
            }
        }

        return record;
    }
    //--------------------------------------------------
    public int deleteRecord(String host,long instanceId,long timeStamp,short appId,short dataId,ArrayList<Sync> array) {
        // Marks the row Deleted rather than removing it, then drops it from both the caller's list
        // and array. Always returns 0, even when nothing matched or the update failed.
        Sync           same     = findSync(host,instanceId,timeStamp,appId,dataId,array);
        String          query    = "";
        String          error    = null;

        query = "UPDATE focsy ";
        query += "SET ";

        if (same != null) {
            query += "Deleted=1";

            query += " WHERE RegNr=" + same.regNr;

            error = saveDat(query);
            if (error != null) {
                AppController.handleSqlMessage
                        ("FOCSY 9:",error);
            }
            else {
                array.remove(same);
                this.array.remove(same);
                SyncData.sort(array);
            }
        }

        return 0;
    }
    //--------------------------------------------------
    public int deleteData(String host,long instanceId) {
        // Physically removes every row for this host and instance; in-memory lists are left as
        // they are. Always returns 0.
        String query = "";
        String error = null;

        query = "DELETE FROM focsy ";
        query += "WHERE (";
        query += "HostName='" + escapeSql(host) + "'";
        query += " && ";
        query += "InstanceId=" + instanceId + "";
        query += ")";

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 9:",error);
            return 0;
        }
        return 0;
    }
    //--------------------------------------------------
    public int deleteRecord(long syncId) {
        // Physically removes the row with this SyncId without touching any list. Always returns 0.
        String query = "";
        String error = null;

        query = "DELETE FROM focsy ";
        query += "WHERE (";
        query += "SyncId='" + syncId + "'";
        query += ")";

        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 9:",error);
            return 0;
        }
        return 0;
    }

    public void deleteAllRecords() {
        String query = "";
        query = "DELETE FROM focsy WHERE RegNr!=0";

        // The list is emptied before the delete runs, so it stays empty even if the delete fails.
        array.clear();

        String error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage
                    ("FOCSY 11:",error);
        }
    }
    //--------------------------------------------------
    public Sync findSync(String host,long instanceId,int record,short appId,short dataId,ArrayList<Sync> array) {
        // Returns the first match from a linear search; a null list yields null.
        if (array == null) return null;

        for (int i = 0;i < array.size();i++) {
            Sync ob = array.get(i);
            if (    host.compareTo(ob.hostName) == 0) {
                if (instanceId == ob.instanceId) {
                    if (record == ob.record) {
                        if (appId == ob.appId) {
                            if (dataId == ob.dataId) {
                                return ob;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as the overload above, but matches on timestamp instead of record.
     */
    public Sync findSync(String host,long instanceId,long timeStamp,short appId,short dataId,ArrayList<Sync> array) {
        if (array == null) return null;

        for (int i = 0;i < array.size();i++) {
            Sync ob = array.get(i);
            if (    host.compareTo(ob.hostName) == 0) {
                if (instanceId == ob.instanceId) {
                    if (timeStamp == ob.timestamp) {
                        if (appId == ob.appId) {
                            if (dataId == ob.dataId) {
                                return ob;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one expects a non-null list.
     */
    public Sync findSync(long syncId,ArrayList<Sync> array) {
        for (int i = 0;i < array.size();i++) {
            Sync ob = array.get(i);
            if (ob.syncId == syncId) {
                return ob;
            }
        }
        return null;
    }

    public ArrayList array() {
        return array;
    }

    public int size() {
        return array.size();
    }

}
