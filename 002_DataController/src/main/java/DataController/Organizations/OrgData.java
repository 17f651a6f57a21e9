/*
 * Keeps an in-memory list of Organization rows that mirrors the focor SQL table, and reads and
 * writes that table through SQL text built from strings. A shared instance is made by
 * instantiate(), which checks the table version, creating the table at version 0, before loading
 * the rows not marked deleted. Add, change, delete and undelete write to the database first and
 * then update the list. Deleted rows stay in the table with Deleted set and come back from queries
 * with a negated regNr. Records are also turned into and read from a semicolon-separated text
 * format of {RECORD}, {KEY} and {DATA} blocks, used for backup, restore, merge and sync export.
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

/**
 * Besides the table access, the printIndex and printObject fields give print callers a cursor over
 * the list, and printCriterium holds their criteria.
 */
public class OrgData {
  /**
   * Static, so every instance and every static helper uses the connection opened last, by the
   * constructor or by reset().
   */
  private static Connection   conn;
  /**
   * When true, add and change stamp the current user and time, and add, change and delete export a
   * sync record if the system preference bit is set; restoreData and mergeData set it to false
   * while they run, so imported user and time values are kept and nothing is exported.
   */
  private        boolean      syncEnabled = true;

  /**
   * Position in the list used by counterSet, counterNext and currentObject; counterNext steps back
   * at the end, so it stays on the last element.
   */
  private int               printIndex;
  private Organization      printObject;
  /**
   * Two slots read by getCriterium; setCriterium fills them, and slot 0 also selects printObject
   * by name.
   */
  private String[]          printCriterium = {null, null};
  /**
   * Set by instantiate(); loadDat calls createTable on it when the table is missing, so it must be
   * set before the first load.
   */
  public static OrgData     instance;
  /**
   * Holds only rows not marked deleted. Add, delete and undelete re-sort it by name then magic,
   * while changeRecord updates entries in place without re-sorting.
   */
  public ArrayList<Organization> array        = new ArrayList<Organization>();

  
  /**
   * Connects to the current database, or to the master database when no name is set.
   */
  public OrgData() {
	  String db = DBM.databaseName();
	  if (db == null)
		  db = AppController.masterDB;
      conn = DBM.connection(db);
  }


//***** PRIVATE METHODS *****************************************************************

  private static Organization registerObject(ResultSet result) {
    // Builds one Organization from the current result row and returns it, or returns null when
    // reading fails before construction, after reporting the error. Example: a row with RegNr 7
    // and Deleted 1 yields regNr -7.
    Organization organization = null;
    
    try {
      String        s_org        = result.getString("Organization");
      String        name         = QueryUtils.sqlString2String(s_org);
      short         deleted      = result.getByte  ("Deleted");
      
      organization        = new Organization(name);
      organization.regNr  = result.getInt  ("RegNr");
      
      String        s_timestamp = result.getString("Timestamp");
                    organization.timestamp = DateTime.string2Date(s_timestamp, 'S');
                    
      String        s_user      = result.getString("ModUser");
      organization.modUser = QueryUtils.sqlString2String(s_user);
      
      organization.orgId   = result.getLong("OrgId");
      
      String        s_nick      = result.getString("Nickname");
      organization.nickname = QueryUtils.sqlString2String(s_nick);
      organization.magic    = result.getShort("Magic");
      organization.bitfield = result.getInt("Bitfield");

      // The literal text "null" stored in these columns becomes a Java null, so callers test only
      // for null.
      if (organization.modUser != null && organization.modUser.compareTo("null") == 0)
        organization.modUser = null;
      if (organization.nickname != null && organization.nickname.compareTo("null") == 0)
        organization.nickname = null;

      // The negative regNr is how deleted rows are marked in memory; sortOnIndex, copyRecord,
      // removeRecord and mergeData all test its sign.
      if (deleted != 0)
        organization.regNr = - organization.regNr;
    }
    catch(Exception e) {
      AppController.handleSqlMessage("FOCOR 7:", e.getMessage());
    }
      
    return organization;
  }
  
  /**
   * Builds the SET fragment shared by insert, update, delete and export. With an old record, each
   * QueryUtils helper gets the old value next to the new one and the flag false; without one, it
   * gets zero or null and the flag true. RegNr and Deleted are never part of it, so callers add
   * them. The widths 32 and 16 match the VARCHAR sizes in createTable, and callers treat an empty
   * result as nothing to write.
   */
  private static String createQuery(Organization organization, Organization oldOrganization) {
    String query = "";
    
    if (oldOrganization != null) {
      query = QueryUtils.queryTimestamp("Timestamp", organization.timestamp, oldOrganization.timestamp, query, false);
      query = QueryUtils.queryString("ModUser",      organization.modUser, oldOrganization.modUser,    query, 32);

      query = QueryUtils.queryLong("OrgId", organization.orgId, oldOrganization.orgId, query, false);
      query = QueryUtils.queryString("Organization", organization.organization, oldOrganization.organization, query, 32);
      query = QueryUtils.queryString("Nickname", organization.nickname,     oldOrganization.nickname,     query, 16);
      query = QueryUtils.queryShort("Magic",     organization.magic,        oldOrganization.magic,        query, false);
      query = QueryUtils.queryInt("Bitfield",    organization.bitfield,     oldOrganization.bitfield,     query, false);
    }
    else {
      query = QueryUtils.queryTimestamp("Timestamp", organization.timestamp, 0L, query, true);
      query = QueryUtils.queryString("ModUser", organization.modUser, null, query, 32);

      query = QueryUtils.queryLong("OrgId", organization.orgId, 0L, query, true);
      query = QueryUtils.queryString("Organization", organization.organization, null, query, 32);
      query = QueryUtils.queryString("Nickname",     organization.nickname,     null, query, 16);
      query = QueryUtils.queryShort("Magic",         organization.magic,        (short) 0, query, true);
      query = QueryUtils.queryInt("Bitfield",        organization.bitfield,     0, query, true);
    }
    
    return query;
  }

