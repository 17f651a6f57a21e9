package DataController.Users;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.AcType.AcType;
import DataController.AcType.AcTypeData;
import DataController.DataUtils.BackupUtils;
import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import UserManager.UserRestrictionTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * Keeps the users table focus in the database and a list of its active records in memory. A
 * deleted row is never removed here; it stays with Deleted set and is seen in memory with a
 * negative RegNr.
 *
 * The password of a user is not stored as a column of its own. It lives in RawData, together
 * with the user's restrictions, in the form User.encode(password, restrictions) makes; login
 * decodes RawData again and compares User.hashPwd of both. A new table gets one user, "admin",
 * whose password is "admin", who may log in (User.RATING_STARTADMIN) and who holds the default
 * administrator restrictions, so that a new database can be used; the password is meant to be
 * changed after the first login.
 */
public class UserData {

    // ============================================================
    // VARIABLES and CONSTANTS
    // ============================================================
    public static UserData instance;
    /**
     * After loadData this holds only active records, sorted on UserName.
     */
    public ArrayList<User> array = new ArrayList<User>();
    /**
     * The aircraft type whose fields the print template reads through the user fields P_ICAO,
     * P_NICKNAME, P_SEATS and P_TMG; chosen with print criterium 1.
     */
    public AcType acTypePrintObject;
    /**
     * Static, so every instance and every static helper share one connection; reset() swaps it for
     * all of them.
     */
    private static Connection conn;
    private boolean syncEnabled = true;
    //
    private int printIndex;
    private User printObject;
    private String printCriterium[] = new String[2];

    private static final String tableName = "focus";
    private static final short tableVersion = 1;
    private static final short printTableId = 18;

    /** Name and password of the user a new table starts with. */
    private static final String defaultUserName = "admin";
    private static final String defaultPassword = "admin";

    // The stored columns besides RegNr and Deleted, in the order of values() and setValue().
    // Kinds: 'T' timestamp, 'D' date, 'S' string (WIDTHS holds its width), 'L' long, 'I' int,
    // 'H' short.
    private static final String COLUMNS[] = {
        "Timestamp", "ModUser", "UserId", "MemberIdent", "MemberIdent2", "UserName", "RawData",
        "RealName", "CodedName", "Address1", "Address2", "PostalCode", "City", "State", "Country",
        "HomeTel", "WorkTel", "MobileTel", "Email", "ClubName", "AccountNr", "EmergencyContact",
        "Remarks", "VellaVel", "MedicalType", "LicenseType", "LicenseNumber",
        "Rating1", "Rating2", "Rating3", "Rating4", "Rating5", "Rating6", "Rating7", "Rating8",
        "Rating1Expires", "Rating2Expires", "Rating3Expires", "Rating4Expires",
        "Rating5Expires", "Rating6Expires", "Rating7Expires", "Rating8Expires",
        "AcRatings", "SoloStarts", "SoloDays", "LicensedStarts", "LicensedDays", "Bitfield",
        "Facility", "Ratings", "MinWorkObligation", "ActualWorkDone", "InhibitUntilDate", "Dob",
        "ExpireMedicalDate", "ExpireLicenseDate", "ExpireCheckDate"
    };
    private static final char KINDS[] = {
        'T', 'S', 'L', 'S', 'S', 'S', 'S',
        'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S',
        'S', 'S', 'S', 'S', 'S', 'S', 'S',
        'S', 'S', 'S', 'S', 'S',
        'S', 'S', 'S', 'S', 'S', 'S', 'S', 'S',
        'D', 'D', 'D', 'D',
        'D', 'D', 'D', 'D',
        'S', 'H', 'H', 'H', 'H', 'H',
        'H', 'I', 'I', 'I', 'D', 'D',
        'D', 'D', 'D'
    };
    private static final int WIDTHS[] = {
        0, 32, 0, 16, 16, 32, 65535,
        64, 16, 64, 64, 16, 32, 32, 32,
        32, 32, 32, 64, 64, 32, 128,
        1024, 1024, 32, 32, 32,
        32, 32, 32, 32, 32, 32, 32, 32,
        0, 0, 0, 0,
        0, 0, 0, 0,
        1024, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0, 0, 0
    };

    // ============================================================
    // CONSTRUCTORS
    // ============================================================
    public UserData() {
        // Get the data in the right database
        String database = DBM.databaseName();
        if (database == null) {
            database = AppController.masterDB;
        }
        conn = DBM.connection(database);
    }

    // ============================================================
    // FIELD ACCESS
    // ============================================================
    private static String acRatings2String(User user) {
        String text = "";
        if (user.acRatings == null) {
            return null;
        }
        for (int i = 0; i < user.acRatings.size(); i++) {
            AcType acType = user.acRatings.get(i);
            if (acType == null || acType.icao == null) {
                continue;
            }
            if (text.length() > 0) {
                text += ",";
            }
            text += acType.icao;
        }
        return (text.length() > 0) ? text : null;
    }

