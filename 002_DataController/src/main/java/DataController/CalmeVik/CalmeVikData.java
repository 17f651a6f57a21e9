/*
 * Keeps an in-memory list of CalmeVik day records in step with a database table named focda, and
 * is the one place where those records are loaded, added, changed, soft-deleted, backed up, merged
 * from sync text and laid out for printing. instantiate builds the shared instance, opens the
 * connection, brings the table schema up to version 9 through checkVersion, and then loads the
 * rows that are not deleted into array. Writes use createQuery to build column assignments and
 * saveDat to run them. After each successful add, change or delete, array is updated, and when
 * syncEnabled and the system sync bit both allow it, a {Tablename=FOCDA} text block is written
 * through exportRecord. restoreData and mergeData read that same block format back in through
 * createImportRecord. A soft-deleted row keeps Deleted=1 in the table and shows up in memory with
 * its regNr negated.
 */
package DataController.CalmeVik;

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
 * All state is per instance except instance and conn, which every instance shares, so creating a
 * second CalmeVikData replaces the connection the first one uses.
 */
public class CalmeVikData
{
	/**
	 * Set by instantiate. loadDat, restoreData, mergeData and exportRecord all reach through it,
	 * so it must be set before any load that may need to create the table.
	 */
	public static CalmeVikData instance;
	/**
	 * Cached rows from loadData, so soft-deleted rows are left out and the order is by date;
	 * updateV7 replaces it for a while with every row in RegNr order.
	 */
	public ArrayList<CalmeVik> array = new ArrayList<CalmeVik>();
	/**
	 * Null until setAdminArray or currentObject fills it. It is either the very same list object
	 * as array or a separate list built from the print criteria, and printCleanup and
	 * setAdminArray tell the two apart by reference.
	 */
	public ArrayList<CalmeVik> printArray = null;
	/**
	 * Static and shared: the constructor and reset set it, and every query helper in this class
	 * runs on it.
	 */
	private static Connection conn;
	/**
	 * While false, addRecord and changeRecord keep the caller's user, timestamp and id instead of
	 * stamping them, and exportRecord writes nothing; restore, merge and updateV7 turn it off for
	 * their bulk writes.
	 */
	private boolean syncEnabled = true;
	/**
	 * Position of the current print record in printArray; counterSet sets it and counterNext moves
	 * it forward.
	 */
	private int printIndex;
	private CalmeVik printObject;
	/**
	 * Slots as setAdminArray reads them: 0 start date, 1 end date, 2 the roster flag, 3 mask text,
	 * 4 mask type; setCriterium stores null for empty text.
	 */
	private String [] printCriterium =
		{	null, //0
			null, //1
			null, //2
			null, //3
			null};//4
	/**
	 * Set by setCriterium and cleared by setAdminArray after a rebuild; while it is false,
	 * setAdminArray keeps the printArray it already has.
	 */
	private boolean printCriteriumChanged = false;
	/**
	 * True only while slot 2 holds "y" in any case; then the date-period path of setAdminArray
	 * also adds days filled from the roster.
	 */
	private boolean fillFromRoster = false;

/******************************************************************************************************************
*	Constructor section																										 	  *
******************************************************************************************************************/	
	public CalmeVikData()
	{
		// Uses the database DBM reports, or masterDB when none is set; reset makes the same choice
		// again.
		String db = DBM.databaseName();
		if (db == null)
			db = AppController.masterDB;
		// conn is static, so this replaces the connection for every instance, not only the new
		// one.
		conn = DBM.connection(db);
	}
/******************************************************************************************************************
*	R/W section																				               			  *
******************************************************************************************************************/
	private static CalmeVik registerObject(ResultSet rs)
	{
		// Returns null when the first reads throw; if a later read throws, the message is shown
		// and the partly filled object is still returned, so a caller may get a record with some
		// fields left at their defaults.
		CalmeVik da = null;
		
		try
		{
			// The date is read before the object exists because the CalmeVik constructor needs it.
			long date = DateTime.string2Date(rs.getString("Date"), null, 'D');
			// Deleted is read here but only applied at the end, by negating regNr.
			short deleted = (short)rs.getByte("Deleted");
			da = new CalmeVik(date);
			da.regNr = rs.getInt("RegNr");
			da.timestamp = DateTime.string2Date(rs.getString("Timestamp"), 'S');
			da.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
			da.calmeVikId = rs.getLong("CalmeVikId");
			da.controllingInstructor1 = QueryUtils.sqlString2String(rs.getString("ControllingInstructor1"));
			da.controllingInstructor2 = QueryUtils.sqlString2String(rs.getString("ControllingInstructor2"));
			da.instructor1 = QueryUtils.sqlString2String(rs.getString("Instructor1"));
			da.instructor2 = QueryUtils.sqlString2String(rs.getString("Instructor2"));
			da.instructor3 = QueryUtils.sqlString2String(rs.getString("Instructor3"));
			da.instructor4 = QueryUtils.sqlString2String(rs.getString("Instructor4"));
			da.instructor5 = QueryUtils.sqlString2String(rs.getString("Instructor5"));
			da.startOfficer = QueryUtils.sqlString2String(rs.getString("StartOfficer"));
			da.startOfficer2 = QueryUtils.sqlString2String(rs.getString("StartOfficer2"));
			da.responsiblePilot = QueryUtils.sqlString2String(rs.getString("ResponsiblePilot"));
			da.winchMan[0] = QueryUtils.sqlString2String(rs.getString("WinchMan1"));
			da.winchMan[1] = QueryUtils.sqlString2String(rs.getString("WinchMan2"));
			da.winchMan[2] = QueryUtils.sqlString2String(rs.getString("WinchMan3"));
			da.winchMan[3] = QueryUtils.sqlString2String(rs.getString("WinchMan4"));
			da.winchMan[4] = QueryUtils.sqlString2String(rs.getString("WinchMan5"));
			da.winchMan[5] = QueryUtils.sqlString2String(rs.getString("WinchMan6"));
			da.winchMan[6] = QueryUtils.sqlString2String(rs.getString("WinchMan7"));
			da.winchMan[7] = QueryUtils.sqlString2String(rs.getString("WinchMan8"));
			da.winchMan[8] = QueryUtils.sqlString2String(rs.getString("WinchMan9"));
			da.winchMan[9] = QueryUtils.sqlString2String(rs.getString("WinchMan10"));
			da.remarks = QueryUtils.sqlString2String(rs.getString("Remarks"));
			da.startEquipmentRemarks = QueryUtils.sqlString2String(rs.getString("StartEquipment"));
			da.wxData = QueryUtils.sqlString2String(rs.getString("WxData"));
			da.windDirection = QueryUtils.sqlString2String(rs.getString("WindDirection"));
			da.windStrength = QueryUtils.sqlString2String(rs.getString("WindStrength"));
			da.visibility = QueryUtils.sqlString2String(rs.getString("Visibility"));
			da.cloudBase = QueryUtils.sqlString2String(rs.getString("CloudBase"));
			da.octas = QueryUtils.sqlString2String(rs.getString("Octas"));
			da.temperature = QueryUtils.sqlString2String(rs.getString("Temperature"));
			da.startDirection = QueryUtils.sqlString2String(rs.getString("StartDirection"));
			da.date = DateTime.string2Date(rs.getString("Date"), null, 'D');
			da.udp[0] = DateTime.string2Time(rs.getString("UDPStart"));
			da.udp[1] = DateTime.string2Time(rs.getString("UDPEnd"));
			da.winchStart[0] = DateTime.string2Time(rs.getString("WinchStart1"));
			da.winchEnd[0] = DateTime.string2Time(rs.getString("WinchEnd1"));
			da.winchStart[1] = DateTime.string2Time(rs.getString("WinchStart2"));
			da.winchEnd[1] = DateTime.string2Time(rs.getString("WinchEnd2"));
			da.winchStart[2] = DateTime.string2Time(rs.getString("WinchStart3"));
			da.winchEnd[2] = DateTime.string2Time(rs.getString("WinchEnd3"));
			da.winchStart[3] = DateTime.string2Time(rs.getString("WinchStart4"));
			da.winchEnd[3] = DateTime.string2Time(rs.getString("WinchEnd4"));
			da.winchStart[4] = DateTime.string2Time(rs.getString("WinchStart5"));
			da.winchEnd[4] = DateTime.string2Time(rs.getString("WinchEnd5"));
			da.winchStart[5] = DateTime.string2Time(rs.getString("WinchStart6"));
			da.winchEnd[5] = DateTime.string2Time(rs.getString("WinchEnd6"));
			da.winchStart[6] = DateTime.string2Time(rs.getString("WinchStart7"));
			da.winchEnd[6] = DateTime.string2Time(rs.getString("WinchEnd7"));
			da.winchStart[7] = DateTime.string2Time(rs.getString("WinchStart8"));
			da.winchEnd[7] = DateTime.string2Time(rs.getString("WinchEnd8"));
			da.winchStart[8] = DateTime.string2Time(rs.getString("WinchStart9"));
			da.winchEnd[8] = DateTime.string2Time(rs.getString("WinchEnd9"));
			da.winchStart[9] = DateTime.string2Time(rs.getString("WinchStart10"));
			da.winchEnd[9] = DateTime.string2Time(rs.getString("WinchEnd10"));
			da.facility = rs.getShort("Facility");
			// A column that holds the literal text "null" is turned into Java null, so callers
			// only ever need to test for null; the same rule holds for each text field below.
			if (da.modUser != null && da.modUser.compareTo("null") == 0)
				da.modUser = null;
			if (da.controllingInstructor1 != null && da.controllingInstructor1.compareTo("null") == 0)
				da.controllingInstructor1 = null;
			if (da.controllingInstructor2 != null && da.controllingInstructor2.compareTo("null") == 0)
				da.controllingInstructor2 = null;
			if (da.instructor1 != null && da.instructor1.compareTo("null") == 0)
				da.instructor1 = null;
			if (da.instructor2 != null && da.instructor2.compareTo("null") == 0)
				da.instructor2 = null;
			if (da.instructor3 != null && da.instructor3.compareTo("null") == 0)
				da.instructor3 = null;
			if (da.instructor4 != null && da.instructor4.compareTo("null") == 0)
				da.instructor4 = null;
			if (da.instructor5 != null && da.instructor5.compareTo("null") == 0)
				da.instructor5 = null;
			if (da.startOfficer != null && da.startOfficer.compareTo("null") == 0)
				da.startOfficer = null;
			if (da.startOfficer2 != null && da.startOfficer2.compareTo("null") == 0)
				da.startOfficer2 = null;
			if (da.responsiblePilot != null && da.responsiblePilot.compareTo("null") == 0)
				da.responsiblePilot = null;
			// The ten winch-man slots get the same "null" rule in one loop.
			for (int i=0; i<10; i++)
			{
				if (da.winchMan[i] != null && da.winchMan[i].compareTo("null") == 0)
					da.winchMan[i] = null;
			}
			if (da.remarks != null && da.remarks.compareTo("null") == 0)
				da.remarks = null;
			if (da.startEquipmentRemarks != null && da.startEquipmentRemarks.compareTo("null") == 0)
				da.startEquipmentRemarks = null;
			if (da.wxData != null && da.wxData.compareTo("null") == 0)
				da.wxData = null;
			if (da.windDirection != null && da.windDirection.compareTo("null") == 0)
				da.windDirection = null;
			if (da.windStrength != null && da.windStrength.compareTo("null") == 0)
				da.windStrength = null;
			if (da.visibility != null && da.visibility.compareTo("null") == 0)
				da.visibility = null;
			if (da.cloudBase != null && da.cloudBase.compareTo("null") == 0)
				da.cloudBase = null;
			if (da.octas != null && da.octas.compareTo("null") == 0)
				da.octas = null;
			if (da.temperature != null && da.temperature.compareTo("null") == 0)
				da.temperature = null;
			if (da.startDirection != null && da.startDirection.compareTo("null") == 0)
				da.startDirection = null;

			// For example, a row with RegNr 12 and Deleted 1 is cached as regNr -12. mergeData,
			// copyRecord, removeRecord and updateV7 use this sign to recognise such rows.
			if (deleted != 0)
				da.regNr = -da.regNr;
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCDA 7:", e.getMessage());
		}
		
		return da;
	}
	
