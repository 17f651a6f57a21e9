/*
 * Holds one pilot proficiency record and the static helpers that fill, score and show it. Per-item
 * results are kept in memory as a list of category/key/value entries. They are stored as text in
 * rawData: string2Results decodes that text into results, and results2String encodes results back
 * into it. The scoring methods read results, and the start and interval counters query flight and
 * proficiency data through the FlightData and ZalvaNoData singletons. Each of these methods writes
 * its result into a field of the record. The P_ codes pick a field for convert2Text, compare and
 * isValid, which serve as generic accessors for listing, sorting and filtering.
 */
package DataController.ZalvaNo;

import Controller.AppController;
import Controller.ViewMask;

import DataController.Flight.FlightData;
import DataController.Flight.Flight;
import DataController.Preferences.SystemPref;
import DataController.StartSequence.StartSequenceData;
import DataController.StartSequence.StartSequence;
import DataController.Users.User;
import DataController.Users.UserData;

import StdLib.Coding;
import StdLib.DateTime;
import StdLib.Numbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Record fields are public and are set directly by callers and by the static helpers below; there
 * are no accessors.
 */
public class ZalvaNo
{
  /**
   * Flag bits for the bitfield field. The six kind flags STUDENT to YEAR_CHECK fill bits 0 to 5,
   * which is exactly the PROF_KIND_ALL mask 0x003F.
   */
  public static final short  STUDENT               = 1;
  public static final short  PROF_CHECK            = 1<<1;
  public static final short  CHECK_FLIGHT          = 1<<2;
  public static final short  OBSERVATION           = 1<<3;
  public static final short  SIMULATOR             = 1<<4;
  public static final short  YEAR_CHECK            = 1<<5;
  public static final short  PROF_KIND_ALL         = (short)0x003F;
  public static final short  PROF_NO_SCORING       = 1<<8;
  public static final short  REMARKS_HIDDEN        = 1<<12;
  public static final short  MODE_SYLLABUS         = 1<<13;
  /**
   * Score thresholds, all within the 0 to 100 range that getNumericalScore and the averaging
   * methods produce. SCORE_BELOW_SOLO and SCORE_MARGINAL share the value 50.
   */
  public static final short  SCORE_MINIMAL         = 0;
  public static final short  SCORE_LOW             = 40;
  public static final short  SCORE_MARGINAL        = 50;
  public static final short  SCORE_ADEQUATE        = 60;
  public static final short  SCORE_GOOD            = 80;
  public static final short  SCORE_EXCELLENT       = 90;
  public static final short  SCORE_BELOW_SOLO      = 50;
  public static final short  SCORE_SOLO_STANDARD   = 70;
  public static final short  SCORE_LICENSE_STANDARD = 80;
  public static final short  SCORE_ABOVE_LICENSE_STANDARD = 90;
  public static final short  P_CLASS_PILOT_PROFICIENCY     =      56;
  public static final short  P_CLASS_PROFICIENCY_FLIGHT    =      57;

  public int     regNr;
  public long    timestamp;
  public long    profCheckId;
  public String  modUser;
  public String  pilot;
  public String  auditor;
  public String  remarks;
  public String  rawData;
  public String  flights;
  public long    auditDate;
  public int     totalStartsBefore;
  public int     intervalDays;
  public int     intervalProfDays;
  public int     intervalProfStarts;
  public short   score;
  public short   timeScore;
  public short   compensatedScore;
  public short   auditStarts;
  /**
   * Holds the flag bits declared above; convert2Text, compare and isValid test single bits of it.
   */
  public short   bitfield;
  public short   facility;
  /**
   * Stays null until string2Results or addEntry fills it; the scoring and lookup methods check for
   * null before reading it.
   */
  public ArrayList<ProficiencyEntry> results;

  /**
   * Sets only the audit date; every other field keeps its Java default, so results stays null.
   */
  public  ZalvaNo(long date)
  {
    auditDate = date;
  }

  /**
   * Leaves every field at its default, with null strings and null results.
   */
  public ZalvaNo()
  {

  }

  /**
   * Selector codes for convert2Text, compare and isValid. P_YEAR_CHECK is 22 and sits after the
   * timestamp codes 19 to 21, so the codes are not in field order.
   */
  public  static final short  P_PILOT               =       1;
  public  static final short  P_AUDITOR             =       2;
  public  static final short  P_REMARKS             =       3;
  public  static final short  P_AUDITDATE           =       4;
  public  static final short  P_AUDITTIME           =       5;
  public  static final short  P_STARTSBEFORE        =       6;
  public  static final short  P_INTERVAL_DAYS       =       7;
  public  static final short  P_INTERVAL_PROFDAYS   =       8;
  public  static final short  P_INTERVAL_PROFSTARTS =       9;
  public  static final short  P_SCORE               =      10;
  public  static final short  P_TIMESCORE           =      11;
  public  static final short  P_COMPSCORE           =      12;
  public  static final short  P_AUDITSTARTS         =      13;
  public  static final short  P_STUDENT             =      14;
  public  static final short  P_PROF_CHECK          =      15;
  public  static final short  P_CHECK_FLIGHT        =      16;
  public  static final short  P_OBSERVATION         =      17;
  public  static final short  P_SIMULATOR           =      18;
  public  static final short  P_YEAR_CHECK          =      22;

