/*
 * Drives the running application through its menus and windows to check user rights. One test
 * gives a new user a menu right in the restrictions window, saves it, logs in as that user, checks
 * that the menu item is enabled, and then logs off back to admin. The other clears admin's
 * all-templates bit and checks that Print > Print opens the list selector when preference bit 0x80
 * is set and the tree selector when it is cleared. Both tests save and restore the static
 * preference and user bitfields they change, because AppController's static state outlives each
 * test.
 */
package UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Users.User;

import VellaVel.PrintTemplateListSelect;
import VellaVel.VellaVelSelectTree;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Rights are given in Gebruikers: the user's "Toegangsrechten" opens the restrictions window of a
 * group, whose rows are saved with the user and read at the next login. The first user, admin,
 * prints with neither a template list nor the all-templates bit.
 */
public class RightsTest
{
    @Test
    public void aMenuItemGivenInTheRestrictionsWindowIsEnabledAtTheNextLogin() throws Exception
    {
        TestApp.start();
        // The millisecond clock modulo 100000 gives a name that differs from run to run:
        // 1234567890123 % 100000 = 90123 gives h9rights90123, so addUser does not meet a user left
        // by an earlier run.
        final String name = "h9rights" + System.currentTimeMillis() % 100000;
        TestApp.addUser(name, "geheim9");
        // The bitfield is saved here and put back before the login. With bit 0x80 cleared,
        // Gebruikers opens the tree window, which this test searches by real name.
        int pref = AppController.userEnv.userPref.bitfield;
        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Gebruikers");
        UserManagerTree tree = TestApp.window(UserManagerTree.class);
        TestApp.selectTimeZone(tree, "Real " + name);
        UserManagerObject editor = TestApp.window(UserManagerObject.class);
        // View Log is off for this user, as for the default admin
        assertEquals(0x800, User.findUserRestrictionValue((short) 1, (short) 67, editor.localUser.array));
        // The handler is registered before Toegangsrechten is clicked, so it is waiting when the
        // group dialog opens. It picks the entry whose text starts with "1 " before OK is given,
        // so the restrictions window shows group 1, the group checked above.
        TestApp.answerOption("OK", new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                JList<?> groups = TestApp.first(w, JList.class);
                for (int i = 0; i < groups.getModel().getSize(); i++)
                    if (groups.getModel().getElementAt(i).toString().startsWith("1 "))
                        groups.setSelectedIndex(i);
            }
        });
        TestApp.click(editor, "Toegangsrechten");
        UserRestrictionsObject rights = TestApp.window(UserRestrictionsObject.class);
        final JTable table = (JTable) TestApp.field(rights, "elementTable");
        // the user clicks the Modify box of the menu item
        final boolean[] editable = {false};
        // The edit runs on the event dispatch thread, as Swing requires for touching a table.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                for (int row = 0; row < table.getRowCount(); row++)
                    if ("View Logging".equals(table.getValueAt(row, 0)) && table.editCellAt(row, 1))
                    {
                        editable[0] = true;
                        ((JCheckBox) table.getEditorComponent()).doClick();
                    }
            }
        });
        assertTrue(editable[0]);
        // Accept stores the user together with the rows changed in the restrictions window. The
        // windows are closed only after idle.
        TestApp.click(editor, "Accept");
        TestApp.idle();
        editor.dispose();
        tree.dispose();
        AppController.userEnv.userPref.bitfield = pref;

        // argUserName is cleared only for this login and set back to admin in finally, so a
        // failing assertion still leaves the admin session in place for later tests.
        TestApp.set("argUserName", null);
        try
        {
            TestApp.menu("Acties", "Login");
            TestApp.login(name, "geheim9");
            // Polls at most 200 times at 50 ms, about 10 seconds, until currentUser has switched
            // to the new name, because the login does not finish within the menu call.
            for (int i = 0; i < 200 && !name.equals(AppController.userEnv.currentUser.userName); i++)
                Thread.sleep(50);
            TestApp.idle();
            assertEquals(name, AppController.userEnv.currentUser.userName);
            // viewLogSelected is the main window's menu item; being enabled shows that the saved
            // right took effect at login.
            assertTrue(((JMenuItem) TestApp.field(AppController.window, "viewLogSelected")).isEnabled());
        }
        finally
        {
            // Logoff runs on the event thread. The assertion after finally expects it to return
            // the session to admin.
            TestApp.onEdt(new Runnable() { public void run() { AppController.logoff(); } });
            TestApp.set("argUserName", "admin");
        }
        assertEquals("admin", AppController.userEnv.currentUser.userName);
    }

    @Test
    public void theNewAdminOpensThePrintTemplateSelectionInListAndTree() throws Exception
    {
        TestApp.start();
        int pref = AppController.userEnv.userPref.bitfield;
        // Both bitfields are saved so that finally can undo the changes even when an assertion
        // fails.
        short bits = AppController.userEnv.currentUser.bitfield;
        // admin as the new database makes him: no template list and not all templates
        AppController.userEnv.currentUser.bitfield &= ~User.ALL_PRINT_TEMPLATES;
        try
        {
            // With bit 0x80 set, Print > Print is expected to open the list selector; cleared, the
            // tree selector. cancel reports whether that window appeared.
            AppController.userEnv.userPref.bitfield |= 0x80;
            assertTrue(cancel(PrintTemplateListSelect.class));
            AppController.userEnv.userPref.bitfield &= ~0x80;
            assertTrue(cancel(VellaVelSelectTree.class));
        }
        finally
        {
            AppController.userEnv.currentUser.bitfield = bits;
            AppController.userEnv.userPref.bitfield = pref;
        }
    }

    // Chooses Print > Print and closes the template selector it opens; whether it opened.
    private static boolean cancel(Class<? extends Window> selector) throws Exception
    {
        // Written on the answer thread and read after join, which makes the write visible to this
        // thread.
        final boolean[] shown = {false};
        // The handler is started before the menu is chosen so it is listening when the selector
        // opens. It disposes the window on the event thread, closing it without a choice.
        Thread answer = TestApp.answer(selector, new TestApp.Action()
        {
            public void on(final Window w) throws Exception
            {
                shown[0] = true;
                TestApp.onEdt(new Runnable() { public void run() { w.dispose(); } });
            }
        });
        TestApp.menu("Print", "Print");
        // join has no timeout, so this waits until the handler thread ends.
        answer.join();
        TestApp.idle();
        return shown[0];
    }
}