  /**
   * Runs a query under the table lock and returns one record. It returns null when the lock can't
   * be taken, no row matches, or the query fails.
   */
  private static Organization loadRec(String query) {
    Organization organization = null;
    
    Statement   stmt = null;
    ResultSet   result = null;
    
    if (!AppController.lockTable(conn, "focor", false, "Organization"))
      return null;

    try {
      stmt = conn.createStatement();
      
      if (stmt != null) {
        result = stmt.executeQuery(query);    
      
        // When several rows match, each one overwrites the previous, so the last row read is
        // returned.
        while (result.next()) 
          organization = registerObject(result);
      }
    }
    catch(Exception e) {
    	AppController.handleSqlMessage("FOCOR 1:", e.getMessage());
    }
    finally {
      // Runs in finally, so the statement is closed and the lock released even after an error.
      DBM.closeQuietly(result, stmt);
	    AppController.releaseLockTable(conn, "focor", false);
    }
    
	  return organization;
  }
    
  /**
   * Runs a query under the table lock and returns every row read, sorted by name then magic. The
   * list is empty when the lock fails, and it holds only the rows read so far when an error stops
   * the loop.
   */
  private static ArrayList<Organization> loadDat(String query) {
    ArrayList<Organization> array = new ArrayList<Organization>();
    
    Statement      stmt   = null;
    ResultSet      result = null;
    
    boolean        error  = false;

    if (!AppController.lockTable(conn, "focor", false, "Organization"))
      return array;

    try {
      stmt = conn.createStatement();

      if (stmt != null) {
        result = stmt.executeQuery(query);

        while (result.next()) {
          array.add(registerObject(result));
        }
      }
    }
    catch (SQLException se) {
      String msg = se.getMessage();

      // A missing table is created below instead of being reported
      if (msg != null && msg.contains("doesn't exist"))
        error = true;
      else
        AppController.handleSqlMessage("FOCOR 2:", se.getMessage());
    }
    catch (Exception e) {
    	AppController.handleSqlMessage("FOCOR 3:", e.getMessage());
    }
    finally {
      DBM.closeQuietly(result, stmt);
	    AppController.releaseLockTable(conn, "focor", false);

      // The table is created only after the statement is closed and the lock released, and through
      // the static instance, which must be set by then.
      if (error == true)
        instance.createTable();
      
      // Sorting in finally means even a partly filled list comes back in name order.
      sort(array);
    }

    return array;
  }

  /**
   * Callers treat a non-null result as an error message and report it with their own code.
   */
  private static String saveDat(String query) {
    return AppController.saveDat(conn, query, "focor", "Organization");
  }
  
//***** PRIVATE METHODS *****************************************************************

  private static String createExportRecord(Organization organization, Organization oldOrganization, boolean patchFormat) {
    String exportStr = "";
    String exportVal = "";
    
    if (patchFormat)
      oldOrganization = null;
    
    String delta = createQuery(organization, oldOrganization);

    exportStr    = "{RECORD};\n" + createKey(organization, oldOrganization) + "{DATA};\n{";
    
    // For a change the old regNr is written, so the receiver can match the row it already has.
    if (oldOrganization != null)
    	exportVal = QueryUtils.queryInt("RegNr", oldOrganization.regNr, 0, delta, true);
    else
      exportVal = QueryUtils.queryInt("RegNr", organization.regNr, 0, delta, true);
    
    if (exportVal.length() < 1)
      return null;
    
    exportStr = exportStr + exportVal;
    exportStr = exportStr + "};\n{/DATA};\n{/RECORD};\n";
    return exportStr;
  }
  
  private static String createKey(Organization organization, Organization oldOrganization) {
    String keyStr = "{KEY};\n{";
    keyStr += createKeyContents(organization, oldOrganization);
    keyStr += "};\n{/KEY};\n";
    return keyStr;
  }
  
  /**
   * The old name is used when given, so a renamed record is still keyed by the name the receiver
   * already holds.
   */
  private static String createKeyContents(Organization organization, Organization oldOrganization) {
    String keyVal = "";
    
    if (oldOrganization != null)
      organization = oldOrganization;
    
    keyVal += "Organization='" + QueryUtils.string2SqlString(organization.organization, 32) + "'";
    return keyVal;
  }
    
