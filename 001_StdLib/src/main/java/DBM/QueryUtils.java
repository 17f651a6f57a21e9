/*
 * Builds SQL assignment fragments of the form field=value, emitted only when the new value differs
 * from the old one or incAll is set. The four-argument variants return the fragment with a leading
 * comma for direct concatenation. The variants that take result join it to the growing list
 * through appendQuery instead. string2SqlString and sqlString2String swap seven special characters
 * for tilde tokens and back, shortening text so the coded form fits a length limit.
 * queryStringEncode uses an encoded form instead, built from RegistrationModule and Coding.
 */
package DBM;

import Registration.RegistrationModule;

import StdLib.Coding;
import StdLib.DateTime;

public class QueryUtils {

    // Like queryDatetime but including seconds
    public static String queryTimestamp(String field, long value, long oldVal, String result, boolean incAll) {
        String val;

        val = "";
        // Unchanged values yield an empty fragment, which appendQuery turns into leaving result as
        // it was.
        if (incAll || (oldVal != value)) {
            val = DateTime.date2SqlStringSec(value);
            val = field + "='" + val + "'";
        }

        return appendQuery(result, val);
    }

    // Add a query to the pre query, separated by a comma
    public static String appendQuery(String current, String query) {
        String result;

        // An empty query returns current untouched, even when it is null. A null or empty current
        // returns the query alone. appendQuery("a=1", "b=2") gives "a=1,b=2".
        if (query.length() > 0) {
            String val;
            if ((current != null) && (current.length() > 0)) {
                val = current + "," + query;
            } else {
                val = query;
            }
            result = val;
        } else {
            result = current;
        }

        return result;
    }

    // Returns the part of the string query that is different to the original, if it does differ
    public static String queryString(String field, String newText, String oldText, int maxString) {
        String val;

        // A null new text counts as empty and is cut to maxString before it is compared.
        if (newText == null) {
            newText = "";
        }

        if (newText.length() > maxString) {
            newText = newText.substring(0, maxString);
        }

        val = "";
        // With no old text, only a non-empty new text produces an assignment.
        if (oldText == null) {
            if ((newText != null) && (newText.length() > 0)) {
                val = field + "=" + "'" + string2SqlString(newText, maxString) + "'";
            }
        } else {
            int oldLength = oldText.length();
            int newLength;

            if (newText != null) {
                newLength = newText.length();
            } else {
                newLength = 0;
            }

            // Both non-empty: emit only when they differ.
            if ((oldLength > 0) && (newLength > 0)) {
                if (newText.compareTo(oldText) != 0) {
                    val = field + "=" + "'" + string2SqlString(newText, maxString) + "'";
                }
            } else if ((oldLength > 0) || (newLength > 0)) {
                val = field + "=" + "'" + string2SqlString(newText, maxString) + "'";
            }
        }

        return val;
    }

    public static String queryString(String field, String newText, String oldText, String result, int maxString) {
        // Same comparison as the four-argument queryString, joined to result with a comma.
        return appendQuery(result, queryString(field, newText, oldText, maxString));
    }

    // The similar query but for longs
    public static String queryLong(String field, long value, long oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // The fragment starts with a comma, so the caller appends it straight after an
            // existing assignment list.
            val = "," + field + "=" + value;
        }

