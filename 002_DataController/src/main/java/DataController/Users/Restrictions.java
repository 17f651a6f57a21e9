/*
 * Defines short-valued codes in three families: a run of restriction group numbers, menu header
 * and menu item codes, and one list of field codes per dialog or editor. Because the type is an
 * interface, every field is implicitly public, static and final, and a class that implements it
 * can use the names without qualifying them. The values are compile-time constants, so Java copies
 * them into every class that reads them, and such a class keeps an old value until it is
 * recompiled. Most menu item codes start with the digits of their header, and every dialog list
 * starts at 2. Values repeat between lists, so a number alone does not say which list it came
 * from.
 */
package DataController.Users;

/**
 * Every initialiser must be a constant expression that fits in a short (-32768 to 32767). Names
 * differ only by prefix or suffix, for example MINFO and MINFO_INFO, so a typo in a caller usually
 * selects another valid code instead of failing to compile.
 */
public interface Restrictions {
    /**
     * The GRP_ codes run from 1 to 41 in declaration order, with no gap and no repeat, so a new
     * group would take 42. Several group names share a stem with a dialog list further down, such
     * as GRP_FLIGHT with the FL_ list and GRP_USER_MANAGER with the UM_ list. Nothing in this
     * interface links a group number to a list.
     */
    static final short GRP_MENU                 = 1;
    static final short GRP_USER_PREF            = 2;
    static final short GRP_FLIGHT               = 3;
    static final short GRP_SETDATE              = 4;
    static final short GRP_ACTYPE               = 5;
    static final short GRP_MELNEDEX                = 6;
    static final short GRP_TECHNICAL            = 7;
    static final short GRP_SYSTEM_REPAIR        = 8;
    static final short GRP_USER_MANAGER         = 9;
    static final short GRP_MESSAGE_EVENT        = 10;
    static final short GRP_PRINT_TEMPLATE       = 11;
    static final short GRP_SYSTEM_PREF          = 12;
    static final short GRP_NETWORK              = 13;
    static final short GRP_REVFLTSETTINGS       = 14;
    static final short GRP_REVFLT               = 15;
    static final short GRP_STARTSEQ             = 16;
    static final short GRP_CALMEVIK             = 17;
    static final short GRP_ALVETRA 	= 18;
    static final short GRP_ROSTER_ASSIGNMENT = 19;
    static final short GRP_ROSTER = 20;
    static final short GRP_MENU_INTRO = 21;
    static final short GRP_DAY_ASSIGNMENT = 22;
    static final short GRP_FLEET_PLANNING = 23;
    static final short GRP_MASK_SELECTION = 24;
    static final short GRP_DATABASE_UTILITIES = 25;
    static final short GRP_WORKORDER = 26;
    static final short GRP_MENU_MAINTENANCE = 27;
    static final short GRP_MENU_MATERIAL = 28;
    static final short GRP_MATERIALORDER = 29;
    static final short GRP_MATERIALSUPPLIER = 30;
    static final short GRP_CATERING_ARTICLE = 31;
    static final short GRP_CATERING_LEDGER = 32;
    static final short GRP_PERSONAL_LEDGER = 33;
    static final short GRP_CATERING_PURCHASE = 34;
    static final short GRP_CATERING_STOCK = 35;
    static final short GRP_PROF_CHECK = 36;
    static final short GRP_SAFETY_CENTER = 37;
    static final short GRP_ORGANIZATIONS = 38;
    static final short GRP_DOCUMENTS = 39;
    static final short GRP_REG_DAY = 40;
    static final short GRP_REG_ENTRY = 41;
    
    /**
     * Menu headers take the values 1, 2 and 4 to 13, and no header here uses 3. An item code is
     * usually the header digits followed by a one-based index, so MINFO = 1 gives 11, 12 and 13.
     */
    static final short MINFO		= 1;
    /**
     * Headers and items share one number space. MINFO_INFO, MINFO_PREF and MINFO_HELP (11 to 13)
     * equal the header codes MMAINTENANCE, MMATERIAL and MCATERING, so a bare 11 can be either
     * kind.
     */
    static final short MINFO_INFO			= 11;
    static final short MINFO_PREF			= 12;
    static final short MINFO_HELP			= 13;
    
    /**
     * MOPS items cover 21 to 37, with every value used exactly once. Past 29 they run on as 30 to
     * 37 instead of switching to a longer form as MADMIN and MCATERING do, so eight MOPS codes
     * begin with the digit 3. MOPS_SELACREG is declared out of order at 34, and the next free MOPS
     * value is 38.
     */
    static final short MOPS		= 2;
    static final short MOPS_SELDAY			= 21;
    static final short MOPS_SELPILOT			= 22;
    static final short MOPS_SELACREG			= 34;
    static final short MOPS_STARTSEQUENCE	= 23;
    static final short MOPS_MELNEDEX			= 24;
    static final short MOPS_ACTYPE		= 25;
    static final short MOPS_CALMEVIK		= 26;
    static final short MOPS_INTROS		= 27;
    static final short MOPS_TODAY		= 28;
    static final short MOPS_GRAPHICAL_OVERVIEW	= 29;
    static final short MOPS_SELSELECTION	= 30;
    static final short MOPS_PROF_CHECK		= 31;
    static final short MOPS_PROF_CHECK_OVERVIEW = 32;
    static final short MOPS_SAFETY_ENTRY  = 33;
    static final short MOPS_SEL_LAYOUT	= 35;
    static final short MOPS_NEW_OVERVIEW = 36;
    static final short MOPS_REG_DAY		= 37;
    
    
    /**
     * MACTIONS items take 41 to 46 in declaration order, each value once. The value 40 is not
     * assigned.
     */
    static final short MACTIONS		= 4;
    static final short MACT_ADDFLIGHT			= 41;
    static final short MACT_LOGOUT			= 42;
    static final short MACT_BATCHADD_FLIGHT		= 43;
    static final short MACT_LOGIN			= 44;
    static final short MACT_CLOSEWINDOWS		= 45;
    static final short MACT_MESSAGE_EVENT		= 46;
    
    /**
     * The first nine MADMIN items take 51 to 59, and the list then continues in a longer form.
     */
    static final short MADMIN		= 5;
    static final short MADM_USERS			= 51;
    static final short MADM_SYSPREF			= 52;
    static final short MADM_REVFLTSETTINGS		= 53;
    static final short MADM_REVFLIGHTS		= 54;
    static final short MADM_CALMEVIK			= 55;
    static final short MADM_FINISHDAY			= 56;
    static final short MADM_INTROMANAGEMENT		= 57;
    static final short MADM_VELLAVEL		= 58;
    static final short MADM_FLEET_PLANNING		= 59;
    /**
     * The tenth MADMIN item is written as 5 followed by 11, giving 511 rather than 510 or 60. The
     * value 510 is not assigned, and the remaining items continue up to MADM_ORG_FAC = 518.
     */
    static final short MADM_DATABASE_UTILITIES	= 511;
    static final short MADM_SAFETY_CENTER = 512;
    static final short MADM_REV_RECALC_ALL = 513;
    static final short MADM_MESSAGE_CENTER = 514;
    static final short MADM_REV_CALC_PERIOD = 515;
    static final short MADM_ORG_ORG = 516;
    static final short MADM_ORG_LOC = 517;
    static final short MADM_ORG_FAC = 518;
    

