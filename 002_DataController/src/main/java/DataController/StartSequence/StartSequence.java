/*
 * Holds one start-sequence record and turns its fields into display text, comparison results and
 * presence checks for callers that address fields by a short item code from the P_ constants.
 * convert2Text, compare and isValid each answer three codes that need no record first (today, the
 * selected date, the print array size), then switch on the code to read a field, test a rating
 * bit, or look a value up through UserData, AcTypeData, FacData, LocData or OrgData.
 * solveSignOnOff works on a whole day: it loads that day's sequences and flights, derives a
 * sign-on and sign-off window from the flights, and writes back only the sequences whose times it
 * filled in. copy and clear move or reset all sixteen instance fields together, so a new field
 * must be added to both.
 */
package DataController.StartSequence;

import Controller.AppController;

import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Organizations.FacData;
import DataController.Organizations.Facility;
import DataController.Organizations.LocData;
import DataController.Organizations.Location;
import DataController.Organizations.OrgData;
import DataController.Organizations.Organization;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

/**
 * Plain mutable record: every field is public and is read and written directly by the static
 * helpers below, with zero or null standing for an unset value.
 */
public class StartSequence {

    /**
     * regNr and sequenceId are carried by copy and clear but are not read by convert2Text, compare
     * or isValid.
     */
    public int regNr;
    /**
     * Zero means no timestamp; when set it is split into a date part and a time-of-day part
     * through DateTime.date2String or DateTime.splitDate.
     */
    public long timestamp;
    /**
     * Returned or compared as stored for P_MODUSER, so it may be null on a fresh or cleared
     * record.
     */
    public String modUser;
    public long sequenceId;
    /**
     * Holds the pilot's ident, not a display name; P_PILOT resolves it through UserData while
     * P_PILOT_ID uses it unchanged.
     */
    public String pilot;
    /**
     * Type name that is also the lookup key into AcTypeData for the nickname used by P_PREFACNICK.
     */
    public String acType;
    public String remarks;
    /**
     * Zero means no date; only the date constructor sets it at creation.
     */
    public long date;
    /**
     * Zero means no number; convert2Text then gives an empty string and compare leaves its result
     * at -1.
     */
    public int sequenceNr;
    public int orgSequenceNr;
    /**
     * Time-of-day value, formatted by DateTime.time2String and matched by DateTime.string2Time;
     * zero means not yet signed on and is what solveSignOnOff fills in.
     */
    public int signonTime;
    public int signoffTime;
    /**
     * Optional availability window with zero meaning unset; solveSignOnOff uses it in preference
     * to the window it derives from flights.
     */
    public int availableFrom;
    public int availableTill;
    /**
     * Bit mask tested against the User.RATING_ flags, one P_RATING_ item code per flag.
     */
    public int ratings;
    /**
     * Facility key passed to FacData; its locMagic and orgMagic lead on to the location and the
     * organization shown for P_LOCATION and P_CLUB. Zero means unset.
     */
    public short facility;

    /**
     * Only the date is set, so every other field is in the same zero or null state that clear
     * produces.
     */
    public StartSequence(long date){
        this.date = date;
    }

    public StartSequence() {

    }


