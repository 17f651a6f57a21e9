/*
 * Keeps an in-memory list of print template records in step with the focpt table, and moves those
 * records between databases and sync or backup text. A single shared instance, made by
 * instantiate, opens a connection to the selected database (or AppController.masterDB), brings the
 * table to schema version 3 and loads the rows that are not deleted into array, sorted by Ident.
 * The add, change and delete methods build SQL for saveDat, update array and, when a bit in
 * sysPref.bitfield is set, export the record as sync text. restoreData and mergeData read the
 * {Tablename=FOCPT} text that backupData and exportRecord write, and they turn syncEnabled off
 * while they run.
 */
package DataController.PrintController;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

public class PrintTemplateData 
{ /* PrintTemplate */

	/**
	 * Shared by every static helper. The constructor and reset replace it, so the connection
	 * opened last serves all callers.
	 */
	private static Connection conn;
	private        PrintTemplate printObject;
	/**
	 * The shared object. loadDat calls createTable through it, so it must be set before a missing
	 * table can be created.
	 */
	public static PrintTemplateData instance;
	/**
	 * Cache of records that are not deleted. loadData rebuilds it, and add, delete and undelete
	 * keep it sorted by Ident. The find methods search only this list, never the database.
	 */
	public ArrayList<PrintTemplate> array = new ArrayList<>();
	/**
	 * Lowercase fragments. loadData drops any record whose MasterTable or ProgramSequence, once
	 * lowercased, contains any one of them.
	 */
	private static String[] excludedTables = 
	{	
	    "focca","foccc","foccl",
	    "foccp","foccs","focmo",
	    "focms","focwo","focsy"
	};
	
	private int printIndex;
	/**
	 * While true, add and change stamp modUser and timestamp, and the record methods export sync
	 * text. Restore, merge and the table upgrades set it to false, so imported or prepared values
	 * are written unchanged and nothing is exported.
	 */
	private boolean syncEnabled = true;
	
	public PrintTemplateData()
	{
		// Uses the database that is currently selected, and falls back to AppController.masterDB
		// when none is selected.
		String db = DBM.databaseName();
		if(db == null)
			db = AppController.masterDB;

		conn = DBM.connection(db);
	}

	/**
	 * Builds one PrintTemplate from the current row of resultSet. A row with RegNr 7 and a nonzero
	 * Deleted comes back with regNr -7. Any exception is reported as FOCPT 6 and is not thrown, so
	 * the caller still gets the object filled so far.
	 */
	private static PrintTemplate registerObject(ResultSet resultSet)
	{ /* registerObject */
		String 				 timestampText;
		PrintTemplate 			 printObject 			 = null;
		
		try
		{ /* {R1}Try */
			printObject = new PrintTemplate();
			 
			timestampText = resultSet.getString("Timestamp");
			// A Timestamp text of 10 characters or fewer is not parsed, and the object keeps the
			// default that PrintTemplate gives it.
			if(timestampText != null && timestampText.length() > 10)
				 printObject.timestamp = DateTime.string2Date(timestampText,'S');

			printObject.regNr			    	= resultSet.getInt("RegNr");
			// Deleted records are marked by a negative RegNr
			if(resultSet.getByte("Deleted") != 0)
				printObject.regNr = -printObject.regNr;
			printObject.modUser 			    = QueryUtils.sqlString2String(resultSet.getString("ModUser"));
			printObject.printTemplateId 	= resultSet.getLong("PrintTemplateId");
			printObject.ident 	    		= QueryUtils.sqlString2String(resultSet.getString("Ident"));
			printObject.texFile 			    = QueryUtils.sqlString2String(resultSet.getString("TeXFile"));
			printObject.masterTable 			= QueryUtils.sqlString2String(resultSet.getString("MasterTable"));
			printObject.description 			= QueryUtils.sqlString2String(resultSet.getString("Description"));
			printObject.programSequence 		= QueryUtils.sqlString2String(resultSet.getString("ProgramSequence"));
			printObject.bitfield 		 	 		= resultSet.getShort("Bitfield");

			
			if(printObject != null)
			{ /* {R1}Registering printObject found */
				// A stored text of exactly "null" is turned back into a Java null. The same test
				// is repeated for each text field below.
				if(printObject.modUser != null && printObject.modUser.compareTo("null") == 0)
					   printObject.modUser = null;
					
				if(printObject.ident != null && printObject.ident.compareTo("null") == 0)
				   printObject.ident = null;	// 'Ex-SQL-NULL' Field
				
				if(printObject.texFile != null && printObject.texFile.compareTo("null") == 0)
					   printObject.texFile = null;

				if(printObject.masterTable != null && printObject.masterTable.compareTo("null") == 0)
					   printObject.masterTable = null;	
					
				if(printObject.description != null && printObject.description.compareTo("null") == 0)
				   printObject.description = null;

				if(printObject.programSequence != null && printObject.programSequence.compareTo("null") == 0)
					   printObject.programSequence = null;
				
			} /* {R1}Registering printObject */
			
		} /* {R1}Try */
		catch(Exception e)
		{ /* {R1}Catch */
		  AppController.handleSqlMessage("FOCPT 6:",e.getMessage());
		} /* {R1}Catch */
		
		return printObject;
	} /* registerObject */

	/*------------------------- SQL Utils ------------------------------------------------------*/
	//region
	
	private static void addLoggingEntry(PrintTemplate printObject,PrintTemplate original, short logType)
	{ /* addLoggingEntry */
		 /* IN: 	(1) printObject 	= Selected template 
		 * 		 	(2) original 		= Copy of the original
		 * 		 	(3) logType 		= Type of logging (1=A, 2=M, 3=D)
		 * 	Writes a logging entry keyed by table name, mode and PrintTemplateId.
		 * 	 
		 * OUT: -
		 * */
		String logText ="TN=FOCPT,MD=";
		
		// A logType outside 1..3 adds no mode letter. logType 2 with id 42 gives
		// "TN=FOCPT,MD=M,ID=42", while logType 0 gives "TN=FOCPT,MD=ID=42".
		switch(logType)
		{
		case 1:logText+="A,";break; 
		case 2:logText+="M,";break;
		case 3:logText+="D,";break; 
		}
		
		logText+="ID="+printObject.printTemplateId;
		
		LoggingEntry.addLoggingEntry(logText);		
	} /* addLoggingEntry */
	
