/*
 * Keeps the rows of the floco table in memory and mirrors changes to the database through SQL
 * built from field-by-field differences. A singleton, made by instantiate or instance(), opens a
 * shared static connection, checks and upgrades the table version, then loads the non-deleted rows
 * into array, sorted by archive date. Rows are soft-deleted in the database and show up in loaded
 * objects as a negative regNr. addRecord, changeRecord and deleteRecord write SQL and update
 * array, and while syncEnabled is set they stamp user and time and can emit an export record.
 * restoreData and mergeData replay backup text in the format backupData writes, with syncEnabled
 * turned off.
 */
package DataController.Floco;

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

public class FlocoData {

	/**
	 * Static, so the loaders and saveDat share one connection; the constructor and reset both
	 * reassign it to the current database, or to the master database when none is set.
	 */
	private static Connection conn;
	/**
	 * While false, adds and changes keep the imported modUser and timestamp and no export records
	 * are written; restoreData and mergeData clear it for the length of an import.
	 */
	private boolean syncEnabled = true;
	/**
	 * Cursor used by the reporting requests; printObject caches the row at printIndex until
	 * counterSet, counterNext or setPrintObject replaces it.
	 */
	private int printIndex;
	private Floco printObject;
	private String [] printCriterium = new String[]{null,null};
	/**
	 * Singleton set by instantiate; loadDat and exportRecord reach it statically, so it must exist
	 * before they run.
	 */
	public static FlocoData instance;

	/**
	 * In-memory copy of the loaded rows, kept sorted by archiveDate after each add, delete or
	 * undelete.
	 */
	public ArrayList<Floco> array = new ArrayList<Floco>();
	
	public FlocoData() {
		String databaseName = DBM.databaseName();
		if (databaseName == null)
			databaseName = AppController.masterDB;
		conn = DBM.connection(databaseName);
	}

	/**
	 * Builds one Floco from the current result-set row; on any read error it reports the message
	 * and returns the partly filled object, or null if the failure came before construction.
	 */
	private static Floco registerObject(ResultSet rs) {
		Floco floco = null;
		short deleted;
		
		try
		{
			// Read before the object is built so the soft-delete flag can be folded into the sign
			// of regNr at the end.
			deleted = rs.getByte ("Deleted");
			floco = new Floco();
			floco.regNr = rs.getInt("RegNr");
			floco.timestamp = DateTime.string2Date(rs.getString("Timestamp"),'D');
			floco.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
			floco.flocoId = rs.getLong("FlocoId");
			floco.archiveDate = DateTime.string2Date(rs.getString("ArchiveDate"),'D');
			floco.archiveName = QueryUtils.sqlString2String(rs.getString("ArchiveName"));
			floco.bitfield = rs.getInt("Bitfield");
			// A stored text "null" is turned back into a real null, so a field written as the word
			// null reads back as empty.
			if (floco.modUser != null)
				if (floco.modUser.compareTo("null") == 0)
					floco.modUser = null;
			if (floco.archiveName != null)
				if (floco.archiveName.compareTo("null") == 0)
					floco.archiveName = null;
			// Deleted rows are marked by negating regNr, e.g. RegNr 12 with Deleted=1 loads as
			// -12; callers test regNr < 0 to detect deletion.
			if (deleted != 0)
				floco.regNr = -floco.regNr;
		}
		catch (Exception e) {
			AppController.handleSqlMessage("FLOCO 7:",e.getMessage());
		}
		return floco;
	}

	/**
	 * Builds the SET part of an INSERT or UPDATE; with a previous record each field is passed
	 * together with its old value, otherwise with 0 or null. changeRecord treats an empty result
	 * as nothing to write.
	 */
	private static String createQuery(Floco floco,Floco preRec) {
		String query = "";
		
		if (preRec != null) {
			query = QueryUtils.queryTimestamp ("Timestamp",floco.timestamp,preRec.timestamp,query,false);
			query = QueryUtils.queryString ("ModUser",floco.modUser,preRec.modUser,query,32);
			query = QueryUtils.queryLong ("FlocoId",floco.flocoId,preRec.flocoId,query,false);
			query = QueryUtils.queryDatetime ("ArchiveDate",floco.archiveDate,preRec.archiveDate,query,false);
			query = QueryUtils.queryString ("ArchiveName",floco.archiveName,preRec.archiveName,query,32);
			query = QueryUtils.queryLong ("Bitfield",floco.bitfield,preRec.bitfield,query,false);
		}
		else {
			query = QueryUtils.queryTimestamp ("Timestamp",floco.timestamp,0,query,true);
			query = QueryUtils.queryString ("ModUser",floco.modUser,null,query,32);
			query = QueryUtils.queryLong ("FlocoId",floco.flocoId,0,query,true);
			query = QueryUtils.queryDatetime ("ArchiveDate",floco.archiveDate,0,query,true);
			query = QueryUtils.queryString ("ArchiveName",floco.archiveName,null,query,32);
			query = QueryUtils.queryLong ("Bitfield",floco.bitfield,0,query,true);
		}
		return query;
	}

