/*
 * Keeps an in-memory list of roster assignments, sorted by name, that mirrors the database table
 * focra. It converts rows to RosterAssignment objects and objects back to SQL SET clauses.
 * instantiate() opens the connection, brings the table to version 2, then loads the rows not
 * marked deleted. Add, change and delete write the table first and then update the list. Deletion
 * is soft: a Deleted flag in the table and a negated RegNr in memory. While syncEnabled is true,
 * adds and changes stamp user and time, and writes may export the change in the same
 * brace-delimited text that backup, restore and merge use, keyed on Assignment. The print methods
 * walk the list with a cursor and answer field, comparison and condition queries about the current
 * object.
 */
package DataController.Roster;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

@SuppressWarnings("all")
public class RosterAssignmentData
{
	/**
	 * One connection shared by every query in the class. The constructor and reset() replace it,
	 * so a database switch only takes effect after one of them runs.
	 */
	private static Connection conn = null;
	/**
	 * When false, addRecord and changeRecord keep the ModUser and Timestamp they are given, and
	 * exportRecord writes nothing. Restore, merge and updateV2 clear it for their bulk work and
	 * set it again afterwards.
	 */
	private boolean syncEnabled = true;
	/**
	 * Cursor for the print methods. printIndex indexes array, printObject caches the element under
	 * it, and the two criterium slots hold null when unset.
	 */
	private int printIndex;
	private RosterAssignment printObject;
	private String [] printCriterium = {null, null};
	//==================================================================================================================
	public static RosterAssignmentData instance = null;
	/**
	 * Holds only rows not marked deleted, sorted by assignment name. Add, delete and undelete
	 * re-sort it. changeRecord copies into an existing element in place.
	 */
	public ArrayList <RosterAssignment> array = new ArrayList();
	//==================================================================================================================
	public RosterAssignmentData()
	{
		// Uses the currently selected database, or the master database when none is selected.
		// reset() and copyTable() make the same choice.
		String dbName = DBM.databaseName();
		if (dbName == null)
			dbName = AppController.masterDB;
		conn = DBM.connection(dbName);
	}
	//==================================================================================================================
	private static RosterAssignment registerObject(ResultSet res)
	{
		RosterAssignment obj = null;
		try
		{
			// The Deleted flag is read before the object is built and applied at the end as a
			// negative RegNr. For example, row RegNr 12 with Deleted 1 becomes regNr -12. The rest
			// of the class reads that sign as "deleted".
			short tmpDel = res.getByte("Deleted");
			obj = new RosterAssignment();
			obj.regNr = res.getInt("RegNr");
			obj.timestamp = DateTime.string2Date(res.getString("Timestamp"), 'S');
			obj.modUser = QueryUtils.sqlString2String(res.getString("ModUser"));

			obj.rosterAssignmentId = res.getLong("RosterAssignmentId");
			// Each colour channel comes from its own SMALLINT column. java.awt.Color throws for a
			// value outside 0 to 255, and the catch below then returns the partly filled object.
			obj.rgbColor = new Color(res.getShort("RgbRed"), res.getShort("RgbGreen"), res.getShort("RgbBlue"));
			obj.assignment = QueryUtils.sqlString2String(res.getString("Assignment"));
			obj.codedAssignment = QueryUtils.sqlString2String(res.getString("CodedAssignment"));
			obj.times[RosterAssignment.START] = DateTime.string2Time(res.getString("Start"));
			obj.times[RosterAssignment.END] = DateTime.string2Time(res.getString("End"));
			obj.duration = res.getInt("Duration");
			obj.bitfield = res.getShort("Bitfield");

			// A column holding the literal text "null" is read back as a Java null for these three
			// strings.
			if ((obj.modUser != null) && (obj.modUser.compareTo("null") == 0))
				obj.modUser = null;
			if ((obj.assignment != null) && (obj.assignment.compareTo("null") == 0))
				obj.assignment = null;
			if ((obj.codedAssignment != null) && (obj.codedAssignment.compareTo("null") == 0))
				obj.codedAssignment = null;

			if (tmpDel != 0) obj.regNr = -obj.regNr;
		}
		catch (Exception e)
		{
			// On any exception the message is reported, and whatever was built so far is returned.
			// That is null only if the failure came before the object was created.
			AppController.handleSqlMessage("FOCRA 7:", e.getMessage());
		}
		return obj;
	}
//======================================================================================================================
	private static String createQuery(RosterAssignment newObj, RosterAssignment oldObj)
	{
		// Each QueryUtils helper receives the clause built so far and returns it extended, so the
		// order of the calls is the column order. The lengths 32, 16 and 8 match the VARCHAR sizes
		// in createTable. Neither RegNr nor Deleted is added here; callers supply them.
		String query = "";
		if (oldObj != null)
		{
			// With an old object, each helper gets the new and the old value. changeRecord and
			// deleteRecord use this branch for UPDATE, and both treat an empty result as nothing
			// to write.
			query=QueryUtils.queryTimestamp("Timestamp", newObj.timestamp, oldObj.timestamp, query, false);
			query=QueryUtils.queryString("ModUser", newObj.modUser, oldObj.modUser, query, 32);
			query=QueryUtils.queryLong("RosterAssignmentId", newObj.rosterAssignmentId, oldObj.rosterAssignmentId, query, false);
			query=QueryUtils.queryInt("RgbRed", newObj.rgbColor.getRed(), oldObj.rgbColor.getRed(), query, false);
			query=QueryUtils.queryInt("RgbGreen", newObj.rgbColor.getGreen(), oldObj.rgbColor.getGreen(), query, false);
			query=QueryUtils.queryInt("RgbBlue", newObj.rgbColor.getBlue(), oldObj.rgbColor.getBlue(), query, false);
			query=QueryUtils.queryString("Assignment", newObj.assignment, oldObj.assignment, query, 16);
			query=QueryUtils.queryString("CodedAssignment", newObj.codedAssignment, oldObj.codedAssignment, query, 8);
			query=QueryUtils.queryTime("Start", newObj.times[RosterAssignment.START], oldObj.times[RosterAssignment.START], query, false);
			query=QueryUtils.queryTime("End", newObj.times[RosterAssignment.END], oldObj.times[RosterAssignment.END], query, false);
			query=QueryUtils.queryInt("Duration", newObj.duration, oldObj.duration, query, false);
			query=QueryUtils.queryShort("Bitfield", newObj.bitfield, oldObj.bitfield, query, false);
		}
		else
		{
			// Without an old object, zero or null baselines are passed with the final flag true.
			// This form builds INSERT statements in addRecord and copyRecord, and the data block
			// of exported records.
			query=QueryUtils.queryTimestamp("Timestamp", newObj.timestamp, 0L, query, true);
			query=QueryUtils.queryString("ModUser", newObj.modUser, null, query, 32);
			query=QueryUtils.queryLong("RosterAssignmentId", newObj.rosterAssignmentId, 0L, query, true);
			query=QueryUtils.queryInt("RgbRed", newObj.rgbColor.getRed(), 0, query, true);
			query=QueryUtils.queryInt("RgbGreen", newObj.rgbColor.getGreen(), 0, query, true);
			query=QueryUtils.queryInt("RgbBlue", newObj.rgbColor.getBlue(), 0, query, true);
			query=QueryUtils.queryString("Assignment", newObj.assignment, null, query, 16);
			query=QueryUtils.queryString("CodedAssignment", newObj.codedAssignment, null, query, 8);
			query=QueryUtils.queryTime("Start", newObj.times[RosterAssignment.START], 0, query, true);
			query=QueryUtils.queryTime("End", newObj.times[RosterAssignment.END], 0, query, true);
			query=QueryUtils.queryInt("Duration", newObj.duration, 0, query, true);
			query=QueryUtils.queryShort("Bitfield", newObj.bitfield, (short)0, query, true);
		}

		return query;
	}
//======================================================================================================================
	private static RosterAssignment loadRec(String query)
	{
		RosterAssignment obj = null;
		ResultSet res = null;
		Statement  stmt = null;

		// Takes the table lock first. If the lock cannot be had, the method returns null, the same
		// result as finding no matching row.
		if (!AppController.lockTable(conn, "focra", false, "RosterAssignment"))
			return null;

		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				res = stmt.executeQuery(query);
				// When several rows match, each one replaces the previous, so the last row read is
				// returned.
				while(res.next())
				{
					obj = registerObject(res);
				}
			}
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCRA 5:", e.getMessage());
		}
		finally
		{
			// Runs on every path once the lock is held, so the lock is always released, even after
			// a query error.
			DBM.closeQuietly(res, stmt);
			AppController.releaseLockTable(conn, "focra", false);
		}
		return obj;
	}
