/*
 * A mutable record for one revenue settings entry: a validity period, start and per-unit prices,
 * minimum and maximum prices per flight, day, week, 4 weeks, quarter and year, a time unit and an
 * initial free time, plus flag constants for selecting flights and for active periods. Three
 * static helpers are keyed by the P_ field numbers: convert2Text renders one field as text,
 * compare matches one field against a text pattern, and isValid tells whether the field is set.
 * Throughout, a numeric 0 or a null string means "not set". clear and copy reset or overwrite the
 * record field by field. The only state is the public fields.
 */
package DataController.LantaTix;

import StdLib.AmountConversion;
import StdLib.DateTime;

public class LantaTixSettings {

	public int regNr;   // Unique database identification number
	public long timestamp;   // Timestamp of last modification
	public String modUser;   // Last user, who has modified setting
	public long settingsId; // Will be used for checking flights if within setting limits
	public String description;
	public String melneDex;
	public long validFrom;  // All flights within this settings will be checked
	public long validTill;
	
	/**
	 * Prices are whole long values. convert2Text formats them with
	 * AmountConversion.normalized2String(value, 2), and compare parses patterns back with
	 * string2Normalized, so both sides of a comparison are in the same unit.
	 */
	public long startPrice;	
	public long pricePerUnit;
	public long minPricePerFlight;
	public long maxPricePerFlight;
	public long minPricePerDay;	
	public long maxPricePerDay;
	public long minPricePerWeek;
	public long maxPricePerWeek;
	public long minPricePer4Weeks;	
	public long maxPricePer4Weeks;
	public long minPricePerQuarter;
	public long maxPricePerQuarter;
	public long minPricePerYear;
	public long maxPricePerYear;
	public int timeUnit;  // Time interval in minutes for how long 'pricePerUnit' is valid
	/**
	 * Handled like timeUnit: shown with DateTime.hours2String and compared against a pattern
	 * parsed by DateTime.string2Minutes.
	 */
	public int initialFreeTime;

	public short bitfield;
	/**
	 * An int rather than a short because the reason flags run up to CLUB_AIRCRAFT = 0x10000, one
	 * bit above the 16-bit range.
	 */
	public int reason; // Filled while checking different criteria
	
	// Defines criteria why checked REVENUE-FLIGHT is not considered as REVENUE-CANDIDATE and why not
	// Please note: being a revenue candidate is not enough, there must be a revenue setting that also fits
	public static final short START_WINCH = (short)0x0001;  // Take winch flights
	public static final short START_AEROTOW = (short)0x0002;  // Take aero tow flights
	public static final short START_SELF = (short)0x0004;   // self start (SEP)
	/**
	 * Continues the single-bit sequence after the three START_ flags (0x0001, 0x0002, 0x0004), so
	 * start kinds and reason criteria can share one int mask.
	 */
	public static final int NO_INSTRUCTION = 0x0008;
	public static final int NO_SUBSCRIPTION = 0x0010;  // Flight is still within free time
	public static final int NO_MEMBER = 0x0020;        // No REVENUE-SETTING for given criteria; SETTING-REFERENCE-LIST has to define all possibilities
	public static final int FLIGHT_DURATION = 0x0040;    // Flight duration too short
	public static final int AC_REGISTRATION = 0x0080;  // No revenue for given aircraft registration, e.g. own capital
	public static final int INSTRUCTION = 0x0100; // Instruction time
	public static final int INTRO_FLIGHT = 0x0200;
	public static final int SOLO_STATUS = 0x0400;
	public static final int PRIVATE_START = 0x0800;
	public static final int TEMP_MEMBER = 0x1000;
	public static final int HONOR_MEMBER = 0x2000;
	public static final int ADMIN_MEMBER = 0x4000;
	public static final int COURSE_MEMBER = 0x8000;
	public static final int CLUB_AIRCRAFT = 0x10000;
	/**
	 * The OR of every single-bit flag from START_WINCH (0x0001) to CLUB_AIRCRAFT (0x10000), i.e.
	 * bits 0 through 16: 0x10000 + 0xFFFF = 0x1FFFF.
	 */
	public static final int REASON_ALL = 0x1FFFF;
	
	
	// Defines criterion if a REVENUE-FLIGHT is still within a set revenue setting 
	// if not a new REVENUE-SETTING must be established and assigned to revenue flight
	public static final short ACTIVE_FLIGHT    = (short)0x4000;	
	public static final short ACTIVE_DAY       = (short)0x2000;
	public static final short ACTIVE_WEEK      = (short)0x1000;
	public static final short ACTIVE_4WEEK     = (short)0x0800;
	public static final short ACTIVE_QUARTER   = (short)0x0400;
	public static final short ACTIVE_YEAR      = (short)0x0200;
	/**
	 * Works out to 0x4000|0x2000|0x1000|0x0800|0x0400|0x0200 = 0x7E00. These values reuse bits of
	 * the reason flags (ACTIVE_FLIGHT equals ADMIN_MEMBER at 0x4000), so the two groups cannot be
	 * mixed in one mask.
	 */
	public static final short ACTIVE_ALL       = (short)(ACTIVE_FLIGHT | ACTIVE_DAY | ACTIVE_WEEK | ACTIVE_4WEEK | ACTIVE_QUARTER | ACTIVE_YEAR);
	
