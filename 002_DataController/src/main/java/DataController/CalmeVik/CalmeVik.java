/*
 * Keeps one day's administration record: the duty people named by member ident, up to ten winch
 * shifts, two Udp times and a text log of weather reports, plus the static helpers that work on
 * such records. encodeWX builds one report from the weather fields and appends it to wxData;
 * decodeWx parses one report back into those fields; findWxForTime picks the report in force at a
 * given time and decodes it into the stored record. convert2Text, compare and isValid all dispatch
 * on the same P_ parameter codes, so a caller can show, compare or test any field by number.
 * fillFromRoster fills the duty fields from roster entries and can store the record through the
 * CalmeVikData singleton. checkForUp2Date uses that lookup-or-create path while a flight is
 * airborne and shows error dialogs for missing entries.
 */
package DataController.CalmeVik;

import Controller.AppController;

import DataController.Flight.Flight;
import DataController.Preferences.SystemPref;
import DataController.Roster.Roster;
import DataController.Roster.RosterData;
import DataController.Udp.Udp;
import DataController.Users.User;
import DataController.Users.UserData;

import CalmeVik.CalmeVikObject;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Fields are public and are read and written directly by the static helpers; string fields start
 * as null and numeric fields as zero, and isValid treats exactly those values as "not set".
 */
public class CalmeVik {
    public static final short P_CLASS_CALMEVIK = 24;
    /**
     * Parameter codes select a field in convert2Text, compare and isValid; each method has one
     * case per code, so a new field needs a new code and a case in all three methods.
     */
    public static final short P_CONTROLLING_INSTR1 = 1;
    public static final short P_CONTROLLING_INSTR2 = 2;
    public static final short P_INSTRUCTOR1 = 3;
    public static final short P_INSTRUCTOR2 = 4;
    public static final short P_INSTRUCTOR3 = 5;
    public static final short P_INSTRUCTOR4 = 6;
    public static final short P_INSTRUCTOR5 = 7;
    public static final short P_START_OFFICER = 8;
    public static final short P_START_OFFICER2 = 9;
    public static final short P_RESPONSIBLE_PILOT = 10;
    /**
     * P_DATE and P_DATE_SQL both read the date field; they differ only in the text form
     * convert2Text produces, while compare and isValid handle them identically.
     */
    public static final short P_DATE = 11;
    public static final short P_REMARKS = 12;
    public static final short P_START_EQUIPMENT = 13;
    
    public static final short P_WIND_DIR = 14;
    public static final short P_WIND_STRENGTH = 15;
    public static final short P_CLOUDBASE = 16;
    public static final short P_OCTAS = 17;
    public static final short P_TEMPERATURE = 18;
    /**
     * Both timestamp codes read the same timestamp value, split by DateTime into a date part and a
     * time-of-day part.
     */
    public static final short P_TIMESTAMP_DATE = 19;
    public static final short P_TIMESTAMP_TIME = 20;
    
    public static final short P_MODUSER = 21;
    /**
     * P_TODAY does not read the record at all: convert2Text returns today's date text, compare
     * measures against today, and isValid is always true for it.
     */
    public static final short P_TODAY = 22;
    
    /**
     * P_UDP_START selects udp[0] and P_UDP_END selects udp[1].
     */
    public static final short P_UDP_START = 23;
    public static final short P_UDP_END = 24;
    
    
    /**
     * Winch codes come in groups of four per slot n (1..10): man, start, end, duration at 25 +
     * 4*(n-1) onward, e.g. slot 3 uses 33, 34, 35 and 36 and reads array index 2.
     */
    public static final short P_WINCHMAN1 = 25;
    public static final short P_WINCHSTART1 = 26;
    public static final short P_WINCHEND1 = 27;
    public static final short P_WINCHDUR1 = 28;
    public static final short P_WINCHMAN2 = 29;
    public static final short P_WINCHSTART2 = 30;
    public static final short P_WINCHEND2 = 31;
    public static final short P_WINCHDUR2 = 32;
    public static final short P_WINCHMAN3 = 33;
    public static final short P_WINCHSTART3 = 34;
    public static final short P_WINCHEND3 = 35;
    public static final short P_WINCHDUR3 = 36;
    public static final short P_WINCHMAN4 = 37;
    public static final short P_WINCHSTART4 = 38;
    public static final short P_WINCHEND4 = 39;
    public static final short P_WINCHDUR4 = 40;
    public static final short P_WINCHMAN5 = 41;
    public static final short P_WINCHSTART5 = 42;
    public static final short P_WINCHEND5 = 43;
    public static final short P_WINCHDUR5 = 44;
    public static final short P_WINCHMAN6 = 45;
    public static final short P_WINCHSTART6 = 46;
    public static final short P_WINCHEND6 = 47;
    public static final short P_WINCHDUR6 = 48;
    public static final short P_WINCHMAN7 = 49;
    public static final short P_WINCHSTART7 = 50;
    public static final short P_WINCHEND7 = 51;
    public static final short P_WINCHDUR7 = 52;
    public static final short P_WINCHMAN8 = 53;
    public static final short P_WINCHSTART8 = 54;
    public static final short P_WINCHEND8 = 55;
    public static final short P_WINCHDUR8 = 56;
    public static final short P_WINCHMAN9 = 57;
    public static final short P_WINCHSTART9 = 58;
    public static final short P_WINCHEND9 = 59;
    public static final short P_WINCHDUR9 = 60;
    public static final short P_WINCHMAN10 = 61;
    public static final short P_WINCHSTART10 = 62;
    public static final short P_WINCHEND10 = 63;
    public static final short P_WINCHDUR10 = 64;
    public static final short P_START_DIR = 65;
    public static final short P_DATE_SQL = 66;
    
    /**
     * The _CODED codes read the same person fields as their plain counterparts but resolve the
     * ident through UserData.getCodedNameOfIdent instead of the real name.
     */
    public static final short P_CONTROLLING_INSTR1_CODED = 67;
    public static final short P_CONTROLLING_INSTR2_CODED = 68;
    public static final short P_INSTRUCTOR1_CODED = 69;
    public static final short P_INSTRUCTOR2_CODED = 70;
    public static final short P_INSTRUCTOR3_CODED = 71;
    public static final short P_INSTRUCTOR4_CODED = 72;
    public static final short P_INSTRUCTOR5_CODED = 73;
    public static final short P_START_OFFICER_CODED = 74;
    public static final short P_START_OFFICER2_CODED = 75;
    public static final short P_RESPONSIBLE_PILOT_CODED = 76;
    public static final short P_WINCHMAN1_CODED = 77;
    public static final short P_WINCHMAN2_CODED = 78;
    public static final short P_WINCHMAN3_CODED = 79;
    public static final short P_WINCHMAN4_CODED = 80;
    public static final short P_WINCHMAN5_CODED = 81;
    public static final short P_WINCHMAN6_CODED = 82;
    public static final short P_WINCHMAN7_CODED = 83;
    public static final short P_WINCHMAN8_CODED = 84;
    public static final short P_WINCHMAN9_CODED = 85;
    public static final short P_WINCHMAN10_CODED = 86;
    
