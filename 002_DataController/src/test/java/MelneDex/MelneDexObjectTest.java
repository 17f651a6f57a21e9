/*
 * Works the aircraft registration windows in both forms: the tree form when bit 0x80 of the
 * preference bitfield is cleared, the list form when it is set. Each test types a registration,
 * fills MelneDexObject and opens its technical entries through Technisch. It then checks the focar
 * and focrt tables and what the tree or list shows. start saves the bitfield before each test, and
 * closeAll puts it back and closes the windows these tests open, after each test and once in the
 * middle of the first.
 */
package MelneDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MelneDexObjectTest
{
    /**
     * The bitfield as it was before the test, restored by closeAll.
     */
    private int preferences;

    @Before
    public void start() throws Exception
    {
        TestApp.start();
        preferences = AppController.userEnv.userPref.bitfield;
    }

    // Tree form: a registration and its technical entry typed in are saved and shown again.
    @Test
    public void aRegistrationAndItsTechnicalEntryAreSavedThroughTheTrees() throws Exception
    {
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Operationeel", "Ac Registraties");
        MelneDexTree tree = TestApp.window(MelneDexTree.class);
        // The registration is typed in lower case; the query below finds it as PH-TR1, so it is
        // stored upper-cased.
        TestApp.type(tree, "identField", "ph-tr1");
        TestApp.click(tree, "Accept");
        MelneDexObject object = TestApp.window(MelneDexObject.class);
        TestApp.type(object, "clubNameField", "Tree Club");
        TestApp.click(object, "Accept");
        // idle is awaited before each check, so the work of the Accept has finished.
        TestApp.idle();
        assertEquals("Tree Club", TestApp.query("SELECT ClubName FROM focar WHERE Registration='PH-TR1' AND Deleted=0"));
        // The tree itself must list the new registration, not only the table.
        assertTrue(TestApp.shows(TestApp.field(tree, "melneDexTree"), "PH-TR1"));

        // Technisch opens the technical form of the same kind, here the tree.
        TestApp.click(object, "Technisch");
        MelneDexTechnicalTree technicalTree = TestApp.window(MelneDexTechnicalTree.class);
        TestApp.type(technicalTree, "identField", "Jaarnazicht");
        TestApp.click(technicalTree, "Accept");
        MelneDexTechnicalObject technical = TestApp.window(MelneDexTechnicalObject.class);
        // Dates are typed day first and stored year first, as the query below shows.
        TestApp.type(technical, "nextDateField", "01-02-2030");
        TestApp.click(technical, "Accept");
        TestApp.idle();
        assertEquals("2030-02-01", TestApp.query("SELECT NextInspAtDate FROM focrt WHERE Registration='PH-TR1' AND Description='Jaarnazicht'"));
        assertTrue(TestApp.shows(TestApp.field(technicalTree, "melneDexTechnicalTree"), "Jaarnazicht"));

        // a date typed half is refused and nothing changes
        TestApp.type(technical, "nextDateField", "1-2");
        TestApp.click(technical, "Accept");
        TestApp.idle();
        assertEquals("Er is een fout opgetreden", ((JTextField) TestApp.field(technical, "statusLine")).getText());
        assertEquals("2030-02-01", TestApp.query("SELECT NextInspAtDate FROM focrt WHERE Registration='PH-TR1' AND Description='Jaarnazicht'"));

        // opened again from the trees, both show what was saved
        closeAll();
        TestApp.menu("Operationeel", "Ac Registraties");
        tree = TestApp.window(MelneDexTree.class);
        // This time it is typed in upper case, matching the stored registration.
        TestApp.type(tree, "identField", "PH-TR1");
        TestApp.click(tree, "Accept");
        object = TestApp.window(MelneDexObject.class);
        assertEquals("Tree Club", ((JTextField) TestApp.field(object, "clubNameField")).getText());
        TestApp.click(object, "Technisch");
        technicalTree = TestApp.window(MelneDexTechnicalTree.class);
        TestApp.type(technicalTree, "identField", "Jaarnazicht");
        TestApp.click(technicalTree, "Accept");
        technical = TestApp.window(MelneDexTechnicalObject.class);
        // The date is shown back in the day-first form it was typed in.
        assertEquals("01-02-2030", ((JTextField) TestApp.field(technical, "nextDateField")).getText());
    }

    // List form: a quote in the club name is refused; a registration and its technical entry are
    // saved; with nothing referring to it, the registration is deleted after one question.
    @Test
    public void aRegistrationIsSavedThroughTheListsAndDeletedAfterOneQuestion() throws Exception
    {
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Operationeel", "Ac Registraties");
        MelneDexList list = TestApp.window(MelneDexList.class);
        TestApp.type(list, "identField", "PH-LS1");
        TestApp.click(list, "Accept");
        MelneDexObject object = TestApp.window(MelneDexObject.class);
        TestApp.type(object, "contestIdentField", "L1");
        // A quote in the club name is refused with a message that must be dismissed.
        TestApp.type(object, "clubNameField", "L'Club");
        // The OK answerer is started before Accept, because the message appears while Accept runs.
        Thread ok = TestApp.answerOption("OK");
        TestApp.click(object, "Accept");
        ok.join();
        TestApp.idle();
        assertEquals("Ongeldige Invoer", ((JTextField) TestApp.field(object, "statusLine")).getText());
        // No row exists at all under PH-LS1, so query gives null.
        assertEquals(null, TestApp.query("SELECT RegNr FROM focar WHERE Registration='PH-LS1'"));
        // With the quote removed, the same editor saves.
        TestApp.type(object, "clubNameField", "L Club");
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("L1", TestApp.query("SELECT ContestIdent FROM focar WHERE Registration='PH-LS1' AND Deleted=0"));
        assertTrue(TestApp.shows(TestApp.field(list, "melneDexList"), "PH-LS1"));

        TestApp.click(object, "Technisch");
        MelneDexTechnicalList technicalList = TestApp.window(MelneDexTechnicalList.class);
        TestApp.type(technicalList, "identField", "ARC");
        TestApp.click(technicalList, "Accept");
        MelneDexTechnicalObject technical = TestApp.window(MelneDexTechnicalObject.class);
        TestApp.type(technical, "nextStartsField", "500");
        TestApp.click(technical, "Accept");
        TestApp.idle();
        assertEquals("500", TestApp.query("SELECT NextInspAtStarts FROM focrt WHERE Registration='PH-LS1' AND Description='ARC'"));
        assertTrue(TestApp.shows(TestApp.field(technicalList, "melneDexTechnicalList"), "ARC"));

        // The Yes answerer must be waiting before Delete, which asks a single question.
        Thread yes = TestApp.answerOption("Yes");
        TestApp.click(object, "Delete");
        yes.join();
        TestApp.idle();
        // The row stays in the table with Deleted set to 1 rather than being removed.
        assertEquals("1", TestApp.query("SELECT Deleted FROM focar WHERE Registration='PH-LS1'"));
    }

    @After
    public void closeAll() throws Exception
    {
        AppController.userEnv.userPref.bitfield = preferences;
        // All closing runs on the event thread; the technical windows are closed before the
        // registration windows that opened them.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                MelneDexTechnicalObject.closeAll();
                MelneDexTechnicalTree.closeAll();
                MelneDexTechnicalList.closeAll();
                MelneDexObject.closeAll();
                // Only one of the tree and list windows was opened, so each static window field is
                // checked for null.
                if (MelneDexTree.window != null)
                    MelneDexTree.window.dispose();
                if (MelneDexList.window != null)
                    MelneDexList.window.dispose();
            }
        });
    }
}
