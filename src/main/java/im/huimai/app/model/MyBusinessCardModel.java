/*
 * Wraps the business-card REST calls and a shared card cache behind callback-style methods.
 * Callers first set inputs on the model (card, cardId, imageFile, cardIds), then call an action.
 * Each action builds a JsonCallback that looks up its listener through getCallback and reports
 * success or failure to it. List and single-card fetches also write their results into
 * BusinessCardManager. That manager holds a current card and index, which cacheCard stores and
 * loadCardFromManager hands out once. The check and validate methods return a string resource id
 * describing the first problem found, or 0 when the input is acceptable.
 */
package im.huimai.app.model;

import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.manage.BusinessCardManager;
import im.huimai.app.model.entry.BusinessCardEntry;
import im.huimai.app.model.entry.gson.BusinessCardList;
import im.huimai.app.service.BusinessCardService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;
import im.huimai.app.util.RegexValidationUtils;
import im.huimai.app.util.StringUtils;

import java.io.File;
import java.util.List;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Model
 * 名片
 *
 */
public class MyBusinessCardModel extends BaseModel {

	private String accessToken;
	/**
	 * The card being edited or last fetched; updateCard and validateCard read it, and fetchCard
	 * overwrites it.
	 */
	BusinessCardEntry card;
	private String cardId;
	private File imageFile;
	private String[] cardIds;
	private String userId;


	/**
	 * One service proxy per model instance, created from RestAdapterHelper when the model is
	 * constructed and reused by every request below.
	 */
	private BusinessCardService service = RestAdapterHelper
			.createService(BusinessCardService.class);

	public MyBusinessCardModel() {
	}


