/*
 * Keeps the rows of the SQL table focrc (register days, identified by date, location and a long
 * RegDayId) both in the database and in an in-memory singleton list. Reads go through loadRec and
 * loadDat, which hold a table lock while registerObject turns each row into a RegisterDay, and
 * create the table when it is missing. Add, change, delete and undelete write SQL built by
 * createQuery, keep the list in step and, when syncEnabled and the system sync bit are both set,
 * hand a text record to exportRecord. backupData writes the same brace-tagged text format that
 * restoreData and mergeData read, and both switch sync off while importing. A second cursor over
 * printArray, filtered by a date criterium, serves the print callbacks.
 */
package DataController.RegisterCenter;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;
import DataController.Users.UserData;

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

public class RegisterDayData
 {
  /**
   * The one connection used by every static load and save helper; the constructor and reset both
   * assign it, so creating another instance replaces it for all callers.
   */
  private static Connection conn;
  /**
   * When false, addRecord and changeRecord keep the ModUser and Timestamp already on the object,
   * and exportRecord returns null without writing sync data.
   */
  private        boolean   syncEnabled          = true;
  /**
   * Position of the print cursor in printArray, moved by counterSet and counterNext.
   */
  private        int       printIndex;
  private        RegisterDay   printObject;
  /**
   * Slot 0 holds a date string that setRegisterDayArray uses to choose the rows to print; slot 1
   * is only stored and returned by getCriterium.
   */
  private        String[]  printCriterium        = {null,null};
  /**
   * Set by setCriterium and cleared by setRegisterDayArray once it has rebuilt printArray, so the
   * list is rebuilt only after a criterium changes.
   */
  private        boolean   printCriteriumChanged = false;
  private        long      loadedDate            = 0;

  /**
   * Singleton, created on first use by instance() or directly by instantiate, which replaces any
   * earlier one.
   */
  public  static RegisterDayData instance;
  /**
   * The non-deleted rows currently loaded, either all of them or those of one date, kept in sort()
   * order; every findRegisterDay overload searches only this list.
   */
  public  ArrayList<RegisterDay> array;
  /**
   * Either the same list object as array or a list loaded for the criterium date; the print
   * callbacks read rows from here.
   */
  public  ArrayList<RegisterDay> printArray;

  /**
   * Opens the connection to the currently selected database, or to AppController.masterDB when
   * none is selected, and starts with empty lists.
   */
  public RegisterDayData()
   {
    this.array = new ArrayList();
    this.printArray = new ArrayList();

    String name = DBM.databaseName();

    if (name == null) name = AppController.masterDB;
    this.conn = DBM.connection(name);
   }

  /**
   * Builds a RegisterDay from the current ResultSet row. A row whose Deleted flag is set gets a
   * negative RegNr, which mergeData, copyRecord, removeRecord and sortOnIndex rely on to tell
   * deleted rows apart. Any exception is reported and the method returns whatever it had built:
   * null if the failure came before the constructor, otherwise a partly filled object.
   */
  private static RegisterDay registerObject(ResultSet res)
   {
    String data;
    long dt;
    short deleted;
    RegisterDay object = null;

    try
     {
       data       = res.getString("Date");
       dt         = DateTime.string2Date(data,null,'D');
       deleted    = res.getByte("Deleted");

       object = new RegisterDay(dt);

       object.regNr       = res.getInt("RegNr");
       object.timestamp   = DateTime.string2Date(res.getString("Timestamp"),'S');
       object.modUser     = QueryUtils.sqlString2String(res.getString("ModUser"));
       object.regDayId    = res.getLong("RegDayId");
       object.initiator   = QueryUtils.sqlString2String(res.getString("Initiator"));
       object.description = QueryUtils.sqlString2String(res.getString("Description"));
       object.remarks     = QueryUtils.sqlString2String(res.getString("Remarks"));
       object.location    = QueryUtils.sqlString2String(res.getString("Location"));
       object.date        = (int)DateTime.string2Date(res.getString("Date"),null,'D');
       object.sequenceNr  = res.getInt("SeqNr");
       object.fromTime    = DateTime.string2Time(res.getString("FromTime"));
       object.tillTime    = DateTime.string2Time(res.getString("TillTime"));
       object.bitfield    = res.getShort("Bitfield");
       object.facility    = res.getShort("Facility");


         /* empty fields null fix */
       if (object.modUser     != null && object.modUser.compareTo("null")      == 0) object.modUser     = null;
       if (object.initiator   != null && object.initiator.compareTo("null")    == 0) object.initiator   = null;
       if (object.description != null && object.description.compareTo("null")  == 0) object.description = null;
       if (object.remarks     != null && object.remarks.compareTo("null")      == 0) object.remarks     = null;
       if (object.location    != null && object.location.compareTo("null")     == 0) object.location    = null;
       
       // Example: RegNr 17 with Deleted=1 becomes -17, while the stored RegNr stays 17.
       if (deleted != 0) object.regNr = -object.regNr;
     }
    catch(Exception ex)
     {
      AppController.handleSqlMessage("FOCRC 9:",ex.getMessage());
     }

    return object;
   }

  /**
   * Builds the column list for an INSERT or UPDATE SET clause. Each QueryUtils helper gets the
   * column name, the new value, the old value (or a zero or null default when there is no old
   * object) and the text built so far, and returns the extended text. The widths 32 and 16 passed
   * for the string columns match their VARCHAR sizes in createTable. Callers treat an empty result
   * as nothing to write.
   */
  private static String createQuery(RegisterDay object,RegisterDay oldObject)
   {
    String query = "";

    if (oldObject != null)
     {
      query = QueryUtils.queryTimestamp("Timestamp",object.timestamp,oldObject.timestamp,query,false);
      query = QueryUtils.queryString("ModUser",object.modUser,oldObject.modUser,query,32);
      query = QueryUtils.queryLong("RegDayId",object.regDayId,oldObject.regDayId,query,false);
      query = QueryUtils.queryString("Initiator",object.initiator,oldObject.initiator,query,16);
      query = QueryUtils.queryString("Description",object.description,oldObject.description,query,32);
      query = QueryUtils.queryString("Remarks",object.remarks,oldObject.remarks,query,1024);
      query = QueryUtils.queryString("Location",object.location,oldObject.location,query,32);
      query = QueryUtils.queryDate("Date",object.date,oldObject.date,query,false);
      query = QueryUtils.queryInt("SeqNr",object.sequenceNr,oldObject.sequenceNr,query,false);
      query = QueryUtils.queryTime("FromTime",object.fromTime,oldObject.fromTime,query,false);
      query = QueryUtils.queryTime("TillTime",object.tillTime,oldObject.tillTime,query,false);
      query = QueryUtils.queryShort("Bitfield",object.bitfield,oldObject.bitfield,query,false);
      query = QueryUtils.queryShort("Facility",object.facility,oldObject.facility,query,false);
     }
    else
     {
      query = QueryUtils.queryTimestamp("Timestamp",object.timestamp,0,query,true);
      query = QueryUtils.queryString("ModUser",object.modUser,null,query,32);
      query = QueryUtils.queryLong("RegDayId",object.regDayId,0,query,false);
      query = QueryUtils.queryString("Initiator",object.initiator,null,query,16);
      query = QueryUtils.queryString("Description",object.description,null,query,32);
      query = QueryUtils.queryString("Remarks",object.remarks,null,query,1024);
      query = QueryUtils.queryString("Location",object.location,null,query,32);
      query = QueryUtils.queryDate("Date",object.date,0,query,true);
      query = QueryUtils.queryInt("SeqNr",object.sequenceNr,0,query,true);
      query = QueryUtils.queryTime("FromTime",object.fromTime,0,query,true);
      query = QueryUtils.queryTime("TillTime",object.tillTime,0,query,true);
      query = QueryUtils.queryShort("Bitfield",object.bitfield,(short)0,query,true);
      query = QueryUtils.queryShort("Facility",object.facility,(short)0,query,true);
     }

    return query;
   }

  /**
   * Runs a query that should match one row and returns it. With several matches the last row read
   * wins; with no match, a failed lock or an error, it returns null.
   */
  private static RegisterDay loadRec(String query)
   {
    boolean lockTable;
    Statement statement = null;
    ResultSet res       = null;
    RegisterDay object     = null;

    lockTable = AppController.lockTable(conn,"focrc",false,"RegisterDay");

    if (!lockTable) return null;

    try
     {
      statement = conn.createStatement();

      if (statement != null)
       {
        res = statement.executeQuery(query);

        while (res.next())
         {
          object = registerObject(res);
         }
       }
     }
    catch (Exception ex)
     {
      AppController.handleSqlMessage("FOCRC 7:",ex.getMessage());
     }
    finally
     {
      DBM.closeQuietly(res,statement);
      // Runs in finally, so the lock taken above is released even when the query throws.
      AppController.releaseLockTable(conn,"focrc",false);
     }

    return object;
   }

  /**
   * Runs a query and returns every matching row as a fresh list sorted by date, sequence number
   * and location. A failed lock returns an empty list. An SQL error whose message says the table
   * doesn't exist is not reported; instead the table is created after the lock is released, using
   * the static instance, which instantiate assigns before its first load.
   */
  private static ArrayList<RegisterDay> loadDat(String query)
   {
    boolean lockTable;
    Statement statement = null;
    ResultSet res       = null;
    ArrayList<RegisterDay> array     = new ArrayList<RegisterDay>();
    boolean createTable = false;

    lockTable = AppController.lockTable(conn,"focrc",false,"RegisterDay");

    if (!lockTable) return array;

    try
     {
      statement = conn.createStatement();

      if (statement != null)
       {
        res = statement.executeQuery(query);

        while (res.next())
         {
          array.add(registerObject(res));
         }
       }
     }
    catch (SQLException e)
     {
      String msg = e.getMessage();

      if (msg != null && msg.contains("doesn't exist")) createTable = true;
      else AppController.handleSqlMessage("FOCRC 4:",msg);
     }
    catch (Exception ex)
     {
      AppController.handleSqlMessage("FOCRC 3:",ex.getMessage());
     }
    finally
     {
      DBM.closeQuietly(res,statement);
      AppController.releaseLockTable(conn,"focrc",false);

      if (createTable) instance.createTable();
      
      // Sorting happens in finally, so the returned list is ordered even when reading stopped
      // early.
      sort(array);
     }

    return array;
   }

  /**
   * Writes one statement on the shared connection; every caller treats a non-null return as the
   * error text and null as success.
   */
  private static String saveDat(String query)
   {
    return AppController.saveDat(conn,query,"focrc","RegisterDay");
   }

  /**
   * Builds one record for the sync or backup text: a KEY block from createKey, then a DATA block
   * holding the changed columns plus RegNr. With oldObject the key carries the old date, location
   * and id, so the receiver can still find a row whose key values changed. Returns null when no
   * column text was built.
   */
  private static String createExportRecord(RegisterDay object,RegisterDay oldObject,boolean full)
   {
    String query = "", record = "";

    // A full record ignores the old values, so every column is written and the key comes from the
    // current object.
    if (full) oldObject = null;
    
    query = RegisterDayData.createQuery(object,oldObject);
    record = "{RECORD};\n" + createKey(object,oldObject) + "{DATA};\n{";

    // RegNr is taken from the old object when there is one, so the record names the row as it was
    // stored.
    if (oldObject != null) query = QueryUtils.queryInt("RegNr",oldObject.regNr,0,query,true);
    else                   query = QueryUtils.queryInt("RegNr",object.regNr,0,query,true);

    if (query.length() < 1) return null;
    query = query + "};\n{/DATA};\n" + "{/RECORD};\n";

    record = record + query;

    return record;
   }

  private static String createKey(RegisterDay object,RegisterDay oldObject)
   {
    String res = "{KEY};\n{";

    res = res + createKeyContents(object,oldObject) + "};\n{/KEY};\n";

    return res;
   }

  /**
   * Writes the key as Date, Location, RegDayId in that order; restoreData requires Date first and
   * mergeData rejects a key unless its first three fields are Date, Location and RegDayId in
   * exactly this order.
   */
  private static String createKeyContents(RegisterDay object,RegisterDay oldObject)
   {
    RegisterDay tobj;
    String res = "";

    if (oldObject != null) tobj = oldObject;
    else                   tobj = object;

    res = "Date='" + DateTime.date2SqlString(tobj.date,true) + "'";
    res = res + ",Location='" + QueryUtils.string2SqlString(tobj.location,32) + "'";
    res = res + ",RegDayId='" + tobj.regDayId + "'";

    return res;
   }

  /**
   * Builds a log line from the type code: 1 gives A, 2 gives M, 3 gives D, and any other value
   * leaves the mode letter out. Example: type 2 with RegDayId 5 gives TN=FOCRC,MD=M,ID=5.
   */
  private static void addLoggingEntry(RegisterDay object,RegisterDay oldObject,short type)
   {
    String logstr = "TN=FOCRC,MD=";

    switch(type)
     {
      case(1): logstr = logstr + "A,"; break;
      case(2): logstr = logstr + "M,"; break;
      case(3): logstr = logstr + "D,"; break;
     }
    logstr = logstr + "ID=" + object.regDayId;

    LoggingEntry.addLoggingEntry(logstr);
   }

  //////////
  ////////// Create New Records From Single Record Backup Text String
  //////////
  private static RegisterDay createImportRecord(String str,RegisterDay object)
   {
    int i;
    String fdata[]     = {"",""};
    String fields[];

    // Discard leading \n's
    if (str.contains("\n"))
     {
      while (str.contains("\n"))
       {
        if (str.indexOf("\n") == 0) str = str.substring(1); // cut first char
        else break;
       }
     }
    // get rid of leading '{'
    if (str.contains("{"))
     {
      i = str.indexOf("{");
      if (i == 0) str = str.substring(1); // cut first char
     }

    // After leading newlines and one leading brace are removed, the data is split on commas into
    // name=value pairs. Names that are not listed below are ignored, and fields missing from the
    // text keep the values already on the object, which mergeData relies on after copying the
    // stored row into it. A null object is returned unchanged.
    fields = str.split(",");
    if (object == null) return object;
    for (i = 0; i < fields.length; i++)
     {
      fdata = BackupUtils.isolateField(fields[i]);

      if (fdata[0].compareTo("RegNr") == 0)
       {
        object.regNr = Numbers.string2Int(fdata[1]);
       }
      else if (fdata[0].compareTo("RegDayId") == 0)
       {
        object.regDayId = Numbers.string2Long(fdata[1]);
       }
      else if (fdata[0].compareTo("Initiator") == 0)
       {
        object.initiator = fdata[1];
       }
      else if (fdata[0].compareTo("Description") == 0)
       {
        object.description = fdata[1];
       }
      else if (fdata[0].compareTo("Remarks") == 0)
       {
        object.remarks = fdata[1];
       }
      else if (fdata[0].compareTo("Location") == 0)
       {
        object.location = fdata[1];
       }
      else if (fdata[0].compareTo("Date") == 0)
       {
        object.date = DateTime.string2Date(fdata[1],null,'D');
       }
      else if (fdata[0].compareTo("SeqNr") == 0)
       {
        object.sequenceNr = Numbers.string2Short(fdata[1]);
       }
      else if (fdata[0].compareTo("FromTime") == 0)
       {
        object.fromTime = DateTime.string2Time(fdata[1]);
       }
      else if (fdata[0].compareTo("TillTime") == 0)
       {
        object.tillTime = DateTime.string2Time(fdata[1]);
       }
      else if (fdata[0].compareTo("Bitfield") == 0)
       {
        object.bitfield = Numbers.string2Short(fdata[1]);
       }
      else if (fdata[0].compareTo("Facility") == 0)
       {
        object.facility = Numbers.string2Short(fdata[1]);
       }
      else if (fdata[0].compareTo("Timestamp") == 0)
       {
        object.timestamp = DateTime.string2Date(fdata[1],'S');
       }
      else if (fdata[0].compareTo("ModUser") == 0)
       {
        object.modUser = QueryUtils.sqlString2String(fdata[1]);
       }
     }

    return object;
   }

  //////////
  ////////// Get unique ID from millisecond start value
  //////////
  private static long getUniqueId()
   {
    RegisterDay tobj;
    // Starts at the current time in milliseconds and counts up until the database has no row with
    // that RegDayId. Example: if id N and N+1 are already taken, the result is N+2. Deleted rows
    // count as taken because the lookup does not filter on Deleted.
    long id = System.currentTimeMillis();

    tobj = instance().loadRecord(id);

    while (tobj != null)
     {
      id = id + 1;
      tobj = instance().loadRecord(id);
     }

    return id;
   }

  /**
   * Creates focrc as a MyISAM table with an auto-increment RegNr and a Deleted flag next to the
   * data columns. It returns 0 and records table version 1 on success, and returns 1 after
   * reporting the error otherwise.
   */
  private int createTable()
   {
    int rval = 0;
    String str = null;
    String query = "";

    query = "CREATE TABLE focrc ";
    query = query + "(";

    query = query + "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    query = query + ", Deleted TINYINT";
    query = query + ", Timestamp DATETIME";
    query = query + ", ModUser VARCHAR(32)";
    query = query + ", RegDayId BIGINT";
    query = query + ", Initiator VARCHAR(16) NOT NULL";
    query = query + ", Description VARCHAR(32) NOT NULL";
    query = query + ", Remarks BLOB";
    query = query + ", Location VARCHAR(32) NOT NULL";
    query = query + ", Date DATE";
    query = query + ", SeqNr SMALLINT";
    query = query + ", FromTime VARCHAR(10)";
    query = query + ", TillTime VARCHAR(10)";
    query = query + ", Bitfield SMALLINT";
    query = query + ", Facility SMALLINT";

    query = query + ")";

    str = saveDat(query + " ENGINE=MyIsam");

    if (str != null)
     {
      AppController.handleSqlMessage("FOCRC 6:",str);
      rval = 1;
     }
    else TableVersionData.setVersionOf("focrc",(short)1);

    return rval;
   }

  private void checkVersion()
   {
    short version = TableVersionData.getVersionOf("focrc");

    AppController.checkOutdated("focrc",version,(short)1);

    // A stored version of 0 is taken to mean the table was never created.
    if (version == 0)
     {
      createTable();
      return;
     }

   return;
   }

  /**
   * Order matters: the constructor opens the connection, checkVersion makes sure the table exists,
   * and only then does loadData fill array for the given date, where 0 means every non-deleted
   * row.
   */
  public static RegisterDayData instantiate(long tDate)
   {
    instance = new RegisterDayData();
    instance.checkVersion();
    instance.loadData(tDate);

    return instance;
   }

  /**
   * Returns the singleton, creating it with every non-deleted row loaded when none exists yet.
   */
  public static RegisterDayData instance()
   {
    if (instance == null) return instantiate(0);

    return instance;
   }

  /**
   * Unlike instance(), an existing singleton is reloaded with the given date on each call, which
   * replaces the contents of array.
   */
  public static RegisterDayData instance(long tDate)
   {
    if (instance == null) return instantiate(tDate);

    instance.loadData(tDate);

    return instance;
   }

  /**
   * Reconnects the singleton to the currently selected database and checks the table again. Rows
   * are reloaded only if something was loaded before, and then every non-deleted row is loaded, so
   * a date filter set earlier is dropped.
   */
  public static void reset()
   {
    String name;
    boolean alreadyOpened = false;

    if (instance == null) return;
    if (instance.array.size() > 0) alreadyOpened = true;

    name = DBM.databaseName();

    if (name == null) name = AppController.masterDB;
    instance.conn = DBM.connection(name);

    instance.checkVersion();

    if (alreadyOpened == true) instance.array = instance.loadData();
   }

  /**
   * Replaces the whole table with the records in a backup text. The text is split on semicolons,
   * and its first piece must name the FOCRC table; otherwise nothing changes and the method
   * returns true. Every row is removed before the records are read, so a record whose key does not
   * start with Date makes the method return false with the table left partly filled.
   */
  public static boolean restoreData(String fstring)
   {
    int i,j;
    String tablefields[] = null,fields[] = null;
    String keys;
    RegisterDay object = null;

    tablefields = fstring.split(";");
    j = tablefields.length;

    // Sync is switched off so that imported ModUser and Timestamp are kept and no sync data is
    // written. Every row is removed once the header is checked.
    instance().syncEnabled = false;

    // Index 0 holds the table header, so the records start at 1.
    i = 1;
    if (tablefields[0].contains("{Tablename=FOCRC}"))
     {
      instance().deleteAllRecords();

      while (i < j)
       {
        if (tablefields[i].contains("{RECORD}"))
         {
          keys = BackupUtils.isolateKeys(tablefields,i);
          fstring = BackupUtils.isolateData(tablefields,i);

          // First field MUST be the Date to insure exclusiveness
          fields = keys.split(",");

          fields = BackupUtils.isolateField(fields[0]);
          // The key's Date field gives the date passed to the constructor, and the rest of the row
          // comes from the DATA block.
          if (fields[0].contains("Date"))
           {
            object = new RegisterDay(DateTime.string2Date(fields[1],null,'D'));
            createImportRecord(fstring,object);
           }
          else { instance().syncEnabled = true; return false; }

          // RegNr 0 makes addRecord insert a new row with a new auto-increment number instead of
          // changing one, while the RegDayId read from the backup is kept.
          object.regNr = 0;

          instance().addRecord(object);

          // skipRecord moves past the record just read; a negative index ends the loop.
          i = BackupUtils.skipRecord(tablefields,i);
          if (i < 0) break;
         }
        else i++;
       }
     }

    instance().syncEnabled = true;

    return true;
   }

  /**
   * Applies the records of a sync text to the table according to action: 1 adds or modifies, 2
   * only modifies existing rows, 3 deletes, and 5 adds, modifies or deletes depending on the sign
   * of the imported RegNr. A text for another table is ignored and returns true, and a malformed
   * key returns false with sync switched back on.
   */
  public static boolean mergeData(String fstring,short action)
   {
    int i,j,messageDone = 0;
    boolean hit;
    long date;
    String tablefields[] = null,fields[] = null,key[];
    RegisterDay existing = null,imported = null;

    tablefields = fstring.split(";");
    j = tablefields.length;

    i = 1;
    if (tablefields[0].contains("{Tablename=FOCRC}") == false) return true;
    {
      instance().syncEnabled = false;

      while (i < j)
       {
        if (tablefields[i].contains("{RECORD}"))
         {
          fstring = BackupUtils.isolateKeys(tablefields,i);
          fields = fstring.split(",");

          // The key fields are read by position in the order createKeyContents writes them: Date,
          // Location, RegDayId.
          key = BackupUtils.isolateField(fields[0]);
          if (!key[0].contains("Date")) { instance().syncEnabled = true; return false; }
          date = DateTime.string2Date(key[1],null,'D');

          key = BackupUtils.isolateField(fields[1]);
          if (!key[0].contains("Location")) { instance().syncEnabled = true; return false; }
          fstring    = key[1];

          key = BackupUtils.isolateField(fields[2]);
          if (!key[0].contains("RegDayId")) { instance().syncEnabled = true; return false; }
          long regDayId    = Numbers.string2Long(key[1]);
          
         /* check if this record is against the remote database */
          imported = new RegisterDay(date);

          imported.location = fstring;
          imported.regDayId	 = regDayId;

          // The lookup tries the in-memory list by id, then by date and location, then the
          // database by id, then by date and location. Only the database lookups can return a
          // deleted row, which then has a negative RegNr.
          existing = instance().findRegisterDay(imported.regDayId);
          if(existing == null) existing = instance().findRegisterDay(imported.date,imported.location);
          if(existing == null) existing = instance().loadRecord(imported.regDayId);
          if(existing == null) existing = instance().loadRecord(imported.date,imported.location);

          fstring = BackupUtils.isolateData(tablefields,i);

         /* Buffer record for import if needed */
          if (existing != null) imported.copy(existing);
          
          createImportRecord(fstring,imported);

          hit = false;
          switch(action)
           {
            case(1): // add & modify
             if (existing == null) { imported.regNr = 0; instance().addRecord(imported);   hit = true; break; }
             // A deleted row is restored first and then overwritten with the imported values under
             // its own RegNr.
             if (existing.regNr < 0) /* was currently deleted */
              {
               existing.regNr = -existing.regNr;
               instance().undeleteRecord(existing.regNr);
               if (imported.regNr != existing.regNr) imported.regNr = existing.regNr;
               instance().changeRecord(imported);
               hit = true;
               break;
              }
             // Example: the sending side stored the row as RegNr 40, this database as 12; the
             // change is written to RegNr 12.
             if (imported.regNr != existing.regNr) imported.regNr = existing.regNr; // import might have a different ID
             instance().changeRecord(imported);
             hit = true;
             break;

            // Does the same as case 1 except that no row is added when none matches.
            case(2): // modify only
             if (existing != null)
              {
               if (existing.regNr < 0) /* was currently deleted */
                {
                 existing.regNr = -existing.regNr;
                 instance().undeleteRecord(existing.regNr);
                }
               if (imported.regNr != existing.regNr) imported.regNr = existing.regNr;
               instance().changeRecord(imported);
               hit = true;
               break;
              }
             if (existing == null)
              {
               break;
              }
             if (existing.regNr < 0) /* was currently deleted */
              {
               existing.regNr = -existing.regNr;
               instance().undeleteRecord(existing.regNr);
               if (imported.regNr != existing.regNr) imported.regNr = existing.regNr;
               instance().changeRecord(imported);
               hit = true;
               break;
              }
             break;

            // Deletes the matched row whatever the imported RegNr says.
            case(3):
             if (existing != null)
              {
               instance().deleteRecord(existing);
               hit = true;
              }
            break;

            // A negative imported RegNr means the row was deleted where the record came from, as
            // registerObject writes deleted rows with a negative RegNr.
            case(5): // add, modify & delete
             if (existing == null) // Record does not yet exist, add it 
              {
               imported.regNr = 0;
               instance().addRecord(imported);
               hit = true;
               break;
              }
             else if (existing.regNr < 0 && imported.regNr >= 0) // was currently deleted, undelete
              {
               existing.regNr = -existing.regNr;
               instance().undeleteRecord(existing.regNr);
               if (imported.regNr != existing.regNr) imported.regNr = existing.regNr;
               instance().changeRecord(imported);
               hit = true;
               break;
              }
             else if (imported.regNr < 0) // normal delete, delete it
              {
               instance().deleteRecord(existing);
               hit = true;
               break;
              }
             // normal modify, modify it
             if (imported.regNr != existing.regNr) imported.regNr = existing.regNr;
             instance().changeRecord(imported);
             hit = true;
            break;

            default:
           }

          // In interactive mode, a record that changed nothing raises a yes/no prompt; answering
          // yes stops the prompt for the rest of the merge, answering no lets it appear again.
          if (AppController.argBackground() == false && messageDone == 0 && hit != true)
           {
            if(JOptionPane.showConfirmDialog(null,AppController.option[6],"Register Day",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) messageDone = 1;
           }

          i = BackupUtils.skipRecord(tablefields,i);
          if (i < 0) break;
         }
        else i++;
       }
     }

    instance().syncEnabled = true;

    return true;
   }

  /**
   * Sorts by date, then sequence number, then location text. Example: two rows on the same date
   * with SeqNr 1 and 2 keep that order whatever their locations are.
   */
  public static void sort(ArrayList<RegisterDay> array)
   {
    Collections.sort(array, new Comparator<RegisterDay>()
     {
      public int compare(RegisterDay object1, RegisterDay object2)
       {
        int res;

        res = (int) (object1.date - object2.date);
        if (res != 0) return res;

        res = object1.sequenceNr - object2.sequenceNr;
        if (res != 0) return res;

        return (object1.location.compareTo(object2.location));
       }
     }
    );
   }

  /**
   * Sorts by date, then by the real name UserData returns for each location ident, then by
   * sequence number.
   */
  public static void sortOnName(ArrayList<RegisterDay> array)
   {
    Collections.sort(array, new Comparator<RegisterDay>()
     {
      public int compare(RegisterDay object1, RegisterDay object2)
       {
        int res;

        res = (int) (object1.date - object2.date);
        if (res != 0) return res;

        res = UserData.getRealNameOfIdent(object1.location).compareTo(UserData.getRealNameOfIdent(object2.location));
        if (res != 0) return res;

        return (object1.sequenceNr - object2.sequenceNr);
       }
     }
    );
   }

  /**
   * Sorts by RegNr alone, so the negative numbers of deleted rows come before all active ones.
   */
  public static void sortOnIndex(ArrayList<RegisterDay> array)
   {
    Collections.sort(array, new Comparator<RegisterDay>()
     {
      public int compare(RegisterDay object1, RegisterDay object2)
       {
        return (object1.regNr - object2.regNr);
       }
     }
    );
   }

  /**
   * Copies all rows, deleted ones included, with their RegNr into pack. Afterwards it selects
   * the database selected before, or masterDB when none was. With erase, the rows are then
   * removed for good from that table.
   */
  public int copyTable(String pack,boolean erase)
   {
    ArrayList<RegisterDay> array;
    int i;
    String master = DBM.databaseName();

    if (master == null) master = AppController.masterDB;
    // loadAllData includes deleted rows, so those are copied, and with erase removed, as well.
    array = loadAllData();

    DBM.setDatabase(pack);

    // The table is created in the target database first; if that fails, the error is reported and
    // the copy goes on.
    createTable();	  	

    for (i = 0; i < array.size(); i++) copyRecord(array.get(i));

    DBM.setDatabase(master);

    if (erase == true) for (i = 0; i < array.size(); i++) removeRecord(array.get(i));

    array.clear();

    return 0;
   }

  /**
   * Loads every row, including deleted ones with negative RegNr, ordered by RegNr rather than by
   * date.
   */
  public ArrayList<RegisterDay> loadAllData()
   {
    ArrayList<RegisterDay> array;

    array = loadDat("SELECT * FROM focrc");
    sortOnIndex(array);

    return array;
   }

  /**
   * Inserts the row with its own RegNr and sets Deleted from the sign of RegNr. Example: RegNr -12
   * is written as Deleted='1',RegNr=12, and the object gets -12 back afterwards, so the caller's
   * object ends as it was passed in.
   */
  public void copyRecord(RegisterDay object)
   {
    String query = null, str;
    boolean deleted = false;

    query = "INSERT INTO focrc SET ";
    str = createQuery(object,null);
    if (str != null && str.length() >= 1)
     {
      if (object.regNr < 0)
       {
        query = query + "Deleted='1',";
        object.regNr = -object.regNr;
        deleted = true;
       }
      else
       {
        query = query + "Deleted='0',";
       }  
      query = query + "RegNr=" + object.regNr + ",";
      query = query + str;
      if (deleted == true) object.regNr = -object.regNr;

      str = saveDat(query);
      if (str != null) AppController.handleSqlMessage("FOCRC 4:",str);
     }
    else return;

    return;
   }

  /**
   * Removes the row from the database, not just marking it deleted. The RegNr of the passed object
   * is made positive and stays positive.
   */
  public void removeRecord(RegisterDay object)
   {
    String query = null, str;

    query = "DELETE FROM focrc WHERE RegNr=";
    if (object.regNr < 0) object.regNr = -object.regNr;
    query = query + object.regNr;

    str = saveDat(query);
    if (str != null) AppController.handleSqlMessage("FOCRC 5:",str);

    return;
   }

  /**
   * Returns every non-deleted row as a new list without touching array, which reset assigns itself
   * and backupData reads on its own.
   */
  public ArrayList<RegisterDay> loadData()
   {
    ArrayList<RegisterDay> array = new ArrayList<RegisterDay>();
    String query = "";

    query = "SELECT * FROM focrc WHERE Deleted!='1'";

    array = loadDat(query);

    return array;
   }

  /**
   * Reloads array with the non-deleted rows of one date, or all of them for 0, and returns that
   * same list.
   */
  public ArrayList<RegisterDay> loadData(long tDate)
   {
    String query = "";

    if (tDate == 0 || loadedDate != tDate)
     {
      query = "SELECT * FROM focrc WHERE ((Deleted!='1')";

      // The old list is emptied in place, so any other reference to it, such as printArray when it
      // is the same list, becomes empty too.
      if (array != null) array.clear();

      // With a date the query becomes SELECT ... WHERE ((Deleted!='1')&& (Date='...')); with 0 it
      // is only ((Deleted!='1')).
      if (tDate != 0) query = query + "&& (Date='" + DateTime.date2SqlString(tDate) + "')";
      query = query + ")";

      array = loadDat(query);
     }

    return array;
   }

  /**
   * Reads from the database without filtering on Deleted, so a deleted row comes back with a
   * negative RegNr.
   */
  public RegisterDay loadRecord(long date,String ln)
   {
    String query = "";

    query = "SELECT * FROM focrc WHERE ((Date='" + DateTime.date2SqlString(date) + "') && (Location='" + QueryUtils.string2SqlString(ln,32) + "'))";

    return loadRec(query);
   }

  /**
   * Java picks this overload for an int argument and the RegDayId overload below for a long, so
   * the type of the argument decides which column is searched.
   */
  public RegisterDay loadRecord(int regNr)
   {
    String query = "";
    RegisterDay object;

    query = "SELECT * FROM focrc WHERE RegNr=" + regNr;

    object = loadRec(query);

    return object;
   }

  public RegisterDay loadRecord(long regId)
   {
    String query = "";
    RegisterDay object;

    query = "SELECT * FROM focrc WHERE RegDayId=" + regId;

    object = loadRec(query);

    return object;
   }

  /**
   * Refreshes only a row already in array, in place, so existing references see the stored values;
   * returns null when the row is not in memory.
   */
  public RegisterDay reloadRecord(int regNr)
   {
    RegisterDay object,object2;

    object = findRegisterDay(regNr);
    if (object != null)
     {
      object2 = loadRecord(regNr);
      if (object2 != null) object.copy(object2);
     }

    return object;
   }

  public RegisterDay reloadRecord(long regId)
   {
    RegisterDay object,object2;

    object = findRegisterDay(regId);
    if (object != null)
     {
      object2 = loadRecord(regId);
      if (object2 != null) object.copy(object2);
     }

    return object;
   }

  /**
   * Loads the rows of the date part of lDateTime into array and returns the row for sLocation,
   * creating it when missing. A new row gets the next sequence number on that day and the current
   * time in the system time zone as its till time. Example: three rows already on that day gives
   * SeqNr 4.
   */
  public RegisterDay addRecordIfAbsent(long lDateTime,String sLocation)
   {
    long dat[],daval;
    ArrayList<RegisterDay> dataArray;
    RegisterDay object = null;

    // Element 0 of the split is used as the date and element 1 as the time of day.
    dat = DateTime.splitDate(lDateTime);
    dataArray = loadData(dat[0]);
    object = findRegisterDay(dat[0],sLocation);

    if (object == null)
     {
      object = new RegisterDay(dat[0]);
      UserData.instance().findUserOnIdent(sLocation);

      daval = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
      dat   = DateTime.splitDate(daval);

      object.location    = sLocation;
      object.sequenceNr  = dataArray.size() + 1;
      object.tillTime    = (int)dat[1];
      object.facility    = AppController.facility();

      object = addRecord(object);
     }

    return object;
   }

  /**
   * Inserts a new row and returns its in-memory copy, or null on an empty column list, an SQL
   * error or a failed reload. An object that already has a RegNr, or whose RegDayId is already in
   * array, is passed to changeRecord instead.
   */
  public RegisterDay addRecord(RegisterDay object)
   {
    RegisterDay tobj = null;
    String query = null, fquery, str;

    if (object.regNr != 0) return changeRecord(object);

    tobj = findRegisterDay(object.regDayId);

    if (tobj == null)
     {
      query = "INSERT INTO focrc SET ";

      if (syncEnabled)
       {
        object.modUser = AppController.userEnv.currentUser.userName;
        object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
       }

      // A RegDayId of 0 gets a new one from getUniqueId before the insert, since every later
      // lookup of the new row uses it.
      if (object.regDayId == 0) object.regDayId = getUniqueId();

      str = createQuery(object,null);
      if (str != null && str.length() >= 1)
       {
        fquery = query + "Deleted='0',";
       }
      else return null;

      str = saveDat(fquery + str);
      if (str != null)
       {
        AppController.handleSqlMessage("FOCRC 7:",str);
        return null;
       }

      // Rereading by RegDayId picks up the RegNr the database assigned, and that fresh object is
      // the one added to array and exported.
      object = loadRecord(object.regDayId);

      if (object != null)
       {
        array.add(object);

        /*                        AUTOMATICE  EXPORTING                        */
        if (syncEnabled == true && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) exportRecord(object,null,BackupUtils.ADD); // mode 1 add
        /*                                                                     */

        sort();

        return findRegisterDay(object.regDayId);
       }
     }
    else return changeRecord(object);

    return null;
   }

  /**
   * Writes the differences between object2 and the row of the same RegDayId (or else RegNr) in
   * array, then copies object2 into that row so existing references see the change. It returns the
   * current row without writing when nothing differs, and null when the row is not in memory or
   * the update fails.
   */
  public RegisterDay changeRecord(RegisterDay object2)
   {
    RegisterDay object;
    String query = null, str;

    object = findRegisterDay(object2.regDayId);

    query = "UPDATE focrc SET ";

    if (object == null) object = findRegisterDay(object2.regNr);

    if (object != null)
     {
      if (syncEnabled)
       {
        object2.modUser = AppController.userEnv.currentUser.userName;
        object2.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
       }

      str = createQuery(object2,object);
      if (str != null && str.length() >= 1)
       {
        query = query + str;
       }
      else return object;

      // The WHERE clause uses the RegNr of the row in memory, not that of object2.
      str = saveDat(query + " WHERE RegNr=" + object.regNr);
      if (str != null)
       {
        AppController.handleSqlMessage("FOCRC 8:",str);
        return null;
       }

      /*         AUTOMATICE  EXPORTING  etc.                                 */
      if (syncEnabled == true && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) exportRecord(object2,object,BackupUtils.MODIFY); // mode 2 mod
      /*                                                                     */

      object.copy(object2);

      return findRegisterDay(object2.regDayId);
     }

    return null;
   }

  /**
   * Falls back to the database when the row is not in memory, so a row outside the loaded date can
   * still be deleted.
   */
  public int deleteRecord(long date,String ln)
   {
    RegisterDay object;

    object = findRegisterDay(date,ln);
    if (object == null)  object = loadRecord(date,ln);

    return deleteRecord(object);
   }

  public int deleteRecord(int regNr)
   {
    RegisterDay object;

    object = findRegisterDay(regNr);

    return deleteRecord(object);
   }


  /**
   * Marks the row deleted instead of removing it, and stamps ModUser and Timestamp through a copy,
   * even when sync is switched off. Returns -1 when no column text could be built and 0 otherwise,
   * including on a null argument or an SQL error. The sync record is built from object2 alone.
   */
  public int deleteRecord(RegisterDay object2)
   {
    RegisterDay object = null;
    String query = null, fquery, str;

    query = "UPDATE focrc SET Deleted=1,";

    if (object2 != null)
     {
      object = new RegisterDay();
      object.copy(object2);
      object.modUser = AppController.userEnv.currentUser.userName;
      object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

      str = createQuery(object,object2);
      if (str != null && str.length() >= 1)
       {
        fquery = query + str;
       }
      else if (str != null) fquery = "UPDATE focrc SET Deleted=1";
      else return -1;

      str = saveDat(fquery + " WHERE RegNr=" + object2.regNr);
      if (str != null)
       {
        AppController.handleSqlMessage("FOCRC 9:",str);
        return 0;
       }

      // The row leaves array because array holds only non-deleted rows.
      int i = array.indexOf(object2);
      if (i >= 0) array.remove(i);

      /*         AUTOMATICE  EXPORTING  etc.                                 */
      if (syncEnabled == true && (AppController.sysPref.bitfield & SystemPref.SYNCDATA_ENABLED) != 0) exportRecord(object2,null,BackupUtils.DELETE); // mode 3 delete
      /*                                                                     */

      sort();
     }

    return 0;
   }

  /**
   * Clears the Deleted flag, then rereads the row, which now has a positive RegNr, and appends it
   * to array. No sync record is written, and the result is 0 even on failure.
   */
  public int undeleteRecord(int regNr)
   {
    String query = null,fquery,str;
    RegisterDay object;

    query = "UPDATE focrc SET ";

    fquery = query + "Deleted=0";

    str = saveDat(fquery + " WHERE RegNr=" + regNr);
    if (str != null)
     {
      AppController.handleSqlMessage("FOCRC 10:",str);
      return 0;
     }

    object = loadRecord(regNr);
    if (object != null) array.add(object);

    sort();

    return 0;
   }

  /**
   * Removes every row from the database, with no sync record; the in-memory list is emptied first.
   */
  public void deleteAllRecords()
   {
    String str, query = null;

    query = "DELETE FROM focrc WHERE RegNr!=0";

    /* delete object array */
    array.clear();

    str = saveDat(query);
    if (str != null) AppController.handleSqlMessage("FOCRC 11:",str);

    return;
   }

  public RegisterDay findRegisterDay(long date,String ln)
   {
    return findRegisterDay(date,ln,array);
   }

  /**
   * Returns the first row with this date and location, or null. ln must not be null because
   * compareTo is called on it.
   */
  public RegisterDay findRegisterDay(long date,String ln,ArrayList<RegisterDay> array)
   {
    RegisterDay object;

    for (int i = 0; i < array.size(); i++)
     {
      object  = array.get(i);

      if (date == object.date)
       {
        if (ln.compareTo(object.location) == 0) return object;
       }
     }

    return null;
   }

  /**
   * Searches array only, so deleted rows, which loading leaves out, are never found here.
   */
  public RegisterDay findRegisterDay(int regNr)
   {
    RegisterDay object;

    for (int i = 0; i < array.size(); i++)
     {
      object  = array.get(i);

      if (regNr == object.regNr)
       {
        return object;
       }
     }

    return null;
   }

  public RegisterDay findRegisterDay(long regId)
   {
    RegisterDay object;

    for (int i = 0; i < array.size(); i++)
     {
      object  = array.get(i);

      if (regId == object.regDayId)
       {
        return object;
       }
     }

    return null;
   }

  /**
   * Returns the live list, so changes made by the caller change the singleton's rows.
   */
  public ArrayList array()
   {
    return array;
   }

  public int size()
   {
    return array.size();
   }

  public void sort()
   {
    sort(array);
   }

  public String backupData()
   {
    return backupData(0L);
   }

  /**
   * Builds the backup text for all non-deleted rows, one full record each between the table header
   * and footer.
   */
  public String backupData(long timestamp)
   {
    int i, no = 0;
    String str,res = "";
    ArrayList<RegisterDay> array;
    RegisterDay object;

    array = loadData();

    // add keywords fields
    res = res + "{Tablename=FOCRC};\n";

    // An empty table returns an empty string instead of a header with no records.
    if (array.size() == 0) return "";
    for (i = 0; i < array.size(); i++)
     {
      object = array.get(i);
      // timestamp 0 exports every non-deleted row. Otherwise only rows whose timestamp is at or after
      // timestamp are exported.
      if (timestamp == 0 || object.timestamp >= timestamp)
       {
        str = RegisterDayData.createExportRecord(object,null,true);
        if (str != null) { res = res + str; no++; }
       }
     }

    // add keywords fields
    res = res + "{/Tablename};\n";

    // When the timestamp filter lets no row through, the result is also empty rather than an empty
    // table block.
    if (no == 0) res = "";
  
    return res;
   }
   
  ///////////////////////////////////////////////////////////////
  //////
  ////// Export operations
  //////
  ///////////////////////////////////////////////////////////////
  public String    exportRecord(RegisterDay object,RegisterDay oldObject,short mode)
   {
    String res = "";
    String fres,query = "";

    fres = "{Tablename=FOCRC};\n";

    // The record is not full, so with oldObject the key holds the previous date, location and id.
    query = createExportRecord(object,oldObject,false);

    // The flag is read from the singleton, not from this object.
    if (instance().syncEnabled == false) return null;/////////////// EXPORT DISABLED !!

    if (query != null) res = fres + query;
    else               return null;

    res = res + "{/Tablename};\n";

    // Returns the text that was passed to saveSyncData, or null when nothing was written.
    BackupUtils.saveSyncData(res,mode);

    return res;
   }

  ///////////////////////////////////////////////////////////////
  //////
  ////// Print device callback routines
  //////
  ///////////////////////////////////////////////////////////////

  public void setPrintObject(RegisterDay object)
   {
    printObject = object;

    return;
   }

  /**
   * Parses tStr with the E format and looks the row up in array only.
   */
  public void setPrintObject(String tStr,String ln)
   {
    printObject = findRegisterDay(DateTime.string2Date(tStr,null,'E'),ln);

    return;
   }

  /**
   * Reports only whether type belongs to this class and changes nothing.
   */
  public boolean reset(int type)
   {
    if (type != RegisterDay.P_CLASS_REG_CENTER_DAY) return false;

    return true;
   }

  public boolean counterReset(int type)
   {

    return counterSet(type,0);
   }

  /**
   * Rebuilds printArray if the criterium changed, then puts the cursor at row n. An n outside the
   * list clears printObject and returns false.
   */
  public boolean counterSet(int type, int n)
   {
    if (type != RegisterDay.P_CLASS_REG_CENTER_DAY) return false;       

    setRegisterDayArray();
    if (n >= printArray.size() || n < 0) { printObject = null; return false; }
    this.printIndex = n;
    printObject = printArray.get(printIndex);

    return true;
   }

  /**
   * Moves to the next print row; at the end the index stays on the last row and false is returned.
   * Example: with 3 rows and index 2, index 3 is not below 3, so it returns to 2.
   */
  public boolean counterNext(int type)
   {
    if (type != RegisterDay.P_CLASS_REG_CENTER_DAY) return false;       

    printIndex = printIndex + 1;
    if (printIndex < printArray.size()) printObject = printArray.get(printIndex);
    else
     {
      printIndex = printIndex - 1;
      return false;
     }

    return true;
   }

  /**
   * The row is looked up in array and its position taken from printArray, so -1 comes back when
   * either list lacks it.
   */
  public int indexOf(int type,long date,String location)
   {
    int res = -1;
    RegisterDay target;
 
    target = findRegisterDay(date,location);
    if (target != null) res = printArray.indexOf(target);
 
    return res;
   }

  /**
   * When no row is set, the row at printIndex is used if it is within printArray.
   */
  public RegisterDay currentObject()
   {
    if (printObject == null)
     {
      if (printArray != null && printIndex < printArray.size() && printIndex >= 0) printObject = printArray.get(printIndex);
     }

    return printObject;
   }

  public String dataTextRequest(int type,int subItem)
   {
    return RegisterDay.convert2Text(currentObject(),(short)subItem);
   }

  public int descisionRequest(int type,int subItem,String text)
   {
    return RegisterDay.compare(currentObject(),(short)subItem,text);
   }

  /**
   * The result is true exactly when isValid matches requested: true/true gives true, false/false
   * gives true, and a mismatch gives false.
   */
  public boolean descisionRequest(int type,int subItem,boolean requested)
   {
    RegisterDay object;
    boolean rval;
    boolean available;

    object = currentObject();
    if (printIndex < printArray.size()) available = true;
    else                                available = false;
    rval = RegisterDay.isValid(object,(short)subItem);

    if (requested == true && rval == false) rval = false;
    else if (requested == false && rval == true) rval = false;
    else if((requested == false & rval == false)==true) rval = true;

    return rval;
   }

  /**
   * Drops printArray; the next setRegisterDayArray with an unchanged criterium points it back at
   * array.
   */
  public void printCleanup()
   {
    RegisterDay.printCleanup();
    printArray = null;

    return;
   }

  public boolean accessRequest(ArrayList<String> rcUsers)
   { 
    return AppController.accessRequest(rcUsers);
   }

  ///////////////////////////////////////////////////////////////
  //////
  ////// Printing criteria operations
  //////
  ///////////////////////////////////////////////////////////////
  public boolean setCriterium(int mode,int field,String data)
   {
    switch(mode)
     {
      case(RegisterDay.P_CLASS_REG_CENTER_DAY): break;
      default: return false;
     }

    // An empty string clears the field; a null data would throw on length().
    if (data.length() < 1) data = null;

    if (field == 0) printCriterium[0] = data;
    if (field == 1) printCriterium[1] = data;

    printCriteriumChanged = true;

    return true;
   }

  /**
   * Fields other than 0 and 1 return null.
   */
  public String getCriterium(int field)
   {
    String res = null;

    if (field >= 0 && field <= 1) res = printCriterium[field];

    return res;
   }

  /**
   * Accepts only this class's mode and leaves the order as sort() made it.
   */
  public boolean setSort(int mode,int field)
   {
    switch(mode)
     {
      case(RegisterDay.P_CLASS_REG_CENTER_DAY): break;
      default: return false;
     }

    return true;
   }
  
  /**
   * Chooses the rows to print. With an unchanged criterium, an unset or empty printArray is
   * pointed at array. After a change, a date criterium loads that day's rows through
   * loadData(long), which also replaces array, so both names then refer to the same list; with no
   * date, printArray is simply array.
   */
  public void setRegisterDayArray()
   {
    long date = 0;
    String dat;
   
    dat = getCriterium(0);
    // A date is parsed only when the criterium changed, with the same E format as setPrintObject.
    if (printCriteriumChanged == false)
     {
      if (printArray == null || printArray.isEmpty()) printArray = array;
      return;
     }
    else if (dat != null) date = DateTime.string2Date(dat,null,'E');

    if (printArray != null) { printArray = null; }

    if (date != 0) printArray = loadData(date);
    else           printArray = array;

    printCriteriumChanged = false;
   }
 }