//======================================================================================================================
	private static ArrayList <RosterAssignment> loadDat(String query)
	{
		ArrayList <RosterAssignment> tmpArray = new ArrayList();
		ResultSet res  = null;
		Statement stmt = null;
		// Set when the table turns out to be missing. The table is then created in the finally
		// block, after the lock is released.
		boolean updateNeeded = false;

		if (!AppController.lockTable(conn, "focra", false, "RosterAssignment"))
			return tmpArray;
		
		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				res = stmt.executeQuery(query);
				while(res.next())
				{
					tmpArray.add(registerObject(res));
				}
			}
		}
		catch (SQLException se)
		{
			String error = se.getMessage();
			// A message containing "doesn't exist" is taken to mean a missing table. It is not
			// reported; instead the table is created with its default rows. This call still
			// returns the empty list, so those defaults appear only on the next load.
			if ((error != null) && error.contains("doesn't exist"))
				updateNeeded = true;
			else
				AppController.handleSqlMessage("FOCRA 4:", error);
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCRA 3:", e.getMessage());
		}
		finally
		{
			DBM.closeQuietly(res, stmt);
			AppController.releaseLockTable(conn, "focra", false);
			if (updateNeeded)
				instance.createTable(true);
			// Sorted by assignment name here. loadAllData re-sorts the same list by RegNr.
			sort(tmpArray);
		}
		return tmpArray;
	}
//======================================================================================================================
	private static String saveDat(String query)
	{
		// Returns null on success and the error text otherwise; every caller tests for non-null
		// before reporting.
		return AppController.saveDat(conn, query, "focra", "RosterAssignment");
	}
//======================================================================================================================
	private static String createExportRecord(RosterAssignment newObj, RosterAssignment oldObj, boolean master)
	{
		String backup;
		String query = "";

		// A master export drops the old object, so the full record is written under its own name
		// rather than written as a change against an earlier version.
		if (master)
			oldObj = null;
		query = createQuery(newObj, oldObj);
		// The record layout is {RECORD}, then the key block, then {DATA} holding one brace-wrapped
		// line of columns ending in RegNr, then {/DATA} and {/RECORD}. Each element ends with
		// ";\n", which restore and merge split on.
		backup = "{RECORD};\n";
		backup += createKey(newObj, oldObj);
		backup += "{DATA};\n{";

		if (oldObj != null)
			query=QueryUtils.queryInt("RegNr", oldObj.regNr, 0, query, true);
		else
			query=QueryUtils.queryInt("RegNr", newObj.regNr, 0, query, true);

		if (query.length() < 1) return null; //less than 1 field => no need for the record in the backup

		backup += query + "};\n";
		backup += "{/DATA};\n";
		backup += "{/RECORD};\n";
		return backup;
	}
//======================================================================================================================
	private static String createKey(RosterAssignment newObj, RosterAssignment oldObj)
	{
		// Produces "{KEY};\n{Assignment='...'};\n{/KEY};\n". restoreData and mergeData check that
		// the key field names Assignment before using it.
		String keyString = "{KEY};\n{" + createKeyContents(newObj, oldObj);
		return keyString + "};\n{/KEY};\n";
	}
//======================================================================================================================
	private static String createKeyContents(RosterAssignment newObj, RosterAssignment oldObj)
	{
		RosterAssignment obj = newObj;
		// The old object's name is preferred, so a renamed assignment is keyed by the name the
		// receiving side still has.
		if (oldObj != null) obj = oldObj;
		return "Assignment='" + QueryUtils.string2SqlString(obj.assignment, 16) + "'";
	}
//======================================================================================================================
	private static void addLoggingEntry(RosterAssignment obj, RosterAssignment oldObj, short logMode)
	{
		// Produces text such as "TN=FOCRA,MD=M,ID=" followed by the ID. Modes 1, 2 and 3 add A, M
		// and D; any other mode adds no letter or comma.
		String entry = "TN=FOCRA,MD=";
		switch(logMode)
		{
			case 1:  entry += "A,"; break;
			case 2:  entry += "M,"; break;
			case 3:  entry += "D,"; break;
		}
		entry += "ID=" + obj.rosterAssignmentId;
		LoggingEntry.addLoggingEntry(entry);
	}