	/**
	 * Given an old record, each column gets the old value as the comparison and false as the last
	 * flag; without one, each column gets null or zero as the comparison and true. Callers put the
	 * result after "SET " and treat an empty result as nothing to write. RegNr and Deleted never
	 * appear in it, so each caller adds them itself.
	 */
	private static String createQuery(CalmeVik record1, CalmeVik record2)
	{
		String query = "";
		 
		if (record2 != null)
		{
			query = QueryUtils.queryTimestamp("Timestamp", record1.timestamp, record2.timestamp, query, false);
			// The length limits here match the VARCHAR sizes in createTable: 32 for ModUser, 16
			// for the names and 4096 for WxData; Remarks and StartEquipment are BLOB columns and
			// get 1024.
			query = QueryUtils.queryString("ModUser", record1.modUser, record2.modUser, query, 32);
			query = QueryUtils.queryLong("CalmeVikId", record1.calmeVikId, record2.calmeVikId, query, false);
			query = QueryUtils.queryString("ControllingInstructor1", record1.controllingInstructor1, record2.controllingInstructor1, query, 16);
			query = QueryUtils.queryString("ControllingInstructor2", record1.controllingInstructor2, record2.controllingInstructor2, query, 16);
			query = QueryUtils.queryString("Instructor1", record1.instructor1, record2.instructor1, query, 16);
			query = QueryUtils.queryString("Instructor2", record1.instructor2, record2.instructor2, query, 16);
			query = QueryUtils.queryString("Instructor3", record1.instructor3, record2.instructor3, query, 16);
			query = QueryUtils.queryString("Instructor4", record1.instructor4, record2.instructor4, query, 16);
			query = QueryUtils.queryString("Instructor5", record1.instructor5, record2.instructor5, query, 16);
			query = QueryUtils.queryString("StartOfficer", record1.startOfficer, record2.startOfficer, query, 16);
			query = QueryUtils.queryString("StartOfficer2", record1.startOfficer2, record2.startOfficer2, query, 16);
			query = QueryUtils.queryString("ResponsiblePilot", record1.responsiblePilot, record2.responsiblePilot, query, 16);
			query = QueryUtils.queryString("WinchMan1", record1.winchMan[0], record2.winchMan[0], query, 16);
			query = QueryUtils.queryString("WinchMan2", record1.winchMan[1], record2.winchMan[1], query, 16);
			query = QueryUtils.queryString("WinchMan3", record1.winchMan[2], record2.winchMan[2], query, 16);
			query = QueryUtils.queryString("WinchMan4", record1.winchMan[3], record2.winchMan[3], query, 16);
			query = QueryUtils.queryString("WinchMan5", record1.winchMan[4], record2.winchMan[4], query, 16);
			query = QueryUtils.queryString("WinchMan6", record1.winchMan[5], record2.winchMan[5], query, 16);
			query = QueryUtils.queryString("WinchMan7", record1.winchMan[6], record2.winchMan[6], query, 16);
			query = QueryUtils.queryString("WinchMan8", record1.winchMan[7], record2.winchMan[7], query, 16);
			query = QueryUtils.queryString("WinchMan9", record1.winchMan[8], record2.winchMan[8], query, 16);
			query = QueryUtils.queryString("WinchMan10", record1.winchMan[9], record2.winchMan[9], query, 16);
			query = QueryUtils.queryString("Remarks", record1.remarks, record2.remarks, query, 1024);
			query = QueryUtils.queryString("StartEquipment", record1.startEquipmentRemarks, record2.startEquipmentRemarks, query, 1024);
			query = QueryUtils.queryString("WxData", record1.wxData, record2.wxData, query, 4096);
			query = QueryUtils.queryDate("Date", record1.date, record2.date, query, false);
			query = QueryUtils.queryTime("UDPStart", record1.udp[0], record2.udp[0], query, false);
			query = QueryUtils.queryTime("UDPEnd", record1.udp[1], record2.udp[1], query, false);
			query = QueryUtils.queryTime("WinchStart1", record1.winchStart[0], record2.winchStart[0], query, false);
			query = QueryUtils.queryTime("WinchEnd1", record1.winchEnd[0], record2.winchEnd[0], query, false);
			query = QueryUtils.queryTime("WinchStart2", record1.winchStart[1], record2.winchStart[1], query, false);
			query = QueryUtils.queryTime("WinchEnd2", record1.winchEnd[1], record2.winchEnd[1], query, false);
			query = QueryUtils.queryTime("WinchStart3", record1.winchStart[2], record2.winchStart[2], query, false);
			query = QueryUtils.queryTime("WinchEnd3", record1.winchEnd[2], record2.winchEnd[2], query, false);
			query = QueryUtils.queryTime("WinchStart4", record1.winchStart[3], record2.winchStart[3], query, false);
			query = QueryUtils.queryTime("WinchEnd4", record1.winchEnd[3], record2.winchEnd[3], query, false);
			query = QueryUtils.queryTime("WinchStart5", record1.winchStart[4], record2.winchStart[4], query, false);
			query = QueryUtils.queryTime("WinchEnd5", record1.winchEnd[4], record2.winchEnd[4], query, false);
			query = QueryUtils.queryTime("WinchStart6", record1.winchStart[5], record2.winchStart[5], query, false);
			query = QueryUtils.queryTime("WinchEnd6", record1.winchEnd[5], record2.winchEnd[5], query, false);
			query = QueryUtils.queryTime("WinchStart7", record1.winchStart[6], record2.winchStart[6], query, false);
			query = QueryUtils.queryTime("WinchEnd7", record1.winchEnd[6], record2.winchEnd[6], query, false);
			query = QueryUtils.queryTime("WinchStart8", record1.winchStart[7], record2.winchStart[7], query, false);
			query = QueryUtils.queryTime("WinchEnd8", record1.winchEnd[7], record2.winchEnd[7], query, false);
			query = QueryUtils.queryTime("WinchStart9", record1.winchStart[8], record2.winchStart[8], query, false);
			query = QueryUtils.queryTime("WinchEnd9", record1.winchEnd[8], record2.winchEnd[8], query, false);
			query = QueryUtils.queryTime("WinchStart10", record1.winchStart[9], record2.winchStart[9], query, false);
			query = QueryUtils.queryTime("WinchEnd10", record1.winchEnd[9], record2.winchEnd[9], query, false);
			query = QueryUtils.queryShort("Facility", record1.facility, record2.facility, query, false);
		}
		else
		{
			query = QueryUtils.queryTimestamp("Timestamp", record1.timestamp, 0, query, true);
			query = QueryUtils.queryString("ModUser", record1.modUser, null, query, 32);
			query = QueryUtils.queryLong("CalmeVikId", record1.calmeVikId, 0, query, true);
			query = QueryUtils.queryString("ControllingInstructor1", record1.controllingInstructor1, null, query, 16);
			query = QueryUtils.queryString("ControllingInstructor2", record1.controllingInstructor2, null, query, 16);
			query = QueryUtils.queryString("Instructor1", record1.instructor1, null, query, 16);
			query = QueryUtils.queryString("Instructor2", record1.instructor2, null, query, 16);
			query = QueryUtils.queryString("Instructor3", record1.instructor3, null, query, 16);
			query = QueryUtils.queryString("Instructor4", record1.instructor4, null, query, 16);
			query = QueryUtils.queryString("Instructor5", record1.instructor5, null, query, 16);
			query = QueryUtils.queryString("StartOfficer", record1.startOfficer, null, query, 16);
			query = QueryUtils.queryString("StartOfficer2", record1.startOfficer2, null, query, 16);
			query = QueryUtils.queryString("ResponsiblePilot", record1.responsiblePilot, null, query, 16);
			query = QueryUtils.queryString("WinchMan1", record1.winchMan[0], null, query, 16);
			query = QueryUtils.queryString("WinchMan2", record1.winchMan[1], null, query, 16);
			query = QueryUtils.queryString("WinchMan3", record1.winchMan[2], null, query, 16);
			query = QueryUtils.queryString("WinchMan4", record1.winchMan[3], null, query, 16);
			query = QueryUtils.queryString("WinchMan5", record1.winchMan[4], null, query, 16);
			query = QueryUtils.queryString("WinchMan6", record1.winchMan[5], null, query, 16);
			query = QueryUtils.queryString("WinchMan7", record1.winchMan[6], null, query, 16);
			query = QueryUtils.queryString("WinchMan8", record1.winchMan[7], null, query, 16);
			query = QueryUtils.queryString("WinchMan9", record1.winchMan[8], null, query, 16);
			query = QueryUtils.queryString("WinchMan10", record1.winchMan[9], null, query, 16);
			query = QueryUtils.queryString("Remarks", record1.remarks, null, query, 1024);
			query = QueryUtils.queryString("StartEquipment", record1.startEquipmentRemarks, null, query, 1024);
			query = QueryUtils.queryString("WxData", record1.wxData, null, query, 4096);
			query = QueryUtils.queryDate("Date", record1.date, 0, query, true);
			query = QueryUtils.queryTime("UDPStart", record1.udp[0], 0, query, true);
			query = QueryUtils.queryTime("UDPEnd", record1.udp[1], 0, query, true);
			query = QueryUtils.queryTime("WinchStart1", record1.winchStart[0], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd1", record1.winchEnd[0], 0, query, true);
			query = QueryUtils.queryTime("WinchStart2", record1.winchStart[1], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd2", record1.winchEnd[1], 0, query, true);
			query = QueryUtils.queryTime("WinchStart3", record1.winchStart[2], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd3", record1.winchEnd[2], 0, query, true);
			query = QueryUtils.queryTime("WinchStart4", record1.winchStart[3], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd4", record1.winchEnd[3], 0, query, true);
			query = QueryUtils.queryTime("WinchStart5", record1.winchStart[4], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd5", record1.winchEnd[4], 0, query, true);
			query = QueryUtils.queryTime("WinchStart6", record1.winchStart[5], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd6", record1.winchEnd[5], 0, query, true);
			query = QueryUtils.queryTime("WinchStart7", record1.winchStart[6], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd7", record1.winchEnd[6], 0, query, true);
			query = QueryUtils.queryTime("WinchStart8", record1.winchStart[7], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd8", record1.winchEnd[7], 0, query, true);
			query = QueryUtils.queryTime("WinchStart9", record1.winchStart[8], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd9", record1.winchEnd[8], 0, query, true);
			query = QueryUtils.queryTime("WinchStart10", record1.winchStart[9], 0, query, true);
			query = QueryUtils.queryTime("WinchEnd10", record1.winchEnd[9], 0, query, true);
			query = QueryUtils.queryShort("Facility", record1.facility, (short)0, query, true);
		}
		
		return query;
	}
	
    /**
     * Runs a query meant to match at most one row. Returns null when the table lock cannot be
     * taken or nothing matches; when several rows match, each one overwrites da and the last one
     * is returned. The lock is released in finally, so it is freed on errors too.
     */
    private static CalmeVik loadRec(String query)
    {
    	CalmeVik da = null;
    	Statement stmt = null;
    	ResultSet result = null;
    	
        if (AppController.lockTable(conn, "focda", false, "CalmeVik") == false)
        	return null;
    	
        try
        {
        	stmt = conn.createStatement();
        	if (stmt != null)
        	{
            	result = stmt.executeQuery(query);
	            while (result.next())
            		da = registerObject(result);
	        }
    	}
        catch (Exception e)
        {
        	AppController.handleSqlMessage("FOCDA 6:", e.getMessage());
    	}
    	finally
    	{
    		DBM.closeQuietly(result, stmt);
	        AppController.releaseLockTable(conn, "focda", false);
    		return da;
    	}
    }

    /**
     * Never returns null: a lock failure or an error gives an empty list, and the result is always
     * sorted by date. An SQLException whose text contains "doesn't exist" is taken to mean the
     * table is missing, so no message is shown.
     */
    private static ArrayList<CalmeVik> loadDat(String query)
    {
    	ArrayList<CalmeVik> darray = new ArrayList<CalmeVik>();
    	Statement stmt = null;
    	ResultSet result = null;
    	boolean doInit = false;
    	
        if (AppController.lockTable(conn, "focda", false, "CalmeVik") == false)
        	return darray;
        
    	try
    	{
        	stmt = conn.createStatement();
        	if (stmt != null)
        	{
            	result = stmt.executeQuery(query);
	            while (result.next())
	            	darray.add(registerObject(result));
	        }
    	}
    	catch (SQLException e)
    	{
    		String msg = e.getMessage();
    		if (msg != null)
    		{
    			if (msg.contains("doesn't exist"))
    				doInit = true;
    			else
    	    		AppController.handleSqlMessage("FOCDA 4:", e.getMessage());
    		}
    		else
	    		AppController.handleSqlMessage("FOCDA 4:", e.getMessage());
    	}
        catch (Exception e)
        {
        	AppController.handleSqlMessage("FOCDA 3:", e.getMessage());
    	}
    	finally
    	{
    		DBM.closeQuietly(result, stmt);
	        AppController.releaseLockTable(conn, "focda", false);
	        if (doInit)
	        	instance.createTable();
	        // Because of this sort, results from loadData, loadDataOfPeriod and loadDataWithMask
	        // come back in date order; loadAllData sorts again by RegNr.
	        sort(darray);
    		return darray;
    	}
    }

	/**
	 * Returns null on success, otherwise an error text. The update methods search that text for
	 * "No Lock Acquired" and "doesn't exist" to decide whether to go on.
	 */
	private static String saveDat(String query)
	{
		return AppController.saveDat(conn, query, "focda", "CalmeVik");
	}

	/**
	 * Produces one block of the form {RECORD}, {KEY}, {Date='…'}, {/KEY}, {DATA}, {fields},
	 * {/DATA}, {/RECORD}, each part closed by ";" and a newline, because restoreData and mergeData
	 * split the text on ";".
	 */
	private static String createExportRecord(CalmeVik record, CalmeVik old, boolean forceInsert)
	{
		String fields = "";
		String text = "";
		CalmeVik comp = null;
    	
		// With forceInsert, the record is exported as a full insert, not as a change against old.
		if (forceInsert)
			old = null;
    	// The key and RegNr come from old when it is given, so a change that moves a record to
    	// another date is keyed by the old date.
    	if (old != null)
    		comp = old;
    	else
    		comp = record;
    	fields = createQuery(record, old);
       	text = "{RECORD};\n" + createKey(record, old) + "{DATA};\n{";
       	// The sign of comp.regNr is carried over unchanged; mergeData action 5 reads a negative
       	// imported RegNr as a request to delete.
       	fields = QueryUtils.queryInt("RegNr", comp.regNr, 0, fields, true);
    	
    	// Returns null when no field text came out, and exportRecord and backupData then skip the
    	// record.
    	if (fields.length() < 1)
    		return null;
    	text += fields + "};\n{/DATA};\n{/RECORD};\n";
    	
    	return(text);
	}

	private static String createKey(CalmeVik record, CalmeVik old)
	{
        return "{KEY};\n{" + createKeyContents(record, old) + "};\n{/KEY};\n";
	}

	/**
	 * The key is only the date, which is why restoreData and mergeData reject a key whose field
	 * name does not contain "Date".
	 */
	private static String createKeyContents(CalmeVik record, CalmeVik old)
	{
    	CalmeVik comp = null;
    	
    	if (old != null)
    		comp = old;
    	else
    		comp = record;
		return "Date='" + DateTime.date2SqlString(comp.date, true) + "'";
	}
	
	/**
	 * The entry always names the record by calmeVikId, never by RegNr or date.
	 */
	private static void addLoggingEntry(CalmeVik da, CalmeVik daOld, short action)
	{
		// For example, action 2 yields "TN=FOCDA,MD=M,ID=" followed by the calmeVikId. Any other
		// action leaves MD empty.
		String loggingEntry = "TN=FOCDA,MD=";
		
		switch (action)
		{
		case 1: //add
			loggingEntry += "A,";
			break;
		case 2: //change
			loggingEntry += "M,";
			break;
		case 3: //delete
			loggingEntry += "D,";
			break;
		}

		loggingEntry += "ID=" + da.calmeVikId;
		
		LoggingEntry.addLoggingEntry(loggingEntry);
	}
	
	/**
	 * Fills newRec in place from the comma-separated data part, where BackupUtils.isolateField
	 * splits each entry into a name and a value. Fields the text does not name keep their current
	 * values, which mergeData relies on after copying the stored record in first. Unknown names
	 * are skipped, and the result is null only when newRec is null.
	 */
	private static CalmeVik createImportRecord(String str, CalmeVik newRec)
	{
		String [] field = {"", ""};
		
		// leading new line characters are skipped
		if (str.contains("\n"))
		{
			// Each leading newline is removed in turn, as long as the first one sits at index 0.
			int firstNewLine = 0;
			while (str.contains("\n") && str.indexOf("\n") == firstNewLine)
				str = str.substring(1);
		}
		// first character might be a {
		if (str.contains("{") && str.indexOf("{") == 0)
			str = str.substring(1);
		String [] strar = str.split(",");
		int len = strar.length;
		if (newRec == null)
			return newRec;
		for (int i=0; i<len; i++)
		{
			field = BackupUtils.isolateField(strar[i]);
			// Names are compared exactly and case-sensitively. Only ModUser goes through
			// sqlString2String; the other text fields keep the raw value from the entry.
			if (field[0].compareTo("RegNr") == 0)
				newRec.regNr = Numbers.string2Int(field[1]);
		    else if (field[0].compareTo("CalmeVikId") == 0)
		    	newRec.calmeVikId = Numbers.string2Long(field[1]);
		    else if (field[0].compareTo("ControllingInstructor1") == 0)
		    	newRec.controllingInstructor1 = field[1];
		    else if (field[0].compareTo("ControllingInstructor2") == 0)
		    	newRec.controllingInstructor2 = field[1];
		    else if (field[0].compareTo("Instructor1") == 0)
		    	newRec.instructor1 = field[1];
		    else if (field[0].compareTo("Instructor2") == 0)
		    	newRec.instructor2 = field[1];
		    else if (field[0].compareTo("Instructor3") == 0)
		    	newRec.instructor3 = field[1];
		    else if (field[0].compareTo("Instructor4") == 0)
		    	newRec.instructor4 = field[1];
		    else if (field[0].compareTo("Instructor5") == 0)
		    	newRec.instructor5 = field[1];
		    else if (field[0].compareTo("StartOfficer") == 0)
		    	newRec.startOfficer = field[1];
		    else if (field[0].compareTo("StartOfficer2") == 0)
		    	newRec.startOfficer2 = field[1];
		    else if (field[0].compareTo("ResponsiblePilot") == 0)
		    	newRec.responsiblePilot = field[1];
		    else if (field[0].compareTo("WinchMan1") == 0)
		    	newRec.winchMan[0] = field[1];
		    else if (field[0].compareTo("WinchMan2") == 0)
		    	newRec.winchMan[1] = field[1];
		    else if (field[0].compareTo("WinchMan3") == 0)
		    	newRec.winchMan[2] = field[1];
		    else if (field[0].compareTo("WinchMan4") == 0)
		    	newRec.winchMan[3] = field[1];
		    else if (field[0].compareTo("WinchMan5") == 0)
		    	newRec.winchMan[4] = field[1];
		    else if (field[0].compareTo("WinchMan6") == 0)
		    	newRec.winchMan[5] = field[1];
		    else if (field[0].compareTo("WinchMan7") == 0)
		    	newRec.winchMan[6] = field[1];
		    else if (field[0].compareTo("WinchMan8") == 0)
		    	newRec.winchMan[7] = field[1];
		    else if (field[0].compareTo("WinchMan9") == 0)
		    	newRec.winchMan[8] = field[1];
		    else if (field[0].compareTo("WinchMan10") == 0)
		    	newRec.winchMan[9] = field[1];
		    else if (field[0].compareTo("Remarks") == 0)
		    	newRec.remarks = field[1];
		    else if (field[0].compareTo("StartEquipment") == 0)
		    	newRec.startEquipmentRemarks = field[1];
		    else if (field[0].compareTo("WxData") == 0)
		    	newRec.wxData = field[1];
		    else if (field[0].compareTo("WindDirection") == 0)
		    	newRec.windDirection = field[1];
		    else if (field[0].compareTo("WindStrength") == 0)
		    	newRec.windStrength = field[1];
		    else if (field[0].compareTo("Visibility") == 0)
		    	newRec.visibility = field[1];
		    else if (field[0].compareTo("CloudBase") == 0)
		    	newRec.cloudBase = field[1];
		    else if (field[0].compareTo("Octas") == 0)
		    	newRec.octas = field[1];
		    else if (field[0].compareTo("Temperature") == 0)
		    	newRec.temperature = field[1];
		    else if (field[0].compareTo("StartDirection") == 0)
		    	newRec.startDirection = field[1];
		    else if (field[0].compareTo("Date") == 0)
	    		newRec.date = DateTime.string2Date(field[1], null, 'D');
		    else if (field[0].compareTo("UDPStart") == 0)
		    	newRec.udp[0] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("UDPEnd") == 0)
		    	newRec.udp[1] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart1") == 0)
		    	newRec.winchStart[0] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd1") == 0)
		    	newRec.winchEnd[0] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart2") == 0)
		    	newRec.winchStart[1] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd2") == 0)
		    	newRec.winchEnd[1] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart3") == 0)
		    	newRec.winchStart[2] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd3") == 0)
		    	newRec.winchEnd[2] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart4") == 0)
		    	newRec.winchStart[3] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd4") == 0)
		    	newRec.winchEnd[3] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart5") == 0)
		    	newRec.winchStart[4] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd5") == 0)
		    	newRec.winchEnd[4] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart6") == 0)
		    	newRec.winchStart[5] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd6") == 0)
		    	newRec.winchEnd[5] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart7") == 0)
		    	newRec.winchStart[6] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd7") == 0)
		    	newRec.winchEnd[6] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart8") == 0)
		    	newRec.winchStart[7] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd8") == 0)
		    	newRec.winchEnd[7] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart9") == 0)
		    	newRec.winchStart[8] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd9") == 0)
		    	newRec.winchEnd[8] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchStart10") == 0)
		    	newRec.winchStart[9] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("WinchEnd10") == 0)
		    	newRec.winchEnd[9] = DateTime.string2Time(field[1]);
		    else if (field[0].compareTo("Facility") == 0)
		    	newRec.facility = Numbers.string2Short(field[1]);
	        else if (field[0].compareTo("Timestamp") == 0)
	        	newRec.timestamp = DateTime.string2Date(field[1], 'S');
			else if (field[0].compareTo("ModUser") == 0)
				newRec.modUser = QueryUtils.sqlString2String(field[1]);
		}
		
		return newRec;
	}
	
	/**
	 * Starts from the current milliseconds and counts up until no row in the table has that
	 * calmeVikId. For example, if 1000 and 1001 are taken, the result is 1002. Soft-deleted rows
	 * count too, because loadRecord(long) does not filter on Deleted.
	 */
	private static long getUniqueId(CalmeVikData instance)
	{
		long t = System.currentTimeMillis();
		// A long argument selects the calmeVikId overload of loadRecord, not the RegNr one.
		CalmeVik found = instance.loadRecord(t);
		
		while (found != null)
		{
			t++;
			found = instance.loadRecord(t);
		}
		return t;		
	}
	
/******************************************************************************************************************
*	Init section																											 	  *
******************************************************************************************************************/
	private int createTable()
    {
        // Builds the full version 9 schema in one statement. Returns 0 and records version 9 on
        // success, or 1 after showing the error. RegNr is AUTO_INCREMENT, which addRecord relies
        // on. Called for version 0 by checkVersion, by loadDat when the table is missing, and by
        // copyTable on the target database.
        String query = "";

        query = "CREATE TABLE focda ";
        query +=  "(";
        query = query + "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
          query = query + ", Deleted TINYINT";
          query = query + ", Timestamp DATETIME";
          query = query + ", ModUser VARCHAR(32)";
          query = query + ", CalmeVikId BIGINT";
          query = query + ", ControllingInstructor1 VARCHAR(16)";
          query = query + ", ControllingInstructor2 VARCHAR(16)";
          query = query + ", Instructor1 VARCHAR(16)";
          query = query + ", Instructor2 VARCHAR(16)";
          query = query + ", Instructor3 VARCHAR(16)";
          query = query + ", Instructor4 VARCHAR(16)";
          query = query + ", Instructor5 VARCHAR(16)";
          query = query + ", StartOfficer VARCHAR(16)";
          query = query + ", StartOfficer2 VARCHAR(16)";
          query = query + ", ResponsiblePilot VARCHAR(16)";
          query = query + ", WinchMan1 VARCHAR(16)";
          query = query + ", WinchMan2 VARCHAR(16)";
          query = query + ", WinchMan3 VARCHAR(16)";
          query = query + ", WinchMan4 VARCHAR(16)";
          query = query + ", WinchMan5 VARCHAR(16)";
          query = query + ", WinchMan6 VARCHAR(16)";
          query = query + ", WinchMan7 VARCHAR(16)";
          query = query + ", WinchMan8 VARCHAR(16)";
          query = query + ", WinchMan9 VARCHAR(16)";
          query = query + ", WinchMan10 VARCHAR(16)";
          query = query + ", Remarks BLOB";
          query = query + ", StartEquipment BLOB";
          query = query + ", WxData VARCHAR(4096)";
          query = query + ", WindDirection VARCHAR(16)";
          query = query + ", WindStrength VARCHAR(16)";
          query = query + ", Visibility VARCHAR(16)";
          query = query + ", CloudBase VARCHAR(16)";
          query = query + ", Octas VARCHAR(16)";
          query = query + ", Temperature VARCHAR(16)";
          query = query + ", StartDirection VARCHAR(16)";
          query = query + ", Date DATE";
          query = query + ", UDPStart TIME";
          query = query + ", UDPEnd TIME";
          query = query + ", WinchStart1 TIME";
          query = query + ", WinchEnd1 TIME";
          query = query + ", WinchStart2 TIME";
          query = query + ", WinchEnd2 TIME";
          query = query + ", WinchStart3 TIME";
          query = query + ", WinchEnd3 TIME";
          query = query + ", WinchStart4 TIME";
          query = query + ", WinchEnd4 TIME";
          query = query + ", WinchStart5 TIME";
          query = query + ", WinchEnd5 TIME";
          query = query + ", WinchStart6 TIME";
          query = query + ", WinchEnd6 TIME";
          query = query + ", WinchStart7 TIME";
          query = query + ", WinchEnd7 TIME";
          query = query + ", WinchStart8 TIME";
          query = query + ", WinchEnd8 TIME";
          query = query + ", WinchStart9 TIME";
          query = query + ", WinchEnd9 TIME";
          query = query + ", WinchStart10 TIME";
          query = query + ", WinchEnd10 TIME";
          query = query + ", Facility SMALLINT";
        query += ")";
		query += " ENGINE=MyIsam";
        
        String saveError = saveDat(query);
        if (saveError != null)
		{
			AppController.handleSqlMessage("FOCDA 6:", saveError);
			return 1;
		}
		else
			TableVersionData.setVersionOf("focda", (short) 9);
        
        return 0;
    }

    private void checkVersion()
    {
    	// checkOutdated is given the stored version and the target 9 before any update runs; a
    	// stored value of 9 or more matches no case, so nothing runs.
    	short currentVersion = TableVersionData.getVersionOf("focda");
    	
    	AppController.checkOutdated("focda", currentVersion, (short) 9);

    	// Cases 1 to 8 fall through while each update succeeds, so a table at version N runs every update from
    	// N+1 up to 9 in order. Each update stores its own version, so an interrupted chain
    	// resumes from the last step that succeeded.
    	switch (currentVersion)
    	{
    	// createTable writes the current schema at once and sets version 9 itself, so no update
    	// runs after it.
    	case 0:     	
        	// Initial table
    		createTable();
    		break;
    	case 1:
    		if (updateV2() == 0) break;
    		// Add StartEquipment
    	case 2:
    		if (updateV3() == 0) break;
    		// Add winch men and winch times
    	case 3:
    		if (updateV4() == 0) break;
    		// Add StartDirection
    	case 4:
    		if (updateV5() == 0) break;
    		// Change ControllingInstructor to ControllingInstructor1
    	case 5:
    		if (updateV6() == 0) break;
    		// Add Visibility
    	case 6:
    		if (updateV7() == 0) break;
    		// Add unique ID field
    	case 7:
    		if (updateV8() == 0) break;
    		// Add wx data
    	case 8:
    		if (updateV9() == 0) break;
    		// Add Facility
    	}
    }

    /**
     * Returns 1 for success, which lets checkVersion fall through to the next update, or 0, which
     * stops the chain with the version left at 1. An error containing "doesn't exist" is not
     * reported and counts as success, so the version still moves to 2. updateV3 to updateV9 follow
     * the same pattern.
     */
    private int updateV2()
	{
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ADD StartEquipment BLOB AFTER Remarks";

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 101:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 102:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 2);
		return 1;
	}

    /**
     * The AFTER clauses place each new column behind the one added just before it, so the ten
     * winch men follow ResponsiblePilot and the ten start/end time pairs follow UDPEnd, in the
     * order createTable declares.
     */
    private int updateV3()
	{
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ";
		q += "ADD WinchMan1 VARCHAR(16) AFTER ResponsiblePilot";
		q += ", ADD WinchMan2 VARCHAR(16) AFTER WinchMan1";
		q += ", ADD WinchMan3 VARCHAR(16) AFTER WinchMan2";
		q += ", ADD WinchMan4 VARCHAR(16) AFTER WinchMan3";
		q += ", ADD WinchMan5 VARCHAR(16) AFTER WinchMan4";
		q += ", ADD WinchMan6 VARCHAR(16) AFTER WinchMan5";
		q += ", ADD WinchMan7 VARCHAR(16) AFTER WinchMan6";
		q += ", ADD WinchMan8 VARCHAR(16) AFTER WinchMan7";
		q += ", ADD WinchMan9 VARCHAR(16) AFTER WinchMan8";
		q += ", ADD WinchMan10 VARCHAR(16) AFTER WinchMan9";
		q += ", ADD WinchStart1 TIME AFTER UDPEnd";
		q += ", ADD WinchEnd1 TIME AFTER WinchStart1";
		q += ", ADD WinchStart2 TIME AFTER WinchEnd1";
		q += ", ADD WinchEnd2 TIME AFTER WinchStart2";
		q += ", ADD WinchStart3 TIME AFTER WinchEnd2";
		q += ", ADD WinchEnd3 TIME AFTER WinchStart3";
		q += ", ADD WinchStart4 TIME AFTER WinchEnd3";
		q += ", ADD WinchEnd4 TIME AFTER WinchStart4";
		q += ", ADD WinchStart5 TIME AFTER WinchEnd4";
		q += ", ADD WinchEnd5 TIME AFTER WinchStart5";
		q += ", ADD WinchStart6 TIME AFTER WinchEnd5";
		q += ", ADD WinchEnd6 TIME AFTER WinchStart6";
		q += ", ADD WinchStart7 TIME AFTER WinchEnd6";
		q += ", ADD WinchEnd7 TIME AFTER WinchStart7";
		q += ", ADD WinchStart8 TIME AFTER WinchEnd7";
		q += ", ADD WinchEnd8 TIME AFTER WinchStart8";
		q += ", ADD WinchStart9 TIME AFTER WinchEnd8";
		q += ", ADD WinchEnd9 TIME AFTER WinchStart9";
		q += ", ADD WinchStart10 TIME AFTER WinchEnd9";
		q += ", ADD WinchEnd10 TIME AFTER WinchStart10";
		

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 103:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 104:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 3);
		return 1;
	}

    /**
     * Puts StartDirection after Temperature, where createTable also declares it.
     */
    private int updateV4()
    {
    	String q = "";
    	String error = null;
    	
    	q = "ALTER TABLE focda ADD StartDirection VARCHAR(16) AFTER Temperature";

        error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 105:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 106:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 4);
		return 1;
    }
    
    /**
     * Renames by shifting names: ControllingInstructor becomes ControllingInstructor1, Instructor1
     * becomes ControllingInstructor2, and Instructor2 to Instructor6 become Instructor1 to
     * Instructor5, so each stored value stays in its row under its new name.
     */
    private int updateV5()
    {
    	String q = "";
    	String error = null;
    	
    	q  = "ALTER TABLE focda";
    	q += " CHANGE ControllingInstructor ControllingInstructor1 VARCHAR(16)";
    	q += ", CHANGE Instructor1 ControllingInstructor2 VARCHAR(16)";
    	q += ", CHANGE Instructor2 Instructor1 VARCHAR(16)";
    	q += ", CHANGE Instructor3 Instructor2 VARCHAR(16)";
    	q += ", CHANGE Instructor4 Instructor3 VARCHAR(16)";
    	q += ", CHANGE Instructor5 Instructor4 VARCHAR(16)";
    	q += ", CHANGE Instructor6 Instructor5 VARCHAR(16)";
    	
        error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 107:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 108:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 5);
		return 1;
    }
    
    /**
     * Puts Visibility after WindStrength, matching createTable.
     */
    private int updateV6()
    {
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ADD Visibility VARCHAR(16) AFTER WindStrength";

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 105:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 106:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 6);
		return 1;
    }

    /**
     * Adds CalmeVikId and then gives each row that has an id of 0 its own id; the ids start at the
     * current milliseconds and go up by one per row.
     */
    private int updateV7()
    {
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ADD CalmeVikId BIGINT AFTER ModUser";

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 105:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 106:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 7);

		// With sync off, changeRecord neither stamps user and time nor exports. array now holds
		// every row, soft-deleted ones included, in RegNr order until instantiate reloads it
		// through loadData.
		syncEnabled = false;
	    CalmeVik scr = new CalmeVik();
		long id = System.currentTimeMillis();
		
		array = loadAllData();
		for (int i=0; i<array.size(); i++)
		{
			CalmeVik row = array.get(i);
			if (row.calmeVikId == 0)
			{
				// The sign is flipped in the cached row itself, so changeRecord's RegNr lookup in
				// array finds it and the UPDATE hits the real RegNr; the Deleted column is left
				// unchanged.
				if (row.regNr < 0)
					row.regNr = -row.regNr;
				// scr is reused for every row, and clearing it before the copy keeps values from
				// carrying over from the previous row.
				CalmeVik.clear(scr);
				scr.copy(row);
				scr.calmeVikId = id;
				id++;
				changeRecord(scr);
			}
		}
		syncEnabled = true;
		
		return 1;
    }

    /**
     * Puts WxData after StartEquipment, matching createTable.
     */
    private int updateV8()
    {
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ADD WxData VARCHAR(4096) AFTER StartEquipment";

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 105:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 106:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 8);

		syncEnabled = false;
		syncEnabled = true;
		
		return 1;
    }

