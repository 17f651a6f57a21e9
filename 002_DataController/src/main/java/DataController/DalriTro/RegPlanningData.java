/*
 * Keeps a sorted in-memory list of registration-planning records in step with the focfp database
 * table, and converts between table rows, RegPlanning objects, SQL statements and a
 * brace-and-semicolon text format used for backup and sync. instantiate() creates the single
 * shared instance, brings the table to version 3 (creating it, or running updateV2 and then
 * updateV3), and loads all non-deleted rows into array. The static load and save helpers share one
 * static connection. Add, change and delete write to the table first, then update array, and can
 * emit a sync record through exportRecord. Soft-deleted rows carry a Deleted flag and are held in
 * memory with a negative regNr; restoreData and mergeData turn backup text back into records, and
 * the print methods walk array as a cursor.
 */
package DataController.DalriTro;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
import DataController.Logging.LoggingEntry;
import DataController.TableVersion.TableVersionData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * Most callers reach this class through instance(), because the static helpers, exportRecord,
 * getUniqueId, restoreData and mergeData all work through the shared instance field.
 */
public class RegPlanningData
{
   /**
    * Static, so it is shared by every instance and every static helper; the constructor and
    * reset() replace it for all of them.
    */
   private static Connection conn;
   /**
    * When false, addRecord and changeRecord keep the caller's modUser and timestamp, and
    * exportRecord returns null. Bulk operations (the upgrades, restore and merge) turn it off
    * while they run and back on at the end.
    */
   private boolean syncEnabled;
   /**
    * Index into array for the print cursor; counterSet, counterNext and currentObject move it and
    * read it.
    */
   private int printIndex;
   private RegPlanning printObject;
   /**
    * Two filter slots filled by setCriterium; an empty parameter is stored as null.
    */
   private String[] printCriterium;

   /**
    * Assigned by instantiate() before checkVersion runs, so the upgrade code and loadDat can
    * already call instance.createTable() or instance().
    */
   public static RegPlanningData instance;
   /**
    * Holds only non-deleted rows after loadData, ordered by start date and then melneDex through
    * sort().
    */
   public ArrayList<RegPlanning> array;

   /**
    * Opens the connection only: when DBM reports no current database it falls back to
    * AppController.masterDB. Version checks and loading are done by instantiate(), not here.
    */
   public RegPlanningData()
   {
      syncEnabled = true;
      printCriterium = new String[2];
      printCriterium[0] = null;
      printCriterium[1] = null;
      array = new ArrayList<RegPlanning>();
      String database = DBM.databaseName();

      if (database == null)
         database = AppController.masterDB;

      conn = DBM.connection(database);
      return;
   }

   /**
    * Maps the current ResultSet row to a RegPlanning. If reading Deleted throws, it returns null.
    * If a later column throws, the partly filled object is still returned after the error is
    * reported as "FOCFP 7:".
    */
   private static RegPlanning registerObject(ResultSet data)
   {
      RegPlanning object = null;
      short deleted;

      try
      {
         deleted = data.getByte("Deleted");
         object = new RegPlanning();

         object.regNr = data.getInt("RegNr");
         object.timestamp = DateTime.string2Date(data.getString("Timestamp"), 'S');
         object.modUser = QueryUtils.sqlString2String(data.getString("ModUser"));
         object.planningId = data.getLong("PlanningId");
         object.melneDex = QueryUtils.sqlString2String(data.getString("AcRegistration"));
         object.description = QueryUtils.sqlString2String(data.getString("Description"));
         object.remarks = QueryUtils.sqlString2String(data.getString("Remarks"));
         object.dates[RegPlanning.START] = DateTime.string2Date(data.getString("Start"), 'D');
         object.dates[RegPlanning.END] = DateTime.string2Date(data.getString("End"), 'D');
         object.bitfield = data.getShort("Bitfield");

         // Text columns that hold the literal word null become Java null, so callers need to test
         // only for null.
         if ((object.modUser != null) && (object.modUser.compareTo("null") == 0))
            object.modUser = null;

         if ((object.melneDex != null) && (object.melneDex.compareTo("null") == 0))
            object.melneDex = null;

         if ((object.description != null) && (object.description.compareTo("null") == 0))
            object.description = null;

         if ((object.remarks != null) && (object.remarks.compareTo("null") == 0))
            object.remarks = null;

         // Soft-deleted rows are marked in memory by the sign of regNr: a row with RegNr 12 and
         // Deleted 1 becomes regNr -12.
         if (deleted != 0)
            object.regNr = -object.regNr;
      }
      catch (Exception exc)
      {
         AppController.handleSqlMessage("FOCFP 7:", exc.getMessage());
      }

      return object;
   }

   /**
    * Builds the column-assignment fragment of an INSERT or UPDATE by passing the growing text
    * through one QueryUtils builder per column. With a reference, each builder receives the old
    * value, and changeRecord treats an empty result as nothing to write. Without a reference, zero
    * or null stands in for the old value. The string lengths 32, 16 and 32 match the VARCHAR
    * widths in createTable.
    */
   private static String createQuery(RegPlanning now, RegPlanning reference)
   {
      String query;


      query = "";

      if (reference != null)
      {
         query = QueryUtils.queryTimestamp("Timestamp", now.timestamp, reference.timestamp, query, false);
         query = QueryUtils.queryString("ModUser", now.modUser, reference.modUser, query, 32);
         query = QueryUtils.queryLong("PlanningId", now.planningId, reference.planningId, query, false);
         query = QueryUtils.queryString("AcRegistration", now.melneDex, reference.melneDex, query, 16);
         query = QueryUtils.queryString("Description", now.description, reference.description, query, 32);
         query = QueryUtils.queryString("Remarks", now.remarks, reference.remarks, query, 1024);
         query = QueryUtils.queryDatetime("Start", now.dates[RegPlanning.START], reference.dates[RegPlanning.START], query, false);
         query = QueryUtils.queryDatetime("End", now.dates[RegPlanning.END], reference.dates[RegPlanning.END], query, false);
         query = QueryUtils.queryShort("Bitfield", now.bitfield, reference.bitfield, query, false);
      }
      else
      {
         query = QueryUtils.queryTimestamp("Timestamp", now.timestamp, 0, query, true);
         query = QueryUtils.queryString("ModUser", now.modUser, null, query, 32);
         query = QueryUtils.queryLong("PlanningId", now.planningId, 0, query, false);
         query = QueryUtils.queryString("AcRegistration", now.melneDex, null, query, 16);
         query = QueryUtils.queryString("Description", now.description, null, query, 32);
         query = QueryUtils.queryString("Remarks", now.remarks, null, query, 1024);
         query = QueryUtils.queryDatetime("Start", now.dates[RegPlanning.START], 0, query, true);
         query = QueryUtils.queryDatetime("End", now.dates[RegPlanning.END], 0, query, true);
         query = QueryUtils.queryShort("Bitfield", now.bitfield, (short) 0, query, true);
      }

      return query;
   }

