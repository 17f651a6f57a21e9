/*
 * Drives AppController.login on the event thread through FutureTask wrappers, while TestApp fills
 * in the Login dialog and answers the message boxes. Each test then checks who the current user
 * is. setUp makes a fresh user with password "secret" and clears the command-line user name.
 * tearDown logs off until one logon is left in consecLogons and restores the admin arguments. Each
 * refusal is checked by comparing the message shown with an entry of AppController.option.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import DataController.Users.User;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AppController.login with the Login dialog and with -u= -p= -s, consecutive
 * login from the menu and logout back to the user before. Every login here ends with a logout, so
 * admin is the current user again after each test; -u=admin of TestApp is set aside meanwhile.
 * At most one wrong try per login: the second ends the program.
 */
public class LoginTest
{
    /**
     * count keeps names apart within one run even when two tests start in the same millisecond;
     * the time part keeps them apart from earlier runs. For example, a time ending in 12345 with
     * count 0 gives "h1login123450".
     */
    private static int count;
    private String name;

    @Before
    public void setUp() throws Exception
    {
        TestApp.start();
        TestApp.set("argUserName", null);
        name = "h1login" + System.currentTimeMillis() % 100000 + count++;
        TestApp.addUser(name, "secret");
    }

    @After
    public void tearDown() throws Exception
    {
        TestApp.set("argUserName", null);
        // Logging off until a single logon remains leaves admin current even when a test failed
        // between its login and its logout.
        while (((java.util.ArrayList<?>) TestApp.get("consecLogons")).size() > 1)
            logout();
        TestApp.set("argUserName", "admin");
        TestApp.set("argUserPW", "admin");
        TestApp.set("argSysLogon", false);
    }

    // AppController.login(null, true), as the Login menu item calls it, on the event thread.
    private static FutureTask<Boolean> login()
    {
        return login(null);
    }