    /**
     * MROSTER (7) is declared before MUTIL (6), but declaration order does not affect any value.
     * Its items take 71 to 74.
     */
    static final short MROSTER		= 7;
    static final short MROS_OVERVIEW			= 71;
    static final short MROS_ASSIGNMENT		= 72;
    static final short MROS_DAY_ASSIGNMENT	= 73;
    static final short MROS_DA_REGISTER_DAYS	= 74;
    
    /**
     * MUTIL items take 61 to 67, each value once.
     */
    static final short MUTIL		= 6;
    static final short MUTIL_IMPORT			= 61;
    static final short MUTIL_EXPORT			= 62;
    static final short MUTIL_BACKUP			= 63;
    static final short MUTIL_RESTORE			= 64;
    static final short MUTIL_MERGE_SELECTED		= 65;
    static final short MUTIL_CONSISTENCY_CHECK		= 66;
    static final short MUTIL_VIEW_LOGGING		= 67;
    
    /**
     * MPRINT items are 81 and 82.
     */
    static final short MPRINT		= 8;
    static final short MPRINT_PRINT		= 81;
    static final short MPRINT_SELECTION		= 82;
    
    /**
     * MINTRO items take 91 to 94.
     */
    static final short MINTRO		= 9;
    static final short MINTRO_OPS_ADD           = 91;
    static final short MINTRO_OPS_SELDAY        = 92;
    static final short MINTRO_OPS_SHOWALL       = 93;
    static final short MINTRO_SEL_LAYOUT        = 94;
    
    /**
     * MMAINT is the first two-digit header, so its items have three digits (101 and 102). The next
     * header, MMAINTENANCE = 11, uses 111 to 115.
     */
    static final short MMAINT		= 10;
    static final short MMAINT_WORKORDER		= 101;
    static final short MMAINT_ORDER		= 102;
    
    static final short MMAINTENANCE		= 11;
    static final short MMAINTENANCE_SELREG		= 111;
    static final short MMAINTENANCE_SELALL		= 112;
    static final short MMAINTENANCE_ADDWO		= 113;
    static final short MMAINTENANCE_MO		= 114;
    static final short MMAINTENANCE_SORT		= 115;
    
    /**
     * MMATERIAL items take 121 to 124.
     */
    static final short MMATERIAL		= 12;
    static final short MMATERIAL_SELREG			= 121;
    static final short MMATERIAL_SELALL			= 122;
    static final short MMATERIAL_ADDMO			= 123;
    static final short MMATERIAL_SUPPLIERS		= 124;
    
    /**
     * MCATERING follows the MADMIN scheme. It uses 131 to 139 for the first nine items, skips
     * 1310, and goes on with 1311 to 1314. MCATERING_ADD_PLEDGER = 1311 is therefore the tenth
     * item, and all of these values fit in a short.
     */
    static final short MCATERING		= 13;
    static final short MCATERING_CLEDGER		= 131;
    static final short MCATERING_PLEDGER		= 132;
    static final short MCATERING_PURCHASE		= 133;
    static final short MCATERING_STOCK			= 134;
    static final short MCATERING_ARTICLE		= 135;
    static final short MCATERING_SELDATE		= 136;
    static final short MCATERING_SELUSER		= 137;
    static final short MCATERING_ADD_ARTICLE		= 138;
    static final short MCATERING_ADD_CLEDGER		= 139;
    static final short MCATERING_ADD_PLEDGER		= 1311;
    static final short MCATERING_ADD_PURCHASE		= 1312;
    static final short MCATERING_ADD_STOCK		= 1313;
    static final short MCATERING_SEL_BALANCE		= 1314;

//   Global User preferences grouplist
    static final short GLOBAL    = 1;
    /**
     * Each UP_ value is GLOBAL plus an offset. GLOBAL is 1, so UP_DATE_FORMAT is 2 and
     * UP_PROF_HISTORY is 20, which matches the other lists that start at 2. GLOBAL + n is an int
     * constant, and Java lets it be assigned to a short without a cast only because the value
     * fits. Changing GLOBAL shifts all nineteen UP_ codes together.
     */
    static final short UP_DATE_FORMAT            = GLOBAL + 1;
    static final short UP_TIME_FORMAT            = GLOBAL + 2;
    static final short UP_CLOSE_WINDOW           = GLOBAL + 3;
    static final short UP_POPUP_WINDOW           = GLOBAL + 4;
    static final short UP_FONT                   = GLOBAL + 5;
    static final short UP_COLORS                 = GLOBAL + 6;
    static final short UP_SCROLL_RANGE           = GLOBAL + 7;
    static final short UP_AUTO_UPDATE            = GLOBAL + 8;
    static final short UP_SPACING                = GLOBAL + 9;
    static final short UP_BROWSER                = GLOBAL + 10;
    static final short UP_CHANGE_PASSWORD        = GLOBAL + 11;
    static final short UP_SIMPLE_MODE            = GLOBAL + 12;
    static final short UP_SEL_PROF_SIMPLE        = GLOBAL + 13;
    static final short UP_SHOW_SYLLABUS_BRIEFINGS= GLOBAL + 14;
    static final short UP_INHIBIT_PROF_RESULTS   = GLOBAL + 15;
    static final short UP_INHIBIT_PROF_BRIEFINGS = GLOBAL + 16;
    /**
     * UP_AUTO_LOGOFF (18) and UP_AUTO_LOGOFF_TIME (19) are adjacent entries in this run.
     */
    static final short UP_AUTO_LOGOFF            = GLOBAL + 17;
    static final short UP_AUTO_LOGOFF_TIME       = GLOBAL + 18;
    static final short UP_PROF_HISTORY       = GLOBAL + 19;
    
//   Flight editor grouplist