    /**
     * Puts Facility after WinchEnd10, the last column in createTable.
     */
    private int updateV9()
    {
		String q = "";
		String error = null;
		
		q = "ALTER TABLE focda ADD Facility SMALLINT AFTER WinchEnd10";

		error = saveDat(q);
		if (error != null)
		{
			if (error.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCDA 105:", error);
				return 0;
			}
			else if (!error.contains("doesn't exist"))
			{
				AppController.handleSqlMessage("FOCDA 106:", error);
				return 0;
			}
		}
		
		TableVersionData.setVersionOf("focda", (short) 9);

		return 1;
    }

/******************************************************************************************************************
*	Instantiation section																									 	  *
******************************************************************************************************************/
    public static CalmeVikData instantiate()
    {
    	// instance is set before checkVersion because loadDat, which updateV7 uses, may call
    	// instance.createTable. loadData runs last, so array holds only rows that are not deleted,
    	// in date order, whatever updateV7 left in it.
    	instance = new CalmeVikData();
    	instance.checkVersion();
    	
    	instance.array = instance.loadData();
    	
    	return instance;
    }
    
    /**
     * Builds the instance on first use, which includes the schema check and the first load.
     */
    public static CalmeVikData instance()
    {
    	if (instance == null)
    		return instantiate();
    	else
    		return instance;
    }
    
