/*
 * Keeps the focrf table and an in-memory list of its live LantaTix rows in step. A lazily built
 * singleton opens the connection, upgrades the table through checkVersion and loads every row not
 * flagged Deleted into array, sorted by Atd, PilotInCommand and MelneDex. Adds, changes and
 * deletes first write SQL built by createQuery, then patch array and, when syncEnabled and a
 * preference bit allow it, pass the record to exportRecord as sync text. Deletion is soft: rows
 * read back with Deleted set carry a negated regNr. backupData, restoreData and mergeData share
 * one brace-and-semicolon text format, and the print methods filter rows into printArray and step
 * a cursor through them.
 */
package DataController.LantaTix;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

public class LantaTixData
	{
	/**
	 * Static, so every LantaTixData object shares one connection; the constructor and reset()
	 * replace it for all of them.
	 */
	private static Connection conn;
	/**
	 * When false, addRecord keeps the caller's ModUser and Timestamp and may insert a record that
	 * already carries a RevenueId, and exportRecord saves nothing. Schema upgrades, restoreData
	 * and mergeData switch it off for their bulk work and back on when done.
	 */
	private boolean syncEnabled = true;

	/**
	 * Set by instantiate() before checkVersion runs, because loadDat calls instance.createTable
	 * when the table is missing and would otherwise dereference null.
	 */
	public static LantaTixData instance = null;
	/**
	 * Filled by loadData with rows whose Deleted flag is not 1. The upgrade steps replace it with
	 * every row, soft-deleted ones included, and findRevFlight and the change methods search only
	 * this list.
	 */
	public ArrayList<LantaTix> array = new ArrayList();

  // Print object
  private int printIndex;
	/**
	 * Row the print cursor stands on; counterSet, counterNext and setPrintObject move it, and
	 * currentObject refills it from printIndex when it is null.
	 */
	private LantaTix printObject;
  /**
   * Either the very same list object as array or a separate list read from the table by criteria.
   * setRevenueFlightsArray tells the two apart by reference.
   */
  public ArrayList<LantaTix> printArray = null;
	/**
	 * Slots as read by setRevenueFlightsArray: 0 start date, 1 end date, 2 PilotInCommand, 3
	 * FlightId.
	 */
	private String[] printCriterium = {null, null, null, null};
  /**
   * Set by setCriterium and cleared once setRevenueFlightsArray has rebuilt printArray, so the
   * list is only reloaded after a criterium changes.
   */
  private boolean printCriteriumChanged = false;

  //---------------------------------------------------------------------------

  private static LantaTix registerObject(ResultSet res)
    {
      // Returns null only when a column read fails before the object is built. A failure after
      // construction is reported and returns the partly filled object.
      LantaTix obj = null;

      try
        {
          // Retrieve current column values for the static variables of the object
          String melneDex = QueryUtils.sqlString2String(res.getString("MelneDex"));
          String pilotInCommand = QueryUtils.sqlString2String(res.getString("PilotInCommand"));
          // Atd is parsed in DateTime mode 'D' and Timestamp in mode 'S'; createImportRecord
          // parses the same fields with the same modes.
          long atd = DateTime.string2Date(res.getString("Atd"), 'D');
          short deleted = (short)res.getByte("Deleted");

          // Create the object to access its methods
          obj = new LantaTix(melneDex, pilotInCommand, atd);

          // Retrieve the dynamic variables from resultset
          obj.regNr = res.getInt("RegNr");
          obj.timestamp = DateTime.string2Date(res.getString("Timestamp"), 'S');
          obj.modUser = QueryUtils.sqlString2String(res.getString("ModUser"));
          obj.revenueId = res.getLong("RevenueId");
          obj.flightId = res.getLong("FlightId");
          obj.reason = res.getInt("Reason");
          obj.amount = res.getLong("Amount");
          obj.adjustedAmount = res.getLong("AdjustedAmount");

          // The literal text "null" stored in ModUser is turned back into a Java null, so callers
          // only have to test for null.
          if (obj.modUser != null)
            {
              if (obj.modUser.compareTo("null") == 0) obj.modUser = null;
            }

          // The rest of the class reads a negative regNr as "soft-deleted". A row with RegNr 12
          // and Deleted=1 is held as -12, and the code flips the sign back before using it in a
          // WHERE clause.
          if (deleted != 0) obj.regNr = -obj.regNr;
        }

      catch (Exception ex)
        {
          AppController.handleSqlMessage("FOCRF 7:", ex.getMessage());
        }

      return obj;
    } // End of registerObject

  //---------------------------------------------------------------------------

	private static String createQuery(LantaTix obj, LantaTix objToCompare)
    {
	  // Returns a comma-separated list of column assignments that callers append after "UPDATE
	  // focrf SET " or "INSERT INTO focrf SET ". Each QueryUtils helper takes the column name, the
	  // new value, a comparison value and the text so far, and returns the extended text. Every
	  // caller treats an empty result as nothing to write.
	  String query = "";

      boolean excludeNotChanged = false;

      if (objToCompare != null)
        {
          // UPDATE

          // Create the query
          query = QueryUtils.queryTimestamp("Timestamp", obj.timestamp, objToCompare.timestamp, query, excludeNotChanged);
          // The length arguments 32 and 16 match the VARCHAR sizes of ModUser, MelneDex and
          // PilotInCommand in createTable.
          query = QueryUtils.queryString("ModUser", obj.modUser, objToCompare.modUser, query, 32);
          // excludeNotChanged stays false here, while the insert branch passes a literal true for
          // most columns instead.
          query = QueryUtils.queryLong("RevenueId", obj.revenueId, objToCompare.revenueId, query, excludeNotChanged);
          query = QueryUtils.queryLong("FlightId", obj.flightId, objToCompare.flightId, query, excludeNotChanged);
          query = QueryUtils.queryString("MelneDex", obj.melneDex, objToCompare.melneDex, query, 16);
          query = QueryUtils.queryString("PilotInCommand", obj.pilotInCommand, objToCompare.pilotInCommand, query, 16);
            query = QueryUtils.queryDatetime("Atd", obj.atd, objToCompare.atd, query, excludeNotChanged);
          query = QueryUtils.queryInt("Reason", obj.reason, objToCompare.reason, query, excludeNotChanged);
          query = QueryUtils.queryLong("Amount", obj.amount, objToCompare.amount, query, excludeNotChanged);
          query = QueryUtils.queryLong("AdjustedAmount", obj.adjustedAmount, objToCompare.adjustedAmount, query, excludeNotChanged);
        }

      else
        {
          // INSERT

          // Create the query
          query = QueryUtils.queryTimestamp("Timestamp", obj.timestamp, 0L, query, true);
          query = QueryUtils.queryString("ModUser", obj.modUser, null, query, 32);
          query = QueryUtils.queryLong("RevenueId", obj.revenueId, 0L, query, excludeNotChanged);
          query = QueryUtils.queryLong("FlightId", obj.flightId, 0L, query, true);
          query = QueryUtils.queryString("MelneDex", obj.melneDex, null, query, 16);
          query = QueryUtils.queryString("PilotInCommand", obj.pilotInCommand, null, query, 16);
            query = QueryUtils.queryDatetime("Atd", obj.atd, 0L, query, true);
          query = QueryUtils.queryInt("Reason", obj.reason,0, query, true);
          query = QueryUtils.queryLong("Amount", obj.amount, 0L, query, true);
          query = QueryUtils.queryLong("AdjustedAmount", obj.adjustedAmount, 0L, query, true);
        }

      return query;
    } // End of createQuery

  //---------------------------------------------------------------------------

	private static LantaTix loadRec(String query)
    {
      // Takes the focrf table lock before querying and returns null without touching the table
      // when the lock cannot be had. When several rows match, the last one read is returned, and
      // rows with Deleted set come back with a negative regNr.
      LantaTix rec = null;
      ResultSet res = null;
      Statement st = null;

      if (!AppController.lockTable(conn, "focrf", false, "LantaTix"))
          return rec;

      try
        {
          // A query error is reported under its tag and whatever was read so far, usually null, is
          // returned.
          st = conn.createStatement();
          if (st != null)
            {
              res = st.executeQuery(query);

              while (res.next()) rec = registerObject(res);
            }
        }

      catch (Exception ex)
        {
          AppController.handleSqlMessage("FOCRF 5:", ex.getMessage());
        }

      finally
        {
          // Closing and lock release sit in finally, so the lock is given back on every path, the
          // failing ones included.
          DBM.closeQuietly(res, st);
          AppController.releaseLockTable(conn, "focrf", false);
        }

      return rec;
    } // End of loadRec

  //---------------------------------------------------------------------------

	private static ArrayList<LantaTix> loadDat(String query)
		{
      // Returns an empty list when the lock fails or the query errors. Rows for which
      // registerObject gives null are dropped, and the result is always passed through sort()
      // before it is returned.
      ArrayList<LantaTix> array = new ArrayList();
			ResultSet res = null;
			Statement st = null;
      boolean createThisTable = false;

      if (!AppController.lockTable(conn, "focrf", false, "LantaTix"))
          return array;

			try
				{
					st = conn.createStatement();
					if (st != null)
						{
							res = st.executeQuery(query);

							while (res.next()) { LantaTix obj = registerObject(res); if (obj != null) array.add(obj); }
						}
				}

			catch (SQLException ex)
				{
          String text = ex.getMessage();
          // A missing table is detected only from the text "doesn't exist" in the message. The
          // table is then created, and the list returned for this call is empty.
          if (text != null && text.contains("doesn't exist")) createThisTable = true;
          else AppController.handleSqlMessage("FOCRF 41:", text);
				}

			catch (Exception ex)
				{
          AppController.handleSqlMessage("FOCRF 31:", ex.getMessage());
        }

			finally
				{
					DBM.closeQuietly(res, st);
          AppController.releaseLockTable(conn, "focrf", false);
          // createTable runs only after the lock is released, because it writes through saveDat,
          // which locks the table again.
          if (createThisTable) instance.createTable();
          // The default order is Atd, then PilotInCommand, then MelneDex; loadAllData re-sorts by
          // regNr afterwards.
          sort(array);
        }

			return array;
		} // End of loadDat

  //---------------------------------------------------------------------------

	private static String saveDat(String query)
		{
			// Callers treat a null result as success and any other result as the error text. The
			// upgrade steps search that text for "No Lock Acquired" and "doesn't exist".
			return AppController.saveDat(conn, query, "focrf", "LantaTix");
		} // End of saveDat

  //---------------------------------------------------------------------------

	private static String createExportRecord(LantaTix obj, LantaTix objToCompare, boolean createKeyAlways)
		{
			// Builds one record in the sync/backup format. With createKeyAlways, objToCompare is
			// dropped, so the full insert-style column list and a key taken from obj are written.
			// Otherwise the columns are compared against the old record and the key comes from it.
			// Returns null when the assembled column list is empty.
			String backupString = "";
			String query = "", s;

			if (createKeyAlways) objToCompare = null;
			query = createQuery(obj, objToCompare);
			// One record is written as these elements, each followed by ";\n": {RECORD}, {KEY},
			// {MelneDex=..,PilotInCommand=..,Atd=..,RevenueId=..}, {/KEY}, {DATA},
			// {<columns>,RegNr=..}, {/DATA}, {/RECORD}. The readers split the text on ';'.
			backupString += "{RECORD};\n" + createKey(obj, objToCompare);
      s = "{DATA};\n{";

      // RegNr is appended last and taken from the old record when there is one. A negative value
      // is written as it stands, which mergeData mode 5 reads as a request to delete.
      if (objToCompare != null)
        query = QueryUtils.queryInt("RegNr", objToCompare.regNr, 0, query, true);
      else
        query = QueryUtils.queryInt("RegNr", obj.regNr, 0, query, true);

			if (query.length() < 1) return null;

			s += query;
			s += "};\n";
			s += "{/DATA};\n";
			s += "{/RECORD};\n";
      backupString += s;

			return backupString;
		} // End of createExportRecord

  //---------------------------------------------------------------------------

	private static String createKey(LantaTix obj, LantaTix objToCompare)
		{
			// Wraps createKeyContents in the {KEY} and {/KEY} markers; exportRecord and backupData
			// reach it through createExportRecord.
			String backupString = "", s;

			s = "{KEY};\n";
			s += "{" + createKeyContents(obj, objToCompare);
			s += "};\n";
			s += "{/KEY};\n";

			backupString += s;

			return backupString;
		} // End of createKey

  //---------------------------------------------------------------------------

	private static String createKeyContents(LantaTix obj, LantaTix objToCompare)
		{
			String s;

      // The key describes the record as it was before a change, so the receiving side can still
      // find it after MelneDex, PilotInCommand, Atd or RevenueId have been edited.
      if (objToCompare != null) obj = objToCompare;

			// restoreData and mergeData read the key fields by position in this order: MelneDex,
			// PilotInCommand, Atd, RevenueId. restoreData uses the first three and mergeData uses
			// all four.
			s = "MelneDex='" + QueryUtils.string2SqlString(obj.melneDex, 16) + "'";
			s += ",PilotInCommand='" + QueryUtils.string2SqlString(obj.pilotInCommand, 16) + "'";
			s += ",Atd='" + DateTime.date2SqlString(obj.atd) + "'";
			s += ",RevenueId='" + obj.revenueId + "'";

			return s;
		} // End of createKeyContents

  //---------------------------------------------------------------------------

	private static void addLoggingEntry(LantaTix obj, LantaTix objToCompare, short mode)
		{
			// Builds a log line from the mode, where 1, 2 and 3 give A, M and D. Any other mode
			// leaves nothing between "MD=" and "ID=". With mode 2 and revenueId 42 the line is
			// "TN=FOCRF,MD=M,ID=42".
			String s;

			s = "TN=FOCRF,MD=";
			switch (mode)
				{
					case 1:
						s += "A,";
						break;
					case 2:
						s += "M,";
						break;
					case 3:
						s += "D,";
						break;
				}

			s += "ID=" + obj.revenueId;
			LoggingEntry.addLoggingEntry(s);
		} // End of addLoggingEntry

  //---------------------------------------------------------------------------

	private static LantaTix createImportRecord(String sourceString, LantaTix objp)
		{
			// Overlays the fields found in a "{Col=value,Col=value" data string onto objp and
			// returns it. Unknown column names are ignored, and columns missing from the text
			// leave objp's values untouched, so callers pre-fill objp with the key or the stored
			// record. Returns null when objp is null.
			LantaTix obj = objp;
			String s, fields[] = {"", ""}, subfields[];

			if (sourceString.contains("\n"))
				{
					s = sourceString;
					while (s.contains("\n") && s.indexOf("\n") == 0) s = s.substring(1);
					sourceString = s;
				}
			if (sourceString.contains("{"))
				if (sourceString.indexOf("{") == 0) sourceString = sourceString.substring(1);

			fields = sourceString.split(",");

			if (obj == null) return obj;

			for (int i = 0; i < fields.length; i++)
				{
					subfields = BackupUtils.isolateField(fields[i]);
					if (subfields[0].compareTo("RegNr") == 0)
						{
							// RegNr may arrive negative when the exported record was soft-deleted;
							// mergeData mode 5 depends on that sign.
							obj.regNr = Numbers.string2Int(subfields[1]);
						}
					else if (subfields[0].compareTo("RevenueId") == 0)
						{
							obj.revenueId = Numbers.string2Long(subfields[1]);
						}
          else if (subfields[0].compareTo("FlightId") == 0)
              {
                obj.flightId = Numbers.string2Long(subfields[1]);
              }
          else if (subfields[0].compareTo("MelneDex") == 0)
						{
							// MelneDex and PilotInCommand are taken exactly as written, while
							// ModUser goes through sqlString2String like the column value in
							// registerObject.
							obj.melneDex = subfields[1];
						}
					else if (subfields[0].compareTo("PilotInCommand") == 0)
						{
							obj.pilotInCommand = subfields[1];
						}
					else if (subfields[0].compareTo("Atd") == 0)
						{
							obj.atd = DateTime.string2Date(subfields[1], 'D');
						}
          else if (subfields[0].compareTo("Reason") == 0)
              {
                obj.reason = Numbers.string2Int(subfields[1]);
              }
					else if (subfields[0].compareTo("Amount") == 0)
						{
							obj.amount = Numbers.string2Long(subfields[1]);
						}
					else if (subfields[0].compareTo("AdjustedAmount") == 0)
						{
							obj.adjustedAmount = Numbers.string2Long(subfields[1]);
						}
					else if (subfields[0].compareTo("Timestamp") == 0)
						{
							obj.timestamp = DateTime.string2Date(subfields[1], 'S');
						}
					else if (subfields[0].compareTo("ModUser") == 0)
						{
							obj.modUser = QueryUtils.sqlString2String(subfields[1]);
						}
				}

			return obj;
		} // End of createImportRecord

  //---------------------------------------------------------------------------

	private static long getUniqueId()
		{
      // Starts at the current time in milliseconds and steps up by one until no table row, live or
      // soft-deleted, has that RevenueId. If rows hold T and T+1, the result is T+2. Each probe is
      // a separate locked query through loadRecord(long).
      long l = System.currentTimeMillis();
      LantaTix obj = instance().loadRecord(l);

      while (obj != null)
        {
          l += 1;
          obj = instance().loadRecord(l);
        }

			return l;
		} // End of getUniqueId

    //---------------------------------------------------------------------------

    private int createTable()
        {
            // Returns 0 and records table version 5 on success, or 1 after reporting the error.
            // The columns must match what registerObject reads and createQuery writes, and a new
            // column needs the version raised both here and in checkVersion, plus another upgrade
            // step.
            String query = "";
            String s = "";

            // Define table attributes
            query = "CREATE TABLE focrf ";
            query += "(";
            // RegNr is the key every UPDATE and DELETE targets. addRecord leaves it to
            // AUTO_INCREMENT, while copyRecord writes it explicitly so a copied table keeps the
            // same numbers.
            query += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
            query += ", Deleted TINYINT";
            query += ", Timestamp DATETIME";
            query += ", ModUser VARCHAR(32)";
            query += ", RevenueId BIGINT";
            query += ", FlightId BIGINT";
            // NOT NULL on both key text columns, which the constructor arguments of LantaTix
            // always supply.
            query += ", MelneDex VARCHAR(16) NOT NULL";
            query += ", PilotInCommand VARCHAR(16) NOT NULL";
            query += ", Atd DATETIME";
            query += ", Reason INT";
            query += ", Amount INT";
            query += ", AdjustedAmount INT";
            query += ")";

            // Create the table
            query += " ENGINE=MyIsam";
            s = saveDat(query);
            if (s != null) AppController.handleSqlMessage("FOCRF 6:", s);
            else
            {
                // Register the table version to the current application
                TableVersionData.setVersionOf("focrf", (short)5);
                return 0;
            }

            return 1;
        } // End of createTable

    //---------------------------------------------------------------------------

    private void checkVersion()
        {
            // Version 0 means no table, so it is created straight at version 5. Otherwise the
            // steps run in order from the stored version; a stored 3, for example, runs updateV4
            // and then updateV5. Each step records its own version, so a run stopped by updateV2
            // or updateV3 returning 0 resumes at that step next time.
            short version = TableVersionData.getVersionOf("focrf");
            AppController.checkOutdated("focrf", version, (short)5);

            // Start updating
            if (version == 0)
            {
                createTable();
                return;
            }

            if (version == 1)
            {
                if (updateV2() == 0) return;
                version = 2;
            }

            if (version == 2)
            {
                if (updateV3() == 0) return;
                version = 3;
            }

            if (version == 3)
            {
                updateV4();
                version = 4;
            }

            if (version == 4)
            {
                updateV5();
                version = 5;
            }

        } // End of checkVersion

    //---------------------------------------------------------------------------

    private int updateV2()
        {
            // Adds the FlightId column and fills it for rows that have none. A lock failure or any
            // error other than a missing table returns 0, leaving the stored version at 1 so
            // checkVersion stops and retries on the next start. Returns 1 once the version is
            // recorded.
            LantaTix obj = null;
            Flight flightObj = null;
            String query = "";
            String s = "";

            // Now modify the table
            query = "ALTER TABLE focrf ADD FlightId BIGINT AFTER ModUser";
            s = saveDat(query);
            if (s != null)
                {
                    if (s.contains("No Lock Acquired"))
                        {
                            AppController.handleSqlMessage("FOCRF 101:", s);
                            return 0;
                        }
                    else if (s.contains("doesn't exist"))
                        {}
                    else
                        {
                            AppController.handleSqlMessage("FOCRF 102:", s);
                            return 0;
                        }
                }

            // Register the table version to the current application
            TableVersionData.setVersionOf("focrf", (short)2);

            // Sync is off while rows are rewritten, so the back-fill produces no exports.
            syncEnabled = false;
            obj = new LantaTix();
            // array is replaced with every row, soft-deleted ones included; loadData later
            // rebuilds the live list.
            array = loadAllData();
            for (int i = 0; i < array.size(); i++)
                {
                    LantaTix obj1 = array.get(i);
                    if (obj1.flightId == 0)
                    {
                        flightObj = FlightData.instance().findFlight(obj1.flightId);
                        // A row without a FlightId is matched to a Flight by MelneDex,
                        // PilotInCommand and Atd, the same three fields this table uses as its
                        // key.
                        if (flightObj == null) flightObj = FlightData.instance().loadRecord(obj1.melneDex, obj1.pilotInCommand, obj1.atd);
                        if (flightObj != null)
                        {
                            // Soft-deleted rows carry a negated regNr, which is made positive so
                            // the UPDATE's WHERE RegNr hits the stored key.
                            if (obj1.regNr < 0)
                            {
                                obj1.regNr = -obj1.regNr;
                            }

                            LantaTix.clear(obj);
                            obj.copy(obj1);
                            obj.flightId = flightObj.flightId;
                            // trackFlag false keeps the existing ModUser and Timestamp instead of
                            // stamping the upgrade run.
                            changeRecord(obj, false);
                        }
                    }
                }

            syncEnabled = true;
            return 1;
        } // End of updateV2

    //---------------------------------------------------------------------------

    private int updateV3()
        {
            // Adds the RevenueId column and gives each row still at 0 its own id. The error
            // handling and the 0/1 result work as in updateV2.
            LantaTix obj = null;
            String query = "";
            String s = "";

            // Now modify the table
            query = "ALTER TABLE focrf ADD RevenueId BIGINT AFTER ModUser";
            s = saveDat(query);
            if (s != null)
                {
                    if (s.contains("No Lock Acquired"))
                        {
                            AppController.handleSqlMessage("FOCRF 101:", s);
                            return 0;
                        }
                    else if (s.contains("doesn't exist"))
                        {}
                    else
                        {
                            AppController.handleSqlMessage("FOCRF 102:", s);
                            return 0;
                        }
                }

            // Register the table version to the current application
            TableVersionData.setVersionOf("focrf", (short)3);

            syncEnabled = false;
            obj = new LantaTix();
            // One clock reading is taken and increased by one per row, so three rows without an id
            // get T, T+1 and T+2 without further table probes.
            long l = System.currentTimeMillis();
            array = loadAllData();
            for (int i = 0; i < array.size(); i++)
                {
                    LantaTix obj1 = array.get(i);
                    if (obj1.revenueId == 0)
                        {
                            if (obj1.regNr < 0)
                                {
                                    obj1.regNr = -obj1.regNr;
                                }

                            LantaTix.clear(obj);
                            obj.copy(obj1);
                            obj.revenueId = l++;
                            changeRecord(obj, false);
                        }
                }

            syncEnabled = true;
            return 1;
        } // End of updateV3

   //---------------------------------------------------------------------------

   private int updateV4()
       {
           // Gives a fresh RevenueId to every row that shares one with an earlier row, using
           // getUniqueId, then records version 4 and empties array. Always returns 1.
           LantaTix obj = null;
           ArrayList<LantaTix> array2;

           obj = new LantaTix();
           syncEnabled = false;
           array = loadAllData();
           // array2 is a separate load, so the pairs are compared on their values as first read,
           // while changeRecord edits the objects held in array.
           array2 = loadAllData();

           for (int i = 0; i < array2.size(); i++)
               {
                   LantaTix obj1 = array2.get(i);
                   for (int j = i+1; j < array2.size(); j++)
                   {
                       LantaTix obj2 = array2.get(j);
                       // Each pair (i, j) with equal ids renews row j. With three rows all holding
                       // 5, the pair (0,1) renews row 1, the pairs (0,2) and (1,2) each renew row
                       // 2, and row 0 keeps 5.
                       if (obj1.revenueId == obj2.revenueId)
                       {
                           obj.copy(obj2);
                           // A soft-deleted duplicate gets a positive regNr, in the copy and in
                           // the matching entry of array, so changeRecord can locate it and target
                           // its stored key.
                           if (obj.regNr < 0)
                           {
                               LantaTix obj3 = findRevFlight(obj.regNr);
                               if (obj3 != null) obj3.regNr = -obj3.regNr;
                               obj.regNr = -obj.regNr;
                           }
                           obj.revenueId = getUniqueId();
                           // The one-argument changeRecord stamps the current user and time, and
                           // with sync off nothing is exported.
                           changeRecord(obj);
                       }
                   }
               }

           // Register the table version to the current application
           TableVersionData.setVersionOf("focrf", (short)4);

           // The cleared list is refilled by the loadData call that follows checkVersion in
           // instantiate.
           array.clear();
           syncEnabled = true;

           return 1;
       } // End of updateV4

    //---------------------------------------------------------------------------

    private int updateV5()
        {
            // Changes the Reason column to INT. The error handling and the 0/1 result work as in
            // updateV2.
            String query = "";
            String s = "";

            // Now modify the table
            query = "ALTER TABLE focrf MODIFY Reason INT";
            s = saveDat(query);
            if (s != null)
                {
                    if (s.contains("No Lock Acquired"))
                        {
                            AppController.handleSqlMessage("FOCRF 101:", s);
                            return 0;
                        }
                    else if (s.contains("doesn't exist"))
                        {}
                    else
                        {
                            AppController.handleSqlMessage("FOCRF 102:", s);
                            return 0;
                        }
                }

            // Register the table version to the current application
            TableVersionData.setVersionOf("focrf", (short)5);

            return 1;
        } // End of updateV5

	//---------------------------------------------------------------------------

	public static LantaTixData instantiate()
		{
			// The order matters: instance is assigned before checkVersion because loadDat's
			// missing-table path calls instance.createTable, and checkVersion runs before loadData
			// so the table has the current columns when it is read.
			instance = new LantaTixData();
			instance.checkVersion();
			instance.loadData();
			return instance;
		} // End of instantiate

	//---------------------------------------------------------------------------

	public static LantaTixData instance()
		{
			// Lazily builds the singleton on first use; every static helper in the class reaches
			// the data through this method.
			if (instance == null) return instantiate();
			return instance;
		} // End of instance

	//---------------------------------------------------------------------------

	public LantaTixData()
		{
			// Uses the database DBM currently selects, or AppController.masterDB when none is, and
			// stores the connection in the shared static field.
			String s = DBM.databaseName();
			if (s == null) s = AppController.masterDB;
			conn = DBM.connection(s);
		}// End of Constructor

	//---------------------------------------------------------------------------

	public static void reset()
		{
      // Does nothing before the first instantiate. Otherwise it empties array, reconnects to the
      // currently selected database, reruns the upgrades, and reloads only if array held rows
      // before. An empty instance stays empty until loadData is called.
      boolean filled = false;

      if (instance == null) return;

      if (instance.array.size() > 0) filled = true;
      instance.array.clear();			// Flush all previously stored data

			String s = DBM.databaseName();
			if (s == null) s = AppController.masterDB;
			conn = DBM.connection(s);
      instance.checkVersion();
      if (filled) instance.loadData();
		} // End of reset

	//---------------------------------------------------------------------------

	public static boolean restoreData(String restoreString)
		{
			// Replaces the table contents from backup text that starts with "{Tablename=FOCRF}".
			// Every in-memory row is soft-deleted first, then each record is added as new. Text
			// with another header changes nothing and returns true. A key out of order returns
			// false, and records added before it remain.
			LantaTix obj = null;
			String s, keystring, datastring;
			String[] p;
			String[] p1, p2, p3, p4;
			int i = 0, j;

			// Records are split on ';', matching the ";\n" that follows each element written by
			// createExportRecord.
			p = restoreString.split(";");
			j = p.length;

			// With sync off, addRecord keeps the imported ModUser, Timestamp and RevenueId,
			// inserts even though RevenueId is set, and exports nothing.
			instance().syncEnabled = false;

			keystring = "{Tablename=FOCRF}";
			s = p[0];
			if (s.contains(keystring))
				{
					instance().deleteAllRecords();

					i = 1;
					while (i < j)
						{
							s = p[i];
							if (s.contains("{RECORD}"))
								{
									keystring = BackupUtils.isolateKeys(p, i);
									datastring = BackupUtils.isolateData(p, i);

									p1 = keystring.split(",");

									p2 = BackupUtils.isolateField(p1[0]);
									// The key fields must appear in the order createKeyContents
									// writes them; only the first three are read here.
									if (!p2[0].contains("MelneDex")) { instance().syncEnabled = true; return false; }

									p3 = BackupUtils.isolateField(p1[1]);
									if (!p3[0].contains("PilotInCommand")) { instance().syncEnabled = true; return false; }

									p4 = BackupUtils.isolateField(p1[2]);
									if (!p4[0].contains("Atd")) { instance().syncEnabled = true; return false; }

									long l = DateTime.string2Date(p4[1], 'D');
									obj = new LantaTix(p2[1], p3[1], l);

									obj = createImportRecord(datastring, obj);

									// regNr 0 forces addRecord to insert, so the database assigns
									// fresh RegNr values.
									obj.regNr = 0;
									instance().addRecord(obj);

									// skipRecord gives the index after the current record, or a
									// negative value when no further record follows.
									if ((i = BackupUtils.skipRecord(p, i)) < 0) break;
								}
							else i++;
						}
				}

      instance().syncEnabled = true;

			return true;
		} // End of restoreData

	//---------------------------------------------------------------------------

	public static boolean mergeData(String mergeString, short mode)
		{
			// Applies sync or merge text record by record, according to mode, against rows found
			// by RevenueId or by the MelneDex/PilotInCommand/Atd key. Returns false only for a key
			// with fields out of order; earlier records stay applied. Sync is off throughout, so
			// the applied changes are not exported again.
			LantaTix obj1, obj = null;
			String s, keystring, datastring;
			String[] p, p1, p2, p3, p4, p5;
			String s2, s3;
			int i = 0, j, returnValue, errorDone = 0;

			p = mergeString.split(";");
			j = p.length;

			keystring = "{Tablename=FOCRF}";
			s = p[0];
			if (s.contains(keystring))
				{
					instance().syncEnabled = false;

					i = 1;

					while (i < j)
						{
							s = p[i];
							if (!s.contains("{RECORD}"))
								{
                                    i++;
                                    continue;
                                }

                            datastring = BackupUtils.isolateData(p, i);
                            s = BackupUtils.isolateKeys(p, i);
                            p3 = s.split(",");

                            p5 = BackupUtils.isolateField(p3[0]);
                            p1 = BackupUtils.isolateField(p3[1]);
                            p2 = BackupUtils.isolateField(p3[2]);
                            // The fourth key field, RevenueId, is required here, while restoreData
                            // reads only the first three.
                            p4 = BackupUtils.isolateField(p3[3]);

                            returnValue = 0;
                            if (!p5[0].contains("MelneDex")) { instance().syncEnabled = true; return false; }
                            if (!p1[0].contains("PilotInCommand")) { instance().syncEnabled = true; return false; }
                            if (!p2[0].contains("Atd")) { instance().syncEnabled = true; return false; }
                            if (!p4[0].contains("RevenueId")) { instance().syncEnabled = true; return false; }

                            s2 = p5[1];
                            s3 = p1[1];
                            long l = DateTime.string2Date(p2[1], 'D');
                            obj = new LantaTix(s2, s3, l);
                            obj.revenueId = Numbers.string2Long(p4[1]);

                            obj1 = null;
                            // An existing record is looked up in this order: in memory by
                            // revenueId, in memory by MelneDex/PilotInCommand/Atd, then in the table
                            // by the same two keys. A match from the table may be soft-deleted and
                            // carry a negative regNr.
                            obj1 = instance().findRevFlight(obj.revenueId);
                            if (obj1 == null) obj1 = instance().findRevFlight(s2, s3, l);
                            if (obj1 == null) obj1 = instance().loadRecord(obj.revenueId);
                            if (obj1 == null) obj1 = instance().loadRecord(s2, s3, l);
                            // The matched record is copied in first and the imported fields
                            // overlay it, so columns missing from the data text keep their stored
                            // values.
                            if (obj1 != null) obj.copy(obj1);
                            obj = createImportRecord(datastring, obj);

                            // Mode 1 adds or updates, reviving soft-deleted matches. Mode 2
                            // updates a match, reviving it if soft-deleted. Mode 3 soft-deletes a
                            // match. Mode 5 works like mode 1 but
                            // deletes the match when the imported RegNr is negative. Any other
                            // mode changes nothing.
                            switch (mode)
                                {
                                    case 1:
                                        if (obj1 == null)
                                            {
                                                // No match, so the record is inserted with a
                                                // database-assigned RegNr. With sync off, addRecord
                                                // keeps the imported RevenueId, ModUser and
                                                // Timestamp.
                                                obj.regNr = 0;
                                                instance().addRecord(obj);
                                                returnValue = 1;
                                                break;
                                            }

                                        if (obj1.regNr < 0)
                                            {
                                                // The sign is flipped back to the stored key before
                                                // undeleteRecord, which clears Deleted and adds the
                                                // reloaded row to array, so the changeRecord that
                                                // follows can find it there.
                                                obj1.regNr = -obj1.regNr;
                                                instance().undeleteRecord(obj1.regNr);
                                                if (obj.regNr != obj1.regNr) obj.regNr = obj1.regNr;
                                                // changeRecord(obj) stamps the current user and
                                                // time, so an update by merge does not keep the
                                                // imported ModUser and Timestamp the way an insert
                                                // does.
                                                instance().changeRecord(obj);
                                                returnValue = 1;
                                                break;
                                            }

                                        // The local RegNr always wins over the one in the text,
                                        // since RegNr values differ between databases.
                                        if (obj.regNr != obj1.regNr) obj.regNr = obj1.regNr;
                                        instance().changeRecord(obj);
                                        returnValue = 1;

                                        break;

                                    case 2:
                                        if (obj1 != null)
                                            {
                                                if (obj1.regNr < 0)
                                                    {
                                                        obj1.regNr = -obj1.regNr;
                                                        instance().undeleteRecord(obj1.regNr);
                                                    }
                                                if (obj.regNr != obj1.regNr) obj.regNr = obj1.regNr;
                                                instance().changeRecord(obj);
                                                returnValue = 1;
                                            }

                                        break;

                                    case 3:
                                        if (obj1 != null)
                                            {
                                                instance().deleteRecord(obj1.regNr);
                                                returnValue = 1;
                                            }

                                        break;

                                    case 5:
                                        if (obj1 == null)
                                            {
                                                obj.regNr = 0;
                                                instance().addRecord(obj);
                                                returnValue = 1;
                                                break;
                                            }
                                        // A negative imported RegNr means the sender's row is
                                        // soft-deleted. A soft-deleted local match is revived only
                                        // when the imported row is live.
                                        if ((obj1.regNr < 0) && (obj.regNr >= 0))
                                            {
                                                obj1.regNr = -obj1.regNr;
                                                instance().undeleteRecord(obj1.regNr);
                                                if (obj.regNr != obj1.regNr) obj.regNr = obj1.regNr;
                                                instance().changeRecord(obj);
                                                returnValue = 1;
                                                break;
                                            }
                                        if (obj.regNr < 0)
                                            {
                                                instance().deleteRecord(obj1.regNr);
                                                returnValue = 1;
                                                break;
                                            }
                                        if (obj.regNr != obj1.regNr) obj.regNr = obj1.regNr;
                                        instance().changeRecord(obj);
                                        returnValue = 1;
                                        break;
                                }

                            // returnValue stays 0 when nothing was applied, as in modes 2 or 3
                            // without a match or an unknown mode. Outside background runs a yes/no
                            // dialog then appears, and answering Yes (result 0) suppresses it for
                            // the rest of this call.
                            if (!AppController.argBackground() && errorDone == 0 && returnValue != 1)
                                if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Revenue Flight", 0) == 0) errorDone = 1;

                            if ((i = BackupUtils.skipRecord(p, i)) < 0) break;
                        }

					instance().syncEnabled = true;
				}

			return true;
		} // End of mergeData

	//---------------------------------------------------------------------------

	public static void sort(ArrayList<LantaTix> array)
		{
      // Orders ascending by Atd, then PilotInCommand, then MelneDex. Two rows with the same Atd
      // and PilotInCommand "A" and "B" put "A" first.
      Collections.sort(array, new Comparator<LantaTix>()
      {
          @Override
          public int compare(LantaTix obj1, LantaTix obj2)
            {
              int index = (int)(obj1.atd - obj2.atd);
              if (index != 0) return index;

              index = obj1.pilotInCommand.compareTo(obj2.pilotInCommand);
              if (index != 0) return index;

              return obj1.melneDex.compareTo(obj2.melneDex);
            } // End of compare
    });
	} // End of sort


	//---------------------------------------------------------------------------

	public static void sortOnIndex(ArrayList<LantaTix> array)
		{
      Collections.sort(array, new Comparator<LantaTix>()
      {
          @Override
          public int compare(LantaTix obj1, LantaTix obj2)
            {
              // Ascending RegNr; soft-deleted rows held with a negative regNr come before all live
              // ones.
              return obj1.regNr - obj2.regNr;
            } // End of compare
              });

	} // End of sortOnIndex

	//---------------------------------------------------------------------------

	public static void removeAllRecords()
		{
			// Deletes rows outright instead of setting Deleted, and empties array without
			// exporting anything.
			String query;
			String s = "";

      query = "DELETE FROM focrf WHERE RegNr!=0";
      s = saveDat(query);
      if (s != null) AppController.handleSqlMessage("FOCRF 51:", s);
      instance().array.clear();
		} // End of removeAllRecords

	//---------------------------------------------------------------------------

	public int copyTable(String databaseName, boolean removeCurrentTable)
		{
			// Copies every row, soft-deleted ones included, into databaseName with the same RegNr
			// and Deleted flag. When removeCurrentTable is set, it then deletes the originals
			// outright from the source. Always returns 0.
			ArrayList<LantaTix> origin = loadAllData();
      String tmp = DBM.databaseName();
      if (tmp == null) tmp = AppController.masterDB;

      // Records are written into databaseName. The database is then set back to the one
      // selected before, or to AppController.masterDB if none was.
      DBM.setDatabase(databaseName);
      // createTable reports an error when the target already has the table, and the copy goes
      // ahead regardless.
      createTable();

			for (int i = 0; i < origin.size(); i++) copyRecord(origin.get(i));
			DBM.setDatabase(tmp);

			// removeRecord makes each negative regNr in origin positive as it goes; the list is
			// discarded right after.
			if (removeCurrentTable) for (int i = 0; i < origin.size(); i++) removeRecord(origin.get(i));

			origin.clear();

			return 0;
		} // End of copyTable

	//---------------------------------------------------------------------------

	public ArrayList<LantaTix> loadAllData()
		{
			// Includes soft-deleted rows with a negative regNr, ordered by regNr instead of the
			// default order loadDat applies.
			ArrayList<LantaTix> array;
			String query;

			query = "SELECT * FROM focrf";
			array = loadDat(query);
			sortOnIndex(array);

			return array;
		} // End of loadAllData

	//---------------------------------------------------------------------------

	public void copyRecord(LantaTix obj)
		{
			// Writes the Deleted flag from the sign of regNr and the positive RegNr explicitly.
			// The sign is restored afterwards, so obj leaves unchanged. Returns without writing
			// when createQuery yields nothing.
			String query, s = "";
			String query1;
			boolean deleteFlag = false;

			query = "INSERT INTO focrf SET ";
			query1 = createQuery(obj, null);

			if (query1 == null || query1.length() < 1) return;

			if (obj.regNr < 0)
				{
					query += "Deleted='1',";
					obj.regNr = -obj.regNr;
					deleteFlag = true;
				}
			else query += "Deleted='0',";

			query += "RegNr=" + obj.regNr + ",";
			query += query1;

			if (deleteFlag) obj.regNr = -obj.regNr;

			s = saveDat(query);
			if (s != null) AppController.handleSqlMessage("FOCRF 4:", s);
		} // End of copyRecord

	//---------------------------------------------------------------------------

	public void removeRecord(LantaTix obj)
		{
			String query, s = "";

			query = "DELETE FROM focrf WHERE RegNr=";
			// The sign flip is kept on obj, so a soft-deleted object passed in afterwards looks
			// live.
			if (obj.regNr < 0) obj.regNr = -obj.regNr;
			query += obj.regNr;
			s = saveDat(query);
			if (s != null) AppController.handleSqlMessage("FOCRF 5:", s);

		} // End of removeRecord

	//---------------------------------------------------------------------------
	//
	//   Load functions
	//
	//---------------------------------------------------------------------------

	public void loadData()
		{
			String query;

			query = "SELECT * FROM focrf";
			query += " WHERE Deleted!='1'";
			// The old list object is emptied before it is replaced, so any other holder of that
			// list, such as printArray, sees it empty.
			if (array != null) array.clear();
			array = loadDat(query);
		} // End of loadData

	//---------------------------------------------------------------------------

	public ArrayList<LantaTix> loadDataOfFlight(Flight obj)
		{
			// Reads straight from the table with no Deleted filter, so soft-deleted rows come back
			// with a negative regNr.
			String query = "";

			query = "SELECT * FROM focrf WHERE (";
			query += "(MelneDex='" + QueryUtils.string2SqlString(obj.melneDex, 16) + "') && ";
			query += "(PilotInCommand='" + QueryUtils.string2SqlString(obj.pilotInCommand, 16) + "') && ";
			query += "(Atd='" + DateTime.date2SqlString(obj.atd) + "')";
			query += ")";

			return loadDat(query);
		} // End of loadDataOfFlight

    //---------------------------------------------------------------------------

    public ArrayList<LantaTix> loadDataOfReg(String melneDex)
    {
        String query = "";

        // Only live rows of the given MelneDex; the text is escaped and cut to the column's 16
        // characters.
        query = "SELECT * FROM focrf WHERE ((Deleted!='1') && ";
        query += "(MelneDex='" + QueryUtils.string2SqlString(melneDex, 16) + "')";
        query += ")";

        return loadDat(query);
    } // End of loadDataOfReg

	//---------------------------------------------------------------------------

	public ArrayList<LantaTix> loadDataWithFlightId(long flightId)
		{
			String query = "";

			// Only live rows linked to the given FlightId; setRevenueFlightsArray uses this when
			// criterium slot 3 is set.
			query = "SELECT * FROM focrf WHERE ((Deleted!='1') && ";
			query += "(FlightId='" + flightId + "')";
			query += ")";

			return loadDat(query);
		} // End of loadDataWithFlightId

  //---------------------------------------------------------------------------

  public ArrayList<LantaTix> loadDataOfPeriod(long startDate, long endDate, String criterium)
    {
      // Returns live rows whose Atd lies between the two dates, both ends included. When criterium
      // is not null, only rows with that PilotInCommand are kept.
      String query = "";
      String dateStart = DateTime.date2SqlString(startDate);
      // endDate is moved later by 1339 before formatting; setRevenueFlightsArray also adds 1339 to
      // the end date it passes in.
      String dateEnd = DateTime.date2SqlString(endDate + 1339L);

      query = "SELECT * FROM focrf WHERE (";
      query += "(Deleted!='1')";
      query += " && ((Atd >='" + dateStart + "') && (Atd <='" + dateEnd + "'))";

      if (criterium != null) query += " && (PilotInCommand ='" + QueryUtils.string2SqlString(criterium, 16) + "')";

      query += ")";

      return loadDat(query);
    } // End of loadDataOfPeriod

	//---------------------------------------------------------------------------

	public LantaTix loadRecord(String melneDex, String pilotInCommand, long atd)
		{
			String query, query1, query2;

			// The three conditions are chained by string concatenation into a single WHERE on the
			// full key, and deleted rows are not excluded.
			query = "SELECT * FROM focrf WHERE ((MelneDex='" + QueryUtils.string2SqlString(melneDex, 16) + "') &&";
			query1 = query + " (PilotInCommand='" + QueryUtils.string2SqlString(pilotInCommand, 16) + "') &&";
			query2 = query1 + " (Atd='" + DateTime.date2SqlString(atd) + "'))";
			return loadRec(query2);
		} // End of loadRecord

	//---------------------------------------------------------------------------

	public LantaTix loadRecord(int regNr)
		{
			String query;

			query = "SELECT * FROM focrf WHERE RegNr=" + regNr;
			return loadRec(query);
		} // End of loadRecord

	//---------------------------------------------------------------------------

	public LantaTix loadRecord(long revenueId)
		{
			String query;

			// Matches any row, soft-deleted ones included; getUniqueId relies on this to avoid ids
			// held by deleted rows too.
			query = "SELECT * FROM focrf WHERE RevenueId=" + revenueId;
			return loadRec(query);
		} // End of loadRecord

	//---------------------------------------------------------------------------

	public LantaTix reloadRecord(int regNr)
		{
			LantaTix obj, obj1;

			// Refreshes the in-memory object in place from the table, so references held elsewhere
			// see the new values. Returns null when the row is not in array, and the stale object
			// when the table read fails.
			obj1 = findRevFlight(regNr);
			if (obj1 != null)
				{
					obj = loadRecord(regNr);
					if (obj != null) obj1.copy(obj);
				}
			return obj1;
		} // End of reloadRecord

	//---------------------------------------------------------------------------

	public LantaTix reloadRecord(long revenueId)
		{
			LantaTix obj, obj1;

			obj1 = findRevFlight(revenueId);
			if (obj1 != null)
				{
					obj = loadRecord(revenueId);
					if (obj != null) obj1.copy(obj);
				}
			return obj1;
		} // End of reloadRecord

	//---------------------------------------------------------------------------
	//
	//   Change functions
	//
	//---------------------------------------------------------------------------

	public LantaTix addRecord(LantaTix obj)
		{
			// A nonzero regNr, or a nonzero revenueId while sync is on, turns the add into
			// changeRecord. Otherwise the record is inserted, then read back by RevenueId to learn
			// the RegNr the database assigned. The in-memory copy is returned; null on an SQL
			// error or a failed reread.
			String query, query2, query3, s;

			if (obj.regNr != 0) return changeRecord(obj);

			if (syncEnabled) if (obj.revenueId != 0) return changeRecord(obj);

			query2 = "";
			query2 = "INSERT INTO focrf SET ";

			if (syncEnabled)
				{
					obj.modUser = AppController.userEnv.currentUser.userName;
					obj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
				}

			if (obj.revenueId == 0) obj.revenueId = getUniqueId();
			query3 = createQuery(obj, null);

			if (query3 == null || query3.length() < 1) return null;

			query = query2;
			query += "Deleted='0',";
			query += query3;

			s = saveDat(query);
			if (s != null)
				{
					AppController.handleSqlMessage("FOCRF 7:", s);
					return null;
				}
			else
				{
					obj = loadRecord(obj.revenueId);
					if (obj != null)
						{
							array.add(obj);
							// Exports only when sync is on and bit 0x2000000 of sysPref.bitfield
							// is set. Mode 1 marks an add; changeRecord and the delete methods
							// pass 2 and 3 under the same test.
							if (syncEnabled) if ((AppController.sysPref.bitfield & 0x2000000) != 0) exportRecord(obj, null, (short)1);
							// The new row is appended and array is re-sorted, so the returned
							// object is looked up again by RevenueId instead of by position.
							sort();
							return findRevFlight(obj.revenueId);
						}
					return null;
				}
		} // End of addRecord

	//---------------------------------------------------------------------------

	public LantaTix changeRecord(LantaTix obj)
		{
		// Stamps the current user and time on every change made through this overload.
		return changeRecord(obj, true);
		}

	//---------------------------------------------------------------------------

	public LantaTix changeRecord(LantaTix obj, boolean trackFlag)
		{
			// Finds the stored object in array by revenueId, then by regNr, and returns null when
			// neither is there. When createQuery finds nothing to write, the stored object is
			// returned and no SQL runs. On success the stored object takes the new values and is
			// returned; null on an SQL error.
			String query, query2, query3, s;
			LantaTix obj1;

			obj1 = findRevFlight(obj.revenueId);
			query2 = "";
			query2 = "UPDATE focrf SET ";
			if(obj1 == null) obj1 = findRevFlight(obj.regNr);

			if (obj1 != null)
				{
					if (trackFlag)
						{
							obj.modUser = AppController.userEnv.currentUser.userName;
							obj.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
						}
					// Comparing against the in-memory copy means only the columns that differ from
					// it are meant to be written.
					query3 = createQuery(obj, obj1);


					if (query3 == null || query3.length() < 1) return obj1;

					query = query2;
					query += query3;
					// The WHERE uses the stored RegNr, so a different regNr in obj cannot redirect
					// the update to another row.
					query += " WHERE RegNr=" + obj1.regNr;
					s = saveDat(query);
					if (s != null)
						{
							AppController.handleSqlMessage("FOCRF 8:", s);
							return null;
						}
					else
						{
              // The export runs before obj1.copy(obj), so the key built by createKeyContents still
              // holds the old MelneDex, PilotInCommand, Atd and RevenueId. The receiving side can
              // then find the record it has to change.
              if (syncEnabled) if ((AppController.sysPref.bitfield & 0x2000000) != 0) exportRecord(obj, obj1, (short)2);
							obj1.copy(obj);
							// Looked up again by the new revenueId, since the copy may just have
							// changed it.
							return findRevFlight(obj.revenueId);
						} // End of if s
				} // End of if obj1
			return null;
		} // End of changeRecord

	//---------------------------------------------------------------------------

	public int deleteRecord(String melneDex, String pilotInCommand, long atd)
		{
			// Searches array only; when nothing matches, deleteRecord(null) does nothing and
			// returns 0.
			return deleteRecord(findRevFlight(melneDex, pilotInCommand, atd));
		} // End of deleteRecord

	//---------------------------------------------------------------------------

	public int deleteRecord(int regNr)
		{
			// Searches array only; a soft-deleted row held with a negative regNr matches only the
			// negated number.
			return deleteRecord(findRevFlight(regNr));
		} // End of deleteRecord

	//---------------------------------------------------------------------------

	public int deleteRecord(long revenueId)
		{
			LantaTix obj;

			obj = findRevFlight(revenueId);
			// Falls back to the table, so a row that is not in memory can still be flagged by its
			// RevenueId.
			if (obj == null) obj = loadRecord(revenueId);

			return deleteRecord(obj);
		} // End of deleteRecord

	//---------------------------------------------------------------------------

	public int deleteRecord(LantaTix obj)
		{
			// Soft-deletes obj: Deleted is set to 1, together with the ModUser and Timestamp of a
			// copy stamped with the current user and time. On success obj is removed from array,
			// where indexOf goes by LantaTix.equals, and a delete is exported when allowed.
			String query, query2, query3, s;
			int index;
			LantaTix obj1;

			query2 = "";
			query2 = "UPDATE focrf SET Deleted=1,";

			if (obj != null)
				{
					obj1 = new LantaTix();
					obj1.copy(obj);
					obj1.modUser = AppController.userEnv.currentUser.userName;
					obj1.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

					query3 = createQuery(obj1, obj);

					// -1 is returned only when no query was built; when no column differs only
					// Deleted is set. An SQL failure and a null record both return 0, the same as
					// success.
					if (query3 == null) return -1;
					// When no column differs, the trailing comma after Deleted=1 is dropped so the
					// statement stays valid.
					if (query3.length() < 1) query2 = "UPDATE focrf SET Deleted=1";
					query = query2;
					query += query3;
					query += " WHERE RegNr=" + obj.regNr;
					s = saveDat(query);

					if (s != null) AppController.handleSqlMessage("FOCRF 9:", s);
					else
						{
							index = array.indexOf(obj);
							if (index >= 0) array.remove(index);
              if (syncEnabled) if ((AppController.sysPref.bitfield & 0x2000000) != 0) exportRecord(obj, null, (short)3);
							sort();
						}
				}

			return 0;
		} // End of deleteRecord

	//---------------------------------------------------------------------------

	public int undeleteRecord(int regNr)
		{
			// Clears the Deleted flag on the table row and appends the reloaded row to array.
			// Nothing is exported, and 0 is returned whether or not the update succeeds.
			String query = null, query1 = null, s;
			LantaTix obj;

			query1 = "UPDATE focrf SET ";
			query1 += "Deleted=0";

			query = query1;
			query += " WHERE RegNr=" + regNr;

			s = saveDat(query);
			if (s != null)
				{
					AppController.handleSqlMessage("FOCRF 10:", s);
					return 0;
				}
			else
				{
					obj = loadRecord(regNr);
					if (obj != null)
						{
							array.add(obj);
						}
					sort();
				}
			return 0;
		} // End of undeleteRecord

	//---------------------------------------------------------------------------

	public void deleteAllRecords()
		{
			// Soft-deletes every in-memory row one by one, exporting each delete when allowed.
			// array is first sorted by regNr and walked from the end, so removing the current
			// entry never shifts entries not yet visited. A row for which createQuery builds
			// nothing is skipped and stays in memory.
			LantaTix obj, obj1;
			String query, query2, query3, s;
			int index;

			sortOnIndex(array);

			for (int i = array.size() - 1; i >= 0; i--)
				{
					obj = array.get(i);
					obj1 = new LantaTix();

					query2 = "";
					query2 = "UPDATE focrf SET Deleted=1,";

					obj1.copy(obj);
					obj1.modUser = AppController.userEnv.currentUser.userName;
					obj1.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);

					query3 = createQuery(obj1, obj);

					if (query3 == null || query3.length() < 1) continue;
					query = query2;
					query += query3;
					query += " WHERE RegNr=" + obj.regNr;
					s = saveDat(query);

					if (s != null) AppController.handleSqlMessage("FOCRF 9:", s);
					else
						{
							index = array.indexOf(obj);
							if (index >= 0) array.remove(index);
              if (syncEnabled) if ((AppController.sysPref.bitfield & 0x2000000) != 0) exportRecord(obj, null, (short)3);
            }
				}


		} // End of deleteAllRecords

	//---------------------------------------------------------------------------
	//
	//   Data requests
	//
	//---------------------------------------------------------------------------

	public LantaTix findRevFlight(String melneDex, String pilotInCommand, long atd)
		{
			// Linear scan of array for the first exact match on the full key. After loadData,
			// soft-deleted rows are not in array and are never found here.
			LantaTix obj;
			int i;

			for (i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					if (atd == obj.atd) 	if (pilotInCommand.compareTo(obj.pilotInCommand) == 0) 	if (melneDex.compareTo(obj.melneDex) == 0) return obj;
				}
			return null;
		} // End of findRevFlight

	//---------------------------------------------------------------------------

	public LantaTix findRevFlight(String pilotInCommand, String date)
		{
			LantaTix obj;
			long date1;

			// The date text is parsed in DateTime mode 'E' and must equal atd exactly, with no
			// tolerance.
			date1 = DateTime.string2Date(date, 'E');
			for (int i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					if (date1 == obj.atd) if (pilotInCommand.compareTo(obj.pilotInCommand) == 0) return obj;
				}
			return null;
		} // End of findRevFlight

	//---------------------------------------------------------------------------

	public LantaTix findRevFlight(int regNr)
		{
			LantaTix obj;
			int i;

			for (i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					if (regNr == obj.regNr) return obj;
				}
			return null;
		} // End of findRevFlight

	//---------------------------------------------------------------------------

	public LantaTix findRevFlight(long revenueId)
		{
			LantaTix obj;
			int i;

			for (i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					// revenueId 0 matches the first row that has no id yet.
					if (revenueId == obj.revenueId) return obj;
				}
			return null;
		} // End of findRevFlight

	//---------------------------------------------------------------------------

	public ArrayList<LantaTix> findRevFlightsOf(String pilotInCommand)
		{
			int i;
			LantaTix obj;
			ArrayList<LantaTix> resultArray;

			// Every in-memory row with this PilotInCommand, in array order.
			resultArray = new ArrayList();

			for (i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					if (pilotInCommand.compareTo(obj.pilotInCommand) == 0) resultArray.add(obj);
				}
			return resultArray;
		} // End of findRevFlightsOf

	//---------------------------------------------------------------------------

	public ArrayList<LantaTix> findRevFlightsOf(long flightId)
		{
			int i;
			LantaTix obj;
			ArrayList<LantaTix> resultArray;

			// Every in-memory row linked to the flight, in array order; loadDataWithFlightId reads
			// the same from the table.
			resultArray = new ArrayList();

			for (i = 0; i < array.size(); i++)
				{
					obj = array.get(i);
					if (flightId == obj.flightId) resultArray.add(obj);
				}

			return resultArray;
		} // End of findRevFlightsOf

	//---------------------------------------------------------------------------
	//
	//   Object array functions
	//
	//---------------------------------------------------------------------------


	public ArrayList array()
		{ return array; } // End of array

	//---------------------------------------------------------------------------

	public int size()
		{ return array.size(); } // End of size

	//---------------------------------------------------------------------------

	public void sort()
		{
			// Sorts array itself with the default Atd, PilotInCommand, MelneDex order.
			sort(array);
		} // End of sort

	//---------------------------------------------------------------------------
	//
	//   Backup / Restore functions
	//
	//---------------------------------------------------------------------------

	public String backupData()
		{ return backupData(0L); }

	/**
	 * Writes the header, a full record for each in-memory row whose timestamp is at or after
	 * afterDate (0 means every row), and the footer. Returns "" when array is empty or no record
	 * was written. Rows stamped before afterDate are skipped, so a nonzero value gives an
	 * incremental backup.
	 */
	public String backupData(long afterDate)
		{
			String backupString, s;
			LantaTix obj;
			int j, size;

			backupString = "{Tablename=FOCRF};\n";

			size = array.size();
			j = 0;
			if (size == 0) return "";

			for (int i = 0; i < size; i++)
				{
					obj = array.get(i);
          if (afterDate != 0L) if (obj.timestamp < afterDate) continue;
					// createKeyAlways gives the full column list and a key taken from the row
					// itself, the form restoreData expects.
					s = createExportRecord(obj, null, true);
					if (s != null)
						{
							backupString += s;
							j++;
						}
				}
			backupString += "{/Tablename};\n";

			if (j == 0) backupString = "";

			return backupString;
		} // End of backupData

	//---------------------------------------------------------------------------

	public String exportRecord(LantaTix obj, LantaTix objToCompare, short mode)
		{
			// Wraps one record in the table header and footer and hands it to
			// BackupUtils.saveSyncData with the mode (1, 2 or 3 as the callers pass). Returns null
			// without saving when the singleton's sync is off or no record was built.
			String s;
			String backupString = "", s2;

			s2 = "{Tablename=FOCRF};\n";
			s = createExportRecord(obj, objToCompare, false);
			if (!instance().syncEnabled) return null;
			if (s == null) return null;
			s2 += s;
			s2 += "{/Tablename};\n";
			backupString = s2;
			BackupUtils.saveSyncData(backupString, mode);
			return backupString;
		} // End of exportRecord

	//---------------------------------------------------------------------------
	//
	//   eFROST functions
	//
	//---------------------------------------------------------------------------

    public boolean setCriterium(int area, int index, String value)
    {
        // Only the revenue-flight print area is accepted. value must not be null, and an empty
        // string clears the slot. An index outside 0 to 3 sets nothing but still marks the
        // criteria changed, so the next setRevenueFlightsArray reloads.
        if (area != LantaTix.P_CLASS_REVFLIGHT) return false;

        if (value.length() < 1) value = null;
        if (index == 0) printCriterium[0] = value;
        if (index == 1) printCriterium[1] = value;
        if (index == 2) printCriterium[2] = value;
        if (index == 3) printCriterium[3] = value;
        printCriteriumChanged = true;
        return true;
    }

	public String getCriterium(int index)
		{
			// Out-of-range indexes give null, which setRevenueFlightsArray reads as "no
			// criterium".
			if (index >= 0 && index <= 3) return printCriterium[index];
			return null;
		} // End of getCriterium

	//---------------------------------------------------------------------------

	public boolean setSort(int area, int index)
        {
            // Only checks the area and returns true; no sorting is done here.
            if (area != LantaTix.P_CLASS_REVFLIGHT) return false;
            return true;
        }

	//---------------------------------------------------------------------------

    public void setPrintObject(String melneDex, String pilotInCommand)
        {
        }

    public void setPrintObject(LantaTix obj)
        {
            // Sets the cursor object directly without moving printIndex, so counterNext continues
            // from the old position.
            printObject = obj;
        }

	public boolean reset(int area)
        {
            // Only checks the area; no print state is cleared.
            if (area != LantaTix.P_CLASS_REVFLIGHT) return false;
            return true;
        }

	//---------------------------------------------------------------------------

	public boolean counterReset(int area)
		{
			return counterSet(area, 0);
		} // End of counterReset

	//---------------------------------------------------------------------------

	public boolean counterSet(int area, int index)
		{
            // Rebuilds printArray when criteria changed, then places the cursor. An index out of
            // range clears printObject and returns false.
            if (area != LantaTix.P_CLASS_REVFLIGHT) return false;

            setRevenueFlightsArray();

            if (index < printArray.size() && index >= 0)
            {
                printIndex = index;
                printObject = printArray.get(printIndex);
                return true;
            }
            printObject = null;
            return false;
		} // End of counterSet

	//---------------------------------------------------------------------------

	public boolean counterNext(int area)
		{
            // Assumes counterSet has built printArray. At the end the index is stepped back, so
            // the cursor keeps its last row and false is returned.
            if (area != LantaTix.P_CLASS_REVFLIGHT) return false;

            printIndex++;
            if (printIndex < printArray.size())
            {
                printObject = printArray.get(printIndex);
                return true;
            }
            printIndex--;

            return false;
		} // End of counterNext

	//---------------------------------------------------------------------------

    public int indexOf(int area, String melneDex, String pilotInCommand, long atd)
        {
            // The row is located in array, then its position is looked up in printArray. -1 means
            // it is not in memory or not in the current print list; area is ignored.
            LantaTix obj = findRevFlight(melneDex, pilotInCommand, atd);
            if (obj != null) return printArray.indexOf(obj);

            return -1;
        }

   //---------------------------------------------------------------------------

    public LantaTix currentObject()
        {
            // Refills printObject from printIndex only when it was cleared and the index lies
            // within printArray.
            if (printObject == null && printArray != null)
            {
                if (printIndex < printArray.size() && printIndex >= 0)
                {
                    printObject = printArray.get(printIndex);
                }
            }
            return printObject;
        }

   //---------------------------------------------------------------------------

    public String dataTextRequest(int area, int id)
        {
            // The id selects which field LantaTix.convert2Text renders for the cursor row.
            return LantaTix.convert2Text(currentObject(), (short)id);
        }

   //---------------------------------------------------------------------------

    public int descisionRequest(int area, int id, String contents)
        {
            // Compares the requested field of the cursor row with contents through
            // LantaTix.compare and returns its result unchanged.
            return LantaTix.compare(currentObject(), (short)id, contents);
        }

   //---------------------------------------------------------------------------

    public boolean descisionRequest(int area, int id, boolean inverted)
        {
        	LantaTix obj;
        	boolean check = true, returnValue;

        	obj = currentObject();
        	if (printIndex < printArray.size()) check = true;

        	// Traced case by case: with inverted set, the result of isValid is returned as it is;
        	// without it, the negation is returned.
        	returnValue = LantaTix.isValid(obj, (short)id);
        	if (inverted && !returnValue) returnValue = false;
          else if (!inverted && returnValue) returnValue = false;
          else if (!inverted & !returnValue) returnValue = true;

        	return returnValue;
        }

	//---------------------------------------------------------------------------

    public void printCleanup()
        {
            // Drops printArray and clears criterium slots 0 and 1, the date range; slots 2 and 3
            // and the changed flag are left as they are.
            LantaTix.printCleanup();
            printArray = null;
            for (int i = 0; i < 2; i++) printCriterium[i] = null;
        }

	//---------------------------------------------------------------------------

	public boolean accessRequest(ArrayList<String> eFROSTCodeList)
        {
            // The decision on access codes is left entirely to AppController.
            return AppController.accessRequest(eFROSTCodeList);
        }

	//---------------------------------------------------------------------------
	//
	//   Print functions
	//
	//---------------------------------------------------------------------------

    public ArrayList<LantaTix> printArray() { return printArray; }

    //---------------------------------------------------------------------------

    public void setRevenueFlightsArray()
        {
        	// Rebuilds printArray only after a criterium changed; otherwise it keeps the current
        	// list, or uses array when there is none. Slot 3 (FlightId) takes precedence.
        	// Otherwise both dates must be set for a period query, with slot 2 as the optional
        	// pilot filter, and a missing date falls back to the whole of array.
        	long l1, l3;
        	String critstring, critstring1, critstring2, critstring3;

            critstring = getCriterium(0);
			critstring1 = getCriterium(1);
			critstring2 = getCriterium(2);
			critstring3 = getCriterium(3);
            l1 = 0;
			l3 = 0;

            if (!printCriteriumChanged)
                {
                    if (printArray == null) printArray = array;
                    return;
                }

            if (printArray != null)
              {
                  // The old list is cleared only when it is a separate list, so the live array is
                  // never emptied here.
                  if (printArray != array) printArray.clear();
                  printArray = null;
              }

			if (critstring3 != null)
				{
					l1 = Numbers.string2Long(critstring3);
					printArray = loadDataWithFlightId(l1);
				}
			else
				{
					if (critstring != null) l1 = DateTime.string2Date(critstring, null, 'E');
					// The end date is parsed in mode 'E' and moved later by 1339 before it is
					// passed on.
					if (critstring1 != null) l3 = DateTime.string2Date(critstring1, null, 'E') + 1339L;
					if (l1 != 0 && l3 != 0) printArray = loadDataOfPeriod(l1, l3, critstring2);
					else printArray = array;
				}

            // When printArray is array itself, this re-sorts array in the default order as well.
            sort(printArray);

            printCriteriumChanged = false;
        } // End of setRevenueFlightsArray

    //---------------------------------------------------------------------------


	} // End of LantaTixData class
