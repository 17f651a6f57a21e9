package DataController.AcType;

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

/**
 * Keeps the focat table in the database and a list of its active records in memory. A deleted row
 * is never removed here; it stays with Deleted set and is seen in memory with a negative RegNr.
 */
public class AcTypeData {

    // ============================================================
    // VARIABLES and CONSTANTS
    // ============================================================
    public static AcTypeData instance;
    /**
     * After loadData this holds only active records, sorted on Icao. loadData and updateV2 replace
     * the list object, so a reference obtained from array() can go stale.
     */
    public ArrayList<AcType> array = new ArrayList<>();
    /**
     * Static, so every instance and every static helper share one connection; reset() swaps it for
     * all of them.
     */
    private static Connection conn;
    private boolean syncEnabled = true;
    //
    private int printIndex;
    private AcType printObject;

    private String printCriterium[] = new String[2];

    private static String tableName = "focat";

    // ============================================================
    // CONSTRUCTORS
    // ============================================================
    public AcTypeData() {
        // Get the data in the right database
        String database = DBM.databaseName();
        if (database == null) {
            database = AppController.masterDB;
        }
        conn = DBM.connection(database);
    }

    // ============================================================
    // ACCESSING DATA
    // ============================================================
    private static AcType registerObject(ResultSet rs) {
        byte delByte, tmgByte;
        AcType acType = null;
        short delete;
        try {
            String icao = QueryUtils.sqlString2String(rs.getString("Icao"));
            delByte = rs.getByte("Deleted");
            delete = delByte;
            acType = new AcType(icao);
            acType.regNr = rs.getInt("RegNr");
            acType.timestamp = DateTime.string2Date(rs.getString("Timestamp"), 'S');
            acType.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
            acType.acTypeId = rs.getLong("AcTypeId");
            acType.nickname = QueryUtils.sqlString2String(rs.getString("Nickname"));
            acType.seats = rs.getShort("Seats");
            tmgByte = rs.getByte("TMG");
            acType.TMG = tmgByte;
            //
            if (acType.modUser != null) {
                // A stored literal text "null" is read back as a Java null, for ModUser and
                // Nickname alike.
                if (acType.modUser.compareTo("null") == 0) {
                    acType.modUser = null;
                }
            }
            //
            if (acType.nickname != null) {
                if (acType.nickname.compareTo("null") == 0) {
                    acType.nickname = null;
                }
            }
            // Deleted records are marked by a negative RegNr
            if (delete != 0) {
                // Deleted rows are represented by negating RegNr, e.g. stored RegNr 12 with
                // Deleted=1 becomes -12. Every caller that writes by RegNr must flip it back to
                // positive first.
                acType.regNr = -acType.regNr;
            }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCAT 7:", ex.getMessage());
            acType = null;
        }
        // If reading any column fails, null is returned.
        return acType;
    }

    // ============================================================
    // SQL UTILS AND QUERY BUILDER
    // ============================================================
    private static String createQuery(AcType acType, AcType compare) {
        // With compare, only fields that differ from compare are written, for an UPDATE. Without
        // it, every field is written, for an INSERT or a full export. An empty result means
        // nothing differs.
        String query = "";
        //
        if (compare != null) {
            // We want a short version
            query = QueryUtils.queryTimestamp("Timestamp", acType.timestamp, compare.timestamp, query, false);
            // The widths 32 and 16 match the VARCHAR sizes in createTable.
            query = QueryUtils.queryString("ModUser", acType.modUser, compare.modUser, query, 32);
            query = QueryUtils.queryLong("AcTypeId", acType.acTypeId, compare.acTypeId, query, false);
            query = QueryUtils.queryString("Icao", acType.icao, compare.icao, query, 16);
            query = QueryUtils.queryString("Nickname", acType.nickname, compare.nickname, query, 16);
            query = QueryUtils.queryShort("Seats", acType.seats, compare.seats, query, false);
            query = QueryUtils.queryShort("TMG", acType.TMG, compare.TMG, query, false);
        } else {
            // For INSERT we need the full set ( always = true )
            query = QueryUtils.queryTimestamp("Timestamp", acType.timestamp, 0, query, true);
            query = QueryUtils.queryString("ModUser", acType.modUser, null, query, 32);
            query = QueryUtils.queryLong("AcTypeId", acType.acTypeId, 0, query, true);
            query = QueryUtils.queryString("Icao", acType.icao, null, query, 16);
            query = QueryUtils.queryString("Nickname", acType.nickname, null, query, 16);
            query = QueryUtils.queryShort("Seats", acType.seats, (short) 0, query, true);
            query = QueryUtils.queryShort("TMG", acType.TMG, (short) 0, query, true);
        }
        return query;
    }

    // ============================================================
    // SQL ACCESSORS (private)
    // ============================================================
    private static AcType loadRec(String sqlString) {
        AcType acType = null;
        Statement st = null;
        ResultSet rs = null;
        //
        if (!AppController.lockTable(conn, "focat", false, "AcType")) {
            return null;
        }
        try {
            try {
                st = conn.createStatement();
                if (st != null) {
                    rs = st.executeQuery(sqlString);
                    while (rs.next()) {
                        // If several rows match, the last one read is returned.
                        acType = registerObject(rs);
                    }
                }
            } catch (Exception ex) {
                AppController.handleSqlMessage("FOCAT 1:", ex.getMessage());
            }
        } finally {
            DBM.closeQuietly(rs, st);
            AppController.releaseLockTable(conn, "focat", false);
        }
        return acType;
    }

