/*
 * Drives the revenue flight windows: an adjusted amount edited from the overview, a recalculation
 * of one period, the Bereken Periode dialog, a double-click on no row, and a refresh after a day
 * is chosen. Rows are added directly through LantaTixData or LantaTixSettingsData. The windows are
 * worked through their menus, and results are read back from the focrf table or the overview's
 * revenueArray. Date values are counted in minutes here, so day + 600 is ten o'clock on that day.
 */
package LantaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.SelectPeriod;
import Controller.TestApp;

import DataController.LantaTix.LantaTix;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettings;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Users.User;

import SelectDate.SelectDate;

import StdLib.DateTime;

import javax.swing.JTextField;

import org.junit.Test;

public class RevenueFlightsTest
{
    // Double-clicks the overview's row of the revenue flight of this registration.
    private static void open(RevenueOverviewWindow window, String reg) throws Exception
    {
        // Every row whose registration matches is double-clicked; the loop does not stop at the
        // first match.
        for (int i = 0; i < window.overview.revenueArray.size(); i++)
            if (reg.equals(window.overview.revenueArray.get(i).melneDex))
                TestApp.doubleClickRow(window, i);
    }

    @Test
    public void anAdjustedAmountTypedInIsSavedAndShownAgain() throws Exception
    {
        TestApp.start();
        // The flight is placed 700 minutes into the currently selected day.
        LantaTix revenue = new LantaTix("PH-H5R", AppController.userEnv.currentUser.memberIdent,
                                        AppController.userEnv.selectedDate + 700);
        revenue.reason = 1;
        // Amounts are kept times 10000, so 50000 shows as 5.00 in the editor.
        revenue.amount = 50000;
        LantaTixData.instance().addRecord(revenue);

        TestApp.menu("Administratie", "Revenue Vluchten");
        RevenueOverviewWindow window = TestApp.window(RevenueOverviewWindow.class);
        open(window, "PH-H5R");
        LantaTixObject editor = TestApp.window(LantaTixObject.class);
        assertEquals("5.00", ((JTextField) TestApp.field(editor, "amountField")).getText().trim());
        ((JTextField) TestApp.field(editor, "adjustedAmountField")).setText("4.50");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        // 4.50 typed into the adjusted field is stored as 45000 in AdjustedAmount.
        assertEquals("45000", TestApp.query("SELECT AdjustedAmount FROM focrf WHERE MelneDex='PH-H5R'"));
        editor.dispose();
        Thread.sleep(500);

        open(window, "PH-H5R");
        editor = TestApp.window(LantaTixObject.class);
        // This is a second editor, opened anew, so 4.50 here proves a round trip through the
        // table.
        assertEquals("4.50", ((JTextField) TestApp.field(editor, "adjustedAmountField")).getText().trim());
        editor.dispose();
        window.dispose();
    }

    @Test
    public void aPeriodCalculatedAgainKeepsTheFullChargeOfAFlightBelowTheFlightCap() throws Exception
    {
        TestApp.start();
        // ymd2Date gives the start of the day; the flight below starts 600 minutes later, at ten
        // o'clock.
        long day = DateTime.ymd2Date(2021, 4, 14);
        TestApp.aircraft("PH-H5C");
        User pilot = TestApp.user("H5C01", "Piet Kap");
        LantaTixSettings setting = new LantaTixSettings(DateTime.ymd2Date(2021, 1, 1), "Lierstart kap H5");
        // 0x11 is 17, the Reason value that the queries below look for.
        setting.reason = 0x11;
        setting.startPrice = 75000;
        setting.bitfield = 0x4000;
        // The cap of 100000 lies above the 75000 start price, so the full charge must stay 75000.
        setting.maxPricePerFlight = 100000;
        LantaTixSettingsData.instance().addRecord(setting);
        TestApp.flight("PH-H5C", pilot.memberIdent, day + 600, 30, "Larserveld");

        // The first calculation writes the revenue row; the second, made after the sleep, must
        // still leave exactly one undeleted row.
        LantaTix.calcRevenueOfPeriod(day, day);
        // a delete in the same second as the add changes no column and is refused
        Thread.sleep(1100);
        LantaTix.calcRevenueOfPeriod(day, day);
        assertEquals("75000", TestApp.query("SELECT AdjustedAmount FROM focrf WHERE MelneDex='PH-H5C' AND Reason=17 AND Deleted=0"));
        // A count of one catches a second calculation that added a row while the earlier row
        // stayed undeleted.
        assertEquals("1", TestApp.query("SELECT COUNT(*) FROM focrf WHERE MelneDex='PH-H5C' AND Reason=17 AND Deleted=0"));
    }

