/*
 * Describes one graded item of a training record as three shorts (a category code, a key code
 * within that category, and a value bit set) and provides static tables and lookups around that
 * triple. Keys exist in two parallel encodings: even database codes (2, 4, 6, ...) held in the key
 * field, and per-category single-bit flags that fit in int masks. translateKey2Binary and
 * translateBinary2Key convert between the two. Label arrays turn categories, keys and values into
 * display text, and convert2Text, compare and isValid expose that text by column identifier.
 * master builds the full list of 99 entries in a fixed category order. calcBriefingRows and
 * briefingAtRow walk nine category masks in that same order to count rows and to map a row index
 * back to a category and bit.
 */
package DataController.ZalvaNo;

import StdLib.Numbers;

import java.util.ArrayList;

/*
 * FILE: ProficiencyEntry.java
 */

public class ProficiencyEntry
{
	//
	// Constants (Public)
	//
	
	//
	// Categories
	//
	public static final short CAT_AIRMANSHIP		= 2;
	/**
	 * Category codes are the even numbers 2 to 18, and 0 belongs to no category; isValid relies on
	 * 0 meaning unset. Every switch in this class tests categories in the order declared here.
	 * getCategory maps code c to cat[c/2 - 1], so CAT_LANDING (12) gives cat[5] "Landing". A new
	 * category needs a code, a label in cat, a key set, a bit set, a block in master, and a tenth
	 * mask slot in the row walkers.
	 */
	public static final short CAT_START_WINCH		= 4;
	public static final short CAT_START_TOW			= 6;
	public static final short CAT_FLIGHT			= 8;		
	public static final short CAT_CIRCUIT			= 10;
	public static final short CAT_LANDING			= 12;		
	public static final short CAT_SPECIAL			= 14;
	public static final short CAT_AEROBATIC			= 16;
	public static final short CAT_XCOUNTRY			= 18;
	
	//
	// Airmanship
	//
	public static final short AS_OVERALL			= 2;
	/**
	 * Airmanship keys use even codes 2 to 26, thirteen in all, matching the thirteen labels in as.
	 * Key codes are only unique within a category: 4 is AS_FLYING_ADAPTION here but SW_UPPER under
	 * CAT_START_WINCH, so a key must always travel with its category. Key 2n maps to label as[n-1]
	 * and to bit 1 << (n-1) in the ASB_ set.
	 */
	public static final short AS_FLYING_ADAPTION	= 4;
	public static final short AS_THEORY_KNOWLEDGE	= 6;
	public static final short AS_CONFIDENCE			= 8;
	public static final short AS_REACTION_RESPONSE	= 10;
	public static final short AS_DISCIPLINE			= 12;
	public static final short AS_ATTENTION_DSTRIBUTION	= 14;
	public static final short AS_SOCIAL_BEHAVIOUR	= 16;
	public static final short AS_COMMENT_HANDLING	= 18;
	public static final short AS_COMMUNICATION		= 20;
	public static final short AS_MENTAL_STABILITY	= 22;
	public static final short AS_RESPONSIBILITY		= 24;
	public static final short AS_FLIGHT_PREPARATION	= 26;
	
	//
	// Winchstart
	// 
	public static final short SW_OVERALL			= 2;
	/**
	 * Winch-launch keys run 2 to 20, ten codes, matching the ten labels in sw and bits 0 to 9 of
	 * SWB_ALL.
	 */
	public static final short SW_UPPER              = 4;
	public static final short SW_LOWER				= 6;
	public static final short SW_XWIND_UPPER        = 8;
	public static final short SW_XWIND_LOWER        = 10;
	public static final short SW_SIGNALLING         = 12;
	public static final short SW_CABLE_BREAK        = 14;
	public static final short SW_POWER_LOSS         = 16;
	public static final short SW_EMERGENCY_HANDLING	= 18;
	public static final short SW_WX_TURBULENT       = 20;
	
	//
	// Towstart
	//
	public static final short ST_OVERALL			= 2;
	/**
	 * Tow-launch keys run 2 to 14, seven codes, matching the seven labels in st and bits 0 to 6 of
	 * STB_ALL.
	 */
	public static final short ST_UPPER				= 4;
	public static final short ST_LOWER				= 6;
	public static final short ST_XWIND				= 8;
	public static final short ST_DESCEND			= 10;
	public static final short ST_EMERGENCY_HANDLING	= 12;
	public static final short ST_WX_TURBULENT		= 14;
	
	//
	// Flight
	//
	public static final short FL_OVERALL			= 2;
	/**
	 * Flight keys run 2 to 42, twenty-one codes, the largest set. They match the 21 labels in fl
	 * and bits 0 to 20 of FLB_ALL; FL_SECUNDARY_EFFECTS (42) pairs with bit 20.
	 */
	public static final short FL_ORIENTATION		= 4;
	public static final short FL_LEVEL				= 6;
	public static final short FL_SPEED_CONTROL		= 8;
	public static final short FL_SPEED_SLOW			= 10;
	public static final short FL_SPEED_FAST			= 12;
	public static final short FL_COURSE_HOLDING		= 14;
	public static final short FL_TRACK_HOLDING		= 16;
	public static final short FL_FLY_CRABWISE		= 18;
	public static final short FL_COORDINATED_CONTROL	= 20;
	public static final short FL_TURN_COORDINATED	= 22;
	public static final short FL_TURN_REVERSAL		= 24;
	public static final short FL_TURN_STEEP			= 26;
	public static final short FL_TURN_REVERSAL_STEEP= 28;
	public static final short FL_NO_INSTRUMENTS		= 30;
	public static final short FL_SAFE_THERMALLING	= 32;
	public static final short FL_SAFE_RIDGE_SOARING	= 34;
	public static final short FL_SAFE_WAVE_SOARING	= 36;
	public static final short FL_LOOKOUT			= 38;
	public static final short FL_WX_TURBULENT		= 40;
	public static final short FL_SECUNDARY_EFFECTS	= 42;
	
	//
	// Circuit
	//
	public static final short CT_OVERALL			= 2;
	/**
	 * Circuit keys run 2 to 10, five codes, matching the five labels in ct and bits 0 to 4 of
	 * CTB_ALL.
	 */
	public static final short CT_NORMAL_CIRCUIT		= 4;
	public static final short CT_XWIND_CIRCUIT		= 6;
	public static final short CT_IMPROVISED_CIRCUIT	= 8;
	public static final short CT_XCOUNTRY_CIRCUIT	= 10;
	
	//
	// Landing
	//
	public static final short LD_OVERALL			= 2;
	/**
	 * Landing keys run 2 to 24, twelve codes, matching the twelve labels in ld and bits 0 to 11 of
	 * LDB_ALL.
	 */
	public static final short LD_SPEED				= 4;
	public static final short LD_ROUND_OUT			= 6;
	public static final short LD_HOLD_OFF			= 8;
	public static final short LD_ROLL_OUT			= 10;
	public static final short LD_SIDESLIP_APPROACH	= 12;
	public static final short LD_STEEP_APPROACH		= 14;
	public static final short LD_TARGET_LANDING		= 16;
	public static final short LD_TARGET_LANDING_XWIND	= 18;
	public static final short LD_NO_AIRBRAKE_LANDING	= 20;
	public static final short LD_WX_TURBULENT		= 22;
	public static final short LD_FINAL				= 24;
	
	//
	// Special
	//
	public static final short SP_OVERALL			= 2;
	/**
	 * Special keys run 2 to 20, ten codes, matching the ten labels in sp and bits 0 to 9 of
	 * SPB_ALL.
	 */
	public static final short SP_NEGATIVE_G			= 4;
	public static final short SP_STALL				= 6;
	public static final short SP_SPIN				= 8;
	public static final short SP_SPIRAL_DIVE		= 10;
	public static final short SP_SIDESLIP			= 12;
	public static final short SP_SIDESLIP_AIRBRAKE	= 14;
	public static final short SP_DAILY_INSPECTION	= 16;
	public static final short SP_RADIO_USE			= 18;
	public static final short SP_RADIO_DISCIPLINE	= 20;
	
	//
	// Aerobatic
	//
	public static final short AB_OVERALL			= 2;
	/**
	 * Aerobatic keys run 2 to 18, nine codes, matching the nine labels in ab and bits 0 to 8 of
	 * ABB_ALL.
	 */
	public static final short AB_SPIN				= 4;
	public static final short AB_CLOVER_LEAF		= 6;
	public static final short AB_WING_OVER			= 8;
	public static final short AB_CHANDELLE			= 10;
	public static final short AB_STALL_TURN			= 12;
	public static final short AB_INVERTED			= 14;
	public static final short AB_BARREL_ROLL		= 16;
	public static final short AB_ROLL				= 18;
	
	//
	// Overland
	//
	public static final short XC_OVERALL			= 2;
	/**
	 * Overland keys run 2 to 24, twelve codes, matching the twelve labels in xc and bits 0 to 11
	 * of XCB_ALL.
	 */
	public static final short XC_DE_RIG				= 4;
	public static final short XC_RETRIEVE			= 6;
	public static final short XC_FLIGHT_PREPARATION	= 8;
	public static final short XC_LOCALIZING_THERMALS	= 10;
	public static final short XC_FLY_TECHNIQUE		= 12;
	public static final short XC_NAVIGATION			= 14;
	public static final short XC_OUTLANDING_CHOICE	= 16;
	public static final short XC_OUTLANDING_PROCEDURES = 18;
	public static final short XC_TURNINGPOINT		= 20;
	public static final short XC_FINAL_GLIDE		= 22;
	public static final short XC_NAV_COMPUTER_KNOWLEDGE 	= 24;
	
	//
	// Values
	//
	public static final short VAL_NOT_APPLICABLE	= 0x0;
	/**
	 * The value field is a bit set, not a plain number. Bit 0 (briefing) and bit 1 (demo) can be
	 * set together with a score bit, while VAL_NOT_APPLICABLE (0) means no bit is set at all.
	 * getValue only recognises a value equal to exactly one of these constants.
	 */
	public static final short VAL_BRIEFING			= (0x1 << 0);
	public static final short VAL_DEMO				= (0x1 << 1);
	
	/**
	 * Expansion state occupies bits 2 and 3. master sets VAL_NOT_EXPANDED on the first entry of
	 * each category, so those head entries carry 0x4 and no score. Bit 4 is assigned by no
	 * constant here.
	 */
	public static final short VAL_NOT_EXPANDED		= (0x1 << 2);
	public static final short VAL_EXPANDED			= (0x1 << 3);
	
	/**
	 * Scores 1 to 10 each take their own bit, from bit 5 to bit 14. VAL_10 = 1 << 14 = 16384 is
	 * the highest bit a positive short can hold. A further score at 1 << 15 = 32768 would not fit
	 * in a short without a cast, because a short tops out at 32767.
	 */
	public static final short VAL_1					= (0x1 << 5);
	public static final short VAL_2					= (0x1 << 6);
	public static final short VAL_3					= (0x1 << 7);
	public static final short VAL_4					= (0x1 << 8);
	public static final short VAL_5					= (0x1 << 9);
	public static final short VAL_6					= (0x1 << 10);
	public static final short VAL_7					= (0x1 << 11);
	public static final short VAL_8					= (0x1 << 12);
	public static final short VAL_9					= (0x1 << 13);
	public static final short VAL_10				= (0x1 << 14);
	
	/**
	 * VAL_SCORING equals 0x20 + 0x40 + ... + 0x4000 = 0x7FE0, the OR of VAL_1 through VAL_10, so
	 * value & VAL_SCORING is nonzero exactly when some score bit is set.
	 */
	public static final short VAL_SCORING			= 0x7FE0;						// VAL_1 .. VAL_10
	/**
	 * VAL_NO_SCORING is 0x1 | 0x2 = 0x3, the briefing and demo bits. getValueNumeric clears these
	 * two bits before it reads the score.
	 */
	public static final short VAL_NO_SCORING		= 0x3;							// Briefing, Demo
	/**
	 * Each band ORs two or three neighbouring score bits, for example VAL_LOW_SCORES = 0x20 | 0x40
	 * | 0x80 = 0xE0. VAL_10 belongs to no band.
	 */
	public static final short VAL_LOW_SCORES		= VAL_1|VAL_2|VAL_3;
	public static final short VAL_MARGINAL_SCORES	= VAL_4|VAL_5;
	public static final short VAL_ADEQUATE_SCORES	= VAL_6|VAL_7;
	public static final short VAL_GOOD_SCORES		= VAL_8|VAL_9;
	
	/**
	 * VAL_EXPANDED_ALL = 0x4 | 0x8 = 0xC covers both expansion bits. The standard thresholds below
	 * are aliases of single score bits; VAL_SOLO_STANDARD, for instance, is VAL_7 = 0x800.
	 */
	public static final short VAL_EXPANDED_ALL		= VAL_NOT_EXPANDED|VAL_EXPANDED;
	public static final short VAL_BELOW_SOLO		= VAL_5;
	public static final short VAL_SOLO_STANDARD		= VAL_7;
	public static final short VAL_LICENSE_STANDARD	= VAL_8;
	public static final short VAL_ABOVE_LICENS_STANDARD	= VAL_9;
	
