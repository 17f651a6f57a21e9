/*
 * Holds one safety report as public fields and provides static helpers that turn a property code
 * into text, match it against a search string, or test whether it is set. Each of convert2Text,
 * compare and isValid switches on one of the P_ codes and reads the matching field. Several fields
 * are packed bitfields: they are masked with an _ALL constant and the result is matched against
 * single flags through getFunction, getSeverity, getSituation, getStatus, getFrequencyRisk and
 * getHazardRisk. A zero long or a null string marks a field as unset, clear restores that state,
 * and copy carries every field over one by one. Flight kind and start method are read from the
 * flight bitfield using masks defined on Flight.
 */
package DataController.TalviVia;

import DataController.Flight.Flight;

/**************************************************************************************************/

/**
 * This class represents a single safety entry.
 */

public class SafetyEntry {

  // constants for bitfield: general function
  public static final int   FUNCTION_PIC                            = 0x00000008; // function
  /**
   * The function flags use bits 0x01 through 0x80 plus 0x800 for not applicable. FUNCTION_ALL
   * (0x8FF) covers exactly these nine bits, so bits 0x100, 0x200 and 0x400 fall under none of the
   * safetyBitfield masks defined here.
   */
  public static final int   FUNCTION_SECOND_PILOT                   = 0x00000004; // function
  public static final int   FUNCTION_INSTR                          = 0x00000002; // function
  public static final int   FUNCTION_STUDENT                        = 0x00000001; // function
  public static final int   FUNCTION_NONLICENSED_SOLO               = 0x00000080; // function
  public static final int   FUNCTION_PAP                            = 0x00000040; // function
  public static final int   FUNCTION_CONTROLLING_INSTR              = 0x00000020; // function
  public static final int   FUNCTION_START_OFFICER                  = 0x00000010; // function
  /**
   * Not applicable has its own bit, 0x800, apart from the eight role bits. getFunction treats it
   * like any other single flag, so combining it with a role bit yields no text.
   */
  public static final int   FUNCTION_NA                             = 0x00000800; // not applicable
  public static final int   FUNCTION_ALL                            = 0x000008FF; // mask selecting bitfield function bits
  /**
   * The severity flags fill the nibble 0xF000. getSeverity gives text only when exactly one of
   * them is set within that nibble.
   */
  public static final int   SEVERITY_ACCIDENT                       = 0x00008000; // severity
  public static final int   SEVERITY_SERIOUS_INCIDENT               = 0x00004000; // severity
  public static final int   SEVERITY_INCIDENT                       = 0x00002000; // severity
  public static final int   SEVERITY_DANGER_SITUATION               = 0x00001000; // severity
  public static final int   SEVERITY_ALL                            = 0x0000F000; // mask selecting bitfield severity bits
  /**
   * The situation flags use bits 0x10000 to 0x80000 plus 0x400000 and 0x800000. SITUATION_ALL
   * (0xCF0000) leaves out 0x100000 and 0x200000, so those bits are dropped before decoding.
   */
  public static final int   SITUATION_PARKED                        = 0x00080000; // situation
  public static final int   SITUATION_START                         = 0x00040000; // situation
  public static final int   SITUATION_FLIGHT                        = 0x00020000; // situation
  public static final int   SITUATION_CIRCUIT                       = 0x00010000; // situation
  public static final int   SITUATION_LANDING                       = 0x00800000; // situation
  public static final int   SITUATION_GENERAL                       = 0x00400000; // situation
  public static final int   SITUATION_ALL                           = 0x00CF0000; // mask selecting bitfield situation bits
  /**
   * The status flags fill the nibble 0x0F000000 and are decoded by getStatus in the same
   * one-flag-only way as the other groups.
   */
  public static final int   STATUS_ACCEPTED                         = 0x08000000; // status
  public static final int   STATUS_INVESTIGATION                    = 0x04000000; // status
  public static final int   STATUS_CONCLUDING                       = 0x02000000; // status
  public static final int   STATUS_CLOSED                           = 0x01000000; // status
  public static final int   STATUS_ALL                              = 0x0F000000; // mask selecting bitfield status bits
  /**
   * The two gender bits are independent, so both can be set at once. In that case the combined
   * P_GENDER lookups in convert2Text and compare report male.
   */
  public static final int   GENDER_MALE                             = 0x10000000; // gender
  public static final int   GENDER_FEMALE                           = 0x20000000; // gender
  public static final int   ANONYMOUS_ENTRY                         = 0x40000000; // report anonymously
  /**
   * PUBLIC_ALLOWED is the int sign bit, so any safetyBitfield with it set is negative. Every test
   * in this class uses a mask and a non-zero check, which gives the same answer whatever the sign.
   */
  public static final int   PUBLIC_ALLOWED                          = 0x80000000; // allowed to anonymously publish
  /**
   * The risk constants are shorts stored in frequencyClassification and hazardClassification.
   * Frequency uses bits 0x0100 to 0x1000 and hazard uses 0x0001 to 0x0010, so the two ranges never
   * overlap.
   */
  public static final short RISK_FREQ_1                             = 0x0100;     // frequency
  public static final short RISK_FREQ_2                             = 0x0200;     // frequency
  public static final short RISK_FREQ_3                             = 0x0400;     // frequency
  public static final short RISK_FREQ_4                             = 0x0800;     // frequency
  public static final short RISK_FREQ_5                             = 0x1000;     // frequency
  public static final short RISK_FREQ_ALL                           = 0x1F00;     // mask selecting classification frequency bits
  /**
   * The hazard levels 1 to 5 are the low five bits, selected by RISK_HAZARD_ALL (0x001F) in
   * getHazardRisk and isValid.
   */
  public static final short RISK_HAZARD_1                           = 0x0001;     // hazard
  public static final short RISK_HAZARD_2                           = 0x0002;     // hazard
  public static final short RISK_HAZARD_3                           = 0x0004;     // hazard
  public static final short RISK_HAZARD_4                           = 0x0008;     // hazard
  public static final short RISK_HAZARD_5                           = 0x0010;     // hazard
  public static final short RISK_HAZARD_ALL                         = 0x001F;     // mask selecting classification hazard bits

  // safety entry properties (for queries)
  public static final short P_CLASS_SAFETY_ENTRY  = 0x0044;

