/*
 * Holds the system-wide settings as public fields: on/off flags packed into bitfield, the template
 * strings, four three-slot currency threshold arrays, and briefing rows kept in three parallel
 * arrays. convert2Text, compare and isValid each read one attribute, chosen by a P_ id, for
 * display, for filtering and for presence checks. encodeBriefingCat and decodeBriefingCat turn the
 * parallel briefing arrays into one delimited string and back. clear and copy reset or overwrite
 * an entry in place, keeping its own arrays.
 */
package DataController.Preferences;

import DataController.ZalvaNo.ProficiencyEntry;

import StdLib.DateTime;
import StdLib.Numbers;

public class SystemPref {

	/**
	 * Single-bit masks for bitfield. A setting is on when (bitfield & mask) != 0, which is how
	 * convert2Text, compare and isValid read WRITE_ENABLED and WINDOW_PRINT.
	 */
	public final static int PROF_RATINGS_MANDATORY			= 0x80000000;
	public final static int WORK_OBLIGATION_ENABLED			= 0x40000000;
    public final static int WRITE_ENABLED					= 0x20000000;
    public final static int EXPDATES_ADVICE_ONLY			= 0x10000000;
	public final static int SYSTEM_DEFINED					= 0x08000000;
    public final static int WINDOW_PRINT					= 0x04000000;
    public final static int SYNCDATA_ENABLED				= 0x02000000;
	public final static int DUO_DISABLED					= 0x01000000;
	public final static int PANELS_RESIZABLE				= 0x00800000;
	public final static int DAY_ADMIN_MANDATORY				= 0x00400000;
	public final static int PERSONAL_PROF_VIEW 				= 0x00200000;
	public final static int CALC_REVENUE_MANUAL 			= 0x00100000;
    
	public final static int LF_XPLATFORM					= 0x00010000;
	public final static int LF_WINDOWS						= 0x00020000;
    public final static int SEL_FACILITY_ONLY				= 0x00040000;
    public final static int GENERATE_USERID					= 0x00008000;
	public final static int SOLO_NOT_FLOWN					= 0x00004000;
	public final static int LICENSED_NOT_FLOWN				= 0x00002000;
    public final static int CHECK_REG_FOR_SOLO				= 0x00001000;
	public final static int ORG_PROFICIENCY_SIMPLE_MODE		= 0x00001000;
	public final static int ORG_SHOW_SYLLABUS_BRIEFINGS		= 0x00000800;
	public final static int ORG_PROF_RATINGS_MANDATORY		= 0x00000400;
	public final static int ORG_WORK_OBLIGATION_ENABLED		= 0x00000080;
	
    /**
     * Covers both look-and-feel bits, value 0x00030000, so one mask tests or removes them
     * together.
     */
    public final static int LF_ALL					= (LF_XPLATFORM | LF_WINDOWS);
    
    /**
     * Indexes into templates; the seven values 0 to 6 match its seven slots.
     */
    public final static int START_SEQUENCE			= 0;
    public final static int DAILY_FLIGHTS			= 1;
    public final static int PERSONAL_FLIGHTS		= 2;
    public final static int DAILY_INTROSTARTS		= 3;
    public final static int SELECTION_FLIGHTS		= 4;
    public final static int WORK_ORDER				= 5;
    public final static int SAFETY_ENTRY			= 6;
    
    /**
     * Indexes 0 to 2 into each of the four currency arrays, which all have three slots.
     */
    public final static int CURRENCY_MIN			= 0;
    public final static int CURRENCY_MID			= 1;
    public final static int CURRENCY_MAX			= 2;
    
    /**
     * Nine indexes 0 to 8, as many as briefingArray has slots.
     */
    public final static int BRIEFING_AS				= 0;
    public final static int BRIEFING_SW				= 1;
    public final static int BRIEFING_ST				= 2;
    public final static int BRIEFING_FL				= 3;
    public final static int BRIEFING_CT				= 4;
    public final static int BRIEFING_LD				= 5;
    public final static int BRIEFING_SP				= 6;
    public final static int BRIEFING_AB				= 7;
    public final static int BRIEFING_XC				= 8;
    