	/**
	 * Builds the comma-separated column assignments that follow SET, one QueryUtils call per
	 * column. Each call appends to the text built so far. With an original, each column gets the
	 * new value and the old one. changeRecord and deleteRecord treat an empty result as a sign
	 * that nothing has changed. The numbers passed with text columns match the column widths that
	 * createTable declares (32, 64, 6, 32).
	 */
	private static String createQuery(PrintTemplate printObject, PrintTemplate original)
	{
		String strQuery="";
		
		if(original != null)
		{
			strQuery = QueryUtils.queryTimestamp( "Timestamp", printObject.timestamp, original.timestamp ,strQuery									,false);
			strQuery = QueryUtils.queryString( 	  "ModUser", 	printObject.modUser, original.modUser 	,strQuery 		,32);
			strQuery = QueryUtils.queryLong(	  "PrintTemplateId", printObject.printTemplateId,	   original.printTemplateId,strQuery,false);
			strQuery = QueryUtils.queryString( 	  "Ident", 	    	printObject.ident	,original.ident ,strQuery 	,32);
			strQuery = QueryUtils.queryString( 	  "TeXFile",     	printObject.texFile			, original.texFile 			,strQuery 	,64);
			strQuery = QueryUtils.queryString( 	  "MasterTable", 	printObject.masterTable		, original.masterTable 		,strQuery 	,6);
			strQuery = QueryUtils.queryString( 	  "Description", 	printObject.description		, original.description 		,strQuery 	,32);
			strQuery = QueryUtils.queryString( 	  "ProgramSequence", printObject.programSequence    , original.programSequence   ,strQuery ,65534);
			strQuery = QueryUtils.queryShort( 	  "Bitfield", 		printObject.bitfield 		, original.bitfield 	    ,strQuery 		,false);
			
		}
		else
		{
			strQuery = QueryUtils.queryTimestamp( "Timestamp", 		printObject.timestamp		, 0L 						,strQuery 		,true);
			strQuery = QueryUtils.queryString( 	  "ModUser", 		printObject.modUser			, null 						,strQuery 		,32);	
			strQuery = QueryUtils.queryLong( 	  "PrintTemplateId", 		printObject.printTemplateId			, 0L 						,strQuery 		,true);
			strQuery = QueryUtils.queryString( 	  "Ident", 	printObject.ident	,null	  ,strQuery 		,32);
			strQuery = QueryUtils.queryString( 	  "TeXFile", 		printObject.texFile			, null	  				,strQuery 		,64);
			strQuery = QueryUtils.queryString( 	  "MasterTable", 	printObject.masterTable		, null	  				,strQuery 		,6);
			strQuery = QueryUtils.queryString( 	  "Description", 	printObject.description		, null	  				,strQuery 		,32);
			strQuery = QueryUtils.queryString( 	  "ProgramSequence", printObject.programSequence         , null  ,strQuery 		,65534);
			strQuery = QueryUtils.queryShort( 	  "Bitfield", 		printObject.bitfield 		, (short) 0					,strQuery 		,true);
			
		}
		
		return strQuery;		
	}

	/**
	 * Runs a query while holding the table lock. It returns the record for the last row read, or
	 * null when no row matches, when the lock cannot be taken or when the query fails (reported as
	 * FOCPT 5). Once the lock is taken, the finally block closes the statement and releases the
	 * lock on every path.
	 */
	private static PrintTemplate loadRec(String strQuery)
	{ /* loadRec */
		Statement stmt = null;
		PrintTemplate printObject=  null;
        ResultSet rs       = null;
		
		if(AppController.lockTable(conn,"focpt",false,"PrintTemplate") == false)
			return null;

		try
		{ /* {R1}Try */
			stmt = conn.createStatement();

			if(stmt != null)
			{ /* {R2}Statment */
				rs = stmt.executeQuery(strQuery);
				
				while (rs.next()) 
				{
					printObject = registerObject(rs);
				}

			} /* {R2}Statment */
		} /* {R1}Try */
		catch(Exception e)
		{ /* {R1}Catch */
		  AppController.handleSqlMessage("FOCPT 5:",e.getMessage());
		} /* {R1}Catch */
		finally
		{ /* {R1}Finish */
	        DBM.closeQuietly(rs, stmt);
	        AppController.releaseLockTable(conn,"focpt",false);
		} /* {R1}Finish */
		
		return printObject;		
	} /* loadRec */

	/**
	 * Works like the loadRec above, but binds param as the single ? of a PreparedStatement.
	 * loadRecord(String) uses it for Ident lookups.
	 */
	private static PrintTemplate loadRec(String strQuery, String param)
	{ /* loadRec */
		PreparedStatement stmt = null;
		PrintTemplate printObject = null;
		ResultSet rs = null;
		
		if(AppController.lockTable(conn,"focpt",false,"PrintTemplate") == false)
			return null;

		try
		{ /* {R1}Try */
			stmt = conn.prepareStatement(strQuery);

			if(stmt != null)
			{ /* {R2}Statment */
				stmt.setString(1, param);
				rs = stmt.executeQuery();
				
				while (rs.next()) 
				{
					printObject = registerObject(rs);
				}

			} /* {R2}Statment */
		} /* {R1}Try */
		catch(Exception e)
		{ /* {R1}Catch */
		  AppController.handleSqlMessage("FOCPT 5:",e.getMessage());
		} /* {R1}Catch */
		finally
		{ /* {R1}Finish */
	        DBM.closeQuietly(rs, stmt);
	        AppController.releaseLockTable(conn,"focpt",false);
		} /* {R1}Finish */
		
		return printObject;		
	} /* loadRec */
	 
	/**
	 * Returns every row of strQuery as a list sorted by Ident. The list is empty if the lock
	 * cannot be taken. On other failures it holds the rows read so far, and the error is reported
	 * as FOCPT 4 or FOCPT 3.
	 */
	private static ArrayList<PrintTemplate> loadDat(String strQuery)
	{ /* loadDat */
		ArrayList<PrintTemplate> resultList = new ArrayList<>();
		PrintTemplate	 printObject	   = null;
		Statement 		 stmt   		   = null;
        ResultSet 		 rs     		   = null;
        
        if(AppController.lockTable(conn,"focpt",false,"PrintTemplate") == false)
		{
        	return resultList;			
		}
        
        boolean createTable = false;

		try
		{ /* {R2}Try */
			stmt = conn.createStatement();

			if(stmt != null)
			{ /* {R2}Statment */
				rs = stmt.executeQuery(strQuery);

				while (rs.next()) 
				{
					printObject = registerObject(rs);
					resultList.add(printObject);
				}

			} /* {R2}Statment */
		} /* {R2}Try */
		catch(SQLException e)
		{
		    String msg = e.getMessage();

		    // A missing table is not reported. Instead it is created once the finally block has
		    // run, and the empty list is returned.
		    if(msg != null && msg.contains("doesn't exist")) 
		    { /* {R2}Problem with table*/
		       createTable = true;		        
		    }
		    else
		    { /* {R2}Other problems */
		      AppController.handleSqlMessage("FOCPT 4:",msg);
		    } /* {R2}Other problems */
		}
		catch(Exception e)
			{ /* {R2}Catch */
		  AppController.handleSqlMessage("FOCPT 3:",e.getMessage());
			} /* {R2}Catch */
		finally
		{ /* {R2}Finish */
            DBM.closeQuietly(rs, stmt);
	        AppController.releaseLockTable(conn,"focpt",false);
	        
	        // This runs only after the result set is closed and the lock on focpt has been
	        // released.
	        if(createTable == true)
	        	instance.createTable();
		} /* {R2}Finish */
		
        // Sorting compares Ident with String.compareTo, so every loaded Ident must be non-null.
        // The column is NOT NULL in createTable.
        if(resultList != null && resultList.size() > 0)
        	sort(resultList);
           
		return resultList;		
	} /* loadDat */
	  
	private static String saveDat(String strQuery)
	{ /* SaveDat */
		// Returns null on success and the error text otherwise. Every caller in this class relies
		// on that contract.
		return AppController.saveDat(conn,strQuery,"focpt","PrintTemplate");
	} /* SaveDat */ 

