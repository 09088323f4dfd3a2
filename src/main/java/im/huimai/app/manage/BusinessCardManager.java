package im.huimai.app.manage;

import im.huimai.app.model.entry.BusinessCardEntry;

import java.util.List;

/**
 * Holds the user's own business cards in memory, and one card with its list index handed from one
 * screen to the next (-1 = none).
 */
public class BusinessCardManager {
    private static List<BusinessCardEntry> cards;
    private static BusinessCardEntry currentCard;
    private static int currentIndex = -1;

    public static List<BusinessCardEntry> getCards() {
        return cards;
    }

    public static void setCards(List<BusinessCardEntry> cardList) {
        cards = cardList;
    }

    public static BusinessCardEntry getCurrentCard() {
        return currentCard;
    }

    public static void setCurrentCard(BusinessCardEntry card) {
        currentCard = card;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }
}
