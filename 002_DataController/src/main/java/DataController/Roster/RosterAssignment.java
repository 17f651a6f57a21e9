/*
 * Holds one roster assignment as public fields and offers static helpers that read one property of
 * an assignment, picked by a P_ property identifier. convert2Text, compare and isValid all switch
 * on the same identifiers, so a caller can format, filter and test a property through one numeric
 * key. Times, duration and timestamp use zero to mean "not set", and the kind flags share one
 * bitfield. clear resets an instance to the all-unset state, and copy overwrites it field by field
 * from another instance.
 */
package DataController.Roster;

import StdLib.DateTime;

import java.awt.Color;

/**
 * Holds roster assignment data
 */
public class RosterAssignment
{

   /** possible kinds */
   public final static short KIND_WORK = 0x0001;
   public final static short KIND_OFF = 0x0002;
   public final static short KIND_VACATION = 0x0004;
   public final static short KIND_FLIGHT = 0x0008;
   public final static short KIND_TECHNICAL = 0x0010;
   /**
    * Union of the five kind flags: 0x01 + 0x02 + 0x04 + 0x08 + 0x10 = 0x1F, so masking a bitfield
    * with it keeps every kind bit.
    */
   public final static short KIND_ALL = 0x001F;

   /**
    * START and END index the two-element times array.
    */
   public final static int START = 0;
   public final static int END = 1;
   public final static int RED = 0;
   public final static int GREEN = 1;
   public final static int BLUE = 2;

   /** properties */
   public final static short P_CLASS_ROSTER_ASSIGNMENT = 30;
   /**
    * Property identifiers understood by convert2Text, compare and isValid; any other value falls
    * to their default branch.
    */
   public final static short P_ASSIGNMENT = 1;
   public final static short P_CODED = 2;
   public final static short P_TIME_START = 3;
   public final static short P_TIME_END = 4;
   public final static short P_DURATION = 5;
   public final static short P_WORK = 6;
   public final static short P_OFF = 7;
   public final static short P_VACATION = 8;
   public final static short P_FLIGHT = 9;
   public final static short P_TECHNICAL = 10;
   public final static short P_TIMESTAMP_DATE = 11;
   public final static short P_TIMESTAMP_TIME = 12;
   public final static short P_MODUSER = 13;


   public long rosterAssignmentId;
   public int regNr;
   public long timestamp;
   public String modUser;
   public Color rgbColor;
   public String assignment;
   public String codedAssignment;
   /**
    * Start and end times; a zero entry counts as unset, so convert2Text yields an empty string and
    * isValid yields false for it.
    */
   public int[] times = { 0, 0 };
   /**
    * Zero means unset; compare measures it against DateTime.string2Minutes of the given text, so
    * it is held in that method's unit.
    */
   public int duration;
   /**
    * OR of the KIND_ flags; each P_ kind property tests one bit, e.g. 0x0009 sets both work and
    * flight.
    */
   public short bitfield;

   public static void printCleanup()
   {
   } // RosterAssignment::printCleanup

