/*
 * Holds one register-center day and turns its fields into printable text, comparison results and
 * presence tests. Callers pass a P_ field code to convert2Text, compare or isValid, and each
 * method runs a switch over the same codes. Three codes (P_TODAY, P_SELECTED_DATE, P_ARRAY_SIZE)
 * do not read a row, so each method answers them before its null check on the row. They draw on
 * AppController.userEnv and RegisterDayData's printArray instead. The club and participant-count
 * codes query FacData, OrgData and RegisterEntryData on every call. copy and clear set every
 * instance field at once.
 */
package DataController.RegisterCenter;

import Controller.AppController;

import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

/**
 * One register-center day. The static methods map a P_ field code (field_id) to display text, a
 * comparison result or a presence test for printing.
 */
public class RegisterDay {

	/**
	 * Flags are OR-ed into bitfield and may be combined; for example 0x21 means a winch start on a
	 * confirmed day.
	 */
	final static public short START_WINCH = 0x01;
	final static public short START_AEROTOW = 0x02;
	final static public short START_SELF = 0x04;
	final static public short DAY_CANCELLED = 0x10;
	final static public short DAY_CONFIRMED = 0x20;
	final static public short DAY_TRANSFERRED = 0x40;

	final static public short P_CLASS_REG_CENTER_DAY = 82;
	/**
	 * Codes 1 to 24 select the field that convert2Text, compare and isValid work on.
	 */
	final static public short P_INITIATOR = 1;
	final static public short P_DESCRIPTION = 2;
	final static public short P_FROMTIME = 3;
	final static public short P_TILLTIME = 4;
	final static public short P_REMARKS = 5;
	final static public short P_DATE = 6;
	final static public short P_SEQNR = 7;
	final static public short P_TIMESTAMP_DATE = 8;
	final static public short P_TIMESTAMP_TIME = 9;
	final static public short P_START_WINCH = 10;
	final static public short P_START_AEROTOW = 11;
	final static public short P_START_SELF = 12;
	final static public short P_DAY_CANCELLED = 13;
	final static public short P_LOCATION = 14;
	final static public short P_CLUB = 15;
	final static public short P_MODUSER = 16;
	final static public short P_TODAY = 17;
	final static public short P_DATE_SQL = 18;
	final static public short P_INITIATOR_ID = 19;
	final static public short P_SELECTED_DATE = 20;
	final static public short P_ARRAY_SIZE = 21;
	final static public short P_PARTICIPANT_COUNT = 22;
	final static public short P_DAY_CONFIRMED = 23;
	final static public short P_DAY_TRANSFERRED = 24;

/****************************************************************************/

	public int regNr;											// regCenterNr
	public long timestamp;										// lastUpd
	public String modUser;										// user
	public long regDayId;										// index RegisterDay row
	public String initiator;
	public String description;
	public String remarks;
	public String location;
	public long date;
	public int sequenceNr;
	public int fromTime;
	public int tillTime;
	/**
	 * Holds the START_ and DAY_ flags above; the methods test each one with a bitwise AND.
	 */
	public short bitfield;									        // dayType
	/**
	 * Key passed to FacData.findFacility to resolve the club for P_CLUB; isValid treats 0 as no
	 * club.
	 */
	public short facility;										// facility table magic number
									

/****************************************************************************/

	//	constructor
	public RegisterDay (long t) {
		// Only the date is set; the other fields keep their 0 or null defaults, which isValid
		// reports as absent.
		date = t;
	}

	
	//	constructor
	public RegisterDay() {}
	
/****************************************************************************/

