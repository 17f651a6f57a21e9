/*
 * Keeps an in-memory, sorted list of location rows in sync with the database table foclo, and
 * mirrors every add, change and delete to SQL. Rows marked deleted in the table are read back with
 * a negated RegNr and are left out of the live list, so a negative RegNr always means a
 * soft-deleted row. One shared connection and one shared instance serve all callers; instance()
 * builds it on first use, creating the table if its version is unknown and then loading the data.
 * Writes can export sync records, restore and merge read the same
 * {Tablename}/{RECORD}/{KEY}/{DATA} text that backup produces, and a cursor over the list serves
 * print requests.
 */
package DataController.Organizations;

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

public class LocData 
{
	/**
	 * Static and shared by every method, including the static helpers; the constructor and reset()
	 * reassign it to the current database, or to the master database when none is named.
	 */
	private static Connection conn;
	/**
	 * When false, add and change keep the caller's ModUser and Timestamp instead of stamping them,
	 * and exportRecord writes nothing; restore and merge turn it off for their whole run.
	 */
	private boolean syncEnabled = true;
	/**
	 * Cursor position into array for the print API; counterNext moves it forward, and it never
	 * goes past the last element.
	 */
	private int printIndex;
	private Location printObject;
	/**
	 * Two print filter values set by setCriterium; index 0 also picks the print object by location
	 * name.
	 */
	private String[] printCriterium = {null,null};
	public static LocData instance;
	/**
	 * Only rows not marked deleted, as loaded by loadData, kept sorted by location name and then
	 * by magic after each write.
	 */
	public ArrayList<Location> array = new ArrayList<Location>();
	
	/**
	 * Only opens the connection; instantiate() must follow with checkVersion and loadData before
	 * the list holds anything.
	 */
	public LocData() 
	{
		String databaseName = null;
		databaseName = DBM.databaseName();
		if (databaseName == null) {databaseName = AppController.masterDB;}
			
		conn = DBM.connection(databaseName);
	}

	/**
	 * Turns the current result-set row into a Location. The literal text "null" in ModUser or
	 * Nickname becomes a real null, and a row with Deleted set gets its RegNr negated: RegNr 7
	 * with Deleted=1 comes back as -7. If reading fails, the message is reported and the method
	 * returns whatever it had built, which is null when the failure came before the object was
	 * created.
	 */
	private static Location registerObject(ResultSet rs) {
		Location locData = null;
		String objectId;
		short del;
		
		try {
			objectId = QueryUtils.sqlString2String(rs.getString("Location"));
			del = rs.getByte("Deleted");
			
			locData = new Location(objectId);
			
			locData.regNr = rs.getInt("RegNr");
			locData.timestamp = DateTime.string2Date(rs.getString("Timestamp"),'S');
			locData.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
			locData.locId = rs.getLong("LocId");
			locData.nickname = QueryUtils.sqlString2String(rs.getString("Nickname"));
			locData.magic = rs.getShort("Magic");
			locData.bitfield = rs.getInt("Bitfield");
			
			if ((locData.modUser != null) && (locData.modUser.compareTo("null") == 0))
			{
				locData.modUser = null;
			}
			
			if ((locData.nickname != null) && (locData.nickname.compareTo("null") == 0))
			{
				locData.nickname = null;
			}
			
			if (del != 0)
			{
				locData.regNr = -locData.regNr;
			}
		}
	    
	    catch (Exception exc) 
		{
	        AppController.handleSqlMessage("FOCLO 7:", exc.getMessage());
		}
		
		return(locData);
	}
	
	/*- createQuery --------------------------------------------------------------*/
	private static String createQuery(Location loc, Location prev) {
		String retVal="";
		String column="";
		boolean firstOne = false;

		if (prev != null) {
			firstOne = false;
			column="Timestamp";
			retVal = QueryUtils.queryTimestamp (column, loc.timestamp, prev.timestamp, retVal, firstOne);
			column="ModUser";
			retVal = QueryUtils.queryString (column, loc.modUser, prev.modUser, retVal, 32);
			column="LocId";
			retVal = QueryUtils.queryLong (column, loc.locId, prev.locId, retVal, firstOne);
			column="Location";
			retVal = QueryUtils.queryString (column, loc.location, prev.location, retVal, 32);
			column="Nickname";
			retVal = QueryUtils.queryString (column, loc.nickname, prev.nickname, retVal, 16);
			column="Magic";
			retVal = QueryUtils.queryShort(column, loc.magic, prev.magic, retVal, firstOne);
			column="Bitfield";
			retVal = QueryUtils.queryInt(column, loc.bitfield, prev.bitfield, retVal, firstOne);
		} else {
			firstOne = true;
			column="Timestamp";
			retVal = QueryUtils.queryTimestamp (column, loc.timestamp, 0, retVal, firstOne);
			column="ModUser";
			retVal = QueryUtils.queryString (column, loc.modUser, null, retVal, 32);
			column="LocId";
			retVal = QueryUtils.queryLong (column, loc.locId, 0, retVal, firstOne);
			column="Location";
			retVal = QueryUtils.queryString (column, loc.location, null, retVal, 32);
			column="Nickname";
			retVal = QueryUtils.queryString (column, loc.nickname, null, retVal, 16);
			column="Magic";
			retVal = QueryUtils.queryShort(column, loc.magic, (short)0, retVal, firstOne);
			column="Bitfield";
			retVal = QueryUtils.queryInt(column, loc.bitfield, 0, retVal, firstOne);
		}
		
		return (retVal);
	}
	