   /**
    * Returns the display text of one property, or "UNKNOWN" for a null entity or an unrecognised
    * field.
    */
   public static String convert2Text(RosterAssignment assignment, short field)
   {
      // Stays empty when a numeric property is zero or a kind bit is clear; string properties are
      // returned as stored, null included.
      String text = "";

      if (assignment == null)
         return "UNKNOWN";
      switch (field)
      {
         case P_ASSIGNMENT:
            text = assignment.assignment;
            break;
         case P_CODED:
            text = assignment.codedAssignment;
            break;
         case P_TIME_START:
            if (assignment.times[START] != 0)
               text = DateTime.time2StringOneDay(assignment.times[START]);
            break;
         case P_TIME_END:
            if (assignment.times[END] != 0)
               text = DateTime.time2StringOneDay(assignment.times[END]);
            break;
         case P_DURATION:
            if (assignment.duration != 0)
               text = DateTime.time2String(assignment.duration);
            break;
         // With bitfield 0x0009, P_WORK and P_FLIGHT give "Work" and "Flight" while P_OFF,
         // P_VACATION and P_TECHNICAL give "".
         case P_WORK:
            if ( (assignment.bitfield & KIND_WORK) != 0)
               text = "Work";
            break;
         case P_OFF:
            if ( (assignment.bitfield & KIND_OFF) != 0)
               text = "Off";
            break;
         case P_VACATION:
            if ( (assignment.bitfield & KIND_VACATION) != 0)
               text = "Vacation";
            break;
         case P_FLIGHT:
            if ( (assignment.bitfield & KIND_FLIGHT) != 0)
               text = "Flight";
            break;
         case P_TECHNICAL:
            if ( (assignment.bitfield & KIND_TECHNICAL) != 0)
               text = "Technical";
            break;
         // date2String returns an array; the date case takes element 0 and the time case element 1
         // of the same call.
         case P_TIMESTAMP_DATE:
            if (assignment.timestamp != 0)
               text = DateTime.date2String(assignment.timestamp,
                                                     'E', true)[0];
            break;
         case P_TIMESTAMP_TIME:
            if (assignment.timestamp != 0)
               text = DateTime.date2String(assignment.timestamp,
                                                     'E', true)[1];
            break;
         case P_MODUSER:
            text = assignment.modUser;
            break;
         default:
            text = "UNKNOWN";
      }
      return text;
   } // RosterAssignment::convert2Text

   /**
    * Afterwards isValid returns false for every property identifier, since all strings are null
    * and all numbers zero.
    */
   public void clear()
   {
      regNr = 0;
      timestamp = 0l;
      modUser = null;
      rosterAssignmentId = 0l;
      rgbColor = null;
      assignment = null;
      codedAssignment = null;
      // Zeroes the entries in place, keeping the same array object.
      times[START] = 0;
      times[END] = 0;
      duration = 0;
      bitfield = 0;
   }

   /**
    * Overwrites every field of this instance with the values of the given one.
    */
   public void copy( RosterAssignment rosterAssignment )
   {
      regNr = rosterAssignment.regNr;
      timestamp = rosterAssignment.timestamp;
      modUser = rosterAssignment.modUser;
      rosterAssignmentId = rosterAssignment.rosterAssignmentId;
      rgbColor = rosterAssignment.rgbColor;
      assignment = rosterAssignment.assignment;
      codedAssignment = rosterAssignment.codedAssignment;
      // Copies the entries rather than the array reference, so later changes to one instance's
      // times do not show in the other.
      times[START] = rosterAssignment.times[START];
      times[END] = rosterAssignment.times[END];
      duration = rosterAssignment.duration;
      bitfield = rosterAssignment.bitfield;
   } // RosterAssignment::copy

