/*
 * Computes charge records for completed flights from a list of pricing settings, stores them
 * through LantaTixData, and formats or compares those records for listings. The batch entry points
 * load flights from FlightData and hand each one to calcRevenueOfFlight. That method calls
 * calcRevenuesOfFlight, which turns flight and user flags into reason bits, matches them against
 * every setting, and prices each match. adjustAmount then caps the price against the pilot's
 * stored records for the day, week, four weeks, quarter and year. Flight bit 0x20000 marks a
 * flight as charged and bit 0x40000 blocks later recalculation. State is shared only through the
 * LantaTixData, FlightData, UserData and LantaTixSettingsData singletons.
 */
package DataController.LantaTix;

import Controller.AppController;
import Controller.AttentionWindow;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.AmountConversion;
import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

/**
 * One charge record, with the amount before and after the period caps, plus static methods that
 * create, reconcile, list and de-duplicate such records.
 */
public class LantaTix {

    public final static short P_CLASS_REVFLIGHT               = 14;

    /**
     * Column selectors for convert2Text, compare and isValid; values 1 to 15 read fields of a
     * single record or that pilot's totals.
     */
    public final static short P_MELNEDEX                         = 1;
    public final static short P_PIC                           = 2;
    public final static short P_ATD_DATE                      = 3;
    public final static short P_ATD_TIME                      = 4;
    public final static short P_REASON                        = 5;
    public final static short P_REASON_ALL                    = 6;
    public final static short P_AMOUNT                        = 7;
    public final static short P_ADJUSTEDAMOUNT                = 8;
    public final static short P_TOTAL_AMOUNT                  = 9;
    public final static short P_TOTAL_ADJUSTED                = 10;
    public final static short P_TIMESTAMP_DATE                = 11;
    public final static short P_TIMESTAMP_TIME                = 12;
    public final static short P_MODUSER                       = 13;
    public final static short P_ATD_DATE_SQL                  = 14;
    public final static short P_FLIGHT_ID                     = 15;


    /**
     * Selectors from 16 up pass the null-record check in convert2Text, and the period ones read
     * LantaTixData criteria 0 and 1.
     */
    public final static short P_TOTAL_AMOUNT_PERIOD           = 16;
    public final static short P_TOTAL_ADJUSTED_PERIOD         = 17;
    public final static short P_PERIOD_FROM                   = 18;
    public final static short P_PERIOD_TILL                   = 19;
    /**
     * Handled before any record check in all three column methods, so it works with a null record.
     */
    public final static short P_ARRAY_SIZE                    = 20;


    /**
     * Store key; recalcRevenueOfFlight copies an old record's regNr onto a new one so changeRecord
     * overwrites it in place.
     */
    public int   regNr;

    /**
     * cleanUpRevenueFlights keeps the duplicate with the larger timestamp.
     */
    public long  timestamp;
    public String modUser;


    /**
     * Tie-breaker in cleanUpRevenueFlights and the key it passes to deleteRecord.
     */
    public long  revenueId;
    public long  flightId;
    public String melneDex;
    public String pilotInCommand;
    /**
     * Departure time, in the same unit as the DateTime day values, to which this class adds 1440
     * to reach the next day.
     */
    public long  atd;

    /**
     * Only the REASON_ALL part of the setting that produced this record, not the flight's full
     * reason set.
     */
    public int   reason;

    /**
     * amount is the raw price from the setting; adjustedAmount is that price after adjustAmount
     * applied the period caps.
     */
    public long  amount;
    public long  adjustedAmount;



    public LantaTix()
    {

    }

    /**
     * Callers here pass the flight's atd cast to int, and they pass the charged user's ident as
     * pilotInCommand.
     */
    public LantaTix(String melneDex,String pilotInCommand,long atd)
    {
        this.melneDex=melneDex;
        this.pilotInCommand=pilotInCommand;
        this.atd=atd;
    }


