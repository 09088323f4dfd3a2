/*
 * Sends two kinds of feedback request through FeedbackService: one loads preset quick-feedback
 * options and the other submits text from the user. Each anonymous JsonCallback looks up its
 * listener via getCallback when the request starts. Both failure paths, with or without an error
 * code, end in the same listener failure method, and the message is dropped.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.gson.QuickFeedbackList;
import im.huimai.app.service.FeedbackService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

public class FeedbackModel extends BaseModel {

    private FeedbackService feedbackService = RestAdapterHelper.createService(FeedbackService.class);

    /**
     * Loads the preset feedback strings and passes the array taken from the parsed
     * QuickFeedbackList to the listener.
     */
    public void getQuickFeedbackList() {
        feedbackService.getFeedbackOptions(new JsonCallback() {

            // The listener is looked up when the request is issued. If none is registered, the
            // response is still parsed on success but no one is notified.
            private OnGetQuickFeedbackListCallback listCallback = getCallback(OnGetQuickFeedbackListCallback.class);

            @Override
            protected void onSuccess(JsonElement json) {
                QuickFeedbackList quickFeedbackList = new Gson().fromJson(json, QuickFeedbackList.class);
                if (listCallback != null) {
                    listCallback.onQuickFeedbackLoaded(quickFeedbackList.getFeedbacks());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listCallback != null) {
                    listCallback.onQuickFeedbackFailure();
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                // The base class handles the coded failure before the listener is notified.
                super.handleFailure(code, message);
                if (listCallback != null) {
                    listCallback.onQuickFeedbackFailure();
                }
            }

        });
    }

    /**
     * Submits free text. The response body is not read, so any successful response counts as
     * delivered.
     */
    public void submitFeedback(String feedback) {
        feedbackService.submitFeedback(feedback, new JsonCallback() {

            private OnFeedbackCallback feedbackCallback = getCallback(OnFeedbackCallback.class);

            @Override
            protected void onSuccess(JsonElement json) {
                if (feedbackCallback != null) {
                    feedbackCallback.onFeedbackSuccess();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (feedbackCallback != null) {
                    feedbackCallback.onFeedbackFailure();
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (feedbackCallback != null) {
                    feedbackCallback.onFeedbackFailure();
                }
            }
        });
    }

    /**
     * The failure method takes no message, so listeners cannot show the server's reason.
     */
    public interface OnGetQuickFeedbackListCallback {
        void onQuickFeedbackLoaded(String[] feedbacks);

        void onQuickFeedbackFailure();
    }

    public interface OnFeedbackCallback {
        void onFeedbackSuccess();

        void onFeedbackFailure();
    }
}
