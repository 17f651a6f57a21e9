/*
 * Mirrors the focrd roster table in memory and handles its loading, inserting, updating, soft and
 * hard deletion, schema upgrades, text backup and merge, and print iteration. instance() lazily
 * builds one shared object. Its constructor opens the static connection, then checkVersion creates
 * or upgrades the table and loadData fills array with the undeleted rows. Writes build a column
 * list with createQuery, compared against the stored copy for updates, and send it through saveDat
 * while keeping array in step. While syncEnabled is on and a system preference bit is set, each
 * change is also exported in the same {RECORD} text that backupData produces and that restoreData
 * and mergeData read back. Deleted rows stay in the table with a Deleted flag and appear in memory
 * with a negative regNr. Printing expects setCriterium and setSort first, then counterSet or
 * counterReset to build printArray, then counterNext and the request methods that read the current
 * record.
 */
package DataController.Roster;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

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
 * A negative regNr marks a row flagged Deleted in the table. Such rows reach memory only through
 * loadAllData or the single-row loads; the list loadData builds never holds them.
 */
public class RosterData {
    /**
     * Static, so every instance and every static helper shares it. The constructor and reset()
     * both overwrite it with a connection to the currently selected database, or to
     * AppController.masterDB when none is selected.
     */
    private static Connection conn;
    
    /**
     * When false, addRecord and changeRecord keep the record's own modUser and timestamp and
     * nothing is exported. deleteRecord still stamps the row but also skips the export.
     */
    private boolean      syncEnabled=true;
    /**
     * Position in printArray of the record being printed: counterSet sets it, and counterNext
     * advances it and steps back when the end is passed.
     */
    private int          printIndex;
    /**
     * Record the print requests read from; currentObject fills it lazily from printArray at
     * printIndex when it is null.
     */
    private Roster       printObject;
    /**
     * Five print filters read by setRosterArray, each held as text or null: index 0 from-date, 1
     * to-date, 2 MemberIdent, 3 CodedAssignment, 4 Assignment.
     */
    private String       printCriterium[]={null,null,null,null,null};
    /**
     * Set by setCriterium. While it is false, setRosterArray keeps the current printArray instead
     * of running a new query.
     */
    private boolean      printCriteriumChanged=false;
    /**
     * 1 selects sort2 for a new print selection and 2 selects sortOnTimestamp; setSort can only
     * move it to 2.
     */
    private int          printSortIndex=1;
    public  static RosterData instance;
    /**
     * Normally the undeleted rows ordered by duty date and member ident. The upgrade steps
     * temporarily replace it with every row in RegNr order, deleted ones included.
     */
    public ArrayList<Roster> array=new ArrayList<>();
    /**
     * Null until setRosterArray runs. It is then either a separately loaded, separately sorted
     * selection or the very same list object as array.
     */
    public ArrayList<Roster> printArray=null;    
    
    
    /**
     * Creating any instance replaces the shared static connection, so all static helpers then use
     * this instance's database.
     */
    public RosterData() {
        // Open the Database for the current user
        String databaseName=DBM.databaseName();
        if (databaseName==null) databaseName=AppController.masterDB;
        conn=DBM.connection(databaseName);        
    }

    /**
     * Maps the current result-set row onto a new Roster, converting text dates with DateTime and
     * text columns with sqlString2String.
     */
    private static Roster registerObject(ResultSet r) {
        Roster record=null;
        
        try {
            // Read first so the sign of regNr can be set at the end; any nonzero value counts as
            // deleted.
            boolean deleted=(r.getByte("Deleted")!=0);
            
            record=new Roster();
            record.regNr=              r.getInt("RegNr");
            record.timestamp=          DateTime.string2Date(r.getString("Timestamp"),'S');
            record.modUser=            QueryUtils.sqlString2String(r.getString("ModUser"));
            record.rosterId=           r.getLong("RosterId");
            record.memberIdent=        QueryUtils.sqlString2String(r.getString("MemberIdent"));
            record.assignment=         QueryUtils.sqlString2String(r.getString("Assignment"));
            record.codedAssignment=    QueryUtils.sqlString2String(r.getString("CodedAssignment"));
            record.remarks=            QueryUtils.sqlString2String(r.getString("Remarks"));
            record.dates[Roster.DUTY_DATE]=           DateTime.string2Date(r.getString("DutyDate"),null,'D');
            record.dates[Roster.INITIAL_START]=           DateTime.string2Date(r.getString("InitialStart"),'D');
            record.dates[Roster.MODIFIED_START]=           DateTime.string2Date(r.getString("ModifiedStart"),'D');
            record.dates[Roster.ACTUAL_START]=           DateTime.string2Date(r.getString("ActualStart"),'D');
            record.dates[Roster.INITIAL_END]=           DateTime.string2Date(r.getString("InitialEnd"),'D');
            record.dates[Roster.MODIFIED_END]=           DateTime.string2Date(r.getString("ModifiedEnd"),'D');
            record.dates[Roster.ACTUAL_END]=           DateTime.string2Date(r.getString("ActualEnd"),'D');
            record.duration[Roster.DURATION_DUTY]=        r.getInt("DutyDuration");
            record.duration[Roster.DURATION_OVERTIME]=        r.getInt("OvertimeDuration");
            record.bitfield=           r.getShort("Bitfield");
            record.facility=           r.getShort("Facility");
            
            // Clean up values
            if (record.modUser!=null &&
                record.modUser.compareTo("null")==0) record.modUser=null;            
            if (record.assignment!=null &&
                record.assignment.compareTo("null")==0) record.assignment=null;
            if (record.codedAssignment!=null &&
                record.codedAssignment.compareTo("null")==0) record.codedAssignment=null;

            // Is it a deleted record?
            if (deleted) record.regNr=-record.regNr;
        } catch (Exception e) {
            // On failure the record built so far is returned. It is null only when the failure
            // came before the Roster was created, so callers may receive a partly filled record.
            AppController.handleSqlMessage("FOCRD 7:",e.getMessage());
        }
       
        return record;        
    }

    /**
     * Builds the comma-joined column=value list that follows SET in the INSERT and UPDATE
     * statements here. The form depends on whether a stored copy is given, and an empty result is
     * what callers treat as nothing to save.
     */
    private static String createQuery(Roster record,Roster cache) {
        String query="";       
        
        // Update form: each helper gets the stored copy's value next to the new one, so the list
        // holds the columns that changed, as changeRecord and deleteRecord need.
        if (cache!=null) {
            query=QueryUtils.queryTimestamp("Timestamp",         record.timestamp,            cache.timestamp,           query,false); 
            // The length arguments 32, 16, 16 and 8 match the VARCHAR sizes declared for these
            // columns in createTable; Remarks, a BLOB there, gets 1024.
            query=QueryUtils.queryString(   "ModUser",           record.modUser,              cache.modUser,             query,32);
            query=QueryUtils.queryLong(     "RosterId",          record.rosterId,             cache.rosterId,            query,false);
            query=QueryUtils.queryString(   "MemberIdent",       record.memberIdent,          cache.memberIdent,         query,16);
            query=QueryUtils.queryString(   "Assignment",        record.assignment,           cache.assignment,          query,16);
            query=QueryUtils.queryString(   "CodedAssignment",   record.codedAssignment,      cache.codedAssignment,     query,8);
            query=QueryUtils.queryString(   "Remarks",           record.remarks,              cache.remarks,             query,1024);
            query=QueryUtils.queryDate(     "DutyDate",          record.dates[Roster.DUTY_DATE],             cache.dates[Roster.DUTY_DATE],            query,false);
            query=QueryUtils.queryDatetime( "InitialStart",      record.dates[Roster.INITIAL_START],             cache.dates[Roster.INITIAL_START],            query,false);
            query=QueryUtils.queryDatetime( "ModifiedStart",     record.dates[Roster.MODIFIED_START],             cache.dates[Roster.MODIFIED_START],            query,false);
            query=QueryUtils.queryDatetime( "ActualStart",       record.dates[Roster.ACTUAL_START],             cache.dates[Roster.ACTUAL_START],            query,false);
            query=QueryUtils.queryDatetime( "InitialEnd",        record.dates[Roster.INITIAL_END],             cache.dates[Roster.INITIAL_END],            query,false);
            query=QueryUtils.queryDatetime( "ModifiedEnd",       record.dates[Roster.MODIFIED_END],             cache.dates[Roster.MODIFIED_END],            query,false);
            query=QueryUtils.queryDatetime( "ActualEnd",         record.dates[Roster.ACTUAL_END],             cache.dates[Roster.ACTUAL_END],            query,false);
            query=QueryUtils.queryInt(      "DutyDuration",      record.duration[Roster.DURATION_DUTY],          cache.duration[Roster.DURATION_DUTY],         query,false);
            query=QueryUtils.queryInt(      "OvertimeDuration",  record.duration[Roster.DURATION_OVERTIME],          cache.duration[Roster.DURATION_OVERTIME],         query,false);
            query=QueryUtils.queryShort(    "Bitfield",          record.bitfield,             cache.bitfield,            query,false);
            query=QueryUtils.queryShort(    "Facility",          record.facility,             cache.facility,            query,false);
        } else {
            query=QueryUtils.queryTimestamp("Timestamp",         record.timestamp,            0L,                        query,true);
            query=QueryUtils.queryString(   "ModUser",           record.modUser,              null,                      query,32);
            query=QueryUtils.queryLong(     "RosterId",          record.rosterId,             0L,                        query,false);
            query=QueryUtils.queryString(   "MemberIdent",       record.memberIdent,          null,                      query,16);
            query=QueryUtils.queryString(   "Assignment",        record.assignment,           null,                      query,16);
            query=QueryUtils.queryString(   "CodedAssignment",   record.codedAssignment,      null,                      query,8);
            query=QueryUtils.queryString(   "Remarks",           record.remarks,              null,                      query,1024);
            query=QueryUtils.queryDate(     "DutyDate",          record.dates[Roster.DUTY_DATE],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "InitialStart",      record.dates[Roster.INITIAL_START],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "ModifiedStart",     record.dates[Roster.MODIFIED_START],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "ActualStart",       record.dates[Roster.ACTUAL_START],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "InitialEnd",        record.dates[Roster.INITIAL_END],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "ModifiedEnd",       record.dates[Roster.MODIFIED_END],             0L,                        query,true);
            query=QueryUtils.queryDatetime( "ActualEnd",         record.dates[Roster.ACTUAL_END],             0L,                        query,true);
            query=QueryUtils.queryInt(      "DutyDuration",      record.duration[Roster.DURATION_DUTY],          0,                         query,true);
            query=QueryUtils.queryInt(      "OvertimeDuration",  record.duration[Roster.DURATION_OVERTIME],          0,                         query,true);
            query=QueryUtils.queryShort(    "Bitfield",          record.bitfield,             (short)0,                  query,true);
            query=QueryUtils.queryShort(    "Facility",          record.facility,             (short)0,                  query,true);
        }
               
        
        // Neither RegNr nor Deleted is part of the list. copyRecord, addRecord, deleteRecord and
        // createExportRecord each add what they need themselves.
        return query;
    }
 