	//------------------------------ Import/Export --------------------------------------	//region
	
	private static String createExportRecord(PrintTemplate printObject, PrintTemplate original,boolean isBackup)
	{ /* createExportRecord */
		String strExport	= "";
		String strQuery		= "";
		
		// For a backup the original is ignored. createQuery then compares against defaults, so
		// every field is written, and the key and RegNr come from printObject.
		if(isBackup)
			original = null;

		strQuery=createQuery(printObject,original);
		// The result has the form
		// {RECORD};\n{KEY};\n{Ident='...'};\n{/KEY};\n{DATA};\n{fields};\n{/DATA};\n{/RECORD};\n,
		// and the ';' separators are what restoreData and mergeData split on.
		strExport = "{RECORD};\n";
		strExport+= createKey(printObject,original)+"{DATA};\n{";

		// RegNr is added after the other fields. When an original is given, its stored RegNr is
		// used instead of the one in printObject.
		if(original != null)
			strQuery=QueryUtils.queryInt("RegNr",original.regNr,0,strQuery ,true);
		else
			strQuery=QueryUtils.queryInt("RegNr",printObject.regNr,0,strQuery ,true);
		
		// If there is nothing to write, the result is null. backupData then skips the record and
		// exportRecord gives up.
		if(strQuery.length() < 1)
			return null;
		
		strExport+=strQuery;
		strExport+="};\n"+"{/DATA};\n"+"{/RECORD};\n";
		
		return strExport ;		
	} /* createExportRecord */      
  	
	private static String createKey(PrintTemplate printObject, PrintTemplate original)
	{ /* createKey */
		// Wraps the key in {KEY} markers. The key is Ident=, followed by the Ident converted by
		// string2SqlString with a limit of 32, in single quotes.
		String strKey ="{KEY};\n{";
		
		strKey+=createKeyContents(printObject,original);
		strKey+="};\n{/KEY};\n";
		
		return strKey;
	} /* createKey */ 
	 
	private static String createKeyContents(PrintTemplate printObject, PrintTemplate original)
	{ /* createKeyContents */
		PrintTemplate obj;
		
		// The key comes from the original when there is one. A change that renames a template is
		// therefore exported under its old Ident, which is the value mergeData looks up.
		if(original != null)
			obj = original; 
		else
			obj = printObject;
		
		return "Ident='"+QueryUtils.string2SqlString(obj.ident,32)+"'";
	} /* createKeyContents */
	//endregion Import/Export
	
	private static PrintTemplate createImportRecord(String textLine, PrintTemplate precedingObject)
	{
		int		 strIndex;			// This variable is altered for the while loop
		String[] strArr = new String[] {"",""};
		String[] tmpArr;
		
		// Removes leading newline characters one at a time. "\n\n{RegNr=3" becomes "\n{RegNr=3"
		// and then "{RegNr=3". The loop stops when the text no longer starts with a newline or
		// contains no newline at all.
		do
		{ /* {R1}Loop */
			strIndex = textLine.indexOf('\n');
			
			if(strIndex != 0)
				break;
			
			textLine = textLine.substring(1);
			
		} while (textLine.contains("\n"));		
		
		// Remove the preceeding {
		strIndex = textLine.indexOf('{');
		// A '{' is removed only when it is the very first character.
		if(strIndex == 0)
			textLine=textLine.substring(1);

		tmpArr = textLine.split(",");		// Split "RegNr=1,Part=2,Dept=3" -> {"RegNr=1","Part=2","Dept=3}	

		// A null target is returned at once, before any field is parsed.
		if(precedingObject == null)
			return precedingObject;
		
		// BackupUtils.isolateField splits each piece into a name and a value. Names must match
		// exactly, and unknown names are ignored. Fields missing from the text keep the values the
		// target already has, which mergeData relies on when it fills the target from the database
		// first. Text values are stored as given, except ModUser, which goes through
		// sqlString2String.
		For:
		for(int index = 0; index < tmpArr.length; index++)
		{ /* {}For */
			strArr = BackupUtils.isolateField(tmpArr[index] );
			if(strArr[0].compareTo("RegNr") == 0)
			{ /* {}Register */
				precedingObject.regNr = Numbers.string2Int(strArr[1]);				
			} /* {}Register */
			else if(strArr[0].compareTo("PrintTemplateId") == 0)
			{ /* {}Register */
				precedingObject.printTemplateId = Numbers.string2Long(strArr[1]);				
			} /* {}Register */
			else if(strArr[0].compareTo("Ident") == 0)
			{ /* {}Register */
				precedingObject.ident =strArr[1];
			} /* {}Register */
			else if(strArr[0].compareTo("TeXFile") == 0)
			{ /* {}Register */
				precedingObject.texFile=strArr[1];
			} /* {}Register */
			else if(strArr[0].compareTo("MasterTable") == 0)
			{ /* {}Register */
				precedingObject.masterTable=strArr[1];
			} /* {}Register */
			else if(strArr[0].compareTo("Description") == 0)
			{ /* {}Register */
				precedingObject.description=strArr[1];
			} /* {}Register */
			else if(strArr[0].compareTo("ProgramSequence") == 0)
			{ /* {}Register */
				precedingObject.programSequence=strArr[1];
			} /* {}Register */
			else if(strArr[0].compareTo("Bitfield") == 0)
			{ /* {}Register */
				precedingObject.bitfield=Numbers.string2Short(strArr[1]);
			} /* {}Register */
			else if(strArr[0].compareTo("Timestamp") == 0)
			{ /* {}Register */
				precedingObject.timestamp = DateTime.string2Date(strArr[1],'S');
			} /* {}Register */
			else if(strArr[0].compareTo("ModUser") == 0)
			{ /* {}Register */
				precedingObject.modUser = QueryUtils.sqlString2String(strArr[1]);							
			} /* {}Register */
			
		} /* {}For */
		
		return precedingObject;
	}
	
	private static long getUniqueId(PrintTemplateData printData)
	{
		// Starts at the current time in milliseconds and counts up until loadRecord(long) finds no
		// row with that id. For example, a start of 1000 with ids 1000 and 1001 already taken
		// returns 1002.
		long printId = System.currentTimeMillis();
		PrintTemplate processNum;
		
		// Count up from the current time until no record uses the id
		processNum = printData.loadRecord(printId);
		while(processNum != null)
		{ /* {R1}Loop */
			printId++;
			processNum = printData.loadRecord(printId);
		} /* {R1}Loop */
		
		return printId;
	}

	private static boolean excludedTableEntry(String master)
	{ /* excludedTableEntry */
		boolean isExcluded = false;
		
		// A null value never matches.
		if(master == null)
			return isExcluded;
		
		For:
		for(int index=0; index < excludedTables.length;index++)
		{ /* {R1}For */
			// This is a substring test on the lowercased value, so uppercase text containing a
			// listed fragment also matches. The loop goes on after a hit, but the result stays
			// true.
			if(master.toLowerCase().contains( excludedTables[index]))
				isExcluded=true;
		} /* {R1}For */
		
		return isExcluded;
	} /* excludedTableEntry */
	
	//endregion SQL Utils


