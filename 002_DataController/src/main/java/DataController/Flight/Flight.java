/*
 * Holds one logbook flight as public fields, plus static helpers that turn a field chosen by a P_
 * code into text, compare it with text, or test whether it is set, so report and filter code can
 * handle flights generically. The bitfield packs the kind of flight (KOF_*), the start method
 * (START_*) and status flags, and the three field switches decode these in the same way.
 * Whole-list codes read FlightData's shared printArray and its criteria rather than the flight
 * passed in, so they also answer for a null flight. Other helpers detect time overlaps per
 * registration or per pilot, check pilot ratings and may rewrite crew, instructor and flags, count
 * a member's starts, and repair records that carry neither GLIDER nor NO_GLIDER.
 */
package DataController.Flight;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.AcType.AcType;
import DataController.CalmeVik.CalmeVikData;
import DataController.CalmeVik.CalmeVik;
import DataController.LantaTix.LantaTixData;
import DataController.LantaTix.LantaTix;
import DataController.Roster.Roster;
import DataController.Roster.RosterAssignment;
import DataController.Roster.RosterAssignmentData;
import DataController.Roster.RosterData;
import DataController.Users.User;
import DataController.Users.UserData;

import Flight.FlightObject;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Instances are plain mutable records. Every helper except copy is static and takes the record as
 * an argument, so one scratch instance can be cleared and refilled, as checkFlightConsistency
 * does.
 */
public class Flight
{
   /*
    * Flight info field bitfield
    */
   public static final int KOF_TRAINING		= 0x00000001;
   /**
    * Each kind-of-flight value is a single bit. convert2Text and compare switch on bitfield &
    * KOF_ALL with one case per bit, so a flight carrying two kind bits (for example KOF_TRAINING |
    * KOF_SOLO = 0x3) matches no case and gets the empty label.
    */
   public static final int KOF_SOLO		= 0x00000002;
   public static final int KOF_INTRO		= 0x00000004;
   public static final int KOF_XCOUNTRY  		= 0x00000008;
   public static final int KOF_OTHER		= 0x00000010;
   public static final int KOF_CHECK		= 0x00000020;
   public static final int KOF_DUO 		= 0x00000040;
   public static final int KOF_AEROTOW		= 0x00000080;
   /**
    * The start-method switches also look for exactly one of these three bits. None set, or two set
    * such as 0x300, leaves the P_STARTMETHOD text empty.
    */
   public static final int START_WINCH 		= 0x00000100;
   public static final int START_AEROTOW	= 0x00000200;
   public static final int START_SELF		= 0x00000400;
   /**
    * START_ALL is the mask used to isolate the start bits before matching them.
    */
   public static final int START_ALL = START_WINCH | START_AEROTOW | START_SELF;
   public static final int PAP_PAID		= 0x00001000;
   /**
    * A KOF_INTRO flight with neither OWN_START nor CLUB_START is reported as a paying intro.
    * checkPilotsForRatings sets KOF_INTRO | OWN_START when it demotes a pilot to passenger.
    */
   public static final int OWN_START		= 0x00002000;
   public static final int CLUB_START 		= 0x00004000;
   /**
    * checkFlightConsistency gives a record exactly one of NO_GLIDER and GLIDER when it has
    * neither, based on bit 0x08 of its registration's bitfield. calcStartsOfDay loads only flights
    * with GLIDER and without NO_GLIDER.
    */
   public static final int NO_GLIDER  		= 0x00008000;
   /**
    * HOURS_UPDATED and REVENUE_UPDATED are only read here, for printing and comparing. Nothing in
    * this class sets them.
    */
   public static final int HOURS_UPDATED 	= 0x00010000;
   public static final int REVENUE_UPDATED	= 0x00020000;
   public static final int FINALIZE_COMPLETED	= 0x00040000;
   public static final int GLIDER  		= 0x00080000;
   /**
    * checkPilotsForRatings sets or clears this bit from the pilots' rating bits. It is printed as
    * "Licensed" under P_STATUS_LICENSED.
    */
   public static final int STATUS_LICENSED 	= 0x00100000;
   
   public static final int KOF_TEST 		= 0x00200000;
   public static final int KOF_XC_TRAINING		= 0x00400000;
   public static final int KOF_EXAMINATION		= 0x00800000;
   /**
    * Any-of group for training. calcStartsOfDay and the STATUS_LICENSED step of
    * checkPilotsForRatings test it with a nonzero AND, so one of the three bits is enough.
    */
   public static final int KOF_TRAINING_ALL = KOF_TRAINING | KOF_CHECK | KOF_XC_TRAINING;
   /**
    * Covers every kind bit, including KOF_CHECK and KOF_XC_TRAINING through KOF_TRAINING_ALL.
    * Clearing bitfield with ~KOF_ALL removes any previous kind before a new one is set.
    */
   public static final int KOF_ALL = KOF_SOLO |KOF_XCOUNTRY | KOF_DUO | KOF_EXAMINATION | KOF_INTRO |
                                  KOF_AEROTOW | KOF_OTHER | KOF_TRAINING_ALL | KOF_TEST;
   /*
    * Print field identifiers
    */   
   public static final short P_CLASS_FLIGHT = 0x08;
   
   /**
    * Field codes from 0x01 to 0x31 are the fieldId values accepted by convert2Text, compare and
    * isValid. The value 0x0b is not assigned to any code.
    */
   public static final short P_ACTYPE	= 0x01;
   public static final short P_MELNEDEX	= 0x02;
   public static final short P_PIC	= 0x03;
   public static final short P_SECONDPILOT = 0x04;
   public static final short P_CONTROLLINGINSTRUCTOR = 0x05;
   public static final short P_PASSENGER = 0x06;
   public static final short P_PAP_VOUCHER = 0x07;
   public static final short P_STARTLOCATION = 0x08;
   public static final short P_LANDINGLOCATION = 0x09;
   public static final short P_REMARKS = 0x0a;
   
   public static final short P_ATD_DATE		= 0x0c;
   public static final short P_ATD_TIME		= 0x0d;
   public static final short P_ATA_DATE		= 0x0e;
   public static final short P_ATA_TIME		= 0x0f;
   public static final short P_FLIGHT_TIME	= 0x10;   
   public static final short P_KOF		= 0x11;
   public static final short P_STARTMETHOD	= 0x12;
   public static final short P_PAP_PAID		= 0x13;
   public static final short P_AEROTOW_HEIGHT	= 0x14;
   public static final short P_AEROTOW_DURATION	= 0x15;
   public static final short P_DAILYFLTNR	= 0x16;
   /**
    * P_PERIOD_DURATION, P_PERIOD_STARTS, P_TODAY, P_ARRAY_SIZE and P_DAYS_FLOWN are whole-list
    * codes. They are handled in a first switch before the null-flight check, so their result never
    * depends on the flight argument.
    */
   public static final short P_PERIOD_DURATION  = 0x17;
   public static final short P_PERIOD_STARTS	= 0x18;
   public static final short P_TIMESTAMP_DATE	= 0x19;
   public static final short P_TIMESTAMP_TIME   = 0x1a;
   public static final short P_MODUSER		= 0x1b;
   public static final short P_TODAY		= 0x1c;
   public static final short P_PIC_CODED  	= 0x1d;
   public static final short P_SECONDPILOT_CODED = 0x1e;
   public static final short P_CLUBSTART 	= 0x1f;
   public static final short P_OWNSTART		= 0x20;
   public static final short P_HRS_UPDATED 	= 0x21;
   public static final short P_REV_UPDATED 	= 0x22;
   
   /**
    * The SQL date codes print through DateTime.date2SqlString. compare still parses the given text
    * with the 'E' date format used for P_ATD_DATE and P_ATA_DATE.
    */
   public static final short P_ATD_DATE_SQL	= 0x23;
   public static final short P_ATA_DATE_SQL	= 0x24;
   
   /**
    * The _IDENT codes give the raw member ident. P_PIC and P_SECONDPILOT give the real name, and
    * the _CODED codes give the coded name.
    */
   public static final short P_PIC_IDENT	= 0x25;
   public static final short P_SECONDPILOT_IDENT = 0x26;
   
   public static final short P_ARRAY_SIZE	= 0x27;
   public static final short P_FLIGHT_ID	= 0x28;
   public static final short P_STATUS_LICENSED  = 0x29;

   /**
    * The incremental codes give running totals over the print list up to the departure time of the
    * flight passed in, so each printed row can show its cumulative minutes or starts.
    */
   public static final short P_INCREMENTAL_DURATION  = 0x2a;
   public static final short P_INCREMENTAL_STARTS	= 0x2b;
   public static final short P_GLIDER  	= 0x2c;
   public static final short P_NO_GLIDER = 0x2d;
   public static final short P_DAYS_FLOWN = 0x2e;
   public static final short P_PAYING_INTRO  = 0x2f;
   public static final short P_SECOND_SEATED  = 0x30;
   public static final short P_ENGINE_MINUTES = 0x31;


   public int		regNr;
   public long 		timestamp;
   public String 	modUser;
   