	/**
	 * Runs a query under the table lock and returns the last row read, or null when the lock is
	 * not obtained, nothing matches or the query fails.
	 */
	private static Floco loadRec(String sql) {
		Floco floco = null;
		Statement stmt = null;
		ResultSet res = null;
		
		if (!AppController.lockTable(conn,"floco",false,"Floco"))
			return null;
		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				res = stmt.executeQuery(sql);
				// If several rows match, each overwrites the previous, so the last row wins.
				while (res.next())
					floco = registerObject(res);
			}
		}
		catch (Exception e) {
			AppController.handleSqlMessage("FLOCO 1:",e.getMessage());
		}
		finally {
			DBM.closeQuietly(res,stmt);
			AppController.releaseLockTable(conn,"floco",false);
		}
		return floco;
	}

	/**
	 * Runs a query under the table lock and returns all rows as a list sorted by archiveDate; the
	 * list is empty rather than null when the lock fails.
	 */
	private static ArrayList<Floco> loadDat(String sql) {
		ArrayList<Floco> array = new ArrayList<Floco>();
		Statement stmt = null;
		ResultSet rs = null;
		boolean errTable = false;
		
		if (!AppController.lockTable(conn,"floco",false,"Floco"))
			return array;
		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				rs = stmt.executeQuery (sql);
				while (rs.next())
					array.add(registerObject(rs));
			}
		}
		catch (SQLException e) {
			String errMsg = e.getMessage();
			// A missing table is not reported as an error; it is created after the lock is
			// released, and the caller still gets an empty list.
			if ((errMsg != null) && errMsg.contains("doesn't exist"))
				errTable = true;
			else
				AppController.handleSqlMessage("FLOCO 2:",e.getMessage());
		}
		catch (Exception e) {
			AppController.handleSqlMessage("FLOCO 3:",e.getMessage());
		}
		finally {
			DBM.closeQuietly(rs, stmt);
			AppController.releaseLockTable(conn,"floco",false);
			// Runs in finally after releaseLockTable, so createTable's own save does not meet the
			// read lock still held.
			if (errTable)
				instance.createTable();
		}
		sort(array);
		return array;
	}

	/**
	 * Returns null on success and the error text otherwise; every caller tests for null.
	 */
	private static String saveDat(String sql) {
		return AppController.saveDat(conn, sql, "floco","Floco");
	}
	
	/**
	 * Produces one backup record: a KEY block with FlocoId and a DATA block holding the field list
	 * plus RegNr. With newInd the previous object is ignored, so every field is written. Returns
	 * null when no field text was built.
	 */
	private static String createExportRecord (Floco dataObject, Floco preObject, boolean newInd) {
		String record = "";
		String querystr = "";
		
		if (newInd)
			preObject = null;
		querystr = createQuery(dataObject,preObject);

		record = "{RECORD};\n";
		record += (createKey(dataObject, preObject));
		
		record += "{DATA};\n{";
		// RegNr and the key come from the previous object when there is one, so a change is
		// addressed by the stored identity rather than the edited copy.
		if (preObject != null)
			querystr = QueryUtils.queryInt("RegNr",preObject.regNr,0,querystr,true);
		else
			querystr = QueryUtils.queryInt("RegNr",dataObject.regNr,0,querystr,true);
		if (querystr.length() < 1)
			return null;
		record += (querystr);
		record += "};\n";
		
		record += "{/DATA};\n";
		record += "{/RECORD};\n";
		return record;
	}
	
	/**
	 * Wraps the key text, e.g. flocoId 42 gives "{KEY};\n{FlocoId='42'};\n{/KEY};\n".
	 */
	private static String createKey (Floco dataObject, Floco preObject) {
		String key = "{KEY};\n{";
		key += (createKeyContents(dataObject, preObject));
		key += "};\n{/KEY};\n";
		return key;
	}
	
	private static String createKeyContents (Floco dataObject, Floco preObject) {
		String key = "";
		
		if (preObject != null)
			key = "FlocoId='" + preObject.flocoId + "'";
		else
			key = "FlocoId='" + dataObject.flocoId + "'";
		return key;
	}
	
	/**
	 * Mode 1, 2 and 3 add A, M or D; e.g. mode 2 with flocoId 42 logs "TN=FLOCO,MD=M,ID=42". Any
	 * other mode leaves the MD value empty.
	 */
	private static void addLoggingEntry(Floco obj, Floco preObj, short mode) {
		String entry = "TN=FLOCO,MD=";
		
		switch (mode) {
		case 1:
			entry += "A,";
			break;
		case 2:
			entry += "M,";
			break;
		case 3:
			entry += "D,";
			break;
		default:
			break;
		}
		
		entry += "ID=" + obj.flocoId;
		LoggingEntry.addLoggingEntry(entry);
	}
	
	private static Floco createImportRecord(String importData, Floco origRec) {
		String importStr[] = new String[]{"","",""};
		String splitBy = ",";
		
		// Strip leading newlines and an opening brace
		if (importData.contains("\n")) {
			while (importData.contains("\n") && 
					(importData.indexOf("\n") == 0))
				importData = importData.substring(1);
		}
		if (importData.contains("{")) {
			if (importData.indexOf("{") == 0)
				importData = importData.substring(1);
		}
		
		// After the leading newlines and one opening brace are stripped, the data is split on
		// commas into name=value pieces.
		importStr = importData.split(splitBy);
		// A null target still lets the text be parsed but nothing is filled in, and null is
		// returned.
		if (origRec == null)
			return (origRec);
		
		for (int j = 0;j < importStr.length; j++) {
			String retStr[] = new String[]{"","",""};
			retStr = BackupUtils.isolateField(importStr[j]);
			// Fields are matched by exact name and unknown names are ignored, so fields absent
			// from the import keep whatever origRec already held; Timestamp is parsed with 'S'
			// while ArchiveDate uses 'D'.
			if (retStr[0].compareTo("RegNr") == 0)
				origRec.regNr = Numbers.string2Int(retStr[1]);
			else if (retStr[0].compareTo("FlocoId") == 0)
				origRec.flocoId = Numbers.string2Long(retStr[1]);
			else if (retStr[0].compareTo("ArchiveDate") == 0)
				origRec.archiveDate = DateTime.string2Date(retStr[1],'D');
			else if (retStr[0].compareTo("ArchiveName") == 0)
				origRec.archiveName = retStr[1];
			else if (retStr[0].compareTo("Timestamp") == 0)
				origRec.timestamp = DateTime.string2Date(retStr[1],'S');
			else if (retStr[0].compareTo("ModUser") == 0)
				origRec.modUser = QueryUtils.sqlString2String(retStr[1]);
			else if (retStr[0].compareTo("Bitfield") == 0)
				origRec.bitfield = Numbers.string2Int(retStr[1]);
		}
		return origRec;
	}

	/**
	 * Starts at the current time in milliseconds and counts up until no row, deleted ones
	 * included, has that FlocoId; e.g. if 1000 and 1001 exist the result is 1002.
	 */
	private static long getUniqueId(FlocoData fObj) {
		long flocoId = System.currentTimeMillis();
		Floco aFloco = fObj.loadRecord (flocoId);
		
		while (aFloco != null) {
			flocoId += 1;
			aFloco = fObj.loadRecord (flocoId);
		}
		return flocoId;
	}

	/**
	 * Creates the table with the version 2 layout, Bitfield included, and records version 2;
	 * returns 1 on failure, leaving the recorded version untouched.
	 */
	private int createTable() {
		String sql = "";
		String resp = "";
		
		sql  = "CREATE TABLE floco ";
		sql += "(";
		sql += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		sql += ", Deleted TINYINT";
		sql += ", Timestamp DATETIME";
		sql += ", ModUser VARCHAR(32)";

		//Now the special fields...
		sql += ", FlocoId BIGINT";
		sql += ", ArchiveDate DATETIME";
		sql += ", ArchiveName VARCHAR(32)";
		sql += ", Bitfield INT";
		
		//Rest of the create call
		sql += ")";
		// The MyISAM engine is appended only here, to the CREATE statement.
		resp = saveDat(sql+" ENGINE=MyIsam");
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 6:",resp);
			return 1;
		}
		TableVersionData.setVersionOf("floco", (short) 2);
		return 0;
	}
	
	/**
	 * Version 0 means no table is recorded, so it is created; version 1 gets the Bitfield column.
	 * checkOutdated runs first and is given the version read before any upgrade.
	 */
	private void checkVersion() {
		short version = TableVersionData.getVersionOf("floco");
		
		// Check for outdated table or version linked installation
		AppController.checkOutdated("floco",version,(short) 2);

		// Check, upgrade and recheck if necessary
		if (version == 0) {
			// createTable stores version 2 itself, so no further upgrade is needed after it.
			createTable();
			// Because it was just created..
		}
		// As of version 2 of the Floco Table, the Bitfield has been added
		if (version == 1)
			if (updateV2() > 0)
				version++;
	}
	
	// After Version 1, add the Bitfield to the Floco table
	private int updateV2() {
		int retVal = 0;
		String sql = null;
		String resp = null;
		
		// Places the new column after ArchiveName so the layout matches what createTable builds.
		sql = "ALTER TABLE floco ADD Bitfield INT AFTER ArchiveName";
		resp = saveDat(sql);
		if (resp != null) {
			// A lock failure is reported and leaves the version at 1, so the upgrade is tried
			// again on the next version check; a duplicate Bitfield column means it was already
			// added and counts as success.
			if (resp.contains("No Lock Acquired"))
				AppController.handleSqlMessage("FLOCO 105:",resp);
			else if (resp.contains("doesn't exist"))
				// Weird, this means the table doesn't exist anymore...
				retVal = 1;
			else if (resp.contains("Duplicate column name") && resp.contains("Bitfield"))
				retVal = 1;
			else
				AppController.handleSqlMessage("FLOCO 106:",resp);
		}
		else
			retVal = 1;
		// The version is raised only when the column exists or the table is gone, so a failed
		// ALTER is not marked as done.
		if (retVal > 0)
			TableVersionData.setVersionOf("floco", (short) 2);
		return retVal;
	}
	
	/**
	 * The order matters: the connection is opened in the constructor, the table is created or
	 * upgraded, and only then are rows loaded.
	 */
	public static FlocoData instantiate() {
		instance = new FlocoData();
		instance.checkVersion();
		instance.loadData();
		return instance;
	}

	/**
	 * Lazily creates the singleton on first use; every static import path goes through here.
	 */
	public static FlocoData instance() {
		if (instance == null)
			return instantiate();
		else
			return instance;
	}
	
	/**
	 * Reconnects to the current database and rechecks the table, but reloads rows only if some
	 * were loaded before, so an unused instance stays empty.
	 */
	public static void reset() {
		boolean loadData = false;
		
		if (instance == null)
			return;
		if (instance.array.size() > 0)
			loadData = true;
		instance.array.clear();
		String databaseName = DBM.databaseName();
		if (databaseName == null)
			databaseName = AppController.masterDB;
		conn = DBM.connection(databaseName);
		instance.checkVersion();
		if (loadData)
			instance.loadData();
	}
	
	/**
	 * Replaces the whole table from backup text split on ';'. Element 0 must carry the FLOCO table
	 * header, otherwise nothing happens and true is returned. Returns false at the first record
	 * whose key is not FlocoId; rows deleted and added before that point stay as they are.
	 */
	public static boolean restoreData(String importStr) {
		String[] importArr = importStr.split(";");
		int importLen = importArr.length;
		int index = 1;
		
		instance().syncEnabled = false;
		if (importArr[0].contains("{Tablename"+"=FLOCO}")) {
			// All rows are removed once the header is checked.
			instance().deleteAllRecords();
			while (index < importLen) {
				if (importArr[index].contains("{RECORD}")) {
					String keys = BackupUtils.isolateKeys(importArr,index);
					String data = BackupUtils.isolateData(importArr,index);
					String[] keyArr = BackupUtils.isolateField(keys);
					// keyArr holds the field name at index 0 and its value at index 1, as produced
					// by isolateField.
					if (!keyArr[0].contains("FlocoId")) {
						instance().syncEnabled = true;
						return false;
					}
					Floco fObj = new Floco();
					// If a restore is selected, we can only process
					//    new entries!
					fObj = createImportRecord(data,fObj);
					// Zeroing regNr makes addRecord insert a new row; since array was cleared, a
					// FlocoId seen twice in the import turns the second record into a change.
					fObj.regNr = 0;
					instance().addRecord(fObj);
					// Skip the rest of the record that we processed
					index = BackupUtils.skipRecord(importArr,index);
					// skipRecord moves past the processed record and returns a negative index when
					// no further record can be found, which ends the loop.
					if (index < 0)
						break;
				}
				else
					// Only here to prevent endless looping if something is amiss!
					index++;
			}
		}
		instance().syncEnabled = true;
		return true;
	}
	
	/**
	 * Applies backup records to existing rows, matched by FlocoId. The existing row is looked up
	 * in memory first and then in the database, where it may be soft-deleted and so carry a
	 * negative regNr. Returns false only when a record's key is not FlocoId.
	 */
	public static boolean mergeData(String importStr, short importMode) {
		String[] importArr = importStr.split(";");
		int importLen = importArr.length;
		int index = 1;
		boolean doAll = false;
		
		instance().syncEnabled = false;
		if (importArr[0].contains("{Tablename"+"=FLOCO}")) {
			while (index < importLen) {
				if (importArr[index].contains("{RECORD}")) {
					String keys = BackupUtils.isolateKeys(importArr,index);
					String data = BackupUtils.isolateData(importArr,index);
					String[] keyArr = BackupUtils.isolateField(keys);
					boolean actionPerformed = false;

					if (!keyArr[0].contains("FlocoId")) {
						instance().syncEnabled = true;
						return false;
					}
					Floco fObj = new Floco();
					fObj.flocoId = Numbers.string2Long(keyArr[1]);
					Floco oFlo = instance().findFloco (fObj.flocoId);
					// If we didn't load all the Floco's, try a select on the Id
					if (oFlo == null)
						oFlo = instance().loadRecord (fObj.flocoId);
					// Copying the existing row first and then applying the import means fields
					// absent from the import keep their current values.
					if (oFlo != null)
						fObj.copy(oFlo);
					fObj = createImportRecord(data,fObj);
					// importMode 1 adds, or changes and undeletes. Mode 2 changes, and undeletes
					// first. Mode 3 deletes. Mode 5 works like 1, but deletes when the
					// imported regNr is negative. Any other mode does nothing.
					switch (importMode) {
					case 1:
						if (oFlo == null) {
							fObj.regNr = 0;
							instance().addRecord(fObj);
							actionPerformed = true;
						}
						else {
							// The undelete must come before changeRecord: it puts the reloaded row
							// back into array, and changeRecord only updates rows it finds there
							// by FlocoId.
							if (oFlo.regNr < 0) {
								oFlo.regNr = -oFlo.regNr;
								instance().undeleteRecord(oFlo.regNr);
								if (fObj.regNr != oFlo.regNr)
									fObj.regNr = oFlo.regNr;
								instance().changeRecord(fObj);
								actionPerformed = true;
							}
							else {
								if (fObj.regNr != oFlo.regNr)
									fObj.regNr = oFlo.regNr;
								instance().changeRecord(fObj);
								actionPerformed = true;
							}
						}
						break;
					case 3:
						// Delete the Floco Id
						if (oFlo != null) {
							// deleteRecord(int) looks the number up in array, so a row found only
							// through the database lookup is left as it is.
							instance().deleteRecord (oFlo.regNr);
							actionPerformed = true;
						}
						break;
					case 2:
						// Change a found Floco Id
						if (oFlo != null) {
							if (oFlo.regNr < 0) {
								oFlo.regNr = -oFlo.regNr;
								instance().undeleteRecord(oFlo.regNr);
							}
							if (fObj.regNr != oFlo.regNr)
								fObj.regNr = oFlo.regNr;
							instance().changeRecord(fObj);
							actionPerformed = true;
						}
						break;
					case 5:
						// Create a Floco Id if it was not found
						if (oFlo == null)  {
							fObj.regNr = 0;
							instance().addRecord(fObj);
							actionPerformed = true;
						}
						//   or change if found
						else {
							// In mode 5 a negative imported regNr marks a row deleted at the
							// source, e.g. existing regNr 8 with imported -8 soft-deletes row 8,
							// while imported 8 against existing -8 undeletes it first.
							if ((oFlo.regNr < 0) && (fObj.regNr >= 0)) {
								oFlo.regNr = -oFlo.regNr;
								instance().undeleteRecord(oFlo.regNr);
								if (fObj.regNr != oFlo.regNr)
									fObj.regNr = oFlo.regNr;
								instance().changeRecord(fObj);
								actionPerformed = true;
							}
							else if (fObj.regNr < 0) {
								instance().deleteRecord (oFlo.regNr);
								actionPerformed = true;
							}
							else {
								if (fObj.regNr != oFlo.regNr)
									fObj.regNr = oFlo.regNr;
								instance().changeRecord(fObj);
								actionPerformed = true;
							}
						}
						break;
					default:
						break;
					}
					// Skipped in background runs, so no dialog blocks unattended merges; a yes
					// answer sets doAll and stops further prompts for this import.
					if (!AppController.argBackground()) {
						// Nothing was done under the current merge rule;
						//    ask once whether to stop asking
						if (!doAll && !actionPerformed) {
							final int answer = JOptionPane.showConfirmDialog(null,AppController.option[6],"Floco",JOptionPane.YES_NO_OPTION);
							if (answer == JOptionPane.YES_OPTION)
								doAll = true;
						}
					}
					// Skip the rest of the record that we processed
					index = BackupUtils.skipRecord(importArr,index);
					if (index < 0)
						break;
				}
				else
					// Only here to prevent endless looping if something is amiss!
					index++;
			}
		}
		instance().syncEnabled = true;
		return true;
	}

	/**
	 * Ascending by archiveDate; the order loadDat returns and that array is kept in.
	 */
	public static void sort(ArrayList<Floco> array) {
		 Collections.sort(array, new Comparator<Floco>() { @Override
	        public int compare (Floco flo1, Floco flo2)
	         {
	            return Long.compare(flo1.archiveDate, flo2.archiveDate);
	         }
	     });
	 }

	/**
	 * Ascending by regNr, so soft-deleted rows, whose regNr is negative, come first.
	 */
	public static void sortOnIndex(ArrayList<Floco> array) {
		 Collections.sort(array, new Comparator<Floco>() { @Override
	        public int compare (Floco flo1, Floco flo2)
	         {
	            return (int)(flo1.regNr - flo2.regNr);
	         }
	     });
	 }

	/**
	 * Copies every row, deleted ones included, into a new table created with oldDatabaseName as
	 * the database, then switches back. With deleted set it afterwards removes the soft-deleted
	 * rows from the current database. Always returns 0.
	 */
	public int copyTable(String oldDatabaseName, boolean deleted) {
		ArrayList<Floco> localArray = loadAllData();
		String databaseName = DBM.databaseName();
		if (databaseName == null)
			databaseName = AppController.masterDB;
		DBM.setDatabase(oldDatabaseName);
		createTable();
		for (int j = 0;j < localArray.size(); j++)
			copyRecord (localArray.get(j));
		// This switches back to the database that was active before.
		DBM.setDatabase(databaseName);
		// This loop runs after the switch back, so the physical deletes hit the current database
		// and not the copy.
		if (deleted) {
			for (int j = 0;j < localArray.size(); j++) {
				Floco day = localArray.get(j);
				if (day.regNr < 0)
					removeRecord(day);
			}
		}
		localArray.clear();
		return (0);
	}
	
	/**
	 * Unlike loadData this reads soft-deleted rows too, and returns a separate list sorted by
	 * regNr without touching array.
	 */
	public ArrayList<Floco> loadAllData()
	{
		String sql = "SELECT * FROM floco";
		ArrayList<Floco> localArray = null;

		sql = sql + "";
		localArray = loadDat(sql);
		sortOnIndex(localArray);
		return localArray;
	}
	
	/**
	 * Inserts a row keeping its RegNr and deleted state, e.g. regNr -7 becomes
	 * "Deleted='1',RegNr=7,"; the sign is restored after the SQL is built, so the caller's object
	 * keeps its negative regNr.
	 */
	public void copyRecord(Floco day) {
		String sql = "INSERT INTO floco SET ";
		String dat = null;
		String resp = null;
		boolean change = false;
		
		dat = createQuery(day,null);
		if ((dat == null) || (dat.length() < 1))
			return;
		
		if (day.regNr < 0) {
			sql += "Deleted='1',";
			day.regNr = -day.regNr;
			change = true;
		}
		else
			sql += "Deleted='0',";
		sql += "RegNr=" + day.regNr + ",";
		sql += dat;
		if (change == true)
			day.regNr = -day.regNr;
			
		resp = saveDat(sql);
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 4:",resp);
		}
	}
	
	/**
	 * Deletes the row physically rather than flagging it; a negative regNr is made positive on the
	 * passed object itself and stays so.
	 */
	public void removeRecord(Floco day) {
		String sql = "DELETE FROM floco WHERE RegNr=";
		String resp = null;
		
		if (day.regNr < 0)
			day.regNr = -day.regNr; 
		resp = saveDat(sql + day.regNr);
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 5:",resp);
		}
	}

	/**
	 * Replaces array with the non-deleted rows only.
	 */
	public void loadData() {
		String sql = "SELECT * FROM floco WHERE Deleted!='1'";

		if ((array) != null)
			array.clear();
		array = loadDat(sql);
	}
	
	/**
	 * Matches any row with this RegNr, deleted or not; a deleted one comes back with a negative
	 * regNr.
	 */
	public Floco loadRecord(int regNr) {

		String sql = "SELECT * FROM floco WHERE RegNr=";

		sql = sql + regNr;
		return loadRec(sql);
	}
	
	/**
	 * The long overload searches by FlocoId across all rows, deleted included; getUniqueId and
	 * addRecord rely on that.
	 */
	public Floco loadRecord(long flocoId) {

		String sql = "SELECT * FROM floco WHERE FlocoId=";

		sql = sql + flocoId;
		return loadRec(sql);
	}
	
	/**
	 * Returns the row with the lowest positive regNr from a fresh read of the table, or null when
	 * every row is deleted or the table is empty.
	 */
	public Floco loadFirstRecord(long flocoId) {
		Floco dayObj = null;
		ArrayList<Floco> fArr = loadAllData();
		for (int m=0;m<fArr.size();m++) {
			dayObj = fArr.get(m);
			if (dayObj.regNr > 0)
				break;
			dayObj = null;
		}
		return dayObj;
	}
	
	/**
	 * Refreshes the in-memory object in place from the database, so references held elsewhere see
	 * the new values; returns null if the row is not in array.
	 */
	public Floco reloadRecord(int regNr) {
		Floco origRec = findFloco(regNr);
		
		if (origRec == null)
			return origRec;
		Floco lData = loadRecord(regNr);
		if (lData != null) {
			origRec.copy(lData);
		}
		return origRec;
	}
	
	public Floco reloadRecord(long flocoId) {
		Floco origRec = findFloco(flocoId);
		
		if (origRec == null)
			return origRec;
		Floco lData = loadRecord(flocoId);
		if (lData != null) {
			origRec.copy(lData);
		}
		return origRec;
	}

	/**
	 * A nonzero regNr or a FlocoId already in array turns the call into changeRecord. Otherwise
	 * the row is inserted with Deleted=0, read back by FlocoId to pick up its auto-increment
	 * RegNr, appended to array, and the object held in array is returned; null on any failure.
	 */
	public Floco addRecord(Floco day) {
		Floco loc = null;
		Floco preFloco = null;
		String sql = "INSERT INTO floco SET ";
		String dat = null;
		String resp = null;
		
		// Just changing the record if it's there...
		if (day.regNr != 0)
			return changeRecord(day);
		
		// Just changing the Floco if it's there, or an insert if it's not there yet...
		preFloco = findFloco(day.flocoId);
		// The duplicate check only covers array, which holds non-deleted rows only.
		if (preFloco != null)
			return changeRecord(day);
		
		// Stamping happens only with sync on, so imports keep the user and time they carry.
		if (syncEnabled) {
			if (AppController.userEnv != null &&
					AppController.userEnv.currentUser != null)
				day.modUser = AppController.userEnv.currentUser.userName;
			if (AppController.sysPref != null)
				day.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}

		// A FlocoId of 0 is treated as unassigned and replaced by a fresh time-based one.
		if (day.flocoId == 0)
			day.flocoId = getUniqueId(this);
		dat = createQuery(day,null);
		if ((dat == null) || (dat.length() < 1))
			return null;
		sql += "Deleted='0',";
		sql += dat;
		
		resp = saveDat(sql);
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 7:",resp);
			return null;
		}
		// Reading back by FlocoId works because the insert did not know the RegNr the database
		// assigned.
		loc = loadRecord(day.flocoId);
		if (loc != null) {
			array.add(loc);
			// An export record is written only when sync is on and that bit of the system
			// preference bitfield is set.
			if (syncEnabled && AppController.sysPref != null &&
					((AppController.sysPref.bitfield & 0x2000000) != 0))
				exportRecord(loc, null, (short) 1);
			sort();
			return findFloco (day.flocoId);
		}
		return null;
	}
	
	/**
	 * Updates the row whose FlocoId is already in array, writing only what createQuery yields
	 * against the in-memory copy. Returns null when the row is not in array or the update fails,
	 * and the unchanged copy when there is nothing to write.
	 */
	public Floco changeRecord(Floco day) {
		Floco preDay = findFloco(day.flocoId);
		String sql = "UPDATE floco SET ";
		String dat = null;
		String resp = null;
		
		if (preDay != null) {
			if (syncEnabled) {
				if (AppController.userEnv != null &&
						AppController.userEnv.currentUser != null)
					day.modUser = AppController.userEnv.currentUser.userName;
				if (AppController.sysPref != null)
					day.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			}
			dat = createQuery(day,preDay);
			if ((dat == null) || (dat.length() < 1))
				return (preDay);
			sql = sql + dat;

			// The WHERE uses the stored regNr, not the one on the passed object.
			resp = saveDat(sql + " WHERE RegNr=" + preDay.regNr);
			if (resp != null) {
				AppController.handleSqlMessage("FLOCO 8:",resp);
				return null;
			}
			// Exported before preDay.copy so the export still sees the old values as the previous
			// record.
			if (syncEnabled && AppController.sysPref != null &&
					((AppController.sysPref.bitfield & 0x2000000) != 0))
				exportRecord(day, preDay, (short) 2);
			// Updates the in-memory object in place, so the returned object is the one held in
			// array.
			preDay.copy(day);
			return findFloco (day.flocoId);
		}
		return null;
	}
	
	public int deleteRecord(int regNr) {
		return (deleteRecord(findFloco(regNr)));
	}
	
	/**
	 * Soft-deletes the row by setting Deleted=1 together with the new user and time, then drops it
	 * from array. Returns 0 both on success and on a failed update, -1 only when no query text
	 * could be built, and 0 with no action for null.
	 */
	public int deleteRecord(Floco day) {
		String cQry = "UPDATE floco SET Deleted=1,";
		String sql = null;
		String resp = null;

		if (day != null) {
			int elem;
			Floco lFloco = new Floco();
			lFloco.copy(day);
			lFloco.modUser = AppController.userEnv.currentUser.userName;
			lFloco.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			// The stamped copy is compared against the original so only the changed user and time
			// fields join the update.
			sql = createQuery(lFloco,day);
			if (sql == null)
				return -1;
			// With no changed fields the trailing comma is dropped, leaving just the flag.
			if (sql.length() < 1)
				cQry = "UPDATE floco SET Deleted=1";
			sql = cQry + sql;
			resp = saveDat(sql + " WHERE RegNr=" + day.regNr);
			if (resp != null) {
				AppController.handleSqlMessage("FLOCO 9:",resp);
				return 0;
			}
			elem = array.indexOf(day);
			if (elem >= 0)
				array.remove(elem);
			// The export passes no previous record, so the full row is written with mode 3.
			if (syncEnabled &&
					((AppController.sysPref.bitfield & 0x2000000) != 0))
				exportRecord(day, null, (short) 3);
			sort();
		}
		return 0;
	}
	
	/**
	 * Clears the delete flag, then reloads the row and appends it to array; the row is appended
	 * even if it is already there. Returns 0 whether or not the update worked.
	 */
	public int undeleteRecord(int regNr) {
		String cQry = "UPDATE floco SET ";
		String sql = null;
		String resp = null;

		sql = cQry + "Deleted=0";
		resp = saveDat(sql + " WHERE RegNr=" + regNr);
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 10:",resp);
			return 0;
		}
		Floco day = loadRecord(regNr);
		if (day != null)
			array.add(day);
		sort();
		return 0;
	}
	
	/**
	 * Memory is cleared before the database delete, so array is empty even if the delete fails.
	 */
	public void deleteAllRecords() {
		String sql = "DELETE FROM floco WHERE RegNr!=0";
		String resp = null;
		
		array.clear();
		resp = saveDat(sql);
		if (resp != null) {
			AppController.handleSqlMessage("FLOCO 11:",resp);
			return;
		}
	}
	
	/**
	 * Linear search on the exact regNr, sign included, so a positive number never matches a
	 * deleted row's negative one.
	 */
	public Floco findFloco(int regNr) {
		for (int h = 0;h < array.size();h++) {
			Floco day = (Floco) array.get(h);
			if (regNr == day.regNr)
				return day;
		}
		return null;
	}

	public Floco findFloco(long flocoId) {
		for (int h = 0;h < array.size();h++) {
			Floco day = (Floco) array.get(h);
			if (flocoId == day.flocoId)
				return day;
		}
		return null;
	}

	public ArrayList<Floco> array() {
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
	 * Writes every record in array, which holds non-deleted rows only. A nonzero timeLimit skips
	 * rows whose timestamp is older. Returns an empty string when array is empty or no record was
	 * written, so no header-only output appears.
	 */
	public String backupData(long timeLimit) {
		String data = "{Tablename"+"=FLOCO};\n";
		int doWrite = 0;
		
		if (array.isEmpty())
			return "";
		for (int i = 0; i < array.size(); i++) {
			Floco obj = array.get(i);
			String endData = createExportRecord(obj,null,true);
			if (timeLimit != 0)
				if (obj.timestamp < timeLimit)
					continue;
			if (endData == null)
				continue;
			data += endData;
			doWrite++;
		}
		data += "{/Tablename};\n";
		if (doWrite == 0)
			data = "";
		return data;
	}
	
	/**
	 * Wraps one record in the table header and footer, passes it with its mode to saveSyncData and
	 * returns it; returns null when sync is off on the singleton or the record builds no data.
	 */
	public String exportRecord (Floco obj, Floco preObj, short mode) {
		String rec = "";
		String data = "{Tablename"+"=FLOCO};\n";
		String endData;
		
		endData = createExportRecord(obj,preObj,false);
		if (!instance().syncEnabled)
			return null;
		if (endData == null)
			return null;
		rec += (data + endData);
		rec += "{/Tablename};\n";
		BackupUtils.saveSyncData(rec,mode);
		return rec;
	}

	// Object Access Methods
	public boolean accessRequest(ArrayList<String> namedAccess) {
		return AppController.accessRequest(namedAccess);
	}
	
	/**
	 * Only the floco tab is accepted, answering true; the column and term are not used.
	 */
	public boolean setSort(int tabNum, int column) {
		switch (tabNum) {
		case Floco.P_CLASS_FLOCO:
			return true;
		default:
			break;
		}
		return false;
	}
	
	public boolean setCriterium (int tabNum, int column, String term) {
		switch (tabNum) {
		case Floco.P_CLASS_FLOCO:
			return true;
		default:
			break;
		}
		return false;
	}
	
	public String getCriterium (int tabNum) {
		return null;
	}

	// Record pointer requests
	public boolean counterNext (int tabNum) {
		// Moves the cursor forward; at the end the index is stepped back and false returned,
		// leaving printObject on the last row.
		switch (tabNum) {
		case Floco.P_CLASS_FLOCO:
			printIndex++;
			if (printIndex < array.size()) {
				printObject = array.get(printIndex);
				return true;
			}
			printIndex--;
			break;
		default:
			break;
		}
		return false;
	}
	public boolean counterReset (int tabNum) {
		return counterSet(tabNum, 0);
	}
	public boolean counterSet (int tabNum, int index) {
		switch (tabNum) {
		case Floco.P_CLASS_FLOCO:
			// An out-of-range index clears printObject but leaves printIndex unchanged.
			if ((index >= array.size()) || (index < 0)) {
				printObject = null;
				return false;
			}
			else {
				printIndex = index;
				printObject = array.get(printIndex);
				return true;
			}
		default:
			break;
		}
		return false;
	}
	public int indexOf (int tabNum, String objId) {
		return -1;
	}
	public boolean reset (int tabNum) {
		switch (tabNum) {
		case Floco.P_CLASS_FLOCO:
			return true;
		default:
			break;
		}
		return false;
	}
	/**
	 * Any string clears the print object, so currentObject falls back to the row at printIndex.
	 */
	public void setPrintObject (String arrStr) {
		printObject = null;
	}
	public void setPrintObject (Floco obj) {
		printObject = obj;
	}
	/**
	 * Lazily fills printObject from printIndex when it is unset and the index is within array;
	 * otherwise it may return null.
	 */
	public Floco currentObject() {
		if (printObject == null)
			if (array != null)
				if (printIndex < array.size())
					if (printIndex >= 0)
						printObject = array.get(printIndex);
		return printObject;
	}
	public void printCleanup() {
		Floco.printCleanup();
	}

	
	// Requests from the reporting engines
	public String dataTextRequest(int tabNum, int offset) {
		String dataStr = "";
		
		Floco obj = currentObject();
		// The offset is narrowed to short before Floco.convert2Text picks the field to render.
		dataStr = Floco.convert2Text(obj,(short) offset);
		return dataStr;
	}
	public int descisionRequest(int tabNum, int offset, String printCrit) {
		Floco obj = currentObject();
		int decisionValue = Floco.compare(obj,(short) offset,printCrit);
		return decisionValue;
	}
	/**
	 * The result equals isValid when printCond is true and its inverse when false; e.g. a valid
	 * row with printCond false gives false.
	 */
	public boolean descisionRequest(int tabNum, int offset, boolean printCond) {
		Floco obj = currentObject();
		boolean valid = (printIndex < array.size()) ? (true) : (false);
		if (Floco.isValid(obj,(short) offset))
			valid = true;
		else
			valid = false;
		if (printCond && !valid)
			valid = false;
		else if (!printCond && valid)
			valid = false;
		else if (!printCond & !valid)
			valid = true;
		return valid;
	}
}