    public static String convert2Text(StartSequence sr, short item){
        // s starts empty, so an unset number, time or date and a cleared rating bit all come back
        // as an empty string rather than as UNKNOWN.
        String s = "";
        String[] ss = { null, null };

        // Needs no record, so sr may be null here; element 0 of the pair from date2String is the
        // date part of today's date.
        if (item == P_TODAY) {
            return DateTime.date2String( DateTime.jul2Date(DateTime.nowJDate()), 'E', true )[0];
        }

        if (item == P_SELECTED_DATE) {
            // Zero means the user has not picked a date, and the text falls back to today; isValid
            // reports false for this same case.
            long selDate = AppController.userEnv.selectedDate;
            if (selDate == 0)
                selDate = DateTime.jul2Date(DateTime.nowJDate());
            return DateTime.date2String( selDate, 'E', true )[0];
        }

        // Counts the entries currently held in StartSequenceData's printArray and renders the
        // count in decimal.
        if (item == P_ARRAY_SIZE) {
            return String.format("%d", StartSequenceData.instance().printArray.size());
        }

        // Reached only for codes that read a record; a missing record gives UNKNOWN, the same text
        // the default branch gives for an unlisted code.
        if (sr == null)
            return "UNKNOWN";

        switch (item) {
            case P_PILOT:
                // Shows the pilot's real name resolved from the ident, not the ident itself.
                s = UserData.getRealNameOfIdent(sr.pilot);
                break;
            case P_PREFACTYPE:
                s = sr.acType;
                break;
            case P_AVAILTILL:
                // Time items turn zero into an empty string and format any other value with
                // DateTime.time2String.
                if (sr.availableTill != 0)
                    s = DateTime.time2String(sr.availableTill);
                break;
            case P_RATING_FIRSTAID:
                // Each rating case tests one User.RATING_ bit and yields a fixed label only when
                // it is set; for example ratings holding only the RATING_GPL bit give "GPL" for
                // P_RATING_GPL and "" for P_RATING_MENTOR.
                if ((sr.ratings & User.RATING_FIRSTAID) != 0)
                    s = "First Aid";
                break;
            case P_RATING_MENTOR:
                if ((sr.ratings & User.RATING_MENTOR) != 0)
                    s = "Mentor";
                break;
            case P_RATING_STARTOFFICER:
                if ((sr.ratings & User.RATING_STARTOFFICER) != 0)
                    s = "Startofficer";
                break;
            case P_RATING_GPL:
                if ((sr.ratings & User.RATING_GPL) != 0)
                    s = "GPL";
                break;
            case P_RATING_WINCHSTART:
                if ((sr.ratings & User.RATING_WINCHSTART) != 0)
                    s = "Winchstart";
                break;
            case P_RATING_TOWSTART:
                if ((sr.ratings & User.RATING_TOWSTART) != 0)
                    s = "Aerotowstart";
                break;
            case P_RATING_INSTRUCTION:
                if ((sr.ratings & User.RATING_INSTRUCTION) != 0)
                    s = "Instruction";
                break;
            case P_RATING_FIELDTRANSPORT:
                if ((sr.ratings & User.RATING_FIELDTRANSPORT) != 0)
                    s = "Fieldtransport";
                break;
            case P_RATING_CHECK_TRAILER:
                if ((sr.ratings & User.RATING_CHECKTRAILER) != 0)
                    s = "Check Trailer";
                break;
            case P_RATING_WINCHTRAINEE:
                if ((sr.ratings & User.RATING_WINCHTRAINEE) != 0)
                    s = "Winch Trainee";
                break;
            case P_RATING_TRACTOR:
                if ((sr.ratings & User.RATING_TRACTOR) != 0)
                    s = "Tractor";
                break;
            case P_RATING_CHECKTRACTOR:
                if ((sr.ratings & User.RATING_CHECKTRACTOR) != 0)
                    s = "Tractor Checkout";
                break;
            case P_RATING_TRAILER:
                if ((sr.ratings & User.RATING_TRAILER) != 0)
                    s = "Trailer";
                break;
            case P_RATING_SOLO_TRAINING:
                if ((sr.ratings & User.RATING_SOLO_TRAINING) != 0)
                    s = "Solo Training";
                break;
            case P_RATING_WINCHOPERATOR:
                if ((sr.ratings & User.RATING_WINCHOPERATOR) != 0)
                    s = "Winch Operator";
                break;
            case P_RATING_WINCHINSTRUCTION:
                if ((sr.ratings & User.RATING_WINCHINSTRUCTION) != 0)
                    s = "Winch Instruction";
                break;
            case P_RATING_CHECKWINCH:
                if ((sr.ratings & User.RATING_CHECKWINCH) != 0)
                    s = "Winch Checkout";
                break;
            case P_RATING_XCOUNTRY:
                if ((sr.ratings & User.RATING_XCOUNTRY) != 0)
                    s = "Cross Country";
                break;
            case P_RATING_DUALXCOUNTRY:
                if ((sr.ratings & User.RATING_DUALXCOUNTRY) != 0)
                    s = "Dual Cross Country";
                break;
            case P_RATING_COMPETITION:
                if ((sr.ratings & User.RATING_COMPETITION) != 0)
                    s = "Competition";
                break;
            case P_RATING_INTROFLIGHT:
                if ((sr.ratings & User.RATING_INTROFLIGHT) != 0)
                    s = "Introflight";
                break;
            case P_RATING_FIELDWORK:
                if ((sr.ratings & User.RATING_FIELDWORK) != 0)
                    s = "Fieldwork";
                break;
            case P_RATING_SO_TRAINEE:
                if ((sr.ratings & User.RATING_SO_TRAINEE) != 0)
                    s = "SO Trainee";
                break;
            case P_RATING_STARTADMIN:
                if ((sr.ratings & User.RATING_STARTADMIN) != 0)
                    s = "Start Administration";
                break;
            case P_RATING_TECHNICIAN:
                if ((sr.ratings & User.RATING_TECHNICIAN) != 0)
                    s = "Technician";
                break;
            case P_RATING_TECH_INSPECTOR:
                if ((sr.ratings & User.RATING_TECH_INSPECTOR) != 0)
                    s = "Technical Inspector";
                break;
            case P_RATING_WINCH_TECHNICIAN:
                if ((sr.ratings & User.RATING_WINCH_TECHNICIAN) != 0)
                    s = "Winch Technician";
                break;
            case P_REMARKS:
                // String fields are returned exactly as stored and may be null, unlike the numeric
                // items, which fall back to an empty string.
                s = sr.remarks;
                break;
            case P_DATE:
                if (sr.date != 0)
                    s = DateTime.date2String( sr.date, 'E', true )[0];
                break;
            case P_SEQNR:
                // Sequence numbers of zero are left empty; any other value is printed as a plain
                // decimal integer.
                if (sr.sequenceNr != 0)
                    s = String.format("%d", sr.sequenceNr);
                break;
            case P_SIGNONTIME:
                if (sr.signonTime != 0)
                    s = DateTime.time2String(sr.signonTime);
                break;
            case P_SIGNOFFTIME:
                if (sr.signoffTime != 0)
                    s = DateTime.time2String(sr.signoffTime);
                break;
            case P_AVAILFROM:
                if (sr.availableFrom != 0)
                    s = DateTime.time2String(sr.availableFrom);
                break;
            case P_TIMESTAMP_DATE:
                if (sr.timestamp != 0)
                    s = DateTime.date2String( sr.timestamp, 'E', true )[0];
                break;
            case P_TIMESTAMP_TIME:
                if (sr.timestamp != 0)
                    s = DateTime.date2String( sr.timestamp, 'E', true )[1];
                break;
            case P_MODUSER:
                s = sr.modUser;
                break;
            case P_DATE_SQL:
                if (sr.date != 0)
                    s = DateTime.date2SqlString( sr.date, true );
                break;
            case P_PILOT_ID:
                s = sr.pilot;
                break;
            case P_PREFACNICK:
                // prefer the aircraft type's nickname, fall back to the type name
                AcType at = AcTypeData.instance.findAcType(sr.acType);
                // A nickname counts only with at least two characters; otherwise acType is
                // returned as stored, so the result may be null if acType is null.
                if (at != null && at.nickname != null && at.nickname.length() > 1)
                    s = at.nickname;
                else
                    s = sr.acType;
                break;
            case P_ORG_SEQ_NR:
                if (sr.orgSequenceNr != 0)
                    s = String.format("%d", sr.orgSequenceNr);
                break;
            case P_LOCATION:
                // Two-step lookup from facility to location through locMagic; if either lookup
                // finds nothing, the text stays empty.
                Facility fac = FacData.instance().findFacility(sr.facility);
                if (fac != null) {
                    Location loc = LocData.instance().findLocation(fac.locMagic);
                    if (loc != null)
                        s = loc.location;
                }
                break;
            case P_CLUB:
                // fac was declared in the P_LOCATION case and is only reassigned here, because all
                // cases of a switch share one block.
                fac = FacData.instance().findFacility(sr.facility);
                if (fac != null) {
                    Organization org = OrgData.instance().findOrganization(fac.orgMagic);
                    if (org != null)
                        s = org.organization;
                }
                break;
            default:
                // Unlisted codes give UNKNOWN; P_CLASS_STARTSEQ shares its value with
                // P_RATING_DUALXCOUNTRY and so never reaches this branch.
                s = "UNKNOWN";
                break;
        }

        return s;
    }