   /**
    * Used to recognise the same flight elsewhere. The overlap tests skip the entry with this id,
    * and hasReferences matches it against LantaTix.flightId.
    */
   public long 		flightId;
   public String	acType;
   /**
    * Key looked up in MelneDexData and LantaTixData. compareFlights and testFlightForOverlap
    * compare it with String.compareTo, so it must be non-null there.
    */
   public String 	melneDex;
   /**
    * Member ident, resolved with UserData.findUserOnIdent or getRealNameOfIdent. Only passenger
    * holds a real name rather than an ident.
    */
   public String	pilotInCommand;
   public String	secondPilot;
   public String	controllingInstructor;
   public String	passenger;
   public String 	papVoucher;
   public String	startLocation;
   public String	landingLocation;
   public String	remarks;
   
   /**
    * A value of 0 means the departure is not recorded. Every formatter and comparer checks for 0
    * before calling DateTime.
    */
   public long 		atd; 		// actual time of departure
   /**
    * A value of 0 means the flight has not landed yet. The period totals skip such flights, and
    * the overlap tests treat them as still in the air.
    */
   public long 		ata;		// actual time of arrival
   public int 		aerotowHeight;
   /**
    * Passed to DateTime.hours2String and compared with DateTime.string2Minutes, like ata - atd and
    * engineMinutes.
    */
   public int 		aerotowDuration;
   public int 		engineMinutes;
   /**
    * Combination of the KOF_, START_ and status constants above. Code tests it only with masks.
    */
   public int 		bitfield;	// various info bits
   public short 	facility;
   public short 	dailyFlightNr;
   
   /**
    * Only a 0 result is used by comparePilots. A null on either side gives -1, so two flights that
    * both lack a pilot never count as sharing one.
    */
   private static int comparePilots2(String pilot1, String pilot2)
   {
     if(pilot1 == null)
       return -1;
   
     if(pilot2 == null)
       return -1;

     return pilot1.compareTo(pilot2);
   }
   
   /**
    * Returns 0 when the flights share a crew member: pic with pic, pic with the other flight's
    * second pilot, or pic with the member whose real name is the other flight's passenger, tried
    * in both directions. The two second pilots are never compared with each other. Any nonzero
    * result only means that no match was found; it is not an ordering.
    */
   private static int comparePilots(Flight flight1, Flight flight2)
   {
     int fuzzyResult;
     User user;
   
     fuzzyResult = comparePilots2(flight1.pilotInCommand, flight2.pilotInCommand);
     if(fuzzyResult == 0)
       return fuzzyResult;
   
     fuzzyResult = comparePilots2(flight1.pilotInCommand, flight2.secondPilot);
     if(fuzzyResult == 0)
       return fuzzyResult;
   
     // The passenger field holds a real name, so it is first resolved to a member and that
     // member's ident is compared. A passenger who is not a member cannot match.
     if(flight2.passenger != null)
     {
       user = UserData.instance().findUserOnRealName(flight2.passenger);
       if(user != null)
       {
         fuzzyResult = comparePilots2(flight1.pilotInCommand, user.memberIdent);
         if(fuzzyResult == 0)
            return fuzzyResult;
       }
     }
   
     fuzzyResult = comparePilots2(flight2.pilotInCommand, flight1.secondPilot);
     if(fuzzyResult == 0)
       return fuzzyResult;
   
     if(flight1.passenger != null)
     {
       user = UserData.instance().findUserOnRealName(flight1.passenger);
       if(user != null)
       {
         fuzzyResult = comparePilots2(flight2.pilotInCommand, user.memberIdent);
         if(fuzzyResult == 0)
            return fuzzyResult;
       }
     }
   
     // Returns the last nonzero comparison, so the sign is meaningless; callers test only for 0.
     return fuzzyResult;
   }   
   
   /**
    * Sums ata - atd over landed flights in FlightData's printArray, limited to the dates in
    * criteria 0 and 1. Given a flight, the upper bound becomes its atd, which gives a running
    * total. Example without criteria: flights 10:00-10:30, 11:00-11:45 and 12:00 (not landed),
    * with flight atd 11:00, give 30 + 45 = 75 minutes.
    */
   private static long calcMinutesOfPeriod(Flight flight)
   {
     long minutes;
     ArrayList printArray;
     Flight listed;
     int i;
     String lowCrit, highCrit;
     long lowDate, highDate;
     
     minutes = 0;
     lowDate = 0;
     highDate = 0;
     printArray = FlightData.instance().printArray;
     lowCrit = FlightData.instance().getCriterium(0);
     highCrit = FlightData.instance().getCriterium(1);
     // A null or empty print list gives 0 without reading the criteria.
     if(printArray != null && printArray.size() > 0)
     {
       if(lowCrit != null)
         lowDate = DateTime.string2Date(lowCrit, null, 'E');
       // The high criterion is a day. Adding 24*60 moves the bound to the start of the next day,
       // so flights on the last criterion day are still included.
       if(highCrit != null)
         highDate = DateTime.string2Date(highCrit, null, 'E') + (24 * 60);
       // A given flight overrides the high criterion even when none was set. The date-limited
       // branch then needs only the low criterion.
       if(flight != null)
         highDate = flight.atd;
       
       // Both bounds must be nonzero for date filtering. Otherwise every landed entry counts,
       // limited to atd <= flight.atd when a flight is given.
       if(lowDate != 0 && highDate != 0)
       {
         for(i = 0; i < printArray.size(); i++)
         {
           listed = (Flight)printArray.get(i);
           if(listed.atd >= lowDate)
           {
             // Entries with ata 0 add nothing, so an open flight never yields a negative duration.
             if(listed.atd <= highDate || (flight != null && listed.atd <= flight.atd))
               if(listed.ata != 0)
                 minutes += (listed.ata - listed.atd);
           }
         }
       }
       else
       {
         for(i = 0; i < printArray.size(); i++)
         {
           listed = (Flight)printArray.get(i);
           if((flight == null || (flight != null && listed.atd <= flight.atd)) &&
              listed.ata != 0)
             minutes += (listed.ata - listed.atd);
         }
       }
     }
     return minutes;
   }
   
   /**
    * Counts landed flights selected as in calcMinutesOfPeriod, including the narrowing of
    * highDate to flight.atd when flight is given.
    */
   private static long calcStartsOfPeriod(Flight flight)
   {
     long starts;
     ArrayList printArray;
     Flight listed;
     int i;
     String lowCrit, highCrit;
     long lowDate, highDate;
     
     starts = 0;
     lowDate = 0;
     highDate = 0;
     printArray = FlightData.instance().printArray;
     lowCrit = FlightData.instance().getCriterium(0);
     highCrit = FlightData.instance().getCriterium(1);
     // Same selection as calcMinutesOfPeriod, but each qualifying landed flight adds one start
     // instead of its duration.
     if(printArray != null && printArray.size() > 0)
     {
       if(lowCrit != null)
         lowDate = DateTime.string2Date(lowCrit, null, 'E');
       if(highCrit != null)
         highDate = DateTime.string2Date(highCrit, null, 'E') + (24 * 60);
       if(flight != null)
         highDate = flight.atd;
       
       if(lowDate != 0 && highDate != 0)
       {
         for(i = 0; i < printArray.size(); i++)
         {
           listed = (Flight)printArray.get(i);
           if(listed.atd >= lowDate)
           {
             if(listed.atd <= highDate || (flight != null && listed.atd <= flight.atd))
               if(listed.ata != 0)
                 starts++;
           }
         }
       }
       else
       {
         for(i = 0; i < printArray.size(); i++)
         {
           listed = (Flight)printArray.get(i);
           if((flight == null || (flight != null && listed.atd <= flight.atd)) && listed.ata != 0)
             starts++;
         }
       }
     }
     return starts;
   }
   
   /**
    * Counts how often the day part of atd changes while walking the list. Distinct days are
    * counted correctly only when each day's flights are adjacent; the day sequence A, A, B, A
    * gives 3. A null or empty list gives 0.
    */
   private static int calcDaysFlown(ArrayList<Flight> flightArray)
   {
     int i;
     long[] date;
     long dayStart;
     int countDays;
     
     countDays = 0;
     // dayStart starts at 0, so the first flight always opens a new day unless its day part is
     // itself 0.
     dayStart = 0;
     if(flightArray == null)
       return 0;
     
     for(i = 0; i < flightArray.size(); i++)
     {
       date = DateTime.splitDate(flightArray.get(i).atd);
       if(date[0] != dayStart)
       {
         dayStart = date[0];
         countDays++;
       }
     }
     return countDays;
   }
   
   /**
    * Resets the same 22 fields that copy assigns, so clear followed by copy gives an exact
    * duplicate.
    */
   public static void clear(Flight flight)
   {
     flight.regNr = 0;
     flight.timestamp = 0;
     flight.modUser = null;
     flight.flightId = 0;
     flight.acType = null;
     flight.melneDex = null;
     flight.pilotInCommand = null;
     flight.secondPilot = null;
     flight.controllingInstructor = null;
     flight.passenger = null;
     flight.papVoucher = null;
     flight.startLocation = null;
     flight.landingLocation = null;
     flight.remarks = null;
     flight.atd = 0;
     flight.ata = 0;
     flight.aerotowHeight = 0;
     flight.aerotowDuration = 0;
     flight.engineMinutes = 0;
     flight.bitfield = 0;
     flight.facility = 0;
     flight.dailyFlightNr = 0;
   }