  public  static final short  P_TIMESTAMP_DATE      =      19;
  public  static final short  P_TIMESTAMP_TIME      =      20;
  public  static final short  P_MODUSER             =      21;

  /**
   * Read once, when the class is initialised. AppController.userEnv must already be set by then,
   * and later changes to the preference are not seen here.
   */
  private static boolean syllabusBriefing = AppController.userEnv.userPref.syllabusBriefing();

  /**
   * Writes three shorts per entry, in the order category, key, value. Each short is XORed with a
   * mask that depends on the entry's position.
   */
  private static short[] encode(ArrayList<ProficiencyEntry> array)
  {
    short[]  code;
    short    area;
    int      i, n;
    ProficiencyEntry  entry;

    // Walks from the end so removals do not shift entries that are still to be checked.
    // Zero-valued entries are removed from the caller's list itself, so p.results loses them too.
    for (i=array.size()-1; i>=0; i--)
    {
      entry = array.get(i);
      if (entry.value == 0)  array.remove(entry);
    }

    n = array.size();
    code = new short[n*3];

    for (i=0; i<n; i++)
    {
      entry = array.get(i);
      area  = entry.category;
      // The mask is 0x7370 with the low bits set to i mod 15. Entry 0 uses 0x7370 and entry 14
      // uses 0x737E, and at entry 15 the cycle restarts with 0x7370.
      area  = (short)(area ^ (0x7370 | (i % 15)));
      code[i*3] = area;
      area = entry.key;
      area  = (short)(area ^ (0x7370 | (i % 15)));
      code[i*3+1] = area;
      area = entry.value;
      area  = (short)(area ^ (0x7370 | (i % 15)));
      code[i*3+2] = area;
    }
    return (code);
  }

  /**
   * Reverses encode. XOR with the same position mask restores each short, so an entry must be
   * decoded at the index it was encoded at.
   */
  private static ArrayList<ProficiencyEntry> decode(short[]  code)
  {
    ArrayList<ProficiencyEntry>   array;
    ProficiencyEntry  entry;
    int      i, n;
    short    area;

    array = new ArrayList<ProficiencyEntry>();
    // Integer division drops one or two trailing shorts when the length is not a multiple of
    // three.
    n = code.length / 3;
    for (i=0; i<n; i++)
    {
      entry = new ProficiencyEntry();
      area  = (short)(code[i*3] ^ (0x7370 | (i % 15)));
      entry.category = area;
      area  = (short)(code[i*3+1] ^ (0x7370 | (i % 15)));
      entry.key = area;
      area  = (short)(code[i*3+2] ^ (0x7370 | (i % 15)));
      entry.value = area;
      array.add(entry);
    }

    return(array);
  }

