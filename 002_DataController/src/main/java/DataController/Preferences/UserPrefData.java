/*
 * Keeps the user preference rows of table focup both in the database and in the shared list array.
 * loadData and loadDat read rows through registerObject into that list, sorted by memberIdent,
 * while addRecord, changeRecord and deleteRecord send SQL built by createQuery and then mirror the
 * change in the list. instantiate builds the singleton in a fixed order: it opens the connection,
 * creates or upgrades the table with checkVersion, then loads the rows. loadDat calls back into
 * that singleton to create the table when a query reports it missing. exportRecord writes a record
 * as brace-delimited text, createImportRecord parses that text back into a record, and the print
 * methods walk the list with a shared cursor.
 */
package DataController.Preferences;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;
import DataController.Users.User;
import DataController.Users.UserData;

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

public class UserPrefData 
{	
	/**
	 * Static, so the static helpers loadRec, loadDat and saveDat use it for every instance; the
	 * constructor and reset() replace it.
	 */
	private static Connection conn;
	
	/**
	 * While false, exportRecord on the singleton returns null, so the mass rewrites in updateV2
	 * and updateV3 produce no sync data; both set it back to true when done.
	 */
	private boolean syncEnabled = true;
	
	/**
	 * Cursor of the print methods: counterSet and counterNext move it, and currentObject falls
	 * back to array[printIndex] when printObject is null.
	 */
	private int printIndex;
	private UserPref printObject;
	/**
	 * Two filter values set by setCriterium and read by getCriterium, positions 0 and 1 only;
	 * empty strings are stored as null.
	 */
	private String[] printCriterium = {null, null};
	
	/**
	 * Set by instantiate before checkVersion runs, so loadDat can reach it to create the table
	 * even during the first load.
	 */
	public static UserPrefData instance;
	
	/**
	 * After loadData it holds only rows whose Deleted is not '1', and it is sorted by memberIdent
	 * again after each add or delete; the find methods and the print cursor search it linearly.
	 */
	public ArrayList<UserPref> array          = new ArrayList<UserPref>();

    //Constructor
    public UserPrefData(){
        // Uses the current database name, or AppController.masterDB when none is set; the
        // connection goes into the static field, so a new instance replaces the one all others
        // use.
        String dbName;
        dbName = DBM.databaseName();
        if(dbName==null) dbName = AppController.masterDB;
        conn = DBM.connection(dbName);
    }