	//------------------------------ Database Management --------------------------------	//region
	
	private int createTable()
	{ /* createTable */
		String 			strQuery = null;
		
		// Creates the table with schema version 3 on the MyISAM engine. It returns 0 and records
		// version 3 on success, or returns 1 and reports FOCPT 6 on failure. RegNr is filled in by
		// AUTO_INCREMENT when an INSERT leaves it out.
		strQuery     =  "CREATE TABLE focpt " ;
		strQuery     += "(" ; 
		strQuery     += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		strQuery     += ", Deleted TINYINT" ; 
		strQuery     += ", Timestamp DATETIME"; 
		strQuery     += ", ModUser VARCHAR(32)"; 
		strQuery     += ", PrintTemplateId BIGINT"; 	
		strQuery     += ", Ident VARCHAR(32) NOT NULL";
		strQuery     += ", TeXFile VARCHAR(64) NOT NULL"; 
		strQuery     += ", MasterTable VARCHAR(6)"; 
		strQuery     += ", Description VARCHAR(32)"; 	
		strQuery     += ", ProgramSequence BLOB"; 
		strQuery     += ", Bitfield SMALLINT"; 
		
		strQuery += ")";
		strQuery += " ENGINE=MyIsam"; 
		
		String strError = saveDat(strQuery);
		if(strError != null)
		{
			AppController.handleSqlMessage("FOCPT 6:",strError);
			return 1;
		}

		// The version is recorded only after the CREATE has succeeded.
		TableVersionData.setVersionOf("focpt", (short) 3);
		return 0;
	} /* createTable */
 
	// ------------------
	
	private void checkVersion()
	{ /* checkVersion */
		// The version stored by TableVersionData is 0 when the table has no entry, and 1 to 3 for
		// the older and current schemas handled below.
		short tableVersion = TableVersionData.getVersionOf("focpt");
		
		AppController.checkOutdated("focpt", tableVersion, (short) 3);
	
		// Version 0 means no table, so the current schema is created directly. Versions 1 and 2
		// step up one at a time, and the local tableVersion update lets a version 1 table run both
		// upgrades in order. An upgrade that fails stops the rest.
		if(tableVersion == 0)
		{ /* {R1}Setup Table */
			createTable();
		} /* {R1}Setup Table */
		else
		{ /* {R1}Run Updates if necessary */
			if(tableVersion == 1)
			{ /* {R1}V1->V2 */
				if(updateV2() == 0)
					return;
				tableVersion = 2;
			} /* {R1}V1->V2 */
			if(tableVersion == 2)
			{ /* {R1}V2->V3 */
				if(updateV3() == 0)
					return;
				tableVersion = 3;
			} /* {R1}V2->V3 */
			
		} /* {R1}Run Updates if necessary */
		
	} /* checkVersion */

    // ---------------------------------------------
	
	private int updateV2()
	{
		// Adds the Timestamp and ModUser columns and fills them for existing rows. It returns 1
		// when the step is done, or 0 after a missing lock (FOCPT 101) or another error (FOCPT
		// 102), and checkVersion stops on 0.
		String 			strQuery = null;
		
		strQuery  = "";
		strQuery += "ALTER TABLE focpt ";
		strQuery += "ADD Timestamp DATETIME AFTER Deleted";
		strQuery += ", ADD ModUser VARCHAR(32) AFTER Timestamp";
		
		String strError = saveDat(strQuery);
		if(strError != null)
		{
			if(strError.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCPT 101:",strError);
				return 0;				
			}
			else
			{
				// A missing table is treated as success, so version 2 is still recorded and the
				// loop below still runs.
				if(strError.contains("doesn't exist"))
				{ /* Missing table is not reported */
				}
				else
				{
					AppController.handleSqlMessage("FOCPT 102:",strError);
					return 0;
				}				
			}
		}

		TableVersionData.setVersionOf("focpt", (short) 2);
		// With sync off, changeRecord keeps the user and time that the loop sets, and it does not
		// export the records.
		syncEnabled = false;
		
		PrintTemplate printObject_ = new PrintTemplate();
		// loadAllData returns every row, deleted ones included, sorted by RegNr. array holds all
		// of them until loadData rebuilds it, which instantiate does right after checkVersion.
		array = loadAllData();
	
		for(int index = 0; index < array.size(); index++)
		{ /* {R1}Copy to internal array */
			PrintTemplate obj = array.get(index);
			// Rows have no PrintTemplateId yet, so each cached row gets a distinct in-memory one
			// for the lookup in changeRecord. The RegNr is made positive for the WHERE clause.
			obj.printTemplateId = index + 1;
			if(obj.regNr < 0)
				obj.regNr = - obj.regNr;
			// The scratch object is reused for every row. changeRecord finds the cached row
			// through its temporary id (the third row has id 3), compares the two objects and
			// writes the new user and time WHERE RegNr equals the cached value.
			printObject_.copy(obj);
			printObject_.modUser = AppController.userEnv.currentUser.userName;
			printObject_.timestamp = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
			
			changeRecord(printObject_ );
			
		} /* {R1}Copy to internal array */		
		
		syncEnabled = true;
		return 1;
	}

	// ---------------------------------------------

	private int updateV3()
	{ /* updateV3 */
		// Adds the PrintTemplateId column and gives an id to each row that has none. It uses the
		// same return values as updateV2, with errors FOCPT 105 and FOCPT 106.
		String    strQuery;
		
		strQuery  = "";
		strQuery += "ALTER TABLE focpt ";
		strQuery += "ADD PrintTemplateId BIGINT AFTER ModUser";
		
		String strError = saveDat(strQuery);
		if(strError  != null)
		{
			if(strError.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCPT 105:",strError);
				return 0;				
			}
			else
			{
				if(strError.contains("doesn't exist"))
				{ /* Missing table is not reported */
				}
				else
				{
					AppController.handleSqlMessage("FOCPT 106:",strError);
					return 0;
				}				
			}
		}
		
		TableVersionData.setVersionOf("focpt", (short) 3);
		
		syncEnabled = false;
		PrintTemplate printObject_ = new PrintTemplate();
		// Ids count up from the current time in milliseconds. A start T gives T, T+1 and so on,
		// one id per row that still has 0.
		long nextPrimaryKey = System.currentTimeMillis();
		array = loadAllData();
		
		// Give every record without a PrintTemplateId a new one
		For:
		for(int index = 0; index < array.size(); index++)
		{ /* {R1}For */
			PrintTemplate obj = array.get(index);
			
			if(obj.printTemplateId == 0)
			{ /* {Create new PrintTemplateId} */	
				// changeRecord cannot find the new id in the cache, so it falls back to RegNr.
				// That RegNr is made positive here so that the lookup and the WHERE clause match
				// the stored value.
				if(obj.regNr < 0)
					obj.regNr = - obj.regNr;
				
				printObject_.clear();
				printObject_.copy(obj);
				printObject_.printTemplateId = nextPrimaryKey;
				nextPrimaryKey++;
				
				changeRecord(printObject_ );
				
			}			
		} /* {R1}For */
		
		syncEnabled = true;
		return 1;
	} /* updateV3 */
	
	//------------------- Instantiation -----------------------------------------------	//region 
	
