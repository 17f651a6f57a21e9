/*
 * Holds one maintenance work order as a set of public fields, with static tables that turn
 * section, subsection, status and position codes into display labels. Section and subsection codes
 * are stored as bit values, and English keywords are parsed into them. Three static dispatchers
 * are keyed by the same P_ property codes: convert2Text renders a field as text, compare compares
 * it with a filter string, and isValid reports whether it holds a value. They share the same
 * lookups. The type and serial number come from the MelneDex record that MelneDexData finds for
 * melneDex, and person idents are resolved to real names through UserData. copy and clear move an
 * instance between states field by field.
 */
package DataController.Maintenance;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

/**
 * Mutable record with public fields. Each static helper takes the instance as an argument, so a
 * caller can pass null, and that case is handled explicitly in convert2Text, compare and isValid.
 */
public class WorkOrder
{

  /* Properties */

  public static final short P_CLASS_WORKORDER = (short)40;
  /**
   * Property codes 1 to 30 are the switch keys shared by convert2Text, compare and isValid, so a
   * new property needs a case in all three. A code that none of them handles yields "UNKNOWN" from
   * convert2Text, -1 from compare and false from isValid.
   */
  public static final short P_MELNEDEX = (short)1;
  public static final short P_ACTYPE = (short)2;
  public static final short P_REG_SERIALNR = (short)3;
  public static final short P_ORDERDESCRIPTION = (short)4;
  public static final short P_DETAILDESCRIPTION = (short)5;
  public static final short P_ACTIONDESCRIPTION = (short)6;
  public static final short P_CREATEDBY = (short)7;
  public static final short P_ACCBY1 = (short)8;
  public static final short P_ACCBY2 = (short)9;
  public static final short P_ACCBY3 = (short)10;
  public static final short P_ACCBY4 = (short)11;
  public static final short P_INSPBY1 = (short)12;
  public static final short P_INSPBY2 = (short)13;
  public static final short P_ORDERNR = (short)14;
  public static final short P_PERFORMAFTER = (short)15;
  public static final short P_SECTION = (short)16;
  public static final short P_SUBSECTION = (short)17;
  public static final short P_STATUS = (short)18;
  public static final short P_SUBMISSIONDATE = (short)19;
  public static final short P_SCHEDULEDDATE = (short)20;
  public static final short P_WORKDATE = (short)21;
  public static final short P_INSPECTEDDATE = (short)22;
  public static final short P_DURATION = (short)23;
  public static final short P_AC_HOURS = (short)24;
  public static final short P_AC_CYCLES = (short)25;
  public static final short P_TIMESTAMP_DATE = (short)26;
  public static final short P_TIMESTAMP_TIME = (short)27;
  public static final short P_MODUSER = (short)28;
  public static final short P_POS_FRONT = (short)29;
  public static final short P_POS_AFT = (short)30;

  /**
   * Each section code is a single bit, and the section field holds exactly one of them. getSection
   * and sectionSeqNr match whole values, so a value with two bits set, such as 0x00000003, is
   * shown as "UNKNOWN" and given sequence number 0. SECTION_MISC sits at bit 30, well apart from
   * the others.
   */
  public static final int SECTION_FUSELAGE = 0x00000001;
  public static final int SECTION_RIGHT_WING = 0x00000002;
  public static final int SECTION_LEFT_WING = 0x00000004;
  public static final int SECTION_VERTICAL_FIN = 0x00000008;
  public static final int SECTION_STABILIZER = 0x00000010;
  public static final int SECTION_WHEEL_BAY = 0x00000020;
  public static final int SECTION_MAIN_LANDINGGEAR = 0x00000040;
  public static final int SECTION_TAIL_LANDINGGEAR = 0x00000080;
  public static final int SECTION_CANOPY = 0x00000100;
  public static final int SECTION_COCKPIT = 0x00000200;
  public static final int SECTION_INSTRUMENT_PANEL = 0x00000400;
  public static final int SECTION_INSTRUMENT = 0x00000800;
  public static final int SECTION_NOSE_LANDINGGEAR = 0x00001000;
  public static final int SECTION_MISC = 0x40000000;

  /**
   * Subsection bit values are reused in every section group, so a subsection only has meaning
   * together with its section. For example, 0x0001 is SUB_FL_NOSE under the fuselage but
   * SUB_WG_AILERON under a wing. Every group uses 0x4000 for its MISC entry.
   */
  public static final short SUB_FL_NOSE = 0x0001;
  public static final short SUB_FL_TOWHOOK = 0x0002;
  public static final short SUB_FL_CENTER = 0x0004;
  public static final short SUB_FL_TAIL = 0x0008;
  public static final short SUB_FL_WINCHHOOK = 0x0010;
  public static final short SUB_FL_MISC = 0x4000;
  public static final short SUB_WG_AILERON = 0x0001;
  public static final short SUB_WG_AIRBRAKE_ENCLOSURE = 0x0002;
  public static final short SUB_WG_AIRBRAKE = 0x0004;
  public static final short SUB_WG_FLAP = 0x0008;
  public static final short SUB_WG_BUGWIPER = 0x0010;
  public static final short SUB_WG_TIPBUMPER = 0x0020;
  public static final short SUB_WG_TIPWHEEL = 0x0040;
  public static final short SUB_WG_MISC = 0x4000;
  public static final short SUB_FN_RUDDER = 0x0001;
  public static final short SUB_FN_MISC = 0x4000;
  public static final short SUB_SL_ELEVATOR = 0x0001;
  public static final short SUB_SL_MISC = 0x4000;
  public static final short SUB_WB_WINCHHOOK = 0x0001;
  public static final short SUB_WB_MISC = 0x4000;
  public static final short SUB_ML_WHEEL = 0x0001;
  public static final short SUB_ML_WHEELBRAKE = 0x0002;
  public static final short SUB_ML_MISC = 0x4000;
  public static final short SUB_TL_WHEEL = 0x0001;
  public static final short SUB_TL_BUMPER = 0x0002;
  public static final short SUB_TL_MISC = 0x4000;
  public static final short SUB_NL_WHEEL = 0x0001;
  public static final short SUB_NL_BUMPER = 0x0002;
  public static final short SUB_NL_MISC = 0x4000;
  public static final short SUB_CY_WINDOW = 0x0001;
  public static final short SUB_CY_MISC = 0x4000;
  public static final short SUB_CP_SEAT = 0x0001;
  public static final short SUB_CP_O2 = 0x0002;
  public static final short SUB_CP_MICROPHONE = 0x0004;
  public static final short SUB_CP_LOUDSPEAKER = 0x0008;
  public static final short SUB_CP_BATTERY = 0x0010;
  public static final short SUB_CP_CONTROLSTICK = 0x0020;
  public static final short SUB_CP_PEDAL = 0x0040;
  public static final short SUB_CP_AIRBRAKE = 0x0080;
  public static final short SUB_CP_FLAPS = 0x0100;
  public static final short SUB_CP_RETRACTABLEWHEEL = 0x0200;
  public static final short SUB_CP_BUGWIPER = 0x0400;
  public static final short SUB_CP_WHEELBRAKE = 0x0800;
  public static final short SUB_CP_HOOK_MECHANISM = 0x1000;
  public static final short SUB_CP_BELT = 0x2000;
  public static final short SUB_CP_MISC = 0x4000;
  public static final short SUB_IP_HOUSING = 0x0001;
  public static final short SUB_IP_MISC = 0x4000;
  public static final short SUB_IN_ALTIMETER = 0x0001;
  public static final short SUB_IN_AIRSPEED = 0x0002;
  public static final short SUB_IN_VARIO = 0x0004;
  public static final short SUB_IN_ELECTR_VARIO = 0x0008;
  public static final short SUB_IN_SLIP = 0x0010;
  public static final short SUB_IN_RADIO = 0x0020;
  public static final short SUB_IN_ART_HORIZON = 0x0040;
  public static final short SUB_IN_NAV_COMPUTER = 0x0080;
  public static final short SUB_IN_FLARM = 0x0100;
  public static final short SUB_IN_MISC = 0x4000;
  public static final short SUB_MS_MISC = 0x4000;

