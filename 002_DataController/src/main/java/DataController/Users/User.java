/*
 * Holds one club user's record as public fields, plus static helpers that work on such records and
 * on lists of UserRestriction entries. Bit constants pack ratings into the int ratings and pack
 * membership, inhibit and other flags into the short bitfield. The P_ identifiers pick one field
 * for convert2Text, compare and isValid. encode and decode turn a password and a restriction list
 * into one text string and back, and the setText and setEnabled families look up a group/member
 * restriction to decide how a Swing control may be used. dueCheckFlight, inhibitStatus and
 * dueExpiringDates find a user through UserData by ident and return bit masks; copy and clear move
 * or reset every field, including both lists.
 */
package DataController.Users;

import Controller.AppController;

import DataController.AcType.AcType;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Preferences.SystemPref;

import StdLib.Coding;
import StdLib.DateTime;
import StdLib.Numbers;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/*******************************************************************************
 *              
 * Description:		This class implements the DTO for the users
 * 			
 * ----------------------------------------------------------------------------
 */

public class User implements Restrictions {
	/**
	 * Rating bits, one per bit of the int ratings field, tested as (ratings & RATING_x) != 0;
	 * deriveRatings, convert2Text, compare and isValid all map onto these same bits.
	 */
	static final public int RATING_FIRSTAID = 0x00000001;
	static final public int RATING_MENTOR = 0x00000002;
	static final public int RATING_STARTOFFICER = 0x00000004;
	static final public int RATING_GPL = 0x00000008;
	static final public int RATING_WINCHSTART = 0x00000010;
	static final public int RATING_TOWSTART = 0x00000020;
	static final public int RATING_INSTRUCTION = 0x00000040;
	static final public int RATING_FIELDTRANSPORT = 0x00000080;
	static final public int RATING_CHECKTRAILER = 0x00000100;
	static final public int RATING_WINCHTRAINEE = 0x00000200;
	static final public int RATING_TRACTOR = 0x00000400;
	static final public int RATING_CHECKTRACTOR = 0x00000800;
	static final public int RATING_TRAILER = 0x00001000;
	static final public int RATING_CHECKFIELDTRANSPORT = 0x00002000;
	static final public int RATING_WINCHOPERATOR = 0x00004000;
	static final public int RATING_WINCHINSTRUCTION = 0x00008000;
	static final public int RATING_CHECKWINCH = 0x00010000;
	static final public int RATING_XCOUNTRY = 0x00020000;
	static final public int RATING_DUALXCOUNTRY = 0x00040000;
	static final public int RATING_COMPETITION = 0x00080000;
	static final public int RATING_INTROFLIGHT = 0x00100000;
	static final public int RATING_FIELDWORK = 0x00200000;
	static final public int RATING_SO_TRAINEE = 0x00400000;
	static final public int RATING_STARTADMIN = 0x00800000;
	static final public int RATING_TECHNICIAN = 0x01000000;
	static final public int RATING_TECH_INSPECTOR = 0x02000000;
	static final public int RATING_WINCH_TECHNICIAN = 0x04000000;
	static final public int RATING_SOLO_TRAINING = 0x08000000;
	static final public int RATING_TARGETLANDING = 0x10000000;
	static final public int RATING_THEORYCERTIFICATES = 0x20000000;
	static final public int RATING_XCOUNTRY_DONE = 0x40000000;
	/**
	 * Uses the sign bit, so ratings reads as negative whenever this rating is set; test it with
	 * the mask, never by the sign of ratings.
	 */
	static final public int RATING_TOWPILOT = 0x80000000;
	
	/**
	 * Membership flags occupy the high byte of the short bitfield; the (short) casts are needed
	 * because 0x8000 and up do not fit a short literal, which makes MEMBER_ACTIVE a negative
	 * short.
	 */
	static final public short MEMBER_ACTIVE = (short) 0x8000;
	static final public short MEMBER_ADMIN = (short) 0x4000;
	static final public short MEMBER_HONOR = (short) 0x2000;
	static final public short MEMBER_TEMP = (short) 0x1000;
	static final public short MEMBER_PAID = (short) 0x0800;
	static final public short MEMBER_STARTSUBSCRIPTION = (short) 0x0400;
	static final public short MEMBER_NOMEMBER = (short) 0x0200;
	static final public short MEMBER_COURSE = (short) 0x0100;
	/**
	 * All eight membership bits from 0x8000 down to 0x0100; deriveMembers sets this whole mask for
	 * a component containing ALL.
	 */
	static final public short MEMBER_ALL = (short) 0xFF00;
	/**
	 * Covers ACTIVE, ADMIN, HONOR, TEMP, PAID and STARTSUBSCRIPTION (0xFC00) and leaves out
	 * NOMEMBER and COURSE.
	 */
	static final public short MEMBER_IS_MEMBER = (short) 0xFC00;
	
	/**
	 * Inhibit flags sit in bits 0x0080 to 0x0020 of bitfield, just below the membership byte.
	 */
	static final public short INHIBIT_DISCIPLINE = (short) 0x0080;
	static final public short INHIBIT_FINANCIAL = (short) 0x0040;
	static final public short INHIBIT_WORK_OBLIGATION = (short) 0x0020;
	/**
	 * The three inhibit bits together; inhibitStatus masks bitfield with this so it returns only
	 * these bits.
	 */
	static final public short INHIBIT_ALL = (short) 0x00E0;
	
	/**
	 * The low five bits of bitfield hold single flags; dueCheckFlight reads SOLO_FLOWN_DAYS and
	 * LICENSED_FLOWN_DAYS to switch the day limit from counting flight days to measuring calendar
	 * days since the newest walked flight, and convert2Text, compare and isValid read
	 * NOT_SELECTABLE_FOR_FLIGHT.
	 */
	static final public short ALL_PRINT_TEMPLATES = (short) 0x0010;
	static final public short SOLO_FLOWN_DAYS = (short) 0x0008;
	static final public short LICENSED_FLOWN_DAYS = (short) 0x0004;
	static final public short OWN_DATA_ONLY = (short) 0x0002;
	static final public short NOT_SELECTABLE_FOR_FLIGHT = (short) 0x0001;

	// field identifiers for print, compare and validity checks
	static final public short P_CLASS_USERS = 18;
	/**
	 * Field identifiers passed as fieldId to convert2Text, compare and isValid; an identifier
	 * needs a case in each switch, otherwise convert2Text yields UNKNOWN, compare -1 and isValid
	 * false.
	 */
	static final public short P_MEMBERIDENT = 1;
	static final public short P_USERNAME = 2;
	static final public short P_REALNAME = 3;
	static final public short P_CODEDNAME = 4;
	static final public short P_ADDRESS1 = 5;
	static final public short P_ADDRESS2 = 6;
	static final public short P_POSTALCODE = 7;
	static final public short P_CITY = 8;
	static final public short P_STATE = 9;
	static final public short P_COUNTRY = 10;
	static final public short P_HOMETEL = 11;
	static final public short P_WORKTEL = 12;
	static final public short P_MOBILETEL = 13;
	static final public short P_EMAIL = 14;
	static final public short P_REMARKS = 15;
	static final public short P_DOB = 16;
	static final public short P_NOT_SEL_FOR_FLIGHT = 17;
	static final public short P_RATING_FIRSTAID = 18;
	static final public short P_RATING_MENTOR = 19;
	static final public short P_RATING_STARTOFFICER = 20;
	static final public short P_RATING_GPL = 21;
	static final public short P_RATING_WINCHSTART = 22;
	static final public short P_RATING_TOWSTART = 23;
	static final public short P_RATING_INSTRUCTION = 24;
	static final public short P_RATING_FIELDTRANSPORT = 25;
	static final public short P_RATING_CHECKTRAILER = 26;
	static final public short P_RATING_WINCHTRAINEE = 27;
	static final public short P_RATING_TRACTOR = 28;
	static final public short P_RATING_CHECKTRACTOR = 29;
	static final public short P_RATING_TRAILER = 30;
	static final public short P_RATING_CHECKFIELDTRANSPORT = 31;
	static final public short P_RATING_WINCHOPERATOR = 32;
	static final public short P_RATING_WINCHINSTRUCTION = 33;
	static final public short P_RATING_CHECKWINCH = 34;
	static final public short P_RATING_XCOUNTRY = 35;
	static final public short P_RATING_DUALXCOUNTRY = 36;
	static final public short P_RATING_COMPETITION = 37;
	static final public short P_RATING_INTROFLIGHT = 38;
	static final public short P_RATING_FIELDWORK = 39;
	static final public short P_RATING_SO_TRAINEE = 40;
	static final public short P_RATING_STARTADMIN = 41;
	static final public short P_RATING_TECHNICIAN = 42;
	static final public short P_RATING_TECH_INSPECTOR = 43;
	static final public short P_RATING_WINCH_TECHNICIAN = 44;
	static final public short P_RATING_SOLO_TRAINING = 45;
	static final public short P_ACRATINGS = 46;
	static final public short P_ICAO = 47;
	static final public short P_NICKNAME = 48;
	static final public short P_SEATS = 49;
	static final public short P_TMG = 50;
	static final public short P_TIMESTAMP_DATE = 51;
	static final public short P_TIMESTAMP_TIME = 52;
	static final public short P_MODUSER = 53;
	static final public short P_DOB_SQL = 54;
	static final public short P_MEMBER_ACTIVE = 55;
	static final public short P_MEMBER_ADMIN = 56;
	static final public short P_MEMBER_HONOR = 57;
	static final public short P_MEMBER_TEMP = 58;
	static final public short P_MEMBER_PAID = 59;
	static final public short P_MEMBER_STARTSUBSCRIPTION = 60;
	static final public short P_MEMBER_NOMEMBER = 61;
	static final public short P_MEMBER_COURSE = 62;
	static final public short P_CLUB_NAME = 63;
	static final public short P_MEMBERIDENT2 = 64;
	static final public short P_MIN_WORK_OBLIGATION = 65;
	static final public short P_ACTUAL_WORK_DONE = 66;
	static final public short P_INHIBIT_DISCIPLINE = 67;
	static final public short P_INHIBIT_FINANCIAL = 68;
	static final public short P_INHIBIT_WORK_OBLIGATION = 69;
	static final public short P_INHIBIT_UNTIL_DATE = 70;
	static final public short P_TARGET_LANDING = 71;
	static final public short P_THEORY_CERTIFICATES = 72;
	static final public short P_EXPIRE_MEDICAL = 73;
	static final public short P_EXPIRE_LICENSE = 74;
	static final public short P_ACCOUNT_NR = 75;
	static final public short P_EMERGENCY_CONTACT = 76;
	static final public short P_EXPIRE_CHECK = 77;
	/**
	 * Not a user field: all three field methods answer it from the size of UserData's print array
	 * before they look at the user, so it works even with a null user.
	 */
	static final public short P_ARRAY_SIZE = 78;
	/**
	 * Identifiers continue after P_ARRAY_SIZE; the switches only need the values to be distinct,
	 * not in order.
	 */
	static final public short P_RATING_XCOUNTRYDONE = 79;
	static final public short P_MEDICAL_TYPE = 80;
	static final public short P_LICENSE_TYPE = 81;
	static final public short P_LICENSE_NUMBER = 82;
	/**
	 * P_RATING1 to P_RATING8 and their _EXPIRES partners map to slots 0 to 7 of rating and
	 * ratingExpireDate.
	 */
	static final public short P_RATING1 = 83;
	static final public short P_RATING1_EXPIRES = 84;
	static final public short P_RATING2 = 85;
	static final public short P_RATING2_EXPIRES = 86;
	static final public short P_RATING3 = 87;
	static final public short P_RATING3_EXPIRES = 88;
	static final public short P_RATING4 = 89;
	static final public short P_RATING4_EXPIRES = 90;
	static final public short P_RATING5 = 91;
	static final public short P_RATING5_EXPIRES = 92;
	static final public short P_RATING6 = 93;
	static final public short P_RATING6_EXPIRES = 94;
	static final public short P_RATING7 = 95;
	static final public short P_RATING7_EXPIRES = 96;
	static final public short P_RATING8 = 97;
	static final public short P_RATING8_EXPIRES = 98;
	static final public short P_RATING_TOWPILOT = 99;
	
	/**
	 * Restriction entries (group, member, value) for this user, searched by the find helpers and
	 * written by encode; clear leaves it null, and copy rebuilds it with freshly copied entries.
	 */
	public ArrayList<UserRestriction> array = new ArrayList<UserRestriction>();

