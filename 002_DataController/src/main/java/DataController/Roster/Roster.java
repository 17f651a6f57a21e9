/*
 * Holds one duty roster entry as public fields and, for a field picked by a P_ position code,
 * turns it into display text, a comparison result or a presence test. convert2Text, compare and
 * isValid share one dispatch shape: the list-wide codes P_ARRAY_SIZE and
 * P_SELECTION_ALL_CODED_NAMES are answered first from the shared RosterData.instance().printArray,
 * then a null entry returns early, then a switch reads the entry's own fields. Dates, durations
 * and the timestamp use 0 as unset, and the three methods agree on that, so an unset field gives
 * empty text, -1 and false. changeUserWork keeps a user's running work total in step when an
 * entry's durations change, while copy and clear duplicate or reset entries in place.
 */
package DataController.Roster;

import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

public class Roster 
{
    /**
     * Status bits kept in bitfield; one of them is expected at a time, since convert2Text and
     * compare match bitfield&STATUS_ALL against single values and a mix such as OPEN|BUSY (0x6000)
     * matches no case.
     */
    public final static short STATUS_OPEN=0x04000;
    public final static short STATUS_BUSY=0x02000;
    public final static short STATUS_DONE=0x01000;
    /**
     * The mask 0x7000 covering all three status bits; isValid treats any of them being set as a
     * present status.
     */
    public final static short STATUS_ALL=(STATUS_DONE|STATUS_BUSY|STATUS_OPEN);
    /**
     * PROTECTED and CHANGED sit above the low kind bits 0x01 to 0x10 read by the P_WORK to
     * P_TECHNICAL cases, so all of them can share one bitfield; clear() resets them together.
     */
    public final static short PROTECTED=0x00100;
    public final static short CHANGED  =0x00800;
    /**
     * Indexes into dates[]; DUTY_DATE is the one slot that clear() keeps.
     */
    public static final int DUTY_DATE=0;
    public static final int INITIAL_START=1;
    public static final int MODIFIED_START=2;
    public static final int ACTUAL_START=3;
    public static final int INITIAL_END=4;
    public static final int MODIFIED_END=5;
    public static final int ACTUAL_END=6;
    /**
     * Indexes into duration[]; their sum is the work total used by changeUserWork,
     * P_DURATION_TOTAL and calcSelectionDuration.
     */
    public static final int DURATION_DUTY=0;
    public static final int DURATION_OVERTIME=1;
    public static final short P_CLASS_ROSTER  =0x001C;
    /**
     * Position codes passed as pos to convert2Text, compare and isValid; the _SQL codes differ
     * from the plain date codes only in convert2Text's output, as compare and isValid handle both
     * alike.
     */
    public static final short P_STAFFIDENT    =0x0001;
    public static final short P_REAL_NAME     =0x0002;
    public static final short P_CODED_NAME    =0x0003;
    public static final short P_ASSIGNMENT    =0x0004;
    public static final short P_CODED         =0x0005;
    public static final short P_REMARKS       =0x0006;
    public static final short P_DATE_DUTY     =0x0007;
    public static final short P_INITIALSTART_DATE =0x0008;
    public static final short P_INITIALSTART_TIME =0x0009;
    public static final short P_MODIFIEDSTART_DATE =0x000a;
    public static final short P_MODIFIEDSTART_TIME =0x000b;
    public static final short P_ACTUALSTART_DATE  =0x000c;
    public static final short P_ACTUALSTART_TIME  =0x000d;
    public static final short P_INITIALEND_DATE   =0x000e;
    public static final short P_INITIALEND_TIME   =0x000f;
    public static final short P_MODIFIEDEND_DATE  =0x0010;
    public static final short P_MODIFIEDEND_TIME  =0x0011;
    public static final short P_ACTUALEND_DATE    =0x0012;
    public static final short P_ACTUALEND_TIME    =0x0013;
    public static final short P_DURATION_DUTY     =0x0014;
    public static final short P_DURATION_OVERTIME =0x0015;
    public static final short P_STATUS            =0x0016;
    public static final short P_PROTECTED         =0x0017;
    public static final short P_TIMESTAMP_DATE    =0x0018;
    public static final short P_TIMESTAMP_TIME    =0x0019;
    public static final short P_MODUSER           =0x001a;
    public static final short P_DATE_DUTY_SQL     =0x001b;
    public static final short P_INITIALSTART_DATE_SQL =0x001c;
    public static final short P_MODIFIEDSTART_DATE_SQL =0x001d;
    public static final short P_ACTUALSTART_DATE_SQL  =0x001e;
    public static final short P_INITIALEND_DATE_SQL   =0x001f;
    public static final short P_MODIFIEDEND_DATE_SQL  =0x0020;
    public static final short P_ACTUALEND_DATE_SQL    =0x0021;
    public static final short P_WORK                  =0x0022;
    public static final short P_OFF                   =0x0023;
    public static final short P_VACATION              =0x0024;
    public static final short P_FLIGHT                =0x0025;
    public static final short P_TECHNICAL             =0x0026;
    public static final short P_DURATION_TOTAL        =0x0027;
    /**
     * P_ARRAY_SIZE, P_DURATION_SELECTION and P_SELECTION_ALL_CODED_NAMES describe the whole
     * printArray rather than the entry passed in.
     */
    public static final short P_ARRAY_SIZE            =0x0028;
    public static final short P_DURATION_SELECTION    =0x0029;
    public static final short P_SELECTION_ALL_CODED_NAMES    =0x002A;

    
    public int regNr;
    /**
     * 0 means no timestamp, giving empty text, -1 and false for the two timestamp positions.
     */
    public long timestamp;
    public String modUser;
    public long rosterId;
    public String memberIdent;    //couples to user table
    public String assignment;
    public String codedAssignment;
    public String remarks;
    /**
     * A 0 in any slot means unset; each date and time position checks its slot for 0 before
     * calling DateTime, and compare splits a set value with DateTime.splitDate into a date part
     * [0] and a time part [1].
     */
    public long dates[]={0,0,0,0,0,0,0}; //0: date; 1,2,3: Start, 4,5,6: End
    /**
     * Both entries are in the units DateTime.string2Minutes returns, since compare subtracts
     * parsed values from them directly; 0 counts as unset for the single-duration positions.
     */
    public int duration[]={0,0};   //- Duty, - Overtime 
    /**
     * Holds the kind bits, PROTECTED, CHANGED and the status bits; a new or cleared entry has 0,
     * meaning no status and no kind.
     */
    public short bitfield;         //initially 0
    public short facility;
    
