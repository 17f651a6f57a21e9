/*
 * Keeps the focwo table of work orders and a cache (array) of its non-deleted rows, reached
 * through one shared instance that instantiate or instance() creates. Every SELECT goes through
 * loadDat or loadRec, which take the table lock, turn each row into a WorkOrder with
 * registerObject and release the lock. Every write goes through saveDat, with SET lists built by
 * createQuery. Deleting only sets the Deleted column, and registerObject marks such rows by
 * negating regNr. When syncEnabled and the system sync bit are both on, each add, change and
 * delete is also exported in the text record format that restoreData and mergeData read back. A
 * print stream sits on top: setCriterium stores filters, counterSet builds printArray through
 * setWorkOrderArray, and counterNext and currentObject walk that list.
 */
package DataController.Maintenance;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;

import Maintenance.WorkOrderObject;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * Most helpers are static and work through the shared instance and the static conn, so instantiate
 * or instance() must run before restoreData, mergeData or any load that may need to create the
 * table.
 */
public class WorkOrderData {
   
    /**
     * Static, so it is shared by every instance; the constructor and reset both overwrite it. The
     * static loaders use whichever database was connected last.
     */
    private static Connection conn = null;
    
    /**
     * While false, add and change do not stamp modUser and timestamp, exportRecord saves nothing,
     * and addRecord keeps a nonzero incoming orderNr. restoreData, mergeData and updateV3 turn it
     * off for their bulk writes and turn it back on afterwards.
     */
    private boolean syncEnabled = true;
    
    //for print data
    private int printIndex;
    /**
     * The record the print stream points at; currentObject fills it from printArray at printIndex
     * when it is null.
     */
    private WorkOrder printObject;
    /**
     * Print filter slots: 0 start date, 1 end date, 2 MelneDex, 3 status, 4 section, 5 order number.
     */
    private String[] printCriterium = {null,null,null,null,null,null,null,null};
    /**
     * Set by setCriterium; setWorkOrderArray rebuilds printArray only while this is true and
     * clears it afterwards.
     */
    private boolean printCriteriumChanged = false;
    /**
     * 0 orders printArray by melneDex then orderNr, 1 by section; any other value leaves the order
     * in which the rows were loaded.
     */
    private int printSort = 0;
    
    /**
     * The shared instance used by the static methods, including loadDat when it has to create a
     * missing table.
     */
    public static WorkOrderData instance = null;
    /**
     * Cache of rows whose Deleted is not 1. addRecord, changeRecord, deleteRecord and
     * undeleteRecord keep it in step with the table and re-sort it.
     */
    public ArrayList<WorkOrder> array = new ArrayList<>();
    /**
     * Null until setWorkOrderArray runs. Without filters it is the same list object as array;
     * otherwise it is a separately loaded, filtered list.
     */
    public ArrayList<WorkOrder> printArray = null;
    
    /**
     * Uses the database DBM has selected, or masterDB when none is selected, and stores that
     * connection in the static conn.
     */
    public WorkOrderData() {
        String str = DBM.databaseName();
        if (str == null) {
            str = AppController.masterDB;
        }
        this.conn = DBM.connection(str);
    }
    