  /**
   * Compares the first component returned by DateTime.splitDate for each date. A zero date stands
   * for today in the system time zone.
   */
  private static int intervalDays(long date1, long date2)
  {
    long[]  s1, s2;
    int  diff = 0;

    s1 = new long[2];
    s2 = new long[2];

    if (date1 != 0) s1 = DateTime.splitDate(date1);
    else            s1 = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));
    if (date2 != 0) s2 = DateTime.splitDate(date2);
    else            s2 = DateTime.splitDate(DateTime.nowDateInTimezone(AppController.sysPref.timeZone));

    // The result is always the absolute difference, so argument order does not matter.
    if (s1[0] > s2[0]) diff = (int)(s1[0] - s2[0]);
    else               diff = (int)(s2[0] - s1[0]);

    return(diff);
  }

  /**
   * Returns "UNKNOWN" for a null record or an unknown code. Flag codes give an empty string when
   * the bit is clear, and date codes give an empty string when the date is 0.
   */
  public static String convert2Text(ZalvaNo p, short format)
  {
    String  text = "";
    String[] dt = new String[2];

    if (p == null) return("UNKNOWN");
    switch (format)
    {
      case P_PILOT:
          text = UserData.getRealNameOfIdent(p.pilot);
          break;
      case P_AUDITOR:
          text = UserData.getRealNameOfIdent(p.auditor);
          break;
      case P_REMARKS:
          text = p.remarks;
          break;
      case P_AUDITDATE:
          if (p.auditDate != 0)
          {
            // date2String returns a date and time pair; index 0 is used for the date code and
            // index 1 for the time code.
            dt = DateTime.date2String(p.auditDate, 'E', true);
            text = dt[0];
          }
          break;
      case P_AUDITTIME:
          if (p.auditDate != 0)
          {
            dt = DateTime.date2String(p.auditDate, 'E', true);
            text = dt[1];
          }
          break;
      case P_STARTSBEFORE:
          text = String.format("%d", p.totalStartsBefore);
          break;
      case P_INTERVAL_DAYS:
          text = String.format("%d", p.intervalDays);
          break;
      case P_INTERVAL_PROFDAYS:
          text = String.format("%d", p.intervalProfDays);
          break;
      case P_INTERVAL_PROFSTARTS:
          text = String.format("%d", p.intervalProfStarts);
          break;
      case P_SCORE:
          text = String.format("%d", p.score);
          break;
      case P_TIMESCORE:
          text = String.format("%d", p.timeScore);
          break;
      case P_COMPSCORE:
          text = String.format("%d", p.compensatedScore);
          break;
      case P_AUDITSTARTS:
          text = String.format("%d", p.auditStarts);
          break;
      case P_STUDENT:
          if ((p.bitfield & STUDENT) != 0) text = "Student";
          break;
      case P_PROF_CHECK:
          if ((p.bitfield & PROF_CHECK) != 0) text = "Prof Check";
          break;
      case P_CHECK_FLIGHT:
          if ((p.bitfield & CHECK_FLIGHT) != 0) text = "Check Flight";
          break;
      case P_OBSERVATION:
          if ((p.bitfield & OBSERVATION) != 0) text = "Observation";
          break;
      case P_SIMULATOR:
          if ((p.bitfield & SIMULATOR) != 0) text = "Simulator";
          break;
      case P_TIMESTAMP_DATE:
          if (p.timestamp != 0)
          {
            dt = DateTime.date2String(p.timestamp, 'E', true);
            text = dt[0];
          }
          break;
      case P_TIMESTAMP_TIME:
          if (p.timestamp != 0)
          {
            dt = DateTime.date2String(p.timestamp, 'E', true);
            text = dt[1];
          }
          break;
      case P_MODUSER:
          text = p.modUser;
          break;
      case P_YEAR_CHECK:
          if ((p.bitfield & YEAR_CHECK) != 0) text = "Year Check";
          break;
      default:
          text = "UNKNOWN";
    }
    return(text);
  }

  /**
   * Returns the sign of record minus val, in the manner of a comparator. The result is -1 for a
   * null record, an unknown code, a clear flag or a zero date. Numeric codes parse val and
   * subtract, for example a score of 75 against "80" gives -5.
   */
  public static int compare(ZalvaNo p, short format, String val)
  {
    String  text = "";
    int  res = -1;
    long d1, d2;
    int  value;

    if (p == null) return(-1);
    switch (format)
    {
      case P_PILOT:
          text = UserData.getRealNameOfIdent(p.pilot);
          res  = text.compareTo(val);
        break;
      case P_AUDITOR:
          text = UserData.getRealNameOfIdent(p.auditor);
          res  = text.compareTo(val);
          break;
      case P_REMARKS:
          res = p.remarks.compareTo(val);
          break;
      case P_AUDITDATE:
      // Both audit codes compare the full auditDate against the parsed string. The long difference
      // is narrowed to int.
      case P_AUDITTIME:
          if (p.auditDate != 0)
          {
            d2 = DateTime.string2Date(val, null, 'E');
            res = (int)(p.auditDate - d2);
          }
          break;
      case P_STARTSBEFORE:
          value = Numbers.string2Int(val);
          res = p.totalStartsBefore - value;
          break;
      case P_INTERVAL_DAYS:
          value = Numbers.string2Int(val);
          res = p.intervalDays - value;
          break;
      case P_INTERVAL_PROFDAYS:
          value = Numbers.string2Int(val);
          res = p.intervalProfDays - value;
          break;
      case P_INTERVAL_PROFSTARTS:
          value = Numbers.string2Int(val);
          res = p.intervalProfStarts - value;
          break;
      case P_SCORE:
          value = Numbers.string2Int(val);
          res = p.score - value;
          break;
      case P_TIMESCORE:
          value = Numbers.string2Int(val);
          res = p.timeScore - value;
          break;
      case P_COMPSCORE:
          value = Numbers.string2Int(val);
          res = p.compensatedScore - value;
          break;
      case P_AUDITSTARTS:
          value = Numbers.string2Int(val);
          res = p.auditStarts - value;
          break;
      case P_STUDENT:
          if ((p.bitfield & STUDENT) != 0) res = "Student".compareTo(val);
          break;
      case P_PROF_CHECK:
          if ((p.bitfield & PROF_CHECK) != 0) res = "Prof Check".compareTo(val);
          break;
      case P_CHECK_FLIGHT:
          if ((p.bitfield & CHECK_FLIGHT) != 0) res = "Check Flight".compareTo(val);
          break;
      case P_OBSERVATION:
          if ((p.bitfield & OBSERVATION) != 0) res = "Observation".compareTo(val);
          break;
      case P_SIMULATOR:
          if ((p.bitfield & SIMULATOR) != 0) res = "Simulator".compareTo(val);
          break;
      case P_TIMESTAMP_DATE:
          if (p.timestamp != 0)
          {
            d2 = DateTime.string2Date(val, null, 'E');
            // Only the date component of the timestamp takes part here; the next case uses only
            // its time component.
            d1 = DateTime.splitDate(p.timestamp)[0];
            res = (int)(d1 - d2);
          }
          break;
      case P_TIMESTAMP_TIME:
          if (p.timestamp != 0)
          {
            d2 = DateTime.string2Time(val);
            d1 = DateTime.splitDate(p.timestamp)[1];
            res = (int)(d1 - d2);
          }
          break;
      case P_MODUSER:
          res = p.modUser.compareTo(val);
          break;
      case P_YEAR_CHECK:
          if ((p.bitfield & YEAR_CHECK) != 0) res = "Year Check".compareTo(val);
          break;
    }
    return(res);
  }

  /**
   * Reports whether the chosen field holds something. A null string, a zero number, a zero date or
   * a clear flag all count as not valid, and so does an unknown code.
   */
  public static boolean isValid(ZalvaNo p, short msg)
  {
    boolean valid = false;

    if(p == null) return(false);
    switch (msg)
    {
      case P_PILOT:
        if (p.pilot != null) valid = true;
        break;
      case P_AUDITOR:
        if (p.auditor != null) valid = true;
        break;
      case P_REMARKS:
        if (p.remarks != null) valid = true;
        break;
      case P_AUDITDATE:
      case P_AUDITTIME:
        if (p.auditDate != 0) valid = true;
        break;
      case P_STARTSBEFORE:
        if (p.totalStartsBefore != 0) valid = true;
        break;
      case P_INTERVAL_DAYS:
        if (p.intervalDays != 0) valid = true;
        break;
      case P_INTERVAL_PROFDAYS:
        if (p.intervalProfDays != 0) valid = true;
        break;
      case P_INTERVAL_PROFSTARTS:
        if (p.intervalProfStarts != 0) valid = true;
        break;
      case P_SCORE:
        if (p.score != 0) valid = true;
        break;
      case P_TIMESCORE:
        if (p.timeScore != 0) valid = true;
        break;
      case P_COMPSCORE:
        if (p.compensatedScore != 0) valid = true;
        break;
      case P_AUDITSTARTS:
        if (p.auditStarts != 0) valid = true;
        break;
      case P_STUDENT:
        if ((p.bitfield & STUDENT) != 0) valid = true;
        break;
      case P_PROF_CHECK:
        if ((p.bitfield & PROF_CHECK) != 0) valid = true;
        break;
      case P_CHECK_FLIGHT:
        if ((p.bitfield & CHECK_FLIGHT) != 0) valid = true;
        break;
      case P_OBSERVATION:
        if ((p.bitfield & OBSERVATION) != 0) valid = true;
        break;
      case P_SIMULATOR:
        if ((p.bitfield & SIMULATOR) != 0) valid = true;
        break;
      case P_TIMESTAMP_DATE:
      case P_TIMESTAMP_TIME:
        if (p.timestamp != 0) valid = true;
        break;
      case P_MODUSER:
        if (p.modUser != null) valid = true;
        break;
      case P_YEAR_CHECK:
        if ((p.bitfield & YEAR_CHECK) != 0) valid = true;
        break;
    }
    return(valid);
  }

  /**
   * Has an empty body, so calling it has no effect.
   */
  public static void printCleanup()
  {

  }

  /**
   * After decoding, rawData is set to null, which leaves results as the only copy until
   * results2String rebuilds it.
   */
  public static void string2Results(ZalvaNo p)
  {
    p.results = decode(Coding.asc2ShortArray(p.rawData));
    p.rawData = null;
  }

  /**
   * Encoding drops zero-valued entries from p.results itself, not only from the stored text.
   */
  public static void results2String(ZalvaNo p)
  {
    p.rawData = Coding.shortArray2Asc(encode(p.results));
  }

  /**
   * Clears the low four bits before matching, so a value carrying a briefing bit maps the same as
   * the bare value. VAL_1 to VAL_10 map to 10 to 100, and any other value maps to 0.
   */
  public static short getNumericalScore(short score)
  {
    short  numval = 0;
    score &= ~0x000F;
    switch(score)
    {
      case ProficiencyEntry.VAL_1:
        numval = 10;
        break;
      case ProficiencyEntry.VAL_2:
        numval = 20;
        break;
      case ProficiencyEntry.VAL_3:
        numval = 30;
        break;
      case ProficiencyEntry.VAL_4:
        numval = 40;
        break;
      case ProficiencyEntry.VAL_5:
        numval = 50;
        break;
      case ProficiencyEntry.VAL_6:
        numval = 60;
        break;
      case ProficiencyEntry.VAL_7:
        numval = 70;
        break;
      case ProficiencyEntry.VAL_8:
        numval = 80;
        break;
      case ProficiencyEntry.VAL_9:
        numval = 90;
        break;
      case ProficiencyEntry.VAL_10:
        numval = 100;
        break;
    }
    return(numval);
  }

  /**
   * Plain integer average over entries that have a bit above bit 3 set. Example: 0x1000 (80) and
   * 0x0400 (60) give 70. The result is also stored in p.score.
   */
  public static short calcScore(ZalvaNo p)
  {
    int  score, num;
    ProficiencyEntry  entry;

    score = 0;
    num   = 0;
    // With null or empty results, the method returns 0 and p.score is not touched.
    if (p.results == null) return(0);
    if (p.results.size() == 0) return(0);

    for (int i=0; i<p.results.size(); i++)
    {
      entry = p.results.get(i);
      // Entries with only bits 0 to 3 set are skipped and do not count toward the average.
      if ((entry.value & 0xFFF0) == 0) continue;
      score += getNumericalScore(entry.value);
      num++;
    }
    // If every entry was skipped, num stays 0 and score 0 is stored.
    if (num != 0) score = score / num;
    p.score = (short)score;
    return((short)score);
  }

  /**
   * Weighted average of the entry scores plus the time score. calcScoreTimeCompensation runs first
   * and sets p.timeScore even when the results checks then return 0 early without storing
   * compensatedScore.
   */
  public static short calcScoreCompensated(ZalvaNo p)
  {
    int  score, scr, num;
    short  delta;
    ProficiencyEntry  entry;

    score = 0;
    num   = 0;
    delta = calcScoreTimeCompensation(p);
    if (p.results == null) return(0);
    if (p.results.size() == 0) return(0);

    for (int i=0; i<p.results.size(); i++)
    {
      entry = p.results.get(i);
      if ((entry.value & 0xFFF0) == 0) continue;
      scr = getNumericalScore(entry.value);
      // An entry whose value has any of the bits in 0x00E0 counts three times. If it has only bits
      // from the rest of 0x03E0, it counts twice, and otherwise once.
      if ((entry.value & 0x03E0) != 0)
      {
        if ((entry.value & 0x00E0) != 0)
        {
          score += scr * 3;
          num += 3;
        }
        else
        {
          score += scr * 2;
          num += 2;
        }
      }
      else
      {
        score += scr;
        num++;
      }
    }

    // A positive time score is weighted the same way: below 40 counts three times, 40 to 50 twice
    // and above 50 once. Example: one entry scoring 80 at weight 1 plus a delta of 30 at weight 3
    // gives (80 + 90) / 4 = 42, because integer division drops the fraction.
    if (delta > 0)
    {
      if (delta <= 50)
      {
        if (delta < 40)
        {
          score += delta * 3;
          num += 3;
        }
        else
        {
          score += delta * 2;
          num += 2;
        }
      }
      else
      {
        score += delta;
        num++;
      }
    }

    if (num != 0) score = score / num;
    p.compensatedScore = (short)score;
    return((short)score);
  }

  /**
   * Scores recent currency over the 182 days before the audit from two measures, the start count
   * and the flown minutes. The larger of the two is kept and capped at 100, and no lower bound is
   * applied.
   */
  public static short calcScoreTimeCompensation(ZalvaNo p)
  {
    int  starts, time, score, scoreT;
    SystemPref sysPref = AppController.sysPref;

    starts = recencyStarts(p.pilot, p.auditDate, 182);
    time   = recencyMinutes(p.pilot, p.auditDate, 182);
    // Example with currencyStarts6M[1] = 10 and [2] = 20: 25 starts give 50 + 5 = 55, 15 starts
    // give 10 + 5 = 15, and 8 starts give 8.
    if (starts > sysPref.currencyStarts6M[2]) score = 50 + (starts - sysPref.currencyStarts6M[2]);
    else if (starts > sysPref.currencyStarts6M[1]) score = 10 + (starts - sysPref.currencyStarts6M[1]);
    else score = starts;
    // The thresholds are subtracted from minutes and the difference is divided by 60. With
    // currencyHrs6M[2] = 1200, 1500 minutes give 50 + 300 / 60 = 55. Below currencyHrs6M[0], the
    // else branch yields a negative value.
    if (time > sysPref.currencyHrs6M[2]) scoreT = 50 + ((time - sysPref.currencyHrs6M[2]) / 60);
    else if (time > sysPref.currencyHrs6M[1]) scoreT = 10 + ((time - sysPref.currencyHrs6M[1]) / 60);
    else scoreT = (time - sysPref.currencyHrs6M[0]) / 60;
    if (score > scoreT) score = score;
    else score = scoreT;
    if (score > 100) score = 100;
    p.timeScore = (short)score;
    return((short)score);
  }

  /**
   * Returns 0 only when results is null. When no entry passes the filter, the starting value is
   * returned, which is the mapped VAL_10 plus 100, not 0.
   */
  public static short minScore(ZalvaNo p)
  {
    short min;
    short code;

    min = (short)(getNumericalScore(ProficiencyEntry.VAL_10) + 100);

    if (p.results == null) return(0);

    for (int i=0; i<p.results.size(); i++)
    {
      code = p.results.get(i).value;
      if ((code & 0xFFF0) == 0) continue;
      if (getNumericalScore(code) < min) min = getNumericalScore(code);
    }
    return(min);
  }

  /**
   * Returns 0 both when results is null and when no entry passes the filter.
   */
  public static short maxScore(ZalvaNo p)
  {
    short max;
    short code;

    max = 0;

    if (p.results == null) return(0);

    for (int i=0; i<p.results.size(); i++)
    {
      code = p.results.get(i).value;
      if ((code & 0xFFF0) == 0) continue;
      if (getNumericalScore(code) > max) max = getNumericalScore(code);
    }
    return(max);
  }

  /**
   * Takes the running total stored on the latest earlier record of the same pilot. It then adds
   * the flights from that record's audit date up to one minute before this audit. The result is
   * returned and not stored in p.
   */
  public static int totalStartsBefore(ZalvaNo p)
  {
    int   starts;
    int[] date;
    ZalvaNo other;
    ZalvaNo before;
    ArrayList<Flight>  flightArray;
    ArrayList<ZalvaNo>  array;
    ViewMask   mask;

    array = ZalvaNoData.instance().loadPilotData(p.pilot);
    before = null;
    starts = 0;
    mask = new ViewMask();
    if (array != null)
    {
      for (int i=0; i<array.size(); i++)
      {
        other = array.get(i);
        // Records on or after this audit date are skipped, so the one kept is the latest strictly
        // earlier audit.
        if (other.auditDate >= p.auditDate) continue;
        if (before == null) before = other;
        else if (other.auditDate > before.auditDate) before = other;
      }
    }
    if (before != null)
    {
      starts = before.totalStartsBefore;
      mask.dates[0] = before.auditDate;

    }
    else
    {
      // With no earlier record, counting starts at 1 January of the current year, taken from
      // today's Julian date.
      date = DateTime.julian2Date(DateTime.nowJDate());
      mask.dates[0] = DateTime.ymd2Date(date[0], 1, 1);
    }

    // The range end is one minute before the audit, so flights at the audit time itself are not
    // counted.
    mask.dates[1] = p.auditDate - 1;
    mask.pilot    = p.pilot;
    flightArray   = FlightData.instance().loadDataWithMask(mask);
    if (flightArray != null)
    {
      starts += flightArray.size();
      flightArray.clear();
    }
    return(starts);
  }

  public static int recencyStarts(String user, long date, long days)
  {
    ArrayList<Flight> flightArray;
    ArrayList<Flight> flightArrayPreceeding;
    long      dateIn;

    // dates are counted in minutes
    dateIn = date - days * 1440L;
    // Flights from the current database and from AppController.preceedingDB are merged into one
    // list. The count returned is the sum of both.
    flightArray = FlightData.instance().loadDataOfPilot(user, 0, 0, dateIn, date, false, true, true, false, null);
    flightArrayPreceeding = FlightData.instance().loadDataOfPilot(AppController.preceedingDB, user, 0, 0, dateIn, date);
    flightArray.ensureCapacity(flightArray.size()+flightArrayPreceeding.size());
    for (int i=0; i<flightArrayPreceeding.size(); i++) flightArray.add(flightArrayPreceeding.get(i));
    FlightData.sort(flightArray);
    return(flightArray.size());
  }

  public static int recencyMinutes(String user, long date, long days)
  {
    int  minutes;
    ArrayList<Flight> flightArray;
    ArrayList<Flight> flightArrayPreceeding;
    Flight  flight;
    long  dateIn;

    // dates are counted in minutes
    dateIn = date - days * 1440L;
    minutes = 0;
    flightArray = FlightData.instance().loadDataOfPilot(user, 0, 0, dateIn, date, false, true, true, false, null);
    flightArrayPreceeding = FlightData.instance().loadDataOfPilot(AppController.preceedingDB, user, 0, 0, dateIn, date);
    flightArray.ensureCapacity(flightArray.size()+flightArrayPreceeding.size());
    for (int i=0; i<flightArrayPreceeding.size(); i++) flightArray.add(flightArrayPreceeding.get(i));
    FlightData.sort(flightArray);
    for (int i=0; i<flightArray.size(); i++)
    {
      flight = flightArray.get(i);
      // Flights with no positive arrival time add nothing. Each of the others adds its arrival
      // minus departure in minutes.
      if (flight.ata > 0) minutes += flight.ata - flight.atd;
    }
    return(minutes);
  }

  /**
   * Loads every flight of the pilot and walks them from the last index to the first. Each flight
   * departing before the audit overwrites days, so the value left comes from the lowest-indexed
   * such flight. Without such a flight, 0 is stored.
   */
  public static int intervalDays(ZalvaNo p)
  {
    int  days;
    ArrayList<Flight>  array;
    Flight flight;

    days = 0;
    array = FlightData.instance().loadDataOfPilot(p.pilot, 0, 0, 0L, 0L, false, true, true, false, null);
    for (int i=array.size()-1; i>=0; i--)
    {
      flight = array.get(i);
      if (flight.atd >= p.auditDate) continue;
      // Dividing each minute count by 1440 before subtracting gives whole calendar days. For
      // example, 23:00 one day and 01:00 the next day give 1.
      days = (int)((p.auditDate / 1440L) - (flight.atd / 1440L));
    }
    p.intervalDays = days;
    return(days);
  }

  /**
   * Uses the audit date of the list entry just before p. The entry is found with indexOf; when it
   * is at index 0 or not found, today's date is used instead. The day difference is stored in
   * intervalProfDays.
   */
  public static int intervalProficiencyDays(ZalvaNo p)
  {
    int  days;
    int  index;
    ArrayList<ZalvaNo>  array;
    long date;
    long date1;

    days   = 0;
    date   = p.auditDate;
    array  = ZalvaNoData.instance().loadPilotData(p.pilot);
    index  = array.indexOf(p);
    if (index > 0) date1 = array.get(index - 1).auditDate;
    else date1 = DateTime.nowDateInTimezone(AppController.sysPref.timeZone);
    days = (int)((date1 / 1440L)- (date / 1440L));
    p.intervalProfDays = days;
    return(days);
  }

  /**
   * Counts the pilot's flights from the latest earlier audit, or from 1 January of this year when
   * there is none, up to one day before this audit. Unlike totalStartsBefore, it adds no earlier
   * total and stores the result in p.
   */
  public static int intervalProficiencyStarts(ZalvaNo p)
  {
    int   starts;
    int[] date;
    ZalvaNo other;
    ZalvaNo before;
    ArrayList<Flight>  flightArray;
    ArrayList<ZalvaNo>  array;
    ViewMask   mask;

    before = null;
    starts = 0;
    mask   = new ViewMask();

    array = ZalvaNoData.instance().loadPilotData(p.pilot);
    if (array == null) return(0);
    for (int i=0; i<array.size(); i++)
    {
      other = array.get(i);
      if (other.auditDate >= p.auditDate) continue;
      if (before == null) before = other;
      else if (other.auditDate > before.auditDate) before = other;
    }
    if (before != null) mask.dates[0] = before.auditDate;
    else
    {
      date = DateTime.julian2Date(DateTime.nowJDate());
      mask.dates[0] = DateTime.ymd2Date(date[0], 1, 1);
    }

    // The end is 1440 minutes before the audit, so flights within the last day before the audit
    // are excluded.
    mask.dates[1] = p.auditDate - 1440L;
    mask.pilot    = p.pilot;
    flightArray   = FlightData.instance().loadDataWithMask(mask);
    if (flightArray != null)
    {
      starts = flightArray.size();
      flightArray.clear();
    }
    p.intervalProfStarts = starts;
    return(starts);
  }

  /**
   * Orders entries by category and then by key. Subtracting two shorts in int arithmetic cannot
   * overflow.
   */
  public static void sort(ArrayList<ProficiencyEntry> array)
  {
    Collections.sort(array, new Comparator<ProficiencyEntry>()
    {
      public int compare(ProficiencyEntry e1, ProficiencyEntry e2)
      {
        int  cmp = 0;

        cmp = e1.category - e2.category;
        if (cmp != 0) return(cmp);

        return(e1.key - e2.key);
      }
    });
  }

  /**
   * Linear search that returns the first entry matching both category and key. A null list or no
   * match gives null.
   */
  public static ProficiencyEntry findEntry(short cat, short key, ArrayList<ProficiencyEntry> array)
  {
    ProficiencyEntry entry;

    if (array == null) return(null);
    for (int i=0; i<array.size(); i++)
    {
      entry = array.get(i);
      if (entry.category == cat)
      {
        if (entry.key == key) return(entry);
      }
    }
    return (null);
  }

  /**
   * Collects the pilot's records dated on or before p's audit date that hold at least one briefing
   * entry. The break adds each record at most once. The result is null if loading fails and empty
   * if nothing matches.
   */
  public static ArrayList<ZalvaNo> proficiencyArray(ZalvaNo p)
  {
    ArrayList<ZalvaNo>  result;
    ArrayList<ZalvaNo>  array;
    ZalvaNo  pp;

    result = new ArrayList<ZalvaNo>();
    array  = ZalvaNoData.instance().loadPilotData(p.pilot);
    if (array == null) return(null);
    for (int i=0; i<array.size(); i++)
    {
      pp = array.get(i);
      if (pp.auditDate > p.auditDate) continue;
      if (pp.results == null) continue;
      for (int j=0; j<pp.results.size(); j++)
      {
        // bit 0 marks a briefing
        if ((pp.results.get(j).value & ProficiencyEntry.VAL_BRIEFING) != 0)
        {
          result.add(pp);
          break;
        }
      }
    }
    return(result);
  }

  /**
   * Unlike proficiencyArray, there is no date limit. A record qualifies if any entry has a bit in
   * 0x7FE3.
   */
  public static ArrayList<ZalvaNo> proficiencyArrayAllResults(ZalvaNo p)
  {
    ArrayList<ZalvaNo>  result;
    ArrayList<ZalvaNo>  array;
    ZalvaNo  pp;

    result = new ArrayList<ZalvaNo>();
    array  = ZalvaNoData.instance().loadPilotData(p.pilot);
    if (array == null) return(null);
    for (int i=0; i<array.size(); i++)
    {
      pp = array.get(i);
      if (pp.results == null) continue;
      for (int j=0; j<pp.results.size(); j++)
      {
        if ((pp.results.get(j).value & 0x7FE3) != 0)
        {
          result.add(pp);
          break;
        }
      }
    }
    return(result);
  }

  /**
   * Returns the first record, in list order, with a briefing bit on the given category and key.
   * Every record must have non-null results, which holds for the lists built above because records
   * with null results are skipped there.
   */
  public static ZalvaNo getBriefing(ArrayList<ZalvaNo> array, short cat, short feature)
  {
    ProficiencyEntry  entry;
    ZalvaNo  p;

    for (int i=0; i<array.size(); i++)
    {
      p = array.get(i);
      for (int j=0; j<p.results.size(); j++)
      {
        entry = p.results.get(j);
        if (entry.category != cat) continue;
        if (entry.key != feature) continue;
        if ((entry.value & 0x0001) != 0) return(p);
      }
    }
    return(null);
  }

  /**
   * Same search as getBriefing, but it matches any bit in 0x7FE3 instead of only bit 0.
   */
  public static ZalvaNo getScoringEntry(ArrayList<ZalvaNo> array, short cat, short feature)
  {
    ProficiencyEntry  entry;
    ZalvaNo  p;

    for (int i=0; i<array.size(); i++)
    {
      p = array.get(i);
      for (int j=0; j<p.results.size(); j++)
      {
        entry = p.results.get(j);
        if (entry.category != cat) continue;
        if (entry.key != feature) continue;
        if ((entry.value & 0x7FE3) != 0) return(p);
      }
    }
    return(null);
  }

  /**
   * Gathers up to maxNumForPilot records for each pilot in the start sequences of the selected
   * date, taken in loaded order, and sorts them with ZalvaNoData.sort. Returns null when that date
   * has no sequences.
   */
  public static ArrayList<ZalvaNo> getStartSequencePilotProficiencies(String function, int maxNumForPilot)
  {
    int     i, i1, num, max;
    StartSequence  ss;
    User    user;
    ArrayList<ZalvaNo>   array;
    ArrayList<ZalvaNo>   lessons;
    ArrayList<StartSequence>  sequences;
    ArrayList<User> users;

    array  = null;
    sequences = StartSequenceData.instance().loadData(AppController.userEnv.selectedDate);
    num = sequences.size();
    if (num > 0)
    {
      users = new ArrayList<User>();
      array = new ArrayList<ZalvaNo>();
      StartSequenceData.sortOnName(sequences);
      // create array of all users at first
      for (i=0; i<num; i++)
      {
        ss = sequences.get(i);
        user = UserData.instance().findUserOnIdent(ss.pilot);
        // A pilot listed in several sequences is added once per sequence, so that pilot's records
        // are added that many times.
        if (function.compareTo("s") == 0)
          {
            // rating bit 3 excluded for "s"
            if ((user.ratings & 8) == 0)
            {
              users.add(user);
            }
          }
        else
          {
            users.add(user);
          }
      }
      num = users.size();
      // collect up to maxNumForPilot lessons of each user that has any
      for (i=0; i<num; i++)
      {
        user = users.get(i);
        lessons = ZalvaNoData.instance().loadPilotData(user.memberIdent);
        if (lessons == null) continue;
        max = maxNumForPilot;
        if (lessons.size() < max) max = lessons.size();
        for (i1=0; i1<max; i1++)
        {
          array.add(lessons.get(i1));
        }
      }
      ZalvaNoData.sort(array);
    }
    return(array);
  }

  /**
   * flights holds comma-separated flight ids. A string of five characters or fewer counts as no
   * flights, and text without a comma counts as one id; for example "1234567,2345678" gives 2.
   */
  public static int flightArraySize(ZalvaNo p)
  {
    int  num;
    String[] ids;

    num = 0;
    if (p.flights == null) return(num);
    if (p.flights.length() <= 5) return(num);
    if (p.flights.contains(","))
    {
      ids = p.flights.split(",");
      num = ids.length;
    }
    else num = 1;
    return (num);
  }

  /**
   * Returns null when the index is past the last id or the parsed id is 0. With a single id and no
   * comma, i is ignored.
   */
  public static Flight getFlight(ZalvaNo p, int i)
  {
    long  id;
    String[] ids;
    Flight  flight;

    flight = null;
    id = 0;
    if (p.flights == null) return(flight);
    if (p.flights.length() <= 5) return(flight);
    if (p.flights.contains(","))
    {
      ids = p.flights.split(",");
      if (ids.length <= i) return(null);
      id = Numbers.string2Long(ids[i]);
    }
    else
    {
      id = Numbers.string2Long(p.flights);
    }
    if (id != 0) flight = FlightData.instance().loadFlight(id);
    return (flight);
  }


  /**
   * Copies scalar and string fields by assignment, and deep-copies results entry by entry through
   * ProficiencyEntry.copy. If original.results is null, this record keeps its own results.
   */
  public void copy(ZalvaNo original)
  {
    regNr                = original.regNr;
    timestamp            = original.timestamp;
    profCheckId          = original.profCheckId;
    modUser              = original.modUser;
    pilot                = original.pilot;
    auditor              = original.auditor;
    remarks              = original.remarks;
    rawData              = original.rawData;
    flights              = original.flights;
    auditDate            = original.auditDate;
    totalStartsBefore    = original.totalStartsBefore;
    intervalDays         = original.intervalDays;
    intervalProfDays     = original.intervalProfDays;
    intervalProfStarts   = original.intervalProfStarts;
    score                = original.score;
    timeScore            = original.timeScore;
    compensatedScore     = original.compensatedScore;
    auditStarts          = original.auditStarts;
    bitfield             = original.bitfield;
    facility             = original.facility;

    if (original.results != null)
    {
      if (results == null) results = new ArrayList<ProficiencyEntry>();
      else results.clear();
      for (int i=0; i<original.results.size(); i++)
      {
        ProficiencyEntry  entry = new ProficiencyEntry();
        entry.copy(original.results.get(i));
        results.add(entry);
      }
    }
  }

  /**
   * Updates the value of an existing entry in place. Otherwise it appends a new entry and
   * re-sorts, so results stays ordered by category and key.
   */
  public ProficiencyEntry addEntry(short category, short key, short value)
  {
    ProficiencyEntry  entry;

    entry = findEntry(category, key, results);
    if (entry == null)
    {
      entry = new ProficiencyEntry();
      entry.category = category;
      entry.key      = key;
      if (results == null) results = new ArrayList<ProficiencyEntry>();
      results.add(entry);
      sort(results);
    }
    entry.value = value;
    return(entry);
  }

  /**
   * Does nothing when results is null or no entry matches.
   */
  public void deleteEntry(short category, short key)
  {
    ProficiencyEntry  entry;

    entry = findEntry(category, key, results);
    if (entry != null) results.remove(entry);
  }

  public ProficiencyEntry  findEntry(short category, short key)
  {
    return(findEntry(category, key, results));
  }
}