    public static final short P_VISIBILITY = 87;
    /**
     * P_ARRAY_SIZE refers to the number of entries CalmeVikData.instance().printArray() returns,
     * not to a field of the record, so it works with a null record.
     */
    public static final short P_ARRAY_SIZE = 88;
    
    
    /**
     * Zero marks a record that has not been stored yet; fillFromRoster inserts a copy only when
     * regNr is 0.
     */
    public int regNr;
    /**
     * Split by DateTime.splitDate into a date part and a time part; zero means unset, and
     * convert2Text then yields an empty string for both timestamp codes.
     */
    public long timestamp;
    public String modUser;
    public long calmeVikId;
    /**
     * Person fields hold member idents, not names; display and comparison go through UserData
     * lookups.
     */
    public String controllingInstructor1;
    public String controllingInstructor2;
    public String instructor1;
    public String instructor2;
    public String instructor3;
    public String instructor4;
    public String instructor5;
    public String startOfficer;
    public String startOfficer2;
    public String responsiblePilot;
    /**
     * Ten slots; slot i belongs with winchStart[i] and winchEnd[i], and clear and copy loop over
     * exactly ten entries.
     */
    public String[] winchMan = {null, null, null, null, null, null, null, null, null, null};
    public String remarks;
    public String startEquipmentRemarks;
    /**
     * A concatenation of weather reports, each ending with "=\n"; encodeWX appends in encoding
     * order, and decodeWx and findWxForTime split on that terminator.
     */
    public String wxData;
    /**
     * wxDayTime and wxLocation are written only by decodeWx, from the second and third token of
     * the chosen report.
     */
    public String wxDayTime;
    public String wxLocation;
    /**
     * Before encoding, windDirection holds entered text (degrees, or anything containing "VAR");
     * after decodeWx it holds the first three characters of the wind group or "CALM".
     */
    public String windDirection;
    public String windStrength;
    public String visibility;
    public String cloudBase;
    public String octas;
    public String temperature;
    public String startDirection;
    /**
     * The day this record belongs to; it is the key for roster lookups, CalmeVikData lookups and
     * the day-of-month in encoded reports.
     */
    public long date;
    /**
     * udp[0] is the start and udp[1] the end time; fillFromRoster fills both from Udp.udpForDate.
     */
    public int[] udp = {0, 0};
    /**
     * Zero means not set; a slot with start above 0 and end at 0 or below counts as an open shift
     * in checkForUp2Date.
     */
    public int[] winchStart = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int[] winchEnd = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set from AppController.facility() when fillFromRoster stores a record; checkForUp2Date looks
     * for the current facility first and falls back to facility 0.
     */
    public short facility;

    /**
     * Instantiates a new day admin_2.
     */
    public CalmeVik() {
    }

    /**
     * Instantiates a new day admin_2.
     *
     * @param date the date
     */
    public CalmeVik(long date) {
        // Only date is set; every other field keeps its declared default, so all person and
        // weather fields start as null and all arrays hold zeros or nulls.
        this.date = date;
    }
    