   /**
    * compares the entity contents with value.
    * the return value will be a negative integer, zero, or a positive integer as the entity
    * content is less than, equal to, or greater than the given value.
    * 
    * @param rosterAssignment
    *           entity to take value from
    * @param field
    *           property identifier
    * @param value
    *           value to compare with
    * @return negative, 0, positive integer
    */
   public static int compare( RosterAssignment rosterAssignment, short field, String value )
   {
      long checkValue;
      // Left at -1 when the property is unset or the kind bit is clear, so an unset value orders
      // before any given value.
      int compareResult = -1;

      if (rosterAssignment == null)
         return -1;
      switch (field)
      {
         case P_ASSIGNMENT:
            compareResult = rosterAssignment.assignment.compareTo(value);
            break;
         case P_CODED:
            compareResult = rosterAssignment.codedAssignment.compareTo(value);
            break;
         case P_TIME_START:
            if (rosterAssignment.times[START] != 0)
            {
               checkValue = DateTime.string2Time(value);
               // Sign follows the difference: a stored start time later than the parsed value
               // gives a positive result.
               compareResult = (int)(rosterAssignment.times[START] - checkValue);
            }
            break;
         case P_TIME_END:
            if (rosterAssignment.times[END] != 0)
            {
               checkValue = DateTime.string2Time(value);
               compareResult = (int)(rosterAssignment.times[END] - checkValue);
            }
            break;
         case P_DURATION:
            if (rosterAssignment.duration != 0)
            {
               checkValue = DateTime.string2Minutes(value);
               compareResult = (int)(rosterAssignment.duration - checkValue);
            }
            break;
         case P_WORK:
            // When the bit is set, the fixed label is compared as a string, so value "Work" yields
            // 0.
            if ( (rosterAssignment.bitfield & KIND_WORK) != 0)
               compareResult = "Work".compareTo(value);
            break;
         case P_OFF:
            if ( (rosterAssignment.bitfield & KIND_OFF) != 0)
               compareResult = "Off".compareTo(value);
            break;
         case P_VACATION:
            if ( (rosterAssignment.bitfield & KIND_VACATION) != 0)
               compareResult = "Vacation".compareTo(value);
            break;
         case P_FLIGHT:
            if ( (rosterAssignment.bitfield & KIND_FLIGHT) != 0)
               compareResult = "Flight".compareTo(value);
            break;
         case P_TECHNICAL:
            if ( (rosterAssignment.bitfield & KIND_TECHNICAL) != 0)
               compareResult = "Technical".compareTo(value);
            break;
         case P_TIMESTAMP_DATE:
            if (rosterAssignment.timestamp != 0)
            {
               checkValue = DateTime.string2Date(value, null, 'E');
               // Only the date part of the timestamp, element 0 of splitDate, is compared with the
               // parsed date; the time case below uses element 1.
               compareResult = (int)( (DateTime.splitDate(rosterAssignment.timestamp)[0]) - checkValue);
            }
            break;
         case P_TIMESTAMP_TIME:
            if (rosterAssignment.timestamp != 0)
            {
               checkValue = DateTime.string2Time(value);
               compareResult = (int)( (DateTime.splitDate(rosterAssignment.timestamp)[1]) - checkValue);
            }
            break;
         case P_MODUSER:
            compareResult = rosterAssignment.modUser.compareTo(value);
            break;
         default:
            compareResult = -1;
      }
      return compareResult;
   } // RosterAssignment::compare

   /**
    * does the entity content a valid value
    * 
    * @param rosterAssignment
    *           entity to test contents
    * @param field
    *           property identifier
    * @return data valid or not
    */
   public static boolean isValid( RosterAssignment rosterAssignment, short field )
   {
      // Stays false for unknown fields; each known field is valid only when its string is
      // non-null, its number non-zero or its kind bit set.
      boolean isValid = false;

      if (rosterAssignment == null)
         return false;
      switch (field)
      {
         case P_ASSIGNMENT:
            if (rosterAssignment.assignment != null)
               isValid = true;
            break;
         case P_CODED:
            if (rosterAssignment.codedAssignment != null)
               isValid = true;
            break;
         case P_TIME_START:
            if (rosterAssignment.times[START] != 0)
               isValid = true;
            break;
         case P_TIME_END:
            if (rosterAssignment.times[END] != 0)
               isValid = true;
            break;
         case P_DURATION:
            if (rosterAssignment.duration != 0)
               isValid = true;
            break;
         case P_WORK:
            if ( (rosterAssignment.bitfield & KIND_WORK) != 0)
               isValid = true;
            break;
         case P_OFF:
            if ( (rosterAssignment.bitfield & KIND_OFF) != 0)
               isValid = true;
            break;
         case P_VACATION:
            if ( (rosterAssignment.bitfield & KIND_VACATION) != 0)
               isValid = true;
            break;
         case P_FLIGHT:
            if ( (rosterAssignment.bitfield & KIND_FLIGHT) != 0)
               isValid = true;
            break;
         case P_TECHNICAL:
            if ( (rosterAssignment.bitfield & KIND_TECHNICAL) != 0)
               isValid = true;
            break;
         // Both timestamp properties come from the same field, so they are valid together or not
         // at all.
         case P_TIMESTAMP_DATE:
         case P_TIMESTAMP_TIME:
            if (rosterAssignment.timestamp != 0)
               isValid = true;
            break;
         case P_MODUSER:
            if(rosterAssignment.modUser != null)
               isValid = true;
            break;
         default:
            isValid = false;
      }
      return isValid;
   } // RosterAssignment::isValid


}
