/*
 * Keeps the foctv table, which records a version number per table id, together with an in-memory
 * cache of its rows that are not marked deleted. deleteRecord does not remove rows; it sets
 * Deleted to 1, and registerObject turns such rows into records with a negative RegNr.
 * getVersionOf and setVersionOf are the static entry points: they go through instance(), which
 * lazily loads the cache, and setVersionOf chooses between changeRecord and addRecord by a
 * case-insensitive lookup of the table id. copyTable writes every row, deleted ones included, into
 * another database with the same RegNr and Deleted values.
 */
package DataController.TableVersion;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** This class presents data in the TableVersions table. */

public class TableVersionData {
 /**
  * Shared by all instances; the constructor and reset set it to the selected database, or to
  * masterDB when none is selected.
  */
 private static Connection   conn;
 public static  TableVersionData instance;
 /**
  * Holds only rows whose Deleted is not 1. loadData leaves it in database order; addRecord and
  * deleteRecord re-sort it by TableId.
  */
 public         ArrayList <TableVersion> array  = new ArrayList <TableVersion> ();

 public TableVersionData (){
  String dbname = DBM.databaseName ();
  if (dbname == null) dbname = AppController.masterDB;
  conn = DBM.connection (dbname);
 }

 /**
  * A row whose Deleted is 1 is given a negative RegNr, the mark copyRecord expects. A stored
  * text "null" in TableId becomes Java null.
  */
 private static TableVersion registerObject (ResultSet rs){
  TableVersion rec=null;
  try{
   rec=new TableVersion ();

   rec.regNr     = rs.getInt    ("RegNr");
   if (rs.getInt ("Deleted") == 1) rec.regNr = -rec.regNr;
   rec.tableId   = QueryUtils.sqlString2String (rs.getString("TableId"));
   rec.version   = rs.getShort  ("Version");

   if (rec.tableId != null && rec.tableId.compareTo ("null") == 0) rec.tableId=null;

  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTV 9:", e.getMessage ());
  }

  return rec;
 }

 /**
  * The length 8 passed for TableId matches the VARCHAR(8) column. Without a previous record, null
  * and 0 stand as the old values and the flag is true.
  */
 private static String createQuery (TableVersion rec, TableVersion preRec){
  String str  = "";

  if (preRec != null){
   str = QueryUtils.queryString ("TableId",   rec.tableId, preRec.tableId,     str, 8);
   str = QueryUtils.queryShort  ("Version",   rec.version, preRec.version,     str, false);

  } else {
   str = QueryUtils.queryString ("TableId",   rec.tableId, null,             str, 8);
   str = QueryUtils.queryShort  ("Version",   rec.version, (short) 0,        str, true);
  }

  return str;
 }

 /**
  * Returns an empty list when the lock fails. Unlike TableInfoData.loadDat it does not sort, so
  * callers choose the order.
  */
 private static ArrayList <TableVersion> loadDat (String cmd){
  Statement statement      = null;
  TableVersion rec         = null;
  ResultSet rs             = null;
  ArrayList list           = new ArrayList ();
  boolean  createTbFlag    = false;

  if (!AppController.lockTable (conn, "foctv", false, "TableVersion")) return list;

  try {

   statement = conn.createStatement ();
   if (statement != null){
    rs = statement.executeQuery (cmd);
    while (rs.next ()){
     rec = registerObject (rs);
     list.add (rec);
    }
   }

  } catch (SQLException s){
   String mess = s.getMessage ();
   // A missing table is created once the lock is released; instance must already be set, which
   // instantiate ensures by assigning it before loadData.
   if (mess != null && mess.contains ("doesn't exist")) createTbFlag=true;
   else AppController.handleSqlMessage ("FOCTV 2:", s.getMessage ());

  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTV 3:", e.getMessage ());
  } finally {
   DBM.closeQuietly (rs,statement);
   AppController.releaseLockTable (conn, "foctv", false);
  }

  if (createTbFlag){
   instance.createTable ();
  }
  return list;
 }

 /**
  * Null when the lock fails; when several rows match, the last one read wins.
  */
 private static TableVersion loadRec (String cmd){
  Statement statement = null;
  TableVersion rec    = null;
  ResultSet rs        = null;

  if (!AppController.lockTable (conn, "foctv", false, "TableVersion")) return null;

  try {

   statement = conn.createStatement ();
   if (statement != null){
    rs = statement.executeQuery (cmd);
    while (rs.next ()) rec=registerObject (rs);
   }

  } catch (Exception e){
   AppController.handleSqlMessage ("FOCTV 1:", e.getMessage ());
  } finally {
   DBM.closeQuietly (rs,statement);
   AppController.releaseLockTable (conn, "foctv", false);
  }

  return rec;
 }

 private static String saveDat (String cmd){
  return AppController.saveDat (conn, cmd, "foctv", "TableVersion");
 }

