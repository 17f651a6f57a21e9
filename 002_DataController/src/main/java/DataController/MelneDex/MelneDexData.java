/*
 * Keeps the table of aircraft registrations (focar) in step with an in-memory list, and turns rows
 * to and from a braced record text used for backups and sync. Reads go through loadRec and
 * loadDat, which hold the table lock, turn each row into a MelneDex through registerObject, and
 * create the table when it is missing. Writes build matched lists of column names and values;
 * comparing the edited record with the stored one means an UPDATE carries only the changed
 * columns. Add, change and delete keep the list sorted and, with sync on and enabled in the system
 * preferences, write a sync record; restore and merge parse such records back with sync switched
 * off. The static conn and instance are shared, so instance() or instantiate() must run before the
 * rest, and reset() swaps the connection. A print cursor walks the list, or a flattened list of
 * technical records, for the print engine.
 */
package DataController.MelneDex;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Preferences.SystemPref;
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
 * Data access for table focar, one row per aircraft registration. A single static instance keeps
 * the live registrations in array, each with its technical records (focrt) in technicalData.
 * Deleted rows stay in the table with Deleted=1 and appear in memory with a negative regNr.
 * Values are passed to SQL as parameters; text columns hold the QueryUtils encoded form.
 */
public class MelneDexData {

    /**
     * Shared by every instance. The constructor and reset() replace it.
     */
    private static Connection conn;

    /**
     * While false, add and change keep the record's own modUser and timestamp and write no sync
     * export. Restore and merge switch it off around their writes.
     */
    private boolean syncEnabled = true;

    /**
     * Set only by instantiate(); instance() creates it on first use, and most static methods reach
     * the data through instance() rather than through this field.
     */
    public static MelneDexData instance = null;
    /**
     * The live registrations, sorted on registration.
     */
    public ArrayList<MelneDex> array = new ArrayList<MelneDex>();

    /**
     * Cursor of the registration print list. counterReset puts it at 0, counterNext advances it,
     * and currentObject reads it again after printCleanup has cleared printObject.
     */
    private int printIndex;
    private MelneDex printObject;
    /**
     * Index 0 and 1 hold the first and last day (text) of the period that MelneDex uses for its
     * period minutes and starts.
     */
    private String[] printCriterium = {null, null};

    /**
     * Position in printArrayTechnical, changed only when counterSetTechnical accepts an index.
     */
    private int printIndexTechnical;
    private MelneDexTechnical printObjectTechnical;
    /**
     * Built lazily by counterSetTechnical; setting it to null forces a rebuild from the current
     * array and criterium.
     */
    private ArrayList<MelneDexTechnical> printArrayTechnical = null;
    /**
     * Index 0 holds the registration whose technical records are printed; null prints those of
     * every registration.
     */
    private String[] printCriteriumTechnical = {null, null};

    /**
     * Falls back to the master database when DBM has none selected. Since conn is static, a new
     * instance also changes the connection used by the existing one.
     */
    public MelneDexData() {
        String databaseName = DBM.databaseName();
        if (databaseName == null) {
            databaseName = AppController.masterDB;
        }
        conn = DBM.connection(databaseName);
    }