    /**
     * The sign of the result orders the item against ctrl: text items use String.compareTo, and
     * number, date and time items subtract ctrl, parsed into the same unit, from the record's
     * value.
     */
    public static int compare(StartSequence sr, short item, String ctrl){
        // -1 is returned unchanged when the item is unset (zero, or its rating bit cleared), when
        // a facility lookup fails, and for unlisted codes.
        int res = -1;
        long dt, ts;

        if (item == P_TODAY) {
            // Today minus the parsed control date, so the result is positive when ctrl is an
            // earlier day; sr is ignored and may be null.
            dt = DateTime.string2Date(ctrl, null, 'E');
            dt = DateTime.jul2Date(DateTime.nowJDate()) - (int)dt;
            return (int)dt;
        }

        if (item == P_SELECTED_DATE) {
            // Uses the same today fallback as convert2Text when no date is selected, so text and
            // comparison agree on which day is meant.
            long selDate = AppController.userEnv.selectedDate;
            if (selDate == 0)
                selDate = DateTime.jul2Date(DateTime.nowJDate());
            dt = selDate;
            ts = DateTime.string2Date(ctrl, null, 'E');
            dt = dt - (int)ts;
            return (int)dt;
        }

        if (item == P_ARRAY_SIZE) {
            // Print-array size minus the parsed number; for example 5 entries against ctrl "3"
            // give 2, and against "5" give 0.
            dt = Numbers.string2Long(ctrl);
            return (int)(StartSequenceData.instance().printArray.size() - (int)dt);
        }

        // Every code from here on reads the record, so a null record stops here with -1.
        if (sr == null)
            return -1;

        dt = 0;
        ts = 0;

        switch (item) {
            case P_PILOT:
                // Compares the resolved real name, as P_PILOT shows it; P_PILOT_ID below compares
                // the raw ident.
                res = UserData.getRealNameOfIdent(sr.pilot).compareTo(ctrl);
                break;
            case P_PREFACTYPE:
                res = sr.acType.compareTo(ctrl);
                break;
            case P_AVAILTILL:
                // Record time minus parsed control time; for example availableTill 3600 against a
                // ctrl that parses to 3000 gives 600.
                if (sr.availableTill != 0) {
                    ts = DateTime.string2Time(ctrl);
                    res = sr.availableTill - (int)ts;
                }
                break;
            case P_RATING_FIRSTAID:
                // Rating items compare the label only when the bit is set; for example with
                // RATING_FIRSTAID set and ctrl "First Aid" the result is 0, and with the bit
                // cleared it is -1 whatever ctrl holds.
                if ((sr.ratings & User.RATING_FIRSTAID) != 0)
                    res = "First Aid".compareTo(ctrl);
                break;
            case P_RATING_MENTOR:
                if ((sr.ratings & User.RATING_MENTOR) != 0)
                    res = "Mentor".compareTo(ctrl);
                break;
            case P_RATING_STARTOFFICER:
                if ((sr.ratings & User.RATING_STARTOFFICER) != 0)
                    res = "Startofficer".compareTo(ctrl);
                break;
            case P_RATING_GPL:
                if ((sr.ratings & User.RATING_GPL) != 0)
                    res = "GPL".compareTo(ctrl);
                break;
            case P_RATING_WINCHSTART:
                if ((sr.ratings & User.RATING_WINCHSTART) != 0)
                    res = "Winchstart".compareTo(ctrl);
                break;
            case P_RATING_TOWSTART:
                if ((sr.ratings & User.RATING_TOWSTART) != 0)
                    res = "Aerotowstart".compareTo(ctrl);
                break;
            case P_RATING_INSTRUCTION:
                if ((sr.ratings & User.RATING_INSTRUCTION) != 0)
                    res = "Instruction".compareTo(ctrl);
                break;
            case P_RATING_FIELDTRANSPORT:
                if ((sr.ratings & User.RATING_FIELDTRANSPORT) != 0)
                    res = "Fieldtransport".compareTo(ctrl);
                break;
            case P_RATING_CHECK_TRAILER:
                if ((sr.ratings & User.RATING_CHECKTRAILER) != 0)
                    res = "Check Trailer".compareTo(ctrl);
                break;
            case P_RATING_WINCHTRAINEE:
                if ((sr.ratings & User.RATING_WINCHTRAINEE) != 0)
                    res = "Winch Trainee".compareTo(ctrl);
                break;
            case P_RATING_TRACTOR:
                if ((sr.ratings & User.RATING_TRACTOR) != 0)
                    res = "Tractor".compareTo(ctrl);
                break;
            case P_RATING_CHECKTRACTOR:
                if ((sr.ratings & User.RATING_CHECKTRACTOR) != 0)
                    res = "Tractor Checkout".compareTo(ctrl);
                break;
            case P_RATING_TRAILER:
                if ((sr.ratings & User.RATING_TRAILER) != 0)
                    res = "Trailer".compareTo(ctrl);
                break;
            case P_RATING_SOLO_TRAINING:
                if ((sr.ratings & User.RATING_SOLO_TRAINING) != 0)
                    res = "Solo Training".compareTo(ctrl);
                break;
            case P_RATING_WINCHOPERATOR:
                if ((sr.ratings & User.RATING_WINCHOPERATOR) != 0)
                    res = "Winch Operator".compareTo(ctrl);
                break;
            case P_RATING_WINCHINSTRUCTION:
                if ((sr.ratings & User.RATING_WINCHINSTRUCTION) != 0)
                    res = "Winch Instruction".compareTo(ctrl);
                break;
            case P_RATING_CHECKWINCH:
                if ((sr.ratings & User.RATING_CHECKWINCH) != 0)
                    res = "Winch Checkout".compareTo(ctrl);
                break;
            case P_RATING_XCOUNTRY:
                if ((sr.ratings & User.RATING_XCOUNTRY) != 0)
                    res = "Cross Country".compareTo(ctrl);
                break;
            case P_RATING_DUALXCOUNTRY:
                if ((sr.ratings & User.RATING_DUALXCOUNTRY) != 0)
                    res = "Dual Cross Country".compareTo(ctrl);
                break;
            case P_RATING_COMPETITION:
                if ((sr.ratings & User.RATING_COMPETITION) != 0)
                    res = "Competition".compareTo(ctrl);
                break;
            case P_RATING_INTROFLIGHT:
                if ((sr.ratings & User.RATING_INTROFLIGHT) != 0)
                    res = "Introflight".compareTo(ctrl);
                break;
            case P_RATING_FIELDWORK:
                if ((sr.ratings & User.RATING_FIELDWORK) != 0)
                    res = "Fieldwork".compareTo(ctrl);
                break;
            case P_RATING_SO_TRAINEE:
                if ((sr.ratings & User.RATING_SO_TRAINEE) != 0)
                    res = "SO Trainee".compareTo(ctrl);
                break;
            case P_RATING_STARTADMIN:
                if ((sr.ratings & User.RATING_STARTADMIN) != 0)
                    res = "Start Administration".compareTo(ctrl);
                break;
            case P_RATING_TECHNICIAN:
                if ((sr.ratings & User.RATING_TECHNICIAN) != 0)
                    res = "Technician".compareTo(ctrl);
                break;
            case P_RATING_TECH_INSPECTOR:
                if ((sr.ratings & User.RATING_TECH_INSPECTOR) != 0)
                    res = "Technical Inspector".compareTo(ctrl);
                break;
            case P_RATING_WINCH_TECHNICIAN:
                if ((sr.ratings & User.RATING_WINCH_TECHNICIAN) != 0)
                    res = "Winch Technician".compareTo(ctrl);
                break;
            case P_REMARKS:
                res = sr.remarks.compareTo(ctrl);
                break;
            case P_DATE:
            // P_DATE and P_DATE_SQL share one branch, so ctrl must be in string2Date's 'E' form
            // even for the SQL code, whose text form convert2Text produces differently.
            case P_DATE_SQL:
                if (sr.date != 0) {
                    dt = DateTime.string2Date(ctrl, null, 'E');
                    res = (int) (sr.date - (int)dt);
                }
                break;
            case P_SEQNR:
                if (sr.sequenceNr != 0) {
                    // Record number minus parsed control number; for example sequenceNr 7 against
                    // ctrl "4" gives 3.
                    dt = Numbers.string2Int(ctrl);
                    res = sr.sequenceNr - (int)dt;
                }
                break;
            case P_SIGNONTIME:
                if (sr.signonTime != 0) {
                    ts = DateTime.string2Time(ctrl);
                    res = sr.signonTime - (int)ts;
                }
                break;
            case P_SIGNOFFTIME:
                if (sr.signoffTime != 0) {
                    ts = DateTime.string2Time(ctrl);
                    res = sr.signoffTime - (int)ts;
                }
                break;
            case P_AVAILFROM:
                if (sr.availableFrom != 0) {
                    ts = DateTime.string2Time(ctrl);
                    res = sr.availableFrom - (int)ts;
                }
                break;
            case P_TIMESTAMP_DATE:
                if (sr.timestamp != 0) {
                    dt = DateTime.string2Date(ctrl, null, 'E');
                    // The stored timestamp is split by DateTime.splitDate; element 0, its date
                    // part, is compared with the parsed control date.
                    ts = DateTime.splitDate(sr.timestamp)[0];
                    res = (int) (ts - dt);
                }
                break;
            case P_TIMESTAMP_TIME:
                if (sr.timestamp != 0) {
                    ts = DateTime.string2Time(ctrl);
                    // Element 1 of the split timestamp is its time of day, compared with the
                    // parsed control time.
                    dt = DateTime.splitDate(sr.timestamp)[1];
                    res = (int) (dt - ts);
                }
                break;
            case P_MODUSER:
                res = sr.modUser.compareTo(ctrl);
                break;
            case P_PILOT_ID:
                // Raw ident against ctrl, without the real-name lookup that P_PILOT makes.
                res = sr.pilot.compareTo(ctrl);
                break;
            case P_PREFACNICK:
                // prefer the aircraft type's nickname, fall back to the type name
                AcType at = AcTypeData.instance.findAcType(sr.acType);
                // Same nickname rule as convert2Text, so comparing and display both use the same
                // name.
                if (at != null && at.nickname != null && at.nickname.length() > 1)
                    res = at.nickname.compareTo(ctrl);
                else
                    res = sr.acType.compareTo(ctrl);
                break;
            case P_ORG_SEQ_NR:
                if (sr.orgSequenceNr != 0) {
                    dt = Numbers.string2Int(ctrl);
                    res = sr.orgSequenceNr - (int)dt;
                }
                break;
            case P_LOCATION:
                // Either failed lookup leaves the result at -1, the same as an unset field.
                Facility fac = FacData.instance().findFacility(sr.facility);
                if (fac != null) {
                    Location loc = LocData.instance().findLocation(fac.locMagic);
                    if (loc != null)
                        res = loc.location.compareTo(ctrl);
                }
                break;
            case P_CLUB:
                fac = FacData.instance().findFacility(sr.facility);
                if (fac != null) {
                    Organization org = OrgData.instance().findOrganization(fac.orgMagic);
                    if (org != null)
                        res = org.organization.compareTo(ctrl);
                }
                break;
            default:
                break;
        }

        return res;
    }