    private static ArrayList<AcType> loadDat(String sqlString) {
        ArrayList<AcType> array = new ArrayList<>();
        Statement st = null;
        ResultSet rs = null;
        //
        boolean missingTable = false;
        //
        if (!AppController.lockTable(conn, "focat", false, "AcType")) {
            return array;
        }
        try {
            try {
                st = conn.createStatement();
                if (st != null) {
                    rs = st.executeQuery(sqlString);
                    while (rs.next()) {
                        AcType acType = registerObject(rs);
                        if (acType != null) {
                            array.add(acType);
                        }
                    }
                }
            } catch (SQLException ex) {
                String msg = ex.getMessage();
                // Only a "doesn't exist" error counts as a missing table. The table is created in
                // the finally block, after the lock is released, and this call still returns an
                // empty list.
                if (msg != null && msg.contains("doesn't exist")) {
                    missingTable = true;
                } else {
                    AppController.handleSqlMessage("FOCAT 2:", ex.getMessage());
                }
            } catch (Exception ex) {
                AppController.handleSqlMessage("FOCAT 3:", ex.getMessage());
            } 
        } finally {
            DBM.closeQuietly(rs, st);
            AppController.releaseLockTable(conn, "focat", false);
            // Uses the static instance, so instance must already be assigned. instantiate() does
            // this before checkVersion and loadData.
            if (missingTable) {
                // Table not created yet
                instance.createTable();
            }
            // The result is always sorted on Icao, even after an error. loadAllData sorts it again
            // on RegNr.
            AcTypeData.sort(array);
        }
        return array;
    }

    private static String saveDat(String sqlString) {
        return AppController.saveDat(conn, sqlString, "focat", "AcType");
    }

    // ============================================================
    // EXPORT / IMPORT
    // ============================================================
    private static String createExportRecord(AcType acType, AcType compare, boolean full) {
        String hdr = "", ftr = "";
        String query, qsr;
        if (full) {
            // A full export ignores compare, so every field is written and the key is acType's own
            // Icao.
            compare = null;
        }
        query = createQuery(acType, compare);
        qsr = "{RECORD};\n"
                + createKey(acType, compare)
                + "{DATA};\n"
                + "{";
        //
        if (compare != null) {
            // In a diff export RegNr comes from compare, the stored version, so the receiver gets
            // the row's current RegNr.
            query = QueryUtils.queryInt("RegNr", compare.regNr, 0, query, true);
        } else {
            query = QueryUtils.queryInt("RegNr", acType.regNr, 0, query, true);
        }
        if (query.length() < 1) {
            // Invalid: NO data fields filled in
            return null;
        }
        query = query + "};\n{/DATA};\n"; // LF separator in record
        query = query + "{/RECORD};\n"; // LF separator in record
        query = hdr + qsr + query + ftr;
        //
        return query;
    }

    private static String createKey(AcType acType, AcType compare) {
        String qsr = "{KEY};\n{"
                + createKeyContents(acType, compare);
        //
        qsr = qsr + "};\n{/KEY};\n"; // LF separator in record
        return qsr;
    }

    private static String createKeyContents(AcType acType, AcType compare) {
        // return a record key: the Icao of compare if present, otherwise of acType
        AcType ac;
        // The key uses the old Icao when compare is given, so a change of Icao is still found
        // under the name the receiver knows.
        if (compare != null) {
            ac = compare;
        } else {
            ac = acType;
        }
        String qsr = "Icao='" + QueryUtils.string2SqlString(ac.icao, 16) + "'";
        return qsr;
    }

    private static void addLoggingEntry(AcType acType, AcType compare, short mode) {
        String logging = "TN=FOCAT,MD=";
        //
        switch (mode) {
            // Mode 1, 2 and 3 map to A, M and D; any other mode leaves MD empty but still logs the
            // ID.
            case 1:
                logging = logging + "A,";
                break;
            case 2:
                logging = logging + "M,";
                break;
            case 3:
                logging = logging + "D,";
                break;
            default:
                break;
        }
        //
        logging = logging + "ID=" + acType.acTypeId;
        LoggingEntry.addLoggingEntry(logging);
    }

    private static AcType createImportRecord(String recordStr, AcType acType) {
        int i;
        String qData[];
        String leader;
        String strLines[];
        //
        // A) Strip leading LF on first line
        while (recordStr.contains("\n")) {
            int index = recordStr.indexOf("\n");
            // Only newlines at the very start are removed, then at most one leading "{", so the
            // first field name is clean for isolateField.
            if (index == 0) {
                recordStr = recordStr.substring(1);
            } else {
                break;
            }
        }
        // B) Strip leading bracket
        if (recordStr.contains("{")) {
            int index = recordStr.indexOf("{");
            if (index == 0) {
                recordStr = recordStr.substring(1);
            }
        }
        // C) Translate string into record
        strLines = recordStr.split(",");
        //
        if (acType == null) {
            // The text is split before this check, but a null target returns null without parsing.
            return acType;
        }
        // For all strings in the record
        for (i = 0; i < strLines.length; i++) {
            // Unknown field names are ignored. Fields missing from the text keep whatever acType
            // already held, which mergeData relies on for its prefilled fields.
            qData = BackupUtils.isolateField(strLines[i]);
            // Now translate
            leader = qData[0];
            if (leader.compareTo("RegNr") == 0) {
                acType.regNr = Numbers.string2Int(qData[1]);
            } else if (leader.compareTo("AcTypeId") == 0) {
                acType.acTypeId = Numbers.string2Long(qData[1]);
            } else if (leader.compareTo("Icao") == 0) {
                acType.icao = qData[1];
            } else if (leader.compareTo("Nickname") == 0) {
                acType.nickname = qData[1];
            } else if (leader.compareTo("Seats") == 0) {
                acType.seats = Numbers.string2Short(qData[1]);
            } else if (leader.compareTo("TMG") == 0) {
                // TMG is parsed as a short and cast to byte, so only the low 8 bits are kept.
                acType.TMG = (byte) Numbers.string2Short(qData[1]);
            } else if (leader.compareTo("Timestamp") == 0) {
                acType.timestamp = DateTime.string2Date(qData[1], 'S');
            } else if (leader.compareTo("ModUser") == 0) {
                acType.modUser = QueryUtils.sqlString2String(qData[1]);
            }
        }
        return acType;
    }

