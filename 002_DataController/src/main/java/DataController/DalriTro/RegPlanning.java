/*
 * Holds one planning record with a start and end timestamp pair and a status bitfield, plus static
 * helpers that render, compare and validate one record property chosen by a P_ identifier.
 * convert2Text, compare and isValid all switch on the same identifiers. For the status they mask
 * bitfield with STATUS_ALL and match exactly one status bit. getColor reuses that single-bit match
 * to pick a colour from the user preferences held in AppController.userEnv. copy and clear each
 * touch every instance field, so a new field has to be added to both.
 */
package DataController.DalriTro;

import Controller.AppController;

import DataController.Preferences.UserPref;

import StdLib.DateTime;

import java.awt.Color;

public class RegPlanning {

    /**
     * Status flags occupy bits 9 to 14 of bitfield; a record is expected to carry exactly one of
     * them, since every status switch below matches single-bit values only.
     */
    public static final short STATUS_AVAIL      = 0x4000;
    public static final short STATUS_TECHNICAL  = 0x2000;
    public static final short STATUS_CONTEST    = 0x1000;
    public static final short STATUS_CAMP       = 0x0800;
    public static final short STATUS_XCOUNTRY   = 0x0400;
    public static final short STATUS_NOT_AVAIL  = 0x0200;
    /**
     * Evaluates to 0x7E00; masking with it strips non-status bits such as CHANGED before any
     * status switch runs.
     */
    public static final short STATUS_ALL        = STATUS_AVAIL | STATUS_TECHNICAL | STATUS_CAMP | STATUS_CONTEST | STATUS_NOT_AVAIL | STATUS_XCOUNTRY;

    /**
     * Lies outside STATUS_ALL, so setting it never alters the status text, comparison or colour.
     */
    public static final short CHANGED       =  0x0001;

    /**
     * Indexes into dates: START selects element 0 and END element 1.
     */
    public static final int START   =   0;
    public static final int END     =   1;

    public int      regNr;
    public long     timestamp;
    public String   modUser;

    public long     planningId;
    public String   melneDex;
    public String   description;
    public String   remarks;

    /**
     * Each instance gets its own two-element array. A value of 0 means that end of the range is
     * unset, and the helpers then yield an empty string, skip the comparison or report it invalid.
     */
    public long[]   dates   =   {0, 0};
    public short    bitfield;

    /*
    ************************************************************************************************************************
    * Static attributes & methods, used for UI or filters                                                                    *
    ************************************************************************************************************************
    */

    //
    // Attributes to be used for static methods from the outside (basic data types)
    //

    public static final short   P_CLASS_REG_PLANNING  =   36;

    /**
     * Property identifiers accepted by convert2Text, compare and isValid; any other value falls to
     * the default branch or leaves the initial result unchanged.
     */
    public static final short   P_REGISTRATION = 3;
    public static final short   P_DESCRIPTION   =   5;
    public static final short   P_REMARKS       =   6;

    public static final short   P_START_DATE    =   7;
    public static final short   P_START_TIME    =   8;

    public static final short   P_END_DATE      =   13;
    public static final short   P_END_TIME      =   14;

    public static final short   P_STATUS             =   21;

    public static final short   P_TIMESTAMP_DATE  =   23;
    public static final short   P_TIMESTAMP_TIME  =   24;
    public static final short   P_MODUSER         =   25;

    public static final short   P_START_DATE_SQL    =   26;
    public static final short   P_END_DATE_SQL      =   27;


