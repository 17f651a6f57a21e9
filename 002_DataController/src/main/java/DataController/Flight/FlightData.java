package DataController.Flight;

import Controller.AppController;
import Controller.ViewMask;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * Data access for table focfl, one row per flight. A single static instance keeps the live
 * flights of the day last loaded in array. Deleted rows stay in the table with Deleted=1 and
 * appear in memory with a negative regNr. Values are passed to SQL as parameters; text columns
 * hold the QueryUtils encoded form. Dates are minute timestamps.
 */
public class FlightData {

  /**
   * Shared by every instance. The constructor and reset() replace it.
   */
  private static Connection conn = null;

  /**
   * While false, add and change keep the record's own modUser and timestamp and write no sync
   * export. Restore and merge switch it off around their writes.
   */
  private boolean syncEnabled = true;

  private int printIndex;
  private Flight printObject;
  /**
   * Index 0 and 1 hold the first and the last day (text) of the printed period.
   */
  private String[] printCriterium = {null, null};
  private boolean printCriteriumChanged = false;

  /**
   * Start of the day last loaded by loadDataOfDay, 0 before the first load.
   */
  private long loadedDate = 0;

  public static FlightData instance = null;
  /**
   * The live flights of the day last loaded, in departure order. changeRecord, deleteRecord and
   * the find methods search this list first.
   */
  public ArrayList<Flight> array = new ArrayList<Flight>();
  /**
   * The flights a print job walks. It may be the very same list object as array, or a list handed
   * in by a window.
   */
  public ArrayList<Flight> printArray = new ArrayList<Flight>();

  /**
   * When no database is selected, the master database is used.
   */
  public FlightData() {
    String db = DBM.databaseName();
    if (db == null) {
      db = AppController.masterDB;
    }
    conn = DBM.connection(db);
  }

  /**
   * Returns null if reading fails. The error is reported, and callers receive that null.
   */
  private static Flight registerObject(ResultSet res) {
    Flight flight = null;
    try {
      short deleted = res.getByte("Deleted");
      flight = new Flight();
      flight.regNr = res.getInt("RegNr");
      flight.timestamp = DateTime.string2Date(res.getString("Timestamp"), 'S');
      flight.modUser = QueryUtils.sqlString2String(res.getString("ModUser"));
      flight.flightId = res.getLong("FlightId");
      flight.acType = QueryUtils.sqlString2String(res.getString("AcType"));
      flight.melneDex = QueryUtils.sqlString2String(res.getString("MelneDex"));
      flight.pilotInCommand = QueryUtils.sqlString2String(res.getString("PilotInCommand"));
      flight.secondPilot = QueryUtils.sqlString2String(res.getString("SecondPilot"));
      flight.controllingInstructor = QueryUtils.sqlString2String(res.getString("ControllingInstructor"));
      flight.passenger = QueryUtils.sqlString2String(res.getString("Passenger"));
      flight.papVoucher = QueryUtils.sqlString2String(res.getString("PapVoucher"));
      flight.startLocation = QueryUtils.sqlString2String(res.getString("StartLocation"));
      flight.landingLocation = QueryUtils.sqlString2String(res.getString("LandingLocation"));
      flight.remarks = QueryUtils.sqlString2String(res.getString("Remarks"));
      flight.atd = DateTime.string2Date(res.getString("Atd"), 'D');
      flight.ata = DateTime.string2Date(res.getString("Ata"), 'D');
      flight.aerotowHeight = res.getInt("AerotowHeight");
      flight.aerotowDuration = res.getInt("AerotowDuration");
      flight.engineMinutes = res.getInt("EngineMinutes");
      flight.bitfield = res.getInt("Bitfield");
      flight.facility = res.getShort("Facility");
      flight.dailyFlightNr = res.getShort("DailyFlightNr");
      // Soft-deleted rows are kept in memory with a negated regNr.
      if (deleted != 0) {
        flight.regNr = -flight.regNr;
      }
    } catch (Exception e) {
      flight = null;
      AppController.handleSqlMessage("FOCFL 9:", e.getMessage());
    }
    return flight;
  }

  /**
   * Appends a column when all columns are asked for or its value differs from the old one. Text
   * is stored in the QueryUtils encoded form; null and empty text count as equal.
   */
  private static void addColumn(ArrayList<String> names, ArrayList<Object> values, String name, Object value, Object oldValue, boolean incAll) {
    if ((value instanceof String) || (oldValue instanceof String) || ((value == null) && (oldValue == null))) {
      String newText = (value == null) ? "" : (String) value;
      String oldText = (oldValue == null) ? "" : (String) oldValue;
      if ((newText.compareTo(oldText) == 0) && ((incAll == false) || (newText.length() == 0))) {
        return;
      }
      names.add(name);
      values.add(newText);
      return;
    }
    if ((incAll == false) && (value.equals(oldValue))) {
      return;
    }
    names.add(name);
    values.add(value);
  }