	public static String convert2Text (RegisterDay rd, short field_id) {

		// Starts empty, so a flag that is not set or a numeric field that is zero prints as ""
		// rather than null.
		String txt = "";
		String dt[] = {null, null};

		// Codes not tied to a row are handled first, so they work even when rd is null.
		if (field_id == P_TODAY) {
			return DateTime.date2String(DateTime.jul2Date (DateTime.nowJDate()), 'E', true)[0];
		} else if (field_id == P_SELECTED_DATE) {
			// A selectedDate of 0 means no date is selected, and today's date is printed instead.
			long d = AppController.userEnv.selectedDate;
			if (d == 0) {
				d = DateTime.jul2Date (DateTime.nowJDate());
			}
			return DateTime.date2String(d, 'E',true)[0];
		} else if (field_id == P_ARRAY_SIZE) {
			return String.format ("%d", RegisterDayData.instance().printArray.size());
		}
			
		// Every code after this point reads the row, so a missing row prints as "UNKNOWN".
		if (rd == null) return "UNKNOWN";
		
		switch (field_id) {
		case P_INITIATOR:
			// P_INITIATOR and P_DESCRIPTION both map the stored ident to a real name through
			// UserData, while P_INITIATOR_ID returns the raw ident.
			txt = UserData.getRealNameOfIdent(rd.initiator);
			break;
		case P_DESCRIPTION:
			txt = UserData.getRealNameOfIdent(rd.description);
			break;
		case P_FROMTIME:
			if (rd.fromTime != 0){
				txt = DateTime.time2String(rd.fromTime);
			}
			break;
		case P_TILLTIME:
			if (rd.tillTime != 0){
				txt = DateTime.time2String(rd.tillTime);
			}
			break;
		case P_REMARKS:
			txt = rd.remarks;
			break;
		case P_DATE:
			if (rd.date != 0){
				// date2String returns a pair: index 0 holds the date text and index 1 the time
				// text, which P_TIMESTAMP_TIME uses.
				dt = DateTime.date2String(rd.date, 'E',true);
				txt = dt[0];
			}
			break;
		case P_SEQNR:
			if (rd.sequenceNr != 0){
				txt = String.format("%d",rd.sequenceNr);
			}
			break;
		case P_TIMESTAMP_DATE:
			if (rd.timestamp != 0){
				dt = DateTime.date2String(rd.timestamp, 'E',true);
				txt = dt[0];
			}
			break;
		case P_TIMESTAMP_TIME:
			if (rd.timestamp != 0){
				dt = DateTime.date2String(rd.timestamp, 'E',true);
				txt = dt[1];
			}
			break;
		case P_START_WINCH:
			// Each flag code prints a fixed Dutch label when its bit is set and "" otherwise.
			if ((rd.bitfield & START_WINCH) != 0) {
				txt = "Lier";
			} 
			break;
		case P_START_AEROTOW:
			if ((rd.bitfield & START_AEROTOW ) != 0) {
				txt = "Sleep";
			} 
			break;
		case P_START_SELF:
			if ((rd.bitfield & START_SELF ) != 0) {
				txt = "Zefstart";
			} 
			break;
		case P_DAY_CANCELLED:
			if ((rd.bitfield & DAY_CANCELLED ) != 0) {
				txt = "Afgelast";
			} 
			break;
		case P_DAY_CONFIRMED:
			if ((rd.bitfield & DAY_CONFIRMED ) != 0) {
				txt = "Gaat Door";
			} 
			break;
		case P_DAY_TRANSFERRED:		
			if ((rd.bitfield & DAY_TRANSFERRED ) != 0) {
				txt = "Gekopieerd";
			} 
			break;
		case P_DATE_SQL:
			if (rd.date != 0){
				txt = DateTime.date2SqlString(rd.date, true);
			}
			break;
		case P_LOCATION:
			txt = rd.location;
			break;
		case P_CLUB:
			// Two lookups are needed: from the facility key to the facility's orgMagic, then to
			// the organization's name. If either lookup fails, the text stays "".
			Facility facility = FacData.instance().findFacility(rd.facility);
			if (facility != null){
				Organization organization = OrgData.instance().findOrganization(facility.orgMagic);
				if (organization != null){
					txt = organization.organization;
				}
			}
			break;
		case P_MODUSER:
			txt = rd.modUser;
			break;
		case P_INITIATOR_ID:
			txt = rd.initiator;
			break;
		case P_PARTICIPANT_COUNT:
			// participantCount reloads the day's entries on every call.
			txt = String.format("%d", participantCount(rd.date, rd.location));
			break;
		default:
			txt = "UNKNOWN";
			break;
		}
		return txt;
	}

/****************************************************************************/
	