	public static PrintTemplateData instantiate()
	{
		// instance is assigned before checkVersion so that loadDat can reach createTable.
		// checkVersion runs before loadData so that every column registerObject reads exists.
		instance = new PrintTemplateData();
		instance.checkVersion();
		instance.loadData();
		
		return instance;
	}

	public static PrintTemplateData instance()
	{
		// The first call creates, upgrades and loads the shared object, and later calls return the
		// same object.
		if(PrintTemplateData.instance == null)
			return instantiate();
		
		return PrintTemplateData.instance;
	}
	
	public static void reset()
	{ /* reset */
		// Without an instance there is no connection or cache to reset.
		if(PrintTemplateData.instance == null)
			return;
		
		boolean needLoadData = false;
		
		// The cache is reloaded only if it held records before, so an empty instance stays empty
		// until loadData is called.
		if(PrintTemplateData.instance.array.size() > 0)
			needLoadData = true;
		
		PrintTemplateData.instance.array.clear();
		
		String strOrg = DBM.databaseName();
		
		if(strOrg == null)
			strOrg = AppController.masterDB;
		
		// Reconnects to the currently selected database and upgrades that database's table.
		conn = DBM.connection(strOrg);
		PrintTemplateData.instance.checkVersion();
		
		if(needLoadData == true)
			instance.loadData();
	} /* reset */
	//endregion Instantiation
	
	public static boolean restoreData(String syncData)
	{
		String[] data 				= null;
		int fileSize, fileIndex;
		
		// The text is split on ';'. data[0] must hold the table header, and records start at index
		// 1.
		data = syncData.split(";");
		fileSize = data.length;
		
		String dataSection;
		String keySection;
		String[] strData 				= null;		
		
		instance().syncEnabled 		= false;
		fileIndex=1;
		
		// All rows are removed once the header is checked. Input without the FOCPT header leaves
		// the table as it was.
		if(data[0].contains("{Tablename=FOCPT}"))
		{ /* {R1}Table */
			instance().deleteAllRecords();
		
			While:
			while(fileIndex < fileSize)
			{ /* {R2}While */
				// The key and data of each {RECORD} segment are isolated by BackupUtils from that
				// index. A key that does not name Ident ends the import with false. The table has
				// already been emptied by then, and records imported before that point stay.
				if(data[fileIndex].contains("{RECORD}") == true)
				{/* {M1}Found */
					keySection	= BackupUtils.isolateKeys(data,fileIndex);
					dataSection = BackupUtils.isolateData(data,fileIndex);
					strData = null;
				
					strData	= BackupUtils.isolateField(keySection);	
					if(strData[0].contains("Ident"))
					{ /* {R3}Import */							
						PrintTemplate printTemplate = new PrintTemplate();
					
						printTemplate = createImportRecord(dataSection, printTemplate);
						// RegNr is cleared and addRecord's INSERT does not name it, so
						// AUTO_INCREMENT assigns a new one. Because sync is off, the imported user
						// and time are kept. An id that was already imported earlier in the same
						// text becomes a change of that record.
						printTemplate.regNr = 0;
						instance().addRecord(printTemplate);
					} /* {R3}Import */
					else
					{ /* {R3}Break import */
						instance().syncEnabled = true;
						return false;
					} /* {R3}Break import */
	
					// Don't lose information when hitting EOF
					fileIndex = BackupUtils.skipRecord(data,fileIndex);
					// A negative index from skipRecord means no record follows, and the loop ends.
					if(fileIndex < 0)
						break;
					
				}/* {M1}Found */
				else
					fileIndex ++;	// If not found, continue on next row	
			} /* {R2}While */			
		} /* {R1}Table */
		
		instance().syncEnabled = true;
		return true;
	}
	
	
	public static boolean mergeData(String syncData,short importModes)
	{ /* mergeData */
		String[] data 				= null;
		int fileSize, fileIndex;
		
		// importModes chooses how each record is applied: 3 deletes matching records, 1 adds or
		// updates, 2 only updates known Idents, and 5 also follows the sign of the imported RegNr.
		// Any other value changes nothing.
		data = syncData.split(";");
		fileSize = data.length;
		
		String dataSection;
		String keySection;
		String[] strData 				= null;		
		
		instance().syncEnabled 		= false;
		fileIndex=1;
		int skipQuestion = 0;	
		
		if(data[0].contains("{Tablename=FOCPT}"))
		{ /* {R1}Table */
		
			While:
			while(fileIndex < fileSize)
			{ /* {R2}While */
				if(data[fileIndex].contains("{RECORD}") == true)
				{/* {M1}Found */
					keySection	= BackupUtils.isolateKeys(data,fileIndex);
					dataSection = BackupUtils.isolateData(data,fileIndex);
					strData   	= null;
					Decision:
					{ /* {R3}Decide Import Type */
						strData	= BackupUtils.isolateField(keySection);					
						
						if(strData[0].contains("Ident"))
						{ /* {R3}Import */		
							boolean changes = false;
							PrintTemplate printTemplate = new PrintTemplate();
							PrintTemplate databaseObj 	  = null;
							// The Ident from the key section is looked up first in the cache and
							// then in the database. The database read includes deleted rows, which
							// come back with a negative RegNr.
							printTemplate.ident = strData[1];
							
							// Look in the preloaded array
							databaseObj = instance().findPrintTemplate(printTemplate.ident);

							// Load from database if not found in the array
							if(databaseObj == null)
								databaseObj = instance().loadRecord(printTemplate.ident);								

							if(databaseObj != null)
								printTemplate.copy(databaseObj);
							
							printTemplate = createImportRecord(dataSection, printTemplate);							
							
							SwitchBlock:
							switch(importModes)
							{ /* {R4}SwitchBlock */
							case 3:
								if(databaseObj != null)
								{ /* {R6}Existing record found */
									// deleteRecord(int) searches only the cache. A record found in
									// the database with a negative RegNr therefore matches nothing
									// there, although changes is still set.
									instance().deleteRecord(databaseObj.regNr);
									changes = true;
								} /* {R6}Existing record found */
								break;

							case 1:
								if(databaseObj == null)
								{ /* {R6}New record */
									printTemplate.regNr=0;
									instance().addRecord(printTemplate);
									changes = true;
								} /* {R6}New record */
								else
								{ /* {R6}Existing record */
									// A negative RegNr marks a deleted row. The row is undeleted,
									// which adds it to the cache again, and the imported values
									// are then written under the stored RegNr so that the WHERE
									// clause targets that row.
									if(databaseObj.regNr < 0)
									{ /* {R7}Undelete */
										databaseObj.regNr = - databaseObj.regNr;
										instance().undeleteRecord(databaseObj.regNr);
										if(printTemplate.regNr != databaseObj.regNr)
											printTemplate.regNr = databaseObj.regNr;
										instance().changeRecord(printTemplate);
										changes = true;
									} /* {R7}Undelete */
									else
									{ /* {R8}Merge */
										if(printTemplate.regNr != databaseObj.regNr)
											printTemplate.regNr = databaseObj.regNr;
										instance().changeRecord(printTemplate);
										changes = true;
									}
								} /* {R6}Existing record */
								break;
								
							// Mode 2 only updates known records, undeleting one with a negative
							// RegNr first. An unknown Ident changes nothing.
							case 2:
								if(databaseObj != null)
								{ /* {R6}Existing record */
									if(databaseObj.regNr < 0)
									{ /* {R7}Undelete */
										databaseObj.regNr = - databaseObj.regNr;
										instance().undeleteRecord(databaseObj.regNr);
									} /* {R7}Undelete */
									if(printTemplate.regNr != databaseObj.regNr)
										printTemplate.regNr = databaseObj.regNr;
									instance().changeRecord(printTemplate);	
									changes = true;
								} /* {R6}Existing record */
								break;
								
							case 5:
								// In mode 5 an unknown Ident is always added, even when its
								// imported RegNr is negative. A stored -4 with an imported 9
								// undeletes row 4 and writes the import with RegNr 4. An imported
								// negative RegNr on a live record deletes it.
								if(databaseObj == null)
								{ /* {R6}New record */
									printTemplate.regNr = 0;
									instance().addRecord(printTemplate);
									changes = true;
								} /* {R6}New record */
								else if(databaseObj.regNr < 0 && printTemplate.regNr >= 0)
								{ /* {R7}Undelete */
									databaseObj.regNr = - databaseObj.regNr;
									instance().undeleteRecord(databaseObj.regNr);
									if(printTemplate.regNr != databaseObj.regNr)
										printTemplate.regNr = databaseObj.regNr;
									instance().changeRecord(printTemplate);
									changes = true;
								} /* {R7}Undelete */
								else if(printTemplate.regNr < 0)
								{ /* {R7}Deleted remotely */
									instance().deleteRecord(databaseObj.regNr);
									changes = true;
								} /* {R7}Deleted remotely */
								else
								{ /* {R7}Merge */
									if(printTemplate.regNr != databaseObj.regNr)
										printTemplate.regNr = databaseObj.regNr;
									instance().changeRecord(printTemplate);
									changes = true;
								} /* {R7}Merge */
								break;
							} /* {R4}SwitchBlock */
							
							// The dialog appears only for a record that changed nothing, only
							// outside background mode, and only until the user answers Yes. That
							// answer sets skipQuestion and stops all further dialogs for this
							// merge.
							boolean yesToAll = AppController.argBackground();
							
							if(skipQuestion == 0 && yesToAll == false && changes == false)
							{
								int cdReply= JOptionPane.showConfirmDialog(null, AppController.option[6], "Print Template", 
										                                   JOptionPane.YES_NO_OPTION);
								if(cdReply == JOptionPane.YES_OPTION)
									skipQuestion = 1;										
							}
						} /* {R3}Import */
						else
						{ /* {R3}Break import */
							instance().syncEnabled = true;
							return false;
						} /* {R3}Break import */

					} /* {R3}Decide Import Type */
					// Don't lose information when hitting EOF
					fileIndex = BackupUtils.skipRecord(data,fileIndex);
					if(fileIndex < 0)
						break;
					
				}/* {M1}Found */
				else
					fileIndex ++;	// If not found, continue on next row
			} /* {R2}While */
			
		} /* {R1}Table */
		
		instance().syncEnabled = true;
		
		return true;
	} /* mergeData */

