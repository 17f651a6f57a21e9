/*
 * Holds one user's display and behaviour preferences: colours, the overview font setting,
 * intervals, and flags packed into bitfield. overviewFont turns the stored font string into an AWT
 * Font. convert2Text, compare and isValid read one attribute by P_ id, covering only the
 * modification timestamp and user. clear and copy reset or overwrite an entry in place, and
 * syllabusBriefing tests one flag.
 */
package DataController.Preferences;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Font;

public class UserPref  {
	
	/**
	 * Single-bit masks for bitfield; a setting is on when (bitfield & mask) != 0, as
	 * syllabusBriefing tests.
	 */
	public final static int PROF_SIMPLE_MODE			= 0x08000000;
	public final static int PROF_SYLLABUS_BRIEFINGS		= 0x04000000;
	public final static int PROF_INHIBIT_RATINGS		= 0x02000000;
	public final static int PROF_INHIBIT_BRIEFINGS		= 0x01000000;
    public final static int AUTO_LOGOFF	 				= 0x00008000;
    public final static int TIMELINE_LT	 				= 0x00004000;
    public final static int TIMELINE_UTC				= 0x00002000;
	public final static int AUTO_UPDATE					= 0x00001000;
	public final static int DATE_EU						= 0x00000800;
	public final static int TIME_LT						= 0x00000100;
	public final static int BROWSER						= 0x00000080;
	public final static int CLOSE_WINDOW				= 0x00000040;
	public final static int USE_POPUPWINDOW				= 0x00000020;
    public final static int FLIGHT_SIMPLE_MODE			= 0x00000010;
	
	/**
	 * Indexes 0 to 12 into rgbColors, whose thirteen slots match them one to one.
	 */
	public final static int ETD 			= 0;
	public final static int ATD 			= 1;
	public final static int ATA 			= 2;
	public final static int ALERT 			= 3;
	public final static int LT_LINE			= 4;
	public final static int UTC_LINE		= 5;
	public final static int SELECTED		= 6;
	public final static int FL_AVAILABLE	= 7;
	public final static int FL_TECHNICAL	= 8;
	public final static int FL_CONTEST		= 9;
	public final static int FL_CAMP			= 10;
	public final static int FL_XCOUNTRY		= 11;
	public final static int FL_NOAVAIL		= 12;
	
	public final static int RED 			= 0;
	public final static int GREEN 			= 1;
	public final static int BLUE 			= 2;
	
	public int regNr;
	public long timestamp;
	public String modUser;
	public long userPrefId;
	/**
	 * Thirteen colour slots, null until set; clear nulls them again.
	 */
	public Color[] rgbColors  	= {null, null, null, null, null, null, null, null, null, null, null, null, null};
	public String memberIdent;
	public String overviewFont;
	public int overviewSpacing;
	public short scrollRange;
	public short updateInterval;
	public short autoLogoffTime;
	public short profHistory;
	public int bitfield;

	public final static short P_CLASS_USER_PREF		= (short) 12;
	/**
	 * Attribute ids for convert2Text, compare and isValid. P_DATABASE has no case in any of them,
	 * so it gives "UNKNOWN", -1 and false.
	 */
	public final static short P_DATABASE			= (short) 1;
	public final static short P_TIMESTAMP_DATE		= (short) 2;
	public final static short P_TIMESTAMP_TIME		= (short) 3;
	public final static short P_MODUSER				= (short) 4;
	

