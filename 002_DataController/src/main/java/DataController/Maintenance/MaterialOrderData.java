/*
 * Keeps material order rows of the focmo table in step with an in-memory list and the database.
 * Reads turn result rows into MaterialOrder objects, while add, change and delete build SET
 * clauses with createQuery and write them through AppController.saveDat. One shared instance,
 * created by instantiate, owns the cached list of non-deleted rows sorted by order number, and
 * every method uses one static connection. A deleted row stays in the table with Deleted set and
 * appears in memory with a negated regNr, a convention the copy, merge and upgrade code relies on.
 * With syncing on, each write also yields an export record in the text format that restoreData and
 * mergeData read back, and a print cursor over a filtered list serves reports.
 */
package DataController.Maintenance;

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

public class MaterialOrderData {
	/**
	 * Static, so every instance and static helper uses the connection last set by the constructor
	 * or by reset.
	 */
	private static Connection conn = null;
	/**
	 * When false, add and change keep the caller's modUser, timestamp and order number instead of
	 * stamping new ones, and exportRecord produces nothing; restore, merge and the V2 upgrade turn
	 * it off while they replay rows.
	 */
	private boolean      syncEnabled = true;
	/**
	 * Position of printObject within printArray, moved by counterSet and counterNext.
	 */
	private int printIndex;
	private MaterialOrder printObject;
	/**
	 * Report filter texts; slots 0 to 3 are set by setCriterium and read by setMaterialOrderArray
	 * as from date, to date, MelneDex and status text.
	 */
	private String[]         printCriterium = {null,null,null,null,null,null,null,null};
	/**
	 * Set by setCriterium so that setMaterialOrderArray knows to rebuild printArray; cleared once
	 * it has done so.
	 */
	private boolean          printCriteriumChanged = false;

	public static MaterialOrderData instance;
	/**
	 * Cache of non-deleted rows as loaded by loadData, re-sorted by order number after each add,
	 * change, delete and undelete.
	 */
	public  ArrayList<MaterialOrder> array = new ArrayList<> ();
	/**
	 * Either the very same list object as array or a separate list from loadDataWithMask;
	 * setMaterialOrderArray depends on telling the two apart.
	 */
	public  ArrayList<MaterialOrder> printArray = null;

	public MaterialOrderData () {
		String database;

		// Uses the database DBM currently names, falling back to AppController.masterDB, and
		// stores the connection in the shared static field.
		database = DBM.databaseName ();
		if (database == null) database = AppController.masterDB;
		conn = DBM.connection (database);
	}