  /**
   * The status flags use the low four bits of the bitfield, and the position flags (0x1000,
   * 0x2000) share the same int.
   */
  public static final short STATUS_IN_PROGRESS = (short)0x0001;
  public static final short STATUS_WAITING_FOR_PARTS = (short)0x0002;
  public static final short STATUS_ACCOMPLISHED = (short)0x0004;
  public static final short STATUS_AC_GROUNDED = (short)0x0008;

  /**
   * Evaluates to 0x000F. getStatus masks with it so that position bits do not affect the status
   * lookup.
   */
  public static final short STATUS_ALL = (STATUS_IN_PROGRESS|
                                          STATUS_WAITING_FOR_PARTS|
                                          STATUS_ACCOMPLISHED|
                                          STATUS_AC_GROUNDED);

  /**
   * Position flags sit above the status nibble, so they can be set next to a status bit. For
   * example, 0x1004 means front together with the accomplished status. The P_POS_FRONT and
   * P_POS_AFT cases test each one separately with &.
   */
  public static final short POSITION_FRONT = (short)0x1000;
  public static final short POSITION_AFT = (short)0x2000;

  /**
   * This array is indexed by position, not by bit number, and its order differs from the
   * constants. Index 12 is the misc label, 13 is the selection prompt and 14 is the nose landing
   * gear label. getSection(int) relies on exactly these indices, so reordering entries changes the
   * labels it returns.
   */
  public static String[] text =
  {
    "Romp", //SECTION_FUSELAGE
    "Rechter Vleugel", //SECTION_RIGHT_WING
    "Linker Vleugel", //SECTION_LEFT_WING
    "Vertikaal Staartvlak", //SECTION_VERTICAL_FIN
    "Stabilo", //SECTION_STABILIZER
    "Wielbak", //SECTION_WHEEL_BAY
    "Hoofd Landingsgestel", //SECTION_MAIN_LANDINGGEAR 
    "Staart Landingsgestel", //SECTION_TAIL_LANDINGGEAR
    "Cockpitkap", //SECTION_CANOPY
    "Cockpit", //SECTION_COCKPIT
    "Instrumentenpaneel", //SECTION_INSTRUMENT_PANEL
    "Instrumenten", //SECTION_INSTRUMENT
    "Diversen", //SECTION_MISC 
    "Kies....", //selection prompt
    "Neus Landingsgestel" //SECTION_NOSE_LANDINGGEAR
  };

  /**
   * In this array and the other sub-arrays below, entries are in the same order as the cases of
   * getSubSection(int, short), which reads them by fixed index. Adding an entry in the middle
   * would shift every label after it.
   */
  public static String[] textFl =
  {
    "Neus", //SUB_FL_NOSE
    "Sleephaak", //SUB_FL_TOWHOOK
    "Centersectie", //SUB_FL_CENTER
    "Staart", //SUB_FL_TAIL
    "Zwaartepuntshaak", //SUB_FL_WINCHHOOK
    "Diversen" //SUB_FL_MISC
  };

  public static String[] textWg =
  {
    "Rolroer", //SUB_WG_AILERON
    "Kleppenkast", //SUB_WG_AIRBRAKE_ENCLOSURE
    "Klep", //SUB_WG_AIRBRAKE
    "Flap", //SUB_WG_FLAP
    "Bug Wiper", //SUB_WG_BUGWIPER
    "Tipslof", //SUB_WG_TIPBUMPER
    "Tipwiel", //SUB_WG_TIPWHEEL
    "Diversen" //SUB_WG_MISC
  };

  public static String[] textFn =
  {
    "Richtingsroer", //SUB_FN_RUDDER
    "Diversen" //SUB_FN_MISC
  };

  public static String[] textSl =
  {
    "Hoogteroer", //SUB_SL_ELEVATOR
    "Diversen" //SUB_SL_MISC
  };

  public static String[] textWb =
  {
    "Zwaartepuntshaak", //SUB_WB_WINCHHOOK
    "Diversen" //SUB_WB_MISC
  };

  public static String[] textMl =
  {
    "Wiel", //SUB_ML_WHEEL
    "Wielrem", //SUB_ML_WHEELBRAKE
    "Diversen" //SUB_ML_MISC
  };

  public static String[] textTl =
  {
    "Wiel", //SUB_TL_WHEEL
    "Staartslof", //SUB_TL_BUMPER
    "Diversen" //SUB_TL_MISC
  };

  public static String[] textNl =
  {
    "Wiel", //SUB_NL_WHEEL
    "Neusklos", //SUB_NL_BUMPER
    "Diversen" //SUB_NL_MISC
  };

  public static String[] textCy =
  {
    "Raampje", //SUB_CY_WINDOW
    "Diversen" //SUB_CY_MISC
  };

  public static String[] textCp =
  {
    "Stoel", //SUB_CP_SEAT
    "Zuurstof", //SUB_CP_O2
    "Microfoon", //SUB_CP_MICROPHONE
    "Luidspreker", //SUB_CP_LOUDSPEAKER
    "Accu", //SUB_CP_BATTERY
    "Stuurknuppel", //SUB_CP_CONTROLSTICK
    "Voetenstuur", //SUB_CP_PEDAL
    "Klepbediening", //SUB_CP_AIRBRAKE
    "Flapbediening", //SUB_CP_FLAPS
    "Intrekbaar Landingsgestel", //SUB_CP_RETRACTABLEWHEEL
    "Bugwiper", //SUB_CP_BUGWIPER
    "Wielrem", //SUB_CP_WHEELBRAKE
    "Ontkoppel Bediening", //SUB_CP_HOOK_MECHANISM
    "Riemen", //SUB_CP_BELT
    "Diversen" //SUB_CP_MISC
  };

  public static String[] textIp =
  {
    "Behuizing", //SUB_IP_HOUSING
    "Diversen" //SUB_IP_MISC
  };

  public static String[] textIn =
  {
    "Hoogtemeter", //SUB_IN_ALTIMETER
    "Snelheidsmeter", //SUB_IN_AIRSPEED
    "Variometer", //SUB_IN_VARIO
    "Electrische Variometer", //SUB_IN_ELECTR_VARIO
    "Slipmeter", //SUB_IN_SLIP
    "Radio", //SUB_IN_RADIO
    "Kunstmatige Horizon", //SUB_IN_ART_HORIZON
    "Navigatie Computer",  //SUB_IN_NAV_COMPUTER
    "Flarm", //SUB_IN_FLARM
    "Diversen" //SUB_IN_MISC
  };

  public static String[] textMs =
  {
    "Diversen" //SUB_MS_MISC
  };