        return val;
    }

    public static String queryLong(String field, long value, long oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // No leading comma here; appendQuery adds one only when result already has content.
            val = field + "=" + value;
        }
        return appendQuery(result, val);
    }

    // The similar query but for integers
    public static String queryInt(String field, int value, int oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Same rule as queryLong for int values, with a leading comma.
            val = "," + field + "=" + value;
        }

        return val;
    }

    public static String queryInt(String field, int value, int oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Same rule as the result-taking queryLong, for int values.
            val = field + "=" + value;
        }

        return appendQuery(result, val);
    }

    // The similar query but for shorts
    public static String queryShort(String field, short value, short oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Same rule for short values, with a leading comma.
            val = "," + field + "=" + value;
        }

        return val;
    }

    public static String queryShort(String field, short value, short oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Same rule for short values, joined through appendQuery.
            val = field + "=" + value;
        }

        return appendQuery(result, val);
    }

    public static String queryDatetime(String field, long value, long oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // The value is quoted after DateTime.date2SqlString formats it.
            val = DateTime.date2SqlString(value);
            val = "," + field + "='" + val + "'";
        }

        return val;
    }

    public static String queryDatetime(String field, long value, long oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            val = DateTime.date2SqlString(value);
            val = field + "='" + val + "'";
        }

        return appendQuery(result, val);
    }

    // The similar query but for dates
    public static String queryDate(String field, long value, long oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Uses the two-argument DateTime.date2SqlString with true; otherwise the same as
            // queryDatetime.
            val = DateTime.date2SqlString(value, true);
            val = "," + field + "='" + val + "'";
        }

        return val;
    }

    public static String queryDate(String field, long value, long oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            val = DateTime.date2SqlString(value, true);
            val = field + "='" + val + "'";
        }

        return appendQuery(result, val);
    }

    // The similar query but for times
    public static String queryTime(String field, int value, int oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            val = DateTime.time2String(value);
            // ":00" is appended to the text that DateTime.time2String returns before it is quoted.
            val = "," + field + "='" + val + ":00" + "'";
        }

        return val;
    }

    public static String queryTime(String field, int value, int oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            val = DateTime.time2String(value);
            val = field + "='" + val + ":00" + "'";
        }
        return appendQuery(result, val);
    }

    // The similar query but for hours
    public static String queryHours(String field, long value, long oldVal, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            // Formatted by DateTime.hours2String and quoted.
            val = DateTime.hours2String(value);
            val = "," + field + "='" + val + "'";
        }

        return val;
    }

    public static String queryHours(String field, long value, long oldVal, String result, boolean incAll) {
        String val;

        val = "";
        if (incAll || (oldVal != value)) {
            val = DateTime.hours2String(value);
            val = field + "='" + val + "'";
        }

        return appendQuery(result, val);
    }

    // Special sql encoder; shortens the text until the coded form fits
    public static String string2SqlString(String text, int maxLength) {
        int count;
        int shortened;
        String val;
        boolean again;

        again = true;
        val = text;
        while (again) {
            again = false;
            // A null text is returned as null.
            if (val == null) {
                return val;
            }

            shortened = 0;
            if (val.contains("'")) {
                count = countOccurences(val, '\'');
                // Each replacement is allowed three extra characters per occurrence. While the
                // text exceeds maxLength minus that allowance, one char is dropped from the end
                // and the pass repeats. For maxLength 10 and "ab'cdefgh" (9 chars, one quote), 9 >
                // 7 and 8 > 7 trim to "ab'cdef", and then the quote is replaced to give
                // "ab~sq~cdef" (10 chars).
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    // Characters already replaced in this pass stay replaced if a later check
                    // trims and forces another pass.
                    val = val.replaceAll("\'", "~sq~");
                }
            }

            if (val.contains("\"")) {
                count = countOccurences(val, '\"');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    val = val.replaceAll("\"", "~dq~");
                }
            }

            if (val.contains("\\")) {
                count = countOccurences(val, '\\');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    // The regex "\\\\" matches one backslash.
                    val = val.replaceAll("\\\\", "~bs~");
                }
            }

            if (val.contains(",")) {
                count = countOccurences(val, ',');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    val = val.replaceAll(",", "~c~");
                }
            }

            if (val.contains("{")) {
                count = countOccurences(val, '{');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    // replace is literal, so the braces need no regex escaping here.
                    val = val.replace("{", "~bo~");
                }
            }

            if (val.contains("}")) {
                count = countOccurences(val, '}');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    val = val.replace("}", "~bc~");
                }
            }

            if (val.contains("=")) {
                count = countOccurences(val, '=');
                if (val.length() > (maxLength - (count * 3))) {
                    shortened = 1;
                    val = val.substring(0, val.length() - 1);
                } else {
                    val = val.replace("=", "~e~");
                }
            }

            // Any trim in this pass forces another full pass over the shortened text.
            if (shortened > 0) {
                again = true;
            }
        }

        return val;
    }

    // Special sql decoder
    public static String sqlString2String(String val) {
        // Reverses string2SqlString token by token; null passes through unchanged.
        if (val != null) {
            if (val.contains("~sq~")) {
                val = val.replaceAll("~sq~", "'");
            }

            if (val.contains("~dq~")) {
                val = val.replaceAll("~dq~", "\"");
            }

            if (val.contains("~bs~")) {
                // In a replacement string a backslash is an escape, so "\\\\" produces one
                // backslash.
                val = val.replaceAll("~bs~", "\\\\");
            }

            if (val.contains("~c~")) {
                val = val.replaceAll("~c~", ",");
            }

            if (val.contains("~bo~")) {
                val = val.replaceAll("~bo~", "{");
            }

            if (val.contains("~bc~")) {
                val = val.replaceAll("~bc~", "}");
            }

            if (val.contains("~e~")) {
                val = val.replaceAll("~e~", "=");
            }
        }

        return val;
    }

    /**
     * Same old/new comparison and maxLength cut as queryString, but the value goes through
     * string2EncodedString instead of tilde escaping, and the result is joined through
     * appendQuery.
     */
    public static String queryStringEncode(String field, String newText, String oldText, String result, int maxLength) {
        String val;

        val = "";
        if (newText == null) {
            newText = "";
        }

        if (newText.length() > maxLength) {
            newText = newText.substring(0, maxLength);
        }

        if (oldText == null) {
            if ((newText != null) && (newText.length() > 0)) {
                val = field + "=" + "'" + string2EncodedString(newText) + "'";
            }
        } else {
            int oldLength = oldText.length();
            int newLength;

            if (newText != null) {
                newLength = newText.length();
            } else {
                newLength = 0;
            }

            if ((oldLength > 0) && (newLength > 0)) {
                if (newText.compareTo(oldText) != 0) {
                    val = field + "=" + "'" + string2EncodedString(newText) + "'";
                }
            } else if ((oldLength > 0) || (newLength > 0)) {
                val = field + "=" + "'" + string2EncodedString(newText) + "'";
            }
        }

        return appendQuery(result, val);
    }

    // Returns the string as an encoded string
    public static String string2EncodedString(String val) {
        String result;

        if (val != null) {
            // Encodes with RegistrationModule.encode and renders the short array as text through
            // Coding; null stays null.
            result = Coding.shortArray2Asc(RegistrationModule.encode(val));
        } else {
            result = null;
        }

        return result;
    }

    // Returns the string as a decoded string
    public static String string2DecodedString(String val) {
        String result;

        if (val != null) {
            // Reverses string2EncodedString: text to short array, then RegistrationModule.decode.
            short[] data = Coding.asc2ShortArray(val);
            result = RegistrationModule.decode(data);
        } else {
            result = null;
        }

        return result;
    }

    // Return if the string contains special characters that must be coded
    public static boolean stringContainsSpecialChar(String test) {
        boolean result = false;

        // Checks the same seven characters that string2SqlString replaces; null gives false.
        if (test != null) {
            if (test.contains("'")) {
                result = true;
            }
            if (test.contains("\"")) {
                result = true;
            }

            if (test.contains("\\")) {
                result = true;
            }

            if (test.contains(",")) {
                result = true;
            }

            if (test.contains("{")) {
                result = true;
            }

            if (test.contains("}")) {
                result = true;
            }

            if (test.contains("=")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Counts exact matches of ch by a plain scan; used by string2SqlString for its length
     * allowance.
     */
    private static int countOccurences(String test, char ch) {
        int count = 0;
        char[] chars = test.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ch) {
                count++;
            }
        }

        return count;
    }
}