	public final static short P_CLASS_REVSETTINGS  = (short)0x10;
	
	/**
	 * Field numbers 1 to 24 are the case labels of convert2Text, compare and isValid. A new field
	 * needs its own number and a case in each switch, or those methods return their default for
	 * it.
	 */
	public final static short P_DESCRIPTION  = (short)0x01;
	/**
	 * Written with a leading zero, 02 through 07 are octal literals, but for digits below 8 they
	 * equal the decimal values 2 to 7.
	 */
	public final static short P_VALIDFROM    = (short)02;
	public final static short P_VALIDTILL    = (short)03;
	public final static short P_STARTPRICE = (short)04;
	public final static short P_PRICEPERUNIT  = (short)05;
	public final static short P_MINPRICEPERFLIGHT = (short)06;
	public final static short P_MAXPRICEPERFLIGHT = (short)07;
	public final static short P_MINPRICEPERDAY  = (short)8;
	public final static short P_MAXPRICEPERDAY  = (short)9;
	public final static short P_MINPRICEPERWEEK = (short)10;
	public final static short P_MAXPRICEPERWEEK = (short)11;
	public final static short P_MINPRICEPER4WEEKS   = (short)12;
	public final static short P_MAXPRICEPER4WEEKS   = (short)13;
	public final static short P_MINPRICEPERQUARTER = (short)14;
	public final static short P_MAXPRICEPERQUARTER     = (short)15;
	public final static short P_MINPRICEPERYEAR = (short)16;
	public final static short P_MAXPRICEPERYEAR = (short)17;
	public final static short P_TIMEUNIT = (short)18;
	public final static short P_INITFREETIME = (short)19;
	
	/**
	 * The last modification time is exposed as two field numbers, one for its date part and one
	 * for its time part. The two _SQL numbers render the validity dates in SQL form instead of
	 * display form.
	 */
	public final static short P_TIMESTAMP_DATE = (short)20;
	public final static short P_TIMESTAMP_TIME = (short)21;
	public final static short P_MODUSER = (short)22;
	public final static short P_VALIDFROM_SQL = (short)23;
	public final static short P_VALIDTILL_SQL = (short)24;

	/**
	 * The timestamp argument goes into validFrom, not into the modification timestamp, which stays
	 * 0 along with every other numeric field.
	 */
	public LantaTixSettings(long timestamp, String description) {
		
		this.validFrom = timestamp;
		this.description = description;
		
	}

	/**
	 * Leaves all fields at their Java defaults (0 and null), which isValid reports as "not set"
	 * for each field it covers.
	 */
	public LantaTixSettings() {
		
	}

