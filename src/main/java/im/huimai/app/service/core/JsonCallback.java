/*
 * Adapts Retrofit's Callback<JsonObject> to the server's reply envelope, where RS_CODE holds a
 * status, RS_MSG a message and RS_DATA the payload. Successful HTTP replies go through
 * handleResponse, which passes RS_DATA to onSuccess when the code is "0" and otherwise gives the
 * code and message to handleFailure. Errors with no HTTP response go straight to onFailure.
 */
package im.huimai.app.service.core;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.huimai.app.activity.LoginActivity;
import im.huimai.app.application.MyApplication;
import im.huimai.app.model.NewUserModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class JsonCallback implements Callback<JsonObject> {

    private static final String DATA_KEY = "RS_DATA";
    private static final String CODE_KEY = "RS_CODE";
    private static final String MSG_KEY = "RS_MSG";
    private static final String NETWORK_MESSAGE = "网络不给力！";
    private static final String RETRY_MESSAGE = "连接失败请稍后再试！";

    @Override
    public void success(JsonObject o, Response response) {
        handleResponse((JsonObject) o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // A non-null response means the server answered with an error status, which becomes the
        // code: 500 turns into "500". A null response means no reply arrived at all.
        Response response = error.getResponse();

        if (response != null) {
            handleFailure(String.valueOf(response.getStatus()), RETRY_MESSAGE);
        } else {
            onFailure(NETWORK_MESSAGE);
        }
    }

    public void handleResponse(JsonObject jsonObject, Response response) {
        String code = jsonObject.get(CODE_KEY).getAsString();
        String msg = "";
        // RS_MSG is optional. When it is absent, get returns null and the call throws, so msg
        // stays empty.
        try {
            msg = jsonObject.get(MSG_KEY).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonElement jsonElement = jsonObject.get(DATA_KEY);

        if (code != null && "0".equals(code)) {
            onSuccess(jsonElement);
        } else {
            handleFailure(code, msg);
        }
    }

    /**
     * Only code "98" is acted on here. It logs out of the chat SDK, and once that succeeds it
     * clears local login data and opens LoginActivity. FLAG_ACTIVITY_NEW_TASK is needed because
     * the start comes from the application context, not from an activity.
     */
    protected void handleFailure(String code, String msg) {
        // 98: the session is no longer valid, log out and go back to the login screen
        if (code.equals("98")) {
            MyApplication.instance.logout(new EMCallBack() {

                @Override
                public void onSuccess() {
                    new NewUserModel(MyApplication.instance).logout();
                    MyApplication.onLogoutSuccess();
                    Intent intent = new Intent(MyApplication.instance, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.instance.startActivity(intent);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    MyApplication.onLogoutError();
                }
            });
        }
    }

    protected abstract void onSuccess(JsonElement data);

    protected abstract void onFailure(String msg);
}
