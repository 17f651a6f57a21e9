/*
 * Exercises the user administration windows end to end. Users are typed in from the list window
 * (preference bit 0x80 set) and found again from the tree window (bit cleared), and a right set in
 * the restrictions window is read back from the saved user. Further tests cover the own-profile
 * path when user management is withheld, the list's mode and category surviving a reopen, two
 * quick showObject calls building a single editor, and a delete notice removing a user from the
 * cache. Dialogs are answered by threads started before the action that opens them, and table and
 * list changes go through the event thread.
 */
package UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.CheckPassword;
import Controller.TestApp;

import DBM.DBM;

import DataController.Users.User;
import DataController.Users.UserData;

import java.awt.Window;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.Test;

public class UserManagerTest
{
    /**
     * Opens the editor for a login name through showObject and fills the real name and a fixed
     * password, leaving Accept to the caller.
     */
    private static UserManagerObject newUser(String login, String realName) throws Exception
    {
        UserManagerObject.showObject(login, false);
        UserManagerObject editor = TestApp.window(UserManagerObject.class);
        ((JTextField) TestApp.field(editor, "realNameField")).setText(realName);
        ((JTextField) TestApp.field(editor, "passwordField")).setText("geheim5");
        return editor;
    }

    @Test
    public void aUserTypedInFromTheListIsSavedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        // Bit 0x80 set makes Gebruikers open UserManagerList rather than the tree; it is cleared
        // again before the tree part.
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerList list = TestApp.window(UserManagerList.class);
        ((JTextField) TestApp.field(list, "userField")).setText("Henk Vijf");
        TestApp.click(list, "Select");
        UserManagerObject editor = TestApp.window(UserManagerObject.class);
        ((JTextField) TestApp.field(editor, "passwordField")).setText("geheim5");
        // a login name with a comma is refused, with a message
        ((JTextField) TestApp.field(editor, "userNameField")).setText("henk,5");
        // The answer thread is started before Accept, so the refusal message gets its OK, and join
        // returns only after that.
        Thread answer = TestApp.answerOption("OK");
        TestApp.click(editor, "Accept");
        answer.join();
        // A null result shows that nothing was written under the refused login name.
        assertNull(TestApp.query("SELECT RealName FROM focus WHERE RealName='Henk Vijf'"));
        ((JTextField) TestApp.field(editor, "userNameField")).setText("henk5");
        TestApp.click(editor, "Accept");
        // The save is checked after a fixed one-second wait rather than on a signal.
        Thread.sleep(1000);
        assertEquals("Henk Vijf", TestApp.query("SELECT RealName FROM focus WHERE UserName='henk5'"));
        // The list's model must hold the saved real name, so the open list is updated by the save.
        assertTrue(((DefaultListModel<?>) ((JList<?>) TestApp.field(list, "nameList")).getModel()).contains("Henk Vijf"));
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerTree tree = TestApp.window(UserManagerTree.class);
        TestApp.selectTimeZone(tree, "Henk Vijf");
        editor = TestApp.window(UserManagerObject.class);
        assertEquals("henk5", ((JTextField) TestApp.field(editor, "userNameField")).getText());
        editor.dispose();
        tree.dispose();
    }

    @Test
    public void aRightGivenInTheRestrictionsWindowIsSavedWithTheUserWhomTheListFindsByCategory() throws Exception
    {
        TestApp.start();
        UserManagerObject editor = newUser("piet5", "Piet Vijf");
        ((JCheckBox) TestApp.field(editor, "courseMemberCheckBox")).setSelected(true);
        // Selects the group whose entry starts with "9 ", so the restrictions window shows group
        // 9, the group read back with findUserRestrictionValue below.
        TestApp.answerOption("OK", new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                JList<?> groups = TestApp.first(w, JList.class);
                for (int i = 0; i < groups.getModel().getSize(); i++)
                    if (groups.getModel().getElementAt(i).toString().startsWith("9 "))
                        groups.setSelectedIndex(i);
            }
        });
        TestApp.click(editor, "Toegangsrechten");
        final UserRestrictionsObject rights = TestApp.window(UserRestrictionsObject.class);
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                // Sets row 0, column 1 straight through the table model call rather than through
                // the cell editor.
                TestApp.first(rights, JTable.class).setValueAt(Boolean.TRUE, 0, 1);
            }
        });
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        editor.dispose();
        Thread.sleep(300);

        UserManagerObject.showObject("piet5", false);
        editor = TestApp.window(UserManagerObject.class);
        // The user is reopened from storage, and 0x90 must be found under group 9, element 1 of
        // the saved restriction array.
        assertEquals(0x90, User.findUserRestrictionValue((short) 9, (short) 1, editor.localUser.array));
        editor.dispose();

        // the list's category Cursus shows the course members only
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerList list = TestApp.window(UserManagerList.class);
        final JComboBox<?> category = (JComboBox<?>) TestApp.field(list, "catComboBox");
        final JList<?> names = (JList<?>) TestApp.field(list, "nameList");
        // Choosing Cursus filters nameList, and the logged-in user is expected to be filtered out.
        Runnable select = new Runnable() { public void run() { category.setSelectedItem("Cursus"); } };
        TestApp.onEdt(select);
        DefaultListModel<?> shown = (DefaultListModel<?>) names.getModel();
        assertTrue(shown.contains("Piet Vijf"));
        assertFalse(shown.contains(AppController.userEnv.currentUser.realName));
        // Reset because the list keeps its category when reopened, as a later test shows. Left on
        // Cursus, later tests would see the narrowed list.
        category.setSelectedIndex(0);
        list.dispose();
        AppController.userEnv.userPref.bitfield &= ~0x80;
    }

    @Test
    public void withoutUserManagementTheItemOpensTheOwnProfileAfterThePassword() throws Exception
    {
        TestApp.start();
        // Group 1, element 51 is set to 0x800 for this test and to 0x80 in finally. With 0x800,
        // Profiel is expected to ask for the password and then open only the own user.
        TestApp.grant(1, 51, 0x800);
        try
        {
            TestApp.menu("Administratie", "Profiel");
            CheckPassword check = TestApp.window(CheckPassword.class);
            ((JTextField) TestApp.field(check, "passwordField")).setText("fout");
            // A wrong password gets a message answered with OK, and the password window must stay
            // open.
            Thread answer = TestApp.answerOption("OK");
            TestApp.click(check, "Accept");
            answer.join();
            assertEquals(true, check.isShowing());
            ((JTextField) TestApp.field(check, "passwordField")).setText("admin");
            TestApp.click(check, "Accept");
            UserManagerObject editor = TestApp.window(UserManagerObject.class);
            assertEquals("admin", ((JTextField) TestApp.field(editor, "userNameField")).getText());
            // The own-profile editor is expected to have no Delete button.
            assertFalse(TestApp.button(editor, "Delete") != null);
            editor.dispose();
        }
        finally
        {
            TestApp.grant(1, 51, 0x80);
        }
    }

    @Test
    public void theReopenedListShowsTheModeAndCategoryItStillFiltersOn() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerList list = TestApp.window(UserManagerList.class);
        // Login Ident switches the list's mode. After a reopen, the mode button is expected to
        // read Namen and the category to still be Cursus.
        TestApp.click(list, "Login Ident");
        final JComboBox<?> category = (JComboBox<?>) TestApp.field(list, "catComboBox");
        TestApp.onEdt(new Runnable() { public void run() { category.setSelectedItem("Cursus"); } });
        list.dispose();
        TestApp.idle();

        TestApp.menu("Administratie", "Gebruikers");
        list = TestApp.window(UserManagerList.class);
        final JToggleButton mode = (JToggleButton) TestApp.field(list, "modeButton");
        final JComboBox<?> reopened = (JComboBox<?>) TestApp.field(list, "catComboBox");
        // The values are read before the reset below and asserted only after closing, so a failing
        // assertion does not leave the mode and category changed for later tests.
        String text = mode.getText();
        Object shown = reopened.getSelectedItem();
        // Clicking mode again and choosing the first category puts the list back as it was.
        TestApp.onEdt(new Runnable() { public void run() { mode.doClick(); reopened.setSelectedIndex(0); } });
        list.dispose();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        assertEquals("Namen", text);
        assertEquals("Cursus", shown);
    }

    @Test
    public void twoCallsBeforeTheEditorIsBuiltOpenOneEditor() throws Exception
    {
        TestApp.start();
        final String name = "h16twice" + System.currentTimeMillis() % 100000;
        // Both calls run in one event-thread task, so the second comes before anything queued by
        // the first can build the editor. Only one editor may result.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                UserManagerObject.showObject(name, false);
                UserManagerObject.showObject(name, false);
            }
        });
        TestApp.idle();
        final ArrayList<UserManagerObject> editors = new ArrayList<UserManagerObject>();
        // UserManagerObject.array holds the open editors; only those for this login name are
        // counted.
        for (UserManagerObject editor : UserManagerObject.array)
            if (name.equals(editor.localUser.userName))
                editors.add(editor);
        // The editors are disposed before the assertion, so a failure does not leave extra windows
        // open.
        TestApp.onEdt(new Runnable() { public void run() { for (UserManagerObject e : editors) e.dispose(); } });
        assertEquals(1, editors.size());
    }

    @Test
    public void aUserDeletedAtAnotherStationLeavesTheListWhenItsNoticeArrives() throws Exception
    {
        TestApp.start();
        final User user = TestApp.user("h16del" + System.currentTimeMillis() % 100000, "Del Zestien");
        // The row is marked deleted in focus directly, without going through UserData, so only the
        // notice below can tell the cache.
        PreparedStatement st = DBM.conn.prepareStatement("UPDATE focus SET Deleted=1 WHERE UserId=?");
        st.setLong(1, user.userId);
        st.executeUpdate();
        st.close();
        // sync is called for that user id with 16384, the same value the check-delete test passes
        // to ProficiencyObject.sync. After it, UserData must no longer find the user.
        TestApp.onEdt(new Runnable() { public void run() { UserManagerObject.sync(user.userId, (short) 16384); } });
        assertNull(UserData.instance().findUser(user.userId));
    }
}