 /**
  * Returns 1 on failure and 0 on success; unlike focti, no version is recorded for foctv itself.
  */
 private int createTable (){
  String data="";

  data  = "CREATE TABLE foctv (";
  data += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
  data += ", Deleted TINYINT";
  data += ", TableId VARCHAR(8) NOT NULL";
  data += ", Version SMALLINT";

  data += ")";
  String mess = saveDat (data+" ENGINE=MyIsam");

  if (mess != null){
   AppController.handleSqlMessage ("FOCTV 6:", mess);
   return 1;
  } else {
   return 0;
  }
 }

 public static TableVersionData instantiate (){
  instance =new TableVersionData ();
  instance.loadData ();
  return instance;
 }

 public static TableVersionData instance (){
  if (instance == null) return instantiate ();
  return instance;
 }

 /**
  * No effect before the first instantiate; the cache is reloaded only if it held rows.
  */
 public static void reset (){
  boolean restart = false;
  if (TableVersionData.instance         == null) return;
  if (TableVersionData.instance.array.size ()>0)  restart =true;
  TableVersionData.instance.array.clear ();
  String dbname = DBM.databaseName ();
  if (dbname    == null) dbname     = AppController.masterDB;
  conn = DBM.connection (dbname);
  if (restart) TableVersionData.instance.loadData ();
 }

 /**
  * Returns 0 for an unknown table id; the lookup ignores case.
  */
 public static short getVersionOf (String tableId){
  TableVersion rec = instance ().findTableVersion (tableId);
  if (rec != null) return rec.version;
  return 0;
 }

 /**
  * The change is made on a copy, so the cached record changes only when changeRecord succeeds. A
  * failed change returns the old version and a failed add returns 0. TableInfoData.createTable
  * calls this with version 1 for focti.
  */
 public static int setVersionOf (String tableId, short version){
  TableVersion rec, recA;
  TableVersionData data = instance ();

  recA = data.findTableVersion (tableId);
  if (recA != null){
   rec =new TableVersion ();
   rec.copy (recA);

   rec.version = version;
   rec         = data.changeRecord (rec);
   if (rec == null) return recA.version;
   return rec.version;

  } else {
   rec         = new TableVersion ();
   rec.tableId = tableId;
   rec.version = version;
   rec         = data.addRecord (rec);
   if (rec == null) return 0;
   return rec.version;
  }
 }

 /**
  * Ascending by RegNr, so deleted rows with their negative numbers come first, e.g. -7, 3, 5.
  */
 public static void sortOnIndex (ArrayList <TableVersion> list){
  Collections.sort (list, new Comparator <TableVersion>(){
   @Override
   public int compare (final TableVersion a, final TableVersion b){
    return a.regNr-b.regNr;
   }
  });
 }

 public static void sort (ArrayList <TableVersion> list){
  Collections.sort (list, new Comparator <TableVersion>(){
   @Override
   public int compare (final TableVersion a, final TableVersion b){
    // Compares TableId case-sensitively, unlike findTableVersion, which ignores case.
    return a.tableId.compareTo (b.tableId);
   }
  });
 }

 /**
  * loadAllData has no Deleted filter, so every row is copied with its RegNr. Afterwards the
  * previous database is selected, or masterDB when none was.
  */
 public        int copyTable (String targetDb, boolean removeDeleted){
  ArrayList <TableVersion> list = loadAllData ();
  String masterDb            = DBM.databaseName ();
  if (masterDb  == null) masterDb      = AppController.masterDB;

  DBM.setDatabase (targetDb);
  createTable      ();

  int i, len=list.size ();
  for (i=0; i<len; i++){
   copyRecord (list.get (i));
  }
  DBM.setDatabase (masterDb);

  // Runs after the switch back to the earlier database, removing the rows whose negative RegNr
  // marks them deleted.
  if (removeDeleted){
   for (i=0; i<len; i++){
    TableVersion rec=list.get (i);
    if (rec.regNr <0) removeRecord (rec);
   }
  }

  list.clear ();
  return 0;
 }

 public ArrayList <TableVersion> loadAllData (){
  ArrayList list = loadDat ("SELECT * FROM foctv");
  TableVersionData.sortOnIndex (list);
  return list;
 }

 /**
  * Writes the row with its own RegNr and an explicit Deleted value instead of letting the database
  * number it. For regNr -7 the query begins Deleted='1',RegNr=7, and the sign is then restored so
  * that copyTable's later removeDeleted pass still sees -7.
  */
 public void copyRecord (TableVersion rec){
  TableVersion recA  = null;
  String mess, query = "INSERT INTO foctv SET ";
  String queryA="";
  boolean deleted=false;

  String str = createQuery (rec, recA);
  if (str != null && str.length () >=1){
   queryA+=str;
   // Negative RegNr marks a deleted record
   if (rec.regNr < 0){ query+="Deleted='1',"; rec.regNr=-rec.regNr; deleted = true; }
   else                query+="Deleted='0',";

   query+="RegNr="+rec.regNr+",";
   query+=queryA;

   if (deleted) rec.regNr=-rec.regNr;
   mess = saveDat (query);
   if (mess != null) AppController.handleSqlMessage ("FOCTV 4:", mess);
  }
 }

