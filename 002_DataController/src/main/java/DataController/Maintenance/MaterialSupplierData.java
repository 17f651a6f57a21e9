/*
 * Keeps the material supplier rows of the focms table in memory and writes each add, change,
 * delete and undelete back as SQL assembled by createQuery. The singleton is built through
 * instance() or instantiate(), which first checks the stored table version (creating the table or
 * migrating old ones) and then loads the live rows into array. Backup and sync text in the
 * {Tablename=FOCMS}, {RECORD}, {KEY}, {DATA} layout is written by backupData and exportRecord and
 * read back by restoreData and mergeData through createImportRecord. The static conn, the static
 * instance, array and the syncEnabled flag are shared by all of these paths. The print members
 * walk printArray with a cursor.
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

public class MaterialSupplierData 
{
	/**
	 * Single connection shared by every static helper and by all instances; the constructor and
	 * reset() replace it, so every query runs against whichever database was current at that
	 * moment.
	 */
	private static Connection conn=null;
	/**
	 * While true, addRecord and changeRecord stamp modUser and timestamp and may export sync
	 * records; restoreData, mergeData, updateV2 and updateV3 switch it off so imported or migrated
	 * rows keep their own stamps and no sync text is written.
	 */
	private boolean syncEnabled=true;
		
	/**
	 * Eight criterion slots: setCriterium fills only indexes 0 to 3, getCriterium reads 0 to 4,
	 * and printCleanup clears all eight.
	 */
	private String printCriterium[]={null,null,null,null,null,null,null,null};
	/**
	 * Set by setCriterium and cleared by setMaterialSupplierArray, which only re-sorts the print
	 * list while this is true.
	 */
	private  boolean printCriteriumChanged=false;
	/**
	 * Cursor into printArray, moved by counterSet and counterNext and read by currentObject.
	 */
	private int printIndex;
	/**
	 * Row the print requests read from; currentObject fills it lazily from printIndex when it is
	 * null.
	 */
	private MaterialSupplier printObject; 	
	
    /**
     * Set by instantiate before any loading, because loadDat calls instance.createTable and
     * exportRecord reads instance().syncEnabled.
     */
    public static MaterialSupplierData instance=null;
	/**
	 * Live rows only (Deleted not 1) after loadData, kept sorted by companyName after each change;
	 * every findMaterialSupplier overload without a list argument searches it.
	 */
	public ArrayList<MaterialSupplier> array = new ArrayList<MaterialSupplier>();
	/**
	 * Null until setMaterialSupplierArray runs; from then on it is the same list object as array,
	 * so sorting one sorts the other.
	 */
	public ArrayList<MaterialSupplier> printArray = null;	
          
    public MaterialSupplierData () 
    {
    	// Falls back to the master database when no database name is set.
    	String DBName=DBM.databaseName();
		if (DBName==null)DBName=AppController.masterDB;		
		conn=DBM.connection(DBName);			
    }	
	
	/**
	 * Maps the current result row to a new object; a nonzero Deleted column is encoded by negating
	 * regNr, the convention copyRecord, copyTable and mergeData rely on. If reading Deleted
	 * throws, null is returned; a later failure returns the partly filled object after logging.
	 */
	private static MaterialSupplier registerObject(ResultSet rs)
	{
		MaterialSupplier existObject=null;
		try
		{
			boolean   deletedField 		=	(rs.getByte		("Deleted") != 0);
			existObject					=	new MaterialSupplier ();	
		
			existObject.regNr			=	rs.getInt		("RegNr");	
			existObject.timestamp		=	DateTime.string2Date(rs.getString ("Timestamp"),'S');	
			existObject.modUser			=	QueryUtils.sqlString2String(rs.getString ("ModUser"));
			existObject.materialSupplierId			=	rs.getLong ("MaterialSupplierId");
			existObject.supplierId					=	rs.getLong ("SupplierId");
			existObject.companyName					=	QueryUtils.sqlString2String(rs.getString ("CompanyName"));
			existObject.contactName					=	QueryUtils.sqlString2String(rs.getString ("ContactName"));
			existObject.address1					=	QueryUtils.sqlString2String(rs.getString ("Address1"));
			existObject.address2					=	QueryUtils.sqlString2String(rs.getString ("Address2"));
			existObject.postalCode					=	QueryUtils.sqlString2String(rs.getString ("PostalCode"));
			existObject.city						=	QueryUtils.sqlString2String(rs.getString ("City"));
			existObject.state						=	QueryUtils.sqlString2String(rs.getString ("State"));
			existObject.country						=	QueryUtils.sqlString2String(rs.getString ("Country"));
			existObject.tel1						=	QueryUtils.sqlString2String(rs.getString ("Tel1"));
			existObject.tel2						=	QueryUtils.sqlString2String(rs.getString ("Tel2"));
			existObject.telMobile					=	QueryUtils.sqlString2String(rs.getString ("TelMobile"));
			existObject.eMail						=	QueryUtils.sqlString2String(rs.getString ("Email"));
			existObject.webSite						=	QueryUtils.sqlString2String(rs.getString ("WebSite"));
			existObject.details						=	QueryUtils.sqlString2String(rs.getString ("Details"));
			existObject.relationId					=	QueryUtils.sqlString2String(rs.getString ("RelationId"));
			existObject.bitfield					=	rs.getInt		("Bitfield");

			// A stored literal text null is turned back into a Java null for every string field,
			// so callers only test against null.
			if (existObject.modUser		             !=null && existObject.modUser		    .compareTo("null")==0)existObject.modUser		 =null;
			if (existObject.companyName					!=null && existObject.companyName   	.compareTo("null")==0)existObject.companyName    =null;
			if (existObject.contactName					!=null && existObject.contactName   	.compareTo("null")==0)existObject.contactName    =null;	
			if (existObject.address1					!=null && existObject.address1     		.compareTo("null")==0)existObject.address1       =null;
			if (existObject.address2					!=null && existObject.address2     		.compareTo("null")==0)existObject.address2       =null;
			if (existObject.postalCode					!=null && existObject.postalCode   		.compareTo("null")==0)existObject.postalCode     =null;	
			if (existObject.city						!=null && existObject.city     			.compareTo("null")==0)existObject.city           =null;
			if (existObject.state						!=null && existObject.state     		.compareTo("null")==0)existObject.state          =null;
			if (existObject.country						!=null && existObject.country  			.compareTo("null")==0)existObject.country        =null;
			if (existObject.tel1						!=null && existObject.tel1     			.compareTo("null")==0)existObject.tel1           =null;
			if (existObject.tel2						!=null && existObject.tel2    			.compareTo("null")==0)existObject.tel2		     =null;
			if (existObject.telMobile					!=null && existObject.telMobile     	.compareTo("null")==0)existObject.telMobile      =null;
			if (existObject.eMail						!=null && existObject.eMail      		.compareTo("null")==0)existObject.eMail			 =null;
			if (existObject.webSite						!=null && existObject.webSite    		.compareTo("null")==0)existObject.webSite        =null;
			if (existObject.details						!=null && existObject.details     		.compareTo("null")==0)existObject.details    	 =null;
			if (existObject.relationId					!=null && existObject.relationId     	.compareTo("null")==0)existObject.relationId    	 =null;

			// Example: RegNr 12 with Deleted=1 comes back as regNr -12.
			if (deletedField)
			{
				existObject.regNr=-existObject.regNr;
			}
		}
		catch(Exception e)
		{
			AppController.handleSqlMessage("FOCMS 13:",e.getMessage());
		}
		return existObject;			
	}

	/**
	 * Builds the column assignment list for an UPDATE or INSERT by passing each field through the
	 * matching QueryUtils helper. With a previous object the helpers receive both values; the
	 * string sizes passed (32, 16, 32768) follow the column widths that createTable declares. An
	 * empty result is how changeRecord learns that there is nothing to save.
	 */
	private static String createQuery(MaterialSupplier currObject,MaterialSupplier prevObject) 
	{
		String query="";
		if (prevObject!=null)
		{
			query=QueryUtils.queryTimestamp("Timestamp",			currObject.timestamp, 			prevObject.timestamp,		query,false);
			query=QueryUtils.queryString(	"ModUser",				currObject.modUser,				prevObject.modUser,			query,32);
			query=QueryUtils.queryLong(		"MaterialSupplierId",	currObject.materialSupplierId,	prevObject.materialSupplierId,query,false);
			query=QueryUtils.queryLong(		"SupplierId",			currObject.supplierId,			prevObject.supplierId,		query,false);
			query=QueryUtils.queryString(	"CompanyName",	 		currObject.companyName, 		prevObject.companyName,		query,32);
			query=QueryUtils.queryString(	"ContactName",	 		currObject.contactName, 		prevObject.contactName,		query,32);
			query=QueryUtils.queryString(	"Address1",	   			currObject.address1, 			prevObject.address1,		query,32);
			query=QueryUtils.queryString(	"Address2",	   			currObject.address2, 			prevObject.address2,		query,32);
			query=QueryUtils.queryString(	"PostalCode",	 		currObject.postalCode, 			prevObject.postalCode,		query,16);
			query=QueryUtils.queryString(	"City",	     			currObject.city, 				prevObject.city,			query,32);
			query=QueryUtils.queryString(	"State",	     		currObject.state,				prevObject.state,			query,32);
			query=QueryUtils.queryString(	"Country",	 			currObject.country, 			prevObject.country,			query,32);
			query=QueryUtils.queryString(	"Tel1",	   				currObject.tel1,	 			prevObject.tel1,			query,16);
			query=QueryUtils.queryString(	"Tel2",	   				currObject.tel2, 				prevObject.tel2,			query,16);
			query=QueryUtils.queryString(	"TelMobile",			currObject.telMobile, 			prevObject.telMobile,		query,16);
			query=QueryUtils.queryString(	"Email",				currObject.eMail, 				prevObject.eMail,			query,32);
			query=QueryUtils.queryString(	"WebSite",	   			currObject.webSite,	 			prevObject.webSite,			query,32);
			query=QueryUtils.queryString(	"RelationId",			currObject.relationId,			prevObject.relationId,		query,32);
			query=QueryUtils.queryString(	"Details",	 			currObject.details, 			prevObject.details,			query,1024*32);
			query=QueryUtils.queryInt(		"Bitfield",				currObject.bitfield,			prevObject.bitfield,		query,false);
		}
		else
		{
			// Without a previous object, 0 or null is given as the comparison value and the last
			// flag is true; copyRecord and addRecord build their INSERT statements from this
			// branch.
			query=QueryUtils.queryTimestamp("Timestamp",				currObject.timestamp,			0,	query,true);
			query=QueryUtils.queryString(	"ModUser",				currObject.modUser,				null,	query,32);
			query=QueryUtils.queryLong(		"MaterialSupplierId",	currObject.materialSupplierId,	0,	query,true);
			query=QueryUtils.queryLong(		"SupplierId",			currObject.supplierId,			0,	query,true);
			query=QueryUtils.queryString(	"CompanyName",	 		currObject.companyName, 		null,	query,32);
			query=QueryUtils.queryString(	"ContactName",	 		currObject.contactName, 		null,	query,32);
			query=QueryUtils.queryString(	"Address1",	   			currObject.address1, 			null,	query,32);
			query=QueryUtils.queryString(	"Address2",	   			currObject.address2, 			null,	query,32);
			query=QueryUtils.queryString(	"PostalCode",	 		currObject.postalCode, 			null,	query,16);
			query=QueryUtils.queryString(	"City",	     			currObject.city, 				null,	query,32);
			query=QueryUtils.queryString(	"State",	     		currObject.state, 				null,	query,32);
			query=QueryUtils.queryString(	"Country",	 			currObject.country, 			null,	query,32);
			query=QueryUtils.queryString(	"Tel1",	   				currObject.tel1, 				null,	query,16);
			query=QueryUtils.queryString(	"Tel2",	   				currObject.tel2, 				null,	query,16);
			query=QueryUtils.queryString(	"TelMobile",			currObject.telMobile, 			null,	query,16);
			query=QueryUtils.queryString(	"Email",				currObject.eMail, 				null,	query,32);
			query=QueryUtils.queryString(	"WebSite",	   			currObject.webSite, 			null,	query,32);
			query=QueryUtils.queryString(	"RelationId",			currObject.relationId, 			null,	query,32);
			query=QueryUtils.queryString(	"Details",	 			currObject.details, 			null,	query,1024*32);
			query=QueryUtils.queryInt(		"Bitfield",				currObject.bitfield,			0,	query,true);	
		}
		return query;		
	}
	
	/**
	 * Runs one SELECT under the table lock and maps the result with registerObject. It returns
	 * null when the lock is not granted or no row matches; the lock is released in finally on
	 * every path after it was granted.
	 */
	private static MaterialSupplier loadRec(String queryString)
	{
		MaterialSupplier existObject = null;
		Statement stmt=null;
		ResultSet rs=null;

			
		if (!AppController.lockTable(conn,"focms", false, "MaterialSupplier"))return null;

		try
		{
			stmt = conn.createStatement();
			if (stmt != null )
			{
				rs = stmt.executeQuery (queryString);
				// When several rows match, each overwrites the previous one, so the last row
				// returned wins.
				while (rs.next ()) 
				{
					existObject = registerObject(rs);
				}
				stmt.close ();
			}
		}
		catch(Exception e)
		{
			AppController.handleSqlMessage("FOCMS 1:",e.getMessage());
		}
		finally
		{
			DBM.closeQuietly(rs, stmt);			
			AppController.releaseLockTable(conn,"focms", false);			

		}
		
		return existObject;
	}

	/**
	 * Same lock and mapping as loadRec but collects every row. On failure it returns the rows read
	 * so far, and it sorts the result by companyName before returning.
	 */
	private static ArrayList<MaterialSupplier> loadDat(String queryString)
	{
		ArrayList<MaterialSupplier> existObjectArray = new ArrayList<MaterialSupplier>();

		Statement stmt=null;
		ResultSet rs=null;
		boolean   createFlag=false;

		if (!AppController.lockTable(conn,"focms", false, "MaterialSupplier"))return existObjectArray;
		try
		{
			stmt = conn.createStatement();
			if (stmt != null )
			{
				rs = stmt.executeQuery (queryString);
				while (rs.next ()) 
				{
					MaterialSupplier existObject = registerObject(rs);
					existObjectArray.add(existObject);	 
				}
				stmt.close ();
			}
		}
		catch(SQLException sqlE)
		{
			String SqlMessage=sqlE.getMessage();
			// A missing table is not reported; it is created once the lock has been released, and
			// the caller gets an empty list.
			if (SqlMessage != null && SqlMessage.contains("doesn't exist"))
			{
				createFlag=true; 		
			}
			else
			{
				AppController.handleSqlMessage("FOCMS 2:",sqlE.getMessage());
			}
		}
		catch(Exception e)
		{
			AppController.handleSqlMessage("FOCMS 3:",e.getMessage());
		}
		finally
		{
			DBM.closeQuietly(rs, stmt);			
			AppController.releaseLockTable(conn,"focms", false);
			// createTable is called through the static instance, so this path needs instance to be
			// set, as instantiate ensures.
			if (createFlag)instance.createTable();	
			sort(existObjectArray);
		}
		return existObjectArray;
	}

	/**
	 * Returns null on success and an error text otherwise; every caller in this class branches on
	 * that.
	 */
	private static String saveDat(String queryString)
	{		
		return AppController.saveDat(conn,queryString,"focms", "MaterialSupplier");		
	}
	
	/**
	 * Produces one record block of the form
	 * {RECORD};{KEY};{...};{/KEY};{DATA};{RegNr=...,fields};{/DATA};{/RECORD}, each part ending in
	 * a newline. When forced is true the previous object is dropped, so all fields are exported
	 * rather than a difference.
	 */
	private static String createExportRecord(MaterialSupplier currentObject, MaterialSupplier prevObject, boolean forced)
	{
		String exportRecord="";
		String HEAD="{RECORD};\n";		
		String TAIL="{/RECORD};\n";		
		String DATB="{DATA};\n";
		String BODY="";		

		if (forced)prevObject=null;		
		String query=createQuery(currentObject,prevObject);		
		String KEYB=createKey(currentObject, prevObject);
		String DATA="";
		
		if (prevObject!=null)
		{
			// When diffing, the RegNr written is the stored row's number, which createKeyContents
			// matches by also using the previous object for the key.
			DATA=QueryUtils.queryInt("RegNr",prevObject.regNr,0,query,true);		
		}
		else
		{
			DATA=QueryUtils.queryInt("RegNr",currentObject.regNr,0,query,true);
		}
		
		// No data at all means no record; backupData and exportRecord skip a null result.
		if (DATA.length()<1)return null;

		BODY+="{";
		BODY+=DATA;
		BODY+="};\n";
		BODY+="{/DATA};\n";

		exportRecord= HEAD + KEYB + DATB + BODY + TAIL;
		
		return exportRecord;	
	}
	
	/**
	 * Wraps the key contents in {KEY};, braces and {/KEY}; lines, in the same layout that
	 * BackupUtils.isolateKeys reads on import.
	 */
	private static String createKey(MaterialSupplier currentObject, MaterialSupplier prevObject)
	{
		String KEYH="{KEY};\n";
		String KEYT="{/KEY};\n";
		String BODY="";
		
		BODY=createKeyContents(currentObject, prevObject);
		
		String KEYB="";
		KEYB=KEYH + "{" + BODY;
		KEYB+="};\n";
		KEYB+=KEYT;
		
		return KEYB;
	}
	
	/**
	 * The key uses the previous object when one is given, so a renamed supplier is keyed by its
	 * old name, which a receiving side can still look up.
	 */
	private static String createKeyContents(MaterialSupplier currentObject, MaterialSupplier prevObject)
	{
		MaterialSupplier tmpObject;

		if (prevObject!=null)
		{
			tmpObject=prevObject;
		}
		else
		{
			tmpObject=currentObject;
		}
	
		// Example: companyName North Depot yields CompanyName='North Depot, which isolateField
		// later splits into the name CompanyName and its value.
		return "CompanyName='" + tmpObject.companyName;
	}
	
	/**
	 * Builds a log line such as TN=FOCWO,MD=M,ID=1700000000000 and hands it to LoggingEntry. Mode
	 * 1 writes A, 2 writes M and 3 writes D; any other mode leaves MD= with no letter.
	 */
	private static void addLoggingEntry(MaterialSupplier current,MaterialSupplier previous, short mode)
	{
		String logString="TN=";
		logString+="FOCWO";
		logString+=",MD=";
		
		if (mode==1)
		{
			logString+="A,";
		}
		if (mode==2)
		{
			logString+="M,";
		}
		if (mode==3)
		{
			logString+="D,";
		}
		// The ID is always taken from the current object, even for deletions.
		logString+="ID=" + current.materialSupplierId;

		LoggingEntry.addLoggingEntry(logString);		
	}
		
	/**
	 * Fills the given object in place from one data term and returns that same object; a null
	 * object returns null without parsing. Items are split on commas, so a value that contains a
	 * comma is split across two items. Names that match no field are skipped.
	 */
	private static MaterialSupplier createImportRecord(String dataTerm,MaterialSupplier object)
	{
		MaterialSupplier returnObject=null;
		String[] isoFields={"",""};
		
		// Remove leading "\n" ...
		
		while (dataTerm.contains("\n") && dataTerm.indexOf("\n")==0)
		{
			// Strips every leading newline, then one leading brace, so that the first item begins
			// with its field name.
			dataTerm=dataTerm.substring(1);
		}

		// Remove leading "{" ...
		
		if (dataTerm.contains("{"))
		{
			if (dataTerm.indexOf("{")==0)
			{
				dataTerm=dataTerm.substring(1);		
			}
		}
		
		String items[]=dataTerm.split(",");	
		
		returnObject=object;
		
		// Nothing to fill without an object ...
		
		if (object==null)
		{
			return returnObject;
		}
			
		for (int i=0;i<items.length;i++)
		{
			// isolateField splits an item into name and value; the names are then compared exactly
			// and are case sensitive.
			isoFields=BackupUtils.isolateField(items[i]);
										
			// RegNr is taken as parsed, so a negative number in the backup survives here;
			// mergeData mode 5 reads that sign to decide on deletion.
			if (isoFields[0].compareTo("RegNr")==0)
			{
				object.regNr=Numbers.string2Int(isoFields[1]);
			}
			else if (isoFields[0].compareTo("MaterialSupplierId")==0)
			{
				object.materialSupplierId=Numbers.string2Long(isoFields[1]);
			}
			else if (isoFields[0].compareTo("SupplierId")==0)
			{
				object.supplierId=Numbers.string2Long(isoFields[1]);
			}
			else if (isoFields[0].compareTo("CompanyName")==0)
			{
				object.companyName=isoFields[1];
			}
			else if (isoFields[0].compareTo("ContactName")==0)
			{
				object.contactName=isoFields[1];
			}
			else if (isoFields[0].compareTo("Address1")==0)
			{
				object.address1=isoFields[1];
			}
			else if (isoFields[0].compareTo("Address2")==0)
			{
				object.address2=isoFields[1];
			}
			else if (isoFields[0].compareTo("PostalCode")==0)
			{
				object.postalCode=isoFields[1];
			}
			else if (isoFields[0].compareTo("City")==0)
			{
				object.city=isoFields[1];
			}
			else if (isoFields[0].compareTo("State")==0)
			{
				object.state=isoFields[1];
			}
			else if (isoFields[0].compareTo("Country")==0)
			{
				object.country=isoFields[1];
			}
			else if (isoFields[0].compareTo("Tel1")==0)
			{
				object.tel1=isoFields[1];
			}
			else if (isoFields[0].compareTo("Tel2")==0)
			{
				object.tel2=isoFields[1];
			}
			else if (isoFields[0].compareTo("TelMobile")==0)
			{
				object.telMobile=isoFields[1];
			}
			else if (isoFields[0].compareTo("Email")==0)
			{
				object.eMail=isoFields[1];
			}
			else if (isoFields[0].compareTo("WebSite")==0)
			{
				object.webSite=isoFields[1];
			}
			else if (isoFields[0].compareTo("RelationId")==0)
			{
				object.relationId=isoFields[1];
			}
			else if (isoFields[0].compareTo("Details")==0)
			{
				object.details=isoFields[1];
			}
			else if (isoFields[0].compareTo("Bitfield")==0)
			{
				object.bitfield=Numbers.string2Int(isoFields[1]);
			}
			else if (isoFields[0].compareTo("Timestamp")==0)
			{
				object.timestamp=DateTime.string2Date(isoFields[1],'S');
			}
			else if (isoFields[0].compareTo("ModUser")==0)
			{
				// Only ModUser goes through sqlString2String; the other strings are stored as
				// isolateField returns them.
				object.modUser=QueryUtils.sqlString2String(isoFields[1]);
			}			
		}

		
		return returnObject;
	}
	
	// Finds a free MaterialSupplierId, starting at the current time
	
	private static long getUniqueId(MaterialSupplierData materialSupplierData)
	{
		// Each probe is a database query through loadRecord(long), which also sees deleted rows,
		// so an id held by a deleted row is not reused. Example: if 1000 and 1001 are taken, the
		// loop returns 1002.
		MaterialSupplier tmpObject=null;
		long id=System.currentTimeMillis();
		
		tmpObject=materialSupplierData.loadRecord(id); 
		
		while(!(tmpObject==null))
		{
			id++;
			tmpObject=materialSupplierData.loadRecord(id);
		}

		return id;


	}
	
	private static long getUniqueSupplierId(MaterialSupplierData materialSupplierData)
	{
		MaterialSupplier tmpObject=null;
		
		int[] julianFields=DateTime.julian2Date(DateTime.nowJDate());
		// Combines the three fields of today's date as f2*10^7 + f1*10^5 + f0*1000 + 1; for fields
		// 7, 2 and 100 that is 1,000,000,000 + 200,000 + 7,000 + 1 = 1,000,207,001. The L suffix
		// keeps the arithmetic in long, and the loop then steps up by one while a row with that
		// SupplierId exists.
		long supplierUniqueId=julianFields[2]*10000000L+julianFields[1]*100000L+julianFields[0]*1000L+1L;

		tmpObject=materialSupplierData.loadRecordWithSupplierId(supplierUniqueId);

		while(!(tmpObject==null))
		{
			supplierUniqueId++;
			tmpObject=materialSupplierData.loadRecordWithSupplierId(supplierUniqueId);
		}

		return supplierUniqueId;
	}

	
	/**
	 * Creates the focms table as a MyISAM table whose RegNr is an auto-increment primary key, with
	 * the column widths that createQuery respects. On success the stored version becomes 3; the
	 * method returns 0 on success and 1 after reporting an error.
	 */
	private int createTable()
	{
		String queryString;
		int returnValue=0;
        String err=null;

		queryString= "CREATE TABLE focms ";
		queryString+="(";
		queryString+="RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
		queryString+=", Deleted TINYINT";
		queryString+=", Timestamp DATETIME";
		queryString+=", ModUser VARCHAR(32)";
		queryString+=", MaterialSupplierId BIGINT";
		queryString+=", SupplierId BIGINT";
	 	queryString+=", CompanyName VARCHAR(32)";
		queryString+=", ContactName VARCHAR(32)";
	    queryString+=", Address1 VARCHAR(32)";
	    queryString+=", Address2 VARCHAR(32)"; 
	    queryString+=", PostalCode VARCHAR(16)";
	    queryString+=", City VARCHAR(32)";
	    queryString+=", State VARCHAR(32)";
	    queryString+=", Country VARCHAR(32)";
	    queryString+=", Tel1 VARCHAR(16)";
		queryString+=", Tel2 VARCHAR(16)";
		queryString+=", TelMobile VARCHAR(16)";
		queryString+=", Email VARCHAR(32)";
		queryString+=", WebSite VARCHAR(32)";
		queryString+=", RelationId VARCHAR(32)";
		queryString+=", Details BLOB";
		queryString+=", Bitfield INT";
		queryString+=")";
		queryString+=" ENGINE=MyIsam";

		err=saveDat(queryString);
		if (err == null)
		{
			TableVersionData.setVersionOf("focms",(short)3);
		}
		else
		{
			AppController.handleSqlMessage("FOCMS 6:",err);
			returnValue=1;
		}		

		return returnValue;
	}
	
	/**
	 * Brings the table to version 3: version 0 creates it, 1 runs updateV2 and 2 runs updateV3.
	 * The version is recorded inside those methods; currVersion is only local bookkeeping.
	 */
	private void checkVersion()
	{
		short currVersion=TableVersionData.getVersionOf("focms");
		
		AppController.checkOutdated("focms",currVersion,(short)3);
		
		if (currVersion==(short)0)
		{
			createTable();
			return;
		}
		// updateV2 adds both columns to a version 1 table and brings it to version 3.
		if (currVersion==(short)1)
			{
				updateV2();
				currVersion=(short)3;
			}
		// After updateV2, currVersion is already 3, so this branch does not run a second
		// migration.
		if (currVersion==(short)2)
			{
				updateV3();
				currVersion=(short)3;
			}
	}
	
	/**
	 * Adds both id columns, records version 3 and then gives every row without a SupplierId a
	 * fresh one. A lock failure or any other error except a missing table returns 0 without
	 * touching the version; a missing table is passed over and the method carries on.
	 */
	private int updateV2()
	{
		String queryString;
		String err=null;
		
		// Add the SupplierId and MaterialSupplierId columns ...
		
		queryString= "ALTER TABLE focms ADD SupplierId BIGINT AFTER ModUser, ADD MaterialSupplierId BIGINT AFTER ModUser";
		// The second ADD is also placed after ModUser, which leaves MaterialSupplierId directly
		// after ModUser and before SupplierId, as createTable lays them out.
		err=saveDat(queryString);
		if (err!=null)
		{
			if (err.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCAR 105:",err);
				return 0;				
			}
			else if (err.contains("doesn't exist"))
			{
			}
			else
			{
				AppController.handleSqlMessage("FOCAR 106:",err);
				return 0;
			}

		}
		// Increment the table version ...
		
		TableVersionData.setVersionOf("focms",(short)3);
		
		// Set the sync flag ...
		
		syncEnabled=false;
		
		// Check all records ...
		
		MaterialSupplier currObject  = new MaterialSupplier ();
		MaterialSupplier prevObject  = null;

		// Add unique supplier Ids ..
		
		long uniqueId=System.currentTimeMillis();
		
		// array is replaced here by every row, deleted ones included; instantiate reloads it
		// afterwards with live rows only, but reset() does not.
		array = loadAllData ();
		for (int i=0; i< array.size(); i++)
		{
			prevObject=array.get(i);
			if (prevObject.supplierId ==0)
			{
				// The loaded object sits in array, so flipping its sign makes changeRecord find it
				// there and aim its UPDATE at the real positive RegNr.
				if (prevObject.regNr<0)prevObject.regNr=-prevObject.regNr;
				currObject.copy(prevObject);		
				// Rows that also lack a MaterialSupplierId get the same number for both ids.
				// Example: with uniqueId 5000, the first such row gets 5000 for both, and the next
				// row gets supplierId 5001.
				if (currObject.materialSupplierId==0)currObject.materialSupplierId=uniqueId;
				currObject.supplierId= uniqueId++;
				changeRecord (currObject);
			}
		}
		// Reset the sync flag ...
		
		syncEnabled=true;
		return 1;	
	}
	
	/**
	 * Same steps as updateV2 for a version 2 table, which already has SupplierId, filling only
	 * MaterialSupplierId.
	 */
	private int updateV3()
	{
		String queryString;
		String err=null;
		
		// Add the MaterialSupplierId column ...
		
		queryString= "ALTER TABLE focms ADD MaterialSupplierId BIGINT AFTER ModUser";
		err=saveDat(queryString);
		if (err!=null)
		{
			if (err.contains("No Lock Acquired"))
			{
				AppController.handleSqlMessage("FOCMS 105:",err);
				return 0;				
			}
			else if (err.contains("doesn't exist"))
			{
			}
			else
			{
				AppController.handleSqlMessage("FOCMS 106:",err);
				return 0;
			}

		}
		// Increment the table version ...
		
		TableVersionData.setVersionOf("focms",(short)3);
		
		// Set the sync flag ...
		
		syncEnabled=false;
		
		// Check all records ...
		
		MaterialSupplier currObject  = new MaterialSupplier ();
		MaterialSupplier prevObject  = null;

		// Add unique material supplier Ids ..
		
		long uniqueId=System.currentTimeMillis();
		
		array = loadAllData ();
		for (int i=0; i< array.size(); i++)
		{
			prevObject=array.get(i);
			if (prevObject.materialSupplierId ==0)
			{
				if (prevObject.regNr<0)prevObject.regNr=-prevObject.regNr;
				// Clearing before copy stops fields of the previously handled row from leaking
				// into this one through the reused object.
				currObject.clear();
				currObject.copy(prevObject);
				currObject.materialSupplierId= uniqueId++;
				changeRecord (currObject);
			}
		}
		// Reset the sync flag ...
		
		syncEnabled=true;
		return 1;	
	}

	
