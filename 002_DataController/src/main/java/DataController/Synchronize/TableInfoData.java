/*
 * Keeps an in-memory list of the rows of the focti table, each pairing a host name and a timestamp
 * with a CodedTable number, and writes changes back through a shared static connection. instance()
 * lazily builds the one shared object and loads every row. All loads go through loadDat, which
 * locks the table, maps the rows with registerObject, creates the table when the database reports
 * it missing, and sorts by CodedTable. addRecord and changeRecord look up the cached row by
 * CodedTable, build a SET clause with createQuery, save it, and then bring the cache in line.
 */
package DataController.Synchronize;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.TableVersion.TableVersionData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** This class presents data in the TableInfo table. */

public class TableInfoData {
 /**
  * Static, so every instance shares it; the constructor and reset bind it to the selected
  * database, or to masterDB when none is selected.
  */
 private static Connection conn;
 public static  TableInfoData instance;
 /**
  * Cached rows sorted by CodedTable; findTableInfo searches it, and addRecord and changeRecord
  * update it only after the database write succeeds.
  */
 public         ArrayList <TableInfo> array = new ArrayList <TableInfo> ();

 public TableInfoData (){
  String dbname = DBM.databaseName ();
  if (dbname == null) dbname = AppController.masterDB;
  conn  = DBM.connection (dbname);
 }

 /**
  * The record is created before any column is read, so a failed read is reported and the partly
  * filled record is still returned rather than null. Stored text "null" in HostName becomes Java
  * null.
  */
 private static TableInfo registerObject (ResultSet rs){
  TableInfo rec=null;
  try{
   rec            = new TableInfo ();
   rec.hostName   = QueryUtils.sqlString2String (rs.getString("HostName"));
   rec.timestamp  = rs.getLong  ("Timestamp");
   rec.codedTable = rs.getInt   ("CodedTable");

   if (rec.hostName != null && rec.hostName.compareTo ("null") == 0) rec.hostName=null;

  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTI 9:", e.getMessage ());
  }

  return rec;
 }

 /**
  * Builds the column list for an INSERT or UPDATE SET clause. With a previous record, each column
  * is passed with its old value and the flag false; without one, null or 0 stands as the old value
  * and the flag is true. The 512 limit matches the VARCHAR(512) HostName column.
  */
 private static String createQuery (TableInfo rec, TableInfo preRec){
  String str = "";
  if (preRec != null){
   str = QueryUtils.queryString ("HostName",   rec.hostName,   preRec.hostName,   str, 512);
   str = QueryUtils.queryLong   ("Timestamp",  rec.timestamp,  preRec.timestamp,  str, false);
   str = QueryUtils.queryInt    ("CodedTable", rec.codedTable, preRec.codedTable, str, false);
  } else {
   str = QueryUtils.queryString ("HostName",   rec.hostName,   null,            str, 512);
   str = QueryUtils.queryLong   ("Timestamp",  rec.timestamp,   0L,             str, true);
   str = QueryUtils.queryInt    ("CodedTable", rec.codedTable,  0,              str, true);
  }
  return str;
 }

 /**
  * Returns null when the table lock is not obtained; when several rows match, each is mapped in
  * turn and only the last is kept.
  */
 private static TableInfo loadRec (String cmd){
  Statement statement = null;
  TableInfo rec = null;
  ResultSet rs  = null;

  if (!AppController.lockTable (conn, "focti", false, "TableInfo")) return null;

  try {

   statement = conn.createStatement ();
   if (statement != null){
    rs = statement.executeQuery (cmd);
    while (rs.next ()) rec=registerObject (rs);
   }

  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTI 7:", e.getMessage ());
  } finally {
   DBM.closeQuietly (rs,statement);
   AppController.releaseLockTable (conn, "focti", false);
  }

  return rec;
 }