	// data
	public int regNr;
	/**
	 * timestamp and modUser feed the P_TIMESTAMP_DATE, P_TIMESTAMP_TIME and P_MODUSER fields; a
	 * timestamp of 0 counts as not set in all three field methods.
	 */
	public long timestamp;
	public String modUser;
	public long userId;
	public String memberIdent;
	public String memberIdent2;
	public String userName;
	public String password;
	public String realName;
	public String codedName;
	/**
	 * Two address lines, reached as P_ADDRESS1 and P_ADDRESS2; the array itself is never replaced,
	 * clear and copy only change its two elements.
	 */
	public String address[] = { "", "" };
	public String postalCode;
	public String city;
	public String state;
	public String country;
	public String homeTel;
	public String workTel;
	public String mobileTel;
	public String email;
	public String clubName;
	public String accountNr;
	public String emergencyContact;
	public String rawData;
	public String remarks;
	/**
	 * Semicolon-joined list that getVellaVel splits and setVellaVel rebuilds.
	 */
	public String vellaVel;
	public String medicalType;
	public String licenseType;
	public String licenseNumber;

	// ratings
	public String rating[] = { "", "", "", "", "", "", "", "" };
	/**
	 * Aircraft types the user holds; compare for P_ACRATINGS matches txt against each entry's
	 * icao, and copy shares the AcType objects rather than cloning them.
	 */
	public ArrayList<AcType> acRatings = new ArrayList<AcType>();

	/**
	 * Per-user limits for dueCheckFlight: the solo pair applies while RATING_SOLO_TRAINING is set,
	 * the licensed pair otherwise, and 0 in either means fall back to the matching SystemPref
	 * value.
	 */
	public short soloStarts;
	public short soloDays;
	public short licensedStarts;
	public short licensedDays;
	/**
	 * Packs membership (high byte), inhibit (0x00E0) and the five low flag bits defined above into
	 * one short.
	 */
	public short bitfield;
	public short facility;

	public int ratings;
	/**
	 * Work amounts compared against DateTime.string2Minutes and printed through
	 * DateTime.hours2String; 0 counts as not set and prints as an empty string.
	 */
	public int minWorkObligation;
	public int actualWorkDone;
	/**
	 * Date values where 0 means not set; dueExpiringDates compares them with today's date value,
	 * and dueCheckFlight and setExpiringCheckDate count one day as 24 * 60 units.
	 */
	public long inhibitUntilDate;
	public long dob;
	public long expireMedicalDate;
	public long expireLicenseDate;
	public long expireCheckDate;
	/**
	 * Expiry for each of the eight rating slots, parallel to rating by index; 0 in a slot means no
	 * expiry.
	 */
	public long ratingExpireDate[] = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Builds one text string from a password and a restriction list: a 4-byte password hash, a
	 * 4-byte entry count, 6 bytes per entry (group, member, value, two bytes each, high byte
	 * first), a 4-byte count of encoded password characters, then 2 bytes per character. Every
	 * two-byte chunk goes through byteArray2Asc, and decode reads the same layout back. One entry
	 * and a two-character password give 4 + 4 + 6 + 4 + 4 = 22 bytes.
	 */
	public static String encode (final String pwd, ArrayList<UserRestriction> array) {
		String data = "";
		byte[] src = { 0, 0 };
		int pwdHash = hash(pwd);
		int arraySize = array.size();

		// The list goes through UserRestriction.sort before writing, so entries come out in that
		// sort's order, not the caller's.
		UserRestriction.sort(array);

		// encode pwd-hash
		src[0] = (byte) ((pwdHash & 0xFF000000) >>> 24);
		src[1] = (byte) ((pwdHash & 0x00FF0000) >>> 16);
		data = byteArray2Asc (src);

		src[0] = (byte) ((pwdHash & 0x0000FF00) >>> 8);
		src[1] = (byte) (pwdHash & 0x000000FF);
		data += byteArray2Asc (src);

		// encode Array-Size
		src[0] = (byte) ((arraySize & 0xFF000000) >>> 24);
		src[1] = (byte) ((arraySize & 0x00FF0000) >>> 16);
		data += byteArray2Asc (src);

		src[0] = (byte) ((arraySize & 0x0000FF00) >>> 8);
		src[1] = (byte) (arraySize & 0x000000FF);
		data += byteArray2Asc (src);

		// encode Array
		for (int x = 0; x < arraySize; x++) {
			UserRestriction r = array.get(x);

			// Only the low 16 bits of group, member and value are written, matching the short
			// fields decode fills back in.
			src[0] = (byte) ((r.group & 0x0000FF00) >>> 8);
			src[1] = (byte) (r.group & 0x000000FF);
			data += byteArray2Asc (src);

			src[0] = (byte) ((r.member & 0x0000FF00) >>> 8);
			src[1] = (byte) (r.member & 0x000000FF);
			data += byteArray2Asc (src);

			src[0] = (byte) ((r.value & 0x0000FF00) >>> 8);
			src[1] = (byte) (r.value & 0x000000FF);
			data += byteArray2Asc (src);
		}

		// encode Datafield
		short[] utf16 = encode(pwd);
		int utf16Length = utf16.length;
		
		// encode UTF16 stream
		src[0] = (byte) ((utf16Length & 0xFF000000) >>> 24);
		src[1] = (byte) ((utf16Length & 0x00FF0000) >>> 16);
		data += byteArray2Asc (src);
		
		src[0] = (byte) ((utf16Length & 0x0000FF00) >>> 8);
		src[1] = (byte) (utf16Length & 0x000000FF);
		data += byteArray2Asc (src);
		
		// One two-byte chunk per encoded character, high byte first, the same order decode
		// rebuilds with (dst[index] << 8) + dst[index + 1].
		for(int x=0; x<utf16.length; x++) {
			src[0] = (byte) ((utf16[x] & 0x0000FF00) >>> 8);
			src[1] = (byte) (utf16[x] & 0x000000FF);
			data += byteArray2Asc (src);
		}
		
		return data;
	}

	/**
	 * Reverses encode: turns the text back into byte values, reads past the 4-byte hash, refills
	 * the given list with the restriction entries, then reads the encoded password and returns it
	 * in clear text. The caller's list is cleared before any entry is added, so its previous
	 * content is always lost.
	 */
	public static String decode (final String data, ArrayList<UserRestriction> array) {
		// dst holds one value per two characters of data, so every index below counts bytes of the
		// encode layout, not characters.
		short[] dst = asc2ByteArray(data);
		int index = 0;
		int pwdHash = (dst[0] << 24 + dst[1] << 16 + dst[2] << 8 + dst[3]);
		// The entry count is rebuilt from bytes 4 to 7, most significant first.
		int arraySize = (dst[4] << 24) + (dst[5] << 16) + (dst[6] << 8) + (dst[7]);
		// Entries start after the 4-byte hash and the 4-byte count.
		index = 8;

		array.clear();
		for (int x = 0; x < arraySize; x++) {
			UserRestriction r = new UserRestriction();

			// Two bytes rebuild one 16-bit value; the short cast folds the pattern back into the
			// field type, so a high byte of 0x80 or more gives a negative short.
			r.group = (short) ((dst[index] << 8) + dst[index + 1]);
			index += 2;

			r.member = (short) ((dst[index] << 8) + dst[index + 1]);
			index += 2;

			r.value = (short) ((dst[index] << 8) + dst[index + 1]);
			index += 2;

			array.add(r);
		}

		// After the entries come the 4-byte character count and then two bytes per encoded
		// character.
		int arrLen = (dst[index] << 24) + (dst[index + 1] << 16) + (dst[index + 2] << 8) + (dst[index + 3]);
		index += 4;
		
		short[] uniCode = new short[arrLen];
		for(int x=0; x<arrLen; x++) {
			uniCode[x] = (short) ((dst[index] << 8) + dst[index + 1]);
			index += 2;
		}

		// remove duplicate group/member entries after decoding
		for(int x=0; x<array.size(); x++) {
			UserRestriction r = array.get(x);
			
			// The first entry of each group/member pair wins; later duplicates are dropped.
			// Example: entries (1,2,A), (1,2,B), (1,2,C) leave only (1,2,A), and entries with
			// other pairs keep their order.
			for(int y=x+1; y<array.size(); y++) {
				UserRestriction r1 = array.get(y);
				if( r1.group == r.group && r1.member == r.member) {
					// y-- keeps the inner loop on the index that the next entry slides into after
					// the removal, so a run of adjacent duplicates is removed completely.
					array.remove(y--);
				}
			}
		}
		// Undoes the per-position XOR with the same key sequence encode used.
		return decode(uniCode);
	}

	/**
	 * Folds the characters with codes 31 to 127 into an int: each one is added, then the sum
	 * shifts left 6 bits after the first two characters and 5, 4, 3, 2, 1 bits after the third to
	 * seventh, with no shift from the eighth on. Characters outside that range add nothing but
	 * still cause their shift. Example: "ab" gives 97 << 6 = 6208, then (6208 + 98) << 6 = 403584;
	 * a third 'c' would give (403584 + 99) << 5 = 12917856.
	 */
	private static int hash(final String pwd) {
		int res = 0;
		int index=0;
		int shift = 5;
		int mod = 0;
		int length = pwd.length();

		// length counts the remaining characters while index walks forward through pwd.
		while(length-- != 0) {
			char c = pwd.charAt(index++);
			
			if(c == 0x00) {
				index--;
			}
			
			if(c > 30 && c < 128) {
				res += c;
			}
			
			// from the third character on the shift width decreases
			mod++;
			if(mod > 2) {
				res <<= shift;
				
				if(--shift < 0) {
					shift = 0;
				}
			} else {
				res <<=6;
			}
		}
		return res;
	}

	/**
	 * Splits data into two-character pieces and turns each into one value through Coding.asc2Byte;
	 * len rounds down, so an odd trailing character is ignored.
	 */
	private static short[] asc2ByteArray(final String data) {
		int len = data.length() / 2;
		short[] dst = new short[len];
		
		for (int x = 0; x < len; x++) {
			String txt = data.substring(x * 2, (x * 2) + 2);

			dst[x] = Coding.asc2Byte(txt);
		}
		
		return dst;
	}

	/**
	 * Appends Coding.byte2Asc of each byte in order; asc2ByteArray reads the result back in
	 * two-character pieces, so the format relies on byte2Asc giving two characters per byte.
	 */
	private static String byteArray2Asc(byte[] src) {
		String txt = "";
		int len = src.length;

		for (int x = 0; x < len; x++) {
			txt += Coding.byte2Asc(src[x]);
		}
		
		return txt;
	}
	
	/**
	 * XORs each character with (x % 15) | 0x7370, so the key repeats every 15 positions and the
	 * output has exactly pwd.length() values. Example: 'a' (0x61) at index 0 becomes 0x7311 and
	 * 'b' (0x62) at index 1 becomes 0x7313.
	 */
	private static short[] encode(final String pwd) {
		int opr2 = 0x7370;
		int opr1 = 0;
		int length = pwd.length();
		short dst[] = new short[length];
		int dstIndex = 0;

		for (int x = 0; x < length; x++) {
			opr1 = (int) pwd.charAt(x);
			opr1 ^= (short) ((x % 15) | opr2);

			dst[dstIndex++] = (short) opr1;
		}

		return dst;
	}

	/**
	 * Applies the same XOR as encode(String), which restores the character because XOR with the
	 * same key twice gives the original value: 0x7311 at index 0 gives back 'a'. opr1 picks up
	 * sign-extended upper bits from negative shorts, and the char cast drops them again.
	 */
	private static String decode(final short uniCode[]) {
		String clear = "";
		int opr2 = 0x7370;
		int opr1 = 0;
		int length = uniCode.length;
		char c;

		for (int x = 0; x < length; x++) {
			opr1 = uniCode[x];
			opr1 ^= (short) ((x % 15) | opr2);
			c = (char) opr1;
			clear += c;
		}
		
		return clear;
	}

	/**
	 * Returns the same hash that encode embeds, as a decimal string, e.g. "403584" for "ab"; a
	 * negative hash keeps its minus sign.
	 */
	public static String hashPwd(final String pwd) {
		int res = hash(pwd);
		return String.format("%d", res);
	}
	
	/**
	 * Linear search returning the first entry whose group and member both match; a null list or no
	 * match gives null, which every setText and setEnabled helper treats as no access.
	 */
	public static UserRestriction findUserRestriction (final short group, final short member, ArrayList<UserRestriction> array) {
		
		if(array != null) {
			for (int x=0; x<array.size(); x++) {
				UserRestriction r = array.get(x);
				
				if((group == r.group) && (member == r.member)) {
					return(r);
				}
			}
		}
		
		return(null);
	}

