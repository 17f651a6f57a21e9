package MessageCenter;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTextField;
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
        final MessageEventList list = TestApp.window(MessageEventList.class);
        TestApp.click(list, "New");
        MessageEventObject editor = TestApp.window(MessageEventObject.class);
        ((JTextComponent) TestApp.field(editor, "titleField")).setText("Vergadering H5");
        ((JTextComponent) TestApp.field(editor, "messageField")).setText("Om acht uur");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        System.out.println("STATUS " + ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertEquals("Om acht uur", TestApp.query("SELECT Message FROM focme WHERE Title='Vergadering H5'"));
        editor.dispose();
        TestApp.onEdt(new Runnable() { public void run() {
            try {
            JList dates = (JList) TestApp.field(list, "dateList");
            dates.setSelectedIndex(dates.getModel().getSize() - 1);
            dates.dispatchEvent(new MouseEvent(dates, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            JList titles = (JList) TestApp.field(list, "titleList");
            System.out.println("TITLES " + titles.getModel().getSize());
            titles.setSelectedValue("Vergadering H5", false);
            titles.dispatchEvent(new MouseEvent(titles, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            } catch (Exception e) { throw new RuntimeException(e); }
        }});
        editor = TestApp.window(MessageEventObject.class);
        editor.dispose();
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Berichten Center");
        MessageEventTree tree = TestApp.window(MessageEventTree.class);
        TestApp.selectTimeZone(tree, "Vergadering H5");
        editor = TestApp.window(MessageEventObject.class);
        assertEquals("Om acht uur", ((JTextComponent) TestApp.field(editor, "messageField")).getText());
        editor.dispose();
    }
}
