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
 * Logical data access layer for the day roster (FOCRR) table.
 */
public class DayRosterData {
  /**
   * A static connection shared by every instance; the constructor and reset both replace it.
   */
  private static Connection conn;

  /**
   * When false, imported ModUser and Timestamp values are kept and nothing is exported.
   */
  private boolean syncEnabled = true;

  private int printIndex; // Iterator index used to get the next/previous scheme

  private DayRoster printObject; // Actual scheme that prints or is considered next/previous

  /**
   * Index 0 is the start date, 1 the end date, 2 the blank-separated coded assignments, 3 the
   * comma-separated assignment names and 4 the bitfield keywords.
   */
  private String[] printCriterium = {null,null,null,null,null}; // Selection criteria for the table printing

  private boolean printCriteriumChanged = false; // Flag set when the criteria changed and prevents recreation when crietria are unchanged

  public static DayRosterData instance;
  public ArrayList<DayRoster> array = new ArrayList<>();
  public ArrayList<DayRoster> printArray = null; // List of object to be printed with the actual criteria

  /**
   * Default constructor.
   */
  public DayRosterData() {
    // Without a selected database name the master database is used.
    String database = DBM.databaseName();
    if(database == null)
      database = AppController.masterDB;
    conn = DBM.connection(database);
  }

  private static DayRoster registerObject(ResultSet rs) {
    DayRoster result = null;
    short deleted;

    try {
      deleted = rs.getByte("Deleted");

      result = new DayRoster();
      result.regNr = rs.getInt("RegNr");
      result.timestamp = DateTime.string2Date(rs.getString("Timestamp"),'S');
      result.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
      result.rosterId = rs.getLong("RosterId");
      result.assignment = QueryUtils.sqlString2String(rs.getString("Assignment"));
      result.codedAssignment = QueryUtils.sqlString2String(rs.getString("CodedAssignment"));
      result.remarks = QueryUtils.sqlString2String(rs.getString("Remarks"));
      result.dates[DayRoster.DUTY_DATE] = DateTime.string2Date(rs.getString("DutyDate"),null,'D');
      result.dates[DayRoster.INITIAL_START] = DateTime.string2Date(rs.getString("InitialStart"),'D');
      result.dates[DayRoster.MODIFIED_START] = DateTime.string2Date(rs.getString("ModifiedStart"),'D');
      result.dates[DayRoster.ACTUAL_START] = DateTime.string2Date(rs.getString("ActualStart"),'D');
      result.dates[DayRoster.INITIAL_END] = DateTime.string2Date(rs.getString("InitialEnd"),'D');
      result.dates[DayRoster.MODIFIED_END] = DateTime.string2Date(rs.getString("ModifiedEnd"),'D');
      result.dates[DayRoster.ACTUAL_END] = DateTime.string2Date(rs.getString("ActualEnd"),'D');
      result.duration[DayRoster.DURATION_DUTY] = rs.getInt("DutyDuration");
      result.duration[DayRoster.DURATION_OVERTIME] = rs.getInt("OvertimeDuration");
      result.bitfield = rs.getShort("Bitfield");
      result.facility = rs.getShort("Facility");

      // The literal text "null" in these three columns is read as no value; Remarks is not checked
      // this way.
      if((result.modUser != null) && (result.modUser.compareTo("null") == 0))
        result.modUser = null;

      if((result.assignment != null) && (result.assignment.compareTo("null") == 0))
        result.assignment = null;

      if((result.codedAssignment != null) && (result.codedAssignment.compareTo("null") == 0))
        result.codedAssignment = null;

      // A deleted row is held with a negative regNr; the sign is the only in-memory trace of the
      // Deleted column, and copyRecord, removeRecord, sortOnIndex and mergeData all rely on it.
      if(deleted != 0)
        result.regNr = -result.regNr;
    }
    catch(Exception ex) {
      AppController.handleSqlMessage("FOCRR 7:",ex.getMessage());
    }

    return result;
  }

  private static String createQuery(DayRoster object, DayRoster old) {
    String query = "";

    if(old != null) {
      query = QueryUtils.queryTimestamp("Timestamp",object.timestamp,old.timestamp,query,false);
      query = QueryUtils.queryString("ModUser",object.modUser,old.modUser,query,32);
      query = QueryUtils.queryLong("RosterId",object.rosterId,old.rosterId,query,false);
      query = QueryUtils.queryString("Assignment",object.assignment,old.assignment,query,16);
      query = QueryUtils.queryString("CodedAssignment",object.codedAssignment,old.codedAssignment,query,8);
      query = QueryUtils.queryString("Remarks",object.remarks,old.remarks,query,1024);
      query = QueryUtils.queryDate("DutyDate",object.dates[DayRoster.DUTY_DATE],old.dates[DayRoster.DUTY_DATE],query,false);
      query = QueryUtils.queryDatetime("InitialStart",object.dates[DayRoster.INITIAL_START],old.dates[DayRoster.INITIAL_START],query,false);
      query = QueryUtils.queryDatetime("ModifiedStart",object.dates[DayRoster.MODIFIED_START],old.dates[DayRoster.MODIFIED_START],query,false);
      query = QueryUtils.queryDatetime("ActualStart",object.dates[DayRoster.ACTUAL_START],old.dates[DayRoster.ACTUAL_START],query,false);
      query = QueryUtils.queryDatetime("InitialEnd",object.dates[DayRoster.INITIAL_END],old.dates[DayRoster.INITIAL_END],query,false);
      query = QueryUtils.queryDatetime("ModifiedEnd",object.dates[DayRoster.MODIFIED_END],old.dates[DayRoster.MODIFIED_END],query,false);
      query = QueryUtils.queryDatetime("ActualEnd",object.dates[DayRoster.ACTUAL_END],old.dates[DayRoster.ACTUAL_END],query,false);
      query = QueryUtils.queryInt("DutyDuration",object.duration[DayRoster.DURATION_DUTY],old.duration[DayRoster.DURATION_DUTY],query,false);
      query = QueryUtils.queryInt("OvertimeDuration",object.duration[DayRoster.DURATION_OVERTIME],old.duration[DayRoster.DURATION_OVERTIME],query,false);
      query = QueryUtils.queryShort("Bitfield",object.bitfield,old.bitfield,query,false);
      query = QueryUtils.queryShort("Facility",object.facility,old.facility,query,false);
    }
    else {
      query = QueryUtils.queryTimestamp("Timestamp",object.timestamp,0L,query,true);
      query = QueryUtils.queryString("ModUser",object.modUser,null,query,32);
      query = QueryUtils.queryLong("RosterId",object.rosterId,0L,query,false);
      query = QueryUtils.queryString("Assignment",object.assignment,null,query,16);
      query = QueryUtils.queryString("CodedAssignment",object.codedAssignment,null,query,8);
      query = QueryUtils.queryString("Remarks",object.remarks,null,query,1024);
      query = QueryUtils.queryDate("DutyDate",object.dates[DayRoster.DUTY_DATE],0L,query,true);
      query = QueryUtils.queryDatetime("InitialStart",object.dates[DayRoster.INITIAL_START],0L,query,true);
      query = QueryUtils.queryDatetime("ModifiedStart",object.dates[DayRoster.MODIFIED_START],0L,query,true);
      query = QueryUtils.queryDatetime("ActualStart",object.dates[DayRoster.ACTUAL_START],0L,query,true);
      query = QueryUtils.queryDatetime("InitialEnd",object.dates[DayRoster.INITIAL_END],0L,query,true);
      query = QueryUtils.queryDatetime("ModifiedEnd",object.dates[DayRoster.MODIFIED_END],0L,query,true);
      query = QueryUtils.queryDatetime("ActualEnd",object.dates[DayRoster.ACTUAL_END],0L,query,true);
      query = QueryUtils.queryInt("DutyDuration",object.duration[DayRoster.DURATION_DUTY],0,query,true);
      query = QueryUtils.queryInt("OvertimeDuration",object.duration[DayRoster.DURATION_OVERTIME],0,query,true);
      query = QueryUtils.queryShort("Bitfield",object.bitfield,(short) 0,query,true);
      query = QueryUtils.queryShort("Facility",object.facility,(short) 0,query,true);
    }

    return query;
  }

