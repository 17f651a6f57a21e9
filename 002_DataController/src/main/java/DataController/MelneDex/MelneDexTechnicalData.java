/*
 * Keeps the inspection records of one MelneDex in the database table focrt and in memory, and
 * checks them against the MelneDex's current minutes, starts, dates and flying days. instantiate
 * builds the data object, attaches it to melneDex.technicalData and brings the table to version 3,
 * creating or upgrading it; loadData then fills array with that registration's undeleted rows.
 * addRecord, changeRecord and deleteRecord write SQL built by createQuery, update array to match
 * and, when syncing is on, pass a text record to exportRecord. restoreData and mergeData read the
 * same {RECORD}/{KEY}/{DATA} text format back in. All instances share the one static connection,
 * and in memory a deleted row is marked by a negative regNr.
 */
package DataController.MelneDex;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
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

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MelneDexTechnicalData {

    /**
     * Static, so it is shared by every instance; each constructor call and each reset replaces it,
     * and the database most recently chosen then applies to all instances.
     */
    private static Connection conn;

    /**
     * When false, addRecord and changeRecord keep the record's own modUser and timestamp, nothing
     * is exported, and addRecord inserts even a record whose technicalId is already set. The
     * upgrade, restore and merge paths switch it off while they run.
     */
    private boolean syncEnabled = true;
    private MelneDex melneDex;
    /**
     * In-memory rows searched by the findMelneDexTechnical overloads; loadData replaces it and the
     * record methods add or remove entries to match their writes. After loadAllData it can also
     * hold rows of other registrations and deleted rows with negative regNr.
     */
    public ArrayList<MelneDexTechnical> array = new ArrayList<>();

    public MelneDexTechnicalData(MelneDex melneDex) {
        // Falls back to AppController.masterDB when DBM reports no current database name.
        String databaseName = DBM.databaseName();
        if (databaseName == null) {
            databaseName = AppController.masterDB;
        }
        conn = DBM.connection(databaseName);
        this.melneDex = melneDex;
    }

    /**
     * Maps the current result row to a new object. If any column read or parse throws, the error
     * is reported as FOCRT 7 and the result is null or only partly filled, so loadDat can add null
     * entries.
     */
    private static MelneDexTechnical registerObject(ResultSet rst) {
        MelneDexTechnical melneDexTechnical = null;
        try {
            String registration = QueryUtils.sqlString2String(rst.getString("Registration"));
            String description = QueryUtils.sqlString2String(rst.getString("Description"));
            short deleted = (short) rst.getByte("Deleted");
            melneDexTechnical = new MelneDexTechnical(registration, description);
            melneDexTechnical.regNr = rst.getInt("RegNr");
            melneDexTechnical.timestamp = DateTime.string2Date(rst.getString("Timestamp"), 'S');
            melneDexTechnical.modUser = QueryUtils.sqlString2String(rst.getString("ModUser"));
            melneDexTechnical.technicalId = rst.getLong("TechnicalId");
            melneDexTechnical.lastInspectionMinutes = (int) DateTime.string2Minutes(rst.getString("LastInspMinutes"));
            melneDexTechnical.lastInspectionStarts = rst.getInt("LastInspStarts");
            melneDexTechnical.lastInspectionDate = DateTime.string2Date(rst.getString("LastInspDate"), null, 'D');
            melneDexTechnical.nextInspectionAtMinutes = (int) DateTime.string2Minutes(rst.getString("NextInspAtMinutes"));
            melneDexTechnical.nextInspectionAtStarts = rst.getInt("NextInspAtStarts");
            melneDexTechnical.nextInspectionAtDate = DateTime.string2Date(rst.getString("NextInspAtDate"), null, 'D');
            melneDexTechnical.nextInspectionAtFlyingDays = rst.getInt("NextInspAtFlightDays");
            melneDexTechnical.notificationAtMinutes = (int) DateTime.string2Minutes(rst.getString("NotificationAtMinutes"));
            melneDexTechnical.notificationAtStarts = rst.getInt("NotificationAtStarts");
            melneDexTechnical.notificationAtDate = DateTime.string2Date(rst.getString("NotificationAtDate"), null, 'D');
            melneDexTechnical.notificationAtFlyingDays = rst.getInt("NotificationAtFlightDays");
            melneDexTechnical.bitfield = rst.getShort("Bitfield");
            // The literal text null in these three columns is read back as Java null.
            if ((melneDexTechnical.modUser != null) && (melneDexTechnical.modUser.compareTo("null") == 0)) {
                melneDexTechnical.modUser = null;
            }
            if ((melneDexTechnical.registration != null) && (melneDexTechnical.registration.compareTo("null") == 0)) {
                melneDexTechnical.registration = null;
            }
            if ((melneDexTechnical.description != null) && (melneDexTechnical.description.compareTo("null") == 0)) {
                melneDexTechnical.description = null;
            }
            // A soft-deleted row is marked in memory by negating its number: RegNr 12 with Deleted
            // 1 becomes -12. sortOnIndex, findMelneDexTechnical(int), copyRecord and removeRecord
            // all rely on this sign.
            if (deleted != 0) {
                melneDexTechnical.regNr = -melneDexTechnical.regNr;
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCRT 7:", e.getMessage());
        }
        return melneDexTechnical;
    }

    /**
     * Each column is given its old value from stored so the QueryUtils helpers can compare it with edited.
     * With stored null, every column is compared with zero or null, as for an insert. The text widths
     * 32, 16 and 32 must match the VARCHAR sizes in createTable.
     */
    private static String createQuery(MelneDexTechnical edited, MelneDexTechnical stored) {
        // The result can be empty. Callers treat that differently: addRecord returns null,
        // changeRecord returns the stored record without writing, copyRecord writes nothing and
        // deleteRecord sets only Deleted.
        String query = "";
        if (stored != null) {
            query = QueryUtils.queryTimestamp("Timestamp", edited.timestamp, stored.timestamp, query, false);
            query = QueryUtils.queryString("ModUser", edited.modUser, stored.modUser, query, 32);
            query = QueryUtils.queryLong("TechnicalId", edited.technicalId, stored.technicalId, query, false);
            query = QueryUtils.queryString("Registration", edited.registration, stored.registration, query, 16);
            query = QueryUtils.queryString("Description", edited.description, stored.description, query, 32);
            query = QueryUtils.queryHours("LastInspMinutes", edited.lastInspectionMinutes, stored.lastInspectionMinutes, query, false);
            query = QueryUtils.queryInt("LastInspStarts", edited.lastInspectionStarts, stored.lastInspectionStarts, query, false);
            query = QueryUtils.queryDate("LastInspDate", edited.lastInspectionDate, stored.lastInspectionDate, query, false);
            query = QueryUtils.queryHours("NextInspAtMinutes", edited.nextInspectionAtMinutes, stored.nextInspectionAtMinutes, query, false);
            query = QueryUtils.queryInt("NextInspAtStarts", edited.nextInspectionAtStarts, stored.nextInspectionAtStarts, query, false);
            query = QueryUtils.queryDate("NextInspAtDate", edited.nextInspectionAtDate, stored.nextInspectionAtDate, query, false);
            query = QueryUtils.queryInt("NextInspAtFlightDays", edited.nextInspectionAtFlyingDays, stored.nextInspectionAtFlyingDays, query, false);
            query = QueryUtils.queryHours("NotificationAtMinutes", edited.notificationAtMinutes, stored.notificationAtMinutes, query, false);
            query = QueryUtils.queryInt("NotificationAtStarts", edited.notificationAtStarts, stored.notificationAtStarts, query, false);
            query = QueryUtils.queryDate("NotificationAtDate", edited.notificationAtDate, stored.notificationAtDate, query, false);
            query = QueryUtils.queryInt("NotificationAtFlightDays", edited.notificationAtFlyingDays, stored.notificationAtFlyingDays, query, false);
            query = QueryUtils.queryShort("Bitfield", edited.bitfield, stored.bitfield, query, false);
        } else {
            query = QueryUtils.queryTimestamp("Timestamp", edited.timestamp, 0L, query, true);
            query = QueryUtils.queryString("ModUser", edited.modUser, null, query, 32);
            query = QueryUtils.queryLong("TechnicalId", edited.technicalId, 0L, query, false);
            query = QueryUtils.queryString("Registration", edited.registration, null, query, 16);
            query = QueryUtils.queryString("Description", edited.description, null, query, 32);
            query = QueryUtils.queryHours("LastInspMinutes", edited.lastInspectionMinutes, 0L, query, true);
            query = QueryUtils.queryInt("LastInspStarts", edited.lastInspectionStarts, 0, query, true);
            query = QueryUtils.queryDate("LastInspDate", edited.lastInspectionDate, 0L, query, true);
            query = QueryUtils.queryHours("NextInspAtMinutes", edited.nextInspectionAtMinutes, 0L, query, true);
            query = QueryUtils.queryInt("NextInspAtStarts", edited.nextInspectionAtStarts, 0, query, true);
            query = QueryUtils.queryDate("NextInspAtDate", edited.nextInspectionAtDate, 0L, query, true);
            query = QueryUtils.queryInt("NextInspAtFlightDays", edited.nextInspectionAtFlyingDays, 0, query, true);
            query = QueryUtils.queryHours("NotificationAtMinutes", edited.notificationAtMinutes, 0L, query, true);
            query = QueryUtils.queryInt("NotificationAtStarts", edited.notificationAtStarts, 0, query, true);
            query = QueryUtils.queryDate("NotificationAtDate", edited.notificationAtDate, 0L, query, true);
            query = QueryUtils.queryInt("NotificationAtFlightDays", edited.notificationAtFlyingDays, 0, query, true);
            query = QueryUtils.queryShort("Bitfield", edited.bitfield, (short) 0, query, true);
        }
        return query;
    }

    /**
     * Returns null without querying when the table lock is not obtained. If several rows match,
     * the loop keeps overwriting, so the last row returned wins. The result is never added to
     * array.
     */
    private static MelneDexTechnical loadRec(String query) {
        MelneDexTechnical record = null;
        Statement stm = null;
        ResultSet rst = null;
        if (!AppController.lockTable(conn, "focrt", false, "MelneDexTechnical")) {
            return null;
        }
        try {
            stm = conn.createStatement();
            if (stm != null) {
                rst = stm.executeQuery(query);
                while (rst.next()) {
                    record = registerObject(rst);
                }
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCRT 1:", e.getMessage());
        } finally {
            DBM.closeQuietly(rst, stm);
            AppController.releaseLockTable(conn, "focrt", false);
        }
        return record;
    }

    /**
     * Returns an empty list when the lock is not obtained. On an SQL error whose message says the
     * table does not exist, no error is shown; the table is created instead and the call still
     * returns an empty list, so the first load on a new database comes back empty.
     */
    private ArrayList<MelneDexTechnical> loadDat(String query) {
        ArrayList<MelneDexTechnical> array = new ArrayList<>();
        Statement stm = null;
        ResultSet rst = null;
        boolean tableDoesntExist = false;
        if (!AppController.lockTable(conn, "focrt", false, "MelneDexTechnical")) {
            return array;
        }
        try {
            stm = conn.createStatement();
            if (stm != null) {
                rst = stm.executeQuery(query);
                while (rst.next()) {
                    array.add(registerObject(rst));
                }
            }
        } catch (SQLException s) {
            String message = s.getMessage();
            if ((message != null) && (message.contains("doesn't exist"))) {
                tableDoesntExist = true;
            } else {
                AppController.handleSqlMessage("FOCRT 2:", s.getMessage());
            }
        } catch (Exception e) {
            AppController.handleSqlMessage("FOCRT 3:", e.getMessage());
        } finally {
            DBM.closeQuietly(rst, stm);
            AppController.releaseLockTable(conn, "focrt", false);
            // createTable runs only after the read lock has been released and the statement
            // closed, because it writes through saveDat.
            if (tableDoesntExist == true) {
                createTable();
            }
        }

        return array;
    }

    /**
     * Returns null on success and otherwise the error text, which every caller in this class
     * checks against null.
     */
    private static String saveDat(String query) {
        return AppController.saveDat(conn, query, "focrt", "MelneDexTechnical");
    }

    /**
     * With editedOnly, the stored copy is ignored and all of edited is written as data. Returns null when
     * the RegNr step yields nothing, and callers skip such records.
     */
    private static String createExportRecord(MelneDexTechnical edited, MelneDexTechnical stored, boolean editedOnly) {
        String message = "";
        String query = "";
        String fields = "";
        if (editedOnly == true) {
            stored = null;
        }
        query = createQuery(edited, stored);
        // Example of the result: "{RECORD};", then the key block from createKey, then "{DATA};",
        // then "{", the RegNr plus column list, and "};", and finally "{/DATA};" and "{/RECORD};",
        // each on its own line.
        message = "{RECORD};\n";
        message += createKey(edited, stored);
        message += "{DATA};\n{";
        if (stored != null) {
            // The RegNr comes from stored when there is one, so a change record carries the number
            // of the row it replaces.
            fields = QueryUtils.queryInt("RegNr", stored.regNr, 0, query, true);
        } else {
            fields = QueryUtils.queryInt("RegNr", edited.regNr, 0, query, true);
        }
        if (fields.length() < 1) {
            return null;
        }
        message += fields;
        message += "};\n";
        message += "{/DATA};\n";
        message += "{/RECORD};\n";
        return message;
    }

    /**
     * Each marker ends with ";" because restoreData and mergeData split the whole text on
     * semicolons before BackupUtils picks out the key and the data.
     */
    private static String createKey(MelneDexTechnical edited, MelneDexTechnical stored) {
        String message = "";
        message = "{KEY};\n";
        message += "{";
        message += createKeyContents(edited, stored);
        message += "};\n";
        message += "{/KEY};\n";
        return message;
    }

    /**
     * When stored is given, the key names the stored record rather than the edited one. The field order
     * Registration, Description, TechnicalId is relied on by restoreData and mergeData, which read
     * keys[0], keys[1] and keys[2].
     */
    private static String createKeyContents(MelneDexTechnical edited, MelneDexTechnical stored) {
        String query = null;

        if (stored != null) {
            edited = stored;
        }
        // Text values pass through string2SqlString with the same widths, 16 and 32, used for the
        // columns, and TechnicalId is written between quotes as well.
        query = "Registration='";
        query += QueryUtils.string2SqlString(edited.registration, 16);
        query += "',Description='";
        query += QueryUtils.string2SqlString(edited.description, 32);
        query += "',TechnicalId='";
        query += edited.technicalId;
        query += "'";
        return query;
    }

    /**
     * Builds text such as "TN=FOCRT,MD=M,ID=42" for mode 2; modes 1 and 3 give A and D, and any
     * other mode leaves the letter out, giving "MD=ID=42".
     */
    private static void addLoggingEntry(MelneDexTechnical edited, MelneDexTechnical stored, short mode) {
        String message = "";
        message = "TN=FOCRT,MD=";
        switch (mode) {
            case 1:
                message += "A,";
                break;
            case 2:
                message += "M,";
                break;
            case 3:
                message += "D,";
                break;
            default:
                break;
        }
        message += "ID=" + edited.technicalId;
        LoggingEntry.addLoggingEntry(message);
    }

    /**
     * Fills the given record from one data block. Leading newlines and one leading "{" are
     * stripped, the rest is split on commas, and each name=value item is read by
     * BackupUtils.isolateField. Names that are not listed are ignored, and fields missing from the
     * data keep the record's current values; mergeData relies on this after copying the stored
     * record into iRecord.
     */
    private static MelneDexTechnical createImportRecord(String data, MelneDexTechnical melneDexTechnical) {
        String[] result = {"", ""};
        String[] items;
        if (data.contains("\n") == true) {
            while (data.contains("\n") && (data.indexOf("\n") == 0)) {
                data = data.substring(1);
            }
        }
        if ((data.contains("{")) && (data.indexOf("{") == 0)) {
            data = data.substring(1);
        }
        items = data.split(",");
        // A null record is returned as null, before any field is read.
        if (melneDexTechnical == null) {
            return melneDexTechnical;
        }

        for (int w = 0; w < items.length; w++) {
            result = BackupUtils.isolateField(items[w]);
            if (result[0].compareTo("RegNr") == 0) {
                melneDexTechnical.regNr = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("TechnicalId") == 0) {
                melneDexTechnical.technicalId = Numbers.string2Long(result[1]);
            } else if (result[0].compareTo("Registration") == 0) {
                melneDexTechnical.registration = result[1];
            } else if (result[0].compareTo("Description") == 0) {
                melneDexTechnical.description = result[1];
            } else if (result[0].compareTo("LastInspMinutes") == 0) {
                melneDexTechnical.lastInspectionMinutes = (int) DateTime.string2Minutes(result[1]);
            } else if (result[0].compareTo("LastInspStarts") == 0) {
                melneDexTechnical.lastInspectionStarts = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("LastInspDate") == 0) {
                melneDexTechnical.lastInspectionDate = (int) DateTime.string2Date(result[1], null, 'D');
            } else if (result[0].compareTo("NextInspAtMinutes") == 0) {
                melneDexTechnical.nextInspectionAtMinutes = (int) DateTime.string2Minutes(result[1]);
            } else if (result[0].compareTo("NextInspAtStarts") == 0) {
                melneDexTechnical.nextInspectionAtStarts = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("NextInspAtDate") == 0) {
                melneDexTechnical.nextInspectionAtDate = (int) DateTime.string2Date(result[1], null, 'D');
            } else if (result[0].compareTo("NextInspAtFlightDays") == 0) {
                melneDexTechnical.nextInspectionAtFlyingDays = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("NotificationAtMinutes") == 0) {
                melneDexTechnical.notificationAtMinutes = (int) DateTime.string2Minutes(result[1]);
            } else if (result[0].compareTo("NotificationAtStarts") == 0) {
                melneDexTechnical.notificationAtStarts = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("NotificationAtDate") == 0) {
                melneDexTechnical.notificationAtDate = (int) DateTime.string2Date(result[1], null, 'D');
            } else if (result[0].compareTo("NotificationAtFlightDays") == 0) {
                melneDexTechnical.notificationAtFlyingDays = Numbers.string2Int(result[1]);
            } else if (result[0].compareTo("Bitfield") == 0) {
                melneDexTechnical.bitfield = Numbers.string2Short(result[1]);
            } else if (result[0].compareTo("Timestamp") == 0) {
                melneDexTechnical.timestamp = DateTime.string2Date(result[1], 'S');
            } else if (result[0].compareTo("ModUser") == 0) {
                melneDexTechnical.modUser = QueryUtils.sqlString2String(result[1]);
            }
        }
        return melneDexTechnical;
    }

    /**
     * Starts from the current time in milliseconds and counts up until no row has that
     * TechnicalId. For example, if 5000 and 5001 are taken, it returns 5002. Each probe is a
     * separate locked query, and deleted rows count as taken.
     */
    private static long getUniqueId(MelneDexTechnicalData melneDexTechnicalData) {
        long id = System.currentTimeMillis();
        MelneDexTechnical melneDexTechnical = melneDexTechnicalData.loadRecord(id);
        while (melneDexTechnical != null) {
            id++;
            melneDexTechnical = melneDexTechnicalData.loadRecord(id);
        }
        return id;
    }

    /**
     * Three passes (by minutes, by starts, from a date) each add to one total. Each pass runs only
     * when its inspection base value is nonzero. The minutes pass counts each day with a completed
     * flight once; the date pass counts a day when a flight's departure falls within a window of
     * 24*60 minutes.
     */
    private static int countFlyingDays(MelneDex melneDex, MelneDexTechnical melneDexTechnical) {
        FlightData flightData = FlightData.instance();
        // The minutes and starts passes walk this list from its last element back toward the
        // first; the date pass walks it forward from the first.
        ArrayList<Flight> array = flightData.loadDataOfMelneDex(melneDexTechnical.registration, 0, 0, 0L, 0L);
        Flight fl = null;
        int index, index2;
        int flyingDays = 0;
        long dayDate = melneDexTechnical.lastInspectionDate;
        long utcNow, utcTo = 0;

        // index2 starts at the MelneDex's current minutes, and each flight with both times set
        // subtracts its ata - atd. The walk stops once the remainder reaches
        // lastInspectionMinutes. Example: current 1000, last inspection 800, flights of 120 and
        // 90: 880 continues and 790 stops, so two flights are examined.
        if ((melneDexTechnical.lastInspectionMinutes != 0) && (array.size() > 0)) {
            index2 = melneDex.currentMinutes;
            index = array.size() - 1;
            fl = array.get(index);
            // dayDate is replaced by the date part of the last flight's atd, so when this pass
            // runs, the date pass starts from that value and not from lastInspectionDate.
            dayDate = DateTime.splitDate(fl.atd)[0];
            index = array.size() - 1;
            while (index >= 0) {
                fl = array.get(index);
                if ((fl.ata != 0) && (fl.atd != 0)) {
                    // utcTo holds the date part of the last flight counted. A further flight adds
                    // a day only if it departed before that value, so a second flight on the same
                    // date is not counted again.
                    if ((utcTo == 0) || (fl.atd < utcTo)) {
                        flyingDays++;
                        utcTo = DateTime.splitDate(fl.atd)[0];
                    }
                    index2 = (int) (index2 - (fl.ata - fl.atd));
                    if (index2 <= melneDexTechnical.lastInspectionMinutes) {
                        break;
                    }
                }
                index--;
            }
        }
        // index2 starts at currentStarts and drops by one for every list element, counted or not;
        // only elements with both times add a day. Example: current 50, last inspection 47: three
        // elements are examined before index2 reaches 47.
        if (melneDexTechnical.lastInspectionStarts != 0) {
            index2 = melneDex.currentStarts;
            index = array.size() - 1;
            while (index >= 0) {
                fl = array.get(index);
                if ((fl.ata != 0) && (fl.atd != 0)) {
                    flyingDays++;
                }
                index2--;
                if (index2 <= melneDexTechnical.lastInspectionStarts) {
                    break;
                }
                index--;
            }
        }
        // A flight counts when its atd falls inside the window from utcNow to utcNow + 24*60. Only
        // then does the window move forward by 24*60, so flights before the window are skipped
        // without moving it.
        if (dayDate != 0) {
            utcNow = dayDate;
            index2 = 0;
            while (index2 < array.size()) {
                fl = array.get(index2);
                if ((utcNow <= fl.atd) && ((utcNow + 24 * 60) >= fl.atd)) {
                    if (dayDate <= fl.atd) {
                        flyingDays++;
                    }
                    utcNow = utcNow + 24 * 60;
                }
                index2++;
            }
        }
        return flyingDays;
    }

    /**
     * Returns 0 on success and 1 on failure, and records version 3 only on success. The three
     * minute columns are VARCHAR(10) text, which registerObject reads back through
     * DateTime.string2Minutes.
     */
    private int createTable() {
        String query = null;
        String error = null;

        query  = "CREATE TABLE focrt ";
        query += "(";
        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        query += ", Timestamp DATETIME";
        query += ", ModUser VARCHAR(32)";
        query += ", TechnicalId BIGINT";
        query += ", Registration VARCHAR(16) NOT NULL";
        query += ", Description VARCHAR(32) NOT NULL";
        query += ", LastInspMinutes VARCHAR(10)";
        query += ", LastInspStarts INT";
        query += ", LastInspDate DATE";
        query += ", NextInspAtMinutes VARCHAR(10)";
        query += ", NextInspAtStarts INT";
        query += ", NextInspAtDate DATE";
        query += ", NextInspAtFlightDays INT";
        query += ", NotificationAtMinutes VARCHAR(10)";
        query += ", NotificationAtStarts INT";
        query += ", NotificationAtDate DATE";
        query += ", NotificationAtFlightDays INT";
        query += ", Bitfield SMALLINT";
        query += ")";
        query += " ENGINE=MyIsam";
        /*
            bitfield:
                0b00000000000000000000000000000001: Use Last Inspection As Base
                0b00000000000000000000000000000010: Skip Notification/Expiration Checks
         */
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 6:", error);
            return 1;
        }
        // Version 3 must match the target version passed to checkOutdated in checkVersion.
        TableVersionData.setVersionOf("focrt", (short) 3);
        return 0;
    }

    /**
     * Version 0 creates the table. Version 1 runs updateV2 and then updateV3, but stops if
     * updateV2 returns 0. Version 2 runs only updateV3. Version 3 or higher does nothing.
     */
    private void checkVersion() {
        short serverVersion = TableVersionData.getVersionOf("focrt");
        AppController.checkOutdated("focrt", serverVersion, (short) 3);
        if (serverVersion == 0) {
            createTable();
            return;
        }
        if (serverVersion == 1) {
            if (updateV2() == 0) {
                return;
            }
            serverVersion = 2;
        }
        if (serverVersion == 2) {
            updateV3();
            serverVersion = 3;
        }
    }

    /**
     * Returns 0 when the ALTER failed for lack of a lock or for any error other than the table
     * missing, and checkVersion then stops. Otherwise it records version 2, gives every row
     * without a TechnicalId its own id counting up from the current milliseconds, and returns 1.
     */
    private int updateV2() {
        String query = null;
        String error = null;

        query = "ALTER TABLE focrt ADD TechnicalId BIGINT AFTER ModUser";
        error = saveDat(query);
        if (error != null) {
            if (error.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCRT 101:", error);
                return 0;
            } else if (!error.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCRT 102:", error);
                return 0;
            }
        }
        TableVersionData.setVersionOf("focrt", (short) 2);

        // With syncing off, changeRecord keeps each row's modUser and timestamp and exports
        // nothing.
        syncEnabled = false;
        MelneDexTechnical melneDexTechnical = new MelneDexTechnical();
        long uniqueId = System.currentTimeMillis();
        array = loadAllData();
        for (int w = 0; w < array.size(); w++) {
            MelneDexTechnical melneDexTechnicalIn = array.get(w);
            if (melneDexTechnicalIn.technicalId == 0) {
                // The row is negated in place inside array, so changeRecord can find it by its
                // positive regNr (the new id is not in array yet) and can use that number in the
                // UPDATE.
                if (melneDexTechnicalIn.regNr < 0) {
                    melneDexTechnicalIn.regNr = -melneDexTechnicalIn.regNr;
                }
                melneDexTechnical.clear();
                melneDexTechnical.copy(melneDexTechnicalIn);
                melneDexTechnical.technicalId = uniqueId;
                uniqueId++;
                changeRecord(melneDexTechnical);
            }
        }
        syncEnabled = true;
        return 1;
    }

    /**
     * The two lists are loaded separately: changeRecord edits the objects in array, while array2
     * keeps the ids as they were loaded. So a row that shares an id with several earlier rows is
     * rewritten once per match, each time with a new id. With three rows sharing one id, the
     * second gets one new id and the third gets two in turn.
     */
    private int updateV3() {
        MelneDexTechnical melneDexTechnical = new MelneDexTechnical();
        long uniqueId = System.currentTimeMillis();
        syncEnabled = false;
        array = loadAllData();
        ArrayList<MelneDexTechnical> array2 = loadAllData();
        for (int w = 0; w < array2.size(); w++) {
            MelneDexTechnical melneDexTechnical1 = array2.get(w);
            for (int q = w + 1; q < array2.size(); q++) {
                MelneDexTechnical melneDexTechnical2 = array2.get(q);
                // For each pair with equal TechnicalId, only the later row (q) gets a new id; the
                // first keeps its id.
                if (melneDexTechnical1.technicalId == melneDexTechnical2.technicalId) {
                    // A deleted row sits in array under its negative number. Both copies are made
                    // positive so that changeRecord can find the array entry and the UPDATE uses
                    // the stored number.
                    if (melneDexTechnical2.regNr < 0) {
                        MelneDexTechnical melneDexTechnicalStored = findMelneDexTechnical(melneDexTechnical2.regNr);
                        if (melneDexTechnicalStored != null) {
                            melneDexTechnicalStored.regNr = -melneDexTechnicalStored.regNr;
                        }
                        melneDexTechnical2.regNr = -melneDexTechnical2.regNr;
                    }
                    melneDexTechnical.clear();
                    melneDexTechnical.copy(melneDexTechnical2);
                    melneDexTechnical.technicalId = uniqueId;
                    uniqueId++;
                    changeRecord(melneDexTechnical);
                }
            }
        }
        // array held every row of every registration, so it is emptied here; loadData has to
        // refill it.
        TableVersionData.setVersionOf("focrt", (short) 3);
        array.clear();
        syncEnabled = true;
        return 1;
    }

    /**
     * The object is attached to melneDex before checkVersion runs. No records are loaded here, so
     * array stays empty until loadData is called.
     */
    public static MelneDexTechnicalData instantiate(MelneDex melneDex) {
        MelneDexTechnicalData melneDexTechnicalData = new MelneDexTechnicalData(melneDex);
        melneDex.technicalData = melneDexTechnicalData;
        melneDexTechnicalData.checkVersion();
        return melneDexTechnicalData;
    }

    /**
     * Reports every record whose notification point has been reached, showing one dialog per
     * record unless running in background mode, and returns true if any record was reported.
     */
    public static boolean testForNotifications(JFrame frame, MelneDex melneDex, boolean xTechnicalOnly, long dutcNow) {
        boolean modified = false;
        MelneDexTechnical melneDexTechnical;
        boolean lastInspection;
        String message;
        boolean err;

        /*
         xTechnicalOnly: Test Technical Only - no Minutes/Starts
         */
        for (int w = 0; w < melneDex.technicalData.array.size(); w++) {
            melneDexTechnical = melneDex.technicalData.array.get(w);
            lastInspection = false;
            err = false;

            // Records marked NEXT_ACCOMPLISHED are never reported. NEXT_RELATIVE makes the minutes
            // and starts limits count from the last inspection values.
            if ((melneDexTechnical.bitfield & MelneDexTechnical.NEXT_ACCOMPLISHED) != 0) {
                continue;
            }
            if ((melneDexTechnical.bitfield & MelneDexTechnical.NEXT_RELATIVE) != 0) {
                lastInspection = true;
            }
            // A nonzero date takes precedence over every counter limit. The counters are checked
            // only when no date is set, and then only the first nonzero one of minutes, starts and
            // flying days decides.
            if (melneDexTechnical.notificationAtDate != 0) {
                // A dutcNow of 0 is replaced by today on first use. Because the parameter itself
                // is overwritten, later records in the loop reuse that same value.
                if (dutcNow == 0L) {
                    dutcNow = DateTime.jul2Date(DateTime.nowJDate());
                }
                if (melneDexTechnical.notificationAtDate <= dutcNow) {
                    err = true;
                }
            } else {
                // With xTechnicalOnly, records that have no notification date are skipped
                // entirely.
                if (xTechnicalOnly) {
                    continue;
                }
                // Relative example: lastInspectionMinutes 6000 plus notificationAtMinutes 600
                // gives 6600, and 6600 <= currentMinutes 6700, so the record is reported.
                if (melneDexTechnical.notificationAtMinutes != 0) {
                    if (lastInspection == false) {
                        if (melneDexTechnical.notificationAtMinutes <= melneDex.currentMinutes) {
                            err = true;
                        }
                    } else {
                        if ((melneDexTechnical.lastInspectionMinutes + melneDexTechnical.notificationAtMinutes) <= melneDex.currentMinutes) {
                            err = true;
                        }
                    }
                } else if (melneDexTechnical.notificationAtStarts != 0) {
                    if (lastInspection == false) {
                        if (melneDexTechnical.notificationAtStarts <= melneDex.currentStarts) {
                            err = true;
                        }
                    } else {
                        if ((melneDexTechnical.lastInspectionStarts + melneDexTechnical.notificationAtStarts) <= melneDex.currentStarts) {
                            err = true;
                        }
                    }
                } else if (melneDexTechnical.notificationAtFlyingDays != 0) {
                    // The flying-days limit is not added to any last-inspection value, even when
                    // NEXT_RELATIVE is set.
                    int flyingDays = countFlyingDays(melneDex, melneDexTechnical);
                    if (melneDexTechnical.notificationAtFlyingDays <= flyingDays) {
                        err = true;
                    }
                }
            }
            if (err == true) {
                message = String.format("Notification Expired of %s (%s)", melneDex.registration, melneDexTechnical.description);
                if (AppController.argBackground() == false) {
                    JOptionPane.showMessageDialog(frame, message, "AC Technical", JOptionPane.ERROR_MESSAGE);
                }
                modified = err;
            }
        }

        return modified;
    }

    /**
     * Same rules as testForNotifications, applied to the nextInspection fields. There is no
     * technical-only switch, so the counter limits are always checked when no date is set.
     */
    public static boolean testForExpirations(JFrame frame, MelneDex melneDex, long dutcNow) {
        boolean modified = false;
        MelneDexTechnical melneDexTechnical;
        boolean lastInspection;
        String message;
        boolean err;

        for (int w = 0; w < melneDex.technicalData.array.size(); w++) {
            melneDexTechnical = melneDex.technicalData.array.get(w);
            lastInspection = false;
            err = false;

            if ((melneDexTechnical.bitfield & MelneDexTechnical.NEXT_ACCOMPLISHED) != 0) {
                continue;
            }
            if ((melneDexTechnical.bitfield & MelneDexTechnical.NEXT_RELATIVE) != 0) {
                lastInspection = true;
            }
            if (melneDexTechnical.nextInspectionAtDate != 0) {
                if (dutcNow == 0L) {
                    dutcNow = DateTime.jul2Date(DateTime.nowJDate());
                }
                if (melneDexTechnical.nextInspectionAtDate <= dutcNow) {
                    err = true;
                }
            } else if (melneDexTechnical.nextInspectionAtMinutes != 0) {
                if (lastInspection == false) {
                    if (melneDexTechnical.nextInspectionAtMinutes <= melneDex.currentMinutes) {
                        err = true;
                    }
                } else {
                    if ((melneDexTechnical.lastInspectionMinutes + melneDexTechnical.nextInspectionAtMinutes) <= melneDex.currentMinutes) {
                        err = true;
                    }
                }
            } else if (melneDexTechnical.nextInspectionAtStarts != 0) {
                if (lastInspection == false) {
                    if (melneDexTechnical.nextInspectionAtStarts <= melneDex.currentStarts) {
                        err = true;
                    }
                } else {
                    if ((melneDexTechnical.lastInspectionStarts + melneDexTechnical.nextInspectionAtStarts) <= melneDex.currentStarts) {
                        err = true;
                    }
                }
            } else if (melneDexTechnical.nextInspectionAtFlyingDays != 0) {
                int flyingDays = countFlyingDays(melneDex, melneDexTechnical);
                if (melneDexTechnical.nextInspectionAtFlyingDays <= flyingDays) {
                    err = true;
                }
            }
            if (err == true) {
                message = String.format("Inspection Expired of %s (%s)", melneDex.registration, melneDexTechnical.description);
                if (AppController.argBackground() == false) {
                    JOptionPane.showMessageDialog(frame, message, "AC Technical", JOptionPane.ERROR_MESSAGE);
                }
                modified = true;
            }
        }

        return modified;
    }

    /**
     * Does nothing if the MelneDex has no data object. Otherwise it replaces the shared
     * connection, which affects every instance, and reruns the version check. It reloads only if
     * array held records before it was cleared, so an object that was empty stays empty.
     */
    public static void reset(MelneDex melneDex) {
        String databaseName = null;
        boolean mustReload = false;

        if (melneDex.technicalData == null) {
            return;
        }
        if (melneDex.technicalData.array.size() > 0) {
            mustReload = true;
        }
        melneDex.technicalData.array.clear();
        databaseName = DBM.databaseName();
        if (databaseName == null) {
            databaseName = AppController.masterDB;
        }
        conn = DBM.connection(databaseName);
        melneDex.technicalData.checkVersion();
        if (mustReload == true) {
            melneDex.technicalData.loadData();
        }
    }

    /* ------------------------------------------------------------------------
    BACKUP/RESTORE:
    ------------------------------------------------------------------------ */
    public static boolean restoreData(String importData) {
        // Returns true without importing when the first segment does not name table FOCRT. Returns
        // false when a key's first three fields are not Registration, Description and TechnicalId
        // in that order, or when skipRecord fails.
        MelneDexTechnical oMelneDexTechnical = null;
        String[] keys;
        String[] message;
        MelneDex oMelneDex = null;
        int r;
        int w;

        message = importData.split(";");
        r = message.length;
        if (message[0].contains("{Tablename=FOCRT}") == false) {
            return true;
        }
        w = 1;
        while (w < r) {
            if (message[w].contains("{RECORD}") == true) {
                String key = BackupUtils.isolateKeys(message, w);
                String data = BackupUtils.isolateData(message, w);
                keys = key.split(",");
                String[] reg = BackupUtils.isolateField(keys[0]);
                String[] descr = BackupUtils.isolateField(keys[1]);
                String[] id = BackupUtils.isolateField(keys[2]);
                if (reg[0].contains("Registration") == false) {
                    return false;
                }
                if (descr[0].contains("Description") == false) {
                    return false;
                }
                if (id[0].contains("TechnicalId") == false) {
                    return false;
                }
                oMelneDexTechnical = new MelneDexTechnical(reg[1], descr[1]);
                oMelneDexTechnical = MelneDexTechnicalData.createImportRecord(data, oMelneDexTechnical);
                // The regNr read from the data is dropped, because addRecord passes any record
                // with a nonzero regNr on to changeRecord instead of inserting it.
                oMelneDexTechnical.regNr = 0;
                // Records whose registration matches no MelneDex are skipped silently.
                oMelneDex = MelneDexData.instance().findMelneDex(reg[1]);
                if (oMelneDex != null) {
                    // With syncing off, addRecord inserts even though TechnicalId is already set,
                    // keeps the imported modUser and timestamp, and exports nothing.
                    oMelneDex.technicalData.syncEnabled = false;
                    oMelneDex.technicalData.addRecord(oMelneDexTechnical);
                    oMelneDex.technicalData.syncEnabled = true;
                }
                w = BackupUtils.skipRecord(message, w);
                if (w < 0) {
                    return false;
                }
                continue;
            }
            w++;
        }
        return true;
    }

    /**
     * Same text format and the same return rules as restoreData. Each record is matched against
     * the MelneDex with the key's registration, and records for an unknown registration are
     * skipped.
     */
    public static boolean mergeData(String importData, short mode) {
        MelneDexTechnical iRecord, oRecord;
        String[] keys;
        String[] message;
        int yesToAll = 0;
        int r;
        int w;

        message = importData.split(";");
        r = message.length;
        if (message[0].contains("{Tablename=FOCRT}") == false) {
            return true;
        }
        w = 1;
        while (w < r) {
            if (message[w].contains("{RECORD}") == true) {
                String key = BackupUtils.isolateKeys(message, w);
                String data = BackupUtils.isolateData(message, w);
                keys = key.split(",");
                String[] reg = BackupUtils.isolateField(keys[0]);
                String[] descr = BackupUtils.isolateField(keys[1]);
                String[] id = BackupUtils.isolateField(keys[2]);
                if (reg[0].contains("Registration") == false) {
                    return false;
                }
                if (descr[0].contains("Description") == false) {
                    return false;
                }
                if (id[0].contains("TechnicalId") == false) {
                    return false;
                }
                boolean performed = false;
                iRecord = new MelneDexTechnical(reg[1], descr[1]);
                MelneDex oMelneDex = MelneDexData.instance().findMelneDex(reg[1]);
                if (oMelneDex != null) {
                    // The stored record is looked up in three steps: by this TechnicalId in array,
                    // then by description in array, then in the database by TechnicalId. Only the
                    // database lookup can return a deleted row, which then has a negative regNr.
                    long tme = Numbers.string2Long(id[1]);
                    oMelneDex.technicalData.syncEnabled = false;
                    oRecord = oMelneDex.technicalData.findMelneDexTechnical(tme);
                    if (oRecord == null) {
                        oRecord = oMelneDex.technicalData.findMelneDexTechnical(iRecord.description);
                    }
                    if (oRecord == null) {
                        oRecord = oMelneDex.technicalData.loadRecord(tme);
                    }
                    if (oRecord != null) {
                        // iRecord starts as a copy of the stored record, so fields missing from
                        // the imported data keep their stored values.
                        iRecord.copy(oRecord);
                    }
                    iRecord = MelneDexTechnicalData.createImportRecord(data, iRecord);
                    // Mode 1 adds, updates or undeletes. Mode 2 updates a known record, undeleting
                    // it first. Mode 3 deletes. Mode 5 acts like mode 1,
                    // except that a negative imported regNr deletes.
                    switch (mode) {
                        case 1:
                            if (oRecord == null) {
                                // Setting regNr to 0 makes addRecord insert a new row rather than
                                // pass the record to changeRecord.
                                iRecord.regNr = 0;
                                oMelneDex.technicalData.addRecord(iRecord);
                                performed = true;
                                break;
                            }
                            // Only the database lookup can return a negative regNr here.
                            // undeleteRecord reloads that row into array, where changeRecord can
                            // then find it.
                            if (oRecord.regNr < 0) {
                                oRecord.regNr = -oRecord.regNr;
                                oMelneDex.technicalData.undeleteRecord(oRecord.regNr);
                                // changeRecord copies iRecord into the array entry, so iRecord
                                // must carry the stored regNr or the entry would take on the
                                // imported one.
                                if (iRecord.regNr != oRecord.regNr) {
                                    iRecord.regNr = oRecord.regNr;
                                }
                                oMelneDex.technicalData.changeRecord(iRecord);
                                performed = true;
                                break;
                            }
                            if (iRecord.regNr != oRecord.regNr) {
                                iRecord.regNr = oRecord.regNr;
                            }
                            oMelneDex.technicalData.changeRecord(iRecord);
                            performed = true;
                            break;
                        case 2:
                            if (oRecord != null) {
                                // Unlike mode 1, a record not found is ignored here rather than
                                // added.
                                if (oRecord.regNr < 0) {
                                    oRecord.regNr = -oRecord.regNr;
                                    oMelneDex.technicalData.undeleteRecord(oRecord.regNr);
                                }
                                if (iRecord.regNr != oRecord.regNr) {
                                    iRecord.regNr = oRecord.regNr;
                                }
                                oMelneDex.technicalData.changeRecord(iRecord);
                                performed = true;
                            }
                            break;
                        case 3:
                            if (oRecord == null) {
                                break;
                            }
                            // Soft delete. If oRecord came from the database and is already
                            // deleted, it is not in array and deleteRecord changes nothing.
                            oMelneDex.technicalData.deleteRecord(oRecord.regNr);
                            performed = true;
                            break;
                        case 5:
                            if (oRecord == null) {
                                iRecord.regNr = 0;
                                oMelneDex.technicalData.addRecord(iRecord);
                                performed = true;
                                break;
                            }
                            // A deleted stored record is revived only when the import does not
                            // itself mark the record deleted with a negative regNr.
                            if ((oRecord.regNr < 0) && (iRecord.regNr >= 0)) {
                                oRecord.regNr = -oRecord.regNr;
                                oMelneDex.technicalData.undeleteRecord(oRecord.regNr);
                                if (iRecord.regNr != oRecord.regNr) {
                                    iRecord.regNr = oRecord.regNr;
                                }
                                oMelneDex.technicalData.changeRecord(iRecord);
                                performed = true;
                                break;
                            }
                            if (iRecord.regNr < 0) {
                                oMelneDex.technicalData.deleteRecord(oRecord.regNr);
                                performed = true;
                                break;
                            }
                            if (iRecord.regNr != oRecord.regNr) {
                                iRecord.regNr = oRecord.regNr;
                            }
                            oMelneDex.technicalData.changeRecord(iRecord);
                            performed = true;
                            break;
                        default:
                            break;
                    }
                    // When a record led to no action and the user answers yes, yesToAll is set,
                    // and later such records no longer ask. The answer does not change what is
                    // imported.
                    if ((AppController.argBackground() == false) && (yesToAll == 0) && (performed != true)) {
                        if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Flight", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            yesToAll = 1;
                        }
                    }
                    oMelneDex.technicalData.syncEnabled = true;
                }
                w = BackupUtils.skipRecord(message, w);
                if (w < 0) {
                    return false;
                }
                continue;
            }
            w++;
        }
        return true;
    }

    public static void sort(ArrayList<MelneDexTechnical> array) {
        Collections.sort(array, new Comparator<MelneDexTechnical>() {
            @Override
            public int compare(MelneDexTechnical lhs, MelneDexTechnical rhs) {
                // Compares registrations only. Collections.sort is stable, so records sharing a
                // registration (every record after loadData) keep their list order. A null
                // registration on the left-hand side throws NullPointerException.
                return lhs.registration.compareTo(rhs.registration);
            }
        });
    }

    public static void sortOnIndex(ArrayList<MelneDexTechnical> array) {
        Collections.sort(array, new Comparator<MelneDexTechnical>() {
            @Override
            public int compare(MelneDexTechnical lhs, MelneDexTechnical rhs) {
                // Deleted rows, having negative numbers, sort ahead of live ones: -5, 2, 7.
                return lhs.regNr - rhs.regNr;
            }
        });
    }

    /**
     * Returns null and saves nothing when no MelneDex has this registration, when it has no data
     * object, when that object's syncEnabled is off, or when no export record could be built. The
     * syncEnabled checked belongs to the object found by registration.
     */
    public static String exportRecord(MelneDexTechnical edited, MelneDexTechnical stored, short mode) {
        MelneDex melneDex = MelneDexData.instance().findMelneDex(edited.registration);
        String record = "{Tablename=FOCRT};\n";
        String data = createExportRecord(edited, stored, false);
        if ((melneDex == null) || (melneDex.technicalData == null) || (melneDex.technicalData.syncEnabled != true) || (data == null)) {
            return null;
        }
        record += data;
        record += "{/Tablename};\n";
        // Callers pass mode 1 for an add, 2 for a change and 3 for a delete.
        BackupUtils.saveSyncData(record, mode);
        return record;
    }

    /* ------------------------------------------------------------------------
    Main Functions:
    ------------------------------------------------------------------------ */
    public int copyTable(String database, boolean deleted) {
        // The rows are read, including deleted ones, before the database is switched, so the copy
        // holds the source rows.
        ArrayList<MelneDexTechnical> array = loadAllData();
        String masterDB = DBM.databaseName();

        if (masterDB == null) {
            masterDB = AppController.masterDB;
        }
        // Inserts into the target keep each source RegNr and deleted flag; afterwards the database
        // is switched back to the one read from DBM, or to masterDB.
        DBM.setDatabase(database);
        createTable();

        for (int i = 0; i < array.size(); i++) {
            MelneDexTechnical melneDexTechnical = array.get(i);
            copyRecord(melneDexTechnical);
        }
        DBM.setDatabase(masterDB);
        // With deleted set, rows soft-deleted in the source are then removed from it for good.
        if (deleted == false) {
            return 0;
        }
        for (int i = 0; i < array.size(); i++) {
            MelneDexTechnical melneDexTechnical = array.get(i);
            if (melneDexTechnical.regNr < 0) {
                removeRecord(melneDexTechnical);
            }
        }
        array.clear();
        return 0;
    }

    /**
     * Reads every row, including deleted ones and those of other registrations, and sorts them by
     * regNr. this.array is left untouched.
     */
    public ArrayList<MelneDexTechnical> loadAllData() {
        ArrayList<MelneDexTechnical> array = new ArrayList<>();
        String query = null;

        query = "SELECT * FROM focrt";
        array = loadDat(query);
        sortOnIndex(array);
        return array;
    }

    public void copyRecord(MelneDexTechnical record) {
        String query = "";
        String error = null;

        query = "INSERT INTO focrt SET ";
        boolean deleted = false;
        String uquery = createQuery(record, null);
        if ((uquery == null) || (uquery.length() < 1)) {
            return;
        }
        // The sign decides the Deleted flag, and the number is written positive. For regNr -9 the
        // statement gets "Deleted='1',RegNr=9,", and the object is set back to -9 afterwards.
        if (record.regNr < 0) {
            query += "Deleted='1',";
            record.regNr = -record.regNr;
            deleted = true;
        } else {
            query += "Deleted='0',";
        }
        query += "RegNr=" + record.regNr + ",";
        query += uquery;
        if (deleted == true) {
            record.regNr = -record.regNr;
        }
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 4:", error);
        }
    }

    /**
     * This is a hard delete. record.regNr is left positive afterwards.
     */
    public void removeRecord(MelneDexTechnical record) {
        String query = "";
        String error = null;

        query = "DELETE FROM focrt WHERE RegNr=";
        // The negative sign exists only in memory; the row's RegNr is positive.
        if (record.regNr < 0) {
            record.regNr = -record.regNr;
        }
        query += record.regNr;
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 5:", error);
        }
    }

    /**
     * Loads only this MelneDex's rows that are not deleted, then sorts them by registration.
     */
    public void loadData() {
        String query;
        query = "SELECT * FROM focrt WHERE ((Registration='" + QueryUtils.string2SqlString(this.melneDex.registration, 16) + "') && (Deleted!='1'))";
        // The old list is emptied before being replaced, so anyone still holding it through
        // array() sees it empty.
        if (array != null) {
            array.clear();
        }
        array = loadDat(query);
        sort();
    }

    /**
     * Queries the database, not array, and does not filter deleted rows, so the result can have a
     * negative regNr.
     */
    public MelneDexTechnical loadRecord(String descr) {
        String query = "SELECT * FROM focrt WHERE ((Registration='" + QueryUtils.string2SqlString(this.melneDex.registration, 16) + "') && (Description='";
        query += QueryUtils.string2SqlString(descr, 32) + "'))";
        return loadRec(query);
    }

    /**
     * Searches rows of every registration, deleted ones included.
     */
    public MelneDexTechnical loadRecord(int index) {
        String query = "SELECT * FROM focrt WHERE RegNr=" + index;
        return loadRec(query);
    }

    /**
     * Searches rows of every registration, deleted ones included; getUniqueId and addRecord depend
     * on it seeing every id.
     */
    public MelneDexTechnical loadRecord(long identifier) {
        String query = "SELECT * FROM focrt WHERE TechnicalId=" + identifier;
        return loadRec(query);
    }

    /**
     * Refreshes the array entry in place from the database. Returns null if the entry is not in
     * array, and returns it unchanged if the database has no such row.
     */
    public MelneDexTechnical reloadRecord(int index) {
        MelneDexTechnical reloadedMelneDexTechnical = null;
        MelneDexTechnical melneDexTechnical = null;

        melneDexTechnical = findMelneDexTechnical(index);
        if (melneDexTechnical == null) {
            return null;
        }
        reloadedMelneDexTechnical = loadRecord(index);
        if (reloadedMelneDexTechnical != null) {
            melneDexTechnical.copy(reloadedMelneDexTechnical);
        }
        return melneDexTechnical;
    }

    /**
     * Same as the int overload, keyed by TechnicalId.
     */
    public MelneDexTechnical reloadRecord(long identifier) {
        MelneDexTechnical reloadedMelneDexTechnical = null;
        MelneDexTechnical melneDexTechnical = null;

        melneDexTechnical = findMelneDexTechnical(identifier);
        if (melneDexTechnical == null) {
            return null;
        }
        reloadedMelneDexTechnical = loadRecord(identifier);
        if (reloadedMelneDexTechnical != null) {
            melneDexTechnical.copy(reloadedMelneDexTechnical);
        }
        return melneDexTechnical;
    }

    public MelneDexTechnical addRecord(MelneDexTechnical record) {
        // Inserts only records that have regNr 0 and, when syncing is on, technicalId 0 as well;
        // other records go to changeRecord. Returns the array entry for the new row, or null when
        // there is nothing to write, the insert fails or the row cannot be read back.
        MelneDexTechnical melneDexTechnical = null;
        String query = "";
        String uquery = null;
        String error = null;

        /* ------------------------------------------------------------------------
        Check if Record Exists:
        ------------------------------------------------------------------------ */
        if (record.regNr != 0) {
            return changeRecord(record);
        }
        if ((syncEnabled == true) && (record.technicalId != 0)) {
            return changeRecord(record);
        }
        query = "INSERT INTO focrt SET ";
        query += "Deleted='0',";
        // With syncing on, the current user and time are stamped on the caller's record before the
        // insert.
        if (syncEnabled == true) {
            record.modUser = AppController.userEnv.currentUser.userName;
            record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        // Restored records arrive with syncing off and keep their imported id; only an id of 0 is
        // replaced.
        if (record.technicalId == 0) {
            record.technicalId = getUniqueId(this);
        }
        uquery = createQuery(record, null);
        if ((uquery == null) || (uquery.length() < 1)) {
            return null;
        }
        query += uquery;
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 7:", error);
            return null;
        }
        // The row is read back by technicalId to pick up the RegNr that AUTO_INCREMENT assigned.
        // The returned object is that reloaded copy, not record.
        melneDexTechnical = loadRecord(record.technicalId);
        if (melneDexTechnical != null) {
            array.add(melneDexTechnical);
            if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
                exportRecord(melneDexTechnical, null, (short) 1);
            }
            sort();
            return findMelneDexTechnical(record.technicalId);
        }
        return null;
    }

    /**
     * Finds the array entry by technicalId, then by regNr, then by description; if none matches,
     * it writes nothing and returns null. With syncing on, the edited record is stamped with the
     * current user and time, so a change is written even if nothing else differs.
     */
    public MelneDexTechnical changeRecord(MelneDexTechnical edited) {
        MelneDexTechnical melneDexTechnical = null;
        String query = "";
        String uquery = null;
        String error = null;

        melneDexTechnical = findMelneDexTechnical(edited.technicalId);
        if (melneDexTechnical == null) {
            melneDexTechnical = findMelneDexTechnical(edited.regNr);
        }
        if (melneDexTechnical == null) {
            melneDexTechnical = findMelneDexTechnical(edited.description);
        }
        if (melneDexTechnical == null) {
            return null;
        }
        query = "UPDATE focrt SET ";
        if (this.syncEnabled == true) {
            edited.modUser = AppController.userEnv.currentUser.userName;
            edited.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
        uquery = createQuery(edited, melneDexTechnical);
        // The UPDATE contains only columns that differ from the array entry, and none at all means
        // no write.
        if ((uquery == null) || (uquery.length() < 1)) {
            return melneDexTechnical;
        }
        query += uquery;
        // The WHERE uses the array entry's regNr, which is positive for every row loaded by
        // loadData.
        error = saveDat(query + " WHERE RegNr=" + melneDexTechnical.regNr);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 8:", error);
            return null;
        }
        // Export runs before the copy, so exportRecord still sees the old values as stored and builds
        // the key from the stored identity.
        if ((syncEnabled == true) && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) {
            exportRecord(edited, melneDexTechnical, (short) 2);
        }
        melneDexTechnical.copy(edited);
        return findMelneDexTechnical(edited.technicalId);
    }

    /**
     * The three identifier overloads search only array. When nothing matches, deleteRecord(null)
     * returns 0 without writing.
     */
    public int deleteRecord(String identifier) {
        MelneDexTechnical melneDexTechnical = null;
        melneDexTechnical = findMelneDexTechnical(identifier);
        return deleteRecord(melneDexTechnical);
    }

    public int deleteRecord(int identifier) {
        MelneDexTechnical melneDexTechnical = null;
        melneDexTechnical = findMelneDexTechnical(identifier);
        return deleteRecord(melneDexTechnical);
    }

    public int deleteRecord(long identifier) {
        MelneDexTechnical melneDexTechnical = null;
        melneDexTechnical = findMelneDexTechnical(identifier);
        return deleteRecord(melneDexTechnical);
    }

    /**
     * Soft delete. The row is kept with Deleted=1, and the changed user and time are written
     * through a copy, so the caller's record is left as it was. Example statement: "UPDATE focrt
     * SET Deleted=1,<changed columns> WHERE RegNr=12".
     */
    public int deleteRecord(MelneDexTechnical record) {
        MelneDexTechnical melneDexTechnical = null;
        String query = "";
        String uquery = null;
        String error = null;
        int index;

        query = "UPDATE focrt SET Deleted=1,";
        if (record == null) {
            return 0;
        }
        melneDexTechnical = new MelneDexTechnical();
        melneDexTechnical.copy(record);
        melneDexTechnical.modUser = AppController.userEnv.currentUser.userName;
        melneDexTechnical.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        uquery = createQuery(melneDexTechnical, record);
        // Returns -1 only when no query was built; with nothing else to write only Deleted is set.
        // It returns 0 both on success and after a reported SQL error.
        if (uquery == null) {
            return -1;
        }
        if (uquery.length() < 1) {
            query = "UPDATE focrt SET Deleted=1";
        }
        query += uquery;
        error = saveDat(query + " WHERE RegNr=" + record.regNr);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 9:", error);
            return 0;
        }
        // The entry matched by indexOf is removed from array; the export below still gets the
        // record's own values.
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
     * Expects the positive RegNr. Sets Deleted back to 0, reloads the row and appends it to array,
     * and exports nothing. Returns 0 both on success and after a reported error.
     */
    public int undeleteRecord(int identifier) {
        MelneDexTechnical melneDexTechnical = null;
        String query = "";
        String error = null;

        query = "UPDATE focrt SET Deleted=0";
        error = saveDat(query + " WHERE RegNr=" + identifier);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 10:", error);
            return 0;
        }
        melneDexTechnical = loadRecord(identifier);
        if (melneDexTechnical != null) {
            array.add(melneDexTechnical);
        }
        sort();
        return 0;
    }

    /**
     * Hard-deletes every row of the table, not only this MelneDex's.
     */
    public void deleteAllRecords() {
        String query = "";
        String error = null;

        query = "DELETE FROM focrt WHERE RegNr!=0";
        // array is emptied before the statement runs, so it stays empty even if the delete fails.
        array.clear();
        error = saveDat(query);
        if (error != null) {
            AppController.handleSqlMessage("FOCRT 11:", error);
        }
    }

    /**
     * Returns the first entry in list order with an equal description, or null.
     */
    public MelneDexTechnical findMelneDexTechnical(String descr) {
        MelneDexTechnical melneDexTechnical = null;
        for (int i = 0; i < array.size(); i++) {
            melneDexTechnical = array.get(i);
            if (descr.compareTo(melneDexTechnical.description) == 0) {
                return melneDexTechnical;
            }
        }
        return null;
    }

    /**
     * An exact match, so a deleted entry is found only by its negative number, as updateV3 does.
     */
    public MelneDexTechnical findMelneDexTechnical(int searchedRegNr) {
        MelneDexTechnical melneDexTechnical = null;
        for (int i = 0; i < array.size(); i++) {
            melneDexTechnical = array.get(i);
            if (searchedRegNr == melneDexTechnical.regNr) {
                return melneDexTechnical;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with this technicalId, or null.
     */
    public MelneDexTechnical findMelneDexTechnical(long identity) {
        MelneDexTechnical melneDexTechnical = null;
        for (int i = 0; i < array.size(); i++) {
            melneDexTechnical = array.get(i);
            if (identity == melneDexTechnical.technicalId) {
                return melneDexTechnical;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so changes made through it change this object's records.
     */
    public ArrayList array() {
        return this.array;
    }

    public int size() {
        return array.size();
    }

    public void sort() {
        sort(array);
    }

    /**
     * A cutoff of 0 includes every record in array.
     */
    public String backupData() {
        return backupData(0L);
    }

    /**
     * Exports only what is in array, which after loadData means this MelneDex's undeleted rows.
     * Unlike exportRecord, no {Tablename} wrapper is added.
     */
    public String backupData(long xxddmmyy) {
        String message = "";
        int counter = 0;
        for (int i = 0; i < array.size(); i++) {
            MelneDexTechnical melneDexTechnical = array.get(i);
            // With a nonzero cutoff, records whose timestamp is earlier than xxddmmyy are left
            // out.
            if ((xxddmmyy != 0) && (melneDexTechnical.timestamp < xxddmmyy)) {
                continue;
            }
            // editedOnly true makes each block carry the record's full contents and its own regNr.
            String record = createExportRecord(melneDexTechnical, null, true);
            if (record != null) {
                message += record;
                counter++;
            }
        }
        if (counter == 0) {
            message = "";
        }
        return message;
    }
}