   /**
    * Convenience overload with no bound parameters, for queries that embed their values directly.
    */
   private static RegPlanning loadRec(String query)
   {
      return loadRec(query, new String[0]);
   }

   /**
    * Returns null when the table lock cannot be taken. Parameters are bound as strings to
    * positions 1..n in order. When several rows match, each one overwrites object, so the last row
    * read is returned. The finally block closes the statement and releases the lock on every path
    * after the lock succeeded.
    */
   private static RegPlanning loadRec(String query, String[] parameters)
   {
      PreparedStatement connQuery;
      ResultSet data;
      RegPlanning object;

      connQuery = null;
      data = null;
      object = null;

      if (AppController.lockTable(conn, "focfp", false, "RegPlanning") == false)
         return object;

      try
      {
         connQuery = conn.prepareStatement(query);

         if (connQuery != null)
         {
            for (int i = 0; i < parameters.length; i++)
               connQuery.setString(i + 1, parameters[i]);

            data = connQuery.executeQuery();

            while (data.next() == true)
               object = registerObject(data);
         }
      }
      catch (Exception exc)
      {
         AppController.handleSqlMessage("FOCFP 5:", exc.getMessage());
      }

      finally
      {
         DBM.closeQuietly(data, connQuery);
         AppController.releaseLockTable(conn, "focfp", false);
      }

      return object;
   }

   private static ArrayList<RegPlanning> loadDat(String query)
   {
      return loadDat(query, new String[0]);
   }

   /**
    * Collects every matching row into a new list and sorts it by start date and melneDex before
    * returning. On a failed lock it returns an empty list.
    */
   private static ArrayList<RegPlanning> loadDat(String query, String[] parameters)
   {
      PreparedStatement connQuery;
      ResultSet data;
      ArrayList<RegPlanning> list;
      boolean noTableFound;

      list = new ArrayList<RegPlanning>();
      connQuery = null;
      data = null;
      noTableFound = false;

      if (AppController.lockTable(conn, "focfp", false, "RegPlanning") == false)
         return list;

      try
      {
         connQuery = conn.prepareStatement(query);

         if (connQuery != null)
         {
            for (int i = 0; i < parameters.length; i++)
               connQuery.setString(i + 1, parameters[i]);

            data = connQuery.executeQuery();

            while (data.next() == true)
               list.add(registerObject(data));
         }
      }
      catch (SQLException exc)
      {
         String message;

         message = exc.getMessage();

         // A missing table is recognised only by the "doesn't exist" text in the driver message;
         // it is not reported, and it triggers table creation below.
         if ((message != null) && (message.contains("doesn't exist") == true))
            noTableFound = true;
         else
            AppController.handleSqlMessage("FOCFP 4:", exc.getMessage());
      }
      catch (Exception exc)
      {
         AppController.handleSqlMessage("FOCFP 3:", exc.getMessage());
      }
      finally
      {
         DBM.closeQuietly(data, connQuery);
         AppController.releaseLockTable(conn, "focfp", false);

         // Runs after the lock is released, so createTable's own save does not contend with this
         // read lock; the list returned for that call stays empty.
         if (noTableFound == true)
            instance.createTable();

         sort(list);
      }

      return list;
   }

   /**
    * Callers treat a null result as success and any other value as the error text to report.
    */
   private static String saveDat(String query)
   {
      return AppController.saveDat(conn, query, "focfp", "RegPlanning");
   }


   /**
    * Produces one backup or sync record:
    * "{RECORD};\n{KEY};\n{key};\n{/KEY};\n{DATA};\n{fields,RegNr};\n{/DATA};\n{/RECORD};\n". A
    * full backup drops the reference, so every column is written rather than only the changed
    * ones. RegNr comes from the reference when there is one. The method returns null when the
    * RegNr builder yields nothing.
    */
   private static String createExportRecord(RegPlanning now, RegPlanning reference, boolean fullBackup)
   {
      String query, key, regNrQuery, data;


      query = "";

      if (fullBackup == true)
         reference = null;

      query = createQuery(now, reference);
      key = "{RECORD};\n" + createKey(now, reference) + "{DATA};\n{";

      if (reference != null)
         regNrQuery = QueryUtils.queryInt("RegNr", reference.regNr, 0, query, true);
      else
         regNrQuery = QueryUtils.queryInt("RegNr", now.regNr, 0, query, true);


      if (regNrQuery.length() < 1)
         return null;

      data = regNrQuery + "};\n{/DATA};\n{/RECORD};\n";

      return key + data;
   }

   private static String createKey(RegPlanning now, RegPlanning reference)
   {
      String text;

      text = "{KEY};\n{";
      text += createKeyContents(now, reference);
      text += "};\n{/KEY};\n";

      return text;
   }

   /**
    * The key lists AcRegistration, Start and PlanningId in that order, taken from the reference if
    * it is given. restoreData and mergeData read keys[0], keys[1] and keys[2] in exactly this
    * order, so the two must change together.
    */
   private static String createKeyContents(RegPlanning now, RegPlanning reference)
   {
      RegPlanning object;

      if (reference != null)
         object = reference;
      else
         object = now;

      return "AcRegistration='" + object.melneDex + "',Start='" + DateTime.date2SqlString(object.dates[RegPlanning.START], true) + "',PlanningId='" + object.planningId + "'";
   }

