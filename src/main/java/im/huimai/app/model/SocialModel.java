/*
 * Wraps the social endpoints of the REST service: sending, requesting and saving cards, adding and
 * accepting friends, and fetching status, shared conferences and assistant info. Every method
 * except notifyCard builds a JsonCallback that looks up, through getCallback, the listener
 * interface belonging to that request at the moment the call is made. A screen must therefore
 * register the matching listener before calling. Successful JSON is turned into entry objects with
 * Gson. Failures are passed on as onFailure, except that addFriend also forwards the server's
 * error code. notifyCard reports to no listener.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.HuimaiAssistantEntry;
import im.huimai.app.model.entry.gson.AllStatus;
import im.huimai.app.model.entry.gson.CardStatus;
import im.huimai.app.model.entry.gson.ConferenceList;
import im.huimai.app.service.SocialService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

public class SocialModel extends BaseModel {

    /**
     * A single service proxy, created in the constructor, serves every request of this model.
     */
    SocialService socialService;

    public SocialModel() {
        socialService = RestAdapterHelper.createService(SocialService.class);
    }

    public void sendCard(String target, String cardString) {
        socialService.sendCardToUser(target, cardString, new JsonCallback() {
            // The field initializer runs when the anonymous callback is built, so the listener in
            // place at call time is the one notified, even if it changes before the reply arrives.
            OnSendCardCallback callback = getCallback(OnSendCardCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // Success carries no data; the reply body is ignored.
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                // The parent's handling of the coded failure runs first. The listener only
                // receives a bare onFailure, so the code and message are not passed on.
                super.handleFailure(code, errMsg);
                if (callback != null)
                    callback.onFailure();
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void requestCard(String unid) {
        // Follows the same pattern as sendCard: success and both failures map to listener calls
        // that carry no payload.
        socialService.askCard(unid, new JsonCallback() {
            OnRequestCardCallback callback = getCallback(OnRequestCardCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null)
                    callback.onFailure();
            }
        });
    }

    public void addFriend(int addType, int avatarId, long userId, String message) {
        // All four request values are forwarded unchanged; their meaning is left to the service.
        socialService.addFriend(addType, avatarId, userId, message, new JsonCallback() {
            OnAddFriendCallback callback = getCallback(OnAddFriendCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    // Success is reported through initIntentFilter, the only success method that
                    // OnAddFriendCallback declares.
                    callback.initIntentFilter();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    // Unlike the other calls, a coded failure passes its code to onError, so the
                    // caller can react to specific server codes. The message itself is not passed
                    // on.
                    callback.onError(code);
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    // Failures without a code still go to onFailure, so a listener must handle
                    // both onError and onFailure.
                    callback.onFailure();
                }
            }
        });
    }

    public void getAllStatus() {
        socialService.getAllStatus(new JsonCallback() {
            OnGetAllStatusCallback callback = getCallback(OnGetAllStatusCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // Parsing happens before the listener check, so the response is parsed into
                // AllStatus even when no listener is registered.
                Gson gson = new Gson();
                AllStatus allStatus = gson.fromJson(result, AllStatus.class);
                if (callback != null) {
                    callback.onSuccess(allStatus);
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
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

    public void getCardStatus() {
        socialService.getCardStatus(new JsonCallback() {
            OnGetCardStatusCallback callback = getCallback(OnGetCardStatusCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                Gson gson = new Gson();
                // As in getAllStatus, the whole response object maps onto CardStatus and is parsed
                // whether or not a listener is registered.
                CardStatus cardStatusInfo = gson.fromJson(result, CardStatus.class);
                if (callback != null) {
                    callback.onSuccess(cardStatusInfo);
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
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


    public void agreeFriend(long unid, int status) {
        // The unid and status are sent as given. The listener learns only success or failure, not
        // the resulting status.
        socialService.agreeFriend(unid, status, new JsonCallback() {
            OnAgreeFriendCallback callback = getCallback(OnAgreeFriendCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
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

    public void saveCard(String card) {
        // The card string is passed to the service as it is; no parsing or checking happens here.
        socialService.saveCard(card, new JsonCallback() {
            OnSaveCardCallback callback = getCallback(OnSaveCardCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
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

    // 获取与该用户一同参加的会议
    public void getConferenceTogether(long userId) {
        // Only the conference entries are handed on; the surrounding ConferenceList wrapper is
        // dropped after parsing.
        socialService.getCommonConf(userId, new JsonCallback() {
            OnGetConferenceTogetherCallback callback = getCallback(OnGetConferenceTogetherCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    Gson gson = new Gson();
                    // Parsing runs only when a listener exists, and the whole response is read as
                    // a ConferenceList.
                    ConferenceList conferenceList = gson.fromJson(result, ConferenceList.class);
                    callback.onSuccess(conferenceList.getConferenceEntries());
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void getHuimaiInfo() {
        socialService.getHelper(new JsonCallback() {
            OnGetHuimaiInfoCallback callback = getCallback(OnGetHuimaiInfoCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    Gson gson = new Gson();
                    // Any exception thrown inside this block, whether from parsing or from the
                    // listener's onSuccess, is printed and turned into onFailure.
                    try {
                        HuimaiAssistantEntry entry = gson.fromJson(result, HuimaiAssistantEntry.class);
                        callback.onSuccess(entry);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void notifyCard(String content) {
        // Posts the content and ignores the outcome: both handlers are empty, handleFailure is not
        // overridden, and no listener is looked up.
        socialService.postHelperMessage(content, new JsonCallback() {
            @Override
            protected void onSuccess(JsonElement jsonElement) {

            }

            @Override
            protected void onFailure(String s) {

            }
        });
    }

    /**
     * Unlike the other listener interfaces here, success arrives as initIntentFilter and coded
     * failures arrive as onError.
     */
    public static interface OnAddFriendCallback {
        void initIntentFilter();

        void onError(String code);

        void onFailure();
    }

    /**
     * Receives the list that getConferenceTogether takes from ConferenceList.getConferenceEntries.
     */
    public static interface OnGetConferenceTogetherCallback {
        void onSuccess(List<ConferenceEntry> conferenceEntries);

        void onFailure();
    }

    public static interface OnGetAllStatusCallback {
        void onSuccess(AllStatus allStatus);

        void onFailure();
    }

    /**
     * onFailure is also called when the reply cannot be mapped onto HuimaiAssistantEntry, or when
     * onSuccess throws.
     */
    public static interface OnGetHuimaiInfoCallback {
        void onSuccess(HuimaiAssistantEntry entry);

        void onFailure();
    }

    public static interface OnGetCardStatusCallback {
        void onSuccess(CardStatus cardStatus);

        void onFailure();
    }

    /**
     * This interface and the next three carry no payload, serving requestCard, sendCard,
     * agreeFriend and saveCard in turn.
     */
    public static interface OnRequestCardCallback {
        void onSuccess();

        void onFailure();
    }

    public static interface OnSendCardCallback {
        void onSuccess();

        void onFailure();
    }

    public static interface OnAgreeFriendCallback {
        void onSuccess();

        void onFailure();
    }

    public static interface OnSaveCardCallback {
        void onSuccess();

        void onFailure();
    }

}