    static final short FL_DATE = 2;
    /**
     * The FL_ list runs from 2 (FL_DATE) to 31 with no gaps.
     */
    static final short FL_ATD = 3;
    static final short FL_ATA = 4;
    static final short FL_DURATION = 5;
    static final short FL_NUMBER = 6;
    /**
     * In the FL_ list every select code is odd and its show partner is one higher. This holds for
     * actype, MELNEDEX, PIC, pilot and instructor; for example FL_SELECT_PIC = 11 and FL_SHOW_PIC
     * = 12.
     */
    static final short FL_SELECT_ACTYPE = 7;
    static final short FL_SHOW_ACTYPE = 8;
    static final short FL_SELECT_MELNEDEX = 9;
    static final short FL_SHOW_MELNEDEX = 10;
    static final short FL_SELECT_PIC = 11;
    static final short FL_SHOW_PIC = 12;
    static final short FL_SELECT_PILOT = 13;
    static final short FL_SHOW_PILOT = 14;
    static final short FL_SELECT_INSTRUCTOR = 15;
    static final short FL_SHOW_INSTRUCTOR = 16;
    static final short FL_KOF = 17;
    static final short FL_STARTMETHOD = 18;
    static final short FL_REMARKS = 19;
    static final short FL_INSTR_REMARKS = 20;
    /**
     * The intro entries sit at 21 to 25, but FL_INTRO_SELECT was appended at 30. The intro codes
     * are therefore not one contiguous range.
     */
    static final short FL_INTRO_NAME = 21;
    static final short FL_INTRO_VOUCHER = 22;
    static final short FL_INTRO_PAID = 23;
    static final short FL_INTRO_OWNSTART = 24;
    static final short FL_INTRO_CLUBSTART = 25;
    static final short FL_STARTLOCATION = 26;
    static final short FL_LANDINGLOCATION = 27;
    static final short FL_AEROTOW_HEIGHT = 28;
    static final short FL_AEROTOW_DURATION = 29;
    static final short FL_INTRO_SELECT  = 30;
    static final short FL_ENGINE_MINUTES  = 31;
   
//     Aircraft type grouplist
    static final short AT_ICAO = 2;
    /**
     * The AT_ list runs from 2 (AT_ICAO) to 5.
     */
    static final short AT_NICKNAME = 3;
    static final short AT_SEATS = 4;
    static final short AT_TMG = 5;

//     Aircraft registration grouplist

    static final short AR_SHOW_TYPE = 2;
    /**
     * The AR_ list runs from 2 to 17 and puts show before select, the reverse of the FL_ order.
     * AR_SHOW_TYPE = 2 is paired with AR_SELECT_TYPE = 3, and AR_SHOW_OWNER = 4 with
     * AR_SELECT_OWNER = 5.
     */
    static final short AR_SELECT_TYPE = 3;
    static final short AR_SHOW_OWNER = 4;
    static final short AR_SELECT_OWNER = 5;
    static final short AR_CONTEST_ID = 6;
    static final short AR_RATING_REQ = 7;
    static final short AR_PRIVATE = 8;
    static final short AR_ENGINE = 9;
    static final short AR_FLIGHT_HOURS = 10;
    static final short AR_STARTS = 11;
    static final short AR_SELECT_TECH = 12;
    static final short AR_SERIALNR = 13;
    static final short AR_CLUBNAME = 14;
    /**
     * AR_EPOCH_HOURS and AR_EPOCH_STARTS (15 and 16) follow the same hours-then-starts order as
     * AR_FLIGHT_HOURS and AR_STARTS (10 and 11).
     */
    static final short AR_EPOCH_HOURS = 15;
    static final short AR_EPOCH_STARTS = 16;
    static final short AR_NO_GLIDER = 17;

//     Technical log entry grouplist

    static final short TE_LASTDATE = 2;
    /**
     * The TE_ list has three runs: last (2 to 4), next (5 to 8) and notification (9 to 12). Flight
     * days appear only in the last two runs. A notification code is its next code plus 4, so
     * TE_NEXTHOURS = 6 pairs with TE_NOTIFICATIONHOURS = 10.
     */
    static final short TE_LASTHOURS = 3;
    static final short TE_LASTSTARTS = 4;
    static final short TE_NEXTDATE = 5;
    static final short TE_NEXTHOURS = 6;
    static final short TE_NEXTSTARTS = 7;
    static final short TE_NEXTFLIGHTDAYS = 8;
    static final short TE_NOTIFICATIONDATE = 9;
    static final short TE_NOTIFICATIONHOURS = 10;
    static final short TE_NOTIFICATIONSTARTS = 11;
    static final short TE_NOTIFICATIONFLIGHTDAYS = 12;
    static final short TE_RELATIVE = 13;
    static final short TE_ACCOMPLISHED = 14;
//     Revenue settings grouplist
    static final short RS_VALID_FROM            = 2;
    /**
     * The RS_ list runs from 2 (RS_VALID_FROM) to 41 with no gaps.
     */
    static final short RS_VALID_TILL            = 3;
    static final short RS_DESCRIPTION           = 4;
    /**
     * The three start methods are ordered winch, aerotow, self at 5 to 7. RC_START_WINCH to
     * RC_START_SELF keep the same order at 8 to 10, so each RC code is the RS code plus 3.
     */
    static final short RS_START_WINCH           = 5;
    static final short RS_START_AEROTOW         = 6;
    static final short RS_START_SELF            = 7;
    static final short RS_NO_SUBSCRIPTION	= 8;
    static final short RS_NO_MEMBER		= 9;
    static final short RS_DURATION		= 10;
    static final short RS_TIMEUNIT		= 11;
    static final short RS_TIMEFREE		= 12;
    static final short RS_INITPRICE		= 13;
    static final short RS_UNITPTICE		= 14;
    /**
     * Min and max limits alternate for flight, day, week, 4 weeks, quarter and year. For the
     * period at position k (counting from 0), MIN is 15 + 2k and MAX is MIN + 1; for the year, k =
     * 5 gives 25 and 26.
     */
    static final short RS_MIN_FLIGHT		= 15;
    static final short RS_MAX_FLIGHT		= 16;
    static final short RS_MIN_DAY		= 17;
    static final short RS_MAX_DAY		= 18;
    static final short RS_MIN_WEEK		= 19;
    static final short RS_MAX_WEEK		= 20;
    static final short RS_MIN_4WEEKS		= 21;
    static final short RS_MAX_4WEEKS		= 22;
    static final short RS_MIN_QUARTER		= 23;
    static final short RS_MAX_QUARTER		= 24;
    static final short RS_MIN_YEAR		= 25;
    static final short RS_MAX_YEAR		= 26;
    /**
     * The active codes follow the same period order as the limits, at 27 + k, so RS_ACTIVE_YEAR is
     * 32. The suffix is 4WEEK here but 4WEEKS in the limit names.
     */
    static final short RS_ACTIVE_FLIGHT		= 27;
    static final short RS_ACTIVE_DAY		= 28;
    static final short RS_ACTIVE_WEEK		= 29;
    static final short RS_ACTIVE_4WEEK		= 30;
    static final short RS_ACTIVE_QUARTER	= 31;
    static final short RS_ACTIVE_YEAR		= 32;
    static final short RS_SET_MELNEDEX		= 33;
    static final short RS_INSTRUCTION		= 34;
    static final short RS_NOINSTRUCTION		= 35;
    /**
     * The four membership codes use the same order as UM_HONORMEMBER to UM_COURSEMEMBER. The RS
     * values are 36 to 39 and the UM values 23 to 26, so each RS code is the UM code plus 13.
     */
    static final short RS_HONOR_MEMBER		= 36;
    static final short RS_ADMIN_MEMBER		= 37;
    static final short RS_TEMP_MEMBER		= 38;
    static final short RS_COURSE_MEMBER		= 39;
    static final short RS_PRIVATE_AC		= 40;
    static final short RS_CLUB_AC		= 41;
    
