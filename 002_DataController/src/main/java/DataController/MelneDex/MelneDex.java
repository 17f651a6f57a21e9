/*
 * Holds one aircraft record (registration, type, owner, flag bits, flight-time and start counters)
 * and exposes it to table views through numbered column codes. convert2Text, compare and isValid
 * each switch on the same P_ codes to render, compare or test one property of a given record. The
 * period columns total flights between the two dates held as criteria 0 and 1 in MelneDexData, and
 * share a static flight list that printCleanup drops. calcMinutesAndStarts sets the current
 * counters to the epoch values plus the totals of the loaded flights, and saves the result through
 * MelneDexData.changeRecord.
 */
package DataController.MelneDex;

import Controller.AppController;

import DataController.DalriTro.RegPlanningData;
import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Users.UserData;

import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;

public class MelneDex {		// Registration of Aircraft
	
	// masks for 'bitfield'
	public static final short HAS_ENGINE							=0x0001;
	public static final short RATING_REQUIRED						=0x0002;
	public static final short PRIVATE_OWNED							=0x0004;
	public static final short NO_GLIDER								=0x0008;

	// properties for sorting and filtering
	public static final short P_CLASS_MELNEDEX							=2;
	public static final short P_REG									=1;
	public static final short P_TYPE								=2;
	public static final short P_CONTESTID							=3;
	public static final short P_OWNER								=4;
	public static final short P_HAS_ENGINE							=5;
	public static final short P_RATING_REQUIRED						=6;
	public static final short P_PRIVATE_OWNED						=7;
	public static final short P_CURRENT_MINUTES						=8;
	public static final short P_CURRENT_STARTS						=9;
	public static final short P_PERIOD_MINUTES						=10;
	public static final short P_PERIOD_STARTS						=11;
	public static final short P_CURRENT_DATE						=12;
	public static final short P_TIMESTAMP_DATE						=13;
	public static final short P_TIMESTAMP_TIME						=14;
	public static final short P_MODUSER								=15;
	public static final short P_SERIALNR							=16;
	public static final short P_CLUBNAME							=17;
	public static final short P_EPOCH_MINUTES						=18;
	public static final short P_EPOCH_STARTS						=19;
	public static final short P_NO_GLIDER							=20;
	public static final short P_CLUB_AC								=21;

	// flights of the period, cached across calls for the same aircraft
	private static ArrayList<Flight> flights=null;

	// -------------------------------
	
	public int regNr;
	public long timestamp;
	public String modUser;

	public long melneDexId;	// internal MelneDex ID
	public String registration;
	public String acType;
	public String serialNr;
	public String contestIdent;
	public String owner;
	public String clubName;
	
	/**
	 * Flag bits read by the methods of this class; the three shorts below are only reset and
	 * copied here.
	 */
	public short bitfield;
	public short hasEngine;
	public short ratingRequired;
	public short privateOwned;
	
// -------------------------

	public int epochMinutes;
	public int epochStarts;
	public int currentMinutes;
	public int currentStarts;
	public MelneDexTechnicalData technicalData;
	public boolean unservicable=false;
	
	// -------------------------------
	
	public MelneDex() {
		
	}//constructor
	
	public MelneDex(String reg) {
		registration=reg;
	}//constructor

// ----------------------------------------------------------------------------------------------

	private static long calcMinutesOfPeriod(MelneDex ac) {
		String startDate=MelneDexData.instance().getCriterium(0);
		String stopDate=MelneDexData.instance().getCriterium(1);
		
		long ret=0;
		long begin=0;
		long stop=0;

		if(startDate!=null && stopDate != null) {
			begin=DateTime.string2Date(startDate, null, 'E');	// incl this first day
			// Adding 1440, the minutes of one day, moves the end to the close of the stop date, so
			// flights that day are counted.
			stop=DateTime.string2Date(stopDate, null, 'E')+1440;	// incl this last day

			if( flights == null || flights.isEmpty() ) {
				flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, begin,stop);
			}//if
			// Only the first entry is checked; a list loaded by loadDataOfMelneDex is taken to
			// hold one registration, so a mismatch means another aircraft and forces a reload.
			if(flights != null && flights.size()>0) {
				// Only the first entry is checked; a list loaded by loadDataOfMelneDex is taken to
				// hold one registration, so a mismatch means another aircraft and forces a reload.
				if(flights.get(0).melneDex.compareTo(ac.registration)!=0) {
					// different AC --> reload
					flights.clear();
					flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, begin,stop);
				}//if
			}//if