	/**
	 * For a database switch: rebinds the static conn to the current database, brings that table to
	 * version 9, and reloads array only if it held rows before, so an instance that was never used
	 * stays empty. Does nothing when no instance exists.
	 */
	public static void reset()
	{
		boolean dataLoaded = false;
		
		if (instance == null)
			return;
		if (instance.array.size() > 0)
			dataLoaded = true;
		String db = DBM.databaseName();
		if (db == null)
			db = AppController.masterDB;
		conn = DBM.connection(db);
		instance.checkVersion();

		if (dataLoaded)
			instance.array = instance.loadData();
	}

	
/******************************************************************************************************************
*	Merge Restore section																					 			 		  *
******************************************************************************************************************/
	public static boolean restoreData(String str)
	{
		// Replaces the whole table with the records in a backup text split on ";". If strar[0]
		// lacks the FOCDA header, nothing changes and true is returned. Sync is off for the whole
		// run, so imported ModUser, Timestamp and calmeVikId are kept and nothing is exported.
		String sub = "";
		int i = 1;
		String [] strar = str.split(";");
		int len = strar.length;
		String[] field = {"", ""};

    	instance().syncEnabled = false;
		if (strar[0].contains("{Tablename=FOCDA}"))
		{
    		instance().deleteAllRecords();
			while (i < len)
			{
				// read just one record
				if (strar[i].contains("{RECORD}"))
				{
					sub = BackupUtils.isolateKeys(strar, i);
					str = BackupUtils.isolateData(strar, i);
					field = BackupUtils.isolateField(sub);
	    			// A key without "Date" returns false at once, and the rows already deleted and
	    			// records already added stay as they are.
	    			if (!field[0].contains("Date"))
	    			{
	    				instance().syncEnabled = true;
	    				return false;
	    			}
					CalmeVik rec = new CalmeVik(DateTime.string2Date(field[1], null, 'D'));
					rec = createImportRecord(str, rec);
    				// regNr 0 makes addRecord insert and lets the database assign a new RegNr. The
    				// array was just cleared, so the calmeVikId lookup in addRecord misses, unless
    				// an earlier record in the same text had the same id, in which case the add
    				// becomes a change.
    				rec.regNr = 0;
					instance().addRecord(rec);
					// skipRecord moves i past this record, and a negative result ends the loop.
					i = BackupUtils.skipRecord(strar, i);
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

	public static boolean mergeData(String str, short action)
	{
		// Applies a sync or backup text to the existing table one record at a time, keyed by date.
		// Returns false only when a key lacks "Date"; a text for another table, or one fully
		// processed, returns true.
		int skip = 0;
		int i = 1;
		String [] strar = str.split(";");
		int len = strar.length;
		String[] field = {"", ""};

		if (strar[0].contains("{Tablename=FOCDA}"))
		{
        	instance().syncEnabled = false;
    		while (i < len)
    		{
    			// read just one record
    			if (strar[i].contains("{RECORD}"))
    			{
    				boolean saved = false;
    				String sub = BackupUtils.isolateKeys(strar, i);
    				str = BackupUtils.isolateData(strar, i);
    				field = BackupUtils.isolateField(sub);
	    			if (!field[0].contains("Date"))
	    			{
	    				instance().syncEnabled = true;
	    				return false;
	    			}
    				CalmeVik rec = new CalmeVik(DateTime.string2Date(field[1], null, 'D'));
    				// Looks in array by date first and then in the database by date alone, through
    				// the int overload, which also returns soft-deleted rows with a negative
    				// regNr. That sign decides the branches below.
    				CalmeVik foundRecord = instance().findCalmeVik(rec.date, 0);
    				if (foundRecord == null)
    					foundRecord = instance().loadRecord(rec.date, 0);
    				// Copying the stored record into rec first means fields missing from the
    				// import keep their stored values, while fields it names overwrite them.
    				if (foundRecord != null)
            			rec.copy(foundRecord);
					rec = createImportRecord(str, rec);
					
   					// Action 1 inserts, revives a deleted row, or overwrites. Action 2 changes an
   					// existing day, reviving a deleted row first, and skips an unknown date. Action
   					// 3 soft-deletes. Action 5 behaves like 1, except that an imported negative
   					// RegNr deletes the existing row.
   					switch (action)
    				{
    				case 1:
    					if (foundRecord == null)
    					{
    	    				rec.regNr = 0;
    						instance().addRecord(rec);
    						saved = true;
    					}
    					else if (foundRecord.regNr < 0)
    					{
    				    	// To revive a row, the sign is flipped to get the real RegNr and
    				    	// undeleteRecord clears Deleted, which also puts the row back in
    				    	// array. rec then takes that RegNr so changeRecord updates the same
    				    	// row.
    				    	foundRecord.regNr = -foundRecord.regNr;
    				    	instance().undeleteRecord(foundRecord.regNr);
    			    		if (rec.regNr != foundRecord.regNr)
    			    			rec.regNr = foundRecord.regNr;
    						instance().changeRecord(rec);
    						saved = true;
    					}
    					else
    					{
    			    		// The imported RegNr is replaced by the local row's number, so the
    			    		// change is applied to the row found by date.
    			    		if (rec.regNr != foundRecord.regNr)
    			    			rec.regNr = foundRecord.regNr;
    						instance().changeRecord(rec);
    						saved = true;
    					}
    					break;
    				case 2:
    					if (foundRecord != null)
    					{
    						if (foundRecord.regNr < 0)
    						{
    							foundRecord.regNr = -foundRecord.regNr;
    					    	instance().undeleteRecord(foundRecord.regNr);
    						}
        		    		if (rec.regNr != foundRecord.regNr)
        		    			rec.regNr = foundRecord.regNr;
    						instance().changeRecord(rec);
    						saved = true;
    					}
    					break;
    				case 3:
    					if (foundRecord != null)
    					{
        					instance().deleteRecord(foundRecord);
        					saved = true;
    					}
    					break;					
    				// For example, with a local row RegNr 7, an imported RegNr of 7 changes it and
    				// -7 soft-deletes it. With a local row already deleted (-7), an import of 3
    				// revives and changes it, while an import of -3 falls through to the last
    				// branch and deletes it again.
    				case 5:
    					if (foundRecord == null)
    					{
    		    			rec.regNr = 0;
    						instance().addRecord(rec);
    						saved = true;
    					}
    					else if (foundRecord.regNr < 0 && rec.regNr >= 0)
    					{
    				    	foundRecord.regNr = -foundRecord.regNr;
    				    	instance().undeleteRecord(foundRecord.regNr);
    			    		if (rec.regNr != foundRecord.regNr)
    			    			rec.regNr = foundRecord.regNr;
    						instance().changeRecord(rec);
    						saved = true;
    					}
    					else
    					{
    						if (rec.regNr < 0)
    						{
    	    	    	    	instance().deleteRecord(foundRecord);
    	        				saved = true;
    						}
    		    			else
    		    			{
        			    		if (rec.regNr != foundRecord.regNr)
        			    			rec.regNr = foundRecord.regNr;
        						instance().changeRecord(rec);
        						saved = true;
        					}
    					}
    					break;
    				}
   					
   					// ask about records that were not saved until the user confirms once
   					if (AppController.argBackground() == false && skip == 0 && saved != true)
   					{
   						// An action other than 1, 2, 3 or 5, or action 2 or 3 with no local row,
   						// leaves saved false and so reaches this question. Yes sets skip and stops
   						// the question for the rest of the text; No asks again at the next unsaved
   						// record.
   						int ret = JOptionPane.showConfirmDialog(null, AppController.option[6], "Day Admin", JOptionPane.YES_NO_OPTION);
   						if (ret == JOptionPane.YES_OPTION)
   							skip = 1;
   					}
				
					i = BackupUtils.skipRecord(strar, i);
					if (i < 0)
						break;
    			}
    			else
    				i++;
    		}
        	instance().syncEnabled = true;
		}
		else
			return true;
		return true;
	}
	
	
/******************************************************************************************************************
*	Data manipulation section																								 	  *
******************************************************************************************************************/
    public static void sort(ArrayList<CalmeVik> array)
    {
        // Ascending by date; Collections.sort is stable, so records with the same date keep their
        // order.
        Collections.sort(array, new Comparator<CalmeVik>()
        	{ public int compare(CalmeVik r1, CalmeVik r2) {return (int) (r1.date - r2.date); } } );
    }

    public static void sortOnIndex(ArrayList<CalmeVik> array)
    {
        // Ascending by regNr, so in loadAllData results the soft-deleted rows, which have negative
        // numbers, come first.
        Collections.sort(array, new Comparator<CalmeVik>()
        	{ public int compare(CalmeVik r1, CalmeVik r2) {return (r1.regNr - r2.regNr); } } );
    }
 
	/**
	 * Copies every row, soft-deleted ones included, into the target database with the same RegNr
	 * and Deleted flag, then may delete them from the source. Always returns 0; errors only reach
	 * handleSqlMessage.
	 */
	public int copyTable(String targetDatabase, boolean removeOldRecords)
	{
    	ArrayList<CalmeVik> replaceDaTable = loadAllData();
    	String db = DBM.databaseName();
    	if (db == null)
    		db = AppController.masterDB;
       
        // Records are written to the target database. The code then switches back to the database
        // that was active before, or to the master database if none was.
        DBM.setDatabase(targetDatabase);
        
    	// The result of createTable is not checked, so rows are copied even when the target
    	// already had the table and the create failed.
    	createTable();
    	
    	for (int i=0; i<replaceDaTable.size(); i++)
    		copyRecord(replaceDaTable.get(i));
    	
        // Switching back before the removal makes removeRecord delete from the source database,
        // not the target.
        DBM.setDatabase(db);
		
    	if (removeOldRecords)
    	{
        	for (int i=0; i<replaceDaTable.size(); i++)
        		removeRecord(replaceDaTable.get(i));
    	}
    	replaceDaTable.clear();
        	
        return 0;
	}

	/**
	 * Reads every row, soft-deleted ones included, ordered by RegNr, and leaves array untouched.
	 */
	public ArrayList<CalmeVik> loadAllData()
    {
    	String q = "SELECT * FROM focda";
    	ArrayList<CalmeVik> da = null;
    	
    	da = loadDat(q);
    	
    	sortOnIndex(da);
    	
    	return da;
    }
    
    /**
     * Inserts a record exactly as it is: no stamps, no export and no change to array. For example,
     * regNr -5 gives "Deleted='1',RegNr=5," before the fields, and record.regNr is -5 again
     * afterwards.
     */
    public void copyRecord(CalmeVik record)
    {
        String bu1 = "INSERT INTO focda SET ";
        String bu2 = "";
        boolean deleted = false;
    	
        bu2 = createQuery(record, null);
    	
    	if (bu2 == null || bu2.length() < 1)
    		return;
    	else
    	{
    		if (record.regNr < 0)
    		{
    			bu1 += "Deleted='1',";
    			record.regNr = -record.regNr;
    			deleted = true;
    		}
    		else
    			bu1 += "Deleted='0',";
    		bu1 += "RegNr=" + record.regNr + ",";

    		bu1 += bu2;
    		
    		if (deleted)
    			record.regNr = -record.regNr;
    		
	    	bu2 = saveDat(bu1);
	    	if (bu2 != null)
			{
	    		AppController.handleSqlMessage("FOCDA 4:", bu2);
	    	}
    	}
    	return;
    }

    /**
     * Removes the row from the table outright, not as a soft delete. The passed record is left
     * with a positive regNr and array is not touched.
     */
    public void removeRecord(CalmeVik record)
    {
        String bu1 = "DELETE FROM focda WHERE RegNr=";
        String bu2;

        if (record.regNr < 0)
        	record.regNr = -record.regNr;
    	bu2 = saveDat(bu1 + record.regNr);
    	if (bu2 != null)
		{
    		AppController.handleSqlMessage("FOCDA 5:", bu2);
    	}
    	return;
    }

	/**
	 * Returns rows that are not deleted, in date order; the caller decides whether to store them
	 * in array.
	 */
	public ArrayList<CalmeVik> loadData()
    {
    	String
    	q =  "SELECT * FROM focda";
    	ArrayList<CalmeVik> r = null;
    	
    	q += " WHERE Deleted!='1'";
    	
    	r = loadDat(q);
    	
    	return r;
    }
	
	/**
	 * array is cleared in place before it is replaced, so when printArray is the same list object,
	 * it ends up empty instead of showing the new day.
	 */
	public void loadDataOfDay(long date)
    {
    	if (array == null)
    		array = new ArrayList<CalmeVik>();
    	else
    		array.clear();
    	array = loadDataOfPeriod(date, date);
    }

 	/**
 	 * Both bounds are inclusive, the end value is moved forward by a fixed amount before
 	 * formatting, and soft-deleted rows are left out.
 	 */
 	public ArrayList<CalmeVik> loadDataOfPeriod(long start, long end)
    {
		String f = "";
    	String
    	q =  "SELECT * FROM focda";
    	ArrayList<CalmeVik> r = null;
    	String sDate = "";
    	String eDate = "";
    	
    	sDate = DateTime.date2SqlString(start);
    	eDate = DateTime.date2SqlString(end + 1339L);
    	
    	f += "(Deleted!='1')";
    	f += " && ";
    	f += "((Date >='" + sDate + "') && (Date <='" + eDate + "'))";
    	
        q += " WHERE (" + f + ")";
    	
    	r = loadDat(q);
    	
    	return r;
    }

 	/**
 	 * For example, filter "abc", criterium "SO" and both dates 0 give SELECT * FROM focda WHERE
 	 * ((Deleted!='1') && (((StartOfficer='abc') || (StartOfficer2='abc')))).
 	 */
 	public ArrayList<CalmeVik> loadDataWithMask(String filter, String criterium, long start, long end)
    {
		String complete = "";
		String role = "";
		String ciString = "";
		String instrString = "";
		String soString = "";
		String respilString = "";
		String winchmanString = "";
    	String
    	q =  "SELECT * FROM focda";
    	ArrayList<CalmeVik> r = null;
    	String sDate = "";
    	String eDate = "";
    	
    	sDate = DateTime.date2SqlString(start);
    	eDate = DateTime.date2SqlString(end + 1339L);
    	
    	complete += " WHERE (";
    	complete += "(Deleted!='1')";
    	
    	// The date range applies only when start and end are both non-zero; otherwise every date
    	// qualifies.
    	if (start != 0 && end != 0)
    		complete += " && (" + "(Date >='" + sDate + "') && (Date <='" + eDate + "')" + ")";
    	
    	// criterium is tested by substring, so one string such as "CI SO" turns on several roles,
    	// and their clauses are joined with OR.
    	if (criterium != null && filter != null)
    	{
    		// escape the filter for use inside a quoted SQL string
    		filter = filter.replace("\\", "\\\\").replace("'", "''");
        	// After escaping, a value like a'b is written as a''b and each backslash is doubled.
        	if (criterium.contains("CI"))
        	{
        		ciString = "((" + "ControllingInstructor1" + "='" + filter + "')";
        		ciString += " || " + "(ControllingInstructor2" + "='" + filter + "')" + ")";
        	}
        	if (criterium.contains("INSTR"))
        	{
        		instrString = "((Instructor1='" + filter + "')";
        		instrString += " || (Instructor2='" + filter + "')";
        		instrString += " || (Instructor3='" + filter + "')";
        		instrString += " || (Instructor4='" + filter + "')";
        		instrString += " || (Instructor5='" + filter + "')" + ")";
        	}
        	if (criterium.contains("SO"))
        	{
        		soString = "((StartOfficer='" + filter + "')";
        		soString += " || (StartOfficer2='" + filter + "')" + ")";
        	}
        	if (criterium.contains("RESPPILOT"))
        	{
        		respilString = "(" + "ResponsiblePilot='" + filter + "')";
        	}
        	if (criterium.contains("WINCHMAN"))
        	{
        		winchmanString = "((WinchMan1='" + filter + "')";
        		winchmanString += " || (WinchMan2='" + filter + "')";
        		winchmanString += " || (WinchMan3='" + filter + "')";
        		winchmanString += " || (WinchMan4='" + filter + "')";
        		winchmanString += " || (WinchMan5='" + filter + "')";
        		winchmanString += " || (WinchMan6='" + filter + "')";
        		winchmanString += " || (WinchMan7='" + filter + "')";
        		winchmanString += " || (WinchMan8='" + filter + "')";
        		winchmanString += " || (WinchMan9='" + filter + "')";
        		winchmanString += " || (WinchMan10='" + filter + "')" + ")";
        	}
        	// Each clause built above is longer than one character, so length() > 1 only tests
        	// whether that role was selected.
        	if (ciString.length() > 1 || instrString.length() > 1 || soString.length() > 1 || respilString.length() > 1 || winchmanString.length() > 1)
        	{
        		complete += " && (";
        		
        		if (ciString.length() > 1)
        			role += ciString;
        		if (instrString.length() > 1)
        		{
        			if (ciString.length() > 1)
        				role += " || ";
        			role += instrString;
        		}
        		if (soString.length() > 1)
        		{
        			if (role.length() > 1)
        				role += " || ";
        			role += soString;
        		}
        		if (respilString.length() > 1)
        		{
        			if (role.length() > 1)
        				role += " || ";
        			role += respilString;
        		}
        		if (winchmanString.length() > 1)
        		{
        			if (role.length() > 1)
        				role += " || ";
        			role += winchmanString;
        		}
        		
        		complete += role;
        		complete += ")";
        	}
    	}
    	
        q += complete + ")";
    	
    	r = loadDat(q);
    	
    	return r;
    }

 	/**
 	 * Matches both date and facility. With date 0, the short facility goes to the int overload,
 	 * which selects by RegNr.
 	 */
 	public CalmeVik loadRecord(long date, short facility)
    {
		String
	        query = "";
		if (date == 0)
			return loadRecord(facility);
		query += "SELECT * FROM focda WHERE ";
	        query += "(Date='" + DateTime.date2SqlString(date, true) + "')";
	    query += " && (Facility='" + facility + "')";

        return loadRec(query);
    }
    
    /**
     * With date 0 it selects by RegNr. Otherwise only the date selects the row, regNr is not used,
     * and Deleted is not filtered, so a soft-deleted day comes back with a negative regNr.
     */
    public CalmeVik loadRecord(long date, int regNr)
    {
		String
            query = "";
		if (date == 0)
			return loadRecord(regNr);
		query += "SELECT * FROM focda WHERE ";
            query += "Date='" + DateTime.date2SqlString(date, true) + "'";

        return loadRec(query);
    }
    
    /**
     * Selects by RegNr without a Deleted filter; the column holds positive numbers, so pass the
     * number without its sign.
     */
    public CalmeVik loadRecord(int index)
    {
        String query = "";
        
        query += "SELECT * FROM focda WHERE RegNr=";
        query += index;

        return loadRec(query);
    }
    
    /**
     * A long argument picks this calmeVikId lookup, while an int picks the RegNr one; getUniqueId
     * relies on that.
     */
    public CalmeVik loadRecord(long calmeVikId)
    {
        String query = "";
        
        query += "SELECT * FROM focda WHERE CalmeVikId=";
        query += calmeVikId;

        return loadRec(query);
    }
    
    /**
     * Updates the cached object in place, so every holder of it sees the database values. Returns
     * null without querying when regNr is not cached.
     */
    public CalmeVik reloadRecord(int regNr)
    {
        CalmeVik modifiedRecord = findCalmeVik(regNr);
        CalmeVik refreshRecord = null;
        
        if (modifiedRecord != null)
        {
        	refreshRecord = loadRecord(regNr);
        	if (refreshRecord != null)
        		modifiedRecord.copy(refreshRecord);
         }
        
        return modifiedRecord;
    }
    
    /**
     * Same as the RegNr form, but finds the cached object and the row by calmeVikId.
     */
    public CalmeVik reloadRecord(long calmeVikId)
    {
        CalmeVik modifiedRecord = findCalmeVik(calmeVikId);
        CalmeVik refreshRecord = null;
        
        if (modifiedRecord != null)
        {
        	refreshRecord = loadRecord(calmeVikId);
        	if (refreshRecord != null)
        		modifiedRecord.copy(refreshRecord);
         }
        
        return modifiedRecord;
    }
    
    public CalmeVik addRecord(CalmeVik record)
    {
        String bu1;
        String bu2;
        CalmeVik tempRecord;
        CalmeVik foundRecord = null;
    	
        // A non-zero regNr, or a calmeVikId already in the array, turns an add into a change. This
        // lets restore and merge call addRecord without checking first.
        if (record.regNr != 0)
        	return changeRecord(record);

        foundRecord = findCalmeVik(record.calmeVikId);
        if (foundRecord != null)
        	return changeRecord(record);

       	bu1 = "INSERT INTO focda SET ";
       	bu2 = "";

    	// With sync on, the caller's object is stamped with the current user, the time in the
    	// configured time zone and a fresh calmeVikId, which replaces any id it had; with sync off
    	// these are kept, and an id is made only when it is 0.
    	if (syncEnabled)
    	{
            record.modUser = AppController.userEnv.currentUser.userName;
            record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            record.calmeVikId = getUniqueId(this);
    	}
    	if (record.calmeVikId == 0)
            record.calmeVikId = getUniqueId(this);
        // RegNr is not part of the generated column list, so the database's AUTO_INCREMENT assigns
        // it. The row is then read back by calmeVikId to learn that number.
        bu2 = createQuery(record, null);
    	
    	if (bu2 == null || bu2.length() < 1)
    		return null;
    	
        bu1 += "Deleted='0',";
        bu1 += bu2;

		bu2 = saveDat(bu1);
		if (bu2 != null)
		{
    		AppController.handleSqlMessage("FOCDA 7:", bu2);
    		return null;
		}
		else
		{
			// The record loaded back from the database, not the one passed in, goes into the array, so the
			// cached copy carries the assigned RegNr.
			tempRecord = loadRecord(record.calmeVikId);
			if (tempRecord != null)
			{
				array.add(tempRecord);
				// Exports as action 1 only when both this flag and the system SYNCDATA_ENABLED bit
				// allow it, and the exported copy is the reloaded one, which carries its RegNr.
				if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0))
					exportRecord(tempRecord, null, (short) 1);
		        sort();
	            // Returns the cached object, not the argument, and null when the insert or the
	            // read-back fails.
	            return(findCalmeVik(record.calmeVikId));
    		}
    		else
    			return null;
    	}
    }
    
    public CalmeVik changeRecord(CalmeVik record)
    {
        CalmeVik cached;
        String bu1;
        String bu2;
    	
    	// The in-memory record is found first by calmeVikId, then by date. The UPDATE targets that
    	// record's RegNr, not the passed record's, so a stale or negated regNr in it cannot select the
    	// wrong row.
    	cached = findCalmeVik(record.calmeVikId);
        bu1 = "UPDATE focda SET ";
        bu2 = "";
        
    	if (cached == null)
    	{
    		// Falls back to the RegNr match if its date agrees, and otherwise to a date lookup.
    		// For example, a record with regNr 0 and a known date misses findCalmeVik(0) and then
    		// finds that day's row by date.
    		cached = findCalmeVik(record.regNr);
    		if (cached == null || cached.date != record.date)
    			cached = findCalmeVik(record.date, record.regNr);
    	}
    	if (cached != null)
    	{
        	// Stamping the caller's record makes the new user and time show up as changes in
        	// createQuery.
        	if (syncEnabled)
        	{
                record.modUser = AppController.userEnv.currentUser.userName;
                record.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
        	}
            bu2 = createQuery(record, cached);
        	
        	if (bu2 == null || bu2.length() < 1)
        		return cached;
        	
        	bu1 += bu2;
        	
   		    bu2 = saveDat(bu1 + " WHERE RegNr=" + cached.regNr);
    		if (bu2 != null)
    		{
        		AppController.handleSqlMessage("FOCDA 8:", bu2);
        		return null;
        	}
        	else
        	{
        		// The export runs before cached.copy(record) so that cached still holds the old
        		// values. createExportRecord keys the change on the old record's date.
        		if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0))
        			exportRecord(record, cached, (short) 2);
        		cached.copy(record);
                // Returns the cached object, found by the calmeVikId that copy has just written
                // into it, or null if the UPDATE failed.
                return(findCalmeVik(record.calmeVikId));
        	}
    	}
    	else
    		return null;
    }
 
