/*
 * Starts the shared fixture once and checks the state it leaves: a showing main window, admin
 * logged in, system preferences loaded and a focus table in the test database.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import DBM.DBM;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theProgramStartsBehindTheCheckWithItsTablesAndMainWindow() throws Exception
    {
        TestApp.start();
        assertNotNull(AppController.window);
        assertTrue(AppController.window.isShowing());
        assertEquals("admin", AppController.userEnv.currentUser.userName);
        assertNotNull(AppController.sysPref);
        assertTrue(DBM.tables(TestApp.DB).contains("focus"));
    }
}