  private static DayRoster loadRec(String query) {
    DayRoster obj = null;
    Statement sm = null;
    ResultSet rs = null;

    if(!AppController.lockTable(conn,"focrr",false,"DayRoster"))
      return null;

    try {
      sm = conn.createStatement();
      if(sm != null) {
        rs = sm.executeQuery(query);
        // When several rows match, the last one read is returned. A failed lock or query also
        // returns null.
        while(rs.next()) // Read objects from the server
          obj = registerObject(rs);
      }
    }
    catch (Exception ex) {
      AppController.handleSqlMessage("FOCRR 5:",ex.getMessage());
    }
    finally {
      DBM.closeQuietly(rs, sm);
    }

    AppController.releaseLockTable(conn,"focrr",false);

    return obj;
  }

  private static ArrayList<DayRoster> loadDat(String query) {
    DayRoster obj = null;
    ArrayList<DayRoster> array = new ArrayList<>();
    Statement sm = null;
    ResultSet rs = null;
    boolean createTable = false;

    if(!AppController.lockTable(conn,"focrr",false,"DayRoster"))
      return array;

    try {
      sm = conn.createStatement();
      if(sm != null) {
        rs = sm.executeQuery(query);
        while(rs.next()) { // Read objects from the server
          obj = registerObject(rs);

          array.add(obj);
        }
      }
    }
    catch(SQLException ex) {
      // A missing table is reported as an empty list and then created, not as an error.
      if((ex.getMessage() != null) && ex.getMessage().contains("doesn't exist"))
        createTable = true;
      else
        AppController.handleSqlMessage("FOCRR 4:",ex.getMessage());
    }
    catch (Exception ex) {
      AppController.handleSqlMessage("FOCRR 3:",ex.getMessage());
    }
    finally {
      DBM.closeQuietly(rs, sm);
    }

    // The lock is released before a missing table is created, because createTable writes through
    // saveDat. instance must already be set, which instantiate does before it calls loadData.
    AppController.releaseLockTable(conn,"focrr",false);
    if(createTable)
      instance.createTable();

    sort(array);

    return array;
  }

  private static String saveDat(String query) {
    return AppController.saveDat(conn,query,"focrr","DayRoster");
  }

  private static String createExportRecord(DayRoster object, DayRoster old, boolean fullBackup) {
    String query = "";
    String regNrQuery;

    // For a full backup the key and RegNr come from the object itself. Otherwise the old values
    // form the key, so the receiver can find the record under its previous DutyDate and RosterId.
    if(fullBackup)
      old = null;

    query = createQuery(object,old);
    // The result has the form
    // {RECORD};{KEY};{DutyDate='..',RosterId='..'};{/KEY};{DATA};{fields,RegNr};{/DATA};{/RECORD},
    // with each part on its own line.
    String result = "{RECORD};\n" + createKey(object,old) + "{DATA};\n{";
    if(old != null)
      regNrQuery = QueryUtils.queryInt("RegNr",old.regNr,0,query,true);
    else
      regNrQuery = QueryUtils.queryInt("RegNr",object.regNr,0,query,true);

    // An empty field list means there is nothing to export, and callers skip the record.
    if(regNrQuery.length() < 1)
      return null;

    result += regNrQuery + "};\n{/DATA};\n{/RECORD};\n";

    return result;
  }

  private static String createKey(DayRoster object, DayRoster old) {
    String result = "{KEY};\n{" + createKeyContents(object,old) + "};\n{/KEY};\n";

    return result;
  }

  private static String createKeyContents(DayRoster object, DayRoster old) {
    DayRoster obj;

    if(old != null)
      obj = old;
    else
      obj = object;

    return "DutyDate='" + DateTime.date2SqlString(obj.dates[DayRoster.DUTY_DATE],true) + "'" + ",RosterId='" + obj.rosterId + "'";
  }

  private static void addLoggingEntry(DayRoster object, DayRoster old, short modus) {
    String entry = "TN=FOCRR,MD=";

    switch(modus) {
      case 1: // Added a record
        entry += "A,";
        break;
      case 2: // Modified a record
        entry += "M,";
        break;
      case 3: // Deleted a record
        entry += "D,";
        break;
      default:
        break;
    }

    // An addition produces, for example, "TN=FOCRR,MD=A,ID=123".
    entry += "ID=" + object.rosterId;
    LoggingEntry.addLoggingEntry(entry);
  }

