/*
 * Holds the column layouts for the program's table overviews (flights, intro bookings, safety,
 * start sequence, register day and register entry) and records which layout each overview
 * currently shows. loadData first installs a built-in preset for each overview mode into the
 * shared static list and current pointers. It then reads an optional text file of ColumnDefinition
 * blocks from the data folder, appending each parsed layout and letting layouts flagged Default
 * replace the current pointer for their mode. columnType turns the type names in that file into
 * the short column codes, and setCellWidth later uses those codes with font metrics to size each
 * column. All getters and setters work on the same static state, so loadData has to run before
 * they are used.
 */
package Controller;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.AcType.AcTypeData;
import DataController.AcType.AcType;
import DataController.DataUtils.BackupUtils;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.Numbers;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * An instance is one named set of columns for one overview kind and mode. The static members keep
 * every known layout plus the current selection for each overview.
 */
public class OverviewLayout {
    /**
     * Overview kind values stored in overviewKind. They are plain sequential numbers, not bit
     * flags, so they are compared as whole values and never masked.
     */
    public static final short FLIGHT_OVERVIEW = 1;
    public static final short INTRO_OVERVIEW = 2;
    public static final short SAFETY_OVERVIEW = 3;
    public static final short SEQUENCE_OVERVIEW = 4;
    public static final short PROFICIENCY_OVERVIEW = 5;
    public static final short REGISTER_DAY_OVERVIEW = 6;
    public static final short REGISTER_ENTRY_OVERVIEW = 7;

    /**
     * Mode values are single-bit flags, so one layout's mode can carry a mode bit together with
     * MODE_DEFAULT. For example, a Daily Default layout has mode FO_DAILY | MODE_DEFAULT = 0x0003.
     * The largest flag, 0x0800, still fits in a short.
     */
    public static final short MODE_DEFAULT = 0x00000001; // Layout used by default
    public static final short FO_DAILY = 0x00000002; // Flights overview - Logbook mode
    public static final short FO_REG = 0x00000004; // Flights overview - Registration mode
    public static final short FO_PILOT = 0x00000008; // Flights overview - Pilot mode
    /**
     * FO_ALL is FO_DAILY | FO_REG | FO_PILOT (2 + 4 + 8 = 14 = 0x0E). It is used as a mask to test
     * whether a layout belongs to any flight mode.
     */
    public static final short FO_ALL = 0x0000000E; // Flights overview - All modes
    public static final short IB_STD = 0x00000010; // Intro booking
    public static final short SO_STD = 0x00000020; // Safety overview
    public static final short SS_STD = 0x00000040; // Sequence overview
    public static final short RC_STD = 0x00000400; // Register Day overview
    public static final short RE_STD = 0x00000800; // Register Entry overview

    /**
     * Column type codes for flight overviews. Each overview family uses its own hundreds range
     * (1-26 flights, 101 intro, 201 safety, 301 sequence, 501 register day, 601 register entry),
     * so one short names both the family and the field, and setCellWidth can list codes of
     * different families in one switch.
     */
    public static final short FO_DAILY_NR = 1; // daily nr
    public static final short FO_ATD_DATE = 2; // atd date
    public static final short FO_ATD_TIME = 3; // atd time
    public static final short FO_ATA_DATE = 4; // ata date
    public static final short FO_ATA_TIME = 5; // ata time
    public static final short FO_FLIGHT_DURATION = 6; // Flight duration
    public static final short FO_AC_REG = 7; // registration
    public static final short FO_AC_TYPE = 8; // Aircraft type
    public static final short FO_CONTEST_IDENT = 9; // contest ident
    public static final short FO_PIC = 10; // Pilot In Command
    public static final short FO_SECOND_PILOT = 11; // Second pilot
    public static final short FO_PASSENGER = 12; // Passenger
    public static final short FO_SECOND_SEAT = 13; // Second Seat
    public static final short FO_CONTROLLING_INSTRUCTOR = 14; // Controlling Instructor
    public static final short FO_PAP_VOUCHER = 15; // Where is the paper voucher
    public static final short FO_KOF = 16; // Kind of Flight
    public static final short FO_START_METHOD = 17; // Start method
    public static final short FO_FLIGHT_TYPE = 18; // Flight type
    public static final short FO_PILOT_FLIGHT_TOTAL = 19; // Pilot flight total
    public static final short FO_REG_FLIGHT_TOTAL = 20; // Registration flight total
    public static final short FO_REMARKS = 21; // Remarks
    public static final short FO_PAP_PAYMENT = 22; // Paid on the paper voucher
    public static final short FO_DAILY_N_FLIGHTS = 23; // Nr of flights of the day
    public static final short FO_TOW_HEIGHT = 24; // Tow height on aerotow
    public static final short FO_TOW_DURATION = 25; // Tow duration
    public static final short FO_ENGINE_MINUTES = 26; // Engine minutes if flight was engine assisted

    public static final short IB_BOOKING_DATE = 101;
    public static final short IB_EXEC_DATE = 102;
    public static final short IB_ALT_DATE = 103;
    public static final short IB_ACT_DATE = 104;
    public static final short IB_INTRO_NAME = 105;
    public static final short IB_ORG_NAME = 106;
    public static final short IB_TIME_FROM = 107;
    public static final short IB_TIME_TILL = 108;
    public static final short IB_N_INTROS = 109;
    public static final short IB_N_FLIGHTS = 110;
    public static final short IB_VOUCHER = 111;
    public static final short IB_TEL_NR = 112;
    public static final short IB_REMARKS = 113;

    public static final short SO_ENTRY_DATE = 201;
    public static final short SO_ENTRY_TIME = 202;
    public static final short SO_OCCURRENCE_DATE = 203;
    public static final short SO_OCCURRENCE_TIME = 204;
    public static final short SO_DUE_DATE = 205;
    public static final short SO_REVIEW_DATE = 206;
    public static final short SO_ATD_DATE = 207;
    public static final short SO_ATD_TIME = 208;
    public static final short SO_ATA_DATE = 209;
    public static final short SO_ATA_TIME = 210;
    public static final short SO_FLIGHT_MELNEDEX = 211;
    public static final short SO_FLIGHT_ACTYPE = 212;
    public static final short SO_FLIGHT_KOF = 213;
    public static final short SO_FLIGHT_PIC = 214;
    public static final short SO_SECOND_PILOT = 215;
    public static final short SO_PASSENGER = 216;
    public static final short SO_SECOND_SEAT = 217;
    public static final short SO_PIC_STATUS = 218;
    public static final short SO_CONTROLLING_INSTRUCTOR = 219;
    public static final short SO_START_METHOD = 220;
    public static final short SO_SUBMITTER = 221;
    public static final short SO_FUNCTION = 222;
    public static final short SO_SEVERITY = 223;
    public static final short SO_SITUATION = 224;
    public static final short SO_STATUS = 225;
    public static final short SO_FREQ = 226;
    public static final short SO_HAZARD = 227;
    public static final short SO_SUBJECT_NAME = 228;
    public static final short SO_IDENT = 229;
    public static final short SO_LINKED_IDENT = 230;

    /**
     * Start sequence column codes. The SS_R_ codes are role flags, which setCellWidth sizes for a
     * single centred X and fills through xString.
     */
    public static final short SS_PILOT_NAME = 301;
    public static final short SS_PREF_ACTYPE = 302;
    public static final short SS_AVAIL_TILL = 303;
    public static final short SS_R_FIRST_AID = 304;
    public static final short SS_R_MENTOR = 305;
    public static final short SS_R_SO = 306;
    public static final short SS_R_GPL = 307;
    public static final short SS_R_START_WINCH = 308;
    public static final short SS_R_START_TOW = 309;
    public static final short SS_R_INSTRUCTION = 310;
    public static final short SS_R_CHECK_TRACTOR = 311;
    public static final short SS_R_FIELD_TRANSPORT = 312;
    public static final short SS_R_CHECK_TRAILER = 313;
    public static final short SS_R_CHECK_WINCH = 314;
    public static final short SS_R_WINCH_INSTRUCTION = 315;
    public static final short SS_R_TRACTOR = 316;
    public static final short SS_R_TRAILER = 317;
    public static final short SS_R_WINCH_OPERATOR = 318;
    public static final short SS_R_FIELDWORK = 319;
    public static final short SS_R_SO_TRAINEE = 320;
    public static final short SS_R_START_ADMIN = 321;
    public static final short SS_R_XCOUNTRY = 322;
    public static final short SS_R_DUAL_XCOUNTRY = 323;
    public static final short SS_R_COMPETITION = 324;
    public static final short SS_R_INTRO_FLIGHT = 325;
    public static final short SS_R_TECHNICIAN = 326;
    public static final short SS_R_TECH_INSPECTOR = 327;
    public static final short SS_R_WINCH_TECHNICIAN = 328;
    public static final short SS_R_SOLO_TRAINING = 329;
    public static final short SS_REMARKS = 330;
    public static final short SS_DATE = 331;
    public static final short SS_SEQ_NR = 332;
    public static final short SS_SIGNON_TIME = 333;
    public static final short SS_SIGNOFF_TIME = 334;
    public static final short SS_AVAIL_FROM = 335;
    public static final short SS_PREF_AC_NICK = 336;
    public static final short SS_ORG_SEQ_NR = 337;
    public static final short SS_R_TOWPILOT = 338;