//======================================================================================================================
	private static RosterAssignment createImportRecord(String importString, RosterAssignment newObj)
	{
		// Colour channels are collected here and turned into one Color after the loop.
		short[] codeLong = {0, 0, 0};

		// Leading newlines are stripped, then one leading brace, so that the first field name
		// parses cleanly.
		if (importString.contains("\n"))
		{
			while ((importString.contains("\n")) && (importString.indexOf("\n") == 0))
				importString = importString.substring(1);
		}
		if ((importString.contains("{")) && (importString.indexOf("{") == 0))
			importString = importString.substring(1);

		// Fields are separated by commas. BackupUtils.isolateField splits each into a name and a
		// value.
		String [] fields = importString.split(",");
		// A null target is returned as null, with nothing parsed.
		if (newObj == null)
			return newObj;
		else
		{
			if (newObj.rgbColor != null)
			{
				codeLong[0] = (short)newObj.rgbColor.getRed();
				codeLong[1] = (short)newObj.rgbColor.getGreen();
				codeLong[2] = (short)newObj.rgbColor.getBlue();
			}
			for (int i=0; i<fields.length; i++)
			{
				String [] part = BackupUtils.isolateField(fields[i]);
				// Unknown field names are ignored. RegNr is taken as given, including a negative
				// value, which mergeData reads as deleted.
				if (part[0].compareTo("RegNr") == 0)
					newObj.regNr = Numbers.string2Int(part[1]);
				else if (part[0].compareTo("RosterAssignmentId") == 0)
					newObj.rosterAssignmentId = Numbers.string2Long(part[1]);
				else if (part[0].compareTo("RgbRed") == 0)
					codeLong[0] = Numbers.string2Short(part[1]);
				else if (part[0].compareTo("RgbGreen") == 0)
					codeLong[1] = Numbers.string2Short(part[1]);
				else if (part[0].compareTo("RgbBlue") == 0)
					codeLong[2] = Numbers.string2Short(part[1]);
				else if (part[0].compareTo("Assignment") == 0)
					newObj.assignment = part[1];
				else if (part[0].compareTo("CodedAssignment") == 0)
					newObj.codedAssignment = part[1];
				else if (part[0].compareTo("Start") == 0)
					newObj.times[RosterAssignment.START] = DateTime.string2Time(part[1]);
				else if (part[0].compareTo("End") == 0)
					newObj.times[RosterAssignment.END] = DateTime.string2Time(part[1]);
				else if (part[0].compareTo("Duration") == 0)
					newObj.duration = Numbers.string2Int(part[1]);
				else if (part[0].compareTo("Bitfield") == 0)
					newObj.bitfield = Numbers.string2Short(part[1]);
				else if (part[0].compareTo("Timestamp") == 0)
					newObj.timestamp = DateTime.string2Date(part[1], 'S');
				else if (part[0].compareTo("ModUser") == 0)
					newObj.modUser = QueryUtils.sqlString2String(part[1]);
			}
		}

		// Colour channels that are missing from the import keep the target's colour, or 0 without one. This statement is outside any
		// try, so a channel outside 0 to 255 throws to the caller.
		newObj.rgbColor = new Color(codeLong[0], codeLong[1], codeLong[2]);
		return newObj;
	}
//======================================================================================================================
	private static long getUniqueId(RosterAssignmentData data)
	{
		// Starts at the current time in milliseconds and steps up by one until loadRecord(long)
		// finds no row. The check is against the table, not the list, so deleted rows also block
		// an ID. For example, if 1000 and 1001 are taken, the result is 1002.
		long newId = System.currentTimeMillis();
		RosterAssignment obj = data.loadRecord(newId);
		while (obj != null)
		{
			newId++;
			obj = data.loadRecord(newId);
		}
		return newId;
	}
//======================================================================================================================
	private int createTable(boolean createDefaults)
	{
		String  query = null;
		query = "CREATE TABLE focra " + "(";
		// RegNr is assigned by AUTO_INCREMENT. addRecord therefore omits it from the INSERT and
		// reloads the row by ID to learn it.
		query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		query += ", Deleted TINYINT";
		query += ", Timestamp DATETIME";
		query += ", ModUser VARCHAR(32)";
		query += ", RosterAssignmentId BIGINT";
		query += ", RgbRed SMALLINT";
		query += ", RgbGreen SMALLINT";
		query += ", RgbBlue SMALLINT";
		query += ", Assignment VARCHAR(16) NOT NULL";
		query += ", CodedAssignment VARCHAR(8) NOT NULL";
		query += ", Start TIME";
		query += ", End TIME";
		query += ", Duration INT";
		query += ", Bitfield SMALLINT";
		query += ")";

		// The table is created with the MyISAM engine. On failure the error is reported and 1 is
		// returned without recording a version.
		String err = saveDat(query + " ENGINE=MyIsam");
		if (err != null)
		{
			AppController.handleSqlMessage("FOCRA 6:", err);
			return 1;
		}
		// Version 2 is recorded only after a successful create. checkVersion compares against that
		// same number.
		TableVersionData.setVersionOf("focra", (short)2);
		if (createDefaults)
			createDefaultRecords();
		return 0;
	}
//======================================================================================================================
	private void checkVersion()
	{
		// Version 0 means no table is registered, so it is created with defaults. Version 1 gets
		// the ID column through updateV2. Version 2 needs nothing. checkOutdated is told the found
		// and expected versions before any change.
		short version = TableVersionData.getVersionOf("focra");
		AppController.checkOutdated("focra", version, (short)2);
		if (version == 0)
		{
			createTable(true);
			version = 2;
		}
		else
		{
			if (version == 1)
			{
				updateV2();
				version = 2;
			}
		}
	}
