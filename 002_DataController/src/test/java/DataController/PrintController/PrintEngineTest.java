/*
 * Builds the smallest TeX and print templates a case needs, runs the job through the Print menu or
 * AppController.printJob, and checks the file left in the Tmp folder. template writes the
 * one-field TeX file and stores a template whose program picks that file, names the output,
 * selects the Body block and prints one text. print chooses a menu item, then waits for the
 * chooser thread and the event queue so the file exists before any assertion. Preferences,
 * instance ids and AppController fields that a test changes are put back at its end.
 */
package DataController.PrintController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.AppController;
import Controller.TestApp;

import DataController.Synchronize.Sync;
import DataController.Users.User;

import VellaVel.PrintTemplateListSelect;
import VellaVel.VellaVelSelectTree;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.Test;

/**
 * Print (a template chosen in the list or the tree), Print Huidige Selectie (the template of
 * system preference slot 4) and the print spooler (-y hands the job to the spooler server -z, which
 * makes the PDF, and -y then shows it). Each test makes the plainest template it needs: a TeX file
 * in .Sys/local/TeXTemplates and a print template that fills its one field.
 */
public class PrintEngineTest
{
    /**
     * Every job in these tests writes its output here.
     */
    static final File TMP = new File(AppController.tmpDir);

    // A template that prints the text into <name>.pdf of the Tmp folder; returns that PDF.
    public static File template(String name, String text) throws Exception
    {
        TestApp.start();
        // Each call rewrites the same H7Test.tex; only the print template differs from name to
        // name.
        File tex = new File(AppController.userDir, ".Sys/local/TeXTemplates/H7Test.tex");
        tex.getParentFile().mkdirs();
        // The Body block holds the single field @@{text}, and files are written and read back in
        // ISO-8859-1.
        Files.write(tex.toPath(), ("\\documentclass{article}\n\\begin{document}\n\\label{Body}\n"
                + "%@@[\n@@{text}\n%@@]\n\\end{document}\n").getBytes("ISO-8859-1"));
        tex.deleteOnExit();
        PrintTemplate t = new PrintTemplate();
        t.ident = name;
        t.masterTable = "FOCFL";
        t.texFile = "H7Test";
        t.description = name;
        // As the text-only tests show, @SF sets the output file name, so this job writes name.pdf
        // into Tmp.
        t.programSequence = "@TE{H7Test}\n@SF{" + name + "}\n@SB{Body}\n@PT{" + text + "}\n@CS{end}\n";
        PrintTemplateData.instance().addRecord(t);
        // the administrator may print every template, as the user manager sets it
        AppController.userEnv.currentUser.bitfield |= User.ALL_PRINT_TEMPLATES;
        File pdf = new File(TMP, name + ".pdf");
        // Deleting any earlier PDF means a file found afterwards was made by this run.
        pdf.delete();
        return pdf;
    }

    // Chooses the menu item and waits until its print job, and the chooser it answers, are done.
    static void print(String item, Thread answer) throws Exception
    {
        TestApp.menu("Print", item);
        // The chooser is answered on a thread of its own. Joining it, then running an empty task
        // on the event thread, lets the queued print work finish first.
        if (answer != null)
            answer.join();
        TestApp.onEdt(() -> { });
    }

    static Thread chooseInList(String name)
    {
        // Waits for the list chooser, selects the template by its shown name and clicks Select.
        return TestApp.answer(PrintTemplateListSelect.class, w -> TestApp.onEdt(() -> {
            TestApp.first(w, JList.class).setSelectedValue(name, false);
            TestApp.button(w, "Select").doClick();
        }));
    }

