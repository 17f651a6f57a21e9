/*
 * Saves three flights for member H2M1 and aircraft H2-M once per run, then checks the masked view
 * through the Kies Selectie dialog and through loadDataWithMask directly. start runs before every
 * test, but the made flag keeps the flights from being saved twice. After each test, Vandaag
 * brings the main overview back to today.
 */
package Controller;

import static org.junit.Assert.assertEquals;

import DataController.Flight.Flight;
import DataController.Flight.FlightData;

import StdLib.DateTime;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Kies Selectie: the mask chosen in MaskSelector narrows the main overview.
 */
public class MaskSelectorTest
{
    private static final long DAY = DateTime.ymd2Date(2031, 4, 10);
    private static boolean made;

    @Before
    public void data() throws Exception
    {
        TestApp.start();
        if (made)
            return;
        made = true;
        TestApp.user("H2M1", "H2 Masker Een");
        TestApp.aircraft("H2-M");
        // The flights are: on DAY at H2Veld, the same time a day later, and one on DAY at H2Elders
        // with H2M2 in command and H2M1 as second pilot.
        TestApp.flight("H2-M", "H2M1", DAY + 600, 30, "H2Veld");
        TestApp.flight("H2-M", "H2M1", DAY + 1440 + 600, 30, "H2Veld");
        Flight second = TestApp.flight("H2-M", "H2M2", DAY + 700, 30, "H2Elders");
        second.secondPilot = "H2M1";
        FlightData.instance().changeRecord(second);
    }

    @After
    public void today() throws Exception
    {
        TestApp.menu("Operationeel", "Vandaag");
        TestApp.idle();
    }

    // From and till the same day takes in the flights of that whole day, at the location typed.
    @Test
    public void kiesSelectieNarrowsTheOverviewToTheMask() throws Exception
    {
        // The first element of what date2String returns is the text typed into both date fields.
        final String day = DateTime.date2String(DAY, 'E', true)[0];
        // The answering thread is started before the menu so that it is waiting when the dialog
        // opens; the fields are filled on the event thread before Accept is clicked.
        Thread answer = TestApp.answer(MaskSelector.class, new TestApp.Action()
        {
            public void on(final Window w) throws Exception
            {
                final JTextField from = (JTextField) TestApp.field(w, "dateFromField");
                final JTextField till = (JTextField) TestApp.field(w, "dateTillField");
                final JTextField location = (JTextField) TestApp.field(w, "locationField");
                TestApp.onEdt(new Runnable()
                {
                    public void run()
                    {
                        from.setText(day);
                        till.setText(day);
                        location.setText("H2Veld");
                    }
                });
                TestApp.click(w, "Accept");
            }
        });
        TestApp.menu("Operationeel", "Kies Selectie");
        answer.join(20000);
        TestApp.idle();
        // Of the three flights, only the one on DAY at H2Veld passes: the next-day flight falls
        // outside the dates and the other one is at H2Elders.
        assertEquals(Arrays.asList("H2-M H2M1"), DailyOverviewWindowTest.rows(AppController.window));
        assertEquals(DAY + 600, AppController.window.overview.flightArray.get(0).atd);
    }

    // A pilot is found in either seat, unless only the pilot in command is asked for.
    @Test
    public void aMaskPilotIsFoundInBothSeatsUnlessPicOnly() throws Exception
    {
        ViewMask mask = new ViewMask();
        mask.pilot = "H2M1";
        mask.dates[0] = DAY;
        mask.dates[1] = DAY + 1439;
        // DAY to DAY+1439 covers DAY alone. H2M1 is in command of one flight and second pilot of
        // the other, which gives 2; picOnly leaves only the first, which gives 1.
        assertEquals(2, FlightData.instance().loadDataWithMask(mask).size());
        mask.picOnly = true;
        assertEquals(1, FlightData.instance().loadDataWithMask(mask).size());
    }
}