	public int regNr;
	public long timestamp;
	public String modUser;
	public long sysPrefId;
	public String hostName;
	public String location;
	public String timeZone;
	public String dataBase;
	public String remotePath;
	public String remotePath2;
	public String presetIntro;
	public String clubName;
	public String presetRights;
	/**
	 * One slot per index START_SEQUENCE to SAFETY_ENTRY. Each slot stays null until set, and
	 * isValid reports that.
	 */
	public String[] templates  	= {null, null, null, null, null, null, null};
	/**
	 * briefingCat, briefingText and briefingSeq are all sized by the same call, so index i of each
	 * forms one briefing row. The encode and decode methods rely on that equal length.
	 */
	public String[] briefingCat	= new String[ProficiencyEntry.calcBriefingRowsMaster()];
	public String[] briefingText= new String[ProficiencyEntry.calcBriefingRowsMaster()];
	public short[] currencyStarts6M	= { 0, 0, 0 };
	public short[] currencyHrs6M	= { 0, 0, 0 };
	public short[] currencyStarts3M	= { 0, 0, 0 };
	public short[] currencyHrs3M	= { 0, 0, 0 };
	public short[] briefingSeq		= new short[ProficiencyEntry.calcBriefingRowsMaster()];
	public short soloStarts;
	public short soloDays;
	public short licensedStarts;
	public short licensedDays;
	public short defaultWinchPeriod;
	public short facility;
	public int[] briefingArray = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Packed on/off settings read with the masks above; clear sets it to 0, which turns every flag
	 * off.
	 */
	public int bitfield;
	
	public final static short P_CLASS_SYSTEM_PREF	= (short) 10;
	/**
	 * Attribute ids passed as attr to convert2Text, compare and isValid. P_DEFAULT_WINC_PERIOD has
	 * no case in any of them, so it yields "UNKNOWN", -1 and false.
	 */
	public final static short P_LOCATION			= (short) 1;
	public final static short P_TIMEZONE			= (short) 2;
	public final static short P_DATABASE			= (short) 3;
	public final static short P_START_SEQUENCE		= (short) 4;
	public final static short P_DAILY_FLIGHTS		= (short) 5;
	public final static short P_PERSONAL_FLIGHTS	= (short) 6;
	public final static short P_DAILY_INTROSTARTS	= (short) 7;
	public final static short P_WRITE_ENABLED		= (short) 8;
	public final static short P_WINDOW_PRINT		= (short) 9;
	public final static short P_TIMESTAMP_DATE		= (short) 10;
	public final static short P_TIMESTAMP_TIME		= (short) 11;
	public final static short P_MODUSER				= (short) 12;
	public final static short P_PRESETINTRO			= (short) 13;
	public final static short P_CLUBNAME			= (short) 14;
	public final static short P_SAFETY_ENTRY		= (short) 15;
	public final static short P_DEFAULT_WINC_PERIOD	= (short) 16;
	

