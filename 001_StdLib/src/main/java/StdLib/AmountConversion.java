/*
 * Fixed-point arithmetic for money and percentages held in long: a normalized amount carries 4
 * decimal digits (12.34 is 123400) and a percent carries 3 (12.34 is 12340). Strings are parsed
 * into these scales, combined with add, subtract, multiply, divide and multiplyWithPct, rounded or
 * split by round, splitAmount and splitPct, and formatted back to text. Most arithmetic splits a
 * value into whole and fractional parts and recombines them with carry, and long divisions
 * truncate toward zero. composeAmountWithTax separates a net amount from its tax using double
 * arithmetic.
 */
package StdLib;

public class AmountConversion
{
    //4 decimal digits
    public static int[] powerArray = {1, 10, 100, 1000, 10000, 100000};

    //"12.34" ==> 123400
    public static long string2Normalized(String input)
    {
        long whole_int;
        long decimal_int = 0;

        if (input.contains("."))
        {
            String[] input_split = input.split("\\.");

            whole_int = Numbers.string2Long(input_split[0]);
            decimal_int = Numbers.string2Long(input_split[1]);

            // Scales the fraction to 4 digits by its length: "12.34" has fraction 34 of two
            // digits, so 3400, and the result is 12 * 10000 + 3400 = 123400; four or more digits
            // are kept as parsed.
            switch (input_split[1].length())
            {
                case 1:
                    decimal_int *= 1000;
                    break;
                case 2:
                    decimal_int *= 100;
                    break;
                case 3:
                    decimal_int *= 10;
                    break;
                default:
                    break;
            }
        }
        else
        {
            whole_int = Numbers.string2Long(input);
        }

        // string2Long drops the sign, so it is put back on the whole amount.
        if (input.trim().startsWith("-"))
            return -(whole_int * 10000 + decimal_int);
        return (whole_int * 10000 + decimal_int);
    }

    //"12.34" ==> 12340
    public static long string2Pct(String input)
    {
        long whole_int;
        long decimal_int = 0;

        if (input.contains("."))
        {
            String[] input_split = input.split("\\.");

            whole_int = Numbers.string2Long(input_split[0]);
            decimal_int = Numbers.string2Long(input_split[1]);

            // Same scheme on a 3-digit scale: "12.34" gives 340, and 12 * 1000 + 340 = 12340.
            switch (input_split[1].length())
            {
                case 1:
                    decimal_int *= 100;
                    break;
                case 2:
                    decimal_int *= 10;
                    break;
                default:
                    break;
            }
        }
        else
        {
            whole_int = Numbers.string2Long(input);
        }

        // string2Long drops the sign, so it is put back on the whole amount.
        if (input.trim().startsWith("-"))
            return -(whole_int * 1000 + decimal_int);
        return (whole_int * 1000 + decimal_int);
    }

    //120000, 4 ==> " 12.0000"
    public static String normalized2String(long amount, int decimals)
    {
        String output;
        // Non-negative amounts get a leading space in place of the minus sign.
        String sign = " ";

        // Java division and remainder keep the sign of amount, so -5000 (-0.5) has whole 0 and
        // decimal -5000; the sign checks below test both parts for that reason.
        long whole = amount / 10000;
        long decimal = amount % 10000;

        if (decimal != 0)
        {
            // A non-zero fraction always shows at least 2 digits and is cut, not rounded, to the
            // requested count: 123456 with 2 decimals gives 3456 / 100 = 34 and " 12.34". A zero
            // fraction keeps decimals as given.
            if (decimals < 2)
                decimals = 2;

            switch (decimals)
            {
                case 2:
                    decimal = decimal / 100;
                    break;

                case 3:
                    decimal = decimal / 10;
                    break;

                //no need to divide since it is already 4 digits
                default:
                    break;
            }
        }

        if (decimal < 0)
        {
            sign = "-";
            decimal = -decimal;
        }

        if (whole < 0)
        {
            sign = "-";
            whole = -whole;
        }

        if (decimals > 0)
        {
            // The width of the zero-padded fraction field is built from decimals, giving for
            // example %s%d.%02d.
            output = String.format("%s%d.%0" + String.format("%d", decimals) + "d", sign, whole, decimal);
        }
        else
        {
            output = String.format("%s%d", sign, whole);
        }

        return output;
    }