	public static void sort(ArrayList<PrintTemplate> arrData)
	{
		// Orders by Ident with String.compareTo, so the order is case-sensitive and any null Ident
		// throws a NullPointerException.
		Collections.sort(arrData, new Comparator<PrintTemplate>()
		{
			@Override
			public int compare(PrintTemplate o1, PrintTemplate o2)
		    {
		    		return o1.ident.compareTo(o2.ident);
		    }
		});
	}

	public static void sortOnIndex(ArrayList<PrintTemplate> arrData)
	{
		// Orders by RegNr through subtraction, so deleted records with negative numbers come
		// first: -3, 2, 5.
		Collections.sort(arrData, new Comparator<PrintTemplate>()
		{
			@Override
			public int compare(PrintTemplate o1, PrintTemplate o2)
		    {
				return o1.regNr - o2.regNr;
		    }
		});
	}

	public int copyTable(String destDB, boolean deletesToo)
	{ /* {R1}copyTable */
		// Every row is read before the switch, deleted ones included, and keeps its RegNr and
		// Deleted flag in the copy.
		ArrayList<PrintTemplate> arrData = loadAllData();
		// Afterwards the database is set back to whatever database was selected before, or to
		// AppController.masterDB when none was.
		String strOrg = DBM.databaseName();
		if(strOrg == null)
			strOrg = AppController.masterDB;
		
		DBM.setDatabase(destDB);
		createTable();
		
		for(int index=0; index < arrData.size(); index++)
		{ /* {R2}Add data to table */
			PrintTemplate obj = arrData.get(index);
			copyRecord(obj);			
		} /* {R2}Add data to table */

		// __ Revert back to the database selected before __
		DBM.setDatabase(strOrg);

		if(deletesToo == true)
		{ /* {R2}Remove deleted */
			// The rows marked deleted are removed only after the database selection has been
			// restored, and removeRecord leaves each of those objects with a positive RegNr.
			For:
			for(int index=0; index < arrData.size(); index++)
			{ /* {R3}Remove deleted record */
				PrintTemplate obj = arrData.get(index);
				
				if(obj.regNr < 0)
					removeRecord(obj);
				
			} /* {R3}Remove deleted record */
		} /* {R2}Remove deleted */
		
		arrData.clear();
		return 0;
	} /* {R1}copyTable */

	//endregion Database Management

	
	public ArrayList<PrintTemplate> loadAllData()
	{ /* {R1}LoadAllData */
 		String strQuery = "SELECT * FROM focpt";
	 
 		// loadDat sorts by Ident, and the list is then sorted again by RegNr. The cache is not
 		// touched.
 		ArrayList<PrintTemplate> loadedList = loadDat(strQuery);
 		sortOnIndex(loadedList);
 		
		return loadedList;
	} /* {R1}LoadAllData */

	public void copyRecord(PrintTemplate printObject)
	{ /* {R1}copyRecord */
		// Inserts the record with its own RegNr and Deleted flag. For RegNr -12 the text starts
		// "Deleted='1',RegNr=12,", and the object is set back to -12 afterwards.
		String strQuery = "INSERT INTO focpt SET ";
				
		boolean deleted=false;
		String _tmpQuery = createQuery(printObject,null);
		if(_tmpQuery == null || _tmpQuery.length() < 1)
			return ;	// No relevant information;
		
		if(printObject.regNr < 0)
		{ /* {R4}Negative numbering marks a deleted record */
			deleted = true;
			strQuery +="Deleted='1'"+",";
			printObject.regNr = -printObject.regNr;
		} /* {R4}Negative numbering */
		else
			strQuery +="Deleted='0'"+",";
		
		strQuery += "RegNr="+printObject.regNr+",";
		strQuery +=_tmpQuery;
		
		// Reset to True value
		if(deleted == true)
			printObject.regNr =-printObject.regNr;
		
		String strError = saveDat(strQuery);
		if(strError != null)
			AppController.handleSqlMessage("FOCPT 4:",strError);
		
		return ;
	} /* {R1}copyRecord */