	/**
	 * Returns the display text of the given attribute of a SystemPref entry,
	 * or "UNKNOWN" for a missing entry or an unknown attribute.
	 */
	public static String convert2Text(SystemPref entry, short attr)
	{	String text = "";
		
		// String ids return the stored value, which may be null. Flag ids return their label only
		// when the bit is set and "" otherwise, and the timestamp ids return "" when timestamp is
		// 0.
		if (entry == null)
			return "UNKNOWN";
		else
		switch (attr)
		{	case P_LOCATION:
				text = entry.location;
				break;

			case P_TIMEZONE:
				text = entry.timeZone;
				break;

			case P_DATABASE:
				text = entry.dataBase;
				break;

			case P_START_SEQUENCE:
				text = entry.templates[START_SEQUENCE];
				break;
				
			case P_DAILY_FLIGHTS:
				text = entry.templates[DAILY_FLIGHTS];
				break;

			case P_PERSONAL_FLIGHTS:
				text = entry.templates[PERSONAL_FLIGHTS];
				break;

			case P_DAILY_INTROSTARTS:
				text = entry.templates[DAILY_INTROSTARTS];
				break;

			case P_WRITE_ENABLED:
				if ((entry.bitfield & WRITE_ENABLED) != 0)
					text = "Write Enabled";
				break;

			case P_WINDOW_PRINT:
				if ((entry.bitfield & WINDOW_PRINT) != 0)
					text = "Window Print";
				break;

			case P_TIMESTAMP_DATE:
				if (entry.timestamp != 0)
					text = DateTime.date2String(entry.timestamp, 'E', true)[0];
				break;
						
			case P_TIMESTAMP_TIME:
				if (entry.timestamp != 0)
					text = DateTime.date2String(entry.timestamp, 'E', true)[1];
				break;
				
			case P_MODUSER:
				text = entry.modUser;
				break;
				
			case P_PRESETINTRO:
				text = entry.presetIntro;
				break;

			case P_CLUBNAME:
				text = entry.clubName;
				break;
				
			case P_SAFETY_ENTRY:
				text = entry.templates[SAFETY_ENTRY];
				break;
				
			default:
				text = "UNKNOWN";
		}
		return text;
	}

	
	/**
	 * Returns a compareTo-style value of the attribute against argument. It stays -1 for a null
	 * entry, an id with no case, a cleared flag or a zero timestamp, so -1 alone does not mean
	 * "less". String cases call compareTo on the stored value, which must be non-null; isValid can
	 * check that beforehand.
	 */
	public static int compare(SystemPref entry, short attr, String argument)
	{	int result = -1;
	
		
		if (entry == null)
			return -1;
		else
		switch (attr)
		{	case P_LOCATION:
				result = entry.location.compareTo(argument);
				break;

			case P_TIMEZONE:
				result = entry.timeZone.compareTo(argument);
				break;

			case P_DATABASE:
				result = entry.dataBase.compareTo(argument);
				break;

			case P_START_SEQUENCE:
				result = entry.templates[START_SEQUENCE].compareTo(argument);
				break;

			case P_DAILY_FLIGHTS:
				result = entry.templates[DAILY_FLIGHTS].compareTo(argument);
				break;

			case P_PERSONAL_FLIGHTS:
				result = entry.templates[PERSONAL_FLIGHTS].compareTo(argument);
				break;

			case P_DAILY_INTROSTARTS:
				result = entry.templates[DAILY_INTROSTARTS].compareTo(argument);
				break;

			case P_WRITE_ENABLED:
				// When the bit is set, the same label that convert2Text shows is compared; when it
				// is clear, the result stays -1.
				if ((entry.bitfield & WRITE_ENABLED) != 0)
					result = "Write Enabled".compareTo(argument);
				break;

			case P_WINDOW_PRINT:
				if ((entry.bitfield & WINDOW_PRINT) != 0)
					result = "Window Print".compareTo(argument);
				break;

			case P_TIMESTAMP_DATE:
				long entryDate = 0;
				
				if (entry.timestamp != 0)
				{	entryDate = DateTime.string2Date(argument, null, 'E');
					result = (int) (DateTime.splitDate(entry.timestamp)[0] - entryDate);
				}
				break;
						
			case P_TIMESTAMP_TIME:
				long selectTime = 0;
				
				if (entry.timestamp != 0)
				{	selectTime = DateTime.string2Time(argument);
					result = (int) (DateTime.splitDate(entry.timestamp)[1] - selectTime);
				}
				break;
				
			case P_MODUSER:
				result = entry.modUser.compareTo(argument);
				break;
				
			case P_PRESETINTRO:
				result = entry.presetIntro.compareTo(argument);
				break;

			case P_CLUBNAME:
				result = entry.clubName.compareTo(argument);
				break;
				
			case P_SAFETY_ENTRY:
				result = entry.templates[SAFETY_ENTRY].compareTo(argument);
				break;
		}

		return result;
	}
	
	
	/**
	 * Tells whether the given attribute of a SystemPref entry holds a value.
	 */
	public static boolean isValid(SystemPref entry, short attr)
	{	boolean fieldValid = false;
		
		// Flags count as valid only when their bit is set, and both timestamp ids need a non-zero
		// timestamp; ids with no case give false.
		if (entry == null)
			return false;
		else
		switch (attr)
		{	case P_LOCATION:
				if (entry.location != null)
					fieldValid = true;
				break;

			case P_TIMEZONE:
				if (entry.timeZone != null)
					fieldValid = true;
				break;

			case P_DATABASE:
				if (entry.dataBase != null)
					fieldValid = true;
				break;

			case P_START_SEQUENCE:
				if (entry.templates[START_SEQUENCE] != null)
					fieldValid = true;
				break;

			case P_DAILY_FLIGHTS:
				if (entry.templates[DAILY_FLIGHTS] != null)
					fieldValid = true;
				break;

			case P_PERSONAL_FLIGHTS:
				if (entry.templates[PERSONAL_FLIGHTS] != null)
					fieldValid = true;
				break;

			case P_DAILY_INTROSTARTS:
				if (entry.templates[DAILY_INTROSTARTS] != null)
					fieldValid = true;
				break;

			case P_WRITE_ENABLED:
				if ((entry.bitfield & WRITE_ENABLED) != 0)
					fieldValid = true;
				break;

			case P_WINDOW_PRINT:
				if ((entry.bitfield & WINDOW_PRINT) != 0)
					fieldValid = true;
				break;

			case P_TIMESTAMP_DATE:
			case P_TIMESTAMP_TIME:
				if (entry.timestamp != 0)
					fieldValid = true;
				break;
				
			case P_MODUSER:
				if (entry.modUser != null)
					fieldValid = true;
				break;
				
			case P_PRESETINTRO:
				if (entry.presetIntro != null)
					fieldValid = true;
				break;

			case P_CLUBNAME:
				if (entry.clubName != null)
					fieldValid = true;
				break;
				
			case P_SAFETY_ENTRY:
				if (entry.templates[SAFETY_ENTRY] != null)
					fieldValid = true;
				break;

			default:
		}

		return fieldValid;
	}
	
	
	public static void printCleanup()  {

	}


