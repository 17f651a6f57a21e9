package StartSequence;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import UserManager.UserManagerTreeSelect;

import java.awt.Window;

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
        TestApp.menu("Operationeel", "Start Volgorde");
        SequenceOverviewWindow overview = TestApp.window(SequenceOverviewWindow.class);
        TestApp.press(overview, "addEntry");
        StartSequenceObject object = TestApp.window(StartSequenceObject.class);
        TestApp.type(object, "remarksField", "eerste start");
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("Vlieger Moet Geselecteerd Zijn", ((JTextField) TestApp.field(object, "statusLine")).getText());
        assertEquals("0", TestApp.query("SELECT COUNT(*) FROM focss WHERE Remarks='eerste start'"));

        Thread select = TestApp.answer(UserManagerTreeSelect.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                TestApp.selectTimeZone(w, "admin");
            }
        });
        TestApp.press(object, "pilotSelectButton");
        select.join();
        TestApp.idle();
        TestApp.click(object, "Accept");
        TestApp.idle();
        assertEquals("eerste start", TestApp.query("SELECT Remarks FROM focss WHERE Pilot='0000001' AND Deleted=0"));
        assertEquals("0000001", overview.overview.sequenceArray.get(0).pilot);
    }
}
