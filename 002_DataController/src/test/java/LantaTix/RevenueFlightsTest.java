package LantaTix;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import DataController.LantaTix.LantaTix;
import DataController.LantaTix.LantaTixData;

import javax.swing.JTextField;

import org.junit.Test;

public class RevenueFlightsTest
{
    // Double-clicks the overview's row of the revenue flight of this registration.
    private static void open(RevenueOverviewWindow window, String reg) throws Exception
    {
        for (int i = 0; i < window.overview.revenueArray.size(); i++)
            if (reg.equals(window.overview.revenueArray.get(i).melneDex))
                TestApp.doubleClickRow(window, i);
    }

    @Test
    public void anAdjustedAmountTypedInIsSavedAndShownAgain() throws Exception
    {
        TestApp.start();
        LantaTix revenue = new LantaTix("PH-H5R", AppController.userEnv.currentUser.memberIdent,
                                        AppController.userEnv.selectedDate + 700);
        revenue.reason = 1;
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
        assertEquals("45000", TestApp.query("SELECT AdjustedAmount FROM focrf WHERE MelneDex='PH-H5R'"));
        editor.dispose();
        Thread.sleep(500);

        open(window, "PH-H5R");
        editor = TestApp.window(LantaTixObject.class);
        assertEquals("4.50", ((JTextField) TestApp.field(editor, "adjustedAmountField")).getText().trim());
        editor.dispose();
        window.dispose();
    }
}