  /**
   * Builds a log line from the mode and orgId. Example: mode 2 with orgId 42 gives
   * "TN=FOCOR,MD=M,ID=42"; a mode other than 1 to 3 adds no letter and gives "TN=FOCOR,MD=ID=42".
   */
  private static void addLoggingEntry(Organization organization, Organization oldOrganization, short mode) {
    String entry = "TN=FOCOR,MD=";
    
    switch(mode) {
      case 1:
        entry += "A,";
        break;
      case 2:
        entry += "M,";
        break;
      case 3:
        entry += "D,";
        break;        
    }
        
    entry += "ID=" + organization.orgId;    
    LoggingEntry.addLoggingEntry(entry);
  }
  
  /**
   * Parses a data block into the given object: it drops leading newlines and one opening brace,
   * splits on commas, and sets each field whose name matches. Field names it doesn't know are
   * ignored, fields not present keep their values, and the same object is returned.
   */
  private static Organization createImportRecord(String stream, Organization organization) {
    String[]    key    = { "", ""  };
    String[]    pair;
    
    // The loop removes each leading newline in turn, so "\n\n{a" becomes "{a" before the brace is
    // stripped.
    if (stream.contains("\n")) 
      while (stream.contains("\n") && stream.indexOf("\n") == 0)
        stream = stream.substring(1);
      
    if (stream.contains("{") && stream.indexOf("{") == 0)
      stream = stream.substring(1);

    String[] token = stream.split(",");
      
    if (organization == null)
      return organization;
        
    for (int t = 0; t < token.length; t++) {
        pair = BackupUtils.isolateField(token[t]);
        
        if (pair[0].compareTo("RegNr") == 0)
          organization.regNr = Numbers.string2Int(pair[1]);
        else if (pair[0].compareTo("OrgId") == 0)
            organization.orgId = Numbers.string2Long(pair[1]);
          else if (pair[0].compareTo("Organization") == 0)
            organization.organization = pair[1];
          else if (pair[0].compareTo("Nickname") == 0)
            organization.nickname = pair[1];
          else if (pair[0].compareTo("Magic") == 0)
            organization.magic = Numbers.string2Short(pair[1]);
          else if (pair[0].compareTo("Bitfield") == 0)
            organization.bitfield = Numbers.string2Int(pair[1]);
          else if (pair[0].compareTo("Timestamp") == 0)
            organization.timestamp = DateTime.string2Date(pair[1], 'S');
          else if (pair[0].compareTo("ModUser") == 0) {
            organization.modUser = QueryUtils.sqlString2String(pair[1]);
          }
    }      
    return organization;
  }

  /**
   * Starts from the current time in milliseconds and counts up until no row in the table, deleted
   * rows included, has that OrgId. Example: if 1000 and 1001 are taken, it returns 1002. Each step
   * is one database query.
   */
  private static long getUniqueId(OrgData data) {
	  long currId = System.currentTimeMillis();
	  Organization organization = data.loadRecord(currId);

	  while (organization != null) {
		  currId++;
		  organization = data.loadRecord(currId);
	  }
	return currId;
  }
  
  /**
   * addRecord calls this only when magic is 0, so 0 stays the unset value. Example: with 2 and 3
   * in use, the loop returns 4.
   */
  private static short getUniqueMagic(OrgData data, Organization curr) {
	  // Starts at 2 and steps up by one while an organization in the list holds the value.
	  short retval = 2;
	  Organization organization = Organization.findOrganization(retval);

	  while (organization != null) {
		  retval++;
		  organization = Organization.findOrganization(retval);
	  }
	  return retval;
  }
  
//***** PRIVATE METHODS *****************************************************************

  private int createTable() {
    String     query    = "CREATE TABLE focor (";
           query   += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
           query   += ", Deleted TINYINT";
           query   += ", Timestamp DATETIME";
           query   += ", ModUser VARCHAR(32)";
           query   += ", OrgId BIGINT";
           query   += ", Organization VARCHAR(32) NOT NULL";
           query   += ", Nickname VARCHAR(16)";
           query   += ", Magic SMALLINT";
           query   += ", Bitfield INT";
           query += ")";
           query += " ENGINE=MyIsam";

     String err = saveDat(query);
     
     if (err != null) {
       AppController.handleSqlMessage("FOCOR 6:", err);
       return 1;
     }
    
     TableVersionData.setVersionOf("focor", (short) 1);
     return 0;
  }
  
  /**
   * The stored version is passed to checkOutdated against version 1, and a stored version of 0
   * means the table has never been created here.
   */
  private void checkVersion() {
    short vers = TableVersionData.getVersionOf("focor");
    AppController.checkOutdated("focor", vers, (short) 1);
    
    if (vers == 0) { 
      createTable();
    }
  }
  
//***** PUBLIC AREA *********************************************************************
  public static OrgData  instantiate() {
    instance = new OrgData();
    
    instance.checkVersion();
    instance.loadData();
    return instance;
  }
  
