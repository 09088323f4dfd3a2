/*
 * Holds the inputs for account requests (mobile, passwords, SMS code, avatar file, profile,
 * signature and tags), checks them and sends them through a Retrofit UserService, passing each
 * outcome to a listener looked up by its interface type. A caller sets the fields, runs the
 * matching validate method (0 means valid, otherwise the id of a string resource holding the
 * message), then calls the request method. Successful responses update the shared state in
 * UserManager, which holds the cached user entry and the access token. Name changes are also
 * pushed to the chat nickname on a background thread. loadUserInfo serves the cached user when
 * there is one and fetches only otherwise, while logout clears both the token and the user.
 */
package im.huimai.app.model;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.service.UserService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.RegexValidationUtils;
import im.huimai.app.util.StringUtils;

import java.io.File;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

/**
 * @ClassName: UserModel
 * @Description: 用户模型
 */
@Deprecated
public class UserModel extends BaseModel {

	/**
	 * Inputs filled by the setters and read by the validators and requests below; no request
	 * resets them afterwards.
	 */
	private String mobile;
	private String password;
	private String smsCode;
	/**
	 * Must be set before sendSmsCode, whose first argument is this value's toString.
	 */
	private SmsSendType sendType;
	private String newPassword;
	private String confirmPassword;
	private String accessToken;
	private File avatarFile;
	/**
	 * Profile checked by validateUserInfo; set through setUserEntry, which updateUserInfo calls
	 * before validating.
	 */
	private UserEntry userEntry;
	/**
	 * The signature and tags callbacks read these fields when the response arrives, not when the
	 * request is sent, so a value changed while a request is pending is the one that gets cached.
	 */
	String signature;
	String tags;
	/**
	 * Built once per model and shared by every request except signConference, which builds its own
	 * adapter.
	 */
	private UserService service = RestAdapterHelper.create(UserService.class);

	public interface OnUserLoginCallBack {

		public void onLoginSuccess();

		public void onLoginFailure(String message);
	}

	public interface OnUserRegistCallBack {

		public void onRegistSuccess();

		public void onRegistFailure(String message);
	}

	public interface OnUserForgotCallBack {

		public void onForgotSuccess();

		public void onForgotFailure(String message);
	}

	public interface OnUserSendSMSCodeCallBack {

		public void onSendSmsCodeSuccess();

		public void onSendSmsCodeFailure(String message);
	}

	public interface OnUserChangePasswordCallBack {

		public void onChangePasswordSuccess();

		public void onChangePasswordFailure(String message);
	}

	public interface OnUserGetInfoCallBack {

		public void onGetInfoSuccess(UserEntry userEntry);

		public void onGetInfoFailure(String message);
	}

	public interface OnUserDoAvatarCallBack {

		public void onAvatarSuccess(String imageUrl);

		public void onAvatarFailure(String message);
	}

	public interface OnUserUpdateCallBack {

		public void onUpdateSuccess();

		public void onUpdateFailure(String message);
	}

	public interface OnUserDoSignatrueCallBack {

		public void onSignatrueSuccess();

		public void onSignatrueFailure(String message);
	}

	public interface OnUserDoTagsCallBack {

		public void onTagsSuccess();

		public void onTagsFailure(String message);
	}

	/**
	 * Unlike the other listeners, failures arrive on two methods: onSignFailure gets the code
	 * passed to onError, while onSignError is raised from onFailure with no detail.
	 */
	public interface OnSignConferenceCallBack {
		public void onSignSuccess();

		public void onSignFailure(String code);

		public void onSignError();
	}

	/**
	 * Chooses which SMS flow the code is for; the lower-case string is the value sent to the
	 * server.
	 */
	public enum SmsSendType {
		regist("regist"), forget("forget");

		private String value;

