/*
 * Keeps an in-memory cache of MessageEvent rows from the focme table in step with the database,
 * and turns those rows into and out of a text backup and sync format. Reads go through loadDat and
 * loadRec, which lock the table, map each row with registerObject and release the lock. Writes
 * build a comma-separated column list with createQuery and send it through saveDat. The static
 * connection and the static singleton are shared by every method, and instance() creates the
 * singleton on first use. Deleted rows stay in the table with a Deleted flag and come back with a
 * negated regNr. A cursor made of printIndex and printObject serves the report callbacks at the
 * end of the class.
 */
package DataController.MessageCenter;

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

public class MessageEventData {
    /**
     * Shared by every static and instance method; the constructor and reset() replace it whenever
     * the active database changes.
     */
    private static Connection conn;
    /**
     * While false, addRecord and changeRecord keep the caller's modUser and timestamp and skip the
     * sync export, and exportRecord returns null. restoreData and mergeData switch it off for the
     * length of an import.
     */
    private boolean syncEnabled = true;
    /**
     * Cursor position used by counterSet, counterNext and currentObject; it indexes into array, so
     * it becomes stale whenever array is reloaded or re-sorted.
     */
    private int printIndex;
    private MessageEvent printObject;
    /**
     * Slot 0 holds the record criterium and slot 1 a second free value; both are written by
     * setCriterium and read by getCriterium.
     */
    private String[] printCriterium = { null, null};
    public static MessageEventData instance;
    /**
     * Holds only rows whose Deleted flag is not set, as loaded by loadData, and is re-sorted by
     * regNr after every add, delete or undelete.
     */
    public ArrayList<MessageEvent> array = new ArrayList<>();

