package RegisterCenter;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import DataController.RegisterCenter.RegisterDay;
import DataController.RegisterCenter.RegisterDayData;
import DataController.RegisterCenter.RegisterEntry;
import DataController.RegisterCenter.RegisterEntryData;

import SelectDate.SelectDate;

import StdLib.DateTime;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class RegisterDayObjectTest
{
    // An activity day is added at a location (an empty location is refused), and a pilot is
    // registered for it through the day's entries, where a second new entry opens beside the first;
    // the entries window, opened again for a day elsewhere, registers there.
    @Test
    public void anActivityDayIsAddedAndAPilotRegisteredForIt() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("16-03-2001", 'E');
        // activities are off for the default administrator: given as the user manager gives them
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 4, 0x100}, {40, 7, 0x100}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            RegisterDayOverviewWindow overview = TestApp.window(RegisterDayOverviewWindow.class);
            TestApp.press(overview, "addDay");
            RegisterDayObject object = TestApp.window(RegisterDayObject.class);
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Locatie Moet Ingevuld Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
            TestApp.type(object, "locationField", "Terlet");
            TestApp.type(object, "descriptionField", "Lierstart");
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Lierstart", TestApp.query("SELECT Description FROM focrc WHERE Location='Terlet' AND Date='2001-03-16' AND Deleted=0"));

            RegisterEntryOverviewWindow entries = entries(overview, "Terlet");
            TestApp.press(entries, "addEntry");
            TestApp.window(RegisterEntryObject.class);
            TestApp.press(entries, "addEntry");
            TestApp.idle();
            TestApp.idle();
            assertEquals(2, RegisterEntryObject.array.size());
            register(RegisterEntryObject.array.get(0));
            assertEquals("Terlet", TestApp.query("SELECT Location FROM focre WHERE Pilot='0000001' AND Date='2001-03-16' AND Deleted=0"));
            close(false);

            AppController.window.selectedDate = DateTime.string2Date("17-03-2001", 'E');
            TestApp.menu("Operationeel", "Activiteiten");
            TestApp.idle();
            TestApp.press(overview, "addDay");
            object = TestApp.window(RegisterDayObject.class);
            TestApp.type(object, "locationField", "Malden");
            TestApp.type(object, "descriptionField", "Sleepstart");
            TestApp.click(object, "Accept");
            TestApp.idle();
            TestApp.press(entries(overview, "Malden"), "addEntry");
            register(TestApp.window(RegisterEntryObject.class));
            assertEquals("Malden", TestApp.query("SELECT Location FROM focre WHERE Pilot='0000001' AND Date='2001-03-17' AND Deleted=0"));
        }
        finally
        {
            AppController.window.selectedDate = day;
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // A day's entries are transferred to the start sequence once; a second transfer of that day,
    // without reopening the overview, is refused and adds nothing.
    @Test
    public void aDayIsTransferredToTheStartSequenceOnlyOnce() throws Exception
    {
        TestApp.start();
        long date = DateTime.string2Date("18-03-2001", 'E');
        RegisterDay day = new RegisterDay();
        day.date = date;
        day.location = "Deelen";
        RegisterDayData.instance().addRecord(day);
        RegisterEntry entry = new RegisterEntry();
        entry.date = date;
        entry.location = "Deelen";
        entry.pilot = "0000001";
        RegisterEntryData.instance().addRecord(entry);
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 4, 0x100}, {40, 7, 0x100}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            final RegisterDayOverviewWindow overview = TestApp.window(RegisterDayOverviewWindow.class);
            // selects the day's row and chooses the transfer of its popup menu
            Runnable transfer = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        JTable table = (JTable) TestApp.field(overview.overview, "table");
                        for (int row = 0; row < overview.overview.registerDayArray.size(); row++)
                            if ("Deelen".equals(overview.overview.registerDayArray.get(row).location))
                                table.setRowSelectionInterval(row, row);
                        ((JMenuItem) TestApp.field(overview.overview, "menuTransfer")).doClick();
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            };
            TestApp.onEdt(transfer);
            Thread refused = TestApp.answerOption("OK");
            TestApp.onEdt(transfer);
            refused.join();
            assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focss WHERE Date='2001-03-18' AND Deleted=0"));
        }
        finally
        {
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Delete removes the day its frame was opened for, also after another date was picked there.
    @Test
    public void deleteRemovesTheOpenedDayAfterAnotherDateWasPicked() throws Exception
    {
        TestApp.start();
        RegisterDay opened = new RegisterDay();
        opened.date = DateTime.string2Date("19-03-2001", 'E');
        opened.location = "Ede";
        opened = RegisterDayData.instance().addRecord(opened);
        RegisterDay other = new RegisterDay();
        other.date = DateTime.string2Date("20-03-2001", 'E');
        other.location = "Ede";
        RegisterDayData.instance().addRecord(other);
        Thread.sleep(1000); // the delete writes only when its time stamp differs from the save's
        int[][] rights = {{1, 37, 0x80}, {40, 1, 0xF0}, {40, 13, 0x400}};
        for (int[] r : rights)
            r[2] = TestApp.grant(r[0], r[1], r[2]);
        try
        {
            TestApp.menu("Operationeel", "Activiteiten");
            TestApp.window(RegisterDayOverviewWindow.class);
            RegisterDayObject.showObject(opened);
            RegisterDayObject object = TestApp.window(RegisterDayObject.class);
            Thread picked = TestApp.answer(SelectDate.class, w -> TestApp.onEdt(() -> TestApp.button(w, "20").doClick()));
            TestApp.press(object, "dateSelectButton");
            picked.join(20000);
            TestApp.idle();
            Thread yes = TestApp.answerOption("Yes");
            TestApp.press(object, "deleteButton");
            yes.join();
            TestApp.idle();
            assertEquals("1", TestApp.query("SELECT Deleted FROM focrc WHERE Location='Ede' AND Date='2001-03-19'"));
            assertEquals("0", TestApp.query("SELECT Deleted FROM focrc WHERE Location='Ede' AND Date='2001-03-20'"));
        }
        finally
        {
            for (int[] r : rights)
                TestApp.grant(r[0], r[1], r[2]);
            close(true);
        }
    }

    // Opens the entries of the day at this location, as a double click on its row does.
    private static RegisterEntryOverviewWindow entries(final RegisterDayOverviewWindow overview, final String location)
            throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                for (int row = 0; row < overview.overview.registerDayArray.size(); row++)
                    if (location.equals(overview.overview.registerDayArray.get(row).location))
                        overview.overview.tableDoubleClick(row, 0);
            }
        });
        TestApp.idle();
        return TestApp.window(RegisterEntryOverviewWindow.class);
    }

    // Chooses the administrator as the pilot of a new entry and accepts it.
    private static void register(RegisterEntryObject entry) throws Exception
    {
        TestApp.chooseUser(entry, "pilotSelectButton", "admin");
        TestApp.click(entry, "Accept");
        TestApp.idle();
    }

    private static void close(final boolean all) throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                RegisterDayObject.closeAll();
                RegisterEntryObject.closeAll();
                if (all && RegisterEntryOverviewWindow.overviewWindow != null)
                    RegisterEntryOverviewWindow.overviewWindow.dispose();
                if (all && RegisterDayOverviewWindow.overviewWindow != null)
                    RegisterDayOverviewWindow.overviewWindow.dispose();
            }
        });
    }
}
