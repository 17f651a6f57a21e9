/*
 * Holds one logging record, identified by host name and date, and reads its fields by property
 * number. convert2Text formats a field as text, compare measures a field against a pattern string,
 * and isValid reports whether a field is set. Each of these three methods switches on the same P_
 * constants and treats a zero date or timestamp as unset. addLoggingEntry appends text to today's
 * record for the current host through LoggingEntryData. copy and clear transfer or reset all eight
 * fields together.
 */
package DataController.Logging;

import Controller.AppController;

import StdLib.DateTime;

public class LoggingEntry
  {
    // properties
    public static final short P_CLASS_LOGGING   = 72;            // LoggingEntry

    /**
     * Property numbers handled by convert2Text, compare and isValid. Any other number falls
     * through: convert2Text gives "UNKNOWN", compare gives -1 and isValid gives false.
     */
    public static final short P_DATE            = 1;
    public static final short P_TIME            = 2;
    public static final short P_HOSTNAME        = 3;
    public static final short P_LOGCONTENTS     = 5;
    public static final short P_TIMESTAMP_DATE  = 37;
    public static final short P_TIMESTAMP_TIME  = 38;
    public static final short P_MODUSER         = 39;

    public int              regNr;
    /**
     * A zero timestamp or date marks the value as unset, and each property method checks for that.
     */
    public long             timestamp;
    public String           modUser;
    public long             entryId;
    public String           hostName;
    public String           logContents;
    public long             date;
    public int              bitfield;

    
    /**
     * Returns "UNKNOWN" for a null record or an unhandled property. A zero date or timestamp gives
     * an empty string. String properties return the field as it is, so the result can be null.
     */
    public static String convert2Text(LoggingEntry p, short propertyNr)
      {
        String result = "";
        
        if (p == null) return("UNKNOWN");
        
        switch(propertyNr)
          {
            // P_DATE and P_TIME make the same date2String call and differ only in the element they
            // take: index 0 for the date part, index 1 for the time part.
            case P_DATE           : if (p.date != 0)         result = DateTime.date2String(p.date, 'E', true)[0];
                                              break; 
            case P_TIME           : if (p.date != 0)         result = DateTime.date2String(p.date, 'E', true)[1];
                                              break; 
            case P_HOSTNAME       :           result = p.hostName;
                                              break;      
            case P_LOGCONTENTS    :           result = p.logContents;
                                              break;      
            case P_TIMESTAMP_DATE : if (p.timestamp != 0)    result = DateTime.date2String(p.timestamp, 'E', true)[0];
                                              break; 
            case P_TIMESTAMP_TIME : if (p.timestamp != 0)    result = DateTime.date2String(p.timestamp, 'E', true)[1];
                                              break;
            case P_MODUSER        :           result = p.modUser;
                                              break;                            
            default               :           result = "UNKNOWN";
          }
        return (result);
      }


    /**
     * Returns the difference between the field and the parsed pattern. Because result starts at
     * -1, a null record, a zero date or timestamp, or an unhandled property all compare as less
     * than the pattern.
     */
    public static int compare(LoggingEntry p, short propertyNr, String pattern)
      {
        int result = -1;
        long dt, tm;
        if (p == null) return(-1);
        
        switch(propertyNr)
          {
            // The pattern is parsed into a date and subtracted from the date part (index 0) of
            // splitDate. The long difference is then cast to int.
            case P_DATE           : if (p.date != 0)
                                      {
                                        dt = DateTime.string2Date(pattern, null, 'E');
                                        result = (int)(DateTime.splitDate(p.date)[0] - dt);
                                      } 
                                    break;
            case P_TIME           : if (p.date != 0)
                                      {
                                        tm = DateTime.string2Time(pattern); 
                                        result = (int)(DateTime.splitDate(p.date)[1] - tm);
                                      } 
                                    break;
            // String properties use String.compareTo, which is lexicographic: "alpha" against
            // "beta" gives 'a' - 'b' = -1.
            case P_HOSTNAME       : result = p.hostName.compareTo(pattern);
                                    break;      
            case P_LOGCONTENTS    : result = p.logContents.compareTo(pattern);
                                    break;      
            case P_TIMESTAMP_DATE : if (p.timestamp != 0)
                                      {
                                        dt = DateTime.string2Date(pattern, null, 'E');
                                        result = (int)(DateTime.splitDate(p.timestamp)[0] - dt);
                                      } 
                                    break;
            case P_TIMESTAMP_TIME : if (p.timestamp != 0)
                                      {
                                        tm = DateTime.string2Time(pattern); 
                                        result = (int)(DateTime.splitDate(p.timestamp)[1] - tm);
                                      } 
                                    break;
            case P_MODUSER        : result = p.modUser.compareTo(pattern);
                                    break;                            
          }
        return (result);
      }


    /**
     * Date and time share the date check, and timestamp date and time share the timestamp check.
     * So each pair is valid or invalid together.
     */
    public static boolean isValid(LoggingEntry p, short propertyNr)
      {
        boolean result = false;
        
        if (p == null) return(false);
        
        switch(propertyNr)
          {
            case P_DATE           :
            case P_TIME           : if (p.date != 0) result = true;
                                    break;
            case P_HOSTNAME       : if (p.hostName != null) result = true;
                                    break;      
            case P_LOGCONTENTS    : if (p.logContents != null) result = true;
                                    break;      
            case P_TIMESTAMP_DATE :
            case P_TIMESTAMP_TIME : if (p.timestamp != 0) result = true;
                                    break;
            case P_MODUSER        : if (p.modUser != null) result = true;
                                    break;                            
          }
        return (result);
      }

    public static void printCleanup()
      {
      }
    
    /**
     * Takes the current time in the configured time zone and keeps only its date part, so every
     * call on the same day targets the same record. It loads the record for that date and this
     * host first, because appendData works on the loaded record.
     */
    public static void addLoggingEntry(String entry)
      {
        long nowDate = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
        /*
         * retrieve the logging record of today and append the contents
         */
        long dateToLoad = DateTime.splitDate(nowDate)[0];
        
        LoggingEntry le = LoggingEntryData.instance().loadRecord(dateToLoad, AppController.hostName);
        LoggingEntryData.instance().appendData(le, entry);
      }
    
    /**
     * Copies each field from p, which must not be null. The String fields end up sharing the same
     * immutable instances.
     */
    public void copy (LoggingEntry p)
      {
        regNr       = p.regNr;
        timestamp   = p.timestamp;

        modUser     = p.modUser;
        entryId     = p.entryId;
        hostName    = p.hostName;
        logContents = p.logContents;
        date        = p.date;
        bitfield    = p.bitfield;
      }

    /**
     * After clear, isValid returns false for every handled property, since each date is zero and
     * each String is null.
     */
    public void clear ()
      {
        regNr         = 0;
        timestamp     = 0;

        modUser       = null;
        entryId       = 0;
        hostName      = null;
        logContents   = null;
        date          = 0;
        bitfield      = 0;
      }
  }