    // escapes a value for use inside a quoted SQL literal
    private static String escapeSql(String value) {
        if (value == null) { return null; }
        // Backslashes are doubled and single quotes become two quotes, so O'Neil becomes O''Neil.
        // A null input returns null, which string concatenation in the callers turns into the text
        // null.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    /**
     * Maps one result row onto a new WorkOrder. If reading fails, the error is reported and
     * whatever was filled so far is returned; a failure on the first column returns null, because
     * the object is created only after that read.
     */
    private static WorkOrder registerObject(ResultSet result) {
        WorkOrder data = null;
        
        try {
            // Deleted is read first but applied at the end: a deleted row with RegNr 12 comes back
            // with regNr -12.
            short deleted              = (short)result.getByte("Deleted");
            data = new WorkOrder();
            data.regNr                 = result.getInt("RegNr");
            data.timestamp             = DateTime.string2Date(result.getString("Timestamp"),'S');
            data.modUser               = QueryUtils.sqlString2String(result.getString("ModUser"));
            data.workOrderId           = result.getLong("WorkOrderId");
            data.melneDex                 = QueryUtils.sqlString2String(result.getString("MelneDex"));
            data.orderDescription      = QueryUtils.sqlString2String(result.getString("OrderDescription"));
            data.detailDescription     = QueryUtils.sqlString2String(result.getString("DetailDescription"));
            data.actionDescription     = QueryUtils.sqlString2String(result.getString("ActionDescription"));
            data.createdBy             = QueryUtils.sqlString2String(result.getString("CreatedBy"));
            data.accomplishedBy[0]     = QueryUtils.sqlString2String(result.getString("AccBy0"));
            data.accomplishedBy[1]     = QueryUtils.sqlString2String(result.getString("AccBy1"));
            data.accomplishedBy[2]     = QueryUtils.sqlString2String(result.getString("AccBy2"));
            data.accomplishedBy[3]     = QueryUtils.sqlString2String(result.getString("AccBy3"));
            data.inspectedBy[0]        = QueryUtils.sqlString2String(result.getString("InspBy0"));
            data.inspectedBy[1]        = QueryUtils.sqlString2String(result.getString("InspBy1"));
            data.orderNr               = result.getLong("OrderNr");
            data.performAfterOrderNr   = result.getLong("PerformAfterOrderNr");
            data.section               = result.getInt("Section");
            data.subSection            = result.getShort("SubSection");
            data.bitfield              = result.getInt("Bitfield");
            // AcMinutes and Duration are stored as text and parsed into minutes, matching the
            // queryHours calls in createQuery.
            data.acMinutes             = (int)DateTime.string2Minutes(result.getString("AcMinutes"));
            data.acStarts              = result.getInt("AcStarts");
            data.submissionDate        = DateTime.string2Date(result.getString("Submission"),null,'D');
            data.scheduledDate         = DateTime.string2Date(result.getString("Scheduled"),null,'D');
            data.workDate              = DateTime.string2Date(result.getString("Work"),null,'D');
            data.inspectedDate         = DateTime.string2Date(result.getString("Inspected"),null,'D');
            data.duration              = DateTime.string2Minutes(result.getString("Duration"));
            
            // A stored text equal to "null" is read back as a Java null, so that exact string
            // cannot be kept in these fields.
            if (data.modUser != null) {
                if (data.modUser.compareTo("null") == 0) {
                    data.modUser = null;
                }
            }
            if (data.melneDex != null) {
                if (data.melneDex.compareTo("null") == 0) {
                    data.melneDex = null;
                }
            }
            if (data.orderDescription != null) {
                if (data.orderDescription.compareTo("null") == 0) {
                    data.orderDescription = null;
                }
            }
            if (data.detailDescription != null) {
                if (data.detailDescription.compareTo("null") == 0) {
                    data.detailDescription = null;
                }
            }
            if (data.actionDescription != null) {
                if (data.actionDescription.compareTo("null") == 0) {
                    data.actionDescription = null;
                }
            }
            if (data.createdBy != null) {
                if (data.createdBy.compareTo("null") == 0) {
                    data.createdBy = null;
                }
            }
            // Four accomplishedBy slots map to AccBy0 through AccBy3, and the loop below maps two
            // inspectedBy slots to InspBy0 and InspBy1.
            for (int i=0; i<4; i++) {
                if (data.accomplishedBy[i] != null) {
                    if (data.accomplishedBy[i].compareTo("null") == 0) {
                        data.accomplishedBy[i] = null;
                    }
                }
            }
            for (int i=0; i<2; i++) {
                if (data.inspectedBy[i] != null) {
                    if (data.inspectedBy[i].compareTo("null") == 0) {
                        data.inspectedBy[i] = null;
                    }
                }
            }
            // A negative regNr is the in-memory marker of a soft-deleted row. Queries that filter
            // Deleted never return one, but loadAllData and the single-record loads do.
            if (deleted != 0) {
                data.regNr = -data.regNr;
            }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCWO 13:", ex.getMessage());
        }
        return data;
    }
    
    /**
     * Builds the SET list. With orig, only columns whose value differs from orig are written, so
     * an empty result means nothing changed. Without orig, every column is written. The string
     * lengths passed here match the VARCHAR widths in createTable: ModUser 32, MelneDex 16,
     * OrderDescription 48, and 16 for the person columns.
     */
    private static String createQuery(WorkOrder inp, WorkOrder orig) {
        String qry = "";
        
        // Each QueryUtils call receives the SET list built so far and returns it with its column
        // appended when that column qualifies, so the call order sets the column order.
        if (orig != null) {
            qry = QueryUtils.queryTimestamp("Timestamp",inp.timestamp,orig.timestamp,qry,false);
            qry = QueryUtils.queryString("ModUser",inp.modUser,orig.modUser,qry,32);
            qry = QueryUtils.queryLong("WorkOrderId",inp.workOrderId,orig.workOrderId,qry,false);
            qry = QueryUtils.queryString("MelneDex",inp.melneDex,orig.melneDex,qry,16);
            qry = QueryUtils.queryString("OrderDescription",inp.orderDescription,orig.orderDescription,qry,48);
            // DetailDescription and ActionDescription are BLOB columns, so they get a much larger
            // length than the VARCHAR columns.
            qry = QueryUtils.queryString("DetailDescription",inp.detailDescription,orig.detailDescription,qry,32768);
            qry = QueryUtils.queryString("ActionDescription",inp.actionDescription,orig.actionDescription,qry,32768);
            qry = QueryUtils.queryString("CreatedBy",inp.createdBy,orig.createdBy,qry,16);
            qry = QueryUtils.queryString("AccBy0",inp.accomplishedBy[0],orig.accomplishedBy[0],qry,16);
            qry = QueryUtils.queryString("AccBy1",inp.accomplishedBy[1],orig.accomplishedBy[1],qry,16);
            qry = QueryUtils.queryString("AccBy2",inp.accomplishedBy[2],orig.accomplishedBy[2],qry,16);
            qry = QueryUtils.queryString("AccBy3",inp.accomplishedBy[3],orig.accomplishedBy[3],qry,16);
            qry = QueryUtils.queryString("InspBy0",inp.inspectedBy[0],orig.inspectedBy[0],qry,16);
            qry = QueryUtils.queryString("InspBy1",inp.inspectedBy[1],orig.inspectedBy[1],qry,16);
            qry = QueryUtils.queryLong("OrderNr",inp.orderNr,orig.orderNr,qry,false);
            qry = QueryUtils.queryLong("PerformAfterOrderNr",inp.performAfterOrderNr,orig.performAfterOrderNr,qry,false);
            qry = QueryUtils.queryInt("Section",inp.section,orig.section,qry,false);
            qry = QueryUtils.queryShort("SubSection",inp.subSection,orig.subSection,qry,false);
            qry = QueryUtils.queryInt("Bitfield",inp.bitfield,orig.bitfield,qry,false);
            qry = QueryUtils.queryHours("AcMinutes",inp.acMinutes,orig.acMinutes,qry,false);
            qry = QueryUtils.queryInt("AcStarts",inp.acStarts,orig.acStarts,qry,false);
            qry = QueryUtils.queryDate("Submission",inp.submissionDate,orig.submissionDate,qry,false);
            qry = QueryUtils.queryDate("Scheduled",inp.scheduledDate,orig.scheduledDate,qry,false);
            qry = QueryUtils.queryDate("Work",inp.workDate,orig.workDate,qry,false);
            qry = QueryUtils.queryDate("Inspected",inp.inspectedDate,orig.inspectedDate,qry,false);
            qry = QueryUtils.queryHours("Duration",inp.duration,orig.duration,qry,false);
        } else {
            // Neither branch writes RegNr or Deleted. Callers add them: addRecord prefixes
            // Deleted, copyRecord prefixes both, and createExportRecord appends RegNr.
            qry = QueryUtils.queryTimestamp("Timestamp",inp.timestamp,0,qry,true);
            qry = QueryUtils.queryString("ModUser",inp.modUser,null,qry,32);
            qry = QueryUtils.queryLong("WorkOrderId",inp.workOrderId,0,qry,true);
            qry = QueryUtils.queryString("MelneDex",inp.melneDex,null,qry,16);
            qry = QueryUtils.queryString("OrderDescription",inp.orderDescription,null,qry,48);
            qry = QueryUtils.queryString("DetailDescription",inp.detailDescription,null,qry,32768);
            qry = QueryUtils.queryString("ActionDescription",inp.actionDescription,null,qry,32768);
            qry = QueryUtils.queryString("CreatedBy",inp.createdBy,null,qry,16);
            qry = QueryUtils.queryString("AccBy0",inp.accomplishedBy[0],null,qry,16);
            qry = QueryUtils.queryString("AccBy1",inp.accomplishedBy[1],null,qry,16);
            qry = QueryUtils.queryString("AccBy2",inp.accomplishedBy[2],null,qry,16);
            qry = QueryUtils.queryString("AccBy3",inp.accomplishedBy[3],null,qry,16);
            qry = QueryUtils.queryString("InspBy0",inp.inspectedBy[0],null,qry,16);
            qry = QueryUtils.queryString("InspBy1",inp.inspectedBy[1],null,qry,16);
            qry = QueryUtils.queryLong("OrderNr",inp.orderNr,0,qry,true);
            qry = QueryUtils.queryLong("PerformAfterOrderNr",inp.performAfterOrderNr,0,qry,true);
            qry = QueryUtils.queryInt("Section",inp.section,0,qry,true);
            qry = QueryUtils.queryShort("SubSection",inp.subSection,(short)0,qry,true);
            qry = QueryUtils.queryInt("Bitfield",inp.bitfield,0,qry,true);
            qry = QueryUtils.queryHours("AcMinutes",inp.acMinutes,0,qry,true);
            qry = QueryUtils.queryInt("AcStarts",inp.acStarts,0,qry,true);
            qry = QueryUtils.queryDate("Submission",inp.submissionDate,0,qry,true);
            qry = QueryUtils.queryDate("Scheduled",inp.scheduledDate,0,qry,true);
            qry = QueryUtils.queryDate("Work",inp.workDate,0,qry,true);
            qry = QueryUtils.queryDate("Inspected",inp.inspectedDate,0,qry,true);
            qry = QueryUtils.queryHours("Duration",inp.duration,0,qry,true);
        }
        return qry;
    }
    
    /**
     * If several rows match, the last one wins, because the loop overwrites inp for each row.
     * Returns null when nothing matches, when the lock cannot be taken or when the query fails.
     */
    private static WorkOrder loadRec(String qry) {
        ResultSet result = null;
        Statement statement = null;
        WorkOrder inp = null;
 
        // When the lock cannot be taken, no query runs and null is returned.
        if (!AppController.lockTable(conn,"focwo",false,"WorkOrder")) { return null; }
        
        try {
            statement = conn.createStatement();
            if (statement != null) {
                result = statement.executeQuery(qry);
                while (result.next()) {
                    inp = registerObject(result);
                }
                // The statement is closed here and again by closeQuietly in the finally block.
                statement.close();
            }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCWO 1:", ex.getMessage());
        } finally {
            DBM.closeQuietly(result, statement);
        }
        
        // Every exception is caught above, so the lock is released whether the query succeeded or
        // failed.
        AppController.releaseLockTable(conn,"focwo",false);
        return inp;
    }
    
    /**
     * Runs the query, keeps the rows that pass the bitfield masks and returns them sorted by
     * melneDex, then orderNr. Only the low four bits of include are tested: a row is kept when it
     * shares at least one of them. A row that shares any bit with exclude is dropped. Example:
     * include 0x03 keeps bitfield 0x02 and drops 0x04; exclude 0x08 drops 0x0A.
     */
    private static ArrayList<WorkOrder> loadDat(String qry, int include, int exclude) {
        ArrayList<WorkOrder> array = new ArrayList<>();
        Statement statement = null;
        ResultSet result = null;
        WorkOrder inp = null;
        String errMsg = null;
        boolean createTable;
        
        createTable = false;
        if (!AppController.lockTable(conn,"focwo",false,"WorkOrder")) { return array; }
        
        try {
            statement = conn.createStatement();
            if (statement != null) {
                result = statement.executeQuery(qry);
                while (result.next()) {
                    inp = registerObject(result);
                    // Bits of include above 0x0f are ignored. An include of 0x10 alone gives incl
                    // 0, so no row is dropped by include.
                    if (include !=0) {
                        int incl = include & 0x0f;
                        if (incl !=0 && ((inp.bitfield & incl) == 0)) { continue; }
                    }
                    // Unlike include, exclude is tested with all of its bits.
                    if (exclude !=0 && ((inp.bitfield & exclude) != 0)) { continue; }
                    array.add(inp);
                }
                statement.close();
            }
        } catch (SQLException ex) {
            errMsg = ex.getMessage();
            // A missing table is not reported. The table is created after the lock is released,
            // and the empty list is returned.
            if (errMsg !=null && errMsg.contains("doesn't exist")) { createTable = true; }
            else { AppController.handleSqlMessage("FOCWO 2:", ex.getMessage()); }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCWO 3:", ex.getMessage());
        } finally {
            DBM.closeQuietly(result, statement);
        }
        
        AppController.releaseLockTable(conn,"focwo",false);
        // Goes through the shared instance, so instance must already be set when a load finds the
        // table missing.
        if (createTable) { instance.createTable(); }
        // The comparator dereferences melneDex, so every loaded row needs a non-null MelneDex.
        sort(array);
        return array;
    }
    
    /**
     * Every write goes through here. Callers treat a non-null return as the error text and null as
     * success.
     */
    private static String saveDat(String qry) {
        return AppController.saveDat(conn,qry,"focwo","WorkOrder");
    }
    
    /**
     * Wraps one record in the sync and backup text format. When blob is true, orig is dropped so
     * the full record is written, which is what backup needs. The key is taken from orig when one
     * is given, so a receiver can still find the record after its MelneDex or OrderNr changed.
     */
    private static String createExportRecord(WorkOrder inp, WorkOrder orig, boolean blob) {
        String qry = "";
        String result = "{RECORD};\n";
        // With blob true, createQuery gets no original and lists every column.
        if (blob) { orig = null; }
        
        qry = createQuery(inp,orig);
        // The key is built from orig when given, otherwise from inp, so a change still carries the
        // key under which the receiver stored the record.
        result += createKey(inp,orig);
        result += "{DATA};\n{";
        
        // RegNr is taken from orig when given. mergeData command 5 reads its sign, so a
        // soft-deleted original carries its negative value.
        if (orig !=null) { qry = QueryUtils.queryInt("RegNr",orig.regNr,0,qry,true); }
        else { qry = QueryUtils.queryInt("RegNr",inp.regNr,0,qry,true); }
        // Returns null when nothing ended up in the list; exportRecord and backupData then write
        // nothing for this record.
        if (qry.length() < 1) { return null; }
        
        result += qry;
        result += "};\n{/DATA};\n{/RECORD};\n";
        return result;
    }
    
    private static String createKey(WorkOrder inp, WorkOrder orig) {
        // Produces the {KEY} block, whose single brace-wrapped line holds the MelneDex and OrderNr
        // pair from createKeyContents.
        String result = "{KEY};\n{";
        result += createKeyContents(inp,orig);
        result += "};\n{/KEY};\n";
        return result;
    }
    
    /**
     * MelneDex must stay first and OrderNr second. mergeData reads the key fields by position and
     * rejects a record whose order differs.
     */
    private static String createKeyContents(WorkOrder inp, WorkOrder orig) {
        WorkOrder key;
        if (orig !=null) { key = orig; }
        else { key = inp; }
        // MelneDex is cut to the 16 characters of its column, so it matches the value stored in
        // the table.
        String result = "MelneDex='" + QueryUtils.string2SqlString(key.melneDex,16);
        result += "',OrderNr='" + key.orderNr;
        return (result);
    }
    
    private static void addLoggingEntry(WorkOrder inp, WorkOrder orig, short modified) {
        // For modified 2 and workOrderId 77 this builds TN=FOCWO,MD=M,ID=77. Any value other than
        // 1, 2 or 3 adds no letter, giving TN=FOCWO,MD=ID=77.
        String result = "TN=FOCWO,MD=";
        switch (modified) {
             case 1: { result += "A,"; break; }
             case 2: { result += "M,"; break; }
             case 3: { result += "D,"; break; }
        }
        result += "ID=" + inp.workOrderId;
        LoggingEntry.addLoggingEntry(result);
    }
    
    /**
     * Fills out from the DATA part of one record. Field names that are not listed are ignored, and
     * a null out is returned unchanged. Text fields are stored as received, except ModUser, which
     * goes through sqlString2String.
     */
    private static WorkOrder createImportRecord(String inp, WorkOrder out) {
        String[] fields;
        String[] field = {"",""};
               
        // Leading newlines are dropped one at a time, then a single leading brace, so the first
        // name=value pair starts the string.
        while (inp.contains("\n")) { if (inp.indexOf("\n") == 0) { inp = inp.substring(1); } else { break; } }
        if (inp.contains("{")) { if (inp.indexOf("{") == 0) { inp = inp.substring(1); } }
        
        // Fields are split on commas before each is parsed into a name and value pair by
        // isolateField.
        fields = inp.split(",");
        if (out == null) { return out; }
        for (String el : fields) {
            field = BackupUtils.isolateField(el);
            if (field[0].compareTo("RegNr") == 0)                   { out.regNr = Numbers.string2Int(field[1]); }
            else if (field[0].compareTo("WorkOrderId") == 0)        { out.workOrderId = Numbers.string2Long(field[1]); }
            else if (field[0].compareTo("MelneDex") == 0)              { out.melneDex = field[1]; }
            else if (field[0].compareTo("OrderDescription") == 0)   { out.orderDescription = field[1]; }
            else if (field[0].compareTo("DetailDescription") == 0)  { out.detailDescription = field[1]; }
            else if (field[0].compareTo("ActionDescription") == 0)  { out.actionDescription = field[1]; }
            else if (field[0].compareTo("CreatedBy") == 0)          { out.createdBy = field[1]; }
            else if (field[0].compareTo("AccBy0") == 0)             { out.accomplishedBy[0] = field[1]; }
            else if (field[0].compareTo("AccBy1") == 0)             { out.accomplishedBy[1] = field[1]; }
            else if (field[0].compareTo("AccBy2") == 0)             { out.accomplishedBy[2] = field[1]; }
            else if (field[0].compareTo("AccBy3") == 0)             { out.accomplishedBy[3] = field[1]; }
            else if (field[0].compareTo("InspBy0") == 0)            { out.inspectedBy[0] = field[1]; }
            else if (field[0].compareTo("InspBy1") == 0)            { out.inspectedBy[1] = field[1]; }
            else if (field[0].compareTo("OrderNr") == 0)            { out.orderNr = Numbers.string2Long(field[1]); }
            else if (field[0].compareTo("PerformAfterOrderNr") == 0){ out.performAfterOrderNr = Numbers.string2Long(field[1]); }
            else if (field[0].compareTo("Section") == 0)            { out.section = Numbers.string2Int(field[1]); }
            else if (field[0].compareTo("SubSection") == 0)         { out.subSection = Numbers.string2Short(field[1]); }
            else if (field[0].compareTo("Bitfield") == 0)           { out.bitfield = Numbers.string2Int(field[1]); }
            else if (field[0].compareTo("AcMinutes") == 0)          { out.acMinutes = (int)DateTime.string2Minutes(field[1]); }
            else if (field[0].compareTo("AcStarts") == 0)           { out.acStarts = Numbers.string2Int(field[1]); }
            else if (field[0].compareTo("Submission") == 0)         { out.submissionDate = DateTime.string2Date(field[1],null,'D'); }
            else if (field[0].compareTo("Scheduled") == 0)          { out.scheduledDate = DateTime.string2Date(field[1],null,'D'); }
            else if (field[0].compareTo("Work") == 0)               { out.workDate = DateTime.string2Date(field[1],null,'D'); }
            else if (field[0].compareTo("Inspected") == 0)          { out.inspectedDate = DateTime.string2Date(field[1],null,'D'); }
            else if (field[0].compareTo("Duration") == 0)           { out.duration = (int)DateTime.string2Minutes(field[1]); }
            else if (field[0].compareTo("Timestamp") == 0)          { out.timestamp = DateTime.string2Date(field[1],'S'); }
            else if (field[0].compareTo("ModUser") == 0)            { out.modUser = QueryUtils.sqlString2String(field[1]); }
            else if (field[0].compareTo("SectionText") == 0)        { out.section = WorkOrder.getSection(field[1]); }
            else if (field[0].compareTo("SubSectionText") == 0)     { out.subSection = WorkOrder.getSubSection(out.section, field[1]); }
            else if (field[0].compareTo("BitfieldText") == 0)       { out.bitfield |= WorkOrder.getBitfield(field[1]); }
        }
        // SubSectionText is resolved against out.section as set so far, so Section or SectionText
        // must come before it in the record. BitfieldText ORs into bitfield instead of replacing
        // it.
        return out;
    }
    
    /**
     * Starts at the current time in milliseconds and steps up by one until loadRecord(long) finds
     * no row with that WorkOrderId. Each probe is a query, and soft-deleted rows also count as
     * taken.
     */
    private static long getUniqueId(WorkOrderData workOrderData) {
        long id = System.currentTimeMillis();
        WorkOrder data = workOrderData.loadRecord(id);
        
        while (data !=null) {
            id++;
            data = workOrderData.loadRecord(id);           
        }
        
        return id;
    }
    
    private static long getUniqueOrderNr(WorkOrderData workOrderData) {
        WorkOrder data = null;
        int dt[] = DateTime.julian2Date(DateTime.nowJDate());
        // With dt[0]=5, dt[1]=3 and dt[2]=7 this gives 70000000 + 300000 + 5000 + 1 = 70305001.
        // The loop below then steps up by one past any OrderNr in use, soft-deleted rows included.
        long nr = (dt[2] * 10000000L) + (dt[1] * 100000L) + (dt[0] * 1000) + 1;
        data = workOrderData.loadRecordWithOrderNr(nr);
        
        while (data != null) {
            nr++;
            data = workOrderData.loadRecordWithOrderNr(nr);
        }
        return nr;
    }
    
    /**
     * Creates the table in the current version 3 layout and records that version. Returns 1 after
     * reporting an error, 0 on success.
     */
    private int createTable() {
        String errMsg = null;
        
        String qry = "CREATE TABLE focwo ";
        qry += "(";
        // RegNr is filled by the database when an INSERT leaves it out. addRecord relies on this
        // and reloads the row by WorkOrderId to learn the value.
        qry += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        qry += ", Deleted TINYINT";
        qry += ", Timestamp DATETIME";
        qry += ", ModUser VARCHAR(32)";
        qry += ", WorkOrderId BIGINT";
        qry += ", MelneDex VARCHAR(16)";
        qry += ", OrderDescription VARCHAR(48)";
        qry += ", CreatedBy VARCHAR(16)";
        qry += ", AccBy0 VARCHAR(16)";
        qry += ", AccBy1 VARCHAR(16)";
        qry += ", AccBy2 VARCHAR(16)";
        qry += ", AccBy3 VARCHAR(16)";
        qry += ", InspBy0 VARCHAR(16)";
        qry += ", InspBy1 VARCHAR(16)";
        qry += ", DetailDescription BLOB";
        qry += ", ActionDescription BLOB";
        qry += ", OrderNr BIGINT";
        qry += ", PerformAfterOrderNr BIGINT";
        qry += ", Section INT";
        qry += ", SubSection SMALLINT";
        qry += ", Bitfield INT";
        // The column names here must match those read in registerObject and written in
        // createQuery.
        qry += ", AcMinutes VARCHAR(10)";
        qry += ", AcStarts INT";
        qry += ", Submission DATE";
        qry += ", Scheduled DATE";
        qry += ", Work DATE";
        qry += ", Inspected DATE";
        qry += ", Duration VARCHAR(10)";
        
        qry += ")";
        qry += " ENGINE=MyIsam";
        
        errMsg = saveDat(qry);
        if (errMsg !=null) {
            AppController.handleSqlMessage("FOCWO 6:", errMsg);
            return 1;
        } else {
            TableVersionData.setVersionOf("focwo", (short)3);
        }
        return 0;
    }
    
    /**
     * Brings the table to version 3. Version 0 creates the full table; version 1 runs updateV2 and
     * then falls through to updateV3; version 2 runs updateV3 only.
     */
    private void checkVersion() {
        short version = TableVersionData.getVersionOf("focwo");
        
        AppController.checkOutdated("focwo",version,(short)3);
        if (version == 0) {
            createTable();
        } else if (version == 1) {
            // A failed updateV2 returns here, leaving the stored version at 1, so the next check
            // tries again.
            if (updateV2() == 0) { return; }
            version = 2;
        }
        if (version ==2) {
            updateV3();
            version = 3;
        }
    }
    
    /**
     * Adds the AcMinutes and AcStarts columns. A lock failure or any other error, apart from a
     * missing table, returns 0 and keeps version 1. A missing table still moves the version to 2.
     */
    private int updateV2() {
        String qry = null;
        String errMsg = null;
        
        qry =  "ALTER TABLE focwo ADD AcMinutes VARCHAR(10) AFTER Bitfield";
        qry += ", ADD AcStarts INT AFTER AcMinutes";
        errMsg = saveDat(qry);
        
        if (errMsg !=null) {
            if (errMsg.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCWO 101:", errMsg);
                return 0;
            } else if (!errMsg.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCWO 102:", errMsg);
                return 0;
            }
        }
        TableVersionData.setVersionOf("focwo", (short)2);
        return 1;
    }
    
    /**
     * Adds WorkOrderId, records version 3, then gives every row without an id its own value,
     * counting up from the current milliseconds. Sync is off so these writes are neither stamped
     * nor exported.
     */
    private int updateV3() {
        String qry = null;
        String errMsg = null;
        
        qry = "ALTER TABLE focwo ADD WorkOrderId BIGINT AFTER ModUser";
        errMsg = saveDat(qry);
        
        if (errMsg !=null) {
            if (errMsg.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCWO 105:", errMsg);
                return 0;
            } else if (!errMsg.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCWO 106:", errMsg);
                return 0;
            }
        }
        TableVersionData.setVersionOf("focwo", (short)3);
        
        syncEnabled = false;
        WorkOrder inp = new WorkOrder();
        long nr = System.currentTimeMillis();
        // Replaces the cache with every row, soft-deleted ones included; instantiate reloads array
        // through loadData after checkVersion returns.
        array = loadAllData();
        for (int i=0; i<array.size(); i++) {
            WorkOrder od = array.get(i);
            if (od.workOrderId == 0) {
                // Soft-deleted rows carry a negative regNr. It is flipped back because
                // changeRecord finds the row through findWorkOrder on regNr and updates WHERE
                // RegNr equals that number, and -12 matches no row.
                if (od.regNr < 0) { od.regNr = -od.regNr; }
                // One scratch WorkOrder is reused, so it is cleared before each copy to leave
                // nothing from the previous row.
                inp.clear();
                inp.copy(od);
                inp.workOrderId = nr;
                nr++;
                // changeRecord finds od in the cache by its regNr, writes only the new WorkOrderId
                // and copies the values into od.
                changeRecord(inp);
            }
        }
        syncEnabled = true;
        return 1;
    }
    
    /**
     * Replaces any existing instance. The version check runs before the first load, so the load
     * sees the current columns.
     */
    public static WorkOrderData instantiate() {
        instance = new WorkOrderData();
        instance.checkVersion();
        instance.array = instance.loadData();
        return instance;
    }
    
    public static WorkOrderData instance() {
        if (instance == null) { return instantiate(); }
        else { return instance; }
    }
    
    public static void reset() {
        
        // Reconnects to the database now selected and checks its version. The cache is reloaded
        // only when it held rows before; otherwise it stays empty.
        if (instance == null) { return; }
        boolean reload = false;
        if (instance.array.size() > 0) { reload = true; }
        instance.array.clear();
        
        String str = DBM.databaseName();
        if (str == null) { str = AppController.masterDB; }
        instance.conn = DBM.connection(str);
        instance.checkVersion();
        
        if (reload) { instance.array = instance.loadData(); }        
    }
    
    /**
     * Replaces every row with the backup's records. All rows are hard-deleted once the header is
     * checked. Each record is added as new, so it gets a new RegNr. Its OrderNr and WorkOrderId
     * are kept.
     */
    public static boolean restoreData(String backupData) {
        String[] data;
        int max,pos;
        
        // Every marker in the format ends in a semicolon, so splitting on it puts each marker in
        // its own entry. data[0] must hold the header.
        data = backupData.split(";");
        max = data.length;
        pos = 1;
        
        // With sync off, restored rows keep their timestamp and modUser from the backup and are
        // not exported again.
        instance().syncEnabled = false;
        
        // Without the header, nothing is deleted and true is returned.
        if (data[0].contains("{Tablename=FOCWO}")) {
            instance().deleteAllRecords();
            while (pos < max) {
                if (data[pos].contains("{RECORD}")) {
                    String keys = BackupUtils.isolateKeys(data,pos);
                    String datas = BackupUtils.isolateData(data,pos);
                    String[] field = BackupUtils.isolateField(keys);
                    
                    // Each record's key must start with MelneDex; otherwise the restore stops and
                    // later records are not read.
                    if (!field[0].contains("MelneDex")) { instance().syncEnabled = true; return false; }
                    WorkOrder value = new WorkOrder();
                    createImportRecord(datas,value);
                    // addRecord checks the cache by WorkOrderId. The cache was cleared above, so a
                    // WorkOrderId repeated later in the backup turns that record into a change of
                    // the first one.
                    value.regNr = 0; //force new record
                    instance().addRecord(value);
                    pos = BackupUtils.skipRecord(data,pos);
                    // A negative position from skipRecord ends the loop.
                    if (pos < 0) { break; }
                } else { pos++; }
            }
        }
        instance().syncEnabled = true;
        return true;
    }
    
    /**
     * Applies backup records keyed by MelneDex and OrderNr. Command 1 adds or updates, undeleting the
     * row when needed. Command 2 updates a row found by OrderNr, undeleting it when
     * soft-deleted. Command 3 deletes a matching
     * row. Command 5 works like 1, except that an incoming negative RegNr deletes the row. Other
     * commands change nothing. Returns false only on a malformed key.
     */
    public static boolean mergeData(String backupData, short command) {
        String[] data;
        String keys;
        String datas;
        String[] keyFields;
        String[] key = {"",""};
        String[] field = {"",""};
        int max,pos;
        boolean warn = false;
        boolean updated;
        
        // Records are found in the same way as in restoreData, but existing rows are kept and
        // matched by OrderNr.
        data = backupData.split(";");
        max = data.length;
        pos = 1;
        
        if (data[0].contains("{Tablename=FOCWO}")) {
            instance().syncEnabled = false;
            
            while (pos < max) {
                if (!data[pos].contains("{RECORD}")) { pos++; continue; }
                
                WorkOrder original = null;
                keys = BackupUtils.isolateKeys(data,pos);
                datas = BackupUtils.isolateData(data,pos);
                keyFields = keys.split(",");
                key = BackupUtils.isolateField(keyFields[0]);
                // The key needs at least two comma-separated fields, MelneDex first and OrderNr
                // second.
                field = BackupUtils.isolateField(keyFields[1]);
                
                updated = false;
                if (!key[0].contains("MelneDex")) { instance().syncEnabled = true; return false; }
                if (!field[0].contains("OrderNr")) { instance().syncEnabled = true; return false; }
                
                WorkOrder current = new WorkOrder();
                current.melneDex = key[1];
                current.orderNr = Numbers.string2Long(field[1]);
                
                // A nonzero OrderNr is looked up in the cache first, then in the table, where a
                // soft-deleted row comes back with a negative regNr. current starts as a copy, so
                // fields the record leaves out keep their stored values.
                if (current.orderNr != 0) {
                    original = instance().findWorkOrderOnOrderNr(current.orderNr);
                    if (original == null) { original = instance().loadRecordWithOrderNr(current.orderNr); }
                    // The copy overwrites the MelneDex and OrderNr set above with the stored ones;
                    // createImportRecord then applies the incoming values on top.
                    if (original !=null) { current.copy(original); }
                } else {
                    // A zero OrderNr marks a new order. It is seeded with the MelneDex's current
                    // minutes and starts and today's submission date before the incoming fields
                    // are applied.
                    MelneDex melnedex = MelneDexData.instance().findMelneDex(current.melneDex);
                    if (melnedex != null) {
                        current.acMinutes = melnedex.currentMinutes;
                        current.acStarts = melnedex.currentStarts;
                        current.submissionDate = DateTime.jul2Date(DateTime.nowJDate());
                    }
                    if (current.createdBy == null || current.createdBy.length() < 1) { 
                        current.createdBy = AppController.userEnv.currentUser.memberIdent;
                    }
                }
                createImportRecord(datas,current);
                
                switch (command) {
                    case 1: {
                        if (original != null) {
                            // The original was loaded soft-deleted. Its sign is flipped, and
                            // undeleteRecord clears Deleted and puts the reloaded row into the
                            // cache before the change is written.
                            if (original != null && (original.regNr < 0)) {
                                original.regNr = -original.regNr;
                                instance().undeleteRecord(original.regNr);
                                // The incoming RegNr is replaced by the stored one, because the
                                // UPDATE is keyed by the local RegNr.
                                if (current.regNr != original.regNr) { current.regNr = original.regNr; }
                                instance().changeRecord(current);
                                updated = true;
                            } else {
                                if (current.regNr != original.regNr) { current.regNr = original.regNr; }
                                instance().changeRecord(current);
                                updated = true;
                            }
                        } else {
                            current.regNr = 0; //force new record
                            // With sync off, addRecord keeps a nonzero orderNr, so a new order
                            // gets this millisecond-based value as its OrderNr.
                            if (current.orderNr == 0) { current.orderNr = getUniqueId(instance()); }
                            instance().addRecord(current);
                            updated = true;
                        }
                        break;
                    }
                    case 2: {
                        if (original == null) { break; }
                        if (original.regNr < 0) {
                            original.regNr = -original.regNr;
                            instance().undeleteRecord(original.regNr);
                        }
                        if (current.regNr != original.regNr) { current.regNr = original.regNr; }
                        instance().changeRecord(current);
                        updated = true;
                        break;
                    }
                    case 3: {
                        if (original !=null) {
                            // original.regNr is an int, so this calls deleteRecord(int), which
                            // looks only in the cache. A soft-deleted or uncached original is
                            // therefore left as it is, though updated is still set.
                            instance().deleteRecord(original.regNr);
                            updated = true;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (original == null) {
                            current.regNr = 0;
                            instance().addRecord(current);
                            updated = true;
                        } else if ((original.regNr < 0) && (current.regNr >= 0)) {
                            original.regNr = -original.regNr;
                            instance().undeleteRecord(original.regNr);
                            if (current.regNr != original.regNr) { current.regNr = original.regNr; }
                            instance().changeRecord(current);
                            updated = true;
                        } else if (current.regNr < 0) {
                            instance().deleteRecord(original.regNr);
                            updated = true;
                        } else {
                            if (current.regNr != original.regNr) { current.regNr = original.regNr; }
                            instance().changeRecord(current);
                            updated = true;
                        }
                        break;
                    }
                }
                
                // Only in interactive runs: the first record left unapplied shows a yes/no dialog.
                // Yes sets warn and stops further dialogs; no brings the dialog back at the next
                // unapplied record.
                if (!AppController.argBackground()) {
                    if (!warn && !updated) {
                        if (JOptionPane.showConfirmDialog(null,AppController.option[6],"WorkOrder",JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) { warn = true; }
                    }
                }
                
                pos = BackupUtils.skipRecord(data,pos);
                if (pos < 0) { break; }
            }
            instance().syncEnabled = true;
            return true;
        }
        // Without the header, nothing changes and true is returned.
        return true;
    }
        
    /**
     * Orders by melneDex, then orderNr. Every entry needs a non-null melneDex.
     */
    public static void sort(ArrayList<WorkOrder> inp) {
        Collections.sort(inp,new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder o1, WorkOrder o2) {
                int result = 0;
                
                // Throws if either melneDex is null.
                result = o1.melneDex.compareTo(o2.melneDex);
                if (result != 0) { return result; }
                
                result = (int)(o1.orderNr - o2.orderNr);
                return result;
            }   
        });
    }
    
    /**
     * Orders by regNr, so in the output of loadAllData the soft-deleted rows, which have negative
     * regNr, come before all others.
     */
    public static void sortOnIndex(ArrayList<WorkOrder> inp) {
        Collections.sort(inp,new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder o1, WorkOrder o2) {
                return (o1.regNr - o2.regNr);
            }   
        });
    }
    
    public static void sortOnSection(ArrayList<WorkOrder> inp) {
        Collections.sort(inp,new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder o1, WorkOrder o2) {
                int result = 0;
                
                result = o1.melneDex.compareTo(o2.melneDex);
                if (result != 0) { return result; }
                
                // Within one MelneDex, the order of sections comes from WorkOrder.compareSection;
                // order number breaks ties.
                result = WorkOrder.compareSection(o1.section, o2.section);
                if (result != 0) { return result; }
                
                result = (int)(o1.orderNr - o2.orderNr);
                return result;
            }   
        });
    }
    
    /**
     * Within one MelneDex, orders with an inspectedDate come first, ordered by that date, then
     * orders with a workDate, then orders waiting for parts, then the rest by order number.
     */
    public static void sortOnRelevance(ArrayList<WorkOrder> inp) {
        Collections.sort(inp,new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder o1, WorkOrder o2) {
                int result = 0;
                
                result = o1.melneDex.compareTo(o2.melneDex);
                if (result != 0) { return result; }
                
                // inspected orders first
                if (o1.inspectedDate !=0) {
                    if (o2.inspectedDate !=0) { result = (int)(o1.inspectedDate - o2.inspectedDate); }
                    else { result = -1; }
                } if (result != 0) { return result; }
                // Mirror of the block above, for when only o2 has a date, so o1 sorts after it.
                if (o2.inspectedDate !=0) {
                   if (o1.inspectedDate !=0) { result = (int)(o1.inspectedDate - o2.inspectedDate); }
                   else { result = 1; }
                } if (result != 0) { return result; }
                
                // then orders with a work date
                if (o1.workDate !=0) {
                    if (o2.workDate !=0) { result = (int)(o1.workDate - o2.workDate); }
                    else { result = -1; }
                } if (result != 0) { return result; }
                // Same mirrored step for workDate.
                if (o2.workDate !=0) {
                    if (o1.workDate !=0) { result = (int)(o1.workDate - o2.workDate); }
                    else { result = 1; }
                } if (result != 0) { return result; }
                
                // flag 2 first
                if ((o1.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) !=0 && (o2.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) == 0) { return -1; }
                else if ((o2.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) !=0 && (o1.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) == 0) { return 1; }
                
                if (result != 0) { return result; }
                
                // Reached only when neither order is waiting for parts or both are.
                result = (int)(o1.orderNr - o2.orderNr);
                return result;
            }   
        });
    }
    
    /**
     * Compares the order's waiting-for-parts flag with its material orders. Writes the record and
     * pushes the status to WorkOrderObject only when the flag changes, and returns whether it did.
     */
    public static boolean reconsiderWaitStatus(long orderNr) {
        WorkOrder orig;
        ArrayList<MaterialOrder> moData;
        WorkOrder current = null;
        boolean complete = true;
        boolean write = false;
        
        orig = instance().findWorkOrderOnOrderNr(orderNr);
        // Only cached orders are considered; a soft-deleted or uncached order returns false
        // without a change.
        if (orig == null) { return false; }
        
        moData = MaterialOrderData.instance().loadDataOfWorkOrder(orderNr);
        current = new WorkOrder();
        current.copy(orig);
        // complete stays true when there are no material orders, so the wait flag is then cleared.
        for (int i=0; i<moData.size(); i++) {
            MaterialOrder data = moData.get(i);
            if ((data.bitfield & MaterialOrder.STATUS_DELIVERED)==0) { complete = false; break; }
        }
        
        if ((current.bitfield & WorkOrder.STATUS_WAITING_FOR_PARTS) !=0) {
            if (complete) {
                current.bitfield &= ~2;
                write = true; 
            }
        } else {
            // Entering the waiting state first clears every status bit in STATUS_ALL, so only
            // waiting-for-parts remains among them.
            if (!complete) {
                current.bitfield &= ~WorkOrder.STATUS_ALL;
                current.bitfield |= WorkOrder.STATUS_WAITING_FOR_PARTS;
                write = true;
            }
        }
        
        if (write) {
            instance().changeRecord(current);
            WorkOrderObject.setWaitStatus(orderNr,current.bitfield & WorkOrder.STATUS_ALL);
        }
        
        return write;
   }
    
    /**
     * Returns the aircraft's first order, in melneDex then orderNr order, that has bit 8 set and bit
     * 4 clear; null when there is none.
     */
    public static WorkOrder serviceabilityOfMelneDex(String melneDex) {
        WorkOrder data,out;
        ArrayList<WorkOrder> array;
        out = null;
        array = WorkOrderData.instance().loadDataOfMelneDex(melneDex);
        
        // The list comes back sorted by melneDex then orderNr, so the lowest matching order number
        // wins.
        for (int i=0; i<array.size(); i++) {
            data = array.get(i);
            if ((data.bitfield & WorkOrder.STATUS_AC_GROUNDED) !=0 && (data.bitfield & WorkOrder.STATUS_ACCOMPLISHED)==0) {
                out = data;
                break;
            }
        }
        
        return out;
    }
    
    
    // table maintenance
    public int copyTable(String dbStart,boolean removeDeleted) {
        // Copies every row, deleted ones included, from the current database into dbStart, keeping
        // RegNr and Deleted. It then switches back to the database it started in, or to masterDB
        // when none was selected. With removeDeleted, rows whose bitfield has bit 4 set are
        // hard-deleted afterwards from the database switched back to; the Deleted column plays no
        // part in that choice.
        ArrayList<WorkOrder> array = loadAllData();
        // Remembered before switching, so the code can return to the starting database.
        String dbEnd = DBM.databaseName();
        if (dbEnd == null) { dbEnd = AppController.masterDB; }
        
        DBM.setDatabase(dbStart);
        // Creates the table in dbStart in the current layout before the rows are inserted.
        createTable();
        
        for (int i=0; i< array.size(); i++) {
            WorkOrder data = array.get(i);
            // copyRecord writes the stored RegNr and a Deleted value taken from the sign of regNr,
            // so row identity and deletion state carry over.
            copyRecord(data);
        }
        DBM.setDatabase(dbEnd);
        if (removeDeleted) { 
            for (int i=0; i<array.size(); i++) {
                WorkOrder data = array.get(i);
                // removeRecord makes data.regNr positive in place, which is needed for the DELETE
                // to match.
                if ((data.bitfield & WorkOrder.STATUS_ACCOMPLISHED) !=0) { removeRecord(data); }
            }
        }
        
        array.clear();
        return 0;
    }
    
    /**
     * Returns every row, soft-deleted ones with negative regNr, sorted by regNr instead of
     * MelneDex.
     */
    public ArrayList<WorkOrder> loadAllData() {
        String qry = "SELECT * FROM focwo";
        ArrayList<WorkOrder> array = loadDat(qry,0,0);
        sortOnIndex(array);
        return array;
    }
    
    /**
     * Inserts a row with its RegNr and Deleted given explicitly, unlike addRecord, which lets the
     * database assign RegNr.
     */
    public void copyRecord(WorkOrder inp) {
        String qry = null;
        String errMsg = null;
        String instSrt = "INSERT INTO focwo SET ";
        boolean restoreRegNr = false;
        
        qry = createQuery(inp,null);
        if (qry == null) { return; }
        if (qry.length() < 1) { return; }
        // For regNr -12 the prefix becomes Deleted='1',RegNr=12, and the sign is put back below,
        // so the caller's object is unchanged.
        if (inp.regNr < 0) { instSrt += "Deleted='1',"; inp.regNr = -inp.regNr; restoreRegNr = true; } else { instSrt += "Deleted='0',"; }
        instSrt += "RegNr=" + inp.regNr + ",";
        qry = instSrt + qry;
        
        if (restoreRegNr) { inp.regNr = -inp.regNr; }        
        errMsg = saveDat(qry);
        
        if (errMsg !=null) { AppController.handleSqlMessage("FOCWO 4:", errMsg); }
    }
    
    /**
     * Removes the row from the table for good. A negative regNr is made positive in the caller's
     * object and left that way.
     */
    public void removeRecord(WorkOrder inp) {
        String errMsg = null;
        String remStr = "DELETE FROM focwo WHERE RegNr=";
        
        if (inp.regNr < 0) { inp.regNr = -inp.regNr; }
        remStr += inp.regNr;
        errMsg = saveDat(remStr);
        if (errMsg !=null) { AppController.handleSqlMessage("FOCWO 5:", errMsg); }
    }
    
    //methodes
    public ArrayList<WorkOrder> loadData() {
        // Rows whose Deleted is not 1, sorted by melneDex then orderNr; instantiate and reset fill
        // the cache from here.
        String qry = "SELECT * FROM focwo WHERE Deleted!='1'";
        return (loadDat(qry,0,0));
    }
    
    public ArrayList<WorkOrder> loadDataOfMelneDex(String melneDex) {
        return(loadDataOfMelneDex(melneDex,0,0));
    }
    
    /**
     * Non-deleted rows of one MelneDex, filtered through the bit masks in loadDat.
     */
    public ArrayList<WorkOrder> loadDataOfMelneDex(String melneDex, int include, int exclude) {
        String qry = "SELECT * FROM focwo WHERE (";
        qry += "(Deleted!='1')";
        qry += " && (MelneDex='" + escapeSql(melneDex) + "')";
        qry += ")";
        return (loadDat(qry,include,exclude));
    }
    
    public ArrayList<WorkOrder> loadDataOfMelneDexOnDate(String melneDex, long date) {
        // Only rows whose Submission equals the given date exactly are returned.
        String dateStr = DateTime.date2SqlString(date,true);
        
        String qry = "SELECT * FROM focwo WHERE (";
        qry += "(Deleted!='1')";
        qry += " && (MelneDex='" + escapeSql(melneDex) + "')";
        qry += " && (Submission='" + dateStr + "')";
        qry += ")";
        return (loadDat(qry,0,0));
    }
    
    /**
     * A null or empty melneDex means all aircraft. The date range applies only when both ends are
     * nonzero. The upper bound is extended by 1339. setWorkOrderArray has already added 1339 to
     * dateUntil, so from there the total extension is 2678.
     */
    public ArrayList<WorkOrder> loadDataWithMask(String melneDex, int include, int exclude, long dateFrom, long dateUntil) {
        String qry = "SELECT * FROM focwo WHERE (";
        qry += "(Deleted!='1')";
        
        if (melneDex != null) {
            if (!melneDex.isEmpty()) {
                qry += " && (MelneDex='" + escapeSql(melneDex) + "')";
            }
        }
        
        if (dateFrom != 0 && dateUntil != 0) {
            String dateStrFrom  = DateTime.date2SqlString(dateFrom);
            // A range is used only when both ends are set; one end alone adds no date condition.
            String dateStrUntil = DateTime.date2SqlString(dateUntil + 1339);
            qry += " && ((Submission >='" + dateStrFrom + "') && (Submission <='" + dateStrUntil + "'))";
        }
        qry += ")";
        return (loadDat(qry,include,exclude)); 
    }
    
    /**
     * Overloads are chosen by argument type: a long looks up WorkOrderId, while an int looks up
     * RegNr in loadRecord(int) below. None of the single-record loads filters on Deleted.
     */
    public WorkOrder loadRecord(long id) {
        String qry = "SELECT * FROM focwo WHERE WorkOrderId=" + id;
        return (loadRec(qry));
    }
    
    /**
     * Also returns soft-deleted rows with a negative regNr; mergeData relies on that to find and
     * restore them.
     */
    public WorkOrder loadRecordWithOrderNr(long nr) {
        String qry = "SELECT * FROM focwo WHERE OrderNr=" + nr;
        return (loadRec(qry));
    }
    
    public WorkOrder loadRecord(int Nr) {
        String qry = "SELECT * FROM focwo WHERE RegNr=" + Nr;
        return (loadRec(qry));
    }
    
    /**
     * Refreshes a cached record in place, so holders of that object see the new values. Returns
     * null for a RegNr not in the cache.
     */
    public WorkOrder reloadRecord(int Nr) {
        WorkOrder reloaded,org;
        
        org = findWorkOrder(Nr);
        if (org != null) {
            reloaded = loadRecord(Nr);
            if (reloaded !=null) { org.copy(reloaded); }
        }
        return org;
    }
    
    /**
     * A record that already has a RegNr, or whose WorkOrderId is cached, goes to changeRecord
     * instead. A new record gets a fresh OrderNr, except that an import (sync off) keeps the
     * one it carries. It gets a WorkOrderId only when it has none.
     */
    public WorkOrder addRecord(WorkOrder inp) {
        
        if (inp.regNr !=0) { return changeRecord(inp); }
        // Cache lookup by WorkOrderId; an id of 0 never matches, so a record without an id goes on
        // to be inserted.
        WorkOrder find = findWorkOrder(inp.workOrderId);
        if (find !=null) { return changeRecord(inp); }
        
        String qry = null;
        String errMsg = null;
        String instStr = "INSERT INTO focwo SET ";
        
        if (syncEnabled) {
            inp.modUser = AppController.userEnv.currentUser.userName;
            inp.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        if (inp.workOrderId == 0) { inp.workOrderId = getUniqueId(this); }
        // While sync is on, any incoming OrderNr is replaced by a new unique one.
        if (syncEnabled || (inp.orderNr == 0)) { inp.orderNr = getUniqueOrderNr(this); }
        
        qry = createQuery(inp,null);
        if (qry == null) { return null; }
        if (qry.length() < 1) { return null; }
        // A new row is written as not deleted; RegNr is left to the database.
        instStr += "Deleted='0',";
        qry = instStr + qry;
        
        errMsg = saveDat(qry);
        if (errMsg !=null) {
            AppController.handleSqlMessage("FOCWO 7:", errMsg);
            return null;
        } else {
            // Reloads by WorkOrderId to get the RegNr the database assigned. The reloaded object,
            // not inp, is what goes into the cache.
            inp = loadRecord(inp.workOrderId);
            if (inp != null) {
                array.add(inp);
                // Exported without an original, so the full record is written, keyed by its own
                // MelneDex and OrderNr.
                if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) !=0) { exportRecord(inp,null,(short)1); }
                sort();
                return findWorkOrder(inp.workOrderId);
            } else { return null; }
        }
    }
    
    /**
     * Finds the stored version by WorkOrderId in the cache, then by RegNr in the cache, then by
     * WorkOrderId in the table, and writes only the columns that differ from it.
     */
    public WorkOrder changeRecord(WorkOrder inp) {
        WorkOrder find = findWorkOrder(inp.workOrderId);
        String qry = null;
        String errMsg = null;
        String chgStr = "UPDATE focwo SET ";
        int usedLoad = 0;
        
        if (find == null) { find = findWorkOrder(inp.regNr); }
        // A record found only in the table is updated there but not added to the cache; usedLoad
        // makes the method return it without sorting.
        if (find == null) { find = loadRecord(inp.workOrderId); usedLoad = 1; }
        if (find == null) { return null; }
        
        if (syncEnabled) {
            inp.modUser = AppController.userEnv.currentUser.userName;
            inp.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        qry = createQuery(inp,find);
        // An empty diff writes nothing and returns the stored version unchanged.
        if (qry == null) { return find; }
        if (qry.length() < 1) { return find; }
        qry = chgStr + qry;
        errMsg = saveDat(qry + " WHERE RegNr=" + find.regNr);
        
        if (errMsg !=null) {
            AppController.handleSqlMessage("FOCWO 8:", errMsg);
            return null;
        } else {
            // Export runs before find takes over the new values, because the export key is built
            // from the old MelneDex and OrderNr.
            if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) !=0) { exportRecord(inp,find,(short)2); }
            // The cache entry takes the new values in place, so holders of that object see them.
            find.copy(inp);
            if (usedLoad == 1) { return find; }
            else {
                sort();
                return findWorkOrder(inp.workOrderId);
            }
        }
    }
    
    /**
     * Looks up by WorkOrderId, falling back to the table, so an uncached row can still be
     * soft-deleted.
     */
    public int deleteRecord(long id) {
        WorkOrder find = findWorkOrder(id);
        if (find == null) { find = loadRecord(id); }
        return deleteRecord(find);
    }
    
    public int deleteRecordOnorderNr(long nr) {
        WorkOrder find = findWorkOrderOnOrderNr(nr);
        if (find == null) { find = loadRecordWithOrderNr(nr); }
        return deleteRecord(find);
    }
    
    /**
     * Looks only in the cache by RegNr; an unknown RegNr gives null and nothing is deleted.
     */
    public int deleteRecord(int id) {
        return deleteRecord(findWorkOrder(id));
    }
    
    public int deleteRecord(WorkOrder inp) {
        String qry = null;
        String errMsg = null;
        String delStr = "UPDATE focwo SET Deleted=1,";
        WorkOrder deletion;
        int pos;
        
        // Returns 0 when there is nothing to delete, and also after a failed write, so callers
        // cannot tell these from success.
        if (inp == null ) { return 0; }
        deletion = new WorkOrder();
        // The copy carries the current user and time, so the soft-deleted row records who deleted
        // it and when.
        deletion.copy(inp);
        deletion.modUser = AppController.userEnv.currentUser.userName;
        deletion.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        
        // Within the second of the last save by the same user the SET list is empty, and only
        // Deleted is written.
        qry = createQuery(deletion,inp);
        if (qry == null) { return -1; }
        // An empty diff would leave a trailing comma before WHERE, so the prefix without the comma
        // is used.
        if (qry.length() < 1) { delStr = "UPDATE focwo SET Deleted=1"; }
        qry = delStr + qry;
        
        errMsg = saveDat(qry + " WHERE RegNr=" + inp.regNr);
        
        if (errMsg !=null) {
            AppController.handleSqlMessage("FOCWO 9:", errMsg); 
        } else {
            // Removes inp from the cache when it is there.
            pos = array.indexOf(inp);
            if (pos >= 0) { array.remove(pos); }
            if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) !=0) { exportRecord(inp,null,(short)3); }
            
            sort();
        }
        return 0;
    }
    
    /**
     * Clears Deleted on the row, then reloads it and appends it to the cache. Returns 0 whether
     * the write worked or not.
     */
    public int undeleteRecord(int Nr) {
        String qry = null;
        String errMsg = null;
        WorkOrder find = null;
        
        qry = "UPDATE focwo SET ";
        qry = qry + "Deleted=0";
        errMsg = saveDat(qry + " WHERE RegNr=" + Nr);
        if (errMsg !=null) {
            AppController.handleSqlMessage("FOCWO 10:", errMsg);
            return 0;
        } else {
            find = loadRecord(Nr);
            if (find !=null) { array.add(find); }
            sort();
            return 0;
        }
    }
    
    public void deleteAllRecords() {
        String qry = null;
        String errMsg = null;
        
        qry = "DELETE FROM focwo WHERE RegNr!=0";
        // The cache is emptied before the DELETE runs, so it is empty even when the DELETE fails.
        array.clear();
        errMsg = saveDat(qry);
        if (errMsg !=null) { AppController.handleSqlMessage("FOCWO 11:", errMsg); }
    }
        
    public WorkOrder findWorkOrder(long id, ArrayList<WorkOrder> inp) {
        // An id of 0 never matches, so records that have no WorkOrderId yet are never found by id.
        if (id == 0) { return null; }
        for (int i=0; i<inp.size(); i++) {
            WorkOrder data = inp.get(i);
            if (id == data.workOrderId) { return data; }
        }
        return null;
    }
    
    public WorkOrder findWorkOrder(long id) {
        return findWorkOrder(id,array);
    }
    
    public WorkOrder findWorkOrderOnOrderNr(long nr, ArrayList<WorkOrder> inp) {
        // Order number 0 never matches, as with ids above.
        if (nr == 0) { return null; }
        for (int i=0; i<inp.size(); i++) {
            WorkOrder data = inp.get(i);
            if (nr == data.orderNr) { return data; }
        }
        return null;
    }
    
    public WorkOrder findWorkOrderOnOrderNr(long nr) {
        return findWorkOrderOnOrderNr(nr,array);
    }
    
    /**
     * Searches the cache by RegNr. The cache holds only non-deleted rows, so a negative RegNr is
     * not found.
     */
    public WorkOrder findWorkOrder(int Nr) {
        WorkOrder out = null;
        
        for (int i=0; i<array.size(); i++) {
            WorkOrder data = array.get(i);
            if (Nr == data.regNr) { out = data; break; }
        }
        return out;
    }

    /**
     * Returns the live cache list, so changes made by callers change the cache.
     */
    public ArrayList<WorkOrder> array() {
        return array;
    }
    
    public int size() {
        return (array.size());
    }
    
    public void sort() {
        sort(array);
    }
    
    public String backupData() {
        return backupData(0);
    }
    
    /**
     * Reads non-deleted rows fresh from the table. A timestamp of 0 backs up all of them;
     * otherwise only rows stamped at or after it. Returns an empty string when no record was
     * written, header included.
     */
    public String backupData(long backupTimestamp) {
        String result = "{Tablename=FOCWO};\n";
        int counter = 0;
        ArrayList<WorkOrder> array = loadData();
        int max = array.size();
        if (max == 0) { return ""; }
        
        for (int i=0; i<max; i++) {
            WorkOrder inp = array.get(i);
            // Records whose createExportRecord result is null are skipped and not counted.
            if (backupTimestamp == 0 || inp.timestamp >= backupTimestamp) {
                String record = createExportRecord(inp,null,true);
                if (record != null) { result += record; counter++; }
            }
        }
        
        result += "{/Tablename};\n";
        if (counter == 0) { result = ""; }
        return result;
    }
    
    public String exportRecord(WorkOrder inp, WorkOrder orig, short what) {
        String table = "{Tablename=FOCWO};\n";
        // The record is built before the sync flag is checked, but nothing is saved while sync is
        // off.
        String qry = createExportRecord(inp,orig,false);
        if (!instance().syncEnabled) { return null; }
        if (qry == null) { return null; }
        
        String result = table + qry;
        result += "{/Tablename};\n";
        // what carries the change kind given by the callers here: 1 add, 2 change, 3 delete.
        BackupUtils.saveSyncData(result,what);
        return result;
    }
    
    // Export stream handling
    public boolean setCriterium(int stream, int rubric, String val) {
        // Only rubrics 0 to 5 are stored; any other rubric is ignored but still marks the criteria
        // as changed. An empty value is stored as null, which switches that filter off.
        if (stream !=WorkOrder.P_CLASS_WORKORDER) { return false; }
        if (val.length() < 1) { val = null; }
        
        if (rubric ==0) { printCriterium[0] = val; }
        if (rubric ==1) { printCriterium[1] = val; }
        if (rubric ==2) { printCriterium[2] = val; }
        if (rubric ==3) { printCriterium[3] = val; }
        if (rubric ==4) { printCriterium[4] = val; }
        if (rubric ==5) { printCriterium[5] = val; }
        printCriteriumChanged = true;
        
        return true;
    }
    
    public String getCriterium(int rubric) {
        // Slots 6 and 7 are never given anything but null here, so rubric 6 returns null.
        if (rubric >= 0 && rubric <=6) { return printCriterium[rubric]; }
        else { return null; }
    }
    
    public boolean setSort(int stream, int sort) {
        if (stream !=WorkOrder.P_CLASS_WORKORDER) { return false; }
        // Stored for the next rebuild, and applied to an existing printArray at once; when
        // printArray is the cache, the cache itself is reordered.
        printSort = sort;
        if (printArray != null) {
            if (sort == 0) { sort(printArray); }
            if (sort == 1) { sortOnSection(printArray); }
        }
        return true;
    }
    
    public void setPrintObject(WorkOrder inp) {
        printObject = inp;
    }
    
    public void setPrintObject(String rubric, String value) {
        long nr = Numbers.string2Long(value);
        
        // Without a rubric or value, the order number comes from criterion slot 5 and is loaded
        // from the table.
        if (rubric == null || value == null) {
            long id = Numbers.string2Long(getCriterium(5));
            printObject = loadRecordWithOrderNr(id);
        } else {
            // A non-empty printArray is searched by order number; otherwise the number is loaded
            // from the table.
            if (printArray !=null && printArray.size() >= 1) { printObject = findWorkOrderOnOrderNr(nr,printArray); }
            else { printObject = loadRecordWithOrderNr(nr); }
        }
    }
    
    public boolean reset(int stream) {
        if (stream !=WorkOrder.P_CLASS_WORKORDER) { return false; }
        return true;
    }
    
    public boolean counterReset(int stream) {
        printIndex = 0;
        printObject = null;
        // Start of a pass: clears the position and object, then rebuilds if needed and selects the
        // first entry.
        return counterSet(stream, 0);
    }
    
    public boolean counterSet(int stream, int index) {
        if (stream !=WorkOrder.P_CLASS_WORKORDER) { return false; }
        // Rebuilds printArray when the criteria changed, so counterSet or counterReset must run
        // before counterNext, indexOf or descisionRequest, which read printArray directly.
        setWorkOrderArray();
        // An out-of-range index, including index 0 on an empty list, clears printObject and leaves
        // printIndex as it was.
        if (index >= printArray.size() || index < 0) { 
            printObject = null;
            return false;
        }
        printIndex = index;
        printObject = printArray.get(printIndex);
        return true;
    }
    
    public boolean counterNext(int stream) {
        if (stream !=WorkOrder.P_CLASS_WORKORDER) { return false; }
        printIndex++;
        if (printIndex < printArray.size()) { 
            printObject = printArray.get(printIndex);
            return true;
        }
        // At the end of the list the index is stepped back, so it stays on the last entry and
        // printObject is unchanged.
        printIndex--;
        return false;
    }
    
    public int indexOf(int stream, String rubric, long orderNr) {
        // stream and rubric are not used; the order is looked up in printArray, which must already
        // be built.
        WorkOrder value = findWorkOrderOnOrderNr(orderNr,printArray);
        if (value != null) { return printArray.indexOf(value); }
        return -1;
    }

    public WorkOrder currentObject() {
        if (printObject == null) {
            // Fills printObject from the current position when it is null, for example after
            // setPrintObject found nothing.
            if (printArray !=null && printIndex < printArray.size() && printIndex >= 0) {
                printObject = printArray.get(printIndex);
            }
        }
        return printObject;
    }
    
    public String dataTextRequest(int stream, int rubric) {
        // rubric is passed on as a short to WorkOrder.convert2Text.
        return WorkOrder.convert2Text(currentObject(),(short)rubric);
    }
    
    public int descisionRequest(int stream, int rubric, String value) {
        return WorkOrder.compare(currentObject(),(short)rubric,value);
    }
    
    public boolean descisionRequest(int stream, int rubric, boolean decision) {
        boolean result;
        WorkOrder obj = currentObject();
        boolean inRange;
        if (printIndex < printArray.size()) { inRange = true; } else { inRange = false; }
        // Traced by case, the result is isValid when decision is true and its negation when
        // decision is false: false with false gives true, and false with true gives false.
        result = WorkOrder.isValid(obj,(short)rubric);
        
        if (decision == true && result == false) { result = false; }
        else if (decision == false && result == true) { result = false; }
        else if (decision == false & result == false) { result = true; }
        return result;
    }
    
    public void printCleanup() {
        WorkOrder.printCleanup();
        printArray = null;
        // All eight criterion slots are cleared; printIndex, printObject, printSort and
        // printCriteriumChanged keep their values.
        for (int i=0; i<8; i++) { printCriterium[i] = null; }
    }
    
    public boolean accessRequest(ArrayList<String> criteria) {
        return AppController.accessRequest(criteria);
    }
    
    // print array handling
    public ArrayList<WorkOrder> printArray() {
        return printArray;
    }
    
    public void setWorkOrderArray() {
        long dateFrom, dateUntil;
        int include, exclude;
        String start = getCriterium(0);
        String end = getCriterium(1);
        String melneDex = getCriterium(2);
        String status = getCriterium(3);
        String section = getCriterium(4);
        String workOrderNr = getCriterium(5);
        
        dateFrom = 0;
        dateUntil = 0;
        include = 0;
        exclude = 0;
        
        // With no criteria change, the existing printArray is kept, and a missing one defaults to
        // the cache.
        if (!printCriteriumChanged) { 
            if (printArray == null) { printArray = array; }
            return; 
        }
        if (start != null) { dateFrom = DateTime.string2Date(start,null,'E'); }
        // The same 1339 is added here and again in loadDataWithMask, so the upper bound grows by
        // 2678 in total.
        if (end != null) { dateUntil = DateTime.string2Date(end,null,'E') + 1339; }
        // Status and section texts are matched as substrings, and each match ORs its bit into
        // include.
        if (status != null) {
            if (status.contains("In Behandeling")) { include |= WorkOrder.STATUS_IN_PROGRESS; }
            if (status.contains("Wachten op Onderdelen")) { include |= WorkOrder.STATUS_WAITING_FOR_PARTS; }
            if (status.contains("Uitgevoerd")) { include |= WorkOrder.STATUS_ACCOMPLISHED; }
        }
        
        if (section !=null) {
            if (section.contains("Romp")) { include |= WorkOrder.SECTION_FUSELAGE; }
            if (section.contains("Rechter Vleugel")) { include |= WorkOrder.SECTION_RIGHT_WING; }
            if (section.contains("Linker Vleugel")) { include |= WorkOrder.SECTION_LEFT_WING; }
            if (section.contains("Vertikaal Staartvlak")) { include |= WorkOrder.SECTION_VERTICAL_FIN; }
            if (section.contains("Stabilo")) { include |= WorkOrder.SECTION_STABILIZER; }
            if (section.contains("Wielbak")) { include |= WorkOrder.SECTION_WHEEL_BAY; }
            if (section.contains("Hoofd Landingsgestel")) { include |= WorkOrder.SECTION_MAIN_LANDINGGEAR; }
            if (section.contains("Staart Landingsgestel")) { include |= WorkOrder.SECTION_TAIL_LANDINGGEAR; }
            if (section.contains("Cockpitkap")) { include |= WorkOrder.SECTION_CANOPY; }
            if (section.contains("Cockpit")) { include |= WorkOrder.SECTION_COCKPIT; }
            if (section.contains("Instrumentenpaneel")) { include |= WorkOrder.SECTION_INSTRUMENT_PANEL; }
            if (section.contains("Instrumenten")) { include |= WorkOrder.SECTION_INSTRUMENT; }
            if (section.contains("Diversen")) { include |= WorkOrder.SECTION_MISC; }
        }
        
        // A filtered list from an earlier rebuild is cleared and dropped; the cache itself is
        // never cleared here.
        if (printArray != null && printArray != array) { printArray.clear(); printArray = null; }
        if ( dateFrom == 0          && dateUntil == 0 
             && melneDex == null       
             && include == 0) {
            // With no filters, the print list is the cache list itself rather than a copy. Sorting
            // it reorders the cache.
            printArray = array;
        } else {
            // exclude stays 0 here, and a null melneDex means all MelneDex values; the rows come
            // back filtered by loadDat.
            printArray = loadDataWithMask(melneDex, include, exclude, dateFrom, dateUntil);
        }
        if (printSort == 0) { sort(printArray); }
        else if (printSort == 1) { sortOnSection(printArray); }
        // Cleared only after printArray is rebuilt and sorted, so the next counterSet reuses it.
        printCriteriumChanged = false;
    }
}
