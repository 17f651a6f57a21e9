/*
 * Runs one print job: it looks up a print template, keeps the template lines that start with '@'
 * as Statement objects, loads the LaTeX template text they name, and interprets the statements in
 * createReport, filling each '@@{...}' field inside blocks marked by a \label followed by '%@@['
 * and closed by '%@@]'. Values come from data singletons picked by an integer component code
 * through the static dispatch methods, which also pass on sort, criteria, record counters and
 * access checks. The finished text is written to a file, queued on a print spooler, or saved as a
 * .tex file, turned into a PDF by an external script and opened by another script. The static
 * instance, set by newPrintJob, is the job that the static setFilename and setPath write into, and
 * cleanup, run at the end of each job, deletes the collected temporary files and calls
 * printCleanup on every data singleton.
 */
package DataController.PrintController;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.AcType.AcTypeData;
import DataController.CalmeVik.CalmeVikData;
import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.AlveTra.AlveTraData;
import DataController.Maintenance.MaterialOrderData;
import DataController.Maintenance.MaterialSupplierData;
import DataController.Maintenance.WorkOrderData;
import DataController.Organizations.FacData;
import DataController.Organizations.LocData;
import DataController.Organizations.OrgData;
import DataController.ZalvaNo.ZalvaNoData;
import DataController.Preferences.SystemPrefData;
import DataController.Preferences.UserPrefData;
import DataController.RegisterCenter.RegisterDayData;
import DataController.RegisterCenter.RegisterEntryData;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTixSettingsData;
import DataController.Roster.DayAssignmentData;
import DataController.Roster.DayRosterData;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.TalviVia.SafetyEntryData;
import DataController.StartSequence.StartSequenceData;
import DataController.Users.User;
import DataController.Users.UserData;

import FileDialog.SavePanel;

import UserManager.UserManagerListSelect;
import UserManager.UserManagerTreeSelect;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Call newPrintJob, then startPrintJob on the returned engine; startPrintJob parses the program
 * before it runs createReport, and the template text must be loaded by parse before any field or
 * block statement edits it.
 */
public class PrintEngine
{
	/**
	 * Name passed to PrintTemplateData.findPrintTemplate in startPrintJob.
	 */
	private String		templateName;
	/**
	 * The document being built: in field mode the loaded template, whose fields and blocks are
	 * rewritten in place; in file mode replaceField appends every value to it.
	 */
	private String		texDocument;
	/**
	 * Copy of the template text taken after parse in multi-document mode; each FINISH_DOC restores
	 * texDocument from it so the next document starts from unfilled fields.
	 */
	private String		multiMaster;
	/**
	 * Output base name with spaces and commas removed by setFilename; when it is null or one
	 * character long, createTexFile generates a name, and when it is null or empty, executeReport
	 * asks through SavePanel.
	 */
	private String		fileName;
	/**
	 * Output directory; null means AppController.tmpDir in executeReport, createTexFile and
	 * createPdfFile.
	 */
	private String		path;
	/**
	 * Set from the template's master table in startPrintJob and overwritten by any MASTER_TABLE
	 * statement met during parse.
	 */
	private int			masterId;
	/**
	 * Index of the statement createReport runs next; -1 ends its loop.
	 */
	private int			currentIndex = 0;
	/**
	 * While this is true, newPrintJob returns null instead of replacing the running job.
	 */
	private boolean		isActive;
	/**
	 * Taken from template bit 0x0001: values are collected as plain text and written to a file
	 * instead of going through LaTeX.
	 */
	private boolean		save2File;
	/**
	 * Taken from template bit 0x0008: each FINISH_DOC emits a document, and cleanup waits until
	 * createReport ends.
	 */
	private boolean		multiDoc = false;
	/**
	 * Set by a SAVE_ONLY statement: the PDF is neither displayed nor marked for deletion on exit.
	 */
	private boolean		saveOnly = false;
	/**
	 * Label of the block in which replaceField and skipField look for the next field; set by
	 * SET_BLOCK statements and by copyBlock.
	 */
	private String		currentBlock;
	/**
	 * Shared by all jobs: createPdfFile adds the LaTeX side files here, and cleanup deletes them
	 * and empties the list.
	 */
	private static ArrayList<String> deleteList = new ArrayList<String>();
	/**
	 * The current job; setFilename and setPath write their results into it, so it must be the
	 * engine whose createReport is running.
	 */
	public static PrintEngine instance;
	/**
	 * Parsed program in source order; createReport starts at index 0 and follows each statement's
	 * next value.
	 */
	public ArrayList<Statement> statements = new ArrayList<Statement>();

	/**
	 * Only the name is stored here; masterId is filled in later by startPrintJob and parse.
	 */
	public PrintEngine(String templateName, int masterId)
	{
		this.templateName = templateName;
	}

