/*
 * Holds one user's registration record and exposes its fields through numeric property codes, so
 * generic display and filter code can render, order and test any property without touching the
 * fields directly. convert2Text, compare and isValid share one dispatch pattern: the calculated
 * codes P_TODAY, P_SELECTED_DATE and P_ARRAY_SIZE are answered first from the clock, the user
 * environment in AppController or the print list of the RegisterEntryData singleton, with no
 * instance needed. A null instance then gets a fixed fallback, and a switch on the code reads the
 * field. Rating codes each test one bit of the ratings mask and map it to a fixed English label.
 * copy and clear work over the same data fields, so a new field must be added to both.
 */
package DataController.RegisterCenter;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

/**
 * Data type representing the registration of a user.
 */
public class RegisterEntry {

	public static final short P_CLASS_REG_CENTER_ENTRY		= 84;

	/**
	 * Property codes passed as field_id to convert2Text, compare and isValid. Each code must be handled
	 * in all three methods.
	 */
	public static final short P_PILOT		= 1;	// String
	public static final short P_PREFACTYPE		= 2;	// String
	public static final short P_AVAILTILL		= 3;	// Time
	public static final short P_RATING_FIRSTAID		= 4;
	public static final short P_RATING_MENTOR		= 5;
	public static final short P_RATING_STARTOFFICER		= 6;
	public static final short P_RATING_GPL		= 7;
	public static final short P_RATING_WINCHSTART		= 8;
	public static final short P_RATING_TOWSTART		= 9;
	public static final short P_RATING_INSTRUCTION		= 10;
	public static final short P_RATING_FIELDTRANSPORT		= 11;
	public static final short P_RATING_CHECK_TRAILER		= 12;
	public static final short P_RATING_WINCHTRAINEE		= 13;
	public static final short P_RATING_TRACTOR		= 14;
	public static final short P_RATING_CHECKTRACTOR		= 15;
	public static final short P_RATING_TRAILER		= 16;
	/**
	 * Code 17 is not defined, so passing it falls to the default branch of each dispatch method.
	 */
	public static final short P_RATING_WINCHOPERATOR		= 18;
	public static final short P_RATING_WINCHINSTRUCTION		= 19;
	public static final short P_RATING_CHECKWINCH		= 20;
	public static final short P_RATING_XCOUNTRY		= 21;
	public static final short P_RATING_DUALXCOUNTRY		= 22;
	public static final short P_RATING_COMPETITION		= 23;
	public static final short P_RATING_INTROFLIGHT		= 24;
	public static final short P_RATING_FIELDWORK		= 25;
	public static final short P_RATING_SO_TRAINEE		= 26;
	public static final short P_RATING_STARTADMIN		= 27;
	public static final short P_RATING_TECHNICIAN		= 28;
	public static final short P_RATING_TECH_INSPECTOR		= 29;
	public static final short P_RATING_WINCH_TECHNICIAN		= 30;
	public static final short P_REMARKS		= 31;
	public static final short P_DATE		= 32;
	public static final short P_SEQNR		= 33;
	public static final short P_SIGNONDATE		= 34;
	public static final short P_SIGNOFFDATE		= 35;
	public static final short P_AVAILFROM		= 36;
	public static final short P_TIMESTAMP_DATE		= 37;
	public static final short P_TIMESTAMP_TIME		= 38;
	public static final short P_MODUSER		= 39;
	public static final short P_RATING_SOLO_TRAINING		= 40;
	/* calculated */
	public static final short P_TODAY				= 41;
	/**
	 * Rendered through date2SqlString in convert2Text, but compare and isValid handle it in the
	 * same branch as P_DATE.
	 */
	public static final short P_DATE_SQL		= 42;
	/**
	 * Returns the raw user ident, while P_PILOT resolves the ident to a real name.
	 */
	public static final short P_PILOT_ID		= 43;
	/**
	 * Resolves to the aircraft type's nickname when one longer than one character exists,
	 * otherwise to acType itself.
	 */
	public static final short P_PREFACNICK		= 44;
	/**
	 * Falls back to today's date when no date is selected in the user environment.
	 */
	public static final short P_SELECTED_DATE	= 45;
	/**
	 * Reports the size of the shared print list, independent of any instance.
	 */
	public static final short P_ARRAY_SIZE	= 46;
	public static final short P_LOCATION	= 47;
	
