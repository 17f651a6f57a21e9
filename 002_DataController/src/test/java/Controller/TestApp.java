package Controller;

import DBM.DBM;

import DataController.DataUtils.BackupUtils;
import DataController.Defaults.Default;
import DataController.Flight.Flight;
import DataController.MelneDex.MelneDex;
import DataController.MessageCenter.MessageEvent;
import DataController.Synchronize.Sync;
import DataController.TableVersion.TableVersionData;
import DataController.Users.UserData;

import StdLib.DateTime;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test fixture. start() connects to the MariaDB of .ci/run (system properties db.host, db.user,
 * db.password) with a new database, then does what AppController.init does after the
 * registration check: defaults, users, system preferences, login of the first user (admin/admin,
 * given as -u= -p= the way the command line gives them) and the main window. It never passes or
 * fakes the check itself. The other members drive windows the way a user does.
 */
public class TestApp
{
    public static final String DB = System.getProperty("db.name", "floco_test");
    private static boolean started;

    public static synchronized void start() throws Exception
    {
        if (started)
            return;
        started = true;
        DBM.setAddress(System.getProperty("db.host", "//localhost:3306"));
        DBM.setUser(System.getProperty("db.user", "club"), System.getProperty("db.password", "club"));
        Connection connection = DBM.connection(DB);
        Statement st = connection.createStatement();
        st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        st.executeUpdate("CREATE DATABASE " + DB);
        st.executeUpdate("USE " + DB);
        st.close();

        // init up to the check
        call("processArgs", (Object) new String[] {"-u=admin", "-p=admin"});
        AppController.masterDB = DB;
        AppController.hostName = "testhost";
        set("connection", connection);
        TableVersionData.instantiate();
        AppController.instanceId = System.currentTimeMillis();
        AppController.timeStamp = System.currentTimeMillis();
        Sync sync = (Sync) get("sync");
        sync.hostName = AppController.hostName;
        sync.instanceId = AppController.instanceId;
        sync.appId = (short) 100;

        // init after the check
        AppController.userEnv.selectedDate = DateTime.jul2Date(DateTime.nowJDate());
        AppController.userEnv.isToday = true;
        Default.loadDefaultsFromFile();
        UserData.instance();
        // a new database has no system preferences: the program asks for them, and they are accepted
        answer(Preferences.SystemPrefObject.class, new Action()
        {
            public void on(Window w) throws Exception
            {
                answer(TimeZone.SelectTimeZone.class, new Action()
                {
                    public void on(Window tz) throws Exception
                    {
                        selectTimeZone(tz, "Amsterdam");
                    }
                });
                ((AbstractButton) field(w, "timeZoneButton")).doClick();
                click(w, "Accept");
            }
        });
        call("resolveSysPref");
        call("checkFlocoStatus");
        if (!AppController.login(System.getProperty("user.name"), true))
            throw new IllegalStateException("login refused");
        MelneDex.calcAllMinutesAndStarts();
        Flight.checkFlightConsistency();
        long dateMilli = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        OverviewLayout.loadData();
        OverviewLayout.setCurrentFOLayout((short) 2);
        call("newOverview");
        AppController.setLF();
        BackupUtils.mergeDataFromNew(true);
        if (AppController.window != null)
            call("testNotifications");
        MessageEvent.checkForDueMessages(dateMilli, true);
        // the main window is made on the event thread; AppController finds it through window()
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        call("window");
    }

    public interface Action
    {
        void on(Window window) throws Exception;
    }