   /**
    * Builds a text such as "TN=FOCFP,MD=M,ID=42". Modes 1, 2 and 3 map to A, M and D, the same
    * numbers that addRecord, changeRecord and deleteRecord pass to exportRecord; any other mode
    * leaves MD= empty.
    */
   private static void addLoggingEntry(RegPlanning now, RegPlanning reference, short mode)
   {
      String entry;

      entry = "TN=FOCFP,MD=";

      switch (mode)
      {
         case 1:
            entry += "A,";
            break;
         case 2:
            entry += "M,";
            break;
         case 3:
            entry += "D,";
            break;
      }

      entry += "ID=" + now.planningId;

      LoggingEntry.addLoggingEntry(entry);
      return;
   }

   /**
    * Fills reference in place from a record's data text and returns it. Leading newlines and one
    * leading '{' are removed first, so "\n\n{abc" becomes "abc". The text is then split on commas
    * and each piece is split by BackupUtils.isolateField into a name and a value. Unknown names
    * are ignored. A null reference returns null.
    */
   private static RegPlanning createImportRecord(String source, RegPlanning reference)
   {
      String[] fields, values;
      int i;
      short bitfield[] = { 0, 0, 0 };
      String subject[] = { "", "" };

      if (source.contains("\n") == true)
      {
         while ((source.contains("\n") == true) && (source.indexOf("\n") == 0))
            source = source.substring(1);
      }

      if ((source.contains("{") == true) && (source.indexOf("{") == 0))
         source = source.substring(1);

      fields = source.split(",");

      if (reference == null)
         return reference;

      for (i = 0; i < fields.length; i++)
      {
         values = BackupUtils.isolateField(fields[i]);

         if (values[0].compareTo("RegNr") == 0)
            reference.regNr = Numbers.string2Int(values[1]);
         else if (values[0].compareTo("PlanningId") == 0)
            reference.planningId = Numbers.string2Long(values[1]);
         else if (values[0].compareTo("AcRegistration") == 0)
            reference.melneDex = values[1];
         else if (values[0].compareTo("Description") == 0)
            reference.description = values[1];
         else if (values[0].compareTo("Remarks") == 0)
            reference.remarks = values[1];
         else if (values[0].compareTo("Start") == 0)
            reference.dates[RegPlanning.START] = DateTime.string2Date(values[1], 'D');
         else if (values[0].compareTo("End") == 0)
            reference.dates[RegPlanning.END] = DateTime.string2Date(values[1], 'D');
         else if (values[0].compareTo("Bitfield") == 0)
            reference.bitfield = Numbers.string2Short(values[1]);
         else if (values[0].compareTo("Timestamp") == 0)
            reference.timestamp = DateTime.string2Date(values[1], 'S');
         else if (values[0].compareTo("ModUser") == 0)
            reference.modUser = QueryUtils.sqlString2String(values[1]);
      }

      return reference;
   }

   /**
    * Starts from the current time in milliseconds and counts upward until no row in the table,
    * deleted rows included, has that PlanningId. For example, if 1000 and 1001 are taken, the
    * result is 1002.
    */
   private static long getUniqueId()
   {
      long planningId;
      RegPlanning object;

      planningId = System.currentTimeMillis();
      object = RegPlanningData.instance().loadRecord(planningId);

      while (object != null)
      {
         planningId++;
         object = RegPlanningData.instance().loadRecord(planningId);
      }

      return planningId;
   }

   /**
    * Returns 0 after creating the MyISAM table and recording it as version 3, or 1 after reporting
    * "FOCFP 6:". RegNr is AUTO_INCREMENT, which lets addRecord leave it out.
    */
   private int createTable()
   {
      String construct, text;
      ResultSet rs;

      rs = null;
      construct = "CREATE TABLE focfp ";
      construct += "(";
      construct += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)"; // Pos 1
      construct += ", Deleted TINYINT";
      construct += ", Timestamp DATETIME"; // Pos 3
      construct += ", ModUser VARCHAR(32)";
      construct += ", PlanningId BIGINT"; // Pos 5
      construct += ", AcRegistration VARCHAR(16) NOT NULL";
      construct += ", Description VARCHAR(32) NOT NULL"; // Pos 7
      construct += ", Remarks BLOB";
      construct += ", Start DATETIME"; // Pos 9
      construct += ", End DATETIME";
      construct += ", Bitfield SMALLINT"; // Pos 11
      construct += ")";

      construct += " ENGINE=MyIsam";

      text = saveDat(construct);

      if (text != null)
      {
         AppController.handleSqlMessage("FOCFP 6:", text);
         return 1;
      }

      TableVersionData.setVersionOf("focfp", (short) 3);