	/**
	 * Returns the matching entry's value, or 0 when there is no entry, so a missing entry and an
	 * entry whose value is 0 look the same to callers.
	 */
	public static short findUserRestrictionValue (final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		
		if(r != null) {
			return(r.value);
		}
		
		return(0);
	}
	
	/**
	 * Collects every entry of the given group into a new list, in source order; the entries
	 * themselves are shared with the source, and a null source gives an empty list.
	 */
	public static ArrayList<UserRestriction> findUserRestrictionGroup (final short group, ArrayList<UserRestriction> array) {
		ArrayList<UserRestriction> subArray = new ArrayList<UserRestriction>();
		
		if(array != null) {
			for(int x=0; x<array.size(); x++) {
				UserRestriction r = array.get(x);
				
				if(group == r.group) {
					subArray.add(r);
				}
			}
		}
		
		return(subArray);
	}
	
	/**
	 * Sets a text field from the restriction for group/member: MODIFY shows txt and allows
	 * editing, VISIBLE shows it read-only, and NONE, any other value or a missing entry hides it.
	 * In the hidden cases this overload never writes txt, so the field keeps whatever text it held
	 * before.
	 */
	public static void setText (JTextField c, final String txt, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.NONE:
			// Hiding paints the text in the background colour instead of clearing it and takes the
			// field out of focus traversal.
			c.setEditable(false);
			c.setForeground(c.getBackground());
			c.setFocusable(false);
			break;

		case UserRestriction.MODIFY:
			c.setEditable(true);
			c.setText(txt);
			c.setForeground(Color.BLACK);
			c.setFocusable(true);
			break;

		case UserRestriction.VISIBLE:
			c.setEditable(false);
			c.setText(txt);
			c.setForeground(Color.BLACK);
			c.setFocusable(false);
			break;
		
		default:
			c.setEditable(false);
			c.setForeground(c.getBackground());
			c.setFocusable(false);
			break;
		}
	}
	
	/**
	 * Like the overload without mode, but MODIFY makes the field editable only when mode is true,
	 * and every branch, hidden ones included, writes txt, with null written as an empty string.
	 */
	public static void setText (JTextField c, boolean mode, final String txt, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.MODIFY:
			if(mode == false) {
				c.setEditable(false);
			}
			else {
				c.setEditable(true);
			}

			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setForeground(Color.BLACK);
			c.setFocusable(true);
			break;

		case UserRestriction.VISIBLE:
			c.setEditable(false);
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setForeground(Color.BLACK);
			c.setFocusable(false);
			break;

		case UserRestriction.NONE:
			// Hidden fields still receive txt here, so reading the field back returns the value
			// even though it cannot be seen.
			c.setEditable(false);
			c.setForeground(c.getBackground());
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setFocusable(false);
			break;
		
		default:
			c.setEditable(false);
			c.setForeground(c.getBackground());
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setFocusable(false);
			break;
		}
	}
	
	/**
	 * JTextArea form of the mode overload: the same editing and colour rules, but focusability is
	 * left as it is in every case.
	 */
	public static void setText (JTextArea c, boolean mode, final String txt, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.MODIFY:
			if(mode == false) {
				c.setEditable(false);
			}
			else {
				c.setEditable(true);
			}

			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setForeground(Color.BLACK);
			break;

		case UserRestriction.VISIBLE:
			c.setEditable(false);
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			c.setForeground(Color.BLACK);
			break;

		case UserRestriction.NONE:
			c.setEditable(false);
			c.setForeground(c.getBackground());
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			break;
		
		default:
			c.setEditable(false);
			c.setForeground(c.getBackground());
			
			if(txt != null) {
				c.setText(txt);
			}
			else {
				c.setText("");
			}
			
			break;
		}
	}
	
	/**
	 * Enables and focuses the button only when the restriction value is exactly SELECTABLE; a
	 * missing entry or any other value disables it and removes it from focus traversal.
	 */
	public static void setEnabled (JButton c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Same as the plain button overload, except that newRecord false disables the button whatever
	 * the restriction says, so it can be enabled only while a new record is being entered.
	 */
	public static void setEnabled (JButton c, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Combo box form of the SELECTABLE-only rule; a missing entry or any other value disables it
	 * and takes away focus.
	 */
	public static void setEnabled (JComboBox c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Enabled only for a new record whose restriction is SELECTABLE; newRecord false always
	 * disables it.
	 */
	public static void setEnabled (JComboBox c, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Radio button form of the SELECTABLE-only rule, with a missing entry counted as NONE.
	 */
	public static void setEnabled (JRadioButton c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Radio button form of the newRecord rule: SELECTABLE enables it only when newRecord is true.
	 */
	public static void setEnabled (JRadioButton c, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * List form of the SELECTABLE-only rule; disabling also removes the list from focus traversal.
	 */
	public static void setEnabled (JList c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * List form of the newRecord rule: disabled for existing records whatever the restriction
	 * value.
	 */
	public static void setEnabled (JList c, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}

		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Check box form of the SELECTABLE-only rule, with a missing entry counted as NONE.
	 */
	public static void setEnabled (JCheckBox c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}
	
	/**
	 * Check box form of the newRecord rule: SELECTABLE enables it only when newRecord is true.
	 */
	public static void setEnabled (JCheckBox c, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}

		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}

	/**
	 * Slider form of the SELECTABLE-only rule; there is no newRecord variant for sliders.
	 */
	public static void setEnabled (JSlider c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			c.setEnabled(true);
			c.setFocusable(true);
			break;

		default:
			c.setEnabled(false);
			c.setFocusable(false);
			break;
		}
	}
	
	/**
	 * Panel form of the newRecord rule; Swing's setEnabled on a JPanel does not pass the state on
	 * to the components inside it.
	 */
	public static void setEnabled (JPanel p, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if((r == null) || (newRecord == false)) {
			value = UserRestriction.NONE;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECTABLE:
			p.setEnabled(true);
			p.setFocusable(true);
			break;

		default:
			p.setEnabled(false);
			p.setFocusable(false);
			break;
		}
	}
	
	/**
	 * Menu items test for UserRestriction.SELECT rather than SELECTABLE, a missing entry is
	 * treated as value 0, and only the enabled state is changed, not focus.
	 */
	public static void setMenuEnabled (JMenuItem c, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = 0;
		}
		else {
			value = r.value;
		}
		
		switch(value) {
		case UserRestriction.SELECT:
			c.setEnabled(true);
			break;

		default:
			c.setEnabled(false);
			break;
		}
	}

	/**
	 * Treats the restriction value as a bit mask. For a new record btnAdd follows the ADD bit and
	 * btnDelete is always disabled; for an existing record btnAdd follows the CHANGE bit and
	 * btnDelete the DELETE bit. btnDelete may be null and is then skipped; a missing entry clears
	 * all bits and so disables both buttons.
	 */
	public static void setAddDeleteEnabled (JButton btnAdd, JButton btnDelete, boolean newRecord, final short group, final short member, ArrayList<UserRestriction> array) {
		UserRestriction r = findUserRestriction(group, member, array);
		short value = 0;

		if(r == null) {
			value = 0;
		}
		
		else {
			value = r.value;
		}
		
		// The same btnAdd is gated by ADD when newRecord is true and by CHANGE when it is false.
		if(newRecord == true) {
			if((value & UserRestriction.ADD) != 0) {
				btnAdd.setEnabled(true);
			}
			else {
				btnAdd.setEnabled(false);
			}
			
			if(btnDelete != null) {
				btnDelete.setEnabled(false);
			}
		}
		else {
			if((value & UserRestriction.CHANGE) != 0) {
				btnAdd.setEnabled(true);
			}
			else {
				btnAdd.setEnabled(false);
			}
			
			if(btnDelete != null) {
				if((value & UserRestriction.DELETE) != 0) {
					btnDelete.setEnabled(true);
				}
				else {
					btnDelete.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Returns a mask saying whether the pilot is due a check flight: 0x0001 when the start limit
	 * is reached, 0x0002 when the day limit is reached or exceeded. It returns 0 when nothing is
	 * due, the ident is null or unknown, no limit applies, or a matching instructor flight is met
	 * first. Limits come from the user's solo or licensed fields, each falling back to SystemPref
	 * when 0, and the pilot's flights from FlightData are walked from the end of the sorted list.
	 */
	public static int dueCheckFlight (final String pilotIdent) {
		int status = 0;
		short startLimit = 0;
		short dayLimit = 0;
		boolean isDaysBased = false;
		User u = null;
		SystemPref sysPref = AppController.sysPref;
		
		if(pilotIdent == null) {
			return(0);
		}
		
		// check if User has a personal restriction
		u = UserData.instance().findUserOnIdent(pilotIdent);
		// An ident that UserData does not know means no check is due.
		if(u == null) {
			return(0);
		}
		
		// RATING_SOLO_TRAINING chooses the solo limits and SOLO_FLOWN_DAYS; without it the
		// licensed limits and LICENSED_FLOWN_DAYS apply. isDaysBased is only ever set together
		// with a non-zero day limit.
		if((u.ratings & User.RATING_SOLO_TRAINING) != 0) {
			if( u.soloStarts != 0) {
				startLimit = u.soloStarts;
			}
			
			if( u.soloDays != 0) {
				dayLimit = u.soloDays;
				
				if((u.bitfield & User.SOLO_FLOWN_DAYS) != 0) {
					isDaysBased = true;
				}
			}
		}
		else {
			if( u.licensedStarts != 0) {
				startLimit = u.licensedStarts;
			}
			
			if( u.licensedDays != 0) {
				dayLimit = u.licensedDays;
				
				if((u.bitfield & User.LICENSED_FLOWN_DAYS) != 0) {
					isDaysBased = true;
				}
			}
		}

		// pull general default values. Or as fallback.
		if(startLimit == 0) {
			// Each limit falls back on its own: a solo user with soloStarts 5 and soloDays 0 keeps
			// 5 starts but takes the day limit, and its days-based flag, from SystemPref.
			if((u.ratings & User.RATING_SOLO_TRAINING) != 0) {
				if(sysPref.soloStarts != 0) {
					startLimit = sysPref.soloStarts;
				}
			}
			else {
				if(sysPref.licensedStarts != 0) {
					startLimit = sysPref.licensedStarts;
				}
			}
		}
			

		if(dayLimit == 0) {
			if((u.ratings & User.RATING_SOLO_TRAINING) != 0) {
				if(sysPref.soloDays != 0) {		
					dayLimit = sysPref.soloDays;
					// In the fallback, SystemPref's SOLO_NOT_FLOWN and LICENSED_NOT_FLOWN flags
					// play the part of the user's FLOWN_DAYS flags for choosing the days-based
					// rule.
					if((sysPref.bitfield & SystemPref.SOLO_NOT_FLOWN) != 0) {
						isDaysBased = true;
					}
				}
			}
			else {
				if(sysPref.licensedDays != 0) {		
					dayLimit = sysPref.licensedDays;
					if((sysPref.bitfield & SystemPref.LICENSED_NOT_FLOWN) != 0) {
						isDaysBased = true;
					}
				}
			}
		}

		// With neither limit set there is nothing to count and the method returns status 0.
		if((startLimit != 0) || (dayLimit != 0)) {
			long dateBase[] = { 0, 0 };
			long dateFrom = 0;
			long dateTo = 0;
			long dateNow = 0;
			long lastDate = 0;
			short dayCount = 0;
			short startCount = 0;
			ArrayList<Flight> flightArray = null;

			flightArray = FlightData.instance().loadDataOfPilot(u.memberIdent, 0, 0, dateFrom, dateTo, true, true, true, true, null);

			// The current date is only needed for the days-based rule; otherwise dateNow stays 0
			// and is never read.
			if(isDaysBased == true) {
				dateNow = DateTime.nowDateInTimezone(sysPref.timeZone);
			}
			
			// Sorts the list through FlightData.sort; the walk below starts at the last element
			// and moves toward index 0.
			FlightData.sort(flightArray);
			int x;
			for(x=flightArray.size()-1; x>=0; x--) {
				Flight flightRecord;

				flightRecord = flightArray.get(x);
				// Only element 0 of the split departure time is used, both for day counting and
				// for the gap to today.
				dateBase = DateTime.splitDate(flightRecord.atd);
					
				// check that the last flight was done before the period is over
				if((dayLimit > 0) && (isDaysBased == true) && (x == (flightArray.size()-1))) {
					// Runs only on the first step of the walk: the gap between today and that
					// flight's date is divided by 24 * 60 to get whole days. Example: a gap of
					// 14400 gives 10 days, which exceeds a dayLimit of 7 and sets 0x0002.
					long diff = dateNow - dateBase[0];
					diff = diff / (24 * 60);

					if(diff > dayLimit) {
						status |= 0x0002;
					}
				}

				// a flagged flight with an instructor as pilot in command clears all restrictions
				if(((flightRecord.bitfield & 0x0021) != 0) &&
					(UserData.instance().findUserOnIdent(flightRecord.pilotInCommand) != null) &&
					((UserData.instance().findUserOnIdent(flightRecord.pilotInCommand).ratings & User.RATING_INSTRUCTION) != 0)) {
					// Returning 0 here also discards any status set earlier in the same step,
					// including the days-based bit from the first step.
					return(0);
				}
				
				// Every flight counts as a start; dayCount grows only when the date differs from
				// the previous flight's, so several flights on one date count as one day.
				startCount += 1;
				if(lastDate != dateBase[0]) {
					dayCount += 1;
					lastDate = dateBase[0];
				}

				// Example: with startLimit 3 and no instructor flight, the third flight walked
				// sets 0x0001 and the method returns at once.
				if((startLimit > 0) && (startCount >= startLimit)) {
					status |= 0x0001;
				}
				
				// The counted-days rule applies only when the limit is not days-based; the
				// days-based case was decided on the first step.
				if((isDaysBased == false) && (dayLimit > 0) && (dayCount >= dayLimit)) {
					status |= 0x0002;
				}
				
				// we are done. Check-Task is declared
				if((status != 0)) {
					return(status);
				}
			}
			
			// last check, when we missed a EOF condition by the last flight in the list
			if((startLimit > 0) && (startCount >= startLimit)) {
				status |= 0x0001;
			}

			if((dayLimit != 0) && (dayCount >= dayLimit)) {
				status |= 0x0002;
			}

			// check that the last flight was done before the period is over
			if((dayLimit > 0) && (isDaysBased == true) && (x == 0)) {
				long diff = dateNow - dateBase[0];
				diff = diff / (24 * 60);

				if(diff > dayLimit) {
					status |= 0x0002;
				}
			}
		}
		
		return(status);
	}

	/**
	 * Returns only the inhibit bits of the pilot's bitfield, any mix of 0x0080, 0x0040 and 0x0020,
	 * or 0 for a null or unknown ident.
	 */
	public static short inhibitStatus(final String pilotIdent) {
		short inhibit = 0;
		User u = null;
		
		if(pilotIdent == null) {
			return(inhibit);
		}
		
		u = UserData.instance().findUserOnIdent(pilotIdent);
		if(u == null) {
			return(inhibit);
		}
		
		// Masking with INHIBIT_ALL drops the membership and low flag bits, so a member with only
		// MEMBER_ACTIVE set returns 0.
		inhibit = (short) (u.bitfield & INHIBIT_ALL);
		return(inhibit);
	}
	
	/**
	 * Builds a mask against today's date in the system time zone: 0x01 when dob equals today's
	 * date value, 0x02, 0x04 and 0x08 when the medical, license or check date is on or before
	 * today, and 0x10 when any rating slot has expired, plus one extra bit per expired slot. Dates
	 * of 0 count as unset and never set a bit; a null or unknown ident returns 0.
	 */
	public static int dueExpiringDates(final String pilotIdent) {
		int value = 0;
		int special = 0;
		long date[] = {0, 0};
		User u = null;
		
		date = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
		
		if(pilotIdent == null) {
			return(0);
		}
		
		u = UserData.instance().findUserOnIdent(pilotIdent);
		if(u == null) {
			return(0);
		}

		// dob is compared as a whole date value, not by day and month, so this bit is set only
		// when the stored value equals today's date value.
		if((u.dob != 0) && (u.dob == date[0])) {
			value |= 0x00000001;
		}
		
		if((u.expireMedicalDate != 0) && (u.expireMedicalDate <= date[0])) {
			value |= 0x00000002;
		}

		if((u.expireLicenseDate != 0) && (u.expireLicenseDate <= date[0])) {
			value |= 0x00000004;
		}

		if((u.expireCheckDate != 0) && (u.expireCheckDate <= date[0])) {
			value |= 0x00000008;
		}

		for(int x=0; x<8; x++) {
			if((u.ratingExpireDate[x] != 0) && (u.ratingExpireDate[x] <= date[0])) {
				value |= 0x00000010;
				// Slot x adds 0x10 << (x + 1): slot 0 gives 0x20 and slot 7 gives 0x1000, so these
				// bits never overlap the 0x01 to 0x10 flags. Example: slots 0 and 2 expired give
				// 0x10 | 0x20 | 0x80 = 0xB0.
				special |= 0x00000010 << (x+1);
			}
		}
		
		value |= special;
		return(value);
	}

	/**
	 * Moves the user's check expiry to the flight's departure date plus SystemPref.licensedDays
	 * days and stores the change through UserData.changeRecord. It returns true only when it
	 * stored a new date, which needs a non-zero licensedDays, LICENSED_NOT_FLOWN clear, an
	 * existing expireCheckDate and a flight with a non-zero ata.
	 */
	public static boolean setExpiringCheckDate(final User u, final Flight f) {
		SystemPref sysPref = AppController.sysPref;
		
		// no check-flight set to auto update expired date
		if( sysPref.licensedDays == 0) {
			return(false);
		}
		
		// check-flight is based on flown days
		if((sysPref.bitfield & SystemPref.LICENSED_NOT_FLOWN) != 0) {
			return(false);
		}

		// Users without a check date are left alone, so this method never starts a check expiry
		// for a user who had none.
		if(u.expireCheckDate != 0) {
			if(f.ata != 0) {
				User u2 = new User();
				long dateBase[] = { 0, 0 };
				long dateExpire = 0;
				
				dateBase = DateTime.splitDate(f.atd);
				// Adds whole days at 24 * 60 units per day; with licensedDays 90 the expiry lands
				// 129600 after the flight's date value.
				dateExpire = dateBase[0] + sysPref.licensedDays * (24 * 60);
				
				// The change is made on a copy, so the User passed in keeps its old
				// expireCheckDate while the stored record gets the new one.
				u2.copy(u);
				u2.expireCheckDate = dateExpire;
				UserData.instance().changeRecord(u2);
				
				return(true);
			}
		}

		return(false);
	}

	/**
	 * Splits vellaVel at semicolons into a new list; null or empty gives an empty list. Example:
	 * "A;B" gives [A, B]. String.split drops trailing empty items, so "A;" gives just [A].
	 */
	public static ArrayList<String> getVellaVel(final User u) {
		ArrayList<String> templates = new ArrayList<String>();
		
		if((u.vellaVel != null) && (u.vellaVel.length() >= 1)) {
			String[] items = u.vellaVel.split(";");
			 
			for(int x=0; x<items.length; x++) {
				templates.add(items[x]);
			}
		}
		
		return(templates);
	}
	
	/**
	 * Joins the list with semicolons, replacing the old value; an empty list stores "", and an
	 * item that itself contains a semicolon comes back as two items from getVellaVel.
	 */
	public static void setVellaVel(final User u, final ArrayList<String> templates) {
		u.vellaVel = "";
		 
		for(int x=0; x<templates.size(); x++) {
			 if(x != 0) {
				 u.vellaVel += ";";
			 }
			 
			 u.vellaVel += templates.get(x);
		}
	}
	
	/**
	 * Parses a comma-separated list of rating keywords into two masks: value[0] collects
	 * components without a caret, value[1] those with ^ anywhere in them. Example: "GPL,^MENTOR"
	 * returns {0x08, 0x02}. Each keyword test is a substring check, so one component can set
	 * several bits: DUALXCOUNTRY also sets RATING_XCOUNTRY and WINCHINSTRUCTION also sets
	 * RATING_INSTRUCTION.
	 */
	public static int[] deriveRatings(final String txt) {
		int value[] = { 0, 0 };
		
		if(txt != null) {
	        String items[] = txt.split(",");
	        
	        for(int y1=0; y1<items.length; y1++) {
	        	String component = items[y1];
	        	
		    	// Components are not trimmed; contains finds the keyword anywhere, so " GPL " and
		    	// "GPL" give the same bit.
		    	if(component.contains("FIRSTAID") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_FIRSTAID;
					}
					else {
						value[0] |= RATING_FIRSTAID;
					}
		    	}
		    	if(component.contains("MENTOR") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_MENTOR;
					}
					else {
						value[0] |= RATING_MENTOR;
					}
		    	}
		    	if(component.contains("STARTOFFICER") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_STARTOFFICER;
					}
					else {
						value[0] |= RATING_STARTOFFICER;
					}
		    	}
		    	if(component.contains("GPL") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_GPL;
					}
					else {
						value[0] |= RATING_GPL;
					}
		    	}
		    	if(component.contains("WINCHSTART") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_WINCHSTART;
					}
					else {
						value[0] |= RATING_WINCHSTART;
					}
		    	}
		    	if(component.contains("TOWSTART") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TOWSTART;
					}
					else {
						value[0] |= RATING_TOWSTART;
					}
		    	}
		    	if(component.contains("INSTRUCTION") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_INSTRUCTION;
					}
					else {
						value[0] |= RATING_INSTRUCTION;
					}
		    	}
		    	// Also matched by CHECKFIELDTRANSPORT, which therefore sets both transport bits.
		    	if(component.contains("FIELDTRANSPORT") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_FIELDTRANSPORT;
					}
					else {
						value[0] |= RATING_FIELDTRANSPORT;
					}
		    	}
		    	if(component.contains("CHECKTRAILER") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_CHECKTRAILER;
					}
					else {
						value[0] |= RATING_CHECKTRAILER;
					}
		    	}
		    	if(component.contains("WINCHTRAINEE") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_WINCHTRAINEE;
					}
					else {
						value[0] |= RATING_WINCHTRAINEE;
					}
		    	}
		    	if(component.contains("CHECKTRACTOR") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_CHECKTRACTOR;
					}
					else {
						value[0] |= RATING_CHECKTRACTOR;
					}
		    	}
		    	// Also matched by CHECKTRAILER, which therefore sets RATING_TRAILER as well.
		    	if(component.contains("TRAILER") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TRAILER;
					}
					else {
						value[0] |= RATING_TRAILER;
					}
		    	}
		    	if(component.contains("CHECKFIELDTRANSPORT") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_CHECKFIELDTRANSPORT;
					}
					else {
						value[0] |= RATING_CHECKFIELDTRANSPORT;
					}
		    	}
		    	if(component.contains("WINCHOPERATOR") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_WINCHOPERATOR;
					}
					else {
						value[0] |= RATING_WINCHOPERATOR;
					}
		    	}
		    	if(component.contains("WINCHINSTRUCTION") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_WINCHINSTRUCTION;
					}
					else {
						value[0] |= RATING_WINCHINSTRUCTION;
					}
		    	}
		    	if(component.contains("CHECKWINCH") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_CHECKWINCH;
					}
					else {
						value[0] |= RATING_CHECKWINCH;
					}
		    	}
		    	// Also matched by DUALXCOUNTRY and XCOUNTRY_DONE, which set RATING_XCOUNTRY as
		    	// well.
		    	if(component.contains("XCOUNTRY") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_XCOUNTRY;
					}
					else {
						value[0] |= RATING_XCOUNTRY;
					}
		    	}
		    	if(component.contains("DUALXCOUNTRY") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_DUALXCOUNTRY;
					}
					else {
						value[0] |= RATING_DUALXCOUNTRY;
					}
		    	}
		    	if(component.contains("COMPETITION") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_COMPETITION;
					}
					else {
						value[0] |= RATING_COMPETITION;
					}
		    	}
		    	if(component.contains("INTROFLIGHT") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_INTROFLIGHT;
					}
					else {
						value[0] |= RATING_INTROFLIGHT;
					}
		    	}
		    	if(component.contains("FIELDWORK") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_FIELDWORK;
					}
					else {
						value[0] |= RATING_FIELDWORK;
					}
		    	}
		    	if(component.contains("SO_TRAINEE") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_SO_TRAINEE;
					}
					else {
						value[0] |= RATING_SO_TRAINEE;
					}
		    	}
		    	if(component.contains("STARTADMIN") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_STARTADMIN;
					}
					else {
						value[0] |= RATING_STARTADMIN;
					}
		    	}
		    	// Also matched by WINCH_TECHNICIAN, which therefore sets RATING_TECHNICIAN as
		    	// well.
		    	if(component.contains("TECHNICIAN") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TECHNICIAN;
					}
					else {
						value[0] |= RATING_TECHNICIAN;
					}
		    	}
		    	// The keyword here is INSPECTOR, so both TECH_INSPECTOR and a plain INSPECTOR set
		    	// RATING_TECH_INSPECTOR.
		    	if(component.contains("INSPECTOR") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TECH_INSPECTOR;
					}
					else {
						value[0] |= RATING_TECH_INSPECTOR;
					}
		    	}
		    	if(component.contains("WINCH_TECHNICIAN") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_WINCH_TECHNICIAN;
					}
					else {
						value[0] |= RATING_WINCH_TECHNICIAN;
					}
		    	}
		    	if(component.contains("SOLO_TRAINING") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_SOLO_TRAINING;
					}
					else {
						value[0] |= RATING_SOLO_TRAINING;
					}
		    	}
		    	if(component.contains("TARGETLANDING") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TARGETLANDING;
					}
					else {
						value[0] |= RATING_TARGETLANDING;
					}
		    	}
		    	if(component.contains("THEORYCERTIFICATES") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_THEORYCERTIFICATES;
					}
					else {
						value[0] |= RATING_THEORYCERTIFICATES;
					}
		    	}
		    	if(component.contains("XCOUNTRY_DONE") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_XCOUNTRY_DONE;
					}
					else {
						value[0] |= RATING_XCOUNTRY_DONE;
					}
		    	}
		    	if(component.contains("TOWPILOT") == true) {
					if(component.contains("^") == true) {
						value[1] |= RATING_TOWPILOT;
					}
					else {
						value[0] |= RATING_TOWPILOT;
					}
		    	}
	        }
		}
		
		return(value);
	}

    /**
     * Same two-mask parsing as deriveRatings, for membership keywords: components with ^ go to
     * value[1], the rest to value[0]. Example: "ACTIVE,^TEMP" returns {(short) 0x8000, 0x1000}. A
     * null txt returns {0, 0}.
     */
    public static short[] deriveMembers(final String txt) {
		short value[] = { 0, 0 };
		
		if(txt != null) {
	        String items[] = txt.split(",");
	        
	        for(int y1=0; y1<items.length; y1++) {
	        	String component = items[y1];
	        	
		    	if(component.contains("ACTIVE") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_ACTIVE;
					}
					else {
						value[0] |= MEMBER_ACTIVE;
					}
		    	}
		    	if(component.contains("ADMIN") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_ADMIN;
					}
					else {
						value[0] |= MEMBER_ADMIN;
					}
		    	}
		    	if(component.contains("HONOR") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_HONOR;
					}
					else {
						value[0] |= MEMBER_HONOR;
					}
		    	}
		    	if(component.contains("TEMP") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_TEMP;
					}
					else {
						value[0] |= MEMBER_TEMP;
					}
		    	}
		    	if(component.contains("PAID") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_PAID;
					}
					else {
						value[0] |= MEMBER_PAID;
					}
		    	}
		    	if(component.contains("STARTSUBSCRIPTION") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_STARTSUBSCRIPTION;
					}
					else {
						value[0] |= MEMBER_STARTSUBSCRIPTION;
					}
		    	}
		    	if(component.contains("NOMEMBER") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_NOMEMBER;
					}
					else {
						value[0] |= MEMBER_NOMEMBER;
					}
		    	}
		    	// ALL sets all eight membership bits at once, MEMBER_COURSE included.
		    	if(component.contains("ALL") == true) {
					if(component.contains("^") == true) {
						value[1] |= MEMBER_ALL;
					}
					else {
						value[0] |= MEMBER_ALL;
					}
		    	}
	        }
		}
		
		return(value);
	}
	
	//******************************************************************
	// Name: convert2Text
	// Desc: This method receives a field identifier and converts the
	//		 field of the user to human readable text.
	//		 Used for report- and export-generation.
	// Parm: ro to the entry, what field to return
	// Rets: text of the field, or ""
	//******************************************************************
	public static String convert2Text(final User u, short fieldId) {
		// txt doubles as the found flag for the user-independent pass: a non-empty result there
		// returns at once.
		String txt = "";
		
		// values not based on the user record first, they need no user
		switch (fieldId) {
			case P_ARRAY_SIZE:
				txt = String.format("%d", UserData.instance().printArray().size());
				break;
		}

		if(txt.length() > 0) {
			return(txt);
		}
		
		// A null user gives the literal UNKNOWN, the same text as an identifier without a case.
		if(u == null) {
			return("UNKNOWN");
		}
		
		switch (fieldId) {
			case P_MEMBERIDENT:
				txt = u.memberIdent;
				break;

			case P_MEMBERIDENT2:
				txt = u.memberIdent2;
				break;

			case P_EMAIL:
				txt = u.email;
				break;
				
			case P_USERNAME:
				txt = u.userName;
				break;

			case P_REALNAME:
				txt = u.realName;
				break;

			case P_CODEDNAME:
				txt = u.codedName;
				break;

			case P_ADDRESS1:
				txt = u.address[0];
				break;

			case P_ADDRESS2:
				txt = u.address[1];
				break;

			case P_POSTALCODE:
				txt = u.postalCode;
				break;

			case P_COUNTRY:
				txt = u.country;
				break;

			case P_STATE:
				txt = u.state;
				break;

			case P_CITY:
				txt = u.city;
				break;

			case P_HOMETEL:
				txt = u.homeTel;
				break;

			case P_WORKTEL:
				txt = u.workTel;
				break;

			case P_MOBILETEL:
				txt = u.mobileTel;
				break;

			case P_REMARKS:
				txt = u.remarks;
				break;

			case P_DOB:
				// Dates go through DateTime.date2String with format 'E'; date fields take element
				// 0 of the result, and P_TIMESTAMP_TIME takes element 1.
				txt = DateTime.date2String(u.dob, 'E', true)[0];
				break;

			case P_EXPIRE_MEDICAL:
				txt = DateTime.date2String(u.expireMedicalDate, 'E', true)[0];
				break;

			case P_EXPIRE_LICENSE:
				txt = DateTime.date2String(u.expireLicenseDate, 'E', true)[0];
				break;

			case P_EXPIRE_CHECK:
				txt = DateTime.date2String(u.expireCheckDate, 'E', true)[0];
				break;

			case P_ACCOUNT_NR:
				txt = u.accountNr;
				break;

			case P_EMERGENCY_CONTACT:
				txt = u.emergencyContact;
				break;

			case P_NOT_SEL_FOR_FLIGHT:
				// Flag fields return their label when the bit is set and "" otherwise, so an empty
				// string means the flag is clear.
				if((u.bitfield & NOT_SELECTABLE_FOR_FLIGHT) != 0) {
					txt = "Not Selectable For Flight";
				}
				break;

			case P_RATING_FIRSTAID:
				if((u.ratings & RATING_FIRSTAID) != 0) {
					txt = "First Aid";
				}
				break;

			case P_RATING_MENTOR:
				if((u.ratings & RATING_MENTOR) != 0) {
					txt = "Mentor";
				}
				break;

			case P_RATING_STARTOFFICER:
				if((u.ratings & RATING_STARTOFFICER) != 0) {
					txt = "Startofficer";
				}
				break;

			case P_RATING_GPL:
				if((u.ratings & RATING_GPL) != 0) {
					txt = "GPL";
				}
				break;

			case P_RATING_WINCHSTART:
				if((u.ratings & RATING_WINCHSTART) != 0) {
					txt = "Winchstart";
				}
				break;

			case P_RATING_TOWSTART:
				if((u.ratings & RATING_TOWSTART) != 0) {
					txt = "Aerotowstart";
				}
				break;

			case P_RATING_INSTRUCTION:
				if((u.ratings & RATING_INSTRUCTION) != 0) {
					txt = "Instruction";
				}
				break;

			case P_RATING_FIELDTRANSPORT:
				if((u.ratings & RATING_FIELDTRANSPORT) != 0) {
					txt = "Fieldtransport";
				}
				break;

			case P_RATING_CHECKTRAILER:
				if((u.ratings & RATING_CHECKTRAILER) != 0) {
					txt = "Trailer Checkout";
				}
				break;

			case P_RATING_WINCHTRAINEE:
				if((u.ratings & RATING_WINCHTRAINEE) != 0) {
					txt = "Winch Trainee";
				}
				break;

			case P_RATING_TRACTOR:
				if((u.ratings & RATING_TRACTOR) != 0) {
					txt = "Tractor";
				}
				break;

			case P_RATING_CHECKTRACTOR:
				if((u.ratings & RATING_CHECKTRACTOR) != 0) {
					txt = "Tractor Checkout";
				}
				break;

			case P_RATING_TRAILER:
				if((u.ratings & RATING_TRAILER) != 0) {
					txt = "Trailer";
				}
				break;

			case P_RATING_CHECKFIELDTRANSPORT:
				if((u.ratings & RATING_CHECKFIELDTRANSPORT) != 0) {
					txt = "Check Field Transport";
				}
				break;

			case P_RATING_WINCHOPERATOR:
				if((u.ratings & RATING_WINCHOPERATOR) != 0) {
					txt = "Winch Operator";
				}
				break;

			case P_RATING_WINCHINSTRUCTION:
				if((u.ratings & RATING_WINCHINSTRUCTION) != 0) {
					txt = "Winch Instruction";
				}
				break;

			case P_RATING_CHECKWINCH:
				if((u.ratings & RATING_CHECKWINCH) != 0) {
					txt = "Winch Checkout";
				}
				break;

			case P_RATING_XCOUNTRY:
				if((u.ratings & RATING_XCOUNTRY) != 0) {
					txt = "Cross Country";
				}
				break;

			case P_RATING_DUALXCOUNTRY:
				if((u.ratings & RATING_DUALXCOUNTRY) != 0) {
					txt = "Dual Cross Country";
				}
				break;

			case P_RATING_COMPETITION:
				if((u.ratings & RATING_COMPETITION) != 0) {
					txt = "Competition";
				}
				break;

			case P_RATING_INTROFLIGHT:
				if((u.ratings & RATING_INTROFLIGHT) != 0) {
					txt = "Introflight";
				}
				break;

			case P_RATING_FIELDWORK:
				if((u.ratings & RATING_FIELDWORK) != 0) {
					txt = "Fieldwork";
				}
				break;

			case P_RATING_SO_TRAINEE:
				if((u.ratings & RATING_SO_TRAINEE) != 0) {
					txt = "SO Trainee";
				}
				break;

			case P_RATING_STARTADMIN:
				if((u.ratings & RATING_STARTADMIN) != 0) {
					txt = "Start Administration";
				}
				break;

			case P_RATING_TECHNICIAN:
				if((u.ratings & RATING_TECHNICIAN) != 0) {
					txt = "Technician";
				}
				break;

			case P_RATING_TECH_INSPECTOR:
				if((u.ratings & RATING_TECH_INSPECTOR) != 0) {
					txt = "Technical Inspector";
				}
				break;

			case P_RATING_WINCH_TECHNICIAN:
				if((u.ratings & RATING_WINCH_TECHNICIAN) != 0) {
					txt = "Winch Technician";
				}
				break;

			case P_TARGET_LANDING:
				if((u.ratings & RATING_TARGETLANDING) != 0) {
					txt = "Target Landing";
				}
				break;

			case P_THEORY_CERTIFICATES:
				if((u.ratings & RATING_THEORYCERTIFICATES) != 0) {
					txt = "Theory Certificates";
				}
				break;

			case P_RATING_XCOUNTRYDONE:
				if((u.ratings & RATING_XCOUNTRY_DONE) != 0) {
					txt = "Cross Country Done";
				}
				break;

			case P_RATING_TOWPILOT:
				if((u.ratings & RATING_TOWPILOT) != 0) {
					txt = "Tow Pilot";
				}
				break;

			case P_RATING_SOLO_TRAINING:
				if((u.ratings & RATING_SOLO_TRAINING) != 0) {
					txt = "Solo Training";
				}
				break;

			case P_NICKNAME:
				// Aircraft-type fields ignore u and read UserData's acTypePrintObject, returning
				// AcType's text unchanged.
				return(AcType.convert2Text(UserData.instance().acTypePrintObject, AcType.P_NICKNAME));
				
			case P_ICAO:
				return(AcType.convert2Text(UserData.instance().acTypePrintObject, AcType.P_ICAO));
			
			case P_SEATS:
				return(AcType.convert2Text(UserData.instance().acTypePrintObject, AcType.P_SEATS));
				
			case P_TMG:
				return(AcType.convert2Text(UserData.instance().acTypePrintObject, AcType.P_TMG));
				
			case P_ACRATINGS:
				// P_ACRATINGS has no text form here and returns "".
				break;
				
			case P_TIMESTAMP_DATE:
				if(u.timestamp != 0) {
					txt = DateTime.date2String(u.timestamp, 'E', true)[0];
				}
				break;

			case P_TIMESTAMP_TIME:
				if(u.timestamp != 0) {
					txt = DateTime.date2String(u.timestamp, 'E', true)[1];
				}
				break;
				
			case P_MODUSER:
				txt = u.modUser;
				break;
				
			case P_DOB_SQL:
				txt = DateTime.date2SqlString(u.dob, true);
				break;

			case P_MEMBER_ACTIVE:
				if((u.bitfield & MEMBER_ACTIVE) != 0) {
					txt = "Active Member";
				}
				break;

			case P_MEMBER_ADMIN:
				if((u.bitfield & MEMBER_ADMIN) != 0) {
					txt = "Admin Member";
				}
				break;

			case P_MEMBER_HONOR:
				if((u.bitfield & MEMBER_HONOR) != 0) {
					txt = "Honor Member";
				}
				break;

			case P_MEMBER_TEMP:
				if((u.bitfield & MEMBER_TEMP) != 0) {
					txt = "Temporary Member";
				}
				break;

			case P_MEMBER_PAID:
				if((u.bitfield & MEMBER_PAID) != 0) {
					txt = "Paid Member";
				}
				break;

			case P_MEMBER_STARTSUBSCRIPTION:
				if((u.bitfield & MEMBER_STARTSUBSCRIPTION) != 0) {
					txt = "Start Subscription";
				}
				break;

			case P_MEMBER_NOMEMBER:
				if((u.bitfield & MEMBER_NOMEMBER) != 0) {
					txt = "No Member";
				}
				break;

			case P_MEMBER_COURSE:
				if((u.bitfield & MEMBER_COURSE) != 0) {
					txt = "Course Member";
				}
				break;

			case P_CLUB_NAME:
				txt = u.clubName;
				break;

			case P_MIN_WORK_OBLIGATION:
				// Only non-zero amounts are formatted; 0 returns "".
				if(u.minWorkObligation != 0) {
					txt = DateTime.hours2String(u.minWorkObligation);
				}
				break;

			case P_ACTUAL_WORK_DONE:
				if(u.actualWorkDone != 0) {
					txt = DateTime.hours2String(u.actualWorkDone);
				}
				break;

			case P_INHIBIT_DISCIPLINE:
				if((u.bitfield & INHIBIT_DISCIPLINE) != 0) {
					txt = "Inhibit Discipline";
				}
				break;

			case P_INHIBIT_FINANCIAL:
				if((u.bitfield & INHIBIT_FINANCIAL) != 0) {
					txt = "Inhibit Financial";
				}
				break;

			case P_INHIBIT_WORK_OBLIGATION:
				if((u.bitfield & INHIBIT_WORK_OBLIGATION) != 0) {
					txt = "Inhibit Work Obligation";
				}
				break;

			case P_INHIBIT_UNTIL_DATE:
				txt = DateTime.date2String(u.inhibitUntilDate, 'E', true)[0];
				break;

			case P_MEDICAL_TYPE:
				txt = u.medicalType;
				break;

			case P_LICENSE_TYPE:
				txt = u.licenseType;
				break;

			case P_LICENSE_NUMBER:
				txt = u.licenseNumber;
				break;

			case P_RATING1:
				txt = u.rating[0];
				break;

			case P_RATING1_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[0], 'E', true)[0];
				break;

			case P_RATING2:
				txt = u.rating[1];
				break;

			case P_RATING2_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[1], 'E', true)[0];
				break;

			case P_RATING3:
				txt = u.rating[2];
				break;

			case P_RATING3_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[2], 'E', true)[0];
				break;

			case P_RATING4:
				txt = u.rating[3];
				break;

			case P_RATING4_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[3], 'E', true)[0];
				break;

			case P_RATING5:
				txt = u.rating[4];
				break;

			case P_RATING5_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[4], 'E', true)[0];
				break;

			case P_RATING6:
				txt = u.rating[5];
				break;

			case P_RATING6_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[5], 'E', true)[0];
				break;

			case P_RATING7:
				txt = u.rating[6];
				break;

			case P_RATING7_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[6], 'E', true)[0];
				break;

			case P_RATING8:
				txt = u.rating[7];
				break;

			case P_RATING8_EXPIRES:
				txt = DateTime.date2String(u.ratingExpireDate[7], 'E', true)[0];
				break;

			default:
				txt = "UNKNOWN";
				break;
		}

		return(txt);
	}

	//******************************************************************
	// Name: compare
	// Desc: This method receives a field identifier and compares the
	//		 field of the user with the given text.
	// Parm: u = entry to compare
	//		fieldId = from field
	// 		txt = to compare with
	// Rets: -1 => field not set or other error
	//		 0 => eq
	//		 otherwise the difference
	//******************************************************************
	public static int compare(final User u, short fieldId, final String txt) {
		// -1 is also what unset fields and identifiers without a case return.
		int rc = -1;
		int cont = 0;
		
		long[] dateBase = { 0, 0 };
		long date = 0;
		
		// values not based on the user record first, they need no user
		switch (fieldId) {
			case P_ARRAY_SIZE:
			{
				// P_ARRAY_SIZE compares the print array size with the number in txt; 12 entries
				// and txt "10" give 2.
				long arrSize = Numbers.string2Long(txt);
				
				cont = 1;
				rc = UserData.instance().printArray().size() - (int) arrSize;
				break;
			}
		}


		if(cont == 1) {
			return(rc);
		}
		
		if(u == null) {
			return (-1);
		}
		
		switch (fieldId) {
		case P_MEMBERIDENT:
			// Text fields compute txt.compareTo(field), while flag fields and P_MODUSER compute it
			// the other way round, so only a result of 0 means the same for every field.
			rc = txt.compareTo(u.memberIdent);
			break;

		case P_MEMBERIDENT2:
			rc = txt.compareTo(u.memberIdent2);
			break;

		case P_EMAIL:
			rc = txt.compareTo(u.email);
			break;

		case P_USERNAME:
			rc = txt.compareTo(u.userName);
			break;

		case P_REALNAME:
			rc = txt.compareTo(u.realName);
			break;

		case P_CODEDNAME:
			rc = txt.compareTo(u.codedName);
			break;

		case P_ADDRESS1:
			rc = txt.compareTo(u.address[0]);
			break;

		case P_ADDRESS2:
			rc = txt.compareTo(u.address[1]);
			break;

		case P_POSTALCODE:
			rc = txt.compareTo(u.postalCode);
			break;

		case P_COUNTRY:
			rc = txt.compareTo(u.country);
			break;

		case P_STATE:
			rc = txt.compareTo(u.state);
			break;

		case P_CITY:
			rc = txt.compareTo(u.city);
			break;

		case P_HOMETEL:
			rc = txt.compareTo(u.homeTel);
			break;

		case P_WORKTEL:
			rc = txt.compareTo(u.workTel);
			break;

		case P_MOBILETEL:
			rc = txt.compareTo(u.mobileTel);
			break;

		case P_REMARKS:
			rc = txt.compareTo(u.remarks);
			break;

		case P_NOT_SEL_FOR_FLIGHT:
			if((u.bitfield & NOT_SELECTABLE_FOR_FLIGHT) != 0) {
				// Flag fields are only compared when the bit is set; a clear bit leaves -1
				// whatever txt is.
				rc = "Not Selectable For Flight".compareTo(txt);
			}
			break;

		case P_RATING_FIRSTAID:
			if((u.ratings & RATING_FIRSTAID) != 0) {
				rc = "First Aid".compareTo(txt);
			}
			break;

		case P_RATING_MENTOR:
			if((u.ratings & RATING_MENTOR) != 0) {
				rc = "Mentor".compareTo(txt);
			}
			break;

		case P_RATING_STARTOFFICER:
			if((u.ratings & RATING_STARTOFFICER) != 0) {
				rc = "Startofficer".compareTo(txt);
			}
			break;

		case P_RATING_GPL:
			if((u.ratings & RATING_GPL) != 0) {
				rc = "GPL".compareTo(txt);
			}
			break;

		case P_RATING_WINCHSTART:
			if((u.ratings & RATING_WINCHSTART) != 0) {
				rc = "Winchstart".compareTo(txt);
			}
			break;

		case P_RATING_TOWSTART:
			if((u.ratings & RATING_TOWSTART) != 0) {
				rc = "Aerotowstart".compareTo(txt);
			}
			break;

		case P_RATING_INSTRUCTION:
			if((u.ratings & RATING_INSTRUCTION) != 0) {
				rc = "Instruction".compareTo(txt);
			}
			break;

		case P_RATING_FIELDTRANSPORT:
			if((u.ratings & RATING_FIELDTRANSPORT) != 0) {
				rc = "Fieldtransport".compareTo(txt);
			}
			break;

		case P_RATING_CHECKTRAILER:
			if((u.ratings & RATING_CHECKTRAILER) != 0) {
				rc = "Trailer Checkout".compareTo(txt);
			}
			break;

		case P_RATING_WINCHTRAINEE:
			if((u.ratings & RATING_WINCHTRAINEE) != 0) {
				rc = "Winch Trainee".compareTo(txt);
			}
			break;

		case P_RATING_TRACTOR:
			if((u.ratings & RATING_TRACTOR) != 0) {
				rc = "Tractor".compareTo(txt);
			}
			break;

		case P_RATING_CHECKTRACTOR:
			if((u.ratings & RATING_CHECKTRACTOR) != 0) {
				rc = "Tractor Checkout".compareTo(txt);
			}
			break;

		case P_RATING_TRAILER:
			if((u.ratings & RATING_TRAILER) != 0) {
				rc = "Trailer".compareTo(txt);
			}
			break;

		case P_RATING_CHECKFIELDTRANSPORT:
			if((u.ratings & RATING_CHECKFIELDTRANSPORT) != 0) {
				rc = "Check Field Transport".compareTo(txt);
			}
			break;

		case P_RATING_WINCHOPERATOR:
			if((u.ratings & RATING_WINCHOPERATOR) != 0) {
				rc = "Winch Operator".compareTo(txt);
			}
			break;

		case P_RATING_WINCHINSTRUCTION:
			if((u.ratings & RATING_WINCHINSTRUCTION) != 0) {
				rc = "Winch Instruction".compareTo(txt);
			}
			break;

		case P_RATING_CHECKWINCH:
			if((u.ratings & RATING_CHECKWINCH) != 0) {
				rc = "Winch Checkout".compareTo(txt);
			}
			break;

		case P_RATING_XCOUNTRY:
			if((u.ratings & RATING_XCOUNTRY) != 0) {
				rc = "Cross Country".compareTo(txt);
			}
			break;

		case P_RATING_DUALXCOUNTRY:
			if((u.ratings & RATING_DUALXCOUNTRY) != 0) {
				rc = "Dual Cross Country".compareTo(txt);
			}
			break;

		case P_RATING_COMPETITION:
			if((u.ratings & RATING_COMPETITION) != 0) {
				rc = "Competition".compareTo(txt);
			}
			break;

		case P_RATING_INTROFLIGHT:
			if((u.ratings & RATING_INTROFLIGHT) != 0) {
				rc = "Introflight".compareTo(txt);
			}
			break;

		case P_RATING_FIELDWORK:
			if((u.ratings & RATING_FIELDWORK) != 0) {
				rc = "Fieldwork".compareTo(txt);
			}
			break;

		case P_RATING_SO_TRAINEE:
			if((u.ratings & RATING_SO_TRAINEE) != 0) {
				rc = "SO Trainee".compareTo(txt);
			}
			break;
		
		case P_RATING_STARTADMIN:
			if((u.ratings & RATING_STARTADMIN) != 0) {
				rc = "Start Administration".compareTo(txt);
			}
			break;

		case P_RATING_TECHNICIAN:
			if((u.ratings & RATING_TECHNICIAN) != 0) {
				rc = "Technician".compareTo(txt);
			}
			break;

		case P_RATING_TECH_INSPECTOR:
			if((u.ratings & RATING_TECH_INSPECTOR) != 0) {
				rc = "Technical Inspector".compareTo(txt);
			}
			break;

		case P_RATING_WINCH_TECHNICIAN:
			if((u.ratings & RATING_WINCH_TECHNICIAN) != 0) {
				rc = "Winch Technician".compareTo(txt);
			}
			break;

		case P_RATING_SOLO_TRAINING:
			if((u.ratings & RATING_SOLO_TRAINING) != 0) {
				rc = "Solo Training".compareTo(txt);
			}
			break;

		case P_NICKNAME:
			// Aircraft-type fields ignore u and delegate to AcType.compare on UserData's shared
			// print object.
			return(AcType.compare(UserData.instance().acTypePrintObject, AcType.P_NICKNAME, txt));
			
		case P_ICAO:
			return(AcType.compare(UserData.instance().acTypePrintObject, AcType.P_ICAO, txt));
		
		case P_SEATS:
			return(AcType.compare(UserData.instance().acTypePrintObject, AcType.P_SEATS, txt));
			
		case P_TMG:
			return(AcType.compare(UserData.instance().acTypePrintObject, AcType.P_TMG, txt));
		
		case P_ACRATINGS:
			// Matches when any rated aircraft type has exactly this icao; the result is 0 or -1,
			// never a difference.
			for(int x=0; x<u.acRatings.size(); x++) {
				AcType ac = u.acRatings.get(x);
				
				if(ac.icao.compareTo(txt) == 0) {
					return(0);
				}
			}
			return(-1);

		case P_TIMESTAMP_DATE:
			if(u.timestamp != 0) {
				// Parses txt with format 'E' and subtracts it from the date part of timestamp; the
				// time case below uses element 1 and DateTime.string2Time instead.
				date = DateTime.string2Date(txt, null, 'E');
				dateBase = DateTime.splitDate(u.timestamp);
				rc = (int) (dateBase[0] - date);
			}
			break;

		case P_TIMESTAMP_TIME:
			if(u.timestamp != 0) {
				date = DateTime.string2Time(txt);
				dateBase = DateTime.splitDate(u.timestamp);
				rc = (int) (dateBase[1] - date);
			}
			break;

		case P_MODUSER:
			rc = u.modUser.compareTo(txt);
			break;

		case P_DOB:
		case P_DOB_SQL:
			if(u.dob != 0) {
				// P_DOB_SQL parses txt with the same 'E' format as P_DOB; the result is the plain
				// difference of the two date values.
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.dob - date);
			}
			break;

		case P_MEMBER_ACTIVE:
			if((u.bitfield & MEMBER_ACTIVE) != 0) {
				rc = "Active Member".compareTo(txt);
			}
			break;

		case P_MEMBER_ADMIN:
			if((u.bitfield & MEMBER_ADMIN) != 0) {
				rc = "Admin Member".compareTo(txt);
			}
			break;

		case P_MEMBER_HONOR:
			if((u.bitfield & MEMBER_HONOR) != 0) {
				rc = "Honor Member".compareTo(txt);
			}
			break;

		case P_MEMBER_TEMP:
			if((u.bitfield & MEMBER_TEMP) != 0) {
				rc = "Temporary Member".compareTo(txt);
			}
			break;

		case P_MEMBER_PAID:
			if((u.bitfield & MEMBER_PAID) != 0) {
				rc = "Paid Member".compareTo(txt);
			}
			break;

		case P_MEMBER_STARTSUBSCRIPTION:
			if((u.bitfield & MEMBER_STARTSUBSCRIPTION) != 0) {
				rc = "Start Subscription".compareTo(txt);
			}
			break;

		case P_MEMBER_NOMEMBER:
			if((u.bitfield & MEMBER_NOMEMBER) != 0) {
				rc = "No Member".compareTo(txt);
			}
			break;

		case P_MEMBER_COURSE:
			if((u.bitfield & MEMBER_COURSE) != 0) {
				rc = "Course Member".compareTo(txt);
			}
			break;

		case P_CLUB_NAME:
			rc = txt.compareTo(u.clubName);
			break;

		case P_MIN_WORK_OBLIGATION:
			if(u.minWorkObligation != 0) {
				// Work amounts compare against txt read by DateTime.string2Minutes; 600 stored and
				// a txt worth 540 give 60.
				long minutes = DateTime.string2Minutes(txt);
				rc = (int) (u.minWorkObligation - minutes);
			}
			break;

		case P_ACTUAL_WORK_DONE:
			if(u.actualWorkDone != 0) {
				long minutes = DateTime.string2Minutes(txt);
				rc = (int) (u.actualWorkDone - minutes);
			}
			break;

		case P_INHIBIT_DISCIPLINE:
			if((u.bitfield & INHIBIT_DISCIPLINE) != 0) {
				rc = "Inhibit Discipline".compareTo(txt);
			}
			break;

		case P_INHIBIT_FINANCIAL:
			if((u.bitfield & INHIBIT_FINANCIAL) != 0) {
				rc = "Inhibit Financial".compareTo(txt);
			}
			break;

		case P_INHIBIT_WORK_OBLIGATION:
			if((u.bitfield & INHIBIT_WORK_OBLIGATION) != 0) {
				rc = "Inhibit Work Obligation".compareTo(txt);
			}
			break;

		case P_INHIBIT_UNTIL_DATE:
			if(u.inhibitUntilDate != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.inhibitUntilDate - date);
			}
			break;

		case P_TARGET_LANDING:
			if((u.ratings & RATING_TARGETLANDING) != 0) {
				rc = "Target Landing".compareTo(txt);
			}
			break;

		case P_THEORY_CERTIFICATES:
			if((u.ratings & RATING_THEORYCERTIFICATES) != 0) {
				rc = "Theory Certificates".compareTo(txt);
			}
			break;

		case P_EXPIRE_MEDICAL:
			if(u.expireMedicalDate != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.expireMedicalDate - date);
			}
			break;

		case P_EXPIRE_LICENSE:
			if(u.expireLicenseDate != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.expireLicenseDate - date);
			}
			break;

		case P_ACCOUNT_NR:
			rc = txt.compareTo(u.accountNr);
			break;

		case P_EMERGENCY_CONTACT:
			rc = txt.compareTo(u.emergencyContact);
			break;

		case P_EXPIRE_CHECK:
			if(u.expireCheckDate != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.expireCheckDate - date);
			}
			break;

		case P_RATING_XCOUNTRYDONE:
			if((u.ratings & RATING_XCOUNTRY_DONE) != 0) {
				rc = "Cross Country Done".compareTo(txt);
			}
			break;

		case P_MEDICAL_TYPE:
			rc = txt.compareTo(u.medicalType);
			break;

		case P_LICENSE_TYPE:
			rc = txt.compareTo(u.licenseType);
			break;

		case P_LICENSE_NUMBER:
			rc = txt.compareTo(u.licenseNumber);
			break;

		case P_RATING1:
			rc = txt.compareTo(u.rating[0]);
			break;

		case P_RATING1_EXPIRES:
			if(u.ratingExpireDate[0] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[0] - date);
			}
			break;

		case P_RATING2:
			rc = txt.compareTo(u.rating[1]);
			break;

		case P_RATING2_EXPIRES:
			if(u.ratingExpireDate[1] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[1] - date);
			}
			break;

		case P_RATING3:
			rc = txt.compareTo(u.rating[2]);
			break;

		case P_RATING3_EXPIRES:
			if(u.ratingExpireDate[2] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[2] - date);
			}
			break;

		case P_RATING4:
			rc = txt.compareTo(u.rating[3]);
			break;

		case P_RATING4_EXPIRES:
			if(u.ratingExpireDate[3] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[3] - date);
			}
			break;

		case P_RATING5:
			rc = txt.compareTo(u.rating[4]);
			break;

		case P_RATING5_EXPIRES:
			if(u.ratingExpireDate[4] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[4] - date);
			}
			break;

		case P_RATING6:
			rc = txt.compareTo(u.rating[5]);
			break;

		case P_RATING6_EXPIRES:
			if(u.ratingExpireDate[5] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[5] - date);
			}
			break;

		case P_RATING7:
			rc = txt.compareTo(u.rating[6]);
			break;

		case P_RATING7_EXPIRES:
			if(u.ratingExpireDate[6] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[6] - date);
			}
			break;

		case P_RATING8:
			rc = txt.compareTo(u.rating[7]);
			break;

		case P_RATING8_EXPIRES:
			if(u.ratingExpireDate[7] != 0) {
				date = (int) DateTime.string2Date(txt, null, 'E');
				rc = (int) (u.ratingExpireDate[7] - date);
			}
			break;

		case P_RATING_TOWPILOT:
			if((u.ratings & RATING_TOWPILOT) != 0) {
				rc = "Tow Pilot".compareTo(txt);
			}
			break;

		default:
			break;
		}
		
		return(rc);
	}

	//******************************************************************
	// Name: isValid
	// Desc: This method returns if a field is available or not
	// Parm: ro to the entry, what field to check against
	// Rets: false = field not available
	//******************************************************************
	public static boolean isValid (final User u, short fieldId) {
		boolean rc = false;
		int cont = 0;

		// values not based on the user record first, they need no user
		switch (fieldId) {
			case P_ARRAY_SIZE:
				// P_ARRAY_SIZE is valid as soon as the print array holds one entry, with or
				// without a user.
				if (UserData.instance().printArray().size() > 0) {
					rc = true;
				}
				cont = 1;
				break;
		}

		if(cont == 1) {
			return(rc);
		}
		
		if(u == null) {
			return(false);
		}
		
		switch (fieldId) {
			case P_MEMBERIDENT:
				// Text fields are valid when non-null, so an empty string still counts; numbers
				// and dates need a non-zero value and flags a set bit, and identifiers without a
				// case stay false.
				if ((u.memberIdent != null)) {
					rc = true;
				}
				break;
	
			case P_USERNAME:
				if ((u.userName != null)) {
					rc = true;
				}
				break;
	
			case P_REALNAME:
				if ((u.realName != null)) {
					rc = true;
				}
				break;
	
			case P_CODEDNAME:
				if ((u.codedName != null)) {
					rc = true;
				}
				break;
	
			case P_ADDRESS1:
				if ((u.address[0] != null)) {
					rc = true;
				}
				break;
	
			case P_ADDRESS2:
				if ((u.address[1] != null)) {
					rc = true;
				}
				break;
	
			case P_POSTALCODE:
				if ((u.postalCode != null)) {
					rc = true;
				}
				break;
	
			case P_COUNTRY:
				if ((u.country != null)) {
					rc = true;
				}
				break;
	
			case P_STATE:
				if ((u.state != null)) {
					rc = true;
				}
				break;
	
			case P_CITY:
				if ((u.city != null)) {
					rc = true;
				}
				break;
	
			case P_HOMETEL:
				if ((u.homeTel != null)) {
					rc = true;
				}
				break;
	
			case P_WORKTEL:
				if ((u.workTel != null)) {
					rc = true;
				}
				break;
	
			case P_MOBILETEL:
				if ((u.mobileTel != null)) {
					rc = true;
				}
				break;
	
			case P_EMAIL:
				if ((u.email != null)) {
					rc = true;
				}
				break;

			case P_REMARKS:
				if ((u.remarks != null)) {
					rc = true;
				}
				break;
	
			case P_RATING_FIRSTAID:
				if((u.ratings & RATING_FIRSTAID) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_MENTOR:
				if((u.ratings & RATING_MENTOR) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_STARTOFFICER:
				if((u.ratings & RATING_STARTOFFICER) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_GPL:
				if((u.ratings & RATING_GPL) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_WINCHSTART:
				if((u.ratings & RATING_WINCHSTART) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TOWSTART:
				if((u.ratings & RATING_TOWSTART) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_INSTRUCTION:
				if((u.ratings & RATING_INSTRUCTION) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_FIELDTRANSPORT:
				if((u.ratings & RATING_FIELDTRANSPORT) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_CHECKTRAILER:
				if((u.ratings & RATING_CHECKTRAILER) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_WINCHTRAINEE:
				if((u.ratings & RATING_WINCHTRAINEE) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TRACTOR:
				if((u.ratings & RATING_TRACTOR) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_CHECKTRACTOR:
				if((u.ratings & RATING_CHECKTRACTOR) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TRAILER:
				if((u.ratings & RATING_TRAILER) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_CHECKFIELDTRANSPORT:
				if((u.ratings & RATING_CHECKFIELDTRANSPORT) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_WINCHOPERATOR:
				if((u.ratings & RATING_WINCHOPERATOR) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_WINCHINSTRUCTION:
				if((u.ratings & RATING_WINCHINSTRUCTION) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_CHECKWINCH:
				if((u.ratings & RATING_CHECKWINCH) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_XCOUNTRY:
				if((u.ratings & RATING_XCOUNTRY) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_DUALXCOUNTRY:
				if((u.ratings & RATING_DUALXCOUNTRY) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_COMPETITION:
				if((u.ratings & RATING_COMPETITION) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_INTROFLIGHT:
				if((u.ratings & RATING_INTROFLIGHT) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_FIELDWORK:
				if((u.ratings & RATING_FIELDWORK) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_SO_TRAINEE:
				if((u.ratings & RATING_SO_TRAINEE) != 0) {
					rc = true;
				}
				break;
			
			case P_RATING_STARTADMIN:
				if((u.ratings & RATING_STARTADMIN) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TECHNICIAN:
				if((u.ratings & RATING_TECHNICIAN) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TECH_INSPECTOR:
				if((u.ratings & RATING_TECH_INSPECTOR) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_WINCH_TECHNICIAN:
				if((u.ratings & RATING_WINCH_TECHNICIAN) != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_SOLO_TRAINING:
				if((u.ratings & RATING_SOLO_TRAINING) != 0) {
					rc = true;
				}
				break;
	
			case P_NICKNAME:
				// Aircraft-type fields defer to AcType.isValid on UserData's print object, not to
				// this user's acRatings.
				return(AcType.isValid(UserData.instance().acTypePrintObject, AcType.P_NICKNAME));

			case P_SEATS:
				return(AcType.isValid(UserData.instance().acTypePrintObject, AcType.P_SEATS));

			case P_TMG:
				return(AcType.isValid(UserData.instance().acTypePrintObject, AcType.P_TMG));
				
			case P_ICAO:
				return(AcType.isValid(UserData.instance().acTypePrintObject, AcType.P_ICAO));
				
			case P_ACRATINGS:
				// P_ACRATINGS needs a non-null, non-empty list; after clear the list is null, so
				// this is false.
				if (u.acRatings != null) {
					if(u.acRatings.size() > 0) {
						rc = true;
					}
				}
				break;
	
			case P_TIMESTAMP_DATE:
			case P_TIMESTAMP_TIME:
				if(u.timestamp != 0) {
					rc = true;
				}
				break;
				
			case P_MODUSER:
				if ((u.modUser != null)) {
					rc = true;
				}
				break;
				
			case P_DOB:
			case P_DOB_SQL:
				if(u.dob != 0) {
					rc = true;
				}
				break;
				
			case P_NOT_SEL_FOR_FLIGHT:
				if((u.bitfield & NOT_SELECTABLE_FOR_FLIGHT) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_ACTIVE:
				if((u.bitfield & MEMBER_ACTIVE) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_ADMIN:
				if((u.bitfield & MEMBER_ADMIN) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_HONOR:
				if((u.bitfield & MEMBER_HONOR) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_TEMP:
				if((u.bitfield & MEMBER_TEMP) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_PAID:
				if((u.bitfield & MEMBER_PAID) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_STARTSUBSCRIPTION:
				if((u.bitfield & MEMBER_STARTSUBSCRIPTION) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_NOMEMBER:
				if((u.bitfield & MEMBER_NOMEMBER) != 0) {
					rc = true;
				}
				break;
	
			case P_MEMBER_COURSE:
				if((u.bitfield & MEMBER_COURSE) != 0) {
					rc = true;
				}
				break;
	
			case P_CLUB_NAME:
				if ((u.clubName != null)) {
					rc = true;
				}
				break;

			case P_MEMBERIDENT2:
				if ((u.memberIdent2 != null)) {
					rc = true;
				}
				break;
	
			case P_MIN_WORK_OBLIGATION:
				if(u.minWorkObligation != 0) {
					rc = true;
				}
				break;
	
			case P_ACTUAL_WORK_DONE:
				if(u.actualWorkDone != 0) {
					rc = true;
				}
				break;
	
			case P_INHIBIT_DISCIPLINE:
				if((u.bitfield & INHIBIT_DISCIPLINE) != 0) {
					rc = true;
				}
				break;
	
			case P_INHIBIT_FINANCIAL:
				if((u.bitfield & INHIBIT_FINANCIAL) != 0) {
					rc = true;
				}
				break;
	
			case P_INHIBIT_WORK_OBLIGATION:
				if((u.bitfield & INHIBIT_WORK_OBLIGATION) != 0) {
					rc = true;
				}
				break;
	
			case P_INHIBIT_UNTIL_DATE:
				if(u.inhibitUntilDate != 0) {
					rc = true;
				}
				break;
	
			case P_TARGET_LANDING:
				if((u.ratings & RATING_TARGETLANDING) != 0) {
					rc = true;
				}
				break;
	
			case P_THEORY_CERTIFICATES:
				if((u.ratings & RATING_THEORYCERTIFICATES) != 0) {
					rc = true;
				}
				break;
	
			case P_EXPIRE_MEDICAL:
				if(u.expireMedicalDate != 0) {
					rc = true;
				}
				break;
	
			case P_EXPIRE_LICENSE:
				if(u.expireLicenseDate != 0) {
					rc = true;
				}
				break;
	
			case P_ACCOUNT_NR:
				if ((u.accountNr != null)) {
					rc = true;
				}
				break;
	
			case P_EMERGENCY_CONTACT:
				if ((u.emergencyContact != null)) {
					rc = true;
				}
				break;
	
			case P_EXPIRE_CHECK:
				if(u.expireCheckDate != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_XCOUNTRYDONE:
				if((u.ratings & RATING_XCOUNTRY_DONE) != 0) {
					rc = true;
				}
				break;
	
			case P_MEDICAL_TYPE:
				if ((u.medicalType != null)) {
					rc = true;
				}
				break;
	
			case P_LICENSE_TYPE:
				if ((u.licenseType != null)) {
					rc = true;
				}
				break;
	
			case P_LICENSE_NUMBER:
				if ((u.licenseNumber != null)) {
					rc = true;
				}
				break;
	
			case P_RATING1:
				if ((u.rating[0] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING1_EXPIRES:
				if(u.ratingExpireDate[0] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING2:
				if ((u.rating[1] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING2_EXPIRES:
				if(u.ratingExpireDate[1] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING3:
				if ((u.rating[2] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING3_EXPIRES:
				if(u.ratingExpireDate[2] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING4:
				if ((u.rating[3] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING4_EXPIRES:
				if(u.ratingExpireDate[3] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING5:
				if ((u.rating[4] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING5_EXPIRES:
				if(u.ratingExpireDate[4] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING6:
				if ((u.rating[5] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING6_EXPIRES:
				if(u.ratingExpireDate[5] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING7:
				if ((u.rating[6] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING7_EXPIRES:
				if(u.ratingExpireDate[6] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING8:
				if ((u.rating[7] != null)) {
					rc = true;
				}
				break;
	
			case P_RATING8_EXPIRES:
				if(u.ratingExpireDate[7] != 0) {
					rc = true;
				}
				break;
	
			case P_RATING_TOWPILOT:
				if((u.ratings & RATING_TOWPILOT) != 0) {
					rc = true;
				}
				break;
		}
			
		return(rc);
	}

	public static void printCleanup() {
	}

	//******************************************************************
	// Name: clear()
	// Desc: This method clears the data entry.
	// Parm: 
	// Rets: 
	//******************************************************************
	public void clear() {
		// Master Data Record
		this.regNr = 0;
		this.timestamp = 0;
		this.modUser = null;
		this.userId = 0;
		this.memberIdent = null;
		this.memberIdent2 = null;
		this.userName = null;
		this.password = null;
		this.realName = null;
		this.codedName = null;
		// The address and rating arrays stay allocated; only their elements become null, so
		// indexing two and eight slots still works after clear.
		this.address[0] = null;
		this.address[1] = null;
		this.postalCode = null;
		this.city = null;
		this.state = null;
		this.country = null;
		this.homeTel = null;
		this.workTel = null;
		this.mobileTel = null;
		this.email = null;
		this.clubName = null;
		this.accountNr = null;
		this.emergencyContact = null;
		this.rawData = null;
		this.remarks = null;
		this.vellaVel = null;
		this.medicalType = null;
		this.licenseType = null;
		this.licenseNumber = null;
		
		for(int x=0; x<8; x++) {
			this.rating[x] = null;
			this.ratingExpireDate[x] = 0;
		}
		
		this.soloStarts = 0;
		this.soloDays = 0;
		this.licensedStarts = 0;
		this.licensedDays = 0;
		this.bitfield = 0;
		this.facility = 0;
		
		this.ratings = 0;
		this.minWorkObligation = 0;
		this.actualWorkDone = 0;
		this.inhibitUntilDate = 0;
		this.dob = 0;
		this.expireMedicalDate = 0;
		this.expireLicenseDate = 0;
		this.expireCheckDate = 0;
		
		// Both lists are emptied and then dropped, so after clear array and acRatings are null;
		// code that uses them afterwards must check for null or call copy first.
		if(this.array != null) {
			this.array.clear();
		}
		this.array = null;
		
		if(this.acRatings != null) {
			this.acRatings.clear();
		}
		this.acRatings = null;
	}

	//******************************************************************
	// Name: copy()
	// Desc: This method copies all data from the given entry.
	// Parm: User - * recordlet to copy 
	// Rets: 
	//******************************************************************
	public void copy(final User u) {
		// Master Data Record
		this.regNr = u.regNr;
		this.timestamp = u.timestamp;
		this.modUser = u.modUser; 
		this.userId = u.userId;
		this.memberIdent = u.memberIdent;
		this.memberIdent2 = u.memberIdent2;
		this.userName = u.userName;
		this.password = u.password;
		this.realName = u.realName;
		this.codedName = u.codedName;
		// Address and rating elements are copied into this record's own arrays, so the two records
		// never share an array.
		this.address[0] = u.address[0];
		this.address[1] = u.address[1];
		this.postalCode = u.postalCode;
		this.city = u.city;
		this.state = u.state;
		this.country = u.country;
		this.homeTel = u.homeTel;
		this.workTel = u.workTel;
		this.mobileTel = u.mobileTel;
		this.email = u.email;
		this.clubName = u.clubName;
		this.accountNr = u.accountNr;
		this.emergencyContact = u.emergencyContact;
		this.rawData = u.rawData;
		this.remarks = u.remarks;
		this.vellaVel = u.vellaVel;
		this.medicalType = u.medicalType;
		this.licenseType = u.licenseType;
		this.licenseNumber = u.licenseNumber;
		
		for(int x=0; x<8; x++) {
			this.rating[x] = u.rating[x];
			this.ratingExpireDate[x] = u.ratingExpireDate[x];
		}
		
		this.soloStarts = u.soloStarts;
		this.soloDays = u.soloDays;
		this.licensedStarts = u.licensedStarts;
		this.licensedDays = u.licensedDays;
		this.bitfield = u.bitfield;
		this.facility = u.facility;

		this.ratings = u.ratings;
		this.minWorkObligation = u.minWorkObligation;
		this.actualWorkDone = u.actualWorkDone;
		this.inhibitUntilDate = u.inhibitUntilDate;
		this.dob = u.dob;
		this.expireMedicalDate = u.expireMedicalDate;
		this.expireLicenseDate = u.expireLicenseDate;
		this.expireCheckDate = u.expireCheckDate;
		
		// Restriction entries are cloned one by one through UserRestriction.copy, so changing the
		// copy's entries leaves the source untouched; when u.array is null this record keeps its
		// current list unchanged.
		if(u.array != null) {
			if(this.array == null) {
				this.array = new ArrayList<UserRestriction>();
			}
			else {
				this.array.clear();
			}
			
			for(int x=0; x<u.array.size(); x++) {
				UserRestriction o = new UserRestriction();
				UserRestriction l1 = u.array.get(x);
				o.copy(l1);
				
				this.array.add(o);
			}
		}

		// Aircraft types are added by reference: the list is new, but both records point at the
		// same AcType objects, and a null source list leaves this one as it is.
		if(u.acRatings != null) {
			if(this.acRatings == null) {
				this.acRatings = new ArrayList<AcType>();
			}
			else {
				this.acRatings.clear();
			}
			
			for(int x=0; x<u.acRatings.size(); x++) {
				AcType r = u.acRatings.get(x);
				this.acRatings.add(r);
			}
		}
	}	
}
// end class