	/**
	 * Returns the display text for one field. A numeric field that is 0 gives the empty string.
	 * description and modUser are returned as they are, so they can be null. An unknown field
	 * number gives "UNKNOWN".
	 */
	public static String convert2Text(LantaTixSettings settings, short fieldNr) {
		
		String fieldText = "";
		// A null record gives "UNKNOWN", while a record with the field unset gives "". Callers can
		// therefore tell a missing record from an empty field.
		if(settings == null)
			return "UNKNOWN"; // New SETTINGS class is still empty
				
		switch (fieldNr) {

		case P_DESCRIPTION:
			fieldText = settings.description;
			break;

		case P_VALIDFROM:
			// DateTime.date2String returns an array. Index 0 is the date text and is used here;
			// the P_TIMESTAMP_TIME case takes index 1, the time text, from the same call.
			if(settings.validFrom != 0)
				fieldText = DateTime.date2String(settings.validFrom,'E',true)[0];
			break;
			
		case P_VALIDTILL:
			if(settings.validTill != 0)
				fieldText = DateTime.date2String(settings.validTill,'E',true)[0];
			break;
			
		case P_STARTPRICE:
			if(settings.startPrice != 0)
				fieldText = AmountConversion.normalized2String(settings.startPrice, 2);
			break;
			
		case P_PRICEPERUNIT:
			if(settings.pricePerUnit != 0)
				fieldText = AmountConversion.normalized2String(settings.pricePerUnit, 2);
			break;
			
		case P_MINPRICEPERFLIGHT:
			if(settings.minPricePerFlight != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePerFlight, 2);
			break;
			
		case P_MAXPRICEPERFLIGHT:
			if(settings.maxPricePerFlight != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePerFlight, 2);
			break;
			
		case P_MINPRICEPERDAY:
			if(settings.minPricePerDay != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePerDay, 2);
			break;
			
		case P_MAXPRICEPERDAY:
			if(settings.maxPricePerDay != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePerDay, 2);
			break;
			
		case P_MINPRICEPERWEEK:
			if(settings.minPricePerWeek != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePerWeek, 2);
			break;
			
		case P_MAXPRICEPERWEEK:
			if(settings.maxPricePerWeek != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePerWeek, 2);			
			break;
						
		case P_MINPRICEPER4WEEKS:
			if(settings.minPricePer4Weeks != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePer4Weeks, 2);
			break;
			
		case P_MAXPRICEPER4WEEKS:
			if(settings.maxPricePer4Weeks != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePer4Weeks, 2);
			break;
			
		case P_MINPRICEPERQUARTER:
			if(settings.minPricePerQuarter != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePerQuarter, 2);
			break;
			
		case P_MAXPRICEPERQUARTER:
			if(settings.maxPricePerQuarter != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePerQuarter, 2);
			break;
			
		case P_MINPRICEPERYEAR:
			if(settings.minPricePerYear != 0)
				fieldText = AmountConversion.normalized2String(settings.minPricePerYear, 2);
			break;
			
		case P_MAXPRICEPERYEAR:
			if(settings.maxPricePerYear != 0)
				fieldText = AmountConversion.normalized2String(settings.maxPricePerYear, 2);
			break;
			
		case P_TIMEUNIT:
			// Only a non-zero time unit is formatted, through hours2String. Zero stays "" instead
			// of producing a zero duration.
			if(settings.timeUnit != 0)
				fieldText = DateTime.hours2String(settings.timeUnit);
			break;
		case P_INITFREETIME:
			if(settings.initialFreeTime != 0)
				fieldText = DateTime.hours2String(settings.initialFreeTime);
			break;

		case P_TIMESTAMP_DATE:
			if(settings.timestamp != 0)
				fieldText = DateTime.date2String(settings.timestamp,'E',true)[0];				
			break;
			
		case P_TIMESTAMP_TIME:
			// The same date2String call as the date case, with index 1 selecting the time-of-day
			// half of the modification timestamp.
			if(settings.timestamp != 0)
				fieldText = DateTime.date2String(settings.timestamp,'E',true)[1];				
			break;			
			
		case P_MODUSER:
			fieldText = settings.modUser;
			break;

		// Uses date2SqlString instead of the display format, so the same validity date can be
		// shown to users or put into a query.
		case P_VALIDFROM_SQL:
			if(settings.validFrom != 0)
				fieldText = DateTime.date2SqlString(settings.validFrom, true);
			break;
			
		case P_VALIDTILL_SQL:
			if(settings.validTill != 0)
				fieldText = DateTime.date2SqlString(settings.validTill, true);
			break;

		// Also reached by any field number without a case, including P_CLASS_REVSETTINGS.
		default:
			fieldText = "UNKNOWN";
			break;
		}
		return fieldText;
	}