    //     Revenue flight grouplist
    
    static final short RF_ADJUSTED_AMOUNT	= 2;

//    Startsequence editor pages grouplist
    static final short SS_SHOWPILOT		= 2;
    /**
     * The SS_ list runs from 2 (SS_SHOWPILOT) to 9 and matches the RE_ list name suffix for name
     * suffix and value for value. Show comes before select for both pilot (2 and 3) and actype (4
     * and 5).
     */
    static final short SS_SELECTPILOT		= 3;
    static final short SS_SHOWACTYPE		= 4;
    static final short SS_SELECTACTYPE	= 5;
    static final short SS_AVAILFROM		= 6;
    static final short SS_AVAILTILL		= 7;
    static final short SS_REMARKS		= 8;
    static final short SS_SWAP_ENTRY		= 9;
    
    
    //    Day admin page grouplist
    
    static final short DA_SHOW_CI1		= 2;
    /**
     * The DA_SHOW_ entries (2 to 11) and the DA_SELECT_ entries (12 to 21) list the same ten roles
     * in the same order, so each select code is its show code plus 10. For example, DA_SHOW_SO2 =
     * 10 pairs with DA_SELECT_SO2 = 20.
     */
    static final short DA_SHOW_CI2		= 3;
    static final short DA_SHOW_I1		= 4;
    static final short DA_SHOW_I2		= 5;
    static final short DA_SHOW_I3		= 6;
    static final short DA_SHOW_I4		= 7;
    static final short DA_SHOW_I5		= 8;
    static final short DA_SHOW_SO		= 9;
    static final short DA_SHOW_SO2		= 10;
    static final short DA_SHOW_RP		= 11;
    static final short DA_SELECT_CI1		= 12;
    static final short DA_SELECT_CI2		= 13;
    static final short DA_SELECT_I1		= 14;
    static final short DA_SELECT_I2		= 15;
    static final short DA_SELECT_I3		= 16;
    static final short DA_SELECT_I4		= 17;
    static final short DA_SELECT_I5		= 18;
    static final short DA_SELECT_SO		= 19;
    static final short DA_SELECT_SO2		= 20;
    static final short DA_SELECT_RP		= 21;
    /**
     * The weather fields take 22 to 26. DA_STARTDIR and DA_VISIBILITY were appended at 34 and 35,
     * after the winch fields, so the weather codes are not one range.
     */
    static final short DA_WINDDIR		= 22;
    static final short DA_WINDSTRENGTH	= 23;
    static final short DA_CLOUDBASE		= 24;
    static final short DA_OCTAS		= 25;
    static final short DA_TEMP		= 26;
    static final short DA_REMARKS		= 27;
    static final short DA_STARTEQUIPREMARKS	= 28;
    /**
     * The UDP pair (29 and 30) and the winch pair (32 and 33) each put start before end.
     * DA_SELECT_WINCHMAN sits between them at 31.
     */
    static final short DA_UDPSTART		= 29;
    static final short DA_UDPEND		= 30;
    static final short DA_SELECT_WINCHMAN	= 31;
    static final short DA_WINCH_START		= 32;
    static final short DA_WINCH_END		= 33;
    static final short DA_STARTDIR		= 34;
    static final short DA_VISIBILITY		= 35;
    
    //    Introduction booking editor grouplist
    
    static final short IB_REFNAME		= 2;
    /**
     * The IB_ list runs from 2 (IB_REFNAME) to 27 with no gaps.
     */
    static final short IB_SELECT_EXECDATE	= 3;
    static final short IB_SELECT_ALTDATE	= 4;
    static final short IB_TIME_FROM		= 5;
    static final short IB_TIME_TILL		= 6;
    static final short IB_EXEC_ONALT		= 7;
    static final short IB_N_INTROS		= 8;
    static final short IB_N_STARTS		= 9;
    static final short IB_AMOUNT		= 10;
    static final short IB_PAID		= 11;
    static final short IB_WHOLEDAY		= 12;
    static final short IB_CONFIRMED		= 13;
    static final short IB_CANCELLED		= 14;
    static final short IB_ACCOMPLISHED	= 15;
    /**
     * IB_WINCH and IB_TOW (16 and 17) keep the winch-before-tow order used by RS_START_WINCH and
     * RS_START_AEROTOW.
     */
    static final short IB_WINCH		= 16;
    static final short IB_TOW		= 17;
    static final short IB_VOUCHER		= 18;
    /**
     * Show precedes select here (19 and 20), as in the AR_ list.
     */
    static final short IB_SHOW_MEMBER		= 19;
    static final short IB_SELECT_MEMBER	= 20;
    static final short IB_INTRO_NAME		= 21;
    static final short IB_ORG_NAME		= 22;
    static final short IB_TELNR		= 23;
    static final short IB_EMAIL		= 24;
    static final short IB_CONTACTINFO		= 25;
    static final short IB_REMARKS		= 26;
    static final short IB_CLUBFLIGHT	        = 27;
    
    //        Print templates grouplist
    
    static final short PT_IDENT		= 2;
    /**
     * The PT_ list runs from 2 (PT_IDENT) to 11. PT_NO_TEX and PT_NO_MASTER (5 and 6) are in the
     * same order as PT_TEX_FILE and PT_MASTER_DATA (3 and 4), so each NO_ code is its base code
     * plus 2.
     */
    static final short PT_TEX_FILE		= 3;
    static final short PT_MASTER_DATA		= 4;
    static final short PT_NO_TEX		= 5;
    static final short PT_NO_MASTER		= 6;
    static final short PT_NO_ARGS		= 7;
    static final short PT_DESCRIPTION		= 8;
    static final short PT_CODE		= 9;
    static final short PT_MULTIDOC		= 10;
    static final short PT_RENAME		= 11;
    
    //        The system preferences dialog

