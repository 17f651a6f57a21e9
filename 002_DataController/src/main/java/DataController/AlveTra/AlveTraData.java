/*
 * Loads, writes and exports AlveTra records for the focib table through one shared instance.
 * instantiate() opens the connection and brings the table schema up to version 4, and the static
 * backup and merge paths reach the data only through instance(). Every write builds a column list
 * with createQuery, runs it through saveDat and patches the cached list. While syncEnabled is on
 * and the system preference allows it, each write also saves a one-record sync block. Backups,
 * merges and sync blocks share one text format of semicolon-separated {RECORD}, {KEY} and {DATA}
 * parts keyed by ExecDate, RefName and IntroId, and printing runs setCriterium, then counterSet or
 * counterReset to build printArray, then counterNext and currentObject to walk it.
 */
package DataController.AlveTra;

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
 * Keeps the focib table and a sorted in-memory list of AlveTra records in step. It handles
 * soft deletes, schema upgrades, sync export and backup, and walks a filtered list for printing. A
 * negative regNr always marks a record whose Deleted flag is set.
 */
public class AlveTraData {
	/**
	 * Static and shared by every instance. Constructing a new AlveTraData or calling reset()
	 * replaces the connection for all callers.
	 */
	private static Connection
		conn;
	
	/**
	 * When false, added and changed records keep their own ModUser and Timestamp instead of being
	 * stamped with the current user and time, and no sync block is saved; schema upgrades,
	 * restores and merges switch it off while they run.
	 */
	private				boolean
		syncEnabled = true;
	
	/**
	 * Position of printObject inside printArray; counterSet sets it and counterNext advances it,
	 * stepping back again at the end of the list.
	 */
	private				int
		printIndex;
	
	private				AlveTra
		printObject;
	
	/**
	 * Index 0 holds the start and index 1 the end of the date range, as text that setIntroArray
	 * parses with the 'E' format; an empty string given to setCriterium is stored as null, meaning
	 * no bound.
	 */
	private				String[]
		printCriterium = {null, null};
	
	/**
	 * Set by setCriterium and cleared by setIntroArray once it has rebuilt printArray from the
	 * table; while false, setIntroArray reuses the cache.
	 */
	private				boolean
		printCriteriumChanged = false;
	
	/**
	 * Singleton reached by the static paths (table creation in loadDat, getUniqueId, restoreData,
	 * mergeData); assigned by instantiate().
	 */
	public static		AlveTraData
		instance;
	
	/**
	 * Cache of live records kept in sort(...) order. The find methods, addRecord and changeRecord
	 * search this list, so a record must be in it to be changed through changeRecord. During
	 * schema upgrades it also holds deleted rows.
	 */
	public				ArrayList<AlveTra>
		array = new ArrayList<AlveTra>();
	
	/**
	 * Either the same list object as array, when the criteria are unchanged, or a separately
	 * loaded date-filtered list; null until setIntroArray runs and again after printCleanup.
	 */
	public				ArrayList<AlveTra>
		printArray = null;
	
	public AlveTraData() {
		// Falls back to the master database when none is selected; the connection opened here is
		// the one every static query helper uses.
		String	database = DBM.databaseName();
		
		if (database == null)
			database = AppController.masterDB;
		
		conn = DBM.connection(database);
	}
	
	/**
	 * Maps one result row to an AlveTra. If reading a column throws, the error is reported
	 * and the partly filled object is returned. If the Deleted column itself cannot be read, null
	 * is returned.
	 */
	private static AlveTra registerObject(ResultSet rs) {
		AlveTra	dat = null;
		short			deleted;
		
		try {
			// Reading Deleted first means a failure there leaves dat null, while a failure in a
			// later column leaves the fields after it unset by this method.
			deleted                 =        rs.getByte("Deleted");
			
			dat                     = new AlveTra();
			dat.regNr               =        rs.getInt("RegNr");
			dat.timestamp           = DateTime.string2Date(rs.getString("Timestamp"), 'S');
			dat.modUser             = QueryUtils.sqlString2String(rs.getString("ModUser"));
			dat.introId             =        rs.getLong("IntroId");
			dat.bookingDate         = DateTime.string2Date(rs.getString("BookingDate"),      null, 'D');
			dat.executionDate       = DateTime.string2Date(rs.getString("ExecDate"),         null, 'D');
			dat.alternativeDate     = DateTime.string2Date(rs.getString("AltDate"),          null, 'D');
			dat.agreedPrice         =        rs.getInt("AgreedPrice");
			dat.timebracketStart    = DateTime.string2Time(rs.getString("TimeBracketStart"));
			dat.timebracketEnd      = DateTime.string2Time(rs.getString("TimeBracketEnd"));
			dat.nrOfPax             =        rs.getShort("NrOfPax");
			dat.nrOfStarts          =        rs.getShort("NrOfStarts");
			dat.bitfield            =        rs.getShort("Bitfield");
			dat.facility            =        rs.getShort("Facility");
			dat.refName             = QueryUtils.sqlString2String(rs.getString("RefName"));
			dat.papName             = QueryUtils.sqlString2String(rs.getString("PapName"));
			dat.organizationName    = QueryUtils.sqlString2String(rs.getString("OrganizationName"));
			dat.telNr               = QueryUtils.sqlString2String(rs.getString("TelNr"));
			dat.email               = QueryUtils.sqlString2String(rs.getString("Email"));
			dat.voucherNr           = QueryUtils.sqlString2String(rs.getString("VoucherNr"));
			dat.acceptedBy          = QueryUtils.sqlString2String(rs.getString("AcceptedBy"));
			dat.contactInfo         = QueryUtils.sqlString2String(rs.getString("ContactInfo"));
			dat.remarks             = QueryUtils.sqlString2String(rs.getString("Remarks"));
			
			// Columns whose text comes back as the literal word null are turned into a real null,
			// so later code sees only one form of "no value".
			if (dat.modUser != null && dat.modUser.compareTo("null") == 0)
				dat.modUser = null;
			
			if (dat.refName != null && dat.refName.compareTo("null") == 0)
				dat.refName = null;
			
			if (dat.papName != null && dat.papName.compareTo("null") == 0)
				dat.papName = null;
			
			if (dat.organizationName != null && dat.organizationName.compareTo("null") == 0)
				dat.organizationName = null;
			
			if (dat.telNr != null && dat.telNr.compareTo("null") == 0)
				dat.telNr = null;
			
			if (dat.email != null && dat.email.compareTo("null") == 0)
				dat.email = null;
			
			if (dat.voucherNr != null && dat.voucherNr.compareTo("null") == 0)
				dat.voucherNr = null;
			
			if (dat.acceptedBy != null && dat.acceptedBy.compareTo("null") == 0)
				dat.acceptedBy = null;
			
			if (dat.contactInfo != null && dat.contactInfo.compareTo("null") == 0)
				dat.contactInfo = null;
			
			if (dat.remarks != null && dat.remarks.compareTo("null") == 0)
				dat.remarks = null;
			
			// Example: RegNr 17 with Deleted 1 gives regNr -17; code that needs the real key, such
			// as copyRecord and removeRecord, flips the sign back.
			if (deleted != 0)
				dat.regNr = -dat.regNr;			
		} catch (Exception ex) {
			AppController.handleSqlMessage("FOCIB 9:", ex.getMessage());
		}
		
		return (dat);
	}
	