   /**
    * Works in two passes. Whole-list codes are answered first and returned if they produced text.
    * A null flight then yields "UNKNOWN". Otherwise the requested field is formatted. Flag codes
    * give "" when their bit is clear, codes not listed give "UNKNOWN", and string fields are
    * returned as stored, which can be null.
    */
   public static String convert2Text(Flight flight, short fieldId)
   {
     String ptr;
     
     ptr = "";
     String dateTime[] = new String[2];
     
     dateTime[0] = null;
     dateTime[1] = null;
     switch(fieldId)
     {
       case P_PERIOD_DURATION:
         ptr = DateTime.hours2String(calcMinutesOfPeriod(null));
         break;
       case P_PERIOD_STARTS:
         long nrOfStarts = calcStartsOfPeriod(null);
         ptr = String.format("%d", nrOfStarts);
         break;
       case P_TODAY:
         String date[];
         // Today is taken as a Julian day, converted to the date value and formatted; element 0 of
         // the result is the date text.
         date = DateTime.date2String(DateTime.jul2Date(
                                      DateTime.nowJDate()),
                                      'E', true);
         ptr = date[0];
         break;         
       case P_ARRAY_SIZE:
         ptr = String.format("%d", FlightData.instance().printArray().size());
         break;
       case P_DAYS_FLOWN:
         ptr = String.format("%d", calcDaysFlown(FlightData.instance().printArray()));
         break;         
     }
     
     // A code not in the first switch leaves ptr as "", so it falls through to the per-flight
     // switch.
     if(ptr.length() > 0)
       return ptr;
     
     // A per-flight code with no flight prints "UNKNOWN". compare treats that same text as never
     // equal.
     if(flight == null)
       return "UNKNOWN";
     
     switch(fieldId)
     {
       case P_FLIGHT_ID:
         ptr = String.format("%d", flight.flightId);
         break;
       case P_ACTYPE:
         ptr = flight.acType;
         break;
       case P_MELNEDEX:
         ptr = flight.melneDex;
         break;
       case P_PIC:
         ptr = UserData.getRealNameOfIdent(flight.pilotInCommand);
         break;
       case P_SECONDPILOT:
         ptr = UserData.getRealNameOfIdent(flight.secondPilot);
         break;
       case P_CONTROLLINGINSTRUCTOR:
         ptr = UserData.getRealNameOfIdent(flight.controllingInstructor);
         break;
       case P_PASSENGER:
         ptr = flight.passenger;
         break;
       case P_PAP_VOUCHER:
         ptr = flight.papVoucher;
         break;
       case P_STARTLOCATION:
         ptr = flight.startLocation;
         break;
       case P_LANDINGLOCATION:
         ptr = flight.landingLocation;
         break;         
       case P_REMARKS:
         ptr = flight.remarks;
         break;
       // date2String returns a pair: element 0 is the date text and element 1 the time text. The
       // _DATE and _TIME codes pick one of them.
       case P_ATD_DATE:
         if(flight.atd != 0)
         {
           dateTime = DateTime.date2String(flight.atd,
                               'E', true);
           ptr = dateTime[0];
         }
         break;
       case P_ATD_DATE_SQL:
          if(flight.atd != 0)
            ptr = DateTime.date2SqlString(flight.atd, true);
        break;
       case P_ATD_TIME:
         if(flight.atd != 0)
         {
           dateTime = DateTime.date2String(flight.atd,
                               'E', true);
           ptr = dateTime[1];
         }
         break;
       case P_ATA_DATE:
         if(flight.ata != 0)
         {
           dateTime = DateTime.date2String(flight.ata,
                               'E', true);
           ptr = dateTime[0];
         }
         break;
       case P_ATA_DATE_SQL:
          if(flight.ata != 0)
            ptr = DateTime.date2SqlString(flight.ata, true);
         break;
       case P_ATA_TIME:
         if(flight.ata != 0)
         {
           dateTime = DateTime.date2String(flight.ata,
                               'E', true);
           ptr = dateTime[1];
         }
         break;
       // Both ends must be set. For atd 600 and ata 690, the difference of 90 is passed to
       // hours2String.
       case P_FLIGHT_TIME:
         if(flight.ata != 0 && flight.atd != 0)
         {
           ptr = DateTime.hours2String(flight.ata - flight.atd);
         }
         break;
       case P_PAP_PAID:
         if((flight.bitfield & Flight.PAP_PAID) != 0)
           ptr = "Passenger Paid";
         break;
       case P_KOF:
         // The switch matches the masked value exactly. A flight with no kind bit or several kind
         // bits leaves ptr as "".
         switch(flight.bitfield & KOF_ALL)
         {
           case KOF_OTHER:
             ptr = "Other";
             break;
           case KOF_TEST:
             ptr = "Test";
             break;
           case KOF_TRAINING:
             ptr = "Training";
             break;
           case KOF_XC_TRAINING:
             ptr = "XC Training";
             break;
           case KOF_INTRO:
             ptr = "Intro";
             break;
           case KOF_CHECK:
             ptr = "Check";
             break;
           case KOF_SOLO:
             ptr = "Solo";
             break;
           case KOF_XCOUNTRY:
             ptr = "Cross Country";
             break;
           case KOF_DUO:
             ptr = "Duo";
             break;
           case KOF_EXAMINATION:
             ptr = "Examination";
             break;
           case KOF_AEROTOW:
             ptr = "Aero Tow";
             break;
         }
         break;
       // Intro flights count as paying only when neither OWN_START nor CLUB_START is set; the same
       // test appears in compare and isValid.
       case P_PAYING_INTRO:
         if((flight.bitfield & KOF_INTRO) != 0)
           if((flight.bitfield & (OWN_START | CLUB_START)) == 0)
             ptr = "Paing Intro";
         break;
       case P_STARTMETHOD:
         switch(flight.bitfield & START_ALL)
         {
           case START_AEROTOW:
             ptr = "Aerotow";
             break;
           case START_SELF:
             ptr = "Self Start";
             break;
           case START_WINCH:
             ptr = "Winch";
             break;
         }
         break;
       case P_AEROTOW_HEIGHT:
         ptr = String.format("%d", flight.aerotowHeight);
         break;
       case P_AEROTOW_DURATION:
         ptr = DateTime.hours2String(flight.aerotowDuration);
         break;
       case P_DAILYFLTNR:
         ptr = String.format("%d", flight.dailyFlightNr);    
         break;
       case P_TIMESTAMP_DATE:
         if(flight.timestamp != 0)
         {
           dateTime = DateTime.date2String(flight.timestamp,
                               'E', true);
           ptr = dateTime[0];
         }
         break;
       case P_TIMESTAMP_TIME:
         if(flight.timestamp != 0)
         {
           dateTime = DateTime.date2String(flight.timestamp,
                               'E', true);
           ptr = dateTime[1];
         }
         break;
       case P_MODUSER:
         ptr = flight.modUser;
         break;
       case P_PIC_CODED:
         ptr = UserData.getCodedNameOfIdent(flight.pilotInCommand);
         break;
       case P_SECONDPILOT_CODED:
         ptr = UserData.getCodedNameOfIdent(flight.secondPilot);
         break;           
       case P_CLUBSTART:
         if((flight.bitfield & CLUB_START) != 0)
           ptr = "Club Flight";
         break;
       case P_OWNSTART:
         if((flight.bitfield & OWN_START) != 0)
           ptr = "Own Flight";
         break;
       case P_HRS_UPDATED:
         if((flight.bitfield & HOURS_UPDATED) != 0)
           ptr = "Hrs Updated";
         break;      
       case P_REV_UPDATED:
         if((flight.bitfield & REVENUE_UPDATED) != 0)
           ptr = "Revenue Updated";
         break;
       case P_STATUS_LICENSED:
         if((flight.bitfield & STATUS_LICENSED) != 0)
           ptr = "Licensed";
         break;
         
       case P_PIC_IDENT:
         ptr = flight.pilotInCommand;
         break;
       case P_SECONDPILOT_IDENT:
         ptr = flight.secondPilot;
         break;
       case P_INCREMENTAL_DURATION:
         ptr = DateTime.hours2String(calcMinutesOfPeriod(flight));
         break;
       case P_INCREMENTAL_STARTS:
         long nrOfStarts = calcStartsOfPeriod(flight);
         ptr = String.format("%d", nrOfStarts);
         break;
       // P_GLIDER and P_NO_GLIDER always give one of the two words. A record with neither bit
       // prints "No Glider" under P_GLIDER and "Glider" under P_NO_GLIDER.
       case P_GLIDER:
         if((flight.bitfield & GLIDER) != 0)
           ptr = "Glider";
         else
           ptr = "No Glider";
         break;
       case P_NO_GLIDER:          
         if((flight.bitfield & NO_GLIDER) != 0)
           ptr = "No Glider";
         else
           ptr = "Glider";
         break;
       case P_ENGINE_MINUTES:
         ptr = DateTime.hours2String(flight.engineMinutes);
         break;
       // The second pilot's real name takes priority over the passenger. With neither set, the
       // text is "".
       case P_SECOND_SEATED:
         if(flight.secondPilot != null)
         {
           ptr = UserData.getRealNameOfIdent(flight.secondPilot);
         }
         else if(flight.passenger != null)
         {
           ptr = flight.passenger;
         }
         break;
       default:
         ptr = "UNKNOWN";
     }
     return ptr;
   }
   