	public void removeRecord(PrintTemplate printObject)
	{
		String strQuery= "DELETE FROM focpt WHERE RegNr=";

		// The flip to a positive value stays on the caller's object. A RegNr of -8 issues DELETE
		// FROM focpt WHERE RegNr=8.
		if(printObject.regNr < 0)
			printObject.regNr = -printObject.regNr;
		
		strQuery+=printObject.regNr;
		String strError = saveDat(strQuery);
		if(strError != null)
			AppController.handleSqlMessage("FOCPT 5:",strError);
		
		return;
	}

	//------------------------------ CRUD ------------------------------------------------	//region
	
	public void loadData()
	{ /* loadData */		
		// A row whose Deleted is NULL is also left out, because a comparison with NULL is not true
		// in SQL.
		String strQuery = "SELECT * FROM focpt WHERE "+"Deleted"+"!='1'";
     
		if(array != null)
			array.clear();

		ArrayList<PrintTemplate> loadedList = loadDat(strQuery);
	
		// The walk runs from the end, so removing an entry does not shift the entries still to be
		// visited.
		for(int index = loadedList.size()-1; index >=0 ; index--)
		{ /* {R1}For */			
			PrintTemplate obj = loadedList.get(index);
			boolean exclude = false;
			
			if(excludedTableEntry(obj.masterTable) == true)
				exclude = true;
			if(excludedTableEntry(obj.programSequence) == true)
				exclude = true;
			
			if(exclude == true)
				loadedList.remove(obj);
			
		} /* {R1}For */
		
		array = loadedList;
	} /* loadData */

	public PrintTemplate loadRecord(String ident)
	{ /* loadRecord */	
		// Reads from the database, deleted rows included. When several rows share the Ident, the
		// last row returned is used.
		String strQuery = "SELECT * FROM focpt WHERE Ident=?";

	    return loadRec(strQuery, ident);
	} /* loadRecord */

	public PrintTemplate loadRecord(int id)
	{ /* loadRecord */	
		// The stored RegNr is positive, so the id of a deleted record must be passed negated back.
		String strQuery = "SELECT * FROM focpt WHERE RegNr="+id;
     
		return loadRec(strQuery);
	} /* loadRecord */
	
	public PrintTemplate loadRecord(long printTemplateId)
	{ /* loadRecord */	
		String strQuery = "SELECT * FROM focpt WHERE PrintTemplateId="+printTemplateId;
     
		return loadRec(strQuery);
	} /* loadRecord */

	public PrintTemplate reloadRecord(long printTemplateId)
	{ /* reloadRecord */	
		// Only a record already in the cache is refreshed. The database values are copied into the
		// cached object in place, so other holders of that object see them. It returns null when
		// the record is not cached, and returns the cached object unchanged when the read fails.
		PrintTemplate currentObject = findPrintTemplate(printTemplateId);
		
		if(currentObject != null)
		{ /* {R1}Load */
			PrintTemplate newObject = loadRecord(printTemplateId);
			if(newObject != null)
			{ /* {R2}Merge into new object */
				currentObject.copy(newObject);	
			} /* {R2}Merge into new object */
		} /* {R1}Load */
		
		return currentObject;
	} /* reloadRecord */


