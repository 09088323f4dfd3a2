package im.huimai.app.manage;

import im.huimai.app.model.entry.SpeakerEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the guests (嘉宾缓存) of the conference last shown, in list order.
 */
public class HonoredGuestManager {
    private static List<SpeakerEntry> guests = new ArrayList<>();

    public static List<SpeakerEntry> getGuests() {
        return guests;
    }

    public static void setGuests(List<SpeakerEntry> speakers) {
        guests = speakers != null ? speakers : new ArrayList<SpeakerEntry>();
    }
}