	/* the actual data */
	public int regNr;
	/**
	 * Combined date and time: convert2Text takes both parts from one date2String call, and compare
	 * separates them with splitDate. 0 means unset.
	 */
	public long timestamp;
	public String modUser;
	/**
	 * Only carried through copy and clear; no property code reads it.
	 */
	public long sequenceId;
	public String pilot;		// user ID
	public String acType;
	public String remarks;
	public String location;
	public long date;	// startdate
	public long signOnDate;
	public long signOffDate;
	/**
	 * 0 counts as unset, so a sequence number of 0 renders as empty text and is never valid.
	 */
	public int sequenceNr;
	/**
	 * Time values parsed and printed by DateTime's time routines; 0 counts as unset in all three
	 * dispatch methods.
	 */
	public int availableFrom;
	public int availableTill;
	/**
	 * Bit mask tested against the User.RATING_* constants; each P_RATING_* code checks exactly one
	 * bit.
	 */
	public int ratings;
	public short facility;
	
	/**
	 * Sets only the start date; every other field keeps its Java default, which the dispatch
	 * methods treat as unset.
	 */
	public RegisterEntry(long startDate) {
		date = startDate;
	}
	/**
	 * Leaves all fields at Java defaults, the same state that clear() produces.
	 */
	public RegisterEntry() {
	}
	/**
	 * convert2Text: static method to convert the value of the passed in property to text format
	 * @param instance: instance to convert
	 * @param field_id: property to convert
	 * @return the converted string value
	 */
	public static String convert2Text(RegisterEntry instance, short field_id) {
		// s starts empty, so a clear rating bit or a zero date or time yields "" rather than null;
		// plain String fields are returned as stored and can be null.
		String s = "";
		String [] dtTm = {null, null};
		// Ignores the instance entirely: the current date from nowJDate is converted with jul2Date
		// and formatted in the 'E' style used for the stored dates.
		if (field_id == P_TODAY) {
			long today = DateTime.jul2Date(DateTime.nowJDate());
			return (DateTime.date2String(today, 'E', true))[0];
		}
		if (field_id == P_SELECTED_DATE) {
			long selectedDate = AppController.userEnv.selectedDate;
			// 0 means no date has been chosen; text is still produced from today's date, although
			// isValid reports false in this case.
			if (selectedDate == 0) {
				selectedDate = DateTime.jul2Date(DateTime.nowJDate());
			}
			return (DateTime.date2String(selectedDate, 'E', true))[0];
		}
		if (field_id == P_ARRAY_SIZE) {
			return String.format("%d", RegisterEntryData.instance().printArray.size());
		}
		// Checked only after the calculated codes, because those never read the instance; a null
		// instance gives the same "UNKNOWN" text as an undefined code.
		if (instance == null) {
			return "UNKNOWN";
		}
		/* ok, let's convert some data */
		switch (field_id) {
		case P_PILOT:
			// pilot stores the user ident, so the name is looked up in UserData at every
			// conversion.
			s = UserData.getRealNameOfIdent(instance.pilot);
			break;
		case P_PREFACTYPE:
			s = instance.acType;
			break;
		case P_PREFACNICK:
			AcType type = AcTypeData.instance.findAcType(instance.acType);
			// A nickname of length 0 or 1 is treated as missing; for example a nickname "K" shows
			// acType instead. compare and isValid apply the same rule.
			if ((type == null) || (type.nickname == null) || (type.nickname.length() <= 1)) {
				s = instance.acType;
			} else {
				s = type.nickname;
			}
			break;
		case P_AVAILTILL:
			if (instance.availableTill != 0) {
				s = DateTime.time2String(instance.availableTill);
			}
			break;
		// Each rating case follows this form: ratings with the first-aid bit set gives "First
		// Aid", otherwise "". The labels must stay identical to those in compare, which compares
		// against them.
		case P_RATING_FIRSTAID:
			if ((instance.ratings & User.RATING_FIRSTAID) != 0) {
				s = "First Aid";
			}
			break;
		case P_RATING_MENTOR:
			if ((instance.ratings & User.RATING_MENTOR) != 0) {
				s = "Mentor";
			}
			break;
		case P_RATING_STARTOFFICER:
			if ((instance.ratings & User.RATING_STARTOFFICER) != 0) {
				s = "Startofficer";
			}
			break;
		case P_RATING_GPL:
			if ((instance.ratings & User.RATING_GPL) != 0) {
				s = "GPL";
			}
			break;
		case P_RATING_WINCHSTART:
			if ((instance.ratings & User.RATING_WINCHSTART) != 0) {
				s = "Winchstart";
			}
			break;
		case P_RATING_TOWSTART:
			if ((instance.ratings & User.RATING_TOWSTART) != 0) {
				s = "Aerotowstart";
			}
			break;
		case P_RATING_INSTRUCTION:
			if ((instance.ratings & User.RATING_INSTRUCTION) != 0) {
				s = "Instruction";
			}
			break;
		case P_RATING_FIELDTRANSPORT:
			if ((instance.ratings & User.RATING_FIELDTRANSPORT) != 0) {
				s = "Fieldtransport";
			}
			break;
		case P_RATING_CHECK_TRAILER:
			// The property name and the User constant name differ here (CHECK_TRAILER against
			// CHECKTRAILER); both refer to the same rating.
			if ((instance.ratings & User.RATING_CHECKTRAILER) != 0) {
				s = "Check Trailer";
			}
			break;
		case P_RATING_WINCHTRAINEE:
			if ((instance.ratings & User.RATING_WINCHTRAINEE) != 0) {
				s = "Winch Trainee";
			}
			break;
		case P_RATING_TRACTOR:
			if ((instance.ratings & User.RATING_TRACTOR) != 0) {
				s = "Tractor";
			}
			break;
		case P_RATING_CHECKTRACTOR:
			if ((instance.ratings & User.RATING_CHECKTRACTOR) != 0) {
				s = "Tractor Checkout";
			}
			break;
		case P_RATING_TRAILER:
			if ((instance.ratings & User.RATING_TRAILER) != 0) {
				s = "Trailer";
			}
			break;
		case P_RATING_WINCHOPERATOR:
			if ((instance.ratings & User.RATING_WINCHOPERATOR) != 0) {
				s = "Winch Operator";
			}
			break;
		case P_RATING_WINCHINSTRUCTION:
			if ((instance.ratings & User.RATING_WINCHINSTRUCTION) != 0) {
				s = "Winch Instruction";
			}
			break;
		case P_RATING_CHECKWINCH:
			if ((instance.ratings & User.RATING_CHECKWINCH) != 0) {
				s = "Winch Checkout";
			}
			break;
		case P_RATING_XCOUNTRY:
			if ((instance.ratings & User.RATING_XCOUNTRY) != 0) {
				s = "Cross Country";
			}
			break;
		case P_RATING_DUALXCOUNTRY:
			if ((instance.ratings & User.RATING_DUALXCOUNTRY) != 0) {
				s = "Dual Cross Country";
			}
			break;
		case P_RATING_COMPETITION:
			if ((instance.ratings & User.RATING_COMPETITION) != 0) {
				s = "Competition";
			}
			break;
		case P_RATING_INTROFLIGHT:
			if ((instance.ratings & User.RATING_INTROFLIGHT) != 0) {
				s = "Introflight";
			}
			break;
		case P_RATING_FIELDWORK:
			if ((instance.ratings & User.RATING_FIELDWORK) != 0) {
				s = "Fieldwork";
			}
			break;
		case P_RATING_SO_TRAINEE:
			if ((instance.ratings & User.RATING_SO_TRAINEE) != 0) {
				s = "SO Trainee";
			}
			break;
		case P_RATING_STARTADMIN:
			if ((instance.ratings & User.RATING_STARTADMIN) != 0) {
				s = "Start Administration";
			}
			break;
		case P_RATING_TECHNICIAN:
			if ((instance.ratings & User.RATING_TECHNICIAN) != 0) {
				s = "Technician";
			}
			break;
		case P_RATING_TECH_INSPECTOR:
			if ((instance.ratings & User.RATING_TECH_INSPECTOR) != 0) {
				s = "Technical Inspector";
			}
			break;
		case P_RATING_WINCH_TECHNICIAN:
			if ((instance.ratings & User.RATING_WINCH_TECHNICIAN) != 0) {
				s = "Winch Technician";
			}
			break;
		case P_REMARKS:
			s = instance.remarks;
			break;
		case P_DATE:
			if (instance.date != 0L) {
				// Element 0 of date2String's result is used for dates; the timestamp time case
				// below takes element 1 of the same call.
				s = (DateTime.date2String(instance.date, 'E', true))[0];
			}
			break;
		case P_SEQNR:
			if (instance.sequenceNr != 0) {
				s = String.format("%d", instance.sequenceNr);
			}
			break;
		case P_SIGNONDATE:
			if (instance.signOnDate != 0L) {
				s = (DateTime.date2String(instance.signOnDate, 'E', true))[0];
			}
			break;
		case P_SIGNOFFDATE:
			if (instance.signOffDate != 0L) {
				s = (DateTime.date2String(instance.signOffDate, 'E', true))[0];
			}
			break;
		case P_AVAILFROM:
			if (instance.availableFrom != 0) {
				s = DateTime.time2String(instance.availableFrom);
			}
			break;
		case P_TIMESTAMP_DATE:
			if (instance.timestamp != 0L) {
				s = (DateTime.date2String(instance.timestamp, 'E', true))[0];
			}
			break;
		// Same formatting call as the date case, taking the second element of the returned array.
		case P_TIMESTAMP_TIME:
			if (instance.timestamp != 0L) {
				s = (DateTime.date2String(instance.timestamp, 'E', true))[1];
			}
			break;
		case P_MODUSER:
			s = instance.modUser;
			break;
		case P_RATING_SOLO_TRAINING:
			if ((instance.ratings & User.RATING_SOLO_TRAINING) != 0) {
				s = "Solo Training";
			}
			break;
		case P_DATE_SQL:
			if (instance.date != 0L) {
				// Only this code uses the SQL date format; P_DATE formats the same field in the
				// 'E' style.
				s = DateTime.date2SqlString(instance.date, true);
			}
			break;
		case P_PILOT_ID:
			s = instance.pilot;
			break;
		case P_LOCATION:
			s = instance.location;
			break;
		// Reached for codes without a case, for example 17.
		default:
			/* should not happen */
			s = "UNKNOWN";
			break;
		}
		return s;
	}