	/**
	 * Returns the stored field minus the value parsed from pattern (only its sign for the validity
	 * dates), so the sign gives the order
	 * and zero means equal. A zero field, a null settings object and an unknown field number all
	 * give -1, which reads the same as "smaller".
	 */
	public static int compare(LantaTixSettings settings, short fieldNr, String pattern) {
		
		if(settings == null)
			return -1; // New SETTINGS class is still empty
		
		int comparison = -1;

		switch (fieldNr) {

		case P_DESCRIPTION:
			// Needs a non-null description. The result is String.compareTo's character or length
			// difference, not just -1/0/1.
			comparison = settings.description.compareTo(pattern);
			break;

		case P_VALIDFROM:
		// Both the display and SQL field numbers share this branch, so the pattern is parsed with
		// the 'E' format in either case.
		case P_VALIDFROM_SQL:
			if(settings.validFrom != 0) {
				long validFrom = DateTime.string2Date(pattern,null,'E');
				// Long.signum reduces the millisecond difference to -1, 0 or 1. For example, a
				// stored date one day after the parsed one gives 1.
				comparison = Long.signum(settings.validFrom - validFrom);
			}
			break;
			
		case P_VALIDTILL:
		case P_VALIDTILL_SQL:
			if(settings.validTill != 0) {
				long validTill = DateTime.string2Date(pattern,null,'E');
				comparison = Long.signum(settings.validTill - validTill);
			}
			break;
			
		case P_STARTPRICE:
			if(settings.startPrice != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				// The raw difference is returned. For example, a stored 1500 against a pattern
				// that parses to 1200 gives 300, and a positive result means the stored price is
				// larger.
				comparison = (int)(settings.startPrice - normalized);
			}
			break;
			
		case P_PRICEPERUNIT:
			if(settings.pricePerUnit != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.pricePerUnit - normalized);
			}
			break;
			
		case P_MINPRICEPERFLIGHT:
			if(settings.minPricePerFlight != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePerFlight - normalized);
			}
			break;
			
