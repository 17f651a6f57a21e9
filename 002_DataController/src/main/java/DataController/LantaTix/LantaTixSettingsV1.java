/*
 * Holds one set of pricing settings: a validity period, a start price, a price per unit, minimum
 * and maximum prices per flight, day, week, four weeks, quarter and year, two durations, a
 * modification timestamp and user, and a short bitfield. The P_ selector constants pick one of
 * these fields for three static helpers. convert2Text renders the field as display text, compare
 * parses a search string with the matching DateTime or AmountConversion routine and subtracts it
 * from the field, and isValid reports whether the field is set. All three treat a zero number or a
 * null string as unset. copy overwrites one instance with another field by field, and no state is
 * shared between instances.
 */
package DataController.LantaTix;

import StdLib.AmountConversion;
import StdLib.DateTime;

public class LantaTixSettingsV1 {

   /**
    * The nine constants from 0x0001 to 0x0100 are distinct single bits, so they can be combined
    * with | and tested with &; REASON_ALL (0x01FF) is exactly their union.
    */
   public static final short START_WINCH                = 0x0001;
   public static final short START_AEROTOW              = 0x0002;
   public static final short START_SELF                 = 0x0004;
   public static final short NO_INSTRUCTION             = 0x0008; 
   public static final short NO_SUBSCRIPTION            = 0x0010;
   public static final short NO_MEMBER                  = 0x0020;
   public static final short FLIGHT_DURATION            = 0x0040;
   public static final short AC_REGISTRATION            = 0x0080;
   public static final short INSTRUCTION                = 0x0100;
   public static final short REASON_ALL                 = 0x01FF;

   /**
    * These six flags use bits 0x0200 to 0x4000, all above REASON_ALL, so masking with REASON_ALL
    * removes them; 0x4000 is the highest single bit that still fits a positive short.
    */
   public static final short ACTIVE_FLIGHT              = 0x4000;
   public static final short ACTIVE_DAY                 = 0x2000;
   public static final short ACTIVE_WEEK                = 0x1000;
   public static final short ACTIVE_4WEEK               = 0x0800;
   public static final short ACTIVE_QUARTER             = 0x0400;
   public static final short ACTIVE_YEAR                = 0x0200;

   public static final short P_CLASS_REVSETTINGS        = 16;

   /**
    * Selectors 1 to 22 are the switch keys of convert2Text, compare and isValid; any other value
    * reaches the default branch of each method.
    */
   public static final short P_DESCRIPTION              = 1;  // String
   /**
    * Both validity dates are formatted with DateTime.date2String and parsed with
    * DateTime.string2Date, using the 'E' argument in both directions.
    */
   public static final short P_VALIDFROM                = 2; 
   public static final short P_VALIDTILL                = 3; 
   public static final short P_STARTPRICE               = 4;  // Amount
   public static final short P_PRICEPERUNIT             = 5;  // Amount
   public static final short P_MINPRICEPERFLIGHT        = 6;  // Amount
   public static final short P_MAXPRICEPERFLIGHT        = 7;  // Amount
   public static final short P_MINPRICEPERDAY           = 8;  // Amount
   public static final short P_MAXPRICEPERDAY           = 9;  // Amount
   public static final short P_MINPRICEPERWEEK          = 10; // Amount
   public static final short P_MAXPRICEPERWEEK          = 11; // Amount
   public static final short P_MINPRICEPER4WEEKS        = 12; // Amount
   public static final short P_MAXPRICEPER4WEEKS        = 13; // Amount
   public static final short P_MINPRICEPERQUARTER       = 14; // Amount
   public static final short P_MAXPRICEPERQUARTER       = 15; // Amount
   public static final short P_MINPRICEPERYEAR          = 16; // Amount
   public static final short P_MAXPRICEPERYEAR          = 17; // Amount
   public static final short P_TIMEUNIT                 = 18; // Duration   
   public static final short P_INITFREETIME             = 19; // Duration
   /**
    * Both selectors read the single timestamp field: the DATE selector uses its date part and the
    * TIME selector uses its time part.
    */
   public static final short P_TIMESTAMP_DATE           = 20;
   public static final short P_TIMESTAMP_TIME           = 21;
   public static final short P_MODUSER                  = 22;
   