    // return true if item has valid data in the sequence (e.g. not null for members)
    public static boolean isValid(StartSequence sr, short item){

        // Presence follows what convert2Text reads: numbers and times are valid when nonzero, text
        // fields when non-null, rating items when their bit is set.
        boolean res = false;

        // Today always exists, so this code is valid even without a record.
        if (item == P_TODAY) {
            return true;
        }

        if (item == P_SELECTED_DATE) {
            // Only a date the user actually selected counts, even though convert2Text and compare
            // fall back to today when none is selected.
            if (AppController.userEnv.selectedDate != 0)
                return true;
            else
                return false;
        }

        if (item == P_ARRAY_SIZE) {
            // Valid only while printArray holds at least one entry.
            if (StartSequenceData.instance().printArray.size() > 0)
                res = true;
            return res;
        }

        // Every code below reads the record, so a null record makes all of them invalid.
        if (sr == null)
            return false;

        switch (item) {
            case P_PILOT:
                if (sr.pilot != null)
                    res = true;
                break;
            case P_PREFACTYPE:
                if (sr.acType != null)
                    res = true;
                break;
            case P_AVAILTILL:
                if (sr.availableTill != 0)
                    res = true;
                break;
            case P_RATING_FIRSTAID:
                if ((sr.ratings & User.RATING_FIRSTAID) != 0)
                    res = true;
                break;
            case P_RATING_MENTOR:
                if ((sr.ratings & User.RATING_MENTOR) != 0)
                    res = true;
                break;
            case P_RATING_STARTOFFICER:
                if ((sr.ratings & User.RATING_STARTOFFICER) != 0)
                    res = true;
                break;
            case P_RATING_GPL:
                if ((sr.ratings & User.RATING_GPL) != 0)
                    res = true;
                break;
            case P_RATING_WINCHSTART:
                if ((sr.ratings & User.RATING_WINCHSTART) != 0)
                    res = true;
                break;
            case P_RATING_TOWSTART:
                if ((sr.ratings & User.RATING_TOWSTART) != 0)
                    res = true;
                break;
            case P_RATING_INSTRUCTION:
                if ((sr.ratings & User.RATING_INSTRUCTION) != 0)
                    res = true;
                break;
            case P_RATING_FIELDTRANSPORT:
                if ((sr.ratings & User.RATING_FIELDTRANSPORT) != 0)
                    res = true;
                break;
            case P_RATING_CHECK_TRAILER:
                if ((sr.ratings & User.RATING_CHECKTRAILER) != 0)
                    res = true;
                break;
            case P_RATING_WINCHTRAINEE:
                if ((sr.ratings & User.RATING_WINCHTRAINEE) != 0)
                    res = true;
                break;
            case P_RATING_TRACTOR:
                if ((sr.ratings & User.RATING_TRACTOR) != 0)
                    res = true;
                break;
            case P_RATING_CHECKTRACTOR:
                if ((sr.ratings & User.RATING_CHECKTRACTOR) != 0)
                    res = true;
                break;
            case P_RATING_TRAILER:
                if ((sr.ratings & User.RATING_TRAILER) != 0)
                    res = true;
                break;
            case P_RATING_SOLO_TRAINING:
                if ((sr.ratings & User.RATING_SOLO_TRAINING) != 0)
                    res = true;
                break;
            case P_RATING_WINCHOPERATOR:
                if ((sr.ratings & User.RATING_WINCHOPERATOR) != 0)
                    res = true;
                break;
            case P_RATING_WINCHINSTRUCTION:
                if ((sr.ratings & User.RATING_WINCHINSTRUCTION) != 0)
                    res = true;
                break;
            case P_RATING_CHECKWINCH:
                if ((sr.ratings & User.RATING_CHECKWINCH) != 0)
                    res = true;
                break;
            case P_RATING_XCOUNTRY:
                if ((sr.ratings & User.RATING_XCOUNTRY) != 0)
                    res = true;
                break;
            case P_RATING_DUALXCOUNTRY:
                if ((sr.ratings & User.RATING_DUALXCOUNTRY) != 0)
                    res = true;
                break;
            case P_RATING_COMPETITION:
                if ((sr.ratings & User.RATING_COMPETITION) != 0)
                    res = true;
                break;
            case P_RATING_INTROFLIGHT:
                if ((sr.ratings & User.RATING_INTROFLIGHT) != 0)
                    res = true;
                break;
            case P_RATING_FIELDWORK:
                if ((sr.ratings & User.RATING_FIELDWORK) != 0)
                    res = true;
                break;
            case P_RATING_SO_TRAINEE:
                if ((sr.ratings & User.RATING_SO_TRAINEE) != 0)
                    res = true;
                break;
            case P_RATING_STARTADMIN:
                if ((sr.ratings & User.RATING_STARTADMIN) != 0)
                    res = true;
                break;
            case P_RATING_TECHNICIAN:
                if ((sr.ratings & User.RATING_TECHNICIAN) != 0)
                    res = true;
                break;
            case P_RATING_TECH_INSPECTOR:
                if ((sr.ratings & User.RATING_TECH_INSPECTOR) != 0)
                    res = true;
                break;
            case P_RATING_WINCH_TECHNICIAN:
                if ((sr.ratings & User.RATING_WINCH_TECHNICIAN) != 0)
                    res = true;
                break;
            case P_REMARKS:
                if (sr.remarks != null)
                    res = true;
                break;
            case P_DATE:
            case P_DATE_SQL:
                if (sr.date != 0)
                    res = true;
                break;
            case P_SEQNR:
                if (sr.sequenceNr != 0)
                    res = true;
                break;
            case P_SIGNONTIME:
                if (sr.signonTime != 0)
                    res = true;
                break;
            case P_SIGNOFFTIME:
                if (sr.signoffTime != 0)
                    res = true;
                break;
            case P_AVAILFROM:
                if (sr.availableFrom != 0)
                    res = true;
                break;
            case P_TIMESTAMP_DATE:
            case P_TIMESTAMP_TIME:
                if (sr.timestamp != 0)
                    res = true;
                break;
            case P_MODUSER:
                if (sr.modUser != null)
                    res = true;
                break;
            case P_PILOT_ID:
                if (sr.pilot != null)
                    res = true;
                break;
            case P_PREFACNICK:
                // valid if the aircraft type has a nickname or a type name is set
                AcType at = AcTypeData.instance.findAcType(sr.acType);
                // Valid with a nickname of at least two characters, or otherwise with any non-null
                // acType, matching the fallback convert2Text uses.
                if (at != null && at.nickname != null && at.nickname.length() > 1)
                    res = true;
                else if (sr.acType != null)
                    res = true;
                break;
            case P_ORG_SEQ_NR:
                if (sr.orgSequenceNr != 0)
                    res = true;
                break;
            case P_LOCATION:
            case P_CLUB:
                // Valid whenever a facility is set; the lookups are not done here, so convert2Text
                // can still give an empty string when the facility, its location or its
                // organization is not found.
                if (sr.facility != 0)
                    res = true;
                break;
            default:
                break;
        }

        return res;
    }