 /**
  * Removes the row for good by its absolute RegNr; a negative regNr on rec is made positive and
  * stays positive.
  */
 public void removeRecord (TableVersion rec){
  String query  = "DELETE FROM foctv WHERE RegNr=";
  String mess;
  if (rec.regNr < 0) rec.regNr=-rec.regNr;
  mess = saveDat (query+rec.regNr);
  if (mess != null){
   AppController.handleSqlMessage ("FOCTV 5:", mess);
  }
 }

 /**
  * Rows marked deleted are left out, so finds and version lookups never see them.
  */
 public void loadData (){
  String str = "SELECT * FROM foctv WHERE Deleted!='1'";

  if (array != null) array.clear ();
  array = loadDat (str);
 }

 public TableVersion loadRecord (String tableid){
  TableVersion rec=null;
  // Backslashes and single quotes are doubled before the id goes into the quoted literal, e.g. a'b
  // becomes a''b; a null id becomes the text null.
  String safeId = tableid == null ? null : tableid.replace ("\\", "\\\\").replace ("'", "''");
  String str    =  "SELECT * FROM foctv WHERE (TableId='"+safeId+"')";

  rec = loadRec (str);
  return rec;
 }

 /**
  * An id already cached, compared without regard to case, takes the cached RegNr and goes to
  * changeRecord. A new row is inserted with Deleted 0 and a RegNr chosen by the database, then
  * read back by TableId to learn that number before it joins the cache; any failure gives null.
  */
 public TableVersion addRecord (TableVersion rec){
  TableVersion recA=null;
  String mess, query="INSERT INTO foctv SET ";
  String queryA ="";

  recA     = findTableVersion (rec.tableId);
  if (recA == null){
   String str = createQuery (rec, recA);
   if (str != null && str.length () >=1){
    queryA+=str;
    query +="Deleted='0',";
    mess = saveDat (query+queryA);
    if (mess != null){
     AppController.handleSqlMessage ("FOCAR 7:", mess);
     return null;

    } else {
     TableVersion recB=loadRecord (rec.tableId);
     if (recB != null){
      array.add (recB);
      TableVersionData.sort (array);
      return findTableVersion (rec.tableId);
     }
    }

   } else {
    return null;
   }

  } else {
   rec.regNr = recA.regNr;
   return changeRecord (rec);
  }

  return null;
 }

 /**
  * Updates by the cached row's RegNr. A record not found in the cache gives null, and so does a
  * failed save, which also leaves the cached object unchanged because copy runs only after
  * success.
  */
 public TableVersion changeRecord (TableVersion rec){
  TableVersion recA;
  String mess, str;
  String queryA="", query="UPDATE foctv SET ";

  recA = findTableVersion (rec.tableId);
  if (recA != null){
   str = createQuery (rec, recA);
   if (str != null && str.length () >=1){
    queryA+=str;
    mess = saveDat (query+queryA+" WHERE RegNr="+recA.regNr);
    if (mess != null){
     AppController.handleSqlMessage ("FOCTV 8:", mess);
     return null;

    } else {
     recA.copy (rec);
     return findTableVersion (rec.tableId);
    }

   } else {
    // Record already exists no modifications
    return recA;
   }

  }

  return null;
 }

 /**
  * Returns 0; the Deleted flag is always written, so nothing is left to skip. The cache entry is removed only
  * after the update succeeds.
  */
 public int   deleteRecord (String tableId){
  TableVersion rec, recA;
  String mess, str, query="UPDATE foctv SET ";
  String queryA="";

  recA=findTableVersion (tableId);
  if (recA != null){

   rec =new TableVersion ();
   rec.copy (recA);

   str = createQuery (rec, recA);
   // Deleted='1' always heads the SET clause, with any changed columns after a comma.
   str = "Deleted='1'" + ((str != null && str.length () >=1) ? ","+str : "");
   if (str != null && str.length () >=1){
    queryA+=str;
    query+=queryA;
    mess = saveDat (query+" WHERE RegNr="+recA.regNr);
    if (mess != null){
     AppController.handleSqlMessage ("FOCTV 9:", mess);
     return 0;
    } else {
     // TableVersion does not override equals, so indexOf finds the cached object recA itself.
     int idx=array.indexOf (recA);
     if (idx >= 0) array.remove (idx);
     TableVersionData.sort (array);
    }

   } else return -1;
  }

  return 0;
 }

 /**
  * Case-insensitive linear scan, so FOCTI finds a cached focti; returns the first match or null.
  */
 public TableVersion findTableVersion (String tableId){
  int i, len;
  TableVersion rec;
  if (array == null) return null;

  tableId = tableId.toLowerCase ();
  len     = array.size ();
  for (i=0; i<len; i++){
   rec = array.get (i);
   if (tableId.compareTo (rec.tableId.toLowerCase ()) ==0) return rec;
  }
  return null;
 }

 public ArrayList array (){
  return array;
 }

 /**
  * Counts only the cached rows, which are those not marked deleted.
  */
 public int       size (){
  return array.size ();
 }

}

/** EOF */
