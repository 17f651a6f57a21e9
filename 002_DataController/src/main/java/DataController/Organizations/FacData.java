/*
 * Keeps an in-memory list of Facility records that mirrors the focfa table, using one static JDBC
 * connection shared by all instances. Each add, change, delete and undelete is turned into SQL
 * text built column by column. Reads go through loadRec and loadDat, which hold a table lock
 * around each query and convert rows with registerObject. A row flagged as deleted comes back with
 * a negated regNr. instantiate() creates the single instance, checks or creates the table and
 * loads the rows not flagged as deleted, and the static methods reach that instance through
 * instance(). Backups, sync exports, restores and merges use a ";"-separated {RECORD}/{KEY}/{DATA}
 * text format, and a print cursor (printIndex, printObject, printCriterium) serves report callers.
 */
package DataController.Organizations;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.Preferences.SystemPref;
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

public class FacData { // table access
/**
 * Static, so every instance and every static helper uses the same connection; it is set by the
 * constructor and again by reset().
 */
private static Connection     conn;
/**
 * When false, addRecord and changeRecord do not stamp modUser and timestamp, and exportRecord
 * returns null instead of writing sync data; restoreData and mergeData clear it while they run.
 */
private boolean               syncEnabled = true;
/**
 * Cursor position in array for report output; counterSet and counterNext move it, and
 * currentObject reads it.
 */
private int                   printIndex;
private Facility              printObject;
/**
 * Two report filter values: index 0 is a facility name that also selects printObject, and index 1
 * is only stored.
 */
private String[]              printCriterium = {null,null};

/**
 * Set by instantiate() before the table check and first load, because loadDat calls
 * instance.createTable() when the table is missing.
 */
public static FacData         instance;

/**
 * Cache of the rows not flagged as deleted, sorted by facility name and then magic. The find
 * methods scan it linearly, and the write methods keep it in step with the table.
 */
public        ArrayList<Facility> array;

// DB

public FacData() {

String dbName = DBM.databaseName();

   this.array = new ArrayList<>();

   // When no database is selected, the master database is used; reset() makes the same choice.
   dbName = (dbName == null) ? AppController.masterDB : dbName;
   FacData.conn = DBM.connection(dbName);
}

/*
 *  private functions
 */


private static Facility registerObject(ResultSet curr) {
   
// Builds a Facility from the current row. If reading fails, the message is reported and either
// null or a partly filled object is returned, depending on how far the reads got.
Facility  fac = null;

   try {
       String facility = QueryUtils.sqlString2String(curr.getString("Facility"));
       short   deleted = curr.getByte("Deleted");

       fac = new Facility(facility);
       
       fac.regNr     = curr.getInt("RegNr");
       
       fac.timestamp = DateTime.string2Date(curr.getString("Timestamp"), 'S');
       fac.modUser   = QueryUtils.sqlString2String(curr.getString("ModUser"));
       
       fac.facId     = curr.getLong("FacId");
       fac.magic     = curr.getShort("Magic");
       fac.orgMagic  = curr.getShort("orgMagic");
       fac.locMagic  = curr.getShort("LocMagic");
       fac.bitfield  = curr.getInt("Bitfield");

   // record special processing
       if (fac.modUser != null && fac.modUser.compareTo("null") == 0) {
           // A ModUser column that holds the literal text "null" is read back as no user.
           fac.modUser = null;
       }
       if (deleted != 0) {
           // Deleted rows are marked by negating regNr, e.g. RegNr 12 with Deleted=1 becomes -12.
           // Callers test regNr < 0 for this and flip the sign back before writing.
           fac.regNr = -fac.regNr;
       }
    } catch(Exception e) {
       AppController.handleSqlMessage("FOCFA 7:", e.getMessage());
    } return fac;
}

/**
 * Builds the comma-separated column list used after SET. Each QueryUtils call gets one column's
 * new and old values plus the text built so far, and returns the extended text. Callers treat an
 * empty result as nothing to write. The string width 32 matches the VARCHAR(32) columns in
 * createTable.
 */
private static String createQuery(Facility newFac, Facility oldFac) {

String query = "";

    if (oldFac != null) {

        query = QueryUtils.queryTimestamp("Timestamp", newFac.timestamp, oldFac.timestamp, query, false);
        query = QueryUtils.queryString("ModUser", newFac.modUser, oldFac.modUser, query, 32);

        query = QueryUtils.queryLong("FacId", newFac.facId, oldFac.facId, query, false);
        query = QueryUtils.queryString("Facility", newFac.facility, oldFac.facility, query, 32);
        query = QueryUtils.queryShort("Magic", newFac.magic, oldFac.magic, query, false);
        query = QueryUtils.queryShort("OrgMagic", newFac.orgMagic, oldFac.orgMagic, query, false);
        query = QueryUtils.queryShort("LocMagic", newFac.locMagic, oldFac.locMagic, query, false);
        query = QueryUtils.queryInt("Bitfield", newFac.bitfield, oldFac.bitfield, query, false);
    
    } else { // add all new entries
    
        // For a new row there is no old record, so zero or null is passed as the old value and
        // true as the last argument for every column.
        query = QueryUtils.queryTimestamp("Timestamp", newFac.timestamp, 0L, query, true);
        query = QueryUtils.queryString("ModUser", newFac.modUser, null, query, 32);
        
        query = QueryUtils.queryLong("FacId", newFac.facId, 0L, query, true);
        query = QueryUtils.queryString("Facility", newFac.facility, null, query, 32);
        query = QueryUtils.queryShort("Magic", newFac.magic, (short) 0, query, true);
        query = QueryUtils.queryShort("OrgMagic", newFac.orgMagic, (short) 0, query, true);
        query = QueryUtils.queryShort("LocMagic", newFac.locMagic, (short) 0, query, true);
        query = QueryUtils.queryInt("Bitfield", newFac.bitfield, 0, query, true);
    }
    return query;
}


/*
 * database funcions
 */


private static Facility loadRec(String query) {
   
// Runs the query under the focfa table lock and returns the Facility from the last row read. It
// returns null when no row matches or the lock cannot be taken; the lock is released in the
// finally block on every path past the lock.
ResultSet      curr = null;
Statement      stmt = null;
Facility       fac  = null;

    if (!AppController.lockTable(FacData.conn, "focfa", false, "Facility")) {
        return null;
    } try {
        stmt = FacData.conn.createStatement();

        if (stmt != null) {
            curr = stmt.executeQuery(query);
            while (curr.next() == true) {
                fac = registerObject(curr);
            }
        }
    } catch(Exception e) {
        AppController.handleSqlMessage("FOCFA 1:", e.getMessage());
    } finally {
        DBM.closeQuietly(curr, stmt);
        AppController.releaseLockTable(FacData.conn,"focfa", false);
    } return fac;
}

/**
 * Always returns a list, never null. The list is empty when the lock fails, when the query fails
 * or when the table was missing.
 */
private static ArrayList<Facility> loadDat(String query) {

ResultSet               curr = null;
Statement               stmt = null;
ArrayList<Facility>     objects = new ArrayList<>();
Facility                fac  = null;
boolean                 reset = false;

    if (!AppController.lockTable(FacData.conn, "focfa", false, "Facility")) {
        return objects;
    } try {
        stmt = FacData.conn.createStatement();
        if (stmt != null) {
            curr = stmt.executeQuery(query);
            while (curr.next() == true) {
                fac = registerObject(curr);
                objects.add(fac);
            }
        }
    } catch (SQLException e) {
        String sqlMessage = e.getMessage();
        // A "doesn't exist" error means the table is missing. It is created only after the lock
        // has been released in the finally block below, and this call returns an empty list.
        if(sqlMessage != null && sqlMessage.contains("doesn't exist")) {
            reset = true;
        } else {
            AppController.handleSqlMessage("FOCFA 2:", e.getMessage());
        }
    } catch (Exception e) {
        AppController.handleSqlMessage("FOCFA 3:", e.getMessage());
    } finally {
        DBM.closeQuietly(curr, stmt);
        AppController.releaseLockTable(FacData.conn,"focfa", false);
        if (reset) { // table missing, create it
           instance.createTable();
       }
     // The result comes back ordered by facility name and then magic, the same order array is kept
     // in.
     sort(objects);
    } return objects;
}

private static String saveDat(String updateCommand) {
   // Every write goes through here; a non-null result is an error message that the callers report.
   return AppController.saveDat(FacData.conn, updateCommand, "focfa", "Facility");
}

/**
 * Builds one {RECORD} block: {KEY} holds the facility name, and {DATA} holds the column list plus
 * RegNr. For a backup, oldFac is dropped so that every column is written. RegNr comes from oldFac
 * when one is given, otherwise from newFac. The result is null when the assembled column list is
 * empty.
 */
private static String createExportRecord(Facility newFac, Facility oldFac, boolean toBackup) {
   
String query = "";
String data = "";

    if(toBackup) {
        oldFac = null;
    } query = createQuery(newFac, oldFac);
    data = "{RECORD};\n" + createKey(newFac, oldFac) + "{DATA};\n{";

    if(oldFac != null) {
        query = QueryUtils.queryInt("RegNr", oldFac.regNr, 0, query, true);
    } else {
        query = QueryUtils.queryInt("RegNr", newFac.regNr, 0, query, true);
    } if (query.length() < 1) {
        return null;
    } data = data + query + "};\n{/DATA};\n{/RECORD};\n";
    return data;
}

private static String createKey(Facility newFac, Facility oldFac) {
String data;

    data = "{KEY};\n{" + createKeyContents(newFac, oldFac);
    data = data + "};\n{/KEY};\n";

    return data;
}

private static String createKeyContents(Facility newFac, Facility oldFac) {
Facility  usedFac;

    // The key uses the old record's name when there is one, so a record renamed by this change is
    // still keyed by the name it had before.
    if (oldFac != null) {
        usedFac = oldFac;
    } else {
        usedFac = newFac;
    } return "Facility='" + QueryUtils.string2SqlString(usedFac.facility, 32) + "'";
}

/**
 * Work code 1 gives mode A, 2 gives M and 3 gives D; any other code leaves the mode empty. For
 * example, work 2 with facId 42 produces "TN=FOCFA,MD=M,ID=42".
 */
private static void addLoggingEntry(Facility newFac, Facility oldFac, short work) {
String entry = "TN=FOCFA,MD=";

    switch(work) {
    case 1:
            entry += "A,";
            break;
        case 3:
            entry += "D,";
            break;
        case 2:
            entry += "M,";
            break;
    } entry += "ID=" + newFac.facId;
    LoggingEntry.addLoggingEntry(entry);
}

/**
 * Strips leading newlines and a single leading "{", splits the rest on commas, and applies each
 * name/value pair to fac. Unknown field names are ignored. Fields that are absent keep the values
 * fac already had. A null fac is returned as null.
 */
private static Facility createImportRecord(String record, Facility fac) {

String[] fields = {"", ""};

    if(record.contains("\n")) {
        while((record.contains("\n")) && (record.indexOf("\n") == 0)) {
            record = record.substring(1);
        }
    } if(record.contains("{")) {
        if(record.indexOf("{") == 0) {
            record = record.substring(1);
        }
    } fields = record.split(",");
    
    if (fac == null) {
        return fac;
    }
    for (int j = 0; j < fields.length; j++) {

        String[] field = BackupUtils.isolateField(fields[j]);

        if (field[0].compareTo("RegNr") == 0) {
            fac.regNr = Numbers.string2Int(field[1]);
        } else if (field[0].compareTo("FacId") == 0) {
            fac.facId = Numbers.string2Long(field[1]);
        } else if (field[0].compareTo("Facility") == 0) {
            fac.facility = field[1];
        } else if (field[0].compareTo("Magic") == 0) {
            fac.magic = Numbers.string2Short(field[1]);
        } else if (field[0].compareTo("OrgMagic") == 0) {
            fac.orgMagic = Numbers.string2Short(field[1]);
        } else if (field[0].compareTo("LocMagic") == 0) {
            fac.locMagic = Numbers.string2Short(field[1]);
        } else if (field[0].compareTo("Bitfield") == 0) {
            fac.bitfield = Numbers.string2Int(field[1]);
        } else if (field[0].compareTo("Timestamp") == 0) {
            fac.timestamp = DateTime.string2Date(field[1], 'S');
        } else if (field[0].compareTo("ModUser") == 0) {
            fac.modUser = QueryUtils.sqlString2String(field[1]);
        }
    } return fac;
}

/**
 * Starts at the current time in milliseconds and counts up until loadRecord(long) finds no row.
 * Because that query ignores the Deleted flag, rows flagged as deleted also block an id. For
 * example, if 1000 and 1001 are taken, the result is 1002.
 */
private static long getUniqueId(FacData facData) {

long     testId = System.currentTimeMillis();
Facility newFac = facData.loadRecord(testId);

    while(newFac != null) {
        testId++;
        newFac = facData.loadRecord(testId);
    } return testId;
}

/**
 * Returns the lowest value from 2 upward that no record in the in-memory array uses; only the
 * cache is searched. For example, with magics 2 and 3 in use, the result is 4.
 */
private static short getUniqueMagic(FacData facData, Facility fac) {
    
Facility newFac;
short actMagic = 2;

    newFac = facData.findFacility(actMagic);

    while(newFac != null) {
        actMagic++;
        newFac = facData.findFacility(actMagic);
    }
    return actMagic;
}

/**
 * Creates focfa as a MyISAM table with an auto-increment RegNr key, then records table version 1.
 * Returns 1 after reporting a failed create and 0 on success.
 */
private int createTable() {

String command = "";
String saveError;

    command = "CREATE TABLE focfa " + "(";
    command += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    command +=  ", Deleted TINYINT";
    command +=  ", Timestamp DATETIME";
    command +=  ", ModUser VARCHAR(32)";
    command +=  ", FacId BIGINT";
    command +=  ", Facility VARCHAR(32) NOT NULL";
    command +=  ", Magic SMALLINT";
    command +=  ", OrgMagic SMALLINT";
    command +=  ", LocMagic SMALLINT";
    command +=  ", Bitfield INT";
    command +=  ")";

    saveError = saveDat(command + " ENGINE=MyIsam");

    if(saveError != null) {
        AppController.handleSqlMessage("FOCFA 6:", saveError);
        return 1;
    } TableVersionData.setVersionOf("focfa", (short) 1);

    return 0;
}

private void checkVersion() {

// A version of 0 is taken to mean the table has never been created, so it is created here; the
// outdated check compares the stored version against 1.
short version = TableVersionData.getVersionOf("focfa");

    AppController.checkOutdated("focfa", version, (short) 1);
    if(version == 0) {
        createTable();
    }
    return;
}

/**
 * The order matters: instance is assigned first, because both checkVersion and loadData can reach
 * createTable through it.
 */
public static FacData instantiate() {

    FacData.instance = new FacData();
    FacData.instance.checkVersion();
    FacData.instance.loadData();

    return instance;
}

/**
 * Creates and loads the instance on first use, so every static caller works on the same object.
 */
public static FacData instance() {

    if(FacData.instance == null) {
        return FacData.instantiate();
    } else {
        return FacData.instance;
    }
}

/**
 * Does nothing when no instance exists. Otherwise it clears the cache, reconnects to the currently
 * selected database and checks the table. It reloads only if the cache held records before, so a
 * cache that was never loaded stays empty.
 */
public static void reset() {

boolean loadData = false;

    if (FacData.instance == null) {
        return;
    } if (FacData.instance.array.size() > 0) {
        loadData = true;
    } FacData.instance.array.clear();
    String dbName = DBM.databaseName();
    dbName = (dbName == null) ? AppController.masterDB : dbName;
    FacData.conn = DBM.connection(dbName);
    FacData.instance.checkVersion();
    if(loadData) {
        FacData.instance.loadData();
    }
}

/***********************
 * 
 *   EXPORT / IMPORT
 * 
 */

/* restoreData and mergeData disable syncing while they run
*  and enable it again when done
*/

public static boolean restoreData(String syncData) {

// The text is split on ";", and entrys[0] must carry the FOCFA header. Every existing row is
// deleted before anything is added. If a key is not a Facility key, the method returns false, and
// records restored up to that point stay in place.
String[]             entrys = syncData.split(";");
Facility             fac;
int                  l = entrys.length;
int                  k = 1;

String               inputRec; 
String               keyRec; 
String[]             keyFields;

    instance().syncEnabled = false;
    // Without the FOCFA header nothing is restored, and the table is left as it was.
    if(entrys[0].contains("{Tablename=FOCFA}")) {
        instance().deleteAllRecords();
        while (k < l) {
            if(entrys[k].contains("{RECORD}")) {
                keyRec = BackupUtils.isolateKeys(entrys,k);
                inputRec = BackupUtils.isolateData(entrys, k);

                keyFields = BackupUtils.isolateField(keyRec);
                if(!keyFields[0].contains("Facility")) {
                    instance().syncEnabled = true;
                    return false;
                }
                fac = new Facility(keyFields[1]);
                fac = createImportRecord(inputRec, fac);
                // With regNr reset to 0, addRecord inserts a new row with a fresh RegNr instead of
                // routing the record to changeRecord, so the backed-up RegNr is not kept.
                fac.regNr = 0;
                instance().addRecord(fac);

                // skipRecord returns the index past this record, or a negative value, which ends
                // the loop.
                k = BackupUtils.skipRecord(entrys, k);
                if(k < 0) {
                    break;
                }
            } else {
                k++;
            }
        }
    } instance().syncEnabled = true;
    return true;
}

/**
 * Merges imported records by facility name. Mode 1 adds missing records, undeletes deleted ones
 * and updates the rest. Mode 2 only undeletes and updates existing records. Mode 3 deletes
 * existing records. Mode 5 is like mode 1, except that an imported negative regNr deletes the
 * record. Any other mode changes nothing. Returns false only when a key is not a Facility key.
 */
public static boolean mergeData(String syncData, short mergeMode) {

Facility              fac;
Facility              oldFac;
String[]              entrys = syncData.split(";");
int                   l = entrys.length;
int                   k = 1;

String                inputRec; 
String                keyRec; 
String[]              keyFields;
int                   missRecs = 0;
boolean               progress;

    instance().syncEnabled = false;
    if(entrys[0].contains("{Tablename=FOCFA}")) {
        while (k < l) {
            if(entrys[k].contains("{RECORD}")) {
                keyRec = BackupUtils.isolateKeys(entrys,k);
                inputRec = BackupUtils.isolateData(entrys, k);
                keyFields = BackupUtils.isolateField(keyRec);
                progress = false;
                
                if(!keyFields[0].contains("Facility")) {
                    instance().syncEnabled = true;
                    return false;
                }
                fac = new Facility(keyFields[1]);
                oldFac = instance().findFacility(fac.facility);
                if(oldFac == null) {
                    // The cache holds no rows flagged as deleted, so a lookup in the database is
                    // also needed; a deleted row found there comes back with a negative regNr.
                    oldFac = instance().loadRecord(fac.facility);
                } if(oldFac != null) {
                    // The existing values are copied first, so any field missing from the import
                    // keeps its current value.
                    fac.copy(oldFac);
                } fac = createImportRecord(inputRec, fac);
                
                switch(mergeMode) {
                
                case 1: // optimistic merge
                    if (oldFac == null) { // add
                        fac.regNr = 0;
                        instance().addRecord(fac);
                        progress = true;
                    } else if(oldFac.regNr < 0) {
                        // The sign is flipped back because undeleteRecord expects the real RegNr.
                        // It also reloads the row into the cache, which is what lets changeRecord
                        // find it next.
                        oldFac.regNr = -oldFac.regNr;
                        instance().undeleteRecord(oldFac.regNr);
                        if(fac.regNr != oldFac.regNr) { // regNr dope must be set, complete rec
                            // Overwriting the imported regNr makes the cached copy that
                            // changeRecord updates keep the database's RegNr.
                            fac.regNr = oldFac.regNr;
                        }
                        instance().changeRecord(fac);
                        progress = true;
                    } else {
                        if(fac.regNr != oldFac.regNr) { // regNr dope, must be set complete rec
                            fac.regNr = oldFac.regNr;
                        }
                        instance().changeRecord(fac);
                        progress = true;
                    } break;
                case 2: // pessimistic merge
                    if (oldFac != null) {
                        if(oldFac.regNr < 0) {
                            oldFac.regNr = -oldFac.regNr;
                            instance().undeleteRecord(oldFac.regNr);
                        }
                        if(fac.regNr != oldFac.regNr) { // regNr dope, must be set however complete rec
                            fac.regNr = oldFac.regNr;
                        }
                        instance().changeRecord(fac);
                        progress = true;
                    } break;
                case 3: // destroy old
                    if (oldFac != null) {
                        instance().deleteRecord(oldFac.regNr);
                        progress = true;
                    } break;
                case 5: // optimistic merge undelete, keeps recs
                    if (oldFac == null) { // add
                        fac.regNr = 0;
                        instance().addRecord(fac);
                        progress = true;
                    }
                    else if((oldFac.regNr < 0) && (fac.regNr >= 0)) {
                        oldFac.regNr = -oldFac.regNr;
                        instance().undeleteRecord(oldFac.regNr);
                        if(fac.regNr != oldFac.regNr) { // regNr dope must be set however complete rec
                            fac.regNr = oldFac.regNr;
                        }
                        instance().changeRecord(fac);
                        progress = true;
                    }
                    else if(fac.regNr < 0) {
                        instance().deleteRecord(oldFac.regNr);
                        progress = true;
                    }
                    else {
                        if(fac.regNr != oldFac.regNr) { // regNr dope must be set however complete rec
                            fac.regNr = oldFac.regNr;
                        }
                        instance().changeRecord(fac);
                        progress = true;
                    } break;
                }
                
                // Outside background mode, a record that made no progress prompts a yes/no dialog.
                // Answering yes sets missRecs, which stops further prompts for this merge; the
                // answer does not change what is merged.
                if(!AppController.argBackground()) {
                    if((missRecs == 0) && (!progress)) {
                        if(JOptionPane.showConfirmDialog(null,AppController.option[6], "Facility", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            missRecs = 1;
                        }
                    }
                } k = BackupUtils.skipRecord(entrys, k);
                if(k < 0) {
                    break;
                }
            } else {
                k++;
            }
        }
    } instance().syncEnabled = true;
    return true;
}

/*
 * sort filter
 */

public static void sort(ArrayList<Facility> array) {
    
    // Orders by facility name and then by magic. Magic values are shorts, so the subtraction
    // cannot overflow; for example, magic 5 against 3 gives 2, and 5 sorts after 3.
    Collections.sort(array, new Comparator<Facility>() {
        public int compare(Facility obj1, Facility obj2) {
       
        int order = obj1.facility.compareTo(obj2.facility);
        
            if(order != 0) {
                return order;
            } return obj1.magic - obj2.magic;
        }
    });
}

public static void sortOnIndex(ArrayList<Facility> array) {
    
    Collections.sort(array, new Comparator<Facility>() {
        public int compare(Facility obj1, Facility obj2) {
            // Orders by RegNr, so rows flagged as deleted (negative) sort before the rest, e.g. -7
            // before 3.
            return obj1.regNr - obj2.regNr;
        }
    });
}

/**
 * Loads every row, including deleted ones, and copies them into a new table in newDB, keeping each
 * RegNr and Deleted flag. With purge, the deleted rows are then physically removed from the
 * original table. The result is always 0.
 */
public int copyTable(String newDB, boolean purge) { 

ArrayList<Facility> objects = loadAllData();
Facility            fac;
String              masterDB = DBM.databaseName();

   if(masterDB == null) {
       masterDB = AppController.masterDB;
   }
   // The target table is created in the new database. Afterwards the database active before is
   // selected again, or the master database when none was.
   DBM.setDatabase(newDB);
   createTable();

       for(int i = 0; i < objects.size(); i++) {
       fac = objects.get(i);
       copyRecord(fac);
   } DBM.setDatabase(masterDB);
    if (purge) {
        for(int i = 0; i < objects.size(); i++) {
            fac = objects.get(i);
            if(fac.regNr < 0) {
                removeRecord(fac);
            }
        }
    } objects.clear();
    return 0;
}

public ArrayList<Facility> loadAllData() {
   
// Unlike loadData, this has no Deleted filter, so deleted rows are included with a negative regNr;
// the list is re-sorted by RegNr.
String query = "SELECT * FROM focfa";
ArrayList<Facility> objects = loadDat(query);

    sortOnIndex(objects);
    return objects;
}

/**
 * Inserts the row with an explicit RegNr and Deleted flag. The sign of regNr is restored
 * afterwards, so the caller's object is left as it was; for example, regNr -4 writes
 * Deleted='1',RegNr=4 and the object keeps -4.
 */
public void copyRecord(Facility fac) {

String  query = "";
String  exeCommand = "";
String  addCommand = "INSERT INTO focfa SET ";
boolean deleted = false;

    query = createQuery(fac, null);

    if (query == null || query.length() < 1) {
        return; // fatal !
    } if(fac.regNr < 0) {
        exeCommand = addCommand + "Deleted='1',";
        fac.regNr = -fac.regNr;
        deleted = true;
    } else {
        exeCommand = addCommand + "Deleted='0',";
    } exeCommand += "RegNr=" + fac.regNr + ",";
    exeCommand += query;
    if(deleted == true) {
        fac.regNr = -fac.regNr;
    }

    String saveError = saveDat(exeCommand);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 4:", saveError);
    }
}

/**
 * Deletes the row physically rather than flagging it. A negative regNr is made positive first, and
 * the object keeps the positive value afterwards.
 */
public void removeRecord(Facility fac) {

String exeCommand = "DELETE FROM focfa WHERE RegNr=";
    
    if (fac.regNr < 0) {
        fac.regNr = -fac.regNr;
    }
    String saveError = saveDat(exeCommand + fac.regNr);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 5:", saveError);
    }
}