  /**
   * getStatus reads indices 0 to 3 in the order of the status bits 0x1, 0x2, 0x4 and 0x8.
   */
  public static String[] status =
  {
    "In Behandeling", //STATUS_IN_PROGRESS
    "Wachten op Onderdelen", //STATUS_WAITING_FOR_PARTS
    "Uitgevoerd", //STATUS_ACCOMPLISHED
    "Vliegtuig Grounded" //STATUS_AC_GROUNDED
  };

  /**
   * Index 0 is the label for POSITION_FRONT and index 1 is the label for POSITION_AFT.
   * convert2Text, compare and getBitfield all rely on this order.
   */
  public static String[] textPs =
  {
    "Voor", //POSITION_FRONT
    "Achter" //POSITION_AFT
  };

  // Public attributes (available through properties)

  public  int regNr;
  /**
   * A value of 0 means no timestamp. For P_TIMESTAMP_DATE and P_TIMESTAMP_TIME, convert2Text
   * returns "" and compare returns -1 in that case. A non-zero value is split into date and time
   * parts by DateTime.splitDate.
   */
  public  long timestamp;
  /**
   * Returned as stored by convert2Text. compare calls compareTo on it directly, so it must not be
   * null there.
   */
  public  String modUser;

  // work order fields

  public long workOrderId;
  /**
   * The key passed to MelneDexData.findMelneDex whenever the type or serial number is needed.
   * Those values are never stored on the order itself.
   */
  public String melneDex;
  public String orderDescription;
  public String detailDescription;
  public String actionDescription;
  /**
   * Shown and compared as the real name returned by UserData.getRealNameOfIdent, not as the raw
   * ident.
   */
  public String createdBy; //ident.

  /**
   * Exactly four slots, which P_ACCBY1 to P_ACCBY4 read by index 0 to 3. copy and clear loop over
   * four entries, so replacing this with a shorter array makes them throw
   * ArrayIndexOutOfBoundsException.
   */
  public String[] accomplishedBy = {null,null,null,null}; //ident.
  /**
   * Two slots, mapped to P_INSPBY1 and P_INSPBY2. copy and clear assume length 2.
   */
  public String[] inspectedBy = {null,null}; //ident.

  /**
   * Rendered right-aligned in a 13-character field. 0 counts as "not set" in isValid.
   */
  public long orderNr;
  /**
   * The order number that this order follows. It is formatted and compared the same way as
   * orderNr.
   */
  public long performAfterOrderNr;
  /**
   * Holds one SECTION_ code. 0 means unset for isValid, and getSection shows 0 as "UNKNOWN".
   */
  public int section;
  /**
   * Read only together with section, because the same bit means different parts in different
   * sections.
   */
  public short subSection;
  /**
   * Combines one status bit from the low nibble with optional POSITION_ bits. getStatus looks only
   * at the status part, and the P_POS_ cases look only at the position bits.
   */
  public int bitfield;

  /**
   * Rendered by DateTime.hours2String and compared after DateTime.string2Minutes parses the
   * filter, so it is kept in the unit string2Minutes returns. 0 renders as "".
   */
  public int acMinutes;
  /**
   * A plain count. 0 renders as "" and compares as -1.
   */
  public int acStarts;
  
  /**
   * These four date values are rendered by DateTime.date2String(value, 'E', true), where index [0]
   * holds the date text.
   */
  public long submissionDate;
  public long scheduledDate;
  public long workDate;
  public long inspectedDate;
  /**
   * Rendered with DateTime.hours2String even when it is 0. compare parses the filter with
   * string2Minutes, so the two must use the same unit.
   */
  public long duration;

  /** Return a sequence nr used to order section codes. */

  private static int sectionSeqNr(int x)
  {
    // Stays 0 for any code without a case, including 0 or combined bits, so unknown sections sort
    // before SECTION_MISC, which is 1.
    int rtn = 0;

    // Sets the display order, not the bit order. From 1 up, the order is misc, fuselage, right
    // wing, left wing, stabilizer, vertical fin, main gear, wheel bay, tail gear, nose gear,
    // canopy, cockpit, instrument panel, instrument.
    switch (x)
    {
      case  WorkOrder.SECTION_FUSELAGE:
        rtn = 2;
        break;
      case  WorkOrder.SECTION_RIGHT_WING:
        rtn = 3;
        break;
      case  WorkOrder.SECTION_LEFT_WING:
        rtn = 4;
        break;
      case  WorkOrder.SECTION_VERTICAL_FIN:
        rtn = 6;
        break;
      case  WorkOrder.SECTION_STABILIZER:
        rtn = 5;
        break;
      case  WorkOrder.SECTION_WHEEL_BAY:
        rtn = 8;
        break;
      case  WorkOrder.SECTION_MAIN_LANDINGGEAR:
        rtn = 7;
        break;
      case  WorkOrder.SECTION_TAIL_LANDINGGEAR:
        rtn = 9;
        break;
      case  WorkOrder.SECTION_CANOPY:
        rtn = 11;
        break;
      case  WorkOrder.SECTION_COCKPIT:
        rtn = 12;
        break;
      case  WorkOrder.SECTION_INSTRUMENT_PANEL:
        rtn = 13;
        break;
      case  WorkOrder.SECTION_INSTRUMENT:
        rtn = 14;
        break;
      case  WorkOrder.SECTION_NOSE_LANDINGGEAR:
        rtn = 10;
        break;
      case  WorkOrder.SECTION_MISC:
        rtn = 1;
        break;
    }

    return rtn;
  }

  public static int compareSection(int x, int y)
  {
    int rtn = 0;

    // A plain difference of small sequence numbers, so it cannot overflow. For example,
    // compareSection(SECTION_STABILIZER, SECTION_VERTICAL_FIN) = 5 - 6 = -1, so the stabilizer
    // sorts first even though its bit (0x10) is larger than the fin's (0x08).
    rtn = sectionSeqNr(x) - sectionSeqNr(y);

    return rtn;
  }

  public static int getSection(String s)
  {
    // Stays 0 if no keyword matches. Matching is exact and case-sensitive, so "fuselage" yields 0.
    // A null s throws NullPointerException at the first compareTo.
    int rtn = 0;

    // These keywords are English identifiers and differ from the display labels in text. Passing a
    // label such as "Romp" returns 0.
    if (s.compareTo("Fuselage") == 0)
      rtn = SECTION_FUSELAGE;

    else
    if (s.compareTo("RightWing") == 0)
      rtn = SECTION_RIGHT_WING;

    else
    if (s.compareTo("LeftWing") == 0)
      rtn = SECTION_LEFT_WING;

    else
    if (s.compareTo("VerticalFin") == 0)
      rtn = SECTION_VERTICAL_FIN;

    else
    if (s.compareTo("Stabilizer") == 0)
      rtn = SECTION_STABILIZER;

    else
    if (s.compareTo("WheelBay") == 0)
      rtn = SECTION_WHEEL_BAY;

    else
    if (s.compareTo("MainLandingGear") == 0)
      rtn = SECTION_MAIN_LANDINGGEAR;

    else
    if (s.compareTo("TailLandingGear") == 0)
      rtn = SECTION_TAIL_LANDINGGEAR;

    else
    if (s.compareTo("NoseLandingGear") == 0)
      rtn = SECTION_NOSE_LANDINGGEAR;

    else
    if (s.compareTo("Canopy") == 0)
      rtn = SECTION_CANOPY;

    else
    if (s.compareTo("Cockpit") == 0)
      rtn = SECTION_COCKPIT;

    else
    if (s.compareTo("InstrumentPanel") == 0)
      rtn = SECTION_INSTRUMENT_PANEL;

    else
    if (s.compareTo("Instrument") == 0)
      rtn = SECTION_INSTRUMENT;

    else
    if (s.compareTo("Misc") == 0)
      rtn = SECTION_MISC;

    return rtn;
  }