    /**
     * Builds a record from the current row. On an exception it reports FOCAR 7 and returns the
     * record as filled so far, or null if the failure came before the constructor ran.
     */
    private static MelneDex registerObject(ResultSet rst) {
        MelneDex melneDex = null;
        try {
            String registration = QueryUtils.sqlString2String(rst.getString("Registration"));
            short deleted = (short) rst.getByte("Deleted");
            melneDex = new MelneDex(registration);
            melneDex.regNr = rst.getInt("RegNr");
            melneDex.timestamp = DateTime.string2Date(rst.getString("Timestamp"), 'S');
            melneDex.modUser = QueryUtils.sqlString2String(rst.getString("ModUser"));
            melneDex.melneDexId = rst.getLong("MelneDexId");
            melneDex.acType = QueryUtils.sqlString2String(rst.getString("AcType"));
            melneDex.serialNr = QueryUtils.sqlString2String(rst.getString("SerialNr"));
            melneDex.contestIdent = QueryUtils.sqlString2String(rst.getString("ContestIdent"));
            melneDex.owner = QueryUtils.sqlString2String(rst.getString("Owner"));
            melneDex.clubName = QueryUtils.sqlString2String(rst.getString("ClubName"));
            melneDex.bitfield = rst.getShort("Bitfield");
            melneDex.epochMinutes = (int) DateTime.string2Minutes(rst.getString("EpochMinutes"));
            melneDex.epochStarts = rst.getInt("EpochStarts");
            melneDex.currentMinutes = (int) DateTime.string2Minutes(rst.getString("CurrentMinutes"));
            melneDex.currentStarts = rst.getInt("CurrentStarts");
            // The single flags mirror their bits of the bitfield.
            melneDex.hasEngine = (short) (melneDex.bitfield & MelneDex.HAS_ENGINE);
            melneDex.ratingRequired = (short) (melneDex.bitfield & MelneDex.RATING_REQUIRED);
            melneDex.privateOwned = (short) (melneDex.bitfield & MelneDex.PRIVATE_OWNED);
            // A stored modUser whose text is the literal "null" is read back as a Java null.
            if ((melneDex.modUser != null) && (melneDex.modUser.compareTo("null") == 0)) {
                melneDex.modUser = null;
            }
            // Soft-deleted rows are kept in memory with a negated regNr.
            if (deleted != 0) {
                melneDex.regNr = -melneDex.regNr;
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCAR 7:", e.getMessage());
        }
        return melneDex;
    }

    /**
     * Appends a column when all columns are asked for or its value differs from the old one. Text
     * is stored in the QueryUtils encoded form; null and empty text count as equal.
     */
    private static void addColumn(ArrayList<String> names, ArrayList<Object> values, String name, Object value, Object oldValue, boolean incAll) {
        // Takes the text path when either side is a String, or when both are null. Both sides then
        // compare as text, with null treated as "".
        if ((value instanceof String) || (oldValue instanceof String) || ((value == null) && (oldValue == null))) {
            String newText = (value == null) ? "" : (String) value;
            String oldText = (oldValue == null) ? "" : (String) oldValue;
            // Equal text is skipped unless all columns are asked for, and even then empty text is
            // skipped. For example, acType "A" against "A" with incAll false is left out; with
            // incAll true it is kept; "" against null is left out in both cases.
            if ((newText.compareTo(oldText) == 0) && ((incAll == false) || (newText.length() == 0))) {
                return;
            }
            names.add(name);
            values.add(newText);
            return;
        }
        // Non-text values are boxed, so equals compares by value: a Long id of 42 against 42 is
        // left out, while a Short bitfield of 3 against 1 is added.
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
    private static void createColumns(MelneDex edited, MelneDex stored, ArrayList<String> names, ArrayList<Object> values) {
        // With no stored record, a blank MelneDex stands in as the old side. Every column differs
        // or is forced by incAll, except empty text, so an insert leaves empty text columns out.
        boolean incAll = (stored == null);
        if (stored == null) {
            stored = new MelneDex();
        }
        // The order of the calls sets the order of names and values, which must stay paired.
        // Callers may put columns before this call (Deleted, RegNr) or a value after it (the WHERE
        // RegNr value).
        addColumn(names, values, "Timestamp", DateTime.date2SqlStringSec(edited.timestamp), DateTime.date2SqlStringSec(stored.timestamp), incAll);
        addColumn(names, values, "ModUser", QueryUtils.string2SqlString(edited.modUser, 32), QueryUtils.string2SqlString(stored.modUser, 32), incAll);
        addColumn(names, values, "MelneDexId", edited.melneDexId, stored.melneDexId, incAll);
        addColumn(names, values, "Registration", QueryUtils.string2SqlString(edited.registration, 16), QueryUtils.string2SqlString(stored.registration, 16), incAll);
        addColumn(names, values, "AcType", QueryUtils.string2SqlString(edited.acType, 16), QueryUtils.string2SqlString(stored.acType, 16), incAll);
        addColumn(names, values, "SerialNr", QueryUtils.string2SqlString(edited.serialNr, 32), QueryUtils.string2SqlString(stored.serialNr, 32), incAll);
        addColumn(names, values, "ContestIdent", QueryUtils.string2SqlString(edited.contestIdent, 16), QueryUtils.string2SqlString(stored.contestIdent, 16), incAll);
        addColumn(names, values, "Owner", QueryUtils.string2SqlString(edited.owner, 16), QueryUtils.string2SqlString(stored.owner, 16), incAll);
        addColumn(names, values, "ClubName", QueryUtils.string2SqlString(edited.clubName, 32), QueryUtils.string2SqlString(stored.clubName, 32), incAll);
        addColumn(names, values, "Bitfield", edited.bitfield, stored.bitfield, incAll);
        // Minute counts are written as text via hours2String and read back by string2Minutes in
        // registerObject and createImportRecord, which is why these columns are VARCHAR(10).
        addColumn(names, values, "EpochMinutes", DateTime.hours2String(edited.epochMinutes), DateTime.hours2String(stored.epochMinutes), incAll);
        addColumn(names, values, "EpochStarts", edited.epochStarts, stored.epochStarts, incAll);
        addColumn(names, values, "CurrentMinutes", DateTime.hours2String(edited.currentMinutes), DateTime.hours2String(stored.currentMinutes), incAll);
        addColumn(names, values, "CurrentStarts", edited.currentStarts, stored.currentStarts, incAll);
    }

    /**
     * "Name=?,Name=?" for SQL, or with the values filled in ("Name='text',Nr=5") for the export
     * text.
     */
    private static String joinColumns(ArrayList<String> names, ArrayList<Object> values, boolean withValues) {
        // Only names.size() entries are joined, so a value the caller appended beyond the names,
        // such as the RegNr for WHERE, is bound but never joined.
        String query = "";
        for (int i = 0; i < names.size(); i++) {
            String column = names.get(i) + "=?";
            if (withValues == true) {
                Object value = values.get(i);
                // Numbers go in bare and everything else is quoted. For example, Bitfield 3 gives
                // Bitfield=3 and Registration "X1" gives Registration='X1'; the Long id gives
                // MelneDexId=42 without quotes.
                column = (value instanceof Number) ? names.get(i) + "=" + value : names.get(i) + "='" + value + "'";
            }
            query = QueryUtils.appendQuery(query, column);
        }
        return query;
    }

    /**
     * The values are bound in order to the query's placeholders.
     */
    private static PreparedStatement prepare(String query, ArrayList<Object> values) throws SQLException {
        // Parameters are numbered from 1 in JDBC, so values.get(0) fills the first ?. The list
        // must hold exactly one value for each placeholder in query.
        PreparedStatement stm = conn.prepareStatement(query);
        for (int i = 0; i < values.size(); i++) {
            stm.setObject(i + 1, values.get(i));
        }
        return stm;
    }

    /**
     * Returns a single record for a keyed SELECT, or null when the lock cannot be taken, no row
     * matches, or the query fails (FOCAR 1).
     */
    private static MelneDex loadRec(String query, ArrayList<Object> values) {
        MelneDex record = null;
        PreparedStatement stm = null;
        ResultSet rst = null;
        if (!AppController.lockTable(conn, "focar", false, "MelneDex")) {
            return null;
        }
        try {
            stm = prepare(query, values);
            rst = stm.executeQuery();
            // Every matching row is read and the last one is kept, so when several rows match, for
            // example a soft-deleted and a live row with the same registration, the one the
            // database returns last wins.
            while (rst.next()) {
                record = registerObject(rst);
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCAR 1:", e.getMessage());
        } finally {
            DBM.closeQuietly(rst, stm);
            AppController.releaseLockTable(conn, "focar", false);
        }
        return record;
    }

    /**
     * Returns an empty list when the lock cannot be taken. A "doesn't exist" SQL error is not
     * reported; the table is created instead, and the result stays empty.
     */
    private ArrayList<MelneDex> loadDat(String query, ArrayList<Object> values) {
        ArrayList<MelneDex> array = new ArrayList<MelneDex>();
        PreparedStatement stm = null;
        ResultSet rst = null;
        boolean tableDoesntExist = false;
        if (!AppController.lockTable(conn, "focar", false, "MelneDex")) {
            return array;
        }
        try {
            stm = prepare(query, values);
            rst = stm.executeQuery();
            while (rst.next()) {
                array.add(registerObject(rst));
            }
        } catch (SQLException s) {
            // Only the text of the SQL message is checked, so any error whose message contains
            // "doesn't exist" leads to createTable.
            String message = s.getMessage();
            if ((message != null) && (message.contains("doesn't exist"))) {
                tableDoesntExist = true;
            } else {
                AppController.handleSqlMessage("FOCAR 2:", s.getMessage());
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCAR 3:", e.getMessage());
        } finally {
            DBM.closeQuietly(rst, stm);
            AppController.releaseLockTable(conn, "focar", false);
            // createTable runs after the read lock is released in the same finally block.
            if (tableDoesntExist == true) {
                createTable();
            }
        }
        return array;
    }

    /**
     * Runs a statement with no parameters; used for CREATE TABLE and the unconditional DELETE.
     * Returns null on success or the error text.
     */
    private static String saveDat(String query) {
        return AppController.saveDat(conn, query, "focar", "MelneDex");
    }

    private static String saveDat(String query, ArrayList<Object> values) {
        return AppController.saveDat(conn, query, values.toArray(), "focar", "MelneDex");
    }

    /**
     * Packs the arguments into the list form that prepare and saveDat expect; values() with no
     * arguments gives an empty list for a query without placeholders.
     */
    private static ArrayList<Object> values(Object... values) {
        ArrayList<Object> list = new ArrayList<Object>();
        Collections.addAll(list, values);
        return list;
    }

    /**
     * With editedOnly, the stored copy is ignored and all of edited is written as data. Returns null when
     * nothing is to be written.
     */
    private static String createExportRecord(MelneDex edited, MelneDex stored, boolean editedOnly) {
        // Builds one {RECORD} block: a {KEY} naming the row and a {DATA} line holding every
        // changed column, or all columns when there is no stored copy, followed by RegNr.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();
        String message;
        if (editedOnly == true) {
            stored = null;
        }
        createColumns(edited, stored, names, values);
        names.add("RegNr");
        // RegNr comes from the stored record when there is one. A soft-deleted record therefore
        // exports a negative RegNr, which mergeData mode 5 reads as a delete.
        values.add((stored != null) ? stored.regNr : edited.regNr);
        message = "{RECORD};\n";
        message += createKey(edited, stored);
        message += "{DATA};\n{";
        message += joinColumns(names, values, true);
        message += "};\n";
        message += "{/DATA};\n";
        message += "{/RECORD};\n";
        return message;
    }

    private static String createKey(MelneDex edited, MelneDex stored) {
        String message;
        message = "{KEY};\n";
        message += "{";
        message += createKeyContents(edited, stored);
        message += "};\n";
        message += "{/KEY};\n";
        return message;
    }

    /**
     * When stored is given, the key names the stored record rather than the edited one. The field order
     * Registration, MelneDexId is relied on by restoreData and mergeData.
     */
    private static String createKeyContents(MelneDex edited, MelneDex stored) {
        // For example, registration "X1" with id 42 gives Registration='X1',MelneDexId='42'; the
        // id is quoted here, unlike in the DATA part.
        String query;
        if (stored != null) {
            edited = stored;
        }
        query = "Registration='";
        query += QueryUtils.string2SqlString(edited.registration, 16);
        query += "',MelneDexId='";
        query += edited.melneDexId;
        query += "'";
        return query;
    }

    /**
     * Fills melneDex from one DATA text, field by field. Any column not named keeps the value the
     * record already had; a null record is returned unchanged.
     */
    private static MelneDex createImportRecord(String data, MelneDex melneDex) {
        String[] result;
        String[] items;
        // Leading newlines and one leading brace are stripped, so the first item starts with a
        // column name.
        while (data.contains("\n") && (data.indexOf("\n") == 0)) {
            data = data.substring(1);
        }
        if ((data.contains("{")) && (data.indexOf("{") == 0)) {
            data = data.substring(1);
        }
        // Items are split on every comma, so a text value that contains a comma is split too, and
        // the parts without = are dropped by the check below.
        items = data.split(",");
        if (melneDex == null) {
            return melneDex;
        }
        for (int w = 0; w < items.length; w++) {
            // Names are matched exactly; unknown names and Deleted are ignored. Bitfield is stored
            // without updating hasEngine and the other flags.
            if (items[w].contains("=") == false) {
                continue;
            }
            result = BackupUtils.isolateField(items[w]);
            if (result[0].compareTo("RegNr") == 0) {
                melneDex.regNr = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("MelneDexId") == 0) {
                melneDex.melneDexId = Numbers.string2Long(result[1]);
            } else if (result[0].compareTo("Registration") == 0) {
                melneDex.registration = result[1];
            } else if (result[0].compareTo("AcType") == 0) {
                melneDex.acType = result[1];
            } else if (result[0].compareTo("SerialNr") == 0) {
                melneDex.serialNr = result[1];
            } else if (result[0].compareTo("ContestIdent") == 0) {
                melneDex.contestIdent = result[1];
            } else if (result[0].compareTo("Owner") == 0) {
                melneDex.owner = result[1];
            } else if (result[0].compareTo("ClubName") == 0) {
                melneDex.clubName = result[1];
            } else if (result[0].compareTo("Bitfield") == 0) {
                melneDex.bitfield = Numbers.string2Short(result[1]);
            } else if (result[0].compareTo("EpochMinutes") == 0) {
                melneDex.epochMinutes = (int) DateTime.string2Minutes(result[1]);
            } else if (result[0].compareTo("EpochStarts") == 0) {
                melneDex.epochStarts = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("CurrentMinutes") == 0) {
                melneDex.currentMinutes = (int) DateTime.string2Minutes(result[1]);
            } else if (result[0].compareTo("CurrentStarts") == 0) {
                melneDex.currentStarts = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("Timestamp") == 0) {
                melneDex.timestamp = DateTime.string2Date(result[1], 'S');
            } else if (result[0].compareTo("ModUser") == 0) {
                melneDex.modUser = result[1];
            }
        }
        return melneDex;
    }

    /**
     * Starts from the current milliseconds and steps up until no row holds that MelneDexId.
     */
    private static long getUniqueId(MelneDexData melneDexData) {
        // loadRecord(long) queries the table directly, so ids held by soft-deleted rows are also
        // avoided. For example, if 1000 and 1001 are taken, the result is 1002.
        long id = System.currentTimeMillis();
        MelneDex melneDex = melneDexData.loadRecord(id);
        while (melneDex != null) {
            id++;
            melneDex = melneDexData.loadRecord(id);
        }
        return id;
    }

    /**
     * Returns 0 after creating version 1 of the table, or 1 after reporting FOCAR 6. The column
     * widths must match the widths used in createColumns.
     */
    private int createTable() {
        String query;
        String error;

        query  = "CREATE TABLE focar ";
        query += "(";
        // RegNr is filled by AUTO_INCREMENT on insert, except where copyRecord sets it explicitly.
        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        query += ", Timestamp DATETIME";
        query += ", ModUser VARCHAR(32)";
        query += ", MelneDexId BIGINT";
        query += ", Registration VARCHAR(16) NOT NULL";
        query += ", AcType VARCHAR(16)";
        query += ", SerialNr VARCHAR(32)";
        query += ", ContestIdent VARCHAR(16)";
        query += ", Owner VARCHAR(16)";
        query += ", ClubName VARCHAR(32)";
        query += ", Bitfield SMALLINT";
        query += ", EpochMinutes VARCHAR(10)";
        query += ", EpochStarts INT";
        query += ", CurrentMinutes VARCHAR(10)";
        query += ", CurrentStarts INT";
        query += ")";
        query += " ENGINE=MyIsam";
        /*
            bitfield:
                0x0001: Has Engine
                0x0002: Rating Required
                0x0004: Private Owned
                0x0008: No Glider
         */
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 6:", error);
            return 1;
        }
        // Recording the version lets checkVersion find a table on the next start.
        TableVersionData.setVersionOf("focar", (short) 1);
        return 0;
    }

    /**
     * Version 0 means no table, and createTable builds version 1 directly.
     */
    private void checkVersion() {
        // checkOutdated is handed the server's version and the version 1 this code expects.
        short serverVersion = TableVersionData.getVersionOf("focar");
        AppController.checkOutdated("focar", serverVersion, (short) 1);
        if (serverVersion == 0) {
            createTable();
        }
    }

    /**
     * Gives every registration its technical records.
     */
    private static void loadTechnicalData(MelneDex melneDex) {
        // The technical data object is attached to the record before its records are loaded.
        MelneDexTechnicalData.instantiate(melneDex);
        melneDex.technicalData.loadData();
    }

    /* ------------------------------------------------------------------------
    Instance:
    ------------------------------------------------------------------------ */

    /**
     * instance is assigned before checkVersion and loadData, because createTable and getUniqueId
     * go through it.
     */
    public static MelneDexData instantiate() {
        // The constructor opens the connection; checkVersion then ensures the table, and loadData
        // fills array.
        instance = new MelneDexData();
        instance.checkVersion();
        instance.loadData();
        return instance;
    }

    /**
     * Creates the shared instance on first call, so static entry points such as restoreData work
     * without prior set-up.
     */
    public static MelneDexData instance() {
        if (instance == null) {
            return instantiate();
        }
        return instance;
    }

    /**
     * Does nothing until an instance exists. Otherwise it keeps the same object, reconnects to the
     * current database and checks the table version.
     */
    public static void reset() {
        String databaseName;
        boolean mustReload = false;

        if (instance == null) {
            return;
        }
        // The list is reloaded only if it held records before the switch; an empty list stays
        // empty until loadData is called.
        if (instance.array.size() > 0) {
            mustReload = true;
        }
        instance.array.clear();
        databaseName = DBM.databaseName();
        if (databaseName == null) {
            databaseName = AppController.masterDB;
        }
        // DBM is asked for the database again, so a database chosen after instantiate takes effect
        // here.
        conn = DBM.connection(databaseName);
        instance.checkVersion();
        if (mustReload == true) {
            instance.loadData();
        }
    }

    /* ------------------------------------------------------------------------
    BACKUP/RESTORE:
    ------------------------------------------------------------------------ */

    /**
     * The table is emptied once the FOCAR header is found, then every record of the block is
     * inserted with its own id, modUser and timestamp.
     */
    public static boolean restoreData(String importData) {
        MelneDex melneDex;
        String[] keys;
        String[] message;
        int w;

        // The import is split on ";", so record markers and their contents arrive as separate
        // pieces that BackupUtils walks by index.
        message = importData.split(";");
        instance().syncEnabled = false;
        // When the first piece is not a FOCAR header, nothing is changed and true is returned.
        if (message[0].contains("{Tablename=FOCAR}")) {
            instance().deleteAllRecords();
            w = 1;
            while (w < message.length) {
                if (message[w].contains("{RECORD}") == true) {
                    String key = BackupUtils.isolateKeys(message, w);
                    String data = BackupUtils.isolateData(message, w);
                    keys = key.split(",");
                    String[] reg = BackupUtils.isolateField(keys[0]);
                    // The key must start with Registration. By the time this fails the table has
                    // already been emptied, and records before this one stay inserted.
                    if (reg[0].contains("Registration") == false) {
                        instance().syncEnabled = true;
                        return false;
                    }
                    melneDex = new MelneDex(reg[1]);
                    melneDex = createImportRecord(data, melneDex);
                    // With regNr 0 and sync off, addRecord inserts the row and keeps the imported
                    // MelneDexId, modUser and timestamp.
                    melneDex.regNr = 0;
                    instance().addRecord(melneDex);
                    // skipRecord gives the index after the record, or a negative value that ends
                    // the walk.
                    w = BackupUtils.skipRecord(message, w);
                    if (w < 0) {
                        break;
                    }
                    continue;
                }
                w++;
            }
        }
        instance().syncEnabled = true;
        return true;
    }

    /**
     * Mode 1 adds, updates or undeletes. Mode 2 updates a known record, undeleting it first. Mode
     * 3 deletes. Mode 5 acts like mode 1, except that a negative imported
     * regNr deletes.
     */
    public static boolean mergeData(String importData, short mode) {
        MelneDex iRecord, oRecord;
        String[] keys;
        String[] message;
        int yesToAll = 0;
        int w;

        // Imports for another table return true without touching data, so a caller can pass every
        // table's block in turn.
        message = importData.split(";");
        if (message[0].contains("{Tablename=FOCAR}") == false) {
            return true;
        }
        instance().syncEnabled = false;
        w = 1;
        while (w < message.length) {
            if (message[w].contains("{RECORD}") == true) {
                String key = BackupUtils.isolateKeys(message, w);
                String data = BackupUtils.isolateData(message, w);
                keys = key.split(",");
                String[] reg = BackupUtils.isolateField(keys[0]);
                // The key must hold both fields in the order Registration, MelneDexId; any other
                // first or second name ends the merge with false, keeping the records merged so
                // far.
                String[] id = BackupUtils.isolateField(keys[1]);
                if ((reg[0].contains("Registration") == false) || (id[0].contains("MelneDexId") == false)) {
                    instance().syncEnabled = true;
                    return false;
                }
                boolean performed = false;
                long melneDexId = Numbers.string2Long(id[1]);
                iRecord = new MelneDex(reg[1]);
                // Match order: in memory by id, then by registration, then in the database by id
                // and by registration. A database hit can be a soft-deleted row.
                oRecord = instance().findMelneDex(melneDexId);
                if (oRecord == null) {
                    oRecord = instance().findMelneDex(reg[1]);
                }
                if (oRecord == null) {
                    oRecord = instance().loadRecord(melneDexId);
                }
                if (oRecord == null) {
                    oRecord = instance().loadRecord(reg[1]);
                }
                if (oRecord != null) {
                    // The imported record starts as a copy of the existing one, so fields missing
                    // from the DATA text keep their current values.
                    iRecord.copy(oRecord);
                }
                // The DATA text may carry its own RegNr. In mode 5 a negative value there marks a
                // deletion, and in every mode that value is overwritten before a write.
                iRecord = createImportRecord(data, iRecord);
                switch (mode) {
                    case 1:
                    case 5:
                        if (oRecord == null) {
                            iRecord.regNr = 0;
                            instance().addRecord(iRecord);
                            performed = true;
                            break;
                        }
                        // A soft-deleted match is undeleted and then updated, except in mode 5
                        // with a negative imported regNr. oRecord.regNr is made positive first so
                        // undeleteRecord and changeRecord use the real row number.
                        if ((oRecord.regNr < 0) && !((mode == 5) && (iRecord.regNr < 0))) {
                            oRecord.regNr = -oRecord.regNr;
                            instance().undeleteRecord(oRecord.regNr);
                            iRecord.regNr = oRecord.regNr;
                            instance().changeRecord(iRecord);
                            performed = true;
                            break;
                        }
                        // If the match is itself soft-deleted, oRecord.regNr is negative and
                        // deleteRecord(int) finds no live record for it, so nothing is written;
                        // the record still counts as performed.
                        if ((mode == 5) && (iRecord.regNr < 0)) {
                            instance().deleteRecord(oRecord.regNr);
                            performed = true;
                            break;
                        }
                        iRecord.regNr = oRecord.regNr;
                        instance().changeRecord(iRecord);
                        performed = true;
                        break;
                    case 2:
                        if (oRecord != null) {
                            if (oRecord.regNr < 0) {
                                oRecord.regNr = -oRecord.regNr;
                                instance().undeleteRecord(oRecord.regNr);
                            }
                            iRecord.regNr = oRecord.regNr;
                            instance().changeRecord(iRecord);
                            performed = true;
                        }
                        break;
                    case 3:
                        if (oRecord != null) {
                            instance().deleteRecord(oRecord.regNr);
                            performed = true;
                        }
                        break;
                    default:
                        break;
                }
                // When nothing was done and no "yes to all" was given, the user is asked. A yes
                // suppresses further prompts.
                if ((AppController.argBackground() == false) && (yesToAll == 0) && (performed != true)) {
                    // Shown only for records that were not merged, and only in foreground mode. A
                    // yes stops later prompts; a no leaves yesToAll at 0, so the next unmerged
                    // record asks again. The answer does not change the data.
                    if (JOptionPane.showConfirmDialog(null, AppController.option[6], "AC Registration", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        yesToAll = 1;
                    }
                }
                w = BackupUtils.skipRecord(message, w);
                if (w < 0) {
                    break;
                }
                continue;
            }
            w++;
        }
        instance().syncEnabled = true;
        return true;
    }

    /**
     * Orders on registration; a null registration sorts first.
     */
    public static void sort(ArrayList<MelneDex> array) {
        Collections.sort(array, new Comparator<MelneDex>() {
            @Override
            public int compare(MelneDex lhs, MelneDex rhs) {
                // Plain String.compareTo, so the order is case-sensitive by character code: "B1"
                // sorts before "a1".
                String l = (lhs.registration == null) ? "" : lhs.registration;
                String r = (rhs.registration == null) ? "" : rhs.registration;
                return l.compareTo(r);
            }
        });
    }

    /**
     * Soft-deleted rows have negative regNr and sort first.
     */
    public static void sortOnIndex(ArrayList<MelneDex> array) {
        Collections.sort(array, new Comparator<MelneDex>() {
            @Override
            public int compare(MelneDex lhs, MelneDex rhs) {
                // Orders by the difference of the row numbers, for example -3, 2, 5.
                return lhs.regNr - rhs.regNr;
            }
        });
    }

    /**
     * Nothing is exported when sync is off. Mode 1, 2 or 3 is passed on from add, change or
     * delete.
     */
    public String exportRecord(MelneDex edited, MelneDex stored, short mode) {
        String record = "{Tablename=FOCAR};\n";
        // The flag is read from the shared instance, not from this object.
        if (instance().syncEnabled != true) {
            return null;
        }
        record += createExportRecord(edited, stored, false);
        record += "{/Tablename};\n";
        BackupUtils.saveSyncData(record, mode);
        return record;
    }

    /* ------------------------------------------------------------------------
    Main Functions:
    ------------------------------------------------------------------------ */

    /**
     * Copies every row, deleted ones included, with the technical records into database. With
     * deleted set, the deleted rows are then removed from the current database.
     */
    public int copyTable(String database, boolean deleted) {
        // Takes every row, soft-deleted ones included, ordered by regNr. The list is loaded before
        // the database is switched.
        ArrayList<MelneDex> array = loadAllData();
        String masterDB = DBM.databaseName();
        MelneDexTechnicalData technicalData = new MelneDexTechnicalData(new MelneDex());

        // The technical table is copied first with the same deleted flag, through a throw-away
        // MelneDexTechnicalData.
        technicalData.copyTable(database, deleted);
        // From here createTable and copyRecord run against the target database until the original
        // one is set again.
        DBM.setDatabase(database);
        createTable();
        for (int i = 0; i < array.size(); i++) {
            copyRecord(array.get(i));
        }
        if (masterDB == null) {
            masterDB = AppController.masterDB;
        }
        // With no database selected before, the master database is selected afterwards.
        DBM.setDatabase(masterDB);
        if (deleted == false) {
            return 0;
        }
        // Only soft-deleted rows, with negative regNr, are hard-deleted, and only in the current
        // database. The in-memory array holds no such rows, so it is left as it is. The method
        // returns 0 in both branches.
        for (int i = 0; i < array.size(); i++) {
            MelneDex melneDex = array.get(i);
            if (melneDex.regNr < 0) {
                removeRecord(melneDex);
            }
        }
        array.clear();
        return 0;
    }

    public ArrayList<MelneDex> loadAllData() {
        ArrayList<MelneDex> array = loadDat("SELECT * FROM focar", values());
        sortOnIndex(array);
        return array;
    }

    /**
     * The row keeps its RegNr and deleted state.
     */
    public void copyRecord(MelneDex record) {
        // Writes every column plus Deleted and RegNr, so the copy keeps the row number and deleted
        // state instead of taking a new AUTO_INCREMENT value.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();
        String error;

        names.add("Deleted");
        // For example, regNr -7 is written as Deleted=1, RegNr=7.
        values.add((record.regNr < 0) ? 1 : 0);
        names.add("RegNr");
        values.add(Math.abs(record.regNr));
        createColumns(record, null, names, values);
        error = saveDat("INSERT INTO focar SET " + joinColumns(names, values, false), values);
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 4:", error);
        }
    }

    /**
     * This is a hard delete. record.regNr is left positive afterwards.
     */
    public void removeRecord(MelneDex record) {
        // Works for live and soft-deleted records alike, by deleting on the positive row number.
        String error;
        if (record.regNr < 0) {
            record.regNr = -record.regNr;
        }
        error = saveDat("DELETE FROM focar WHERE RegNr=?", values(record.regNr));
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 5:", error);
        }
    }

    /**
     * Loads the live registrations, each with its technical records.
     */
    public void loadData() {
        // The old list is cleared before it is replaced, so code still holding the previous list
        // object sees it empty.
        if (array != null) {
            array.clear();
        }
        // In SQL a NULL Deleted does not satisfy != '1', so such rows are left out as well as
        // deleted ones.
        array = loadDat("SELECT * FROM focar WHERE Deleted!='1'", values());
        for (int i = 0; i < array.size(); i++) {
            loadTechnicalData(array.get(i));
        }
        sort();
    }

    /**
     * The loadRecord variants read the table directly and also return soft-deleted rows, which
     * come back with a negative regNr.
     */
    public MelneDex loadRecord(String registration) {
        // The registration is encoded and cut to 16 characters the same way it is stored, so the
        // comparison matches the stored text.
        return withTechnicalData(loadRec("SELECT * FROM focar WHERE Registration=?", values(QueryUtils.string2SqlString(registration, 16))));
    }

    /**
     * Used by addRecord (by id), undeleteRecord and reloadRecord to read a single row back.
     */
    public MelneDex loadRecord(int regNr) {
        return withTechnicalData(loadRec("SELECT * FROM focar WHERE RegNr=?", values(regNr)));
    }

    public MelneDex loadRecord(long melneDexId) {
        return withTechnicalData(loadRec("SELECT * FROM focar WHERE MelneDexId=?", values(melneDexId)));
    }

    /**
     * A record read from the table shares the technical records of the cached registration with
     * the same id, or gets its own.
     */
    private MelneDex withTechnicalData(MelneDex melneDex) {
        if (melneDex == null) {
            return null;
        }
        // Sharing means a change to the technical records through either object shows in both.
        MelneDex cached = findMelneDex(melneDex.melneDexId);
        if ((cached != null) && (cached.technicalData != null)) {
            melneDex.technicalData = cached.technicalData;
        } else {
            loadTechnicalData(melneDex);
        }
        return melneDex;
    }

    /**
     * Refreshes the cached record in place, so references held elsewhere stay valid. It returns
     * null when the record is not cached, and the unchanged cached record when the row cannot be
     * read.
     */
    public MelneDex reloadRecord(int regNr) {
        MelneDex melneDex = findMelneDex(regNr);
        MelneDex reloaded;
        if (melneDex == null) {
            return null;
        }
        // The fresh copy takes over the cached technical data before copy() runs, so those records
        // survive the refresh.
        reloaded = loadRecord(regNr);
        if (reloaded != null) {
            reloaded.technicalData = melneDex.technicalData;
            melneDex.copy(reloaded);
        }
        return melneDex;
    }

    /**
     * Same as the regNr variant, but the cache and the row are found by MelneDexId.
     */
    public MelneDex reloadRecord(long melneDexId) {
        MelneDex melneDex = findMelneDex(melneDexId);
        MelneDex reloaded;
        if (melneDex == null) {
            return null;
        }
        reloaded = loadRecord(melneDexId);
        if (reloaded != null) {
            reloaded.technicalData = melneDex.technicalData;
            melneDex.copy(reloaded);
        }
        return melneDex;
    }

    /**
     * Inserts a new registration and returns the cached copy, or null when the insert or the
     * read-back fails.
     */
    public MelneDex addRecord(MelneDex record) {
        MelneDex melneDex;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();
        String error;

        // A record that already has a row number is treated as an update; if changeRecord cannot
        // match it, null is returned and nothing is inserted.
        if (record.regNr != 0) {
            return changeRecord(record);
        }
        // With sync on, a record that already carries an id is treated as existing. With sync
        // off, as during restore, it is inserted and keeps its imported id.
        if ((syncEnabled == true) && (record.melneDexId != 0)) {
            return changeRecord(record);
        }
        if (syncEnabled == true) {
            record.modUser = AppController.userEnv.currentUser.userName;
            record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        // An imported id is kept; only a zero id gets a fresh one.
        if (record.melneDexId == 0) {
            record.melneDexId = getUniqueId(this);
        }
        // Deleted=0 is written explicitly, since loadData only keeps rows whose Deleted is not
        // '1'.
        names.add("Deleted");
        values.add(0);
        createColumns(record, null, names, values);
        error = saveDat("INSERT INTO focar SET " + joinColumns(names, values, false), values);
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 8:", error);
            return null;
        }
        // The row is read back by id to pick up the RegNr that AUTO_INCREMENT assigned.
        melneDex = loadRecord(record.melneDexId);
        if (melneDex == null) {
            return null;
        }
        // The object read back, not the argument, goes into the list, so its regNr, flags and
        // technical data come from the table.
        array.add(melneDex);
        if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
            exportRecord(melneDex, null, (short) 1);
        }
        sort();
        // The result is looked up again after sort(), and the first cached record with that id is
        // returned.
        return findMelneDex(record.melneDexId);
    }

    /**
     * The in-memory record is found by id, then by regNr, then by registration. If all three
     * miss, nothing is written and null is returned.
     */
    public MelneDex changeRecord(MelneDex edited) {
        MelneDex melneDex;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();
        String error;

        // The edited record is only a carrier of new values; the matching cached record is the one
        // updated and returned.
        melneDex = findMelneDex(edited.melneDexId);
        if (melneDex == null) {
            melneDex = findMelneDex(edited.regNr);
        }
        if ((melneDex == null) && (edited.registration != null)) {
            melneDex = findMelneDex(edited.registration);
        }
        if (melneDex == null) {
            return null;
        }
        // A record found by registration keeps the stored identity.
        if (edited.melneDexId == 0) {
            edited.melneDexId = melneDex.melneDexId;
        }
        // The stored row number is always used, so the WHERE clause targets the matched row
        // whatever regNr edited held.
        edited.regNr = melneDex.regNr;
        if (syncEnabled == true) {
            edited.modUser = AppController.userEnv.currentUser.userName;
            edited.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        // Only columns that differ from the cached record go into the UPDATE. With sync on the
        // timestamp is new, so at least Timestamp is usually written unless the last change was in
        // the same second.
        createColumns(edited, melneDex, names, values);
        // When nothing changed, the cached record is returned as it is, and no write or export
        // happens.
        if (names.size() < 1) {
            return melneDex;
        }
        // The row number is the extra value for WHERE RegNr=?; joinColumns stops at the last name,
        // so it is bound but not joined.
        values.add(melneDex.regNr);
        error = saveDat("UPDATE focar SET " + joinColumns(names, values, false) + " WHERE RegNr=?", values);
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 9:", error);
            return null;
        }
        // Export runs before the copy, so the key still names the stored record.
        if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
            exportRecord(edited, melneDex, (short) 2);
        }
        // copy() may bring a null technicalData over from edited, so the cached one is kept aside
        // and put back.
        MelneDexTechnicalData technicalData = melneDex.technicalData;
        melneDex.copy(edited);
        if (melneDex.technicalData == null) {
            melneDex.technicalData = technicalData;
        }
        // The flags are derived again, since the copy may have brought a new bitfield without
        // updated flags.
        melneDex.hasEngine = (short) (melneDex.bitfield & MelneDex.HAS_ENGINE);
        melneDex.ratingRequired = (short) (melneDex.bitfield & MelneDex.RATING_REQUIRED);
        melneDex.privateOwned = (short) (melneDex.bitfield & MelneDex.PRIVATE_OWNED);
        sort();
        return melneDex;
    }

