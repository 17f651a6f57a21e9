/*
 * Tests print template management through the running application. A template is typed in from the
 * list window and found again from the tree window. A delete after a refused rename must hit the
 * stored template, not the typed ident. Two templates highlighted in the multiple-choice list must
 * be returned by Enter. Fixtures are added straight to PrintTemplateData with only an ident, and
 * results are read back from table focpt.
 */
package VellaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import DataController.PrintController.PrintTemplate;
import DataController.PrintController.PrintTemplateData;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class PrintTemplateTest
{
    @Test
    public void aTemplateWithoutTexFileTypedInFromTheListIsSavedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        // With bit 0x80 set, Print Template Beheer opens the list window; cleared, the tree window
        // used further down.
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Print Template Beheer");
        PrintTemplateList list = TestApp.window(PrintTemplateList.class);
        ((JTextField) TestApp.field(list, "templateField")).setText("Startlijst H5");
        TestApp.click(list, "Accept");
        PrintTemplateObject editor = TestApp.window(PrintTemplateObject.class);
        // a description longer than 32 characters is refused
        ((JTextField) TestApp.field(editor, "descriptionField")).setText("Lijst van alle starts van de hele dag");
        TestApp.click(editor, "Accept");
        // Waits half a second and then checks that the refused description left no row for the
        // ident.
        Thread.sleep(500);
        assertNull(TestApp.query("SELECT Description FROM focpt WHERE Ident='Startlijst H5'"));
        ((JTextField) TestApp.field(editor, "descriptionField")).setText("Lijst van de dag");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        assertEquals("Lijst van de dag", TestApp.query("SELECT Description FROM focpt WHERE Ident='Startlijst H5'"));
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Print Template Beheer");
        VellaVelTree tree = TestApp.window(VellaVelTree.class);
        TestApp.selectTimeZone(tree, "Startlijst H5");
        editor = TestApp.window(PrintTemplateObject.class);
        assertEquals("Lijst van de dag", ((JTextField) TestApp.field(editor, "descriptionField")).getText());
        editor.dispose();
        tree.dispose();
    }

    /**
     * Stores a template with only its ident set, directly through PrintTemplateData rather than
     * the editor.
     */
    private static void template(String ident)
    {
        PrintTemplate template = new PrintTemplate();
        template.ident = ident;
        PrintTemplateData.instance().addRecord(template);
    }

    @Test
    public void deleteAfterARefusedRenameDeletesTheStoredTemplate() throws Exception
    {
        TestApp.start();
        TestApp.grant(11, 11, 0x400);
        template("Vluchtlijst H5");
        template("Factuur H5");
        PrintTemplateObject.showObject("Vluchtlijst H5");
        PrintTemplateObject editor = TestApp.window(PrintTemplateObject.class);
        // Rename makes the ident editable, and the ident of the other stored template is typed in,
        // so the editor holds a name that differs from the stored one.
        TestApp.click(editor, "Rename");
        TestApp.type(editor, "identField", "Factuur H5");
        // a description longer than 32 characters is refused, so nothing is renamed
        TestApp.type(editor, "descriptionField", "Lijst van alle vluchten van de hele dag");
        TestApp.click(editor, "Accept");
        TestApp.idle();
        // Yes answers the delete confirmation. The template opened must end with Deleted 1, while
        // the one whose ident was typed keeps 0.
        Thread yes = TestApp.answerOption("Yes");
        TestApp.click(editor, "Delete");
        yes.join();
        TestApp.idle();
        assertEquals("1", TestApp.query("SELECT Deleted FROM focpt WHERE Ident='Vluchtlijst H5'"));
        assertEquals("0", TestApp.query("SELECT Deleted FROM focpt WHERE Ident='Factuur H5'"));
    }

    @Test
    public void templatesHighlightedInTheMultipleListAreChosenWithEnter() throws Exception
    {
        TestApp.start();
        template("Weekrooster H5");
        template("Maandrooster H5");
        // The handler waits for the multiple-choice window and highlights the rows ending in
        // "rooster H5", the two added above. It then sends Enter to the list as a key release.
        Thread answer = TestApp.answer(PrintTemplateListSelect.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                final JList list = (JList) TestApp.field(w, "identList");
                TestApp.onEdt(new Runnable()
                {
                    public void run()
                    {
                        ArrayList<Integer> rows = new ArrayList<Integer>();
                        for (int i = 0; i < list.getModel().getSize(); i++)
                            if (String.valueOf(list.getModel().getElementAt(i)).endsWith("rooster H5"))
                                rows.add(i);
                        // rows.get(1) needs at least two matching rows; the two templates added
                        // above provide them.
                        list.setSelectedIndices(new int[] { rows.get(0), rows.get(1) });
                        list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                    }
                });
            }
        });
        final ArrayList<ArrayList<String>> chosen = new ArrayList<ArrayList<String>>();
        // selectMultiple runs on the event thread, and its result is put in a list that is read
        // after join.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                chosen.add(PrintTemplateListSelect.selectMultiple());
            }
        });
        answer.join();
        // The expected order puts Maandrooster before Weekrooster, although they were added the
        // other way round.
        assertEquals(Arrays.asList("Maandrooster H5", "Weekrooster H5"), chosen.get(0));
    }
}
