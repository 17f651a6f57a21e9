/*
 * Keeps the system preference rows of the focsp table in step with a list of SystemPref objects,
 * and keeps the table's schema current. instantiate creates the shared instance, opens the static
 * connection, runs checkVersion to create the table or bring it to version 17, and then loads the
 * rows that are not deleted into array. addRecord, changeRecord and deleteRecord build their SET
 * clauses with createQuery, which compares a new object with an old one field by field, and every
 * write goes through saveDat. Backup, export, restore and merge turn records into and out of a
 * "{Tablename=FOCSP}" text of RECORD, KEY and DATA blocks keyed on HostName. The print methods
 * walk array with a shared index and a current object for a report generator.
 */
package DataController.Preferences;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * Static methods reach the current object through the static instance field, so most paths need
 * instantiate or instance() to have run first.
 */
public class SystemPrefData
{
	/**
	 * Static and shared by all static helpers. The constructor and reset() replace it, so every
	 * later query goes to the database that was selected at that moment.
	 */
	private static Connection      conn;
	/**
	 * When false, exportRecord returns null and writes no sync data; migrations and restoreData
	 * turn it off while they rewrite rows and turn it back on afterwards.
	 */
	private				boolean				 syncEnabled  = true;
	/**
	 * Position in array of the current print object; counterSet and counterNext move it, and
	 * currentObject reads it when printObject is null.
	 */
	private             int            printIndex;
	/**
	 * Record that report requests read through currentObject; it is set directly, by host name, or
	 * from printIndex.
	 */
	private             SystemPref     printObject;
	/**
	 * Two slots, 0 and 1, filled by setCriterium and read by getCriterium; an empty criterium is
	 * kept as null.
	 */
	private             String[]       printCriterium = {null,null};

	/**
	 * The shared object used by instance(), the static restore and merge methods, and by loadDat
	 * when it has to create a missing table.
	 */
	public static       SystemPrefData instance;
	/**
	 * After loadData it holds only the rows not marked deleted. Adding, changing, deleting and
	 * undeleting keep it in step with the table, but migrations replace it with every row, deleted
	 * ones included, through loadAllData.
	 */
	public              ArrayList<SystemPref> array = new ArrayList<SystemPref>();

	/***********************************************************************/
	public SystemPrefData()
	{
		String	databaseName;

		// The database DBM has selected is used, and the master database when none is selected.
		// Because conn is static, creating a second object replaces the connection that the first
		// one used.
		databaseName = DBM.databaseName();
		if (databaseName == null)
		{
			databaseName = AppController.masterDB;
		}
		conn = DBM.connection(databaseName);
	}

	/***********************************************************************/
	private static SystemPref registerObject(ResultSet rs)
	{
		// Maps the current row of rs onto a new SystemPref. String columns pass through
		// sqlString2String, and the literal text "null" is then turned into null. On any exception
		// the error is reported and the object is returned as filled so far, or null if reading
		// Deleted already failed.
		SystemPref         o = null;
		short              deleted;
		String             s;

		try
		{
			// Deleted is read first but only applied at the end, as a sign flip of RegNr, so every
			// other field is filled the same way for live and deleted rows.
			deleted          = (short)rs.getByte("Deleted");
			o                = new SystemPref();
			o.regNr          = rs.getInt("RegNr");
			o.timestamp      = DateTime.string2Date(rs.getString("Timestamp"),'S');
			o.modUser        = QueryUtils.sqlString2String(rs.getString("ModUser"));
			o.sysPrefId      = rs.getLong("SysPrefId");
			o.hostName			 = QueryUtils.sqlString2String(rs.getString("HostName"));
			o.location       = QueryUtils.sqlString2String(rs.getString("Location"));
			o.timeZone       = QueryUtils.sqlString2String(rs.getString("TimeZone"));
			o.dataBase       = QueryUtils.sqlString2String(rs.getString("DB"));
			o.remotePath     = QueryUtils.sqlString2String(rs.getString("RemotePath"));
			o.remotePath2    = QueryUtils.sqlString2String(rs.getString("RemotePath2"));
			o.templates[0]   = QueryUtils.sqlString2String(rs.getString("TemplateSequence"));
			o.templates[1]   = QueryUtils.sqlString2String(rs.getString("TemplateDaily"));
			o.templates[2]   = QueryUtils.sqlString2String(rs.getString("TemplatePersonal"));
			o.templates[3]   = QueryUtils.sqlString2String(rs.getString("TemplateIntro"));
			o.templates[4]   = QueryUtils.sqlString2String(rs.getString("TemplateSelection"));
			o.templates[5]   = QueryUtils.sqlString2String(rs.getString("TemplateWorkOrder"));
			o.templates[6]   = QueryUtils.sqlString2String(rs.getString("TemplateSafetyEntry"));
			o.facility       = rs.getShort("Facility");
			o.bitfield       = rs.getInt  ("Bitfield");
			o.presetIntro    = QueryUtils.sqlString2String(rs.getString("PresetIntro"));
			o.clubName       = QueryUtils.sqlString2String(rs.getString("ClubName"));
			o.presetRights   = QueryUtils.sqlString2String(rs.getString("PresetRights"));
			// Briefing categories arrive as one encoded string. They are decoded into the object
			// only when present, so an empty column leaves the defaults that SystemPref sets.
			s	  					 = QueryUtils.sqlString2String(rs.getString("BriefingCategories"));
			o.currencyStarts6M[0] = rs.getShort("CurrencyStarts6MMin");
			o.currencyStarts6M[1] = rs.getShort("CurrencyStarts6MMid");
			o.currencyStarts6M[2] = rs.getShort("CurrencyStarts6MMax");
			o.currencyStarts3M[0] = rs.getShort("CurrencyStarts3MMin");
			o.currencyStarts3M[1] = rs.getShort("CurrencyStarts3MMid");
			o.currencyStarts3M[2] = rs.getShort("CurrencyStarts3MMax");
			o.currencyHrs6M[0]    = rs.getShort("CurrencyHrs6MMin");
			o.currencyHrs6M[1]    = rs.getShort("CurrencyHrs6MMid");
			o.currencyHrs6M[2]    = rs.getShort("CurrencyHrs6MMax");
			o.currencyHrs3M[0]    = rs.getShort("CurrencyHrs3MMin");
			o.currencyHrs3M[1]    = rs.getShort("CurrencyHrs3MMid");
			o.currencyHrs3M[2]    = rs.getShort("CurrencyHrs3MMax");
			o.soloStarts          = rs.getShort("SoloStarts");
			o.soloDays            = rs.getShort("SoloDays");
			o.licensedStarts      = rs.getShort("LicensedStarts");
			o.licensedDays        = rs.getShort("LicensedDays");
			o.defaultWinchPeriod	= rs.getShort("DefaultWinchPeriod");
			o.briefingArray[0]    = rs.getInt  ("BriefingAS");
			o.briefingArray[1]    = rs.getInt  ("BriefingSW");
			o.briefingArray[2]    = rs.getInt  ("BriefingST");
			o.briefingArray[3]    = rs.getInt  ("BriefingFL");
			o.briefingArray[4]    = rs.getInt  ("BriefingCT");
			o.briefingArray[5]    = rs.getInt  ("BriefingLD");
			o.briefingArray[6]    = rs.getInt  ("BriefingSP");
			o.briefingArray[7]    = rs.getInt  ("BriefingAB");
			o.briefingArray[8]    = rs.getInt  ("BriefingXC");

			if (o.modUser         != null && o.modUser.compareTo("null")        == 0)  o.modUser         = null;
			if (o.hostName				!= null && o.hostName.compareTo("null")				== 0)  o.hostName				 = null;
			if (o.location        != null && o.location.compareTo("null")       == 0)  o.location        = null;
			// Unlike the other strings, a stored "null" time zone becomes "UTC" instead of null.
			if (o.timeZone        != null && o.timeZone.compareTo("null")       == 0)  o.timeZone        = "UTC";
			if (o.dataBase        != null && o.dataBase.compareTo("null")       == 0)  o.dataBase        = null;
			if (o.remotePath      != null && o.remotePath.compareTo("null")     == 0)  o.remotePath      = null;
			if (o.remotePath2     != null && o.remotePath2.compareTo("null")	== 0)	 o.remotePath2     = null;
			if (o.templates[0]    != null && o.templates[0].compareTo("null")   == 0)  o.templates[0]    = null;
			if (o.templates[1]    != null && o.templates[1].compareTo("null")   == 0)  o.templates[1]    = null;
			if (o.templates[2]    != null && o.templates[2].compareTo("null")   == 0)  o.templates[2]    = null;
			if (o.templates[3]    != null && o.templates[3].compareTo("null")   == 0)  o.templates[3]    = null;
			if (o.templates[4]    != null && o.templates[4].compareTo("null")   == 0)  o.templates[4]    = null;
			if (o.templates[5]    != null && o.templates[5].compareTo("null")   == 0)  o.templates[5]    = null;
			if (o.templates[6]    != null && o.templates[6].compareTo("null")   == 0)	 o.templates[6]    = null;
			if (o.presetIntro     != null && o.presetIntro.compareTo("null")    == 0)  o.presetIntro     = null;
			if (o.clubName        != null && o.clubName.compareTo("null")       == 0)  o.clubName        = null;
			if (o.presetRights    != null && o.presetRights.compareTo("null")   == 0)  o.presetRights    = null;
			if (s							    != null && s.compareTo("null")						== 0)  s								 = null;
			if (s                 != null)
			{
				SystemPref.decodeBriefingCat(o,s);
			}
		 
			// Deleted records are kept in memory with a negative RegNr
			if (deleted != 0)  o.regNr = -o.regNr;
		}
		catch (Exception e)
		{
			// The error is reported but not thrown; callers get the partial object, or null.
			AppController.handleSqlMessage("FOCSP 7:",e.getMessage());
		}
		return(o);
	}

