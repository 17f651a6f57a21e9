/*
 * Converts integer weights between a local unit, chosen by bit flag, and a common integer unit;
 * division truncates the results.
 */
package StdLib;

public class WeightConversion{
    public static final short WEIGHT_K    = 1;           //kg
    public static final short WEIGHT_L    = 2;
    public static final short WEIGHT_ALL  = WEIGHT_K    |
                                            WEIGHT_L    ;
    
    /**
     * With the WEIGHT_K bit set the value is multiplied by 10. Any other value, including 0,
     * multiplies by 45.36 through 4536/100 with truncation, so 10 gives 453.
     */
    public static long local2Standard( long p_weight,   
                                       short p_units){
        long _result = 0;
        if( (p_units & WEIGHT_K) != 0)

            _result = p_weight * 10L;
        else
            _result = (p_weight * 4536L) / 100L;
        return _result;
    }
    
    /**
     * Reverses local2Standard with truncation: 453 gives 45300 / 4536 = 9, not 10, and with
     * WEIGHT_K, 455 gives 45.
     */
    public static long standard2Local( long p_weight,   
                                       short p_units ){
        long _result = 0;
        if( (p_units & WEIGHT_K) != 0)
            _result = p_weight / 10L;
        else
            _result = (p_weight * 100L) / 4536L;
        return _result;
    }
}
