/*
 * Holds one booking record in public fields, with static helpers that address each field by a
 * numeric id. convert2Text renders a field as display text, compare compares a field with a
 * string, and isValid reports whether a field holds a value. Each helper first answers
 * P_ARRAY_SIZE from the shared AlveTraData print list, then falls back to a fixed result for a
 * null booking, and only then switches on the field id. Zero numbers and null strings mean "not
 * set" throughout, and yes/no state is kept as flag bits in bitfield. clear resets a record to
 * that unset state and copy duplicates one record into another.
 */
package DataController.AlveTra;

import DataController.Users.UserData;

import StdLib.DateTime;


/**
 * A booking record whose fields are read and written directly. The static helpers take the record
 * as a parameter so that callers can pass a field id chosen at run time.
 */
public class AlveTra {
    /**
     * Flag bits stored in bitfield. Each flag takes its own bit, so flags combine with bitwise or:
     * for example WHOLE_DAY | IS_PAID gives 0x09, and a test with & IS_PAID on that value is
     * non-zero.
     */
    public static final short WHOLE_DAY      = 0x01;    // 00000001
    public static final short CANCELLED      = 0x02;    // 00000010  
    public static final short ACCOMPLISHED   = 0x04;    // 00000100  
    public static final short IS_PAID        = 0x08;    // 00001000  
    public static final short IS_CONFIRMED   = 0x10;    // 00010000  
    public static final short EXEC_ONALTDATE = 0x20;    // 00100000  
    public static final short AEROTOW_START  = 0x40;    // 01000000  
    /**
     * This is bit 7, value 128.
     */
    public static final short WINCH_START    = (short)0x80;
    /**
     * This flag uses bit 8 (value 256), which lies beyond the low byte, so bitfield needs the full
     * short width.
     */
    public static final short CLUB_FLIGHT    = 0x100;

    
    public static final short P_CLASS_ALVETRA = 0x001a;


        // field ids used by convert2Text, compare and isValid
    public static final short P_BOOKDATE              = 0x0001;
    public static final short P_WEEKNR                = 0x0002;
    public static final short P_EXECDATE              = 0x0003;
    public static final short P_ALTDATE               = 0x0004;
    public static final short P_PRICE                 = 0x0005;
    public static final short P_TIMESTART             = 0x0006;
    public static final short P_TIMEEND               = 0x0007;
    public static final short P_NPAX                  = 0x0008;
    public static final short P_NSTARTS               = 0x0009;
    public static final short P_WHOLEDAY              = 0x000a;
    public static final short P_CANCELLED             = 0x000b;
    public static final short P_ACCOMPLISHED          = 0x000c;
    public static final short P_ISPAID                = 0x000d;
    public static final short P_ISCONFIRMED           = 0x000e;
    public static final short P_EXECONALT             = 0x000f;
    public static final short P_TOWSTART              = 0x0010;
    public static final short P_WINCHSTART            = 0x0011;
    public static final short P_REFNAME               = 0x0012;
    public static final short P_PAPNAME               = 0x0013;
    public static final short P_ORGNAME               = 0x0014;
    public static final short P_CONTACTINFO           = 0x0015;
    public static final short P_TELNR                 = 0x0016;
    public static final short P_EMAIL                 = 0x0017;
    public static final short P_VOUCHERNR             = 0x0018;
    public static final short P_REMARKS               = 0x0019;
    public static final short P_ACCEPTEDBY            = 0x001a;

    /**
     * The ids from here on cover the audit fields (change timestamp and modifying user) and
     * SQL-formatted versions of the three dates.
     */
    public static final short P_TIMESTAMP_DATE        = 0x001b;
    public static final short P_TIMESTAMP_TIME        = 0x001c;
    public static final short P_MODUSER               = 0x001d;
    /**
     * convert2Text renders the three SQL ids through DateTime.date2SqlString. compare and isValid
     * handle each SQL id exactly like its plain date id.
     */
    public static final short P_BOOKDATE_SQL          = 0x001e;
    public static final short P_EXECDATE_SQL          = 0x001f;
    public static final short P_ALTDATE_SQL           = 0x0020;
    public static final short P_CLUB_FLIGHT           = 0x0021;
    
