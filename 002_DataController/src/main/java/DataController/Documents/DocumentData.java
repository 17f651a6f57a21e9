/*
 * Keeps an in-memory list of Document records mirrored from the focdo table, and stores each
 * document's file bytes in that row's Document blob column. A single shared instance is built
 * lazily by instance(), which opens the static connection, checks the table version and loads the
 * rows not marked deleted, creating the table if the SELECT reports it missing. Inserts and
 * updates are built as SET lists by createQuery and run through AppController.saveDat. Each change
 * is then reflected in the cached list, which is re-sorted by owner, creation date and filename.
 * File content goes in only after the row exists, through an UPDATE in saveBlob, and comes back
 * out through loadBlob, which writes it to a file under a Tmp directory below the user directory.
 */
package DataController.Documents;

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
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DocumentData
    {
    /**
     * Static, so every constructor call and every reset() replace the connection used by all the
     * static helpers, including loadBlob and saveBlob.
     */
    private static Connection       conn;
    private static SystemPref       sysPref = AppController.sysPref;
    /**
     * Private and never set to false in this class, so addRecord always stamps the user name and a
     * timestamp with seconds.
     */
    private boolean                 syncEnabled = true;
    
    /**
     * Assigned inside instantiate before the data is loaded, which lets loadDat call instance()
     * during that first load without building a second object.
     */
    public static DocumentData      instance = null;
    /**
     * Cache searched by the findDocument methods; add, change and delete keep it in step with the
     * table and re-sort it.
     */
    public ArrayList<Document>      array = new ArrayList<>();

    public DocumentData()
        {
        String dbName = DBM.databaseName();
        // The same fallback to the master database is repeated in reset.
        if (dbName == null) dbName = AppController.masterDB;
        conn = DBM.connection(dbName);
        }
   
    /**
     * For a record to be unique, you require:
     *  - DocumentId
     * 
     */
    private static Document registerObject(ResultSet rs)
        {
        Document record = null;
        try
            {
            // The object is created before any column is read, so when a read fails the error is
            // reported and a partly filled record is still returned rather than null.
            record = new Document();

            record.regNr = rs.getInt("RegNr");
            record.timestamp = DateTime.string2Date(rs.getString("Timestamp"), 'S');
            record.modUser = QueryUtils.sqlString2String(rs.getString("ModUser"));
            
            record.documentId = rs.getLong("DocumentId");
            record.ownerIdent = QueryUtils.sqlString2String(rs.getString("OwnerIdent"));
            record.path = QueryUtils.sqlString2String(rs.getString("Path"));
            record.filename = QueryUtils.sqlString2String(rs.getString("Filename"));
            record.description = QueryUtils.sqlString2String(rs.getString("Description"));
            record.error = QueryUtils.sqlString2String(rs.getString("Error"));
            record.creationDate = DateTime.string2Date(rs.getString("CreationDate"), 'D');
            record.bitfield = rs.getShort("Bitfield");
            
            // Map the literal text "null" back to null
            if (record.ownerIdent != null)
                if (record.ownerIdent.compareTo("null") == 0) record.ownerIdent = null;
            if (record.path != null)
                if (record.path.compareTo("null") == 0) record.path = null;
            if (record.filename != null)
                if (record.filename.compareTo("null") == 0) record.filename = null;
            if (record.description != null)
                if (record.description.compareTo("null") == 0) record.description = null;
            if (record.error != null)
                if (record.error.compareTo("null") == 0) record.error = null;
            }
        catch (Exception eek)
            {
            AppController.handleSqlMessage("FOCDO 6:", eek.getMessage());
            }
        return record;
        }
    
    /**
     * Builds the column list for an INSERT when prev is null, or for an UPDATE when prev holds the
     * stored values. Each QueryUtils call gets the column, the new value, the previous value, the
     * query so far and a width or flag, and returns the extended query; the widths 32, 16, 64 and
     * 512 match the VARCHAR sizes in createTable. RegNr is not included, so the table's
     * auto-increment assigns it, and changeRecord treats an empty result as nothing to change.
     */
    private static String createQuery(Document record, Document prev)
        {
        String query = "";
        if (prev != null)
            {
            query = QueryUtils.queryTimestamp("Timestamp", record.timestamp, prev.timestamp, query, false);
            query = QueryUtils.queryString("ModUser", record.modUser, prev.modUser, query, 32);

            query = QueryUtils.queryLong("DocumentId", record.documentId, prev.documentId, query, false);
            query = QueryUtils.queryString("OwnerIdent", record.ownerIdent, prev.ownerIdent, query, 16);
            // Both branches pass an empty string for Path, so the record's own path is never
            // written to the column; the file lives in the Document blob and loadBlob sets path
            // when it writes the file out.
            query = QueryUtils.queryString("Path", "", "", query, 512);    // do NOT change path, use reserved blob
            query = QueryUtils.queryString("Filename", record.filename, prev.filename, query, 64);
            query = QueryUtils.queryString("Description", record.description, prev.description, query, 512);
            query = QueryUtils.queryString("Error", record.error, prev.error, query, 512);
            query = QueryUtils.queryDatetime("CreationDate", record.creationDate, prev.creationDate, query, false);
            query = QueryUtils.queryShort("Bitfield", record.bitfield, prev.bitfield, query, false);
            }
        else
            {
            query = QueryUtils.queryTimestamp("Timestamp", record.timestamp, 0, query, true);
            query = QueryUtils.queryString("ModUser", record.modUser, null, query, 32);

            query = QueryUtils.queryLong("DocumentId", record.documentId, 0, query, true);
            query = QueryUtils.queryString("OwnerIdent", record.ownerIdent, null, query, 16);
            query = QueryUtils.queryString("Path", "", null, query, 512);
            query = QueryUtils.queryString("Filename", record.filename, null, query, 64);
            query = QueryUtils.queryString("Description", record.description, null, query, 512);
            query = QueryUtils.queryString("Error", record.error, null, query, 512);
            query = QueryUtils.queryDatetime("CreationDate", record.creationDate, 0, query, true);
            query = QueryUtils.queryShort("Bitfield", record.bitfield, (short) 0, query, true);
            }
        return query;
        }

    /**
     * Runs a SELECT and turns each row into a Document through registerObject. The return sits in
     * the finally block, so the list, possibly empty, is sorted with sort(list) and returned
     * whatever the query did.
     */
    private static ArrayList<Document> loadDat(String query)
        {
        ArrayList<Document> list = new ArrayList<>();
        Statement statement = null;
        ResultSet rs = null;
        try
            {
            statement = conn.createStatement();

            if (statement != null)
                {
                rs = statement.executeQuery(query);
                while (rs.next())
                    {
                    Document record = registerObject(rs);
                    list.add(record);
                    }
                }
            }
        catch (SQLException se)
            {
            String msg = se.getMessage();
            // A message containing "doesn't exist" is taken as a missing table, which is then
            // created, so the first load on a new database builds the table and returns an empty
            // list.
            if (msg != null && msg.contains("doesn't exist"))
                {
                instance().createTable();
                }
            else AppController.handleSqlMessage("FOCDO 4:", se.getMessage());
            }
        finally
            {
            DBM.closeQuietly(rs, statement);
            sort(list);
            return list;
            }
        }
    
    private static String saveDat(String sqlClause)
        {
        // Callers treat a non-null result as an error message and null as success.
        return AppController.saveDat(conn, sqlClause, "focdo", "Document");
        }
    
    /**
     * Only the first row of the result is used; on any error the message is reported and null is
     * returned.
     */
    private static Document loadRec(String query)
        {
        Document record = null;
        Statement statement = null;
        ResultSet rs = null;
        try
            {
            statement = conn.createStatement();

            if (statement != null)
                {
                rs = statement.executeQuery(query);
                if (rs.next())
                    {
                    record = registerObject(rs);
                    }
                }
            }
        catch (Exception eek)
            {
            AppController.handleSqlMessage("FOCDO 6:", eek.getMessage());
            }
        finally
            {
            DBM.closeQuietly(rs, statement);
            return record;
            }
        }

    /**
     * Writes the blob of the row whose DocumentId matches into a file, sets document.path to that
     * file and returns the same object. The file goes into .Sys/local/Tmp below the user
     * directory, or straight into the user directory when its path already contains that part.
     * When no row matches, or an exception is reported, the object comes back with its path
     * unchanged; null is returned only when the directory cannot be made or the filename leads
     * outside it.
     */
    public static Document loadBlob(Document document)
        {
        Statement statement = null;
        ResultSet rs = null;
        String FSep = AppController.fileSeparator;
        String tmpDir = String.format(".Sys%slocal%sTmp", FSep, FSep);
        String sqlQuery = "SELECT Document FROM focdo WHERE (DocumentId='" + document.documentId + "')";
        try
            {
            statement = conn.createStatement();
            if (statement != null)
                {
                rs = statement.executeQuery(sqlQuery);
                while (rs.next() == true)
                    {
                    String userDir = AppController.userDir;

                    Blob doc = rs.getBlob("Document");
                    int blobLength = (int) doc.length();
                    // Blob positions start at 1 and the length is cast to int, so the whole blob
                    // is read into one array.
                    byte[] data = doc.getBytes(1, blobLength);
                    String filepath = "";

                    if (userDir.contains(tmpDir) == false)
                        {
                        // Example with separator "/": userDir /work becomes /work/.Sys/local/Tmp,
                        // and a filename report.pdf is then written to
                        // /work/.Sys/local/Tmp/report.pdf.
                        userDir = String.format("%s%s%s", userDir, AppController.fileSeparator, tmpDir);
                        }
                    File ddir = new File(userDir);
                    if (!ddir.exists())
                        {
                        if (new File(userDir).mkdirs() == false)
                            return null;
                        else ddir = new File(userDir);
                        }
                    if (document.filename == null)
                        {
                        try
                            {
                            // Only the unique name is wanted: the placeholder file is deleted at
                            // once and the FileOutputStream below creates it again with the blob
                            // content. If createTempFile fails, filepath stays empty.
                            File tmp = File.createTempFile("Document", null, ddir);
                            filepath = tmp.getAbsolutePath();
                            tmp.delete();
                            }
                        catch (IOException ex) { }
                        }
                    else
                        {
                        try
                            {
                            File tmp = new File(userDir, document.filename);
                            // A filename such as ../x.pdf resolves outside ddir, so nothing is
                            // written and null is returned.
                            if (!isInsideDir(ddir, tmp))
                                return null;
                            filepath = tmp.getAbsolutePath();
                            }
                        catch (Exception ex)
                            {
                            }
                        }
                    document.path = filepath;
                    DataOutputStream output = new DataOutputStream(new FileOutputStream(filepath));
                    output.write(data, 0, blobLength);
                    output.flush();
                    output.close();
                    }
                }
            }
        catch (Exception ex)
            {
            AppController.handleSqlMessage("FOCDO 5:", ex.getMessage());
            }
        finally
            {
            DBM.closeQuietly(rs, statement);
            }
        return document;
        }
    
    /**
     * Compares canonical paths, so ".." parts are resolved before the prefix test. The separator
     * is appended to the base so that a sibling sharing the prefix does not count: for base
     * /d/Tmp, the target /d/Tmp2/f fails the test against /d/Tmp/ while /d/Tmp/f passes.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
        {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }

    /**
     * Stores the file's bytes in the Document blob of the row with record.documentId. The row must
     * already exist, since this is an UPDATE. A null docFile writes nothing, and a file that cannot
     * be read is reported and writes nothing either.
     */
    private static void saveBlob(Document record, String docFile)
        {
        String sqlQuery = "UPDATE focdo SET ";
        byte[] data = null;
        FileInputStream            input = null;
        if (docFile == null) return;
        File fdContent = new File(docFile);
        // The row is found by DocumentId, not RegNr, so the record must already carry its id;
        // addRecord assigns it before the INSERT.
        sqlQuery += "Document = ? WHERE (DocumentId='" + record.documentId + "')";
        try { input = new FileInputStream(fdContent); data = new byte[(int) fdContent.length()]; input.read(data, 0, data.length); input.close(); }
        catch (Exception ex) { AppController.handleSqlMessage("FOCDO saveBlob:", ex.getMessage()); return; }
        try
            {
            Blob doc = conn.createBlob();
            doc.setBytes(1, data);
            PreparedStatement ps = conn.prepareStatement(sqlQuery);
            ps.setBlob(1, doc);
            ps.executeUpdate();
            ps.close();
            }
        catch (SQLException ex)
            {
            AppController.handleSqlMessage("FOCDO saveBlob:", ex.getMessage());
            }
        }
    
    /**
     * Starts from the current time in milliseconds and steps up by one until no row has that
     * DocumentId: if ids N and N+1 are taken, N+2 is returned. It asks the table, not the cache,
     * so rows left out of the cache still block an id.
     */
    private static long getUniqueId(DocumentData documentData)
        {
        long keyIdent = System.currentTimeMillis();
        // keyIdent is a long, so this calls the DocumentId overload of loadRecord rather than the
        // RegNr one.
        Document curRec = documentData.loadRecord(keyIdent);
        while (curRec != null)
            {
            ++keyIdent;
            curRec = documentData.loadRecord(keyIdent);
            }
        return keyIdent;
        }

    private void checkVersion()
        {
        // The returned version is discarded; only the lookup is made.
        TableVersionData.getVersionOf("focdo");
        }

    /**
     * @return the new instance
     */
    public static DocumentData instantiate()
        {
        // The instance is published first, then the version is checked and the rows are loaded.
        instance = new DocumentData();
        instance.checkVersion();
        instance.loadData();
        return instance;
        }

    public static DocumentData instance()
        {
        if (instance == null) {
        	instance = instantiate();
        }
        return instance;
        }
    
    /**
     * Call to reset the master database path or subdirectory<br>
     * - All data from present database is lost
     */
    public static void reset()
        {
        // The cache is cleared and the connection reopened from the current database name; rows
        // are reloaded only when the cache held records before the reset.
        boolean bLoad = false;
        if (instance == null) return;
        if (instance.array.size() > 0) bLoad = true;
        instance.array.clear();
        String dbName = DBM.databaseName();
        if (dbName == null) dbName = AppController.masterDB;
        conn = DBM.connection(dbName);
        instance.checkVersion();
        if (bLoad == true) instance.loadData();
        }
    
    public static void sortOnIndex(ArrayList<Document> array)
        {
        Collections.sort(array, new Comparator<Document>()
            {
            @Override public int compare(Document d1, Document d2)
                {
                return (d1.regNr - d2.regNr);
                }
            });
        }
    
    public static void sort(ArrayList<Document> array)
        {
        // Owner first, then creation date, then filename: for the same owner a record created
        // earlier comes first whatever its filename, and only records with equal owner and date
        // are ordered by name.
        Collections.sort(array, new Comparator<Document>()
            {
            @Override public int compare(Document d1, Document d2)
                {
                // Every record must have a non-null ownerIdent for this comparison. A null filename
                // sorts first.
                int diff = d1.ownerIdent.compareTo(d2.ownerIdent);
                if (diff != 0) return diff;
                diff = Long.compare(d1.creationDate, d2.creationDate);
                if (diff != 0) return diff;
                return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(d1.filename, d2.filename);
                }
            });
        }

    public ArrayList<Document> loadAllData()
        {
        // Unlike loadData this includes rows marked deleted, leaves the cache untouched and
        // returns the rows ordered by RegNr instead of by owner.
        String query = "SELECT * FROM focdo";
        ArrayList<Document> rlist = loadDat(query);
        sortOnIndex(rlist);
        return rlist;
        }

    /**
     * Returns 0 on success and 1 on failure, recording version 1 for focdo only on success. The
     * Deleted column is read by loadData but written nowhere in this class, and the Document
     * column holds the file bytes, which registerObject does not read.
     */
    public int createTable()
        {
        String query = "CREATE TABLE focdo ";
        query += "(";
        query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
        query += ", Deleted TINYINT";
        query += ", Timestamp DATETIME";
        query += ", ModUser VARCHAR(32)";
        query += ", DocumentId BIGINT";
        query += ", OwnerIdent VARCHAR(16) NOT NULL";
        query += ", Path VARCHAR(512)";
        query += ", Filename VARCHAR(64)";
        query += ", Description VARCHAR(512)";
        query += ", Error VARCHAR(512)";
        query += ", CreationDate DATETIME";
        query += ", Bitfield SMALLINT";
        query += ", Document LONGBLOB";
        query += ")";
        String msg = saveDat(query);
        if (msg != null)
            {
            AppController.handleSqlMessage("FOCDO 2:", msg);
            return 1;
            }
        TableVersionData.setVersionOf("focdo", (short) 1);
        return 0;
        }
    
    public void loadData()
        {
        // Rows with Deleted='1' are left out of the cached list. addRecord never sets Deleted, so
        // rows where it is NULL are kept.
        String query = "SELECT * FROM focdo WHERE (Deleted IS NULL OR Deleted!='1')";
        if (array != null) array.clear();
        // The field takes the new list object from loadDat, so a list obtained through array()
        // before a reload keeps the cleared old one.
        array = loadDat(query);
        }

    /**
     * Reads straight from the table, bypassing the cache, and includes rows marked deleted. A null
     * userId becomes the text null inside the quotes, so it matches only rows whose OwnerIdent is
     * the literal text "null".
     */
    public ArrayList<Document> loadDataOf(String userId)
        {
        // escape backslashes and quotes so the id stays inside the string literal
        String safeId = (userId == null) ? null : userId.replace("\\", "\\\\").replace("'", "''");
        String query = "SELECT * FROM focdo WHERE ";
        query += "OwnerIdent='" + safeId + "'";
        return loadDat(query);
        }

    public Document loadRecord(long documentId)
        {
        // This overload takes a long DocumentId; an int argument picks the RegNr overload below
        // instead. The same long/int split holds for findDocument and deleteRecord.
        String query = "SELECT * FROM focdo WHERE (DocumentId=" + documentId + ")";
        return loadRec(query);
        }

    public Document loadRecord(int regNr)
        {
        String query = "SELECT * FROM focdo WHERE RegNr=" + regNr;
        return loadRec(query);
        }

    /**
     * A record with a RegNr, or whose DocumentId is already cached, is handed to changeRecord.
     * Otherwise it is stamped, given an id if it has none, inserted, read back, cached, and only
     * then is the file at its path written into the blob, since saveBlob updates an existing row.
     * The object returned is the cached one, not newRecord; null means the insert or the read-back
     * failed.
     */
    public Document addRecord(Document newRecord)
        {
        if (newRecord.regNr != 0)
            return changeRecord(newRecord, null);
        
        Document prev = null;
        if ((prev = findDocument(newRecord.documentId)) != null)
            return changeRecord(newRecord, null);

        String query = "INSERT INTO focdo SET ";
        if (syncEnabled == true)
            {
            newRecord.modUser = AppController.userEnv.currentUser.userName;
            newRecord.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
            }
        if (newRecord.documentId == 0)
            newRecord.documentId = getUniqueId(this);
            
        String crit = createQuery(newRecord, null);
        if (crit == null || crit.length() < 1)
            return null;

        query += crit;
        String msg = saveDat(query);
        if (msg != null)
            {
            AppController.handleSqlMessage("FOCDO 7:", msg);
            return null;
            }

        // The INSERT does not report the new RegNr, so the row is read back by DocumentId to get
        // it.
        Document curRecord = loadRecord(newRecord.documentId);
        if (curRecord != null)
            {
            array.add(curRecord);
            sort();
            saveBlob(newRecord, newRecord.path);
            prev = findDocument(newRecord.documentId);
            if (prev == null)
                prev = loadRecord(newRecord.documentId);
            return prev;
            }
        return null;
        }

    /**
     * Looks up the stored version in the cache, then in the table, and returns null when neither
     * has it. When createQuery finds nothing to change, only the blob is replaced if newFile is
     * given. Otherwise the UPDATE targets prev.regNr, and after success prev takes all values from
     * Record, including regNr, before the blob is written.
     */
    public Document changeRecord(Document Record, String newFile)
        {
        String query = "UPDATE focdo SET ";
        Document prev = findDocument(Record.documentId);
        if (prev == null)
            prev = loadRecord(Record.documentId);

        if (prev != null)
            {
            String crit = createQuery(Record, prev);
            if (crit == null || crit.length() < 1)
                {
                // Blob write failures are only reported, so the returned record does not show
                // whether the file was stored.
                if (newFile != null) saveBlob(prev, newFile);
                return prev;
                }
            query += crit;

            crit = " WHERE RegNr=" + prev.regNr;
            query += crit;
            String msg = saveDat(query);
            if (msg != null)
                {
                AppController.handleSqlMessage("FOCDO 8:", msg);
                return null;
                }

            prev.copy(Record);
            if (newFile != null)
                saveBlob(prev, newFile);
            if (findDocument(Record.documentId) == null)
                loadRecord(Record.documentId);
            }
        return prev;
        }

    /**
     * Looks up the record in the cache by DocumentId; a record not in the cache is not deleted,
     * and 0 is returned either way.
     */
    public int deleteRecord(long documentId)
        {
        Document Record = findDocument(documentId);
        if (Record != null)
            return deleteRecord(Record);
        return 0;
        }
    
    public int deleteRecord(int regNr)
        {
        Document Record = findDocument(regNr);
        if (Record != null)
            return deleteRecord(Record);
        return 0;
        }

    /**
     * Removes the row from the table by RegNr rather than marking it in the Deleted column. The
     * cache entry is found with indexOf, which for Document compares identity, so Record must be
     * the cached object itself, as the findDocument results are. Every path returns 0, including a
     * failed DELETE.
     */
    public int deleteRecord(Document Record)
        {
        String query = "DELETE FROM focdo";
        if (Record != null)
            {
            String crit = " WHERE RegNr=" + Record.regNr;
            query += crit;
            String msg = saveDat(query);
            if (msg != null)
                {
                AppController.handleSqlMessage("FOCDO 9:", msg);
                return 0;
                }
            
            int idx = array.indexOf(Record);
            if (idx >= 0) array.remove(idx);
            sort();
            }
        return 0;    
        }

    public void deleteAllRecords()
        {
        // Every auto-increment key is non-zero, so this removes all rows. The cache is cleared
        // before the statement runs, so it is empty even if the DELETE fails.
        String query = "DELETE FROM focdo WHERE RegNr!=0";
        array.clear();
        String msg = saveDat(query);
        if (msg != null)
            {
            AppController.handleSqlMessage("FOCDO 11:", msg);
            }
        }

    /**
     * Linear scan of the cache; the first record in list order with that id is returned.
     */
    public Document findDocument(long documentId)
        {
        for (int i = 0; i < array.size(); ++i)
            {
            Document record = array.get(i);
            if (record.documentId == documentId)
                return record;
            }
        return null;
        }
    
    /**
     * The int overload matches RegNr; a caller passing a long gets the DocumentId version above.
     */
    public Document findDocument(int regNr)
        {
        for (int i = 0; i < array.size(); ++i)
            {
            Document record = array.get(i);
            if (record.regNr == regNr)
                return record;
            }
        return null;
        }

    public Document findDocument(String fileName)
        {
        for (int i = 0; i < array.size(); ++i)
            {
            Document record = array.get(i);
            // fileName must be non-null; a record without a filename never matches. The first
            // match in list order is returned.
            if (fileName.equals(record.filename))
                return record;
            }
        return null;
        }    
    
    public ArrayList array()
        {
        // Returns the cache list itself, so changes made by the caller change the cache.
        return array;
        }

    public int size()
        { return array.size(); }
    
    public void sort()
        {
        // Sorts the cache in place by owner, creation date and filename.
        sort(array);
        }
    }