	public PrintTemplate addRecord(PrintTemplate printObject)
	{ /* addRecord */
		String strQuery;
		PrintTemplate recoverObject;
		
		// An object whose PrintTemplateId is already cached is written as a change instead of
		// being inserted.
		recoverObject = findPrintTemplate(printObject.printTemplateId);
		
		if(recoverObject != null)
		{ /* {R1}Already exists, readjust object */
			return changeRecord(printObject);		
		} /* {R1}Already exists, readjust object */
		
		strQuery = "INSERT INTO focpt SET ";
		if(syncEnabled)
		{			
			printObject.modUser 	= AppController.userEnv.currentUser.userName;
			printObject.timestamp 	= DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		
		// A PrintTemplateId of 0 gets a new one from getUniqueId before the INSERT is built.
		if(printObject.printTemplateId==0)
			printObject.printTemplateId = getUniqueId(this);
		
		String _tmpQuery = createQuery(printObject,null);
		if(_tmpQuery == null || _tmpQuery.length() < 1)
			return null;	// No relevant information;
		
		strQuery +="Deleted='0',";		
		strQuery +=_tmpQuery;
		
		String strError = saveDat(strQuery);
		if(strError != null)
			{ /* {R1}strError*/
			AppController.handleSqlMessage("FOCPT 7:",strError);
				return null;
			} /* {R1}strError*/

		// The INSERT does not name RegNr, so the row is read back by PrintTemplateId to get its
		// assigned RegNr. That reloaded object, not the caller's, goes into the cache and is
		// returned.
		recoverObject = loadRecord(printObject.printTemplateId);
		
		if(recoverObject == null)
			return null;
		
	    array.add(recoverObject);
	    
	    // Exporting needs sync on and this bit of sysPref.bitfield set. Log type 1 marks an add.
	    if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
	    	exportRecord(recoverObject, null, (short) 1);
		
		sort();
		return findPrintTemplate(printObject.printTemplateId);
	} /* addRecord */
	 
	public PrintTemplate changeRecord(PrintTemplate printObject)
	{ /* changeRecord */
		// The cached record is found by PrintTemplateId first and then by RegNr. If neither
		// matches, null is returned and nothing is written.
		PrintTemplate backupObject = findPrintTemplate(printObject.printTemplateId);
		String 		strQuery 	 = "UPDATE focpt SET ";
		String strError;
		
		if(backupObject == null)
			backupObject = findPrintTemplate(printObject.regNr);
		
		if(backupObject == null)
			return null;

		if(syncEnabled)
		{
			printObject.modUser		 = AppController.userEnv.currentUser.userName;
			printObject.timestamp 	 = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		
		String _tmpQuery = createQuery(printObject,backupObject);
		if(_tmpQuery == null || _tmpQuery.length() < 1)
		{ /* nothing to change */
			return backupObject;	// No relevant information;
		} /* nothing to change */

		strQuery+=_tmpQuery;
		
		// The row is addressed by the cached RegNr, so it is found even when the change alters
		// other identifying fields.
		strError = saveDat(strQuery+" WHERE RegNr="+backupObject.regNr);
		if(strError != null)
		{
			AppController.handleSqlMessage("FOCPT 8:",strError);
			return null;
		}
		
		// The export runs before the copy, so it still sees the old values and the old Ident key.
		if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
	    	exportRecord(printObject, backupObject, (short) 2);
						
		// The new values are copied into the cached object, which keeps its identity in array.
		backupObject.copy(printObject);
		return findPrintTemplate(printObject.printTemplateId);
	} /* changeRecord */

	public int deleteRecord(String ident)
	{ /* deleteRecord */
		// Only cached records can be deleted, and key must not be null because findPrintTemplate
		// calls key.compareTo.
		return deleteRecord(findPrintTemplate(ident));
	} /* deleteRecord */

	public int deleteRecord(int id)
	{ /* deleteRecord */
		return deleteRecord(findPrintTemplate(id));
	} /* deleteRecord */

	public int deleteRecord(PrintTemplate printObject)
	{ /* deleteRecord */
		int i;
		String strError;
		// This is a soft delete that sets Deleted=1 and writes the changed user and time. It
		// returns -1 only when createQuery gives null, and 0 in every other case, including a
		// failed write reported as FOCPT 9.
		String strQuery ="UPDATE focpt SET Deleted=1,";

		if(printObject != null)
		{ /* {R1}Delete */
			PrintTemplate backupOBJ = new PrintTemplate();
			backupOBJ.copy(printObject);
			
			// The user and time are stamped even when sync is off. Within the second of the last
			// save by the same user the change set is empty, and only Deleted is written.
			backupOBJ.modUser = AppController.userEnv.currentUser.userName;
			backupOBJ.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

			String _tmpQuery = createQuery(backupOBJ,printObject);
			if(_tmpQuery == null)
			{ /* nothing to change */
				return -1;	// No relevant information;
			}
			if(_tmpQuery.length() < 1)
				strQuery = "UPDATE focpt SET Deleted=1";
			
			strQuery+=_tmpQuery;
 			strError = saveDat( strQuery+ " WHERE RegNr="+printObject.regNr);
			if(strError != null)
			{
				AppController.handleSqlMessage("FOCPT 9:",strError);
				return 0;
			}

			// Delete active visual
			i = array.indexOf(printObject);
			if(i >= 0)
				array.remove(i);
			
			if(syncEnabled && (AppController.sysPref.bitfield & 0x2000000) != 0)
		    	exportRecord(printObject, null, (short) 3);

			sort();
		} /* {R1}Delete */		
		
		return 0;
	} /* deleteRecord */


	public int undeleteRecord(int id)
	{ /* undeleteRecord */
		// Clears the Deleted flag for the given RegNr, which must be positive, and appends the
		// freshly read row to the cache. It returns 0 whether the write succeeds or fails.
		String strQuery ="UPDATE focpt SET ";

		strQuery += "Deleted"+"=0";
		String strError = saveDat(strQuery+ " WHERE RegNr="+id);
		if(strError != null)
		{
			AppController.handleSqlMessage("FOCPT 10:",strError);
			return 0;
		}
		
		PrintTemplate undeleteObject = loadRecord(id);
        	if(undeleteObject != null)
        		array.add(undeleteObject);

		sort();		
		return 0;
	} /* undeleteRecord */

	public void deleteAllRecords()
	{
		// Every row with a nonzero RegNr is removed for good. The cache is emptied before the
		// statement runs, even if the statement then fails.
		String strQuery="DELETE FROM focpt WHERE RegNr!=0";
		array.clear();
		String strError = saveDat(strQuery);
		if(strError != null)
		{
			AppController.handleSqlMessage("FOCPT 11:",strError);
		}
		
	}
	//endregion CRUD
	
	//------------------------------ Data Access ---------------------------------------	//region 

	public PrintTemplate findPrintTemplate(String key)
	{ /* findPrintTemplate */
		PrintTemplate printObject;
		
		// A linear scan of the cache that returns the first match. Every cached Ident must be
		// non-null, because String.compareTo throws on a null argument.
		for(int index=0; index < array.size(); index++)
		{ /* {R1}For */
			printObject = array.get(index);
			if(key.compareTo(printObject.ident) == 0)
				return printObject; 
		} /* {R1}For */
			
		return null;
	} /* findPrintTemplate */

	public PrintTemplate findPrintTemplate(int key)
	{ /* findPrintTemplate */
		PrintTemplate printObject;
		
		for(int index=0; index < array.size(); index++)
		{ /* {R1}For */
			printObject = array.get(index);
			// The match is on the exact RegNr, so a record held with a negative number does not
			// match its positive value.
			if(key == printObject.regNr)
				return printObject; 
		} /* {R1}For */
			
		return null;
	} /* findPrintTemplate */
	
	public PrintTemplate findPrintTemplate(long key)
	{ /* findPrintTemplate */
		PrintTemplate printObject;
		
		// The first cached record with this PrintTemplateId wins, and an id of 0 matches any
		// cached record whose id is still 0.
		for(int index=0; index < array.size(); index++)
		{ /* {R1}For */
			printObject = array.get(index);
			if(key == printObject.printTemplateId)
				return printObject; 
		} /* {R1}For */
			
		return null;
	} /* findPrintTemplate */
	//endregion DataAccess
	
	public ArrayList array()     {return array				;}
	public int 		 size()		 {return array.size()		;}
	public void      sort()		 {sort(array)				;}

	//------------------------------ Copy / Import / Export ---------------------------	//region
	public String backupData()
	{ /* backupData */
 		// A syncTime of 0 writes every cached record.
 		return backupData(0);
	} /* backupData */

	public String backupData(long syncTime)
	{ /* backupData */
		String strExport = "{Tablename=FOCPT};\n";
		String struct;
		int objects=0;
		
		// Only cached records are written, which leaves out deleted ones and those loadData
		// excluded. A nonzero syncTime keeps records whose timestamp is at least syncTime. When
		// nothing is written, the result is "" and not a bare header.
		if(array.isEmpty())
			return "";
		
		for(int index = 0;index < array.size();index++) 
		{ /* {For}Run Trough Objects */
	      PrintTemplate printObject = array.get(index);
				
			if(syncTime != 0 && printObject.timestamp < syncTime)
				continue;
						
			if((struct = createExportRecord(printObject,null,true)) == null)
				continue;
 
			strExport+=struct;
			objects++;
		} /* {R1}For */
	
		strExport+="{/Tablename};\n";
		
		if(objects == 0)
			strExport="";

		return strExport;
	} /* backupData */

	// __ Records Events __
	public String exportRecord(PrintTemplate printObject, PrintTemplate backupObject, short logType)
	{ /* exportRecord */
		
		String strExport = "{Tablename=FOCPT};\n";
		// The record text is built before the syncEnabled test, and the method returns null when
		// sync is off or nothing is written. Otherwise the wrapped text is passed with logType to
		// BackupUtils.saveSyncData and returned.
		String dataSegment = createExportRecord(printObject,backupObject,false);

		if(syncEnabled == false)
		  return null;
		
		if(dataSegment == null)
			return null;

		strExport+=dataSegment;
		strExport+="{/Tablename};\n";

		BackupUtils.saveSyncData(strExport, logType);
	    
		return strExport;
	} /* exportRecord */

	//endregion Export

	//------------------------------ Reform ---------------------------------------------------//region
	
	public boolean   setSort(int depth, int sortType)                 {return false;}
	/**
	 * These members return fixed values (false, -1 or null) and touch no state. counterReset
	 * passes 0 to counterSet and so also returns false.
	 */
	public boolean   reset(int depth)                                     {return false;}
	public boolean   counterReset(int depth)                              {return counterSet(depth, 0);}
	public boolean   counterSet(int depth, int val)                       {return false;}
	public boolean   counterNext(int depth)                               {return false;}
	public int      indexOf(int depth, String fieldName)                 {return -1;}
	public PrintTemplate currentObject()                                      {return null;}
	public String    dataTextRequest(int depth, int field)        			     {return null;}
	public int      descisionRequest (int depth, int field, String parameter) {return -1;}
	public boolean   descisionRequest (int depth, int field, boolean parameter) {return false;}
	//endregion Reform
} /* PrintTemplate */