    // With a name, as init calls it with the name of the system's user.
    private static FutureTask<Boolean> login(final String user)
    {
        // The task is posted with invokeLater, not run and awaited, because login waits for the
        // dialog. The test thread fills the dialog in meanwhile and reads the result with a
        // timeout, so an unanswered dialog fails the test instead of hanging it.
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return AppController.login(user, true);
            }
        });
        SwingUtilities.invokeLater(task);
        return task;
    }

    private static String current()
    {
        return AppController.userEnv.currentUser.userName;
    }

    private static void logout() throws Exception
    {
        TestApp.onEdt(new Runnable() { public void run() { AppController.logoff(); } });
    }

    private static String usersMenu() throws Exception
    {
        return ((JMenuItem) TestApp.field(AppController.window, "userManagement")).getText();
    }

    @Test
    public void theFirstUserOfTheNewTableLogsInAsAdminAdmin() throws Exception
    {
        FutureTask<Boolean> done = login();
        TestApp.login("admin", "admin");
        assertTrue(done.get(10, TimeUnit.SECONDS));
        assertEquals("admin", current());
        logout();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneAccepted() throws Exception
    {
        FutureTask<Boolean> done = login();
        TestApp.login(name, "wrong");
        // The first try in the dialog is wrong, so the message must be option[2]. The same login
        // call then takes the second try and succeeds.
        assertEquals(AppController.option[2], TestApp.reply("OK"));
        TestApp.login(name, "secret");
        assertTrue(done.get(10, TimeUnit.SECONDS));
        assertEquals(name, current());
        logout();
        assertEquals("admin", current());
    }

    @Test
    public void anUnknownUserIsRefused() throws Exception
    {
        FutureTask<Boolean> done = login();
        TestApp.login(name + "x", "secret");
        // An unknown name shows option[3], a different message from a wrong password.
        assertEquals(AppController.option[3], TestApp.reply("OK"));
        TestApp.login(name, "secret");
        assertTrue(done.get(10, TimeUnit.SECONDS));
        assertEquals(name, current());
        logout();
    }

    @Test
    public void aUserWithoutTheLoginRightIsRefusedWithTheRightPassword() throws Exception
    {
        User user = DataController.Users.UserData.instance().findUser(name);
        // Setting ratings to 0 takes away the login right. Only the object returned by findUser is
        // changed, and login sees the change, so it returns false and admin stays current.
        user.ratings = 0;
        FutureTask<Boolean> done = login();
        TestApp.login(name, "secret");
        assertEquals(AppController.option[7], TestApp.reply("OK"));
        assertFalse(done.get(10, TimeUnit.SECONDS));
        assertEquals("admin", current());
    }

    @Test
    public void theSystemsUserLogsInWithoutAskingUnlessItLacksTheLoginRight() throws Exception
    {
        // Given a name, login needs no dialog. Once that user lacks the right, the refusal
        // option[7] is shown first and the dialog then takes admin instead.
        assertTrue(login(name).get(10, TimeUnit.SECONDS));
        assertEquals(name, current());
        logout();
        DataController.Users.UserData.instance().findUser(name).ratings = 0;
        FutureTask<Boolean> done = login(name);
        assertEquals(AppController.option[7], TestApp.reply("OK"));
        TestApp.login("admin", "admin");
        assertTrue(done.get(10, TimeUnit.SECONDS));
        assertEquals("admin", current());
        logout();
    }

    @Test
    public void theCommandLineUserLogsInWithItsPasswordOrWithoutOneAsSystemLogon() throws Exception
    {
        TestApp.call("processArgs", (Object) new String[] {"-u=" + name, "-p=secret"});
        assertTrue(login().get(10, TimeUnit.SECONDS));
        assertEquals(name, current());
        TestApp.set("argUserName", null);
        logout();
        TestApp.call("processArgs", (Object) new String[] {"-u=" + name, "-s"});
        // -s comes without -p, and the password field is cleared so that no value from the first
        // processArgs call is left for this system logon.
        TestApp.set("argUserPW", null);
        assertTrue(login().get(10, TimeUnit.SECONDS));
        assertEquals(name, current());
        TestApp.set("argUserName", null);
        logout();
        assertEquals("admin", current());
    }

    // A hyphen in the value of a switch, here the password, switches no other one on.
    @Test
    public void aPasswordWithAHyphenLeavesSystemLogonOff() throws Exception
    {
        TestApp.call("processArgs", (Object) new String[] {"-u=" + name, "-p=my-secret"});
        assertFalse((Boolean) TestApp.get("argSysLogon"));
    }

    @Test
    public void loginFromTheMenuMakesTheNextUserCurrentWithItsOwnRights() throws Exception
    {
        TestApp.menu("Acties", "Login");
        TestApp.login(name, "secret");
        // An empty task on the event thread runs only after the events queued before it, so the
        // login started from the menu has finished when current() is read.
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals(name, current());
        // The user-management item reads Profiel for this ordinary user and Gebruikers again for
        // admin after logout, so the menu follows the current user's rights.
        assertEquals("Profiel", usersMenu());
        logout();
    }

    @Test
    public void logoutFromTheMenuClosesTheUsersWindowsAndReturnsToTheUserBefore() throws Exception
    {
        TestApp.menu("Acties", "Login");
        TestApp.login(name, "secret");
        TestApp.menu("Info", "Voorkeuren");
        Preferences.UserPrefObject prefs = TestApp.window(Preferences.UserPrefObject.class);
        TestApp.menu("Acties", "Logout");
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals("admin", current());
        assertEquals("Gebruikers", usersMenu());
        // The preferences window opened by the logged-in user is no longer displayable once that
        // user logs out.
        assertFalse(prefs.isDisplayable());
    }

    @Test
    public void logoutGivesBackTheEnvironmentOfTheUserBefore() throws Exception
    {
        UserEnvironment before = AppController.userEnv;
        long logonId = before.logonId;
        TestApp.menu("Acties", "Login");
        TestApp.login(name, "secret");
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertEquals(name, current());
        logout();
        // The very same environment object returns, not an equal copy, and it keeps its logon id.
        assertSame(before, AppController.userEnv);
        assertEquals(logonId, AppController.userEnv.logonId);
    }
}
