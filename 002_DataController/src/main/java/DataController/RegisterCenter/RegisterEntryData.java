/*
 * Keeps the register entries of one day in memory and mirrors them in the SQL table focre through
 * one static connection shared by every instance. Reads turn rows into RegisterEntry objects, and
 * deleted rows come back with a negative regNr. Writes send inserts, field-by-field updates or
 * soft deletes, and then patch the in-memory list. When syncing is on, each write can also emit a
 * text record in the same brace-and-semicolon format that backupData produces and restoreData and
 * mergeData read back. A lazily built singleton holds the list, and a second list, printArray,
 * with the cursor printIndex serves the print requests.
 */
package DataController.RegisterCenter;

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

public class RegisterEntryData {
  /**
   * Static, so the last constructor or reset call decides which database every instance uses.
   */
  private static Connection conn;
  /**
   * When false, addRecord and changeRecord keep the modUser and timestamp the entry already has,
   * and exportRecord emits nothing; restoreData and mergeData switch it off while they import and
   * restore it on every exit path they take.
   */
  private boolean syncEnabled = true;

  /**
   * Cursor into printArray, moved by counterSet and counterNext and read by currentObject.
   */
  private int printIndex;
  private RegisterEntry printObject;

  /**
   * Two print filter slots set through setCriterium; slot 0 is read by setEntryArray as a date
   * string, and null means no date filter.
   */
  private String[] printCriterium = new String[] { null, null };
  /**
   * Set by setCriterium so the next setEntryArray rebuilds printArray instead of keeping the
   * current one.
   */
  private boolean printCriteriumChanged = false;
  /**
   * loadData(long) runs its query only when the requested date differs from this value.
   */
  private long loadedDate = 0;

  /**
   * Live (non-deleted) entries of the loaded day, kept sorted by sort(); all in-memory find
   * methods search only this list.
   */
  public ArrayList<RegisterEntry> array = new ArrayList<RegisterEntry>();
  /**
   * May be the very same list object as array, which is why setEntryArray checks identity before
   * clearing it.
   */
  public ArrayList<RegisterEntry> printArray = new ArrayList<RegisterEntry>();

  public static RegisterEntryData instance;

  /**
   * Falls back to the master database when none is selected, and overwrites the static connection
   * for all users of the class.
   */
  public RegisterEntryData() {
    String database = DBM.databaseName();

    if (database == null) {
      database = AppController.masterDB;
    }

    conn = DBM.connection(database);
  }

  /**
   * Returns null only if reading fails before the object is built; a later failure returns a
   * partly filled object. For example, RegNr 12 with Deleted=1 comes back with regNr -12.
   */
  private static RegisterEntry registerObject(ResultSet rset) {
    RegisterEntry object = null;
    long date;
    short deleteFlag;

    try {
      date = DateTime.string2Date(rset.getString("Date"), null, 'D');
      deleteFlag = rset.getByte("Deleted");

      object = new RegisterEntry(date);

      object.regNr = rset.getInt("RegNr");
      object.timestamp = DateTime.string2Date(rset.getString("Timestamp"),
          'S');
      object.modUser = QueryUtils.sqlString2String(rset
          .getString("ModUser"));
      object.sequenceId = rset.getLong("SequenceId");
      object.pilot = QueryUtils.sqlString2String(rset.getString("Pilot"));
      object.acType = QueryUtils.sqlString2String(rset
          .getString("PrefAcType"));
      object.remarks = QueryUtils.sqlString2String(rset
          .getString("Remarks"));
      object.location = QueryUtils.sqlString2String(rset
          .getString("Location"));

      object.date = (int) DateTime.string2Date(rset.getString("Date"),
          null, 'D');
      object.signOnDate = (int) DateTime.string2Date(
          rset.getString("SignOnDate"), null, 'D');
      object.signOffDate = (int) DateTime.string2Date(
          rset.getString("SignOffDate"), null, 'D');

      object.sequenceNr = rset.getInt("SeqNr");
      object.availableTill = DateTime.string2Time(rset
          .getString("AvailTill"));
      object.availableFrom = DateTime.string2Time(rset
          .getString("AvailFrom"));
      object.ratings = rset.getInt("Ratings");
      object.facility = rset.getShort("Facility");

      // A column holding the literal text "null" is treated as no value, the same as SQL NULL.
      if ((object.modUser != null)
          && (object.modUser.compareTo("null") == 0)) {
        object.modUser = null;
      }
      if ((object.pilot != null)
          && (object.pilot.compareTo("null") == 0)) {
        object.pilot = null;
      }
      if ((object.acType != null)
          && (object.acType.compareTo("null") == 0)) {
        object.acType = null;
      }
      if ((object.remarks != null)
          && (object.remarks.compareTo("null") == 0)) {
        object.remarks = null;
      }
      if ((object.location != null)
          && (object.location.compareTo("null") == 0)) {
        object.location = null;
      }

      // deleted records are marked by a negative RegNr
      if (deleteFlag != 0) {
        object.regNr = -(object.regNr);
      }
    } catch (Exception e) {
      AppController.handleSqlMessage("FOCRE 9:", e.getMessage());
    }

    return object;
  }