    public static final short RC_INITIATOR_NAME = 501;
    public static final short RC_DATE = 502;
    public static final short RC_DESCRIPTION = 503;
    public static final short RC_REMARKS = 504;
    public static final short RC_TIME_FROM = 505;
    public static final short RC_TIME_TILL = 506;
    public static final short RC_SEQ_NR = 507;
    public static final short RC_START_WINCH = 508;
    public static final short RC_START_AEROTOW = 509;
    public static final short RC_START_SELF = 510;
    public static final short RC_DAY_CANCELLED = 511;
    public static final short RC_LOCATION = 512;
    public static final short RC_CLUB = 513;
    public static final short RC_PARTICIPANT_COUNT = 514;
    public static final short RC_DAY_CONFIRMED = 515;

    /**
     * Register entry column codes. They mirror the SS_ set in the 601-637 range, but in a
     * different order: RE_AVAIL_FROM is 603, while SS_AVAIL_FROM is 335.
     */
    public static final short RE_PILOT_NAME = 601;
    public static final short RE_PREF_ACTYPE = 602;
    public static final short RE_AVAIL_FROM = 603;
    public static final short RE_AVAIL_TILL = 604;
    public static final short RE_R_FIRST_AID = 605;
    public static final short RE_R_MENTOR = 606;
    public static final short RE_R_SO = 607;
    public static final short RE_R_GPL = 608;
    public static final short RE_R_START_WINCH = 609;
    public static final short RE_R_START_TOW = 610;
    public static final short RE_R_INSTRUCTION = 611;
    public static final short RE_R_CHECK_TRACTOR = 612;
    public static final short RE_R_FIELD_TRANSPORT = 613;
    public static final short RE_R_CHECK_TRAILER = 614;
    public static final short RE_R_CHECK_WINCH = 615;
    public static final short RE_R_WINCH_INSTRUCTION = 616;
    public static final short RE_R_TRACTOR = 617;
    public static final short RE_R_TRAILER = 618;
    public static final short RE_R_WINCH_OPERATOR = 619;
    public static final short RE_R_FIELDWORK = 620;
    public static final short RE_R_SO_TRAINEE = 621;
    public static final short RE_R_START_ADMIN = 622;
    public static final short RE_R_XCOUNTRY = 623;
    public static final short RE_R_DUAL_XCOUNTRY = 624;
    public static final short RE_R_COMPETITION = 625;
    public static final short RE_R_INTRO_FLIGHT = 626;
    public static final short RE_R_TECHNICIAN = 627;
    public static final short RE_R_TECH_INSPECTOR = 628;
    public static final short RE_R_WINCH_TECHNICIAN = 629;
    public static final short RE_R_SOLO_TRAINING = 630;
    public static final short RE_REMARKS = 631;
    public static final short RE_DATE = 632;
    public static final short RE_SEQ_NR = 633;
    public static final short RE_SIGNON_DATE = 634;
    public static final short RE_SIGNOFF_DATE = 635;
    public static final short RE_PREF_AC_NICK = 636;
    public static final short RE_R_TOWPILOT = 637;

    /**
     * Platform path separator, used both for the data folder path and for joining file names onto
     * it.
     */
    private static String separator = System.getProperty("file.separator");

    /**
     * Cached data folder path. It is null until path() first runs; after that, the same string is
     * returned on every call.
     */
    private static String path = null;


    /**
     * Every layout known at run time: first the presets added by installPresets, then the layouts
     * read from file, in file order. All lookups scan this list from the start, so the earliest
     * matching entry wins.
     */
    public static ArrayList<OverviewLayout> layouts = new ArrayList<OverviewLayout>();
    /**
     * Current layout per overview mode. installPresets points these at the presets, loadData
     * replaces them with file layouts flagged Default, and the setCurrent methods overwrite them
     * at run time.
     */
    public static OverviewLayout currentFODaily = null;
    public static OverviewLayout currentFOReg = null;
    public static OverviewLayout currentFOPilot = null;
    /**
     * Flight layout last chosen through setCurrentFOLayout, whatever its mode. Neither
     * installPresets nor loadData sets it, so it stays null until a setter runs.
     */
    public static OverviewLayout currentFO = null;
    public static OverviewLayout currentIB = null;
    public static OverviewLayout currentSO = null;
    public static OverviewLayout currentSS = null;
    public static OverviewLayout currentPPPilot = null;
    public static OverviewLayout currentPPAuditor = null;
    public static OverviewLayout currentPPGraphical = null;
    public static OverviewLayout currentPP = null;
    public static OverviewLayout currentRC = null;
    public static OverviewLayout currentRE = null;

    /**
     * Name matched by getLayout and returned by the get*Layouts listings.
     */
    public String layoutIdent;
    public short overviewKind;
    /**
     * Bit set made of one mode flag, optionally OR-ed with MODE_DEFAULT.
     */
    public short mode; // For which type of overview is this intended
    /**
     * Columns in display order. Presets are built already in columnNr order, and file layouts are
     * sorted by columnNr when their block closes. The list is null until someone assigns it.
     */
    public ArrayList<OverviewColumn> columns = null;

    /**
     * Leaves kind and mode at 0 and columns null. loadData fills these fields one by one as it
     * parses the file.
     */
    public OverviewLayout() {
    }

    /**
     * Does not create the columns list; the caller has to assign one before adding columns.
     */
    public OverviewLayout(short overviewKind, short mode, String layoutIdent) {
        this.overviewKind = overviewKind;
        this.mode = mode;
        this.layoutIdent = layoutIdent;
    }

