package MelneDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JDialog;

import org.junit.Test;

public class MelneDexObjectTest
{
    // Tree form: a registration and its technical entry typed in are saved and shown again.
    @Test
    public void aRegistrationAndItsTechnicalEntryAreSavedThroughTheTrees() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Operationeel", "Ac Registraties");
        MelneDexTree tree = TestApp.window(MelneDexTree.class);
        TestApp.type(tree, "identField", "ph-tr1");
        TestApp.click(tree, "Accept");
        MelneDexObject object = TestApp.window(MelneDexObject.class);
        TestApp.type(object, "clubNameField", "Tree Club");
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("Tree Club", TestApp.query("SELECT ClubName FROM focar WHERE Registration='PH-TR1' AND Deleted=0"));

        TestApp.click(object, "Technisch");
        MelneDexTechnicalTree technicalTree = TestApp.window(MelneDexTechnicalTree.class);
        TestApp.type(technicalTree, "identField", "Jaarnazicht");
        TestApp.click(technicalTree, "Accept");
        MelneDexTechnicalObject technical = TestApp.window(MelneDexTechnicalObject.class);
        TestApp.type(technical, "nextDateField", "01-02-2030");
        TestApp.click(technical, "Accept");
        TestApp.idle();
        assertEquals("2030-02-01", TestApp.query("SELECT NextInspAtDate FROM focrt WHERE Registration='PH-TR1' AND Description='Jaarnazicht'"));

        // a date typed half is refused and nothing changes
        TestApp.type(technical, "nextDateField", "1-2");
        TestApp.click(technical, "Accept");
        TestApp.idle();
        assertEquals("Er is een fout opgetreden", ((javax.swing.JTextField) TestApp.field(technical, "statusLine")).getText());
        assertEquals("2030-02-01", TestApp.query("SELECT NextInspAtDate FROM focrt WHERE Registration='PH-TR1' AND Description='Jaarnazicht'"));
        closeAll();
    }

    static void closeAll() throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                MelneDexTechnicalObject.closeAll();
                MelneDexTechnicalTree.closeAll();
                MelneDexTechnicalList.closeAll();
                MelneDexObject.closeAll();
                if (MelneDexTree.window != null)
                    MelneDexTree.window.dispose();
                if (MelneDexList.window != null)
                    MelneDexList.window.dispose();
            }
        });
    }
}
