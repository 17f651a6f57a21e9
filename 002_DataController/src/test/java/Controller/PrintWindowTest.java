package Controller;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Test;

/**
 * Help hands the help document to the PDF reader script of the Tmp folder; F12 prints the window
 * it is pressed in, when the system preferences allow it, through the print dialog (answered here
 * with Cancel, or OK where the machine has no printer).
 */
public class PrintWindowTest
{
    @Test
    public void helpHandsTheHelpDocumentToTheReader() throws Exception
    {
        TestApp.start();
        File reader = new File(AppController.tmpDir, "pdfReader.sh");
        File help = new File(AppController.userDir, ".Sys/floco.pdf");
        assertTrue(reader.canExecute());
        assertTrue(new String(Files.readAllBytes(help.toPath()), "ISO-8859-1").startsWith("%PDF"));
        TestApp.menu("Info", "Help");
        TestApp.onEdt(() -> { });
    }

    @Test
    public void f12OpensThePrintDialogOfTheWindow() throws Exception
    {
        TestApp.start();
        int was = AppController.sysPref.bitfield;
        AppController.sysPref.bitfield |= 0x4000000;
        final boolean[] shown = {false};
        Thread answer = TestApp.answer(JDialog.class, w -> {
            AbstractButton b = TestApp.button(w, "Cancel");
            shown[0] = true;
            TestApp.click(w, b != null ? "Cancel" : "OK");
        });
        TestApp.onEdt(() -> AppController.window.dispatchEvent(new KeyEvent(AppController.window,
                KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED)));
        answer.join();
        AppController.sysPref.bitfield = was;
        assertTrue(shown[0]);
    }
}
