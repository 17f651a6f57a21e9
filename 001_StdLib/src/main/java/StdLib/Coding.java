/*
 * Converts between hexadecimal text and numeric arrays: parsing goes from characters to nibbles
 * (asc2Nibble) to bytes (asc2Byte) and then to arrays or 16-bit values, while formatting goes from
 * longs or shorts to bytes, then byte2Asc and nibble2Asc, with or without a dash between bytes.
 * Multi-byte values are big-endian in both directions, so shortArray2Asc output parses back with
 * asc2ShortArray and shortArray2AscDashed output with asc2ShortArrayDashed. Bytes are held in
 * short so they stay in 0..255; output is lowercase, input may be either case.
 */
package StdLib;

public class Coding
{
    /**
     * Maps one hex digit, either case, to its value; any other character yields 0, so malformed
     * text parses without error.
     */
    private static short asc2Nibble(char ch)
    {
        switch (ch)
        {
            case '0':
                return 0;
            case '1':
                return 0x1;
            case '2':
                return 0x2;
            case '3':
                return 0x3;
            case '4':
                return 0x4;
            case '5':
                return 0x5;
            case '6':
                return 0x6;
            case '7':
                return 0x7;
            case '8':
                return 0x8;
            case '9':
                return 0x9;
            case 'a':
            case 'A':
                return 0xa;
            case 'b':
            case 'B':
                return 0xb;
            case 'c':
            case 'C':
                return 0xc;
            case 'd':
            case 'D':
                return 0xd;
            case 'e':
            case 'E':
                return 0xe;
            case 'f':
            case 'F':
                return 0xf;
            default:
                return 0;
        }
    }

    public static short asc2Byte(String asc)
    {
        // Reads only the first two characters, high nibble first: "3F" gives 0x3f. A shorter
        // string throws from charAt; the short result stays in 0..255.
        return (short) ((asc2Nibble(asc.charAt(0)) << 4) | asc2Nibble(asc.charAt(1)));
    }

    public static short[] asc2ByteArray(String asc)
    {
        // An odd trailing character is ignored.
        int len = asc.length() / 2;
        short[] buffer = new short[len];

        for (int i = 0; i < len; i++)
        {
            String substr = asc.substring(i * 2, i * 2 + 2);
            buffer[i] = asc2Byte(substr);
        }

        return buffer;
    }

    public static short asc2Short(String asc)
    {
        short[] hex_buffer = asc2ByteArray(asc.substring(0, 4));
        short output;

        // Big-endian over the first 4 characters: "12ab" gives 0x12ab, and the cast makes "ffff"
        // -1.
        output = (short) ((hex_buffer[0] << 8) + hex_buffer[1]);

        return output;
    }

    public static short[] asc2ShortArray(String asc)
    {
        short[] buffer = asc2ByteArray(asc);
        // Pairs bytes high byte first; a leftover odd byte is dropped.
        int len_buffer = buffer.length / 2;
        short[] output = new short[len_buffer];

        for (int i = 0; i < len_buffer; i++)
            output[i] = (short) ((buffer[i * 2] << 8) + buffer[i * 2 + 1]);

        return output;
    }

    public static short[] asc2ShortArrayDashed(String asc)
    {
        String[] asc_split;
        asc_split = asc.split("-");
        // Each dash-separated piece is one byte and consecutive pieces pair up: "12-ab-34-cd"
        // gives {0x12ab, 0x34cd}; an odd last piece is dropped.
        int len = asc_split.length / 2;
        short[] output = new short[len];

        for (int i = 0; i < len; i++)
            output[i] = (short) ((asc2Byte(asc_split[i * 2]) << 8) + asc2Byte(asc_split[i * 2 + 1]));

        return output;
    }

    public static String shortArray2AscDashed(short[] input)
    {
        int len = input.length;
        byte[] buffer = new byte[2 * len];

        for (int i = 0; i < len; i++)
        {
            // The short is widened with sign extension, so the mask keeps only the high byte
            // before the shift.
            buffer[i * 2] = (byte) ((input[i] & 0xff00) >>> 8);
            buffer[i * 2 + 1] = (byte) (input[i] & 0x00ff);
        }

        // {0x12ab} gives "12-ab", the form asc2ShortArrayDashed reads back.
        return byteArray2AscDashed(buffer);
    }

    public static String shortArray2Asc(short[] input)
    {
        int len = input.length;
        byte[] buffer = new byte[2 * len];

        for (int i = 0; i < len; i++)
        {
            buffer[i * 2] = (byte) ((input[i] & 0xff00) >>> 8);
            buffer[i * 2 + 1] = (byte) (input[i] & 0x00ff);
        }

        return byteArray2Asc(buffer);
    }

    public static String intArray2Asc(long[] input)
    {
        int len = input.length;
        short[] buffer = new short[2 * len];

        for (int i = 0; i < len; i++)
        {
            // Only the low 32 bits of each long are used, as two 16-bit halves: 0x12345678 gives
            // "12-34-56-78".
            buffer[i * 2] = (short) ((input[i] & 0xffff0000L) >>> 16);
            buffer[i * 2 + 1] = (short) (input[i] & 0x0000ffffL);
        }

        return shortArray2AscDashed(buffer);
    }

    public static String byteArray2AscDashed(byte[] input)
    {
        String output = "";
        int len = input.length;

        for (int i = 0; i < len; i++)
        {
            output += byte2Asc(input[i]);

            // The dash goes between bytes only; an empty array gives an empty string.
            if (i < len - 1)
                output += "-";
        }

        return output;
    }

    public static String byteArray2Asc(byte[] input)
    {
        String output = "";
        int len = input.length;

        for (int i = 0; i < len; i++)
            output += byte2Asc(input[i]);

        return output;
    }

    public static String byte2Asc(byte input)
    {
        String output = "";

        // Masking before the unsigned shift stops sign extension of negative bytes: (byte) 0xAB
        // gives "ab".
        output += nibble2Asc((byte) ((input & 0xf0) >>> 4));
        output += nibble2Asc((byte) (input & 0x0f));

        return output;
    }

    private static String nibble2Asc(byte input)
    {
        String output = "";

        // Output is lowercase; the default case cannot be reached from byte2Asc, which masks to
        // 0..15.
        switch (input)
        {
            case (byte) 0x0:
                output = "0";
                break;
            case (byte) 0x1:
                output = "1";
                break;
            case (byte) 0x2:
                output = "2";
                break;
            case (byte) 0x3:
                output = "3";
                break;
            case (byte) 0x4:
                output = "4";
                break;
            case (byte) 0x5:
                output = "5";
                break;
            case (byte) 0x6:
                output = "6";
                break;
            case (byte) 0x7:
                output = "7";
                break;
            case (byte) 0x8:
                output = "8";
                break;
            case (byte) 0x9:
                output = "9";
                break;
            case (byte) 0xa:
                output = "a";
                break;
            case (byte) 0xb:
                output = "b";
                break;
            case (byte) 0xc:
                output = "c";
                break;
            case (byte) 0xd:
                output = "d";
                break;
            case (byte) 0xe:
                output = "e";
                break;
            case (byte) 0xf:
                output = "f";
                break;
            default:
                output = "0";
                break;
        }

        return output;
    }
}
