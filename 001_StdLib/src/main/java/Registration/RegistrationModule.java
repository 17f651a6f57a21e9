package Registration;

import DBM.DBM;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;

import javax.swing.JOptionPane;

/**
 * STAND-IN for the maker's registration (licence) module, which can't be had. The registration
 * check stays in force: isApplicationRegistered refuses every installation and every key, tells
 * the user so, and returns false, so the program ends where AppController says. No key is made
 * or accepted here. Beside the check it holds what the rest of the program uses of the module:
 * the connection and database of the registration table (esrd, see RegistrationData), the copy
 * of that table, the reversible encoding of text columns that QueryUtils uses, and the values
 * that the About panel shows.
 */
public class RegistrationModule
  {
  private static final String NOT_REGISTERED = "Not registered";
  private static RegistrationModule instance = null;

  private Connection connection;
  private String database;
  private short appId;
  private String organization;
  private String user;

  private RegistrationModule (Connection connection, String database, short appId)
    {
    this.connection = connection;
    this.database = database;
    this.appId = appId;
    }

  // The module of the last check, or one on the current DBM connection when none was made.
  public static RegistrationModule instance ()
    {
    if (instance == null) instance = new RegistrationModule(DBM.conn, DBM.databaseName(), (short)100);
    return instance;
    }

  public Connection getConnection ()
    {
    return connection;
    }

  public String getDatabase ()
    {
    return database;
    }

  public static int copyTable (String destDB, boolean delString)
    {
    return RegistrationData.instance(instance()).copyTable(destDB, delString);
    }

  // Each character becomes one short (its UTF-16 code); decode gives the text back unchanged.
  public static short[] encode (String text)
    {
    short[] data = new short[text.length()];
    for (int i=0; i<data.length; i++) data[i] = (short)text.charAt(i);
    return data;
    }

  public static String decode (short[] data)
    {
    StringBuilder text = new StringBuilder(data.length);
    for (short value : data) text.append((char)value);
    return text.toString();
    }

  public static boolean isApplicationRegistered (Connection connection, String database, byte majorVersion, short appId, String hostName, boolean showDialog)
    {
    return isApplicationRegistered(connection, database, majorVersion, appId, hostName, showDialog, null, null, null);
    }

  public static boolean isApplicationRegistered (Connection connection, String database, byte majorVersion, short appId, String hostName, boolean showDialog, String organization, String user, String key)
    {
    instance = new RegistrationModule(connection, database, appId);
    instance.organization = organization;
    instance.user = user;
    // Reading the installation's row creates the registration table in a new database.
    RegistrationData.instantiate(instance).loadRecord(appId, hostName);

    String message = NOT_REGISTERED + ": " + hostName + " (version " + majorVersion + ")";
    System.err.println(message);
    if (showDialog && !GraphicsEnvironment.isHeadless())
      JOptionPane.showMessageDialog(null, message, "Registration", JOptionPane.ERROR_MESSAGE);
    return false;
    }

  public String softwarePackage ()
    {
    return "Application " + appId;
    }

  public String organization ()
    {
    return organization;
    }

  public String user ()
    {
    return user;
    }

  public String serialNr ()
    {
    return null;
    }

  public String expirationDate ()
    {
    return null;
    }

  public String nrOfInstalls ()
    {
    return "0";
    }

  public String status ()
    {
    return NOT_REGISTERED;
    }
  }