   /**
    * Returns 0 when the field equals the text. A nonzero value is the flight's value minus the
    * parsed text value, cast to int, or a String.compareTo result. It returns -1 for a null
    * flight, the text "UNKNOWN", or an unset numeric or date field. It returns -1 for any unlisted
    * code, and for flag codes whose bit is clear.
    */
   public static int compare(Flight flight, short fieldId, String text)
   {
     int rc = -1;
     int larg;
     long cmp;
     String ptr = "";
     
     boolean done;
     done = false;
     switch(fieldId)
     {
       case P_PERIOD_DURATION:
         // Period codes parse the text into minutes or a count and subtract it from the total. For
         // 75 minutes in the print list and text worth 60 minutes, the result is 15.
         rc = (int)(calcMinutesOfPeriod(null) - DateTime.string2Minutes(text));
         done = true;
         break;
       case P_PERIOD_STARTS:
          rc = (int)(calcStartsOfPeriod(null) - Numbers.string2Long(text));
         done = true;
         break;
       case P_TODAY:
         // Compares today's date value with the date parsed from the text. The parsed value is
         // narrowed to int before the subtraction.
         cmp = (int)DateTime.string2Date(text, null, 'E');
         rc = (int)(DateTime.jul2Date(DateTime.nowJDate()) - cmp);
         done = true;
         break;
       case P_ARRAY_SIZE:
         larg = (int)Numbers.string2Long(text);
         rc = FlightData.instance().printArray().size() - larg;
         done = true;
         break;
       case P_DAYS_FLOWN:
         int largsz;
         largsz = (int)Numbers.string2Long(text);
         rc = calcDaysFlown(FlightData.instance().printArray()) 
                 - largsz;
         done = true;
         break;         
     }
     // The done flag separates the two passes, because rc may legitimately be 0 or negative for a
     // whole-list code.
     if(done == true)
       return rc;
     
     if(flight == null)
       return -1;
     
     // "UNKNOWN" is what convert2Text produces for a missing flight or an unlisted code, so that
     // text never matches.
     if(text.compareTo("UNKNOWN") == 0)
       return -1;
     
     switch(fieldId)
     {
       case P_FLIGHT_ID:
         cmp = Numbers.string2Long(text);
         rc = (int)(flight.flightId - cmp);
         break;
       case P_ACTYPE:
         // String fields call compareTo on the stored value, and a null field throws
         // NullPointerException. isValid with the same code reports whether the field is set.
         rc = flight.acType.compareTo(text);
         break;
       case P_MELNEDEX:
         rc = flight.melneDex.compareTo(text);
         break;
       case P_PIC:
         rc = UserData.getRealNameOfIdent(flight.pilotInCommand).compareTo(text);
         break;
       case P_SECONDPILOT:
         rc = UserData.getRealNameOfIdent(flight.secondPilot).compareTo(text);
         break;
       case P_CONTROLLINGINSTRUCTOR:
         rc = UserData.getRealNameOfIdent(flight.controllingInstructor).compareTo(text);
         break;
       case P_PASSENGER:
         rc = flight.passenger.compareTo(text);
         break;
       case P_PAP_VOUCHER:
         rc = flight.papVoucher.compareTo(text);
         break;
       case P_STARTLOCATION:
         rc = flight.startLocation.compareTo(text);
         break;
       case P_LANDINGLOCATION:
         rc = flight.landingLocation.compareTo(text);
         break;         
       case P_REMARKS:
         rc = flight.remarks.compareTo(text);
         break;
       case P_ATD_DATE:
       case P_ATD_DATE_SQL:
         if(flight.atd != 0)
         {
           cmp = DateTime.string2Date(text, null, 'E');
           // Only the day part of atd (element 0 of splitDate) is compared, so any time on the
           // same day gives 0. The time codes compare element 1 in the same way.
           rc = (int)(DateTime.splitDate(flight.atd)[0] - cmp);
         }
         break;
       case P_ATD_TIME:
         if(flight.atd != 0)
         {
           cmp = DateTime.string2Time(text);
           rc = (int)(DateTime.splitDate(flight.atd)[1] - cmp);
         }
         break;
       case P_ATA_DATE:
       case P_ATA_DATE_SQL:    
         if(flight.ata != 0)
         {
           cmp = DateTime.string2Date(text, null, 'E');
           rc = (int)(DateTime.splitDate(flight.ata)[0] - cmp);
         }
         break;
       case P_ATA_TIME:
         if(flight.ata != 0)
         {
           cmp = DateTime.string2Time(text);
           rc = (int)(DateTime.splitDate(flight.ata)[1] - cmp);
         }
         break;         
       case P_FLIGHT_TIME:
         if(flight.ata != 0 && flight.atd != 0)
         {
            cmp = DateTime.string2Minutes(text);
            rc = (int)((flight.ata - flight.atd) - cmp);
         }
         break;
       case P_PAP_PAID:
         if((flight.bitfield & PAP_PAID) != 0)
           ptr = "Passenger Paid";
         // Unlike the other flag codes, an unset PAP_PAID still compares "" with the text, so
         // empty text gives 0 for a flight that was not paid.
         rc = ptr.compareTo(text);
         break;
       case P_KOF:
         switch(flight.bitfield & KOF_ALL)
         {
           case KOF_OTHER:
              ptr = "Other";
              break;
            case KOF_TEST:
              ptr = "Test";
              break;             
           case KOF_TRAINING:
             ptr = "Training";
             break;
           case KOF_XC_TRAINING:
             ptr = "XC Training";
             break;     
           case KOF_INTRO:
             ptr = "Intro";
             break;
           case KOF_CHECK:
             ptr = "Check";
             break;
           case KOF_SOLO:
             ptr = "Solo";
             break;
           case KOF_XCOUNTRY:
             ptr = "Cross Country";
             break;
           case KOF_DUO:
             ptr = "Duo";
             break;
           case KOF_EXAMINATION:
             ptr = "Examination";
             break;
           case KOF_AEROTOW:
              ptr = "Aero Tow";
              break;
         }
         // The label chosen by the same exact-match rule as convert2Text is compared as a string.
         // Several kind bits leave "", which only empty text matches.
         rc = ptr.compareTo(text);
         break;
       case P_STARTMETHOD:
         switch(flight.bitfield & START_ALL)
         {
           case START_AEROTOW:
             ptr = "Aerotow";
             break;
           case START_SELF:
             ptr = "Self Start";
             break;
           case START_WINCH:
             ptr = "Winch";
             break;
         }
         rc = ptr.compareTo(text);
         break;
       // A zero height leaves rc at -1, so a filter on 0 never matches. The duration, daily number
       // and engine minutes codes behave the same way.
       case P_AEROTOW_HEIGHT:
         if(flight.aerotowHeight != 0)
         {
           larg = Numbers.string2Int(text);
           rc = flight.aerotowHeight - larg;  
         }
         break;
       case P_AEROTOW_DURATION:
         if(flight.aerotowDuration != 0)
         {
           cmp = DateTime.string2Minutes(text);
           rc = (int)(flight.aerotowDuration - cmp);  
         }          
         break;
       case P_DAILYFLTNR:
         if(flight.dailyFlightNr != 0)
         {
           larg = Numbers.string2Int(text);
           rc = flight.dailyFlightNr - larg;  
         }
         break;
       case P_TIMESTAMP_DATE:
         if(flight.timestamp != 0)
         {
           cmp = DateTime.string2Date(text, null, 'E');
           rc = (int)(DateTime.splitDate(flight.timestamp)[0] - cmp);  
         }
         break;
       case P_TIMESTAMP_TIME:
         if(flight.timestamp != 0)
         {
           cmp = DateTime.string2Time(text);
           rc = (int)(DateTime.splitDate(flight.timestamp)[1] - cmp);
         }
         break;
       case P_MODUSER:
         rc = flight.modUser.compareTo(text);
         break;
       case P_PIC_CODED:
         rc = UserData.getCodedNameOfIdent(flight.pilotInCommand).compareTo(text);
         break;
       case P_SECONDPILOT_CODED:
         rc = UserData.getCodedNameOfIdent(flight.secondPilot).compareTo(text);
         break;          
       // Flag codes compare only when their bit is set. Otherwise rc stays -1, even for text that
       // convert2Text would have produced.
       case P_CLUBSTART:
         if((flight.bitfield & CLUB_START) != 0)
         {
           ptr = "Club Flight";
           rc = ptr.compareTo(text);
         }
         break;
       case P_OWNSTART:
         if((flight.bitfield & OWN_START) != 0)
         {
           ptr = "Own Flight";
           rc = ptr.compareTo(text);
         }
         break;
       case P_HRS_UPDATED:
         if((flight.bitfield & HOURS_UPDATED) != 0)
         {
           ptr = "Hrs Updated";
           rc = ptr.compareTo(text);
         }
         break;
       case P_REV_UPDATED:
         if((flight.bitfield & REVENUE_UPDATED) != 0)
         {
           ptr = "Revenue Updated";
           rc = ptr.compareTo(text);
         }
         break;
       case P_PIC_IDENT:
         rc = flight.pilotInCommand.compareTo(text);
         break;
       case P_SECONDPILOT_IDENT:
         rc = flight.secondPilot.compareTo(text);
         break;
       case P_STATUS_LICENSED:
         if((flight.bitfield & STATUS_LICENSED) != 0)
         {
           ptr = "Licensed";
           rc = ptr.compareTo(text);
         }
         break;       
         
       case P_INCREMENTAL_DURATION:
         rc = (int)(calcMinutesOfPeriod(flight) - DateTime.string2Minutes(text));
         break;
       case P_INCREMENTAL_STARTS:
         rc = (int)(calcStartsOfPeriod(flight) - Numbers.string2Long(text));
         break;
       // P_GLIDER compares only when GLIDER is set. Unlike convert2Text, a record without the bit
       // never matches "No Glider" here.
       case P_GLIDER:
          if((flight.bitfield & GLIDER) != 0)
          {
            ptr = "Glider";
            rc = ptr.compareTo(text);
          }
          break;
       case P_NO_GLIDER:
         if((flight.bitfield & NO_GLIDER) != 0)
         {
           ptr = "No Glider";
           rc = ptr.compareTo(text);
         }
         break;
       case P_ENGINE_MINUTES:
         if(flight.engineMinutes != 0)
         {
           cmp = DateTime.string2Minutes(text);
           rc =(int) (flight.engineMinutes - cmp);  
         }
         break;
       case P_PAYING_INTRO:
         if((flight.bitfield & KOF_INTRO) != 0)
           if((flight.bitfield & (OWN_START | CLUB_START)) == 0)
           {
             ptr = "Paing Intro";
             rc = ptr.compareTo(text);
           }
         break;
       // Uses the same priority as convert2Text: the second pilot's real name first, then the
       // passenger. With neither set, the result is -1.
       case P_SECOND_SEATED:
         if(flight.secondPilot != null)
         {
           ptr = UserData.getRealNameOfIdent(flight.secondPilot);
           rc = ptr.compareTo(text);
         }
         else if(flight.passenger != null)
         {
           ptr = flight.passenger;
           rc = ptr.compareTo(text);
         }         
         break;
     }
     return rc;
   }
   