  /**
   * Returns a comma-joined column list for INSERT or UPDATE SET clauses, without RegNr or Deleted.
   * With compare, each field goes to QueryUtils beside its old value, so only changed columns are
   * meant to appear; an empty result therefore means nothing differs. Without compare, the base
   * values are 0 or null. The text limits 32, 16 and 1024 match the column widths in createTable.
   */
  private static String createQuery(RegisterEntry object,
      RegisterEntry compare) {
    String query = "";

    if (compare != null) {
      query = QueryUtils.queryTimestamp("Timestamp", object.timestamp,
          compare.timestamp, query, false);
      query = QueryUtils.queryString("ModUser", object.modUser,
          compare.modUser, query, 32);
      query = QueryUtils.queryLong("SequenceId", object.sequenceId,
          compare.sequenceId, query, false);
      query = QueryUtils.queryString("Pilot", object.pilot, compare.pilot,
          query, 16);
      query = QueryUtils.queryString("PrefAcType", object.acType,
          compare.acType, query, 16);
      query = QueryUtils.queryString("Remarks", object.remarks,
          compare.remarks, query, 1024);
      query = QueryUtils.queryString("Location", object.location,
          compare.location, query, 32);

      query = QueryUtils.queryDate("Date", object.date, compare.date,
          query, false);
      query = QueryUtils.queryDate("SignOnDate", object.signOnDate,
          compare.signOnDate, query, false);
      query = QueryUtils.queryDate("SignOffDate", object.signOffDate,
          compare.signOffDate, query, false);

      query = QueryUtils.queryInt("SeqNr", object.sequenceNr,
          compare.sequenceNr, query, false);
      query = QueryUtils.queryTime("AvailTill", object.availableTill,
          compare.availableTill, query, false);
      query = QueryUtils.queryTime("AvailFrom", object.availableFrom,
          compare.availableFrom, query, false);
      query = QueryUtils.queryInt("Ratings", object.ratings,
          compare.ratings, query, false);
      query = QueryUtils.queryShort("Facility", object.facility,
          compare.facility, query, false);
    } else {
      query = QueryUtils.queryTimestamp("Timestamp", object.timestamp, 0L,
          query, true);
      query = QueryUtils.queryString("ModUser", object.modUser, null,
          query, 32);
      query = QueryUtils.queryLong("SequenceId", object.sequenceId, 0L,
          query, false);
      query = QueryUtils.queryString("Pilot", object.pilot, null, query,
          16);
      query = QueryUtils.queryString("PrefAcType", object.acType, null,
          query, 16);
      query = QueryUtils.queryString("Remarks", object.remarks, null,
          query, 1024);
      query = QueryUtils.queryString("Location", object.location, null,
          query, 32);

      query = QueryUtils.queryDate("Date", object.date, 0L, query, true);
      query = QueryUtils.queryDate("SignOnDate", object.signOnDate, 0L,
          query, true);
      query = QueryUtils.queryDate("SignOffDate", object.signOffDate, 0L,
          query, true);

      query = QueryUtils.queryInt("SeqNr", object.sequenceNr, 0, query,
          true);
      query = QueryUtils.queryTime("AvailTill", object.availableTill, 0,
          query, true);
      query = QueryUtils.queryTime("AvailFrom", object.availableFrom, 0,
          query, true);
      query = QueryUtils.queryInt("Ratings", object.ratings, 0, query,
          true);
      query = QueryUtils.queryShort("Facility", object.facility, (short) 0,
          query, true);
    }

    return query;
  }

  /**
   * Holds the focre table lock for the query, and the finally block always closes the statement
   * and releases the lock. When the query matches several rows, the last one wins; the result is
   * null when the lock fails or no row matches.
   */
  private static RegisterEntry loadRec(String query) {
    RegisterEntry object = null;

    Statement query_req = null;
    ResultSet results = null;

    if (!AppController.lockTable(conn, "focre", false, "RegisterEntry")) {
      return null;
    }

    try {
      query_req = conn.createStatement();

      if (query_req != null) {
        results = query_req.executeQuery(query);

        while (results.next()) {
          object = registerObject(results);
        }
      }
    } catch (Exception e) {
      AppController.handleSqlMessage("FOCRE 7:", e.getMessage());
    } finally {
      DBM.closeQuietly(results, query_req);
      AppController.releaseLockTable(conn, "focre", false);
    }

    return object;
  }

  /**
   * Returns an empty list when the lock cannot be taken, otherwise every row sorted by sort(). A
   * "doesn't exist" error is not reported; the table is created instead, after the lock has been
   * released, so createTable's own write does not run under this read lock.
   */
  private static ArrayList<RegisterEntry> loadDat(String query) {
    ArrayList<RegisterEntry> array = new ArrayList<RegisterEntry>();
    String message;
    boolean tableError = false;

    Statement query_req = null;
    ResultSet results = null;

    if (!AppController.lockTable(conn, "focre", false, "RegisterEntry")) {
      return array;
    }

    try {
      query_req = conn.createStatement();

      if (query_req != null) {
        results = query_req.executeQuery(query);

        while (results.next()) {
          array.add(registerObject(results));
        }
      }
    } catch (SQLException sql_err) {
      message = sql_err.getMessage();

      if ((message != null) && (message.contains("doesn't exist"))) {
        tableError = true;
      } else {
        AppController.handleSqlMessage("FOCRE 4:", message);
      }
    } catch (Exception e) {
      AppController.handleSqlMessage("FOCRE 3:", e.getMessage());

    } finally {
      DBM.closeQuietly(results, query_req);
      AppController.releaseLockTable(conn, "focre", false);
      if (tableError) {
        instance.createTable();
      }
      sort(array);
    }

    return array;
  }

  /**
   * Returns null on success or the error text, which is how every caller tests the result.
   */
  private static String saveDat(String query) {
    return AppController.saveDat(conn, query, "focre", "RegisterEntry");
  }

  /**
   * full drops prev so the whole entry is written against empty defaults. The key and the RegNr
   * come from prev when present, so a modify record names the row by its old key values. The
   * result looks like
   * "{RECORD};\n{KEY};\n{...};\n{/KEY};\n{DATA};\n{...};\n{/DATA};\n{/RECORD};\n", or null when
   * the data part is empty.
   */
  private static String createExportRecord(RegisterEntry entry,
      RegisterEntry prev, boolean full) {
    String data = "";
    String key = "";
    String record = "";

    if (full) {
      prev = null;
    }

    data = createQuery(entry, prev);
    key = createKey(entry, prev);

    record = "{RECORD};\n" + key + "{DATA};\n{";
    if (prev != null) {
      data = QueryUtils.queryInt("RegNr", prev.regNr, 0, data, true);
    } else {
      data = QueryUtils.queryInt("RegNr", entry.regNr, 0, data, true);
    }

    if (data.length() < 1) {
      return null;
    }

    record = record + data + "};\n" + "{/DATA};\n" + "{/RECORD};\n";

    return record;
  }

  private static String createKey(RegisterEntry entry,
      RegisterEntry prev) {
    String key = "";

    key = "{KEY};\n{";
    key = key + createKeyContents(entry, prev);
    key = key + "};\n" + "{/KEY};\n";

    return key;
  }

