/*
 * Opens a flight editor and the preferences window, then runs Sluit Alle Sub-windows. It checks
 * that both windows are gone, the list of open flight editors is empty and the main window still
 * shows.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Flight.FlightObject;

import Preferences.UserPrefObject;

import org.junit.Test;

public class CloseSubWindowsTest
{
    @Test
    public void sluitAlleSubWindowsClosesTheOpenWindowsAndLeavesTheOverview() throws Exception
    {
        TestApp.start();
        int bits = AppController.userEnv.userPref.bitfield;
        // Bit 0x10 is cleared only while Vlucht Toevoegen opens the flight editor, and it is
        // restored before the preferences window opens.
        AppController.userEnv.userPref.bitfield = bits & ~0x10;
        TestApp.menu("Acties", "Vlucht Toevoegen");
        FlightObject flight = TestApp.window(FlightObject.class);
        AppController.userEnv.userPref.bitfield = bits;
        TestApp.menu("Info", "Voorkeuren");
        UserPrefObject pref = TestApp.window(UserPrefObject.class);

        TestApp.menu("Acties", "Sluit Alle Sub-windows");
        // twice: the windows' closed events follow the menu's event
        for (int i = 0; i < 2; i++)
            TestApp.onEdt(new Runnable() { public void run() { } });
        assertFalse(flight.isShowing());
        assertFalse(pref.isShowing());
        // An empty FlightObject.array shows that the closed editor has also left the static list
        // of editors.
        assertEquals(0, FlightObject.array.size());
        assertTrue(AppController.window.isShowing());
    }
}