//======================================================================================================================
	private int updateV2()
	{
		// Adds the column that every lookup by ID relies on, placed after ModUser.
		String query = "ALTER TABLE focra ADD RosterAssignmentId BIGINT AFTER ModUser";
		String error = saveDat(query);
		if (error != null)
		{
			// A lock failure or any other error is reported and 0 is returned without raising the
			// version, so the next checkVersion tries again. Only a missing table is ignored, and
			// the version is then still set.
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCRA 105:", error);
				return 0;
			}
			else if (error.contains("doesn't exist"))
				; //table does not exist, ignore
			else
			{
				AppController.handleSqlMessage("FOCRA 106:", error);
				return 0;
			}
		}

		TableVersionData.setVersionOf("focra", (short)2);

		// Sync is off so that back-filling IDs does not overwrite ModUser and Timestamp and
		// exports nothing.
		syncEnabled = false;
		RosterAssignment tmpObj = new RosterAssignment();
		// IDs are handed out consecutively from the current time. For example, three rows without
		// an ID get t, t+1 and t+2.
		long newId = System.currentTimeMillis();
		// loadAllData includes deleted rows, so for this pass array holds every row. instantiate()
		// then replaces it through loadData.
		array = loadAllData();
		for(int i=0; i<array.size(); i++)
		{
			RosterAssignment obj = array.get(i);
			if (obj.rosterAssignmentId == 0)
			{
				// The sign is dropped so that changeRecord's lookup by RegNr finds this object in
				// the list. The UPDATE does not touch Deleted, so the row stays deleted in the
				// table.
				if (obj.regNr < 0) obj.regNr = -obj.regNr;
				tmpObj.clear();
				// A separate copy carries the new ID, so createQuery compares it against the
				// unchanged list object.
				tmpObj.copy(obj);
				tmpObj.rosterAssignmentId = newId++;
				changeRecord(tmpObj);
			}
		}
		syncEnabled = true;
		return 1;
	}
//======================================================================================================================
	private void createDefaultRecords()
	{
		// Seven starting assignments with colours. Each goes through addRecord, which inserts it
		// and adds it to the list.
		RosterAssignment obj = new RosterAssignment();

		obj.assignment = "DI";
		obj.codedAssignment = "DI";
		obj.rgbColor = Color.RED;
		addRecord(obj);

		obj = new RosterAssignment();
		obj.assignment = "DI1";
		obj.codedAssignment = "DI1";
		obj.rgbColor = Color.RED;
		addRecord(obj);

		obj = new RosterAssignment();
		obj.assignment = "DI2";
		obj.codedAssignment = "DI2";
		obj.rgbColor = Color.RED;
		addRecord(obj);

		RosterAssignment instruct = new RosterAssignment();
		instruct.assignment = "Instructie";
		instruct.codedAssignment = "INSTR";
		instruct.rgbColor = Color.ORANGE;
		addRecord(instruct);

		RosterAssignment startofficer = new RosterAssignment();
		startofficer.assignment = "StartOfficer";
		startofficer.codedAssignment = "SO";
		startofficer.rgbColor = Color.GREEN;
		addRecord(startofficer);

		RosterAssignment startofficerio = new RosterAssignment();
		startofficerio.assignment = "StartOfficerIO";
		startofficerio.codedAssignment = "SOIO";
		startofficerio.rgbColor = Color.GREEN;
		addRecord(startofficerio);

		RosterAssignment flagsmen = new RosterAssignment();
		flagsmen.assignment = "Lierist";
		flagsmen.codedAssignment = "LIER";
		flagsmen.rgbColor = Color.BLUE;
		addRecord(flagsmen);
	}
//======================================================================================================================
	public static RosterAssignmentData instantiate()
	{
		// Any existing singleton is replaced. checkVersion must run before loadData so the table
		// exists with its ID column when the rows are read.
		instance = new RosterAssignmentData();
		instance.checkVersion();
		instance.loadData();
		return instance;
	}
//======================================================================================================================
	public static RosterAssignmentData instance()
	{
		// Created on first use.
		if (instance == null) return instantiate();
		return instance;
	}
//======================================================================================================================
	public static void reset()
	{
		if (instance == null) return;
		// Records whether data had been loaded, so an instance that was never loaded is not loaded
		// by a reset.
		boolean alreadyLoaded = false;
		if (instance.array.size() > 0)
			alreadyLoaded = true;
		instance.array.clear();
		String dbName = DBM.databaseName();
		if (dbName == null)
			dbName = AppController.masterDB;
		// Reconnects to the database selected now, then checks that database's table version.
		conn = DBM.connection(dbName);
		instance.checkVersion();
		if (alreadyLoaded)
			instance.loadData();
	}
//======================================================================================================================
	public static boolean restoreData(String backup)
	{
		String [] strTab;
		int nrLines;
		
		// Every element of the backup text ends in ';', so splitting on it yields one element per
		// marker or data line.
		strTab = backup.split(";");
		nrLines = strTab.length;
		// Without the header, the method returns true with nothing changed.
		instance().syncEnabled = false;
		// A restore replaces the table: every row is removed once the header is checked, and sync
		// is off so that nothing is stamped or exported while the rows are re-added.
		if (strTab[0].contains("{Tablename=FOCRA}"))
		{
			instance().deleteAllRecords();
			int i = 1;
			while (i < nrLines)
			{
				if (strTab[i].contains("{RECORD}"))
				{
					String dataString = null;
					String keyString = null;
					keyString = BackupUtils.isolateKeys(strTab, i);
					dataString = BackupUtils.isolateData(strTab, i);
					String [] keyPart = BackupUtils.isolateField(keyString);
					// A record whose key does not name Assignment stops the restore with false.
					// The table has already been emptied, and the records added before it stay.
					if (keyPart[0].contains("Assignment") == false) 
					{
						instance().syncEnabled = true;
						return false; //keys correct not found.
					}
					String key = keyPart[1];
					RosterAssignment obj = new RosterAssignment();
					obj = createImportRecord(dataString, obj);
					// RegNr is reset to 0 so addRecord inserts a new row with a fresh number. The
					// ID and stamps come from the backup, since sync is off. A second record
					// carrying an ID already restored updates that one instead.
					obj.regNr = 0;
					instance().addRecord(obj);
					// skipRecord returns the index after the record, or a negative value, which
					// ends the loop.
					i = BackupUtils.skipRecord(strTab, i);
					if (i < 0)
						break;
				}
				else
					i++;
			}
		}
		
		instance().syncEnabled = true;
		return true;
	}