    static final short SP_WRITE_ENABLED         = 2;
    /**
     * The SP_ list runs from 2 (SP_WRITE_ENABLED) to 36 with no gaps.
     */
    static final short SP_DATABASE		= 3;
    static final short SP_TEMPL_SEQUENCE	= 4;
    static final short SP_TEMPL_DAILY		= 5;
    static final short SP_TEMPL_PERSONAL	= 6;
    static final short SP_TEMPL_INTRO		= 7;
    static final short SP_PRINT_WINDOW		= 8;
    static final short SP_PRESET_INTRO		= 9;
    static final short SP_GEN_USERID            = 10;
    static final short SP_CLUB_NAME             = 11;
    static final short SP_CURRENCY_3M           = 12;
    static final short SP_CURRENCY_6M           = 13;
    /**
     * The six interval and flown-days entries (14 to 19) reappear in the same order as
     * UM_SOLO_INTERVAL_STARTS to UM_LICENSED_FLOWN_DAYS (29 to 34). Each UM code is therefore the
     * SP code plus 15; for example, SP_SOLO_FLOWN_DAYS = 18 pairs with UM_SOLO_FLOWN_DAYS = 33.
     */
    static final short SP_SOLO_INTERVAL_STARTS  = 14;
    static final short SP_LICENSED_INTERVAL_STARTS  = 15;
    static final short SP_LICENSED_INTERVAL_DAYS    = 16;
    static final short SP_SOLO_INTERVAL_DAYS    = 17;
    static final short SP_SOLO_FLOWN_DAYS   = 18;
    static final short SP_LICENSED_FLOWN_DAYS   = 19;
    /**
     * These two entries hold 20 and 21, so the entries after them begin at 22.
     */
    static final short SP_NOT_USED1   = 20;
    static final short SP_NOT_USED2   = 21;
    static final short SP_SET_SYLLABUS_BRIEFINGS   = 22;
    static final short SP_SET_WORK_OBLIGATION   = 23;
    static final short SP_RESULTS_PROF_MANDATORY   = 24;
    static final short SP_TEMPL_WORKORDER   = 25;
    static final short SP_TEMPL_SAFETY   = 26;
    static final short SP_DUO_DISABLED   = 27;
    static final short SP_DAY_ADM_MANDATORY   = 28;
    static final short SP_DEF_WINCH_PERIOD   = 29;
    static final short SP_PERSONAL_PROFCHECK_VIEW   = 30;
    static final short SP_CALC_REVENUE_MANUAL   = 31;
    static final short SP_SELECT_SYSPREF   = 32;
    static final short SP_SELECT_LOGGING   = 33;
    static final short SP_CHECK_REG_SOLO   = 34;
    static final short SP_LOCATION_NAME   = 35;
    static final short SP_SELECT_FACILITY   = 36;
            
//                The network dialog

    static final short ND_DOMAIN                = 2;
    /**
     * The ND_ list runs from 2 (ND_DOMAIN) to 7.
     */
    static final short ND_HOST                  = 3;
    static final short ND_IP                    = 4;
    static final short ND_DATABASE              = 5;
    static final short ND_KEY                   = 6;
    static final short ND_PORT                  = 7;
    
//    Roster assignment selection
    static final short RA_ASSIGNMENT    = 2;
    /**
     * The RA_ list runs from 2 (RA_ASSIGNMENT) to 8. It matches the DR_ list name suffix for name
     * suffix and value for value.
     */
    static final short RA_CODED         = 3;
    static final short RA_START         = 4;
    static final short RA_END           = 5;
    static final short RA_DURATION      = 6;
    static final short RA_KIND          = 7;
    static final short RA_COLOR         = 8;

//     Roster duty grouplist
    static final short RD_STAFFIDENT    = 2;
    /**
     * The RD_ list runs from 2 (RD_STAFFIDENT) to 17. The start and end times come in three pairs:
     * initial (7 and 8), modified (9 and 10) and actual (11 and 12). In every pair the end code is
     * the start code plus 1.
     */
    static final short RD_ASSIGNMENT_SHOW   = 3;
    static final short RD_ASSIGNMENT_SELECT = 4;
    static final short RD_REMARKS           = 5;
    static final short RD_DUTYDATE          = 6;
    static final short RD_INITIALSTART      = 7;
    static final short RD_INITIALEND        = 8;
    static final short RD_MODIFIEDSTART     = 9;
    static final short RD_MODIFIEDEND       = 10;
    static final short RD_ACTUALSTART       = 11;
    static final short RD_ACTUALEND         = 12;
    static final short RD_DURATION_DUTY     = 13;
    static final short RD_DURATION_OVERTIME = 14;
    static final short RD_STATUS            = 15;
    static final short RD_PROTECTED         = 16;
    static final short RD_EXECUTED          = 17;
    
//   Day rule grouplist
    static final short DR_ASSIGNMENT    = 2;
    /**
     * The DR_ list runs from 2 (DR_ASSIGNMENT) to 8, with the same values as RA_ASSIGNMENT to
     * RA_COLOR.
     */
    static final short DR_CODED         = 3;
    static final short DR_START         = 4;
    static final short DR_END           = 5;
    static final short DR_DURATION      = 6;
    static final short DR_KIND          = 7;
    static final short DR_COLOR         = 8;
    
//  User manager popup grouplist
    static final short UM_LOGINNAME	= 2;
    /**
     * The UM_ list runs from 2 (UM_LOGINNAME) to 52 with no gaps. Only the SC_ list is longer.
     */
    static final short UM_MEMBERIDENT	= 3;
    static final short UM_REALNAME	= 4;
    static final short UM_CODEDNAME	= 5;
    static final short UM_DOB		= 6;
    static final short UM_NOT_SELECTABLE= 7;
    static final short UM_STARTSUBSCRIPTION= 8;
    static final short UM_NOMEMBER	= 9;
    static final short UM_PASSWORD	= 10;
    static final short UM_ADDRESS	= 11;
    static final short UM_ZIP		= 12;
    static final short UM_CITY		= 13;
    static final short UM_STATE		= 14;
    static final short UM_COUNTRY	= 15;
    static final short UM_TELHOME	= 16;
    static final short UM_TELWORK	= 17;
    static final short UM_TELMOBILE	= 18;
    static final short UM_EMAIL		= 19;
    /**
     * The rating codes are split: UM_ACRATINGS and UM_RATINGS sit at 20 and 21, while
     * UM_LICENSE_RATINGS was appended at 52.
     */
    static final short UM_ACRATINGS       = 20;
    static final short UM_RATINGS       = 21;
    static final short UM_ACCESSRIGHTS  = 22;
    static final short UM_HONORMEMBER   = 23;
    static final short UM_ADMINMEMBER   = 24;
    static final short UM_TEMPMEMBER    = 25;
    static final short UM_COURSEMEMBER  = 26;
    static final short UM_CLUBNAME      = 27;
    static final short UM_AUTO_GEN      = 28;
    static final short UM_SOLO_INTERVAL_STARTS  = 29;
    static final short UM_LICENSED_INTERVAL_STARTS  = 30;
    static final short UM_LICENSED_INTERVAL_DAYS    = 31;
    static final short UM_SOLO_INTERVAL_DAYS    = 32;
    static final short UM_SOLO_FLOWN_DAYS   = 33;
    static final short UM_LICENSED_FLOWN_DAYS   = 34;
    static final short UM_MINIMUM_WORK   = 35;    
    static final short UM_ACTUAL_WORK   = 36;
    /**
     * UM_SET_INHIBIT_DATE comes first at 37, followed by the three inhibit kinds at 38 to 40.
     */
    static final short UM_SET_INHIBIT_DATE  = 37;
    static final short UM_INHIBIT_DISCIPLINE    = 38;
    static final short UM_INHIBIT_FINANCIAL    = 39;
    static final short UM_INHIBIT_WORK    = 40;
    /**
     * The three tab codes take 41 to 43, and the print add, delete and all actions follow at 44 to
     * 46.
     */
    static final short UM_PROFCHECK_TAB     = 41;
    static final short UM_CLUB_TAB     = 42;
    static final short UM_PRINT_TAB     = 43;
    static final short UM_PRINT_ADD     = 44;
    static final short UM_PRINT_DEL     = 45;
    static final short UM_PRINT_ALL     = 46;
    /**
     * The expiry dates, account number, emergency contact and license ratings take 47 to 52, after
     * the tab and print codes.
     */
    static final short UM_EXP_MEDICAL_DATE = 47;
    static final short UM_EXP_LICENSE_DATE = 48;
    static final short UM_ACCOUNT_NR = 49;
    static final short UM_EMERGENCY_CONTACT = 50;
    static final short UM_EXP_CHECK_DATE = 51;
    static final short UM_LICENSE_RATINGS = 52;
 