	/**
	 * compare: static method to compare the value of the given property
	 * @param instance: instance to compare
	 * @param field_id: property to compare
	 * @param textValue: new value to compare
	 * @return negative, zero or positive depending on the ordering of the property value and textValue
	 */
	public static int compare(RegisterEntry instance, short field_id, String textValue) {
		// -1 is also the result for a null instance, an unset field, a clear rating bit or an
		// undefined code, so entries without a value sort before filled ones whatever textValue
		// is.
		int val = -1;	// treat null values as lower than filled ones
		if (field_id == P_TODAY) {
			// The parsed date is cast to int and subtracted from today; if textValue parses to the
			// day before today the result is 1, for today 0.
			int dt = (int)DateTime.string2Date(textValue, null, 'E');
			val = (int)(DateTime.jul2Date(DateTime.nowJDate()) - dt);
			return val;
		}
		if (field_id == P_SELECTED_DATE) {
			long selectedDate = AppController.userEnv.selectedDate;
			// Uses the same fallback to today as convert2Text, so the comparison matches the
			// displayed text.
			if (selectedDate == 0) {
				selectedDate = DateTime.jul2Date(DateTime.nowJDate());
			}
			int iTextDate = (int)DateTime.string2Date(textValue, null, 'E');
			val = (int)(selectedDate - iTextDate);
			return val;
		}
		if (field_id == P_ARRAY_SIZE) {
			// textValue is read as a number: with 3 entries in the print list and textValue "5"
			// the result is 3 - 5 = -2.
			long iTextValue = Numbers.string2Long(textValue);
			val = RegisterEntryData.instance().printArray.size() - (int)iTextValue;
			return val;
		}
		if (instance == null) {
			return val;
		}
		switch (field_id) {
		case P_PILOT:
			// Compares the resolved real name rather than the ident, so ordering agrees with what
			// convert2Text shows.
			val = ((UserData.getRealNameOfIdent(instance.pilot)).compareTo(textValue));
			break;
		case P_PREFACTYPE:
			// String.compareTo is lexicographic by character code, so uppercase letters sort
			// before lowercase ones.
			val = instance.acType.compareTo(textValue);
			break;
		case P_PREFACNICK:
			AcType type = AcTypeData.instance.findAcType(instance.acType);
			if ((type == null) || (type.nickname == null) || (type.nickname.length() <= 1)) {
				val = instance.acType.compareTo(textValue);
			} else {
				val = (type.nickname.compareTo(textValue));
			}
			break;
		case P_AVAILTILL:
			// Times are compared numerically after parsing textValue with string2Time; the sign
			// follows the stored time minus the parsed one.
			if (instance.availableTill != 0) {
				int ts = DateTime.string2Time(textValue);
				val = instance.availableTill - ts;
			}
			break;
		case P_RATING_FIRSTAID:
			// Each rating case compares its label only when the bit is set, so textValue "First
			// Aid" gives 0 for holders and -1 for everyone else.
			if ((instance.ratings & User.RATING_FIRSTAID) != 0) {
				val = "First Aid".compareTo(textValue);
			}
			break;
		case P_RATING_MENTOR:
			if ((instance.ratings & User.RATING_MENTOR) != 0) {
				val = "Mentor".compareTo(textValue);
			}
			break;
		case P_RATING_STARTOFFICER:
			if ((instance.ratings & User.RATING_STARTOFFICER) != 0) {
				val = "Startofficer".compareTo(textValue);
			}
			break;
		case P_RATING_GPL:
			if ((instance.ratings & User.RATING_GPL) != 0) {
				val = "GPL".compareTo(textValue);
			}
			break;
		case P_RATING_WINCHSTART:
			if ((instance.ratings & User.RATING_WINCHSTART) != 0) {
				val = "Winchstart".compareTo(textValue);
			}
			break;
		case P_RATING_TOWSTART:
			if ((instance.ratings & User.RATING_TOWSTART) != 0) {
				val = "Aerotowstart".compareTo(textValue);
			}
			break;
		case P_RATING_INSTRUCTION:
			if ((instance.ratings & User.RATING_INSTRUCTION) != 0) {
				val = "Instruction".compareTo(textValue);
			}
			break;
		case P_RATING_FIELDTRANSPORT:
			if ((instance.ratings & User.RATING_FIELDTRANSPORT) != 0) {
				val = "Fieldtransport".compareTo(textValue);
			}
			break;
		case P_RATING_CHECK_TRAILER:
			if ((instance.ratings & User.RATING_CHECKTRAILER) != 0) {
				val = "Check Trailer".compareTo(textValue);
			}
			break;
		case P_RATING_WINCHTRAINEE:
			if ((instance.ratings & User.RATING_WINCHTRAINEE) != 0) {
				val = "Winch Trainee".compareTo(textValue);
			}
			break;
		case P_RATING_TRACTOR:
			if ((instance.ratings & User.RATING_TRACTOR) != 0) {
				val = "Tractor".compareTo(textValue);
			}
			break;
		case P_RATING_CHECKTRACTOR:
			if ((instance.ratings & User.RATING_CHECKTRACTOR) != 0) {
				val = "Tractor Checkout".compareTo(textValue);
			}
			break;
		case P_RATING_TRAILER:
			if ((instance.ratings & User.RATING_TRAILER) != 0) {
				val = "Trailer".compareTo(textValue);
			}
			break;
		case P_RATING_WINCHOPERATOR:
			if ((instance.ratings & User.RATING_WINCHOPERATOR) != 0) {
				val = "Winch Operator".compareTo(textValue);
			}
			break;
		case P_RATING_WINCHINSTRUCTION:
			if ((instance.ratings & User.RATING_WINCHINSTRUCTION) != 0) {
				val = "Winch Instruction".compareTo(textValue);
			}
			break;
		case P_RATING_CHECKWINCH:
			if ((instance.ratings & User.RATING_CHECKWINCH) != 0) {
				val = "Winch Checkout".compareTo(textValue);
			}
			break;
		case P_RATING_XCOUNTRY:
			if ((instance.ratings & User.RATING_XCOUNTRY) != 0) {
				val = "Cross Country".compareTo(textValue);
			}
			break;
		case P_RATING_DUALXCOUNTRY:
			if ((instance.ratings & User.RATING_DUALXCOUNTRY) != 0) {
				val = "Dual Cross Country".compareTo(textValue);
			}
			break;
		case P_RATING_COMPETITION:
			if ((instance.ratings & User.RATING_COMPETITION) != 0) {
				val = "Competition".compareTo(textValue);
			}
			break;
		case P_RATING_INTROFLIGHT:
			if ((instance.ratings & User.RATING_INTROFLIGHT) != 0) {
				val = "Introflight".compareTo(textValue);
			}
			break;
		case P_RATING_FIELDWORK:
			if ((instance.ratings & User.RATING_FIELDWORK) != 0) {
				val = "Fieldwork".compareTo(textValue);
			}
			break;
		case P_RATING_SO_TRAINEE:
			if ((instance.ratings & User.RATING_SO_TRAINEE) != 0) {
				val = "SO Trainee".compareTo(textValue);
			}
			break;
		case P_RATING_STARTADMIN:
			if ((instance.ratings & User.RATING_STARTADMIN) != 0) {
				val = "Start Administration".compareTo(textValue);
			}
			break;
		case P_RATING_TECHNICIAN:
			if ((instance.ratings & User.RATING_TECHNICIAN) != 0) {
				val = "Technician".compareTo(textValue);
			}
			break;
		case P_RATING_TECH_INSPECTOR:
			if ((instance.ratings & User.RATING_TECH_INSPECTOR) != 0) {
				val = "Technical Inspector".compareTo(textValue);
			}
			break;
		case P_RATING_WINCH_TECHNICIAN:
			if ((instance.ratings & User.RATING_WINCH_TECHNICIAN) != 0) {
				val = "Winch Technician".compareTo(textValue);
			}
			break;
		case P_REMARKS:
			val = instance.remarks.compareTo(textValue);
			break;
		case P_DATE_SQL:
		// P_DATE_SQL shares this branch, so textValue for either code is parsed in the 'E' date
		// format and subtracted from date.
		case P_DATE:
			if (instance.date != 0L) {
				int dt = (int)DateTime.string2Date(textValue, null, 'E');
				val = (int)(instance.date - dt);
			}
			break;
		case P_SEQNR:
			if (instance.sequenceNr != 0) {
				// textValue is parsed as an int; sequenceNr 7 against "4" gives 3.
				int iv = Numbers.string2Int(textValue);
				val = instance.sequenceNr - iv;
			}
			break;
		case P_SIGNONDATE:
			if (instance.signOnDate != 0L) {
				int dt = (int)DateTime.string2Date(textValue, null, 'E');
				val = (int)(instance.signOnDate - dt);
			}
			break;
		case P_SIGNOFFDATE:
			if (instance.signOffDate != 0L) {
				int dt = (int)DateTime.string2Date(textValue, null, 'E');
				val = (int)(instance.signOffDate - dt);
			}
			break;
		case P_AVAILFROM:
			if (instance.availableFrom != 0) {
				int ts = DateTime.string2Time(textValue);
				val = instance.availableFrom - ts;
			}
			break;
		case P_TIMESTAMP_DATE:
			if (instance.timestamp != 0L) {
				long dt = DateTime.string2Date(textValue, null, 'E');
				// splitDate separates the stored timestamp; element 0 is the date part compared
				// here.
				long ts[] = DateTime.splitDate(instance.timestamp);
				val = (int)(ts[0] - dt);
			}
			break;
		case P_TIMESTAMP_TIME:
			if (instance.timestamp != 0L) {
				long tv = DateTime.string2Time(textValue);
				// Element 1 of splitDate is the time part, compared against textValue parsed as a
				// time.
				long ts[] = DateTime.splitDate(instance.timestamp);
				val = (int)(ts[1] - tv);
			}
			break;
		case P_MODUSER:
			val = instance.modUser.compareTo(textValue);
			break;
		case P_RATING_SOLO_TRAINING:
			if ((instance.ratings & User.RATING_SOLO_TRAINING) != 0) {
				val = "Solo Training".compareTo(textValue);
			}
			break;
		case P_PILOT_ID:
			val = instance.pilot.compareTo(textValue);
			break;
		case P_LOCATION:
			val = instance.location.compareTo(textValue);
			break;
		default:
			// Undefined codes keep the initial -1.
			break;
		}
		return val;
	}