   /**
    * No selector reads regNr; copy carries it over, and timestamp and modUser are reachable
    * through selectors 20 to 22.
    */
   public int regNr;
   public long timestamp;
   public String modUser;
   
   public String description;
   /**
    * No selector reads this field; only copy carries it over.
    */
   public String melneDex;
   /**
    * Zero means unset: convert2Text returns an empty string for it, compare returns -1 and isValid
    * returns false.
    */
   public long validFrom;
   public long validTill;
   /**
    * Amounts are longs passed to AmountConversion.normalized2String with a second argument of 2.
    * Values typed as search strings are converted with string2Normalized before the subtraction in
    * compare.
    */
   public long startPrice;
   public long pricePerUnit;
   public long minPricePerFlight;
   public long maxPricePerFlight; 
   public long minPricePerDay;  // Amount
   public long maxPricePerDay;  // Amount
   public long minPricePerWeek;   
   public long maxPricePerWeek;
   public long minPricePer4Weeks;
   public long maxPricePer4Weeks;   
   public long minPricePerQuarter;
   public long maxPricePerQuarter;   
   public long minPricePerYear;
   public long maxPricePerYear;
   /**
    * compare subtracts the result of DateTime.string2Minutes from these two values, so they are
    * compared as minute counts; convert2Text renders them with DateTime.hours2String.
    */
   public int timeUnit;              // Duration   
   public int initialFreeTime; 

   /**
    * No selector reads the bitfield; only copy carries it over. The flag constants above are short
    * values that match its type.
    */
   public short bitfield;
    
   /**
    * Only validFrom and description are set here. Every other field keeps its Java default of 0 or
    * null, which all three helpers report as unset.
    */
   public LantaTixSettingsV1(long validFrom, String description) {
      this.validFrom = validFrom;
      this.description = description;
   }
   
   /**
    * Assigns every instance field from src, and references such as the strings are shared rather
    * than duplicated. A field added to the class must also be added here, or copies will silently
    * keep the old value. A null src throws NullPointerException on the first read.
    */
   public void copy(LantaTixSettingsV1 src) {
      regNr = src.regNr;
      timestamp = src.timestamp;
      modUser = src.modUser;

      description = src.description;
      melneDex = src.melneDex;
      validFrom = src.validFrom;
      validTill = src.validTill;

      startPrice = src.startPrice;
      pricePerUnit = src.pricePerUnit;
      minPricePerFlight = src.minPricePerFlight;
      maxPricePerFlight = src.maxPricePerFlight;
      minPricePerDay = src.minPricePerDay;
      maxPricePerDay = src.maxPricePerDay;  
      minPricePerWeek = src.minPricePerWeek;
      maxPricePerWeek = src.maxPricePerWeek;  
      minPricePer4Weeks = src.minPricePer4Weeks;
      maxPricePer4Weeks = src.maxPricePer4Weeks;
      minPricePerQuarter = src.minPricePerQuarter;
      maxPricePerQuarter = src.maxPricePerQuarter;
      minPricePerYear = src.minPricePerYear;
      maxPricePerYear = src.maxPricePerYear; 
      timeUnit = src.timeUnit;
      initialFreeTime = src.initialFreeTime;

      bitfield = src.bitfield;
   }
   
