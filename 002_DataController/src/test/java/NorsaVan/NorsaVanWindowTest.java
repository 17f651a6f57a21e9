/*
 * Fills one day with three flights on two aircraft, plus one flight on the next day, then opens
 * the graphical day view and counts the bars in each row of the chart. bars reads the chart's row
 * data, so the test checks both the per-aircraft counts and that the chart holds every flight
 * loaded for the day. The finally block turns the view off and returns to today, so later tests
 * start from the normal view.
 */
package NorsaVan;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import DataController.Flight.FlightData;

import StdLib.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NorsaVanWindowTest
{
    /**
     * DAY + 1440 is the day after DAY, so the offsets here count minutes.
     */
    private static final long DAY = DateTime.ymd2Date(2031, 5, 10);

    // The day chart draws one bar per flight of the day in its aircraft's row, and follows the day
    // chosen in the main window.
    @Test
    public void grafischeWeergaveDrawsABarPerFlightOfTheDay() throws Exception
    {
        TestApp.start();
        TestApp.user("H2G1", "H2 Grafiek Een");
        TestApp.aircraft("H2-G");
        TestApp.aircraft("H2-H");
        // Offsets of 540, 600 and 660 minutes place three flights at nine, ten and eleven on DAY,
        // two of them on H2-G.
        TestApp.flight("H2-G", "H2G1", DAY + 540, 30, null);
        TestApp.flight("H2-G", "H2G1", DAY + 600, 30, null);
        TestApp.flight("H2-H", "H2G1", DAY + 660, 30, null);
        // One flight falls on the next day, on H2-H only.
        TestApp.flight("H2-H", "H2G1", DAY + 1440 + 600, 30, null);
        try
        {
            TestApp.selectDay(DAY);
            TestApp.menu("Operationeel", "Grafische Weergave");
            NorsaVanWindow window = TestApp.window(NorsaVanWindow.class);
            Map<String, Integer> bars = bars(window);
            assertEquals(Integer.valueOf(2), bars.get("H2-G"));
            assertEquals(Integer.valueOf(1), bars.get("H2-H"));
            // The total is compared with the flights FlightData loads for the day rather than with
            // 3, so flights already on that day count as well.
            assertEquals(FlightData.instance().loadDataOfDay(DAY, true).size(), bars.get(null).intValue());

            // The open chart is expected to follow the day chosen in the main window without being
            // reopened.
            TestApp.selectDay(DAY + 1440);
            bars = bars(window);
            // H2-G has no flight on that day, so its row is left out and get gives null.
            assertEquals(null, bars.get("H2-G"));
            assertEquals(Integer.valueOf(1), bars.get("H2-H"));
        }
        finally
        {
            // The menu item toggles the view, so it is chosen only while graphicalOn is set.
            if (AppController.window.graphicalOn)
                TestApp.menu("Operationeel", "Grafische Weergave");
            TestApp.menu("Operationeel", "Vandaag");
            TestApp.idle();
        }
    }

    // Bars per registration; the null key holds the total.
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> bars(NorsaVanWindow window) throws Exception
    {
        // idle is awaited first, so the chart has been rebuilt for the chosen day before rowData
        // is read.
        TestApp.idle();
        Map<String, Integer> bars = new HashMap<String, Integer>();
        int total = 0;
        for (GraphicalRow row : (ArrayList<GraphicalRow>) TestApp.field(window.norsaVan, "rowData"))
        {
            // Empty rows get no key, so an aircraft without flights reads as null, not 0.
            if (row.flightArray.size() > 0)
                bars.put(row.melneDex.registration, row.flightArray.size());
            total += row.flightArray.size();
        }
        // The null key holds the sum over all rows, empty or not.
        bars.put(null, total);
        return bars;
    }
}