    /**
     * This is both one past the highest field id (0x21) and an id in its own right. It reports the
     * size of the shared AlveTraData print list, not anything in a booking, so each helper
     * handles it before the null-booking check.
     */
    public static final short P_ARRAY_SIZE            = 0x0022;
    
    
    
    
    public int regNr;
    /**
     * Time of the last change. convert2Text and compare split it into a date part and a time part
     * through P_TIMESTAMP_DATE and P_TIMESTAMP_TIME. Zero means unset.
     */
    public long timestamp;
    public String modUser;
    
    public long introId;
    
    /**
     * All three date fields treat zero as not set, and every helper skips a zero date instead of
     * formatting or parsing it.
     */
    public long bookingDate;
    
    public long executionDate;
    
    /**
     * Whether a booking shows "Alternative Date" or "Execution Date" depends on the EXEC_ONALTDATE
     * flag in bitfield, not on this field.
     */
    public long alternativeDate;
    
    /**
     * A normalized amount. convert2Text renders it with 2 decimals through
     * AmountConversion.normalized2String, and compare narrows the difference to an int.
     */
    public long agreedPrice;
    
    /**
     * A time value produced by DateTime.string2Time and rendered by DateTime.time2String. Zero
     * means unset for both ends of the bracket.
     */
    public int timebracketStart;
    
    public int timebracketEnd;
    
    public short nrOfPax;
    
    public short nrOfStarts;
    
    /**
     * Holds the flag bits declared at the top of the class.
     */
    public short bitfield;
    
    /**
     * None of the three field-id helpers read this field. Only clear and copy touch it.
     */
    public short facility;
    
    public String refName;
    
    public String papName;
    
    public String organizationName;
    
    public String contactInfo;
    
    public String telNr;
    
    public String email;
    
    public String voucherNr;
    
    public String remarks;
    
    /**
     * A user identifier. convert2Text and compare work on the real name that
     * UserData.getRealNameOfIdent returns for it, not on the identifier itself.
     */
    public String acceptedBy;






    

