/*
 * Wraps the data service's remote calls for file lists, comments, marks and file details, and adds
 * local lookups and saves through DataManager. Each outcome goes to a listener interface declared
 * at the bottom of the class. Each request method builds an anonymous JsonCallback that looks up
 * its listener with getCallback when the request is issued and parses the JSON body with Gson on
 * success. Both failure paths go to the listener's single failure method. List results are stored
 * in the shared MyApplication.dataCache, and only their ids reach the listener, so listeners read
 * the entries back from that cache.
 */
package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.application.MyApplication;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.CommentEntry;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.model.entry.gson.CommentList;
import im.huimai.app.model.entry.gson.DataList;
import im.huimai.app.service.DataService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataModel extends BaseModel {

    /**
     * Page size sent with every list request and every comment request.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Built once from the constructor's context and used by saveLocalData.
     */
    private DataManager dataManager;
    private DataService dataService = RestAdapterHelper.createService(DataService.class);

    public DataModel(Context context) {
        dataManager = new DataManager(context);
    }

    /**
     * Requests one page of files filtered by params. It reports the ids in the order the server
     * returned them, together with the lastId from the response.
     */
    public void queryDataList(HashMap<String, String> params, int maxScale) {
        // half of the requested scale, capped at 360
        int mScale = maxScale / 2 <= 360 ? maxScale / 2 : 360;
        // Example: maxScale 1080 gives 540, which the cap lowers to 360, while maxScale 500 gives
        // 250, which is sent as is. Integer division drops any half, so 721 gives 360.
        dataService.getFiles(params, PAGE_SIZE, mScale, new JsonCallback() {

            // This field initializer runs when the anonymous callback is constructed, so the
            // listener is looked up once, when the request is issued, not when the response
            // arrives.
            private OnGetDataListCallback listCallback = getCallback(OnGetDataListCallback.class);

            @Override
            protected void onSuccess(JsonElement json) {
                // Gson yields null for a JSON null body, and in that case neither listener method
                // is called.
                DataList dataList = new Gson().fromJson(json, DataList.class);
                List<Long> ids = new ArrayList<>();
                if (dataList != null) {
                    // Each entry is put into MyApplication.dataCache before the listener is
                    // notified, so every id handed over can already be looked up there.
                    for (DataEntry dataEntry : dataList.getDataEntries()) {
                        MyApplication.dataCache.put(dataEntry.getId(), dataEntry);
                        ids.add(dataEntry.getId());
                    }
                    if (listCallback != null) {
                        listCallback.onListLoaded(ids, dataList.getLastId());
                    }
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                // The base class handles the coded failure first, and then the listener is told
                // the page failed. Neither the code nor the message is passed on.
                super.handleFailure(code, message);
                if (listCallback != null) {
                    listCallback.onListFailed();
                }
            }

            @Override
            protected void onFailure(String message) {
                // A failure without a code notifies the listener the same way as a coded one.
                if (listCallback != null) {
                    listCallback.onListFailed();
                }

            }

        });
    }

    /**
     * Fetches one page of comments for fileId, passing lastId through to the service, and hands
     * the parsed CommentList to the listener unchanged.
     */
    public void queryDataComments(long fileId, String lastId) {
        dataService.getComments(1, fileId, PAGE_SIZE, lastId, new JsonCallback() {

            private OnGetDataCommentCallBack commentCallBack = getCallback(OnGetDataCommentCallBack.class);

            @Override
            protected void onSuccess(JsonElement json) {
                CommentList data = new Gson().fromJson(json, CommentList.class);
                if (commentCallBack != null) {
                    // data may be null if the body is JSON null, and it is passed on as is.
                    commentCallBack.onCommentsLoaded(data);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (commentCallBack != null) {
                    commentCallBack.onCommentsFailed(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (commentCallBack != null) {
                    commentCallBack.onCommentsFailed(message);
                }
            }
        });
    }

    /**
     * Posts a comment. parentId is a boxed Long, so it may be null. On success the response body
     * is parsed into a CommentEntry for the listener.
     */
    public void sendComment(int type, long replyToId, Long parentId, String content) {
        dataService.postComment(type, replyToId, parentId, content, new JsonCallback() {

            private OnCommentCallBack commentCallBack = getCallback(OnCommentCallBack.class);

            @Override
            protected void onSuccess(JsonElement json) {
                CommentEntry entry = new Gson().fromJson(json, CommentEntry.class);
                if (commentCallBack != null) {
                    commentCallBack.onCommentSent(entry);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (commentCallBack != null) {
                    commentCallBack.onCommentFailed(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (commentCallBack != null) {
                    commentCallBack.onCommentFailed(message);
                }
            }
        });
    }

    /**
     * mark and position are final so the anonymous callback can capture them. Both are passed back
     * on success and on failure, so the caller knows which item and which mark the result belongs
     * to.
     */
    public void markData(final int mark, final int position, long fileId, String fileCode, final int id) {
        dataService.postMark(mark, position, fileId, fileCode, id, new JsonCallback() {

            private OnMarkCallBack markCallBack = getCallback(OnMarkCallBack.class);

            @Override
            protected void onSuccess(JsonElement json) {
                // The response body is not read, and any success triggers onMarked.
                if (markCallBack != null) {
                    markCallBack.onMarked(mark, position);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (markCallBack != null) {
                    markCallBack.onMarkFailed(message, mark, position);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (markCallBack != null) {
                    markCallBack.onMarkFailed(message, mark, position);
                }
            }
        });
    }

    /**
     * Loads the details of one file. position is sent to the service but, unlike in markData, is
     * not passed back to the listener.
     */
    public void queryDataInfo(long dataId, int position) {
        dataService.getFile(dataId, position, new JsonCallback() {

            private OnGetDataInfoCallBack infoCallBack = getCallback(OnGetDataInfoCallBack.class);

            @Override
            protected void onSuccess(JsonElement json) {

                DataEntry entry = new Gson().fromJson(json, DataEntry.class);
                if (infoCallBack != null) {
                    infoCallBack.onInfoLoaded(entry);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (infoCallBack != null) {
                    infoCallBack.onInfoFailed(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (infoCallBack != null) {
                    infoCallBack.onInfoFailed(message);
                }
            }
        });
    }

    /**
     * Runs a local lookup on the calling thread. Nothing is read when no listener is registered,
     * and an unknown id leads to onLocalDataNotFound instead of a null entry.
     */
    public void queryLocalData(long id, Context context) {
        OnQueryDataFromLocCallBack queryCall = getCallback(OnQueryDataFromLocCallBack.class);
        if (queryCall != null) {
            DataManager manager = new DataManager(context);
            DataEntry entry = manager.findDataById(id);
            if (entry == null) {
                queryCall.onLocalDataNotFound();
                return;
            }
            queryCall.onLocalDataLoaded(entry);
        }
    }

    public void saveLocalData(DataEntry data) {
        dataManager.updateData(data);
    }

    public void release() {

    }

    /**
     * onListLoaded receives ids only, and the entries themselves sit in MyApplication.dataCache.
     */
    public interface OnGetDataListCallback {
        void onListLoaded(List<Long> data, String lastId);

        void onListFailed();
    }

    public interface OnGetDataCommentCallBack {
        void onCommentsLoaded(CommentList data);

        void onCommentsFailed(String message);
    }

    public interface OnCommentCallBack {
        void onCommentSent(CommentEntry data);

        void onCommentFailed(String message);
    }

    /**
     * Both methods carry the mark and position given to markData.
     */
    public interface OnMarkCallBack {
        void onMarked(int mark, int position);

        void onMarkFailed(String message, int mark, int position);
    }

    public interface OnGetDataInfoCallBack {
        void onInfoLoaded(DataEntry data);

        void onInfoFailed(String message);
    }

    public interface OnQueryDataFromLocCallBack {
        void onLocalDataNotFound();

        void onLocalDataLoaded(DataEntry data);
    }
}
