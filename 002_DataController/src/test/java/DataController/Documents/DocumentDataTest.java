/*
 * Exercises DocumentData's add, load, find and change calls against the database, then reads the
 * focdo columns back through TestApp.query to check what was written. Each case starts the test
 * application and uses a fresh owner ident, so its rows stay apart from those of other runs. One
 * helper builds the documents, and another writes the file content that is stored into temporary
 * files.
 */
package DataController.Documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Controller.TestApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * DocumentData against the database, each case under an owner of its own.
 */
public class DocumentDataTest
{
    private static String owner()
    {
        // The nanosecond clock taken modulo 10,000,000 leaves at most seven digits, so 123456789
        // gives "h13456789".
        return "h1" + System.nanoTime() % 10000000;
    }

    /**
     * The description is copied from the filename, so a null filename also gives a null
     * description. The path names the file whose bytes are stored, or is null for none.
     */
    private static Document document(String owner, String filename, String path)
    {
        Document d = new Document();
        d.ownerIdent = owner;
        d.filename = filename;
        d.description = filename;
        d.creationDate = 1000;
        d.path = path;
        return d;
    }

    private static String file(String text) throws Exception
    {
        // The file is removed when the JVM exits, and its UTF-8 text is what the Document column
        // must later equal.
        File f = File.createTempFile("h1doc", ".pdf");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f.getPath();
    }

    private static String column(String name, Document d) throws Exception
    {
        // The value comes back as a string, so "eerste" is compared directly with the stored file
        // content.
        return TestApp.query("SELECT " + name + " FROM focdo WHERE DocumentId=" + d.documentId);
    }

    @Test
    public void anAddedDocumentIsLoadedAgainAndItsChangesAreStoredAndReturned() throws Exception
    {
        TestApp.start();
        DocumentData data = DocumentData.instance();
        Document added = data.addRecord(document(owner(), "a.pdf", null));
        data.loadData();
        Document cached = data.findDocument(added.documentId);
        assertNotNull(cached);

        Document change = new Document();
        change.copy(cached);
        change.description = "nieuw";
        // changeRecord hands back the cached instance, not the copy passed in, and that copy stays
        // free to be reused.
        assertSame(cached, data.changeRecord(change, null));
        change.description = "anders";
        // Adding a document whose id is already known acts as a change: the cached object comes
        // back and the row takes the new description.
        assertSame(cached, data.addRecord(change));
        assertEquals("anders", column("Description", added));

        // The static changeDocument returns 0 here and writes the description straight to the row.
        assertEquals(0, Document.changeDocument(added.documentId, null, "derde"));
        assertEquals("derde", column("Description", added));
    }

    @Test
    public void aDocumentWithoutAFilenameIsSortedAndPassedByTheNameSearch() throws Exception
    {
        TestApp.start();
        DocumentData data = DocumentData.instance();
        String owner = owner();
        Document named = data.addRecord(document(owner, "b.pdf", null));
        // A null filename is accepted and kept, yet the name search for "b.pdf" must still reach
        // the named document of the same owner.
        Document unnamed = data.addRecord(document(owner, null, null));
        assertNull(unnamed.filename);
        assertSame(named, data.findDocument("b.pdf"));
    }

    @Test
    public void aMissingFileKeepsTheStoredDocumentAndANewFileReplacesIt() throws Exception
    {
        TestApp.start();
        DocumentData data = DocumentData.instance();
        Document added = data.addRecord(document(owner(), "c.pdf", file("eerste")));
        assertEquals("eerste", column("Document", added));

        Document change = new Document();
        change.copy(added);
        change.description = "kwijt";
        // A path to a file that does not exist still stores the other fields, but it keeps the
        // earlier file content.
        assertSame(added, data.changeRecord(change, new File("h1-missing.pdf").getAbsolutePath()));
        assertEquals("eerste", column("Document", added));
        assertEquals("kwijt", column("Description", added));

        // copy resets the change to the stored state before a real file replaces the content.
        change.copy(added);
        assertSame(added, data.changeRecord(change, file("tweede")));
        assertEquals("tweede", column("Document", added));

        // A missing file given when adding still yields a stored document instead of null.
        assertNotNull(data.addRecord(document(owner(), "d.pdf", "h1-missing.pdf")));
    }
}