 private static ArrayList <TableInfo> loadDat (String cmd){
  Statement statement = null;
  TableInfo rec       = null;
  ResultSet rs        = null;
  ArrayList mArray    = new ArrayList ();
  boolean create      = false;

  // A failed lock gives an empty list, the same result as an empty table.
  if (!AppController.lockTable (conn, "focti", false, "TableInfo")) return mArray;

  try {

   statement = conn.createStatement ();
   if (statement != null){
    rs = statement.executeQuery (cmd);
    while (rs.next ()){
     rec = registerObject (rs);
     mArray.add (rec);
    }
   }

  } catch (SQLException s){
   String mess = s.getMessage ();
   // A missing table is only noted here and is created, through instance, once the finally block
   // has closed the statement and released the lock.
   if (mess != null && mess.contains ("doesn't exist")) create = true;
   else AppController.handleSqlMessage ("FOCTI 4:", mess);
  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTI 3:", e.getMessage ());
  } finally {
   DBM.closeQuietly (rs,statement);
   AppController.releaseLockTable (conn, "focti", false);
  }

  if (create) instance.createTable ();
  TableInfoData.sort (mArray);
  return mArray;
 }

 private static String saveDat (String cmd){
  return AppController.saveDat (conn, cmd, "focti", "TableInfo");
 }

 /**
  * instance is assigned before loadData so that the table-creation path in loadDat finds it set.
  */
 public static TableInfoData instantiate (){
  instance =new TableInfoData ();
  instance.loadData ();
  return instance;
 }

 public static TableInfoData instance (){
  if (instance == null) return instantiate ();
  return instance;
 }

 /**
  * Does nothing before the first instantiate. The cache is reloaded from the newly selected
  * database only when it held rows, so an empty cache stays empty until loadData is called.
  */
 public static void reset (){
  boolean restart = false;
  if (TableInfoData.instance == null) return;
  if (TableInfoData.instance.array.size ()>0)  restart =true;
  TableInfoData.instance.array.clear ();
  String dbname = DBM.databaseName ();
  if (dbname    == null) dbname     = AppController.masterDB;
  conn = DBM.connection (dbname);
  if (restart) TableInfoData.instance.loadData ();
 }

 /**
  * Switches to targetDb and back to the database that was selected before, or to masterDB when
  * none was. Always returns 0.
  */
 public        int copyTable (String targetDb, boolean removeDeleted){
  ArrayList <TableInfo> list = loadAllData ();
  String masterDb            = DBM.databaseName ();
  if (masterDb  == null) masterDb   = AppController.masterDB;

  DBM.setDatabase (targetDb);
  // If focti already exists in the target, createTable reports the error through handleSqlMessage
  // and the copy still goes on.
  createTable      ();

  int i, len=list.size ();
  for (i=0; i<len; i++){
   copyRecord (list.get (i));
  }
  DBM.setDatabase (masterDb);

  list.clear ();
  return 0;
 }

 public  ArrayList <TableInfo> loadAllData (){
  ArrayList list = loadDat ("SELECT * FROM focti");
  TableInfoData.sort (list);
  return list;
 }

 /**
  * A fromTime of 0 loads every row; otherwise only rows at or after it are loaded, e.g. 1000 gives
  * WHERE Timestamp >= 1000.
  */
 public  ArrayList <TableInfo> loadData (long fromTime){
  String str;

  if (fromTime == 0) return loadAllData ();
  str = "SELECT * FROM focti WHERE Timestamp >= "+fromTime;
  ArrayList list = loadDat (str);
  TableInfoData.sort (list);
  return list;
 }

 /**
  * Always inserts, passing a null previous record so every column is written; the cache is not
  * touched.
  */
 public void copyRecord (TableInfo rec){
  TableInfo recA = null;
  String query   = "INSERT INTO focti SET ";
  String queryA  = "";

  String str = createQuery (rec, recA);
  if (str != null && str.length () >=1){
   queryA+=str;
   String mess = saveDat (query+queryA);
   if (mess != null) AppController.handleSqlMessage ("FOCTI 4:", mess);
  }
 }

