/*
 * Wraps the user-related REST calls and local stores behind callback-style methods. Each public
 * method looks up a listener of its own nested interface through getCallback, then either sends a
 * request through the shared UserService or reads a local manager, and reports the result to that
 * listener. On a successful response the local state is updated before the listener is told. Login
 * results are persisted with LocalDataManager, profile edits are written into UserManager's
 * current user, and registrations are cached through RegistrationManager. Register the matching
 * callback before calling: login, getUserInfo, updateUserInfo, uploadTags, uploadSignature and
 * syncRegistrations send nothing when getCallback returns null.
 */
package im.huimai.app.model;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.RegistrationManager;
import im.huimai.app.manage.UnReadManager;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.model.entry.gson.RegistrationList;
import im.huimai.app.service.UserService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;
import im.huimai.app.util.DateUtils;

import java.io.File;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

public class NewUserModel extends BaseModel {

    /**
     * One service proxy per model instance, built by RestAdapterHelper. Every request in this
     * class goes through it except signConference, which builds its own adapter.
     */
    private UserService userService = RestAdapterHelper.createService(UserService.class);
    /**
     * Needed by the login store and by the registration and unread managers. It is only set by the
     * constructor, so the model must be built with a valid Context.
     */
    Context context = null;

    public NewUserModel(Context context)
    {
        this.context = context;
    }
    /**
     * Shared by login and loginByWeixin, so a single registered listener receives the result of
     * either login path.
     */
    public interface LoginCallBack {
        void onSuccess(LoginInfoEntry entry);

        void onFailure(String msg);
    }