    /**
     * The three overloads look only in the live list; when nothing matches, deleteRecord(null)
     * returns 0 and writes nothing.
     */
    public int deleteRecord(String registration) {
        return deleteRecord(findMelneDex(registration));
    }

    public int deleteRecord(int regNr) {
        return deleteRecord(findMelneDex(regNr));
    }

    public int deleteRecord(long melneDexId) {
        return deleteRecord(findMelneDex(melneDexId));
    }

    /**
     * This is a soft delete: the row stays with Deleted=1 so it can be undeleted or merged.
     * Returns -1 when there is nothing to write, else 0.
     */
    public int deleteRecord(MelneDex record) {
        MelneDex melneDex;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Object> values = new ArrayList<Object>();
        String error;
        int index;

        // Returns 0 both for a null record and after a failed write (FOCAR 10), the same value as
        // on success.
        if (record == null) {
            return 0;
        }
        melneDex = new MelneDex();
        melneDex.copy(record);
        // Unlike add and change, the user and time are set even with sync off, as during merge.
        melneDex.modUser = AppController.userEnv.currentUser.userName;
        melneDex.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        names.add("Deleted");
        values.add(1);
        // Only the changed columns follow Deleted=1, and these are normally just ModUser and
        // Timestamp; the record itself is not modified.
        createColumns(melneDex, record, names, values);
        values.add(Math.abs(record.regNr));
        error = saveDat("UPDATE focar SET " + joinColumns(names, values, false) + " WHERE RegNr=?", values);
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 10:", error);
            return 0;
        }
        // The record leaves the live list, so find and print no longer see it; the row itself
        // stays in the table.
        index = array.indexOf(record);
        if (index >= 0) {
            array.remove(index);
        }
        if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
            exportRecord(record, null, (short) 3);
        }
        sort();
        return 0;
    }

    /**
     * Clears the deleted flag and puts the row back into the live list if no live record has that
     * number. The other columns are left as stored, and no sync record is written.
     */
    public int undeleteRecord(int regNr) {
        MelneDex melneDex;
        String error;

        error = saveDat("UPDATE focar SET Deleted=0 WHERE RegNr=?", values(regNr));
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 11:", error);
            return 0;
        }
        // Read back by number, the row now comes back with a positive regNr and its technical
        // data.
        melneDex = loadRecord(regNr);
        if ((melneDex != null) && (findMelneDex(regNr) == null)) {
            array.add(melneDex);
        }
        sort();
        return 0;
    }

    /**
     * A hard delete of every row, soft-deleted ones included, used by restoreData before
     * importing. The list is cleared first, even if the DELETE then fails.
     */
    public void deleteAllRecords() {
        String error;

        array.clear();
        // The WHERE clause keeps only a row whose RegNr is 0.
        error = saveDat("DELETE FROM focar WHERE RegNr!=0");
        if (error != null) {
            AppController.handleSqlMessage("FOCAR 12:", error);
        }
    }

    /**
     * The first live registration with an equal text wins; null finds nothing.
     */
    public MelneDex findMelneDex(String registration) {
        // Case-sensitive exact match against the live list only.
        if (registration == null) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            MelneDex melneDex = array.get(i);
            if ((melneDex.registration != null) && (registration.compareTo(melneDex.registration) == 0)) {
                return melneDex;
            }
        }
        return null;
    }

    /**
     * Searches only the live list, so a row that is only in the table is not found here;
     * loadRecord(int) reads it.
     */
    public MelneDex findMelneDex(int regNr) {
        for (int i = 0; i < array.size(); i++) {
            MelneDex melneDex = array.get(i);
            if (regNr == melneDex.regNr) {
                return melneDex;
            }
        }
        return null;
    }

    /**
     * Returns the first cached record with this id. Records read with a zero id would all match an
     * id of 0.
     */
    public MelneDex findMelneDex(long melneDexId) {
        for (int i = 0; i < array.size(); i++) {
            MelneDex melneDex = array.get(i);
            if (melneDexId == melneDex.melneDexId) {
                return melneDex;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself rather than a copy, so changes made by the caller affect this
     * object.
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
     * A modDate of 0 backs up every live record.
     */
    public String backupData() {
        return backupData(0L);
    }

    /**
     * A nonzero value skips records whose timestamp is older. Returns "" when no record was
     * written.
     */
    public String backupData(long modDate) {
        String message = "{Tablename=FOCAR};\n";
        int counter = 0;
        for (int i = 0; i < array.size(); i++) {
            MelneDex melneDex = array.get(i);
            // Only live records from the list are written; soft-deleted rows are never backed up.
            // For example, with modDate 500, a record stamped 400 is skipped and one stamped 600
            // is kept.
            if ((modDate != 0) && (melneDex.timestamp < modDate)) {
                continue;
            }
            message += createExportRecord(melneDex, null, true);
            counter++;
        }
        message += "{/Tablename};\n";
        // A header with no records is replaced by "", so callers can skip tables that have nothing
        // to back up.
        if (counter == 0) {
            message = "";
        }
        return message;
    }

    /* ------------------------------------------------------------------------
    Print (component 2: registrations, component 4: technical records):
    ------------------------------------------------------------------------ */

    /**
     * Empty text is stored as null. The period criteria are read by MelneDex for its period
     * minutes and starts.
     */
    public boolean setCriterium(int field, int index, String crit) {
        // Returns false for any other print class. For this class it returns true even when index
        // is neither 0 nor 1, in which case nothing is stored.
        if (field != MelneDex.P_CLASS_MELNEDEX) {
            return false;
        }
        if ((crit != null) && (crit.length() < 1)) {
            crit = null;
        }
        // MelneDex.printCleanup runs on every accepted call, so a new period reaches the next read
        // of period minutes and starts.
        if ((index == 0) || (index == 1)) {
            printCriterium[index] = crit;
        }
        MelneDex.printCleanup();
        return true;
    }

    /**
     * Index 0 names the registration whose technical records are printed.
     */
    public boolean setCriteriumTechnical(int field, int index, String crit) {
        // Dropping printArrayTechnical makes the next counter call rebuild the list with the new
        // registration.
        if (field != MelneDexTechnical.P_CLASS_ACREGTECH) {
            return false;
        }
        if ((crit != null) && (crit.length() < 1)) {
            crit = null;
        }
        if ((index == 0) || (index == 1)) {
            printCriteriumTechnical[index] = crit;
        }
        printArrayTechnical = null;
        return true;
    }

    public String getCriterium(int index) {
        if ((index < 0) || (index > 1)) {
            return null;
        }
        return printCriterium[index];
    }

    /**
     * Accepts only its print class and changes no order; the list stays sorted by registration.
     */
    public boolean setSort(int field, int index) {
        if (field != MelneDex.P_CLASS_MELNEDEX) {
            return false;
        }
        return true;
    }

    public boolean setSortTechnical(int field, int index) {
        if (field != MelneDexTechnical.P_CLASS_ACREGTECH) {
            return false;
        }
        return true;
    }

    /**
     * Leaves printObject null when the registration is not in the live list; currentObject then
     * falls back to the record at printIndex.
     */
    public void setPrintObject(String registration) {
        printObject = findMelneDex(registration);
    }

    /**
     * Selects the registration's technical records for printing and points at the first one.
     */
    public void setPrintObjectTechnical(String registration) {
        // Replaces any criterium 0 set before and moves to the first technical record, or clears
        // the current one when there are none.
        printCriteriumTechnical[0] = registration;
        printArrayTechnical = null;
        counterSetTechnical(0);
    }

    /**
     * On an empty list printObject is cleared and false tells the print engine there is nothing to
     * print.
     */
    public boolean counterReset(int field) {
        if (field != MelneDex.P_CLASS_MELNEDEX) {
            return false;
        }
        if (array.size() < 1) {
            printObject = null;
            return false;
        }
        printIndex = 0;
        printObject = array.get(printIndex);
        return true;
    }

    public boolean counterResetTechnical(int field) {
        if (field != MelneDexTechnical.P_CLASS_ACREGTECH) {
            return false;
        }
        printArrayTechnical = null;
        return counterSetTechnical(0);
    }

    /**
     * At the end the counter stays on the last record and false is returned.
     */
    public boolean counterNext(int field) {
        if (field != MelneDex.P_CLASS_MELNEDEX) {
            return false;
        }
        // For example, with 3 records at index 2 the index goes to 3, fails the check and returns
        // to 2.
        printIndex++;
        if (printIndex < array.size()) {
            printObject = array.get(printIndex);
            return true;
        }
        printIndex--;
        return false;
    }

    public boolean counterNextTechnical(int field) {
        if (field != MelneDexTechnical.P_CLASS_ACREGTECH) {
            return false;
        }
        return counterSetTechnical(printIndexTechnical + 1);
    }

    /**
     * The technical print list holds the records of the registration named by criterium 0, or of
     * every registration when none is named. An index outside it keeps the counter and returns
     * false.
     */
    private boolean counterSetTechnical(int index) {
        // The list is copied from each matching registration's technical data, so later changes to
        // those lists are not seen until it is dropped again.
        if (printArrayTechnical == null) {
            printArrayTechnical = new ArrayList<MelneDexTechnical>();
            for (int i = 0; i < array.size(); i++) {
                MelneDex melneDex = array.get(i);
                if ((printCriteriumTechnical[0] != null) && ((melneDex.registration == null) || (printCriteriumTechnical[0].compareTo(melneDex.registration) != 0))) {
                    continue;
                }
                if (melneDex.technicalData != null) {
                    printArrayTechnical.addAll(melneDex.technicalData.array);
                }
            }
        }
        if ((index < 0) || (index >= printArrayTechnical.size())) {
            // Only a failed move to index 0, which means an empty list, clears the current object;
            // a failed move past the end keeps the last one.
            if (index == 0) {
                printObjectTechnical = null;
            }
            return false;
        }
        printIndexTechnical = index;
        printObjectTechnical = printArrayTechnical.get(index);
        return true;
    }

    /**
     * After printCleanup, printObject is filled again from printIndex, so printing resumes at the
     * same position when the index is still in range.
     */
    public MelneDex currentObject() {
        if (printObject == null) {
            if ((printIndex >= 0) && (printIndex < array.size())) {
                printObject = array.get(printIndex);
            }
        }
        return printObject;
    }

    public MelneDexTechnical currentObjectTechnical() {
        if (printObjectTechnical == null) {
            // After cleanup, this rebuilds the list and goes back to the last index that was
            // accepted.
            counterSetTechnical(printIndexTechnical);
        }
        return printObjectTechnical;
    }

    /**
     * Field values for the print engine come from the current registration; the text conversion is
     * done by MelneDex.convert2Text.
     */
    public String dataTextRequest(int request, int field) {
        return MelneDex.convert2Text(currentObject(), (short) field);
    }

    public String dataTextRequestTechnical(int request, int field) {
        return MelneDexTechnical.convert2Text(currentObjectTechnical(), (short) field);
    }

    public int descisionRequest(int request, int field, String operand) {
        return MelneDex.compare(currentObject(), (short) field, operand);
    }

    public int descisionRequestTechnical(int request, int field, String operand) {
        return MelneDexTechnical.compare(currentObjectTechnical(), (short) field, operand);
    }

    /**
     * The result equals isValid when inverse is true and is its negation when inverse is false.
     */
    public boolean descisionRequest(int request, int field, boolean inverse) {
        boolean valid = MelneDex.isValid(currentObject(), (short) field);
        return (inverse == true) ? valid : !valid;
    }

    public boolean descisionRequestTechnical(int request, int field, boolean inverse) {
        boolean valid = MelneDexTechnical.isValid(currentObjectTechnical(), (short) field);
        return (inverse == true) ? valid : !valid;
    }

    /**
     * Clears the current objects and the technical list, but the indexes stay, so the
     * current-object methods can pick up the same positions again.
     */
    public void printCleanup() {
        MelneDex.printCleanup();
        printObject = null;
        printObjectTechnical = null;
        printArrayTechnical = null;
    }

    /**
     * Delegates the print engine's access check to AppController.
     */
    public boolean accessRequest(ArrayList<String> printEngine) {
        return AppController.accessRequest(printEngine);
    }
}