	/*- loadRec ------------------------------------------------------------------*/
	private static Location loadRec(String qry) {
		Location rec=null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean lockSuccess = false;

		lockSuccess = AppController.lockTable(conn, "foclo", false, "Location");
		if (!lockSuccess) {return rec;}
		
		try {
			stmt = conn.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery(qry);
				while (rs.next()) {
					rec = registerObject (rs);
				}
			}
			
		} catch (Exception exc) {
	       AppController.handleSqlMessage("FOCLO 1:", exc.getMessage());

		} finally {
			DBM.closeQuietly(rs, stmt);
			AppController.releaseLockTable (conn, "foclo", false);
		}

	    return (rec);
	}
	
	/*- loadDat ------------------------------------------------------------------*/
	private static ArrayList<Location> loadDat (String qry) {
		ArrayList<Location> array = new ArrayList<Location>();
		Statement stmt = null;
		ResultSet rs = null;
		boolean lockSuccess = false;
		boolean findTable = false;

		lockSuccess = AppController.lockTable(conn, "foclo", false, "Location");
		if (!lockSuccess) {return array;}

		try {
			stmt = conn.createStatement();
			if (stmt != null) {
				rs = stmt.executeQuery(qry);
				while (rs.next()) {
					array.add (registerObject (rs));
				}
			}
			
		} catch (SQLException exc2) {
			String message = exc2.getMessage();
			if ((message != null) && (message.contains("doesn't exist"))) findTable=true;
			else AppController.handleSqlMessage("FOCLO 2:", exc2.getMessage());
		} catch (Exception exc) {
	       AppController.handleSqlMessage("FOCLO 3:", exc.getMessage());

		} finally {
			DBM.closeQuietly(rs, stmt);
			AppController.releaseLockTable (conn, "foclo", false);
			
			// Creating the table only after releasing the lock keeps the CREATE statement from
			// running while the table is still locked.
			if (findTable == true) instance.createTable();
		}
		
		sort(array);

	    return (array);
	}
	
	/*- saveDat ------------------------------------------------------------------*/
	private static String saveDat(String query) {
		// Returns null on success, otherwise the error text; every caller reports a non-null
		// result through handleSqlMessage.
		return (AppController.saveDat(conn, query, "foclo", "Location"));
	}
	
	/**
	 * Builds one {RECORD} block made of a {KEY} section and a {DATA} section. With exportAll the
	 * previous row is dropped, so every column is written against empty defaults rather than as a
	 * diff. RegNr is added from loc2 when given, otherwise from loc. Returns null when no column
	 * text results.
	 */
	private static String createExportRecord (Location loc,
										     Location loc2,
										     boolean exportAll)
	{
		String retVal = "";
		String returnValue = "";

		if (exportAll == true) loc2 = null;
		
		returnValue = createQuery (loc, loc2);
		
		retVal = "{RECORD};\n" +
				 createKey(loc, loc2) +
				 "{DATA};\n{";
		
		if (loc2 != null) returnValue = QueryUtils.queryInt("RegNr", loc2.regNr, 0, returnValue, true);
		else returnValue = QueryUtils.queryInt("RegNr", loc.regNr, 0, returnValue, true);
		
		if (returnValue.length() < 1) return null;
		
		retVal += returnValue + "};\n{/DATA};\n{/RECORD};\n";

		return retVal;
	}
	
	/**
	 * Wraps the key contents in the {KEY};\n{...};\n{/KEY};\n frame that restoreData and mergeData
	 * read back through BackupUtils.
	 */
	private static String createKey (Location loc, Location loc2)
	{
		String retVal = "";			
		
		retVal = "{KEY};\n{";
		retVal += createKeyContents (loc, loc2);
		retVal += "};\n{/KEY};\n";
		
		return retVal;
	}
	
	/**
	 * The key is the location name, taken from the second row when one is given. restoreData and
	 * mergeData reject any record whose key field does not name Location.
	 */
	private static String createKeyContents (Location place, Location place2)
	{
		Location loc = null;
		
		if (place2 != null) loc = place2;
		else loc = place;
		
		String retVal = "Location='" + QueryUtils.string2SqlString(loc.location, 32) + "'";
		
		return retVal;
	}	

	/**
	 * Builds an entry such as "TN=FOCLO,MD=M,ID=42" for method 2 and locId 42. Method 4, or any
	 * value other than 1 to 3, adds nothing after MD=, so the text reads "MD=ID=42".
	 */
	private static void addLoggingEntry (Location loc,
										  Location loc2,
										  short method)
	{
		String logEntry = "TN=FOCLO,MD=";
		
		switch (method)
		{
			case 1:
				logEntry = logEntry + "A,";
				break;				
			case 2:
				logEntry = logEntry + "M,";
				break;
			case 3:
				logEntry = logEntry + "D,";
				break;
			case 4:
				break;
		}

		logEntry = logEntry + "ID=" + loc.locId;

		LoggingEntry.addLoggingEntry (logEntry);
	}	

	/**
	 * Fills obj in place from one record's data text and returns it, or returns null when obj is
	 * null. A leading "{" is dropped, the text is split on commas, and each piece is split into
	 * name and value by BackupUtils. Unknown names, including Deleted, are ignored, so any field
	 * missing from the text keeps the value obj already held.
	 */
	private static Location createImportRecord (String recordData, Location obj)
	{
		Location retValue = null;
		
		// Strip leading newlines
		while ((recordData.contains("\n")) && (recordData.indexOf("\n") == 0))
		{
			recordData = recordData.substring(1);
		}

		if (recordData.contains("{")) 
		{
			int ax = recordData.indexOf("{");
			if (ax == 0)
			{
				recordData = recordData.substring(1);
			}
		}
			
		String[] columnData = recordData.split(",");
		
		retValue = obj;
		if (retValue == null) return retValue;
		
		for (int i=0; i < columnData.length; i++)
		{
			String[] data = BackupUtils.isolateField (columnData[i]);
			
			if (data[0].compareTo("RegNr") == 0)
			{
				retValue.regNr = Numbers.string2Int(data[1]);
			}
			else if (data[0].compareTo("LocId") == 0)
			{
				retValue.locId = Numbers.string2Long(data[1]);
			}
			else if (data[0].compareTo("Location") == 0)
			{
				retValue.location = data[1];
			}
			else if (data[0].compareTo("Nickname") == 0)
			{
				retValue.nickname = data[1];
			}
			else if (data[0].compareTo("Magic") == 0)
			{
				retValue.magic = Numbers.string2Short(data[1]);
			}
			else if (data[0].compareTo("Bitfield") == 0)
			{
				retValue.bitfield = Numbers.string2Int(data[1]);
			}
			else if (data[0].compareTo("Timestamp") == 0)
			{
				retValue.timestamp = DateTime.string2Date (data[1], 'S');
			}
			else if (data[0].compareTo("ModUser") == 0)
			{
				retValue.modUser = QueryUtils.sqlString2String(data[1]);
			}
		}
		
		return retValue;
	}	

	/**
	 * Starts from the current time in milliseconds and counts up until no table row has that
	 * LocId. loadRecord(long) queries the database without a Deleted filter, so soft-deleted rows
	 * also block a value.
	 */
	private static long getUniqueId (LocData data)
	{
		long counter = System.currentTimeMillis();
		long retVal;
		Location loc = null;
		
		retVal = counter;
		loc = data.loadRecord (retVal);
		while (loc != null)
		{
			counter++;
			retVal = counter;
			loc = data.loadRecord (retVal);
		}
		
		return retVal;
	}

	/**
	 * Only the in-memory list is searched, so a magic value held only by a soft-deleted row can be
	 * handed out again. If 2 and 3 are taken, this returns 4.
	 */
	private static short getUniqueMagic (LocData data, Location loc2)
	{
		// Candidates start at 2 and go up by one until no location in the list holds the value.
		short counter = 2;
		short retVal;
		Location loc = null;
		
		retVal = counter;
		loc = data.findLocation (retVal);
		while (loc != null)
		{
			counter++;
			retVal = counter;
			loc = data.findLocation (retVal);
		}
		
		return retVal;
	}
	
	/*- createTable --------------------------------------------------------------*/
	private int createTable() {
		int retVal = 0;
		String qry=null;
		String expl=null;
		
		expl="CREATE TABLE foclo ";
		qry  = expl;
		expl="(";
		qry += expl;
		
		// RegNr is assigned by the database and is the key that UPDATE and DELETE statements
		// target.
		expl="RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT" + ", PRIMARY KEY(RegNr)";
		qry += expl;
		
		expl=", Deleted TINYINT";
		qry += expl;
		
		expl=", Timestamp DATETIME";
		qry += expl;
		
		expl=", ModUser VARCHAR(32)";
		qry += expl;
				
		expl=", LocId BIGINT";
		qry += expl;
		
		expl=", Location VARCHAR(32) NOT NULL";
		qry += expl;
				
		expl=", Nickname VARCHAR(16)";
		qry += expl;
				
		expl=", Magic SMALLINT";
		qry += expl;
				
		expl=", Bitfield INT";
		qry += expl;
				
		expl=")";
		qry += expl;
		
		expl=" ENGINE=MyIsam";
		qry += expl;
		
		String err = saveDat(qry);
		if (err != null) {
			AppController.handleSqlMessage("FOCLO 6:", err);
			return 1;
		}
		
		TableVersionData.setVersionOf ("foclo", (short) 1);
		
		return retVal;
	}

	/**
	 * A stored version of 0 means the table was never registered, so it is created here.
	 * versionProg must stay equal to the version that createTable records.
	 */
	private void checkVersion ()
	{
		short versionData;
		short versionProg = 1;

		versionData = TableVersionData.getVersionOf("foclo");
		AppController.checkOutdated("foclo", versionData, versionProg);

		if (versionData == 0) 
		{
			createTable();
		}
	}
	
	/**
	 * The order matters: the constructor opens the connection, checkVersion makes sure the table
	 * exists, and only then is the list loaded.
	 */
	public static LocData instantiate() 
	{
		instance = new LocData();
		instance.checkVersion();
		instance.loadData();
		
		return instance;
	}

	public static LocData instance() 
	{
		if (instance == null) {
			return LocData.instantiate();
		} 
		
		return instance;
	}
	
	/**
	 * Reconnects to the current database, or to the master one, and checks the table. The list is
	 * reloaded only if it held rows before, so a list that was never loaded stays empty.
	 */
	public static void reset() 
	{
		boolean notEmpty = false;

		if (instance == null) return;
		if (instance.array.size()>0) notEmpty = true;

		instance.array.clear();

		String databaseName = null;
		databaseName = DBM.databaseName();
		if (databaseName == null) {databaseName = AppController.masterDB;}
			
		conn = DBM.connection(databaseName);

		instance.checkVersion();
		if (notEmpty==true) instance.loadData();
	}
	
	/**
	 * Replaces the whole table with the records in a dump. Every row is physically deleted first,
	 * then each record is added with RegNr 0 so that addRecord inserts it. Because sync is off,
	 * the dump's ModUser and Timestamp are kept, and nothing is exported. A record whose LocId
	 * matches a row already re-added is passed on as a change. Returns false on a key that is not
	 * Location, and records restored before that point remain.
	 */
	public static boolean restoreData (String sysData)
	{
		String[] parts = sysData.split(";");
		int max = parts.length;
		String id="FOCLO";
		int j = 1;
		Location locData = null;
		String keyData = null;
		String recordData = null;

		// Disable sync while restoring
		instance().syncEnabled = false;

		// Only a dump whose first segment names this table is read. Otherwise the table is left
		// as it was.
		if (parts[0].contains("{Tablename=" + id + "}") == true)
		{
			instance().deleteAllRecords();

			while (j < max) 
			{
				if (parts[j].contains("{RECORD}"))
				{
					recordData = null;
					keyData = BackupUtils.isolateKeys (parts, j);
					recordData = BackupUtils.isolateData (parts, j);

					String[] keyParts = BackupUtils.isolateField(keyData);
					// Sync is turned back on before this early return, because nothing else would
					// restore it.
					if (keyParts[0].contains("Location") == false) { instance().syncEnabled = true; return false; }

					locData = new Location(keyParts[1]);
					locData = createImportRecord (recordData, locData);

					// A zero RegNr makes addRecord insert a new row with a fresh database key
					// instead of updating one.
					locData.regNr = 0;
					instance().addRecord (locData);								
									
					// A negative result from skipRecord ends the scan even if parts remain.
					j = BackupUtils.skipRecord(parts, j);						
					if (j < 0) break;
				}
				else
				{
					j++;
				}
			}
		}

		// Re-enable sync 
		instance().syncEnabled = true;

		return true;
	}
	
	/**
	 * Merges a dump into the existing rows without first clearing the table. Each imported record
	 * starts as a copy of the live row of the same name, taken from the list or else from the
	 * database, which can return a soft-deleted row with a negative RegNr. The dump's fields then
	 * overwrite that copy, so columns missing from the dump keep their live values. Returns false
	 * only on a key that is not Location.
	 */
	public static boolean mergeData (String sysData, short mergeStrategy)
	{
		String[] parts = sysData.split(";");
		int max = parts.length;
		String id="FOCLO";
		int j = 1;
		Location locData = null;
		boolean addedOne = false;
		String keyData = null;
		String recordData = null;
		boolean askedUser = false;

		// Disable sync while merging
		instance().syncEnabled = false;

		if (parts[0].contains("{Tablename=" + id + "}") == true)
		{
			while (j < max) 
			{
				if (parts[j].contains("{RECORD}"))
				{
					keyData = BackupUtils.isolateKeys (parts, j);
					recordData = BackupUtils.isolateData (parts, j);
					addedOne = false;

					String[] keyParts = BackupUtils.isolateField(keyData);
					if (keyParts[0].contains("Location") == false) { instance().syncEnabled = true; return false; }

					locData = new Location(keyParts[1]);
					Location liveData = instance().findLocation(locData.location);
					// The database lookup is needed because deleted rows are not in the in-memory
					// list; finding one here lets strategies 1, 2 and 5 undelete it.
					if (liveData == null) liveData = instance().loadRecord(locData.location);

					if (liveData != null) locData.copy(liveData);
					locData = createImportRecord (recordData, locData);
					
					// Strategy 1 adds, undeletes or updates. Strategy 2 only updates the row of that
					// name, undeleting it first. Strategy 3 only
					// deletes rows that exist. Strategy 5 works like 1, except that an imported
					// record with a negative RegNr deletes the live row. Any other value changes
					// nothing.
					switch (mergeStrategy)
					{
					case 1:	
						if (liveData == null)
						{
							locData.regNr = 0;
							instance().addRecord (locData);
							addedOne=true;
						}
						else if (liveData.regNr < 0)
						{
							liveData.regNr = -liveData.regNr;
							// undeleteRecord re-adds the row to the list, so the changeRecord call
							// that follows can find it there.
							instance().undeleteRecord(liveData.regNr);
							if (locData.regNr != liveData.regNr) locData.regNr = liveData.regNr;
							instance().changeRecord (locData);
							addedOne=true;
						}
						else if (liveData != null)
						{
							if (locData.regNr != liveData.regNr) locData.regNr = liveData.regNr;
							instance().changeRecord (locData);
							addedOne=true;
						}
						break;
					case 2:
						// Override currents
						if (liveData != null)
						{
							if (liveData.regNr < 0)
							{
								liveData.regNr = -liveData.regNr;
								instance().undeleteRecord(liveData.regNr);
							}
							if (locData.regNr != liveData.regNr) locData.regNr = liveData.regNr;
							instance().changeRecord (locData);
							addedOne=true;
						}
						break;
					case 3:
						// OnlyDelete
						if (liveData != null)
						{
							instance().deleteRecord(liveData.regNr);
							addedOne = true;
						}
						break;
					case 5:
						if (liveData == null)
						{
							locData.regNr = 0;
							instance().addRecord (locData);
							addedOne=true;
						}
						else if ((liveData.regNr < 0) && (locData.regNr >= 0))
						{
							liveData.regNr = -liveData.regNr;
							instance().undeleteRecord(liveData.regNr);
							if (locData.regNr != liveData.regNr) locData.regNr = liveData.regNr;
							instance().changeRecord (locData);
							addedOne=true;
						}
						else if (locData.regNr < 0)
						{
							// In strategy 5 a negative imported RegNr soft-deletes the live row.
							// An already-deleted live row reaches this branch as well.
							instance().deleteRecord(liveData.regNr);
							addedOne = true;
						}
						else
						{
							if (locData.regNr != liveData.regNr) locData.regNr = liveData.regNr;
							instance().changeRecord (locData);
							addedOne=true;
						}
						break;
					}
					
					// Asks the user once a record changed nothing, and only in interactive mode. A
					// yes answer sets askedUser, which stops further prompts for this merge; a no
					// answer leaves it false, so the next unchanged record asks again.
					if ((AppController.argBackground() == false) && (askedUser == false) && (addedOne == false))
					{
						int option = JOptionPane.showConfirmDialog (null, AppController.option[6], 
																	"Location",
																	JOptionPane.YES_NO_OPTION);
						if (option == JOptionPane.YES_OPTION) askedUser = true;
						else if (option == JOptionPane.NO_OPTION) askedUser = false;
					}
								
					j = BackupUtils.skipRecord(parts, j);						
					if (j < 0) break;
				}
				else
				{
					j++;
				}
			}
		}
		
		// Re-enable sync 
		instance().syncEnabled = true;

		return true;
	}

	/**
	 * Orders by location name and then by magic. The magic values are shorts, so their difference
	 * always fits in an int.
	 */
	public static void sort (ArrayList<Location> array)
	{
		Collections.sort(array, new Comparator<Location>() 
		{
			@Override
			public int compare (Location loc1, Location loc2)
			{
				String name1 = loc1.location;
				String name2 = loc2.location;
				
				int retVal = name1.compareTo(name2);
				if (retVal != 0) return retVal;
				
				return (loc1.magic - loc2.magic);
			}
		});
	}
	
	/**
	 * Orders by RegNr, so soft-deleted rows, whose RegNr is negative, come before live ones: -5
	 * sorts before 3.
	 */
	public static void sortOnIndex (ArrayList<Location> array)
	{
		Collections.sort(array, new Comparator<Location>()
		{
			@Override
			public int compare(Location loc1, Location loc2)
			{
				int retVal = loc1.regNr - loc2.regNr;
				return(retVal);
			}
		});
	}
	
	/**
	 * Copies every row, deleted ones included, into the target database with the same RegNr and
	 * Deleted flag. When removeDeleted is set, rows marked deleted are then removed with DELETE
	 * statements. Always returns 0.
	 */
	public int copyTable(String targetDatabase, boolean removeDeleted) 
	{
		int retVal = 0;
		String tempDb = DBM.databaseName();
		if (tempDb == null) {tempDb = AppController.masterDB;}

		ArrayList<Location> array = loadAllData();
		Location temp;

		// The rows are read from the current database before switching. The switch then goes back
		// to the database active at entry, or to the master database when none was.
		DBM.setDatabase(targetDatabase);
		this.createTable();
		
		for (int i=0; i < array.size(); i++)
		{
			temp = array.get(i);
			copyRecord (temp);
		}
		
		DBM.setDatabase(tempDb);
		
		if (removeDeleted == true)
		{
			for (int i=0; i<array.size(); i++)
			{
				temp = array.get(i);
				// removeRecord flips temp.regNr back to positive, so the list entries are changed;
				// the list is cleared right after.
				if (temp.regNr < 0) removeRecord (temp);
			}
		}

		array.clear();

		return retVal;
	}
	
	/**
	 * Unlike loadData, no Deleted filter is applied, so deleted rows come back with negative
	 * RegNr. The result is re-sorted by RegNr after loadDat's name sort.
	 */
	public ArrayList<Location> loadAllData ()
	{
		ArrayList<Location> resData = null;
		String query = null;
		
		query = "SELECT * FROM foclo";
		resData = loadDat (query);
		
		sortOnIndex (resData);
		return resData;
	}
	
	/**
	 * Writes an INSERT that keeps the row's own RegNr and Deleted state. Row 5 marked deleted
	 * arrives as regNr -5 and is written as Deleted='1', RegNr=5.
	 */
	public void copyRecord (Location loc) 
	{
		Location prev = null;
		String query = null;
		String expl=null;
		String qrya=null;
		String qryb=null;
		boolean deleted = false;
		String retVal = null;
		
		expl="INSERT INTO foclo SET ";
		qrya=expl;
		
		query=createQuery(loc, prev);
		// With no previous row every column is compared against defaults; an empty result means
		// there is nothing to insert.
		if ((query == null) || (query.length() < 1)) return;

		// The Deleted flag and the original RegNr are kept in the copy. The sign is flipped only
		// to build the query, then restored on loc.
		if (loc.regNr < 0)
		{
			expl="Deleted='1',";
			qrya+=expl;
			deleted = true;
			loc.regNr = -loc.regNr;
		}
		else
		{
			expl="Deleted='0',";
			qrya+=expl;
		}

		expl="RegNr=" + loc.regNr + ",";	
		qrya+=expl;
		
		qryb=qrya+query;
		
		if (deleted == true) loc.regNr = -loc.regNr;
		retVal = saveDat(qryb);
		if (retVal != null)	AppController.handleSqlMessage("FOCLO 4:", retVal);
	}

	/**
	 * Physically removes the row and makes temp.regNr positive as a side effect. The in-memory
	 * list is not touched.
	 */
	public void removeRecord (Location temp)
	{
		String retVal = null;
		String query = null;
		String expl = null;
		String qrya = null;
		
		expl="DELETE FROM foclo WHERE RegNr=";
		qrya=expl;
		
		if (temp.regNr < 0) temp.regNr = -temp.regNr;
		
		query = qrya + temp.regNr;

		retVal = saveDat(query);
		if (retVal != null) AppController.handleSqlMessage("FOCLO 5:", retVal);
	}
	
	/**
	 * Replaces the list with the rows not marked deleted, sorted by name.
	 */
	public void loadData () 
	{
		String query = null;
		query = "SELECT * FROM foclo WHERE Deleted!='1'";
		
		if (this.array != null) this.array.clear();

		array = loadDat (query);
	}
	
	/**
	 * Queries the database, not the list, and has no Deleted filter, so a deleted row is returned
	 * with a negative RegNr.
	 */
	public Location loadRecord (String location) 
	{
		Location retObj=null;
		String qrya=null;
		String expl=null;

		expl="SELECT * FROM foclo WHERE ";
		qrya=expl;
		
		expl="Location='" + QueryUtils.string2SqlString(location, 32) + "'";
		qrya += expl;
		
		retObj = loadRec (qrya);
		return(retObj);		
	}

	/**
	 * Pass the positive RegNr; a negative value from a deleted entry matches no row.
	 */
	public Location loadRecord (int regNr) 
	{
		Location retObj=null;
		String qrya=null;
		String expl=null;

		expl="SELECT * FROM foclo WHERE ";
		qrya=expl;
		
		expl="RegNr=" + regNr;
		qrya += expl;
		
		retObj = loadRec (qrya);
		return(retObj);		
	}

	public Location loadRecord (long locId) 
	{
		Location retObj=null;
		String qrya=null;
		String expl=null;

		expl="SELECT * FROM foclo WHERE ";
		qrya=expl;
		
		expl="LocId=" + locId;
		qrya += expl;
		
		retObj = loadRec (qrya);
		return(retObj);		
	}

	/**
	 * Refreshes an entry already in the list from the database and returns the list entry itself,
	 * or null when the RegNr is not in the list. If the database read returns null, the entry
	 * keeps its old values.
	 */
	public Location reloadRecord (int regNr) 
	{
		Location temp = null;
		Location temp2 = null;

		temp = findLocation (regNr);
		if (temp != null)
		{
			temp2 = this.loadRecord(regNr);
			if (temp2 != null) temp.copy(temp2);
		}

		return temp;
	}

	public Location reloadRecord (long locId) 
	{
		Location temp = null;
		Location temp2 = null;

		temp = findLocation (locId);
		if (temp != null)
		{
			temp2 = this.loadRecord(locId);
			if (temp2 != null) temp.copy(temp2);
		}

		return temp;
	}

	/**
	 * Inserts a new row and returns its entry in the list, or null on failure. A non-zero RegNr,
	 * or a LocId already in the list, turns the call into changeRecord. Missing magic and LocId
	 * values are assigned first. On success the row is read back by LocId so the database-assigned
	 * RegNr is known, then it is added to the list, exported when sync is enabled, and the list is
	 * re-sorted.
	 */
	public Location addRecord (Location rec) 
	{
		String qrya=null;
		String expl=null;
		String query = null;
		String retVal = null;
		Location prev = null;
		Location added = null;
		
		if (rec.regNr != 0) 
		{
			return changeRecord (rec);
		}

		prev = findLocation(rec.locId);
		if (prev != null) 
		{
			return changeRecord (rec);
		}
		
		expl = "INSERT INTO foclo SET ";
		qrya = expl;

		if (syncEnabled == true)
		{
			rec.modUser = AppController.userEnv.currentUser.userName;
			rec.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
		}
		
		if (rec.magic == 0)
		{
			rec.magic = getUniqueMagic(this, rec);
		}

		if (rec.locId == 0)
		{
			rec.locId = getUniqueId(this);
		}
		
		query=createQuery(rec, prev);
		// prev is always null at this point, so every column is written.
		if ((query == null) || (query.length() < 1)) return null;
				
		expl="Deleted='0',";
		qrya += expl;
		
		expl=query;
		qrya += expl;
		
		retVal=saveDat(qrya);
		if (retVal != null)	
		{
			AppController.handleSqlMessage("FOCLO 7:", retVal);
		}
		else 
		{
			added = loadRecord (rec.locId);
			if (added != null)
			{			
				this.array.add(added);

				if (syncEnabled == true)
				{
					if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
					{
						exportRecord (added, prev, (short) 1);
					}
				}

				sort();
				// Looked up again after sort() and returned from the list itself.
				added = findLocation(rec.locId);
				return added;
			}
		}
		
		return null;
	}
	
	/**
	 * Finds the live entry by LocId, then by name, and writes the difference against it to that
	 * entry's RegNr. An empty difference returns the entry untouched. On success the change is
	 * exported, copied into the list entry, and that entry is returned. Returns null when no entry
	 * exists or the UPDATE fails.
	 */
	public Location changeRecord (Location temp)
	{
		String qrya=null;
		String expl=null;
		String query = null;
		String retVal = null;
		Location prev = findLocation(temp.locId);
		Location prev2 = null;

		expl = "UPDATE foclo SET ";
		qrya = expl;

		if (prev == null)
		{
			prev = findLocation(temp.location);
		}

		if (prev != null)
		{
			if (syncEnabled == true)
			{
				temp.modUser = AppController.userEnv.currentUser.userName;
				temp.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
			}

			query=createQuery(temp, prev);
			if ((query == null) || (query.length() < 1)) return prev;
			
			expl = qrya + query;
			
			expl+=" WHERE RegNr=" + prev.regNr;
			
			retVal = saveDat(expl);
			if (retVal != null) AppController.handleSqlMessage("FOCLO 8:", retVal);
			else 
			{
				if (syncEnabled == true)
				{
					if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
					{
						// The export is made before prev.copy(temp), so the diff is still taken
						// against the old values.
						exportRecord (temp, prev, (short) 2);
					}
				}

				prev.copy(temp);
				prev2 = findLocation(temp.locId);
				return prev2;
			}
		}
		
		return null;
	}

	/**
	 * All three overloads look only in the in-memory list, so an entry that is already deleted or
	 * not loaded is ignored and 0 is returned.
	 */
	public int deleteRecord (String location)
	{
		Location temp = findLocation(location);
		return deleteRecord (temp);
	}

	public int deleteRecord (int regNr) 
	{
		Location temp = findLocation(regNr);
		return deleteRecord (temp);
	}
	
	/**
	 * Soft-deletes by setting Deleted=1 and keeps the row in the table. Returns 0 on success, on
	 * SQL failure and for a null entry, and -1 only when the query text is null. The entry leaves
	 * the list, is exported with method 3, and the list is re-sorted.
	 */
	public int deleteRecord (Location temp) 
	{
		String expl=null;
		String qrya=null;
		String query = null;
		String retVal = null;
		
		expl="UPDATE foclo SET Deleted=1,";
		qrya=expl;
		
		if (temp == null) return (0);
		
		Location prev = new Location (temp.location);
		prev.copy(temp);
		
		// User and timestamp are stamped whether or not sync is enabled. Within the second of the
		// last save by the same user the diff is empty, and only Deleted is written.
		prev.modUser = AppController.userEnv.currentUser.userName;
		prev.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
		
		query=createQuery(prev, temp);
		if (query == null) return -1;
		// Without a diff the trailing comma must go, or the SET clause would end in ",".
		if (query.length() < 1) qrya = "UPDATE foclo SET Deleted=1";
		
		expl = qrya + query + " WHERE RegNr=" + temp.regNr;
		
		retVal = saveDat(expl);
		if (retVal != null)	
		{
			AppController.handleSqlMessage("FOCLO 9:", retVal);
			return(0);
		}
		
		int index = this.array.indexOf(temp);
		if (index >= 0) this.array.remove(index);

		if (syncEnabled == true)
		{
			if ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0)
			{
				exportRecord (temp, null, (short) 3);
			}
		}
		
		sort();
		return(0);
	}

	/**
	 * Clears the Deleted flag and adds the row back to the list. It does not check whether the row
	 * is already listed, so calling it for a live row adds a second entry. Returns 0 even when the
	 * update fails.
	 */
	public int undeleteRecord (int regNr)
	{
		String expl=null;
		String qrya=null;
		String retVal = null;
		Location restored = null;
		
		expl="UPDATE foclo SET ";
		qrya=expl;
		
		expl="Deleted=0";
		qrya += expl;
		
		expl=" WHERE RegNr=" + regNr;
		qrya += expl;
		
		retVal = saveDat (qrya);
		if (retVal != null)	
		{
			AppController.handleSqlMessage("FOCLO 10:", retVal);
			return(0);
		}
		
		restored = loadRecord (regNr);
		if (restored != null)
		{			
			this.array.add(restored);
		}

		sort();
		return(0);
	}
	
	/**
	 * Physically deletes every row, deleted ones included, not just the listed ones. The list is
	 * cleared before the SQL runs, so it stays empty even if the statement fails.
	 */
	public void deleteAllRecords ()
	{
		String query = null;
		String retVal = null;

		query = "DELETE FROM foclo WHERE RegNr!=0";

		this.array.clear();

		retVal = saveDat (query);
		if (retVal != null)	AppController.handleSqlMessage("FOCLO 11:", retVal);
	}
		
	/**
	 * All finders scan the in-memory list in order and return the first match, so only rows not
	 * marked deleted can be found. A null or empty name returns null.
	 */
	public Location findLocation (String location) 
	{
		Location searchObj=null;
		
		if ((location == null) || (location.length()<1)) return (null);
		
		for (int i = 0; i < this.array.size(); i++) 
		{
			searchObj = this.array.get(i);
			if (location.compareTo(searchObj.location) == 0) return (searchObj);
		}
		
		return (null);
	}

	public Location findLocation (int regNr) 
	{
		Location searchObj=null;
		
		for (int i = 0; i < this.array.size(); i++) 
		{
			searchObj = this.array.get(i);
			if (regNr == searchObj.regNr) return (searchObj);
		}
		
		return (null);
	}

	public Location findLocation (short magic) 
	{
		Location searchObj=null;
		
		for (int i = 0; i < this.array.size(); i++) 
		{
			searchObj = this.array.get(i);
			if (magic == searchObj.magic) return (searchObj);
		}
		
		return (null);
	}

	public Location findLocation (long locId) 
	{
		Location searchObj=null;
		
		for (int i = 0; i < this.array.size(); i++) 
		{
			searchObj = this.array.get(i);
			if (locId == searchObj.locId) return (searchObj);
		}
		
		return (null);
	}

	/**
	 * Entries with a null nickname are skipped. The nickname argument itself must not be null.
	 */
	public Location findLocationOnNickname (String nickname) 
	{
		Location searchObj=null;
		
		for (int i = 0; i < this.array.size(); i++) 
		{
			searchObj = this.array.get(i);
			if ((searchObj.nickname != null) && (nickname.compareTo(searchObj.nickname) == 0)) return (searchObj);
		}
		
		return (null);
	}

	public ArrayList<Location> array ()
	{
		return this.array;
	}
	
	public int size ()
	{
		return this.array.size();
	}
	
	public void sort () 
	{
		sort(this.array);
	}

	/**
	 * Passing 0 includes every row regardless of timestamp.
	 */
	public String backupData()
	{
		return this.backupData(0);
	}
	
	/**
	 * Writes a full-column record for each listed row whose timestamp is at or after lastSyncDate,
	 * with 0 meaning all rows. Deleted rows are not in the list and so are never backed up.
	 * Returns "" when the list is empty or when no record qualifies, so callers get either a
	 * complete table block or nothing.
	 */
	public String backupData (long lastSyncDate)
	{
		String retVal = "{Tablename=FOCLO};\n";
		String returnValue;
		Location loc;
		boolean hasData = false;
		
		if (this.array.isEmpty() == true) return "";
		
		for (int i = 0; i < this.array.size(); i++)
		{
			loc = this.array.get(i);
			returnValue = createExportRecord (loc, null, true);
			
			if ((lastSyncDate == 0) || (loc.timestamp >= lastSyncDate))
			{
				if (returnValue != null)
				{
					hasData = true;
					retVal += returnValue;
				}
			}
		}
		
		retVal += "{/Tablename};\n";
		if (hasData == false) retVal = "";
		
		return retVal;
	}
	
	/**
	 * Wraps one record in a table block and hands it to BackupUtils with the method code: 1 for
	 * add, 2 for change, 3 for delete. It checks the shared instance's sync flag rather than this
	 * object's, and returns null when sync is off or the record is empty.
	 */
	public String exportRecord (Location loc, Location loc2, short method)
	{
		String retVal = "{Tablename=FOCLO};\n";
		String returnValue;			

		returnValue = createExportRecord (loc, loc2, false);
		if (instance().syncEnabled == false) return null;
		if (returnValue == null) return null;
		
		retVal = retVal + returnValue;
		retVal += "{/Tablename};\n";
		
		BackupUtils.saveSyncData(retVal, method);

		return retVal;
	}

	/**
	 * Returns false for any id other than the location print class. Index 0 sets the criterion and
	 * selects the print object by that name, which is null when no match exists. Index 1 only
	 * stores the value. Other indexes change nothing but still return true.
	 */
	public boolean setCriterium (int id, int index, String value) 
	{
		if (id != Location.P_CLASS_LOCATION) return false;

		switch (index) {
		case 0:
			this.printCriterium[0] = value;
			this.printObject = this.findLocation(value);
			break;
		case 1:
			this.printCriterium[1] = value;
			break;
		}

		return true;
	}

	public String getCriterium (int index) 
	{
		switch (index) {
		case 0:
			return this.printCriterium[0];
		case 1:
			return this.printCriterium[1];
		}

		return null;
	}

	public boolean setSort (int id, int index) 
	{
		if (id != Location.P_CLASS_LOCATION) return false;
		return true;
	}

	public void setPrintObject (Location item) 
	{
		this.printObject = item;
	}

	public void setPrintObject (String location) 
	{
		this.printObject = findLocation(location);
	}

	public boolean reset (int id) 
	{
		if (id != Location.P_CLASS_LOCATION) return false;
		return true;
	}

	public boolean counterReset (int id) 
	{
		return counterSet(id, 0);
	}

	/**
	 * Moves the cursor to setIndex and loads that entry. An index outside the list clears the
	 * print object and returns false, leaving printIndex unchanged.
	 */
	public boolean counterSet (int id, int setIndex) 
	{
		if (id != Location.P_CLASS_LOCATION) return false;

		if ((setIndex >= this.array.size()) || (setIndex < 0)) 
		{
			this.printObject = null;
			return false;
		} 

		this.printIndex = setIndex;
		this.printObject = this.array.get(this.printIndex);

		return true;
	}

	/**
	 * At the last entry the index is stepped back, so printIndex stays on the final row and false
	 * is returned.
	 */
	public boolean counterNext(int id) 
	{
		if (id != Location.P_CLASS_LOCATION) return false;

		this.printIndex++;
		if (this.printIndex < this.array.size()) 
		{
			this.printObject = this.array.get(this.printIndex);
			return true;
		}

		this.printIndex--;
		return false;
	}

	/**
	 * Returns the position of the named location in the sorted list, or -1 when it is not listed.
	 */
	public int indexOf(int id, String objectName) 
	{
		Location objData = null;
		
		objData = findLocation(objectName);
		
		if (objData != null) 
		{
			return this.array.indexOf(objData);
		}
		
		return -1;
	}

	/**
	 * Falls back to the entry at printIndex only when no print object is set and the index is in
	 * range. Otherwise it returns the stored object, which may be null.
	 */
	public Location currentObject() 
	{
		if ((this.printObject == null) 
		&& (this.array != null)
		&& (this.array.size() != 0)
		&& (this.printIndex < this.array.size()) 
		&& (this.printIndex >= 0)) 
		{
			this.printObject = this.array.get(this.printIndex);
		}

		return this.printObject;
	}

	public String dataTextRequest (int id, int index) 
	{
		return Location.convert2Text(currentObject(), (short) index);
	}

	public int descisionRequest (int id, int index, String text) 
	{
		return Location.compare(currentObject(), (short) index, text);
	}

	/**
	 * Returns whether the validity matches the expected state: valid with expected true gives
	 * true, and invalid with expected false also gives true.
	 */
	public boolean descisionRequest (int id, int index, boolean expected) 
	{
		Location pObject = currentObject();
		boolean valid = false, retVal = false;

		valid = Location.isValid (pObject, (short) index);
		
		// True when the validity matches the requested state
		if (valid == true && expected == true) retVal = valid;
		else if (valid == false && expected == true) retVal = false;
		else if (valid == true && expected == false) retVal = false;
		else if (valid == false && expected == false) retVal = true;
		
		return(retVal);
	}

	public void printCleanup() 
	{
		Location.printCleanup();
	}

	public boolean accessRequest(ArrayList<String> which) 
	{
		return AppController.accessRequest(which);
	}
}
