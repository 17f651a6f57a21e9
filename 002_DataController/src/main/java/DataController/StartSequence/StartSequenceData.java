/*
 * Keeps start-sequence records of the focss table both in the database and, for one loaded date,
 * in the list array of a shared static instance. Reads go through loadRec and loadDat, which lock
 * focss, turn each row into an object via registerObject and release the lock; rows marked deleted
 * come back with a negative RegNr. Writes build SET clauses with createQuery, passing the stored
 * copy as the comparison object, and hand them to saveDat. checkVersion must run before data is
 * loaded, because it creates the table or steps its schema up to version 5. While syncEnabled is
 * true, successful writes stamp modUser and timestamp and, when the sync bit of the system
 * preferences is set, send an export record; backupData and exportRecord write the same
 * {RECORD}/{KEY}/{DATA} text that restoreData and mergeData read back. The remaining methods feed
 * a print engine through printArray, printIndex and printObject.
 */
package DataController.StartSequence;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;
import DataController.Users.User;
import DataController.Users.UserData;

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

public class StartSequenceData {

  /**
   * Shared by every static helper. It is assigned in the constructor and again in reset(), so the
   * most recent assignment decides which database all queries use.
   */
  private static Connection conn = null;

  /**
   * While true, addRecord and changeRecord stamp modUser and timestamp and may export. Schema
   * updates, restoreData and mergeData set it to false for their bulk writes and set it back to
   * true before they return.
   */
  private boolean syncEnabled = true;

  /**
   * Cursor into printArray. counterSet and counterNext move it, and currentObject reads from it
   * when printObject is null.
   */
  private int printIndex;
  private StartSequence printObject;
  /**
   * Index 0 is read by setSequenceArray as a date string; setCriterium stores empty text as null.
   */
  private String[] printCriterium = {null,null};
  private boolean printCriteriumChanged = false;

  private long loadedDate = 0;

  /**
   * Set by instantiate before checkVersion and loadData run, so static helpers such as loadDat and
   * getUniqueId can reach the object while it is still being set up.
   */
  public static StartSequenceData instance = null;
  /**
   * Rows of the loaded date that are not marked deleted. The find methods, changeRecord and
   * deleteRecord search only this list.
   */
  public ArrayList<StartSequence> array = new ArrayList<StartSequence>();
  /**
   * Either the same list object as array or a list loaded separately by setSequenceArray;
   * printCleanup sets it to null.
   */
  public ArrayList<StartSequence> printArray = new ArrayList<StartSequence>();


  // Konstruktor
  // > die Preference zum Initialisieren der Datenbank wird
  //   gezogen. Wenn keine vorhanden ist, benutze ich die Master DB.

  public StartSequenceData() {
    // Datenbanken evtl. initialisieren.
    String db = DBM.databaseName();
    // Without a selected database name the master database is used.
    if (db == null) {
      db = AppController.masterDB;
    }
    // Assigns the static conn, so constructing another object redirects every static helper to the
    // new connection.
    conn = DBM.connection(db);
  }

  // Register Object
  // > wird benutzt beim Laden der Daten

  private static StartSequence registerObject(ResultSet res) {

    StartSequence startSequence = null;
    long dateL;
    short delete;

    try {

      // Datum muß zuerst gelesen werden, damit beim Erstellen ein
      // Objekt richtig initialisiert werden kann.
      dateL = DateTime.string2Date(res.getString("Date"), null, 'D');
      // Read before the object is built, but applied only at the end, where a non-zero value flips
      // the sign of RegNr.
      delete = res.getByte("Deleted");
      startSequence = new StartSequence(dateL);

      // Die Fields mit nichtstrings müssen einzeln abgefragt werden.
      startSequence.regNr = res.getInt("RegNr");
      startSequence.timestamp = DateTime.string2Date(res.getString("Timestamp"),'S');
      startSequence.modUser = QueryUtils.sqlString2String(res.getString("ModUser"));
      startSequence.sequenceId = res.getLong("SequenceId");
      startSequence.pilot = QueryUtils.sqlString2String(res.getString("Pilot"));
      startSequence.acType = QueryUtils.sqlString2String(res.getString("PrefAcType"));
      startSequence.remarks = QueryUtils.sqlString2String(res.getString("Remarks"));
      // Same column read a second time and narrowed to int, overwriting what the constructor
      // derived from dateL.
      startSequence.date = (int)DateTime.string2Date(res.getString("Date"), null, 'D');
      startSequence.sequenceNr = res.getInt("SeqNr");
      startSequence.orgSequenceNr = res.getInt("OrgSeqNr");
      startSequence.signonTime = DateTime.string2Time(res.getString("SignonTime"));
      startSequence.signoffTime = DateTime.string2Time(res.getString("SignoffTime"));
      startSequence.availableTill = DateTime.string2Time(res.getString("AvailTill"));
      startSequence.availableFrom = DateTime.string2Time(res.getString("AvailFrom"));
      startSequence.ratings = res.getInt("Ratings");
      startSequence.facility = res.getShort("Facility");

      // Egal wie es in der Datenbank gespeichertist, intern wird
      // vom null Pointer ausgegangen. D.h. ist die Spalte mit null
      // gefüllt, wird der String mit "NULL" gespeichert. Beim Einlesen muss
      // diese Kennung in Null zurückverwandelt werden.
      if (startSequence.modUser != null) {
        if (startSequence.modUser.compareTo("null") == 0) {
          startSequence.modUser = null;
        }
      }
      if (startSequence.pilot != null) {
        if (startSequence.pilot.compareTo("null") == 0) {
          startSequence.pilot = null;
        }
      }
      if (startSequence.acType != null) {
        if (startSequence.acType.compareTo("null") == 0) {
          startSequence.acType = null;
        }
      }
      if (startSequence.remarks != null) {
        if (startSequence.remarks.compareTo("null") == 0) {
          startSequence.remarks = null;
        }
      }

      // Wenn das Dokument als gelöscht gekennzeichnet ist, drehe ich den
      // RegNr um. Später wird daran wieder erkannt, daß das Dokument gelöscht
      // ist.
      if (delete != 0) {
        // Example: a deleted row with RegNr 17 is held as -17, so findStartSequence(17) no longer
        // matches it.
        startSequence.regNr = -startSequence.regNr;
      }

    } catch (Exception ex) {
      // The error is reported with code "FOCSS 9:". The method then returns null if the failure
      // came before the constructor, otherwise an object filled only up to the failing column.
      AppController.handleSqlMessage("FOCSS 9:",ex.getMessage());
    }

    return startSequence;

  }

  // Create Query

