package Registration;

/**
 * One row of the registration table (esrd) that RegistrationData reads and writes. A negative
 * regNr marks a deleted row.
 */
public class Registration
  {
  public int regNr;
  public int appId;
  public String hostName;
  public String data;

  public void copy (Registration other)
    {
    regNr = other.regNr;
    appId = other.appId;
    hostName = other.hostName;
    data = other.data;
    }
  }