/*
 *  main access
 */


public void loadData() {
// Only rows not flagged as deleted are loaded, and array is replaced by the new list.
String query = "SELECT * FROM focfa WHERE Deleted!='1'";
    
    if (this.array != null) {
        this.array.clear();
    } this.array = loadDat(query);
}

public Facility loadRecord(String facName) {

// The name is passed through string2SqlString with the column width of 32 before it goes into the
// query.
String query = "SELECT * FROM focfa WHERE Facility='" + QueryUtils.string2SqlString(facName, 32) + "'";
Facility newFac = loadRec(query);

    return newFac;
}

public Facility loadRecord(int regNr) {

// There is no Deleted filter here, so a deleted row is also returned, with a negative regNr.
String query = "SELECT * FROM focfa WHERE RegNr=" + regNr;
Facility newFac = loadRec(query);

    return newFac;
}

/**
 * The overloads are chosen by argument type: an int goes to the RegNr query and a long to the
 * FacId query, so a facId must be passed as a long.
 */
public Facility loadRecord(long facId) {

String query = "SELECT * FROM focfa WHERE FacId=" + facId;
Facility newFac = loadRec(query);

    return newFac;
}

public Facility reloadRecord(int regNr) {

// Works only on records already in the cache, and returns null otherwise. The cached object is
// updated in place, so references held elsewhere see the new values.
Facility oldFac = this.findFacility(regNr);  // cache first
Facility newFac = null;
    
    if (oldFac != null) {
        newFac = this.loadRecord(regNr);
        if(newFac != null) {
            oldFac.copy(newFac);
        }
    } return oldFac;
}