  /**
   * These are the property codes passed as the short selector to convert2Text, compare and
   * isValid. They run from 0x01 to 0x4A without repeats. P_CLASS_SAFETY_ENTRY above has the same
   * value as P_ANONYMOUS (0x44), so passing it selects the anonymous case in all three methods.
   */
  public static final short P_SAFETY_ID           = 0x0001;
  public static final short P_LINKED_SAFETY_ID    = 0x0002;
  /**
   * Each date and time pair, such as P_ENTRY_DATE and P_ENTRY_TIME, reads one stored long. The
   * date code takes the date half and the time code takes the time half.
   */
  public static final short P_ENTRY_DATE          = 0x0003;
  public static final short P_ENTRY_TIME          = 0x0004;
  public static final short P_ATD_DATE            = 0x0005;
  public static final short P_ATD_TIME            = 0x0006;
  public static final short P_ATA_DATE            = 0x0007;
  public static final short P_ATA_TIME            = 0x0008;
  public static final short P_OCCURRENCE_DATE     = 0x0009;
  public static final short P_OCCURRENCE_TIME     = 0x000A;
  public static final short P_DOB                 = 0x000B;
  public static final short P_LICENSE_FIRST_ISSUED= 0x000C;
  public static final short P_LICENSE_EXPIRING    = 0x000D;
  public static final short P_MEDICAL_EXPIRING    = 0x000E;
  public static final short P_FLIGHT_ID           = 0x000F;
  public static final short P_KOF                 = 0x0010;
  public static final short P_STARTMETHOD         = 0x0011;
  public static final short P_FUNCTION            = 0x0012;
  public static final short P_SEVERITY            = 0x0013;
  public static final short P_SITUATION           = 0x0014;
  public static final short P_STATUS              = 0x0015;
  public static final short P_RECENCY_HRS_TYPE    = 0x0016;
  public static final short P_RECENCY_STARTS_TYPE = 0x0017;
  public static final short P_RECENCY_HRS_3MND    = 0x0018;
  public static final short P_RECENCY_STARTS_3MND = 0x0019;
  public static final short P_RECENCY_HRS_TOTAL   = 0x001A;
  public static final short P_RECENCY_STARTS_TOTAL= 0x001B;
  public static final short P_FREQUENCY_RISK      = 0x001C;
  public static final short P_HAZARD_RISK         = 0x001D;
  public static final short P_SAFETY_OFFICER      = 0x001E;
  public static final short P_SUBMITTER           = 0x001F;
  public static final short P_SUBJECT             = 0x0020;
  public static final short P_PIC                 = 0x0021;
  public static final short P_CLUB_NAME           = 0x0022;
  public static final short P_FAMILY_NAME         = 0x0023;
  public static final short P_FIRST_NAME          = 0x0024;
  public static final short P_POSTAL_CODE         = 0x0025;
  public static final short P_CITY                = 0x0026;
  public static final short P_ADDRESS             = 0x0027;
  public static final short P_TEL_HOME            = 0x0028;
  public static final short P_TEL_MOBILE          = 0x0029;
  public static final short P_EMAIL               = 0x002A;
  public static final short P_LICENSE_NR          = 0x002B;
  public static final short P_LICENSE_RATINGS     = 0x002C;
  public static final short P_AC_TYPE             = 0x002D;
  public static final short P_AC_REG              = 0x002E;
  public static final short P_AC_OWNER            = 0x002F;
  public static final short P_LOCATION            = 0x0030;
  public static final short P_WIND_DIR            = 0x0031;
  public static final short P_WIND_STRENGTH       = 0x0032;
  public static final short P_VISIBILITY          = 0x0033;
  public static final short P_CLOUDBASE           = 0x0034;
  public static final short P_OCTAS               = 0x0035;
  public static final short P_CLOUDTYPE           = 0x0036;
  public static final short P_TEMPERATURE         = 0x0037;
  public static final short P_START_DIR           = 0x0038;
  public static final short P_WX_REMARKS          = 0x0039;
  public static final short P_INJURIES            = 0x003A;
  public static final short P_DAMAGES             = 0x003B;
  public static final short P_DESCRIPTION         = 0x003C;
  public static final short P_CAUSES              = 0x003D;
  public static final short P_REMARKS             = 0x003E;
  public static final short P_COMMENTS_SAFETYBOARD= 0x003F;
  /**
   * P_GENDER_MALE, P_GENDER_FEMALE and P_GENDER all read the same two gender bits of
   * safetyBitfield. They differ only in which bit they test and what text they report.
   */
  public static final short P_GENDER_MALE         = 0x0040;
  public static final short P_GENDER_FEMALE       = 0x0041;
  public static final short P_GENDER              = 0x0042;
  public static final short P_PUBLIC              = 0x0043;
  public static final short P_ANONYMOUS           = 0x0044;
  public static final short P_TIMESTAMP_DATE      = 0x0045;
  public static final short P_TIMESTAMP_TIME      = 0x0046;
  public static final short P_MODUSER             = 0x0047;
  public static final short P_DUE_DATE            = 0x0048;
  public static final short P_REVIEW_DATE         = 0x0049;
  public static final short P_CONTROLLING_INSTRUCTOR = 0x004A;

  // fields
  public int     regNr;         // object registration (key) number
  /**
   * Zero means no timestamp. In that case P_TIMESTAMP_DATE and P_TIMESTAMP_TIME render empty text,
   * compare returns -1 and isValid returns false.
   */
  public long    timestamp;     // timestamp, last modification
  public String  modUser;       // submitter of last modification
  public long    safetyId;      // unique safety entry id
  public long    linkedSafetyId;// optional linked safety id
  /**
   * All the date longs from here down use 0 as their unset value. convert2Text then leaves empty
   * text, compare leaves -1 and isValid returns false.
   */
  public long    entryDateTime; // Date.getTime()
  public long    dueDate;       // Date.getTime()
  public long    reviewDate;    // Date.getTime()
  public long    atd;           // Date.getTime()
  public long    ata;           // Date.getTime()
  public long    occurrenceDateTime; // Date.getTime()
  public long    dob;           // Date.getTime()
  public long    licenseFirstIssuedDate;// Date.getTime();
  public long    licenseExpiringDate;   // Date.getTime();
  public long    medicalExpiringDate;   // Date.getTime();
  /**
   * isValid treats zero as unset, but convert2Text and compare still format or subtract a zero
   * flightId.
   */
  public long    flightId;      // linked flight
  /**
   * This field is only ever decoded through the Flight.KOF_ALL and Flight.START_ALL masks.
   */
  public int     flightBitfield;// flight specific bitfield
  /**
   * This int packs the function, severity, situation, status, gender, anonymous and public flags
   * into separate bit ranges.
   */
  public int     safetyBitfield;// safety specific bitfield coded
  /**
   * The recency hours values are rendered with hours2String and compared with values parsed by
   * string2Minutes. A zero value is rendered as empty text.
   */
  public int     recencyHrsType;   // type rating recency hours
  /**
   * The recency start counts are printed by convert2Text even when zero, but compare and isValid
   * both treat zero as unset.
   */
  public int     recencyStartsType;// type rating startcount
  public int     recencyHrs3Months;
  public int     recencyStarts3Months;
  public int     recencyHrsTotal;
  public int     recencyStartsTotal;
  public short   frequencyClassification; // RISK_FREQ_x bits, default 0
  public short   hazardClassification;    // RISK_HAZARD_x bits, default 0
  /**
   * These identifier strings are turned into names through UserData.getRealNameOfIdent whenever
   * they are displayed or compared.
   */
  public String  safetyOfficerIdent;
  public String  submitterIdent;
  public String  controllingInstructor;
  public String  memberIdent;
  public String  pic;
  public String  clubName;
  public String  familyName;
  public String  firstName;
  public String  postalCode;
  public String  city;
  public String  address;
  public String  telNr;
  public String  mobileNr;
  public String  email;
  public String  licenseNr;
  public String  licenseRatings;
  public String  acType;
  /**
   * melneDex is the field read, compared and tested under P_AC_REG.
   */
  public String  melneDex;
  public String  acOwner;
  public String  location;
  public String  windDirection;
  public String  windStrength;
  public String  visibility;
  public String  cloudBase;
  public String  octas;
  public String  cloudType;
  public String  temperature;
  public String  startDirection;
  public String  wxRemarks;
  /**
   * compare matches the free-text fields from injuries through commentSafetyBoard by substring
   * rather than by ordering.
   */
  public String  injuries;
  public String  damages;
  public String  description;
  public String  causes;
  public String  remarks;
  public String  commentSafetyBoard;