	/**
	 * isValid: static method to determine if a value has been set for this property
	 * @param instance: instance to check
	 * @param field_id: property to check
	 * @return true if the property has a value in the given instance
	 */
	public static boolean isValid(RegisterEntry instance, short field_id) {
		// Stays false for undefined codes and for any stored field that is null or 0.
		boolean valid = false;
		if (field_id == P_TODAY) {
			// Always true, because today's date can always be produced.
			return true;
		}
		if (field_id == P_SELECTED_DATE) {
			// True only for a date the user has actually selected, even though convert2Text falls
			// back to today.
			if (AppController.userEnv.selectedDate != 0) {
				return true;
			} else {
				return false;
			}
		}
		if (field_id == P_ARRAY_SIZE) {
			// An empty print list counts as having no value.
			if (RegisterEntryData.instance().printArray.size() > 0) {
				valid = true;
			}
			return valid;
		}
		if (instance == null) {
			return false;
		}
		switch (field_id) {
		case P_PILOT:
			// Only the stored ident is checked, not whether a real name can be found for it.
			if (instance.pilot != null) {
				valid = true;
			}
			break;
		case P_PREFACTYPE:
			if (instance.acType != null) {
				valid = true;
			}
			break;
		case P_PREFACNICK:
			AcType type = AcTypeData.instance.findAcType(instance.acType);
			// Valid when a usable nickname exists or, failing that, when acType itself is set,
			// mirroring the text convert2Text would show.
			if ((type == null) || (type.nickname == null) || (type.nickname.length() <= 1)) {
				if (instance.acType != null) {
					valid = true;
				}
			} else {
				valid = true;
			}
			break;
		case P_AVAILTILL:
			if (instance.availableTill != 0) {
				valid = true;
			}
			break;
		case P_RATING_FIRSTAID:
			// Each rating is valid exactly when its bit is set, which is also when convert2Text
			// returns a non-empty label.
			if ((instance.ratings & User.RATING_FIRSTAID) != 0) {
				valid = true;
			}
			break;
		case P_RATING_MENTOR:
			if ((instance.ratings & User.RATING_MENTOR) != 0) {
				valid = true;
			}
			break;
		case P_RATING_STARTOFFICER:
			if ((instance.ratings & User.RATING_STARTOFFICER) != 0) {
				valid = true;
			}
			break;
		case P_RATING_GPL:
			if ((instance.ratings & User.RATING_GPL) != 0) {
				valid = true;
			}
			break;
		case P_RATING_WINCHSTART:
			if ((instance.ratings & User.RATING_WINCHSTART) != 0) {
				valid = true;
			}
			break;
		case P_RATING_TOWSTART:
			if ((instance.ratings & User.RATING_TOWSTART) != 0) {
				valid = true;
			}
			break;
		case P_RATING_INSTRUCTION:
			if ((instance.ratings & User.RATING_INSTRUCTION) != 0) {
				valid = true;
			}
			break;
		case P_RATING_FIELDTRANSPORT:
			if ((instance.ratings & User.RATING_FIELDTRANSPORT) != 0) {
				valid = true;
			}
			break;
		case P_RATING_CHECK_TRAILER:
			if ((instance.ratings & User.RATING_CHECKTRAILER) != 0) {
				valid = true;
			}
			break;
		case P_RATING_WINCHTRAINEE:
			if ((instance.ratings & User.RATING_WINCHTRAINEE) != 0) {
				valid = true;
			}
			break;
		case P_RATING_TRACTOR:
			if ((instance.ratings & User.RATING_TRACTOR) != 0) {
				valid = true;
			}
			break;
		case P_RATING_CHECKTRACTOR:
			if ((instance.ratings & User.RATING_CHECKTRACTOR) != 0) {
				valid = true;
			}
			break;
		case P_RATING_TRAILER:
			if ((instance.ratings & User.RATING_TRAILER) != 0) {
				valid = true;
			}
			break;
		case P_RATING_WINCHOPERATOR:
			if ((instance.ratings & User.RATING_WINCHOPERATOR) != 0) {
				valid = true;
			}
			break;
		case P_RATING_WINCHINSTRUCTION:
			if ((instance.ratings & User.RATING_WINCHINSTRUCTION) != 0) {
				valid = true;
			}
			break;
		case P_RATING_CHECKWINCH:
			if ((instance.ratings & User.RATING_CHECKWINCH) != 0) {
				valid = true;
			}
			break;
		case P_RATING_XCOUNTRY:
			if ((instance.ratings & User.RATING_XCOUNTRY) != 0) {
				valid = true;
			}
			break;
		case P_RATING_DUALXCOUNTRY:
			if ((instance.ratings & User.RATING_DUALXCOUNTRY) != 0) {
				valid = true;
			}
			break;
		case P_RATING_COMPETITION:
			if ((instance.ratings & User.RATING_COMPETITION) != 0) {
				valid = true;
			}
			break;
		case P_RATING_INTROFLIGHT:
			if ((instance.ratings & User.RATING_INTROFLIGHT) != 0) {
				valid = true;
			}
			break;
		case P_RATING_FIELDWORK:
			if ((instance.ratings & User.RATING_FIELDWORK) != 0) {
				valid = true;
			}
			break;
		case P_RATING_SO_TRAINEE:
			if ((instance.ratings & User.RATING_SO_TRAINEE) != 0) {
				valid = true;
			}
			break;
		case P_RATING_STARTADMIN:
			if ((instance.ratings & User.RATING_STARTADMIN) != 0) {
				valid = true;
			}
			break;
		case P_RATING_TECHNICIAN:
			if ((instance.ratings & User.RATING_TECHNICIAN) != 0) {
				valid = true;
			}
			break;
		case P_RATING_TECH_INSPECTOR:
			if ((instance.ratings & User.RATING_TECH_INSPECTOR) != 0) {
				valid = true;
			}
			break;
		case P_RATING_WINCH_TECHNICIAN:
			if ((instance.ratings & User.RATING_WINCH_TECHNICIAN) != 0) {
				valid = true;
			}
			break;
		case P_REMARKS:
			if (instance.remarks != null) {
				valid = true;
			}
			break;
		case P_DATE_SQL:
		// Both date codes test the same date field.
		case P_DATE:
			if (instance.date != 0L) {
				valid = true;
			}
			break;
		case P_SEQNR:
			if (instance.sequenceNr != 0) {
				valid = true;
			}
			break;
		case P_SIGNONDATE:
			if (instance.signOnDate != 0L) {
				valid = true;
			}
			break;
		case P_SIGNOFFDATE:
			if (instance.signOffDate != 0L) {
				valid = true;
			}
			break;
		case P_AVAILFROM:
			if (instance.availableFrom != 0) {
				valid = true;
			}
			break;
		case P_TIMESTAMP_DATE:
		// Both timestamp codes depend on the single timestamp field.
		case P_TIMESTAMP_TIME:
			if (instance.timestamp != 0L) {
				valid = true;
			}
			break;
		case P_MODUSER:
			if (instance.modUser != null) {
				valid = true;
			}
			break;
		case P_RATING_SOLO_TRAINING:
			if ((instance.ratings & User.RATING_SOLO_TRAINING) != 0) {
				valid = true;
			}
			break;
		case P_PILOT_ID:
			if (instance.pilot != null) {
				valid = true;
			}
			break;
		case P_LOCATION:
			if (instance.location != null) {
				valid = true;
			}
			break;
		default:
			break;
		}
		return valid;
	}

