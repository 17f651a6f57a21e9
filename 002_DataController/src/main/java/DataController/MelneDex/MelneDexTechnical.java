/*
 * Holds one record of inspection and notification limits for a registration, kept as minutes,
 * starts, dates and flying-day counts plus a flag word, and gives callers its fields through a
 * numeric selector. convert2Text renders a selected field as text, compare measures it against a
 * text filter, and isValid reports whether it is set. All three take the selector as one of the P_
 * constants and treat 0 and null as unset. copy and clear act on every instance field at once.
 */
package DataController.MelneDex;

import StdLib.DateTime;
import StdLib.Numbers;

public class MelneDexTechnical
{
	/**
	 * Bit flags tested against bitfield: NEXT_RELATIVE chooses Relative over Absolute text, and
	 * NEXT_ACCOMPLISHED chooses Accomplished over Not Accomplished.
	 */
	public static final short	NEXT_RELATIVE = 0x01;
	public static final short	NEXT_ACCOMPLISHED = 0x02;
	/**
	 * Has the value 4, the same as P_LASTINSP_STARTS, so passing it to the selector methods here
	 * picks the last-inspection starts field.
	 */
	public static final short	P_CLASS_ACREGTECH = 4;
	/**
	 * Field selectors for convert2Text, compare and isValid; each _SQL variant selects the same
	 * date as its plain counterpart, but convert2Text formats it with date2SqlString.
	 */
	public static final short	P_REG = 1;
	public static final short	P_DESCRIPTION = 2;
	public static final short 	P_LASTINSP_MIN = 3;
	public static final short 	P_LASTINSP_STARTS = 4;
	public static final short 	P_LASTINSP_DATE = 5;
	public static final short 	P_NEXTINSP_MIN = 6;
	public static final short 	P_NEXTINSP_STARTS = 7;
	public static final short 	P_NEXTINSP_DATE = 8;
	public static final short 	P_NEXTINSP_DAYS = 9;
	public static final short 	P_NOTIFICATION_MIN = 10;
	public static final short 	P_NOTIFICATION_STARTS = 11;
	public static final short 	P_NOTIFICATION_DATE = 12;
	public static final short 	P_NOTIFICATION_DAYS = 13;
	public static final short 	P_NEXT_RELATIVE = 14;
	public static final short 	P_ACCOMPLISHED = 15;
	public static final short 	P_TIMESTAMP_DATE = 16;
	public static final short 	P_TIMESTAMP_TIME = 17;
	public static final short 	P_MODUSER = 18;
	public static final short 	P_LASTINSP_DATE_SQL = 19;
	public static final short 	P_NEXTINSP_DATE_SQL = 20;
	public static final short 	P_NOTIFICATION_DATE_SQL = 21;