  /**
   * Each column is given its old value from stored so only the changed ones are kept. With stored null,
   * every column is kept, as for an insert. The text widths must match the VARCHAR sizes in
   * createTable.
   */
  private static void createColumns(Flight flight, Flight stored, ArrayList<String> names, ArrayList<Object> values) {
    boolean incAll = (stored == null);
    if (stored == null) {
      stored = new Flight();
    }
    addColumn(names, values, "Timestamp", DateTime.date2SqlStringSec(flight.timestamp), DateTime.date2SqlStringSec(stored.timestamp), incAll);
    addColumn(names, values, "ModUser", QueryUtils.string2SqlString(flight.modUser, 32), QueryUtils.string2SqlString(stored.modUser, 32), incAll);
    addColumn(names, values, "FlightId", flight.flightId, stored.flightId, incAll);
    addColumn(names, values, "AcType", QueryUtils.string2SqlString(flight.acType, 16), QueryUtils.string2SqlString(stored.acType, 16), incAll);
    addColumn(names, values, "MelneDex", QueryUtils.string2SqlString(flight.melneDex, 16), QueryUtils.string2SqlString(stored.melneDex, 16), incAll);
    addColumn(names, values, "PilotInCommand", QueryUtils.string2SqlString(flight.pilotInCommand, 16), QueryUtils.string2SqlString(stored.pilotInCommand, 16), incAll);
    addColumn(names, values, "SecondPilot", QueryUtils.string2SqlString(flight.secondPilot, 16), QueryUtils.string2SqlString(stored.secondPilot, 16), incAll);
    addColumn(names, values, "ControllingInstructor", QueryUtils.string2SqlString(flight.controllingInstructor, 16), QueryUtils.string2SqlString(stored.controllingInstructor, 16), incAll);
    addColumn(names, values, "Passenger", QueryUtils.string2SqlString(flight.passenger, 32), QueryUtils.string2SqlString(stored.passenger, 32), incAll);
    addColumn(names, values, "PapVoucher", QueryUtils.string2SqlString(flight.papVoucher, 16), QueryUtils.string2SqlString(stored.papVoucher, 16), incAll);
    addColumn(names, values, "StartLocation", QueryUtils.string2SqlString(flight.startLocation, 32), QueryUtils.string2SqlString(stored.startLocation, 32), incAll);
    addColumn(names, values, "LandingLocation", QueryUtils.string2SqlString(flight.landingLocation, 32), QueryUtils.string2SqlString(stored.landingLocation, 32), incAll);
    addColumn(names, values, "Remarks", QueryUtils.string2SqlString(flight.remarks, 1024), QueryUtils.string2SqlString(stored.remarks, 1024), incAll);
    addColumn(names, values, "Atd", DateTime.date2SqlString(flight.atd), DateTime.date2SqlString(stored.atd), incAll);
    addColumn(names, values, "Ata", DateTime.date2SqlString(flight.ata), DateTime.date2SqlString(stored.ata), incAll);
    addColumn(names, values, "AerotowHeight", flight.aerotowHeight, stored.aerotowHeight, incAll);
    addColumn(names, values, "AerotowDuration", flight.aerotowDuration, stored.aerotowDuration, incAll);
    addColumn(names, values, "EngineMinutes", flight.engineMinutes, stored.engineMinutes, incAll);
    addColumn(names, values, "Bitfield", flight.bitfield, stored.bitfield, incAll);
    addColumn(names, values, "Facility", flight.facility, stored.facility, incAll);
    addColumn(names, values, "DailyFlightNr", flight.dailyFlightNr, stored.dailyFlightNr, incAll);
  }

  /**
   * "Name=?,Name=?" for SQL, or with the values filled in ("Name='text',Nr=5") for the export
   * text.
   */
  private static String joinColumns(ArrayList<String> names, ArrayList<Object> values, boolean withValues) {
    String query = "";
    for (int i = 0; i < names.size(); i++) {
      String column = names.get(i) + "=?";
      if (withValues == true) {
        Object value = values.get(i);
        column = (value instanceof Number) ? names.get(i) + "=" + value : names.get(i) + "='" + value + "'";
      }
      query = QueryUtils.appendQuery(query, column);
    }
    return query;
  }

  private static ArrayList<Object> values(Object... values) {
    ArrayList<Object> list = new ArrayList<Object>();
    Collections.addAll(list, values);
    return list;
  }

  /**
   * The values are bound in order to the query's placeholders.
   */
  private static PreparedStatement prepare(String query, ArrayList<Object> values) throws SQLException {
    PreparedStatement stm = conn.prepareStatement(query);
    for (int i = 0; i < values.size(); i++) {
      stm.setObject(i + 1, values.get(i));
    }
    return stm;
  }

  /**
   * If several rows match, the last one read wins. Returns null when the lock cannot be taken or
   * no row matches.
   */
  private static Flight loadRec(String query, ArrayList<Object> values) {
    Flight flight = null;
    PreparedStatement stm = null;
    ResultSet res = null;
    if (!AppController.lockTable(conn, "focfl", false, "Flight")) {
      return null;
    }
    try {
      stm = prepare(query, values);
      res = stm.executeQuery();
      while (res.next()) {
        flight = registerObject(res);
      }
    } catch (Exception e) {
      AppController.handleSqlMessage("FOCFL 1:", e.getMessage());
    } finally {
      DBM.closeQuietly(res, stm);
      AppController.releaseLockTable(conn, "focfl", false);
    }
    return flight;
  }

  /**
   * A missing table yields an empty list. The table is created only after the lock has been
   * released.
   */
  private ArrayList<Flight> loadDat(String query, ArrayList<Object> values) {
    ArrayList<Flight> loadedData = new ArrayList<Flight>();
    PreparedStatement stm = null;
    ResultSet res = null;
    boolean tableDoesntExist = false;
    if (!AppController.lockTable(conn, "focfl", false, "Flight")) {
      return loadedData;
    }
    try {
      stm = prepare(query, values);
      res = stm.executeQuery();
      while (res.next()) {
        Flight flight = registerObject(res);
        if (flight != null) {
          loadedData.add(flight);
        }
      }
    } catch (SQLException s) {
      String message = s.getMessage();
      if ((message != null) && (message.contains("doesn't exist"))) {
        tableDoesntExist = true;
      } else {
        AppController.handleSqlMessage("FOCFL 2:", s.getMessage());
      }
    } catch (Exception e) {
      AppController.handleSqlMessage("FOCFL 3:", e.getMessage());
    } finally {
      DBM.closeQuietly(res, stm);
      AppController.releaseLockTable(conn, "focfl", false);
      if (tableDoesntExist == true) {
        createTable();
      }
    }
    return loadedData;
  }

  private static String saveDat(String query) {
    return AppController.saveDat(conn, query, "focfl", "Flight");
  }

  private static String saveDat(String query, ArrayList<Object> values) {
    return AppController.saveDat(conn, query, values.toArray(), "focfl", "Flight");
  }