   /**
    * Reports whether the field has a value worth printing: non-null strings, nonzero numbers and
    * times, set flags. Whole-list codes are true when their total is nonzero, and P_TODAY is
    * always true. A null flight with a per-flight code gives false.
    */
   public static boolean isValid(Flight flight, short fieldId)
   {
     boolean rc;
     boolean done;
     
     rc = false;

     done = false;
     switch(fieldId)
     {
       case P_PERIOD_DURATION:
         // A nonzero total returns true at once. Otherwise done is set and rc stays false.
         if(calcMinutesOfPeriod(null) != 0)
           return true;
         done = true;
         break;
       case P_PERIOD_STARTS:
          if(calcStartsOfPeriod(null) != 0)
            return true;
          done = true;
         break;
       case P_TODAY:
         rc = true;
         done = true;
         break;
       case P_ARRAY_SIZE:
         if(FlightData.instance().printArray().size() > 0)
           rc = true;
         done = true;
         break; 
       case P_DAYS_FLOWN:
         if(calcDaysFlown(FlightData.instance().printArray()) > 0)
           rc = true;
         done = true;
         break;           
     }
     if(done == true)
       return rc;   
     
     if(flight == null)
       return false;
     
     switch(fieldId)
     {
       case P_FLIGHT_ID:
         if(flight.flightId > 0)
           rc = true;
         break;         
       case P_ACTYPE:
         if(flight.acType != null)
           rc = true;
         break;
       case P_MELNEDEX:
         if(flight.melneDex != null)
           rc = true;
         break;
       case P_PIC:
         if(flight.pilotInCommand != null)
           rc = true;
         break;
       case P_SECONDPILOT:
         if(flight.secondPilot != null)
           rc = true;
         break;
       case P_CONTROLLINGINSTRUCTOR:
         if(flight.controllingInstructor != null)
           rc = true;
         break;
       case P_PASSENGER:
         if(flight.passenger != null)
           rc = true;
         break;
       case P_PAP_VOUCHER:
         if(flight.papVoucher != null)
           rc = true;
         break;
       case P_STARTLOCATION:
         if(flight.startLocation != null)
           rc = true;
         break;
       case P_LANDINGLOCATION:
         if(flight.landingLocation != null)
           rc = true;
         break;         
       case P_REMARKS:
         if(flight.remarks != null)
           rc = true;
         break;
       case P_ATD_DATE:
       case P_ATD_TIME:
       case P_ATD_DATE_SQL:
         if(flight.atd != 0)
           rc = true;
         break;
       case P_ATA_DATE:
       case P_ATA_TIME:
       case P_ATA_DATE_SQL:         
         if(flight.ata != 0)
           rc = true;
         break;
       case P_FLIGHT_TIME:
         // True whenever ata and atd differ, including when only one of them is set, while
         // convert2Text needs both to be nonzero before it prints a duration.
         if(flight.ata - flight.atd != 0)
           rc = true;
         break;
       case P_PAP_PAID:
         if((flight.bitfield & PAP_PAID) != 0)
           rc = true;
         break;
       case P_KOF:
         // Any kind bit counts here, even a combination that convert2Text would print as "".
         if((flight.bitfield & KOF_ALL) != 0)
           rc = true;
         break;
       case P_STARTMETHOD:
         if((flight.bitfield & START_ALL) != 0)
           rc = true;
         break;
       case P_AEROTOW_HEIGHT:
         if(flight.aerotowHeight != 0)
           rc = true;
         break;
       case P_AEROTOW_DURATION:
         if(flight.aerotowDuration != 0)
           rc = true;
         break;
       case P_DAILYFLTNR:
         if(flight.dailyFlightNr != 0)
           rc = true;
         break;
       case P_TIMESTAMP_DATE:
       case P_TIMESTAMP_TIME:
         if(flight.timestamp != 0)
           rc = true;
         break;
       case P_MODUSER:
         if(flight.modUser != null)
           rc = true;
         break;
       case P_PIC_CODED:
         if(flight.pilotInCommand != null)
           rc = true;
         break;
       case P_SECONDPILOT_CODED:
         if(flight.secondPilot != null)
           rc = true;
         break;       
       case P_CLUBSTART:
         if((flight.bitfield & CLUB_START) != 0)
           rc = true;
         break;
       case P_OWNSTART:
         if((flight.bitfield & OWN_START) != 0)
           rc = true;
         break;
       case P_HRS_UPDATED:
         if((flight.bitfield & HOURS_UPDATED) != 0)
           rc = true;
         break;
       case P_REV_UPDATED:
         if((flight.bitfield & REVENUE_UPDATED) != 0)
           rc = true;
         break;
         
       case P_PIC_IDENT:
         if(flight.pilotInCommand != null)
           rc = true;
         break;
       case P_SECONDPILOT_IDENT:
         if(flight.secondPilot != null)
           rc = true;
         break;         
       case P_STATUS_LICENSED:
         if((flight.bitfield & STATUS_LICENSED) != 0)
           rc = true;
         break;
       case P_INCREMENTAL_DURATION:
         // The incremental totals return true directly; a zero total falls through to rc, which is
         // false.
         if(calcMinutesOfPeriod(flight) != 0)
           return true;
         break;
       case P_INCREMENTAL_STARTS:
         if(calcStartsOfPeriod(flight) != 0)
           return true;
         break;
       case P_GLIDER:
          if((flight.bitfield & GLIDER) != 0)
            rc =true;
          break;
       case P_NO_GLIDER:
         if((flight.bitfield & NO_GLIDER) != 0)
           rc =true;
         break;
       case P_ENGINE_MINUTES:
         if(flight.engineMinutes != 0)
           rc = true;
         break;
       case P_PAYING_INTRO:
         if((flight.bitfield & KOF_INTRO) != 0)
           if((flight.bitfield & (OWN_START | CLUB_START)) == 0)
             rc = true;
         break;
       // True when either a second pilot or a passenger is present, mirroring the priority used
       // for printing.
       case P_SECOND_SEATED:
         if(flight.secondPilot != null)
           rc = true;
         else if(flight.passenger != null)
           rc = true;
         break;         
     }
     return rc;
   }
   
   /**
    * Has no body. Calling it has no effect.
    */
   public static void printCleanup()
   {
   }

   /**
    * Loads every LantaTix row for the flight's melneDex and returns true as soon as one has the
    * same flightId. Each call reloads the rows, and the loaded list must not be null.
    */
   public static boolean hasReferences(Flight flight)
   {
     ArrayList revenueArray;
     LantaTix revFlight;
     
     revenueArray = LantaTixData.instance().loadDataOfReg(flight.melneDex);
     for(int i=0;i< revenueArray.size();i++)
     {
        revFlight = (LantaTix)revenueArray.get(i);
        if(revFlight.flightId == flight.flightId)
          return true;
     }
     return false;
   }
    
