/*
 * Stores Registration records (application id, host name and data) in the SQL table esrd through
 * one shared RegistrationData object whose connection comes from a RegistrationModule. The static
 * helpers build SQL text by concatenation, run it on instance.con and turn each row into a
 * Registration, with a soft-deleted row showing a negated regNr. Because loadRec, loadDat and
 * saveDat read the static instance field, instance or instantiate must run before any record
 * method. A query that fails with a "doesn't exist" message creates the table and yields null or
 * an empty list, and each successful write flushes "esrd" from the DBM cache.
 */
package Registration;

import DBM.DBM;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JOptionPane;

@SuppressWarnings("unused")
public class RegistrationData
  {
  private RegistrationModule regModule;
  private Connection con;
  /**
   * Set by instantiate and replaced on every call to it; the static helpers always use this
   * object's connection.
   */
  public static RegistrationData instance=null;
  
  public RegistrationData (RegistrationModule regModule)
    {
    this.regModule = regModule;
    this.con = this.regModule.getConnection();
    }
  
  /**
   * Maps the current row, negating regNr when Deleted is nonzero, so RegNr 12 with Deleted 1 gives
   * -12. If reading Deleted throws, null is returned; if a later column throws, a partly filled
   * object is returned.
   */
  private static Registration registerObject (ResultSet rs)
    {
    Registration reg=null;
    
    try  {
      short delete_bit = (short) rs.getByte("Deleted");
      reg = new Registration();

      reg.regNr = rs.getInt("RegNr");
      reg.appId = rs.getInt("AppId");
      reg.hostName = rs.getString("HostName");
      reg.data = rs.getString("Data");

      if (delete_bit!=0) reg.regNr = (-reg.regNr);
      }
    catch (Exception e)
      {
      System.out.println("SQLException ESRD 7: "+e.getMessage());
      }
    
    return reg;
    }
  
  // Escape a value for use inside a single-quoted SQL literal
  private static String escape (String value)
    {
    if (value == null) return null;
    // Doubles backslashes and single quotes, so O'Neil\ becomes O''Neil\\. A null value is
    // concatenated by callers as the text null inside the quotes.
    return value.replace("\\","\\\\").replace("'","''");
    }
  
  /**
   * Builds the SET list, e.g. appId 5, host pc1, data x gives AppId=5,HostName='pc1',Data='x'; the
   * result is never empty.
   */
  private static String createQuery (Registration record, Registration orig)
    {
    String cmd = "";
    
    cmd+="AppId="+record.appId+",";
    cmd+="HostName='"+escape(record.hostName)+"',";
    cmd+="Data='"+escape(record.data)+"'";
  
    return cmd;
    }
  
  private static Registration loadRec (String cmd)
    {
    Statement st = null;
    Registration reg = null;
    ResultSet rs = null;
    boolean retry = false;
    
    try  {
      st = instance.con.createStatement();
      if (st != null)
        {
        rs = st.executeQuery(cmd);  // Run the query to obtain set of desired records
        // When several rows match, each one overwrites reg, so the last row is returned; with no
        // rows the result is null.
        while (rs.next())
          {
          reg = registerObject(rs); // save this record into table array
          }
        st.close();                 // Close the statement
        }
      }
    catch (SQLException e)
      {
      String errmsg=e.getMessage();
      
      // A missing table is created in the finally block, after the statement is closed, and this
      // call still returns null.
      if (errmsg!=null && errmsg.contains("doesn't exist"))  retry=true;
      else
        {
        JOptionPane.showMessageDialog(null,e.getMessage(),"LoadRec Exception",JOptionPane.ERROR_MESSAGE);
        }
      }
    catch (Exception e)
      {
      JOptionPane.showMessageDialog(null,e.getMessage(),"LoadRec Exception",JOptionPane.ERROR_MESSAGE);
      }
    finally
      {
      if (st != null) try { st.close(); } catch (SQLException ce) {}
      if (retry)  instance.createTable();
      }

    return reg;
    }
  
  private static ArrayList<Registration> loadDat (String cmd)
    {
    ArrayList<Registration> tab = new ArrayList<Registration>();
    Statement st = null;
    ResultSet rs = null;
    boolean retry = false;
    
    try  {
      st = instance.con.createStatement();
      if (st != null)
        {
        rs = st.executeQuery(cmd);  // Run the query to obtain set of desired records
        while (rs.next())
          {
          Registration reg = registerObject(rs); // save this record into table array
          tab.add(reg);
          }
        st.close();                 // Close the statement
        }
      }
    catch (SQLException sqle)
      {
      String errmsg=sqle.getMessage();
      
      if (errmsg!=null && errmsg.contains("doesn't exist"))  retry=true;
      else
        {
        JOptionPane.showMessageDialog(null,sqle.getMessage(),"LoadDat SQL Exception",JOptionPane.ERROR_MESSAGE);
        }
      }
    catch (Exception e)
      {
      JOptionPane.showMessageDialog(null,e.getMessage(),"LoadDat Exception",JOptionPane.ERROR_MESSAGE);
      }
    finally
      {
      if (st != null) try { st.close(); } catch (SQLException ce) {}
      if (retry)  instance.createTable();
      }
    
    // The list is sorted by host name even when it is empty after a failure.
    sort(tab);
    return tab;
    }
  
  /**
   * Returns null on success or the error message on failure, which callers test to choose their
   * own error path.
   */
  private static String saveDat (String cmd)
    {
    Statement st = null;
    String errmsg = null;
    
    try  {
      st = instance.con.createStatement();
      st.executeUpdate(cmd);
      st.close();
      // Reached only after executeUpdate succeeds, so a failed write leaves the cache entry alone.
      DBM.flushTable("esrd");  // Flush from DBM cache table
      }
    catch (Exception e)
      {
      errmsg = e.getMessage();
      JOptionPane.showMessageDialog(null,errmsg,"SaveDat Exception",JOptionPane.ERROR_MESSAGE);
      if (st != null) try { st.close(); } catch (SQLException ce) {}
      }
    
    return errmsg;
    }

  /**
   * Returns 1 on success and 0 if creating or running the statement fails. RegNr is
   * auto-incremented, which lets addRecord insert without a key.
   */
  private int createTable ()
    {
    Statement st = null;
    String cmd = "";
    boolean ok=true;
    
    cmd = "CREATE TABLE esrd (";
    cmd+= "RegNr INT UNSIGNED NOT NULL AUTO_INCREMENT, PRIMARY KEY(RegNr)";
    cmd+= ", Deleted TINYINT";
    cmd+= ", AppId INT NOT NULL";
    cmd+= ", HostName VARCHAR(32) NOT NULL";
    cmd+= ", Data BLOB";
    cmd+=")";
    cmd+=" ENGINE=MyIsam";
    
    try  {
      st = con.createStatement();
      }
    catch (Exception e)
      {
      ok=false;
      JOptionPane.showMessageDialog(null,e.getMessage(),"CreateTable Exception",JOptionPane.ERROR_MESSAGE);
      }

    if (st!=null)
      {
      try  {
        st.executeUpdate(cmd);
        st.close();
      	}
      catch (Exception e)
        {
        ok=false;
        JOptionPane.showMessageDialog(null,e.getMessage(),"CreateTable Exception",JOptionPane.ERROR_MESSAGE);
        }
      }
    
    return (ok==false) ? 0 : 1;
    }
  
  public static RegistrationData instantiate (RegistrationModule regModule)
    {
    instance = new RegistrationData(regModule);
    return instance;
    }
  
  /**
   * Returns the existing object when there is one, ignoring the regModule argument.
   */
  public static RegistrationData instance (RegistrationModule regModule)
    {
    if (instance==null) return instantiate (regModule);
    else                return instance;
    }

  public static void sort (ArrayList<Registration> tab)
    {
    // Orders by String.compareTo on host names, so the order is case-sensitive with uppercase
    // letters before lowercase.
    Collections.sort(tab, new Comparator<Registration> ()
      {
      public int compare(Registration r1, final Registration r2)
        {
        return (r1.hostName.compareTo(r2.hostName));
        }
      });
    }

  /**
   * Reads every row, live and deleted, from the current database, switches the DBM default
   * database to destDB, creates the table there and inserts each row with its own key and deleted
   * status, then switches back. The result is 0 in every case.
   */
  public int copyTable (String destDB, boolean delString)
    {
    String oldDB = regModule.getDatabase();         // Before changing the database name save the old one
    ArrayList<Registration> tab = loadAllData (); // Load table data from old database
    DBM.setDatabase(destDB);                      // Set the default database to the destination one
    instance.createTable();                         // Construct the new table
    
    for (int i=0; i<tab.size(); i++)
      {
      Registration reg = tab.get(i);
      
      instance.copyRecord (reg);                    // Add a record to the new table
      }
    
    DBM.setDatabase(oldDB);                       // Restore the database to its original one
    return 0;
    }

  // Load the complete table data (includes both live and deleted records)
  public ArrayList<Registration> loadAllData ()
    {
    return loadDat ("SELECT * FROM esrd");
    }

  // Copy a record and only copy its recent live/deleted status.
  // RegNr key, has already been set to the correct value and should be left unchanged.
  public void copyRecord (Registration record)
    {
    String errmsg = "";
    String cmd = "INSERT INTO esrd SET ";
    boolean negate = false;
    String query = createQuery(record,null);
    
    if (query == null || query.length() < 1)  return;
    
    // A negated regNr marks a deleted record: -7 becomes Deleted='1',RegNr=7, and the sign is
    // restored after the SQL text is built so the caller's object ends as it started.
    if (record.regNr < 0)
      {
      negate = true;
      cmd+= "Deleted='1',";
      record.regNr = (-record.regNr);
      }
    else  cmd+= "Deleted='0',";
    
    cmd+= "RegNr="+record.regNr+",";
    cmd+= query;
    
    if (negate == true) record.regNr = (-record.regNr);
    
    errmsg = saveDat (cmd);
    if (errmsg!=null) JOptionPane.showMessageDialog(null,errmsg,"CopyRecord Exception",JOptionPane.ERROR_MESSAGE);
    }

  // The record, to be removed from the database, must be a dummy record containing just a valid regNr.
  public void removeRecord (Registration record)
    {
    String errmsg = "";
    String cmd = "DELETE FROM esrd";
    
    cmd+= " WHERE RegNr=";
    // Removes the row outright rather than flagging it; the record's regNr is left positive
    // afterwards.
    if (record.regNr < 0) record.regNr = (-record.regNr);
    cmd+= record.regNr;
    
    errmsg = saveDat (cmd);
    if (errmsg!=null) JOptionPane.showMessageDialog(null,errmsg,"RemoveRecord Exception",JOptionPane.ERROR_MESSAGE);
    }

  // Load the complete table data excluding deleted records
	public ArrayList<Registration> loadData ()
    {
		// In SQL a NULL Deleted value makes the comparison unknown, so such rows are left out as
		// well as flagged ones.
		ArrayList<Registration> tab = loadDat ("SELECT * FROM esrd WHERE Deleted!='1'");
		
		return tab;
    }
  
  // Load an initialised table object from its registration number
  public Registration loadRecord (int regNr)
    {
    // A deleted row is still returned, with its regNr negated.
    return loadRec ("SELECT * FROM esrd WHERE RegNr="+regNr);
    }
  
  // Load an initialised table object from its application-id and host name
  public Registration loadRecord (int appId, String hostName)
    {
    // In MySQL && is the logical AND, so both the application id and the host name must match.
    return loadRec ("SELECT * FROM esrd WHERE (AppId="+appId+"&& HostName='"+escape(hostName)+"')");
    }
  
  // Add a new record to the ESRD table and return the stored record
  public Registration addRecord (Registration record)
    {
    Registration newRec;
    
    // A nonzero regNr goes straight to changeRecord, which matches on application id and host name
    // rather than on regNr.
    if (record.regNr!=0)
      {
      newRec = changeRecord(record);
      return newRec;
      }
    else if ((newRec=loadRecord (record.appId,record.hostName))!=null)
      {
      newRec = changeRecord(record);
      return newRec;
      }
    else
      {
      String errmsg = "";
      String cmd = "INSERT INTO esrd SET ";
      String query = createQuery(record,null);

      if (query == null || query.length() < 1) return null;
      cmd+= "Deleted='0',";
      cmd+= query;
      errmsg = saveDat (cmd);
      if (errmsg != null)
        {
        JOptionPane.showMessageDialog(null,errmsg,"AddRecord Exception",JOptionPane.ERROR_MESSAGE);
        return null;
        }

      // Reloading by application id and host name returns the row with its new auto-incremented
      // RegNr; null means the insert could not be read back.
      newRec = loadRecord (record.appId,record.hostName);
      return (newRec != null) ? newRec : null;
      }
    }
  
  // Update the stored record matching the current record's application-id and host name
  public Registration changeRecord (Registration record)
    {
    Registration oldRec,newRec;
    
    // Without a stored row for this application id and host name, nothing is written and the
    // result is null.
    if ((oldRec=loadRecord (record.appId,record.hostName))!=null)
      {
      String errmsg = "";
      String cmd = "UPDATE esrd SET ";
      String query = createQuery(record,oldRec);

      if (query == null || query.length() < 1) return oldRec;
      cmd+= query;
      // The row is addressed by the stored key found above, not by the caller's regNr.
      cmd+= " WHERE RegNr="+oldRec.regNr;
      errmsg = saveDat (cmd);
      if (errmsg != null)
        {
        JOptionPane.showMessageDialog(null,errmsg,"ChangeRecord Exception",JOptionPane.ERROR_MESSAGE);
        return null;
        }

      oldRec.copy(record);
      // Returns the row as now stored in the table, or null if it cannot be found again.
      newRec = loadRecord (record.appId,record.hostName);
      return (newRec!=null) ? newRec : null;
      }

    return null;
    }
  
  // Delete an ESRD record from the database
  public int deleteRecord (int regNr)
    {
    // A regNr with no row loads null, which the overload below turns into 0 without writing.
    return deleteRecord (loadRecord (regNr));
    }
  
  /**
   * Flags the row deleted and rewrites its fields from a copy. The result is 0 on success, on a
   * failed update and for a null record, so failures surface only through the dialogs.
   */
  public int deleteRecord (Registration record)
    {
    String errmsg = "";
    String cmd = "UPDATE esrd SET Deleted=1,";
    
    if (record!=null)
      {
      Registration newRec = new Registration();
      newRec.copy(record);
      String query = createQuery(newRec,record);

      if (query == null || query.length() < 1) return (-1);
      cmd+= query;
      cmd+= " WHERE RegNr="+record.regNr;
      errmsg = saveDat (cmd);
      if (errmsg != null)
        {
        JOptionPane.showMessageDialog(null,errmsg,"DeleteRecord Exception",JOptionPane.ERROR_MESSAGE);
        return 0;
        }

      return 0;
      }

    return 0;
    }

  // Undelete an ESRD record from the database
  public int undeleteRecord (int regNr)
    {
    String errmsg = "";
    // Expects the positive key, since the WHERE clause uses regNr as given.
    String cmd = "UPDATE esrd SET ";
    
    cmd+="Deleted=0";
    cmd+= " WHERE RegNr="+regNr;
    errmsg = saveDat (cmd);
    if (errmsg != null)
      {
      JOptionPane.showMessageDialog(null,errmsg,"UndeleteRecord Exception",JOptionPane.ERROR_MESSAGE);
      return 0;
      }
    
    return 0;
    }

  public void deleteAllRecords ()
    {
    String errmsg = null;
    // Auto-incremented keys start at 1, so this condition matches every row, live or deleted.
    String cmd = "DELETE FROM esrd WHERE RegNr!=0";
    
    errmsg = saveDat(cmd);
    if (errmsg!=null) JOptionPane.showMessageDialog(null,errmsg,"DeleteAllRecord Exception",JOptionPane.ERROR_MESSAGE);
    }
  }