  /**
   * The order Date, Pilot, SequenceId matters: mergeData reads key tokens 0, 1 and 2 in exactly
   * this order, and restoreData uses only the first one.
   */
  private static String createKeyContents(RegisterEntry entry,
      RegisterEntry prev) {
    RegisterEntry key;
    String contents = "";

    if (prev != null) {
      key = prev;
    } else {
      key = entry;
    }

    contents = "Date='" + DateTime.date2SqlString(key.date, true) + "'";
    contents = contents + ",Pilot='"
        + QueryUtils.string2SqlString(key.pilot, 16) + "'";
    contents = contents + ",SequenceId='" + key.sequenceId + "'";

    return contents;
  }

  /**
   * Action 1, 2 or 3 gives A, M or D; for example, action 2 with sequenceId 42 logs
   * "TN=FOCRE,MD=M,ID=42". Any other action leaves "MD=" directly followed by "ID=".
   */
  private static void addLoggingEntry(RegisterEntry object, RegisterEntry owner,
      short action) {
    String logging = "TN=FOCRE,MD=";

    switch (action) {
    case 1:
      logging = logging + "A,";
      break;
    case 2:
      logging = logging + "M,";
      break;
    case 3:
      logging = logging + "D,";
      break;
    }
    logging = logging + "ID=" + object.sequenceId;

    LoggingEntry.addLoggingEntry(logging);
  }

  /**
   * Fills the given entry from the data part of a backup record: leading newlines and one leading
   * brace are stripped, the text is split on commas, and each name=value pair found by
   * isolateField sets the matching field. Unknown names are ignored, and fields that are not
   * mentioned keep their current values. A null entry is returned unchanged.
   */
  private static RegisterEntry createImportRecord(String line,
      RegisterEntry object) {
    int a;
    String[] fields;
    String[] field = new String[] { "", "" };

    while (line.contains("\n") && (line.indexOf("\n") == 0)) {
      line = line.substring(1);
    }

    if (line.contains("{") && (line.indexOf("{") == 0)) {
      line = line.substring(1);
    }
    
    fields = line.split(",");

    if (object == null) {
      return object;
    }

    for (a = 0; a < fields.length; a++) {
      field = BackupUtils.isolateField(fields[a]);

      if (field[0].compareTo("RegNr") == 0) {
        object.regNr = Numbers.string2Int(field[1]);
      } else if (field[0].compareTo("SequenceId") == 0) {
        object.sequenceId = Numbers.string2Long(field[1]);
      } else if (field[0].compareTo("Pilot") == 0) {
        object.pilot = field[1];
      } else if (field[0].compareTo("PrefAcType") == 0) {
        object.acType = field[1];
      } else if (field[0].compareTo("Remarks") == 0) {
        object.remarks = field[1];
      } else if (field[0].compareTo("Location") == 0) {
        object.location = field[1];
      } else if (field[0].compareTo("Date") == 0) {
        object.date = DateTime.string2Date(field[1], null, 'D');
      } else if (field[0].compareTo("SignOnDate") == 0) {
        object.signOnDate = DateTime.string2Date(field[1], null, 'D');
      } else if (field[0].compareTo("SignOffDate") == 0) {
        object.signOffDate = DateTime.string2Date(field[1], null, 'D');
      } else if (field[0].compareTo("SeqNr") == 0) {
        object.sequenceNr = Numbers.string2Short(field[1]);
      } else if (field[0].compareTo("AvailTill") == 0) {
        object.availableTill = DateTime.string2Time(field[1]);
      } else if (field[0].compareTo("AvailFrom") == 0) {
        object.availableFrom = DateTime.string2Time(field[1]);
      } else if (field[0].compareTo("Ratings") == 0) {
        object.ratings = Numbers.string2Int(field[1]);
      } else if (field[0].compareTo("Facility") == 0) {
        object.facility = Numbers.string2Short(field[1]);
      } else if (field[0].compareTo("Timestamp") == 0) {
        object.timestamp = DateTime.string2Date(field[1], 'S');
      } else if (field[0].compareTo("ModUser") == 0) {
        object.modUser = QueryUtils.sqlString2String(field[1]);
      }
    }

    return object;
  }

  /**
   * Starts at the current millisecond time and counts up until no row, deleted or not, uses the
   * value as SequenceId. For example, if 1000 and 1001 are taken and the clock reads 1000, the
   * result is 1002.
   */
  private static long getUniqueId() {
    long id = System.currentTimeMillis();

    RegisterEntry exists = instance().loadRecord(id);
    while (exists != null) {
      id++;
      exists = instance().loadRecord(id);
    }

    return id;
  }

  /**
   * Builds a MyISAM table in which RegNr is the auto-increment primary key, so inserts that omit
   * RegNr get a new number. On success it records table version 1 and returns 0; on failure it
   * reports the error and returns 1.
   */
  private int createTable() {
    String reply;

    String query = "";

    query = "CREATE TABLE focre ";
    query = query + "(";
    query = query + "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";

    query = query + ", Deleted TINYINT";
    query = query + ", Timestamp DATETIME";
    query = query + ", ModUser VARCHAR(32)";
    query = query + ", SequenceId BIGINT";
    query = query + ", Pilot VARCHAR(16) NOT NULL";
    query = query + ", PrefAcType VARCHAR(16)";
    query = query + ", Remarks BLOB";
    query = query + ", Location VARCHAR(32) NOT NULL";

    query = query + ", Date DATE";
    query = query + ", SignOnDate DATE";
    query = query + ", SignOffDate DATE";

    query = query + ", SeqNr SMALLINT";
    query = query + ", AvailTill VARCHAR(10)";
    query = query + ", AvailFrom VARCHAR(10)";
    query = query + ", Ratings INT";
    query = query + ", Facility SMALLINT";

    query = query + ")";

    reply = saveDat(query + " ENGINE=MyIsam");

    if (reply != null) {
      AppController.handleSqlMessage("FOCRE 6:", reply);
      return 1;
    }

    TableVersionData.setVersionOf("focre", (short) 1);

    return 0;
  }

  /**
   * A stored version of 0 means the table has never been created here, so it is created.
   */
  private void checkVersion() {
    short version = TableVersionData.getVersionOf("focre");
    
    AppController.checkOutdated("focre", version, (short) 1);

    if (version == 0) {
      createTable();
      return;
    }
  }

