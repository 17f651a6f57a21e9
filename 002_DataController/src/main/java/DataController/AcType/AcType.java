package DataController.AcType;

import StdLib.DateTime;
import StdLib.Numbers;

/**
 * One aircraft type record of the focat table, plus static helpers that turn a field chosen by a
 * P_ id into text (convert2Text), compare it with text (compare) and test whether it is set
 * (isValid), for reports and print templates. The fields regNr and acTypeId have no P_ id.
 */
public class AcType {

    // field ids used by convert2Text, compare and isValid
    public static final short P_ICAO           = 0x0001;
    public static final short P_NICKNAME       = 0x0002;
    public static final short P_SEATS          = 0x0003;
    public static final short P_TMG            = 0x0004;
    public static final short P_TIMESTAMP_DATE = 0x0005;
    public static final short P_TIMESTAMP_TIME = 0x0006;
    public static final short P_MODUSER        = 0x0007;

    public int regNr;
    public long timestamp;
    public String modUser;
    public long acTypeId;
    public String icao;
    public String nickname;
    public short seats;
    /** Non-zero for a touring motor glider. */
    public byte TMG;

    public AcType() {
    }

    public AcType(String icao) {
        this.icao = icao;
    }

    /**
     * Returns display text for one field. A null type or an unknown id gives "UNKNOWN"; an unset
     * number, date or flag gives "". String fields are returned as stored, so the result can be
     * null.
     */
    public static String convert2Text(AcType acType, short field_id) {
        String result = "";
        if (acType == null) {
            return "UNKNOWN";
        }
        switch (field_id) {
            case P_ICAO:
                result = acType.icao;
                break;
            case P_NICKNAME:
                result = acType.nickname;
                break;
            case P_SEATS:
                if (acType.seats != 0) {
                    result = String.format("%d", acType.seats);
                }
                break;
            case P_TMG:
                if (acType.TMG != 0) {
                    result = "TMG";
                }
                break;
            case P_TIMESTAMP_DATE:
                if (acType.timestamp != 0) {
                    result = DateTime.date2String(acType.timestamp, 'E', true)[0];
                }
                break;
            case P_TIMESTAMP_TIME:
                if (acType.timestamp != 0) {
                    result = DateTime.date2String(acType.timestamp, 'E', true)[1];
                }
                break;
            case P_MODUSER:
                result = acType.modUser;
                break;
            default:
                result = "UNKNOWN";
                break;
        }
        return result;
    }

    /**
     * @return difference between the type's field and value (negative, zero or positive), -1 if
     *         it cannot be compared
     */
    public static int compare(AcType acType, short field_id, String value) {
        int result = -1;
        if (acType == null || value == null) {
            return -1;
        }
        switch (field_id) {
            case P_ICAO:
                if (acType.icao != null) {
                    result = acType.icao.compareTo(value);
                }
                break;
            case P_NICKNAME:
                if (acType.nickname != null) {
                    result = acType.nickname.compareTo(value);
                }
                break;
            case P_SEATS:
                result = acType.seats - Numbers.string2Short(value);
                break;
            case P_TMG:
                if (acType.TMG != 0) {
                    result = "TMG".compareTo(value);
                }
                break;
            case P_TIMESTAMP_DATE:
                if (acType.timestamp != 0) {
                    long date = DateTime.string2Date(value, null, 'E');
                    result = (int) (DateTime.splitDate(acType.timestamp)[0] - date);
                }
                break;
            case P_TIMESTAMP_TIME:
                if (acType.timestamp != 0) {
                    long time = DateTime.string2Time(value);
                    result = (int) (DateTime.splitDate(acType.timestamp)[1] - time);
                }
                break;
            case P_MODUSER:
                if (acType.modUser != null) {
                    result = acType.modUser.compareTo(value);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reports whether a field holds a value: non-null for strings, non-zero for numbers, dates
     * and the TMG flag.
     */
    public static boolean isValid(AcType acType, short field_id) {
        boolean result = false;
        if (acType == null) {
            return false;
        }
        switch (field_id) {
            case P_ICAO:
                result = acType.icao != null;
                break;
            case P_NICKNAME:
                result = acType.nickname != null;
                break;
            case P_SEATS:
                result = acType.seats != 0;
                break;
            case P_TMG:
                result = acType.TMG != 0;
                break;
            case P_TIMESTAMP_DATE:
            case P_TIMESTAMP_TIME:
                result = acType.timestamp != 0;
                break;
            case P_MODUSER:
                result = acType.modUser != null;
                break;
            default:
                break;
        }
        return result;
    }

    public static void printCleanup() {
    }

    /**
     * Resets every field to 0 or null.
     */
    public void clear() {
        this.regNr = 0;
        this.timestamp = 0;
        this.modUser = null;
        this.acTypeId = 0;
        this.icao = null;
        this.nickname = null;
        this.seats = 0;
        this.TMG = 0;
    }

    /**
     * Field-by-field copy from the argument into this object.
     */
    public void copy(AcType acType) {
        this.regNr = acType.regNr;
        this.timestamp = acType.timestamp;
        this.modUser = acType.modUser;
        this.acTypeId = acType.acTypeId;
        this.icao = acType.icao;
        this.nickname = acType.nickname;
        this.seats = acType.seats;
        this.TMG = acType.TMG;
    }
}
