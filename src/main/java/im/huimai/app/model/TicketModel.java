/*
 * Loads ticket data from the REST service: a conference's tickets and order-form setup, one
 * ticket's details, a user's ticket pages, a tips text and a ticket count. Each parsed result goes
 * to the listener interface belonging to that request. Every method fetches its listener through
 * getCallback when the request is issued and reads the reply with Gson or plain JsonObject
 * accessors. Each failure path reports to the listener without the server's code or message.
 * getTips differs by reporting failures through initIntentFilter.
 */
package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import im.huimai.app.model.entry.DynpropEntry;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.app.model.entry.gson.TicketList;
import im.huimai.app.service.TicketService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.lang.reflect.Type;
import java.util.List;

public class TicketModel extends BaseModel {

    /**
     * A fixed page size sent with every getUserTicketList request; the caller chooses only the
     * offset and the owner.
     */
    public static final int PAGE_SIZE = 10;

    private TicketService ticketService;

    public TicketModel() {
        ticketService = RestAdapterHelper.createService(TicketService.class);
    }

    public void getTicketList(long conferenceId) {
        ticketService.getOrderformTicketInfo(conferenceId, new JsonCallback() {
            // The listener is looked up as the callback object is built, at request time, not when
            // the reply arrives.
            OnGetTicketListCallback callback = getCallback(OnGetTicketListCallback.class);
            @Override
            protected void onSuccess(JsonElement result) {
                Type type = new TypeToken<List<DynpropEntry>>() {
                }.getType();

                // The reply carries three members of a single JSON object, and this one,
                // custom_order_form, becomes a list of DynpropEntry.
                List<DynpropEntry> dynpropEntries = new Gson().fromJson(((JsonObject) result).get("custom_order_form"), type);

                // A separate TypeToken is needed for each generic list type, because erasure hides
                // the element type from Gson.
                Type type1 = new TypeToken<List<TicketEntry>>() {
                }.getType();
                List<TicketEntry> ticketEntries = new Gson().fromJson(((JsonObject) result).get("ticket_info"), type1);

                // is_complete is read as a Boolean and unboxed into a primitive. All three members
                // are parsed before the listener check, so parsing runs even when no listener is
                // registered.
                boolean isComplete = new Gson().fromJson(((JsonObject) result).get("is_complete"), Boolean.class);
                if (callback != null) {
                    callback.onSuccess(ticketEntries, dynpropEntries, isComplete);
                }
            }

            @Override
            protected void onFailure(String errMsg) {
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

    public void getTicketInfo(long ticketId) {
        ticketService.getTicketInfo(ticketId, new JsonCallback() {
            OnGetTicketInfoCallback callback = getCallback(OnGetTicketInfoCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // The whole reply is one ticket object, and it is parsed even when no listener is
                // registered.
                TicketEntry ticketEntry = new Gson().fromJson(result, TicketEntry.class);
                if (callback != null) {
                    callback.onSuccess(ticketEntry);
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

    public void getUserTicketList(int offset, long ownerId) {
        // The caller's offset and owner id are sent together with PAGE_SIZE, so every request
        // carries a page size of 10. This model keeps no paging state, so the caller must track
        // the offset.
        ticketService.getTicketList(offset, ownerId, PAGE_SIZE, new JsonCallback() {
            OnGetUserTicketListCallback callback = getCallback(OnGetUserTicketListCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // The reply maps as a whole onto TicketList, which is passed on unchanged.
                TicketList ticketList = new Gson().fromJson(result, TicketList.class);
                if (callback != null) {
                    callback.onSuccess(ticketList);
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

    public void getTips() {
        ticketService.getTicketTips(new JsonCallback() {
            OnGetTipsCallback callback = getCallback(OnGetTipsCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                JsonObject asJsonObject = result.getAsJsonObject();
                // The reply must be a JSON object with a tips member, read as a string. This
                // happens before the listener check.
                final String tips = asJsonObject.get("tips").getAsString();
                if (callback != null) {
                    callback.onSuccess(tips);
                }
            }

            @Override
            protected void handleFailure(String code, String errMsg) {
                super.handleFailure(code, errMsg);
                if (callback != null) {
                    // OnGetTipsCallback has no onFailure, so both failure paths report through
                    // initIntentFilter.
                    callback.initIntentFilter();
                }
            }

            @Override
            protected void onFailure(String s) {
                if (callback != null) {
                    callback.initIntentFilter();
                }
            }
        });
    }

    public void getTicketNum() {
        ticketService.getTicketCount(new JsonCallback() {
            OnGetTicketNumCallback callback = getCallback(OnGetTicketNumCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (callback != null) {
                    JsonObject asJsonObject = result.getAsJsonObject();
                    // The count is read from ticket_num only when a listener is registered, unlike
                    // getTips, which reads first.
                    final int num = asJsonObject.get("ticket_num").getAsInt();
                    callback.onSuccess(num);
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

    /**
     * Receives the tickets, the order-form entries and the is_complete flag from one getTicketList
     * reply, in that order.
     */
    public static interface OnGetTicketListCallback {
        void onSuccess(List<TicketEntry> ticketEntries, List<DynpropEntry> dynpropEntries, boolean isComplete);

        void onFailure();
    }

    public static interface OnGetTicketInfoCallback {
        void onSuccess(TicketEntry ticketEntries);

        void onFailure();
    }

    public static interface OnGetUserTicketListCallback {
        void onSuccess(TicketList ticketList);

        void onFailure();
    }

    /**
     * initIntentFilter is the failure signal for getTips; there is no success and failure pair as
     * in the other listeners.
     */
    public static interface OnGetTipsCallback {
        void onSuccess(String tips);

        void initIntentFilter();
    }

    public static interface OnGetTicketNumCallback {
        void onSuccess(int num);

        void onFailure();
    }

}