  /**
   * The order matters: the constructor opens the connection, checkVersion makes sure the table
   * exists, and only then can loadData query it.
   */
  public static RegisterEntryData instantiate(long date) {
    instance = new RegisterEntryData();
    instance.checkVersion();
    instance.loadData(date);

    return instance;
  }

  /**
   * A first call without a date loads with date 0.
   */
  public static RegisterEntryData instance() {
    if (instance == null) {
      return instantiate(0);
    }

    return instance;
  }

  /**
   * Unlike instance(), this always asks for the given day, so an existing singleton reloads when
   * the date differs.
   */
  public static RegisterEntryData instance(long date) {
    if (instance == null) {
      return instantiate(date);
    }

    instance.loadData(date);
    return instance;
  }

  /**
   * Reconnects to the currently selected database and re-checks the table. If a day was already
   * loaded, that day is reloaded using the date of the first list entry.
   */
  public static void reset() {
    boolean alreadyOpened = false;
    if (instance == null) {
      return;
    }

    if (instance.array.size() > 0) {
      alreadyOpened = true;
    }

    String database = DBM.databaseName();

    if (database == null) {
      database = AppController.masterDB;
    }

    conn = DBM.connection(database);
    instance.checkVersion();
    if (alreadyOpened) {
      instance.loadData(instance.array.get(0).date);
    }
  }

  /**
   * Only the first key token is used, and it must be Date. Each record's regNr is set to 0, so
   * addRecord inserts it and the auto-increment column hands out fresh RegNr values. Because
   * syncing is off, modUser and timestamp are kept as they are in the backup and nothing is
   * exported.
   */
  public static boolean restoreData(String dat) {
    int a;
    String[] records = null;
    String keys;
    String data;
    int count;
    RegisterEntry entry;

    String[] keyTokens;

    records = dat.split(";");
    count = records.length;

    instance().syncEnabled = false;

    // The table is emptied once the header is checked, so a block without the FOCRE header leaves
    // it as it was and returns true.
    if (records[0].contains("{Tablename=FOCRE}")) {
      instance().deleteAllRecords();
      a = 1;
      while (a < count) {
        if (records[a].contains("{RECORD}")) {
          // skipRecord returns the index after this record, or a negative value once the blocks
          // are exhausted.
          keys = BackupUtils.isolateKeys(records, a);
          data = BackupUtils.isolateData(records, a);

          keyTokens = keys.split(",");
          keyTokens = BackupUtils.isolateField(keyTokens[0]);

          if (!keyTokens[0].contains("Date")) {
            instance().syncEnabled = true;
            return false;
          }

          entry = new RegisterEntry(
              DateTime.string2Date(keyTokens[1], null, 'D'));
          entry = createImportRecord(data, entry);

          entry.regNr = 0;
          instance().addRecord(entry);

          a = BackupUtils.skipRecord(records, a);
          if (a < 0) {
            break;
          }
        } else {
          a++;
        }
      }
    }

    instance().syncEnabled = true;
    return true;
  }

  /**
   * Each record is looked up first in memory by SequenceId, then in memory by date and pilot, then
   * in the database by SequenceId, and then by date and pilot. Database hits may be deleted rows,
   * which have a negative regNr. Copying the found row first and then applying the imported fields
   * means that fields missing from the import keep their stored values. The method returns false
   * on a malformed key, and true otherwise, even when the header does not match.
   */
  public static boolean mergeData(String dat, short action) {
    int a;
    String[] records = null;
    String keys;
    String data;
    int count;
    RegisterEntry entry, seek;
    boolean confirm = true;
    short result;
    boolean merged = false;

    String[] keyTokens, dateKey, pilotKey;

    records = dat.split(";");
    count = records.length;

    if (records[0].contains("{Tablename=FOCRE}")) {
      instance().syncEnabled = false;

      a = 1;
      while (a < count) {
        if (!records[a].contains("{RECORD}")) {
          a++;
          continue;
        }

        merged = false;

        keys = BackupUtils.isolateKeys(records, a);
        data = BackupUtils.isolateData(records, a);

        keyTokens = keys.split(",");
        dateKey = BackupUtils.isolateField(keyTokens[0]);
        pilotKey = BackupUtils.isolateField(keyTokens[1]);
        keyTokens = BackupUtils.isolateField(keyTokens[2]);

        if (!dateKey[0].contains("Date")) {
          instance().syncEnabled = true;
          return false;
        }
        if (!pilotKey[0].contains("Pilot")) {
          instance().syncEnabled = true;
          return false;
        }
        if (!keyTokens[0].contains("SequenceId")) {
          instance().syncEnabled = true;
          return false;
        }

        entry = new RegisterEntry(
            DateTime.string2Date(dateKey[1], null, 'D'));
        entry.pilot = pilotKey[1];
        entry.sequenceId = Numbers.string2Long(keyTokens[1]);

        seek = instance().findRegisterEntry(entry.sequenceId);

        if (seek == null) {
          seek = instance().findRegisterEntry(entry.date, entry.pilot);
        }

        if (seek == null) {
          seek = instance().loadRecord(entry.sequenceId);
        }

        if (seek == null) {
          seek = instance().loadRecord(entry.date, entry.pilot);
        }

        if (seek != null) {
          entry.copy(seek);
        }
        entry = createImportRecord(data, entry);

        // A live row found only in the database joins the in-memory list, where changeRecord and
        // deleteRecord look for it.
        if (seek != null && seek.regNr > 0 && instance().findRegisterEntry(seek.regNr) == null) {
          instance().array.add(seek);
        }

        // Action 1 adds or updates, undeleting first; 2 only updates a row found above, undeleting
        // first; 3 soft-deletes; 5 is like 1 but also deletes when the imported RegNr is negative.
        switch (action) {
        case 1:
          if (seek == null) {
            entry.regNr = 0;
            instance().addRecord(entry);

            merged = true;
          } else if (seek.regNr < 0) {
            // The sign is flipped back first because undeleteRecord needs the real RegNr.
            // undeleteRecord also reloads the row into the list, where changeRecord then finds it
            // by SequenceId.
            seek.regNr = -(seek.regNr);
            instance().undeleteRecord(seek.regNr);

            if (entry.regNr != seek.regNr) {
              entry.regNr = seek.regNr;
            }

            instance().changeRecord(entry);
            merged = true;
          } else {
            if (entry.regNr != seek.regNr) {
              entry.regNr = seek.regNr;
            }

            instance().changeRecord(entry);
            merged = true;
          }
          break;

        case 2:
          if (seek != null) {
            if (seek.regNr < 0) {
              seek.regNr = -(seek.regNr);
              instance().undeleteRecord(seek.regNr);
            }

            if (entry.regNr != seek.regNr) {
              entry.regNr = seek.regNr;
            }

            instance().changeRecord(entry);
            merged = true;
          }
          break;

        case 3:
          if (seek != null) {
            instance().deleteRecord(seek.regNr);
            merged = true;
          }

          break;

        case 5:
          if (seek == null) {
            entry.regNr = 0;
            instance().addRecord(entry);

            merged = true;
          } else if ((seek.regNr < 0) && (entry.regNr >= 0)) {
            seek.regNr = -(seek.regNr);
            instance().undeleteRecord(seek.regNr);

            if (entry.regNr != seek.regNr) {
              entry.regNr = seek.regNr;
            }

            instance().changeRecord(entry);
            merged = true;
          } else if (entry.regNr < 0) {
            instance().deleteRecord(seek.regNr);
            merged = true;
          } else {
            if (entry.regNr != seek.regNr) {
              entry.regNr = seek.regNr;
            }

            instance().changeRecord(entry);
            merged = true;
          }
          break;
        }

        // The prompt appears only in interactive mode and only for a record that changed nothing,
        // such as a delete or an update of a row that cannot be found. Once the user answers Yes,
        // no more prompts appear during this merge.
        if (!AppController.argBackground() && confirm && !merged) {
          result = (short) JOptionPane.showConfirmDialog(null,
              AppController.option[6], "Register Entry",
              JOptionPane.YES_NO_OPTION);

          if (result == JOptionPane.YES_OPTION) {
            confirm = false;
          }
        }

        a = BackupUtils.skipRecord(records, a);
        if (a < 0) {
          break;
        }
      }

      instance().syncEnabled = true;
    }

    return true;
  }

