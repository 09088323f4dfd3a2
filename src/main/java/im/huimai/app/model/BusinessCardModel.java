package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import im.huimai.app.model.entry.BusinessCardEntry;
import im.huimai.app.service.BusinessCardService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

@Deprecated
public class BusinessCardModel extends BaseModel {
    Context context;

    private BusinessCardService businessCardService;

    public BusinessCardModel(Context context) {
        businessCardService = RestAdapterHelper.createService(BusinessCardService.class);
        this.context = context;
    }

    public void getFriendCardList(String friendId) {
        final OnGetFriendCardListCallBack callback = getCallback(OnGetFriendCardListCallBack.class);
        if (callback != null) {
            businessCardService.getUserCards(friendId, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    List<BusinessCardEntry> cardList = new Gson().fromJson(data.getAsJsonObject().get("card_list"),
                            new TypeToken<List<BusinessCardEntry>>() {private static final long serialVersionUID = -6508879817405108820L;}.getType());
                    callback.onCardListLoaded(cardList);
                }

                @Override
                protected void onFailure(String message) {
                    if (callback != null) {
                        callback.onError(message);
                    }
                }

                @Override
                protected void handleFailure(String code, String message) {
                    super.handleFailure(code, message);
                    if (callback != null) {
                        callback.onError(message);
                    }
                }
            });
        }
    }


    /**
     * 获取名片列表的回调接口
     */
    public interface OnGetFriendCardListCallBack {
        void onError(String message);
        void onCardListLoaded(List<BusinessCardEntry> cardList);
    }
}
