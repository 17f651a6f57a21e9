/*
 * Adds users through TestApp.addUser under a name made unique by the clock, then checks UserData's
 * lookups, changes and deletes against the returned object and the focus table. A positive regNr
 * is what these tests take as the sign of a stored user, and loadRecord of a deleted user gives a
 * negative one.
 */
package DataController.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Controller.TestApp;

import org.junit.Test;

/**
 * Users added, found, changed and deleted through UserData against the database, the way the
 * user windows and login call it.
 */
public class UserDataTest
{
    private static User add(String name) throws Exception
    {
        TestApp.start();
        // The clock modulo 100000 adds up to five digits, so a name looks like "h1ud42137"; the
        // password is "pw".
        User user = TestApp.addUser(name + System.currentTimeMillis() % 100000, "pw");
        assertTrue(user.regNr > 0);
        return user;
    }

    private static String stored(User user, String column) throws Exception
    {
        // The column comes back as a string, looked up by the user's id.
        return TestApp.query("SELECT " + column + " FROM focus WHERE UserId=" + user.userId);
    }

    @Test
    public void anAddedUserIsStoredAndFoundByNameIdentCodedAndRealName() throws Exception
    {
        User user = add("h1ud");
        assertEquals(user.realName, stored(user, "RealName"));
        assertEquals(user.memberIdent, stored(user, "MemberIdent"));
        UserData data = UserData.instance();
        assertSame(user, data.findUser(user.userName));
        assertSame(user, data.findUserOnIdent(user.memberIdent));
        assertSame(user, data.findUserOnCodedName(user.codedName));
        assertSame(user, data.findUserOnRealName(user.realName));
        assertEquals(user.realName, UserData.getRealNameOfIdent(user.memberIdent));
        assertEquals(user.codedName, UserData.getCodedNameOfIdent(user.memberIdent));
        // The stored password is the hash of the plain text, not the text itself.
        assertEquals(User.hashPwd("pw"), user.password);
        // a second add of a known user changes it instead of storing it twice
        User again = new User();
        again.copy(user);
        // With regNr cleared the copy is offered as new. The count of one and the new city below
        // show it was merged into the row with the same UserId.
        again.regNr = 0;
        again.city = "Lelystad";
        data.addRecord(again);
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focus WHERE UserId=" + user.userId));
        assertEquals("Lelystad", stored(user, "City"));
    }

    @Test
    public void aChangedUserIsWrittenAndADeletedOneStaysMarkedInTheTable() throws Exception
    {
        User user = add("h1uc");
        User changed = new User();
        changed.copy(user);
        changed.realName = "Changed " + user.userName;
        UserData data = UserData.instance();
        // changeRecord returns the object already held, and that object is then found under the
        // new real name.
        assertSame(user, data.changeRecord(changed));
        assertEquals(changed.realName, stored(user, "RealName"));
        assertSame(user, data.findUserOnRealName(changed.realName));
        // Changing the real name leaves the member ident as it was.
        assertEquals(user.memberIdent, stored(user, "MemberIdent"));

        // deleteRecord returns 0 and marks the row Deleted = 1 instead of removing it.
        assertEquals(0, data.deleteRecord(user));
        assertEquals("1", stored(user, "Deleted"));
        assertNull(data.findUser(user.userName));
        // A user who is marked deleted loads with a negative regNr.
        assertTrue(data.loadRecord(user.memberIdent).regNr < 0);
    }
}