  /**
   * Orders by date, then sequenceNr, then pilot; the last step calls compareTo on object1's pilot,
   * so that pilot must not be null.
   */
  public static void sort(ArrayList<RegisterEntry> data) {
    Collections.sort(data, new Comparator<RegisterEntry>() {
      public int compare(RegisterEntry object1, RegisterEntry object2) {
        int value = 0;

        value = (int) (object1.date - object2.date);
        if (value != 0) {
          return value;
        }

        value = object1.sequenceNr - object2.sequenceNr;
        if (value != 0) {
          return value;
        }

        return object1.pilot.compareTo(object2.pilot);
      }
    });
  }

  /**
   * Same day order, but ties are broken by the user's real name from UserData and then by
   * sequenceNr.
   */
  public static void sortOnName(ArrayList<RegisterEntry> data) {
    Collections.sort(data, new Comparator<RegisterEntry>() {
      public int compare(RegisterEntry object1, RegisterEntry object2) {
        int value = 0;
        String string = null, string2 = null;

        value = (int) (object1.date - object2.date);
        string = null;
        string2 = null;

        if (value != 0) {
          return value;
        }

        string = UserData.getRealNameOfIdent(object1.pilot);
        string2 = UserData.getRealNameOfIdent(object2.pilot);

        value = string.compareTo(string2);

        if (value != 0) {
          return value;
        }

        return object1.sequenceNr - object2.sequenceNr;
      }
    });
  }

  /**
   * Orders by regNr ascending; deleted rows carry negative numbers, so with -5, 2 and 3 the
   * deleted row comes first.
   */
  public static void sortOnIndex(ArrayList<RegisterEntry> data) {
    Collections.sort(data, new Comparator<RegisterEntry>() {
      public int compare(RegisterEntry object1, RegisterEntry object2) {
        int value = 0;

        value = object1.regNr - object2.regNr;

        return value;
      }
    });
  }

  /**
   * Copies every row, deleted ones included, into the named database, keeping their RegNr values
   * and Deleted flags, then switches back to the original database. If removeOriginal is set, it
   * hard-deletes the rows from the original database. Always returns 0.
   */
  public int copyTable(String databaseName, boolean removeOriginal) {
    ArrayList<RegisterEntry> array = loadAllData();
    String originalDatabase = DBM.databaseName();

    if (originalDatabase == null) {
      originalDatabase = AppController.masterDB;
    }

    DBM.setDatabase(databaseName);
    createTable();

    for (int a = 0; a < array.size(); a++) {
      copyRecord(array.get(a));
    }

    DBM.setDatabase(originalDatabase);

    if (removeOriginal) {
      for (int a = 0; a < array.size(); a++) {
        removeRecord(array.get(a));
      }
    }

    array.clear();

    return 0;
  }

  /**
   * Includes deleted rows, unlike loadData(); the in-memory list is left unchanged.
   */
  public ArrayList<RegisterEntry> loadAllData() {
    ArrayList<RegisterEntry> array;

    array = loadDat("SELECT * FROM focre");
    sortOnIndex(array);

    return array;
  }

  /**
   * Writes the RegNr explicitly and turns its sign into the Deleted flag. The sign is restored
   * afterwards, so an entry with regNr -7 writes Deleted='1',RegNr=7 and then reads -7 again.
   */
  public void copyRecord(RegisterEntry entry) {
    String dat = "INSERT INTO focre SET ";
    boolean deleteFlag = false;

    String query = createQuery(entry, null);

    if ((query == null) || (query.length() < 1)) {
      return;
    }

    if (entry.regNr < 0) {
      dat = dat + "Deleted='1',";

      entry.regNr = -(entry.regNr);
      deleteFlag = true;

    } else {
      dat = dat + "Deleted='0',";
    }
    dat = dat + "RegNr=" + entry.regNr + ",";

    dat = dat + query;

    if (deleteFlag == true) {
      entry.regNr = -(entry.regNr);
    }

    String sql_error = saveDat(dat);
    if (sql_error != null) {
      AppController.handleSqlMessage("FOCRE 4:", sql_error);
    }
  }

