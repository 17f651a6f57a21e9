/*
 * Saves and reloads the program's table data as line-based text files under the working
 * directory's .Sys/local/Data tree. Writers gather each selected table's text from its data class,
 * frame it with {Mode=...}, {/Mode} and {END} marker lines, and store it byte by byte in the Sync
 * or Log folder. Readers split a file into one block per table with readTableData, read the
 * Tablename field and hand each block to that table's mergeData or restoreData. Sync files carry
 * timestamped names, are appended to by saveSyncData, are exchanged with another location through
 * a Sync/New folder and are merged from there. Shared state lives in static fields: cached folder
 * paths, the current sync and log file names, and the operation mode last read from a file, which
 * readers set and the dispatchers consult.
 */
package DataController.DataUtils;

import Controller.AppController;
import Controller.AttentionWindow;

import DBM.QueryUtils;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDexTechnicalData;
import DataController.AcType.AcTypeData;
import DataController.CalmeVik.CalmeVikData;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.AlveTra.AlveTraData;
import DataController.Logging.LoggingEntry;
import DataController.Maintenance.MaterialOrderData;
import DataController.Maintenance.MaterialSupplierData;
import DataController.Maintenance.WorkOrderData;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.Preferences.SystemPrefData;
import DataController.PrintController.PrintTemplateData;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRosterData;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.TalviVia.SafetyEntryData;
import DataController.StartSequence.StartSequenceData;
import DataController.Users.UserData;

import FileDialog.SavePanel;

import StdLib.DateTime;
import StdLib.DirectoryListing;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * All members are static and no instance is ever made, so the cached paths, the current file names
 * and operationMode are shared by every caller in the process.
 */
public class BackupUtils
{
        // Merge Data Opcodes
    public static final short ADD      =1;          // Add Data Opcode
    /**
     * The five codes from ADD to MERGE name the mode of a file section: saveSyncData writes the
     * Add, Modify or Delete word, backupData writes Backup or Merge, and readTableData maps each
     * word back to its code.
     */
    public static final short MODIFY   =2;          // Modify Data Opcode
    public static final short DELETE   =3;          // Delete Data Opcode
    /**
     * restoreData acts only on blocks read in BACKUP mode, while the stream merge acts only on
     * ADD, MODIFY, DELETE and MERGE blocks, so one file format serves both and the Mode line
     * decides which reader uses a block.
     */
    public static final short BACKUP   =4;          // Backup Data Opcode
    public static final short MERGE    =5;          // Merge Data Opcode
    /**
     * REMARK, DEBUG and ERROR serve only as log levels: saveLogData turns them into the words
     * Remark, Debug and Error.
     */
    public static final short REMARK   =6;          // Remark Data Opcode
    public static final short DEBUG    =7;          // Debug Data Opcode
    public static final short ERROR    =8;          // Error Data Opcode

    // Table Id Bitmasks
    public static final int TB_FOCAT = 0x00000001;
    /**
     * Each table constant is a distinct single bit, from 0x1 up to 0x08000000, so callers OR them
     * into a selectedTables mask and backupData tests each one with a bitwise AND.
     */
    public static final int TB_FOCAR = 0x00000002;
    public static final int TB_FOCRT = 0x00000004;
    public static final int TB_FOCFL = 0x00000008;
    public static final int TB_FOCSS = 0x00000010;
    public static final int TB_FOCDA = 0x00000020;
    public static final int TB_FOCIB = 0x00000040;
    public static final int TB_FOCUS = 0x00000080;
    public static final int TB_FOCPT = 0x00000100;
    public static final int TB_FOCSP = 0x00000200;
    public static final int TB_FOCRF = 0x00000400;
    public static final int TB_FOCRS = 0x00000800;
    public static final int TB_FOCRD = 0x00001000;
    public static final int TB_FOCRA = 0x00002000;
    public static final int TB_FOCDR = 0x00004000;
    public static final int TB_FOCRR = 0x00008000;
    public static final int TB_FOCFP = 0x00010000;
    public static final int TB_FOCWO = 0x00020000;
    public static final int TB_FOCMO = 0x00040000;
    public static final int TB_FOCMS = 0x00080000;
    public static final int TB_FOCCA = 0x00100000;
    public static final int TB_FOCCP = 0x00200000;
    public static final int TB_FOCCS = 0x00400000;
    public static final int TB_FOCCL = 0x00800000;
    public static final int TB_FOCCC = 0x01000000;
    public static final int TB_FOCPP = 0x02000000;
    public static final int TB_FOCUP = 0x04000000;
    public static final int TB_FOCSC = 0x08000000;
    /**
     * OR-ing all 28 single bits gives 0x0FFFFFFF; backupData(String) and backupData(long) pass
     * this mask to select every table.
     */
    public static final int TB_ALL   = TB_FOCAT|TB_FOCAR|TB_FOCRT|TB_FOCFL|TB_FOCSS
                                                    |TB_FOCDA|TB_FOCIB|TB_FOCUS|TB_FOCPT|TB_FOCSP
                                                    |TB_FOCRF|TB_FOCRS|TB_FOCRD|TB_FOCRA|TB_FOCDR|TB_FOCRR
                                                    |TB_FOCFP|TB_FOCWO|TB_FOCMO|TB_FOCMS
                                                    |TB_FOCCA|TB_FOCCP|TB_FOCCS|TB_FOCCL|TB_FOCCC
                                                    |TB_FOCPP|TB_FOCUP|TB_FOCSC;

    /**
     * Read from AppController once, when the class loads, and used to join every folder and file
     * name built here.
     */
    private static String separator    =AppController.fileSeparator;
    /**
     * The folder path caches start as null and are filled on the first call of syncPath(),
     * logPath() or zipPath(); code that reads the syncPath field directly gets null until
     * syncPath() has run once.
     */
    private static String syncPath     =null;
    private static String zipPath      =null;
    /**
     * Name, without extension, of the sync file that saveSyncData appends to; it is chosen on the
     * first save and replaced whenever mergeData() builds a new timestamped name.
     */
    private static String syncFile     =null;
    private static String logPath      =null;
    /**
     * Name of this run's log file, chosen on the first saveLogData call and kept for every later
     * call.
     */
    private static String logFile      =null;
    /**
     * Set by readTableData from the last Mode line read, and 0 until one is read. Because it is
     * static, a block read with no Mode line before it is dispatched under whatever mode an
     * earlier read left.
     */
    private static short operationMode =0;
    /**
     * option[0] is shown as the message and option[1] as the title of the warning dialog raised
     * when a file cannot be opened.
     */
    private static String[] option     ={
                                          "Kan File Niet Openen (Niet bestaand pad?)",
                                          "terug"};