  private static String createQuery(StartSequence startSequence, StartSequence compare) {

    String query = "";

    // RegNr and Deleted are never part of this clause; callers prepend them. The widths 32, 16 and
    // 16 passed for ModUser, Pilot and PrefAcType match the VARCHAR sizes in createTable.
    if (compare != null) {

      query = QueryUtils.queryTimestamp("Timestamp",startSequence.timestamp,compare.timestamp,query,false);
      query = QueryUtils.queryString("ModUser",startSequence.modUser,compare.modUser,query,32);
      query = QueryUtils.queryLong("SequenceId",startSequence.sequenceId,compare.sequenceId,query,false);
      query = QueryUtils.queryString("Pilot",startSequence.pilot,compare.pilot,query,16);
      query = QueryUtils.queryString("PrefAcType",startSequence.acType,compare.acType,query,16);
      query = QueryUtils.queryString("Remarks",startSequence.remarks,compare.remarks,query,1024);
      query = QueryUtils.queryDate("Date",startSequence.date,compare.date,query,false);
      query = QueryUtils.queryInt("SeqNr",startSequence.sequenceNr,compare.sequenceNr,query,false);
      query = QueryUtils.queryInt("OrgSeqNr",startSequence.orgSequenceNr,compare.orgSequenceNr,query,false);
      query = QueryUtils.queryTime("SignonTime",startSequence.signonTime,compare.signonTime,query,false);
      query = QueryUtils.queryTime("SignoffTime",startSequence.signoffTime,compare.signoffTime,query,false);
      query = QueryUtils.queryTime("AvailTill",startSequence.availableTill,compare.availableTill,query,false);
      query = QueryUtils.queryTime("AvailFrom",startSequence.availableFrom,compare.availableFrom,query,false);
      query = QueryUtils.queryInt("Ratings",startSequence.ratings,compare.ratings,query,false);
      query = QueryUtils.queryShort("Facility",startSequence.facility,compare.facility,query,false);

    } else {

      query = QueryUtils.queryTimestamp("Timestamp",startSequence.timestamp,0,query,true);
      query = QueryUtils.queryString("ModUser",startSequence.modUser,null,query,32);
      query = QueryUtils.queryLong("SequenceId",startSequence.sequenceId,0,query,false);
      query = QueryUtils.queryString("Pilot",startSequence.pilot,null,query,16);
      query = QueryUtils.queryString("PrefAcType",startSequence.acType,null,query,16);
      query = QueryUtils.queryString("Remarks",startSequence.remarks,null,query,1024);
      query = QueryUtils.queryDate("Date",startSequence.date,0,query,true);
      query = QueryUtils.queryInt("SeqNr",startSequence.sequenceNr,0,query,true);
      query = QueryUtils.queryInt("OrgSeqNr",startSequence.orgSequenceNr,0,query,true);
      query = QueryUtils.queryTime("SignonTime",startSequence.signonTime,0,query,true);
      query = QueryUtils.queryTime("SignoffTime",startSequence.signoffTime,0,query,true);
      query = QueryUtils.queryTime("AvailTill",startSequence.availableTill,0,query,true);
      query = QueryUtils.queryTime("AvailFrom",startSequence.availableFrom,0,query,true);
      query = QueryUtils.queryInt("Ratings",startSequence.ratings,0,query,true);
      query = QueryUtils.queryShort("Facility",startSequence.facility,(short)0,query,true);

    }

    return query;

  }

  // Load Rec
  // > Lädt einen Datensatz
  // > beim Test auf Locken gehe ich davon aus, daß das Sperren
  //   der FOCSS tabelle Priorität hat für die Datenkonsistenz.

  private static StartSequence loadRec(String loadQuery) {

    ResultSet res = null;
    Statement stmt = null;
    StartSequence startSequence = null;

    // The read lock on focss is taken first. A failed lock returns null, the same result as
    // finding no row.
    if (AppController.lockTable(conn,"focss",false,"StartSequence") == false) {
      return null;
    }

    try {

      stmt = conn.createStatement();
      if (stmt != null) {
        res = stmt.executeQuery(loadQuery);
        // When the query matches several rows, only the last row read is returned.
        while (res.next()) {
          startSequence = registerObject(res);
        }
      }

    } catch (Exception ex) {
      AppController.handleSqlMessage("FOCSS 7:",ex.getMessage());
    } finally {
      // Runs on success and on error alike, so the lock is always released after a successful
      // lockTable.
      DBM.closeQuietly(res, stmt);
      AppController.releaseLockTable(conn,"focss",false);
    }

    return startSequence;

  }

  // Load Dat

  private static ArrayList<StartSequence> loadDat(String loadQuery) {

    ResultSet res = null;
    Statement stmt = null;
    StartSequence startSequence;
    String errMsg;
    boolean createTable = false;
    ArrayList<StartSequence> loadedData = new ArrayList<StartSequence>();

    // A failed lock yields an empty list rather than null, so callers can always iterate the
    // result.
    if (AppController.lockTable(conn,"focss",false,"StartSequence") == false) {
      return loadedData;
    }

    try {

      stmt = conn.createStatement();
      if (stmt != null) {
        res = stmt.executeQuery (loadQuery);
        while (res.next()) {
          startSequence = registerObject(res);
          loadedData.add(startSequence);
        }
      }

    } catch (SQLException ex) {

      errMsg = ex.getMessage();
      // A missing table is recognised only by the text of the driver message. It is then created
      // after the lock is released rather than reported.
      if (errMsg != null && errMsg.contains("doesn't exist")) {
        createTable = true;
      } else {
        AppController.handleSqlMessage("FOCSS 4:",errMsg);
      }

    } catch (Exception ex) {

      AppController.handleSqlMessage("FOCSS 3:",ex.getMessage());

    } finally {

      DBM.closeQuietly(res, stmt);
      AppController.releaseLockTable(conn,"focss",false);

      // Fehlende Tabelle anlegen
      if (createTable == true) {
        // Relies on instance being set; instantiate assigns it before checkVersion and loadData,
        // so the first load can create the table.
        instance.createTable();
      }

      // Sorted by date, sequence number and pilot even when loading failed, in which case the list
      // may be empty or partly filled.
      sort(loadedData);

    }

    return loadedData;

  }

  // Save Dat

  private static String saveDat(String saveQuery) {
    // Every caller treats a non-null result as error text and null as success.
    return AppController.saveDat(conn,saveQuery,"focss","StartSequence");
  }

  // Create Export Record

  private static String createExportRecord(StartSequence startSequence, StartSequence compare, boolean full) {

    // Produces, for example:
    // {RECORD};\n{KEY};\n{Date='...',Pilot='...',SequenceId='...'};\n{/KEY};\n{DATA};\n{<columns>};\n{/DATA};\n{/RECORD};\n.
    // With full set the second object is dropped, so every column is written. Returns null when
    // there is nothing for the data block.
    String dat = "";
    String exportRecord = "";
    String key;

    if (full == true) {
      compare = null;
    }

    // The data block is built from the object's own values, while the key and the RegNr below come
    // from compare when it is given. The receiver can therefore find its row by the old Date,
    // Pilot and SequenceId.
    dat = createQuery(startSequence, compare);

    exportRecord = "{RECORD};\n";

    key = createKey(startSequence, compare);
    exportRecord += key;

    exportRecord += "{DATA};\n{";

    // With a stored copy, the stored row's RegNr is exported, not the value held in the new
    // object.
    if (compare != null) {
      dat = QueryUtils.queryInt("RegNr",compare.regNr,0,dat,true);
    } else {
      dat = QueryUtils.queryInt("RegNr",startSequence.regNr,0,dat,true);
    }
    if (dat.length() < 1) {
      return null;
    }
    exportRecord += dat;

    exportRecord += "};\n{/DATA};\n";
    exportRecord += "{/RECORD};\n";

    return exportRecord;

 }

  // Create Key

  private static String createKey(StartSequence startSequence, StartSequence compare) {

    String key,str;

    key = "{KEY};\n{";
    str = createKeyContents(startSequence,compare);
    key += str;
    key += "};\n{/KEY};\n";

    return key;

  }

  // Create Key Content

  private static String createKeyContents(StartSequence startSequence, StartSequence compare) {

    StartSequence srcSequence;
    String query = "";

    // The stored copy's values are preferred, so the key names the row as it was before the
    // change.
    if (compare != null) {
      srcSequence = compare;
    } else {
      srcSequence = startSequence;
    }

    // mergeData reads these three fields in exactly this order, Date, Pilot, SequenceId, so the
    // order must not change.
    query = "Date='" + DateTime.date2SqlString(srcSequence.date, true) + "',";
    query += "Pilot='" + QueryUtils.string2SqlString(srcSequence.pilot,16) + "',";
    query += "SequenceId='" + srcSequence.sequenceId + "'";

    return query;

  }

  // Add LoggingEntry

  private static void addLoggingEntry(StartSequence startSequence, StartSequence srcStartSequence, short mod) {

    String str = "TN=FOCSS,MD=";

    // mod 1, 2 and 3 give A, M and D; for example mod 2 with sequenceId 42 gives
    // "TN=FOCSS,MD=M,ID=42". Any other mod leaves "MD=" directly before "ID=".
    switch(mod) {
      case 1: str += "A,"; break;
      case 2: str += "M,"; break;
      case 3: str += "D,"; break;
    }

    str += "ID=" + startSequence.sequenceId;

    LoggingEntry.addLoggingEntry(str);

  }