    /**
     * Returns amount plus the most negative correction from the active caps, never below 0. Cap
     * totals come from the adjustedAmount of stored records of pilotIdent that share a REASON_ALL
     * bit with the setting. When the setting is registration-bound, only records for the same
     * melneDex count.
     */
    private static long adjustAmount(LantaTixSettings revSetting, Flight F, String pilotIdent,long amount)
    {
        // Records are looked up by the charged user's ident, so instruction flights charged to a
        // second pilot sum that pilot's history.
        ArrayList<LantaTix> revFlights = LantaTixData.instance().findRevFlightsOf(pilotIdent);
        long total, correctedAmount=0;
        long totalDate=0, totalWeek=0, total4weeks=0, totalQuarter=0, totalYear=0;
        int dayIndex, weekIndex, week4Index, quarterIndex, yearIndex, top, newDate;
        int[] weekDate;
        long[] splitDate;
        int count[] = { 0,0,0};

        // Element 0 is the start of the departure day; it bounds the one-day window below.
        splitDate =DateTime.splitDate(F.atd);
        dayIndex  = (int) splitDate[0];
        weekIndex = DateTime.relativeWeekFromDatetime(F.atd)[1];
        // Integer division groups weeks in blocks of four, e.g. week 9 falls in block 2, which
        // starts at week 8.
        week4Index= weekIndex/4;
        weekDate  = DateTime.julian2Date( DateTime.date2Julian(F.atd) );
        // top becomes the Monday date of the first week of that four-week block in the departure
        // year.
        top=(int) DateTime.relativeDWeek2Mondaydate(weekDate[2], week4Index*4);
        // Picks the first month of the quarter, e.g. month 8 gives 7 and month 12 gives 10.
        if(weekDate[1]>=10) quarterIndex=10;
        else if(weekDate[1]>=7) quarterIndex=7;
        else if(weekDate[1]>=4) quarterIndex=4;
        else quarterIndex=1;
        newDate = (int) DateTime.ymd2Date(weekDate[2], quarterIndex, 1);
        // quarterIndex is reused to hold the date of the quarter's first day, e.g. August 14
        // becomes July 1 of that year.
        quarterIndex=newDate;
        newDate = (int) DateTime.ymd2Date(weekDate[2], 1,1);
        yearIndex=newDate;

        // Steps back to Monday of the departure week; on a Wednesday with offset 2 this is
        // dayIndex minus 2880.
        newDate = dayIndex-(DateTime.offsetFromMonday(F.atd))*1440;
        weekIndex=newDate;


        // Per-flight cap with a total of 0: amount 30 and max 20 give a correction of -10, so the
        // final charge is 20.
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_FLIGHT)!=0) correctedAmount=correctAmount(amount,0,correctedAmount,revSetting.minPricePerFlight,revSetting.maxPricePerFlight);
        // The loop only sums, so visiting the records backwards does not change any total.
        for(int i=revFlights.size()-1;i>=0;--i)
        {
           LantaTix rF = revFlights.get(i);
           // A record counts only when its reason shares at least one REASON_ALL bit with the
           // setting's reason.
           if( (rF.reason & revSetting.reason & LantaTixSettings.REASON_ALL)!=0 )
           {
              if( (rF.reason & LantaTixSettings.AC_REGISTRATION)==0 ||
                  (rF.melneDex.compareTo(F.melneDex)==0) )
                {
                // The day window is half-open, [dayIndex, dayIndex+1440). The other windows have
                // only a lower bound, so any stored record at or after the start is summed.
                if(rF.atd>=dayIndex &&rF.atd<dayIndex+1440 ) totalDate+=rF.adjustedAmount;
                if(rF.atd>=weekIndex)totalWeek+=rF.adjustedAmount;
                if(rF.atd>=top)      total4weeks+=rF.adjustedAmount;
                if(rF.atd>=quarterIndex)totalQuarter+=rF.adjustedAmount;
                if(rF.atd>=yearIndex) totalYear+=rF.adjustedAmount;
            }
           }
        }

        // Each active period may only lower correctedAmount further. With amount 10, a week total
        // of 45 and a weekly max of 50, the correction is -5 unless an earlier check already gave
        // less.
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_DAY)!=0)  correctedAmount=correctAmount(amount,totalDate,correctedAmount,revSetting.minPricePerDay,revSetting.maxPricePerDay);
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_WEEK)!=0)  correctedAmount=correctAmount(amount,totalWeek,correctedAmount,revSetting.minPricePerWeek,revSetting.maxPricePerWeek);
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_4WEEK)!=0)   correctedAmount=correctAmount(amount,total4weeks,correctedAmount,revSetting.minPricePer4Weeks,revSetting.maxPricePer4Weeks);
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_QUARTER)!=0)   correctedAmount=correctAmount(amount,totalQuarter,correctedAmount,revSetting.minPricePerQuarter,revSetting.maxPricePerQuarter);
        if( (revSetting.bitfield & LantaTixSettings.ACTIVE_YEAR)!=0)   correctedAmount=correctAmount(amount,totalYear,correctedAmount,revSetting.minPricePerYear,revSetting.maxPricePerYear);



        // The correction is never positive here, so the clamp only stops a large negative
        // correction from producing a negative charge.
        total=correctedAmount+amount;
        if(total<0) total=0;
        return(total);


    }


    /**
     * When amount+total reaches maximumAmount, returns the smaller of correctedAmount and
     * maximumAmount-(amount+total), with the latter clamped to at most 0. Below the maximum it
     * returns correctedAmount unchanged, so the result never rises above the value passed in.
     */
    private static long correctAmount(long amount, long total,long correctedAmount, long minimumAmount,long maximumAmount)
    {
        long corrected;

        // minimum check; its outcome is overruled by the maximum check below
        if(amount+total<=minimumAmount)
        {
           corrected=minimumAmount-(amount+total);
           if(corrected<0) corrected=0;
           if(correctedAmount<corrected) corrected=correctedAmount;
        }
        else corrected=correctedAmount;

        // if maximum amount is topped up we correct if maximum amount will be exceeded
        if(amount+total>=maximumAmount)
        {
           // e.g. amount 15, total 40 and max 50 give 50-55 = -5, which is kept if correctedAmount
           // is 0.
           corrected=maximumAmount-(amount+total);
           if(corrected>0) corrected=0;
           if(correctedAmount<corrected) corrected=correctedAmount;
        }
        else corrected=correctedAmount; // no amount reached so no correction needed

        return(corrected);

    }

    /**
     * Running total of raw amounts: the sum over the pilot's records in printArray that departed
     * at or before this record, including the record itself.
     */
    private static long calcTotalAmount(LantaTix F)
    {
       ArrayList<LantaTix> aRevFlight = LantaTixData.instance().printArray;
       long total=0;
       for(int i=0;i<aRevFlight.size();++i)
       {
         LantaTix rF = aRevFlight.get(i);
         if(rF.pilotInCommand.compareTo(F.pilotInCommand)==0)
         {
            if(rF.atd<=F.atd)total=AmountConversion.add(total, rF.amount);
         }
       }
       return (total);
    }


    /**
     * The same running total as calcTotalAmount, but summing adjustedAmount.
     */
    private static long calcTotalAdjustedAmount(LantaTix F)
    {
       ArrayList<LantaTix> aRevFlight = LantaTixData.instance().printArray;
       long total=0;
       for(int i=0;i<aRevFlight.size();++i)
       {
         LantaTix rF = aRevFlight.get(i);
         if(rF.pilotInCommand.compareTo(F.pilotInCommand)==0)
         {
            if(rF.atd<=F.atd)total=AmountConversion.add(total, rF.adjustedAmount);
         }
       }
       return (total);
    }


    /**
     * Sums every record of the pilot in printArray, regardless of departure time, so each row
     * shows the same total for its pilot.
     */
    private static long calcTotalAmountPeriod(LantaTix F)
    {
       ArrayList<LantaTix> aRevFlight = LantaTixData.instance().printArray;
       long total=0;
       for(int i=0;i<aRevFlight.size();++i)
       {
         LantaTix rF = aRevFlight.get(i);
         if(rF.pilotInCommand.compareTo(F.pilotInCommand)==0)
         {
             total=AmountConversion.add(total, rF.amount);
         }
       }
       return (total);
    }


    /**
     * The same period total as calcTotalAmountPeriod, but summing adjustedAmount.
     */
    private static long calcTotalAdjustedAmountPeriod(LantaTix F)
    {
       ArrayList<LantaTix> aRevFlight = LantaTixData.instance().printArray;
       long total=0;
       for(int i=0;i<aRevFlight.size();++i)
       {
         LantaTix rF = aRevFlight.get(i);
         if(rF.pilotInCommand.compareTo(F.pilotInCommand)==0)
         {
             total=AmountConversion.add(total, rF.adjustedAmount);
         }
       }
       return (total);
    }

    /**
     * Stores the records calcRevenuesOfFlight returns for F and marks F as charged both in memory
     * and in FlightData. Flights already carrying bit 0x20000 are skipped, which prevents double
     * charging.
     */
    private static void calcRevenueOfFlight(Flight F)
    {
       ArrayList<LantaTix> aFlights;

       if( (F.bitfield & 0x20000)!=0) return;

       // The returned list is freshly built and is empty rather than null on every early exit of
       // calcRevenuesOfFlight.
       aFlights = calcRevenuesOfFlight(F);
       if(aFlights==null || aFlights.size()<1) return;
       boolean changed=false;
       for(int i=0;i<aFlights.size();++i)
       {
           LantaTix rF = aFlights.get(i);
           LantaTixData.instance().addRecord(rF);
           changed=true;
       }

       // The flag is written through a copy and also set on F. When no record results,
       // the flag is not set and the flight is tried again on the next run.
       if(changed==true)
       {
          F.bitfield = F.bitfield | 0x20000;
          Flight newF=new Flight();

          newF.copy(F);
          newF.bitfield = newF.bitfield | 0x20000;
          FlightData.instance().changeRecord(newF,false,false);
       }
    }


    /**
     * Builds, without storing, one priced record per setting that matches the flight. Each setting
     * is checked separately, so one flight can yield several records with different reasons.
     */
    private static ArrayList<LantaTix> calcRevenuesOfFlight(Flight F)
    {
        ArrayList<LantaTixSettings> aRevFlightSettings=LantaTixSettingsData.instance().array();
        ArrayList<LantaTix> aFlights = new ArrayList<LantaTix>();

        User U = null;
        MelneDex AC = MelneDexData.instance().findMelneDex(F.melneDex);
        LantaTixSettings revSetting;
        LantaTix Rev;
        long amount,adjustedAmount;
        int reason =0;
        int realReason=0;
        int flightReason;
        int sameClub=0;
        boolean introFlightSet=false;

        // A flight with no arrival time, a flight with bit 0x4000, or one whose aircraft is not
        // found produces no records.
        if(F.ata==0) return(aFlights);
        if( (F.bitfield & 0x4000)!=0) return(aFlights);



        // Flight length in atd units; settings compare it with initialFreeTime and timeUnit.
        int duration = (int)  (F.ata-F.atd);
        if(AC==null) return(aFlights);

        // sameClub stays 0 when either club name is null or the names differ.
        if(AC.clubName!=null && AppController.sysPref.clubName!=null)
        {
           if(AppController.sysPref.clubName.compareTo(AC.clubName)==0) sameClub=1;
        }


        // Only the first start-type bit found is used; they are tested in the order 0x100, 0x200,
        // 0x400.
        if((F.bitfield & 0x100)!=0 )       reason|=LantaTixSettings.START_WINCH;
        else if( (F.bitfield & 0x200)!=0) reason|=LantaTixSettings.START_AEROTOW;
        else if( (F.bitfield & 0x400)!=0)  reason|=LantaTixSettings.START_SELF;

        // Any bit of 0x400021 marks instruction. The second pilot is then charged, unless that
        // user is not found or has user bit 0x40; in either case U falls back to the pilot in
        // command below.
        if( (F.bitfield & 0x400021)!=0 )
        {
            reason|=LantaTixSettings.INSTRUCTION;
            if(F.secondPilot!=null)
				U=UserData.instance().findUserOnIdent(F.secondPilot);
            if(U!=null && (U.bitfield & 0x40)!=0 ) U=null;
        }
        else
        {
            reason|=LantaTixSettings.NO_INSTRUCTION;
            // Intro is only possible on non-instruction flights with flight bit 4 set and bit
            // 0x2000 clear.
            if( (F.bitfield & 4)!=0 && (F.bitfield & 0x2000)==0)
                reason|=LantaTixSettings.INTRO_FLIGHT;
        }

		if(U==null)U=UserData.instance().findUserOnIdent(F.pilotInCommand);

        // Without a chargeable user there is nobody to bill, so no setting is evaluated.
        if(U==null) return(aFlights);
        // User flags are copied into reason bits so settings can target membership states.
        if( (U.bitfield & 0x8000000)!=0 ) reason|=LantaTixSettings.SOLO_STATUS;
        if( (U.bitfield & 0x400)==0)      reason|=LantaTixSettings.NO_SUBSCRIPTION;
        if( (U.bitfield & 0x200)!=0)      reason|=LantaTixSettings.NO_MEMBER;
        if( (U.bitfield & 0x4000)!=0)     reason|=LantaTixSettings.ADMIN_MEMBER;
        if( (U.bitfield & 0x2000)!=0)     reason|=LantaTixSettings.HONOR_MEMBER;
        if( (U.bitfield & 0x1000)!=0)     reason|=LantaTixSettings.TEMP_MEMBER;

        // introFlightSet records whether any setting prices intro flights. If one does, duration
        // settings without the INTRO_FLIGHT bit are skipped below, so an intro flight is not also
        // billed by the ordinary duration rate.
        if( (reason & LantaTixSettings.INTRO_FLIGHT)!=0)
        {
            for(int i=0;i<aRevFlightSettings.size();++i)
            {
                revSetting =  aRevFlightSettings.get(i);
                if( (revSetting.reason & LantaTixSettings.INTRO_FLIGHT)!=0)
                {
                    introFlightSet=true;
                    break;
                }
            }

        }

        for(int i=0;i<aRevFlightSettings.size();++i)
        {
            Rev=null;
            revSetting =  aRevFlightSettings.get(i);
            amount=0;
            adjustedAmount=0;
            // Example: a setting with START_WINCH|NO_MEMBER|FLIGHT_DURATION has realReason
            // START_WINCH|NO_MEMBER, and it matches a flight whose reason includes both bits,
            // whatever else that reason holds.
            realReason= revSetting.reason & ~LantaTixSettings.FLIGHT_DURATION ;
            flightReason = reason;

            // Bits 0x108 of the flight reason count only for settings that include them; otherwise
            // they are dropped from this setting's copy.
            if( (revSetting.reason & 0x108)==0) flightReason&=~0x108;

            // PRIVATE_START and CLUB_AIRCRAFT are added only for settings that use one of the bits
            // in 0x10800. They go into flightReason, which is rebuilt from reason for each
            // setting.
            if( (revSetting.reason & 0x10800)!=0)
            {
                if( (AC.bitfield & 4)!=0) flightReason|=LantaTixSettings.PRIVATE_START;
                if( sameClub==1) flightReason|=LantaTixSettings.CLUB_AIRCRAFT;
            }

            // the setting applies when the flight covers all of its reason bits (duration flag excluded)
            if( (revSetting.reason & flightReason)==realReason)
            {
                if( (revSetting.reason & LantaTixSettings.FLIGHT_DURATION)!=0)
                {
                    if( introFlightSet==false || (revSetting.reason & LantaTixSettings.INTRO_FLIGHT)!=0)
                    {
                        // The free time is not billed; a duration equal to initialFreeTime yields
                        // no record.
                        if( duration > revSetting.initialFreeTime )
                        {

                           int chargedTime = duration - revSetting.initialFreeTime;
                           if(revSetting.timeUnit==0)
                           {
                               // A timeUnit of 0 charges a flat minPricePerFlight instead of
                               // dividing by zero.
                               amount = revSetting.minPricePerFlight;
                               if(amount != 0) amount=revSetting.minPricePerFlight;
                           }
                           else
                           {
                               // Partial units round up. Charged time 25 with unit 10 gives 2 rest
                               // 5, so 3 units, and amount is 3×pricePerUnit+startPrice.
                               int timeUnitRest = chargedTime % revSetting.timeUnit;
                               int aantalTijdEenheden =  chargedTime / revSetting.timeUnit;
                               if(timeUnitRest!=0) aantalTijdEenheden++;
                               amount = AmountConversion.add( AmountConversion.multiply(revSetting.pricePerUnit,aantalTijdEenheden), revSetting.startPrice);
                           }

                           // Capping uses the charged user's history, not the flight's pilot in
                           // command.
                           adjustedAmount = adjustAmount(revSetting,F,U.memberIdent,amount);
                           // A setting that yields a zero price and a zero adjusted price leaves
                           // no record.
                           if(amount>0 || adjustedAmount>0)
                           {
                              if( (revSetting.reason & LantaTixSettings.REASON_ALL)!=0)
                              {
                                 // pilotInCommand of the record holds the charged user's ident,
                                 // which is the second pilot on instruction flights.
                                 Rev = new LantaTix(F.melneDex, U.memberIdent, (int) F.atd);
                                 Rev.flightId=F.flightId;
                                 Rev.amount=amount;
                                 Rev.adjustedAmount=adjustedAmount;
                                 Rev.reason= (revSetting.reason & LantaTixSettings.REASON_ALL);
                              }
                           }
                        }
                    }
                } // initial charge
                else if( (realReason & LantaTixSettings.AC_REGISTRATION)!=0)
                {
                   // Registration-bound settings price only the aircraft named in the setting,
                   // charging startPrice once per flight.
                   if( revSetting.melneDex.compareTo(F.melneDex) == 0 )
                   {
                       amount = revSetting.startPrice;
                       adjustedAmount = adjustAmount(revSetting,F,U.memberIdent,amount);
                       if(amount>0 || adjustedAmount>0)
                       {
                           if( (revSetting.reason & LantaTixSettings.REASON_ALL)!=0)
                           {
                               Rev = new LantaTix(F.melneDex, U.memberIdent, (int) F.atd);
                               Rev.flightId=F.flightId;
                               Rev.amount=amount;
                               Rev.adjustedAmount=adjustedAmount;
                               Rev.reason= (revSetting.reason & LantaTixSettings.REASON_ALL);
                           }
                       }
                   }
                }
                else
                {
                   // All other non-duration settings charge startPrice once per matching flight.
                   amount = revSetting.startPrice;
                   adjustedAmount = adjustAmount(revSetting,F,U.memberIdent,amount);
                   if(amount>0 || adjustedAmount>0)
                   {
                       if( (revSetting.reason & LantaTixSettings.REASON_ALL)!=0)
                       {
                       Rev = new LantaTix(F.melneDex, U.memberIdent, (int) F.atd);
                       Rev.flightId=F.flightId;
                       Rev.amount=amount;
                       Rev.adjustedAmount=adjustedAmount;
                       Rev.reason= (revSetting.reason & LantaTixSettings.REASON_ALL);
                       }

                   }
                }
                if(Rev!=null ) aFlights.add(Rev);

            } // if reason & realReason match
        }

      return(aFlights);
    }

    /**
     * Orders records by atd, then reason, then melneDex, then pilotInCommand;
     * cleanUpRevenueFlights treats a result of 0 as a duplicate.
     */
    private static int compare(LantaTix R1,LantaTix R2)
    {
            int krit=0;


            krit= (int) (R1.atd-R2.atd);

            if(krit==0)
            {
                krit= R1.reason-R2.reason;
                if(krit==0)
                {
                  krit=R1.melneDex.compareTo(R2.melneDex);
                  if(krit==0)
                  {
                     krit=R1.pilotInCommand.compareTo(R2.pilotInCommand);
                  }
                }
            }

            return(krit);
   }

    /**
     * Returns the display text of column pos for record F. Zero amounts, times and dates give an
     * empty string, and a null record gives "UNKNOWN" for columns below P_TOTAL_AMOUNT_PERIOD.
     */
    public static  String convert2Text(LantaTix F,short pos)
    {
        String hstr="";

        switch(pos)
        {
            case P_ARRAY_SIZE:
                hstr = String.format("%d",LantaTixData.instance().printArray().size());
                break;
        }
        if(hstr.length()>0) return(hstr);

        if(F==null && pos < P_TOTAL_AMOUNT_PERIOD)
		{
		   return("UNKNOWN");
		}

        switch(pos)
        {
              case P_MELNEDEX:
                  hstr=F.melneDex;
                  break;
              case P_PIC:
                  // Shows the user's real name found by ident, not the stored ident.
                  hstr=UserData.getRealNameOfIdent(F.pilotInCommand);
                  break;

              case P_ATD_DATE:
                  // date2String returns date and time parts; index 0 is the date and index 1 the
                  // time.
                  if(F.atd!=0) hstr=DateTime.date2String(F.atd,'E', true)[0];
                  break;

              case P_ATD_TIME:
                  if(F.atd!=0)hstr=DateTime.date2String(F.atd,'E', true)[1];
                  break;

              case P_REASON:
                  // This is an exact match, so only a single-bit reason gets a label; a record
                  // with several REASON_ALL bits shows "ERROR".
                  switch(F.reason)
                  {
                      case LantaTixSettings.START_WINCH:
                         hstr = "Lierstart";
                         break;
                      case LantaTixSettings.START_AEROTOW:
                         hstr = "Sleepstart";
                         break;
                      case LantaTixSettings.START_SELF:
                         hstr = "Zelftart";
                         break;
                      case LantaTixSettings.NO_SUBSCRIPTION:
                         hstr = "Geen Abonnement";
                         break;
                      case LantaTixSettings.NO_MEMBER:
                         hstr = "Geen Clublid";
                         break;
                      case LantaTixSettings.FLIGHT_DURATION:
                         hstr = "Vluchtduur";
                         break;
                      case LantaTixSettings.AC_REGISTRATION:
                         hstr = "A/C Registratie";
                         break;
                      case LantaTixSettings.INTRO_FLIGHT:
                         hstr = "Intro";
                         break;
                      default:
                         hstr = "ERROR";
                         break;
                  }
                  break;

              case P_REASON_ALL:
                  // Combines the start label with the other flags, e.g. START_AEROTOW|NO_MEMBER
                  // gives "Sleepstart Geen Lid". Without a start bit the text begins with a space.
                  if((F.reason & LantaTixSettings.START_WINCH)!=0) hstr = "Lierstart";
                  else if((F.reason & LantaTixSettings.START_AEROTOW)!=0) hstr = "Sleepstart";
                  else if((F.reason & LantaTixSettings.START_SELF)!=0) hstr = "Zelfstart";

                  if((F.reason & LantaTixSettings.NO_SUBSCRIPTION)!=0) hstr+=" Geen Startabonnement";
                  if((F.reason & LantaTixSettings.NO_MEMBER)!=0) hstr+=" Geen Lid";
                  if((F.reason & LantaTixSettings.FLIGHT_DURATION)!=0) hstr+=" Vluchtduur";
                  if((F.reason & LantaTixSettings.AC_REGISTRATION)!=0) hstr+=" Registratie";
                  if((F.reason & LantaTixSettings.INTRO_FLIGHT)!=0) hstr+=" Intro";

                  break;

              case P_AMOUNT:
                  // Amounts are stored normalised and printed with two decimals.
                  if(F.amount!=0) hstr = AmountConversion.normalized2String(F.amount,2);
                  break;
              case P_ADJUSTEDAMOUNT:
                  if(F.adjustedAmount!=0) hstr=AmountConversion.normalized2String(F.adjustedAmount,2);
                  break;
              case P_TOTAL_AMOUNT:
                  // The running total up to this record's departure, so it grows row by row for
                  // one pilot.
                  hstr=AmountConversion.normalized2String(calcTotalAmount(F),2);
                  break;
              case P_TOTAL_ADJUSTED:
                  hstr=AmountConversion.normalized2String(calcTotalAdjustedAmount(F),2);
                  break;
              case P_TIMESTAMP_DATE:
                  if(F.timestamp!=0)hstr=DateTime.date2String(F.timestamp,'E', true)[0];
                  break;
              case P_TIMESTAMP_TIME:
                  if(F.timestamp!=0)hstr=DateTime.date2String(F.timestamp,'E', true)[1];
                  break;
              case P_MODUSER:
                  hstr = F.modUser;
                  break;
              case P_ATD_DATE_SQL:
                  if(F.atd!=0) hstr=DateTime.date2SqlString(F.atd, true);
                  break;
              case P_FLIGHT_ID:
                  hstr=String.format("%d", F.flightId);
                  break;

               case P_TOTAL_AMOUNT_PERIOD:
                  hstr=AmountConversion.normalized2String(calcTotalAmountPeriod(F),2);
                  break;
              case P_TOTAL_ADJUSTED_PERIOD:
                  hstr=AmountConversion.normalized2String(calcTotalAdjustedAmountPeriod(F),2);
                  break;

              case P_PERIOD_FROM:
                  // Period boundaries come from LantaTixData criteria 0 and 1, parsed and
                  // reprinted as dates.
                  hstr = DateTime.date2String( DateTime.string2Date(LantaTixData.instance().getCriterium(0), null, 'E' ),'E', true)[0];
                  break;
              case P_PERIOD_TILL:
                  hstr = DateTime.date2String( DateTime.string2Date(LantaTixData.instance().getCriterium(1), null,'E'),'E', true)[0];
                  break;
              default:
                  hstr="UNKNOWN";
                  break;

        }
       return(hstr);
    }

    /**
     * Compares column position of F with the text key kString and returns its sign, negative, zero
     * or positive. It returns -1 when F is null, and also when the column's value is zero and
     * therefore left uncompared.
     */
    public static int compare(LantaTix F,short position, String kString)
    {
            String hstr="";
            int krit=-1;
            boolean done = false;
            long lKrit;

            switch(position)
            {
                case P_ARRAY_SIZE:
                    lKrit=Numbers.string2Long(kString);
                    // Positive when the listing holds more rows than the number in kString.
                    krit=LantaTixData.instance().printArray().size()-(int)lKrit;
                    done=true;
                    break;
            }
            if(done==true) return(krit);

            if(F==null)
            {
                return(-1);
            }


            switch(position)
            {
                case P_MELNEDEX:
                    krit=F.melneDex.compareTo(kString);
                    break;
                case P_PIC:
                    krit=UserData.getRealNameOfIdent(F.pilotInCommand).compareTo(kString);
                    break;
                case P_ATD_DATE:
                case P_ATD_DATE_SQL:
                    if(F.atd!=0)
                    {
                        lKrit = DateTime.string2Date(kString,null, 'E');
                        // Only the day part of atd is compared, so any time on the given date
                        // compares equal.
                        krit= (int) (DateTime.splitDate(F.atd)[0]-lKrit);
                    }
                    break;

                case P_ATD_TIME:


                    if(F.atd!=0)
                    {
                        lKrit = DateTime.string2Time(kString);
                        krit= (int) (DateTime.splitDate(F.atd)[1]-lKrit);
                    }

                    break;
                case P_REASON:
                  // These numeric cases give the same labels as convert2Text, and the match is on
                  // text, e.g. a reason of 2 compares "Sleepstart" with kString.
                  switch(F.reason)
                  {
                      case 1:
                         hstr = "Lierstart";
                         break;
                      case 2:
                         hstr = "Sleepstart";
                         break;
                      case 4:
                         hstr = "Zelftart";
                         break;
                      case 16:
                         hstr = "Geen Abonnement";
                         break;
                      case 32:
                         hstr = "Geen Clublid";
                         break;
                      case 64:
                         hstr = "Vluchtduur";
                         break;
                      case 128:
                         hstr = "A/C Registratie";
                         break;
                      case 512:
                         hstr = "Intro";
                         break;
                      default:
                         hstr = "ERROR";
                         break;
                  }
                  krit=hstr.compareTo(kString);
                  break;

              case P_REASON_ALL:
                  if((F.reason & 1)!=0) hstr = "Lierstart";
                  else if((F.reason & 2)!=0) hstr = "Sleepstart";
                  else if((F.reason & 4)!=0) hstr = "Zelfstart";

                  if((F.reason & 0x10)!=0) hstr+=" Geen Startabonnement";
                  if((F.reason & 0x20)!=0) hstr+=" Geen Lid";
                  if((F.reason & 0x40)!=0) hstr+=" Vluchtduur";
                  if((F.reason & 0x80)!=0) hstr+=" Registratie";
                  if((F.reason & 0x200)!=0) hstr+=" Intro";

                  krit=hstr.compareTo(kString);
                  break;

              case P_AMOUNT:
                  if(F.amount!=0)
                  {
                      lKrit = AmountConversion.string2Normalized(kString);
                      krit= (int) (F.amount-lKrit);
                   }
                  break;
              case P_ADJUSTEDAMOUNT:
                  if(F.adjustedAmount!=0)
                  {
                      lKrit = AmountConversion.string2Normalized(kString);
                      krit= (int) (F.adjustedAmount-lKrit);
                   }
                  break;
              case P_TOTAL_AMOUNT:
                  lKrit=calcTotalAmount(F);
                  // A zero total keeps the default -1 instead of comparing.
                  if(lKrit!=0) krit=(int)(lKrit-AmountConversion.string2Normalized(kString));
                  break;

              case P_TOTAL_ADJUSTED:
                 lKrit=calcTotalAdjustedAmount(F);
                 if(lKrit!=0) krit=(int)(lKrit-AmountConversion.string2Normalized(kString));
                  break;
              case P_TIMESTAMP_DATE:
                if(F.timestamp!=0)
                 {
                     lKrit = DateTime.string2Date(kString,null, 'E');
                     krit= (int) (DateTime.splitDate(F.timestamp)[0]-lKrit);
                 }
                  break;
              case P_TIMESTAMP_TIME:
                  if(F.timestamp!=0)
                  {
                     lKrit = DateTime.string2Time(kString);
                     krit= (int) (DateTime.splitDate(F.timestamp)[1]-lKrit);
                  }
                  break;
              case P_MODUSER:
                  krit=F.modUser.compareTo(kString);
                  break;
              case P_FLIGHT_ID:
                  lKrit = Numbers.string2Long(kString);
                  krit=(int) (F.flightId-lKrit);
                  break;
               case P_TOTAL_AMOUNT_PERIOD:
                  lKrit=calcTotalAmountPeriod(F);
                  if(lKrit!=0) krit=(int)(lKrit-AmountConversion.string2Normalized(kString));
                  break;

              case P_TOTAL_ADJUSTED_PERIOD:
                 lKrit=calcTotalAdjustedAmountPeriod(F);
                 if(lKrit!=0) krit=(int)(lKrit-AmountConversion.string2Normalized(kString));
                  break;
              case P_PERIOD_FROM:
              {
                  // Compares the day part of the record's departure with the date in kString.
                  lKrit = DateTime.string2Date(kString,null, 'E');
                  long[] atdSplit = DateTime.splitDate(F.atd);
                  DateTime.string2Date(LantaTixData.instance().getCriterium(0), null, 'E');
                  krit = (int) ( atdSplit[0] - lKrit );
                  break;
              }
              case P_PERIOD_TILL:
              {
                  lKrit = DateTime.string2Date(kString,null, 'E');
                  long[] atdSplit = DateTime.splitDate(F.atd);
                  DateTime.string2Date(LantaTixData.instance().getCriterium(1), null, 'E');
                  krit = (int) ( atdSplit[0] - lKrit );
                  break;
              }
            }
            return(krit);
    }


    /**
     * Tells whether column position has a value for F: non-null text, non-zero dates and amounts,
     * and totals above zero.
     */
    public static boolean isValid(LantaTix F,short position)
    {
        boolean valid = false;
        boolean done=false;
        switch(position)
        {
            case P_ARRAY_SIZE:
                if(LantaTixData.instance().printArray().size()>0) valid=true;
                done = true;
                break;
        }
         if(done==true) return(valid);

         if(F==null) return(false);

         switch(position)
            {
              case P_MELNEDEX:
                  if(F.melneDex!=null) valid=true;
                  break;
              case P_PIC:
                  if(F.pilotInCommand!=null) valid=true;
                  break;
              case P_ATD_DATE:
              case P_ATD_TIME:
              case P_ATD_DATE_SQL:
                  if(F.atd!=0) valid=true;
                  break;
              case P_REASON:
              case P_REASON_ALL:
                  // Any bit in the low 17 bits of reason makes both reason columns valid.
                  if((F.reason & 0x1FFFF)!=0) valid=true;
                  break;
              case P_AMOUNT:
                  if(F.amount!=0) valid=true;
                  break;
              case P_ADJUSTEDAMOUNT:
                  if(F.adjustedAmount!=0) valid=true;
                  break;
              case P_TOTAL_AMOUNT:
                  if(calcTotalAmount(F)>0) valid=true;
                  break;
              case P_TOTAL_ADJUSTED:
                 if(calcTotalAdjustedAmount(F)>0) valid=true;
                  break;
              case P_TIMESTAMP_DATE:
              case P_TIMESTAMP_TIME:
                 if(F.timestamp!=0) valid=true;
                  break;
              case P_MODUSER:
                  if(F.modUser!=null) valid=true;
                  break;
              case P_FLIGHT_ID:
                  if(F.flightId >0 ) valid=true;
                  break;
               case P_TOTAL_AMOUNT_PERIOD:
                  if(calcTotalAmountPeriod(F)>0) valid=true;
                  break;
              case P_TOTAL_ADJUSTED_PERIOD:
                 if(calcTotalAdjustedAmountPeriod(F)>0) valid=true;
                  break;
               case P_PERIOD_FROM:
                   // A period bound counts as set only when its criterion parses to a date above
                   // 0.
                   if( DateTime.string2Date(LantaTixData.instance().getCriterium(0),null, 'E')>0) valid=true;
                   break;
                case P_PERIOD_TILL:
                   if( DateTime.string2Date(LantaTixData.instance().getCriterium(1), null, 'E')>0) valid=true;
                   break;


            }
            return(valid);
    }

    public static void printCleanup()
    {

    }


    /**
     * Rebuilds charges for one period by first deleting the stored records of that period. The
     * charged flag is then cleared on each loaded flight so calcRevenueOfFlight does not skip it.
     */
    public static void calcRevenueOfPeriod(long date1, long date2)
    {
       LantaTix F;
       ArrayList<LantaTix> aRev = LantaTixData.instance().loadDataOfPeriod(date1,date2, null);
       for(int i=aRev.size()-1;i>=0;--i)
       {
          F=aRev.get(i);
          LantaTixData.instance().deleteRecord(F);
       }
       ArrayList<Flight> aFlights = FlightData.instance().loadDataOfPeriod(0,0,date1, date2, true, true,null);
       int n=aFlights.size();
       for(int i=0;i<n;++i)
       {
           Flight T = aFlights.get(i);
           if(T.ata==0) continue;
           // date2+1440 includes departures on the whole last day; flights without arrival are
           // skipped.
           if(T.atd<date1 || T.atd > date2+1440) continue;
           T.bitfield &= ~0x20000;
           LantaTix.calcRevenueOfFlight(T);
       }
    }

    /**
     * Charges one day's completed flights without clearing the flag or deleting, so only flights
     * not yet charged gain records.
     */
    public static void calcRevenueOfDate(int date)
    {
       ArrayList<Flight> aFlights = FlightData.instance().loadDataOfPeriod(0,0,date, date, true, true,null);
       int n=aFlights.size();
       for(int i=0;i<n;++i)
       {
           Flight T = aFlights.get(i);
           if(T.ata==0) continue;
           if(T.atd<date || T.atd > date+1440) continue;
           LantaTix.calcRevenueOfFlight(T);
       }
    }


    /**
     * Charges every stored flight that is not yet charged, then sets bit 0x40000 on every flight,
     * which makes recalcRevenueOfFlight ignore them afterwards.
     */
    public static void calcRevenueOfAllFlights()
    {
       ArrayList<Flight> aFlights  = FlightData.instance().loadAllData();
       int n = aFlights.size();
       Flight buff;
       // Flights are charged in FlightData.sort order, and each flight's records are stored before
       // the next is priced. Earlier flights therefore count toward the caps of later ones.
       FlightData.sort(aFlights);
       // Removing from the end keeps the indices of entries not yet visited valid; flights with a
       // negative regNr are dropped.
       for (int i = n-1; i>=0;--i)
       {
         buff = aFlights.get(i);
         if(buff.regNr<0)
         {
             aFlights.remove(buff);
         }
       }
       n=aFlights.size();
       for(int i = 0; i<n;++i)
       {
           buff = aFlights.get(i);
           if( (buff.bitfield & 0x20000)==0) calcRevenueOfFlight(buff);
       }
        Flight f = new Flight();
       for(int i=0;i<aFlights.size();++i)
       {
           buff=aFlights.get(i);
           // The flag is written through a cleared copy, while buff itself keeps its old bitfield.
           if( (buff.bitfield & 0x40000)==0)
           {
              Flight.clear(f);
              f.copy(buff);
              f.bitfield|=0x40000;
              FlightData.instance().changeRecord(f, false, false);
           }
       }
    }

    /**
     * Reconciles the stored records of F with a fresh calculation, pairing old and new records by
     * reason. Changed records are overwritten, surplus new ones reuse free regNrs before being
     * added, and stored records left unpaired are deleted.
     */
    public static void recalcRevenueOfFlight(Flight F)
    {
        ArrayList<LantaTix>  oldRevs = new ArrayList<LantaTix>();
        ArrayList<LantaTix>  newRevs;
        ArrayList<LantaTix>  different = new ArrayList<LantaTix>();
        ArrayList<LantaTix>  revs;
        LantaTix oldR;
        LantaTix newR;
        int i,j;
        boolean diff = false, changed = false;

        // Flights frozen by bit 0x40000 are never recalculated; flights without the charged flag,
        // or with no stored records, are charged normally instead.
        if( (F.bitfield & 0x40000)!=0) return;
        if( (F.bitfield & 0x20000)==0)
        {
            calcRevenueOfFlight(F);
            return;
        }

        revs = LantaTixData.instance().loadDataWithFlightId(F.flightId);

        if(revs==null || revs.isEmpty()==true)
        {
            calcRevenueOfFlight(F);
            return;
        }

        newRevs = calcRevenuesOfFlight(F);

        // Each old record is paired with the first new record of the same reason. Old records with
        // no reason match are collected in oldRevs.
        for(i=0;i<revs.size();++i)
        {
            newR=null;
            oldR = revs.get(i);
            for(j=0;j<newRevs.size();++j)
            {
               newR = newRevs.get(j);
               if(newR.reason==oldR.reason) break;
               else newR=null;
            }
            if(newR!=null)
            {
                diff=false;
                if(oldR.pilotInCommand.compareTo(newR.pilotInCommand)!=0) diff=true;
                if(oldR.amount!=newR.amount) diff=true;
                if(oldR.adjustedAmount!=newR.adjustedAmount) diff=true;
                if(diff==true)
                {
                   // The new record takes the old regNr so changeRecord replaces the stored one;
                   // both leave their lists so neither is reused below.
                   newR.regNr=oldR.regNr;
                   LantaTixData.instance().changeRecord(newR);
                   newRevs.remove(newR);
                   different.add(oldR);
                   changed = true;
                }
            }
            else
            {
                oldRevs.add(oldR);
            }
        }

        // What remains in revs are old records whose new match was equal. Those equal new records
        // are still in newRevs, so the next loop rewrites them onto these regNrs.
        for(i=0;i<different.size();++i)
        {
            revs.remove(different.get(i));
        }

        for(i=0;i<oldRevs.size();++i)
        {
            revs.remove(oldRevs.get(i));
        }

        // Leftover new records take regNrs first from revs, then from oldRevs, and are only added
        // as new rows when none are left.
        for(i=0;i<newRevs.size();++i)
        {
        	newR =newRevs.get(i);
        	if(revs.size()>0)
        	{
        		oldR=revs.get(0);
        		newR.regNr=oldR.regNr;
        		LantaTixData.instance().changeRecord(newR);
        		revs.remove(oldR);
        	}
        	else if(oldRevs.size()>0 )
        	{
        		oldR = oldRevs.get(0);
        		newR.regNr=oldR.regNr;
        		LantaTixData.instance().changeRecord(newR);
        		oldRevs.remove(oldR);
        	}
        	else
        	{
        		LantaTixData.instance().addRecord(newR);
        	}
        	changed = true;
        }

        // Old records not reused above are deleted by regNr.
        for(i=0;i<revs.size();++i)
        {
           oldR=revs.get(i);
           LantaTixData.instance().deleteRecord(oldR.regNr);
        }

        for(i=0;i<oldRevs.size();++i)
        {
           oldR=oldRevs.get(i);
           LantaTixData.instance().deleteRecord(oldR.regNr);
        }


        if(changed==true)
        {
          // A flight with regNr 0 gets the flag only in memory; otherwise the flag is stored
          // through a copy.
          if(F.regNr==0)F.bitfield=F.bitfield | 0x20000;
          else
          {
             Flight newF=new Flight();
             newF.copy(F);
             newF.bitfield = newF.bitfield | 0x20000;
             FlightData.instance().changeRecord(newF,false,false);
          }

        }
    }

    /**
     * Wipes all charge records, clears the charged flag in memory on every loaded flight, and
     * recharges them all. It then sets bit 0x40000 on each flight that lacks it, while a window
     * stays open for the duration.
     */
    public static void recalcRevenueOfAllFlights()
    {
       ArrayList<Flight> aFlights  = FlightData.instance().loadAllData();
       int n = aFlights.size();
       Flight buff;
       AttentionWindow.showObject("Revenu Vluchten", "Herbereken Revenu");
       LantaTixData.instance().deleteAllRecords();
       FlightData.sort(aFlights);
       for (int i = n-1; i>=0;--i)
       {
         buff = aFlights.get(i);
         if(buff.regNr<0)
         {
             aFlights.remove(buff);
         }
         else
         {
         	buff.bitfield &= ~0x20000;
         }
       }
       n=aFlights.size();
       for(int i = 0; i<n;++i)
       {
           buff = aFlights.get(i);
           calcRevenueOfFlight(buff);
       }
       Flight F = new Flight();
       for(int i=0;i<aFlights.size();++i)
       {
           buff=aFlights.get(i);
           if( (buff.bitfield & 0x40000)==0)
           {
              Flight.clear(F);
              F.copy(buff);
              F.bitfield|=0x40000;
              FlightData.instance().changeRecord(F);
           }
       }
       AttentionWindow.close();

    }



    /**
     * Finds records that compare equal and deletes the older of each pair by revenueId. On equal
     * timestamps the lower revenueId goes, and when the ids are also equal, F2 goes. With three or
     * more equal records, one record can be listed more than once.
     */
    public static void cleanUpRevenueFlights()
    {
        ArrayList<LantaTix> aFlight = LantaTixData.instance().array;
        ArrayList<LantaTix> aRemove = new ArrayList<LantaTix>();
        long TStamp1,TStamp2,RevenueId1,RevenueId2;
        int krit;
        LantaTix F1,F2;
        LantaTix removeF;

        for (int i=aFlight.size()-1;i>=0;--i)
        {
           F1=aFlight.get(i);
           for(int j=i-1; j>=0;--j)
           {
               F2= aFlight.get(j);
               krit=compare(F1,F2);
               if(krit==0)
               {
                  TStamp1 = F1.timestamp;
                  TStamp2 = F2.timestamp;
                  RevenueId1 = F1.revenueId;
                  RevenueId2 = F2.revenueId;
                  if(TStamp2>TStamp1)
                     aRemove.add(F1);
                  else if(TStamp2<TStamp1)
                     aRemove.add(F2);
                  else if(RevenueId2>RevenueId1)
                     aRemove.add(F1);
                  else
                     aRemove.add(F2);
               }
           }
        }
        for(int i=aRemove.size()-1;i>=0;--i)
        {
            removeF = aRemove.get(i);
            LantaTixData.instance().deleteRecord(removeF.revenueId);
        }


    }

    /**
     * Reloads all records and returns the day part of the latest atd.
     */
    public static long getLastDateOfRevenue()
    {
        long max = 0;
        long date[]={0,0};
        LantaTixData.instance().loadData();
        ArrayList<LantaTix> aRevFlight = LantaTixData.instance().array;
        int n = aRevFlight.size();
        LantaTix F;
        for(int i=0;i<n;++i)
        {
            F = aRevFlight.get(i);
            if(max<F.atd)max =F.atd;
        }
        return(DateTime.splitDate(max)[0]);
    }

    /**
     * Resets every field to 0 or null, which is the state the no-argument constructor leaves.
     */
    public static void clear(LantaTix R)
    {
        R.regNr=0;
        R.timestamp=0;
        R.modUser=null;
        R.revenueId=0;
        R.flightId=0;
        R.melneDex=null;
        R.pilotInCommand=null;
        R.atd=0;
        R.reason=0;
        R.amount=0;
        R.adjustedAmount=0;
    }


    /**
     * Copies every field from srcR; the String fields are shared with srcR rather than duplicated.
     */
    public void copy(LantaTix srcR)
    {
        this.regNr= srcR.regNr;
        this.timestamp=srcR.timestamp;
        this.modUser=srcR.modUser;
        this.revenueId=srcR.revenueId;
        this.flightId=srcR.flightId;
        this.melneDex=srcR.melneDex;
        this.pilotInCommand=srcR.pilotInCommand;
        this.atd=srcR.atd;
        this.reason=srcR.reason;
        this.amount=srcR.amount;
        this.adjustedAmount=srcR.adjustedAmount;
    }

}