    //internal routines	
	private static UserPref registerObject(ResultSet rs) {
		// Builds one UserPref from the current row; if a getter throws, the error is reported and
		// the record filled so far is still returned. The 13 colors are read from three SMALLINT
		// columns each into rgbColors, in the index order that createQuery, createTable and
		// createImportRecord repeat.
		UserPref record = null;
		
		try {
			record = new UserPref();
			record.regNr        = rs.getInt("RegNr");
			record.timestamp   = DateTime.string2Date(rs.getString("Timestamp"), 'S');
			record.modUser      = QueryUtils.sqlString2String(rs.getString("ModUser"));
			record.userPrefId  = rs.getLong("UserPrefId");
			record.memberIdent      = QueryUtils.sqlString2String(rs.getString("MemberIdent"));
			record.overviewFont   = QueryUtils.sqlString2String(rs.getString("OverviewFont"));
			// Color's constructor rejects components outside 0 to 255 with
			// IllegalArgumentException, which the catch below reports like an SQL error.
			record.rgbColors[0]   = new Color(rs.getShort("EtdRed"), rs.getShort("EtdGreen"), rs.getShort("EtdBlue"));
			record.rgbColors[1]   = new Color(rs.getShort("AtdRed"), rs.getShort("AtdGreen"), rs.getShort("AtdBlue"));
			record.rgbColors[2]   = new Color(rs.getShort("AtaRed"), rs.getShort("AtaGreen"), rs.getShort("AtaBlue"));
			record.rgbColors[3]   = new Color(rs.getShort("AlertRed"), rs.getShort("AlertGreen"), rs.getShort("AlertBlue"));
			record.rgbColors[4]   = new Color(rs.getShort("LtRed"), rs.getShort("LtGreen"), rs.getShort("LtBlue"));
			record.rgbColors[5]   = new Color(rs.getShort("UtcRed"), rs.getShort("UtcGreen"), rs.getShort("UtcBlue"));
			record.rgbColors[6]   = new Color(rs.getShort("SelectedRed"), rs.getShort("SelectedGreen"), rs.getShort("SelectedBlue"));
			record.rgbColors[7]   = new Color(rs.getShort("AvailRed"), rs.getShort("AvailGreen"), rs.getShort("AvailBlue"));
			record.rgbColors[8]   = new Color(rs.getShort("TechRed"), rs.getShort("TechGreen"), rs.getShort("TechBlue"));
			record.rgbColors[9]   = new Color(rs.getShort("ContestRed"), rs.getShort("ContestGreen"), rs.getShort("ContestBlue"));
			record.rgbColors[10]   = new Color(rs.getShort("CampRed"), rs.getShort("CampGreen"), rs.getShort("CampBlue"));
			record.rgbColors[11]   = new Color(rs.getShort("XCountryRed"), rs.getShort("XCountryGreen"), rs.getShort("XCountryBlue"));
			record.rgbColors[12]   = new Color(rs.getShort("NotAvailRed"), rs.getShort("NotAvailGreen"), rs.getShort("NotAvailBlue"));
			record.overviewSpacing = rs.getInt("OverviewSpacing");
			record.scrollRange = rs.getShort("ScrollRange");
			record.updateInterval = rs.getShort("UpdateInterval");
			record.autoLogoffTime = rs.getShort("AutoLogoffTime");
			record.profHistory = rs.getShort("ProfHistory");
			record.bitfield          = rs.getInt("Bitfield");
			
			// The literal text "null" stored in these columns is turned back into a Java null, so
			// a value saved as that string reads back as no value.
			if (record.modUser != null)
			{
				if (record.modUser.compareTo("null") == 0) record.modUser = null;
			}
			if (record.memberIdent != null)
			{
				if (record.memberIdent.compareTo("null") == 0) record.memberIdent = null;
			}
			if (record.overviewFont != null)
			{
				if (record.overviewFont.compareTo("null") == 0) record.overviewFont = null;
			}
		}
		 catch (Exception e) {AppController.handleSqlMessage("FOCUP 6:", e.getMessage());}
		
		return record;
	}
	/**
	 * With old given, each field is paired with its value in old. Otherwise it is paired
	 * with 0 or null. RegNr is never part of the result.
	 */
	private static String createQuery(UserPref od, UserPref old) {
		// Called with old null by addRecord, copyRecord and exports without a backup, and with the
		// stored record as old by changeRecord and deleteRecord. The widths 32, 16 and 128 passed
		// with the strings match the VARCHAR sizes declared in createTable.
		String query = "";
		
		//create query based on data
		if (old != null)
		{
			//select specific records
			query = QueryUtils.queryTimestamp("Timestamp", od.timestamp, old.timestamp, query, false);
			query = QueryUtils.queryString("ModUser", od.modUser, old.modUser, query, 32);
			query = QueryUtils.queryLong("UserPrefId", od.userPrefId, old.userPrefId, query, false);
			query = QueryUtils.queryString("MemberIdent", od.memberIdent, old.memberIdent, query, 16);
			query = QueryUtils.queryString("OverviewFont", od.overviewFont, old.overviewFont, query, 128);
			query = QueryUtils.queryInt("EtdRed", od.rgbColors[0].getRed(), old.rgbColors[0].getRed(), query, true);
			query = QueryUtils.queryInt("EtdGreen", od.rgbColors[0].getGreen(), old.rgbColors[0].getGreen(), query, true);
			query = QueryUtils.queryInt("EtdBlue", od.rgbColors[0].getBlue(), old.rgbColors[0].getBlue(), query, true);
			query = QueryUtils.queryInt("AtdRed", od.rgbColors[1].getRed(), old.rgbColors[1].getRed(), query, true);
			query = QueryUtils.queryInt("AtdGreen", od.rgbColors[1].getGreen(), old.rgbColors[1].getGreen(), query, true);
			query = QueryUtils.queryInt("AtdBlue", od.rgbColors[1].getBlue(), old.rgbColors[1].getBlue(), query, true);
			query = QueryUtils.queryInt("AtaRed", od.rgbColors[2].getRed(), old.rgbColors[2].getRed(), query, true);
			query = QueryUtils.queryInt("AtaGreen", od.rgbColors[2].getGreen(), old.rgbColors[2].getGreen(), query, true);
			query = QueryUtils.queryInt("AtaBlue", od.rgbColors[2].getBlue(), old.rgbColors[2].getBlue(), query, true);
			query = QueryUtils.queryInt("AlertRed", od.rgbColors[3].getRed(), old.rgbColors[3].getRed(), query, true);
			query = QueryUtils.queryInt("AlertGreen", od.rgbColors[3].getGreen(), old.rgbColors[3].getGreen(), query, true);
			query = QueryUtils.queryInt("AlertBlue", od.rgbColors[3].getBlue(), old.rgbColors[3].getBlue(), query, true);
			query = QueryUtils.queryInt("LtRed", od.rgbColors[4].getRed(), old.rgbColors[4].getRed(), query, true);
			query = QueryUtils.queryInt("LtGreen", od.rgbColors[4].getGreen(), old.rgbColors[4].getGreen(), query, true);
			query = QueryUtils.queryInt("LtBlue", od.rgbColors[4].getBlue(), old.rgbColors[4].getBlue(), query, true);
			query = QueryUtils.queryInt("UtcRed", od.rgbColors[5].getRed(), old.rgbColors[5].getRed(), query, true);
			query = QueryUtils.queryInt("UtcGreen", od.rgbColors[5].getGreen(), old.rgbColors[5].getGreen(), query, true);
			query = QueryUtils.queryInt("UtcBlue", od.rgbColors[5].getBlue(), old.rgbColors[5].getBlue(), query, true);
			query = QueryUtils.queryInt("SelectedRed", od.rgbColors[6].getRed(), old.rgbColors[6].getRed(), query, true);
			query = QueryUtils.queryInt("SelectedGreen", od.rgbColors[6].getGreen(), old.rgbColors[6].getGreen(), query, true);
			query = QueryUtils.queryInt("SelectedBlue", od.rgbColors[6].getBlue(), old.rgbColors[6].getBlue(), query, true);
			query = QueryUtils.queryInt("AvailRed", od.rgbColors[7].getRed(), old.rgbColors[7].getRed(), query, true);
			query = QueryUtils.queryInt("AvailGreen", od.rgbColors[7].getGreen(), old.rgbColors[7].getGreen(), query, true);
			query = QueryUtils.queryInt("AvailBlue", od.rgbColors[7].getBlue(), old.rgbColors[7].getBlue(), query, true);
			query = QueryUtils.queryInt("TechRed", od.rgbColors[8].getRed(), old.rgbColors[8].getRed(), query, true);
			query = QueryUtils.queryInt("TechGreen", od.rgbColors[8].getGreen(), old.rgbColors[8].getGreen(), query, true);
			query = QueryUtils.queryInt("TechBlue", od.rgbColors[8].getBlue(), old.rgbColors[8].getBlue(), query, true);
			query = QueryUtils.queryInt("ContestRed", od.rgbColors[9].getRed(), old.rgbColors[9].getRed(), query, true);
			query = QueryUtils.queryInt("ContestGreen", od.rgbColors[9].getGreen(), old.rgbColors[9].getGreen(), query, true);
			query = QueryUtils.queryInt("ContestBlue", od.rgbColors[9].getBlue(), old.rgbColors[9].getBlue(), query, true);
			query = QueryUtils.queryInt("CampRed", od.rgbColors[10].getRed(), old.rgbColors[10].getRed(), query, true);
			query = QueryUtils.queryInt("CampGreen", od.rgbColors[10].getGreen(), old.rgbColors[10].getGreen(), query, true);
			query = QueryUtils.queryInt("CampBlue", od.rgbColors[10].getBlue(), old.rgbColors[10].getBlue(), query, true);
			query = QueryUtils.queryInt("XCountryRed", od.rgbColors[11].getRed(), old.rgbColors[11].getRed(), query, true);
			query = QueryUtils.queryInt("XCountryGreen", od.rgbColors[11].getGreen(), old.rgbColors[11].getGreen(), query, true);
			query = QueryUtils.queryInt("XCountryBlue", od.rgbColors[11].getBlue(), old.rgbColors[11].getBlue(), query, true);
			query = QueryUtils.queryInt("NotAvailRed", od.rgbColors[12].getRed(), old.rgbColors[12].getRed(), query, true);
			query = QueryUtils.queryInt("NotAvailGreen", od.rgbColors[12].getGreen(), old.rgbColors[12].getGreen(), query, true);
			query = QueryUtils.queryInt("NotAvailBlue", od.rgbColors[12].getBlue(), old.rgbColors[12].getBlue(), query, true);
			query = QueryUtils.queryInt("OverviewSpacing", od.overviewSpacing, old.overviewSpacing, query, false);
			query = QueryUtils.queryShort("ScrollRange", od.scrollRange, old.scrollRange, query, false);
			query = QueryUtils.queryShort("UpdateInterval", od.updateInterval, old.updateInterval, query, false);
			query = QueryUtils.queryShort("AutoLogoffTime", od.autoLogoffTime, old.autoLogoffTime, query, false);
			query = QueryUtils.queryShort("ProfHistory", od.profHistory, old.profHistory, query, false);
			query = QueryUtils.queryInt("Bitfield", od.bitfield, old.bitfield, query, false);
		}
		else
		{
			//select generic records
			query = QueryUtils.queryTimestamp("Timestamp", od.timestamp, 0L, query, true);
			query = QueryUtils.queryString("ModUser", od.modUser, null, query, 32);
			query = QueryUtils.queryLong("UserPrefId", od.userPrefId, 0L, query, true);
			query = QueryUtils.queryString("MemberIdent", od.memberIdent, null, query, 16);
			query = QueryUtils.queryString("OverviewFont", od.overviewFont, null, query, 128);
			query = QueryUtils.queryInt("EtdRed", od.rgbColors[0].getRed(), 0, query, true);
			query = QueryUtils.queryInt("EtdGreen", od.rgbColors[0].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("EtdBlue", od.rgbColors[0].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("AtdRed", od.rgbColors[1].getRed(), 0, query, true);
			query = QueryUtils.queryInt("AtdGreen", od.rgbColors[1].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("AtdBlue", od.rgbColors[1].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("AtaRed", od.rgbColors[2].getRed(), 0, query, true);
			query = QueryUtils.queryInt("AtaGreen", od.rgbColors[2].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("AtaBlue", od.rgbColors[2].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("AlertRed", od.rgbColors[3].getRed(), 0, query, true);
			query = QueryUtils.queryInt("AlertGreen", od.rgbColors[3].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("AlertBlue", od.rgbColors[3].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("LtRed", od.rgbColors[4].getRed(), 0, query, true);
			query = QueryUtils.queryInt("LtGreen", od.rgbColors[4].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("LtBlue", od.rgbColors[4].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("UtcRed", od.rgbColors[5].getRed(), 0, query, true);
			query = QueryUtils.queryInt("UtcGreen", od.rgbColors[5].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("UtcBlue", od.rgbColors[5].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("SelectedRed", od.rgbColors[6].getRed(), 0, query, true);
			query = QueryUtils.queryInt("SelectedGreen", od.rgbColors[6].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("SelectedBlue", od.rgbColors[6].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("AvailRed", od.rgbColors[7].getRed(), 0, query, true);
			query = QueryUtils.queryInt("AvailGreen", od.rgbColors[7].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("AvailBlue", od.rgbColors[7].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("TechRed", od.rgbColors[8].getRed(), 0, query, true);
			query = QueryUtils.queryInt("TechGreen", od.rgbColors[8].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("TechBlue", od.rgbColors[8].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("ContestRed", od.rgbColors[9].getRed(), 0, query, true);
			query = QueryUtils.queryInt("ContestGreen", od.rgbColors[9].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("ContestBlue", od.rgbColors[9].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("CampRed", od.rgbColors[10].getRed(), 0, query, true);
			query = QueryUtils.queryInt("CampGreen", od.rgbColors[10].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("CampBlue", od.rgbColors[10].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("XCountryRed", od.rgbColors[11].getRed(), 0, query, true);
			query = QueryUtils.queryInt("XCountryGreen", od.rgbColors[11].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("XCountryBlue", od.rgbColors[11].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("NotAvailRed", od.rgbColors[12].getRed(), 0, query, true);
			query = QueryUtils.queryInt("NotAvailGreen", od.rgbColors[12].getGreen(), 0, query, true);
			query = QueryUtils.queryInt("NotAvailBlue", od.rgbColors[12].getBlue(), 0, query, true);
			query = QueryUtils.queryInt("OverviewSpacing", od.overviewSpacing, 0, query, true);
			query = QueryUtils.queryShort("ScrollRange", od.scrollRange, (short)0, query, true);
			query = QueryUtils.queryShort("UpdateInterval", od.updateInterval, (short)0, query, true);
			query = QueryUtils.queryShort("AutoLogoffTime", od.autoLogoffTime, (short)0, query, true);
			query = QueryUtils.queryShort("ProfHistory", od.profHistory, (short)0, query, true);
			query = QueryUtils.queryInt("Bitfield", od.bitfield, 0, query, true);
		}
		
		
		return query;
	}
	
	private static UserPref loadRec(String query) {
		// Returns the last matching row when several match, and null when the lock cannot be
		// taken, nothing matches or the query fails; once taken, the lock is released in finally
		// on every path.
		UserPref record = null;
		Statement stm = null;
		ResultSet rs  = null;
		
		if (!AppController.lockTable(conn, "focup", false, "UserPref")) return null;
		try {
			stm = conn.createStatement();
			if (stm != null)
			{
				rs = stm.executeQuery(query);
				while (rs.next()) 
					record = registerObject(rs);
			}
		} catch (Exception e) {AppController.handleSqlMessage("FOCUP 5:", e.getMessage());}
		 finally {
			 DBM.closeQuietly(rs, stm);
             AppController.releaseLockTable(conn, "focup", false);
		 }
		
		return record;
	}
	
	private static ArrayList<UserPref> loadDat(String query) {
		// Returns an empty list when the lock is not acquired. A SQLException whose message
		// contains "doesn't exist" is taken to mean the table is missing: after the lock is
		// released, the table is created and the list is replaced by the one createDefault
		// returns. Any other failure is reported, and the rows read so far are kept.
		ArrayList<UserPref> list = new ArrayList<UserPref>();
		
		Statement stm   = null;
		ResultSet rs    = null;
		boolean failed = false;
		
		if (!AppController.lockTable(conn, "focup", false, "UserPref")) return list;
		try {
			stm = conn.createStatement();
			if (stm != null)
			{
				rs = stm.executeQuery(query);
				while (rs.next()) 
					list.add(registerObject(rs));
			}
		} catch (SQLException se) {
			String msg = se.getMessage();
			if(msg!=null && msg.contains("doesn't exist")){
				failed = true;
			}else{
				AppController.handleSqlMessage("FOCUP 4:", msg);
			}
		} catch (Exception e) {AppController.handleSqlMessage("FOCUP 3:", e.getMessage());}
		 finally {
			 DBM.closeQuietly(rs, stm);
             AppController.releaseLockTable(conn, "focup", false);
			if(failed){
				// Goes through the static instance, so the singleton must already exist;
				// instantiate sets it before the first query.
				instance.createTable();
				// createDefault returns the singleton's live array, so on this path the returned
				// list is that array itself rather than a new list.
				list = instance().createDefault();
			}
			
			// Sorting by memberIdent runs on every path, the empty list included.
			sort(list);
		 }
		
		return list;
	}
	private static String saveDat(String query) {
		// Callers treat null as success and any other string as the error text to report; the
		// table name and lock name are passed through to AppController.saveDat.
		return AppController.saveDat(conn, query, "focup", "UserPref");
	}
	
	private static String createExportRecord(UserPref current, UserPref backup, boolean remove) {
		// Produces the block that exportRecord wraps, in the form {RECORD}; {KEY};
		// {MemberIdent='x'}; {/KEY}; {DATA}; {fields}; {/DATA}; {/RECORD};, each part ending in a
		// newline. It returns null when the data part is empty.
		String query = "";
		String record = "";
		
		if (remove) backup = null; //Don't use backup data when removing records
		query = createQuery(current, backup);
		
		record = "{RECORD};\n";
		record += createKey(current, backup);
		record += "{DATA};\n{";
		
		// RegNr is added here rather than in createQuery, and it is taken from backup when one is
		// present, so the exported row number names the stored row.
		if (backup != null) query = QueryUtils.queryInt("RegNr", backup.regNr, 0, query, true);
		else                query = QueryUtils.queryInt("RegNr", current.regNr, 0, query, true);
		
		if (query.length() < 1) return null;
		query += "};\n";
		record += query;
		record += "{/DATA};\n{/RECORD};\n";
		
		return record;
	}
	private static String createKey(UserPref current, UserPref backup) {
		String key = "";
		
		key = "{KEY};\n{";
		key += createKeyContents(current, backup);
		key += "};\n{/KEY};\n";
		
		return key;
	}
	/**
	 * The key holds only MemberIdent, taken from backup when present and otherwise from current,
	 * so a record whose memberIdent changed is still found by its former value; width 16 matches
	 * the column.
	 */
	private static String createKeyContents(UserPref current, UserPref backup) {
		String key = "";
		UserPref temp = null;
		
		if (backup != null) temp = backup;
		else temp = current;
		
		key += "MemberIdent='" + QueryUtils.string2SqlString(temp.memberIdent, 16) + "'";
		return key;
	}
	private static void addLoggingEntry(UserPref current, UserPref backup, short mode) {
		// Builds a line such as TN=FOCUP,MD=M,ID=42 for mode 2 and userPrefId 42; modes 1 and 3
		// give A and D. Any other mode leaves MD= empty, giving TN=FOCUP,MD=ID=42. backup is not
		// used.
		String entry = "";
		
		entry = "TN=FOCUP,MD=";
		switch(mode)
		{
		case 1 : entry += "A,"; break;
		case 2 : entry += "M,"; break;
		case 3 : entry += "D,"; break;
		default : break;
		}
		entry += "ID=" + current.userPrefId;
		LoggingEntry.addLoggingEntry(entry);
	}
	
	private static UserPref createImportRecord(String rec, UserPref current) {
		String fld[] = {"", ""};
		// Buffers the red and green values of each of the 13 colors until the blue token arrives,
		// and only then replaces rgbColors. For EtdRed=255,EtdGreen=204,EtdBlue=0 the result is
		// Color(255,204,0), while a blue token that comes first builds the color with red and
		// green 0, and later red or green tokens change nothing.
		short  col[][] = {{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0}};
		String tok[] = null;
		// Parses one DATA line of the export format into current, changing that object in place
		// and returning it; a null current gives null. Unknown names are ignored, and Timestamp
		// and ModUser are never read back.
		UserPref record = current;
		
		// Leading newlines are removed one at a time, then at most one leading brace, so text
		// starting "\n\n{RegNr=5," continues as "RegNr=5,".
		if (rec.contains("\n")) { while(rec.contains("\n") && rec.indexOf("\n") == 0) rec = rec.substring(1); }
		if (rec.contains("{"))  { if (rec.indexOf("{") == 0) rec = rec.substring(1); }
		tok = rec.split(",");
		if (record == null) return record;
	
		for (int i=0; i<tok.length; i++)
		{
			// BackupUtils.isolateField splits each comma-separated token into a name in fld[0] and
			// a value in fld[1], which the chain below matches exactly.
			fld = BackupUtils.isolateField(tok[i]);
			
			     if (fld[0].compareTo("RegNr") == 0)       record.regNr   = Numbers.string2Int(fld[1]);
			else if (fld[0].compareTo("UserPrefId") == 0)  record.userPrefId = Numbers.string2Long(fld[1]);
			else if (fld[0].compareTo("MemberIdent") == 0) record.memberIdent     = fld[1];
			else if (fld[0].compareTo("OverviewFont") == 0) record.overviewFont     = fld[1];
			else if (fld[0].compareTo("EtdRed") == 0) col[0][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("EtdGreen") == 0) col[0][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("EtdBlue") == 0) {
				col[0][2] = Numbers.string2Short(fld[1]);
				// Nothing in this method catches the IllegalArgumentException that Color throws
				// for a component outside 0 to 255.
				record.rgbColors[0] = new Color(col[0][0], col[0][1], col[0][2]);
			}
			else if (fld[0].compareTo("AtdRed") == 0) col[1][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AtdGreen") == 0) col[1][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AtdBlue") == 0) {
				col[1][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[1] = new Color(col[1][0], col[1][1], col[1][2]);
			}
			else if (fld[0].compareTo("AtaRed") == 0) col[2][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AtaGreen") == 0) col[2][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AtaBlue") == 0) {
				col[2][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[2] = new Color(col[2][0], col[2][1], col[2][2]);
			}
			else if (fld[0].compareTo("AlertRed") == 0) col[3][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AlertGreen") == 0) col[3][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AlertBlue") == 0) {
				col[3][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[3] = new Color(col[3][0], col[3][1], col[3][2]);
			}
			else if (fld[0].compareTo("LtRed") == 0) col[4][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("LtGreen") == 0) col[4][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("LtBlue") == 0) {
				col[4][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[4] = new Color(col[4][0], col[4][1], col[4][2]);
			}
			else if (fld[0].compareTo("UtcRed") == 0) col[5][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("UtcGreen") == 0) col[5][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("UtcBlue") == 0) {
				col[5][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[5] = new Color(col[5][0], col[5][1], col[5][2]);
			}
			else if (fld[0].compareTo("SelectedRed") == 0) col[6][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("SelectedGreen") == 0) col[6][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("SelectedBlue") == 0) {
				col[6][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[6] = new Color(col[6][0], col[6][1], col[6][2]);
			}
			else if (fld[0].compareTo("AvailRed") == 0) col[7][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AvailGreen") == 0) col[7][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AvailBlue") == 0) {
				col[7][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[7] = new Color(col[7][0], col[7][1], col[7][2]);
			}
			else if (fld[0].compareTo("TechRed") == 0) col[8][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("TechGreen") == 0) col[8][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("TechBlue") == 0) {
				col[8][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[8] = new Color(col[8][0], col[8][1], col[8][2]);
			}
			else if (fld[0].compareTo("ContestRed") == 0) col[9][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("ContestGreen") == 0) col[9][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("ContestBlue") == 0) {
				col[9][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[9] = new Color(col[9][0], col[9][1], col[9][2]);
			}
			else if (fld[0].compareTo("CampRed") == 0) col[10][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CampGreen") == 0) col[10][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CampBlue") == 0) {
				col[10][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[10] = new Color(col[10][0], col[10][1], col[10][2]);
			}
			else if (fld[0].compareTo("XCountryRed") == 0) col[11][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("XCountryGreen") == 0) col[11][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("XCountryBlue") == 0) {
				col[11][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[11] = new Color(col[11][0], col[11][1], col[11][2]);
			}
			else if (fld[0].compareTo("NotAvailRed") == 0) col[12][0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("NotAvailGreen") == 0) col[12][1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("NotAvailBlue") == 0) {
				col[12][2] = Numbers.string2Short(fld[1]);
				record.rgbColors[12] = new Color(col[12][0], col[12][1], col[12][2]);
			}
			else if (fld[0].compareTo("OverviewSpacing") == 0) record.overviewSpacing = Numbers.string2Int(fld[1]);
			else if (fld[0].compareTo("ScrollRange") == 0) record.scrollRange = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("UpdateInterval") == 0) record.updateInterval = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("AutoLogoffTime") == 0) record.autoLogoffTime = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("ProfHistory") == 0) record.profHistory = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("Bitfield") == 0)      record.bitfield = Numbers.string2Int(fld[1]);
		}
		
		return record;
	}

	//generic helpers
	private static long getUniqueId(UserPrefData data){
		// Starts from the current time in milliseconds and steps up by one until loadRecord finds
		// no row, one query per probe: if ids 1000 and 1001 exist and the clock reads 1000, it
		// returns 1002. Rows marked deleted also count as taken, since loadRecord does not filter
		// them.
		long id = System.currentTimeMillis();
		
		while(data.loadRecord(id)!=null){
			id++;
		}
		
		return id;
	}
	
	//internal storage functions
	private int createTable() {
		// Declares every column that registerObject reads, plus the Deleted flag used for soft
		// deletes. RegNr comes from AUTO_INCREMENT unless an insert sets it, as copyRecord does.
		// Returns 1 after reporting a failure, and 0 after recording version 3, the version
		// checkVersion expects.
		String query;
		
		query  = "CREATE TABLE focup ";
		query += "(";
		query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, ";
		query += "PRIMARY KEY(RegNr)";
		
		query += ", Deleted TINYINT";
		query += ", Timestamp DATETIME";
		query += ", ModUser VARCHAR(32)";
		query += ", UserPrefId BIGINT";
		query += ", MemberIdent VARCHAR(16) NOT NULL";
		query += ", OverviewFont VARCHAR(128)";
		query += ", EtdRed SMALLINT";
		query += ", EtdGreen SMALLINT";
		query += ", EtdBlue SMALLINT";
		query += ", AtdRed SMALLINT";
		query += ", AtdGreen SMALLINT";
		query += ", AtdBlue SMALLINT";
		query += ", AtaRed SMALLINT";
		query += ", AtaGreen SMALLINT";
		query += ", AtaBlue SMALLINT";
		query += ", AlertRed SMALLINT";
		query += ", AlertGreen SMALLINT";
		query += ", AlertBlue SMALLINT";
		query += ", LtRed SMALLINT";
		query += ", LtGreen SMALLINT";
		query += ", LtBlue SMALLINT";
		query += ", UtcRed SMALLINT";
		query += ", UtcGreen SMALLINT";
		query += ", UtcBlue SMALLINT";
		query += ", SelectedRed SMALLINT";
		query += ", SelectedGreen SMALLINT";
		query += ", SelectedBlue SMALLINT";
		query += ", AvailRed SMALLINT";
		query += ", AvailGreen SMALLINT";
		query += ", AvailBlue SMALLINT";
		query += ", TechRed SMALLINT";
		query += ", TechGreen SMALLINT";
		query += ", TechBlue SMALLINT";
		query += ", ContestRed SMALLINT";
		query += ", ContestGreen SMALLINT";
		query += ", ContestBlue SMALLINT";
		query += ", CampRed SMALLINT";
		query += ", CampGreen SMALLINT";
		query += ", CampBlue SMALLINT";
		query += ", XCountryRed SMALLINT";
		query += ", XCountryGreen SMALLINT";
		query += ", XCountryBlue SMALLINT";
		query += ", NotAvailRed SMALLINT";
		query += ", NotAvailGreen SMALLINT";
		query += ", NotAvailBlue SMALLINT";
		query += ", OverviewSpacing INT";
		query += ", ScrollRange SMALLINT";
		query += ", UpdateInterval SMALLINT";
		query += ", AutoLogoffTime SMALLINT";
		query += ", ProfHistory SMALLINT";
		query += ", Bitfield INT";
		
		query += ")";
        String result = saveDat(query + " ENGINE=MyIsam");
		if(result!=null){
			AppController.handleSqlMessage("FOCUP 6:", result);
			return 1;
		}
		
		TableVersionData.setVersionOf("focup", (short)3);
		
		return 0;
	}
	private void checkVersion() {
		short version = TableVersionData.getVersionOf("focup");
		
		AppController.checkOutdated("focup", version, (short)3);
		// Version 0 means the table has no registered version, so it is created at version 3 with
		// one default row. Otherwise the steps run in sequence, so a version 1 table reaches
		// version 3 in one call; a step that fails stops the sequence.
		if (version == 0) {
            // createDefault inserts the default row through addRecord, which also places it in
            // array before loadData replaces the list.
            createTable();
            createDefault();
		}else{
			// Each update writes its new version to TableVersionData itself before adapting the
			// rows, and returns 0 only when the ALTER step fails.
			if(version==1){
				//Change to version v2: change the structure and adapt the data
				if (updateV2() == 0) return;
				version = 2;
			}
			
			if(version==2){
				//Change to version v3: add UserPrefId BIGINT column and fill it
				if (updateV3() == 0) return;
				version = 3;
			}
		}
	}
	private int updateV2(){
		// Moves a version 1 table to version 2. It renames UserName to MemberIdent, adds
		// AutoLogoffTime and ProfHistory, and changes Bitfield to INT, then rewrites MemberIdent
		// and Bitfield of each row whose member UserData knows. Returns 0 when the lock cannot be
		// taken or the ALTER fails for a reason other than a missing table, and 1 otherwise.
		short version;
		String query;
		String result;
		
		// The focsp version is read before anything changes; when it is 10, SystemPrefData.reset()
		// runs once the rows are rewritten.
		version = TableVersionData.getVersionOf("focsp");
		
		//Change structure
        query = "ALTER TABLE focup ";
        query += "ADD AutoLogoffTime SMALLINT AFTER UpdateInterval";
        query += ", ADD ProfHistory SMALLINT AFTER AutoLogoffTime";
        query += ", CHANGE Bitfield Bitfield INT";
        query += ", CHANGE UserName MemberIdent VARCHAR(16) NOT NULL";
        result = saveDat(query);
		if(result!=null){
			// A "doesn't exist" error is let through, so the version is still set to 2 and the
			// data step runs.
			if(result.contains("No Lock Acquired")){
				AppController.handleSqlMessage("FOCUP 101:", result);
				return 0;
			}else if(!result.contains("doesn't exist")){
				AppController.handleSqlMessage("FOCUP 102:", result);
				return 0;
			}
		}
		
		// The version is recorded before the rows are rewritten, so a failure in the loop below
		// does not bring this step back on the next check.
		TableVersionData.setVersionOf("focup", (short)2);

		syncEnabled = false;
		
		//Adapt table data
		SystemPref sysPref = AppController.sysPref;
		UserPref updPref = new UserPref();
        User user;
		
		// The table has no UserPrefId column yet, so the query supplies it as a constant 0 for
		// registerObject; array is replaced by this list.
		array = loadDat("SELECT *, 0 AS UserPrefId FROM focup");
		for(int i=0;i<array.size();i++){
			UserPref currentPref = array.get(i);
			
			user = UserData.instance().findUser(currentPref.memberIdent);
			if(user!=null){
				updPref.copy(currentPref);
				updPref.memberIdent = user.memberIdent;
				
				// For members whose ratings have bit 0x40 set, system preference bit 12 is copied
				// to bit 27 and bit 11 to bit 26. For example, a sysPref.bitfield of 0x1800 adds
				// 0x0C000000 to the row, and bits already set stay set.
				if((user.ratings & 0x40)!=0){
					//Copy permission bits from the system preferences
					if((sysPref.bitfield & (1<<12))!=0){
						updPref.bitfield |= (1<<27);
					}
					if((sysPref.bitfield & (1<<11))!=0){
						updPref.bitfield |= (1<<26);
					}
				}
				
				// The values are bound as parameters, and the in-memory row is updated with copy
				// only when the database write succeeded.
				result = AppController.saveDat(conn, "UPDATE focup SET MemberIdent=?, Bitfield=? WHERE RegNr=?",
						new Object[] {QueryUtils.string2SqlString(updPref.memberIdent, 16), updPref.bitfield, currentPref.regNr}, "focup", "UserPref");
				if (result != null) AppController.handleSqlMessage("FOCUP 8:", result);
				else currentPref.copy(updPref);
			}
		}
		
		syncEnabled = true;
		
		if(version==10)
		{
			SystemPrefData.reset();
		}
		
		return 1;
	}
	private int updateV3() {
		// Moves a version 2 table to version 3 by adding UserPrefId after ModUser, then gives each
		// row whose UserPrefId is 0 a new id. ALTER errors are handled as in updateV2: lock
		// failures and errors other than a missing table return 0.
		String query;
		String result;
		
		//Change structure
        query = "ALTER TABLE focup ";
        query += "ADD UserPrefId BIGINT AFTER ModUser";
        result = saveDat(query);
		if (result!=null) {
			if(result.contains("No Lock Acquired") == true){
				AppController.handleSqlMessage("FOCUP 105:", result);
				return 0;
			}else if(result.contains("doesn't exist") == false){
				AppController.handleSqlMessage("FOCUP 106:", result);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focup", (short)3);
		
		syncEnabled = false;
		
		//Adapt table data
		UserPref updPref = new UserPref();
		// Ids are consecutive from the current time, so with a clock of 5000 three rows get 5000,
		// 5001 and 5002; unlike getUniqueId, no lookup checks whether an id is taken.
		long id = System.currentTimeMillis();
		
		// loadAllData includes soft-deleted rows, so they receive ids as well.
		array = loadAllData();
		for(int i=0;i<array.size();i++){
			UserPref currentPref = array.get(i);
			
			if(currentPref.userPrefId==0){
				//Make a negative RegNr positive
				if(currentPref.regNr<0) currentPref.regNr = -currentPref.regNr;
				
				//Create initial UserPrefId, starting from System.currentTimeMillis()
				updPref.clear();
				updPref.copy(currentPref);
				updPref.userPrefId = id++;
				// changeRecord does not find the row by the new id, because the in-memory rows
				// still hold 0, so it falls back to memberIdent and updates by that row's RegNr.
				changeRecord(updPref);
			}
		}
		
		syncEnabled = true;
		
		return 1;
	}
	private ArrayList<UserPref> createDefault(){
		// Builds the default row with memberIdent 0000000, fixed colors and font, spacing 22,
		// scroll range 7 and update interval 1, stores it through addRecord, and returns the live
		// array.
		UserPref record = new UserPref();
		
		record.memberIdent = "0000000";
		record.overviewFont = "family=Courier New,name=Courier New,style=bold,size=12";
		record.rgbColors[0] = new Color(255, 204, 0);
		record.rgbColors[1] = new Color(0, 153, 204);
		record.rgbColors[2] = new Color(0, 204, 102);
		record.rgbColors[3] = new Color(255, 51, 51);
		record.rgbColors[4] = new Color(255, 255, 0);
		record.rgbColors[5] = new Color(51, 255, 51);
		record.rgbColors[6] = new Color(255, 205, 143);
		record.rgbColors[7] = new Color(153, 255, 153);
		record.rgbColors[8] = new Color(255, 153, 153);
		record.rgbColors[9] = new Color(153, 255, 255);
		record.rgbColors[10] = new Color(204, 204, 255);
		record.rgbColors[11] = new Color(204, 204, 0);
		record.rgbColors[12] = new Color(255, 0, 0);
		record.overviewSpacing = 22;
		record.scrollRange = 7;
		record.updateInterval = 1;
		record.bitfield = 30976;
				
		addRecord(record);

		return array;
	}
	
	//basic interfaces
	public static UserPrefData instantiate() {
		// The order matters: the constructor sets the connection, the instance field must be set
		// before checkVersion so loadDat can call back into it, and loadData runs last so the list
		// reflects any upgrade.
		instance = new UserPrefData();
		instance.checkVersion();
		instance.loadData();
		
		return instance;
	}
	public static UserPrefData instance() {
		// Creates the singleton on first use; later calls return the same object until instantiate
		// runs again.
		if(instance==null) return instantiate();
		else return instance;
	}
	public static void reset() {
		// Does nothing before the first instantiate. The list is reloaded only when it held rows,
		// so a singleton that was never loaded stays empty after switching databases.
		if(instance==null) return;
		
		boolean load = false;
		if (instance.array.size() > 0) load = true;
		
		//UnInitialize internal data before resetting:
		instance.array.clear();
		
		//Connect to new Database
		String dbName;
		dbName = DBM.databaseName();
		if(dbName==null) dbName = AppController.masterDB;
		// Reconnects to whatever database DBM now names, falling back to AppController.masterDB,
		// and checkVersion then creates or upgrades the table there.
		conn = DBM.connection(dbName);
		
		//Adapt data (for new database) if necessary
		instance.checkVersion();
		
		//Load data
		if (load==true) instance.loadData();
	}
	
	//sort routines
	public static void sortOnIndex(ArrayList<UserPref> list) {
        // Ascending by regNr through subtraction, so regNr 3 comes before 7 because 3 minus 7 is
        // negative.
        Collections.sort(list, new Comparator<UserPref>() 
        		{ public int compare(UserPref f1, UserPref f2)
        			{ return f1.regNr-f2.regNr; } } );
	}
	public static void sort(ArrayList<UserPref> list) {
        // Ascending in natural String order of memberIdent, so "0000000" comes before names
        // starting with letters.
        Collections.sort(list, new Comparator<UserPref>() 
    		{ public int compare(UserPref f1, UserPref f2)
    			{ return f1.memberIdent.compareTo(f2.memberIdent); } } );
	}
	
	//generic functions
	public int copyTable(String dbName, boolean join) {
		// Reads all rows, including deleted ones, before switching databases. Afterwards the
		// database active before the call, or AppController.masterDB when none was, is restored.
		// Always returns 0.
		ArrayList<UserPref> odList = loadAllData();
		String oldDBName;
		
		//Connect to database
		oldDBName = DBM.databaseName();
		if (oldDBName == null) oldDBName = AppController.masterDB;
		DBM.setDatabase(dbName);
		
		//Create table
		createTable();
		
		//Write data
		for (int i=0; i<odList.size(); i++)
			copyRecord(odList.get(i));
		
		//restore database
		DBM.setDatabase(oldDBName);
		
		//Remove some items if necessary
		if (join)
		{
			for (int i=0; i<odList.size(); i++)
			{
				UserPref od = odList.get(i);
				// The deletion runs after the original database is restored, so it removes these
				// rows from the source table; removeRecord also makes their regNr positive in the
				// objects.
				if (od.regNr < 0) removeRecord(od);
			}
		}
		
		odList.clear();
		return 0;
	}
	
	public ArrayList<UserPref> loadAllData(){
		String query;
		
		// Includes rows marked deleted; the result is reordered by regNr with sortOnIndex after
		// loadDat's memberIdent sort.
		query = "SELECT * FROM focup";
		ArrayList<UserPref> result = loadDat(query);
		sortOnIndex(result);
		return result;
	}
	
	public void copyRecord(UserPref record) {
		// Inserts the record with its own RegNr so copyTable keeps row numbers. A negative regNr
		// marks a deleted row: for -17 the query begins INSERT INTO focup SET
		// Deleted='1',RegNr=17. The sign is restored before the write, so the caller's object
		// comes back unchanged. array is not updated.
		String query     = "";
		boolean reversed = false;
		
		String fields = createQuery(record, null);
		if (fields == null) return;
		if (fields.length() < 1) return;

		query += "INSERT INTO focup SET ";
		if (record.regNr < 0) {
			query += "Deleted='1',";
			record.regNr = -record.regNr;
			reversed = true;
		}
		else query += "Deleted='0',";

		query += "RegNr=" + record.regNr + ",";
		query = query + fields;
		
		if (reversed) record.regNr = -record.regNr;
		
		String result = saveDat(query);
		if (result != null) AppController.handleSqlMessage("FOCUP 4:", result);
	}
	
	public void removeRecord(UserPref record) {
		String query;
		
		// Deletes the row outright, unlike deleteRecord, and leaves array untouched. A negative
		// regNr is made positive on the passed object itself and stays so.
		query = "DELETE FROM focup WHERE RegNr=";
		if (record.regNr < 0) record.regNr = -record.regNr;
		query += record.regNr;
		
		String result = saveDat(query);
		if (result != null) AppController.handleSqlMessage("FOCUP 5:", result);
	}
	
	public void loadData() {
		String query;
		
		// Reads only rows not marked deleted. The old list is cleared before being replaced, so
		// any reference to it held elsewhere sees it empty.
		query = "SELECT * FROM focup WHERE Deleted!='1'";
		
		if (array !=null) array.clear();
		array = loadDat(query);
	}
	
	public UserPref loadRecord(String memberIdent) {
		//Escape the value so it cannot break out of the quoted literal
		String ident = memberIdent == null ? null : memberIdent.replace("\\", "\\\\").replace("'", "''");
		// A null memberIdent is concatenated as the text null, so the query looks for
		// MemberIdent='null'.
		String query = "SELECT * FROM focup WHERE MemberIdent='" + ident + "'";
		return loadRec(query);
	}
	public UserPref loadRecord(long userPrefId) {
		// Returns null on no match, lock failure or error, as loadRec does; the id is a long, so
		// it goes into the query unquoted.
		String query = "SELECT * FROM focup WHERE UserPrefId=" + userPrefId;
		return loadRec(query);
	}
	public UserPref reloadRecord(long userPrefId){
		// Refreshes only records already in array: the database row is copied into the in-memory
		// object, so other holders of that object see the new values. Returns null for an id not
		// in memory, and the object unchanged when the database has no such row.
		UserPref memory = findUserPref(userPrefId);
		
		if(memory!=null){
			UserPref db = loadRecord(userPrefId);
			if(db!=null) memory.copy(db);
		}
		
		return memory;
	}
	
	public UserPref addRecord(UserPref record) {
		//Check if this is already a modification
		if (record.regNr != 0) return changeRecord(record);

		// Reaching here means regNr is 0. An in-memory record with the same userPrefId turns the
		// call into an update, and for id 0 that matches any stored row still holding 0.
		UserPref od;
		
        //Search for UserPrefId
		od = findUserPref(record.userPrefId);
		if (od == null) {
			String query = "";
			
			query = "INSERT INTO focup SET ";
			
			// ModUser and Timestamp are stamped only when system preferences, the user environment
			// and a current user all exist; otherwise the record keeps its own values.
			if (AppController.sysPref != null && AppController.userEnv != null)
			{
				if (AppController.userEnv.currentUser != null)
				{
					record.modUser   = AppController.userEnv.currentUser.memberIdent;
					record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
				}
			}

			
			//Generate ID if necessary
			if(record.userPrefId==0) record.userPrefId = getUniqueId(this);			
			
			// No old record is passed, so the insert carries no RegNr and the database assigns one
			// by AUTO_INCREMENT.
			String fields = createQuery(record, null);
			if (fields == null) return null;
			if (fields.length() < 1) return null;
			
			query += "Deleted='0',";
			query += fields;
			
			String result = saveDat(query);
			if(result != null)
			{
				AppController.handleSqlMessage("FOCUP 7:", result);
				return null;
			}
			
			// The row is read back by userPrefId to learn the RegNr the database assigned, so the
			// object stored in array is not the caller's object.
			record = loadRecord(record.userPrefId);
			if (record != null)
			{
				array.add(record);
				sort(array);
				// Returns the stored object, found again after sorting; a null result means the
				// insert failed or the row could not be read back.
				return findUserPref(record.userPrefId);
			}
		}
		else return changeRecord(record);
		
		return null;
	}
	
	public UserPref changeRecord(UserPref record) {
		// Finds the stored record by userPrefId, falling back to memberIdent, and updates that row
		// by its RegNr. Returns null when neither lookup matches or the write fails.
		UserPref od = findUserPref(record.userPrefId);
		String query = "";

		query = "UPDATE focup SET ";
		
		if(od==null){
			//Try to get old instance as backup...
			od = findUserPref(record.memberIdent);
		}
		
		if (od != null) {
			if (AppController.userEnv != null) {
				if (AppController.userEnv.currentUser != null) {
					record.modUser = AppController.userEnv.currentUser.memberIdent;
					// AppController.sysPref supplies the time zone here, so it must exist whenever
					// a current user is set.
					record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
				}
			}

			String fields = createQuery(record, od);
			// With no fields to write, no query is sent and the stored record is returned
			// unchanged.
			if (fields == null) return od;
			if (fields.length() < 1) return od;
			query = query + fields;
			query += " WHERE RegNr=" + od.regNr;
			
			String result = saveDat(query);
			if (result != null) {
				AppController.handleSqlMessage("FOCUP 8:", result);
				return null;
			}
			
			// The stored object is updated in place with copy, so references held elsewhere see
			// the change, and it is then looked up again by the record's userPrefId.
			od.copy(record);
			return findUserPref(record.userPrefId);
		}
		
		return null;
	}
	
	public int deleteRecord(String memberIdent) {
		// A memberIdent not in array gives null, which deleteRecord(UserPref) treats as nothing to
		// do, returning 0.
		UserPref od = findUserPref(memberIdent);
		return deleteRecord(od);
	}
	public int deleteRecord(int regNr) {
		// A regNr not in array gives null, which leads to the same 0 result with no query sent.
		UserPref od = findUserPref(regNr);
		return deleteRecord(od);
	}
	
	
	public int deleteRecord(UserPref od) {
		String query = "";
		
		// This is a soft delete that only sets Deleted=1. The result is 0 both on success and on a
		// save failure, and -1 only when no query was built.
		query = "UPDATE focup SET Deleted=1,";
		// A copy gets the new ModUser and Timestamp so od itself stays unchanged, both as the
		// comparison base for createQuery and for the removal from array below.
		if (od != null) {
			UserPref stamped = new UserPref();
			stamped.copy(od);
			if (AppController.userEnv != null && AppController.userEnv.currentUser != null)
				stamped.modUser = AppController.userEnv.currentUser.memberIdent;
			// Timestamp is set even without a current user, so AppController.sysPref must exist
			// here.
			stamped.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			
			String fields = createQuery(stamped, od);
			if (fields == null) return -1;
			// When nothing changed, the trailing comma is dropped, leaving UPDATE focup SET
			// Deleted=1 WHERE RegNr=n.
			if (fields.length() < 1) query = "UPDATE focup SET Deleted=1";
			query += fields;
			query += " WHERE RegNr=" + od.regNr;
			
			String result = saveDat(query);
			if (result != null) {
				AppController.handleSqlMessage("FOCUP 9:", result);
				return 0;
			}
			
			// The row stays in the table with Deleted=1 but leaves the in-memory list; loadAllData
			// still returns it.
			int index = array.indexOf(od);
			if (index >= 0) array.remove(index);
			sort(array);
		}
		
		return 0;
	}
	
	public UserPref findUserPref(String memberIdent) {
		UserPref od = null;
		
		// This branch is taken only when the argument is the very same String object as the
		// literal, since == compares references; it then returns the record whose memberIdent
		// equals "*".
		if (memberIdent == "*")
		{
			for (int i=0; i<array.size(); i++) 
			{
				od = array.get(i);
				if("*".equals(od.memberIdent)) return od;
			}
			
			return null;
		}
		
		// Other values are compared exactly with compareTo, and the first match in memberIdent
		// order is returned.
		for (int i=0; i<array.size(); i++) 
		{
			od = array.get(i);
			if (memberIdent.compareTo(od.memberIdent) == 0) return od;
		}
		
		return null;
	}
	
	/**
	 * Linear search for the first record with exactly this regNr; a negative stored regNr does not
	 * match its positive value.
	 */
	public UserPref findUserPref(int regNr) {
		UserPref od = null;
		
		for (int i=0; i<array.size(); i++)
		{
			od = array.get(i);
			if (od.regNr == regNr) return od;
		}
		
		return null;
	}
	
	/**
	 * First in-memory record with this userPrefId; addRecord and changeRecord use this lookup to
	 * choose between insert and update.
	 */
	public UserPref findUserPref(long userPrefId) {
		UserPref od = null;
		
		for (int i=0; i<array.size(); i++)
		{
			od = array.get(i);
			if (od.userPrefId == userPrefId) return od;
		}
		
		return null;
	}
	
	/**
	 * Returns the live list as a raw type, so a caller that changes it changes the cached data.
	 */
	public ArrayList array() {
		return array;
	}
	
	public int size() {
		return array.size();
	}

	//master-slave functions
	public String exportRecord(UserPref current, UserPref backup, short mode)
	{
		String recData = "{Tablename=FOCUP};\n";
		// The record is built before the sync check, and that check reads syncEnabled of the
		// singleton rather than of this object. When sync is enabled and the record has data, the
		// wrapped text goes to BackupUtils.saveSyncData with mode and is also returned; otherwise
		// the result is null.
		String record = createExportRecord(current, backup, false);
		
		if(instance().syncEnabled==false) return null;
		
		if (record != null)
		{
			recData += record;
			recData += "{/Tablename};\n";
			
			BackupUtils.saveSyncData(recData, mode);
		}
		else recData = null;
		
		return recData;
	}
	
	//print functions
	public boolean setCriterium(int classCode, int pos, String value){
		// Only P_CLASS_USER_PREF is accepted. value must not be null, and a pos other than 0 or 1 stores
		// nothing but still returns true.
		boolean result = false;
		
		switch(classCode) 
		{
		case UserPref.P_CLASS_USER_PREF: result = true; break;
		default: return result; //unknown identifier
		}
		
		//empty string is equal to null
		if(value.length()<1) value = null;
		
		if(pos==0) printCriterium[0] = value;
		if(pos==1) printCriterium[1] = value;

		return result;
	}
	public String  getCriterium(int pos){
		// Positions outside 0 and 1 give null instead of an array index error.
		if(pos<0 || pos>1) return null;
		
		return printCriterium[pos];
	}
	
	public boolean setSort(int classCode, int pos) {
		// Accepts only P_CLASS_USER_PREF and stores nothing; pos is not used, and the list keeps
		// its memberIdent order.
		boolean result = false;
		
		switch(classCode) 
		{
		case UserPref.P_CLASS_USER_PREF: result = true; break;
		default: return result; //unknown identifier
		}
		
		return result;
	}
	
	public void setPrintObject(String memberIdent)
	{
		// Null when memberIdent is not in array, after which currentObject falls back to the
		// cursor position.
		printObject = findUserPref(memberIdent);
	}
	public void setPrintObject(UserPref record)
	{
		printObject = record;
	}
	
	public boolean reset(int classCode) {
		// Only checks the class code; no print state changes.
		boolean result = false;
		
		switch(classCode) 
		{
		case UserPref.P_CLASS_USER_PREF: result = true; break;
		default: return result; //unknown identifier
		}
		
		return result;
	}
	public boolean counterReset(int classCode) {
		return counterSet(classCode, 0);
	}
	public boolean counterSet(int classCode, int count) {
		boolean result = false;
		
		switch(classCode) 
		{
		case UserPref.P_CLASS_USER_PREF: result = true; break;
		default: return result; //unknown identifier
		}
		
		// An out-of-range count clears printObject and returns false but leaves printIndex as it
		// was; with three records, count 3 fails and count 2 selects the last.
		if (count >= array.size() || count < 0)
		{
			printObject = null;
			result = false;
		}
		else
		{
			printIndex  = count;
			printObject = array.get(printIndex);
		}
		
		return result;
	}
	public boolean counterNext(int classCode) {
		boolean result = false;
		
		switch(classCode) 
		{
		case UserPref.P_CLASS_USER_PREF: result = true; break;
		default: return result; //unknown identifier
		}
		
		// At the end the index is stepped back, so with three records and printIndex 2 the call
		// returns false and the cursor stays on the last record.
		printIndex++;
		if (printIndex < array.size()) printObject = array.get(printIndex);
		else
		{
			printIndex--;
			result = false;
		}
		
		return result;
	}
	/**
	 * classCode is ignored, and the lookup is by memberIdent.
	 */
	public int indexOf(int classCode, String key)
	{
		UserPref record = null;
		
		record = findUserPref(key);
		// The position is in array's memberIdent order, the same order the print cursor walks.
		if (record != null) return array.indexOf(record);
			
		return -1;
	}
	
	public UserPref currentObject()
	{
		//If no initialized, then return current index
		if (printObject == null)
		{
			// Runs only while printObject is null, then keeps the chosen record until
			// setPrintObject or a counter call changes it.
			if (array != null && printIndex < array.size() && printIndex >= 0)
				printObject = array.get(printIndex);
		}
			
		return printObject;
	}
	
	public String dataTextRequest(int classCode, int field){
		// classCode is ignored, and field is cast to short, so values outside the short range
		// wrap.
		UserPref record  = currentObject();
		return UserPref.convert2Text(record, (short)field);
	}
	public int  descisionRequest(int classCode, int field, String value){
		UserPref record  = currentObject();

		// Delegates to UserPref.compare with the current record, which is null when the list is
		// empty and no print object was set.
		return UserPref.compare(record, (short)field, value);
	}
	public boolean descisionRequest(int classCode, int field, boolean match) {
		UserPref record = currentObject();
		boolean      result = false;
		
		if (printIndex < array.size()) result = true;
		
		// The result ends up as match when the field is valid and as the opposite otherwise, so
		// match true with an invalid field gives false.
		if (UserPref.isValid(record, (short)field))
		{
			if (match)  result = true;
			if (!match) result = false;
		}
		else
		{
			if (match)  result = false;
			if (!match) result = true;
		}
		
		return result;
	}
	
	public void printCleanup()
	{
		// Delegates to the static UserPref.printCleanup; the cursor and criteria in this object
		// are left as they are.
		UserPref.printCleanup();
	}
	public boolean accessRequest(ArrayList<String> access)
	{
		// Delegates to AppController.accessRequest with the given list.
		return AppController.accessRequest(access);
	}
}
