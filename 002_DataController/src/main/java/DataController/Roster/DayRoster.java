/*
 * Holds one roster day (assignment text, coded form, remarks, seven date-time slots, duty and
 * overtime durations, status and protection bits) and exposes its fields through numeric P_ ids.
 * convert2Text, compare and isValid follow one switch layout: a null record yields a fixed
 * fallback, and a zero slot or null string counts as unset. The derived field P_DAYS_NOT_FLOWN
 * ignores the record passed in and counts over the whole roster held by DayRosterData, checking
 * each entry's assignment against DayAssignmentData and the flights loaded by FlightData. Two
 * clear variants reset a record in place while keeping its duty date.
 */
package DataController.Roster;

import Controller.AppController;

import DataController.Flight.FlightData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

public class DayRoster {
  
  // Status Bits
  public static final short
          STATUS_OPEN = 0x4000,
          STATUS_BUSY = 0x2000,
          STATUS_DONE = 0x1000,
          STATUS_ALL = (STATUS_OPEN | STATUS_BUSY | STATUS_DONE);
  
  
  /**
   * Flags kept in bitfield beside the STATUS_ bits 0x1000 to 0x4000; STATUS_ALL is 0x7000 and so
   * masks out PROTECTED (0x0100).
   */
  public static final short
          PROTECTED = 0x0100,
          CHANGED   = 0x0001;
  
  /**
   * Indexes into dates: slot DUTY_DATE holds the day of duty and the other six hold the initial,
   * modified and actual start and end values.
   */
  public static final int
          DUTY_DATE = 0,  // Tag, an dem der Dienst geleistet wird
          INITIAL_START = 1,
          MODIFIED_START = 2,
          ACTUAL_START = 3,
          INITIAL_END = 4,
          MODIFIED_END = 5,
          ACTUAL_END = 6;

  public static final int
          DURATION_DUTY = 0,
          DURATION_OVERTIME = 1;
          
  /**
   * Field ids accepted by convert2Text, compare and isValid. The _SQL ids render a dates slot with
   * date2SqlString but compare and test exactly like their display counterparts; P_DAYS_NOT_FLOWN
   * is computed rather than stored.
   */
  public static final short
          P_CLASS_DAY_ROSTER = 34,
          P_ASSIGNMENT = 3,
          P_CODED = 4,
          P_REMARKS = 5,
          P_DATE_DUTY = 6,
          P_INITIALSTART_DATE = 7,
          P_INITIALSTART_TIME = 8,
          P_MODIFIEDSTART_DATE = 9,
          P_MODIFIEDSTART_TIME = 10,
          P_ACTUALSTART_DATE = 11,
          P_ACTUALSTART_TIME = 12,
          P_INITIALEND_DATE = 13,
          P_INITIALEND_TIME = 14,
          P_MODIFIEDEND_DATE = 15,
          P_MODIFIEDEND_TIME = 16,
          P_ACTUALEND_DATE = 17,
          P_ACTUALEND_TIME = 18,
          P_DURATION_DUTY = 19,
          P_DURATION_OVERTIME = 20,
          P_STATUS = 21,
          P_PROTECTED = 22,
          P_TIMESTAMP_DATE = 23,
          P_TIMESTAMP_TIME = 24,
          P_MODUSER = 25,
          P_DATE_DUTY_SQL = 26,
          P_INITIALSTART_DATE_SQL = 27,
          P_MODIFIEDSTART_DATE_SQL = 28,
          P_ACTUALSTART_DATE_SQL = 29,
          P_INITIALEND_DATE_SQL = 30,
          P_MODIFIEDEND_DATE_SQL = 31,
          P_ACTUALEND_DATE_SQL = 32,
          P_DAYS_NOT_FLOWN = 33;
  
  
  public int 
          regNr;

  public long 
          timestamp;

  public String
          modUser;

  public long 
          rosterId;

  public String        
          assignment,
          codedAssignment,
          remarks;

  /**
   * Seven slots addressed by DUTY_DATE through ACTUAL_END; zero marks a slot as unset. Each value
   * can be split into a date part and a time part by the DateTime helpers.
   */
  public long[]
              // Datum                                               
          dates = {0, 0, 0, 0, 0, 0, 0};

