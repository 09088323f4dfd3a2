package im.huimai.app.manage;

import im.huimai.app.model.entry.ConferenceEntry;

/**
 * Holds the conference whose screens are open (当前会议).
 */
public class ConferenceManager {
    private static ConferenceEntry currentConference;

    public static ConferenceEntry getCurrentConference() {
        return currentConference;
    }

    public static void setCurrentConference(ConferenceEntry conference) {
        currentConference = conference;
    }
}
