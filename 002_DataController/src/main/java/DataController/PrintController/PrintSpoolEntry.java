/*
 * Holds the record for one print-spool job, together with the static operations that move it
 * through its states. addPrintSpoolJob stores a new entry marked JOB_SUBMITTED and registers it
 * for sync. executePrintSpoolJob passes a submitted entry to PrintEngine.processReport, and
 * finalizePrintSpoolJob saves an entry once its pdfFile is set. displayPrintSpoolJob shows a
 * finalized job's PDF and marks the record JOB_RETRIEVED. Records are read and written through the
 * PrintSpoolerData singleton, and purgePrintQueue runs at the end of each finalization.
 */
package DataController.PrintController;

import DataController.Synchronize.Sync;
import Controller.AppController;

import StdLib.DateTime;

import java.util.ArrayList;

public class PrintSpoolEntry
{
    /**
     * State bits kept in bitfield; each method tests one of them with a mask.
     */
    public static final short JOB_SUBMITTED         = 0x0001;
    public static final short JOB_FINALIZED         = 0x0002;
    public static final short JOB_RETRIEVED         = 0x0004;
    public static final short JOB_STATE4            = 0x0008;

    /**
     * Class id passed to AppController.registerSync for spool records.
     */
    public static final short P_CLASS_PRINT_SPOOLER = 60;

    public String           hostName;
    public String           texFile;
    public String           pdfFile;
    public String           outputPath;
    public String           outputFilename;
    public String           error;

    public long             creationDate;
    public long             instanceId;
    /**
     * Set to the submit time in milliseconds and used as the key for loadRecord; two jobs
     * submitted in the same millisecond get the same id.
     */
    public long             jobId;
    public short            bitfield;
    /**
     * Record number that deleteRecord uses.
     */
    public int              regNr;


    /**
     * Returns the new jobId, or 0 when addRecord returns null, in which case no sync is
     * registered.
     */
    public static long addPrintSpoolJob (String texFile, String outputPath, String outputFilename)
    {
        PrintSpoolEntry spoolEntry = new PrintSpoolEntry();

        spoolEntry.creationDate     = DateTime.nowDateUtc();
        spoolEntry.hostName         = AppController.sysPref.hostName;
        spoolEntry.instanceId       = AppController.instanceId;
        spoolEntry.jobId            = System.currentTimeMillis();
        spoolEntry.texFile          = texFile;

        spoolEntry.bitfield         = JOB_SUBMITTED;

        // Values of one character or less are dropped and the field stays null.
        if (outputPath != null && outputPath.length() > 1) spoolEntry.outputPath = outputPath;
        if (outputFilename != null && outputFilename.length() > 1) spoolEntry.outputFilename = outputFilename;
        PrintSpoolEntry addedEntry = PrintSpoolerData.instance().addRecord(spoolEntry);

        if (addedEntry != null)
        {
            AppController.registerSync(P_CLASS_PRINT_SPOOLER, addedEntry.jobId, Sync.ADDED);
            return spoolEntry.jobId;
        }

        return 0;
    }


    public static void  displayPrintSpoolJob (long jobId)
    {
            PrintSpoolEntry spoolEntry = PrintSpoolerData.instance().loadRecord(jobId);
            if (spoolEntry == null) return;
            // Only a job with JOB_FINALIZED set is shown; any other state returns without action.
            if ((spoolEntry.bitfield & JOB_FINALIZED) != 0)
            {
                // A print engine is created on demand, because displayPdfFile needs
                // PrintEngine.instance.
                if (PrintEngine.instance == null)
                {
                    PrintEngine.newPrintJob(null, 0);
                }
                PrintSpoolEntry comparedEntry = new PrintSpoolEntry();
                comparedEntry.copy (spoolEntry);
                // The copy's bitfield is replaced by JOB_RETRIEVED, not OR-ed with it, so the
                // stored record loses its other state bits; purgePrintQueue later deletes it for
                // this bit.
                comparedEntry.bitfield = JOB_RETRIEVED;
                PrintSpoolerData.instance().changeRecord(comparedEntry);
                PrintEngine.instance.displayPdfFile(spoolEntry.pdfFile);
            }
    }


    public static void executePrintSpoolJob (long jobId)
    {
            PrintSpoolEntry spoolEntry = PrintSpoolerData.instance().loadRecord(jobId);
            if (spoolEntry == null) return;

            // Only an entry with JOB_SUBMITTED set is processed, and a missing record returns
            // silently.
            if ((spoolEntry.bitfield & JOB_SUBMITTED) != 0)
            {
                if (PrintEngine.instance == null)
                {
                    PrintEngine.newPrintJob(null, 0);
                }
                PrintEngine.instance.processReport (spoolEntry);
            }
    }

    public static void finalizePrintSpoolJob (PrintSpoolEntry oldSpoolEntry)
    {
            PrintSpoolEntry newSpoolEntry = null;

            // An entry without a pdfFile is not written back, but the purge below runs anyway.
            if (oldSpoolEntry.pdfFile != null)
            {
                newSpoolEntry = PrintSpoolerData.instance().changeRecord(oldSpoolEntry);
                if (newSpoolEntry != null)
                {
                    AppController.registerSync(P_CLASS_PRINT_SPOOLER, newSpoolEntry.jobId, Sync.CHANGED);
                }
            }
            purgePrintQueue();
        }



    public static void purgePrintQueue()
    {
        // Load and delete all records older than the threshold
        long threshhold = (DateTime.nowDateUtc() - (60));
        ArrayList<PrintSpoolEntry> purgeList = PrintSpoolerData.instance().loadData(threshhold);
        if (purgeList == null) return;
        PrintSpoolEntry spoolEntry = null;

        // Delete all older records
        for (int x = purgeList.size()-1; x >= 0; x--)
        {
            spoolEntry = purgeList.get(x);
            PrintSpoolerData.instance().deleteRecord(spoolEntry.regNr);
        }
        // The second pass deletes every retrieved entry whatever its age.
        ArrayList<PrintSpoolEntry> displayedList = PrintSpoolerData.instance().loadAllData();

        for (int x = displayedList.size()-1; x >= 0; x--)
        {
            spoolEntry = displayedList.get(x);
            if ((spoolEntry.bitfield & JOB_RETRIEVED) != 0)
            {
                PrintSpoolerData.instance().deleteRecord(spoolEntry.regNr);
            }
        }
    }

    /**
     * Copies every field, including jobId and regNr, so the copy stands for the same stored
     * record; String fields share their references.
     */
    public void copy (PrintSpoolEntry spoolEntry)
    {
        this.hostName = spoolEntry.hostName;
        this.texFile = spoolEntry.texFile;
        this.pdfFile = spoolEntry.pdfFile;
        this.outputPath = spoolEntry.outputPath;
        this.outputFilename = spoolEntry.outputFilename;
        this.error = spoolEntry.error;
        this.creationDate = spoolEntry.creationDate;
        this.instanceId = spoolEntry.instanceId;
        this.jobId = spoolEntry.jobId;
        this.bitfield = spoolEntry.bitfield;
        this.regNr = spoolEntry.regNr;
    }
}