	/***********************************************************************/
	private static String createQuery(SystemPref newO, SystemPref oldO)
	{
		// Returns the comma-joined column assignments that callers place after "INSERT INTO focsp
		// SET " or "UPDATE focsp SET ". Callers treat an empty result as nothing to write.
		// Timestamp, RegNr and Deleted are handled by the callers, except that Timestamp is
		// included here.
		String        query = "";
		String				s1,s2;

		// The categories are encoded to one string for each object, so they are compared and
		// stored as a single column.
		s1 = SystemPref.encodeBriefingCat(newO);
		// With an old object, each helper gets the new value, the old value and the text built so
		// far. The length passed with each string equals its VARCHAR width in createTable, for
		// example 512 for HostName and 16 for PresetRights, so a change to a column width has to
		// be made in both places.
		if (oldO != null)
		{
			s2=SystemPref.encodeBriefingCat(oldO);
			query = QueryUtils.queryTimestamp("Timestamp",newO.timestamp,oldO.timestamp,query,false);
			query = QueryUtils.queryString   ("ModUser"  ,newO.modUser  ,oldO.modUser  ,query,32);
			query = QueryUtils.queryLong     ("SysPrefId",newO.sysPrefId,oldO.sysPrefId,query,false);
			query = QueryUtils.queryString   ("HostName" ,newO.hostName ,oldO.hostName ,query,512);
			query = QueryUtils.queryString   ("Location" ,newO.location ,oldO.location ,query,32);
			query = QueryUtils.queryString   ("TimeZone" ,newO.timeZone ,oldO.timeZone ,query,32);
			query = QueryUtils.queryString   ("DB"       ,newO.dataBase ,oldO.dataBase ,query,32);
			query = QueryUtils.queryString   ("RemotePath" ,newO.remotePath ,oldO.remotePath,query,512);
			query = QueryUtils.queryString   ("RemotePath2",newO.remotePath2,oldO.remotePath2,query,512);
			query = QueryUtils.queryString   ("TemplateSequence",   newO.templates[0],oldO.templates[0],query,32);
			query = QueryUtils.queryString   ("TemplateDaily"   ,   newO.templates[1],oldO.templates[1],query,32);
			query = QueryUtils.queryString   ("TemplatePersonal",   newO.templates[2],oldO.templates[2],query,32);
			query = QueryUtils.queryString   ("TemplateIntro"   ,   newO.templates[3],oldO.templates[3],query,32);
			query = QueryUtils.queryString   ("TemplateSelection",  newO.templates[4],oldO.templates[4],query,32);
			query = QueryUtils.queryString   ("TemplateWorkOrder",  newO.templates[5],oldO.templates[5],query,32);
			query = QueryUtils.queryString   ("TemplateSafetyEntry",newO.templates[6],oldO.templates[6],query,32);
			query = QueryUtils.queryShort    ("Facility",    newO.facility,oldO.facility  ,query,false);
			query = QueryUtils.queryInt      ("Bitfield",    newO.bitfield,oldO.bitfield  ,query,false);
			query = QueryUtils.queryString   ("PresetIntro"  ,newO.presetIntro,oldO.presetIntro  ,query,32);
			query = QueryUtils.queryString   ("ClubName"     ,newO.clubName   ,oldO.clubName     ,query,32);
			query = QueryUtils.queryString   ("PresetRights" ,newO.presetRights,oldO.presetRights,query,16);
			query = QueryUtils.queryString   ("BriefingCategories",s1,s2,query,4096);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMin",newO.currencyStarts6M[0],oldO.currencyStarts6M[0],query,false);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMid",newO.currencyStarts6M[1],oldO.currencyStarts6M[1],query,false);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMax",newO.currencyStarts6M[2],oldO.currencyStarts6M[2],query,false);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMin",newO.currencyStarts3M[0],oldO.currencyStarts3M[0],query,false);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMid",newO.currencyStarts3M[1],oldO.currencyStarts3M[1],query,false);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMax",newO.currencyStarts3M[2],oldO.currencyStarts3M[2],query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMin",   newO.currencyHrs6M[0],   oldO.currencyHrs6M[0]   ,query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMid",   newO.currencyHrs6M[1],   oldO.currencyHrs6M[1]   ,query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMax",   newO.currencyHrs6M[2],   oldO.currencyHrs6M[2]   ,query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMin",   newO.currencyHrs3M[0],   oldO.currencyHrs3M[0]   ,query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMid",   newO.currencyHrs3M[1],   oldO.currencyHrs3M[1]   ,query,false);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMax",   newO.currencyHrs3M[2],   oldO.currencyHrs3M[2]   ,query,false);
			query = QueryUtils.queryShort    ("SoloStarts" ,   newO.soloStarts  ,oldO.soloStarts  ,query,false);
			query = QueryUtils.queryShort    ("SoloDays"   ,   newO.soloDays    ,oldO.soloDays    ,query,false);
			query = QueryUtils.queryShort    ("LicensedStarts" ,newO.licensedStarts,oldO.licensedStarts,query,false);
			query = QueryUtils.queryShort    ("LicensedDays"   ,newO.licensedDays  ,oldO.licensedDays  ,query,false);
			query = QueryUtils.queryShort    ("DefaultWinchPeriod",newO.defaultWinchPeriod,oldO.defaultWinchPeriod,query,false);
			query = QueryUtils.queryInt      ("BriefingAS"   ,  newO.briefingArray[0]  ,oldO.briefingArray[0]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingSW"   ,  newO.briefingArray[1]  ,oldO.briefingArray[1]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingST"   ,  newO.briefingArray[2]  ,oldO.briefingArray[2]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingFL"   ,  newO.briefingArray[3]  ,oldO.briefingArray[3]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingCT"   ,  newO.briefingArray[4]  ,oldO.briefingArray[4]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingLD"   ,  newO.briefingArray[5]  ,oldO.briefingArray[5]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingSP"   ,  newO.briefingArray[6]  ,oldO.briefingArray[6]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingAB"   ,  newO.briefingArray[7]  ,oldO.briefingArray[7]  ,query,false);
			query = QueryUtils.queryInt      ("BriefingXC"   ,  newO.briefingArray[8]  ,oldO.briefingArray[8]  ,query,false);
		}
		else
		{
			// Insert form: with no old object, every field is compared against null or zero and
			// the last flag is true, the same flag used when building a full record.
			query = QueryUtils.queryTimestamp("Timestamp",newO.timestamp,0L,query,true);
			query = QueryUtils.queryString   ("ModUser"  ,newO.modUser  ,null,query,32);
			query = QueryUtils.queryLong     ("SysPrefId",newO.sysPrefId,0L  ,query,true);
			query = QueryUtils.queryString   ("HostName" ,newO.hostName ,null,query,512);
			query = QueryUtils.queryString   ("Location" ,newO.location ,null,query,32);
			query = QueryUtils.queryString   ("TimeZone" ,newO.timeZone ,null,query,32);
			query = QueryUtils.queryString   ("DB"       ,newO.dataBase ,null,query,32);
			query = QueryUtils.queryString   ("RemotePath" ,newO.remotePath,null,query,512);
			query = QueryUtils.queryString   ("RemotePath2",newO.remotePath2,null,query,512);
			query = QueryUtils.queryString   ("TemplateSequence",   newO.templates[0],null,query,32);
			query = QueryUtils.queryString   ("TemplateDaily"   ,   newO.templates[1],null,query,32);
			query = QueryUtils.queryString   ("TemplatePersonal",   newO.templates[2],null,query,32);
			query = QueryUtils.queryString   ("TemplateIntro"   ,   newO.templates[3],null,query,32);
			query = QueryUtils.queryString   ("TemplateSelection",  newO.templates[4],null,query,32);
			query = QueryUtils.queryString   ("TemplateWorkOrder",  newO.templates[5],null,query,32);
			query = QueryUtils.queryString   ("TemplateSafetyEntry",newO.templates[6],null,query,32);
			query = QueryUtils.queryShort    ("Facility",    newO.facility,(short)0,query,true);
			query = QueryUtils.queryInt      ("Bitfield",    newO.bitfield,0,query,true);
			query = QueryUtils.queryString   ("PresetIntro" , newO.presetIntro,null,query,32);
			query = QueryUtils.queryString   ("ClubName",     newO.clubName   ,null,query,32);
			query = QueryUtils.queryString   ("PresetRights" ,newO.presetRights,null,query,16);
			query = QueryUtils.queryString   ("BriefingCategories",s1,null,query,4096);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMin",newO.currencyStarts6M[0],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMid",newO.currencyStarts6M[1],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyStarts6MMax",newO.currencyStarts6M[2],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMin",newO.currencyStarts3M[0],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMid",newO.currencyStarts3M[1],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyStarts3MMax",newO.currencyStarts3M[2],(short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMin",   newO.currencyHrs6M[0],   (short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMid",   newO.currencyHrs6M[1],   (short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs6MMax",   newO.currencyHrs6M[2],   (short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMin",   newO.currencyHrs3M[0],   (short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMid",   newO.currencyHrs3M[1],   (short)0,query,true);
			query = QueryUtils.queryShort    ("CurrencyHrs3MMax",   newO.currencyHrs3M[2],   (short)0,query,true);
			query = QueryUtils.queryShort    ("SoloStarts",         newO.soloStarts,         (short)0,query,true);
			query = QueryUtils.queryShort    ("SoloDays"  ,         newO.soloDays,           (short)0,query,true);
			query = QueryUtils.queryShort    ("LicensedStarts",     newO.licensedStarts,     (short)0,query,true);
			query = QueryUtils.queryShort    ("LicensedDays"  ,     newO.licensedDays,       (short)0,query,true);
			query = QueryUtils.queryShort    ("DefaultWinchPeriod", newO.defaultWinchPeriod, (short)0,query,true);
			query = QueryUtils.queryInt      ("BriefingAS", newO.briefingArray[0],0,query,true);
			query = QueryUtils.queryInt      ("BriefingSW", newO.briefingArray[1],0,query,true);
			query = QueryUtils.queryInt      ("BriefingST", newO.briefingArray[2],0,query,true);
			query = QueryUtils.queryInt      ("BriefingFL", newO.briefingArray[3],0,query,true);
			query = QueryUtils.queryInt      ("BriefingCT", newO.briefingArray[4],0,query,true);
			query = QueryUtils.queryInt      ("BriefingLD", newO.briefingArray[5],0,query,true);
			query = QueryUtils.queryInt      ("BriefingSP", newO.briefingArray[6],0,query,true);
			query = QueryUtils.queryInt      ("BriefingAB", newO.briefingArray[7],0,query,true);
			query = QueryUtils.queryInt      ("BriefingXC", newO.briefingArray[8],0,query,true);
		}
		return(query);
	}

	/***********************************************************************/
	private static SystemPref loadRec(String query)
	{
		// Returns the object from the last row the query yields, and null when there are no rows.
		// It also returns null without querying when the table lock cannot be taken.
		SystemPref		 o = null;
		Statement      stmt = null;
		ResultSet      rs = null;

		// Every read takes the named table lock; the finally block releases it even when the query
		// throws.
		if (AppController.lockTable(conn,"focsp",false,"SysPref") == false)  return(null);
		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				rs = stmt.executeQuery(query);
				// The loop keeps overwriting o, so a query matching several rows, such as a host
				// name stored twice, yields the last row read.
				while (rs.next())
				{
					o = registerObject(rs);
				}
			}
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCSP 5:",e.getMessage());
		}
		finally
		{
			DBM.closeQuietly(rs,stmt);
			AppController.releaseLockTable(conn,"focsp",false);
		}
		return (o);
	}

	/***********************************************************************/
	private static ArrayList<SystemPref> loadDat(String query)
	{
		// Returns a list built from every row the query yields, sorted by location. If the SQL
		// error text says the table doesn't exist, the error is not reported; the table is created
		// and filled with a default record instead.
		int            tableMissing = 0;
		ArrayList      list = new ArrayList<SystemPref>();
		Statement      stmt = null;
		ResultSet      rs = null;
		String				 message;

		// When the lock fails, an empty list comes back, and loadData then leaves array empty.
		if (AppController.lockTable(conn,"focsp",false,"SysPref") == false)  return(list);
		try
		{
			stmt = conn.createStatement();
			if (stmt != null)
			{
				rs = stmt.executeQuery(query);
				while (rs.next())
				{
					list.add(registerObject(rs));
				}
			}
		}
		catch (SQLException e)
		{
			message = e.getMessage(); 
			// A missing table is recognised only by this text in the driver's message; any other
			// SQL error is reported and the rows read so far are kept.
			if (message != null && message.contains("doesn't exist"))
			{
				tableMissing = 1;
			}
			else
			{
				AppController.handleSqlMessage("FOCSP 4:",message);
			}
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCSP 3:",e.getMessage());
		}
		finally
		{
			DBM.closeQuietly(rs,stmt);
			AppController.releaseLockTable(conn,"focsp",false);
			// A missing table is created and filled with a default record
			if (tableMissing == 1)
			{
				// This runs after the lock has been released. createDefault reaches addRecord,
				// whose loadRecord takes the same table lock again, and the returned list is the
				// instance array that addRecord has just extended.
				instance.createTable();
				list = instance().createDefault();
			}
			// The list comes back ordered by location; loadAllData re-sorts by RegNr, and later
			// sort() calls on array order it by host name.
			sort(list);
		}
		return (list);
	}

	/***********************************************************************/
	private static String saveDat(String query)
	{
		// Every DDL and DML statement in this class goes through here with the table and lock
		// names. A non-null result is an error message, and null means success.
		return(AppController.saveDat(conn,query,"focsp","SysPref"));
	}

	/***********************************************************************/
	private static String createExportRecord(SystemPref newO, SystemPref oldO, boolean forcedUpdate)
	{
		// Builds one RECORD block: a KEY block that holds the host name, then a DATA block with
		// the column assignments and RegNr. Returns null when the field text is empty.
		String             res,fld;
		String						 header;
		String						 tail;
		String						 key;

		// With forcedUpdate the old object is dropped, so createQuery produces the insert form
		// with every field, as backupData needs for a full copy.
		if (forcedUpdate)  oldO = null;
		fld = createQuery(newO,oldO);
		key = createKey(newO,oldO);
		header = "{RECORD};\n";
		header = header + key;
		header = header + "{DATA};\n";
		header = header + "{";   
		if (oldO != null)
		{
			// The old object's RegNr is written when there is one, so a changed record carries the
			// number that is already stored.
			fld = QueryUtils.queryInt("RegNr",oldO.regNr,0,fld,true);
		}
		else
		{
			fld = QueryUtils.queryInt("RegNr",newO.regNr,0,fld,true);
		}
		// The check runs after RegNr has been appended to fld.
		if (fld.length() < 1)  return(null);
		tail = fld + "};\n";   
		tail = tail + "{/DATA};\n";
		tail = tail + "{/RECORD};\n";
		res  = header + tail;
		return (res);
	}

	/***********************************************************************/
	private static String createKey(SystemPref newO, SystemPref oldO)
	{
		// Wraps the key in the same brace and semicolon markers as the data, giving
		// "{KEY};\n{HostName='…'};\n{/KEY};\n".
		String		res;
		String		fld;

		res = "{KEY};\n{";
		fld = createKeyContents(newO,oldO);
		res = res + fld;
		res = res + "};\n{/KEY};\n";
		return(res);
	}

	/***********************************************************************/
	private static String createKeyContents(SystemPref newO, SystemPref oldO)
	{
		// Returns "HostName='name'", with the name escaped by string2SqlString to at most 512
		// characters.
		SystemPref			o;
		String					str;
		String					query;
		
		// The old host name is preferred, so when the host name changes the key still names the
		// record the receiver already holds.
		if (oldO != null)  o = oldO;
		else               o = newO;
		str   = QueryUtils.string2SqlString(o.hostName,512);
		query = "HostName='" + str +"'";
		return (query);
	}

	/***************************************************************************/
	private static void addLoggingEntry(SystemPref newO, SystemPref oldO, short mode)
	{
		// Builds a log line such as "TN=FOCSP,MD=M,ID=42" for mode 2. Mode 1 gives A and mode 3
		// gives D; any other mode adds no letter and no comma, giving "TN=FOCSP,MD=ID=42".
		String							str = "TN=FOCSP,MD=";

		switch (mode)
		{
			case 1: str = str + "A,";break;
			case 2: str = str + "M,";break;
			case 3: str = str + "D,";break;
		}
		// Only newO's SysPrefId is logged; oldO is not read.
		str = str + "ID=" + newO.sysPrefId;
		LoggingEntry.addLoggingEntry(str);
	}

	/***************************************************************************/
	private static SystemPref createImportRecord(String line, SystemPref o)
	{
		// Fills o from one DATA line of backup text and returns it. Fields missing from the line
		// keep o's current values, which is why mergeData first copies the stored record into o. A
		// null o is returned as null after the line has been trimmed.
		String[]					fld = {"",""};
		String[]					s;

		// Leading newlines are removed one at a time, and only while the text starts with one.
		if (line.contains("\n") == true)
		{
			while (line.contains("\n") == true && line.indexOf("\n") == 0)
			{
				line = line.substring(1);
			}
		}
		// At most one opening brace is removed; the closing brace is expected to have been cut off
		// by BackupUtils.isolateData.
		if (line.contains("{") == true && line.indexOf("{") == 0)
		{
			line = line.substring(1);
		}
		s = line.split(",");
		// The check for o is made after the split, so a null o only costs the string work.
		if (o == null)  return(o);
		for (int i = 0;i < s.length;i++)
		{
			fld = BackupUtils.isolateField(s[i]);
			// Field names are matched exactly and unknown names are skipped. Plain strings are
			// taken as given, without the "null"-to-null step of registerObject; only ModUser is
			// passed through sqlString2String, and BriefingCategories is decoded into the briefing
			// fields.
			if      (fld[0].compareTo("RegNr")          == 0)  o.regNr          = Numbers.string2Int(fld[1]);
			else if (fld[0].compareTo("SysPrefId")      == 0)	 o.sysPrefId			 = Numbers.string2Long(fld[1]);
			else if (fld[0].compareTo("HostName")       == 0)	 o.hostName				 = fld[1];
			else if (fld[0].compareTo("Location")       == 0)  o.location        = fld[1];
			else if (fld[0].compareTo("TimeZone")       == 0)  o.timeZone        = fld[1];
			else if (fld[0].compareTo("DB")             == 0)  o.dataBase        = fld[1];
			else if (fld[0].compareTo("RemotePath")     == 0)  o.remotePath      = fld[1];
			else if (fld[0].compareTo("RemotePath2")    == 0)	 o.remotePath2     = fld[1];
			else if (fld[0].compareTo("TemplateSequence")== 0) o.templates[0] = fld[1];
			else if (fld[0].compareTo("TemplateDaily")  == 0)  o.templates[1] = fld[1];
			else if (fld[0].compareTo("TemplatePersonal")== 0) o.templates[2] = fld[1];
			else if (fld[0].compareTo("TemplateIntro")  == 0)  o.templates[3] = fld[1];
			else if (fld[0].compareTo("TemplateSelection") == 0) o.templates[4] = fld[1];
			else if (fld[0].compareTo("TemplateWorkOrder") == 0) o.templates[5] = fld[1];
			else if (fld[0].compareTo("TemplateSafetyEntry") ==0)o.templates[6] = fld[1];
			else if (fld[0].compareTo("Facility")       == 0)	 o.facility				 = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("Bitfield")       == 0)	 o.bitfield				 = Numbers.string2Int(fld[1]);
			else if (fld[0].compareTo("PresetIntro")    == 0)  o.presetIntro    = fld[1];
			else if (fld[0].compareTo("ClubName")       == 0)  o.clubName       = fld[1];
			else if (fld[0].compareTo("PresetRights")   == 0)  o.presetRights   = fld[1];
			else if (fld[0].compareTo("CurrencyStarts6MMin")==0)o.currencyStarts6M[0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyStarts6MMid")==0)o.currencyStarts6M[1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyStarts6MMax")==0)o.currencyStarts6M[2] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyStarts3MMin")==0)o.currencyStarts3M[0] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyStarts3MMid")==0)o.currencyStarts3M[1] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyStarts3MMax")==0)o.currencyStarts3M[2] = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs6MMin")   ==0)o.currencyHrs6M[0]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs6MMid")   ==0)o.currencyHrs6M[1]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs6MMax")   ==0)o.currencyHrs6M[2]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs3MMin")   ==0)o.currencyHrs3M[0]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs3MMid")   ==0)o.currencyHrs3M[1]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("CurrencyHrs3MMax")   ==0)o.currencyHrs3M[2]    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("SoloStarts")    == 0)  o.soloStarts    = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("SoloDays")      == 0)  o.soloDays      = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("LicensedStarts")== 0)  o.licensedStarts= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("LicensedDays")  == 0)  o.licensedDays  = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("DefaultWinchPeriod") ==0) o.defaultWinchPeriod = Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("Timestamp")     == 0)  o.timestamp     = DateTime.string2Date(fld[1],'S');
			else if (fld[0].compareTo("ModUser")       == 0)  o.modUser       = QueryUtils.sqlString2String(fld[1]);
			else if (fld[0].compareTo("BriefingAS")    == 0)  o.briefingArray[0]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingSW")    == 0)  o.briefingArray[1]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingST")    == 0)  o.briefingArray[2]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingFL")    == 0)  o.briefingArray[3]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingCT")    == 0)  o.briefingArray[4]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingLD")    == 0)  o.briefingArray[5]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingSP")    == 0)  o.briefingArray[6]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingAB")    == 0)  o.briefingArray[7]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingXC")    == 0)  o.briefingArray[8]= Numbers.string2Short(fld[1]);
			else if (fld[0].compareTo("BriefingCategories")== 0)SystemPref.decodeBriefingCat(o,QueryUtils.sqlString2String(fld[1]));
		}
		return(o);
	}

	/***********************************************************************/
	private static long getUniqueId(SystemPrefData data)
	{
		// Probes the table, deleted rows included, with loadRecord(long), and moves up one at a
		// time. For example, if the clock reads T and ids T and T+1 are taken, it makes three
		// queries and returns T+2. Each probe takes the table lock.
		long					id;
		SystemPref		o;

		// Start at the current time and count up until no record uses the id
		id = System.currentTimeMillis();
		do
		{
			o = data.loadRecord(id);
			if (o != null)
			{
				id++;
			}
		}
		while (o != null);
		return (id);
	}

	/***********************************************************************/

  private int createTable()
	{
		// Creates focsp with the full version-17 layout and returns 0 on success or 1 on failure.
		// On success the table version is recorded as 17, so checkVersion runs none of the update
		// steps for a new table.
		int		errorCode = 0;
		String	query;
		String	errorMessage = null;

		query = "CREATE TABLE focsp ";
		query = query + "(";
		// RegNr is an AUTO_INCREMENT primary key, so addRecord leaves it out and reads the
		// assigned number back, while copyRecord sets it explicitly to keep the numbers.
		query = query + "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		query = query + ", Deleted TINYINT";
		query = query + ", Timestamp DATETIME";
		query = query + ", ModUser VARCHAR(32)";
		query = query + ", SysPrefId BIGINT";
		query = query + ", HostName VARCHAR(512)";
		query = query + ", Location VARCHAR(32)";
		query = query + ", TimeZone VARCHAR(32)";
		query = query + ", DB VARCHAR(32)";
		query = query + ", RemotePath VARCHAR(512)";
		query = query + ", RemotePath2 VARCHAR(512)";
		query = query + ", TemplateSequence VARCHAR(32)";
		query = query + ", TemplateDaily VARCHAR(32)";
		query = query + ", TemplatePersonal VARCHAR(32)";
		query = query + ", TemplateIntro VARCHAR(32)";
		query = query + ", TemplateSelection VARCHAR(32)";
		query = query + ", TemplateWorkOrder VARCHAR(32)";
		query = query + ", TemplateSafetyEntry VARCHAR(32)";
		query = query + ", PresetIntro VARCHAR(32)";
		query = query + ", ClubName VARCHAR(32)";
		query = query + ", PresetRights VARCHAR(16)";
		query = query + ", BriefingCategories VARCHAR(4096)";
		query = query + ", CurrencyStarts6MMin SMALLINT";
		query = query + ", CurrencyStarts6MMid SMALLINT";
		query = query + ", CurrencyStarts6MMax SMALLINT";
		query = query + ", CurrencyStarts3MMin SMALLINT";
		query = query + ", CurrencyStarts3MMid SMALLINT";
		query = query + ", CurrencyStarts3MMax SMALLINT";
		query = query + ", CurrencyHrs6MMin SMALLINT";
		query = query + ", CurrencyHrs6MMid SMALLINT";
		query = query + ", CurrencyHrs6MMax SMALLINT";
		query = query + ", CurrencyHrs3MMin SMALLINT";
		query = query + ", CurrencyHrs3MMid SMALLINT";
		query = query + ", CurrencyHrs3MMax SMALLINT ";
		query = query + ", SoloStarts SMALLINT";
		query = query + ", SoloDays SMALLINT";
		query = query + ", LicensedStarts SMALLINT";
		query = query + ", LicensedDays SMALLINT";
		query = query + ", DefaultWinchPeriod SMALLINT";
		query = query + ", Facility SMALLINT";
		query = query + ", BriefingAS INT";
		query = query + ", BriefingSW INT";
		query = query + ", BriefingST INT";
		query = query + ", BriefingFL INT";
		query = query + ", BriefingCT INT";
		query = query + ", BriefingLD INT";
		query = query + ", BriefingSP INT";
		query = query + ", BriefingAB INT";
		query = query + ", BriefingXC INT";
		query = query + ", Bitfield INT";
		query = query + ")";
		
		// The engine clause is appended here rather than inside the column list.
		errorMessage = saveDat(query + " ENGINE=MyIsam");
		if (errorMessage != null)
		{
			errorCode = 1;
			AppController.handleSqlMessage("FOCSP 6:",errorMessage);
		}
		else
		{
			// This 17 must equal the version reached by the last update step and the expected
			// version in checkVersion; adding a column means changing this layout, writing the
			// next update step and raising all three.
			TableVersionData.setVersionOf("focsp",(short)17);
		}
		return(errorCode);
	}

	/***************************************************************************/
	private void checkVersion()
	{
		// Reads the version recorded for focsp and brings the table up to 17. Each update step
		// returns 1 on success and 0 on failure.
		short		version;

		version = TableVersionData.getVersionOf("focsp");
		AppController.checkOutdated("focsp",version,(short)17);
		// A version of 0 is treated as no table yet, so the full table is built at once and no
		// update steps run.
		if (version == 0)
		{
			createTable();
			return;
		}

		// The steps chain on purpose: each one raises the local version so the next block also
		// runs. A table found at version 3 runs updateV4 through updateV17 in order. A step that
		// fails stops the chain, so it is tried again at the next start.
		if (version == 1)
		{
			if (updateV2() == 0) return;
			version = 2;
		}

		if (version == 2)
		{
			if (updateV3() == 0) return;
			version = 3;
		}

		if (version == 3)
		{
			if (updateV4() == 0) return;
			version = 4;
		}

		if (version == 4)
		{
			if (updateV5() == 0) return;
			version = 5;
		}

		if (version == 5)
		{
			if (updateV6() == 0) return;
			version = 6;
		}

		if (version == 6)
		{
			if (updateV7() == 0) return;
			version = 7;
		}

		if (version == 7)
		{
			if (updateV8() == 0) return;
			version = 8;
		}

		if (version == 8)
		{
			if (updateV9() == 0) return;
			version = 9;
		}

		if (version == 9)
		{
			if (updateV10() == 0) return;
			version = 10;
		}

		if (version == 10)															// Migrate only when focup is at version 2, otherwise reset the user preferences
		{
			if (TableVersionData.getVersionOf("focup") == 2)
			{
				if (updateV11() == 0) return;
				version = 11;
			}
			else
			{
				// In this branch version stays 10, so none of the blocks below run in this call,
				// and the same check is made again on the next call.
				UserPrefData.reset();
			}
		}

		if (version == 11)
		{
			if (updateV12() == 0) return;
			version = 12;
		}

		if (version == 12)
		{
			if (updateV13() == 0) return;
			version = 13;
		}

		if (version == 13)
		{
			if (updateV14() == 0) return;
			version = 14;
		}

		if (version == 14)
		{
			if (updateV15() == 0) return;
			version = 15;
		}

		if (version == 15)
		{
			if (updateV16() == 0) return;
			version = 16;
		}

		if (version == 16)
		{
			if (updateV17() == 0) return;
			version = 17;
		}

	}

	/***************************************************************************/
	private int updateV2(){
		// Each ALTER step follows the same pattern: a lock failure or any other error is reported
		// and returns 0, which stops checkVersion, while a "doesn't exist" message is let through
		// and the new version is still recorded.
		String errorMessage = null;

		errorMessage = saveDat("ALTER TABLE focsp ADD PresetIntro VARCHAR(32) AFTER TemplateIntro");
		if (errorMessage != null)
		{
			// The message codes 101 to 127 only tell the ALTER steps apart in reports.
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 101:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 102:",errorMessage); return 0;}
		}
		// The version is stored only after the ALTER succeeded or found no table, so a failed step
		// is tried again later.
		TableVersionData.setVersionOf("focsp",(short)2);
		return 1;
	}

	/***************************************************************************/
	private int updateV3(){
		String errorMessage = null;

		errorMessage = saveDat("ALTER TABLE focsp ADD TemplateSelection VARCHAR(32) AFTER TemplateIntro");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 103:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 104:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)3);
		return 1;
	}

	/***************************************************************************/
	private int updateV4(){
		String errorMessage = null;

		errorMessage = saveDat("ALTER TABLE focsp ADD TemplateWorkOrder VARCHAR(32) AFTER TemplateSelection");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 105:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 106:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)4);
		return 1;
	}

	/***************************************************************************/
	private int updateV5(){
		String errorMessage = null;

		// This step renames the SyncdataPath column to RemotePath instead of adding a column, so
		// rows keep their stored paths.
		errorMessage = saveDat("ALTER TABLE focsp CHANGE SyncdataPath RemotePath VARCHAR(512)");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 107:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 108:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)5);
		return 1;
	}

	/***************************************************************************/
	private int updateV6(){
		String errorMessage = null;

		errorMessage = saveDat("ALTER TABLE focsp ADD ClubName VARCHAR(32) AFTER PresetIntro");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 109:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 110:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)6);
		return 1;
	}

	/***************************************************************************/
	private int updateV7(){
		String errorMessage = null;

		// The sixteen currency, solo and licence columns are added in one statement, each placed
		// after the one before, so they appear in the order written.
		String s = "ALTER TABLE focsp";
		s=s+ " ADD CurrencyStarts6MMin SMALLINT AFTER ClubName";
		s=s+ ", ADD CurrencyStarts6MMid SMALLINT AFTER CurrencyStarts6MMin";
		s=s+ ", ADD CurrencyStarts6MMax SMALLINT AFTER CurrencyStarts6MMid";
		s=s+ ", ADD CurrencyStarts3MMin SMALLINT AFTER CurrencyStarts6MMax";
		s=s+ ", ADD CurrencyStarts3MMid SMALLINT AFTER CurrencyStarts3MMin";
		s=s+ ", ADD CurrencyStarts3MMax SMALLINT AFTER CurrencyStarts3MMid";
		s=s+ ", ADD CurrencyHrs6MMin SMALLINT AFTER CurrencyStarts3MMax";
		s=s+ ", ADD CurrencyHrs6MMid SMALLINT AFTER CurrencyHrs6MMin";
		s=s+ ", ADD CurrencyHrs6MMax SMALLINT AFTER CurrencyHrs6MMid";
		s=s+ ", ADD CurrencyHrs3MMin SMALLINT AFTER CurrencyHrs6MMax";
		s=s+ ", ADD CurrencyHrs3MMid SMALLINT AFTER CurrencyHrs3MMin";
		s=s+ ", ADD CurrencyHrs3MMax SMALLINT AFTER CurrencyHrs3MMid";
		s=s+ ", ADD SoloStarts SMALLINT AFTER CurrencyHrs3MMax";
		s=s+ ", ADD SoloDays SMALLINT AFTER SoloStarts";
		s=s+ ", ADD LicensedStarts SMALLINT AFTER SoloDays";
		s=s+ ", ADD LicensedDays SMALLINT AFTER LicensedStarts";
		errorMessage = saveDat(s);
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 111:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 112:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)7);
		return 1;
	}

	/***************************************************************************/
	private int updateV8(){
		String errorMessage = null;

		String s = "ALTER TABLE focsp";
		s=s+ " ADD BriefingAS INT AFTER LicensedDays";
		s=s+ ", ADD BriefingSW INT AFTER BriefingAS";
		s=s+ ", ADD BriefingST INT AFTER BriefingSW";
		s=s+ ", ADD BriefingFL INT AFTER BriefingST";
		s=s+ ", ADD BriefingCT INT AFTER BriefingFL";
		s=s+ ", ADD BriefingLD INT AFTER BriefingCT";
		s=s+ ", ADD BriefingSP INT AFTER BriefingLD";
		s=s+ ", ADD BriefingAB INT AFTER BriefingSP";
		s=s+ ", ADD BriefingXC INT AFTER BriefingAB";
		errorMessage = saveDat(s);
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 113:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 114:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)8);
		return 1;
	}

	/***************************************************************************/
	private int updateV9(){
		String errorMessage = null;

		errorMessage = saveDat("ALTER TABLE focsp ADD RemotePath2 VARCHAR(512) AFTER RemotePath");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 115:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 116:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)9);
		return 1;
	}

	/***************************************************************************/
	private int updateV10()
	{
		SystemPref				newPref,myPref;
		String						s;
		InetAddress				ia = null;

		String errorMessage = null;

		// Adds HostName, records version 10, and then fills HostName for rows that have none with
		// this machine's host name.
		errorMessage = saveDat("ALTER TABLE focsp ADD HostName VARCHAR(512) AFTER ModUser");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 117:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 118:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)10);
		// Sync output is off while rows are rewritten, and it is turned on again after the try
		// block, whether or not it threw.
		syncEnabled = false;
		try
		{
			// Existing records without a host name get the local host name
			newPref = new SystemPref();
			// A failed host name lookup lands in the catch block; the step still returns 1 because
			// version 10 is already recorded.
			ia = InetAddress.getLocalHost();
			s = ia.getHostName();
			// array is replaced by every row, deleted ones included; instantiate's later loadData
			// call reloads only the live rows.
			array = loadAllData();
			for (int i = 0;i < array.size(); i++)
			{
				myPref = array.get(i);
				// Deleted rows have a negative RegNr here and are skipped, so only live rows get a
				// host name.
				if (myPref.hostName == null && myPref.regNr >= 0)
				{
					rewriteRecord("HostName",QueryUtils.string2SqlString(s,512),myPref.regNr);
				}
			}
		}
		catch (Exception e)
		{
			AppController.handleSqlMessage("FOCSP 119:",e.getMessage());
		}
		syncEnabled = true;
		return 1;
	}

	/***************************************************************************/
	private int updateV11() {
		// Rewrites Bitfield for every live row. This step has no failure path, so it returns 1
		// even when rewriteRecord reports an error.
		SystemPref newPref, myPref;
		syncEnabled = false;
		array = loadAllData();
		newPref = new SystemPref();
		for (int i = 0; i < array.size(); i++) {
			myPref = array.get(i);
			if (myPref.regNr >= 0) {
				// Move the old calendar bits to the top bits of the bitfield
				newPref.copy(myPref);
				// The mask 0x1c80 clears bits 0x1000, 0x0800, 0x0400 and 0x0080. Only 0x0400 and
				// 0x0080 are carried over, to bit 31 and bit 30.
				newPref.bitfield &= ~0x1c80;
				// Example: a bitfield of 0x0485 becomes 0x0005 after the mask, and then
				// 0xC0000005, which is a negative int.
				if ((myPref.bitfield & 0x0400) != 0)
					newPref.bitfield |= 0x80000000;
				if ((myPref.bitfield & 0x0080) != 0)
					newPref.bitfield |= 0x40000000;
				rewriteRecord("Bitfield",newPref.bitfield,myPref.regNr);
			}
		}
		// The version is recorded after the loop, unlike the ALTER steps, which record it right
		// after the statement.
		TableVersionData.setVersionOf("focsp", (short) 11);
		syncEnabled = true;
		return (1);
	}

	/***************************************************************************/
	private void rewriteRecord(String column, Object value, int regNr)
	{
		// Sets one column of one row by RegNr with a bound value. The column name is joined into
		// the SQL text, so it must be a literal column name. Errors are reported, not returned.
		String				msg;

		// Values are passed as an Object array to AppController.saveDat, which takes the
		// placeholders in order: value first, then RegNr.
		msg = AppController.saveDat(conn,"UPDATE focsp SET " + column + "=? WHERE RegNr=?",new Object[] {value,regNr},"focsp","SysPref");
		if (msg != null)  AppController.handleSqlMessage("FOCSP 8:",msg);
	}

	/***************************************************************************/
	private int updateV12()
	{
		String						errorMessage;

		// BriefingCategories holds the encoded categories, up to 4096 characters.
		errorMessage = saveDat("ALTER TABLE focsp ADD BriefingCategories VARCHAR(4096) AFTER ClubName");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 120:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 121:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)12);
		return 1;
	}

	/***************************************************************************/
	private int updateV13()
	{
		String				errorMessage;

		// Adds the seventh template column, which is read into templates[6].
		errorMessage = saveDat("ALTER TABLE focsp ADD TemplateSafetyEntry VARCHAR(32) AFTER TemplateWorkOrder");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 122:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 123:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)13);
		return 1;
	}

	/***************************************************************************/
	private int updateV14()
	{
		String				errorMessage;

		// DefaultWinchPeriod is placed after LicensedDays, before the briefing columns added at
		// version 8.
		errorMessage = saveDat("ALTER TABLE focsp ADD DefaultWinchPeriod SMALLINT AFTER LicensedDays");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 124:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 125:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)14);
		return 1;
	}

	/***************************************************************************/
	private int updateV15()
	{
		long							id;
		SystemPref				newPref,myPref;
		String						errorMessage;

		// Adds SysPrefId, then gives every row that has none an id counted up from the current
		// time. For example, three such rows get T, T+1 and T+2.
		errorMessage = saveDat("ALTER TABLE focsp ADD SysPrefId BIGINT AFTER ModUser");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 126:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 127:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)15);
		syncEnabled = false;
		newPref = new SystemPref();
		// The ids are taken from the clock once and then incremented, without probing the table as
		// getUniqueId does.
		id      = System.currentTimeMillis();
		array   = loadAllData();
		for (int i = 0;i < array.size(); i++)
		{
			myPref = array.get(i);
			// Deleted rows are included, because array was loaded with loadAllData.
			if (myPref.sysPrefId == 0)
			{
				// The RegNr is made positive so that the update addresses the row by its stored
				// number.
				if (myPref.regNr <0)  myPref.regNr = -myPref.regNr;
				newPref.clear();
				newPref.copy(myPref);
				newPref.sysPrefId = id++;
				// changeRecord looks up the record by SysPrefId and then by host name in array
				// before it writes the new id.
				changeRecord(newPref);
			}
		}
		syncEnabled = true;
		return 1;
	}

	/***************************************************************************/
	private int updateV16()
	{
		String				errorMessage;

		// Facility is placed after DefaultWinchPeriod.
		errorMessage = saveDat("ALTER TABLE focsp ADD Facility SMALLINT AFTER DefaultWinchPeriod");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 124:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 125:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)16);
		return 1;
	}

	/***************************************************************************/
	private int updateV17()
	{
		String				errorMessage;

		// PresetRights holds up to 16 characters, matching the width passed in createQuery.
		errorMessage = saveDat("ALTER TABLE focsp ADD PresetRights VARCHAR(16) AFTER ClubName");
		if (errorMessage != null)
		{
			if      (errorMessage.contains("No Lock Acquired")) {AppController.handleSqlMessage("FOCSP 126:",errorMessage); return 0;}
			else if (errorMessage.contains("doesn't exist"))    {}
			else                                                {AppController.handleSqlMessage("FOCSP 127:",errorMessage); return 0;}
		}
		TableVersionData.setVersionOf("focsp",(short)17);
		return 1;
	}

	/***************************************************************************/
	private ArrayList<SystemPref> createDefault()
	{
		// Builds one record for an empty or newly created table, with fixed location, time zone,
		// the master database and a fixed bitfield, and stores it through addRecord.
		SystemPref			o;

		o = new SystemPref();
		o.location = "Larserveld";
		o.timeZone = "Europe/Amsterdam";
		o.dataBase = AppController.masterDB;
		// The bitfield is kept exactly as written, as a decimal constant.
		o.bitfield = 134217736;
		addRecord(o);
		// The instance array is returned; addRecord has added the stored record to it.
		return(array);
	}

	/***************************************************************************/
	public static SystemPrefData instantiate()
	{
		// The order matters. instance is assigned before checkVersion, because loadDat refers to
		// it when the table is missing, and checkVersion runs before loadData, so SELECT * sees
		// the current columns.
		instance = new SystemPrefData();
		instance.checkVersion();
		instance.loadData();
		return (instance);
	}

	/***************************************************************************/
	public static SystemPrefData instance()
	{
		// Created lazily on first use, which runs the full version check and load.
		if (instance == null)  return(instantiate());
		else                   return (instance);
	}
	/***************************************************************************/
	public static void reset()
	{
		boolean  isOpen;
		String   dbName;

		// With no instance there is nothing to reset, and none is created.
		if (instance == null)             return;
		// Whether data had been loaded decides if it is reloaded; an instance that was never
		// filled stays empty after the reset.
		if (instance.array.size() > 0)    isOpen = true;
		else                              isOpen = false;
		instance.array.clear();
		dbName = DBM.databaseName();
		if (dbName == null)  dbName = AppController.masterDB;
		conn = DBM.connection(dbName);
		instance.checkVersion();
	 	// The connection is reopened for the database now selected, and the version is checked
	 	// there before any reload.
	 	if (isOpen)  instance.loadData();
	}

	/***************************************************************************/
	public static boolean restoreData(String backupText)
	{
		// Replaces the table's contents with the records in backupText, which must start with
		// "{Tablename=FOCSP}". Returns false only when a record key is not HostName; text with
		// another table name changes nothing and still returns true.
		int                i  = 0;
		int								 n;
		String					   line = null;
		String[]					 fieldArray;
		String[]					 si;
		SystemPref				 o = null;

		// The text is split on semicolons, so piece 0 is the table header and the records follow
		// from piece 1.
		si = backupText.split(";");
		n  = si.length;
		i  = 1;
		instance().syncEnabled = false;
		// Only this table's section is restored; other headers fall through to the final true.
		if (si[0].contains("{Tablename=FOCSP}") == true)
		{
			// The rows are deleted once the first record's key has been checked.
			boolean cleared = false;
			while (i < n)
			{
				if (si[i].contains("{RECORD}") == true)
				{
					line       = BackupUtils.isolateKeys(si,i);
					fieldArray = BackupUtils.isolateField(line);
					// A key other than HostName stops the restore before anything is deleted if it
					// is the first record, or part way through if it comes later.
					if (fieldArray[0].contains("HostName") == false)  {instance().syncEnabled = true; return(false);}
					if (cleared == false)  {instance().deleteAllRecords(); cleared = true;}
					line = BackupUtils.isolateData(si,i);
					o    = new SystemPref();
					o    = createImportRecord(line,o);
					// RegNr is reset so that addRecord inserts and the database assigns new
					// numbers. Note that addRecord still switches to an update when the SysPrefId
					// is already in array.
					o.regNr = 0;
					// AppController.sysPref is set to each added record in turn, so it ends as the
					// last one restored.
					AppController.sysPref = instance().addRecord(o);
					i    = BackupUtils.skipRecord(si,i);
					// A negative index from skipRecord ends the loop early, keeping the records
					// added so far.
					if (i < 0)  break;
				}
				else
				{
					i++;
				}
			}
			// A FOCSP section without records still empties the table.
			if (cleared == false)  instance().deleteAllRecords();
		}
		// Sync output is turned back on on every path that reaches here.
		instance().syncEnabled = true;
		return(true);
	}

	/***************************************************************************/
	public static boolean mergeData(String backupText, short action)
	{
		// Applies each record in a FOCSP backup to the table according to action. Returns false
		// when a key is not HostName or skipRecord returns a negative index, and true otherwise,
		// including for text with another table header.
		boolean						confirm = false;
		boolean						executed;
		int                i  = 0;
		int								 n;
		String					   line = null;
		String[]					 fieldArray;
		String[]					 si;
		SystemPref				 newO;
		SystemPref				 oldO;

		si = backupText.split(";");
		n  = si.length;
		i  = 1;
		// Only text whose first piece names FOCSP is processed.
		if (si[0].contains("{Tablename=FOCSP}") == true)
		{
			while (i < n)
			{
				if (si[i].contains("{RECORD}") == true)
				{
					line       = BackupUtils.isolateKeys(si,i);
					fieldArray = BackupUtils.isolateField(line);
					// The key must be HostName, since records are matched on host name only.
					if (fieldArray[0].contains("HostName") == false)  return(false);
					newO = new SystemPref();
					oldO = instance().findSystemPref(fieldArray[1]);
					// When the record is not in memory it is looked up in the table, which also
					// finds deleted rows, marked by a negative RegNr.
					if (oldO == null)  oldO = instance().loadRecord(fieldArray[1]);
					if (oldO != null)
					{
						// Starting from a copy of the stored record means fields absent from the
						// backup keep their stored values.
						newO.copy(oldO);
					}
					// The incoming RegNr lands in newO; action 5 reads its sign to decide whether
					// to delete.
					newO = createImportRecord(BackupUtils.isolateData(si,i),newO);
					executed = false;
					// For action 1, add or update, undeleting first if needed. For action 2,
					// only update an existing record, undeleting it first if needed.
					// For action 3, delete. For action 5, the same as 1, except that a negative
					// incoming regNr deletes. Any other action changes nothing.
					switch (action)
					{
						case 1:
							if (oldO == null)
							{
								newO.regNr = 0;
								instance().addRecord(newO);
								executed = true;
							}
							else if (oldO.regNr < 0)
							{
								oldO.regNr = -oldO.regNr;
								instance().undeleteRecord(oldO.regNr);
								if (newO.regNr != oldO.regNr)  newO.regNr = oldO.regNr;
								instance().changeRecord(newO);
								executed = true;
							}
							else
							{
								if (newO.regNr != oldO.regNr)  newO.regNr = oldO.regNr;
								instance().changeRecord(newO);
								executed = true;
							}
							break;
						case 2:
							if (oldO != null)
							{
								if (oldO.regNr < 0)
								{
									oldO.regNr = -oldO.regNr;
									instance().undeleteRecord(oldO.regNr);
								}
								if (newO.regNr != oldO.regNr)  newO.regNr = oldO.regNr;
								instance().changeRecord(newO);
								executed = true;
							}
							break;
						// A record found only in the table, already deleted, is not in array, so
						// deleteRecord finds nothing and the row is left as it is.
						case 3:
							if (oldO != null)
							{
								instance().deleteRecord(oldO.regNr);
								executed = true;
							}
							break;
						case 5:
							if (oldO == null)
							{
								newO.regNr = 0;
								instance().addRecord(newO);
								executed = true;
							}
							else if ((oldO.regNr < 0) && (newO.regNr >= 0))
							{
								oldO.regNr = -oldO.regNr;
								instance().undeleteRecord(oldO.regNr);
								if (newO.regNr != oldO.regNr)  newO.regNr = oldO.regNr;
								instance().changeRecord(newO);
								executed = true;
							}
							else if (newO.regNr < 0)
							{
								instance().deleteRecord(oldO.regNr);
								executed = true;
							}
							else
							{
								if (newO.regNr != oldO.regNr)  newO.regNr = oldO.regNr;
								instance().changeRecord(newO);
								executed = true;
							}
							break;
					}
					// When not running in the background, a record that was not applied shows a
					// yes/no dialog with a text from AppController.option. A yes only stops
					// further dialogs; the record is still skipped.
					if      ((AppController.argBackground() != true) && (confirm == false))
					{
						if (executed == false)
						{
							if (JOptionPane.showConfirmDialog(null, AppController.option[6],"System Preferences",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								confirm = true;
							}
						}
					}
					i = BackupUtils.skipRecord(si,i);
					// A negative index from skipRecord ends the merge with false; records already
					// applied stay applied.
					if (i < 0)  return(false);
				}
				else
				{
					i++;
				}
			}
		}
		// Each record was written as it was read, so true only means no stopping error occurred.
		return(true);
	}

	/***************************************************************************/
	public static void sort(ArrayList<SystemPref> a)
	{
		// Sorts a list by location, treating a null location as the empty string so it comes
		// first; the order is case-sensitive.
		Collections.sort(a, new Comparator<SystemPref>()
		{
			@Override public int compare(SystemPref o1, SystemPref o2)
			{
				return((o1.location == null ? "" : o1.location).compareTo(o2.location == null ? "" : o2.location));
			}
		});
	}

	/***************************************************************************/
	public static void sortOnIndex(ArrayList<SystemPref> a)
	{
		// Sorts by RegNr, ascending. Deleted rows, which carry negative numbers, come before live
		// ones, for example -5, -2, 1, 4.
		Collections.sort(a, new Comparator<SystemPref>()
		{
			@Override public int compare(SystemPref o1, SystemPref o2)
			{
				// The subtraction gives the order; RegNr values are int row numbers.
				return(o1.regNr - o2.regNr);
			}
		});
	}

	/***************************************************************************/
	public int copyTable(String dbTarget, boolean removeDeleted)
	{
		// Copies every row of the current database's table into dbTarget.
		SystemPref        o;
		String						currentDB;
		ArrayList         a;
	
		// The rows are read before switching database, so the copy comes from the source table.
		a = loadAllData();
		// The table is copied into dbTarget and then the database selected before, or the master
		// database when none was, is selected again. Rows are copied with their Deleted flag and
		// RegNr. Always returns 0.
		currentDB = DBM.databaseName();
		if (currentDB == null)  currentDB = AppController.masterDB;
		DBM.setDatabase(dbTarget);
		createTable();
		for (int i = 0;i < a.size(); i++)
		{
			// copyRecord writes each row with its own RegNr and Deleted flag into the freshly
			// created table.
			copyRecord((SystemPref)a.get(i));
		}
		DBM.setDatabase(currentDB);
		// Physical removal of deleted rows happens after the switch back.
		if (removeDeleted)
		{
			for (int i = 0;i < a.size(); i++)
			{
				o = (SystemPref)a.get(i); 
				if (o.regNr < 0)  removeRecord(o);
			}
		}
		// Only the local list is cleared; array is not touched.
		a.clear();
		return (0);
	}

	/***************************************************************************/
	public ArrayList<SystemPref> loadAllData()
	{
		ArrayList<SystemPref>			a;
		
		// Every row comes back, deleted ones with a negative RegNr, and the list is re-sorted by
		// RegNr instead of the location order that loadDat gives.
		a = loadDat("SELECT * FROM focsp");
		sortOnIndex(a);
		return(a);
	}

	/***********************************************************************/
	public void copyRecord(SystemPref o)
	{
		// Inserts o as a full record with an explicit RegNr and Deleted flag, so a copy keeps the
		// source numbering. For example, regNr -7 is written as "Deleted='1',RegNr=7," and o is
		// set back to -7 afterwards.
		int                deleted = 0;
		String             query,res;
		String						 str;

		String error = null;

		str   = "INSERT INTO focsp SET ";
		query = createQuery(o,null);
		if (query == null || query.length() < 1)  return;
		// The sign is flipped only while the text is built, so the caller's object comes back
		// unchanged.
		if (o.regNr < 0)
		{
			str     = str + "Deleted='1',";
			o.regNr = -o.regNr;
			deleted = 1;
		}
		else
		{
			str     = str + "Deleted='0',";
		}
		str = str + "RegNr=" + o.regNr + ",";
		res = str + query;
		// The sign is restored before saving, so it is restored even if the insert fails.
		if (deleted == 1)  o.regNr = -o.regNr;
		error = saveDat(res);
		if (error != null)
		{
			AppController.handleSqlMessage("FOCSP 4:",error);
		}
	 return;
	}

	/***********************************************************************/
	public void removeRecord(SystemPref newO)
	{
		// Physically deletes the row with newO's RegNr; in-memory array is not touched.
		String             res;
		String						 str;
    String             msg = null;
		

		str   = "DELETE FROM focsp WHERE RegNr=";
		// The sign change on newO is kept after the call.
		if (newO.regNr < 0)  newO.regNr = -newO.regNr;
		res   = str + newO.regNr;
		msg   = saveDat(res);
		if (msg != null)
		{
			AppController.handleSqlMessage("FOCSP 5:",msg);
		}
	 return;
	}

	/***********************************************************************/
	public void loadData()
	{
		// Only live rows are loaded. The order is by location from loadDat until a later sort()
		// reorders array by host name.
		String query = "SELECT * FROM focsp WHERE Deleted!='1'";
		if (array != null)  array.clear();
		array = loadDat(query);
	}

	/***********************************************************************/
	public SystemPref loadRecord(String hostName)
	{
		// This lookup and the two below query the table without a Deleted filter, so a deleted row
		// is found and comes back with a negative RegNr. When several rows match, the last one
		// read is returned.
		SystemPref			o = null;
		String					str;

		// The host name is escaped by string2SqlString and cut to 512 characters before it is
		// placed between quotes.
		str = "SELECT * FROM focsp WHERE HostName='" + QueryUtils.string2SqlString(hostName,512) + "'";
		o = loadRec(str);
		return(o);
	}

	/***********************************************************************/
	public SystemPref loadRecord(int regNr)
	{
		SystemPref			o = null;
		String					str;

		// The number must be the positive stored RegNr; a negative in-memory value matches no row.
		str = "SELECT * FROM focsp WHERE RegNr=" + regNr;
		o = loadRec(str);
		return(o);
	}

	/***********************************************************************/
	public SystemPref loadRecord(long sysPrefId)
	{
		SystemPref			o = null;
		String					str;

		// getUniqueId probes ids through this query.
		str = "SELECT * FROM focsp WHERE SysPrefId=" + sysPrefId;
		o = loadRec(str);
		return(o);
	}

	/***********************************************************************/
	public SystemPref reloadRecord(long sysPrefId)
	{
		// Refreshes a record already in array from the table and returns it; returns null when the
		// id is not in array.
		SystemPref          o,loaded;
		
		o = findSystemPref(sysPrefId);
		if (o!= null)
		{
			loaded = loadRecord(sysPrefId);
			// The values are copied into the existing object, so every holder of that reference
			// sees them; when the row is gone the object keeps its old values.
			if (loaded != null)  o.copy(loaded);
		}
		return(o);
	}

	/***********************************************************************/
	public SystemPref addRecord(SystemPref newO)
	{
		// Inserts newO as a new row and returns the stored copy that is now in array, or null when
		// the insert or the read-back fails.
		SystemPref         stored;
		String             query,res;
		String						 str;
    String             msg = null;

		// A record with a RegNr, or with a SysPrefId already in array, is treated as an update
		// instead.
		if (newO.regNr != 0)  return(changeRecord(newO));
		stored = findSystemPref(newO.sysPrefId);
		// Passing the SysPrefId check means no record in memory has this id; deleted rows are not
		// checked.
		if (stored != null)  return(changeRecord(newO));
		str = "INSERT INTO focsp SET ";
		// A missing id is assigned before the query is built, so the read-back below can find the
		// row.
		if (newO.sysPrefId == 0)  newO.sysPrefId = getUniqueId(this);
		// The user and time are stamped only when a user is signed in and system preferences are
		// known; otherwise newO's own values are written.
		if (AppController.userEnv != null  && AppController.userEnv.currentUser != null && AppController.sysPref != null)
		{
			newO.modUser    = AppController.userEnv.currentUser.userName;
			newO.timestamp  = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		query = createQuery(newO,null);
		// An empty field text stores nothing and returns null.
		if (query == null || query.length() < 1)  return(null);
		str   = str + "Deleted='0',";
		res   = str + query;
		msg   = saveDat(res);
		if (msg != null)
		{
			AppController.handleSqlMessage("FOCSP 7:",msg);
			return(null);
		}
		// The row is read back because the database assigned RegNr; the copy in array then carries
		// the real number.
		stored = loadRecord(newO.sysPrefId);
		if (stored != null)
		{
			array.add(stored);
			sort();
			stored = findSystemPref(newO.sysPrefId);
		}
		return(stored);
	}

	/***********************************************************************/
	public SystemPref changeRecord(SystemPref newO)
	{
		// Writes the differences between newO and the matching record in array, then copies newO
		// into that record and returns it. Returns null when the update fails, and also when no
		// record matches while newO has a non-zero SysPrefId.
		SystemPref         oldO;
		String             query,str,res;
    String             msg = null;

		oldO = findSystemPref(newO.sysPrefId);
		str  = "UPDATE focsp SET ";
		if (oldO == null)
		{
			// Fall back to the record with the same host name
			oldO = findSystemPref(newO.hostName);
			// On a host name match newO takes the stored id, or a fresh one when the stored record
			// has none, so the later lookup by id finds the same object.
			if (oldO != null)
			{
				if (oldO.sysPrefId != 0)
				{
					newO.sysPrefId = oldO.sysPrefId;
				}
				else
				{
					newO.sysPrefId = getUniqueId(this);
				}
			}
			else
			{
				// With no match and no id, the record is handed to addRecord, which inserts it.
				if (newO.sysPrefId == 0)
				{
					return(addRecord(newO));
				}
			}
		}
		if (oldO != null)
		{
			// When a user is set, AppController.sysPref must be set too, since its time zone is
			// read here.
			if (AppController.userEnv  != null && AppController.userEnv.currentUser != null)
			{
				newO.modUser   =  AppController.userEnv.currentUser.userName;
				newO.timestamp =  DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			}
			query = createQuery(newO,oldO);
			// No differing fields means nothing to write, and the unchanged record in memory is
			// returned.
			if (query == null  || query.length() < 1)  return(oldO);
			str = str + query;
			res = str + " WHERE RegNr=" + oldO.regNr;
			msg = saveDat(res);
			if (msg != null)
			{
				AppController.handleSqlMessage("FOCSP 8:",msg);
				return(null);
			}
			// The stored object is updated in place, so references held elsewhere see the new
			// values.
			oldO.copy(newO);
			return(findSystemPref(newO.sysPrefId));
		}
		// Reached only when no record matched and newO has an id; the result is null.
		return (oldO);
	}

	/***********************************************************************/
	public int deleteRecord(String hostName)
	{
		// Looks the host name up in array; when it is not found, deleteRecord(null) does nothing
		// and returns 0.
		SystemPref			o;

		o = findSystemPref(hostName);
		return(deleteRecord(o));
	}

	/***********************************************************************/
	public int deleteRecord(int regNr)
	{
		SystemPref			o;

		// Only live records in array match, so a negative RegNr finds nothing and nothing is
		// deleted.
		o = findSystemPref(regNr);
		return(deleteRecord(o));
	}

	/***********************************************************************/
	public int deleteRecord(SystemPref oldO)
	{
		int                n;
		SystemPref         o;
		String             query,str,res;
    String             msg = null;

		// This is a soft delete: the row gets Deleted=1 and stays in the table, and only the
		// in-memory entry is removed. It requires userEnv.currentUser and AppController.sysPref to
		// be set. It returns 0 whether or not the record was found, and -1 only when no query was
		// built.
		str   = "UPDATE focsp SET Deleted=1,";
		if (oldO != null)
		{
			o = new SystemPref();
			o.copy(oldO);
			o.modUser      = AppController.userEnv.currentUser.userName;
			o.timestamp    = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
			query          = createQuery(o,oldO);
			if (query == null)  return(-1);
			// With no changed fields the trailing comma is dropped, so the SET clause holds only
			// Deleted=1.
			if (query.length() < 1)  str = "UPDATE focsp SET Deleted=1";
			str            = str + query;
			res            = str + " WHERE RegNr=" + oldO.regNr;
			msg = saveDat(res);
			if (msg != null)
			{
				AppController.handleSqlMessage("FOCSP 9:",msg);
				return(0);
			}
			// The entry is removed only if indexOf finds it; an object from loadRecord that is not
			// in array still gets the UPDATE.
			n = array.indexOf(oldO);
			if (n >= 0)
			{
				array.remove(n);
			}
			sort();
		}
		return(0);
	}

	/***********************************************************************/
	public int undeleteRecord(int regNr)
	{
		// Sets Deleted=0 on the row with this RegNr, which must be the positive stored number,
		// then reads the row back and appends it to array.
		SystemPref			o;
		String             query,str,res;
    String             msg = null;

		str   = "UPDATE focsp SET ";
		query = "Deleted=0";
		str = str + query;
		res = str + " WHERE RegNr=" + regNr;
		msg = saveDat(res);
		if (msg != null)
		{
			AppController.handleSqlMessage("FOCSP 10:",msg);
			return(0);
		}
		// The row is read back instead of reusing a caller's object, so array gets the stored
		// values; a row that is not found adds nothing.
		o = loadRecord(regNr);
		if (o != null)
		{
			array.add(o);
		}
		sort();
		return(0);
	}

	/***********************************************************************/
	public void deleteAllRecords()
	{
		// Physically deletes every row whose RegNr is not 0, deleted rows included.
		String             res;
    String             msg = null;

		res   = "DELETE FROM focsp WHERE RegNr!=0";
		// array is cleared before the DELETE, so it is empty even when the DELETE fails.
		array.clear();
		msg = saveDat(res);
		if (msg != null)
		{
			AppController.handleSqlMessage("FOCSP 11:",msg);
		}
		return;
	}

	/***********************************************************************/
	public SystemPref findSystemPref(String name)
	{
		// Searches only array, so deleted records are never found. The match is exact and
		// case-sensitive, and the first match wins.
		SystemPref			o;

		if (name == null)  return(null);
		for (int i = 0;i < array.size();i++)
		{
			o = array.get(i);
			// A record with no host name never matches.
			if (o.hostName != null && name.compareTo(o.hostName) == 0)  return(o);
		}
  	return(null);
	}

	/***********************************************************************/
	public SystemPref findSystemPref(int regNr)
	{
		SystemPref			o;

		for (int i = 0;i < array.size();i++)
		{
			o = array.get(i); 
			// The comparison is exact, so a negative RegNr never matches, since array holds live
			// rows only.
			if (o.regNr == regNr)  return (o);
		}
		return (null);
	}

	/***********************************************************************/
	public SystemPref findSystemPref(long sysPrefId)
	{
		SystemPref			o;

		for (int i = 0;i < array.size();i++)
		{
			o = array.get(i); 
			if (o.sysPrefId == sysPrefId)  return (o);
		}
		return (null);
	}

	/***********************************************************************/
	public ArrayList array()
	{
		// Returns the list itself, not a copy, so changes by the caller affect this instance.
		return(array);
	}

	/***********************************************************************/
	public int size()
	{
		return(array.size());
	}

	/***********************************************************************/
	public void sort()
	{
		// Orders array by host name, with null first as the empty string. addRecord, deleteRecord
		// and undeleteRecord call it after each change.
		Collections.sort(array, new Comparator<SystemPref>() 
		{
			@Override public int compare(SystemPref o1, SystemPref o2) 
			{
				return ((o1.hostName == null ? "" : o1.hostName).compareTo(o2.hostName == null ? "" : o2.hostName));
			}
		});
	}

	/***********************************************************************/
	public String backupData()
	{
		// With 0 every record in array is written.
		return backupData(0L);
	}

	/***********************************************************************/
	public String backupData(long timeStamp)
	{
		// Returns a full backup of the records in array whose timestamp is at or after timeStamp,
		// wrapped in the FOCSP table header and trailer.
		int							n;
		SystemPref			o;
		String					backupString;
		String					record;

		backupString = "{Tablename=FOCSP};\n";
		n = array.size();
		// An empty array gives an empty string rather than a header with no records.
		if (n == 0)  return("");
		n = 0;
		for (int i = 0; i < array.size(); i++)
		{
			o = array.get(i);
			// Deleted records are not in array, so they are never backed up here.
			if (timeStamp == 0 || o.timestamp >= timeStamp)
			{
				// Forced export writes every field, not only the changed ones.
				record = createExportRecord(o,null,true);
				if (record != null)
				{
					backupString = backupString + record;
					n++;
				}
			}
		}
		backupString = backupString + "{/Tablename};\n";
		// When no record qualifies, the header and trailer are dropped as well.
		if (n == 0)  backupString = "";
		return (backupString);
	}

	/***********************************************************************/
	public String exportRecord(SystemPref newO, SystemPref oldO, short mode)
	{
		// Wraps one record's changes in a table header and trailer and hands them to
		// BackupUtils.saveSyncData with the mode.
		String				s;
		String				line;
		String				backupString;
		String				record;

		backupString = "{Tablename=FOCSP};\n";
		record       = createExportRecord(newO,oldO,false);
		
		// The record is built first, but nothing is returned or saved while sync is off.
		if (instance().syncEnabled == false)  return(null);
		if (record == null)   return (null);
		line = backupString + record;
		s = line + "{/Tablename};\n";
		// The same text that was saved is returned to the caller.
		BackupUtils.saveSyncData(s,mode);
		return(s);
	}



	/*-----------------------------------------------------------------------*/
	public boolean setCriterium(int classCode, int criteriumId, String criterium)
	{
		// Only P_CLASS_SYSTEM_PREF belongs to this table. An empty criterium is stored as null. An id
		// other than 0 or 1 is ignored but still returns true.
		if (classCode != SystemPref.P_CLASS_SYSTEM_PREF)  return(false);
		if (criterium.length() < 1)  criterium = null;
		if  (criteriumId == 0)     printCriterium[0] = criterium;
		if  (criteriumId == 1)     printCriterium[1] = criterium;
		return(true);
	}

	/*-----------------------------------------------------------------------*/
	public String getCriterium(int criteriumId)
	{
		// Ids outside 0 and 1 return null instead of reading past the array.
		if (criteriumId < 0 || criteriumId > 1)  return(null);
		return (printCriterium[criteriumId]);
	}

	/*-----------------------------------------------------------------------*/
	public boolean setSort(int classCode, int column)
	{
		// Only the class code is checked; the column is ignored and the order of array is not
		// changed.
		if (classCode != SystemPref.P_CLASS_SYSTEM_PREF)  return(false);
		return(true);
	}

	/*-----------------------------------------------------------------------*/
	public void setPrintObject(String hostName)
	{
		// A host name not in array sets printObject to null, and currentObject then falls back to
		// printIndex.
		printObject = findSystemPref(hostName);
	}

	/*-----------------------------------------------------------------------*/
	public void setPrintObject(SystemPref o)
	{
		printObject = o;
	}

	/*-----------------------------------------------------------------------*/
	public boolean reset(int classCode)
	{
		// Checks the class code only; no print state is changed.
		if (classCode != SystemPref.P_CLASS_SYSTEM_PREF)  return(false);
		return(true);
	}

	/*-----------------------------------------------------------------------*/
	public boolean counterReset(int classCode)
	{
		// Selects the first record; returns false and clears printObject when array is empty.
		return(counterSet(classCode,0));
	}

	/*-----------------------------------------------------------------------*/
	public boolean counterSet(int classCode, int n)
	{
		if (classCode != SystemPref.P_CLASS_SYSTEM_PREF)  return(false);
		// An index outside array clears printObject but leaves printIndex unchanged.
		if (n >= array.size() || n < 0)
		{
			printObject = null;
			return (false);
		}
		else
		{
			printIndex  = n;
			printObject = array.get(printIndex);
			return (true);
		}
	}

	/*-----------------------------------------------------------------------*/
	public boolean counterNext(int classCode)
	{
		if (classCode != SystemPref.P_CLASS_SYSTEM_PREF)  return(false);
		// The index moves forward one place; at the end it is moved back, so it stays on the last
		// element and printObject is unchanged.
		printIndex++;
		if (printIndex < array.size())
		{
			printObject = array.get(printIndex);
			return(true);
		}
		// For example, with 3 records and printIndex 2 the step gives 3, which is out of range, so
		// the index goes back to 2 and false is returned.
		printIndex--;
		return(false);
	}

	/*-----------------------------------------------------------------------*/
	public int indexOf(int classCode, String hostName)
	{
		SystemPref		o;

		// The class code is not checked; returns the position in array, or -1 when the host name
		// is not there.
		o = findSystemPref(hostName);
		if (o != null)  return(array.indexOf(o));
		else            return(-1);
	}

	/*-----------------------------------------------------------------------*/
	public SystemPref currentObject()
	{
		// printObject is filled from printIndex only when it is null and the index is in range;
		// otherwise it may stay null.
		if (printObject == null && array != null)
		{
			if ((printIndex < array.size()) && (printIndex >= 0))
			{
				printObject = array.get(printIndex);
			}
		}
		return (printObject);
	}

	/*-----------------------------------------------------------------------*/
	public String dataTextRequest(int classCode, int variableKey)
	{
		SystemPref			o;
		String						s;

		// The class code is not used; the current object and key go to SystemPref.convert2Text,
		// which may receive a null object.
		o = currentObject();
		s = SystemPref.convert2Text(o,(short)variableKey);
		return (s);
	}

	/*----------------------------------------------------------------*/
	public int descisionRequest(int classCode, int variableKey, String variableName)
	{
		// The class code is not used; the current object, key and name are passed to
		// SystemPref.compare.
		return(SystemPref.compare(currentObject(),(short)variableKey,variableName));
	}

	/*----------------------------------------------------------------*/
	public boolean descisionRequest(int classCode, int variableKey, boolean preCondition)
	{
		// Returns true when SystemPref.isValid for the current object equals preCondition: true
		// when both are true or both are false, and false otherwise.
		SystemPref		o;
		boolean				b;

		o = currentObject();
		b = printIndex < array.size();
		b = SystemPref.isValid(o,(short)variableKey);
		// For example, preCondition false with isValid false gives true, and preCondition true
		// with isValid false gives false.
		if (preCondition & (!b))  b = false;
		else if ((!preCondition) & b)  b = false;
		else if (((!preCondition) & (!b)) != false)  b = true;
		return(b);
	}

	/*----------------------------------------------------------------*/
	public void printCleanup()
	{
		// Delegates cleanup to SystemPref; no print state of this object is reset.
		SystemPref.printCleanup();
	}

	/*-----------------------------------------------------------------------*/
 	public boolean accessRequest(ArrayList<String>	grantedRightList)
	{
		// Access checks are decided by AppController from the granted rights list.
		return(AppController.accessRequest(grantedRightList));
	}

}
/*----<EOB>--------------------------------------------------------------------------**/