	//
	// Airmanship
	//
	public static final int ASB_OVERALL			= (0x1 << 0);
	/**
	 * Bit-flag form of the airmanship keys. They are kept in int so that one mask can hold any
	 * subset of a category. Bit n stands for key code 2(n+1); AS_DISCIPLINE (12) corresponds to
	 * ASB_DISCIPLINE = 1 << 5 = 32. The two forms are not interchangeable, so a value must be
	 * converted with translateKey2Binary or translateBinary2Key.
	 */
	public static final int ASB_FLYING_ADAPTION	= (0x1 << 1);
	public static final int ASB_THEORY_KNOWLEDGE= (0x1 << 2);
	public static final int ASB_CONFIDENCE		= (0x1 << 3);
	public static final int ASB_REACTION_RESPONSE	= (0x1 << 4);
	public static final int ASB_DISCIPLINE		= (0x1 << 5);
	public static final int ASB_ATTENTION_DSTRIBUTION	= (0x1 << 6);
	public static final int ASB_SOCIAL_BEHAVIOUR	= (0x1 << 7);
	public static final int ASB_COMMENT_HANDLING	= (0x1 << 8);
	public static final int ASB_COMMUNICATION	= (0x1 << 9);
	public static final int ASB_MENTAL_STABILITY= (0x1 << 10);
	public static final int ASB_RESPONSIBILITY  = (0x1 << 11);
	public static final int ASB_FLIGHT_PREPARATION  = (0x1 << 12);
	/**
	 * ASB_ALL sets bits 0 to 12, giving 0x1FFF and 13 rows in calcBriefingRowsMaster. A new
	 * airmanship flag that is not ORed in here stays invisible to the master row count and row
	 * lookup.
	 */
	public static final int ASB_ALL				= ASB_OVERALL|ASB_FLYING_ADAPTION|ASB_THEORY_KNOWLEDGE|ASB_CONFIDENCE|ASB_REACTION_RESPONSE|ASB_DISCIPLINE|ASB_ATTENTION_DSTRIBUTION|ASB_SOCIAL_BEHAVIOUR|ASB_COMMENT_HANDLING|ASB_COMMUNICATION|ASB_MENTAL_STABILITY|ASB_RESPONSIBILITY|ASB_FLIGHT_PREPARATION;

	//
	// Winchstart
	// 
	public static final int SWB_OVERALL			= (0x1 << 0);
	/**
	 * Winch-launch flags take bits 0 to 9, in the same order as the SW_ codes and the sw labels.
	 */
	public static final int SWB_UPPER           = (0x1 << 1);
	public static final int SWB_LOWER			= (0x1 << 2);
	public static final int SWB_XWIND_UPPER     = (0x1 << 3);
	public static final int SWB_XWIND_LOWER     = (0x1 << 4);
	public static final int SWB_SIGNALLING      = (0x1 << 5);
	public static final int SWB_CABLE_BREAK     = (0x1 << 6);
	public static final int SWB_POWER_LOSS      = (0x1 << 7);
	public static final int SWB_EMERGENCY_HANDLING	= (0x1 << 8);
	public static final int SWB_WX_TURBULENT    = (0x1 << 9);
	/**
	 * SWB_ALL = 0x3FF, ten set bits, so ten winch rows in the master briefing list.
	 */
	public static final int SWB_ALL				= SWB_OVERALL|SWB_UPPER|SWB_LOWER|SWB_XWIND_UPPER|SWB_XWIND_LOWER|SWB_SIGNALLING|SWB_CABLE_BREAK|SWB_POWER_LOSS|SWB_EMERGENCY_HANDLING|SWB_WX_TURBULENT;
	
	//
	// Towstart
	//
	public static final int STB_OVERALL			= (0x1 << 0);
	/**
	 * Tow-launch flags take bits 0 to 6, in the same order as the ST_ codes and the st labels.
	 */
	public static final int STB_UPPER				= (0x1 << 1);
	public static final int STB_LOWER				= (0x1 << 2);
	public static final int STB_XWIND				= (0x1 << 3);
	public static final int STB_DESCEND			= (0x1 << 4);
	public static final int STB_EMERGENCY_HANDLING	= (0x1 << 5);
	public static final int STB_WX_TURBULENT		= (0x1 << 6);
	/**
	 * STB_ALL = 0x7F, seven set bits.
	 */
	public static final int STB_ALL				= STB_OVERALL|STB_UPPER|STB_LOWER|STB_XWIND|STB_DESCEND|STB_EMERGENCY_HANDLING|STB_WX_TURBULENT;
	
	//
	// Flight
	//
	public static final int FLB_OVERALL			= (0x1 << 0);
	/**
	 * Flight flags take bits 0 to 20. This is the widest set, yet it still leaves eleven spare
	 * bits in an int mask.
	 */
	public static final int FLB_ORIENTATION		= (0x1 << 1);
	public static final int FLB_LEVEL				= (0x1 << 2);
	public static final int FLB_SPEED_CONTROL		= (0x1 << 3);
	public static final int FLB_SPEED_SLOW			= (0x1 << 4);
	public static final int FLB_SPEED_FAST			= (0x1 << 5);
	public static final int FLB_COURSE_HOLDING	= (0x1 << 6);
	public static final int FLB_TRACK_HOLDING		= (0x1 << 7);
	public static final int FLB_FLY_CRABWISE		= (0x1 << 8);
	public static final int FLB_COORDINATED_CONTROL = (0x1 << 9);
	public static final int FLB_TURN_COORDINATED	= (0x1 << 10);
	public static final int FLB_TURN_REVERSAL		= (0x1 << 11);
	public static final int FLB_TURN_STEEP		= (0x1 << 12);
	public static final int FLB_TURN_REVERSAL_STEEP= (0x1 << 13);
	public static final int FLB_NO_INSTRUMENTS	= (0x1 << 14);
	public static final int FLB_SAFE_THERMALLING	= (0x1 << 15);
	public static final int FLB_SAFE_RIDGE_SOARING	= (0x1 << 16);
	public static final int FLB_SAFE_WAVE_SOARING	= (0x1 << 17);
	public static final int FLB_LOOKOUT			= (0x1 << 18);
	public static final int FLB_WX_TURBULENT		= (0x1 << 19);
	public static final int FLB_SECUNDARY_EFFECTS = (0x1 << 20);
	/**
	 * FLB_ALL = 0x1FFFFF, 21 set bits. With the master masks, flight rows occupy indexes 30 to 50
	 * of briefingAtRowMaster.
	 */
	public static final int FLB_ALL				= FLB_OVERALL|FLB_ORIENTATION|FLB_LEVEL|FLB_SPEED_CONTROL|FLB_SPEED_SLOW|FLB_SPEED_FAST|FLB_COURSE_HOLDING|FLB_TRACK_HOLDING|FLB_FLY_CRABWISE|FLB_COORDINATED_CONTROL|FLB_TURN_COORDINATED|FLB_TURN_REVERSAL|FLB_TURN_STEEP|FLB_TURN_REVERSAL_STEEP|FLB_NO_INSTRUMENTS|FLB_SAFE_THERMALLING|FLB_SAFE_RIDGE_SOARING|FLB_SAFE_WAVE_SOARING|FLB_LOOKOUT|FLB_WX_TURBULENT|FLB_SECUNDARY_EFFECTS;
	
	//
	// Circuit
	//
	public static final int CTB_OVERALL			= (0x1 << 0);
	/**
	 * Circuit flags take bits 0 to 4, in the same order as the CT_ codes.
	 */
	public static final int CTB_NORMAL_CIRCUIT	= (0x1 << 1);
	public static final int CTB_XWIND_CIRCUIT		= (0x1 << 2);
	public static final int CTB_IMPROVISED_CIRCUIT= (0x1 << 3);
	public static final int CTB_XCOUNTRY_CIRCUIT	= (0x1 << 4);
	/**
	 * CTB_ALL = 0x1F, five set bits, covering master rows 51 to 55.
	 */
	public static final int CTB_ALL				= CTB_OVERALL|CTB_NORMAL_CIRCUIT|CTB_XWIND_CIRCUIT|CTB_IMPROVISED_CIRCUIT|CTB_XCOUNTRY_CIRCUIT;
	
	//
	// Landing
	//
	public static final int LDB_OVERALL			= (0x1 << 0);
	/**
	 * Landing flags take bits 0 to 11, in the same order as the LD_ codes; LD_FINAL (24) pairs
	 * with 1 << 11 = 2048.
	 */
	public static final int LDB_SPEED				= (0x1 << 1);
	public static final int LDB_ROUND_OUT			= (0x1 << 2);
	public static final int LDB_HOLD_OFF			= (0x1 << 3);
	public static final int LDB_ROLL_OUT			= (0x1 << 4);
	public static final int LDB_SIDESLIP_APPROACH	= (0x1 << 5);
	public static final int LDB_STEEP_APPROACH	= (0x1 << 6);
	public static final int LDB_TARGET_LANDING	= (0x1 << 7);
	public static final int LDB_TARGET_LANDING_XWIND= (0x1 << 8);
	public static final int LDB_NO_AIRBRAKE_LANDING	= (0x1 << 9);
	public static final int LDB_WX_TURBULENT		= (0x1 << 10);
	public static final int LDB_FINAL				= (0x1 << 11);
	/**
	 * LDB_ALL = 0xFFF, twelve set bits, covering master rows 56 to 67.
	 */
	public static final int LDB_ALL				= LDB_OVERALL|LDB_SPEED|LDB_ROUND_OUT|LDB_HOLD_OFF|LDB_ROLL_OUT|LDB_SIDESLIP_APPROACH|LDB_STEEP_APPROACH|LDB_TARGET_LANDING|LDB_TARGET_LANDING_XWIND|LDB_NO_AIRBRAKE_LANDING|LDB_WX_TURBULENT|LDB_FINAL;
	
	//
	// Special
	//
	public static final int SPB_OVERALL			= (0x1 << 0);
	/**
	 * Special flags take bits 0 to 9, in the same order as the SP_ codes.
	 */
	public static final int SPB_NEGATIVE_G		= (0x1 << 1);
	public static final int SPB_STALL				= (0x1 << 2);
	public static final int SPB_SPIN				= (0x1 << 3);
	public static final int SPB_SPIRAL_DIVE		= (0x1 << 4);
	public static final int SPB_SIDESLIP			= (0x1 << 5);
	public static final int SPB_SIDESLIP_AIRBRAKE	= (0x1 << 6);
	public static final int SPB_DAILY_INSPECTION	= (0x1 << 7);
	public static final int SPB_RADIO_USE			= (0x1 << 8);
	public static final int SPB_RADIO_DISCIPLINE	= (0x1 << 9);
	/**
	 * SPB_ALL = 0x3FF, ten set bits, covering master rows 68 to 77.
	 */
	public static final int SPB_ALL				= SPB_OVERALL|SPB_NEGATIVE_G|SPB_STALL|SPB_SPIN|SPB_SPIRAL_DIVE|SPB_SIDESLIP|SPB_SIDESLIP_AIRBRAKE|SPB_DAILY_INSPECTION|SPB_RADIO_USE|SPB_RADIO_DISCIPLINE;
	
	//
	// Aerobatic
	//
	public static final int ABB_OVERALL			= (0x1 << 0);
	/**
	 * Aerobatic flags take bits 0 to 8, in the same order as the AB_ codes.
	 */
	public static final int ABB_SPIN				= (0x1 << 1);
	public static final int ABB_CLOVER_LEAF		= (0x1 << 2);
	public static final int ABB_WING_OVER			= (0x1 << 3);
	public static final int ABB_CHANDELLE			= (0x1 << 4);
	public static final int ABB_STALL_TURN		= (0x1 << 5);
	public static final int ABB_INVERTED			= (0x1 << 6);
	public static final int ABB_BARREL_ROLL		= (0x1 << 7);
	public static final int ABB_ROLL				= (0x1 << 8);
	/**
	 * ABB_ALL = 0x1FF, nine set bits, covering master rows 78 to 86.
	 */
	public static final int ABB_ALL				= ABB_OVERALL|ABB_SPIN|ABB_CLOVER_LEAF|ABB_WING_OVER|ABB_CHANDELLE|ABB_STALL_TURN|ABB_INVERTED|ABB_BARREL_ROLL|ABB_ROLL;
	
	//
	// Overland
	//
	public static final int XCB_OVERALL			= (0x1 << 0);
	/**
	 * Overland flags take bits 0 to 11, in the same order as the XC_ codes.
	 */
	public static final int XCB_DE_RIG			= (0x1 << 1);
	public static final int XCB_RETRIEVE			= (0x1 << 2);
	public static final int XCB_FLIGHT_PREPARATION= (0x1 << 3);
	public static final int XCB_LOCALIZING_THERMALS= (0x1 << 4);
	public static final int XCB_FLY_TECHNIQUE		= (0x1 << 5);
	public static final int XCB_NAVIGATION		= (0x1 << 6);
	public static final int XCB_OUTLANDING_CHOICE	= (0x1 << 7);
	public static final int XCB_OUTLANDING_PROCEDURES = (0x1 << 8);
	public static final int XCB_TURNINGPOINT		= (0x1 << 9);
	public static final int XCB_FINAL_GLIDE		= (0x1 << 10);
	public static final int XCB_NAV_COMPUTER_KNOWLEDGE = (0x1 << 11);
	/**
	 * XCB_ALL = 0xFFF, twelve set bits, covering master rows 87 to 98, the last rows of the master
	 * briefing list.
	 */
	public static final int XCB_ALL				= XCB_OVERALL|XCB_DE_RIG|XCB_RETRIEVE|XCB_FLIGHT_PREPARATION|XCB_LOCALIZING_THERMALS|XCB_FLY_TECHNIQUE|XCB_NAVIGATION|XCB_OUTLANDING_CHOICE|XCB_OUTLANDING_PROCEDURES|XCB_TURNINGPOINT|XCB_FINAL_GLIDE|XCB_NAV_COMPUTER_KNOWLEDGE;
	