	private static String createQuery(AlveTra irec, AlveTra orec) {
		// Builds the comma-joined column assignments for INSERT ... SET or UPDATE ... SET by
		// passing each column through the matching QueryUtils helper, which appends to the text so
		// far. With orec, each new value goes in together with the stored one; without it, zero or
		// null stands in as the old value and every non-string column except IntroId passes true
		// as the trailing flag. The string lengths match the VARCHAR widths in createTable, with
		// 1024 for the BLOB columns. RegNr and Deleted never appear in the result, so callers add
		// them.
		String	query = "";
		
		if (orec != null) {
			query = QueryUtils.queryTimestamp("Timestamp",          irec.timestamp,                 orec.timestamp,               query, false);
			query = QueryUtils.queryString("ModUser",            irec.modUser,                   orec.modUser,                 query, 32);
			query = QueryUtils.queryLong("IntroId",            irec.introId,                   orec.introId,                 query, false);
			query = QueryUtils.queryDate("BookingDate",        irec.bookingDate,               orec.bookingDate,             query, false);
			query = QueryUtils.queryDate("ExecDate",           irec.executionDate,             orec.executionDate,           query, false);
			query = QueryUtils.queryDate("AltDate",            irec.alternativeDate,           orec.alternativeDate,         query, false);
			query = QueryUtils.queryLong("AgreedPrice",        irec.agreedPrice,               orec.agreedPrice,             query, false);
			query = QueryUtils.queryTime("TimeBracketStart",   irec.timebracketStart,          orec.timebracketStart,        query, false);
			query = QueryUtils.queryTime("TimeBracketEnd",     irec.timebracketEnd,            orec.timebracketEnd,          query, false);
			query = QueryUtils.queryShort("NrOfPax",           irec.nrOfPax,                   orec.nrOfPax,                 query, false);
			query = QueryUtils.queryShort("NrOfStarts",        irec.nrOfStarts,                orec.nrOfStarts,              query, false);
			query = QueryUtils.queryShort("Bitfield",          irec.bitfield,                  orec.bitfield,                query, false);
			query = QueryUtils.queryShort("Facility",          irec.facility,                  orec.facility,                query, false);
			query = QueryUtils.queryString("RefName",            irec.refName,                   orec.refName,                 query, 32);
			query = QueryUtils.queryString("PapName",            irec.papName,                   orec.papName,                 query, 32);
			query = QueryUtils.queryString("OrganizationName",   irec.organizationName,          orec.organizationName,        query, 32);
			query = QueryUtils.queryString("TelNr",              irec.telNr,                     orec.telNr,                   query, 16);
			query = QueryUtils.queryString("Email",              irec.email,                     orec.email,                   query, 32);
			query = QueryUtils.queryString("VoucherNr",          irec.voucherNr,                 orec.voucherNr,               query, 32);
			query = QueryUtils.queryString("AcceptedBy",         irec.acceptedBy,                orec.acceptedBy,              query, 16);
			query = QueryUtils.queryString("ContactInfo",        irec.contactInfo,               orec.contactInfo,             query, 1024);
			query = QueryUtils.queryString("Remarks",            irec.remarks,                   orec.remarks,                 query, 1024);
		} else {
			query = QueryUtils.queryTimestamp("Timestamp",          irec.timestamp,                 0L,        query, true);
			query = QueryUtils.queryString("ModUser",            irec.modUser,                   null,      query, 32);
			query = QueryUtils.queryLong("IntroId",            irec.introId,                   0L,        query, false);
			query = QueryUtils.queryDate("BookingDate",        irec.bookingDate,               0L,        query, true);
			query = QueryUtils.queryDate("ExecDate",           irec.executionDate,             0L,        query, true);
			query = QueryUtils.queryDate("AltDate",            irec.alternativeDate,           0L,        query, true);
			query = QueryUtils.queryLong("AgreedPrice",        irec.agreedPrice,               0L,        query, true);
			query = QueryUtils.queryTime("TimeBracketStart",   irec.timebracketStart,          0,         query, true);
			query = QueryUtils.queryTime("TimeBracketEnd",     irec.timebracketEnd,            0,         query, true);
			query = QueryUtils.queryShort("NrOfPax",           irec.nrOfPax,                   (short) 0, query, true);
			query = QueryUtils.queryShort("NrOfStarts",        irec.nrOfStarts,                (short) 0, query, true);
			query = QueryUtils.queryShort("Bitfield",          irec.bitfield,                  (short) 0, query, true);
			query = QueryUtils.queryShort("Facility",          irec.facility,                  (short) 0, query, true);
			query = QueryUtils.queryString("RefName",            irec.refName,                   null,      query, 32);
			query = QueryUtils.queryString("PapName",            irec.papName,                   null,      query, 32);
			query = QueryUtils.queryString("OrganizationName",   irec.organizationName,          null,      query, 32);
			query = QueryUtils.queryString("TelNr",              irec.telNr,                     null,      query, 16);
			query = QueryUtils.queryString("Email",              irec.email,                     null,      query, 32);
			query = QueryUtils.queryString("VoucherNr",          irec.voucherNr,                 null,      query, 32);
			query = QueryUtils.queryString("AcceptedBy",         irec.acceptedBy,                null,      query, 16);
			query = QueryUtils.queryString("ContactInfo",        irec.contactInfo,               null,      query, 1024);
			query = QueryUtils.queryString("Remarks",            irec.remarks,                   null,      query, 1024);
		}
		
		return (query);
	}
	
	private static AlveTra loadRec(String constraint) {
		// Runs a SELECT under a table lock and maps the rows; each row overwrites dat, so the last
		// matching row wins when several match. Returns null when the lock is refused, the query
		// fails or nothing matches. The lock is released in finally so an exception cannot leave
		// the table locked.
		ResultSet			rs = null;
		Statement			statement = null;
		AlveTra		dat = null;
		
		/* Lock the table */
		
		if (!AppController.lockTable(conn, "focib", false, "AlveTra"))
			return (null);
		
		try {
			statement = conn.createStatement();
			
			if (statement != null) {
				rs = statement.executeQuery(constraint);
				
				while (rs.next()) {
					dat = AlveTraData.registerObject(rs);			
				}
			}
		} catch (Exception ex) {
			AppController.handleSqlMessage("FOCIB 7:", ex.getMessage());
		} finally {
			/* Close the resultset and statement */
			
			DBM.closeQuietly(rs, statement);
			
			/* Release the table */
			
			AppController.releaseLockTable(conn, "focib", false);
		}
		
		return (dat);
	}
	
	private static ArrayList<AlveTra> loadDat(String constraint) {
		// Returns an empty list, not null, when the table lock is refused or the query fails. Rows
		// come back in sort(...) order, so callers that need RegNr order re-sort, as loadAllData
		// does.
		ArrayList<AlveTra>	array = new ArrayList<AlveTra>();
		ResultSet				rs = null;
		Statement				statement = null;
		boolean					versionError = false;
		
		/* Lock the table */
		
		if (AppController.lockTable(conn, "focib", false, "AlveTra") == false)
			return (array);
		
		try {
			statement = conn.createStatement();
			
			if (statement != null) {
				rs = statement.executeQuery(constraint);
				
				while (rs.next()) 
					array.add(AlveTraData.registerObject(rs));			
			}
		} catch (SQLException ex) {
			String	msg = ex.getMessage();
			
			if (msg != null) {
				// A missing table is not reported as an error: versionError makes the finally
				// block create it through instance after the lock is released, and this call still
				// returns an empty list.
				if (msg.contains("doesn't exist"))
					versionError = true;
				else
					AppController.handleSqlMessage("FOCIB 4:", ex.getMessage());
			} else
				AppController.handleSqlMessage("FOCIB 4:", ex.getMessage());
		} catch (Exception ex) {
			AppController.handleSqlMessage("FOCIB 3:", ex.getMessage());
		} finally {
			/* Close resultset and statement */
			
			DBM.closeQuietly(rs, statement);
			
			/* Release the table */
			
			AppController.releaseLockTable(conn, "focib", false);
			
			/* If the table is missing, create it */
			
			if (versionError)
				instance.createTable();
		}
		
		sort(array);
		
		return (array);
	}
	
	private static String saveDat(String statement) {
		// Runs a statement under the table lock through AppController; as every caller shows, null
		// means success and any other value is the error text to report.
		return (AppController.saveDat(conn, statement, "focib", "AlveTra"));
	}
	
	private static String createExportRecord(AlveTra irec, AlveTra orec, boolean delRec) {
		// Builds one {RECORD} block with a {KEY} part from createKey and a {DATA} part holding the
		// column list plus RegNr. With delRec the old record is dropped, so the data holds every
		// column against zero or null old values and the key and RegNr come from irec. Otherwise
		// the key and RegNr come from orec, the record as it was before the change. Returns null
		// when the column list is empty.
		String  key, data, query;
		
		if (delRec)
			orec = null;
		
		query = createQuery(irec, orec);
		
		key = createKey(irec, orec);
		data = "{RECORD};\n" + key + "{DATA};\n{";
		
		if (orec != null)
			query = QueryUtils.queryInt("RegNr",   orec.regNr,      0, query, true);
		else
			query = QueryUtils.queryInt("RegNr",   irec.regNr,      0, query, true);
		
		if (query.length() < 1)
			return (null);
		else {
			data += (query + "};\n{/DATA};\n{/RECORD};\n");
			
			return (data);
		}
	}
	