	/**
	 * Turns text whose lines hold columns separated by two or more spaces into a LaTeX tabbing
	 * environment and returns other text unchanged. Each line is split into entries in which gaps
	 * become empty entries carrying their width in characters, the gaps are then folded into the
	 * widths of the data entries, and each tab stop is as wide as the widest entry of its column.
	 * Example: lines "Name  Qty" and "Bolt  12" give column widths 6 and 3 and the result
	 * \begin{tabbing}XXXXXX \= XXX \kill, a newline, Name \> Qty \\ Bolt \> 12 \\ and
	 * \end{tabbing}.
	 */
	private static String formatForLatex(String string)
	{
		String[] lines; 
		String newsubstring;
		String insertSpace;
		int[][] columnWidth;
		int[][] columnAttribute;
		String[][] columnData;
		String padString;
		int ndx;
		int colNdx;
		boolean prevSpaceColumn;
		int newColumns = 0;

		// A double space is what marks a column gap, so text without one is never treated as a
		// table.
		if(string.contains("  "))
		{
			insertSpace = "";
			lines = string.split("\\n");
			// A single line is left as it is.
			if(lines.length < 2) return string;
			
			newColumns = 0;
			// newColumns becomes the largest count of non-empty pieces on any line; each row then
			// gets twice that many slots so every data entry can be preceded by a gap entry.
			for (int i = 0; i < lines.length; i++)
			{
				int newCol = countColumns(lines[i]);
				if(newCol > newColumns) newColumns = newCol;
			}
			// When no line has two columns there is nothing to align.
			if(newColumns < 2) return string;;

			columnWidth = new int[lines.length][2 * newColumns];
			for(int j = 0; j < lines.length; j++)
				columnWidth[j] = new int[2 * newColumns]; 

			columnAttribute = new int[lines.length][2 * newColumns];
			for(int j = 0; j < lines.length; j++)
				columnAttribute[j] = new int[2 * newColumns]; 

			columnData = new String[lines.length][2 * newColumns];			
			for(int j = 0; j < lines.length; j++)
				columnData[j] = new String[2 * newColumns]; 

			for(int i = 0; i < lines.length; i++)
			{
				// Splitting on two spaces turns each further pair of spaces into an empty word;
				// every empty word adds 2 to spaceWidth, and ndx and colNdx advance together so a
				// text and its width share a slot.
				String[] words = lines[i].split("  ");
				ndx = 0;
				colNdx = 0;
				prevSpaceColumn = false;
				int spaceWidth = 0;
				int ignoreSpace = 0;
				
				for(int j = 0; j < words.length; j++)
				{
					// An empty first word means the line starts with spaces.
					if(j == 0)
					{
						// check for space column in a left oriented table
						if(words[j].length() < 1)
						{
							spaceWidth += 2;
							ignoreSpace = 1;
							prevSpaceColumn = true;
						}
						else
						{
							columnData[i][colNdx++] = words[j];
							columnWidth[i][ndx++] = words[j].length();
							prevSpaceColumn = false;
							spaceWidth = 0;
						}
					}
					else
					{
						if(words[j].length() < 1)
						{
							// A second empty word means the indent is at least four spaces, so it
							// is no longer the short indent handled in the branch below.
							if(j == 1) ignoreSpace = 0;
							spaceWidth += 2;
							prevSpaceColumn = true;
						}
						else if(prevSpaceColumn == true)
						{
							// A line indented by exactly one pair of spaces keeps those spaces in
							// its first entry's text and width, so "  Bolt" becomes one entry of
							// width 6.
							if(j == 1 && ignoreSpace == 1)
							{
								// first two columns in left oriented table
								columnWidth[i][ndx++] = spaceWidth + words[j].length();
								prevSpaceColumn = false;
								spaceWidth = 0;
								columnData[i][colNdx++] = "  " + words[j];
							}
							else
							{
								// check for space columns
								columnWidth[i][ndx++] = spaceWidth;
								prevSpaceColumn = false;
								spaceWidth = 0;
								columnData[i][colNdx++] = "";
								columnWidth[i][ndx++] = words[j].length();
								columnData[i][colNdx++] = words[j];
							}
						}
						else
						{
							// Words separated by exactly one double space get a gap entry of width
							// 2 between them.
							columnWidth[i][ndx++] = 2;
							prevSpaceColumn = false;
							spaceWidth = 0;
							columnData[i][colNdx++] = "";
							columnWidth[i][ndx++] = words[j].length();
							columnData[i][colNdx++] = words[j];
						}
					}
				}
			}
			
			// for left oriented tables, insert space between first and second columns
			for(int i = 0; i < lines.length; i++)
			{
				// A row that begins with an empty gap entry, has data in slot 1, leaves its last
				// two slots unused and has a gap wider than 2 is shifted right by one from slot 1,
				// with slot 1 emptied, so after folding its first word lands in the second column.
				if((columnData[i][0] == null || columnData[i][0].length() == 0) &&
					(columnData[i][1] != null && columnData[i][1].length() > 0) &&
					(columnData[i][(2 * newColumns) - 1] == null) &&
					(columnData[i][(2 * newColumns) - 2] == null) &&
					columnWidth[i][0] > 2)
				{
					// shift all columns to the right of the first two columns, if the second one is populated
					for(int k = (2 * newColumns) - 1; k > 1; k--)
					{
						columnData[i][k] = columnData[i][k-1];
						columnWidth[i][k] = columnWidth[i][k-1];
					}

					columnData[i][1] = null;
					columnWidth[i][1] = 0;
				}
			}

			// determine the largest combined width of the first two columns
			int maxColumns = 0;
			// maxColumns is the widest combined width of the first two slots over all rows.
			for(int i = 0; i < lines.length; i++)
			{
				if(columnWidth[i][0] + columnWidth[i][1] > maxColumns) 
					maxColumns = columnWidth[i][0] + columnWidth[i][1];
			}
			
			// shift the columns of rows whose first three columns fit into that width to the left
			for(int i = 0; i < lines.length; i++)
			{
				// Rows whose first three slots fit within that width have slot 1 removed, with
				// later slots moved left by one.
				if(columnWidth[i][0] + columnWidth[i][1] + columnWidth[i][2] <= maxColumns)
				{
					for(int k = 1; k < (2 * newColumns) - 2; k++)
					{
						columnData[i][k] = columnData[i][k+1];
						columnWidth[i][k] = columnWidth[i][k+1];
					}
				}
			}

			// turn empty column entries into null entries
			for(int i = 0; i < lines.length; i++)
			{
				String string1 = "";
				for(int j = 0; j < (newColumns * 2); j++)
				{
					// Empty entries become null so the folding step treats gap entries and unused
					// slots alike.
					if(columnData[i][j] != null && columnData[i][j].length() == 0) columnData[i][j] = null;
					if(columnData[i][j] == null)
						string1 += "SPACE" + "=";
					else
						string1 += columnData[i][j] + "=";

					string1 += String.format("%d", columnWidth[i][j]);
					string1 += " ";
				}
			}

			// eliminate the separate spaced columns from the rows by replacing the width of a data column from the combined width of a
			// preceding space column and the data column
			for(int i = 0; i < lines.length; i++)
			{
				// Slots 2j and 2j+1 merge into slot j with their summed width, keeping the first
				// slot's text if present, else the second's. Writing slot j in place works because
				// j is at or below 2j, so its old content has already been read.
				for(int j = 0; j < newColumns; j++)
				{
					int j1 = j * 2;
					int j2 = j1 + 1;
					int j3 = j;
					if(columnData[i][j1] == null)
					{
						if(columnData[i][j2] != null)
						{
							columnData[i][j3] = columnData[i][j2];
							columnWidth[i][j3] = columnWidth[i][j1] + columnWidth[i][j2];
							columnWidth[i][j2] = 0;
							columnAttribute[i][j3] = 1;
						}
						else
						{
							columnData[i][j3] = null;
							columnWidth[i][j3] = columnWidth[i][j1] + columnWidth[i][j2];
							columnWidth[i][j2] = 0;
						}
					}
					else
					{
						columnData[i][j3] = columnData[i][j1];
						columnWidth[i][j3] = columnWidth[i][j1] + columnWidth[i][j2];
						columnWidth[i][j2] = 0;
						columnAttribute[i][j3] = -1;
					}
				}
			}
			
			// Tab stops come from a \kill line of X characters as wide as each column's widest
			// entry; \kill lays the line out without printing it.
			string = "\\begin{tabbing}";
			for(ndx = 0; ndx < newColumns; ndx++)
			{
				int colWidth = 0;
				for(int i = 0; i < lines.length; i++)
				{
					if(columnWidth[i][ndx] > colWidth) colWidth = columnWidth[i][ndx];
				}
				for(int w = 0; w < colWidth; w++) string += "X";
				if(ndx < newColumns - 1) string += " \\= ";
				columnWidth[0][ndx] = colWidth;
			}		
			string += " \\kill \n ";

			for(int i = 0; i < lines.length; i++)
			{
				for(int j = 0; j < newColumns; j++)
				{
					padString = columnData[i][j];
					// An empty entry prints as a single space.
					if(padString == null)
						newsubstring = String.format(" ", columnWidth[0][j]);
					else
						newsubstring = String.format("%s", padString);
					
					string += newsubstring;

					// \> moves to the next tab stop and \\ ends the row.
					if(j < newColumns - 1) string += " \\> ";
				}
				string += " \\\\ ";
			}

			string += " \\end{tabbing}";
		}

		return string;
	}

	/**
	 * Counts the non-empty pieces between double spaces; "  A  B" splits into "", "A" and "B" and
	 * counts 2.
	 */
	private static int countColumns(String string)
	{
		int count = 0;
		String[] words = string.split("  ");
		
		for(int i = 0; i < words.length; i++)
		{
			if(words[i].length() < 1) continue;
			count += 1;
		}
		
		return count;
	}

	/**
	 * Asks accessRequest with the statement's component code and access list; createReport uses
	 * the answer as its abort flag, so true stops the job.
	 */
	private static boolean checkForAccess(int ref, ArrayList<String> access)
	{
		return PrintEngine.accessRequest(ref, access);
	}

	/**
	 * Deletes the files collected in deleteList, reporting each failed deletion through
	 * AppController.handleMessage, and empties the list so the next job starts without them. It
	 * then calls printCleanup on every data singleton the dispatch methods use.
	 */
	private static void cleanup()
	{
		for(int i = 0; i < deleteList.size(); i++)
		{
			String fileName = deleteList.get(i);
			File file = new File(fileName);
			if(file != null && file.exists() == true)
			{
				if(file.delete() == false)
				{
					AppController.handleMessage("Print cleanup delete failed", fileName, (short) 7);
				}
			}
		}
		deleteList.clear();
		MelneDexData.instance().printCleanup();
		AcTypeData.instance().printCleanup();
		CalmeVikData.instance().printCleanup();
		RegPlanningData.instance().printCleanup();
		FlightData.instance().printCleanup();
		AlveTraData.instance().printCleanup();
		SystemPrefData.instance().printCleanup();
		UserPrefData.instance().printCleanup();
		LantaTixData.instance().printCleanup();
		LantaTixSettingsData.instance().printCleanup();
		DayAssignmentData.instance().printCleanup();
		DayRosterData.instance().printCleanup();
		RosterData.instance().printCleanup();
		RosterAssignmentData.instance().printCleanup();
		StartSequenceData.instance().printCleanup();
		UserData.instance().printCleanup();
		ZalvaNoData.instance().printCleanup();
		SafetyEntryData.instance().printCleanup();
		WorkOrderData.instance().printCleanup();
		MaterialOrderData.instance().printCleanup();
		MaterialSupplierData.instance().printCleanup();
		FacData.instance().printCleanup();
		LocData.instance().printCleanup();
		OrgData.instance().printCleanup();
		RegisterDayData.instance().printCleanup();
		RegisterEntryData.instance().printCleanup();
	}
	
	private static String[] splitFileFromPath(String fileName)
	{
		String[] string = new String[] {null,null};
		File file = new File(fileName);
		string[1] = file.getName();
		string[0] = file.getAbsolutePath().substring(0, string[1].length() - 1);
		return(string);
	}

