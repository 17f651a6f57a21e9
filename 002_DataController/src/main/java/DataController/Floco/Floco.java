/*
 * Holds one record with an archive date and name and an int bitfield of control flags, alongside
 * static property helpers with the same signatures as those in RegPlanning. The helpers define no
 * property cases, so convert2Text returns UNKNOWN, compare returns -1 and isValid returns false
 * for any input. clear and copy reset or duplicate all seven instance fields.
 */
package DataController.Floco;

public class Floco {

    /**
     * The four high flags sit in bits 27 to 30 and LOGGING_ACTIVE in bit 0, so they can be
     * combined in bitfield and tested independently with a mask.
     */
    public static final int INHIBIT_LOGONS_BUT_ME                       =   0x40000000;
    public static final int LOGOUT_ALL_BUT_ME                           =   0x20000000;
    public static final int QUIT_ALL_BUT_ME                             =   0x10000000;
    public static final int INVALIDATE_REGISTRATIONS_BUT_ME             =   0x08000000;

    public static final int LOGGING_ACTIVE                              =   0x00000001;

    public int      regNr;
    public long     timestamp;
    public String   modUser;

    public long     flocoId;
    public long     archiveDate;
    public String   archiveName;
    public int       bitfield;

    /*
    ************************************************************************************************************************
    * Static attributes & methods, used for UI or filters                                                                    *
    ************************************************************************************************************************
    */

    //
    // Attributes to be used for static methods from the outside (basic data types)
    //

    public static final short   P_CLASS_FLOCO  =   70;



    /**
     * Every identifier reaches the default branch, so a non-null record also yields UNKNOWN.
     */
    public static String convert2Text(Floco floco, short propertyId) {

        if (floco == null) return "UNKNOWN";

        switch (propertyId) {

            default:
                return 	"UNKNOWN";
        }

    }

    /**
     * With no cases, the result stays at -1 for every record and identifier.
     */
    public static int compare(Floco floco, short propertyId, String searchVal) {

        int     result      =   -1;

        if (floco == null) return -1;

        switch (propertyId) {

            default:
                break;

        }
        return result;
    }

    public static boolean isValid(Floco floco, short propertyId) {

        boolean     result      =   false;

        if (floco == null) return false;

        switch (propertyId) {

            default:
                break;

        }
        return result;
    }

    public static void printCleanup() {
    }

    /*
    ************************************************************************************************************************
    * Public Helper Methods                                                                                **
    ************************************************************************************************************************
    */

    public void clear() {

        // Zeroes or nulls every field, which also clears every flag including LOGGING_ACTIVE.
        this.regNr          =   0;
        this.timestamp      =   0;
        this.modUser        =   null;

        this.flocoId        =   0;
        this.archiveDate    =   0;
        this.archiveName    =   null;
        this.bitfield       =   0;
    }

    /**
     * Copies all fields from src, which must be non-null; archiveName is shared as a reference.
     */
    public void copy(Floco src) {

        this.regNr          =   src.regNr;
        this.timestamp      =   src.timestamp;
        this.modUser        =   src.modUser;

        this.flocoId        =   src.flocoId;
        this.archiveDate    =   src.archiveDate;
        this.archiveName    =   src.archiveName;
        this.bitfield        =   src.bitfield;
    }
}