	public static void printCleanup() {
	}
	
	/**
	 * copy: copy the passed in object to 'me'
	 * @param re: RegisterEntry object to copy
	 */
	public void copy(RegisterEntry re) {
		// re must not be null, or the first read throws NullPointerException; String fields are
		// shared by reference, which is harmless since Java strings are immutable.
		regNr = re.regNr;
		timestamp = re.timestamp;
		modUser = re.modUser;
		sequenceId = re.sequenceId;
		pilot = re.pilot;
		acType = re.acType;
		remarks = re.remarks;
		location = re.location;
		date = re.date;
		signOnDate = re.signOnDate;
		signOffDate = re.signOffDate;
		sequenceNr = re.sequenceNr;
		availableFrom = re.availableFrom;
		availableTill = re.availableTill;
		ratings = re.ratings;
		facility = re.facility;
	}

	/**
	 * clear: reset to initial values
	 */
	public void clear() {
		// After this, isValid returns false for every stored-field and rating code; P_PREFACNICK
		// still depends on what findAcType returns for a null type.
		regNr = 0;
		timestamp = 0L;
		modUser = null;
		sequenceId = 0L;
		pilot = null;
		acType = null;
		remarks = null;
		location = null;
		date = 0L;
		signOnDate = 0L;
		signOffDate = 0L;
		sequenceNr = 0;
		availableFrom = 0;
		availableTill = 0;
		ratings = 0;
		facility = 0;
	}
}