  public static String getSection(int x)
  {
    // Maps each code to its label by the fixed indices of text. Nose landing gear reads index 14
    // and misc reads index 12, because of how that array is ordered.
    String rtn = null;

    switch (x)
    {
      case  WorkOrder.SECTION_FUSELAGE:
        rtn = WorkOrder.text[0];
        break;
      case  WorkOrder.SECTION_RIGHT_WING:
        rtn = WorkOrder.text[1];
        break;
      case  WorkOrder.SECTION_LEFT_WING:
        rtn = WorkOrder.text[2];
        break;
      case  WorkOrder.SECTION_VERTICAL_FIN:
        rtn = WorkOrder.text[3];
        break;
      case  WorkOrder.SECTION_STABILIZER:
        rtn = WorkOrder.text[4];
        break;
      case  WorkOrder.SECTION_WHEEL_BAY:
        rtn = WorkOrder.text[5];
        break;
      case  WorkOrder.SECTION_MAIN_LANDINGGEAR:
        rtn = WorkOrder.text[6];
        break;
      case  WorkOrder.SECTION_TAIL_LANDINGGEAR:
        rtn = WorkOrder.text[7];
        break;
      case  WorkOrder.SECTION_CANOPY:
        rtn = WorkOrder.text[8];
        break;
      case  WorkOrder.SECTION_COCKPIT:
        rtn = WorkOrder.text[9];
        break;
      case  WorkOrder.SECTION_INSTRUMENT_PANEL:
        rtn = WorkOrder.text[10];
        break;
      case  WorkOrder.SECTION_INSTRUMENT:
        rtn = WorkOrder.text[11];
        break;
      case  WorkOrder.SECTION_NOSE_LANDINGGEAR:
        rtn = WorkOrder.text[14];
        break;
      case  WorkOrder.SECTION_MISC:
        rtn = WorkOrder.text[12];
        break;
      default:
        // Covers 0, combined bits and any other value outside the section constants.
        rtn = "UNKNOWN";
    }

    return rtn;
  }

  public static short getSubSection(int section, String s)
  {
    // Returns 0 when the section has no case or the keyword is not listed for that section.
    short rtn = 0;

    // The section is checked first because one keyword maps to different codes in different
    // sections. For example, "WinchHook" gives SUB_FL_WINCHHOOK (0x0010) under the fuselage but
    // SUB_WB_WINCHHOOK (0x0001) under the wheel bay. Likewise "Airbrake" gives 0x0004 on a wing
    // but 0x0080 in the cockpit.
    switch (section)
    {
      case SECTION_FUSELAGE:

        if (s.compareTo("Nose") == 0)
          rtn = WorkOrder.SUB_FL_NOSE;

        else
        if (s.compareTo("TowHook") == 0)
          rtn = WorkOrder.SUB_FL_TOWHOOK;

        else
        if (s.compareTo("Center") == 0)
          rtn = WorkOrder.SUB_FL_CENTER;

        else
        if (s.compareTo("Tail") == 0)
          rtn = WorkOrder.SUB_FL_TAIL;

        else
        if (s.compareTo("WinchHook") == 0)
          rtn = WorkOrder.SUB_FL_WINCHHOOK;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_FL_MISC;

      break;

      // Both wings share one subsection set, so they yield the same codes for the same keywords.
      case SECTION_RIGHT_WING:
      case SECTION_LEFT_WING:

        if (s.compareTo("Aileron") == 0)
          rtn = WorkOrder.SUB_WG_AILERON;

        else
        if (s.compareTo("AirbrakeEnclosure") == 0)
          rtn = WorkOrder.SUB_WG_AIRBRAKE_ENCLOSURE;

        else
        if (s.compareTo("Airbrake") == 0)
          rtn = WorkOrder.SUB_WG_AIRBRAKE;

        else
        if (s.compareTo("Flap") == 0)
          rtn = WorkOrder.SUB_WG_FLAP;

        else
        if (s.compareTo("BugWiper") == 0)
          rtn = WorkOrder.SUB_WG_BUGWIPER;

        else
        if (s.compareTo("TipBumper") == 0)
          rtn = WorkOrder.SUB_WG_TIPBUMPER;

        else
        if (s.compareTo("TipWheel") == 0)
          rtn = WorkOrder.SUB_WG_TIPWHEEL;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_WG_MISC;

      break;

      case SECTION_VERTICAL_FIN:

        if (s.compareTo("Rudder") == 0)
          rtn = WorkOrder.SUB_FN_RUDDER;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_FN_MISC;

      break;

      case SECTION_STABILIZER:

        if (s.compareTo("Elevator") == 0)
          rtn = WorkOrder.SUB_SL_ELEVATOR;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_SL_MISC;

      break;

      case SECTION_WHEEL_BAY:

        if (s.compareTo("WinchHook") == 0)
          rtn = WorkOrder.SUB_WB_WINCHHOOK;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_WB_MISC;

      break;

      case SECTION_MAIN_LANDINGGEAR:

        if (s.compareTo("Wheel") == 0)
          rtn = WorkOrder.SUB_ML_WHEEL;

        else
        if (s.compareTo("WheelBrake") == 0)
          rtn = WorkOrder.SUB_ML_WHEELBRAKE;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_ML_MISC;

      break;

      case SECTION_TAIL_LANDINGGEAR:

        if (s.compareTo("Wheel") == 0)
          rtn = WorkOrder.SUB_TL_WHEEL;

        else
        if (s.compareTo("Bumper") == 0)
          rtn = WorkOrder.SUB_TL_BUMPER;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_TL_MISC;

      break;

      case SECTION_NOSE_LANDINGGEAR:

        if (s.compareTo("Wheel") == 0)
          rtn = WorkOrder.SUB_NL_WHEEL;

        else
        if (s.compareTo("Bumper") == 0)
          rtn = WorkOrder.SUB_NL_BUMPER;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_NL_MISC;

      break;

      case SECTION_CANOPY:

        if (s.compareTo("Window") == 0)
          rtn = WorkOrder.SUB_CY_WINDOW;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_CY_MISC;

      break;

      case SECTION_COCKPIT:

        if (s.compareTo("Seat") == 0)
          rtn = WorkOrder.SUB_CP_SEAT;

        else
        if (s.compareTo("O2") == 0)
          rtn = WorkOrder.SUB_CP_O2;

        else
        if (s.compareTo("Microphone") == 0)
          rtn = WorkOrder.SUB_CP_MICROPHONE;

        else
        if (s.compareTo("Loudspeaker") == 0)
          rtn = WorkOrder.SUB_CP_LOUDSPEAKER;

        else
        if (s.compareTo("Battery") == 0)
          rtn = WorkOrder.SUB_CP_BATTERY;

        else
        if (s.compareTo("ControlStick") == 0)
          rtn = WorkOrder.SUB_CP_CONTROLSTICK;

        else
        if (s.compareTo("Pedal") == 0)
          rtn = WorkOrder.SUB_CP_PEDAL;

        else
        if (s.compareTo("Airbrake") == 0)
          rtn = WorkOrder.SUB_CP_AIRBRAKE;

        else
        if (s.compareTo("Flaps") == 0)
          rtn = WorkOrder.SUB_CP_FLAPS;

        else
        if (s.compareTo("RetractableWheel") == 0)
          rtn = WorkOrder.SUB_CP_RETRACTABLEWHEEL;

        else
        if (s.compareTo("BugWiper") == 0)
          rtn = WorkOrder.SUB_CP_BUGWIPER;

        else
        if (s.compareTo("WheelBrake") == 0)
          rtn = WorkOrder.SUB_CP_WHEELBRAKE;

        else
        if (s.compareTo("HookMechanism") == 0)
          rtn = WorkOrder.SUB_CP_HOOK_MECHANISM;

        else
        if (s.compareTo("Belt") == 0)
          rtn = WorkOrder.SUB_CP_BELT;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_CP_MISC;

      break;

      case SECTION_INSTRUMENT_PANEL:

        if (s.compareTo("Housing") == 0)
          rtn = WorkOrder.SUB_IP_HOUSING;

        else
        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_IP_MISC;

      break;

      case SECTION_INSTRUMENT:

        // Each test here is a separate if rather than an else-if chain, so all of them run.
        // Because the keywords are distinct, at most one of them assigns rtn.
        if (s.compareTo("Altimeter") == 0)
          rtn = WorkOrder.SUB_IN_ALTIMETER;

        if (s.compareTo("Airspeed") == 0)
          rtn = WorkOrder.SUB_IN_AIRSPEED;

        if (s.compareTo("Vario") == 0)
          rtn = WorkOrder.SUB_IN_VARIO;

        if (s.compareTo("ElectricVario") == 0)
          rtn = WorkOrder.SUB_IN_ELECTR_VARIO;

        if (s.compareTo("Slip") == 0)
          rtn = WorkOrder.SUB_IN_SLIP;

        if (s.compareTo("Radio") == 0)
          rtn = WorkOrder.SUB_IN_RADIO;

        if (s.compareTo("Horizon") == 0)
          rtn = WorkOrder.SUB_IN_ART_HORIZON;

        if (s.compareTo("NavComputer") == 0)
          rtn = WorkOrder.SUB_IN_NAV_COMPUTER;

        if (s.compareTo("Flarm") == 0)
          rtn = WorkOrder.SUB_IN_FLARM;

        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_IN_MISC;

      break;

      case SECTION_MISC:

        if (s.compareTo("Misc") == 0)
          rtn = WorkOrder.SUB_MS_MISC;

      break;
    }

    return rtn;
  }

