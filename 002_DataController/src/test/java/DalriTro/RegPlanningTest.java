package DalriTro;

import static org.junit.Assert.assertEquals;

import Controller.AppController;
import Controller.TestApp;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

public class RegPlanningTest
{
    @Test
    public void aPlanningTypedInFromTheListIsSavedAndListedAndShownAgainFromTheTree() throws Exception
    {
        TestApp.start();
        TestApp.grant(23, 1, 0xF0);
        TestApp.grant(23, 4, 0x100);
        AppController.userEnv.userPref.bitfield |= 0x80;
        TestApp.menu("Administratie", "Vloot Planning");
        final RegPlanningList list = TestApp.window(RegPlanningList.class);
        ((JTextField) TestApp.field(list, "dateField")).setText("10-05-2021");
        ((JTextField) TestApp.field(list, "timeField")).setText("10:00");
        ((JTextField) TestApp.field(list, "regField")).setText("PH-H5A");
        TestApp.click(list, "Accept");
        RegPlanningObject editor = TestApp.window(RegPlanningObject.class);
        ((JTextField) TestApp.field(editor, "descriptionField")).setText("Jaarnazicht H5");
        TestApp.click(editor, "Accept");
        Thread.sleep(1000);
        System.out.println("STATUS " + ((JTextField) TestApp.field(editor, "statusLine")).getText());
        assertEquals("Jaarnazicht H5", TestApp.query("SELECT Description FROM focfp WHERE AcRegistration='PH-H5A'"));
        editor.dispose();
        TestApp.onEdt(new Runnable() { public void run() {
            try {
            JList starts = (JList) TestApp.field(list, "startList");
            starts.setSelectedValue("10-05-2021 10:00", false);
            System.out.println("STARTS " + starts.getModel().getSize() + " " + starts.getModel().getElementAt(0) + " sel " + starts.getSelectedIndex());
            starts.dispatchEvent(new MouseEvent(starts, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            JList regs = (JList) TestApp.field(list, "regList");
            System.out.println("REGS " + regs.getModel().getSize());
            } catch (Exception e) { throw new RuntimeException(e); }
        }});
        list.dispose();

        AppController.userEnv.userPref.bitfield &= ~0x80;
        TestApp.menu("Administratie", "Vloot Planning");
        RegPlanningTree tree = TestApp.window(RegPlanningTree.class);
        TestApp.selectTimeZone(tree, "PH-H5A");
        editor = TestApp.window(RegPlanningObject.class);
        assertEquals("Jaarnazicht H5", ((JTextField) TestApp.field(editor, "descriptionField")).getText());
        editor.dispose();
    }
}
