/*
 * Formats and parses dates for display, mostly with Chinese labels and in the China locale. The
 * parse helpers return null when the text does not match, and the toChinese converters and
 * ShareUtils pass their results straight on to formatting. formatRelativeDay picks a label by
 * comparing the date with today, yesterday and this week's Monday, and formatTimeAgo turns a
 * timestamp into hours or days ago. Every call creates a new SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package im.huimai.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * format date time with the specified pattern
     *
     * @param pattern format pattern
     * @return the formatted date time
     */
    public static String formatWithPattern(String pattern) {
        Date now = new Date();
        // Uses the device's default locale, so any month or day names in the pattern follow the
        // device settings.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        return sdf.format(now);
    }

    /**
     * parse a string as a Date type
     *
     * @return a Date type of specified string
     */
    public static Date parseDateTime(String sourceDate) {
        // Expects text in the form yyyy/MM/dd HH:mm. On a ParseException the stack trace is
        // printed and null is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        Date date = null;

        try {
            date = simpleDateFormat.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String formatChineseDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        return simpleDateFormat.format(date);
    }

    public static String formatChineseMonthDayTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

        return simpleDateFormat.format(date);
    }

    /**
     * parse a string as a Date type
     *
     * @return a Date type of specified string
     */
    public static Date parseDateWithPattern(String sourceDate, String datePattern) {
        // No locale is given, so the default locale applies. A failed parse prints the stack trace
        // and returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        Date date = null;

        try {
            date = simpleDateFormat.parse(sourceDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String toChineseDateTime(String sourceDate) {
        // sourceDate must match parseDateTime's pattern yyyy/MM/dd HH:mm, because a failed parse
        // yields null here.
        Date date = parseDateTime(sourceDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

        return simpleDateFormat.format(date);
    }

    public static String toChineseMonthDay(String sourceDate) {
        Date date = parseDateTime(sourceDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        return simpleDateFormat.format(date);
    }

    /**
     * Same day gives "HH:mm", yesterday gives "昨天 HH:mm", this week gives "周X HH:mm", and anything
     * else gives "MM月dd日 HH:mm". Days are compared by DAY_OF_YEAR, and the year is also checked
     * for today, yesterday and this week.
     */
    public static String formatRelativeDay(Date date) {
        Calendar today_calendar = Calendar.getInstance();
        Calendar fix_calendar = Calendar.getInstance();

        fix_calendar.setTime(date);
        today_calendar.setTime(new Date());

        String resultStr;

        if(today_calendar.get(Calendar.YEAR) == fix_calendar.get(Calendar.YEAR)
                && today_calendar.get(Calendar.DAY_OF_YEAR) == fix_calendar.get(Calendar.DAY_OF_YEAR)) {
            // The MM月dd日 prefix plus the space after it is seven characters, so substring(7)
            // leaves just HH:mm.
            resultStr = formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
        }
        else {
            // Steps the calendar back one day to test for yesterday. The next branch steps it
            // forward again before moving it to Monday.
            today_calendar.add(Calendar.DAY_OF_YEAR, -1);
            if(today_calendar.get(Calendar.YEAR) == fix_calendar.get(Calendar.YEAR)
                    && today_calendar.get(Calendar.DAY_OF_YEAR) == fix_calendar.get(Calendar.DAY_OF_YEAR)) {
                resultStr = "昨天 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
            }
            else {
                today_calendar.add(Calendar.DAY_OF_YEAR, 1);
                // Moves to Monday within the current week, as the calendar's first day of the week
                // defines it. The check below then needs the same year and a day of year on or
                // after that Monday.
                today_calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                // the date falls on or after this week's Monday
                if(today_calendar.get(Calendar.YEAR) == fix_calendar.get(Calendar.YEAR)
                        && today_calendar.get(Calendar.DAY_OF_YEAR) <= fix_calendar.get(Calendar.DAY_OF_YEAR)) {
                    int fix_day = fix_calendar.get(Calendar.DAY_OF_WEEK);

                    switch (fix_day) {
                        case Calendar.MONDAY:
                            resultStr = "周一 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.TUESDAY:
                            resultStr = "周二 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.WEDNESDAY:
                            resultStr = "周三 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.THURSDAY:
                            resultStr = "周四 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.FRIDAY:
                            resultStr = "周五 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.SATURDAY:
                            resultStr = "周六 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        case Calendar.SUNDAY:
                            resultStr = "周日 " + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                        default:
                            resultStr = "本周" + fix_calendar.get(Calendar.DAY_OF_WEEK) + formatChineseMonthDayTime(fix_calendar.getTime()).substring(7);
                            break;
                    }
                }
                else {
                    // Older dates, and dates in another year, get the full MM月dd日 HH:mm form.
                    resultStr = formatChineseMonthDayTime(date);
                }
            }
        }

        return resultStr;
    }

    public static String formatTimeAgo(String datetime) {
        // datetime must match yyyy-MM-dd HH:mm:ss, and its first ten characters are reused below
        // as the fallback yyyy-MM-dd text.
        Date parsedDate = parseDateWithPattern(datetime, "yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();

        // The difference is in milliseconds, and the three divisions truncate it to whole hours,
        // so 90 minutes gives 1.
        long diffInMinutes = currentDate.getTime() - parsedDate.getTime();
        long diffInHours = (diffInMinutes / 1000 / 60 / 60);

        String message;

        // Under 24 hours gives N小时前, with 0 for less than an hour. From 24 to 95 hours gives 1 to
        // 3 天前, since 95/24 is 3. At 96 hours or more the date part is shown.
        if(diffInHours < 24)
            message = diffInHours + "小时前";
        else if((diffInHours / 24) <= 3)
            message = (diffInHours / 24) + "天前";
        else
            message = datetime.substring(0, 10);

        return message;
    }

    public static String formatDateTime(Date date) {
        // Produces the same pattern that formatTimeAgo parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(date);
    }

    /**
     * format the specified duration to a string like this:
     *
     * 00:00:00
     *
     * @param duration the specified duration
     * @return a string format like 00:00
     */
    public static String formatDuration(int duration) {
        // duration is in seconds. 3725 gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05,
        // while 125 gives 02:05 because the hours are dropped when zero.
        long hours = duration / (60 * 60);
        long minutes = (duration % (60 * 60)) / 60;
        long seconds = duration % 60;

        StringBuilder resultDuration = new StringBuilder();

        if(hours > 0) {
            resultDuration.append(hours < 10 ? ("0" + hours) : hours).append(":");
        }

        resultDuration
                .append(minutes < 10 ? "0" + minutes : minutes)
                .append(":")
                .append(seconds < 10 ? "0" + seconds: seconds);

        return resultDuration.toString();
    }
}
