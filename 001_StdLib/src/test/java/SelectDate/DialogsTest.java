/*
 * Drives the library's dialogs through DialogDriver: the date and date-time calendars, the alarm,
 * the color chooser and the time zone tree, plus the DbmServer settings file per application. Each
 * test starts its drivers first and then calls the blocking method whose result it checks. Date
 * values are DateTime minutes: ymd2Date gives midnight and added minutes give the time of day.
 */
package SelectDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ColorChooser.ColorChooser;

import DBM.DbmServer;

import StdLib.DateTime;

import TimeZone.SelectTimeZone;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JColorChooser;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class DialogsTest
{
    /**
     * Midnight of 10 May 2024; tests add minutes to it, such as 600 for 10:00.
     */
    private static final long MAY_10 = DateTime.ymd2Date(2024, 5, 10);

    @Test
    public void selectDatePicksADayAndCancelKeepsTheDate() throws Exception
    {
        DialogDriver.answer(SelectDate.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // ">" moves the calendar on one month, to June, and "3" picks the day; the result
                // is midnight of 3 June, without the 10:00 of the input.
                DialogDriver.click(w, ">");
                DialogDriver.click(w, "3");
            }
        });
        assertEquals(DateTime.ymd2Date(2024, 6, 3), SelectDate.selectDate(MAY_10 + 600));

        DialogDriver.answer(SelectDate.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // Cancel gives back the input as it was, time included.
                DialogDriver.click(w, "Cancel");
            }
        });
        assertEquals(MAY_10 + 600, SelectDate.selectDate(MAY_10 + 600));
    }

    @Test
    public void selectDateTimeAddsTheChosenTime() throws Exception
    {
        DialogDriver.answer(SelectDate.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // "<" goes back to April and "30" picks the 30th; the hour spinner starts at the
                // input's hour (605 minutes is 10:05) and is set to 14, so the result is 30 April
                // at 14:05, the 5 minutes coming from the input.
                DialogDriver.click(w, "<");
                DialogDriver.click(w, "30");
                JSpinner hours = DialogDriver.first(w, JSpinner.class);
                assertEquals(10, hours.getValue());
                hours.setValue(14);
                DialogDriver.click(w, "Accept");
            }
        });
        assertEquals(DateTime.ymd2Date(2024, 4, 30) + 14 * 60 + 5, SelectDateTime.selectDate(MAY_10 + 605));
    }

    @Test
    public void alarmSetsDateAndTimeAndFiresUntilAnswered() throws Exception
    {
        DialogDriver.answer(SelectDate.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // This driver waits until "Set Date" in the alarm opens the calendar, then picks
                // day 15 of the month it shows.
                DialogDriver.click(w, "15");
            }
        });
        DialogDriver.answer(Alarm.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                DialogDriver.click(w, "Set Date");
                // From an input of 8:15 the expected result is 9:15, so "+" adds one hour here.
                DialogDriver.click(w, "+");
                DialogDriver.click(w, "Set");
            }
        });
        // The calendar opens on today's month, so the expected date is day 15 of the current
        // month; julian2Date gives {day, month, year}.
        long today = DateTime.nowDateInTimezone(java.util.TimeZone.getDefault().getID());
        int[] dmy = DateTime.julian2Date(DateTime.date2Julian(today));
        assertEquals(DateTime.ymd2Date(dmy[2], dmy[1], 15) + 9 * 60 + 15, Alarm.setAlarm(MAY_10 + 8 * 60 + 15));

        DialogDriver.answer(Alarm.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // When the alarm fires no enabled Set button is offered; Off answers it and
                // fireAlarm gives Alarm.OFF.
                assertFalse(DialogDriver.click(w, "Set"));
                DialogDriver.click(w, "Off");
            }
        });
        assertEquals(Alarm.OFF, Alarm.fireAlarm(MAY_10));
    }

    @Test
    public void colorAndTimeZoneAreChosen() throws Exception
    {
        DialogDriver.answer(ColorChooser.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                // The color is set on the JColorChooser inside the dialog, so Accept returns blue
                // instead of the red passed in.
                DialogDriver.first(w, JColorChooser.class).setColor(Color.BLUE);
                DialogDriver.click(w, "Accept");
            }
        });
        assertEquals(Color.BLUE, ColorChooser.selectColor(Color.RED));

        DialogDriver.answer(SelectTimeZone.class, new DialogDriver.Action()
        {
            public void on(Window w)
            {
                JTree tree = DialogDriver.first(w, JTree.class);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                // Breadth-first search of the whole tree for the node labelled "Amsterdam", which
                // is then selected.
                for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();)
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    if ("Amsterdam".equals(node.getUserObject()))
                        tree.setSelectionPath(new TreePath(node.getPath()));
                }
                // A click event with click count 2 confirms the selection, and the dialog gives
                // the full zone id Europe/Amsterdam.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        });
        assertEquals("Europe/Amsterdam", SelectTimeZone.selectFromTree("UTC"));
    }

    @Test
    public void serverSettingsAreSavedEncodedPerApplication() throws Exception
    {
        // The file is deleted first, so the saving call below has to write it anew.
        File file = new File(System.getProperty("user.dir"), ".Sys/local/.990.696568");
        file.delete();
        try
        {
            // Host and port come back joined with a colon, followed by user, password and
            // database.
            assertArrayEquals(new String[] {"//dbhost:3307", "pilot", "secret", "clubdb"},
                    DbmServer.server(990, "//dbhost", "3307", "pilot", "secret", "clubdb", true).clone());
            assertTrue(file.exists());
            // The file is read as raw bytes and must not hold the password as plain text.
            assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("secret"));
            // The two-argument call reads the same four values back for application 990.
            assertArrayEquals(new String[] {"//dbhost:3307", "pilot", "secret", "clubdb"}, DbmServer.server(990, "floco").clone());
        }
        finally
        {
            file.delete();
        }
    }

    // A settings file written with the older @@@ delimiter is read field for field.
    @Test
    public void olderServerSettingsAreReadWithTheirFieldsInPlace() throws Exception
    {
        File file = new File(System.getProperty("user.dir"), ".Sys/local/.990.696568");
        file.getParentFile().mkdirs();
        // The private encode is reached by reflection; its shorts are written two bytes each, high
        // byte first, to build a file in the older format.
        Method encode = DbmServer.class.getDeclaredMethod("encode", String.class);
        encode.setAccessible(true);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        for (short s : (short[]) encode.invoke(null, "FileVersion=2@@@//dbhost:3307@@@pilot@@@secret@@@clubdb"))
            out.writeShort(s);
        out.close();
        try
        {
            assertArrayEquals(new String[] {"//dbhost:3307", "pilot", "secret", "clubdb"}, DbmServer.server(990, "floco").clone());
            // Reading twice checks that the first read leaves the settings readable with the same
            // fields for the next one.
            assertArrayEquals(new String[] {"//dbhost:3307", "pilot", "secret", "clubdb"}, DbmServer.server(990, "floco").clone());
        }
        finally
        {
            file.delete();
        }
    }
}