	// Briefing rows are stored as "cat^seq^text", separated by ';'
	public static String encodeBriefingCat(SystemPref entry)
	{	String  stringOut = "";
	
	
		// Rows are joined in index order, with ';' between them and none after the last. %s writes
		// a null string as "null", which decodeBriefingCat maps back to null. For rows
		// ("AS",1,"Text") and (null,0,null) the result is "AS^1^Text;null^0^null". A category or
		// text containing ';' or '^' would split into extra fields when decoded.
		for (int i = 0; i < entry.briefingCat.length; ++i) {
			String oneString = String.format("%s^%d^%s", entry.briefingCat[i], entry.briefingSeq[i], entry.briefingText[i]);
			if (i > 0)
				stringOut += ";";
			stringOut += oneString;
		}
	
		return stringOut;
	}


	/**
	 * Fills the briefing arrays of entry from a string in the encodeBriefingCat format. Input that
	 * is null or shorter than four characters leaves the arrays untouched. Indexes past the last
	 * row in the string keep their old values, so call clear first for a full reset.
	 */
	public static void decodeBriefingCat(SystemPref entry, String briefingCatIn)
	{
	
		if (briefingCatIn != null && briefingCatIn.length() > 3) {
			String[] catFields = briefingCatIn.split(";");
			// Row i of the string goes to index i, so the string may hold at most as many rows as
			// briefingCat has slots, or the array write throws.
			for (int i = 0; i < catFields.length; ++i) {
				// '^' is a regex metacharacter, hence the escape. split drops trailing empty
				// fields, so a row ending in an empty text, like "AS^1^", yields two fields and is
				// reset by the else branch.
				String[] oneRow = catFields[i].split("\\^");
				if (oneRow.length > 2) {
					// Turns the literal "null" written by the encoder back into a real null.
					if (oneRow[0] != null && oneRow[0].compareTo("null") == 0)
						oneRow[0] = null;
					
					if (oneRow[2] != null && oneRow[2].compareTo("null") == 0)
						oneRow[2] = null;

					entry.briefingCat[i] = oneRow[0];
					entry.briefingSeq[i] = Numbers.string2Short(oneRow[1]);
					entry.briefingText[i] = oneRow[2];
					
				} else {
					entry.briefingCat[i] = null;
					entry.briefingSeq[i] = 0;
					entry.briefingText[i] = null;
				}
			}
		}
	
	}

	
	/**
	 * Resets every field to 0 or null in place. The arrays keep their objects and lengths, so any
	 * other holder of them sees the cleared values.
	 */
	public void clear()
	{
		regNr = 0;
		timestamp = 0;
		modUser = null;
		sysPrefId = 0;
		hostName = null;
		location = null;
		timeZone = null;
		dataBase = null;
		remotePath = null;
		remotePath2 = null;
		presetIntro = null;
		clubName = null;
		presetRights = null;
		for (int i = 0; i < templates.length; ++i)
			templates[i] = null;
		
		// The four currency arrays share one length of three, so a single loop clears them all.
		for (int i = 0; i < currencyStarts6M.length; ++i) {
			currencyStarts6M[i] = currencyHrs6M[i] = 0;
			currencyStarts3M[i] = currencyHrs3M[i] = 0;
		}
		soloStarts = 0;
		soloDays = 0;
		licensedStarts = 0;
		licensedDays = 0;
		defaultWinchPeriod = 0;

		facility = 0;
		bitfield = 0;
		
		for (int i = 0; i < briefingArray.length; ++i)
			briefingArray[i] = 0;
		
		for (int i = 0; i < briefingCat.length; ++i) {
			briefingCat[i] = null;
			briefingSeq[i] = 0;
			briefingText[i] =  null;
		}
		
	}