  /**
   * Duty and overtime durations, indexed by DURATION_DUTY and DURATION_OVERTIME; zero means unset.
   */
  public int 
          duration[] = { 0, 0 };

  /**
   * Holds the STATUS_ bits and the PROTECTED bit; status text is produced only when exactly one
   * status bit is set.
   */
  public short
          bitfield;

  public short
          facility;
  
  
  
  
  /**
   * Counts the flight-related duty days up to the given date
   * for which no flights are recorded.
   * 
   * @param date 
   */
  private static int calcDaysNotFlown(long date) {
    ArrayList<DayRoster> roster;
    DayRoster entry;
    ArrayList<?> flights;
    
    // Reads the roster list of DayRosterData directly, so the count reflects whatever that list
    // holds at the moment of the call.
    roster = DayRosterData.instance().array();
    entry = null;
    
    int count = 0;
    for (int i=0; i < roster.size(); i++) {
      entry  = roster.get(i);
      
      // Entries after the given date are skipped; an entry on that very date is still checked.
      if (entry.dates[DayRoster.DUTY_DATE] > date) {
        continue;
      }
      
      // check if this duty is a flight-related one
      DayAssignment da = DayAssignmentData.instance().findAssignment(entry.assignment);
      // An assignment name that DayAssignmentData does not find leaves the day uncounted.
      if (da == null) {
        continue;
      }
      
      // KIND_FLIGHT_RELATED is 13, so camp, course and flight days are checked while off and
      // technical days are skipped.
      if ((da.bitfield&DayAssignment.KIND_FLIGHT_RELATED) == 0) {
        continue;
      }
      
      // Flights are loaded once per qualifying entry; a null or empty result counts the day.
      // Example: three flight-related days up to today, one of them with flights, give 2.
      flights = FlightData.instance().loadDataOfDay (entry.dates[DayRoster.DUTY_DATE], true);
      if (flights == null || flights.size() < 1) {
        ++count;
      }
    }
      
    return(count);
  }
  
  
  /**
   * Returns display text for one field. P_DAYS_NOT_FLOWN is answered before the null check, so it
   * works with a null record and always reflects the roster up to today's date in the configured
   * time zone. Otherwise a null record or unknown id gives "UNKNOWN", an unset slot gives an empty
   * string and string fields are returned as stored, possibly null.
   */
  static public String convert2Text(DayRoster d, short field) {
    String text = "";
    
    if (field == DayRoster.P_DAYS_NOT_FLOWN) {
      // Each call rescans the whole roster and loads flights per qualifying day, so the cost grows
      // with the roster size.
      return(String.format("%d", calcDaysNotFlown(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))));
    }

    if (d == null) {
      return("UNKNOWN");
    }