  /**
   * Converts field to a readable string.
   * @param entry safety entry
   * @param property from P_XXXX constants
   * @return string representation of property, "UNKNOWN" for an unknown property or missing entry
   */
  public static String convert2Text(SafetyEntry entry, short property){
    // result stays empty when there is nothing to show, such as a zero date or an unmatched flag
    // combination. String-backed cases assign the field directly, so a null field returns null.
    // The bitfield decoders also return null when they find no single flag.
    String result = "";

    // A null entry and an unknown property both return "UNKNOWN", so the caller cannot tell these
    // two cases apart from the result.
    if (entry == null) return "UNKNOWN"; // object must be defined

    switch (property) {
      case P_SAFETY_ID:
        result = String.format("%d", entry.safetyId);
        break;
      case P_LINKED_SAFETY_ID:
        result = String.format("%d", entry.linkedSafetyId);
        break;
      case P_ENTRY_DATE:
        if (entry.entryDateTime != 0) {
          // Index 0 of the array from date2String is used for date properties and index 1 for time
          // properties. The time cases below repeat the same call and take the other element.
          result = StdLib.DateTime.date2String(entry.entryDateTime, 'E', true)[0];
        }
        break;
      case P_ENTRY_TIME:
        if (entry.entryDateTime != 0) {
          result = StdLib.DateTime.date2String(entry.entryDateTime, 'E', true)[1];
        }
        break;
      case P_DUE_DATE:
        if (entry.dueDate != 0) {
          result = StdLib.DateTime.date2String(entry.dueDate, 'E', true)[0];
        }
        break;
      case P_REVIEW_DATE:
        if (entry.reviewDate != 0) {
          result = StdLib.DateTime.date2String(entry.reviewDate, 'E', true)[0];
        }
        break;
      case P_ATD_DATE:
        if (entry.atd != 0) {
          result = StdLib.DateTime.date2String(entry.atd, 'E', true)[0];
        }
        break;
      case P_ATD_TIME:
        if (entry.atd != 0) {
          result = StdLib.DateTime.date2String(entry.atd, 'E', true)[1];
        }
        break;
      case P_ATA_DATE:
        if (entry.ata != 0) {
          result = StdLib.DateTime.date2String(entry.ata, 'E', true)[0];
        }
        break;
      case P_ATA_TIME:
        if (entry.ata != 0) {
          result = StdLib.DateTime.date2String(entry.ata, 'E', true)[1];
        }
        break;
      case P_OCCURRENCE_DATE:
        if (entry.occurrenceDateTime != 0) {
          result = StdLib.DateTime.date2String(entry.occurrenceDateTime, 'E', true)[0];
        }
        break;
      case P_OCCURRENCE_TIME:
        if (entry.occurrenceDateTime != 0) {
          result = StdLib.DateTime.date2String(entry.occurrenceDateTime, 'E', true)[1];
        }
        break;
      case P_DOB:
        if (entry.dob != 0) {
          result = StdLib.DateTime.date2String(entry.dob, 'E', true)[0];
        }
        break;
      case P_LICENSE_FIRST_ISSUED:
        if (entry.licenseFirstIssuedDate != 0) {
          result = StdLib.DateTime.date2String(entry.licenseFirstIssuedDate, 'E', true)[0];
        }
        break;
      case P_LICENSE_EXPIRING:
        if (entry.licenseExpiringDate != 0) {
          result = StdLib.DateTime.date2String(entry.licenseExpiringDate, 'E', true)[0];
        }
        break;
      case P_MEDICAL_EXPIRING:
        if (entry.medicalExpiringDate != 0) {
          result = StdLib.DateTime.date2String(entry.medicalExpiringDate, 'E', true)[0];
        }
        break;
      case P_FLIGHT_ID:
        result = String.format("%d", entry.flightId);
        break;
      case P_KOF:
        // kind of flight bits of the flight bitfield
        switch (entry.flightBitfield & Flight.KOF_ALL) {
          // Text is produced only when the masked value equals one listed Flight constant. Any
          // other value matches no case, so result stays empty instead of null.
          case Flight.KOF_TRAINING:
            result = "Training";
            break;
          case Flight.KOF_SOLO:
            result = "Solo";
            break;
          case Flight.KOF_INTRO:
            result = "Intro";
            break;
          case Flight.KOF_XCOUNTRY:
            result = "Cross Country";
            break;
          case Flight.KOF_OTHER:
            result = "Other";
            break;
          case Flight.KOF_CHECK:
            result = "Check";
            break;
          case Flight.KOF_DUO:
            result = "Duo";
            break;
        }
        break;
      case P_STARTMETHOD:
        // start method bits of the flight bitfield
        switch (entry.flightBitfield & Flight.START_ALL) {
          // Start method decoding works like the kind-of-flight switch: an unmatched masked value
          // leaves empty text.
          case Flight.START_WINCH:
            result = "Winch";
            break;
          case Flight.START_AEROTOW:
            result = "Aerotow";
            break;
          case Flight.START_SELF:
            result = "Self Start";
            break;
        }
        break;
      case P_FUNCTION:
        // getFunction returns null unless exactly one function flag is set, so this case can
        // return null. For example, safetyBitfield 0x03 (student and instructor) masks to 0x03,
        // matches no case and yields null.
        result = getFunction(entry.safetyBitfield);
        break;
      case P_SEVERITY:
        result = getSeverity(entry.safetyBitfield);
        break;
      case P_SITUATION:
        result = getSituation(entry.safetyBitfield);
        break;
      case P_STATUS:
        result = getStatus(entry.safetyBitfield);
        break;
      case P_RECENCY_HRS_TYPE:
        if (entry.recencyHrsType != 0) {
          // Zero hours give empty text here, while the start-count cases just below format any
          // value, zero included, as a decimal number.
          result = StdLib.DateTime.hours2String(entry.recencyHrsType);
        }
        break;
      case P_RECENCY_STARTS_TYPE:
        result = String.format("%d", entry.recencyStartsType);
        break;
      case P_RECENCY_HRS_3MND:
        if (entry.recencyHrs3Months != 0) {
          result = StdLib.DateTime.hours2String(entry.recencyHrs3Months);
        }
        break;
      case P_RECENCY_STARTS_3MND:
        result = String.format("%d", entry.recencyStarts3Months);
        break;
      case P_RECENCY_HRS_TOTAL:
        if (entry.recencyHrsTotal != 0) {
          result = StdLib.DateTime.hours2String(entry.recencyHrsTotal);
        }
        break;
      case P_RECENCY_STARTS_TOTAL:
        result = String.format("%d", entry.recencyStartsTotal);
        break;
      case P_FREQUENCY_RISK:
        // For example, a frequencyClassification of 0x0300 holds two levels at once, matches no
        // single flag and comes back as null.
        result = getFrequencyRisk(entry.frequencyClassification);
        break;
      case P_HAZARD_RISK:
        result = getHazardRisk(entry.hazardClassification);
        break;
      case P_SAFETY_OFFICER:
        if (entry.safetyOfficerIdent != null) {
          // The null check avoids calling the name lookup on a missing ident. Otherwise the result
          // is whatever getRealNameOfIdent returns.
          result = DataController.Users.UserData.getRealNameOfIdent(entry.safetyOfficerIdent);
        }
        break;
      case P_SUBMITTER:
        if (entry.submitterIdent != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.submitterIdent);
        }
        break;
      case P_CONTROLLING_INSTRUCTOR:
        if (entry.controllingInstructor != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.controllingInstructor);
        }
        break;
      case P_SUBJECT:
        if (entry.memberIdent != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.memberIdent);
        }
        break;
      case P_PIC:
        // The plain string fields from here on are returned as stored, so an unset field gives
        // null rather than empty text.
        result = entry.pic;
        break;
      case P_CLUB_NAME:
        result = entry.clubName;
        break;
      case P_FAMILY_NAME:
        result = entry.familyName;
        break;
      case P_FIRST_NAME:
        result = entry.firstName;
        break;
      case P_POSTAL_CODE:
        result = entry.postalCode;
        break;
      case P_CITY:
        result = entry.city;
        break;
      case P_ADDRESS:
        result = entry.address;
        break;
      case P_TEL_HOME:
        result = entry.telNr;
        break;
      case P_TEL_MOBILE:
        result = entry.mobileNr;
        break;
      case P_EMAIL:
        result = entry.email;
        break;
      case P_LICENSE_NR:
        result = entry.licenseNr;
        break;
      case P_LICENSE_RATINGS:
        result = entry.licenseRatings;
        break;
      case P_AC_TYPE:
        result = entry.acType;
        break;
      case P_AC_REG:
        result = entry.melneDex;
        break;
      case P_AC_OWNER:
        result = entry.acOwner;
        break;
      case P_LOCATION:
        result = entry.location;
        break;
      case P_WIND_DIR:
        result = entry.windDirection;
        break;
      case P_WIND_STRENGTH:
        result = entry.windStrength;
        break;
      case P_VISIBILITY:
        result = entry.visibility;
        break;
      case P_CLOUDBASE:
        result = entry.cloudBase;
        break;
      case P_OCTAS:
        result = entry.octas;
        break;
      case P_CLOUDTYPE:
        result = entry.cloudType;
        break;
      case P_TEMPERATURE:
        result = entry.temperature;
        break;
      case P_START_DIR:
        result = entry.startDirection;
        break;
      case P_WX_REMARKS:
        result = entry.wxRemarks;
        break;
      case P_INJURIES:
        result = entry.injuries;
        break;
      case P_DAMAGES:
        result = entry.damages;
        break;
      case P_DESCRIPTION:
        result = entry.description;
        break;
      case P_CAUSES:
        result = entry.causes;
        break;
      case P_REMARKS:
        result = entry.remarks;
        break;
      case P_COMMENTS_SAFETYBOARD:
        result = entry.commentSafetyBoard;
        break;
      case P_GENDER_MALE:
        // This case tests only the male bit, whatever the female bit holds. Without the bit,
        // result stays empty.
        if ((entry.safetyBitfield & SafetyEntry.GENDER_MALE) != 0) {
          result = "Male";
        }
        break;
      case P_GENDER_FEMALE:
        if ((entry.safetyBitfield & SafetyEntry.GENDER_FEMALE) != 0) {
          result = "Female";
        }
        break;
      case P_GENDER:
        // The male bit is tested first, so an entry with both gender bits set reports "Male".
        if ((entry.safetyBitfield & SafetyEntry.GENDER_MALE) != 0) {
          result = "Male";
        } else if ((entry.safetyBitfield & SafetyEntry.GENDER_FEMALE) != 0) {
          result = "Female";
        }
        break;
      case P_PUBLIC:
        // The mask test finds the sign bit correctly even though the bitfield is negative when it
        // is set.
        if ((entry.safetyBitfield & SafetyEntry.PUBLIC_ALLOWED) != 0) {
          result = "Public";
        }
        break;
      case P_ANONYMOUS:
        if ((entry.safetyBitfield & SafetyEntry.ANONYMOUS_ENTRY) != 0) {
          result = "Anonymous";
        }
        break;
      case P_TIMESTAMP_DATE:
        if (entry.timestamp != 0) {
          result = StdLib.DateTime.date2String(entry.timestamp, 'E', true)[0];
        }
        break;
      case P_TIMESTAMP_TIME:
        if (entry.timestamp != 0) {
          result = StdLib.DateTime.date2String(entry.timestamp, 'E', true)[1];
        }
        break;
      case P_MODUSER:
        result = entry.modUser;
        break;
      // Codes outside the table land here. P_CLASS_SAFETY_ENTRY never does, because it equals
      // P_ANONYMOUS.
      default : result = "UNKNOWN";
    }
    return result;
  }

  /**
   * Compares field to given search string.
   * @param entry safety entry
   * @param property from P_XXXX constants
   * @param value string to compare property with
   * @return 0 on match, otherwise the comparison difference or -1
   */
  public static int compare(SafetyEntry entry, short property, String value){
    // -1 is returned for a null entry, an unknown property and an unset field. A computed
    // difference can also be -1, so only 0 reliably signals a match.
    int    result = -1; // default not a match
    // selected starts empty, so the flight-kind and start-method cases compare empty text when
    // their switch matches nothing.
    String selected = "";

    if (entry == null) return -1; // object must be defined

    switch (property) {
      case P_SAFETY_ID:
        // value is parsed with string2Long and subtracted. The cast to int keeps only the low 32
        // bits of the long difference. Example: safetyId 42 against "40" gives 2, and against "42"
        // gives 0.
        result = (int)(entry.safetyId - StdLib.Numbers.string2Long(value));
        break;
      case P_LINKED_SAFETY_ID:
        result = (int)(entry.linkedSafetyId - StdLib.Numbers.string2Long(value));
        break;
      case P_ENTRY_DATE:
        if (entry.entryDateTime != 0) {
          // Dates are matched by the date half from splitDate(...)[0] against value parsed by
          // string2Date(value, null, 'E'). A zero field skips the parse and leaves -1.
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.entryDateTime)[0] - dateLong);
        }
        break;
      case P_ENTRY_TIME:
        if (entry.entryDateTime != 0) {
          // Times are matched by the time half from splitDate(...)[1] against value parsed by
          // string2Time.
          long timeLong = StdLib.DateTime.string2Time(value);
          result = (int)(StdLib.DateTime.splitDate(entry.entryDateTime)[1] - timeLong);
        }
        break;
      case P_DUE_DATE:
        if (entry.dueDate != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.dueDate)[0] - dateLong);
        }
        break;
      case P_REVIEW_DATE:
        if (entry.reviewDate != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.reviewDate)[0] - dateLong);
        }
        break;
      case P_ATD_DATE:
        if (entry.atd != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.atd)[0] - dateLong);
        }
        break;
      case P_ATD_TIME:
        if (entry.atd != 0) {
          long timeLong = StdLib.DateTime.string2Time(value);
          result = (int)(StdLib.DateTime.splitDate(entry.atd)[1] - timeLong);
        }
        break;
      case P_ATA_DATE:
        if (entry.ata != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.ata)[0] - dateLong);
        }
        break;
      case P_ATA_TIME:
        if (entry.ata != 0) {
          long timeLong = StdLib.DateTime.string2Time(value);
          result = (int)(StdLib.DateTime.splitDate(entry.ata)[1] - timeLong);
        }
        break;
      case P_OCCURRENCE_DATE:
        if (entry.occurrenceDateTime != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.occurrenceDateTime)[0] - dateLong);
        }
        break;
      case P_OCCURRENCE_TIME:
        if (entry.occurrenceDateTime != 0) {
          long timeLong = StdLib.DateTime.string2Time(value);
          result = (int)(StdLib.DateTime.splitDate(entry.occurrenceDateTime)[1] - timeLong);
        }
        break;
      case P_DOB:
        if (entry.dob != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.dob)[0] - dateLong);
        }
        break;
      case P_LICENSE_FIRST_ISSUED:
        if (entry.licenseFirstIssuedDate != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.licenseFirstIssuedDate)[0] - dateLong);
        }
        break;
      case P_LICENSE_EXPIRING:
        if (entry.licenseExpiringDate != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.licenseExpiringDate)[0] - dateLong);
        }
        break;
      case P_MEDICAL_EXPIRING:
        if (entry.medicalExpiringDate != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.medicalExpiringDate)[0] - dateLong);
        }
        break;
      case P_FLIGHT_ID:
        // Unlike the date fields, flightId is compared even when zero, so a zero flightId against
        // "0" gives 0.
        result = (int)(entry.flightId - StdLib.Numbers.string2Long(value));
        break;
      case P_KOF:
        // kind of flight bits of the flight bitfield
        switch (entry.flightBitfield & Flight.KOF_ALL) {
          case Flight.KOF_TRAINING:
            selected = "Training";
            break;
          case Flight.KOF_SOLO:
            selected = "Solo";
            break;
          case Flight.KOF_INTRO:
            selected = "Intro";
            break;
          case Flight.KOF_XCOUNTRY:
            selected = "Cross Country";
            break;
          case Flight.KOF_OTHER:
            selected = "Other";
            break;
          case Flight.KOF_CHECK:
            selected = "Check";
            break;
          case Flight.KOF_DUO:
            selected = "Duo";
            break;
        }
        // When no kind matched, the empty selected string is compared. String.compareTo throws
        // NullPointerException if value is null.
        result = selected.compareTo(value);
        break;
      case P_STARTMETHOD:
        // start method bits of the flight bitfield
        switch (entry.flightBitfield & Flight.START_ALL) {
          case Flight.START_WINCH:
            selected = "Winch";
            break;
          case Flight.START_AEROTOW:
            selected = "Aerotow";
            break;
          case Flight.START_SELF:
            selected = "Self Start";
            break;
        }
        result = selected.compareTo(value);
        break;
      case P_FUNCTION:
        selected = getFunction(entry.safetyBitfield);
        // A null decoder result, from no flag or several flags, skips the comparison and leaves
        // -1.
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_SEVERITY:
        selected = getSeverity(entry.safetyBitfield);
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_SITUATION:
        selected = getSituation(entry.safetyBitfield);
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_STATUS:
        selected = getStatus(entry.safetyBitfield);
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_RECENCY_HRS_TYPE:
        if (entry.recencyHrsType != 0) {
          // value is parsed by string2Minutes before the subtraction. A zero field is never
          // compared and gives -1.
          long n = StdLib.DateTime.string2Minutes(value);
          result = (int)(entry.recencyHrsType - n);
        }
        break;
      case P_RECENCY_STARTS_TYPE:
        if (entry.recencyStartsType != 0) {
          // A zero count gives -1 even for value "0", although convert2Text prints such a count as
          // "0".
          long n = StdLib.Numbers.string2Long(value);
          result = (int)(entry.recencyStartsType - n);
        }
        break;
      case P_RECENCY_HRS_3MND:
        if (entry.recencyHrs3Months != 0) {
          long n = StdLib.DateTime.string2Minutes(value);
          result = (int)(entry.recencyHrs3Months - n);
        }
        break;
      case P_RECENCY_STARTS_3MND:
        if (entry.recencyStarts3Months != 0) {
          long n = StdLib.Numbers.string2Long(value);
          result = (int)(entry.recencyStarts3Months - n);
        }
        break;
      case P_RECENCY_HRS_TOTAL:
        if (entry.recencyHrsTotal != 0) {
          long n = StdLib.DateTime.string2Minutes(value);
          result = (int)(entry.recencyHrsTotal - n);
        }
        break;
      case P_RECENCY_STARTS_TOTAL:
        if (entry.recencyStartsTotal != 0) {
          long n = StdLib.Numbers.string2Long(value);
          result = (int)(entry.recencyStartsTotal - n);
        }
        break;
      case P_FREQUENCY_RISK:
        selected = getFrequencyRisk(entry.frequencyClassification);
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_HAZARD_RISK:
        selected = getHazardRisk(entry.hazardClassification);
        if (selected != null) result = selected.compareTo(value);
        break;
      case P_SAFETY_OFFICER:
        if (entry.safetyOfficerIdent != null) {
          // The name returned by getRealNameOfIdent is dereferenced directly for compareTo. Only
          // the ident itself is checked for null.
          result = DataController.Users.UserData.getRealNameOfIdent(entry.safetyOfficerIdent).compareTo(value);
        }
        break;
      case P_SUBMITTER:
        if (entry.submitterIdent != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.submitterIdent).compareTo(value);
        }
        break;
      case P_CONTROLLING_INSTRUCTOR:
        if (entry.controllingInstructor != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.controllingInstructor).compareTo(value);
        }
        break;
      case P_SUBJECT:
        if (entry.memberIdent != null) {
          result = DataController.Users.UserData.getRealNameOfIdent(entry.memberIdent).compareTo(value);
        }
        break;
      case P_PIC:
        if (entry.pic != null) {
          // This is an exact, case-sensitive lexicographic compareTo. A null field gives -1, while
          // a null value makes compareTo throw NullPointerException.
          result = entry.pic.compareTo(value);
        }
        break;
      case P_CLUB_NAME:
        if (entry.clubName != null) {
          result = entry.clubName.compareTo(value);
        }
        break;
      case P_FAMILY_NAME:
        if (entry.familyName != null) {
          result = entry.familyName.compareTo(value);
        }
        break;
      case P_FIRST_NAME:
        if (entry.firstName != null) {
          result = entry.firstName.compareTo(value);
        }
        break;
      case P_POSTAL_CODE:
        if (entry.postalCode != null) {
          result = entry.postalCode.compareTo(value);
        }
        break;
      case P_CITY:
        if (entry.city != null) {
          result = entry.city.compareTo(value);
        }
        break;
      case P_ADDRESS:
        if (entry.address != null) {
          result = entry.address.compareTo(value);
        }
        break;
      case P_TEL_HOME:
        if (entry.telNr != null) {
          result = entry.telNr.compareTo(value);
        }
        break;
      case P_TEL_MOBILE:
        if (entry.mobileNr != null) {
          result = entry.mobileNr.compareTo(value);
        }
        break;
      case P_EMAIL:
        if (entry.email != null) {
          result = entry.email.compareTo(value);
        }
        break;
      case P_LICENSE_NR:
        if (entry.licenseNr != null) {
          result = entry.licenseNr.compareTo(value);
        }
        break;
      case P_LICENSE_RATINGS:
        if (entry.licenseRatings != null) {
          result = entry.licenseRatings.compareTo(value);
        }
        break;
      case P_AC_TYPE:
        if (entry.acType != null) {
          result = entry.acType.compareTo(value);
        }
        break;
      case P_AC_REG:
        if (entry.melneDex != null) {
          result = entry.melneDex.compareTo(value);
        }
        break;
      case P_AC_OWNER:
        if (entry.acOwner != null) {
          result = entry.acOwner.compareTo(value);
        }
        break;
      case P_LOCATION:
        if (entry.location != null) {
          result = entry.location.compareTo(value);
        }
        break;
      case P_WIND_DIR:
        if (entry.windDirection != null) {
          result = entry.windDirection.compareTo(value);
        }
        break;
      case P_WIND_STRENGTH:
        if (entry.windStrength != null) {
          result = entry.windStrength.compareTo(value);
        }
        break;
      case P_VISIBILITY:
        if (entry.visibility != null) {
          result = entry.visibility.compareTo(value);
        }
        break;
      case P_CLOUDBASE:
        if (entry.cloudBase != null) {
          result = entry.cloudBase.compareTo(value);
        }
        break;
      case P_OCTAS:
        if (entry.octas != null) {
          result = entry.octas.compareTo(value);
        }
        break;
      case P_CLOUDTYPE:
        if (entry.cloudType != null) {
          result = entry.cloudType.compareTo(value);
        }
        break;
      case P_TEMPERATURE:
        if (entry.temperature != null) {
          result = entry.temperature.compareTo(value);
        }
        break;
      case P_START_DIR:
        if (entry.startDirection != null) {
          result = entry.startDirection.compareTo(value);
        }
        break;
      case P_WX_REMARKS:
        if (entry.wxRemarks != null) {
          result = entry.wxRemarks.compareTo(value);
        }
        break;
      case P_INJURIES:
        // Free text matches when value occurs anywhere in it, case-sensitively, giving 0.
        // Otherwise the result stays -1, so these cases never express an order. Example:
        // description "rope break at winch" with value "rope" gives 0.
        if ((entry.injuries != null) && (value != null) && (entry.injuries.contains(value))) {
          result = 0;
        }
        break;
      case P_DAMAGES:
        if ((entry.damages != null) && (value != null) && (entry.damages.contains(value))) {
          result = 0;
        }
        break;
      case P_DESCRIPTION:
        if ((entry.description != null) && (value != null) && (entry.description.contains(value))) {
          result = 0;
        }
        break;
      case P_CAUSES:
        if ((entry.causes != null) && (value != null) && (entry.causes.contains(value))) {
          result = 0;
        }
        break;
      case P_REMARKS:
        if ((entry.remarks != null) && (value != null) && (entry.remarks.contains(value))) {
          result = 0;
        }
        break;
      case P_COMMENTS_SAFETYBOARD:
        if ((entry.commentSafetyBoard != null) && (value != null) && (entry.commentSafetyBoard.contains(value))) {
          result = 0;
        }
        break;
      case P_GENDER_MALE:
        if ((entry.safetyBitfield & GENDER_MALE) != 0) {
          // "Male" is compared only when the bit is set. An entry without the bit returns -1 even
          // for value "Male".
          result = "Male".compareTo(value);
        }
        break;
      case P_GENDER_FEMALE:
        if ((entry.safetyBitfield & GENDER_FEMALE) != 0) {
          result = "Female".compareTo(value);
        }
        break;
      case P_GENDER:
        if ((entry.safetyBitfield & GENDER_MALE) != 0) {
          // The male bit is checked first, so with both bits set only "Male" is compared against
          // value.
          result = "Male".compareTo(value);
        } else if ((entry.safetyBitfield & GENDER_FEMALE) != 0) {
          result = "Female".compareTo(value);
        }
        break;
      case P_PUBLIC:
        if ((entry.safetyBitfield & PUBLIC_ALLOWED) != 0) {
          result = "Public".compareTo(value);
        }
        break;
      case P_ANONYMOUS:
        if ((entry.safetyBitfield & ANONYMOUS_ENTRY) != 0) {
          result = "Anonymous".compareTo(value);
        }
        break;
      case P_TIMESTAMP_DATE:
        if (entry.timestamp != 0) {
          long dateLong = StdLib.DateTime.string2Date(value, null, 'E');
          result = (int)(StdLib.DateTime.splitDate(entry.timestamp)[0] - dateLong);
        }
        break;
      case P_TIMESTAMP_TIME:
        if (entry.timestamp != 0) {
          long timeLong = StdLib.DateTime.string2Time(value);
          result = (int)(StdLib.DateTime.splitDate(entry.timestamp)[1] - timeLong);
        }
        break;
      case P_MODUSER:
        if (entry.modUser != null) {
          result = entry.modUser.compareTo(value);
        }
        break;
    }
    return result;
  }

  /**
   * Checks if property is set.
   *
   * @param entry safety entry
   * @param prop property of safety entry to be checked
   * @return true if field contains valid data
   */
  public static boolean isValid(SafetyEntry entry, short prop) {
    // Codes not listed in the switch leave false.
    boolean result = false;

    if (entry == null) return false; // object must be defined

    switch (prop) {
      case P_SAFETY_ID:
        if (entry.safetyId != 0L) {
          result = true;
        }
        break;
      case P_LINKED_SAFETY_ID:
        if (entry.linkedSafetyId != 0L) {
          result = true;
        }
        break;
      case P_ENTRY_DATE:
      // The date and time codes of a pair share one field here, so they always give the same
      // answer.
      case P_ENTRY_TIME:
        if (entry.entryDateTime != 0L) {
          result = true;
        }
        break;
      case P_ATD_DATE:
      case P_ATD_TIME:
        if (entry.atd != 0L) {
          result = true;
        }
        break;
      case P_ATA_DATE:
      case P_ATA_TIME:
        if (entry.ata != 0L) {
          result = true;
        }
        break;
      case P_OCCURRENCE_DATE:
      case P_OCCURRENCE_TIME:
        if (entry.occurrenceDateTime != 0L) {
          result = true;
        }
        break;
      case P_DOB:
        if (entry.dob != 0L) {
          result = true;
        }
        break;
      case P_LICENSE_FIRST_ISSUED:
        if (entry.licenseFirstIssuedDate != 0L) {
          result = true;
        }
        break;
      case P_LICENSE_EXPIRING:
        if (entry.licenseExpiringDate != 0L) {
          result = true;
        }
        break;
      case P_MEDICAL_EXPIRING:
        if (entry.medicalExpiringDate != 0L) {
          result = true;
        }
        break;
      case P_FLIGHT_ID:
        if (entry.flightId != 0) {
          result = true;
        }
        break;
      case P_KOF:
        // Any bit under Flight.KOF_ALL counts as set, even a combination that convert2Text renders
        // as empty text.
        if ((entry.flightBitfield & Flight.KOF_ALL) != 0) {
          result = true;
        }
        break;
      case P_STARTMETHOD:
        if ((entry.flightBitfield & Flight.START_ALL) != 0) {
          result = true;
        }
        break;
      case P_DUE_DATE:
        if (entry.dueDate != 0L) {
          result = true;
        }
        break;
      case P_REVIEW_DATE:
        if (entry.reviewDate != 0L) {
          result = true;
        }
        break;
      case P_FUNCTION:
        // Any function bit counts as set. For example, 0x03 is valid here although getFunction
        // returns null for it.
        if ((entry.safetyBitfield & FUNCTION_ALL) != 0) {
          result = true;
        }
        break;
      case P_SEVERITY:
        if ((entry.safetyBitfield & SEVERITY_ALL) != 0) {
          result = true;
        }
        break;
      case P_SITUATION:
        if ((entry.safetyBitfield & SITUATION_ALL) != 0) {
          result = true;
        }
        break;
      case P_STATUS:
        if ((entry.safetyBitfield & STATUS_ALL) != 0) {
          result = true;
        }
        break;
      case P_RECENCY_HRS_TYPE:
        if (entry.recencyHrsType != 0) {
          result = true;
        }
        break;
      case P_RECENCY_HRS_3MND:
        if (entry.recencyHrs3Months != 0) {
          result = true;
        }
        break;
      case P_RECENCY_HRS_TOTAL:
        if (entry.recencyHrsTotal != 0) {
          result = true;
        }
        break;
      case P_RECENCY_STARTS_TYPE:
        // A zero start count is reported as unset, matching compare, even though convert2Text
        // prints it as "0".
        if (entry.recencyStartsType != 0) {
          result = true;
        }
        break;
      case P_RECENCY_STARTS_3MND:
        if (entry.recencyStarts3Months != 0) {
          result = true;
        }
        break;
      case P_RECENCY_STARTS_TOTAL:
        if (entry.recencyStartsTotal != 0) {
          result = true;
        }
        break;
      case P_FREQUENCY_RISK:
        if ((entry.frequencyClassification & RISK_FREQ_ALL) != 0) {
          result = true;
        }
        break;
      case P_HAZARD_RISK:
        if ((entry.hazardClassification & RISK_HAZARD_ALL) != 0) {
          result = true;
        }
        break;
      case P_SAFETY_OFFICER:
        // Only null counts as unset for string fields. Any non-null string, including an empty
        // one, is reported as set.
        if (entry.safetyOfficerIdent != null) {
          result = true;
        }
        break;
      case P_SUBMITTER:
        if (entry.submitterIdent != null) {
          result = true;
        }
        break;
      case P_CONTROLLING_INSTRUCTOR:
        if (entry.controllingInstructor != null) {
          result = true;
        }
        break;
      case P_SUBJECT:
        if (entry.memberIdent != null) {
          result = true;
        }
        break;
      case P_PIC:
        if (entry.pic != null) {
          result = true;
        }
        break;
      case P_CLUB_NAME:
        if (entry.clubName != null) {
          result = true;
        }
        break;
      case P_FAMILY_NAME:
        if (entry.familyName != null) {
          result = true;
        }
        break;
      case P_FIRST_NAME:
        if (entry.firstName != null) {
          result = true;
        }
        break;
      case P_POSTAL_CODE:
        if (entry.postalCode != null) {
          result = true;
        }
        break;
      case P_CITY:
        if (entry.city != null) {
          result = true;
        }
        break;
      case P_ADDRESS:
        if (entry.address != null) {
          result = true;
        }
        break;
      case P_TEL_HOME:
        if (entry.telNr != null) {
          result = true;
        }
        break;
      case P_TEL_MOBILE:
        if (entry.mobileNr != null) {
          result = true;
        }
        break;
      case P_EMAIL:
        if (entry.email != null) {
          result = true;
        }
        break;
      case P_LICENSE_NR:
        if (entry.licenseNr != null) {
          result = true;
        }
        break;
      case P_LICENSE_RATINGS:
        if (entry.licenseRatings != null) {
          result = true;
        }
        break;
      case P_AC_TYPE:
        if (entry.acType != null) {
          result = true;
        }
        break;
      case P_AC_REG:
        if (entry.melneDex != null) {
          result = true;
        }
        break;
      case P_AC_OWNER:
        if (entry.acOwner != null) {
          result = true;
        }
        break;
      case P_LOCATION:
        if (entry.location != null) {
          result = true;
        }
        break;
      case P_WIND_DIR:
        if (entry.windDirection != null) {
          result = true;
        }
        break;
      case P_WIND_STRENGTH:
        if (entry.windStrength != null) {
          result = true;
        }
        break;
      case P_VISIBILITY:
        if (entry.visibility != null) {
          result = true;
        }
        break;
      case P_CLOUDBASE:
        if (entry.cloudBase != null) {
          result = true;
        }
        break;
      case P_OCTAS:
        if (entry.octas != null) {
          result = true;
        }
        break;
      case P_CLOUDTYPE:
        if (entry.cloudType != null) {
          result = true;
        }
        break;
      case P_TEMPERATURE:
        if (entry.temperature != null) {
          result = true;
        }
        break;
      case P_START_DIR:
        if (entry.startDirection != null) {
          result = true;
        }
        break;
      case P_WX_REMARKS:
        if (entry.wxRemarks != null) {
          result = true;
        }
        break;
      case P_INJURIES:
        if (entry.injuries != null) {
          result = true;
        }
        break;
      case P_DAMAGES:
        if (entry.damages != null) {
          result = true;
        }
        break;
      case P_DESCRIPTION:
        if (entry.description != null) {
          result = true;
        }
        break;
      case P_CAUSES:
        if (entry.causes != null) {
          result = true;
        }
        break;
      case P_REMARKS:
        if (entry.remarks != null) {
          result = true;
        }
        break;
      case P_COMMENTS_SAFETYBOARD:
        if (entry.commentSafetyBoard != null) {
          result = true;
        }
        break;
      case P_GENDER_MALE:
        if ((entry.safetyBitfield & GENDER_MALE) != 0) {
          result = true;
        }
        break;
      case P_GENDER_FEMALE:
        if ((entry.safetyBitfield & GENDER_FEMALE) != 0) {
          result = true;
        }
        break;
      case P_GENDER:
        // P_GENDER is valid when either gender bit is present. The single-gender codes above each
        // test one bit.
        if ((entry.safetyBitfield & (GENDER_MALE | GENDER_FEMALE)) != 0) {
          result = true;
        }
        break;
      case P_PUBLIC:
        // The sign bit is tested by mask, so a negative safetyBitfield still reports public
        // correctly.
        if ((entry.safetyBitfield & PUBLIC_ALLOWED) != 0) {
          result = true;
        }
        break;
      case P_ANONYMOUS:
        if ((entry.safetyBitfield & ANONYMOUS_ENTRY) != 0) {
          result = true;
        }
        break;
      case P_TIMESTAMP_DATE:
      case P_TIMESTAMP_TIME:
        // Both timestamp codes check the same stored long.
        if (entry.timestamp != 0L) {
          result = true;
        }
        break;
      case P_MODUSER:
        if (entry.modUser != null) {
          result = true;
        }
        break;
    }
    return result;
  }

  public static void printCleanup() {

  }

  /**
   * Returns string representation of function from bitfield.
   * @param bitfield safety field of object
   * @return function string or null if none set
   */
  public static String getFunction(int bitfield) {
    // Masking first discards bits from the other groups, so 0x8008 (pilot in command plus
    // accident) reduces to 0x08 and yields "Pilot In Command". A zero result or any mix such as
    // 0x0A has no case and returns null.
    String result=null;

    switch (bitfield & SafetyEntry.FUNCTION_ALL) {
      case SafetyEntry.FUNCTION_STUDENT: result = "Student"; break;
      case SafetyEntry.FUNCTION_INSTR: result = "Instructor"; break;
      case SafetyEntry.FUNCTION_SECOND_PILOT: result = "Second Pilot"; break;
      case SafetyEntry.FUNCTION_PIC: result = "Pilot In Command"; break;
      case SafetyEntry.FUNCTION_START_OFFICER: result = "Start Officer"; break;
      case SafetyEntry.FUNCTION_CONTROLLING_INSTR: result = "Controlling Instructor"; break;
      case SafetyEntry.FUNCTION_PAP: result = "Passenger"; break;
      case SafetyEntry.FUNCTION_NONLICENSED_SOLO: result = "Non Licensed Solo"; break;
      case SafetyEntry.FUNCTION_NA: result = "Not Applicable"; break;
    }
    return result;
  }

  /**
   * Returns string representation of severity from bitfield.
   * @param bitfield safety field of object
   * @return severity string or null if none set
   */
  public static String getSeverity(int bitfield) {
    // Only one severity bit may be present. For example, 0xC000 (accident plus serious incident)
    // matches no case and returns null.
    String result=null;

    switch (bitfield & SafetyEntry.SEVERITY_ALL) {
      case SafetyEntry.SEVERITY_ACCIDENT         : result = "Accident"; break;
      case SafetyEntry.SEVERITY_SERIOUS_INCIDENT : result = "Serious Incident"; break;
      case SafetyEntry.SEVERITY_INCIDENT         : result = "Incident"; break;
      case SafetyEntry.SEVERITY_DANGER_SITUATION : result = "Danger Situation"; break;
    }
    return result;
  }

  /**
   * Returns string representation of situation from bitfield.
   * @param bitfield safety field of object
   * @return situation string or null if none set
   */
  public static String getSituation(int bitfield) {
    // The mask drops bits 0x100000 and 0x200000, so 0x120000 reduces to 0x020000 and returns
    // "Flight". Two situation flags together return null.
    String result=null;

    switch (bitfield & SafetyEntry.SITUATION_ALL) {
      case SafetyEntry.SITUATION_PARKED  : result = "Parked"; break;
      case SafetyEntry.SITUATION_START   : result = "Start"; break;
      case SafetyEntry.SITUATION_FLIGHT  : result = "Flight"; break;
      case SafetyEntry.SITUATION_LANDING : result = "Landing"; break;
      case SafetyEntry.SITUATION_CIRCUIT : result = "Circuit"; break;
      case SafetyEntry.SITUATION_GENERAL : result = "General"; break;
    }
    return result;
  }

  /**
   * Returns string representation of status from bitfield.
   * @param bitfield safety field of object
   * @return status string or null if none set
   */
  public static String getStatus(int bitfield) {
    // Exactly one status bit gives a name. No status bit, or more than one, returns null.
    String result=null;

    switch (bitfield & SafetyEntry.STATUS_ALL) {
      case SafetyEntry.STATUS_ACCEPTED      : result = "Accepted"; break;
      case SafetyEntry.STATUS_INVESTIGATION : result = "Investigation"; break;
      case SafetyEntry.STATUS_CONCLUDING    : result = "Concluding"; break;
      case SafetyEntry.STATUS_CLOSED        : result = "Closed"; break;
    }
    return result;
  }

  /**
   * Returns string representation of frequency risk from bitfield.
   * @param classification safety field of object
   * @return frequency risk string or null if none set
   */
  public static String getFrequencyRisk(short classification) {
    // The short is promoted to int before masking. For example, 0x0401 masks to 0x0400 and returns
    // "Regular Frequency Risk", because the hazard bit falls outside the frequency mask.
    String result=null;

    switch (classification & SafetyEntry.RISK_FREQ_ALL) {
      case SafetyEntry.RISK_FREQ_1 : result = "Very Low Frequency Risk"; break;
      case SafetyEntry.RISK_FREQ_2 : result = "Low Frequency Risk"; break;
      case SafetyEntry.RISK_FREQ_3 : result = "Regular Frequency Risk"; break;
      case SafetyEntry.RISK_FREQ_4 : result = "High Frequency Risk"; break;
      case SafetyEntry.RISK_FREQ_5 : result = "Very High Frequency Risk"; break;
    }
    return result;
  }

  /**
   * Returns string representation of hazard risk from bitfield.
   * @param classification safety field of object
   * @return hazard risk string or null if none set
   */
  public static String getHazardRisk(short classification) {
    // For example, 0x0004 returns "Regular Hazard Risk". A value such as 0x0006 holds two levels
    // and returns null.
    String result=null;

    switch (classification & SafetyEntry.RISK_HAZARD_ALL) {
      case SafetyEntry.RISK_HAZARD_1 : result = "Very Low Hazard Risk"; break;
      case SafetyEntry.RISK_HAZARD_2 : result = "Low Hazard Risk"; break;
      case SafetyEntry.RISK_HAZARD_3 : result = "Regular Hazard Risk"; break;
      case SafetyEntry.RISK_HAZARD_4 : result = "High Hazard Risk"; break;
      case SafetyEntry.RISK_HAZARD_5 : result = "Very High Hazard Risk"; break;
    }
    return result;
  }

  /**
   * Copies all fields of another safety entry into this one.
   * @param entry object to move entries from
   */
  public void copy(SafetyEntry entry) {

    // The entry must be non-null, or the first read throws NullPointerException. The key,
    // timestamp and modifying user are overwritten too, so afterwards this object carries the
    // source's identity.
    regNr                 = entry.regNr;
    timestamp             = entry.timestamp;
    modUser               = entry.modUser;

    // Every field reset by clear is also copied here. A new field must be added to copy, clear and
    // the three property switches to stay visible everywhere.
    safetyId              = entry.safetyId;
    linkedSafetyId        = entry.linkedSafetyId;
    entryDateTime         = entry.entryDateTime;
    dueDate               = entry.dueDate;
    reviewDate            = entry.reviewDate;
    atd                   = entry.atd;
    ata                   = entry.ata;
    occurrenceDateTime    = entry.occurrenceDateTime;
    dob                   = entry.dob;
    licenseFirstIssuedDate= entry.licenseFirstIssuedDate;
    licenseExpiringDate   = entry.licenseExpiringDate;
    medicalExpiringDate   = entry.medicalExpiringDate;
    flightId              = entry.flightId;
    flightBitfield        = entry.flightBitfield;
    safetyBitfield        = entry.safetyBitfield;
    recencyHrsType        = entry.recencyHrsType;
    recencyStartsType     = entry.recencyStartsType;
    recencyHrs3Months     = entry.recencyHrs3Months;
    recencyStarts3Months  = entry.recencyStarts3Months;
    recencyHrsTotal       = entry.recencyHrsTotal;
    recencyStartsTotal    = entry.recencyStartsTotal;
    frequencyClassification = entry.frequencyClassification;
    hazardClassification    = entry.hazardClassification;
    safetyOfficerIdent    = entry.safetyOfficerIdent;
    submitterIdent        = entry.submitterIdent;
    controllingInstructor = entry.controllingInstructor;
    memberIdent           = entry.memberIdent;
    // String references are shared rather than duplicated. Because Java strings are immutable,
    // reassigning a field on one entry later does not affect the other.
    pic                   = entry.pic;
    clubName              = entry.clubName;
    familyName            = entry.familyName;
    firstName             = entry.firstName;
    postalCode            = entry.postalCode;
    city                  = entry.city;
    address               = entry.address;
    telNr                 = entry.telNr;
    mobileNr              = entry.mobileNr;
    email                 = entry.email;
    licenseNr             = entry.licenseNr;
    licenseRatings        = entry.licenseRatings;
    acType                = entry.acType;
    melneDex                 = entry.melneDex;
    acOwner               = entry.acOwner;
    location              = entry.location;
    windDirection         = entry.windDirection;
    windStrength          = entry.windStrength;
    visibility            = entry.visibility;
    cloudBase             = entry.cloudBase;
    octas                 = entry.octas;
    cloudType             = entry.cloudType;
    temperature           = entry.temperature;
    startDirection        = entry.startDirection;
    wxRemarks             = entry.wxRemarks;
    injuries              = entry.injuries;
    damages               = entry.damages;
    description           = entry.description;
    causes                = entry.causes;
    remarks               = entry.remarks;
    commentSafetyBoard    = entry.commentSafetyBoard;
  }

  /**
   * Clears all previously set data; useful if reference gets re-used.
   */
  public void clear() {

    // Every field goes back to its Java default of 0 or null. Afterwards, isValid returns false
    // for every property code.
    regNr             = 0;
    timestamp         = 0L;
    modUser           = null;
    safetyId          = 0L;
    linkedSafetyId    = 0L;
    entryDateTime     = 0L;
    dueDate           = 0L;
    reviewDate        = 0L;
    atd               = 0L;
    ata               = 0L;
    dob               = 0L;
    occurrenceDateTime= 0L;
    licenseFirstIssuedDate = 0L;
    licenseExpiringDate    = 0L;
    medicalExpiringDate    = 0L;
    flightId          = 0L;
    flightBitfield    = 0;
    safetyBitfield    = 0;
    frequencyClassification = 0;
    hazardClassification    = 0;
    recencyHrsType    = 0;
    recencyStartsType = 0;
    recencyHrs3Months = 0;
    recencyStarts3Months = 0;
    recencyHrsTotal    = 0;
    recencyStartsTotal = 0;
    safetyOfficerIdent = null;
    submitterIdent     = null;
    controllingInstructor = null;
    memberIdent        = null;
    pic                = null;
    clubName           = null;
    familyName         = null;
    firstName          = null;
    postalCode         = null;
    city               = null;
    address            = null;
    telNr              = null;
    mobileNr           = null;
    email              = null;
    licenseNr          = null;
    licenseRatings     = null;
    acType             = null;
    melneDex              = null;
    acOwner            = null;
    location           = null;
    windDirection      = null;
    windStrength       = null;
    visibility         = null;
    cloudBase          = null;
    octas              = null;
    cloudType          = null;
    temperature        = null;
    startDirection     = null;
    wxRemarks          = null;
    injuries           = null;
    damages            = null;
    description        = null;
    causes             = null;
    remarks            = null;
    commentSafetyBoard = null;
  }
}
