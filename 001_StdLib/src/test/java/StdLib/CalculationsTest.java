/*
 * Checks the calculation helpers against known values: DateTime dates, weeks and times,
 * AmountConversion fixed-point amounts, the length and weight conversions, Numbers parsing, the
 * RAN random sequence and Coding's hex texts.
 */
package StdLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalculationsTest
{
    @Test
    public void datesRoundTripThroughSqlText()
    {
        // Dates are minutes: 14 * 60 + 5 = 845 minutes after midnight is 14:05, on a leap day.
        long date = DateTime.ymd2Date(2024, 2, 29) + 14 * 60 + 5;
        assertEquals("2024-02-29 14:05:00", DateTime.date2SqlString(date));
        assertEquals(date, DateTime.string2Date("2024-02-29 14:05:00", 'D'));
        // julian2Date gives {day, month, year}.
        assertArrayEquals(new int[] {29, 2, 2024}, DateTime.julian2Date(DateTime.date2Julian(date)));
        // 0 is "no date" both ways
        assertEquals("1900-01-01 00:00:00", DateTime.date2SqlString(0));
        assertEquals(0, DateTime.string2Date("1900-01-01 00:00:00", 'D'));
    }

    @Test
    public void weeksAndDaysFollowTheCalendar()
    {
        // 1 January 2000 was a Saturday, for which weekday gives 6.
        assertEquals(6, DateTime.weekday(DateTime.ymd2Date(2000, 1, 1)));
        // 1 January 2021 (Friday) belongs to week 53 of 2020; 31 December 2024 to week 1 of 2025
        assertArrayEquals(new int[] {2020, 53}, DateTime.relativeWeek(DateTime.date2Julian(DateTime.ymd2Date(2021, 1, 1))));
        assertArrayEquals(new int[] {2025, 1}, DateTime.relativeWeek(DateTime.date2Julian(DateTime.ymd2Date(2024, 12, 31))));
        // Week 1 of 2025 starts on Monday 30 December 2024, so week 2 starts on 6 January.
        assertEquals(DateTime.ymd2Date(2025, 1, 6), DateTime.relativeDWeek2Mondaydate(2025, 2));
        // relativeDay gives {year, day of year}: 31 days of January plus 29 of February make 1
        // March day 61.
        assertArrayEquals(new int[] {2024, 61}, DateTime.relativeDay(DateTime.date2Julian(DateTime.ymd2Date(2024, 3, 1))));
        // 8 * 60 + 30 = 510; time2String puts a leading space before the time.
        assertEquals(510, DateTime.string2Minutes("08:30"));
        assertEquals(" 08:30", DateTime.time2String(510));
    }

    @Test
    public void amountsKeepFourDecimals()
    {
        // Amounts are longs with four decimals, so 12.5 is 125000; normalized2String shows the
        // given number of decimals, with a leading space for positives and a minus sign for
        // negatives.
        assertEquals(125000, AmountConversion.string2Normalized("12.5"));
        assertEquals(" 12.50", AmountConversion.normalized2String(125000, 2));
        assertEquals("-0.5000", AmountConversion.normalized2String(-5000, 4));
        // A percentage is scaled by 1000: 7.5 gives 7500.
        assertEquals(7500, AmountConversion.string2Pct("7.5"));
        // 12.9995 + 5.0015 = 18.0010 and 12.9995 - 5.0015 = 7.9980, exactly to the fourth decimal.
        assertEquals(AmountConversion.string2Normalized("18.0010"),
                AmountConversion.add(AmountConversion.string2Normalized("12.9995"), AmountConversion.string2Normalized("5.0015")));
        assertEquals(AmountConversion.string2Normalized("7.9980"),
                AmountConversion.subtract(AmountConversion.string2Normalized("12.9995"), AmountConversion.string2Normalized("5.0015")));
    }

    @Test
    public void unitsConvertToTheStandardUnit()
    {
        // Worked values: 3 gives 300, 10 gives 25, 100 gives 3048 and back again; for weight 100
        // gives 4536 and back, and 750 gives 75.
        assertEquals(300, LengthConversion.local2Standard(3, LengthConversion.LENGTH_M));
        assertEquals(25, LengthConversion.local2Standard(10, LengthConversion.LENGTH_I));
        assertEquals(3048, LengthConversion.local2Standard(100, LengthConversion.LENGTH_F));
        assertEquals(100, LengthConversion.standard2Local(3048, LengthConversion.LENGTH_F));
        assertEquals(4536, WeightConversion.local2Standard(100, WeightConversion.WEIGHT_L));
        assertEquals(100, WeightConversion.standard2Local(4536, WeightConversion.WEIGHT_L));
        assertEquals(75, WeightConversion.standard2Local(750, WeightConversion.WEIGHT_K));
    }

    @Test
    public void numbersAndRandomValues()
    {
        // Parsing null or text that is not a number gives 0.
        assertEquals(1234, Numbers.string2Int("1234"));
        assertEquals(0, Numbers.string2Long(null));
        assertEquals(2.5f, Numbers.string2Float("2.5"), 0f);
        assertEquals(0f, Numbers.string2Float("x"), 0f);
        // A negative seed restarts the sequence, so the first value can be compared again at the
        // end; each value drawn meanwhile lies in [0, 1).
        float first = RAN.hpsRAN3(-7);
        for (int i = 0; i < 100; i++)
        {
            float r = RAN.hpsRAN3(1);
            assertTrue(r >= 0f && r < 1f);
        }
        // a negative seed starts the same sequence again
        assertEquals(first, RAN.hpsRAN3(-7), 0f);
    }

    @Test
    public void codingRoundTrips()
    {
        // Each short becomes four lowercase hex digits, also the negative (short) 0xcdef; the
        // dashed form splits them per byte, and intArray2Asc writes four dashed bytes per long.
        short[] values = {0x12ab, (short) 0xcdef, 0};
        assertEquals("12abcdef0000", Coding.shortArray2Asc(values));
        assertArrayEquals(values, Coding.asc2ShortArray("12abcdef0000"));
        assertEquals("12-ab-cd-ef-00-00", Coding.shortArray2AscDashed(values));
        assertArrayEquals(values, Coding.asc2ShortArrayDashed("12-ab-cd-ef-00-00"));
        assertEquals("12-34-56-78", Coding.intArray2Asc(new long[] {0x12345678L}));
    }
}
