/*
 * Gson target for the counts of card requests and received cards.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

public class CardStatus {
    @SerializedName(value = "ask_num")
    private int askNum;

    /**
     * Gson matches this key exactly as written, camelCase unlike ask_num; a missing key leaves 0.
     */
    @SerializedName(value = "receiveNum")
    private int receiveNum;

    public int getAskNum() {
        return askNum;
    }

    public void setAskNum(int askNum) {
        this.askNum = askNum;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }
}