    private static ArrayList<AcType> string2AcRatings(String text) {
        ArrayList<AcType> list = new ArrayList<AcType>();
        if (text == null || text.length() < 1) {
            return list;
        }
        String icaos[] = text.split(",");
        for (int i = 0; i < icaos.length; i++) {
            if (icaos[i].length() < 1) {
                continue;
            }
            AcType acType = AcTypeData.instance().findAcType(icaos[i]);
            // A type no longer known keeps its Icao, so saving the user does not lose it.
            list.add((acType != null) ? acType : new AcType(icaos[i]));
        }
        return list;
    }

    /**
     * The stored fields of a user in the order of COLUMNS: String, Long, Integer or Short.
     */
    private static Object[] values(User u) {
        Object v[] = new Object[COLUMNS.length];
        int i = 0;
        v[i++] = u.timestamp;
        v[i++] = u.modUser;
        v[i++] = u.userId;
        v[i++] = u.memberIdent;
        v[i++] = u.memberIdent2;
        v[i++] = u.userName;
        v[i++] = u.rawData;
        v[i++] = u.realName;
        v[i++] = u.codedName;
        v[i++] = u.address[0];
        v[i++] = u.address[1];
        v[i++] = u.postalCode;
        v[i++] = u.city;
        v[i++] = u.state;
        v[i++] = u.country;
        v[i++] = u.homeTel;
        v[i++] = u.workTel;
        v[i++] = u.mobileTel;
        v[i++] = u.email;
        v[i++] = u.clubName;
        v[i++] = u.accountNr;
        v[i++] = u.emergencyContact;
        v[i++] = u.remarks;
        v[i++] = u.vellaVel;
        v[i++] = u.medicalType;
        v[i++] = u.licenseType;
        v[i++] = u.licenseNumber;
        for (int x = 0; x < 8; x++) {
            v[i++] = u.rating[x];
        }
        for (int x = 0; x < 8; x++) {
            v[i++] = u.ratingExpireDate[x];
        }
        v[i++] = acRatings2String(u);
        v[i++] = u.soloStarts;
        v[i++] = u.soloDays;
        v[i++] = u.licensedStarts;
        v[i++] = u.licensedDays;
        v[i++] = u.bitfield;
        v[i++] = u.facility;
        v[i++] = u.ratings;
        v[i++] = u.minWorkObligation;
        v[i++] = u.actualWorkDone;
        v[i++] = u.inhibitUntilDate;
        v[i++] = u.dob;
        v[i++] = u.expireMedicalDate;
        v[i++] = u.expireLicenseDate;
        v[i++] = u.expireCheckDate;
        return v;
    }

    private static int columnIndex(String name) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets one stored field from its text, as read from the database or from an export record.
     */
    private static void setValue(User u, int col, String text) {
        String s = text;
        long l = 0;
        switch (KINDS[col]) {
            case 'T':
                l = DateTime.string2Date(text, 'S');
                break;
            case 'D':
                l = (text == null) ? 0 : DateTime.string2Date(text, null, 'D');
                break;
            case 'L':
            case 'I':
            case 'H':
                l = (text == null || text.length() < 1) ? 0 : Numbers.string2Long(text);
                break;
            default:
                // A stored literal text "null" is read back as a Java null
                if (s != null && s.compareTo("null") == 0) {
                    s = null;
                }
                break;
        }
        String name = COLUMNS[col];
        if (name.startsWith("Rating") && name.length() == 7 && Character.isDigit(name.charAt(6))) {
            u.rating[name.charAt(6) - '1'] = s;
            return;
        }
        if (name.startsWith("Rating") && name.endsWith("Expires")) {
            u.ratingExpireDate[name.charAt(6) - '1'] = l;
            return;
        }
        switch (col) {
            case 0: u.timestamp = l; break;
            case 1: u.modUser = s; break;
            case 2: u.userId = l; break;
            case 3: u.memberIdent = s; break;
            case 4: u.memberIdent2 = s; break;
            case 5: u.userName = s; break;
            case 6: u.rawData = s; break;
            case 7: u.realName = s; break;
            case 8: u.codedName = s; break;
            case 9: u.address[0] = s; break;
            case 10: u.address[1] = s; break;
            case 11: u.postalCode = s; break;
            case 12: u.city = s; break;
            case 13: u.state = s; break;
            case 14: u.country = s; break;
            case 15: u.homeTel = s; break;
            case 16: u.workTel = s; break;
            case 17: u.mobileTel = s; break;
            case 18: u.email = s; break;
            case 19: u.clubName = s; break;
            case 20: u.accountNr = s; break;
            case 21: u.emergencyContact = s; break;
            case 22: u.remarks = s; break;
            case 23: u.vellaVel = s; break;
            case 24: u.medicalType = s; break;
            case 25: u.licenseType = s; break;
            case 26: u.licenseNumber = s; break;
            case 43: u.acRatings = string2AcRatings(s); break;
            case 44: u.soloStarts = (short) l; break;
            case 45: u.soloDays = (short) l; break;
            case 46: u.licensedStarts = (short) l; break;
            case 47: u.licensedDays = (short) l; break;
            case 48: u.bitfield = (short) l; break;
            case 49: u.facility = (short) l; break;
            case 50: u.ratings = (int) l; break;
            case 51: u.minWorkObligation = (int) l; break;
            case 52: u.actualWorkDone = (int) l; break;
            case 53: u.inhibitUntilDate = l; break;
            case 54: u.dob = l; break;
            case 55: u.expireMedicalDate = l; break;
            case 56: u.expireLicenseDate = l; break;
            case 57: u.expireCheckDate = l; break;
            default: break;
        }
    }

