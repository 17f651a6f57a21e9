package StartSequence;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import DataController.StartSequence.StartSequence;
import DataController.StartSequence.StartSequenceData;

import StdLib.DateTime;

import javax.swing.JTextField;

import org.junit.Test;

public class StartSequenceObjectTest
{
    // A pilot signed on in the start sequence of the day is saved; without a pilot it is refused.
    @Test
    public void aPilotIsAddedToTheStartSequenceOfTheDay() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("13-03-2001", 'E');
        try
        {
            TestApp.menu("Operationeel", "Start Volgorde");
            SequenceOverviewWindow overview = TestApp.window(SequenceOverviewWindow.class);
            TestApp.press(overview, "addEntry");
            StartSequenceObject object = TestApp.window(StartSequenceObject.class);
            TestApp.type(object, "remarksField", "eerste start");
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Vlieger Moet Geselecteerd Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
            assertEquals("0", TestApp.query("SELECT COUNT(*) FROM focss WHERE Remarks='eerste start'"));

            TestApp.chooseUser(object, "pilotSelectButton", "admin");
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("2001-03-13", TestApp.query("SELECT Date FROM focss WHERE Pilot='0000001' AND Remarks='eerste start' AND Deleted=0"));
            assertEquals("0000001", overview.overview.sequenceArray.get(0).pilot);
        }
        finally
        {
            AppController.window.selectedDate = day;
            TestApp.onEdt(new Runnable()
            {
                public void run()
                {
                    StartSequenceObject.closeAll();
                    if (SequenceOverviewWindow.overviewWindow != null)
                        SequenceOverviewWindow.overviewWindow.dispose();
                }
            });
        }
    }

    // An entry merged in the export format (key Date, Pilot, SequenceId) changes the stored entry,
    // also when another day is loaded.
    @Test
    public void aMergedEntryChangesTheStoredEntryOfAnotherDay() throws Exception
    {
        TestApp.start();
        StartSequenceData data = StartSequenceData.instance();
        StartSequence entry = data.addRecordIfAbsent(DateTime.string2Date("16-03-2001", 'E'), "0000001");
        data.loadData(DateTime.string2Date("17-03-2001", 'E'));
        StartSequenceData.mergeData("{Tablename=FOCSS};\n{RECORD};\n{KEY};\n{Date='2001-03-16',Pilot='0000001',SequenceId='"
                + entry.sequenceId + "'};\n{/KEY};\n{DATA};\n{Remarks='samengevoegd'};\n{/DATA};\n{/RECORD};\n{/Tablename};\n", (short) 1);
        assertEquals("samengevoegd", TestApp.query("SELECT Remarks FROM focss WHERE SequenceId=" + entry.sequenceId + " AND Deleted=0"));
    }
}