    /**
     * Returns the path where the Sync files are stored.
     *
     */
    private static String syncPath() 
    {
        // The path is built and its folder checked only on the first call; later calls return the
        // cached string.
        if(syncPath == null)
        {
            // With separator '/', the result is <user.dir>/.Sys/local/Data/Sync.
            syncPath = String.format("%s%s.Sys%slocal%sData%sSync", 
                               System.getProperty("user.dir"),
                               separator,
                               separator,
                               separator,
                               separator);
            File dataPath = new File(syncPath);
            if(!dataPath.exists())
            {
                // mkdir creates only the last folder level, so .Sys/local/Data must already exist;
                // if mkdir fails, the path is still cached and returned, and the failure shows up
                // only when a file inside it is opened.
                dataPath.mkdir();
            }
        }
        return(syncPath);
    }

    /**
     * Returns the path where the Log files are stored.
     *
     */
    private static String logPath() 
    {
        if(logPath == null)
        {
            // Same layout as syncPath, ending in Log; only saveLogData reaches this folder,
            // through openForWrite with log set.
            logPath = String.format("%s%s.Sys%slocal%sData%sLog", 
                               System.getProperty("user.dir"),
                               separator,
                               separator,
                               separator,
                               separator);
            File dataPath = new File(logPath);
            if(!dataPath.exists())
            {
                dataPath.mkdir();
            }
        }
        return(logPath);
    }

    /**
     * Returns the path where the Zip files are stored.
     *
     */
    private static String zipPath() 
    {
        if(zipPath == null)
        {
            zipPath = String.format("%s%s.Sys%slocal%sData%sZip", 
                               System.getProperty("user.dir"),
                               separator,
                               separator,
                               separator,
                               separator);
            File dataPath = new File(zipPath);
            if(!dataPath.exists())
            {
                dataPath.mkdir();
            }
        }
        return(zipPath);
    }

    /**
     * Open the given file in the Sync or Log path for write access. Create it if it does not exist.
     * If the file exists it is replaced unless append is true.
     * @param  String - File name
     * @param  String - File extension
     * @param  boolean - Append data if true, replace if false
     * @param  boolean - Write to Log Path if true, Sync Path if false
     * @return  DataOutputStream object. null on failure
     */
    private static DataOutputStream openForWrite(String fileName, String extension, boolean append, boolean log) 
    {
        DataOutputStream out=null;
        String path;
        String extentionBuffer;
        
        // The log flag only picks the folder; the naming and opening rules below are the same for
        // both.
        if(log)
        {
            path=logPath();
        }else{
            path=syncPath();
        }
        
        // A bare extension gets a leading dot, so "bud" becomes ".bud", while ".bud" is kept as it
        // is.
        if(extension.contains(".") == false)
        {
            extentionBuffer = "." + extension;
        }else{
            extentionBuffer = extension;
        }        
        path += String.format("%s%s", separator, fileName);
        // The extension is appended only if the name does not already contain it, so ("backup",
        // "bud") gives backup.bud and ("backup.bud", "bud") stays backup.bud rather than
        // backup.bud.bud.
        if(fileName.contains(extentionBuffer) == false)
        {
            path= path + extentionBuffer;
        }
       
        File file = new File(path);
        // When not appending, an existing file is deleted first, so the stream starts on an empty
        // file; with append true, writes go after the existing content.
        if(!append) 
        {
            if(file.exists()) 
            {
                file.delete();
            }
        }
        
        try
        {
            // Opening can create the file but not missing folders; on failure the error is
            // reported and null is returned, and every caller checks for null before writing.
            out = new DataOutputStream(new FileOutputStream(path, append));
        }catch (IOException er) {
             AppController.handleSqlMessage("BackupUtils 5:", er.getMessage());
        }
        return(out);
    }

    /**
     * Writes each char as one byte: writeByte keeps only the low 8 bits, so characters 0x00 to
     * 0xFF round-trip through readLine and characters above 0xFF are not kept. A null text writes
     * nothing. An IOException on a char is reported and the loop goes on, and the stream is
     * flushed once at the end.
     */
    private static void writeString(DataOutputStream out, String text)
    {
        if(text == null)
        {
            return;
        }

        for(int i=0; i<text.length(); i++)
        {
            try
            {
                out.writeByte(text.charAt(i));
            }catch (IOException er) {
                AppController.handleSqlMessage("BackupUtils 6:", er.getMessage());
            }
        }
        try
        {
            out.flush();
        }catch (IOException er) {
            AppController.handleSqlMessage("BackupUtils 7:", er.getMessage());
        }
    }


    /**
     * Open the given file for read access.
     * @param  String - File name
     * @param String - File extension
     * @param  boolean - if true use fullpath given not Sync paths
     * @return  DataInputStream object. null on failure
     */
    private static DataInputStream openForRead(String fileName, String extension, boolean fullPath) 
    {
        String path = syncPath();
        DataInputStream in = null;
        String extentionBuffer;

        // With fullPath false, the name is resolved in the Sync folder using the same extension
        // rule as openForWrite; with fullPath true, the name is used exactly as given and the
        // extension argument is ignored.
        if(fullPath == false)
        {
            if(extension.contains(".") == false)
            {
                extentionBuffer = "." + extension;
            }else{
                extentionBuffer = extension;
            }
            path = path + String.format("%s%s", separator, fileName);
            if(fileName.contains(extentionBuffer) == false)
            {
                path = path + extentionBuffer;
            }
        }else{
            path = fileName;
        }
        
        File file = new File(path);
        // A missing file returns null without any message, so each caller decides whether to warn,
        // prompt the user or skip the file quietly.
        if(!file.exists()) 
        {
            return(null);
        }

        try 
        {
            in=new DataInputStream(new FileInputStream (path));
        }catch(IOException e){
            AppController.handleSqlMessage("BackupUtils 81:",
                                         e.getMessage());
        }
        return(in);
    }