    public static void printCleanup() {
    }


    // Fills missing sign-on/sign-off times of the day's sequences from the first departure and last landing
    public static void solveSignOnOff(long date) {
        ArrayList<StartSequence> seqArray;
        // Loads the day's sequences first; this list is what the final loop walks and rewrites.
        seqArray = StartSequenceData.instance(date).loadData(date);
        StartSequence _currentSeq = null;
        // A single scratch record is reused on every pass; copy overwrites all its fields before
        // each sequence is checked.
        StartSequence sr = new StartSequence();
        long[] times;
        boolean modified;
        int signon = 0;
        int signoff = 0;

        // Flights must be loaded for the same day before FlightData's shared array is read on the
        // next line.
        FlightData.instance().loadDataOfDay(date);

        ArrayList<Flight> flightArray = FlightData.instance().array;

        // With no flights there is no window to derive, so no sequence is changed.
        if (flightArray.size() == 0)
            return;
        // Sorting must come before the loop, because sign-on is taken from whichever flight the
        // sort puts first.
        FlightData.sort(flightArray);


        // Sign-on is the time-of-day part (splitDate element 1) of the first flight's departure;
        // sign-off is the latest landing time across all flights, for example 52130 from landings
        // at 50000 and 52130 in either order.
        for (int i=0; i < flightArray.size(); i++) {
            Flight curF = flightArray.get(i);
            times = DateTime.splitDate(curF.atd);
            long tt = times[1];

            times = DateTime.splitDate(curF.ata);
            long landTime = times[1];

            if (i == 0)
                signon = (int)tt;

            if (signoff < landTime)
                signoff = (int)landTime;
        }


        // Widens the window by whole minutes; for example sign-on 36125 becomes 36120 and then
        // 36060, and sign-off 52130 becomes 52080 and then 52140. A sign-on of zero skips this, so
        // sign-off also stays unrounded.
        if (signon != 0) {
            signon = (signon / 60) * 60; // set to start of executed minute
            signon = signon - 1*60;
            signoff = (signoff / 60) * 60; // set to start of executed minute
            signoff = signoff + 60; // 1 minute afterwards
        }


        for (int i=0; i < seqArray.size(); i++) {
            _currentSeq = seqArray.get(i);

            // Tracks whether any time was filled in, so sequences that already have both times are
            // not written back.
            modified = false;
            sr.copy(_currentSeq);

            // Sign-on is replaced when missing or later than the window's end; an availableFrom
            // after sign-off is first pulled back to sign-on, and that change is written back too.
            // With signon 36060 and signoff 52140, availableFrom 40000 gives 40000 and 60000 gives
            // 36060.
            if (sr.signonTime == 0 || sr.signonTime > signoff) {
                modified = true;
                if (sr.availableFrom != 0) {
                    if (sr.availableFrom > signoff)
                        sr.availableFrom = signon;
                    sr.signonTime = sr.availableFrom;
                } else
                    sr.signonTime = signon;
            }

            // Only a missing sign-off is filled; an existing one is kept even outside the window.
            // availableTill is used when it ends before sign-off, so 45000 gives 45000 while 60000
            // gives 52140; _currentSeq.availableTill equals sr.availableTill after the copy.
            if (sr.signoffTime == 0) {
                modified = true;
                if (sr.availableTill != 0) {
                    if (sr.availableTill < signoff)
                        sr.signoffTime = _currentSeq.availableTill;
                    else
                        sr.signoffTime = signoff;
                } else
                    sr.signoffTime = signoff;
            }

            // Written back through StartSequenceData.instance() without the date argument used for
            // loading.
            if (modified == true)
                StartSequenceData.instance().changeRecord(sr);
        }
    }