	//
	// Column identifiers
	//
	public static final short P_CLASS_PROFICIENCY_ENTRY = 58;
	/**
	 * Column identifiers 1 to 6 choose which field convert2Text, compare and isValid work on. Any
	 * other number falls through those switches: convert2Text returns "UNKNOWN", compare returns
	 * -1 and isValid returns false. The same happens with P_CLASS_PROFICIENCY_ENTRY, which none of
	 * the three handles.
	 */
	public static final short P_CATEGORY		= 1;
	public static final short P_KEY			= 2;
	public static final short P_VALUE			= 3;
	public static final short P_BRIEFING		= 4;
	public static final short P_DEMO			= 5;
	public static final short P_VALUE_NUMERIC	= 6;
	
	//
	// Static data
	//
	public static String cat[] = {"Vliegerschap", "Lierstart", "Sleepstart", "Vlucht", "Circuit", "Landing", "Diversen", "Aerobatic", "Overland"};
	/**
	 * Label tables are indexed by position, so key code 2n reads element n-1. master sizes each
	 * category from its table's length, so each array must hold exactly as many labels as its
	 * category has key codes. The arrays are public and not final, so changing an element changes
	 * every later lookup and master call.
	 */
	public static String as[] = {"Vliegerschap Algemeen", "Vlieggevoel", "Theorie Kennis", "Zelfvertrouwen", "Reactievermogen", "Discipline", "Aandachtsverdeling", "Sociaal Gedrag", "Open voor Kritiek", "Communicatie", "Mentale Stabiliteit", "Verantwoordelijkheidsgevoel", "Vlucht Voorbereiding"};
	public static String sw[] = {"Lierstart Algemeen", "Lierstart Bovenste Segment", "Lierstart Onderste Segment", "Lierstart Crosswind Boven", "Lierstart Crosswind Onder", "Lierstart Seinen", "Lierstart Kabelbreuk", "Lierstart Vermogensverlies", "Lierstart Noodgeval", "Lierstart Turbulent"};
	public static String st[] = {"Sleepstart Algemeen", "Sleepstart Bovenste Segment", "Sleepstart Onderste Segment", "Sleepstart Crosswind", "Daalsleep", "Sleepstart Noodgeval", "Sleepstart Turbulent"};
	public static String fl[] = {"Vlucht Algemeen", "Orientatie", "Rechtuit", "Snelheidscontrole", "Langzaam Vliegen", "Snel Vliegen", "Koers Vliegen", "Grondkoers Vliegen", "Krabbend Vliegen", "Gecoordineerd Vliegen", "Gecoordineerde Bocht", "Wisselbochten", "Steile Bochten", "Steile Wisselbochten", "Zonder Instrumenten", "Veilig Thermiek Vliegen", "Veilig Hellingstijgwind Vliegen", "Veilig Golf Vliegen", "Goed Uitkijken", "Turbulent", "Haak- en Neveneffecten"};
	public static String ct[] = {"Circuit Algemeen", "Normaal Circuit", "Crosswind Circuit", "Geimproviseerd Circuit", "Overland Circuit"};
	public static String ld[] = {"Landing Algemeen", "Snelheid", "Afronden", "Afvangen", "Uitrollen", "Slipnadering", "Niet vlakke Nadering", "Doellanden", "Doellanden met Crosswind", "Landen zonder Kleppen", "Turbulent", "Final"};
	public static String sp[] = {"Bijzonder Algemeen", "Negatieve G", "Overtrek", "Asymmetrische Overtrek", "Spiraalduik", "Slippen", "Slippen met Kleppen", "Dagelijkse Inspectie", "Radio Gebruik", "Radio Discipline"};
	public static String ab[] = {"Aerobatics Algemeen", "Vrille", "Klaverblad", "Wing Over", "Chandelle", "Stall Turn", "Rugvlucht", "Barrel Roll", "Roll"};
	public static String xc[] = {"Overland Algemeen", "Demonteren", "Ophalen", "Vlucht Voorbereiding", "Thermiek Localiseren", "Vliegtechniek", "Navigatie", "Buitenlanding Keuze", "Buitenlanding Procedures", "Keerpunt Ronden", "Final Glide", "Navigatiecomputer Kennis"};
	/**
	 * val holds 13 labels. Index 0 is for VAL_NOT_APPLICABLE, 1 for briefing and 2 for demo, and
	 * score n sits at index n+2, so VAL_7 reads val[9].
	 */
	public static String val[] = {"Niet van Toepassing", "Briefing", "Demo", "Zeer Slecht", "Slecht", "Zeer Onvoldoende", "Onvoldoende", "Matig", "Voldoende", "Ruim Voldoende", "Goed", "Zeer Goed", "Uitstekend"};
		
	//
	// Data (Public)
	//
	public short category;
	/**
	 * key holds an even code interpreted within category, or 0 when unset. It is a short, so
	 * getKey(category, key) picks the database-code overload.
	 */
	public short key;
	/**
	 * value holds any combination of VAL_ bits. master leaves it 0 except on each category's head
	 * entry, where it is VAL_NOT_EXPANDED.
	 */
	public short value;
	
	//
	// Methods (Public)
	//
	
