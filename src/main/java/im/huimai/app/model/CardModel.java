package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.manage.CardManager;
import im.huimai.app.manage.CardMessageManager;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.gson.CardList;
import im.huimai.app.service.CardService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class CardModel extends BaseModel {
    Context context;
    CardManager cardManager;

    private CardService cardService;

    public CardModel(Context context) {
        cardService = RestAdapterHelper.createService(CardService.class);
        cardManager = new CardManager(context);
        this.context = context;
    }

    public void getCards() {
        final GetCardsCallBack back = getCallback(GetCardsCallBack.class);
        if (back != null) {
            long id = cardManager.getLoginUserId();
            if (id == -1) {
                cardService.getSendCards("", new JsonCallback() {

                    @Override
                    protected void onSuccess(JsonElement data) {
                        CardList cardList = new Gson().fromJson(data, CardList.class);
                        cardManager.saveLoginUserId(cardList.getUpdateTimes());
                        cardManager.processSendQueue(cardList.getList());
                        new CardMessageManager(context).syncMessages(cardList.getList());

                        back.onCardsLoaded(cardManager.getUnsentCards());
                    }

                    @Override
                    protected void onFailure(String message) {
                        back.onError(message);
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        back.onError(message);
                    }
                });
            } else {
                cardService.getSendCards(String.valueOf(id), new JsonCallback() {

                    @Override
                    protected void onSuccess(JsonElement data) {
                        CardList cardList = new Gson().fromJson(data, CardList.class);
                        cardManager.saveLoginUserId(cardList.getUpdateTimes());
                        cardManager.processSendQueue(cardList.getList());
                        new CardMessageManager(context).syncMessages(cardList.getList());

                        back.onCardsLoaded(cardManager.getUnsentCards());
                    }

                    @Override
                    protected void onFailure(String message) {
                        back.onError(message);
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        back.onError(message);
                    }
                });
            }
        }
    }

    public void getLocalCards() {
        GetCardsCallBack back = getCallback(GetCardsCallBack.class);
        if (back != null) {
            cardManager = new CardManager(context);
            back.onCardsLoaded(cardManager.getUnsentCards());
        }
    }

    public void getCard(final long cardId) {
        GetCardCallBack callback = getCallback(GetCardCallBack.class);
        if (callback != null) {
            cardManager = new CardManager(context);
            callback.onCardLoaded(cardManager.findCardById(cardId));
        }
    }

    public void saveCard(String cardId, final String sendMark, String sendContent, int sendType) {
        final SaveCardCallBack callback = getCallback(SaveCardCallBack.class);
        if (callback != null) {
            cardService.updateSendCard(cardId, sendMark, sendContent, sendType, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    long sendId = data.getAsJsonObject().get("send_id").getAsLong();
                    if (StringUtils.isValidString(sendMark)) {
                        markSendStatus(sendId, sendMark);
                    }
                    callback.onSaved();
                }

                @Override
                protected void onFailure(String message) {
                    callback.onError(message);
                }

                @Override
                protected void handleFailure(String code, String message) {
                    super.handleFailure(code, message);
                    callback.onError(message);
                }
            });
        }
    }

    final void markSendStatus(final long sendId, final String sendMark) {
        if (sendId == 0) return;
        CardEntry cardEntry = cardManager.findCardById(sendId);
        if (cardEntry != null) {
            cardEntry.setSendMark(sendMark);
            cardManager.bindSendId(cardEntry);
        }
    }

    public void deleteCard(final long cardId, final int sendType) {
        final DeleteCardCallBack callback = getCallback(DeleteCardCallBack.class);
        if (callback != null) {
            cardService.deleteSendCard(cardId, sendType, new JsonCallback() {

                @Override
                protected void onSuccess(JsonElement data) {
                    cardManager.deleteCardById(cardId);
                    CardMessageManager messageManager = new CardMessageManager(context);
                    if (sendType == 0) {
                        messageManager.clearStatus(cardId);
                    }
                    callback.onDeleted();
                }

                @Override
                protected void handleFailure(String code, String message) {
                    super.handleFailure(code, message);
                    callback.onError(message);
                }

                @Override
                protected void onFailure(String message) {
                    callback.onError(message);
                }
            });
        }
    }

    public void getCardByCode(String cardId, String code) {
        final GetCardCallBack callback = getCallback(GetCardCallBack.class);
        if (callback != null) {
            cardService.getSendCard(cardId, "0", code, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    CardEntry cardEntry = new Gson().fromJson(data, CardEntry.class);

                    if (cardEntry.getSendType() == 1) {
                        CardMessageManager messageManager = new CardMessageManager(context);
                        cardManager.deleteCardById(cardEntry.getSendId());
                        messageManager.clearStatus(cardEntry.getSendId());
                    } else {
                        cardManager.bindSendId(cardEntry);
                    }
                    callback.onCardLoaded(cardEntry);
                }

                @Override
                protected void handleFailure(String code, String message) {
                    super.handleFailure(code, message);
                    callback.onError(message);
                }

                @Override
                protected void onFailure(String message) {
                    callback.onError(message);
                }
            });
        }
    }

    public void sendCard(final long cardId, String friendId) {
        cardService.sendCard(cardId, friendId, new JsonCallback() {
            final SendCardCallback callback = CardModel.this.getCallback(SendCardCallback.class);

            @Override
            protected void onSuccess(JsonElement data) {
                if (callback != null) {
                    callback.onSent();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.onSendFailed();
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (callback != null) {
                    callback.onSendFailed();
                }
            }
        });
    }

    public int getLocalCardCount() {
        List<CardEntry> cards = cardManager.getUnsentCards();
        return cards.size();
    }


    /**
     * 获取名片列表的回调
     */
    public interface GetCardsCallBack {
        void onError(String message);

        void onCardsLoaded(List<CardEntry> cards);
    }

    /**
     * 获取名片的回调
     */
    public interface GetCardCallBack {
        void onError(String message);
        void onCardLoaded(CardEntry card);
    }

    /**
     * 保存名片的回调
     */
    public interface SaveCardCallBack {
        void onError(String message);
        void onSaved();
    }

    /**
     * 删除名片的回调
     */
    public interface DeleteCardCallBack {
        void onDeleted();

        void onError(String message);
    }

    /**
     * 发送名片的回调
     */
    public interface SendCardCallback {

        void onSent();

        void onSendFailed();
    }
}
