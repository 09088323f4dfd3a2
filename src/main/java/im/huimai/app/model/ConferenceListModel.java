/*
 * Wraps the REST conference service: each public method starts one asynchronous request and passes
 * a JsonCallback that parses the JSON reply with Gson and reports to one of the listener
 * interfaces declared at the end. Each callback looks up its listener through getCallback when the
 * callback object is built, so the lookup happens once, as the request is made, not when the reply
 * arrives. Conference entries from list and detail loads are kept in the static conferenceCache,
 * which every instance shares. A form-based registration also saves a local registration record
 * through RegistrationManager before the listener hears of success.
 */
package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.RegistrationManager;
import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.model.entry.gson.BaseConfList;
import im.huimai.app.model.entry.gson.CollectConfList;
import im.huimai.app.model.entry.gson.ConferenceList;
import im.huimai.app.model.entry.gson.JoinConfList;
import im.huimai.app.service.ConferenceService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceListModel extends BaseModel {

    /**
     * Number of items asked for per page by the list, collected, joined and scene-attendee
     * requests.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * Static, so every ConferenceListModel instance reads and writes the same map, keyed by
     * conference id. The general list and detail loads replace entries outright, while collected
     * and joined loads go through cacheConference and update existing objects in place.
     */
    public static HashMap<Long, ConferenceEntry> conferenceCache = new HashMap<>();

    public static long lastRequestTime = 0;

    private ConferenceService conferenceService;

    /**
     * Used here only to build the RegistrationManager that saves form registrations.
     */
    Context context;

    public ConferenceListModel(Context context) {
        conferenceService = RestAdapterHelper.createService(ConferenceService.class);
        this.context = context;
    }

    /**
     * Fetches one page of conferences, sending the city position when known and the category as a
     * string filter. The reply goes to MyConfJsonCallback, which caches each entry and notifies
     * OnGetConferenceListCallback.
     */
    public void loadConferences(int pager_type, long lastId, int isAsc, int categoryId) {
        String pos = "";
        // The position is sent only when both longitude and latitude differ from zero by more than
        // 0.001, so a city with unset coordinates sends an empty pos. For example, longitude 116.4
        // and latitude 39.9 give pos "116.4,39.9".
        if(Math.abs(LocalDataManager.getCityEntry().getLongitude()-0)>0.001 && Math.abs(LocalDataManager.getCityEntry().getLatitude()-0)>0.001){
            pos =  LocalDataManager.getCityEntry().getLongitude()+","+LocalDataManager.getCityEntry().getLatitude();
        }
        // A positive categoryId is sent as its decimal text, for example 3 becomes "3". Zero or a
        // negative value sends an empty string, so no category filter is applied.
        if (categoryId>0) {
            conferenceService.getConferenceList(pager_type, lastId, String.valueOf(categoryId), PAGE_SIZE, pos, isAsc, new MyConfJsonCallback());
        } else {
            conferenceService.getConferenceList(pager_type, lastId, "", PAGE_SIZE, pos, isAsc, new MyConfJsonCallback());
        }
    }

    /**
     * A date_type of 0 picks the filtered endpoint, which takes no date type. Any other value is
     * forwarded to the plain collect-list endpoint. Both paths share MyCollectConfJsonCallback.
     */
    public void loadCollectedConferences(int date_type, int lastId) {
        if (date_type == 0) {
            conferenceService.getCollectListFiltered(PAGE_SIZE, lastId, new MyCollectConfJsonCallback());
        } else {
            conferenceService.getCollectList(date_type, PAGE_SIZE, lastId, new MyCollectConfJsonCallback());
        }
    }

    /**
     * Same branching as loadCollectedConferences, but for conferences the user has joined, with
     * MyJoinConfJsonCallback handling the reply.
     */
    public void loadJoinedConferences(int date_type, int array_id) {
        if (date_type == 0) {
            conferenceService.getJoinListFiltered(PAGE_SIZE, array_id, new MyJoinConfJsonCallback());
        } else {
            conferenceService.getJoinList(date_type, PAGE_SIZE, array_id, new MyJoinConfJsonCallback());
        }
    }


    /**
     * Requests the speakers of one conference with fixed extra arguments "0" and null. The list is
     * read from the "confSpeakerList" member of the reply object.
     */
    public void loadSpeakers(long conf_id) {
        conferenceService.getSpeakerList(conf_id,"0",null, new JsonCallback() {
            OnGetSpeakerListCallback listener = getCallback(OnGetSpeakerListCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<SpeakerEntry>, so
                // Gson builds SpeakerEntry objects rather than untyped maps.
                List<SpeakerEntry> entries = gson.fromJson(result.getAsJsonObject().get("confSpeakerList"), new TypeToken<List<SpeakerEntry>>() {
                }.getType());
                if (listener != null) {
                    listener.onSpeakerListLoaded(entries);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onSpeakerListFailed(message);
                }
            }

            // Both failure paths report onSpeakerListFailed with the message. This override calls
            // the base handleFailure first so its own handling still runs.
            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onSpeakerListFailed(message);
                }
            }
        });

    }

    /**
     * Paged attendee search. lastId marks where the previous page ended, and name filters by
     * attendee name.
     */
    public void loadAttendees(long conf_id,String lastId,String name) {
        conferenceService.getAttendeeList(conf_id,name,lastId, new JsonCallback() {
            OnGetAttendeeListCallback listener = getCallback(OnGetAttendeeListCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                Gson gson = new Gson();
                List<AttendeeEntry> entries = gson.fromJson(result.getAsJsonObject().get("attendee_list"), new TypeToken<List<AttendeeEntry>>() {
                }.getType());
                if (listener != null) {
                    // last_id and attendee_count are read as strings and passed on with the list,
                    // so the caller can pass last_id back as lastId to fetch the next page.
                    listener.onAttendeeListLoaded(entries,result.getAsJsonObject().get("last_id").getAsString(),result.getAsJsonObject().get("attendee_count").getAsString());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onAttendeeListFailed(message);
                }
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onAttendeeListFailed(message);
                }
            }
        });

    }

    /**
     * Overload without a lastId that uses the scene-list endpoint with PAGE_SIZE. It parses the
     * same attendee_list, last_id and attendee_count fields and reports to the same listener type
     * as the paged version.
     */
    public void loadAttendees(long conf_id,String name) {
        conferenceService.getSceneList(conf_id, PAGE_SIZE, name, new JsonCallback() {
            OnGetAttendeeListCallback listener = getCallback(OnGetAttendeeListCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                Gson gson = new Gson();
                List<AttendeeEntry> entries = gson.fromJson(result.getAsJsonObject().get("attendee_list"), new TypeToken<List<AttendeeEntry>>() {
                }.getType());
                if (listener != null) {
                    listener.onAttendeeListLoaded(entries,result.getAsJsonObject().get("last_id").getAsString(),result.getAsJsonObject().get("attendee_count").getAsString());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onAttendeeListFailed(message);
                }
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onAttendeeListFailed(message);
                }
            }
        });

    }

    /**
     * Marks a conference as collected by sending flag 0 to setConferenceCollect.
     * uncollectConference sends 1 to the same endpoint.
     */
    public void collectConference(String confId) {
        conferenceService.setConferenceCollect(confId,0, new JsonCallback() {
            OnCollectConferenceCallback listener = getCallback(OnCollectConferenceCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (listener != null) {
                    listener.onCollectSucceeded();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onCollectFailed(message);
                }
            }

            // Status-bearing failures still pass through the base handleFailure before the
            // listener gets only the message. The status is not forwarded.
            @Override
            protected void handleFailure(String status,String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onCollectFailed(message);
                }
            }
        });
    }

    /**
     * Reverse of collectConference: flag 1 removes the collection. It reports through the same
     * OnCollectConferenceCallback, so one listener serves both directions.
     */
    public void uncollectConference(String confId) {
        conferenceService.setConferenceCollect(confId, 1, new JsonCallback() {
            OnCollectConferenceCallback listener = getCallback(OnCollectConferenceCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                listener.onCollectSucceeded();
            }

            @Override
            protected void onFailure(String message) {
                listener.onCollectFailed(message);
            }

            @Override
            protected void handleFailure(String status,String message) {
                super.handleFailure(status,message);
                listener.onCollectFailed(message);
            }
        });
    }

    /**
     * Upvotes with flag 0. cancelLikeConference sends flag 1 to the same upvote endpoint. Both
     * report through OnLikeConferenceCallback, whose failure method carries no message.
     */
    public void likeConference(long confId) {
        conferenceService.upvote(confId,0,new JsonCallback() {
            OnLikeConferenceCallback listener = getCallback(OnLikeConferenceCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                listener.onLikeSucceeded();
            }

            @Override
            protected void onFailure(String message) {
                listener.onLikeFailed();
            }

            @Override
            protected void handleFailure(String status,String message) {
                super.handleFailure(status,message);
                listener.onLikeFailed();
            }
        });
    }

    public void cancelLikeConference(long confId) {
        conferenceService.upvote(confId,1, new JsonCallback() {
            OnLikeConferenceCallback listener = getCallback(OnLikeConferenceCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                listener.onLikeSucceeded();
            }

            @Override
            protected void onFailure(String message) {
                listener.onLikeFailed();
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                listener.onLikeFailed();
            }
        });
    }

    /**
     * Loads one conference's details, parses the whole reply as a ConferenceEntry, and stores it
     * in conferenceCache under its id before notifying the listener.
     */
    public void loadConferenceInfo(long confId) {
        conferenceService.getConference(confId, new JsonCallback() {
            OnGetConfInfomationCallback listener = getCallback(OnGetConfInfomationCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                Gson gson = new Gson();
                ConferenceEntry entry = gson.fromJson(result, ConferenceEntry.class);
                // A plain put replaces any cached object for this id, so references to the old
                // object do not see the new details. cacheConference instead updates the existing
                // object in place.
                conferenceCache.put(entry.getConfId(), entry);
                listener.onConferenceInfoLoaded(entry);
            }

            @Override
            protected void onFailure(String message) {
                listener.onConferenceInfoFailed(message);
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                listener.onConferenceInfoFailed(message);
            }
        });
    }

    /**
     * Registers the user for a conference with fixed fields, passed through unchanged to
     * updateAttendee. The reply is parsed as a UserEntry.
     */
    public void joinConference(String attendee, String compray, String tel,String job,long conf_id,int status_id,int part_type,String question,String answer, String qfile) {
        conferenceService.updateAttendee(attendee,compray,tel,job,conf_id,status_id,part_type,question,answer,qfile, new JsonCallback() {
            OnJoinConfCallback listener = getCallback(OnJoinConfCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                if (listener != null) {
                    listener.onJoinSuccess(new Gson().fromJson(result, UserEntry.class));
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onJoinFailed(message);
                }
            }

            // Status failures go to onJoinError with the status kept, while message-only failures
            // go to onJoinFailed. The listener can tell the two apart.
            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onJoinError(status, message);
                }
            }
        });
    }

    /**
     * Registers with a dynamic form of field label to value. conf_id and form are final because
     * the anonymous callback reads them after the request returns.
     */
    public void joinConferenceWithForm(String token, final long conf_id,int attendee_type, int part_type, boolean is_sign, final Map<String,String> form) {
        conferenceService.updateDynAttendee(token, conf_id,attendee_type,part_type,form,is_sign,new JsonCallback() {
            OnJoinConfCallback listener = getCallback(OnJoinConfCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // On success, four form fields are copied into a local RegistrationEntry. A
                // missing key stores an empty string instead of null, and userType is fixed at 0.
                // The record is saved before the listener hears of success.
                RegistrationEntry entry= new RegistrationEntry(Long.valueOf(conf_id));
                entry.setName(form.containsKey("姓名")?form.get("姓名"):"");
                entry.setCompany_name(form.containsKey("公司")?form.get("公司"):"");
                entry.setMobile(form.containsKey("手机")?form.get("手机"):"");
                entry.setTitle(form.containsKey("职位")?form.get("职位"):"");
                entry.setUserType(0);
                new RegistrationManager(context).saveRegistration(entry);
                //报名信息保存
                if (listener != null) {
                    listener.onJoinSuccess(new Gson().fromJson(result, UserEntry.class));
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onJoinFailed(message);
                }
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onJoinError(status, message);
                }
            }
        });
    }

    /**
     * Reply handler for loadConferences. Every returned entry is put into conferenceCache,
     * replacing any cached object with the same id, before the listener gets the whole list.
     */
    private class MyConfJsonCallback extends JsonCallback {
        OnGetConferenceListCallback listener = getCallback(OnGetConferenceListCallback.class);

        @Override
        protected void onSuccess(JsonElement result) {
            ConferenceList list = new Gson().fromJson(result, ConferenceList.class);
            // Unlike the collected and joined handlers, there is no null check on list before
            // iterating.
            for (ConferenceEntry entry : list.getConferenceEntries()) {
                conferenceCache.put(entry.getConfId(), entry);
            }
            if (listener != null) {
                listener.onConferenceListLoaded(list);
            }
        }

        /**
         * Besides notifying the listener, this handler prints the status and message to standard
         * output.
         */
        @Override
        protected void handleFailure(String status, String message) {
            super.handleFailure(status, message);
            if (listener != null) {
                listener.onConferenceListFailed();
            }
            System.out.println(status + ":" + message);
        }

        @Override
        protected void onFailure(String message) {
            if (listener != null) {
                listener.onConferenceListFailed();
            }
        }
    }

    /**
     * Reply handler for collected conferences. Entries are merged through cacheConference, so
     * objects already cached keep their identity and get fresh fields.
     */
    private class MyCollectConfJsonCallback extends JsonCallback {
        OnGetConferenceListCallback listener = getCallback(OnGetConferenceListCallback.class);

        @Override
        protected void onSuccess(JsonElement result) {
            final CollectConfList list = new Gson().fromJson(result, CollectConfList.class);
            // A null parse result skips caching, but it is still passed to onConferenceListLoaded.
            if (list != null) {
                for (ConferenceEntry entry : list.getConferenceEntries()) {
                    cacheConference(entry);
                }
            }
            if (listener != null) {
                listener.onConferenceListLoaded(list);
            }
        }

        @Override
        protected void handleFailure(String status, String message) {
            super.handleFailure(status, message);
            if (listener != null) {
                listener.onConferenceListFailed();
            }
            System.out.println(status + ":" + message);
        }

        @Override
        protected void onFailure(String message) {
            if (listener != null) {
                listener.onConferenceListFailed();
            }
        }
    }

    /**
     * Reply handler for joined conferences. It behaves like the collected handler but parses a
     * JoinConfList and prints nothing on failure.
     */
    private class MyJoinConfJsonCallback extends JsonCallback {
        OnGetConferenceListCallback listener = getCallback(OnGetConferenceListCallback.class);

        @Override
        protected void onSuccess(JsonElement result) {
            JoinConfList list = new Gson().fromJson(result, JoinConfList.class);
            if (list != null) {
                for (ConferenceEntry entry : list.getConferenceEntries()) {
                    cacheConference(entry);
                }
            }
            if (listener != null) {
                listener.onConferenceListLoaded(list);
            }
        }

        @Override
        protected void onFailure(String message) {
            if (listener != null) {
                listener.onConferenceListFailed();
            }
        }

        @Override
        protected void handleFailure(String status, String message) {
            super.handleFailure(status, message);
            if (listener != null) {
                listener.onConferenceListFailed();
            }
        }
    }

    // Adds the entry to the cache, or updates the cached entry in place if one exists
    private void cacheConference(ConferenceEntry entry) {
        // When the id is already cached, only these nine fields are copied onto the cached object.
        // Any other field keeps its earlier value, for example details loaded by
        // loadConferenceInfo.
        ConferenceEntry cacheEntry = conferenceCache.get(entry.getConfId());
        if (cacheEntry == null) {
            conferenceCache.put(entry.getConfId(), entry);
        } else {
            cacheEntry.setConfName(entry.getConfName());
            cacheEntry.setStartTime(entry.getStartTime());
            cacheEntry.setEndTime(entry.getEndTime());
            cacheEntry.setLogoPath(entry.getLogoPath());
            cacheEntry.setFullAddress(entry.getFullAddress());
            cacheEntry.setCollect(entry.isCollect());
            cacheEntry.setIsSign(entry.getIsSign());
            cacheEntry.setTicketId(entry.getTicketId());
            cacheEntry.setGroupid(entry.getGroupid());
            // Stores the same object under the same key again, so the map contents do not change.
            conferenceCache.put(cacheEntry.getConfId(), cacheEntry);
        }
    }

    /**
     * Reads the server time and interaction end time for a conference. Both are parsed as ints
     * from sys_time and ia_end.
     */
    public void loadInteractionTime(long confId) {
        conferenceService.getSysTime(confId, new JsonCallback() {

            OnGetInteractionTimeCallback listener = getCallback(OnGetInteractionTimeCallback.class);

            @Override
            protected void onSuccess(JsonElement result) {
                // The reply is parsed only when a listener is present. The cast to JsonObject
                // assumes the reply is a JSON object.
                if (listener != null) {
                    int sysTime = ((JsonObject) result).get("sys_time").getAsInt();
                    int iaEnd = ((JsonObject) result).get("ia_end").getAsInt();
                    listener.onInteractionTimeLoaded(sysTime,iaEnd);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onInteractionTimeFailed();
                }
            }

            @Override
            protected void handleFailure(String status, String message) {
                super.handleFailure(status, message);
                if (listener != null) {
                    listener.onInteractionTimeFailed();
                }
            }
        });
    }

    /**
     * Shared by all three list loads. The ConferenceList, CollectConfList or JoinConfList reply is
     * delivered as its BaseConfList supertype.
     */
    public interface OnGetConferenceListCallback {
        void onConferenceListLoaded(BaseConfList confList);

        void onConferenceListFailed();
    }

    public interface OnGetConfInfomationCallback {
        void onConferenceInfoLoaded(ConferenceEntry entry);

        void onConferenceInfoFailed(String message);
    }

    public interface OnCollectConferenceCallback {
        void onCollectSucceeded();

        void onCollectFailed(String message);
    }

    public interface OnLikeConferenceCallback {
        void onLikeSucceeded();

        void onLikeFailed();
    }

    /**
     * Three outcomes: success with the parsed user, an error that carries the server status, or a
     * failure with only a message.
     */
    public interface OnJoinConfCallback {
        void onJoinSuccess(UserEntry user);
        void onJoinError(String status,String message);
        void onJoinFailed(String message);
    }

    public interface OnGetSpeakerListCallback {
        void onSpeakerListFailed(String message);

        void onSpeakerListLoaded(List<SpeakerEntry> list);
    }

    /**
     * Used by both loadAttendees overloads. lastId and attendee_count arrive as the strings read
     * from the reply.
     */
    public interface OnGetAttendeeListCallback {
        void onAttendeeListFailed(String message);

        void onAttendeeListLoaded(List<AttendeeEntry> list,String lastId,String attendee_count);
    }

    /**
     * Both times arrive as the ints read from sys_time and ia_end.
     */
    public interface OnGetInteractionTimeCallback {
        void onInteractionTimeFailed();
        void onInteractionTimeLoaded(int sysTime, int iaEnd);
    }
}
