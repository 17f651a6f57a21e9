/*
 * Writes a message through Nieuw Bericht, accepts it and checks both the status line and the focme
 * row. The fields are filled on the event thread, the status is read after an empty event-thread
 * task, and the window is disposed in finally before the table is queried.
 */
package MessageCenter;

import static org.junit.Assert.assertEquals;

import Controller.TestApp;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class MessageEventObjectTest
{
    @Test
    public void nieuwBerichtStoresTheMessage() throws Exception
    {
        TestApp.start();
        TestApp.grant(10, 1, 0xF0);
        TestApp.menu("Acties", "Nieuw Bericht");
        final MessageEventObject w = TestApp.window(MessageEventObject.class);
        try
        {
            TestApp.onEdt(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        ((JTextField) TestApp.field(w, "titleField")).setText("H4 lier defect");
                        ((JTextArea) TestApp.field(w, "messageField")).setText("Lier 2 staat stil");
                        ((JRadioButton) TestApp.field(w, "loginRadioButton")).setSelected(true);
                    }
                    catch (Exception e)
                    {
                        // TestApp.field throws checked exceptions, which run cannot pass on, so
                        // they are rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            });
            TestApp.click(w, "Accept");
            // An empty task on the event thread, so the status line is read after the work of
            // Accept has run.
            TestApp.onEdt(new Runnable() { public void run() { } });
            assertEquals("Bericht Toegevoegd", ((JTextField) TestApp.field(w, "statusLine")).getText());
        }
        finally
        {
            w.dispose();
        }
        assertEquals("Lier 2 staat stil", TestApp.query("SELECT Message FROM focme WHERE Title='H4 lier defect'"));
        // With loginRadioButton chosen, the stored Bitfield must be 8.
        assertEquals("8", TestApp.query("SELECT Bitfield FROM focme WHERE Title='H4 lier defect'"));
    }
}
