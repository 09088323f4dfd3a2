/*
 * Fetches the seminar list from the REST service and hands it to a registered
 * OnGetSeminarsCallback as SeminarEntry objects. Both failure paths report a bare onFailure.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import im.huimai.app.model.entry.SeminarEntry;
import im.huimai.app.service.SeminarService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.lang.reflect.Type;
import java.util.List;

public class SeminarModel extends BaseModel {

    SeminarService seminarService;

    public SeminarModel() {
        seminarService = RestAdapterHelper.createService(SeminarService.class);
    }

    public void loadSeminars() {
        seminarService.getSeminars(new JsonCallback() {
            // The listener is captured once, when the request starts, because this initializer
            // runs as the callback object is created.
            OnGetSeminarsCallback callback = getCallback(OnGetSeminarsCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    Gson gson = new Gson();
                    // A TypeToken keeps the generic List<SeminarEntry> type, which Gson could not
                    // otherwise recover because of erasure.
                    Type resultType = new TypeToken<List<SeminarEntry>>() {
                    }.getType();
                    // The response must be a JSON object, and only its "seminars" member is
                    // parsed. Parsing is skipped entirely when no listener is registered.
                    List<SeminarEntry> entries = gson.fromJson(((JsonObject) result).get("seminars"), resultType);
                    callback.onSuccess(entries);
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null)
                    callback.onFailure();
            }
        });
    }

    public static interface OnGetSeminarsCallback {
        void onSuccess(List<SeminarEntry> entries);

        void onFailure();
    }
}
