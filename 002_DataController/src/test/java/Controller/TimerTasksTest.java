/*
 * These tests drive the periodic listener that AppController.forever creates. They call its
 * actionPerformed directly on the event thread and check what reaches open windows, the in-memory
 * user and the sync table. The change helper writes a user's names straight into the focus table
 * and, when given a host, records a CHANGED sync entry as if another instance had made the edit.
 * tick then lets the listener find that entry. shows searches the first list, or else the first
 * tree, of a window for a displayed string. setUp must have run before tick, since the listener
 * field starts null.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DBM.DBM;

import DataController.MessageCenter.MessageEvent;
import DataController.MessageCenter.MessageEventData;
import DataController.Synchronize.Sync;
import DataController.Synchronize.SyncData;
import DataController.Users.User;
import DataController.Users.UserData;

import MessageCenter.MessageObject;

import UserManager.UserManagerList;
import UserManager.UserManagerObject;
import UserManager.UserManagerTree;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The tasks of the timer that AppController.forever starts, run by calling the timer's own
 * listener on the event thread as the timer does every two seconds (30 calls make a minute). The
 * timer itself is not started: it could not be stopped again in the shared test JVM.
 */
public class TimerTasksTest
{
    /**
     * Built in setUp from the anonymous class declared inside forever; null until that class is
     * found.
     */
    private ActionListener timer;

    @Before
    public void setUp() throws Exception
    {
        TestApp.start();
        // Tries AppController$1, $2 and so on in order, stopping at the first class whose
        // enclosing method is forever; if none is, Class.forName throws ClassNotFoundException and
        // every test fails in setUp.
        for (int i = 1; timer == null; i++)
        {
            Class<?> c = Class.forName("Controller.AppController$" + i);
            if (c.getEnclosingMethod() != null && c.getEnclosingMethod().getName().equals("forever"))
            {
                // An anonymous class's constructor is not public, so it is opened with
                // setAccessible before being called with the single argument 2000.
                Constructor<?> k = c.getDeclaredConstructors()[0];
                k.setAccessible(true);
                timer = (ActionListener) k.newInstance(2000);
            }
        }
    }