    /**
     * Returns display text for one field of booking. An unset date, time or count gives an empty
     * string, and a null booking or an unknown id gives "UNKNOWN". Every flag except CLUB_FLIGHT
     * yields text for both states. String fields are returned as they are, so a null field yields
     * null.
     */
    public static  String convert2Text( AlveTra booking, short field_id )
    {
        String  result = "";
        switch (field_id)
        {
            case P_ARRAY_SIZE:
                // The count is formatted as a decimal, so the string is never empty, even when the
                // list holds no items ("0").
                result = String.format( "%d", AlveTraData.instance().printArray().size() );
                break;
            default:;
        }
        
        
        // The first switch fills result only for P_ARRAY_SIZE. A non-empty result therefore means
        // that id was handled, and it must be answered before the null check because it needs no
        // booking.
        if (result.length() > 0) return result;
        if (booking == null) return "UNKNOWN";
        
        switch (field_id)
        {
            case P_BOOKDATE:
                if (booking.bookingDate != 0)
                    result = DateTime.date2String( booking.bookingDate, 'E', true)[0];
                break;
        
            case P_WEEKNR:
                if (booking.executionDate!=0)
                {
                    // Only element 1 of the returned array is shown as the week number. compare
                    // reads the same element, so the two stay consistent.
                    int[] week = DateTime.relativeWeekFromDatetime( booking.executionDate );
                    result = String.format( "%d", week[1]);
                }
                break;
                
            case P_EXECDATE:
                if (booking.executionDate != 0)
                    result = DateTime.date2String( booking.executionDate, 'E', true)[0];
                break;
        
            case P_ALTDATE:
                if (booking.alternativeDate != 0)
                    result = DateTime.date2String( booking.alternativeDate, 'E', true)[0];
                break;
                
            case P_PRICE:
                // Unlike the other numeric fields, the price is formatted even when it is zero.
                result = StdLib.AmountConversion.normalized2String( booking.agreedPrice, 2 );
                break;
            
            case P_TIMESTART:
                if (booking.timebracketStart != 0)
                    result = DateTime.time2String( booking.timebracketStart );
                break;
            
            case P_TIMEEND:
                if (booking.timebracketEnd != 0)
                    result = DateTime.time2String( booking.timebracketEnd );
                break;
            
            case P_NPAX:
                if (booking.nrOfPax != 0)
                    result = String.format( "%d", booking.nrOfPax );
                break;
            
            case P_NSTARTS:
                if (booking.nrOfStarts != 0)
                    result = String.format( "%d", booking.nrOfStarts );
                break;
            
            case P_WHOLEDAY:
                // Each flag id yields one of two fixed labels. compare matches against these exact
                // strings, so changing a label here changes what compare treats as equal.
                if ((booking.bitfield & WHOLE_DAY) != 0)
                    result = "Whole Day";
                else result = "No Whole Day";
                break;
            
            case P_CANCELLED: 
                if ((booking.bitfield & CANCELLED) != 0)
                    result = "Cancelled";
                else result = "Not Cancelled";
                break;
                
            case P_ACCOMPLISHED:
                if ((booking.bitfield & ACCOMPLISHED) != 0)
                    result = "Accomplished";
                else result = "Not Accomplished";
                break;
            
            case P_ISPAID:
                if ((booking.bitfield & IS_PAID) != 0)
                    result = "Paid";
                else result = "Not Paid";
                break;
            
            case P_ISCONFIRMED:
                if ((booking.bitfield & IS_CONFIRMED) != 0)
                    result = "Confirmed";
                else result = "Not Confirmed";
                break;
            
            case P_EXECONALT:
                if ((booking.bitfield & EXEC_ONALTDATE) != 0)
                    result = "Alternative Date";
                else result = "Execution Date";
                break;
            
            case P_TOWSTART:
                if ((booking.bitfield & AEROTOW_START) != 0)
                    result = "Aerotow";
                else result = "No Aerotow";
                break;
            
            case P_WINCHSTART:
                 if ((booking.bitfield & WINCH_START) != 0)
                    result = "Winch";
                else result = "No Winch";
               break;
            
            case P_REFNAME:
                // These ids return the field directly, so the result may be null when the field
                // was never set.
                result = booking.refName;
                break;
            case P_PAPNAME:
                result = booking.papName;
                break;
            case P_ORGNAME:
                result = booking.organizationName;
                break;
            case P_CONTACTINFO:
                result = booking.contactInfo;
                break;
            case P_TELNR:
                result = booking.telNr;
                break;
                
            case P_EMAIL:
                result = booking.email;
                break;

            case P_VOUCHERNR:
                result = booking.voucherNr;
                break;
            
            case P_REMARKS:
                result = booking.remarks;
                break;
            
            case P_ACCEPTEDBY:
                result = UserData.getRealNameOfIdent(booking.acceptedBy);
                break;
                
            case P_TIMESTAMP_DATE:
                if (booking.timestamp!=0)
                    result = StdLib.DateTime.date2String( booking.timestamp, 'E', true)[0];
                break;

            case P_TIMESTAMP_TIME:
                if (booking.timestamp!=0)
                    result = StdLib.DateTime.date2String( booking.timestamp, 'E', true)[1];
                break;

            case P_MODUSER:
                result = booking.modUser;
                break;

            case P_BOOKDATE_SQL:
                if (booking.bookingDate != 0)
                    result = DateTime.date2SqlString( booking.bookingDate, true );
                break;

            case P_EXECDATE_SQL:
                if (booking.executionDate != 0)
                    result = DateTime.date2SqlString( booking.executionDate, true );
                break;

            case P_ALTDATE_SQL:
                if (booking.alternativeDate != 0)
                    result = DateTime.date2SqlString( booking.alternativeDate, true );
                break;
                
            case P_CLUB_FLIGHT:
                // Unlike the other flags, a cleared CLUB_FLIGHT leaves result empty rather than
                // giving a negative label.
                if (( booking.bitfield & CLUB_FLIGHT ) != 0)
                    result = "ClubFlight";
                break;
                
            default:
                // Ids outside the switch, including P_CLASS_ALVETRA's value when it does not match
                // a case, fall to "UNKNOWN".
                result = "UNKNOWN";
        }
        
        return result;
    }