	/**
	 * Overwrites this entry with sysPrefIn field by field, and sysPrefIn must not be null. Arrays
	 * are filled element by element over this instance's lengths rather than reassigned, so the
	 * two entries keep separate arrays while the strings themselves are shared.
	 */
	public void copy(SystemPref sysPrefIn)
	{
		regNr = sysPrefIn.regNr;
		timestamp = sysPrefIn.timestamp;
		modUser = sysPrefIn.modUser;
		sysPrefId = sysPrefIn.sysPrefId;
		hostName = sysPrefIn.hostName;
		location = sysPrefIn.location;
		timeZone = sysPrefIn.timeZone;
		dataBase = sysPrefIn.dataBase;
		remotePath = sysPrefIn.remotePath;
		remotePath2 = sysPrefIn.remotePath2;
		presetIntro = sysPrefIn.presetIntro;
		clubName = sysPrefIn.clubName;
		presetRights = sysPrefIn.presetRights;
		for (int i = 0; i < templates.length; ++i)
			templates[i] = sysPrefIn.templates[i];
		
		for (int i = 0; i < currencyStarts6M.length; ++i) {
			currencyStarts6M[i] = sysPrefIn.currencyStarts6M[i]; 
			currencyHrs6M[i] = sysPrefIn.currencyHrs6M[i];
			currencyStarts3M[i] = sysPrefIn.currencyStarts3M[i]; 
			currencyHrs3M[i] = sysPrefIn.currencyHrs3M[i];
		}
		soloStarts = sysPrefIn.soloStarts;
		soloDays = sysPrefIn.soloDays;
		licensedStarts = sysPrefIn.licensedStarts;
		licensedDays = sysPrefIn.licensedDays;
		defaultWinchPeriod = sysPrefIn.defaultWinchPeriod;
		
		facility = sysPrefIn.facility;
		bitfield = sysPrefIn.bitfield;
	
		for (int i = 0; i < briefingArray.length; ++i)
			briefingArray[i] = sysPrefIn.briefingArray[i];
		
		for (int i = 0; i < briefingCat.length; ++i) {
			briefingCat[i] = sysPrefIn.briefingCat[i];
			briefingSeq[i] = sysPrefIn.briefingSeq[i];
			briefingText[i] = sysPrefIn.briefingText[i];
		}
	}

}