    //##########################################################
    //## Container class for roster data
    //##########################################################
    public Roster() 
    {
        
    }
    
    /**
     * Adds duty plus overtime of each entry of rcs into a long running total; an empty list gives
     * 0, and entries with durations {480,60} and {300,0} give 840.
     */
    private static long calcSelectionDuration(ArrayList<Roster> rcs)
    {
        long duration=0;
        Roster rc;
        for(int i=0;i<rcs.size();i++){
            rc=rcs.get(i);
            duration+=rc.duration[Roster.DURATION_DUTY]+(rc.duration[Roster.DURATION_OVERTIME]+0);
        }
        return(duration);
    }
    

    
    /**
     * Returns display text for field pos of rc, or for the whole printArray with the list-wide
     * codes. Unset dates, durations and bits give an empty string, a null rc or an unrecognized
     * pos gives "UNKNOWN", and the plain string fields are returned as stored, so they can be
     * null.
     */
    public static String convert2Text(Roster rc,short pos)
    {
        String text="";
        Roster r;
        // List-wide codes are tested before the null check, so they work with rc==null; 5 entries
        // in printArray give "5".
        if(pos==Roster.P_ARRAY_SIZE){
            return(String.format("%d",RosterData.instance().printArray.size()));
        }
        else if(pos==Roster.P_SELECTION_ALL_CODED_NAMES){
            // Joins the coded name of each printArray entry with single spaces, adding the
            // separator only once text is non-empty, so entries coded AB and CD give "AB CD" and
            // an empty list gives "".
            for(int index=0;index<RosterData.instance().printArray.size();index++){
                r=RosterData.instance().printArray.get(index);
                if(text.length()>0){text+=" ";}
                text+=UserData.getCodedNameOfIdent(r.memberIdent);
            }
            return(text);
        }
        else if (rc==null){
            return("UNKNOWN");
        }
        switch(pos){
            case Roster.P_STAFFIDENT:
                text=rc.memberIdent;
                break;
            case Roster.P_REAL_NAME:
                text=UserData.getRealNameOfIdent(rc.memberIdent);
                break;
            case Roster.P_CODED_NAME:
                text=UserData.getCodedNameOfIdent(rc.memberIdent);
                break;
            case Roster.P_ASSIGNMENT:
                text=rc.assignment;
                break;
            case Roster.P_CODED:
                text=rc.codedAssignment;
                break;
            case Roster.P_REMARKS:
                text=rc.remarks;
                break;
            case Roster.P_DATE_DUTY:
                if(rc.dates[Roster.DUTY_DATE]!=0){
                    // date2String returns the formatted value in parts; index [0] is used for each
                    // date position and [1] for each time position below.
                    text=DateTime.date2String(rc.dates[Roster.DUTY_DATE],'E',true)[0];
                }
                break;
            case Roster.P_INITIALSTART_DATE:
                if(rc.dates[Roster.INITIAL_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.INITIAL_START],'E',true)[0];
                }
                break;
            case Roster.P_MODIFIEDSTART_DATE:
                if(rc.dates[Roster.MODIFIED_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.MODIFIED_START],'E',true)[0];
                }
                break;
            case Roster.P_ACTUALSTART_DATE:
                if(rc.dates[Roster.ACTUAL_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.ACTUAL_START],'E',true)[0];
                }
                break;
            case Roster.P_INITIALEND_DATE:
                if(rc.dates[Roster.INITIAL_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.INITIAL_END],'E',true)[0];
                }
                break;
            case Roster.P_MODIFIEDEND_DATE:
                if(rc.dates[Roster.MODIFIED_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.MODIFIED_END],'E',true)[0];
                }
                break;
            case Roster.P_ACTUALEND_DATE:
                if(rc.dates[Roster.ACTUAL_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.ACTUAL_END],'E',true)[0];
                }
                break;
            case Roster.P_DATE_DUTY_SQL:
                if(rc.dates[Roster.DUTY_DATE]!=0){
                    // The _SQL positions format the same slots through date2SqlString instead of
                    // date2String.
                    text=DateTime.date2SqlString(rc.dates[Roster.DUTY_DATE],true);
                }
                break;
            case Roster.P_INITIALSTART_DATE_SQL:
                if(rc.dates[Roster.INITIAL_START]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.INITIAL_START],true);
                }
                break;
            case Roster.P_MODIFIEDSTART_DATE_SQL:
                if(rc.dates[Roster.MODIFIED_START]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.MODIFIED_START],true);
                }
                break;
            case Roster.P_ACTUALSTART_DATE_SQL:
                if(rc.dates[Roster.ACTUAL_START]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.ACTUAL_START],true);
                }
                break;
            case Roster.P_INITIALEND_DATE_SQL:
                if(rc.dates[Roster.INITIAL_END]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.INITIAL_END],true);
                }
                break;
            case Roster.P_MODIFIEDEND_DATE_SQL:
                if(rc.dates[Roster.MODIFIED_END]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.MODIFIED_END],true);
                }
                break;
            case Roster.P_ACTUALEND_DATE_SQL:
                if(rc.dates[Roster.ACTUAL_END]!=0){
                    text=DateTime.date2SqlString(rc.dates[Roster.ACTUAL_END],true);
                }
                break;
            case Roster.P_INITIALSTART_TIME:
                if(rc.dates[Roster.INITIAL_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.INITIAL_START],'E',true)[1];
                }
                break;
            case Roster.P_MODIFIEDSTART_TIME:
                if(rc.dates[Roster.MODIFIED_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.MODIFIED_START],'E',true)[1];
                }
                break;
            case Roster.P_ACTUALSTART_TIME:
                if(rc.dates[Roster.ACTUAL_START]!=0){
                    text=DateTime.date2String(rc.dates[Roster.ACTUAL_START],'E',true)[1];
                }
                break;
            case Roster.P_INITIALEND_TIME:
                if(rc.dates[Roster.INITIAL_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.INITIAL_END],'E',true)[1];
                }
                break;
            case Roster.P_MODIFIEDEND_TIME:
                if(rc.dates[Roster.MODIFIED_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.MODIFIED_END],'E',true)[1];
                }
                break;
            case Roster.P_ACTUALEND_TIME:
                if(rc.dates[Roster.ACTUAL_END]!=0){
                    text=DateTime.date2String(rc.dates[Roster.ACTUAL_END],'E',true)[1];
                }
                break;
            case Roster.P_DURATION_DUTY:
                if(rc.duration[Roster.DURATION_DUTY]!=0){
                    text=DateTime.time2String(rc.duration[Roster.DURATION_DUTY]);
                }
                break;
            case Roster.P_DURATION_OVERTIME:
                if(rc.duration[Roster.DURATION_OVERTIME]!=0){
                    text=DateTime.time2String(rc.duration[Roster.DURATION_OVERTIME]);
                }
                break;
            case Roster.P_STATUS:
                // Only a single status bit maps to a word; no status bit, or more than one, leaves
                // text empty.
                switch(rc.bitfield&Roster.STATUS_ALL){
                    case Roster.STATUS_OPEN:
                        text="Open";
                        break;
                    case Roster.STATUS_BUSY:
                        text="Busy";
                        break;
                    case Roster.STATUS_DONE:
                        text="Done";
                        break;
                }
                break;
            case Roster.P_PROTECTED:
                if((rc.bitfield&Roster.PROTECTED)!=0){
                    text="Protected";
                }
                break;
            case Roster.P_TIMESTAMP_DATE:
                // The timestamp is formatted in the 'S' style, unlike the 'E' style used for the
                // roster dates.
                if(rc.timestamp!=0){text=DateTime.date2String(rc.timestamp,'S',true)[0];}
                break;
            case Roster.P_TIMESTAMP_TIME:
                if(rc.timestamp!=0){text=DateTime.date2String(rc.timestamp,'S',true)[1];}
                break;
            case Roster.P_MODUSER:
                text=rc.modUser;
                break;
            //assignment kind bits: 0x01 work, 0x02 off, 0x04 vacation, 0x08 flight, 0x10 technical
            case Roster.P_WORK:
                if((rc.bitfield&0x01)!=0){text="Work";}
                break;
            case Roster.P_OFF:
                if((rc.bitfield&0x02)!=0){text="Off";}
                break;
            case Roster.P_VACATION:
                if((rc.bitfield&0x04)!=0){text="Vacation";}
                break;
            case Roster.P_FLIGHT:
                if((rc.bitfield&0x08)!=0){text="Flight";}
                break;
            case Roster.P_TECHNICAL:
                if((rc.bitfield&0x10)!=0){text="Technical";}
                break;
            case Roster.P_DURATION_TOTAL:
                // Shown when either part is non-zero, and the sum is formatted, so duty 480 with
                // overtime 60 passes 540 to time2String.
                if(!(rc.duration[Roster.DURATION_DUTY]==0 && rc.duration[Roster.DURATION_OVERTIME]==0)){
                    text=DateTime.time2String(rc.duration[Roster.DURATION_DUTY]+rc.duration[Roster.DURATION_OVERTIME]);
                }
                break;
            case Roster.P_DURATION_SELECTION:
                // Ignores rc's own durations and formats the printArray total with hours2String;
                // this case is reached only with a non-null rc, because the null check comes
                // first.
                text=DateTime.hours2String((int)calcSelectionDuration(RosterData.instance().printArray));
                break;
            default:
                // Any pos without a case, P_CLASS_ROSTER's value aside, returns the same "UNKNOWN"
                // as a null rc.
                text="UNKNOWN";
        }
        return(text);
    }
    
    /**
     * Compares field pos of rc with val and returns a negative, zero or positive int in the manner
     * of compareTo. Text fields use String.compareTo, dates, times and durations parse val and
     * subtract, and flag positions compare the word convert2Text would show. The result stays -1
     * when rc is null, the field is unset, no single status or kind bit matches, or pos has no
     * case.
     */
    public static int compare(Roster rc,short pos,String val)
    {
        int pos_diff=-1;
        long l,l2;
        Roster r;
        
        if(pos==Roster.P_ARRAY_SIZE){ //array size
            l=Numbers.string2Long(val);
            // Size minus the parsed number, so 5 entries with val "3" give 2; the long difference
            // is narrowed to int.
            pos_diff=(int)(RosterData.instance().printArray.size()-l);
            return(pos_diff);
        }
        else if(pos==Roster.P_SELECTION_ALL_CODED_NAMES){
            // Rebuilds the same space-joined string convert2Text makes for this code and compares
            // it as text.
            String s="";
            for(int index=0;index<RosterData.instance().printArray.size();index++){
                r=RosterData.instance().printArray.get(index);
                if(s.length()>0){s+=" ";}
                s+=UserData.getCodedNameOfIdent(r.memberIdent);
            }
            pos_diff=s.compareTo(val);
            return(pos_diff);
        }
        
        else if(rc==null){ //unknown value
            // A null rc returns the initial -1 for every entry-level position, including
            // P_DURATION_SELECTION.
            return(pos_diff);
        }

        switch(pos){
            case Roster.P_STAFFIDENT:
                // The string fields are used without a null check, so callers are expected to test
                // isValid for these positions first.
                pos_diff=rc.memberIdent.compareTo(val);
                break;
            case Roster.P_REAL_NAME:
                pos_diff=UserData.getRealNameOfIdent(rc.memberIdent).compareTo(val);
                break;
            case Roster.P_CODED_NAME:
                pos_diff=UserData.getCodedNameOfIdent(rc.memberIdent).compareTo(val);
                break;
            case Roster.P_ASSIGNMENT:
                pos_diff=rc.assignment.compareTo(val);
                break;
            case Roster.P_CODED:
                pos_diff=rc.codedAssignment.compareTo(val);
                break;
            case Roster.P_REMARKS:
                pos_diff=rc.remarks.compareTo(val);
                break;
            // Plain and _SQL date codes compare alike: val is parsed with string2Date in the 'E'
            // style, and it is subtracted from the date part [0] of the stored value.
            case Roster.P_DATE_DUTY:
            case Roster.P_DATE_DUTY_SQL:
                if(rc.dates[Roster.DUTY_DATE]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.DUTY_DATE]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_INITIALSTART_DATE:
            case Roster.P_INITIALSTART_DATE_SQL:
                if(rc.dates[Roster.INITIAL_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.INITIAL_START]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_MODIFIEDSTART_DATE:
            case Roster.P_MODIFIEDSTART_DATE_SQL:
                if(rc.dates[Roster.MODIFIED_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.MODIFIED_START]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_ACTUALSTART_DATE:
            case Roster.P_ACTUALSTART_DATE_SQL:
                if(rc.dates[Roster.ACTUAL_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.ACTUAL_START]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_INITIALEND_DATE:
            case Roster.P_INITIALEND_DATE_SQL:
                if(rc.dates[Roster.INITIAL_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.INITIAL_END]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_MODIFIEDEND_DATE:
            case Roster.P_MODIFIEDEND_DATE_SQL:
                if(rc.dates[Roster.MODIFIED_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.MODIFIED_END]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_ACTUALEND_DATE:
            case Roster.P_ACTUALEND_DATE_SQL:
                if(rc.dates[Roster.ACTUAL_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.ACTUAL_END]);
                    l2=DateTime.string2Date(val,null,'E');
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            // Time positions subtract the parsed val from the time part [1] that splitDate gives
            // for the stored value.
            case Roster.P_INITIALSTART_TIME:
                if(rc.dates[Roster.INITIAL_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.INITIAL_START]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_MODIFIEDSTART_TIME:
                if(rc.dates[Roster.MODIFIED_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.MODIFIED_START]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_ACTUALSTART_TIME:
                if(rc.dates[Roster.ACTUAL_START]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.ACTUAL_START]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_INITIALEND_TIME:
                if(rc.dates[Roster.INITIAL_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.INITIAL_END]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_MODIFIEDEND_TIME:
                if(rc.dates[Roster.MODIFIED_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.MODIFIED_END]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_ACTUALEND_TIME:
                if(rc.dates[Roster.ACTUAL_END]!=0){
                    long[] l1=DateTime.splitDate(rc.dates[Roster.ACTUAL_END]);
                    l2=DateTime.string2Time(val);
                    pos_diff=(int)(l1[1]-l2);
                }
                break;
            case Roster.P_DURATION_DUTY:
                if(rc.duration[Roster.DURATION_DUTY]!=0){
                    // The parsed val is subtracted directly from the stored duration, so stored
                    // 480 against a val parsed to 450 gives 30.
                    l2=DateTime.string2Minutes(val);
                    pos_diff=(int)(rc.duration[Roster.DURATION_DUTY]-l2);
                }
                break;
            case Roster.P_DURATION_OVERTIME:
                if(rc.duration[Roster.DURATION_OVERTIME]!=0){
                    l2=DateTime.string2Minutes(val);
                    pos_diff=(int)(rc.duration[Roster.DURATION_OVERTIME]-l2);
                }
                break;
            case Roster.P_STATUS:
                // The status word is chosen as in convert2Text and compared with val; a mixed or
                // empty status leaves -1.
                switch(rc.bitfield&Roster.STATUS_ALL){
                    case Roster.STATUS_OPEN:
                        pos_diff="Open".compareTo(val);
                        break;
                    case Roster.STATUS_BUSY:
                        pos_diff="Busy".compareTo(val);
                        break;
                    case Roster.STATUS_DONE:
                        pos_diff="Done".compareTo(val);
                        break;
                }
                break;
            case Roster.P_PROTECTED:
                if((rc.bitfield&Roster.PROTECTED)!=0){pos_diff="Protected".compareTo(val);}
                break;
            case Roster.P_TIMESTAMP_DATE:
                // Timestamps parse val in the 'S' style and compare against the date part [0].
                if(rc.timestamp!=0){
                    l2=DateTime.string2Date(val,null,'S');
                    long[] l1=DateTime.splitDate(rc.timestamp);
                    pos_diff=(int)(l1[0]-l2);
                }
                break;
            case Roster.P_TIMESTAMP_TIME:
                if(rc.timestamp!=0){
                    l2=DateTime.string2Date(val,null,'S');
                    pos_diff=(int)(DateTime.splitDate(rc.timestamp)[1]-l2);
                }
                break;
            case Roster.P_MODUSER:
                pos_diff=rc.modUser.compareTo(val);
                break;
            case Roster.P_WORK:
                if((rc.bitfield&0x01)!=0){pos_diff="Work".compareTo(val);}
                break;
            case Roster.P_OFF:
                if((rc.bitfield&0x02)!=0){pos_diff="Off".compareTo(val);}
                break;
            case Roster.P_VACATION:
                if((rc.bitfield&0x04)!=0){pos_diff="Vacation".compareTo(val);}
                break;
            case Roster.P_FLIGHT:
                if((rc.bitfield&0x08)!=0){pos_diff="Flight".compareTo(val);}
                break;
            case Roster.P_TECHNICAL:
                if((rc.bitfield&0x10)!=0){pos_diff="Technical".compareTo(val);}
                break;
            case Roster.P_DURATION_TOTAL:
                // Compares the duty plus overtime sum, skipped as in convert2Text when both parts
                // are 0.
                if(!(rc.duration[Roster.DURATION_DUTY]==0 && rc.duration[Roster.DURATION_OVERTIME]==0)){
                    l2=DateTime.string2Minutes(val);
                    pos_diff=(int)(rc.duration[Roster.DURATION_DUTY]+rc.duration[Roster.DURATION_OVERTIME]-l2);
                }
                break;
            case Roster.P_DURATION_SELECTION:
                // Uses the printArray total, independent of rc's own durations, though still after
                // the null check.
                l2=DateTime.string2Minutes(val);
                pos_diff=(int)(calcSelectionDuration(RosterData.instance().printArray)-l2);
                break;
        }
        return(pos_diff);
    }
    
    /**
     * Tells whether field pos of rc holds a value that convert2Text and compare can use: a
     * non-null string, a non-zero date, duration or timestamp, or a set bit. The list-wide codes
     * need a non-empty printArray, and a null rc or an unlisted pos gives false.
     */
    public static boolean isValid(Roster rc,short pos)
    {
        boolean valid=false;
        
        if(pos==Roster.P_ARRAY_SIZE){ //array size
            if(RosterData.instance().printArray.size()>0){valid=true;}
            return(valid);
        }
        else if(pos==Roster.P_SELECTION_ALL_CODED_NAMES){
            if(RosterData.instance().printArray.size()>0){valid=true;}
            return(valid);
        }
        
        else if(rc==null){
            return(valid);
        }
        
        switch(pos){
            // All three identity positions depend on memberIdent, since the names are looked up
            // from it through UserData.
            case Roster.P_STAFFIDENT:
            case Roster.P_REAL_NAME:
            case Roster.P_CODED_NAME:
                if(rc.memberIdent!=null){valid=true;}
                break;
            case Roster.P_ASSIGNMENT:
                if(rc.assignment!=null){valid=true;}
                break;
            case Roster.P_CODED:
                if(rc.codedAssignment!=null){valid=true;}
                break;
            case Roster.P_REMARKS:
                if(rc.remarks!=null){valid=true;}
                break;
            case Roster.P_DATE_DUTY:
            case Roster.P_DATE_DUTY_SQL:
                if(rc.dates[Roster.DUTY_DATE]!=0){valid=true;}
                break;
            case Roster.P_INITIALSTART_DATE:
            case Roster.P_INITIALSTART_DATE_SQL:
            case Roster.P_INITIALSTART_TIME:
                if(rc.dates[Roster.INITIAL_START]!=0){valid=true;}
                break;
            case Roster.P_MODIFIEDSTART_DATE:
            case Roster.P_MODIFIEDSTART_DATE_SQL:
            case Roster.P_MODIFIEDSTART_TIME:
                if(rc.dates[Roster.MODIFIED_START]!=0){valid=true;}
                break;
            case Roster.P_ACTUALSTART_DATE:
            case Roster.P_ACTUALSTART_DATE_SQL:
            case Roster.P_ACTUALSTART_TIME:
                if(rc.dates[Roster.ACTUAL_START]!=0){valid=true;}
                break;
            case Roster.P_INITIALEND_DATE:
            case Roster.P_INITIALEND_DATE_SQL:
            case Roster.P_INITIALEND_TIME:
                if(rc.dates[Roster.INITIAL_END]!=0){valid=true;}
                break;
            case Roster.P_MODIFIEDEND_DATE:
            case Roster.P_MODIFIEDEND_DATE_SQL:
            case Roster.P_MODIFIEDEND_TIME:
                if(rc.dates[Roster.MODIFIED_END]!=0){valid=true;}
                break;
            case Roster.P_ACTUALEND_DATE:
            case Roster.P_ACTUALEND_DATE_SQL:
            case Roster.P_ACTUALEND_TIME:
                if(rc.dates[Roster.ACTUAL_END]!=0){valid=true;}
                break;
            case Roster.P_DURATION_DUTY:
                if(rc.duration[Roster.DURATION_DUTY]!=0){valid=true;}
                break;
            case Roster.P_DURATION_OVERTIME:
                if(rc.duration[Roster.DURATION_OVERTIME]!=0){valid=true;}
                break;
            case Roster.P_STATUS:
                // Any of the three status bits, alone or combined, makes the status valid.
                if((rc.bitfield&Roster.STATUS_ALL)!=0){valid=true;}
                break;
            case Roster.P_PROTECTED:
                if((rc.bitfield&Roster.PROTECTED)!=0){valid=true;}
                break;
            case Roster.P_TIMESTAMP_DATE:
            case Roster.P_TIMESTAMP_TIME:
                if(rc.timestamp!=0){valid=true;}
                break;
            case Roster.P_MODUSER:
                if(rc.modUser!=null){valid=true;}
                break;
            case Roster.P_WORK:
                if((rc.bitfield&0x01)!=0){valid=true;}
                break;
            case Roster.P_OFF:
                if((rc.bitfield&0x02)!=0){valid=true;}
                break;
            case Roster.P_VACATION:
                if((rc.bitfield&0x04)!=0){valid=true;}
                break;
            case Roster.P_FLIGHT:
                if((rc.bitfield&0x08)!=0){valid=true;}
                break;
            case Roster.P_TECHNICAL:
                if((rc.bitfield&0x10)!=0){valid=true;}
                break;
            case Roster.P_DURATION_TOTAL:
                // Valid when either part is non-zero, the same test convert2Text uses for the
                // total.
                if((rc.duration[Roster.DURATION_DUTY]!=0) || (rc.duration[Roster.DURATION_OVERTIME]!=0)){valid=true;}
                break;
            case Roster.P_DURATION_SELECTION:
                // Needs a positive printArray total, so an empty list or one whose durations are
                // all 0 is invalid.
                if(calcSelectionDuration(RosterData.instance().printArray)>0){valid=true;}
                break;
        }
        return(valid);
    }

    public static void printCleanup()
    {
        
    }
    
    /**
     * Moves a user's work total from the old duration of this roster entry to its new one.
     * oldWorktime is the duty plus overtime already counted for rc, and the current
     * rc.duration values are the new amount. When both are equal, the user is returned as found
     * and no record is written.
     */
    public static User changeUserWork(Roster rc,int oldWorktime)
    {
        boolean minworksReached=true;
        User u=new User();
        User u1;
        // The new work amount of this entry, taken from its current durations.
        int worktime=rc.duration[Roster.DURATION_DUTY]+rc.duration[Roster.DURATION_OVERTIME];
        
        // The user is found by the entry's memberIdent, and that lookup result is returned
        // unchanged when old and new amounts match.
        u1=UserData.instance().findUserOnIdent(rc.memberIdent);
        if(oldWorktime==worktime){return(u1);} //nothing to do
        // u is a working copy, so u1 keeps the total and flags from before the change for the
        // tests below.
        u.copy(u1);
        //user bit 0x20: extra work flag
        if(u1.actualWorkDone<u1.minWorkObligation){
            if((u1.bitfield&0x20)==0){
                minworksReached=false; //no extra work done
            }
        }
        // The old amount is taken out only when the total covers it, which keeps the total from
        // going below zero: a total of 150 with an old amount of 200 stays 150 before the new
        // amount is added.
        if(u.actualWorkDone>=oldWorktime){u.actualWorkDone-=oldWorktime;}
        u.actualWorkDone+=worktime;
        // Reaching the obligation clears bit 0x20; falling short sets it only if the user had
        // reached the obligation or had the flag before. With obligation 1000, total 1050, old 300
        // and new 100 the total becomes 850, and since 1050 was at least 1000 the bit is set.
        if(u.actualWorkDone>=u1.minWorkObligation){
            u.bitfield&=~0x20;
        }
        else if(minworksReached==true){
            u.bitfield|=0x20;
        }
        // The updated record is written through UserData, and what changeRecord returns is handed
        // to the caller.
        u1=UserData.instance().changeRecord(u);
        return(u1);
    }
    
    /**
     * Copies each field of rc into this entry; dates and duration are copied element by element
     * into the arrays this entry already holds, so the fixed counts 7 and 2 must match those array
     * lengths.
     */
    public void copy(Roster rc)
    {
        regNr=rc.regNr;
        timestamp=rc.timestamp;
        modUser=rc.modUser;
        rosterId=rc.rosterId;
        memberIdent=rc.memberIdent;
        assignment=rc.assignment;
        codedAssignment=rc.codedAssignment;
        remarks=rc.remarks;
        for(int i=0;i<7;i++){dates[i]=rc.dates[i];}
        for(int i=0;i<2;i++){duration[i]=rc.duration[i];}
        bitfield=rc.bitfield;
        facility=rc.facility;
    }
    
    /**
     * Resets the entry's content but keeps regNr, timestamp, modUser, rosterId, memberIdent and
     * the duty date, so the entry still refers to the same member and duty date.
     */
    public void clear()
    {
        assignment="Cleared";
        codedAssignment=" ";
        // With remarks null, isValid reports P_REMARKS as absent afterwards.
        remarks=null;
        // Starts at 1, leaving dates[DUTY_DATE] set while each start and end date becomes unset.
        for(int i=1;i<7;i++){dates[i]=0;}
        for(int i=0;i<2;i++){duration[i]=0;}
        // Zeroing bitfield drops status, PROTECTED, CHANGED and kind bits together, so isValid
        // reports no status and no kind afterwards.
        bitfield=0;
        facility=0;
    }
}// END CLASS DEFINITION