	/**
	 * Returns the index of the first "\label{tag}" whose next non-whitespace text is "%@@[", or -1
	 * if there is none. A label not followed by that opener is passed over and the search goes on
	 * after it, so in "\label{A} x ... \label{A}" followed by a newline and "%@@[", the second
	 * label is returned.
	 */
	private int findBlockStart(String string, String tag)
	{
		int newIndex = 0;
		int searchIndex = 0;
		String newtag = String.format("\\label{%s}", tag);
		int tagLen = newtag.length();
		int formatIndex = -1;
		do
		{
			try
			{
				newIndex = string.indexOf(newtag, searchIndex);
			}
			catch(Exception err)
			{
				newIndex = -1;
			}
			if(newIndex == -1) break;
			
			formatIndex = newIndex + tagLen;
			while(Character.isWhitespace(string.charAt(formatIndex))) formatIndex += 1;
			searchIndex = formatIndex;
		}
		while(string.indexOf("%@@[", formatIndex) != formatIndex);
		return(newIndex);
	}

	/**
	 * Returns the index just past the "%@@]" that closes the block opened by the first "%@@[" at
	 * or after start, counting nested openers and closers, or -1 when the closer is missing. In
	 * "%@@[ a %@@[ b %@@] c %@@]" the inner pair raises the level to 2 and back to 1, and the
	 * result is the end of the last closer.
	 */
	private int findBlockEnd(String string, int start)
	{
		int level = 1;
		int pos = string.indexOf("%@@[", start) + "%@@[".length();
		int blockStart = string.indexOf("%@@[", pos);
		int blockEnd = string.indexOf("%@@]", pos);
		// Shortcut for a block whose next opener comes only after its first closer; when no opener
		// follows at all, the loop below reaches the same answer.
		if(blockEnd != -1 && blockStart > blockEnd) return(blockEnd + "%@@]".length());
		while(true)
		{
			blockStart = string.indexOf("%@@[", pos);
			blockEnd = string.indexOf("%@@]", pos);
			// Without a further closer the block is unterminated.
			if(blockEnd == -1) return(-1);
			if(blockStart == -1) 
			{
				level -= 1;
				if(level == 0) return(blockEnd + "%@@]".length());
				pos = blockEnd + "%@@]".length();
				continue;
			}
			else if(blockStart > blockEnd)
			{
				// The closer comes before the next opener, so it closes one level.
				level -= 1;
				if(level == 0) return(blockEnd + "%@@]".length());
				pos = blockEnd + "%@@]".length();
				continue;
			}
			// The next marker is an opener, so the nesting deepens and the search continues after
			// it.
			level += 1;
			pos = blockStart + "%@@[".length();
		}
	}

	/**
	 * Takes the name from a data column when both codes in nData are nonzero, otherwise from the
	 * statement's variable. Spaces and commas are removed, so "Report 7, A" becomes "Report7A"; a
	 * null value leaves the previous fileName in place.
	 */
	public static void setFilename(Statement statement)
	{
		if(statement.nData[0] == 0 || statement.nData[1] == 0)
		{
			if(statement.variable != null)
				statement.sData = statement.variable.value;
		}
		else
		{
			statement.sData = PrintEngine.retrieveData(statement.nData[0], statement.nData[1]);
		}

		if(statement.sData != null)
		{
			String filebase = statement.sData.replace(" ","");
			filebase = filebase.replace(",","");
			PrintEngine.instance.fileName = filebase;
		}
	}

	/**
	 * Uses the same source rule as setFilename, but stores the value unchanged, null included, and
	 * a null path sends output back to AppController.tmpDir.
	 */
	public static void setPath(Statement statement)
	{
		if(statement.nData[0] == 0 || statement.nData[1] == 0)
		{
			if(statement.variable != null)
				statement.sData = statement.variable.value;
		}
		else
		{
			statement.sData = PrintEngine.retrieveData(statement.nData[0], statement.nData[1]);
		}

		PrintEngine.instance.path = statement.sData;
	}

	/**
	 * Refuses to start while the current job reports itself active; otherwise the new engine
	 * replaces the static instance that setFilename and setPath write into.
	 */
	public static PrintEngine newPrintJob(String templateName, int masterId)
	{	
		if(instance != null && instance.isActive() == true)
		{
			return null;
		}

		instance = new PrintEngine(templateName, masterId);

		return instance;
	}