  /**
   * A hard delete, not the soft delete of deleteRecord. A negative regNr on the passed entry is
   * made positive and stays positive.
   */
  public void removeRecord(RegisterEntry entry) {
    String sql;

    sql = "DELETE FROM focre WHERE RegNr=";
    if (entry.regNr < 0) {
      entry.regNr = -(entry.regNr);
    }
    
    String error = saveDat(sql + entry.regNr);
    if (error != null) {
      AppController.handleSqlMessage("FOCRE 5:", error);
    }
  }

  /**
   * All live rows of every date; the result is returned without being stored in array.
   */
  public ArrayList<RegisterEntry> loadData() {
    return loadDat("SELECT * FROM focre WHERE Deleted!='1'");
  }

  /**
   * The old list is cleared in place before it is replaced, so any other holder of that same list
   * object, such as printArray, sees it become empty.
   */
  public ArrayList<RegisterEntry> loadData(long date) {
    String sql;

    if (loadedDate != date) {
      sql = "SELECT * FROM focre WHERE ((Deleted!='1') && (Date='";
      sql = sql + DateTime.date2SqlString(date) + "'))";

      if (array != null) {
        array.clear();
      }

      this.array = loadDat(sql);
    }

    return this.array;
  }

  /**
   * A filtered read returned to the caller; array is not touched.
   */
  public ArrayList<RegisterEntry> loadData(long date, String location) {
    String sql;

    sql = "SELECT * FROM focre WHERE (";
    sql = sql + "(Deleted!='1')";
    sql = sql + "&& (Date='" + DateTime.date2SqlString(date) + "')";
    sql = sql + "&& (Location='" + QueryUtils.string2SqlString(location, 32) + "')";
    sql = sql + ")";

    return loadDat(sql);
  }

  /**
   * Deleted rows match too, and come back with a negative regNr.
   */
  public RegisterEntry loadRecord(long date, String pilot) {
    String sql;

    sql = "SELECT * FROM focre WHERE ((Date='" + DateTime.date2SqlString(date)
        + "') && (Pilot='" + QueryUtils.string2SqlString(pilot, 16) + "'))";

    return loadRec(sql);
  }

  /**
   * Java picks this overload for an int argument and the SequenceId overload below for a long, so
   * the type of the argument decides which column is searched.
   */
  public RegisterEntry loadRecord(int regNr) {
    String sql;

    sql = "SELECT * FROM focre WHERE RegNr=" + regNr;

    return loadRec(sql);
  }

  public RegisterEntry loadRecord(long id) {
    String sql;

    sql = "SELECT * FROM focre WHERE SequenceId=" + id;

    return loadRec(sql);
  }

  /**
   * Refreshes in place only an entry that is already in the list, so references held elsewhere see
   * the new values. Returns null when the entry is not in the list, and the unchanged entry when
   * the row is gone.
   */
  public RegisterEntry reloadRecord(int regNr) {
    RegisterEntry entry;
    RegisterEntry loaded;

    entry = findRegisterEntry(regNr);

    if (entry != null) {
      loaded = loadRecord(regNr);
      if (loaded != null) {
        entry.copy(loaded);
      }
    }

    return entry;
  }

  /**
   * The same as the int overload, but the match is on SequenceId both in memory and in the table.
   */
  public RegisterEntry reloadRecord(long id) {
    RegisterEntry entry;
    RegisterEntry loaded;

    entry = findRegisterEntry(id);

    if (entry != null) {
      loaded = loadRecord(id);
      if (loaded != null) {
        entry.copy(loaded);
      }
    }

    return entry;
  }

  /**
   * splitDate gives the day part at index 0 and the time part at index 1. Loading the day replaces
   * the in-memory list. A new entry is numbered after the existing ones, so with 3 entries that
   * day it gets sequenceNr 4, and it becomes available from the current time in the system time
   * zone.
   */
  public RegisterEntry addRecordIfAbsent(long date, String pilot) {
    long[] dateArray = DateTime.splitDate(date);
    ArrayList<RegisterEntry> data = loadData(dateArray[0]);

    RegisterEntry entry = findRegisterEntry(dateArray[0], pilot);

    if (entry == null) {
      RegisterEntry object = new RegisterEntry(dateArray[0]);
      User user = UserData.instance().findUserOnIdent(pilot);
      long[] timeArray = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
      
      object.pilot = pilot;
      object.sequenceNr = data.size() + 1;
      object.ratings = user.ratings;
      object.availableFrom = (int) timeArray[1];
      object.facility = AppController.facility();

      entry = this.addRecord(object);
    }

    return entry;
  }

  /**
   * A nonzero regNr, or a SequenceId already in the list, turns the call into changeRecord.
   * Otherwise the row is inserted without RegNr and read back by SequenceId to learn the number
   * the database assigned. The read-back object, not the argument, is added to the list and
   * returned. Returns null on a write or read failure.
   */
  public RegisterEntry addRecord(RegisterEntry entry) {
    String dat;
    String sql_error;
    RegisterEntry object;

    if (entry.regNr != 0) {
      return changeRecord(entry);
    }

    object = findRegisterEntry(entry.sequenceId);
    if (object == null) {
      String data;
      String sql;

      dat = "INSERT INTO focre SET ";

      if (syncEnabled) {
        entry.modUser = AppController.userEnv.currentUser.userName;
        entry.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }
      if (entry.sequenceId == 0) {
        entry.sequenceId = getUniqueId();
      }
      data = createQuery(entry, null);

      if ((data == null) || (data.length() < 1)) {
        return null;
      }

      sql = dat + "Deleted='0',";
      sql_error = saveDat(sql + data);

      if (sql_error != null) {
        AppController.handleSqlMessage("FOCRE 7:", sql_error);
        return null;
      }

      object = loadRecord(entry.sequenceId);
      if (object != null) {
        array.add(object);

        if (syncEnabled
            && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
          exportRecord(object, null, BackupUtils.ADD);
        }

        sort();
        return findRegisterEntry(entry.sequenceId);
      }
    } else {
      return changeRecord(entry);
    }

    return null;
  }

