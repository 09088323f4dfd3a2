/*
 * Lists videos with a cover image sized to the screen width, the video name, its source, and its
 * start and end time. Rows are recycled through a ViewHolder kept in the row's tag. All content,
 * including the cover's layout size, is set again on each bind.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.VideoEntry;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class VedioAdapter extends BaseAdapter {
    private Context context;
    private List<VideoEntry> videos;

    public VedioAdapter(Context context, List<VideoEntry> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoEntry entry = videos.get(position);
        VedioViewHolder holder;
        if (convertView == null) {
            holder = new VedioViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vedio_list, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_vedio);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.provider = (TextView) convertView.findViewById(R.id.tv_provider);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (VedioViewHolder) convertView.getTag();
        }
        // Cover height is width × 16 / 25 in integer arithmetic; for example, a 1080-pixel-wide
        // screen gives 17280 / 25 = 691 pixels. The new RelativeLayout params replace the layout's
        // own, so the cover's parent must be a RelativeLayout.
        int width = ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 16 / 25);
        holder.cover.setLayoutParams(params);
        // The cover URL uses StringUtils.toLocalPath rather than a thumbnail path, and Picasso is
        // given no placeholder or error image.
        String coverUrl = Constant.deviceId + StringUtils.toLocalPath(entry.getVideoCover());
        Picasso.with(context).load(coverUrl).into(holder.cover);
        holder.name.setText(entry.getVideoName());
        // The source and time labels get fixed Chinese prefixes, and the time shows the start and
        // end separated by a dash.
        holder.provider.setText("视频来源：" + entry.getVideoSource());
        holder.time.setText("时间：" + entry.getVideoSTime() + " - " + entry.getVideoETime());

        return convertView;
    }

    /**
     * Caches the four child views of one row.
     */
    class VedioViewHolder {
        ImageView cover;
        TextView provider;
        TextView time;
        TextView name;
    }
}