    //12000 ==> "12.00"
    public static String pct2String(long amount, int decimals)
    {
        String output;

        long whole = amount / 1000;
        long decimal = amount % 1000;

        if (decimals > 0)
        {
            // Drops the lowest 3 - decimals digits by truncation: 12345 with 2 decimals gives 345
            // / 10 = 34 and "12.34".
            if (decimals < 3)
                decimal = decimal / powerArray[3 - decimals];
            output = String.format("%d.%0" + String.format("%d", decimals) + "d", whole, decimal);
        }
        else
        {
            output = String.format("%d", whole);
        }

        return output;
    }

    //{ 12, 3456 }, { 5, 6543 } ==> { 17, 9999 }
    public static long add(long amount1, long amount2)
    {
        long whole1;
        long decimal1;
        long whole2;
        long decimal2;

        long whole_sum;
        long decimal_sum;

        whole1 = amount1 / 10000;
        decimal1 = amount1 % 10000;

        whole2 = amount2 / 10000;
        decimal2 = amount2 % 10000;

        whole_sum = whole1 + whole2;
        decimal_sum = decimal1 + decimal2;


        // Carries a fraction overflow into the whole part; the expression equals whole_sum * 10000
        // + decimal_sum: 123456 + 56544 has fraction sum 10000, giving 18 and 0, i.e. 180000.
        return (whole_sum + decimal_sum / 10000) * 10000 + (decimal_sum - (decimal_sum / 10000) * 10000);
    }

    //{ 17, 9999 }, { 5, 6543 } ==> { 12, 3456 }
    public static long subtract(long amount1, long amount2)
    {
        long whole1;
        long decimal1;
        long whole2;
        long decimal2;

        long whole_diff;
        long decimal_diff;

        whole1 = amount1 / 10000;
        decimal1 = amount1 % 10000;

        whole2 = amount2 / 10000;
        decimal2 = amount2 % 10000;

        // Borrows one whole unit so the fraction difference cannot go negative when amount1 is
        // non-negative: 179999 - 56543 becomes 16 and 19999 minus 5 and 6543, i.e. 11 and 13456,
        // recombined to 123456.
        decimal1 = decimal1 + 10000;
        whole1 = whole1 - 1;

        whole_diff = whole1 - whole2;
        decimal_diff = decimal1 - decimal2;


        return (whole_diff + decimal_diff / 10000) * 10000 + (decimal_diff - (decimal_diff / 10000) * 10000);
    }

    //{ 12, 3456 }, 5 ==> { 61, 7280 }
    public static long multiply(long amount1, int amount2)
    {
        long whole;
        long decimal;

        long mul_whole;
        long mul_decimal;

        whole = amount1 / 10000;
        decimal = amount1 % 10000;

        mul_whole = whole * amount2;
        mul_decimal = decimal * amount2;

        // The fraction product can exceed 10000 and is carried: 3456 * 5 = 17280 adds 1 to 12 * 5,
        // giving 61.7280.
        return (mul_whole + mul_decimal / 10000) * 10000 + (mul_decimal - (mul_decimal / 10000) * 10000);
    }

    //{ 12, 3456 }, { 15, 000 } ==> { 1, 8518 }
    public static long multiplyWithPct(long normalized, long pct)
    {
        long whole;
        long decimal;

        // pct has 3 decimals, so 15.000% is 15000: whole 15 and decimal 0; 123456 * 15 = 1851840,
        // divided by 100 gives 18518, i.e. 1.8518. The fraction product is divided by 1000 before
        // adding, and each divide truncates.
        whole = pct / 1000;
        decimal = pct % 1000;

        //apply the whole and the fractional part of the percent separately, then scale by 1/100
        return divide(add(multiply(normalized, (int) whole), divide(multiply(normalized, (int) decimal), 1000)), 100);
    }

    //{ 12, 3456 }, 8 ==> { 1, 5432 }
    public static long divide(long amount1, int amount2)
    {
        long whole;
        long dividend;

        whole = amount1 / 10000;
        // dividend rebuilds amount1 exactly, so the result is amount1 / amount2 truncated toward
        // zero: 123456 / 8 = 15432. A zero divisor throws ArithmeticException.
        dividend = amount1 % 10000 + whole * 10000;

        long div_result = dividend / amount2;
        return (div_result / 10000) * 10000 + (div_result - (div_result / 10000) * 10000);
    }