    private void tick(final int times) throws Exception
    {
        // All calls run back to back inside one event-thread task, so the listener never overlaps
        // other Swing work, just as a real timer's firings would not.
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < times; i++)
                    timer.actionPerformed(null);
            }
        });
    }

    // A user's names changed in the table by the instance of host and id, which registers it.
    private static void change(User user, String name, String host, long instance) throws Exception
    {
        // With a null name the table is left untouched and only the sync entry is written.
        if (name != null)
        {
            PreparedStatement st = DBM.conn.prepareStatement("UPDATE focus SET UserName=?, RealName=? WHERE UserId=?");
            st.setString(1, name);
            st.setString(2, name);
            st.setLong(3, user.userId);
            st.executeUpdate();
            st.close();
        }
        // Without a host the table changes but no sync entry exists, so the listener has nothing
        // to notice; the last step of changesOfThisInstanceAndOnesHandledBeforeAreNotPickedUpAgain
        // relies on this.
        if (host == null)
            return;
        Sync sync = new Sync();
        sync.hostName = host;
        sync.instanceId = instance;
        // App id 100 and data id 18 are the values
        // eachChangeOfThisInstanceIsRegisteredForTheOthers passes to loadData and registerSync.
        sync.appId = 100;
        sync.dataId = 18;
        sync.record = user.userId;
        sync.reason = Sync.CHANGED;
        // Timestamps are in tenths of a second: 1,000 ms gives 10.
        sync.timestamp = System.currentTimeMillis() / 100;
        SyncData.instance().addRecord(sync, new ArrayList<Sync>());
    }

    private static boolean shows(Container window, String text)
    {
        // A window is searched through its list if it has one; only when no list is found is the
        // first tree searched.
        JList<?> list = TestApp.first(window, JList.class);
        if (list != null)
        {
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (text.equals(String.valueOf(list.getModel().getElementAt(i))))
                    return true;
            return false;
        }
        TreeModel tree = TestApp.first(window, JTree.class).getModel();
        return shows(tree, tree.getRoot(), text);
    }

    private static boolean shows(TreeModel tree, Object node, String text)
    {
        // Depth-first over the tree model, comparing each node's string form and stopping at the
        // first match.
        boolean found = text.equals(String.valueOf(node));
        for (int i = 0; !found && i < tree.getChildCount(node); i++)
            found = shows(tree, tree.getChild(node, i), text);
        return found;
    }

    @Test
    public void aChangeOfAnotherInstanceReachesTheOpenUserListAndTree() throws Exception
    {
        User user = TestApp.addUser("h1tt" + System.currentTimeMillis() % 100000, "pw");
        // Saved so that the finally block puts the preference back for later tests, whatever
        // fails.
        int bitfield = AppController.userEnv.userPref.bitfield;
        try
        {
            // With bit 0x80 set the menu opens UserManagerList, and with it cleared
            // UserManagerTree, so both views are checked in turn.
            for (int bit : new int[] {0x80, 0})
            {
                AppController.userEnv.userPref.bitfield = (bitfield & ~0x80) | bit;
                TestApp.menu("Administratie", "Gebruikers");
                final Window window = bit != 0 ? TestApp.window(UserManagerList.class) : TestApp.window(UserManagerTree.class);
                // A different name per pass keeps the second pass from succeeding on the first
                // pass's change.
                String name = user.userName + (bit != 0 ? "list" : "tree");
                change(user, name, "h1otherhost", 1);
                // An empty event-thread task lets queued events settle, so the following
                // assertFalse shows the change is not displayed before the listener runs.
                TestApp.onEdt(new Runnable() { public void run() { } });
                assertFalse(shows(window, name));
                tick(1);
                assertTrue(shows(window, name));
                TestApp.onEdt(new Runnable() { public void run() { window.dispose(); } });
            }
        }
        finally
        {
            AppController.userEnv.userPref.bitfield = bitfield;
        }
    }

    @Test
    public void aChangeOfAnotherInstanceReloadsTheOpenUserEditorAfterAWarning() throws Exception
    {
        User user = TestApp.addUser("h1te" + System.currentTimeMillis() % 100000, "pw");
        UserManagerObject.showObject(user.userName, false);
        final UserManagerObject editor = TestApp.window(UserManagerObject.class);
        String name = user.userName + "edit";
        change(user, name, "h1otherhost", 2);
        // Posted with invokeLater rather than run and waited for, because the listener raises a
        // warning that blocks the event thread until the test thread answers it with reply("OK").
        SwingUtilities.invokeLater(new Runnable() { public void run() { timer.actionPerformed(null); } });
        assertEquals(AppController.option[1], TestApp.reply("OK"));
        TestApp.onEdt(new Runnable() { public void run() { } });
        // After the warning the open editor has reloaded the record, so its name field holds the
        // name written to the table.
        assertEquals(name, ((JTextField) TestApp.field(editor, "userNameField")).getText());
        TestApp.onEdt(new Runnable() { public void run() { editor.dispose(); } });
    }

    @Test
    public void changesOfThisInstanceAndOnesHandledBeforeAreNotPickedUpAgain() throws Exception
    {
        String name = "h1tu" + System.currentTimeMillis() % 100000;
        User user = TestApp.addUser(name, "pw");
        // An entry carrying this instance's own host and id is ignored, so realName keeps the
        // value addUser set.
        change(user, "own " + name, AppController.hostName, AppController.instanceId);
        tick(1);
        assertEquals("Real " + name, user.realName);
        // another instance on this host
        change(user, "other " + name, AppController.hostName, AppController.instanceId + 1);
        tick(1);
        assertEquals("other " + name, user.realName);
        // The table changes but no new entry is registered, and the entry already handled is not
        // applied again, so realName stays at the previous name.
        change(user, "again " + name, null, 0);
        tick(1);
        assertEquals("other " + name, user.realName);
    }

    @Test
    public void eachChangeOfThisInstanceIsRegisteredForTheOthers() throws Exception
    {
        // Same tenths-of-a-second unit as the sync timestamps, so loadData returns entries written
        // from now on.
        long since = System.currentTimeMillis() / 100;
        ArrayList<User> users = new ArrayList<User>();
        for (int i = 0; i < 3; i++)
        {
            users.add(TestApp.addUser("h1tr" + i + System.currentTimeMillis() % 100000, "pw"));
            AppController.registerSync((short) 18, users.get(i).userId, Sync.CHANGED);
        }
        // Read as another host and instance would read it; this instance's own entries must be
        // visible to them.
        ArrayList<Sync> seen = SyncData.instance().loadData("h1otherhost", 1, since, (short) 100);
        for (User user : users)
        {
            boolean found = false;
            // Uses |= so that any one matching entry is enough; entries for other records or data
            // ids are passed over.
            for (Sync sync : seen)
                found |= sync.record == user.userId && sync.dataId == 18;
            assertTrue(user.userName, found);
        }
    }

    @Test
    public void aMinuteWithoutInputLogsTheUserOffAfterItsTimeAndShowsItsDueMessages() throws Exception
    {
        String name = "h1ta" + System.currentTimeMillis() % 100000;
        final User user = TestApp.addUser(name, "pw");
        MessageEvent message = new MessageEvent();
        message.title = name;
        message.message = name;
        message.submissionDate = StdLib.DateTime.nowDateInTimezone(AppController.sysPref.timeZone); // as the message window dates a new one
        message.triggerIdents = user.memberIdent;
        message.postponedTime = 1;
        MessageEventData.instance().addRecord(message);

        // Restored to admin in the finally block.
        TestApp.set("argUserName", null);
        try
        {
            // Login runs on the event thread inside a FutureTask, leaving the test thread free to
            // fill in the login dialog; get waits at most ten seconds for its result.
            FutureTask<Boolean> login = new FutureTask<Boolean>(new Callable<Boolean>()
            {
                public Boolean call()
                {
                    return AppController.login(null, true);
                }
            });
            SwingUtilities.invokeLater(login);
            TestApp.login(name, "pw");
            assertTrue(login.get(10, TimeUnit.SECONDS));
            // Preference bit 0x8000 is set and autoLogoffTime is set to 1 for the logged-in user.
            AppController.userEnv.userPref.bitfield |= 0x8000;
            AppController.userEnv.userPref.autoLogoffTime = (short) 1;
            // After 31 calls, just past one minute of timer time, the user is still logged in and
            // the due message is expected.
            tick(31);
            assertEquals(name, AppController.userEnv.currentUser.userName);
            MessageObject shown = null;
            // Polls up to 100 times at 50 ms intervals, about five seconds, for a showing
            // MessageObject that holds this message id.
            for (int i = 0; shown == null && i < 100; i++, Thread.sleep(50))
                for (Window w : Window.getWindows())
                    if (w instanceof MessageObject && w.isShowing() && ((MessageEvent) TestApp.field(w, "message")).messageId == message.messageId)
                        shown = (MessageObject) w;
            assertTrue(shown != null);
            // After 60 calls in total the user has been logged off and admin is current again.
            tick(29);
            assertEquals("admin", AppController.userEnv.currentUser.userName);
            shown.dispose();
        }
        finally
        {
            // If an assertion failed before the automatic logoff, the user is logged off here so
            // that later tests start as admin.
            if (name.equals(AppController.userEnv.currentUser.userName))
                TestApp.onEdt(new Runnable() { public void run() { AppController.logoff(); } });
            TestApp.set("argUserName", "admin");
        }
    }
}