    /**
     * Looks in array first and then in the database; if both find nothing, null is passed on,
     * which deleteRecord(CalmeVik) treats as a no-op that returns 0.
     */
    public int deleteRecord(long date, int regNr)
    {
        CalmeVik found = null;
    	
    	found = findCalmeVik(date, regNr);
    	if (found == null)
    		found = loadRecord(date, regNr);

    	return deleteRecord(found);
    }

    /**
     * Looks the RegNr up in array only.
     */
    public int deleteRecord(int index)
    {
        return deleteRecord(findCalmeVik(index));
    }
    
    /**
     * Soft delete: sets Deleted=1 in the row, writes the deleting user and time, drops the object
     * from array and exports it as action 3.
     */
    public int deleteRecord(CalmeVik record)
    {
        String bu1;
        String bu2;
        CalmeVik stamped;
    	
        bu1 = "UPDATE focda SET Deleted=1,";
        bu2 = "";
        
    	if (record != null)
    	{
           	// Stamps a copy, so the passed record stays unchanged and the comparison holds only
           	// the new user and timestamp.
           	stamped = new CalmeVik(record.date);
           	stamped.copy(record);
            stamped.modUser = AppController.userEnv.currentUser.userName;
            stamped.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            bu2 = createQuery(stamped, record);

        	if (bu2 == null)
        		return -1;
        	// With nothing else to write, the trailing comma after Deleted=1 must go, so the
        	// prefix is replaced by the form without it.
        	if (bu2.length() < 1)
        		bu1 = "UPDATE focda SET Deleted=1";

        	bu1 += bu2;
        	
   		    // The WHERE uses record.regNr exactly as given.
   		    bu2 = saveDat(bu1 + " WHERE RegNr=" + record.regNr);
    		if (bu2 != null)
    		{
        		AppController.handleSqlMessage("FOCDA 9:", bu2);
        		return 0;
    		}
        	// array.indexOf finds the entry to remove, and the export that follows sends no old
        	// values.
        	int idx = array.indexOf(record);
        	if (idx >= 0)
        		array.remove(idx);
    		
    		if (syncEnabled && ((AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0))
    			exportRecord(record, null, (short) 3);
            sort();
    	}

    	// Returns 0 on success, on a failed UPDATE and for a null record; -1 only when createQuery
    	// returns null.
    	return 0;
    }

    /**
     * index is a positive RegNr. Clears Deleted without stamping user or time and without export,
     * then reads the row back, appends it to array and sorts by date.
     */
    public int undeleteRecord(int index)
    {
        String bu1;
        String bu2;
        CalmeVik tempObj;
    	
           bu1 = "UPDATE focda SET ";
           bu2 = "Deleted=0";
        	
		    bu2 = saveDat(bu1 + bu2 + " WHERE RegNr=" + index);
			if (bu2 != null)
			{
	    		AppController.handleSqlMessage("FOCDA 10:", bu2);
	    		return 0;
			}

			tempObj = loadRecord(index);
			if (tempObj != null)
				array.add(tempObj);
			sort();
	    	
	    	return 0;
	    }

    /**
     * array is cleared before the statement runs, so the cache is empty even if the delete fails.
     * Every row with a non-zero RegNr is removed outright.
     */
    public void deleteAllRecords()
    {
        String allString = "DELETE FROM focda WHERE RegNr!=0";
        String saveError;
        
        array.clear();
		
		saveError = saveDat(allString);
		if (saveError != null)
		{
    		AppController.handleSqlMessage("FOCDA 11:", saveError);
		}        
    }
  
    public CalmeVik findCalmeVik(int regNr)
    {
    	return findCalmeVik(regNr, array);
    }
    
    /**
     * Linear scan returning the first match. Soft-deleted rows in a list carry negative numbers,
     * so a positive RegNr does not find them.
     */
    public CalmeVik findCalmeVik(int regNr, ArrayList<CalmeVik> dArray)
    {
        CalmeVik r = null;
        
		for (int i=0; i<dArray.size(); i++)
		{
			r = dArray.get(i);
			if (regNr == r.regNr)
				return r;
		}
		return null;
    }
    
    /**
     * With date 0 it matches by RegNr; otherwise the first row with that date wins and regNr is
     * not used.
     */
    public CalmeVik findCalmeVik(long date, int regNr)
    {
    	return findCalmeVik(date, regNr, array);
    }
    
    /**
     * Both date and facility must match, and there is no date-0 fallback.
     */
    public CalmeVik findCalmeVik(long date, short facility)
    {
    	return findCalmeVik(date, facility, array);
    }
    
    /**
     * findCalmeVik(5) picks the int overload and searches by RegNr, while findCalmeVik(5L)
     * searches calmeVikId.
     */
    public CalmeVik findCalmeVik(long calmeVikId)
    {
        CalmeVik r = null;
        
		for (int i=0; i<array.size(); i++)
		{
			r = array.get(i);
			if (calmeVikId == r.calmeVikId)
				return r;
		}
		return null;
    }
    
    public CalmeVik findCalmeVik(long date, int regNr, ArrayList<CalmeVik> dArray)
    {
    	CalmeVik r = null;
    	
    	if (date == 0)
    		return findCalmeVik(regNr, dArray);
    	for (int i=0; i<dArray.size(); i++)
    	{
    		r = dArray.get(i);
    		if (date == r.date)
    			return r;
    	}
    	return null;
    }
    
    public CalmeVik findCalmeVik(long date, short facility, ArrayList<CalmeVik> dArray)
    {
    	CalmeVik r = null;
    	
    	for (int i=0; i<dArray.size(); i++)
    	{
    		r = dArray.get(i);
    		if (date == r.date && facility == r.facility)
    			return r;
    	}
    	return null;
    }

    /**
     * Returns the live cached list, not a copy, so changes made by the caller affect the cache.
     */
    public ArrayList array()
    {
        return array;
    }
    
    public int size()
    {
        return array.size();
    }
    
    /**
     * Sorts array in place by date; addRecord, deleteRecord and undeleteRecord call it after
     * changing the list.
     */
    public void sort()
    {
        sort(array);
    }
    
 	public String backupData()
    {
        return backupData(0);
    }
   
 	/**
 	 * Reads rows that are not deleted from the database, not from array. With syncStartDate 0 it
 	 * takes all of them, otherwise only rows whose timestamp is at or after it. Each row is
 	 * written as a full insert block. Returns "" when no row qualifies.
 	 */
 	public String backupData(long syncStartDate)
    {
        CalmeVik rec;
        String bu;
        int i, size;
        ArrayList<CalmeVik> records;
        String text;
        int nrOfRecs = 0;
    	
		i = 0;
        bu = "{Tablename=FOCDA};\n";
    	records = loadData();
    	size = records.size();
    	if (size == 0)
    		return "";
    	
    	for (i=0; i<size; i++)
    	{
    		rec = records.get(i);
    		if (syncStartDate == 0 || rec.timestamp >= syncStartDate)
    		{
    			text = createExportRecord(rec, null, true);
    			if (text != null)
    			{
    				bu += text;
    				nrOfRecs++;
    			}
    		}
    	}
        bu += "{/Tablename};\n";
        // A header and footer with no records inside become "", so callers only need to test for
        // an empty string.
        if (nrOfRecs == 0)
        	bu = "";
       
        return bu;
    }
 
 	/**
 	 * Hands the block and action to BackupUtils.saveSyncData and returns the text, or null when no
 	 * field text came out.
 	 */
 	public String exportRecord(CalmeVik record, CalmeVik old, short action)
    {
        String bu, text;
    	
    	bu = "{Tablename=FOCDA};\n";
        text = createExportRecord(record, old, false);
		// The flag checked is the shared instance's, not this object's, and it is checked after
		// the text has been built.
		if (!instance().syncEnabled)
			return null;
        if (text == null)
        	return null;
        bu += text;
        bu += "{/Tablename};\n";
        BackupUtils.saveSyncData(bu, action);
        return bu;
    }
 	
 	
/******************************************************************************************************************
*	Print section																							 		  *
******************************************************************************************************************/
	public boolean setCriterium(int classCode, int criteriumSet, String text)
	{
		// text must not be null, because its length is read before any test. A slot number outside
		// 0 to 4 stores nothing but still marks the criteria as changed and returns true.
		if (classCode != CalmeVik.P_CLASS_CALMEVIK)
			return false;
		
		if (text.length() < 1)
			text = null;
		
		switch (criteriumSet)
		{
		case 0:
			printCriterium[0] = text; break;
		case 1:
			printCriterium[1] = text; break;
		case 2:
			printCriterium[2] = text;
			if (text != null && text.compareToIgnoreCase("y") == 0)
				fillFromRoster = true;
			else
				fillFromRoster = false;
			break;
		case 3:
			printCriterium[3] = text; break;
		case 4:
			printCriterium[4] = text; break;
		}
		
		printCriteriumChanged = true;
		return true;
	}
	
	/**
	 * Returns null for slots outside 0 to 4 as well as for empty ones.
	 */
	public String getCriterium(int criteriumSet)
	{
		if (criteriumSet < 0 || criteriumSet > 4)
			return null;
		
		return printCriterium[criteriumSet];
	}
	
	/**
	 * Only checks the class code; the order stays the date order that setAdminArray produces.
	 */
	public boolean setSort(int classCode, int which)
	{
		if (classCode != CalmeVik.P_CLASS_CALMEVIK)
			return false;
		
		return true;
	}
		
	/**
	 * Sets the current print record directly; counterSet and counterNext replace it later.
	 */
	public void setPrintObject(CalmeVik record)
	{
		printObject = record;
	}
	
	/**
	 * The int 0 picks the date-only lookup in array, so the record must be cached.
	 */
	public void setPrintObject(long date)
	{
		printObject = findCalmeVik(date, 0);
	}
	
	/**
	 * Parses the day with the 'E' format, as setAdminArray does for dates, and then looks it up by
	 * date in array.
	 */
	public void setPrintObject(String dayString)
	{
		printObject = findCalmeVik(DateTime.string2Date(dayString, null, 'E'), 0);
	}
	
	/**
	 * Only checks the class code; no print state is cleared.
	 */
	public boolean reset(int classCode)
	{
		if (classCode != CalmeVik.P_CLASS_CALMEVIK)
			return false;
		
		return true;
	}

	public boolean counterReset(int classCode)
	{
		return counterSet(classCode, 0);
	}

	/**
	 * Rebuilds printArray first, then positions on newIndex. An out-of-range index sets
	 * printObject to null, returns false and leaves printIndex unchanged.
	 */
	public boolean counterSet(int classCode, int newIndex)
	{
		if (classCode != CalmeVik.P_CLASS_CALMEVIK)
			return false;
		
	    setAdminArray();
	    if (newIndex < printArray.size() && newIndex >= 0)
	    {
	    	this.printIndex = newIndex;
	       	printObject = printArray.get(printIndex);
	       	return true;
	   }
	    else
	    {
	    	printObject = null;
	    	return false;
	    }
	}

	/**
	 * Needs printArray set, as counterSet does. At the end, printIndex is stepped back, so it and
	 * printObject stay on the last element.
	 */
	public boolean counterNext(int classCode)
	{
		if (classCode != CalmeVik.P_CLASS_CALMEVIK)
			return false;
		
	       printIndex++;
	       if (printIndex < printArray.size())
	       {
	       	printObject = printArray.get(printIndex);
	       	return true;
	   }
	    else
	    {
		       printIndex--;
		       return false;
	    }
	}
	
	/**
	 * The date is looked up in array and its position in printArray is returned, or -1.
	 * Roster-filled entries are separate objects and are never found this way, and classCode is
	 * not checked.
	 */
	public int indexOf(int classCode, long date)
	{
	    CalmeVik record = findCalmeVik(date, 0);
	    if (record != null)
		    return printArray.indexOf(record);
	    return -1;
	}
		
	/**
	 * Falls back only while printObject is null, using printArray, or array when printArray is
	 * null, at printIndex.
	 */
	public CalmeVik currentObject()
	{
		if (printObject == null)
		{
			if (printArray == null)
				printArray = array;
			if (printArray != null && printIndex < printArray.size() && printIndex >= 0)
				printObject = printArray.get(printIndex);
		}
		return printObject;
	}

	public String dataTextRequest(int classCode, int dataIndex)
	{
		CalmeVik record = currentObject();
    	
		return CalmeVik.convert2Text(record, (short) dataIndex);
	}

	public int descisionRequest(int classCode, int descisionIndex, String description)
	{
		CalmeVik record = currentObject();
		
		return CalmeVik.compare(record, (short) descisionIndex, description);
	}
	
	/**
	 * Returns true exactly when newLine equals the record's validity: newLine with a valid record
	 * gives true, no newLine with an invalid one gives true, and other combinations give false.
	 * printArray must be set, because its size is read.
	 */
	public boolean descisionRequest(int classCode, int descisionIndex, boolean newLine)
	{
		CalmeVik record = currentObject();
		
		boolean newLevel = false;
		boolean valid = true;
		
		if (printIndex < printArray.size())
			newLevel = true;
		else
			newLevel = false;
		valid = CalmeVik.isValid(record, (short) descisionIndex);
		
		if (newLine && !valid)
			return false;
		else if (!newLine && valid)
			return false;
		else if (!newLine & !valid)
			return true;
		return valid;
	}
	
   	/**
   	 * CalmeVik's own print state is cleared first.
   	 */
   	public void printCleanup()
	{
   		CalmeVik.printCleanup();
   		
   		printArray = null; // only drop the reference, it may point to array

   		// Only slots 0 and 1 are cleared; slots 2 to 4, fillFromRoster, printCriteriumChanged,
   		// printIndex and printObject keep their values.
   		for (int i=0; i<2; i++)
   			printCriterium[i] = null;
	}
   	
    public boolean accessRequest(ArrayList<String> buffer)
    {
        return AppController.accessRequest(buffer);
    }
    
    /**
     * May be the very same list object as array.
     */
    public ArrayList<CalmeVik> printArray()
    {
        return printArray;
    }
    
    /**
     * A mask with a mask type wins and uses the dates only when both are set; otherwise two dates
     * give a period load plus optional roster days; otherwise printArray is array itself.
     */
    public void setAdminArray()
	{
		String startDate = getCriterium(0);
		String endDate = getCriterium(1);
		getCriterium(2);
		String mask = getCriterium(3);
		String maskType = getCriterium(4);
		long sDate = 0;
		long eDate = 0;

    	// Without a criteria change, the current list is kept, so repeated counterSet calls do not
    	// query again.
    	if (printCriteriumChanged == false)
    	{
    		if (printArray == null)
    			printArray = array;
	    	return;
    	}
    	
    	if (startDate != null)
    		sDate = DateTime.string2Date(startDate, null, 'E');
    	if (endDate != null)
    		eDate = DateTime.string2Date(endDate, null, 'E');

    	// A separate list from an earlier build is cleared and dropped; when printArray is array
    	// it is left alone, so the cache is not emptied.
    	if (printArray != null && printArray != array)
		{
    		printArray.clear();
    		printArray = null;
		}
	
		if (mask != null && maskType != null)
		{
			printArray = loadDataWithMask(mask, maskType, sDate, eDate);
		}
		else
		{
    		if (sDate != 0 && eDate != 0)
    		{
    			printArray = loadDataOfPeriod(sDate, eDate);
    			
            	if (fillFromRoster)
        		{
                	CalmeVik scr = null;
                	long i = 0;
                	
                	// add days without a record but with roster entries
	            	for (i=sDate; i<=eDate; i+=1440L)
	            	{
	            		// The loop includes eDate, and the lookup matches by date alone within
	            		// printArray.
	            		if (findCalmeVik(i, 0, printArray) == null)
	            		{
	            			// scr is one scratch object reused for every day, and each day that
	            			// fillFromRoster fills gets its own copy in printArray, so entries
	            			// share no state. These entries are never written to the database.
	            			if (scr == null)
	            				scr = new CalmeVik(i);
	            			else
	            			{
			            		CalmeVik.clear(scr);
		            			scr.date = i;
	            			}
	            			if (CalmeVik.fillFromRoster(scr, false))
	            			{
		                		CalmeVik rAdmin = new CalmeVik(scr.date);
		                		rAdmin.copy(scr);
	            				printArray.add(rAdmin);
	            			}
	        			}
	            	}
	        	}
	    	}
    		else
	    		printArray = array;
		}
		// Sorting places the appended roster days among the loaded rows by date; when printArray
		// is array, this reorders the cache as well.
		sort(printArray);
		
		printCriteriumChanged = false;
	}
}
