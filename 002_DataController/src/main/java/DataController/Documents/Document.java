package DataController.Documents;

import Controller.AppController;

import StdLib.DateTime;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One row of the focdo table. regNr is the row number the database assigns on insert, and
 * documentId is the key used for lookups and for the blob. The file contents are kept in the
 * table's Document blob; path only points at a local copy.
 */
public class Document
    {
    public static final short OWNER_USER            = 1;
    public static final short OWNER_REGISTRATION    = 2;
    public static final short P_CLASS_DOCUMENTS     = 80;
    
    public int    regNr;
    public long   timestamp;
    public String modUser;
    
    public long   documentId;
    public String ownerIdent;
    public String path;
    public String filename;
    public String description;
    public String error;
    public long   creationDate;
    public short  bitfield;

    /**
     * Add a document to the database. A filechooser is shown to select the file
     * @param ownerIdent = the creator (userId) of the document
     * @param description = description of the document
     * @param bitfield = bitfield of the document
     * @return new document or null
     */
    public static Document addDocument(String ownerIdent, String description, short bitfield)
        {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("pdf", "pdf"));
        int openVal = fc.showOpenDialog(null);
        if (openVal == JFileChooser.APPROVE_OPTION)
            return addDocument(ownerIdent, fc.getSelectedFile().getAbsoluteFile().getAbsolutePath(), description, bitfield);
        else return null;
        }
    
    /**
     * Add a document to the database. A filechooser will not be shown automatically
     * @param ownerIdent = the creator (userId) of the document
     * @param path = path of the file
     * @param description = description of the document
     * @param bitfield = bitfield of the document
     * @return new document or null
     */
    public static Document addDocument(String ownerIdent, String path, String description, short bitfield)
        {
        // The file at path is read into the blob by addRecord after the row is inserted. Only its
        // name is stored as a column.
        Document doc = new Document();
        
        // The creation date is the current date in the system preference time zone, not the file's
        // own date.
        long creationDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        
        File file = new File(path);
        
        doc.creationDate = creationDate;
        doc.ownerIdent = ownerIdent;
        doc.path = file.getPath();
        doc.filename = file.getName();
        doc.description = description;
        doc.bitfield = bitfield;
        
        return DocumentData.instance().addRecord(doc);
        }
    
    /**
     * Change above document. If a path is given, the stored file is replaced
     * by that file; the description is always changed.
     * @param docId = Document.documentId
     * @param path  = Document .path
     * @param description = Document .description
     * @return 0 if ok, -1 if failure
     */
    public static long changeDocument(long docId, String path, String description)
        {
        Document cached = DocumentData.instance().findDocument(docId);
        if (cached == null) return -1;
        // The change goes to a copy, since changeRecord writes only what differs from the cached
        // record.
        Document doc = new Document();
        doc.copy(cached);
        // A null path keeps the stored file and filename, so only the description and the date
        // change.
        if (path != null)
            {
            File file = new File(path);
            doc.path = file.getPath();
            doc.filename = file.getName();
            }
        // Every change resets creationDate to now, which also moves the document within the sorted
        // list.
        long creationDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        doc.creationDate = creationDate;
        doc.description = description;
        // A non-null path makes changeRecord replace the blob. With null the blob is left as it
        // is.
        if (DocumentData.instance().changeRecord(doc, path) == null) return -1;
        return 0;
        }

    /**
     * Delete above document.
     * @param docId = Document.documentId
     * @return 0 if ok, -1 if failure
     */
    public static long deleteDocument(long docId)
        {
        Document doc = DocumentData.instance().findDocument(docId);
        if (doc == null) return -1;
        DocumentData.instance().deleteRecord(doc);
        return 0;
        }
    
    /**
     * Load all documents created by given user.
     * @param ownerIdent
     * @return ArrayList of documents, sorted by owner, creation date and filename
     */
    public static ArrayList<Document> getDocuments(String ownerIdent)
        {
        return DocumentData.instance().loadDataOf(ownerIdent);
        }
    
    /**
     * Show the document using an installed pdf reader
     * @param doc
     */
    public static void showDocument(Document doc)
        {
        // The blob is written to a local tmp directory and loadDoc.path points at that copy. Null
        // means the directory could not be made or the filename resolved outside it.
        Document loadDoc = DocumentData.loadBlob(doc);
        if (loadDoc == null) return;

        String FSep = AppController.fileSeparator;

        String pdfReaderExe = "bat ";
        if (AppController.getOS() != 1)    // 1 = Windows
            {
            pdfReaderExe = "sh ";
            }

        try
            {
            Runtime runTime = Runtime.getRuntime();
            String directory = null;
            String filename = null;
            int i = 0;

            Thread.sleep((long)1000);
            filename = new File(loadDoc.path).getName();
            directory = loadDoc.path.substring(0, loadDoc.path.length() - filename.length());

            // Runs pdfReader.bat on Windows or pdfReader.sh elsewhere from the file's directory,
            // with the file path as its argument, and blocks until the script exits.
            Process process = runTime.exec(new String[] { directory + FSep + "pdfReader." + pdfReaderExe.trim(), loadDoc.path });
            process.waitFor();

            // Every file in that directory whose name contains the filename is deleted at JVM
            // exit, so the copy and any files named after it go too.
            String fileList[] = new File(directory).list();
            for (i = 0; i < fileList.length; i++)
                {
                if (fileList[i].contains(filename))
                    {
                    new File(directory + FSep + fileList[i]).deleteOnExit();
                    }
                }
            System.setProperty("user.dir", AppController.userDir);
            }
        catch (Exception ex)
            {
            // Failures are only printed, and the caller gets no signal.
            System.out.println("Exception: " + ex.getMessage());
            }
        }

    /**
     * Overwrites every field with the one from record, so a cached instance is updated in place
     * and references to it stay valid.
     */
    public void copy(Document record)
        {
        this.regNr = record.regNr;
        this.timestamp = record.timestamp;
        this.modUser = record.modUser;
        
        this.documentId = record.documentId;
        this.ownerIdent = record.ownerIdent;
        this.path = record.path;
        this.filename = record.filename;
        this.description = record.description;
        this.error = record.error;
        this.creationDate = record.creationDate;
        this.bitfield = record.bitfield;
        }
    
    }