  // Create Import Record

  private static StartSequence createImportRecord(String str, StartSequence startSequence) {

    String fields[] = {"",""};
    String[] elements;

    // Strips every leading newline and then at most one leading brace, so the first field name is
    // not hidden behind them.
    if (str.contains("\n")) {
      while((str.contains("\n")) && (str.indexOf("\n") == 0)) {
        str = str.substring(1);
      }
    }

    if (str.contains("{")) {
      if (str.indexOf("{") == 0) {
        str = str.substring(1);
      }
    }

    elements = str.split(",");

    // A null target is returned at once, after the splitting but before any field is parsed.
    if (startSequence == null) {
      return startSequence;
    }

    for (int i = 0; i < elements.length; i++) {

      // Each element is split into a name and a value; names that match no branch are ignored.
      // Fields missing from the row keep their previous values, which lets mergeData start from a
      // copy of the stored row.
      fields = BackupUtils.isolateField(elements[i]);

      if (fields[0].compareTo("RegNr") == 0) {
        startSequence.regNr = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("SequenceId") == 0) {
        startSequence.sequenceId = Numbers.string2Long(fields[1]);
      } else if (fields[0].compareTo("Pilot") == 0) {
        // Pilot, PrefAcType and Remarks are taken as they are, while ModUser below goes through
        // sqlString2String.
        startSequence.pilot = fields[1];
      } else if (fields[0].compareTo("PrefAcType") == 0) {
        startSequence.acType = fields[1];
      } else if (fields[0].compareTo("Remarks") == 0) {
        startSequence.remarks = fields[1];
      } else if (fields[0].compareTo("Date") == 0) {
        startSequence.date = DateTime.string2Date(fields[1], null, 'D');
      } else if (fields[0].compareTo("SeqNr") == 0) {
        startSequence.sequenceNr = Numbers.string2Short(fields[1]);
      } else if (fields[0].compareTo("OrgSeqNr") == 0) {
        startSequence.orgSequenceNr = Numbers.string2Short(fields[1]);
      } else if (fields[0].compareTo("SignonTime") == 0) {
        startSequence.signonTime = DateTime.string2Time(fields[1]);
      } else if (fields[0].compareTo("SignoffTime") == 0) {
        startSequence.signoffTime = DateTime.string2Time(fields[1]);
      } else if (fields[0].compareTo("AvailTill") == 0) {
        startSequence.availableTill = DateTime.string2Time(fields[1]);
      } else if (fields[0].compareTo("AvailFrom") == 0) {
        startSequence.availableFrom = DateTime.string2Time(fields[1]);
      } else if (fields[0].compareTo("Ratings") == 0) {
        startSequence.ratings = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("Facility") == 0) {
        startSequence.facility = Numbers.string2Short(fields[1]);
      } else if (fields[0].compareTo("Timestamp") == 0) {
        startSequence.timestamp = DateTime.string2Date(fields[1], 'S');
      } else if (fields[0].compareTo("ModUser") == 0) {
        startSequence.modUser = QueryUtils.sqlString2String(fields[1]);
      }

    }

    return startSequence;

  }

  // Get Unique Id

  private static long getUniqueId() {

    // Starts at the current time in milliseconds and counts up until no row in the table carries
    // the id. Example: if 1000 and 1001 exist, 1002 is returned.
    long id = System.currentTimeMillis();
    // When called while instantiate is still running, instance() returns the object already
    // assigned, so no second instance is built.
    StartSequence trial = instance().loadRecord(id);

    while (trial != null) {
      id += 1;
      trial = instance().loadRecord(id);
    }

    return id;

  }

  // Create Table

  private int createTable() {

    String result = "";
    String query;

    query = "CREATE TABLE focss ";
    query += "(";
    // RegNr is assigned by AUTO_INCREMENT, which is why insert queries leave it out.
    query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    query += ", Deleted TINYINT";
    query += ", Timestamp DATETIME";
    query += ", ModUser VARCHAR(32)";
    query += ", SequenceId BIGINT";
    query += ", Pilot VARCHAR(16) NOT NULL";
    query += ", PrefAcType VARCHAR(16)";
    query += ", Remarks BLOB";
    query += ", Date DATE";
    query += ", SeqNr SMALLINT";
    query += ", OrgSeqNr SMALLINT";
    query += ", SignonTime VARCHAR(10)";
    query += ", SignoffTime VARCHAR(10)";
    query += ", AvailTill VARCHAR(10)";
    query += ", AvailFrom VARCHAR(10)";
    query += ", Ratings INT";
    query += ", Facility SMALLINT";
    query += ")";
    query += " ENGINE=MyIsam";

    // Returns 1 after reporting the error, for instance when the table already exists, and 0 on
    // success.
    result = saveDat(query);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 6:", result);
      return 1;
    }

    // A fresh table already has SequenceId, Facility and OrgSeqNr, the columns added by the V2, V4
    // and V5 steps, so it is recorded as version 5 directly.
    TableVersionData.setVersionOf("focss", (short)5);

