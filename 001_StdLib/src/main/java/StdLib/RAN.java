/*
 * Subtractive pseudo-random generator that returns floats in [0, 1). The 55-entry table and its
 * two indexes are static, so all callers share one sequence. The first call, or any call with a
 * negative seed, refills the table from the seed. Every call then advances both indexes and
 * returns one value.
 */
package StdLib;

public class RAN{
    private static long     seed;
    private static int      iff = 0;
    private static int      inext;
    private static int      inextp;
    /**
     * Only entries 1 to 55 are used; index 0 is not.
     */
    private static float[]  ma = new float[56];

    public static float hpsRAN3(long p_seed){
        seed = p_seed;
        // A positive seed after the first call does not reseed; it only changes what hpsRAN3Seed
        // reports.
        if (seed < 0 || iff == 0) {
            iff = 1;

            int j;
            int k;
            float  over = 4.0E6f;
            float mj = ((1618033 - ( seed < 0 ? -(int)seed : (int)seed )) % 4000000);
            
            ma[55] = mj;
            float mk = 1.0f;
            for(int i = 1; i <= 54; i++){
                k = (21 * i) % 55;
                ma[k] = mk;
                mk = mj - mk;
                if(mk < 0.0)mk = mk + over;
                mj = ma[k];
            }

            // Four mixing passes subtract from each entry the one 31 places ahead, wrapping within
            // 1 to 55, and add 4e6 to keep the result non-negative.
            for(int jj = 1; jj <= 4; jj++){
                for(k = 1; k <= 55; k++){
                    j = 1 + (k + 30) % 55;
                    ma[k] = ma[k] - ma[j];
                    if(ma[k] < 0)
                        ma[k] = ma[k] + over;
                }
            }
            inext = 0;
            inextp = 31;
            seed = 1;
        }
        // The two indexes stay 31 apart and wrap from 55 back to 1.
        if(++inext >= 56) inext = 1;
        if(++inextp >= 56) inextp = 1;
        float _mj = ma[inext] - ma[inextp];
        if(_mj < 0) _mj = _mj + 4.0E6f;
        ma[inext] = _mj;
        // 2.5e-7 is 1/4e6, which scales a table value into [0, 1).
        return _mj * 2.5e-07f;
    }
    
    /**
     * Returns the last seed passed in, or 1 after a call that filled the table.
     */
    public static long hpsRAN3Seed(){
        return seed;
    }
 }