	private static String createKey(AlveTra irec, AlveTra orec) {
		// Wraps the contents as "{KEY};\n{" + contents + "};\n{/KEY};\n", the layout restoreData
		// and mergeData read back through BackupUtils.isolateKeys.
		String		key, content;
		
		content = createKeyContents(irec, orec);
		key = "{KEY};\n{" + content;
		key += "};\n{/KEY};\n";
		
		return (key);
	}
	
	private static String createKeyContents(AlveTra irec, AlveTra orec) {
		// The three fields must stay in this order, ExecDate, RefName, IntroId: mergeData reads
		// them by position 0, 1 and 2 of a comma split and rejects a record whose names don't
		// match, and restoreData checks that the first is ExecDate. Example: IntroId 42 ends the
		// contents with IntroId='42'.
		String		content;
		AlveTra elem;
		
		if (orec != null)
			elem = orec;
		else
			elem = irec;
		
		content =  "ExecDate='" + DateTime.date2SqlString(elem.executionDate, true) + "',";
		content += "RefName='" + QueryUtils.string2SqlString(elem.refName, 32) + "',";
		content += "IntroId='" + elem.introId + "'";
		
		return (content);
	}
	
	private static void addLoggingEntry(AlveTra irec, AlveTra orec, short changeCode) {
		// Builds a line such as TN=FOCIB,MD=M,ID=42 for change code 2; codes 1 and 3 give A and D,
		// and any other code leaves the mode letter out, giving TN=FOCIB,MD=ID=42.
		String		content = "TN=FOCIB,MD=";
		
		switch (changeCode) {
			case 1: content += "A,"; break;
			case 2: content += "M,"; break;
			case 3: content += "D,"; break;
		}
		
		content += "ID=" + irec.introId;
		
		LoggingEntry.addLoggingEntry(content);
	}
	
