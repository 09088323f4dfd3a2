/*
 * Gson target holding the feedback_options strings as an array; an absent key leaves it null.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

public class QuickFeedbackList {

    @SerializedName(value = "feedback_options")
    private String[] feedbacks;

    public String[] getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(String[] feedbacks) {
        this.feedbacks = feedbacks;
    }
}
