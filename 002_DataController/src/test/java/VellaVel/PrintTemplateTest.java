package VellaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.Test;

public class PrintTemplateTest
{
    @Test
    public void aTemplateWithoutTexFileTypedInFromTheListIsSavedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Print Template Beheer");
        PrintTemplateList list = TestApp.window(PrintTemplateList.class);
        ((JTextField) TestApp.field(list, "templateField")).setText("Startlijst H5");
        TestApp.click(list, "Accept");
        PrintTemplateObject editor = TestApp.window(PrintTemplateObject.class);
        // a description longer than 32 characters is refused
        ((JTextField) TestApp.field(editor, "descriptionField")).setText("Lijst van alle starts van de hele dag");
        TestApp.click(editor, "Accept");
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
}