public Facility reloadRecord(long facId) {

Facility oldFac = this.findFacility(facId); // cache first
Facility newFac = null;
    
   if(oldFac != null) {
       newFac = this.loadRecord(facId);
       if(newFac != null) {
           oldFac.copy(newFac);
       }
   } return oldFac;
}

public Facility addRecord(Facility fac) {

Facility newFac = null;

    // A record that already has a RegNr, or whose facId is already cached, is treated as a change
    // rather than an insert.
    if (fac.regNr != 0) { // not to be added, call change
        return changeRecord(fac);
    } else if((newFac = this.findFacility(fac.facId)) != null) {
        return changeRecord(fac);
    }

String  query = "";
String  exeCommand = "";
String  addCommand = "INSERT INTO focfa SET ";

// set server-side respected dope
   if(this.syncEnabled) {
       fac.modUser = AppController.userEnv.currentUser.userName;
       fac.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
   } if(fac.magic == 0) {
       // A magic or facId of 0 means none has been assigned yet, and a unique value is generated
       // before the insert.
       fac.magic = getUniqueMagic(this,fac);
   } if(fac.facId == 0) {
       fac.facId = getUniqueId(this);
   }

    query = createQuery(fac, null);
    if (query == null || query.length() < 1) {
        return null; // fatal !
    } exeCommand = addCommand + "Deleted='0',";
    exeCommand += query;

    String saveError = saveDat(exeCommand);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 7:", saveError);
        return null;
    } newFac = this.loadRecord(fac.facId);
    if (newFac == null) {
        return null;
    }
    this.array.add(newFac);

    // Sync data is exported only when SYNCDATA_ENABLED is set in the system preferences.
    if(this.syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
        this.exportRecord(newFac, null, (short) 1);
    } this.sort();
    // Returns the cached entry, which is the reloaded object rather than fac.
    return this.findFacility(fac.facId);
}