	//
	// Accessor methods
	//
	public static String getCategory(short cat)
	{
		// Starts from "UNKNOWN" and only overwrites it for the nine declared codes, so 0, odd
		// numbers or any code above 18 come back as "UNKNOWN" rather than failing. For example,
		// CAT_FLIGHT (8) returns cat[3].
		String s = "UNKNOWN";
		
		switch(cat)
		{
			case CAT_AIRMANSHIP:
				s = ProficiencyEntry.cat[0];
				break;
				
			case CAT_START_WINCH:
				s = ProficiencyEntry.cat[1];
				break;
				
			case CAT_START_TOW:
				s = ProficiencyEntry.cat[2];
				break;
				
			case CAT_FLIGHT:
				s = ProficiencyEntry.cat[3];
				break;
				
			case CAT_CIRCUIT:
				s = ProficiencyEntry.cat[4];
				break;
				
			case CAT_LANDING:
				s = ProficiencyEntry.cat[5];
				break;
				
			case CAT_SPECIAL:
				s = ProficiencyEntry.cat[6];
				break;	
				
			case CAT_AEROBATIC:
				s = ProficiencyEntry.cat[7];
				break;	
				
			case CAT_XCOUNTRY:
				s = ProficiencyEntry.cat[8];
				break;	
		}
		
		return(s);
	}
	
	
	/**
	 * Looks up a key given as a database code (short). The outer switch selects the category's
	 * table and the inner switch selects the label. A code that exists but belongs to another
	 * category, such as key 42 under CAT_CIRCUIT, yields "UNKNOWN". Java picks this overload only
	 * when key has static type short. getKey(CAT_FLIGHT, (short)4) gives fl[1], but the same 4
	 * passed as an int reaches the bit-flag overload and gives fl[2].
	 */
	public static String getKey(short category, short key)
	{
		String s = "UNKNOWN";
		
		switch(category)
		{
			case CAT_AIRMANSHIP:
				// Each inner switch only knows the codes of its own category. The break after it
				// is needed, otherwise control would fall into the next category's switch and
				// could overwrite s.
				switch(key)
				{
					case AS_OVERALL:
						s = ProficiencyEntry.as[0];
						break;
							
					case AS_FLYING_ADAPTION:
						s = ProficiencyEntry.as[1];
						break;
						
					case AS_THEORY_KNOWLEDGE:
						s = ProficiencyEntry.as[2];
						break;
						
					case AS_CONFIDENCE:
						s = ProficiencyEntry.as[3];
						break;
						
					case AS_REACTION_RESPONSE:
						s = ProficiencyEntry.as[4];
						break;
						
					case AS_DISCIPLINE:
						s = ProficiencyEntry.as[5];
						break;
						
					case AS_ATTENTION_DSTRIBUTION:
						s = ProficiencyEntry.as[6];
						break;
						
					case AS_SOCIAL_BEHAVIOUR:
						s = ProficiencyEntry.as[7];
						break;	
						
					case AS_COMMENT_HANDLING:
						s = ProficiencyEntry.as[8];
						break;	
						
					case AS_COMMUNICATION:
						s = ProficiencyEntry.as[9];
						break;	
					
					case AS_MENTAL_STABILITY:
						s = ProficiencyEntry.as[10];
						break;	
						
					case AS_RESPONSIBILITY:
						s = ProficiencyEntry.as[11];
						break;
						
					case AS_FLIGHT_PREPARATION:
						s = ProficiencyEntry.as[12];
						break;
				}
				break;
				
			case CAT_START_WINCH:
				// Winch codes 2 to 20 map in order to sw[0] through sw[9].
				switch(key)
				{
					case SW_OVERALL:
						s = ProficiencyEntry.sw[0];
						break;
					case SW_UPPER:
						s = ProficiencyEntry.sw[1];
						break;
					case SW_LOWER:
						s = ProficiencyEntry.sw[2];
						break;
					case SW_XWIND_UPPER:
						s = ProficiencyEntry.sw[3];
						break;
					case SW_XWIND_LOWER:
						s = ProficiencyEntry.sw[4];
						break;
					case SW_SIGNALLING:
						s = ProficiencyEntry.sw[5];
						break;
					case SW_CABLE_BREAK:
						s = ProficiencyEntry.sw[6];
						break;
					case SW_POWER_LOSS:
						s = ProficiencyEntry.sw[7];
						break;
					case SW_EMERGENCY_HANDLING:
						s = ProficiencyEntry.sw[8];
						break;
					case SW_WX_TURBULENT:
						s = ProficiencyEntry.sw[9];
						break;
				}
				break;
				
			case CAT_START_TOW:
				// Tow codes 2 to 14 map in order to st[0] through st[6].
				switch(key)
				{
				case ST_OVERALL:
					s = ProficiencyEntry.st[0];
					break;
				case ST_UPPER:
					s = ProficiencyEntry.st[1];
					break;
				case ST_LOWER:
					s = ProficiencyEntry.st[2];
					break;
				case ST_XWIND:
					s = ProficiencyEntry.st[3];
					break;
				case ST_DESCEND:
					s = ProficiencyEntry.st[4];
					break;
				case ST_EMERGENCY_HANDLING:
					s = ProficiencyEntry.st[5];
					break;
				case ST_WX_TURBULENT:
					s = ProficiencyEntry.st[6];
					break;
			}
			break;
				
			case CAT_FLIGHT:
				// Flight codes 2 to 42 map in order to fl[0] through fl[20].
				switch(key)
				{
					case FL_OVERALL:
						s = ProficiencyEntry.fl[0];
						break;
					case FL_ORIENTATION:
						s = ProficiencyEntry.fl[1];
						break;
					case FL_LEVEL:
						s = ProficiencyEntry.fl[2];
						break;
					case FL_SPEED_CONTROL:
						s = ProficiencyEntry.fl[3];
						break;
					case FL_SPEED_SLOW:
						s = ProficiencyEntry.fl[4];
						break;
					case FL_SPEED_FAST:
						s = ProficiencyEntry.fl[5];
						break;
					case FL_COURSE_HOLDING:
						s = ProficiencyEntry.fl[6];
						break;
					case FL_TRACK_HOLDING:
						s = ProficiencyEntry.fl[7];
						break;
					case FL_FLY_CRABWISE:
						s = ProficiencyEntry.fl[8];
						break;
					case FL_COORDINATED_CONTROL:
						s = ProficiencyEntry.fl[9];
						break;
					case FL_TURN_COORDINATED:
						s = ProficiencyEntry.fl[10];
						break;
					case FL_TURN_REVERSAL:
						s = ProficiencyEntry.fl[11];
						break;
					case FL_TURN_STEEP:
						s = ProficiencyEntry.fl[12];
						break;
					case FL_TURN_REVERSAL_STEEP:
						s = ProficiencyEntry.fl[13];
						break;
					case FL_NO_INSTRUMENTS:
						s = ProficiencyEntry.fl[14];
						break;
					case FL_SAFE_THERMALLING:
						s = ProficiencyEntry.fl[15];
						break;
					case FL_SAFE_RIDGE_SOARING:
						s = ProficiencyEntry.fl[16];
						break;
					case FL_SAFE_WAVE_SOARING:
						s = ProficiencyEntry.fl[17];
						break;
					case FL_LOOKOUT:
						s = ProficiencyEntry.fl[18];
						break;
					case FL_WX_TURBULENT:
						s = ProficiencyEntry.fl[19];
						break;
					case FL_SECUNDARY_EFFECTS:
						s = ProficiencyEntry.fl[20];
						break;
				}
				break;
				
			case CAT_CIRCUIT:
				// Circuit codes 2 to 10 map in order to ct[0] through ct[4].
				switch(key)
				{
					case CT_OVERALL:
						s = ProficiencyEntry.ct[0];
						break;
					case CT_NORMAL_CIRCUIT:
						s = ProficiencyEntry.ct[1];
						break;
					case CT_XWIND_CIRCUIT:
						s = ProficiencyEntry.ct[2];
						break;
					case CT_IMPROVISED_CIRCUIT:
						s = ProficiencyEntry.ct[3];
						break;
					case CT_XCOUNTRY_CIRCUIT:
						s = ProficiencyEntry.ct[4];
						break;
				}
				break;
				
			case CAT_LANDING:
				// Landing codes 2 to 24 map in order to ld[0] through ld[11].
				switch(key)
				{
					case LD_OVERALL:
						s = ProficiencyEntry.ld[0];
						break;
					case LD_SPEED:
						s = ProficiencyEntry.ld[1];
						break;
					case LD_ROUND_OUT:
						s = ProficiencyEntry.ld[2];
						break;
					case LD_HOLD_OFF:
						s = ProficiencyEntry.ld[3];
						break;
					case LD_ROLL_OUT:
						s = ProficiencyEntry.ld[4];
						break;
					case LD_SIDESLIP_APPROACH:
						s = ProficiencyEntry.ld[5];
						break;
					case LD_STEEP_APPROACH:
						s = ProficiencyEntry.ld[6];
						break;
					case LD_TARGET_LANDING:
						s = ProficiencyEntry.ld[7];
						break;
					case LD_TARGET_LANDING_XWIND:
						s = ProficiencyEntry.ld[8];
						break;
					case LD_NO_AIRBRAKE_LANDING:
						s = ProficiencyEntry.ld[9];
						break;
					case LD_WX_TURBULENT:
						s = ProficiencyEntry.ld[10];
						break;
					case LD_FINAL:
						s = ProficiencyEntry.ld[11];
						break;
				}
				break;
				
			case CAT_SPECIAL:
				// Special codes 2 to 20 map in order to sp[0] through sp[9].
				switch(key)
				{
					case SP_OVERALL:
						s = ProficiencyEntry.sp[0];
						break;
					case SP_NEGATIVE_G:
						s = ProficiencyEntry.sp[1];
						break;
					case SP_STALL:
						s = ProficiencyEntry.sp[2];
						break;
					case SP_SPIN:
						s = ProficiencyEntry.sp[3];
						break;
					case SP_SPIRAL_DIVE:
						s = ProficiencyEntry.sp[4];
						break;
					case SP_SIDESLIP:
						s = ProficiencyEntry.sp[5];
						break;
					case SP_SIDESLIP_AIRBRAKE:
						s = ProficiencyEntry.sp[6];
						break;
					case SP_DAILY_INSPECTION:
						s = ProficiencyEntry.sp[7];
						break;
					case SP_RADIO_USE:
						s = ProficiencyEntry.sp[8];
						break;
					case SP_RADIO_DISCIPLINE:
						s = ProficiencyEntry.sp[9];
						break;
				}
				break;	
				
			case CAT_AEROBATIC:
				// Aerobatic codes 2 to 18 map in order to ab[0] through ab[8].
				switch(key)
				{
					case AB_OVERALL:
						s = ProficiencyEntry.ab[0];
						break;
					case AB_SPIN:
						s = ProficiencyEntry.ab[1];
						break;
					case AB_CLOVER_LEAF:
						s = ProficiencyEntry.ab[2];
						break;
					case AB_WING_OVER:
						s = ProficiencyEntry.ab[3];
						break;
					case AB_CHANDELLE:
						s = ProficiencyEntry.ab[4];
						break;
					case AB_STALL_TURN:
						s = ProficiencyEntry.ab[5];
						break;
					case AB_INVERTED:
						s = ProficiencyEntry.ab[6];
						break;
					case AB_BARREL_ROLL:
						s = ProficiencyEntry.ab[7];
						break;
					case AB_ROLL:
						s = ProficiencyEntry.ab[8];
						break;
				}
				break;	
				
			case CAT_XCOUNTRY:
				// Overland codes 2 to 24 map in order to xc[0] through xc[11].
				switch(key)
				{
					case XC_OVERALL:
						s = ProficiencyEntry.xc[0];
						break;
					case XC_DE_RIG:
						s = ProficiencyEntry.xc[1];
						break;
					case XC_RETRIEVE:
						s = ProficiencyEntry.xc[2];
						break;
					case XC_FLIGHT_PREPARATION:
						s = ProficiencyEntry.xc[3];
						break;
					case XC_LOCALIZING_THERMALS:
						s = ProficiencyEntry.xc[4];
						break;
					case XC_FLY_TECHNIQUE:
						s = ProficiencyEntry.xc[5];
						break;
					case XC_NAVIGATION:
						s = ProficiencyEntry.xc[6];
						break;
					case XC_OUTLANDING_CHOICE:
						s = ProficiencyEntry.xc[7];
						break;
					case XC_OUTLANDING_PROCEDURES:
						s = ProficiencyEntry.xc[8];
						break;
					case XC_TURNINGPOINT:
						s = ProficiencyEntry.xc[9];
						break;
					case XC_FINAL_GLIDE:
						s = ProficiencyEntry.xc[10];
						break;
					case XC_NAV_COMPUTER_KNOWLEDGE:
						s = ProficiencyEntry.xc[11];
						break;
				}
				break;	
		}
		
		return(s);
	}
	
	
	/**
	 * Looks up a key given as a single bit flag (int), such as the second element returned by
	 * briefingAtRow. Only a value with exactly one matching bit hits a case: FLB_LEVEL (4) gives
	 * fl[2], while a combined mask such as FLB_LEVEL | FLB_LOOKOUT, or 0, returns "UNKNOWN". Any
	 * int argument lands here, including a database code that was widened to int.
	 * translateBinary2Key returns int, so its result needs a cast to short before being passed
	 * back to getKey as a code.
	 */
	public static String getKey(short category, int key)
	{
		String s = "UNKNOWN";
		
		switch(category)
		{
			case CAT_AIRMANSHIP:
				// Bit n selects as[n], so ASB_COMMUNICATION (1 << 9) reads as[9], the same label
				// that AS_COMMUNICATION (20) reaches in the short overload.
				switch(key)
				{
					case ASB_OVERALL:
						s = ProficiencyEntry.as[0];
						break;
							
					case ASB_FLYING_ADAPTION:
						s = ProficiencyEntry.as[1];
						break;
						
					case ASB_THEORY_KNOWLEDGE:
						s = ProficiencyEntry.as[2];
						break;
						
					case ASB_CONFIDENCE:
						s = ProficiencyEntry.as[3];
						break;
						
					case ASB_REACTION_RESPONSE:
						s = ProficiencyEntry.as[4];
						break;
						
					case ASB_DISCIPLINE:
						s = ProficiencyEntry.as[5];
						break;
						
					case ASB_ATTENTION_DSTRIBUTION:
						s = ProficiencyEntry.as[6];
						break;
						
					case ASB_SOCIAL_BEHAVIOUR:
						s = ProficiencyEntry.as[7];
						break;	
						
					case ASB_COMMENT_HANDLING:
						s = ProficiencyEntry.as[8];
						break;	
						
					case ASB_COMMUNICATION:
						s = ProficiencyEntry.as[9];
						break;	
					
					case ASB_MENTAL_STABILITY:
						s = ProficiencyEntry.as[10];
						break;	
						
					case ASB_RESPONSIBILITY:
						s = ProficiencyEntry.as[11];
						break;
						
					case ASB_FLIGHT_PREPARATION:
						s = ProficiencyEntry.as[12];
						break;
						
				}
				break;
				
			case CAT_START_WINCH:
				switch(key)
				{
					case SWB_OVERALL:
						s = ProficiencyEntry.sw[0];
						break;
					case SWB_UPPER:
						s = ProficiencyEntry.sw[1];
						break;
					case SWB_LOWER:
						s = ProficiencyEntry.sw[2];
						break;
					case SWB_XWIND_UPPER:
						s = ProficiencyEntry.sw[3];
						break;
					case SWB_XWIND_LOWER:
						s = ProficiencyEntry.sw[4];
						break;
					case SWB_SIGNALLING:
						s = ProficiencyEntry.sw[5];
						break;
					case SWB_CABLE_BREAK:
						s = ProficiencyEntry.sw[6];
						break;
					case SWB_POWER_LOSS:
						s = ProficiencyEntry.sw[7];
						break;
					case SWB_EMERGENCY_HANDLING:
						s = ProficiencyEntry.sw[8];
						break;
					case SWB_WX_TURBULENT:
						s = ProficiencyEntry.sw[9];
						break;
				}
				break;
				
			case CAT_START_TOW:
				switch(key)
				{
					case STB_OVERALL:
						s = ProficiencyEntry.st[0];
						break;
					case STB_UPPER:
						s = ProficiencyEntry.st[1];
						break;
					case STB_LOWER:
						s = ProficiencyEntry.st[2];
						break;
					case STB_XWIND:
						s = ProficiencyEntry.st[3];
						break;
					case STB_DESCEND:
						s = ProficiencyEntry.st[4];
						break;
					case STB_EMERGENCY_HANDLING:
						s = ProficiencyEntry.st[5];
						break;
					case STB_WX_TURBULENT:
						s = ProficiencyEntry.st[6];
						break;
				}
				break;
				
			case CAT_FLIGHT:
				// Flight bits 0 to 20 map to fl[0] through fl[20]. A bit above 20, or a bit set
				// belonging to another category, leaves s as "UNKNOWN".
				switch(key)
				{
					case FLB_OVERALL:
						s = ProficiencyEntry.fl[0];
						break;
					case FLB_ORIENTATION:
						s = ProficiencyEntry.fl[1];
						break;
					case FLB_LEVEL:
						s = ProficiencyEntry.fl[2];
						break;
					case FLB_SPEED_CONTROL:
						s = ProficiencyEntry.fl[3];
						break;
					case FLB_SPEED_SLOW:
						s = ProficiencyEntry.fl[4];
						break;
					case FLB_SPEED_FAST:
						s = ProficiencyEntry.fl[5];
						break;
					case FLB_COURSE_HOLDING:
						s = ProficiencyEntry.fl[6];
						break;
					case FLB_TRACK_HOLDING:
						s = ProficiencyEntry.fl[7];
						break;
					case FLB_FLY_CRABWISE:
						s = ProficiencyEntry.fl[8];
						break;
					case FLB_COORDINATED_CONTROL:
						s = ProficiencyEntry.fl[9];
						break;
					case FLB_TURN_COORDINATED:
						s = ProficiencyEntry.fl[10];
						break;
					case FLB_TURN_REVERSAL:
						s = ProficiencyEntry.fl[11];
						break;
					case FLB_TURN_STEEP:
						s = ProficiencyEntry.fl[12];
						break;
					case FLB_TURN_REVERSAL_STEEP:
						s = ProficiencyEntry.fl[13];
						break;
					case FLB_NO_INSTRUMENTS:
						s = ProficiencyEntry.fl[14];
						break;
					case FLB_SAFE_THERMALLING:
						s = ProficiencyEntry.fl[15];
						break;
					case FLB_SAFE_RIDGE_SOARING:
						s = ProficiencyEntry.fl[16];
						break;
					case FLB_SAFE_WAVE_SOARING:
						s = ProficiencyEntry.fl[17];
						break;
					case FLB_LOOKOUT:
						s = ProficiencyEntry.fl[18];
						break;
					case FLB_WX_TURBULENT:
						s = ProficiencyEntry.fl[19];
						break;
					case FLB_SECUNDARY_EFFECTS:
						s = ProficiencyEntry.fl[20];
						break;
				}
				break;
				
			case CAT_CIRCUIT:
				switch(key)
				{
					case CTB_OVERALL:
						s = ProficiencyEntry.ct[0];
						break;
					case CTB_NORMAL_CIRCUIT:
						s = ProficiencyEntry.ct[1];
						break;
					case CTB_XWIND_CIRCUIT:
						s = ProficiencyEntry.ct[2];
						break;
					case CTB_IMPROVISED_CIRCUIT:
						s = ProficiencyEntry.ct[3];
						break;
					case CTB_XCOUNTRY_CIRCUIT:
						s = ProficiencyEntry.ct[4];
						break;
				}
				break;
				
			case CAT_LANDING:
				switch(key)
				{
					case LDB_OVERALL:
						s = ProficiencyEntry.ld[0];
						break;
					case LDB_SPEED:
						s = ProficiencyEntry.ld[1];
						break;
					case LDB_ROUND_OUT:
						s = ProficiencyEntry.ld[2];
						break;
					case LDB_HOLD_OFF:
						s = ProficiencyEntry.ld[3];
						break;
					case LDB_ROLL_OUT:
						s = ProficiencyEntry.ld[4];
						break;
					case LDB_SIDESLIP_APPROACH:
						s = ProficiencyEntry.ld[5];
						break;
					case LDB_STEEP_APPROACH:
						s = ProficiencyEntry.ld[6];
						break;
					case LDB_TARGET_LANDING:
						s = ProficiencyEntry.ld[7];
						break;
					case LDB_TARGET_LANDING_XWIND:
						s = ProficiencyEntry.ld[8];
						break;
					case LDB_NO_AIRBRAKE_LANDING:
						s = ProficiencyEntry.ld[9];
						break;
					case LDB_WX_TURBULENT:
						s = ProficiencyEntry.ld[10];
						break;
					case LDB_FINAL:
						s = ProficiencyEntry.ld[11];
						break;
				}
				break;
				
			case CAT_SPECIAL:
				switch(key)
				{
					case SPB_OVERALL:
						s = ProficiencyEntry.sp[0];
						break;
					case SPB_NEGATIVE_G:
						s = ProficiencyEntry.sp[1];
						break;
					case SPB_STALL:
						s = ProficiencyEntry.sp[2];
						break;
					case SPB_SPIN:
						s = ProficiencyEntry.sp[3];
						break;
					case SPB_SPIRAL_DIVE:
						s = ProficiencyEntry.sp[4];
						break;
					case SPB_SIDESLIP:
						s = ProficiencyEntry.sp[5];
						break;
					case SPB_SIDESLIP_AIRBRAKE:
						s = ProficiencyEntry.sp[6];
						break;
					case SPB_DAILY_INSPECTION:
						s = ProficiencyEntry.sp[7];
						break;
					case SPB_RADIO_USE:
						s = ProficiencyEntry.sp[8];
						break;
					case SPB_RADIO_DISCIPLINE:
						s = ProficiencyEntry.sp[9];
						break;
				}
				break;	
				
			case CAT_AEROBATIC:
				switch(key)
				{
					case ABB_OVERALL:
						s = ProficiencyEntry.ab[0];
						break;
					case ABB_SPIN:
						s = ProficiencyEntry.ab[1];
						break;
					case ABB_CLOVER_LEAF:
						s = ProficiencyEntry.ab[2];
						break;
					case ABB_WING_OVER:
						s = ProficiencyEntry.ab[3];
						break;
					case ABB_CHANDELLE:
						s = ProficiencyEntry.ab[4];
						break;
					case ABB_STALL_TURN:
						s = ProficiencyEntry.ab[5];
						break;
					case ABB_INVERTED:
						s = ProficiencyEntry.ab[6];
						break;
					case ABB_BARREL_ROLL:
						s = ProficiencyEntry.ab[7];
						break;
					case ABB_ROLL:
						s = ProficiencyEntry.ab[8];
						break;
				}
				break;	
				
			case CAT_XCOUNTRY:
				// Overland bits 0 to 11 map to xc[0] through xc[11].
				switch(key)
				{
					case XCB_OVERALL:
						s = ProficiencyEntry.xc[0];
						break;
					case XCB_DE_RIG:
						s = ProficiencyEntry.xc[1];
						break;
					case XCB_RETRIEVE:
						s = ProficiencyEntry.xc[2];
						break;
					case XCB_FLIGHT_PREPARATION:
						s = ProficiencyEntry.xc[3];
						break;
					case XCB_LOCALIZING_THERMALS:
						s = ProficiencyEntry.xc[4];
						break;
					case XCB_FLY_TECHNIQUE:
						s = ProficiencyEntry.xc[5];
						break;
					case XCB_NAVIGATION:
						s = ProficiencyEntry.xc[6];
						break;
					case XCB_OUTLANDING_CHOICE:
						s = ProficiencyEntry.xc[7];
						break;
					case XCB_OUTLANDING_PROCEDURES:
						s = ProficiencyEntry.xc[8];
						break;
					case XCB_TURNINGPOINT:
						s = ProficiencyEntry.xc[9];
						break;
					case XCB_FINAL_GLIDE:
						s = ProficiencyEntry.xc[10];
						break;
					case XCB_NAV_COMPUTER_KNOWLEDGE:
						s = ProficiencyEntry.xc[11];
						break;
				}
				break;	
		}
		
		return(s);
	}
	
	
	/**
	 * Matches the whole value against single constants, so only a value with no flags or exactly
	 * one known bit gets a label. VAL_BRIEFING | VAL_6 (0x401) and a master head entry's
	 * VAL_NOT_EXPANDED (0x4) both return "UNKNOWN". Score n returns val[n+2].
	 */
	public static String getValue(short value)
	{
		String s = "UNKNOWN";
		
		switch(value)
		{
			case VAL_NOT_APPLICABLE:
				s = ProficiencyEntry.val[0];
				break;
			case VAL_BRIEFING:
				s = ProficiencyEntry.val[1];
				break;
			case VAL_DEMO:
				s = ProficiencyEntry.val[2];
				break;
			case VAL_1:
				s = ProficiencyEntry.val[3];
				break;
			case VAL_2:
				s = ProficiencyEntry.val[4];
				break;
			case VAL_3:
				s = ProficiencyEntry.val[5];
				break;
			case VAL_4:
				s = ProficiencyEntry.val[6];
				break;
			case VAL_5:
				s = ProficiencyEntry.val[7];
				break;
			case VAL_6:
				s = ProficiencyEntry.val[8];
				break;
			case VAL_7:
				s = ProficiencyEntry.val[9];
				break;
			case VAL_8:
				s = ProficiencyEntry.val[10];
				break;
			case VAL_9:
				s = ProficiencyEntry.val[11];
				break;
			case VAL_10:
				s = ProficiencyEntry.val[12];
				break;
		}
		
		return(s);
	}
	
	
	/**
	 * Returns the score 1 to 10 held in a value, or 0 when none can be read. The parameter is a
	 * local copy, so clearing bits here does not touch the caller's field.
	 */
	public static int getValueNumeric(short value)
	{
		int number = 0;
		
		// 'And' off briefing and demo tags
		value &= ~(ProficiencyEntry.VAL_NO_SCORING);
		
		// After the mask, only an exact single score bit produces a nonzero number. Anything left
		// over, such as two score bits at once, keeps the initial 0.
		switch(value)
		{
			case VAL_NOT_APPLICABLE:
				number = 0;
				break;
			case VAL_BRIEFING:
				number = 0;
				break;
			case VAL_DEMO:
				number = 0;
				break;
			case VAL_1:
				number = 1;
				break;
			case VAL_2:
				number = 2;
				break;
			case VAL_3:
				number = 3;
				break;
			case VAL_4:
				number = 4;
				break;
			case VAL_5:
				number = 5;
				break;
			case VAL_6:
				number = 6;
				break;
			case VAL_7:
				number = 7;
				break;
			case VAL_8:
				number = 8;
				break;
			case VAL_9:
				number = 9;
				break;
			case VAL_10:
				number = 10;
				break;
		}
		return(number);
	}
	