			if(flights != null && flights.size()>0) {
				for(int i=0;i<flights.size();i++) {
					Flight flight=flights.get(i);
					// The bounds are applied again, as a list cached for the same aircraft may
					// come from an earlier load.
					if(flight.atd>=begin && flight.atd <= stop) {
						if(flight.ata!=0) {
							ret+=flight.ata-flight.atd;
						}//if
					}//if
				}//for
			}//if
		}//if
		
		return ret;
	}//calcMinutesOfPeriod

	/**
	 * Uses the same period, cache and reload rule as calcMinutesOfPeriod, but counts one start per
	 * flight in the period with a nonzero ata.
	 */
	private static long calcStartsOfPeriod(MelneDex ac) {
		String startDate=MelneDexData.instance().getCriterium(0);
		String stopDate=MelneDexData.instance().getCriterium(1);
		
		long ret=0;
		long begin=0;
		long stop=0;
		
		if(startDate!=null && stopDate != null) {
			begin=DateTime.string2Date(startDate, null, 'E');
			stop=DateTime.string2Date(stopDate, null, 'E')+1440;	// incl this last day

			if( flights == null || flights.isEmpty() ) {
				flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, begin,stop);
			}//if
			if(flights != null && flights.size()>0) {
				if(flights.get(0).melneDex.compareTo(ac.registration)!=0) {
					// different AC --> reload
					flights.clear();
					flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, begin,stop);
				}//if
			}//if

			if(flights != null && flights.size()>0) {
				for(int i=0;i<flights.size();i++) {
					Flight flight=flights.get(i);
					if(flight.atd>=begin && flight.atd <= stop) {
						if(flight.ata!=0) {
							ret+=1;
						}//if
					}//if
				}//for
			}//if
		}//if
		
		return ret;
	}//calcStartsOfPeriod

	// ----------------------------------------------------------------------------------------------
	
	public static String convert2Text(MelneDex ac, short col) {
		String ret="";
		
		if(ac==null)
			return "UNKNOWN";
		
		switch(col) {
		case P_REG:
			ret=ac.registration;
			break;
		case P_TYPE:
			ret=ac.acType;
			break;
		case P_CONTESTID:
			ret=ac.contestIdent;
			break;
		case P_OWNER:
			// Shows the real name looked up from the stored owner ident rather than the ident
			// itself.
			ret=UserData.getRealNameOfIdent(ac.owner);
			break;
		case P_HAS_ENGINE:
			if( (ac.bitfield & HAS_ENGINE) != 0)
				ret="Has Engine";
			else
				ret="No Engine";
			break;
		case P_RATING_REQUIRED:
			if( (ac.bitfield & RATING_REQUIRED) != 0)
				ret="Rating Required";
			else
				ret="No Rating Required";
			break;
		case P_CURRENT_DATE:			// current date
			// The current date does not depend on the aircraft, so every row shows the same value.
			ret=DateTime.date2String(DateTime.jul2Date( DateTime.nowJDate()), 'E', true)[0];
			break;
		case P_CURRENT_MINUTES:			// current total minutes
			if(ac.currentMinutes!=0)
				ret=DateTime.hours2String(ac.currentMinutes);
			break;
		case P_CURRENT_STARTS:			// current total starts
			ret=String.format("%d", ac.currentStarts);
			break;
		case P_PERIOD_MINUTES:			// minutes in period
			// Each call recomputes the period total from the shared flight cache, which may
			// trigger a reload when rows of different aircraft are rendered in turn.
			long min=calcMinutesOfPeriod(ac);
			ret=DateTime.hours2String(min);
			break;
		case P_PERIOD_STARTS:			// starts in period
			long starts=calcStartsOfPeriod(ac);
			ret=String.format("%d", starts);
			break;
		case P_TIMESTAMP_DATE:			// date of last record
			if(ac.timestamp!=0)
				ret=DateTime.date2String(ac.timestamp, 'E', true)[0];
			break;
		case P_TIMESTAMP_TIME:			// time of last record
			if(ac.timestamp!=0)
				ret=DateTime.date2String(ac.timestamp, 'E', true)[1];
			break;
		case P_MODUSER:
			ret=ac.modUser;
			break;
		case P_SERIALNR:				// serial number
			ret=ac.serialNr;
			break;	
		case P_CLUBNAME:
			ret=ac.clubName;
			break;
		case P_CLUB_AC:
			// Text only when the aircraft's club name equals the club name in the system
			// preferences; otherwise the column stays empty.
			if(ac!=null && ac.clubName!=null && AppController.sysPref.clubName!=null && ac.clubName.compareTo(AppController.sysPref.clubName)==0) {
				ret="Club Owned";				
			}//if
			break;
		case P_EPOCH_MINUTES:
			if(ac.epochMinutes!=0)
				ret=DateTime.hours2String(ac.epochMinutes);
			break;
		case P_EPOCH_STARTS:
			ret=String.format("%d", ac.epochStarts);
			break;
		case P_PRIVATE_OWNED:
			if( (ac.bitfield & PRIVATE_OWNED) != 0)
				ret="Private Owned";
			else
				ret="Club Owned";
			break;
		case P_NO_GLIDER:
			if( (ac.bitfield & NO_GLIDER) != 0)
				ret="No Glider";
			else
				ret="Glider";
			break;
		default:
			ret="UNKNOWN";
			break;
		}//switch
		
		return ret;
	}//convert2Text
	
	/**
	 * Returns -1 for a null aircraft, for an unmatched code, and where a numeric counter or
	 * timestamp is zero, because those cases leave ret at its start value.
	 */
	public static int compare(MelneDex ac, short col, String value) {	// <0: ac < value | 0: ac == value | >0: ac > value
		int ret=-1;

		if(ac==null)
			return -1;
		
		switch(col) {
		case P_REG:
			ret=ac.registration.compareTo(value);
			break;
		case P_TYPE:
			ret=ac.acType.compareTo(value);
			break;
		case P_CONTESTID:
			ret=ac.contestIdent.compareTo(value);
			break;
		case P_OWNER:
			ret=UserData.getRealNameOfIdent(ac.owner).compareTo(value);
			break;
		case P_HAS_ENGINE:
			// Flag columns compare the label for the aircraft's bitfield with value.
			ret=convert2Text(ac, col).compareTo(value);
			break;
		case P_RATING_REQUIRED:
			ret=convert2Text(ac, col).compareTo(value);
			break;
		case P_PRIVATE_OWNED:
			ret=convert2Text(ac, col).compareTo(value);
			break;
		case P_CURRENT_DATE:			// current date
			ret=DateTime.date2String(DateTime.jul2Date( DateTime.nowJDate()), 'E', true)[0].compareTo(value);
			break;
		case P_CURRENT_MINUTES:			// current total minutes
			if(ac.currentMinutes!=0) {
				long min=DateTime.string2Minutes(value);
				// Numeric columns return the difference, cast to int; e.g. currentMinutes 120
				// against a value parsed to 90 gives 30, so the sign tells the order.
				ret=(int) ( ac.currentMinutes-min );
			}//if
			break;
		case P_CURRENT_STARTS:			// current total starts
			if(ac.currentStarts!=0) {
				long ct=Numbers.string2Long(value);
				ret=(int) ( ac.currentStarts-ct );
			}//if
			break;
		// The braces give this case its own scope, so its locals cannot clash with names declared
		// in other cases.
		case P_PERIOD_MINUTES: {		// minutes in period
			long perMin=calcMinutesOfPeriod(ac);
			long min=DateTime.string2Minutes(value);
			ret=(int) ( perMin -min );
			break;
		}
		case P_PERIOD_STARTS: {			// starts in period
			long perCt=calcStartsOfPeriod(ac);
			long ct=Numbers.string2Long(value);
			ret=(int) ( perCt -ct );
			break;
		}
		case P_TIMESTAMP_DATE:			// date of last record
			if(ac.timestamp!=0) {
				long date=DateTime.string2Date(value, null, 'E');
				long[] res=DateTime.splitDate( ac.timestamp );
				// splitDate returns the date part of the timestamp at index 0 and the time part at
				// index 1; each is compared with value parsed the same way.
				ret=(int) ( res[0]-date );
			}//if
			break;
		case P_TIMESTAMP_TIME:			// time of last record
			if(ac.timestamp!=0) {
				long time=DateTime.string2Time(value);
				long[] res=DateTime.splitDate( ac.timestamp );
				ret=(int) ( res[1]-time );
			}//if
			break;
		case P_MODUSER:
			ret=ac.modUser.compareTo(value);
			break;
		case P_SERIALNR:				// serial number
			ret=ac.serialNr.compareTo(value);
			break;	
		case P_CLUBNAME:
			ret=ac.clubName.compareTo(value);
			break;
		case P_CLUB_AC:
			if(ac!=null && ac.clubName!=null && AppController.sysPref.clubName!=null && ac.clubName.compareTo(AppController.sysPref.clubName)==0) {
				// A non-club aircraft leaves ret at -1 rather than comparing the empty text
				// convert2Text shows.
				ret="Club Owned".compareTo(value);			
			}//if
			break;
		case P_EPOCH_MINUTES:
			if(ac.epochMinutes!=0) {
				long min=DateTime.string2Minutes(value);
				ret=(int) ( ac.epochMinutes-min );
			}//if
			break;
		case P_EPOCH_STARTS:
			if(ac.epochStarts!=0) {
				long ct=Numbers.string2Long(value);
				ret=(int) ( ac.epochStarts-ct );
			}//if
			break;
		case P_NO_GLIDER:
			ret=convert2Text(ac, col).compareTo(value);
			break;
		default:
			break;
		}//switch
		
		return ret;
	}//compare
	
	/**
	 * A property counts as valid when its field is non-null, its counter or timestamp is nonzero,
	 * or its flag bit is set; flag columns are therefore false when the bit is clear.
	 */
	public static boolean isValid(MelneDex ac, short col) {	// returns true if property is not null / 0
		boolean ret=false;

		if(ac==null)
			return false;
		
		switch(col) {
		case P_REG:
			if(ac.registration!=null)
				ret=true;
			break;
		case P_TYPE:
			if(ac.acType!=null)
			ret=true;
			break;
		case P_CONTESTID:
			if(ac.contestIdent!=null)
				ret=true;
			break;
		case P_OWNER:
			if(ac.owner!=null)
				ret=true;
			break;
		case P_HAS_ENGINE:
			if( (ac.bitfield & HAS_ENGINE)!=0)
				ret=true;
			break;
		case P_RATING_REQUIRED:
			if( (ac.bitfield & RATING_REQUIRED)!=0)
				ret=true;
			break;
		case P_PRIVATE_OWNED:
			if( (ac.bitfield & PRIVATE_OWNED)!=0)
				ret=true;
			break;
		case P_CURRENT_DATE:			// current date
			ret=true;
			break;
		case P_CURRENT_MINUTES:			// current total minutes
			if(ac.currentMinutes!=0)
				ret=true;
			break;
		case P_CURRENT_STARTS:			// current total starts
			if(ac.currentStarts!=0) 				
				ret=true;
			break;
		case P_PERIOD_MINUTES:			// minutes in period
			if(calcMinutesOfPeriod(ac)!=0)
				return true;
			break;
		case P_PERIOD_STARTS:			// starts in period
			if(calcStartsOfPeriod(ac)!=0) 				
				return true;
			break;
		case P_TIMESTAMP_DATE:			// date of last record
		// Date and time both come from the one timestamp, so they share a test.
		case P_TIMESTAMP_TIME:			// time of last record
			if(ac.timestamp!=0) {
				ret=true;
			}//if
			break;
		case P_MODUSER:
			if(ac.modUser!=null)
				ret=true;
			break;
		case P_SERIALNR:				// serial number
			if(ac.serialNr!=null)
				ret=true;
			break;	
		case P_CLUBNAME:
			if(ac.clubName!=null)
				ret=true;
			break;
		case P_EPOCH_MINUTES:
			if(ac.epochMinutes!=0)
				ret=true;
			break;
		case P_EPOCH_STARTS:
			if(ac.epochStarts!=0)
				ret=true;
			break;
		case P_NO_GLIDER:
			if( (ac.bitfield & NO_GLIDER)!=0)
				ret=true;
			break;
		case P_CLUB_AC:
			if(ac!=null && ac.clubName!=null && AppController.sysPref.clubName!=null && ac.clubName.compareTo(AppController.sysPref.clubName)==0) {
				ret=true;			
			}//if
			break;
		default:
			break;
		}//switch
		
		return ret;
	}//isValid
	
	/**
	 * Drops the period flight cache, so the next period calculation loads flights afresh, e.g.
	 * after the dates or the aircraft change.
	 */
	public static void printCleanup() {
		
		if(flights!=null) {
			flights.clear();
			flights=null;
		}//if
		
	}//printCleanup

	// ------------------------------------------------------------------------------------------------
	//
	// check whether Aircraft has any references from flights or plan-entries 
	
	public static boolean hasReferences(MelneDex ac) {
		// This local list hides the static cache and leaves it unchanged.
		ArrayList<Flight> flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, 0,0);
		
		// Any plan entry counts as a reference.
		if(RegPlanningData.instance().loadDataOfMelneDex(ac.registration).size()>0)
			return true;
		
		if(flights!=null && flights.size()>0)
			return true;
		
		return false;
	}//hasReferences
	
	// ------------------------------------------------------------------------------------------------
	//
	// calculate minutes and starts from all flights and update DB /MELNEDEX tabel
	//
	
	public static void calcAllMinutesAndStarts() {
		
		ArrayList<MelneDex> acArray=MelneDexData.instance().array;
		
		for(int i=0;i<acArray.size();i++) {
			MelneDex ac=acArray.get(i);
			calcMinutesAndStarts(ac);
		}//for
		
	}//calcAllMinutesAndStarts
	
	/**
	 * Returns without writing when either epoch value is zero, when no flight is found, or when
	 * the totals already match. Example: epoch 1000 minutes and 50 starts plus flights of 300
	 * minutes and 4 starts give 1300 and 54.
	 */
	public static void calcMinutesAndStarts(MelneDex ac) {
		MelneDex newAc=null;
		long newMinutes=0;
		long newStarts=0;

		if(ac.epochMinutes==0 || ac.epochStarts==0)	// no setup yet
			return;
		
		ArrayList<Flight> flights=FlightData.instance().loadDataOfMelneDex(ac.registration, 0,0, 0,0);
		if(flights==null || flights.size()<=0)
			return;
			for(int i=0;i<flights.size();i++) {
				Flight fl=flights.get(i);
				// Flights without an arrival time add neither minutes nor a start.
				if(fl.ata!=0) {
					newMinutes+=fl.ata-fl.atd;
					newStarts+=1;
				}//if
			}//for
			
		if( newMinutes==0 || newStarts==0)		// no flights/starts
			return;
		
		// Skipping an unchanged record avoids a needless changeRecord call.
		if( ac.epochMinutes+newMinutes==ac.currentMinutes && ac.epochStarts+newStarts==ac.currentStarts)	// no change
			return;

		// The change is written through a copy, so ac itself keeps its old counters.
		newAc=new MelneDex(ac.registration);
		newAc.copy(ac);
		newAc.currentMinutes=newAc.epochMinutes + (int) newMinutes;
		newAc.currentStarts=newAc.epochStarts + (int) newStarts;
		MelneDexData.instance().changeRecord(newAc);
		
		return;
	}//calcMinutesAndStarts

	// ------------------------------------------------------------------------------------------------
	//
	// check whether aircraft has engine or is no glider by setup 
	//
	
	public static boolean testForEngine(String reg) {
		MelneDex ac=MelneDexData.instance().findMelneDex(reg);
		
		if(ac==null)
			return false;
		
		// Addition binds tighter than &, so the mask is 0x0001+0x0008 = 0x0009 and either flag
		// gives true; an unknown registration gives false.
		if( (ac.bitfield&HAS_ENGINE+NO_GLIDER)!=0)
			return true;
		else
			return false;
	}//testForEngine

	// ------------------------------------------------------------------------------------------------
	
	public void clear() {
		
		regNr=0;
		timestamp=0;
		modUser=null;

		melneDexId=0;						// internal MelneDex ID
		registration=null;
		acType=null;
		serialNr=null;
		contestIdent=null;
		owner=null;
		clubName=null;
		
		bitfield=0;
		hasEngine=0;
		ratingRequired=0;
		privateOwned=0;
		
		// -------------------------
		
		epochMinutes=0;
		epochStarts=0;
		currentMinutes=0;
		currentStarts=0;
		technicalData=null;
		unservicable=false;
				
	}//clear
	
	/**
	 * Copies field by field; Strings and technicalData are copied as references, so both records
	 * point to the same technicalData object.
	 */
	public void copy(MelneDex source) {

		regNr=source.regNr;
		timestamp=source.timestamp;
		modUser=source.modUser;

		melneDexId=source.melneDexId;						// internal MelneDex ID
		registration=source.registration;
		acType=source.acType;
		serialNr=source.serialNr;
		contestIdent=source.contestIdent;
		owner=source.owner;
		clubName=source.clubName;
		
		bitfield=source.bitfield;
		hasEngine=source.hasEngine;
		ratingRequired=source.ratingRequired;
		privateOwned=source.privateOwned;
		
		// -------------------------
		
		epochMinutes=source.epochMinutes;
		epochStarts=source.epochStarts;
		currentMinutes=source.currentMinutes;
		currentStarts=source.currentStarts;
		technicalData=source.technicalData;
		unservicable=source.unservicable;
				
	}//copy
	
}