    return 0;

  }

  // Check Version

  private void checkVersion() {

    // Version 0 creates the table and stops. Otherwise each step falls through to the next, so a
    // table at version 1 goes through V2 to V5 in one call. A step that fails stops the rest.
    short currentVersion = TableVersionData.getVersionOf("focss");
    AppController.checkOutdated("focss",currentVersion,(short)5);

    // Tabelle anlegen bzw. schrittweise auf Version 5 aufstocken
    if (currentVersion == 0) {
      createTable();
      return;
    }
    if (currentVersion == 1) {
      // Each update returns 0 on failure and 1 on success. The local version only chooses the next
      // step; each update method stores the new version itself.
      if (updateV2() == 0) {
        return;
      }
      currentVersion = 2;
    }
    if (currentVersion == 2) {
      if (updateV3() == 0) {
        return;
      }
      currentVersion = 3;
    }
    if (currentVersion == 3) {
      if (updateV4() == 0) {
        return;
      }
      currentVersion = 4;
    }
    if (currentVersion == 4) {
      if (updateV5() == 0) {
        return;
      }
      currentVersion = 5;
    }

  }

  // Update V2
  // id Feld zum Replizieren der Daten.

  private int updateV2() {

    String result = "";
    String query;
    StartSequence seq = new StartSequence();
    // Base for the new ids; each record without one takes the next value, id, id+1, and so on.
    long id = System.currentTimeMillis();

    // Column Erweiterung
    query = "ALTER TABLE focss ADD SequenceId BIGINT AFTER ModUser";
    result = saveDat(query);
    if (result != null) {
      // A missing lock or any other error stops the step with the stored version unchanged. Only a
      // "doesn't exist" error is passed over and counted as done.
      if (result.contains("No Lock Acquired")) {
        AppController.handleSqlMessage("FOCSS 101:", result);
        return 0;
      } else if (result.contains("doesn't exist") == false) {
        AppController.handleSqlMessage("FOCSS 102:", result);
        return 0;
      }
    }

    // The version is stored before the backfill, so the backfill does not run again on a later
    // start.
    TableVersionData.setVersionOf("focss",(short)2);
    // Turned off so the backfill neither stamps modUser and timestamp nor exports.
    syncEnabled = false;

    // Bestehenden Datensätzen ohne SequenceId eine neue vergeben.
    array = loadAllData();

    for(int i = 0; i < array.size(); i++) {
      StartSequence startSequence = array.get(i);
      if (startSequence.sequenceId == 0) {
        // Flips the sign in the array entry itself, so changeRecord finds it by positive RegNr.
        // Deleted is not among the columns createQuery writes, so the row stays deleted in the
        // table.
        if (startSequence.regNr < 0) {
          startSequence.regNr = -startSequence.regNr;
        }
        // The one scratch object is reused for every record, so it is cleared before each copy.
        seq.clear();
        seq.copy(startSequence);
        seq.sequenceId = id;
        id++;
        changeRecord(seq);
      }
    }

    syncEnabled = true;
    return 1;

  }

  // Update V3
  // Clear übereinstimmende SequenceIds

  private int updateV3() {

    StartSequence seq = new StartSequence();

    syncEnabled = false;

    // Two separate loads give two sets of objects: changeRecord updates the entries of array,
    // while duplicate keeps the values as read.
    array = loadAllData();
    ArrayList<StartSequence> duplicate = loadAllData();

    for(int i = 0; i < duplicate.size(); i++) {
      StartSequence startSequence = duplicate.get(i);
      for (int j = i + 1; j < duplicate.size(); j++) {
        StartSequence startSequenceNew = duplicate.get(j);
        // Every later record that shares an id with an earlier one gets a new id, and the first
        // keeps its own. Because duplicate keeps the old values, with three rows sharing id 5 the
        // third row is given a new id twice.
        if (startSequence.sequenceId == startSequenceNew.sequenceId) {
          seq.clear();
          seq.copy(startSequenceNew);
          // A deleted match has a negative RegNr. Both the copy and the array entry are made
          // positive so changeRecord can locate the entry by RegNr.
          if (seq.regNr < 0) {
            seq.regNr = -seq.regNr;
            StartSequence entry = findStartSequence(startSequenceNew.regNr);
            if (entry != null) {
              entry.regNr = seq.regNr;
            }
          }
          // getUniqueId checks the table, so each new id also differs from the ids written earlier
          // in this loop.
          seq.sequenceId = getUniqueId();
          changeRecord(seq);
        }
      }
    }

    TableVersionData.setVersionOf("focss",(short)3);

    // array held every row, deleted ones included, and is emptied so that state does not stay
    // loaded.
    array.clear();
    syncEnabled = true;

    return 1;

  }

  // Update V4

  private int updateV4() {

    String result = "";
    String query;

    // Same error handling as updateV2: a missing lock or any error other than "doesn't exist"
    // returns 0 and keeps version 3.
    query = "ALTER TABLE focss ADD Facility SMALLINT AFTER Ratings";
    result = saveDat(query);
    if (result != null) {
      if (result.contains("No Lock Acquired")) {
        AppController.handleSqlMessage("FOCSS 101:", result);
        return 0;
      } else if (result.contains("doesn't exist") == false) {
        AppController.handleSqlMessage("FOCSS 102:", result);
        return 0;
      }
    }

    TableVersionData.setVersionOf("focss",(short)4);

    return 1;

  }

  // Update V5

  private int updateV5() {

    String result = "";
    String query;

    // Same error handling as the other column steps; on failure version 4 stays stored.
    query = "ALTER TABLE focss ADD OrgSeqNr SMALLINT AFTER SeqNr";
    result = saveDat(query);
    if (result != null) {
      if (result.contains("No Lock Acquired")) {
        AppController.handleSqlMessage("FOCSS 101:", result);
        return 0;
      } else if (result.contains("doesn't exist") == false) {
        AppController.handleSqlMessage("FOCSS 102:", result);
        return 0;
      }
    }

    TableVersionData.setVersionOf("focss",(short)5);


    syncEnabled = false;

    StartSequence seq = new StartSequence();

    array = loadAllData();

    for(int i = 0; i < array.size(); i++) {
      // The sign is made positive only in memory so changeRecord finds deleted rows by RegNr; the
      // Deleted column itself is left as it is.
      if (array.get(i).regNr < 0) {
        array.get(i).regNr = -array.get(i).regNr;
      }
      seq.copy(array.get(i));
      // Every existing row, deleted ones included, gets orgSequenceNr equal to its current
      // sequenceNr.
      seq.orgSequenceNr = seq.sequenceNr;
      changeRecord(seq);
    }

    syncEnabled = true;

    return 1;

  }

  // Instantiate

  public static StartSequenceData instantiate(long d) {

    // Connect, bring the table up to version 5, then load date d; this order lets checkVersion
    // create the table before any read. Any earlier instance is replaced.
    instance = new StartSequenceData();
    instance.checkVersion();
    instance.loadData(d);

    return instance;

  }

  // Instance ohne Parameter

  public static StartSequenceData instance() {

    // Created lazily with date 0. Because 0 matches the initial loadedDate, loadData(0) runs no
    // query and array stays as it is.
    if (instance == null) {
      return StartSequenceData.instantiate(0);
    }

    return instance;

  }

  // Instance mit Datum

  public static StartSequenceData instance(long d) {

    if (instance == null) {
      return StartSequenceData.instantiate(d);
    }

    // An existing instance is switched to date d, which replaces the contents of array.
    instance.loadData(d);

    return instance;

  }

  // Reset

  public static void reset() {

    boolean dataInArray = false;
    long loadedDay = 0;

    if (StartSequenceData.instance == null) {
      return;
    }
    // The first entry's date stands for the whole list, since array holds a single date.
    if (StartSequenceData.instance.array.size() > 0) {
      dataInArray = true;
      loadedDay = StartSequenceData.instance.array.get(0).date;
    }

    String db = DBM.databaseName();
    if (db == null) {
      db = AppController.masterDB;
    }
    // Reconnects with the currently selected database, falling back to the master database like
    // the constructor.
    conn = DBM.connection(db);

    instance.checkVersion();

    if (dataInArray == true) {
      // Reloads only when something was loaded before, so an empty instance stays empty.
      instance.loadData(loadedDay);
    }

  }

  // Restore Data

  public static boolean restoreData(String data) {

    // The table is emptied once the header row is checked, so data without {Tablename=FOCSS} in
    // its first row leaves focss as it was and still returns true. Only the first key field, which
    // must be Date, is used.
    String[] rows = null;
    String key,keyElements[];
    String row;
    long dateL;
    int rowCount = 0,advanceCnt;
    StartSequence startSequence;

    rows = data.split(";");
    rowCount = rows.length;

    // Off so restored rows keep their own modUser and timestamp and are not exported again.
    instance().syncEnabled = false;

    // Records

    advanceCnt = 1;

    if (rows[0].contains("{Tablename=FOCSS}")) {
      // Clear Table
      instance().deleteAllRecords();
      for (int i = advanceCnt; i < rowCount; ) {
        if (rows[i].contains("{RECORD}")) {
          key = BackupUtils.isolateKeys(rows,i);
          row = BackupUtils.isolateData(rows,i);

          // Key Daten
          keyElements = key.split(",");
          keyElements = BackupUtils.isolateField(keyElements[0]);
          if (keyElements[0].contains("Date") == false) {
            instance().syncEnabled = true;
            return false;
          }
          // Only the date is taken from the key; Pilot and SequenceId come from the data block.
          dateL = DateTime.string2Date(keyElements[1],null,'D');

          // Create Object
          startSequence = new StartSequence(dateL);
          createImportRecord(row,startSequence);

          // Add Record
          startSequence.regNr = 0;
          // Setting RegNr to 0 makes addRecord insert a new row, which gets a new RegNr from
          // AUTO_INCREMENT and Deleted='0'. A record exported as deleted therefore comes back
          // live, and a second record with a SequenceId already added becomes a change of the
          // first.
          instance().addRecord(startSequence);

          // skipRecord gives the index after the record, or a negative value when no rows remain.
          i = BackupUtils.skipRecord(rows,i);
          if (i < 0) {
            break;
          }

        } else {
          i++;
        }

      }
    }

    instance().syncEnabled = true;

    return true;

  }

  // Merge Data

  public static boolean mergeData(String data, short importMode) {

    // The header must be {Tablename=FOCSS}; otherwise nothing happens and true is returned.
    // importMode 1 adds or updates, undeleting a deleted match. Mode 2 only updates a match,
    // undeleting a deleted one. Mode 3 deletes a match. Mode 5 acts like 1, except that
    // a negative imported RegNr deletes the match. Any other mode changes nothing.
    String[] rows = null;
    String[] elements;
    String key,date,seqNr,pilot;
    String row;
    long dateL;
    int rowCount = 0,advanceCnt;
    int importCancelled = 0;
    StartSequence startSequence;
    boolean doWarning = true;

    rows = data.split(";");
    rowCount = rows.length;

    // Records

    advanceCnt = 1;

    if (rows[0].contains("{Tablename=FOCSS}") == false) {
      return true;
    }

    instance().syncEnabled = false;

    for (int i = advanceCnt; i < rowCount; ) {
      if (rows[i].contains("{RECORD}")) {
        // Key
        key = BackupUtils.isolateKeys(rows,i);
        // Row
        row = BackupUtils.isolateData(rows,i);
        // Key Daten ausspalten
        elements = key.split(",");
        date = elements[0];
        pilot = elements[1];
        seqNr = elements[2];
        doWarning = true;

        elements = BackupUtils.isolateField(date);
        // A misnamed key field stops the merge with false, but records handled before it stay
        // merged.
        if (elements[0].contains("Date") == false) {
          instance().syncEnabled = true;
          return false;
        }
        elements = BackupUtils.isolateField(pilot);
        if (elements[0].contains("Pilot") == false) {
          instance().syncEnabled = true;
          return false;
        }
        elements = BackupUtils.isolateField(seqNr);
        if (elements[0].contains("SequenceId") == false) {
          instance().syncEnabled = true;
          return false;
        }
        elements = BackupUtils.isolateField(date);
        dateL = DateTime.string2Date(elements[1],null,'D');

        startSequence = new StartSequence(dateL);

        elements = BackupUtils.isolateField(pilot);
        startSequence.pilot = elements[1];
        elements = BackupUtils.isolateField(seqNr);
        startSequence.sequenceId = Numbers.string2Long(elements[1]);

        // Vorhandenen Datensatz über SID bzw. Datum und Pilot suchen,
        // zuerst im Array, dann in der DB.
        StartSequence testStartSequence = null;
        testStartSequence = instance().findStartSequence(startSequence.sequenceId);

        if (testStartSequence == null) {
          testStartSequence = instance().findStartSequence(startSequence.date,startSequence.pilot);
        }
        if (testStartSequence == null) {
          testStartSequence = instance().loadRecord(startSequence.sequenceId);
        }
        if (testStartSequence == null) {
          testStartSequence = instance().loadRecord(startSequence.date,startSequence.pilot);
        }

        if (testStartSequence != null) {
          // The new object starts as a copy of the stored row, so fields absent from the import
          // row keep their stored values; an imported RegNr overwrites the copied one.
          startSequence.copy(testStartSequence);
        }

        createImportRecord(row,startSequence);

        // changeRecord and deleteRecord act only on entries of array, so a live row of another
        // day, found in the database, is put there for the switch and taken out again after it.
        boolean notLoaded = (testStartSequence != null && testStartSequence.regNr > 0 &&
                             instance().array.indexOf(testStartSequence) < 0);
        if (notLoaded == true) {
          instance().array.add(testStartSequence);
        }

        // Import Mode
        switch (importMode) {
          case 1:
            if (testStartSequence == null) {
              // Add Record
              startSequence.regNr = 0;
              instance().addRecord(startSequence);
              doWarning = false;
            } else {
              if (testStartSequence.regNr < 0) {
                testStartSequence.regNr = -testStartSequence.regNr;
                instance().undeleteRecord(testStartSequence.regNr);
                // RegNr im Original stehen lassen
                if (startSequence.regNr != testStartSequence.regNr) {
                  startSequence.regNr = testStartSequence.regNr;
                }
                // Change Record
                instance().changeRecord(startSequence);
                doWarning = false;
              } else {
                // RegNr im Original stehen lassen
                if (startSequence.regNr != testStartSequence.regNr) {
                  startSequence.regNr = testStartSequence.regNr;
                }
                // Change Record
                instance().changeRecord(startSequence);
                doWarning = false;
              }
            }
            break;
          case 2:
            if (testStartSequence != null) {
              if (testStartSequence.regNr < 0) {
                testStartSequence.regNr = -testStartSequence.regNr;
                instance().undeleteRecord(testStartSequence.regNr);
              }
              // RegNr im Original stehen lassen
              if (startSequence.regNr != testStartSequence.regNr) {
                startSequence.regNr = testStartSequence.regNr;
              }
              // Change Record
              instance().changeRecord(startSequence);
              doWarning = false;
            }
            break;
          case 3:
            if (testStartSequence != null) {
              // A match that is already deleted has a negative RegNr, finds nothing in array, and
              // is left as it is.
              instance().deleteRecord(testStartSequence.regNr);
              doWarning = false;
            }
            break;
          case 5:
            if (testStartSequence == null) {
              // Add Record
              startSequence.regNr = 0;
              instance().addRecord(startSequence);
              doWarning = false;
            } else {
              if ((testStartSequence.regNr < 0) && (startSequence.regNr >= 0)) {
                testStartSequence.regNr = -testStartSequence.regNr;
                instance().undeleteRecord(testStartSequence.regNr);
                // RegNr im Original stehen lassen
                if (startSequence.regNr != testStartSequence.regNr) {
                  startSequence.regNr = testStartSequence.regNr;
                }
                // Change Record
                instance().changeRecord(startSequence);
                doWarning = false;
              } else {
                // A negative imported RegNr deletes a live match. With a deleted match the
                // negative number finds nothing in array, so that row stays deleted.
                if (startSequence.regNr < 0) {
                  instance().deleteRecord(testStartSequence.regNr);
                  doWarning = false;
                } else {
                  // RegNr im Original stehen lassen
                  if (startSequence.regNr != testStartSequence.regNr) {
                    startSequence.regNr = testStartSequence.regNr;
                  }
                  // Change Record
                  instance().changeRecord(startSequence);
                  doWarning = false;
                }
              }
            }
            break;
        }
        if (notLoaded == true) {
          instance().array.remove(testStartSequence);
        }

        // Warning Ausgabe bei Modi, die keinen Eintrag durchführen.
        // Bei gesetztem RunInBackground Flag darf keine Message angezeigt werden.
        if (AppController.argBackground() == false) {
          if (!(importCancelled == 1)) {
            if (doWarning == true) {
              // Warning
              if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Start Sequence", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Answering yes only suppresses later warnings; the loop still processes the
                // remaining records.
                importCancelled = 1;
              }
            }
          }
        }

        i = BackupUtils.skipRecord(rows,i);
        if (i < 0) {
          break;
        }

      } else {
        i++;
      }
    }

    instance().syncEnabled = true;

    return true;

  }

  // Datensätze Sortieren

  public static void sort(ArrayList<StartSequence> array) {

    Collections.sort(array, new Comparator<StartSequence>() {
      public int compare(StartSequence startSequence1, StartSequence startSequence2) {
        int ret1,ret2;
        // Sorts by date, then sequence number, then pilot. Example: same date with sequence
        // numbers 2 and 5 gives -3, so the first comes first. Pilots are compared only when both
        // of the others are equal.
        ret1 = (int)(startSequence1.date - startSequence2.date);
        if (ret1 == 0) {
          ret2 = (startSequence1.sequenceNr - startSequence2.sequenceNr);
          if (ret2 == 0) {
            return startSequence1.pilot.compareTo(startSequence2.pilot);
          } else {
            return ret2;
          }
        } else {
          return ret1;
        }
      }
    });

  }

  // Datensätze nach Realname Sortieren

  public static void sortOnName(ArrayList<StartSequence> array) {

    Collections.sort(array, new Comparator<StartSequence>() {
      public int compare(StartSequence startSequence1, StartSequence startSequence2) {
        int ret1,ret2;
        ret1 = (int)(startSequence1.date - startSequence2.date);
        String pilotName1 = null;
        String pilotName2 = null;
        if (ret1 == 0) {
          // Pilot idents are turned into real names for the comparison, so entries of one date
          // sort alphabetically by name and then by sequence number.
          pilotName1 = UserData.getRealNameOfIdent(startSequence1.pilot);
          pilotName2 = UserData.getRealNameOfIdent(startSequence2.pilot);
          ret2 = pilotName1.compareTo(pilotName2);
          if (ret2 == 0) {
            return (startSequence1.sequenceNr - startSequence2.sequenceNr);
          } else {
            return ret2;
          }
        } else {
          return ret1;
        }
      }
    });

  }

  // Datensätze nach RegNr Sortieren

  public static void sortOnIndex(ArrayList<StartSequence> array) {
    Collections.sort(array, new Comparator<StartSequence>() {
      public int compare(StartSequence startSequence1, StartSequence startSequence2) {
        // Deleted rows have negative numbers and so come first; example order: -4, 2, 9.
        return (startSequence1.regNr - startSequence2.regNr);
      }
    });
  }