    // =========================
    // instance methods

    public void copy(StartSequence sr) {
        // Assigns all sixteen fields one by one; String fields share their references, which is
        // fine because Java strings cannot change.
        regNr = sr.regNr;
        timestamp = sr.timestamp;
        modUser = sr.modUser;
        sequenceId = sr.sequenceId;
        pilot = sr.pilot;
        acType = sr.acType;
        remarks = sr.remarks;
        date = sr.date;
        sequenceNr = sr.sequenceNr;
        orgSequenceNr = sr.orgSequenceNr;
        signonTime = sr.signonTime;
        signoffTime = sr.signoffTime;
        availableFrom = sr.availableFrom;
        availableTill = sr.availableTill;
        ratings = sr.ratings;
        facility = sr.facility;

    }

    public void clear() {
        // Leaves the record in the state of new StartSequence(), with every item reading as unset
        // to isValid and as empty text to convert2Text.
        regNr = 0;
        timestamp = 0;
        modUser = null;
        sequenceId = 0;
        pilot = null;
        acType = null;
        remarks = null;
        date = 0;
        sequenceNr = 0;
        orgSequenceNr = 0;
        signonTime = 0;
        signoffTime = 0;
        availableFrom = 0;
        availableTill = 0;
        ratings = 0;
        facility = 0;
    }