	//	compare field with text
	public static int compare (RegisterDay rd, short field_id, String value) {

		// l starts at -1, so a zero field, a cleared flag or an unknown code all compare as less
		// than value.
		int l = -1;
	
		if (field_id == P_TODAY) {
			// Returns today minus the parsed date, so the result is positive when value lies before
			// today.
			l = (int) DateTime.string2Date (value, null, 'E');
			return (int) (DateTime.jul2Date (DateTime.nowJDate()) - l);
		} else if (field_id == P_SELECTED_DATE) {
			long d =  AppController.userEnv.selectedDate;
			if ( d == 0) {
				d = DateTime.jul2Date (DateTime.nowJDate());
			}
			// Works like P_TODAY but measures from the selected date, or from today when none is
			// selected.
			l = (int) DateTime.string2Date (value, null, 'E');
			return (int) (d - l );
		} else if (field_id == P_ARRAY_SIZE) {
			long ll = Numbers.string2Long(value);
			// Returns the RegisterDayData print array size minus the number in value, e.g. size 5 and
			// "3" give 2.
			return RegisterDayData.instance().printArray.size() - (int) ll;
		}
		
		// The row is required from here on; a null row compares as less than value.
		if (rd == null)	return -1;
		
		switch (field_id) {
		case P_INITIATOR:
			// Text fields use String.compareTo, so they order lexicographically rather than
			// numerically.
			l = UserData.getRealNameOfIdent(rd.initiator).compareTo(value);
			break;
		case P_DESCRIPTION:
			l =  UserData.getRealNameOfIdent(rd.description).compareTo(value);
			break;
		case P_FROMTIME:
			if (rd.fromTime != 0){
				int fromTime = DateTime.string2Time(value);
				// Positive when the stored time is later than the parsed value, and 0 when they
				// match.
				l = rd.fromTime - fromTime;
			}
			break;
		case P_TILLTIME:
			if (rd.tillTime != 0){
				int tillTime = DateTime.string2Time(value);
				l = rd.tillTime - tillTime;
				
			}
			break;
		case P_REMARKS:
			l = rd.remarks.compareTo(value);
			break;
		case P_DATE:
		// P_DATE_SQL is compared the same way as P_DATE, with value parsed in the 'E' date format
		// rather than the SQL form.
		case P_DATE_SQL:
			if (rd.date != 0){
				int dd = (int) DateTime.string2Date (value, null, 'E');
				l = (int) (rd.date - dd);
			}
			break;
		case P_SEQNR:
			if (rd.sequenceNr != 0){
				int sequenceNr = Numbers.string2Int(value);
				l = rd.sequenceNr - sequenceNr;
			}
			break;
		case P_TIMESTAMP_DATE:
			if (rd.timestamp != 0){
				long dd = DateTime.string2Date (value, null, 'E');
				// splitDate separates the timestamp into a date part at index 0 and a time part at
				// index 1, so each timestamp code compares only its own half.
				l = (int) (DateTime.splitDate(rd.timestamp)[0] - dd);
			}
			break;
		case P_TIMESTAMP_TIME:
			if (rd.timestamp != 0){
				long dd = DateTime.string2Time (value);
				l = (int) (DateTime.splitDate(rd.timestamp)[1] - dd);
			}
			break;
		case P_START_WINCH:
			if ((rd.bitfield & START_WINCH) != 0) {
				// When the bit is set, value "Lier" gives 0; any other value gives its
				// lexicographic distance from the label.
				l =  "Lier".compareTo(value);
			} 
			break;
		case P_START_AEROTOW:
			if ((rd.bitfield & START_AEROTOW ) != 0) {
				l =  "Sleep".compareTo(value);
			} 
			break;
		case P_START_SELF:
			if ((rd.bitfield & START_SELF) != 0) {
				l =  "Zefstart".compareTo(value);
			} 
			break;
		case P_DAY_CANCELLED:
			if ((rd.bitfield & DAY_CANCELLED ) != 0) {
				l = "Afgelast".compareTo(value);
			} 
			break;
		case P_DAY_CONFIRMED:
			if ((rd.bitfield & DAY_CONFIRMED ) != 0) {
				l = "Gaat Door".compareTo(value);
			} 
			break;
		case P_DAY_TRANSFERRED:
			if ((rd.bitfield & DAY_TRANSFERRED ) != 0) {
				l = "Gekopieerd".compareTo(value);
			} 
			break;       
		case P_LOCATION:
			l =  rd.location.compareTo(value);
			break;
		case P_CLUB:
			Facility facility = FacData.instance().findFacility(rd.facility);
			if (facility != null){
				Organization organization = OrgData.instance().findOrganization(facility.orgMagic);
				if (organization != null){
					l = organization.organization.compareTo(value);
				}
			}
			break;
		case P_MODUSER:
			l =  rd.modUser.compareTo(value);
			break;
		case P_INITIATOR_ID:
			l =  rd.initiator.compareTo(value);
			break;
		case P_PARTICIPANT_COUNT:
			// The count is compared as a number, so 10 sorts after 9.
			l = participantCount(rd.date, rd.location) - Numbers.string2Int(value);
			break;
		default:
			break;
		}
		return l;

	}

	
/****************************************************************************/
	
