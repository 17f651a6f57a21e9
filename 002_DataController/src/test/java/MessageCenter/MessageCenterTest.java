/*
 * Adds a message through the list form of Berichten Center, finds it again by its day and title,
 * then opens it from the tree form. Whether the list or the tree opens follows bit 0x80 of the
 * preference bitfield. The save is checked in the focme table after a one-second wait.
 */
package MessageCenter;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import StdLib.DateTime;

import javax.swing.text.JTextComponent;

import org.junit.Test;

public class MessageCenterTest
{
    @Test
    public void aMessageTypedInFromTheListIsSavedListedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        TestApp.grant(1, 514, 0x80);
        TestApp.grant(10, 1, 0xF0);
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Berichten Center");
        MessageEventList list = TestApp.window(MessageEventList.class);
        TestApp.click(list, "New");
        MessageEventObject editor = TestApp.window(MessageEventObject.class);
        ((JTextComponent) TestApp.field(editor, "titleField")).setText("Vergadering H5");
        ((JTextComponent) TestApp.field(editor, "messageField")).setText("Om acht uur");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        assertEquals("Om acht uur", TestApp.query("SELECT Message FROM focme WHERE Title='Vergadering H5'"));
        editor.dispose();
        // the day of the message lists its title, which opens it
        String today = DateTime.date2String(DateTime.nowDateInTimezone(AppController.sysPref.timeZone), 'E', true)[0];
        // One click picks the day so that titleList fills with its messages; two clicks on the
        // title open the message.
        TestApp.clickList(TestApp.field(list, "dateList"), today, 1);
        TestApp.clickList(TestApp.field(list, "titleList"), "Vergadering H5", 2);
        editor = TestApp.window(MessageEventObject.class);
        assertEquals("Om acht uur", ((JTextComponent) TestApp.field(editor, "messageField")).getText());
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Berichten Center");
        MessageEventTree tree = TestApp.window(MessageEventTree.class);
        // Picking the title in the tree opens the message editor, which is checked for the saved
        // text.
        TestApp.selectTimeZone(tree, "Vergadering H5");
        editor = TestApp.window(MessageEventObject.class);
        assertEquals("Om acht uur", ((JTextComponent) TestApp.field(editor, "messageField")).getText());
        editor.dispose();
        tree.dispose();
    }
}