    /**
     * Returns the property as display text. An unset date or timestamp, or a status without
     * exactly one known bit, gives an empty string; an unknown identifier or a null record gives
     * UNKNOWN. String fields are returned as stored, so they can be null.
     */
    public static String convert2Text(RegPlanning planning, short propertyId) {

        String str = "";

        if (planning == null) return "UNKNOWN";

        switch (propertyId) {
            case    P_REGISTRATION:
                str = planning.melneDex;
                break;

            case    P_DESCRIPTION:
                str = planning.description;
                break;

            case    P_REMARKS:
                str = planning.remarks;
                break;

            case    P_START_DATE:
                // Element 0 of the array from date2String is used for the date properties and
                // element 1 for the time properties; the same call repeats for the end date and
                // the timestamp.
                if (planning.dates[START] != 0) str = DateTime.date2String(planning.dates[START], 'E', true)[0];
                break;

            case    P_START_TIME:
                if (planning.dates[START] != 0) str = DateTime.date2String(planning.dates[START], 'E', true)[1];
                break;

            case    P_END_DATE:
                if (planning.dates[END] != 0) str = DateTime.date2String(planning.dates[END], 'E', true)[0];
                break;

            case    P_END_TIME:
                if (planning.dates[END] != 0) str = DateTime.date2String(planning.dates[END], 'E', true)[1];
                break;

            case    P_STATUS:
                // Example: bitfield 0x0801 (CAMP plus CHANGED) masks to 0x0800 and gives Camp;
                // 0x0C00 (CAMP plus XCOUNTRY) matches no case and str stays empty.
                switch (planning.bitfield & RegPlanning.STATUS_ALL) {
                    case STATUS_NOT_AVAIL:
                        str = "Not Available";
                        break;
                    case    STATUS_XCOUNTRY:
                        str = "XCountry";
                        break;
                    case    STATUS_CAMP:
                        str = "Camp";
                        break;
                    case    STATUS_CONTEST:
                        str = "Contest";
                        break;
                    case    STATUS_TECHNICAL:
                        str = "Technical";
                        break;
                    case    STATUS_AVAIL:
                        str = "Available";
                        break;
                }
                break;

                case    P_TIMESTAMP_DATE:
                    if (planning.timestamp != 0) str = DateTime.date2String(planning.timestamp, 'E', true)[0];
                    break;

                case    P_TIMESTAMP_TIME:
                    if (planning.timestamp != 0) str = DateTime.date2String(planning.timestamp, 'E', true)[1];
                    break;

            case    P_MODUSER:
                str = planning.modUser;
                break;

            case    P_START_DATE_SQL:
                if (planning.dates[START] != 0) str = DateTime.date2SqlString(planning.dates[START], true);
                break;

            case    P_END_DATE_SQL:
                if (planning.dates[END] != 0) str = DateTime.date2SqlString(planning.dates[END], true);
                break;

            default:
                str = "UNKNOWN";
                break;
        }

        return str;
    }

    /**
     * Returns a signed ordering of the property against searchVal, negative meaning the record
     * sorts first. String properties use String.compareTo, so the field must be non-null. Date and
     * time properties split the stored value with DateTime.splitDate and subtract the parsed
     * search value: element 0 against a date, element 1 against a time. An unset date, an
     * unmatched status or an unknown identifier leaves the result at -1.
     */
    public static int compare(RegPlanning planning, short propertyId, String searchVal) {

        int     result      =   -1;
        long[]  aDate;

        if (planning == null) return -1;

        switch (propertyId) {

            case    P_REGISTRATION:
                result = planning.melneDex.compareTo(searchVal);
                break;

            case    P_DESCRIPTION:
                result = planning.description.compareTo(searchVal);
                break;

            case    P_REMARKS:
                result = planning.remarks.compareTo(searchVal);
                break;

            case    P_START_DATE:
            // The SQL identifier shares this branch, so searchVal is parsed with the same
            // string2Date call as for the plain start date.
            case    P_START_DATE_SQL:
                if (planning.dates[START] != 0) {
                    aDate = DateTime.splitDate(planning.dates[START]);
                    long    searchDate = DateTime.string2Date(searchVal, null, 'E');
                    result = (int) (aDate[0] - searchDate);
                }
                break;

            case    P_START_TIME:
                if (planning.dates[START] != 0) {
                    aDate = DateTime.splitDate(planning.dates[START]);
                    long    searchTime = DateTime.string2Time(searchVal);
                    result = (int) (aDate[1] - searchTime);
                }
                break;

            case    P_END_DATE:
            case    P_END_DATE_SQL:
                if (planning.dates[END] != 0) {
                    aDate = DateTime.splitDate(planning.dates[END]);
                    long    searchDate = DateTime.string2Date(searchVal, null, 'E');
                    result = (int) (aDate[0] - searchDate);
                }
                break;

            case    P_END_TIME:
                if (planning.dates[END] != 0) {
                    aDate = DateTime.splitDate(planning.dates[END]);
                    long    searchTime = DateTime.string2Time(searchVal);
                    result = (int) (aDate[1] - searchTime);
                }
                break;

            case    P_STATUS:
                // Compares the same label convert2Text would produce; for a masked value such as
                // 0x0C00 no label matches and -1 is returned.
                switch (planning.bitfield & RegPlanning.STATUS_ALL) {
                    case STATUS_NOT_AVAIL:
                        result = "Not Available".compareTo(searchVal);
                        break;
                    case    STATUS_XCOUNTRY:
                        result = "XCountry".compareTo(searchVal);
                        break;
                    case    STATUS_CAMP:
                        result = "Camp".compareTo(searchVal);
                        break;
                    case    STATUS_CONTEST:
                        result = "Contest".compareTo(searchVal);
                        break;
                    case    STATUS_TECHNICAL:
                        result = "Technical".compareTo(searchVal);
                        break;
                    case    STATUS_AVAIL:
                        result = "Available".compareTo(searchVal);
                        break;
                }
                break;

            case    P_TIMESTAMP_DATE:
                if (planning.timestamp != 0) {
                    long    searchDate = DateTime.string2Date(searchVal, null, 'E');
                    result = (int) (DateTime.splitDate(planning.timestamp)[0] - searchDate);
                }
                break;

            case    P_TIMESTAMP_TIME:
                if (planning.timestamp != 0) {
                    long    searchTime = DateTime.string2Time(searchVal);
                    result = (int) (DateTime.splitDate(planning.timestamp)[1] - searchTime);
                }
                break;

            case    P_MODUSER:
                result = planning.modUser.compareTo(searchVal);
                break;

        }
        return result;
    }