	/**
	 * 获取名片列表
	 */
	public void queryCardList(boolean useCache) {

		// When useCache is false, a list already stored in BusinessCardManager is reported
		// straight away and no request is made. When useCache is true, or nothing is stored, the
		// server is asked.
		if(!useCache) {
			List<BusinessCardEntry> cardList = BusinessCardManager.getCards();
			if(cardList != null) {
				OnBusinessCardQueryListListener listListener = getCallback(OnBusinessCardQueryListListener.class);
				if(listListener != null) {
					listListener.onListLoaded(cardList);
				}
				return;
			}
		}

		// The "0" argument and userId are passed through as they stand; the reply is expected to
		// hold a "card_list" array.
		service.getUserCardList("0", userId, new JsonCallback() {
			// This field initializer runs when the anonymous callback is created, so the listener
			// is looked up before the request is sent, not when the reply arrives.
			OnBusinessCardQueryListListener listener = getCallback(OnBusinessCardQueryListListener.class);

			@Override
			protected void onSuccess(JsonElement response) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the generic type
				// List<BusinessCardEntry>, which Gson needs to build typed entries from the
				// "card_list" array.
				List<BusinessCardEntry> cardList = gson.fromJson(response.getAsJsonObject().get("card_list"), new TypeToken<List<BusinessCardEntry>>() {
					private static final long serialVersionUID = -6508879817405108820L;
				}.getType());
				// Storing the list lets a later queryCardList(false) answer from memory without
				// another request.
				BusinessCardManager.setCards(cardList);
				if (listener != null) {
					listener.onListLoaded(cardList);
				}

			}

			@Override
			protected void onFailure(String errorMessage) {
				if (listener != null) {
					listener.onListFailure(errorMessage);
				}
			}

			@Override
			protected void handleFailure(String errorCode, String errorMessage) {
				// The base handling runs first; then the listener receives the same message, so
				// both failure paths end in onListFailure.
				super.handleFailure(errorCode, errorMessage);
				if (listener != null) {
					listener.onListFailure(errorMessage);
				}
			}

		});
	}

	/**
	 * Makes no request: it reports the card currently held by BusinessCardManager, or a localized
	 * "info is null" message when none is held. With no listener registered it does nothing.
	 */
	public void getCurrentCardInfo() {
		OnBusinessCardGetInfoListener listener = getCallback(OnBusinessCardGetInfoListener.class);
		if (listener != null) {
			BusinessCardEntry cardEntry = BusinessCardManager.getCurrentCard();
			if (cardEntry != null) {
				listener.onCardLoaded(cardEntry);
			} else {
				String errorMsg = MyApplication.context.getResources().getString(R.string.message_businesscard_info_isnull);
				listener.onCardLoadFailure(errorMsg);
			}
		}
	}

	/**
	 * 修改名片
	 */
	public void updateCard() {
		// Sends every editable field of card, with its id turned into a string; card must be set
		// first, and validateCard checks the required fields.
		service.updateCard(String.valueOf(card.getCardId()), card.getName(), card.getAvatarPath(), card.getCompanyPosition(), card.getCompanyName(),
				card.getQq(), card.getCompanyAddress(), card.getContactMobile(), card.getContactEmail(), card.getContactPhone(), card.getContactFax(), card.getContactHomepage(), new JsonCallback() {

					OnBusinessCardUpdateListener listener = getCallback(OnBusinessCardUpdateListener.class);

					@Override
					protected void onSuccess(JsonElement response) {
						if (listener != null) {
							listener.onUpdateSuccess();
						}
					}

					@Override
					protected void onFailure(String errorMessage) {
						if (listener != null) {
							listener.onUpdateFailure(errorMessage);
						}
					}

					@Override
					protected void handleFailure(String errorCode, String errorMessage) {
						super.handleFailure(errorCode, errorMessage);
						if (listener != null) {
							listener.onUpdateFailure(errorMessage);
						}
					}

				});
	}

	/**
	 * 获取名片
	 */
	public void fetchCard() {
		service.getCard(cardId, new JsonCallback() {

			OnBusinessCardGetInfoListener listener = getCallback(OnBusinessCardGetInfoListener.class);

			@Override
			protected void onSuccess(JsonElement response) {
				Gson gson = new Gson();
				// The whole response is parsed as one card and becomes both this model's card and
				// the manager's current card, so getCard and getCurrentCardInfo see it afterwards.
				card = gson.fromJson(response, BusinessCardEntry.class);
				BusinessCardManager.setCurrentCard(card);

				if (listener != null) {
					listener.onCardLoaded(card);
				}
			}

			@Override
			protected void onFailure(String errorMessage) {
				if (listener != null) {
					listener.onCardLoadFailure(errorMessage);
				}
			}

			@Override
			protected void handleFailure(String errorCode, String errorMessage) {
				super.handleFailure(errorCode, errorMessage);
				if (listener != null) {
					listener.onCardLoadFailure(errorMessage);
				}
			}
		});
	}

	/**
	 * 头像上传
	 */
	public void uploadAvatar() {
		String fileName = imageFile.getName();
		// The extension is the text after the last dot, e.g. "photo.jpg" gives "jpg". With no dot,
		// lastIndexOf returns -1, so the whole name is used.
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// MimeTypeMap returns null for an extension it does not know, and that null is passed into
		// the TypedFile unchanged.
		String type = mime.getMimeTypeFromExtension(ext);
		TypedFile typedFile = new TypedFile(type, imageFile);
		// With a non-blank cardId the avatar is uploaded for that card. Otherwise the id-less
		// upload endpoint is used.
		if (checkCardId() == 0) {
			service.uploadCardAvatarForCard(new TypedString(cardId), typedFile, new JsonCallback() {

				OnBusinessCardAvatarListener listener = getCallback(OnBusinessCardAvatarListener.class);

				@Override
				protected void onSuccess(JsonElement response) {
					if (listener != null) {
						// Reports the server's "avatar_path" string, which the caller can put into
						// the card's avatar path before updating.
						listener.onAvatarUploaded(response.getAsJsonObject().get("avatar_path").getAsString());
					}
				}

				@Override
				protected void onFailure(String errorMessage) {
					if (listener != null) {
						listener.onAvatarUploadFailure(errorMessage);
					}
				}

				@Override
				protected void handleFailure(String errorCode, String errorMessage) {
					super.handleFailure(errorCode, errorMessage);
					if (listener != null) {
						listener.onAvatarUploadFailure(errorMessage);
					}
				}

			});
		} else {
			service.uploadCardAvatar(typedFile, new JsonCallback() {

				OnBusinessCardAvatarListener listener = getCallback(OnBusinessCardAvatarListener.class);

				@Override
				protected void onSuccess(JsonElement response) {
					if (listener != null) {
						listener.onAvatarUploaded(response.getAsJsonObject().get("avatar_path").getAsString());
					}
				}

				@Override
				protected void onFailure(String errorMessage) {
					if (listener != null) {
						listener.onAvatarUploadFailure(errorMessage);
					}
				}

				@Override
				protected void handleFailure(String errorCode, String errorMessage) {
					super.handleFailure(errorCode, errorMessage);
					if (listener != null) {
						listener.onAvatarUploadFailure(errorMessage);
					}
				}
			});
		}
	}

	/**
	 * 删除名片
	 */
	public void deleteCards() {
		// Joins the ids with commas and no spaces, e.g. {"3","7"} becomes "3,7"; a single id is
		// sent without a comma.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cardIds.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(cardIds[i]);
		}
		service.deleteCard(sb.toString(), new JsonCallback() {

			OnBusinessCardDeleteListener listener = getCallback(OnBusinessCardDeleteListener.class);

			@Override
			protected void onSuccess(JsonElement response) {
				if (listener != null) {
					listener.onDeleteSuccess();
				}
			}

			@Override
			protected void onFailure(String errorMessage) {
				if (listener != null) {
					listener.onDeleteFailure(errorMessage);
				}
			}

			@Override
			protected void handleFailure(String errorCode, String errorMessage) {
				super.handleFailure(errorCode, errorMessage);
				if (listener != null) {
					listener.onDeleteFailure(errorMessage);
				}
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Like the other check methods, this returns a resource id on failure or 0 on success; a
	 * whitespace-only token counts as missing.
	 */
	public int checkAccessToken() {
		if (accessToken == null || accessToken.trim().length() == 0) {
			return R.string.message_accesstoken_error;
		} else {
			return 0;
		}
	}

	public BusinessCardEntry getCard() {
		return card;
	}

	public void setCard(BusinessCardEntry card) {
		this.card = card;
	}

	/**
	 * Rules are tried in order and the first one that fails decides the result. The name must be 1
	 * to 20 by StringUtils.getByteLength. Mobile and email may be blank, but if present they must
	 * pass RegexValidationUtils. Company name, position and avatar path must be non-blank.
	 */
	public int validateCard() {
		if (card == null) {
			return R.string.message_businesscard_info_isnull;
		} else if (StringUtils.getByteLength(card.getName()) > 20) {
			return R.string.message_businesscard_name_lengtherror;
		} else if (StringUtils.getByteLength(card.getName()) <= 0) {
			return R.string.message_businesscard_name_isnull;
		} else if (card.getContactMobile() != null && card.getContactMobile().trim().length() > 0 && !RegexValidationUtils.isMobile(card.getContactMobile())) {
			return R.string.message_mobile_formaterror;
		} else if (card.getContactEmail() != null && card.getContactEmail().trim().length() > 0 && !RegexValidationUtils.isEmail(card.getContactEmail())) {
			return R.string.message_mobile_formaterror;
		} else if (card.getCompanyName() == null || card.getCompanyName().trim().length() == 0) {
			return R.string.message_businesscard_companyname_isnull;
		} else if (card.getCompanyPosition() == null || card.getCompanyPosition().trim().length() == 0) {
			return R.string.message_businesscard_companyposition_isnull;
		} else if (card.getAvatarPath() == null || card.getAvatarPath().trim().length() == 0) {
			return R.string.message_businesscard_avatarpath_isnull;
		} else {
			return 0;
		}
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * Also decides which upload endpoint uploadAvatar uses; a blank id counts as missing.
	 */
	public int checkCardId() {
		if (cardId == null || cardId.trim().length() == 0) {
			return R.string.message_businesscard_cardid_isnull;
		} else {
			return 0;
		}
	}

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	/**
	 * Fails both when no file is set and when the file does not exist on disk.
	 */
	public int checkImageFile() {
		if (imageFile == null || !imageFile.exists()) {
			return R.string.message_file_image_isnull;
		} else {
			return 0;
		}
	}

	public String[] getCardIds() {
		return cardIds;
	}

	public void setCardIds(String[] cardIds) {
		this.cardIds = cardIds;
	}

	/**
	 * An empty array yields the error id; any non-empty array passes without its entries being
	 * checked.
	 */
	public int checkCardIds() {
		if (cardIds.length == 0) {
			return R.string.message_businesscard_cardidarray_isnull;
		} else {
			return 0;
		}
	}

	public void fetchCardList(int page) {
		// The page number is passed through unchanged. The response is parsed into the
		// BusinessCardList wrapper, and unlike queryCardList the result is not cached.
		service.getCardList("", page, new JsonCallback() {

			OnGetBusinessCardListCallback listener = getCallback(OnGetBusinessCardListCallback.class);

			@Override
			protected void onSuccess(JsonElement response) {
				BusinessCardList cardList;
				Gson gson = new Gson();
				cardList = gson.fromJson(response, BusinessCardList.class);
				if (listener != null) {
					listener.onLoaded(cardList.getBusinessCardEntries());
				}
			}

			@Override
			protected void handleFailure(String errorCode, String errorMessage) {
				super.handleFailure(errorCode, errorMessage);
				if (listener != null) {
					// Both failure paths call onError, which carries no message.
					listener.onError();
				}
			}

			@Override
			protected void onFailure(String errorMessage) {
				if (listener != null) {
					listener.onError();
				}
			}
		});
	}

	/**
	 * Hands the stored card and index to the listener, then resets them to null and -1 so the
	 * hand-off is used only once. If no listener is registered, nothing is read or cleared.
	 */
	public void loadCardFromManager() {
		OnGetBusinessCardInfoFromManager listener = getCallback(OnGetBusinessCardInfoFromManager.class);
		if(listener != null) {
			listener.onCardFromManager(BusinessCardManager.getCurrentCard(), BusinessCardManager.getCurrentIndex());
			BusinessCardManager.setCurrentCard((BusinessCardEntry) null);
			BusinessCardManager.setCurrentIndex(-1);
		}
	}

	/**
	 * Stores a card and its list position for a later loadCardFromManager call to pick up.
	 */
	public void cacheCard(BusinessCardEntry card, int index) {
		BusinessCardManager.setCurrentCard(card);
		BusinessCardManager.setCurrentIndex(index);
	}

	/**
	 * Receives the result of queryCardList, from the cache or from the server.
	 */
	public interface OnBusinessCardQueryListListener {
		void onListLoaded(List<BusinessCardEntry> cards);

		void onListFailure(String errorMessage);
	}

	/**
	 * 获取名片信息监听器接口
	 *
	 */
	public interface OnBusinessCardGetInfoListener {
		void onCardLoaded(BusinessCardEntry card);

		void onCardLoadFailure(String errorMessage);
	}

	/**
	 * 修改名片监听器接口
	 *
	 */
	public interface OnBusinessCardUpdateListener {
		void onUpdateSuccess();

		void onUpdateFailure(String errorMessage);
	}

	/**
	 * 修改名片头像监听器接口
	 *
	 */
	public interface OnBusinessCardAvatarListener {
		void onAvatarUploaded(String avatarPath);

		void onAvatarUploadFailure(String errorMessage);
	}

	/**
	 * 删除名片监听器接口
	 *
	 */
	public interface OnBusinessCardDeleteListener {
		void onDeleteSuccess();

		void onDeleteFailure(String errorMessage);
	}

	/**
	 * Receives the page fetched by fetchCardList; an error is reported without a message.
	 */
	public interface OnGetBusinessCardListCallback {
		void onError();

		void onLoaded(List<BusinessCardEntry> cards);
	}

	/**
	 * 从manager中获取名片监听器接口
	 */
	public interface OnGetBusinessCardInfoFromManager {
		void onCardFromManager(BusinessCardEntry card, int position);
	}
}
