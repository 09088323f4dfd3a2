/*
 * Requests a page of videos by passing lastTime and a page size of 10 to listVideos, then hands
 * the parsed VideoList to an OnGetVideoListCallback listener fetched with getCallback.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.gson.VideoList;
import im.huimai.app.service.VideoService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

public class VedioModel extends BaseModel {
    private static final int PAGE_SIZE = 10;
    private VideoService videoService = RestAdapterHelper.createService(VideoService.class);

    public interface OnGetVideoListCallback {
        void onSuccess(VideoList cardJson);

        void onFailure();
    }

    public void getVideoList(String lastTime) {
        videoService.listVideos(lastTime, PAGE_SIZE, new JsonCallback() {
            // Captured when getVideoList runs, not when the response arrives.
            OnGetVideoListCallback callback = getCallback(OnGetVideoListCallback.class);

             @Override
            protected void onSuccess(JsonElement json) {
                VideoList videoList = new Gson().fromJson(json,VideoList.class);
                // A null parse result fires no callback at all, neither success nor failure.
                if (null != callback && null != videoList) {
                    callback.onSuccess(videoList);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (null != callback)
                    callback.onFailure();
            }

            @Override
            protected void handleFailure(String code, String message) {
                // The listener is told before super.handleFailure runs, the reverse of the order
                // used in TradeModel.
                if (null != callback)
                    callback.onFailure();
                super.handleFailure(code, message);
            }
        });
    }
}
