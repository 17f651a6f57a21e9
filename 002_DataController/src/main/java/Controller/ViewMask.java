/*
 * Holds the filter settings for a flight view and tells whether two sets of settings are the same.
 * By the class's own convention a filter is off when its string is null, its boolean false or its
 * date 0. compare checks the fields one by one and reports any difference as -1.
 */
package Controller;

public class ViewMask		// For Flight View
{
    /*
    	Filters who's don't have value:
    	- null (strings)
    	- false (boolean)
    */

    public long[]   dates = {0,0};	// Value != 0 ==> Filter Active
    public long     minDuration = 0;
    public String   acType = null;
    public String   melneDex = null;
    public String   pilot = null;
    public boolean  picOnly = false;
    public boolean  privatePlane = false;
    public boolean  clubPlane = false;
    public boolean  paidIntro = false;
    public boolean  licensed = false;
    public boolean  nonLicensed = false;
    public int      bitfield = 0;
    public String   location = null;
    public String   club = null;
    public short	facility = 0;

    /**
     * If equal --> return 0, else return -1
     *
     * @param  mask1  the mask with which the mask is compared
     * @param  mask2  the second mask
     */
    public static int compare(ViewMask mask1, ViewMask mask2)
    {
        // iRc starts at 0 and any differing field sets it to -1; no check returns early, so the
        // result is only 0 or -1, never an ordering.
        int iRc = 0;

        if (mask1.dates[0] != mask2.dates[0]) iRc = -1;
        if (mask1.dates[1] != mask2.dates[1]) iRc = -1;

        if (mask1.minDuration != mask2.minDuration) iRc = -1;

        // Strings are compared in three cases: when both are set their text is compared with
        // compareTo, when exactly one is set they count as different, and when both are null they
        // count as equal. Example: acType "X" against null gives -1, and null against null leaves
        // iRc unchanged.
        if (mask1.acType != null && mask2.acType != null)
        {
                if (mask1.acType.compareTo(mask2.acType) != 0) iRc = -1;
        }
        else if (mask1.acType != null)
        {
                if (mask2.acType == null) iRc = -1;
        }
        else if (mask2.acType != null) iRc = -1;

        if (mask1.melneDex != null && mask2.melneDex != null)
        {
                if (mask1.melneDex.compareTo(mask2.melneDex) != 0) iRc = -1;
        }
        else if (mask1.melneDex != null)
        {
                if (mask2.melneDex == null) iRc = -1;
        }
        else if (mask2.melneDex != null) iRc = -1;

        if (mask1.pilot != null && mask2.pilot != null)
        {
                if (mask1.pilot.compareTo(mask2.pilot) != 0) iRc = -1;
        }
        else if (mask1.pilot != null)
        {
                if (mask2.pilot == null) iRc = -1;
        }
        else if (mask2.pilot != null) iRc = -1;

        // Flags and the bitfield compare by plain value, so a filter switched on in only one mask
        // makes the masks differ.
        if (mask1.picOnly != mask2.picOnly) iRc = -1;
        if (mask1.privatePlane != mask2.privatePlane) iRc = -1;
        if (mask1.clubPlane != mask2.clubPlane) iRc = -1;
        if (mask1.paidIntro != mask2.paidIntro) iRc = -1;
        if (mask1.licensed != mask2.licensed) iRc = -1;
        if (mask1.nonLicensed != mask2.nonLicensed) iRc = -1;
        if (mask1.bitfield != mask2.bitfield) iRc = -1;

        if (mask1.location != null && mask2.location != null)
        {
                if (mask1.location.compareTo(mask2.location) != 0) iRc = -1;
        }
        else if (mask1.location != null)
        {
                if (mask2.location == null) iRc = -1;
        }
        else if (mask2.location != null) iRc = -1;

        if (mask1.club != null && mask2.club != null)
        {
                if (mask1.club.compareTo(mask2.club) != 0) iRc = -1;
        }
        else if (mask1.club != null)
        {
                if (mask2.club == null) iRc = -1;
        }
        else if (mask2.club != null) iRc = -1;

        return iRc;
    }
}
