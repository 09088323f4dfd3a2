/*
 * Loads, reconciles and updates trade lists and hands results to listener interfaces fetched with
 * getCallback. getTradeList either reports cached subscribed trades only, or reports them first
 * and then fetches the server list. It then merges that list into the store held by TradeManager
 * and reports the store's pending trades. getMyTradeList and subscribeTrade are remote calls that
 * forward success or failure to their listener, and the last three methods delegate straight to
 * TradeManager. The two list fetches record the server's update time through LocalDataManager with
 * the stored context.
 */
package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.TradeManager;
import im.huimai.app.model.entry.MyTradeEntry;
import im.huimai.app.model.entry.TradeEntry;
import im.huimai.app.model.entry.gson.MyTradeList;
import im.huimai.app.model.entry.gson.TradeList;
import im.huimai.app.service.TradeService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

public class TradeModel extends BaseModel {

    /**
     * Only SERVICE_FIRST and ONLY_LOCAL are tested in getTradeList; LOCAL_FIRST and ONLY_SERVICE
     * match neither branch, so nothing is loaded or reported for them.
     */
    public enum TradeListEnum {
        ONLY_LOCAL,
        ONLY_SERVICE,
        LOCAL_FIRST,
        SERVICE_FIRST
    }

    /**
     * Needed by the LocalDataManager.setTradeListUpdateTime calls inside the network callbacks;
     * the same context builds tradeManager.
     */
    Context context;
    TradeManager tradeManager;
    private TradeService tradeService = RestAdapterHelper.createService(TradeService.class);

    /**
     * In SERVICE_FIRST mode onLocalLoaded fires first with the cached subscribed trades, then
     * onSuccess or onFailure comes from the network callback; ONLY_LOCAL fires onLocalLoaded
     * alone.
     */
    public interface GetTradeListCallback {
        void onSuccess(List<TradeEntry> data);

        void onLocalLoaded(List<TradeEntry> data);

        void onFailure();
    }

    //这是初始化方法
    public TradeModel(Context context) {
        this.context = context;
        tradeManager = new TradeManager(context);
    }