public Facility changeRecord(Facility fac) {

// Looks up the cached record by facId and then by name; a record not in the cache is not written,
// and the method returns null.
Facility      oldFac = this.findFacility(fac.facId);
String        query = "";
String        exeCommand = "";
String        updCommand = "UPDATE focfa SET ";

// find by any index
    if(oldFac == null) {
        oldFac = this.findFacility(fac.facility);
    } if (oldFac == null) {
        return null;
    }
    
    // pick up server-side respected dope

   if(this.syncEnabled) {
         fac.modUser = AppController.userEnv.currentUser.userName;
         fac.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
   } query = createQuery(fac, oldFac);
    if (query == null || query.length() < 1) {
        // If no column is to be written, nothing is sent to the database and the cached record
        // comes back unchanged.
        return oldFac; // fatal !
    } exeCommand = updCommand + query;
    exeCommand = exeCommand + " WHERE RegNr=" + oldFac.regNr;

    String saveError = saveDat(exeCommand);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 8:", saveError);
        return null;
    } if(this.syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
        this.exportRecord(fac, oldFac, (short) 2);
    }
    // The export above runs before the copy, so it still sees the old values, including the old
    // name used as the key.
    oldFac.copy(fac);
    return this.findFacility(fac.facId);
}

public int deleteRecord(String facName) {
    return deleteRecord(findFacility(facName));
}

