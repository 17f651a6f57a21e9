package Controller;

import DBM.DBM;

import DataController.DataUtils.BackupUtils;
import DataController.Defaults.Default;
import DataController.Flight.Flight;
import DataController.Flight.FlightData;
import DataController.MelneDex.MelneDex;
import DataController.MelneDex.MelneDexData;
import DataController.MessageCenter.MessageEvent;
import DataController.Synchronize.Sync;
import DataController.TableVersion.TableVersionData;
import DataController.Users.User;
import DataController.Users.UserData;

import SelectDate.SelectDate;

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
import UserManager.UserRestrictionTemplate;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import DataController.Users.UserRestriction;
import javax.swing.JFrame;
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
        // with a time zone and a location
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
                type(w, "locationField", "Larserveld");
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

    // Waits until the event thread has run what is queued before.
    public static void idle() throws Exception
    {
        onEdt(new Runnable() { public void run() { } });
    }

    // An active club member, added as the user window adds one.
    public static User user(String ident, String realName)
    {
        User user = new User();
        user.memberIdent = ident;
        user.userName = ident;
        user.realName = realName;
        user.bitfield = User.MEMBER_ACTIVE;
        return UserData.instance().addRecord(user);
    }

    public static MelneDex aircraft(String registration)
    {
        MelneDex melneDex = new MelneDex(registration);
        melneDex.acType = "ASK21";
        return MelneDexData.instance().addRecord(melneDex);
    }

    // A winch launched flight of the given minutes, added as the flight window adds one.
    public static Flight flight(String registration, String pilot, long atd, int minutes, String location)
    {
        Flight flight = new Flight();
        flight.melneDex = registration;
        flight.acType = "ASK21";
        flight.pilotInCommand = pilot;
        flight.startLocation = location;
        flight.atd = atd;
        flight.ata = atd + minutes;
        flight.bitfield = Flight.KOF_SOLO | Flight.START_WINCH;
        return FlightData.instance().addRecord(flight);
    }

    // Chooses "Kies dag" and picks the day in the date dialog, then waits for the overview.
    public static void selectDay(final long date) throws Exception
    {
        final int[] dmy = DateTime.julian2Date(DateTime.date2Julian(date));
        Thread answer = answer(SelectDate.class, new Action()
        {
            public void on(final Window w) throws Exception
            {
                final int months = (dmy[2] - (Integer) field(w, "year")) * 12 + dmy[1] - (Integer) field(w, "month");
                onEdt(new Runnable()
                {
                    public void run()
                    {
                        for (int i = 0; i < Math.abs(months); i++)
                            button(w, months > 0 ? ">" : "<").doClick();
                        button(w, String.valueOf(dmy[0])).doClick();
                    }
                });
            }
        });
        menu("Operationeel", "Kies dag");
        answer.join(20000);
        idle();
    }

    private static int users;

    // Adds a user with the default (not administrator) rights who may log in with this password.
    public static User addUser(String name, String password)
    {
        User user = new User();
        user.memberIdent = String.format("8%06d", (System.currentTimeMillis() / 10 + users++) % 1000000);
        user.userName = name;
        user.realName = "Real " + name;
        user.codedName = name.toUpperCase();
        user.ratings = User.RATING_STARTADMIN;
        user.bitfield = User.MEMBER_ACTIVE;
        user.array = UserRestrictionTemplate.defaultRestrictions();
        user.rawData = User.encode(password, user.array);
        return UserData.instance().addRecord(user);
    }

    // Waits for the Login dialog, types name and password and accepts.
    public static void login(final String name, final String password) throws Exception
    {
        final Window w = window(Login.class);
        onEdt(new Runnable()
        {
            public void run()
            {
                try
                {
                    ((JTextField) field(w, "userNameField")).setText(name);
                    ((JTextField) field(w, "passwordField")).setText(password);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
                button(w, "Accept").doClick();
            }
        });
    }

    // Waits for a message dialog (JOptionPane), clicks its button with this text and returns the message.
    public static String reply(String text) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                final JOptionPane pane = w instanceof JDialog && w.isShowing() ? first((JDialog) w, JOptionPane.class) : null;
                final AbstractButton b = pane == null ? null : button(pane, text);
                if (b != null)
                {
                    onEdt(new Runnable() { public void run() { b.doClick(); } });
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no message with " + text);
    }

    // Types a text into a private text field of a window.
    public static void type(Object window, String field, String text) throws Exception
    {
        ((javax.swing.text.JTextComponent) field(window, field)).setText(text);
    }

    // Waits until a query on the test database gives a row, and returns its first column.
    public static String await(String sql) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            String value = query(sql);
            if (value != null)
                return value;
            Thread.sleep(50);
        }
        throw new IllegalStateException("no row for " + sql);
    }

    /**
     * Gives the logged-in user one right (group, member, value) in memory, as the restrictions
     * window of the user manager sets it; the main window's menu follows it at once. Returns the
     * value the right had.
     */
    public static short grant(int group, int member, int value) throws Exception
    {
        java.util.ArrayList<DataController.Users.UserRestriction> rights = AppController.userEnv.currentUser.array;
        DataController.Users.UserRestriction r = DataController.Users.User.findUserRestriction((short) group, (short) member, rights);
        if (r == null)
            rights.add(r = DataController.Users.UserRestriction.add((short) group, (short) member, (short) 0));
        short was = r.value;
        r.value = (short) value;
        onEdt(new Runnable()
        {
            public void run()
            {
                AppController.window.setNewUser();
            }
        });
        return was;
    }

    // Selects a row of the window's first table and double-clicks it, on the event thread.
    public static void doubleClickRow(final Container window, final int row) throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                javax.swing.JTable table = first(window, javax.swing.JTable.class);
                table.changeSelection(row, 0, false, false);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
    }

    // Selects a value of a list and clicks it (clicks 2: a double click), on the event thread.
    public static void clickList(final Object list, final Object value, final int clicks) throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                javax.swing.JList<?> l = (javax.swing.JList<?>) list;
                l.setSelectedValue(value, false);
                l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, clicks, false));
            }
        });
    }

    // Answers, from a second thread, the next message or question dialog with this button.
    public static Thread answerOption(String button)
    {
        return answerOption(button, null);
    }

    // As answerOption(button), after the action has filled in the dialog.
    public static Thread answerOption(final String button, final Action action)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    for (int i = 0; i < 200; i++, Thread.sleep(50))
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w instanceof javax.swing.JDialog
                                && first((Container) w, javax.swing.JOptionPane.class) != null)
                            {
                                if (action != null)
                                    action.on(w);
                                click(w, button);
                                return;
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

    // Chooses an item of another window's menu, as menu() does for the main window.
    public static void menu(JFrame window, String menu, String item) throws Exception
    {
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
        {
            final JMenuItem found = find(window.getJMenuBar().getMenu(i), item);
            if (found != null && menu.equals(window.getJMenuBar().getMenu(i).getText()))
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
