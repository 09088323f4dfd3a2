/*
 * Wraps the party REST calls of PartyService behind callback-style methods. Each request's
 * JsonCallback looks up its listener interface through getCallback when it is constructed, which
 * is when the request is issued. Requests are sent whether or not a listener exists, and every
 * listener call is null-checked. Successful responses are parsed with Gson into entries or list
 * wrappers. Each failure path, whether it comes through onFailure or handleFailure, goes to the
 * listener's single failure method. Nothing is cached locally.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.model.entry.gson.PartyList;
import im.huimai.app.model.entry.gson.UserList;
import im.huimai.app.service.PartyService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

public class PartyModel extends BaseModel {

    private PartyService partyService = RestAdapterHelper.createService(PartyService.class);
    /**
     * Page size sent with every getParties request, so each page asks for at most 10 parties.
     */
    public static final int pageSize = 10;

    public interface OnStartPartCallback {
        void onSuccess(PartyEntry entity);

        void onFailure(String msg);
    }

    /**
     * Sends every field of the entry, including its party id, through updateParty. The listener
     * receives the party as parsed from the response rather than the entry that was passed in.
     */
    public void publishParty(PartyEntry partyEntry) {

        partyService.updateParty(partyEntry.getPartyId(), partyEntry.getPartyName(),
                partyEntry.getPartyLocation(), partyEntry.getPartyAddress(), partyEntry.getPartySTime(),
                partyEntry.getPartyNum(), partyEntry.getPartyPayType(), partyEntry.getConfId(),
                partyEntry.getPartyDescript(), new JsonCallback() {
                    OnStartPartCallback callback = getCallback(OnStartPartCallback.class);

                    @Override
                    protected void onSuccess(JsonElement data) {
                        if (callback != null) {
                            // Parsing happens only when a listener exists, so a response with no
                            // listener is dropped unparsed.
                            PartyEntry entity = new Gson().fromJson(data, PartyEntry.class);
                            callback.onSuccess(entity);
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

    public interface OnGetPartiesCallback {
        void onSuccess(List<PartyEntry> partyEntries, long time);

        void onFailure();
    }

    /**
     * from is the paging offset and time is passed through unchanged. The listener gets the page's
     * entries and the update time from the response, which a caller can send as time on the next
     * call.
     */
    public void getParties(int from, final long time) {
        partyService.getParties(from, pageSize, time, new JsonCallback() {
            OnGetPartiesCallback callback = getCallback(OnGetPartiesCallback.class);

            @Override
            protected void onSuccess(JsonElement data) {
                PartyList entity = new Gson().fromJson(data, PartyList.class);
                if (callback != null) {
                    callback.onSuccess(entity.getPartyEntries(), entity.getUpdateTimes());
                }
            }

            @Override
            protected void onFailure(String failure) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public interface OnGetPartyInfoCallback {
        void onFailure();

        void onSuccess(PartyEntry entry);
    }

    /**
     * Fetches one party by id and parses the whole response into a PartyEntry. Both failure kinds
     * call onFailure without any message.
     */
    public void getPartyInfo(final long partyId) {
        partyService.getParty(partyId, new JsonCallback() {
            OnGetPartyInfoCallback callback = getCallback(OnGetPartyInfoCallback.class);

            @Override
            protected void onSuccess(JsonElement data) {
                if (callback != null) {
                    PartyEntry entity = new Gson().fromJson(data, PartyEntry.class);
                    callback.onSuccess(entity);

                }
            }

            @Override
            protected void onFailure(String failure) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * This interface has no failure method. getJoinUsers calls initIntentFilter on both failure
     * paths instead.
     */
    public interface OnGetJoinUsersCallback {
        void onSuccess(List<UserEntry> entries, long time);

        void initIntentFilter();
    }

    /**
     * Sends the party id, a fixed 0, and from as the third argument. The listener gets the users
     * and the update time, and a null parse result is skipped without any callback.
     */
    public void getJoinUsers(final long partyId, long from) {
        partyService.getPartyUsers(partyId, 0, from, new JsonCallback() {
            OnGetJoinUsersCallback callback = getCallback(OnGetJoinUsersCallback.class);

            @Override
            protected void onSuccess(JsonElement data) {
                if (callback != null) {
                    UserList userEntities = new Gson().fromJson(data, UserList.class);
                    if (userEntities != null) {
                        callback.onSuccess(userEntities.getUserEntries(), userEntities.getUpdateTime());
                    }
                }

            }

            @Override
            protected void onFailure(String failure) {
                if (callback != null) {
                    callback.initIntentFilter();
                }
            }

            @Override
            protected void handleFailure(String errno, String failure) {
                super.handleFailure(errno, failure);
                if (callback != null) {
                    callback.initIntentFilter();
                }
            }
        });
    }

    public interface OnJoinPartyCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Sends the party and user ids to signPartyAttendance. The response body is ignored, and
     * failures forward the server message.
     */
    public void joinParty(long partyId, long userId) {
        partyService.signPartyAttendance(partyId, userId, new JsonCallback() {
            OnJoinPartyCallback callback = getCallback(OnJoinPartyCallback.class);

            @Override
            protected void onSuccess(JsonElement data) {
                if (callback != null) {
                    callback.onSuccess();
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
}