    // Bereken Periode shows the period it opens with, and the end day picked in place of the old one.
    @Test
    public void thePeriodDialogShowsItsDatesAndTheDayPicked() throws Exception
    {
        TestApp.start();
        // the default administrator may not calculate a period: an administrator grants it
        short was = TestApp.grant(1, 515, 0x80);
        TestApp.menu("Administratie", "Revenue Vluchten");
        RevenueOverviewWindow window = TestApp.window(RevenueOverviewWindow.class);
        // These are filled on the answering thread and read after join: the start and end as first
        // shown, then the end after a day is picked.
        final String[] shown = new String[3];
        Thread answer = TestApp.answer(SelectPeriod.class, w -> {
            shown[0] = ((JTextField) TestApp.field(w, "startField")).getText();
            shown[1] = ((JTextField) TestApp.field(w, "endField")).getText();
            // A second answerer is set up before endButton is pressed, because the date chooser it
            // answers opens from that press; clicking 3 picks the third day.
            Thread pick = TestApp.answer(SelectDate.class, d -> TestApp.click(d, "3"));
            TestApp.press(w, "endButton");
            // The join is bounded, so a chooser that never opens cannot hang the test.
            pick.join(20000);
            // An empty onEdt task puts the read of endField after the pick's work on the event
            // thread.
            TestApp.onEdt(() -> { });
            shown[2] = ((JTextField) TestApp.field(w, "endField")).getText();
            TestApp.click(w, "Cancel");
        });
        TestApp.menu(window, "Acties", "Bereken Periode");
        answer.join(20000);
        TestApp.grant(1, 515, was);
        long now = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        long start = LantaTix.getLastDateOfRevenue();
        String end = DateTime.date2String(now, 'E', true)[0];
        // With no revenue yet, getLastDateOfRevenue gives 0, and the start falls back to 10080
        // minutes, seven days, before now.
        assertEquals(DateTime.date2String(start == 0 ? now - 10080L : start, 'E', true)[0], shown[0]);
        assertEquals(end, shown[1]);
        // The picked day replaces only the first two characters, so an end of dd-mm-yyyy becomes
        // 03-mm-yyyy.
        assertEquals("03" + end.substring(2), shown[2]);
        window.dispose();
    }

    @Test
    public void aDoubleClickWithoutASelectedRowOpensNothing() throws Exception
    {
        TestApp.start();
        TestApp.menu("Administratie", "Revenue Vluchten");
        RevenueOverviewWindow window = TestApp.window(RevenueOverviewWindow.class);
        // Row -1 means that no row is selected; the test passes as long as this raises nothing.
        TestApp.doubleClickRow(window, -1);
        window.dispose();
    }

    // Kies dag, then a revenue flight added on that day while the overview is open shows in it after refreshAll.
    @Test
    public void refreshAllShowsARevenueFlightAddedOnTheChosenDay() throws Exception
    {
        TestApp.start();
        TestApp.idle(); // an overview closed before is forgotten only when its close event has run
        TestApp.menu("Administratie", "Revenue Vluchten");
        RevenueOverviewWindow window = TestApp.window(RevenueOverviewWindow.class);
        try
        {
            Thread pick = TestApp.answer(SelectDate.class, d -> TestApp.click(d, "3"));
            // The answerer for the date chooser is started first, since Kies dag opens that
            // chooser; clicking 3 makes that day the window's selectedDate.
            TestApp.menu(window, "Operationeel", "Kies dag");
            pick.join(20000);
            TestApp.idle();
            // The flight is placed 600 minutes into the day just chosen, so it can show only once
            // the overview is refreshed for that day.
            LantaTix revenue = new LantaTix("PH-H20", AppController.userEnv.currentUser.memberIdent, window.selectedDate + 600);
            revenue.reason = 1;
            revenue.amount = 50000;
            LantaTixData.instance().addRecord(revenue);
            // refreshAll is static and works on Swing, so it is run on the event thread through
            // onEdt before revenueArray is read.
            TestApp.onEdt(RevenueOverviewWindow::refreshAll);
            boolean shown = false;
            for (LantaTix r : window.overview.revenueArray)
                shown |= "PH-H20".equals(r.melneDex);
            assertTrue(shown);
        }
        finally
        {
            window.dispose();
        }
    }
}