  public static String getSubSection(int section, short sub)
  {
    // Stays null through both switch levels whenever the section or subsection has no case. The
    // check at the end turns that into "UNKNOWN".
    String rtn = null;

    switch (section)
    {
      case SECTION_FUSELAGE:

        // The inner switch is chosen by section, so the same short value resolves to a different
        // label. For example, 0x0001 becomes textFl[0] for the fuselage and textWg[0] for a wing.
        switch (sub)
        {
          case SUB_FL_NOSE:
            rtn = textFl[0];
          break;

          case SUB_FL_TOWHOOK:
            rtn = textFl[1];
          break;

          case SUB_FL_CENTER:
            rtn = textFl[2];
          break;

          case SUB_FL_TAIL:
            rtn = textFl[3];
          break;

          case SUB_FL_WINCHHOOK:
            rtn = textFl[4];
          break;

          case SUB_FL_MISC:
            rtn = textFl[5];
          break;
        }

      break;

      case SECTION_RIGHT_WING:
      case SECTION_LEFT_WING:

        switch (sub)
        {
          case SUB_WG_AILERON:
            rtn = textWg[0];
          break;

          case SUB_WG_AIRBRAKE_ENCLOSURE:
            rtn = textWg[1];
          break;

          case SUB_WG_AIRBRAKE:
            rtn = textWg[2];
          break;

          case SUB_WG_FLAP:
            rtn = textWg[3];
          break;

          case SUB_WG_BUGWIPER:
            rtn = textWg[4];
          break;

          case SUB_WG_TIPBUMPER:
            rtn = textWg[5];
          break;

          case SUB_WG_TIPWHEEL:
            rtn = textWg[6];
          break;

          case SUB_WG_MISC:
            rtn = textWg[7];
          break;
        }

      break;

      case SECTION_VERTICAL_FIN:

        switch (sub)
        {
          case SUB_FN_RUDDER:
            rtn = textFn[0];
          break;

          case SUB_FN_MISC:
            rtn = textFn[1];
          break;
        }

      break;

      case SECTION_STABILIZER:

        switch (sub)
        {
          case SUB_SL_ELEVATOR:
            rtn = textSl[0];
          break;

          case SUB_SL_MISC:
            rtn = textSl[1];
          break;
        }

      break;

      case SECTION_WHEEL_BAY:

        switch (sub)
        {
          case SUB_WB_WINCHHOOK:
            rtn = textWb[0];
          break;

          case SUB_WB_MISC:
            rtn = textWb[1];
          break;
        }

      break;

      case SECTION_MAIN_LANDINGGEAR:

        switch (sub)
        {
          case SUB_ML_WHEEL:
            rtn = textMl[0];
          break;

          case SUB_ML_WHEELBRAKE:
            rtn = textMl[1];
          break;

          case SUB_ML_MISC:
            rtn = textMl[2];
          break;
        }

      break;

      case SECTION_TAIL_LANDINGGEAR:

        switch (sub)
        {
          case SUB_TL_WHEEL:
            rtn = textTl[0];
          break;

          case SUB_TL_BUMPER:
            rtn = textTl[1];
          break;

          case SUB_TL_MISC:
            rtn = textTl[2];
          break;
        }

      break;

      case SECTION_NOSE_LANDINGGEAR:

        switch (sub)
        {
          case SUB_NL_WHEEL:
            rtn = textNl[0];
          break;

          case SUB_NL_BUMPER:
            rtn = textNl[1];
          break;

          case SUB_NL_MISC:
            rtn = textNl[2];
          break;
        }

      break;

      case SECTION_CANOPY:

        switch (sub)
        {
          case SUB_CY_WINDOW:
            rtn = textCy[0];
          break;

          case SUB_CY_MISC:
            rtn = textCy[1];
          break;
        }

      break;

      case SECTION_COCKPIT:

        switch (sub)
        {
          case SUB_CP_SEAT:
            rtn = textCp[0];
          break;

          case SUB_CP_O2:
            rtn = textCp[1];
          break;

          case SUB_CP_MICROPHONE:
            rtn = textCp[2];
          break;

          case SUB_CP_LOUDSPEAKER:
            rtn = textCp[3];
          break;

          case SUB_CP_BATTERY:
            rtn = textCp[4];
          break;

          case SUB_CP_CONTROLSTICK:
            rtn = textCp[5];
          break;

          case SUB_CP_PEDAL:
            rtn = textCp[6];
          break;

          case SUB_CP_AIRBRAKE:
            rtn = textCp[7];
          break;

          case SUB_CP_FLAPS:
            rtn = textCp[8];
          break;

          case SUB_CP_RETRACTABLEWHEEL:
            rtn = textCp[9];
          break;

          case SUB_CP_BUGWIPER:
            rtn = textCp[10];
          break;

          case SUB_CP_WHEELBRAKE:
            rtn = textCp[11];
          break;

          case SUB_CP_HOOK_MECHANISM:
            rtn = textCp[12];
          break;

          case SUB_CP_BELT:
            rtn = textCp[13];
          break;

          case SUB_CP_MISC:
            rtn = textCp[14];
          break;

        }

      break;

      case SECTION_INSTRUMENT_PANEL:

        switch (sub)
        {
          case WorkOrder.SUB_IP_HOUSING:
            rtn = textIp[0];
          break;

          case WorkOrder.SUB_IP_MISC:
            rtn = textIp[1];
          break;
        }

      break;

      case SECTION_INSTRUMENT:

        switch (sub)
        {
          case WorkOrder.SUB_IN_ALTIMETER:
            rtn = textIn[0];
          break;

          case WorkOrder.SUB_IN_AIRSPEED:
            rtn = textIn[1];
          break;

          case WorkOrder.SUB_IN_VARIO:
            rtn = textIn[2];
          break;

          case WorkOrder.SUB_IN_ELECTR_VARIO:
            rtn = textIn[3];
          break;

          case WorkOrder.SUB_IN_SLIP:
            rtn = textIn[4];
          break;

          case WorkOrder.SUB_IN_RADIO:
            rtn = textIn[5];
          break;

          case WorkOrder.SUB_IN_ART_HORIZON:
            rtn = textIn[6];
          break;

          case WorkOrder.SUB_IN_NAV_COMPUTER:
            rtn = textIn[7];
          break;

          case WorkOrder.SUB_IN_FLARM:
            rtn = textIn[8];
          break;

          case WorkOrder.SUB_IN_MISC:
            rtn = textIn[9];
          break;

        }

      break;

      case SECTION_MISC:

        switch (sub)
        {
          case SUB_MS_MISC:
            rtn = textMs[0];
        }

      break;
    }

    // A single fallback covering both an unknown section and a subsection that is not defined for
    // its section.
    if (rtn == null)
      rtn = "UNKNOWN";

    return rtn;
  }

