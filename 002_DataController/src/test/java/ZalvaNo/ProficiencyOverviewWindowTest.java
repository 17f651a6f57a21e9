/*
 * Tests the pilot proficiency overview and its graphic rows. A stored check is shown for the
 * chosen pilot and narrowed by the kinds ticked in MaskSelector, and GraphicalRow makes one bar
 * for each day with a flight. Both tests change static fields of MaskSelector and GraphicalRow and
 * restore them in finally, since those statics are shared with later tests. The mask helper
 * answers the selection dialog from a thread started before the button press that opens it.
 */
package ZalvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Controller.AppController;
import Controller.TestApp;

import DataController.Flight.Flight;
import DataController.ZalvaNo.ZalvaNo;
import DataController.ZalvaNo.ZalvaNoData;

import StdLib.DateTime;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import org.junit.Test;

public class ProficiencyOverviewWindowTest
{
    // The checks of a chosen pilot are shown; the selection narrows them to the kinds ticked, and
    // one without a period or pilot leaves them as they are.
    @Test
    public void aPilotsChecksAreShownAndNarrowedByTheSelection() throws Exception
    {
        TestApp.start();
        AppController.userEnv.userPref.bitfield &= ~0x80;
        // Dated ten days back, in minutes. Choosing admin must show this check, so pilot 0000001
        // is admin's member ident here.
        ZalvaNo check = new ZalvaNo(DateTime.nowDateInTimezone(AppController.sysPref.timeZone) - 10 * 1440);
        check.pilot = "0000001";
        check.auditor = "0000777";
        check.remarks = "landing kort";
        check.bitfield = ZalvaNo.PROF_CHECK;
        ZalvaNoData.instance().addRecord(check);
        int old = TestApp.grant(1, 32, 0x80);
        // MaskSelector's period, kinds and pilot are static and outlive the dialog, so they are
        // saved here and restored in finally.
        long from = MaskSelector.fromDate, till = MaskSelector.tillDate;
        short kinds = MaskSelector.viewMask;
        try
        {
            TestApp.menu("Operationeel", "Vlieger Volg Systeem");
            ProficiencyOverviewWindow overview = TestApp.window(ProficiencyOverviewWindow.class);
            TestApp.chooseUser(overview, "choosePilot", "admin");
            assertEquals("landing kort", overview.overview.proficiencyArray.get(0).remarks);

            // Ticking only observations hides this check, which is a proficiency check; ticking
            // only proficiency checks brings it back.
            mask(overview, "observationCheckBox", null);
            assertEquals(0, overview.overview.proficiencyArray.size());
            mask(overview, "profCheckCheckBox", null);
            assertEquals("landing kort", overview.overview.proficiencyArray.get(0).remarks);

            // without a period or a pilot nothing is selected, and the overview stays as it was
            mask(overview, "observationCheckBox", "");
            assertFalse(MaskSelector.window.isShowing());
            assertEquals("landing kort", overview.overview.proficiencyArray.get(0).remarks);

            // with only a pilot the kinds narrow a copy: the pilot's checks are all shown again later
            MaskSelector.selectedPilot = AppController.userEnv.currentUser;
            mask(overview, "observationCheckBox", "");
            assertEquals(0, overview.overview.proficiencyArray.size());
            TestApp.chooseUser(overview, "choosePilot", "admin");
            assertEquals("landing kort", overview.overview.proficiencyArray.get(0).remarks);
        }
        finally
        {
            TestApp.grant(1, 32, old);
            MaskSelector.fromDate = from;
            MaskSelector.tillDate = till;
            MaskSelector.viewMask = kinds;
            MaskSelector.selectedPilot = null;
            // The overview window is disposed on the event thread only if one was created.
            TestApp.onEdt(new Runnable()
            {
                public void run()
                {
                    if (ProficiencyOverviewWindow.overviewWindow != null)
                        ProficiencyOverviewWindow.overviewWindow.dispose();
                }
            });
        }
    }

    // In graphic mode a pilot's flights make one bar per day: two days with one flight each give two.
    @Test
    public void eachDayWithAFlightGetsABar() throws Exception
    {
        // The first element of splitDate is used as the day start. Flights 600 minutes into that
        // day and into the next fall on two days, each lasting 20 minutes.
        long day = DateTime.splitDate(74224890L)[0];
        ArrayList<Flight> flights = new ArrayList<Flight>();
        for (long atd : new long[] {day + 600, day + 1440 + 600})
        {
            Flight flight = new Flight();
            flight.atd = atd;
            flight.ata = atd + 20;
            flights.add(flight);
        }
        // The period and both scale factors are static, so all four are saved and restored for
        // later tests.
        long start = GraphicalRow.startDate, end = GraphicalRow.endDate;
        float perDay = GraphicalRow.deltaXDay, perMinute = GraphicalRow.deltaXMin;
        GraphicalRow.startDate = day;
        // A seven-day period from the first flight's day holds both flights.
        GraphicalRow.endDate = day + 7 * 1440;
        try
        {
            GraphicalRow row = new GraphicalRow(null, 0, null, 20, 700);
            row.fillFlights(flights, null);
            assertEquals(2, row.flightsArray.size());
        }
        finally
        {
            GraphicalRow.startDate = start;
            GraphicalRow.endDate = end;
            GraphicalRow.deltaXDay = perDay;
            GraphicalRow.deltaXMin = perMinute;
        }
    }

    // Ticks only the given kind in the selection dialog, types the period's dates if given, and accepts.
    private static void mask(ProficiencyOverviewWindow overview, final String kind, final String dates) throws Exception
    {
        Thread selection = TestApp.answer(MaskSelector.class, new TestApp.Action()
        {
            public void on(Window w) throws Exception
            {
                // All six boxes are set, so only the named kind ends up ticked, whatever the
                // dialog kept from an earlier use.
                for (String box : new String[] {"studentCheckBox", "checkCheckBox", "profCheckCheckBox",
                        "observationCheckBox", "simulatorCheckBox", "yearCheckCheckBox"})
                    ((JCheckBox) TestApp.field(w, box)).setSelected(box.equals(kind));
                // With null dates the period fields are left untouched; an empty string types an
                // empty period into both.
                if (dates != null)
                {
                    TestApp.type(w, "dateFromField", dates);
                    TestApp.type(w, "dateTillField", dates);
                }
                TestApp.click(w, "Accept");
            }
        });
        // The answer thread is started before selectMask is pressed, so it is waiting when the
        // dialog opens; join then waits for its Accept.
        TestApp.press(overview, "selectMask");
        selection.join();
        TestApp.idle();
    }
}