    /**
     * Builds one METAR-style line from the weather fields of object.localCalmeVik() and appends it
     * to that record's wxData. windMode: 0 knots, 1 m/s, 2 calm. visMode: 0 metres, 1 km, 2 CAVOK.
     * cloudCover: 0..5, from SKC to NSC. cloudUnit: 0 ft, 1 metres. Every non-zero return exits
     * before wxData is touched, so a rejected report leaves the stored reports unchanged.
     */
    public static int encodeWX(CalmeVikObject object, int windMode, int visMode, int cloudCover, int cloudUnit) {
        // The fields of this record are read for the report and its wxData is the only field
        // written.
        CalmeVik calmeVik = object.localCalmeVik();
        // Groups are joined with single trailing spaces because decodeWx and findWxForTime split a
        // report on single spaces to find each group by position.
        String message = "";
        // The day of month comes from the record's own date, but the time below is the
        // current time in the configured timezone. A report is therefore stamped with the moment
        // it is encoded.
        int dateP[] = DateTime.julian2Date(DateTime.splitDate2Julian(calmeVik.date)[0]);
        // Day of month, zero-padded to two digits, e.g. 7 becomes "07"; findWxForTime later drops
        // exactly these two characters to read the time.
        String date = String.format("%02d", dateP[0]);
        String time = DateTime.time2String((int)DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone))[1]);
        // Removing the padding space keeps day, time and "LT" in one token, so the later split on
        // spaces still puts the location at position 2.
        if (time.contains(" ")) {
            time = time.substring(1); // kill leading space
        }
        
        // Header, e.g. "METAR 07<time>LT <location> ", with the location taken from the system
        // preferences.
        message += String.format("METAR %s%sLT %s ", date, time, AppController.sysPref.location);
        
        // -5 Did not enter start direction.
        // -3 Did not enter cloud base.
        // -2 Did not enter visibility.
        // -1 Wind direction out of range.
        // 0  Success.
        boolean variable = false;
        // Mode 2 writes "CALM" without reading windDirection or windStrength at all.
        if (windMode == 2) { // no wind
            message += "CALM ";
        }
        else {
            // For modes other than 2 the record must carry a non-null windDirection, since it is
            // upper-cased here; the match is case-insensitive, so "var" also counts.
            int varFind = calmeVik.windDirection.toUpperCase().indexOf("VAR");
            if (varFind >= 0) {
                variable = true;
            }
            int wDir = 0;
            if (!variable) {
                wDir = Numbers.string2Int(calmeVik.windDirection);
                // Only 1..360 is accepted, e.g. 0 or 400 returns -1 before anything is appended to
                // wxData.
                if (wDir < 1 || wDir > 360) {
                    return -1;
                }
            }
            int wStrength = Numbers.string2Int(calmeVik.windStrength);
            // A strength of zero writes "CALM" even when a direction was entered, so "270" with
            // strength 0 encodes the same as windMode 2.
            if (wStrength == 0) { // no wind (VAR 00 is not forbidden but means the same)
                message += "CALM ";
            }
            else {
                String wEncoded = "";
                if (variable) {
                    wEncoded = String.format("VAR%02d", wStrength);
                }
                else {
                    // Direction padded to three digits and strength to two, e.g. 270 and 8 give
                    // "27008" and 90 and 15 give "09015".
                    wEncoded = String.format("%03d%02d", wDir, wStrength);
                }
                // windMode 0 appends "KT " and windMode 1 appends "MPS ", e.g. "27008KT ".
                if (windMode == 0) { // knots
                    wEncoded += "KT ";
                }
                if (windMode == 1) { // m/s
                    wEncoded += "MPS ";
                }
                message += wEncoded;
            }
        }
        // CAVOK replaces both the visibility and the cloud group; the cloud section below is
        // skipped for visMode 2.
        if (visMode == 2) {
            message += "CAVOK ";
        }
        else {
            int visibility = Numbers.string2Int(calmeVik.visibility);
            // A visibility of zero returns -2 before wxData changes.
            if (visibility == 0) {
                return -2;
            }
            if (visMode == 0) { // mtr
                // Metres padded to four digits, e.g. 800 gives "0800MTR " and 5000 gives "5000MTR
                // "; in km no padding, e.g. 10 gives "10KM ".
                message += String.format("%04dMTR ", visibility);
            }
            else { // km.
                message += String.format("%dKM ", visibility);
            }
        }
        
        if (visMode != 2) { // CAVOK covers clouds
            // A cloudCover outside 0..5 appends no cloud text, leaving only the separating space
            // added below.
            switch(cloudCover) {
                case 0: // clear sky
                    message += "SKC";
                    break;
                case 1:
                    message += "FEW";
                    break;
                case 2:
                    message += "SCT";
                    break;
                case 3:
                    message += "BKN";
                    break;
                case 4:
                    message += "OVC";
                    break;
                case 5:
                    message += "NSC";
                    break;
            }
            // Only FEW, SCT, BKN and OVC take a height; SKC and NSC stand alone.
            if (cloudCover > 0 && cloudCover < 5) { // cloud base only for FEW..OVC
                int cBase = Numbers.string2Int(calmeVik.cloudBase);
                // A missing or zero cloud base returns -3 before wxData changes.
                if (cBase == 0) {
                    return -3;
                }
                // Base padded to four digits plus unit, e.g. cover 2, base 1500 and unit 0 give
                // "SCT1500FT".
                String cBaseString = String.format("%04d", cBase);
                message += cBaseString;
                switch(cloudUnit) {
                    case 0: // ft
                        message += "FT";
                        break;
                    case 1: // mtr
                        message += "MTR";
                        break;
                }
            }
            // The space is appended after the cloud group, so it is written even when cloudCover
            // is 0 or 5.
            message += " ";
        }
        
        // Temperature is copied as entered; "??" stands in when it is empty, and decodeWx keeps
        // the previous temperature when it reads "??".
        if (calmeVik.temperature != null && calmeVik.temperature.length() > 0) {
            message += calmeVik.temperature;   
        }
        else {
            message += "??";
        }
        message += " ";
        
        // The start direction needs at least two characters; a shorter or missing one returns -5
        // and the partly built message is discarded.
        if (calmeVik.startDirection != null && calmeVik.startDirection.length() > 1) {
            message += calmeVik.startDirection;
        }
        else {
            message += "??";
            return -5;
        }
        
        // A complete report looks like "METAR 07<time>LT <location> 27008KT 5000MTR SCT1500FT 12
        // <startdir>=\n".
        message += "=\n";
        
        // Appending keeps reports in the order they were encoded, oldest first; findWxForTime
        // scans from the end on that basis.
        if (calmeVik.wxData != null) {
            calmeVik.wxData += message;
        }
        else {
            calmeVik.wxData = message;
        }
        
        return 0;
    }

    /**
     * Normalize direction.
     *
     * @param wDir the w dir
     * @return the string
     */
    public static String normalizeDirection(String wDir) {
        // Upper-casing makes the match case-insensitive; the input must be non-null. Checks use
        // contains, so the first pattern found anywhere in the text wins.
        String wind = wDir.toUpperCase();
        // Three-letter points come before the two-letter points they contain: "NNE" also contains
        // "NE" and "N", so checking it later would return the wrong bearing, e.g. "nne" gives
        // "020" only because this check runs first.
        if (wind.contains("NNE")) {
            return "020";
        }
        if (wind.contains("ENE")) {
            return "060";
        }
        // "NE" is reached only after "NNE" and "ENE" failed, e.g. "ne" gives "045".
        if (wind.contains("NE")) {
            return "045";
        }
        if (wind.contains("ESE")) {
            return "110";
        }
        if (wind.contains("SSE")) {
            return "155";
        }
        if (wind.contains("SE")) {
            return "135";
        }
        if (wind.contains("WSW")) {
            return "250";
        }
        if (wind.contains("SSW")) {
            return "200";
        }
        if (wind.contains("SW")) {
            return "225";
        }
        if (wind.contains("WNW")) {
            return "295";
        }
        if (wind.contains("NNW")) {
            return "330";
        }
        if (wind.contains("NW")) {
            return "315";
        }
        // Single letters are tried last, when no two- or three-letter point matched, e.g. "n"
        // gives "360".
        if (wind.contains("N")) {
            return "360";
        }
        if (wind.contains("E")) {
            return "090";
        }
        if (wind.contains("S")) {
            return "180";
        }
        if (wind.contains("W")) {
            return "270";
        }
        // Text with none of N, E, S or W comes back upper-cased but otherwise unchanged, e.g.
        // "270" stays "270" and "var" becomes "VAR".
        return wind;
    }

    /**
     * Decode wx.
     *
     * @param calmeVik the day admin
     * @param lineOffset the line offset
     */
    public static void decodeWx(CalmeVik calmeVik, int lineOffset) {
        // A record without reports is left unchanged.
        if (calmeVik.wxData != null) {
            // String.split drops the trailing empty string after the last "=\n", so three reports
            // give exactly three elements.
            String data[] = calmeVik.wxData.split("=\n");
            // 999 selects the last report, e.g. with three reports offset 2.
            if (lineOffset == 999) {
                lineOffset = data.length - 1;
            }
            // An offset past the last report leaves the record unchanged.
            if (data.length > lineOffset) {
                // Tokens by position: 0 "METAR", 1 day and time with "LT", 2 location, 3 wind, 4
                // visibility, then the cloud group unless CAVOK, then temperature and start
                // direction.
                String entry[] = data[lineOffset].split(" ");
                // we never use the type and it just clutters...
                calmeVik.wxDayTime = entry[1];
                calmeVik.wxLocation = entry[2];

                // For a calm report only windDirection is set; windStrength keeps whatever value
                // it had.
                if (entry[3].contains("CALM")) {
                    calmeVik.windDirection = "CALM";
                }
                else {
                    // The first three characters are the direction, the rest is strength with its
                    // unit, e.g. "27008KT" gives "270" and "08KT", and "VAR05KT" gives "VAR" and
                    // "05KT".
                    String direction = entry[3].substring(0, 3);
                    String strength = entry[3].substring(3);
                    calmeVik.windDirection = direction;
                    calmeVik.windStrength = strength;
                }
                // Visibility keeps its unit, e.g. "5000MTR", or is "CAVOK".
                calmeVik.visibility = entry[4];
                int offset = 5;
                // The cloud group exists only when visibility is not CAVOK; reading it moves the
                // later positions by one. "SCT1500FT" gives octas "SCT" and cloudBase "1500FT",
                // while "SKC" gives an empty cloudBase.
                if (!entry[4].contains("CAVOK")) {
                    String octas = entry[offset].substring(0, 3);
                    String cloudBase = entry[offset].substring(3);
                    calmeVik.cloudBase = cloudBase;
                    calmeVik.octas = octas;
                    offset++;
                }
                // The "??" placeholder from encodeWX keeps the previous temperature value.
                if (!entry[offset].contains("??")) {
                    calmeVik.temperature = entry[offset];
                }
                offset++;
                // The start direction is the last token of the report.
                calmeVik.startDirection = entry[offset];
            }
        }
    }

    /**
     * Find wx for time.
     *
     * @param gmtTime the gmt time
     * @return the day admin_2
     */
    public static CalmeVik findWxForTime(long gmtTime) {
        // gmt[0] is the date part used as the record key and gmt[1] the time of day compared
        // against report times.
        long[] gmt = DateTime.splitDate(gmtTime);
        
        // The facility-0 record is looked up first among loaded records and only otherwise loaded
        // through loadRecord.
        CalmeVik calmeVik = CalmeVikData.instance().findCalmeVik(gmt[0], 0);
        if (calmeVik == null) {
            calmeVik = CalmeVikData.instance().loadRecord(gmt[0], 0);
        }
        if (calmeVik != null && calmeVik.wxData != null) {
            String data[] = calmeVik.wxData.split("=\n");
            // Walking from the end visits the newest report first, because encodeWX appends in
            // encoding order.
            for (int i = data.length - 1; i >= 0; i--) {
                String entry[] = data[i].split(" ");
                // substring(2) drops the two-digit day written by encodeWX, leaving the time text
                // for string2Time.
                long time = DateTime.string2Time(entry[1].substring(2));
                // The newest report at or before the requested time wins, e.g. reports at 09:00
                // and 12:00 with a query at 10:30 decode the 09:00 report; the chosen report is
                // decoded into the record itself, overwriting its weather fields.
                if (gmt[1] >= time) {
                    decodeWx(calmeVik, i);
                    return calmeVik;
                }
            }
        }
        // Null when there is no record, no reports, or every report is later than the requested
        // time.
        return null;
    }

    /**
     * Converts value to text
     *
     * @param calmeVik the daryAdmin object.
     * @param parameter the parameter to convert to text.
     * @return the value in text-form
     */
    public static String convert2Text(CalmeVik calmeVik, short parameter) {
        String text = "";
        // Holds the date text at [0] and the time text at [1] from date2String.
        String[] modulus = {null, null};
        // P_TODAY and P_ARRAY_SIZE are handled before the null check because neither reads the
        // record.
        if (parameter == P_TODAY) {
            return DateTime.date2String(DateTime.jul2Date(DateTime.nowJDate()), 'E', true)[0];
        }
        if (parameter == P_ARRAY_SIZE) {
            return String.format("%d", CalmeVikData.instance().printArray().size());
        }
        // Any other code with a null record yields the text "UNKNOWN".
        if (calmeVik == null) {
            return "UNKNOWN";
        }
        switch (parameter) {
            case P_UDP_END:
                // Udp values are turned into time text by DateTime.time2String.
                text = DateTime.time2String(calmeVik.udp[1]);
                break;
            case P_UDP_START:
                text = DateTime.time2String(calmeVik.udp[0]);
                break;
            case P_OCTAS:
                // Plain string fields are returned as stored, so the result can be null when the
                // field is unset.
                text = calmeVik.octas;
                break;
            case P_TEMPERATURE:
                text = calmeVik.temperature;
                break;
            case P_REMARKS:
                text = calmeVik.remarks;
                break;
            case P_START_EQUIPMENT:
                text = calmeVik.startEquipmentRemarks;
                break;
            case P_RESPONSIBLE_PILOT:
                // Person fields store idents; the shown text is the real name UserData finds for
                // that ident.
                text = UserData.getRealNameOfIdent(calmeVik.responsiblePilot);
                break;
            case P_CONTROLLING_INSTR1:
                text = UserData.getRealNameOfIdent(calmeVik.controllingInstructor1);
                break;
            case P_CONTROLLING_INSTR2:
                text = UserData.getRealNameOfIdent(calmeVik.controllingInstructor2);
                break;
            case P_INSTRUCTOR1:
                text = UserData.getRealNameOfIdent(calmeVik.instructor1);
                break;
            case P_INSTRUCTOR2:
                text = UserData.getRealNameOfIdent(calmeVik.instructor2);
                break;
            case P_INSTRUCTOR3:
                text = UserData.getRealNameOfIdent(calmeVik.instructor3);
                break;
            case P_INSTRUCTOR4:
                text = UserData.getRealNameOfIdent(calmeVik.instructor4);
                break;
            case P_INSTRUCTOR5:
                text = UserData.getRealNameOfIdent(calmeVik.instructor5);
                break;
            case P_START_OFFICER:
                text = UserData.getRealNameOfIdent(calmeVik.startOfficer);
                break;
            case P_START_OFFICER2:
                text = UserData.getRealNameOfIdent(calmeVik.startOfficer2);
                break;
            // A zero date gives an empty string instead of a formatted date.
            case P_DATE:
                if (calmeVik.date != 0) {
                    text = DateTime.date2String(calmeVik.date, 'E', true)[0];
                }
                break;
            case P_TIMESTAMP_DATE:
                if (calmeVik.timestamp != 0) {
                    // One date2String call yields both parts; the date code takes [0] and the time
                    // code [1].
                    modulus = DateTime.date2String(calmeVik.timestamp, 'E', true);
                    text = modulus[0];
                }
                break;
            case P_TIMESTAMP_TIME:
                if (calmeVik.timestamp != 0) {
                    modulus = DateTime.date2String(calmeVik.timestamp, 'E', true);
                    text = modulus[1];
                }
                break;
            case P_DATE_SQL:
                if (calmeVik.date != 0) {
                    // The same date in the form produced by DateTime.date2SqlString.
                    text = DateTime.date2SqlString(calmeVik.date, true);
                }
                break;
            case P_MODUSER:
                text = calmeVik.modUser;
                break;
            case P_START_DIR:
                text = calmeVik.startDirection;
                break;
            case P_WIND_DIR:
                text = calmeVik.windDirection;
                break;
            case P_WIND_STRENGTH:
                text = calmeVik.windStrength;
                break;
            case P_CLOUDBASE:
                text = calmeVik.cloudBase;
                break;
            case P_VISIBILITY:
                text = calmeVik.visibility;
                break;
            case P_WINCHMAN1:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[0]);
                break;
            case P_WINCHMAN2:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[1]);
                break;
            case P_WINCHMAN3:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[2]);
                break;
            case P_WINCHMAN4:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[3]);
                break;
            case P_WINCHMAN5:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[4]);
                break;
            case P_WINCHMAN6:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[5]);
                break;
            case P_WINCHMAN7:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[6]);
                break;
            case P_WINCHMAN8:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[7]);
                break;
            case P_WINCHMAN9:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[8]);
                break;
            case P_WINCHMAN10:
                text = UserData.getRealNameOfIdent(calmeVik.winchMan[9]);
                break;
            case P_WINCHSTART1:
                text = DateTime.time2String(calmeVik.winchStart[0]);
                break;
            case P_WINCHSTART2:
                text = DateTime.time2String(calmeVik.winchStart[1]);
                break;
            case P_WINCHSTART3:
                text = DateTime.time2String(calmeVik.winchStart[2]);
                break;
            case P_WINCHSTART4:
                text = DateTime.time2String(calmeVik.winchStart[3]);
                break;
            case P_WINCHSTART5:
                text = DateTime.time2String(calmeVik.winchStart[4]);
                break;
            case P_WINCHSTART6:
                text = DateTime.time2String(calmeVik.winchStart[5]);
                break;
            case P_WINCHSTART7:
                text = DateTime.time2String(calmeVik.winchStart[6]);
                break;
            case P_WINCHSTART8:
                text = DateTime.time2String(calmeVik.winchStart[7]);
                break;
            case P_WINCHSTART9:
                text = DateTime.time2String(calmeVik.winchStart[8]);
                break;
            case P_WINCHSTART10:
                text = DateTime.time2String(calmeVik.winchStart[9]);
                break;
            case P_WINCHEND1:
                text = DateTime.time2String(calmeVik.winchEnd[0]);
                break;
            case P_WINCHEND2:
                text = DateTime.time2String(calmeVik.winchEnd[1]);
                break;
            case P_WINCHEND3:
                text = DateTime.time2String(calmeVik.winchEnd[2]);
                break;
            case P_WINCHEND4:
                text = DateTime.time2String(calmeVik.winchEnd[3]);
                break;
            case P_WINCHEND5:
                text = DateTime.time2String(calmeVik.winchEnd[4]);
                break;
            case P_WINCHEND6:
                text = DateTime.time2String(calmeVik.winchEnd[5]);
                break;
            case P_WINCHEND7:
                text = DateTime.time2String(calmeVik.winchEnd[6]);
                break;
            case P_WINCHEND8:
                text = DateTime.time2String(calmeVik.winchEnd[7]);
                break;
            case P_WINCHEND9:
                text = DateTime.time2String(calmeVik.winchEnd[8]);
                break;
            case P_WINCHEND10:
                text = DateTime.time2String(calmeVik.winchEnd[9]);
                break;
            case P_WINCHDUR1:
                // A duration appears only when both start and end are above zero; it is end minus
                // start, e.g. start 100 and end 160 pass 60 to hours2String, otherwise the result
                // is empty.
                if (calmeVik.winchStart[0] > 0 && calmeVik.winchEnd[0] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[0] - calmeVik.winchStart[0]);
                }
                break;
            case P_WINCHDUR2:
                if (calmeVik.winchStart[1] > 0 && calmeVik.winchEnd[1] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[1] - calmeVik.winchStart[1]);
                }
                break;
            case P_WINCHDUR3:
                if (calmeVik.winchStart[2] > 0 && calmeVik.winchEnd[2] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[2] - calmeVik.winchStart[2]);
                }
                break;
            case P_WINCHDUR4:
                if (calmeVik.winchStart[3] > 0 && calmeVik.winchEnd[3] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[3] - calmeVik.winchStart[3]);
                }
                break;
            case P_WINCHDUR5:
                if (calmeVik.winchStart[4] > 0 && calmeVik.winchEnd[4] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[4] - calmeVik.winchStart[4]);
                }
                break;
            case P_WINCHDUR6:
                if (calmeVik.winchStart[5] > 0 && calmeVik.winchEnd[5] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[5] - calmeVik.winchStart[5]);
                }
                break;
            case P_WINCHDUR7:
                if (calmeVik.winchStart[6] > 0 && calmeVik.winchEnd[6] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[6] - calmeVik.winchStart[6]);
                }
                break;
            case P_WINCHDUR8:
                if (calmeVik.winchStart[7] > 0 && calmeVik.winchEnd[7] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[7] - calmeVik.winchStart[7]);
                }
                break;
            case P_WINCHDUR9:
                if (calmeVik.winchStart[8] > 0 && calmeVik.winchEnd[8] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[8] - calmeVik.winchStart[8]);
                }
                break;
            case P_WINCHDUR10:
                if (calmeVik.winchStart[9] > 0 && calmeVik.winchEnd[9] > 0) {
                    text = DateTime.hours2String(calmeVik.winchEnd[9] - calmeVik.winchStart[9]);
                }
                break;
                /*************************** coded names ********************************/
            case P_CONTROLLING_INSTR1_CODED:
                // Coded codes read the same ident fields as the plain codes but show the coded
                // name UserData returns.
                text = UserData.getCodedNameOfIdent(calmeVik.controllingInstructor1);
                break;
            case P_CONTROLLING_INSTR2_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.controllingInstructor2);
                break;
            case P_INSTRUCTOR1_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.instructor1);
                break;
            case P_INSTRUCTOR2_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.instructor2);
                break;
            case P_INSTRUCTOR3_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.instructor3);
                break;
            case P_INSTRUCTOR4_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.instructor4);
                break;
            case P_INSTRUCTOR5_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.instructor5);
                break;
            case P_START_OFFICER_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.startOfficer);
                break;
            case P_START_OFFICER2_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.startOfficer2);
                break;
            case P_RESPONSIBLE_PILOT_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.responsiblePilot);
                break;
            case P_WINCHMAN1_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[0]);
                break;
            case P_WINCHMAN2_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[1]);
                break;
            case P_WINCHMAN3_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[2]);
                break;
            case P_WINCHMAN4_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[3]);
                break;
            case P_WINCHMAN5_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[4]);
                break;
            case P_WINCHMAN6_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[5]);
                break;
            case P_WINCHMAN7_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[6]);
                break;
            case P_WINCHMAN8_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[7]);
                break;
            case P_WINCHMAN9_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[8]);
                break;
            case P_WINCHMAN10_CODED:
                text = UserData.getCodedNameOfIdent(calmeVik.winchMan[9]);
                break;
            // Codes without a case, including P_CLASS_CALMEVIK if its value matches no label,
            // yield "UNKNOWN".
            default:
                text = "UNKNOWN";
        }
        return text;
    }

    /**
     * @param calmeVik the calmeVik object.
     * @param parameter the field in the Structure to compare to
     * @param value the value to compare
     * @return an <code>int</code> ZERO if succes...
     */
    public static int compare(CalmeVik calmeVik, short parameter, String value) {
        // Result sign follows compareTo: negative when the field is smaller than value, zero when
        // equal, positive when greater; -1 is also returned for unknown codes, for a null record
        // and for date cases whose field is zero.
        int condition = -1;

        if (parameter == P_TODAY) {
            int number = (int)DateTime.string2Date(value, null, 'E');
            // Today's date minus the parsed value, truncated to int. The record is not read, so
            // this works with a null calmeVik.
            return (int)((DateTime.jul2Date(DateTime.nowJDate())) - number);
        }
        if (parameter == P_ARRAY_SIZE) {
            // The list size minus the parsed number, e.g. 5 entries and value "3" give 2.
            int number = Numbers.string2Int(value);
            return CalmeVikData.instance().printArray().size() - number;
        }
        if (calmeVik == null) {
            return -1;
        }
        switch (parameter) {
            case P_UDP_END: {
                // Time cases parse value with string2Time and subtract it from the stored time,
                // e.g. a stored 100 against a parsed 90 gives 10.
                int compare = DateTime.string2Time(value);
                condition = calmeVik.udp[1] - compare;
                break;
            }
            case P_UDP_START: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.udp[0] - compare;
                break;
            }
            case P_OCTAS:
                // String cases use String.compareTo, which is lexicographic, so "9" compares
                // greater than "10"; the field must be non-null, which isValid for the same code
                // reports.
                condition = calmeVik.octas.compareTo(value);
                break;
            case P_TEMPERATURE:
                condition = calmeVik.temperature.compareTo(value);
                break;
            case P_REMARKS:
                condition = calmeVik.remarks.compareTo(value);
                break;
            case P_START_EQUIPMENT:
                condition = calmeVik.startEquipmentRemarks.compareTo(value);
                break;
            case P_RESPONSIBLE_PILOT:
                // Person cases compare the resolved real name, not the stored ident, with value.
                condition = UserData.getRealNameOfIdent(calmeVik.responsiblePilot).compareTo(value);
                break;
            case P_CONTROLLING_INSTR1:
                condition = UserData.getRealNameOfIdent(calmeVik.controllingInstructor1).compareTo(value);
                break;
            case P_CONTROLLING_INSTR2:
                condition = UserData.getRealNameOfIdent(calmeVik.controllingInstructor2).compareTo(value);
                break;
            case P_INSTRUCTOR1:
                condition = UserData.getRealNameOfIdent(calmeVik.instructor1).compareTo(value);
                break;
            case P_INSTRUCTOR2:
                condition = UserData.getRealNameOfIdent(calmeVik.instructor2).compareTo(value);
                break;
            case P_INSTRUCTOR3:
                condition = UserData.getRealNameOfIdent(calmeVik.instructor3).compareTo(value);
                break;
            case P_INSTRUCTOR4:
                condition = UserData.getRealNameOfIdent(calmeVik.instructor4).compareTo(value);
                break;
            case P_INSTRUCTOR5:
                condition = UserData.getRealNameOfIdent(calmeVik.instructor5).compareTo(value);
                break;
            case P_START_OFFICER:
                condition = UserData.getRealNameOfIdent(calmeVik.startOfficer).compareTo(value);
                break;
            case P_START_OFFICER2:
                condition = UserData.getRealNameOfIdent(calmeVik.startOfficer2).compareTo(value);
                break;
            case P_DATE:
                if (calmeVik.date != 0) {
                    // value is parsed as a date with format 'E' and subtracted from the date part
                    // of the record; P_DATE_SQL below parses value the same way, not in SQL form.
                    long number = DateTime.string2Date(value, null, 'E');
                    condition = (int)(DateTime.splitDate(calmeVik.date)[0] - number);
                }
                break;
            case P_DATE_SQL:
                if (calmeVik.date != 0) {
                    long number = DateTime.string2Date(value, null, 'E');
                    condition = (int)(DateTime.splitDate(calmeVik.date)[0] - number);
                }
                break;
            case P_TIMESTAMP_DATE:
                if (calmeVik.timestamp != 0) {
                    long number = DateTime.string2Date(value, null, 'E');
                    condition = (int)(DateTime.splitDate(calmeVik.timestamp)[0] - number);
                }
                break;
            case P_TIMESTAMP_TIME:
                if (calmeVik.timestamp != 0) {
                    // Only the time-of-day part of the timestamp is compared with the parsed time.
                    long number = DateTime.string2Time(value);
                    condition = (int)(DateTime.splitDate(calmeVik.timestamp)[1] - number);
                }
                break;
            case P_MODUSER:
                condition = calmeVik.modUser.compareTo(value);
                break;
            case P_START_DIR:
                condition = calmeVik.startDirection.compareTo(value);
                break;
            case P_WIND_DIR:
                condition = calmeVik.windDirection.compareTo(value);
                break;
            case P_WIND_STRENGTH:
                condition = calmeVik.windStrength.compareTo(value);
                break;
            case P_CLOUDBASE:
                condition = calmeVik.cloudBase.compareTo(value);
                break;
            case P_VISIBILITY:
                condition = calmeVik.visibility.compareTo(value);
                break;
            case P_WINCHMAN1:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[0]).compareTo(value);
                break;
            case P_WINCHMAN2:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[1]).compareTo(value);
                break;
            case P_WINCHMAN3:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[2]).compareTo(value);
                break;
            case P_WINCHMAN4:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[3]).compareTo(value);
                break;
            case P_WINCHMAN5:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[4]).compareTo(value);
                break;
            case P_WINCHMAN6:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[5]).compareTo(value);
                break;
            case P_WINCHMAN7:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[6]).compareTo(value);
                break;
            case P_WINCHMAN8:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[7]).compareTo(value);
                break;
            case P_WINCHMAN9:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[8]).compareTo(value);
                break;
            case P_WINCHMAN10:
                condition = UserData.getRealNameOfIdent(calmeVik.winchMan[9]).compareTo(value);
                break;    
            case P_WINCHSTART1: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[0] - compare;
                break;
            }
            case P_WINCHSTART2: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[1] - compare;
                break;
            }
            case P_WINCHSTART3: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[2] - compare;
                break;
            }
            case P_WINCHSTART4: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[3] - compare;
                break;
            }
            case P_WINCHSTART5: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[4] - compare;
                break;
            }
            case P_WINCHSTART6: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[5] - compare;
                break;
            }
            case P_WINCHSTART7: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[6] - compare;
                break;
            }
            case P_WINCHSTART8: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[7] - compare;
                break;
            }
            case P_WINCHSTART9: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[8] - compare;
                break;
            }
            case P_WINCHSTART10: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchStart[9] - compare;
                break;
            }
            case P_WINCHEND1: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[0] - compare;
                break;
            }
            case P_WINCHEND2: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[1] - compare;
                break;
            }
            case P_WINCHEND3: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[2] - compare;
                break;
            }
            case P_WINCHEND4: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[3] - compare;
                break;
            }
            case P_WINCHEND5: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[4] - compare;
                break;
            }
            case P_WINCHEND6: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[5] - compare;
                break;
            }
            case P_WINCHEND7: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[6] - compare;
                break;
            }
            case P_WINCHEND8: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[7] - compare;
                break;
            }
            case P_WINCHEND9: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[8] - compare;
                break;
            }
            case P_WINCHEND10: {
                int compare = DateTime.string2Time(value);
                condition = calmeVik.winchEnd[9] - compare;
                break;
            }    
                
            /*************************** coded names ********************************/
            case P_CONTROLLING_INSTR1_CODED:
                // Coded cases compare the coded name UserData returns for the ident.
                condition = UserData.getCodedNameOfIdent(calmeVik.controllingInstructor1).compareTo(value);
                break;
            case P_CONTROLLING_INSTR2_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.controllingInstructor2).compareTo(value);
                break;
            case P_INSTRUCTOR1_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.instructor1).compareTo(value);
                break;
            case P_INSTRUCTOR2_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.instructor2).compareTo(value);
                break;
            case P_INSTRUCTOR3_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.instructor3).compareTo(value);
                break;
            case P_INSTRUCTOR4_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.instructor4).compareTo(value);
                break;
            case P_INSTRUCTOR5_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.instructor5).compareTo(value);
                break;
            case P_START_OFFICER_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.startOfficer).compareTo(value);
                break;
            case P_START_OFFICER2_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.startOfficer2).compareTo(value);
                break;
            case P_RESPONSIBLE_PILOT_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.responsiblePilot).compareTo(value);
                break;
            case P_WINCHMAN1_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[0]).compareTo(value);
                break;
            case P_WINCHMAN2_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[1]).compareTo(value);
                break;
            case P_WINCHMAN3_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[2]).compareTo(value);
                break;
            case P_WINCHMAN4_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[3]).compareTo(value);
                break;
            case P_WINCHMAN5_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[4]).compareTo(value);
                break;
            case P_WINCHMAN6_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[5]).compareTo(value);
                break;
            case P_WINCHMAN7_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[6]).compareTo(value);
                break;
            case P_WINCHMAN8_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[7]).compareTo(value);
                break;
            case P_WINCHMAN9_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[8]).compareTo(value);
                break;
            case P_WINCHMAN10_CODED:
                condition = UserData.getCodedNameOfIdent(calmeVik.winchMan[9]).compareTo(value);
                break;    
        }
        // The winch duration codes have no case here, so they keep the initial -1.
        return condition;
    }

    /**
     * *
     *
     * @param calmeVik the source object.
     * @param parameter the paramter to validate.
     * @return <code>true</code> to indicate ok.
     */
    public static boolean isValid(CalmeVik calmeVik, short parameter) {
        // False is the result for any code not listed below, including the winch duration codes.
        boolean condition = false;
        if (parameter == P_TODAY) {
            condition = true;
        }
        else if (parameter == P_ARRAY_SIZE) {
            // True only while CalmeVikData lists at least one entry.
            if (CalmeVikData.instance().printArray().size() > 0) {
                condition = true;
            }
        }
        else if (calmeVik == null) {
            condition = false;
        }
        else {
            switch (parameter) {
                case P_UDP_END:
                    // Numeric fields count as set when non-zero.
                    if (calmeVik.udp[1] != 0) {
                        condition = true;
                    }
                    break;
                case P_UDP_START:
                    if (calmeVik.udp[0] != 0) {
                        condition = true;
                    }
                    break;
                case P_OCTAS:
                    // String fields count as set when non-null, so an empty string still counts as
                    // set.
                    if (calmeVik.octas != null) {
                        condition = true;
                    }
                    break;
                case P_TEMPERATURE:
                    if (calmeVik.temperature != null) {
                        condition = true;
                    }
                    break;
                case P_REMARKS:
                    if (calmeVik.remarks != null) {
                        condition = true;
                    }
                    break;
                case P_START_EQUIPMENT:
                    if (calmeVik.startEquipmentRemarks != null) {
                        condition = true;
                    }
                    break;
                case P_CONTROLLING_INSTR1:
                    if (calmeVik.controllingInstructor1 != null) {
                        condition = true;
                    }
                    break;
                case P_CONTROLLING_INSTR2:
                    if (calmeVik.controllingInstructor2 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR1:
                    if (calmeVik.instructor1 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR2:
                    if (calmeVik.instructor2 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR3:
                    if (calmeVik.instructor3 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR4:
                    if (calmeVik.instructor4 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR5:
                    if (calmeVik.instructor5 != null) {
                        condition = true;
                    }
                    break;
                case P_START_OFFICER:
                    if (calmeVik.startOfficer != null) {
                        condition = true;
                    }
                    break;
                case P_START_OFFICER2:
                    if (calmeVik.startOfficer2 != null) {
                        condition = true;
                    }
                    break;
                case P_RESPONSIBLE_PILOT:
                    if (calmeVik.responsiblePilot != null) {
                        condition = true;
                    }
                    break;

                // Both date codes share one check on date, and both timestamp codes below share
                // one check on timestamp.
                case P_DATE_SQL:
                case P_DATE:
                    if (calmeVik.date != 0) {
                        condition = true;
                    }
                    break;
                case P_WIND_DIR:
                    if (calmeVik.windDirection != null) {
                        condition = true;
                    }
                    break;
                case P_WIND_STRENGTH:
                    if (calmeVik.windStrength != null) {
                        condition = true;
                    }
                    break;
                case P_CLOUDBASE:
                    if (calmeVik.cloudBase != null) {
                        condition = true;
                    }
                    break;
                case P_START_DIR:
                    if (calmeVik.startDirection != null) {
                        condition = true;
                    }
                    break;

                case P_TIMESTAMP_DATE:
                case P_TIMESTAMP_TIME:
                    if (calmeVik.timestamp != 0) {
                        condition = true;
                    }
                    break;
                case P_MODUSER:
                    if (calmeVik.modUser != null) {
                        condition = true;
                    }
                    break;
                case P_VISIBILITY:
                    if (calmeVik.visibility != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN1:
                    if (calmeVik.winchMan[0] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN2:
                    if (calmeVik.winchMan[1] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN3:
                    if (calmeVik.winchMan[2] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN4:
                    if (calmeVik.winchMan[3] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN5:
                    if (calmeVik.winchMan[4] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN6:
                    if (calmeVik.winchMan[5] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN7:
                    if (calmeVik.winchMan[6] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN8:
                    if (calmeVik.winchMan[7] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN9:
                    if (calmeVik.winchMan[8] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN10:
                    if (calmeVik.winchMan[9] != null) {
                        condition = true;
                    }
                    break;    
                case P_WINCHSTART1:
                    if (calmeVik.winchStart[0] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART2:
                    if (calmeVik.winchStart[1] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART3:
                    if (calmeVik.winchStart[2] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART4:
                    if (calmeVik.winchStart[3] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART5:
                    if (calmeVik.winchStart[4] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART6:
                    if (calmeVik.winchStart[5] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART7:
                    if (calmeVik.winchStart[6] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART8:
                    if (calmeVik.winchStart[7] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART9:
                    if (calmeVik.winchStart[8] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHSTART10:
                    if (calmeVik.winchStart[9] != 0) {
                        condition = true;
                    }
                    break;    
                case P_WINCHEND1:
                    if (calmeVik.winchEnd[0] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND2:
                    if (calmeVik.winchEnd[1] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND3:
                    if (calmeVik.winchEnd[2] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND4:
                    if (calmeVik.winchEnd[3] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND5:
                    if (calmeVik.winchEnd[4] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND6:
                    if (calmeVik.winchEnd[5] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND7:
                    if (calmeVik.winchEnd[6] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND8:
                    if (calmeVik.winchEnd[7] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND9:
                    if (calmeVik.winchEnd[8] != 0) {
                        condition = true;
                    }
                    break;
                case P_WINCHEND10:
                    if (calmeVik.winchEnd[9] != 0) {
                        condition = true;
                    }
                    break;    
                    
                    
                /*************************** coded names ********************************/    
                case P_CONTROLLING_INSTR1_CODED:
                    // Each coded code checks the same field as its plain counterpart.
                    if (calmeVik.controllingInstructor1 != null) {
                        condition = true;
                    }
                    break;
                case P_CONTROLLING_INSTR2_CODED:
                    if (calmeVik.controllingInstructor2 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR1_CODED:
                    if (calmeVik.instructor1 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR2_CODED:
                    if (calmeVik.instructor2 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR3_CODED:
                    if (calmeVik.instructor3 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR4_CODED:
                    if (calmeVik.instructor4 != null) {
                        condition = true;
                    }
                    break;
                case P_INSTRUCTOR5_CODED:
                    if (calmeVik.instructor5 != null) {
                        condition = true;
                    }
                    break;
                case P_START_OFFICER_CODED:
                    if (calmeVik.startOfficer != null) {
                        condition = true;
                    }
                    break;
                case P_START_OFFICER2_CODED:
                    if (calmeVik.startOfficer2 != null) {
                        condition = true;
                    }
                    break;
                case P_RESPONSIBLE_PILOT_CODED:
                    if (calmeVik.responsiblePilot != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN1_CODED:
                    if (calmeVik.winchMan[0] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN2_CODED:
                    if (calmeVik.winchMan[1] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN3_CODED:
                    if (calmeVik.winchMan[2] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN4_CODED:
                    if (calmeVik.winchMan[3] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN5_CODED:
                    if (calmeVik.winchMan[4] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN6_CODED:
                    if (calmeVik.winchMan[5] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN7_CODED:
                    if (calmeVik.winchMan[6] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN8_CODED:
                    if (calmeVik.winchMan[7] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN9_CODED:
                    if (calmeVik.winchMan[8] != null) {
                        condition = true;
                    }
                    break;
                case P_WINCHMAN10_CODED:
                    if (calmeVik.winchMan[9] != null) {
                        condition = true;
                    }
                    break;    
            }
        }
        return condition;
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void printCleanup() {}

    
    /**
     *
     * @param calmevik the object to clear.
     */
    public static void clear(CalmeVik calmevik) {
        // Resets the given object in place, which must be non-null; wxDayTime and wxLocation are
        // left as they are.
        calmevik.regNr = 0;
        calmevik.timestamp = 0L;
        calmevik.modUser = null;
        calmevik.calmeVikId = 0L;
        calmevik.controllingInstructor1 = null;
        calmevik.controllingInstructor2 = null;
        calmevik.instructor1 = null;
        calmevik.instructor2 = null;
        calmevik.instructor3 = null;
        calmevik.instructor4 = null;
        calmevik.instructor5 = null;
        calmevik.startOfficer = null;
        calmevik.startOfficer2 = null;
        calmevik.responsiblePilot = null;
        calmevik.remarks = null;
        calmevik.startEquipmentRemarks = null;
        calmevik.wxData = null;
        calmevik.windDirection = null;
        calmevik.windStrength = null;
        calmevik.visibility = null;
        calmevik.cloudBase = null;
        calmevik.octas = null;
        calmevik.temperature = null;
        calmevik.startDirection = null;
        calmevik.date = 0L;
        calmevik.udp[0] = 0;
        calmevik.udp[1] = 0;
        // The arrays are emptied element by element rather than replaced, so any other holder of
        // the same arrays sees the cleared values.
        for (int i = 0; i < 10; i++) {
            calmevik.winchMan[i] = null;
            calmevik.winchStart[i] = 0;
            calmevik.winchEnd[i] = 0;
        }
        calmevik.facility = 0;
    }

    /**
     * Fill object from online roster. If needed, add to DB.
     * Its not smart but it does the best effort.
     * 
     * @param calmeVik
     * @param insertIfNeeded if <code>true</code> and a newly made object ins filled,
     * add it to the database,
     * @return <code>true</code> if anything was found.
     */
    public static boolean fillFromRoster(CalmeVik calmeVik, boolean insertIfNeeded) {
        ArrayList<Roster> array = null;
        // controlling counts filled controlling-instructor slots (0..2) and soCo counts filled
        // start-officer slots; the fallback codes fill only the slots still empty.
        int controlling = 0;
        int soCo = 0;
        // Becomes true once any roster lookup for the date returns entries; it also decides
        // whether the Udp times are set.
        boolean returnValue = false;
        
        // Controlling Instructor 1 & 2.
        array = RosterData.instance().findCodedRosters(calmeVik.date, "DI");
        if (array != null && array.size() > 0) {
            Roster roster = array.get(0);
            // The user lookup result is dereferenced directly, so each roster ident is expected to
            // resolve to a user; the stored value is that user's memberIdent.
            calmeVik.controllingInstructor1 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            controlling++;
            if (array.size() > 1) {
                roster = array.get(1);
                calmeVik.controllingInstructor2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
                controlling++;
            }
            returnValue = true;
        }
        if (controlling < 2) { // partially defined
            // Controlling Instructor 1 & 2.
            array = RosterData.instance().findCodedRosters(calmeVik.date, "DI1");
            if (array != null && array.size() > 0) {
                Roster roster = array.get(0);
                User user = UserData.instance().findUserOnIdent(roster.memberIdent);
                // The first entry goes to whichever slot is still empty.
                if (controlling == 0) {
                    calmeVik.controllingInstructor1 = user.memberIdent;
                    controlling++;
                }
                else if (controlling == 1) {
                    calmeVik.controllingInstructor2 = user.memberIdent;
                    controlling++;
                }
                // A second entry is used only while exactly one slot is filled: with one "DI"
                // entry and "DI1" giving a and b, a fills slot 2 and b is ignored; with no "DI"
                // entry, a fills slot 1 and b slot 2.
                if (array.size() > 1) {
                    roster = array.get(1);
                    if (controlling == 1) {
                        calmeVik.controllingInstructor2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
                        controlling++;
                    }
                }
                returnValue = true;
                
                
            }
            // "DI2" is also read when "DI1" already filled both slots; then nothing is assigned,
            // but returnValue is still set.
            array = RosterData.instance().findCodedRosters(calmeVik.date, "DI2");
            if (array != null && array.size() > 0) {
                Roster roster = array.get(0);
                User user = UserData.instance().findUserOnIdent(roster.memberIdent);
                if (controlling == 0) {
                    calmeVik.controllingInstructor1 = user.memberIdent;
                    controlling++;
                }
                else if (controlling == 1) {
                    calmeVik.controllingInstructor2 = user.memberIdent;
                    controlling++;
                }
                if (array.size() > 1) {
                    roster = array.get(1);
                    if (controlling == 1) {
                        calmeVik.controllingInstructor2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
                        controlling++;
                    }
                }
                returnValue = true;
                
            }
        }

        // Instructor 1 - 5.
        array = RosterData.instance().findCodedRosters(calmeVik.date, "INSTR");
        if (array != null && array.size() > 0) {
            // Instructor 1
            Roster roster = array.get(0);
            calmeVik.instructor1 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            if (array.size() > 1) {
                // Instructor 2
                roster = array.get(1);
                calmeVik.instructor2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            }
            if (array.size() > 2) {
                // Instructor 3
                roster = array.get(2);
                calmeVik.instructor3 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            }
            if (array.size() > 3) {
                // Instructor 4
                roster = array.get(3);
                calmeVik.instructor4 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            }
            if (array.size() > 4) {
                // Instructor 5
                roster = array.get(4);
                calmeVik.instructor5 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            }
            returnValue = true;
        }

        // Start Officers 1 & 2.
        array = RosterData.instance().findCodedRosters(calmeVik.date, "SO");
        if (array != null && array.size() > 0) {
            // Officer 1
            Roster roster = array.get(0);
            calmeVik.startOfficer = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
            soCo++;
            if (array.size() > 1) {
                // Officer 2
                roster = array.get(1);
                calmeVik.startOfficer2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
                soCo++;
            }
            returnValue = true;
        }
        if (soCo < 2) { // partially defined
            // "SOIO" entries fill whichever start-officer slots "SO" left empty.
            array = RosterData.instance().findCodedRosters(calmeVik.date, "SOIO");
            if (array != null && array.size() > 0) {
                Roster roster = array.get(0);
                User user = UserData.instance().findUserOnIdent(roster.memberIdent);
                if (soCo < 1) {
                    calmeVik.startOfficer = user.memberIdent;
                }
                else {
                    calmeVik.startOfficer2 = user.memberIdent;
                }
                soCo++;
                // A second "SOIO" entry is used only when the first went to startOfficer, e.g. no
                // "SO" rows and "SOIO" giving a and b fill both slots with a and b.
                if (soCo < 2 && array.size() > 1) {
                    roster = array.get(1);
                    calmeVik.startOfficer2 = UserData.instance().findUserOnIdent(roster.memberIdent).memberIdent;
                }
                returnValue = true;
            }
        }
        
        // UDP, only when roster data was found
        if (returnValue) {
            int udp[] = Udp.udpForDate(calmeVik.date);			
            calmeVik.udp[0] = udp[0];
            calmeVik.udp[1] = udp[1];
        }
        
        // Storing also happens when no roster data was found, so an empty record for the date can
        // be stored.
        if (insertIfNeeded && (calmeVik.regNr == 0)) { // force new
            // copy overwrites every field, the date included, and facility is set afterwards so
            // the copy does not replace it; addRecord receives this clone, not the caller's
            // object.
            CalmeVik cloneCalmeVik = new CalmeVik(calmeVik.date);
            cloneCalmeVik.copy(calmeVik);
            cloneCalmeVik.facility = AppController.facility();
            CalmeVik stored = CalmeVikData.instance().addRecord(cloneCalmeVik);
            // When addRecord returns a record, its contents overwrite calmeVik, so the caller ends
            // up holding the stored values.
            if (stored != null) {
               calmeVik.copy(stored);
            }
        }
        return returnValue;
    }
    
    /**
     *
     * @param currentFlight current flight to check for.
     * @return <code>true</code> if a warning about missing DI or start officer was shown.
     */
    public static boolean checkForUp2Date(Flight currentFlight) {
                                                   
        // Only the duty-instructor and start-officer checks set this; the weather and winch
        // dialogs appear without changing the result.
        boolean warningShown = false;
        
        // A non-zero ata stops the check.
        if (currentFlight.ata != 0) {
            return false; // only monitor until landed
        }
        
        // In background mode no dialog is shown and the result is false.
        if (AppController.argBackground()) {
           return false;
        }

        // All checks depend on the DAY_ADMIN_MANDATORY bit in the system preferences; without it
        // the method returns false.
        if ((AppController.sysPref.bitfield & SystemPref.DAY_ADMIN_MANDATORY) != 0) {
            // The departure time's date part selects the record; nowGmt is the current combined
            // date and time in the configured timezone, used for the winch period below.
            long[] gmt = DateTime.splitDate(currentFlight.atd);
            long nowGmt = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
            // The record for the current facility is preferred; facility 0 is the fallback.
            CalmeVik calmeVik = CalmeVikData.instance().findCalmeVik(gmt[0], AppController.facility());
            boolean justSaved = false;
            if (calmeVik == null) {
                calmeVik = CalmeVikData.instance().findCalmeVik(gmt[0], 0);
            }
            // With no record at all, a new one is filled from the roster and stored, and justSaved
            // makes sure it is shown afterwards.
            if (calmeVik == null) {
                justSaved = true;
                calmeVik = new CalmeVik(gmt[0]);
                fillFromRoster(calmeVik, true);   
            }

            // The warning needs all three fields empty; either controlling instructor or the
            // responsible pilot is enough to avoid it.
            if (calmeVik.controllingInstructor1 == null && calmeVik.controllingInstructor2 == null && calmeVik.responsiblePilot == null) {
                JOptionPane.showMessageDialog(null, "Geen DI of Verantwoordelijk GPLer Ingevuld", "Dag Administratie", JOptionPane.ERROR_MESSAGE);
                warningShown = true;
            }
            if (calmeVik.startOfficer == null && calmeVik.startOfficer2 == null) {
                JOptionPane.showMessageDialog(null, "Geen Start Officier Ingevuld", "Dag Administratie", JOptionPane.ERROR_MESSAGE);
                warningShown = true;
            }
            if (calmeVik.wxData == null) {
                JOptionPane.showMessageDialog(null, "Geen Weersinformatie Ingevuld", "Dag Administratie", JOptionPane.ERROR_MESSAGE);
            }
            // Winch checks run only for flights with the START_WINCH bit set.
            if ((currentFlight.bitfield & Flight.START_WINCH) != 0) { // winch launch
                // Only slot 0 is checked for a missing winch man or start time.
                if (calmeVik.winchMan[0] == null || calmeVik.winchStart[0] == 0) {
                    JOptionPane.showMessageDialog(null, "Geen Lierist Ingevuld", "Dag Administratie", JOptionPane.ERROR_MESSAGE);
                }
                else if (AppController.sysPref.defaultWinchPeriod > 0) {
                    int reliefNeeded = 1; // stays 1 when no winch man is still within his period
                    // An open shift has a start above 0 and an end at 0 or below; it is still
                    // running while date part plus start plus defaultWinchPeriod is later than
                    // now, e.g. date D, start S and period P suppress the dialog as long as D + S
                    // + P > nowGmt.
                    for (int i = 0; i < calmeVik.winchStart.length; i++) {
                        if (calmeVik.winchStart[i] > 0 && calmeVik.winchEnd[i] <= 0) {
                            if ((gmt[0] + calmeVik.winchStart[i] + AppController.sysPref.defaultWinchPeriod) > nowGmt) {
                                reliefNeeded = 0;
                                break;
                            }
                        }
                    }
                   if (reliefNeeded == 1) {
                        JOptionPane.showMessageDialog(null, "Lierist Moet Afgelost Worden", "Dag Administratie", JOptionPane.ERROR_MESSAGE);
                   }
                }
            }
            // The day's record is opened for the departure date when a warning was set or a record
            // was just created.
            if (warningShown || justSaved == true) {
                CalmeVikObject.showObject(gmt[0]);
            }
        }

        return warningShown;
    }
    
    
     /**
     *
     * @param calmeVik the object to copy from.
     */
    public void copy(CalmeVik calmeVik) {
        // Copies every field from the source, which must be non-null, including wxDayTime and
        // wxLocation, which clear leaves alone.
        this.regNr = calmeVik.regNr;
        this.timestamp = calmeVik.timestamp;
        this.modUser = calmeVik.modUser;
        this.calmeVikId = calmeVik.calmeVikId;
        this.controllingInstructor1 = calmeVik.controllingInstructor1;
        this.controllingInstructor2 = calmeVik.controllingInstructor2;
        this.instructor1 = calmeVik.instructor1;
        this.instructor2 = calmeVik.instructor2;
        this.instructor3 = calmeVik.instructor3;
        this.instructor4 = calmeVik.instructor4;
        this.instructor5 = calmeVik.instructor5;
        this.startOfficer = calmeVik.startOfficer;
        this.startOfficer2 = calmeVik.startOfficer2;
        this.responsiblePilot = calmeVik.responsiblePilot;
        this.remarks = calmeVik.remarks;
        this.startEquipmentRemarks = calmeVik.startEquipmentRemarks;
        this.wxData = calmeVik.wxData;
        this.wxDayTime = calmeVik.wxDayTime;
        this.wxLocation = calmeVik.wxLocation;
        this.windDirection = calmeVik.windDirection;
        this.windStrength = calmeVik.windStrength;
        this.visibility = calmeVik.visibility;
        this.cloudBase = calmeVik.cloudBase;
        this.octas = calmeVik.octas;
        this.temperature = calmeVik.temperature;
        this.startDirection = calmeVik.startDirection;
        this.date = calmeVik.date;
        // Array contents are copied into this object's own arrays, so the two objects keep
        // separate arrays and a later change to one does not show in the other.
        this.udp[0] = calmeVik.udp[0];
        this.udp[1] = calmeVik.udp[1];
        for(int i = 0; i < 10; i++) {
           this.winchMan[i] = calmeVik.winchMan[i];
           this.winchStart[i] = calmeVik.winchStart[i];
           this.winchEnd[i] = calmeVik.winchEnd[i];
        }
        this.facility = calmeVik.facility;
    }
}
