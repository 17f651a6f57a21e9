/*
 * Stores log entries in the foclg table and keeps the rows that are not deleted in an in-memory
 * list, where they are looked up by entry id, registration number, or date plus host. A static
 * instance and a static connection are set up through instance() or instantiate(), which also
 * creates the table when its recorded version is 0. Reads go through loadDat or loadRec, which
 * lock the table, map each row with registerObject and unlock again. Writes go through saveDat and
 * then update the list. A print cursor walks printArray, which is filtered by a date and a host
 * criterion, for callers that step through entries one at a time.
 */
package DataController.Logging;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoggingEntryData 
{
  /**
   * Static and shared by every instance; each constructor call and the static reset() replace it,
   * so all static query helpers then work against the database selected at that moment.
   */
  private static Connection conn;

  /**
   * Loaded rows, re-sorted by date then host after each add, delete and undelete; the
   * date-filtered loadData overloads replace this list with their own result.
   */
  public  ArrayList<LoggingEntry> array = new ArrayList<LoggingEntry>();
  /**
   * Rows the print cursor walks: the same object as array, a list loaded by criteria, or null
   * after printCleanup.
   */
  public  ArrayList<LoggingEntry> printArray = new ArrayList<LoggingEntry>();

  /**
   * While true, addRecord and changeRecord overwrite the entry's user and timestamp with the
   * current user and the current time before writing.
   */
  private boolean syncEnabled   = true;
  private int printIndex;
  private LoggingEntry printObject;
  /**
   * Index 0 holds a log date string that setSequenceArray parses; index 1 holds a host name. An
   * empty value is stored as null.
   */
  private String[] printCriterium = { null, null };
  /**
   * Set by setCriterium so that the next setSequenceArray rebuilds printArray instead of reusing
   * it.
   */
  private boolean  printCriteriumChanged = false;
  private long loadedDate = 0;

  /**
   * loadDat calls createTable through this field, so it must be set before any query can run into
   * a missing table.
   */
  public  static LoggingEntryData instance;
  
  /**
   * Connects to the currently selected database, or to the master database when none is selected.
   * This overwrites the static connection that all other instances use.
   */
  public LoggingEntryData() 
  { String databaseName = DBM.databaseName();
    if (databaseName == null) databaseName = AppController.masterDB;
    conn = DBM.connection(databaseName);
  }

  /**
   * Maps the current row to an entry; text columns pass through sqlString2String. A row flagged
   * Deleted gets its regNr negated, so deleted row 17 comes back as -17. On any exception FOCLG 9
   * is reported, and the entry is returned as far as it was filled, or null if the failure came
   * before it was created.
   */
  private static LoggingEntry registerObject(ResultSet rs)
  { boolean deleted;
    LoggingEntry sd = null;
    try
    {
      deleted     = rs.getByte("Deleted") != 0;
      sd = new LoggingEntry();
      sd.regNr        = rs.getInt("RegNr");
      sd.timestamp    = DateTime.string2Date(rs.getString("Timestamp"),'S');
      sd.modUser      = QueryUtils.sqlString2String(rs.getString("ModUser"));
      sd.entryId      = rs.getLong("EntryId");
      sd.hostName     = QueryUtils.sqlString2String(rs.getString("HostName"));
      sd.date         = (int) DateTime.string2Date(rs.getString("Date"), null, 'D'); // Store as short date
      sd.logContents  = QueryUtils.sqlString2String(rs.getString("Log"));

      // A column whose text equals null ends up as a Java null, the same as an absent value.
      if (sd.modUser      != null && sd.modUser.compareTo("null") == 0)     sd.modUser     = null;
      if (sd.hostName     != null && sd.hostName.compareTo("null") == 0)    sd.hostName    = null;
      if (sd.logContents  != null && sd.logContents.compareTo("null") == 0) sd.logContents = null;
      
      // Callers read the negative sign as the deleted flag: copyRecord turns it back into
      // Deleted='1', and deleteExpiredRecords strips it with Math.abs.
      if (deleted) sd.regNr = -sd.regNr;
    }
    catch (Exception ex)
    { AppController.handleSqlMessage("FOCLG 9:",ex.getMessage());
    }
    return sd;
  }

  /**
   * Builds the column list of a SET clause. With orgSd, each QueryUtils helper gets both the new
   * and the original value. Without orgSd it gets 0 or null as the original. The lengths 32, 512
   * and 20480 match the column widths in createTable. Callers treat an empty result as nothing to
   * write.
   */
  private static String createQuery(LoggingEntry sd,LoggingEntry orgSd)
  { String dataQuery = "";
  
    if (orgSd != null)
    { dataQuery = QueryUtils.queryTimestamp("Timestamp", sd.timestamp, orgSd.timestamp, dataQuery, false);
      dataQuery = QueryUtils.queryString("ModUser",  sd.modUser,   orgSd.modUser,   dataQuery, 32);
      dataQuery = QueryUtils.queryLong(  "EntryId",  sd.entryId,   orgSd.entryId,   dataQuery, false);
      dataQuery = QueryUtils.queryString("HostName", sd.hostName,  orgSd.hostName,  dataQuery, 512);
      dataQuery = QueryUtils.queryDate(  "Date",     sd.date,      orgSd.date,      dataQuery, false);
      dataQuery = QueryUtils.queryString("Log",      sd.logContents,orgSd.logContents,dataQuery, 20480);
    }
    else  // Gebruik alle velden
    { dataQuery = QueryUtils.queryTimestamp("Timestamp", sd.timestamp, 0,               dataQuery, true);
      dataQuery = QueryUtils.queryString("ModUser",  sd.modUser,   null,                dataQuery, 32);
      dataQuery = QueryUtils.queryLong(  "EntryId",  sd.entryId,   0,                   dataQuery, false);
      dataQuery = QueryUtils.queryString("HostName", sd.hostName,  null,                dataQuery, 512);
      dataQuery = QueryUtils.queryDate(  "Date",     sd.date,      0,                   dataQuery, true);
      dataQuery = QueryUtils.queryString("Log",      sd.logContents,null,               dataQuery, 20480);
    }
    return dataQuery; 
  }
  
  /**
   * Runs the query while holding the table lock and returns the last row read when several match.
   * It returns null when the lock is refused, when no row matches, or after an error, which is
   * reported as FOCLG 7.
   */
  private static LoggingEntry loadRec(String query)
  {  Statement st = null;
     ResultSet rs = null;

     LoggingEntry sd = null;
     if (!AppController.lockTable(conn,"foclg",false,"LoggingEntry")) return null;
     try
     { st = conn.createStatement();
       if (st != null) 
       { rs = st.executeQuery(query);
         while (rs.next()) sd = registerObject(rs);
       }
     }
     catch (Exception ex)
     { AppController.handleSqlMessage("FOCLG 7:",ex.getMessage());
     }
     finally
     { DBM.closeQuietly(rs,st);
       // The lock is released in finally, so a failed query does not leave foclg locked.
       AppController.releaseLockTable(conn,"foclg",false);
     }
     return sd;
  }

  /**
   * Returns an empty list when the lock is refused. A SQLException whose message contains the text
   * doesn't exist counts as a missing table: the table is created and the list comes back empty.
   * Any other failure is reported, and whatever rows were read by then are returned.
   */
  private static ArrayList<LoggingEntry> loadDat(String query)
  { ArrayList<LoggingEntry> array = new ArrayList<LoggingEntry>();
  
    // Statement opbouwen
    boolean dbTableDontExist = false;
    
    Statement st = null;
    ResultSet rs = null;

    if (!AppController.lockTable(conn,"foclg",false,"LoggingEntry")) return array;
    try
    { st = conn.createStatement();
      if (st != null) 
      { rs = st.executeQuery(query);
        while (rs.next()) array.add(registerObject(rs));
      }
    }
    catch (SQLException sqlex)
    { String errorMessage = sqlex.getMessage();
      if (errorMessage != null && errorMessage.contains("doesn't exist")) 
           dbTableDontExist = true;
      else AppController.handleSqlMessage("FOCLG 4:",errorMessage);
    }
    catch (Exception ex)
    { AppController.handleSqlMessage("FOCLG 3:",ex.getMessage());
    }
    finally
    { DBM.closeQuietly(rs,st);
      AppController.releaseLockTable(conn,"foclg",false);
      // The table is created only after the lock has been released, and the result is sorted by
      // date then host even when the query failed.
      if (dbTableDontExist) instance.createTable();
      sort(array);
    }
    return array;
  }

  private static String saveDat(String dataQuery)
  {  
     return AppController.saveDat(conn,dataQuery,"foclg","LoggingEntry");
  }

  /**
   * Starts at the current time in milliseconds and counts up until loadRecord(long) finds no row
   * with that EntryId. If id and id+1 are taken, it returns id+2. Each candidate costs one
   * database query, and deleted rows count as taken.
   */
  private static long getUniqueId()
  {  long id = System.currentTimeMillis();
     LoggingEntry sd = instance().loadRecord(id);
     while (sd != null) 
     { id++;
       sd = instance().loadRecord(id);
     }
     return id;
  }
  
  private static String formatLoggingData(LoggingEntry sd,String data)
  { String storeData    = "";
    long   insertTime   = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    String iTimestamp   = DateTime.date2SqlStringSec(insertTime);
    String[] fDateTime  = iTimestamp.split(" ");
        storeData += setData("floco"      ,"SD");
        storeData += setData(fDateTime[1] ,"TM");
        storeData += setData(sd.hostName  ,"HN");
        storeData += setData(AppController.userEnv.currentUser.memberIdent,"MI");
        storeData += setData(data         ,"LD");
    // appendData searches for this terminator when it drops the oldest records.
    return storeData+"@ED@";
  }
  
  private static String setData(String data, String identifier)
  { String storeData = "@+"+identifier+"@";
    storeData += "@"+data+"@";
    return storeData+"-";
  }

  /******************************************/
  /* Table Handling                         */
  /******************************************/

  private int createTable()
  { String dbCommand = null;
    // Runs CREATE TABLE through saveDat. If the statement fails it reports FOCLG 6 and returns 1.
    // Otherwise it records version 1 for foclg and returns 0.
    String l_message = null;

    // Check Table FOCLG
    dbCommand = "CREATE TABLE foclg ";
    dbCommand += "(";
    // Because RegNr is generated by the database, addRecord leaves it out and gets it back by
    // reloading on EntryId; copyRecord sets it explicitly so that copies keep their numbers.
    dbCommand += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    dbCommand += ", Deleted TINYINT";
    dbCommand += ", Timestamp DATETIME";
    dbCommand += ", ModUser VARCHAR(32)";
    dbCommand += ", EntryId BIGINT";
    dbCommand += ", HostName VARCHAR(512)";
    dbCommand += ", Date DATE";
    dbCommand += ", Log VARCHAR(20480)";
    dbCommand += ")";
    dbCommand += " ENGINE=MyIsam";
    l_message  = LoggingEntryData.saveDat(dbCommand);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 6:",l_message);
      return 1;
    }
    TableVersionData.setVersionOf("foclg",(short) 1);
    return 0;
  }

  /**
   * Passes the stored version and the expected version 1 to checkOutdated. A stored version of 0
   * means no table is recorded yet, so the table is created.
   */
  private void checkVersion()
  { short oldVersion = TableVersionData.getVersionOf("foclg");
    AppController.checkOutdated("foclg", oldVersion, (short) 1);
    if (oldVersion == 0) {createTable();  return;}  // New Version
  }

  /******************************************/
  /* Table Handling                         */
  /******************************************/

  public static LoggingEntryData instantiate(long referenceDateTime)
  { instance = new LoggingEntryData();
    instance.checkVersion();
    return instance;
  }

  public static LoggingEntryData instance()
  { if (instance != null) return instance; 
    return instantiate(0);
  }

  /**
   * Does nothing before the first instantiation. It reconnects to the selected database and checks
   * the table. If the list held rows, it reloads every row that is not deleted, so a list filtered
   * by date becomes unfiltered. An empty list stays empty.
   */
  public static void reset()
  { boolean reload = false;
    if (instance == null) return;
    if (instance.array.size() > 0) reload = true;
    String databaseName = DBM.databaseName();
    if (databaseName == null) databaseName = AppController.masterDB;
    conn = DBM.connection(databaseName);
    instance.checkVersion();
    if (reload) instance.array = instance.loadData();
  }
  
  /**
   * Orders by date ascending; on equal dates a null host comes first and other hosts follow in
   * string order. For example, hosts null, "b", "a" on one date become null, "a", "b".
   */
  public static void sort(ArrayList<LoggingEntry> array)
  { Collections.sort (array, new Comparator<LoggingEntry>() 
    { public int compare(LoggingEntry a, LoggingEntry b) 
      { int equal = (int) (a.date - b.date);
              if (equal != 0) return equal;
              else if (a.hostName == null) return (b.hostName == null) ? 0 : -1;
              else if (b.hostName == null) return 1;
              else return a.hostName.compareTo(b.hostName);
      }
    });
  }
  /**
   * Orders by regNr ascending, so deleted rows, whose numbers are negative, come first: -5, 2, 3.
   */
  public static void sortOnIndex(ArrayList<LoggingEntry> array)
  { Collections.sort (array, new Comparator<LoggingEntry>() 
    { public int compare(LoggingEntry a, LoggingEntry b) 
      { return a.regNr - b.regNr;
      }
    });
  }
  
  /******************************************/
  /* loadRecord                             */
  /******************************************/

  public int copyTable(String targetDatabase,boolean deleteMaster)
  { ArrayList<LoggingEntry> masterArray;
    // Copies every row, deleted ones included, into the target database with the same RegNr and
    // Deleted flag. It can then hard-delete the source rows and returns 0.
    String sourceDatabase;
    masterArray = loadAllData();
    sourceDatabase = DBM.databaseName();
    if (sourceDatabase == null) sourceDatabase = AppController.masterDB;
    // Rows are read from the current database before switching, and removed only after switching
    // back, so the deletes hit that database.
    DBM.setDatabase(targetDatabase);
    // If this fails, for example because the table already exists in the target, the error is
    // reported and the copy still goes ahead.
    createTable();
    for (int i = 0; i < masterArray.size();i++)
    { copyRecord(masterArray.get(i));
    }
    DBM.setDatabase(sourceDatabase);  // Switch back to the database selected before
    if (deleteMaster)
    { for (int i = 0; i < masterArray.size();i++)
      { removeRecord(masterArray.get(i));
      }
    }
    masterArray.clear();
    return 0;
  }

  /**
   * Includes deleted rows, ordered by regNr rather than by date; the result is not stored in
   * array.
   */
  public ArrayList<LoggingEntry> loadAllData() // Record
  { 
    String query = "SELECT * FROM foclg";
    ArrayList<LoggingEntry> retArray = loadDat(query);
    sortOnIndex(retArray);
    return retArray;
  }

  /**
   * Inserts a row that keeps the entry's own RegNr. A negative regNr such as -17 is written as
   * Deleted='1',RegNr=17 and then set back to -17, so the caller's object comes out unchanged.
   * Nothing is written when createQuery yields no columns.
   */
  public void copyRecord(LoggingEntry sd) // Record
  { String db_command = null;
    boolean deleteRecord = false;
    db_command = "INSERT INTO foclg SET ";
    
    String dataQuery     = createQuery(sd,null);
    String l_message     = "";
    if (dataQuery == null || dataQuery.length() < 1) return;

    if (sd.regNr < 0) 
    { db_command   += "Deleted='1',";
      deleteRecord  = true;
      sd.regNr = -sd.regNr;
    }
    else db_command   += "Deleted='0',";

    db_command += "RegNr=" + sd.regNr+',';
    db_command += dataQuery;

    if (deleteRecord) sd.regNr = -sd.regNr;
    
    l_message = saveDat(db_command);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 4:",l_message);
    }   
  }

  /**
   * Hard delete by RegNr. A negative regNr on the passed object is made positive and stays that
   * way.
   */
  public void removeRecord(LoggingEntry sd) // Record
  { String db_command = null;  
    String l_message  = "";
    
    db_command = "DELETE FROM foclg WHERE RegNr="; 
    if (sd.regNr < 0) sd.regNr = -sd.regNr;
    
    db_command += sd.regNr;
    
    l_message = saveDat(db_command);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 5:",l_message);
    }
  }
  
  /**
   * Returns every row that is not deleted without storing it in array; the static reset() assigns
   * the result itself.
   */
  public ArrayList<LoggingEntry> loadData()
  {  
     return loadDat("SELECT * FROM foclg WHERE Deleted!='1'");
  }

  /**
   * When dateCriterium equals loadedDate, the current list is returned without a query. Otherwise
   * the old list is cleared first, so any other reference to it, such as printArray, is emptied as
   * well.
   */
  public ArrayList<LoggingEntry> loadData(long dateCriterium)
  { String query;
    if (loadedDate != dateCriterium)
    {
      query  = "SELECT * FROM foclg WHERE ";
      query += "((Deleted!='1')";
      query += " && (Date='"+DateTime.date2SqlString(dateCriterium)+"')";
      query += ")";
      if (array != null) array.clear();
      array = loadDat(query);
    }
    return array;
  }

  /**
   * Works like the date-only overload, with an added host filter. A null host becomes the text
   * null through String.valueOf.
   */
  public ArrayList<LoggingEntry> loadData(long dateCriterium, String hostCriterium)
  { String query;
    if (loadedDate != dateCriterium)
    { query  = "SELECT * FROM foclg WHERE ";
      query += "((Deleted!='1')";
      query += " && (Date='"+DateTime.date2SqlString(dateCriterium)+"')";
      // Escape the host name so it cannot break out of the SQL literal
      query += " && (HostName='"+String.valueOf(hostCriterium).replace("\\", "\\\\").replace("'", "''")+"')";
      query += ")";
      if (array != null) array.clear();
      array = loadDat(query);
    }
    return array;
  }

  /**
   * Returns null when both criteria are absent. Otherwise one or both conditions are joined with
   * &&. Deleted rows are not excluded, and the last matching row wins.
   */
  public LoggingEntry loadRecord(long dateCriterium, String hostCriterium)
  { String query = "SELECT * FROM foclg WHERE ";
    if (dateCriterium == 0 && hostCriterium == null) return null;
    if (dateCriterium != 0)
    { query += "(Date='"+DateTime.date2SqlString(dateCriterium,true)+"')";
    }
    if (hostCriterium != null)
    { if (dateCriterium != 0) query += " && ";
      // Escape the host name so it cannot break out of the SQL literal
      query += "(HostName='"+hostCriterium.replace("\\", "\\\\").replace("'", "''") +"')";
    }
    return loadRec(query);
  }

  /**
   * Overloads are chosen by argument type: loadRecord(5) matches on RegNr and loadRecord(5L) on
   * EntryId, so callers must pass the right Java type.
   */
  public LoggingEntry loadRecord(int regNr)
  { return loadRec("SELECT * FROM foclg WHERE RegNr="+regNr);
  }

  public LoggingEntry loadRecord(long idNr)
  { return loadRec("SELECT * FROM foclg WHERE EntryId="+idNr);
  }

  /**
   * Refreshes only entries that are already in the list, copying the database row into the list's
   * object in place. It returns null if the entry is not in the list.
   */
  public LoggingEntry reloadRecord(int regNr)
  { LoggingEntry originalSd,sd;
    originalSd = findLoggingEntry(regNr);
    if (originalSd != null)
    { sd = loadRecord(regNr);
      if (sd != null) originalSd.copy(sd);
    }
    return originalSd; 
  }

  public LoggingEntry reloadRecord(long idNr)
  { LoggingEntry originalSd,sd;
    originalSd = findLoggingEntry(idNr);
    if (originalSd != null)
    { sd = loadRecord(idNr);
      if (sd != null) originalSd.copy(sd);
    }
    return originalSd; 
  }

  /**
   * For an existing entry, it works on a copy, drops the oldest records until the text fits,
   * appends the new record and saves through changeRecord. Without an entry, it starts a new one
   * for today's date and this host and saves it through addRecord.
   */
  public LoggingEntry appendData(LoggingEntry sd,String data)
  { LoggingEntry newSd = new LoggingEntry();

    if (sd != null)
    { newSd.copy(sd);
      String appendData = formatLoggingData(newSd, data);
      // Example: a 300-character record and 19,800 characters already stored make 20,100, which is
      // over 20,000, so everything up to and including the first @ED@ is removed. The loop stops
      // early when no terminator is left.
      while (( appendData.length() + newSd.logContents.length()) > 20000)
      { int index = newSd.logContents.indexOf("@ED@");
        if (index < 0) break;
        newSd.logContents = newSd.logContents.substring(index+4);
      }
      newSd.logContents += appendData;
      return changeRecord(newSd);
    }
    else
    { long[] fDate    = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
      newSd.date      = fDate[0];
      newSd.hostName  = AppController.hostName;
      newSd.logContents = formatLoggingData(newSd, data);
      
      return addRecord(newSd);
    }
  }

  public LoggingEntry addRecord(LoggingEntry sd)
  { if (sd.regNr != 0) return changeRecord(sd);
    // Controleer of ID nummer al bestaat
    LoggingEntry foundSd = findLoggingEntry(sd.entryId);
    if (foundSd != null) return changeRecord(sd); 
    
    String db_command = null;

    db_command = "INSERT INTO foclg SET ";
    if (syncEnabled)
    { sd.modUser  = AppController.userEnv.currentUser.userName;
      sd.timestamp    = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    }
    // An entryId of 0 means none was assigned, so the first free id based on the current time is
    // taken.
    if (sd.entryId == 0)
    { sd.entryId = getUniqueId();
    }
    String dataQuery     = createQuery(sd,null);
    String l_message     = "";
    if (dataQuery == null || dataQuery.length() < 1) return null;
    db_command           += "Deleted='0',";
    db_command          += dataQuery;

    l_message = saveDat(db_command);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 7:",l_message); // Handle SQL message
      return null;
    }
    // Reloaded by entryId because the insert does not hand back the RegNr the database generated.
    // The caller gets the object held in the list, not the one it passed in.
    sd = loadRecord(sd.entryId);
    if (sd == null) return null;
    array.add(sd);
    this.sort();
    return findLoggingEntry(sd.entryId);
  }

  /**
   * Looks for the original first in the list by entryId, then in the database by entryId, then in
   * the list by regNr. The UPDATE targets the original's RegNr. If createQuery yields nothing, the
   * original is returned unwritten. The result is null when nothing is found or the write fails.
   */
  public LoggingEntry changeRecord(LoggingEntry sd)
  { LoggingEntry foundSd = findLoggingEntry(sd.entryId);
    boolean chgRec = false;
    String db_command  = null;
    String l_message   = "";

    db_command = "UPDATE foclg SET ";
    if (foundSd == null) foundSd = loadRecord(sd.entryId);
    if (foundSd == null) foundSd = findLoggingEntry(sd.regNr);
    if (foundSd != null)   
    { if (syncEnabled)
      { sd.modUser = AppController.userEnv.currentUser.userName;
        sd.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }
      
      String dataQuery     = createQuery(sd,foundSd);
      if (dataQuery == null || dataQuery.length() < 1) return foundSd;
      db_command           += dataQuery;
      db_command           += " WHERE RegNr="+foundSd.regNr; 
      l_message = saveDat(db_command);
      if (l_message != null)
      { AppController.handleSqlMessage("FOCLG 8:",l_message); // Handle SQL message
        return null;
      }
      chgRec = true;
    }
    if (!chgRec) return null;
    // Copying into the original updates the list entry in place, so existing references see the
    // new values.
    foundSd.copy(sd);
    return findLoggingEntry(sd.entryId);
  }

  /**
   * Returns -1 only when the entry is not in the list.
   */
  public int deleteRecord(long entryId)
  { LoggingEntry entry = findLoggingEntry(entryId);
    if (entry == null) return -1;
    return deleteRecord(entry);
  }

  public int deleteRecord(int regNr)
  { LoggingEntry entry = findLoggingEntry(regNr);
    if (entry == null) return -1;
    return deleteRecord(entry);
  }

  /**
   * Falls back to the database when the list has no match. If neither has one, deleteRecord(null)
   * writes nothing and returns 0.
   */
  public int deleteRecord(long dateCriterium, String hostCriterium)
  { LoggingEntry entry = findLoggingEntry(dateCriterium,hostCriterium);
    if (entry == null) entry = loadRecord(dateCriterium,hostCriterium);
    return deleteRecord(entry);
  }

  /**
   * Soft delete: sets Deleted=1 together with the user and time stamp, as far as createQuery
   * reports a change against orgSd, then removes the entry from the list.
   */
  public int deleteRecord(LoggingEntry orgSd)
  { String db_command = null;
    String l_message  = "";
    
    db_command = "UPDATE foclg SET Deleted=1,";

    if (orgSd != null)
    { LoggingEntry sd = new LoggingEntry();
      sd.copy(orgSd);
      sd.modUser  = AppController.userEnv.currentUser.userName;
      sd.timestamp    = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
    
      String dataQuery     = createQuery(sd,orgSd);
      if (dataQuery == null) return -1;
      // With no changed columns, the trailing comma is dropped so that the statement stays valid
      // SQL.
      if (dataQuery.length() < 1) db_command = "UPDATE foclg SET Deleted=1";
      db_command          += dataQuery;
      db_command          += " WHERE RegNr="+orgSd.regNr; 
      l_message = saveDat(db_command);
      if (l_message != null)
      { AppController.handleSqlMessage("FOCLG 9:",l_message);

        // A failed write still returns 0. -1 means only that there was no entry or no query.
        return 0;
      }

      int arrayIndex = array.indexOf(orgSd);
      if (arrayIndex >= 0) array.remove(arrayIndex);
      
      this.sort();
    }
    return 0;
  }

  /**
   * Clears the flag by RegNr, then reloads the row and adds it to the list; a failed write is
   * reported and still returns 0.
   */
  public int undeleteRecord(int regNr)
  { String db_command   = null;
    String l_message    = "";
    
    db_command  = "UPDATE foclg SET ";
    db_command  += "Deleted=0";
    db_command          += " WHERE RegNr="+regNr; 
    l_message = saveDat(db_command);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 10:",l_message);
      return 0;
    }
    LoggingEntry entry = loadRecord(regNr);
    if (entry != null) array.add(entry);
    this.sort();
    return 0;
  }

  public void deleteAllRecords()
  { String db_command = null;
    String l_message = "";

    db_command = "DELETE FROM foclg";
    db_command += " WHERE RegNr!=0"; 
    
    // The list is emptied before the delete runs, so it stays empty even if the database delete
    // fails.
    array.clear();
    
    l_message = saveDat(db_command);
    if (l_message != null)
    { AppController.handleSqlMessage("FOCLG 11:",l_message);
    }
  }
  
  /**
   * Loads all rows, deleted ones included, and hard-deletes those whose date is at or before
   * today's date part minus daysExpired times 1440. It walks backwards through the list.
   */
  public void deleteExpiredRecords(int daysExpired)
  { long[] oDate      = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
    
    ArrayList<LoggingEntry> masterArray = loadAllData();
    oDate[0]       -= daysExpired * 1440;

    for (int i = masterArray.size()-1; i >= 0;i--)
    { LoggingEntry sd = masterArray.get(i);
      if (sd.date <= oDate[0])
      { String db_command = null;
        db_command = "DELETE FROM foclg";
        // Math.abs is needed because deleted rows carry a negative regNr.
        db_command += " WHERE RegNr="+Math.abs(sd.regNr); 
        String l_message  = saveDat(db_command);
        if (l_message != null)
          { AppController.handleSqlMessage("FOCLG 12:",l_message);
          }
          // The entry leaves the list even when its delete failed.
          array.remove(sd);
      }
    }
  }

  public LoggingEntry findLoggingEntry(long dateCriterium, String hostCriterium)
  { return findLoggingEntry(dateCriterium,hostCriterium,array);
  }

  /**
   * Returns the first entry matching both date and host; hostCriterium must not be null because
   * compareTo is called on it.
   */
  public LoggingEntry findLoggingEntry(long dateCriterium, String hostCriterium,ArrayList<LoggingEntry> recordArray)
  { LoggingEntry sd = null;

    for (int i=0;i < recordArray.size();i++)
    { sd = recordArray.get(i);
      if (dateCriterium == sd.date  &&  hostCriterium.compareTo(sd.hostName) == 0) return sd;
    }
    return null;
  }

  public LoggingEntry findLoggingEntry(int regNr)
  { LoggingEntry searchRecord = null;
    for (int i=0;i<array.size();i++)
    { searchRecord = array.get(i);
      if (regNr == searchRecord.regNr) return searchRecord;
    }
    return null;
  }

  public LoggingEntry findLoggingEntry(long entryId)
  { LoggingEntry searchRecord = null;
    
    for (int i=0;i < array.size();i++)
    { searchRecord = array.get(i);
      if (entryId == searchRecord.entryId) return searchRecord;
    }
    return null;
  }

  /**
   * Returns the list itself, not a copy.
   */
  public ArrayList array() { return array; }
  public int       size()  {return array.size();}
  public void      sort()  {sort(array);}

  /**********************************/
  /* Criterion Handling             */
  /**********************************/
  public boolean setCriterium(int classCode,int index, String value)
  { if (classCode != LoggingEntry.P_CLASS_LOGGING) return false;
    if (value.length() < 1) value = null;
    if (index == 0) printCriterium[0] = value;
    if (index == 1) printCriterium[1] = value;
    printCriteriumChanged = true;
    return true;
  }

  public String getCriterium(int fldIndex)
  {
    if (fldIndex < 0 || fldIndex > 1) return null;
    return printCriterium[fldIndex]; 
  }

  /**
   * Accepts the class code only; the order stays date then host.
   */
  public boolean setSort(int classCode,int index)
  { if (classCode != LoggingEntry.P_CLASS_LOGGING) return false;
    return true;
  }
  
  public void setPrintObject(LoggingEntry sd)
  { printObject = sd;
  }
  
  /**
   * Parses the date with format E and searches only the loaded list. printObject becomes null when
   * nothing matches.
   */
  public void setPrintObject(String logDate,String hostName)
  { long date        = DateTime.string2Date(logDate, null, 'E');
    printObject = findLoggingEntry(date,hostName);  
  }

  /**
   * Only checks the class code; it does not touch the connection the way the static reset() does.
   */
  public boolean reset(int classCode)
  { if (classCode != LoggingEntry.P_CLASS_LOGGING) return false;
    return true;
  }

  public boolean counterReset(int classCode)
  { return this.counterSet(classCode,0);
  }

  /**
   * Rebuilds the sequence before positioning the cursor. An index outside printArray clears
   * printObject and returns false.
   */
  public boolean counterSet(int classCode,int index)
  { if (classCode != LoggingEntry.P_CLASS_LOGGING) return false;
    setSequenceArray();
    if (index >= printArray.size() || index < 0)
    { printObject  = null;
      return false; 
    }
    printIndex = index;
    printObject = printArray.get(printIndex);
    return true;
  }

  /**
   * Relies on printArray set by counterSet or counterReset. At the end it stays put: with 3 rows
   * and index 2, the index moves to 3, falls back to 2, and false is returned.
   */
  public boolean counterNext(int classCode)
  { if (classCode != LoggingEntry.P_CLASS_LOGGING) return false;
    printIndex++;
    if (printIndex < printArray.size()) 
    { printObject = printArray.get(printIndex);
      return true; 
    }
    printIndex--;
    return false;
  }

  /**
   * Finds the entry by date and host in the loaded list, then returns its position in printArray,
   * or -1 if it is missing.
   */
  public int indexOf(int classCode,long objDate,String hostName)
  { int    index = -1;
    LoggingEntry sd         = findLoggingEntry(objDate,hostName);
    if (sd != null) index = printArray.indexOf(sd);
    return index;
  }
  
  public LoggingEntry currentObject()
  { if ((printObject == null) & (printArray != null))           // Object retrieved and sequence set generated
    if (printIndex < printArray.size() && printIndex >= 0)      // Print index in range
    printObject = printArray.get(printIndex);
    return printObject;
  }
  
  public String dataTextRequest(int classCode, int columnCode)
  { LoggingEntry sd = this.currentObject();
    return LoggingEntry.convert2Text(sd, (short) columnCode);
  }
  
  public int descisionRequest(int classCode,int fldIndex, String value)
  { LoggingEntry sd = this.currentObject();
    return LoggingEntry.compare(sd,(short)fldIndex,value);
  }
  
  /**
   * Returns true exactly when isValid matches condition: true/true gives true, false/false gives
   * true, and the mixed cases give false.
   */
  public boolean descisionRequest(int classCode,int fldIndex, boolean condition)
  { boolean state            = false;
    LoggingEntry sd            = this.currentObject();
    boolean inRange          = false;
    
    if       (printIndex >= printArray.size()      ) inRange = false;
    else if ((printIndex >= 0))                      
    { inRange                = true;
    }
    state = LoggingEntry.isValid(sd,(short)fldIndex);
        if  ( condition && !state) state = false;
        else if (!condition &&  state) state = false;
        else if (   !condition  &  !state) state = true;
    return state;
  }

  public void printCleanup()
  { LoggingEntry.printCleanup();
    printArray = null;
  }

  public boolean accessRequest(ArrayList<String> mainOption)
  { return AppController.accessRequest(mainOption);
  }
  /**********************************/
  /* Get / Set                      */
  /**********************************/
  public void setSequenceArray()
  { String logDateCriterium = getCriterium(0);
    String hostCriterium = getCriterium(1);
    long logDate = 0;
   
    if (!printCriteriumChanged)
    { if (printArray == null || printArray.isEmpty()) printArray = array;
      return;
    }
    if (logDateCriterium != null) logDate = DateTime.string2Date(logDateCriterium, null, 'E');
    // Only a separately held list is cleared; clearing array here would drop the loaded entries.
    if (printArray != null && printArray != array) 
    { printArray.clear();
      printArray = null;
    }
    if (logDate != 0)
    { if (hostCriterium != null) printArray = loadData(logDate,hostCriterium);
      else                       printArray = loadData(logDate);
    }
    else printArray = array;
    printCriteriumChanged = false;
  }
}
