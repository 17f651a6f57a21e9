/*
 * Books an intro through the day overview for a fixed day, then checks the stored focib row, the
 * overview's booking list and the count of open editors. The main window's selected date is
 * swapped for 15-03-2001 and restored in finally. close runs both before and after the steps, so
 * that windows left over from other tests cannot change the editor count.
 */
package AlveTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import StdLib.DateTime;

import javax.swing.JTextField;

import org.junit.Test;

public class AlveTraObjectTest
{
    // An intro booked for the chosen day is saved and shown in the day's overview; one without a
    // name is refused, and a second new booking opens beside the first.
    @Test
    public void anIntroIsBookedForTheChosenDay() throws Exception
    {
        TestApp.start();
        // Saved so the finally block can put the main window back on its own day.
        long day = AppController.window.selectedDate;
        AppController.window.selectedDate = DateTime.string2Date("15-03-2001", 'E');
        try
        {
            close();
            TestApp.menu("Operationeel", "Intro's");
            AlveTraOverviewWindow overview = TestApp.window(AlveTraOverviewWindow.class);
            TestApp.press(overview, "addIntro");
            AlveTraObject object = TestApp.window(AlveTraObject.class);
            // Accepting with no reference name only sets the status message and saves nothing.
            TestApp.click(object, "Accept");
            TestApp.idle();
            assertEquals("Referentienaam Niet Ingevuld", ((JTextField) TestApp.field(object, "statusLine")).getText());

            TestApp.type(object, "refField", "Fam Intro");
            TestApp.type(object, "nIntroField", "2");
            TestApp.click(object, "Accept");
            TestApp.idle();
            // ExecDate is the selected day: 15-03-2001 is stored as 2001-03-15.
            assertEquals("2", TestApp.query("SELECT NrOfPax FROM focib WHERE RefName='Fam Intro' AND ExecDate='2001-03-15' AND Deleted=0"));
            assertEquals("Fam Intro", overview.overview.bookingArray.get(0).refName);

            // The two idle calls let the second editor open before counting; a count of 2 shows
            // that the first editor stayed open beside the new one.
            TestApp.press(overview, "addIntro");
            TestApp.idle();
            TestApp.idle();
            assertEquals(2, AlveTraObject.array.size());
        }
        finally
        {
            AppController.window.selectedDate = day;
            close();
        }
    }

    /**
     * Closes all intro editors and the overview window on the event thread, and is run at both the
     * start and the end of the test.
     */
    private static void close() throws Exception
    {
        TestApp.onEdt(new Runnable()
        {
            public void run()
            {
                AlveTraObject.closeAll();
                if (AlveTraOverviewWindow.overviewWindow != null)
                    AlveTraOverviewWindow.overviewWindow.dispose();
            }
        });
    }
}
