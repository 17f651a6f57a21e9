/*
 * Drives the aircraft type editor through both of its entry forms, which preference bit 0x80 picks
 * between when the Ac Types menu item opens: the list form when it is set and the tree form when
 * it is clear. Each test types into named fields and clicks buttons, waits for the event queue
 * with idle, and then checks the focat table through SQL and the form's displayed entries. The
 * preferences bitfield is saved before each test and restored after it. Every editor, list and
 * tree window is closed on the event thread, so the next test opens fresh ones.
 */
package AcType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AcTypeObjectTest
{
    /**
     * Bitfield as it was before the test, put back in close so the form chosen here does not carry
     * over into other tests.
     */
    private int preferences;

    @Before
    public void start() throws Exception
    {
        TestApp.start();
        preferences = AppController.userEnv.userPref.bitfield;
    }

    // List form: a type typed in is saved, listed, changed and deleted.
    @Test
    public void aTypeTypedInThroughTheListIsSavedListedChangedAndDeleted() throws Exception
    {
        // With 0x80 set, the menu opens AcTypeList; the tree test clears the bit instead.
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Operationeel", "Ac Types");
        AcTypeList list = TestApp.window(AcTypeList.class);
        TestApp.type(list, "identField", "ATL1");
        TestApp.click(list, "Accept");
        // Accept on the list with a new ident opens the editor for ATL1, and the row only exists
        // once the editor's own Accept has saved it.
        AcTypeObject object = TestApp.window(AcTypeObject.class);
        TestApp.type(object, "seatsField", "2");
        TestApp.click(object, "Accept");
        // idle lets the save and the list refresh finish before the database and the list are
        // read.
        TestApp.idle();
        assertEquals("2", TestApp.query("SELECT Seats FROM focat WHERE Icao='ATL1' AND Deleted=0"));
        assertTrue(TestApp.shows(TestApp.field(list, "acTypeList"), "ATL1"));

        // The same editor window stays open after the first save, so this second Accept changes
        // the stored ATL1 row.
        TestApp.type(object, "nicknameField", "Twee");
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("Twee", TestApp.query("SELECT Nickname FROM focat WHERE Icao='ATL1' AND Deleted=0"));

        // a delete within the second of the last save finds no field to stamp and writes nothing
        Thread.sleep(1100);
        // The answering thread is started before the click so that it is ready when the
        // confirmation dialog appears, and join waits until Yes has been pressed.
        Thread yes = TestApp.answerOption("Yes");
        TestApp.click(object, "Delete");
        yes.join();
        TestApp.idle();
        // The row stays in focat and is only marked deleted, so this query leaves out the
        // Deleted=0 filter used above.
        assertEquals("1", TestApp.query("SELECT Deleted FROM focat WHERE Icao='ATL1'"));
        assertFalse(TestApp.shows(TestApp.field(list, "acTypeList"), "ATL1"));
    }

    // Tree form; a nickname with a quote is refused with a message and nothing is stored.
    @Test
    public void theTreeOpensATypeAndAQuoteInTheNicknameIsRefused() throws Exception
    {
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Operationeel", "Ac Types");
        AcTypeTree tree = TestApp.window(AcTypeTree.class);
        TestApp.type(tree, "identField", "ATT1");
        TestApp.click(tree, "Accept");
        AcTypeObject object = TestApp.window(AcTypeObject.class);
        TestApp.type(object, "nicknameField", "it's");
        Thread ok = TestApp.answerOption("OK");
        TestApp.click(object, "Accept");
        ok.join();
        TestApp.idle();
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(object, "statusLine")).getText());
        // query gives null when no row matches, which shows that the refused Accept inserted
        // nothing.
        assertEquals(null, TestApp.query("SELECT Icao FROM focat WHERE Icao='ATT1'"));

        // The refused input leaves the editor open, so correcting the nickname and accepting again
        // stores ATT1.
        TestApp.type(object, "nicknameField", "Tree");
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("Tree", TestApp.query("SELECT Nickname FROM focat WHERE Icao='ATT1' AND Deleted=0"));
        assertTrue(TestApp.shows(TestApp.field(tree, "acTypeTree"), "ATT1"));
    }

    @After
    public void close() throws Exception
    {
        AppController.userEnv.userPref.bitfield = preferences;
        // The null checks are needed because each test opens only one of the two forms.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                AcTypeObject.closeAll();
                if (AcTypeList.window != null)
                    AcTypeList.window.dispose();
                if (AcTypeTree.window != null)
                    AcTypeTree.window.dispose();
            }
        });
    }
}