    /**
     * Runs a query expected to match one row and returns it as a Roster, or null when nothing
     * matches or the query fails, holding the table lock for the duration.
     */
    private static Roster loadRec(String searchString) {
        Roster         record=null;
        Statement      statement=null;
        ResultSet      result=null;
        
        // Lock the Table
        if (!AppController.lockTable(conn,"focrd",false,"Roster")) return record;
        
        try {
            statement=conn.createStatement();
            
            if (statement!=null) {                
                // It may throw a SQL error if statement is invald
                result=statement.executeQuery(searchString);
                
                // Each row overwrites the previous one, so with several matches the last row
                // returned by the database is kept.
                while (result.next()) {
                    // Register the Roster
                    record=registerObject(result);
                }
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCRD 5:",e.getMessage());
        } finally {
            DBM.closeQuietly(result,statement);
        }
        
        // Unlock the Table
        AppController.releaseLockTable(conn,"focrd",false);
        
        return record;        
    }
    
    /**
     * Runs a query for any number of rows under the table lock and returns them sorted by duty
     * date and member ident. It never returns null: on failure the list is empty.
     */
    private static ArrayList<Roster> loadDat(String searchString) {
        ArrayList<Roster> dataSet=new ArrayList<>();
        Statement         statement=null;
        ResultSet         result=null;
        
        // Lock the Table
        if (!AppController.lockTable(conn,"focrd",false,"Roster")) return dataSet;
        
        
        boolean createTabel=false;
        
        try {
            statement=conn.createStatement();
            if (statement!=null) {
                // It may throw a SQL error if statement is invald
                result=statement.executeQuery(searchString);
                while (result.next()) {
                    // Register the Roster
                    dataSet.add(registerObject(result));
                }
            }
        } catch (SQLException e) {
            String message=e.getMessage();
            // A missing table is not reported. It is noted so the table can be built after the
            // lock is released, and the returned list stays empty.
            if (message!=null && message.contains("doesn't exist")) {
                createTabel=true;
            } else {
                AppController.handleSqlMessage("FOCRD 4:",message);
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCRD 3:",e.getMessage());
        } finally {
            DBM.closeQuietly(result,statement);
        }
        
        // Unlock the Table
        AppController.releaseLockTable(conn,"focrd",false);  
        
        // Create Table?
        if (createTabel) {
            // Uses the static instance, which instantiate assigns before it runs checkVersion or
            // any load.
            instance.createTable();
        }
        
        // Every list from here is ordered by duty date and then member ident; loadAllData re-sorts
        // by RegNr afterwards.
        sort(dataSet);
        
        return dataSet;        
    }
    
    /**
     * Returns null on success and the error text otherwise; every caller here reports a non-null
     * result.
     */
    private static String saveDat(String queryString) {
        return AppController.saveDat(conn,queryString,"focrd","Roster");
    }
    
    /**
     * Produces one {RECORD} block for backups and sync exports, or null when there is nothing to
     * write.
     */
    private static String createExportRecord(Roster record,Roster cache,boolean backup) {
        String key="";
        String data="";
        String result=null;
        
        // A backup always exports the whole record, so the cache is dropped and createQuery builds
        // the full insert-form list.
        if (backup) cache=null;
        
        String query=createQuery(record,cache);
        
        key="{RECORD};\n"+
                createKey(record,cache)+
                "{DATA};\n"+
                "{";
        if (cache!=null) {
            // With a cache the stored row's RegNr is used, otherwise the record's own. The query
            // built above is passed in, so data is that column list with RegNr added by the same
            // helper.
            data=QueryUtils.queryInt(      "RegNr",              cache.regNr,  0,             query,true);
        } else {
            data=QueryUtils.queryInt(      "RegNr",              record.regNr, 0,             query,true);
        }
        
        // Nothing to export yields null, which backupData skips and exportRecord passes on to its
        // caller.
        if (data.length()<1) return null;
        
        // The block reads
        // {RECORD};\n{KEY};\n{MemberIdent='…',DutyDate='…',RosterId='…'};\n{/KEY};\n{DATA};\n{<columns
        // and RegNr>};\n{/DATA};\n{/RECORD};\n, and the ';' ends are what restoreData and
        // mergeData split on.
        result=key+
                data+
                "};\n"+
                "{/DATA};\n"+
                "{/RECORD};\n";

        
        return result;
    }
    
    /**
     * Wraps the key fields in the {KEY} … {/KEY} lines of an export block.
     */
    private static String createKey(Roster record,Roster cache) {
        String result="{KEY};\n{"+
                      createKeyContents(record,cache)+
                      "};\n"+
                      "{/KEY};\n";
        return result;
    }
    /**
     * Takes the key from the cache when one is given, so an update is identified by the stored
     * values rather than the new ones. Its field order, MemberIdent, DutyDate, RosterId, is what
     * restoreData and mergeData check by position.
     */
    private static String createKeyContents(Roster record,Roster cache) {
        Roster rec;
        
        if (cache!=null) {
            rec=cache;
        } else {
            rec=record;
        }
        
        return "MemberIdent="+"'"+QueryUtils.string2SqlString(rec.memberIdent,16)+"',"+
               "DutyDate="+   "'"+DateTime.date2SqlString(rec.dates[Roster.DUTY_DATE],true)+"',"+
               "RosterId="+   "'"+rec.rosterId+"'";
    }
    
    /**
     * Sends a one-line log entry. Mode 1, 2 and 3 add A, M and D; for example, mode 2 with
     * rosterId 5 gives "TN=FOCRD,MD=M,ID=5". Any other mode leaves MD empty.
     */
    private static void addLoggingEntry(Roster record,Roster cache,short mode) {
        String entry="TN=FOCRD,MD=";
        
        switch (mode) {
            case 1: entry+="A,";break;
            case 2: entry+="M,";break;
            case 3: entry+="D,";break;
        }

        entry+="ID="+record.rosterId;

        LoggingEntry.addLoggingEntry(entry);
    }
    
    
    /**
     * Parses the data part of an import block, a comma-separated list of field=value pairs, into
     * the Roster passed as cache and returns that same object.
     */
    private static Roster createImportRecord(String inRecord,Roster cache) {
        String   lines[];
        String   strings[]={"",""};        // <field,value>

        // Remove possible LineFeed characters
        if (inRecord.contains("\n")) {
            // Strips every leading line feed; for example, "\n\n{RegNr=3,…" becomes "{RegNr=3,…"
            // and then, below, "RegNr=3,…".
            while (inRecord.contains("\n") && 
                    inRecord.indexOf("\n")==0) {
                inRecord=inRecord.substring(1);
            }
        }
        
        // An import-record starts with "{"
        if (inRecord.contains("{") && 
                inRecord.indexOf("{")==0) {
            inRecord=inRecord.substring(1);
        }
            
        lines=inRecord.split(",");
        
        // Splitting has already happened, but a null target stops here and null is returned. All
        // fields are written into the passed object, which is why restoreData and mergeData ignore
        // the return value.
        if (cache==null) return cache;        

        // Create new Record
        for (int i=0;i<lines.length;i++) {
            strings=BackupUtils.isolateField(lines[i]);
            
            if (strings[0].compareTo("RegNr")==0) {
                cache.regNr=Numbers.string2Int(strings[1]);
            } else if (strings[0].compareTo("RosterId")==0) {
                cache.rosterId=Numbers.string2Long(strings[1]);
            } else if (strings[0].compareTo("MemberIdent")==0) {
                cache.memberIdent=strings[1];
            } else if (strings[0].compareTo("Assignment")==0) {
                cache.assignment=strings[1];
            } else if (strings[0].compareTo("CodedAssignment")==0) {
                cache.codedAssignment=strings[1];
            } else if (strings[0].compareTo("Remarks")==0) {
                cache.remarks=strings[1];
            } else if (strings[0].compareTo("DutyDate")==0) {
                cache.dates[Roster.DUTY_DATE]=DateTime.string2Date(strings[1],null,'D');
            } else if (strings[0].compareTo("InitialStart")==0) {
                cache.dates[Roster.INITIAL_START]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("ModifiedStart")==0) {
                cache.dates[Roster.MODIFIED_START]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("ActualStart")==0) {
                cache.dates[Roster.ACTUAL_START]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("InitialEnd")==0) {
                cache.dates[Roster.INITIAL_END]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("ModifiedEnd")==0) {
                cache.dates[Roster.MODIFIED_END]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("ActualEnd")==0) {
                cache.dates[Roster.ACTUAL_END]=DateTime.string2Date(strings[1],'D');
            } else if (strings[0].compareTo("DutyDuration")==0 || strings[0].compareTo("Duration")==0) {
                cache.duration[Roster.DURATION_DUTY]=Numbers.string2Int(strings[1]);
            } else if (strings[0].compareTo("OvertimeDuration")==0) {
                cache.duration[Roster.DURATION_OVERTIME]=Numbers.string2Int(strings[1]);
            } else if (strings[0].compareTo("Bitfield")==0) {
                cache.bitfield=Numbers.string2Short(strings[1]);
            } else if (strings[0].compareTo("Facility")==0) {
                cache.facility=Numbers.string2Short(strings[1]);
            } else if (strings[0].compareTo("Timestamp")==0) {
                cache.timestamp=DateTime.string2Date(strings[1],'S');
            } else if (strings[0].compareTo("ModUser")==0) {
                cache.modUser=QueryUtils.sqlString2String(strings[1]);
            }
        }
        
        return cache;
    }
    
    /**
     * Returns a RosterId that no row in the table holds yet, starting from the current time in
     * milliseconds.
     */
    private static long getUniqueId() {
        RosterData rosterData;
        Roster     roster;
        long       uniqueId;

        // A Unique ID is based on time and a biuld-in counter
        uniqueId=System.currentTimeMillis();
        
        //  init search-criterium
        rosterData=instance();

        // loadRecord(long) queries RosterId in the table, deleted rows included, so the id of a
        // deleted record is never handed out again. Example: if T and T+1 are both taken, the loop
        // returns T+2.
        roster=rosterData.loadRecord(uniqueId);
        while (roster!=null) {
            // Id already in use, try the next one
            uniqueId++;
            roster=rosterData.loadRecord(uniqueId);
        }

        return uniqueId;
    }
    
    /**
     * Creates the focrd table in its newest layout and returns 0, or 1 after reporting a failure.
     */
    private int createTable() {
        String createString=null;
        String error;
       
        // Build the create statement
        createString="CREATE TABLE focrd "+
                       "("+
                       "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)"+      
                       ", Deleted TINYINT"+
                       ", Timestamp DATETIME"+
                       ", ModUser VARCHAR(32)"+
                       ", RosterId BIGINT"+
                       ", MemberIdent VARCHAR(16) NOT NULL"+
                       ", Assignment VARCHAR(16) NOT NULL"+
                       ", CodedAssignment VARCHAR(8) NOT NULL"+
                       ", Remarks BLOB"+
                       ", DutyDate DATE"+
                       ", InitialStart DATETIME"+      // Initial planned Starttime
                       ", ModifiedStart DATETIME"+     // Modified planned Starttime
                       ", ActualStart DATETIME"+       // Actual Starttime
                       ", InitialEnd DATETIME"+        // Initial planned Endtime
                       ", ModifiedEnd DATETIME"+       // Modified planned Endtime
                       ", ActualEnd DATETIME"+         // Actual Endtime
                       ", DutyDuration INT"+           // Duty-time
                       ", OvertimeDuration INT"+       // Overtime
                       ", Bitfield SMALLINT"+
                       ", Facility SMALLINT"+
                       ")"+
                       " ENGINE=MyIsam";

        
        
        // Create the Table
        error=saveDat(createString);
        // On failure the stored table version is left as it was.
        if (error!=null) {
            AppController.handleSqlMessage("FOCRD 6:",error);
            return 1;
        }
        
        // Update Version of the table
        TableVersionData.setVersionOf("focrd",(short)4);
        
        // Success records version 4 directly, because the columns updateV2 and updateV4 add are
        // already part of this definition, so checkVersion runs no upgrade step afterwards.
        return 0;
    }
    
    /**
     * Brings the table up to version 4 one step at a time, using the version stored by
     * TableVersionData.
     */
    private void checkVersion() {
        short version=TableVersionData.getVersionOf("focrd");

        // checkOutdated is given the stored version and the target 4 before any change is
        // attempted.
        AppController.checkOutdated("focrd",version,(short)4);

        // Create a table?
        if (version==0) {
            // A stored version of 0 means there is no table yet, so it is built and nothing else
            // runs.
            createTable();
            return;
        }
        
        // A step that returns 0 stops the chain, leaving the stored version at the last successful
        // step so the next call retries from there. Example: a stored version of 2 runs updateV3
        // and then updateV4.
        if (version==1) {
            if (updateV2()==0) return;
            version=2;
        }
        
        if (version==2) {
            if (updateV3()==0) return;
            version=3;
        }
        
        if (version==3) {
            if (updateV4()==0) return;
            version=4;
        }
        
         
    }
    
    /**
     * Adds the RosterId column and gives every existing row without one an id derived from its
     * duty date; returns 1 when the column step passed, 0 when it did not.
     */
    private int updateV2() {
        String updateString;
        String error;
        Roster record,cacheRec=new Roster();
        long   counter=0;
        int[]  julians;
        
        updateString="ALTER TABLE focrd"+
                     " ADD RosterId BIGINT"+
                     " AFTER ModUser";

        error=saveDat(updateString);
        // An error mentioning a missing table lets the conversion carry on. A lock failure or any
        // other error is reported and returns 0, which stops checkVersion.
        if (error!=null) {
            if (error.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCRD 101:",error);
                return 0;
            }
            if (!error.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCRD 102:",error);
                return 0;
            }
        }
        
        // The new version is recorded before the existing rows receive their ids.
        TableVersionData.setVersionOf("focrd",(short)2);
        
        // Disable Syncing to Server
        syncEnabled=false;
        
        // Intialize new RosterId
        array=loadAllData();
        for (int i=0;i<array.size();i++) {
            record=array.get(i);
            if (record.rosterId==0) {
                // Convert Date to julian
                julians=DateTime.julian2Date(DateTime.date2Julian(record.dates[Roster.DUTY_DATE]));

                // Undelete record
                if (record.regNr<0) {
                    // Making the array entry positive lets changeRecord, whose lookup by the new
                    // RosterId finds nothing, match it by RegNr and update the row with that
                    // positive number.
                    record.regNr=-record.regNr;
                } 

                // Intialize new RosterId
                cacheRec.clear();
                // Work is done on a copy, so the array entry still holds rosterId 0 while
                // changeRecord compares the two and writes the new value.
                cacheRec.copy(record);            
                // Caluclate new RosterId based on Julian and the counter
                cacheRec.rosterId=(((((julians[2]-(julians[2]/1000)*1000)*100L)+julians[1])*100L)+julians[0])*1000L+counter;
                // The id computed above packs julians[2] modulo 1000, then julians[1] and
                // julians[0] in two digits each, then three digits of counter. Example: julians
                // 15, 7, 2024 with counter 3 give ((24*100+7)*100+15)*1000+3 = 240715003. The
                // counter runs across all converted rows, not per date.
                counter++;
                
                // With syncing off, changeRecord keeps the copied modUser and timestamp and
                // exports nothing.
                changeRecord(cacheRec);
               }
        }
        
        // Re-enable Syncing to Server
        syncEnabled=true;        
        
        // changeRecord's result is not examined, so this returns 1 once the column step has
        // passed.
        return 1;
    }
    
    /**
     * Gives a fresh RosterId to every row that shares its id with an earlier row, then records
     * version 3.
     */
    private int updateV3() {
        Roster record,duplicate,cacheRec;
        long   rosterId;
        ArrayList<Roster> cacheArray;
        
        // Disable Syncing to Server
        syncEnabled=false;
        
        // Intialize new RosterId
        cacheRec=new Roster();
        // Two separate loads: array is what changeRecord and findRoster search, while cacheArray
        // keeps the original ids, so every comparison sees the values read at the start.
        array=loadAllData();
        cacheArray=loadAllData();
        for (int i=0;i<cacheArray.size();i++) {
            record=cacheArray.get(i);

            for (int k=i+1;k<cacheArray.size();k++) {
                duplicate=cacheArray.get(k);

                // For each pair with equal RosterId, the later row in RegNr order gets a new id.
                // With three equal ids the last row is reassigned once for each earlier one,
                // because cacheArray never changes.
                if (record.rosterId==duplicate.rosterId) {
                    cacheRec.clear();
                    cacheRec.copy(duplicate);

                    // A deleted duplicate is made positive here and in array, so the update
                    // finds its row.
                    if (cacheRec.regNr<0) {
                        Roster stored=findRoster(cacheRec.regNr);
                        if (stored!=null) stored.regNr=-stored.regNr;
                        cacheRec.regNr=-cacheRec.regNr;
                    }

                    // Intialize new RosterId
                    rosterId=getUniqueId();
                    cacheRec.rosterId=rosterId;

                    changeRecord(cacheRec);
                }
            }
        }
        
        // Update Version
        TableVersionData.setVersionOf("focrd",(short)3);
        
        // array now holds deleted rows, some with flipped signs; clearing it leaves reloading to
        // the loadData that instantiate and reset run afterwards.
        array.clear();
        
        // Re-enable Syncing to Server
        syncEnabled=true;        
        
        // Always reports success, so checkVersion goes on to updateV4.
        return 1;
    }
    
    /**
     * Adds the Facility column with the same error handling as updateV2 and records version 4;
     * there is no data conversion.
     */
    private int updateV4() {
        String updateString;
        String error;
        
        updateString="ALTER TABLE focrd"+
                     " ADD Facility SMALLINT"+
                     " AFTER Bitfield";

        error=saveDat(updateString);
        if (error!=null) {
            if (error.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCRD 101:",error);
                return 0;
            }
            if (!error.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCRD 102:",error);
                return 0;
            }
        }
        
        TableVersionData.setVersionOf("focrd",(short)4);       
        
        return 1;
    }
    

    /**
     * instance is assigned before checkVersion because loadDat and getUniqueId reach the shared
     * object during table creation and upgrades. If it were still null there, instance() would
     * start a second instantiation.
     */
    public static RosterData instantiate() {
        // Instantiate the new Roster
        instance=new RosterData();

        // Reset the database if necessary
        instance.checkVersion();
        
        // Load the records into the array
        instance.loadData();

        return instance;
    }
    
    /**
     * Builds the shared object on first use; later calls return the same one.
     */
    public static RosterData instance() {
        if (instance==null) {
            return instantiate();
        }
        
        return instance;
        
    }
    
    /**
     * Re-targets the shared object after the current database changed, without creating a new
     * instance, so print state is kept.
     */
    public static void reset() {
        boolean loaded=false;
        
        if (RosterData.instance==null) return;
        // Reload Exseting array
        if (RosterData.instance.array.size()>0) loaded=true;

        // Clear the cached records
        RosterData.instance.array.clear();
        // Open the Database for the current user
        String databaseName=DBM.databaseName();
        if (databaseName==null) databaseName=AppController.masterDB;
        RosterData.conn=DBM.connection(databaseName);

        // Runs against the new connection, so a newly selected database gets its table created or
        // upgraded.
        RosterData.instance.checkVersion();

        // Only a list that held records before is reloaded; an instance that never loaded, or
        // loaded nothing, stays empty.
        if (loaded) RosterData.instance.loadData();
    }
    
    /**
     * Replaces the whole table with the records of a string made by backupData, whose parts are
     * separated by ';'. Every row is physically deleted once the header is checked. It
     * returns false as soon as a key does not start with MemberIdent followed by DutyDate.
     */
    public static boolean restoreData(String inString) {
        Roster      roster;
        String      keyString,recordString;
        String[]    records,strings,keyStrings;
        int         length,startDate=0;
        
        // Init variables
        records=inString.split(";");
        length=records.length;
        // Part 0 is the table header, so scanning starts at part 1.
        startDate=1;            
             
        // Disable Syncing to Server
        instance().syncEnabled=false;
            
        // This must be a <Tablename=FOCRD>
        if (records[0].contains("{Tablename=FOCRD}")) {
            // To be sure, clean data is restored, delete eveything first
            instance().deleteAllRecords();

            // Load the data into memory
            for (int i=startDate;i<length;) {
                // A part that does not open a record is stepped over one at a time.
                if (records[i].contains("{RECORD}")) {
                    // Read the whole record, except of the "}" brace
                    // of the begining of the next new record
                    keyString=BackupUtils.isolateKeys(records, i);
                    // The data part is later parsed onto a fresh Roster with regNr 0, so addRecord
                    // inserts it. Its backed-up RosterId is kept, because addRecord makes a new
                    // one only for 0. A later block whose RosterId is already in array becomes an
                    // update of that record.
                    recordString=BackupUtils.isolateData(records, i);

                    // Read the IndexName and the IndexValue
                    // Format is {KEY};\n Field1=<value>,Field2=<value>"
                    keyStrings=keyString.split(",");
                    // Any early return below happens after deleteAllRecords has already emptied
                    // the table, so only the records restored before the bad key remain.
                    strings=BackupUtils.isolateField(keyStrings[0]);
                    if (!strings[0].contains("MemberIdent")) { instance().syncEnabled=true; return false; }
                    strings=BackupUtils.isolateField(keyStrings[1]);
                    if (!strings[0].contains("DutyDate")) { instance().syncEnabled=true; return false; }
                    
                    // Create Import Record
                    roster=new Roster();
                    // Fill out all fields from the <Record> string
                    createImportRecord(recordString,roster);
                    // Memorize to be a newly created record
                    roster.regNr=0;
                    // Save the record on this Table
                    instance().addRecord(roster);
                    
                    // Continue with maintable records
                    i=BackupUtils.skipRecord(records, i);
                    // skipRecord returns a negative index when no further record follows, which
                    // ends the scan.
                    if (i<0) break;
                    
                } else {
                    i++;
                }
            }
        }
        
        // Re-enable Syncing to Server
        instance().syncEnabled=true;
        
        // A missing header also ends here, so true does not mean that anything was restored.
        return true;
    }

    /**
     * Options: 1 inserts missing records, undeletes deleted ones and updates existing ones. 5 does
     * the same, except that an incoming negative RegNr deletes the existing row. 2 only updates an
     * existing record, undeleting a deleted one. 3 deletes an existing record. Any other option
     * changes nothing and counts as unprocessed. Each key must have at least three comma-separated
     * parts.
     */
    public static boolean mergeData(String inString,short option) {
        Roster      cachRec,inwRec;
        String      keyString,recordString;
        String[]    records,keyStrings,memberStrings,dateStrings,idStrings;
        int         length;
        // Set once the user answers Yes to the dialog below, which then stays silent for the rest
        // of this merge.
        boolean     adminMessage=false;
        
        // Init variables
        records=inString.split(";");
        length=records.length;
             
        // This must be a <Tablename=FOCRD>
        if (records[0].contains("{Tablename=FOCRD}")) {
            // Disable Syncing to Server
            instance().syncEnabled=false;
                
            // Load the data into memory
            for (int i=1;i<length;) {
                // Reset for every record. It stays false when the chosen option finds nothing to
                // do, which is what raises the dialog below.
                boolean processed=false;
                if (records[i].contains("{RECORD}")) {
                    // Read the whole record, except of the "}" brace
                    // of the begining of the next new record
                    keyString=BackupUtils.isolateKeys(records, i);
                    recordString=BackupUtils.isolateData(records, i);
                    
                    // Read the IndexName and the IndexValue
                    // Format is {KEY};\n Field1=<value>,Field2=<value>"
                    keyStrings=keyString.split(",");
                    // All three key parts are isolated before any check, so a key with fewer than
                    // three comma-separated parts fails here instead of returning false.
                    memberStrings=BackupUtils.isolateField(keyStrings[0]);
                    dateStrings=BackupUtils.isolateField(keyStrings[1]);
                    idStrings=BackupUtils.isolateField(keyStrings[2]);
                    if (!memberStrings[0].contains("MemberIdent")) { instance().syncEnabled=true; return false; }
                    
                    if (!dateStrings[0].contains("DutyDate")) { instance().syncEnabled=true; return false; }
                    
                    if (!idStrings[0].contains("RosterId")) { instance().syncEnabled=true; return false; }
                    
                    // Create Key-Search Record
                    cachRec=new Roster();
                    // Only the duty date and RosterId are stored on cachRec from the key. The
                    // key's MemberIdent is used for the lookups but reaches cachRec only through
                    // the stored copy or the data part.
                    cachRec.dates[Roster.DUTY_DATE]=DateTime.string2Date(dateStrings[1],null,'D');
                    cachRec.rosterId=Numbers.string2Long(idStrings[1]);
                    
                    // Lookups go from memory to table: array by RosterId, array by date and
                    // member, then the table by RosterId, then the table by date and member. array
                    // holds only undeleted rows, so a deleted match with a negative regNr can come
                    // only from the table lookups.
                    inwRec=instance().findRoster(cachRec.rosterId);
                    if (inwRec==null) {
                        inwRec=instance().findRoster(cachRec.dates[Roster.DUTY_DATE],memberStrings[1]);
                    }
                    if (inwRec==null) {
                        inwRec=instance().loadRecord(cachRec.rosterId);
                    }
                    if (inwRec==null) {
                        inwRec=instance().loadRecord(cachRec.dates[Roster.DUTY_DATE], memberStrings[1]);
                    }
                    // Initialize fields from inwRecord
                    if (inwRec!=null) cachRec.copy(inwRec);
                    
                    // Fill out all fields from the <Record> string
                    createImportRecord(recordString,cachRec);
                    
                    // Process the records
                    switch (option) {
                        // When a stored record was found, cachRec started as its copy and the data
                        // part overwrote only the fields it names. An incoming RegNr replaces the
                        // copied one, which is why the branches below restore inwRec.regNr before
                        // changeRecord.
                        case 1:
                            // No stored match: regNr 0 sends addRecord down its insert path.
                            if (inwRec==null) {
                                // There is no current Inward Record, so save as a newly created record
                                cachRec.regNr=0;
                                // Record did not exist, so add the record
                                instance().addRecord(cachRec);
                                processed=true;
                            } else if (inwRec.regNr<0) {
                                // Undelete record
                                inwRec.regNr=-inwRec.regNr;        
                                // Use real regNr on backedup record
                                instance().undeleteRecord(inwRec.regNr);
                                // Update the inwRec record (Safe way to reflect each modification
                                if (cachRec.regNr!=inwRec.regNr) {
                                    // Keep record number
                                    cachRec.regNr=inwRec.regNr;
                                }                            
                                // undeleteRecord has cleared the flag and appended the reloaded
                                // row to array, where changeRecord can find it and write the
                                // merged values.
                                instance().changeRecord(cachRec);
                                processed=true;
                            } else {
                                // Existing undeleted record: the merged copy replaces it under the
                                // stored RegNr, whatever RegNr the data part carried, including a
                                // negative one.
                                if (cachRec.regNr!=inwRec.regNr) {
                                    // Keep record number
                                    cachRec.regNr=inwRec.regNr;
                                }
                                instance().changeRecord(cachRec);
                                processed=true;
                            }
                            break;
                        // Like option 1, except that the sign of the incoming RegNr decides. A
                        // deleted stored row is revived only for a non-negative incoming RegNr,
                        // and a negative incoming RegNr deletes the stored row instead of updating
                        // it.
                        case 5:
                            if (inwRec==null) {
                                // There is no current Inward Record, so save as a newly created record
                                cachRec.regNr=0;
                                // Record did not exist, so add the record
                                instance().addRecord(cachRec);
                                processed=true;
                            } else if (inwRec.regNr<0 && cachRec.regNr>=0) {
                                // Undelete record
                                inwRec.regNr=-inwRec.regNr;        
                                // Use real regNr on backedup record
                                instance().undeleteRecord(inwRec.regNr);
                                if (cachRec.regNr!=inwRec.regNr) {
                                    // Keep record number
                                    cachRec.regNr=inwRec.regNr;
                                }
                                instance().changeRecord(cachRec);
                                processed=true;
                            } else {
                                // Also reached when the stored row is already deleted and the
                                // incoming RegNr is negative. deleteRecord(int) then searches
                                // array for that negative RegNr.
                                if (cachRec.regNr<0) {
                                    // Delete record when regnr<0
                                    instance().deleteRecord(inwRec.regNr);
                                    processed=true;
                                } else {
                                    // Update the inwRec record (Safe way to reflect each modification)
                                    if (cachRec.regNr!=inwRec.regNr) {
                                        // Keep record number
                                        cachRec.regNr=inwRec.regNr;
                                    }
                                    instance().changeRecord(cachRec);
                                    processed=true;
                                }
                            }
                            break;
                        // Never inserts: without a stored match the record stays unprocessed.
                        case 2:
                            if (inwRec!=null) {
                                if (inwRec.regNr<0) {
                                    // Undelete record
                                    inwRec.regNr=-inwRec.regNr;
                                    instance().undeleteRecord(inwRec.regNr);
                                }
                                if (cachRec.regNr!=inwRec.regNr) {
                                    // Keep record number
                                    cachRec.regNr=inwRec.regNr;
                                }
                                instance().changeRecord(cachRec);
                                processed=true;                                
                            }
                            break;
                        // The parsed data is not used here; deletion is the soft delete of
                        // deleteRecord, which looks the RegNr up in array.
                        case 3:
                            // Delete the inward record if it exists
                            if (inwRec!=null) {
                                instance().deleteRecord(inwRec.regNr);
                                processed=true;
                            }
                            break;
                    }
                    
                    // Outside background mode, the first unprocessed record raises a yes/no dialog
                    // with AppController.option[6]. JOptionPane returns 0 for Yes, which silences
                    // it for the remaining records; No lets it appear again at the next
                    // unprocessed record.
                    if (!AppController.argBackground() && 
                        adminMessage==false &&
                        processed!=true                ) {
                        if (JOptionPane.showConfirmDialog(null,AppController.option[6],"Roster",JOptionPane.YES_NO_OPTION)==0) {
                            adminMessage=true;
                        }
                    }
                    
                    // Continue with maintable records
                    i=BackupUtils.skipRecord(records, i);
                    // A negative index from skipRecord means no more records, which ends the loop.
                    if (i<0) break;                    
                } else {
                    i++;
                }
            }
            
            // Re-enable Syncing to Server
            instance().syncEnabled=true;
        }
        
        // Returns true whenever every key passed its checks, including when the header did not
        // match and nothing was merged.
        return true;
    }
    
    /**
     * Orders by duty date, then memberIdent. Example: on the same date, members "B1" and "A7" put
     * "A7" first. memberIdent must be non-null whenever two duty dates are equal.
     */
    public static void sort(ArrayList<Roster> array) {
        Collections.sort(array, new Comparator<Roster> (){
        	    @Override
            public int compare(Roster a, Roster b) {
                int  comp;
                
                // Check Duty-Date
                comp=(int)(a.dates[Roster.DUTY_DATE]-b.dates[Roster.DUTY_DATE]);
                
                // Check Member-Ident
                if (comp==0) comp=a.memberIdent.compareTo(b.memberIdent);
                
                return comp;
            }
        });
    }
    
    /**
     * Orders by duty date, then by the rank of the coded assignment, then memberIdent;
     * setRosterArray uses it for print selections by default.
     */
    public static void sort2(ArrayList<Roster> array) {
        Collections.sort(array, new Comparator<Roster> (){
        	    @Override
            public int compare(Roster a, Roster b) {
                int  comp;

                // Check Duty-Date
                comp=(int)(a.dates[Roster.DUTY_DATE]-b.dates[Roster.DUTY_DATE]);
                
                // Check Interpretation
                if (comp==0) {
                    // Rank of each coded assignment: DI 1, INSTR 2, SO 3, anything else 4. A null
                    // codedAssignment on a date tie throws.
                    int ints[]=new int[2];
                    
                    // Interpret the assignment
                    if (a.codedAssignment.compareTo("DI")==0) ints[0]=1;
                    else if (a.codedAssignment.compareTo("INSTR")==0) ints[0]=2;
                    else if (a.codedAssignment.compareTo("SO")==0) ints[0]=3;
                    else ints[0]=4;
                    
                    // Interpret the assignment
                    if (b.codedAssignment.compareTo("DI")==0) ints[1]=1;
                    else if (b.codedAssignment.compareTo("INSTR")==0) ints[1]=2;
                    else if (b.codedAssignment.compareTo("SO")==0) ints[1]=3;
                    else ints[1]=4;
                    
                    // Example: on the same date, "SO" against "XYZ" gives 3-4=-1, so the SO record
                    // comes first.
                    comp=ints[0]-ints[1];
                }
                
                // Check Member-Ident
                if (comp==0) comp=a.memberIdent.compareTo(b.memberIdent);
                
                return comp;
            }
        });
    }    
    
    /**
     * Timestamp first, compared with Long.compare, then the same assignment rank as sort2, then
     * memberIdent; setRosterArray uses it when printSortIndex is 2.
     */
    public static void sortOnTimestamp(ArrayList<Roster> array) {
        Collections.sort(array, new Comparator<Roster> (){
        	    @Override
            public int compare(Roster a, Roster b) {
                int  comp;
                // Check Timestamp
                comp=Long.compare(a.timestamp,b.timestamp);

                if (comp!=0) return comp;
                
                // Check Interpretation
                int ints[]=new int[2];
                
                // Interpret the assignment
                if (a.codedAssignment.compareTo("DI")==0) ints[0]=1;
                else if (a.codedAssignment.compareTo("INSTR")==0) ints[0]=2;
                else if (a.codedAssignment.compareTo("SO")==0) ints[0]=3;
                else ints[0]=4;
                
                // Interpret the assignment
                if (b.codedAssignment.compareTo("DI")==0) ints[1]=1;
                else if (b.codedAssignment.compareTo("INSTR")==0) ints[1]=2;
                else if (b.codedAssignment.compareTo("SO")==0) ints[1]=3;
                else ints[1]=4;
                
                comp=ints[0]-ints[1];
                
                // Check Member-Ident
                if (comp==0) comp=a.memberIdent.compareTo(b.memberIdent);
                
                return comp;
            }
        });
    }    
    
    /**
     * Ascending RegNr. Deleted rows carry negative numbers and therefore come before all others,
     * for example -5, 2, 7.
     */
    public static void sortOnIndex(ArrayList<Roster> array) {
        Collections.sort(array, new Comparator<Roster> (){
        	    @Override
            public int compare(Roster a, Roster b) {
                // Check RegNr
                return a.regNr-b.regNr;
            }
        });
    }

    /**
     * Copies every row, deleted ones included and with their RegNr, into a new focrd table on
     * newDatabase. Afterwards it switches back to the database active before the call, or to
     * AppController.masterDB when none was.
     */
    public int copyTable(String newDatabase,boolean onlyRecentRecords) {
        ArrayList<Roster> recordlist;
        Roster            record;
        String            currentDatabase;
        
        // Load all records
        recordlist=loadAllData();
        
        // Save currentDatabase
        currentDatabase=DBM.databaseName();
        // Remembered before switching, so the same database is active again after the copy.
        if (currentDatabase==null) currentDatabase=AppController.masterDB;
        
        // Create a new Table on its database
        DBM.setDatabase(newDatabase);
        
        // createTable's result is not checked, so copying proceeds even when the table could not
        // be built.
        createTable();
                
        // Copy the array-content on the new table
        for (int i=0;i<recordlist.size();i++) {
            record=recordlist.get(i);
            // copyRecord writes each row with its own RegNr and Deleted flag, so numbering and
            // deletion state match the source.
            copyRecord(record);
        }
        
        // Switch back the database
        DBM.setDatabase(currentDatabase);
        
        // Keep only recent records?
        if (onlyRecentRecords) {
            // The pruning below runs after switching back, so removeRecord acts while the original
            // database is active.
            long currentDate,dates[];
            
            // Split today's date
            currentDate=DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
            // Rows whose duty date is before dates[0] from DateTime.splitDate of today are
            // physically deleted, whether or not they were flagged. removeRecord also leaves their
            // regNr values positive in recordlist.
            dates=DateTime.splitDate(currentDate);
            
            // Loop through all the records
            for (int i=0;i<recordlist.size();i++) {
                // Get next record in line
                record=recordlist.get(i);
                
                // If record's duty-date is earlier than the first part of today's date
                // Remove the record from the Roster table
                if (record.dates[Roster.DUTY_DATE]<dates[0]) {
                    // Remove record from table
                    removeRecord(record);
                }
            }
        }
        
        // Reset array
        recordlist.clear();
        
        // Always returns 0; failures are only reported by the called methods.
        return 0;
    }
    
    /**
     * Returns every row, deleted ones included with a negative regNr, ordered by RegNr instead of
     * loadDat's date order. The result is a new list and does not replace array.
     */
    public ArrayList<Roster> loadAllData() {
        ArrayList<Roster> results;
        String            searchString;
        
        // Create Query-String
        searchString="SELECT * FROM focrd";

        // Load Records 
        results=loadDat(searchString);

        // Sort results
        sortOnIndex(results);
        
        return results;
    }

    /**
     * Inserts the record with its own RegNr and a Deleted flag taken from the sign of regNr, as
     * copyTable needs to reproduce rows exactly.
     */
    public void copyRecord(Roster record) {
        String result,queryString;
        String insertString="INSERT INTO focrd SET ";
        boolean removeBrace=false;
        
        queryString=createQuery(record,null);
        
        // Do not save empty records
        if (queryString==null || queryString.length()<1) return;
        
        // Save existing Record
        if (record.regNr<0) {
            // Example: regNr -8 gives "INSERT INTO focrd SET Deleted='1',RegNr=8,<columns>".
            result=insertString+"Deleted='1'"+",";
            record.regNr=-record.regNr;
            removeBrace=true;            
        } else {
            result=insertString+"Deleted='0'"+",";
        }
        result+=      "RegNr="+record.regNr+","+
                queryString;
        if (removeBrace) {
            // Restored so the caller's record keeps its deleted marker.
            record.regNr=-record.regNr;            
        }
        // Save the new complete Array on the table
        result=saveDat(result);
        
        if (result!=null) AppController.handleSqlMessage("FOCRD 4:",result);
        
        return;
    }  

    /**
     * Physical DELETE by RegNr, unlike deleteRecord, which only sets the flag; array is not
     * touched. A negative regNr on the passed record is made positive for good.
     */
    public void removeRecord(Roster record) {
        String result;        
        String deleteString="DELETE FROM focrd WHERE RegNr=";
        
        // If record is already marked as deleted, change to positive value
        if (record.regNr<0) record.regNr=-record.regNr;
        
        // Delete Record
        result=deleteString+record.regNr;
        
        // Save the new complete Array on the table
        result=saveDat(result);
        
        if (result!=null) AppController.handleSqlMessage("FOCRD 5:",result);
        
        return;
    }        

    /**
     * Loads only rows not flagged deleted, so array holds no negative regNr afterwards. Clearing
     * first also empties any other reference to the old list, such as printArray when
     * setRosterArray made it the same object as array.
     */
    public void loadData() {
        String searchString="";

        searchString="SELECT * FROM focrd WHERE Deleted!='1'";
        
        // Stage the table 
        if (array!=null) array.clear();
        
        // Execute the query on the server
        array=loadDat(searchString);
    }    

    /**
     * Builds a WHERE clause from the optional filters and returns the matching undeleted rows as a
     * new list.
     */
    public ArrayList<Roster> loadDataSelection(String memberIdent,
                                         String codedAssignment,String assignment,
                                         long   fromDate,long toDate) {
        String searchString="SELECT * FROM focrd WHERE Deleted!='1'";
        
        String query2=new String("");
        String query3=new String("");
        String dateString,enddateString;
        
        // Generate criterium for Member-Ident
        if (memberIdent!=null && memberIdent.length()>0) {
            query2="(MemberIdent='"+QueryUtils.string2SqlString(memberIdent,16)+"')";
            
            searchString+=" && "+query2;
        }
        
        // Generate criterium for Coded Assignment
        query2="";
        query3="";
        // A value without spaces becomes one exact match, and a value with spaces becomes an OR of
        // its space-separated tokens. Example: "DI SO" gives (CodedAssignment='DI') ||
        // (CodedAssignment='SO').
        if (codedAssignment!=null && !codedAssignment.contains(" ")) {
            query2="(CodedAssignment='"+QueryUtils.string2SqlString(codedAssignment,8)+"')";
        } else if (codedAssignment!=null && codedAssignment.length()>0) {
            String[] tokens=codedAssignment.split(" ");
            // Generate the search query
            query2="";
            for (int i=0;i<tokens.length;i++) {
                if (query2.length()>0) query2+=" || ";
                query2+="(CodedAssignment='"+QueryUtils.string2SqlString(tokens[i],8)+"')";
            }
        }
        
        // Generate criterium for Assignment
        if (assignment!=null && !assignment.contains(",")) {
            query3="(Assignment='"+QueryUtils.string2SqlString(assignment,16)+"')";
        } else if (assignment!=null && assignment.length()>0) {
            String[] tokens=assignment.split(",");
            // Generate the search query
            query3="";
            for (int i=0;i<tokens.length;i++) {
                if (query3.length()>0) query3+=" || ";
                query3+="(Assignment='"+QueryUtils.string2SqlString(tokens[i],16)+"')";
            }
        }
        
        // When both filters are present, either may match: the two groups are joined with OR, and
        // the whole group is ANDed to the rest.
        if (query2.length()>1 && query3.length()>1) {
            searchString+=" && "+"(("+query2+") || ("+query3+"))";
        } else if (query2.length()>1) {
            searchString+=" && "+"("+query2+")";
        } else if (query3.length()>1) {
            searchString+=" && "+"("+query3+")";
        }
        
        // "((DutyDate>='YYYY-MM-DD') && (DutyDate<='YYYY-MM-DD'))
        if (fromDate!=0) {
            // Determine the date interval
            dateString=DateTime.date2SqlString(fromDate);
            // Without a to-date, the range covers the from-date alone.
            if (toDate==0) toDate=fromDate;
            // 1339 is added to toDate before it is formatted as the upper bound. A fromDate of 0
            // skips the date filter entirely.
            enddateString=DateTime.date2SqlString(toDate+1339L);
            
            searchString+=" && ((DutyDate >='"+dateString+"') && (DutyDate <='"+enddateString+"'))";
        }

        // Execute the query on the DataBase
        return loadDat(searchString);
        
    }
    
    /**
     * Neither this form nor the other two filters on Deleted, so a deleted row comes back with a
     * negative regNr; with several matches the last one is kept.
     */
    public Roster loadRecord(long dutyDate,String memberIdent) {
        String searchString="";
       
        searchString="SELECT * FROM focrd WHERE (MemberIdent="+"'"+QueryUtils.string2SqlString(memberIdent,16)+"'"+" && ";

        searchString+="DutyDate="+"'"+DateTime.date2SqlString(dutyDate,true)+"')";
        
        return loadRec(searchString);
    }   
    
    /**
     * These overloads differ only by int and long. An int argument selects the RegNr query and a
     * long one the RosterId query, so a RegNr held in a long variable would be searched as a
     * RosterId.
     */
    public Roster loadRecord(int regNr) {
        String searchString="SELECT * FROM focrd WHERE RegNr="+regNr;
        
        return loadRec(searchString);
    }   
    
    /**
     * getUniqueId uses this to test whether an id is taken, and addRecord uses it to fetch the row
     * it has just inserted.
     */
    public Roster loadRecord(long rosterId) {
        String searchString="SELECT * FROM focrd WHERE RosterId="+rosterId;
        
        return loadRec(searchString);
    } 


    /**
     * Refreshes the array entry in place from the table, so every holder of that object sees the
     * new values. Returns null when array has no such entry, and leaves the entry unchanged when
     * the row is gone.
     */
    public Roster reloadRecord(int regNr) {
        Roster inwRecord,record;

        // Refresh Existing Record
        inwRecord=findRoster(regNr);
        if (inwRecord!=null) {
            record=loadRecord(regNr);
            if (record!=null) inwRecord.copy(record);
        }

        return inwRecord;
    }

    /**
     * Same refresh keyed by RosterId; the argument must be a long to reach this overload.
     */
    public Roster reloadRecord(long rosterId) {
        Roster inwRecord,record;

        // Refresh Existing Record
        inwRecord=findRoster(rosterId);
        if (inwRecord!=null) {
            record=loadRecord(rosterId);
            if (record!=null) inwRecord.copy(record);
        }

        return inwRecord;
    }
    
    /**
     * Inserts a new record and returns the object stored in array, or null on failure. A record
     * that already has a RegNr, or whose RosterId is in array, is handed to changeRecord instead.
     */
    public Roster addRecord(Roster record) {
        Roster inwRecord=null,creRecord;
        String result=null,queryString,insertString;
        
        // Rule out existing RegNr records
        if (record.regNr!=0) return changeRecord(record);
        
        // Rule out existing records on RosterId
        inwRecord=findRoster(record.rosterId);
        // A RosterId already held in array also turns the insert into an update.
        if (inwRecord!=null) return changeRecord(record);
        
        insertString="INSERT INTO focrd SET ";

        // If desired, update modUser field
        if (syncEnabled) {
            // Stamping changes the caller's record as well.
            record.modUser=AppController.userEnv.currentUser.userName;
            record.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);            
        }
        
        // Update record if necesary
        if (record.rosterId==0) record.rosterId=RosterData.getUniqueId();
        
        // RegNr is left out so the auto-increment column assigns it; Deleted='0' is put in front
        // explicitly.
        queryString=createQuery(record,null);
        
        // Do not save empty records
        if (queryString==null || queryString.length()<1) return null;
                
        // Save Record
        result=insertString+"Deleted='0',"+
                            queryString;
        
        // Add record to table
        result=saveDat(result);
                
        if (result!=null) {
            AppController.handleSqlMessage("FOCRD 7:",result);
            return null;
        }
        
        // Reload records, because of a correct initialisation of the regnr (autofield)
        creRecord=loadRecord(record.rosterId);
        if (creRecord!=null) {
            // Add record to array
            array.add(creRecord);

            if (syncEnabled) {
                // Save record to Outward datMaster
                if ((AppController.sysPref.bitfield&0x2000000)!=0) {
                    // Mode 1 export with no cache writes the full record. It happens only when
                    // syncing is on and that bit of sysPref.bitfield is set.
                    exportRecord(creRecord,null,(short)1);
                }             
            }

            // Keeps array in duty-date and member order; the result is looked up again so the
            // caller receives the object held in array.
            sort();

            // Find the selected Record
            return findRoster(record.rosterId);
        }
        return null;
    }  
    
    
    /**
     * Writes the columns that differ between the given record and its array entry and copies the
     * record into that entry. Returns the entry, or null when there is none or the write fails.
     */
    public Roster changeRecord(Roster record) {
        String result;
        Roster inwRecord=findRoster(record.rosterId);
        String updateString="",queryString;
        
        updateString="UPDATE focrd SET ";

        // The array entry is sought by RosterId, then RegNr, then duty date and member ident, so a
        // record whose RosterId changed is still found by its RegNr.
        if (inwRecord==null) inwRecord=findRoster(record.regNr);
        
        // Fall back on Duty-Date and Member-Ident
        if (inwRecord==null) inwRecord=findRoster(record.dates[Roster.DUTY_DATE],record.memberIdent);
           
        // Update Inward Record (in order to do a sync to Server)
        if (inwRecord!=null) {

            // Update record if necesary
            if (syncEnabled) {
                // Stamped before the comparison, so the new user and time are part of what
                // createQuery compares and writes.
                record.modUser=AppController.userEnv.currentUser.userName;
                record.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone); 
            }
            
            // determine if anything has to be updated
            queryString=createQuery(record,inwRecord);
            // An empty list means nothing changed; the entry is returned untouched and nothing is
            // exported.
            if (queryString!=null && queryString.length()>=1) {
                // Update Record, but modify only Values that have changed
                updateString+=queryString;
                
                // Save the new record on to the table
                result=saveDat(updateString+" WHERE RegNr="+inwRecord.regNr);
                if (result!=null) {
                    AppController.handleSqlMessage("FOCRD 8:",result);
                    return null;
                }
                if (syncEnabled) {
                    // Save record to Outward datMaster
                    if ((AppController.sysPref.bitfield&0x2000000)!=0) {
                        // Exported before inwRecord.copy, so the old values act as the cache. The
                        // key then carries the stored MemberIdent, DutyDate and RosterId, and the
                        // data holds the changed columns and the stored RegNr.
                        exportRecord(record,inwRecord,(short)2);
                    }             
                }
                
                // The array entry is updated in place only after the write succeeded; on failure
                // it keeps the old values.
                inwRecord.copy(record);            

                // Find the selected Record
                return findRoster(record.rosterId);
            }
            
            // Nothing has changed
            return inwRecord;
        } else {
            // No match in array means nothing is written, even when the row exists in the table.
            return null;
        }
    }
    
