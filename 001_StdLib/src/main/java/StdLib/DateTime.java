/*
 * Converts between calendar dates, Julian day numbers and packed date-time values, and parses and
 * formats them as text. A packed value counts minutes since Julian day 2400000, so the day and the
 * time come back by dividing by 1440 and taking the remainder. The seconds ('S') variants work the
 * same way with 86400. _julianDate and _jul2Date do the calendar arithmetic and switch between
 * Julian and Gregorian rules in October 1582; the parsing, formatting, week and current-time
 * methods all build on them. Every member is static, and the only shared state is the constant
 * _monthArray table.
 */
package StdLib;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTime{
    /**
     * Cumulative days before each month in a non-leap year, indexed by zero-based month; the final
     * 365 is the year length. Callers add one day themselves for dates after February in leap
     * years.
     */
    static int[] _monthArray = {0,31,59,90,120,151,181,212,243,273,304,334,365};

    /**
     * Reads the first p_size characters as a decimal number. A non-digit counts as digit 0 rather
     * than stopping the read, so "1:5" with size 3 gives 105. The string must hold at least p_size
     * characters.
     */
    private static int _asc2Int(String p_string, int p_size){
        int _index = 0;
        int _digit = 0;
        int _result = 0;
        while(--p_size >= 0)
        {
            if(((_digit = p_string.charAt(_index++)) > 47) && (_digit < 58))
                _digit -= 48;
            else
                _digit = 0;
            _result = (_result * 10) + _digit;
        }
        return _result;
    }

    private static boolean _leapYear(int p_year){
        boolean _result = false;
        
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400; 1900 is not a leap
        // year, 2000 is.
        if(((p_year % 4) == 0) && ((p_year % 100) != 0))
            _result = true;
        else if(((p_year % 4) == 0) && ((p_year % 100) == 0)    //leap for year modulo 400 == 0 (2000)
                                    && ((p_year % 400) == 0))
            _result = true;
        
        return _result;
    }

    /**
     * Returns the Julian day number of a date, using the Julian calendar before 15 Oct 1582 and
     * the Gregorian calendar from then on. Year 0 returns 0.
     */
    private static long _julianDate(int p_year, int p_month, int p_day){
        // 15 Oct 1582, first day of the gregorian calendar
        int _gregFlag = 15 + 31 * (10 + 12 * 1582);
        long _result = 0;
        double _day = p_day;
        double _month;
        double _year;
        
        // There is no year 0 between 1 BC and AD 1, so negative years shift up by one to
        // astronomical numbering (-1 becomes 0).
        if (p_year == 0) 
            return _result;
        else if (p_year < 0) // 0 is missing on BC/AD transition
            ++p_year;
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (p_month > 2){
            _month = p_month + 1;
            _year = p_year;
        }
        else{
            _month = p_month + 13;
            _year = p_year - 1;
        }

        _result = (long) (Math.floor(365.25*_year)
                              + Math.floor(30.6001*_month)
                         + _day
                         + 1720995.0);

        // A packed day/month/year key is compared with the same key for 15 Oct 1582 to decide
        // whether the Gregorian century correction applies.
        if ((p_day + 31 * (p_month + 12 * p_year)) >= _gregFlag) {
            // dates on gregorian calendar
            double _century = (long) (.01 * _year);
            // Drops three days every four centuries. For 2000-03-01 the sum above is 730500 + 122
            // + 1 + 1720995 = 2451618, _century is 20, and 2 - 20 + 5 = -13 gives 2451605.
            _result = _result 
                    + (long) (2.0 - _century + (int) (0.25*_century));
        }
        return _result; 
    }
    
    /**
     * Packs a Julian day and a minute of the day into one count of minutes since day 2400000; day
     * 2400001 at 01:00 gives 1440 + 60 = 1500.
     */
    private static long _julianDateWithTime(long p_date, int p_time){
        long _result;
        
        _result = ((p_date - 2400000) * 1440)  + p_time;
        return _result;
    }

    /**
     * Seconds counterpart: day 2400001 at 00:01:00 gives 86400 + 60.
     */
    private static long _julianDateWithTimeAndSec(long p_date, int p_time){
        long _result;
        
        _result = ((p_date - 2400000) * 86400)  + p_time;
        return _result;
    }

    /**
     * Takes the day part of a packed minute value; integer division drops the minutes, so 1500
     * gives 2400001.
     */
    private static long _date2Julian(long p_date){
        long _result;
        
        _result = (p_date / 1440) + (long)2400000;
        return _result;
    }
    
    private static long _date2JulianSec(long p_date){
        long _result;
        
        _result = (p_date / 86400) + (long)2400000;
        return _result;
    }
    
    /**
     * Minute of the day; Java's remainder is negative for negative inputs.
     */
    private static int _date2Time(long p_date){
        int _result;
        
        _result = (int)(p_date % 1440);
        return _result;
    }

    private static int _date2TimeSec(long p_date){
        int _result;
        
        _result = (int)(p_date % 86400);
        return _result;
    }

    /**
     * Converts a Julian day number back to {day, month, year}. Numbers from 2299161 (15 Oct 1582)
     * on pass through the Gregorian correction first; earlier ones are read as Julian calendar
     * dates.
     */
    private static int[] _jul2Date(long p_jd){
        long     _day;
        long     _month;
        long     _year;  
        long     _julLimit;
        int []_result = {0,0,0};

        _julLimit = (long) 2299161;
        if(p_jd >= _julLimit) { // gregorian calendar
            _day = (long)(((float)(p_jd - (long)1867216) - 0.25) / 36524.25);
            p_jd += (long)1 + _day - (long)(0.25*_day);
        }
        p_jd += (long)1524;
        _year = (long) (6680.0 + (((float)(p_jd-(long)2439870)-122.1)/365.25));
        _day = 365 * _year + (long) (0.25 * _year);
        _month = (long) ((float)(p_jd - _day) / 30.6001);
        _result[0]= (int)(p_jd - _day - (int) (30.6001 * _month));
        // Months come out counted from March, so values above 12 wrap to January and February, and
        // for March to December the year is lowered by one.
        _result[1] = (int)(_month - 1);
        if (_result[1] > 12) _result[1] -= 12;
        _result[2] = (int)(_year - 4715);
        if (_result[1] > 2) --_result[2];
        // With no year 0, results at or below 0 step down once more, so 1 BC comes back as -1,
        // matching _julianDate.
        if (_result[2] <= 0)  --_result[2];

        return _result;
    }
    
    /**
     * Formats minutes of the day as HH:MM, and 32767 gives an empty string. Negative values wrap
     * by whole days. A value of 24 hours or more loses 24 hours and gets a '+' prefix instead of a
     * blank, and p_nextday drops the prefix. This is the form string2Time reads back: 1530 gives
     * "+01:30".
     */
    private static String _time2String(int p_time, boolean p_nextday){
        int _hours;
        int _minutes;
        String _result = "";
        int _prefix = 32;

        if( p_time != 32767 ){
            while( p_time < 0 )
                p_time += 1440;
            _hours   = p_time / 60;
            _minutes = p_time % 60;
            if(_hours > 23){
                _hours -= 24;
                _prefix   = 43;
            }
            if( !p_nextday )
                _result = String.format("%c%02d:%02d",(char)_prefix,_hours,_minutes);
            else
                _result = String.format("%02d:%02d",_hours,_minutes);
        }
        return _result;
    }

    /**
     * Seconds version of _time2String: 90061 gives hours 25, minutes 1 and seconds 1, so
     * "+01:01:01".
     */
    private static String _time2StringSec(int p_time, boolean p_nextday){
        int _hours;
        int _minutes;
        int _seconds;
        String _result = "";
        int _prefix = 32;

        if( p_time != 32767 ){
            while( p_time < 0 )
                p_time += 86400;
            _hours   = p_time / 3600;
            _minutes = (p_time - _hours * 3600)/60;
            _seconds = (p_time - _hours * 3600)%60;
            if(_hours > 23){
                _hours -= 24;
                _prefix   = 43;
            }
            if( !p_nextday )
                _result = String.format("%c%02d:%02d:%02d",(char)_prefix,_hours,_minutes,_seconds);
            else
                _result = String.format("%02d:%02d:%02d",_hours,_minutes,_seconds);
        }
        return _result;
    }

    /**
     * Turns a Julian day number into the packed minute value for 00:00 of that day.
     */
    public static long jul2Date(long p_jd){
        long _result = 0;
        _result = _julianDateWithTime(p_jd, 0);
        return _result;
    }

    /**
     * Splits a packed minute value into its midnight value and its minute of the day: 1500 gives
     * {1440, 60}. Zero means no date and gives {0, 0}.
     */
    public static long[] splitDate(long p_date){
        long []_result = {0,0};
        if( p_date != 0 ){
            _result[0] = (p_date / 1440) * 1440;
            _result[1] = p_date % 1440;
        }
        return _result;
    }

    /**
     * Same split, but with the Julian day number instead of the midnight value: 1500 gives
     * {2400001, 60}.
     */
    public static long[] splitDate2Julian(long p_date){
        long []_result = {0,0};
        if( p_date != 0 ){
            _result[0] = _date2Julian( p_date );
            _result[1] = _date2Time( p_date );
        }
        return _result;
    }

    /**
     * Seconds version: 86460 gives {2400001, 60}.
     */
    public static long[] splitDate2JulianSec(long p_date){
        long []_result = {0,0};
        if( p_date != 0 ){
            _result[0] = _date2JulianSec( p_date );
            _result[1] = _date2TimeSec( p_date );
        }
        return _result;
    }

    /**
     * Returns 1 for Monday through 7 for Sunday, because Julian day numbers divisible by 7 fall on
     * Mondays. For example, 2451605 (2000-03-01) gives 2451606 % 7 = 3, Wednesday.
     */
    public static int weekdayFromJulian(long p_jd){
        long _result;
         _result = (p_jd + 1) % 7;
         if (_result == 0) _result = 7;
         return (int)_result;
    }
    
    /**
     * Weekday of a packed minute value.
     */
    public static int weekday(long p_date){
        int _result;
        _result = weekdayFromJulian(_date2Julian(p_date));
        return(_result);
    }
    
    /**
     * Returns {week-based year, week number}, with weeks starting on Monday and week 1 holding the
     * year's first Thursday. The code finds the day of the year and the weekday of 1 January, then
     * counts weeks from there. Late-December days can move to week 1 of the next year, and
     * early-January days that land in week 0 go to the previous year.
     */
    public static int[] relativeWeek(long p_jd){
        int []_result = {0,0};
        boolean _leapFlag = false;
        int _leapAdjust;
        int _adjust;
        int _doy;
        int _weekday;
        int _usedweekday;
        int[] _yearmonthday = _jul2Date(p_jd);
    
        if (_yearmonthday[1] > 2) _leapFlag = _leapYear(_yearmonthday[2]);
        _leapAdjust = _leapFlag ? 1:0;
        _doy = _monthArray[_yearmonthday[1]-1] + _yearmonthday[0] + _leapAdjust;
        _weekday = weekdayFromJulian(p_jd);
        _adjust = _doy > 6 ? 0:7;
        // Weekday of 1 January: for 2021-01-01 (Friday, doy 1) this is 5 - (8 % 7) + 1 = 5.
        _usedweekday = _weekday - ((_doy + _adjust) % 7) + 1;
        if (_usedweekday < 1) _usedweekday = _usedweekday + 7;
        _adjust = (_usedweekday != 1) ? 7:0;
        _result[1] = ((_doy + _adjust - _weekday) / 7) + 1;
        // When the year starts on Friday to Sunday, its first days belong to the previous year's
        // last week, so the count drops by one.
        if (_usedweekday > 4) _result[1]--;
        // Late-December days whose week holds too few days of this year become week 1 of the next
        // year.
        if ((_result[1] > 52) && ((365 + _leapAdjust - _doy + _weekday) < 4)) {
          _result[1] = 1;
          _yearmonthday[2]++;
        }
        // Week 0 means the previous year's last week, and p_jd - _doy is 31 December of that year.
        // For 2021-01-01 the code recurses on 2020-12-31 (doy 366, Thursday), whose count is 369 /
        // 7 + 1 = 53, giving {2020, 53}.
        if (_result[1] < 1)
            _result = relativeWeek(p_jd - _doy);
        else
            _result[0] = _yearmonthday[2];

        return _result;
    }

    /**
     * Week of a packed minute value, via its Julian day.
     */
    public static int[] relativeWeekFromDatetime(long p_date){
        int []_result = {0,0};
        _result = relativeWeek(splitDate2Julian(p_date)[0]);
        return _result;
    }

    /**
     * Returns {year, day of year}; for 2000-03-01 the day is 59 + 1 + 1 = 61, because 2000 is a
     * leap year.
     */
    public static int[] relativeDay(long p_jd){
        int []_result = {0,0};
        boolean _leapFlag = false;
        int _adjust;
        int _doy;
        int[] _yearmonthday = _jul2Date(p_jd);
    
        if (_yearmonthday[1] > 2) _leapFlag = _leapYear(_yearmonthday[2]);
        _adjust = (_leapFlag ? 1:0);
        _doy = _monthArray[_yearmonthday[1]-1] + _yearmonthday[0] + _adjust;
        _result[0] = _yearmonthday[2];
        _result[1] = _doy;

        return _result;
    }

    /**
     * Returns the packed minute value for 00:00 on the Monday of the given week, where week 1
     * holds the year's first Thursday.
     */
    public static long relativeDWeek2Mondaydate(int p_year, int p_week){
        long _result = 0;
        long _offset;
        long _jd = _julianDate(p_year, 1, 1);

        _offset  = weekdayFromJulian(_jd);
        if( _offset == 0)
            _offset = 7;
        // _offset becomes the number of days from the Monday on or before 1 January to 1 January,
        // from 0 to 6.
        _offset--;
        _result = _jd + (p_week - 1) * 7 - _offset;

        // If 1 January falls on Friday to Sunday, week 1 starts the following Monday: 2021-01-01
        // is a Friday with offset 4, so week 1 begins 2021-01-04.
        if(_offset > 3)
            _result += 7;	
        _result = _julianDateWithTime(_result,0); 
        return _result;  
    }

    /**
     * Days since Monday (0 = Monday to 6 = Sunday) for a non-negative packed minute value. 2400000
     * leaves 1 when divided by 7, so p_date / 1440 + 1 matches the Julian day modulo 7, and Julian
     * days divisible by 7 are Mondays.
     */
    public static int offsetFromMonday(long p_date){
        int _result = 0;
               
        _result  = (int)((p_date / 1440 + 1) % 7);
        return _result;
    }

    /**
     * Parses "HH:MM" or a four-digit "HHMM" into minutes. Null input or fewer than 4 characters
     * gives 0. For "0930", 930 / 100 = 9 hours and 30 minutes, giving 570.
     */
    public static long string2Minutes( String p_string ){
        long _result = 0;
        long _hours;
        long _minutes;
        long _f;

        if(p_string == null)
            return _result;
        if( p_string.length() < 4 )
            return _result;

        if(p_string.contains(":") == true){
            String []_array = p_string.split(":");
            _hours      = Numbers.string2Long(_array[0]);
            _minutes    = Numbers.string2Long(_array[1]);
        }
        else{
            _f          = Numbers.string2Long(p_string);
            _hours      = _f / 100;
            _minutes    = _f % 100;
        }
        _result = (_hours * 60) + _minutes;

        return _result;
    }

    /**
     * Parses "HH:MM:SS" into seconds of the day after dropping any fraction from the first '.'.
     * Input shorter than 4 characters or without ':' gives 0. "12:34:56.789" gives 43200 + 2040 +
     * 56 = 45296.
     */
    public static long string2Seconds( String p_string ){
        long _result = 0;
        long _hours;
        long _minutes;
        long _seconds;
        if(p_string == null)
            return _result;
        if( p_string.length() < 4 )
            return _result;
        if(p_string.contains(".") == true){
        	int _idx = p_string.indexOf(".");
        	p_string = p_string.substring(0, _idx);
        }
        String []_array = null;
        if(p_string.contains(":") == true){
            _array      = p_string.split(":");
            _hours      = Numbers.string2Long(_array[0]);
            _minutes    = Numbers.string2Long(_array[1]);
            _seconds    = Numbers.string2Long(_array[2]);
        }
        else
            return _result;
        _result = (_hours * 3600) + (_minutes * 60) + _seconds;

        return _result;
    }

    /**
     * Parses the " HH:MM" or "+HH:MM" form that time2String writes, and also accepts HHMM without
     * a colon. Returns minutes of the day, plus 1440 when '+' marks the next day, so "+01:30"
     * gives 1530. Null or empty input gives 0, exactly "00:00:01" gives -1, and hours above 23 or
     * minutes above 59 give -6.
     */
    public static int string2Time( String p_string){
        int _result = 0;
        int _hours;
        int _minutes;
        int _index = 0;
        int _nextday = 0;
        
        if(p_string == null)
            return _result;
        else if(p_string.length() == 0)
            return _result;
        else if(p_string.charAt(0) == '\0')
            return _result;

        if(p_string.compareTo("00:00:01") == 0){
            _result = -1;
            return _result;    
        }
    
        //strip leading blanks
        while(p_string.charAt(_index) == ' ')
            _index++;
        if(p_string.charAt(_index) == '+'){
            _nextday = 1440;
            _index++;
        }
        // Non-digits read as 0, so the range check below only catches values that are too large.
        _hours = _asc2Int(p_string.substring(_index, _index+2), 2);
        if(p_string.charAt(_index+2) == ':')
            _minutes = _asc2Int(p_string.substring(_index+3, _index+5), 2);
        else
            _minutes = _asc2Int(p_string.substring(_index+2, _index+4), 2);
        if((_hours < 0 ) || (_hours > 23) || (_minutes < 0) || (_minutes > 59)){
            _result = -6;
            return _result;
        }

        _result = (_hours * 60) + _minutes + _nextday;
        return _result;
    }

    /**
     * Parses a date into a Julian day number. Returns -5 for null input or fewer than 6
     * characters, and -3 for an impossible month or day in the forms without separators. Type 'D'
     * splits year-month-day on '-'. For other types, a '-' means day-month-year and a '/' means
     * year/month/day; with neither, the digits are read by position, as ddmmyy[yy] for 'E' and
     * yy[yy]mmdd otherwise.
     */
    public static long string2JDate( String p_string, char p_datatyp){
        long _result = 0;
        char _datatyp = p_datatyp;
        int _day = 0;
        int _month = 0;
        int _year = 0;
        int _definite = 1;

        if(p_string == null)
            return -5;
        else if(p_string.length() < 6)
            return -5;
        else if(p_string.charAt(0) == '\0')
            return -5;

        // detect format:
        if(_datatyp != 'D'){
            if(p_string.contains("-"))
                _datatyp = 'E';
            else if(p_string.contains("/"))
                _datatyp = 'A';
            else
                _definite = 0;
        }
        if(_definite == 1){
            if(_datatyp == 'D'){
                String []_array = p_string.split("-");
                _year   = Numbers.string2Int(_array[0]);
                _month  = Numbers.string2Int(_array[1]);
                _day    = Numbers.string2Int(_array[2]);
            }
            else{
                String []_array;
                if(_datatyp == 'E')
                    _array = p_string.split("-");
                else
                    _array = p_string.split("/");
                if(_datatyp == 'E'){
                    _day = Numbers.string2Int(_array[0]);
                    _year = Numbers.string2Int(_array[2]);
                }
                else{
                    _year = Numbers.string2Int(_array[0]);
                    _day = Numbers.string2Int(_array[2]);
                }
                _month = Numbers.string2Int(_array[1]);
            }
        }
        else{
            if( _datatyp == 'E')//ddmmyy[yy]
            {
                _day = _asc2Int(p_string.substring(0, 2), 2);
                _month = _asc2Int(p_string.substring(2, 4), 2);
                if(p_string.length() > 6)
                    _year = _asc2Int(p_string.substring(4, 8), 4);
                else{
                    // Two-digit years below 90 map to 20xx and the rest to 19xx, so "290224" read
                    // as 'E' is 29 Feb 2024.
                    _year = _asc2Int(p_string.substring(4, 6), 2);
                    if(_year < 90 )
                        _year = _year + 2000;
                    else
                        _year = _year + 1900;
                }
            }
            else//yy[yy]mmdd
            {
                if(p_string.length() > 6){
                    _year = _asc2Int(p_string.substring(0, 4), 4);
                    _month = _asc2Int(p_string.substring(4, 6), 2);
                    _day = _asc2Int(p_string.substring(6, 8), 2);
                }
                else{
                    _year = _asc2Int(p_string.substring(0, 2), 2);
                    if(_year < 90 )
                        _year = _year + 2000;
                    else
                        _year = _year + 1900;
                    _month = _asc2Int(p_string.substring(2, 4), 2);
                    _day = _asc2Int(p_string.substring(4, 6), 2);
                }
            }

            // Only the forms without separators reach this calendar check; February allows day 29
            // only in leap years.
            boolean _leapYear = false;

            _leapYear = _leapYear(_year);
            if( _month < 1 || _month > 12)
                return -3;
            if( _month == 2 ){
                if((_day > 28 && _day <= 29 && _leapYear == false) || (_day > 29))
                    return -3;
            }
            else if( _month == 4 ||
                _month == 6 ||
                _month == 9 ||
                _month == 11){
                if( _day > 30)
                    return -3;
            }
            else if(_day > 31)
                return -3;
        }
        _result = _julianDate(_year, _month, _day);
        return _result;
    }

    /**
     * Splits "date time" at spaces and passes on the first two parts; null input or at most one
     * character gives 0.
     */
    public static long string2Date(String p_string, char p_type){
        if(p_string == null)
            return 0;
        else if(p_string.length() <= 1)
            return 0;
    	
        String [] _array = p_string.split(" ");
        return string2Date(_array[0], _array.length > 1 ? _array[1] : null, p_type);
    }

    /**
     * Builds a packed value from a date and an optional time. Null input, or any date containing
     * the "1900-01-01" placeholder that date2SqlString writes for an empty date, gives 0. Negative
     * codes from string2JDate pass through unchanged. Type 'S' reads the date as year-month-day
     * and the time as seconds, giving a seconds value; every other type gives a minute value.
     */
    public static long string2Date(String p_string,
                                   String p_time,
                                   char   p_type){
        long _result = 0;
        char _datatyp = p_type;
        long _jd = 0;
        long _tod = 0;

        if(p_string == null)
            return _result;
        else if(p_string.contains("1900-01-01"))
            return _result;

        if(_datatyp == 'S')
        	_datatyp = 'D';
        _jd = string2JDate(p_string, _datatyp);
        if(_jd < 0)
            return _jd;

        if (p_type == 'S') {
            if(p_time != null)
                _tod = string2Seconds(p_time);
            return _julianDateWithTimeAndSec(_jd, (int) _tod);
        }
        if(p_time != null) {
            _tod = string2Minutes(p_time);
            if(_tod < 0)
                return _tod;
        }
        _result = _julianDateWithTime(_jd, (int)_tod);
        return _result;
    }
    
    /**
     * Minutes of the day with a leading blank, or '+' for the next day.
     */
    public static String time2String( int  p_time){
        return _time2String(p_time, false);
    }

    /**
     * Minutes of the day with no prefix character.
     */
    public static String time2StringOneDay( int  p_time){
        return _time2String(p_time, true);
    }

    /**
     * Seconds of the day as HH:MM:SS with no prefix character.
     */
    public static String time2StringSec( int  p_time){
        return _time2StringSec(p_time, true);
    }

    /**
     * Formats a minute count as hours and minutes with no upper limit on hours: 125 gives "2:05"
     * and 1500 gives "25:00". Zero or a negative count gives an empty string.
     */
    public static String hours2String(long p_time){
        String _result = "";
        if( p_time > 0 ){
            long _hours;
            long _minutes;
            _hours   = p_time / 60;
            _minutes = p_time % 60;
            
            _result = String.format("%d:%02d",(int)_hours,(int)_minutes);
        }
        return _result;
    }
    

    /**
     * Formats a Julian day number; 0 gives an empty string, and a type of 0 defaults to 'E'. 'D'
     * gives yyyy-mm-dd, 'E' gives dd-mm-yy, and any other type gives yy/mm/dd. p_century selects
     * the four-digit year for 'E' and the other types, and 'D' always has it.
     */
    public static String julian2String(long p_jd, char p_datatyp, boolean p_century){
        String _result = "";
        if( p_jd == 0 )
            return _result;
        else{
            int[] _yearmonthday;
            if( p_datatyp == 0 )
                p_datatyp = 'E';

            _yearmonthday = _jul2Date( p_jd );
            if( p_datatyp == 'D')
                _result = String.format("%04d-%02d-%02d",
                                        _yearmonthday[2],
                                        _yearmonthday[1],
                                        _yearmonthday[0]);
            else{
                // The two-digit form keeps the last two digits of the year: 2024 becomes 24.
                if( p_century == false)
                    _yearmonthday[2] = _yearmonthday[2] % 100;
                if( p_datatyp == 'E' ){
                    if( p_century == false)              
                        _result = String.format("%02d-%02d-%02d",
                                                _yearmonthday[0],
                                                _yearmonthday[1],
                                                _yearmonthday[2]);
                    else
                        _result = String.format("%02d-%02d-%04d",
                                                _yearmonthday[0],
                                                _yearmonthday[1],
                                                _yearmonthday[2]);
                }
                else{
                    if( p_century == false)              
                        _result = String.format("%02d/%02d/%02d",
                                                _yearmonthday[2],
                                                _yearmonthday[1],
                                                _yearmonthday[0]);
                    else
                        _result = String.format("%04d/%02d/%02d",
                                                _yearmonthday[2],
                                                _yearmonthday[1],
                                                _yearmonthday[0]);
                }
            }
        }
    
        return _result;
    }
    
    /**
     * Returns {date text, time text} for a packed value, and 0 gives two empty strings. Type 'S'
     * treats p_date as a seconds value and always formats the date as 'D' with HH:MM:SS; other
     * types treat it as a minute value with HH:MM.
     */
    public static String[] date2String(long p_date, char p_datatyp, boolean p_century){
        String []_result = {"",""};
        if( p_date != 0 ){
            if( p_datatyp != 'S' ){
                long []_array  = splitDate2Julian( p_date );
                _result[0] = julian2String(_array[0], p_datatyp, p_century);
                _result[1] = time2StringOneDay( (int)_array[1]);
            }
            else{
                long []_array  = splitDate2JulianSec( p_date );
                _result[0] = julian2String(_array[0], 'D', p_century);
                _result[1] = time2StringSec( (int)_array[1]);
            }
        }
        return _result;
    }

    /**
     * SQL datetime text for a minute value, with ":00" added as the seconds. Zero becomes
     * "1900-01-01 00:00:00", which string2Date reads back as 0.
     */
    public static String date2SqlString(long p_date){
        String _result = "1900-01-01 00:00:00";
        if( p_date != 0 ){
            String []_array  = date2String( p_date, 'D', true );
            _result = _array[0] + " " + _array[1] + ":00";
        }
        return _result;
    }

    /**
     * SQL datetime text for a seconds value, with the same placeholder for 0.
     */
    public static String date2SqlStringSec(long p_date){
        String _result = "1900-01-01 00:00:00";
        if( p_date != 0 ){
            String []_array  = date2String( p_date, 'S', true );
            _result = _array[0] + " " + _array[1];
        }
        return _result;
    }

    /**
     * With p_dateonly false this is the full datetime form; otherwise it gives only yyyy-mm-dd, or
     * "1900-01-01" for 0.
     */
    public static String date2SqlString(long p_date, boolean p_dateonly){
        String _result = "1900-01-01";
        if( !p_dateonly )
            return date2SqlString(p_date);

        if( p_date != 0 ){
            String []_array  = date2String( p_date, 'D', true );
            _result = _array[0];
        }
        return _result;
    }

    /**
     * Today's Julian day number in the JVM's default time zone.
     */
    public static long nowJDate(){
        long _result;
        int _configMonth;
        int _day;
        int _month;

        Calendar _calendar = Calendar.getInstance();
        _calendar.setTimeInMillis(System.currentTimeMillis());

        _day        = _calendar.get(Calendar.DATE);
        _configMonth= _calendar.get(Calendar.MONTH);
        _month = _configMonth + 1; //Java begins with 0
        _result = _julianDate( _calendar.get(Calendar.YEAR), _month, _day );
        return _result;
    }

    /**
     * Returns {day, month, year} for a Julian day number.
     */
    public static int[] julian2Date(long p_jd){
        return _jul2Date(p_jd);
    }

    /**
     * Packed minute value for 00:00 on the given date.
     */
    public static long ymd2Date(int p_year, int p_month, int p_day){

        long _result;

        _result = _julianDate( p_year, p_month, p_day );
        return jul2Date(_result);
    }

    /**
     * Day of the year from a zero-based month (0 to 11) and a zero-based day (0 to 30), ignoring
     * leap years; an argument out of range gives 1. Days past the end of a month are clamped:
     * month 1 (February) caps at 27, and months 3, 5, 8 and 10 cap at 29. Month 1, day 30 gives 31
     * + 27 + 1 = 59.
     */
    public static short ymd2Yearday(short p_month, short p_day){
        short _result = 0;
        if(p_month < 0 || p_month > 11)
            return 1;
        if(p_day < 0 || p_day > 30)
            return 1;
		if(p_month == 1 || p_month == 3 || p_month == 5 || 
           p_month == 8 || p_month == 10 ){
			if(p_month == 1){
				if(p_day > 27)
					p_day = 27;
				}
			else if(p_day > 29)
				p_day = 29;
		}

		_result = (short)(_monthArray[p_month] + p_day + 1);

        return _result;
    }

    /**
     * Finds the first cumulative total at or above p_yd and returns {zero-based month, one-based
     * day}: 59 gives {1, 28}. Values above 365 leave {0, 0}.
     */
    public static int[] yearday2MD(short p_yd){
    	int []_result = {0,0};

        for(int _idx = 0; _idx < 13; _idx++){
            if(p_yd <= _monthArray[_idx]){
            	_result[0] = _idx - 1;
            	_result[1] = p_yd - _monthArray[_result[0]];
            	break;
            }
        }

    	return _result;
    }

    public static boolean leapYear(int p_year){
    	return _leapYear(p_year);
    }
    
    public static long date2Julian(long p_date){
    	return _date2Julian(p_date);
    }

    /**
     * Current date and minute in the named zone as a packed minute value, with seconds dropped.
     * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
     */
    public static long nowDateInTimezone(String pZoneId){
        TimeZone _tz = TimeZone.getTimeZone(pZoneId);     
    	GregorianCalendar _gc = new GregorianCalendar(_tz);

    	int _year = _gc.get(Calendar.YEAR);
    	int _month = _gc.get(Calendar.MONTH) + 1;
    	int _day = _gc.get(Calendar.DAY_OF_MONTH);
    	int _hours = _gc.get(Calendar.HOUR_OF_DAY);
    	int _minutes = _gc.get(Calendar.MINUTE);
    	long _result = _julianDateWithTime(
    			            _julianDate(_year,_month,_day),
    			            _hours * 60 + _minutes);
    	return _result;
    }

    /**
     * Like nowDateInTimezone, but returns a seconds value that includes the current second.
     */
    public static long nowDateInTimezoneWithSec(String pZoneId){
        TimeZone _tz = TimeZone.getTimeZone(pZoneId);     
    	GregorianCalendar _gc = new GregorianCalendar(_tz);

    	int _year = _gc.get(Calendar.YEAR);
    	int _month = _gc.get(Calendar.MONTH) + 1;
    	int _day = _gc.get(Calendar.DAY_OF_MONTH);
    	int _hours = _gc.get(Calendar.HOUR_OF_DAY);
    	int _minutes = _gc.get(Calendar.MINUTE);
    	int _seconds = _gc.get(Calendar.SECOND);
    	long _result = _julianDateWithTimeAndSec(
    			            _julianDate(_year,_month,_day),
    			            _hours * 3600 + _minutes * 60 + _seconds);
    	return _result;
    }

    /**
     * Current UTC date and minute as a packed minute value.
     */
    public static long nowDateUtc(){
        TimeZone _tz = TimeZone.getTimeZone("UTC");     
    	GregorianCalendar _gc = new GregorianCalendar(_tz);

    	int _year = _gc.get(Calendar.YEAR);
    	int _month = _gc.get(Calendar.MONTH) + 1;
    	int _day = _gc.get(Calendar.DAY_OF_MONTH);
    	int _hours = _gc.get(Calendar.HOUR_OF_DAY);
    	int _minutes = _gc.get(Calendar.MINUTE);
    	long _result = _julianDateWithTime(
    			            _julianDate(_year,_month,_day),
    			            _hours * 60 + _minutes);
    	return _result;
    }
}
