/*
 * Parses strings of decimal digits into integer types by character arithmetic, and floats through
 * Float.parseFloat. Null or unusable input gives 0 rather than an error.
 */
package StdLib;

public class Numbers{

    /**
     * Any character other than 0-9 adds a 0 digit instead of ending the number, so "-12" gives 12
     * and "1.5" gives 105. Long arithmetic wraps on overflow.
     */
    private static long asc2Int( String p_string, int p_size){
        int _index = 0;
        int _digit = 0;
        long _result = 0;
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


    public static short string2Short( String p_string){
        short _result = 0;
        if(p_string == null)
            return _result;
        else if(p_string.length() == 0)
            return _result;

        // The cast keeps only the low 16 bits, so values above 32767 wrap.
        _result = (short)asc2Int(p_string, p_string.length());
        return _result;
    }

    public static int string2Int( String p_string){
        int _result = 0;
        if(p_string == null)
            return _result;
        else if(p_string.length() == 0)
            return _result;

        _result = (int)asc2Int(p_string, p_string.length());
        return _result;
    }

    public static long string2Long( String p_string){
        long _result = 0;
        if(p_string == null)
            return _result;
        else if(p_string.length() == 0)
            return _result;

        _result = asc2Int(p_string, p_string.length());
        return _result;
    }

    /**
     * Empty or non-numeric text makes parseFloat throw NumberFormatException, which becomes 0.
     */
    public static float string2Float( String p_string){
        float _result = 0;
        if(p_string == null)
            return _result;
        try {
            _result = Float.parseFloat(p_string);
        } catch (NumberFormatException e) {
            _result = 0;
        }
        return _result;
    }

}