  /**
   * The target is found in memory by SequenceId and then by regNr, and the method returns null if
   * both fail. When nothing differs, seek is returned without a write. The export runs before
   * seek.copy, so prev still holds the old key and RegNr.
   */
  public RegisterEntry changeRecord(RegisterEntry entry) {
    RegisterEntry seek;

    seek = findRegisterEntry(entry.sequenceId);

    String dat;
    String data = "";

    dat = "UPDATE focre SET ";

    if (seek == null) {
      seek = findRegisterEntry(entry.regNr);
    }

    if (seek == null) {
      return null;
    }

    if (syncEnabled) {
      entry.modUser = AppController.userEnv.currentUser.userName;
      entry.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }

    data = createQuery(entry, seek);

    if ((data == null) || (data.length() < 1)) {
      return seek;

    }

    dat = dat + data;

    // The row is addressed by the stored entry's RegNr, not by the one in the argument.
    dat = dat + " WHERE RegNr=" + seek.regNr;

    String sql_error = saveDat(dat);
    if (sql_error != null) {
      AppController.handleSqlMessage("FOCRE 8:", sql_error);
      return null;
    }

    if (syncEnabled
        && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
      exportRecord(entry, seek, BackupUtils.MODIFY);
    }

    seek.copy(entry);

    return findRegisterEntry(entry.sequenceId);
  }

  /**
   * Falls back to the database row when the entry is not in memory; if neither exists,
   * deleteRecord(null) does nothing and returns 0.
   */
  public int deleteRecord(long date, String pilot) {
    RegisterEntry entry;

    entry = findRegisterEntry(date, pilot);
    if (entry == null) {
      entry = loadRecord(date, pilot);
    }

    return deleteRecord(entry);
  }

  public int deleteRecord(int regNr) {
    return deleteRecord(findRegisterEntry(regNr));
  }

  /**
   * A soft delete that sets Deleted=1 and stamps modUser and timestamp even when syncing is off.
   * The stamping is done on a copy, so the passed entry keeps its old values. Returns -1 when
   * createQuery gives null, and 0 otherwise, including after a reported write error.
   */
  public int deleteRecord(RegisterEntry entry) {
    String dat;
    String data = "";

    dat = "UPDATE focre SET Deleted=1,";

    if (entry != null) {
      RegisterEntry copy = new RegisterEntry();
      copy.copy(entry);

      copy.modUser = AppController.userEnv.currentUser.userName;
      copy.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

      data = createQuery(copy, entry);
      if (data == null) {
        return -1;
      }
      // With no changed columns, the trailing comma after Deleted=1 is dropped so the SET clause
      // stays valid.
      if (data.length() < 1) {
        dat = "UPDATE focre SET Deleted=1";
      }
      dat = dat + data;

      dat = dat + " WHERE RegNr=" + entry.regNr;

      String sql_error = saveDat(dat);
      if (sql_error != null) {
        AppController.handleSqlMessage("FOCRE 9:", sql_error);
        return 0;
      }

      int index = array.indexOf(entry);
      if (index >= 0) {
        array.remove(index);
      }

      if (syncEnabled
          && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
        exportRecord(entry, null, BackupUtils.DELETE);
      }
      sort();
    }

    return 0;
  }

  /**
   * Clears the Deleted flag by RegNr, then loads the row again and appends it to the list. Always
   * returns 0.
   */
  public int undeleteRecord(int regNr) {
    String dat;
    String data = "";
    RegisterEntry entry;

    dat = "UPDATE focre SET ";
    data = data + "Deleted=0";

    dat = dat + data;
    dat = dat + " WHERE RegNr=" + regNr;

    String sql_error = saveDat(dat);
    if (sql_error != null) {
      AppController.handleSqlMessage("FOCRE 10:", sql_error);
      return 0;
    }

    entry = loadRecord(regNr);
    if (entry != null) {
      array.add(entry);
    }

    sort();

    return 0;
  }

  /**
   * Hard-deletes rows, unlike the soft delete; the list is cleared first, even if the SQL then
   * fails.
   */
  public void deleteAllRecords() {
    String dat;

    dat = "DELETE FROM focre WHERE RegNr!=0";

    array.clear();
    
    String error = saveDat(dat);
    if (error != null) {
      AppController.handleSqlMessage("FOCRE 11:", error);
    }
  }

  public RegisterEntry findRegisterEntry(long date, String pilot) {
    return findRegisterEntry(date, pilot, array);
  }

  /**
   * pilot must not be null, since compareTo is called on it.
   */
  public RegisterEntry findRegisterEntry(long date, String pilot,
      ArrayList<RegisterEntry> data) {
    for (int a = 0; a < data.size(); a++) {
      RegisterEntry entry = data.get(a);

      if ((date == entry.date) && (pilot.compareTo(entry.pilot) == 0)) {
        return entry;
      }
    }

    return null;
  }

  /**
   * Searches only the in-memory list, which holds live rows, so a deleted row's negative number is
   * normally not found here.
   */
  public RegisterEntry findRegisterEntry(int regNr) {
    for (int a = 0; a < array.size(); a++) {
      RegisterEntry entry = array.get(a);

      if (regNr == entry.regNr) {
        return entry;
      }
    }

    return null;
  }

  public RegisterEntry findRegisterEntry(long sequenceId) {
    for (int a = 0; a < array.size(); a++) {
      RegisterEntry entry = array.get(a);

      if (sequenceId == entry.sequenceId) {
        return entry;
      }
    }

    return null;
  }

  @SuppressWarnings("rawtypes")
  public ArrayList array() {
    return array;
  }

  public int size() {
    return array.size();
  }

  public void sort() {
    sort(array);
  }

  public String backupData() {
    return backupData(0);
  }

  /**
   * Only live rows are written; after filters on timestamp, and 0 means all rows. For example,
   * with after set to noon, a row last changed at 11:00 is skipped. The result is an empty string
   * when no record was written, so an empty table never produces a bare header.
   */
  public String backupData(long after) {
    ArrayList<RegisterEntry> array = loadData();
    String dat = "";
    String entry;
    int a, count, written;
    RegisterEntry object;

    dat = "{Tablename=FOCRE};\n";

    count = array.size();
    written = 0;
    if (count == 0) {
      return "";
    }

    for (a = 0; a < count; a++) {
      object = array.get(a);

      if (after != 0) {
        if (object.timestamp < after) {
          continue;
        }
      }

      entry = createExportRecord(object, null, true);
      if (entry != null) {
        dat = dat + entry;
        written++;
      }
    }

    dat = dat + "{/Tablename};\n";

    if (written == 0) {
      dat = "";
    }

    return dat;
  }