public int deleteRecord(int regNr) {
    return deleteRecord(findFacility(regNr));
}

/**
 * Flags the row as deleted rather than removing it. A stamped copy is compared with the cached
 * record, so the SET list carries Deleted=1 plus whichever columns createQuery adds. A null record
 * and a failed write both return 0, and only a null column list returns -1.
 */
public int deleteRecord(Facility oldFac) {
   
Facility     fac;
String       query;
String       exeCommand = "";
String       updCommand = "UPDATE focfa SET Deleted=1,";
   // set server-side respected dope

    if (oldFac != null) {
        fac = new Facility(oldFac.facility);
        fac.copy(oldFac);
        fac.modUser = AppController.userEnv.currentUser.userName;
        fac.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    } else {
        return 0;
    } query = createQuery(fac, oldFac);    
    if (query == null) {
        return -1; // fatal !
    } if (query.length() < 1) {
        // When no other column follows, the trailing comma is dropped, e.g. "UPDATE focfa SET
        // Deleted=1 WHERE RegNr=7".
        updCommand = "UPDATE focfa SET Deleted=1";
    } exeCommand = updCommand + query;
    exeCommand = exeCommand + " WHERE RegNr=" + oldFac.regNr;

    String saveError = saveDat(exeCommand);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 9:", saveError);
        return 0;
    } int index = this.array.indexOf(oldFac);
    if (index >= 0) {
        this.array.remove(index);
    }
    if(this.syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
        this.exportRecord(oldFac, null, (short) 3);
    } this.sort();
    return 0;
}