    private static long getUniqueId(AcTypeData eData) {
        // Starts from the current time in milliseconds and steps by 1 until no row has that
        // AcTypeId. If 1000 and 1001 are both taken, 1002 is returned. Each step is one database
        // query, and deleted rows count as taken.
        long number = System.currentTimeMillis();
        // Is this number used?
        AcType acType = eData.loadRecord(number);
        while (acType != null) { // if not null it means that number is NOT unique
            number = number + 1;
            // Is this number used yet?
            acType = eData.loadRecord(number);
        }
        return number;
    }

    // ============================================================
    // PRIVATE UTILITIES
    // ============================================================
    private int createTable() {
        // RULE 1: NEVER USE 'DROP TABLE focat;' in create table
        // RULE 2: NEVER use syncEnabled in any create table function
        //         versions are managed using a special dedicated Version table.
        int error = 0;
        String query;
        String reply;
        //
        query = "CREATE TABLE ";
        query = query + tableName + " ";
        query = query + "(";
        // Explicit RegNr values are accepted on insert, which copyRecord uses to keep numbering.
        // Rows inserted without one get the next auto-increment value.
        query = query + "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query = query + ", Deleted TINYINT";
        query = query + ", Timestamp DATETIME";
        query = query + ", ModUser VARCHAR(32)";
        query = query + ", AcTypeId BIGINT";
        query = query + ", Icao VARCHAR(16) NOT NULL";
        query = query + ", Nickname VARCHAR(16)";
        query = query + ", Seats SMALLINT";
        query = query + ", TMG TINYINT";
        query = query + ")";
        query += " ENGINE=MyIsam";
        reply = saveDat(query);
        // The version is recorded only when the CREATE succeeded, so a failed create is tried
        // again on the next checkVersion.
        if (reply != null) {
            AppController.handleSqlMessage("FOCAT 6:", reply);
            error = 1;
        } else {
            // Set version
            TableVersionData.setVersionOf("focat", (short) 2);
        }
        return error;
    }

    private void checkVersion() {
        short version;
        //
        version = TableVersionData.getVersionOf("focat");
        AppController.checkOutdated("focat", version, (short) 2);
        switch (version) {
            // Version 0 means no version entry, so the table is created here.
            case 0:
                // Table has not been created
                createTable();
                break;
            case 1:
                // Change added [AcTypeId]
                //  Differences:
                //  No RegNr < 0 !!
                updateV2();
            // Case 1 has no break: it runs updateV2 and then falls through case 2 to the default
            // break.
            case 2:
                // no change
            default:
                break;
        }
    }

    // [Version 1 -> 2]
    private int updateV2() {
        String query, reply;
        //
        query = "ALTER TABLE " + tableName + " "
                + "ADD AcTypeId BIGINT "
                + "AFTER ModUser";
        reply = saveDat(query);
        // On "No Lock Acquired" the version stays at 1, so the upgrade runs again next time. A
        // "doesn't exist" reply is accepted and still marks version 2.
        if (reply != null) {
            // the only acceptable error here is "doesn't exist"
            if (reply.contains("No Lock Acquired")) {
                AppController.handleSqlMessage("FOCAT 105:", reply);
                return 0;
            } else if (!reply.contains("doesn't exist")) {
                AppController.handleSqlMessage("FOCAT 106:", reply);
                return 0;
            }
        }
        // Set the new version
        TableVersionData.setVersionOf("focat", (short) 2);
        // Now fill the AcTypeId
        // * Records' AcTypeId is 0 and needs to be filled in
        syncEnabled = false;
        AcType acType = new AcType();
        // Unique ids taken from the current time
        long uid = System.currentTimeMillis();
        // The list now holds all rows, deleted ones included, sorted on RegNr. changeRecord below
        // looks records up in it.
        array = loadAllData();
        for (int index = 0; index < array.size(); index++) {
            AcType loaded = array.get(index);
            if (loaded.acTypeId == 0) {
                if (loaded.regNr < 0) {
                    // The array object is made positive so that changeRecord, which finds it by
                    // Icao, builds WHERE RegNr with the real stored number.
                    loaded.regNr = -loaded.regNr;
                }
                // Change it
                acType.clear();
                acType.copy(loaded);
                // Ids are consecutive from the start time: three rows needing an id get t, t+1 and
                // t+2.
                acType.acTypeId = uid;
                uid = uid + 1;
                // The new id is not in the list yet, so changeRecord falls back to the Icao
                // lookup.
                changeRecord(acType);
            }
        }
        syncEnabled = true;
        return 1;
    }

    // ============================================================
    // PUBLIC ACCESSORS (static)
    // ============================================================
    public static AcTypeData instantiate() {
        // instance is assigned before checkVersion and loadData, because createTable via loadDat
        // goes through the static instance.
        instance = new AcTypeData();
        instance.checkVersion();
        instance.loadData();
        return instance;
    }

    public static AcTypeData instance() {
        if (instance == null) {
            // Lazy creation; the first call also checks the version and loads the data.
            instance = instantiate();
        }
        return instance;
    }

    public static void reset() {
        // Should be called ONLY after changing database
        // Remove old records
        if (instance == null) {
            return;
        }
        boolean data = false;
        if (instance.array.size() > 0) {
            data = true;
        }
        instance.array.clear();
        // Update the connection
        String database = DBM.databaseName();
        if (database == null) {
            database = AppController.masterDB;
        }
        // The connection follows the currently selected database, falling back to masterDB.
        conn = DBM.connection(database);
        // Even if there is no data, we should check the table version on the new database
        instance.checkVersion();
        // Records are reloaded only if some were loaded before; an unused table stays unloaded.
        if (data) {
            // Load new records
            instance.loadData();
        }
    }