    //--------------------------------------------------------------------------
    public MessageEventData() {
        // When no database is selected the master database is used; reset() and copyTable use the
        // same fallback.
        String dbName = DBM.databaseName();
        if ( dbName == null ) dbName = AppController.masterDB;
        conn = DBM.connection(dbName);
    }
    //--------------------------------------------------------------------------
    //  Static methods
    //--------------------------------------------------------------------------
    private static MessageEvent registerObject(ResultSet resultSet) {
        // Maps the current row to a MessageEvent. If any read fails, the error is reported and the
        // object built so far is returned, which is null when the Deleted read itself failed.
        MessageEvent message = null;
        short deleted;

        try {
            deleted = resultSet.getByte("Deleted");
            message = new MessageEvent();
            message.regNr = resultSet.getInt("RegNr");
            message.timestamp = DateTime.string2Date(resultSet.getString("Timestamp"), 'S');
            message.modUser = QueryUtils.sqlString2String(resultSet.getString("ModUser"));
            message.messageId = resultSet.getLong("MessageId");
            message.triggerIdents = QueryUtils.sqlString2String(resultSet.getString("TriggerIdents"));
            message.triggerRatings = resultSet.getInt("TriggerRatings");
            message.title = QueryUtils.sqlString2String(resultSet.getString("Title"));
            message.message = QueryUtils.sqlString2String(resultSet.getString("Message"));
            message.submissionDate = DateTime.string2Date(resultSet.getString("SubmissionDate"),null,'D');
            message.triggerTime = DateTime.string2Date(resultSet.getString("TriggerTime"), 'D');
            message.postponedTime = DateTime.string2Date(resultSet.getString("PostponedTime"), 'D');
            message.expireTime = DateTime.string2Date(resultSet.getString("ExpireTime"), 'D');
            message.bitfield = resultSet.getShort("Bitfield");

            // The text columns can hold the literal word "null", and this turns it back into a
            // Java null so that the cached objects carry real nulls.
            if (message.modUser != null && message.modUser.compareTo("null") == 0) message.modUser = null;
            if (message.triggerIdents != null && message.triggerIdents.compareTo("null") == 0) message.triggerIdents = null;
            if (message.title != null && message.title.compareTo("null") == 0) message.title = null;
            if (message.message != null && message.message.compareTo("null") == 0) message.message = null;

            // A deleted row is marked by negating its number, so RegNr 12 with Deleted=1 becomes
            // regNr -12; the rest of the class tests regNr < 0 to spot deleted records.
            if ( deleted != 0 ) message.regNr = - message.regNr;
        }
        catch(Exception e) { AppController.handleSqlMessage("FOCME 7:", e.getMessage()); }

        return message;
    }
    //--------------------------------------------------------------------------
    private static String createQuery(MessageEvent actual, MessageEvent old) {
        // Builds the column assignments that follow "INSERT INTO focme SET" or "UPDATE focme SET".
        // Callers treat an empty result as nothing to write. The string widths 32 and 1024 match
        // the VARCHAR sizes declared in createTable.
        String retVal;

        retVal = "";

        // With a previous state, each field is passed together with its old value, so the helper
        // gets both sides to compare.
        if ( old != null ) {
            retVal = QueryUtils.queryTimestamp("Timestamp", actual.timestamp, old.timestamp, retVal, false);
            retVal = QueryUtils.queryString("ModUser", actual.modUser, old.modUser, retVal, 32);

            retVal = QueryUtils.queryLong("MessageId", actual.messageId, old.messageId, retVal, false);
            retVal = QueryUtils.queryString("TriggerIdents", actual.triggerIdents, old.triggerIdents, retVal, 1024);
            retVal = QueryUtils.queryInt("TriggerRatings", actual.triggerRatings, old.triggerRatings, retVal, false);
            retVal = QueryUtils.queryString("Title", actual.title, old.title, retVal, 32);
            retVal = QueryUtils.queryString("Message", actual.message, old.message, retVal, 1024);

            retVal = QueryUtils.queryDate("SubmissionDate", actual.submissionDate, old.submissionDate, retVal, false);
            retVal = QueryUtils.queryDatetime("TriggerTime", actual.triggerTime, old.triggerTime, retVal, false);
            retVal = QueryUtils.queryDatetime("PostponedTime", actual.postponedTime, old.postponedTime, retVal, false);
            retVal = QueryUtils.queryDatetime("ExpireTime", actual.expireTime, old.expireTime, retVal, false);
            retVal = QueryUtils.queryShort("Bitfield", actual.bitfield, old.bitfield, retVal, false);
        }
        else {
            // Without a previous state, zero or null baselines are passed with the true flag;
            // copyRecord, addRecord and full backups take this branch.
            retVal = QueryUtils.queryTimestamp("Timestamp", actual.timestamp, 0, retVal, true);
            retVal = QueryUtils.queryString("ModUser", actual.modUser, null, retVal, 32);

            retVal = QueryUtils.queryLong("MessageId", actual.messageId, 0, retVal, true);
            retVal = QueryUtils.queryString("TriggerIdents", actual.triggerIdents, null, retVal, 1024);
            retVal = QueryUtils.queryInt("TriggerRatings", actual.triggerRatings, 0, retVal, true);
            retVal = QueryUtils.queryString("Title", actual.title, null, retVal, 32);
            retVal = QueryUtils.queryString("Message", actual.message, null, retVal, 1024);

            retVal = QueryUtils.queryDate("SubmissionDate", actual.submissionDate, 0, retVal, true);
            retVal = QueryUtils.queryDatetime("TriggerTime", actual.triggerTime, 0, retVal, true);
            retVal = QueryUtils.queryDatetime("PostponedTime", actual.postponedTime, 0, retVal, true);
            retVal = QueryUtils.queryDatetime("ExpireTime", actual.expireTime, 0, retVal, true);
            retVal = QueryUtils.queryShort("Bitfield", actual.bitfield, (short) 0, retVal, true);
        }

        return retVal;
    }
    //--------------------------------------------------------------------------
    private static MessageEvent loadRec(String query) {
        // Returns the mapped row, or null when no row matches or the table lock cannot be taken.
        MessageEvent retVal = null;

        Statement stmt = null;
        ResultSet resultSet = null;

        if ( AppController.lockTable(conn, "focme", false,
                                     "MessageEvent") == false) return retVal;

        try {
            stmt = conn.createStatement();
            if ( stmt != null ) {
                resultSet = stmt.executeQuery(query);
                // When several rows match, each overwrites the previous one, so the last row
                // returned by the database wins.
                while (resultSet.next()) {
                    retVal = registerObject(resultSet);
                }
            }
        }
        catch( Exception e ) { AppController.handleSqlMessage("FOCME 1:", e.getMessage()); }
        finally { DBM.closeQuietly(resultSet, stmt); }

        // The lock is released after the finally block has closed the statement, whether or not
        // the query succeeded.
        AppController.releaseLockTable(conn, "focme", false);
        return retVal;
    }
    //--------------------------------------------------------------------------
    private static ArrayList<MessageEvent> loadDat(String query) {
        // Returns a new list sorted by regNr. The list is empty when the lock fails or the table
        // is missing.
        ArrayList<MessageEvent> retVal  = new ArrayList<>();

        Statement stmt = null;
        ResultSet resultSet = null;
        boolean createTab = false;

        if ( AppController.lockTable(conn, "focme", false,
                                     "MessageEvent") == false) return retVal;

        try {
            stmt = conn.createStatement();
            if ( stmt != null ) {
                resultSet = stmt.executeQuery(query);
                while (resultSet.next()) retVal.add(registerObject(resultSet));
            }
        }
        catch (SQLException e) {
            String txt = e.getMessage();
            // The double negation sets createTab only when the message is non-null and contains
            // "doesn't exist". Every other SQL error is reported as FOCME 2 and leaves whatever
            // rows were read before it.
            if ( ! (txt == null || ! txt.contains("doesn't exist")) ) createTab = true;
            else AppController.handleSqlMessage("FOCME 2:", e.getMessage());
        }
        catch( Exception e ) { AppController.handleSqlMessage("FOCME 3:", e.getMessage()); }
        finally {
            DBM.closeQuietly(resultSet, stmt);
        }

        AppController.releaseLockTable(conn, "focme", false);
        // The table is created only after the lock is released. The call goes through the static
        // instance, so that instance must already be set.
        if (createTab) instance.createTable();

        sort(retVal);
        return retVal;
    } //======================================================================
    private static String saveDat(String query) {
        // Every caller treats a non-null return as an error text and passes it to
        // handleSqlMessage.
        return AppController.saveDat(conn, query, "focme", "MessageEvent");
    } //======================================================================
    /**
     * Produces one {RECORD} block made of a {KEY} part and a {DATA} part. For messageId 42 it
     * starts "{RECORD};\n{KEY};\n{MessageId='42'};\n{/KEY};\n{DATA};\n{" and ends with the
     * contents followed by "};\n{/DATA};\n{/RECORD};\n".
     */
    private static String createExportRecord(MessageEvent objActual, MessageEvent objOld, boolean fullBackup) {
        String retVal, contents;

        retVal = contents = "";
        if ( fullBackup == true ) objOld = null; // Will always export all fields

        contents = createQuery(objActual, objOld);

        retVal = "{RECORD};\n";
        retVal += createKey(objActual, objOld);
        retVal += "{DATA};\n";

        retVal += "{";
        // RegNr is appended last, taken from the stored state when there is one. mergeData mode 5
        // reads a negative RegNr in the data as a request to delete.
        if ( objOld != null ) contents = QueryUtils.queryInt("RegNr", objOld.regNr, 0, contents, true);
        else contents = QueryUtils.queryInt("RegNr", objActual.regNr, 0, contents, true);

        if ( contents.length() < 1 ) return null;

        retVal += contents + "};\n{/DATA};\n{/RECORD};\n";

        return retVal;
    } //======================================================================
    private static String createKey(MessageEvent objActual, MessageEvent objOld) {
        String retVal;

        retVal = "{KEY};\n";
        retVal += "{" + createKeyContents(objActual, objOld);
        retVal += "};\n{/KEY};\n";

        return retVal;
    } //======================================================================
    /**
     * The key is the messageId rather than the regNr, because regNr is a local auto-increment
     * number that can differ between databases. The previous state is preferred, so a changed
     * messageId is exported under its old key.
     */
    private static String createKeyContents(MessageEvent objActual, MessageEvent objOld) {
        String retVal = "";
        MessageEvent reference;

        if ( objOld != null ) reference = objOld;
        else reference = objActual;

        retVal += "MessageId='" + reference.messageId + "'";

        return retVal;
    } //======================================================================
    /**
     * Modes 1, 2 and 3 map to A, M and D, so mode 2 with messageId 42 logs "TN=FOCME,MD=M,ID=42".
     * Any other mode leaves "MD=" followed directly by "ID=".
     */
    private static void addLoggingEntry(MessageEvent actual, MessageEvent oldObj, short mode) {
        String entry;

        entry = "TN=FOCME,MD=";
        switch (mode) {
            case 1: entry += "A,"; break;
            case 2: entry += "M,"; break;
            case 3: entry += "D,"; break;
        }

        LoggingEntry.addLoggingEntry(entry + "ID=" + actual.messageId);
    } //======================================================================
    /**
     * Fills retVal only from the fields present in contents and leaves every other field as it
     * was. mergeData relies on this after copying the stored record in, so missing fields keep
     * their stored values. Unknown field names are ignored.
     */
    private static MessageEvent createImportRecord(String contents, MessageEvent retVal) {
        String[] fields, field = { "", "" } ;
        int i;

        // Leading newlines and one opening brace are stripped so that the first name=value pair
        // parses like the rest.
        if ( contents.contains("\n") ) {
            while ( contents.contains("\n") && contents.indexOf("\n") == 0) contents = contents.substring(1);
        }
        if ( contents.contains("{") && contents.indexOf("{") == 0) contents = contents.substring(1);
        fields = contents.split(",");

        if ( retVal == null ) return retVal;

        for ( i = 0; i < fields.length; i++ ) {
            field = BackupUtils.isolateField(fields[i]);

            // Timestamp is parsed with 'S', and every other date field with 'D'. Text fields are
            // taken as they are, except ModUser, which goes through sqlString2String.
            if ( field[0].compareTo("RegNr") == 0 ) retVal.regNr = Numbers.string2Int(field[1]);
            else if ( field[0].compareTo("MessageId") == 0 ) retVal.messageId = Numbers.string2Long(field[1]);
            else if ( field[0].compareTo("TriggerIdents") == 0 ) retVal.triggerIdents = field[1];
            else if ( field[0].compareTo("TriggerRatings") == 0 ) retVal.triggerRatings = Numbers.string2Int(field[1]);
            else if ( field[0].compareTo("Title") == 0 ) retVal.title = field[1];
            else if ( field[0].compareTo("Message") == 0 ) retVal.message = field[1];
            else if ( field[0].compareTo("SubmissionDate") == 0 ) retVal.submissionDate = DateTime.string2Date(field[1], 'D');
            else if ( field[0].compareTo("TriggerTime") == 0 ) retVal.triggerTime = DateTime.string2Date(field[1], 'D');
            else if ( field[0].compareTo("PostponedTime") == 0 ) retVal.postponedTime = DateTime.string2Date(field[1], 'D');
            else if ( field[0].compareTo("ExpireTime") == 0 ) retVal.expireTime = DateTime.string2Date(field[1], 'D');
            else if ( field[0].compareTo("Bitfield") == 0 ) retVal.bitfield = Numbers.string2Short(field[1]);
            else if ( field[0].compareTo("Timestamp") == 0 ) retVal.timestamp = DateTime.string2Date(field[1], 'S');
            else if ( field[0].compareTo("ModUser") == 0 ) retVal.modUser = QueryUtils.sqlString2String(field[1]);
        }

        return retVal;
    } //----------------------------------------------------------------------
    /**
     * Starts from the current time in milliseconds and counts up until the table has no row with
     * that MessageId. Deleted rows count too, because loadRecord(long) does not filter on Deleted.
     * For example, if 1000 is already taken and 1001 is free, the result is 1001. Each probe is a
     * separate query.
     */
    private static long getUniqueId(MessageEventData inst) {
        long retVal = System.currentTimeMillis();
        MessageEvent rec;

        rec = inst.loadRecord(retVal);

        while ( rec != null ) {
            retVal++;
            rec = inst.loadRecord(retVal);
        }

        return retVal;
    } //======================================================================
    /**
     * Returns 1 when the statement fails and 0 on success. The table version is recorded as 1 only
     * on success. The column list must stay in step with registerObject, createQuery and
     * createImportRecord.
     */
    private int createTable() {
        String query = null;
        String retVal;

        query = "CREATE TABLE focme ";
        query += "(";
        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        query += ", Timestamp DATETIME";
        query += ", ModUser VARCHAR(32)";
        query += ", MessageId BIGINT";
        query += ", TriggerIdents VARCHAR(1024)";
        query += ", TriggerRatings INT";
        query += ", Title VARCHAR(32)";
        query += ", Message VARCHAR(1024)";
        query += ", SubmissionDate DATE";
        query += ", TriggerTime DATETIME";
        query += ", PostponedTime DATETIME";
        query += ", ExpireTime DATETIME";
        query += ", Bitfield SMALLINT";
        query += ")";

        query += " ENGINE=MyIsam";

        retVal = saveDat(query);
        if ( retVal != null ) {
            AppController.handleSqlMessage("FOCME 6:", retVal);
            return 1;
        }
        TableVersionData.setVersionOf("focme", (short) 1);

        return 0;
    } //======================================================================
    /**
     * A version of 0 means the table has not been registered yet, so it is created here;
     * checkOutdated is given version 1 as the expected one.
     */
    private void checkVersion() {
        short hasVersion;

        hasVersion = TableVersionData.getVersionOf("focme");
        AppController.checkOutdated("focme", hasVersion, (short) 1);

        if ( hasVersion == 0 ) { createTable(); return; }

    } //======================================================================
    /**
     * Replaces any existing singleton. checkVersion runs before loadData so that the table exists
     * before the first SELECT.
     */
    public static MessageEventData instantiate() {
        // Only one instance
        instance = new MessageEventData();

        instance.checkVersion();
        instance.loadData();

        return instance;
    } //======================================================================
    /**
     * Creates the singleton lazily; the static import and export paths reach the object through
     * this method.
     */
    public static MessageEventData instance() {
        if ( instance == null ) return instantiate();
        return instance;
    } //======================================================================
    /**
     * Reconnects after a database switch. The data is reloaded only if the cache held rows before,
     * so an instance whose cache was empty stays empty until loadData is called.
     */
    public static void reset() {
        String newDatabase;
        boolean alreadyLoaded = false;

        if ( instance == null ) return;
        if ( instance.array.size() > 0 ) alreadyLoaded = true;

        instance.array.clear();

        newDatabase = DBM.databaseName();
        if ( newDatabase == null ) newDatabase = AppController.masterDB;
        conn = DBM.connection(newDatabase);

        instance.checkVersion();

        if ( alreadyLoaded == true ) instance.loadData();
    } //======================================================================
    public static boolean restoreData(String buffer) {
        String[] blocks, fields = null;
        int i, size;
        boolean retVal = true;
        MessageEvent importRecord;

        // The buffer is split on semicolons, so every "{...};" marker becomes its own block. A
        // first block without the FOCME header leaves the table untouched and returns true.
        blocks = buffer.split(";");
        size = blocks.length;

        // Switching sync off keeps the imported modUser and timestamp and stops each insert from
        // being exported again.
        instance().syncEnabled = false;

        i = 0;
        // Every row is physically removed once the FOCME header is found. The table is then
        // refilled only from the records that follow it.
        if ( blocks[i].contains("{Tablename=FOCME}") ) {
            instance().deleteAllRecords();
            i++;

            while ( i < size ) {
                if ( blocks[i].contains("{RECORD}") == true ) {
                    String key, data;
                    key = BackupUtils.isolateKeys(blocks, i);
                    data = BackupUtils.isolateData(blocks, i);

                    fields = BackupUtils.isolateField(key);
                    // A key other than MessageId stops the restore and returns false. The rows
                    // deleted above and the records already inserted stay as they are.
                    if ( ! fields[0].contains("MessageId") ) {
                        retVal = false;
                        break;
                    }

                    importRecord = new MessageEvent();

                    createImportRecord(data, importRecord);

                    // A zero regNr sends addRecord to the insert path, and the database assigns a
                    // new number. A repeated messageId later in the buffer is found in the cache
                    // and becomes a change instead of a second row.
                    importRecord.regNr = 0;
                    instance().addRecord(importRecord);
                    // skipRecord returns the index past the current record, and a negative value
                    // ends the loop.
                    i = BackupUtils.skipRecord(blocks, i);
                    if ( i < 0 ) break;
                }
                else i++;
            }
        }

        instance().syncEnabled = true;

        return retVal;
    } //======================================================================
    /**
     * Applies each record of a FOCME block according to mode. It returns false only when a record
     * key is not MessageId, which also stops processing of the rest of the buffer.
     */
    public static boolean mergeData(String buffer, short mode) {
        String[] blocks, fields = null;
        int i, size, changes = 0;
        boolean retVal = true, quiet = false;
        MessageEvent importRecord, existing;

        blocks = buffer.split(";");
        size = blocks.length;

        instance().syncEnabled = false;

        i = 0;
        if ( blocks[i].contains("{Tablename=FOCME}") ) {
            i++;

            while ( i < size ) {
                if ( blocks[i].contains("{RECORD}") == true ) {
                    String key, data;

                    key = BackupUtils.isolateKeys(blocks, i);
                    data = BackupUtils.isolateData(blocks, i);

                    fields = BackupUtils.isolateField(key);
                    if (!fields[0].contains("MessageId")) {
                        retVal = false;
                        break;
                    }

                    importRecord = new MessageEvent();
                    importRecord.messageId = Numbers.string2Long(fields[1]);

                    existing = instance().findMessageEvent(importRecord.messageId);
                    // A cache miss falls back to the database, which also finds deleted rows;
                    // those carry a negative regNr from registerObject.
                    if ( existing == null ) existing = instance().loadRecord(importRecord.messageId);

                    // The stored values are copied in before parsing, so that fields missing from
                    // the data keep their stored values. This also gives importRecord the stored
                    // regNr unless the data carries its own RegNr.
                    if ( existing != null ) importRecord.copy(existing);

                    createImportRecord(data, importRecord);

                    // Reset for each record, so the prompt below depends only on whether this
                    // record changed something.
                    changes = 0;

                    // Mode 1 adds or updates and revives deleted rows. Mode 2 only updates a row
                    // found by messageId, reviving it when deleted. Mode 5 behaves like mode 1 and
                    // also applies deletions. Mode 3 only deletes. Any other mode changes nothing.
                    switch ( mode ) {
                        case 1:
                            if ( existing == null ) {
                                importRecord.regNr = 0;
                                instance().addRecord(importRecord);
                                changes = 1;
                                break;
                            }
                            if ( existing.regNr < 0 ) { // Deleted
                                // The number is made positive first because undeleteRecord works
                                // on the stored RegNr. It also reloads the row into the cache, so
                                // that changeRecord then finds it.
                                existing.regNr = - existing.regNr;
                                instance().undeleteRecord(existing.regNr);

                                // The RegNr in the data comes from the source database, so the
                                // local row number is kept for the update.
                                if ( importRecord.regNr != existing.regNr ) importRecord.regNr = existing.regNr;
                                instance().changeRecord(importRecord);
                                changes = 1;
                                break;
                            }
                            if ( importRecord.regNr != existing.regNr ) importRecord.regNr = existing.regNr;
                            instance().changeRecord(importRecord);
                            changes = 1;
                            break;

                        case 2:
                            if ( existing != null ) {
                                if ( existing.regNr < 0 ) { // Deleted
                                    existing.regNr = - existing.regNr;
                                    instance().undeleteRecord(existing.regNr);
                                }
                                if ( importRecord.regNr != existing.regNr ) importRecord.regNr = existing.regNr;
                                instance().changeRecord(importRecord);
                                changes = 1;
                                break;
                            }
                            break;

                        case 5:
                        {
                            if ( existing == null ) {
                                importRecord.regNr = 0;
                                instance().addRecord(importRecord);
                                changes = 1;
                                break;
                            }

                            // A negative regNr in the data marks a delete request. A row that is
                            // already deleted and receives a delete request falls through to
                            // deleteRecord with its negative regNr, which finds no cached element
                            // and returns 0.
                            if ((existing.regNr < 0) && (importRecord.regNr >= 0)) { // Deleted
                                existing.regNr = -existing.regNr;
                                instance().undeleteRecord(existing.regNr);

                                if (importRecord.regNr != existing.regNr) importRecord.regNr = existing.regNr;
                                instance().changeRecord(importRecord);
                                changes = 1;
                                break;
                            }

                            if (importRecord.regNr < 0) { // Record to be deleted
                                // deleteRecord(int) searches the cache, so only rows that are
                                // currently loaded can be deleted this way.
                                instance().deleteRecord(existing.regNr);
                                changes = 1;
                                break;
                            }
                            if (importRecord.regNr != existing.regNr) importRecord.regNr = existing.regNr;
                            instance().changeRecord(importRecord);
                            changes = 1;
                            break;
                        }
                            case 3:
                            // Mode 3 only removes: a matching row is soft deleted and the imported
                            // field values are ignored.
                            if ( existing != null ) {
                                instance().deleteRecord(existing.regNr);
                                changes = 1;
                            }
                            break;
                    }

                    // For an interactive run, each record that changed nothing asks the user a
                    // yes/no question. Answering yes sets quiet, so no later record asks again.
                    if ( AppController.argBackground() == false && quiet == false && changes != 1 ) {
                        if (JOptionPane.showConfirmDialog(null, AppController.option[6],
                                "Message Event", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                            quiet = true;
                    }

                    i = BackupUtils.skipRecord(blocks, i);
                    if ( i < 0 ) break;
                }
                else i++;
            }
        }

        instance().syncEnabled = true;

        return retVal;
    } //======================================================================
    /**
     * Orders by ascending regNr, so deleted records, which carry negative numbers, come before
     * live ones when they are in the list.
     */
    public static void sort(ArrayList<MessageEvent> array) {
        Collections.sort(array, new Comparator<MessageEvent>() {
            @Override
            public int compare(MessageEvent o1, MessageEvent o2) {
                return (o1.regNr - o2.regNr);
            }
        });
    } //======================================================================
    /**
     * Copies every row, deleted ones included, into targetDB with the same RegNr and Deleted flag,
     * then switches back to the source database. With cleanUp set, the deleted rows are then
     * physically removed from the source. Always returns 0.
     */
    public int copyTable(String targetDB, boolean cleanUp) {
        String sourceDB;
        int i;
        ArrayList<MessageEvent> records;
        MessageEvent rec;

        records = loadAllData();

        sourceDB = DBM.databaseName();
        if ( sourceDB == null ) sourceDB = AppController.masterDB;
        DBM.setDatabase(targetDB);
        // If the table already exists in the target, the failure is reported and the copy still
        // goes on.
        createTable();

        for (i = 0; i < records.size(); i++) {
            rec = records.get(i);
            copyRecord(rec);
        }

        // This switches back to the database that was active before the call, or to masterDB.
        DBM.setDatabase(sourceDB);

        if (cleanUp == true)
            for (i = 0; i < records.size(); i++) {
                rec = records.get(i);
                // removeRecord turns regNr positive on the element itself, so the records list no
                // longer shows these rows as deleted.
                if (rec.regNr < 0) removeRecord(rec);
            }

        records.clear();

        return 0;
    } //======================================================================
    /**
     * No Deleted filter is applied, so deleted rows are included with negative regNr values; the
     * cache is not touched.
     */
    public ArrayList<MessageEvent> loadAllData() {
        ArrayList<MessageEvent> retVal;
        String query;

        query = "SELECT * FROM focme";
        retVal = loadDat(query);

        sort(retVal);

        return retVal;
    } //======================================================================
    /**
     * Writes the row with an explicit RegNr and Deleted flag, so the number survives the copy. For
     * regNr -7 the statement holds "Deleted='1',RegNr=7," and the element gets -7 back afterwards.
     */
    public void copyRecord(MessageEvent rec) {
        String query = null;
        String retVal, contents;
        boolean deleted = false;

        contents = "INSERT INTO focme SET ";

        retVal = createQuery(rec, null);
        if ( retVal == null || retVal.length() < 1 ) return;

        if ( rec.regNr < 0 ) {
            query = contents + "Deleted='1',";
            rec.regNr = -rec.regNr;
            deleted = true;
        }
        else query = contents + "Deleted='0',";

        query += "RegNr=" + rec.regNr + ",";
        query += retVal;

        if ( deleted == true ) rec.regNr = -rec.regNr;

        retVal = saveDat(query);
        if ( retVal != null ) AppController.handleSqlMessage("FOCME 4:", retVal);
    } //======================================================================
    /**
     * Physically deletes the row. The cache is not changed, and the element's regNr stays positive
     * afterwards.
     */
    public void removeRecord(MessageEvent rec) {
        String query = null;
        String retVal;

        query = "DELETE FROM focme WHERE RegNr=";
        if ( rec.regNr < 0 ) rec.regNr = - rec.regNr;
        query += rec.regNr;

        retVal = saveDat(query);
        if ( retVal != null ) AppController.handleSqlMessage("FOCME 5:", retVal);
    } //======================================================================
    public void loadData() {
        String query;

        query = "SELECT * FROM focme WHERE Deleted!='1'";
        // The old list is cleared before it is replaced, so any caller still holding it through
        // array() sees an empty list.
        if (array != null) array.clear();

        array = loadDat(query);
    } //======================================================================
    /**
     * Reads straight from the database and skips the cache, so deleted rows are found too and come
     * back with a negative regNr.
     */
    public MessageEvent loadRecord(int regNr) {
        String query;

        query = "SELECT * FROM focme WHERE RegNr=" + regNr;

        return loadRec(query);
    } //----------------------------------------------------------------------
    public MessageEvent loadRecord(long messageId) {
        String query;

        query = "SELECT * FROM focme WHERE MessageId=" + messageId;

        return loadRec(query);
    } //======================================================================
    /**
     * Refreshes the cached object in place, so references held elsewhere see the new values. It
     * returns null when the record is not cached and leaves the object unchanged when the row has
     * gone.
     */
    public MessageEvent reloadRecord(int regNr) {
        MessageEvent current, newObj;

        current = findMessageEvent(regNr);
        if (current != null) {
            newObj = loadRecord(regNr);
            if (newObj != null) current.copy(newObj);
        }

        return current;
    } //----------------------------------------------------------------------
    public MessageEvent reloadRecord(long messageId) {
        MessageEvent current, newObj;

        current = findMessageEvent(messageId);
        if (current != null) {
            newObj = loadRecord(messageId);
            if (newObj != null) current.copy(newObj);
        }

        return current;
    } //======================================================================
    /**
     * A nonzero regNr, or a messageId that is already cached, turns the call into changeRecord.
     * The returned object is the row reloaded from the database, not actual. It returns null when
     * the column list is empty, the insert fails or the row cannot be read back.
     */
    public MessageEvent addRecord(MessageEvent actual) {
        String retVal = null, contents;
        MessageEvent existingObj;

        if ( actual.regNr != 0 ) return changeRecord(actual);

        existingObj = findMessageEvent(actual.messageId);
        if ( existingObj != null ) return changeRecord(actual);

        contents = "INSERT INTO focme SET ";

        if ( syncEnabled == true ) {
            actual.modUser = AppController.userEnv.currentUser.userName;
            actual.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        }

        // A messageId of 0 is replaced before the insert so that the row can be read back by
        // messageId.
        if (actual.messageId == 0) actual.messageId = getUniqueId(this);

        retVal = createQuery(actual, null);
        if ( retVal == null || retVal.length() < 1 ) return null;

        retVal = contents + "Deleted='0'," + retVal;
        retVal = saveDat(retVal);

        if ( retVal != null ) {
            AppController.handleSqlMessage("FOCME 7:", retVal);
            return null;
        }

        // The row is reloaded by messageId because the insert does not return the RegNr the
        // database generated.
        existingObj = loadRecord(actual.messageId);
        if ( existingObj != null ) {
            array.add(existingObj);

            if ( syncEnabled == true ) {
                // The sync export runs only when this bit of the system preference bitfield is
                // set, and only while syncEnabled is true.
                if ( (AppController.sysPref.bitfield & 0x2000000) != 0 )
                    exportRecord(existingObj, null, (short) 1);
            }

            sort();
            existingObj = findMessageEvent(actual.messageId);
            return existingObj;
        }
        else return null;
    } //======================================================================
    /**
     * Writes only the difference between actual and the cached state. It returns null when no
     * cached record matches or the write fails, and returns the cached record unchanged when there
     * is nothing to write. While syncing, the new stamp is usually enough to make the difference
     * non-empty.
     */
    public MessageEvent changeRecord(MessageEvent actual) {
        MessageEvent existingObj;
        String retVal, contents;

        existingObj = findMessageEvent(actual.messageId);
        // Falling back to regNr lets a caller change a record's messageId and still find its row.
        if ( existingObj == null ) existingObj = findMessageEvent(actual.regNr);

        contents = "UPDATE focme SET ";

        if ( existingObj != null ) {
            if ( syncEnabled == true ) {
                actual.modUser = AppController.userEnv.currentUser.userName;
                actual.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            }

            retVal = createQuery(actual, existingObj);
            if ( retVal == null || retVal.length() < 1 ) return existingObj;
            retVal = contents + retVal;

            // The update targets the cached row's RegNr and not the caller's value.
            retVal += " WHERE RegNr=" + existingObj.regNr;
            retVal = saveDat(retVal);

            if ( retVal != null ) {
                AppController.handleSqlMessage("FOCME 8:", retVal);
                return null;
            }

            if ( syncEnabled == true ) {
                // The export runs before the copy below because it needs the cached object to
                // still hold the old values; after the copy both sides would be equal.
                if ( (AppController.sysPref.bitfield & 0x2000000) != 0 )
                    exportRecord(actual, existingObj, (short) 2);
            }

            // Copying into the cached object keeps its identity, so references held elsewhere see
            // the change.
            existingObj.copy(actual);
            existingObj = findMessageEvent(actual.messageId);
        }

        return existingObj;
    } //======================================================================
    /**
     * Works only on cached records; a regNr that is not in the cache gives a null record, and the
     * call returns 0.
     */
    public int deleteRecord(int regNr) {
        return deleteRecord(findMessageEvent(regNr));
    } //----------------------------------------------------------------------
    public int deleteRecord(long messageId) {
        return deleteRecord(findMessageEvent(messageId));
    } //----------------------------------------------------------------------
    /**
     * This is a soft delete. The row stays with Deleted=1 and a fresh modUser and timestamp, and
     * only the cached element is dropped. A null record and a failed write both return 0, and a
     * null column list returns -1.
     */
    public int deleteRecord(MessageEvent aMessage) {
        String retVal, contents;
        MessageEvent old;

        contents = "UPDATE focme SET ";

        if ( aMessage == null ) return 0;

        old = new MessageEvent();
        old.copy(aMessage);

        old.modUser = AppController.userEnv.currentUser.userName;
        old.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

        // old is a copy of aMessage with a fresh stamp, so the difference carries at least the
        // changed modUser or timestamp. When the stamp equals the stored one, only "Deleted=1" is
        // written.
        retVal = createQuery(old, aMessage);
        if ( retVal == null ) return -1;

        if ( retVal.length() < 1 ) contents += "Deleted=1";
        else contents += "Deleted=1," + retVal;
        contents += " WHERE RegNr=" + aMessage.regNr;

        retVal = saveDat(contents);
        if ( retVal != null ) {
            AppController.handleSqlMessage("FOCME 9:", retVal);
            return 0;
        }

        // Drops the element from the cache only after the database write has succeeded.
        int i = array.indexOf(aMessage);
        if ( i >= 0 ) array.remove(i);

        if ( syncEnabled == true ) {
            if ( (AppController.sysPref.bitfield & 0x2000000) != 0 )
                exportRecord(aMessage, null, (short) 3);
        }

        sort();

        return 0;
    } //======================================================================
    /**
     * Clears the Deleted flag, then reloads the row and appends it to the cache. Always returns 0,
     * and reports a failed write as FOCME 10.
     */
    public int undeleteRecord(int regNr) {
        String retVal, contents;
        MessageEvent aMessage;

        contents = "UPDATE focme SET ";
        contents += "Deleted=0";

        retVal = saveDat(contents + " WHERE RegNr=" + regNr);
        if ( retVal != null ) {
            AppController.handleSqlMessage("FOCME 10:", retVal);
            return 0;
        }

        aMessage = loadRecord(regNr);
        if ( aMessage != null ) array.add(aMessage);
        sort();

        return 0;
    } //======================================================================
    /**
     * The cache is cleared before the write, so it is empty even when the DELETE fails.
     */
    public void deleteAllRecords() {
        String retVal, contents;

        contents = "DELETE FROM focme WHERE RegNr!=0";

        array.clear();
        retVal = saveDat(contents);
        if ( retVal != null ) AppController.handleSqlMessage("FOCME 11:", retVal);
    } //======================================================================
    /**
     * Searches the cache in a straight line. Deleted rows are never in the cache, so a negative
     * regNr only matches if such an element was put there directly.
     */
    public MessageEvent findMessageEvent(int regNr) {
        int i;

        MessageEvent test;

        for (i = 0; i < array.size(); i++) {
            test = array.get(i);

            if (regNr == test.regNr) {
                return array.get(i);
            }
        }

        return null;
    } //----------------------------------------------------------------------
    public MessageEvent findMessageEvent(long messageId) {
        for (int i = 0; i < array.size(); i++) {
            MessageEvent test = array.get(i);
            if (messageId == test.messageId) return array.get(i);
        }

        return null;
    } //----------------------------------------------------------------------
    /**
     * The title argument must not be null, because equals is called on it.
     */
    public MessageEvent findMessageEvent(long submissionDate, String title) {
        for (int i = 0; i < array.size(); i++) {
            MessageEvent test = array.get(i);
            if ( submissionDate == test.submissionDate
                 && title.equals(test.title) ) return array.get(i);
        }

        return null;
    } //======================================================================
    /**
     * Returns the live cached list, so changes made through it affect this object directly.
     */
    public ArrayList<MessageEvent> array() {
        return array;
    } //======================================================================
    public int size() {
        return array.size();
    } //======================================================================
    public void sort() {
        sort(array);
    } //======================================================================
    public String backupData() {
        return backupData(0);
    } //----------------------------------------------------------------------
    /**
     * Only cached, non-deleted rows are exported, each with every field. A nonzero dbTime keeps
     * only rows whose timestamp is at or after it. An empty cache or no qualifying row yields an
     * empty string instead of a header with no records.
     */
    public String backupData(long dbTime) {
        String retVal, entry;
        MessageEvent objActual;
        int i, tagCount;

        retVal = "{Tablename=FOCME};\n";
        tagCount = 0;

        if ( array.isEmpty() ) return "";

        for (i = 0; i < array.size(); i++) {
            objActual = array.get(i);
            entry = createExportRecord(objActual, null, true);
            if (dbTime == 0 || objActual.timestamp >= dbTime) {
                if ( entry != null ) {
                    retVal += entry;
                    tagCount ++;
                }
            }
        }

        retVal += "{/Tablename};\n";

        if ( tagCount == 0 ) retVal = "";

        return retVal;
    } //======================================================================
    /**
     * Wraps one record in the FOCME header and footer and hands it to saveSyncData with the mode,
     * where callers pass 1 for add, 2 for change and 3 for delete. It returns null while the
     * singleton's syncEnabled is false, or when there is nothing to export.
     */
    public String exportRecord(MessageEvent objActual, MessageEvent objOld, short mode) {
        String retVal, contents;

        retVal = "{Tablename=FOCME};\n";
        contents = createExportRecord(objActual, objOld, false);

        if ( instance().syncEnabled == false ) return null;

        if ( contents == null ) return null;

        retVal += contents;
        retVal += "{/Tablename};\n";

        BackupUtils.saveSyncData(retVal, mode);

        return retVal;
    } //======================================================================
    /**
     * Field 0 stores the value and also points printObject at the cached record whose regNr is
     * parsed from it, or at null. Field 1 only stores the value. Any other object class returns
     * false.
     */
    public boolean setCriterium(int obj, int field, String aValue) {
        boolean retval = true;

        switch (obj) {
            case MessageEvent.P_CLASS_MESSAGE_EVENT:
                if (field == 0) {
                    printCriterium[0] = aValue;
                    printObject = findMessageEvent(Numbers.string2Int(aValue));
                }
                if (field == 1) printCriterium[1] = aValue;
                break;

            default:
                retval = false;
        }

        return retval;
    } //======================================================================
    public String getCriterium(int field) {
        String retVal = null;

        switch (field) {
            case 0:
            case 1:
                retVal = printCriterium[field];
                break;
        }

        return retVal;
    } //======================================================================
    /**
     * Returns true for the message-event class and false otherwise; no reordering is done here.
     */
    public boolean setSort(int obj, int direction) {
        boolean retval = true;

        switch (obj) {
            case MessageEvent.P_CLASS_MESSAGE_EVENT: break;

            default:
                retval = false;
        }

        return retval;
    } //======================================================================
    public void setPrintObject(MessageEvent obj) {
        printObject = obj;
    } //======================================================================
    /**
     * The string is parsed as a regNr and looked up in the cache, so an unknown number sets
     * printObject to null.
     */
    public void setPrintObject(String Id) {
        int iId;

        iId = Numbers.string2Int(Id);

        printObject = findMessageEvent(iId);
    } //======================================================================
    /**
     * Only reports whether the object class is known; no state is changed.
     */
    public boolean reset(int obj) {
        boolean retVal = true;

        switch (obj) {
            case MessageEvent.P_CLASS_MESSAGE_EVENT:
                break;

            default:
                retVal = false;
        }

        return retVal;
    } //======================================================================
    public boolean counterReset(int obj) {
        return counterSet(obj, 0);
    } //======================================================================
    /**
     * An index outside the cache clears printObject and returns false; otherwise both the cursor
     * and printObject move to that element.
     */
    public boolean counterSet(int obj, int index) {
        boolean retVal = true;

        switch (obj) {
            case MessageEvent.P_CLASS_MESSAGE_EVENT:
                if (index >= array.size() || index < 0) {
                    printObject = null;
                    retVal = false;
                    break;
                }

                printIndex = index;
                printObject = array.get(printIndex);
                break;

            default:
                retVal = false;
        }

        return retVal;
    } //======================================================================
    public boolean counterNext(int obj) {
        boolean retVal = true;

        switch (obj) {
            case MessageEvent.P_CLASS_MESSAGE_EVENT:
                // At the end the cursor steps back and false is returned, with printObject
                // unchanged. For example, with 3 elements and printIndex 2, it goes to 3, fails
                // the size test and returns to 2.
                printIndex++;
                if (printIndex < array.size()) printObject = array.get(printIndex);
                else {
                    printIndex--;
                    retVal = false;
                }
                break;

            default:
                retVal = false;
        }

        return retVal;
    } //======================================================================
    /**
     * idNo is parsed as a regNr. The result is that record's position in the cache, or -1 when it
     * is not cached.
     */
    public int indexOf(int obj, String idNo) {
        int i = -1, iNo;
        MessageEvent msg;

        iNo = Numbers.string2Int(idNo);
        msg = findMessageEvent(iNo);
        if (msg != null) i = array.indexOf(msg);

        return i;
    } //======================================================================
    public MessageEvent currentObject() {
        // printObject is filled lazily from the cursor only when it is null and the cursor is in
        // range, so a value set earlier takes precedence over printIndex.
        if (printObject == null && array != null) if (printIndex < array.size() && printIndex >= 0)
            printObject = array.get(printIndex);

        return printObject;
    } //======================================================================
    public String dataTextRequest(int obj, int field) {
        // The field number is narrowed to short before the current record is converted to text.
        return MessageEvent.convert2Text(currentObject(), (short) field);
    } //======================================================================
    public int descisionRequest(int obj, int field, String criterium) {
        return MessageEvent.compare(currentObject(), (short) field, criterium);
    } //======================================================================
    public boolean descisionRequest(int obj, int field, boolean limit) {
        boolean retVal, available, valid;
        MessageEvent aMessageEvent;

        aMessageEvent = currentObject();
        if (printIndex < array.size()) available = true;
        else available = false;

        valid = MessageEvent.isValid(aMessageEvent, (short) field);

        // The result equals valid when limit is true and its negation when limit is false. So
        // valid=false with limit=false returns true, and valid=true with limit=false returns
        // false.
        retVal = valid;
        if (limit == true && valid == false) retVal = false;
        else if (limit == false && valid == true) retVal = false;
        else if (limit == false & valid == false) retVal = true;

        return retVal;
    } //======================================================================
    public void printCleanup() {
        MessageEvent.printCleanup();
    } //======================================================================
    public boolean accessRequest(ArrayList<String> opdrachten) {

        // Hands the list straight to the application controller's access check and returns its
        // answer unchanged.
        return AppController.accessRequest(opdrachten);
    } //======================================================================
}