    //{ 12, 3456 }, 3, 0 (round down) ==> { 12, 3450 }
    public static long round(long value, int decimals, int mode)
    {
        int is_negative = 0;

        if (value < 0)
            is_negative = 1;

        long whole;
        long decimal;

        // Rounds the magnitude and restores the sign afterwards, so rounding is symmetric around
        // zero: mode 0 moves toward zero, other modes round half away from it.
        whole = Math.abs(value) / 10000;
        decimal = Math.abs(value) % 10000;

        if (decimals > 4)
            decimals = 4;

        // Adds half a unit of the last kept digit before truncating, except in mode 0 which only
        // truncates: to 3 decimals 3456 stays 3456 in mode 0 or becomes 3461 otherwise, then 3450
        // or 3460; a tie at 3455 goes down in mode 0 and up otherwise.
        if (decimals < 4)
        {
            //mode 0 rounds down, any other mode rounds up
            int multiplier = (mode == 0) ? 0 : 1;
            //half of the lower digit
            decimal += 5 * powerArray[3 - decimals] * multiplier;
        }

        //leave enough precision
        decimal = (decimal / powerArray[4 - decimals]) * powerArray[4 - decimals];

        // Rounding up can carry the fraction into the whole part: 129999 to 2 decimals gives 9999
        // + 50 = 10049, truncated to 10000, so the result is 130000.
        long result = (whole + decimal / 10000) * 10000 + (decimal - (decimal / 10000) * 10000);

        if (is_negative == 1)
        {
            result = -result;
        }

        return result;
    }

    //{ 12.3460 }, 3, 0 (round down) ==> { 12, 346 }
    public static long[] splitAmount(long qty, int decimals, int mode)
    {
        //TODO: assert for maximum 4 decimal digits
        long[] output = { 0, 0 };

        if (decimals > 4)
            decimals = 4;

        // 123460 to 3 decimals in mode 0 stays 123460, splits into 12 and 3460, then keeps
        // 346.
        qty = round(qty, decimals, mode);

        // For a negative qty both parts come out negative because division keeps the sign.
        output[0] = qty / 10000;
        output[1] = qty % 10000;

        //leave only the requested precision
        output[1] = output[1] / powerArray[4 - decimals];

        return output;
    }

    //{ 12.345 }, 3 ==> { 12, 345 }
    public static long[] splitPct(long pct, int decimals)
    {
        //TODO: assert for maximum 3 decimal digits
        long[] output = {0, 0};

        if (decimals > 3)
            decimals = 3;

        //round works on 4 decimal digits, a percent has 3
        pct = round(pct, decimals + 1, 1);

        // Rounding always goes half up here: 12345 to 2 decimals becomes 12350, then 12 and 350 /
        // 10 = 35. Because 10000 is a multiple of every divisor round uses, applying it to a
        // 3-digit value still rounds correctly.
        output[0] = pct / 1000;
        output[1] = pct % 1000;

        //leave only the requested precision
        output[1] = output[1] / powerArray[3 - decimals];

        return output;
    }

    //returns { amount without tax, tax }
    public static long[] composeAmountWithTax(long value, long tax, boolean isTaxIncluded, boolean isPct, long normalizedTaxQty)
    {
        long[] output = {0, 0};

        // A zero tax returns { value, 0 }; a zero value or a value of -1 with a non-zero tax
        // returns { 0, 0 }.
        if (tax == 0 || value == 0 || value == -1)
        {
            if (tax == 0)
                output[0] = value;

            return output;
        }

        if (isTaxIncluded)
        {
            double result;
            double input = (double) value;

            // A percent tax has 3 decimals, so 100% is 100000 and tax * 10 moves it to a scale
            // where 100% is 1000000: value 120000 with tax 20000 gives 120000 / 1200000 * 1000000
            // = 100000 net and 20000 tax.
            if (isPct)
                result = input / (1_000_000D + (tax * 10)) * 1_000_000D;
            else
                result = input - tax * normalizedTaxQty;

            // Both parts are truncated separately by the long casts.
            output[0] = (long) result;
            output[1] = (long) (input - result);
        }
        else
        {
            output[0] = value;

            double result;
            double input = (double) value;

            // Adds tax on top of value, which is returned unchanged as the net part: 120000 at
            // 20000 (20%) gives 120000 * 20000 / 100000 = 24000; a fixed tax is tax times
            // normalizedTaxQty.
            if (isPct)
                result = input * tax / 100_000;
            else
                result = tax * normalizedTaxQty;

            output[1] = (long) result;
        }

        return output;
    }
}