/**
 * Expects the positive RegNr. It clears the flag, then reloads the row and adds it to the cache.
 * It returns 0 whether or not the write succeeds.
 */
public int undeleteRecord(int regNr) {

String exeCommand = "";
String updCommand = "UPDATE focfa SET " + "Deleted=0";
    
    exeCommand = updCommand + " WHERE RegNr=" + regNr;

    String saveError = saveDat(exeCommand);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 10:", saveError);
        return 0;
    } Facility newFac = this.loadRecord(regNr);
    if (newFac != null) {
        this.array.add(newFac);
    } this.sort();
    return 0;
}

public void deleteAllRecords() {
// Removes the rows physically rather than flagging them, and the cache is cleared before the
// statement runs.
String sql = "DELETE FROM focfa WHERE RegNr!=0";
    
    this.array.clear();
    
    String saveError = saveDat(sql);
    if (saveError != null) {
        AppController.handleSqlMessage("FOCFA 11:", saveError);
    }
}

/**
 * Matches the name exactly and case-sensitively against the cache, returning the first match; a
 * null or empty name gives null.
 */
public Facility findFacility(String facName) {

    if (facName == null || facName.length() < 1) {
        return null;
    } 
    for (int i = 0; i < array.size(); i++) {
     
    Facility fac = array.get(i);

        if (facName.compareTo(fac.facility) == 0) {
            return fac;
        }
    } return null;
}

