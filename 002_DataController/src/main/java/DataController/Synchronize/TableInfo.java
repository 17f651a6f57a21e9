/*
 * Defines even numeric codes for the application's tables and a small holder that pairs a host
 * name with a change timestamp and one of those table codes, with copy and clear helpers.
 */
package DataController.Synchronize;

public class TableInfo {
    /**
     * Codes are even and rise in steps of two, with 20 and 58 left unassigned.
     */
    public final static short  TABLE_MELNEDEX                   = 2;
    public final static short  TABLE_ACREGTECH               = 4;
    public final static short  TABLE_ACTYPE                  = 6;
    public final static short  TABLE_FLIGHT                  = 8;
    public final static short  TABLE_SYSTEM_PREF             = 10;
    public final static short  TABLE_USER_PREF               = 12;
    public final static short  TABLE_REVFLIGHT               = 14;
    public final static short  TABLE_REVSETTINGS             = 16;
    public final static short  TABLE_USERS                   = 18;
    public final static short  TABLE_STARTSEQ                = 22;
    public final static short  TABLE_CALMEVIK                = 24;
    public final static short  TABLE_ALVETRA           = 26;

    public final static short  TABLE_ROSTER                  = 28;
    public final static short  TABLE_ROSTER_ASSIGNMENT       = 30;
    public final static short  TABLE_DAY_ASSIGNMENT          = 32;
    public final static short  TABLE_DAY_ROSTER              = 34;
    public final static short  TABLE_REG_PLANNING            = 36;
    public final static short  TABLE_PRINT_TEMPLATE          = 38;

    public final static short  TABLE_WORKORDER               = 40;
    public final static short  TABLE_MATERIALORDER           = 42;
    public final static short  TABLE_MATERIALSUPPLIER        = 44;
    public final static short  TABLE_ARTICLE                 = 46;
    public final static short  TABLE_PURCHASE                = 48;
    public final static short  TABLE_STOCK                   = 50;
    public final static short  TABLE_PERSONAL_LEDGER         = 52;
    public final static short  TABLE_CATERING_LEDGER         = 54;
    public final static short  TABLE_PILOT_PROFICIENCY       = 56;
    public final static short  TABLE_PRINT_SPOOLER           = 60;
    public final static short  TABLE_PROF_RESULT_ENTRY       = 62;
    public final static short  TABLE_MESSAGE_EVENT           = 64;

    /**
     * Continues the same numbering after the last table code.
     */
    public final static short  P_CLASS_TABLE_INFO          = 66;
    /**
     * The host
     */
    public String             hostName;
    /**
     * The timeStamp of changes
     */
    public long                   timestamp;
    /**
     * The table ID
     */
    public int                   codedTable;

    /**
     * Copies all three fields; the host string is shared, not duplicated.
     */
    public void copy(TableInfo ob) {
        this.hostName          = ob.hostName;
        this.timestamp        = ob.timestamp;
        this.codedTable       = ob.codedTable;
    }

    /**
     * Resets to null and zero; no table constant uses zero.
     */
    public void clear() {
        this.hostName          = null;
        this.timestamp        = 0;
        this.codedTable       = 0;
    }
}