		case P_MAXPRICEPERFLIGHT:
			if(settings.maxPricePerFlight != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePerFlight - normalized);
			}
			break;
			
		case P_MINPRICEPERDAY:
			if(settings.minPricePerDay != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePerDay - normalized);
			}
			break;
			
		case P_MAXPRICEPERDAY:
			if(settings.maxPricePerDay != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePerDay - normalized);
			}
			break;
			
		case P_MINPRICEPERWEEK:
			if(settings.minPricePerWeek != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePerWeek - normalized);
			}
			break;
			
		case P_MAXPRICEPERWEEK:
			if(settings.maxPricePerWeek != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePerWeek - normalized);
			}			
			break;
						
		case P_MINPRICEPER4WEEKS:
			if(settings.minPricePer4Weeks != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePer4Weeks - normalized);
			}
			break;
			
		case P_MAXPRICEPER4WEEKS:
			if(settings.maxPricePer4Weeks != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePer4Weeks - normalized);
			}
			break;
			
		case P_MINPRICEPERQUARTER:
			if(settings.minPricePerQuarter != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePerQuarter - normalized);
			}
			break;
			
		case P_MAXPRICEPERQUARTER:
			if(settings.maxPricePerQuarter != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePerQuarter - normalized);
			}
			break;
			
		case P_MINPRICEPERYEAR:
			if(settings.minPricePerYear != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.minPricePerYear - normalized);
			}
			break;
			
		case P_MAXPRICEPERYEAR:
			if(settings.maxPricePerYear != 0) {
				long normalized = AmountConversion.string2Normalized(pattern);
				comparison = (int)(settings.maxPricePerYear - normalized);
			}
			break;
			
		case P_TIMEUNIT:
			if(settings.timeUnit != 0) {
				// The pattern is parsed to minutes, and the difference in minutes is the result.
				// For example, a stored 60 against a pattern of 45 minutes gives 15.
				int minutes = (int)DateTime.string2Minutes(pattern);				
				comparison = settings.timeUnit - minutes;
		    }
			break;
		case P_INITFREETIME:
			if(settings.initialFreeTime != 0) {
				int minutes = (int)DateTime.string2Minutes(pattern);				
				comparison = settings.initialFreeTime - minutes;
		    }
			break;

		case P_TIMESTAMP_DATE:
			if(settings.timestamp != 0) {
				long date = DateTime.string2Date(pattern, null, 'E');
				// splitDate breaks the timestamp apart. Element 0 is the date part, which is
				// compared with the parsed pattern date, so the time of day does not affect this
				// result.
				long date2Check = DateTime.splitDate(settings.timestamp)[0];
				comparison = (int)(date2Check - date);
			}
			break;
		case P_TIMESTAMP_TIME:
			if(settings.timestamp != 0) {
				long time = DateTime.string2Time(pattern);
				// Element 1 of splitDate is the time-of-day part. It is compared with the pattern
				// parsed by string2Time, ignoring the date.
				long time2Check = DateTime.splitDate(settings.timestamp)[1];
				comparison = (int)(time2Check - time);
			}
			break;			
		case P_MODUSER:
			// Like the description case, this needs a non-null modUser and returns the compareTo
			// difference.
			comparison = settings.modUser.compareTo(pattern);
			break;
			
		}
		return comparison;

	}

	/**
	 * Reports whether a field holds a value: non-null for the two strings, non-zero for the
	 * numbers. A null record or an unlisted field number gives false.
	 */
	public static boolean isValid(LantaTixSettings settings, short fieldNr) {

		if(settings == null)
			return false;
		
		boolean valid = false;

		switch (fieldNr) {

		case P_DESCRIPTION:
			if(settings.description != null)
				valid = true;
			break;

		case P_VALIDFROM:
			if(settings.validFrom != 0)
				valid = true;
			break;
			
		case P_VALIDTILL:
			if(settings.validTill != 0)
				valid = true;
			break;
			
		case P_STARTPRICE:
			if(settings.startPrice != 0)
				valid = true;
			break;
			
		case P_PRICEPERUNIT:
			if(settings.pricePerUnit != 0)
				valid = true;
			break;
			
		case P_MINPRICEPERFLIGHT:
			if(settings.minPricePerFlight != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPERFLIGHT:
			if(settings.maxPricePerFlight != 0)
				valid = true;
			break;
			
		case P_MINPRICEPERDAY:
			if(settings.minPricePerDay != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPERDAY:
			if(settings.maxPricePerDay != 0)
				valid = true;
			break;
			
		case P_MINPRICEPERWEEK:
			if(settings.minPricePerWeek != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPERWEEK:
			if(settings.maxPricePerWeek != 0)
				valid = true;			
			break;
						
		case P_MINPRICEPER4WEEKS:
			if(settings.minPricePer4Weeks != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPER4WEEKS:
			if(settings.maxPricePer4Weeks != 0)
				valid = true;
			break;
			
		case P_MINPRICEPERQUARTER:
			if(settings.minPricePerQuarter != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPERQUARTER:
			if(settings.maxPricePerQuarter != 0)
				valid = true;
			break;
			
		case P_MINPRICEPERYEAR:
			if(settings.minPricePerYear != 0)
				valid = true;
			break;
			
		case P_MAXPRICEPERYEAR:
			if(settings.maxPricePerYear != 0)
				valid = true;
			break;
			
		case P_TIMEUNIT:
			if(settings.timeUnit != 0)
				valid = true;
			break;
		case P_INITFREETIME:
			if(settings.initialFreeTime != 0)
				valid = true;
			break;

		case P_TIMESTAMP_DATE:
		// Both halves depend on the one timestamp field, so they are set or unset together.
		case P_TIMESTAMP_TIME:
			if(settings.timestamp != 0)
				valid = true;
			break;
		case P_MODUSER:
			if(settings.modUser != null)
				valid = true;			
			break;
		}
		// P_VALIDFROM_SQL and P_VALIDTILL_SQL have no case here, so they return false even when
		// the validity dates are set.
		return valid;

	}


	public static void printCleanup() {
		
	}

	/**
	 * Puts the fields back to the 0/null "not set" state in place. The argument must not be null,
	 * and references held elsewhere see the cleared values.
	 */
	public static void clear(LantaTixSettings settings) {

		settings.regNr = 0;
		settings.timestamp = 0;
		settings.modUser = null;
		
		settings.settingsId = 0;
		settings.description = null;
		settings.validFrom = 0;
		settings.validTill = 0;
		settings.startPrice = 0;
		settings.pricePerUnit = 0;
		settings.minPricePerFlight = 0;
		settings.maxPricePerFlight = 0;
		settings.minPricePerDay = 0;
		settings.maxPricePerDay = 0;
		settings.minPricePerWeek = 0;
		settings.maxPricePerWeek = 0;
		settings.minPricePer4Weeks = 0;
		settings.maxPricePer4Weeks = 0;
		settings.minPricePerQuarter = 0;
		settings.maxPricePerQuarter = 0;
		settings.minPricePerYear = 0;
		settings.maxPricePerYear = 0;
		settings.timeUnit = 0;
		settings.initialFreeTime = 0;

		settings.bitfield = 0;
		settings.reason = 0;
		
	}

	/**
	 * Overwrites this record's fields with those of the argument, which must not be null. Strings
	 * are shared by reference, and all other fields are primitives copied by value.
	 */
	public void copy(LantaTixSettings settings) {
		
		this.regNr = settings.regNr;
		this.timestamp = settings.timestamp;
		this.modUser = settings.modUser;
		
		this.settingsId = settings.settingsId;
		this.description = settings.description;
		this.validFrom = settings.validFrom;
		this.validTill = settings.validTill;
		this.startPrice = settings.startPrice;
		this.pricePerUnit = settings.pricePerUnit;
		this.minPricePerFlight = settings.minPricePerFlight;
		this.maxPricePerFlight = settings.maxPricePerFlight;
		this.minPricePerDay = settings.minPricePerDay;
		this.maxPricePerDay = settings.maxPricePerDay;
		this.minPricePerWeek = settings.minPricePerWeek;
		this.maxPricePerWeek = settings.maxPricePerWeek;
		this.minPricePer4Weeks = settings.minPricePer4Weeks;
		this.maxPricePer4Weeks = settings.maxPricePer4Weeks;
		this.minPricePerQuarter = settings.minPricePerQuarter;
		this.maxPricePerQuarter = settings.maxPricePerQuarter;
		this.minPricePerYear = settings.minPricePerYear;
		this.maxPricePerYear = settings.maxPricePerYear;
		this.timeUnit = settings.timeUnit;
		this.initialFreeTime = settings.initialFreeTime;

		this.bitfield = settings.bitfield;
		this.reason = settings.reason;
		
	}

}
