/*
 * Drives a list in which each SceneMessageEntry's type picks the row layout. Lottery and vote
 * entries show sponsor details in the same lottery layout, and question entries show a question
 * with a sending, sent or failed indicator. A new question goes through addQuestion, which appends
 * a SENDING entry, redraws and hands the entry to SceneModel; the model's callback then sets the
 * final status, saves the entry and redraws again. The adapter keeps the caller's list object, so
 * entries added here also appear in that list.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.SceneModel;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class InteractiveSiteAdapter extends BaseAdapter {


    private Context context;

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool for each type and requires getItemViewType to
        // fall in 0 to 3, so every entry type value must lie in that range.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's stored type doubles as the view type, which keeps each recycled convertView
        // matched to the holder class that getView casts its tag to.
        return entries.get(position).getType();
    }

    private List<SceneMessageEntry> entries;


    public InteractiveSiteAdapter(Context context, List<SceneMessageEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    public SceneMessageEntry getEntry(int position) {
        return entries.get(position);
    }

    /**
     * Shared by lottery and vote rows, which inflate the same layout and bind the same fields.
     */
    class SponsorViewHolder  {
        ImageView head;
        ImageView sceneImage;
        TextView sponsorName;
        TextView title;
        TextView body;
    }

    /**
     * Holds the question row's views; progress and status are shown or hidden according to the
     * send status.
     */
    class QuestionViewHolder {
        SelectableRoundedImageView avatar;
        ProgressBar progress;
        TextView content;
        ImageView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SceneMessageEntry entry = entries.get(position);
        // Lottery and vote rows bind identically, but because they are different view types they
        // never receive each other's recycled views.
        if (getItemViewType(position) == SceneMessageEntry.Type.LOTTERY.value()) {
            SponsorViewHolder holder;
            if (null == convertView) {
                holder = new SponsorViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery, parent, false);
                holder.sponsorName = (TextView) convertView.findViewById(R.id.tv_sponsor_name);
                holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sceneImage = (ImageView) convertView.findViewById(R.id.iv_scene_interactive);
                holder.body = (TextView) convertView.findViewById(R.id.tv_body);
                convertView.setTag(holder);
            } else {
                holder = (SponsorViewHolder) convertView.getTag();
            }
            holder.sponsorName.setText(entry.getSponsorName());
            holder.title.setText(entry.getTitle());
            holder.body.setText(entry.getDescript());
            // The sponsor logo is requested as a square sized to 48dp in pixels, with
            // Constant.deviceId as the prefix.
            Picasso.with(context)
                    .load(Constant.deviceId + StringUtils.getSquarePath(entry.getSponsorLogo(), DipPxTransformUtil.dipToPx(context, 48.0F)))
                    .into(holder.head);
            // The scene image is requested at 64dp by 64dp, converted to pixels for this screen's
            // density.
            Picasso.with(context)
                    .load(Constant.deviceId + StringUtils.buildSizedPath(entry.getLogoUri(), DipPxTransformUtil.dipToPx(context, 64.0F), DipPxTransformUtil.dipToPx(context, 64.0F)))
                    .into(holder.sceneImage);
        } else if (getItemViewType(position) == SceneMessageEntry.Type.VOTE.value()) {
            SponsorViewHolder holder;
            if (null == convertView) {
                holder = new SponsorViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery, parent, false);
                holder.sponsorName = (TextView) convertView.findViewById(R.id.tv_sponsor_name);
                holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sceneImage = (ImageView) convertView.findViewById(R.id.iv_scene_interactive);
                holder.body = (TextView) convertView.findViewById(R.id.tv_body);
                convertView.setTag(holder);
            } else {
                holder = (SponsorViewHolder) convertView.getTag();
            }
            holder.sponsorName.setText(entry.getSponsorName());
            holder.title.setText(entry.getTitle());
            holder.body.setText(entry.getDescript());
            Picasso.with(context)
                    .load(Constant.deviceId + StringUtils.getSquarePath(entry.getSponsorLogo(), DipPxTransformUtil.dipToPx(context, 48.0F)))
                    .into(holder.head);
            Picasso.with(context)
                    .load(Constant.deviceId + StringUtils.buildSizedPath(entry.getLogoUri(), DipPxTransformUtil.dipToPx(context, 64.0F), DipPxTransformUtil.dipToPx(context, 64.0F)))
                    .into(holder.sceneImage);
        } else if (getItemViewType(position) == SceneMessageEntry.Type.QUESTION.value()) {
            QuestionViewHolder holder;
            if (null == convertView) {
                holder = new QuestionViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_send_question, parent, false);
                holder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_userhead);
                holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.status = (ImageView) convertView.findViewById(R.id.msg_status);
                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder) convertView.getTag();
            }
            holder.content.setText(entry.getQuestion());
            // The avatar comes from the locally stored user rather than from the entry, so every
            // question row shows the same avatar.
            UserEntry userEntry = new NewUserModel(context).getLocalUserInfo();
            Picasso.with(context).load(Constant.deviceId + StringUtils.getThumbnailPath100(userEntry.getAvatarPath())).into(holder.avatar);
            // SENDING shows the spinner, SEND_SUCCESS hides both indicators, and any other status,
            // such as SEND_FAILED, shows the status icon.
            if (entry.getStatus() == SceneMessageEntry.Status.SENDING.value()) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
            } else if (entry.getStatus() == SceneMessageEntry.Status.SEND_SUCCESS.value()) {
                holder.progress.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * The entry is appended and drawn as SENDING before the network call starts, so the question
     * appears at once; the time is the local clock in milliseconds.
     */
    public void addQuestion(long confId, String question) {
        final SceneMessageEntry entry = new SceneMessageEntry();
        entry.setType(SceneMessageEntry.Type.QUESTION.value());
        entry.setStatus(SceneMessageEntry.Status.SENDING.value());
        entry.setQuestion(question);
        entry.setTime(System.currentTimeMillis());
        entry.setConfId(confId);
        entries.add(entry);
        this.notifyDataSetChanged();
        sendQuestion(entry);
    }

    /**
     * A new SceneModel is created for each question, and its callback closes over this entry, so
     * each reply updates the row it belongs to even if more questions were added in the meantime.
     */
    private void sendQuestion(final SceneMessageEntry entry) {
        final SceneModel model = new SceneModel(context);
        model.registerCallback(SceneModel.OnQustionWallCallback.class, new SceneModel.OnQustionWallCallback() {
            @Override
            public void onSuccess() {
                // The final status is saved through the model before the redraw, so the stored
                // copy and the row agree; onFailure does the same with SEND_FAILED.
                entry.setStatus(SceneMessageEntry.Status.SEND_SUCCESS.value());
                model.saveMessage(entry);
                InteractiveSiteAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                entry.setStatus(SceneMessageEntry.Status.SEND_FAILED.value());
                model.saveMessage(entry);
                InteractiveSiteAdapter.this.notifyDataSetChanged();
            }
        });
        model.sendQuestion(entry.getConfId(), entry.getQuestion(),0);
    }

    /**
     * Appends a ready-made entry with no send step and redraws; its type must already be a valid
     * view type.
     */
    public void addEntry(SceneMessageEntry entry) {
        entries.add(entry);
        notifyDataSetChanged();
    }
}