    public static boolean restoreData(String syncString) {
        // COPY FROM *master* database
        String recordStr = null;
        String id;
        AcType acType;
        String alineStrSet[] = null;
        int i;
        //
        alineStrSet = syncString.split(";");
        //
        // Set NO sync back
        instance().syncEnabled = false;
        // The table and the list are emptied after the header is checked. Input without the FOCAT
        // header leaves the table as it was.
        //
        if (alineStrSet[0].contains("{Tablename=FOCAT}")) {
            instance().deleteAllRecords();
            i = 1;
            while (i < alineStrSet.length) {
                if (alineStrSet[i].contains("{RECORD}")) {
                    // Isolate ID
                    String keyString = BackupUtils.isolateKeys(alineStrSet, i);
                    // Isolate data
                    recordStr = BackupUtils.isolateData(alineStrSet, i);
                    String queryData[] = BackupUtils.isolateField(keyString);
                    id = queryData[0];
                    // Returns false at once on a non-Icao key. Records restored before this point
                    // stay.
                    if (!id.contains("Icao")) {
                        // The key is not an Icao
                        instance().syncEnabled = true;
                        return false;
                    }
                    acType = new AcType(queryData[1]);
                    acType = createImportRecord(recordStr, acType);
                    // RegNr 0 makes addRecord insert instead of update. The list is empty here, so
                    // no AcTypeId match can redirect it.
                    acType.regNr = 0; // Force 'merge' to create a new one
                    instance().addRecord(acType);
                    // A negative result from skipRecord ends the loop; the method still returns
                    // true.
                    i = BackupUtils.skipRecord(alineStrSet, i);
                    if (i < 0) {
                        // ERROR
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

    public static boolean mergeData(String syncString, short syncAction) {
        // COPY FROM *master* database
        String recordStr = null;
        AcType acType;
        AcType sqlDataOnIcao;
        String alineStrSet[] = null;
        //
        alineStrSet = syncString.split(";");
        //
        int i;
        boolean messageDone = false;
        boolean dataChanged;
        //
        // Set NO sync back
        instance().syncEnabled = false;
        if (alineStrSet[0].contains("{Tablename=FOCAT}")) {
            // Is this the start of a Record?
            i = 1;
            while (i < alineStrSet.length) {
                if (alineStrSet[i].contains("{RECORD}")) {
                    // Isolate ID
                    String keyStr = BackupUtils.isolateKeys(alineStrSet, i);
                    // Isolate data
                    recordStr = BackupUtils.isolateData(alineStrSet, i);
                    String queryData[] = BackupUtils.isolateField(keyStr);
                    String id = queryData[0];
                    dataChanged = false;
                    if (!id.contains("Icao")) {
                        // The key is not an Icao
                        instance().syncEnabled = true;
                        return false;
                    }
                    // Load new data
                    acType = new AcType(queryData[1]); // Here it IS an ICAO
                    // Load data
                    sqlDataOnIcao = instance().findAcType(acType.icao);
                    // The list holds active records only. The database lookup also finds a deleted
                    // row, which then has a negative RegNr.
                    if (sqlDataOnIcao == null) {
                        sqlDataOnIcao = instance().loadRecord(acType.icao);
                    }
                    // Local fields are copied in first; fields present in the sync record then
                    // overwrite them in createImportRecord.
                    if (sqlDataOnIcao != null) {
                        // Add to record those fields that are not synced but MUST be
                        acType.copy(sqlDataOnIcao);
                    }
                    // Translate to AcType
                    acType = createImportRecord(recordStr, acType);
                    //
                    switch (syncAction) {
                        // Insert: a new Icao is added; a known Icao is undeleted if needed, then
                        // updated in place. No duplicate Icao is created.
                        case 1:
                            // Insert
                            if (sqlDataOnIcao == null) {
                                acType.regNr = 0; // Force 'merge' to create a new one
                                instance().addRecord(acType);
                                dataChanged = true;
                            } else {
                                // The RegNr is flipped back to positive before undeleteRecord,
                                // because the WHERE clause needs the stored value.
                                if (sqlDataOnIcao.regNr < 0) {
                                    // Undelete
                                    sqlDataOnIcao.regNr = -sqlDataOnIcao.regNr;
                                    instance().undeleteRecord(sqlDataOnIcao.regNr);
                                    // Modify record fields
                                    if (acType.regNr != sqlDataOnIcao.regNr) {
                                        // The incoming RegNr may come from another database; the
                                        // local row's RegNr is always used for the update.
                                        acType.regNr = sqlDataOnIcao.regNr;
                                    }
                                    instance().changeRecord(acType);
                                    dataChanged = true;
                                } else {
                                    // Merge this one
                                    if (acType.regNr != sqlDataOnIcao.regNr) {
                                        acType.regNr = sqlDataOnIcao.regNr;
                                    }
                                    instance().changeRecord(acType);
                                    dataChanged = true;
                                }
                            }
                            break;
                        // Change: a known Icao is undeleted if needed, then updated. An unknown
                        // Icao counts as no change.
                        case 2:
                            // Change
                            if (sqlDataOnIcao != null) {
                                if (sqlDataOnIcao.regNr < 0) {
                                    // Undelete
                                    sqlDataOnIcao.regNr = -sqlDataOnIcao.regNr;
                                    instance().undeleteRecord(sqlDataOnIcao.regNr);
                                }
                                // we do NOT want duplicate ICAO's
                                // replace data on known icao's
                                if (acType.regNr != sqlDataOnIcao.regNr) {
                                    acType.regNr = sqlDataOnIcao.regNr;
                                }
                                instance().changeRecord(acType);
                                dataChanged = true;
                            }
                            break;
                        // Delete: only a known Icao is affected; an unknown one counts as no
                        // change.
                        case 3:
                            // Delete
                            if (sqlDataOnIcao != null) {
                                instance().deleteRecord(sqlDataOnIcao.regNr);
                                dataChanged = true;
                            }
                            break;
                        // Undelete: unknown Icao is created, deleted row is restored and updated
                        // unless the incoming record is deleted too.
                        case 5:
                            // Undelete
                            if (sqlDataOnIcao == null) {
                                // Create it
                                acType.regNr = 0; // Force 'merge' to create a new one
                                instance().addRecord(acType);
                                dataChanged = true;
                            } else {
                                // For an active row, a negative RegNr in the incoming record
                                // deletes it locally; otherwise the data is merged.
                                if ((sqlDataOnIcao.regNr < 0) && (acType.regNr >= 0)) {
                                    // Undelete
                                    sqlDataOnIcao.regNr = -sqlDataOnIcao.regNr;
                                    instance().undeleteRecord(sqlDataOnIcao.regNr);
                                    // Modify record fields
                                    if (acType.regNr != sqlDataOnIcao.regNr) {
                                        acType.regNr = sqlDataOnIcao.regNr;
                                    }
                                    instance().changeRecord(acType);
                                    dataChanged = true;
                                } else {
                                    // No use "making" something undeleted what is already undeleted
                                    if (acType.regNr < 0) {
                                        // Delete
                                        instance().deleteRecord(sqlDataOnIcao.regNr);
                                        dataChanged = true;
                                    } else {
                                        // Merge
                                        // replace data on known icao's
                                        if (acType.regNr != sqlDataOnIcao.regNr) {
                                            acType.regNr = sqlDataOnIcao.regNr;
                                        }
                                        instance().changeRecord(acType);
                                        dataChanged = true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Only in the foreground, only when a record made no change. Once the user
                    // answers Yes, later records do not ask again.
                    if (!AppController.argBackground() && !messageDone && !dataChanged) {
                        int option = JOptionPane.showConfirmDialog(null,
                                AppController.option[6],
                                "AC Type", JOptionPane.YES_NO_OPTION);
                        if (option == JOptionPane.YES_OPTION) {
                            messageDone = true;
                        }
                    }
                    // Onto the next Record, work from the end of THIS record
                    i = BackupUtils.skipRecord(alineStrSet, i);
                    if (i < 0) {
                        // ERROR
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

    public static void sort(ArrayList<AcType> acTypesIn) {
        // Sorts on Icao
        Collections.sort(acTypesIn, new Comparator<AcType>() {
            @Override
            public int compare(AcType o1, AcType o2) {
                // Ordering is String.compareTo, so it is case-sensitive and uppercase sorts before
                // lowercase.
                return o1.icao.compareTo(o2.icao);
            }
        });
    }

    public static void sortOnIndex(ArrayList<AcType> acTypesIn) {
        // Sort on RegNr
        Collections.sort(acTypesIn, new Comparator<AcType>() {
            @Override
            public int compare(AcType o1, AcType o2) {
                // Deleted records, with negative RegNr, sort first: -5, 3, 7.
                return o1.regNr - o2.regNr;
            }
        });
    }

    // ============================================================
    // PUBLIC UTILITIES
    // ============================================================
    /*
     * Make a COPY of the current database's AcType Table.
     * @param newDB Copy to this database
     * @param deletes remove the deleted entries from the current database afterwards?
     */
    public int copyTable(String newDB, boolean deletes) {
        // get List
        ArrayList<AcType> acTypes = loadAllData();
        // Set correct DB
        String saveDB = DBM.databaseName();
        if (saveDB == null) {
            saveDB = AppController.masterDB;
        }
        // saveDB holds the currently selected database, falling back to masterDB.
        DBM.setDatabase(newDB);
        // create table
        createTable();
        // save in new database
        for (int i = 0; i < acTypes.size(); i++) {
            copyRecord(acTypes.get(i));
        }
        // Back to current db
        DBM.setDatabase(saveDB);
        // Remove the deleted records
        if (deletes) {
            for (int i = 0; i < acTypes.size(); i++) {
                AcType acType = acTypes.get(i);
                if (acType.regNr < 0) {
                    // Only rows already copied as deleted are removed from the source.
                    // removeRecord makes the list object's RegNr positive.
                    removeRecord(acType);
                }
            }
        }
        // Destroy list
        acTypes.clear();
        // ALl done
        return 0;
    }

    /*
     * Return a complete List of all AcTypes, now also deleted records.
     * @return AcTypes List of ALL AcTypes including deleted.
     */
    public ArrayList<AcType> loadAllData() {
        ArrayList<AcType> acTypes;
        String sqlString;
        sqlString = "SELECT * FROM " + tableName;
        acTypes = loadDat(sqlString);
        // Includes deleted rows, with negative RegNr, ordered by RegNr.
        AcTypeData.sortOnIndex(acTypes);
        return acTypes;
    }

    /*
     * Copy an AcType. To be used ONLY to copy AcType table to other Database.
     * @param AcType Object to be copied.
     */
    public void copyRecord(AcType acType) {
        // TO copy A database to another one
        // -- Use withOut syncHandler --
        String recordQuery, query;
        boolean del = false;
        //
        query = "INSERT INTO " + tableName + " SET ";

        recordQuery = createQuery(acType, null);
        // As defense: only update IF data was filled in
        if (recordQuery == null || recordQuery.length() < 1) {
            // Invalid: NO data fields filled in
        } else {
            // Add query data
            if (acType.regNr < 0) {
                // The sign of RegNr becomes the Deleted flag. RegNr is written explicitly, so the
                // copy keeps the same numbering.
                query = query + "Deleted='" + 1 + "',";
                acType.regNr = -acType.regNr;
                del = true;
            } else {
                query = query + "Deleted='" + 0 + "',";
            }
            // Add ID
            query = query + "RegNr=" + acType.regNr + ",";
            // Add subject
            query = query + recordQuery;
            if (del) {
                // The caller's object gets its negative RegNr back before saving.
                acType.regNr = -acType.regNr;
            }
            String ret = saveDat(query);
            if (ret != null) {
                AppController.handleSqlMessage("FOCAT 4:", ret);
            }
        }
    }

    /*
     * Remove a deleted AcType record from the database. WithOut going through loggin securities.
     * @param acType AcType record to be removed. RegNr should be < 0. It will be made >> 0 anyway.
     */
    public void removeRecord(AcType acType) {
        String query, reply;
        query = "DELETE FROM " + tableName + " WHERE RegNr=";
        if (acType.regNr < 0) {
            // Side effect: the caller's object is left with a positive RegNr.
            acType.regNr = -acType.regNr;
        }

        query = query + acType.regNr;
        reply = saveDat(query);
        if (reply != null) {
            AppController.handleSqlMessage("FOCAT 5:", reply);
        }
    }

    /*
     * Load all active records in the database.
     * Sorted on Icao.
     */
    public void loadData() {
        // Only active rows; deleted ones are reached only through loadRecord or loadAllData.
        String sqlString = "SELECT * FROM " + tableName + " WHERE Deleted!='1'";
        if (array != null) {
            array.clear();
        }
        // The old list is cleared before it is replaced, so holders of the old reference see it
        // empty.
        array = loadDat(sqlString);
    }

    /*
     * Load the AC Type with icao id.
     * @param id ICAO and unique ID of the AcType record
     * @return acType or NULL the AcType can not be loaded
     */
    public AcType loadRecord(String id) {
        // Goes through string2SqlString with the column width before quoting. Deleted rows are
        // found too.
        id = QueryUtils.string2SqlString(id, 16);
        return loadRec("SELECT * FROM " + tableName + " WHERE Icao='" + id + "'");
    }

    /*
     * Load the AC Type with regNr id.
     * @param id RegNr and unique ID of the AcType record
     * @return acType or NULL the AcType can not be loaded
     */
    public AcType loadRecord(int id) {
        // Selected for int arguments. A negative RegNr matches nothing, because stored RegNr is
        // unsigned.
        return loadRec("SELECT * FROM " + tableName + " WHERE RegNr=" + id);
    }

    /*
     * Load the AC Type with AcTypeId id.
     * @param id AcTypeId and unique ID of the AcType record
     * @return acType or NULL the AcType can not be loaded
     */
    public AcType loadRecord(long id) {
        // Selected for long arguments: loadRecord(5) searches RegNr, loadRecord(5L) searches
        // AcTypeId.
        return loadRec("SELECT * FROM " + tableName + " WHERE AcTypeId=" + id);
    }

    /**
     * Reload data from database. To be able distinguish the deleted versions.
     *
     * @param id item to be re-loaded
     * @return acType array data to be changed
     */
    public AcType reloadRecord(int id) {
        // Get object
        AcType acType = findAcType(id);
        if (acType != null) {
            // Reset from database
            AcType reloaded = loadRecord(id);
            if (reloaded != null) {
                // The object already in the list is updated rather than replaced, so existing
                // references see the reload, including a negative RegNr for a deleted row.
                acType.copy(reloaded);
            }
        }
        return acType;
    }

    /**
     * Reload data from database.To be able distinguish the deleted versions.
     *
     * @param id item to be re-loaded
     * @return acType array data to be changed
     */
    public AcType reloadRecord(long id) {
        // Get object
        AcType acType = findAcType(id);
        if (acType != null) {
            // Reset from database
            AcType reloaded = loadRecord(id);
            if (reloaded != null) {
                acType.copy(reloaded);
            }
        }
        return acType;
    }

    /**
     * Add a record to the database. Calls ChangeRecord if the id is NON-zero, meaning an update.
     *
     * @param acType Object to be added
     * @return AcType object thay was added.
     */
    public AcType addRecord(AcType acType) {
        // A non-zero RegNr, or an AcTypeId already in the list, turns the add into changeRecord.
        AcType compare;
        //
        if (acType.regNr != 0) {
            // We can't have a fixed RegNr if we want to add a new item
            // Effectively, this is the same as changing now..
            return changeRecord(acType);
        }
        // Check if it already exists: then we need change
        compare = findAcType(acType.acTypeId);
        if (compare != null) {
            return changeRecord(acType);
        }
        // Add to database
        String query, recordQuery;
        long now;
        //
        query = "INSERT INTO " + tableName + " SET ";
        // Add standard data
        // Add EXTERNAL data
        if (syncEnabled) {
            // With sync on, the record is stamped with the current user and time. With sync off,
            // the imported stamp is kept.
            now = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            //
            acType.modUser = AppController.userEnv.currentUser.userName;
            acType.timestamp = now;
        }
        // Id
        if (acType.acTypeId == 0l) {
            // AcTypeId 0 means unset; a unique id is created from the clock.
            acType.acTypeId = getUniqueId(this);
        }
        //
        recordQuery = createQuery(acType, null);
        // As defense: only update IF data was filled in
        if (recordQuery == null || recordQuery.length() < 1) {
            // Invalid: NO data fields filled in
            return null;
        }
        // Add query data
        query = query + "Deleted='" + 0 + "',";
        // Add subject
        query = query + recordQuery;
        // Execute
        String ret = saveDat(query);
        if (ret != null) {
            AppController.handleSqlMessage("FOCAT 7:", ret);
            return null;
        }
        // Match on this unique ID
        acType = loadRecord(acType.acTypeId);
        // The row is reloaded by AcTypeId to obtain the RegNr assigned by the database.
        if (acType == null) {
            return null;
        }
        // Add this item to the Array
        array.add(acType);
        // Synchronize
        if (syncEnabled) {
            // Export happens only when bit 0x2000000 of sysPref.bitfield is set, and only with
            // sync on.
            if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) {
                exportRecord(acType, null, BackupUtils.ADD);
            }
        }
        // Sort on Icao
        sort();
        // Returns the object held in the list, not the caller's object.
        return findAcType(acType.acTypeId);
    }

    /**
     * Change a record in the database, found on AcTypeId or else on Icao.
     *
     * @param acType Object with the new data
     * @return AcType object that was changed, or NULL if not found or on error.
     */
    public AcType changeRecord(AcType acType) {
        // Matches on AcTypeId first, then on Icao; a record matching neither returns null and
        // nothing is written.
        AcType compare = findAcType(acType.acTypeId);
        String query, recordQuery;
        long now;
        //
        query = "UPDATE " + tableName + " SET ";
        //
        if (compare == null) {
            // Try on Icao
            compare = findAcType(acType.icao);
        }
        if (compare != null) {
            // Modify this one
            //
            // Add EXTERNAL data
            if (syncEnabled) {
                // With sync on, the new stamp usually differs from the stored one, so the update
                // runs even when no data field changed.
                now = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
                acType.modUser = AppController.userEnv.currentUser.userName;
                acType.timestamp = now;
            }
            // Make query according to changes
            recordQuery = createQuery(acType, compare);
            // Nothing differs from the stored version, so the stored object is returned without a
            // write.
            if (recordQuery == null || recordQuery.length() < 1) {
                // NO changes: Data is fully identical
                return compare;
            }
            // Add query data
            query = query + recordQuery;
            query = query + " WHERE RegNr=" + compare.regNr;
            String ret = saveDat(query);
            // Guard error
            if (ret != null) {
                AppController.handleSqlMessage("FOCAT 8:", ret);
                return null;
            }
            // The export runs before the list object is merged, so it can still diff against, and
            // key on, the old values.
            if (syncEnabled) {
                if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) {
                    exportRecord(acType, compare, BackupUtils.MODIFY);
                }
            }
            // Merge changes back into array data
            compare.copy(acType);
        } else {
            return null;
        }
        // Changed data is main instance
        return findAcType(acType.acTypeId);
    }

    /*
     * Delete the record offered
     */
    public int deleteRecord(String icao) {
        AcType compare = findAcType(icao);
        return deleteRecord(compare);
    }

    public int deleteRecord(int rNr) {
        AcType compare = findAcType(rNr);
        return deleteRecord(compare);
    }

    /**
     * Delete the record offered from the data list. No deletion is done, but a delete flag is set. The
     * data should be refetched from the database so that is marked deleted. We need to be able to distinguist that. in
     * case if re-installing a deletion. Object is removed from the array.
     *
     * @param acType item to be logically deleted
     * @return int error code
     */
    public int deleteRecord(AcType acType) {
        long now;
        String query, recordQuery, reply;
        //
        query = "UPDATE " + tableName + " SET Deleted=1,";
        //
        if (acType != null) {
            AcType compare;
            compare = new AcType(acType.icao);
            // A copy with a fresh stamp is diffed against the stored version, so at least
            // Timestamp or ModUser normally differs and the UPDATE has a SET list. Without a
            // difference only the Deleted flag is set.
            compare.copy(acType);

            now = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            compare.modUser = AppController.userEnv.currentUser.userName;
            compare.timestamp = now;
            recordQuery = createQuery(compare, acType);
            // As defense: only update IF data is present
            if (recordQuery == null) {
                // Invalid: NO data fields filled in
                return -1;
            }
            if (recordQuery.length() < 1) {
                query = "UPDATE " + tableName + " SET Deleted=1";
            }
            // Add data
            query = query + recordQuery;
            query = query + " WHERE RegNr=" + acType.regNr;
            reply = saveDat(query);
            if (reply != null) {
                AppController.handleSqlMessage("FOCAT 9:", reply);
                // Database errors also return 0, the same as success.
                return 0;
            }
            // Remove AcType from array with valid records
            int index = array.indexOf(acType);
            if (index >= 0) {
                array.remove(index);
            }
            if (syncEnabled) {
                if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) {
                    // Exported with compare null, so the whole record and its own Icao key are
                    // sent.
                    exportRecord(acType, null, BackupUtils.DELETE);
                }
            }
            sort();
            return 0;
        }
        return 0;
    }

    /*
     * UnDelete means:
     * a. remove deleted flag
     * b. add in correct position in array
     * This function should be also called if a SqlSync indicates insert but a duplicate is involved.
     */
    public int undeleteRecord(int id) {
        String query, reply;
        AcType acType;
        //
        query = "UPDATE " + tableName + " SET ";
        /** 
         * Syncable undelete is made by the timestamp and acttypeid
         * we are not changing the values here, NOTHING else should change
         * */
        query = query + "Deleted=0";
        // id must be the positive stored RegNr; only the flag is cleared, and Timestamp and
        // ModUser stay as they were.
        query = query + " WHERE RegNr=" + id;
        reply = saveDat(query);
        if (reply != null) {
            AppController.handleSqlMessage("FOCAT 10:", reply);
            return 0;
        }
        // No LogEntry
        // Recover from the database: we have to REconstruct the deleted record
        acType = loadRecord(id);
        // The reloaded row is appended and then sorted into place.
        if (acType != null) {
            // Add this item to the Array
            array.add(acType);   // add will be fine: still active
        }
        sort();
        return 0;
    }

    // Clean the Database: delete all records, also from the array
    public void deleteAllRecords() {
        String query, reply;
        query = "DELETE FROM " + tableName + " WHERE RegNr!=0";
        // The list is cleared first, so memory is empty even if the DELETE fails.
        array.clear(); // Delete from array
        // Delete in database
        reply = saveDat(query);
        if (reply != null) {
            AppController.handleSqlMessage("FOCAT 11:", reply);
        }
    }

    /*
     * LOOK UP functions
     */
    /*
     * Find the AcType from the array of current records on 'ICAO' field.
     */
    public AcType findAcType(String icao) {
        AcType acType;
        //
        if (icao == null || icao.length() < 1) {
            return null;
        }
        for (int index = 0; index < array.size(); index++) {
            acType = array.get(index);
            // Exact, case-sensitive match on active records only; null or empty input returns
            // null.
            if (icao.compareTo(acType.icao) == 0) {
                return acType;
            }
        }
        return null;
    }

    /*
     * Find the AcType from the array of current records on 'RegNr' field.
     */
    public AcType findAcType(int regNr) {
        AcType acType;
        //
        for (int index = 0; index < array.size(); index++) {
            acType = array.get(index);
            if (regNr == acType.regNr) {
                return acType;
            }
        }
        return null;
    }

    /*
     * Find the AcType from the array of current records on 'AcTypeId' field.
     */
    public AcType findAcType(long id) {
        AcType acType;
        //
        for (int index = 0; index < array.size(); index++) {
            acType = array.get(index);
            if (id == acType.acTypeId) {
                return acType;
            }
        }
        return null;
    }

    /*
     * Find the AcType from the array of current records on 'nickname' field.
     */
    public AcType findAcTypeOnNickname(String name) {
        AcType acType;
        //
        for (int index = 0; index < array.size(); index++) {
            acType = array.get(index);
            // name must not be null; records without a nickname are skipped.
            if (acType.nickname != null && name.compareTo(acType.nickname) == 0) {
                return acType;
            }
        }
        return null;
    }

    /*
     * Get an ARRAY data, a rendering
     */
    public ArrayList<AcType> array() {
        return array;
    }

    /*
     * Number of records in the ARRAY data
     */
    public int size() {
        return array.size();
    }

    /*
     * SORT the Array on Icao - only calls module
     */
    public void sort() {
        AcTypeData.sort(array);
    }

    /**
     * Backup the active records of this table as string.
     *
     * @return status info inserted
     */
    public String backupData() {
        return backupData(0);
    }

    public String backupData(long timestamp) {
        AcType acType;
        String retStr = "{Tablename=FOCAT};\n";
        int records = 0;
        // An empty list, or no record passing the filter, gives "" rather than an empty table
        // wrapper.
        if (array.isEmpty()) {
            return "";
        }
        for (int i = 0; i < array.size(); i++) {
            acType = array.get(i);
            String str = createExportRecord(acType, null, true);
            // Timestamp 0 means all records; otherwise only records stamped at or after it.
            if (timestamp == 0 || acType.timestamp >= timestamp) {
                if (str != null) {
                    retStr = retStr + str;
                    records += 1;
                }
            }
        }
        retStr = retStr + "{/Tablename};\n";
        if (records == 0) {
            retStr = "";
        }
        return retStr;
    }

    public String exportRecord(AcType acType, AcType compare, short action) {
        String retStr = "{Tablename=FOCAT};\n";
        String str;
        // Use the same encoding as in regular backup
        str = createExportRecord(acType, compare, false);
        // Checked on the shared instance, not on this object; with sync off nothing is written to
        // the sync file.
        if (!instance().syncEnabled) {
            return null;
        }
        if (str == null) {
            return null;
        }
        retStr = retStr + str;
        retStr = retStr + "{/Tablename};\n";
        // Save in file
        BackupUtils.saveSyncData(retStr, action);
        return retStr;
    }

    // ============================================================
    // TABLE MASTER - Specific functions
    // ============================================================
    public boolean setCriterium(int tableId, int index, String rString) {
        if (tableId != 6) {
            return false;
        }
        // Index 0 also selects the print object by Icao at once; other indexes beyond 1 are
        // ignored but still return true.
        if (index == 0) {
            printCriterium[0] = rString;
            // extra: indicate the object immediately, no counters kan be set yet
            printObject = findAcType(rString);
        }
        if (index == 1) {
            printCriterium[1] = rString;
        }
        return true;
    }

    public String getCriterium(int index) {
        if (index < 0 || index > 1) {
            return null;
        }
        return printCriterium[index];
    }

    public boolean setSort(int tableId, int index) {
        if (tableId != 6) {
            return false;
        }
        return true;
    }

    public void setPrintObject(AcType acType) {
        printObject = acType;
    }

    public void setPrintObject(String anyString) {
        printObject = findAcType(anyString);
    }

    public boolean reset(int tableId) {
        if (tableId != 6) {
            return false;
        }
        return true;
    }

    public boolean counterReset(int tableId) {
        return counterSet(tableId, 0);
    }

    public boolean counterSet(int tableId, int newId) {
        if (tableId != 6) {
            return false;
        }
        // An out-of-range index clears the print object but keeps printIndex.
        if (newId >= array.size() || newId < 0) {
            printObject = null;
            return false;
        }
        printIndex = newId;
        printObject = array.get(printIndex);
        return true;
    }

    public boolean counterNext(int tableId) {
        if (tableId != 6) {
            return false;
        }
        printIndex++;
        if (printIndex < array.size()) {
            printObject = array.get(printIndex);
            return true;
        }
        // At the end of the list the counter stays on the last record.
        printIndex--;
        return false;
    }

    public int indexOf(int tableId, String value) {
        AcType acType = findAcType(value);
        // tableId is not checked here, unlike the other table functions.
        return ((acType != null) ? array.indexOf(acType) : -1);
    }

    public AcType currentObject() {
        // Without an explicit print object, the record at printIndex is used if it is in range.
        if (printObject == null) {
            // Set index and return that record
            if (((array != null)) && printIndex < array.size() && printIndex >= 0) {
                printObject = array.get(printIndex);
            }
        }
        return printObject;
    }

    public String dataTextRequest(int tableId, int index) {
        String str;
        AcType object = currentObject();
        str = AcType.convert2Text(object, (short) index);
        return str;
    }

    public int descisionRequest(int tableId, int i, String string) {
        AcType object = currentObject();
        return AcType.compare(object, (short) i, string);
    }

    public boolean descisionRequest(int tableId, int index, boolean reverse) {
        // reverse is inverted before use, so reverse=false returns !isValid and reverse=true
        // returns isValid unchanged.
        reverse = !reverse;
        AcType object = currentObject();
        boolean chk = AcType.isValid(object, (short) index);
        if (reverse) {
            chk = !chk;
        }
        return chk;
    }

    public void printCleanup() {
        AcType.printCleanup();
    }

    // ============================================================
    // SYSTEM ACCESSORS (static)
    // ============================================================
    public boolean accessRequest(ArrayList<String> idents) {
        return AppController.accessRequest(idents);
    }

}
