/*
 * Converts integer lengths between a local unit, chosen by bit flag, and centimeters; integer
 * division truncates the results.
 */
package StdLib;

public class LengthConversion{
    public static final short LENGTH_C    = 4;           //centimeter
    public static final short LENGTH_I    = 8;           //inch
    public static final short LENGTH_M    = 0x10;        //meter
    public static final short LENGTH_F    = 0x20;        //feet
    public static final short LENGTH_ALL  = LENGTH_C        |
                                            LENGTH_I        |
                                            LENGTH_M        | 
                                            LENGTH_F        ;
    
    /**
     * Flags are tested in the order centimeter, meter, inch, and any value with none of those
     * bits, including LENGTH_F alone or 0, counts as feet. Inches use 2.54 as 254/100, so 10 in
     * gives 2540 / 100 = 25 cm after truncation.
     */
    public static long local2Standard( long p_length,   
                                       short p_units){
        long _result = 0;
        if( (p_units & LENGTH_C) != 0)

            _result = p_length;							//centimeters
        else if( (p_units & LENGTH_M) != 0)
            _result = p_length * 100L;					//m => centimeters
        else if( (p_units & LENGTH_I) != 0)
            _result = (p_length * 254L) / 100L;			//in => centimeters
        else
            _result = (p_length * 3048L) / 100L;		//ft => centimeters
        return _result;
    }
    
    /**
     * Uses the same flag order. Division truncates, so 25 cm gives 2500 / 254 = 9 in, and a round
     * trip from 10 in does not return 10.
     */
    public static long standard2Local( long p_length,   
                                       short p_units ){
        long _result = 0;
        if( (p_units & LENGTH_C) != 0)
            _result = p_length;					//centimeters
        else if( (p_units & LENGTH_M) != 0)
            _result = p_length / 100L;			//centimeters => m
        else if( (p_units & LENGTH_I) != 0)
            _result = (p_length * 100L) / 254L;	//centimeters => in
        else
            _result = (p_length * 100L) / 3048L;	//centimeters => ft
        return _result;
    }
}