  public static int getBitfield(String s)
  {
    // Returns 0 for an unmatched keyword. The same keyword set covers both the status and the
    // position flags, so the result is always a single flag value.
    int rtn = 0;

    if (s.compareTo("InProgress") == 0)
      rtn = WorkOrder.STATUS_IN_PROGRESS;

    else
    if (s.compareTo("WaitingForParts") == 0)
      rtn = WorkOrder.STATUS_WAITING_FOR_PARTS;

    else
    if (s.compareTo("Accomplished") == 0)
      rtn = WorkOrder.STATUS_ACCOMPLISHED;

    else
    if (s.compareTo("AcGrounded") == 0)
      rtn = WorkOrder.STATUS_AC_GROUNDED;

    else
    if (s.compareTo("PositionFront") == 0)
      rtn = WorkOrder.POSITION_FRONT;

    else
    if (s.compareTo("PositionAft") == 0)
      rtn = WorkOrder.POSITION_AFT;

    return rtn;
  }

  public static String getStatus(int bitfield)
  {
    String rtn = null;

    // Masking with 0x000F drops the position bits. For example, 0x1004 becomes 0x0004, which gives
    // status[2]. A value with two status bits, such as 0x0003, or with none, falls through to
    // "UNKNOWN".
    switch (bitfield & STATUS_ALL)
    {
      case WorkOrder.STATUS_IN_PROGRESS:
        rtn = WorkOrder.status[0];
      break;

      case WorkOrder.STATUS_WAITING_FOR_PARTS:
        rtn = WorkOrder.status[1];
      break;

      case WorkOrder.STATUS_ACCOMPLISHED:
        rtn = WorkOrder.status[2];
      break;

      case WorkOrder.STATUS_AC_GROUNDED:
        rtn = WorkOrder.status[3];
      break;

      case WorkOrder.POSITION_FRONT:
        rtn = WorkOrder.textPs[0];
      break;

      case WorkOrder.POSITION_AFT:
        rtn = WorkOrder.textPs[1];
      break;

      default:
        rtn = "UNKNOWN";
    }

    return rtn;
  }

  public static String getBitfield(int bitfield)
  {
    String rtn = null;

    // Matches the whole value with no mask, so only 0x1000 or 0x2000 on their own give a label.
    // For example, 0x1001, where a status bit is also set, returns "UNKNOWN".
    switch (bitfield)
    {
      case WorkOrder.POSITION_FRONT:
        rtn = WorkOrder.textPs[0];
      break;

      case WorkOrder.POSITION_AFT:
        rtn = WorkOrder.textPs[1];
      break;

      default:
        rtn = "UNKNOWN";
    }

    return rtn;
  }

  public static String convert2Text(WorkOrder data, short prop)
  {
    // Starts as "", so the cases that render only when a value is present (timestamp, positions,
    // acMinutes, acStarts, MelneDex lookups) return an empty string rather than null when it is
    // missing.
    String rtn = "";
    MelneDex melneDex = null;

    if (data == null)
    {
      // A null order renders as "UNKNOWN" for every property, so no field is read.
      rtn = "UNKNOWN";
    }

    else
    {
      switch (prop)
      {
        case P_MELNEDEX: 
          // Returns the stored key as is, which can be null if it was never set.
          rtn = data.melneDex;
          break;

        case P_ACTYPE: 
          // Type and serial number are not stored on the order. They come from the registration
          // record found through melneDex, and if none is found the result stays "".
          melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

          if (melneDex != null)
            rtn = melneDex.acType;

          break;

        case P_REG_SERIALNR: 
          melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

          if (melneDex != null)
            rtn = melneDex.serialNr;

          break;

        case P_ORDERDESCRIPTION: 
          rtn = data.orderDescription;
          break;

        case P_DETAILDESCRIPTION: 
          rtn = data.detailDescription;
          break;

        case P_ACTIONDESCRIPTION: 
          rtn = data.actionDescription;
          break;

        case P_CREATEDBY: 
          // The person cases hand the stored ident to UserData.getRealNameOfIdent, so the text
          // shown is the resolved name.
          rtn = UserData.getRealNameOfIdent(data.createdBy);
          break;

        case P_ACCBY1: 
          rtn = UserData.getRealNameOfIdent(data.accomplishedBy[0]);
          break;

        case P_ACCBY2: 
          rtn = UserData.getRealNameOfIdent(data.accomplishedBy[1]);
          break;

        case P_ACCBY3: 
          rtn = UserData.getRealNameOfIdent(data.accomplishedBy[2]);
          break;

        case P_ACCBY4: 
          rtn = UserData.getRealNameOfIdent(data.accomplishedBy[3]);
          break;

        case P_INSPBY1: 
          rtn = UserData.getRealNameOfIdent(data.inspectedBy[0]);
          break;

        case P_INSPBY2: 
          rtn = UserData.getRealNameOfIdent(data.inspectedBy[1]);
          break;

        case P_ORDERNR: 
          // Formats with width 13, padding on the left. For example, orderNr 42 becomes 11 spaces
          // followed by "42".
          rtn = String.format("%13d", data.orderNr);
          break;

        case P_PERFORMAFTER: 
          rtn = String.format("%13d", data.performAfterOrderNr);
          break;

        case P_SECTION: 
          rtn = WorkOrder.getSection(data.section);
          break;

        case P_SUBSECTION: 
          // Passes the section along so that the subsection bit is resolved within the right
          // group.
          rtn = WorkOrder.getSubSection(data.section, data.subSection);
          break;

        case P_SUBMISSIONDATE: 
          // date2String returns an array, and index [0] is the date text. The P_TIMESTAMP_TIME
          // case reads index [1] for the time.
          rtn = DateTime.date2String(data.submissionDate, 'E', true)[0];
          break;

        case P_SCHEDULEDDATE: 
          rtn = DateTime.date2String(data.scheduledDate, 'E', true)[0];
          break;


        case P_STATUS: 
          rtn = WorkOrder.getStatus(data.bitfield);
          break;

        case P_WORKDATE: 
          rtn = DateTime.date2String(data.workDate, 'E', true)[0];
          break;

        case P_INSPECTEDDATE: 
          rtn = DateTime.date2String(data.inspectedDate, 'E', true)[0];
          break;

        case P_TIMESTAMP_DATE: 
          // This guard keeps an unset timestamp as "" instead of formatting the value 0.
          if (data.timestamp != 0)
            rtn = DateTime.date2String(data.timestamp, 'E', true)[0];
          break;

        case P_TIMESTAMP_TIME: 
          if (data.timestamp != 0)
            rtn = DateTime.date2String(data.timestamp, 'E', true)[1];
          break;

        case P_MODUSER:
          rtn = data.modUser;
          break;

        case P_POS_FRONT: 

          // Shows the label only when the front bit is set. Any status bits in the same field are
          // ignored here.
          if ((data.bitfield & WorkOrder.POSITION_FRONT) != 0)
            rtn = WorkOrder.textPs[0];

          break;

        case P_POS_AFT: 
          if ((data.bitfield & WorkOrder.POSITION_AFT) != 0)
            rtn = WorkOrder.textPs[1];

          break;

        case P_DURATION: 

          rtn = DateTime.hours2String(data.duration); 

          break;

        case P_AC_HOURS: 

          // An hour count of 0 renders as "" rather than being formatted.
          if (data.acMinutes != 0)
            rtn = DateTime.hours2String(data.acMinutes); 

          break;

        case P_AC_CYCLES: 

          if (data.acStarts != 0)
            rtn = String.format("%d", data.acStarts); 

          break;

        default: 
          rtn = "UNKNOWN";

      }
    }

    return rtn;
  }