  /**
   * Creates and loads the shared instance on the first call and returns the same one after that.
   */
  public static OrgData instance() {
    if (instance == null)
      return instantiate();
    else
      return instance;
  }
  
  /**
   * Reconnects to the current database and checks the table version again. It reloads rows only
   * when the list had some before the reset, so an empty list stays empty; with no instance it
   * does nothing.
   */
  public static void reset() {
    int prevState = 0;
    
    if (instance == null)
      return;
    
    if (instance.array.size() > 0)
      prevState = 1;
    
    instance.array.clear();

	  String db = DBM.databaseName();
	  if (db == null)
		  db = AppController.masterDB;
	  conn = DBM.connection(db);
    
    instance.checkVersion();
    
    if (prevState == 1)
      instance.loadData();
  }

  /**
   * Replaces the whole table with the records in a backup string. When the first token lacks the
   * table header nothing is changed and true is returned. It returns false at the first record
   * whose key is not an Organization field, keeping the records added up to then.
   */
  public static boolean restoreData(String inputString) {
    String[]    bigToken;
    String      bigRecord;
    String      key         = null;
    String      data;

    int         i = 1;
    int         bigToks = 0;

    Organization organization;

    bigToken = inputString.split(";");
    bigToks = bigToken.length;    

    // With sync off, addRecord keeps the imported user and timestamp and exports nothing.
    instance().syncEnabled = false;
    if (bigToken[0].contains("{Tablename=FOCOR}")) {
      // All rows are removed once the table header is checked.
      instance().deleteAllRecords();

      while (i < bigToks) {
        if (bigToken[i].contains("{RECORD}")) {
          bigRecord = BackupUtils.isolateKeys(bigToken, i);
          data      = BackupUtils.isolateData(bigToken, i);
          String[] pair = BackupUtils.isolateField(bigRecord);

          if (pair[0].contains("Organization"))
            key = pair[1];
          else {
            // key format wrong
            instance().syncEnabled = true;
            return false;
          }
            
          // The key only gives the starting name; an Organization field in the data block
          // overrides it.
          organization = new Organization(key);
          createImportRecord(data, organization);
          // A regNr of 0 makes addRecord insert a new row, so the database assigns a fresh RegNr
          // instead of the backed-up one.
          organization.regNr = 0;
          instance().addRecord(organization);
                
          // skipRecord gives the index after this record, or a negative value that ends the loop.
          i = BackupUtils.skipRecord(bigToken, i);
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
    
  /**
   * Merges backup records into the table, matching them by name. Mode 1 adds or updates,
   * undeleting if needed; mode 2 only updates existing rows; mode 3 deletes matches; mode 5 is
   * like mode 1 but an imported negative regNr deletes. Any other mode writes nothing. Returns
   * false on a bad key, and true otherwise.
   */
  public static boolean mergeData(String inputString, short mergeMode) {
    String[]    bigToken;
    String      bigRecord;
    String      key = null;
    String      data;

    int         i = 1;
    int         bigToks = 0;

    Organization organization;

    bigToken = inputString.split(";");
    bigToks = bigToken.length;    

    instance().syncEnabled = false;

    if (bigToken[0].contains("{Tablename=FOCOR}")) {
      boolean writeProtected = false;

      while (i < bigToks) {
        if (bigToken[i].contains("{RECORD}")) {
          bigRecord = BackupUtils.isolateKeys(bigToken, i);
          data      = BackupUtils.isolateData(bigToken, i);
          String[] pair = BackupUtils.isolateField(bigRecord);
          boolean done     = false;

          if (pair[0].contains("Organization"))
            key = pair[1];
          else {
            // key format wrong
            instance().syncEnabled = true;
            return false;
          }
            
          
          organization = new Organization(key);
          // The list holds only live rows, so the database is searched next; a match found there
          // may be a deleted row, shown by a negative regNr.
          Organization oldOrganization = instance().findOrganization(organization.organization);

          if (oldOrganization == null)
            oldOrganization = instance().loadRecord(organization.organization);

          // The new object is filled from the existing one first, so fields missing in the data
          // block keep their current values.
          if (oldOrganization != null)
            organization.copy(oldOrganization);
            
          createImportRecord(data, organization);

          switch(mergeMode) {
            case 1:
              if (oldOrganization == null) {
                organization.regNr = 0;
                instance().addRecord(organization);
                done = true;
              }
              else {
                // The row is undeleted first, which adds it to the list, so changeRecord can then
                // find it and apply the imported values.
                if (oldOrganization.regNr < 0) {
                  oldOrganization.regNr = -oldOrganization.regNr;
                  instance().undeleteRecord(oldOrganization.regNr);
                  
                  // The imported data may carry its own RegNr; resetting it keeps the list entry's
                  // regNr right after changeRecord copies the values over.
                  if (organization.regNr != oldOrganization.regNr)
                    organization.regNr = oldOrganization.regNr;
                  
                  instance().changeRecord(organization);
                  done = true;
                }
                else {
                  if (organization.regNr != oldOrganization.regNr)
                    organization.regNr = oldOrganization.regNr;
                  
                  instance().changeRecord(organization);
                  done = true;
                }
              }
              break;
            case 2:
              if (oldOrganization != null) {
                if (oldOrganization.regNr < 0) {
                  oldOrganization.regNr = -oldOrganization.regNr;
                  instance().undeleteRecord(oldOrganization.regNr);
                }

                if (organization.regNr != oldOrganization.regNr)
                  organization.regNr = oldOrganization.regNr;
                      
                instance().changeRecord(organization);
                done = true;
              }
              // With no match by name, this mode writes nothing and done stays false.
              break;
            case 3:
              if (oldOrganization != null) {
                instance().deleteRecord(oldOrganization.regNr);
                done = true;
              }
              break;
            case 5:
              if (oldOrganization == null) {
                organization.regNr = 0;
                instance().addRecord(organization);
                done = true;
              }
              else {
                // Mode 5 follows the sign of the imported regNr: non-negative against a deleted
                // row undeletes it, negative deletes the row, and otherwise the row is updated.
                if ((oldOrganization.regNr < 0) && (organization.regNr >= 0)) {
                  oldOrganization.regNr = -oldOrganization.regNr;
                  instance().undeleteRecord(oldOrganization.regNr);
                    
                  if (organization.regNr != oldOrganization.regNr)
                    organization.regNr = oldOrganization.regNr;
                      
                  instance().changeRecord(organization);
                  done = true;
                }
                else {
                  if (organization.regNr < 0) {
                    instance().deleteRecord(oldOrganization.regNr);
                    done = true;
                  }
                  else {                  
                    if (organization.regNr != oldOrganization.regNr)
                      organization.regNr = oldOrganization.regNr;
                    
                    instance().changeRecord(organization);
                    done = true;
                  }
                }
              }
              break;
          }

          // In foreground runs, each record that wrote nothing brings up a yes/no dialog;
          // answering yes stops further dialogs for the rest of this merge.
          if (!AppController.argBackground() && !writeProtected && done != true) {
            int response = JOptionPane.showConfirmDialog(null, AppController.option[6], "Organization", JOptionPane.YES_NO_OPTION);

            if (response == JOptionPane.YES_OPTION)
              writeProtected = true;
          } 

          i = BackupUtils.skipRecord(bigToken, i);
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

//***** PUBLIC AREA *********************************************************************

  public static void sort(ArrayList<Organization> array) {  
    Collections.sort(array, new Comparator<Organization>() {
      public int compare(Organization organization1, Organization organization2) {
        int result = organization1.organization.compareTo(organization2.organization);
            
        if (result != 0)
          return result;

        return (organization1.magic - organization2.magic);
      }
    });    
  }

  /**
   * Orders by regNr, so deleted rows, whose regNr is negative, come first. Example: -5, 2, 3.
   */
  public static void sortOnIndex(ArrayList<Organization> array) {  
    Collections.sort(array, new Comparator<Organization>() {
      public int compare(Organization organization1, Organization organization2) {
        return (organization1.regNr - organization2.regNr);
      }
    });    
  }

  /**
   * Copies every row, deleted ones included, into the focor table of the target database with the
   * same RegNr and Deleted flag. With removeDeleted it then deletes the deleted rows from the
   * source table. Errors are reported along the way, and the result is 0 in every path.
   */
  public int copyTable(String target, boolean removeDeleted) {
    ArrayList<Organization> array = loadAllData();
      
    String source = DBM.databaseName();
    if (source == null)
      source = AppController.masterDB;
    // The table is created and filled in the target database, then the database that was set
    // before, or else the master database, is set again.
    DBM.setDatabase(target);
    
    createTable();
      
    for (int i = 0; i < array.size(); i++) 
      copyRecord(array.get(i));
    
    DBM.setDatabase(source);

    
    if (removeDeleted) {
      for (int i = 0; i < array.size(); i++) {
        Organization organization = array.get(i);

        if (organization.regNr < 0)
          removeRecord(organization);
      }
    }
    
    array.clear();
    return 0;
  }

  /**
   * Reads every row, deleted ones included, into a new list sorted by regNr, leaving the shared
   * list untouched.
   */
  public ArrayList<Organization> loadAllData() {
    ArrayList<Organization> array;
      
    array = loadDat("SELECT * FROM focor");
    sortOnIndex(array);
      
    return array;
  }
    
  /**
   * Inserts a row keeping its RegNr and its deleted state. The sign of regNr is flipped only for
   * building the query and then restored. Example: regNr -9 gives "Deleted='1',RegNr=9," and the
   * object holds -9 again.
   */
  public void copyRecord(Organization organization) {
    String  err  = null;
    String  query   = "INSERT INTO focor SET ";
    String  delta   = "";
    boolean deleted = false;

    delta = createQuery(organization, null);
    
    if (delta == null || delta.length() < 1)
      return;
  
    if (organization.regNr < 0) {
      query += "Deleted='1',";
      organization.regNr = -organization.regNr;
      deleted = true;
    }
    else
      query += "Deleted='0',";
    
    query += "RegNr=" + organization.regNr + ",";
    query += delta;
    
    if (deleted)
      organization.regNr = -organization.regNr;
    
    err = saveDat(query);
    
    if (err != null) {
      AppController.handleSqlMessage("FOCOR 4:", err);
    }

  }

  /**
   * Deletes the row outright by RegNr. A negative regNr on the passed object is made positive and
   * stays so.
   */
  public void removeRecord(Organization organization) {
    String  err  = null;
    String  query   = "DELETE FROM focor WHERE RegNr=";

    if (organization.regNr < 0)  
      organization.regNr = - organization.regNr;

    query += organization.regNr;
    
    err = saveDat(query);
    
    if (err != null) {
      AppController.handleSqlMessage("FOCOR 5:", err);
    }
  }
        
  /**
   * Replaces the list with the rows not flagged deleted.
   */
  public void loadData() {
    String  query;
    
    query = "SELECT * FROM focor WHERE Deleted!='1'";

    if (array != null)
      array.clear();
    
    array = loadDat(query);
    return;
  }
  
  /**
   * The name goes through string2SqlString with width 32, the column size. Like the other
   * loadRecord overloads, this searches all rows, deleted ones included.
   */
  public Organization loadRecord(String organization) {
    String  query;
    
    query = "SELECT * FROM focor WHERE Organization='" + QueryUtils.string2SqlString(organization, 32) + "'";

    return loadRec(query);
  }

  /**
   * An int argument picks this overload (RegNr), while a long picks the OrgId one, so
   * loadRecord(5) and loadRecord(5L) query different columns.
   */
  public Organization loadRecord(int index) {
    String  query;

    query = "SELECT * FROM focor WHERE RegNr=" + index;

    return loadRec(query);
  }
  
  public Organization loadRecord(long orgId) {
	    String  query;

	    query = "SELECT * FROM focor WHERE OrgId=" + orgId;

	    return loadRec(query);
  }
    
  /**
   * Refreshes a list entry in place from the database and returns it. It returns null when regNr
   * is not in the list, and the entry unchanged when the row is gone.
   */
  public Organization reloadRecord(int index) {
    Organization organization;
  
    organization = findOrganization(index);
    
    if (organization == null)
      return organization;

    Organization newOrganization = loadRecord(index);
    
    if (newOrganization != null)
      organization.copy(newOrganization);
    
    return organization;
  }

  /**
   * Same as the int form, but matches on orgId in both the list and the table.
   */
  public Organization reloadRecord(long orgId) {	    
	  Organization organization;

	    organization = findOrganization(orgId);

	    if (organization == null)
	      return organization;

	    Organization newOrganization = loadRecord(orgId);

	    if (newOrganization != null)
	      organization.copy(newOrganization);

	    return organization;
	  }

  /**
   * Inserts a new row, or hands over to changeRecord when regNr is nonzero or the orgId is already
   * in the list. A zero magic or orgId is given a free value. It returns the list entry, or null
   * when nothing was built, the insert failed or the read-back found no row.
   */
  public Organization addRecord(Organization organization) {
    Organization org;
    
    if (organization.regNr != 0)
      return changeRecord(organization);
    
    org = findOrganization(organization.orgId);
    
    if (org != null)
      return changeRecord(organization);
    
    String  err      = null;
    String  query    = "INSERT INTO focor SET ";
            query   +=  "Deleted='0',";
            
    if (syncEnabled) {
      organization.modUser = AppController.userEnv.currentUser.userName;
      organization.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }
  
    if (organization.magic == 0)
      organization.magic = getUniqueMagic(this, organization);

    if (organization.orgId == 0L)
    	organization.orgId = getUniqueId(this);

    String delta = createQuery(organization, null);

    if (delta == null || delta.length() < 1)
      return null;
    
    query += delta;
    
    err = saveDat(query);

    if (err != null) {
      AppController.handleSqlMessage("FOCOR 7:", err);
      return null;
    }

    // Reading back by orgId gets the RegNr that AUTO_INCREMENT assigned, which the passed object
    // does not have.
    Organization oldOrganization = loadRecord(organization.orgId);
    
    if (oldOrganization != null) {
      array.add(oldOrganization);

      if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) 
        exportRecord(oldOrganization, null, (short) 1);

      // The entry was appended at the end, so sorting puts it in name order; the lookup returns
      // the list entry, not the passed object.
      sort();
      organization = findOrganization(organization.orgId);
      return organization;
    }
    
    return null;
  }

  /**
   * Updates the row of the list entry found by orgId, or failing that by name, and returns null
   * when neither matches. When the query is empty it writes nothing and returns the old entry. The
   * sync export gets the old record, so its key carries the old name.
   */
  public Organization changeRecord(Organization organization) {
    Organization oldOrganization = findOrganization(organization.orgId);

    String  err      = null;
    String  query    = "UPDATE focor SET ";
    
    if (oldOrganization == null)
      oldOrganization = findOrganization(organization.organization);
    
    if (oldOrganization == null) {
      return null;
    }
    
    if (syncEnabled) {
      organization.modUser = AppController.userEnv.currentUser.userName;
      organization.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }
  
    String delta = createQuery(organization, oldOrganization);
    
    if (delta == null || delta.length() < 1)
      return oldOrganization;

    query += delta;

    err = saveDat(query + " WHERE RegNr=" + oldOrganization.regNr);

    if (err != null) {
      AppController.handleSqlMessage("FOCOR 8:", err);
      return null;
    }

    if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) 
        exportRecord(organization, oldOrganization, (short) 2);

    // Values are copied into the existing list entry, so other holders of that object see them.
    // The list is not re-sorted after a rename.
    oldOrganization.copy(organization);
    organization = findOrganization(organization.orgId);
    return organization;
  }

  /**
   * Only rows in the list, that is not deleted ones, can be found here.
   */
  public int deleteRecord(String organization) {
    Organization obj = findOrganization(organization);
    return deleteRecord(obj);
  }

  public int deleteRecord(int index) {
    Organization obj = findOrganization(index);
    return deleteRecord(obj);
  }
    
  /**
   * Marks the row deleted rather than removing it, then takes the object out of the list and
   * exports a delete. When the query is empty the trailing comma is dropped, giving "UPDATE focor
   * SET Deleted=1 WHERE RegNr=n".
   */
  public int deleteRecord(Organization organization) {
    String  err      = null;
    String  query    = "UPDATE focor SET Deleted=1,";

    if (organization != null) {
      Organization newOrganization = new Organization(organization.organization);
      newOrganization.copy(organization);
      // User and timestamp are stamped here whether or not sync is enabled. Returns -1 when no
      // query was built, and 0 both on success and when no record was given.
      newOrganization.modUser = AppController.userEnv.currentUser.userName;
      newOrganization.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      
      String delta = createQuery(newOrganization, organization);
      
      if (delta == null)
        return -1;
      if (delta.length() < 1)
        query = "UPDATE focor SET Deleted=1";

      query += delta;
      err    = saveDat(query + " WHERE RegNr=" + organization.regNr);

      if (err != null) {
        AppController.handleSqlMessage("FOCOR 9:", err);
        return 0;
      }

      int index = array.indexOf(organization);
      
      if (index >= 0)
        array.remove(index);
      
      if (syncEnabled && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) 
        exportRecord(organization, null, (short) 3);
      
      sort();
    }
    
    return 0;
  }
    
  /**
   * Clears the Deleted flag for a positive RegNr, reads the row back, adds it to the list and
   * re-sorts. It returns 0 in every path, including on error.
   */
  public int undeleteRecord(int index) {
    String  err      = null;
    String  query    = "UPDATE focor SET ";
            query    += "Deleted=0";
            
    err = saveDat(query + " WHERE RegNr=" + index);

    if (err != null) {
      AppController.handleSqlMessage("FOCOR 10:", err);
      return 0;
    }

    Organization organization = loadRecord(index);
   
    if (organization != null)  
      array.add(organization);
    
    sort();
    return 0;
  }
  
  /**
   * Removes every row from the table. The list is cleared first, so it is empty even when the
   * delete fails.
   */
  public void  deleteAllRecords() {
    String  err      = null;
    String  query    = "DELETE FROM focor WHERE RegNr!=0";

    array.clear();
    
    err = saveDat(query);

    if (err != null) {
      AppController.handleSqlMessage("FOCOR 11:", err);
      return;
    }
    
    return;
  }

  /**
   * Returns the first list entry whose name matches exactly, case included; null or empty names
   * return null.
   */
  public Organization findOrganization(String name) {
    if (name == null || name.length() < 1)
      return null;
    
    for (int i = 0; i < array.size(); i++) {
      Organization organization = array.get(i);
        
      if (name.compareTo(organization.organization) == 0) 
        return organization;
    }

    return null;
  }

  public Organization findOrganization(int regNr) {
    for (int i = 0; i < array.size(); i++) {
      Organization organization = array.get(i);
        
      if (regNr == organization.regNr)           
        return organization;
    }

    return null;
  }

  public Organization findOrganization(long orgId) {
	    for (int i = 0; i < array.size(); i++) {
	      Organization organization = array.get(i);
	        
	      if (orgId == organization.orgId)           
	        return organization;
	    }

	    return null;
	  }
    
  /**
   * Entries without a nickname are skipped; the first exact match is returned.
   */
  public Organization findOrganizationOnNickname(String nickname) {
    for (int i = 0; i < array.size(); i++) {
      Organization organization = array.get(i);
        
      if (organization.nickname != null && nickname.compareTo(organization.nickname) == 0) 
        return organization;
    }

    return null; 
  }

  /**
   * Returns the list field itself, so changes made through it change this object's data.
   */
  public ArrayList<Organization> array() {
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
   * Builds a full backup in patch format, keeping only records whose timestamp is at least
   * lastSyncTime, or all records when it is 0. Example: with lastSyncTime 1000, timestamps 900 and
   * 1200 give one record. It returns an empty string when the list is empty or nothing was
   * written.
   */
  public String backupData(long lastSyncTime) {
    String backupData;
    int    count = 0;
    backupData = "{Tablename=FOCOR};\n";
    
    if (array.isEmpty())
      return "";
    
    for (int i = 0; i < array.size(); i++) {
      Organization organization = array.get(i);
      String item = createExportRecord(organization, null, true);

      if (lastSyncTime == 0 || organization.timestamp >= lastSyncTime) {
	      if (item != null) {
	        backupData += item;
	        count ++;
	      }
      }
    }
      
    backupData += "{/Tablename};\n";
    
    if (count == 0)
      backupData = "";
    
    return backupData;
  }

  /**
   * Builds a one-record sync block with the old record for key and fields, and hands it to
   * saveSyncData with the mode. It returns null when the shared instance has sync off or the
   * record is empty.
   */
  public String exportRecord(Organization organization, Organization oldOrganization, short mode) {
	String  exportStr   = "{Tablename=FOCOR};\n";

    String item = createExportRecord(organization, oldOrganization, false);
    
    // The flag is read from the shared instance, not from this object.
    if (!OrgData.instance().syncEnabled)
      return null;
    
    if (item == null)
      return null;
    
    exportStr   += item;
    exportStr   += "{/Tablename};\n";
    BackupUtils.saveSyncData(exportStr, mode);

    return exportStr;
  }
  
  /**
   * Only the Organization table is accepted. Index 0 also selects printObject by that name, null
   * when none matches; other indices outside 0 and 1 change nothing but still return true.
   */
  public boolean setCriterium(int table, int index, String value) {
    
    if (table != Organization.P_CLASS_ORGANIZATION)
      return false;
    
    if (index == 0) {
      printCriterium[0] = value;
      printObject       = findOrganization(value);
    }
    
    if (index == 1)
      printCriterium[1] = value;
    
    return true;
  }

  public String getCriterium(int index) {
    if (index < 0 || index > 1)
      return null;
    
    return printCriterium[index];
  }
  
  /**
   * Accepts only the Organization table; the sort order is left unchanged.
   */
  public boolean setSort(int table, int index) {
    if (table != Organization.P_CLASS_ORGANIZATION)
      return false;
    
    return true;
  }
  
  public void setPrintObject(Organization organization) {
    this.printObject = organization;
  }

  public void setPrintObject(String organization) {
    this.printObject = findOrganization(organization);
  }
  
  /**
   * Checks the table only; no state is cleared.
   */
  public boolean reset(int table) {
    if (table != Organization.P_CLASS_ORGANIZATION)
      return false;

    return true;
  }

  public boolean counterReset(int table) {
    return counterSet(table, 0);
  }

  /**
   * An index outside the list clears printObject and returns false, leaving printIndex as it was.
   */
  public boolean counterSet(int table, int index) {
    if (table != Organization.P_CLASS_ORGANIZATION)
      return false;

    if (index >= array.size() || index < 0) {
      printObject = null;
      return false;
    }

    printIndex  = index;
    printObject = array.get(printIndex);

    return true;
  }

  /**
   * Example: with 3 entries and printIndex 2, it tries 3, steps back to 2 and returns false.
   */
  public boolean counterNext(int table) {
    if (table != Organization.P_CLASS_ORGANIZATION)
      return false;

    printIndex ++;
    
    if (printIndex < array.size()) {
      printObject = array.get(printIndex);
      return true;
    }

    printIndex --;
    return false;
  }

  /**
   * The table argument is not checked; the result is -1 when no entry has that name.
   */
  public int indexOf(int table, String value) {
    int index = -1;
    
    Organization subject = findOrganization(value);
    
    if (subject != null)
      index = array.indexOf(subject);
    
    return index;
  }

  /**
   * Uses printObject when set; otherwise it takes the entry at printIndex if that is in range, or
   * returns null.
   */
  public Organization currentObject() {
    if (printObject == null) {
      if (array != null)
        if (printIndex < array.size() && printIndex >= 0)
          printObject = array.get(printIndex);
    }

    return printObject;
  }

  public String dataTextRequest(int table, int index) {
    Organization current = currentObject();

    // The field index is narrowed to short for Organization's converter.
    return Organization.convert2Text(current, (short) index);
  }

  public int descisionRequest(int table, int index, String text) {
    Organization current = currentObject();
    // The current object may be null when nothing is selected; the result comes from
    // Organization.compare.
    return Organization.compare(current, (short) index, text);
  }

  public boolean descisionRequest(int table, int index, boolean expected) {
    Organization current = currentObject();
    boolean    hasNext = false;
    boolean    condition = false;

    if (printIndex < array.size())
      hasNext = true;

    // The field index is narrowed to short; the current object may be null when nothing is
    // selected.
    condition = Organization.isValid(current, (short) index);

    // Returns the validity unchanged when expected is true and inverted when expected is false.
    if (expected && !condition)
      condition = false;
    else if (!expected && condition)
      condition = false;
    else if (!expected & !condition)
      condition = true;

    return condition;
  }

  /**
   * Passes straight to the static cleanup in Organization.
   */
  public void printCleanup() {
    Organization.printCleanup();
  }

  /**
   * Permission checks are passed on to AppController.
   */
  public boolean accessRequest(ArrayList<String> permission) {
    return AppController.accessRequest(permission);
  }
}
