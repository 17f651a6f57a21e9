/*
 * Drives FlightData's add, find, change, load, delete, numbering and unfinished-flight calls on
 * fixed days of 2001, and checks both the returned objects and the focfl rows. Each database test
 * loads its day before adding flights. A finally block then reloads the user's selected date, so
 * later code sees the usual day. The print test swaps the print array and two criteria for a
 * one-day period instead, and puts them back afterwards.
 */
package DataController.Flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import StdLib.DateTime;

import java.util.ArrayList;

import org.junit.Test;

/**
 * FlightData against the database, on days of 2001 that no other test uses; the loaded day is
 * set back to the selected date afterwards.
 */
public class FlightDataTest
{
    private static Flight flight(String reg, String pilot, long atd, long ata)
    {
        // Times are minutes counted from the day value, so day + 600 is 10:00. An ata of 0 is how
        // these tests make a flight that has not landed.
        Flight f = new Flight();
        f.melneDex = reg;
        f.pilotInCommand = pilot;
        f.atd = atd;
        f.ata = ata;
        f.bitfield = Flight.KOF_SOLO | Flight.START_WINCH;
        return f;
    }

    private static String column(String name, Flight f) throws Exception
    {
        return TestApp.query("SELECT " + name + " FROM focfl WHERE FlightId=" + f.flightId);
    }

    @Test
    public void aFlightIsAddedFoundChangedAndDeleted() throws Exception
    {
        TestApp.start();
        FlightData data = FlightData.instance();
        long day = DateTime.ymd2Date(2001, 5, 10);
        try
        {
            data.loadDataOfDay(day);
            Flight added = data.addRecord(flight("PH-H4D", "h4d1", day + 600, day + 630));
            // A stored flight gets a positive regNr, and after deletion loadRecord returns one
            // below zero.
            assertTrue(added.regNr > 0);
            assertSame(added, data.findFlight(added.flightId));
            assertEquals("h4d1", column("PilotInCommand", added));
            // 630 minutes after the start of the day reads back as 10:30 in the formatted Ata
            // column.
            assertEquals("2001-05-10 10:30", column("DATE_FORMAT(Ata, '%Y-%m-%d %H:%i')", added));

            Flight change = new Flight();
            change.copy(added);
            change.remarks = "band lek";
            // changeRecord returns the object already held, not the change passed in.
            assertSame(added, data.changeRecord(change));
            assertEquals("band lek", column("Remarks", added));
            assertEquals("band lek", data.loadRecord(added.flightId).remarks);

            // Deleting only marks the row, and the flight then drops out of both the find and a
            // fresh load of its day.
            assertEquals(0, data.deleteRecord(added.flightId));
            assertEquals("1", column("Deleted", added));
            assertNull(data.findFlight(added.flightId));
            assertTrue(data.loadRecord(added.flightId).regNr < 0);
            assertEquals(0, data.loadDataOfDay(day).size());
        }
        finally
        {
            // Restoring the selected day runs even when an assertion fails.
            data.loadDataOfDay(AppController.userEnv.selectedDate);
        }
    }

    @Test
    public void theDayIsLoadedNumberedAndItsUnfinishedFlightsFound() throws Exception
    {
        TestApp.start();
        FlightData data = FlightData.instance();
        long day = DateTime.ymd2Date(2001, 5, 11);
        try
        {
            data.loadDataOfDay(day);
            Flight done = data.addRecord(flight("PH-H4E", "h4e1", day + 540, day + 570));
            Flight airborne = data.addRecord(flight("PH-H4E", "h4e2", day + 480, 0));
            Flight planned = data.addRecord(flight("PH-H4F", "h4e3", day, 0));
            // This flight is 1440 minutes, one day, later, so it must not appear in the load of
            // day 11.
            data.addRecord(flight("PH-H4E", "h4e1", day + 1440 + 600, day + 1440 + 630));

            // Any time within the day loads the whole day: day + 700 yields the three flights of
            // day 11. They come in the order of rising atd: planned at the start of the day,
            // airborne at 08:00, done at 09:00.
            ArrayList<Flight> flights = data.loadDataOfDay(day + 700);
            assertEquals(3, flights.size());
            assertEquals(planned.flightId, flights.get(0).flightId);
            assertEquals(airborne.flightId, flights.get(1).flightId);
            assertEquals(done.flightId, flights.get(2).flightId);

            // The two flights with an ata of 0 are the unfinished ones, listed in the same order,
            // and the landed flight is left out.
            ArrayList<Flight> unfinished = FlightData.checkForUnfinishedFlights();
            assertEquals(2, unfinished.size());
            assertEquals(planned.flightId, unfinished.get(0).flightId);
            assertEquals(airborne.flightId, unfinished.get(1).flightId);

            // only departed flights get a number, in order of departure
            FlightData.assignSeqentialNr(true);
            // planned has an atd equal to the start of the day and keeps 0, while airborne (08:00)
            // gets 1 and done (09:00) gets 2.
            assertEquals("0", column("DailyFlightNr", planned));
            assertEquals("1", column("DailyFlightNr", airborne));
            assertEquals("2", column("DailyFlightNr", done));

            // a flight that departs later joins after the numbers given
            Flight start = new Flight();
            start.copy(data.findFlight(planned.flightId));
            // Moving planned to 07:00 puts it before both other departures.
            start.atd = day + 420;
            data.changeRecord(start);
            // With false, the numbers already given stay and planned takes the next one, 3. With
            // true, the day is numbered afresh, so planned at 07:00 becomes 1 and done moves to 3.
            FlightData.assignSeqentialNr(false);
            assertEquals("3", column("DailyFlightNr", planned));
            assertEquals("1", column("DailyFlightNr", airborne));
            FlightData.assignSeqentialNr(true);
            assertEquals("1", column("DailyFlightNr", planned));
            assertEquals("3", column("DailyFlightNr", done));
        }
        finally
        {
            data.loadDataOfDay(AppController.userEnv.selectedDate);
        }
    }

    // Printed for a period, each flight shows the starts up to and including itself.
    @Test
    public void theIncrementalStartsOfAPeriodCountUpToEachFlight() throws Exception
    {
        TestApp.start();
        FlightData data = FlightData.instance();
        long day = DateTime.string2Date("20-03-2001", 'E');
        ArrayList<Flight> flights = new ArrayList<Flight>();
        for (int i = 0; i < 3; i++)
            flights.add(flight("PH-F20", "p20", day + 600 + 60 * i, day + 630 + 60 * i));
        // The current print array is kept so the finally block can put it back.
        ArrayList<Flight> printArray = data.printArray;
        try
        {
            data.printArray = flights;
            // Setting both criteria of the flight print class to the same date gives a period of
            // one day, and null clears them afterwards.
            data.setCriterium(Flight.P_CLASS_FLIGHT, 0, "20-03-2001");
            data.setCriterium(Flight.P_CLASS_FLIGHT, 1, "20-03-2001");
            // The second of three flights that day counts two starts: the one before it and
            // itself.
            assertEquals("2", Flight.convert2Text(flights.get(1), Flight.P_INCREMENTAL_STARTS));
        }
        finally
        {
            data.setCriterium(Flight.P_CLASS_FLIGHT, 0, null);
            data.setCriterium(Flight.P_CLASS_FLIGHT, 1, null);
            data.printArray = printArray;
        }
    }
}