      return 0;
   }

   /**
    * Version 0 means no table, so the table is created directly at version 3. Version 1 runs
    * updateV2 and, only if that returns nonzero, continues as version 2 into updateV3. Version 3
    * needs nothing.
    */
   private void checkVersion()
   {
      short tableVersion;

      tableVersion = TableVersionData.getVersionOf("focfp");
      AppController.checkOutdated("focfp", tableVersion, (short) 3);

      if (tableVersion == 0)
      {
         createTable();
         return;
      }

      if (tableVersion == 1)
      {
         if (updateV2() == 0) return;
         tableVersion = 2;
      }

      if (tableVersion == 2)
         updateV3();

      return;
   }

   /**
    * Adds the PlanningId column and gives every row whose id is still 0 a new id. The ids run
    * upward from the current time, such as T, T+1 and T+2. A lock failure, or any other error
    * except "doesn't exist", returns 0 so that checkVersion stops. Sync is off during the pass, so
    * the updates are neither stamped nor exported.
    */
   private int updateV2()
   {
      String statement, message;
      ResultSet rs;
      RegPlanning object, buffer;
      long planningId;

      rs = null;
      statement = "ALTER TABLE focfp ADD PlanningId BIGINT AFTER ModUser";
      message = saveDat(statement);

      if (message != null)
      {
         if (message.contains("No Lock Acquired") == true)
         {
            AppController.handleSqlMessage("FOCFP 101:", message);
            return 0;
         }
         else if (message.contains("doesn't exist") != true)
         {
            AppController.handleSqlMessage("FOCFP 102:", message);
            return 0;
         }
      }

      TableVersionData.setVersionOf("focfp", (short) 2);
      syncEnabled = false;

      buffer = new RegPlanning();
      planningId = System.currentTimeMillis();
      // array is loaded with deleted rows as well, because changeRecord looks records up in array.
      array = loadAllData();

      for (int i = 0; i < array.size(); i++)
      {
         object = array.get(i);

         if (object.planningId == 0)
         {
            // object is the element stored in array itself, so making its regNr positive lets
            // changeRecord's regNr lookup match the positive regNr carried by buffer.
            if (object.regNr < 0)
               object.regNr = -object.regNr;

            buffer.clear();
            buffer.copy(object);
            buffer.planningId = planningId;
            planningId++;

            changeRecord(buffer);
         }
      }

      syncEnabled = true;
      return 1;
   }


   // Gives every record that shares its planning id with an earlier record a new unique id
   private int updateV3()
   {
      // array and copy are loaded separately, and both are sorted by regNr, so index j refers to
      // the same row in each. Matches are read from copy while updates go through array.
      ArrayList<RegPlanning> copy;
      RegPlanning object, reference, buffer;
      int i, j;

      buffer = new RegPlanning();
      syncEnabled = false;
      array = loadAllData();

      copy = loadAllData();

      for (i = 0; i < copy.size(); i++)
      {
         reference = copy.get(i);

         for (j = i + 1; j < copy.size(); j++)
         {
            object = copy.get(j);

            if (reference.planningId == object.planningId)
            {
               buffer.clear();
               buffer.copy(object);
               buffer.planningId = getUniqueId();

               // A deleted duplicate has a negative regNr. The same array element is flipped as
               // well, so changeRecord finds it by regNr once the new id no longer matches.
               if (buffer.regNr < 0)
               {
                  buffer.regNr = -buffer.regNr;
                  array.get(j).regNr = buffer.regNr;
               }
               changeRecord(buffer);
            }
         }
      }

      TableVersionData.setVersionOf("focfp", (short) 3);
      // Emptied because array now holds deleted rows as well; instantiate reloads it through
      // loadData afterwards.
      array.clear();
      syncEnabled = true;
      return 1;
   }

   /**
    * Creates the shared instance and brings the table to version 3 before the first load, so
    * loadData reads an up-to-date table.
    */
   public static RegPlanningData instantiate()
   {
      instance = new RegPlanningData();

      instance.checkVersion();
      instance.loadData();

      return instance;
   }

   /**
    * Creates the instance lazily on first use, which also runs the version check and the first
    * load.
    */
   public static RegPlanningData instance()
   {
      if (instance == null)
         return instantiate();

      return instance;
   }

   /**
    * Reconnects to the database that is current now and re-runs the version check. The data is
    * reloaded only if array had entries before it was cleared, so an instance that was never
    * loaded stays empty. Nothing happens when no instance exists.
    */
   public static void reset()
   {
      boolean filled;
      String database;

      if (instance == null)
         return;

      filled = false;

      if (instance.array.size() > 0)
         filled = true;

      instance.array.clear();

      database = DBM.databaseName();

      if (database == null)
         database = AppController.masterDB;

      conn = DBM.connection(database);
      instance.checkVersion();

      if (filled == true)
         instance.loadData();

      return;
   }

   /**
    * Replaces the whole table with the records in a backup text split on ';'. If the first piece
    * does not name FOCFP, nothing changes and the result is still true. Once deleteAllRecords has
    * run, a record whose first two keys are not AcRegistration and Start stops the restore with
    * false, and the rows added before it remain. skipRecord returns the index after the record, or
    * a negative value to stop.
    */
   public static boolean restoreData(String backupData)
   {
      String data, keyText, fieldData, melneDex;
      String[] lines, keys, fields;
      RegPlanning object;
      int j, lineCount;
      long start;

      data = null;
      lines = backupData.split(";");
      lineCount = lines.length;
      j = 1;

      // With sync off, addRecord keeps the modUser and timestamp read from the backup and sends no
      // sync records.
      RegPlanningData.instance().syncEnabled = false;

      if (lines[0].contains("{Tablename=FOCFP}") == true)
      {
         RegPlanningData.instance().deleteAllRecords();

         while (j < lineCount)
         {
            if (lines[j].contains("{RECORD}") == true)
            {
               keyText = BackupUtils.isolateKeys(lines, j);
               fieldData = BackupUtils.isolateData(lines, j);
               keys = keyText.split(",");
               fields = BackupUtils.isolateField(keys[0]);

               if (fields[0].contains("AcRegistration") == true)
                  melneDex = fields[1];
               else
               {
                  RegPlanningData.instance().syncEnabled = true;
                  return false;
               }

               fields = BackupUtils.isolateField(keys[1]);

               if (fields[0].contains("Start") == true)
                  start = DateTime.string2Date(fields[1], null, 'D');
               else
               {
                  RegPlanningData.instance().syncEnabled = true;
                  return false;
               }

               object = new RegPlanning();
               RegPlanningData.createImportRecord(fieldData, object);
               // A zero regNr makes addRecord insert instead of redirecting to changeRecord. The
               // planningId from the backup is kept, unless it already exists in array.
               object.regNr = 0;
               RegPlanningData.instance().addRecord(object);
               j = BackupUtils.skipRecord(lines, j);

               if (j < 0)
                  break;
            }
            else
               j++;
         }
      }

      RegPlanningData.instance().syncEnabled = true;

      return true;
   }

   /**
    * Applies backup records to the existing data according to mergeType. Type 1 adds new records
    * and updates existing ones, undeleting them when needed. Type 2 only updates or undeletes
    * existing ones. Type 3 deletes existing ones. Type 5 behaves like 1, except that an incoming
    * negative RegNr deletes. Other values process nothing. Key errors return false with sync
    * turned back on.
    */
   public static boolean mergeData(String backupData, short mergeType)
   {
      String data, keyText, fieldData;
      String[] lines, keys, fields;
      String melneDex;
      RegPlanning object, existing;
      int j, lineCount, answer;
      long start, planningId;
      boolean processed;

      data = null;
      lines = backupData.split(";");
      lineCount = lines.length;
      j = 1;
      answer = 0;

      if (lines[0].contains("{Tablename=FOCFP}") == true)
      {
         RegPlanningData.instance().syncEnabled = false;

         while (j < lineCount)
         {
            if (lines[j].contains("{RECORD}") == true)
            {
               keyText = BackupUtils.isolateKeys(lines, j);
               fieldData = BackupUtils.isolateData(lines, j);
               keys = keyText.split(",");
               fields = BackupUtils.isolateField(keys[0]);
               melneDex = BackupUtils.isolateField(keys[0])[1];
               start = DateTime.string2Date(BackupUtils.isolateField(keys[1])[1], null, 'D');
               planningId = Numbers.string2Long(BackupUtils.isolateField(keys[2])[1]);
               processed = false;

               if (fields[0].contains("AcRegistration") == true)
               {
                  melneDex = fields[1];
               }
               else
               {
                  RegPlanningData.instance().syncEnabled = true;
                  return false;
               }

               fields = BackupUtils.isolateField(keys[1]);

               if (fields[0].contains("Start") == true)
               {
                  start = DateTime.string2Date(fields[1], null, 'D');
               }
               else
               {
                  RegPlanningData.instance().syncEnabled = true;
                  return false;
               }

               fields = BackupUtils.isolateField(keys[2]);

               if (fields[0].contains("PlanningId") == true)
                  planningId = Numbers.string2Long(fields[1]);
               else
               {
                  RegPlanningData.instance().syncEnabled = true;
                  return false;
               }

               object = new RegPlanning();
               // Lookup order: array by planningId, array by key, table by planningId, table by
               // key. Only the table lookups can find soft-deleted rows, which arrive with a
               // negative regNr.
               existing = RegPlanningData.instance().findRegPlanning(planningId);

               if (existing == null)
                  existing = RegPlanningData.instance().findRegPlanning(melneDex, start);

               if (existing == null)
                  existing = RegPlanningData.instance().loadRecord(planningId);

               if (existing == null)
                  existing = RegPlanningData.instance().loadRecord(melneDex, start);

               // Starting from a copy of the existing record means any column missing from the
               // backup data keeps its stored value.
               if (existing != null)
                  object.copy(existing);

               createImportRecord(fieldData, object);

               switch (mergeType)
               {
                  case 1:
                     if (existing == null)
                     {
                        object.regNr = 0;
                        RegPlanningData.instance().addRecord(object);
                        processed = true;
                     }
                     else if (existing.regNr < 0)
                     {
                        // The sign is flipped first so that undeleteRecord gets the real RegNr.
                        // undeleteRecord also puts the row back into array, where changeRecord can
                        // then find it by regNr.
                        existing.regNr = -existing.regNr;
                        RegPlanningData.instance().undeleteRecord(existing.regNr);

                        if (object.regNr != existing.regNr)
                           object.regNr = existing.regNr;

                        RegPlanningData.instance().changeRecord(object);
                        processed = true;
                     }
                     else
                     {
                        if (object.regNr != existing.regNr)
                           object.regNr = existing.regNr;

                        RegPlanningData.instance().changeRecord(object);
                        processed = true;
                     }
                     break;

                  case 2:
                     if (existing != null)
                     {
                        if (existing.regNr < 0)
                        {
                           // Undelete record
                           existing.regNr = -existing.regNr;
                           RegPlanningData.instance().undeleteRecord(existing.regNr);
                        }

                        // Keep RegNr

                        if (object.regNr != existing.regNr)
                           object.regNr = existing.regNr;

                        RegPlanningData.instance().changeRecord(object);
                        processed = true;
                     }
                     break;

                  case 3:
                     if (existing != null)
                     {
                        RegPlanningData.instance().deleteRecord(existing.regNr);
                        processed = true;
                     }
                     break;

                  case 5:
                     if (existing == null)
                     {
                        object.regNr = 0;
                        RegPlanningData.instance().addRecord(object);
                        processed = true;
                     }
                     else if ((existing.regNr < 0) && (object.regNr >= 0))
                     {
                        existing.regNr = -existing.regNr;
                        RegPlanningData.instance().undeleteRecord(existing.regNr);

                        if (object.regNr != existing.regNr)
                           object.regNr = existing.regNr;

                        RegPlanningData.instance().changeRecord(object);
                        processed = true;
                     }
                     else if (object.regNr < 0)
                     {
                        // Delete record based on key 
                        RegPlanningData.instance().deleteRecord(existing.regNr);
                        processed = true;
                     }
                     else
                     {
                        if (object.regNr != existing.regNr)
                           object.regNr = existing.regNr;

                        RegPlanningData.instance().changeRecord(object);
                        processed = true;
                     }
                     break;
               }

               // Shown at most once per merge in interactive mode: after a Yes, answer becomes 1
               // and later unprocessed records ask nothing. The answer does not change how records
               // are handled.
               if ((AppController.argBackground() == false) && (answer == 0) && (processed != true))
               {
                  if (JOptionPane.showConfirmDialog(null, AppController.option[6], "Reg Planning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                     answer = 1;
               }

               j = BackupUtils.skipRecord(lines, j);

               if (j < 0)
                  break;
            }
            else
               j++;
         }

         RegPlanningData.instance().syncEnabled = true;
      }

      return true;
   }

   /**
    * Orders by start date ascending and, for equal dates, by melneDex in String.compareTo order.
    */
   public static void sort(ArrayList<RegPlanning> source)
   {
      Collections.sort(source, new Comparator<RegPlanning>()
      {
         @Override public int compare(RegPlanning arg1, RegPlanning arg2)
         {
            int delta;

            delta = Long.compare(arg1.dates[RegPlanning.START], arg2.dates[RegPlanning.START]);

            if (delta != 0)
               return delta;

            return arg1.melneDex.compareTo(arg2.melneDex);
         }
      });

      return;
   }

   /**
    * Orders by regNr ascending, so soft-deleted rows, which have negative numbers, come first. For
    * example, -3, 1, 2.
    */
   public static void sortOnIndex(ArrayList<RegPlanning> source)
   {
      Collections.sort(source, new Comparator<RegPlanning>()
      {
         @Override public int compare(RegPlanning arg1, RegPlanning arg2)
         {
            return arg1.regNr - arg2.regNr;
         }
      });

      return;
   }

   /**
    * Reads every row of the current database, including deleted ones, switches DBM to the target,
    * creates the table there, and inserts each record with its RegNr and Deleted state. It then
    * switches back. With activeDateOnly, each record whose start and end are both on or before
    * date[0] of today's date in the configured time zone is then passed to removeRecord.
    */
   public int copyTable(String targetDatabase, boolean activeDateOnly)
   {
      ArrayList<RegPlanning> records;
      RegPlanning entity;
      int i;
      long[] date;
      String masterDB;

      records = loadAllData();
      masterDB = DBM.databaseName();

      if (masterDB == null)
         masterDB = AppController.masterDB;

      DBM.setDatabase(targetDatabase);
      createTable();

      for (i = 0; i < records.size(); i++)
         copyRecord(records.get(i));

      DBM.setDatabase(masterDB);

      if (activeDateOnly == true)
      {
         date = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));

         for (i = 0; i < records.size(); i++)
         {
            entity = records.get(i);

            if (entity.dates[RegPlanning.START] <= date[0])
               if (entity.dates[RegPlanning.END] <= date[0])
                  removeRecord(entity);
         }
      }

      records.clear();
      records = null;
      return 0;
   }

   /**
    * Includes soft-deleted rows, shown with a negative regNr, and does not touch array. The result
    * is re-sorted by regNr, replacing loadDat's date order.
    */
   public ArrayList<RegPlanning> loadAllData()
   {
      ArrayList<RegPlanning> arr;
      arr = loadDat("SELECT * FROM focfp");
      sortOnIndex(arr);
      return arr;
   }

   /**
    * Inserts a record as it stands, with an explicit RegNr. A regNr of -7 produces
    * "Deleted='1',RegNr=7,...". The sign is restored before saving, so the caller's object keeps
    * its negative regNr.
    */
   public void copyRecord(RegPlanning object)
   {
      String text, argument;
      ResultSet rs;
      boolean hasDeleted;

      rs = null;
      text = "INSERT INTO focfp SET ";
      hasDeleted = false;

      argument = createQuery(object, null);

      if ((argument == null) || (argument.length() < 1))
         return;

      if (object.regNr < 0)
      {
         text += "Deleted='1',";
         object.regNr = -object.regNr;
         hasDeleted = true;
      }
      else
         text += "Deleted='0',";

      text += "RegNr=" + object.regNr + ",";

      text += argument;

      if (hasDeleted == true)
         object.regNr = -object.regNr;

      argument = saveDat(text);

      if (argument != null)
         AppController.handleSqlMessage("FOCFP 4:", argument);

      return;
   }

   /**
    * Removes the row from the table itself, not through the Deleted flag, using the absolute
    * RegNr. The object's regNr is left positive afterwards, and array is not touched.
    */
   public void removeRecord(RegPlanning object)
   {
      String text;
      ResultSet rs;

      rs = null;
      text = "DELETE FROM focfp WHERE RegNr=";

      if (object.regNr < 0)
         object.regNr = -object.regNr;

      text += object.regNr;
      text = saveDat(text);

      if (text != null)
         AppController.handleSqlMessage("FOCFP 5:", text);

      return;
   }

   /**
    * Replaces array with all rows whose Deleted is not 1, sorted by start date and melneDex.
    */
   public void loadData()
   {
      String query;

      query = "SELECT * FROM focfp WHERE Deleted!='1'";

      if (array != null)
         array.clear();

      array = loadDat(query);
      return;
   }

   /**
    * Returns a new list and leaves array unchanged; the registration is bound as a parameter.
    */
   public ArrayList<RegPlanning> loadDataOfMelneDex(String acRegistration)
   {
      String query;
      ResultSet rs;

      rs = null;
      query = "SELECT * FROM focfp WHERE (Deleted!='1' && AcRegistration=?)";

      return loadDat(query, new String[] { acRegistration });
   }

   /**
    * Matches the Start column exactly, against the text from date2SqlString(start, false). Deleted
    * rows can match; when several rows match, the last one read is returned.
    */
   public RegPlanning loadRecord(String acRegistration, long start)
   {
      String query;

      query = "SELECT * FROM focfp WHERE (";
      query += "(AcRegistration=?) && (";
      query += "Start=?))";

      return loadRec(query, new String[] { acRegistration, DateTime.date2SqlString(start, false) });
   }


   /**
    * Reads the table, not array, so soft-deleted rows are found too, with a negative regNr. The
    * argument must be the positive stored RegNr.
    */
   public RegPlanning loadRecord(int regNr)
   {
      String query;

      query = "SELECT * FROM focfp WHERE RegNr=" + regNr;

      return loadRec(query);
   }

   /**
    * Deleted rows can match too; getUniqueId relies on this so that a deleted record's id is never
    * handed out again.
    */
   public RegPlanning loadRecord(long planningId)
   {
      String query;

      query = "SELECT * FROM focfp WHERE PlanningId=" + planningId;

      return loadRec(query);
   }

   /**
    * Refreshes the element already in array in place, so other references to it see the new
    * values. It does nothing if the record is not in array, and leaves the element unchanged if
    * the reload finds no row.
    */
   public RegPlanning reloadRecord(int regNr)
   {
      RegPlanning object, buffer;

      object = findRegPlanning(regNr);

      if (object != null)
      {
         buffer = loadRecord(regNr);

         if (buffer != null)
            object.copy(buffer);
      }

      return object;
   }

   public RegPlanning reloadRecord(long planningId)
   {
      RegPlanning object, buffer;

      object = findRegPlanning(planningId);

      if (object != null)
      {
         buffer = loadRecord(planningId);

         if (buffer != null)
            object.copy(buffer);
      }

      return object;
   }

   /**
    * Inserts a new record and returns the copy stored in array. A nonzero regNr, or a planningId
    * already in array, is treated as an update and sent to changeRecord. The result is null when
    * the query is empty or the insert fails.
    */
   public RegPlanning addRecord(RegPlanning object)
   {
      String sqlStatement, entries;
      ResultSet rs;
      RegPlanning buffer;

      rs = null;

      if (object.regNr != 0)
         return changeRecord(object);

      buffer = findRegPlanning(object.planningId);

      if (buffer != null)
         return changeRecord(object);

      sqlStatement = "INSERT INTO focfp SET ";

      if (syncEnabled == true)
      {
         object.modUser = AppController.userEnv.currentUser.userName;
         object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
      }

      // A zero planningId gets a fresh one here, because the record is read back by planningId
      // further down.
      if (object.planningId == 0)
         object.planningId = getUniqueId();

      entries = createQuery(object, null);

      if ((entries == null) || (entries.length() < 1))
         return null;

      // RegNr is not set, so the table's AUTO_INCREMENT assigns it.
      sqlStatement += "Deleted='0',";

      sqlStatement += entries;
      entries = saveDat(sqlStatement);

      if (entries != null)
      {
         AppController.handleSqlMessage("FOCFP 7:", entries);
         return null;
      }

      // Re-reading picks up the RegNr the database assigned. The freshly loaded object, not the
      // caller's, is the one added to array.
      buffer = loadRecord(object.planningId);

      if (buffer != null)
      {
         array.add(buffer);

         // Sync records are written only when bit 0x2000000 of the system preference bitfield is
         // set; mode 1 marks an addition.
         if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
            exportRecord(buffer, null, (short) 1);

         sort();
         return findRegPlanning(object.planningId);
      }

      return null;
   }

   /**
    * Finds the stored version of the record in array by planningId, then by regNr, then by key,
    * and returns null if none matches. Only the columns that differ from the stored version are
    * written, and an empty difference returns the stored object without writing anything.
    */
   public RegPlanning changeRecord(RegPlanning object)
   {
      RegPlanning buffer;
      ResultSet rs;
      String query, entries;

      buffer = findRegPlanning(object.planningId);
      rs = null;
      query = "UPDATE focfp SET ";

      if (buffer == null)
         buffer = findRegPlanning(object.regNr);

      if (buffer == null)
         buffer = findRegPlanning(object.melneDex, object.dates[RegPlanning.START]);

      if (buffer != null)
      {
         if (syncEnabled == true)
         {
            object.modUser = AppController.userEnv.currentUser.userName;
            object.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
         }

         entries = createQuery(object, buffer);
      }
      else
         return null;

      if ((entries == null) || (entries.length() < 1))
         return buffer;

      query += entries;
      // The row is addressed by the stored regNr, not the caller's, so a caller's object with a
      // zero or stale regNr still updates the right row.
      query += " WHERE RegNr=" + buffer.regNr;

      query = saveDat(query);

      if (query != null)
      {
         AppController.handleSqlMessage("FOCFP 8:", query);
         return null;
      }

      // The export runs before buffer.copy, so the sync key and RegNr describe the record as it
      // was before the change.
      if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
         exportRecord(object, buffer, (short) 2);

      buffer.copy(object);
      return findRegPlanning(object.planningId);
   }

   /**
    * Checks array first and then the table. If neither has a match, deleteRecord(null) writes
    * nothing and returns 0.
    */
   public int deleteRecord(String melneDex, long start)
   {
      RegPlanning entity;

      entity = findRegPlanning(melneDex, start);

      if (entity == null)
         entity = loadRecord(melneDex, start);

      return deleteRecord(entity);
   }


   /**
    * Looks only in array, so it can reach only non-deleted records; an unknown regNr writes
    * nothing.
    */
   public int deleteRecord(int regNr)
   {
      return deleteRecord(findRegPlanning(regNr));
   }

   /**
    * Soft-deletes by setting Deleted=1, together with a fresh modUser and timestamp that are
    * stamped even when sync is off. The result is -1 only when the query builder returns null;
    * success, a failed save and a null object all return 0.
    */
   public int deleteRecord(RegPlanning object)
   {
      int index;
      String query, entries;
      ResultSet rs;
      RegPlanning entity;

      rs = null;
      entries = "UPDATE focfp SET Deleted=1,";

      if (object != null)
      {
         entity = new RegPlanning();
         entity.copy(object);
         entity.modUser = AppController.userEnv.currentUser.userName;
         entity.timestamp = DateTime.nowDateInTimezoneWithSec(AppController.sysPref.timeZone);
         query = createQuery(entity, object);

         if (query == null)
            return -1;

         // Without changed columns, the trailing comma after Deleted=1 has to go, or the statement
         // would end in ", WHERE".
         if (query.length() < 1)
            entries = "UPDATE focfp SET Deleted=1";

         query = entries + query;
         query += " WHERE RegNr=" + object.regNr;
         entries = saveDat(query);

         if (entries != null)
         {
            AppController.handleSqlMessage("FOCFP 9:", entries);
            return 0;
         }

         // Removes by List.indexOf, which uses RegPlanning.equals, so the object passed in must
         // match an element of array.
         index = array.indexOf(object);

         if (index >= 0)
            array.remove(index);

         if ((syncEnabled == true) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
            exportRecord(object, null, (short) 3);

         sort();
      }

      return 0;
   }

   /**
    * Clears the Deleted flag in the table, then reloads the row and appends it to array,
    * re-sorting afterwards. The result is 0 whether or not the update succeeded.
    */
   public int undeleteRecord(int regNr)
   {
      String query;
      ResultSet rs;
      RegPlanning object;

      rs = null;
      object = null;
      query = "UPDATE focfp SET ";
      query += "Deleted=0";
      query += " WHERE RegNr=" + regNr;
      query = saveDat(query);

      if (query != null)
      {
         AppController.handleSqlMessage("FOCFP 10:", query);
         return 0;
      }

      object = loadRecord(regNr);

      if (object != null)
         array.add(object);

      sort();
      return 0;
   }

   /**
    * Removes every row from the table itself rather than flagging it. array is emptied before the
    * statement runs, so it is empty even if the delete fails.
    */
   public void deleteAllRecords()
   {
      String query;
      ResultSet rs;

      rs = null;
      query = "DELETE FROM focfp WHERE RegNr!=0";
      array.clear();
      query = saveDat(query);

      if (query != null)
         AppController.handleSqlMessage("FOCFP 11:", query);

      return;
   }

   /**
    * Scans array in its current order and returns the first record with this start date and
    * registration. Deleted records are never found here.
    */
   public RegPlanning findRegPlanning(String melneDex, long start)
   {
      RegPlanning object;
      int i;

      for (i = 0; i < array.size(); i++)
      {
         object = array.get(i);

         if (start == object.dates[RegPlanning.START])
            if (melneDex.compareTo(object.melneDex) == 0)
               return object;
      }

      return null;
   }

   /**
    * Linear search of array; only positive regNr values can match, because deleted rows are not
    * kept in array.
    */
   public RegPlanning findRegPlanning(int regNr)
   {
      RegPlanning object;
      int i;

      for (i = 0; i < array.size(); i++)
      {
         object = array.get(i);

         if (regNr == object.regNr)
            return object;
      }

      return null;
   }

   /**
    * Linear search of array for the first record carrying this planningId.
    */
   public RegPlanning findRegPlanning(long planningId)
   {
      RegPlanning object;
      int i;

      for (i = 0; i < array.size(); i++)
      {
         object = array.get(i);

         if (planningId == object.planningId)
            return object;
      }

      return null;
   }

   /**
    * Returns the live list, so changes by the caller alter this instance's data directly.
    */
   public ArrayList array()
   {
      return array;
   }

   public int size()
   {
      return array.size();
   }

   public void sort()
   {
      sort(array);
      return;
   }

   public String backupData()
   {
      return backupData(0);
   }

   /**
    * Backs up only the records in array, meaning non-deleted ones. A timestamp of 0 takes all of
    * them, and any other value keeps records whose timestamp is that value or later. An empty
    * array, or no record passing the filter, returns "" rather than a header with no records.
    */
   public String backupData(long timestamp)
   {
      String buffer, entry;
      ArrayList<RegPlanning> list;
      int i, size, count;
      RegPlanning entity;

      count = 0;
      buffer = "{Tablename=FOCFP};\n";
      list = array;
      size = list.size();

      if (size == 0)
         return "";

      for (i = 0; i < size; i++)
      {
         entity = list.get(i);
         entry = createExportRecord(entity, null, true);

         if ((timestamp == 0) || (entity.timestamp >= timestamp))
         {
            if (entry != null)
            {
               buffer += entry;
               count++;
            }
         }
      }

      buffer += "{/Tablename};\n";

      if (count == 0)
         buffer = "";

      return buffer;
   }

   /**
    * Wraps one record in the table header and footer and passes it to BackupUtils.saveSyncData
    * with the mode (1 add, 2 change, 3 delete). The syncEnabled flag checked is the shared
    * instance's, and the result is null when sync is off or no record text could be built.
    */
   public String exportRecord(RegPlanning object, RegPlanning reference, short mode)
   {
      String buffer, entry;

      buffer = "{Tablename=FOCFP};\n";
      entry = createExportRecord(object, reference, false);

      if (instance().syncEnabled == false)
         return null;

      if (entry == null)
         return null;

      buffer += entry;
      buffer += "{/Tablename};\n";
      BackupUtils.saveSyncData(buffer, mode);

      return buffer;
   }

   /**
    * Rejects any tag other than P_CLASS_REG_PLANNING. An empty parameter clears the slot, and an
    * index other than 0 or 1 is ignored while the result is still true.
    */
   public boolean setCriterium(int tag, int index, String parameter)
   {
      if (tag != RegPlanning.P_CLASS_REG_PLANNING)
         return false;

      if (parameter.length() < 1)
         parameter = null;

      if (index == 0)
         printCriterium[0] = parameter;

      if (index == 1)
         printCriterium[1] = parameter;

      return true;
   }

   /**
    * Returns null for any index outside 0 and 1.
    */
   public String getCriterium(int index)
   {
      if ((index < 0) || (index > 1))
         return null;

      return printCriterium[index];
   }

   public boolean setSort(int tag, int index)
   {
      if (tag != RegPlanning.P_CLASS_REG_PLANNING)
         return false;

      return true;
   }

   public void setPrintObject(RegPlanning planning)
   {
      printObject = planning;
      return;
   }

   /**
    * Looks only in array, so printObject becomes null if no record matches.
    */
   public void setPrintObject(String melneDex, long start)
   {
      printObject = findRegPlanning(melneDex, start);
      return;
   }

   public boolean reset(int tag)
   {
      if (tag != RegPlanning.P_CLASS_REG_PLANNING)
         return false;

      return true;
   }

   public boolean counterReset(int tag)
   {
      return counterSet(tag, 0);
   }

   /**
    * An index outside array clears printObject and returns false, which includes index 0 on an
    * empty list.
    */
   public boolean counterSet(int tag, int index)
   {
      if (tag != RegPlanning.P_CLASS_REG_PLANNING)
         return false;

      if ((index >= array.size()) || (index < 0))
      {
         printObject = null;
         return false;
      }

      printIndex = index;
      printObject = array.get(printIndex);

      return true;
   }

   /**
    * At the end of the list, the index is stepped back, so the cursor stays on the last record.
    * With 3 records and printIndex 2, it goes to 3, returns to 2, and the result is false.
    */
   public boolean counterNext(int tag)
   {
      if (tag != RegPlanning.P_CLASS_REG_PLANNING)
         return false;

      printIndex++;

      if (printIndex < array.size())
      {
         printObject = array.get(printIndex);
         return true;
      }
      else
         printIndex--;

      return false;
   }

   /**
    * Returns the record's position in array's current sort order, or -1 when it is not in array;
    * the tag is not checked.
    */
   public int indexOf(int tag, String acRegistration, long start)
   {
      RegPlanning object;

      object = findRegPlanning(acRegistration, start);

      if (object != null)
         return array.indexOf(object);

      return -1;
   }

   /**
    * Falls back to the record at printIndex only when printObject is null; a printObject set
    * directly is returned even if it is not in array.
    */
   public RegPlanning currentObject()
   {
      if (printObject == null)
         if ((array != null) && (printIndex < array.size()) && (printIndex >= 0))
            printObject = array.get(printIndex);

      return printObject;
   }

   public String dataTextRequest(int tag, int index)
   {
      return RegPlanning.convert2Text(currentObject(), (short) index);
   }

   public int descisionRequest(int tag, int index, String condition)
   {
      return RegPlanning.compare(currentObject(), (short) index, condition);
   }

   /**
    * The result is true exactly when the validity of the current record's field equals condition.
    */
   public boolean descisionRequest(int tag, int index, boolean condition)
   {
      boolean hasRow, valid;

      valid = RegPlanning.isValid(currentObject(), (short) index);

      if (printIndex < array.size())
         hasRow = true;
      else
         hasRow = false;

      if ((condition == true) && (valid == false))
         return false;
      else if ((condition == false) && (valid == true))
         return false;
      else if (condition == false & valid == false)
         return true;
      else
         return valid;
   }

   public void printCleanup()
   {
      RegPlanning.printCleanup();
      return;
   }

   public boolean accessRequest(ArrayList<String> list)
   {
      return AppController.accessRequest(list);
   }
}
