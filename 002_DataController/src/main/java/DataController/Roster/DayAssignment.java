/*
 * Holds one kind of day assignment (its text, coded form, start and end times, duration, colour
 * and kind bits) and lets callers read, compare and test any of its fields by a numeric P_ id
 * instead of by name. The three static helpers share one switch layout: each takes an instance and
 * one field id, returns a fixed fallback for a null instance, and treats a zero number or a null
 * reference as an unset field. clear and copy reset or overwrite an existing object in place.
 */
package DataController.Roster;

import StdLib.DateTime;

import java.awt.Color;

public class DayAssignment {
  
  /**
   * One bit per kind, so a kind is tested with a mask: KIND_FLIGHT_RELATED is 1|4|8 = 13 and
   * matches camp, course and flight but not off or technical, while KIND_ALL is 0x1f = 31 and
   * covers all five bits.
   */
  public static final short
          KIND_CAMP = 1,
          KIND_OFF = 2,
          KIND_COURSE = 4,
          KIND_FLIGHT = 8,
          KIND_TECHNICAL = 16,
          KIND_FLIGHT_RELATED = (KIND_CAMP | KIND_COURSE | KIND_FLIGHT),
          KIND_ALL = 0x001f;
    
  /**
   * START and END are the indexes of the two slots in times.
   */
  public static final int
          START = 0,
          END = 1,
  
          RED = 0,
          GREEN = 1,
          BLUE = 2;

  // relevante Felder
  public static final short 
          P_CLASS_DAY_ASSIGNMENT = 32,
          P_ASSIGNMENT = 1,
          P_CODED = 2,
          P_TIME_START = 3,
          P_TIME_END = 4,
          P_DURATION = 5,
          P_KIND = 6,
          P_TIMESTAMP_DATE = 7,
          P_TIMESTAMP_TIME = 8,
          P_MODUSER = 9;
  
  public int regNr;

  /**
   * Zero means no timestamp; both timestamp fields then render as empty text and count as invalid.
   */
  public long timestamp;

  public String modUser;

  public long 
          dayAssignmentId;

  public Color
          rgbColor;

  public String
          assignment,
          codedAssignment;

  /**
   * Slot START holds the start time and slot END the end time; zero in a slot, or in duration,
   * means the value is unset.
   */
  public int 
          times[] = { 0, 0 },
          duration;