    /**
     * Read a line of characters from the given DataInputStream. A line is terminated by a newline
     * character.
     *
     * @param  DataInputStream object
     * @return  String - empty at end of stream
     */
    private static String readLine(DataInputStream in) 
    {
        String inLine = "";

        try
        {
            // EOFException ends the line quietly: at the end of the stream, the partial text read
            // so far is returned, or the empty string if nothing was left, and readTableData
            // treats that empty string as the end.
            try
            {
                char currentChar;
                // Each byte read is appended, newline included, so returned lines end in "\n" and
                // can be concatenated back into the original text.
                do
                {
                    // Read unsigned, so characters 0x00 to 0xFF come back unchanged from what
                    // writeString wrote.
                    currentChar=(char)in.readUnsignedByte();
                    inLine = inLine + currentChar;
                } while(currentChar != '\n');
            }catch (EOFException e) {
            }
        }catch (IOException er) {
            AppController.handleSqlMessage("BackupUtils 9:", er.getMessage());
        }
        return(inLine);
    }

    /**
     * Read the lines of the next table block, updating the current operation mode from Mode lines.
     * @param  DataInputStream object
     * @return  String - table block, empty at end
     */
    private static String readTableData(DataInputStream in)
    {
        String tableData="";
        String fileMode="";
        String inString;
        String[] tokenThe;

        // Collects lines until one block is complete. For a file starting "{Mode=Backup};\n", then
        // table lines, then a {/Tablename} line, the first call sets operationMode to BACKUP and
        // returns the table lines up to and including the {/Tablename} line.
        while(true)
        {
            inString = readLine(in);
            // Only the end of the stream gives an empty line, because readLine keeps the newline
            // and a blank line is "\n" with length 1; an empty result tells the caller that the
            // file is done.
            if(inString == null || inString.length() < 1)
            {
                break;
            }

            // Lines containing #Remark# are dropped entirely and never reach the table parsers.
            if(inString.contains("#Remark#") == true)
            {
                continue;
            }

            // A Mode line changes the shared operationMode and is not added to the block. For
            // "{Mode=Backup};\n", isolateField gives ["Mode", "Backup"], so the mode becomes
            // BACKUP. The tests use contains in the order Add, Modify, Delete, Backup, Merge, so
            // the first match wins, and a word matching none of them leaves the mode unchanged.
            if(inString.contains("{Mode=") == true)
            {
                tokenThe = BackupUtils.isolateField(inString);
                if(tokenThe[0].contains("Mode") == true)
                {
                    if(tokenThe[1].contains("Add") == true)
                    {
                        operationMode=ADD;
                    }else if(tokenThe[1].contains("Modify") == true)
                    {
                        operationMode=MODIFY;
                    }else if(tokenThe[1].contains("Delete") == true)
                    {
                        operationMode=DELETE;
                    }else if(tokenThe[1].contains("Backup") == true)
                    {
                        operationMode=BACKUP;
                    }else if(tokenThe[1].contains("Merge") == true)
                    {
                        operationMode=MERGE;
                    }
                }
                continue;
            }
            // Mode close lines are skipped; the mode stays as it is until the next Mode line.
            if(inString.contains("{/Mode}") == true)
            {
                continue;
            }

            // {END} stops the read without adding its line, so whatever was collected in this call
            // becomes the last block; if nothing was collected, the empty result makes the callers
            // stop.
            if(inString.contains("{END}") == true)
            {
                break;
            }

            tableData += inString;
            // The closing table line is kept in the block and ends it, so each returned string
            // holds one table; a {/END} line also closes a block.
            if(inString.contains("{/Tablename}") == true || inString.contains("{/END}") == true)
            {
                break;
            }
        }
        return(tableData);
    }