    /**
     * The FP_ list runs from 2 to 8 and puts show before select (2 and 3), as the AR_ and IB_
     * lists do.
     */
    static final short FP_REG_SHOW = 2;
    static final short FP_REG_SELECT = 3;
    static final short FP_DESCRIPTION = 4;
    static final short FP_STATUS = 5;
    static final short FP_START = 6;
    static final short FP_END = 7;
    static final short FP_REMARKS = 8;
    
    /**
     * The MS_ list runs from 2 to 19. It contains opposite-named pairs: own/club flight (11 and
     * 12), private/club plane (14 and 15) and no glider/glider (17 and 18). MS_NO_GLIDER = 17
     * equals AR_NO_GLIDER = 17, but the two belong to different lists.
     */
    static final short MS_DATEFROM      = 2;
    static final short MS_DATETILL      = 3;
    static final short MS_MINDURATION   = 4;
    static final short MS_SELECTACTYPE  = 5;
    static final short MS_SELECTACREG   = 6;
    static final short MS_SELECTPILOT   = 7;
    static final short MS_ISPIC         = 8;
    static final short MS_SELECTKOF     = 9;
    static final short MS_SELECTSTART   = 10;
    static final short MS_OWNFLIGHT     = 11;
    static final short MS_CLUBFLIGHT    = 12;
    static final short MS_PAIDINTRO     = 13;
    static final short MS_PRIVATEPLANE  = 14;
    static final short MS_CLUBPLANE     = 15;
    static final short MS_LOCATION      = 16;
    static final short MS_NO_GLIDER     = 17;
    static final short MS_GLIDER        = 18;
    static final short MS_CLUB          = 19;
    
//  Database update manager
    static final short DU_CHANGE        = 2;
    /**
     * The DU_ list has three values, 2 to 4.
     */
    static final short DU_COPY          = 3;
    static final short DU_ARCHIVE       = 4;
    
    
//  Work order manager
      static final short WO_SEL_REG		= 2;
      /**
       * The WO_ list runs from 2 to 31 with no gaps.
       */
      static final short WO_SEL_SECTION		= 3;
      static final short WO_SEL_SUBSECTION	= 4;
      static final short WO_WORKDESCR = 5;
      static final short WO_DETAILS = 6;
      /**
       * Select comes before view here (7 and 8), and MO_SEL_WO and MO_VIEW_WO (12 and 13) keep the
       * same order.
       */
      static final short WO_SEL_AFTER = 7;
      static final short WO_VIEW_AFTER = 8;
      static final short WO_DATE_PLANNING		= 9;
      static final short WO_DATE_ACC		= 10;
      static final short WO_DATE_INSP		= 11;
      static final short WO_ACTIONDESCR		= 12;
      /**
       * The numbered accomplisher codes take 13 to 16 and the inspector codes 17 and 18.
       * WO_SEL_ACC at 22 is a separate code, not a fifth numbered accomplisher.
       */
      static final short WO_SEL_ACC1		= 13;
      static final short WO_SEL_ACC2		= 14;
      static final short WO_SEL_ACC3		= 15;
      static final short WO_SEL_ACC4		= 16;
      static final short WO_SEL_INSP1		= 17;
      static final short WO_SEL_INSP2		= 18;
      static final short WO_DURATION        = 19;
      static final short WO_SEL_ADDUP		= 20;
      static final short WO_SEL_WAIT		= 21;
      static final short WO_SEL_ACC		= 22;
      static final short WO_ADD_ORDER		= 23;
      static final short WO_DEL_ORDER		= 24;
      static final short WO_SEL_CREATEDBY       = 25;
      static final short WO_PRINT               = 26;
      static final short WO_AC_HRS              = 27;
      static final short WO_AC_STARTS           = 28;
      static final short WO_AC_GROUNDED         = 29;
      static final short WO_POS_FRONT           = 30;
      static final short WO_POS_AFT             = 31;
      
//  Material order manager
      static final short MO_SEL_REG		= 2;
      /**
       * The MO_ list runs from 2 to 14. Ordered comes before delivered for both the select codes
       * (8 and 9) and the date codes (10 and 11).
       */
      static final short MO_ORDER_DESCR		= 3;
      static final short MO_DETAILS		= 4;
      static final short MO_PARTNR		= 5;
      static final short MO_SERIALNR		= 6;
      static final short MO_SEL_SUPPLIER	= 7;
      static final short MO_SEL_ORDERED 	= 8;
      static final short MO_SEL_DELIVERED	= 9;
      static final short MO_DATE_ORDERED	= 10;
      static final short MO_DATE_DELIVERED	= 11;
      static final short MO_SEL_WO          	= 12;
      static final short MO_VIEW_WO         	= 13;
      static final short MO_NUNITS          	= 14;
      
//  Material supplier manager
      static final short SM_COMPANYNAME		        = 2;
      /**
       * The SM_ list runs from 2 to 18 with no gaps.
       */
      static final short SM_RELATIONID		        = 3;
      static final short SM_CONTACTNAME                 = 4;
      static final short SM_ADDRESS1		        = 5;
      static final short SM_ADDRESS2                    = 6;
      static final short SM_POSTALCODE                  = 7;
      static final short SM_CITY                        = 8;
      static final short SM_STATE                       = 9;
      static final short SM_COUNTRY  	                = 10;
      static final short SM_TEL1  	                = 11;
      static final short SM_TEL2  	                = 12;
      static final short SM_TELMOBILE  	                = 13;
      static final short SM_EMAIL  	                = 14;
      static final short SM_WEBSITE  	                = 15;
      static final short SM_DETAIL                      = 16;
      static final short SM_QUAL                        = 17;
      static final short SM_SPEED                       = 18;

//  Catering article
      static final short CA_NAME            	= 2;
      /**
       * The CA_ list runs from 2 to 6.
       */
      static final short CA_DESCRIPTION		= 3;
      static final short CA_CATEGORY    	= 4;
      static final short CA_VAT    	        = 5;
      static final short CA_PRICE		= 6;


//  Catering club stock array
      static final short CC_DATE            	= 2;
      /**
       * The CC_ list runs from 2 to 10. It matches the CL_ list up to CATEGORY (6) and then adds
       * CC_BALANCE_NEUTRAL at 7. As a result, every later CC code is the CL code plus 1; for
       * example, CC_UNITS = 8 pairs with CL_UNITS = 7.
       */
      static final short CC_CREATOR    		= 3;
      static final short CC_SUBJECT             = 4;
      static final short CC_DESCRIPTION         = 5;
      static final short CC_CATEGORY            = 6;
      static final short CC_BALANCE_NEUTRAL	= 7;      
      static final short CC_UNITS	        = 8;
      static final short CC_DEBIT		= 9;
      static final short CC_CREDIT              = 10;

//  Catering personal ledger array
      static final short CL_DATE        	= 2;
      /**
       * The CL_ list runs from 2 to 9 and lacks a balance-neutral entry, so from UNITS onward its
       * values are one lower than the CC_ codes.
       */
      static final short CL_CREATOR	        = 3;
      static final short CL_SUBJECT 		= 4;
      static final short CL_DESCRIPTION 	= 5;
      static final short CL_CATEGORY            = 6;
      static final short CL_UNITS	        = 7;
      static final short CL_DEBIT		= 8;
      static final short CL_CREDIT              = 9;

//  Catering purchase array
      static final short CP_DATE		= 2;
      /**
       * The CP_ list runs from 2 to 13. The price-excluding and price-including codes are 8 and 9,
       * and CP_INCVAT sits at 12.
       */
      static final short CP_STORE		= 3;
      static final short CP_BUYER     		= 4;
      static final short CP_ARTICLE     	= 5;
      static final short CP_DESCRIPTION		= 6;
      static final short CP_SEL_REGISTERED      = 7;
      static final short CP_PRICE_EX	        = 8;
      static final short CP_PRICE_INC           = 9;
      static final short CP_VAT                 = 10;
      static final short CP_UNITS               = 11;
      static final short CP_INCVAT              = 12;
      static final short CP_NONREV              = 13;

//  Catering stock array
      static final short CS_DATE		= 2;
      /**
       * The CS_ list has three values, 2 to 4.
       */
      static final short CS_ARTICLE		= 3;
      static final short CS_UNITS		= 4;

//      Prof check parameters
      static final short PC_SEL_TYPE                = 2;
      /**
       * The PC_ list runs from 2 to 17. The type selectors take 8 to 12, and
       * PC_SEL_TYPE_YEAR_CHECK was appended at 17, after the scoring, syllabus, access and
       * PC_GOD_MODE entries.
       */
      static final short PC_SESSION_STARTS          = 3;
      static final short PC_SEL_PILOT		    = 4;
      static final short PC_SEL_AUDITOR		    = 5;
      static final short PC_SET_RESULTS	            = 6;
      static final short PC_REMARKS		    = 7;
      static final short PC_SEL_TYPE_STUDENT	    = 8;
      static final short PC_SEL_TYPE_CHECK          = 9;
      static final short PC_SEL_TYPE_PROFCHECK      = 10;
      static final short PC_SEL_TYPE_OBSERVATION    = 11;
      static final short PC_SEL_TYPE_SIMULATOR      = 12;
      static final short PC_SEL_SCORING_MODE        = 13;
      static final short PC_SEL_SYLLABUS_MODE       = 14;
      static final short PC_SEL_USER_ACCESS         = 15;
      static final short PC_GOD_MODE                = 16;
      static final short PC_SEL_TYPE_YEAR_CHECK     = 17;
      
//     Safety center event
      static final short SC_TAB_GENERAL             = 2;
      /**
       * The SC_ list runs from 2 to 83 with no gaps and is the longest list. The eight tab codes
       * come first (2 to 9), followed by the field codes.
       */
      static final short SC_TAB_PERSONAL            = 3;
      static final short SC_TAB_WX                  = 4;
      static final short SC_TAB_INJURY_DAMAGE       = 5;
      static final short SC_TAB_DESCRIPTION         = 6;
      static final short SC_TAB_CAUSE               = 7;
      static final short SC_TAB_REMARK              = 8;
      static final short SC_TAB_COMMISSION          = 9;
      static final short SC_SUBMITTER_NAME          = 10;
      static final short SC_SUBMITTER_SELECT        = 11;
      static final short SC_OCCURRENCEDATE_SELECT   = 12;
      static final short SC_KIND_SELECT             = 13;
      static final short SC_SITUATION_SELECT        = 14;
      static final short SC_LOCATION                = 15;
      static final short SC_ATD                     = 16;
      static final short SC_ATA                     = 17;
      static final short SC_DURATION                = 18;
      static final short SC_FLIGHT_SELECT           = 19;
      /**
       * For PIC, MELNEDEX and actype the plain field comes first and its select code is one higher
       * (20/21, 24/25, 26/27). SC_NAME_SELECT (34) instead comes before SC_NAME (35).
       */
      static final short SC_PIC                     = 20;
      static final short SC_PIC_SELECT              = 21;
      static final short SC_KOF_SELECT              = 22;
      static final short SC_START_SELECT            = 23;
      static final short SC_MELNEDEX                   = 24;
      static final short SC_MELNEDEX_SELECT            = 25;
      static final short SC_ACTYPE                  = 26;
      static final short SC_ACTYPE_SELECT           = 27;
      static final short SC_ACOWNER                 = 28;
      static final short SC_LINKED_ID               = 29;
      static final short SC_LINKED_DATE             = 30;
      static final short SC_LINKED_TIME             = 31;
      static final short SC_LINKED_SHOW             = 32;
      static final short SC_LINKED_SELECT           = 33;
      static final short SC_NAME_SELECT             = 34;
      static final short SC_NAME                    = 35;
      static final short SC_FIRSTNAME               = 36;
      static final short SC_ADDRESS                 = 37;
      static final short SC_POSTAL_CODE             = 38;
      static final short SC_CITY                    = 39;
// 40 reserved for telnr
      static final short SC_TELNR                   = 40;
      static final short SC_TELMOBILE               = 41;
      static final short SC_EMAIL                   = 42;
      static final short SC_DOB                     = 43;
      static final short SC_GENDER_SELECT           = 44;
      static final short SC_CLUB_NAME               = 45;
      static final short SC_LICENSE_NR              = 46;
      static final short SC_RATINGS                 = 47;
      static final short SC_LICENSE_FIRST           = 48;
      static final short SC_LICENSE_EXPIRES         = 49;
      static final short SC_MEDICAL_EXPIRES         = 50;
      static final short SC_HRS_TYPE                = 51;
      static final short SC_STARTS_TYPE             = 52;
      static final short SC_HRS_3M                  = 53;
      static final short SC_STARTS_3M               = 54;
      static final short SC_HRS_TOTAL               = 55;
      static final short SC_STARTS_TOTAL            = 56;
      static final short SC_FUNCTION_SELECT         = 57;
      static final short SC_PUBLIC_SELECT           = 58;
      static final short SC_ANONYMOUS_SELECT        = 59;
      /**
       * The weather fields take 60 to 66. SC_WX_VISIBILITY and SC_WX_REMARKS were appended at 78
       * and 79, so the WX codes are not one contiguous range.
       */
      static final short SC_WX_WINDDIR              = 60;
      static final short SC_WX_WINDSTRENGTH         = 61;
      static final short SC_WX_CLOUDBASE            = 62;
      static final short SC_WX_CLOUDCOVER           = 63;
      static final short SC_WX_CLOUDTYPE            = 64;
      static final short SC_WX_TEMP                 = 65;
      static final short SC_WX_STARTDIR             = 66;
      static final short SC_INJURIES                = 67;
      static final short SC_DAMAGES                 = 68;
      static final short SC_DESCRIPTION             = 69;
      static final short SC_CAUSE                   = 70;
      static final short SC_REMARKS                 = 71;
      static final short SC_CONCLUSION              = 72;
      /**
       * The risk frequency and risk hazard codes are adjacent at 73 and 74, before SC_STATUS at
       * 75.
       */
      static final short SC_RISK_FREQUENCY          = 73;
      static final short SC_RISK_HAZARD             = 74;
      static final short SC_STATUS                  = 75;
      static final short SC_NAME_SAFETY             = 76;
      static final short SC_SAFETY_SELECT           = 77;
      static final short SC_WX_VISIBILITY                = 78;
      static final short SC_WX_REMARKS              = 79;
      static final short SC_PRINT                   = 80;
      static final short SC_DUE_DATE_SET            = 81;
      static final short SC_REVIEW_DATE_SET         = 82;
      static final short SC_CONTROLLING_INSTRUCTOR  = 83;
      
//      Message event
      static final short ME_TAB_TRIGGER_IDENTS       = 2;
      /**
       * The ME_ list runs from 2 to 10. The two tab codes come first, at 2 and 3.
       */
      static final short ME_TAB_TRIGGER_RATINGS      = 3;
      static final short ME_TITLE                    = 4;
      static final short ME_MESSAGE                  = 5;
      static final short ME_SEL_TRIGGER_TIME         = 6;
      static final short ME_SEL_EXPIRE_TIME          = 7;
      static final short ME_SEL_EVENT_TYPE           = 8;
      static final short ME_REPEAT                   = 9;
      static final short ME_DISMISS                  = 10;
      