	//	check if not null
	public static boolean isValid (RegisterDay r, short field_id) {

		// Today always exists, so P_TODAY is always present.
		if (field_id == P_TODAY) return true;
		
		if (field_id ==  P_SELECTED_DATE) {
			// Unlike convert2Text, which falls back to today, this reports false when no date is
			// selected.
			if (AppController.userEnv.selectedDate != 0) return true;
			return false;
		}
		
		if (field_id ==  P_ARRAY_SIZE) {
			if (RegisterDayData.instance().printArray.size() > 0) return true;
			return false;
		}

		if (r == null)	return false;
		
		// Codes without a case fall through to this false default.
		boolean result = false;
		switch (field_id) {
		case P_INITIATOR:
			if (r.initiator != null) result = true;
			break;
		case P_DESCRIPTION:
			if (r.description != null) result = true;
			break;
		case P_FROMTIME:
			if (r.fromTime != 0){result = true;}
			break;
		case P_TILLTIME:
			if (r.tillTime != 0){result = true;}
			break;
		case P_REMARKS:
			if (r.remarks != null) result = true;
			break;
		case P_DATE:
		case P_DATE_SQL:
			if (r.date != 0){result = true;}
			break;
		case P_SEQNR:
			if (r.sequenceNr != 0){result = true;}
			break;
		case P_TIMESTAMP_DATE:
		case P_TIMESTAMP_TIME:
			if (r.timestamp != 0){result = true;}
			break;
		case P_START_WINCH:
			if ((r.bitfield & START_WINCH) != 0) result = true;
			break;
		case P_START_AEROTOW:
			if ((r.bitfield & START_AEROTOW ) != 0)result = true;
			break;
		case P_START_SELF:
			if ((r.bitfield & START_SELF) != 0) result = true;
			break;
		case P_DAY_CANCELLED:
			if ((r.bitfield & DAY_CANCELLED ) != 0) result = true;
			break;
		case P_DAY_CONFIRMED:
			if ((r.bitfield & DAY_CONFIRMED ) != 0) result = true;
			break;
		case P_DAY_TRANSFERRED:
			if ((r.bitfield & DAY_TRANSFERRED ) != 0) result = true;
			break;
			
		case P_LOCATION:
			if (r.location != null) result = true;
			break;
		case P_CLUB:
			// Only checks that a facility key is set; convert2Text can still give "" when the
			// facility or organization lookup fails.
			if (r.facility != 0){result = true;}
			break;
		case P_MODUSER:
			if (r.modUser != null) result = true;
			break;
		case P_INITIATOR_ID:
			if (r.initiator != null) result = true;
			break;
		case P_PARTICIPANT_COUNT:
			// Presence means at least one entry; this loads the entries just as convert2Text does.
			if (participantCount(r.date, r.location) > 0) result = true;
			break;
		default:
			break;
		}
		return result;
	}


/****************************************************************************/

	public static void printCleanup() {
	}

/****************************************************************************/

	public static int participantCount (long date, String location) {
		// A null result from loadData is treated as zero participants.
		ArrayList<?> initList = RegisterEntryData.instance().loadData(date, location);
		if (initList != null) {
			return initList.size();
		}
		return 0;
	}

	
/****************************************************************************/
	public void copy (RegisterDay rd){

		// Copies each field; String fields share their references with rd.
		regNr = rd.regNr;
		timestamp = rd.timestamp;
		modUser = rd.modUser;
		regDayId = rd.regDayId;
		initiator = rd.initiator;
		description = rd.description;
		remarks = rd.remarks;
		location = rd.location;
		date = rd.date;
		sequenceNr = rd.sequenceNr;
		fromTime = rd.fromTime;
		tillTime = rd.tillTime;
		bitfield = rd.bitfield;
		facility = rd.facility;

	}   
	
/****************************************************************************/
	public void clear(){
		
		// Resets every field to the same defaults the constructors leave, so isValid then reports
		// false for each code that tests a field directly.
		regNr = 0;
		timestamp =  0;
		modUser = null;
		regDayId =  0;
		initiator = null;
		description = null;
		remarks = null;
		location = null;
		date =  0;
		sequenceNr = 0;
		fromTime =  0;
		tillTime =  0;
		bitfield = 0;
		facility = 0;
		
	}
	
}
