/*
 * Checks the local managers on their own, with Robolectric's application context and no server. It
 * covers the card send queue and card requests, download records grouped by state, and unread
 * counters with what logout clears. Each test builds managers directly and reads back through
 * their query methods.
 */
package im.huimai.app.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.CardMessageEntry;
import im.huimai.app.model.entry.DataEntry;

/** The managers keep their rows in the app's SQLite database, the way the models rely on. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    /**
     * The context every manager in these tests is built with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardSyncStoresTheDeltaDropsWithdrawnCardsAndMarksRequestsSaved() {
        CardManager cards = new CardManager(context);
        CardMessageManager requests = new CardMessageManager(context);
        // -1 is the value read back while no login user id has been saved.
        assertEquals(-1, cards.getLoginUserId());
        CardMessageEntry request = new CardMessageEntry();
        request.setSendId(5L);
        requests.saveMessage(request);
        assertEquals(1, requests.countUnread());

        CardEntry kept = new CardEntry(5L);
        kept.setSendType(0);
        kept.setSendStatus(1);
        CardEntry withdrawn = new CardEntry(6L);
        withdrawn.setSendType(0);
        // The first batch stores both cards. The second sends card 6 again with send type 1, which
        // removes it, as the null lookup below confirms.
        cards.processSendQueue(Arrays.asList(kept, withdrawn));
        withdrawn.setSendType(1);
        cards.processSendQueue(Arrays.asList(withdrawn));
        // Syncing with the kept card marks the request with the same send id as saved, status 1.
        requests.syncMessages(Arrays.asList(kept));
        cards.saveLoginUserId(1234L);

        assertEquals(1, cards.getUnsentCards().size());
        assertNull(cards.findCardById(6));
        assertEquals(Integer.valueOf(1), requests.findBySendId(5).getStatus());
        assertEquals(1234L, cards.getLoginUserId());

        cards.deleteCardById(5);
        // Once the card is deleted and its status cleared, the request falls back to status 0.
        // markAllRead then brings the unread count from 1 to 0.
        requests.clearStatus(5);
        requests.markAllRead();
        assertEquals(Integer.valueOf(0), requests.findBySendId(5).getStatus());
        assertEquals(0, requests.countUnread());
    }

    @Test
    public void downloadsAreListedByState() {
        DataManager data = new DataManager(context);
        long id = 1;
        // One record per Status value, with ids counting from 1. The counts below expect five
        // states: 2 active, 1 paused, 2 completed.
        for (DataEntry.Status status : DataEntry.Status.values()) {
            DataEntry entry = new DataEntry(id++);
            entry.setStatus(status.value());
            // id has already been incremented, so each record's start time is its own id plus one,
            // all distinct.
            entry.setStartTime(id);
            data.saveData(entry);
        }
        assertTrue(data.isDataMissing(99L));
        assertFalse(data.isDataMissing(1L));
        assertEquals(2, data.getActiveTasks().size()); // downloading, waiting
        assertEquals(1, data.getPausedTasks().size());
        assertEquals(2, data.getCompletedTasks().size()); // downloaded, complete
        // Unfinished is active plus paused: 2 + 1 = 3.
        assertEquals(3, data.getUnfinishedCount());
    }

    @Test
    public void unreadCountsAddUpAndLogoutClearsThemWithTheSyncMarks() {
        UnReadManager unread = new UnReadManager(context);
        // Chat unread adds up per key: "a" is 2 + 1 = 3, "b" is 3, the total 6. Clearing "a"
        // leaves 3.
        unread.incrementChatUnread("a", 2);
        unread.incrementChatUnread("b", 3);
        unread.incrementChatUnread("a", 1);
        unread.incrementInteractiveUnread("42", 1);
        // A registration login id is set here so the test can show that clearAllUnread also resets
        // it to -1.
        new RegistrationManager(context).setLoginUserId(99L);
        assertEquals(Integer.valueOf(3), unread.getChatUnread("a"));
        assertEquals(Integer.valueOf(6), unread.getTotalChatUnread());
        unread.clearChatUnread("a");
        assertEquals(Integer.valueOf(3), unread.getTotalChatUnread());
        assertEquals(1, unread.getInteractiveUnread("42"));

        unread.clearAllUnread();
        assertEquals(Integer.valueOf(0), unread.getTotalChatUnread());
        assertEquals(0, unread.getInteractiveUnread("42"));
        assertEquals(-1, new RegistrationManager(context).getLoginUserId());
    }
}
