package SelectDate;

/**
 * The calendar of SelectDate with hours and minutes: gives the chosen day plus the time, or the
 * date passed in when cancelled.
 */
public class SelectDateTime
{
    public static long selectDate(long date)
    {
        return SelectDate.select(date, true);
    }
}