//======================================================================================================================
	public static boolean mergeData(String backup, short importMode)
	{
		RosterAssignment obj;
		String [] strTab;
		int nrLines;
		// Becomes 1 once the user answers yes, after which no more prompts are shown.
		int dialogDisabled = 0;
		
		strTab = backup.split(";");
		nrLines = strTab.length;
		
		// Without the header, nothing is merged and true is still returned.
		if (strTab[0].contains("{Tablename=FOCRA}"))
		{
			instance().syncEnabled = false;
			int i = 1;
			while (i < nrLines)
			{
				if (strTab[i].contains("{RECORD}"))
				{
					int updated = 0;
					String dataString = null;
					String keyString = null;
					keyString = BackupUtils.isolateKeys(strTab, i);
					dataString = BackupUtils.isolateData(strTab, i);
					String [] keyPart = BackupUtils.isolateField(keyString);
					if (keyPart[0].contains("Assignment") == false) 
					{
						instance().syncEnabled = true;
						return false; //keys correct not found.
					}
					String key = keyPart[1];
					obj = new RosterAssignment();
					obj.assignment = key;
					// The existing record is looked up by name, first in the list and then in the
					// table. A soft-deleted row is found only in the table and comes back with a
					// negative RegNr.
					RosterAssignment oldObj = instance().findAssignment(obj.assignment);
					if (oldObj == null)
						oldObj = instance().loadRecord(obj.assignment);
					// The import is applied on top of a copy of the existing record, so fields
					// absent from the backup keep their current values. A RegNr in the data
					// overrides the copied one.
					if (oldObj != null) obj.copy(oldObj);
					obj = createImportRecord(dataString, obj);

					// Mode 1 adds unknown records and updates known ones. Mode 3 deletes known
					// ones. Mode 5 works like mode 1, except that a negative imported RegNr
					// deletes. Any other mode applies nothing, so updated stays 0 and the user may
					// be prompted.
					switch (importMode)
					{
						case 1:
							if (oldObj == null) //New record unknown
							{
								obj.regNr = 0;
								instance().addRecord(obj);
								updated = 1;
							}
							else //Old record known
							{
								// A soft-deleted row is undeleted first, which puts it back in the
								// list. changeRecord can then find it by ID and write to its
								// positive RegNr.
								if (oldObj.regNr < 0)
								{
									oldObj.regNr = -oldObj.regNr;
									instance().undeleteRecord(oldObj.regNr);
									if (obj.regNr != oldObj.regNr)
										obj.regNr = oldObj.regNr;
									instance().changeRecord(obj);
									updated = 1;
								}
								else
								{
									if (obj.regNr != oldObj.regNr)
										obj.regNr = oldObj.regNr;
									instance().changeRecord(obj);
									updated = 1;
								}
							}
							break;
						// Mode 2 only updates known records, undeleting a soft-deleted one.
						case 2:
							if (oldObj != null) //Record found
							{
								if (oldObj.regNr < 0)
								{
									oldObj.regNr = -oldObj.regNr;
									instance().undeleteRecord(oldObj.regNr);
								}
								if (obj.regNr != oldObj.regNr)
									obj.regNr = oldObj.regNr;
								instance().changeRecord(obj);
								updated = 1;
							}
							break;
						case 3:
							if (oldObj != null) //Record found
							{
								// deleteRecord(int) looks only in the list, so a record that is
								// already soft-deleted is not found and nothing is written.
								instance().deleteRecord(oldObj.regNr);
								updated = 1;
							}
							break;
						case 5:
							if (oldObj == null) //New record unknown
							{
								obj.regNr = 0;
								instance().addRecord(obj);
								updated = 1;
							}
							else //Old record known
							{
								// A deleted record is revived only when the import is not itself
								// marked deleted.
								if ((oldObj.regNr < 0) && (obj.regNr >= 0))
								{
									oldObj.regNr = -oldObj.regNr;
									instance().undeleteRecord(oldObj.regNr);
									if (obj.regNr != oldObj.regNr)
										obj.regNr = oldObj.regNr;
									instance().changeRecord(obj);
									updated = 1;
								}
								else
								{
									if (obj.regNr < 0)
									{
										instance().deleteRecord(oldObj.regNr);
										updated = 1;
									}
									else
									{
										if (obj.regNr != oldObj.regNr)
											obj.regNr = oldObj.regNr;
										instance().changeRecord(obj);
										updated = 1;
									}
								}
							}
							break;
					}
					// When running interactively, each record that was not applied asks the user.
					// The question text is AppController.option[6].
					if ((AppController.argBackground() == false) &&
					    (dialogDisabled == 0) && (updated != 1))
					{
						if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Roster Assignment", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							dialogDisabled = 1;
					}

					i = BackupUtils.skipRecord(strTab, i);
					if (i < 0)
						break;
				}
				else
					i++;
			}
			// Sync is restored here, and also before each early false return.
			instance().syncEnabled = true;
		}
		return true;
	}
//======================================================================================================================
	public static void sortOnIndex(ArrayList <RosterAssignment> array)
	{
		Collections.sort(array, new Comparator <RosterAssignment>()
		{
			public int compare(RosterAssignment value1, RosterAssignment value2)
			{
				// Orders ascending by RegNr.
				return (value1.regNr - value2.regNr);
			}
		});
	}
//======================================================================================================================
	public static void sort(ArrayList <RosterAssignment> array)
	{
		Collections.sort(array, new Comparator <RosterAssignment>()
		{
			public int compare(RosterAssignment value1, RosterAssignment value2)
			{
				// Orders by name using String.compareTo, which is case-sensitive. For example, DI
				// comes before DI1, then Instructie, Lierist and StartOfficer.
				return (value1.assignment.compareTo(value2.assignment));
			}
		});
	}
//======================================================================================================================
	public int copyTable(String dbName, boolean master)
	{
		// All rows of the current database, deleted ones included, ordered by RegNr.
		ArrayList <RosterAssignment> array = loadAllData();
		String tmpMasterDB = DBM.databaseName();
		if (tmpMasterDB == null)
			tmpMasterDB = AppController.masterDB;
		
		DBM.setDatabase(dbName);
		// Creates the table in the target database without default rows. If creation fails, the
		// error is reported and the rows are still copied.
		createTable(false);
		for (int i=0; i<array.size(); i++)
			copyRecord(array.get(i));
			
		// Afterwards the database selected before the call is selected again, or the master
		// database when none was.
		DBM.setDatabase(tmpMasterDB);
		if (master)
		{
			for(int i=0; i<array.size(); i++)
			{
				RosterAssignment obj = array.get(i);
				if (obj.regNr < 0)
					removeRecord(obj);
			}
		}
		array.clear();
		return 0;
	}