   /**
    * Returns "UNKNOWN" for a null record or an unknown selector, and an empty string for an unset
    * number or date. Otherwise it returns the field formatted through DateTime or
    * AmountConversion, while description and modUser are returned as stored, which may be null.
    */
   public static String convert2Text(LantaTixSettingsV1 revenueSettings, short field) {
      String entry = "";
      // This check comes before the switch, so a null record yields the same "UNKNOWN" text as an
      // unknown selector.
      if(revenueSettings == null) return "UNKNOWN";
      switch(field) {
         case P_DESCRIPTION:
            entry = revenueSettings.description;
            break;
         case P_VALIDFROM:
            if(revenueSettings.validFrom != 0) {
               // date2String returns an array, and index 0 is its date part; the P_TIMESTAMP_TIME
               // case further down takes index 1 for the time part.
               entry = DateTime.date2String(revenueSettings.validFrom, 'E', true)[0];
            }
            break;
         case P_VALIDTILL:
            if(revenueSettings.validTill != 0) {
               entry = DateTime.date2String(revenueSettings.validTill, 'E', true)[0];
            }
            break;
         case P_STARTPRICE:
            if(revenueSettings.startPrice != 0) {
               // The zero guard leaves entry as "", so a zero price shows as an empty cell rather
               // than a formatted zero.
               entry = AmountConversion.normalized2String(revenueSettings.startPrice, 2);
            }
            break;
         case P_PRICEPERUNIT:
            if(revenueSettings.pricePerUnit != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.pricePerUnit, 2);
            }
            break;
            
         case P_MINPRICEPERFLIGHT:
            if(revenueSettings.minPricePerFlight != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePerFlight, 2);
            }
            break;
         case P_MAXPRICEPERFLIGHT:
            if(revenueSettings.maxPricePerFlight != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePerFlight, 2);
            }
            break;
            
         case P_MINPRICEPERDAY:
            if(revenueSettings.minPricePerDay != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePerDay, 2);
            }
            break;
         case P_MAXPRICEPERDAY:
            if(revenueSettings.maxPricePerDay != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePerDay, 2);
            }
            break;
            
         case P_MINPRICEPERWEEK:
            if(revenueSettings.minPricePerWeek != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePerWeek, 2);
            }
            break;
         case P_MAXPRICEPERWEEK:
            if(revenueSettings.maxPricePerWeek != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePerWeek, 2);
            }
            break;
            
         case P_MINPRICEPER4WEEKS:
            if(revenueSettings.minPricePer4Weeks != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePer4Weeks, 2);
            }
            break;
         case P_MAXPRICEPER4WEEKS:
            if(revenueSettings.maxPricePer4Weeks != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePer4Weeks, 2);
            }
            break;
            
         case P_MINPRICEPERQUARTER:
            if(revenueSettings.minPricePerQuarter != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePerQuarter, 2);
            }
            break;
         case P_MAXPRICEPERQUARTER:
            if(revenueSettings.maxPricePerQuarter != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePerQuarter, 2);
            }
            break;
            
         case P_MINPRICEPERYEAR:
            if(revenueSettings.minPricePerYear != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.minPricePerYear, 2);
            }
            break;
         case P_MAXPRICEPERYEAR:
            if(revenueSettings.maxPricePerYear != 0) {
               entry = AmountConversion.normalized2String(revenueSettings.maxPricePerYear, 2);
            }
            break;
            
         case P_TIMEUNIT:
            if(revenueSettings.timeUnit != 0) {
               // The duration is rendered by hours2String, while compare reads the same value as
               // minutes through string2Minutes.
               entry = DateTime.hours2String(revenueSettings.timeUnit);
            }
            break;
         case P_INITFREETIME:
            if(revenueSettings.initialFreeTime != 0) {
               entry = DateTime.hours2String(revenueSettings.initialFreeTime);
            }
            break;
         case P_TIMESTAMP_DATE:
            if(revenueSettings.timestamp != 0) {
               // Same timestamp as the next case: index 0 of the formatted array gives the date
               // text.
               entry = DateTime.date2String(revenueSettings.timestamp, 'E', true)[0];
            }
            break;

         case P_TIMESTAMP_TIME:
            if(revenueSettings.timestamp != 0) {
               // Index 1 of the same array gives the time text for the same timestamp.
               entry = DateTime.date2String(revenueSettings.timestamp, 'E', true)[1];
            }
            break;
            
         case P_MODUSER:
            // Returned unchanged, so a record whose modUser was never set gives null here rather
            // than "".
            entry = revenueSettings.modUser;
            break;
            
         default:
            // Unknown selectors get the same text as a null record, so a caller cannot tell the
            // two cases apart by the result.
            entry = "UNKNOWN";
            break;
      }
      return entry;
   }

   /**
    * Returns the field minus the parsed search value, cast to int, for use as an ordering. The
    * result is -1 when the record is null, when the numeric field is unset or when the selector is
    * unknown.
    */
   public static int compare(LantaTixSettingsV1 revenueSettings, short field, String search) {
      // -1 stays as the result on every path that doesn't assign, including the default branch.
      int result = -1;
      if(revenueSettings == null) return result;
      switch(field) {
         case P_DESCRIPTION:
            // String.compareTo is lexicographic and case-sensitive, and a zero result means an
            // exact match.
            result = revenueSettings.description.compareTo(search);
            break;
         case P_VALIDFROM:
            if(revenueSettings.validFrom != 0) {
               // The search text is parsed with the same 'E' argument that convert2Text uses to
               // format this date, and the difference is then cast to int.
               long timestamp = (int)DateTime.string2Date(search, null, 'E');
               result = (int)(revenueSettings.validFrom - timestamp);
            }
            break;
         case P_VALIDTILL:
            if(revenueSettings.validTill != 0) {
               int timestamp = (int)DateTime.string2Date(search, null, 'E');
               result = (int)(revenueSettings.validTill - timestamp);
            }
            break;
         case P_STARTPRICE:
            if(revenueSettings.startPrice != 0) {
               long amount = AmountConversion.string2Normalized(search);
               // Example: startPrice 1250 and a search that normalizes to 1000 give 250, which is
               // positive, so this record orders after the search value.
               result = (int)(revenueSettings.startPrice - amount);
            }
            break;
         case P_PRICEPERUNIT:
            if(revenueSettings.pricePerUnit != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.pricePerUnit - amount);
            }
            break;
            
         case P_MINPRICEPERFLIGHT:
            if(revenueSettings.minPricePerFlight != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePerFlight - amount);
            }
            break;
         case P_MAXPRICEPERFLIGHT:
            if(revenueSettings.maxPricePerFlight != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePerFlight - amount);
            }
            break;
            
         case P_MINPRICEPERDAY:
            if(revenueSettings.minPricePerDay != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePerDay - amount);
            }
            break;
         case P_MAXPRICEPERDAY:
            if(revenueSettings.maxPricePerDay != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePerDay - amount);
            }
            break;
            
         case P_MINPRICEPERWEEK:
            if(revenueSettings.minPricePerWeek != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePerWeek - amount);
            }
            break;
         case P_MAXPRICEPERWEEK:
            if(revenueSettings.maxPricePerWeek != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePerWeek - amount);
            }
            break;
            
         case P_MINPRICEPER4WEEKS:
            if(revenueSettings.minPricePer4Weeks != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePer4Weeks - amount);
            }
            break;
         case P_MAXPRICEPER4WEEKS:
            if(revenueSettings.maxPricePer4Weeks != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePer4Weeks - amount);
            }
            break;
            
         case P_MINPRICEPERQUARTER:
            if(revenueSettings.minPricePerQuarter != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePerQuarter - amount);
            }
            break;
         case P_MAXPRICEPERQUARTER:
            if(revenueSettings.maxPricePerQuarter != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePerQuarter - amount);
            }
            break;
            
         case P_MINPRICEPERYEAR:
            if(revenueSettings.minPricePerYear != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.minPricePerYear - amount);
            }
            break;
         case P_MAXPRICEPERYEAR:
            if(revenueSettings.maxPricePerYear != 0) {
               long amount = AmountConversion.string2Normalized(search);
               result = (int)(revenueSettings.maxPricePerYear - amount);
            }
            break;
            
         case P_TIMEUNIT:
            if(revenueSettings.timeUnit != 0) {
               int minutes = (int)DateTime.string2Minutes(search);
               // Example: a timeUnit of 90 and a search that string2Minutes turns into 60 give 30;
               // an equal duration gives 0.
               result = revenueSettings.timeUnit - minutes;
            }
            break;
         case P_INITFREETIME:
            if(revenueSettings.initialFreeTime != 0) {
               int minutes = (int)DateTime.string2Minutes(search);
               // Same minute subtraction as P_TIMEUNIT, with no cast needed because both operands
               // are int.
               result = revenueSettings.initialFreeTime - minutes;
            }
            break;
            
         case P_TIMESTAMP_DATE:
            if(revenueSettings.timestamp != 0) {
               long date = DateTime.string2Date(search, null, 'E');
               // splitDate separates the timestamp and index 0 holds its date part, so two records
               // from the same day compare equal here whatever their times.
               result = (int)(DateTime.splitDate(revenueSettings.timestamp)[0] - date);
            }
            break;

         case P_TIMESTAMP_TIME:
            if(revenueSettings.timestamp != 0) {
               long time = DateTime.string2Time(search);
               // Index 1 of splitDate is the time part, compared with the value parsed by
               // string2Time; the date part is ignored.
               result = (int)(DateTime.splitDate(revenueSettings.timestamp)[1] - time);
            }
            break;
            
         case P_MODUSER:
            // Lexicographic comparison against the stored user name.
            result = revenueSettings.modUser.compareTo(search);
            break;
            
         default:
            // An unknown selector leaves the initial -1.
            break;
      }
      return result;
   }

   /**
    * Reports whether the selected field holds a value. String fields count as set when non-null,
    * and numeric fields count as set when non-zero. A null record or an unknown selector gives
    * false.
    */
   public static boolean isValid(LantaTixSettingsV1 revenueSettings, short field) {
      boolean isValid = false;
      if(revenueSettings == null) return false;
      switch(field) {
         case P_DESCRIPTION:
            // An empty description still counts as set; only null is rejected.
            if(revenueSettings.description != null) {
               isValid = true;
            }
            break;
         case P_VALIDFROM:
            if(revenueSettings.validFrom != 0) {
               isValid = true;
            }
            break;
         case P_VALIDTILL:
            if (revenueSettings.validTill != 0) {
               isValid = true;
            }
            break;
         case P_STARTPRICE:
            if (revenueSettings.startPrice != 0) {
               isValid = true;
            }
            break;
         case P_PRICEPERUNIT:
            if (revenueSettings.pricePerUnit != 0) {
               isValid = true;
            }
            break;
            
         case P_MINPRICEPERFLIGHT:
            if (revenueSettings.minPricePerFlight != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPERFLIGHT:
            if (revenueSettings.maxPricePerFlight != 0) {
               isValid = true;
            }
            break;
            
         case P_MINPRICEPERDAY:
            if (revenueSettings.minPricePerDay != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPERDAY:
            if (revenueSettings.maxPricePerDay != 0) {
               isValid = true;
            }
            break;
                     
         case P_MINPRICEPERWEEK:
            if (revenueSettings.minPricePerWeek != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPERWEEK:
            if (revenueSettings.maxPricePerWeek != 0) {
               isValid = true;
            }
            break;
            
         case P_MINPRICEPER4WEEKS:
            if (revenueSettings.minPricePer4Weeks != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPER4WEEKS:
            if (revenueSettings.maxPricePer4Weeks != 0) {
               isValid = true;
            }
            break;
            
         case P_MINPRICEPERQUARTER:
            if (revenueSettings.minPricePerQuarter != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPERQUARTER:
            if (revenueSettings.maxPricePerQuarter != 0) {
               isValid = true;
            }
            break;
            
         case P_MINPRICEPERYEAR:
            if (revenueSettings.minPricePerYear != 0) {
               isValid = true;
            }
            break;
         case P_MAXPRICEPERYEAR:
            if (revenueSettings.maxPricePerYear != 0) {
               isValid = true;
            }
            break;
            
         case P_TIMEUNIT:
            if (revenueSettings.timeUnit != 0) {
               isValid = true;
            }
            break;
         case P_INITFREETIME:
            if (revenueSettings.initialFreeTime != 0) {
               isValid = true;
            }
            break;

         case P_TIMESTAMP_DATE:
         // Both timestamp selectors share one check, because they read the same field.
         case P_TIMESTAMP_TIME:
            if(revenueSettings.timestamp != 0) {
               isValid = true;
            }
            break;
            
         case P_MODUSER:
            // Like description, any non-null user name counts as set, including an empty one.
            if(revenueSettings.modUser != null) {
               isValid = true;
            }
            break;
            
         default:
            break;
      }
      return isValid;
   }
   
   /**
    * The body is empty, so a call has no effect.
    */
   public static void printCleanup() {
   }
}