   /**
    * Orders by melneDex first, then by departure. The atd difference is cast to int, so only its
    * sign is meant to be used.
    */
   public static int compareFlights(Flight flight1, Flight flight2)
   {
     int rc = 0;
     
     rc = flight1.melneDex.compareTo(flight2.melneDex);
     if(rc != 0)
       return rc;
     rc = (int)(flight1.atd - flight2.atd);
     if(rc != 0)
       return rc;
     
     return 0;
   }
   
   /**
    * Returns false if another flight with the same melneDex on the same day overlaps in time, and
    * true otherwise. Bounds are inclusive: flights 10:00-11:00 and 11:00-11:30 overlap because
    * 11:00 <= 11:00 and 11:30 >= 10:00. A flight without ata is treated as still in the air, so it
    * overlaps anything that has not landed before it left.
    */
   public static boolean testFlightForOverlap(Flight flight)
   {
     ArrayList flightArray;
     Flight other;
     long dateCrit[];
     long otherDateCrit[];
     int i, sz;
     boolean rc;
     
     rc = true;
     flightArray = FlightData.instance().array();
     dateCrit = DateTime.splitDate(flight.atd);
     // The check against FlightData's full array comes after splitDate, so the flight's own atd is
     // split even when there is nothing to compare.
     if(flightArray == null)
       return true;
     sz = flightArray.size();
     
     // A flight with no day part or no time part cannot be placed in time and is accepted without
     // comparison.
     if(dateCrit[0] == 0)
       return rc;
     if(dateCrit[1] == 0)
       return rc;
     
     for(i = 0; i < sz; i++)
     {
       other = (Flight)flightArray.get(i);
       otherDateCrit = DateTime.splitDate(other.atd);
       if(flight.melneDex.compareTo(other.melneDex) != 0)
         continue;
       if(dateCrit[0] == otherDateCrit[0])
       {
         // The flight may already be in the array after being stored, so its own entry is skipped
         // by id.
         if(flight.flightId == other.flightId)
           continue;
         // Other flights without a time of departure are ignored.
         if(otherDateCrit[1] <= 0)
           continue;
         if(other.ata > 0)
         {
           // Both landed: the standard interval test. Only this flight landed: overlap if it lands
           // at or after the other's departure. Only the other landed: overlap if this flight
           // departs at or before the other's landing. Neither landed: always an overlap.
           if(flight.ata > 0)
           {
             if(flight.atd <= other.ata && flight.ata >= other.atd)
               return false;
           }
           else
           {
             if(flight.atd <= other.ata)
               return false;
           }
         }
         else if(flight.ata > 0)
         {
           if(flight.ata >= other.atd)
             return false;
         }
         else
           return false;
       }
     }
     return rc;
   }
   

