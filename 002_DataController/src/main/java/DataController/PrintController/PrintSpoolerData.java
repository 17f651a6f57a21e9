/*
 * Caches print spool entries for the local host and persists them in the database table focps,
 * with one singleton holding the cached list in array. Reads go through loadDat, and through
 * loadRec, which builds an entry with registerObject and then loads its TeX text or writes its PDF
 * to disk with loadBlob. Writes build column assignments with createQuery, run them through
 * saveDat, and then refresh the cached list and store blob content with saveBlob. All static
 * helpers share the static conn, so the constructor or reset must have set it before any query
 * runs.
 */
package DataController.PrintController;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.Preferences.SystemPref;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PrintSpoolerData
{
/**
 * Shared by every static helper; the constructor and reset both replace it.
 */
private static Connection conn;
/**
 * Read once when the class loads; loadData filters rows by its hostName.
 */
private static SystemPref sysPref = AppController.sysPref;
/**
 * Assigned by instantiate; instance() creates it on first use.
 */
public static PrintSpoolerData instance;
/**
 * Cached entries for this host, kept sorted by sort(); every finder below searches it linearly.
 */
public ArrayList<PrintSpoolEntry> array = new ArrayList<PrintSpoolEntry>();

public PrintSpoolerData ( )
{
  // connect to database
  String databaseName = DBM.databaseName();

  // Falls back to the master database when no current database name is set.
  if (databaseName == null) databaseName = AppController.masterDB;
  conn = DBM.connection(databaseName);
}


//
//    the table: PRINT SPOOLER
//    RegNr              INTEGER          auto increment (Primary Key), unique key
//    HostName           VARCHAR(512)     NOT NULL
//    TexFile            BLOB
//    PdfFile            LONGBLOB
//    OutputPath         VARCHAR(512)
//    OutputFilename     VARCHAR(64)
//    Error              VARCHAR(512)
//    CreationDate       DATETIME
//    InstanceId         BIGINT
//    JobId              BIGINT
//    Bitfield           SMALLINT
//

private static PrintSpoolEntry registerObject (java.sql.ResultSet rset)
{
// Assigned together with rec below, so a column read that throws returns a partly filled entry
// rather than null.
PrintSpoolEntry ret = null;

try
  {
  PrintSpoolEntry rec = ret = new PrintSpoolEntry();

  rec.regNr        = rset.getInt ("RegNr");
  rec.hostName     = QueryUtils.sqlString2String (rset.getString ("HostName"));
  rec.outputPath   = QueryUtils.sqlString2String (rset.getString ("OutputPath"));
  rec.outputFilename = QueryUtils.sqlString2String (rset.getString ("OutputFilename"));
  rec.error        = QueryUtils.sqlString2String (rset.getString ("Error"));
  rec.creationDate = DateTime.string2Date (rset.getString ("CreationDate"), 'D');

  rec.instanceId   = rset.getLong ("InstanceId");
  rec.jobId        = rset.getLong ("JobId");
  rec.bitfield     = rset.getShort ("Bitfield");

  // A column holding the text "null" is read back as a Java null, the same as an SQL NULL;
  // loadBlob binds a null host as "null" through String.valueOf, so the two forms match.
  if (rec.hostName != null && rec.hostName.compareTo("null") == 0) rec.hostName = null;
  if (rec.texFile != null && rec.texFile.compareTo("null") == 0) rec.texFile = null;
  if (rec.outputPath != null && rec.outputPath.compareTo("null") == 0) rec.outputPath = null;
  if (rec.outputFilename != null && rec.outputFilename.compareTo("null") == 0) rec.outputFilename = null;
  if (rec.error != null && rec.error.compareTo("null") == 0) rec.error = null;

  }
catch (Exception e)
  {
  // The error is only reported; the entry built so far is still returned.
  AppController.handleSqlMessage ("FOCPS 6:", e.getMessage());
  }

return ret;
}


/**
 * Builds the column assignment text used after INSERT ... SET or UPDATE ... SET. With an original
 * record, each new value is passed alongside the old one; without one, null or zero stands in as
 * the old value. TexFile and PdfFile never appear here, because saveBlob writes them separately.
 * The lengths 512 and 64 match the column sizes in createTable.
 */
private static String createQuery (PrintSpoolEntry rec, PrintSpoolEntry org_rec)
{
String ret = "";

// create query for changes
if (org_rec != null)
    {
    ret = QueryUtils.queryString ("HostName", rec.hostName, org_rec.hostName, ret, 512);
    ret = QueryUtils.queryString ("OutputPath", rec.outputPath, org_rec.outputPath, ret, 512);
    ret = QueryUtils.queryString ("OutputFilename", rec.outputFilename, org_rec.outputFilename, ret, 64);
    ret = QueryUtils.queryString ("Error", rec.error, org_rec.error, ret, 512);
    ret = QueryUtils.queryDatetime ("CreationDate", rec.creationDate, org_rec.creationDate, ret, false);
    ret = QueryUtils.queryLong ("InstanceId", rec.instanceId, org_rec.instanceId, ret, false);
    ret = QueryUtils.queryLong ("JobId", rec.jobId, org_rec.jobId, ret, false);
    ret = QueryUtils.queryShort ("Bitfield", rec.bitfield, org_rec.bitfield, ret, false);
    }
  else
    {
    ret = QueryUtils.queryString ("HostName", rec.hostName, null, ret, 512);
    ret = QueryUtils.queryString ("OutputPath", rec.outputPath, null, ret, 512);
    ret = QueryUtils.queryString ("OutputFilename", rec.outputFilename, null, ret, 64);
    ret = QueryUtils.queryString ("Error", rec.error, null, ret, 512);
    ret = QueryUtils.queryDatetime ("CreationDate", rec.creationDate, 0, ret, false);
    ret = QueryUtils.queryLong ("InstanceId", rec.instanceId, 0, ret, false);
    ret = QueryUtils.queryLong ("JobId", rec.jobId, 0, ret, false);
    ret = QueryUtils.queryShort ("Bitfield", rec.bitfield, (short)0, ret, true);
    }

return ret;
}


/**
 * Runs a SELECT and turns every row into an entry without loading blobs. If the error message
 * contains "doesn't exist", it creates the table and returns an empty list. The result is always
 * sorted by host, creation date, instance id and job id, even after an error.
 */
private static ArrayList<PrintSpoolEntry> loadDat (String qry)
{
ArrayList<PrintSpoolEntry> ret = new ArrayList<PrintSpoolEntry>();
java.sql.Statement stmt = null;
java.sql.ResultSet rset = null;

try
  {
  stmt = conn.createStatement();
  if (stmt != null)
    {
    rset = stmt.executeQuery (qry);
    while (rset.next()) ret.add (registerObject (rset));
    }
  }
catch (java.sql.SQLException ex)
  {
  String msg = ex.getMessage();

  // During instantiate, instance is assigned before loadData runs, so this reaches the singleton
  // under construction instead of building a second one.
  if (msg != null && msg.contains ("doesn't exist"))
    instance().createTable();
  else
    AppController.handleSqlMessage ("FOCPS 4:", ex.getMessage());
  }
finally
  {
  DBM.closeQuietly (rset, stmt);
  }
sort (ret);

return ret;
}


/**
 * Callers treat a non-null result as an error message and null as success.
 */
private static String saveDat (String qry)
{
return AppController.saveDat (conn, qry, "focps", "PrintSpooler");
}


/**
 * Uses only the first row, then fills its TeX text or writes its PDF file through loadBlob.
 */
private static PrintSpoolEntry loadRec (String qry)
{
java.sql.Statement stmt = null;
java.sql.ResultSet rset = null;
PrintSpoolEntry ret = null;

try
  {
  stmt = conn.createStatement();
  if (stmt != null)
    {
    rset = stmt.executeQuery (qry);
    if (rset.next())
      {
      ret = registerObject (rset);
      loadBlob (ret);
      }
    }
  }
catch (Exception ex)
  {
  AppController.handleSqlMessage ("FOCPS 6:", ex.getMessage());
  }
finally
  {
  DBM.closeQuietly (rset, stmt);
  }
return ret;
}


/**
 * Loads one entry's blob content. For a PDF, the bytes are written to a file under the user
 * directory, and rec.pdfFile receives that path. For TeX, the text is stored in rec.texFile.
 */
private static void loadBlob (PrintSpoolEntry rec)
{
String fSep = AppController.fileSeparator;
// With "/" as the separator this gives ".Sys/local/Tmp".
String tempPath = String.format (".Sys%slocal%sTmp", fSep, fSep);
java.sql.Statement stmt = null;
java.sql.ResultSet rset = null;

// bit 2: the entry holds a PDF file, otherwise a TeX file
if ((rec.bitfield & 2) != 0)
  {
  // The host name is bound as a parameter, while the numeric ids are concatenated into the text.
  String qry = "SELECT PdfFile FROM focps WHERE (HostName=? && InstanceId="+rec.instanceId+" && JobId="+rec.jobId+")";

  try
    {
    java.sql.PreparedStatement pstmt = conn.prepareStatement (qry);
    stmt = pstmt;
    if (stmt != null)
      {
      pstmt.setString (1, String.valueOf (rec.hostName));
      rset = pstmt.executeQuery();

      while (rset.next())
        {
        String usrDir = AppController.userDir;
        java.sql.Blob blob = rset.getBlob ("PdfFile");
        int length = (int)blob.length();
        byte[] pdfBytes = blob.getBytes (1, length);
        String filePathName = "";
        String fileName = "";

        // The temp subpath is appended only if it is not already present; for example, "/home/u"
        // becomes "/home/u/.Sys/local/Tmp".
        if (usrDir.contains(tempPath) == false) usrDir = String.format ("%s%s%s", usrDir, AppController.fileSeparator, tempPath);
        File baseDir = new File(usrDir);
        if (rec.outputPath != null) usrDir = String.format ("%s%s%s", usrDir, AppController.fileSeparator, rec.outputPath);

        File dir = new File(usrDir);
        // Stops without writing anything if outputPath resolves outside the temp base; for
        // example, an outputPath of "../x" is refused. The finally block still closes the result
        // set.
        if (!isWithin (baseDir, dir)) return;
        // If the directory is missing and cannot be created, no file is written and rec.pdfFile
        // stays unchanged.
        if (!dir.exists() && new File(usrDir).mkdirs() == false) return;
        dir = new File(usrDir);

        if (rec.outputFilename == null)
          try
            {
            // A unique file is created only to reserve a name: it is deleted right away, and
            // ".pdf" is appended to its path below.
            java.io.File tempFile = File.createTempFile ("floco", "Print", dir);

            filePathName = tempFile.getAbsolutePath();
            fileName = tempFile.getName();
            tempFile.delete();
            }
          catch (IOException e) { throw e; }
          else
          try
            {
            java.io.File tempFile = new File (dir, rec.outputFilename);

            // Refuses a filename whose canonical parent is outside dir, such as "../a".
            if (!isWithin (dir, tempFile.getCanonicalFile().getParentFile())) return;
            filePathName = tempFile.getAbsolutePath();
            fileName = tempFile.getName();
            }
            catch (Exception e) { }

        // For example, outputFilename "report" is written as ".../report.pdf".
        filePathName += ".pdf";
        DataOutputStream outToFile = new DataOutputStream (new FileOutputStream (filePathName));
        try
          {
          outToFile.write (pdfBytes, 0, length);
          outToFile.flush();
          }
        finally
          {
          outToFile.close();
          }
        // If several rows match, each one is written and the last path is kept.
        rec.pdfFile = filePathName;
        }
      }
    }
  catch (Exception ex)
    {
    AppController.handleSqlMessage ("FOCPS 5:", ex.getMessage());
    }
  finally
    {
    DBM.closeQuietly (rset, stmt);
    }
  }
  else
  {
  String qry = "SELECT TexFile FROM focps WHERE (HostName=? && InstanceId="+rec.instanceId+" && JobId="+rec.jobId+")";

  try
    {
    java.sql.PreparedStatement pstmt = conn.prepareStatement (qry);
    stmt = pstmt;
    if (stmt != null)
      {
      pstmt.setString (1, String.valueOf (rec.hostName));
      rset = pstmt.executeQuery();

      while (rset.next())
        {
        java.sql.Blob blob = rset.getBlob ("TexFile");
        byte[] texBytes = blob.getBytes (1, (int)blob.length());

        // Decoded with the platform default charset; saveBlob encodes texFile the same way.
        rec.texFile = new String (texBytes);
        }
      }
    }
  catch (java.lang.Exception ex)
    {
    AppController.handleSqlMessage ("FOCPS 6:", ex.getMessage());
    }
  finally
    {
    DBM.closeQuietly (rset, stmt);
    }
  }
}


/**
 * Compares canonical paths, so ".." and links are resolved first. Equal paths count as within. The
 * trailing separator stops "/a/bc" from matching the base "/a/b". A null f gives false.
 */
private static boolean isWithin (File base, File f) throws IOException
{
if (f == null) return false;
String b = base.getCanonicalPath();
String p = f.getCanonicalPath();

if (p.equals (b)) return true;
return p.startsWith (b.endsWith (File.separator) ? b : b + File.separator);
}


/**
 * With fileName set, stores that file's bytes in PdfFile; otherwise stores rec.texFile in TexFile.
 * The row is matched by host, instance id and job id. A failed file read returns before any update
 * runs.
 */
private static void saveBlob (PrintSpoolEntry rec, String fileName)
{
String qry = "UPDATE focps SET ";
byte[] fileContent;

if (fileName != null)
  {
  File file = new File (fileName);

  fileContent = null;
  qry += "PdfFile = ? WHERE (HostName=? && InstanceId="+rec.instanceId+" && JobId="+rec.jobId+")";
  try
    {
    FileInputStream inFromFile = new FileInputStream (file);

    fileContent = new byte[(int)file.length()];
    inFromFile.read (fileContent, 0, fileContent.length);
    inFromFile.close();
    }
  catch (java.lang.Exception e)
    {
    AppController.handleSqlMessage ("FOCPS saveBlob:", e.getMessage());
    return;
    }
  }
  else
  {
  qry += "TexFile = ? WHERE (HostName=? && InstanceId="+rec.instanceId+" && JobId="+rec.jobId+")";
  // rec.texFile must be non-null on this branch.
  fileContent = rec.texFile.getBytes();
  }

try
  {
  java.sql.Blob blob = conn.createBlob();
  blob.setBytes (1, fileContent);
  java.sql.PreparedStatement stmt = conn.prepareStatement (qry);

  try
    {
    stmt.setBlob (1, blob);
    stmt.setString (2, String.valueOf (rec.hostName));
    stmt.executeUpdate();
    }
  finally
    {
    stmt.close();
    }
  }
catch (java.sql.SQLException ex)
  {
  AppController.handleSqlMessage ("FOCPS saveBlob:", ex.getMessage());
  }
}


/**
 * The returned version is not used here.
 */
private void checkVersion ( )
{
TableVersionData.getVersionOf ("focps");
}


/**
 * Replaces any existing singleton, connects, and loads this host's entries.
 */
public static PrintSpoolerData instantiate ( )
{
instance = new PrintSpoolerData();

instance.checkVersion();
instance.loadData();

return instance;
}


public static PrintSpoolerData instance( )
{
if (instance == null) return instantiate();
return instance;
}


/**
 * Does nothing before the first instantiation. Otherwise it reconnects to the current database and
 * reloads only if entries were cached before the clear.
 */
public static void reset ( )
{
if (instance == null) return;

boolean reload = instance.array.size() > 0;

instance.array.clear();
String databaseName = DBM.databaseName();

if (databaseName == null) databaseName = AppController.masterDB;
conn = DBM.connection(databaseName);
instance.checkVersion();
if (reload) instance.loadData();
}


/**
 * Ascending RegNr.
 */
public static void sortOnIndex (ArrayList<PrintSpoolEntry> array)
{
Collections.sort (array, new Comparator<PrintSpoolEntry>()
        {
        public int compare (PrintSpoolEntry a, PrintSpoolEntry b)
              {
              return a.regNr - b.regNr;
              }
        });
}


/**
 * Orders by host name, then creation date, then instance id, then job id. Every entry must have a
 * non-null hostName, or compareTo throws.
 */
public static void sort (ArrayList<PrintSpoolEntry> array)
{
Collections.sort (array, new Comparator<PrintSpoolEntry>()
        {
        public int compare (PrintSpoolEntry a, PrintSpoolEntry b)
              {
              int i;

              if ((i = a.hostName.compareTo (b.hostName)) != 0) return i;
              if ((i = Long.compare (a.creationDate, b.creationDate)) != 0) return i;
              if ((i = (int)(a.instanceId - b.instanceId)) != 0) return i;
              return (int)(a.jobId - b.jobId);
              }
        });
}


/**
 * Returns every host's entries ordered by RegNr without storing them in array.
 */
public ArrayList<PrintSpoolEntry> loadAllData ( )
{
ArrayList<PrintSpoolEntry> ret = loadDat ("SELECT * FROM focps");

sortOnIndex (ret);

return ret;
}


/**
 * Returns 1 and reports the error if CREATE fails; on success it records version 1 for focps and
 * returns 0.
 */
public int createTable()
{
String qry;
String error;

qry = "CREATE TABLE focps ";
qry += "(";

qry += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
qry += ", HostName VARCHAR(512) NOT NULL";
qry += ", TeXFile BLOB";
qry += ", PdfFile LONGBLOB";
qry += ", OutputPath VARCHAR(512)";
qry += ", OutputFilename VARCHAR(64)";
qry += ", Error VARCHAR(512)";
qry += ", CreationDate DATETIME";
qry += ", InstanceId BIGINT";
qry += ", JobId BIGINT";
qry += ", Bitfield SMALLINT";

qry += ")";

if ((error = saveDat (qry)) != null)
  {
  AppController.handleSqlMessage ("FOCPS 2:", error);
  return 1;
  }

TableVersionData.setVersionOf ("focps", (short)1);

return 0;
}


/**
 * Replaces array with the rows whose HostName equals the preference host name, without blobs.
 */
public void loadData()
{
String qry = "SELECT * FROM focps WHERE ";

qry += "HostName='" + sysPref.hostName + "'";
if (array != null) array.clear();
array = loadDat (qry);
}


/**
 * Returns entries of all hosts created at or before date; the cache is not touched.
 */
public ArrayList<PrintSpoolEntry> loadData (long date)
{
String dateStr = DateTime.date2SqlString (date);
String qry = "SELECT * FROM focps WHERE CreationDate<='" + dateStr + "'";

return loadDat (qry);
}


/**
 * The loadRecord variants also load blob content through loadRec.
 */
public PrintSpoolEntry loadRecord (String hostName, long instanceId, long jobId)
{
return loadRec ("SELECT * FROM focps WHERE ((HostName='"+hostName+"') && (InstanceId="+instanceId+") && (JobId="+jobId+"))");
}


public PrintSpoolEntry loadRecord (int regNr)
{
return loadRec ("SELECT * FROM focps WHERE RegNr="+regNr);
}


/**
 * Matches across all hosts and returns the first row found.
 */
public PrintSpoolEntry loadRecord (long jobId)
{
return loadRec ("SELECT * FROM focps WHERE JobId="+jobId);
}


/**
 * When an entry with the same host, instance id and job id is already cached, this hands off to
 * changeRecord. Otherwise it inserts the columns, reloads the row by that key, caches it and
 * stores rec.texFile. It returns the cached entry, or null if there is nothing to insert or the
 * insert fails.
 */
public PrintSpoolEntry addRecord (PrintSpoolEntry rec)
{
PrintSpoolEntry existingRec = findPrintSpoolEntry (rec.hostName, rec.instanceId, rec.jobId);

if (existingRec == null)
  {
  existingRec = null;

  String qry = "INSERT INTO focps SET ";
  String changes = createQuery (rec, null);

  if (changes == null || changes.length() < 1) return null;
  qry += changes;

  String error;

  if ((error = saveDat (qry)) != null) AppController.handleSqlMessage ("FOCPS 7:", error);
    else
    {
    // This reload runs loadBlob before saveBlob below has stored the TeX text.
    existingRec = loadRecord (rec.hostName, rec.instanceId, rec.jobId);
    if (existingRec != null)
      {
      array.add (existingRec);
      sort();

      // save blob
      saveBlob (rec, null);

      // Returns the cached object added above, not the one passed in.
      existingRec = findPrintSpoolEntry (rec.hostName, rec.instanceId, rec.jobId);
      if (existingRec == null) existingRec = loadRecord (rec.hostName, rec.instanceId, rec.jobId);
      return existingRec;
      }
    }
  }
 else
  return changeRecord (rec);

return null;
}


/**
 * Looks up the original in the cache, then in the database, and updates its row by RegNr. On
 * success, rec is copied into the original, and a set pdfFile is uploaded. It returns the cached
 * entry, or a freshly loaded one, or null if no row exists.
 */
public PrintSpoolEntry changeRecord (PrintSpoolEntry rec)
{
PrintSpoolEntry org_rec = findPrintSpoolEntry (rec.hostName, rec.instanceId, rec.jobId);

if (org_rec == null) org_rec = loadRecord (rec.hostName, rec.instanceId, rec.jobId);

if (org_rec != null)
  {
  // create change record query and store also RegNr
  String qry = "UPDATE focps SET ";
  String changes = createQuery (rec, org_rec);

  // With no column changes it returns early, so a new pdfFile on its own is not uploaded.
  if (changes == null || changes.length() < 1) return org_rec;
  qry += changes;
  qry += " WHERE RegNr="+org_rec.regNr;

  // store record in data base
  String error;

  if ((error = saveDat (qry)) != null) AppController.handleSqlMessage ("FOCPS 8:", error);
    else
    {
    org_rec.copy (rec);
    // The upload reads org_rec.pdfFile after the copy above.
    if (rec.pdfFile != null) saveBlob (org_rec, org_rec.pdfFile);

    org_rec = findPrintSpoolEntry (rec.hostName, rec.instanceId, rec.jobId);
    if (org_rec == null) org_rec = loadRecord (rec.hostName, rec.instanceId, rec.jobId);
    }
  }

return org_rec;
}


/**
 * Searches the cache only, ignoring the host. Returns 0 whether or not an entry was found.
 */
public int deleteRecord (long instanceId, long jobId)
{
PrintSpoolEntry rec = findPrintSpoolEntry (instanceId, jobId);

return (rec != null) ? deleteRecord (rec) : 0;
}


public int deleteRecord (int regNr)
{
PrintSpoolEntry rec = findPrintSpoolEntry (regNr);

return (rec != null) ? deleteRecord (rec) : 0;
}


/**
 * Always returns 0. The entry leaves array only if the DELETE succeeds.
 */
public int deleteRecord (PrintSpoolEntry rec)
{
String qry = "DELETE FROM focps";
String error;

if (rec != null)
  {
  qry += " WHERE RegNr="+rec.regNr;

  if ((error = saveDat (qry)) != null) AppController.handleSqlMessage ("FOCPS 9:", error);
    else
    {
    // remove from array list
    int pos = array.indexOf (rec);
    if (pos >= 0) array.remove (pos);
    sort();
    }
  }

return 0;
}


public void deleteAllRecords()
{
String qry = "DELETE FROM focps WHERE RegNr!=0";

// The cache is cleared before the DELETE runs, so it is empty even if the DELETE fails.
array.clear();
String error;

if ((error = saveDat (qry)) != null) AppController.handleSqlMessage ("FOCPS 11:", error);
}


/**
 * Returns the first cached match or null. Every cached hostName must be non-null.
 */
public PrintSpoolEntry findPrintSpoolEntry (String hostName, long instanceId, long jobId)
{
PrintSpoolEntry retRec = null;

for (int i = 0; i < array.size(); i++)
  {
  PrintSpoolEntry rec = array.get(i);

  if (rec.hostName.compareTo (hostName) == 0 && rec.instanceId == instanceId && rec.jobId == jobId)
      {
      retRec = rec;
      break;
      }
  }

return retRec;
}


/**
 * Matches on instance id and job id only, so it can return another host's entry.
 */
public PrintSpoolEntry findPrintSpoolEntry (long instanceId, long jobId)
{
PrintSpoolEntry retRec = null;

for (int i = 0; i < array.size(); i++)
  {
  PrintSpoolEntry rec = array.get(i);

  if (rec.instanceId == instanceId && rec.jobId == jobId)
      {
      retRec = rec;
      break;
      }
  }

return retRec;
}


public PrintSpoolEntry findPrintSpoolEntry (int regNr)
{
PrintSpoolEntry retRec = null;

for (int i = 0; i < array.size(); i++)
  {
  PrintSpoolEntry rec = array.get(i);

  if (regNr == rec.regNr)
      {
      retRec = rec;
      break;
      }
  }

return retRec;
}


/**
 * Returns the field itself, not a copy.
 */
public ArrayList array() { return array; }


public int size() { return array.size(); }


public void sort() { sort (array); }


}