    /**
     *
     * @param booking
     * @param field_id
     * @param value
     * 
     * @return difference between the booking's field and value
     *         (negative, zero or positive), -1 if it cannot be compared
     */
    public static int compare( AlveTra booking, short field_id, String value )
    {
        // Starts at -1, so ids not in either switch, unset numeric fields and a cleared
        // CLUB_FLIGHT all return -1.
        int     result = -1;
        boolean ready = false;
        
        switch (field_id)
        {
        case P_ARRAY_SIZE:
            // The list size minus the parsed number. For example, 5 items with value "3" gives 2,
            // and value "5" gives 0.
            long tmp = StdLib.Numbers.string2Long(value);
            result = AlveTraData.instance().printArray().size() - (int)tmp;
            ready = true;
            break;
        }
        
        // ready marks that the id was answered without a booking, in the same way that the
        // non-empty check works in convert2Text.
        if (ready == true) return result;
        if (booking == null) return -1;
        
        switch (field_id)
        {
            case P_BOOKDATE:
            // The plain and SQL ids share one comparison. value is always parsed with string2Date
            // and the same arguments, whichever id was passed.
            case P_BOOKDATE_SQL:
                if (booking.bookingDate != 0)
                {
                    long date = StdLib.DateTime.string2Date( value, null, 'E' );
                    // splitDate(...)[0] keeps only the date part of the stored value, so the time
                    // of day does not affect the result. The long difference is then narrowed to
                    // an int.
                    result = (int) (StdLib.DateTime.splitDate( booking.bookingDate )[0] - date);
                }
                break;
        
            case P_WEEKNR:
                if (booking.executionDate!=0)
                {
                    int[] week = StdLib.DateTime.relativeWeekFromDatetime( booking.executionDate );
                    // Compares element 1 of the week array, the same number convert2Text shows.
                    // For example, a booking in week 12 compared with "10" gives 2.
                    int  compWeek = StdLib.Numbers.string2Int(value);
                    result = week[1] - compWeek;
                }
                break;
                
            case P_EXECDATE:
            case P_EXECDATE_SQL:
                if (booking.executionDate != 0)
                {
                    long date =  StdLib.DateTime.string2Date( value, null, 'E' );
                    result = (int) (StdLib.DateTime.splitDate( booking.executionDate )[0] - date);
                }
                break;
        
            case P_ALTDATE:
            case P_ALTDATE_SQL:
                if (booking.alternativeDate != 0)
                {
                    long date =  StdLib.DateTime.string2Date( value, null, 'E' );
                    result = (int) (StdLib.DateTime.splitDate( booking.alternativeDate )[0] - date);
                }
                break;
                
            case P_PRICE:
                // A zero price is treated as unset here and returns -1, although convert2Text
                // still formats it.
                if (booking.agreedPrice != 0)
                {
                    long normalized = StdLib.AmountConversion.string2Normalized( value );
                    result = (int) (booking.agreedPrice - normalized);
                }
                break;
            
            case P_TIMESTART:
                if (booking.timebracketStart != 0)
                {
                    // value is parsed with string2Time, the inverse of the time2String used for
                    // display, so value should be in the display format.
                    int time = StdLib.DateTime.string2Time( value );
                    result = booking.timebracketStart - time;
                }
                break;
            
            case P_TIMEEND:
                if (booking.timebracketEnd != 0)
                {
                    int time = StdLib.DateTime.string2Time( value );
                    result = booking.timebracketEnd - time;
                }
                break;
            
            case P_NPAX:
                if (booking.nrOfPax != 0)
                {
                    int pax = StdLib.Numbers.string2Int( value);
                    result = booking.nrOfPax - pax;
                }
                break;
            
            case P_NSTARTS:
                if (booking.nrOfStarts != 0)
                {
                    int starts = StdLib.Numbers.string2Int( value );
                    result = booking.nrOfStarts - starts;
                }
                break;
            
            case P_WHOLEDAY:
                // Flag ids compare value with the label convert2Text would produce. For example,
                // with WHOLE_DAY set and value "Whole Day", compareTo returns 0.
                if ((booking.bitfield & WHOLE_DAY) != 0)
                    result = "Whole Day".compareTo( value );
                else result = "No Whole Day".compareTo( value );
                break;
            
            case P_CANCELLED: 
                if ((booking.bitfield & CANCELLED) != 0)
                    result = "Cancelled".compareTo( value );
                else result = "Not Cancelled".compareTo( value );
                break;
                
            case P_ACCOMPLISHED:
                if ((booking.bitfield & ACCOMPLISHED) != 0)
                    result = "Accomplished".compareTo( value );
                else result = "Not Accomplished".compareTo( value );
                break;
            
            case P_ISPAID:
                if ((booking.bitfield & IS_PAID) != 0)
                    result = "Paid".compareTo( value );
                else result = "Not Paid".compareTo( value );
                break;
            
            case P_ISCONFIRMED:
                if ((booking.bitfield & IS_CONFIRMED) != 0)
                     result = "Confirmed".compareTo( value );
                else result = "Not Confirmed".compareTo( value );
                break;
                
            case P_EXECONALT:
                if ((booking.bitfield & EXEC_ONALTDATE) != 0)
                     result = "Alternative Date".compareTo( value );
                else result = "Execution Date".compareTo( value );
                break;
            
                
            case P_TOWSTART:
                if ((booking.bitfield & AEROTOW_START) != 0)
                     result = "Aerotow".compareTo( value );
                else result = "No Aerotow".compareTo( value );
                break;
            
            case P_WINCHSTART:
                if ((booking.bitfield & WINCH_START) != 0)
                     result = "Winch".compareTo( value );
                else result = "No Winch".compareTo( value );
                break;
            
            case P_REFNAME:
                // A lexicographic compareTo on the stored string. The field must be non-null,
                // which isValid for the same id reports.
                result = booking.refName.compareTo( value );
                break;
            
            case P_PAPNAME:
                result = booking.papName.compareTo( value );
                break;
            
            case P_ORGNAME:
                result = booking.organizationName.compareTo( value );
                break;

            case P_CONTACTINFO:
                result = booking.contactInfo.compareTo( value );
                break;
            
            case P_TELNR:
                result = booking.telNr.compareTo( value );
                break;
                
            case P_EMAIL:
                result = booking.email.compareTo( value );
                break;

            case P_VOUCHERNR:
                result = booking.voucherNr.compareTo( value );
                break;
            
            case P_REMARKS:
                result = booking.remarks.compareTo( value );
                break;
            
            case P_ACCEPTEDBY:
                // Compares the resolved real name, matching what convert2Text displays for this
                // id.
                result = UserData.getRealNameOfIdent(booking.acceptedBy).compareTo( value );
                break;
                
            case P_TIMESTAMP_DATE:
                if (booking.timestamp!=0)
                {
                    long date = StdLib.DateTime.string2Date( value, null, 'E' );
                    // Parses value with the same arguments as the booking date and compares the
                    // date part of the timestamp.
                    result = (int) (StdLib.DateTime.splitDate( booking.timestamp )[0] - date);
                }
                break;
                
                
            case P_TIMESTAMP_TIME:
                if (booking.timestamp!=0)
                {
                    // Compares element 1 of splitDate, the time part, with value parsed by
                    // string2Time.
                    long date = StdLib.DateTime.string2Time( value );
                    result = (int) (StdLib.DateTime.splitDate( booking.timestamp )[1] - date);
                }
                break;
                
                
            case P_MODUSER:
                result = booking.modUser.compareTo( value );
                break; 
                
            case P_CLUB_FLIGHT:
                // When the flag is clear, result keeps its initial -1.
                if (( booking.bitfield & CLUB_FLIGHT ) != 0)
                    result = "ClubFlight".compareTo( value );
                break;
        }
        
        return result;
    }


