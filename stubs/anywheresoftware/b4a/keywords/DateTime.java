// Stand-in for the B4A runtime's DateTime keyword (stubs/): ticks (ms), the default date pattern
// MM/dd/yyyy (DateParse also reads yyyy-MM-dd) and the parts of a date in the local time zone.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTime {
    private static final String DATE_PATTERN = "MM/dd/yyyy";

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String Date(long ticks) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new java.util.Date(ticks));
    }

    public static long DateParse(String date) throws ParseException {
        try {
            return parse(DATE_PATTERN, date);
        } catch (ParseException e) {
            // Trying yyyy-MM-dd after a failure happens only in this stub; B4A's DateParse reads
            // DateTime.DateFormat alone.
            return parse("yyyy-MM-dd", date);
        }
    }

    private static long parse(String pattern, String text) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        return f.parse(text.trim()).getTime();
    }

    private static int field(long ticks, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(field);
    }

    public static int GetYear(long ticks) {
        return field(ticks, Calendar.YEAR);
    }

    /** 1-based month. */
    public static int GetMonth(long ticks) {
        return field(ticks, Calendar.MONTH) + 1;
    }

    public static int GetDayOfMonth(long ticks) {
        return field(ticks, Calendar.DAY_OF_MONTH);
    }

    public static int GetHour(long ticks) {
        return field(ticks, Calendar.HOUR_OF_DAY);
    }

    public static int GetMinute(long ticks) {
        return field(ticks, Calendar.MINUTE);
    }

    public static int GetSecond(long ticks) {
        return field(ticks, Calendar.SECOND);
    }
}