//======================================================================================================================
	public ArrayList <RosterAssignment> loadAllData()
	{
		// Unlike loadData, this includes deleted rows (negative RegNr) and leaves array untouched.
		ArrayList <RosterAssignment> array = loadDat("SELECT * FROM focra");
		sortOnIndex(array);
		return array;
	}
//======================================================================================================================
	public void copyRecord(RosterAssignment newObj)
	{
		String  query = "INSERT INTO focra SET ";
		String columns = null;
		boolean deleted = false;

		columns = createQuery(newObj, null);
		// Nothing is written when the column list is empty.
		if (columns == null) return;
		if (columns.length() < 1) return;

		// A negative RegNr is written as Deleted='1' with the positive number. For example, -7
		// becomes "Deleted='1',RegNr=7,". The sign is restored afterwards, so the caller's object
		// is unchanged. ModUser and Timestamp are copied as they are.
		if (newObj.regNr < 0)
		{
			query += "Deleted='1',";
			newObj.regNr = -newObj.regNr;
			deleted = true;
		}
		else
			query += "Deleted='0',";

		query += "RegNr=" + newObj.regNr + ",";

		query += columns;

		if (deleted)
			newObj.regNr = -newObj.regNr;

		String err = saveDat(query);
		if (err != null) AppController.handleSqlMessage("FOCRA 4:", err);
	}
//======================================================================================================================
	public void removeRecord(RosterAssignment tmpObj)
	{
		String  query = "DELETE FROM focra WHERE RegNr=";

		// The row is deleted outright. The object's RegNr is left positive afterwards.
		if (tmpObj.regNr < 0)
			tmpObj.regNr = -tmpObj.regNr;


		query += tmpObj.regNr;
		String err = saveDat(query);
		if (err != null) AppController.handleSqlMessage("FOCRA 5:", err);
	}
//======================================================================================================================
	public void loadData()
	{
		/* If a previous file is loaded, then clear the array!*/
		String query = "SELECT * FROM focra WHERE Deleted!='1'";
		// Only rows not marked deleted are loaded, and the list is replaced with the sorted
		// result.
		if (array != null) array.clear();
		array = loadDat(query);
	}
//======================================================================================================================
	public RosterAssignment loadRecord(String key)
	{
		String  query = "SELECT * FROM focra WHERE (Assignment='";
		// The key is passed through QueryUtils with the same 16-character length as the Assignment
		// column. The table is searched, so deleted rows can match.
		query += QueryUtils.string2SqlString(key, 16) + "')";
		return loadRec(query);
	}
//======================================================================================================================
	public RosterAssignment loadRecord(int regNr)
	{
		String  query = "SELECT * FROM focra WHERE RegNr=";
		// Searches the table, deleted rows included.
		query += regNr;
		return loadRec(query);
	}
//======================================================================================================================
	public RosterAssignment loadRecord(long rosterAssignmentId)
	{
		String  query = "SELECT * FROM focra WHERE RosterAssignmentId=";
		// getUniqueId uses this lookup to test whether an ID is free.
		query += rosterAssignmentId;
		return loadRec(query);
	}
//======================================================================================================================
	public RosterAssignment reloadRecord(int regNr)
	{
		// Only records already in the list can be refreshed. The list object is updated in place
		// from the table and returned; the result is null when it is not in the list.
		RosterAssignment obj = findAssignment(regNr);
		RosterAssignment tmpObj;
		if (obj != null)
		{
			tmpObj = loadRecord(regNr);
			if (tmpObj != null)
				obj.copy(tmpObj);
		}
		return obj;
	}
//======================================================================================================================
	public RosterAssignment reloadRecord(long rosterAssignmentId)
	{
		RosterAssignment obj = findAssignment(rosterAssignmentId);
		RosterAssignment tmpObj;
		if (obj != null)
		{
			tmpObj = loadRecord(rosterAssignmentId);
			if (tmpObj != null)
				obj.copy(tmpObj);
		}
		return obj;
	}
//======================================================================================================================
	public RosterAssignment addRecord(RosterAssignment newObj)
	{
		RosterAssignment obj= null;

		// A non-zero RegNr, or an ID already in the list, turns the add into a change.
		if (newObj.regNr != 0)
			return changeRecord(newObj);

		obj = findAssignment(newObj.rosterAssignmentId);
		if (obj != null)
			return changeRecord(newObj);

		String query = "INSERT INTO focra SET ";

		if (syncEnabled == true)
		{
			// Stamped only while sync is on, so restores and bulk copies keep the stamps they
			// carry.
			newObj.modUser = AppController.userEnv.currentUser.userName;
			newObj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}

		if (newObj.rosterAssignmentId == 0)
			newObj.rosterAssignmentId = getUniqueId(this);

		// RegNr is left out, so the database assigns it.
		query += "Deleted='0',";

		String columns = createQuery(newObj, null);
		if ((columns == null) || (columns.length() < 1)) return null;
		query += columns;

		String err = saveDat(query);
		if (err != null)
		{
			AppController.handleSqlMessage("FOCRA 7:", err);
			return null;
		}
		else
		{
			// The row is read back by ID to learn the RegNr the database assigned. The list gets
			// this fresh object, not newObj.
			obj = loadRecord(newObj.rosterAssignmentId);
			if (obj != null)
			{
				array.add(obj);
				// export for synchronisation when enabled in the system preferences
				if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
					exportRecord(obj, null, (short)1);
				sort();
				// The list element is returned after sorting. The result is null if the insert
				// failed or the row could not be read back.
				return findAssignment(newObj.rosterAssignmentId);
			}
		}
		return null;
	}