  /**
   * With flightOnly, the stored copy is ignored and all of flight is written as data.
   */
  private static String createExportRecord(Flight flight, Flight stored, boolean flightOnly) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Object> values = new ArrayList<Object>();
    String message;
    if (flightOnly == true) {
      stored = null;
    }
    createColumns(flight, stored, names, values);
    // The data part ends with RegNr, taken from the stored copy if present. A negative value
    // carries the deleted state into the export.
    names.add("RegNr");
    values.add((stored != null) ? stored.regNr : flight.regNr);
    message = "{RECORD};\n";
    message += "{KEY};\n{";
    message += createKeyContents(flight, stored);
    message += "};\n{/KEY};\n";
    message += "{DATA};\n{";
    message += joinColumns(names, values, true);
    message += "};\n{/DATA};\n";
    message += "{/RECORD};\n";
    return message;
  }

  /**
   * When stored is given, the key names the stored record rather than the edited one. The field order
   * MelneDex, PilotInCommand, Atd, FlightId is relied on by restoreData and mergeData.
   */
  private static String createKeyContents(Flight flight, Flight stored) {
    String query;
    if (stored != null) {
      flight = stored;
    }
    query = "MelneDex='" + QueryUtils.string2SqlString(flight.melneDex, 16) + "'";
    query += ",PilotInCommand='" + QueryUtils.string2SqlString(flight.pilotInCommand, 16) + "'";
    query += ",Atd='" + DateTime.date2SqlString(flight.atd) + "'";
    query += ",FlightId='" + flight.flightId + "'";
    return query;
  }

  /**
   * Leading newlines and one opening brace are stripped before fields are split on commas.
   * Unknown field names are ignored.
   */
  private static Flight createImportRecord(String data, Flight flight) {
    String[] fields;
    String[] elements;
    while (data.contains("\n") && (data.indexOf("\n") == 0)) {
      data = data.substring(1);
    }
    if ((data.contains("{")) && (data.indexOf("{") == 0)) {
      data = data.substring(1);
    }
    elements = data.split(",");
    for (int i = 0; i < elements.length; i++) {
      if (elements[i].contains("=") == false) {
        continue;
      }
      fields = BackupUtils.isolateField(elements[i]);
      if (fields[0].compareTo("RegNr") == 0) {
        flight.regNr = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("Timestamp") == 0) {
        flight.timestamp = DateTime.string2Date(fields[1], 'S');
      } else if (fields[0].compareTo("ModUser") == 0) {
        flight.modUser = fields[1];
      } else if (fields[0].compareTo("FlightId") == 0) {
        flight.flightId = Numbers.string2Long(fields[1]);
      } else if (fields[0].compareTo("AcType") == 0) {
        flight.acType = fields[1];
      } else if (fields[0].compareTo("MelneDex") == 0) {
        flight.melneDex = fields[1];
      } else if (fields[0].compareTo("PilotInCommand") == 0) {
        flight.pilotInCommand = fields[1];
      } else if (fields[0].compareTo("SecondPilot") == 0) {
        flight.secondPilot = fields[1];
      } else if (fields[0].compareTo("ControllingInstructor") == 0) {
        flight.controllingInstructor = fields[1];
      } else if (fields[0].compareTo("Passenger") == 0) {
        flight.passenger = fields[1];
      } else if (fields[0].compareTo("PapVoucher") == 0) {
        flight.papVoucher = fields[1];
      } else if (fields[0].compareTo("StartLocation") == 0) {
        flight.startLocation = fields[1];
      } else if (fields[0].compareTo("LandingLocation") == 0) {
        flight.landingLocation = fields[1];
      } else if (fields[0].compareTo("Remarks") == 0) {
        flight.remarks = fields[1];
      } else if (fields[0].compareTo("Atd") == 0) {
        flight.atd = DateTime.string2Date(fields[1], 'D');
      } else if (fields[0].compareTo("Ata") == 0) {
        flight.ata = DateTime.string2Date(fields[1], 'D');
      } else if (fields[0].compareTo("AerotowHeight") == 0) {
        flight.aerotowHeight = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("AerotowDuration") == 0) {
        flight.aerotowDuration = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("EngineMinutes") == 0) {
        flight.engineMinutes = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("Bitfield") == 0) {
        flight.bitfield = Numbers.string2Int(fields[1]);
      } else if (fields[0].compareTo("Facility") == 0) {
        flight.facility = Numbers.string2Short(fields[1]);
      } else if (fields[0].compareTo("DailyFlightNr") == 0) {
        flight.dailyFlightNr = Numbers.string2Short(fields[1]);
      }
    }
    return flight;
  }

  /**
   * Starts from the current milliseconds and steps up until no row holds that FlightId.
   */
  private static long getUniqueId() {
    long id = System.currentTimeMillis();
    Flight trial = instance().loadRecord(id);
    while (trial != null) {
      id++;
      trial = instance().loadRecord(id);
    }
    return id;
  }

  private int createTable() {
    String result;
    String query;

    query = "CREATE TABLE focfl ";
    query += "(";
    query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    query += ", Deleted TINYINT";
    query += ", Timestamp DATETIME";
    query += ", ModUser VARCHAR(32)";
    query += ", FlightId BIGINT";
    query += ", AcType VARCHAR(16)";
    query += ", MelneDex VARCHAR(16) NOT NULL";
    query += ", PilotInCommand VARCHAR(16)";
    query += ", SecondPilot VARCHAR(16)";
    query += ", ControllingInstructor VARCHAR(16)";
    query += ", Passenger VARCHAR(32)";
    query += ", PapVoucher VARCHAR(16)";
    query += ", StartLocation VARCHAR(32)";
    query += ", LandingLocation VARCHAR(32)";
    query += ", Remarks BLOB";
    query += ", Atd DATETIME";
    query += ", Ata DATETIME";
    query += ", AerotowHeight INT";
    query += ", AerotowDuration INT";
    query += ", EngineMinutes INT";
    query += ", Bitfield INT";
    query += ", Facility SMALLINT";
    query += ", DailyFlightNr SMALLINT";
    query += ")";
    query += " ENGINE=MyIsam";

    result = saveDat(query);
    // The version is recorded only after the table is created, so a failure leaves it to be
    // tried again.
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 6:", result);
      return 1;
    }
    TableVersionData.setVersionOf("focfl", (short) 1);
    return 0;
  }

  /**
   * Version 0 means no table, and createTable builds version 1 directly.
   */
  private void checkVersion() {
    short currentVersion = TableVersionData.getVersionOf("focfl");
    AppController.checkOutdated("focfl", currentVersion, (short) 1);
    if (currentVersion == 0) {
      createTable();
    }
  }

  /**
   * True when the flight has any of the include bits (or include is 0) and none of the exclude
   * bits.
   */
  private static boolean matchesBits(Flight flight, int include, int exclude) {
    if ((include != 0) && ((flight.bitfield & include) == 0)) {
      return false;
    }
    return ((flight.bitfield & exclude) == 0);
  }

  /**
   * Live flights departing from 'from' through 'to' (a 0 bound is open), in departure order. The
   * extra condition, when given, comes first with its values.
   */
  private ArrayList<Flight> loadPeriod(String condition, ArrayList<Object> values, long from, long to) {
    String query = "SELECT * FROM focfl WHERE (Deleted!='1')";
    ArrayList<Flight> flights;
    if (condition != null) {
      query += " && " + condition;
    }
    if (from != 0) {
      query += " && (Atd>=?)";
      values.add(DateTime.date2SqlString(from));
    }
    if (to != 0) {
      query += " && (Atd<=?)";
      values.add(DateTime.date2SqlString(to));
    }
    flights = loadDat(query, values);
    sort(flights);
    return flights;
  }

  /**
   * Drops the flights that fail the bits, the aerotow test or the start location.
   */
  private static ArrayList<Flight> filter(ArrayList<Flight> flights, int include, int exclude, boolean excludeTowplane, String location) {
    for (int i = flights.size() - 1; i >= 0; i--) {
      Flight flight = flights.get(i);
      boolean keep = matchesBits(flight, include, exclude);
      if ((excludeTowplane == true) && ((flight.bitfield & Flight.KOF_AEROTOW) != 0)) {
        keep = false;
      }
      if ((location != null) && ((flight.startLocation == null) || (location.compareTo(flight.startLocation) != 0))) {
        keep = false;
      }
      if (keep == false) {
        flights.remove(i);
      }
    }
    return flights;
  }

  /* ------------------------------------------------------------------------
  Instance:
  ------------------------------------------------------------------------ */

  /**
   * instance is assigned before checkVersion because createTable and getUniqueId go through it.
   * Nothing is read on creation.
   */
  public static FlightData instantiate() {
    instance = new FlightData();
    instance.checkVersion();
    return instance;
  }

  public static FlightData instance() {
    if (instance == null) {
      return instantiate();
    }
    return instance;
  }

  /**
   * Takes the connection afresh, since the database name may have changed, and brings the table
   * up to the current version. The day is reloaded only if flights were loaded before.
   */
  public static void reset() {
    boolean dataInArray = false;
    String db;

    if (instance == null) {
      return;
    }
    if (instance.array.size() > 0) {
      dataInArray = true;
    }
    instance.array.clear();
    db = DBM.databaseName();
    if (db == null) {
      db = AppController.masterDB;
    }
    conn = DBM.connection(db);
    instance.checkVersion();
    if ((dataInArray == true) && (instance.loadedDate != 0)) {
      instance.loadDataOfDay(instance.loadedDate);
    }
  }

  /* ------------------------------------------------------------------------
  BACKUP/RESTORE:
  ------------------------------------------------------------------------ */

  /**
   * A FOCFL block empties the table first, then every record is inserted with its own id,
   * modUser and timestamp. Any other block changes nothing.
   */
  public static boolean restoreData(String data) {
    String[] rows;
    String[] keyElements;
    String key, row;
    Flight flight;

    rows = data.split(";");
    instance().syncEnabled = false;
    if (rows[0].contains("{Tablename=FOCFL}")) {
      instance().deleteAllRecords();
      for (int i = 1; i < rows.length; ) {
        if (rows[i].contains("{RECORD}")) {
          key = BackupUtils.isolateKeys(rows, i);
          row = BackupUtils.isolateData(rows, i);
          keyElements = BackupUtils.isolateField(key.split(",")[0]);
          if (keyElements[0].contains("MelneDex") == false) {
            instance().syncEnabled = true;
            return false;
          }
          flight = new Flight();
          flight.melneDex = keyElements[1];
          createImportRecord(row, flight);
          // regNr 0 makes addRecord insert, and the database assigns a new RegNr.
          flight.regNr = 0;
          instance().addRecord(flight);
          i = BackupUtils.skipRecord(rows, i);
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

  /**
   * importMode 1 adds or updates, undeleting a deleted match. Mode 2 updates a match. Mode 3
   * deletes a match. Mode 5 acts like 1, except that a negative imported RegNr deletes the match
   * or leaves a deleted match deleted. Any other mode changes nothing.
   */
  public static boolean mergeData(String data, short importMode) {
    String[] rows;
    String[] elements;
    String key, row;
    int importCancelled = 0;
    Flight flight, testFlight;
    boolean doWarning;

    rows = data.split(";");
    if (rows[0].contains("{Tablename=FOCFL}") == false) {
      return true;
    }
    instance().syncEnabled = false;
    for (int i = 1; i < rows.length; ) {
      if (rows[i].contains("{RECORD}") == false) {
        i++;
        continue;
      }
      key = BackupUtils.isolateKeys(rows, i);
      row = BackupUtils.isolateData(rows, i);
      elements = key.split(",");
      if (elements.length < 4) {
        instance().syncEnabled = true;
        return false;
      }
      String[] melneDex = BackupUtils.isolateField(elements[0]);
      String[] pilot = BackupUtils.isolateField(elements[1]);
      String[] atd = BackupUtils.isolateField(elements[2]);
      String[] flightId = BackupUtils.isolateField(elements[3]);
      if ((melneDex[0].contains("MelneDex") == false) || (pilot[0].contains("PilotInCommand") == false)
          || (atd[0].contains("Atd") == false) || (flightId[0].contains("FlightId") == false)) {
        instance().syncEnabled = true;
        return false;
      }
      doWarning = true;
      flight = new Flight();
      flight.melneDex = melneDex[1];
      flight.pilotInCommand = pilot[1];
      flight.atd = DateTime.string2Date(atd[1], 'D');
      flight.flightId = Numbers.string2Long(flightId[1]);

      // Lookup order: FlightId in array, then FlightId and then registration, pilot and departure
      // in the database. Database hits carry a negative regNr for deleted rows.
      testFlight = instance().findFlight(flight.flightId);
      if (testFlight == null) {
        testFlight = instance().loadRecord(flight.flightId);
      }
      if (testFlight == null) {
        testFlight = instance().loadRecord(flight.melneDex, flight.pilotInCommand, flight.atd);
      }
      // The stored values are copied in first, so fields missing from the imported row keep
      // their stored values.
      if (testFlight != null) {
        flight.copy(testFlight);
      }
      createImportRecord(row, flight);

      switch (importMode) {
        case 1:
        case 5:
          if (testFlight == null) {
            flight.regNr = 0;
            instance().addRecord(flight);
          } else if ((testFlight.regNr < 0) && !((importMode == 5) && (flight.regNr < 0))) {
            testFlight.regNr = -testFlight.regNr;
            instance().undeleteRecord(testFlight.regNr);
            flight.regNr = testFlight.regNr;
            instance().changeRecord(flight);
          } else if ((importMode == 5) && (flight.regNr < 0)) {
            instance().deleteRecord(testFlight);
          } else {
            flight.regNr = testFlight.regNr;
            instance().changeRecord(flight);
          }
          doWarning = false;
          break;
        case 2:
          if (testFlight != null) {
            flight.regNr = testFlight.regNr;
            instance().changeRecord(flight);
            doWarning = false;
          }
          break;
        case 3:
          if (testFlight != null) {
            instance().deleteRecord(testFlight);
            doWarning = false;
          }
          break;
        default:
          break;
      }

      // Modes that change nothing ask once whether to skip all further warnings; in the
      // background no message is shown.
      if ((AppController.argBackground() == false) && (importCancelled == 0) && (doWarning == true)) {
        if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Flight", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
          importCancelled = 1;
        }
      }
      i = BackupUtils.skipRecord(rows, i);
      if (i < 0) {
        break;
      }
    }
    instance().syncEnabled = true;
    return true;
  }

  /**
   * Orders by departure, then by RegNr.
   */
  public static void sort(ArrayList<Flight> array) {
    Collections.sort(array, new Comparator<Flight>() {
      public int compare(Flight flight1, Flight flight2) {
        if (flight1.atd != flight2.atd) {
          return (flight1.atd < flight2.atd) ? -1 : 1;
        }
        return Math.abs(flight1.regNr) - Math.abs(flight2.regNr);
      }
    });
  }

  /**
   * Orders by RegNr. Deleted entries have a negative regNr and so come before all others.
   */
  public static void sortOnIndex(ArrayList<Flight> array) {
    Collections.sort(array, new Comparator<Flight>() {
      public int compare(Flight flight1, Flight flight2) {
        return flight1.regNr - flight2.regNr;
      }
    });
  }

  /**
   * Numbers the departed flights (those with a time of departure) of the loaded day in departure
   * order. With all set every such flight is renumbered from 1; otherwise only flights without a
   * number get the next one after the highest given. Changed numbers are written through
   * changeRecord.
   */
  public static void assignSeqentialNr(boolean all) {
    ArrayList<Flight> flights = new ArrayList<Flight>(instance().array);
    short number = 0;
    Flight changedFlight = new Flight();

    sort(flights);
    if (all == false) {
      for (int i = 0; i < flights.size(); i++) {
        if (flights.get(i).dailyFlightNr > number) {
          number = flights.get(i).dailyFlightNr;
        }
      }
    }
    for (int i = 0; i < flights.size(); i++) {
      Flight flight = flights.get(i);
      if (DateTime.splitDate(flight.atd)[1] == 0) {
        continue;
      }
      if ((all == false) && (flight.dailyFlightNr != 0)) {
        continue;
      }
      number++;
      if (flight.dailyFlightNr != number) {
        Flight.clear(changedFlight);
        changedFlight.copy(flight);
        changedFlight.dailyFlightNr = number;
        instance().changeRecord(changedFlight);
      }
    }
  }

  /**
   * The flights of the loaded day that have no time of departure or no arrival yet.
   */
  public static ArrayList<Flight> checkForUnfinishedFlights() {
    ArrayList<Flight> unfinished = new ArrayList<Flight>();
    ArrayList<Flight> flights = instance().array;
    for (int i = 0; i < flights.size(); i++) {
      Flight flight = flights.get(i);
      if ((DateTime.splitDate(flight.atd)[1] == 0) || (flight.ata == 0)) {
        unfinished.add(flight);
      }
    }
    return unfinished;
  }

  /* ------------------------------------------------------------------------
  Main Functions:
  ------------------------------------------------------------------------ */

  /**
   * Copies every row, deleted ones included, into targetDatabase with the same RegNr and
   * FlightId, then selects the database selected before (AppController.masterDB when none was).
   * With erase set, the deleted rows are then removed from that database.
   */
  public int copyTable(String targetDatabase, boolean erase) {
    ArrayList<Flight> allData = loadAllData();
    String savedDatabase = DBM.databaseName();
    if (savedDatabase == null) {
      savedDatabase = AppController.masterDB;
    }

    DBM.setDatabase(targetDatabase);
    createTable();
    for (int i = 0; i < allData.size(); i++) {
      copyRecord(allData.get(i));
    }
    DBM.setDatabase(savedDatabase);
    if (erase == false) {
      return 0;
    }
    for (int i = 0; i < allData.size(); i++) {
      Flight flight = allData.get(i);
      if (flight.regNr < 0) {
        removeRecord(flight);
      }
    }
    allData.clear();
    return 0;
  }

  public ArrayList<Flight> loadAllData() {
    ArrayList<Flight> allData = loadDat("SELECT * FROM focfl", values());
    sortOnIndex(allData);
    return allData;
  }

  /**
   * The row keeps its RegNr and deleted state.
   */
  public void copyRecord(Flight flight) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Object> values = new ArrayList<Object>();
    String result;

    names.add("Deleted");
    values.add((flight.regNr < 0) ? 1 : 0);
    names.add("RegNr");
    values.add(Math.abs(flight.regNr));
    createColumns(flight, null, names, values);
    result = saveDat("INSERT INTO focfl SET " + joinColumns(names, values, false), values);
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 4:", result);
    }
  }

  /**
   * This is a hard delete.
   */
  public void removeRecord(Flight flight) {
    String result = saveDat("DELETE FROM focfl WHERE RegNr=?", values(Math.abs(flight.regNr)));
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 5:", result);
    }
  }

  /**
   * Every live flight, in departure order. array is left as it is.
   */
  public ArrayList<Flight> loadData() {
    return loadPeriod(null, values(), 0L, 0L);
  }

  /**
   * Loads the live flights of the day of date into array and returns it.
   */
  public ArrayList<Flight> loadDataOfDay(long date) {
    return loadDataOfDay(date, false);
  }

  /**
   * With separate set, the flights of the day come in a list of their own and array keeps the day
   * loaded before.
   */
  public ArrayList<Flight> loadDataOfDay(long date, boolean separate) {
    long day = DateTime.splitDate(date)[0];
    ArrayList<Flight> flights = loadPeriod(null, values(), day, day + 1439);
    if (separate == true) {
      return flights;
    }
    array = flights;
    loadedDate = day;
    return array;
  }

  /**
   * The live flights of one registration departing from 'from' through 'to' (0 is open).
   */
  public ArrayList<Flight> loadDataOfMelneDex(String melneDex, int include, int exclude, long from, long to) {
    ArrayList<Flight> flights = loadPeriod("(MelneDex=?)", values(QueryUtils.string2SqlString(melneDex, 16)), from, to);
    return filter(flights, include, exclude, false, null);
  }

  /**
   * The live flights of a member departing from 'from' through 'to' (0 is open); addDays takes in
   * the whole day of 'to'. The member is matched as pilot in command, and with pilotOrSecond also
   * as second pilot. excludeTowplane drops aerotow flights; a location keeps only flights starting
   * there. testMemberIdent is taken as given and changes nothing here.
   */
  public ArrayList<Flight> loadDataOfPilot(String pilot, int include, int exclude, long from, long to, boolean pilotOrSecond, boolean addDays, boolean excludeTowplane, boolean testMemberIdent, String location) {
    String member = QueryUtils.string2SqlString(pilot, 16);
    ArrayList<Flight> flights;
    if ((addDays == true) && (to != 0)) {
      to = DateTime.splitDate(to)[0] + 1439;
    }
    if (pilotOrSecond == true) {
      flights = loadPeriod("((PilotInCommand=?) || (SecondPilot=?))", values(member, member), from, to);
    } else {
      flights = loadPeriod("(PilotInCommand=?)", values(member), from, to);
    }
    return filter(flights, include, exclude, excludeTowplane, location);
  }

  /**
   * The same selection in another database, such as the preceding year's archive, with the whole
   * last day and without aerotow flights. A null database gives an empty list; the database
   * selected before is selected again afterwards.
   */
  public ArrayList<Flight> loadDataOfPilot(String database, String pilot, int include, int exclude, long from, long to) {
    ArrayList<Flight> flights = new ArrayList<Flight>();
    String currentDatabase = DBM.databaseName();
    if (database == null) {
      return flights;
    }
    DBM.setDatabase(database);
    flights = loadDataOfPilot(pilot, include, exclude, from, to, false, true, true, false, null);
    if (currentDatabase != null) {
      DBM.setDatabase(currentDatabase);
    } else {
      DBM.setDatabase(AppController.masterDB);
    }
    return flights;
  }

  /**
   * All live flights departing from 'from' through 'to' (0 is open); addDays takes in the whole
   * day of 'to'.
   */
  public ArrayList<Flight> loadDataOfPeriod(int include, int exclude, long from, long to, boolean addDays, boolean excludeTowplane, String location) {
    if ((addDays == true) && (to != 0)) {
      to = DateTime.splitDate(to)[0] + 1439;
    }
    return filter(loadPeriod(null, values(), from, to), include, exclude, excludeTowplane, location);
  }

  /**
   * The live flights that pass every active filter of the mask. The dates bound the departure
   * itself. A pilot is matched in both seats unless picOnly is set; private and club planes, and
   * licensed and non-licensed flights, are each kept when either or neither flag is set. The club
   * is the club of the registration.
   */
  public ArrayList<Flight> loadDataWithMask(ViewMask mask) {
    ArrayList<Flight> flights;
    ArrayList<Object> values = values();
    String condition = "(1=1)";
    if (mask.pilot != null) {
      String member = QueryUtils.string2SqlString(mask.pilot, 16);
      if (mask.picOnly == true) {
        condition += " && (PilotInCommand=?)";
        values.add(member);
      } else {
        condition += " && ((PilotInCommand=?) || (SecondPilot=?))";
        values.add(member);
        values.add(member);
      }
    }
    if (mask.acType != null) {
      condition += " && (AcType=?)";
      values.add(QueryUtils.string2SqlString(mask.acType, 16));
    }
    if (mask.melneDex != null) {
      condition += " && (MelneDex=?)";
      values.add(QueryUtils.string2SqlString(mask.melneDex, 16));
    }
    if (mask.location != null) {
      condition += " && ((StartLocation=?) || (LandingLocation=?))";
      values.add(QueryUtils.string2SqlString(mask.location, 32));
      values.add(QueryUtils.string2SqlString(mask.location, 32));
    }
    if (mask.facility != 0) {
      condition += " && (Facility=?)";
      values.add(mask.facility);
    }
    flights = loadPeriod(condition, values, mask.dates[0], mask.dates[1]);
    for (int i = flights.size() - 1; i >= 0; i--) {
      Flight flight = flights.get(i);
      boolean keep = true;
      if ((mask.minDuration != 0) && ((flight.ata == 0) || ((flight.ata - flight.atd) < mask.minDuration))) {
        keep = false;
      }
      if ((mask.bitfield != 0) && ((flight.bitfield & mask.bitfield) == 0)) {
        keep = false;
      }
      if ((mask.paidIntro == true) && (((flight.bitfield & Flight.KOF_INTRO) == 0) || ((flight.bitfield & (Flight.OWN_START | Flight.CLUB_START)) != 0))) {
        keep = false;
      }
      if (mask.licensed != mask.nonLicensed) {
        boolean licensed = ((flight.bitfield & Flight.STATUS_LICENSED) != 0);
        if (licensed != mask.licensed) {
          keep = false;
        }
      }
      if ((mask.privatePlane != mask.clubPlane) || (mask.club != null)) {
        MelneDex melneDex = MelneDexData.instance().findMelneDex(flight.melneDex);
        if (mask.privatePlane != mask.clubPlane) {
          boolean privateOwned = (melneDex != null) && ((melneDex.bitfield & MelneDex.PRIVATE_OWNED) != 0);
          if (privateOwned != mask.privatePlane) {
            keep = false;
          }
        }
        if ((mask.club != null) && ((melneDex == null) || (melneDex.clubName == null) || (mask.club.compareTo(melneDex.clubName) != 0))) {
          keep = false;
        }
      }
      if (keep == false) {
        flights.remove(i);
      }
    }
    return flights;
  }

  /**
   * The flights whose ids are listed, separated by commas, in the order listed. Unknown ids are
   * skipped.
   */
  public ArrayList<Flight> loadFlights(String flightIds) {
    ArrayList<Flight> flights = new ArrayList<Flight>();
    if (flightIds == null) {
      return flights;
    }
    String[] ids = flightIds.split(",");
    for (int i = 0; i < ids.length; i++) {
      long id = Numbers.string2Long(ids[i].trim());
      Flight flight = (id != 0) ? loadFlight(id) : null;
      if (flight != null) {
        flights.add(flight);
      }
    }
    return flights;
  }

  /**
   * The flight from the loaded day, else from the table.
   */
  public Flight loadFlight(long flightId) {
    Flight flight = findFlight(flightId);
    if (flight == null) {
      flight = loadRecord(flightId);
    }
    return flight;
  }

  /**
   * The loadRecord variants read the table directly and also return soft-deleted rows, which
   * come back with a negative regNr. The int overload looks up by RegNr, the long one by
   * FlightId.
   */
  public Flight loadRecord(int regNr) {
    return loadRec("SELECT * FROM focfl WHERE RegNr=?", values(regNr));
  }

  public Flight loadRecord(long flightId) {
    return loadRec("SELECT * FROM focfl WHERE FlightId=?", values(flightId));
  }

  public Flight loadRecord(String melneDex, String pilotInCommand, long atd) {
    return loadRec("SELECT * FROM focfl WHERE ((MelneDex=?) && (PilotInCommand=?) && (Atd=?))",
        values(QueryUtils.string2SqlString(melneDex, 16), QueryUtils.string2SqlString(pilotInCommand, 16), DateTime.date2SqlString(atd)));
  }

  /**
   * A flight in memory is refreshed in place, so existing references stay valid. Another flight
   * is read from the table.
   */
  public Flight reloadRecord(long flightId) {
    Flight flight = findFlight(flightId);
    Flight reloaded = loadRecord(flightId);
    if (flight == null) {
      return reloaded;
    }
    if (reloaded != null) {
      flight.copy(reloaded);
    }
    return flight;
  }

  /**
   * A regNr other than 0, or (with sync on) a FlightId already stored, makes this an update. The
   * returned object is the one read back with the RegNr the database assigned.
   */
  public Flight addRecord(Flight flight) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Object> values = new ArrayList<Object>();
    Flight newFlight;
    String result;

    if (flight.regNr != 0) {
      return changeRecord(flight);
    }
    if ((syncEnabled == true) && (flight.flightId != 0) && (loadRecord(flight.flightId) != null)) {
      return changeRecord(flight);
    }
    if (syncEnabled == true) {
      flight.modUser = AppController.userEnv.currentUser.userName;
      flight.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }
    if (flight.flightId == 0) {
      flight.flightId = getUniqueId();
    }
    names.add("Deleted");
    values.add(0);
    createColumns(flight, null, names, values);
    result = saveDat("INSERT INTO focfl SET " + joinColumns(names, values, false), values);
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 7:", result);
      return null;
    }
    newFlight = loadRecord(flight.flightId);
    if (newFlight == null) {
      return null;
    }
    // Only a flight of the loaded day joins array.
    if (DateTime.splitDate(newFlight.atd)[0] == loadedDate) {
      array.add(newFlight);
    }
    if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
      exportRecord(newFlight, null, (short) 1);
    }
    sort();
    return newFlight;
  }

  public Flight changeRecord(Flight flight) {
    return changeRecord(flight, true, true);
  }

  /**
   * Updates the flight found by FlightId, then by regNr, in memory and else in the table. With
   * stamp, modUser and timestamp are set to now; with export, the change goes to the sync file.
   * Both only while sync is on. Returns the updated record, or null when none is found or the
   * write fails.
   */
  public Flight changeRecord(Flight flight, boolean stamp, boolean export) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Object> values = new ArrayList<Object>();
    Flight testFlight = null;
    String result;

    if (flight.flightId != 0) {
      testFlight = findFlight(flight.flightId);
    }
    if ((testFlight == null) && (flight.regNr != 0)) {
      testFlight = findFlight(flight.regNr);
    }
    if ((testFlight == null) && (flight.flightId != 0)) {
      testFlight = loadRecord(flight.flightId);
    }
    if ((testFlight == null) && (flight.regNr != 0)) {
      testFlight = loadRecord(Math.abs(flight.regNr));
    }
    if (testFlight == null) {
      return null;
    }
    flight.regNr = testFlight.regNr;
    if (flight.flightId == 0) {
      flight.flightId = testFlight.flightId;
    }
    if ((syncEnabled == true) && (stamp == true)) {
      flight.modUser = AppController.userEnv.currentUser.userName;
      flight.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }
    createColumns(flight, testFlight, names, values);
    if (names.size() < 1) {
      return testFlight;
    }
    values.add(Math.abs(testFlight.regNr));
    result = saveDat("UPDATE focfl SET " + joinColumns(names, values, false) + " WHERE RegNr=?", values);
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 8:", result);
      return null;
    }
    // Export runs before the copy, so the key still names the stored record.
    if ((syncEnabled == true) && (export == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
      exportRecord(flight, testFlight, (short) 2);
    }
    testFlight.copy(flight);
    if (array.contains(testFlight)) {
      sort();
    }
    return testFlight;
  }

  /**
   * Returns 0 when deleted, -1 when no such flight exists and 1 when the write fails.
   */
  public int deleteRecord(long flightId) {
    Flight flight = findFlight(flightId);
    if (flight == null) {
      flight = loadRecord(flightId);
    }
    return deleteRecord(flight);
  }

  /**
   * This is a soft delete: the row stays with Deleted=1 so it can be undeleted or merged.
   */
  public int deleteRecord(Flight flight) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Object> values = new ArrayList<Object>();
    Flight deletedFlight = new Flight();
    String result;

    if (flight == null) {
      return -1;
    }
    deletedFlight.copy(flight);
    deletedFlight.modUser = AppController.userEnv.currentUser.userName;
    deletedFlight.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    names.add("Deleted");
    values.add(1);
    createColumns(deletedFlight, flight, names, values);
    values.add(Math.abs(flight.regNr));
    result = saveDat("UPDATE focfl SET " + joinColumns(names, values, false) + " WHERE RegNr=?", values);
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 10:", result);
      return 1;
    }
    array.remove(flight);
    if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0)) {
      exportRecord(flight, null, (short) 3);
    }
    sort();
    return 0;
  }

  /**
   * The caller passes a positive RegNr. A flight of the loaded day comes back into array.
   */
  public int undeleteRecord(int regNr) {
    Flight flight;
    String result = saveDat("UPDATE focfl SET Deleted=0 WHERE RegNr=?", values(regNr));
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 11:", result);
      return 0;
    }
    flight = loadRecord(regNr);
    if ((flight != null) && (DateTime.splitDate(flight.atd)[0] == loadedDate) && (findFlight(regNr) == null)) {
      array.add(flight);
      sort();
    }
    return 0;
  }

  public void deleteAllRecords() {
    String result;
    array.clear();
    result = saveDat("DELETE FROM focfl WHERE RegNr!=0");
    if (result != null) {
      AppController.handleSqlMessage("FOCFL 12:", result);
    }
  }

  /**
   * regNr is a RegNr, so a deleted entry only matches its negative value. The long overload below
   * matches FlightId.
   */
  public Flight findFlight(int regNr) {
    for (int i = 0; i < array.size(); i++) {
      Flight flight = array.get(i);
      if (regNr == flight.regNr) {
        return flight;
      }
    }
    return null;
  }

  public Flight findFlight(long flightId) {
    for (int i = 0; i < array.size(); i++) {
      Flight flight = array.get(i);
      if (flightId == flight.flightId) {
        return flight;
      }
    }
    return null;
  }

  public ArrayList array() {
    return array;
  }

  /**
   * Never null: after printCleanup an empty list is given.
   */
  public ArrayList<Flight> printArray() {
    if (printArray == null) {
      printArray = new ArrayList<Flight>();
    }
    return printArray;
  }

  public int size() {
    return array.size();
  }

  public void sort() {
    sort(array);
  }

  public String backupData() {
    return backupData(0L);
  }

  /**
   * Writes every live flight; with a modDate other than 0, flights with an older timestamp are
   * skipped. Returns "" when no record was written.
   */
  public String backupData(long modDate) {
    String data = "{Tablename=FOCFL};\n";
    ArrayList<Flight> list = loadData();
    int recordCnt = 0;
    for (int i = 0; i < list.size(); i++) {
      Flight flight = list.get(i);
      if ((modDate != 0) && (flight.timestamp < modDate)) {
        continue;
      }
      data += createExportRecord(flight, null, true);
      recordCnt++;
    }
    data += "{/Tablename};\n";
    if (recordCnt == 0) {
      data = "";
    }
    return data;
  }

  /**
   * Writes nothing while sync is off. Returns the written text or null.
   */
  public String exportRecord(Flight flight, Flight testFlight, short exportType) {
    String data = "{Tablename=FOCFL};\n";
    if (instance().syncEnabled == false) {
      return null;
    }
    data += createExportRecord(flight, testFlight, false);
    data += "{/Tablename};\n";
    BackupUtils.saveSyncData(data, exportType);
    return data;
  }

  /* ------------------------------------------------------------------------
  Print (component 8):
  ------------------------------------------------------------------------ */

  /**
   * Empty text is stored as null. A changed criterion makes the next counter reset load the
   * period.
   */
  public boolean setCriterium(int field, int index, String crit) {
    if (field != Flight.P_CLASS_FLIGHT) {
      return false;
    }
    if ((crit != null) && (crit.length() < 1)) {
      crit = null;
    }
    if ((index == 0) || (index == 1)) {
      printCriterium[index] = crit;
    }
    printCriteriumChanged = true;
    return true;
  }

  public String getCriterium(int index) {
    if ((index < 0) || (index > 1)) {
      return null;
    }
    return printCriterium[index];
  }

  public boolean setSort(int field, int index) {
    if (field != Flight.P_CLASS_FLIGHT) {
      return false;
    }
    return true;
  }

  /**
   * With one text it is a FlightId; with two, the departure and the registration of the flight.
   */
  public void setPrintObject(String first, String second) {
    printObject = null;
    if (second == null) {
      printObject = loadFlight(Numbers.string2Long(first));
      return;
    }
    long atd = DateTime.string2Date(first, 'E');
    ArrayList<Flight> flights = printArray();
    for (int i = 0; i < flights.size(); i++) {
      Flight flight = flights.get(i);
      if ((flight.atd == atd) && (flight.melneDex != null) && (second.compareTo(flight.melneDex) == 0)) {
        printObject = flight;
        return;
      }
    }
  }

  public boolean counterReset(int field) {
    return counterSet(field, 0);
  }

  /**
   * Rebuilds printArray first. An index outside it clears printObject and returns false.
   */
  public boolean counterSet(int field, int index) {
    if (field != Flight.P_CLASS_FLIGHT) {
      return false;
    }
    setFlightArray();
    if ((index >= printArray.size()) || (index < 0)) {
      printObject = null;
      return false;
    }
    printIndex = index;
    printObject = printArray.get(printIndex);
    return true;
  }

  /**
   * At the end the counter stays on the last flight and false is returned.
   */
  public boolean counterNext(int field) {
    if (field != Flight.P_CLASS_FLIGHT) {
      return false;
    }
    printIndex++;
    if (printIndex < printArray().size()) {
      printObject = printArray.get(printIndex);
      return true;
    }
    printIndex--;
    return false;
  }

  /**
   * When printObject is unset, it is taken from printArray at printIndex if that index is in
   * range.
   */
  public Flight currentObject() {
    if ((printObject == null) && (printIndex >= 0) && (printIndex < printArray().size())) {
      printObject = printArray.get(printIndex);
    }
    return printObject;
  }

  public String dataTextRequest(int request, int field) {
    return Flight.convert2Text(currentObject(), (short) field);
  }

  public int descisionRequest(int request, int field, String operand) {
    return Flight.compare(currentObject(), (short) field, operand);
  }

  /**
   * The result equals isValid when inverse is true and is its negation when inverse is false.
   */
  public boolean descisionRequest(int request, int field, boolean inverse) {
    boolean valid = Flight.isValid(currentObject(), (short) field);
    return (inverse == true) ? valid : !valid;
  }

  public void printCleanup() {
    Flight.printCleanup();
    printArray = null;
    printObject = null;
    printIndex = 0;
  }

  public boolean accessRequest(ArrayList<String> printEngine) {
    return AppController.accessRequest(printEngine);
  }

  /**
   * Without a changed criterion, the current printArray is kept unless it is null or empty, in
   * which case the loaded day is printed. With a period the flights from its first through its
   * last day are loaded; without one, the loaded day is printed.
   */
  private void setFlightArray() {
    long from = 0L;
    long to = 0L;

    if (printCriteriumChanged != true) {
      if ((printArray == null) || (printArray.isEmpty())) {
        printArray = array;
      }
      return;
    }
    if (printCriterium[0] != null) {
      from = DateTime.string2Date(printCriterium[0], null, 'E');
    }
    if (printCriterium[1] != null) {
      to = DateTime.string2Date(printCriterium[1], null, 'E');
    }
    if ((from != 0) || (to != 0)) {
      printArray = loadDataOfPeriod(0, 0, from, to, true, false, null);
    } else {
      printArray = array;
    }
    printCriteriumChanged = false;
  }
}