    private static boolean sameValue(Object a, Object b, char kind) {
        if (kind == 'S') {
            // An empty text and no text are the same
            String s1 = (a == null) ? "" : (String) a;
            String s2 = (b == null) ? "" : (String) b;
            return s1.compareTo(s2) == 0;
        }
        return a.equals(b);
    }

    /**
     * The value bound to a column: dates and timestamps as SQL text, strings cut to the column
     * width.
     */
    private static Object sqlValue(Object value, int col) {
        switch (KINDS[col]) {
            case 'T':
                return DateTime.date2SqlStringSec((Long) value);
            case 'D':
                return DateTime.date2SqlString((Long) value, true);
            case 'S':
                String s = (String) value;
                if (s != null && s.length() > WIDTHS[col]) {
                    s = s.substring(0, WIDTHS[col]);
                }
                return s;
            default:
                return value;
        }
    }

    /**
     * Sets the password of a user from its RawData, the way login does: the restrictions are
     * decoded into user.array and the password becomes the hash of the decoded text. Without
     * RawData the password is empty, which no login matches.
     */
    private static void derivePassword(User user) {
        if (user.rawData != null && user.rawData.length() > 0) {
            if (user.array == null) {
                user.array = new ArrayList<UserRestriction>();
            }
            user.password = User.hashPwd(User.decode(user.rawData, user.array));
        } else {
            user.password = "";
        }
    }

    // ============================================================
    // ACCESSING DATA
    // ============================================================
    private static User registerObject(ResultSet rs) {
        User user = null;
        try {
            user = new User();
            user.regNr = rs.getInt("RegNr");
            for (int i = 0; i < COLUMNS.length; i++) {
                setValue(user, i, rs.getString(COLUMNS[i]));
            }
            derivePassword(user);
            // Deleted records are marked by a negative RegNr
            if (rs.getByte("Deleted") != 0) {
                user.regNr = -user.regNr;
            }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCUS 7:", ex.getMessage());
        }
        return user;
    }