    /**
     * Reads blocks until an empty one comes back, hands each to the data class named by its
     * Tablename field together with the current mode, and then closes the stream. Blocks read
     * under BACKUP mode are read and dropped. A null stream returns at once, so importData can
     * pass a cancelled selection straight through.
     */
    private static void mergeData(DataInputStream in)
    {
        String tableData="";
        String[] tokenThe;

        if(in == null)
        {
            return;
        }

        while(true)
        {
            tableData = readTableData(in);
            if(tableData == null || tableData.length() < 1)
            {
                break;
            }

            if(operationMode == ADD || operationMode==MODIFY || operationMode==DELETE || operationMode==MERGE)
            {
                // The table name is the second element; a block without a Tablename field yields
                // "", which matches no branch and is skipped. Each code is compared on its own, so
                // only the branch whose code equals the name runs.
                tokenThe = BackupUtils.isolateTablename(tableData);
                if(tokenThe[1].compareTo("FOCAT") == 0)
                {
                    AcTypeData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCAR") == 0)
                {
                    MelneDexData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRT") == 0)
                {
                    MelneDexTechnicalData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCDA") == 0)
                {
                    CalmeVikData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCFL") == 0)
                {
                    FlightData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCIB") == 0)
                {
                    AlveTraData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRS") == 0)
                {
                    LantaTixSettingsData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRF") == 0)
                {
                    LantaTixData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCSP") == 0)
                {
                    SystemPrefData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCSS") == 0)
                {
                    StartSequenceData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCUS") == 0)
                {
                    UserData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRA") == 0)
                {
                    RosterAssignmentData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRD") == 0)
                {
                    RosterData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCDR") == 0)
                {
                    DayAssignmentData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCRR") == 0)
                {
                    DayRosterData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCFP") == 0)
                {
                    RegPlanningData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCPT") == 0)
                {
                    PrintTemplateData.mergeData(tableData, operationMode);
                }
                
                if(tokenThe[1].compareTo("FOCPP") == 0)
                {
                    ZalvaNoData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCSC") == 0)
                {
                    SafetyEntryData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCWO") == 0)
                {
                    WorkOrderData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCMO") == 0)
                {
                    MaterialOrderData.mergeData(tableData, operationMode);
                }

                if(tokenThe[1].compareTo("FOCMS") == 0)
                {
                    MaterialSupplierData.mergeData(tableData, operationMode);
                }
             }
        }
        try
        {
            // The stream is closed here even though the caller opened it, so callers must not use
            // it after this call.
            in.close();
        }catch (IOException e) {
            AppController.handleSqlMessage("BackupUtils 4:", e.getMessage());
        }
    }

    /**
     * Copies the whole file with one FileChannel.transferTo call. FileOutputStream creates or
     * truncates the destination, so an existing copy is overwritten. Both channels are closed in
     * the finally block, and an IOException from the transfer is passed up to the caller, which
     * reports it.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException 
    {
        FileChannel source = null;
        FileChannel destination = null;

        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if(source == null || destination == null) 
        {
            return;
        }

        if (source != null && destination != null) 
        {
            try
            {
                source.transferTo(0, source.size(), destination);
            }catch (IOException ie) {
                throw ie;
            } finally {
                if(source != null)
                {
                    source.close();
                }
                if(destination != null)
                {
                    destination.close();
                }
            }
        }
    }

    /**
     * Backup all tables to the default backup file.
     */
    public static void backupData()
    {
        // Writes a full backup of every table to Sync/backup.bud, replacing any earlier one;
        // restoreData() reads the same name.
        backupData("backup");
    }

    /**
     * Backup all tables to given fileName.
     * @param  String file name.
     */
    public static void backupData(String fileName)
    {
        // A time of 0 selects the full Backup mode, and TB_ALL selects every table.
        backupData(fileName, "bud", 0, TB_ALL);
    }

    /**
     * Backup data updated after givenDate name. Fetch all data if dateTime is 0
     */
    public static void backupData(long dateTime)
    {
        String tempFile = "BackupData.bud";
        int[] dateVector;
        String[] timeVector;

        // The file name comes from the given time: dateVector[2] is printed first, four wide, then
        // elements 1 and 0 as two-digit fields, and the time part loses its colons, so a time part
        // "12:30" ends the name in -1230-Backup. Unlike mergeData(long, long), this method passes
        // the value to DateTime unscaled.
        dateVector = DateTime.julian2Date(DateTime.date2Julian(dateTime));
        timeVector = DateTime.date2String(dateTime, 'E', true);
        if(timeVector[1].contains(":"))
        {
            timeVector[1] = timeVector[1].replaceAll(":", "");
        }
        tempFile = String.format("%4d-%02d-%02d-%s-Backup", dateVector[2], dateVector[1], dateVector[0], timeVector[1]);

        // A nonzero time writes a Merge-mode file of records changed after that time; 0 writes a
        // full Backup-mode file whose name is built from time 0.
        backupData(tempFile, "bud", dateTime, TB_ALL);
    }

    /**
     * Backup data of the selected tables updated after givenDate name. Fetch all data if dateTime is 0
     */
    public static void mergeData(long dateTime, long selectedTables)
    {
        String tempFile = "MergeData.med";
        int[] dateVector;
        String[] timeVector;

        // dateTime is in seconds, the name's date and time in minutes.
        dateVector = DateTime.julian2Date(DateTime.date2Julian(dateTime / 60));
        timeVector = DateTime.date2String(dateTime / 60, 'E', true);
        if(timeVector[1].contains(":"))
        {
            timeVector[1] = timeVector[1].replaceAll(":", "");
        }
        // The name ends in -Merge and gets the .med extension; mergeDataFromNew picks such files
        // up from Sync/New by the "Merge" part of their name.
        tempFile = String.format("%4d-%02d-%02d-%s-Merge", dateVector[2], dateVector[1], dateVector[0], timeVector[1]);

        // The unscaled seconds value goes to backupData, so record selection uses full precision
        // while only the file name uses minutes.
        backupData(tempFile, "med", dateTime, selectedTables);
    }

    /**
     * Copy local Sync files missing from the given path's Sync folder into its Sync/New folder
      * @param  String - path to copy to
     */
    public static void syncData(String remotePath)
    {
        ArrayList list;
        ArrayList newList=new ArrayList();
        File remoteDir;
        ArrayList remoteList;
        File sourceFile, destFile;
        int copied=0;
        int found;

        // Both listings come from DirectoryListing, and each entry is handled as a path string;
        // only local entries whose path contains SyncData are considered.
        list = DirectoryListing.listFiles(syncPath(), false);

        remoteDir = new File(remotePath);

        remoteList = DirectoryListing.listFiles(remoteDir.getAbsolutePath() + separator + "Sync", false);
        // Find Sync files to copy from local
        for(int i=0; i<list.size(); i++)
        {
            String filePath = (String)list.get(i);
            sourceFile = new File(filePath);
            String fileName = sourceFile.getName();
            found = 0;
            // A local SyncData file becomes a candidate when no file of the same name that also
            // contains SyncData exists in <remote>/Sync.
            if(filePath.contains("SyncData"))
            {
                for(int a=0; a<remoteList.size(); a++)
                {
                    sourceFile = new File((String)remoteList.get(a));
                    String name = sourceFile.getName();
                    if(name.contains("SyncData") && name.compareTo(fileName) == 0)
                    {
                        found = 1;
                        break;
                    }
                }
                if(found == 0)
                {
                    newList.add(list.get(i));
                }
            }
        }

        // Remove files already there from the list
        ArrayList oldList;
        // Candidates are then compared, as listed strings, against the listing of
        // <remote>/Sync/New, and matching entries are removed from the list.
        String dirPath = remoteDir.getAbsolutePath() + separator + "Sync" + separator + "New";
        oldList = DirectoryListing.listFiles(dirPath, false);
        for(int i=0; i<newList.size(); i++)
        {
            String fileName = (String)newList.get(i);
            found = 0;
            if(fileName.contains("SyncData"))
            {
                for(int a=0; a<oldList.size(); a++)
                {
                    String name = (String)oldList.get(a);
                    if(name.contains("SyncData") && name.compareTo(fileName) == 0)
                    {
                        found = 1;
                        break;
                    }
                }

                if(found == 1)
                {
                    newList.remove(fileName);
                }
            }
        }

        // Each remaining file is copied into <remote>/Sync/New under its own name, where the other
        // side's mergeDataFromNew can find it. A failed copy is reported and the other files are
        // still copied; if the New folder does not exist, every copy fails this way.
        if(newList.size() > 0)
        {
            for(int a=0; a<newList.size(); a++)
            {
                sourceFile = new File((String)newList.get(a));
                String destName = dirPath + separator + sourceFile.getName();
                destFile = new File(destName);
                try{
                       copyFile(sourceFile, destFile);
                       copied = 1;
                }catch (IOException er) {
                    AppController.handleSqlMessage("BackupUtils syncData:", er.getMessage());
                }
            }
        }
    }

    /**
     * Backup data of the selected tables to given fileName.
     * @param  String file name.
     * @param  String file extension.
     * @param  long only data updated after this time, full backup if 0.
     * @param  long table bitmask.
     */
    public static void backupData(String fileName, String extension, long dateTime, long selectedTables)
    {
        DataOutputStream out=null;

        // With append false, any earlier file of the same name is replaced, so each backup starts
        // a fresh file.
        out=openForWrite(fileName, extension, false, false);
        if(out == null)
        {
            // In background mode no dialog is shown, and the only trace of the failure is the
            // message openForWrite reported.
            if(AppController.argBackground() == false)
            {
                JOptionPane.showMessageDialog(null, option[0], option[1], JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        // A zero time writes a Backup-mode file with each table's full backupData(); any other
        // value writes a Merge-mode file with backupData(dateTime). restoreData reads only the
        // first kind and the stream merge only the second.
        if(dateTime == 0)
        {
            writeString(out, "{Mode=Backup};\n");
            // A table is written only if its bit is set in the mask, with the int constant widened
            // to long for the test, and a null text from a table adds nothing. Blocks are later
            // restored or merged in the order they are written here.
            if((selectedTables & TB_FOCAT) != 0)
            {
                String tableData = AcTypeData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCAR) != 0)
            {
                String tableData = MelneDexData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCDA) != 0)
            {
                String tableData = CalmeVikData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCFL) != 0)
            {
                String tableData = FlightData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCIB) != 0)
            {
                String tableData = AlveTraData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRS) != 0)
            {
                String tableData = LantaTixSettingsData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRF) != 0)
            {
                String tableData = LantaTixData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCSP) != 0)
            {
                String tableData = SystemPrefData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCSS) != 0)
            {
                String tableData = StartSequenceData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCUS) != 0)
            {
                String tableData = UserData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRA) != 0)
            {
                String tableData = RosterAssignmentData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRD) != 0)
            {
                String tableData = RosterData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCDR) != 0)
            {
                String tableData = DayAssignmentData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRR) != 0)
            {
                String tableData = DayRosterData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCFP) != 0)
            {
                String tableData = RegPlanningData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCPT) != 0)
            {
                String tableData = PrintTemplateData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCPP) != 0)
            {
                String tableData = ZalvaNoData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }
            if((selectedTables & TB_FOCSC) != 0)
            {
                String tableData = SafetyEntryData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCWO) != 0)
            {
                String tableData = WorkOrderData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCMO) != 0)
            {
                String tableData = MaterialOrderData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCMS) != 0)
            {
                String tableData = MaterialSupplierData.instance().backupData();
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }
        }else{

            // Uses the same table order and null rule as the Backup branch, but each table
            // supplies only its data later than dateTime.
            writeString(out, "{Mode=Merge};\n");
            if((selectedTables & TB_FOCAT) != 0)
            {
                String tableData = AcTypeData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCAR) != 0)
            {
                String tableData = MelneDexData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCDA) != 0)
            {
                String tableData = CalmeVikData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCFL) != 0)
            {
                String tableData = FlightData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCIB) != 0)
            {
                String tableData = AlveTraData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRS) != 0)
            {
                String tableData = LantaTixSettingsData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCRF) != 0)
            {
                String tableData = LantaTixData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCSP) != 0)
            {
                String tableData = SystemPrefData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCSS) != 0)
            {
                String tableData = StartSequenceData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCUS) != 0)
            {
                String tableData = UserData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCRA) != 0)
            {
                String tableData = RosterAssignmentData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }
 
            if((selectedTables & TB_FOCRD) != 0)
            {
                String tableData = RosterData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCDR) != 0)
            {
                String tableData = DayAssignmentData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCRR) != 0)
            {
                String tableData = DayRosterData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCFP) != 0)
            {
                String tableData = RegPlanningData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCPT) != 0)
            {
                String tableData = PrintTemplateData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCPP) != 0)
            {
                String tableData = ZalvaNoData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

           if((selectedTables & TB_FOCSC) != 0)
            {
                String tableData = SafetyEntryData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }
           
          if((selectedTables & TB_FOCWO) != 0)
            {
                String tableData = WorkOrderData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCMO) != 0)
            {
                String tableData = MaterialOrderData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }

            if((selectedTables & TB_FOCMS) != 0)
            {
                String tableData = MaterialSupplierData.instance().backupData(dateTime);
                if(tableData != null)
                {
                    writeString(out, tableData);
                }
            }
        }
        // These markers close the last Mode section and the file; readTableData skips {/Mode} and
        // stops at {END}.
        writeString(out, "{/Mode}\n{END}\n");
        try
        {
            out.close();
        } catch (IOException e) {
            AppController.handleSqlMessage("BackupUtils 1:", e.getMessage());
        }
    }

    /**
     * Save data to current sync file
     * @param  String data.
     * @param  short mode.
     */
    public static void saveSyncData(String data, short mode)
    {
        DataOutputStream out;
        int[] dateVector;
        long nowDay;
        String[] timeVector;
        String tempLine = "{Mode=";

        // The sync file name is chosen from the current UTC time on the first save and then
        // reused, so every change in a run appends to the same ...-SyncData.med file.
        if(syncFile == null)
        {
            nowDay=DateTime.nowDateUtc();
            dateVector = DateTime.julian2Date(DateTime.date2Julian(nowDay));
            timeVector = DateTime.date2String(nowDay, 'E', true);
            if(timeVector[1].contains(":"))
            {
                timeVector[1] = timeVector[1].replaceAll(":", "");
            }
            syncFile = String.format("%4d-%02d-%02d-%s-SyncData", dateVector[2], dateVector[1], dateVector[0], timeVector[1]);
        }

        // Appends to the file in the Sync folder instead of replacing it, so each call adds one
        // Mode section.
        out=openForWrite(syncFile, "med", true, false);
        if(out == null)
        {
            if(AppController.argBackground() == false)
            {
                JOptionPane.showMessageDialog(null, option[0], option[1], JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        // Only ADD, MODIFY and DELETE produce a word; any other value leaves the word empty, which
        // gives the line "{Mode=}".
        switch(mode)
        {
            case BackupUtils.ADD:
                tempLine=tempLine+"Add";
                break;

            case BackupUtils.MODIFY:
                tempLine=tempLine+"Modify";
                break;

            case BackupUtils.DELETE:
                tempLine=tempLine+"Delete";
                break;
        }
        tempLine=tempLine+"}\n";
        writeString(out, tempLine);

        // The data is written as given between the Mode lines; readTableData later splits it into
        // table blocks at its {/Tablename} lines.
        writeString(out, data);
        writeString(out, "{/Mode}\n");

        try
        {
            out.close();
        } catch (IOException e) {
            AppController.handleSqlMessage("BackupUtils 2:", e.getMessage());
        }
    }


    /**
     * Restore data from the default backup file.
     */
    public static void restoreData()
    {
        // Reads Sync/backup.bud, the file that backupData() writes.
        restoreData("backup");
    }

    /**
     * Restore data from given fileName.
     * @param  String file name.
     */
    public static void restoreData(String fileName)
    {
        DataInputStream in;
        String tableData="";
        String[] tokenThe;

        // The name is resolved in the Sync folder, with a .bud extension added if it is missing.
        in=openForRead(fileName, "bud", false);
        if(in == null)
        {
            if(AppController.argBackground() == false)
            {
                JOptionPane.showMessageDialog(null, option[0], option[1], JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        while(true)
        {
           tableData = readTableData(in);
           if(tableData == null || tableData.length() < 1)
           {
               break;
           }

           // Only blocks read in BACKUP mode are restored; Merge, Add, Modify and Delete sections
           // in the same file are read and skipped.
           if(operationMode == BACKUP)
           {
               // Each data class receives the whole block text and parses its own records from it.
               tokenThe = BackupUtils.isolateTablename(tableData);
               
               if(tokenThe[1].compareTo("FOCAT") == 0)
               {
                   AcTypeData.restoreData(tableData);
               }
                
               if(tokenThe[1].compareTo("FOCAR") == 0)
               {
                   MelneDexData.restoreData(tableData);
               }
               
               if(tokenThe[1].compareTo("FOCRT") == 0)
               {
                  MelneDexTechnicalData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCDA") == 0)
               {
                   CalmeVikData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCFL") == 0)
               {
                   FlightData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCIB") == 0)
               {
                   AlveTraData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCRS") == 0)
               {
                  LantaTixSettingsData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCRF") == 0)
               {
                   LantaTixData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCSP") == 0)
               {
                   SystemPrefData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCSS") == 0)
               {
                   StartSequenceData.restoreData(tableData);
               }

                if(tokenThe[1].compareTo("FOCUS") == 0)
                {
                    UserData.restoreData(tableData);
                }

               if(tokenThe[1].compareTo("FOCRA") == 0)
               {
                   RosterAssignmentData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCRD") == 0)
               {
                   RosterData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCDR") == 0)
               {
                  DayAssignmentData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCRR") == 0)
               {
                   DayRosterData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCFP") == 0)
               {
                  RegPlanningData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCPT") == 0)
               {
                   PrintTemplateData.restoreData(tableData);
               }
               
               if(tokenThe[1].compareTo("FOCPP") == 0)
               {
                   ZalvaNoData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCSC") == 0)
               {
                   SafetyEntryData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCWO") == 0)
               {
                   WorkOrderData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCMO") == 0)
               {
                   MaterialOrderData.restoreData(tableData);
               }

               if(tokenThe[1].compareTo("FOCMS") == 0)
               {
                   MaterialSupplierData.restoreData(tableData);
               }
           }
        }
        try
        {
            in.close();
        } catch (IOException e) {
            AppController.handleSqlMessage("BackupUtils 3:", e.getMessage());
        }
    }

    /**
     * Merge data from existing SyncData File
     */
    public static void mergeData()
    {
        long nowDay;
        int[] dateVector;
        String[] timeVector;

        // A new timestamped SyncData name is built from the current time and stored in syncFile,
        // so later saveSyncData calls append to this new name instead of the earlier one.
        nowDay=DateTime.nowDateUtc();
        dateVector = DateTime.julian2Date(DateTime.date2Julian(nowDay));
        timeVector = DateTime.date2String(nowDay, 'E', true);
        if(timeVector[1].contains(":"))
        {
            timeVector[1] = timeVector[1].replaceAll(":", "");
        }
        syncFile = String.format("%4d-%02d-%02d-%s-SyncData", dateVector[2], dateVector[1], dateVector[0], timeVector[1]);

        // With sync false, mergeData looks for Sync/<name>.med, and if that file does not exist
        // the user is asked to pick one.
        mergeData(syncFile, false);
    }

    /**
     * Import Data
     */
    public static void importData()
    {
        DataInputStream in=null;
        File file;

        // The file chooser starts at the syncPath field. A cancelled choice leaves in as null, and
        // mergeData(in) then returns at once.
        file = SavePanel.select(syncPath);
        if(file != null)
        {
            in = openForRead(file.getAbsolutePath(), "med", true);
            // A picked file that no longer exists gives null, and the method returns without a
            // message.
            if(in == null)
            {
              return;
            }
        }
        mergeData(in);
    }

    /**
     * Show the given text; always returns true
     */
    public static boolean importData(String text)
    {
        DataInputStream in=null;

        // Only shows the given text in an error dialog when not running in background; it reads no
        // file and returns true in both cases.
        if(AppController.argBackground() == false)
        {
            JOptionPane.showMessageDialog(null, text, "ImportData", JOptionPane.ERROR_MESSAGE);
        }
        return(true);
    }

    /**
     * merge data from New file
     */
    public static boolean orgMergeDataFromNew()
    {
        ArrayList orgList;
        ArrayList workList;
        String newPath;
        boolean result=false;

        AttentionWindow.showObject("Backup Utils", "Checking for New Data...Please Wait");
        // Files are taken from Sync/New; syncPath() is called here, so the syncPath field used
        // below is already set.
        newPath = syncPath() + separator + "New";
        orgList = DirectoryListing.listFiles(newPath, false);
        workList = new ArrayList();
        boolean found;
        String checkFile="SyncData";

        for(int i=0; i<orgList.size(); i++)
        {
            String fileName = (String)orgList.get(i);

            found = false;
            // Only names containing SyncData are taken; unlike mergeDataFromNew, this method
            // leaves Merge files where they are.
            if(fileName.contains(checkFile))
                found = true;
            if(found == true)
                workList.add(fileName);
        }

        if(workList.size() > 0)
        {
            AttentionWindow.setText("Merging Data...Please Wait");
            // Each file is merged by its full path, and a REMARK message naming it is sent first.
            for(int i=0; i<workList.size(); i++)
            {
                String wFile = (String)workList.get(i);
                AppController.handleMessage("Merge from New ", wFile, REMARK);
                mergeData(wFile);
            }

            File srcFile;
            File destFile;
            // All merges finish before any file is moved; each file is then copied into the Sync
            // folder and only after that deleted from New, so a processed file stays in Sync and
            // is no longer found in New on the next call.
            for(int a=0; a<workList.size(); a++)
            {
                srcFile = new File((String)workList.get(a));
                String destName = syncPath + separator + srcFile.getName();
                destFile = new File(destName);
                try{
                       copyFile(srcFile, destFile);
                       result = true;
                }catch (IOException er) {
                    AppController.handleSqlMessage("BackupUtils mergeData:", er.getMessage());
                }
            }

            // result becomes true after a successful copy or a delete call that throws nothing;
            // false means New held no SyncData file or every copy and delete threw.
            for(int a=0; a<workList.size(); a++)
            {
                srcFile = new File((String)workList.get(a));
                try
                {
                  srcFile.delete();
                  result = true;
                }catch(Exception e){
                    AppController.handleSqlMessage("BackupUtils mergeData:", e.getMessage());
                }
            }
        }

        // The attention window opened at the start is closed on every path, including when no file
        // was found.
        AttentionWindow.close();

        return(result);
    }

    /**
     * merge data from New file
     */
    public static boolean mergeDataFromNew(boolean wait)
    {
        ArrayList orgList;
        ArrayList workList;
        String newPath;
        boolean result=false;

        newPath = syncPath() + separator + "New";
        orgList = DirectoryListing.listFiles(newPath, false);
        workList = new ArrayList();

        // The attention window is shown and later closed only when wait is true; with false, the
        // same work runs without any window.
        if(wait == true)
            AttentionWindow.showObject("Backup Utils", "Checking for New Data...Please Wait");
        for(int i=0; i<orgList.size(); i++)
        {
            String fileName = (String)orgList.get(i);

            // Takes both SyncData files and the -Merge files written by mergeData(long, long).
            if(fileName.contains("SyncData") || fileName.contains("Merge"))
            {
                workList.add(fileName);
            }
        }

        if(workList.size() > 0)
        {
            if(wait == true)
            {
                AttentionWindow.setText("Merging Data...Please Wait");
            }
            // Merges, then copies to Sync, then deletes from New, in the same order and with the
            // same result rule as orgMergeDataFromNew.
            for(int i=0; i<workList.size(); i++)
            {
                AppController.handleMessage("Merge from New ", (String)workList.get(i), REMARK);
                mergeData((String)workList.get(i));
            }

            File srcFile;
            File destFile;
            for(int a=0; a<workList.size(); a++)
            {
                srcFile = new File((String)workList.get(a));
                String destName = syncPath + separator + srcFile.getName();
                destFile = new File(destName);
                try{
                       copyFile(srcFile, destFile);
                       result=true;
                }catch (IOException er) {
                    AppController.handleSqlMessage("BackupUtils mergeData:", er.getMessage());
                }
            }

            for(int a=0; a<workList.size(); a++)
            {
                srcFile = new File((String)workList.get(a));
                try
                {
                  srcFile.delete();
                    result=true;
                }catch(Exception e){
                    AppController.handleSqlMessage("BackupUtils mergeData:", e.getMessage());
                }
            }
        }

        if(wait == true)
            AttentionWindow.close();

        return(result);
    }

    /**
     * Opens fileName as a full path, with no extension added, and merges it; a missing file is
     * skipped without any message.
     */
    public static void mergeData(String fileName)
    {
        DataInputStream in=null;

        in = openForRead(fileName, "med", true);
        if(in == null)
        {
            return;
        }
        mergeData(in);
    }

    /**
     * With sync false, the name is looked up in the Sync folder with a .med extension; if that
     * fails, or when sync is true, the user picks a file starting in the syncPath field, and a
     * cancelled or missing choice returns without merging.
     */
    public static void mergeData(String fileName, boolean sync)
    {
        DataInputStream in=null;

        if(sync == false)
        {
            in = openForRead(fileName, "med", false);
        }else{
            // This only makes sure syncPath() has run so the chooser has a start folder; the
            // stream stays null, so in this case the chooser below is always shown.
            fileName = syncPath();
        }
        if(in == null)
        {
            File file = SavePanel.select(syncPath);
            if(file == null)
            {
                return;
            }

            in = openForRead(file.getAbsolutePath(), "med", true);
            if(in == null)
            {
                return;
            }
        }
        mergeData(in);
    }

    /**
     * Isolate the compound field  with enclosing { } characters from given string
     * @param  String - String to isolate from
     * @return Text from the opening '{' up to the closing '}'
     */
    public static String isolateCompound(String fromString)
    {
        String text;

        // Returns the text from the first '{', included, to the first '}', excluded, so
        // "{Mode=Add}" gives "{Mode=Add". If either brace is missing, or the '}' comes first,
        // substring throws StringIndexOutOfBoundsException.
        text = fromString.substring(fromString.indexOf("{"), fromString.indexOf("}"));

        return(text);
    }

    /**
     * Isolate the Tablename field from given lines of strings between '{Tablename= ...' and '...}'
     * @param  String  to isolate from
     * @return Field name and table name, empty strings if not found
     */
    public static String[] isolateTablename(String fromString)
    {
        int index;
        int indexEnd;
        String[] tableName = {"", ""};

        // For "...{Tablename='FOCAT'}..." the substring passed on is "{Tablename='FOCAT'", which
        // isolateField strips to Tablename and FOCAT and then passes through
        // QueryUtils.sqlString2String. Without the marker, or without a closing brace after it,
        // the {"", ""} default is returned.
        index = fromString.indexOf("{Tablename");
        if(index >= 0 && (index < fromString.length()))
        {
            indexEnd=fromString.indexOf("}", index);
            if(indexEnd > index && (indexEnd < fromString.length()))
            {
                tableName = isolateField(fromString.substring(index, indexEnd));
            }
        }
        return(tableName);
    }

    /**
     * Isolate individual field name/value pairs from given strings
     * @param  String - String to isolate from
     * @return Field name and value
     */
    public static String[] isolateField(String fromString)
    {
        String[] text={"", ""};
        String[] tempStrings;

        // Splits on every '=', so the name is the text before the first '=' and the value is only
        // the text between the first and second '='. A string without '=', or with nothing after
        // it, gives no second element, and indexing [1] throws ArrayIndexOutOfBoundsException.
        tempStrings = fromString.split("=");
        text[0]=tempStrings[0];
        text[1]=tempStrings[1];

        // A leading newline and then a leading '{' are removed from the name, in that order, so
        // "\n{Mode" becomes "Mode".
        if((text[0].contains("\n") == true) && (text[0].indexOf("\n") == 0))
        {
            text[0] = text[0].substring(1);
        }
        if(text[0].contains("{") && (text[0].indexOf("{") == 0))
        {
            text[0] = text[0].substring(1);
        }

        // Every single quote in the value is removed, not only an enclosing pair, and the value is
        // cut at its first '}', so "'Add'};\n" becomes "Add".
        if(text[1].contains("'"))
        {
            text[1]=text[1].replace("'", "");
        }

        if(text[1].contains("}"))
        {
            int index = text[1].indexOf("}");
            text[1] = text[1].substring(0,index);
        }

        // The result reuses the split array: the cleaned strings are converted by
        // QueryUtils.sqlString2String into its first two slots, and any further split parts stay
        // in the returned array.
        tempStrings[0] = QueryUtils.sqlString2String(text[0]);
        tempStrings[1] = QueryUtils.sqlString2String(text[1]);

        return(tempStrings);
    }

    /**
     * Isolate data fields from given lines of strings between '{DATA}' and '{/DATA}'
     * @param  String-Array  of fields to isolate from
     * @param  current Line pointer
     * @return Concatenated data lines, empty if no '{/DATA}' found
     */
    public static String isolateData(String[] fromString, int index)
    {
        int i;
        int startIndex=index;
        int endIndex=-1;
        String text="";

        // Scans from index: each line containing "{DATA" moves the start to the line after it, and
        // the first "{/DATA}" line ends the scan. For lines ["{RECORD", "{DATA}", "a", "b",
        // "{/DATA}"] and index 0, the start is 2 and the end 4, giving "ab". If no opening line is
        // seen, the lines are taken from index itself.
        for(i=index; i<fromString.length; i++)
        {
            if(fromString[i].contains("{DATA"))
                startIndex=i+1;

            if(fromString[i].contains("{/DATA}"))
            {
                endIndex=i;
                break;
            }
        }

        // Without a closing line the result stays empty, even if an opening line was found.
        if(endIndex != -1)
        {
            for(i=startIndex; i<endIndex; i++)
            {
                text += fromString[i];
            }
        }
        return(text);
    }

    /**
     * Isolate key fields from given lines of strings between '{KEY}' and '{/KEY}'
     * @param  String-Array  of fields to isolate from
     * @param  current Line pointer
     * @return Concatenated key lines, empty if no '{/KEY}' found
     */
    public static String isolateKeys(String[] fromString, int index)
    {
        int i;
        int startIndex=index;
        int endIndex=-1;
        String text="";

        // Uses the same scan as isolateData, with the {KEY and {/KEY} markers; lines are joined
        // without separators, so any line breaks must already be part of the strings.
        for(i=index; i<fromString.length; i++)
        {
            if(fromString[i].contains("{KEY"))
                startIndex=i+1;

            if(fromString[i].contains("{/KEY}"))
            {
                endIndex=i;
                break;
            }
        }

        if(endIndex != -1)
        {
            for(i=startIndex; i<endIndex; i++)
            {
                text += fromString[i];
            }
        }

        return(text);
    }

    /**
     * Skip to the line after the next '{/RECORD' marker
     * @param  String-Array  of fields to search
     * @param  current Line pointer
     * @return Index of the line after the record end, -1 if none follows
     */
    public static int skipRecord(String[] fromString, int startIndex)
    {
        int i;

        // For five lines with "{/RECORD" at index 2 the result is 3. If the first marker is on the
        // last line, or none exists from startIndex on, the result is -1; a startIndex past the
        // end also gives -1.
        for(i=startIndex; i<fromString.length; i++)
        {
            if(fromString[i].contains("{/RECORD"))
            {
                if((i+1) < fromString.length)
                {
                    return(i+1);
                }else{
                    break;
                }
            }
        }

        return(-1);
    }

    /**
     * Appends one line per call to this run's log file in the Log folder, and, when logging is
     * active, also passes the same text to LoggingEntry.
     */
    public static void saveLogData(String who, String what, short modus)
    {
        long nowDay;
        int[] dateVector;
        String[] timeVector;
        String timeStamp="";
        String modusString="";
        String inString="";
        
        nowDay=DateTime.nowDateUtc();
        dateVector = DateTime.julian2Date(DateTime.date2Julian(nowDay));
        timeVector = DateTime.date2String(nowDay, 'E', true);
        // The timestamp keeps its colons for the line text; replaceAll below stores a new string
        // in timeVector[1] and leaves timeStamp unchanged.
        timeStamp = timeVector[1];

        // The log file name is chosen on the first call, from the current UTC time without colons,
        // and reused for the rest of the run.
        if(logFile == null)
        {
            if(timeVector[1].contains(":"))
            {
                timeVector[1] = timeVector[1].replaceAll(":", "");
            }
            logFile = String.format("%4d-%02d-%02d-%s-LogData", dateVector[2], dateVector[1], dateVector[0], timeVector[1]);
        }

        // Only REMARK, DEBUG and ERROR produce a level word; any other value leaves it empty, so
        // the line starts "Mode =  Timestamp=".
        switch(modus)
        {
            case BackupUtils.REMARK:
                modusString="Remark";
                break;

            case BackupUtils.DEBUG:
                modusString="Debug";
                break;

            case BackupUtils.ERROR:
                modusString="Error";
                break;
        }
        // For REMARK, a time "12:30" and who "Merge from New ", the line starts "Mode = Remark
        // Timestamp=12:30 Merge from New : ", followed by what and a newline.
        inString=String.format("Mode = %s Timestamp=%s %s: ", modusString, timeStamp, who);
        try
        {
            DataOutputStream out;

            // Appending keeps earlier entries, and the log flag selects the Log folder instead of
            // Sync.
            out=openForWrite(logFile, "txt", true, true);
            if(out == null)
            {
                if(AppController.argBackground() == false)
                {
                    JOptionPane.showMessageDialog(null, option[0], option[1], JOptionPane.WARNING_MESSAGE);
                }

                // When the file cannot be opened, the entry still goes to standard error, and the
                // finally block below still runs on this return.
                System.err.println(modusString+" "+who+" "+what);
                return;
            }

 
            writeString(out, inString);
            writeString(out, what);
            writeString(out, "\n");

            out.close();
        } catch (IOException e) {
            System.err.println("BackupUtils 22:"+e.getMessage());
        }finally{
            // The finally block runs on success, on IOException and on the early return, so the
            // LoggingEntry copy does not depend on the file write succeeding.
            if(AppController.loggingActive == true)
            {
               LoggingEntry.addLoggingEntry(inString+what);
            }
        }

    }

    public static void createZip(String dirName)
    {
    }
}