   /**
    * Same interval rules as testFlightForOverlap, but matched on shared crew through comparePilots
    * instead of on registration. A pilot is therefore checked across every aircraft that day.
    */
   public static boolean testPilotForOverlap(Flight flight)
   {
     ArrayList flightArray;
     Flight other;
     long dateCrit[];
     long otherDateCrit[];
     int i, sz;
     boolean rc;
     
     rc = true;
     flightArray = FlightData.instance().array();
     dateCrit = DateTime.splitDate(flight.atd);
     if(flightArray == null)
       return true;
     sz = flightArray.size();
     
     if(dateCrit[0] == 0)
       return rc;
     if(dateCrit[1] == 0)
       return rc;
     
     for(i = 0; i < sz; i++) 
     {
       other = (Flight)flightArray.get(i);
       otherDateCrit = DateTime.splitDate(other.atd);
       if(dateCrit[0] == otherDateCrit[0])   
       {
         //
         // Pilot could be in more then 1 registration at a time
         //
         if(Flight.comparePilots(flight, other) == 0)
         {
           if(flight.flightId == other.flightId)
             continue;
           if(otherDateCrit[1] <= 0)
             continue;
           if(other.ata > 0)
           {
             if(flight.ata > 0)
             {
               if(flight.atd <= other.ata && flight.ata >= other.atd)
                 return false;
             }
             else
             {
               if(flight.atd <= other.ata)
                 return false;
             }
           }
           else if(flight.ata > 0)  
           {
             if(flight.ata >= other.atd)
               return false;
           }
           else
             return false;
         }
       }
     }
     return rc;
   }
   /**
    * Returns the number of known pilots (0 to 2), -5 for a missing or unknown pilot or a missing
    * type rating, or -7 when no pilot holds ratings bit 0x08 or when an intro has a pilot in
    * command without bit 0x100000. On the way it may swap seats, demote a pilot to passenger, set
    * the controlling instructor and change KOF_ bits and STATUS_LICENSED in the flight itself.
    */
   public static int checkPilotsForRatings(Flight flight, boolean actor)
   {
     MelneDex melneDex = null;
     User picUser = null, secondPilotUser = null;
     AcType acType;
     int pilotCount = 0, i;
     boolean userRated_EL = false, userRated_M = false;
     boolean secondPilotRated_EL = false, secondPilotRated_M = false;
     boolean secondPilotLicensed = false;
     boolean picUserLicensed = false;
     boolean userRated_REG = false, userRated_TYPE = false;
     
     if(flight.melneDex != null)
     {
       // The registration must be known to MelneDexData, since its bitfield is read directly.
       melneDex = MelneDexData.instance().findMelneDex(flight.melneDex);
       // for these registrations only the pilots are counted
       if((melneDex.bitfield & 0x08) != 0)
       {
         if(flight.pilotInCommand != null && flight.pilotInCommand.length() > 0)
           pilotCount++;
         if(flight.secondPilot != null && flight.secondPilot.length() > 0)
           pilotCount++;
         return pilotCount;
       }
     }
     if(flight.pilotInCommand != null && flight.pilotInCommand.length() > 0)
     {
       picUser = UserData.instance().findUserOnIdent(flight.pilotInCommand);     
       if(picUser != null)
       {
         pilotCount++;
       
         // The registration check (userRated_REG) passes when the registration is known and its
         // bit 0x02 is clear. Otherwise a matching ICAO type in the pilot's acRatings list is
         // needed, and this is checked only when acType is set.
         if(melneDex != null && (melneDex.bitfield & 0x02) == 0)
           userRated_REG = true;
         if(flight.acType != null)
         {
           for(i = 0; i < picUser.acRatings.size(); i++)
           {
             acType = picUser.acRatings.get(i);
             if(flight.acType.compareTo(acType.icao) == 0)
             {
               userRated_TYPE = true;
               break;
             }
           }
           if(userRated_REG != true && userRated_TYPE != true)
           {
             // The rating dialog appears only for an interactive caller (actor true) outside
             // background mode. The -5 result is returned in every case.
             if(actor == true && AppController.argBackground() != true)
               JOptionPane.showMessageDialog(null, FlightObject.status[6], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
             return -5;      
           }
         }
         // The rating bits are read once into local flags. The seat swap further down exchanges
         // these flags together with the users.
         if((picUser.ratings & 0x08) != 0)
           userRated_EL = true;
         if((picUser.ratings & 0x40) != 0)
           userRated_M = true;        
         if((picUser.ratings & 0x100000) != 0)
           picUserLicensed = true;        
       }
       else if(AppController.argBackground() != true)
       {
         JOptionPane.showMessageDialog(null, FlightObject.status[32], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
         flight.pilotInCommand = null;
         return -5;
       }
      
       if(flight.secondPilot != null && flight.secondPilot.length() > 0)
       {
         secondPilotUser = UserData.instance().findUserOnIdent(flight.secondPilot);
         if(secondPilotUser != null)
         {
           pilotCount++;
           if(flight.acType != null)
           {
             for(i = 0; i < secondPilotUser.acRatings.size(); i++)
             {
               acType = secondPilotUser.acRatings.get(i);
               if(flight.acType.compareTo(acType.icao) == 0)
               {
                 // userRated_TYPE is shared with the pilot in command, so the second pilot passes
                 // the type check whenever the pilot in command already holds the type rating.
                 userRated_TYPE = true;
                 break;
               }
             }
             if(userRated_REG != true && userRated_TYPE != true)
             {
               if(actor == true && AppController.argBackground() != true)
                 JOptionPane.showMessageDialog(null, FlightObject.status[6], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
               return -5;                   
             }
           }
           if((secondPilotUser.ratings & 0x08) != 0)
             secondPilotRated_EL = true;
           if((secondPilotUser.ratings & 0x40) != 0)
             secondPilotRated_M = true;        
           if((secondPilotUser.ratings & 0x100000) != 0)
             secondPilotLicensed = true;
         }
         else if(AppController.argBackground() != true)
         {
           JOptionPane.showMessageDialog(null, FlightObject.status[32], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
           flight.secondPilot = null;
           return -5;
         }
       }
     
       // With two pilots, the seat assignment depends on which of them holds ratings bit 0x08
       // (userRated_EL for the pilot in command) and bit 0x40 (userRated_M). Either the seats are
       // swapped, or one pilot is demoted to passenger, or -7 is returned.
       if(pilotCount > 1)
       {
         if(userRated_EL != true)
         {
           if(secondPilotRated_M == true)
           {
             // All three flag pairs are swapped along with the users, so each flag keeps
             // describing the same person after the exchange.
             User tmpUser = secondPilotUser;
             secondPilotUser = picUser;
             picUser = tmpUser;
             boolean bool = secondPilotRated_EL;
             secondPilotRated_EL = userRated_EL;
             userRated_EL = bool;
             bool = secondPilotRated_M;
             secondPilotRated_M = userRated_M;
             userRated_M = bool;
             bool = secondPilotLicensed;
             secondPilotLicensed = picUserLicensed;
             picUserLicensed = bool;
             flight.pilotInCommand = picUser.memberIdent;
             flight.secondPilot = secondPilotUser.memberIdent;
           } 
           else if(secondPilotRated_EL == true)
           {
             User tmpUser = secondPilotUser;
             secondPilotUser = picUser;
             picUser = tmpUser;
             boolean bool = secondPilotRated_EL;
             secondPilotRated_EL = userRated_EL;
             userRated_EL = bool;
             bool = secondPilotRated_M;
             secondPilotRated_M = userRated_M;
             userRated_M = bool;
             bool = secondPilotLicensed;
             secondPilotLicensed = picUserLicensed;
             picUserLicensed = bool;
             flight.pilotInCommand = picUser.memberIdent;
             // With sysPref bit 0x1000000 clear, the former pilot in command becomes the passenger
             // under their real name. The flight's kind is then replaced by KOF_INTRO | OWN_START
             // and the pilot count drops to 1. With the bit set, both stay as pilots.
             if((AppController.sysPref.bitfield & 0x1000000) == 0)
             {
               flight.secondPilot = null;
               flight.passenger = secondPilotUser.realName;
               flight.bitfield &= ~KOF_ALL;
               flight.bitfield |= KOF_INTRO | OWN_START; 
               pilotCount--;
             }
             else
               flight.secondPilot = secondPilotUser.memberIdent;
           }
           else
           {
             // Neither pilot holds bit 0x08. The dialog is shown only for an interactive caller,
             // but -7 is returned either way.
             if(actor != true || AppController.argBackground() == true)
               return -7;
             JOptionPane.showMessageDialog(null, FlightObject.status[8], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
             return -7;                       
           }
         } 
         
         else if(secondPilotRated_EL != true)
         {
           if(userRated_M == true)
           {
             flight.pilotInCommand = picUser.memberIdent;
             flight.secondPilot = secondPilotUser.memberIdent;
           }
           else
           {
             flight.pilotInCommand = picUser.memberIdent;  
             if((AppController.sysPref.bitfield & 0x1000000) == 0)
             {
               flight.secondPilot = null;
               flight.passenger = secondPilotUser.realName;   
               flight.bitfield &= ~KOF_ALL;
               flight.bitfield |= KOF_INTRO | OWN_START; 
               pilotCount--;
             }
             else
               flight.secondPilot = secondPilotUser.memberIdent;
           }
         }
         else
         {
           flight.pilotInCommand = picUser.memberIdent;    
           flight.secondPilot = secondPilotUser.memberIdent;          
         }
         
         // For training flights, STATUS_LICENSED follows whether the pilot who is not flagged M
         // has bit 0x08. Example: the pilot in command has bit 0x40 and the second pilot has bit
         // 0x08, so the flag is set.
         if((flight.bitfield & KOF_TRAINING_ALL) != 0)
         {
           if(userRated_M == true)
           {
             if(secondPilotRated_EL == true)
               flight.bitfield |= STATUS_LICENSED;
             else
               flight.bitfield &= ~STATUS_LICENSED;
           }
           else if(secondPilotRated_M == true)
           {
             if(userRated_EL == true)
               flight.bitfield |= STATUS_LICENSED;
             else
               flight.bitfield &= ~STATUS_LICENSED;
           }
         }
       }
       else if(userRated_EL == true)
       {
         flight.bitfield |= STATUS_LICENSED; 
       }
       else
       {
         // Otherwise the flight falls under a controlling instructor. The day's CalmeVik is looked
         // up; if it is missing, one is built from the roster and looked up again. Then the first
         // instructor whose roster assignment window contains the departure time is assigned, and
         // STATUS_LICENSED is cleared.
         long criterium[];
         
         criterium = DateTime.splitDate(flight.atd);
         CalmeVik calmeVik = CalmeVikData.instance().findCalmeVik(criterium[0], 0);
         Roster roster = null;
         boolean covered;
         String controllingInstructor;
         
         covered = false;
         if(calmeVik == null)
         {
           calmeVik = new CalmeVik(criterium[0]);
           CalmeVik.fillFromRoster(calmeVik, true);
           calmeVik = CalmeVikData.instance().findCalmeVik(criterium[0], 0);
         }
         
         // Assignment needs a departure time and a first instructor ident of at least two
         // characters. Otherwise only STATUS_LICENSED is cleared.
         if(calmeVik != null && criterium[1] != 0 && calmeVik.controllingInstructor1 != null  && 
                 calmeVik.controllingInstructor1.length() > 1)
         {              
           roster = RosterData.instance().findRoster(criterium[0], calmeVik.controllingInstructor1);
           controllingInstructor = calmeVik.controllingInstructor1;
           if(roster != null)
           {        
             RosterAssignment rosterAssignment = RosterAssignmentData.instance().findAssignment(roster.assignment);
             if(rosterAssignment != null)
             {
               // An assignment without both start and end times covers the whole day. With times
               // 540 and 1020, a departure time part of 600 is covered and 1100 is not.
               if((rosterAssignment.times[0] != 0 && rosterAssignment.times[1] != 0) 
                      == false)
                 covered = true;
               else if(rosterAssignment.times[0] <= criterium[1] &&
                       rosterAssignment.times[1] >= criterium[1])
                 covered = true;
               else
                 covered = false;
               if(covered == true)
               {
                 flight.controllingInstructor = controllingInstructor;
               }
             }
           }
    
           // The second instructor is tried only if the first one's assignment did not cover the
           // departure.
           if(covered != true && calmeVik.controllingInstructor2 != null)
           {
             roster = RosterData.instance().findRoster(criterium[0], calmeVik.controllingInstructor2);
             if(roster != null)
             {
               RosterAssignment rosterAssignment = RosterAssignmentData.instance().findAssignment(roster.assignment);
               if(rosterAssignment != null)
               {
                 if((rosterAssignment.times[0] != 0 && rosterAssignment.times[1] != 0) 
                           == false)
                 {
                   covered = true;
                   flight.controllingInstructor = calmeVik.controllingInstructor2;
                 }
                 else if(rosterAssignment.times[0] <= criterium[1] &&
                         rosterAssignment.times[1] >= criterium[1])
                 {
                   covered = true;
                   flight.controllingInstructor = calmeVik.controllingInstructor2;
                 }
                 else
                   covered = false;
               }
             }
             if(covered == false)
               if(controllingInstructor == null)
                 controllingInstructor = calmeVik.controllingInstructor2;
           }
           // If neither assignment covers the departure, the first instructor is assigned anyway
           // as the default.
           if(covered != true)
           {
             flight.controllingInstructor = controllingInstructor;
           }
         }
         flight.bitfield &= ~STATUS_LICENSED;
       }
       // This runs after every change above, so a -7 here leaves the flight already modified. The
       // dialog again needs an interactive caller.
       if((flight.bitfield & Flight.KOF_INTRO) != 0 &&
           picUser != null && (picUser.ratings & 0x100000) == 0)
       {
         if(actor == true && AppController.argBackground() != true)
           JOptionPane.showMessageDialog(null, FlightObject.status[7], FlightObject.option[0], JOptionPane.ERROR_MESSAGE);
         return -7;         
       }
       return pilotCount; 
     }
     // Reached only when no pilot-in-command ident is set.
     return -5;
   }

   /**
    * Returns true unless both flights have the same pilot in command and the same second pilot,
    * where two null second pilots count as the same. A null flight on either side counts as
    * changed, and both pilotInCommand values must be non-null for compareTo.
    */
   public static boolean pilotChanged(Flight keepFlight, Flight newFlight)
   {
     int fuzzyResult;
     
     if(keepFlight == null || newFlight == null)
       return true;

     fuzzyResult = keepFlight.pilotInCommand.compareTo(newFlight.pilotInCommand);
     if(fuzzyResult != 0)
       return true;

     if(keepFlight.secondPilot != null && newFlight.secondPilot != null)
     {
       fuzzyResult = keepFlight.secondPilot.compareTo(newFlight.secondPilot);
       if(fuzzyResult != 0)
         return true;
       else
         return false;
     }

     if(keepFlight.secondPilot == null && newFlight.secondPilot == null)
     {
       return false;
     }
     else
       return true;         
   }
   
   /**
    * Filters the list in place and returns the same list. Only flights on the day of the first
    * entry are examined. The first such flight fixes pairedIdent: the member paired with
    * solePilot, or the second pilot if solePilot is in neither seat, or the pilot in command for a
    * single-pilot flight. Later flights that day are removed unless their crew matches
    * pairedIdent.
    */
   public static ArrayList<Flight> consistentPilotArray(ArrayList<Flight> pilotArray, String solePilot)
   {
     if(pilotArray.size() > 0)
     {
       long[] dateBlockFirst = DateTime.splitDate(pilotArray.get(0).atd); 
       String picIdent = null;
       String secondPilotIdent = null; 
       String pairedIdent = null;
       
       for(int i=0;i < pilotArray.size();i++)
       {
         Flight flight = pilotArray.get(i);
         long[] dateBlockFlight = DateTime.splitDate(flight.atd); 
         if(dateBlockFirst[0] == dateBlockFlight[0])
         {
           boolean training = false;
           
           // Only KOF_TRAINING and KOF_CHECK count as training here; KOF_XC_TRAINING is handled
           // like any other flight.
           if((flight.bitfield & (KOF_TRAINING | KOF_CHECK)) != 0)
             training = true;
           
           picIdent = flight.pilotInCommand;
           secondPilotIdent = flight.secondPilot;
           if(picIdent != null && secondPilotIdent != null)
           {
             // A training flight is kept if either seat holds pairedIdent. A non-training
             // two-pilot flight is kept only if pairedIdent is its pilot in command.
             if(training == true)
             {
               if(pairedIdent != null)
               {
                 if(secondPilotIdent.compareTo(pairedIdent) != 0 &&
                     picIdent.compareTo(pairedIdent) != 0)
                 {
                   // Removing shifts the next entry into slot i, so i is stepped back to avoid
                   // skipping it.
                   pilotArray.remove(flight);
                   i--;
                 }
               }
               else
               {
                 // solePilot must be non-null when the first flight of the day has two pilots,
                 // because it is compared with both seats.
                 if(picIdent.compareTo(solePilot) == 0)
                   pairedIdent = secondPilotIdent;
                 else if(secondPilotIdent.compareTo(solePilot) == 0)
                   pairedIdent = picIdent;
                 else
                   pairedIdent = secondPilotIdent;
               }
             }
             else
             {
               if(pairedIdent != null)
               {  
                 if(picIdent.compareTo(pairedIdent) != 0)
                 {
                   pilotArray.remove(flight);
                   i--;
                 }
               }
               else
               {
                 if(picIdent.compareTo(solePilot) == 0)
                   pairedIdent = secondPilotIdent;
                 else if(secondPilotIdent.compareTo(solePilot) == 0)
                   pairedIdent = picIdent;
                 else
                   pairedIdent = secondPilotIdent;
               }
             }                 
           }
           else
           {
             // A single-pilot flight is kept only when its pilot in command equals pairedIdent;
             // the first one seen sets pairedIdent to its pilot.
             if(pairedIdent != null)
             {
               if(picIdent.compareTo(pairedIdent) != 0)
               {
                 pilotArray.remove(flight);  
                 i--;
               }
             }
             else
               pairedIdent = picIdent;
           }
         }
       }
     }
     return pilotArray;
   }
  
   /**
    * True if the pilot in command has ratings bit 0x08. Otherwise true if any flight of the same
    * melneDex loaded for the departure moment has a pilot in command with bit 0x08 or 0x40 (mask
    * 0x48). The pilot's ident must resolve to a member, because ratings is read without a null
    * check.
    */
   public static boolean regIsAvailForSolo(Flight flight)
   {
     User user = UserData.instance().findUserOnIdent(flight.pilotInCommand);
     if((user.ratings & 0x08) != 0)
       return true;
     
     ArrayList flightArray = FlightData.instance().loadDataOfMelneDex(flight.melneDex, 0, 0,
                                                                    flight.atd, flight.atd);
     
     if(flightArray != null && flightArray.size() > 0)
     {
       for(int i=0;i < flightArray.size();i++)
       {
         user = null;
         Flight regFlight = (Flight)flightArray.get(i);
         if(regFlight != null)
           user = UserData.instance().findUserOnIdent(regFlight.pilotInCommand);
         if(user != null && (user.ratings & 0x48) != 0)
           return true;
       }
     }
     return false;
   }
   
   /**
    * Counts the member's glider starts on the day of startDate that depart no later than endDate.
    * It returns 0 for a null ident or a startDate with no time part.
    */
   public static int calcStartsOfDay(long startDate, long endDate, String memberIdent)
   {
     int i = 0;
     ArrayList flightData;
     long criterium[];
     
     
     criterium = DateTime.splitDate(startDate);
     flightData = null;
     // Loads flights with GLIDER and without NO_GLIDER, from the start of the day to 24*60 later.
     // The other loader arguments are fixed.
     int includeBits = GLIDER;
     int excludeBits = NO_GLIDER;
     long lowDate = criterium[0], highDate;   
     boolean pilotOrSecond = false;
     boolean addDays = true;
     boolean excludeTowplane = false;
     boolean testMemberIdent = false;
     
     if(memberIdent == null)
       return 0;
     int countFlights = 0;
     
     if(criterium[1] == 0)
       return 0;
     
     lowDate = criterium[0];
     highDate = criterium[0] + (60 * 24);         
     
     flightData = FlightData.instance().loadDataOfPilot(memberIdent,
                                          includeBits, excludeBits,
                                          lowDate, highDate, pilotOrSecond,
                                          addDays, excludeTowplane,
                                          testMemberIdent, null);
     if(flightData != null)
     {
       for(i = 0; i < flightData.size(); i++)
       {
         Flight flight = (Flight)flightData.get(i);
         // Club starts never count. An intro counts only with OWN_START and only when the member
         // is not its second pilot. A duo does not count when the member is its second pilot.
         if((flight.bitfield & CLUB_START) != 0)
           continue;
      
         if((flight.bitfield & KOF_TRAINING_ALL) == 0)
         {
           if((flight.bitfield & KOF_INTRO) != 0)
           {
             if((flight.bitfield & OWN_START) == 0)
               continue;
             if(flight.secondPilot != null && flight.secondPilot.compareTo(memberIdent) == 0)
               continue;
           }
           if((flight.bitfield & KOF_DUO) != 0)
           {
             if(flight.secondPilot != null && flight.secondPilot.compareTo(memberIdent) == 0)
               continue;
           }
         }    
         else if(flight.secondPilot != null)
         {
           if(flight.secondPilot.compareTo(memberIdent) != 0)
             continue;
         }
         criterium = DateTime.splitDate(flight.atd);
         // Flights without a departure time are skipped, since they cannot be compared with
         // endDate.
         if(criterium[1] == 0)
           continue;

         if(flight.atd <= endDate)
           countFlights++;
       }
     }
     return countFlights;
   }
   
   /**
    * Walks every stored flight. For an unknown registration it shows an error dialog and moves on,
    * so one dialog can appear per flight. Records with neither GLIDER nor NO_GLIDER are written
    * back through changeRecord with one of the two set, chosen from registration bit 0x08.
    */
   public static void checkFlightConsistency()
   {
     ArrayList flightArray = FlightData.instance().loadAllData();
     Flight flight = new Flight(), storedFlight;
     MelneDex melneDex;
     
     for(int i = 0; i < flightArray.size(); i++)
     {
       storedFlight = (Flight)flightArray.get(i);
       melneDex = MelneDexData.instance().findMelneDex(storedFlight.melneDex);
       if(melneDex == null)
       {
         JOptionPane.showMessageDialog(null, String.format("Registratie %s niet gevonden", storedFlight.melneDex), "Data controle",
             JOptionPane.ERROR_MESSAGE);
         continue;
       }
       if((storedFlight.bitfield & (GLIDER | NO_GLIDER)) == 0)
       {
         // A single scratch Flight is cleared and refilled for each record that needs repair. The
         // object taken from the loaded list is not modified itself.
         Flight.clear(flight);
         flight.copy(storedFlight);
         if((melneDex.bitfield & 0x08) != 0)
           flight.bitfield |= NO_GLIDER;
         else
           flight.bitfield |= GLIDER;
         FlightData.instance().changeRecord(flight);
       }
     }
   }
   
   /**
    * Copies all 22 fields of the argument into this instance, which is the same set that clear
    * resets. String fields end up referring to the same objects as the source.
    */
   public void copy(Flight flight)
   {
     this.regNr = flight.regNr;
     this.timestamp = flight.timestamp;
     this.modUser = flight.modUser;
     this.flightId = flight.flightId;
     this.acType = flight.acType;
     this.melneDex = flight.melneDex;
     this.pilotInCommand = flight.pilotInCommand;
     this.secondPilot = flight.secondPilot; 
     this.controllingInstructor = flight.controllingInstructor;
     this.passenger = flight.passenger;
     this.papVoucher = flight.papVoucher;
     this.startLocation = flight.startLocation;
     this.landingLocation = flight.landingLocation;
     this.remarks = flight.remarks;    
     this.atd = flight.atd;
     this.ata = flight.ata;
     this.aerotowHeight = flight.aerotowHeight;
     this.aerotowDuration = flight.aerotowDuration;
     this.engineMinutes = flight.engineMinutes;
     this.bitfield = flight.bitfield;
     this.facility = flight.facility;
     this.dailyFlightNr = flight.dailyFlightNr;      
   }
}