  /**
   * Carries the KIND_ bits; every helper masks it with KIND_ALL before use.
   */
  public short
          bitfield;

  
  /**
   * Returns the display text of one field: "UNKNOWN" for a null instance or an unknown id, an
   * empty string for an unset time, duration or timestamp, otherwise the formatted value. String
   * fields are returned as stored and so can be null.
   */
  static public String convert2Text(DayAssignment da, short field) {
    String text = "";

    if (da == null) {
      return("UNKNOWN");
    }

    switch (field) {
      case P_ASSIGNMENT :
        text = da.assignment;
        break;
      case P_CODED :
        text = da.codedAssignment;
        break;
      case P_TIME_START :
        if (da.times[START] != 0) {
          text = DateTime.time2StringOneDay(da.times[START]);
        }
        break;
      case P_TIME_END :
        if (da.times[END] != 0) {
          text = DateTime.time2StringOneDay(da.times[END]);
        }
        break;
      case P_DURATION :
        if (da.duration != 0) {
          text = DateTime.time2String(da.duration);
        }
        break;
      case P_KIND :
        // Only an exact single kind matches a case: with two bits set, for example 1|8 = 9, no
        // case is hit and the text stays empty.
        switch (da.bitfield&KIND_ALL) {
          case KIND_CAMP :
            text = "Camp";
            break;
          case KIND_OFF :
            text = "Off";
            break;
          case KIND_TECHNICAL :
            text = "Technical";
            break;
          case KIND_COURSE :
            text = "Course";
            break;
          case KIND_FLIGHT :
            text = "Flight";
            break;
        }
        break;
      case P_TIMESTAMP_DATE :
        if (da.timestamp != 0) {
          // date2String returns date and time as separate strings; index 0 is the date part and
          // index 1 the time part.
          text = DateTime.date2String(da.timestamp, 'E', true)[0];
        }
        break;
      case P_TIMESTAMP_TIME :
        if (da.timestamp != 0) {
          text = DateTime.date2String(da.timestamp, 'E', true)[1];
        }
        break;
      case P_MODUSER :
        text = da.modUser;
        break;
    default:
      text = "UNKNOWN";
    }

    return (text);
  }

  
  /**
   * Compares one field with a string typed as it is displayed and returns a negative, zero or
   * positive number. -1 comes back for a null instance, an unknown id and an unset field, so a
   * missing value sorts as smaller. Times are parsed from value and subtracted: a stored 480
   * against a value parsed as 450 gives 30.
   */
  static public int compare(DayAssignment da, short field, String value) {
    int result = -1;
    long[] dateParts;
    long helpTime;

    if (da == null) {
      return(-1);
    }

    switch (field) {
      case P_ASSIGNMENT :
        if (da.assignment != null) {
          result = da.assignment.compareTo(value);
        }
        break;
      case P_CODED :
        if (da.codedAssignment != null) {
          result = da.codedAssignment.compareTo(value);
        }
        break;
      case P_TIME_START :
        if (da.times[START] != 0) {
          helpTime = DateTime.string2Time (value);
          result = (int) (da.times[START] - helpTime);
        }
        break;
      case P_TIME_END :
        if (da.times[END] != 0) {
          helpTime = DateTime.string2Time (value);
          result = (int) (da.times[END] - helpTime);
        }
        break;
      case P_DURATION :
        if (da.duration != 0) {
          helpTime = DateTime.string2Minutes (value);
          result = (int) (da.duration - helpTime);
        }
        break;
      case P_KIND :
        // As in convert2Text the kind is turned into its name and compared as text, so a combined
        // kind leaves the result at -1.
        switch (da.bitfield&KIND_ALL) {
          case KIND_CAMP :
            result = "Camp".compareTo(value);
            break;
          case KIND_OFF :
            result = "Off".compareTo(value);
            break;
          case KIND_TECHNICAL :
            result = "Technical".compareTo(value);
            break;
          case KIND_COURSE :
            result = "Course".compareTo(value);
            break;
          case KIND_FLIGHT :
            result = "Flight".compareTo(value);
            break;
        }
          break;
      case P_TIMESTAMP_DATE :
        if (da.timestamp != 0) {
          helpTime = DateTime.string2Date (value, null, 'E');
          // Only the date element (index 0) of the split timestamp is compared, so the time of day
          // has no effect on the result.
          dateParts = DateTime.splitDate(da.timestamp);
          result = (int) (dateParts[0] - helpTime);
        }
        break;
      case P_TIMESTAMP_TIME :
        if (da.timestamp != 0) {
          helpTime = DateTime.string2Time (value);
          dateParts = DateTime.splitDate(da.timestamp);
          result = (int) (dateParts[1] - helpTime);
        }
        break;
      case P_MODUSER :
        if (da.modUser != null) {
          result = da.modUser.compareTo(value);
        }
        break;
      default :
        result = -1;
    }

    return (result);
  }

  
  /**
   * Reports whether a field has a value, using the same unset tests as convert2Text; both
   * timestamp ids depend on the single timestamp field.
   */
  static public boolean isValid(DayAssignment da, short field) {
    boolean result = false;

    if (da == null) {
      return (false);
    }

    switch (field) {
      case P_ASSIGNMENT :
        if (da.assignment != null) {
          result = true;
        }
        break;
      case P_CODED :
        if (da.codedAssignment != null) {
          result = true;
        }
        break;
      case P_TIME_START :
        if (da.times[START] != 0) {
          result = true;
        }
        break;
      case P_TIME_END :
        if (da.times[END] != 0) {
          result = true;
        }
        break;
      case P_DURATION :
        if (da.duration != 0) {
          result = true;
        }
        break;
      case P_KIND :
        if ((da.bitfield&KIND_ALL) != 0) {
          result = true;
        }
        break;
      case P_TIMESTAMP_DATE :
      case P_TIMESTAMP_TIME :
        if (da.timestamp != 0) {
          result = true;
        }
        break;
      case P_MODUSER :
        if (da.modUser != null) {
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
   * Resets every field to its unset value; times is zeroed in place, so any reference to that
   * array held elsewhere sees the cleared slots.
   */
  public void clear () {
    regNr = 0;
    timestamp = 0;
    modUser = null;
    dayAssignmentId = 0;
    rgbColor = null;
    assignment = null;
    codedAssignment = null;
    times[START] = 0;
    times[END] = 0;
    duration = 0;
    bitfield = 0;
  }
  
  
  /**
   * Copies every field from source, which must not be null. Strings and the Color are shared by
   * reference, while times is copied slot by slot so each object keeps its own array.
   */
  public void copy (DayAssignment source) {
    regNr = source.regNr;
    timestamp = source.timestamp;
    modUser = source.modUser;
    dayAssignmentId = source.dayAssignmentId;
    rgbColor = source.rgbColor;
    assignment = source.assignment;
    codedAssignment = source.codedAssignment;
    times[START] = source.times[START];
    times[END] = source.times[END];
    duration = source.duration;
    bitfield = source.bitfield;
  }
  
  
}