public Facility findFacility(short magic) {

    for (int i = 0; i < array.size(); i++) {
    Facility fac = array.get(i);

        if (magic == fac.magic) {
            return fac;
        }
    } return null;
}

/**
 * Searches only the cache, so it finds only records loaded into array.
 */
public Facility findFacility(int regNr) {
    for(int i = 0; i < this.array.size(); i++) {
    Facility fac = this.array.get(i);

        if (regNr == fac.regNr) {
            return fac;
        }
    } return null;
}

public Facility findFacility(long facId) {

    for (int i = 0; i < array.size(); i++) {
    Facility fac = array.get(i);

        if (facId == fac.facId) {
            return fac;
        }
    } return null;
}

public ArrayList<Facility> array() {
    return this.array;
}

public int size() {
    return this.array.size();
}

public void sort() {
    sort(this.array);
}

public String backupData() {
    return backupData(0L);
}

/**
 * Writes the header, one block for each cached record whose timestamp is at or after the given
 * value (0 means every record), and the closing tag. The result is an empty string when no record
 * was included. Deleted rows are not in the cache, so they are never backed up.
 */
public String backupData(long timestamp) {

String  buCommand = "{Tablename=FOCFA};\n";
String  buRecord;
int     k = 0;

    if(this.array.isEmpty()) {
        return "";
    }
    for (int i=0; i < this.array.size(); i++) {
    Facility fac = this.array.get(i);

        buRecord = createExportRecord(fac, null, true);
        if((timestamp == 0) || (fac.timestamp >= timestamp)) {
            if(buRecord != null) {
                buCommand = buCommand + buRecord;
                k++;
            }
        }
    } buCommand += "{/Tablename};\n";
    if(k == 0) {
        buCommand = "";
    } return buCommand;
}

