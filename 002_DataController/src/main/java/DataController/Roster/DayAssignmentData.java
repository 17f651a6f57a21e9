/*
 * Keeps an in-memory list of day assignment records that mirrors the focdr table, and loads, adds,
 * changes and soft-deletes rows through SQL text built by comparing a record with its stored copy.
 * A row whose Deleted flag is set is read with a negated regNr, and that sign convention carries
 * through import, copy and merge. Backup and sync text is written as {Tablename}, {RECORD}, {KEY}
 * and {DATA} sections separated by ';', and restoreData and mergeData read it back. One static
 * instance and one static connection are shared, and instantiate must run first because loadDat's
 * table creation and the import paths reach the data through instance. A print cursor (printIndex,
 * printObject, printCriterium) walks the list for report output.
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

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

public class DayAssignmentData {
  /**
   * Shared by every static helper; the constructor and reset replace it with a connection to the
   * current database.
   */
  private static Connection conn;
  /**
   * When false, addRecord and changeRecord keep the caller's modUser and timestamp and do not
   * export sync data; restoreData, mergeData and updateV2 turn it off for bulk work and back on
   * when they finish.
   */
  private boolean syncEnabled = true;
  /**
   * Print cursor position in array, moved by counterSet and counterNext.
   */
  private int     printIndex;
  private DayAssignment printObject;
  /**
   * Two print criteria slots; null means the criterion is not set.
   */
  private String[] printCriterium = new String[]{ null, null };
  /**
   * Rows not marked deleted, sorted by assignment after loadData, addRecord, deleteRecord and
   * undeleteRecord.
   */
  public ArrayList<DayAssignment> array;

  public static DayAssignmentData instance;


  // Private functions

  public DayAssignmentData() {
    // Falls back to the master database when no database name is selected.
    String databaseName = DBM.databaseName();

    array = new ArrayList<>();
    if(databaseName == null) databaseName = AppController.masterDB;
    conn = DBM.connection(databaseName);
  }

  /**
   * Maps one result row to a record and negates regNr when Deleted is non-zero, so RegNr 12 with
   * Deleted=1 becomes -12. On an error it reports the SQL message and returns null, or a partly
   * filled record if the failure came after construction.
   */
  private static DayAssignment registerObject(ResultSet rs) {
    DayAssignment rec = null;
    int deleted;

    try {
      deleted = rs.getByte("Deleted");
      rec = new DayAssignment();
      rec.regNr = rs.getInt("RegNr");
      rec.timestamp = DateTime.string2Date(rs.getString("Timestamp"), 'S');
      rec.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
      rec.dayAssignmentId= rs.getLong("DayAssignmentId");
      rec.rgbColor = new Color(rs.getShort("RgbRed"), rs.getShort("RgbGreen"), rs.getShort("RgbBlue"));
      rec.assignment = QueryUtils.sqlString2String(rs.getString("Assignment"));
      rec.codedAssignment = QueryUtils.sqlString2String(rs.getString("CodedAssignment"));
      rec.times[DayAssignment.START] = DateTime.string2Time(rs.getString("Start"));
      rec.times[DayAssignment.END] = DateTime.string2Time(rs.getString("End"));
      rec.duration = rs.getInt("Duration");
      rec.bitfield = rs.getShort("Bitfield");

      // The literal text "null" stored in these columns is read back as a Java null.
      if(rec.modUser != null && rec.modUser.compareTo("null") == 0) rec.modUser = null;
      if(rec.assignment != null && rec.assignment.compareTo("null") == 0) rec.assignment = null;
      if(rec.codedAssignment != null && rec.codedAssignment.compareTo("null") == 0) rec.codedAssignment = null;

      if(deleted != 0) rec.regNr = -rec.regNr;
    }
    catch(Exception ex) {
      AppController.handleSqlMessage("FOCDR 7:", ex.getMessage());
    }

    return(rec);
  }

  /**
   * Builds the column assignments for an INSERT or UPDATE. With ref, each column is compared with
   * ref's value and the result depends on what QueryUtils adds for differing columns, so an empty
   * result means nothing differs. With no ref, every column is forced in. The string limits 32, 16
   * and 8 match the VARCHAR sizes in createTable, and both records need a non-null rgbColor.
   */
  private static String createQuery(DayAssignment fco, DayAssignment ref) {
    String cmd = "";

    if (ref != null) {
     // Check for differences between fco & ref
      cmd = QueryUtils.queryTimestamp("Timestamp", fco.timestamp, ref.timestamp, cmd, false);
      cmd = QueryUtils.queryString("ModUser", fco.modUser, ref.modUser, cmd, 32);
      cmd = QueryUtils.queryLong("DayAssignmentId", fco.dayAssignmentId, ref.dayAssignmentId, cmd, false);
      cmd = QueryUtils.queryInt("RgbRed", fco.rgbColor.getRed(), ref.rgbColor.getRed(), cmd, false);
      cmd = QueryUtils.queryInt("RgbGreen", fco.rgbColor.getGreen(), ref.rgbColor.getGreen(), cmd, false);
      cmd = QueryUtils.queryInt("RgbBlue", fco.rgbColor.getBlue(), ref.rgbColor.getBlue(), cmd, false);
      cmd = QueryUtils.queryString("Assignment", fco.assignment, ref.assignment, cmd, 16);
      cmd = QueryUtils.queryString("CodedAssignment", fco.codedAssignment, ref.codedAssignment, cmd, 8);
      cmd = QueryUtils.queryTime("Start", fco.times[DayAssignment.START], ref.times[DayAssignment.START], cmd, false);
      cmd = QueryUtils.queryTime("End", fco.times[DayAssignment.END], ref.times[DayAssignment.END], cmd, false);
      cmd = QueryUtils.queryInt("Duration", fco.duration, ref.duration, cmd, false);
      cmd = QueryUtils.queryShort("Bitfield", fco.bitfield, ref.bitfield, cmd, false);
    }
    else {
      // New record, create query for all values
      cmd = QueryUtils.queryTimestamp("Timestamp", fco.timestamp, 0L, cmd, true);
      cmd = QueryUtils.queryString("ModUser", fco.modUser, null, cmd, 32);
      cmd = QueryUtils.queryLong("DayAssignmentId", fco.dayAssignmentId, 0L, cmd, true);
      cmd = QueryUtils.queryInt("RgbRed", fco.rgbColor.getRed(), 0, cmd, true);
      cmd = QueryUtils.queryInt("RgbGreen", fco.rgbColor.getGreen(), 0, cmd, true);
      cmd = QueryUtils.queryInt("RgbBlue", fco.rgbColor.getBlue(), 0, cmd, true);
      cmd = QueryUtils.queryString("Assignment", fco.assignment, null, cmd, 16);
      cmd = QueryUtils.queryString("CodedAssignment", fco.codedAssignment, null, cmd, 8);
      cmd = QueryUtils.queryTime("Start", fco.times[DayAssignment.START], 0, cmd, true);
      cmd = QueryUtils.queryTime("End", fco.times[DayAssignment.END], 0, cmd, true);
      cmd = QueryUtils.queryInt("Duration", fco.duration, 0, cmd, true);
      cmd = QueryUtils.queryShort("Bitfield", fco.bitfield, (short) 0, cmd, true);
    }

    return(cmd);
  }

  /**
   * Runs a query under the table lock and keeps the last matching row. Returns null when the lock
   * is not granted, no row matches or the query fails; the lock is released in finally on every
   * path after it is taken.
   */
  private static DayAssignment loadRec(String cmd) {
    DayAssignment rec = null;
    ResultSet rs = null;
    Statement stmt = null;

    if(!AppController.lockTable(conn, "focdr", false, "DayAssignment")) return(null);
    try {
      stmt = conn.createStatement();
      if (stmt != null) {
        rs = stmt.executeQuery(cmd);
        while (rs.next()) {
          // save all to rec
          rec = registerObject(rs);
        }
      }
    }
    catch (Exception ex) {
      AppController.handleSqlMessage("FOCDR 5:", ex.getMessage());
    }

    finally {
      DBM.closeQuietly(rs, stmt);
      AppController.releaseLockTable(conn, "focdr", false);
    }

    return(rec);
  }

  /**
   * Runs a query under the table lock and returns every row, sorted by assignment. If the table is
   * missing, the list comes back empty and the table is created.
   */
  private static ArrayList<DayAssignment> loadDat(String cmd) {
    ArrayList<DayAssignment> dat = new ArrayList<>();
    ResultSet rs = null;
    Statement stmt = null;
    boolean tableNeedCreat = false;

    if(!AppController.lockTable(conn, "focdr", false, "DayAssignment")) return(dat);
    try {
      stmt = conn.createStatement();
      if(stmt != null) {
        rs = stmt.executeQuery(cmd);
        while(rs.next()) {
          // Save to dat
          dat.add(registerObject(rs));
        }
      }
    }
    catch (SQLException se) {
      String msg = se.getMessage();
      if(msg != null && msg.contains("doesn't exist")) {
        tableNeedCreat = true;
      }
      else {
        AppController.handleSqlMessage("FOCDR 4:", msg);
      }
    }
    catch (Exception ex) {
      AppController.handleSqlMessage("FOCDR 3:", ex.getMessage());
    }

    finally {
      DBM.closeQuietly(rs, stmt);
      AppController.releaseLockTable(conn, "focdr", false);
      // Creation waits until the read lock is released and goes through instance, so instance must
      // already be set.
      if(tableNeedCreat) {
        instance.createTable();
      }
      sort(dat);
    }

    return(dat);
  }

  /**
   * Returns null on success, otherwise the error message that callers report.
   */
  private static String saveDat(String cmd) {
    return(AppController.saveDat(conn, cmd, "focdr", "DayAssignment"));
  }

  /**
   * Wraps one record as
   * {RECORD};\n{KEY};\n{Assignment='x'};\n{/KEY};\n{DATA};\n{items};\n{/DATA};\n{/RECORD};\n. With
   * cleanUp the reference is dropped, so every column is written, as backupData needs.
   */
  private static String createExportRecord(DayAssignment fco, DayAssignment ref, boolean cleanUp) {
    String hdr = "";
    String key = "";

    if(cleanUp) ref = null;

    String cmd = createQuery(fco, ref);
    hdr += "{RECORD}" + ";\n";
    hdr += createKey(fco, ref);
    hdr += "{DATA}" + ";\n{";

    // The RegNr item comes from ref when one is given, otherwise from fco, and is forced in.
    if(ref != null) cmd = QueryUtils.queryInt("RegNr", ref.regNr, 0, cmd, true);
    else            cmd = QueryUtils.queryInt("RegNr", fco.regNr, 0, cmd, true);

    // Returns null when no data items were produced.
    if(cmd.length() < 1) return(null);

    cmd += "}" + ";\n";
    cmd += "{/DATA}" + ";\n";
    cmd += "{/RECORD}" + ";\n";

    return(hdr+cmd);
  }

  private static String createKey(DayAssignment fco, DayAssignment ref) {
    String hdr = "{KEY}" + ";\n{";
    hdr += createKeyContents(fco, ref);
    hdr +="}" + ";\n{/KEY}" + ";\n";

    return(hdr);
  }

  /**
   * Keys on ref's assignment when ref is given, so a renamed record is still found under its
   * stored name when the export is merged elsewhere.
   */
  private static String createKeyContents(DayAssignment fco, DayAssignment ref) {
    String key;

    if(ref != null) key = "Assignment='"+ QueryUtils.string2SqlString(ref.assignment, 16)+ "'";
    else            key = "Assignment='"+ QueryUtils.string2SqlString(fco.assignment, 16)+ "'";

    return(key);
  }

  /**
   * Builds a text such as "TN=FOCDR,MD=A,ID=1234" for mode 1, with M for 2 and D for 3; any other
   * mode leaves "MD=" with no letter. ref is not used.
   */
  private static void addLoggingEntry(DayAssignment fco, DayAssignment ref, short mode) {
    String lookUpId = "";
    String tabId   = "TN=FOCDR,"+"MD=";

    switch(mode) {
      case 1: tabId += "A,"; break;
      case 2: tabId += "M,"; break;
      case 3: tabId += "D,"; break;
    }
    lookUpId += "ID="+fco.dayAssignmentId;

    LoggingEntry.addLoggingEntry(tabId+lookUpId);
  }

  /**
   * Parses one data section of comma-separated name=value items into fco. Absent items leave fco's
   * current values, which mergeData relies on after copying the stored record in. Unknown names
   * are ignored, and absent colour parts keep fco's colour, or become 0 when it has none.
   */
  private static DayAssignment createImportRecord(String source, DayAssignment fco) {
    String[] strs;
    String[] items;
    short[]  rgb = new short[] {0, 0, 0};
    String[] dateTime = new String[] {"", ""};

    // Drops leading newlines, then one leading '{', so the first name=value item parses cleanly.
    while(source.contains("\n")) {
      if(source.indexOf("\n") != 0) break;
      source = source.substring(1);
    }
    if(source.contains("{")) {
      if(source.indexOf("{") == 0) source = source.substring(1);
    }
    // Items are split on ',' only, so a value that contains a comma is split across two items.
    strs = source.split(",");

    if(fco == null) return(fco);
    // Starts from fco's current colour so that a data section with only some colour parts changes
    // only those parts.
    if(fco.rgbColor != null) rgb = new short[] {(short) fco.rgbColor.getRed(), (short) fco.rgbColor.getGreen(), (short) fco.rgbColor.getBlue()};

    for(int i = 0; i < strs.length; i++) {

      // isolateField yields the item name at index 0 and its value at index 1.
      items = BackupUtils.isolateField(strs[i]);

           if(items[0].compareTo("RegNr") == 0)            { fco.regNr           = Numbers.string2Int(items[1]); }
      else if(items[0].compareTo("DayAssignmentId") == 0)  { fco.dayAssignmentId = Numbers.string2Long(items[1]); }
      else if(items[0].compareTo("RgbRed") == 0)           { rgb[0]              = Numbers.string2Short(items[1]); }
      else if(items[0].compareTo("RgbGreen") == 0)         { rgb[1]              = Numbers.string2Short(items[1]); }
      else if(items[0].compareTo("RgbBlue") == 0)          { rgb[2]              = Numbers.string2Short(items[1]); }
      else if(items[0].compareTo("Assignment") == 0)       { fco.assignment      = items[1]; }
      else if(items[0].compareTo("CodedAssignment") == 0)  { fco.codedAssignment = items[1]; }
      else if(items[0].compareTo("Start") == 0)            { fco.times[DayAssignment.START]        = DateTime.string2Time(items[1]); }
      else if(items[0].compareTo("End") == 0)              { fco.times[DayAssignment.END]        = DateTime.string2Time(items[1]); }
      else if(items[0].compareTo("Duration") == 0)         { fco.duration        = Numbers.string2Int(items[1]); }
      else if(items[0].compareTo("Bitfield") == 0)         { fco.bitfield        = Numbers.string2Short(items[1]); }
      else if(items[0].compareTo("Timestamp") == 0)        { fco.timestamp       = DateTime.string2Date(items[1], 'S'); }
      else if(items[0].compareTo("ModUser") == 0)          { fco.modUser         = QueryUtils.sqlString2String(items[1]); }
    }

    fco.rgbColor = new Color(rgb[0], rgb[1], rgb[2]);

    return(fco);
  }

  /**
   * Starts at the current time in milliseconds and counts up until no database row has that id; if
   * 1000 and 1001 are taken, 1002 is returned. Each step queries the database, not the list, so
   * deleted rows also block an id.
   */
  private static long getUniqueId(DayAssignmentData fcoData) {
    long dayAssignmentId = System.currentTimeMillis();
    DayAssignment fco = fcoData.loadRecord(dayAssignmentId);

    while(fco != null) {
      dayAssignmentId++;
      fco = fcoData.loadRecord(dayAssignmentId);
    }
    return(dayAssignmentId);
  }

  // Table functions
  private int createTable() {
    ResultSet rsMeta = null;
    String cmd = "CREATE TABLE focdr ";

    cmd += "(";
    cmd += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    cmd += ", Deleted TINYINT";
    cmd += ", Timestamp DATETIME";
    cmd += ", ModUser VARCHAR(32)";
    cmd += ", DayAssignmentId BIGINT";
    cmd += ", RgbRed SMALLINT";
    cmd += ", RgbGreen SMALLINT";
    cmd += ", RgbBlue SMALLINT";
    cmd += ", Assignment VARCHAR(16) NOT NULL";
    cmd += ", CodedAssignment VARCHAR(8) NOT NULL";
    cmd += ", Start TIME";
    cmd += ", End TIME";
    cmd += ", Duration INT";
    cmd += ", Bitfield SMALLINT";
    cmd += ")";

    cmd += " ENGINE=MyIsam";
    String errMsg = saveDat(cmd);
    if(errMsg != null) {
      AppController.handleSqlMessage("FOCDR 6:", errMsg);
      return(1);
    }
    TableVersionData.setVersionOf("focdr", (short) 2);

    return(0);
  }

  /**
   * Version 0 means no table yet, so one is created. Version 1 is upgraded by updateV2. Other
   * versions need no work here.
   */
  private void checkVersion() {
    short iVersion = TableVersionData.getVersionOf("focdr");

    // Check if there is a need for correction of the dataFormat
    AppController.checkOutdated("focdr", iVersion, (short) 2);
    if(iVersion == 0) {
      createTable();
      return;
    }

    if(iVersion == (short) 1) {
      // Update dataformat to version 2
      this.updateV2();
      iVersion = (short) 2;
    }

  }

  /**
   * Adds the DayAssignmentId column and gives each row that lacks an id a consecutive one from the
   * current time. For example, three such rows get T, T+1 and T+2. A missing lock aborts before
   * the version is raised, so the next check runs this again. The version is set to 2 before the
   * ids are filled in.
   */
  private int updateV2() {
    long next;
    String cmd;

    // Create new column DayAssignmentId
    cmd = "ALTER TABLE focdr";
    cmd += " ADD DayAssignmentId BIGINT";
    cmd += " AFTER ModUser";

    String errMsg = saveDat(cmd);
    if(errMsg != null && errMsg.contains("No Lock Acquired")) {
      AppController.handleSqlMessage("FOCDR 105:", errMsg);
      return(0);
    }
    if(errMsg != null && !errMsg.contains("doesn't exist")) {
      AppController.handleSqlMessage("FOCDR 106:", errMsg);
      return(0);
    }
    TableVersionData.setVersionOf("focdr", (short) 2);
    // Sync is off so each row keeps its stored modUser and timestamp and nothing is exported.
    this.syncEnabled = false;

    // Give every record without an id a unique one based on the current time in millis
    DayAssignment fco = new DayAssignment();
    next = System.currentTimeMillis();

    // Replaces the list with every row, deleted ones included, so changeRecord can find them;
    // instantiate and reset reload the live list afterwards.
    array = this.loadAllData();
    for(int i = 0; i < array.size(); i++) {
      DayAssignment current = array.get(i);

      // Is DayAssignmentId present?
      if(current.dayAssignmentId != 0) continue;

      // Use the positive RegNr
      if(current.regNr < 0) current.regNr = -current.regNr;

      fco.clear();
      fco.copy(current);
      fco.dayAssignmentId = next++;
      changeRecord(fco);
    }
    this.syncEnabled = true;

    return(1);
  }


  // Class functions

  static public DayAssignmentData instantiate() {
    // instance is set before checkVersion and loadData so that loadDat's table creation and
    // changeRecord's lookups can reach it.
    instance = new DayAssignmentData();

    instance.checkVersion();
    instance.loadData();

    return(instance);
  }

  /**
   * Lazily creates, checks and loads the shared instance on first use.
   */
  static public DayAssignmentData instance() {
    if(instance == null) {
      return(DayAssignmentData.instantiate());
    }
    return(instance);
  }

  /**
   * Reconnects to the current database and checks the table version again. The list is reloaded
   * only if it held records before, so an instance that was never filled stays empty.
   */
  static public void reset() {
    boolean needsLoadfData = false;

    if(DayAssignmentData.instance == null)                           return;
    if(DayAssignmentData.instance.array.size() > 0) needsLoadfData = true;

    DayAssignmentData.instance.array.clear();
    String databaseName = DBM.databaseName();
    if(databaseName == null) databaseName = AppController.masterDB;
    conn = DBM.connection(databaseName);

    DayAssignmentData.instance.checkVersion();
    if(needsLoadfData) DayAssignmentData.instance.loadData();
  }

  /**
   * Replaces the whole table with the records of a backup text split on ';'. All rows are
   * physically removed first, once the header is checked.
   */
  static public boolean restoreData(String sqlFile) {
    String databaseTable = "FOCDR";
    String[] strs = null;
    String[] items;
    String source;
    DayAssignment fco;
    int nOfSections;

    strs = sqlFile.split(";");
    nOfSections = strs.length;
    int entry = 1;

    // With sync off, imported rows keep their backed-up modUser and timestamp and no sync export
    // is written for them.
    instance().syncEnabled = false;

    // Check table headers
    if(strs[0].contains("{Tablename="+ databaseTable + "}")) {
      instance().deleteAllRecords();

      // Cut table into records, and save
      while(entry < nOfSections) {
        // Skips sections until the next {RECORD} marker.
        while(!strs[entry].contains("{RECORD}")) {
          entry++;
          if(entry >= nOfSections) break;
        }
        if(entry >= nOfSections) break;

        source = BackupUtils.isolateKeys(strs, entry);
        items = BackupUtils.isolateField(source);
        // A key that does not name Assignment stops the restore with false; records restored
        // before it stay in place.
        if(!items[0].contains("Assignment")) { instance().syncEnabled = true; return(false); }
                                   source = BackupUtils.isolateData(strs, entry);
        fco = new DayAssignment(); createImportRecord(source, fco);
        // regNr 0 makes addRecord insert rather than change, and the auto-increment column assigns
        // a fresh RegNr.
        fco.regNr = 0;
                                   instance().addRecord(fco);

        // skipRecord gives the index after the record, or a negative value to stop.
        entry = BackupUtils.skipRecord(strs, entry);
        if(entry < 0) break;
      }
    }

    instance().syncEnabled = true;

    return(true);
  }

  /**
   * Merges backup or sync text into the table record by record, matched on the Assignment key.
   * importMode picks the action: 1 adds or updates, 2 updates only existing records, 5 also
   * deletes records marked deleted, and 3 deletes. Any other mode leaves every record unhandled.
   * Returns false only for a key without Assignment and true otherwise, including when the header
   * does not match.
   */
  static public boolean mergeData(String sqlFile, short importMode) {
    String databaseTable = "FOCDR";
    String[] strs = null;
    String[] items;
    String source;
    DayAssignment fco;
    DayAssignment refFco;
    int nOfSections;
    boolean answered = false;
    boolean handled;

    strs = sqlFile.split(";");
    nOfSections = strs.length;
    int entry = 1;

    if(strs[0].contains("{Tablename="+ databaseTable + "}")) {
      instance().syncEnabled = false;

      // Cut table into records, and save
      while(entry < nOfSections) {
        while(!strs[entry].contains("{RECORD}")) {
          entry++;
          if(entry >= nOfSections) break;
        }
        if(entry >= nOfSections) break;

        source = BackupUtils.isolateKeys(strs, entry);
        items = BackupUtils.isolateField(source);
        handled = false;
        if(!items[0].contains("Assignment")) { instance().syncEnabled = true; return(false); }
        // fco starts as a copy of the stored record, taken from the list first and then from the
        // database, where a deleted row has negative regNr. Data items absent from the import
        // therefore keep the stored values.
        fco    = new DayAssignment(); fco.assignment = items[1];
        refFco = instance().findAssignment(fco.assignment);
        if(refFco == null) refFco = instance().loadRecord(fco.assignment);
        if(refFco != null) fco.copy(refFco);

                      source = BackupUtils.isolateData(strs, entry);
        // Parsing overrides the copied values; fco.regNr now holds the imported RegNr, which is
        // negative when the export marked the record deleted.
        fco = createImportRecord(source, fco);
        switch(importMode) {
          case 1: {
            // Key: {KEY};{items[0]='items[1]',...};
            // New when not present
            // Undelete and change when deleted, otherwise change
            if(refFco == null) {
              fco.regNr = 0;
              instance().addRecord(fco);
              handled = true;
              break;
            }
            // A negative stored regNr means the row is deleted in the database; its sign is
            // flipped to get the row number back before it is undeleted.
            if(refFco.regNr < 0) {
              refFco.regNr = -refFco.regNr;
              instance().undeleteRecord(refFco.regNr);
              if(fco.regNr != refFco.regNr) fco.regNr = refFco.regNr;
              instance().changeRecord(fco);
              handled = true;
              break;
            }
            if(fco.regNr != refFco.regNr) fco.regNr = refFco.regNr;
            instance().changeRecord(fco);
            handled = true;
            break;
          }

          case 2: {
            // Change when present on key, undelete first when deleted
            // Otherwise nothing is changed and the record counts as unhandled
            if(refFco == null) break;
            if(refFco.regNr < 0) {
              refFco.regNr = -refFco.regNr;
              instance().undeleteRecord(refFco.regNr);
            }
            if(fco.regNr != refFco.regNr) fco.regNr = refFco.regNr;
            instance().changeRecord(fco);
            handled = true;
            break;
          }

          case 5: {
            // New when not present
            // Undelete and change when deleted
            // Delete when the imported record is marked deleted, otherwise change
            if(refFco == null) {
              fco.regNr = 0;
              instance().addRecord(fco);
              handled = true;
              break;
            }
            // A deleted stored row is revived only when the imported record is not itself marked
            // deleted.
            if(refFco.regNr < 0 && fco.regNr >= 0) {
              refFco.regNr = -refFco.regNr;
              instance().undeleteRecord(refFco.regNr);
              if(fco.regNr != refFco.regNr) fco.regNr = refFco.regNr;
              instance().changeRecord(fco);
              handled = true;
              break;
            }
            if(fco.regNr < 0) {
              // Uses the stored row number, because the imported one is negative.
              instance().deleteRecord(refFco.regNr);
              handled = true;
              break;
            }
            if(fco.regNr != refFco.regNr) fco.regNr = refFco.regNr;
            instance().changeRecord(fco);
            handled = true;
            break;
          }

          case 3: {
            // Remove when present
            if(refFco != null) {
              instance().deleteRecord(refFco.regNr);
              handled = true;
            }
            break;
          }

        }

        // Prompts only in interactive runs. After one Yes answer no further prompts appear, while
        // a No leaves the prompt active for the next unhandled record.
        if(!AppController.argBackground()) {
          // Warn for unhandled records until the warning is confirmed once
          if(!answered && !handled) {
            if(JOptionPane.showConfirmDialog(null, AppController.option[6], "Day Assignment", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) answered = true;
          }
        }
        entry = BackupUtils.skipRecord(strs, entry);
        if(entry < 0) break;
      }
      instance().syncEnabled = true;
    }

    return(true);
  }

  /**
   * Orders by assignment using String.compareTo, so the order is case-sensitive: "Zeta" sorts
   * before "alpha".
   */
  static public void sort(ArrayList<DayAssignment> fcoList) {
    Collections.sort(fcoList, new Comparator<DayAssignment>() {
      @Override
      public int compare(DayAssignment fco1, DayAssignment fco2) {
        return(fco1.assignment.compareTo(fco2.assignment));
      }
    });
  }

  /**
   * Orders by regNr, so deleted rows with negative numbers come first: -5, 2, 7.
   */
  static public void sortOnIndex(ArrayList<DayAssignment> fcoList) {
    Collections.sort(fcoList, new Comparator<DayAssignment>() {
      @Override
      public int compare(DayAssignment fco1, DayAssignment fco2) {
        return(fco1.regNr - fco2.regNr);
      }
    });
  }


  // Public class functions

  public int copyTable(String newDataBase, boolean clearDeleted) {
    ArrayList<DayAssignment> tmpArray;

    // Save current database name
    String initialDB = DBM.databaseName();
    if(initialDB == null) initialDB = AppController.masterDB;

    tmpArray = loadAllData();
    DBM.setDatabase(newDataBase);
    createTable();
    for(int i = 0; i < tmpArray.size(); i++) {
      copyRecord(tmpArray.get(i));
    }

    // Set to original database
    DBM.setDatabase(initialDB);
    if(clearDeleted) {
      for(int i = 0; i < tmpArray.size(); i++) {
        DayAssignment fco = tmpArray.get(i);
        if(fco.regNr < 0) removeRecord(fco);
      }
    }

    tmpArray.clear();
    return(0);
  }

  /**
   * Reads every row, deleted ones included with negative regNr, ordered by regNr. The live list is
   * not changed.
   */
  public ArrayList<DayAssignment> loadAllData() {
    String cmd = "SELECT * FROM focdr";

    ArrayList<DayAssignment> datArray = loadDat(cmd);
    sortOnIndex(datArray);

    return(datArray);
  }

  /**
   * Inserts with the record's own RegNr instead of an auto-increment one. A regNr of -7 writes
   * "Deleted='1',RegNr=7," and the sign is then restored, so the caller's record ends unchanged.
   */
  public void copyRecord(DayAssignment fco) {
    String cmd;
    String filter;
    String errMsg;
    boolean deleted = false;

    filter = createQuery(fco, null);
    if(filter == null || filter.length() < 1) return;

    cmd = "INSERT INTO focdr SET ";
    if(fco.regNr < 0) {
      cmd += "Deleted='1',";
      fco.regNr = -fco.regNr;
      deleted = true;
    }
    else {
      cmd += "Deleted='0',";
    }
    cmd += "RegNr="+fco.regNr+",";

    cmd += filter;
    if(deleted)  fco.regNr = -fco.regNr;

    errMsg = saveDat(cmd);
    if (errMsg != null) {
      AppController.handleSqlMessage("FOCDR 4:", errMsg);
    }
  }

  /**
   * Physically deletes the row. A negative regNr is made positive on the caller's record as well.
   */
  public void removeRecord(DayAssignment fco) {
    String cmd = "";
    String errMsg;

    cmd = "DELETE FROM focdr WHERE RegNr=";

    if(fco.regNr < 0) fco.regNr = -fco.regNr;
    cmd += fco.regNr;

    errMsg = saveDat(cmd);
    if (errMsg != null) {
      AppController.handleSqlMessage("FOCDR 5:", errMsg);
    }
  }


  // TABLE ACCESS

  public void loadData() {
    String cmd = "SELECT * FROM focdr WHERE Deleted!='1'";

    if(array != null) array.clear();
    array = loadDat(cmd);
  }

  /**
   * Looks in the database, deleted rows included, for a row whose Assignment equals the argument,
   * cut to 16 characters as stored.
   */
  public DayAssignment loadRecord(String dayOfWeek) {
    String cmd = "SELECT * FROM focdr WHERE (Assignment='"+ QueryUtils.string2SqlString(dayOfWeek, 16)+ "')";

    return(loadRec(cmd));
  }

  public DayAssignment loadRecord(int regNr) {
    String cmd = "SELECT * FROM focdr WHERE RegNr="+regNr;

    return(loadRec(cmd));
  }

  public DayAssignment loadRecord(long dayAssignmentId) {
    String cmd = "SELECT * FROM focdr WHERE DayAssignmentId="+dayAssignmentId;

    return(loadRec(cmd));
  }

  /**
   * Refreshes a list entry in place from its database row. Returns null when regNr is not in the
   * list, and keeps the old values when the database lookup fails.
   */
  public DayAssignment reloadRecord(int regNr) {
    DayAssignment oldFco = findAssignment(regNr);
    if(oldFco != null) {
      DayAssignment newFco = loadRecord(regNr);
      if(newFco != null) oldFco.copy(newFco);
    }
    return(oldFco);
  }

  public DayAssignment reloadRecord(long dayAssignmentId) {
    DayAssignment oldFco = findAssignment(dayAssignmentId);
    if(oldFco != null) {
      DayAssignment newFco = loadRecord(dayAssignmentId);
      if(newFco != null) oldFco.copy(newFco);
    }
    return(oldFco);
  }

  /**
   * Inserts a new record and returns its list entry, or null on failure. A non-zero regNr, or an
   * id already in the list, sends the record to changeRecord instead. RegNr is left to
   * AUTO_INCREMENT, and a zero id is replaced by getUniqueId.
   */
  public DayAssignment addRecord(DayAssignment fco) {
    DayAssignment oldFco;
    String cmd;
    String filter;
    String errMsg;

                     if(fco.regNr != 0) return(changeRecord(fco));
    oldFco = findAssignment(fco.dayAssignmentId); if(oldFco == null) {

    cmd = "INSERT INTO focdr SET ";

    if(syncEnabled) {
      fco.modUser = AppController.userEnv.currentUser.userName;
      fco.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }

    if(fco.dayAssignmentId == 0) {
      fco.dayAssignmentId = getUniqueId(this);
    }

    filter = createQuery(fco, null);
    if(filter == null || filter.length() < 1) return(null);

    cmd += "Deleted='0',";

    cmd += filter;

    errMsg = saveDat(cmd);
    if(errMsg != null) {
      AppController.handleSqlMessage("FOCDR 7:", errMsg);
      return(null);
    }
    // Reads the row back by id to learn the RegNr the database assigned; the list gets this fresh
    // object, not the caller's fco.
    fco = loadRecord(fco.dayAssignmentId);
    if(fco != null) {
      array.add(fco);

      if(syncEnabled) {
        // Bit 0x2000000 of the system preference bitfield turns sync export on, with mode 1 for an
        // add.
        if((AppController.sysPref.bitfield & 0x2000000) != 0) {
          exportRecord(fco, null, (short) 1);
        }
      }

      sort();

      oldFco = findAssignment(fco.dayAssignmentId);
    }
    } else return(changeRecord(fco));

    return(oldFco);
  }

  /**
   * Finds the list entry by id, then by regNr with the same assignment, then by assignment. Returns
   * null when none is in the list or the update fails. Returns the entry unchanged when no column
   * differs.
   */
  public DayAssignment changeRecord(DayAssignment fco) {
    DayAssignment oldFco;
    String cmd;
    String filter;
    String errMsg;

    oldFco = findAssignment(fco.dayAssignmentId);
    if(oldFco == null) {
      oldFco = findAssignment(fco.regNr);
      // A regNr match is rejected unless the assignment is also equal, so a record is not written
      // over a different one that happens to share the number.
      if(oldFco != null && (fco.assignment == null || !fco.assignment.equals(oldFco.assignment))) oldFco = null;
    }
    if(oldFco == null) oldFco = findAssignment(fco.assignment);

    if(oldFco != null) {
      cmd = "UPDATE focdr SET ";

      if(syncEnabled) {
        fco.modUser = AppController.userEnv.currentUser.userName;
        fco.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }

      // Comparing with the list entry writes only the changed columns. When sync is on, the fresh
      // timestamp and user usually make the change set non-empty.
      filter = createQuery(fco, oldFco);
      if(filter == null || filter.length() < 1) {
        return(oldFco);
      }
      cmd += filter;

      // Updates by the stored row number, not fco's, so a caller's mismatched regNr cannot
      // redirect the update.
      errMsg = saveDat(cmd + " WHERE RegNr=" + oldFco.regNr);
      if(errMsg != null) {
        AppController.handleSqlMessage("FOCDR 8:", errMsg);
        return(null);
      }

      if(syncEnabled) {
        if((AppController.sysPref.bitfield & 0x2000000) != 0) {
          // Exported before the list entry is overwritten, so the key carries the old assignment
          // and the receiver can find a renamed record.
          exportRecord(fco, oldFco, (short) 2);
        }
      }

      // The list entry is updated in place; the lookup by id then returns the first list entry
      // with that id.
      oldFco.copy(fco);
      oldFco = findAssignment(fco.dayAssignmentId);
    }

    return(oldFco);
  }

  /**
   * Uses the database row when the name is not in the list; if neither has it, the null record
   * makes the delete do nothing and return 0.
   */
  public int deleteRecord(String name) {
    DayAssignment fco = findAssignment(name);

    if (fco == null) {
      // Fetch record from the database directly
      fco = loadRecord(name);
    }

    return(deleteRecord(fco));
  }

  public int deleteRecord(int regNr) {
    DayAssignment fco = findAssignment(regNr);

    return(deleteRecord(fco));
  }

  /**
   * Soft-deletes by setting Deleted=1 and stamps the user and time whether or not sync is on.
   * Returns -1 when no change set could be built and 0 otherwise, including after a reported
   * failure.
   */
  public int deleteRecord(DayAssignment fco) {
    DayAssignment fco2Del;
    String cmd = "";
    String filter;
    String errMsg;

    cmd = "UPDATE focdr SET Deleted=1,";

    if (fco != null) {
      fco2Del = new DayAssignment();
      fco2Del.copy(fco);
      fco2Del.modUser = AppController.userEnv.currentUser.userName;
      fco2Del.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      // The stamped copy differs from the original only in timestamp and modUser, so at most those
      // columns follow the flag.
      filter = createQuery(fco2Del, fco);

      if(filter == null) return(-1);
      // An empty change set drops the trailing comma after Deleted=1.
      if(filter.length() < 1) cmd = "UPDATE focdr SET Deleted=1";
      cmd += filter;

      errMsg = saveDat(cmd + " WHERE RegNr=" + fco.regNr);
      if (errMsg != null) {
        AppController.handleSqlMessage("FOCDR 9:", errMsg);
        return(0);
      }

      // A record loaded from the database is not in the list, so in that case the list stays as it
      // was.
      int index = array.indexOf(fco);
      if(index >= 0) array.remove(index);

      if(syncEnabled) {
        if((AppController.sysPref.bitfield & 0x2000000) != 0) {
          exportRecord(fco, null, (short) 3);
        }
      }

      sort();
    }

    return(0);
  }

  /**
   * Clears the Deleted flag, reloads the row and appends it to the list without checking whether
   * it is already there. Returns 0 on every path.
   */
  public int undeleteRecord(int regNr) {
    String cmd = "";
    String errMsg;
    DayAssignment fco;

    cmd = "UPDATE focdr SET ";
    cmd += "Deleted=0";

    errMsg = saveDat(cmd + " WHERE RegNr=" + regNr);
    if (errMsg != null) {
      AppController.handleSqlMessage("FOCDR 10:", errMsg);
      return(0);
    }

    fco = loadRecord(regNr);
    if(fco != null) array.add(fco);

    sort();

    return(0);
  }

  /**
   * Clears the list first, then physically removes every row with a non-zero RegNr; the list stays
   * empty even if the delete fails.
   */
  public void deleteAllRecords() {
    String cmd = "DELETE FROM focdr WHERE RegNr!=0";

    array.clear();
    String errMsg = saveDat(cmd);
    if (errMsg != null) AppController.handleSqlMessage("FOCDR 11:", errMsg);
  }

  /**
   * First list entry whose assignment equals criteria exactly, case included. null or empty
   * criteria returns null.
   */
  public DayAssignment findAssignment(String criteria) {
    DayAssignment fco;

    if(criteria == null)       return(null);
    if(criteria.length() < 1) return(null);

    for(int i = 0; i < array.size(); i++) {
      fco = array.get(i);
      if(criteria.compareTo(fco.assignment) == 0) return(fco);
    }

    return(null);
  }

  /**
   * Searches the list only, with an exact, case-sensitive match on the coded assignment.
   */
  public DayAssignment findCodedAssignment(String criteria) {
    DayAssignment fco;

    for(int i = 0; i < array.size(); i++) {
      fco = array.get(i);
      if(criteria.compareTo(fco.codedAssignment) == 0) return(fco);
    }

    return(null);
  }

  /**
   * Searches the list only; deleted rows are not in it, so a negative regNr finds nothing.
   */
  public DayAssignment findAssignment(int regNr) {
    DayAssignment fco;

    for(int i = 0; i < array.size(); i++) {
      fco = array.get(i);
      if(regNr == fco.regNr) return(fco);
    }

    return(null);
  }

  /**
   * Searches the list only and returns the first entry with the id.
   */
  public DayAssignment findAssignment(long dayAssignmentId) {
    DayAssignment fco;

    for(int i = 0; i < array.size(); i++) {
      fco = array.get(i);
      if(dayAssignmentId == fco.dayAssignmentId) return(fco);
    }

    return(null);
  }

  /**
   * Returns the live list itself, so changes made by the caller change this data.
   */
  public ArrayList array() {
    return(array);
  }

  public int size() {
    return(array.size());
  }

  public void sort() {
    sort(array);
  }

  public String backupData() {
    return(backupData(0L));
  }

  /**
   * Writes every list record whose timestamp is at or after since, with all columns. since 0 means
   * every record. Returns "" when the list is empty or no record qualifies, so an empty table
   * gives no header either.
   */
  public String backupData(long since) {
    String buffer   = "";
    String cmd   = "";
    String databaseTable = "FOCDR";
    DayAssignment fco;
    int nOfAssignment = 0;
    int count = array.size();

    buffer = "{Tablename="+databaseTable+"}" + ";\n";
    if(count == 0) return("");

    for(int i = 0; i < count; i++) {
      fco = array.get(i);
      if(since != 0) {
        if(fco.timestamp < since) continue;
      }
      cmd = createExportRecord(fco, null, true);

      if(cmd != null) {
        buffer += cmd;
        nOfAssignment++;
      }
    }
    buffer += "{/Tablename}"+";\n";
    if(nOfAssignment == 0) buffer = "";

    return(buffer);
  }

  /**
   * Wraps one record in the table header and footer and passes it to saveSyncData with the mode.
   * Returns null when the shared instance has sync off or there is nothing to export.
   */
  public String exportRecord(DayAssignment fco, DayAssignment ref, short importMode) {
    String buffer = "{Tablename="+"FOCDR"+"}" + ";\n";
    String cmd;

    cmd = createExportRecord(fco, ref, false);
    if(!instance().syncEnabled) return(null);
    if(cmd == null) return(null);

    buffer += cmd;
    buffer += "{/Tablename}" + ";\n";

    BackupUtils.saveSyncData(buffer, importMode);

    return(buffer);
  }

  /**
   * Only the day assignment print class is accepted. An empty criterion is stored as null, and an
   * nOfCrit other than 0 or 1 changes nothing but still returns true.
   */
  public boolean setCriterium(int fileType, int nOfCrit, String newCrit) {
    switch(fileType) {
      case DayAssignment.P_CLASS_DAY_ASSIGNMENT: {
        if(newCrit.length() < 1) newCrit = null;
        if(nOfCrit == 0) printCriterium[0] = newCrit;
        if(nOfCrit == 1) printCriterium[1] = newCrit;
        return(true);
      }
    }
    return(false);
  }

  public String getCriterium(int nOfCrit) {
    if(nOfCrit < 0 || nOfCrit > 1) return(null);

    return(printCriterium[nOfCrit]);
  }

  /**
   * Accepts the day assignment print class without changing the order.
   */
  public boolean setSort(int fileType, int sortSequence) {
    switch(fileType) {
      case DayAssignment.P_CLASS_DAY_ASSIGNMENT: {
        return(true);
      }
    }
    return(false);
  }

  public void setPrintObject(DayAssignment object) {
    printObject = object;
  }

  public void setPrintObject(String name) {
    printObject = findAssignment(name);
  }

  public boolean reset(int fileType) {
    switch(fileType) {
      case DayAssignment.P_CLASS_DAY_ASSIGNMENT: {

        return(true);
      }
    }
    return(false);
  }

  public boolean counterReset(int fileType) {
    return(counterSet(fileType, 0));
  }

  /**
   * An out-of-range index clears printObject and returns false without moving printIndex.
   */
  public boolean counterSet(int fileType, int index) {
    switch(fileType) {
      case DayAssignment.P_CLASS_DAY_ASSIGNMENT: {

        if(index >= array.size() || index < 0) {
          printObject = null;
          return(false);
        }
        printIndex = index;
        printObject = array.get(printIndex);
        return(true);
      }
    }
    return(false);
  }

  /**
   * At the end of the list the index is moved back and printObject is kept: with 3 entries and
   * printIndex 2, the step to 3 fails and printIndex returns to 2.
   */
  public boolean counterNext(int fileType) {
    switch(fileType) {
      case DayAssignment.P_CLASS_DAY_ASSIGNMENT: {

        if(++printIndex < array.size()) {
          printObject = array.get(printIndex);
          return(true);
        }
        printIndex--;
        return(false);
      }
    }
    return(false);
  }

  public int indexOf(int fileType, String name) {
    DayAssignment refFco;

    refFco = findAssignment(name);
    if(refFco != null) return(array.indexOf(refFco));

    return(-1);
  }

  /**
   * With no object set, falls back to the list entry at printIndex when that index is in range.
   */
  public DayAssignment currentObject() {
    if(printObject == null && array != null) {
      if(printIndex < array.size() && printIndex >= 0) printObject = array.get(printIndex);
    }
    return(printObject);
  }

  public String dataTextRequest(int fileType, int select) {
    return(DayAssignment.convert2Text(currentObject(), (short) select));
  }

  public int descisionRequest(int fileType, int select, String value) {
    return(DayAssignment.compare(currentObject(), (short) select, value));
  }

  /**
   * Returns true exactly when the validity check for select matches expected: true and valid gives
   * true, false and not valid gives true, and a mismatch gives false.
   */
  public boolean descisionRequest(int fileType, int select, boolean expected) {
    DayAssignment fco = currentObject();
    boolean counting = printIndex < array.size() ? true : false;
    boolean found = DayAssignment.isValid(fco, (short) select);
         if(expected && !found) return(false);
    else if(!expected && found) return(false);
    else if(!expected &  !found) return(true);

    return(found);
  }

  public void printCleanup() {
    DayAssignment.printCleanup();
  }

  public boolean accessRequest(ArrayList<String> parentItems) {
    return(AppController.accessRequest(parentItems));
  }
}