    public void getTradeList(String lastTime, TradeListEnum listEnum) {
        // Looked up once and held final so the anonymous network callback calls the same listener;
        // when it is null neither branch reads the store or sends a request.
        final GetTradeListCallback callback = getCallback(GetTradeListCallback.class);
        if (listEnum == TradeListEnum.SERVICE_FIRST) {
            if (null != callback) {
                // Reported before the request is sent, so the listener gets cached trades without
                // waiting for the network.
                List<TradeEntry> localData = tradeManager.getSubscribedTrades(); // 加载本地数据
                callback.onLocalLoaded(localData);

                tradeService.getConfTradeList("", new JsonCallback() {
                    @Override
                    protected void onSuccess(JsonElement json) {
                        TradeList tradeList;
                        // A malformed body becomes null here, so it ends in onFailure rather than
                        // an exception escaping the callback.
                        try {
                            tradeList = new Gson().fromJson(json, TradeList.class);
                        } catch (JsonSyntaxException e) {
                            tradeList = null;
                        }
                        if (null != tradeList) {
                            // Stored as soon as parsing succeeds, even if the entry list then
                            // turns out null and onFailure is reported.
                            LocalDataManager.setTradeListUpdateTime(context, tradeList.getUpdateTime());
                            List<TradeEntry> tradeDataList = tradeList.getTradeEntries();
                            // Read again from the store instead of reusing localData, so the merge
                            // sees the store's state when the response arrives.
                            List<TradeEntry> tradeDataLocalList = tradeManager.getSubscribedTrades();  // 本地数据集合
                            // 如果交易数据不为null，才操作数据
                            if (null != tradeDataList) {
                                // Reconciles by trade id: a local trade found in the server list
                                // is replaced by the server copy with the local position and
                                // subscription kept, and one not found is deleted. Example: local
                                // ids 1 and 2, server ids 2 and 3, so 1 is deleted, 2 is saved
                                // with its local position, and 3 stays in tradeDataList to be
                                // saved as new.
                                for (TradeEntry tradeDataLocal : tradeDataLocalList) {
                                    boolean isExist = false;
                                    for (TradeEntry tradeDataNew : tradeDataList) {
                                        if (tradeDataNew.getTradeId() == tradeDataLocal.getTradeId()) {
                                            tradeDataNew.setPosition(tradeDataLocal.getPosition()); //保存新数据中position为本地的数据
                                            tradeDataNew.setPattern(0); //去除新数据中的是否在置顶
                                            tradeDataNew.setIsSubscribe(tradeDataLocal.getIsSubscribe()); //改变订阅状态
                                            tradeManager.saveTrade(tradeDataNew);

                                            // Removing the match leaves only server trades with no
                                            // local copy for saveTrades; the break stops the inner
                                            // for-each right after the removal, before the changed
                                            // list is iterated again.
                                            tradeDataList.remove(tradeDataNew);
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        // 删除本地数据
                                        tradeManager.deleteTrade(tradeDataLocal);
                                    }
                                }
                                //添加新的数据
                                tradeManager.saveTrades(tradeDataList);
                                // Reports the store's pending trades after the merge, not the
                                // server list.
                                callback.onSuccess(tradeManager.getPendingTrades());
                            } else {
                                callback.onFailure();
                            }
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        // super runs first, then the listener is told; code and message are not
                        // passed on.
                        super.handleFailure(code, message);
                        callback.onFailure();
                    }

                    @Override
                    protected void onFailure(String message) {
                        callback.onFailure();
                    }
                });
            }
        } else if (listEnum == TradeListEnum.ONLY_LOCAL) {
            if (null != callback) {
                List<TradeEntry> localData = tradeManager.getSubscribedTrades();//获取已经订阅过的方案
                callback.onLocalLoaded(localData);
            }
        }
    }


    public interface GetMyTradeListCallback {
        void onSuccess(List<MyTradeEntry> data);

        void onFailure(String message);
    }

    /**
     * 获取我的订阅列表
     */
    public void getMyTradeList() {
        tradeService.getMyTradeList("", new JsonCallback() {
            // Looked up when the anonymous callback is created, that is when getMyTradeList runs,
            // not when the response arrives.
            GetMyTradeListCallback callback = getCallback(GetMyTradeListCallback.class);

            @Override
            protected void onSuccess(JsonElement json) {
                MyTradeList myTradeList = new Gson().fromJson(json, MyTradeList.class);
                // Saved before the listener null check, so the update time is recorded even with
                // no listener registered.
                LocalDataManager.setTradeListUpdateTime(context, myTradeList.getUpdateTime());
                if (null != callback) {
                    callback.onSuccess(myTradeList.getMyTrade());
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (null != callback) {
                    callback.onFailure(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (null != callback) {
                    callback.onFailure(message);
                }
            }
        });
    }


    public interface DoSubscribeCallBack {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * jsonData is sent as given; on success the response body is ignored and only the no-argument
     * onSuccess fires.
     */
    public void subscribeTrade(String jsonData) {
        tradeService.subscribeTrades(jsonData, new JsonCallback() {
            DoSubscribeCallBack callback = getCallback(DoSubscribeCallBack.class);

            @Override
            protected void onSuccess(JsonElement json) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (null != callback) {
                    callback.onFailure(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (null != callback) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 获取置顶方案列表
     */
    public List<TradeEntry> getLocalTradeList() {
        return tradeManager.getPendingTrades();
    }


    /**
     * 添加置顶方案
     */
    public void addLocalTrade(TradeEntry data) {
        tradeManager.addPendingTrade(data);
    }

    /**
     * 删除置顶方案
     */
    public void removeLocalTrade(TradeEntry data) {
        // Delegates to TradeManager.updateTrade with the given entry; no delete call is made here.
        tradeManager.updateTrade(data);
    }
}