/************************************************* 
* PRIMARY methods
*/ 
    public static MaterialSupplierData instantiate()
    {    	    	
    	// instance is assigned first because checkVersion and loadData can reach
    	// instance.createTable; the version check runs before loading so that the columns read by
    	// registerObject exist.
    	instance = new MaterialSupplierData ();
    	instance.checkVersion();
    	instance.array = instance.loadData ();

    	return instance;
    }
    
    /**
     * Lazily creates the singleton on first use.
     */
    public static MaterialSupplierData instance()
    {
    	if (instance==null)
    	{
    		return instantiate();
    	}
    	else 
    	{
    		return instance;
    	}
    }
    
    public static void reset()
    {
    	boolean hadRecords=false;
    	
    	// Does nothing if the singleton was never built.
    	if (instance==null)return;  	
    	if (instance.array.size()>0)hadRecords=true;
    	// array is emptied and not reloaded here, though a migration run by checkVersion below can
    	// fill it again.
    	instance.array.clear();
    	
    	String DBName=DBM.databaseName();
		if (DBName==null)DBName=AppController.masterDB;		
		// Rebinds the shared connection to the now current database before the version check.
		MaterialSupplierData.conn=DBM.connection(DBName);	
		instance.checkVersion();
    }	
    
    public static boolean restoreData(String backupData)
    {
    	String[] recordTerms=null;
    	String keyTerm = null;
    	String dataTerm = null;
    	int    nrBlocks;
    	int    pos=1;
    	MaterialSupplier tmpObject; 

    	// Split the backupData in single record strings
    	
    	recordTerms=backupData.split(";");
    	// Records are separated by ';', so field values must not contain ';'. Every row is deleted
    	// once the header is checked, so input without the header leaves the table as it was and
    	// still returns true.
    	nrBlocks=recordTerms.length;    	

    	// Disable the sync ...
    	
    	instance().syncEnabled=false; 
    	    	
    	// Check first line for 
    	// {Tablename=FOCMS} ...
    	
    	if (recordTerms[0].contains("{Tablename=FOCMS}"))
    	{
    		// Delete all records ...
    		
    		instance().deleteAllRecords();
    		
    		// Loop through the subsequent records ...
    	
    		while (pos < nrBlocks)
    		{
    			// Check for record start
    		
    			if(recordTerms[pos].contains("{RECORD}"))
    			{
    				// Isolate the {KEY}- & {DATA}-fields	    			
    				keyTerm=BackupUtils.isolateKeys(recordTerms,pos);
    				// isolateKeys and isolateData pull the key and data terms of the record that
    				// starts at pos.
    				dataTerm=BackupUtils.isolateData(recordTerms,pos);
    				
    				// Check for key type & isolate this field

    	    		String[] isoFields={"",""};
    				isoFields=BackupUtils.isolateField(keyTerm);
    				    					
    				// Any record without a CompanyName key aborts the restore with false; rows
    				// added before it stay in the table.
    				boolean validKey=isoFields[0].contains("CompanyName");
    				
    				// Check for proper key
    				
    				if (validKey)
    				{
    					// Each record is built in a new object and regNr is set to 0 so that
    					// addRecord inserts instead of updating. addRecord also assigns a new
    					// SupplierId, so the imported SupplierId is not kept.
    					tmpObject= new MaterialSupplier();
    					createImportRecord(dataTerm,tmpObject);
    					tmpObject.regNr=0;
    					// Because deleteAllRecords has emptied array, a MaterialSupplierId
    					// repeated later in the same backup is treated by addRecord as a change to
    					// the row just added.
    					instance().addRecord(tmpObject);
    				}
    				else 
    				{
    					instance().syncEnabled=true;
    					return false;
    				}

    				// skipRecord returns the position after this record, or a negative value that
    				// ends the loop.
    				pos=BackupUtils.skipRecord(recordTerms,pos);
    				if (pos<0) break;    				
    			}
    			else
    			{
    				pos++;
    			}
    		}
    	}
    	// Sync is switched back on whether or not the header was found.
    	instance().syncEnabled=true;
		return true;
    }  
      
    /**
     * Applies backupData record by record without clearing the table. When the header is missing
     * nothing happens and true is returned; an invalid key returns false at once. By mergeMode: 1
     * and 5 add missing records, undelete deleted ones and update live ones, but 5 deletes a live
     * record instead when the imported regNr is negative. 2 updates a record found by name,
     * undeleting it first. 3 deletes a record found by name.
     * Other values change nothing.
     */
    public static boolean mergeData(String backupData,short mergeMode)
    {
    	// Each record is first matched by name against array and then against the database; the
    	// database lookup also finds deleted rows, which carry a negative regNr.
    	String[] recordTerms=null;
    	String   keyTerm = null;
    	String   dataTerm = null;
    	int      nrBlocks;
    	int      pos=1;    	
    	MaterialSupplier tmpObject=null;
    	MaterialSupplier recObject=null;
        boolean  entryDone=false;
        boolean  assumeYes=false;
    	
    	// Split the backupData in single record strings
    	
    	recordTerms=backupData.split(";");
    	nrBlocks=recordTerms.length;
    	
    	// Check first line for 
    	// {Tablename=FOCMS} ...
    	
    	if (recordTerms[0].contains("{Tablename=FOCMS}"))
    	{
    		// Disable the sync ...
    	
    		instance().syncEnabled=false; 
    		
    		// Loop through the subsequent records ...
    	
    		while (pos < nrBlocks)
    		{
    			// Check for record start
    		
    			if(recordTerms[pos].contains("{RECORD}"))
    			{
    				// Isolate the {KEY}- & {DATA}-fields

    				keyTerm=BackupUtils.isolateKeys(recordTerms,pos);
    				dataTerm=BackupUtils.isolateData(recordTerms,pos);
    				
    				// Check for key type & isolate the key field

    	    		String[] isoFields={"",""};
    				isoFields=BackupUtils.isolateField(keyTerm);
    				    					
    				boolean validKey=isoFields[0].contains("CompanyName");
    				
    				// Check for proper key
    				
    				if (validKey)
    				{
    					
    					// Check if record exists on the device ...
    					
    					recObject = new MaterialSupplier();
    					// isoFields[1] is the key value, and loadRecord(String) escapes it before
    					// querying.
    					tmpObject = instance().findMaterialSupplier(isoFields[1]);
    					if (tmpObject==null)tmpObject = instance().loadRecord(isoFields[1]);
    					
    					// If the record exist make a copy ...
    					
    					if (tmpObject!=null)
    					{
    						// The imported fields are laid over a copy of the local row, so fields
    						// missing from the import keep their local values.
    						recObject.copy(tmpObject);
    					}
    					
    					createImportRecord(dataTerm,recObject);	    				
    					
    					entryDone=false;

    					// In every branch that updates, recObject.regNr is replaced by the local
    					// one so that changeRecord targets the existing row and not the imported
    					// number.
    					switch (mergeMode)
    					{			
							case 1:
								if (tmpObject==null) 
								{										
									recObject.regNr=0;			
									instance().addRecord(recObject);									
									entryDone=true;
								}
								else if(tmpObject!=null && tmpObject.regNr<0) 
								{													
									// The sign is flipped on the found object itself, then
									// undeleteRecord clears the flag in the database and adds a
									// reloaded copy to array.
									tmpObject.regNr=-tmpObject.regNr;
									instance().undeleteRecord(tmpObject.regNr);
									if (recObject.regNr!=tmpObject.regNr)
									{
										recObject.regNr=tmpObject.regNr;
									}
									instance().changeRecord(recObject);
									entryDone=true;											
								}
								else if (tmpObject!=null && tmpObject.regNr>0) 
								{													
									if (recObject.regNr!=tmpObject.regNr)
									{
										recObject.regNr=tmpObject.regNr;
									}
									instance().changeRecord(recObject);
									entryDone=true;											
								}
    						break;			
							case 2:
								if (tmpObject!=null)
								{							
									if (tmpObject.regNr<0)
									{
										tmpObject.regNr=-tmpObject.regNr;
										instance().undeleteRecord(tmpObject.regNr);
									}
									if (recObject.regNr!=tmpObject.regNr)
									{
										recObject.regNr=tmpObject.regNr;
									}
									instance().changeRecord(recObject);
									entryDone=true;
								}
								break;
							// Mode 3 soft-deletes by the found regNr; for a row found only in the
							// database as deleted, that regNr is negative and
							// findMaterialSupplier(int) returns null.
							case 3:
								
								if(tmpObject!=null) 
								{
									instance().deleteRecord(tmpObject.regNr);
									entryDone=true;											
								}
								break;
							case 5:
								if (tmpObject==null)
								{
									recObject.regNr=0;
									instance().addRecord(recObject);
									entryDone=true;
								}
								else if(tmpObject!=null && tmpObject.regNr<0 && recObject.regNr>=0) 
								{													
									// Only a non-negative imported regNr undeletes here. When both
									// the local row and the import are deleted, control falls
									// through to the next branch, where deleteRecord with a
									// negative regNr finds nothing in array and nothing changes.
									tmpObject.regNr=-tmpObject.regNr;
									instance().undeleteRecord(tmpObject.regNr);
									if (recObject.regNr!=tmpObject.regNr)
									{
										recObject.regNr=tmpObject.regNr;
									}
									instance().changeRecord(recObject);
									entryDone=true;											
								}
								else if (tmpObject!=null) 
								{
									// A live local row with a negative imported regNr is
									// soft-deleted instead of updated.
									if (recObject.regNr<0)
									{
										instance().deleteRecord(tmpObject.regNr);
									}
									else
									{
										if (recObject.regNr!=tmpObject.regNr)
										{
											recObject.regNr=tmpObject.regNr;
										}
										instance().changeRecord(recObject);
									}
									entryDone=true;
								}
								break;
							default:
					}
    					
    					// In an interactive run, a record that caused no change raises a yes/no
    					// question once; after a yes the question is not shown again, while a no
    					// asks again at the next unchanged record.
    					if (!AppController.argBackground() )
    					{
    						if (!assumeYes && !entryDone) 
    						{
    							if (JOptionPane.showConfirmDialog(null,AppController.option[6], "Material Supplier",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
    							{
    								assumeYes=true;
    							}
    						}
    					}
    				}
    				else 
    				{
    					instance().syncEnabled=true;
    					return false;
    				}

    				pos=BackupUtils.skipRecord(recordTerms,pos);
    				if (pos<0) break;    				
    			}
    			else
    			{
    				pos++;
    			}
    		}

    		// Enable the sync ...
    	
    		instance().syncEnabled=true; 
	    }
				
		// True is returned also when the header is missing and nothing was done.
		return true;
    }  
    
	/**
	 * Sorts in place by String.compareTo on companyName, which is case sensitive, so for example
	 * Zeta sorts before alpha.
	 */
	public static void sort(ArrayList<MaterialSupplier> object)
	{
		Collections.sort(object, new Comparator<MaterialSupplier>() 
		{
			@Override
		    public int compare(MaterialSupplier o1, MaterialSupplier o2) 
		    {
		        return o1.companyName.compareTo(o2.companyName);
		    }
		});						
	}	

	public static void sortOnIndex(ArrayList<MaterialSupplier> object)
	{
		Collections.sort(object, new Comparator<MaterialSupplier>() 
		{
			@Override
		    public int compare(MaterialSupplier o1, MaterialSupplier o2) 
		    {
		        // Subtraction ordering puts deleted rows, whose regNr is negative, ahead of live
		        // ones.
		        return o1.regNr-o2.regNr;
		    }
		});						
	}	
	
	/**
	 * Copies every row, deleted ones included, with its RegNr and Deleted flag into toDatabase.
	 * Afterwards the database is set back to the one active before, or to the master database.
	 */
	public int copyTable(String toDatabase, boolean remAllDel)
	{
		ArrayList<MaterialSupplier> dataArray;
		// The rows are read from the current database before switching, then each is inserted in
		// the target with its RegNr and Deleted flag through copyRecord. When remAllDel is set,
		// the deleted rows are physically removed once the original database is active again. The
		// method returns 0 in every case.
		dataArray= loadAllData();

		String tmpDatabase=DBM.databaseName();
		if (tmpDatabase==null)tmpDatabase=AppController.masterDB;	
		DBM.setDatabase(toDatabase);
		 
		// Creates the table in the target database first; a failure there is reported through
		// handleSqlMessage and the copy still proceeds.
		createTable();		
		for (int i=0;i<dataArray.size();i++) 
		{				
			copyRecord(dataArray.get(i));	
		}
		
		// Set back the original database ....
		
		DBM.setDatabase(tmpDatabase);
		
		// Delete all records that are marked as deleted in the source database
		// Look for Regnr < 0 !!!

		if (remAllDel)
		{
			for (int i=0;i<dataArray.size();i++) 
			{				
				MaterialSupplier tmpObject=dataArray.get(i);
				
				if (tmpObject.regNr < 0)
				{
					// removeRecord also flips the sign of the list entry, but dataArray is cleared
					// right after.
					removeRecord(tmpObject);
				}
			}
		}
		dataArray.clear();
		return 0;
	}

	
/************************************************* 
* SQL methods
*/ 

	public ArrayList<MaterialSupplier> loadAllData()
	{
		// Reads every row, deleted ones included; loadDat sorts by name, and the list is then
		// re-sorted by regNr.
		ArrayList<MaterialSupplier> dataArray;
		String queryString;

		queryString = "SELECT * FROM focms";
		dataArray = loadDat(queryString);
		sortOnIndex(dataArray);
		
		return dataArray;
	}
	
	/**
	 * Inserts a row with an explicit RegNr and Deleted flag, unlike addRecord, which lets the
	 * table assign RegNr. Example: regNr -7 gives Deleted='1',RegNr=7, and the object is set back
	 * to -7 afterwards, so the caller's copy is unchanged.
	 */
	public void copyRecord(MaterialSupplier currObject)
	{	
		String query="";
		String queryString="INSERT INTO focms SET ";
		boolean restoreDeleted=false;

		query=createQuery(currObject,null);
		if (query==null || query.length()<1)
		{
			return;
		}
		if (currObject.regNr<0) 
		{
			queryString+="Deleted='1',";
			currObject.regNr=-currObject.regNr;
			restoreDeleted=true;
		}
		else
		{
			queryString+="Deleted='0',";
		}				
		queryString+="RegNr=" + currObject.regNr + ",";
		queryString+=query;
		
		if (restoreDeleted)
		{
			currObject.regNr=-currObject.regNr;
		}
		
        String err=null;
        
        err=saveDat(queryString);	
		
		if (err != null)
		{
			AppController.handleSqlMessage("FOCMS 4:",err);
		}
	}	

	/**
	 * Physically deletes the row; a negative regNr on the passed object is made positive
	 * permanently.
	 */
	public void removeRecord(MaterialSupplier currObject)
	{	
		String queryString="DELETE FROM focms WHERE RegNr=";
        String err=null;
        
        if (currObject.regNr < 0) currObject.regNr=-currObject.regNr; // Get regnr if deleted ....
        queryString+=currObject.regNr;
        err=saveDat(queryString);	
		
		if (err != null)
		{
			AppController.handleSqlMessage("FOCMS 5:",err);
		}
	}	
	
	public ArrayList<MaterialSupplier> loadData()
	{
		String queryString;
		
		// Live rows only; this is what fills array and what backupData exports.
		queryString = "SELECT * FROM focms WHERE Deleted!='1'";
		return loadDat(queryString);
	}
	
	/**
	 * Searches by company name, and matches deleted rows too. A null
	 * argument becomes the quoted text null.
	 */
	public MaterialSupplier loadRecord(String companyName)
	{
		// Backslashes are doubled and single quotes are doubled, so Baker's Yard is searched as
		// Baker''s Yard.
		String queryString;
		
		// Escape the name before putting it into the SQL literal
		String escapedName = (companyName == null) ? null : companyName.replace("\\", "\\\\").replace("'", "''");
		queryString = "SELECT * FROM focms WHERE (CompanyName='" + escapedName + "')";
		return loadRec(queryString);
	}
	
	public MaterialSupplier loadRecord(int regNr)
	{
		String queryString;
		
		// Deleted rows are found as well and come back with a negative regNr. Overloads differ
		// only by parameter type: an int argument searches RegNr, a long one MaterialSupplierId.
		queryString = "SELECT * FROM focms WHERE RegNr=" + regNr;
		return loadRec(queryString);
	}
	
	public MaterialSupplier loadRecord(long materialSupplierId)
	{
		String queryString;
		
		queryString = "SELECT * FROM focms WHERE MaterialSupplierId=" + materialSupplierId;
		return loadRec(queryString);
	}
	
	public MaterialSupplier loadRecordWithSupplierId(long supplierId)
	{
		String queryString;
		
		queryString = "SELECT * FROM focms WHERE SupplierId=" + supplierId;
		return loadRec(queryString);
	}
	
	/**
	 * Works only for rows already held in array; the held object is refreshed in place so other
	 * references to it see the stored values. If the row is gone from the database, the stale
	 * object is returned unchanged.
	 */
	public MaterialSupplier reloadRecord(int regNr)
	{
		MaterialSupplier tmpObject=null;

		tmpObject=findMaterialSupplier(regNr);
		if (tmpObject!=null)
		{
			//Reload the record ...

			MaterialSupplier loadObject=loadRecord(regNr);

			if (loadObject!=null) 
			{
				// Reached only when the database still has the row.
				tmpObject.copy(loadObject);				
			}
			return tmpObject;
		} 
		else
		{
			return null;
		}
	}

	public MaterialSupplier reloadRecord(long materialSupplierId)
	{
		MaterialSupplier tmpObject=null;

		tmpObject=findMaterialSupplier(materialSupplierId);
		if (tmpObject!=null)
		{
			//Reload the record ...

			MaterialSupplier loadObject=loadRecord(materialSupplierId);

			if (loadObject!=null) 
			{
				tmpObject.copy(loadObject);				
			}
			return tmpObject;
		} 
		else
		{
			return null;
		}
	}

	public MaterialSupplier addRecord(MaterialSupplier currObject)
	{
		String query;
		String queryString="INSERT INTO focms SET ";
		MaterialSupplier tmpObject;
        String err=null;
        
        // A nonzero regNr, or a MaterialSupplierId already held in array, turns the add into a
        // change.
        if (currObject.regNr!=0)
        {
        	return changeRecord(currObject);
        }
        
        tmpObject=findMaterialSupplier(currObject.materialSupplierId);
        if (tmpObject!=null)
        {
        	return changeRecord(currObject);
        }

		if (syncEnabled)
		{
			currObject.modUser=AppController.userEnv.currentUser.userName;
			currObject.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
		}
		
		// A new MaterialSupplierId is drawn only when none is set, while the SupplierId below is
		// regenerated on every insert.
		if (currObject.materialSupplierId==0)
		{
			currObject.materialSupplierId=getUniqueId(this);
		}
		
		currObject.supplierId=getUniqueSupplierId(this);
		
		query=createQuery(currObject,null);
		if (query==null || query.length()<1)
		{
			return null;
		}		
		queryString+="Deleted='0',";			
		queryString+=query;
		
        err=saveDat(queryString);
		if (err==null)
		{
			// Add the record to the static array ...
		
			currObject=loadRecord(currObject.materialSupplierId);
			if (currObject==null)return null;			
			// The object is appended first, and sort() then puts it in name order.
			array.add(currObject);
			if (syncEnabled)
			{
				if ((AppController.sysPref.bitfield&SystemPref.SYNCDATA_ENABLED)!=0)
				{
					exportRecord(currObject,null,(short)1);		
				}
			}
			sort();
			tmpObject = findMaterialSupplier(currObject.materialSupplierId); 
			return tmpObject;
		}
		else
		{
			AppController.handleSqlMessage("FOCMS 7:",err);
			return null;
		}		
	}
	
	public MaterialSupplier changeRecord(MaterialSupplier currObject)
	{
		MaterialSupplier tmpObject; 
		String queryString="UPDATE focms SET ";
		boolean reloadFlag=false;
		String query;
        String err=null;
		
		// The stored row is looked up by id in array, then by company name in array, then by id in
		// the database; a passed object with an unknown id but a matching name therefore updates
		// that named row.
		tmpObject= findMaterialSupplier(currObject.materialSupplierId);
		if (tmpObject==null)tmpObject=findMaterialSupplier(currObject.companyName);
		if (tmpObject==null)
		{
			// A row found only in the database is not added to array, so it is returned at once
			// below without re-sorting.
			tmpObject=loadRecord(currObject.materialSupplierId);
			reloadFlag=true;
		}
		
		if (tmpObject != null)
		{
			if (syncEnabled)
			{				
				currObject.modUser=AppController.userEnv.currentUser.userName;
				currObject.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);			
			}
			query=createQuery(currObject,tmpObject);
			if (query==null || query.length()<1)
			{
				// With no difference nothing is written and the existing object comes back
				// unchanged.
				return tmpObject;
			}		
			queryString+=query;
	         
            // The WHERE clause uses the stored row's RegNr, not the one on the passed object.
            err=saveDat(queryString + " WHERE RegNr=" + tmpObject.regNr);			
			if (err==null)
			{
				if (syncEnabled)
				{
					if ((AppController.sysPref.bitfield&SystemPref.SYNCDATA_ENABLED)!=0)
					{
						exportRecord(currObject,tmpObject, (short)2);		
					}
				}
				
				// Copy the changes to the static array ...
				
				tmpObject.copy(currObject);
				
				// After the copy, the array element holds the new values, and the list is
				// re-sorted because the name may have changed.
				if (reloadFlag) return tmpObject;

				sort();				
				currObject = findMaterialSupplier(currObject.materialSupplierId); 
				return currObject; 
			}
			else
			{
				AppController.handleSqlMessage("FOCMS 8:",err);
				return null;
			}
		}
		return null;
	}		
	
	/**
	 * Looks in array first and then in the database, which can return a deleted row.
	 */
	public int deleteRecord(String companyName)
	{
		MaterialSupplier tmpObject;
		tmpObject = findMaterialSupplier(companyName);
		
		if (tmpObject==null) tmpObject=loadRecord(companyName);
		return deleteRecord(tmpObject);
	}
	
	/**
	 * Only rows held in array can be found here; an unknown regNr becomes deleteRecord(null),
	 * which returns 0 and does nothing.
	 */
	public int deleteRecord(int regNr)
	{
		MaterialSupplier tmpObject;
		tmpObject = findMaterialSupplier(regNr);

		return deleteRecord(tmpObject);
	}
	
	/**
	 * Soft delete: sets Deleted=1 and always stamps the current user and time, whatever
	 * syncEnabled says. It returns -1 only when createQuery yields null and 0 in every other case,
	 * including a null argument or an SQL error.
	 */
	public int deleteRecord(MaterialSupplier tmpObject)
	{
		MaterialSupplier copyObject;
		copyObject = new MaterialSupplier();
		String queryString="UPDATE focms SET Deleted=1,";
		String query;
        String err=null;

		if (tmpObject != null)
		{
			// Make a copy of the passed object ..
			
			copyObject.copy(tmpObject);			
			copyObject.modUser=AppController.userEnv.currentUser.userName;
			copyObject.timestamp=DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

			query=createQuery(copyObject,tmpObject);
			if (query==null)
			{
				return -1;
			}		
			// The base statement ends in a comma ready for more assignments; when the difference
			// is empty the comma-free form is used so the SQL still parses.
			if (query.length()<1)queryString="UPDATE focms SET Deleted=1";
			queryString+=query;
			 
            err=saveDat(queryString + " WHERE RegNr=" + tmpObject.regNr);			
			if (err==null)
			{
				// Remove the record from the static array ...
				
				int pos=array.indexOf(tmpObject);
				// The row leaves array only after the database update has succeeded.
				if (pos>=0)array.remove(pos);
				if (syncEnabled)
				{
					if ((AppController.sysPref.bitfield&SystemPref.SYNCDATA_ENABLED)!=0)
					{
						exportRecord(tmpObject,null, (short)3);		
					}
				}
			}
			else
			{
				AppController.handleSqlMessage("FOCMS 9:",err);
				return 0;
			}
			sort();
		}
		return 0;
	}
	
	/**
	 * Clears the Deleted flag, then appends a freshly loaded copy to array and re-sorts it; the
	 * method returns 0 whether the update worked or not.
	 */
	public int undeleteRecord(int regNr)
	{
		String queryString="UPDATE focms SET ";
		String err=null;
		MaterialSupplier currObject;
	        
        queryString+="Deleted=0";		
        err=saveDat(queryString + " WHERE RegNr=" + regNr);			
		if (err==null)
		{
			// Add the record to the static array ...
			
			currObject=loadRecord(regNr);
			// The reload fills in the current stored values, including the positive RegNr.
			if (currObject!=null) array.add(currObject);
		}
		else
		{
			AppController.handleSqlMessage("FOCMS 10:",err);
			return 0;
		}
			
		sort();
		return 0;
	}
	
	public void deleteAllRecords()
	{
		// Physically removes every row whose RegNr is not 0.
		String queryString="DELETE FROM focms WHERE RegNr!=0";
        String err=null;

        // array is emptied before the SQL runs, so it stays empty even if the delete fails.
        array.clear();
		err=saveDat(queryString);	
		
		if (err != null)
		{
			AppController.handleSqlMessage("FOCMS 11:",err);
		}		
	}

	/**
	 * Matches on companyName. list must not be null; printArray
	 * is null until counterSet or setMaterialSupplierArray runs.
	 */
	public MaterialSupplier findMaterialSupplier(String companyName,ArrayList<MaterialSupplier> list)
	{
		int index;

		// Return null for null parameter !
		
		if (companyName==null)return null;
		
		for (index = 0; index < list.size(); index++)
		{
			MaterialSupplier currObject = list.get(index);
			// Linear scan that returns the first exact, case-sensitive name match.
			if (companyName.compareTo(currObject.companyName)==0)
			{		
				return currObject;
			}				
		}
		
		return null;		
	}	
	
	public MaterialSupplier findMaterialSupplier(String companyName)
	{
		// Use static array ...
		
		return findMaterialSupplier(companyName,array);	
	}		
	
	/**
	 * Searches array only, comparing regNr exactly, so the negative regNr of a deleted row is
	 * matched only when such a row is held there.
	 */
	public MaterialSupplier findMaterialSupplier(int regNr)
	{
		int index;

		for (index = 0; index < array.size(); index++)
		{
			MaterialSupplier currObject = array.get(index);
			if (regNr==currObject.regNr)
			{		
				return currObject;
			}				
		}
		
		return null;		
	}
	
	public MaterialSupplier findMaterialSupplier(long materialSupplierId)
	{
		int index;

		for (index = 0; index < array.size(); index++)
		{
			MaterialSupplier currObject = array.get(index);
			// An id of 0 matches the first held row whose id is still 0.
			if (materialSupplierId==currObject.materialSupplierId)
			{		
				return currObject;
			}				
		}
		
		return null;		
	}
	
	public MaterialSupplier findMaterialSupplierWithId(long uniqueId)
	{
		int index;

		for (index = 0; index < array.size(); index++)
		{
			MaterialSupplier currObject = array.get(index);
			// The comparison is against the supplierId field.
			if (uniqueId==currObject.supplierId)
			{		
				return currObject;
			}				
		}
		
		return null;		
	}
		
	public ArrayList<MaterialSupplier> array()
	{
		// Returns the live list itself; changes made by the caller affect this singleton's state.
		return array;
	}
	
	public int size()
	{
		return array.size();
	}
	
	/**
	 * Re-sorts array by company name, as every add, change and delete does.
	 */
	public void sort()
	{
		sort(array);
		return;
	}
	
	public String backupData()
	{
		return backupData(0);
	}
	
	/**
	 * Exports all live rows as full records between {Tablename=FOCMS}; and {/Tablename};. A
	 * timestamp of 0 exports every row; otherwise rows stamped before it are skipped.
	 */
	public String backupData(long timestamp)
	{
		String text=null;
		ArrayList<MaterialSupplier> dataArray;
		int     index;
		int     exported=0;
		
		dataArray= loadData();

		text= "{Tablename=FOCMS};\n";
		
		// The header is built before the empty check, but an empty table still returns the empty
		// text, not a header alone.
		if (dataArray.size()==0)return "";

		for (index = 0; index < dataArray.size(); index++)
		{
			MaterialSupplier currObject = dataArray.get(index);
			if (timestamp!=0 && currObject.timestamp < timestamp)
			{
				continue;
			}			
			String tmpString=createExportRecord(currObject,null,true);
			if (tmpString!=null)
			{
				text+=tmpString;
				exported++;
			}
		}
		text+= "{/Tablename};\n";
		
		// A header with no records inside is also returned as empty text.
		if (exported==0)text="";
		
		return text;
	}
	
	/**
	 * Builds a single-record sync block and passes it to BackupUtils.saveSyncData with the mode
	 * given by its callers (1 add, 2 change, 3 delete). It returns null without saving when sync
	 * is off on the singleton or when there is nothing to export.
	 */
	public String exportRecord(MaterialSupplier currObject, MaterialSupplier prevObject, short mode)
	{
		String text=null;
		
		text = "{Tablename=FOCMS};\n";
		String temp=createExportRecord(currObject,prevObject,false);
		
		// If sync is disabled => do not create a sync record
		
		if (!instance().syncEnabled)return null;
		if (temp==null)return null;
		text+=temp;
		text+= "{/Tablename};\n";
		BackupUtils.saveSyncData(text, mode);
		return text;	
	}
	

	
	public boolean setCriterium(int tableId, int fieldId, String stringValue)
	{
		switch(tableId)
		{
			case MaterialSupplier.P_CLASS_MATERIALSUPPLIER: 
					break;
			default: return false;			
		}
		
		// An empty string clears the slot by storing null.
		if (stringValue.length()<1)stringValue=null;
		
		// Only field ids 0 to 3 are stored; any other id is ignored, yet the change flag is still
		// set and true returned.
		if (fieldId==0)printCriterium[0]=stringValue;
		if (fieldId==1)printCriterium[1]=stringValue;
		if (fieldId==2)printCriterium[2]=stringValue;
		if (fieldId==3)printCriterium[3]=stringValue;

		printCriteriumChanged=true;		
		return true;
	}	

	public String getCriterium(int fieldId)
	{
		// Accepts 0 to 4; slot 4 is only ever cleared, never set by setCriterium.
		if (fieldId<0 || fieldId>4)return null;
		return printCriterium[fieldId];
	}	

	/**
	 * Only validates the table id; no sort mode is kept.
	 */
	public boolean setSort(int tableId, int mode)
	{
		switch(tableId)
		{
			case MaterialSupplier.P_CLASS_MATERIALSUPPLIER: 
					break;
			default: return false;			
		}
		return true;
	}
    
	public void setPrintObject(MaterialSupplier tmpObject)
	{
		printObject=tmpObject;
	}
	
	/**
	 * Searches printArray, which must already be set by counterSet or setMaterialSupplierArray.
	 */
	public void setPrintObject(String companyName)
	{
		printObject=findMaterialSupplier(companyName,printArray);
	}
	
	/**
	 * Only validates the table id; it resets no state.
	 */
	public boolean reset(int tableId)
	{
		switch(tableId)
		{
			case MaterialSupplier.P_CLASS_MATERIALSUPPLIER: 
					break;
			default: return false;			
		}
		return true;
	}
	
	/**
	 * Clears the cursor and positions it on the first row; returns false when the print list is
	 * empty.
	 */
	public boolean counterReset(int tableId)
	{
		printIndex=0;
		printObject=null;
		return counterSet(tableId,0);
	}
	
	/**
	 * Refreshes printArray first, then moves the cursor; an index out of range returns false and
	 * leaves the cursor where it was.
	 */
	public boolean counterSet(int tableId, int index)
	{
		switch(tableId)
		{
			case MaterialSupplier.P_CLASS_MATERIALSUPPLIER: 
					break;
			default: return false;			
		}
		setMaterialSupplierArray();
		
		if (index >= printArray.size() || index < 0) return false;
		printIndex=index;
		printObject=printArray.get(printIndex);
		return true;
	}	

	public boolean counterNext(int tableId)
	{
		switch(tableId)
		{
			case MaterialSupplier.P_CLASS_MATERIALSUPPLIER: 
					break;
			default: return false;			
		}

		// At the end the cursor stays on the last row: with three rows and printIndex 2 it goes to
		// 3, steps back to 2, and false is returned.
		printIndex++;
		if (printIndex< printArray.size())
		{
			printObject=printArray.get(printIndex);
		}
		else
		{
			printIndex--;
			return false;
		}
		return true;
	}
	
	/**
	 * Gives the position within printArray, or -1 when the name is not present there; printArray
	 * must be set before this is called.
	 */
	public int indexOf(int tableId, String companyName)
	{
		MaterialSupplier tmpObject = findMaterialSupplier(companyName,printArray);
		if (tmpObject!=null)
		{
			return printArray.indexOf(tmpObject);
		}
		else
		{
			return -1;
		}
	}
	
	public MaterialSupplier currentObject()
	{
		if (printObject ==null && printArray!=null)
		{		
			// Fills printObject from the cursor only when it is still null and the cursor is
			// inside the list.
			if (printIndex < printArray.size() && printIndex >= 0)
			{
				printObject=printArray.get(printIndex);
			}
		}
		return printObject;
	}
	
	/**
	 * Turns the chosen field of the current print row into text through
	 * MaterialSupplier.convert2Text.
	 */
	public String dataTextRequest(int tableId, int fieldId)
	{
		MaterialSupplier currObject=currentObject();
		return MaterialSupplier.convert2Text(currObject,(short)fieldId);	
	}		
	
	/**
	 * Passes the current print row, the field id and the criteria text to MaterialSupplier.compare
	 * and returns its result.
	 */
	public int descisionRequest(int tableId, int fieldId, String criteriaString)
	{
		MaterialSupplier currObject=currentObject();
		int returnValue=MaterialSupplier.compare(currObject,(short)fieldId,criteriaString);
		return returnValue;
	}	
	
	public boolean descisionRequest(int tableId, int fieldId, boolean mode)
	{
		boolean returnValue=false;
		MaterialSupplier currObject=currentObject();
		// Reads printArray.size(), so printArray must already be set before this overload is
		// called.
		boolean arrayValid=printIndex < printArray.size();
		boolean fieldValid=MaterialSupplier.isValid(currObject,(short)fieldId);
		
		// Return true if all correct 
		if (mode==true && fieldValid)
		{
			// The result is true exactly when the field's validity equals mode: mode true with a
			// valid field, or mode false with an invalid one.
			returnValue=true;
		}
		// Return true if !valid
		else if (mode==false && !fieldValid)
		{
			returnValue=true;			
		}
		else if (mode==false & !fieldValid)
		{
			returnValue=true;			
		}
		
		return returnValue;
	}
	
	public void printCleanup()
	{
		MaterialSupplier.printCleanup();
		printArray=null;
		// Clears all eight criterion slots; printIndex, printObject and the change flag keep their
		// values.
		for (int i=0;i<8;i++)
		{
			printCriterium[i]=null;
		}
	}
	
	/**
	 * Passes the parameters straight to AppController.accessRequest.
	 */
	public boolean accessRequest(ArrayList<String> parameters)
	{
		return AppController.accessRequest(parameters);
	}
	
	public ArrayList<MaterialSupplier> printArray()
	{
		return printArray;
	}

	/**
	 * The criteria are read into local variables, but the print list is always the live array. It
	 * is re-sorted only when a criterion has changed since the last call; otherwise the call
	 * merely makes sure printArray is set.
	 */
	public void setMaterialSupplierArray()
	{
		// Collect all criteria & sort values ...
		
		String[] criteriaString = new String[4];
		int[]    criteriaInt 	= new int[2];
		int[]    sortInt 		= new int[2];
		long    criteriaLong=0;
		long    sortLong=0;
		
		criteriaString[0]=getCriterium(0);
		criteriaString[1]=getCriterium(1);
		criteriaString[2]=getCriterium(2);
		criteriaString[3]=getCriterium(3);
		
		// Check if new array is needed ...
		
		if (!printCriteriumChanged)
		{
			if (printArray==null)
			{
				// The first call after printCleanup sets printArray back to the live list.
				printArray=array;
			}
			return;
		}

		// No criterium filters the suppliers, so the print list is the live list here too.
		
		printArray=array;
		
		// SORT the array ...
		
		MaterialSupplierData.sort(printArray);		
		
		// Reset the flag ...
		
		printCriteriumChanged=false;
	}
}
