/*
 * Gson target for the counts of new cards and new friends, mapping the card_new_num and
 * friend_new_num JSON keys onto these fields.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

public class AllStatus {
    /**
     * An absent key leaves the int at 0.
     */
    @SerializedName(value = "card_new_num")
    private int cardNewNum;

    @SerializedName(value = "friend_new_num")
    private int friendNewNum;

    public int getCardNewNum() {
        return cardNewNum;
    }

    public void setCardNewNum(int cardNewNum) {
        this.cardNewNum = cardNewNum;
    }

    public int getFriendNewNum() {
        return friendNewNum;
    }

    public void setFriendNewNum(int friendNewNum) {
        this.friendNewNum = friendNewNum;
    }
}
