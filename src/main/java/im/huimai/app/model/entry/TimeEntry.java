/*
 * Holds four display strings for one date header: day of week, week, time and confing. Unlike the
 * other entries it extends no base class and carries no Gson keys, and each value is stored and
 * returned exactly as given, with no formatting.
 */
package im.huimai.app.model.entry;

/**
 * A date header row of the conference list.
 */
public class TimeEntry {

    private String dayOfWeek;
    private String week;
    private String time;
    private String confing;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getConfing() {
        return confing;
    }

    public void setConfing(String confing) {
        this.confing = confing;
    }
}