    switch (field) {
      case P_ASSIGNMENT:
        text = d.assignment;
        break;
      case P_CODED :
        text = d.codedAssignment;
        break;
      case P_REMARKS :
        text = d.remarks;
        break;
      case P_DATE_DUTY :
        if (d.dates[DUTY_DATE] != 0) {
          // Index 0 of the date2String result is the date and index 1 the time; each _DATE/_TIME
          // pair below reads the same slot.
          text = DateTime.date2String(d.dates[DUTY_DATE], 'E', true)[0];
        }
        break;
      case P_INITIALSTART_DATE :
        if (d.dates[INITIAL_START] != 0) {
          text = DateTime.date2String(d.dates[INITIAL_START], 'E', true)[0];
        }
        break;
      case P_INITIALSTART_TIME :
        if (d.dates[INITIAL_START] != 0) {
          text = DateTime.date2String(d.dates[INITIAL_START], 'E', true)[1];
        }
        break;
      case P_MODIFIEDSTART_DATE :
        if (d.dates[MODIFIED_START] != 0) {
          text = DateTime.date2String(d.dates[MODIFIED_START], 'E', true)[0];
        }
        break;
      case P_MODIFIEDSTART_TIME :
        if (d.dates[MODIFIED_START] != 0) {
          text = DateTime.date2String(d.dates[MODIFIED_START], 'E', true)[1];
        }
        break;
      case P_ACTUALSTART_DATE :
        if (d.dates[ACTUAL_START] != 0) {
          text = DateTime.date2String(d.dates[ACTUAL_START], 'E', true)[0];
        }
        break;
      case P_ACTUALSTART_TIME :
        if (d.dates[ACTUAL_START] != 0) {
          text = DateTime.date2String(d.dates[ACTUAL_START], 'E', true)[1];
        }
        break;
      case P_INITIALEND_DATE :
        if (d.dates[INITIAL_END] != 0) {
          text = DateTime.date2String(d.dates[INITIAL_END], 'E', true)[0];
        }
        break;
      case P_INITIALEND_TIME :
        if (d.dates[INITIAL_END] != 0) {
          text = DateTime.date2String(d.dates[INITIAL_END], 'E', true)[1];
        }
        break;
      case P_MODIFIEDEND_DATE :
        if (d.dates[MODIFIED_END] != 0) {
          text = DateTime.date2String(d.dates[MODIFIED_END], 'E', true)[0];
        }
        break;
      case P_MODIFIEDEND_TIME :
        if (d.dates[MODIFIED_END] != 0) {
          text = DateTime.date2String(d.dates[MODIFIED_END], 'E', true)[1];
        }
        break;
      case P_ACTUALEND_DATE :
        if (d.dates[ACTUAL_END] != 0) {
          text = DateTime.date2String(d.dates[ACTUAL_END], 'E', true)[0];
        }
        break;
      case P_ACTUALEND_TIME :
        if (d.dates[ACTUAL_END] != 0) {
          text = DateTime.date2String(d.dates[ACTUAL_END], 'E', true)[1];
        }
        break;
      case P_DURATION_DUTY :
        if (d.duration[DURATION_DUTY] != 0) {
          text = DateTime.time2String(d.duration[DURATION_DUTY]);
        }
        break;
      case P_DURATION_OVERTIME :
        if (d.duration[DURATION_OVERTIME] != 0) {
          text = DateTime.time2String(d.duration[DURATION_OVERTIME]);
        }
        break;
      case P_TIMESTAMP_DATE :
        if (d.timestamp != 0) {
          text = DateTime.date2String(d.timestamp, 'E', true)[0];
        }
        break;
      case P_TIMESTAMP_TIME :
        if (d.timestamp != 0) {
          text = DateTime.date2String(d.timestamp, 'E', true)[1];
        }
        break;
      case P_MODUSER :
        text = d.modUser;
        break;
      case P_STATUS :
        // Only an exact single status bit matches; zero or two status bits, for example
        // 0x4000|0x2000, leave the text empty.
        switch (d.bitfield&STATUS_ALL) {
          case STATUS_OPEN:
            text = "Open";
            break;
          case STATUS_BUSY:
            text = "Busy";
            break;
          case STATUS_DONE:
            text = "Done";
            break;
        }
        break;
      case P_PROTECTED :
        // Gives "Protected" when the bit is set and an empty string otherwise.
        if ((d.bitfield&PROTECTED) != 0) {
          text = "Protected";
        }
        break;
          
      case P_DATE_DUTY_SQL :
        if (d.dates[DUTY_DATE] != 0) {
          // The SQL variants format the same slots with date2SqlString instead of the 'E' display
          // format used above.
          text = DateTime.date2SqlString(d.dates[DUTY_DATE], true);
        }
        break;
      case P_INITIALSTART_DATE_SQL :
        if (d.dates[INITIAL_START] != 0) {
          text = DateTime.date2SqlString(d.dates[INITIAL_START], true);
        }
        break;
      case P_MODIFIEDSTART_DATE_SQL :
        if (d.dates[MODIFIED_START] != 0) {
          text = DateTime.date2SqlString(d.dates[MODIFIED_START], true);
        }
        break;
      case P_ACTUALSTART_DATE_SQL :
        if (d.dates[ACTUAL_START] != 0) {
          text = DateTime.date2SqlString(d.dates[ACTUAL_START], true);
        }
        break;
      case P_INITIALEND_DATE_SQL :
        if (d.dates[INITIAL_END] != 0) {
          text = DateTime.date2SqlString(d.dates[INITIAL_END], true);
        }
        break;
      case P_MODIFIEDEND_DATE_SQL :
        if (d.dates[MODIFIED_END] != 0) {
          text = DateTime.date2SqlString(d.dates[MODIFIED_END], true);
        }
        break;
      case P_ACTUALEND_DATE_SQL :
        if (d.dates[ACTUAL_END] != 0) {
          text = DateTime.date2SqlString(d.dates[ACTUAL_END], true);
        }
        break;
        
        
      default :
        text = "UNKNOWN";
    }