    // path() -----------------------------------------------------------------
    private static String path() {
        // Built once as the working directory followed by .Sys, local and Data. File.mkdir creates
        // only the final Data level, so the Data folder is created only when the two parent
        // folders already exist.
        if (path == null) {
            String pathExecution = System.getProperty("user.dir");
            path = String.format("%s%s.Sys%slocal%sData", pathExecution, separator, separator, separator);
            File f = new File(path);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        return path;
    }

    // openForRead() ---------------------------------------------------------
    private static DataInputStream openForRead(String filename, String ext) {
        // Resolves a file in the data folder and opens it for byte-wise reading. It returns null
        // when the file is absent or cannot be opened.
        String pathName = path();

        DataInputStream input = null;
        // Accepts the extension with or without its dot: "ocd" becomes ".ocd".
        if (!ext.contains(".")) {
            ext = "." + ext;
        }

        pathName += String.format("%s%s", separator, filename);
        // The extension is appended only when the name does not already contain it. So ("cdd",
        // "ocd") and ("cdd.ocd", "ocd") both resolve to cdd.ocd in the data folder.
        if (!filename.contains(ext)) {
            pathName += ext;
        }

        File f = new File(pathName);
        // A missing file gives null instead of an exception; loadData treats null as "presets
        // only".
        if (!f.exists()) {
            return null;
        }

        // If opening fails, the message goes to AppController.handleSqlMessage and null is
        // returned.
        try {
            input = new DataInputStream(new FileInputStream(pathName));
        } catch (IOException e) {
            AppController.handleSqlMessage("OverviewColumns 1:", e.getMessage());
        }
        return input;
    }

    // readLine() ------------------------------------------------------------
    private static String readLine(DataInputStream input) {

        // Reads one byte at a time, widening each byte to a char, until a newline byte (0x0a). The
        // newline is kept at the end of the returned string. A byte above 0x7F is sign-extended by
        // the short cast into the 0xFF80-0xFFFF char range, so only ASCII text comes back as it
        // was written.
        char act;
        String builder = "";
        try {
            do {
                act = (char) (short) input.readByte();
                builder = builder + act;
            } while (act != 0x0a);
        } catch (EOFException e) {
            // At end of file, an empty buffer means there are no more lines, so null is returned.
            // A partial last line with no newline is returned as is, and the next call then
            // returns null.
            if (builder.length() < 1) {
                return null;
            }
        } catch (IOException e) {
            // Any other read error is reported, and whatever was collected so far is returned.
            AppController.handleSqlMessage("OverviewColumns 2:", e.getMessage());
        }
        return builder;
    }

// Identify columns ------------------------------------------------------------
    private static short columnType(String type) {

        // Maps a type name from the layout file to its column code by exact, case-sensitive
        // comparison. Every test runs, because there is no else chain, but the names are distinct,
        // so at most one matches. A name that matches nothing leaves 0, which no case in
        // setCellWidth lists. Example: "FoAcType" gives 8, FO_AC_TYPE. The names do not always
        // echo the constant names: "FoMelneDex" gives 7, the FO_AC_REG code.
        int tag;
        tag = 0;
        if (type.compareTo("FoDailyNr") == 0) {
            tag = 1;
        }
        if (type.compareTo("FoAtdDate") == 0) {
            tag = 2;
        }
        if (type.compareTo("FoAtdTime") == 0) {
            tag = 3;
        }
        if (type.compareTo("FoAtaDate") == 0) {
            tag = 4;
        }
        if (type.compareTo("FoAtaTime") == 0) {
            tag = 5;
        }
        if (type.compareTo("FoFlightDuration") == 0) {
            tag = 6;
        }
        if (type.compareTo("FoMelneDex") == 0) {
            tag = 7;
        }
        if (type.compareTo("FoAcType") == 0) {
            tag = 8;
        }
        if (type.compareTo("FoContestIdent") == 0) {
            tag = 9;
        }
        if (type.compareTo("FoPic") == 0) {
            tag = 10;
        }
        if (type.compareTo("FoSecondPilot") == 0) {
            tag = 11;
        }
        if (type.compareTo("FoPassenger") == 0) {
            tag = 12;
        }
        if (type.compareTo("FoSecondSeat") == 0) {
            tag = 13;
        }
        if (type.compareTo("FoControllingInstructor") == 0) {
            tag = 14;
        }
        if (type.compareTo("FoPapVoucher") == 0) {
            tag = 15;
        }
        if (type.compareTo("FoKof") == 0) {
            tag = 16;
        }
        if (type.compareTo("FoStartMethod") == 0) {
            tag = 17;
        }
        if (type.compareTo("FoFlightType") == 0) {
            tag = 18;
        }
        if (type.compareTo("FoPilotFlightTotal") == 0) {
            tag = 19;
        }
        if (type.compareTo("FoRegFlightTotal") == 0) {
            tag = 20;
        }
        if (type.compareTo("FoRemarks") == 0) {
            tag = 21;
        }
        if (type.compareTo("FoPapPayment") == 0) {
            tag = 22;
        }
        if (type.compareTo("FoDailyNFlights") == 0) {
            tag = 23;
        }
        if (type.compareTo("FoTowHeight") == 0) {
            tag = 24;
        }
        if (type.compareTo("FoTowDuration") == 0) {
            tag = 25;
        }
        if (type.compareTo("FoEngineMinutes") == 0) {
            tag = 26;
        }
        if (type.compareTo("IbBookingDate") == 0) {
            tag = 101;
        }
        if (type.compareTo("IbExecDate") == 0) {
            tag = 102;
        }
        if (type.compareTo("IbAltDate") == 0) {
            tag = 103;
        }
        if (type.compareTo("IbActDate") == 0) {
            tag = 104;
        }
        if (type.compareTo("IbIntroName") == 0) {
            tag = 105;
        }
        if (type.compareTo("IbOrgName") == 0) {
            tag = 106;
        }
        if (type.compareTo("IbTimeFrom") == 0) {
            tag = 107;
        }
        if (type.compareTo("IbtimeTill") == 0) {
            tag = 108;
        }
        if (type.compareTo("IbNIntros") == 0) {
            tag = 109;
        }
        if (type.compareTo("IbNFlights") == 0) {
            tag = 110;
        }
        if (type.compareTo("IbVoucher") == 0) {
            tag = 111;
        }
        if (type.compareTo("IbTelNr") == 0) {
            tag = 112;
        }
        if (type.compareTo("IbRemarks") == 0) {
            tag = 113;
        }
        if (type.compareTo("SoEntryDate") == 0) {
            tag = 201;
        }
        if (type.compareTo("SoEntryTime") == 0) {
            tag = 202;
        }
        if (type.compareTo("SoOccurrenceDate") == 0) {
            tag = 203;
        }
        if (type.compareTo("SoOccurrenceTime") == 0) {
            tag = 204;
        }
        if (type.compareTo("SoDueDate") == 0) {
            tag = 205;
        }
        if (type.compareTo("SoReviewDate") == 0) {
            tag = 206;
        }
        if (type.compareTo("SoAtdDate") == 0) {
            tag = 207;
        }
        if (type.compareTo("SoAtdTime") == 0) {
            tag = 208;
        }
        if (type.compareTo("SoAtaDate") == 0) {
            tag = 209;
        }
        if (type.compareTo("SoAtaTime") == 0) {
            tag = 210;
        }
        if (type.compareTo("SoFlightMelneDex") == 0) {
            tag = 211;
        }
        if (type.compareTo("SoFlightAcType") == 0) {
            tag = 212;
        }
        if (type.compareTo("SoFlightKof") == 0) {
            tag = 213;
        }
        if (type.compareTo("SoFlightPic") == 0) {
            tag = 214;
        }
        if (type.compareTo("SoFlightSecondPilot") == 0) {
            tag = 215;
        }
        if (type.compareTo("SoFlightPassenger") == 0) {
            tag = 216;
        }
        if (type.compareTo("SoFlightSecondSeat") == 0) {
            tag = 217;
        }
        if (type.compareTo("SoPicStatus") == 0) {
            tag = 218;
        }
        if (type.compareTo("SoControllingInstructor") == 0) {
            tag = 219;
        }
        if (type.compareTo("SoStartMethod") == 0) {
            tag = 220;
        }
        if (type.compareTo("SoSubmitter") == 0) {
            tag = 221;
        }
        if (type.compareTo("SoFunction") == 0) {
            tag = 222;
        }
        if (type.compareTo("SoSeverity") == 0) {
            tag = 223;
        }
        if (type.compareTo("SoSituation") == 0) {
            tag = 224;
        }
        if (type.compareTo("SoStatus") == 0) {
            tag = 225;
        }
        if (type.compareTo("SoFreq") == 0) {
            tag = 226;
        }
        if (type.compareTo("SoHazard") == 0) {
            tag = 227;
        }
        if (type.compareTo("SoSubjectName") == 0) {
            tag = 228;
        }
        if (type.compareTo("SoIdent") == 0) {
            tag = 229;
        }
        if (type.compareTo("SoLinkedIdent") == 0) {
            tag = 230;
        }
        // Start sequence names. Note that "SsRTractor" yields 311, the SS_R_CHECK_TRACTOR code,
        // while "SsR_Tractor" yields 316, SS_R_TRACTOR.
        if (type.compareTo("SsPilotName") == 0) {
            tag = 301;
        }
        if (type.compareTo("SsPrefAcType") == 0) {
            tag = 302;
        }
        if (type.compareTo("SsAvailTill") == 0) {
            tag = 303;
        }
        // xx304 is First Aid
        if (type.compareTo("SsRMentor") == 0) {
            tag = 305;
        }
        if (type.compareTo("SsRSo") == 0) {
            tag = 306;
        }
        if (type.compareTo("SsRGpl") == 0) {
            tag = 307;
        }
        if (type.compareTo("SsRStartWinch") == 0) {
            tag = 308;
        }
        if (type.compareTo("SsRStartTow") == 0) {
            tag = 309;
        }
        if (type.compareTo("SsRInstruction") == 0) {
            tag = 310;
        }
        if (type.compareTo("SsRTractor") == 0) {
            tag = 311;
        }
        if (type.compareTo("SsRFieldTransport") == 0) {
            tag = 312;
        }
        if (type.compareTo("SsRCheckTrailer") == 0) {
            tag = 313;
        }
        if (type.compareTo("SsRCheckWinch") == 0) {
            tag = 314;
        }
        if (type.compareTo("SsRWinchInstruction") == 0) {
            tag = 315;
        }
        if (type.compareTo("SsR_Tractor") == 0) {
            tag = 316;
        }
        if (type.compareTo("SsRTrailer") == 0) {
            tag = 317;
        }
        if (type.compareTo("SsRWinchOperator") == 0) {
            tag = 318;
        }
        if (type.compareTo("SsRFieldWork") == 0) {
            tag = 319;
        }
        if (type.compareTo("SsRSOTrainee") == 0) {
            tag = 320;
        }
        if (type.compareTo("SsRStartAdmin") == 0) {
            tag = 321;
        }
        if (type.compareTo("SsRXCountry") == 0) {
            tag = 322;
        }
        if (type.compareTo("SsRDualXCountry") == 0) {
            tag = 323;
        }
        if (type.compareTo("SsRCompetition") == 0) {
            tag = 324;
        }
        if (type.compareTo("SsRIntroFlight") == 0) {
            tag = 325;
        }
        if (type.compareTo("SsRTechnician") == 0) {
            tag = 326;
        }
        if (type.compareTo("SsRTechInpector") == 0) {
            tag = 327;
        }
        if (type.compareTo("SsRWinchTechnician") == 0) {
            tag = 328;
        }
        if (type.compareTo("SsRSoloTraining") == 0) {
            tag = 329;
        }
        if (type.compareTo("SsRemarks") == 0) {
            tag = 330;
        }
        if (type.compareTo("SsDate") == 0) {
            tag = 331;
        }
        if (type.compareTo("SsSeqNr") == 0) {
            tag = 332;
        }
        if (type.compareTo("SsSignonTime") == 0) {
            tag = 333;
        }
        if (type.compareTo("SsSignOffTime") == 0) {
            tag = 334;
        }
        if (type.compareTo("SsAvailFrom") == 0) {
            tag = 335;
        }
        if (type.compareTo("SsPrefAcNick") == 0) {
            tag = 336;
        }
        if (type.compareTo("SsOrgSeqNr") == 0) {
            tag = 337;
        }
        if (type.compareTo("SsRTowPilot") == 0) {
            tag = 338;
        }
        if (type.compareTo("RcInitiatorName") == 0) {
            tag = 501;
        }
        if (type.compareTo("RcDate") == 0) {
            tag = 502;
        }
        if (type.compareTo("RcDescription") == 0) {
            tag = 503;
        }
        if (type.compareTo("RcRemarks") == 0) {
            tag = 504;
        }
        // "RcFromTime" and "RcTillTime" give RC_TIME_FROM and RC_TIME_TILL, so in the file the
        // word order is reversed compared with the constant names.
        if (type.compareTo("RcFromTime") == 0) {
            tag = 505;
        }
        if (type.compareTo("RcTillTime") == 0) {
            tag = 506;
        }
        if (type.compareTo("RcSeqNr") == 0) {
            tag = 507;
        }
        if (type.compareTo("RcStartWinch") == 0) {
            tag = 508;
        }
        if (type.compareTo("RcStartAerotow") == 0) {
            tag = 509;
        }
        if (type.compareTo("RcStartSelf") == 0) {
            tag = 510;
        }
        if (type.compareTo("RcDayCancelled") == 0) {
            tag = 511;
        }
        // "RcDayConfirmed" is tested before "RcLocation" and "RcClub" but still yields 515.
        // Because the names are distinct, the order of the tests does not change any result.
        if (type.compareTo("RcDayConfirmed") == 0) {
            tag = 515;
        }
        if (type.compareTo("RcLocation") == 0) {
            tag = 512;
        }
        if (type.compareTo("RcClub") == 0) {
            tag = 513;
        }
        if (type.compareTo("RePilotName") == 0) {
            tag = 601;
        }
        if (type.compareTo("RePrefAcType") == 0) {
            tag = 602;
        }
        if (type.compareTo("ReAvailTill") == 0) {
            tag = 604;
        }
        // xx605 is First Aid
        if (type.compareTo("ReRMentor") == 0) {
            tag = 606;
        }
        if (type.compareTo("ReRSo") == 0) {
            tag = 607;
        }
        if (type.compareTo("ReRGpl") == 0) {
            tag = 608;
        }
        if (type.compareTo("ReRStartWinch") == 0) {
            tag = 609;
        }
        if (type.compareTo("ReRStartTow") == 0) {
            tag = 610;
        }
        if (type.compareTo("ReRInstruction") == 0) {
            tag = 611;
        }
        // As in the sequence names, "ReRTractor" yields 612, the RE_R_CHECK_TRACTOR code, and
        // "ReR_Tractor" yields 617, RE_R_TRACTOR.
        if (type.compareTo("ReRTractor") == 0) {
            tag = 612;
        }
        if (type.compareTo("ReRFieldTransport") == 0) {
            tag = 613;
        }
        if (type.compareTo("ReRCheckTrailer") == 0) {
            tag = 614;
        }
        if (type.compareTo("ReRCheckWinch") == 0) {
            tag = 615;
        }
        if (type.compareTo("ReRWinchInstruction") == 0) {
            tag = 616;
        }
        if (type.compareTo("ReR_Tractor") == 0) {
            tag = 617;
        }
        if (type.compareTo("ReRTrailer") == 0) {
            tag = 618;
        }
        if (type.compareTo("ReRWinchOperator") == 0) {
            tag = 619;
        }
        if (type.compareTo("ReRFieldWork") == 0) {
            tag = 620;
        }
        if (type.compareTo("ReRSOTrainee") == 0) {
            tag = 621;
        }
        if (type.compareTo("ReRStartAdmin") == 0) {
            tag = 622;
        }
        if (type.compareTo("ReRXCountry") == 0) {
            tag = 623;
        }
        if (type.compareTo("ReRDualXCountry") == 0) {
            tag = 624;
        }
        if (type.compareTo("ReRCompetition") == 0) {
            tag = 625;
        }
        if (type.compareTo("ReRIntroFlight") == 0) {
            tag = 626;
        }
        if (type.compareTo("ReRTechnician") == 0) {
            tag = 627;
        }
        if (type.compareTo("ReRTechInpector") == 0) {
            tag = 628;
        }
        if (type.compareTo("ReRWinchTechnician") == 0) {
            tag = 629;
        }
        if (type.compareTo("ReRSoloTraining") == 0) {
            tag = 630;
        }
        if (type.compareTo("ReRemarks") == 0) {
            tag = 631;
        }
        if (type.compareTo("ReDate") == 0) {
            tag = 632;
        }
        if (type.compareTo("ReSeqNr") == 0) {
            tag = 633;
        }
        if (type.compareTo("ReSignonDate") == 0) {
            tag = 634;
        }
        if (type.compareTo("ReSignOffDate") == 0) {
            tag = 635;
        }

        // "ReAvailFrom" yields 603 even though it is tested after the 635 entry; placement in this
        // list has no effect on the result.
        if (type.compareTo("ReAvailFrom") == 0) {
            tag = 603;
        }
        if (type.compareTo("RePrefAcNick") == 0) {
            tag = 636;
        }
        if (type.compareTo("ReRTowPilot") == 0) {
            tag = 637;
        }

        // Every code assigned above is at most 637, so the narrowing cast to short keeps the value
        // unchanged.
        return (short) tag;
    }

    // Default layouts -----------------------------------------------------
    private static void installPresets() // Basic layout are the presets. NOT to be tempered with!
    {

        // Builds one fixed layout for each of the eight modes (daily, registration, pilot, intro,
        // safety, sequence, register day, register entry). Each is appended to layouts and made
        // current, so these eight current pointers are non-null even when no layout file exists.
        // Headers are the display text shown above each column.
        OverviewColumn col;

        OverviewLayout basic = new OverviewLayout();

        // Basic logbook layout ----------------------------------------------
        OverviewLayout logBook = new OverviewLayout(FLIGHT_OVERVIEW, FO_DAILY, "DailyBasic");
        logBook.columns = new ArrayList<OverviewColumn>();
        // Column numbers start at 0 and run up in the order the columns are added, so the list is
        // already in display order and needs no sort.
        col = new OverviewColumn(0, FO_DAILY_NR, "Nr", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(1, FO_PIC, "Gezagvoerder", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(2, FO_SECOND_SEAT, "2de Inzittende", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(3, FO_AC_REG, "Registratie", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(4, FO_CONTEST_IDENT, "Ident", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(5, FO_ATD_TIME, "Start", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(6, FO_ATA_TIME, "Landing", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(7, FO_FLIGHT_DURATION, "Duur", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(8, FO_KOF, "Soort", 0, 0);
        logBook.columns.add(col);
        col = new OverviewColumn(9, FO_REMARKS, "Opmerkingen", 0, 0);
        logBook.columns.add(col);
        layouts.add(logBook);
        // Making the preset current here is what allows a Default layout read later from the file
        // to override it.
        currentFODaily = logBook;

        // Basic registration layout ---------------------------------------
        OverviewLayout registration = new OverviewLayout(FLIGHT_OVERVIEW, FO_REG, "RegBasic");
        registration.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, FO_ATD_DATE, "Datum", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(1, FO_PIC, "Gezagvoerder", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(2, FO_SECOND_SEAT, "2de Inzittende", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(3, FO_AC_REG, "Registratie", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(4, FO_CONTEST_IDENT, "Ident", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(5, FO_START_METHOD, "Startmethode", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(6, FO_ATD_TIME, "Start", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(7, FO_ATA_TIME, "Landing", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(8, FO_FLIGHT_DURATION, "Duur", 0, 0);
        registration.columns.add(col);
        col = new OverviewColumn(9, FO_REMARKS, "Opmerkingen", 0, 0);
        registration.columns.add(col);
        layouts.add(registration);
        currentFOReg = registration;

        // Basic pilot layout -----------------------------------------------
        OverviewLayout pilot = new OverviewLayout(FLIGHT_OVERVIEW, FO_PILOT, "PilotBasic");
        pilot.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, FO_ATD_DATE, "Datum", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(1, FO_PIC, "Gezagvoerder", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(2, FO_SECOND_SEAT, "2de Inzittende", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(3, FO_AC_REG, "Registratie", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(4, FO_KOF, "Soort", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(5, FO_START_METHOD, "Startmethode", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(6, FO_ATD_TIME, "Start", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(7, FO_ATA_TIME, "Landing", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(8, FO_FLIGHT_DURATION, "Duur", 0, 0);
        pilot.columns.add(col);
        col = new OverviewColumn(9, FO_PILOT_FLIGHT_TOTAL, "Totaal", 0, 0);
        pilot.columns.add(col);
        layouts.add(pilot);
        currentFOPilot = pilot;

        // Basic intro layout -----------------------------------------------
        OverviewLayout intro = new OverviewLayout(INTRO_OVERVIEW, IB_STD, "IntroBasic");
        intro.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, IB_ACT_DATE, "Datum", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(1, IB_INTRO_NAME, "Intro Naam", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(2, IB_TIME_FROM, "Van", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(3, IB_TIME_TILL, "Tot", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(4, IB_N_INTROS, "Aantal", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(5, IB_N_FLIGHTS, "Starts", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(6, IB_VOUCHER, "Voucher", 0, 0);
        intro.columns.add(col);
        col = new OverviewColumn(7, IB_TEL_NR, "Telefoonnr", 0, 0);
        intro.columns.add(col);
        layouts.add(intro);
        currentIB = intro;

        // Basic SO layout -----------------------------------------------
        OverviewLayout so = new OverviewLayout(SAFETY_OVERVIEW, SO_STD, "SafetyBasic");
        so.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, SO_ENTRY_DATE, "Datum", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(1, SO_ENTRY_TIME, "Tijd", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(2, SO_SEVERITY, "Soort", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(3, SO_SITUATION, "Situatie", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(4, SO_SUBJECT_NAME, "Betrokkene", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(5, SO_IDENT, "Nummer", 0, 0);
        so.columns.add(col);
        col = new OverviewColumn(6, SO_LINKED_IDENT, "Gekoppeld aan", 0, 0);
        so.columns.add(col);
        layouts.add(so);
        currentSO = so;

        // Basic sequence start sequence ------------------------------------------
        OverviewLayout ss = new OverviewLayout(SEQUENCE_OVERVIEW, SS_STD, "SequenceBasic");
        ss.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, SS_SEQ_NR, "Nr", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(1, SS_PILOT_NAME, "Vlieger", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(2, SS_PREF_ACTYPE, "Voorkeur", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(3, SS_AVAIL_TILL, "Aanwezig tot", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(4, SS_R_SO, "SO", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(5, SS_R_MENTOR, "Mentor", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(6, SS_R_WINCH_OPERATOR, "Lier", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(7, SS_R_INTRO_FLIGHT, "Intro", 0, 0);
        ss.columns.add(col);
        col = new OverviewColumn(8, SS_REMARKS, "Opmerkingen", 0, 0);
        ss.columns.add(col);
        layouts.add(ss);
        currentSS = ss;

        // Basic register day -----------------------------------------------------
        OverviewLayout rc = new OverviewLayout(REGISTER_DAY_OVERVIEW, RC_STD, "RegisterDayBasic");
        rc.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, RC_DATE, "Datum", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(1, RC_DESCRIPTION, "Omschrijving", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(2, RC_LOCATION, "Locatie", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(3, RC_TIME_FROM, "Vanaf", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(4, RC_START_WINCH, "Lier", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(5, RC_START_AEROTOW, "Sleep", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(6, RC_START_SELF, "Zelfstart", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(7, RC_INITIATOR_NAME, "Door", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(8, RC_PARTICIPANT_COUNT, "Aantal", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(9, RC_DAY_CANCELLED, "Cancelled", 0, 0);
        rc.columns.add(col);
        col = new OverviewColumn(10, RC_DAY_CONFIRMED, "Gaat Door", 0, 0);
        rc.columns.add(col);
        layouts.add(rc);
        currentRC = rc;

        // Basic register entry ----------------------------------------------------
        OverviewLayout re = new OverviewLayout(REGISTER_ENTRY_OVERVIEW, RE_STD, "RegisterEntryBasic");
        re.columns = new ArrayList<OverviewColumn>();
        col = new OverviewColumn(0, RE_SEQ_NR, "Nr", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(1, RE_PILOT_NAME, "Vlieger", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(2, RE_PREF_ACTYPE, "Voorkeur", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(3, RE_AVAIL_TILL, "Aanwezig tot", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(4, RE_R_INSTRUCTION, "Instructeur", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(5, RE_R_SO, "SO", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(6, RE_R_WINCH_OPERATOR, "Lier", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(7, RE_R_TOWPILOT, "Sleepvlieger", 0, 0);
        re.columns.add(col);
        col = new OverviewColumn(8, RE_REMARKS, "Opmerkingen", 0, 0);
        re.columns.add(col);
        layouts.add(re);
        currentRE = re;
    }

    /**
     * Orders columns by ascending columnNr. Collections.sort is stable, so two columns with the
     * same number keep their file order.
     */
    private static void sort(ArrayList<OverviewColumn> array) {
        Collections.sort(array, new Comparator<OverviewColumn>() {
            @Override
            public int compare(OverviewColumn p1, OverviewColumn p2) {
                return p1.columnNr - p2.columnNr;
            }
        });
    }

    // Centers an "X" under the column header
    private static void xString(OverviewColumn col) {
        // Puts header-length / 2 spaces in front of the X. For example, header "Mentor" (6
        // characters) gives 3 spaces + "X" = "   X". The result is written into the column's
        // columnContent, replacing whatever was there.
        String val = "";
        // Integer division, so a 5-character header also gets 2 spaces, the same as a 4-character
        // one.
        int x = col.columnHeader.length() / 2;
        for (int i = 0; i < x; i++) {
            val += " ";
        }
        val += "X";
        col.columnContent = val;
    }

    // loadData() -----------------------------------------------------------
    public static void loadData() {
        // Reads the layout file cdd.ocd from the data folder. Presets are installed before the
        // null check, so a missing file still leaves one layout per mode. Each call adds another
        // copy of the presets to layouts and resets the current pointers to them.
        DataInputStream load = openForRead("cdd", "ocd");

        int nrColumns;
        int idx;

        OverviewColumn col;
        OverviewLayout layout = null;

        installPresets();

        if (load == null) {
            return;
        }

        // Expected file shape: a ColumnDefinition line opens a layout, then come LayoutIdent, Mode
        // and Column lines, a /ColumnDefinition line closes the layout, and an END line stops
        // reading. Lines starting with ';' are skipped.
        while (true) {
            String[] field = {"", ""};

            String line = readLine(load);
            if (line == null) {
                break;
            }            // Read end of file

            // readLine keeps the newline, so a blank line is "\n". It is not treated as a comment
            // and goes on to isolateCompound.
            if (line.charAt(0) == ';') {
                continue;
            }

            // The raw line passes through BackupUtils.isolateCompound, and the result is matched
            // from here on. A null or empty result is skipped.
            line = BackupUtils.isolateCompound(line);

            if (line == null || line.length() <= 0) {
                continue;
            }

            // These tests are substring matches taken in order, so the first match decides how a
            // line is read. "/ColumnDefinition" must be tested before "ColumnDefinition", which it
            // contains. "ColumnDefinition", "LayoutIdent" and "Mode" must all come before the
            // general "Column" test, because "ColumnDefinition" also contains "Column".
            if (line.contains("/ColumnDefinition"))
             {
                // When a block closes, its columns are sorted by number and the layout is appended
                // after the presets. getLayout and the get*Layouts methods therefore meet presets
                // first.
                sort(layout.columns);

                layouts.add(layout);

                // A Default layout becomes current for each mode bit it carries, replacing the
                // preset. If several Default layouts share a mode, the last one in the file wins.
                // Example: mode 0x0003 replaces currentFODaily.
                if ((layout.mode & MODE_DEFAULT) != 0) // Include in the specific mode it is default for
                {
                    if ((layout.mode & FO_DAILY) != 0) {
                        currentFODaily = layout;
                    }
                    if ((layout.mode & FO_REG) != 0) {
                        currentFOReg = layout;
                    }
                    if ((layout.mode & FO_PILOT) != 0) {
                        currentFOPilot = layout;
                    }
                    if ((layout.mode & IB_STD) != 0) {
                        currentIB = layout;
                    }
                    if ((layout.mode & SO_STD) != 0) {
                        currentSO = layout;
                    }
                    if ((layout.mode & SS_STD) != 0) {
                        currentSS = layout;
                    }
                    if ((layout.mode & RC_STD) != 0) {
                        currentRC = layout;
                    }
                    if ((layout.mode & RE_STD) != 0) {
                        currentRE = layout;
                    }
                }
            } else if (line.contains("END")) {
                // Anything after the first line containing END is never read.
                break;
            } // Read end of overview columns configuration

            else if (line.contains("ColumnDefinition")) {
                // Each opening line starts a fresh layout. The kind is chosen by a substring of
                // the value: for example, "FlightsOverview" gives 1. A value matching none of the
                // names leaves kind 0. The columns list is created here so that the following
                // Column lines can add to it.
                layout = new OverviewLayout();
                field = BackupUtils.isolateField(line);

                if (field[1].contains("FlightsOverview")) {
                    layout.overviewKind = FLIGHT_OVERVIEW;
                }
                if (field[1].contains("IntroOverview")) {
                    layout.overviewKind = INTRO_OVERVIEW;
                }
                if (field[1].contains("SafetyOverview")) {
                    layout.overviewKind = SAFETY_OVERVIEW;
                }
                if (field[1].contains("SequenceOverview")) {
                    layout.overviewKind = SEQUENCE_OVERVIEW;
                }
                if (field[1].contains("ProficiencyOverview")) {
                    layout.overviewKind = PROFICIENCY_OVERVIEW;
                }
                if (field[1].contains("RegisterDayOverview")) {
                    layout.overviewKind = REGISTER_DAY_OVERVIEW;
                }
                if (field[1].contains("RegisterEntryOverview")) {
                    layout.overviewKind = REGISTER_ENTRY_OVERVIEW;
                }
                layout.columns = new ArrayList<OverviewColumn>();
            } else if (line.contains("LayoutIdent")) {
                // field[1] is the value part; a LayoutIdent line seen before any ColumnDefinition
                // is dropped by the null check.
                field = BackupUtils.isolateField(line);
                if (layout != null) {
                    layout.layoutIdent = field[1];
                }
            } else if (line.contains("Mode")) {
                // The first matching word picks one mode bit (Daily is tested first, then
                // Registration, Pilot and the rest). The word Default then adds MODE_DEFAULT.
                // Example: "Registration Default" gives 0x0004 | 0x0001 = 0x0005. A value with
                // Default but no mode word gives 0x0001 alone, which none of the masks in
                // getFOLayout or the get*Layouts methods ever matches.
                short sf;
                sf = 0;
                field = BackupUtils.isolateField((line));

                if (field[1].contains("Daily")) {
                    sf = FO_DAILY;
                } else if (field[1].contains("Registration")) {
                    sf = FO_REG;
                } else if (field[1].contains("Pilot")) {
                    sf = FO_PILOT;
                } else if (field[1].contains("AlveTra")) {
                    sf = IB_STD;
                } else if (field[1].contains("TalviVia")) {
                    sf = SO_STD;
                } else if (field[1].contains("StartSequence")) {
                    sf = SS_STD;
                } else if (field[1].contains("RegisterDay")) {
                    sf = RC_STD;
                } else if (field[1].contains("RegisterEntry")) {
                    sf = RE_STD;
                }

                if (field[1].contains("Default")) {
                    sf = (short) (sf | MODE_DEFAULT);
                }

                if (layout != null) {
                    layout.mode = sf;
                }
            } else if (line.contains("Column")) {
                // A Column line is split on commas. splits[0] holds the Column tag itself, and the
                // Nr, Type, Header and Width pieces are expected at indices 1 to 4 in that order.
                // Each later piece is fetched only after the piece before it matched its key. A
                // comma inside a header splits that header and shifts every later piece.
                col = new OverviewColumn();

                String[] splits = line.split(",");
                int split;
                split = 0;

                idx = splits.length;      // Number of sub split
                nrColumns = 0;

                field = BackupUtils.isolateField(splits[1]);
                if (field[0].contains("Nr")) {
                    // Numbers.string2Int turns the Nr value into the column's position; this is
                    // the value sort and getColumn use.
                    col.columnNr = Numbers.string2Int(field[1]);
                    split = 1;
                }
                if (split == 1) {
                    field = BackupUtils.isolateField(splits[2]);
                }
                if (field[0].contains("Type")) {
                    // The type name becomes a code through columnType; an unknown name stores 0.
                    col.columnType = columnType(field[1]);
                    split = 2;
                }
                if (split == 2) {
                    field = BackupUtils.isolateField(splits[3]);
                }
                if (field[0].contains("Header")) {
                    col.columnHeader = field[1];
                    split = 3;
                }
                if (split == 3) {
                    field = BackupUtils.isolateField(splits[4]);
                }
                if (field[0].contains("Width")) {
                    // The Width value becomes columnWidthPreset. setCellWidth uses it as a lower
                    // bound for the types sized from a fixed sample string.
                    col.columnWidthPreset = Numbers.string2Int(field[1]);
                    split = 3;
                }

                // The column is added to the layout opened by the most recent ColumnDefinition
                // line.
                layout.columns.add(col);
            }
        }
        try {
            // A failure to close the file is reported through the same handler as the read errors.
            load.close();
        } catch (IOException e) {
            AppController.handleSqlMessage("OverviewColumns 3:", e.getMessage());
        }
    }

    /**
     * Finds a column by its columnNr, not by its list index, and returns null if no column has
     * that number.
     */
    public static OverviewColumn getColumn(OverviewLayout layout, int nr) {
        int k;
        OverviewColumn col;

        for (k = 0; k < layout.columns.size(); k++) {
            col = layout.columns.get(k);
            if (col.columnNr == nr) {
                return col;
            }
        }
        return null;
    }

    public static OverviewLayout setCurrentFOLayout(short overviewFlag) {
        // getFOLayout returns the current pointer for the first flight bit in the flag. The result
        // is then made current for every flight bit it carries, and also becomes currentFO.
        // Example: with FO_REG, currentFOReg is returned, so only currentFO actually changes.
        OverviewLayout layout = getFOLayout(overviewFlag);
        if ((layout.mode & OverviewLayout.FO_DAILY) != 0) {
            currentFODaily = layout;
        }
        if ((layout.mode & OverviewLayout.FO_REG) != 0) {
            currentFOReg = layout;
        }
        if ((layout.mode & OverviewLayout.FO_PILOT) != 0) {
            currentFOPilot = layout;
        }
        currentFO = layout;
        return currentFO;
    }

    /**
     * Same bookkeeping as above, for a layout chosen directly, for example one fetched by name
     * through getLayout.
     */
    public static OverviewLayout setCurrentFOLayout(OverviewLayout layout) {
        if ((layout.mode & OverviewLayout.FO_DAILY) != 0) {
            currentFODaily = layout;
        }
        if ((layout.mode & OverviewLayout.FO_REG) != 0) {
            currentFOReg = layout;
        }
        if ((layout.mode & OverviewLayout.FO_PILOT) != 0) {
            currentFOPilot = layout;
        }
        currentFO = layout;
        return currentFO;
    }

    /**
     * The IB, SO, SS, RC and RE setters only store the layout; they do not check its mode or kind.
     */
    public static OverviewLayout setCurrentIBLayout(OverviewLayout layout) {
        currentIB = layout;
        return currentIB;
    }

    public static OverviewLayout setCurrentSOLayout(OverviewLayout layout) {
        currentSO = layout;
        return currentSO;
    }

    public static OverviewLayout setCurrentSSLayout(OverviewLayout layout) {
        currentSS = layout;
        return currentSS;
    }

    public static OverviewLayout setCurrentRCLayout(OverviewLayout layout) {
        currentRC = layout;
        return currentRC;
    }

    public static OverviewLayout setCurrentRELayout(OverviewLayout layout) {
        currentRE = layout;
        return currentRE;
    }

    /**
     * Returns currentFO, which is null until setCurrentFOLayout has run at least once.
     */
    public static OverviewLayout getCurrentFOLaylout() {
        return currentFO;
    }

    public static OverviewLayout getCurrentIBLaylout() {
        return currentIB;
    }

    public static OverviewLayout getCurrentSOLaylout() {
        return currentSO;
    }

    public static OverviewLayout getCurrentSSLaylout() {
        return currentSS;
    }

    public static OverviewLayout getCurrentRCLaylout() {
        return currentRC;
    }

    public static OverviewLayout getCurrentRELaylout() {
        return currentRE;
    }

    public static OverviewLayout getCurrentPPLaylout() {
        return currentPP;
    }

    public static OverviewLayout getFOLayout(short mode) {
        // Current pointers are checked first, in the order daily, registration, pilot. A mode with
        // several bits, such as FO_ALL, therefore returns currentFODaily whenever it is set. The
        // list scan below is reached only when the pointer for every requested bit is null.
        if ((mode & OverviewLayout.FO_DAILY) != 0 && currentFODaily != null) {
            return currentFODaily;
        }
        if ((mode & OverviewLayout.FO_REG) != 0 && currentFOReg != null) {
            return currentFOReg;
        }
        if ((mode & OverviewLayout.FO_PILOT) != 0 && currentFOPilot != null) {
            return currentFOPilot;
        }

        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            // Scans in list order for a layout that shares a flight bit with mode. If the caller's
            // mode includes MODE_DEFAULT, only a default-flagged layout qualifies; otherwise the
            // first match is returned. Example: mode 0x0005 returns the first layout whose mode
            // has both 0x0004 and 0x0001.
            if ((ol.mode & OverviewLayout.FO_ALL & mode) != 0) {
                // Return first : mode corresponding and the default only if flag is not at zero
                if ((mode & OverviewLayout.MODE_DEFAULT) == 0) {
                    return ol;
                }
                if ((ol.mode & OverviewLayout.MODE_DEFAULT) != 0) {
                    return ol;
                }
            }
        }
        return null;  // Only return NULL if nothing found at all
    }

    public static OverviewLayout getLayout(String layout) {
        OverviewLayout ol;

        int k;

        // Exact, case-sensitive match on layoutIdent, and the first hit wins. A file layout
        // reusing a preset's ident, such as "DailyBasic", is therefore never returned here,
        // because the preset comes earlier in the list.
        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if (ol.layoutIdent.compareTo(layout) == 0) {
                return ol;
            }
        }
        return null;
    }

    public static ArrayList<String> getFOLayouts(short mode) // Fill data structure with layout ident
    {
        // Collects the idents of layouts that share any flight bit with mode, in list order with
        // presets first. FO_ALL lists every flight layout. MODE_DEFAULT is masked out, so passing
        // it alone yields an empty list.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.FO_ALL & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static ArrayList<String> getIBLayouts(short mode) {
        // Lists the idents of intro layouts. The mode argument must include IB_STD, otherwise the
        // mask leaves nothing and the list is empty.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.IB_STD & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static ArrayList<String> getSOLayouts(short mode) {
        // Same as the intro listing, but selected by the SO_STD bit.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.SO_STD & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static ArrayList<String> getSSLayouts(short mode) {
        // Same as the intro listing, but selected by the SS_STD bit.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.SS_STD & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static ArrayList<String> getRCLayouts(short mode) {
        // Same as the intro listing, but selected by the RC_STD bit.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.RC_STD & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static ArrayList<String> getRELayouts(short mode) {
        // Same as the intro listing, but selected by the RE_STD bit.
        ArrayList<String> all = new ArrayList<String>();
        OverviewLayout ol;
        int k;

        for (k = 0; k < layouts.size(); k++) {
            ol = layouts.get(k);
            if ((ol.mode & OverviewLayout.RE_STD & mode) != 0) {
                all.add(ol.layoutIdent);
            }
        }
        return all;
    }

    public static int columnHeight(FontMetrics inf) {
        int rc;
        // Row height is the font's line height plus 2 pixels; for example, a height of 15 gives
        // 17.
        rc = inf.getHeight() + 2;
        return rc;
    }

    public static int calcWidth(FontMetrics inf, String s, int min) {
        int rc;
        // Width is the string's pixel width, raised to at least min, then padded by 5. For
        // example, a 40 px string gives 45 with min 0 and 65 with min 60. Because the 5 is added
        // after the minimum, callers that feed an earlier result back in pass W - 5, so the
        // running value does not grow by 5 on every call.
        rc = inf.stringWidth(s);  // The width of the string in pixels
        if (rc < min) {
            rc = min;
        }
        rc += 5;                 // Some white space
        return rc;
    }

    /**
     * For each column, picks a content width W. W comes either from a sample string for the
     * column's type or from the longest value in the aircraft, aircraft-type or user lists.
     * columnWidth is then the wider of header and W, plus 5. Example: FO_DAILY_NR with "000"
     * measuring 21 px gives W = 26; header "Nr" at 14 px is narrower, so the column gets 26 + 5 =
     * 31.
     */
    public static void setCellWidth(FontMetrics inf, OverviewLayout col) {
        int k;
        ArrayList<OverviewColumn> array;
        OverviewColumn c;

        array = col.columns;

        // Not reset per column: unhandled column types keep the previous width as minimum
        int W = 0;

        for (k = 0; k < array.size(); k++) {
            c = array.get(k);
            switch (c.columnType) {
                case FO_DAILY_NR:
                case FO_DAILY_N_FLIGHTS:
                case IB_N_INTROS:
                case IB_N_FLIGHTS:
                case SS_SEQ_NR:
                case SS_ORG_SEQ_NR:
                case RC_SEQ_NR:
                case RC_PARTICIPANT_COUNT:
                case RE_SEQ_NR:

                    // A preset can only widen the sampled width, never narrow it.
                    W = calcWidth(inf, "000", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_ATD_DATE:
                case FO_ATA_DATE:
                case IB_BOOKING_DATE:
                case IB_EXEC_DATE:
                case IB_ALT_DATE:
                case IB_ACT_DATE:
                case SO_ENTRY_DATE:
                case SO_OCCURRENCE_DATE:
                case SO_DUE_DATE:
                case SO_REVIEW_DATE:
                case SO_ATD_DATE:
                case SO_ATA_DATE:
                case SS_DATE:
                case RC_DATE:
                case RE_DATE:
                case RE_SIGNON_DATE:
                case RE_SIGNOFF_DATE:
                    // One sample fits every two-digit day, two-digit month and four-digit year
                    // date.
                    W = calcWidth(inf, "00-00-0000", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_ATD_TIME:
                case FO_ATA_TIME:
                case SO_ENTRY_TIME:
                case SO_OCCURRENCE_TIME:
                case SO_ATD_TIME:
                case SO_ATA_TIME:
                case RC_TIME_FROM:
                case RC_TIME_TILL:
                case RE_AVAIL_TILL:
                case RE_AVAIL_FROM:
                case SS_SIGNON_TIME:
                case SS_SIGNOFF_TIME:
                case SS_AVAIL_FROM:
                case SS_AVAIL_TILL:
                case IB_TIME_TILL:
                case IB_TIME_FROM:
                    // The sample has three hour digits, so times and durations up to 999 hours
                    // fit.
                    W = calcWidth(inf, "000:00", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case RC_START_WINCH:
                case RC_START_AEROTOW:
                case RC_START_SELF:
                case RC_DAY_CANCELLED:
                case FO_START_METHOD:
                case SO_START_METHOD:
                case RC_DAY_CONFIRMED:
                    // Start-method flags, the cancelled and confirmed flags and both start-method
                    // columns share one sample string, including its two trailing spaces.
                    W = calcWidth(inf, "Zelfstart  ", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_FLIGHT_DURATION:
                case FO_PILOT_FLIGHT_TOTAL:
                    W = calcWidth(inf, "000:00", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_KOF:
                case SO_FLIGHT_KOF:
                    W = calcWidth(inf, "Overland  Training", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                // Keeps a running maximum over all registrations: each call gets the previous
                // result minus 5 as its minimum. Example: widths of 30, 50 and 40 px give 35, then
                // 55, then 55. An empty list leaves W at 0. List-based cases do not consult
                // columnWidthPreset.
                case FO_AC_REG:
                case SO_FLIGHT_MELNEDEX:
                    ArrayList<MelneDex> melneDex_list;
                    melneDex_list = MelneDexData.instance().array();
                    W = 0;
                    for (int l = 0; l < melneDex_list.size(); l++) {
                        W = calcWidth(inf, melneDex_list.get(l).registration, W - 5);
                    }
                    break;

                case FO_AC_TYPE:
                case SO_FLIGHT_ACTYPE:
                case SS_PREF_ACTYPE:
                case RE_PREF_ACTYPE:
                    ArrayList<AcType> acType_list;
                    acType_list = AcTypeData.instance().array();
                    W = 0;
                    for (int l = 0; l < acType_list.size(); l++) {
                        W = calcWidth(inf, acType_list.get(l).icao, W - 5);
                    }
                    break;

                // Entries with a null contestIdent are skipped, so they never affect the running
                // maximum.
                case FO_CONTEST_IDENT:
                    ArrayList<MelneDex> melneDex_lst;
                    melneDex_lst = MelneDexData.instance().array();
                    W = 0;
                    for (int l = 0; l < melneDex_lst.size(); l++) {
                        MelneDex reg = melneDex_lst.get(l);
                        if (reg.contestIdent != null) {
                            W = calcWidth(inf, reg.contestIdent, W - 5);
                        }
                    }
                    break;

                case SO_FREQ:
                    W = calcWidth(inf, "Very High Frequency Risk", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_PIC:
                case FO_SECOND_PILOT:
                case FO_CONTROLLING_INSTRUCTOR:
                case FO_SECOND_SEAT:
                case SO_CONTROLLING_INSTRUCTOR:
                case SO_SECOND_PILOT:
                case SO_SECOND_SEAT:
                case SO_FLIGHT_PIC:
                case SO_PASSENGER:
                case RC_INITIATOR_NAME:
                case SS_PILOT_NAME:
                case RE_PILOT_NAME:
                    // Running maximum over every user's realName, computed the same way as for
                    // registrations.
                    ArrayList<User> user_list;
                    user_list = UserData.instance().array();
                    W = 0;
                    for (int l = 0; l < user_list.size(); l++) {
                        W = calcWidth(inf, user_list.get(l).realName, W - 5);
                    }
                    break;

                case FO_PAP_VOUCHER:
                    W = calcWidth(inf, "wwwwwwwwwwwwwww", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_FLIGHT_TYPE:
                    W = calcWidth(inf, "Eigen  ", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_STATUS:
                    W = calcWidth(inf, "Investigation", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_HAZARD:
                    W = calcWidth(inf, "Very High Hazard Risk", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_PAP_PAYMENT:
                    W = calcWidth(inf, "Betaald ", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case FO_REMARKS:
                case FO_PASSENGER:
                case SO_SUBMITTER:
                case SO_SUBJECT_NAME:
                case SS_REMARKS:
                case RE_REMARKS:
                case RC_LOCATION:
                case RC_CLUB:
                case IB_VOUCHER:
                case IB_INTRO_NAME:
                case IB_ORG_NAME:

                    W = calcWidth(inf, "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case IB_TEL_NR:
                case SO_IDENT:
                case SO_LINKED_IDENT:
                    W = calcWidth(inf, "wwwwwwwwwwwwwwww", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_PIC_STATUS:
                    W = calcWidth(inf, "Instructor", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_FUNCTION:
                    W = calcWidth(inf, "Controlling Instructor", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_SEVERITY:
                    W = calcWidth(inf, "Serious Incident", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SO_SITUATION:
                    W = calcWidth(inf, "General", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SS_PREF_AC_NICK:
                case RE_PREF_AC_NICK:
                    W = calcWidth(inf, "wwwwwwwwwwwwwww", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    break;

                case SS_R_FIRST_AID:
                case SS_R_MENTOR:
                case SS_R_SO:
                case SS_R_GPL:
                case SS_R_START_WINCH:
                case SS_R_START_TOW:
                case SS_R_INSTRUCTION:
                case SS_R_CHECK_TRACTOR:
                case SS_R_FIELD_TRANSPORT:
                case SS_R_CHECK_TRAILER:
                case SS_R_CHECK_WINCH:
                case SS_R_WINCH_INSTRUCTION:
                case SS_R_TRACTOR:
                case SS_R_TRAILER:
                case SS_R_WINCH_OPERATOR:
                case SS_R_FIELDWORK:
                case SS_R_SO_TRAINEE:
                case SS_R_START_ADMIN:
                case SS_R_XCOUNTRY:
                case SS_R_DUAL_XCOUNTRY:
                case SS_R_COMPETITION:
                case SS_R_INTRO_FLIGHT:
                case SS_R_TECHNICIAN:
                case SS_R_TECH_INSPECTOR:
                case SS_R_WINCH_TECHNICIAN:
                case SS_R_SOLO_TRAINING:
                case SS_R_TOWPILOT:
                case RE_R_FIRST_AID:
                case RE_R_MENTOR:
                case RE_R_SO:
                case RE_R_GPL:
                case RE_R_START_WINCH:
                case RE_R_START_TOW:
                case RE_R_INSTRUCTION:
                case RE_R_CHECK_TRACTOR:
                case RE_R_FIELD_TRANSPORT:
                case RE_R_CHECK_TRAILER:
                case RE_R_CHECK_WINCH:
                case RE_R_WINCH_INSTRUCTION:
                case RE_R_TRACTOR:
                case RE_R_TRAILER:
                case RE_R_WINCH_OPERATOR:
                case RE_R_FIELDWORK:
                case RE_R_SO_TRAINEE:
                case RE_R_START_ADMIN:
                case RE_R_XCOUNTRY:
                case RE_R_DUAL_XCOUNTRY:
                case RE_R_COMPETITION:
                case RE_R_INTRO_FLIGHT:
                case RE_R_TECHNICIAN:
                case RE_R_TECH_INSPECTOR:
                case RE_R_WINCH_TECHNICIAN:
                case RE_R_SOLO_TRAINING:
                case RE_R_TOWPILOT:
                    // Role columns also get their content set to a centred X by xString, based on
                    // the header length.
                    W = calcWidth(inf, " X ", 0);
                    if (c.columnWidthPreset > W) {
                        W = c.columnWidthPreset;
                    }
                    xString(c);
                    break;
            }
            // The header is measured with W as its minimum, so the column is as wide as the wider
            // of header and content, plus 5. For a code no case lists, such as 0 from an unknown
            // type name, W still holds the previous column's value.
            c.columnWidth = calcWidth(inf, c.columnHeader, W);
        }
    }

    public static Color getForegroundColor(Color c) {

        // Averages the 0-255 RGB channels and picks black text on light backgrounds and white on
        // dark ones. For example, (200, 200, 0) averages 133, which gives black; (0, 0, 255)
        // averages 85, which gives white.
        int rc = (c.getRed() + c.getGreen() + c.getBlue()) / 3;
        if (rc > 127) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }
}