	//
	// Translate database key to binary
	//
	public static int translateKey2Binary(short category, short key)
	{
		// Converts a database key code to its bit flag within the given category. For the declared
		// codes, key 2n maps to 1 << (n-1): under CAT_LANDING, LD_FINAL (24) gives LDB_FINAL = 1
		// << 11 = 2048. An unknown category or key returns 0, which adds nothing when ORed into a
		// mask. The result is the usual way to build the per-category masks that calcBriefingRows
		// and briefingAtRow walk.
		int binary = 0x0;
		
		switch(category)
		{
			case ProficiencyEntry.CAT_AIRMANSHIP:
				// A short key matches these short-typed case constants directly. The assignment to
				// binary widens the int flag into the result unchanged.
				switch(key)
				{
				case ProficiencyEntry.AS_OVERALL:
					binary = ProficiencyEntry.ASB_OVERALL;
					break;
								
				case ProficiencyEntry.AS_FLYING_ADAPTION:
					binary = ProficiencyEntry.ASB_FLYING_ADAPTION;
					break;
							
				case ProficiencyEntry.AS_THEORY_KNOWLEDGE:
					binary = ProficiencyEntry.ASB_THEORY_KNOWLEDGE;
					break;
							
				case ProficiencyEntry.AS_CONFIDENCE:
					binary = ProficiencyEntry.ASB_CONFIDENCE;
					break;
							
				case ProficiencyEntry.AS_REACTION_RESPONSE:
					binary = ProficiencyEntry.ASB_REACTION_RESPONSE;
					break;
							
				case ProficiencyEntry.AS_DISCIPLINE:
					binary = ProficiencyEntry.ASB_DISCIPLINE;
					break;
							
				case ProficiencyEntry.AS_ATTENTION_DSTRIBUTION:
					binary = ProficiencyEntry.ASB_ATTENTION_DSTRIBUTION;
					break;
							
				case ProficiencyEntry.AS_SOCIAL_BEHAVIOUR:
					binary = ProficiencyEntry.ASB_SOCIAL_BEHAVIOUR;
					break;
							
				case ProficiencyEntry.AS_COMMENT_HANDLING:
					binary = ProficiencyEntry.ASB_COMMENT_HANDLING;
					break;
							
				case ProficiencyEntry.AS_COMMUNICATION:
					binary = ProficiencyEntry.ASB_COMMUNICATION;
					break;
						
				case ProficiencyEntry.AS_MENTAL_STABILITY:
					binary = ProficiencyEntry.ASB_MENTAL_STABILITY;
					break;
							
				case ProficiencyEntry.AS_RESPONSIBILITY:
					binary = ProficiencyEntry.ASB_RESPONSIBILITY;
					break;
							
				case ProficiencyEntry.AS_FLIGHT_PREPARATION:
					binary = ProficiencyEntry.ASB_FLIGHT_PREPARATION;
					break;
				}
				break;
				
			case ProficiencyEntry.CAT_START_WINCH:
				// Winch codes 2 to 20 become SWB bits 0 to 9.
				switch(key)
				{
					case ProficiencyEntry.SW_OVERALL:
						binary = ProficiencyEntry.SWB_OVERALL;
						break;
					case ProficiencyEntry.SW_UPPER:
						binary = ProficiencyEntry.SWB_UPPER;
						break;
					case ProficiencyEntry.SW_LOWER:
						binary = ProficiencyEntry.SWB_LOWER;
						break;
					case ProficiencyEntry.SW_XWIND_UPPER:
						binary = ProficiencyEntry.SWB_XWIND_UPPER;
						break;
					case ProficiencyEntry.SW_XWIND_LOWER:
						binary = ProficiencyEntry.SWB_XWIND_LOWER;
						break;
					case ProficiencyEntry.SW_SIGNALLING:
						binary = ProficiencyEntry.SWB_SIGNALLING;
						break;
					case ProficiencyEntry.SW_CABLE_BREAK:
						binary = ProficiencyEntry.SWB_CABLE_BREAK;
						break;
					case ProficiencyEntry.SW_POWER_LOSS:
						binary = ProficiencyEntry.SWB_POWER_LOSS;
						break;
					case ProficiencyEntry.SW_EMERGENCY_HANDLING:
						binary = ProficiencyEntry.SWB_EMERGENCY_HANDLING;
						break;
					case ProficiencyEntry.SW_WX_TURBULENT:
						binary = ProficiencyEntry.SWB_WX_TURBULENT;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_START_TOW:
				switch(key)
				{
					case ProficiencyEntry.ST_OVERALL:
						binary = ProficiencyEntry.STB_OVERALL;
						break;
					case ProficiencyEntry.ST_UPPER:
						binary = ProficiencyEntry.STB_UPPER;
						break;
					case ProficiencyEntry.ST_LOWER:
						binary = ProficiencyEntry.STB_LOWER;
						break;
					case ProficiencyEntry.ST_XWIND:
						binary = ProficiencyEntry.STB_XWIND;
						break;
					case ProficiencyEntry.ST_DESCEND:
						binary = ProficiencyEntry.STB_DESCEND;
						break;
					case ProficiencyEntry.ST_EMERGENCY_HANDLING:
						binary = ProficiencyEntry.STB_EMERGENCY_HANDLING;
						break;
					case ProficiencyEntry.ST_WX_TURBULENT:
						binary = ProficiencyEntry.STB_WX_TURBULENT;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_FLIGHT:
				// Flight codes 2 to 42 become FLB bits 0 to 20; for example FL_SPEED_SLOW (10)
				// becomes 1 << 4 = 0x10.
				switch(key)
				{
					case ProficiencyEntry.FL_OVERALL:
						binary = ProficiencyEntry.FLB_OVERALL;
						break;
					case ProficiencyEntry.FL_ORIENTATION:
						binary = ProficiencyEntry.FLB_ORIENTATION;
						break;
					case ProficiencyEntry.FL_LEVEL:
						binary = ProficiencyEntry.FLB_LEVEL;
						break;
					case ProficiencyEntry.FL_SPEED_CONTROL:
						binary = ProficiencyEntry.FLB_SPEED_CONTROL;
						break;
					case ProficiencyEntry.FL_SPEED_SLOW:
						binary = ProficiencyEntry.FLB_SPEED_SLOW;
						break;
					case ProficiencyEntry.FL_SPEED_FAST:
						binary = ProficiencyEntry.FLB_SPEED_FAST;
						break;
					case ProficiencyEntry.FL_COURSE_HOLDING:
						binary = ProficiencyEntry.FLB_COURSE_HOLDING;
						break;
					case ProficiencyEntry.FL_TRACK_HOLDING:
						binary = ProficiencyEntry.FLB_TRACK_HOLDING;
						break;
					case ProficiencyEntry.FL_FLY_CRABWISE:
						binary = ProficiencyEntry.FLB_FLY_CRABWISE;
						break;
					case ProficiencyEntry.FL_COORDINATED_CONTROL:
						binary = ProficiencyEntry.FLB_COORDINATED_CONTROL;
						break;
					case ProficiencyEntry.FL_TURN_COORDINATED:
						binary = ProficiencyEntry.FLB_TURN_COORDINATED;
						break;
					case ProficiencyEntry.FL_TURN_REVERSAL:
						binary = ProficiencyEntry.FLB_TURN_REVERSAL;
						break;
					case ProficiencyEntry.FL_TURN_STEEP:
						binary = ProficiencyEntry.FLB_TURN_STEEP;
						break;
					case ProficiencyEntry.FL_TURN_REVERSAL_STEEP:
						binary = ProficiencyEntry.FLB_TURN_REVERSAL_STEEP;
						break;
					case ProficiencyEntry.FL_NO_INSTRUMENTS:
						binary = ProficiencyEntry.FLB_NO_INSTRUMENTS;
						break;
					case ProficiencyEntry.FL_SAFE_THERMALLING:
						binary = ProficiencyEntry.FLB_SAFE_THERMALLING;
						break;
					case ProficiencyEntry.FL_SAFE_RIDGE_SOARING:
						binary = ProficiencyEntry.FLB_SAFE_RIDGE_SOARING;
						break;
					case ProficiencyEntry.FL_SAFE_WAVE_SOARING:
						binary = ProficiencyEntry.FLB_SAFE_WAVE_SOARING;
						break;
					case ProficiencyEntry.FL_LOOKOUT:
						binary = ProficiencyEntry.FLB_LOOKOUT;
						break;
					case ProficiencyEntry.FL_WX_TURBULENT:
						binary = ProficiencyEntry.FLB_WX_TURBULENT;
						break;
					case ProficiencyEntry.FL_SECUNDARY_EFFECTS:
						binary = ProficiencyEntry.FLB_SECUNDARY_EFFECTS;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_CIRCUIT:
				switch(key)
				{
					case ProficiencyEntry.CT_OVERALL:
						binary = ProficiencyEntry.CTB_OVERALL;
						break;
					case ProficiencyEntry.CT_NORMAL_CIRCUIT:
						binary = ProficiencyEntry.CTB_NORMAL_CIRCUIT;
						break;
					case ProficiencyEntry.CT_XWIND_CIRCUIT:
						binary = ProficiencyEntry.CTB_XWIND_CIRCUIT;
						break;
					case ProficiencyEntry.CT_IMPROVISED_CIRCUIT:
						binary = ProficiencyEntry.CTB_IMPROVISED_CIRCUIT;
						break;
					case ProficiencyEntry.CT_XCOUNTRY_CIRCUIT:
						binary = ProficiencyEntry.CTB_XCOUNTRY_CIRCUIT;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_LANDING:
				switch(key)
				{
					case ProficiencyEntry.LD_OVERALL:
						binary = ProficiencyEntry.LDB_OVERALL;
						break;
					case ProficiencyEntry.LD_SPEED:
						binary = ProficiencyEntry.LDB_SPEED;
						break;
					case ProficiencyEntry.LD_ROUND_OUT:
						binary = ProficiencyEntry.LDB_ROUND_OUT;
						break;
					case ProficiencyEntry.LD_HOLD_OFF:
						binary = ProficiencyEntry.LDB_HOLD_OFF;
						break;
					case ProficiencyEntry.LD_ROLL_OUT:
						binary = ProficiencyEntry.LDB_ROLL_OUT;
						break;
					case ProficiencyEntry.LD_SIDESLIP_APPROACH:
						binary = ProficiencyEntry.LDB_SIDESLIP_APPROACH;
						break;
					case ProficiencyEntry.LD_STEEP_APPROACH:
						binary = ProficiencyEntry.LDB_STEEP_APPROACH;
						break;
					case ProficiencyEntry.LD_TARGET_LANDING:
						binary = ProficiencyEntry.LDB_TARGET_LANDING;
						break;
					case ProficiencyEntry.LD_TARGET_LANDING_XWIND:
						binary = ProficiencyEntry.LDB_TARGET_LANDING_XWIND;
						break;
					case ProficiencyEntry.LD_NO_AIRBRAKE_LANDING:
						binary = ProficiencyEntry.LDB_NO_AIRBRAKE_LANDING;
						break;
					case ProficiencyEntry.LD_WX_TURBULENT:
						binary = ProficiencyEntry.LDB_WX_TURBULENT;
						break;
					case ProficiencyEntry.LD_FINAL:
						binary = ProficiencyEntry.LDB_FINAL;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_SPECIAL:
				switch(key)
				{
					case ProficiencyEntry.SP_OVERALL:
						binary = ProficiencyEntry.SPB_OVERALL;
						break;
					case ProficiencyEntry.SP_NEGATIVE_G:
						binary = ProficiencyEntry.SPB_NEGATIVE_G;
						break;
					case ProficiencyEntry.SP_STALL:
						binary = ProficiencyEntry.SPB_STALL;
						break;
					case ProficiencyEntry.SP_SPIN:
						binary = ProficiencyEntry.SPB_SPIN;
						break;
					case ProficiencyEntry.SP_SPIRAL_DIVE:
						binary = ProficiencyEntry.SPB_SPIRAL_DIVE;
						break;
					case ProficiencyEntry.SP_SIDESLIP:
						binary = ProficiencyEntry.SPB_SIDESLIP;
						break;
					case ProficiencyEntry.SP_SIDESLIP_AIRBRAKE:
						binary = ProficiencyEntry.SPB_SIDESLIP_AIRBRAKE;
						break;
					case ProficiencyEntry.SP_DAILY_INSPECTION:
						binary = ProficiencyEntry.SPB_DAILY_INSPECTION;
						break;
					case ProficiencyEntry.SP_RADIO_USE:
						binary = ProficiencyEntry.SPB_RADIO_USE;
						break;
					case ProficiencyEntry.SP_RADIO_DISCIPLINE:
						binary = ProficiencyEntry.SPB_RADIO_DISCIPLINE;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_AEROBATIC:
				switch(key)
				{
					case ProficiencyEntry.AB_OVERALL:
						binary = ProficiencyEntry.ABB_OVERALL;
						break;
					case ProficiencyEntry.AB_SPIN:
						binary = ProficiencyEntry.ABB_SPIN;
						break;
					case ProficiencyEntry.AB_CLOVER_LEAF:
						binary = ProficiencyEntry.ABB_CLOVER_LEAF;
						break;
					case ProficiencyEntry.AB_WING_OVER:
						binary = ProficiencyEntry.ABB_WING_OVER;
						break;
					case ProficiencyEntry.AB_CHANDELLE:
						binary = ProficiencyEntry.ABB_CHANDELLE;
						break;
					case ProficiencyEntry.AB_STALL_TURN:
						binary = ProficiencyEntry.ABB_STALL_TURN;
						break;
					case ProficiencyEntry.AB_INVERTED:
						binary = ProficiencyEntry.ABB_INVERTED;
						break;
					case ProficiencyEntry.AB_BARREL_ROLL:
						binary = ProficiencyEntry.ABB_BARREL_ROLL;
						break;
					case ProficiencyEntry.AB_ROLL:
						binary = ProficiencyEntry.ABB_ROLL;
						break;
				}
				break;
				
			case ProficiencyEntry.CAT_XCOUNTRY:
				// Overland codes 2 to 24 become XCB bits 0 to 11.
				switch(key)
				{
					case ProficiencyEntry.XC_OVERALL:
						binary = ProficiencyEntry.XCB_OVERALL;
						break;
					case ProficiencyEntry.XC_DE_RIG:
						binary = ProficiencyEntry.XCB_DE_RIG;
						break;
					case ProficiencyEntry.XC_RETRIEVE:
						binary = ProficiencyEntry.XCB_RETRIEVE;
						break;
					case ProficiencyEntry.XC_FLIGHT_PREPARATION:
						binary = ProficiencyEntry.XCB_FLIGHT_PREPARATION;
						break;
					case ProficiencyEntry.XC_LOCALIZING_THERMALS:
						binary = ProficiencyEntry.XCB_LOCALIZING_THERMALS;
						break;
					case ProficiencyEntry.XC_FLY_TECHNIQUE:
						binary = ProficiencyEntry.XCB_FLY_TECHNIQUE;
						break;
					case ProficiencyEntry.XC_NAVIGATION:
						binary = ProficiencyEntry.XCB_NAVIGATION;
						break;
					case ProficiencyEntry.XC_OUTLANDING_CHOICE:
						binary = ProficiencyEntry.XCB_OUTLANDING_CHOICE;
						break;
					case ProficiencyEntry.XC_OUTLANDING_PROCEDURES:
						binary = ProficiencyEntry.XCB_OUTLANDING_PROCEDURES;
						break;
					case ProficiencyEntry.XC_TURNINGPOINT:
						binary = ProficiencyEntry.XCB_TURNINGPOINT;
						break;
					case ProficiencyEntry.XC_FINAL_GLIDE:
						binary = ProficiencyEntry.XCB_FINAL_GLIDE;
						break;
					case ProficiencyEntry.XC_NAV_COMPUTER_KNOWLEDGE:
						binary = ProficiencyEntry.XCB_NAV_COMPUTER_KNOWLEDGE;
						break;
				}
				break;
		}
		
		return(binary);
	}
	
	
	
	
	//
	// Translate binary to database key
	//
	public static int translateBinary2Key(short category, int binary)
	{
		// Inverse of translateKey2Binary. It turns one bit flag back into its database code, so
		// for every pair listed in both switches, translateBinary2Key(c, translateKey2Binary(c,
		// k)) returns k. It accepts only a single bit. A mask with several bits, such as 0x3, or
		// an unknown category returns 0, the code that isValid treats as unset. The result is int,
		// so it must be narrowed to short before being stored in the key field.
		int key = 0x0;
		
		switch(category)
		{
		case ProficiencyEntry.CAT_AIRMANSHIP:
			// Switching on an int here lets the case labels be the int flag constants. Each hit
			// narrows a short code into key.
			switch(binary)
			{
			case ProficiencyEntry.ASB_OVERALL:
				key = ProficiencyEntry.AS_OVERALL;
				break;
							
			case ProficiencyEntry.ASB_FLYING_ADAPTION:
				key = ProficiencyEntry.AS_FLYING_ADAPTION;
				break;
						
			case ProficiencyEntry.ASB_THEORY_KNOWLEDGE:
				key = ProficiencyEntry.AS_THEORY_KNOWLEDGE;
				break;
						
			case ProficiencyEntry.ASB_CONFIDENCE:
				key = ProficiencyEntry.AS_CONFIDENCE;
				break;
						
			case ProficiencyEntry.ASB_REACTION_RESPONSE:
				key = ProficiencyEntry.AS_REACTION_RESPONSE;
				break;
						
			case ProficiencyEntry.ASB_DISCIPLINE:
				key = ProficiencyEntry.AS_DISCIPLINE;
				break;
						
			case ProficiencyEntry.ASB_ATTENTION_DSTRIBUTION:
				key = ProficiencyEntry.AS_ATTENTION_DSTRIBUTION;
				break;
						
			case ProficiencyEntry.ASB_SOCIAL_BEHAVIOUR:
				key = ProficiencyEntry.AS_SOCIAL_BEHAVIOUR;
				break;
						
			case ProficiencyEntry.ASB_COMMENT_HANDLING:
				key = ProficiencyEntry.AS_COMMENT_HANDLING;
				break;
						
			case ProficiencyEntry.ASB_COMMUNICATION:
				key = ProficiencyEntry.AS_COMMUNICATION;
				break;
					
			case ProficiencyEntry.ASB_MENTAL_STABILITY:
				key = ProficiencyEntry.AS_MENTAL_STABILITY;
				break;
						
			case ProficiencyEntry.ASB_RESPONSIBILITY:
				key = ProficiencyEntry.AS_RESPONSIBILITY;
				break;
						
			case ProficiencyEntry.ASB_FLIGHT_PREPARATION:
				key = ProficiencyEntry.AS_FLIGHT_PREPARATION;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_START_WINCH:
			switch(binary)
			{
			case ProficiencyEntry.SWB_OVERALL:
				key = ProficiencyEntry.SW_OVERALL;
				break;
			case ProficiencyEntry.SWB_UPPER:
				key = ProficiencyEntry.SW_UPPER;
				break;
			case ProficiencyEntry.SWB_LOWER:
				key = ProficiencyEntry.SW_LOWER;
				break;
			case ProficiencyEntry.SWB_XWIND_UPPER:
				key = ProficiencyEntry.SW_XWIND_UPPER;
				break;
			case ProficiencyEntry.SWB_XWIND_LOWER:
				key = ProficiencyEntry.SW_XWIND_LOWER;
				break;
			case ProficiencyEntry.SWB_SIGNALLING:
				key = ProficiencyEntry.SW_SIGNALLING;
				break;
			case ProficiencyEntry.SWB_CABLE_BREAK:
				key = ProficiencyEntry.SW_CABLE_BREAK;
				break;
			case ProficiencyEntry.SWB_POWER_LOSS:
				key = ProficiencyEntry.SW_POWER_LOSS;
				break;
			case ProficiencyEntry.SWB_EMERGENCY_HANDLING:
				key = ProficiencyEntry.SW_EMERGENCY_HANDLING;
				break;
			case ProficiencyEntry.SWB_WX_TURBULENT:
				key = ProficiencyEntry.SW_WX_TURBULENT;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_START_TOW:
			switch(binary)
			{
			case ProficiencyEntry.STB_OVERALL:
				key = ProficiencyEntry.ST_OVERALL;
				break;
			case ProficiencyEntry.STB_UPPER:
				key = ProficiencyEntry.ST_UPPER;
				break;
			case ProficiencyEntry.STB_LOWER:
				key = ProficiencyEntry.ST_LOWER;
				break;
			case ProficiencyEntry.STB_XWIND:
				key = ProficiencyEntry.ST_XWIND;
				break;
			case ProficiencyEntry.STB_DESCEND:
				key = ProficiencyEntry.ST_DESCEND;
				break;
			case ProficiencyEntry.STB_EMERGENCY_HANDLING:
				key = ProficiencyEntry.ST_EMERGENCY_HANDLING;
				break;
			case ProficiencyEntry.STB_WX_TURBULENT:
				key = ProficiencyEntry.ST_WX_TURBULENT;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_FLIGHT:
			// Flight bits 0 to 20 become codes 2 to 42; bit 4 (0x10) gives FL_SPEED_SLOW (10).
			switch(binary)
			{
			case ProficiencyEntry.FLB_OVERALL:
				key = ProficiencyEntry.FL_OVERALL;
				break;
			case ProficiencyEntry.FLB_ORIENTATION:
				key = ProficiencyEntry.FL_ORIENTATION;
				break;
			case ProficiencyEntry.FLB_LEVEL:
				key = ProficiencyEntry.FL_LEVEL;
				break;
			case ProficiencyEntry.FLB_SPEED_CONTROL:
				key = ProficiencyEntry.FL_SPEED_CONTROL;
				break;
			case ProficiencyEntry.FLB_SPEED_SLOW:
				key = ProficiencyEntry.FL_SPEED_SLOW;
				break;
			case ProficiencyEntry.FLB_SPEED_FAST:
				key = ProficiencyEntry.FL_SPEED_FAST;
				break;
			case ProficiencyEntry.FLB_COURSE_HOLDING:
				key = ProficiencyEntry.FL_COURSE_HOLDING;
				break;
			case ProficiencyEntry.FLB_TRACK_HOLDING:
				key = ProficiencyEntry.FL_TRACK_HOLDING;
				break;
			case ProficiencyEntry.FLB_FLY_CRABWISE:
				key = ProficiencyEntry.FL_FLY_CRABWISE;
				break;
			case ProficiencyEntry.FLB_COORDINATED_CONTROL:
				key = ProficiencyEntry.FL_COORDINATED_CONTROL;
				break;
			case ProficiencyEntry.FLB_TURN_COORDINATED:
				key = ProficiencyEntry.FL_TURN_COORDINATED;
				break;
			case ProficiencyEntry.FLB_TURN_REVERSAL:
				key = ProficiencyEntry.FL_TURN_REVERSAL;
				break;
			case ProficiencyEntry.FLB_TURN_STEEP:
				key = ProficiencyEntry.FL_TURN_STEEP;
				break;
			case ProficiencyEntry.FLB_TURN_REVERSAL_STEEP:
				key = ProficiencyEntry.FL_TURN_REVERSAL_STEEP;
				break;
			case ProficiencyEntry.FLB_NO_INSTRUMENTS:
				key = ProficiencyEntry.FL_NO_INSTRUMENTS;
				break;
			case ProficiencyEntry.FLB_SAFE_THERMALLING:
				key = ProficiencyEntry.FL_SAFE_THERMALLING;
				break;
			case ProficiencyEntry.FLB_SAFE_RIDGE_SOARING:
				key = ProficiencyEntry.FL_SAFE_RIDGE_SOARING;
				break;
			case ProficiencyEntry.FLB_SAFE_WAVE_SOARING:
				key = ProficiencyEntry.FL_SAFE_WAVE_SOARING;
				break;
			case ProficiencyEntry.FLB_LOOKOUT:
				key = ProficiencyEntry.FL_LOOKOUT;
				break;
			case ProficiencyEntry.FLB_WX_TURBULENT:
				key = ProficiencyEntry.FL_WX_TURBULENT;
				break;
			case ProficiencyEntry.FLB_SECUNDARY_EFFECTS:
				key = ProficiencyEntry.FL_SECUNDARY_EFFECTS;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_CIRCUIT:
			switch(binary)
			{
			case ProficiencyEntry.CTB_OVERALL:
				key = ProficiencyEntry.CT_OVERALL;
				break;
			case ProficiencyEntry.CTB_NORMAL_CIRCUIT:
				key = ProficiencyEntry.CT_NORMAL_CIRCUIT;
				break;
			case ProficiencyEntry.CTB_XWIND_CIRCUIT:
				key = ProficiencyEntry.CT_XWIND_CIRCUIT;
				break;
			case ProficiencyEntry.CTB_IMPROVISED_CIRCUIT:
				key = ProficiencyEntry.CT_IMPROVISED_CIRCUIT;
				break;
			case ProficiencyEntry.CTB_XCOUNTRY_CIRCUIT:
				key = ProficiencyEntry.CT_XCOUNTRY_CIRCUIT;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_LANDING:
			switch(binary)
			{
			case ProficiencyEntry.LDB_OVERALL:
				key = ProficiencyEntry.LD_OVERALL;
				break;
			case ProficiencyEntry.LDB_SPEED:
				key = ProficiencyEntry.LD_SPEED;
				break;
			case ProficiencyEntry.LDB_ROUND_OUT:
				key = ProficiencyEntry.LD_ROUND_OUT;
				break;
			case ProficiencyEntry.LDB_HOLD_OFF:
				key = ProficiencyEntry.LD_HOLD_OFF;
				break;
			case ProficiencyEntry.LDB_ROLL_OUT:
				key = ProficiencyEntry.LD_ROLL_OUT;
				break;
			case ProficiencyEntry.LDB_SIDESLIP_APPROACH:
				key = ProficiencyEntry.LD_SIDESLIP_APPROACH;
				break;
			case ProficiencyEntry.LDB_STEEP_APPROACH:
				key = ProficiencyEntry.LD_STEEP_APPROACH;
				break;
			case ProficiencyEntry.LDB_TARGET_LANDING:
				key = ProficiencyEntry.LD_TARGET_LANDING;
				break;
			case ProficiencyEntry.LDB_TARGET_LANDING_XWIND:
				key = ProficiencyEntry.LD_TARGET_LANDING_XWIND;
				break;
			case ProficiencyEntry.LDB_NO_AIRBRAKE_LANDING:
				key = ProficiencyEntry.LD_NO_AIRBRAKE_LANDING;
				break;
			case ProficiencyEntry.LDB_WX_TURBULENT:
				key = ProficiencyEntry.LD_WX_TURBULENT;
				break;
			case ProficiencyEntry.LDB_FINAL:
				key = ProficiencyEntry.LD_FINAL;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_SPECIAL:
			switch(binary)
			{
			case ProficiencyEntry.SPB_OVERALL:
				key = ProficiencyEntry.SP_OVERALL;
				break;
			case ProficiencyEntry.SPB_NEGATIVE_G:
				key = ProficiencyEntry.SP_NEGATIVE_G;
				break;
			case ProficiencyEntry.SPB_STALL:
				key = ProficiencyEntry.SP_STALL;
				break;
			case ProficiencyEntry.SPB_SPIN:
				key = ProficiencyEntry.SP_SPIN;
				break;
			case ProficiencyEntry.SPB_SPIRAL_DIVE:
				key = ProficiencyEntry.SP_SPIRAL_DIVE;
				break;
			case ProficiencyEntry.SPB_SIDESLIP:
				key = ProficiencyEntry.SP_SIDESLIP;
				break;
			case ProficiencyEntry.SPB_SIDESLIP_AIRBRAKE:
				key = ProficiencyEntry.SP_SIDESLIP_AIRBRAKE;
				break;
			case ProficiencyEntry.SPB_DAILY_INSPECTION:
				key = ProficiencyEntry.SP_DAILY_INSPECTION;
				break;
			case ProficiencyEntry.SPB_RADIO_USE:
				key = ProficiencyEntry.SP_RADIO_USE;
				break;
			case ProficiencyEntry.SPB_RADIO_DISCIPLINE:
				key = ProficiencyEntry.SP_RADIO_DISCIPLINE;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_AEROBATIC:
			switch(binary)
			{
			case ProficiencyEntry.ABB_OVERALL:
				key = ProficiencyEntry.AB_OVERALL;
				break;
			case ProficiencyEntry.ABB_SPIN:
				key = ProficiencyEntry.AB_SPIN;
				break;
			case ProficiencyEntry.ABB_CLOVER_LEAF:
				key = ProficiencyEntry.AB_CLOVER_LEAF;
				break;
			case ProficiencyEntry.ABB_WING_OVER:
				key = ProficiencyEntry.AB_WING_OVER;
				break;
			case ProficiencyEntry.ABB_CHANDELLE:
				key = ProficiencyEntry.AB_CHANDELLE;
				break;
			case ProficiencyEntry.ABB_STALL_TURN:
				key = ProficiencyEntry.AB_STALL_TURN;
				break;
			case ProficiencyEntry.ABB_INVERTED:
				key = ProficiencyEntry.AB_INVERTED;
				break;
			case ProficiencyEntry.ABB_BARREL_ROLL:
				key = ProficiencyEntry.AB_BARREL_ROLL;
				break;
			case ProficiencyEntry.ABB_ROLL:
				key = ProficiencyEntry.AB_ROLL;
				break;
			}
			break;
			
		case ProficiencyEntry.CAT_XCOUNTRY:
			// Overland bits 0 to 11 become codes 2 to 24.
			switch(binary)
			{
			case ProficiencyEntry.XCB_OVERALL:
				key = ProficiencyEntry.XC_OVERALL;
				break;
			case ProficiencyEntry.XCB_DE_RIG:
				key = ProficiencyEntry.XC_DE_RIG;
				break;
			case ProficiencyEntry.XCB_RETRIEVE:
				key = ProficiencyEntry.XC_RETRIEVE;
				break;
			case ProficiencyEntry.XCB_FLIGHT_PREPARATION:
				key = ProficiencyEntry.XC_FLIGHT_PREPARATION;
				break;
			case ProficiencyEntry.XCB_LOCALIZING_THERMALS:
				key = ProficiencyEntry.XC_LOCALIZING_THERMALS;
				break;
			case ProficiencyEntry.XCB_FLY_TECHNIQUE:
				key = ProficiencyEntry.XC_FLY_TECHNIQUE;
				break;
			case ProficiencyEntry.XCB_NAVIGATION:
				key = ProficiencyEntry.XC_NAVIGATION;
				break;
			case ProficiencyEntry.XCB_OUTLANDING_CHOICE:
				key = ProficiencyEntry.XC_OUTLANDING_CHOICE;
				break;
			case ProficiencyEntry.XCB_OUTLANDING_PROCEDURES:
				key = ProficiencyEntry.XC_OUTLANDING_PROCEDURES;
				break;
			case ProficiencyEntry.XCB_TURNINGPOINT:
				key = ProficiencyEntry.XC_TURNINGPOINT;
				break;
			case ProficiencyEntry.XCB_FINAL_GLIDE:
				key = ProficiencyEntry.XC_FINAL_GLIDE;
				break;
			case ProficiencyEntry.XCB_NAV_COMPUTER_KNOWLEDGE:
				key = ProficiencyEntry.XC_NAV_COMPUTER_KNOWLEDGE;
				break;
			}
			break;
		}
		
		return(key);
	}
	
	//
	// Static master list
	//
	public static ArrayList<ProficiencyEntry> master()
	{
		// Builds a fresh list of one entry per key for all nine categories, in category order,
		// with 99 entries in total (13+10+7+21+5+12+10+9+12). Each category first appends as many
		// blank entries as its label array has elements and then fills their keys by the shared
		// running index i. The key lines of each block must match its array's length. One line too
		// few shifts every later key by one; one line too many reaches past the list's end and
		// throws IndexOutOfBoundsException. The constructor leaves key and value 0, so only head
		// entries get a value.
		ArrayList<ProficiencyEntry> entries = new ArrayList<ProficiencyEntry>();
		
		// Running index over all entries of all categories
		int i = 0;
		
		// Airmanship
		for(int j = 0; j < as.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_AIRMANSHIP;	
			entries.add(pe);
		}
		
		// First entry of the category starts collapsed
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = AS_OVERALL;					// 0 
		entries.get(i++).key = AS_FLYING_ADAPTION;
		entries.get(i++).key = AS_THEORY_KNOWLEDGE;
		entries.get(i++).key = AS_CONFIDENCE;		
		entries.get(i++).key = AS_REACTION_RESPONSE;		// 4
		entries.get(i++).key = AS_DISCIPLINE;
		entries.get(i++).key = AS_ATTENTION_DSTRIBUTION;
		entries.get(i++).key = AS_SOCIAL_BEHAVIOUR;			// 7
		entries.get(i++).key = AS_COMMENT_HANDLING;
		entries.get(i++).key = AS_COMMUNICATION;			// 9
		entries.get(i++).key = AS_MENTAL_STABILITY;
		entries.get(i++).key = AS_RESPONSIBILITY;
		entries.get(i++).key = AS_FLIGHT_PREPARATION;		// 12
		
		
		// Winchstart
		for(int j = 0; j < sw.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_START_WINCH;	
			entries.add(pe);
		}

		// i is 13 here, the first winch entry; the ten winch keys fill indexes 13 to 22.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = SW_OVERALL;
		entries.get(i++).key = SW_UPPER;
		entries.get(i++).key = SW_LOWER;
		entries.get(i++).key = SW_XWIND_UPPER;
		entries.get(i++).key = SW_XWIND_LOWER;
		entries.get(i++).key = SW_SIGNALLING;
		entries.get(i++).key = SW_CABLE_BREAK;
		entries.get(i++).key = SW_POWER_LOSS;
		entries.get(i++).key = SW_EMERGENCY_HANDLING;
		entries.get(i++).key = SW_WX_TURBULENT;
		
		// Towstart
		for(int j = 0; j < st.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_START_TOW;	
			entries.add(pe);
		}

		// i is 23 here; tow entries fill indexes 23 to 29.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = ST_OVERALL;
		entries.get(i++).key = ST_UPPER;
		entries.get(i++).key = ST_LOWER;
		entries.get(i++).key = ST_XWIND;
		entries.get(i++).key = ST_DESCEND;
		entries.get(i++).key = ST_EMERGENCY_HANDLING;
		entries.get(i++).key = ST_WX_TURBULENT;
		
		// Flight
		for(int j = 0; j < fl.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_FLIGHT;	
			entries.add(pe);
		}
		
		// i is 30 here; flight entries fill indexes 30 to 50.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = FL_OVERALL;
		entries.get(i++).key = FL_ORIENTATION;
		entries.get(i++).key = FL_LEVEL;
		entries.get(i++).key = FL_SPEED_CONTROL;
		entries.get(i++).key = FL_SPEED_SLOW;
		entries.get(i++).key = FL_SPEED_FAST;
		entries.get(i++).key = FL_COURSE_HOLDING;
		entries.get(i++).key = FL_TRACK_HOLDING;
		entries.get(i++).key = FL_FLY_CRABWISE;
		entries.get(i++).key = FL_COORDINATED_CONTROL;
		entries.get(i++).key = FL_TURN_COORDINATED;
		entries.get(i++).key = FL_TURN_REVERSAL;
		entries.get(i++).key = FL_TURN_STEEP;
		entries.get(i++).key = FL_TURN_REVERSAL_STEEP;
		entries.get(i++).key = FL_NO_INSTRUMENTS;
		entries.get(i++).key = FL_SAFE_THERMALLING;
		entries.get(i++).key = FL_SAFE_RIDGE_SOARING;
		entries.get(i++).key = FL_SAFE_WAVE_SOARING;
		entries.get(i++).key = FL_LOOKOUT;
		entries.get(i++).key = FL_WX_TURBULENT;
		entries.get(i++).key = FL_SECUNDARY_EFFECTS;
		
		// Circuit
		for(int j = 0; j < ct.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_CIRCUIT;	
			entries.add(pe);
		}
		
		// i is 51 here; circuit entries fill indexes 51 to 55.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = CT_OVERALL;
		entries.get(i++).key = CT_NORMAL_CIRCUIT;
		entries.get(i++).key = CT_XWIND_CIRCUIT;
		entries.get(i++).key = CT_IMPROVISED_CIRCUIT;
		entries.get(i++).key = CT_XCOUNTRY_CIRCUIT;
		
		// Landing
		for(int j = 0; j < ld.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_LANDING;	
			entries.add(pe);
		}

		// i is 56 here; landing entries fill indexes 56 to 67.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = LD_OVERALL;
		entries.get(i++).key = LD_SPEED;
		entries.get(i++).key = LD_ROUND_OUT;
		entries.get(i++).key = LD_HOLD_OFF;
		entries.get(i++).key = LD_ROLL_OUT;
		entries.get(i++).key = LD_SIDESLIP_APPROACH;
		entries.get(i++).key = LD_STEEP_APPROACH;
		entries.get(i++).key = LD_TARGET_LANDING;
		entries.get(i++).key = LD_TARGET_LANDING_XWIND;
		entries.get(i++).key = LD_NO_AIRBRAKE_LANDING;
		entries.get(i++).key = LD_WX_TURBULENT;
		entries.get(i++).key = LD_FINAL;
		
		// Special
		for(int j = 0; j < sp.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_SPECIAL;	
			entries.add(pe);
		}
		
		
		// i is 68 here; special entries fill indexes 68 to 77.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = SP_OVERALL;
		entries.get(i++).key = SP_NEGATIVE_G;
		entries.get(i++).key = SP_STALL;
		entries.get(i++).key = SP_SPIN;
		entries.get(i++).key = SP_SPIRAL_DIVE;
		entries.get(i++).key = SP_SIDESLIP;
		entries.get(i++).key = SP_SIDESLIP_AIRBRAKE;
		entries.get(i++).key = SP_DAILY_INSPECTION;
		entries.get(i++).key = SP_RADIO_USE;
		entries.get(i++).key = SP_RADIO_DISCIPLINE;
		
		// Aerobatic
		for(int j = 0; j < ab.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_AEROBATIC;	
			entries.add(pe);
		}
		
		// i is 78 here; aerobatic entries fill indexes 78 to 86.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = AB_OVERALL;
		entries.get(i++).key = AB_SPIN;
		entries.get(i++).key = AB_CLOVER_LEAF;
		entries.get(i++).key = AB_WING_OVER;
		entries.get(i++).key = AB_CHANDELLE;
		entries.get(i++).key = AB_STALL_TURN;
		entries.get(i++).key = AB_INVERTED;
		entries.get(i++).key = AB_BARREL_ROLL;
		entries.get(i++).key = AB_ROLL;
		
		// Overland
		for(int j = 0; j < xc.length; j++)
		{
			ProficiencyEntry pe = new ProficiencyEntry();
			pe.category = ProficiencyEntry.CAT_XCOUNTRY;	
			entries.add(pe);
		}
		
		// i is 87 here; overland entries fill indexes 87 to 98, after which i equals the list size
		// of 99.
		entries.get(i).value = VAL_NOT_EXPANDED;
		entries.get(i++).key = XC_OVERALL;
		entries.get(i++).key = XC_DE_RIG;
		entries.get(i++).key = XC_RETRIEVE;
		entries.get(i++).key = XC_FLIGHT_PREPARATION;
		entries.get(i++).key = XC_LOCALIZING_THERMALS;
		entries.get(i++).key = XC_FLY_TECHNIQUE;
		entries.get(i++).key = XC_NAVIGATION;
		entries.get(i++).key = XC_OUTLANDING_CHOICE;
		entries.get(i++).key = XC_OUTLANDING_PROCEDURES;
		entries.get(i++).key = XC_TURNINGPOINT;
		entries.get(i++).key = XC_FINAL_GLIDE;
		entries.get(i++).key = XC_NAV_COMPUTER_KNOWLEDGE;
		
	
		
		// Every call returns new entry objects, so callers can change their values without
		// affecting other lists.
		return(entries);
	}
	
	/*
	 * Calculate number of rows in briefing list.
	 */
	public static int calcBriefingRowsMaster()
	{
		// Counts rows with every key of every category selected. With the nine _ALL masks this
		// gives 13+10+7+21+5+12+10+9+12 = 99, the same count as master's entries.
		int masks[] = {ASB_ALL, SWB_ALL, STB_ALL, FLB_ALL, CTB_ALL, LDB_ALL, SPB_ALL, ABB_ALL, XCB_ALL};
		return(calcBriefingRows(masks));
	}
	
	/*
	 * Calculate number of rows in briefing list.
	 */
	public static int calcBriefingRows(int masks[])
	{
		// Counts the set bits of masks[0] to masks[8], one row per bit, and sums them. Index k
		// belongs to the k-th category in declaration order. The array must have at least nine
		// elements or an ArrayIndexOutOfBoundsException is thrown; elements beyond the ninth are
		// ignored. For example, masks[0] = ASB_OVERALL | ASB_DISCIPLINE with the other eight 0
		// gives 2.
		int rows = 0;
		
		// Airmanship
		int mask = masks[0];
		int bit = 0x1;
		// All 32 positions are tested. After 31 shifts bit is 0x80000000, which still matches a
		// set sign bit; the 32nd shift makes it 0, and the loop ends there.
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		// Each following block repeats the same count for the next category mask: winch, tow,
		// flight, circuit, landing, special, aerobatic, overland.
		mask = masks[1];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[2];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[3];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[4];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[5];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[6];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[7];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		mask = masks[8];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
				rows++;
			bit <<= 1;
		}
		
		return(rows);
	}
	
	/*
	 * briefingAtRowMaster returns a record with the category and briefing key at
	 * the indicated row.
	 */
	public static int[] briefingAtRowMaster(int row)
	{
		// Resolves a row of the full master briefing list. Rows 0 to 98 are valid: row 13 gives
		// {CAT_START_WINCH, 0x1}, and row 35 gives {CAT_FLIGHT, 0x20}, i.e. FLB_SPEED_FAST.
		int masks[] = {ASB_ALL, SWB_ALL, STB_ALL, FLB_ALL, CTB_ALL, LDB_ALL, SPB_ALL, ABB_ALL, XCB_ALL};
		return(briefingAtRow(masks, row));
	}
	
	/**
	 * Finds the row-th set bit (counting from 0) across the nine masks, taken in the same category
	 * order and low-to-high bit order that calcBriefingRows counts in. It returns {category code,
	 * bit flag}. For masks[0] = 0x21, row 0 gives {2, 0x1}, row 1 gives {2, 0x20}, and row 2
	 * continues into masks[1]. The bit is in flag form, to be read with getKey(short, int) or
	 * translateBinary2Key, and the category is an int that needs a cast to short for those calls.
	 */
	public static int[] briefingAtRow(int masks[], int row)
	{
		// A new array is built on every call, so the caller owns it. It stays {0, 0} when row is
		// negative or not below the total row count, and 0 is neither a category nor a flag.
		int result[] = {0,0};
		int recCounter = 0;
		
		// Airmanship
		int mask = masks[0];
		int bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				// recCounter counts only set bits, so unselected keys are skipped and do not use
				// up row numbers.
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_AIRMANSHIP;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		// The remaining blocks repeat the search for the next category mask. recCounter carries
		// across blocks, which is what makes row a global index.
		mask = masks[1];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_START_WINCH;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[2];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_START_TOW;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[3];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_FLIGHT;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[4];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_CIRCUIT;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[5];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_LANDING;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[6];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_SPECIAL;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[7];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_AEROBATIC;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		mask = masks[8];
		bit = 0x1;
		for(int i = 0; i < 32; i++)
		{
			if((mask & bit) != 0x0)
			{
				if(recCounter == row)
				{
					result[0] = ProficiencyEntry.CAT_XCOUNTRY;
					result[1] = bit;
					return(result);
				}
				recCounter++;
			}
			bit <<= 1;
		}
		
		// Reached only when row is beyond the last set bit or negative.
		return(result);
	}
	
	
	
	
	//
	// Method: convert2Text
	// 
	// Purpose: Return complete text represenation of specified field
	//
	public static String convert2Text(ProficiencyEntry pe, short column)
	{
		// Turns one field of an entry into display text, chosen by a column identifier. A null
		// entry and an unhandled column both give "UNKNOWN". The briefing and demo columns give an
		// empty string when their bit is clear. The value column reads exactly as getValue does,
		// so VAL_BRIEFING | VAL_7 shows "UNKNOWN" while the numeric column shows "7".
		String s = "";
		String k[] = {null, null};
		
		if(pe == null)
			return("UNKNOWN");
		
		switch(column)
		{		
			case ProficiencyEntry.P_CATEGORY:
				s = getCategory(pe.category);
				break;
				
			case ProficiencyEntry.P_KEY:
				// pe.key is a short, so this calls the database-code overload of getKey.
				s = getKey(pe.category, pe.key);
				break;
				
			case ProficiencyEntry.P_VALUE:
				s = getValue(pe.value);
				break;
				
			case ProficiencyEntry.P_BRIEFING:
				// Tests one bit, so briefing shows even when a score or the demo bit is also set.
				if((pe.value & ProficiencyEntry.VAL_BRIEFING) != 0)
					s = "Briefing";
				break;
				
			case ProficiencyEntry.P_DEMO:
				if((pe.value & ProficiencyEntry.VAL_DEMO) != 0)
					s = "Demo";
				break;
				
			case ProficiencyEntry.P_VALUE_NUMERIC:
				// Always produces digits, "0" when no score can be read, so this column is never
				// empty.
				s = String.format("%d", getValueNumeric(pe.value));
				break;
				
			default:
				s = "UNKNOWN";
				break;
		}
			
		return(s);
	}
	
	//
	// Method: compare
	// 
	// Compares the specified field with needle. Returns a negative value, zero or a positive value
	//
	public static int compare(ProficiencyEntry pe, short column, String needle)
	{
		// Compares the text or number of one field with needle, for searching or sorting. Text
		// columns use String.compareTo on the same labels convert2Text produces. The numeric
		// column returns the score minus the parsed needle, so a VAL_9 entry against a needle
		// parsed as 7 gives 2. A null entry, an unhandled column, or a briefing or demo column
		// whose bit is clear returns -1 without looking at needle.
		int result = -1;
		
		if(pe == null)
			return(-1);
		
		switch(column)
		{		
			case ProficiencyEntry.P_CATEGORY:
				// An unknown category compares as the text "UNKNOWN", not as a failure.
				result = getCategory(pe.category).compareTo(needle);
				break;
				
			case ProficiencyEntry.P_KEY:
				result = getKey(pe.category, pe.key).compareTo(needle);
				break;
				
			case ProficiencyEntry.P_VALUE:
				result = getValue(pe.value).compareTo(needle);
				break;
			
			case ProficiencyEntry.P_DEMO:
				// With the demo bit clear, result stays -1, so such entries always order below
				// needle.
				if((pe.value & ProficiencyEntry.VAL_DEMO) != 0)
					result = "Demo".compareTo(needle);
				break;
				
			case ProficiencyEntry.P_BRIEFING:
				if((pe.value & ProficiencyEntry.VAL_BRIEFING) != 0)
					result = "Briefing".compareTo(needle);
				break;
				
			case ProficiencyEntry.P_VALUE_NUMERIC:
				// The subtraction stays small: scores are 0 to 10 and the difference only becomes
				// large if the parsed number is large.
				int number = Numbers.string2Int(needle);
				result = getValueNumeric(pe.value) - number;
				break;
		}
		
		return(result);	
	}
	
	//
	// Method: isValid
	// 
	// Returns false if field contains for example "Not Applicable"
	//
	public static boolean isValid(ProficiencyEntry pe, short column)
	{
		// Reports whether a field holds something meaningful. The category, key and value columns
		// are valid when nonzero, briefing and demo when their bit is set, and the numeric column
		// when a score can be read. A null entry or an unhandled column gives false. master's head
		// entries hold VAL_NOT_EXPANDED only, so they count as valid for P_VALUE but not for
		// P_VALUE_NUMERIC.
		boolean result = false;
		
		if(pe == null)
			return(result);
		
		switch(column)
		{		
			case ProficiencyEntry.P_CATEGORY:
				if(pe.category != 0)
					result = true;
				break;
				
			case ProficiencyEntry.P_KEY:
				if(pe.key != 0)
					result = true;
				break;
				
			case ProficiencyEntry.P_VALUE:
				// Any bit counts here, including the expansion bits, so this does not mean a score
				// exists.
				if(pe.value != 0)
					result = true;
				break;
			
			case ProficiencyEntry.P_DEMO:
				if((pe.value & ProficiencyEntry.VAL_DEMO) != 0)
					result = true;
				break;
				
			case ProficiencyEntry.P_BRIEFING:
				if((pe.value & ProficiencyEntry.VAL_BRIEFING) != 0)
					result = true;
				break;
				
			case ProficiencyEntry.P_VALUE_NUMERIC:
				// Uses getValueNumeric, so briefing and demo bits are ignored and any expansion
				// bit makes the result false.
				if(getValueNumeric(pe.value) != 0)
					result = true;
				break;
		}
		
		return(result);	
	}

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public static void printCleanup()
	{
	}
	
	//
	// Method: copy
	//
	public void copy(ProficiencyEntry pe)
	{
		// Copies the three fields from pe into this entry; afterwards the two entries share no
		// state. A null pe throws NullPointerException on the first line, before any field
		// changes.
		this.category = pe.category;
		this.key = pe.key;
		this.value = pe.value;
	}
}