    return (text);
  }

  
  /**
   * Compares one field with a value typed as displayed and returns a negative, zero or positive
   * number. -1 comes back for a null record, an unknown id and an unset or null field, so a
   * missing value sorts as smaller than any value.
   */
  static public int compare(DayRoster d, short field, String value) {
    int result = -1;
    long[] dateParts;
    long helpTime, helpDate;

    if (field == DayRoster.P_DAYS_NOT_FLOWN) {
      int no;
      
      // value is read as an integer and the result is the current count minus it: with 3 days not
      // flown and value "1" the result is 2, so a positive number means more days than given.
      no = Numbers.string2Int(value);
      return(calcDaysNotFlown(DateTime.nowDateInTimezone(AppController.sysPref.timeZone)) - no);
    }

    if (d == null) {
      return(-1);
    }

    switch (field) {
      case P_ASSIGNMENT :
          // A null string field gives -1 without looking at value; when the field is set, value
          // must not be null, as String.compareTo requires.
          result = (d.assignment != null) ? d.assignment.compareTo(value) : -1;
        break;
      case P_CODED :
        result = (d.codedAssignment != null) ? d.codedAssignment.compareTo(value) : -1;
        break;
      case P_REMARKS :
        result = (d.remarks != null) ? d.remarks.compareTo(value) : -1;
        break;
      case P_DATE_DUTY :
      // The SQL id shares the display comparison: value is parsed with string2Date in the 'E'
      // format, not as SQL text, and compared with the date element (index 0) of the split slot.
      case P_DATE_DUTY_SQL :
        if (d.dates[DUTY_DATE] != 0) {
          dateParts = DateTime.splitDate(d.dates[DUTY_DATE]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          // The long difference is narrowed to int; zero means the same date.
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_INITIALSTART_DATE :
      case P_INITIALSTART_DATE_SQL :
        if (d.dates[INITIAL_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[INITIAL_START]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_INITIALSTART_TIME :
        if (d.dates[INITIAL_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[INITIAL_START]);
          // Time ids compare the time element (index 1) of the split slot with value parsed by
          // string2Time, so the date part is ignored.
          helpDate = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpDate);
        }
        break;
        case P_MODIFIEDSTART_DATE :
        case P_MODIFIEDSTART_DATE_SQL :
        if (d.dates[MODIFIED_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[MODIFIED_START]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_MODIFIEDSTART_TIME :
        if (d.dates[MODIFIED_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[MODIFIED_START]);
          helpDate = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpDate);
        }
        break;
        case P_ACTUALSTART_DATE :
        case P_ACTUALSTART_DATE_SQL :
        if (d.dates[ACTUAL_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[ACTUAL_START]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_ACTUALSTART_TIME :
        if (d.dates[ACTUAL_START] != 0) {
          dateParts = DateTime.splitDate(d.dates[ACTUAL_START]);
          helpDate = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpDate);
        }
        break;
      case P_INITIALEND_DATE :
      case P_INITIALEND_DATE_SQL :
        if (d.dates[INITIAL_END] != 0) {
          dateParts = DateTime.splitDate(d.dates[INITIAL_END]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_INITIALEND_TIME :
        if (d.dates[INITIAL_END] != 0) {
          dateParts = DateTime.splitDate(d.dates[INITIAL_END]);
          helpDate = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpDate);
        }
        break;
        case P_MODIFIEDEND_DATE :
          case P_MODIFIEDEND_DATE_SQL :
          if (d.dates[MODIFIED_END] != 0) {
            dateParts = DateTime.splitDate(d.dates[MODIFIED_END]);
            helpDate  = DateTime.string2Date(value, null, 'E');
            result = (int) (dateParts[0] - helpDate);
          }
          break;
        case P_MODIFIEDEND_TIME :
        if (d.dates[MODIFIED_END] != 0) {
          dateParts = DateTime.splitDate(d.dates[MODIFIED_END]);
          helpDate  = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpDate);
        }
        break;
        case P_ACTUALEND_DATE :
        case P_ACTUALEND_DATE_SQL :
        if (d.dates[ACTUAL_END] != 0) {
          dateParts = DateTime.splitDate(d.dates[ACTUAL_END]);
          helpDate  = DateTime.string2Date (value, null, 'E');
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_ACTUALEND_TIME :
        if (d.dates[ACTUAL_END] != 0) {
          dateParts = DateTime.splitDate(d.dates[ACTUAL_END]);
          helpTime = DateTime.string2Time (value);
          result = (int) (dateParts[1] - helpTime);
        }
        break;
      case P_DURATION_DUTY :
        if (d.duration[DURATION_DUTY] != 0) {
          // Durations are compared with value parsed by string2Minutes: a stored 90 against a
          // value parsed as 60 gives 30.
          helpTime = DateTime.string2Minutes (value);
          result = (int) (d.duration[DURATION_DUTY] - helpTime);
        }
        break;
      case P_DURATION_OVERTIME :
        if (d.duration[DURATION_OVERTIME] != 0) {
          helpTime = DateTime.string2Minutes (value);
          result = (int) (d.duration[DURATION_OVERTIME] - helpTime);
        }
        break;
      case P_TIMESTAMP_DATE :
        if (d.timestamp != 0) {
          helpDate = DateTime.string2Date (value, null, 'E');
          dateParts = DateTime.splitDate(d.timestamp);
          result = (int) (dateParts[0] - helpDate);
        }
        break;
      case P_TIMESTAMP_TIME :
        if (d.timestamp != 0) {
          helpTime = DateTime.string2Time (value);
          dateParts = DateTime.splitDate(d.timestamp);
          result = (int) (dateParts[1] - helpTime);
        }
        break;
      case P_MODUSER :
        result = (d.modUser != null) ? d.modUser.compareTo(value) : -1;
        break;
      case P_STATUS :
        // Status is turned into its name and compared as text; a zero or combined status leaves
        // the result at -1.
        switch (d.bitfield&STATUS_ALL) {
          case STATUS_OPEN:
            result = "Open".compareTo(value);
            break;
          case STATUS_BUSY:
            result = "Busy".compareTo(value);
            break;
          case STATUS_DONE:
            result = "Done".compareTo(value);
            break;
        }
        break;
      case P_PROTECTED :
        // Without the PROTECTED bit the result stays -1, whatever value holds.
        if ((d.bitfield&PROTECTED) != 0) {
          result = "Protected".compareTo(value);
        }
        break;
      default :
        result = -1;
    }

    return (result);
  }

  
  /**
   * Reports whether a field has a value, using the same unset tests as convert2Text; the date,
   * time and SQL ids of one slot share a single check.
   */
  static public boolean isValid(DayRoster d, short field) {
    boolean result = false;
    
    if (field == DayRoster.P_DAYS_NOT_FLOWN) {
      // Answered before the null check: true when at least one flight-related day up to today has
      // no flights.
      int no = calcDaysNotFlown(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
      if (no != 0) {
        result = true;
      }
      return(result);
    }

    if (d == null) {
      return (false);
    }

    switch (field) {
      case P_ASSIGNMENT :
        if (d.assignment != null) {
          result = true;
        }
        break;
      case P_CODED :
        if (d.codedAssignment != null) {
          result = true;
        }
        break;
      case P_REMARKS :
        if (d.remarks != null) {
          result = true;
        }
        break;
      case P_DATE_DUTY :
      case P_DATE_DUTY_SQL : {
        if (d.dates[DUTY_DATE] != 0) {
          result = true;
        }
        break;
      }
      case P_INITIALSTART_DATE :
      case P_INITIALSTART_TIME :
      case P_INITIALSTART_DATE_SQL : {
        if (d.dates[INITIAL_START] != 0) {
          result = true;
        }
        break;
      }
      case P_MODIFIEDSTART_DATE :
      case P_MODIFIEDSTART_TIME :
      case P_MODIFIEDSTART_DATE_SQL : {
        if (d.dates[MODIFIED_START] != 0) {
          result = true;
        }
        break;
      }
      case P_ACTUALSTART_DATE :
      case P_ACTUALSTART_TIME :
      case P_ACTUALSTART_DATE_SQL : {
        if (d.dates[ACTUAL_START] != 0) {
          result = true;
        }
        break;
      }
      case P_INITIALEND_DATE :
      case P_INITIALEND_TIME :
      case P_INITIALEND_DATE_SQL : {
        if (d.dates[INITIAL_END] != 0) {
          result = true;
        }
        break;
      }
      case P_MODIFIEDEND_DATE :
      case P_MODIFIEDEND_TIME :
      case P_MODIFIEDEND_DATE_SQL : {
        if (d.dates[MODIFIED_END] != 0) {
          result = true;
        }
        break;
      }
      case P_ACTUALEND_DATE :
      case P_ACTUALEND_TIME :
      case P_ACTUALEND_DATE_SQL : {
        if (d.dates[ACTUAL_END] != 0) {
          result = true;
        }
        break;
      }
      case P_DURATION_DUTY :
        if (d.duration[DURATION_DUTY] != 0) {
          result = true;
        }
        break;
      case P_DURATION_OVERTIME :
        if (d.duration[DURATION_OVERTIME] != 0) {
          result = true;
        }
        break;
      case P_STATUS :
        if ((d.bitfield&STATUS_ALL) != 0) {
          result = true;
        }
        break;
      case P_PROTECTED :
        if ((d.bitfield&PROTECTED) != 0) {
          result = true;
        }
        break;
      case P_TIMESTAMP_DATE :
      case P_TIMESTAMP_TIME :
        if (d.timestamp != 0) {
          result = true;
        }
        break;
      case P_MODUSER :
        if (d.modUser != null) {
          result = true;
        }
        break;
      default :
        result = false;
    }
    return (result);
  }
  

  public static void printCleanup() {
  }
  
  
  /**
   * Resets the given record in place, including regNr, timestamp, modUser and rosterId, which the
   * instance clear() leaves untouched; source must not be null.
   */
  public static void clear(DayRoster source) {
    source.regNr = 0;
    source.timestamp = 0;
    source.modUser = null;
    source.rosterId = 0;
    source.assignment = null;
    source.codedAssignment = null;
    source.remarks = null;
    
    // Datum DUTY_DATE bleibt erhalten
    
    for (int i = INITIAL_START; i < 7; i++) {
      // The loop starts at INITIAL_START (1) and stops at 7, the size of dates, so only slot 0
      // keeps its value.
      source.dates[i] = 0;
    }
    
    for (int i = 0; i < 2; i++) {
      source.duration[i] = 0;
    }
    
    // Status and PROTECTED bits are dropped together.
    source.bitfield = 0;
    source.facility = 0x0;
  }
  
  
  /**
   * Copies every field from source, which must not be null. Strings are shared by reference; dates
   * and duration are copied slot by slot, so each record keeps its own arrays.
   */
  public void copy (DayRoster source) {
    regNr = source.regNr;
    timestamp = source.timestamp;
    modUser = source.modUser;
    rosterId = source.rosterId;
    assignment = source.assignment;
    codedAssignment = source.codedAssignment;
    remarks = source.remarks;
    
    for (int i = 0; i < 7; i++) {
      dates[i] = source.dates[i];
    }
    
    for (int i = 0; i < 2; i++) {
      duration[i] = source.duration[i];
    }
    
    bitfield = source.bitfield;
    facility = source.facility;
  }
  
  
  /**
   * Clears the content fields but, unlike the static clear, keeps regNr, timestamp, modUser and
   * rosterId as well as the duty date, so those keep their values.
   */
  public void clear() {
    assignment = null;
    codedAssignment = null;
    remarks = null;
    
    // Datum DUTY_DATE bleibt erhalten
    for (int i = INITIAL_START; i < 7; i++) {
      dates[i] = 0;
    }
    
    for (int i = 0; i < 2; i++) {
      duration[i] = 0;
    }
    
    bitfield = 0;
    facility = 0x0;
  }
  
  
}