  public static int compare(WorkOrder data, 
    short prop, String s)
  {
    // Used as the result for a null order, for an unhandled property code, and whenever the value
    // is missing. A missing value therefore sorts below the filter and never compares equal to it.
    int rtn = -1;

    if (data == null)
      return rtn;

    MelneDex melneDex = null;

    switch (prop)
    {
      case P_MELNEDEX: 
        // Relies on String.compareTo. The stored field and s must both be non-null, or a
        // NullPointerException is thrown. The same applies to the other string cases below.
        rtn = data.melneDex.compareTo(s);
        break;

      case P_ACTYPE: 
        melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

        // If no MelneDex record is found for the key, the result stays -1.
        if (melneDex != null)
          rtn = melneDex.acType.compareTo(s);

        break;

      case P_REG_SERIALNR: 
        melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

        if (melneDex != null)
          rtn = melneDex.serialNr.compareTo(s);

        break;

      case P_ORDERDESCRIPTION: 
        rtn = data.orderDescription.compareTo(s);
        break;

      case P_DETAILDESCRIPTION: 
        rtn = data.detailDescription.compareTo(s);
        break;

      case P_ACTIONDESCRIPTION: 
        rtn = data.actionDescription.compareTo(s);
        break;

      case P_CREATEDBY: 
        // The comparison is made on the resolved real name, so the filter has to be a name, not an
        // ident.
        rtn = UserData.getRealNameOfIdent(data.createdBy).compareTo(s);
        break;

      case P_ACCBY1: 
        rtn = UserData.getRealNameOfIdent(data.accomplishedBy[0]).compareTo(s);
        break;

      case P_ACCBY2: 
        rtn = UserData.getRealNameOfIdent(data.accomplishedBy[1]).compareTo(s);
        break;

      case P_ACCBY3: 
        rtn = UserData.getRealNameOfIdent(data.accomplishedBy[2]).compareTo(s);
        break;

      case P_ACCBY4: 
        rtn = UserData.getRealNameOfIdent(data.accomplishedBy[3]).compareTo(s);
        break;

      case P_INSPBY1: 
        rtn = UserData.getRealNameOfIdent(data.inspectedBy[0]).compareTo(s);
        break;

      case P_INSPBY2: 
        rtn = UserData.getRealNameOfIdent(data.inspectedBy[1]).compareTo(s);
        break;

      case P_ORDERNR:
      {
        // The filter is parsed with Numbers.string2Long and subtracted. For example, orderNr 120
        // against "100" gives 20. The long difference is cast to int, so the sign is reliable only
        // while the gap fits in an int.
        long filter = Numbers.string2Long(s);
        rtn = (int)(data.orderNr - filter);
      }
      break;

      case P_PERFORMAFTER:
      {
        long filter = Numbers.string2Long(s);
        rtn = (int)(data.performAfterOrderNr - filter);
      }
      break;

      case P_SECTION: 
        // Compares against the display label, not the English keyword that getSection(String)
        // accepts. The filter must be "Romp", not "Fuselage", and the ordering is alphabetical by
        // label, not by sectionSeqNr.
        rtn = WorkOrder.getSection(data.section).compareTo(s);
      break;

      case P_SUBSECTION: 
        rtn = WorkOrder.getSubSection(data.section, data.subSection).compareTo(s);
      break;

      case P_SUBMISSIONDATE: 
        // Compares the formatted date text lexicographically, not the numeric dates. Equality
        // means both render to the same date string.
        rtn = DateTime.date2String(data.submissionDate, 'E', true)[0].compareTo(s);
      break;

      case P_SCHEDULEDDATE: 
        rtn = DateTime.date2String(data.scheduledDate, 'E', true)[0].compareTo(s);
      break;


      case P_STATUS: 
        rtn = WorkOrder.getStatus(data.bitfield).compareTo(s);
      break;

      case P_WORKDATE: 
        rtn = DateTime.date2String(data.workDate, 'E', true)[0].compareTo(s);
      break;

      case P_INSPECTEDDATE: 
        rtn = DateTime.date2String(data.inspectedDate, 'E', true)[0].compareTo(s);
      break;

      case P_TIMESTAMP_DATE: 
      {
        if (data.timestamp != 0)
        {
          // Unlike the other date cases, this one compares numerically. The filter is parsed into
          // a date with string2Date, and the timestamp's date part, from splitDate index [0], is
          // subtracted from it.
          long filter = DateTime.string2Date(s, null, 'E');
          long[] dt = DateTime.splitDate(data.timestamp);
          rtn = (int)(dt[0] - filter);
        }
      }  
      break;

      case P_TIMESTAMP_TIME: 
      {
        if (data.timestamp != 0)
        {
          long filter = DateTime.string2Time(s);
          long[] dt = DateTime.splitDate(data.timestamp);
          // Compares the time part, from splitDate index [1], against the filter parsed by
          // string2Time, ignoring the date.
          rtn = (int)(dt[1] - filter);
        }
      }  
      break;

      case P_MODUSER:
        rtn = data.modUser.compareTo(s);
      break;

      case P_POS_FRONT: 

        // If the front bit is clear the result stays -1. If it is set, the fixed label is compared
        // with the filter.
        if ((data.bitfield & WorkOrder.POSITION_FRONT) != 0)
          rtn = WorkOrder.textPs[0].compareTo(s);

      break;

      case P_POS_AFT: 

        if ((data.bitfield & WorkOrder.POSITION_AFT) != 0)
          rtn = WorkOrder.textPs[1].compareTo(s);

      break;

      case P_DURATION: 
      {
        if (data.duration != 0)
        {
          // The filter is parsed with string2Minutes. For example, a duration of 90 against a
          // filter that parses to 60 gives 30. A duration of 0 skips the comparison and returns
          // -1.
          long filter = DateTime.string2Minutes(s);
          rtn = (int)(data.duration - filter);
        }
      }
      break;

      case P_AC_HOURS: 
      {
        if (data.acMinutes != 0)
        {
          long filter = DateTime.string2Minutes(s);
          rtn = (int)(data.acMinutes - filter);
        }
      }
      break;

      case P_AC_CYCLES: 
      {
        if (data.acStarts != 0)
        {
          // The filter is parsed as a long and subtracted from the start count, then cast back to
          // int.
          long filter = Numbers.string2Long(s);
          rtn = (int)(data.acStarts - filter);
        }
      }
      break;
    }

    return rtn;
  }