	private static AlveTra createImportRecord(String content, AlveTra dat) {
		// Parses the column entries of one {DATA} body into dat. Leading newlines and one leading
		// brace are stripped, the rest is split on commas, and BackupUtils.isolateField splits
		// each element into name and value. Names not listed below are ignored, and fields absent
		// from the text keep whatever dat already held, which is why mergeData copies the stored
		// record into dat first. A null dat is returned as is.
		String[]	fieldEntry = {"", ""};
		String[]	elems;
		int			cntr;
		
		/* Strip the starting { or NL if needed */
		
		if (content.contains("\n"))
			while (content.contains("\n") && content.indexOf("\n") == 0)
				content = content.substring(1);
		
		if (content.contains("{") && content.indexOf("{") == 0)
			content = content.substring(1);
		
		elems = content.split(",");
		
		if (dat == null)
			return (dat);
		
		for (cntr = 0; cntr < elems.length; cntr++) {
			fieldEntry = BackupUtils.isolateField(elems[cntr]);
			
			if (fieldEntry[0].compareTo("RegNr") == 0)
				dat.regNr = Numbers.string2Int(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("IntroId") == 0)
				dat.introId = Numbers.string2Long(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("BookingDate") == 0)
				dat.bookingDate = DateTime.string2Date(fieldEntry[1], null, 'D');
			else if (fieldEntry[0].compareTo("ExecDate") == 0)
				dat.executionDate = DateTime.string2Date(fieldEntry[1], null, 'D');
			else if (fieldEntry[0].compareTo("AltDate") == 0)
				dat.alternativeDate = DateTime.string2Date(fieldEntry[1], null, 'D');
			else if (fieldEntry[0].compareTo("AgreedPrice") == 0)
				dat.agreedPrice = Numbers.string2Long(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("TimeBracketStart") == 0)
				dat.timebracketStart = DateTime.string2Time(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("TimeBracketEnd") == 0)
				dat.timebracketEnd = DateTime.string2Time(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("NrOfPax") == 0)
				dat.nrOfPax = Numbers.string2Short(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("NrOfStarts") == 0)
				dat.nrOfStarts = Numbers.string2Short(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("Bitfield") == 0)
				dat.bitfield = Numbers.string2Short(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("Facility") == 0)
				dat.facility = Numbers.string2Short(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("RefName") == 0)
				dat.refName = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("PapName") == 0)
				dat.papName = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("OrganizationName") == 0)
				dat.organizationName = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("TelNr") == 0)
				dat.telNr = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("Email") == 0)
				dat.email = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("VoucherNr") == 0)
				dat.voucherNr = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("AcceptedBy") == 0)
				dat.acceptedBy = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("ContactInfo") == 0)
				dat.contactInfo = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("Remarks") == 0)
				dat.remarks = QueryUtils.sqlString2String(fieldEntry[1]);
			else if (fieldEntry[0].compareTo("Timestamp") == 0)
				dat.timestamp = DateTime.string2Date(fieldEntry[1], 'S');
			else if (fieldEntry[0].compareTo("ModUser") == 0)
				dat.modUser = QueryUtils.sqlString2String(fieldEntry[1]);
		}
		
		return (dat);
	}
	
	private static long getUniqueId() {
		// Starts from the current time in milliseconds and counts up until no row in the table has
		// that IntroId, deleted rows included; each probe is a locked SELECT. Example: if 1000 and
		// 1001 are taken, the result is 1002.
		long			id = System.currentTimeMillis();
		AlveTra	dat = AlveTraData.instance().loadRecord(id);
		
		while (dat != null) {
			id++;
			dat = AlveTraData.instance().loadRecord(id);
		}
		
		return (id);
	}
	
	private int createTable() {
		// Creates the table with the full current column set, so on success the recorded version
		// goes straight to 4 and no update step is needed. Returns 0 on success and 1 after
		// reporting the error; query is reused to hold that error text.
		String		query;
		
		query = "CREATE TABLE focib " +
				"(";
		query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		query += ", " + "Deleted TINYINT";
		query += ", " + "Timestamp DATETIME";
		query += ", " + "ModUser VARCHAR(32)";
		query += ", " + "IntroId BIGINT";
		query += ", " + "BookingDate DATE";
		query += ", " + "ExecDate DATE";
		query += ", " + "AltDate DATE";
		query += ", " + "AgreedPrice INT";
		query += ", " + "TimeBracketStart VARCHAR(10)";
		query += ", " + "TimeBracketEnd VARCHAR(10)";
		query += ", " + "NrOfPax SMALLINT";
		query += ", " + "NrOfStarts SMALLINT";
		query += ", " + "Bitfield SMALLINT";
		query += ", " + "Facility SMALLINT";
		query += ", " + "RefName VARCHAR(32)";
		query += ", " + "PapName VARCHAR(32)";
		query += ", " + "OrganizationName VARCHAR(32)";
		query += ", " + "TelNr VARCHAR(16)";
		query += ", " + "Email VARCHAR(32)";
		query += ", " + "VoucherNr VARCHAR(32)";
		query += ", " + "AcceptedBy VARCHAR(16)";
		query += ", " + "ContactInfo BLOB";
		query += ", " + "Remarks BLOB";
		query += ")";
		
		query += " ENGINE=MyIsam";
		
		if ((query = saveDat(query)) != null) {
			AppController.handleSqlMessage("FOCIB 6:", query);
			
			return (1);
		} else {
			TableVersionData.setVersionOf("focib", (short) 4);
			
			return (0);
		}
	}
	
	private void checkVersion() {
		// Raises the table from its recorded version to 4 one step at a time; each step updates
		// the local version so the next if-block runs too, e.g. version 2 runs updateV3 then
		// updateV4. Version 0 means no table, so it is created and no upgrade runs. Only a failed
		// updateV2 stops the chain; the results of updateV3 and updateV4 are not checked.
		short	tableVersion;
		
		tableVersion = TableVersionData.getVersionOf("focib");
		
		AppController.checkOutdated("focib", tableVersion, (short) 4);
		
		if (tableVersion == 0) {
			createTable();
			
			return;
		}
		
		if (tableVersion == 1) {
			if (updateV2() == 0)
				return;
			
			tableVersion = 2;
		}
		
		if (tableVersion == 2) {
			updateV3();
			
			tableVersion = 3;
		}
		
		if (tableVersion == 3) {
			updateV4();
			
			tableVersion = 4;
		}
	}
	
	private int updateV2() {
		// Adds IntroId and gives every row that has none an id built from its booking date. A
		// "doesn't exist" error from the ALTER is let through and the filling still runs; a
		// refused lock or any other error returns 0 with the version unchanged. The version is
		// recorded as 2 before the ids are filled, and sync is off so the rewrites keep their
		// stamps and save no sync blocks.
		String		query;
		AlveTra	orec = new AlveTra();
		long		introIdSeq = 0L;
		
		/* Add the IntroId column */
		
		query = "ALTER TABLE focib ADD IntroId BIGINT AFTER ModUser";
		
		if ((query = saveDat(query)) != null) {
			if (query.contains("No Lock Acquired")) {
				AppController.handleSqlMessage("FOCIB 101:", query);
				
				return (0);
			}
			
			if (!query.contains("doesn't exist")) {
				AppController.handleSqlMessage("FOCIB 102:", query);
				
				return (0);
			}
		}
		
		TableVersionData.setVersionOf("focib", (short) 2);
		
		syncEnabled = false;
		
		/* Get all defined entries */
		
		introIdSeq = 0L;
		// Every row, deleted ones included, goes into the cache, because changeRecord can only
		// update records it finds there.
		array = loadAllData();
		
		/* Correct all IntroId's */
		
		for (int cntr = 0; cntr < array.size(); cntr++) {
			AlveTra	irec;
			int[]		intList;
			long		intId;
			
			irec = array.get(cntr);
			
			if (irec.introId != 0L)
				continue;
			
			// Round-trips the booking date through a Julian day number to get it as three integer
			// parts.
			intList = DateTime.julian2Date(DateTime.date2Julian(irec.bookingDate));
			
			intId = 0;
			
			// The UPDATE in changeRecord targets the cached record's RegNr, so a deleted row's
			// sign is flipped to the real key first; irec is the cached object itself, so the
			// lookup by RegNr still matches it.
			if (irec.regNr < 0)
				irec.regNr = -irec.regNr;
			
			AlveTra.clear(orec);
			
			orec.copy(irec);
			
			// Packs the three parts and a running counter into one number, keeping only the last
			// three digits of the third part. Example with parts {7, 3, 1234} and counter 5: 234 *
			// 100 + 3 = 23403, then * 100 + 7 = 2340307, then * 1000 + 5 = 2340307005. The counter
			// runs across all records, not per date.
			orec.introId = (((intList[2] - intList[2] / 1000 * 1000) * 100L + intList[1]) * 100L + intList[0]) * 1000L + introIdSeq;
			
			introIdSeq++;
			
			changeRecord(orec);
		}
		
		syncEnabled = true;
		
		return (1);
	}
	
	private int updateV3() {
		// Gives each row that repeats the IntroId of a row before it in RegNr order a fresh id
		// from getUniqueId; deleted rows, being negative, come first, and the first holder of an
		// id is left alone. Two lists are loaded: arr is walked, while array is the cache that
		// changeRecord searches, and both include deleted rows. The cache is cleared at the end,
		// so it is left empty.
		AlveTra	irec = null, findorec = null, orec = null;
		ArrayList<AlveTra>
						arr = null;
		
		orec = new AlveTra();
		
		syncEnabled = false;
		
		array = loadAllData();
		
		arr = loadAllData();
		
		/* Give every later duplicate of an IntroId a new unique one */
		
		for (int cntr = 0; cntr < arr.size(); cntr++) {
			irec = arr.get(cntr);
			
			for (int cntr2 = cntr + 1; cntr2 < arr.size(); cntr2++) {
				findorec = arr.get(cntr2);
				
				if (irec.introId == findorec.introId) {
					// changeRecord addresses its UPDATE by the cached record's RegNr, so a deleted
					// duplicate gets a positive number both in the cached copy and in the record
					// passed in; with the negative number the WHERE clause would match no row.
					if (findorec.regNr < 0) {
						AlveTra	cached = findAlveTra(findorec.regNr);
						
						if (cached != null)
							cached.regNr = -cached.regNr;
						
						findorec.regNr = -findorec.regNr;
					}
					
					orec.copy(findorec);
					// orec is a copy, so findorec in arr keeps its old IntroId and later pairs
					// still compare against that old value.
					orec.introId = getUniqueId();
					
					changeRecord(orec);
				}
			}
		}
		
		TableVersionData.setVersionOf("focib", (short) 3);
		
		array.clear();
		
		syncEnabled = true;
		
		return (1);
	}
	
	private int updateV4() {
		// Adds the Facility column with the same error handling as updateV2: a "doesn't exist"
		// error still records version 4, while a refused lock or other error returns 0 with the
		// version unchanged.
		String		query;
		
		/* Add the Facility column */
		
		query = "ALTER TABLE focib ADD Facility SMALLINT AFTER Bitfield";
		
		if ((query = saveDat(query)) != null) {
			if (query.contains("No Lock Acquired")) {
				AppController.handleSqlMessage("FOCIB 101:", query);
				
				return (0);
			}
			
			if (!query.contains("doesn't exist")) {
				AppController.handleSqlMessage("FOCIB 102:", query);
				
				return (0);
			}
		}
		
		TableVersionData.setVersionOf("focib", (short) 4);
		
		return (1);
	}
	
	public static AlveTraData instantiate() {
		// Replaces any existing singleton and the shared connection, then checks the schema, so a
		// recorded version of 0 leads to table creation before any query runs.
		instance = new AlveTraData();
		
		instance.checkVersion();
		
		return (instance);
	}
	
	public static AlveTraData instance() {
		// Creates the singleton on first use; later calls return the same object until
		// instantiate() runs again.
		if (instance == null)
			return (instantiate());
		else
			return (instance);
	}
	
	public static void reset() {
		// Reconnects to the currently selected database and re-checks its schema without making a
		// new instance. The cache is reloaded only if it held records before, since an empty cache
		// counts as never loaded. Nothing happens when no instance exists yet.
		String		database;
		boolean		alreadyOpened = false;
		
		if (instance == null)
			return;
		
		if (instance.array.size() > 0)
			alreadyOpened = true;
		
		database = DBM.databaseName();
		
		if (database == null)
			database = AppController.masterDB;
		
		conn = DBM.connection(database);
		
		instance.checkVersion();
		
		if (alreadyOpened)
			instance.array = instance.loadData();
	}
	
	/**
	 * Replaces the whole table with the backup. First every row is hard-deleted and the cache is
	 * cleared. The first element must carry the FOCIB table tag, otherwise nothing is deleted or
	 * restored, but true is still returned.
	 */
	public static boolean restoreData(String backup) {
		AlveTra	irec = null;
		String[]	elems;
		String		recContent, keyContent;
		int			cntr, maxcntr;
		
		// Parts are separated by semicolons, and elems[0] must hold the table tag.
		elems = backup.split(";");
		maxcntr = elems.length;
		
		// Sync stays off for the whole restore, so restored rows keep their backed-up ModUser and
		// Timestamp and no sync blocks are saved.
		instance().syncEnabled = false;
		
		cntr = 0;
		
		if (elems[cntr++].contains("{Tablename=FOCIB}")) {
			String	execDate;
			
			// Rows are hard-deleted before any record is checked, so a later failed ExecDate key
			// check returns false with the table already emptied.
			instance().deleteAllRecords();
			
			while (cntr < maxcntr) {
				if (elems[cntr].contains("{RECORD}") == false) {
					cntr++;
					
					continue;
				}
				
				keyContent = BackupUtils.isolateKeys(elems, cntr);
				recContent = BackupUtils.isolateData(elems, cntr);
				
				execDate = BackupUtils.isolateField(keyContent)[0];
				
				if (execDate.contains("ExecDate") == false) {
					instance().syncEnabled = true;
					
					return (false);
				}
				
				irec = new AlveTra();
				
				createImportRecord(recContent, irec);
				
				// Zero makes addRecord insert a new row with an auto-increment RegNr instead of
				// treating the record as a change, and any negative RegNr from the backup is
				// dropped, so every restored record is live. A later record whose IntroId was
				// already restored in this run is applied as a change to the first one.
				irec.regNr = 0;
				
				instance().addRecord(irec);
				
				/* Skip to the next record */
				
				cntr = BackupUtils.skipRecord(elems, cntr);
				
				if (cntr < 0)
					break;
			}
		}
		
		instance().syncEnabled = true;
		
		return (true);
	}
	
	/**
	 * Merges backup records into the table. doWhat 1 adds or updates and undeletes a matching
	 * deleted row. 2 updates only found records, undeleting a deleted one first. 3 deletes found
	 * records. 5 acts like 1, except that a negative RegNr in the backup deletes a
	 * live record.
	 */
	public static boolean mergeData(String backup, short doWhat) {
		AlveTra	irec = null, orec = null;
		String[]	elems;
		String		recContent, keyContent;
		int			cntr, maxcntr;
		boolean		printMsg = false;
		
		elems = backup.split(";");
		maxcntr = elems.length;
		
		cntr = 0;
		
		if (elems[cntr++].contains("{Tablename=FOCIB}")) {
			instance().syncEnabled = false;
			
			while (cntr < maxcntr) {
				/* Skip all uncompleted parts */
				
				if (elems[cntr].contains("{RECORD}") == false) {
					cntr++;
					
					continue;
				}
				
				keyContent = BackupUtils.isolateKeys(elems, cntr);
				recContent = BackupUtils.isolateData(elems, cntr);
				
				boolean		chngFlag = false;
				
				// The key must list ExecDate, RefName and IntroId in that order, as
				// createKeyContents writes it; a record whose key names differ ends the whole
				// merge with false, and records merged before it stay applied.
				String[]	keyEntries = keyContent.split(",");
				
				String[]	execResult  = BackupUtils.isolateField(keyEntries[0]);
				String[]	refResult   = BackupUtils.isolateField(keyEntries[1]);
				String[]	idResult    = BackupUtils.isolateField(keyEntries[2]);
				
				if (execResult[0].contains("ExecDate") == false) {
					instance().syncEnabled = true;
					
					return (false);
				}
				
				if (refResult[0].contains("RefName") == false) {
					instance().syncEnabled = true;
					
					return (false);
				}
				
				if (idResult[0].contains("IntroId") == false) {
					instance().syncEnabled = true;
					
					return (false);
				}
				
				irec = new AlveTra();
				
				irec.executionDate = DateTime.string2Date(execResult[1], null, 'D');
				irec.refName = QueryUtils.sqlString2String(refResult[1]);
				irec.introId = Numbers.string2Long(idResult[1]);
				
				// The lookup tries the cache by IntroId, then the cache by date and name, then the
				// table by IntroId and by date and name; the table lookups also return deleted
				// rows, which carry a negative RegNr.
				orec = instance().findAlveTra(irec.introId);
				
				if (orec == null)
					orec = instance().findAlveTra(irec.executionDate, irec.refName);
				
				if (orec == null)
					orec = instance().loadRecord(irec.introId);
				
				if (orec == null)
					orec = instance().loadRecord(irec.executionDate, irec.refName);
				
				// Starting from the stored record means columns missing from the data part keep
				// their stored values. The import then overwrites the rest and may set RegNr from
				// the backup, which case 5 reads as a delete marker when it is negative.
				if (orec != null)
					irec.copy(orec);
				
				createImportRecord(recContent, irec);
				
				chngFlag = false;
				
				switch (doWhat) {
					case 1: {
						if (orec == null) {
							irec.regNr = 0;
							
							instance().addRecord(irec);
							
							chngFlag = true;
						} else {
							// Undeleting first appends the reloaded row to the cache, so the
							// following changeRecord finds it. irec takes the stored RegNr so the
							// UPDATE hits the existing row rather than any number carried in the
							// backup.
							if (orec.regNr < 0) {
								orec.regNr = -orec.regNr;
								
								instance().undeleteRecord(orec.regNr);
								
								if (irec.regNr != orec.regNr)
									irec.regNr = orec.regNr;
								
								instance().changeRecord(irec);
								
								chngFlag = true;
							} else {
								if (irec.regNr != orec.regNr)
									irec.regNr = orec.regNr;
								
								instance().changeRecord(irec);
								
								chngFlag = true;
							}
						}
					} break;
					
					case 2: {
						if (orec != null) {
							if (orec.regNr < 0) {
								orec.regNr = -orec.regNr;
								
								instance().undeleteRecord(orec.regNr);
							}
							
							if (irec.regNr != orec.regNr)
								irec.regNr = orec.regNr;
							
							instance().changeRecord(irec);
							
							chngFlag = true;
						}
					} break;
					
					case 5: {
						if (orec == null) {
							irec.regNr = 0;
							
							instance().addRecord(irec);
							
							chngFlag = true;
						} else {
							// Example: backup RegNr -8 against a live stored row 8 skips the
							// undelete, and the inner check soft-deletes row 8. Backup RegNr 8
							// against a stored deleted row -8 undeletes it and then updates it.
							if (orec.regNr < 0 && irec.regNr >= 0) {
								orec.regNr = -orec.regNr;
								
								instance().undeleteRecord(orec.regNr);
								
								if (irec.regNr != orec.regNr)
									irec.regNr = orec.regNr;
								
								instance().changeRecord(irec);
								
								chngFlag = true;
							} else {
								if (irec.regNr < 0) {
									instance().deleteRecord(orec.regNr);
									
									chngFlag = true;
								} else {
									if (irec.regNr != orec.regNr)
										irec.regNr = orec.regNr;
									
									instance().changeRecord(irec);
									
									chngFlag = true;
								}
							}
						}
					} break;
					
					case 3: {
						if (orec != null) {
							instance().deleteRecord(orec.regNr);
							
							chngFlag = true;
						}
					} break;
				}
				
				// In interactive runs, a record that changed nothing asks a yes/no question with
				// text from AppController.option[6]. This happens only in cases 2 and 3 when no
				// match was found, or for any other doWhat value. Once the user answers yes, no
				// further questions are asked in this merge.
				if (AppController.argBackground() == false && printMsg == false && chngFlag != true) {
					if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Intro Booking", JOptionPane.YES_NO_OPTION) == 0) {
						printMsg = true;
					}
				}
				
				/* Skip to the next record */
				
				cntr = BackupUtils.skipRecord(elems, cntr);
				
				if (cntr < 0)
					break;
			}
			
			instance().syncEnabled = true;
			
			return (true);
		}
		
		// Without the table tag nothing is merged and true is still returned.
		return (true);
	}
	
	public static void sort(ArrayList<AlveTra> arr) {
		// Orders by execution date, then time bracket start, then reference name. Example: two
		// records on the same date starting at 900 and 1000 compare as -100, so the 900 one comes
		// first. Records that tie on date and start time need non-null names.
		Collections.sort(arr, new Comparator<AlveTra> () {
			@Override
			public int compare(AlveTra a, AlveTra b) {
				int			i;
				
				i = (int) (a.executionDate - b.executionDate);
				
				if (i != 0)
					return (i);
				
				i = a.timebracketStart - b.timebracketStart;
				
				if (i != 0)
					return (i);
				
				return (a.refName.compareTo(b.refName));
			}
		});
	}
	
	public static void sortOnIndex(ArrayList<AlveTra> arr) {
		// Ascending RegNr, so deleted rows with negative numbers come before live ones, e.g. -5,
		// -2, 3, 7.
		Collections.sort(arr, new Comparator<AlveTra> () {
			@Override
			public int compare(AlveTra a, AlveTra b) {
				return (a.regNr - b.regNr);
			}
		});
	}
	
	public static void sortOnName(ArrayList<AlveTra> arr) {
		// Reference name first, then execution date, then time bracket start.
		Collections.sort(arr, new Comparator<AlveTra> () {
			@Override
			public int compare(AlveTra a, AlveTra b) {
				int		i;
				
				if ((i = a.refName.compareTo(b.refName)) != 0)
					return (i);
				
				i = (int) (a.executionDate - b.executionDate);
				
				if (i != 0)
					return (i);
				
				return (a.timebracketStart - b.timebracketStart);
			}
		});
	}
	
	/**
	 * Copies every row, deleted ones included, into newDB with the same RegNr. Afterwards the
	 * database that was active before is selected again, or the master database if none was.
	 */
	public int copyTable(String newDB, boolean doPurging) {
		ArrayList<AlveTra>
				array;
		String	oldDB;
		
		// Rows are read before the switch, so every copied row comes from the database that was
		// active on entry.
		array = loadAllData();
		
		/* Create table if needed */
		
		oldDB = DBM.databaseName();
		
		if (oldDB == null)
			oldDB = AppController.masterDB;
		
		DBM.setDatabase(newDB);
		
		// createTable runs in every case; if the table already exists in newDB, its error is
		// reported and the inserts are still attempted.
		createTable();
		
		for (int cntr = 0; cntr < array.size(); cntr++)
			copyRecord(array.get(cntr));
		
		DBM.setDatabase(oldDB);
		
		// Purging hard-deletes the copied rows from the database in use whose execution date is at
		// or before the first element of today's split date.
		if (doPurging) {
			long[]	intList;
			
			/* Split today's date in the local timezone */
			intList = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
			
			for (int cntr = 0; cntr < array.size(); cntr++) {
				AlveTra
						dInst;
				
				dInst = array.get(cntr);
				
				if (dInst.executionDate <= intList[0]) 
					removeRecord(dInst);
			}
		}
		
		array.clear();
		
		return (0);
	}
	
	public ArrayList<AlveTra> loadAllData() {
		// Reads every row, deleted ones included, and re-sorts them by RegNr, replacing the date
		// order that loadDat applied.
		ArrayList<AlveTra>
				array;
		String	query;
		
		query = "SELECT * FROM focib";
		
		array = loadDat(query);
		
		sortOnIndex(array);
		
		return (array);
	}
	
	public void copyRecord(AlveTra irec) {
		// Inserts the record with its own RegNr instead of letting auto-increment choose one, so
		// copies keep their keys; the sign of regNr becomes the Deleted flag. Example: regNr -12
		// yields Deleted='1',RegNr=12 followed by the columns, and irec is set back to -12
		// afterwards so the caller's object is unchanged.
		String		query = "";
		String		ndata = "INSERT INTO focib SET ";
		boolean		delFlag = false;
		
		query = createQuery(irec, null);
		
		if (query == null || query.length() < 1)
			return;
		
		if (irec.regNr < 0) {
			ndata += "Deleted='1',";
			irec.regNr = -irec.regNr;
			delFlag = true;
		} else
			ndata += "Deleted='0',";
		
		ndata += "RegNr=" + irec.regNr;
		ndata += ",";
		ndata += query;
		
		if (delFlag == true)
			irec.regNr = -irec.regNr;
		
		if ((query = saveDat(ndata)) != null)
			AppController.handleSqlMessage("FOCIB 4:", query);
	}
	
	public void removeRecord(AlveTra irec) {
		// Hard-deletes the row by its real key; a negative regNr on irec is flipped positive and
		// stays that way. The cache is not touched.
		String		query;
		
		if (irec.regNr < 0)
			irec.regNr = -irec.regNr;
		
		query = "DELETE FROM focib WHERE " +
				"RegNr" + "=" + irec.regNr;
		
		if ((query = saveDat(query)) != null)
			AppController.handleSqlMessage("FOCIB 5:", query);
	}
	
	public ArrayList<AlveTra> loadData() {
		// Reads only rows not flagged deleted, in sort(...) order; reset and setIntroArray fill
		// the cache from this.
		String		query = null;
		
		query = "SELECT * FROM focib WHERE " +
				"Deleted" +"!='1'";
		
		return(loadDat(query));
	}
	
	public ArrayList<AlveTra> loadData(long execDate) {
		// Keeps live records executed on execDate, plus those flagged EXEC_ONALTDATE whose
		// alternative date is execDate. The filter runs in memory after loading all live rows,
		// walking backwards so removals don't shift the elements still to be checked.
		ArrayList<AlveTra>
				array;
		String	query = null;
		
		query = "SELECT * FROM focib WHERE " +
				"Deleted" +"!='1'";
		
		array = loadDat(query);
		
		int cntr = array.size() - 1;
		
		while (cntr >= 0) {
			AlveTra	dInst;
			
			dInst = array.get(cntr);
			
			if (dInst.executionDate != execDate) {
				/* Check if we have an alternative date */
				
				if ((dInst.bitfield & AlveTra.EXEC_ONALTDATE) != 0) {
					if (dInst.alternativeDate != execDate)
						array.remove(dInst);
				} else
					array.remove(dInst);
			}
			
			cntr--;
		}
		
		return (array);
	}
	
	public AlveTra loadRecord(long execDate, String refName) {
		// A null refName is written into the query as the text null, so it matches only a stored
		// RefName of that literal word. The last matching row is returned, deleted rows included.
		String		query = null;
		
		query = "SELECT * FROM focib WHERE " +
				"(";
		query += "(" + "ExecDate" + "='" + DateTime.date2SqlString(execDate, true) + "')";
		query += " && (" + "RefName" + "='" + (refName == null ? null : QueryUtils.string2SqlString(refName, 32)) + "')";
		query += ")";
		
		return(loadRec(query));
	}
	
	public AlveTra loadRecord(int id) {
		// The int overload searches RegNr and the long overload IntroId, so the argument's static
		// type decides the column. RegNr is stored unsigned, so a negative id never matches; pass
		// the positive key even for a deleted row.
		String		query = null;
		
		query = "SELECT * FROM focib WHERE " +
				"RegNr" + "=" + id;
		
		return(loadRec(query));
	}
	
	public AlveTra loadRecord(long id) {
		// getUniqueId and addRecord use this overload; deleted rows also match and come back with
		// a negative regNr.
		String		query = null;
		
		query = "SELECT * FROM focib WHERE " +
				"IntroId" +"=" + id;
		
		return(loadRec(query));
	}
	
	public AlveTra reloadRecord(int id) {
		// Refreshes the cached object in place from the table, so references held elsewhere see
		// the new values. Returns null without a query when the record isn't cached; if the table
		// row is gone, the cached values stay as they were.
		AlveTra	irec = null, orec = null;
		
		irec = findAlveTra(id);
		
		if (irec != null) {
			orec = loadRecord(id);
			
			if (orec != null)
				irec.copy(orec);
		}
		
		return (irec);
	}
	
	public AlveTra reloadRecord(long id) {
		// Same as the int form, but the record is matched by IntroId in both the cache and the
		// table.
		AlveTra	irec = null, orec = null;
		
		irec = findAlveTra(id);
		
		if (irec != null) {
			orec = loadRecord(id);
			
			if (orec != null)
				irec.copy(orec);
		}
		
		return (irec);
	}
	
	public AlveTra addRecord(AlveTra irec) {
		// Adds the record through the instance cache.
		return (addRecord(irec, array));
	}
	
	public AlveTra addRecord(AlveTra irec, ArrayList<AlveTra> arr) {
		// Inserts only new records: a non-zero RegNr, or an IntroId already in arr, turns the call
		// into changeRecord. After the INSERT the row is read back by IntroId to learn the RegNr
		// the table assigned, and that object, not irec, goes into arr.
		if (irec.regNr != 0)
			return (changeRecord(irec, arr));
		
		AlveTra	orec;
		
		if ((orec = findAlveTra(irec.introId, arr)) != null)
			return (changeRecord(irec, arr));
		
		String		query = "";
		String		ndata = "INSERT INTO focib SET ";
		
		if (syncEnabled) {
			irec.modUser = AppController.userEnv.currentUser.userName;
			irec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		
		// A zero IntroId gets a fresh one before the INSERT, since the read-back after it relies
		// on IntroId being unique.
		if (irec.introId == 0L)
			irec.introId = getUniqueId();
		
		query = createQuery(irec, null);
		
		if (query == null || query.length() < 1)
			return (null);
		
		ndata += "Deleted='0',";
		ndata += query;
		
		if ((query = saveDat(ndata)) != null) {
			AppController.handleSqlMessage("FOCIB 7:", query);
			
			return (null);
		}
		
		orec = loadRecord(irec.introId);
		
		if (orec != null) {
			arr.add(orec);
			
			if (syncEnabled)
				/* Store the new record to a sync file if enabled */
				if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
					exportRecord(orec, null, BackupUtils.ADD);
			
		} else
			return (null);
		
		// Re-sorts the instance cache, not arr, so a caller passing its own list gets that list
		// unsorted.
		sort();
		
		// Returns the cached object rather than irec, so callers should keep working with the
		// returned reference.
		return (findAlveTra(irec.introId, arr));
	}
	
	public AlveTra changeRecord(AlveTra irec) {
		// Changes the record through the instance cache.
		return (changeRecord(irec, array));
	}
	
	public AlveTra changeRecord(AlveTra irec, ArrayList<AlveTra> arr) {
		// The target is looked up in arr by IntroId, then RegNr, then date and name, and a record
		// not in arr is never written and gives null. The UPDATE holds only the columns
		// createQuery produces and is addressed by the cached RegNr. An empty column list returns
		// the cached record without any query.
		AlveTra	orec;
		String		query = "", ndata = "UPDATE focib SET ";
		
		if ((orec = findAlveTra(irec.introId, arr)) == null) {
			orec = findAlveTra(irec.regNr, arr);
			
			if (orec == null)
				orec = findAlveTra(irec.executionDate, irec.refName, arr);
			
			if (orec == null)
				return (null);
		}
		
		if (syncEnabled) {
			irec.modUser = AppController.userEnv.currentUser.userName;
			irec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		
		query = createQuery(irec, orec);
		
		if (query == null || query.length() < 1)
			return (orec);
		
		ndata += query;
		
		query = " WHERE " + "RegNr" + "=" + orec.regNr;
		
		ndata += query;
		
		if ((query = saveDat(ndata)) != null) {
			AppController.handleSqlMessage("FOCIB 8:", query);
			
			return (null);
		}
		
		// The export runs before the cached copy is overwritten, so the sync key and RegNr name
		// the row as it was stored before this change.
		if (syncEnabled)
			/* Store the change to a sync file if enabled */
			if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
				exportRecord(irec, orec, BackupUtils.MODIFY);
		
		// Copying into the cached object keeps its identity for other holders; the list is not
		// re-sorted even if the date, time or name changed.
		orec.copy(irec);
		
		return (findAlveTra(irec.introId, arr));
	}
	
	public int deleteRecord(long execDate, String refName) {
		// Soft-deletes by execution date and reference name, searching only the cache; a record
		// not cached is ignored and 0 is returned.
		return (deleteRecord(execDate, refName, array));
	}
	
	public int deleteRecord(long id) {
		// A long selects by IntroId; the int overload below selects by RegNr.
		return (deleteRecord(id, array));
	}
	
	public int deleteRecord(long execDate, String refName, ArrayList<AlveTra> arr) {
		AlveTra	irec;
		
		irec = findAlveTra(execDate, refName, arr);
		
		return (deleteRecord(irec, arr));
	}
	
	public int deleteRecord(int id) {
		return (deleteRecord(id, array));
	}
	
	public int deleteRecord(int id, ArrayList<AlveTra> arr) {
		// Searches arr first and falls back to the table, so an uncached row can still be
		// soft-deleted; such a row has no cache entry to remove.
		AlveTra	orec = null;
		
		orec = findAlveTra(id, arr);
		
		if (arr == null || orec == null)
			orec = loadRecord(id);
		
		return (deleteRecord(orec, arr));
	}
	
	public int deleteRecord(long id, ArrayList<AlveTra> arr) {
		AlveTra	orec = null;
		
		orec = findAlveTra(id, arr);
		
		if (arr == null || orec == null)
			orec = loadRecord(id);
		
		return (deleteRecord(orec, arr));
	}
	
	public int deleteRecord(AlveTra irec, ArrayList<AlveTra> arr) {
		// Soft-deletes by setting Deleted=1 and writing a copy stamped with the current user and
		// time, whatever syncEnabled says. When the stamps produce no column text, the trailing
		// comma is dropped. Returns -1 only when createQuery yields null; success, a failed UPDATE
		// and a null record all return 0.
		AlveTra	orec;
		String		query = "", ndata = "UPDATE focib SET Deleted=1,";
		
		if ((orec = irec) != null) {
			AlveTra	nrec = new AlveTra();
			
			nrec.copy(orec);
			
			nrec.modUser = AppController.userEnv.currentUser.userName;
			nrec.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			
			query = createQuery(nrec, orec);
			
			if (query == null)
				return (-1);
			
			if (query.length() < 1)
				ndata = "UPDATE focib SET Deleted=1";
			
			ndata += query;
			
			query = " WHERE " + "RegNr" + "=" + orec.regNr;
			
			ndata += query;
			
			if ((query = saveDat(ndata)) != null) {
				AppController.handleSqlMessage("FOCIB 9:", query);
				
				return (0);
			}
			
			// The record object is removed from arr by indexOf but not negated, so other holders
			// still see its positive RegNr.
			if (arr != null && arr.size() > 0) {
				int			x;
				
				x = arr.indexOf(orec);
				
				if (x >= 0)
					arr.remove(x);
			}
			
			// The sync block carries orec, the record without the new stamps, and since no old
			// record is given, every column is exported.
			if (syncEnabled)
				/* Store the deletion to a sync file if enabled */
				if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
					exportRecord(orec, null, BackupUtils.DELETE);
			
			AlveTraData.sort(arr);
		}
		
		return (0);
	}
	
	public int undeleteRecord(int id) {
		return (undeleteRecord(id, array));
	}
	
	public int undeleteRecord(int id, ArrayList<AlveTra> arr) {
		// Clears the Deleted flag by RegNr, which must be positive, then reads the row back and
		// appends it to arr without checking for an existing entry; the instance cache is
		// re-sorted. Success and failure both return 0, and no stamps or sync block are written.
		String		query = "";
		
		query = "UPDATE focib SET ";
		query += "Deleted=0";
		query += " WHERE " + "RegNr" + "=" + id;
		
		if ((query = saveDat(query)) != null) {
			AppController.handleSqlMessage("FOCIB 10:", query);
			
			return (0);
		}
		
		AlveTra	orec;
		
		orec = loadRecord(id);
		
		if (orec != null)
			arr.add(orec);
		
		sort();
		
		return (0);
	}
	
	public void deleteAllRecords() {
		deleteAllRecords(array);
	}
	
	public void deleteAllRecords(ArrayList<AlveTra> arr) {
		// Hard-deletes every row whose RegNr is not zero. The list is emptied first, so it stays
		// empty even when the DELETE fails.
		String	query;
		
		query = "DELETE FROM focib" + " WHERE " + "RegNr" + "!=" + 0;
		
		arr.clear();
		
		if ((query = saveDat(query)) != null)
			AppController.handleSqlMessage("FOCIB 11:", query);
	}
	
	public AlveTra findAlveTra(long execDate, String refName) {
		return (findAlveTra(execDate, refName, array));
	}
	
	public AlveTra findAlveTra(int id) {
		return (findAlveTra(id, array));
	}
	
	public AlveTra findAlveTra(long execDate, String refName, ArrayList<AlveTra> arr) {
		// Linear search returning the first record with that execution date and reference name; a
		// null name never matches.
		if (refName == null)
			return (null);
		
		int			cntr;
		
		for (cntr = 0; cntr < arr.size(); cntr++) {
			AlveTra compobj = arr.get(cntr);
			
			if (execDate == compobj.executionDate && refName.compareTo(compobj.refName) == 0)
				return (compobj);
		}
		
		return (null);
	}
	
	public AlveTra findAlveTra(int regNr, ArrayList<AlveTra> arr) {
		// Exact match, so a negative number finds the cached copy of a deleted row, which updateV3
		// relies on.
		int			cntr;
		
		for (cntr = 0; cntr < arr.size(); cntr++) {
			AlveTra compobj = arr.get(cntr);
			
			if (regNr == compobj.regNr)
				return (compobj);
		}
		
		return (null);
	}
	
	public AlveTra findAlveTra(long introId) {
		return (findAlveTra(introId, array));
	}
	
	public AlveTra findAlveTra(long introId, ArrayList<AlveTra> arr) {
		// Linear search; the first record with that IntroId wins if several share it.
		int			cntr;
		
		for (cntr = 0; cntr < arr.size(); cntr++) {
			AlveTra	compobj = arr.get(cntr);
			
			if (introId == compobj.introId)
				return (compobj);
		}
		
		return (null);
	}
	
	public ArrayList array() {
		// Returns the live cache itself as a raw list; changes made to it never reach the table.
		return (array);
	}
	
	public int size() {
		return (array.size());
	}
	
	public void sort() {
		sort(array);
	}
	
	public String backupData() {
		return (backupData(0L));
	}
	
	public String backupData(long timestamp) {
		// Dumps live rows only, skipping records whose Timestamp is older than timestamp unless
		// timestamp is 0. Each record is exported with delRec set, so it carries all columns and
		// its own RegNr. Returns an empty string, not a bare header, when no record was written.
		AlveTra	dat;
		ArrayList<AlveTra>
						array;
		int				size, cntr;
		
		int				recCount = 0;
		
		String		data;
		
		array = loadData();
		
		data = "";
		size = array.size();
		
		if (size == 0) {
			return ("");
		}
		
		data += "{Tablename=" + "FOCIB" + "};\n";
		
		for (cntr = 0; cntr < size; cntr++) {
			String		recData;
			
			dat = array.get(cntr);
			
			/* Check timestamp if given */
			
			if (timestamp != 0 && dat.timestamp < timestamp)
				continue;
			
			/* Create a new record */
			
			recData = createExportRecord(dat, null, true);
			
			/* Add it to the data unless it yielded nothing */
			
			if (recData != null) {
				data += recData;
				
				recCount++;
			}
		}
		
		data += "{/Tablename};\n";
		
		if (recCount == 0)
			data = "";
		
		return (data);
	}
	
	public String exportRecord(AlveTra irec, AlveTra orec, short changeCode) {
		// Wraps one record in table tags and hands it to BackupUtils.saveSyncData with the change
		// code. The block is built before the syncEnabled check, but nothing is saved and null is
		// returned when sync is off or the column list is empty.
		String		backup, exportRecord;
		
		backup = "{Tablename=" + "FOCIB" + "};\n";
		
		exportRecord = createExportRecord(irec, orec, false);
		
		if (!syncEnabled)
			return (null);
		
		if (exportRecord == null)
			return (null);
		
		backup += exportRecord;
		
		backup += "{/Tablename};\n";
		
		/* Save as sync data */
		
		BackupUtils.saveSyncData(backup, changeCode);
		
		return (backup);
	}
	
/****************************************************************************/
	
	public boolean setCriterium(int dbCode, int criterium, String data) {
		// Only criterium 0 or 1 is stored, yet any call with the right class code marks the
		// criteria as changed and forces setIntroArray to rebuild.
		if (dbCode != AlveTra.P_CLASS_ALVETRA)
			return (false);
		
		if (data.length() < 1)
			data = null;
		
		if (criterium == 0)
			printCriterium[0] = data;
		
		if (criterium == 1)
			printCriterium[1] = data;
		
		printCriteriumChanged = true;
		
		return (true);
	}
	
	public String getCriterium(int criterium) {
		if (criterium < 0 || criterium > 1)
			return (null);
		
		return (printCriterium[criterium]);
	}
	
	public boolean setSort(int dbCode, int sortField) {
		// Checks the class code and ignores sortField; the print list always uses sort(...) order.
		if (dbCode != AlveTra.P_CLASS_ALVETRA)
			return (false);
		
		return (true);
	}
	
	public void setPrintObject(AlveTra irec) {
		// Sets the record that currentObject returns for field requests.
		printObject = irec;
	}
	
	public void setPrintObject(String execDateString, String refName) {
		// Parses the date with the 'E' format and looks the record up in the cache; null when not
		// found, after which currentObject falls back to printArray.
		long				date;
		
		date = DateTime.string2Date(execDateString, null, 'E');
		
		printObject = findAlveTra(date, refName);
	}
	
	public boolean reset(int dbCode) {
		// Only checks the class code; unlike the static reset() it touches no state.
		if (dbCode != AlveTra.P_CLASS_ALVETRA)
			return (false);
		
		return (true);
	}
	
	public boolean counterReset(int dbCode) {
		// Positions on the first record of a freshly built print list.
		return (counterSet(dbCode, 0));
	}
	
	public boolean counterSet(int dbCode, int counter) {
		// Builds or refreshes printArray and positions on counter. Example: with three records,
		// counter 2 selects the last and returns true, while 3 or -1 clears printObject and
		// returns false. Must run before counterNext, indexOf or the boolean descisionRequest,
		// which read printArray directly.
		if (dbCode != AlveTra.P_CLASS_ALVETRA)
			return (false);
		
		setIntroArray();
		
		if (counter >= printArray.size() || counter < 0) {
			printObject = null;
			
			return (false);
		}
		
		printIndex = counter;
		printObject = printArray.get(printIndex);
		
		return (true);
	}
	
	public boolean counterNext(int dbCode) {
		// At the end of the list the index is stepped back, so printObject stays on the last
		// record and false is returned.
		if (dbCode != AlveTra.P_CLASS_ALVETRA)
			return (false);
		
		printIndex++;
		
		if (printIndex < printArray.size()) {
			printObject = printArray.get(printIndex);
			
			return (true);
		} else {
			printIndex--;
			
			return (false);
		}
	}
	
	public int indexOf(int dbCode, long execDate, String refName) {
		// Finds the record in the cache by date and name, then returns its position in printArray;
		// -1 when the cache lookup fails.
		AlveTra	irec;
		
		if ((irec = findAlveTra(execDate, refName)) != null)
			return (printArray.indexOf(irec));
		
		return (-1);
	}
	
	public AlveTra currentObject() {
		// A null printObject is filled from printArray at printIndex when that index is in range.
		if (printObject == null && printArray != null)
			if (printIndex < printArray.size() && printIndex >= 0)
				printObject = printArray.get(printIndex);
		
		return (printObject);
	}
	
	public String dataTextRequest(int dbCode, int fieldCode) {
		// Text for one field of the current record, as formatted by AlveTra.convert2Text.
		return (AlveTra.convert2Text(currentObject(), (short) fieldCode));
	}
	
	public int descisionRequest(int dbCode, int fieldCode, String data) {
		return (AlveTra.compare(currentObject(), (short) fieldCode, data));
	}
	
	public boolean descisionRequest(int dbCode, int fieldCode, boolean descision) {
		// Returns true when descision agrees with whether the field is valid: true with valid
		// gives true, false with invalid gives true, and any mismatch gives false.
		AlveTra	irec = currentObject();
		boolean		more = (printIndex < printArray.size()) ? true : false;
		boolean		valid = AlveTra.isValid(irec, (short) fieldCode);
		
		if (descision && !valid)
			return (false);
		else if (!descision && valid)
			return (false);
		else if (!descision & !valid)
			return (true);
		else
			return (valid);
	}
	
	public void printCleanup() {
		// Drops the print list; printIndex, printObject and the criteria are kept.
		AlveTra.printCleanup();
		
		printArray = null;
	}
	
	public boolean accessRequest(ArrayList<String> creds) {
		return (AppController.accessRequest(creds));
	}
	
/****************************************************************************/
	
	public void setIntroArray() {
		// Rebuilds printArray only when a criterium changed; otherwise it reuses the cache,
		// loading it first if empty, so print results follow later cache edits.
		String		startString, endString;
		long		startDate = 0L, endDate = 0L;
		long		date = 0L;
		
		startString = getCriterium(0);
		endString = getCriterium(1);
		
		if (printCriteriumChanged == false) {
			if (printArray == null || printArray.isEmpty()) {
				if (array == null || array.isEmpty())
					array = loadData();
				
				printArray = array;
			}
			
			return;
		}
		
		// A missing start criterium leaves its bound at 0. A missing end criterium leaves the range
		// open at the end.
		if (startString != null)
			startDate = DateTime.string2Date(startString, null, 'E');
		
		if (endString != null)
			endDate = DateTime.string2Date(endString, null, 'E');
		else
			endDate = Long.MAX_VALUE;
		
		/* Nullify if necessary */
		
		if (printArray != null)
			printArray = null;
		
		// A fresh load into a local list leaves the cache alone, so the filtered print list never
		// shares objects with it.
		ArrayList<AlveTra>
				array = loadData();
		
		/* Run through the array and select all entries within specified range */
		
		printArray = new ArrayList<AlveTra>();
		
		for (int cntr = 0; cntr < array.size(); cntr++) {
			AlveTra	alveTra = array.get(cntr);
			boolean		inRange = false;
			
			// A record is kept if either its execution date or its alternative date falls inside
			// the inclusive range, whatever its EXEC_ONALTDATE flag says. Example: the range 100
			// to 200 keeps a record executed on 250 whose alternative date is 150. With neither
			// criterium set, the range runs from 0 to Long.MAX_VALUE.
			if (alveTra.executionDate >= startDate && alveTra.executionDate <= endDate)
				inRange = true;
			
			if (alveTra.alternativeDate >= startDate && alveTra.alternativeDate <= endDate)
				inRange = true;
			
			if (inRange)
				printArray.add(alveTra);
		}
		
		sort(printArray);
		
		printCriteriumChanged = false;
	}
	
	public ArrayList<AlveTra> printArray() {
		// Returns the current print list, which is null before setIntroArray runs.
		return (printArray);
	}
}