    /**
     * Answers a window (a modal one too) from a second thread: waits until one of the given class
     * shows, then runs the action with it.
     */
    public static Thread answer(final Class<? extends Window> type, final Action action)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    action.on(window(type));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    // Double-clicks a leaf of the time zone tree, as a user picks a zone.
    public static void selectTimeZone(final Window tz, final String leaf) throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                JTree tree = first(tz, JTree.class);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();)
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    if (leaf.equals(node.getUserObject()))
                        tree.setSelectionPath(new TreePath(node.getPath()));
                }
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
    }

    // A private field of a window, such as one of its controls.
    public static Object field(Object window, String name) throws Exception
    {
        Field f = window.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(window);
    }

    // Runs a private static method of AppController.
    public static Object call(String name, Object... args) throws Exception
    {
        for (Method m : AppController.class.getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
            {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    public static Object get(String name) throws Exception
    {
        Field f = AppController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void set(String name, Object value) throws Exception
    {
        Field f = AppController.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // The first column of the first row of a query on the test database, or null.
    public static String query(String sql) throws Exception
    {
        Statement st = DBM.conn.createStatement();
        try
        {
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            st.close();
        }
    }

    /**
     * Chooses an item of the main window's menu, as a click does: later, on the event thread, so
     * that a modal window it opens doesn't block the test.
     */
    public static void menu(String menu, String item) throws Exception
    {
        for (int i = 0; i < AppController.window.getJMenuBar().getMenuCount(); i++)
        {
            JMenu m = AppController.window.getJMenuBar().getMenu(i);
            if (m == null || !menu.equals(m.getText()))
                continue;
            final JMenuItem found = find(m, item);
            if (found != null)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        found.doClick();
                    }
                });
                return;
            }
        }
        throw new IllegalArgumentException(menu + " > " + item);
    }

    private static JMenuItem find(JMenu menu, String item)
    {
        for (Component c : menu.getMenuComponents())
        {
            if (c instanceof JMenu)
            {
                JMenuItem sub = find((JMenu) c, item);
                if (sub != null)
                    return sub;
            }
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        }
        return null;
    }

    // Waits until a window of the given class shows, and returns it.
    public static <T extends Window> T window(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(50);
        }
        throw new IllegalStateException("no window " + type.getName());
    }

    // Runs the action on the event thread and waits for it.
    public static void onEdt(final Runnable action) throws Exception
    {
        SwingUtilities.invokeAndWait(action);
    }

    // Clicks, on the event thread and without waiting, the first enabled button with this text.
    public static void click(final Container container, final String text) throws Exception
    {
        final AbstractButton button = button(container, text);
        if (button == null)
            throw new IllegalArgumentException("no button " + text);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    public static AbstractButton button(Container container, String text)
    {
        for (Component c : container.getComponents())
        {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled())
                return (AbstractButton) c;
            if (c instanceof Container)
            {
                AbstractButton b = button((Container) c, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    public static <T> T first(Container container, Class<T> type)
    {
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container)
            {
                T found = first((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // Waits until the event thread has run what was posted to it so far (a click, a showObject).
    public static void idle() throws Exception
    {
        onEdt(new Runnable() { public void run() { } });
    }

    // Types a text into a private text field of a window.
    public static void type(Object window, String field, String text) throws Exception
    {
        ((javax.swing.text.JTextComponent) field(window, field)).setText(text);
    }

    // Answers the next message or question (a JOptionPane) with the button of this text, from a second thread.
    public static Thread answerOption(final String button)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    for (int i = 0; i < 200; i++)
                    {
                        for (Window w : Window.getWindows())
                            if (w instanceof javax.swing.JDialog && w.isShowing()
                                    && first((Container) w, javax.swing.JOptionPane.class) != null)
                            {
                                click((Container) w, button);
                                return;
                            }
                        Thread.sleep(50);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }

    // Clicks, later on the event thread, a private button or menu item of a window.
    public static void press(Object window, String field) throws Exception
    {
        final AbstractButton button = (AbstractButton) field(window, field);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    // Gives the logged-in user a right (a restriction value), as the user manager does; returns the old value.
    public static int grant(final int group, final int member, final int value) throws Exception
    {
        final DataController.Users.UserRestriction r = DataController.Users.User.findUserRestriction((short) group,
                (short) member, AppController.userEnv.currentUser.array);
        int old = r.value;
        onEdt(new Runnable()
        {
            public void run()
            {
                r.value = (short) value;
                AppController.window.setNewUser();
            }
        });
        return old;
    }

    // Whether a list, or the first level of a tree, shows an item with this text.
    public static boolean shows(Object view, String text)
    {
        if (view instanceof javax.swing.JList)
        {
            javax.swing.ListModel model = ((javax.swing.JList) view).getModel();
            for (int i = 0; i < model.getSize(); i++)
                if (text.equals(String.valueOf(model.getElementAt(i))))
                    return true;
            return false;
        }
        javax.swing.tree.TreeModel model = ((JTree) view).getModel();
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++)
            if (text.equals(String.valueOf(model.getChild(model.getRoot(), i))))
                return true;
        return false;
    }

    // Presses a private button of a window that asks for a user in the tree selector, and picks the user of this name.
    public static void chooseUser(Object window, String button, final String name) throws Exception
    {
        Thread select = answer(UserManager.UserManagerTreeSelect.class, new Action()
        {
            public void on(Window w) throws Exception
            {
                selectTimeZone(w, name);
            }
        });
        press(window, button);
        select.join();
        idle();
    }
}
