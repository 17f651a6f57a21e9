package UserManager;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import javax.swing.JTextField;

import org.junit.Test;

public class UserManagerTest
{
    @Test
    public void aUserTypedInFromTheListIsSavedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerList list = TestApp.window(UserManagerList.class);
        ((JTextField) TestApp.field(list, "userField")).setText("Henk Vijf");
        TestApp.click(list, "Select");
        UserManagerObject editor = TestApp.window(UserManagerObject.class);
        ((JTextField) TestApp.field(editor, "userNameField")).setText("henk5");
        ((JTextField) TestApp.field(editor, "passwordField")).setText("geheim5");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        assertEquals("Henk Vijf", TestApp.query("SELECT RealName FROM focus WHERE UserName='henk5'"));
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerTree tree = TestApp.window(UserManagerTree.class);
        TestApp.selectTimeZone(tree, "Henk Vijf");
        editor = TestApp.window(UserManagerObject.class);
        assertEquals("henk5", ((JTextField) TestApp.field(editor, "userNameField")).getText());
    }
}