		private SmsSendType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return this.value;
		}
	}

	/**
	 * onFailure and onError both end in onSendSmsCodeFailure, so the listener sees a single
	 * failure path; the null checks cover a missing listener.
	 */
	public void sendSmsCode() {
		service.sendSmsCode(sendType.toString(), mobile,
				new JsonCallback() {
					// The listener is looked up once, when the request is issued, so a listener
					// registered afterwards is not told the outcome.
					private final OnUserSendSMSCodeCallBack callback = getCallback(OnUserSendSMSCodeCallBack.class);

					@Override
					protected void onSuccess(JsonElement data) {
						if (callback != null) {
							callback.onSendSmsCodeSuccess();
						}
					}

					@Override
					protected void onFailure(String message) {
						if (callback != null) {
							callback.onSendSmsCodeFailure(message);
						}
					}

					@Override
					protected void onError(String code, String message) {
						super.onError(code, message);
						if (callback != null) {
							callback.onSendSmsCodeFailure(message);
						}
					}
				});
	}

	public void changePassword() {
		service.changePassword(password, newPassword, confirmPassword,
				new JsonCallback() {
					private final OnUserChangePasswordCallBack callback = getCallback(OnUserChangePasswordCallBack.class);

					@Override
					protected void onSuccess(JsonElement data) {
						// Replaces the stored token with the value the response yields under
						// "access_token", so later requests use the token issued after the change.
						UserManager.setAccessToken(data.t().c("access_token").d());
						// The issue time is stored as text in the form yyyy-MM-dd HH:mm:ss.
						UserManager.setAccessTokenTime(DateUtils
								.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
						if (callback != null) {
							callback.onChangePasswordSuccess();
						}
					}

					@Override
					protected void onFailure(String message) {
						if (callback != null) {
							callback.onChangePasswordFailure(message);
						}
					}

					@Override
					protected void onError(String code, String message) {
						super.onError(code, message);
						if (callback != null) {
							callback.onChangePasswordFailure(message);
						}
					}
				});
	}

	public void fetchUserInfo() {
		service.getUserInfo(
				new JsonCallback() {
					private final OnUserGetInfoCallBack callback = getCallback(OnUserGetInfoCallBack.class);

					@Override
					protected void onSuccess(JsonElement data) {
						// The mobile is not taken from the response; it is copied from UserManager
						// before this entry replaces the cached user.
						UserEntry userEntry = new Gson()
								.fromJson(data, UserEntry.class);
						userEntry.setMobile(UserManager.getMobile());
						UserManager.setUser(userEntry);

						// Chat nickname: name, else mobile, else a default
						String userNickName = "莫名";
						// Name is checked last so that it wins: with a mobile set and a blank name
						// the nickname is the mobile, and with both blank the default stays.
						if (StringUtils.isNotEmpty(userEntry.getMobile())) {
							userNickName = userEntry.getMobile();
						}
						if (StringUtils.isNotEmpty(userEntry.getName())) {
							userNickName = userEntry.getName();
						}

						// The nickname update runs on its own thread and is not awaited, so the
						// listener can hear of success before that update finishes.
						new Thread(new MyUpdateNickName(userNickName)).start();
						if (callback != null) {
							callback.onGetInfoSuccess(userEntry);
						}
					}

					@Override
					protected void onFailure(String message) {
						if (callback != null) {
							callback.onGetInfoFailure(message);
						}
					}

					@Override
					protected void onError(String code, String message) {
						super.onError(code, message);
						if (callback != null) {
							callback.onGetInfoFailure(message);
						}
					}
				});
	}

	/**
	 * Answers at once from the cache when a user is cached; otherwise the answer comes later, from
	 * fetchUserInfo's response.
	 */
	public void loadUserInfo() {
		OnUserGetInfoCallBack callback = getCallback(OnUserGetInfoCallBack.class);
		if (UserManager.getUser() != null) {
			if (callback != null) {
				callback.onGetInfoSuccess(UserManager
						.getUser());
			}
		} else {
			fetchUserInfo();
		}
	}

	public void uploadAvatar() {
		// Expects avatarFile to be set, which validateAvatarFile checks first. The extension is
		// everything after the last dot: for face.jpg, lastIndexOf gives 4 and the substring from
		// 5 is jpg. A name with no dot gives -1 + 1 = 0, so the whole name is treated as the
		// extension.
		String sourceFileUri = avatarFile.getName();
		String extension = sourceFileUri.substring(sourceFileUri
				.lastIndexOf(".") + 1);
		// getMimeTypeFromExtension returns null for an unknown extension, and that null is what
		// the TypedFile then carries.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);
		TypedFile typedFile = new TypedFile(mimeType, avatarFile);
		service.uploadAvatar(typedFile,
				new JsonCallback() {
					private final OnUserDoAvatarCallBack callback = getCallback(OnUserDoAvatarCallBack.class);

					@Override
					protected void onSuccess(JsonElement data) {
						String imageUrl = data.t().c("avatar_path")
								.d();
						// Writes the new avatar path into the cached user instead of fetching the
						// user again, so a cached user must already exist.
						UserEntry userEntry = UserManager.getUser();
						userEntry.setAvatarPath(imageUrl);
						UserManager.setUser(userEntry);
						if (callback != null) {
							callback.onAvatarSuccess(imageUrl);
						}
					}

					@Override
					protected void onFailure(String message) {
						if (callback != null) {
							callback.onAvatarFailure(message);
						}
					}

					@Override
					protected void onError(String code, String message) {
						super.onError(code, message);
						if (callback != null) {
							callback.onAvatarFailure(message);
						}
					}
				});
	}

	public void updateUserInfo(final UserEntry userEntry) {
		// Unlike the other requests, nothing happens when no update listener is registered: no
		// validation and no request.
		final OnUserUpdateCallBack callback = getCallback(OnUserUpdateCallBack.class);
		if (callback != null) {
			setUserEntry(userEntry);
			int messageId = validateUserInfo();
			if (messageId != 0) {
				callback.onUpdateFailure(MyApplication.instance.getString(messageId));
			} else {
				service.updateUserInfo(userEntry.getName(), userEntry.getBirthday(),
						userEntry.getSex(), userEntry.getTel(),
						userEntry.getCompanyName(), userEntry.getTitle(),
						new JsonCallback() {
							@Override
							protected void onSuccess(JsonElement data) {
								// The name goes to the chat nickname as is, without the mobile or
								// default fallback that fetchUserInfo uses; validateUserInfo has
								// already rejected a name whose length is 0 or less.
								new Thread(new MyUpdateNickName(userEntry.getName()))
										.start();
								// The submitted entry itself becomes the cached user, including
								// any fields that were not sent to the server.
								UserManager.setUser(userEntry);
								callback.onUpdateSuccess();
							}

							@Override
							protected void onFailure(String message) {
								callback.onUpdateFailure(message);
							}

							@Override
							protected void onError(String code, String message) {
								super.onError(code, message);
								callback.onUpdateFailure(message);
							}
						});
			}
		}
	}

	public void updateSignature() {
		service.updateSignature(signature, new JsonCallback() {
			private final OnUserDoSignatrueCallBack callback = getCallback(OnUserDoSignatrueCallBack.class);

			@Override
			protected void onSuccess(JsonElement data) {
				UserEntry userEntry = UserManager
						.getUser();
				// Patches the cached user with the field's value at response time; this expects a
				// cached user to exist.
				userEntry.setSignatrue(signature);
				UserManager.setUser(userEntry);
				if (callback != null) {
					callback.onSignatrueSuccess();
				}
			}

			@Override
			protected void onFailure(String message) {
				if (callback != null) {
					callback.onSignatrueFailure(message);
				}
			}

			@Override
			protected void onError(String code, String message) {
				super.onError(code, message);
				if (callback != null) {
					callback.onSignatrueFailure(message);
				}
			}
		});
	}

	public void updateTags() {
		service.updateTags(tags, new JsonCallback() {
			private final OnUserDoTagsCallBack callback = getCallback(OnUserDoTagsCallBack.class);

			@Override
			protected void onSuccess(JsonElement data) {
				UserEntry userEntry = UserManager
						.getUser();
				// As with the signature, the tags value read here is the field's value when the
				// response arrives.
				userEntry.setTags(tags);
				UserManager.setUser(userEntry);
				if (callback != null) {
					callback.onTagsSuccess();
				}
			}

			@Override
			protected void onFailure(String message) {
				if (callback != null) {
					callback.onTagsFailure(message);
				}
			}

			@Override
			protected void onError(String code, String message) {
				super.onError(code, message);
				if (callback != null) {
					callback.onTagsFailure(message);
				}
			}
		});
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Every validator follows one pattern: the checks run in order, the first that fails sets the
	 * message id, and 0 means valid. Here a blank mobile is reported before a badly formed one.
	 */
	public int validateMobile() {
		int messageId = 0;
		if (mobile == null || mobile.trim().length() == 0) {
			messageId = R.string.message_mobile_isnull;
		} else {
			if (!RegexValidationUtils.isMobile(mobile)) {
				messageId = R.string.message_mobile_formaterror;
			}
		}
		return messageId;
	}

	public File getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(File avatarFile) {
		this.avatarFile = avatarFile;
	}

	public int validateAvatarFile() {
		int messageId = 0;
		if (avatarFile == null || !avatarFile.exists()) {
			messageId = R.string.message_file_image_isnull;
		}
		return messageId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Length is measured on the trimmed text, while the format check gets the untrimmed value. For
	 * example, "  ab12  " trims to 4 characters and fails the 6 to 16 length rule before any
	 * format check runs.
	 */
	public int validatePassword() {
		int messageId = 0;
		if (password == null || password.trim().length() == 0) {
			messageId = R.string.message_password_isnull;
		} else {
			int passwordLength = password.trim().length();
			if (passwordLength < 6 || passwordLength > 16) {
				messageId = R.string.message_password_lengtherror;
			} else {
				if (!RegexValidationUtils.isPassword(password)) {
					messageId = R.string.message_password_formaterror;
				}
			}
		}
		return messageId;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public int validateSmsCode() {
		int messageId = 0;
		if (smsCode == null || smsCode.trim().length() == 0) {
			messageId = R.string.message_smscode_isnull;
		}
		return messageId;
	}

	public SmsSendType getSendType() {
		return sendType;
	}

	public void setSendType(SmsSendType sendType) {
		this.sendType = sendType;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public int validateNewPassword() {
		int messageId = 0;
		if (newPassword == null || newPassword.trim().length() == 0) {
			messageId = R.string.message_changepassword_newword_isnull;
		} else {
			int passwordLength = newPassword.trim().length();
			if (passwordLength < 6 || passwordLength > 16) {
				messageId = R.string.message_changepassword_newword_lengtherror;
			} else {
				if (!RegexValidationUtils.isPassword(newPassword)) {
					messageId = R.string.message_changepassword_newword_formaterror;
				} else {
					// Compares with password, the current password, so password must be set first;
					// reusing the same password is rejected only after the length and format
					// checks pass.
					if (newPassword.equals(password)) {
						messageId = R.string.message_changepassword_newword_sameerror;
					}
				}
			}
		}
		return messageId;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public int validateConfirmPassword() {
		int messageId = 0;
		if (confirmPassword == null || confirmPassword.trim().length() == 0) {
			messageId = R.string.message_changepassword_confirmword_isnull;
		} else {
			int passwordLength = confirmPassword.trim().length();
			if (passwordLength < 6 || passwordLength > 16) {
				messageId = R.string.message_changepassword_confirmword_lengtherror;
			} else {
				if (!RegexValidationUtils.isPassword(confirmPassword)) {
					messageId = R.string.message_changepassword_confirmword_formaterror;
				} else {
					// Must equal newPassword exactly, untrimmed, so trailing spaces in only one of
					// the two make them differ.
					if (!confirmPassword.equals(newPassword)) {
						messageId = R.string.message_changepassword_confirmword_sameerror;
					}
				}
			}
		}
		return messageId;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int validateTags() {
		int messageId = 0;
		// Only null is rejected, so an empty tags string passes.
		if (tags == null) {
			messageId = R.string.message_user_tags_isnull;
		}
		return messageId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int validateAccessToken() {
		int messageId = 0;
		// A token that is only whitespace counts as missing.
		if (accessToken == null || accessToken.trim().length() == 0) {
			messageId = R.string.message_accesstoken_error;
		}
		return messageId;
	}

	/**
	 * Passes whatever UserManager holds, null included, and never fetches.
	 */
	public void reportCachedUserInfo() {
		OnUserGetInfoCallBack callback = getCallback(OnUserGetInfoCallBack.class);
		if (callback != null) {
			callback.onGetInfoSuccess(UserManager.getUser());
		}
	}

	public boolean isCurrentUser(String userId) {
		// The empty check comes first and short-circuits; past it, a cached user must exist. The
		// id is compared as text, so 42 matches only the string "42".
		return StringUtils.isNotEmpty(userId)
				&& userId.equals(String.valueOf(UserManager
						.getUser().getUserId()));
	}

	public UserEntry getCurrentUser() {
		return UserManager.getUser();
	}

	public void setUserEntry(UserEntry userEntry) {
		this.userEntry = userEntry;
	}

	public int validateUserInfo() {
		int messageId = 0;
		// Checks run in this order: name longer than 20, name of length 0 or less, blank company
		// name, blank title. Only the first failure is reported, and userEntry must have been set
		// before this runs.
		if (StringUtils.getLength(userEntry.getName()) > 20) {
			messageId = R.string.message_user_name_lengtherror;

		} else if (StringUtils.getLength(userEntry.getName()) <= 0) {
			messageId = R.string.message_user_name_isnull;
		} else if (userEntry.getCompanyName() == null
				|| userEntry.getCompanyName().trim().length() == 0) {
			messageId = R.string.message_user_companyname_isnull;
		} else if (userEntry.getTitle() == null
				|| userEntry.getTitle().trim().length() == 0) {
			messageId = R.string.message_user_companyposition_isnull;
		}
		return messageId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int validateSignature() {
		int messageId = 0;
		if (signature == null || signature.trim().length() == 0) {
			messageId = R.string.message_user_signatrue_isnull;
		}
		return messageId;
	}

	/**
	 * Used by fetchUserInfo and updateUserInfo to set the chat nickname on a separate thread.
	 */
	class MyUpdateNickName implements Runnable {
		String nickName;

		public MyUpdateNickName(String nickName) {
			this.nickName = nickName;
		}

		@Override
		public void run() {
			// Logs the result of the nickname update and does nothing else with it.
			Log.v("is", "is"
					+ EMChatManager.getInstance().updateCurrentUserNick(
							nickName));
		}

	}

	// Sends the sign-in request to the given server, authorized by the current access token
	public void signConference(String baseUrl) {
		// A new adapter is built on each call so the request goes to baseUrl, not to the shared
		// service. The interceptor reads the token each time a request is made, so it sends the
		// token current at that moment.
		RestAdapter adapter = new RestAdapter.Builder()
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade request) {
						request.addHeader("access_token",
								UserManager.getAccessToken());
					}
				}).setServer(baseUrl).build();
		adapter.create(UserService.class)
				.signConference(new JsonCallback() {
					final private OnSignConferenceCallBack callback = getCallback(OnSignConferenceCallBack.class);

					@Override
					protected void onSuccess(JsonElement data) {
						callback.onSignSuccess();
					}

					@Override
					protected void onError(String code, String message) {
						super.onError(code, message);
						// Passes the error code on, not the message, unlike the other failure
						// paths in this class.
						callback.onSignFailure(code);
					}

					@Override
					protected void onFailure(String message) {
						callback.onSignError();
					}
				});
	}

	public void logout() {
		// Clears both the token and the cached user, so a later loadUserInfo has to fetch the user
		// again.
		UserManager.setAccessToken(null);
		UserManager.setUser((UserEntry) null);
	}
}
