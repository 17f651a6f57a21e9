package DataController.LantaTix;

import Controller.AppController;

import DBM.DBM;
import DBM.QueryUtils;

import DataController.DataUtils.BackupUtils;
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

/**
 This public class holds the database routines for the data management of Revenue Flight Settings.
*/
public class LantaTixSettingsData
{

/** The connection class that will be used for all data management */
  private static Connection    conn;
/** the sync property, which will remain active unless switched off */
  private        boolean       syncEnabled        = true;
/** the index of the print counter for reports */
  private        int           printIndex;
/** the optional print object */
  private        LantaTixSettings printObject;
/** the criterium for the print counter */
  private        String []     printCriterium      = { null, null };
/** data structure */
  public static  LantaTixSettingsData instance;
/** all loaded table data */
  public         ArrayList<LantaTixSettings> array = new ArrayList<>();


/**
 * Constructor.
 * <p>
 * Connects to the current database, or to the master database when none is set.
 */
  public LantaTixSettingsData ()
  {
    // conn is static and is shared by every instance. Each construction points it at the current
    // database, or at the master database when no current one is set.
    String databaseName;

    databaseName = DBM.databaseName ();
    if (databaseName == null)
    { databaseName = AppController.masterDB;
    }
    conn = DBM.connection (databaseName);
    return;
  }

/**
 * Converts all data fields of a table cursor to an object.
 *
 * @param rs Table cursor
 * @return LantaTixSettings
 */
  private static LantaTixSettings registerObject (ResultSet rs)
  {
    LantaTixSettings  settings = null;
    boolean                existing = false;        // Record is already marked as deleted

    String                 description;             // Revenue Settings Description
    int                    validFrom;               // Valid from date

    try
    { description = QueryUtils.sqlString2String (rs.getString ("Description"));
      validFrom   = (int) DateTime.string2Date (rs.getString ("ValidFrom"), null, 'D');
      // A deleted row is kept in memory with a negated register number, see below. Code across
      // this class treats regNr < 0 as deleted, and it has to flip the sign before it uses the
      // value in a WHERE clause.
      existing    = (rs.getByte ("Deleted") != 0);

      settings = new LantaTixSettings (validFrom, description);
      settings.regNr              = rs.getInt ("RegNr"); // The register number
      settings.timestamp          = DateTime.string2Date (rs.getString ("Timestamp"), 'S'); // Last update date and time
      settings.modUser            = QueryUtils.sqlString2String (rs.getString ("ModUser")); // Modifying User
      settings.settingsId         = rs.getLong ("SettingsId"); // The settings Id (never changes)
      settings.melneDex              = QueryUtils.sqlString2String (rs.getString ("MelneDex")); // Aircraft registration
      settings.validTill          = (int) DateTime.string2Date (rs.getString ("ValidTill"), null, 'D');
      settings.startPrice         = rs.getInt ("StartPrice");
      settings.pricePerUnit       = rs.getInt ("PricePerUnit");
      settings.minPricePerFlight  = rs.getInt ("MinPricePerFlight");
      settings.maxPricePerFlight  = rs.getInt ("MaxPricePerFlight");
      settings.minPricePerDay     = rs.getInt ("MinPricePerDay");
      settings.maxPricePerDay     = rs.getInt ("MaxPricePerDay");
      settings.minPricePerWeek    = rs.getInt ("MinPricePerWeek");
      settings.maxPricePerWeek    = rs.getInt ("MaxPricePerWeek");
      settings.minPricePer4Weeks  = rs.getInt ("MinPricePer4Weeks");
      settings.maxPricePer4Weeks  = rs.getInt ("MaxPricePer4Weeks");
      settings.minPricePerQuarter = rs.getInt ("MinPricePerQuarter");
      settings.maxPricePerQuarter = rs.getInt ("MaxPricePerQuarter");
      settings.minPricePerYear    = rs.getInt ("MinPricePerYear");
      settings.maxPricePerYear    = rs.getInt ("MaxPricePerYear");
      settings.timeUnit           = rs.getInt ("TimeUnit"); // A time unit
      settings.initialFreeTime    = rs.getInt ("InitialFreeTime"); // The initial free time
      settings.reason             = rs.getInt ("Reason"); // Reason for changing parts
      settings.bitfield           = rs.getShort ("Bitfield"); // Bitfield
      // The literal text "null" stored in a column is turned back into a Java null.
      if (settings.modUser != null)
      { if (settings.modUser.compareTo ("null") == 0)
        { settings.modUser = null;                        // Reset 'nul' characters if necessary
        }
      }
      if (settings.description != null)
      { if (settings.description.compareTo ("null") == 0)
        { settings.description = null;                    // Reset 'nul' characters if necessary
        }
      }
      if (settings.melneDex != null)
      { if (settings.melneDex.compareTo ("null") == 0)
        { settings.melneDex = null;                          // Reset 'nul' characters if necessary
        }
      }
      // A row with RegNr 7 that is marked deleted is returned with regNr -7.
      if (existing)
      { settings.regNr = -settings.regNr;
      }
    }
    catch (Exception e)
    { AppController.handleSqlMessage ("FOCRS 7:", e.getMessage ());
    }
    // When reading fails, the result is null if the error came before the object was built.
    // Otherwise it is the partly filled object. Callers add either one to their lists.
    return (settings);
  }

/**
 * Converts all data fields of a table cursor to a version 1 object.
 *
 * @param rs Table cursor
 * @return LantaTixSettingsV1
 */
  private static LantaTixSettingsV1 registerObjectV1 (ResultSet rs)
  {
    LantaTixSettingsV1  settings = null;
    boolean                  existing = false;        // Record is already marked as deleted

    String                   description;             // Revenue Settings Description
    int                      validFrom;               // Valid from date

    try
    { description = QueryUtils.sqlString2String (rs.getString ("Description"));
      validFrom   = (int) DateTime.string2Date (rs.getString ("ValidFrom"), null, 'D');
      existing    = (rs.getByte ("Deleted") != 0);

      settings = new LantaTixSettingsV1 (validFrom, description);
      settings.regNr              = rs.getInt ("RegNr"); // The register number
      settings.timestamp          = DateTime.string2Date (rs.getString ("Timestamp"), 'S'); // Last update date and time
      settings.modUser            = QueryUtils.sqlString2String (rs.getString ("ModUser")); // Modifying User
      settings.melneDex              = QueryUtils.sqlString2String (rs.getString ("MelneDex")); // Aircraft registration
      settings.validTill          = (int) DateTime.string2Date (rs.getString ("ValidTill"), null, 'D');
      settings.startPrice         = rs.getInt ("StartPrice");
      settings.pricePerUnit       = rs.getInt ("PricePerUnit");
      settings.minPricePerFlight  = rs.getInt ("MinPricePerFlight");
      settings.maxPricePerFlight  = rs.getInt ("MaxPricePerFlight");
      settings.minPricePerDay     = rs.getInt ("MinPricePerDay");
      settings.maxPricePerDay     = rs.getInt ("MaxPricePerDay");
      settings.minPricePerWeek    = rs.getInt ("MinPricePerWeek");
      settings.maxPricePerWeek    = rs.getInt ("MaxPricePerWeek");
      settings.minPricePer4Weeks  = rs.getInt ("MinPricePer4Weeks");
      settings.maxPricePer4Weeks  = rs.getInt ("MaxPricePer4Weeks");
      settings.minPricePerQuarter = rs.getInt ("MinPricePerQuarter");
      settings.maxPricePerQuarter = rs.getInt ("MaxPricePerQuarter");
      settings.minPricePerYear    = rs.getInt ("MinPricePerYear");
      settings.maxPricePerYear    = rs.getInt ("MaxPricePerYear");
      settings.timeUnit           = rs.getInt ("TimeUnit"); // A time unit
      settings.initialFreeTime    = rs.getInt ("InitialFreeTime"); // The initial free time
      settings.bitfield           = rs.getShort ("Bitfield"); // Bitfield
      if (settings.modUser != null)
      { if (settings.modUser.compareTo ("null") == 0)
        { settings.modUser = null;                        // Reset 'nul' characters if necessary
        }
      }
      if (settings.description != null)
      { if (settings.description.compareTo ("null") == 0)
        { settings.description = null;                    // Reset 'nul' characters if necessary
        }
      }
      if (settings.melneDex != null)
      { if (settings.melneDex.compareTo ("null") == 0)
        { settings.melneDex = null;                          // Reset 'nul' characters if necessary
        }
      }
      // A deleted V1 row gets a negative register number, the same rule as in registerObject.
      if (existing)
      { settings.regNr = -settings.regNr;
      }
    }
    catch (Exception e)
    { AppController.handleSqlMessage ("FOCRS 7:", e.getMessage ());
    }
    return (settings);
  }

/**
 * Creates the database query from the object ot load/save.
 *
 * @param newSettings LantaTixSettings new object
 * @param oldSettings LantaTixSettings old object
 * @return Data query text for DBM classes to process it
 */
  private static String createQuery (LantaTixSettings newSettings, LantaTixSettings oldSettings)
  {
    String  rc = "";

    // With an old object, each column is passed together with its previous value. Without one,
    // zero or null stands in as the previous value and the trailing flag is true. Callers treat an
    // empty result as nothing to write.
    if (oldSettings != null)
    { rc = QueryUtils.queryTimestamp ("Timestamp",          newSettings.timestamp,          oldSettings.timestamp,          rc, false);           // Last update date and time
      rc = QueryUtils.queryString    ("ModUser",            newSettings.modUser,            oldSettings.modUser,            rc, 32);              // The latest user of a record
      rc = QueryUtils.queryLong      ("SettingsId",         newSettings.settingsId,         oldSettings.settingsId,         rc, false);           // The settings Id (never changes)
      rc = QueryUtils.queryString    ("Description",        newSettings.description,        oldSettings.description,        rc, 32);              // Description of settings
      rc = QueryUtils.queryString    ("MelneDex",              newSettings.melneDex,              oldSettings.melneDex,              rc, 16);              // Aircraft registration
      rc = QueryUtils.queryDate      ("ValidFrom",          newSettings.validFrom,          oldSettings.validFrom,          rc, false);           // The valid from date
      rc = QueryUtils.queryDate      ("ValidTill",          newSettings.validTill,          oldSettings.validTill,          rc, false);           // The valid till date
      rc = QueryUtils.queryLong      ("StartPrice",         newSettings.startPrice,         oldSettings.startPrice,         rc, false);           // The start Price if necessary
      rc = QueryUtils.queryLong      ("PricePerUnit",       newSettings.pricePerUnit,       oldSettings.pricePerUnit,       rc, false);           // Price per Unit
      rc = QueryUtils.queryLong      ("MinPricePerFlight",  newSettings.minPricePerFlight,  oldSettings.minPricePerFlight,  rc, false);           // Minimum Price per Flight
      rc = QueryUtils.queryLong      ("MaxPricePerFlight",  newSettings.maxPricePerFlight,  oldSettings.maxPricePerFlight,  rc, false);           // Maximum Price per Flight
      rc = QueryUtils.queryLong      ("MinPricePerDay",     newSettings.minPricePerDay,     oldSettings.minPricePerDay,     rc, false);           // Minimum Price per Day
      rc = QueryUtils.queryLong      ("MaxPricePerDay",     newSettings.maxPricePerDay,     oldSettings.maxPricePerDay,     rc, false);           // Maximum Price per Day
      rc = QueryUtils.queryLong      ("MinPricePerWeek",    newSettings.minPricePerWeek,    oldSettings.minPricePerWeek,    rc, false);           // Minimum Price per Week
      rc = QueryUtils.queryLong      ("MaxPricePerWeek",    newSettings.maxPricePerWeek,    oldSettings.maxPricePerWeek,    rc, false);           // Maximum Price per Week
      rc = QueryUtils.queryLong      ("MinPricePer4Weeks",  newSettings.minPricePer4Weeks,  oldSettings.minPricePer4Weeks,  rc, false);           // Minimum Price per 4 weeks
      rc = QueryUtils.queryLong      ("MaxPricePer4Weeks",  newSettings.maxPricePer4Weeks,  oldSettings.maxPricePer4Weeks,  rc, false);           // Maximum Price per 4 weeks
      rc = QueryUtils.queryLong      ("MinPricePerQuarter", newSettings.minPricePerQuarter, oldSettings.minPricePerQuarter, rc, false);           // Minimum Price per Quarter
      rc = QueryUtils.queryLong      ("MaxPricePerQuarter", newSettings.maxPricePerQuarter, oldSettings.maxPricePerQuarter, rc, false);           // Maximum Price per Quarter
      rc = QueryUtils.queryLong      ("MinPricePerYear",    newSettings.minPricePerYear,    oldSettings.minPricePerYear,    rc, false);           // Minimum Price per Year
      rc = QueryUtils.queryLong      ("MaxPricePerYear",    newSettings.maxPricePerYear,    oldSettings.maxPricePerYear,    rc, false);           // Maximum Price per Year
      rc = QueryUtils.queryInt       ("TimeUnit",           newSettings.timeUnit,           oldSettings.timeUnit,           rc, false);           // A time unit in minutes
      rc = QueryUtils.queryInt       ("InitialFreeTime",    newSettings.initialFreeTime,    oldSettings.initialFreeTime,    rc, false);           // An initial free time in minutes
      rc = QueryUtils.queryInt       ("Reason",             newSettings.reason,             oldSettings.reason,             rc, false);           // Reason for changing parts
      rc = QueryUtils.queryShort     ("Bitfield",           newSettings.bitfield,           oldSettings.bitfield,           rc, false);           // Bitfield
    }
    else
    { rc = QueryUtils.queryTimestamp ("Timestamp",          newSettings.timestamp,          0, rc, true);                                    // Last update date and time
      // This list has to cover the same columns, in the same order, as the branch above.
      rc = QueryUtils.queryString    ("ModUser",            newSettings.modUser,            null, rc, 32);                                   // The latest user of a record
      rc = QueryUtils.queryLong      ("SettingsId",         newSettings.settingsId,         0, rc, false);                                   // The settings Id (never changes)
      rc = QueryUtils.queryString    ("Description",        newSettings.description,        null, rc, 32);                                   // Description of settings
      rc = QueryUtils.queryString    ("MelneDex",              newSettings.melneDex,              null, rc, 16);                                   // Aircraft registration
      rc = QueryUtils.queryDate      ("ValidFrom",          newSettings.validFrom,          0, rc, true);                                    // The valid from date
      rc = QueryUtils.queryDate      ("ValidTill",          newSettings.validTill,          0, rc, true);                                    // The valid till date
      rc = QueryUtils.queryLong      ("StartPrice",         newSettings.startPrice,         0, rc, true);                                    // The start Price if necessary
      rc = QueryUtils.queryLong      ("PricePerUnit",       newSettings.pricePerUnit,       0, rc, true);                                    // Price per Unit
      rc = QueryUtils.queryLong      ("MinPricePerFlight",  newSettings.minPricePerFlight,  0, rc, true);                                    // Minimum Price per Flight
      rc = QueryUtils.queryLong      ("MaxPricePerFlight",  newSettings.maxPricePerFlight,  0, rc, true);                                    // Maximum Price per Flight
      rc = QueryUtils.queryLong      ("MinPricePerDay",     newSettings.minPricePerDay,     0, rc, true);                                    // Minimum Price per Day
      rc = QueryUtils.queryLong      ("MaxPricePerDay",     newSettings.maxPricePerDay,     0, rc, true);                                    // Maximum Price per Day
      rc = QueryUtils.queryLong      ("MinPricePerWeek",    newSettings.minPricePerWeek,    0, rc, true);                                    // Minimum Price per Week
      rc = QueryUtils.queryLong      ("MaxPricePerWeek",    newSettings.maxPricePerWeek,    0, rc, true);                                    // Maximum Price per Week
      rc = QueryUtils.queryLong      ("MinPricePer4Weeks",  newSettings.minPricePer4Weeks,  0, rc, true);                                    // Minimum Price per 4 weeks
      rc = QueryUtils.queryLong      ("MaxPricePer4Weeks",  newSettings.maxPricePer4Weeks,  0, rc, true);                                    // Maximum Price per 4 weeks
      rc = QueryUtils.queryLong      ("MinPricePerQuarter", newSettings.minPricePerQuarter, 0, rc, true);                                    // Minimum Price per Quarter
      rc = QueryUtils.queryLong      ("MaxPricePerQuarter", newSettings.maxPricePerQuarter, 0, rc, true);                                    // Maximum Price per Quarter
      rc = QueryUtils.queryLong      ("MinPricePerYear",    newSettings.minPricePerYear,    0, rc, true);                                    // Minimum Price per Year
      rc = QueryUtils.queryLong      ("MaxPricePerYear",    newSettings.maxPricePerYear,    0, rc, true);                                    // Maximum Price per Year
      rc = QueryUtils.queryInt       ("TimeUnit",           newSettings.timeUnit,           0, rc, true);                                    // A time unit in minutes
      rc = QueryUtils.queryInt       ("InitialFreeTime",    newSettings.initialFreeTime,    0, rc, true);                                    // An initial free time in minutes
      rc = QueryUtils.queryInt       ("Reason",             newSettings.reason,             0, rc, true);                                    // Reason for changing parts
      rc = QueryUtils.queryShort     ("Bitfield",           newSettings.bitfield,           (short) 0, rc, true);                            // Bitfield
    }
    return (rc);
  }

/**
 * Execute database query for singular use.
 * <p>
 * The last record found is returned.
 *
 * @param eCri Database query
 * @return LantaTixSettings
 */
  private static LantaTixSettings loadRec (String eCri)
  {
    LantaTixSettings rc = null;
    Statement              state = null;             // General database statement
    ResultSet              retrset = null;           // The database pointer

    // When the table lock cannot be taken, null is returned without running the query.
    if (AppController.lockTable (conn, "focrs", false, "RevenueSettings") == false)
    { return (null);
    }

    try
    { state = conn.createStatement ();
      if (state != null)
      { retrset = state.executeQuery (eCri);
        // The last row of the result wins. With several matches, earlier rows are read and thrown
        // away.
        while (retrset.next ())
        { rc = registerObject (retrset);
        }
      }
    }
    catch (Exception e)
    { AppController.handleSqlMessage ("FOCRS 5:", e.getMessage ());
    }
    finally
    { DBM.closeQuietly (retrset, state);
    }

    // The lock is released on every path that got past the lock check, including after an
    // exception.
    AppController.releaseLockTable (conn, "focrs", false);
    return (rc);
  }

/**
 * Execute database query for an array list.
 * <p>
 * The table is created when it doesn't exist. The result is sorted.
 *
 * @param eCri Database query
 * @return ArrayList Of LantaTixSettings
 */
  private static ArrayList <LantaTixSettings> loadDat (String eCri)
  {
    ArrayList <LantaTixSettings> rc = new ArrayList<>();
    Statement                         state = null;             // General database statement
    ResultSet                         retrset = null;           // The database pointer
    String                            errms;                    // Error message text
    boolean                           reconstruct = false;      // Table needs to be reconstructed

    if (AppController.lockTable (conn, "focrs", false, "RevenueSettings") == false)
    { return (rc);
    }

    try
    { state = conn.createStatement ();
      if (state != null)
      { retrset = state.executeQuery (eCri);
        while (retrset.next ())
        { rc.add (registerObject (retrset));
        }
      }
    }
    catch (SQLException e)
    { errms = e.getMessage ();
      // A missing table is not reported as an error. It is created once the lock has been
      // released, and this load returns an empty list.
      if (errms != null && errms.contains ("doesn't exist"))
      { reconstruct = true;
      }
      else
      { AppController.handleSqlMessage ("FOCRS 4:", errms);
      }
    }
    catch (Exception e)
    { AppController.handleSqlMessage ("FOCRS 3:", e.getMessage ());
    }
    finally
    { DBM.closeQuietly (retrset, state);
    }

    AppController.releaseLockTable (conn, "focrs", false);
    // The singleton has to exist here, because creating the table goes through it.
    if (reconstruct)
    { instance.createTable ();
    }
    // Loaded lists are always returned sorted by valid-from date and description.
    sort (rc);
    return (rc);
  }

/**
 * Execute database query for an array list of version 1 data.
 * <p>
 * The table is created when it doesn't exist.
 *
 * @param eCri Database query
 * @return ArrayList Of LantaTixSettingsV1
 */
  private static ArrayList <LantaTixSettingsV1> loadDatV1 (String eCri)
  {
    ArrayList <LantaTixSettingsV1> rc = new ArrayList<>();
    Statement                           state = null;             // General database statement
    ResultSet                           retrset = null;           // The database pointer
    String                              errms;                    // Error message text
    boolean                             reconstruct = false;      // Table needs to be reconstructed

    if (AppController.lockTable (conn, "focrs", false, "RevenueSettings") == false)
    { return (rc);
    }

    try
    { state = conn.createStatement ();
      if (state != null)
      { retrset = state.executeQuery (eCri);
        while (retrset.next ())
        { rc.add (registerObjectV1 (retrset));
        }
      }
    }
    catch (SQLException e)
    { errms = e.getMessage ();
      if (errms != null && errms.contains ("doesn't exist"))
      { reconstruct = true;
      }
      else
      { AppController.handleSqlMessage ("FOCRS 4V1:", errms);
      }
    }
    catch (Exception e)
    { AppController.handleSqlMessage ("FOCRS 3V1:",e.getMessage ());
    }
    finally
    { DBM.closeQuietly (retrset, state);
    }

    AppController.releaseLockTable (conn, "focrs", false);
    if (reconstruct)
    { instance.createTable ();
    }
    return (rc);
  }

/**
 * Set the data to the database, necessary for all modifications to the table.
 *
 * @param eCri Database query
 * @return Error text, null for no errors
 */
  private static String saveDat (String eCri)
  {
    return (AppController.saveDat (conn, eCri, "focrs", "RevenueSettings"));
  }

/**
 * Create Export Record
 *
 * @param newObject New object
 * @param oldObject Old object
 * @param deleted Set to true to ignore the old object
 * @return Record as string
 */
  private static String createExportRecord (LantaTixSettings newObject, LantaTixSettings oldObject,
                                            boolean deleted)
  {
    String rc = ""; // The Return String
    String header;

    // For a deletion or a full backup the old object is ignored. Key, data and RegNr then all come
    // from the new object.
    if (deleted)
    { oldObject = null;
    }
    rc = createQuery (newObject, oldObject);

    // The key is built from the old object when there is one, so a receiver can find the record
    // under its keys from before the change.
    header = "{RECORD};\n" + createKey (newObject, oldObject) + "{DATA};\n{";
    // RegNr comes from the old object when there is one. For a deleted record it is negative,
    // which mergeData action 5 reads as a deletion.
    if (oldObject != null)
    { rc = QueryUtils.queryInt ("RegNr", oldObject.regNr, 0, rc, true);
    }
    else
    { rc = QueryUtils.queryInt ("RegNr", newObject.regNr, 0, rc, true);
    }
    // An empty field list produces no record at all, so callers get null and skip it.
    if (rc.length () < 1)
    { return (null);
    }
    // The output reads {RECORD}; {KEY};{…}; {/KEY}; {DATA};{…}; {/DATA}; {/RECORD};. restoreData
    // and mergeData split it on ';'.
    rc = header + rc + "};\n{/DATA};\n{/RECORD};\n";
    return (rc);
  }

/**
 * Create key section of export
 *
 * @param newObject New object
 * @param oldObject Old object
 * @return Key section
 */
  private static String createKey (LantaTixSettings newObject, LantaTixSettings oldObject)
  {
    String rc = ""; // The Return String

    rc = "{KEY};\n{";
    rc += createKeyContents (newObject, oldObject) + "};\n{/KEY};\n";
    return (rc);
  }

/**
 * Create key contents of export
 *
 * @param newObject New object
 * @param oldObject Old object, used when available
 * @return Key contents
 */
  private static String createKeyContents (LantaTixSettings newObject, LantaTixSettings oldObject)
  {
    LantaTixSettings oldClass;
    String rc = ""; // The Return String

    if (oldObject != null)
    { oldClass = oldObject;
    }
    else
    { oldClass = newObject;
    }

    // The order Description, ValidFrom, SettingsId is fixed. restoreData and mergeData read the
    // key fields by position.
    rc = "Description='" + QueryUtils.string2SqlString (oldClass.description, 32) + "',";
    rc += "ValidFrom='" + DateTime.date2SqlString (oldClass.validFrom, true) + "',";
    rc += "SettingsId='" + oldClass.settingsId + "'";
    return (rc);
  }

/**
 * Add Logging entry
 *
 * @param newObject New object
 * @param oldObject Old Object
 * @param action 1 = add, 2 = modify, 3 = delete
 */
  private static void addLoggingEntry (LantaTixSettings newObject, LantaTixSettings oldObject, short action)
  {
    String buffer = "TN=FOCRS,MD=";

    switch (action)
    { case 1:
        buffer += "A,";
        break;
      case 2:
        buffer += "M,";
        break;
      case 3:
        buffer += "D,";
        break;
    }
    buffer += "ID=" + newObject.settingsId;
    LoggingEntry.addLoggingEntry (buffer); 
    return;
  }

/**
 * Creates the database query from the import data.
 *
 * @param importBuffer Buffer of import data
 * @param newObject New object
 * @return LantaTixSettings
 */
  private static LantaTixSettings createImportRecord (String importBuffer, LantaTixSettings newObject)
  {
    int      i;                    // Loop counter
    String []  twoFields = { "", "" }; // Two fields
    String []  multiFields;

    // Leading newlines are removed one at a time. The first character that is not a newline stops
    // the loop.
    while (importBuffer.contains ("\n"))
    { if (importBuffer.indexOf ("\n") == 0)
      { importBuffer = importBuffer.substring (1);
      }
      else // Stop loop
      { break;
      }
    }
    // Only one leading brace is removed. Any closing brace stays attached to the last field.
    if (importBuffer.contains ("{"))
    { if (importBuffer.indexOf ("{") == 0)
      { importBuffer = importBuffer.substring (1);
      }
    }
    multiFields = importBuffer.split (",");
    // A null object is returned as it is, without parsing any field.
    if (newObject == null)
    { return (newObject);
    }
    // Field names that are not listed here are ignored, so an export from a newer or older table
    // layout still loads the fields both share.
    for (i = 0; i < multiFields.length; i++)
    { twoFields = BackupUtils.isolateField (multiFields [i]);
      if (twoFields [0].compareTo ("RegNr") == 0)
      { newObject.regNr = Numbers.string2Int (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("SettingsId") == 0)
      { newObject.settingsId = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("Description") == 0)
      { newObject.description = twoFields [1];
      }
      else if (twoFields [0].compareTo ("MelneDex") == 0)
      { newObject.melneDex = twoFields [1];
      }
      else if (twoFields [0].compareTo ("ValidFrom") == 0)
      { newObject.validFrom = DateTime.string2Date (twoFields [1], null, 'D');
      }
      else if (twoFields [0].compareTo ("ValidTill") == 0)
      { newObject.validTill = DateTime.string2Date (twoFields [1], null, 'D');
      }
      else if (twoFields [0].compareTo ("StartPrice") == 0)
      { newObject.startPrice = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("PricePerUnit") == 0)
      { newObject.pricePerUnit = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePerFlight") == 0)
      { newObject.minPricePerFlight = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePerFlight") == 0)
      { newObject.maxPricePerFlight = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePerDay") == 0)
      { newObject.minPricePerDay = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePerDay") == 0)
      { newObject.maxPricePerDay = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePerWeek") == 0)
      { newObject.minPricePerWeek = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePerWeek") == 0)
      { newObject.maxPricePerWeek = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePer4Weeks") == 0)
      { newObject.minPricePer4Weeks = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePer4Weeks") == 0)
      { newObject.maxPricePer4Weeks = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePerQuarter") == 0)
      { newObject.minPricePerQuarter = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePerQuarter") == 0)
      { newObject.maxPricePerQuarter = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MinPricePerYear") == 0)
      { newObject.minPricePerYear = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("MaxPricePerYear") == 0)
      { newObject.maxPricePerYear = Numbers.string2Long (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("TimeUnit") == 0)
      { newObject.timeUnit = Numbers.string2Int (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("InitialFreeTime") == 0)
      { newObject.initialFreeTime = Numbers.string2Int (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("Bitfield") == 0)
      { newObject.bitfield = Numbers.string2Short (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("Reason") == 0)
      { newObject.reason = Numbers.string2Int (twoFields [1]);
      }
      else if (twoFields [0].compareTo ("Timestamp") == 0)
      { newObject.timestamp = DateTime.string2Date (twoFields [1], 'S');
      }
      else if (twoFields [0].compareTo ("ModUser") == 0)
      { newObject.modUser = QueryUtils.sqlString2String (twoFields [1]);
      }
    }
    return (newObject);
  }

/**
 * Creates a unique ID
 *
 * @return Unique Id
 */
  private static long getUniqueId ()
  {
    // The current time in milliseconds is taken as a first guess and raised until no row, deleted
    // or not, has that settings Id. If 1000 and 1001 are taken, 1002 is returned. Each try is one
    // database query.
    long rc = System.currentTimeMillis ();
    // This calls instance(), so while the singleton is being built it depends on instance already
    // being set.
    LantaTixSettings check = instance ().loadRecord (rc);

    while (check != null)
    { rc++;
      check = instance ().loadRecord (rc);
    }
    return (rc);
  }

//--------------------------------------------------------------------------------------------------------------------------
//
//                                             C H E C K   T A B L E   R O U T I N E S
//
//--------------------------------------------------------------------------------------------------------------------------

/**
 * Create Table in database
 *
 * @return 0 when table is created, 1 in case of error
 */
  private int createTable ()
  {
    String sqlcommand = null; // The final database query
    String error;           // The error message

    sqlcommand = "CREATE TABLE focrs " + "(";
    sqlcommand += "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    sqlcommand += ", Deleted TINYINT";
    sqlcommand += ", Timestamp DATETIME";          // Last update date and time

    sqlcommand += ", ModUser VARCHAR(32)";         // The latest user of a record
    sqlcommand += ", SettingsId BIGINT";           // The settings Id (never changes)
    sqlcommand += ", Description VARCHAR(32) NOT NULL"; // Description of settings
    sqlcommand += ", MelneDex VARCHAR(16)";           // Aircraft registration

    sqlcommand += ", ValidFrom DATE";              // The valid from date
    sqlcommand += ", ValidTill DATE";              // The valid till date

    sqlcommand += ", StartPrice INT";              // The start Price if necessary
    sqlcommand += ", PricePerUnit INT";            // Price per Unit
    sqlcommand += ", MinPricePerFlight INT";       // Minimum Price per Flight
    sqlcommand += ", MaxPricePerFlight INT";       // Maximum Price per Flight
    sqlcommand += ", MinPricePerDay INT";          // Minimum Price per Day
    sqlcommand += ", MaxPricePerDay INT";          // Maximum Price per Day
    sqlcommand += ", MinPricePerWeek INT";         // Minimum Price per Week
    sqlcommand += ", MaxPricePerWeek INT";         // Maximum Price per Week
    sqlcommand += ", MinPricePer4Weeks INT";       // Minimum Price per 4 weeks
    sqlcommand += ", MaxPricePer4Weeks INT";       // Maximum Price per 4 weeks
    sqlcommand += ", MinPricePerQuarter INT";      // Minimum Price per Quarter
    sqlcommand += ", MaxPricePerQuarter INT";      // Maximum Price per Quarter
    sqlcommand += ", MinPricePerYear INT";         // Minimum Price per Year
    sqlcommand += ", MaxPricePerYear INT";         // Maximum Price per Year
    sqlcommand += ", TimeUnit INT";                // A time unit in minutes
    sqlcommand += ", InitialFreeTime INT";         // An initial free time in minutes

    sqlcommand += ", Reason INT";                  // Reason for changing parts
    sqlcommand += ", Bitfield SMALLINT";           // Bitfield

    sqlcommand += ")";
    // The table is created with the MyISAM storage engine.
    sqlcommand += " ENGINE=MyIsam";
    error = saveDat (sqlcommand);
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 6:", error); // Error
      return (1);
    }

    // New tables are created at the latest layout, so their version is set to 5 directly.
    TableVersionData.setVersionOf ("focrs", (short) 5); // Set the new version
    return (0);
  }

/**
 * Check Table Version against Controller
 */
  private void checkVersion ()
  {
    short   dbVersion;                    // Database version

    dbVersion = TableVersionData.getVersionOf ("focrs");
    AppController.checkOutdated ("focrs", dbVersion, (short) 5);
    // Version 0 means there is no table yet. createTable writes version 5 at once, so none of the
    // update steps run.
    if (dbVersion == 0)
    { createTable ();
      return;
    }
    // These steps run one after another: a table at version 1 goes through V2, V3, V4 and V5 in
    // turn. V3 has to add SettingsId before V4 can remove its duplicates.
    if (dbVersion == 1)
    { updateV2 ();
      dbVersion = TableVersionData.getVersionOf ("focrs");
    }
    if (dbVersion == 2)
    { updateV3 ();
      dbVersion = TableVersionData.getVersionOf ("focrs");
    }
    if (dbVersion == 3)
    { updateV4 ();
      dbVersion = TableVersionData.getVersionOf ("focrs");
    }
    if (dbVersion == 4)
    { updateV5 ();
      dbVersion = TableVersionData.getVersionOf ("focrs");
    }

    return;
  }

/**
 * Updates the database to V2
 *
   Add Reason column and exchange it for parts that were in the bitfield
 */
  private int updateV2 ()
  {
    ArrayList <LantaTixSettingsV1> dataV1;       // Version 1 of data
    String error;                        // The error message

    // The V1 rows are read before the ALTER, with a reader that leaves out the Reason column. Rows
    // marked deleted are not read and so are not converted.
    dataV1 = loadDataV1 ();

    error = saveDat ("ALTER TABLE focrs ADD Reason SMALLINT AFTER Bitfield"); // Add Reason to table
    if (error != null)
    { if (error.contains ("No Lock Acquired"))
      { AppController.handleSqlMessage ("FOCRS 101:", error); // Error
        return (0);                                // Do not continue on problem
      }
      // An error saying the table doesn't exist is tolerated, and the version is still raised. Any
      // other error, including a missing lock, stops the update before the version changes.
      if (error.contains ("doesn't exist") == false)
      { AppController.handleSqlMessage ("FOCRS 102:", error); // Error
        return (0);                                // Do not continue on problem
      }
    }

    TableVersionData.setVersionOf ("focrs", (short) 2); // Set the new version

    if (dataV1 != null)
    { syncEnabled = false;                         // Disable syncing while converting
      for (int i = 0; i < dataV1.size (); i++)
      { LantaTixSettingsV1 oldSettings = dataV1.get (i);
        LantaTixSettings   newSettings = new LantaTixSettings (oldSettings.validFrom, oldSettings.description);

        newSettings.regNr              = oldSettings.regNr; // The register number
        newSettings.timestamp          = oldSettings.timestamp; // Last update date and time
        newSettings.modUser            = oldSettings.modUser; // The latest user of a record
        newSettings.description        = oldSettings.description; // Revenue Flight setting Description
        newSettings.validFrom          = oldSettings.validFrom; // The valid from date
        newSettings.validTill          = oldSettings.validTill; // The valid till date
        newSettings.startPrice         = oldSettings.startPrice; // The start Price if necessary
        newSettings.pricePerUnit       = oldSettings.pricePerUnit; // Price per Unit
        newSettings.minPricePerFlight  = oldSettings.minPricePerFlight; // Minimum Price per Flight
        newSettings.maxPricePerFlight  = oldSettings.maxPricePerFlight; // Maximum Price per Flight
        newSettings.minPricePerDay     = oldSettings.minPricePerDay; // Minimum Price per Day
        newSettings.maxPricePerDay     = oldSettings.maxPricePerDay; // Maximum Price per Day
        newSettings.minPricePerWeek    = oldSettings.minPricePerWeek; // Minimum Price per Week
        newSettings.maxPricePerWeek    = oldSettings.maxPricePerWeek; // Maximum Price per Week
        newSettings.minPricePer4Weeks  = oldSettings.minPricePer4Weeks; // Minimum Price per 4 weeks
        newSettings.maxPricePer4Weeks  = oldSettings.maxPricePer4Weeks; // Maximum Price per 4 weeks
        newSettings.minPricePerQuarter = oldSettings.minPricePerQuarter; // Minimum Price per Quarter
        newSettings.maxPricePerQuarter = oldSettings.maxPricePerQuarter; // Maximum Price per Quarter
        newSettings.minPricePerYear    = oldSettings.minPricePerYear; // Minimum Price per Year
        newSettings.maxPricePerYear    = oldSettings.maxPricePerYear; // Maximum Price per Year
        newSettings.timeUnit           = oldSettings.timeUnit; // The time unit in minutes
        newSettings.initialFreeTime    = oldSettings.initialFreeTime; // The initial free time in minutes
        // Only bits 9 to 14 of the old bitfield are kept. 0x7E05 becomes 0x7E00.
        newSettings.bitfield           = (short) (oldSettings.bitfield & LantaTixSettings.ACTIVE_ALL); // Bitfield (baseline)
        newSettings.reason             = (short) (oldSettings.bitfield & 0x01FF); // Reason

        // The import flag makes changeRecord write to the row's own RegNr, because no data is
        // loaded into the list during the upgrade.
        changeRecord (newSettings, true);
      }
      syncEnabled = true;
    }
    // The returned size refers to the loaded list, not to the number of rows converted.
    return (array.size ());
  }

/**
 * Updates the database to V3
 *
   <br>Add SettingsId column and write unique Id to every records that has none
 */
  private int updateV3 ()
  {
    LantaTixSettings newSettings;                  // Revenue Flight setting Setting Object
    String                error;                   // The error message
    long                  settingsId;              // The next number to add

    error = saveDat ("ALTER TABLE focrs ADD SettingsId BIGINT AFTER ModUser"); // Add SettingsId to table
    if (error != null)
    { if (error.contains ("No Lock Acquired"))
      { AppController.handleSqlMessage ("FOCRS 101:", error); // Error
        return (0);                                // Do not continue on problem
      }
      if (error.contains ("doesn't exist") == false)
      { AppController.handleSqlMessage ("FOCRS 102:", error); // Error
        return (0);                                // Do not continue on problem
      }
    }

    TableVersionData.setVersionOf ("focrs", (short) 3); // Set the new version

    syncEnabled = false;                           // Disable syncing while converting

    newSettings = new LantaTixSettings ();
    settingsId = System.currentTimeMillis ();
    // All rows are loaded, including deleted ones, so that every row gets an Id.
    array = loadAllData ();
    for (int i = 0; i < array.size (); i++)
    { LantaTixSettings oldSettings = array.get (i);
      // Only rows without an Id get one. For three such rows, starting at time t, the Ids are t,
      // t+1 and t+2.
      if (oldSettings.settingsId == 0)                  // No settings Id yet
      { if (oldSettings.regNr < 0)                      // The record is marked deleted
        { oldSettings.regNr = -oldSettings.regNr;
        }
        // The flipped regNr lets changeRecord find the row in the loaded list by register number
        // and use a real key in its WHERE clause. The work object is cleared before each copy so
        // that no field is carried over from the previous row.
        LantaTixSettings.clear (newSettings);
        newSettings.copy (oldSettings);
        newSettings.settingsId = settingsId++;
        changeRecord (newSettings);
      }
    }
    syncEnabled = true;
    return (1);
  }

/**
 * Updates the database to V4
 *
   <br>Gives every duplicate settings Id a new unique Id
 */
  private int updateV4 ()
  {
    // The update loads the same rows twice. The second list keeps the original Ids, so each
    // comparison uses the value that was stored before this pass.
    LantaTixSettings oldSettings;                  // Old Revenue Flight Setting Object
    LantaTixSettings newSettings;                  // New Revenue Flight Setting Object
    LantaTixSettings duplicate;               // Later record to compare with
    ArrayList             dataTwo;                 // Copy of the array of loaded data

    newSettings = new LantaTixSettings ();
    syncEnabled = false;                           // Disable syncing while converting

    array = loadAllData ();                        // Load the data in record sequence
    dataTwo = loadAllData ();                      // Load a copy of the data in record sequence

    for (int i = 0; i < dataTwo.size (); i++)
    { oldSettings = (LantaTixSettings) dataTwo.get (i);
      // Only records that come after record i are compared with it, so the first record with a
      // given Id keeps that Id and each later record with the same Id gets a new one.
      for (int j = i + 1; j < dataTwo.size (); j++)
      { duplicate = (LantaTixSettings) dataTwo.get (j);
        if (oldSettings.settingsId == duplicate.settingsId)
        { newSettings.copy (duplicate);
          newSettings.regNr = Math.abs (newSettings.regNr);  // Deleted rows carry a negative register number
          newSettings.settingsId = getUniqueId ();      // New unique Id
          changeRecord (newSettings, true);
        }
      }
    }

    // Unlike V2 and V3, this version is only recorded once every duplicate has been processed.
    TableVersionData.setVersionOf ("focrs", (short) 4); // Set the new version

    array.clear ();
    syncEnabled = true;
    return (1);
  }

/**
 * Updates the database to V5
 *
   <br>Change column Reason to INT
 */
  private int updateV5 ()
  {
    String error;                                  // The error message

    error = saveDat ("ALTER TABLE focrs MODIFY Reason INT"); // Change Reason to INT
    if (error != null)
    { if (error.contains ("No Lock Acquired"))
      { AppController.handleSqlMessage ("FOCRS 101:", error); // Error
        return (0);                                // Do not continue on problem
      }
      if (error.contains ("doesn't exist") == false)
      { AppController.handleSqlMessage ("FOCRS 102:", error); // Error
        return (0);                                // Do not continue on problem
      }
    }

    TableVersionData.setVersionOf ("focrs", (short) 5); // Set the new version

    return (1);
  }

/**
 * Load version 1 data
 *
 * @return Array List of version 1 data
 */
  private ArrayList <LantaTixSettingsV1> loadDataV1 ()
  {
    String query;

    query = "SELECT * FROM focrs WHERE Deleted!='1'";
    return (loadDatV1 (query));
  }

//--------------------------------------------------------------------------------------------------------------------------
//
//                                      S I N G L E T O N   R O U T I N E S
//
//--------------------------------------------------------------------------------------------------------------------------
/**
 * Instantiate the Revenue Setting Data
 *
 * @return LantaTixSettingsData
 */
  public static LantaTixSettingsData instantiate ()
  {
   // The instance is assigned before checkVersion and loadData run. loadDat and getUniqueId reach
   // it through instance or instance(), and they would otherwise start a second instantiation.
   instance   = new LantaTixSettingsData();
   instance.checkVersion ();
   instance.loadData ();
   return (instance);
  }

/**
 * Instance of Revenue Setting Data
 * <p>If no instance can be found a new instance will be created.
 *
 * @return LantaTixSettingsData
 */
  public static LantaTixSettingsData instance ()
  {
    // The singleton is created on first use and then reused.
    if (instance == null)
    { return (instantiate ());
    }
    return (instance);
  }

/**
 * Reset the application
 * <p>
 * Reconnects the singleton to the current database and reloads the data when it was loaded before.
 */
  public static void reset ()
  {
    boolean reloadTable = false;
    String  databaseName;

    if (instance == null)
    { return;
    }

    // Data is reloaded only when it was loaded before the reset, so a reset does not pull data
    // that was never needed.
    if (instance.array.size () > 0)
    { reloadTable = true;
    }

    instance.array.clear ();

    databaseName = DBM.databaseName ();
    if (databaseName == null)
    { databaseName = AppController.masterDB;
    }
    // conn is static, so the new connection serves every user of this class.
    conn       = DBM.connection (databaseName);
    instance.checkVersion ();
    if (reloadTable)
    { instance.loadData ();
    }
    return;
  }

/**
 * This method will restore the data from the file to the table
 * <p>
 * Before restoring data the old data will be deleted
 *
 * @param importBuffer The import buffer
 * @return true when the import was successful, false in case of corruption
 */
  public static boolean restoreData (String importBuffer)
  {
    LantaTixSettings  newSettings = null;                       // Revenue Flight Setting Object
    int                    pIndex;                  // Index parser in multiple tables
    String []              pBuffer = null;          // Buffer of records
    int                    pBufMax;
    String                 recordKey;
    String                 recordData;
    String []              multiFields;
    String []              twoFields;
    String                 description;
    long                   validFrom;
    boolean                import_ok = true;        // Import is ok

    pBuffer = importBuffer.split (";");            // The return buffer
    pBufMax = pBuffer.length;                      // Record in area of data
    pIndex = 1;                                    // Local index pointer, the first position has the tablename

    // The header test runs before the table is emptied. A buffer for another table returns
    // true and leaves the table as it was.
    if (pBuffer [0].contains ("{Tablename=FOCRS}") == false)
    { instance ().syncEnabled = true;              // Re-enable
      return (import_ok);
    }

    // Sync is switched off before any record is written, so the restored rows keep their imported
    // user and timestamp and nothing is exported. It also stops addRecord from passing rows with a
    // settings Id on to changeRecord.
    instance ().syncEnabled = false;               // Disable syncing while restoring
    // All rows are removed, including those marked deleted, and the loaded list is cleared. The
    // import then runs into an empty table.
    instance ().deleteAllRecords ();               // Delete all records
    while (pIndex < pBufMax)
    { if (pBuffer [pIndex].contains ("{RECORD}") == false)
      { pIndex++;
        continue;
      }
      recordKey = BackupUtils.isolateKeys (pBuffer, pIndex);
      recordData = BackupUtils.isolateData (pBuffer, pIndex);
      // The key section is read by position. Description must come first and ValidFrom second, in
      // the order createKeyContents writes them.
      multiFields = recordKey.split (",");       // Read all keys, first field should be Description

      twoFields = BackupUtils.isolateField (multiFields [0]); // First key field should be "Description'"
      if (twoFields [0].contains ("Description") == false)
      { instance ().syncEnabled = true;            // Re-enable
        return (false);
      }
      description = twoFields [1];

      twoFields = BackupUtils.isolateField (multiFields [1]); // ValidFrom field should follow
      if (twoFields [0].contains ("ValidFrom") == false)
      { instance ().syncEnabled = true;            // Re-enable
        return (false);
      }
      validFrom = DateTime.string2Date (twoFields [1], null, 'D');

      newSettings = new LantaTixSettings ((int) validFrom, description);
      newSettings = createImportRecord (recordData, newSettings); // Create the data record
      // The imported RegNr is dropped so that addRecord inserts a new row and the database assigns
      // the register number.
      newSettings.regNr = 0;                            // Reset register number
      instance ().addRecord (newSettings);              // Add the Object

      pIndex = BackupUtils.skipRecord (pBuffer, pIndex); // Set the new pIndex
      if (pIndex < 0)
      { break;
      }
    }

    instance ().syncEnabled = true;                // Re-enable
    return (import_ok);
  }

/**
 * This method will merge the data from the file to the table
 *
 * @param importBuffer The import buffer
 * @param action 1 = add or update, 2 = update, 3 = delete, 5 = update and delete
 * @return true when the import was successful, false in case of corruption
 */
  public static boolean mergeData (String importBuffer, short action)
  {
    LantaTixSettings  newSettings = null;                       // Revenue Flight Setting Object
    LantaTixSettings  oldSettings = null;                       // Revenue Flight Setting Object
    int                    pIndex;                  // Index parser in multiple tables
    String []              pBuffer = null;          // Buffer of records
    String []              multiFields;
    String []              descriptionField;
    String []              validFromField;
    String []              settingsIdField;
    String                 recordKey;
    String                 recordData;
    String                 description;
    long                   validFrom;
    long                   settingsId;
    int                    pBufMax;
    boolean                modified;                // Modified check point
    boolean                manualUpdateChoice = false;

    pBuffer = importBuffer.split (";");            // The return buffer
    pBufMax = pBuffer.length;                      // Record in area of data
    pIndex = 1;                                    // Local index pointer, the first position has the Tablename

    /*
     The import buffer starts with
       '{Tablename=FOCRS};\n'
     */
    if (pBuffer [0].contains ("{Tablename=FOCRS}") == false)
    { return (true);
    }
    // Sync stays off for the whole merge, so merged rows are neither stamped with the current user
    // nor exported again. Every early return below switches it back on first.
    instance ().syncEnabled = false;               // Disable syncing while merging

    while (pIndex < pBufMax)
    { if (pBuffer [pIndex].contains ("{RECORD}") == false)
      { pIndex++;
        continue;
      }
      // Description, ValidFrom and SettingsId are the first three key fields, in the order
      // createKeyContents writes them.
      recordKey = BackupUtils.isolateKeys (pBuffer, pIndex); // Contains the Description, ValidFrom and SettingsId keys
      recordData = BackupUtils.isolateData (pBuffer, pIndex);
      multiFields = recordKey.split (",");       // Read all keys, first field should be Description'

      descriptionField = BackupUtils.isolateField (multiFields [0]); // First key field should be "Description"
      validFromField   = BackupUtils.isolateField (multiFields [1]); // ValidFrom field should be second field
      settingsIdField  = BackupUtils.isolateField (multiFields [2]); // SettingsId field should follow
      modified = false;
      if (descriptionField [0].contains ("Description") == false)
      { instance ().syncEnabled = true;            // Re-enable
        return (false);
      }
      if (validFromField [0].contains ("ValidFrom") == false)
      { instance ().syncEnabled = true;            // Re-enable
        return (false);
      }
      if (settingsIdField [0].contains ("SettingsId") == false)
      { instance ().syncEnabled = true;            // Re-enable
        return (false);
      }
      description = descriptionField [1];
      validFrom = DateTime.string2Date (validFromField [1], null, 'D');

      newSettings = new LantaTixSettings ((int) validFrom, description);
      settingsId = Numbers.string2Long (settingsIdField [1]);
      newSettings.settingsId = settingsId;              // Set the SettingsId
      // The lookup goes from narrow to wide. It tries the settings Id in the loaded list, then
      // description and date in the loaded list, then the same two keys in the database. The
      // database lookups also find rows marked deleted, which come back with a negative regNr.
      oldSettings = instance ().findRevFltSettings (newSettings.settingsId); // Find via settingsId
      if (oldSettings == null)                          // Search not found
      { oldSettings = instance ().findRevFltSettings (description, validFrom); // Find again
      }
      if (oldSettings == null)                          // Find via settingsId
      { oldSettings = instance ().loadRecord (newSettings.settingsId); // Find again
      }
      if (oldSettings == null)                          // If not yet found
      { oldSettings = instance ().loadRecord (description, validFrom); // Find again
      }
      // The local record is copied first and the import is laid on top of it. Fields missing from
      // the import keep their local values.
      if (oldSettings != null)                          // If found
      { newSettings.copy (oldSettings);
      }
      // The import may carry its own RegNr. Every branch below puts the local register number back
      // before it writes, so the update hits the local row.
      newSettings = createImportRecord (recordData, newSettings); // Copy all visible fields
      // Action 1 adds or updates and undeletes. Action 2 updates and undeletes a found record.
      // Action 3 deletes. Action 5 behaves like 1, but also
      // deletes locally when the import carries a negative RegNr. Any other action leaves the
      // record alone.
      switch (action)
      { case 1:
          if (oldSettings == null)                    // The record does not yet exist
          { newSettings.regNr = 0;
            instance ().addRecord (newSettings);
          }
          else if (oldSettings.regNr < 0)             // The record has been deleted locally
          { oldSettings.regNr = -oldSettings.regNr;
            instance ().undeleteRecord (oldSettings.regNr); // Make available again
            if (newSettings.regNr != oldSettings.regNr)
            { newSettings.regNr = oldSettings.regNr;
            }
            instance ().changeRecord (newSettings);
          }
          else                                   // The record already exists
          { if (newSettings.regNr != oldSettings.regNr)    // The regNr number has changed
            { newSettings.regNr = oldSettings.regNr;
            }
            instance ().changeRecord (newSettings);
          }
          modified = true;
          break;
        case 2:
          if (oldSettings != null)                    // The record already exists
          { if (oldSettings.regNr < 0)                // The record has been deleted locally
            { oldSettings.regNr = -oldSettings.regNr;
              instance ().undeleteRecord (oldSettings.regNr); // Make available again
            }
            if (newSettings.regNr != oldSettings.regNr)    // The regNr number has changed
            { newSettings.regNr = oldSettings.regNr;
            }
            instance ().changeRecord (newSettings);
            modified = true;
          }
          break;
        case 3:
          if (oldSettings != null)                    // The record already exists
          { instance ().deleteRecord (oldSettings.regNr);
            modified = true;
          }
          break;
        // A negative RegNr in the import means the record was marked deleted at the source. A
        // record that is deleted locally is undeleted and updated, unless it is deleted in the
        // import as well.
        case 5:
          if (oldSettings == null)                    // The record does not yet exist
          { newSettings.regNr = 0;
            instance ().addRecord (newSettings);
          }
          else                                   // The record does already exist
          { if ((oldSettings.regNr < 0) && (newSettings.regNr >= 0)) // The record has been deleted
            { oldSettings.regNr = -oldSettings.regNr;
              instance ().undeleteRecord (oldSettings.regNr); // Make available again
              if (newSettings.regNr != oldSettings.regNr)
              { newSettings.regNr = oldSettings.regNr;
              }
              instance ().changeRecord (newSettings); // Update locally
            }
            else                                 // The record has not been deleted locally
            { if (newSettings.regNr < 0)              // Deleted in the import, delete also locally
              { instance ().deleteRecord (oldSettings.regNr);
              }
              else
              { if (newSettings.regNr != oldSettings.regNr)
                { newSettings.regNr = oldSettings.regNr;
                }
                instance ().changeRecord (newSettings); // Update locally
              }
            }
          }
          modified = true;
          break;
        default:
          break;
      }
      // The confirmation appears only in interactive runs, only for a record that was left
      // unchanged, and at most once per merge.
      if (AppController.argBackground () == false && manualUpdateChoice == false && modified == false
          && JOptionPane.showConfirmDialog (null, AppController.option [6], "Revenue Flight Settings",
                                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      { manualUpdateChoice = true;               // Ask only once
      }
      // A negative index from skipRecord ends the scan.
      pIndex = BackupUtils.skipRecord (pBuffer, pIndex); // Set the new pIndex
      if (pIndex < 0)
      { break;
      }
    }

    instance ().syncEnabled = true;                // Re-enable
    return (true);
  }

/**
 * Sort the Revenue Flight Settings table by from date and description
 *
 * @param sortArray ArrayList of Revenue Flight Settings to sort
 */
  public static void sort (ArrayList <LantaTixSettings> sortArray)
  {
    Collections.sort (sortArray, new Comparator <LantaTixSettings> ()
                      {
                        @Override
                        public int compare (LantaTixSettings rfs1, LantaTixSettings rfs2)
                        { int rc = (int) (rfs1.validFrom - rfs2.validFrom);
                          if (rc != 0)
                          { return (rc);
                          }
                          return (rfs1.description.compareTo (rfs2.description));
                        }
                      }
                     );
    return;
  }

/**
 * Sort the Revenue Flight Settings table by index number
 *
 * @param sortArray ArrayList of LantaTixSettings  to sort
 */
  public static void sortOnIndex (ArrayList <LantaTixSettings> sortArray)
  {
    Collections.sort (sortArray, new Comparator <LantaTixSettings> ()
                      {
                        @Override
                        public int compare (LantaTixSettings rfs1, LantaTixSettings rfs2)
                        {
                          // Deleted records have negative register numbers and so sort before the
                          // live ones: -3, 2, 5.
                          return (rfs1.regNr - rfs2.regNr);
                        }
                      }
                     );
    return;
  }

//--------------------------------------------------------------------------------------------------------------------------
//
//                                      I N T E R F A C E   R O U T I N E S
//
//--------------------------------------------------------------------------------------------------------------------------

/**
 * Copy all data to a different database
 *
 * @param eTargetDatabase Destination database
 * @param destroyOldTable true to remove the deleted records from the original database afterwards
 * @return 0
 */
  public int copyTable (String eTargetDatabase, boolean destroyOldTable)
  {
    ArrayList <LantaTixSettings>  copyArray;
    LantaTixSettings         newSettings;          // Revenue Flight Setting Object
    String                origDB;

    // The full table is copied, including deleted rows, with their register numbers and deleted
    // flags unchanged.
    copyArray = loadAllData ();
    // The current database, or the master database without one, is taken as the database to
    // return to.
    origDB = DBM.databaseName ();                  // Temporarily save Database
    if (origDB == null)
    { origDB = AppController.masterDB;
    }
    DBM.setDatabase (eTargetDatabase);           // Connect to the other database

    createTable ();
    for (int i = 0; i < copyArray.size (); i++)
    { copyRecord (copyArray.get (i));
    }

    DBM.setDatabase (origDB);                    // Restore to original database

    // Removing rows happens after the switch back, so only deleted rows in the original database
    // are purged.
    if (destroyOldTable)
    { for (int i = 0; i < copyArray.size (); i++) // Remove Deleted records
      { newSettings = copyArray.get (i);
        if (newSettings.regNr < 0)
        { removeRecord (newSettings);
        }
      }
    }

    copyArray.clear ();
    return (0);
  }

/**
 * Load all data
 * <p>The data will be created ordered by regNr.
 *
 * @see sortOnIndex
 * @return ArrayList of <LantaTixSettings> containing all Revenue Flight Settings
 */
   public ArrayList <LantaTixSettings> loadAllData ()
  {
   ArrayList <LantaTixSettings> rc;             // Array List to Revenue Flight Settings
   String query;

   query = "SELECT * FROM focrs";
   rc = LantaTixSettingsData.loadDat (query);
   sortOnIndex (rc);
   return (rc);
  }

/**
 * Copy Record without setting any of the serialized fields.
 * <p>
 * This should normally be used for moving tables to different servers.
 *
 * @see loadAllData
 * @see removeRecord
 * @param eCopyObject LantaTixSettings object to copy
 */
  public void copyRecord (LantaTixSettings eCopyObject)
  {
    String sqlcommand = null; // The final database query
    String queryWithoutSerialization;
    String error;           // The error message
    boolean deleteRegister = false;

    sqlcommand = "INSERT INTO focrs SET ";
    queryWithoutSerialization = createQuery (eCopyObject, null);

    if ((queryWithoutSerialization == null) || (queryWithoutSerialization.length () < 1))
    { return;// No need to copy
    }
    // Make sure we have a valid false/true flag of the Deleted records
    if (eCopyObject.regNr < 0)
    { sqlcommand += "Deleted='1',";
      // The sign is flipped only for the SQL text and restored before saving, because copyTable
      // tests regNr < 0 on the same object afterwards.
      eCopyObject.regNr = -eCopyObject.regNr; // Convert the regNr to a positive value
      deleteRegister = true;
    }
    else
    { sqlcommand += "Deleted='0',";
    }
    // The register number is written explicitly, so the copy keeps the key it had in the source.
    sqlcommand += "RegNr=" + eCopyObject.regNr + ",";
    sqlcommand = sqlcommand + queryWithoutSerialization;
    if (deleteRegister == true)
    { eCopyObject.regNr = -eCopyObject.regNr;  // Return to the deleted state
    }
    error = saveDat (sqlcommand);
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 4:", error); // Error
    }

    return;
  }

/**
 * This method will remove a record from the database.
 * <p>
 * This method should only be used for cleaning the added database.
 *
 * @see copyRecord
 * @see loadAllData
 * @param eRemoveObject LantaTixSettings Object to remove
 */
  public void removeRecord (LantaTixSettings eRemoveObject)
  {
    String error;           // The error message
    String sqlcommand = null;

    sqlcommand = "DELETE FROM focrs WHERE RegNr=";
    // The object's regNr is left positive after this call.
    if (eRemoveObject.regNr < 0)
    { eRemoveObject.regNr = -eRemoveObject.regNr;
    }
    sqlcommand += eRemoveObject.regNr;
    error = saveDat (sqlcommand);
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 5:", error); // Error
    }

    return;
  }

/**
 * This methode will search the Revenue Flight Settings database for all records.
 *
 * <p>The deleted records will not be loaded.
 */
  public void loadData ()
  {
    String query;         // This functions query buffer

    // Rows marked deleted are left out, so the loaded list holds only live records with positive
    // register numbers.
    query = "SELECT * FROM focrs WHERE Deleted!='1'";
    if (array != null)
    { array.clear ();
    }
    array = loadDat (query);
  }

/**
 * This methode will search the Revenue Flight Settings database for one record.
 *
 * @param eDescription Description field of settings
 * @param eValidFrom Validity start date of object
 * @return LantaTixSettings object found
 */
  public LantaTixSettings loadRecord (String eDescription, long eValidFrom)
  {
    String query;         // This functions query buffer

    query = "SELECT * FROM focrs WHERE (";
    query += "(Description='" + QueryUtils.string2SqlString (eDescription, 32) + "')";
    query +=  " && ";
    query += "(ValidFrom='" + DateTime.date2SqlString (eValidFrom, true) + "')";
    query += ")";

    // These database lookups do not filter deleted rows. A deleted match comes back with a
    // negative regNr, and with several matches the last one is returned.
    return (loadRec (query));
  }

/**
 * This methode will search the Revenue Flight Settings database for one record.
 *
 * @param eRegNr Unique Registration Number
 * @return LantaTixSettings object found
 */
  public LantaTixSettings loadRecord (int eRegNr)
  {
    String query;         // This functions query buffer

    query = "SELECT * FROM focrs WHERE RegNr=" + eRegNr;
    return (loadRec (query));
  }

/**
 * This methode will search the Revenue Flight Settings database for one record.
 *
 * @param eSettingsId Unique SettingsId Id
 * @return LantaTixSettings object found
 */
  public LantaTixSettings loadRecord (long eSettingsId)
  {
    String query;         // This functions query buffer

    query = "SELECT * FROM focrs WHERE SettingsId=" + eSettingsId;
    return (loadRec (query));
  }

/**
 * This methode will search the Revenue Flight Settings database for one record.
 * <p>
 * The reload routine should optimaly work like this
 * <OL>
 * <LI>The prompt instance of LantaTixSettings should be found using the regNr
 * <LI>The prompt registration should be reloaded using mySQL 'WHERE regNr=x'
 * <LI>The changed data of the were entered into the prompt record using the copy () method.
 * <LI>The original is returned to the calling method.
 * </OL>
 * <p>
 * Advantage is getting rid of searching the array fo all changes.
 * <p>
 * This method should NOT be used to find a Revenue Flight Settings of newly inserted object
 *
 * @param eRegNr Unique Registration Number
 * @see loadRecord
 * @return LantaTixSettings object found
 */
  public LantaTixSettings reloadRecord (int eRegNr)
  {
    LantaTixSettings rc;             // This functions query buffer
    LantaTixSettings getObj;         // This functions query buffer

    // Only records that are already loaded are refreshed. The loaded instance is updated in place
    // and returned, so other references to it see the new values.
    rc = findRevFltSettings (eRegNr);          // This object will be returned
    if (rc == null)
    { return (rc);
    }
    getObj = loadRecord (eRegNr);              // Refresh object
    if (getObj == null)
    { return (rc);                             // Not refreshed
    }

    rc.copy (getObj);                          // Copy refreshed object
    return (rc);                               // Return prompt object
  }

/**
 * This methode will search the Revenue Flight Settings database for one record.
 *
 * <p>
 * The reload routine should optimaly work like this
 * <OL>
 * <LI>The prompt instance of LantaTixSettings should be found using the settingsId
 * <LI>The prompt registration should be reloaded using mySQL 'WHERE settingsId=x'
 * <LI>The changed data of the were entered into the prompt record using the copy () method.
 * <LI>The original is returned to the calling method.
 * </OL>
 * <p>
 * Advantage is getting rid of searching the array fo all changes.
 * <p>
 * This method should NOT be used to find an LantaTixSettings of newly inserted object
 *
 * @see findRevFltSettings
 * @see loadRecord
 * @param eSettingsId Unique settingsId
 * @return LantaTixSettings object found
 */
  public LantaTixSettings reloadRecord (long eSettingsId)
  {
    LantaTixSettings rc;             // This functions query buffer
    LantaTixSettings getObj;         // This functions query buffer

    rc = findRevFltSettings (eSettingsId);          // This object will be returned
    if (rc == null)
    { return (rc);
    }
    getObj = loadRecord (eSettingsId);         // Refresh object
    if (getObj == null)
    { return (rc);                             // Not refreshed
    }

    rc.copy (getObj);                          // Copy refreshed object
    return (rc);                               // Return prompt object
  }

/**
 * This method will add a new record to the database.
 * <p>
 * If the regNr of the passed object is non zero it will be assumed that the object should have been added
 * using the changeRecord () instead of this method.
 * <br>If sync is enabled and the settingsId of the passed object is non zero it will be assumed that the object
 * should have been added using the changeRecord () instead of this method.
 * <p>
 * The passed object will be added to the database and to the internal table when found.
 *
 * @see changeRecord
 * @see loadRecord
 * @see reloadRecord
 * @see deleteRecord
 *
 * @param eAddRecord LantaTixSettings to add
 * @return LantaTixSettings added, null on failure
 */
  public LantaTixSettings addRecord (LantaTixSettings eAddRecord)
  {
    LantaTixSettings rc;             // This functions query buffer

    // A record with a register number already exists, so it is passed on to changeRecord.
    if (eAddRecord.regNr != 0)                 // This record already exists
    { return (changeRecord (eAddRecord));
    }
    // With sync on, a known settings Id also means the record exists. With sync off, as during
    // restore, merge and conversion, a given settings Id is kept and inserted.
    if (syncEnabled)                           // If sync enabled, to prevent re-entrance problems
    { if (eAddRecord.settingsId != 0)          // Leave this record if available
      { return (changeRecord (eAddRecord));
      }
    }


    String sqlcommand;         // This functions query buffer
    String datbuf;
    String error;              // The error message
    String queryWithoutSerialization;

    sqlcommand = "INSERT INTO focrs SET ";         // Start al commands with the insert command
    // The current user and time are stamped only with sync on. Imported and converted rows keep
    // their own values.
    if (syncEnabled)                           // If sync enabled, to prevent re-entrance problems
    { eAddRecord.modUser   = AppController.userEnv.currentUser.userName; // Load current user
      eAddRecord.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
    }
    if (eAddRecord.settingsId == 0)            // In principle it should always be possible to use the settingsId
    { eAddRecord.settingsId = getUniqueId ();
    }
    queryWithoutSerialization = createQuery (eAddRecord, null);

    if ((queryWithoutSerialization == null) || (queryWithoutSerialization.length () < 1))
    { return (null);                           // That's a worst case scenario
    }
    sqlcommand += "Deleted='0',";                  // But a good one
    datbuf = sqlcommand + queryWithoutSerialization;
    error = saveDat (datbuf);
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 7:", error); // Error
      return (null);
    }

    // The row is read back by settings Id to pick up the RegNr the database assigned.
    rc = loadRecord (eAddRecord.settingsId);             // Find record that was just added
    if (rc == null)
    { return (rc);                             // Can't be found.
    }

    array.add (rc);                            // Add the new record

    // Export runs only with sync on and bit 0x2000000 of the system preference bitfield set.
    if ((syncEnabled) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
    { exportRecord (rc, null, (short) 1);
    }
    sort ();
    // The loaded instance is returned rather than the argument, so callers hold the object stored
    // in the list.
    return (findRevFltSettings (eAddRecord.settingsId));
  }

/**
 * This method will change an existing record to the database.
 * <p>
 * The passed object will be changed in the database and to the internal used structures when required.
 *
 * @param eChangedRecord LantaTixSettings to change
 * @see addRecord
 * @see loadRecord
 * @see reloadRecord
 * @see deleteRecord
 * @return LantaTixSettings reloaded or added
 */
  public LantaTixSettings changeRecord (LantaTixSettings eChangedRecord)
  {
    return (changeRecord (eChangedRecord, false));
  }

/**
 * This method will change an existing record to the database.
 * <p>
 * The passed object will be changed in the database and to the internal used structures when required.
 *
 * @param eChangedRecord LantaTixSettings to change
 * @param isImport true to use the regNr of the passed object when it isn't found in the loaded data
 * @see addRecord
 * @see loadRecord
 * @see reloadRecord
 * @see deleteRecord
 * @return LantaTixSettings reloaded or added
 */
  public LantaTixSettings changeRecord (LantaTixSettings eChangedRecord, boolean isImport)
  {
    // Callers pass false for normal edits. Conversion passes true so that rows missing from the
    // loaded list can still be updated.
    LantaTixSettings loadedEntry;              // refernce to the array item that will be modified
    LantaTixSettings rc;                     // This functions query buffer
    String sqlcommand;          // This functions query buffer
    String datbuf;
    String error;               // The error message
    String queryWithoutSerialization;
    int    targetRegNr;

    // The loaded entry is looked up by settings Id first, then by register number, then by
    // description and date. In import mode only the settings Id is tried, and a miss is allowed.
    loadedEntry = findRevFltSettings (eChangedRecord.settingsId); // Find the real LantaTixSettings

    sqlcommand = "UPDATE focrs SET ";              // Start al commands with the update command

    if ((isImport == false) && (loadedEntry == null))
    { loadedEntry = findRevFltSettings (eChangedRecord.regNr);    // refernce to the array item that will be modified
    }
    if ((isImport == false) && (loadedEntry == null))
    { loadedEntry = findRevFltSettings (eChangedRecord.description, eChangedRecord.validFrom);
    }
    if ((isImport == false) && (loadedEntry == null))
    { return (null);
    }

    // In import mode the caller's register number picks the row, even when nothing is loaded.
    if (isImport)
    { targetRegNr = eChangedRecord.regNr;
    }
    else
    { targetRegNr = loadedEntry.regNr;
    }

    if (syncEnabled)                           // If sync enabled, to prevent re-entrance problems
    { eChangedRecord.modUser   = AppController.userEnv.currentUser.userName; // Load current user
      eChangedRecord.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
    }
    // loadedEntry holds the values from before the change, so only differences are compared against
    // it. When it is null, every column is compared against zero or null.
    queryWithoutSerialization = createQuery (eChangedRecord, loadedEntry);

    // When nothing differs, the loaded entry is returned as it is and no SQL is run.
    if ((queryWithoutSerialization == null) || (queryWithoutSerialization.length () < 1))
    { return (loadedEntry);                      // As good as it gets
    }

    datbuf = sqlcommand + queryWithoutSerialization;
    datbuf += " WHERE RegNr=" + targetRegNr;
    error = saveDat (datbuf);
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 8:", error); // Error
      return (null);
    }

    // Export runs before the loaded entry is overwritten, so loadedEntry still supplies the old
    // keys.
    if ((syncEnabled) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
    { exportRecord (eChangedRecord, loadedEntry, (short) 2);
    }
    if (loadedEntry != null)
    { loadedEntry.copy (eChangedRecord);               // Copy the new record settings to the loaded list
    }

    // The loaded entry is found under the new settings Id. The result is null when no entry is
    // loaded, as during conversion without loaded data.
    rc = findRevFltSettings (eChangedRecord.settingsId);
    return (rc);
  }

/**
 * This method will set the delete flag of the record in the database.
 * <p>
 * The record is searched in the loaded data by description and validity start date.
 *
 * @see loadRecord
 * @see reloadRecord
 * @see changeRecord
 * @see addRecord
 *
 * @param eDescription Description of the record to remove
 * @param eValidFrom Valid from date
 * @return 0 on completion, -1 when there is nothing to update
 */
  public int deleteRecord (String eDescription, long eValidFrom)
  {
    LantaTixSettings deleteArr;              // refernce to the array item that will be modified

    deleteArr = findRevFltSettings (eDescription, eValidFrom); // Find the settings
    return (deleteRecord (deleteArr));
  }

/**
 * This method will set the delete flag of the record in the database.
 * <p>
 * The record is searched in the loaded data by register number.
 *
 * @see loadRecord
 * @see reloadRecord
 * @see changeRecord
 * @see addRecord
 *
 * @param eRegNr Record id to remove
 * @return 0 on completion, -1 when there is nothing to update
 */
  public int deleteRecord (int eRegNr)
  {
    LantaTixSettings deleteArr;              // refernce to the array item that will be modified

    deleteArr = findRevFltSettings (eRegNr);              // Find the settings
    return (deleteRecord (deleteArr));
  }

/**
 * This method will set the delete flag of the record in the database.
 * <p>
 * The record is searched in the loaded data by settings Id, otherwise it is loaded from the database.
 *
 * @see loadRecord
 * @see reloadRecord
 * @see changeRecord
 * @see addRecord
 *
 * @param eSettingsId Record id to remove
 * @return 0 on completion, -1 when there is nothing to update
 */
  public int deleteRecord (long eSettingsId)
  {
    LantaTixSettings deleteArr;              // refernce to the array item that will be modified

    // When the record is not loaded, it is read from the database, which also finds rows that are
    // already marked deleted.
    deleteArr = findRevFltSettings (eSettingsId);          // Find the LantaTixSettings
    if (deleteArr == null)
    { deleteArr = loadRecord (eSettingsId);
    }
    return (deleteRecord (deleteArr));
  }
/**
 * This method will set the delete flag of the record in the database.
 * <p>
 * If the passed object is null the method will exit without any action.
 * <p>
 * The passed object will be removed from the loaded data.
 *
 * @see loadRecord
 * @see reloadRecord
 * @see changeRecord
 * @see addRecord
 *
 * @param eDeleteRecord Object to remove
 * @return 0 on completion, -1 when there is nothing to update
 */
  public int deleteRecord (LantaTixSettings eDeleteRecord)
  {
    // The caller's object is left unchanged. A copy carries the deleting user and time.
    LantaTixSettings changedObject = null;   // Copy with the deleting user and time
    String sqlcommand = null;   // This functions query buffer
    String datbuf;
    String error;               // The error message
    int    idx;
    String queryWithoutSerialization;

    // The deleted flag is set in the same statement that records the deleting user and time.
    sqlcommand = "UPDATE focrs SET Deleted=1,";    // Start al commands with the update command

    if (eDeleteRecord != null)
    { changedObject = new LantaTixSettings ();
      changedObject.copy (eDeleteRecord);              // Copy object
      changedObject.modUser   = AppController.userEnv.currentUser.userName; // Load current user
      changedObject.timestamp = DateTime.nowDateInTimezoneWithSec (AppController.sysPref.timeZone);
      // Only the user and timestamp differ between the copy and the original, so they are the
      // fields that get written.
      queryWithoutSerialization = createQuery (changedObject, eDeleteRecord);

      if (queryWithoutSerialization == null)
      { return (-1);                           // Nothing to update
      }
      if (queryWithoutSerialization.length () < 1)
      { sqlcommand = "UPDATE focrs SET Deleted=1"; // Only the deleted flag
      }

      datbuf = sqlcommand + queryWithoutSerialization; // Create original query
      datbuf += " WHERE RegNr=" + eDeleteRecord.regNr;
      error = saveDat (datbuf);                  // Modify the query

      if (error != null)
      { AppController.handleSqlMessage ("FOCRS 9:", error); // Error
        // A failed update still returns 0, the same value as success.
        return (0);
      }
      // The loaded entry is dropped, so the deleted record no longer appears in the list.
      idx = array.indexOf (eDeleteRecord);         // Find the local object
      if (idx >= 0)                            // Local object is found
      { array.remove (idx);                    // Remove local object
      }
      // The delete is exported without an old object, so the key comes from the deleted record
      // itself.
      if ((syncEnabled) && ((AppController.sysPref.bitfield & 0x2000000) != 0))
      { exportRecord (eDeleteRecord, null, (short) 3);
      }
      sort ();
    }
    return (0);
  }

/**
 * This method will reset the delete flag of the record.
 * <p>
 * The record is reloaded and added to the local list, which is sorted afterwards.
 *
 * @param eRegNr Register number of the record
 * @return 0
 */
  public int undeleteRecord (int eRegNr)
  {
    LantaTixSettings unDeleteObject = null; // refernce to the undeleted array item that should be added to the local list
    String sqlcommand = null;                    // This functions query buffer
    String datbuf;
    String error;              // The error message

    sqlcommand = "UPDATE focrs SET ";

    // The register number must be positive. Callers flip the sign of a deleted record before they
    // get here.
    datbuf = sqlcommand + "Deleted=0";             // Create query
    datbuf += " WHERE RegNr=" + eRegNr;
    error = saveDat (datbuf);                      // Modify the query

    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 10:", error); // Error
      return (0);
    }

    // The reloaded row is added to the list even if an equal entry is already there.
    unDeleteObject = loadRecord (eRegNr);
    if (unDeleteObject != null)                // Object is found
    { array.add (unDeleteObject);              // Add local object
    }
    sort ();

    return (0);
  }

/**
 * This method will remove all records from the Revenue Flight Settings database.
 * <p>This method does not interact with the sync data.
 *
 * @see loadRecord
 * @see changeRecord
 * @see addRecord
 * @see deleteRecord
 */
  public void deleteAllRecords ()
  {
    String sqlcommand = null;  // This functions query buffer
    String error;              // The error message

    // Every row with a nonzero RegNr is removed, deleted ones included, and no sync data is
    // written.
    sqlcommand = "DELETE FROM focrs WHERE RegNr!=0";

    // The loaded list is cleared before the statement runs, so it is empty even if the delete
    // fails.
    array.clear ();                            // Clear the Revenue Flight Settings List

    error = saveDat (sqlcommand);              // Delete all rows
    if (error != null)
    { AppController.handleSqlMessage ("FOCRS 11:", error); // Error
    }

    return;
  }

/**
 * This method finds an Revenue Flight Settings in the array when existing and returns it to the calling method.
 *
 * @see addRecord
 * @see deleteRecord
 * @param eDescription Description to search
 * @param eValidFrom Validity start date
 * @return LantaTixSettings or a null object when not found
 */
  public LantaTixSettings findRevFltSettings (String eDescription, long eValidFrom)
  {
    LantaTixSettings temp;                   // Temporary object of Revenue Flight Settings

    for (int i = 0; i < array.size (); i++)                   // Loop this process for all loaded items
    { temp = array.get (i);
      // eDescription must not be null. Only loaded records, which exclude deleted ones, are
      // searched, and the first match is returned.
      if (eDescription.compareTo (temp.description) != 0)
      { continue;
      }
      if (temp.validFrom != eValidFrom)
      { continue;
      }
      return (temp);                           // The entire object has been found, return it
    }
    return (null);
  } // End of finding method

/**
 * This method finds an LantaTixSettings in the array when existing and returns it to the calling method.
 *
 * @see addRecord
 * @see deleteRecord
 * @param eRegNr Unique Registration Number to search
 * @return LantaTixSettings or a null object when not found
 */
  public LantaTixSettings findRevFltSettings (int eRegNr)
  {
    LantaTixSettings temp;                   // Temporary object of Revenue Flight Settings

    for (int i = 0; i < array.size (); i++)                   // Loop this process for all loaded items
    { temp = array.get (i);
      if (eRegNr == temp.regNr)
      { return (temp);                         // The entire object has been found, return it
      }
    }                                          // All array entries processed
    return (null);
  } // End of finding method

/**
 * This method finds an LantaTixSettings in the array when existing and returns it to the calling method.
 *
 * @see addRecord
 * @see deleteRecord
 * @param eSettingsId Unique Settings Id to search
 * @return LantaTixSettings or a null object when not found
 */
  public LantaTixSettings findRevFltSettings (long eSettingsId)
  {
    LantaTixSettings temp;                   // Temporary object of Revenue Flight Settings

    for (int i = 0; i < array.size (); i++)                   // Loop this process for all loaded items
    { temp = array.get (i);
      if (eSettingsId == temp.settingsId)
      { return (temp);                         // The entire object has been found, return it
      }
    }                                          // All array entries processed
    return (null);
  } // End of finding method

/**
 * This method finds all Revenue Flight Settings with the given description in the loaded data.
 *
 * @param eDescription Description to search
 * @return ArrayList of LantaTixSettings found
 */
  public ArrayList <LantaTixSettings> findRevFltSettings (String eDescription)
  {
    ArrayList <LantaTixSettings> rc;
    LantaTixSettings             temp;                   // Temporary object of Revenue Flight Settings

    rc = new ArrayList<>();

    for (int i = 0; i < array.size (); i++)                   // Loop this process for all loaded items
    { temp = array.get (i);
      if (eDescription.compareTo (temp.description) == 0)
      { rc.add (temp);                         // The entire object has been found, store it
      }
    }                                          // All array entries processed
    return (rc);
  } // End of finding method

/**
 * <p>Read-Only parameter!
 *
 * @return ArrayList of LantaTixSettings
 */
  public ArrayList array ()
  { return (array);
  }

/**
 * Return Array size
 *
 * @return Array size
 */
  public int size ()
  { return (array.size ());
  }

  /**
  * Sort the ArrayList
  */
  public void sort ()
  { sort (array);
  }

//--------------------------------------------------------------------------------------------------------------------------
//
//                                      B A C K U P   R O U T I N E S
//
//--------------------------------------------------------------------------------------------------------------------------
/**
 * Creates a backup of the table for stand alone use
 *
 * @return String buffer containing the backup
 */
  public String backupData ()
  {
    return (backupData (0));
  }

/**
 * Creates a backup of the table for stand alone use
 *
 * @param backupAfter List all records after certain date, when 0 all records
 * @return String buffer containing the backup
 */
  public String backupData (long backupAfter)
  {
    String rc = ""; // The Return String
    int entries = 0;

    rc = "{Tablename=FOCRS};\n";
    // An empty list gives an empty string, not a header with no records.
    if (array.size () == 0)
    { return ("");
    }
    for (int i = 0; i < array.size (); i++)
    { LantaTixSettings  localCopy = array.get (i);
      // A backupAfter of 0 selects every record. Otherwise only records with a timestamp at or
      // after it are selected.
      if ((backupAfter == 0) || (localCopy.timestamp >= backupAfter))
      { String buffer = createExportRecord (localCopy, null, true);
        if (buffer != null)
        { rc += buffer;
          entries++;
        }
      }
    }
    rc += "{/Tablename};\n";

    // When no record qualified, the header and footer are dropped as well.
    if (entries == 0)
    { rc = "";
    }
    return (rc);
  }

/**
 * Create matching export record
 *
 * @param newObject New object
 * @param oldObject Old object
 * @param exportAction 1 = add, 2 = modify, 3 = delete
 * @return Serialized string
 */
  public String exportRecord (LantaTixSettings newObject, LantaTixSettings oldObject, short exportAction)
  {
    String rc = ""; // The Return String
    String buffer;

    rc = "{Tablename=FOCRS};\n";

    // The record is built before the sync check, but with sync off nothing is saved and null is
    // returned.
    buffer = createExportRecord (newObject, oldObject, false);
    if (instance ().syncEnabled == false)
    { return (null);
    }
    if (buffer == null)
    { return (null);
    }
    rc += buffer;

    rc += "{/Tablename};\n";
    BackupUtils.saveSyncData (rc, exportAction);
    return (rc);
  }

//--------------------------------------------------------------------------------------------------------------------------
//
//                                P R I N T   R O U T I N E S   ( I N T E R F A C E )
//
//--------------------------------------------------------------------------------------------------------------------------
/**
 * Set a criterium
 *
 * @param eTable Table Id
 * @param eCriterium Criterium Id (0 or 1)
 * @param eCriteriumValue Criterium value
 * @return true if the table matches, false if not
 */
  public boolean setCriterium (int eTable, int eCriterium, String eCriteriumValue)
  { if (eTable != LantaTixSettings.P_CLASS_REVSETTINGS)
    { return (false);
    }
    // eCriteriumValue must not be null. An empty value clears the criterium.
    if (eCriteriumValue.length () < 1)         // Invalid length
    { eCriteriumValue = null;
    }
    if (eCriterium == 0)
    { printCriterium [0] = eCriteriumValue;
    }
    if (eCriterium == 1)
    { printCriterium [1] = eCriteriumValue;
    }
    return (true);
  }

/**
 * Get a criterium
 *
 * @param eCriteriumIndex Criterium index (0 or 1)
 * @return Criterium Value
 */
  public String getCriterium (int eCriteriumIndex)
  { if ((eCriteriumIndex < 0) || (eCriteriumIndex > 1))
    { return (null);
    }
    // Only indices 0 and 1 exist. Any other index returns null.
    return (printCriterium [eCriteriumIndex]);
  }

/**
  Set a table sort order
  @return true if the table matches, false if not
  @param  eTable    Table Id
  @param  eSortOrder Sort Order to create
*/
  public boolean setSort (int eTable, int eSortOrder)
  {
    if (eTable != LantaTixSettings.P_CLASS_REVSETTINGS)
    { return (false);
    }
    return (true);
  }

/**
 * Set a Print Object
 *
 * @param eFOCRSObject FOCRS Object
 */
  public void setPrintObject (LantaTixSettings eFOCRSObject)
  {
    printObject = eFOCRSObject;
    return;
  }

/**
 * Set a Print Object by Description and ValidFrom date
 *
 * @param eDescription Description To Print
 * @param eValidFrom Validity start date
 */
  public void setPrintObject (String eDescription, String eValidFrom)
  {
    // The date text is parsed with the 'E' format flag, not the 'D' used elsewhere in this class.
    printObject = findRevFltSettings (eDescription, DateTime.string2Date (eValidFrom, null, 'E'));
  }

/**
 * Reset Query Class
 *
 * @param eResetIndex Table Id
 * @return true if the table matches, false if not
 */
  public boolean reset (int eResetIndex)
  { if (eResetIndex != LantaTixSettings.P_CLASS_REVSETTINGS)
    { return (false);
    }
    return (true);
  }

/**
 * Reset Print Class Index
 * <p>
 * Set index back to zero
 *
 * @param eTable Table Id
 * @return true if reset is done with success, false if not
 */
  public boolean counterReset (int eTable)
  { return (counterSet (eTable, 0));
  }

/**
 * Set Print Class Index
 *
 * @param eTable Table Id
 * @param eRegNr Index number
 * @return true if the index is set properly, false if not
 */
  public boolean counterSet (int eTable, int eRegNr)
  {
    // Only table id 16 is handled by this class. Any other id is refused.
    if (eTable != LantaTixSettings.P_CLASS_REVSETTINGS)                          // Wrong class table
    { return (false);                          // Default return always no
    }
    // An index outside the loaded list clears the print object.
    if (eRegNr < array.size () && eRegNr >= 0) // The index is within the valid range
    { printIndex  = eRegNr;                    // New index value
      printObject = array.get (printIndex);
      return (true);
    }

    printObject = null;
    return (false);                            // Default return always no
  }

/**
 * Set Print counter Index
 * <p>
 * Increment index by one
 *
 * @param eTable Table Id
 * @return true if the index is incremented, false if not
 */
  public boolean counterNext (int eTable)
  {
    if (eTable != LantaTixSettings.P_CLASS_REVSETTINGS)
    { return (false);                          // Default return always no
    }
    printIndex++;
    if (printIndex < array.size ())
    { printObject = array.get (printIndex);
      return (true);
    }
    // At the end of the list the index goes back to the last valid entry, and the print object
    // stays as it was.
    printIndex--;
    return (false);
  }

/**
 * Find Index of Object
 *
 * @param eTable Table Id
 * @param eDescription Description To Find
 * @param eValidFrom Validity start date
 * @return Index in array
 */
  public int indexOf (int eTable, String eDescription, long eValidFrom)
  {
    LantaTixSettings localObject;            // Local object of PrintObject

    localObject = findRevFltSettings (eDescription, eValidFrom);
    if (localObject != null)
    { return (array.indexOf (localObject));
    }
    return (-1);
  }

/**
 * Get current print object
 * <p>
 * When no print object is set, the object at the print index is taken.
 *
 * @return LantaTixSettings
 */
  public LantaTixSettings currentObject ()
  {
    // The object at the print index is taken only when no print object is set. Once taken, it
    // stays until it is replaced.
    if (printObject == null && array != null && printIndex < array.size () && printIndex >= 0)
    { printObject = array.get (printIndex);
    }
    return (printObject);
  }

/**
 * Option Index To Text
 *
 * @param eTable Table Id
 * @param eOptionIndex Option index
 * @return Section text for default headers
 */
  public String dataTextRequest (int eTable, int eOptionIndex)
  {
    LantaTixSettings printObject;
    String optionText;

    printObject = currentObject ();
    optionText = LantaTixSettings.convert2Text (printObject, (short) eOptionIndex);
    return (optionText);
  }

/**
 * Compare an option of the current print object
 *
 * @param eTable Table Id
 * @param eOptionIndex Option index
 * @param eOperator Operator Text to compare
 * @return Comparison result
 */
  public int descisionRequest (int eTable, int eOptionIndex, String eOperator)
  {
    return (LantaTixSettings.compare (currentObject (), (short) eOptionIndex, eOperator));
  }

/**
 * Option Index To Text
 *
 * @param eTable Table Id
 * @param eOptionIndex Option index
 * @param eOptionValue Expected Option value
 * @return Boolean evaluation of found item versus expected value
 */
  public boolean descisionRequest (int eTable, int eOptionIndex, boolean eOptionValue)
  {
    LantaTixSettings printObject;
    boolean                dataFound;
    boolean                optionValue;
    boolean                rc;

    printObject = currentObject ();
    dataFound   = (printIndex < array.size ());
    optionValue = LantaTixSettings.isValid (printObject, (short) eOptionIndex);

    // The result is true exactly when the stored option equals the expected value.
    rc = optionValue;                          // Both true gives true
    if (eOptionValue && (!optionValue))        // Database answer is false but customer wants it true
    { rc = false;
    }
    else if (!eOptionValue && optionValue)     // Database answer is true but customer wants a false
    { rc = false;
    }
    else if (!eOptionValue & !optionValue)     // Both false gives true
    { rc = true;
    }
    return (rc);
  }

/**
 * Clean up print properties
 */
   public void printCleanup ()
  {
   LantaTixSettings.printCleanup ();
   return;
  }

/**
 * Calls the access routine to the Controller class
 * <p>
 * This method should only be called by the Controller class.
 * <br>All other dataController classes should access the Controller instance directly!
 *
 * @param eCmdItem Command Menu Item that is checked for access
 * @return true when command may be shown, false in all other cases.
 */
  public boolean accessRequest (ArrayList <String> eCmdItem)
  {
   return (AppController.accessRequest (eCmdItem));
  }

} // --------------------------------------------------------------------------------------------------------------------------
// END CLASS DEFINITION Revenue Flight Settings data MANAGER
// --------------------------------------------------------------------------------------------------------------------------