	/**
	 * Reads userDir/.Sys/local/TeXTemplates/<texSection>.tex, with the parts joined by
	 * AppController.fileSeparator, and returns null when the file is missing or a read fails.
	 */
	public static String loadTexFile(String texSection)
	{
		int c = 0;
		int progress = 0;

		String fileSep = AppController.fileSeparator;
		String texFileName = String.format("%s%s.Sys%slocal%sTeXTemplates%s%s.tex", AppController.userDir, fileSep, fileSep, fileSep, fileSep, texSection);
		StringBuffer sb = new StringBuffer();
		File file = new File(texFileName);

		if(file.exists() == false)
		{
			return null;
		}

		try 
		{
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(texFileName));

			// Each byte becomes one char, so the text is read as single-byte characters; the
			// writers use writeBytes, which keeps the low byte of each char, so the bytes go out
			// as they came in.
			while ((c = in.read()) > -1) 
			{
				sb.append((char) c);
			}

			in.close();
		} 
		catch (IOException e) 
		{
			System.out.println("IO Exception: " + e.getMessage());
			return null;
		} 
		return sb.toString();
	}

	// the switch statements below dispatch on the component code of the data table
	public static void setTableIndex(Statement statement)
	{
		String string1 = null;
		String string2 = null;

		// The first key always comes from tableRef.ref[0]. The second is read only when ref[1][0]
		// is nonzero and is null otherwise, and the singletons called with one key never receive
		// it. Component codes without a case here are ignored.
		string1 = PrintEngine.retrieveData(statement.tableRef.ref[0][0], statement.tableRef.ref[0][1]);

		if(statement.tableRef.ref[1][0] != 0)
			string2 = PrintEngine.retrieveData(statement.tableRef.ref[1][0], statement.tableRef.ref[1][1]);

		switch (statement.nData[0])
		{
			case 2 :
				MelneDexData.instance().setPrintObject(string1);
			break;

			case 4 :
				MelneDexData.instance().setPrintObjectTechnical(string1);
			break;

			case 6 :
				AcTypeData.instance().setPrintObject(string1);
			break;

			case 8 :
				FlightData.instance().setPrintObject(string1, string2);
			break;

			case 10 :
				SystemPrefData.instance().setPrintObject(string1);
			break;

			case 12 :
				UserPrefData.instance().setPrintObject(string1);
			break;

			case 14 :
				LantaTixData.instance().setPrintObject(string1, string2);
			break;

			case 16 :
				LantaTixSettingsData.instance().setPrintObject(string1, string2);
			break;

			case 18 :
				UserData.instance().setPrintObject(string1);
			break;

			case 22 :
				StartSequenceData.instance().setPrintObject(string1, string2);
			break;

			case 24 :
				CalmeVikData.instance().setPrintObject(string1);
			break;

			case 26 :
				AlveTraData.instance().setPrintObject(string1, string2);
			break;

			case 30 :
				RosterAssignmentData.instance().setPrintObject(string1);
			break;

			case 32 :
				DayAssignmentData.instance().setPrintObject(string1);
			break;

			case 40 :
				WorkOrderData.instance().setPrintObject(string1, string2);
			break;

			case 42 :
				MaterialOrderData.instance().setPrintObject(string1, string2);
			break;

			case 44 :
				MaterialSupplierData.instance().setPrintObject(string1);
			break;

			case 56 :
				ZalvaNoData.instance().setPrintObject(string1, string2);
			break;

			case 68 :
				SafetyEntryData.instance().setPrintObject(string1, string2);
			break;

			case 74 :
				LocData.instance().setPrintObject(string1);
			break;

			case 76 :
				OrgData.instance().setPrintObject(string1);
			break;

			case 78 :
				FacData.instance().setPrintObject(string1);
			break;

			case 82 :
				RegisterDayData.instance().setPrintObject(string1, string2);
			break;

			case 84 :
				RegisterEntryData.instance().setPrintObject(string1, string2);
			break;
		}
	}

	/**
	 * Returns the text the chosen singleton gives for the column, or null for a code without a
	 * case. Code 4 goes to MelneDexData's technical variant, and codes 56, 58 and 62 all go to
	 * ZalvaNoData, which receives the code itself.
	 */
	public static String retrieveData(int component, int column)
	{
		String string = null;

		switch (component)
		{
			case 2 :
				string = MelneDexData.instance().dataTextRequest(component, column);
			break;

			case 4 :
				string = MelneDexData.instance().dataTextRequestTechnical(component, column);
				break;

			case 6 :
				string = AcTypeData.instance().dataTextRequest(component, column);
			break;

			case 8 :
				string = FlightData.instance().dataTextRequest(component, column);
			break;

			case 10 :
				string = SystemPrefData.instance().dataTextRequest(component, column);
			break;

			case 12 :
				string = UserPrefData.instance().dataTextRequest(component, column);
			break;

			case 14 :
				string = LantaTixData.instance().dataTextRequest(component, column);
			break;

			case 16 :
				string = LantaTixSettingsData.instance().dataTextRequest(component, column);
			break;

			case 18 :
				string = UserData.instance().dataTextRequest(component, column);
			break;

			case 22 :
				string = StartSequenceData.instance().dataTextRequest(component, column);
			break;

			case 24 :
				string = CalmeVikData.instance().dataTextRequest(component, column);
			break;

			case 26 :
				string = AlveTraData.instance().dataTextRequest(component, column);
			break;

			case 28 :
				string = RosterData.instance().dataTextRequest(component, column);
			break;

			case 30 :
				string = RosterAssignmentData.instance().dataTextRequest(component, column);
			break;

			case 32 :
				string = DayAssignmentData.instance().dataTextRequest(component, column);
			break;

			case 34 :
				string = DayRosterData.instance().dataTextRequest(component, column);
			break;

			case 36 :
				string = RegPlanningData.instance().dataTextRequest(component, column);
			break;

			case 40 :
				string = WorkOrderData.instance().dataTextRequest(component, column);
			break;

			case 42 :
				string = MaterialOrderData.instance().dataTextRequest(component, column);
			break;

			case 44 :
				string = MaterialSupplierData.instance().dataTextRequest(component, column);
			break;

			case 56 :
			case 58 :
			case 62 :
				string = ZalvaNoData.instance().dataTextRequest(component, column);
			break;

			case 68 :
				string = SafetyEntryData.instance().dataTextRequest(component, column);
			break;

			case 74 :
				string = LocData.instance().dataTextRequest(component, column);
			break;

			case 76 :
				string = OrgData.instance().dataTextRequest(component, column);
			break;

			case 78 :
				string = FacData.instance().dataTextRequest(component, column);
			break;

			case 82 :
				string = RegisterDayData.instance().dataTextRequest(component, column);
			break;

			case 84 :
				string = RegisterEntryData.instance().dataTextRequest(component, column);
			break;
		}
		return string;
	}

	/**
	 * Passes search to the chosen singleton's descisionRequest and returns its answer, or -1 for a
	 * code without a case; the codes are routed as in retrieveData.
	 */
	public static int descisionRequest(int component, int column, String search)
	{
		int remval = -1;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().descisionRequest(component, column, search);
			break;

			case 4 :
				remval = MelneDexData.instance().descisionRequestTechnical(component, column, search);
				break;

			case 6 :
				remval = AcTypeData.instance().descisionRequest(component, column, search);
			break;

			case 8 :
				remval = FlightData.instance().descisionRequest(component, column, search);
			break;

			case 10 :
				remval = SystemPrefData.instance().descisionRequest(component, column, search);
			break;

			case 12 :
				remval = UserPrefData.instance().descisionRequest(component, column, search);
			break;

			case 14 :
				remval = LantaTixData.instance().descisionRequest(component, column, search);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().descisionRequest(component, column, search);
			break;

			case 18 :
				remval = UserData.instance().descisionRequest(component, column, search);
			break;

			case 22 :
				remval = StartSequenceData.instance().descisionRequest(component, column, search);
			break;

			case 24 :
				remval = CalmeVikData.instance().descisionRequest(component, column, search);
			break;

			case 26 :
				remval = AlveTraData.instance().descisionRequest(component, column, search);
			break;

			case 28 :
				remval = RosterData.instance().descisionRequest(component, column, search);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().descisionRequest(component, column, search);
				break;

			case 32 :
				remval = DayAssignmentData.instance().descisionRequest(component, column, search);
			break;

			case 34 :
				remval = DayRosterData.instance().descisionRequest(component, column, search);
			break;

			case 36 :
				remval = RegPlanningData.instance().descisionRequest(component, column, search);
			break;

			case 40 :
				remval = WorkOrderData.instance().descisionRequest(component, column, search);
			break;

			case 42 :
				remval = MaterialOrderData.instance().descisionRequest(component, column, search);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().descisionRequest(component, column, search);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().descisionRequest(component, column, search);
			break;

			case 68 :
				remval = SafetyEntryData.instance().descisionRequest(component, column, search);
			break;

			case 74 :
				remval = LocData.instance().descisionRequest(component, column, search);
			break;

			case 76 :
				remval = OrgData.instance().descisionRequest(component, column, search);
			break;

			case 78 :
				remval = FacData.instance().descisionRequest(component, column, search);
			break;

			case 82 :
				remval = RegisterDayData.instance().descisionRequest(component, column, search);
			break;

			case 84 :
				remval = RegisterEntryData.instance().descisionRequest(component, column, search);
			break;
		}
		return remval;
	}

	/**
	 * Boolean form of the same dispatch, giving false for a code without a case.
	 */
	public static boolean descisionRequest(int component, int column, boolean search)
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().descisionRequest(component, column, search);
			break;

			case 4 :
				remval = MelneDexData.instance().descisionRequestTechnical(component, column, search);
				break;

			case 6 :
				remval = AcTypeData.instance().descisionRequest(component, column, search);
			break;

			case 8 :
				remval = FlightData.instance().descisionRequest(component, column, search);
			break;

			case 10 :
				remval = SystemPrefData.instance().descisionRequest(component, column, search);
			break;

			case 12 :
				remval = UserPrefData.instance().descisionRequest(component, column, search);
			break;

			case 14 :
				remval = LantaTixData.instance().descisionRequest(component, column, search);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().descisionRequest(component, column, search);
			break;

			case 18 :
				remval = UserData.instance().descisionRequest(component, column, search);
			break;

			case 22 :
				remval = StartSequenceData.instance().descisionRequest(component, column, search);
			break;

			case 24 :
				remval = CalmeVikData.instance().descisionRequest(component, column, search);
			break;

			case 26 :
				remval = AlveTraData.instance().descisionRequest(component, column, search);
			break;

			case 28 :
				remval = RosterData.instance().descisionRequest(component, column, search);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().descisionRequest(component, column, search);
				break;

			case 32 :
				remval = DayAssignmentData.instance().descisionRequest(component, column, search);
			break;

			case 34 :
				remval = DayRosterData.instance().descisionRequest(component, column, search);
			break;

			case 36 :
				remval = RegPlanningData.instance().descisionRequest(component, column, search);
			break;

			case 40 :
				remval = WorkOrderData.instance().descisionRequest(component, column, search);
			break;

			case 42 :
				remval = MaterialOrderData.instance().descisionRequest(component, column, search);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().descisionRequest(component, column, search);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().descisionRequest(component, column, search);
			break;

			case 68 :
				remval = SafetyEntryData.instance().descisionRequest(component, column, search);
			break;

			case 74 :
				remval = LocData.instance().descisionRequest(component, column, search);
			break;

			case 76 :
				remval = OrgData.instance().descisionRequest(component, column, search);
			break;

			case 78 :
				remval = FacData.instance().descisionRequest(component, column, search);
			break;

			case 82 :
				remval = RegisterDayData.instance().descisionRequest(component, column, search);
			break;

			case 84 :
				remval = RegisterEntryData.instance().descisionRequest(component, column, search);
			break;
		}
		return remval;
	}

	/**
	 * Codes 2 and 4 both use MelneDexData's plain accessRequest, while the other dispatchers send
	 * code 4 to a technical variant. The answer is false for a code without a case.
	 */
	public static boolean accessRequest(int component, ArrayList<String> access) 
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().accessRequest(access);
			break;

			case 4 :
				remval = MelneDexData.instance().accessRequest(access);
				break;

			case 6 :
				remval = AcTypeData.instance().accessRequest(access);
			break;

			case 8 :
				remval = FlightData.instance().accessRequest(access);
			break;

			case 10 :
				remval = SystemPrefData.instance().accessRequest(access);
			break;

			case 12 :
				remval = UserPrefData.instance().accessRequest(access);
			break;

			case 14 :
				remval = LantaTixData.instance().accessRequest(access);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().accessRequest(access);
			break;

			case 18 :
				remval = UserData.instance().accessRequest(access);
			break;

			case 22 :
				remval = StartSequenceData.instance().accessRequest(access);
			break;

			case 24 :
				remval = CalmeVikData.instance().accessRequest(access);
			break;

			case 26 :
				remval = AlveTraData.instance().accessRequest(access);
			break;

			case 28 :
				remval = RosterData.instance().accessRequest(access);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().accessRequest(access);
				break;

			case 32 :
				remval = DayAssignmentData.instance().accessRequest(access);
			break;

			case 34 :
				remval = DayRosterData.instance().accessRequest(access);
			break;

			case 36 :
				remval = RegPlanningData.instance().accessRequest(access);
			break;

			case 40 :
				remval = WorkOrderData.instance().accessRequest(access);
			break;

			case 42 :
				remval = MaterialOrderData.instance().accessRequest(access);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().accessRequest(access);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().accessRequest(access);
			break;

			case 68 :
				remval = SafetyEntryData.instance().accessRequest(access);
			break;

			case 74 :
				remval = LocData.instance().accessRequest(access);
			break;

			case 76 :
				remval = OrgData.instance().accessRequest(access);
			break;

			case 78 :
				remval = FacData.instance().accessRequest(access);
			break;

			case 82 :
				remval = RegisterDayData.instance().accessRequest(access);
			break;

			case 84 :
				remval = RegisterEntryData.instance().accessRequest(access);
			break;
		}
		return remval;
	}

	/**
	 * Called for SET_RECORD statements; false for a code without a case.
	 */
	public static boolean counterReset(int component)
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().counterReset(component);
			break;

			case 4 :
				remval = MelneDexData.instance().counterResetTechnical(component);
				break;

			case 6 :
				remval = AcTypeData.instance().counterReset(component);
			break;

			case 8 :
				remval = FlightData.instance().counterReset(component);
			break;

			case 10 :
				remval = SystemPrefData.instance().counterReset(component);
			break;

			case 12 :
				remval = UserPrefData.instance().counterReset(component);
			break;

			case 14 :
				remval = LantaTixData.instance().counterReset(component);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().counterReset(component);
			break;

			case 18 :
				remval = UserData.instance().counterReset(component);
			break;

			case 22 :
				remval = StartSequenceData.instance().counterReset(component);
			break;

			case 24 :
				remval = CalmeVikData.instance().counterReset(component);
			break;

			case 26 :
				remval = AlveTraData.instance().counterReset(component);
			break;

			case 28 :
				remval = RosterData.instance().counterReset(component);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().counterReset(component);
				break;

			case 32 :
				remval = DayAssignmentData.instance().counterReset(component);
			break;

			case 34 :
				remval = DayRosterData.instance().counterReset(component);
			break;

			case 36 :
				remval = RegPlanningData.instance().counterReset(component);
			break;

			case 40 :
				remval = WorkOrderData.instance().counterReset(component);
			break;

			case 42 :
				remval = MaterialOrderData.instance().counterReset(component);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().counterReset(component);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().counterReset(component);
			break;

			case 68 :
				remval = SafetyEntryData.instance().counterReset(component);
			break;

			case 74 :
				remval = LocData.instance().counterReset(component);
			break;

			case 76 :
				remval = OrgData.instance().counterReset(component);
			break;

			case 78 :
				remval = FacData.instance().counterReset(component);
			break;

			case 82 :
				remval = RegisterDayData.instance().counterReset(component);
			break;

			case 84 :
				remval = RegisterEntryData.instance().counterReset(component);
			break;
		}
		return remval;
	}

	/**
	 * Routed like counterReset but calling counterNext; false for a code without a case.
	 */
	public static boolean counterNext(int component)
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().counterNext(component);
			break;

			case 4 :
				remval = MelneDexData.instance().counterNextTechnical(component);
				break;

			case 6 :
				remval = AcTypeData.instance().counterNext(component);
			break;

			case 8 :
				remval = FlightData.instance().counterNext(component);
			break;

			case 10 :
				remval = SystemPrefData.instance().counterNext(component);
			break;

			case 12 :
				remval = UserPrefData.instance().counterNext(component);
			break;

			case 14 :
				remval = LantaTixData.instance().counterNext(component);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().counterNext(component);
			break;

			case 18 :
				remval = UserData.instance().counterNext(component);
			break;

			case 22 :
				remval = StartSequenceData.instance().counterNext(component);
			break;

			case 24 :
				remval = CalmeVikData.instance().counterNext(component);
			break;

			case 26 :
				remval = AlveTraData.instance().counterNext(component);
			break;

			case 28 :
				remval = RosterData.instance().counterNext(component);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().counterNext(component);
				break;

			case 32 :
				remval = DayAssignmentData.instance().counterNext(component);
			break;

			case 34 :
				remval = DayRosterData.instance().counterNext(component);
			break;

			case 36 :
				remval = RegPlanningData.instance().counterNext(component);
			break;

			case 40 :
				remval = WorkOrderData.instance().counterNext(component);
			break;

			case 42 :
				remval = MaterialOrderData.instance().counterNext(component);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().counterNext(component);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().counterNext(component);
			break;

			case 68 :
				remval = SafetyEntryData.instance().counterNext(component);
			break;

			case 74 :
				remval = LocData.instance().counterNext(component);
			break;

			case 76 :
				remval = OrgData.instance().counterNext(component);
			break;

			case 78 :
				remval = FacData.instance().counterNext(component);
			break;

			case 82 :
				remval = RegisterDayData.instance().counterNext(component);
			break;

			case 84 :
				remval = RegisterEntryData.instance().counterNext(component);
			break;
		}
		return remval;
	}

	/**
	 * Called for SET_SORT with the sort value from nData[1]; false for a code without a case.
	 */
	public static boolean setSort(int component, int sort)
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().setSort(component, sort);
			break;

			case 4 :
				remval = MelneDexData.instance().setSortTechnical(component, sort);
				break;

			case 6 :
				remval = AcTypeData.instance().setSort(component, sort);
			break;

			case 8 :
				remval = FlightData.instance().setSort(component, sort);
			break;

			case 10 :
				remval = SystemPrefData.instance().setSort(component, sort);
			break;

			case 12 :
				remval = UserPrefData.instance().setSort(component, sort);
			break;

			case 14 :
				remval = LantaTixData.instance().setSort(component, sort);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().setSort(component, sort);
			break;

			case 18 :
				remval = UserData.instance().setSort(component, sort);
			break;

			case 22 :
				remval = StartSequenceData.instance().setSort(component, sort);
			break;

			case 24 :
				remval = CalmeVikData.instance().setSort(component, sort);
			break;

			case 26 :
				remval = AlveTraData.instance().setSort(component, sort);
			break;

			case 28 :
				remval = RosterData.instance().setSort(component, sort);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().setSort(component, sort);
				break;

			case 32 :
				remval = DayAssignmentData.instance().setSort(component, sort);
			break;

			case 34 :
				remval = DayRosterData.instance().setSort(component, sort);
			break;

			case 36 :
				remval = RegPlanningData.instance().setSort(component, sort);
			break;

			case 40 :
				remval = WorkOrderData.instance().setSort(component, sort);
			break;

			case 42 :
				remval = MaterialOrderData.instance().setSort(component, sort);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().setSort(component, sort);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().setSort(component, sort);
			break;

			case 68 :
				remval = SafetyEntryData.instance().setSort(component, sort);
			break;

			case 74 :
				remval = LocData.instance().setSort(component, sort);
			break;

			case 76 :
				remval = OrgData.instance().setSort(component, sort);
			break;

			case 78 :
				remval = FacData.instance().setSort(component, sort);
			break;

			case 82 :
				remval = RegisterDayData.instance().setSort(component, sort);
			break;

			case 84 :
				remval = RegisterEntryData.instance().setSort(component, sort);
			break;
		}
		return remval;
	}

	/**
	 * The search value is the literal sData if set, else a data column when tableRef names a
	 * nonzero component, else the variable named by varName, and it stays null when none applies.
	 * The dispatch result is not passed on, and this always returns true.
	 */
	public static boolean setCriterium(Statement statement)
	{
		String search = null;
		boolean resolved = false;

		if(statement.sData != null)
			search = statement.sData;
		else
		{
			if(statement.tableRef != null && statement.tableRef.ref[0][0] != 0)
			{
				search = PrintEngine.retrieveData(statement.tableRef.ref[0][0], statement.tableRef.ref[0][1]);
				resolved = true;
			}

			if(resolved == false && statement.varName != null)
				search = Variable.getVariableValue(statement.varName);
		}

		PrintEngine.setCriterium(statement.nData[0], statement.nData[1], search);

		return true;
	}

	/**
	 * Routed like retrieveData; false for a code without a case.
	 */
	public static boolean setCriterium(int component, int column, String search)
	{
		boolean remval = false;

		switch (component)
		{
			case 2 :
				remval = MelneDexData.instance().setCriterium(component, column, search);
			break;

			case 4 :
				remval = MelneDexData.instance().setCriteriumTechnical(component, column, search);
				break;

			case 6 :
				remval = AcTypeData.instance().setCriterium(component, column, search);
			break;

			case 8 :
				remval = FlightData.instance().setCriterium(component, column, search);
			break;

			case 10 :
				remval = SystemPrefData.instance().setCriterium(component, column, search);
			break;

			case 12 :
				remval = UserPrefData.instance().setCriterium(component, column, search);
			break;

			case 14 :
				remval = LantaTixData.instance().setCriterium(component, column, search);
			break;

			case 16 :
				remval = LantaTixSettingsData.instance().setCriterium(component, column, search);
			break;

			case 18 :
				remval = UserData.instance().setCriterium(component, column, search);
			break;

			case 22 :
				remval = StartSequenceData.instance().setCriterium(component, column, search);
			break;

			case 24 :
				remval = CalmeVikData.instance().setCriterium(component, column, search);
			break;

			case 26 :
				remval = AlveTraData.instance().setCriterium(component, column, search);
			break;

			case 28 :
				remval = RosterData.instance().setCriterium(component, column, search);
			break;

			case 30 :
				remval = RosterAssignmentData.instance().setCriterium(component, column, search);
				break;

			case 32 :
				remval = DayAssignmentData.instance().setCriterium(component, column, search);
			break;

			case 34 :
				remval = DayRosterData.instance().setCriterium(component, column, search);
			break;

			case 36 :
				remval = RegPlanningData.instance().setCriterium(component, column, search);
			break;

			case 40 :
				remval = WorkOrderData.instance().setCriterium(component, column, search);
			break;

			case 42 :
				remval = MaterialOrderData.instance().setCriterium(component, column, search);
			break;

			case 44 :
				remval = MaterialSupplierData.instance().setCriterium(component, column, search);
			break;

			case 56 :
			case 58 :
			case 62 :
				remval = ZalvaNoData.instance().setCriterium(component, column, search);
			break;

			case 68 :
				remval = SafetyEntryData.instance().setCriterium(component, column, search);
			break;

			case 74 :
				remval = LocData.instance().setCriterium(component, column, search);
			break;

			case 76 :
				remval = OrgData.instance().setCriterium(component, column, search);
			break;

			case 78 :
				remval = FacData.instance().setCriterium(component, column, search);
			break;

			case 82 :
				remval = RegisterDayData.instance().setCriterium(component, column, search);
			break;

			case 84 :
				remval = RegisterEntryData.instance().setCriterium(component, column, search);
			break;
		}
		return remval;
	}

	/**
	 * Returns false only when no template has this name. The order matters: save2File is known
	 * before parse, the template text exists only once parse has met the TEMPLATE statement, and
	 * the multi-document copy is taken from that text before createReport starts filling it.
	 */
	public boolean startPrintJob()
	{
		PrintTemplate printTemplate = PrintTemplateData.instance().findPrintTemplate(templateName);

		if(printTemplate == null) return false;

		masterId = Statement.getDataId(printTemplate.masterTable);

		if((printTemplate.bitfield & 0x0001) != 0)
		{
			save2File = true;
			texDocument = "";
		}
		else
			save2File = false;

		parse(printTemplate.programSequence);

		if((printTemplate.bitfield & 0x0008) != 0)
		{
			multiDoc = true;
			multiMaster = new String(texDocument);
		}

		createReport();

		return true;
	}

	/**
	 * Interprets the statements from index 0, following each statement's next value or, for
	 * CONTROL, the index Control.executeControl returns, until -1 or an abort. An abort shows a
	 * message unless running in background, cleans up and produces nothing. Otherwise a single
	 * document is emitted here, while multi-document jobs have already emitted theirs at each
	 * FINISH_DOC and only clean up.
	 */
	public void createReport()
	{
		boolean abort = false;

		currentIndex = 0;

		while(currentIndex != -1 && abort == false)
		{
			Statement statement = statements.get(currentIndex);

			switch(statement.command)
			{
				// MASTER_TABLE and TEMPLATE were already handled by parse, so here they only
				// advance.
				case Statement.MASTER_TABLE :
					currentIndex = statement.next;
				break;
				case Statement.TEMPLATE :
					currentIndex = statement.next;
				break;
				case Statement.DIALOG :
					String reply = executeDialog(statement);

					// A cancelled or empty dialog answer stops the job.
					if(reply == null || reply.length() < 1) abort = true;

					currentIndex = statement.next;
				break;
				case Statement.SET_VAR :
					Variable.setVariable(statement.variable);
					currentIndex = statement.next;
				break;
				case Statement.CONTROL :
					currentIndex = Control.executeControl(statement);
				break;
				case Statement.SET_BLOCK :
					// SET_BLOCK only changes the target block; the text is not touched.
					currentBlock = statement.sData;
					currentIndex = statement.next;
				break;
				case Statement.END_BLOCK :
					// Blanks the markers of the finished block so a later lookup of the same label
					// reaches the next copy.
					removeBlockIdentifiers(statement.sData);
					currentIndex = statement.next;
				break;
				case Statement.PRINT_DATA :
					replaceField(PrintEngine.retrieveData(statement.nData[0], statement.nData[1]));
					currentIndex = statement.next;
				break;
				case Statement.PRINT_VAR_VALUE :
					Variable fieldVariable = Variable.getVariable(Variable.array, statement.sData);
					String fieldValue;

					// Numeric variables print without their decimal part, cut rather than rounded,
					// so "12.75" prints as "12".
					if(fieldVariable != null && (fieldVariable.type & Variable.NUMERIC) != 0)
					{
						// drop the decimal part of the value
						fieldValue = fieldVariable.value;
						if(fieldValue.contains("."))
						{
							int dot = fieldValue.indexOf('.');
							if(dot != -1) fieldValue = fieldValue.substring(0, dot);
						}
					}
					else
						fieldValue = Variable.getVariableValue(statement.sData);

					replaceField(fieldValue);
					currentIndex = statement.next;
				break;
				case Statement.PRINT_TEXT :
				// These three carry their final text in sData.
				case Statement.PRINT_TODAY_DATE :
				case Statement.PRINT_TODAY_TIME :
					replaceField(statement.sData);
					currentIndex = statement.next;
				break;
				case Statement.SET_SORT :
					PrintEngine.setSort(statement.nData[0], statement.nData[1]);
					currentIndex = statement.next;
				break;
				case Statement.SET_TABLE :
					PrintEngine.setTableIndex(statement);
					currentIndex = statement.next;
				break;
				case Statement.SET_CRITERIUM :
					PrintEngine.setCriterium(statement);
					currentIndex = statement.next;
				break;
				case Statement.ACCESS_CONTROL :
					abort = checkForAccess(statement.nData[0], statement.access);
					currentIndex = statement.next;
				break;
				case Statement.SET_FILENAME :
					PrintEngine.setFilename(statement);
					currentIndex = statement.next;
				break;
				case Statement.SET_PATH :
					PrintEngine.setPath(statement);
					currentIndex = statement.next;
				break;
				case Statement.FINISH_DOC :
					executeReport();
					// Emits the filled document, then restores the unfilled template from
					// multiMaster for the next one.
					texDocument = new String(multiMaster);
					currentIndex = statement.next;
				break;
				case Statement.SAVE_ONLY :
					saveOnly = true;
					currentIndex = statement.next;
				break;
				case Statement.SET_RECORD :
					// SET_RECORD resets the record counter of the component.
					PrintEngine.counterReset(statement.nData[0]);
					currentIndex = statement.next;
				break;
				case Statement.SELECT_USER :
					executeSelectUser(statement);
					currentIndex = statement.next;
				break;
			}
		}

		if(abort)
		{
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, AppController.option[7], "Print Document", JOptionPane.ERROR_MESSAGE);

			cleanup();

			return;
		}

		if(multiDoc == false)
			executeReport();
		else
			cleanup();
	}

	/**
	 * In file mode the text is written to path plus fileName, with path defaulting to
	 * AppController.tmpDir and no extension added, or to a file picked through SavePanel when no
	 * name is set; a null choice writes nothing. Otherwise the text goes to the print spooler when
	 * it is active, or is processed locally at once.
	 */
	public void executeReport()
	{
		File file = null;
		String outfile = null;
		String path;

		if(save2File)
		{
			if(this.path != null)
				path = this.path;
			else
				path = AppController.tmpDir;

			if(fileName != null && fileName.length() > 0)
			{
				outfile = path + AppController.fileSeparator + this.fileName;
			}

			if(outfile != null)
				file = new File(outfile);
			else
				file = SavePanel.select();

			if(file != null)
			{
				outfile = file.getAbsolutePath();
				DataOutputStream out = null;
				try 
				{
					out = new DataOutputStream(new FileOutputStream(outfile));
					out.writeBytes(texDocument);
					out.flush();
					out.close();
				} 
				catch (IOException err)
				{
					// A failed write closes the stream, prints the error and tells the user unless
					// running in background; the job still goes on to cleanup.
					try { if(out != null) out.close(); } catch (IOException closeErr) { }
					System.out.println("IO Exception: " + err.getMessage());
					if(AppController.argBackground() == false)
						JOptionPane.showMessageDialog(null, "Error saving document " + outfile, "Print Engine", JOptionPane.ERROR_MESSAGE);
				}

			}

			// Multi-document jobs clean up once, at the end of createReport.
			if(multiDoc == false)
				cleanup();

			return;
		}

		if(AppController.printSpoolerActive())
			PrintSpoolEntry.addPrintSpoolJob(texDocument, this.path, fileName);
		else
			processReport(null);
	}

	/**
	 * Turns texDocument into a .tex file and a PDF. On the spooler server an entry supplies the
	 * text, and the result goes back through finalizePrintSpoolJob with the PDF name instead of
	 * being displayed. Otherwise the PDF is shown unless saveOnly is set, and single-document jobs
	 * reset path and fileName and clean up.
	 */
	public void processReport(PrintSpoolEntry entry)
	{
		String texName = "";
		String pdfName = null;

		if(AppController.printSpoolerServer() == true)
		{
			if(entry != null)
			{
				texDocument = entry.texFile;
			}
			else
			if(texDocument == null || texDocument.length() < 1) return;
		}

		texName = createTexFile(texDocument);
		pdfName = createPdfFile(texName);

		if(AppController.printSpoolerServer() == true)
		{
			if(entry != null)
			{
				PrintSpoolEntry spoolEntry = new PrintSpoolEntry();
				spoolEntry.copy(entry);
				spoolEntry.pdfFile = pdfName;
				spoolEntry.bitfield = 2;
				PrintSpoolEntry.finalizePrintSpoolJob(spoolEntry);
				return;
			}
			else
			if(texDocument == null || texDocument.length() < 1) return;
		}

		if(saveOnly == false) displayPdfFile(pdfName);

		if(multiDoc == false)
		{
			// Clearing path and fileName makes a later report from this engine use
			// AppController.tmpDir and a generated name.
			path = fileName = null;
			cleanup();
		}
	}

	// create LaTeX file
	public String createTexFile(String texDocument)
	{
		// Writes the document to <job path or tmpDir>/<name>.tex and returns the base name without
		// extension. Returns null when that directory or a unique name cannot be created. A file name of one
		// character or none falls back to a generated unique name.
		String latexFile = "";
		String latexBasename = "";
		File file;

		// A missing directory is created together with its parents.
		File dir = new File(this.path != null ? this.path : AppController.tmpDir);

		if(dir.exists() == false)
		{
			if(dir.mkdirs() == false)
			return null;

			dir = new File(dir.getPath());
		}

		if(this.fileName != null && fileName.length() > 1)
		{
			file = new File(dir, this.fileName);
			latexFile = file.getAbsolutePath();
			latexBasename = file.getName();
			// An existing file with the bare name is deleted; the document itself goes to that
			// name plus ".tex".
			if(file.exists()) file.delete();
		}
		else
		{
			try 
			{
				// The temporary file only reserves a unique name in the directory and is deleted
				// at once; the .tex file then takes that name plus ".tex".
				file = File.createTempFile("floco", "Print", dir);
				latexFile = file.getAbsolutePath();
				latexBasename = file.getName();
				file.delete();
			} 
			catch (IOException err)
			{
				System.out.println("IO Exception: " + err.getMessage());
				return null;
			}
		}

		// A write failure is only printed, and the base name is still returned.
		try 
		{
			String texFile = latexFile + ".tex";
			DataOutputStream out = new DataOutputStream(new FileOutputStream(texFile));
			out.writeBytes(texDocument);
			out.flush();
			out.close();
		} 
		catch (IOException err)
		{ System.out.println("IO Exception: " + err.getMessage()); }

		return latexBasename;
	}

	// create pdf file and return file name
	public String createPdfFile(String latexBasename)
	{
		String outfile = null;
		String command = "bat ";
		String path = AppController.tmpDir;

		if(this.path != null) path = this.path;

		// getOS() 1 selects the .bat script, any other value the .sh script.
		if(AppController.getOS() != 1)
		{
			command = "sh ";
		}

		try
		{
			Runtime runtime = Runtime.getRuntime();
			boolean pdfExists = false;
			int ndx = 0;
			// user.dir points at the output directory during the run and is reset to
			// AppController.userDir after the try block, so it is restored even when an exception
			// is caught.
			System.setProperty("user.dir", path);

			outfile = latexBasename + ".tex";
			// The script gets the directory and the .tex name as its arguments.
			String[] cmdArray = new String[] {path + AppController.fileSeparator + "latex2pdf." + command.trim(), path, outfile};
			runtime.gc();
			Process proc = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();
			// The script's console output is read to the end so a full pipe cannot block it.
			InputStream procOut = proc.getInputStream();
			byte[] buffer = new byte[4096];
			while(procOut.read(buffer) != -1) { }
			procOut.close();
			proc.waitFor();
			outfile = path + AppController.fileSeparator + latexBasename + ".pdf";
			File pdf = new File(outfile);

			// Polls once a second; the condition ndx++ < 30 allows 31 checks, about 31 seconds.
			do
			{
				Thread.sleep(1000);
				if(pdf.canRead() == true)
				{
					pdfExists = true;
					break;
				}
			}
			while(ndx++ < 30);

			if(pdfExists == true)
			{
				String[] list = new File(path).list();

				for (int i = 0; i < list.length; i++ )
				{
					// Matching is by substring, so any name containing the base name is affected,
					// and any such name containing "pdf" is handled as the PDF.
					if(list[i].contains(latexBasename)) 
					{
						if(list[i].contains("pdf"))
						{
							if(saveOnly == false)
								(new File(path + AppController.fileSeparator + list[i])).deleteOnExit();
						}
						else
						{
							String fileName = path + AppController.fileSeparator + list[i];
							deleteList.add(fileName);
						}
					}
				}
			}
		}
		catch(Exception err)
		{
			System.out.println("Exception: " + err.getMessage());
		}

		System.setProperty("user.dir", AppController.userDir);

		return outfile;
	}

	/**
	 * Opens the PDF with the pdfReader script from the PDF's directory and waits for the script to
	 * return. Then each file in that directory whose name contains the PDF's name is marked for
	 * deletion when the program exits, except the PDF itself when saveOnly is set.
	 */
	public void displayPdfFile(String outfile)
	{
		String command = "bat ";

		if(AppController.getOS() != 1)
		{
			command = "sh ";
		}

		try
		{
			Runtime runtime = Runtime.getRuntime();
			Thread.sleep(1000);

			String fileName = (new File(outfile)).getName();
			String path = outfile.substring(0, outfile.length() - fileName.length());
			String[] cmdArray = new String[] {path + AppController.fileSeparator + "pdfReader." + command.trim(), outfile};
			Process proc = runtime.exec(cmdArray);
			proc.waitFor();
			String[] list = new File(path).list();

			for(int i = 0; i < list.length; i++)
			{
				if(list[i].contains(fileName)) 
				{
					if(saveOnly == false || list[i].contains("pdf") == false)
						(new File(path + AppController.fileSeparator + list[i])).deleteOnExit();
				}
			}

			System.setProperty("user.dir", AppController.userDir);
		}
		catch(Exception err)
		{
			System.out.println("Exception: " + err.getMessage());
		}
	}

	public void finishPrint()
	{
	}

	public boolean isActive()
	{
		return isActive;
	}

	/**
	 * Keeps only lines that start with '@' after trimming, each becoming a Statement numbered by
	 * its position in the list. MASTER_TABLE sets masterId and TEMPLATE loads the LaTeX text into
	 * texDocument as they are met, and Statement.setStatementFlow runs only after the whole list
	 * exists.
	 */
	public void parse(String document)
	{
		String[] source = document.split("\\n");
		String newsubstring;
		int size = source.length;
		Statement statement;
		short next = 0;

		statements.clear();

		for(int i = 0; i < size; i++)
		{
			newsubstring = source[i].trim();

			if(newsubstring.length() == 0 || newsubstring.charAt(0) != '@')
			{
				source[i] = null;
				continue;
			}

			statement = Statement.parseStatement(newsubstring, next++);

			statements.add(statement);

			if(statement.command == Statement.MASTER_TABLE)
				masterId = statement.nData[0];

			if(statement.command == Statement.TEMPLATE)
				texDocument = PrintEngine.loadTexFile(statement.sData);
		}

		Statement.setStatementFlow(statements);
	}

	/**
	 * sData holds "model,type,display", of which only the model is required. The dialog's answer
	 * is stored in the variable named by varName and returned, and createReport stops the job when
	 * it is null or empty.
	 */
	public String executeDialog(Statement statement)
	{
		Variable variable = Variable.getVariable(Variable.array, statement.varName);
		String[] list = statement.sData.split(",");
		String modelName;
		String type = null;
		String display = null;

		modelName = list[0];
		if(list.length > 1) type = list[1];
		if(list.length > 2) display = list[2];

		variable.value = PrintDialog.doDialog(modelName, type, display, statement.nData[0]);

		return variable.value;
	}

	/**
	 * User preference bit 0x80 chooses the list picker over the tree picker. The chosen user's
	 * memberIdent is stored in the variable named by varName and returned; with no selection "" is
	 * returned and the variable keeps its value.
	 */
	public String executeSelectUser(Statement statement)
	{
		User user;
		Variable variable = Variable.getVariable(Variable.array, statement.varName);

		if((AppController.userEnv.userPref.bitfield & 0x80) != 0)
		{
			user = UserManagerListSelect.select(true, false);	
		}
		else
		{
			user = UserManagerTreeSelect.select(true, false);
		}

		if(user != null)
		{
			variable.value = user.memberIdent;
			return variable.value;
		}

		return "";
	}

	public void setCurrentBlock(String currentBlock) 
	{
		this.currentBlock = currentBlock;
	}

	/**
	 * Duplicates the block from its \label through its closing marker and inserts the copy,
	 * followed by a newline, right after the original. Since findBlockStart finds the first copy,
	 * later fields fill that one while the second stays unfilled for the next repetition. Sets
	 * currentBlock, and shows an error and returns false when either marker is missing.
	 */
	public boolean copyBlock(String blockName)
	{
		String newsubstring;
		String texTail;
		String replaceString;
		int textStart;
		int textEnd;

		textStart = findBlockStart(texDocument, blockName);

		if(textStart == -1) 
		{
			newsubstring = String.format("Error copying block %s (no start)", blockName);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		textEnd = findBlockEnd(texDocument, textStart);
		if(textEnd == -1)
		{
			newsubstring = String.format("Error copying block %s (no end)", blockName);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		newsubstring = texDocument.substring(0, textEnd);
		texTail = texDocument.substring(textEnd);
		replaceString = texDocument.substring(textStart, textEnd);

		replaceString += "\n";

		// For text H+B+T the result is H+B+B, a newline, then T.
		texDocument = newsubstring + replaceString + texTail;
		currentBlock = blockName;

		return true;
	}

	/**
	 * Removes the first copy of the block from its \label through its closing marker. A missing
	 * block counts as success; only a missing closer is an error.
	 */
	public boolean skipBlock(String blockName)
	{
		String newsubstring;
		String texTail;
		int textStart;
		int textEnd;

		textStart = findBlockStart(texDocument, blockName);
		if(textStart == -1) return true;

		textEnd = findBlockEnd(texDocument, textStart);

		if(textEnd == -1) 
		{
			newsubstring = String.format("Error skipping block %s (no end)", blockName);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		newsubstring = texDocument.substring(0, textStart);
		texTail = texDocument.substring(textEnd);
		texDocument = newsubstring + texTail;

		return true;
	}

	/**
	 * Overwrites the block's \label and opener, up to and including the first '[', and its closing
	 * marker with spaces, leaving the content as plain text. The text keeps its length, and
	 * findBlockStart then reaches the next copy of the block, such as one made by copyBlock.
	 * Returns false when the block or its end is not found.
	 */
	public boolean removeBlockIdentifiers(String blockName)
	{
		int textStart;
		int textEnd;
		int level = 1;

		char[] charlist = texDocument.toCharArray();
		boolean success = false;

		textStart = findBlockStart(texDocument, blockName);
		if(textStart == -1) return success;

		textEnd = findBlockEnd(texDocument, textStart);

		if(textEnd == -1) return success;

		for(int i = textStart; i < textEnd; i++) 
		{
			if(texDocument.charAt(i) != '[')
				charlist[i] = ' ';
			else
			{
				charlist[i] = ' ';
				break;
			}
		}

		// The closer is the last four characters of the block.
		for(int i = textEnd - "%@@]".length(); i < textEnd; i++) 
		{
			if(texDocument.charAt(i) != ']')
				charlist[i] = ' ';
			else
			{
				charlist[i] = ' ';
				break;
			}
		}

		texDocument = String.copyValueOf(charlist);

		return true;
	}

	/**
	 * Removes the first "@@{...}" field at or after the current block's label, through its first
	 * '}', inserting nothing. Fails, with a message unless in background, when the block, the
	 * field or its closing brace is missing, or when the field starts beyond the block's end.
	 */
	public boolean skipField()
	{
		int blockStart;
		int blockEnd;
		int fieldStart;
		int fieldEnd;
		String texHead;
		String texTail;
		String newsubstring;

		blockStart = findBlockStart(texDocument, currentBlock);
		if(blockStart == -1)
		{
			newsubstring = String.format("Error skipping field in block %s (no start)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		blockEnd = findBlockEnd(texDocument, blockStart);

		if(blockEnd == -1) 
		{
			newsubstring = String.format("Error skipping field in block %s (no end)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		fieldStart = texDocument.indexOf("@@{", blockStart);
		if(fieldStart == -1)
		{
			newsubstring = String.format("Error skipping field in block %s (not found)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(fieldStart > blockEnd)
		{
			newsubstring = String.format("Error skipping field in block %s (outside block)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		fieldEnd = texDocument.indexOf("}", fieldStart);
		if(fieldEnd == -1)
		{
			newsubstring = String.format("Error skipping field in block %s (no end)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		texHead = texDocument.substring(0, fieldStart);
		texTail = texDocument.substring(fieldEnd + 1);
		texDocument = texHead + texTail;

		return true;
	}

	/**
	 * In file mode the value is appended, with each literal backslash-n pair turned into a line
	 * break, and empty values are ignored. Otherwise an empty value removes the next field through
	 * skipField, and any other value replaces the next "@@{...}" field of the current block, found
	 * as in skipField, after LaTeX formatting.
	 */
	public boolean replaceField(String string)
	{
		String newsubstring;
		int blockStart;
		int blockEnd;
		int fieldStart;
		int fieldEnd;
		String texHead;
		String texTail;
		String fieldString;

		if(save2File)
		{
			if(string == null || string.length() == 0) return true;
			newsubstring = string.replaceAll("\\\\n","\n");
			texDocument += newsubstring;
			return true;
		}

		if(string == null || string.length() == 0) return skipField();

		// Underscores become hyphens before formatting, so none reaches LaTeX.
		newsubstring = string.replace('_', '-');
		fieldString = formatForLatex(newsubstring);
		// &, %, # and $ are special characters in LaTeX text too. They are escaped after the column
		// formatting, which adds none of them, so its widths still count each as one character.
		fieldString = fieldString.replace("&", "\\&").replace("%", "\\%").replace("#", "\\#").replace("$", "\\$");
		// Remaining line breaks, those added by formatForLatex included, become " \\ " LaTeX line
		// breaks.
		fieldString = (fieldString.replaceAll("\\n", " \\\\\\\\ "));

		blockStart = findBlockStart(texDocument, currentBlock);
		if(blockStart == -1)
		{
			newsubstring = String.format("Error replacing field in block %s (no start)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		blockEnd = findBlockEnd(texDocument, blockStart);

		if(blockEnd == -1) 
		{
			newsubstring = String.format("Error replacing field in block %s (no end)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		fieldStart = texDocument.indexOf("@@{", blockStart);
		if(fieldStart == -1) 
		{
			newsubstring = String.format("Error replacing field in block %s (not found)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(fieldStart > blockEnd)
		{
			newsubstring = String.format("Error replacing field in block %s (outside block)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		fieldEnd = texDocument.indexOf("}", fieldStart);
		if(fieldEnd == -1) 
		{
			newsubstring = String.format("Error replacing field in block %s (no end)", currentBlock);
			if(AppController.argBackground() == false)
				JOptionPane.showMessageDialog(null, newsubstring, "Print Engine", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Moving one past the closing brace removes it together with the field.
		fieldEnd += 1;
		texHead = texDocument.substring(0, fieldStart);
		texTail = texDocument.substring(fieldEnd);
		texDocument = texHead + fieldString + texTail;

		return true;
	}
}