    /**
     * Reports whether the property holds a value: non-null for string fields, nonzero for dates
     * and timestamp. The start-date, start-time and start SQL identifiers all test dates[START],
     * and likewise for the end. Null records and unknown identifiers give false.
     */
    public static boolean isValid(RegPlanning planning, short propertyId) {

        boolean     result      =   false;

        if (planning == null) return false;

        switch (propertyId) {

            case    P_REGISTRATION:
                if (planning.melneDex            != null)    result = true;
                break;

            case    P_DESCRIPTION:
                if (planning.description          != null)    result = true;
                break;

            case    P_REMARKS:
                if (planning.remarks            != null)    result = true;
                break;

            case    P_START_DATE:
            case    P_START_TIME:
            case    P_START_DATE_SQL:
                if (planning.dates[START] != 0) result = true;
                break;

            case    P_END_DATE:
            case    P_END_TIME:
            case    P_END_DATE_SQL:
                if (planning.dates[END] != 0) result = true;
                break;

            case    P_STATUS:
                // True for any nonzero status bits, including a combination such as 0x0C00 that
                // convert2Text renders as empty.
                if ((planning.bitfield & RegPlanning.STATUS_ALL) != 0) result = true;
                break;

            case    P_TIMESTAMP_DATE:
            case    P_TIMESTAMP_TIME:
                if (planning.timestamp != 0) result = true;
                break;

            case    P_MODUSER:
                if (planning.modUser != null) result = true;
                break;

        }
        return result;
    }

    public static void printCleanup() {
    }

    /**
     * Maps the single status bit to one of rgbColors[7] through rgbColors[12] from the current
     * user preferences. White is returned when there are no preferences or no single status bit
     * matches. planning must be non-null whenever preferences exist, since its bitfield is read
     * directly.
     */
    public static java.awt.Color getColor(RegPlanning planning) {

        java.awt.Color  color;
        UserPref        userPref;

        // Check whether there is a user pref - otherwise we cannot determine the color scheme from the preferences
        color = Color.WHITE;
        userPref = AppController.userEnv.userPref;
        if (userPref != null) {
            switch (planning.bitfield & RegPlanning.STATUS_ALL) {
                case STATUS_NOT_AVAIL:
                    color = userPref.rgbColors[12];
                    break;
                case    STATUS_XCOUNTRY:
                    color = userPref.rgbColors[11];
                    break;
                case    STATUS_CAMP:
                    color = userPref.rgbColors[10];
                    break;
                case    STATUS_CONTEST:
                    color = userPref.rgbColors[9];
                    break;
                case    STATUS_TECHNICAL:
                    color = userPref.rgbColors[8];
                    break;
                case    STATUS_AVAIL:
                    color = userPref.rgbColors[7];
                    break;
            }
        }

        return  color;
    }


    /*
    ************************************************************************************************************************
    * Public instance helper methods                                                                                    *
    ************************************************************************************************************************
    */

    public void copy(RegPlanning src) {

        // Copies every field from src. Strings are shared references, while dates is filled
        // element by element, so this instance keeps its own array.
        this.regNr         =   src.regNr;
        this.timestamp  =   src.timestamp;
        this.modUser    =   src.modUser;

        this.planningId    = src.planningId;
        this.melneDex         = src.melneDex;
        this.description      = src.description;
        this.remarks     = src.remarks;

        for (int i = 0; i < 2; i++) this.dates[i]  =   src.dates[i];
        this.bitfield           =   src.bitfield;
    }

    /**
     * Resets to the unset state for which isValid reports false on every property.
     */
    public void clear() {
        this.regNr        =   0;
        this.timestamp =   0;
        this.modUser    =   null;

        this.planningId    =   0;
        this.melneDex         =   null;
        this.description      =   null;
        this.remarks     =   null;
        for (int i = 0; i < 2; i++) this.dates[i]  =   0;
        this.bitfield           =   0;
    }
}