    @Test
    public void printMakesThePdfOfTheTemplateChosenInTheListOrTheTree() throws Exception
    {
        File pdf = template("H7PrintList", "H7listed");
        int was = AppController.userEnv.userPref.bitfield;
        // With user preference bit 0x80 set, Print offers the list chooser, and with it cleared,
        // the tree.
        AppController.userEnv.userPref.bitfield |= 0x80;
        print("Print", chooseInList("H7PrintList"));
        assertTrue(pdf.exists());

        pdf = template("H7PrintTree", "H7treed");
        AppController.userEnv.userPref.bitfield &= ~0x80;
        Thread answer = TestApp.answer(VellaVelSelectTree.class, w -> TestApp.onEdt(() -> {
            JTree tree = TestApp.first(w, JTree.class);
            for (int i = 0; i < tree.getRowCount(); i++)
                if ("H7PrintTree".equals(tree.getPathForRow(i).getLastPathComponent().toString()))
                    tree.setSelectionRow(i);
            // A double click (click count 2) at 5,5 confirms the row selected just before.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        }));
        print("Print", answer);
        // The bit is restored only when the tree print returns normally.
        AppController.userEnv.userPref.bitfield = was;
        assertTrue(pdf.exists());
    }

    @Test
    public void printSelectionPrintsWithTheTemplateOfSlot4() throws Exception
    {
        File pdf = template("H7PrintSel", "H7selected");
        // Slot 4 is saved first so the finally block can restore it even if printing throws.
        String was = AppController.sysPref.templates[4];
        AppController.sysPref.templates[4] = "H7PrintSel";
        try
        {
            print("Print Huidige Selectie", null);
        }
        finally
        {
            AppController.sysPref.templates[4] = was;
        }
        assertTrue(pdf.exists());
    }

    @Test
    public void aTemplateWithoutTexWritesItsTextToTheNamedFile() throws Exception
    {
        template("H7FileOnly", "x");
        PrintTemplate t = PrintTemplateData.instance().findPrintTemplate("H7FileOnly");
        // With NO_TEX, the two @PT pieces are written one after the other with no separator. The
        // quotes around the first are dropped and the \n in the second becomes a line break,
        // giving "H7 firstline\nsecond".
        t.bitfield = PrintTemplate.NO_TEX;
        t.programSequence = "@SF{H7FileOnly.txt}\n@PT{\"H7 first\"}\n@PT{line\\nsecond}\n@CS{end}\n";
        PrintTemplateData.instance().changeRecord(t);
        File out = new File(TMP, "H7FileOnly.txt");
        TestApp.onEdt(() -> AppController.printJob("H7FileOnly"));
        assertEquals("H7 firstline\nsecond", new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
        assertTrue(out.delete());
    }

    @Test
    public void aBreakLeavesTheLoopForTheStatementAfterItAndACalculationKeepsItsResult() throws Exception
    {
        template("H7Loop", "x");
        PrintTemplate t = PrintTemplateData.instance().findPrintTemplate("H7Loop");
        t.bitfield = PrintTemplate.NO_TEX;
        // h7n starts at 0, and each pass adds one and prints it, so 1 and then 2 are printed. At 2
        // the break leaves the while loop, "after" follows, then 2 * 10 = 20, giving "12after20".
        // The two endconditional lines close the if and then the while.
        t.programSequence = "@SF{H7Loop.txt}\n@SV{h7n,0}\n@CS{while,h7n,<,5}\n@CS{calc,h7n,++}\n@PV{h7n}\n"
                + "@CS{if,h7n,==,2}\n@CS{break}\n@CS{endconditional}\n@CS{endconditional}\n@PT{after}\n"
                + "@CS{calc,h7n,*,10}\n@PV{h7n}\n@CS{end}\n";
        PrintTemplateData.instance().changeRecord(t);
        File out = new File(TMP, "H7Loop.txt");
        TestApp.onEdt(() -> AppController.printJob("H7Loop"));
        assertEquals("12after20", new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
        assertTrue(out.delete());
    }

    @Test
    public void aFieldTextWithAmpersandPercentHashAndDollarIsPrintedAsWritten() throws Exception
    {
        File pdf = template("H29Special", "x");
        // the same one-field TeX file, with the PDF left uncompressed so its text can be read
        File tex = new File(AppController.userDir, ".Sys/local/TeXTemplates/H29Test.tex");
        Files.write(tex.toPath(), ("\\pdfcompresslevel=0\n\\documentclass{article}\n\\begin{document}\n"
                + "\\label{Body}\n%@@[\n@@{text}\n%@@]\n\\end{document}\n").getBytes("ISO-8859-1"));
        tex.deleteOnExit();
        PrintTemplate t = PrintTemplateData.instance().findPrintTemplate("H29Special");
        t.texFile = "H29Test";
        // &, #, $ and % each have a meaning of their own in TeX, and this quoted text must still
        // reach the page unchanged.
        t.programSequence = "@TE{H29Test}\n@SF{H29Special}\n@SB{Body}\n@PT{\"Tom & Jerry #1 $5 50% more\"}\n@CS{end}\n";
        PrintTemplateData.instance().changeRecord(t);
        TestApp.onEdt(() -> AppController.printJob("H29Special"));
        assertTrue(pdf.exists());
        // the text shown on the page: the strings of its TJ arrays, without the spacing between them
        StringBuilder text = new StringBuilder();
        // Spaces on the page become gaps between the strings of a TJ array, so the expected text
        // below has the words run together.
        Matcher array = Pattern.compile("\\[(.*?)\\]TJ").matcher(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1"));
        while (array.find())
        {
            Matcher piece = Pattern.compile("\\((.*?)\\)").matcher(array.group(1));
            while (piece.find())
                text.append(piece.group(1));
        }
        // startsWith leaves room for other text on the page, and the message shows what was
        // actually found.
        assertTrue(text.toString(), text.toString().startsWith("Tom&Jerry#1$550%more"));
        pdf.delete();
    }

    @Test
    public void theSpoolerServerMakesTheSpooledPdfAndTheClientShowsIt() throws Exception
    {
        File pdf = template("H7Spool", "H7spooled");
        // TestApp.get reads private AppController fields so they can be used and restored.
        Sync sync = (Sync) TestApp.get("sync");
        long client = AppController.instanceId;
        Object timeOut = TestApp.get("timeOut");
        int pref = AppController.userEnv.userPref.bitfield;
        String count = "SELECT COUNT(*) FROM focps WHERE Bitfield=";
        // As a spool client under -y, the print is stored as one submitted focps job and no PDF is
        // made yet.
        TestApp.call("processArgs", (Object) new String[] {"-y"});
        try
        {
            AppController.userEnv.userPref.bitfield |= 0x80;
            print("Print", chooseInList("H7Spool"));
            assertEquals("1", TestApp.query(count + PrintSpoolEntry.JOB_SUBMITTED));
            assertTrue(!pdf.exists());

            // the server is another instance, with syncs of its own
            Object syncs = TestApp.get("syncArray");
            TestApp.set("syncArray", null);
            // client + 1 gives the server an instance id different from the one that submitted the
            // job.
            AppController.instanceId = sync.instanceId = client + 1;
            TestApp.call("processArgs", (Object) new String[] {"-z"});
            // One sync pass of the -z server makes the PDF and marks the job finalized.
            TestApp.call("syncDataHandler");
            assertTrue(pdf.exists());
            assertEquals("1", TestApp.query(count + PrintSpoolEntry.JOB_FINALIZED));

            pdf.delete();
            AppController.instanceId = sync.instanceId = client;
            TestApp.set("syncArray", syncs);
            // Clearing the flags set by -z turns this instance back into a client. Its next sync
            // pass fetches the finalized job, writes the PDF again and marks the job retrieved.
            TestApp.set("argProcessPrintSpooler", false);
            TestApp.set("argBackground", false);
            TestApp.call("syncDataHandler");
            assertTrue(pdf.exists());
            assertEquals("1", TestApp.query(count + PrintSpoolEntry.JOB_RETRIEVED));
        }
        finally
        {
            // Ids, flags, timeout and preferences are all restored even if a step above fails.
            AppController.instanceId = sync.instanceId = client;
            TestApp.set("argProcessPrintSpooler", false);
            TestApp.set("argPrintSpooler", false);
            TestApp.set("argBackground", false);
            TestApp.set("timeOut", timeOut);
            AppController.userEnv.userPref.bitfield = pref;
        }
    }
}