    public static final short P_CLASS_STARTSEQ = 22;

    /**
     * Item codes shared by convert2Text, compare and isValid, each of which switches on these
     * values; a new item needs a case in all three.
     */
    public static final short P_PILOT = 1;
    public static final short P_PREFACTYPE = 2;
    public static final short P_AVAILTILL = 3;
    public static final short P_RATING_FIRSTAID = 4;
    public static final short P_RATING_MENTOR = 5;
    public static final short P_RATING_STARTOFFICER = 6;
    public static final short P_RATING_GPL = 7;
    public static final short P_RATING_WINCHSTART = 8;
    public static final short P_RATING_TOWSTART = 9;
    public static final short P_RATING_INSTRUCTION = 10;
    public static final short P_RATING_FIELDTRANSPORT = 11;
    public static final short P_RATING_CHECK_TRAILER = 12;
    public static final short P_RATING_WINCHTRAINEE = 13;
    public static final short P_RATING_TRACTOR = 14;
    public static final short P_RATING_CHECKTRACTOR = 15;
    public static final short P_RATING_TRAILER = 16;
    public static final short P_RATING_WINCHOPERATOR = 18;
    public static final short P_RATING_WINCHINSTRUCTION = 19;
    public static final short P_RATING_CHECKWINCH = 20;
    public static final short P_RATING_XCOUNTRY = 21;