    /**
     * Sends the mobile number and password to loginBySms. The mobile is captured here because the
     * response entry is stamped with it before saving.
     */
    public void login(final String mobile, final String password) {
        final LoginCallBack callback = getCallback(LoginCallBack.class);
        if (callback != null) {
            userService.loginBySms(mobile, password, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    // The entry is completed before saving: a login time in the pattern yyyy-MM-dd
                    // HH:mm:ss, the mobile that was used and the MOBILE login type. saveLoginInfo
                    // runs before onSuccess, so a listener that reads the stored login info finds
                    // this entry.
                    LoginInfoEntry entry = new Gson().fromJson(data, LoginInfoEntry.class);
                    entry.setLoginTime(DateUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss"));
                    entry.setMobile(mobile);
                    entry.setLoginType(LoginInfoEntry.LoginType.MOBILE.value());
                    LocalDataManager.LoginManager.saveLoginInfo(entry, context);
                    if (callback != null) {
                        callback.onSuccess(entry);
                    }
                }

                @Override
                protected void handleFailure(String errno, String failure) {
                    super.handleFailure(errno, failure);
                    // Both failure paths clear the stored preferences before forwarding the
                    // message. handleFailure also runs the base handling first, with the error
                    // number.
                    LocalDataManager.clearPreferences();
                    if (callback != null) {
                        callback.onFailure(failure);
                    }

                }

                @Override
                protected void onFailure(String failure) {
                    LocalDataManager.clearPreferences();
                    if (callback != null) {
                        callback.onFailure(failure);
                    }

                }
            });
        }
    }

    /**
     * Exchanges the code through wechatCallback with the fixed client string "huimaiApp". Unlike
     * login, the request is sent even when no listener is registered. The listener is looked up
     * when the JsonCallback is constructed, which is when the request is issued.
     */
    public void loginByWeixin(final String code) {
        userService.wechatCallback(code, "huimaiApp", new JsonCallback() {
            LoginCallBack callback = getCallback(LoginCallBack.class);

            @Override
            protected void onSuccess(JsonElement data) {
                LoginInfoEntry entry = new Gson().fromJson(data, LoginInfoEntry.class);
                entry.setLoginTime(DateUtils.formatWithPattern("yyyy-MM-dd HH:mm:ss"));
                // No mobile is set on this path, and the login type is WEIXIN, so later readers of
                // the stored entry can tell the two login kinds apart.
                entry.setLoginType(LoginInfoEntry.LoginType.WEIXIN.value());
                LocalDataManager.LoginManager.saveLoginInfo(entry, context);
                if (callback != null) {
                    callback.onSuccess(entry);
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                LocalDataManager.clearPreferences();
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }

            @Override
            protected void onFailure(String failure) {
                LocalDataManager.clearPreferences();
                if (callback != null) {
                    callback.onFailure(failure);
                }

            }
        });

    }
    public interface SmsSendCodeCallBack {
        void onSuccess();

        void onFailure(String msg);
    }
    /**
     * toString returns the lowercase code, and that code is sent as the type parameter. For
     * example, forget is sent as "forget".
     */
    public enum SmsSendType {
        regist("regist"), forget("forget"), login("login");
        private String code;

        SmsSendType(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return this.code;
        }
    }

    /**
     * The request is sent whether or not a SmsSendCodeCallBack is registered. The response body is
     * ignored, and success is reported with no data.
     */
    public void sendSmsCode(final SmsSendType type, final  String mobile) {

        userService.sendSmsCode(type.toString(), mobile, new JsonCallback() {
            SmsSendCodeCallBack callback = getCallback(SmsSendCodeCallBack.class);

            @Override
            protected void onSuccess(JsonElement data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }

            @Override
            protected void onFailure(String failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }
        });

    }

    /**
     * Runs locally and synchronously, with no server call: it clears the stored login prefs and
     * then every unread count.
     */
    public void logout() {
        LocalDataManager.LoginManager.clearLoginPrefs(context);
        new UnReadManager(context).clearAllUnread();
    }


    /**
     * The numeric value is only used by getUserInfo to choose between the cached user and a fresh
     * fetch.
     */
    public enum QueryType {
        FROM_LOCATION(0), FROM_SERVICE(1);
        private Integer value;

        QueryType(Integer type) {
            this.value = type;
        }

        public int getValue() {
            return this.value;
        }
    }

    public interface GetUserInfoCallBack {
        void onSuccess(UserEntry userEntry);

        void onFailure(String msg);
    }

    /**
     * FROM_LOCATION answers synchronously with whatever UserManager currently holds. FROM_SERVICE
     * fetches the profile and makes the parsed entry the new current user. The choice compares the
     * int values, so any type other than FROM_LOCATION goes to the server.
     */
    public void getUserInfo(final QueryType type) {

        final GetUserInfoCallBack callback = getCallback(GetUserInfoCallBack.class);
        if (callback != null) {
            if (type.getValue() == QueryType.FROM_LOCATION.getValue()) {
                UserEntry userEntry = UserManager.getCurrentUser();
                callback.onSuccess(userEntry);
            } else {
                userService.getUserInfo(new JsonCallback() {
                    // This inner lookup shadows the outer callback and happens when the request is
                    // issued, so the outer lookup only decides whether a request is made at all.
                    GetUserInfoCallBack callback = getCallback(GetUserInfoCallBack.class);

                    @Override
                    protected void onSuccess(JsonElement data) {
                        UserEntry entry = new Gson().fromJson(data, UserEntry.class);
                        LoginInfoEntry loginInfo = LocalDataManager.LoginManager.getLoginInfo(context);
                        // The mobile is copied from the stored login info into the fetched profile
                        // before caching it, so the cached user carries the number from the saved
                        // login.
                        entry.setMobile(loginInfo.getMobile());
                        UserManager.setCurrentUser(entry);
                        if (callback != null) {
                            callback.onSuccess(entry);
                        }
                    }

                    @Override
                    protected void handleFailure(String errno, String failure) {
                        super.handleFailure(errno, failure);
                        if (callback != null) {
                            callback.onFailure(failure);
                        }
                    }

                    @Override
                    protected void onFailure(String failure) {
                        if (callback != null) {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }
    }

    public interface UpdateUserInfoCallBack {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Sends name, birthday, sex, phone, company and title. On success the caller's entry object
     * replaces the current user as a whole, so it should already hold every other field, such as
     * avatar or tags, that the cache should keep.
     */
    public void updateUserInfo(final UserEntry entry) {
        final UpdateUserInfoCallBack callback = getCallback(UpdateUserInfoCallBack.class);
        if (callback != null) {
            userService.updateUserInfo(entry.getName(), entry.getBirthday(), entry.getSex(),
                    entry.getTel(), entry.getCompanyName(), entry.getTitle(), new JsonCallback() {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            // The chat nickname update runs on a new thread. Its outcome is
                            // neither awaited nor reported, and onSuccess fires without waiting
                            // for it.
                            new Thread(new MyUpdateNickName(entry.getName())).start();
                            UserManager.setCurrentUser(entry);
                            callback.onSuccess();
                        }

                        @Override
                        protected void onFailure(String failure) {
                            callback.onFailure(failure);
                        }

                        @Override
                        protected void handleFailure(String errno, String failure) {
                            super.handleFailure(errno, failure);
                            callback.onFailure(failure);
                        }
                    });
        }
    }

    public interface UploadAvatarCallBack {
        void onSuccess(String avatarUrl);

        void onFailure(String msg);
    }

    /**
     * The MIME type comes from the text after the last dot in the file name. For "photo.jpg",
     * lastIndexOf gives 5, so substring(6) is "jpg". With no dot, lastIndexOf gives -1 and the
     * whole name is used as the extension. MimeTypeMap returns null for an unknown extension.
     */
    public void uploadAvatar(File file) {
        String constant = file.getName();
        String fileType = constant.substring(constant.lastIndexOf(".") + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
        TypedFile typedFile = new TypedFile(mimeType, file);
        userService.uploadAvatar(typedFile, new JsonCallback() {

            UploadAvatarCallBack callback = getCallback(UploadAvatarCallBack.class);

            @Override
            protected void onSuccess(JsonElement data) {
                // The response must be an object with an avatar_path string. That path is written
                // into the cached current user and also passed to the listener.
                JsonElement avatarPath = data.getAsJsonObject().get("avatar_path");
                String path = avatarPath.getAsString();
                UserEntry entry = UserManager.getCurrentUser();
                entry.setAvatarPath(path);
                UserManager.setCurrentUser(entry);
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }

            @Override
            protected void onFailure(String failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }
        });
    }

    public interface UploadTagsCallBack {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * After success, the tag string is stored unchanged on the cached user. This is a
     * read-modify-write of UserManager's current user, so other cached fields are kept.
     */
    public void uploadTags(final String tags) {
        final UploadTagsCallBack callback = getCallback(UploadTagsCallBack.class);
        if (callback != null) {
            userService.updateTags(tags, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    UserEntry entry = UserManager.getCurrentUser();
                    entry.setTags(tags);
                    UserManager.setCurrentUser(entry);
                    callback.onSuccess();
                }

                @Override
                protected void handleFailure(String errno, String failure) {
                    super.handleFailure(errno, failure);
                    callback.onFailure(failure);
                }

                @Override
                protected void onFailure(String failure) {
                    callback.onFailure(failure);
                }
            });
        }
    }


    public interface UploadSignatrueCallBack {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Same pattern as uploadTags: after the server accepts the signature, it is written into the
     * cached current user and then reported.
     */
    public void uploadSignature(final String sign) {

        final UploadSignatrueCallBack callback = getCallback(UploadSignatrueCallBack.class);
        if (callback != null) {
            userService.updateSignature(sign, new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    UserEntry entry = UserManager.getCurrentUser();
                    entry.setSignatrue(sign);
                    UserManager.setCurrentUser(entry);
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(String failure) {
                    callback.onFailure(failure);
                }

                @Override
                protected void handleFailure(String errno, String failure) {
                    super.handleFailure(errno, failure);
                    callback.onFailure(failure);
                }
            });
        }
    }

    public interface GetRegistrationsCallBack {
        void onFailure(String msg);

        void onSuccess(List<RegistrationEntry> entries);

    }

    /**
     * Fetches registrations incrementally. The marker kept by RegistrationManager, read through
     * getLoginUserId, picks the query. The response's update time is stored back as the marker, so
     * each sync asks only from the last stored point.
     */
    public void syncRegistrations() {
        final GetRegistrationsCallBack callback = getCallback(GetRegistrationsCallBack.class);

        if (callback != null) {
            final RegistrationManager manager = new RegistrationManager(context);
            long tempId = manager.getLoginUserId();
            // When the stored marker is -1, an empty string is sent in place of a number.
            // Otherwise the stored value is sent as a long, in the else branch.
            if (tempId == -1) {
                userService.getOrders("", new JsonCallback() {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        RegistrationList ordersEntry = new Gson().fromJson(data, RegistrationList.class);
                        // The update time is saved before the list, and both are saved before
                        // onSuccess, so the next sync starts from this response even if the
                        // listener fails.
                        manager.setLoginUserId(ordersEntry.getUpdateTimes());
                        manager.saveRegistrations(ordersEntry.getList());
                        callback.onSuccess(ordersEntry.getList());
                    }

                    @Override
                    protected void onFailure(String failure) {
                        callback.onFailure(failure);
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        callback.onFailure(message);
                    }
                });
            } else {
                final long minSerial = tempId;
                userService.getOrders(minSerial, new JsonCallback() {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        RegistrationList ordersEntry1 = new Gson().fromJson(data, RegistrationList.class);
                        manager.setLoginUserId(ordersEntry1.getUpdateTimes());
                        manager.saveRegistrations(ordersEntry1.getList());
                        callback.onSuccess(ordersEntry1.getList());
                    }

                    @Override
                    protected void onFailure(String failure) {
                        callback.onFailure(failure);
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        callback.onFailure(message);
                    }
                });
            }

        }
    }

    public interface GetRegistrationCallBack {
        void onSuccess(RegistrationEntry entry);

        void onFailure(String msg);
    }

    /**
     * Reads only the local registration store, synchronously. The results are those saved by
     * syncRegistrations or updateRegistration.
     */
    public void getLocalRegistrations() {
        final GetRegistrationsCallBack callback = getCallback(GetRegistrationsCallBack.class);
        if (callback != null) {
            RegistrationManager manager = new RegistrationManager(context);
            List<RegistrationEntry> entries = manager.getAllRegistrations();
            callback.onSuccess(entries);
        }
    }

    /**
     * Looks up the local store only. Whatever findRegistration returns for this id is passed to
     * onSuccess unchecked, and onFailure is never called here.
     */
    public void getRegistration(long id) {
        final GetRegistrationCallBack callback = getCallback(GetRegistrationCallBack.class);
        if (callback != null) {
            RegistrationManager manager = new RegistrationManager(context);
            RegistrationEntry entry = manager.findRegistration(id);
            callback.onSuccess(entry);
        }
    }

    /**
     * Same local lookup as getRegistration, but returned directly with no listener involved.
     */
    public RegistrationEntry findRegistration(long id) {
        RegistrationManager manager = new RegistrationManager(context);
        return manager.findRegistration(id);
    }

    public interface UpdateRegistrationCallBack {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Saves only to the local store. No request is sent, so the server copy is not changed by this
     * call.
     */
    public void updateRegistration(RegistrationEntry entry) {
        final UpdateRegistrationCallBack callback = getCallback(UpdateRegistrationCallBack.class);
        if (callback != null) {
            RegistrationManager manager = new RegistrationManager(context);
            manager.saveRegistration(entry);
            callback.onSuccess();
        }
    }

    public UserEntry getLocalUserInfo() {
        return UserManager.getCurrentUser();
    }

    /**
     * Carries the nickname into the background thread started by updateUserInfo and sets it as the
     * current chat user's nick.
     */
    class MyUpdateNickName implements Runnable {
        String nickName;
        public MyUpdateNickName(String nickName){
            this.nickName = nickName;
        }
        @Override
        public void run() {
            EMChatManager.getInstance().updateCurrentUserNick(nickName);
        }
    }

    /**
     * Sends putRoot to the server address given in conf, not to the shared service. The
     * interceptor reads the access token from stored login info on each request, so it uses the
     * token stored at send time.
     */
    public void signConference(String conf) {
        RestAdapter restAdapter = new RestAdapter.Builder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                LoginInfoEntry loginInfo = LocalDataManager.LoginManager.getLoginInfo(context);
                request.addHeader("access_token", loginInfo.getAccessToken());
            }
        }).setServer(conf).build();
        UserService service = restAdapter.create(UserService.class);
        service.putRoot(new JsonCallback() {
            // This listener is not null-checked, so an OnSignConferenceCallBack must be registered
            // before calling signConference.
            OnSignConferenceCallBack callback = getCallback(OnSignConferenceCallBack.class);
            @Override
            protected void onSuccess(JsonElement data) {
                callback.onSuccess();
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                // Server-reported failures pass the error number, not the message, to onFailure.
                // The other failure path calls onError with no details.
                callback.onFailure(errno);
            }

            @Override
            protected void onFailure(String failure) {
                callback.onError();
            }
        });
    }

    public interface OnSignConferenceCallBack {
        void onSuccess();

        void onFailure(String msg);

        void onError();
    }
}
