/*
 * Checks the latest published app version with a one-off Retrofit RestAdapter built for a version
 * endpoint, then parses the returned JSON object into a VersionEntry for the registered listener.
 * It uses a plain Retrofit Callback instead of JsonCallback, so any RetrofitError goes straight to
 * onVersionFailure.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import im.huimai.app.model.entry.VersionEntry;
import im.huimai.app.service.FirImServer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * FirIm api handler
 */
public class FirImModel extends BaseModel {

    /**
     * A new RestAdapter and service proxy are built on each call, and nothing is kept between
     * checks.
     */
    public void checkVersion() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer("http://fir.im/api/v2/app/version")
                .build();

        FirImServer firImServer = restAdapter.create(FirImServer.class);
        firImServer.getAppInfo("YOUR_FIR_IM_APP_ID", "YOUR_FIR_IM_API_TOKEN", new Callback() {

            private OnGetVersionCallback callback = getCallback(OnGetVersionCallback.class);

            @Override
            public void success(Object o, Response response) {
                // The cast expects the service to deliver a JsonObject. The Response is passed
                // along but not read.
                handleVersion((JsonObject) o, response);
            }

            public void handleVersion(JsonObject obj, Response response) {
                // Parsing happens only when a listener is registered.
                if (callback != null) {
                    VersionEntry ver = new Gson().fromJson(obj, VersionEntry.class);
                    callback.onVersionLoaded(ver);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onVersionFailure();
                }
            }
        });
    }

    public interface OnGetVersionCallback {
        void onVersionLoaded(VersionEntry entry);

        void onVersionFailure();
    }
}