    /**
     * Returns true when the field identified by field_id holds a value: a non-zero number, a set
     * flag bit, or a non-null string. Returns false for a null booking and for ids outside the
     * switch. For P_ARRAY_SIZE it returns true only when the shared print list is non-empty.
     */
    public static boolean  isValid( AlveTra booking, short field_id )
    {
        boolean result = false;
        
        
        boolean ready = false;
        
        switch (field_id)
        {
        case P_ARRAY_SIZE:
            // An empty list gives false, while a list with one or more items gives true.
            if (AlveTraData.instance().printArray().size() > 0) result = true;
            ready = true;
            break;
        }
        
        
        if (ready == true) return result;
        // Checked only after P_ARRAY_SIZE, which needs no booking, has been answered.
        if (booking == null) return false;

        switch (field_id)
        {
            case P_BOOKDATE:
            case P_BOOKDATE_SQL:
                if (booking.bookingDate != 0)
                    result = true;
                break;
        
            // The week number is derived from executionDate, so its validity follows that date.
            case P_WEEKNR:
                if (booking.executionDate!=0)
                    result = true;
                break;
                
            case P_EXECDATE:
            case P_EXECDATE_SQL:
                if (booking.executionDate != 0)
                    result = true;
                break;
        
            case P_ALTDATE:
            case P_ALTDATE_SQL:
                if (booking.alternativeDate != 0)
                    result = true;
                break;
                
            case P_PRICE:
                if (booking.agreedPrice != 0)
                    result = true;
                break;
            
            case P_TIMESTART:
                if (booking.timebracketStart != 0)
                    result = true;
                break;
            
            case P_TIMEEND:
                if (booking.timebracketEnd != 0)
                    result = true;
                break;
            
            case P_NPAX:
                if (booking.nrOfPax != 0)
                    result = true;
                break;
            
            case P_NSTARTS:
                if (booking.nrOfStarts != 0)
                    result = true;
                break;
            
            // For flag ids, "valid" means the bit is set, so a cleared flag reports false even
            // though convert2Text still renders a label such as "No Whole Day".
            case P_WHOLEDAY:
                if ((booking.bitfield & WHOLE_DAY) != 0)
                    result = true;
                break;
            
            case P_CANCELLED: 
                if ((booking.bitfield & CANCELLED) != 0)
                    result = true;
                break;
                
            case P_ACCOMPLISHED:
                if ((booking.bitfield & ACCOMPLISHED) != 0)
                    result = true;
                break;
            
            case P_ISPAID:
                if ((booking.bitfield & IS_PAID) != 0)
                    result = true;
                break;
            
            case P_ISCONFIRMED:
                if ((booking.bitfield & IS_CONFIRMED) != 0)
                    result = true;
                break;
            
            case P_EXECONALT:
                if ((booking.bitfield & EXEC_ONALTDATE) != 0)
                    result = true;
                break;
            
            case P_TOWSTART:
                if ((booking.bitfield & AEROTOW_START) != 0)
                    result = true;
                break;
            
            case P_WINCHSTART:
                 if ((booking.bitfield & WINCH_START) != 0)
                     result = true;
                break;
            
            case P_REFNAME:
                // Only null counts as missing, so an empty string is reported as valid.
                if (booking.refName != null)
                    result = true;
                break;
            
            case P_PAPNAME:
                if (booking.papName != null)
                    result = true;
                break;
            
            case P_ORGNAME:
                if (booking.organizationName != null)
                    result = true;
                break;
            
            case P_CONTACTINFO:
                if (booking.contactInfo != null)
                    result = true;
                break;
            
            case P_TELNR:
                if (booking.telNr != null)
                    result = true;
                break;
                
            case P_EMAIL:
                if (booking.email != null)
                    result = true;
                break;

            case P_VOUCHERNR:
                if (booking.voucherNr != null)
                    result = true;
                break;
            
            case P_REMARKS:
                if (booking.remarks != null)
                    result = true;
                break;
               
            case P_ACCEPTEDBY:
                if (booking.acceptedBy != null)
                    result = true;
                break;
                
            case P_TIMESTAMP_DATE:
            // Both timestamp ids read the single timestamp field, so they are always valid or
            // invalid together.
            case P_TIMESTAMP_TIME:
                if (booking.timestamp != 0)
                    result = true;
                break;
                
            case P_MODUSER:
                if (booking.modUser != null)
                    result = true;
                break;
                 
            case P_CLUB_FLIGHT:
                if (( booking.bitfield & CLUB_FLIGHT ) != 0)
                    result = true;
                break;
        }
        
        
        
        return result;
    }
    
    
    