    public static final short P_RATING_DUALXCOUNTRY = 22;
    public static final short P_RATING_COMPETITION = 23;
    public static final short P_RATING_INTROFLIGHT = 24;
    public static final short P_RATING_FIELDWORK = 25;
    public static final short P_RATING_SO_TRAINEE = 26;
    public static final short P_RATING_STARTADMIN = 27;
    public static final short P_RATING_TECHNICIAN = 28;
    public static final short P_RATING_TECH_INSPECTOR = 29;
    public static final short P_RATING_WINCH_TECHNICIAN = 30;

    public static final short P_REMARKS = 31;
    public static final short P_DATE = 32;
    public static final short P_SEQNR = 33;
    public static final short P_SIGNONTIME = 34;
    public static final short P_SIGNOFFTIME = 35;
    public static final short P_AVAILFROM = 36;
    public static final short P_TIMESTAMP_DATE = 37;
    public static final short P_TIMESTAMP_TIME = 38;
    public static final short P_MODUSER = 39;
    public static final short P_RATING_SOLO_TRAINING = 40;
    /**
     * P_TODAY, P_SELECTED_DATE and P_ARRAY_SIZE are answered before the record is checked, so they
     * work with a null record.
     */
    public static final short P_TODAY = 41;
    public static final short P_DATE_SQL = 42;
    public static final short P_PILOT_ID = 43;
    public static final short P_PREFACNICK = 44;
    public static final short P_SELECTED_DATE = 45;
    public static final short P_ARRAY_SIZE = 46;
    public static final short P_ORG_SEQ_NR = 47;
    public static final short P_LOCATION = 48;
    public static final short P_CLUB = 49;

}
