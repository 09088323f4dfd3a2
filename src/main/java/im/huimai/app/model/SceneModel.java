/*
 * Links scene messaging to a remote service and to local storage. sendQuestion posts a question
 * through the REST service and reports the outcome to a registered OnQustionWallCallback. The
 * other methods read and write scene messages through SceneMessageManager and keep an unread count
 * for each conference in UnReadManager. The unread manager is created lazily from the stored
 * Context by whichever unread method runs first. All of them key the count by the conference id as
 * a string.
 */
package im.huimai.app.model;

import android.content.Context;

import com.google.gson.JsonElement;

import im.huimai.app.manage.SceneMessageManager;
import im.huimai.app.manage.UnReadManager;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.service.SceneService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

public class SceneModel extends BaseModel {

    private SceneService sceneService;
    private SceneMessageManager sceneMessageManager;
    private UnReadManager unReadManager;
    private Context context;

    public SceneModel(Context context) {
        sceneService = RestAdapterHelper.createService(SceneService.class);
        sceneMessageManager = new SceneMessageManager(context);
        // The context is kept because UnReadManager is only built on first use, by saveMessage,
        // getUnReadCount or clearUnRead.
        this.context = context;
    }

    public void sendQuestion(long sceneId, String content, int avatarId) {
        sceneService.postQuestion(sceneId, content, avatarId, new JsonCallback() {
            // This field initializer runs when the anonymous callback is constructed, so the
            // listener is looked up when the request is issued. A listener registered later is not
            // seen by this request.
            OnQustionWallCallback callback = getCallback(OnQustionWallCallback.class);

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                // The parent's handling runs before the listener is told, and both failure paths
                // end in a bare onFailure.
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void saveMessage(SceneMessageEntry sceneMessageEntry) {
        sceneMessageManager.saveMessage(sceneMessageEntry);
        if (unReadManager == null) {
            unReadManager = new UnReadManager(context);
        }
        // Every stored message raises its conference's unread count by exactly one. A conference
        // id of 42 updates the key "42", the same key that getUnReadCount and clearUnRead use.
        unReadManager.incrementInteractiveUnread(String.valueOf(sceneMessageEntry.getConfId()), 1);
    }

    public int getUnReadCount(long confId) {
        if (unReadManager == null) {
            unReadManager = new UnReadManager(context);
        }
        return unReadManager.getInteractiveUnread(String.valueOf(confId));
    }

    public void clearUnRead(long confId) {
        if (unReadManager == null) {
            unReadManager = new UnReadManager(context);
        }
        unReadManager.clearInteractiveUnread(String.valueOf(confId));
    }

    public List<SceneMessageEntry> getMessages(long sceneId) {
        return sceneMessageManager.getMessagesBySceneId(sceneId);
    }

    public SceneMessageEntry getMessage(long confId) {
        return sceneMessageManager.getLatestMessage(confId);
    }

    /**
     * Listener for sendQuestion; neither method receives the server's reply or error.
     */
    public static interface OnQustionWallCallback {
        void onSuccess();

        void onFailure();
    }

}