    /**
     * Falls back to the table when array lacks the record. A row already flagged there arrives
     * with a negative regNr, and a record found this way is not in array.
     */
    public int deleteRecord(long dutyDate,String memberIdent) {
        Roster record=findRoster(dutyDate,memberIdent);
        
        if (record==null) record=loadRecord(dutyDate,memberIdent);
        
        return deleteRecord(record);
    }
    
    /**
     * Looks only in array; a null result makes the general form do nothing and return 0.
     */
    public int deleteRecord(int regNr) {
        Roster record=findRoster(regNr);
        return deleteRecord(record);
    }
    
    /**
     * Soft delete: sets the Deleted flag together with any changed columns, drops the record from
     * array and exports it.
     */
    public int deleteRecord(Roster record) {
        String updateString="UPDATE focrd SET Deleted=1,";
        String queryString,result;
        int    sIndex;
        
        if (record!=null) {
            Roster cacheRec=new Roster();
            
            // Copy the record
            cacheRec.copy(record);
            // The copy is stamped whatever syncEnabled says, so the UPDATE carries the deleting
            // user and time. The passed record keeps its old values.
            cacheRec.modUser=AppController.userEnv.currentUser.userName;
            cacheRec.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);            
            
            queryString=createQuery(cacheRec,record);
            // null from createQuery gives -1, the only nonzero result. An empty list drops the
            // trailing comma so the statement is just Deleted=1.
            if (queryString==null) return -1;
            if (queryString.length()<1) updateString="UPDATE focrd SET Deleted=1";
            
            updateString+=queryString;
            
            result=saveDat(updateString+" WHERE RegNr="+record.regNr);
            if (result!=null) {
                AppController.handleSqlMessage("FOCRD 9:",result);
                return 0;
            }
            
            // Remove record from internal list
            sIndex=array.indexOf(record);
            if (sIndex>=0) array.remove(sIndex);
            
            if (syncEnabled) {
                // Save record to Outward datMaster
                if ((AppController.sysPref.bitfield&0x2000000)!=0) {
                    // The mode 3 export carries the record as it was before the delete.
                    exportRecord(record,null,(short)3);
                }                 
            }
            
            sort();
        }
        
        
        // Returns 0 after success, after a failed write and for a null record alike.
        return 0; 
    } 

    /**
     * Clears the Deleted flag by RegNr, which must be the positive number, then reads the row
     * back, appends it to array and re-sorts. No export is made, and modUser and timestamp stay as
     * stored.
     */
    public int undeleteRecord(int regNr) {
        String updateString="UPDATE focrd SET ",result;
        Roster record;
        
        updateString+=      "Deleted=0";

        result=saveDat(updateString+" WHERE RegNr="+regNr);
        if (result!=null) {
            AppController.handleSqlMessage("FOCRD 10:",result);
            return 0;
        }
        
        // Reload record
        record=loadRecord(regNr);
        
        if (record!=null) array.add(record);
        
        sort();
        
        return 0; 
    } 
    
    /**
     * Physically removes every row whose RegNr is nonzero. array is emptied before the write, so
     * it is empty even when the DELETE fails.
     */
    public void deleteAllRecords() {
        String result,deleteString="DELETE FROM focrd WHERE RegNr!=0";
        
        // Remove all records from internal memory
        array.clear();
        
        result=saveDat(deleteString);
        
        if (result!=null) AppController.handleSqlMessage("FOCRD 11:",result);
        
        return;
    }

    /**
     * Linear search of array only, where the first match wins. memberIdent must not be null, since
     * compareTo is called on it.
     */
    public Roster findRoster(long dutyDate,String memberIdent) {
        for (int i=0;i<array.size();i++) {
            Roster record=array.get(i);
            if (dutyDate==record.dates[Roster.DUTY_DATE]) {
                if (memberIdent.compareTo(record.memberIdent)==0) {
                    return record;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Every array record on that date with that coded assignment, in array order; an empty list
     * when there is none.
     */
    public ArrayList<Roster> findCodedRosters(long dutyDate,String codedAssignment) {
        ArrayList<Roster> results=new ArrayList<>();
        
        for (int i=0;i<array.size();i++) {
            Roster record=array.get(i);
            if (dutyDate==record.dates[Roster.DUTY_DATE]) {
                if (codedAssignment.compareTo(record.codedAssignment)==0) results.add(record);
            }
        }
        
        return results;
    }    
    
    /**
     * First array record on that date with that coded assignment, or null.
     */
    public Roster findCodedRoster(long dutyDate,String codedAssignment) {
        for (int i=0;i<array.size();i++) {
            Roster record=array.get(i);
            if (dutyDate==record.dates[Roster.DUTY_DATE]) {
                if (codedAssignment.compareTo(record.codedAssignment)==0) return record;
            }
        }
        
        return null;
    }

    /**
     * Matches regNr as stored, so a negative value finds only an entry whose sign has been
     * flipped, as happens during the upgrades.
     */
    public Roster findRoster(int regNr) {
        for (int i=0;i<array.size();i++) {
            Roster record=array.get(i);
            if (regNr==record.regNr) return record;
        }
        return null;
    }
    
    /**
     * First array entry with this RosterId, so RosterId 0 matches any entry that has not been
     * given an id yet.
     */
    public Roster findRoster(long rosterId) {
        for (int i=0;i<array.size();i++) {
            Roster record=array.get(i);
            if (rosterId==record.rosterId) return record;
        }
        return null;
    }
    
    /**
     * Returns the live list without a type parameter; changes made through it act on this object
     * directly.
     */
    public ArrayList array() {
        return array;
    }
    
    public int size() {
        return array.size();
    }
    
    public void sort() {
        sort(array);
    }
    
    /**
     * Same as backupData(0), which exports every record in array.
     */
    public String backupData() {
        return backupData(0);
    }
    
    /**
     * Builds the backup text from array, so only undeleted records are included, each as a full
     * {RECORD} block between the {Tablename=FOCRD} header and trailer.
     */
    public String backupData(long from) {
        String totalString="{Tablename=FOCRD}"+";\n";
        String recordString;
        int i,length,count=0;

        // Init variables
        length=array.size();
        // An empty array gives an empty string, not a header-only one.
        if (length==0) return "";

        for (i=0;i<length;i++) {
            // Load the record
            Roster record=array.get(i);
            // A nonzero from keeps only records whose timestamp is at or after it.
            if (from!=0) {
                if (record.timestamp>=from) {
                    // Add record to this string
                    recordString=createExportRecord(record,null,true);
                    if (recordString!=null) {
                        totalString+=recordString;
                        count++;
                    }
                }
            } else {
                recordString=createExportRecord(record,null,true);
                if (recordString!=null) {
                    totalString+=recordString;
                    count++;
                }
            }
        }
        
        totalString+= "{/Tablename}"+";\n";
        
        // Return nothing if no data is found
        if (count==0) totalString="";
        
        return totalString;
    }
    
    /**
     * Wraps one record, diffed against cacheRecord when that is given, in table header and trailer
     * and hands it to BackupUtils.saveSyncData with the caller's mode: 1 add, 2 change, 3 delete.
     */
    public String exportRecord(Roster record,Roster cacheRecord,short mode) {
        String tableName="{Tablename=FOCRD}"+";\n";
        String recordString;
        String totalString;
        
        // Add record to this string
        recordString=createExportRecord(record,cacheRecord,false);

        // The check reads the shared instance's flag after the record text is already built. With
        // syncing off, nothing is saved and null is returned.
        if (!instance().syncEnabled) return null;
        
        if (recordString==null) return null;
        
        // Add trailing lines
        totalString=tableName+recordString;
        totalString+="{/Tablename}"+";\n";

        // Save record to Outward datMaster
        BackupUtils.saveSyncData(totalString,mode);

        return totalString;
    }


    /**
     * Only the roster print class is accepted, and string must not be null. An empty string is
     * stored as null and an index of 5 or more is ignored, yet every accepted call sets the
     * changed flag, so the next setRosterArray queries again.
     */
    public boolean setCriterium(int printId,int criteriumIndex,String string) {
        // Correct Printmode response
        if (printId!=Roster.P_CLASS_ROSTER) return false;
        
        // Rule out emmpty criterium
        if (string.length()<1) string=null;
        
        // Register the new Criterium Value
        if (criteriumIndex<5) printCriterium[criteriumIndex]=string;

        // Criterium has been changed
        printCriteriumChanged=true;
        
        // Assume Everything is OK
        return true;
    }

    /**
     * Returns null outside 0 to 4, the same as for an unset criterium.
     */
    public String getCriterium(int criteriumIndex) {
        if (criteriumIndex>=0 && criteriumIndex<5 ) {
            return printCriterium[criteriumIndex];
        } else {
            return null;
        }
    }
    
    /**
     * Only selection 2 changes anything; other values keep the current sort and still return true
     * for the roster class.
     */
    public boolean setSort(int printName,int selection) {
        // Correct Printmode response
        if (printName!=Roster.P_CLASS_ROSTER) return false;
        
        // Register the new Sort Value
        if (selection==2) {
            printSortIndex=2;
        }
        
        // Assume Everything is OK
        return true;
    }
    
    /**
     * Sets the record directly; counterSet and counterNext overwrite it later.
     */
    public void setPrintObject(Roster object) {
        printObject=object;
    }
    
    /**
     * Looks the record up in array, so printObject becomes null when none matches.
     */
    public void setPrintObject(long dutyDate, String memberIdent) {
        printObject=findRoster(dutyDate,memberIdent);        
    }

    /**
     * Only checks the print class and returns whether it matched; no print state is cleared.
     */
    public boolean reset(int name) {
        // Correct response
        if (name!=Roster.P_CLASS_ROSTER) return false;
       
        return true;
    }
    
    /**
     * Positions on the first record of a freshly prepared printArray.
     */
    public boolean counterReset(int name) {
        return counterSet(name,0);
    }
    
    /**
     * Calls setRosterArray first, which reloads printArray only when a criterium changed, then
     * moves to the given position.
     */
    public boolean counterSet(int name,int value) {
        // Correct response
        if (name!=Roster.P_CLASS_ROSTER) return false;
        
        // Be sure reportArray is moved to printArray
        setRosterArray();
        
        // Example: with a printArray of 3, value 2 selects the last record and returns true, while
        // 3 clears printObject and returns false.
        if (value>=0 && value<printArray.size()) {
            printIndex=value;
            printObject=printArray.get(printIndex);
            return true;
        } else {
            printObject=null;
            return false;
        }
    }
        
    /**
     * Expects counterSet or counterReset to have run, since it reads printArray without building
     * it.
     */
    public boolean counterNext(int name) {
        // Correct response
        if (name!=Roster.P_CLASS_ROSTER) return false;
        
        printIndex++;
        // Example: at index 2 of 3 the index becomes 3, is stepped back to 2, and false is
        // returned with printObject still on the last record.
        if (printIndex<printArray.size()) {
            printObject=printArray.get(printIndex);
            return true;
        } else {
            printIndex--;
            return false;
        }
    }
    

    /**
     * Finds the record in array, then its position in printArray via indexOf. Returns -1 when
     * array has no such record or printArray does not contain it, and printArray must already be
     * built.
     */
    public int indexOf(int name,long dutyDate,String memberIdent) {
        Roster roster=findRoster(dutyDate,memberIdent);
        if (roster!=null) {
            return printArray.indexOf(roster);
        } else {
            return -1;
        }
    }


    /**
     * When printObject is null it is taken from printArray at printIndex, if that index is in
     * range; otherwise null is returned.
     */
    public Roster currentObject() {
        if (printObject==null) {
            if (printArray!=null && printIndex<printArray.size() && printIndex>=0)
            printObject=printArray.get(printIndex);
        }
        
        return printObject;
    }
    
    /**
     * Text for the given key of the current record, produced by Roster.convert2Text.
     */
    public String dataTextRequest(int name,int key) {
        Roster roster=currentObject();
        return Roster.convert2Text(roster,(short)key);
    }

    /**
     * Result of Roster.compare for the given key and value on the current record.
     */
    public int descisionRequest(int name,int key,String value) {
        Roster roster=currentObject();
        
        return Roster.compare(roster,(short)key,value);
    }

    /**
     * Needs a built printArray. Roster.isValid gives the outcome for the key, and value decides
     * whether it is passed on or inverted.
     */
    public boolean descisionRequest(int name,int key,boolean value) {
        Roster r=currentObject();
        boolean response,isOK=false;

        // Validate is there is a record available
        if (printIndex<printArray.size()) isOK=true;

        // Get outcome for this key
        response=Roster.isValid(r,(short)key);

        // Trace: value true returns the outcome unchanged, and value false returns its inverse, so
        // the result is true exactly when the outcome equals value.
        if (value==true && response==false) response=false;
        else if (value==false && response==true) response=false;
        else if (value==false & response==false) response=true;

        return response;
    }    

    /**
     * After this, the next setRosterArray with unchanged criteria falls back to using array
     * itself.
     */
    public void printCleanup() {
        Roster.printCleanup();
        
        // Clear Print-Array
        printArray=null;
    }
    
    /**
     * Passes the check on to AppController unchanged.
     */
    public boolean accessRequest(ArrayList<String> passwords) {
        return AppController.accessRequest(passwords);
    }
    
    /**
     * Prepares printArray from the five criteria, reusing the existing list while no criterium has
     * changed since the last query.
     */
    public void setRosterArray() {
        long            fromDate;
        long            toDate;

        // Get Criteriums
        String fromDateString        =getCriterium(0);
        String toDateString          =getCriterium(1);
        String memberIdent           =getCriterium(2);
        String codedAssignment       =getCriterium(3);
        String assignment            =getCriterium(4);
        
        // Default values
        fromDate=0;
        toDate=0;
        
        // Set printArray as is, but when criterium has changed
        if (printCriteriumChanged==false) {
            // With unchanged criteria, an existing printArray is kept. When none exists,
            // printArray becomes the same list object as array, in array's own order, so the sort
            // settings do not apply.
            if (printArray==null) printArray=array;
            return;
        }
        
        // Generate FromDate, if necessary
        if (fromDateString!=null) {
            // Dates are parsed with format flag 'E'. A null string leaves 0, which
            // loadDataSelection reads as no date limit.
            fromDate=DateTime.string2Date(fromDateString,null,'E');
        }
        
        // Generate ToDate, if necessary
        if (toDateString!=null) {
            toDate=DateTime.string2Date(toDateString,null,'E');
        }
        
        
        // A fresh list from the table, separate from array and holding only undeleted rows.
        printArray=loadDataSelection( memberIdent,  
                                      codedAssignment, assignment,
                                      fromDate, toDate);
        
        // And sort the array        
        if (printSortIndex==2) {
            // printSortIndex 2 orders by timestamp; otherwise the order is duty date, assignment
            // rank and member.
            sortOnTimestamp(printArray);
        } else {
            sort2(printArray);
        }
        
        // Cleared after the query, so repeated counterSet calls reuse this list until a criterium
        // is set again.
        printCriteriumChanged=false;
    }
}
