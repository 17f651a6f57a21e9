/*
 * Checks QueryUtils: the query builders that add a "name=value" part to a comma-separated list
 * only when the new value differs from the old one (or when the last flag is true), and the two
 * text codings for SQL text and encoded columns. Each builder takes the query built so far and
 * returns it longer or unchanged.
 */
package DBM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import StdLib.DateTime;

import org.junit.Test;

public class QueryUtilsTest
{
    @Test
    public void onlyChangedFieldsEnterTheQuery()
    {
        // Name is unchanged, so nothing is added and the query starts empty for the next builder.
        String query = QueryUtils.queryString("Name", "Glider", "Glider", null, 16);
        query = QueryUtils.queryInt("Seats", 2, 1, query, false);
        query = QueryUtils.queryLong("Minutes", 30, 30, query, false);
        // ymd2Date gives midnight and 600 minutes later is 10:00, so the date enters the query as
        // '2024-05-01 10:00:00'.
        query = QueryUtils.queryDatetime("Start", DateTime.ymd2Date(2024, 5, 1) + 600, 0, query, false);
        assertEquals("Seats=2,Start='2024-05-01 10:00:00'", query);
        // With the last argument true the field is written even though 30 equals 30.
        assertEquals("Minutes=30", QueryUtils.queryLong("Minutes", 30, 30, null, true));
        // a text that is emptied is written as empty
        assertEquals("Name=''", QueryUtils.queryString("Name", null, "Glider", 16));
    }

    @Test
    public void specialCharactersSurviveTheSqlText()
    {
        String text = "O'Neil, \"A\" {x=1} \\";
        // The sample holds a quote, comma, double quotes, braces and a backslash; after coding
        // none of them is left, and decoding gives the exact text back.
        String sql = QueryUtils.string2SqlString(text, 80);
        assertFalse(QueryUtils.stringContainsSpecialChar(sql));
        assertTrue(QueryUtils.stringContainsSpecialChar(text));
        assertEquals(text, QueryUtils.sqlString2String(sql));
        // too long for the column: shortened until the coded form fits
        assertTrue(QueryUtils.string2SqlString("a,b,c,d", 8).length() <= 8);
    }

    @Test
    public void encodedColumnsDecodeToTheSameText()
    {
        String text = "Wachtwoord: é ✈";
        // The coded form hides the plain words, and decoding restores the non-ASCII é and ✈ too.
        String coded = QueryUtils.string2EncodedString(text);
        assertFalse(coded.contains("Wachtwoord"));
        assertEquals(text, QueryUtils.string2DecodedString(coded));
        // With no old value the encoded text is written in quotes under the column name.
        assertEquals("Note='" + coded + "'", QueryUtils.queryStringEncode("Note", text, null, null, 64));
    }

    // A text longer than its column is cut to the column's full width.
    @Test
    public void aTooLongTextKeepsTheColumnsFullWidth()
    {
        // 17 letters against a column of 16: the last letter is dropped and the other 16 are kept.
        assertEquals("Pilot='ABCDEFGHIJKLMNOP'", QueryUtils.queryString("Pilot", "ABCDEFGHIJKLMNOPQ", null, 16));
    }
}