      /**
       * The OR_ list runs from 2 to 9 and groups location (2 to 4), organisation (5 and 6) and
       * facility (7 to 9). The MADM_ORG_ items order these as organisation, location, facility
       * (516 to 518).
       */
      static final short OR_LOC_IDENT                = 2;
      static final short OR_LOC_NICK                 = 3;
      static final short OR_LOC_MIL                  = 4;
      static final short OR_ORG_IDENT                = 5;
      static final short OR_ORG_NICK                 = 6;
      static final short OR_FAC_IDENT               = 7;
      static final short OR_SEL_FAC_ORG             = 8;
      static final short OR_SEL_FAC_LOC             = 9;
      
      /**
       * The DO_ list runs from 2 to 7.
       */
      static final short DO_SELECT_DOC              = 2;
      static final short DO_PATH                    = 3;
      static final short DO_FILENAME                = 4;
      static final short DO_REMARKS                 = 5;
      static final short DO_OWNER                   = 6;
      static final short DO_DATE                    = 7;
      
      
//      Registration day admin page grouplist
    
    static final short RC_SET_DAY		= 2;
    /**
     * The RC_ list runs from 2 (RC_SET_DAY) to 13. Its start-method codes (8 to 10) follow the
     * RS_START_ order of winch, aerotow, self.
     */
    static final short RC_SEL_INITIATOR	   	= 3;
    static final short RC_DESCRIPTION		= 4;
    static final short RC_TIMES		        = 5;
    static final short RC_SEL_FACILITY		= 6;
    static final short RC_LOCATION		= 7;
    static final short RC_START_WINCH		= 8;
    static final short RC_START_AEROTOW	        = 9;
    static final short RC_START_SELF		= 10;
    static final short RC_CANCELLED		= 11;
    static final short RC_REMARKS		= 12;
    static final short RC_SELECT_DATE		= 13;
    
//      Registration page grouplist
    
    static final short RE_SHOWPILOT		= 2;
    /**
     * The RE_ list runs from 2 (RE_SHOWPILOT) to 9 and equals the SS_ list value for value.
     */
    static final short RE_SELECTPILOT		= 3;
    static final short RE_SHOWACTYPE		= 4;
    static final short RE_SELECTACTYPE	= 5;
    static final short RE_AVAILFROM		= 6;
    static final short RE_AVAILTILL		= 7;
    static final short RE_REMARKS		= 8;
    static final short RE_SWAP_ENTRY		= 9;
    
    
    /**
     * This is the only constant outside every labelled list and the largest value in the
     * interface. It lies far above the highest other code (1314) and within the short limit of
     * 32767, so it cannot equal any other code declared here.
     */
    static final short MOD = 28672;
    
}