	// Access to Database
	private static MaterialOrder registerObject (ResultSet rs) {
		// Maps one result row to a MaterialOrder. A failure while reading is reported, and the
		// object is returned as far as it got, or null if the first read failed.
		MaterialOrder obj = null;
		short         deleted;

		try {
			try {
				// Read before any field so that the sign of regNr can be set at the end.
				deleted = (short)rs.getByte ("Deleted");
				obj = new MaterialOrder ();
				obj.regNr = rs.getInt ("RegNr");
				obj.timestamp = DateTime.string2Date (rs.getString ("Timestamp"), 'S');
				obj.modUser = QueryUtils.sqlString2String (rs.getString ("ModUser"));
				obj.materialOrderId = rs.getLong ("MaterialOrderId");
				obj.melneDex = QueryUtils.sqlString2String (rs.getString ("MelneDex"));
				obj.orderDescription = QueryUtils.sqlString2String (rs.getString ("OrderDescription"));
				obj.detailDescription = QueryUtils.sqlString2String (rs.getString ("DetailDescription"));
				obj.partNr = QueryUtils.sqlString2String (rs.getString ("PartNr"));
				obj.serialNr = QueryUtils.sqlString2String (rs.getString ("SerialNr"));
				obj.supplierInfo = QueryUtils.sqlString2String (rs.getString ("SupplierInfo"));
				obj.orderedBy = QueryUtils.sqlString2String (rs.getString ("OrderedBy"));
				obj.handledBy = QueryUtils.sqlString2String (rs.getString ("HandledBy"));
				obj.orderNr = rs.getLong ("OrderNr");
				obj.workOrderNr = rs.getLong ("WorkOrderNr");
				obj.nUnits = rs.getInt ("NUnits");
				obj.bitfield = rs.getInt ("Bitfield");
				// Date columns use the conversion that takes a null default, while Timestamp uses
				// the seconds format 'S'.
				obj.submissionDate = DateTime.string2Date (rs.getString ("Submission"), null, 'D');
				obj.orderDate = DateTime.string2Date (rs.getString ("Ordered"), null, 'D');
				obj.deliverDate = DateTime.string2Date (rs.getString ("Delivered"), null, 'D');
				// The literal text "null" in a string column is treated as no value, so both SQL
				// NULL and the stored word come back as Java null.
				if ((obj.modUser != null) && (obj.modUser.compareTo ("null") == 0)) obj.modUser = null;
				if ((obj.melneDex != null) && (obj.melneDex.compareTo ("null") == 0)) obj.melneDex = null;
				if ((obj.orderDescription != null) && (obj.orderDescription.compareTo ("null") == 0)) obj.orderDescription = null;
				if ((obj.detailDescription != null) && (obj.detailDescription.compareTo ("null") == 0)) obj.detailDescription = null;
				if ((obj.partNr != null) && (obj.partNr.compareTo ("null") == 0)) obj.partNr = null;
				if ((obj.serialNr != null) && (obj.serialNr.compareTo ("null") == 0)) obj.serialNr = null;
				if ((obj.supplierInfo != null) && (obj.supplierInfo.compareTo ("null") == 0)) obj.supplierInfo = null;
				if ((obj.orderedBy != null) && (obj.orderedBy.compareTo ("null") == 0)) obj.orderedBy = null;
				if ((obj.handledBy != null) && (obj.handledBy.compareTo ("null") == 0)) obj.handledBy = null;
				// A deleted row is marked by a negative regNr, e.g. RegNr 12 with Deleted=1
				// becomes -12; code that writes by RegNr has to make it positive first.
				if (deleted != 0) obj.regNr = -obj.regNr;
			}
			catch (Exception e) {
				AppController.handleSqlMessage ("FOCMO 7:", e.getMessage ());
			}
		}
		finally {}

		return obj;
	}
	/**
	 * Builds the column list of a SET clause. With oldData, each helper also gets the old value
	 * and a trailing flag of false, and an empty result is how changeRecord detects that nothing
	 * changed. Without oldData, every column is passed against zero or null with the flag true,
	 * for inserts and full export records. The string lengths match the column widths in
	 * createTable, e.g. 48 for OrderDescription.
	 */
	private static String createQuery (MaterialOrder data, MaterialOrder oldData) {
		String queryString = "";

		if (oldData != null) {
			queryString = QueryUtils.queryTimestamp  ("Timestamp", data.timestamp, oldData.timestamp, queryString, false);
			queryString = QueryUtils.queryString     ("ModUser", data.modUser, oldData.modUser, queryString, 32);
			queryString = QueryUtils.queryLong       ("MaterialOrderId", data.materialOrderId, oldData.materialOrderId, queryString, false);
			queryString = QueryUtils.queryString     ("MelneDex", data.melneDex, oldData.melneDex, queryString, 16);
			queryString = QueryUtils.queryString     ("OrderDescription", data.orderDescription, oldData.orderDescription, queryString, 48);
			// 32768 is the limit passed for the BLOB column.
			queryString = QueryUtils.queryString     ("DetailDescription", data.detailDescription, oldData.detailDescription, queryString, 32768);
			queryString = QueryUtils.queryString     ("PartNr", data.partNr, oldData.partNr, queryString, 32);
			queryString = QueryUtils.queryString     ("SerialNr", data.serialNr, oldData.serialNr, queryString, 32);
			queryString = QueryUtils.queryString     ("SupplierInfo", data.supplierInfo, oldData.supplierInfo, queryString, 32);
			queryString = QueryUtils.queryString     ("OrderedBy", data.orderedBy, oldData.orderedBy, queryString, 16);
			queryString = QueryUtils.queryString     ("HandledBy", data.handledBy, oldData.handledBy, queryString, 16);
			queryString = QueryUtils.queryLong       ("OrderNr", data.orderNr, oldData.orderNr, queryString, false);
			queryString = QueryUtils.queryLong       ("WorkOrderNr", data.workOrderNr, oldData.workOrderNr, queryString, false);
			queryString = QueryUtils.queryInt        ("NUnits", data.nUnits, oldData.nUnits, queryString, false);
			queryString = QueryUtils.queryInt        ("Bitfield", data.bitfield, oldData.bitfield, queryString, false);
			queryString = QueryUtils.queryDate       ("Submission", data.submissionDate, oldData.submissionDate, queryString, false);
			queryString = QueryUtils.queryDate       ("Ordered", data.orderDate, oldData.orderDate, queryString, false);
			queryString = QueryUtils.queryDate       ("Delivered", data.deliverDate, oldData.deliverDate, queryString, false);
		}
		else {
			queryString = QueryUtils.queryTimestamp  ("Timestamp", data.timestamp, 0L, queryString, true);
			queryString = QueryUtils.queryString     ("ModUser", data.modUser, null, queryString, 32);
			queryString = QueryUtils.queryLong       ("MaterialOrderId", data.materialOrderId, 0L, queryString, true);
			queryString = QueryUtils.queryString     ("MelneDex", data.melneDex, null, queryString, 16);
			queryString = QueryUtils.queryString     ("OrderDescription", data.orderDescription, null, queryString, 48);
			queryString = QueryUtils.queryString     ("DetailDescription", data.detailDescription, null, queryString, 32768);
			queryString = QueryUtils.queryString     ("PartNr", data.partNr, null, queryString, 32);
			queryString = QueryUtils.queryString     ("SerialNr", data.serialNr, null, queryString, 32);
			queryString = QueryUtils.queryString     ("SupplierInfo", data.supplierInfo, null, queryString, 32);
			queryString = QueryUtils.queryString     ("OrderedBy", data.orderedBy, null, queryString, 16);
			queryString = QueryUtils.queryString     ("HandledBy", data.handledBy, null, queryString, 16);
			queryString = QueryUtils.queryLong       ("OrderNr", data.orderNr, 0L, queryString, true);
			queryString = QueryUtils.queryLong       ("WorkOrderNr", data.workOrderNr, 0L, queryString, true);
			queryString = QueryUtils.queryInt        ("NUnits", data.nUnits, 0, queryString, true);
			queryString = QueryUtils.queryInt        ("Bitfield", data.bitfield, 0, queryString, true);
			queryString = QueryUtils.queryDate       ("Submission", data.submissionDate, 0L, queryString, true);
			queryString = QueryUtils.queryDate       ("Ordered", data.orderDate, 0L, queryString, true);
			queryString = QueryUtils.queryDate       ("Delivered", data.deliverDate, 0L, queryString, true);
		}

		return queryString;
	}
	/**
	 * Runs a query expected to match at most one row under the focmo table lock; if several rows
	 * match, the last one read wins. Returns null when the lock is not obtained, nothing matches
	 * or the query fails. The queries built for it here do not filter on Deleted, so deleted rows
	 * come back with a negative regNr.
	 */
	private static MaterialOrder loadRec (String query) {
		Statement       st = null;
		ResultSet       rs = null;
		MaterialOrder obj = null;

		if (AppController.lockTable (conn, "focmo", false, "MaterialOrder")) {
			try {
				try {
					st = conn.createStatement ();
					if (st != null) {
						rs = st.executeQuery (query);
						while (rs.next ()) {
							obj = registerObject (rs);
						}
						st.close ();
					}
				}
				catch (Exception e) {
					AppController.handleSqlMessage ("FOCMO 1:", e.getMessage ());
				}
			}
			finally {
				// The lock is released in finally so that a failing query does not leave the table
				// locked.
				DBM.closeQuietly (rs, st);
				AppController.releaseLockTable (conn, "focmo", false);
			}
		}
		return obj;
	}
	/**
	 * Loads all rows of a query under the table lock and filters them on bitfield. Only the low
	 * three bits of actvMask count, and a row is kept only if it shares one of them, e.g. actvMask
	 * 5 keeps bitfield 4 but drops bitfield 2. Any row with a matMask bit set is dropped, e.g.
	 * matMask 8 drops bitfield 12. The result is sorted by order number, and a lock failure gives
	 * an empty list.
	 */
	private static ArrayList<MaterialOrder> loadDat (String query, int actvMask, int matMask) {
		Statement                        st = null;
		ResultSet                        rs = null;
		ArrayList<MaterialOrder>       array = new ArrayList<> ();
		MaterialOrder                  data;
		int                              badTable = 0;

		if (!AppController.lockTable (conn, "focmo", false, "MaterialOrder")) return array;
		try {
			try {
				st = conn.createStatement ();
				if (st != null) {
					rs = st.executeQuery (query);
					while (rs.next ()) {
						data = registerObject (rs);
						if (actvMask != 0) {
							int actValue = actvMask & 7;
							if ((actValue != 0) && !((data.bitfield & actValue) != 0)) continue;
						}
						if ((matMask != 0) && ((data.bitfield & matMask) != 0)) continue;
						array.add (data);
					}
					st.close ();
				}
			}
			catch (SQLException e) {
				String str = e.getMessage ();
				// A missing table is not reported; it is noted here and created after the lock is
				// released.
				if ((str != null) && str.contains ("doesn't exist")) {
					badTable = 1;
				}
				else AppController.handleSqlMessage ("FOCMO 2:", e.getMessage ());
			}
			catch (Exception e) {
				AppController.handleSqlMessage ("FOCMO 3:", e.getMessage ());
			}
		}
		finally {
			DBM.closeQuietly (rs, st);
			AppController.releaseLockTable (conn, "focmo", false);
			// Runs after releaseLockTable and goes through the static instance, so instance must
			// already be assigned when this path is hit, as instantiate ensures.
			if (badTable == 1) instance.createTable ();
		}

		MaterialOrderData.sort (array);
		return array;
	}
	private static String saveDat (String query) {
		// Callers treat a null return as success and any other return as the error text to report.
		return AppController.saveDat (conn, query, "focmo", "MaterialOrder");
	}
	// Escapes backslashes and quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql (String value) {
		// Example: it's becomes it''s, and a\b becomes a\\b.
		if (value == null) return null;
		return value.replace ("\\", "\\\\").replace ("'", "''");
	}

	// Export and import
	private static String createExportRecord (MaterialOrder data, MaterialOrder oldData, boolean all) {
		// Produces {RECORD}, a {KEY} block holding OrderNr and a {DATA} block holding the SET
		// columns followed by RegNr. With all set, oldData is dropped so that every column is
		// written; otherwise only what createQuery yields against oldData is written. Returns null
		// when nothing at all was built.
		String record = "";
		String query;
		String fieldEntry = "";

		if (all) oldData = null;
		query = createQuery (data, oldData);
		record = "{RECORD};\n";
		record += createKey (data, oldData);
		record += "{DATA};\n{";
		// RegNr comes from oldData when present, so a change record carries the row number as it
		// was before the change.
		if (oldData != null) fieldEntry = QueryUtils.queryInt ("RegNr", oldData.regNr, 0, query, true);
		else fieldEntry = QueryUtils.queryInt ("RegNr", data.regNr, 0, query, true);
		if (fieldEntry.length () < 1) return null;
		record += fieldEntry;
		record += "};\n{/DATA};\n{/RECORD};\n";
		
		return record;
	}
	private static String createKey (MaterialOrder data, MaterialOrder oldData) {
		String key = "{KEY};\n{";

		key += createKeyContents (data, oldData);
		key += "};\n{/KEY};\n";

		return key;
	}
	/**
	 * The key is only the quoted order number, e.g. OrderNr='21109001'; oldData's value is used
	 * when given, so the key names the row as it was before the change.
	 */
	private static String createKeyContents (MaterialOrder curData, MaterialOrder oldData) {
		String query = "";

		query += "OrderNr='" + (oldData != null ? oldData.orderNr : curData.orderNr) + "'";

		return query;
	}
	private static void addLoggingEntry (MaterialOrder data, MaterialOrder oldData, short mode) {
		String query = "TN=FOCMO,MD=";

		switch (mode) {
			case 1: query += "A,"; break;
			case 2: query += "M,"; break;
			case 3: query += "D,"; break;
		}
		query += "ID=" + data.materialOrderId;
		LoggingEntry.addLoggingEntry (query);
	}
	/**
	 * Fills data from a DATA block of the form {Name=value,Name=value}. Leading newlines and one
	 * opening brace are stripped, the text is split on commas, and BackupUtils.isolateField splits
	 * each piece into name and value. Unlisted names are ignored, and fields absent from the
	 * record keep their current values in data. Only ModUser goes through sqlString2String; other
	 * strings are assigned as isolated.
	 */
	private static MaterialOrder createImportRecord (String record, MaterialOrder data) {
		String[]         field = {"",""};
		String[]         fields;

		if ((record.contains ("\n"))) {
			while ((record.contains ("\n")) && (record.indexOf ("\n") == 0)) record = record.substring (1);
		}
		if ((record.contains ("{"))) {
			if (record.indexOf ("{") == 0) record = record.substring (1);
		}
		fields = record.split (",");
		// Null data is returned as it is, after the split.
		if (data == null) return data;
		for (int index = 0; index < fields.length; index++) {
			field = BackupUtils.isolateField (fields[index]);
			if (field[0].compareTo ("RegNr") == 0) data.regNr = Numbers.string2Int (field[1]);
			else if (field[0].compareTo ("MaterialOrderId") == 0) data.materialOrderId = Numbers.string2Long (field[1]);
			else if (field[0].compareTo ("MelneDex") == 0) data.melneDex = field[1];
			else if (field[0].compareTo ("OrderDescription") == 0) data.orderDescription = field[1];
			else if (field[0].compareTo ("DetailDescription") == 0) data.detailDescription = field[1];
			else if (field[0].compareTo ("PartNr") == 0) data.partNr = field[1];
			else if (field[0].compareTo ("SerialNr") == 0) data.serialNr = field[1];
			else if (field[0].compareTo ("SupplierInfo") == 0) data.supplierInfo = field[1];
			else if (field[0].compareTo ("OrderedBy") == 0) data.orderedBy = field[1];
			else if (field[0].compareTo ("HandledBy") == 0) data.handledBy = field[1];
			else if (field[0].compareTo ("OrderNr") == 0) data.orderNr = Numbers.string2Long (field[1]);
			else if (field[0].compareTo ("WorkOrderNr") == 0) data.workOrderNr = Numbers.string2Long (field[1]);
			else if (field[0].compareTo ("NUnits") == 0) data.nUnits = Numbers.string2Int (field[1]);
			else if (field[0].compareTo ("Bitfield") == 0) data.bitfield = Numbers.string2Int (field[1]);
			else if (field[0].compareTo ("Submission") == 0) data.submissionDate = DateTime.string2Date (field[1], null, 'D');
			else if (field[0].compareTo ("Ordered") == 0) data.orderDate = DateTime.string2Date (field[1], null, 'D');
			else if (field[0].compareTo ("Delivered") == 0) data.deliverDate = DateTime.string2Date (field[1], null, 'D');
			else if (field[0].compareTo ("Timestamp") == 0) data.timestamp = DateTime.string2Date (field[1], 'S');
			else if (field[0].compareTo ("ModUser") == 0) data.modUser = QueryUtils.sqlString2String (field[1]);
		}

		return data;
	}

	// Members
	private static long getUniqueId (MaterialOrderData base) {
		// Starts from the millisecond clock and counts up until no row, deleted ones included, has
		// that MaterialOrderId, with one database query per probe. The long argument selects the
		// loadRecord overload that searches MaterialOrderId, not RegNr.
		long id = System.currentTimeMillis ();
		MaterialOrder data = base.loadRecord (id);

		while (data != null) {
			id++;
			data = base.loadRecord (id);
		}

		return id;
	}
	/**
	 * Combines the three parts returned by julian2Date as part2 * 10000000 + part1 * 100000 +
	 * part0 * 1000 + 1, then counts up until no row, deleted or not, has that order number.
	 * Example with parts {9, 11, 2}: 20000000 + 1100000 + 9000 + 1 = 21109001; if that number
	 * exists, 21109002 is tried next.
	 */
	private static long getUniqueOrderNr (MaterialOrderData base) {
		MaterialOrder data = null;
		int[]           date = DateTime.julian2Date (DateTime.nowJDate ());
		long            order = date[2] * 10000000L + date[1] * 100000L + date[0] * 1000L + 1L;

		data = base.loadRecordWithOrderNr (order);
		while (data != null) {
			order++;
			data = base.loadRecordWithOrderNr (order);
		}

		return order;
	}
	/**
	 * Creates the focmo table as MyISAM with an auto-increment RegNr key and records version 2.
	 * When the statement fails, it reports the error text and returns 1 without touching the
	 * version; otherwise it returns 0.
	 */
	private int createTable () {
		String queryString = null;

		queryString = "CREATE TABLE focmo " +
				"(";
		queryString += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		queryString += ", Deleted TINYINT";
		queryString += ", Timestamp DATETIME";
		queryString += ", ModUser VARCHAR(32)";
		queryString += ", MaterialOrderId BIGINT";
		queryString += ", MelneDex VARCHAR(16)";
		queryString += ", OrderDescription VARCHAR(48)";
		queryString += ", PartNr VARCHAR(32)";
		queryString += ", SerialNr VARCHAR(32)";
		queryString += ", OrderedBy VARCHAR(16)";
		queryString += ", HandledBy VARCHAR(16)";
		queryString += ", DetailDescription BLOB";
		queryString += ", SupplierInfo VARCHAR(32)";
		queryString += ", OrderNr BIGINT";
		queryString += ", WorkOrderNr BIGINT";
		queryString += ", NUnits INT";
		queryString += ", Bitfield INT";
		queryString += ", Submission DATE";
		queryString += ", Ordered DATE";
		queryString += ", Delivered DATE";
		queryString += ")";
		queryString = saveDat (queryString + " ENGINE=MyIsam");
		if (queryString != null) {
			AppController.handleSqlMessage ("FOCMO 6:", queryString);
			return 1;
		}
		TableVersionData.setVersionOf ("focmo", (short)2);
		return 0;
	}
    /**
     * Brings the table to version 2: version 0 means the table is created, and version 1 gets the
     * V2 upgrade. checkOutdated is handed the stored and expected versions before either.
     */
    private void checkVersion () {
        short version;
 
        version = TableVersionData.getVersionOf ("focmo");
    	AppController.checkOutdated ("focmo", version, (short)2);
        if (version == 0) createTable ();
        else if (version == 1) {
			updateV2 ();
		}
    }
	/**
	 * Adds the MaterialOrderId column, then gives each row whose id is 0 a distinct id, counting
	 * up from the millisecond clock. A lock failure, or any error other than a missing table,
	 * stops it with 0 and leaves the version at 1.
	 */
	private int updateV2 () {
		String        queryString;

		queryString = saveDat ("ALTER TABLE focmo ADD MaterialOrderId BIGINT AFTER ModUser");
		if (queryString != null) {
			if (queryString.contains ("No Lock Acquired")) {
				AppController.handleSqlMessage ("FOCMO 105:", queryString);
				return 0;
			}
			if (!queryString.contains ("doesn't exist")) {
				AppController.handleSqlMessage ("FOCMO 106:", queryString);
				return 0;
			}
		}
		TableVersionData.setVersionOf ("focmo", (short)2);
		// Sync off, so the rewrites below keep their user and timestamp and are not exported.
		syncEnabled = false;
		MaterialOrder changed = new MaterialOrder ();
		long uniqueId = System.currentTimeMillis ();
		// loadAllData includes deleted rows, so they get ids too. It replaces the cache, which
		// instantiate reloads afterwards with loadData.
		array = loadAllData ();
		for (int index = 0; index < array.size (); index++) {
			MaterialOrder stored = array.get (index);
			if (stored.materialOrderId == 0) {
				// The sign is changed on the cached object itself, so changeRecord's lookup by
				// regNr finds it and the UPDATE targets the real RegNr; the lookup by id finds
				// nothing because the new id is not cached yet.
				if (stored.regNr < 0) stored.regNr = -stored.regNr;
				// One scratch object is reused, cleared before each copy so that nothing from the
				// previous row remains.
				changed.clear ();changed.copy (stored);
				changed.materialOrderId = uniqueId++;
				changeRecord (changed);
			}
		}
		syncEnabled = true;
		return 1;
	}

	// Static Members
	public static MaterialOrderData instantiate () {
		// Assigned before checkVersion and loading, because the missing-table path in loadDat
		// calls instance.createTable. Any existing instance is replaced.
		instance = new MaterialOrderData ();
		instance.checkVersion ();
		instance.array = instance.loadData ();
		return instance;
	}
	public static MaterialOrderData instance () {
		if (instance == null) return instantiate ();
		return instance;
	}
	/**
	 * Reconnects to the current database, reruns the version check, and reloads the cache only if
	 * it held rows before. Does nothing when there is no instance yet.
	 */
	public static void reset () {
		String           database;
		boolean          loadArray = false;

		if (instance == null) return;
		if (instance.array.size () > 0) loadArray = true;
		instance.array.clear ();
		database = DBM.databaseName ();
		if (database == null) database = AppController.masterDB;
		conn = DBM.connection (database);
		instance.checkVersion ();
		if (loadArray) instance.array = instance.loadData ();
	}
	/**
	 * Replaces the whole table with the records of a backup text split on semicolons. If the first
	 * segment does not name FOCMO, nothing is applied and true is returned. Otherwise every row is
	 * hard-deleted first, then each record is added as new with regNr 0. A record whose key is not
	 * OrderNr stops the restore with false, and rows added up to that point stay.
	 */
	public static boolean restoreData (String query) {
		String[] dataArray = null;
		String[] fieldData;
		String   data;
		String   keyInformation;
		MaterialOrder obj;
		int      ndata;
		int      index;

		dataArray = query.split (";");
		ndata = dataArray.length;
		index = 1;
		// With sync off, addRecord keeps the imported order number, user and timestamp, and
		// nothing is exported.
		instance ().syncEnabled = false;
		if (dataArray[index - 1].contains ("{Tablename=FOCMO}")) {
			instance ().deleteAllRecords ();
			while (index < ndata) {
				if (dataArray[index].contains ("{RECORD}")) {
					keyInformation = BackupUtils.isolateKeys (dataArray, index);
					data = BackupUtils.isolateData (dataArray, index);
					fieldData = BackupUtils.isolateField (keyInformation);
					if (!fieldData[0].contains ("OrderNr")) {
						instance ().syncEnabled = true;
						return false;
					}
					obj = new MaterialOrder ();
					createImportRecord (data, obj);
					obj.regNr = 0;
					instance ().addRecord (obj);
					index = BackupUtils.skipRecord (dataArray, index);
					// skipRecord returns a negative index when no further record follows.
					if (index < 0) break;
				}
				else index++;
			}
		}
		instance ().syncEnabled = true;
		return true;
	}
	/**
	 * Applies backup records to existing rows according to mode, matching on the OrderNr key.
	 * Returns false when a key is not OrderNr and true otherwise, including when the first segment
	 * does not name FOCMO and nothing is applied.
	 */
	public static boolean mergeData (String query, short mode) {
		String[] dataArray = null;
		String[] fieldData;
		String   data;
		String   keyInformation;
		MaterialOrder obj;
		MaterialOrder oldObj;
		int      ndata;
		int     index;
		boolean  yesToAll = false;
		boolean  actiondone;

		dataArray = query.split (";");
		ndata = dataArray.length;
		index = 1;
		if (dataArray[index - 1].contains ("{Tablename=FOCMO}")) {
			instance ().syncEnabled = false;
			while (index < ndata) {
				if (!dataArray[index].contains ("{RECORD}")) {
					index += 1;
					continue;
				}
				keyInformation = BackupUtils.isolateKeys (dataArray, index);
				data = BackupUtils.isolateData (dataArray, index);
				fieldData = BackupUtils.isolateField (keyInformation);
				actiondone = false;
				if (!fieldData[0].contains ("OrderNr")) {
					instance ().syncEnabled = true;
					return false;
				}
				obj = new MaterialOrder ();
				obj.orderNr = Numbers.string2Long (fieldData[1]);
				// The cache holds only non-deleted rows, so a deleted match comes from the
				// database with a negative regNr, which the mode cases test.
				oldObj = instance ().findMaterialOrderOnOrderNr (obj.orderNr);
				if (oldObj == null) oldObj = instance ().loadRecordWithOrderNr (obj.orderNr);
				// Starting from the stored row means fields missing from the record keep their
				// stored values.
				if (oldObj != null) obj.copy (oldObj);
				createImportRecord (data, obj);
				// Modes as handled here: 1 adds or updates and revives a deleted row, 2 updates a
				// row that is found and revives it if deleted, 3 soft-deletes, and 5 acts like 1 except that an incoming
				// negative RegNr deletes the existing row. Any other mode changes nothing but may
				// still raise the prompt.
				switch (mode) {
					case 2:
						if (oldObj != null) {
							if (oldObj.regNr < 0) {
								oldObj.regNr = -oldObj.regNr;
								instance ().undeleteRecord (oldObj.regNr);
							}
							// The stored RegNr replaces any imported one, so the UPDATE hits the
							// existing row.
							if (obj.regNr != oldObj.regNr) obj.regNr = oldObj.regNr;
							instance ().changeRecord (obj);
							actiondone = true;
						}
						break;
					case 1:
						if (oldObj == null) {
							obj.regNr = 0;
							instance ().addRecord (obj);
							actiondone = true;
						}
						else if (oldObj.regNr < 0) {
							oldObj.regNr = -oldObj.regNr;
							instance ().undeleteRecord (oldObj.regNr);
							if (obj.regNr != oldObj.regNr) obj.regNr = oldObj.regNr;
							instance ().changeRecord (obj);
							actiondone = true;
						}
						else {
							if (obj.regNr != oldObj.regNr) obj.regNr = oldObj.regNr;
							instance ().changeRecord (obj);
							actiondone = true;
						}
						break;
					case 3:
						if (oldObj != null) {
							instance ().deleteRecord (oldObj.regNr);
							actiondone = true;
						}
						break;
					case 5:
						if (oldObj == null) {
							obj.regNr = 0;
							instance ().addRecord (obj);
							actiondone = true;
						}
						else if ((oldObj.regNr < 0) && (obj.regNr >= 0)) {
							oldObj.regNr = -oldObj.regNr;
							instance ().undeleteRecord (oldObj.regNr);
							if (obj.regNr != oldObj.regNr) obj.regNr = oldObj.regNr;
							instance ().changeRecord (obj);
							actiondone = true;
						}
						else {
							if (obj.regNr < 0) {
								instance ().deleteRecord (oldObj.regNr);
								actiondone = true;
							}
							else {
								if (obj.regNr != oldObj.regNr) obj.regNr = oldObj.regNr;
								instance ().changeRecord (obj);
								actiondone = true;
							}
						}
						break;
				}
				// In the foreground, a record that led to no action asks for confirmation until
				// the user answers yes, after which this merge shows no more prompts.
				if (!AppController.argBackground () && (yesToAll == false) && (actiondone != true)) {
					if (JOptionPane.showConfirmDialog (null, AppController.option[6], "Material Order", JOptionPane.YES_NO_OPTION) == 0) {
						yesToAll = true;
					}
				}
				index = BackupUtils.skipRecord (dataArray, index);
				if (index < 0) break;
			}
			instance ().syncEnabled = true;
		}
		return true;
	}
	/**
	 * Orders by order number ascending, which is the order kept in the cache and in printArray.
	 */
	public static void sort (ArrayList<MaterialOrder> array) {
		Collections.sort (array, new Comparator<MaterialOrder> () {
			public int compare (MaterialOrder first, MaterialOrder second) {
				int order = 0;
				if (order == 0) order = (int)(first.orderNr - second.orderNr);
				return order;
			}
		});
	}
	/**
	 * Orders by regNr ascending, so deleted rows, which carry negative numbers, come before live
	 * ones.
	 */
	public static void sortOnIndex (ArrayList<MaterialOrder> array) {
		Collections.sort (array, new Comparator<MaterialOrder> () {
			public int compare (MaterialOrder first, MaterialOrder second) {
				return first.regNr - second.regNr;
			}
		});
	}
	public static void sortOnRelevance (ArrayList<MaterialOrder> array) {
		Collections.sort (array, new Comparator<MaterialOrder> () {
			public int compare (MaterialOrder first, MaterialOrder second) {
				// A date of 0 counts as not set.
				int order = 0;
				if (order == 0) {
					// Orders with a delivery date first, oldest delivery date first
					if (first.deliverDate != 0) {
						if (second.deliverDate != 0) order = (int)(first.deliverDate - second.deliverDate);
						else order = -1;
					}
					if (order != 0) return order;
					if (second.deliverDate != 0) {
						if (first.deliverDate != 0) order = (int)(first.deliverDate - second.deliverDate);
						else order = 1;
					}
					if (order != 0) return order;
					// Then orders with an order date, oldest order date first
					if (first.orderDate != 0) {
						if (second.orderDate != 0) order = (int)(first.orderDate - second.orderDate);
						else order = -1;
					}
					if (order != 0) return order;
					if (second.orderDate != 0) {
						if (first.orderDate != 0) order = (int)(first.orderDate - second.orderDate);
						else order = 1;
					}
					if (order != 0) return order;
					// Remaining ties by order number
					order = (int)(first.orderNr - second.orderNr);
				}
				return order;
			}
		});
	}
	/**
	 * Copies every row, deleted ones included, into the named database after creating the table
	 * there, keeping RegNr and the Deleted flag. It then switches DBM back to the previous
	 * database, falling back to sysPref.dataBase. With removeDeleted, deleted rows are then
	 * hard-deleted from the source. Always returns 0.
	 */
	public int copyTable (String database, boolean removeDeleted) {
		ArrayList<MaterialOrder> array = loadAllData ();
		String dbold = DBM.databaseName ();

		if (dbold == null) dbold = AppController.sysPref.dataBase;

		DBM.setDatabase (database);
		createTable ();
		for (int index = 0; index < array.size (); index++) {
			copyRecord (array.get (index));
		}
		DBM.setDatabase (dbold);
		if (removeDeleted) {
			for (int index = 0; index < array.size (); index++) {
				MaterialOrder obj = array.get (index);
				if (obj.regNr < 0) removeRecord (obj);
			}
		}
		array.clear ();
		return 0;
	}
	/**
	 * Every row, including deleted ones with a negative regNr, sorted by regNr.
	 */
	public ArrayList<MaterialOrder> loadAllData () {
		String           queryString;

		queryString = "SELECT * FROM focmo";
		ArrayList<MaterialOrder> array = loadDat (queryString, 0, 0);
		MaterialOrderData.sortOnIndex (array);
		return array;
	}
	/**
	 * Inserts a row with its given RegNr instead of a new one. The sign of regNr chooses the
	 * Deleted flag and is restored afterwards, e.g. -12 gives Deleted='1',RegNr=12 and the object
	 * keeps -12.
	 */
	public void copyRecord (MaterialOrder data) {
		String query = null;
		String query2 = null;
		int    restoreRegNr = 0;

		query2 = "INSERT INTO focmo SET ";
		query = createQuery (data, null);
		if ((query != null) && (query.length () >= 1)) {
			if (data.regNr < 0) {
				query2 += "Deleted='1',";
				data.regNr = -data.regNr;
				restoreRegNr = 1;
			}
			else query2 += "Deleted='0',";
			query2 += "RegNr=" + data.regNr + ",";
			query = query2 += query;
			if (restoreRegNr == 1) data.regNr = -data.regNr;
			query = saveDat (query);
			if (query != null) {
				AppController.handleSqlMessage ("FOCMO 4:", query);
			}
		}
	}
	/**
	 * Permanently deletes the row by RegNr and leaves the passed object's regNr positive.
	 */
	public void removeRecord (MaterialOrder data) {
		String  query = null;

		query = "DELETE FROM focmo WHERE RegNr=";
		if (data.regNr < 0) data.regNr = -data.regNr;
		query = query + data.regNr;
		query = saveDat (query);
		if (query != null) {
			AppController.handleSqlMessage ("FOCMO 5:", query);
		}
	}
	/**
	 * Only rows not marked deleted, sorted by order number; this is what fills the cache.
	 */
	public ArrayList<MaterialOrder> loadData () {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE Deleted!='1'";
		return loadDat (queryString, 0, 0);
	}
	public ArrayList<MaterialOrder> loadDataOfMelneDex (String MelneDex) {
		return loadDataOfMelneDex (MelneDex, 0, 0);
	}
	/**
	 * MelneDex is escaped before it is quoted in the condition; the masks are applied row by row
	 * in loadDat.
	 */
	public ArrayList<MaterialOrder> loadDataOfMelneDex (String MelneDex, int actvMask, int matMask) {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "(Deleted!='1')";
		queryString += " && (MelneDex='" + escapeSql (MelneDex) + "')";
		queryString += ")";
		return loadDat (queryString, actvMask, matMask);
	}
	public ArrayList<MaterialOrder> loadDataOfMelneDexOnDate (String MelneDex, long date) {
		String           queryString;
		String           dateString;

		// Submission must equal the formatted date, so only orders submitted on that one date are
		// returned.
		dateString = DateTime.date2SqlString (date, true);
		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "(Deleted!='1')";
		queryString += " && (MelneDex='" + escapeSql (MelneDex) + "')";
		queryString += " && (Submission='" + dateString + "')";
		queryString += ")";
		return loadDat (queryString, 0, 0);
	}
	public ArrayList<MaterialOrder> loadDataOfWorkOrder (long WoNr) {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "(Deleted!='1')";
		queryString += " && (WorkOrderNr='" + WoNr + "')";
		queryString += ")";
		return loadDat (queryString, 0, 0);
	}
	/**
	 * Filters on MelneDex only when it is non-empty, and on the Submission range only when both
	 * from and to are non-zero. The upper bound is raised by 1339 before formatting, the same
	 * amount setMaterialOrderArray adds.
	 */
	public ArrayList<MaterialOrder> loadDataWithMask (String melneDex, int actvMask, int matMask, long from, long to) {
		String           queryString;
		String           fromString;
		String           toString;

		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "(Deleted!='1')";
		if ((melneDex != null) && !melneDex.isEmpty ()) queryString += " && (MelneDex='" + escapeSql (melneDex) + "')";
		if ((from != 0) && (to != 0)) {
			fromString = DateTime.date2SqlString (from);
			toString = DateTime.date2SqlString (to + 1339L);
			queryString += " && ((Submission >='" + fromString + "') && (Submission <='" + toString + "'))";
		}
		queryString += ")";
		return loadDat (queryString, actvMask, matMask);
	}
	/**
	 * Matches deleted rows too; used to probe order number uniqueness and to find merge targets.
	 */
	public MaterialOrder loadRecordWithOrderNr (long order) {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "OrderNr='" + order + "'";
		queryString += ")";
		return loadRec (queryString);
	}
	/**
	 * The long overload searches MaterialOrderId; a call with an int argument picks
	 * loadRecord(int) and searches RegNr instead.
	 */
	public MaterialOrder loadRecord (long orderId) {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE (";
		queryString += "MaterialOrderId='" + orderId + "'";
		queryString += ")";
		return loadRec (queryString);
	}
	public MaterialOrder loadRecord (int regNr) {
		String           queryString;

		queryString = "SELECT * FROM focmo WHERE RegNr=" + regNr;
		return loadRec (queryString);
	}
	/**
	 * Refreshes a cached object in place from the database so that existing references stay valid.
	 * Returns null when the regNr is not in the cache.
	 */
	public MaterialOrder reloadRecord (int regNr) {
		MaterialOrder current = findMaterialOrder (regNr);
		MaterialOrder reloaded;

		if (current != null) {
			reloaded = loadRecord (regNr);
			if (reloaded != null) current.copy (reloaded);
		}
		return current;
	}
	/**
	 * Inserts a new row and adds it to the cache; a non-zero regNr, or an id already in the cache,
	 * turns the call into changeRecord. The database assigns RegNr, so the row is read back by
	 * MaterialOrderId before it is cached. Returns the cached object, or null when the write fails
	 * or the row cannot be read back.
	 */
	public MaterialOrder addRecord (MaterialOrder data) {
		MaterialOrder oldData;
		String           queryString = null;
		String           queryString2 = null;

		if (data.regNr != 0) return changeRecord (data);
		if ((oldData = findMaterialOrder (data.materialOrderId)) == null) {
			queryString2 = "INSERT INTO focmo SET ";
			if (syncEnabled) {
				data.modUser = AppController.userEnv.currentUser.userName;
				data.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
				data.orderNr = getUniqueId (this);
			}
			// A missing id gets a fresh one even with sync off, so restored rows without an id
			// still become distinct.
			if (data.materialOrderId == 0) data.materialOrderId = getUniqueId (this);
			// With sync on, the order number always ends up from getUniqueOrderNr; with sync off,
			// an imported non-zero order number is kept.
			if (syncEnabled || (data.orderNr == 0)) data.orderNr = getUniqueOrderNr (this);
			queryString = createQuery (data, null);
			if ((queryString != null) && (queryString.length () >= 1)) {
				queryString2 += "Deleted='0',";
				queryString = saveDat (queryString2 + queryString);
				if (queryString != null) {
					AppController.handleSqlMessage ("FOCMO 7:", queryString);
					return null;
				}
				data = loadRecord (data.materialOrderId);
				if (data != null) {
					array.add (data);
					if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) exportRecord (data, null, (short)1);
					sort ();
					return findMaterialOrder (data.materialOrderId);
				}
			}
		}
		else return changeRecord (data);
		return null;
	}
	/**
	 * Looks for the stored version by id in the cache, then by regNr in the cache, then by id in
	 * the database. A row found only in the database is updated but not added to the cache. Only
	 * the columns that differ are written. Returns the stored object when nothing differs, and
	 * null on failure or when no stored version exists.
	 */
	public MaterialOrder changeRecord (MaterialOrder data) {
		MaterialOrder current = findMaterialOrder (data.materialOrderId);
		MaterialOrder oldData = null;
		String           queryString = null;
		String           queryString2 = null;
		boolean          tempObject = false;

		queryString = "UPDATE focmo SET ";
		if (current == null) current = findMaterialOrder (data.regNr);
		if (current == null) {
			current = loadRecord (data.materialOrderId);
			if (current != null) tempObject = true;
		}
		if (current != null) {
			oldData = current;
			if (syncEnabled) {
				data.modUser = AppController.userEnv.currentUser.userName;
				data.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
			}
			queryString2 = createQuery (data, oldData);
			if ((queryString2 == null) || (queryString2.length () < 1)) return current;
			queryString = queryString + queryString2;
			queryString2 = queryString + " WHERE RegNr=" + current.regNr;
			queryString = saveDat (queryString2);
			if (queryString != null) {
				AppController.handleSqlMessage ("FOCMO 8:", queryString);
				return null;
			}
			// Exported before current.copy, because oldData is the same object as current and
			// would otherwise already hold the new values.
			if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) exportRecord (data, oldData, (short)2);
			current.copy (data);
			if (tempObject) return current;
			sort ();
			return findMaterialOrder (data.materialOrderId);
		}
		return null;
	}
	/**
	 * Looks up by MaterialOrderId in the cache first and then in the database; an id of 0 is never
	 * loaded.
	 */
	public int deleteRecord (long id) {
		MaterialOrder data = findMaterialOrder (id);

		if ((data == null) && (id != 0)) data = loadRecord (id);
		return deleteRecord (data);
	}
	public int deleteRecordOnOrderNr (long nr) {
		MaterialOrder data = findMaterialOrderOnOrderNr (nr);

		if ((data == null) && (nr != 0)) data = loadRecordWithOrderNr (nr);
		return deleteRecord (data);
	}
	/**
	 * Looks only in the cache; an unknown regNr leads to deleteRecord(null), which does nothing.
	 */
	public int deleteRecord (int regNr) {
		MaterialOrder data = findMaterialOrder (regNr);

		return deleteRecord (data);
	}
	public int deleteRecord (MaterialOrder data) {
		String queryString = null;
		String queryString2 = null;

		// Soft delete: the row stays with Deleted=1, and besides the flag only ModUser and
		// Timestamp change. Returns -1 when no query is built, and 0 otherwise, including
		// when the write fails.
		queryString = "UPDATE focmo SET Deleted=1,";
		if (data != null) {
			MaterialOrder deletionData = new MaterialOrder ();
			deletionData.copy (data);
			deletionData.modUser = AppController.userEnv.currentUser.userName;
			deletionData.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
			queryString2 = createQuery (deletionData, data);
			if (queryString2 == null) return -1;
			// With no changed columns the trailing comma has to go, otherwise the statement would
			// read SET Deleted=1, WHERE.
			if (queryString2.length () < 1) queryString = "UPDATE focmo SET Deleted=1";
			queryString += queryString2;
			queryString2 = queryString + " WHERE RegNr=" + data.regNr;
			queryString = saveDat (queryString2);
			if (queryString != null) {
				AppController.handleSqlMessage ("FOCMO 9:", queryString);
				return 0;
			}
			// The cache entry is removed only after a successful write, so a failed delete leaves
			// the object cached.
			int index = array.indexOf (data);
			if (index >= 0) array.remove (index);
			if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)) exportRecord (data, null, (short)3);
			sort ();
		}
		return 0;
	}
	/**
	 * Clears the Deleted flag, reads the row back and appends it to the cache; regNr must be
	 * positive. Always returns 0.
	 */
	public int undeleteRecord (int regNr) {
		String           queryString = null;
		String           queryString2 = null;
		MaterialOrder data;

		queryString = "UPDATE focmo SET ";
		queryString += "Deleted=0";
		queryString2 = queryString + " WHERE RegNr=" + regNr;
		queryString = saveDat (queryString2);
		if (queryString != null) {
			AppController.handleSqlMessage ("FOCMO 10:", queryString);
			return 0;
		}
		data = loadRecord (regNr);
		if (data != null) array.add (data);
		sort ();
		return 0;
	}
	/**
	 * Hard-deletes every row. The cache is emptied before the write, even when the write then
	 * fails.
	 */
	public void deleteAllRecords () {
		String  queryString = null;

		queryString = "DELETE FROM focmo WHERE RegNr!=0";
		array.clear ();
		queryString = saveDat (queryString);
		if (queryString != null) {
			AppController.handleSqlMessage ("FOCMO 11:", queryString);
		}
	}
	/**
	 * Linear scan; order number 0 never matches, so records without a number are not found.
	 */
	public MaterialOrder findMaterialOrderOnOrderNr (long nr, ArrayList<MaterialOrder> array) {
		MaterialOrder obj;

		if (nr == 0) return null;
		for (int index = 0; index < array.size (); index++) {
			obj = array.get (index);
			if (nr == obj.orderNr) return obj;
		}
		return null;
	}
	public MaterialOrder findMaterialOrderOnOrderNr (long nr) {
		return findMaterialOrderOnOrderNr (nr, array);
	}
	/**
	 * Id 0 never matches, so a record that has no id yet is treated as absent.
	 */
	public MaterialOrder findMaterialOrder (long uniqueId, ArrayList<MaterialOrder> array) {
		MaterialOrder obj;

		if (uniqueId == 0) return null;
		for (int index = 0; index < array.size (); index++) {
			obj = array.get (index);
			if (uniqueId == obj.materialOrderId) return obj;
		}
		return null;
	}
	public MaterialOrder findMaterialOrder (long uniqueId) {
		return findMaterialOrder (uniqueId, array);
	}
	/**
	 * Exact match, so a deleted object is found only by its negative number.
	 */
	public MaterialOrder findMaterialOrder (int regNr) {
		MaterialOrder obj;

		for (int index = 0; index < array.size (); index++) {
			obj = array.get (index);
			if (regNr == obj.regNr) return obj;
		}
		return null;
	}
	public ArrayList<MaterialOrder> array () {
		return array;
	}
	public int size () {
		return array.size ();
	}
	public void sort () {
		MaterialOrderData.sort (array);
	}
	public String backupData () {
		return backupData (0L);
	}
	/**
	 * Writes full records for non-deleted rows into a backup text wrapped in the table tags. With
	 * a non-zero timestamp, rows with an older timestamp are left out. Returns an empty string
	 * when no record was written.
	 */
	public String backupData (long timestamp) {
		MaterialOrder data;
		String            recordString;
		String            backupString = "{Tablename=FOCMO}" + ";\n";
		int               size;
		int               nr = 0;

		ArrayList<MaterialOrder> list = loadData ();
		if ((size = list.size ()) == 0) return "";
		for (int index = 0; index < size; index++) {
			data = list.get (index);
			if ((timestamp != 0) && (data.timestamp < timestamp)) continue;
			recordString = createExportRecord (data, null, true);
			if (recordString != null) {
				backupString += recordString;
				nr += 1;
			}
		}
		backupString += "{/Tablename}" + ";\n";
		if (nr == 0) backupString = "";
		return backupString;
	}
	/**
	 * Wraps one record, diffed against oldData, in the table header and footer and hands it to
	 * BackupUtils.saveSyncData. syncEnabled is read from the shared instance. Returns the text
	 * saved, or null when nothing was saved.
	 */
	public String exportRecord (MaterialOrder data, MaterialOrder oldData, short mode) {
		String mess = "{Tablename=FOCMO}" + ";\n";
		String record = createExportRecord (data, oldData, false);

		// When sync is off nothing is saved and null is returned. Callers pass 1 for add, 2 for
		// change and 3 for delete as mode, which goes on to saveSyncData.
		if (!instance ().syncEnabled) return null;
		if (record == null) return null;
		mess += record;
		mess += "{/Tablename}" + ";\n";
		BackupUtils.saveSyncData (mess, mode);
		return mess;
	}

	// Print support
	public boolean setCriterium (int tableIndex, int fieldIndex, String query) {
		// Only slots 0 to 3 take a value, and an empty query clears the slot. Any call for this
		// table marks the criteria as changed, even one with another field index.
		if (tableIndex != MaterialOrder.P_CLASS_MATERIALORDER) return false;
		if (query.length () < 1) query = null;
		if (fieldIndex == 0) printCriterium[0] = query;
		if (fieldIndex == 1) printCriterium[1] = query;
		if (fieldIndex == 2) printCriterium[2] = query;
		if (fieldIndex == 3) printCriterium[3] = query;
		printCriteriumChanged = true;
		return true;
	}
	public String getCriterium (int fieldIndex) {
		if ((fieldIndex >= 0) && (fieldIndex <= 4)) return printCriterium[fieldIndex];
		return null;
	}
	public boolean setSort (int tableIndex, int fieldIndex) {
		// Accepts only this table's index; no sort setting is stored.
		if (tableIndex != MaterialOrder.P_CLASS_MATERIALORDER) return false;
		return true;
	}
	public void setPrintObject (MaterialOrder data) {
		printObject = data;
	}
	public void setPrintObject (String requestKey, String requestData) {

		printObject = findMaterialOrder (DateTime.string2Date (requestData, 'E'), printArray);
	}
	public boolean reset (int tableIndex) {
		if (tableIndex != MaterialOrder.P_CLASS_MATERIALORDER) return false;
		return true;
	}
	public boolean counterReset (int tableIndex) {
		// Resets the cursor and then positions it on the first entry, rebuilding printArray if the
		// criteria changed; returns false when the list is empty.
		printIndex = 0;
		printObject = null;
		return counterSet (tableIndex, 0);
	}
	public boolean counterSet (int tableIndex, int index) {
		if (tableIndex != MaterialOrder.P_CLASS_MATERIALORDER) return false;
		// Rebuilds printArray when needed before the index is checked against it.
		setMaterialOrderArray ();
		if ((index >= printArray.size ()) || (index < 0)) return false;
		printIndex = index;
		printObject = printArray.get (printIndex);
		return true;
	}
	public boolean counterNext (int tableIndex) {
		if (tableIndex != MaterialOrder.P_CLASS_MATERIALORDER) return false;
		// At the end the index stays on the last entry and false is returned; printArray must
		// already be set, as counterSet ensures.
		printIndex += 1;
		if (printIndex < printArray.size ()) printObject = printArray.get (printIndex);
		else {
			printIndex -= 1;
			return false;
		}
		return true;
	}
	public int indexOf (int tableIndex, String requestKey, long requestData) {
		// Matches requestData against materialOrderId in printArray; returns -1 when no entry
		// matches.
		MaterialOrder obj = findMaterialOrder (requestData, printArray);
		if (obj != null) return printArray.indexOf (obj);
		return -1;
	}
	public MaterialOrder currentObject () {
		// Falls back to the entry at printIndex when no object has been set.
		if ((printObject == null) && (printArray != null)) {
			if ((printIndex < printArray.size ()) && (printIndex >= 0)) printObject =printArray.get (printIndex);
		}
		return printObject;
	}
	public String dataTextRequest (int tableIndex, int fieldFormatIndex) {
		return MaterialOrder.convert2Text (currentObject (), (short)fieldFormatIndex);
	}
	public int descisionRequest (int tableIndex, int fieldIndex, String keyString) {
		return MaterialOrder.compare (currentObject (), (short)fieldIndex, keyString);
	}
	public boolean descisionRequest (int tableIndex, int fieldIndex, boolean condition) {
		// Returns true exactly when condition equals the validity result, e.g. condition false
		// with an invalid field gives true.
		MaterialOrder obj = currentObject ();
		boolean         result;
		boolean         validIndex;
		
		validIndex = (printIndex < printArray.size ());
		result = MaterialOrder.isValid (obj, (short)fieldIndex);
		if ((condition && !result)) result = false;
		else if ((condition == false) && (result == true)) result = false;
		else if (!condition & !result) result = true;
		return result;
	}
	public void printCleanup () {
		MaterialOrder.printCleanup ();
		// Only the reference is dropped; the cache it may alias is left untouched.
		printArray = null;
		for (int index = 0; index < 8; index++) printCriterium[index] = null;
	}
	public boolean accessRequest (ArrayList<String> keys) {
		return AppController.accessRequest (keys);
	}
	public ArrayList<MaterialOrder> printArray () {
		return printArray;
	}
	public void setMaterialOrderArray () {
		String     scnFr, scnTo, scnRef, scnStatus;
		int        statusMask = 0;
		int        matMask = 0;
		long       from = 0, to = 0;

		scnFr = getCriterium (0);
		scnTo = getCriterium (1);
		scnRef = getCriterium (2);
		scnStatus = getCriterium (3);
		// Unchanged criteria keep the current list or, if there is none, use the cache itself.
		if (!printCriteriumChanged) {
			if (printArray == null) printArray = array;
			return;
		}
		if (scnFr != null) from = DateTime.string2Date (scnFr, null, 'E');
		// The to bound is raised by 1339, the same amount loadDataWithMask adds.
		if (scnTo != null) to = DateTime.string2Date (scnTo, null, 'E') + 1339L;
		if (scnStatus != null) {
			// Status text is matched by substring, so several keywords in one text combine their
			// bits, e.g. a text holding Besteld and Ontvangen sets STATUS_ORDERED and
			// STATUS_RECEIVED.
			if (scnStatus.contains ("Besteld")) statusMask |= MaterialOrder.STATUS_ORDERED;
			if (scnStatus.contains ("Ontvangen")) statusMask |= MaterialOrder.STATUS_RECEIVED;
			if (scnStatus.contains ("Afgeleverd")) statusMask |= MaterialOrder.STATUS_DELIVERED;
		}
		if (printArray != null) {
			// A list that is the cache itself must not be cleared, only let go; a separate list is
			// cleared.
			if (printArray != array) printArray.clear ();
			printArray = null;
		}
		// With no criteria the cache is used directly, so the sort below sorts the cache itself,
		// which is already in order-number order.
		if ((from == 0) && (to == 0) && (scnRef == null) && (statusMask == 0)) printArray = array;
		else printArray = loadDataWithMask (scnRef, statusMask, matMask, from, to);
		MaterialOrderData.sort (printArray);
		printCriteriumChanged = false;
	}
}