 /**
  * Returns 1 on failure and 0 on success; only success records version 1 for focti through
  * TableVersionData.
  */
 public int createTable (){
   String data="";

   data   = "CREATE TABLE focti "+"(";
   data  += "Hostname VARCHAR(512) NOT NULL";
   data  += ", Timestamp BIGINT";
   data  += ", CodedTable SMALLINT";

   data  += ")";
   String mess = saveDat (data+" ENGINE=MyIsam");

   if (mess != null){
    AppController.handleSqlMessage ("FOCTI 6:", mess);
    return 1;
   } else {
    TableVersionData.setVersionOf ("focti", (short) 1);
    return 0;
   }

 }

 public void loadData (){
  String str = "SELECT * FROM focti";

  if (array != null) array.clear ();
  array = loadDat (str);
 }

 public TableInfo loadRecord (int codedTable){
  TableInfo rec = null;
  String str    = "SELECT * FROM focti WHERE (CodedTable='"+codedTable+"')";

  rec = loadRec (str);
  return rec;
 }

 /**
  * An already cached CodedTable turns the call into changeRecord. Otherwise the row is inserted,
  * read back from the database by CodedTable, added to the cache and sorted, and the cached object
  * is returned; a failed insert, an empty SET clause or a failed read-back gives null.
  */
 public TableInfo addRecord (TableInfo rec){
  String str = null;

  TableInfo recA = findTableInfo (rec.codedTable);
  if (recA == null){
   String query = "INSERT INTO focti SET ";

   str = createQuery (rec, recA);
   if (str != null && str.length () >=1){
    query+=str;
    String mess = saveDat (query);
    if (mess != null){
     AppController.handleSqlMessage ("FOCTI 7:", mess);
     return null;

    } else {
     TableInfo recB = loadRecord  (rec.codedTable);
     if (recB != null){
      array.add (recB);
      TableInfoData.sort (array);
      return findTableInfo (rec.codedTable);
     }
    }

   } else {
    return null;
   }

  } else {
   return changeRecord (rec);
  }

  return null;
 }

 /**
  * Only rows already in the cache are updated, with their CodedTable in the WHERE clause. The
  * cached object is updated with copy only after the save, so a failed save leaves it unchanged
  * and returns null; a record not in the cache also gives null.
  */
 public TableInfo changeRecord (TableInfo rec){
  TableInfo recA = findTableInfo (rec.codedTable);
  String str    = null;
  String queryA = "";
  String query  = "UPDATE focti SET ";

  if (recA != null){
   str = createQuery (rec, recA);
   if (str != null && str.length () >=1){
    queryA+=str;
    String mess = saveDat (query+queryA+" WHERE CodedTable="+recA.codedTable);
    if (mess != null){
     AppController.handleSqlMessage ("FOCTI 8:", mess);
     return null;
    } else {
     recA.copy (rec);
     return findTableInfo (rec.codedTable);
    }

   } else {
    // Record already exists no modifications
    return recA;
   }
  }

  return null;
 }

 public static void sort (ArrayList <TableInfo> list){
  Collections.sort (list, new Comparator <TableInfo>(){
   @Override
   public int compare (final TableInfo a, final  TableInfo b){
    // Ascending by CodedTable: comparing 5 with 2 gives 3, so 2 sorts first.
    return a.codedTable-b.codedTable;
   }
  });
 }

 /**
  * Linear scan returning the first cached record with that CodedTable, or null.
  */
 public TableInfo findTableInfo (int codedTable){
  TableInfo rec=null;
  if (array == null) return null;
  int i, len=array.size ();
  for (i=0; i<len; i++){
   rec=array.get (i);
   if (rec.codedTable ==codedTable) return rec;
  }
  return null;
 }

}

/** EOF */