/**
 * Wraps one record block in the FOCFA table tags and hands it to BackupUtils.saveSyncData with the
 * work code. It returns null when the shared instance has syncing off or when there is no record
 * to write.
 */
public String exportRecord(Facility newFac, Facility oldFac, short work) {

String data = "";
String query = "";

    data = "{Tablename=FOCFA};\n";
    query = createExportRecord(newFac, oldFac, false);
    
    if(!FacData.instance().syncEnabled) {
        return null;
    }

    if(query == null) {
        return null;
    } data += query;
    data += "{/Tablename};\n";

    BackupUtils.saveSyncData(data, work);
    return data;
}

/*
 * standard funcions for reports
 */

public boolean setCriterium(int queryNr, int index, String value) {

    // Only the facility print class is served.
    if(queryNr != Facility.P_CLASS_FACILITY) {
        return false;
    }
    if(index == 0) {
        this.printCriterium[0] = value;
        // Setting the name criterion also moves the print cursor's object to the cached facility
        // with that name, or to null if none is found.
        this.printObject = this.findFacility(value);
    } if(index == 1) {
        this.printCriterium[1] = value;
    } return true;
}

public String getCriterium(int index) {

    // Only indexes 0 and 1 exist; any other index gives null.
    if(index < 0 || index > 1) {
        return null;
    } return this.printCriterium[index];
}

public boolean setSort(int queryNr, int which) {
    
    if(queryNr != Facility.P_CLASS_FACILITY) {
        return false;
    } return true;
}

public void setPrintObject(Facility facility) {
    this.printObject = facility;
}

public void setPrintObject(String facility) {
    this.printObject = findFacility(facility);
}

public boolean reset(int report) {

    if (report != Facility.P_CLASS_FACILITY) {
        return false;
    } return true;
}

public boolean counterReset(int report) {
    return counterSet(report,0);
}

/**
 * An index outside the cache clears printObject, leaves printIndex unchanged and returns false.
 */
public boolean counterSet(int report, int index) {

    if(report != Facility.P_CLASS_FACILITY) {
        return false;
    } if((index < this.array.size()) && (index >= 0)) {
        this.printIndex = index;
        this.printObject = this.array.get(this.printIndex);
        return true;
    }
    this.printObject = null;
    return false;
}

public boolean counterNext(int report) {
    
    if(report != Facility.P_CLASS_FACILITY) {
        return false;
    }
    // At the end of the list the index steps back, so the cursor stays on the last record and
    // printObject is not changed. For example, with 3 records and index 2, the move to 3 fails and
    // the index returns to 2.
    this.printIndex++;
    if(this.printIndex < this.array.size()) {
        this.printObject = this.array.get(this.printIndex);
        return true;
    } this.printIndex--;
    return false;
}

public int indexOf(int queryNr, String entity) {

    // The queryNr argument is not checked here; the position in array of the named facility is
    // returned, or -1 when it is not cached.
    Facility facility = this.findFacility(entity);

    if(facility != null) {
        return this.array.indexOf(facility);
    } return -1;
}

public Facility currentObject() {
    
    // When no print object is set, the record at printIndex is taken, if the index lies within
    // array.
    if(this.printObject == null && this.array != null
       && this.printIndex < this.array.size() && this.printIndex >= 0) {
        this.printObject = this.array.get(this.printIndex);
    } return this.printObject;
}

public String dataTextRequest(int queryNr, int index) {
    // Formats one field of the current print object; the field is picked by index, passed as a
    // short.
    return Facility.convert2Text(this.currentObject(), (short) index);
}

public int descisionRequest(int queryNr, int index, String text) {
    // The current print object's field, picked by index, is compared with the given text by
    // Facility.compare.
    return Facility.compare(this.currentObject(), (short) index, text);
}

public boolean descisionRequest(int queryNr, int index, boolean expected) {

Facility fac = this.currentObject();
boolean  valid = false;
boolean  load;

    if (this.printIndex < this.array.size()) {
        load = true;
    } else {
        load = false;
    } valid = Facility.isValid(fac, (short) index);

    // With expected set, the result equals isValid. Without it, the result is the negation of
    // isValid.
    if (expected && !valid) {
        valid = false;
    } else if(!expected && valid) {
        valid = false;
    } else if(!expected & !valid) {
        valid = true;
    }
    return valid;
}

public void printCleanup() {
   Facility.printCleanup();
}

public boolean accessRequest(ArrayList<String> options) {
   return AppController.accessRequest(options);
}

/* eof */

}