	public int regNr;
	public long timestamp;
	public String modUser;
	public long technicalId;
	public String registration;
	public String description;
	public int lastInspectionMinutes;
	public int lastInspectionStarts;
	public long lastInspectionDate;
	public int nextInspectionAtMinutes;
	public int nextInspectionAtStarts;
	public long nextInspectionAtDate;
	public int nextInspectionAtFlyingDays;
	public int notificationAtMinutes;
	public int notificationAtStarts;
	public long notificationAtDate;
	public int notificationAtFlyingDays;
	/**
	 * Flag word holding NEXT_RELATIVE and NEXT_ACCOMPLISHED; no other bits are read here.
	 */
	public short bitfield;
	public MelneDexTechnical()
	{

	}
	/**
	 * Sets only registration and description; all numbers, dates and flags stay 0, which the
	 * selector methods treat as unset.
	 */
	public MelneDexTechnical(String reg, String descr)
	{
		registration = reg;
		description = descr;
	}
	public static String convert2Text(MelneDexTechnical melneDexTech,short typ)
	{
		// s starts empty, so a starts or flying-days field that is 0 or negative comes back as an
		// empty string rather than "0".
		String s = "";
		// A null record and an unknown selector both yield the text UNKNOWN.
		if (melneDexTech == null) return "UNKNOWN";
		switch (typ)
		{
			case MelneDexTechnical.P_REG:
				// String fields are returned as stored, so a null registration, description or
				// modUser gives null rather than text.
				s = melneDexTech.registration;
				break;
			case MelneDexTechnical.P_DESCRIPTION:
				s = melneDexTech.description;
				break;
			case MelneDexTechnical.P_LASTINSP_MIN:
				// Minute fields always go through hours2String, including 0, unlike the starts and
				// days fields, which skip values that are not positive.
				s = DateTime.hours2String(melneDexTech.lastInspectionMinutes);
				break;
			case MelneDexTechnical.P_NEXTINSP_MIN:
				s = DateTime.hours2String(melneDexTech.nextInspectionAtMinutes);
				break;
			case MelneDexTechnical.P_LASTINSP_DATE:
				// date2String returns an array; element 0 is used for the date selectors and
				// element 1 for the time selector further down.
				String[] sa = DateTime.date2String(melneDexTech.lastInspectionDate,'E',true);
				s = sa[0];
				break;
			case MelneDexTechnical.P_LASTINSP_DATE_SQL:
				s = DateTime.date2SqlString(melneDexTech.lastInspectionDate, true);
				break;
			case MelneDexTechnical.P_NEXTINSP_DATE:
				sa = DateTime.date2String(melneDexTech.nextInspectionAtDate,'E',true);
				s = sa[0];
				break;
			case MelneDexTechnical.P_NEXTINSP_DATE_SQL:
				s = DateTime.date2SqlString(melneDexTech.nextInspectionAtDate, true);
				break;
			case MelneDexTechnical.P_LASTINSP_STARTS:
				if (melneDexTech.lastInspectionStarts > 0)
					s = String.format("%d",melneDexTech.lastInspectionStarts);
				break;
			case MelneDexTechnical.P_NEXTINSP_STARTS:
				if (melneDexTech.nextInspectionAtStarts > 0)
					s = String.format("%d",melneDexTech.nextInspectionAtStarts);
				break;
			case MelneDexTechnical.P_NEXTINSP_DAYS:
				if (melneDexTech.nextInspectionAtFlyingDays > 0)
					s = String.format("%d",melneDexTech.nextInspectionAtFlyingDays);
				break;
			case MelneDexTechnical.P_NOTIFICATION_MIN:
				s = DateTime.hours2String(melneDexTech.notificationAtMinutes);
				break;
			case MelneDexTechnical.P_NOTIFICATION_DATE:
				sa = DateTime.date2String(melneDexTech.notificationAtDate, 'E', true);
				s = sa[0];
				break;
			case MelneDexTechnical.P_NOTIFICATION_DATE_SQL:
				s = DateTime.date2SqlString(melneDexTech.notificationAtDate, true);
				break;
			case MelneDexTechnical.P_NOTIFICATION_STARTS:
				if (melneDexTech.notificationAtStarts > 0)
					s = String.format("%d",melneDexTech.notificationAtStarts);
				break;
			case MelneDexTechnical.P_NOTIFICATION_DAYS:
				if (melneDexTech.notificationAtFlyingDays > 0)
					s = String.format("%d",melneDexTech.notificationAtFlyingDays);
				break;
			case MelneDexTechnical.P_NEXT_RELATIVE:
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_RELATIVE)!=0)
						s = "Relative";
				else	s = "Absolute";
				break;
			case MelneDexTechnical.P_ACCOMPLISHED:
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_ACCOMPLISHED)!=0)
						s = "Accomplished";
				else	s = "Not Accomplished";
				break;
			case MelneDexTechnical.P_TIMESTAMP_DATE:
				// A timestamp of 0 is shown as empty for both the date and the time selectors
				// instead of being formatted.
				if (melneDexTech.timestamp == 0)
					s = "";
				else
				{
					sa = DateTime.date2String(melneDexTech.timestamp,'E',true);
					s = sa[0];
				}
				break;
			case MelneDexTechnical.P_TIMESTAMP_TIME:
				if (melneDexTech.timestamp == 0)
					s = "";
				else
				{
					sa = DateTime.date2String(melneDexTech.timestamp,'E',true);
					s = sa[1];
				}
				break;
			case MelneDexTechnical.P_MODUSER:
				s = melneDexTech.modUser;
				break;
			default:
				s = "UNKNOWN";
		}
		return s;
	}
	public static int compare(MelneDexTechnical melneDexTech,short typ,String param)
	{
		// iRc starts at -1, so a null record, an unknown selector or an unset numeric or date
		// field all report -1 whatever param holds.
		int iRc = -1;
		if (melneDexTech == null) return -1;
		switch (typ)
		{
			case MelneDexTechnical.P_REG:
				// String selectors use String.compareTo, which gives the usual negative, zero or
				// positive ordering against param.
				iRc = melneDexTech.registration.compareTo(param);
				break;
			case MelneDexTechnical.P_DESCRIPTION:
				iRc = melneDexTech.description.compareTo(param);
				break;
			case MelneDexTechnical.P_LASTINSP_MIN:
				// Numeric selectors parse param with the matching helper and return the
				// difference. Example: lastInspectionMinutes 600 against a param parsed to 540
				// gives 60; a positive result means the stored value is larger.
				if (melneDexTech.lastInspectionMinutes != 0)
				{
					int filter = (int)DateTime.string2Minutes(param);
					iRc = melneDexTech.lastInspectionMinutes  - filter;
				}
				break;
			case MelneDexTechnical.P_NEXTINSP_MIN:
				if (melneDexTech.nextInspectionAtMinutes != 0)
				{
					int filter = (int)DateTime.string2Minutes(param);
					iRc = melneDexTech.nextInspectionAtMinutes  - filter;
				}
				break;
			case MelneDexTechnical.P_LASTINSP_DATE:
			// The plain and the _SQL date selectors both parse param with string2Date, so the
			// filter text is read the same way for both.
			case MelneDexTechnical.P_LASTINSP_DATE_SQL:
				if (melneDexTech.lastInspectionDate != 0)
				{
					int filter = (int)DateTime.string2Date(param,null,'E');
					iRc = (int)(melneDexTech.lastInspectionDate  - filter);
				}
				break;
			case MelneDexTechnical.P_NEXTINSP_DATE:
			case MelneDexTechnical.P_NEXTINSP_DATE_SQL:
				if (melneDexTech.nextInspectionAtDate != 0)
				{
					int filter = (int)DateTime.string2Date(param,null,'E');
					iRc = (int)(melneDexTech.nextInspectionAtDate  - filter);
				}
				break;
			case MelneDexTechnical.P_LASTINSP_STARTS:
				if (melneDexTech.lastInspectionStarts != 0)
				{
					// Example: lastInspectionStarts 120 against param "100" gives 20; an unset
					// count of 0 skips the parsing and keeps -1.
					int filter = (int)Numbers.string2Long(param);
					iRc = melneDexTech.lastInspectionStarts  - filter;
				}
				break;
			case MelneDexTechnical.P_NEXTINSP_STARTS:
				if (melneDexTech.nextInspectionAtStarts != 0)
				{
					int filter = (int)Numbers.string2Long(param);
					iRc = melneDexTech.nextInspectionAtStarts  - filter;
				}
				break;
			case MelneDexTechnical.P_NEXTINSP_DAYS:
				if (melneDexTech.nextInspectionAtFlyingDays != 0)
				{
					int filter = (int)Numbers.string2Long(param);
					iRc = melneDexTech.nextInspectionAtFlyingDays  - filter;
				}
				break;
			case MelneDexTechnical.P_NOTIFICATION_MIN:
				if (melneDexTech.notificationAtMinutes != 0)
				{
					int filter = (int)DateTime.string2Minutes(param);
					iRc = melneDexTech.notificationAtMinutes  - filter;
				}
				break;
			case MelneDexTechnical.P_NOTIFICATION_DATE:
			case MelneDexTechnical.P_NOTIFICATION_DATE_SQL:
				if (melneDexTech.notificationAtDate != 0)
				{
					int filter = (int)DateTime.string2Date(param,null,'E');
					iRc = (int)(melneDexTech.notificationAtDate  - filter);
				}
				break;
			case MelneDexTechnical.P_NOTIFICATION_STARTS:
				if (melneDexTech.notificationAtStarts != 0)
				{
					int filter = (int)Numbers.string2Long(param);
					iRc = melneDexTech.notificationAtStarts  - filter;
				}
				break;
			case MelneDexTechnical.P_NOTIFICATION_DAYS:
				if (melneDexTech.notificationAtFlyingDays != 0)
				{
					int filter = (int)Numbers.string2Long(param);
					iRc = melneDexTech.notificationAtFlyingDays  - filter;
				}
				break;
			case MelneDexTechnical.P_NEXT_RELATIVE:
				// Flag selectors compare param with the same words convert2Text produces, so param
				// Relative on a record with NEXT_RELATIVE set gives 0.
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_RELATIVE)!=0)
				{
					iRc = "Relative".compareTo(param);
				}
				else iRc = "Absolute".compareTo(param);
				break;
			case MelneDexTechnical.P_ACCOMPLISHED:
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_ACCOMPLISHED)!=0)
				{
					iRc = "Accomplished".compareTo(param);
				}
				else iRc = "Not Accomplished".compareTo(param);
				break;
			case MelneDexTechnical.P_TIMESTAMP_DATE:
				// Timestamp selectors split the timestamp with splitDate and compare element 0
				// with a parsed date, or element 1 with a parsed time.
				if (melneDexTech.timestamp != 0)
				{
					long filter = DateTime.string2Date(param,null,'E');
					iRc = (int)(DateTime.splitDate(melneDexTech.timestamp)[0] - filter);
				}
				break;
			case MelneDexTechnical.P_TIMESTAMP_TIME:
				if (melneDexTech.timestamp != 0)
				{
					long filter = DateTime.string2Time(param);
					iRc = (int)(DateTime.splitDate(melneDexTech.timestamp)[1] - filter);
				}
				break;
			case MelneDexTechnical.P_MODUSER:
				iRc = melneDexTech.modUser.compareTo(param);
				break;
		}
		return iRc;
	}
	public static boolean isValid(MelneDexTechnical melneDexTech,short typ)
	{
		// Uses the same unset rule as compare: zero numbers and dates and null strings are
		// invalid, and a null record or an unknown selector gives false.
		boolean isValid = false;
		if (melneDexTech == null) return false;
		switch (typ)
		{
			case MelneDexTechnical.P_REG:
				if (melneDexTech.registration != null) isValid = true;
				break;
			case MelneDexTechnical.P_DESCRIPTION:
				if (melneDexTech.description != null) isValid = true;
				break;
			case MelneDexTechnical.P_LASTINSP_MIN:
				if (melneDexTech.lastInspectionMinutes != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NEXTINSP_MIN:
				if (melneDexTech.nextInspectionAtMinutes != 0) isValid = true;
				break;
			case MelneDexTechnical.P_LASTINSP_DATE:
			case MelneDexTechnical.P_LASTINSP_DATE_SQL:
				if (melneDexTech.lastInspectionDate != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NEXTINSP_DATE:
			case MelneDexTechnical.P_NEXTINSP_DATE_SQL:
				if (melneDexTech.nextInspectionAtDate != 0) isValid = true;
				break;
			case MelneDexTechnical.P_LASTINSP_STARTS:
				if (melneDexTech.lastInspectionStarts != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NEXTINSP_STARTS:
				if (melneDexTech.nextInspectionAtStarts != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NEXTINSP_DAYS:
				if (melneDexTech.nextInspectionAtFlyingDays != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NOTIFICATION_MIN:
				if (melneDexTech.notificationAtMinutes != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NOTIFICATION_DATE:
			case MelneDexTechnical.P_NOTIFICATION_DATE_SQL:
				if (melneDexTech.notificationAtDate != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NOTIFICATION_STARTS:
				if (melneDexTech.notificationAtStarts != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NOTIFICATION_DAYS:
				if (melneDexTech.notificationAtFlyingDays != 0) isValid = true;
				break;
			case MelneDexTechnical.P_NEXT_RELATIVE:
				// For flag selectors, valid means the bit is set, so a record marked Absolute or
				// Not Accomplished counts as not valid even though convert2Text still gives it
				// text.
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_RELATIVE)!=0) isValid = true;
				break;
			case MelneDexTechnical.P_ACCOMPLISHED:
				if ((melneDexTech.bitfield&MelneDexTechnical.NEXT_ACCOMPLISHED)!=0) isValid = true;
				break;
			case MelneDexTechnical.P_TIMESTAMP_DATE:
				// Both timestamp selectors depend only on timestamp being nonzero.
				if (melneDexTech.timestamp != 0) isValid = true;
				break;
			case MelneDexTechnical.P_TIMESTAMP_TIME:
				if (melneDexTech.timestamp != 0) isValid = true;
				break;
			case MelneDexTechnical.P_MODUSER:
				if (melneDexTech.modUser != null) isValid = true;
				break;
		}
		return isValid;
	}
	public void copy(MelneDexTechnical source)
	{
		// Every instance field is assigned from source, including the identifiers regNr and
		// technicalId, so the target takes over the source's identity too; the string fields share
		// the same String objects.
		regNr = source.regNr;
		timestamp = source.timestamp;
		modUser = source.modUser;
		technicalId = source.technicalId;
		registration = source.registration;
		description = source.description;
		lastInspectionMinutes = source.lastInspectionMinutes;
		lastInspectionStarts = source.lastInspectionStarts;
		lastInspectionDate = source.lastInspectionDate;
		nextInspectionAtMinutes = source.nextInspectionAtMinutes;
		nextInspectionAtStarts = source.nextInspectionAtStarts;
		nextInspectionAtDate = source.nextInspectionAtDate;
		nextInspectionAtFlyingDays = source.nextInspectionAtFlyingDays;
		notificationAtMinutes = source.notificationAtMinutes;
		notificationAtStarts = source.notificationAtStarts;
		notificationAtDate = source.notificationAtDate;
		notificationAtFlyingDays = source.notificationAtFlyingDays;
		bitfield = source.bitfield;		
	}
	public void clear()
	{
		// Resets each field to the unset value that isValid checks for, so after clear every
		// selector reports not valid.
		regNr = 0;
		timestamp = 0;
		modUser = null;
		technicalId = 0;
		registration = null;
		description = null;
		lastInspectionMinutes = 0;
		lastInspectionStarts = 0;
		lastInspectionDate = 0;
		nextInspectionAtMinutes = 0;
		nextInspectionAtStarts = 0;
		nextInspectionAtDate = 0;
		nextInspectionAtFlyingDays = 0;
		notificationAtMinutes = 0;
		notificationAtStarts = 0;
		notificationAtDate = 0;
		notificationAtFlyingDays = 0;
		bitfield = 0;	
	}
}
