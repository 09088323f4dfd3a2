package im.huimai.app.util;

import java.util.Calendar;

/**
 * Chinese texts of a date: the date ("1990年3月7日") and its day of the week ("星期三").
 */
public class CalendarUtils {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private final Calendar calendar;

    public CalendarUtils(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getDateText() {
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public String getWeekText(Calendar cal) {
        return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