  private static DayRoster createImportRecord(String data, DayRoster object) {
    String[] values = {"",""};

    if(data.contains("\n"))
      while(data.contains("\n"))
        if(data.indexOf("\n") == 0)
          data = data.substring(1);
        else
          break;

    if(data.contains("{"))
      if(data.indexOf("{") == 0)
        data = data.substring(1);

    // Fields are split on commas, so any value containing a comma is cut at that point. Unknown
    // field names are ignored.
    String[] fields = data.split(",");

    // A null object is returned unchanged as null.
    if(object == null)
      return object;

    for(int i=0; i < fields.length;i++) {
      values = BackupUtils.isolateField(fields[i]);

      if(values[0].compareTo("RegNr") == 0)
        object.regNr = Numbers.string2Int(values[1]);
      else if(values[0].compareTo("RosterId") == 0)
        object.rosterId = Numbers.string2Long(values[1]);
      else if(values[0].compareTo("Assignment") == 0)
        object.assignment = values[1];
      else if(values[0].compareTo("CodedAssignment") == 0)
        object.codedAssignment = values[1];
      else if(values[0].compareTo("Remarks") == 0)
        object.remarks = values[1];
      else if(values[0].compareTo("DutyDate") == 0)
        object.dates[DayRoster.DUTY_DATE] = DateTime.string2Date(values[1],null,'D');
      else if(values[0].compareTo("InitialStart") == 0)
        object.dates[DayRoster.INITIAL_START] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("ModifiedStart") == 0)
        object.dates[DayRoster.MODIFIED_START] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("ActualStart") == 0)
        object.dates[DayRoster.ACTUAL_START] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("InitialEnd") == 0)
        object.dates[DayRoster.INITIAL_END] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("ModifiedEnd") == 0)
        object.dates[DayRoster.MODIFIED_END] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("ActualEnd") == 0)
        object.dates[DayRoster.ACTUAL_END] = DateTime.string2Date(values[1],'D');
      else if(values[0].compareTo("DutyDuration") == 0)
        object.duration[DayRoster.DURATION_DUTY] = Numbers.string2Int(values[1]);
      else if(values[0].compareTo("OvertimeDuration") == 0)
        object.duration[DayRoster.DURATION_OVERTIME] = Numbers.string2Int(values[1]);
      else if(values[0].compareTo("Bitfield") == 0)
        object.bitfield = Numbers.string2Short(values[1]);
      else if(values[0].compareTo("Facility") == 0)
        object.facility = Numbers.string2Short(values[1]);
      else if(values[0].compareTo("Timestamp") == 0)
        object.timestamp = DateTime.string2Date(values[1],'S');
      else if(values[0].compareTo("ModUser") == 0)
        object.modUser = QueryUtils.sqlString2String(values[1]);
    }

    return object;
  }

  /**
   * This method generates an unique rosterId.
   *
   * @return Unique rosterId.
   */
  private static long getUniqueId() {
    // Starts at the current time in milliseconds and counts upward until no row, deleted rows
    // included, has that RosterId. With ids 1000 and 1001 taken and a clock at 1000, it returns
    // 1002.
    long dbTime = System.currentTimeMillis();

    DayRoster object = DayRosterData.instance().loadRecord(dbTime);
    while(object != null) {
      dbTime++;

      // Check if rosterId already exists in DB
      object = DayRosterData.instance().loadRecord(dbTime);
    }

    return dbTime;
  }

  /**
   * This method creates a new table in the database.
   *
   * @return Status of the method. 0=OK, 1=Error
   */
  private int createTable() {
    ResultSet rs = null;
    String createStr = "";

    createStr = "CREATE TABLE focrr ";
    createStr += "(";
    createStr += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    createStr += ", Deleted TINYINT";

    createStr += ", Timestamp DATETIME"; // Backup and synchronization field
    createStr += ", ModUser VARCHAR(32)";
    createStr += ", RosterId BIGINT";

    // Roster data
    createStr += ", Assignment VARCHAR(16) NOT NULL";
    createStr += ", CodedAssignment VARCHAR(8) NOT NULL";
    createStr += ", Remarks BLOB";
    createStr += ", DutyDate DATE";
    createStr += ", InitialStart DATETIME";
    createStr += ", ModifiedStart DATETIME";
    createStr += ", ActualStart DATETIME";
    createStr += ", InitialEnd DATETIME";
    createStr += ", ModifiedEnd DATETIME";
    createStr += ", ActualEnd DATETIME";
    createStr += ", DutyDuration INT";
    createStr += ", OvertimeDuration INT";
    createStr += ", Bitfield SMALLINT";
    createStr += ", Facility SMALLINT";
    createStr += ")";

    createStr += " ENGINE=MyIsam";

    // On failure no version is written and 1 is returned.
    String result = saveDat(createStr);
    if(result != null) {
      AppController.handleSqlMessage("FOCRR 6:",result);
      return 1;
    }

    // Set table version
    TableVersionData.setVersionOf("focrr",(short) 4);

    return 0;
  }

  private void checkVersion() {
    short version = TableVersionData.getVersionOf("focrr");

    AppController.checkOutdated("focrr",version,(short) 4);

    // Do version updates
    if(version == 0) {
      createTable();
    }
    else {
      if(version == 1) {
        if(updateV2() == 0)
          return;
        version = 2;
      }
      if(version == 2) {
        if(updateV3() == 0)
          return;
        version = 3;
      }
      if(version == 3) {
        if(updateV4() == 0)
          return;
        version = 4;
      }
    }
  }

  private int updateV2() {
    ResultSet rs = null;
    String query = "";

    // Check/Add RosterId column
    query = "ALTER TABLE focrr ADD RosterId BIGINT AFTER ModUser";
    String result = saveDat(query);
    if(result != null) {
      // Returning before setVersionOf leaves the stored version unchanged, so the upgrade is tried
      // again on the next check.
      if(result.contains("No Lock Acquired")) {
        AppController.handleSqlMessage("FOCRR 101:",result); // Table lock violation
        return 0;
      }
      if(!result.contains("doesn't exist")) {
        AppController.handleSqlMessage("FOCRR 102:",result);
        return 0;
      }
    }

    // Set version for table "focrr"
    TableVersionData.setVersionOf("focrr",(short) 2);
    
    // After RosterId has been added, fill this field
    syncEnabled = false;
    DayRoster record = new DayRoster();
    long dbTime = System.currentTimeMillis();
    array = loadAllData();
    DayRoster origin = null;
    for(int i=0;i < array.size();i++) {
      origin = array.get(i);
      if(origin.rosterId == 0) {
        // The regNr is made positive so changeRecord, which finds the record by regNr because the
        // new rosterId is not cached yet, matches the now positive copy in record.
        if(origin.regNr < 0)
          origin.regNr = -origin.regNr;

        // Create rosterId as timestamp
        DayRoster.clear(record);
        record.copy(origin);
        // Ids are consecutive from the current time. Three rows without an id at time T get T, T+1
        // and T+2.
        record.rosterId = dbTime;
        dbTime++;

        // Update record contents in database
        changeRecord(record);
      }
    }
    syncEnabled = true;

    return 1;
  }

  private int updateV3() {
    DayRoster record = new DayRoster();

    syncEnabled = false;
    array = loadAllData();

    // Generate unique RosterIds
    ArrayList<DayRoster> objects = loadAllData();

    for(int i=0;i < objects.size();i++) {
      DayRoster earlier = objects.get(i);

      for(int j=i + 1;j < objects.size();j++) {
        DayRoster old = objects.get(j);

        // Of each pair of rows sharing a rosterId, the later one in RegNr order receives a fresh
        // unique id.
        if(earlier.rosterId == old.rosterId) {
          // Create rosterId as timestamp
          record.clear();
          record.copy(old); // Create duplicate of the old object

          // A deleted duplicate is made positive here and in the cache, so the update finds its row
          if(record.regNr < 0) {
            DayRoster stored = findRoster(record.regNr);
            if(stored != null)
              stored.regNr = -stored.regNr;
            record.regNr = -record.regNr;
          }

          record.rosterId = DayRosterData.getUniqueId();

          // Update record contents in database
          changeRecord(record);
        }
      }
    }

    // Set version for table "focrr"
    TableVersionData.setVersionOf("focrr",(short) 3);

    // Clears the full table load so deleted rows do not stay in the cache that normally holds only
    // live rows.
    array.clear(); // Unregister modified objects shall they remain from loading prior copies of this table
    syncEnabled = true;

    return 1;
  }

  private int updateV4() {
    ResultSet rs = null;
    String query = "";

    // Check/Add Facility column
    query = "ALTER TABLE focrr ADD Facility SMALLINT AFTER Bitfield";
    String result = saveDat(query);
    if(result != null) {
      if(result.contains("No Lock Acquired")) {
        AppController.handleSqlMessage("FOCRR 101:",result); // Table lock violation
        return 0;
      }
      if(!result.contains("doesn't exist")) {
        AppController.handleSqlMessage("FOCRR 102:",result);
        return 0;
      }
    }

    // Set version for table "focrr"
    TableVersionData.setVersionOf("focrr",(short) 4);

    return 1;
  }

  /**
   * This method creates an instance of itself and then checks the version of the table. If its old, update are done. After that, data are loaded from the server.
   *
   * @return This instance.
   */
  public static DayRosterData instantiate() {
    instance = new DayRosterData();

    instance.checkVersion();
    instance.loadData();

    return instance;
  }

  /**
   * If an instance of the data core exist, it will be delivered. Otherwise a new instance will be created.
   *
   * @return This instance.
   */
  public static DayRosterData instance() {
    if(instance == null)
      return instantiate();

    return instance;
  }

  public static void reset() {
    if(instance == null)
      return;

    boolean load = false;

    // Data is reloaded only when it had been loaded before, so an unused instance stays empty
    // after a reset.
    if(instance.array.size() > 0)
      load = true;

    instance.array.clear();

    String database = DBM.databaseName();
    if(database == null)
      database = AppController.masterDB;

    conn = DBM.connection(database);
    instance.checkVersion();

    if(load)
      instance.loadData();
  }

  /**
   * This method restores a backup of the day roster table. All existing entries of this server will be deleted otherwise duplicate entries are possible!
   *
   * @param backupData Backup data as a formatted text string.
   * @return true = backup restored, false=backup not restored.
   */
  public static boolean restoreData(String backupData) {
    String query = "";
    String[] data;
    int length,i;

    data = backupData.split(";");

    length = data.length;
    i = 1;
    instance().syncEnabled = false; // Disable synchronisation when creating records from backup
    // Read data table name
    if(data[0].contains("{Tablename=FOCRR}")) {
      // The table is emptied, deleted rows included, once the table name is checked.
      instance().deleteAllRecords(); // If we want to restore a backup of this table, remove all entries
      while(i < length) {
        if(data[i].contains("{RECORD}")) {
          // Read key
          String key = BackupUtils.isolateKeys(data,i);
          // Read data
          String source = BackupUtils.isolateData(data,i);

          // Read record key
          String[] keyFields = key.split(",");
          boolean compliance = true;
          String[] values = BackupUtils.isolateField(keyFields[0]);
          // Only the first key field is checked. Records whose key does not start with DutyDate
          // abort the restore, leaving the rows already restored in place.
          if(!values[0].contains("DutyDate"))
            compliance = false;

          if(!compliance) {
            instance().syncEnabled = true;
            return false;
          }

          DayRoster object = new DayRoster();
          object = createImportRecord(source,object);
          // A RegNr of 0 makes addRecord insert instead of redirecting to changeRecord.
          object.regNr = 0; // Set RegNr to create a new entry for this server

          instance().addRecord(object);

          // Skip remaining parts of the record
          i = BackupUtils.skipRecord(data,i);
          if(i < 0)
            break;
        }
        else
          i++;
      }
    }

    instance().syncEnabled = true; // Enable synchronization
    return true;
  }

  /**
   * This method merges a backup into the day roster table according to the selected merge mode.
   *
   * @param backupData Backup data as a formatted text string.
   * @param modus Merge mode
   * @return true=merged, false=record key does not match the expected format
   */
  public static boolean mergeData(String backupData, short modus) {
    String query = "";
    String[] data;
    int length,i;

    data = backupData.split(";");
    length = data.length;
    i = 1;
    boolean messagePrinted = false;

    // Read data table name
    if(!data[0].contains("{Tablename=FOCRR}"))
      return true;

    instance().syncEnabled = false; // Disable synchronisation when creating records from backup

    while(i < length) {
      if(!data[i].contains("{RECORD}")) {
        i++;
        continue;
      }

      // Read key
      String key = BackupUtils.isolateKeys(data,i);
      // Read data
      String source = BackupUtils.isolateData(data,i);

      // Read record key
      String[] keyFields = key.split(","); // Separate fields in key field
      String[] value = BackupUtils.isolateField(keyFields[0]); // Isolate contents of field "DutyDate"
      String[] val = BackupUtils.isolateField(keyFields[1]); // Isolate contents of field "RosterId"
      boolean recognised = false;

      // At first, check if table origin description (e.g. Tablename=FOCRR) mismatches the table for the expected format! If not, exit with false!
      if(!value[0].contains("DutyDate")) {
        instance().syncEnabled = true;
        return false;
      }

      if(!val[0].contains("RosterId")) {
        instance().syncEnabled = true;
        return false;
      }

      DayRoster record = new DayRoster();
      DayRoster existing = null;

      // Check if this entry exists (just the key)
      record.dates[DayRoster.DUTY_DATE] = DateTime.string2Date(value[1],null,'D');
      record.rosterId = Numbers.string2Long(val[1]);
      // The lookup order is the cached rosterId, then, for a key without a rosterId, the first
      // cached roster on the same DutyDate, then the database by rosterId, which also finds deleted rows.
      existing = instance().findRoster(record.rosterId);

      // Compute index
      if((existing == null) && (record.rosterId == 0))
        existing = instance().findRosterOnDate(record.dates[DayRoster.DUTY_DATE]);

      if(existing == null)
        existing = instance().loadRecord(record.rosterId); // Last chance

      // Define entry from message and compare with the possibly recognised entry (if any)
      if(existing != null)
        record.copy(existing); // Copy entry and then overwrite with contents of backup!

      // Read data fields and store them in the entry
      record = createImportRecord(source,record);

      switch(modus) {
        case 1: // Add
          if(existing == null) {
            record.regNr = 0; // Set RegNr to zero to create a new entry
            instance().addRecord(record);

            recognised = true;
          }
          else if(existing.regNr < 0) {
            existing.regNr = -existing.regNr;
            instance().undeleteRecord(existing.regNr); // Undelete and update it, shall the existing entry be marked deleted

            if(record.regNr != existing.regNr)
              record.regNr = existing.regNr;
            instance().changeRecord(record);

            recognised = true;
          }
          else {
            if(record.regNr != existing.regNr)
              record.regNr = existing.regNr;
            instance().changeRecord(record); // Update record contents in database

            recognised = true;
          }
          break;
        case 2: // Overwrite at index
          if(existing != null) {
            // Match found, overwrite with merge data
            if(existing.regNr < 0) {
              existing.regNr = -existing.regNr;
              instance().undeleteRecord(existing.regNr);
            }
            if(record.regNr != existing.regNr)
              record.regNr = existing.regNr; // Add this as additional field to the overwritten record
            instance().changeRecord(record); // Update record contents in database

            recognised = true; // Additional data for the message print action
          }
          // Without a match nothing is changed, and recognised stays false
          break;
        case 3: // Delete the entry if it is recognised
          if(existing != null) {
            instance().deleteRecord(existing.regNr);
            recognised = true;
          }
          break;
        // Like mode 1, except that a negative RegNr in the backup, meaning deleted there, deletes
        // the matching local roster instead of updating it.
        case 5:
          if(existing == null) {
            record.regNr = 0; // Set RegNr to zero to create a new entry
            instance().addRecord(record);

            recognised = true;
          }
          else if(existing.regNr < 0 && record.regNr >= 0) {
            existing.regNr = -existing.regNr;
            instance().undeleteRecord(existing.regNr); // Undelete and update it, shall the existing entry be marked deleted

            if(record.regNr != existing.regNr)
              record.regNr = existing.regNr;
            instance().changeRecord(record);

            recognised = true;
          }
          else if(record.regNr < 0) {
            instance().deleteRecord(existing.regNr);

            recognised = true;
          }
          else {
            if(record.regNr != existing.regNr)
              record.regNr = existing.regNr;
            instance().changeRecord(record); // Update record contents in database

            recognised = true;
          }
          break;
      }

      // If not running in background mode, raise the message once for an unrecognised record
      if(!AppController.argBackground() && !messagePrinted && !recognised) {
        // Answering yes suppresses further prompts for this merge. Answering no asks again at the
        // next unrecognised record.
        if(JOptionPane.showConfirmDialog(null,AppController.option[6],"Day Roster",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
          messagePrinted = true;
      }

      // Skip remaining parts of the record
      i = BackupUtils.skipRecord(data,i);
      if(i < 0)
        break;
    }

    instance().syncEnabled = true; // Enable synchronisation again
    return true;
  }

  /**
   * Quick sorting of rosters
   *
   * @param objects List of rosters to sort
   */
  public static void sort(ArrayList<DayRoster> objects) {
    Collections.sort(objects,new Comparator<DayRoster>() {
      public int compare(DayRoster d1,DayRoster d2) {
        return (int) (d1.dates[DayRoster.DUTY_DATE] - d2.dates[DayRoster.DUTY_DATE]); // Order ascending
      }
    });
  }

  /**
   * Sorts rosters by their registration number
   *
   * @param objects List of rosters to sort
   */
  public static void sortOnIndex(ArrayList<DayRoster> objects) {
    Collections.sort(objects,new Comparator<DayRoster>() {
      public int compare(DayRoster a,DayRoster b) {
        // Deleted rows carry negative numbers and so sort before every live row.
        return a.regNr - b.regNr;
      }
    });
  }

  /**
   * This method creates an identical copy of this table.
   *
   * @param targetDB Name of the destination database
   * @param removePast True=Remove past entries, false=Keep all entries
   * @return Status of the method, always 0
   */
  public int copyTable(String targetDB, boolean removePast) {
    // Load all data from this table
    ArrayList<DayRoster> objects = loadAllData();

    // Switch to destination database
    String currentDB = DBM.databaseName();
    if(currentDB == null)
      currentDB = AppController.masterDB;
    DBM.setDatabase(targetDB);

    // Create table
    createTable();

    // Create all records according to the loaded list
    for(int i=0;i < objects.size();i++)
      copyRecord(objects.get(i));

    // Switch back to current database
    DBM.setDatabase(currentDB);

    // If desired, remove all past records
    if(removePast) {
      long[] time = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));

      for(int i=0;i < objects.size();i++) {
        DayRoster object = objects.get(i);

        if(object.dates[DayRoster.DUTY_DATE] < time[0])
          removeRecord(object);
      }
    }

    // Empty array to free memory
    objects.clear();

    return 0;
  }

  /**
   * This method loads all data regardless of its deleted status.
   *
   * @return Array of all the data in the table
   */
  public ArrayList<DayRoster> loadAllData() {
    String query = "SELECT * FROM focrr";
    ArrayList<DayRoster> result = loadDat(query);
    // The list includes deleted rows with negative regNr, so they come first after this sort.
    sortOnIndex(result);

    return result;
  }

  /**
   * This method creates a new database entry in the database including the original registration number.
   *
   * @param object Object of the entry to copy.
   */
  public void copyRecord(DayRoster object) {
    String query = "";
    String in = "INSERT INTO focrr SET ";
    boolean decreased = false;

    query = createQuery(object,null);
    if((query == null) || (query.length() < 1))
      return;

    // Check if entry is marked deleted
    if(object.regNr < 0) {
      in += "Deleted=" + "'1',";
      object.regNr = -object.regNr;
      decreased = true;
    }
    else
      in += "Deleted=" + "'0',";

    in += "RegNr=" + object.regNr + ",";
    in += query;

    if(decreased == true)
      object.regNr = -object.regNr;

    String result = saveDat(in);
    if(result != null)
      AppController.handleSqlMessage("FOCRR 4:",result);
  }

  /**
   * This method removes the selected entry from the database. This is done a positive regNr is set within the original object!
   *
   * @param object Object of the entry to change.
   */
  public void removeRecord(DayRoster object) {
    String query = "";
    String rm = "DELETE FROM focrr WHERE RegNr=";

    // The caller's object keeps the positive regNr afterwards.
    if(object.regNr < 0)
      object.regNr = -object.regNr;

    String result = saveDat(rm + object.regNr);
    if(result != null)
      AppController.handleSqlMessage("FOCRR 5:",result);
  }

  /**
   * This method is the general data loading method. This sets the instance data according to the selection of the user.
   */
  public void loadData() {
    String query = "SELECT * FROM focrr WHERE Deleted!='1'";

    if(array != null)
      array.clear();

    // Read roster table from the database server
    array = loadDat(query);
  }

  public ArrayList<DayRoster> loadDataSelection(String assignments, String assignmentNames, short bitfield, long fromDate, long toDate) {
    String query = "SELECT * FROM focrr WHERE Deleted!='1'";
    String[] values = null;

    if((assignments != null) && (assignments.length() > 0)) {
      // Coded assignments are separated by blanks, while assignment names below are separated by
      // commas.
      values = assignments.split(" "); // All search strings with a blank separator are recognised as separate search string sat once!
      String newQuery = "";
      int i;

      for(i=0;i < values.length;i++) {
        if(newQuery.length() > 0)
          newQuery += " || ";

        // Backslashes are doubled and single quotes doubled before the term is put into the SQL
        // literal. Terms within one group are ORed, and the groups are ANDed with each other.
        newQuery += "(CodedAssignment='" + values[i].replace("\\","\\\\").replace("'","''") + "')";
      }

      query += " && (" + newQuery + ")";
    }

    if((assignmentNames != null) && (assignmentNames.length() > 0)) {
      values = assignmentNames.split(","); // All search strings with a comma separator are recognised as separate search string sat once!
      String newQuery = "";
      int i;

      for(i=0;i < values.length;i++) {
        if(newQuery.length() > 0)
          newQuery += " || ";

        newQuery += "(Assignment='" + values[i].replace("\\","\\\\").replace("'","''") + "')";
      }

      query += " && (" + newQuery + ")";
    }

    if(fromDate != 0) {
      String fStart = DateTime.date2SqlString(fromDate);
      // With only a start date the range covers that single DutyDate.
      if(toDate == 0)
        toDate = fromDate;
      String fEnd = DateTime.date2SqlString(toDate + 1339);

      query += " && ((DutyDate >='" + fStart + "') && (DutyDate <='" + fEnd + "'))";
    }

    ArrayList<DayRoster> array = loadDat(query);

    if((array != null) && (bitfield != 0)) {
      for(int i=array.size() - 1;i >= 0;i--) {
        DayRoster object = array.get(i);

        // Keeps a row when it shares at least one bit with the filter. A filter of 13 keeps a row
        // with bitfield 4, and a filter of 0 keeps every row.
        if((object.bitfield & bitfield) == 0)
          array.remove(object);
      }
    }

    return array;
  }

  /**
   * This method loads all the not deleted data from the server.
   *
   * @param fStart Start date
   * @param fStop Stop date
   * @param bitfield DayRoster bitfield object filter
   * @return Array of the data field
   */
  public ArrayList<DayRoster> loadData(long fStart, long fStop, short bitfield) {
    ArrayList<DayRoster> array = null;
    String query = "SELECT * FROM focrr WHERE Deleted!='1'";

    // Read roster table from the database server
    array = loadDat(query);

    if(array != null)
      for(int i=array.size() - 1;i >= 0;i--) {
        DayRoster object = array.get(i);

        // Unlike loadDataSelection, a bitfield of 0 removes every row here, so callers must pass
        // at least one bit. Both date bounds are inclusive.
        if((object.bitfield & bitfield) == 0)
          array.remove(i);
        else if((object.dates[DayRoster.DUTY_DATE] < fStart) || (object.dates[DayRoster.DUTY_DATE] > fStop))
          array.remove(i);
      }

    return array;
  }

  /**
   * This method loads the selected entry from the database and returns it as a DayRoster object.
   *
   * @param rosterId RosterId of the roster to return.
   * @return DayRoster object or null if the respective could not be found.
   */
  public DayRoster loadRecord(long rosterId) {
    String query = "SELECT * FROM focrr WHERE (" + // Also find deleted entries!
        "RosterId='" + rosterId + "')";

    return loadRec(query);
  }

  /**
   * This method loads the selected entry from the database and returns it as a DayRoster object.
   *
   * @param regNr Registration number of the DayRoster to return.
   * @return DayRoster object or null if the respective could not be found.
   */
  public DayRoster loadRecord(int regNr) {
    String query = "SELECT * FROM focrr WHERE RegNr=" + regNr; // Also find deleted entries!

    return loadRec(query);
  }

  /**
   * Reloads this record and transfers the data to the editing buffer.
   *
   * @param regNr Registration number of this record.
   * @return Reloaded object or null if the entry could not be found.
   */
  public DayRoster reloadRecord(int regNr) {
    DayRoster object = findRoster(regNr);

    if(object != null) {
      DayRoster buffer = loadRecord(regNr);

      if(buffer != null)
        object.copy(buffer);
    }

    return object;
  }

  /**
   * Reloads this record and transfers the data to the editing buffer.
   *
   * @param rosterId RosterId of the roster to reload.
   * @return Reloaded object or null if the entry could not be found.
   */
  public DayRoster reloadRecord(long rosterId) {
    DayRoster object = findRoster(rosterId);

    if(object != null) {
      DayRoster buffer = loadRecord(rosterId);

      if(buffer != null)
        object.copy(buffer);
    }

    return object;
  }

  /**
   * This method adds an entry into the database and returns if the operation was successful. If so, the successfully added object is returned if not, the null reference.
   *
   * @param object Object of the roster to add.
   */
  public DayRoster addRecord(DayRoster object) {
    String query = "";
    String in = "INSERT INTO focrr SET ";

    // A record that already has a registration number is treated as an update.
    if(object.regNr != 0)
      return changeRecord(object); // Since no registration number shall be given to add objects, change this entry instead!

    // A rosterId already in the cached array turns the add into a change, so importing the same
    // roster twice never inserts a second row.
    DayRoster buf = findRoster(object.rosterId);
    if(buf == null) {
      // With sync disabled, as during restore, merge and table upgrades, the imported ModUser and
      // Timestamp are kept as they came.
      if(syncEnabled) {
        object.modUser = AppController.userEnv.currentUser.userName;
        object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }

      // Check if rosterId already exists in DB and if not, generate unique one
      if(object.rosterId == 0)
        object.rosterId = getUniqueId();

      query = createQuery(object,null);
      if((query == null) || (query.length() < 1))
        return null;

      in += "Deleted=" + "'0',";
      in += query;

      String result = saveDat(in);
      if(result != null) {
        AppController.handleSqlMessage("FOCRR 7:",result);
        return null;
      }

      // Reload from the database so the regNr is given to the entry
      buf = loadRecord(object.rosterId);

      if(buf != null) {
        array.add(buf);

        // Export, if the option was checked to do so
        if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
          exportRecord(buf,null,(short) 1);

        sort();

        // Returns the cached instance, not the freshly loaded buffer, so callers hold the object
        // that later changes update.
        return findRoster(object.rosterId);
      }
      return null; // Something went wrong
    }

    return changeRecord(object); // Since the entry exists already, update it with the new information
  }

  /**
   * This method changes the selected entry in the database and returns if the operation was successful. If so, the successfully changed object is returned if not, the null reference.
   *
   * @param object Object of the roster to change.
   * @return Object of the changed roster.
   */
  public DayRoster changeRecord(DayRoster object) {
    DayRoster buffer = findRoster(object.rosterId);
    String query = "";
    String changeStr = "UPDATE focrr SET ";

    if(buffer == null) {
      // An id not found in the cache, as in upgrades that assign new ids, falls back to the
      // registration number.
      buffer = findRoster(object.regNr);

      if(buffer == null)
        return null;
    }

    if(syncEnabled) {
      object.modUser = AppController.userEnv.currentUser.userName;
      object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }

    query = createQuery(object,buffer);
    if((query == null) || (query.length() < 1))
      return buffer; // If buffer is not changed, da data is still written ok and this object is still valid

    // Create and execute the UPDATE query
    query = changeStr + query;
    String result = saveDat(query + " WHERE RegNr=" + buffer.regNr);
    if(result != null) {
      AppController.handleSqlMessage("FOCRR 8:",result);
      return null;
    }

    // Export, if the option was checked to do so
    if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
      exportRecord(object,buffer,(short) 2);

    // Copies into the cached object rather than replacing it, so every reference already held to
    // this roster sees the new values.
    buffer.copy(object);

    return findRoster(object.rosterId);
  }

  /**
   * This method removes the roster at the selected date, or else the one with this value as rosterId, from the database.
   *
   * @param oracleDate Date of the roster to remove.
   * @return 0=object removed successfully, not 0=entry is locked and not removed.
   */
  public int deleteRecord(long oracleDate) {
    int resp = 0;

    DayRoster object = findRosterOnDate(oracleDate);
    if(object == null) {
      // No cached roster on that date, so the value is tried as a RosterId in the database.
      object = loadRecord(oracleDate);  
    }

    resp = deleteRecord(object);

    return resp;
  }

  /**
   * This method removes the selected entry from the database and returns if the operation was successful. If so, the successfully removed object is returned if not, the null reference.
   *
   * @param regNr Registration number of the roster to remove.
   * @return 0=object removed successfully, not 0=entry is locked and not removed.
   */
  public int deleteRecord(int regNr) {
    int resp = 0;

    DayRoster object = findRoster(regNr);

    resp = deleteRecord(object);

    return resp;
  }

  /**
   * This method removes the selected entry from the database and returns if the operation was successful. If so, the successfully removed object is returned if not, the null reference.
   *
   * @param object Object of the object to remove.
   * @return 0=object removed successfully, not 0=entry is locked and not removed.
   */
  public int deleteRecord(DayRoster object) {
    String query = "";
    // Soft delete: the row stays in the table and only loads that filter on Deleted skip it.
    // ModUser and Timestamp are updated even when sync is disabled.
    String delete = "UPDATE focrr SET Deleted=1,";

    if(object != null) {
      // Alter the ModUser entry in the database record
      DayRoster buffer = new DayRoster();
      buffer.copy(object);
      buffer.modUser = AppController.userEnv.currentUser.userName;
      buffer.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

      query = createQuery(buffer,object);
      // Within the second of the last save by the same user no field differs, and only Deleted
      // is written.
      if(query == null)
        return -1;
      if(query.length() < 1)
        delete = "UPDATE focrr SET Deleted=1";

      // Create and execute the UPDATE query
      query = delete + query;
      String result = saveDat(query + " WHERE RegNr=" + object.regNr);
      if(result != null) {
        AppController.handleSqlMessage("FOCRR 9:",result);
        return 0;
      }

      // Also remove this object instantly from the instance array
      int index = array.indexOf(object);
      if(index >= 0)
        array.remove(index);

      // Export, if the option was checked to do so
      if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
        exportRecord(object,null,(short) 3);

      sort();
    }

    return 0;
  }

  /**
   * This method removes the selected entry flag from the database. The entry is then maintained in the database but not considered removed by the software.
   *
   * @param regNr Registration number of the roster to be undeleted.
   * @return 0=object removed successfully, not 0=entry is locked and not removed.
   */
  public int undeleteRecord(int regNr) {
    String query = "";
    String undeleteStr = "UPDATE focrr SET ";
    query = undeleteStr + "Deleted=0";
    String result = saveDat(query + " WHERE RegNr=" + regNr);
    if(result != null) {
      AppController.handleSqlMessage("FOCRR 10:",result);
      return 0;
    }

    // Also add this object instantly to the instance array
    DayRoster object = loadRecord(regNr);

    if(object != null)
      array.add(object);

    sort();

    return 0;
  }

  /**
   * This method deletes all records from this data table including irrecoverably deleted entries from the database tale.
   */
  public void deleteAllRecords() {
    // Remove all records from the database table
    String query = "DELETE FROM focrr WHERE RegNr!=0"; // Also physically remove all records that are marked as deleted!

    // Remove all entries of this instance
    array.clear();

    // Execute the DELETE query
    String result = saveDat(query);
    if(result != null)
      AppController.handleSqlMessage("FOCRR 11:",result);
  }

  /**
   * This method returns the DayRoster at the selected date.
   *
   * @param oracleDate Date of the first day of a scheme or reportDate of a duty.
   * @return DayRoster object at the selected index.
   */
  public DayRoster findRosterOnDate(long oracleDate) {
    int i;

    for(i=0;i < array.size();i++) {
      DayRoster object = array.get(i);

      if(oracleDate == object.dates[DayRoster.DUTY_DATE])
        return object;
    }

    return null;
  }

  /**
   * This method returns the roster with the selected rosterId.
   *
   * @param rosterId RosterId of the roster to find.
   * @return DayRoster object with the selected rosterId.
   */
  public DayRoster findRoster(long rosterId) {
    int i;

    for(i=0;i < array.size();i++) {
      DayRoster object = array.get(i);

      if(rosterId == object.rosterId)
        return object;
    }

    return null;
  }

  /**
   * This method returns the DayRoster with the selected coded assignment at the selected date.
   *
   * @param oracleDate Date of the first day of a scheme or reportDate of a duty.
   * @return All DayRoster objects with the selected coded assignment at the specified date.
   */
  public ArrayList<DayRoster> findCodedRosters(long oracleDate, String searchString) {
    ArrayList<DayRoster> result = new ArrayList<>();

    for(int i=0;i < array.size();i++) {
      DayRoster object = array.get(i);

      if((oracleDate == object.dates[DayRoster.DUTY_DATE]) && (searchString.compareTo(object.codedAssignment) == 0))
        result.add(object);
    }

    return result;
  }

  /**
   * This method returns the first DayRoster with the selected coded assignment at the selected date.
   *
   * @param oracleDate Date of the first day of a scheme or reportDate of a duty.
   * @return First DayRoster object with the selected coded assignment at the specified date.
   */
  public DayRoster findCodedRoster(long oracleDate, String searchString) {
    for(int i=0;i < array.size();i++) {
      DayRoster object = array.get(i);

      if((oracleDate == object.dates[DayRoster.DUTY_DATE]) && (searchString.compareTo(object.codedAssignment) == 0))
        return object;
    }

    return null;
  }

  /**
   * Returns the object with the selected registration number.
   *
   * @param regNr Registration number of the object to find.
   * @return Object with the selected registration number or null if it could not be found.
   */
  public DayRoster findRoster(int regNr) {
    int i;

    for(i=0;i < array.size();i++) {
      DayRoster object = array.get(i);

      if(regNr == object.regNr)
        return object;
    }

    return null;
  }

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
   * This method backs up all the not deleted data stored in this table.
   *
   * @return Backup data as a formatted text string.
   */
  public String backupData() { // All data from all tables of this type
    return backupData(0);
  }

  public String backupData(long timestamp) { // Just data that changed after the timestamp
    String result = "{Tablename=FOCRR};\n";
    DayRoster object;
    int i,size = array.size();
    int count = 0;

    if(size == 0)
      return "";

    for(i=0;i < size;i++) {
      object = array.get(i);

      // If a positive timestamp was given, just write them to the disc that changed after the timestamp
      if((timestamp == 0) || (object.timestamp >= timestamp)) {
        String entry = createExportRecord(object,null,true);
        if(entry != null) {
          result += entry;
          count++;
        }
      }
    }

    result += "{/Tablename};\n";

    if(count == 0)
      result = "";

    return result;
  }

  /**
   * This method exports a single entry of the database.
   *
   * @param object Object of the entry to transmit.
   * @param old Old data of this entry, if entry shall only be added to the key structure, this has to be set to null and sorting enabled.
   * @param modus Modus of the operation: 1=Add, 2=Change, 3=Delete
   * @return All the new data of the location as a formatted text string.
   */
  public String exportRecord(DayRoster object, DayRoster old, short modus) {
    String result = "{Tablename=FOCRR};\n";
    String entry = createExportRecord(object,old,false);

    // No entry created, exit immediately, shall table not be synchronized
    if(!DayRosterData.instance().syncEnabled)
      return null;

    if(entry == null)
      return null;
    else
      result += entry;

    result += "{/Tablename};\n";
    BackupUtils.saveSyncData(result,modus);

    return result;
  }

  public boolean setCriterium(int function, int index, String value) {
    if(function != DayRoster.P_CLASS_DAY_ROSTER)
      return false;

    // An empty value clears the criterion. An index outside 0 to 4 is ignored but still marks the
    // criteria as changed.
    if(value.length() < 1)
      value = null;

    if(index == 0)
      printCriterium[0] = value;
    if(index == 1)
      printCriterium[1] = value;
    if(index == 2)
      printCriterium[2] = value;
    if(index == 3)
      printCriterium[3] = value;
    if(index == 4)
      printCriterium[4] = value;

    // Set flag for vector recreation
    printCriteriumChanged = true;

    return true;
  }

  /**
   * Returns a print criterium from the configuration
   * 
   * @param index Index of the criterium
   * @return Criterium
   */
  public String getCriterium(int index) {
    if((index < 0) || (index >= printCriterium.length))
      return null;

    return printCriterium[index];
  }

  /**
   * This method configures the sorting functionality of the print function.
   *
   * @param function Identifier, that selects the table to print
   * @param direction Direction of the sorting: 0=ascending, 1=descending
   * @return true=configuration set correctly, false=bad function call
   */
  public boolean setSort(int function, int direction) {
    if(function != DayRoster.P_CLASS_DAY_ROSTER)
      return false;

    return true;
  }

  public void setPrintObject(DayRoster object) {
    printObject = object;
  }

  public void setPrintObject(long oracleDate) {
    printObject = findRosterOnDate(oracleDate);
  }

  public boolean reset(int function) {
    if(function != DayRoster.P_CLASS_DAY_ROSTER)
      return false;

    return true;
  }

  /**
   * This method resets the iterator of the print function.
   *
   * @param function Identifier, that selects the table to print
   * @return true=array exists false=array does not exist.
   */
  public boolean counterReset(int function) {
    // Reset iterator
    return counterSet(function,0);
  }

  public boolean counterSet(int function, int index) {
    if(function != DayRoster.P_CLASS_DAY_ROSTER)
      return false;

    setDayRosterArray();

    // An index out of range clears printObject so currentObject falls back to printIndex.
    if((index >= printArray.size()) || (index < 0)) {
      printObject = null;
      return false;
    }

    printIndex = index;
    printObject = printArray.get(printIndex);

    return true;
  }

  /**
   * This method gets the next DayRoster as setup with the print function configuration class.
   *
   * @param function Identifier, that selects the table to print
   * @return true= printObject points to the desired DayRoster, false=all entries done already.
   */
  public boolean counterNext(int function) {
    if(function != DayRoster.P_CLASS_DAY_ROSTER)
      return false;

    // At the end of the list the index steps back, so the last entry stays current. printArray
    // must already exist, which counterReset or counterSet ensures.
    printIndex++;
    if(printIndex < printArray.size()) {
      printObject = printArray.get(printIndex);
      return true;
    }
    else
      printIndex--;

    return false;
  }

  /**
   * This method returns the index of the DayRoster object that fits the criterium.
   *
   * @param function Identifying code for the table to print from
   * @param index Code that specifies what entry to search for.
   * @return Index of the entry selected by the criteria
   */
  public int indexOf(int function, long index) {
    // The roster is looked up by DutyDate in the cached array and then located in the print list.
    // The result is -1 when it is in neither.
    DayRoster object = findRosterOnDate(index);

    if(object != null)
      return printArray.indexOf(object);

    return -1;
  }

  /**
   * This method returns the current DayRoster object.
   *
   * @return Current DayRoster object
   */
  public DayRoster currentObject() {
    // Restores the current object from printIndex after counterSet has cleared it.
    if((printObject == null) && (printArray != null)) {
      if((printIndex < printArray.size()) && (printIndex >= 0))
        printObject = printArray.get(printIndex);
    }

    return printObject;
  }

  /**
   * This method returns the current DayRoster object formated as a string.
   *
   * @param function Identifying code for the table to print from
   * @param field Code on selected value in the specific data
   * @return String of the corresponding data as text
   */
  public String dataTextRequest(int function, int field) {
    return DayRoster.convert2Text(currentObject(),(short) field);
  }

  /**
   * This method returns the comparison of the current DayRoster object and the selected data.
   *
   * @param function Identifying code for the table to print from
   * @param field Code on selected value in the specific data
   * @param compData Integer value, the DayRoster shall be compared with
   * @return 1=DayRoster object has a higher value than compData, -1=DayRoster object has a lower value than compData, 0=DayRoster object has the same value as compData
   */
  public int descisionRequest(int function, int field, String compData) {
    return DayRoster.compare(currentObject(),(short) field,compData);
  }

  /**
   * This method returns the comparison of the current DayRoster object and the selected data.
   *
   * @param function Identifying code for the table to print from
   * @param field Code on selected value in the specific data
   * @param compData Boolean value, the DayRoster shall be compared with
   * @return True=DayRoster object equals the given value, false = DayRoster does not equal the given value.
   */
  public boolean descisionRequest(int function, int field, boolean compData) {
    DayRoster object = currentObject();
    boolean condition = (printIndex < printArray.size()) ? true : false;
    
    boolean fValue = DayRoster.isValid(object,(short) field);
    // The result is true exactly when isValid equals compData. For compData=false and an invalid
    // field it returns true.
    if(compData && !fValue)
      fValue = false;
    else if(!compData && fValue)
      fValue = false;
    else if((!compData & !fValue))
      fValue = true;

    return fValue;
  }

  /**
   * This method returns the object to an initial state after printing!!
   *
   */
  public void printCleanup() {
    DayRoster.printCleanup();
  }

  /**
   * This method verifies, if the current user has the rights to use the print functionality.
   *
   * @param userRights List of the users different names, a singular right is wanted for.
   * @return true=user has rights, false=user has no rights to use this print function
   */
  public boolean accessRequest(ArrayList<String> userRights) {
    return AppController.accessRequest(userRights);
  }

  /**
   * This method checks if the selection criteria for the database search are changed. Shall this be the case a new array of the database objects is created.
   */
  public void setDayRosterArray() {
    String candidate = getCriterium(0);
    String currentUser = getCriterium(1);
    String assignment = getCriterium(2);
    String nameString = getCriterium(3);
    String addInfo = getCriterium(4);
    long fromDate = 0;
    long toDate = 0;
    short bitfield = 0;
    
    // If the selection criteria have not changed, no check for the search criteria has to be done!
    if(!printCriteriumChanged) {
      // Unchanged criteria reuse the previous list. The first time, or when that list is empty (as
      // after a reload cleared it), the cached array itself is used, not a copy, so sorting either
      // list affects both.
      if((printArray == null) || (printArray.isEmpty()))
        printArray = array;

      return;
    }

    // Create search criteria
    if(candidate != null)
      fromDate = DateTime.string2Date(candidate,null,'E');

    if(currentUser != null)
      toDate = DateTime.string2Date(currentUser,null,'E');

    // Keywords are only read when the text is longer than one character.
    if((addInfo != null) && (addInfo.length() > 1)) {
      // FLIGHT_RELATED sets the same bits as FLIGHT, CAMP and COURSE together (8|4|1=13). It is
      // checked first because it also contains "FLIGHT".
      if(addInfo.contains("FLIGHT_RELATED"))
        bitfield |= 13;
      else {
        if(addInfo.contains("FLIGHT"))
          bitfield |= 8;
        if(addInfo.contains("CAMP"))
          bitfield |= 1;
        if(addInfo.contains("COURSE"))
          bitfield |= 4;
      }
      
      // OFF and TECHNICAL add their bits independently of the flight group.
      if(addInfo.contains("OFF"))
        bitfield |= 2;
      if(addInfo.contains("TECHNICAL"))
        bitfield |= 0x10;
    }

    // Regenerate the search list from the database according to the criteria set by the user
    printArray = loadDataSelection(assignment,nameString,bitfield,fromDate,toDate);
    sort(printArray);

    printCriteriumChanged = false;
  }

}