  public static boolean isValid(WorkOrder data, short prop)
  {
    // Stays false for a null order and for any property code without a case. Otherwise the rule is
    // non-null for strings and non-zero for numbers and flags.
    boolean rtn = false;

    if (data == null)
      return rtn;

    MelneDex melneDex = null;

    switch (prop)
    {
      case P_MELNEDEX: 
        if (data.melneDex != null)
          rtn = true;
      break;

      case P_ACTYPE: 
        // Requires both that MelneDex lookup succeeds and that the looked-up field is non-null,
        // unlike the stored fields, which are checked directly.
        melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

        if ((melneDex != null) && (melneDex.acType != null))
          rtn = true;

      break;

      case P_REG_SERIALNR: 
        melneDex = MelneDexData.instance().findMelneDex(data.melneDex);

        if ((melneDex != null) && (melneDex.serialNr != null))
          rtn = true;

      break;

      case P_ORDERDESCRIPTION: 
        if (data.orderDescription != null)
          rtn = true;
      break;

      case P_DETAILDESCRIPTION: 
        if (data.detailDescription != null)
          rtn = true;
      break;

      case P_ACTIONDESCRIPTION: 
        if (data.actionDescription != null)
          rtn = true;
      break;

      case P_CREATEDBY: 
        if (data.createdBy != null)
          rtn = true;
      break;

      case P_ACCBY1: 
        // Checks only that an ident is stored. Whether it resolves to a real name is not checked.
        if (data.accomplishedBy[0] != null)
          rtn = true;
      break;

      case P_ACCBY2: 
        if (data.accomplishedBy[1] != null)
          rtn = true;
      break;

      case P_ACCBY3: 
        if (data.accomplishedBy[2] != null)
          rtn = true;
      break;

      case P_ACCBY4: 
        if (data.accomplishedBy[3] != null)
          rtn = true;

      break;

      case P_INSPBY1: 
        if (data.inspectedBy[0] != null)
          rtn = true;
      break;

      case P_INSPBY2: 
        if (data.inspectedBy[1] != null)
          rtn = true;
      break;

      case P_ORDERNR:
        if (data.orderNr != 0)
          rtn = true;
      break;

      case P_PERFORMAFTER:
        if  (data.performAfterOrderNr != 0)
          rtn = true;
      break;

      case P_SECTION: 
        if (data.section != 0)
          rtn = true;
      break;

      case P_SUBSECTION: 
        if (data.subSection != 0)
          rtn = true;
      break;

      case P_SUBMISSIONDATE: 
        if (data.submissionDate != 0)
          rtn = true;
      break;

      case P_SCHEDULEDDATE: 
        if (data.scheduledDate != 0)
          rtn = true;
      break;


      case P_STATUS: 
        // Tests the whole bitfield, position bits included, not only the status nibble.
        if (data.bitfield != 0)
          rtn = true;
      break;

      case P_WORKDATE: 
        if (data.workDate != 0)
          rtn = true;
      break;

      case P_INSPECTEDDATE: 
        if (data.inspectedDate != 0)
          rtn = true;
      break;

      case P_AC_HOURS: 
        if (data.acMinutes != 0)
          rtn = true;
      break;

      case P_AC_CYCLES: 
        if (data.acStarts != 0)
          rtn = true;
      break;

      case P_DURATION: 
        if (data.duration != 0)
          rtn = true;
      break;

      case P_TIMESTAMP_DATE: 
      // Both timestamp properties share one check, because the date and time come from the same
      // value.
      case P_TIMESTAMP_TIME:
        if (data.timestamp != 0)
          rtn = true;
      break;

      case P_MODUSER:
      if (data.modUser != null)
        rtn = true;
      break;

      case P_POS_FRONT:
        if ((data.bitfield & WorkOrder.POSITION_FRONT) != 0)
          rtn = true;
      break;

      case P_POS_AFT:
        if ((data.bitfield & WorkOrder.POSITION_AFT) != 0)
          rtn = true;
      break;
    }

    return rtn;
  }

  public static void printCleanup()
  {
  }

  public void copy(WorkOrder data)
  {
    int i;

    // Copies every field one by one. data must be non-null. Strings are shared as references.
    this.regNr = data.regNr;
    this.timestamp = data.timestamp;
    this.modUser = data.modUser;

    // work order fields

    this.workOrderId = data.workOrderId;
    this.melneDex = data.melneDex;
    this.orderDescription = data.orderDescription;
    this.detailDescription = data.detailDescription;
    this.actionDescription = data.actionDescription;
    this.createdBy = data.createdBy; //ident.

    // Copies entries into this object's own arrays rather than sharing data's arrays, so later
    // changes to data's slots do not reach this object. data's arrays must hold at least 4 and 2
    // entries.
    for (i=0; i < 4; i++)
      this.accomplishedBy[i] = data.accomplishedBy[i]; //ident.

    for (i=0; i < 2; i++)
      this.inspectedBy[i] = data.inspectedBy[i]; //ident.

    this.orderNr = data.orderNr;
    this.performAfterOrderNr = data.performAfterOrderNr;
    this.section = data.section;
    this.subSection = data.subSection;
    this.bitfield = data.bitfield;

    this.acMinutes = data.acMinutes;
    this.acStarts = data.acStarts;

    this.submissionDate = data.submissionDate;
    this.scheduledDate = data.scheduledDate;
    this.workDate = data.workDate;
    this.inspectedDate = data.inspectedDate;
    this.duration = data.duration;
  }

  public void clear()
  {
    int i;

    // Resets every field to the values a new instance starts with: 0 for numbers and null for
    // strings.
    this.regNr = 0;
    this.timestamp = 0;
    this.modUser = null;

    // work order fields

    this.workOrderId = 0;
    this.melneDex = null;
    this.orderDescription = null;
    this.detailDescription = null;
    this.actionDescription = null;
    this.createdBy = null; //ident.

    // Empties the existing slot arrays in place rather than replacing them, so they keep the
    // lengths of 4 and 2 that copy and the property cases expect.
    for (i=0; i < 4; i++)
      this.accomplishedBy[i] = null; //ident.

    for (i=0; i < 2; i++)
      this.inspectedBy[i] = null; //ident.

    this.orderNr = 0;
    this.performAfterOrderNr = 0;
    this.section = 0;
    this.subSection = 0;
    this.bitfield = 0;

    this.acMinutes = 0;
    this.acStarts = 0;

    this.submissionDate = 0;
    this.scheduledDate = 0;
    this.workDate = 0;
    this.inspectedDate = 0;
    this.duration = 0;
  }
}