    // ============================================================
    // SQL ACCESSORS (private)
    // ============================================================
    private static PreparedStatement prepare(String sql, Object params[]) throws SQLException {
        PreparedStatement st = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                st.setNull(i + 1, Types.VARCHAR);
            } else {
                st.setObject(i + 1, params[i]);
            }
        }
        return st;
    }

    private static ArrayList<User> loadDat(String sqlString, Object params[]) {
        ArrayList<User> list = new ArrayList<User>();
        PreparedStatement st = null;
        ResultSet rs = null;
        boolean missingTable = false;
        //
        if (!AppController.lockTable(conn, tableName, false, "User")) {
            return list;
        }
        try {
            st = prepare(sqlString, params);
            rs = st.executeQuery();
            while (rs.next()) {
                list.add(registerObject(rs));
            }
        } catch (SQLException ex) {
            String msg = ex.getMessage();
            // Only a "doesn't exist" error counts as a missing table. It is created after the
            // lock is released.
            if (msg != null && msg.contains("doesn't exist")) {
                missingTable = true;
            } else {
                AppController.handleSqlMessage("FOCUS 2:", msg);
            }
        } catch (Exception ex) {
            AppController.handleSqlMessage("FOCUS 3:", ex.getMessage());
        } finally {
            DBM.closeQuietly(rs, st);
            AppController.releaseLockTable(conn, tableName, false);
        }
        if (missingTable) {
            // Table not created yet: create it with its first user
            if (instance.createTable() == 0) {
                instance.createDefault();
                list = new ArrayList<User>(instance.array);
            }
        }
        sort(list);
        return list;
    }

    private static User loadRec(String sqlString, Object params[]) {
        ArrayList<User> list = loadDat(sqlString, params);
        // If several rows match, the last one read is returned.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String saveDat(String sqlString, Object params[]) {
        return AppController.saveDat(conn, sqlString, params, tableName, "User");
    }

    // ============================================================
    // EXPORT / IMPORT
    // ============================================================
    /**
     * The fields of user as export text, Field='value' separated by commas. With compare, only
     * the fields that differ from compare; without it, every field that is set.
     */
    private static String createExportFields(User user, User compare) {
        String query = "";
        Object v[] = values(user);
        Object c[] = (compare != null) ? values(compare) : null;
        for (int i = 0; i < COLUMNS.length; i++) {
            String field;
            if (c != null) {
                if (sameValue(v[i], c[i], KINDS[i])) {
                    continue;
                }
            } else if (KINDS[i] == 'S' && (v[i] == null || ((String) v[i]).length() < 1)) {
                continue;
            }
            switch (KINDS[i]) {
                case 'S':
                    String s = (v[i] == null) ? "" : QueryUtils.string2SqlString((String) v[i], WIDTHS[i]);
                    field = COLUMNS[i] + "='" + s + "'";
                    break;
                case 'T':
                case 'D':
                    field = COLUMNS[i] + "='" + sqlValue(v[i], i) + "'";
                    break;
                default:
                    field = COLUMNS[i] + "=" + v[i];
                    break;
            }
            query = QueryUtils.appendQuery(query, field);
        }
        return query;
    }

    private static String createExportRecord(User user, User compare, boolean full) {
        String query, qsr;
        if (full) {
            compare = null;
        }
        query = createExportFields(user, compare);
        qsr = "{RECORD};\n"
                + createKey(user, compare)
                + "{DATA};\n"
                + "{";
        // In a diff export RegNr comes from compare, the stored version.
        if (compare != null) {
            query = QueryUtils.queryInt("RegNr", compare.regNr, 0, query, true);
        } else {
            query = QueryUtils.queryInt("RegNr", user.regNr, 0, query, true);
        }
        if (query.length() < 1) {
            return null;
        }
        query = query + "};\n{/DATA};\n";
        query = query + "{/RECORD};\n";
        return qsr + query;
    }

    private static String createKey(User user, User compare) {
        // The key is the MemberIdent of compare if present, so a changed ident is still found
        // under the one the receiver knows.
        User key = (compare != null) ? compare : user;
        return "{KEY};\n{"
                + "MemberIdent='" + QueryUtils.string2SqlString(key.memberIdent, 16) + "'"
                + "};\n{/KEY};\n";
    }

    private static User createImportRecord(String recordStr, User user) {
        String qData[];
        // Strip leading LF and one leading bracket
        while (recordStr.indexOf("\n") == 0) {
            recordStr = recordStr.substring(1);
        }
        if (recordStr.indexOf("{") == 0) {
            recordStr = recordStr.substring(1);
        }
        if (user == null) {
            return user;
        }
        String strLines[] = recordStr.split(",");
        for (int i = 0; i < strLines.length; i++) {
            if (!strLines[i].contains("=")) {
                continue;
            }
            qData = BackupUtils.isolateField(strLines[i]);
            if (qData[0].compareTo("RegNr") == 0) {
                user.regNr = Numbers.string2Int(qData[1]);
                continue;
            }
            int col = columnIndex(qData[0]);
            // Unknown field names are ignored; missing fields keep what user already held.
            if (col >= 0) {
                setValue(user, col, qData[1]);
            }
        }
        derivePassword(user);
        return user;
    }

    private static long getUniqueId(UserData eData) {
        // Starts from the current time in milliseconds and steps by 1 until no row has that
        // UserId; deleted rows count as taken.
        long number = System.currentTimeMillis();
        while (eData.loadRecord(number) != null) {
            number = number + 1;
        }
        return number;
    }

    // ============================================================
    // PRIVATE UTILITIES
    // ============================================================
    private int createTable() {
        // RULE: NEVER use 'DROP TABLE' here; versions are kept in the version table.
        String query;
        String reply;
        query = "CREATE TABLE " + tableName + " (";
        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        for (int i = 0; i < COLUMNS.length; i++) {
            query += ", " + COLUMNS[i] + " ";
            switch (KINDS[i]) {
                case 'T': query += "DATETIME"; break;
                case 'D': query += "DATE"; break;
                case 'L': query += "BIGINT"; break;
                case 'I': query += "INT"; break;
                case 'H': query += "SMALLINT"; break;
                default:
                    query += (WIDTHS[i] > 255) ? "TEXT" : "VARCHAR(" + WIDTHS[i] + ")";
                    break;
            }
            if (COLUMNS[i].compareTo("MemberIdent") == 0 || COLUMNS[i].compareTo("UserName") == 0) {
                query += " NOT NULL";
            }
        }
        query += ") ENGINE=MyIsam";
        reply = saveDat(query, new Object[0]);
        // The version is recorded only when the CREATE succeeded.
        if (reply != null) {
            AppController.handleSqlMessage("FOCUS 6:", reply);
            return 1;
        }
        TableVersionData.setVersionOf(tableName, tableVersion);
        return 0;
    }

    private void checkVersion() {
        short version = TableVersionData.getVersionOf(tableName);
        AppController.checkOutdated(tableName, version, tableVersion);
        // Version 0 means no version entry: the table is created with its first user.
        if (version == 0) {
            if (createTable() == 0) {
                createDefault();
            }
        }
    }

    /**
     * Adds the first user of a new table: user name admin, password admin, allowed to log in, with
     * the default administrator restrictions. Its password is stored as every password is, in
     * RawData through User.encode.
     */
    private ArrayList<User> createDefault() {
        User user = new User();
        user.memberIdent = "0000001";
        user.userName = defaultUserName;
        user.realName = defaultUserName;
        user.codedName = defaultUserName;
        user.ratings = User.RATING_STARTADMIN;
        user.bitfield = User.MEMBER_ADMIN;
        user.array = UserRestrictionTemplate.defaultAdminRestrictions();
        user.rawData = User.encode(defaultPassword, user.array);
        addRecord(user);
        return array;
    }

    private void stamp(User user) {
        // Stamped with the current user and time once both are known; before the first login the
        // record keeps its own stamp.
        if (AppController.sysPref != null && AppController.userEnv != null
                && AppController.userEnv.currentUser != null) {
            user.modUser = AppController.userEnv.currentUser.userName;
            user.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }
    }

    private boolean exportEnabled() {
        return syncEnabled && AppController.sysPref != null
                && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0;
    }

    // ============================================================
    // PUBLIC ACCESSORS (static)
    // ============================================================
    public static UserData instantiate() {
        // instance is assigned before checkVersion and loadData, because createTable via loadDat
        // goes through the static instance.
        instance = new UserData();
        instance.checkVersion();
        instance.loadData();
        return instance;
    }

    public static UserData instance() {
        if (instance == null) {
            instance = instantiate();
        }
        return instance;
    }

    public static void reset() {
        // Should be called ONLY after changing database
        if (instance == null) {
            return;
        }
        boolean data = instance.array.size() > 0;
        instance.array.clear();
        String database = DBM.databaseName();
        if (database == null) {
            database = AppController.masterDB;
        }
        conn = DBM.connection(database);
        instance.checkVersion();
        if (data) {
            instance.loadData();
        }
    }

    public static boolean restoreData(String syncString) {
        // COPY FROM *master* database
        String alineStrSet[] = syncString.split(";");
        int i;
        instance().syncEnabled = false;
        if (alineStrSet[0].contains("{Tablename=FOCUS}")) {
            boolean cleared = false;
            i = 1;
            while (i < alineStrSet.length) {
                if (alineStrSet[i].contains("{RECORD}")) {
                    String keyString = BackupUtils.isolateKeys(alineStrSet, i);
                    String recordStr = BackupUtils.isolateData(alineStrSet, i);
                    String queryData[] = BackupUtils.isolateField(keyString);
                    if (!queryData[0].contains("MemberIdent")) {
                        instance().syncEnabled = true;
                        return false;
                    }
                    if (!cleared) {
                        instance().deleteAllRecords();
                        cleared = true;
                    }
                    User user = new User();
                    user.memberIdent = queryData[1];
                    user = createImportRecord(recordStr, user);
                    // RegNr 0 makes addRecord insert a new row
                    user.regNr = 0;
                    instance().addRecord(user);
                    i = BackupUtils.skipRecord(alineStrSet, i);
                    if (i < 0) {
                        break;
                    }
                } else {
                    i++;
                }
            }
            if (!cleared) {
                instance().deleteAllRecords();
            }
        }
        instance().syncEnabled = true;
        return true;
    }

    public static boolean mergeData(String syncString, short syncAction) {
        String alineStrSet[] = syncString.split(";");
        boolean messageDone = false;
        boolean dataChanged;
        int i;
        instance().syncEnabled = false;
        if (alineStrSet[0].contains("{Tablename=FOCUS}")) {
            i = 1;
            while (i < alineStrSet.length) {
                if (alineStrSet[i].contains("{RECORD}")) {
                    String keyStr = BackupUtils.isolateKeys(alineStrSet, i);
                    String recordStr = BackupUtils.isolateData(alineStrSet, i);
                    String queryData[] = BackupUtils.isolateField(keyStr);
                    dataChanged = false;
                    if (!queryData[0].contains("MemberIdent")) {
                        instance().syncEnabled = true;
                        return false;
                    }
                    User user = new User();
                    user.memberIdent = queryData[1];
                    // The list holds active records only; the database also finds a deleted row,
                    // which then has a negative RegNr.
                    User stored = instance().findUserOnIdent(user.memberIdent);
                    if (stored == null) {
                        stored = instance().loadRecord(user.memberIdent);
                    }
                    // Local fields first; fields present in the record then overwrite them.
                    if (stored != null) {
                        user.copy(stored);
                    }
                    user = createImportRecord(recordStr, user);
                    switch (syncAction) {
                        case 1: // Insert
                        case 5: // Undelete
                            if (stored == null) {
                                user.regNr = 0;
                                instance().addRecord(user);
                            } else {
                                if (stored.regNr < 0 && !(syncAction == 5 && user.regNr < 0)) {
                                    stored.regNr = -stored.regNr;
                                    instance().undeleteRecord(stored.regNr);
                                } else if (syncAction == 5 && user.regNr < 0) {
                                    instance().deleteRecord(stored.regNr);
                                    dataChanged = true;
                                    break;
                                }
                                user.regNr = stored.regNr;
                                instance().changeRecord(user);
                            }
                            dataChanged = true;
                            break;
                        case 2: // Change
                            if (stored != null) {
                                if (stored.regNr < 0) {
                                    stored.regNr = -stored.regNr;
                                    instance().undeleteRecord(stored.regNr);
                                }
                                user.regNr = stored.regNr;
                                instance().changeRecord(user);
                            } else {
                                user.regNr = 0;
                                instance().addRecord(user);
                            }
                            dataChanged = true;
                            break;
                        case 3: // Delete
                            if (stored != null && stored.regNr > 0) {
                                instance().deleteRecord(stored.regNr);
                                dataChanged = true;
                            }
                            break;
                        default:
                            break;
                    }
                    // Only in the foreground, only when a record made no change.
                    if (!AppController.argBackground() && !messageDone && !dataChanged) {
                        int option = JOptionPane.showConfirmDialog(null,
                                AppController.option[6],
                                "User", JOptionPane.YES_NO_OPTION);
                        if (option == JOptionPane.YES_OPTION) {
                            messageDone = true;
                        }
                    }
                    i = BackupUtils.skipRecord(alineStrSet, i);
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
     * Sorts on UserName.
     */
    public static void sort(ArrayList<User> users) {
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return compareText(o1.userName, o2.userName);
            }
        });
    }

    /**
     * Sorts on RealName.
     */
    public static void sortOnRealName(ArrayList<User> users) {
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return compareText(o1.realName, o2.realName);
            }
        });
    }

    public static void sortOnIndex(ArrayList<User> users) {
        // Deleted records, with negative RegNr, sort first.
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return o1.regNr - o2.regNr;
            }
        });
    }

    private static int compareText(String s1, String s2) {
        return ((s1 == null) ? "" : s1).compareTo((s2 == null) ? "" : s2);
    }

    /**
     * The real name of the member with this ident. An ident no user holds is returned as given,
     * and no ident gives "".
     */
    public static String getRealNameOfIdent(String ident) {
        if (ident == null) {
            return "";
        }
        User user = instance().findUserOnIdent(ident);
        if (user == null) {
            return ident;
        }
        return (user.realName != null) ? user.realName : "";
    }

    /**
     * The coded name of the member with this ident. An ident no user holds is returned as given,
     * and no ident gives "".
     */
    public static String getCodedNameOfIdent(String ident) {
        if (ident == null) {
            return "";
        }
        User user = instance().findUserOnIdent(ident);
        if (user == null) {
            return ident;
        }
        return (user.codedName != null) ? user.codedName : "";
    }

    // ============================================================
    // PUBLIC UTILITIES
    // ============================================================
    /*
     * Make a COPY of the current database's users table.
     * @param newDB Copy to this database
     * @param deletes remove the deleted entries from the current database afterwards?
     */
    public int copyTable(String newDB, boolean deletes) {
        ArrayList<User> users = loadAllData();
        String saveDB = DBM.databaseName();
        if (saveDB == null) {
            saveDB = AppController.masterDB;
        }
        DBM.setDatabase(newDB);
        createTable();
        for (int i = 0; i < users.size(); i++) {
            copyRecord(users.get(i));
        }
        DBM.setDatabase(saveDB);
        if (deletes) {
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if (user.regNr < 0) {
                    removeRecord(user);
                }
            }
        }
        users.clear();
        return 0;
    }

    /*
     * All users, deleted records included, sorted on RegNr.
     */
    public ArrayList<User> loadAllData() {
        ArrayList<User> users = loadDat("SELECT * FROM " + tableName, new Object[0]);
        sortOnIndex(users);
        return users;
    }

    /*
     * Copy a user to another database, keeping RegNr and the deleted state.
     */
    public void copyRecord(User user) {
        int regNr = (user.regNr < 0) ? -user.regNr : user.regNr;
        Object v[] = values(user);
        Object params[] = new Object[v.length + 2];
        String query = "INSERT INTO " + tableName + " SET Deleted=?, RegNr=?";
        params[0] = (user.regNr < 0) ? 1 : 0;
        params[1] = regNr;
        for (int i = 0; i < v.length; i++) {
            query += ", " + COLUMNS[i] + "=?";
            params[i + 2] = sqlValue(v[i], i);
        }
        String ret = saveDat(query, params);
        if (ret != null) {
            AppController.handleSqlMessage("FOCUS 4:", ret);
        }
    }

    /*
     * Remove a deleted user from the database for good. The RegNr is made positive.
     */
    public void removeRecord(User user) {
        if (user.regNr < 0) {
            user.regNr = -user.regNr;
        }
        String reply = saveDat("DELETE FROM " + tableName + " WHERE RegNr=?", new Object[] { user.regNr });
        if (reply != null) {
            AppController.handleSqlMessage("FOCUS 5:", reply);
        }
    }

    /*
     * Load all active users, sorted on UserName.
     */
    public void loadData() {
        ArrayList<User> users = loadDat("SELECT * FROM " + tableName + " WHERE Deleted!='1'", new Object[0]);
        if (array != null) {
            array.clear();
        }
        array = users;
    }

    /*
     * Load the user with this MemberIdent, deleted ones too.
     */
    public User loadRecord(String memberIdent) {
        return loadRec("SELECT * FROM " + tableName + " WHERE MemberIdent=?", new Object[] { memberIdent });
    }

    /*
     * Load the user with this RegNr.
     */
    public User loadRecord(int id) {
        return loadRec("SELECT * FROM " + tableName + " WHERE RegNr=?", new Object[] { id });
    }

    /*
     * Load the user with this UserId.
     */
    public User loadRecord(long id) {
        return loadRec("SELECT * FROM " + tableName + " WHERE UserId=?", new Object[] { id });
    }

    /**
     * Reload a user of the list from the database; the object in the list is updated.
     */
    public User reloadRecord(int id) {
        User user = findUser(id);
        if (user != null) {
            User reloaded = loadRecord(id);
            if (reloaded != null) {
                user.copy(reloaded);
            }
        }
        return user;
    }

    public User reloadRecord(long id) {
        User user = findUser(id);
        if (user != null) {
            User reloaded = loadRecord(id);
            if (reloaded != null) {
                user.copy(reloaded);
            }
        }
        return user;
    }

    /**
     * Add a user to the database. A non-zero RegNr or a known UserId makes it a change.
     *
     * @return the user as held in the list, or null on failure
     */
    public User addRecord(User user) {
        if (user.regNr != 0) {
            return changeRecord(user);
        }
        if (user.userId != 0 && findUser(user.userId) != null) {
            return changeRecord(user);
        }
        if (syncEnabled) {
            stamp(user);
        }
        if (user.userId == 0L) {
            user.userId = getUniqueId(this);
        }
        Object v[] = values(user);
        Object params[] = new Object[v.length];
        String query = "INSERT INTO " + tableName + " SET Deleted=0";
        for (int i = 0; i < v.length; i++) {
            query += ", " + COLUMNS[i] + "=?";
            params[i] = sqlValue(v[i], i);
        }
        String ret = saveDat(query, params);
        if (ret != null) {
            AppController.handleSqlMessage("FOCUS 8:", ret);
            return null;
        }
        // Reloaded by UserId to obtain the RegNr given by the database
        User added = loadRecord(user.userId);
        if (added == null) {
            return null;
        }
        array.add(added);
        if (exportEnabled()) {
            exportRecord(added, null, (short) 1);
        }
        sort();
        return findUser(added.userId);
    }

    /**
     * Change a user in the database, found on UserId, else on MemberIdent, else on RegNr. Only the
     * fields that differ are written.
     *
     * @return the user as held in the list, or null when it is unknown or on failure
     */
    public User changeRecord(User user) {
        User compare = findUser(user.userId);
        if (compare == null) {
            compare = findUserOnIdent(user.memberIdent);
        }
        if (compare == null && user.regNr > 0) {
            compare = findUser(user.regNr);
        }
        if (compare == null) {
            return null;
        }
        if (syncEnabled) {
            stamp(user);
        }
        Object v[] = values(user);
        Object c[] = values(compare);
        ArrayList<Object> params = new ArrayList<Object>();
        String set = "";
        for (int i = 0; i < v.length; i++) {
            if (sameValue(v[i], c[i], KINDS[i])) {
                continue;
            }
            set += ((set.length() > 0) ? ", " : "") + COLUMNS[i] + "=?";
            params.add(sqlValue(v[i], i));
        }
        if (set.length() > 0) {
            params.add(compare.regNr);
            String ret = saveDat("UPDATE " + tableName + " SET " + set + " WHERE RegNr=?", params.toArray());
            if (ret != null) {
                AppController.handleSqlMessage("FOCUS 9:", ret);
                return null;
            }
            if (exportEnabled()) {
                exportRecord(user, compare, (short) 2);
            }
        }
        // Merge changes back into the list; the password is derived from RawData again
        int regNr = compare.regNr;
        compare.copy(user);
        compare.regNr = regNr;
        derivePassword(compare);
        return compare;
    }

    public int deleteRecord(String memberIdent) {
        return deleteRecord(findUserOnIdent(memberIdent));
    }

    public int deleteRecord(int regNr) {
        return deleteRecord(findUser(regNr));
    }

    /**
     * Marks a user deleted in the database and removes it from the list. The row stays.
     *
     * @return 0, or -1 when nothing could be written
     */
    public int deleteRecord(User user) {
        if (user == null) {
            return 0;
        }
        User changed = new User();
        changed.copy(user);
        stamp(changed);
        String reply = saveDat("UPDATE " + tableName + " SET Deleted=1, ModUser=?, Timestamp=? WHERE RegNr=?",
                new Object[] { sqlValue(changed.modUser, 1), sqlValue(changed.timestamp, 0), user.regNr });
        if (reply != null) {
            AppController.handleSqlMessage("FOCUS 10:", reply);
            return -1;
        }
        int index = array.indexOf(user);
        if (index >= 0) {
            array.remove(index);
        }
        if (exportEnabled()) {
            exportRecord(user, null, (short) 3);
        }
        sort();
        return 0;
    }

    /*
     * Clear the deleted flag of the row with this (positive) RegNr and put it back in the list.
     */
    public int undeleteRecord(int id) {
        String reply = saveDat("UPDATE " + tableName + " SET Deleted=0 WHERE RegNr=?", new Object[] { id });
        if (reply != null) {
            AppController.handleSqlMessage("FOCUS 11:", reply);
            return 0;
        }
        User user = loadRecord(id);
        if (user != null && findUser(user.regNr) == null) {
            array.add(user);
        }
        sort();
        return 0;
    }

    /*
     * Delete every row of the table and empty the list.
     */
    public void deleteAllRecords() {
        array.clear();
        String reply = saveDat("DELETE FROM " + tableName + " WHERE RegNr!=0", new Object[0]);
        if (reply != null) {
            AppController.handleSqlMessage("FOCUS 12:", reply);
        }
    }

    // ============================================================
    // LOOK UP functions (active records only)
    // ============================================================
    /*
     * Find the user on its login name.
     */
    public User findUser(String userName) {
        if (userName == null || userName.length() < 1) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.userName != null && userName.compareTo(user.userName) == 0) {
                return user;
            }
        }
        return null;
    }

    /*
     * Find the user on RegNr.
     */
    public User findUser(int regNr) {
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.regNr == regNr) {
                return user;
            }
        }
        return null;
    }

    /*
     * Find the user on UserId.
     */
    public User findUser(long userId) {
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    /*
     * Find the user on MemberIdent.
     */
    public User findUserOnIdent(String ident) {
        if (ident == null || ident.length() < 1) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.memberIdent != null && ident.compareTo(user.memberIdent) == 0) {
                return user;
            }
        }
        return null;
    }

    /*
     * Find the user on RealName.
     */
    public User findUserOnRealName(String name) {
        if (name == null || name.length() < 1) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.realName != null && name.compareTo(user.realName) == 0) {
                return user;
            }
        }
        return null;
    }

    /*
     * Find the user on CodedName.
     */
    public User findUserOnCodedName(String name) {
        if (name == null || name.length() < 1) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            if (user.codedName != null && name.compareTo(user.codedName) == 0) {
                return user;
            }
        }
        return null;
    }

    public ArrayList<User> array() {
        return array;
    }

    /*
     * The users a print template walks through.
     */
    public ArrayList<User> printArray() {
        return array;
    }

    public int size() {
        return array.size();
    }

    public void sort() {
        UserData.sort(array);
    }

    /**
     * Backup the active records of this table as text.
     */
    public String backupData() {
        return backupData(0);
    }

    public String backupData(long timestamp) {
        String retStr = "{Tablename=FOCUS};\n";
        int records = 0;
        for (int i = 0; i < array.size(); i++) {
            User user = array.get(i);
            // Timestamp 0 means all records; otherwise only records stamped at or after it.
            if (timestamp == 0 || user.timestamp >= timestamp) {
                String str = createExportRecord(user, null, true);
                if (str != null) {
                    retStr = retStr + str;
                    records += 1;
                }
            }
        }
        retStr = retStr + "{/Tablename};\n";
        return (records == 0) ? "" : retStr;
    }

    public String exportRecord(User user, User compare, short action) {
        if (!instance().syncEnabled) {
            return null;
        }
        String str = createExportRecord(user, compare, false);
        if (str == null) {
            return null;
        }
        String retStr = "{Tablename=FOCUS};\n" + str + "{/Tablename};\n";
        BackupUtils.saveSyncData(retStr, action);
        return retStr;
    }

    // ============================================================
    // TABLE MASTER - Specific functions
    // ============================================================
    /**
     * Criterium 0 chooses the user to print by MemberIdent, criterium 1 the aircraft type (by
     * Icao) whose fields the user's type fields show.
     */
    public boolean setCriterium(int tableId, int index, String rString) {
        if (tableId != printTableId) {
            return false;
        }
        if (rString != null && rString.length() < 1) {
            rString = null;
        }
        if (index == 0) {
            printCriterium[0] = rString;
            printObject = findUserOnIdent(rString);
        }
        if (index == 1) {
            printCriterium[1] = rString;
            acTypePrintObject = AcTypeData.instance().findAcType(rString);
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
        return tableId == printTableId;
    }

    public void setPrintObject(User user) {
        printObject = user;
    }

    public void setPrintObject(String memberIdent) {
        printObject = findUserOnIdent(memberIdent);
    }

    public boolean reset(int tableId) {
        return tableId == printTableId;
    }

    public boolean counterReset(int tableId) {
        return counterSet(tableId, 0);
    }

    public boolean counterSet(int tableId, int newId) {
        if (tableId != printTableId) {
            return false;
        }
        if (newId >= printArray().size() || newId < 0) {
            printObject = null;
            return false;
        }
        printIndex = newId;
        printObject = printArray().get(printIndex);
        return true;
    }

    public boolean counterNext(int tableId) {
        if (tableId != printTableId) {
            return false;
        }
        printIndex++;
        if (printIndex < printArray().size()) {
            printObject = printArray().get(printIndex);
            return true;
        }
        // At the end of the list the counter stays on the last record.
        printIndex--;
        return false;
    }

    public int indexOf(int tableId, String value) {
        User user = findUserOnIdent(value);
        return ((user != null) ? printArray().indexOf(user) : -1);
    }

    public User currentObject() {
        if (printObject == null) {
            if (printIndex < printArray().size() && printIndex >= 0) {
                printObject = printArray().get(printIndex);
            }
        }
        return printObject;
    }

    public String dataTextRequest(int tableId, int index) {
        return User.convert2Text(currentObject(), (short) index);
    }

    public int descisionRequest(int tableId, int i, String string) {
        return User.compare(currentObject(), (short) i, string);
    }

    public boolean descisionRequest(int tableId, int index, boolean reverse) {
        // The result is reverse when the field is valid and the opposite when it is not.
        boolean chk = User.isValid(currentObject(), (short) index);
        return chk ? reverse : !reverse;
    }

    public void printCleanup() {
        User.printCleanup();
        acTypePrintObject = null;
    }

    // ============================================================
    // SYSTEM ACCESSORS (static)
    // ============================================================
    public boolean accessRequest(ArrayList<String> idents) {
        return AppController.accessRequest(idents);
    }
}
