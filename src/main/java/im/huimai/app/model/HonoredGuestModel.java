/*
 * Fetches one speaker's profile by id through HonoredGuestService and delivers the SpeakerEntry
 * parsed by Gson to an OnDoInfo listener, which is looked up when the request is issued. Both
 * failure callbacks pass the message to onGuestFailed, and the coded one does so after the base
 * class has handled it.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.service.HonoredGuestService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

public class HonoredGuestModel extends BaseModel {

    private HonoredGuestService service = RestAdapterHelper.createService(HonoredGuestService.class);

    /**
     * speakerId is sent as a string. A JSON null body gives the listener a null entry.
     */
    public void loadHonoredGuest(String speakerId) {
        service.getSpeakerInfo(speakerId, new JsonCallback() {
            private OnDoInfo callback = getCallback(OnDoInfo.class);

            @Override
            protected void onSuccess(JsonElement json) {
                SpeakerEntry entry = new Gson().fromJson(json, SpeakerEntry.class);
                if (callback != null) {
                    callback.onGuestLoaded(entry);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.onGuestFailed(message);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (callback != null) {
                    callback.onGuestFailed(message);
                }
            }
        });
    }

    /**
     * Listener for loadHonoredGuest, with one failure method covering both failure paths.
     */
    public interface OnDoInfo {
        void onGuestLoaded(SpeakerEntry entry);

        void onGuestFailed(String message);
    }
}