  /**
   * Returns null and saves nothing when the singleton has syncing off or when the record produces
   * no data; otherwise it hands the wrapped block to BackupUtils with the action.
   */
  public String exportRecord(RegisterEntry record, RegisterEntry prev,
      short action) {
    String dat = "";
    String records;

    dat = "{Tablename=FOCRE};\n";
    records = createExportRecord(record, prev, false);

    if (!instance().syncEnabled) {
      return null;
    }

    if (records == null) {
      return null;
    }

    dat = dat + records;
    dat = dat + "{/Tablename};\n";

    BackupUtils.saveSyncData(dat, action);

    return dat;
  }

  /**
   * An empty value clears the slot. The changed flag is set even for an index other than 0 or 1,
   * which forces a rebuild without storing anything.
   */
  public boolean setCriterium(int prgId, int index, String value) {
    if (prgId != RegisterEntry.P_CLASS_REG_CENTER_ENTRY) {
      return false;
    }

    if (value.length() < 1) {
      value = null;
    }
    if (index == 0) {
      printCriterium[0] = value;
    }
    if (index == 1) {
      printCriterium[1] = value;
    }
    printCriteriumChanged = true;

    return true;
  }

  public String getCriterium(int index) {
    if ((index >= 0) && (index <= 1)) {
      return printCriterium[index];
    }

    return null;
  }

  public boolean setSort(int prgId, int value) {
    if (prgId != RegisterEntry.P_CLASS_REG_CENTER_ENTRY) {
      return false;
    }

    return true;
  }

  public void setPrintObject(RegisterEntry object) {
    printObject = object;
  }

  public void setPrintObject(String date, String pilot) {
    printObject = findRegisterEntry(DateTime.string2Date(date, null, 'E'),
        pilot);
  }

  public boolean reset(int prgId) {
    if (prgId != RegisterEntry.P_CLASS_REG_CENTER_ENTRY) {
      return false;
    }

    return true;
  }

  public boolean counterReset(int prgId) {
    return counterSet(prgId, 0);
  }

  /**
   * Rebuilds printArray first. An index outside its bounds clears printObject and returns false.
   */
  public boolean counterSet(int prgId, int index) {
    if (prgId != RegisterEntry.P_CLASS_REG_CENTER_ENTRY) {
      return false;
    }

    setEntryArray();

    if ((index >= printArray.size()) || (index < 0)) {
      printObject = null;
      return false;
    }

    printIndex = index;
    printObject = printArray.get(printIndex);

    return true;
  }

  /**
   * Stops at the last element: with 3 entries and printIndex 2, the index goes to 3, falls back to
   * 2, and false is returned.
   */
  public boolean counterNext(int prgId) {
    if (prgId != RegisterEntry.P_CLASS_REG_CENTER_ENTRY) {
      return false;
    }

    printIndex++;
    if (printIndex >= printArray.size()) {
      printIndex--;
      return false;
    }

    printObject = printArray.get(printIndex);

    return true;
  }

  /**
   * Finds the entry in memory by date and pilot, then returns its position in printArray, or -1
   * when either step fails.
   */
  public int indexOf(int prgId, long date, String pilot) {
    int index = -1;
    RegisterEntry entry = findRegisterEntry(date, pilot);

    if (entry != null) {
      index = printArray.indexOf(entry);
    }

    return index;
  }

  /**
   * Lazily takes the entry at the cursor when no print object has been set.
   */
  public RegisterEntry currentObject() {
    if ((printObject == null) && (printArray != null)
        && (printIndex < printArray.size()) && (printIndex >= 0)) {
      printObject = printArray.get(printIndex);
    }
    return printObject;
  }

  public String dataTextRequest(int prgId, int id) {
    return RegisterEntry.convert2Text(currentObject(), (short) id);
  }

  public int descisionRequest(int prgId, int id, String value) {
    return RegisterEntry.compare(currentObject(), (short) id, value);
  }

  /**
   * Returns true exactly when value equals the validity check for id: true with a valid field
   * gives true, false with an invalid field gives true, and any mismatch gives false.
   */
  public boolean descisionRequest(int prgId, int id, boolean value) {
    boolean itemsToPrint = true;
    boolean compare = true;

    RegisterEntry object = currentObject();

    if (printIndex < printArray.size()) {
      itemsToPrint = true;
    } else {
      itemsToPrint = false;
    }

    compare = RegisterEntry.isValid(object, (short) id);

    if (value && !compare) {
      return false;
    } else if (!value && compare) {
      return false;
    } else if (!value & !compare) {
      return true;
    }

    return true;
  }

  /**
   * Because printArray becomes null, the next setEntryArray without a changed criterium points it
   * at the live list again.
   */
  public void printCleanup() {
    RegisterEntry.printCleanup();
    printArray = null;
  }

  public boolean accessRequest(ArrayList<String> subject) {
    return AppController.accessRequest(subject);
  }

  /**
   * With no criterium change, an existing non-empty printArray is kept. Otherwise the old print
   * list is cleared only when it is not the live list, so the day's entries survive. A date parsed
   * from slot 0 loads that day, and loadData also makes it the live list; with no date, printArray
   * points at the live list.
   */
  public void setEntryArray() {
    String dateString = getCriterium(0);
    long date = 0;

    if (printCriteriumChanged == false) {
      if ((printArray == null) || (printArray.isEmpty())) {
        printArray = array;
      }
      return;
    }

    if (dateString != null) {
      date = DateTime.string2Date(dateString, null, 'E');
    }

    if (printArray != null) {
      if (printArray != array) {
        printArray.clear();
      }
      printArray = null;
    }

    if (date != 0) {
      printArray = loadData(date);
    } else {
      printArray = array;
    }

    printCriteriumChanged = false;
  }
}