    public static void   printCleanup()
    {
    }
    
    
    
    /**
     * Sets every field to zero or null, the same values the helpers read as unset. After clear,
     * isValid returns false for every field id except P_ARRAY_SIZE. alvetra must not be null.
     */
    public static void   clear( AlveTra  alvetra )
    {
        alvetra.regNr              = 0;
        alvetra.timestamp          = 0L;
        alvetra.modUser            = null;
        alvetra.introId            = 0L;
        
        alvetra.bookingDate        = 0L;
        
        alvetra.executionDate      = 0L;
        
        alvetra.alternativeDate    = 0L;
        
        alvetra.agreedPrice        = 0L;
        
        alvetra.timebracketStart   = 0;
        
        alvetra.timebracketEnd     = 0;
        
        alvetra.nrOfPax            = 0;
        
        alvetra.nrOfStarts         = 0;
        
        alvetra.bitfield           = 0;
        
        alvetra.facility           = 0;
        
        alvetra.refName            = null;
        
        alvetra.papName            = null;
        
        alvetra.organizationName   = null;
        
        alvetra.telNr              = null;
        
        alvetra.email              = null;
        
        alvetra.voucherNr          = null;
        
        alvetra.contactInfo        =null;
        
        alvetra.remarks            = null;
        alvetra.acceptedBy         = null;
    }
    
    
    /**
     * Copies every field of alvetra into this record, including regNr, introId and facility. Each
     * field is a primitive or a String, so later assignments to either record do not change the
     * other. alvetra must not be null.
     */
    public void   copy( AlveTra  alvetra )
    {
        this.regNr              = alvetra.regNr;
        this.timestamp          = alvetra.timestamp;
        this.modUser            = alvetra.modUser;
        this.introId            = alvetra.introId;
        
        this.bookingDate        = alvetra.bookingDate;
        
        this.executionDate      = alvetra.executionDate;
        
        this.alternativeDate    = alvetra.alternativeDate;
        
        this.agreedPrice        = alvetra.agreedPrice;
        
        this.timebracketStart   = alvetra.timebracketStart;
        
        this.timebracketEnd     = alvetra.timebracketEnd;
        
        this.nrOfPax            = alvetra.nrOfPax;
        
        this.nrOfStarts         = alvetra.nrOfStarts;
        
        this.bitfield           = alvetra.bitfield;
        
        this.facility           = alvetra.facility;
        
        this.refName            = alvetra.refName;
        
        this.papName            = alvetra.papName;
        
        this.organizationName   = alvetra.organizationName;
        
        this.telNr              = alvetra.telNr;
        
        this.email              = alvetra.email;
        
        this.voucherNr          = alvetra.voucherNr;
        
        this.contactInfo        = alvetra.contactInfo;
        
        this.remarks            = alvetra.remarks;
        this.acceptedBy         = alvetra.acceptedBy;
    }
    
}
