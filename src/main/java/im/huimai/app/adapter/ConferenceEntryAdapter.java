/*
 * Feeds a list view with conference cards, each preceded by a date header row, and handles the
 * detail, sign-up, like, collect and share actions on those cards. addConference appends a
 * TimeEntry built by toTimeEntry and then the conference id, so items alternates header and id;
 * getView picks a layout by the item's class and looks each id up in
 * ConferenceListModel.conferenceCache. The collectStates and likeStates maps are keyed by list
 * position and rebuilt from that cache by notifyDataSetChanged, which must run before a card is
 * drawn. Like and collect clicks disable their checkbox, call the model and re-enable it in the
 * callback, sending a refresh broadcast on success.
 */
package im.huimai.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.huimai.app.R;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.ConferenceSignUpActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.model.entry.TimeEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.ShareUtils;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ConferenceEntryAdapter extends BaseAdapter {
    static final String TAG = ConferenceEntryAdapter.class.getName();
    /**
     * The two values returned by getItemViewType; getViewTypeCount returns 2 to match, so a
     * recycled view handed back to getView was inflated for the same row type.
     */
    private static final int TYPE_TIME = 0;
    private static final int TYPE_CONFERENCE = 1;
    Context context;
    // Each conference adds a TimeEntry header followed by its conference id
    List items;
    /**
     * Collect checkbox state per card, keyed by the position of the conference id in items (odd
     * positions, given how addConference appends pairs). Keys are only added or overwritten, never
     * removed, so clear() leaves old keys until those positions are filled again.
     */
    HashMap<Integer, Boolean> collectStates;
    /**
     * Like checkbox state per card, kept exactly like collectStates.
     */
    HashMap<Integer, Boolean> likeStates;

    /**
     * Starts with an empty list, so getCount is 0 until addConference runs. The click handlers
     * cast context to Activity, so it must be one.
     */
    public ConferenceEntryAdapter(Context context) {
        collectStates = new HashMap<Integer, Boolean>();
        likeStates = new HashMap<Integer, Boolean>();
        items = new ArrayList();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so it shifts if rows are inserted before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        long id;
        final ConferenceEntry conferenceEntry;
        // Header rows hold a TimeEntry object; card rows hold only a Long id and read the full
        // entry from the shared cache.
        if (getItemViewType(i) == TYPE_TIME) {
            TimeViewHolder holder;
            TimeEntry timeEntry = (TimeEntry) items.get(i);
            // Views are looked up once per inflated row and kept in the tag; a recycled row reuses
            // its holder.
            if (view == null) {
                holder = new TimeViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_conference_pinned, viewGroup, false);
                holder.dayOfWeek = (TextView) view.findViewById(R.id.tv_head);
                holder.week = (TextView) view.findViewById(R.id.tv_week);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                holder.confing = (TextView) view.findViewById(R.id.tv_confing);
                view.setTag(holder);
            } else {
                holder = (TimeViewHolder) view.getTag();
            }
            holder.dayOfWeek.setText(timeEntry.getDayOfWeek());
            // The week label is empty when the start falls in another year or in a week not
            // adjacent to the current one, and is then hidden so the row collapses.
            if (StringUtils.isValidString(timeEntry.getWeek())) {
                holder.week.setText(timeEntry.getWeek());
                holder.week.setVisibility(View.VISIBLE);
            } else {
                holder.week.setVisibility(View.GONE);
            }
            holder.time.setText(timeEntry.getTime());
            holder.confing.setText(timeEntry.getConfing());
        } else {
            ConfernceHolder holder;
            // The cast requires a Long id here. If the cache has no entry for it, conferenceEntry
            // is null and the setters below throw NullPointerException.
            id = (Long) items.get(i);
            conferenceEntry = ConferenceListModel.conferenceCache.get(id);
            if (view == null) {
                holder = new ConfernceHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_confernce, viewGroup, false);
                holder.cardView = (CardView) view.findViewById(R.id.cv_conf);
                holder.logo = (ImageView) view.findViewById(R.id.iv_logo_conf);
                holder.pvCount = (TextView) view.findViewById(R.id.tv_number);
                holder.name = (TextView) view.findViewById(R.id.tv_conf_name);
                holder.location = (TextView) view.findViewById(R.id.tv_conf_location);
                holder.guestsLayout = (LinearLayout) view.findViewById(R.id.ll_guests);
                holder.guestCount = (TextView) view.findViewById(R.id.tv_num_guest);
                holder.likeBox = (CheckBox) view.findViewById(R.id.chb_like);
                holder.collectBox = (CheckBox) view.findViewById(R.id.chb_collect);
                holder.share = (TextView) view.findViewById(R.id.tv_share);
                holder.registration = (TextView) view.findViewById(R.id.btn_registration);
                holder.guestsOuter = (LinearLayout) view.findViewById(R.id.ll_guest_out);
                view.setTag(holder);
            } else {
                holder = (ConfernceHolder) view.getTag();
            }
            holder.cardView.setPreventCornerOverlap(false);
            // A single listener instance serves the logo, name, location and guest area. It is
            // made on every bind, so a recycled row opens the conference it now shows.
            View.OnClickListener onClickListener = new MyClickListener(conferenceEntry);
            holder.logo.setOnClickListener(onClickListener);
            holder.name.setOnClickListener(onClickListener);
            holder.location.setOnClickListener(onClickListener);
            holder.guestsOuter.setOnClickListener(onClickListener);

            // Logo spans the screen minus 32dip of margin, with height at 2/5 of its width; e.g. a
            // 1080px screen where dip2px gives 96 yields 984 by 393.
            int logoWidth = ScreenUtils.getScreenWidth(context) - DipPxTransformUtil.dip2px(context, 32);
            holder.logo.setLayoutParams(new RelativeLayout.LayoutParams(logoWidth, logoWidth * 2 / 5));

            // The image is requested at full screen width and 2/5 of it, prefixed with
            // Constant.deviceId; default_logo shows while loading and on error.
            Picasso.with(context).load(Constant.deviceId +
                    StringUtils.buildSizedPath(conferenceEntry.getLogoPath(), ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context) * 2 / 5)).error(R.drawable.default_logo).placeholder(R.drawable.default_logo).into(holder.logo);
            holder.name.setText(conferenceEntry.getConfName());
            holder.location.setText(conferenceEntry.getFullAddress());
            holder.pvCount.setText(String.valueOf(conferenceEntry.getConfPvCount()));
            // Speaker count with the suffix 人 (people).
            holder.guestCount.setText(conferenceEntry.getSpeakerCount() + "人");

            int likeCount = conferenceEntry.getUpvoteNum();
            // Counts above 1000 are shortened to whole thousands: 2500 shows "2K+", while exactly
            // 1000 shows "1000".
            if (likeCount > 1000) {
                holder.likeBox.setText(likeCount / 1000 + "K+");
            } else {
                holder.likeBox.setText(String.valueOf(likeCount));
            }

            // A recycled row still holds the previous conference's avatars, so they are cleared
            // before the new ones are added.
            holder.guestsLayout.removeAllViews();
            List<SpeakerEntry> speakerList = conferenceEntry.getSpeakerList();
            // With no speakers the whole guest area is hidden, which also removes the click target
            // set on it above.
            if (speakerList == null || speakerList.size() < 1) {
                holder.guestsOuter.setVisibility(View.GONE);
            } else {
                holder.guestsOuter.setVisibility(View.VISIBLE);

                for (SpeakerEntry speaker : speakerList) {
                    // Inflated without a parent, so the params are built here: a 28dip square with
                    // 1dip margins on both sides.
                    SelectableRoundedImageView imageView = (SelectableRoundedImageView) LayoutInflater.from(context).inflate(R.layout.item_speaker, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipPxTransformUtil.dip2px(context, 28), DipPxTransformUtil.dip2px(context, 28));
                    params.setMargins(DipPxTransformUtil.dip2px(context, 1), 0, DipPxTransformUtil.dip2px(context, 1), 0);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOval(true);

                    // The avatar path is asked for as a square of 28dip in pixels, falling back to
                    // default_head.
                    Picasso.with(context)
                            .load(Constant.deviceId + StringUtils.getSquarePath(speaker.getAvatarPath(), DipPxTransformUtil.dip2px(context, 28)))
                            .error(R.drawable.default_head)
                            .placeholder(R.drawable.default_head).into(imageView);
                    holder.guestsLayout.addView(imageView);
                }
            }

            // userAttend 1, 2 and 3 show signed up, under review and rejected; each disables the
            // button. Because setClickable(false) is applied in every disabled case, a listener
            // left from a recycled open row does not fire.
            if (conferenceEntry.getUserAttend() == 1) {
                holder.registration.setText("已报名");
                holder.registration.setBackgroundResource(R.drawable.btn_enable_false);
                holder.registration.setClickable(false);
            } else if (conferenceEntry.getUserAttend() == 2) {
                holder.registration.setText("审核中");
                holder.registration.setBackgroundResource(R.drawable.btn_enable_false);
                holder.registration.setClickable(false);
            } else if (conferenceEntry.getUserAttend() == 3) {
                holder.registration.setText("审核未通过");
                holder.registration.setBackgroundResource(R.drawable.btn_enable_false);
                holder.registration.setClickable(false);
            } else {
                // Full is checked before closed, so a conference that is both shows the
                // places-full text.
                if (conferenceEntry.isFull()) {
                    holder.registration.setText("名额已满");
                    holder.registration.setBackgroundResource(R.drawable.btn_enable_false);
                    holder.registration.setClickable(false);
                } else if (conferenceEntry.isEnd()) {
                    holder.registration.setText("报名已截止");
                    holder.registration.setBackgroundResource(R.drawable.btn_enable_false);
                    holder.registration.setClickable(false);
                } else {
                    // Only this branch makes the button green, clickable and attaches the sign-up
                    // listener.
                    holder.registration.setText("我要报名");
                    holder.registration.setClickable(true);
                    holder.registration.setBackgroundResource(R.drawable.btn_green_bg);
                    holder.registration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ConferenceSignUpActivity.class);
                            // The entry travels as an intent extra, which requires ConferenceEntry
                            // to be Parcelable or Serializable.
                            intent.putExtra("conference", conferenceEntry);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                }
            }

            // Unboxes the stored Boolean, so the map must hold key i; notifyDataSetChanged fills
            // it for every id position, and a missing key would throw NullPointerException.
            holder.collectBox.setChecked(collectStates.get(i));

            // Re-enabled on each bind because a view previously bound to another row may still be
            // disabled while awaiting that row's callback.
            holder.collectBox.setClickable(true);
            // Captures the position for the listener, which reads collectStates at click time.
            final int currentPosition = i;
            holder.collectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    // Kept disabled until the model callback re-enables it, so a second tap cannot
                    // start another request meanwhile.
                    checkBox.setClickable(false);
                    // Decides from the stored state rather than the checkbox, then flips the box
                    // ahead of the reply; collectStates itself only changes in the success
                    // callback.
                    if (collectStates.get(currentPosition)) {
                        checkBox.setChecked(false);
                        uncollect(checkBox, currentPosition);
                    } else {
                        checkBox.setChecked(true);
                        collect(checkBox, currentPosition);
                    }
                }
            });

            holder.likeBox.setChecked(likeStates.get(i));

            holder.likeBox.setClickable(true);
            final int cp1 = i;
            holder.likeBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    checkBox.setClickable(false);

                    // Likes are applied at once: the cached entry's flag and count change, and
                    // notifyDataSetChanged rebuilds likeStates from the cache and redraws the
                    // count. If the request fails, like or unlike reverses both.
                    if (likeStates.get(cp1)) {
                        checkBox.setChecked(false);

                        unlike(checkBox, cp1);
                        long id = (long) items.get(cp1);
                        ConferenceEntry entry = ConferenceListModel.conferenceCache.get(id);
                        entry.setLike(false);
                        // E.g. with 41 likes, unliking shows 40 immediately; onLikeFailed in
                        // unlike adds one back to 41.
                        entry.setUpvoteNum(entry.getUpvoteNum() - 1);
                        // Timestamp stamped with the current time whenever the cache is changed
                        // locally, as the collect callbacks also do.
                        ConferenceListModel.lastRequestTime = System.currentTimeMillis();
                        ConferenceListModel.conferenceCache.put(id, entry);
                        notifyDataSetChanged();
                    } else {
                        checkBox.setChecked(true);
                        like(checkBox, cp1);
                        long id = (long) items.get(cp1);
                        ConferenceEntry entry = ConferenceListModel.conferenceCache.get(id);
                        entry.setLike(true);
                        entry.setUpvoteNum(entry.getUpvoteNum() + 1);
                        ConferenceListModel.lastRequestTime = System.currentTimeMillis();
                        ConferenceListModel.conferenceCache.put(id, entry);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry captured at bind time is what gets shared.
                    showShareDialog(conferenceEntry);
                }
            });
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        return (o instanceof TimeEntry) ? TYPE_TIME : TYPE_CONFERENCE;
    }

    /**
     * Opens the detail screen for the entry it was built with; the slide animation cast requires
     * context to be an Activity.
     */
    private class MyClickListener implements View.OnClickListener {

        private ConferenceEntry entry;

        public MyClickListener(ConferenceEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ConferenceInfoActivity.class);
            intent.putExtra("conference", entry);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Shows a bottom-anchored, full-width dialog with a cancel option and two share targets; every
     * button dismisses the dialog.
     */
    final void showShareDialog(final ConferenceEntry entry) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is configured; setContentView then replaces the
        // dialog's own content with dialog_share.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width together with bottom gravity makes the dialog sit as a bottom sheet.
        params.width = ScreenUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setContentView(dialogView);
        dialog.show();

        // Looked up from dialogView, the same view set as window content, so the listeners land on
        // the visible buttons.
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView weixinChat = (TextView) dialogView.findViewById(R.id.weixin_chat);
        TextView weixinMoment = (TextView) dialogView.findViewById(R.id.weixin_moment);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        weixinChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares to WeChat chat through ShareUtils, then closes the dialog.
                ShareUtils.shareConference(context, SHARE_MEDIA.WEIXIN, entry);
                dialog.dismiss();
            }
        });

        weixinMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the chat option but targets WEIXIN_CIRCLE.
                ShareUtils.shareConference(context, SHARE_MEDIA.WEIXIN_CIRCLE, entry);
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds both state maps from the cache for every id position before the list redraws, so
     * any cache change followed by this call reaches the checkboxes.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < items.size(); i++) {
            // Header positions hold TimeEntry objects and get no state.
            if (items.get(i) instanceof Long) {
                long id = (long) items.get(i);
                ConferenceEntry entry = ConferenceListModel.conferenceCache.get(id);
                collectStates.put(i, entry.isCollect());
                likeStates.put(i, entry.isLike());
            }
        }
        // Called after the maps are filled so getView reads the new states.
        super.notifyDataSetChanged();
    }


    /**
     * Sends a like for the id at position. A new model is made per request and the callback is
     * registered before the request starts.
     */
    final void like(final CheckBox checkBox, final int position) {
        ConferenceListModel model = new ConferenceListModel(context);
        model.registerCallback(ConferenceListModel.OnLikeConferenceCallback.class, new ConferenceListModel.OnLikeConferenceCallback() {
            @Override
            public void onLikeSucceeded() {
                sendRefreshBroadcast();
                Log.i(TAG, "点赞成功");
                // On success the cache already holds the values set at click time; only the
                // checkbox and likeStates are settled here.
                checkBox.setClickable(true);
                likeStates.put(position, true);
                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLikeFailed() {
                checkBox.setClickable(true);
                checkBox.setChecked(false);
                // The boxed Long from items serves as the key, as the autoboxed id does elsewhere.
                ConferenceEntry entry = ConferenceListModel.conferenceCache.get(items.get(position));
                entry.setUpvoteNum(entry.getUpvoteNum() - 1);
                entry.setLike(false);
                notifyDataSetChanged();
                Toast.makeText(context, "点赞失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // Unboxes the stored id for the request.
        model.likeConference(((Long)items.get(position)).longValue());
    }

    /**
     * Mirror of like: on failure it re-checks the box, adds back the count and restores the like
     * flag.
     */
    final void unlike(final CheckBox checkBox, final int position) {
        ConferenceListModel model = new ConferenceListModel(context);
        model.registerCallback(ConferenceListModel.OnLikeConferenceCallback.class, new ConferenceListModel.OnLikeConferenceCallback() {
            @Override
            public void onLikeSucceeded() {
                sendRefreshBroadcast();
                Log.i(TAG, "取消点赞成功");
                likeStates.put(position, false);
                checkBox.setClickable(true);
            }

            @Override
            public void onLikeFailed() {
                checkBox.setClickable(true);
                checkBox.setChecked(true);
                ConferenceEntry entry = ConferenceListModel.conferenceCache.get(items.get(position));
                entry.setUpvoteNum(entry.getUpvoteNum() + 1);
                entry.setLike(true);
                notifyDataSetChanged();
                Toast.makeText(context, "取消点赞失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        });
        model.cancelLikeConference((Long)items.get(position));
    }

    /**
     * Sends a broadcast with the action below and no extras; each successful like, unlike, collect
     * and uncollect calls it.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("im.huimai.app.REFRUSH_CONFERENCE");
        context.sendBroadcast(intent);
    }

    /**
     * Unlike the like path, the cache is changed only after the server confirms; on failure just
     * the checkbox is reverted and the server's message is shown.
     */
    final void collect(final CheckBox checkBox, final int position) {
        ConferenceListModel model = new ConferenceListModel(context);
        model.registerCallback(ConferenceListModel.OnCollectConferenceCallback.class, new ConferenceListModel.OnCollectConferenceCallback() {
            @Override
            public void onCollectSucceeded() {
                sendRefreshBroadcast();
                Log.i(TAG, "收藏成功");
                checkBox.setClickable(true);
                collectStates.put(position, true);
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                long id = (long) items.get(position);
                ConferenceEntry entry = ConferenceListModel.conferenceCache.get(id);
                entry.setCollect(true);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
                ConferenceListModel.conferenceCache.put(id, entry);
            }

            @Override
            public void onCollectFailed(String message) {
                checkBox.setClickable(true);
                checkBox.setChecked(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        // The id is sent as a string through concatenation, e.g. 57 becomes "57".
        model.collectConference(items.get(position)+ "");
    }

    /**
     * Mirror of collect: success clears the collect flag in the cache, failure re-checks the box.
     */
    final void uncollect(final CheckBox checkBox, final int position) {
        ConferenceListModel model = new ConferenceListModel(context);
        model.registerCallback(ConferenceListModel.OnCollectConferenceCallback.class, new ConferenceListModel.OnCollectConferenceCallback() {
            @Override
            public void onCollectSucceeded() {
                sendRefreshBroadcast();
                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "取消收藏成功");
                collectStates.put(position, false);
                checkBox.setClickable(true);
                long id = (long) items.get(position);
                ConferenceEntry entry = ConferenceListModel.conferenceCache.get(id);
                entry.setCollect(false);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
                ConferenceListModel.conferenceCache.put(id, entry);
            }

            @Override
            public void onCollectFailed(String message) {
                checkBox.setClickable(true);
                checkBox.setChecked(true);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        model.uncollectConference(items.get(position) + "");
    }

    /**
     * Appends a header then the id, so the id sits at size minus 1. E.g. the first call fills
     * positions 0 and 1, the second 2 and 3. The entry must already be in conferenceCache under
     * its id, since notifyDataSetChanged reads it from there.
     */
    public void addConference(ConferenceEntry entry) {
        items.add(toTimeEntry(entry));
        items.add(entry.getConfId());
        collectStates.put(items.size() - 1, entry.isCollect());
        likeStates.put(items.size() - 1, entry.isLike());
        notifyDataSetChanged();
    }

    /**
     * Empties the rows only; the state maps keep their keys.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a header from the start and end times: weekday name, a relative week label, a
     * formatted start time, and an in-progress note.
     */
    public TimeEntry toTimeEntry(ConferenceEntry conferenceEntry) {
        TimeEntry entry = new TimeEntry();
        String week;
        String time;
        Date startTime = DateUtils.parseDateTime(conferenceEntry.getStartTime());
        Date endTime = DateUtils.parseDateTime(conferenceEntry.getEndTime());
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(DateUtils.parseDateTime(conferenceEntry.getEndTime()));
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), which toChineseWeekday maps to a
        // numeral.
        int dayInWeek = startCal.get(Calendar.DAY_OF_WEEK);
        String dayStr = toChineseWeekday(dayInWeek);
        entry.setDayOfWeek(dayStr);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // The start's year and week of year are compared with the current ones.
        int cYear = startCal.get(Calendar.YEAR);
        int cWeek = startCal.get(Calendar.WEEK_OF_YEAR);
        int nowYear = now.get(Calendar.YEAR);
        int nowWeek = now.get(Calendar.WEEK_OF_YEAR);
        // In the same year, a start in week 10 while now is week 11 gives 上周 (last week), week 12
        // gives 下周 (next week), and week 14 gives an empty label.
        if (cYear == nowYear) {
            if (cWeek == nowWeek) {
                week = "本周";
            } else if (cWeek < nowWeek) {
                if (nowWeek - cWeek == 1) {
                    week = "上周";
                } else {
                    week = "";
                }
            } else {
                if (cWeek - nowWeek == 1) {
                    week = "下周";
                } else {
                    week = "";
                }
            }
            // Within the current year the time omits the year; other years use the full date and
            // time.
            time = DateUtils.formatChineseMonthDayTime(DateUtils.parseDateTime(conferenceEntry.getStartTime()));
        } else {
            week = "";
            time = DateUtils.formatChineseDateTime(DateUtils.parseDateTime(conferenceEntry.getStartTime()));
        }

        entry.setWeek(week);
        entry.setTime(time);

        // Strictly between start and end counts as in progress; at either boundary the note is
        // empty.
        if (startTime.getTime() < System.currentTimeMillis() && System.currentTimeMillis() < endTime.getTime()) {
            entry.setConfing("会议进行中...");
        } else {
            entry.setConfing("");
        }
        return entry;
    }

    /**
     * Maps a Calendar weekday constant to its Chinese numeral, with Sunday as 日; any other value
     * yields an empty string.
     */
    private String toChineseWeekday(int day) {
        String dayStr = "";
        switch (day) {
            case Calendar.SUNDAY:
                dayStr = "日";
                break;
            case Calendar.MONDAY:
                dayStr = "一";
                break;
            case Calendar.TUESDAY:
                dayStr = "二";
                break;
            case Calendar.WEDNESDAY:
                dayStr = "三";
                break;
            case Calendar.THURSDAY:
                dayStr = "四";
                break;
            case Calendar.FRIDAY:
                dayStr = "五";
                break;
            case Calendar.SATURDAY:
                dayStr = "六";
                break;
        }
        return dayStr;
    }

    /**
     * Holds the card views found once per inflated card row.
     */
    class ConfernceHolder {
        CardView cardView;
        ImageView logo;
        TextView pvCount;
        TextView name;
        TextView location;
        LinearLayout guestsLayout;
        TextView guestCount;
        CheckBox likeBox;
        CheckBox collectBox;
        TextView share;
        TextView registration;
        LinearLayout guestsOuter;
    }

    /**
     * Holds the views found once per inflated header row.
     */
    class TimeViewHolder {
        TextView dayOfWeek;
        TextView week;
        TextView time;
        TextView confing;
    }
}