//======================================================================================================================
	public RosterAssignment changeRecord(RosterAssignment newObj)
	{
		// The lookup is by ID first, then by RegNr with the same name, then by Assignment name. Only records already in memory can
		// be changed.
		RosterAssignment oldObj = findAssignment(newObj.rosterAssignmentId);
		String query = "UPDATE focra SET ";
		String columns = null;

		if (oldObj == null)
		{
			oldObj = findAssignment(newObj.regNr);
			// A RegNr match counts only when the names are equal, so the same number on a
			// different assignment is not taken as the same record.
			if ((oldObj != null) && ((newObj.assignment == null) || !newObj.assignment.equals(oldObj.assignment)))
				oldObj = null;
		}
		if (oldObj == null)
			oldObj = findAssignment(newObj.assignment);

		if (oldObj != null)
		{
			if (syncEnabled == true)
			{
				// Stamps the caller's object, which is then copied into the list.
				newObj.modUser = AppController.userEnv.currentUser.userName;
				newObj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			}
			columns = createQuery(newObj, oldObj);
			// An empty column list means nothing to write, and the existing list object is
			// returned unchanged.
			if ((columns == null) || (columns.length() < 1)) return oldObj;
			query += columns;
		}
		else
			return null;

		// The row is addressed by the list object's RegNr, not by anything on newObj.
		String err = saveDat(query + " WHERE RegNr=" + oldObj.regNr);
		if (err != null)
		{
			AppController.handleSqlMessage("FOCRA 8:", err);
			return null;
		}
		else
		{
			// The export runs before the copy, so it still sees both versions and keys the record
			// by the old name.
			if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
				exportRecord(newObj, oldObj, (short)2);
			// The list object is updated in place, so existing references to it see the change.
			// The list is not re-sorted.
			oldObj.copy(newObj);
			return findAssignment(newObj.rosterAssignmentId);
		}
	}
//======================================================================================================================
	public int deleteRecord(String key)
	{
		RosterAssignment obj = findAssignment(key);
		// Falls back to the table when the name is not in the list.
		if (obj == null)
			obj = loadRecord(key);
		return deleteRecord(obj);
	}
//======================================================================================================================
	public int deleteRecord(int regNr)
	{
		// Only the list is searched. When nothing is found, null is passed on and 0 returned
		// without a write.
		RosterAssignment obj = findAssignment(regNr);
		return deleteRecord(obj);
	}
//======================================================================================================================
	public int deleteRecord(RosterAssignment oldObj)
	{
		RosterAssignment newObj;
		String query = "UPDATE focra SET Deleted=1,";
		String columns = null;
		String err = null;

		if (oldObj != null)
		{
			newObj = new RosterAssignment();
			// A copy is stamped with the current user and time on every delete, whatever
			// syncEnabled says. The UPDATE thus records who deleted the row and when.
			newObj.copy(oldObj);
			newObj.modUser = AppController.userEnv.currentUser.userName;
			newObj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			columns = createQuery(newObj, oldObj);
			if (columns == null) return -1;
			// With an empty column list, only the flag is set, without a trailing comma.
			if (columns.length() < 1) query = "UPDATE focra SET Deleted=1";
			query += columns;
			err = saveDat(query + " WHERE RegNr=" + oldObj.regNr);
			if (err != null)
				AppController.handleSqlMessage("FOCRA 9:", err);
			else
			{
				// The list object is removed; the table row stays with Deleted=1.
				int index = array.indexOf(oldObj);
				if (index >= 0)
					array.remove(index);

				if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
					exportRecord(oldObj, null, (short)3);
				sort();
			}
		}
		// Returns 0 whether or not a record was found or the update failed. -1 is returned only
		// when the column list is null.
		return 0;
	}
//======================================================================================================================
	public int undeleteRecord(int regNr)
	{
		String query = "UPDATE focra SET ";
		String err = null;

		// Clears the flag in the table, then reads the row back by RegNr and appends it to the
		// list. Returns 0 in every case.
		query += "Deleted=" + 0;

		err = saveDat(query + " WHERE RegNr=" + regNr);
		if (err != null)
			AppController.handleSqlMessage("FOCRA 10:", err);
		else
		{
			RosterAssignment obj = loadRecord(regNr);
			if (obj != null)
				array.add(obj);
			sort();
		}
		return 0;
	}
//======================================================================================================================
	public void deleteAllRecords()
	{
		// Every row is removed for good, deleted or not, and the list is emptied before the write.
		String query = "DELETE FROM focra WHERE RegNr!=0", err;
		array.clear();
		err = saveDat(query);
		if (err != null) AppController.handleSqlMessage("FOCRA 11:", err);
	}
//======================================================================================================================
	public RosterAssignment findAssignment(String key)
	{
		RosterAssignment obj;
		// Exact, case-sensitive match against the list only. A null or empty key returns null.
		if ((key == null) || (key.length() < 1))
			return null;
		for(int i=0; i<array.size(); i++)
		{
			obj = array.get(i);
			if (key.compareTo(obj.assignment) == 0)
				return obj;
		}
		return null;
	}
//======================================================================================================================
	public RosterAssignment findCodedAssignment(String key)
	{
		RosterAssignment obj;
		// Returns the first list entry whose coded name matches exactly.
		for(int i=0; i<array.size(); i++)
		{
			obj = array.get(i);
			if (key.compareTo(obj.codedAssignment) == 0)
				return obj;
		}
		return null;
	}
//======================================================================================================================
	public RosterAssignment findAssignment(int regNr)
	{
		RosterAssignment obj;
		// Searches the list only. Deleted rows are not in it, so a negative number never matches
		// here.
		for(int i=0; i<array.size(); i++)
		{
			obj = array.get(i);
			if (regNr == obj.regNr)
				return obj;
		}
		return null;
	}
//======================================================================================================================
	public RosterAssignment findAssignment(long rosterAssignmentId)
	{
		RosterAssignment obj;
		// Searches the list only, in name order, and returns the first match.
		for(int i=0; i<array.size(); i++)
		{
			obj = array.get(i);
			if (rosterAssignmentId == obj.rosterAssignmentId)
				return obj;
		}
		return null;
	}
//======================================================================================================================
	public ArrayList array()
	{
		// Returns the live list, not a copy.
		return array;
	}
//======================================================================================================================
	public int size()
	{
		return array.size();
	}
//======================================================================================================================
	public void sort()
	{
		sort(this.array);
	}
//======================================================================================================================
	public String backupData()
	{
		// A stamp of 0 exports every record in the list.
		return backupData(0L);
	}
//======================================================================================================================
	public String backupData(long syncStamp)
	{
		String backup = "{Tablename=FOCRA};\n";
		RosterAssignment obj;
		int validRecords = 0;
		String rec = null;
		int size;

		size = array.size();
		// An empty list yields an empty string rather than an empty table block.
		if (size == 0) return "";
		for(int i=0; i<size; i++)
		{
			obj = array.get(i);
			// Only records stamped at or after syncStamp are included; 0 includes all. Deleted
			// rows are not in the list, so they are never part of a backup.
			if ((syncStamp == 0) || (obj.timestamp >= syncStamp))
			{
				// Master mode writes full records, each keyed by its own name.
				rec = createExportRecord(obj, null, true);
				if (rec != null)
				{
					backup += rec;
					validRecords++;
				}
			}
		}
		backup += "{/Tablename};\n";
		// When no record qualified, the header and footer are dropped as well.
		if (validRecords == 0)
			backup = "";
		return backup;
	}
