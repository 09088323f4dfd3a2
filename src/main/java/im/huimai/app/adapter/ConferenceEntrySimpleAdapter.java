/*
 * Shows a list of conferences, and reads each row's data from the shared
 * ConferenceListModel.conferenceCache by conference id rather than from the list it is given. For
 * type-2 conferences near their scheduled time, a button either enters the scene or opens the
 * ticket QR code for check-in. Select mode shows checkboxes whose per-position states live in
 * checkedStates. cancelCollectSelected sends the checked conference ids to uncollectConference
 * and, on success, removes those rows and clears their collect flag in the cache. Every
 * notifyDataSetChanged call clears the check states, so a selection never outlives a data change.
 */
package im.huimai.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.MyCollectConferenceActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.activity.TicketQRCodeActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用于“我的收藏”,不显示时间段
 */
public class ConferenceEntrySimpleAdapter extends BaseAdapter {
    static final String TAG = ConferenceEntrySimpleAdapter.class.getName();
    List<ConferenceEntry> entries;
    Context context;
    /**
     * Check state per row position, not per conference id. getView unboxes the value for its
     * position, so every position from 0 to entries.size() - 1 must have a key here; the
     * constructor and notifyDataSetChanged both fill them.
     */
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Rows taken by the last cancelCollectSelected call, kept so the asynchronous success callback
     * knows which rows to remove and which cache flags to clear.
     */
    List<ConferenceEntry> selectedEntries = new ArrayList<ConferenceEntry>();
    /**
     * A value of 1 hides the enter/check-in button even for type-2 conferences.
     */
    private int viewState;
    private int conferenceType;
    private boolean selectMode;
    /**
     * The list is kept by reference, so the removals in cancelCollect change the caller's list as
     * well.
     */
    public ConferenceEntrySimpleAdapter(Context context, List<ConferenceEntry> entries, int conferenceType, int viewState) {
        this.context = context;
        this.entries = entries;
        this.conferenceType = conferenceType;
        this.viewState = viewState;
        for (int i = 0;i < entries.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            holder = new ViewHolder();
            // 获得ViewHolder对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conference_simple, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_conf_name);
            holder.enterButton = (TextView) convertView.findViewById(R.id.tv_enter_site);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckb_conference);
            // 设置ViewHolder对象
            convertView.setTag(holder);
        } else {
            // 获得ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry in entries only supplies the id; the cache must hold an entry for every listed
        // id, or the next line fails.
        ConferenceEntry entry = ConferenceListModel.conferenceCache.get(entries.get(position).getConfId());

        holder.name.setText(entry.getConfName());

        int screenWidth = ScreenUtils.getScreenWidth(context);

        // The image is requested at full screen width by two fifths of it, so a 1080 px screen
        // asks for 1080x432. The default logo shows while loading and on error.
        Picasso.with(context).load(Constant.deviceId + StringUtils.buildSizedPath(entry.getLogoPath(), screenWidth, screenWidth * 2 / 5)).error(R.drawable.default_logo).placeholder(R.drawable.default_logo).into(holder.logo);
        holder.time.setText(entry.getStartTime());
        holder.location.setText(entry.getFullAddress());

        // Only conferenceType 2 can show the button; all other types hide it.
        if(conferenceType == 2) {

            // With viewState 1 the button is hidden even though a scene listener is still
            // attached.
            if(viewState == 1) {
                holder.enterButton.setVisibility(View.GONE);
                holder.enterButton.setOnClickListener(new OnEnterSceneClickListener(entry));
            } else {
                // A signed-in user goes straight to the scene. Anyone else is sent to the ticket
                // QR code to check in first.
                if(isWithinSceneTime(entry)) {
                    holder.enterButton.setVisibility(View.VISIBLE);
                    if (entry.getIsSign() == 1) {
                        holder.enterButton.setOnClickListener(new OnEnterSceneClickListener(entry));
                        holder.enterButton.setText("进入现场");
                    } else {
                        holder.enterButton.setOnClickListener(new OnRegistrationClickListener(entry));
                        holder.enterButton.setText("去签到");
                    }
                } else {
                    holder.enterButton.setVisibility(View.GONE);
                }
            }
        } else {
            holder.enterButton.setVisibility(View.GONE);
        }
        if(selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The state map, not the recycled CheckBox, decides what the row shows, so a reused view
        // never keeps another row's tick.
        holder.checkBox.setChecked(checkedStates.get(position));
        // A new listener is set on each bind because the view may be recycled; it captures this
        // bind's position.
        holder.checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // Flips the stored state and the box together so the map stays the source of truth
                // for later binds and for cancelCollectSelected.
                if(checkedStates.get(position)) {
                    ((CheckBox)checkBox).setChecked(false);
                    checkedStates.put(position, false);
                } else {
                    ((CheckBox)checkBox).setChecked(true);
                    checkedStates.put(position, true);
                }
            }
        });
        return convertView;
    }

    /**
     * Resets positions 0 to size - 1 to unchecked before redrawing, so entering or leaving select
     * mode, or removing rows, starts with nothing selected.
     */
    @Override
    public void notifyDataSetChanged() {

        for (int i = 0;i < entries.size(); i++) {
            checkedStates.put(i, false);
        }
        super.notifyDataSetChanged();

    }

    /**
     * True from two hours (7,200,000 ms) before the start to two hours after the end, with both
     * bounds exclusive. For example, start 10:00 and end 12:00 give a window of 08:00 to 14:00. An
     * invalid start string yields false without parsing either date.
     */
    private boolean isWithinSceneTime(ConferenceEntry entry) {
        String startTime = entry.getStartTime();
        if(StringUtils.isValidString(startTime)) {
            Date startDate = DateUtils.parseDateTime(startTime);
            Date endDate = DateUtils.parseDateTime(entry.getEndTime());
            if(startDate.getTime() - 2 * 60 * 60 * 1000 < System.currentTimeMillis() && System.currentTimeMillis() < endDate.getTime() + 2 * 60 * 60 * 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also clears every check through notifyDataSetChanged.
     */
    public void enableSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    public void disableSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    /**
     * Joins checked ids with commas and drops the trailing one, so ids 5 and 9 become "5,9". If
     * nothing is checked, no request is sent but select mode still ends. Ending select mode here
     * resets the checks at once, while selectedEntries keeps the chosen rows for the callback.
     */
    public void cancelCollectSelected() {
        if(checkedStates.size() > 0) {
            StringBuilder builder = new StringBuilder();
            selectedEntries.clear();
            for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                Integer index = entry.getKey();
                if(entry.getValue()) {
                    builder = builder.append(entries.get(index).getConfId()).append(",");
                    selectedEntries.add(entries.get(index));
                }
            }
            String idsStr = builder.toString();
            if(idsStr.length() > 0) {
                idsStr = idsStr.substring(0, idsStr.length() - 1);
                cancelCollect(idsStr.toString());
            }

            disableSelectMode();
        }
    }

    /**
     * A fresh model is created for each call, and its callback is registered before the request is
     * made so the result is not missed.
     */
    private void cancelCollect(String ids) {

        ConferenceListModel conferenceListModel = new ConferenceListModel(context);

        conferenceListModel.registerCallback(ConferenceListModel.OnCollectConferenceCallback.class, new ConferenceListModel.OnCollectConferenceCallback() {
            @Override
            public void onCollectSucceeded() {

                Log.i(TAG, "取消收藏成功");
                // Removing rows changes positions; notifyDataSetChanged then resets checkedStates
                // to match the shorter list.
                entries.removeAll(selectedEntries);
                ConferenceEntrySimpleAdapter.this.notifyDataSetChanged();

                // When the list empties, the host screen is asked to refresh; this cast requires
                // the adapter's context to be a MyCollectConferenceActivity.
                if(entries.size() == 0) {
                    ((MyCollectConferenceActivity)context).refreshFragments();
                }
                // Keeps the shared cache consistent with the server so other screens show these
                // conferences as not collected.
                for (int i = 0; i < selectedEntries.size(); i++) {
                    ConferenceListModel.conferenceCache.get(selectedEntries.get(i).getConfId()).setCollect(false);
                }
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onCollectFailed(String message) {
                // On failure the list, the cache and selectedEntries are left unchanged; only the
                // server's message is shown.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });

        conferenceListModel.uncollectConference(ids);
    }

    class ViewHolder {
        TextView name;
        TextView enterButton;
        ImageView logo;
        TextView time;
        TextView location;
        CheckBox checkBox;
    }
    /**
     * Opens the scene screen with the whole entry, its group id as userId, its name as chatName
     * and chatType 2. The context must be an Activity for the slide transition.
     */
    private class OnEnterSceneClickListener implements View.OnClickListener {

        private ConferenceEntry entry;

        public OnEnterSceneClickListener(ConferenceEntry entry) {
            this.entry = entry;
        }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SceneActivity.class);
            intent.putExtra("conference", entry);
            intent.putExtra("userId",entry.getGroupid());
            intent.putExtra("chatName",entry.getConfName());
            intent.putExtra("chatType",2);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
    }

    /**
     * Opens the ticket QR code screen for the entry's ticket id, with the same slide transition,
     * so the user can check in.
     */
    private class OnRegistrationClickListener implements View.OnClickListener {

        private ConferenceEntry entry;

        public OnRegistrationClickListener(ConferenceEntry entry) {
            this.entry = entry;
        }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, TicketQRCodeActivity.class);
            intent.putExtra("ticketId", entry.getTicketId());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
    }
}