	/**
	 * Builds the overview font from a setting of the form
	 * "family=...,style=plain|bold|italic|bolditalic,size=...".
	 * Returns null if no entry is given.
	 */
	public static Font overviewFont(UserPref entry)
	{
		if (entry != null) {
		
			String fontFamily = null;
			// Defaults apply when the setting names no size or style: 11 and plain. Without a
			// family item, fontFamily stays null and is passed that way to the Font constructor.
			int fontSize = 11;
			int fontStyle = Font.PLAIN;
			
			// entry.overviewFont must not be null. Every comma-separated item needs an '=', or
			// pair[1] throws ArrayIndexOutOfBoundsException, and size must parse as an int.
			// Items are not trimmed, so " size=12" is ignored.
			String[] splitElem = entry.overviewFont.split(",");
			for (int j = 0; j < splitElem.length; ++j) {
				String[] pair = splitElem[j].split("=");
				if (pair[0].compareTo("family") == 0)
					fontFamily = pair[1];
				// A style value other than the three listed, such as "plain", leaves the style as
				// it was. When an item repeats, the last one wins.
				if (pair[0].compareTo("style") == 0) {
					if (pair[1].compareTo("bold") == 0)
						fontStyle = Font.BOLD;
					if (pair[1].compareTo("italic") == 0)
						fontStyle = Font.ITALIC;
					if (pair[1].compareTo("bolditalic") == 0)
						fontStyle = Font.ITALIC | Font.BOLD;
				}
				if (pair[0].compareTo("size") == 0)
					fontSize = Integer.parseInt(pair[1]);
			}
			
			// For "family=Dialog,style=bold,size=12" this builds Font("Dialog", Font.BOLD, 12).
			Font newFont = new Font(fontFamily, fontStyle, fontSize);
			
			return newFont;
		} else
			return null;
		
	}
	
	
	public static String convert2Text(UserPref entry, short attr)
	{	String text = "";
		
		// Only the timestamp and modUser ids are handled. A zero timestamp gives "" and a null
		// modUser gives null.
		if (entry == null)
			return "UNKNOWN";
		else
		switch (attr)
		{	case P_TIMESTAMP_DATE:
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
				
			default:
				text = "UNKNOWN";
		}
		return text;
	}

	
	/**
	 * Returns -1 for a null entry, an unhandled id or a zero timestamp. Otherwise it returns the
	 * int-cast difference for the date and time parts, or compareTo for modUser, which must then
	 * be non-null.
	 */
	public static int compare(UserPref entry, short attr, String argument)
	{	int result = -1;
	
		
		if (entry == null)
			return -1;
		else
		switch (attr)
		{	case P_TIMESTAMP_DATE:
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
		}

		return result;
	}
	
	
	/**
	 * Tells whether the given attribute of a UserPref entry holds a value.
	 */
	public static boolean isValid(UserPref entry, short attr)
	{	boolean fieldValid = false;
		
		if (entry == null)
			return false;
		else
		switch (attr)
		{	case P_TIMESTAMP_DATE:
			case P_TIMESTAMP_TIME:
				if (entry.timestamp != 0)
					fieldValid = true;
				break;
				
			case P_MODUSER:
				if (entry.modUser != null)
					fieldValid = true;
				break;
				
			default:
		}

		return fieldValid;
	}
	
	
	public static void printCleanup()  {

	}


	/**
	 * Resets every field to 0 or null; rgbColors keeps its array object and length.
	 */
	public void clear()
	{
		regNr = 0;
		timestamp = 0;
		modUser = null;
		userPrefId = 0;
		for (int i = 0; i < rgbColors.length; ++i)
			rgbColors[i] = null;
		memberIdent = null;
		overviewFont = null;
		overviewSpacing = 0;
		scrollRange = 0;
		updateInterval = 0;
		autoLogoffTime = 0;
		profHistory = 0;
		bitfield = 0;
	}


	/**
	 * Copies every field from userPrefIn, which must not be null. Colours are copied slot by slot
	 * into this entry's own array, so the two arrays stay separate.
	 */
	public void copy(UserPref userPrefIn)
	{
		regNr = userPrefIn.regNr;
		timestamp = userPrefIn.timestamp;
		modUser = userPrefIn.modUser;
		userPrefId = userPrefIn.userPrefId;
		for (int i = 0; i < rgbColors.length; ++i)
			rgbColors[i] = userPrefIn.rgbColors[i];
		memberIdent = userPrefIn.memberIdent;
		overviewFont = userPrefIn.overviewFont;
		overviewSpacing = userPrefIn.overviewSpacing;
		scrollRange = userPrefIn.scrollRange;
		updateInterval = userPrefIn.updateInterval;
		autoLogoffTime = userPrefIn.autoLogoffTime;
		profHistory =userPrefIn.profHistory;
		bitfield = userPrefIn.bitfield;
	}
	

	/**
	 * True only when the PROF_SYLLABUS_BRIEFINGS bit of bitfield is set.
	 */
	public boolean syllabusBriefing()
	{
		if ((bitfield & PROF_SYLLABUS_BRIEFINGS) != 0)
			return true;
		else
			return false;
	}

	
}