// Public

  // Copy Table

  public int copyTable(String targetDatabase, boolean erase) {

    // Copies every row, deleted ones included, into targetDatabase with the same RegNr and
    // SequenceId, then selects the database selected before (AppController.masterDB when none
    // was). With erase set, the rows are afterwards removed physically from the table in use.
    // Always returns 0.
    String savedDatabase;
    ArrayList<StartSequence> array = new ArrayList<StartSequence>();

    array = loadAllData();

    savedDatabase = DBM.databaseName();
    if (savedDatabase == null) {
      savedDatabase = AppController.masterDB;
    }
    DBM.setDatabase(targetDatabase);
    // The result is not checked, so an existing target table produces an error report while the
    // copy still goes ahead.
    createTable();

    for (int i = 0; i < array.size(); i++) {
      StartSequence startSequence = array.get(i);
      copyRecord(startSequence);
    }

    // The database is switched back before erasing, so the rows removed are those of the source,
    // not of the copy.
    DBM.setDatabase(savedDatabase);

    if (erase == true) {
      for (int i = 0; i < array.size(); i++) {
        StartSequence startSequence = array.get(i);
        removeRecord(startSequence);
      }
    }

    array.clear();

    return 0;

  }

  // Load All Data
  // In dem Array ist dann unter Umständen, die RegNr negativ. Dies zeigt dann an
  // daß der Datensatz als gelöscht gilt.

  public ArrayList<StartSequence> loadAllData() {

    ArrayList<StartSequence> allData;

    allData = loadDat("SELECT * FROM focss");
    // The list is sorted by RegNr rather than by date, and deleted rows are held with negative
    // numbers.
    sortOnIndex(allData);

    return allData;

  }

  // Copy Record
  // Beachte: Hier ist es eine special Funktion zum Kopieren. Die RegNr muss unverändert bleiben. Der
  // SID, der im Original vergeben wurde ebenfalls.

  public void copyRecord (StartSequence startSequence) {

    String result = "";
    String query,queryNew = "";
    String deleted = "";
    boolean resetId = false;

    queryNew = "INSERT INTO focss SET ";
    query = createQuery(startSequence, null);

    if (query == null) {
      return;
    }
    if (query.length() < 1) {
      return;
    }

    // Example: RegNr -12 writes Deleted='1',RegNr=12, and the object is set back to -12
    // afterwards, so the caller sees no change.
    if (startSequence.regNr < 0) {
      deleted = queryNew + "Deleted='1',";
      startSequence.regNr = -startSequence.regNr;
      resetId = true;
    } else {
      deleted = queryNew + "Deleted='0',";
    }

    queryNew = deleted + "RegNr=" + startSequence.regNr + ",";
    queryNew += query;

    if (resetId == true) {
      startSequence.regNr = -startSequence.regNr;
    }

    result = saveDat(queryNew);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 4:", result);
    }

  }

  // Remove Record

  public void removeRecord (StartSequence startSequence) {

    String result = "";
    String query = "";

    query = "DELETE FROM focss WHERE RegNr=";

    // Unlike copyRecord, the caller's object keeps the positive sign after this call.
    if (startSequence.regNr < 0) {
      startSequence.regNr = -startSequence.regNr;
    }

    result = saveDat(query + startSequence.regNr);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 5:", result);
    }

  }

  // Reload Data

  public ArrayList<StartSequence> loadData() {

    // All live rows of every date. The result is not stored in array; backupData uses this.
    return loadDat("SELECT * FROM focss WHERE Deleted!='1'");

  }

  public ArrayList<StartSequence> loadData(long d) {

    // When d equals loadedDate the current list is returned without a query.
    if (loadedDate != d) {
      String query = "SELECT * FROM focss WHERE ((Deleted!='1') && (Date='" + DateTime.date2SqlString(d) + "'))";
      // Clear Old Data
      if (array != null) {
        // Cleared in place, so printArray, when it is the same list object, is emptied as well.
        array.clear();
      }
      array = loadDat(query);
    }

    return array;

  }

  // Load Record

  public StartSequence loadRecord(long d, String s) {

    // Matches deleted rows too; those come back with a negative RegNr.
    String query = "SELECT * FROM focss WHERE ((Date='" + DateTime.date2SqlString(d) + "') && (Pilot='" + QueryUtils.string2SqlString(s,16) + "'))";
    return loadRec(query);

  }

  public StartSequence loadRecord(int regNr) {

    String query = "SELECT * FROM focss WHERE RegNr=" + regNr;
    return loadRec(query);

  }

  /**
   * Picked over the int overload only for a long argument; an int value looks up RegNr instead.
   */
  public StartSequence loadRecord(long sid) {

    String query = "SELECT * FROM focss WHERE SequenceId=" + sid;
    return loadRec(query);

  }

  public StartSequence reloadRecord(int regNr) {

    // Only entries already in array are refreshed, by copying into the same object. A record that
    // is not loaded returns null without a query.
    StartSequence objectToBeRefreshed = findStartSequence(regNr);
    StartSequence loaded;

    if (objectToBeRefreshed != null) {
      loaded = loadRecord(regNr);
      if (loaded != null) {
        objectToBeRefreshed.copy(loaded);
      }
    }

    return objectToBeRefreshed;

  }

  public StartSequence reloadRecord(long sid) {

    StartSequence objectToBeRefreshed = findStartSequence(sid);
    StartSequence loaded;

    if (objectToBeRefreshed != null) {
      loaded = loadRecord(sid);
      if (loaded != null) {
        objectToBeRefreshed.copy(loaded);
      }
    }

    return objectToBeRefreshed;

  }

  // Add Record If Absent
  // Sucht über Datum und Pilot, nicht mit RegNr.

  public StartSequence addRecordIfAbsent(long d, String pilot) {

    StartSequence startSequence = null;
    StartSequence testStartSequence = null;
    ArrayList<StartSequence> startSequenceList = null;
    // The first element is used as the day and, further down, the second as the time of day.
    long[] date = DateTime.splitDate(d);

    // Loads the day into array, so the lookup below and the sequence count both refer to that day.
    startSequenceList = loadData(date[0]);

    testStartSequence = findStartSequence(date[0],pilot);
    if (testStartSequence == null) {
      long[] now;
      startSequence = new StartSequence(date[0]);
      User user = UserData.instance().findUserOnIdent(pilot);
      now = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
      startSequence.pilot = pilot;
      // Placed after the current entries; with four loaded it gets number 5.
      startSequence.sequenceNr = startSequenceList.size() + 1;
      startSequence.ratings = user.ratings;
      startSequence.signonTime = (int)now[1];
      startSequence.availableFrom = (int)now[1];
      startSequence.facility = AppController.facility();
      startSequence = addRecord(startSequence);
    } else {
      startSequence = testStartSequence;
    }

    return startSequence;

  }

  // Add Record

  public StartSequence addRecord (StartSequence startSequence) {

    // A regNr other than 0, or a SequenceId already in array, makes this an update via
    // changeRecord. A new record gets a unique SequenceId if it has none, and orgSequenceNr equal
    // to sequenceNr if it has none.
    String result = "";
    String query = "";
    String queryData;
    StartSequence testStartSequence = null;

    // Wenn ein StartSequence Objekt RegNr hat, dann ist es vorhanden und muß
    // geupdatet und nicht hinzugefügt werden.

    if (startSequence.regNr != 0) {
      return changeRecord(startSequence);
    }

    // Test Object

    // Ein Mechanismus zum Testen auf vorhandene Dokumente anhand der Datumsfelder
    // findet nicht statt.

    if ((testStartSequence = findStartSequence(startSequence.sequenceId)) == null) {

      query = "INSERT INTO focss SET ";

      // Standard Variablen Updaten
      if (syncEnabled == true) {
        startSequence.modUser = AppController.userEnv.currentUser.userName;
        startSequence.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }

      if (startSequence.sequenceId == 0) {
        startSequence.sequenceId = getUniqueId();
      }

      if (startSequence.orgSequenceNr == 0) {
        startSequence.orgSequenceNr = startSequence.sequenceNr;
      }

      queryData = createQuery(startSequence, null);

      if (queryData == null) {
        return null;
      }
      if (queryData.length() < 1) {
        return null;
      }

      // RegNr is left out so the database assigns it through AUTO_INCREMENT.
      query += "Deleted='0',";
      query += queryData;

      result = saveDat(query);
      if (result != null) {
        AppController.handleSqlMessage("FOCSS 7:", result);
        return null;
      } else {
        // Reloaded by SequenceId to learn the RegNr the database assigned. The reloaded object,
        // not the argument, goes into array, so callers must use the returned object.
        StartSequence newStartSequence = loadRecord(startSequence.sequenceId);
        if (newStartSequence != null) {
          array.add(newStartSequence);
          if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
            exportRecord(newStartSequence,null,BackupUtils.ADD);
          }
          sort();
          // Returns the array entry, which is the reloaded object, rather than the argument.
          return findStartSequence(startSequence.sequenceId);
        } else {
          return null;
        }
      }

    } else {

      return changeRecord(startSequence);

    }

  }

  // Change Record

   public StartSequence changeRecord(StartSequence startSequence) {

    String result = "";
    String query = "";
    String queryData;
    StartSequence testStartSequence = null;

    // Zuerst über die SID suchen, danach über die RegNr.
    testStartSequence = findStartSequence(startSequence.sequenceId);

    if (testStartSequence == null) {
      testStartSequence = findStartSequence(startSequence.regNr);
    }

    if (testStartSequence != null) {

    query = "UPDATE focss SET ";

    // Standard Variablen Updaten
    if (syncEnabled == true) {
      // Stamped before createQuery, so the new user and time count as changes and are written too.
      startSequence.modUser = AppController.userEnv.currentUser.userName;
      startSequence.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }

    queryData = createQuery(startSequence, testStartSequence);

    if (queryData == null) {
      // With nothing to write, the stored entry is returned unchanged.
      return testStartSequence;
    }
    if (queryData.length() < 1) {
      return testStartSequence;
    }

    query += queryData;

    result = saveDat(query + " WHERE RegNr=" + testStartSequence.regNr);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 8:", result);
      return null;
    } else {

      if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
        // Exported before the copy below, so the export key still carries the old Date, Pilot and
        // SequenceId.
        exportRecord(startSequence,testStartSequence,BackupUtils.MODIFY);
      }

      // Copied into the existing entry, so other holders of that object see the new values.
      testStartSequence.copy(startSequence);

      return findStartSequence(startSequence.sequenceId);

    }

    } else {
      // A row that is not in array cannot be changed; mergeData places such rows in array around
      // this call.
      return null;
    }

  }

  // Delete Record
  // Findet über Pilot und Datum.
  // Ein Mechanismus zum Testen auf vorhandene Dokumente anhand der Datumsfelder
  // findet nicht statt.

  public int deleteRecord(long d, String pilot) {

    StartSequence startSequence = null;

    // Test Exist
    startSequence = findStartSequence(d,pilot);

    if (startSequence == null) {
      // A row found only in the table is not in array, so the removal step later finds nothing to
      // take out.
      startSequence = loadRecord(d,pilot);
    }

    return deleteRecord(startSequence);

  }

  public int deleteRecord(int index) {

    StartSequence startSequence;

    // Test Exist
    startSequence = findStartSequence(index);

    // Only array is searched, so an index outside the loaded date, or a deleted row, does nothing.
    return deleteRecord(startSequence);

  }

  /**
   * Marks the row deleted and removes it from array; the row stays in the table. modUser and
   * timestamp are set even while syncEnabled is false. Returns -1 when no query was built and 0
   * otherwise, including after a database error. Null input does nothing and returns 0.
   */
  public int deleteRecord(StartSequence testStartSequence) {

    String result = "";
    String query = "";
    String queryData;

    query = "UPDATE focss SET Deleted=1,";

    if (testStartSequence != null) {

      // The stamped copy differs from the original only in modUser and timestamp, so those are
      // written together with the flag.
      StartSequence startSequence = new StartSequence();
      startSequence.copy(testStartSequence);
      startSequence.modUser = AppController.userEnv.currentUser.userName;
      startSequence.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

      queryData = createQuery(startSequence, testStartSequence);

      if (queryData == null) {
        return -1;
      }
      if (queryData.length() < 1) {
        // With no differences the trailing comma after the flag is dropped so the statement stays
        // valid.
        query = "UPDATE focss SET Deleted=1";
      }

      query += queryData;

      result = saveDat(query + " WHERE RegNr=" + testStartSequence.regNr);
      if (result != null) {
        AppController.handleSqlMessage("FOCSS 9:", result);
        return 0;
      } else {
        // Removed only after the update succeeded; the export still sees the original object with
        // its old stamp.
        int index = array.indexOf(testStartSequence);
        if (index >= 0) {
          array.remove(index);
        }
        if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
          exportRecord(testStartSequence,null,BackupUtils.DELETE);
        }
      }

      sort();

    }

    return 0;

  }

  // Undelete Record
  // Hebt die Löschmarkierung auf und lädt den Datensatz neu in das Array.

  public int undeleteRecord(int index) {

    String result = "";
    String query = "";

    query = "UPDATE focss SET ";
    query += "Deleted=0";
    StartSequence startSequence;

    // The flag is cleared even if no row has that number, and the error report uses code "FOCSS
    // 10:".
    result = saveDat(query + " WHERE RegNr=" + index);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 10:", result);
      return 0;
    }

    // The reloaded row is added to array whatever its date, so array can then hold more than one
    // date.
    startSequence = loadRecord(index);
    if (startSequence != null) {
      array.add(startSequence);
    }
    sort();

    return 0;

  }

  // Delete All Records

  public void deleteAllRecords() {

    String result = "";
    String query = "";

    query = "DELETE FROM focss WHERE RegNr!=0";

    // Cleared before the delete runs, so array is empty even if the delete fails.
    array.clear();
    result = saveDat(query);
    if (result != null) {
      AppController.handleSqlMessage("FOCSS 11:", result);
    }

  }

  // Daten suchen

  public StartSequence findStartSequence(long date, String pilot) {

    return findStartSequence(date, pilot, array);

  }

  public StartSequence findStartSequence(long date, String pilot, ArrayList<StartSequence> startSequences) {

    for (int i = 0; i < startSequences.size(); i++) {
      StartSequence startSequence = startSequences.get(i);
      if (date == startSequence.date) {
        // pilot must not be null, because compareTo is called on it.
        if (pilot.compareTo(startSequence.pilot) == 0) {
          return startSequence;
        }
      }
    }

    return null;

  }

  public StartSequence findStartSequence(int regNr) {
    for (int i = 0; i < array.size(); i++) {
      StartSequence startSequence = array.get(i);
      // Deleted entries hold negative numbers, so a positive regNr never matches them.
      if (regNr == startSequence.regNr) {
        return startSequence;
      }
    }
    return null;
  }

  public StartSequence findStartSequence(long sid) {
    for (int i = 0; i < array.size(); i++) {
      StartSequence startSequence = array.get(i);
      // Returns the first entry with that id; after updateV3 ids are expected to be unique.
      if (sid == startSequence.sequenceId) {
        return startSequence;
      }
    }
    return null;
  }

  // Get Array

  public ArrayList array() {

    return array;

  }

  // Get Size

  public int size() {

    return array.size();

  }

  // Sort

  public void sort() {

    sort(array);

  }

  // Backup Data

  public String backupData() {

    return backupData(0);

  }

  public String backupData(long modDate) {

    int recordCnt = 0;
    String data = "{Tablename=FOCSS};\n";
    StartSequence startSequence;
    // Only live rows are backed up; deleted rows are left out.
    ArrayList<StartSequence> list = loadData();
    String rec;
    int size = list.size();

    if (size == 0) {
      return "";
    }

    for (int i = 0; i < size; i++) {
      startSequence = list.get(i);
      // With modDate 0 every row is written; otherwise only rows whose timestamp is at or after
      // modDate.
      if ((modDate != 0) && (startSequence.timestamp < modDate)) {
        // skip
      } else {
        rec = createExportRecord(startSequence,null,true);
        if (rec != null) {
          data += rec;
          recordCnt += 1;
        }
      }
    }

    data += "{/Tablename};\n";

    // No usable record means an empty string instead of a bare header and footer.
    if (recordCnt == 0) {
      data = "";
    }

    return data;

  }

  // Export Record

  public String exportRecord(StartSequence startSequence, StartSequence testStartSequence, short exportType) {

    String data = "";
    String record;

    data = "{Tablename=FOCSS};\n";

    // The record is built before the sync check and thrown away when syncing is off, so null means
    // either sync disabled or nothing to export.
    record = createExportRecord(startSequence, testStartSequence, false);

    if (instance().syncEnabled == false) {
      return null;
    }
    if (record == null) {
      return null;
    }
    data += record;

    data += "{/Tablename};\n";

    // exportType, one of ADD, MODIFY or DELETE from BackupUtils, is passed on with the text.
    BackupUtils.saveSyncData(data,exportType);

    return data;

  }

  // Set Criterium

  public boolean setCriterium(int tableId, int index, String crit) {

    // Only tableId 22 is accepted. Empty text is stored as null. An index other than 0 or 1 stores
    // nothing but still marks the criterion changed, so the next setSequenceArray rebuilds.
    if (tableId != StartSequence.P_CLASS_STARTSEQ) {
      return false;
    }

    if (crit.length() < 1) {
      crit = null;
    }

    switch(index) {
      case 0: printCriterium[0] = crit; break;
      case 1: printCriterium[1] = crit; break;
    }

    printCriteriumChanged = true;

    return true;

  }

  // Get Criterium

  public String getCriterium(int index) {

    // Only indexes 0 and 1 exist; any other returns null.
    if ((index < 0) || (index > 1)) {
      return null;
    }

    return printCriterium[index];

  }

  // Set Sort

  public boolean setSort(int tableId, int index) {

    // Only the table id is checked; the index is not used.
    if (tableId != StartSequence.P_CLASS_STARTSEQ) {
      return false;
    }

    return true;

  }

  // Set Print Object

  public void setPrintObject(StartSequence startSequence) {
    this.printObject = startSequence;
  }

  public void setPrintObject(String date, String pilot) {
    // Only array is searched, so a date that is not loaded gives a null print object.
    printObject = findStartSequence(DateTime.string2Date(date,null, 'E'), pilot);
  }

  // Reset

  public boolean reset(int tableId) {

    if (tableId != StartSequence.P_CLASS_STARTSEQ) {
      return false;
    }

    return true;

  }

  // Counter Reset

  public boolean counterReset(int tableId) {

    return counterSet(tableId,0);

  }

  // Counter Set

  public boolean counterSet(int tableId, int index) {

    if (tableId != StartSequence.P_CLASS_STARTSEQ) {
      return false;
    }

    // The print list is rebuilt first, so a criterion set beforehand takes effect here.
    setSequenceArray();

    // Example: with three entries, index 3 or -1 clears printObject and returns false.
    if ((index >= printArray.size()) || (index < 0)) {
      printObject = null;
      return false;
    }

    printIndex = index;
    printObject = printArray.get(printIndex);

    return true;

  }

  // Counter Next

  public boolean counterNext(int tableId) {

    if (tableId != StartSequence.P_CLASS_STARTSEQ) {
      return false;
    }

    // Example: with three entries and printIndex 2, the index goes to 3, is set back to 2, and
    // false is returned while printObject stays on the last entry.
    printIndex++;

    if (printIndex < printArray.size()) {
      printObject = printArray.get(printIndex);
      return true;
    }

    printIndex--;

    return false;

  }

  // Index Of

  public int indexOf(int tableId, long d, String pilot) {

    StartSequence testStartSequence;

    // The record is looked up in array and its position reported in printArray; tableId is not
    // used, and -1 comes back when array has no match.
    testStartSequence = findStartSequence(d,pilot);
    if (testStartSequence != null) {
      return printArray.indexOf(testStartSequence);
    }

    return -1;

  }

  // Aktuelles Objeckt

  public StartSequence currentObject() {

    // A cleared print object is taken again from printIndex, as long as the index is inside
    // printArray.
    if (printObject == null) {
      if (printArray != null) {
        if (printIndex < printArray.size()) {
          if (printIndex >= 0) {
            printObject = printArray.get(printIndex);
          }
        }
      }
    }

    return printObject;

  }

  // Data Text Request

  public String dataTextRequest(int request, int field) {

    String str;

    // request is not used; field is narrowed to short for the lookup.
    str = StartSequence.convert2Text(currentObject(), (short)field);

    return str;

  }

  // Descision Request

  public int descisionRequest(int request, int field, String operand) {

    int result = 0;

    result = StartSequence.compare(currentObject(), (short)field, operand);

    return result;

  }

  // Descision Request

  public boolean descisionRequest(int request, int field, boolean inverse) {

    StartSequence startSequence;
    boolean moreDataObjects = false;
    boolean valid = false;

    startSequence = currentObject();

    if (printIndex < printArray.size()) {
      moreDataObjects = true;
    }

    valid = StartSequence.isValid(startSequence, (short)field);

    // The result is true exactly when inverse equals valid: inverse false with valid false gives
    // true, inverse true with valid true stays true, and the other two cases give false.
    if (inverse == true && valid == false) {
      valid = false;
    } else if (inverse == false && valid == true) {
      valid = false;
    } else if ((inverse == false) & (valid == false)) {
      valid = true;
    }

    return valid;

  }

  // Print Cleanup

  public void printCleanup() {
    StartSequence.printCleanup();
    // A later setSequenceArray with an unchanged criterion sets the list back to array.
    printArray = null;
  }

  // Access Request

  public boolean accessRequest(ArrayList<String> printEngine) {

    return AppController.accessRequest(printEngine);

  }

  // Set Print Array

  public void setSequenceArray() {

    String dateStr = getCriterium(0);
    long date = 0L;

    // With no new criterion, a missing or empty print list simply becomes array.
    if (printCriteriumChanged != true) {
      if ((printArray == null) || (printArray.isEmpty())) {
        printArray = array;
      }
      return;
    }

    if (dateStr != null) {
      date = DateTime.string2Date(dateStr,null, 'E');
    }

    if (printArray != null) {
      // Only a separately loaded list is cleared; array itself is never emptied here.
      if (printArray != array) {
        printArray.clear();
      }
      printArray = null;
    }

    if (date != 0) {
      // loadData also replaces array, so afterwards both lists are the same object and the
      // instance holds that date.
      printArray = loadData(date);
    } else {
      printArray = array;
    }

    printCriteriumChanged = false;

  }

}