//======================================================================================================================
	public String exportRecord(RosterAssignment newObj, RosterAssignment oldObj, short logMode)
	{
		String backup = "{Tablename=FOCRA};\n";
		String rec = createExportRecord(newObj, oldObj, false);
		// Returns null while sync is off in the singleton, even when this method is called on
		// another instance.
		if (instance().syncEnabled == false) return null;

		if (rec == null) return null;

		backup += rec;
		backup += "{/Tablename};\n";
		// logMode is passed through as the callers set it: 1 for add, 2 for change, 3 for delete.
		BackupUtils.saveSyncData(backup, logMode);
		return backup;
	}
//======================================================================================================================
	public boolean setCriterium(int printId, int criteriumNr, String criterium)
	{
		boolean found = false;
		switch (printId)
		{
			// RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT is the only print id accepted; any other
			// returns false.
			case RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT:
				found = true;
				break;
		}

		if (found == false)
			return false;
		
		// An empty criterium is stored as null. Numbers other than 0 and 1 are ignored, yet true
		// is still returned.
		if (criterium.length() < 1) criterium = null;

		if (criteriumNr == 0)
			printCriterium[0] = criterium;
		if (criteriumNr == 1)
			printCriterium[1] = criterium;

		return true;
	}
//======================================================================================================================
	public String getCriterium(int criteriumNr)
	{
		// Numbers outside 0 to 1 return null.
		if ((criteriumNr >= 0) && (criteriumNr <= 1))
			return printCriterium[criteriumNr];
		return null;
	}
//======================================================================================================================
	public boolean setSort(int printId, int sort)
	{
		boolean found = false;
		switch (printId)
		{
			// Only the print id is checked. The list keeps its name order whatever sort is asked
			// for.
			case RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT:
				found = true;
				break;
		}

		if (found == false)
			return false;
		
		return true;
	}
//======================================================================================================================
	public void setPrintObject(RosterAssignment obj)
	{
		printObject = obj;
	}
//======================================================================================================================
	public void setPrintObject(String name)
	{
		// Null when the name is not in the list. currentObject then falls back to printIndex.
		printObject = findAssignment(name);
	}
//======================================================================================================================
	public boolean reset(int printId)
	{
		boolean found = false;
		switch (printId)
		{
			// Only validates the print id; no state is changed.
			case RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT:
				found = true;
				break;
		}

		if (found == false)
			return false;

		return true;
	}
//======================================================================================================================
	public boolean counterReset(int printId)
	{
		// Places the cursor on the first element.
		return counterSet(printId, 0);
	}
//======================================================================================================================
	public boolean counterSet(int printId, int start)
	{
		boolean found = false;
		switch (printId)
		{
			case RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT:
				found = true;
				break;
		}

		if (found == false)
			return false;

		// An out-of-range start clears printObject, leaves printIndex as it was and returns false.
		// For example, an empty list with start 0 returns false.
		if ((start < array.size()) && (start >= 0))
		{
			printIndex = start;
			printObject = array.get(printIndex);
		}
		else
		{
			printObject = null;
			return false;
		}
		
		return true;
	}
//======================================================================================================================
	public boolean counterNext(int printId)
	{
		boolean found = false;
		switch (printId)
		{
			case RosterAssignment.P_CLASS_ROSTER_ASSIGNMENT:
				found = true;
				break;
		}

		if (found == false)
			return false;

		// At the end the index is stepped back, so it stays on the last element and false is
		// returned. For example, with size 3 and index 2, it goes to 3 and back to 2.
		printIndex++;
		if (printIndex < array.size())
			printObject = array.get(printIndex);
		else
		{
			printIndex--;
			return false;
		}

		return true;
	}
//======================================================================================================================
	public int indexOf(int printId, String value)
	{
		// printId is not used. The result is the position in the name-sorted list, or -1 when the
		// name is not found.
		RosterAssignment obj = findAssignment(value);
		if (obj != null)
			return array.indexOf(obj);
		return -1;
	}
//======================================================================================================================
	public RosterAssignment currentObject()
	{
		// Uses the cached object when set. Otherwise it reads the element at printIndex and caches
		// it, and returns null when the index is out of range.
		if ((printObject == null) && (array != null))
		{
			if ((printIndex < array.size()) && (printIndex >= 0))
				printObject = array.get(printIndex);
		}
		return printObject;
	}
//======================================================================================================================
	public String dataTextRequest(int printId, int fieldId)
	{
		// The current object may be null. RosterAssignment.convert2Text then receives null.
		RosterAssignment obj = currentObject();
		return RosterAssignment.convert2Text(obj, (short)fieldId);
	}
//======================================================================================================================
	public int descisionRequest(int printId, int fieldId, String text)
	{
		// Compares the given field of the current object with text through
		// RosterAssignment.compare.
		RosterAssignment obj = currentObject();
		return RosterAssignment.compare(obj, (short)fieldId, text);
	}
//======================================================================================================================
	public boolean descisionRequest(int printId, int condition, boolean parameter)
	{
		RosterAssignment obj = currentObject();
		boolean found = false;
		boolean valid = false;

		if (printIndex < array.size())
			found = true;

		// Asks RosterAssignment.isValid about the current object for the given condition. With
		// parameter true, that answer is returned as is.
		valid = RosterAssignment.isValid(obj, (short)condition);

		if (parameter)
		{
			if (valid == false)
				valid = false;
			else
				valid = true;
		}
		else
		{
			if (valid == true)
				valid = false;
			else
				valid = true;
		}

		if (((!parameter)&(!valid)) != false)
			valid = true;

		return valid;
	}
//======================================================================================================================
	public void printCleanup()
	{
		// Passes the print cleanup on to RosterAssignment.
		RosterAssignment.printCleanup();
	}
//======================================================================================================================
	public boolean accessRequest(ArrayList <String> users)
	{
		// Access checks are left entirely to AppController.accessRequest.
		return AppController.accessRequest(users);
	}
//======================================================================================================================
}
