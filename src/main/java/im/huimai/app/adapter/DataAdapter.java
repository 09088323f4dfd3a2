/*
 * Fills a RecyclerView grid of data files. The adapter stores only ids and looks up each DataEntry
 * in MyApplication.dataCache when a row is bound. Holders get their views through ButterKnife.
 * Tapping a card opens DataDetailActivity with the id at the card's current position. Preview size
 * is computed from the screen width so that two cards share a row.
 */
package im.huimai.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.DataDetailActivity;
import im.huimai.app.application.MyApplication;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    /**
     * Only ids are held; MyApplication.dataCache must contain an entry for each one, or binding
     * fails on a null entry.
     */
    List<Long> ids;
    Context context;

    public DataAdapter(Context context, List<Long> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_gridview_data,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            final DataEntry entry = MyApplication.dataCache.get(ids.get(position));
            String[] filePreviews = entry.getFilePreviews();
            // The first preview path is appended to the entry's Qiniu host. With no previews, the
            // horizontal default image is loaded instead.
            if (filePreviews != null && filePreviews.length > 0) {
                Picasso.with(context).load(entry.getQiniuHost() + filePreviews[0]).error(R.drawable.default_data_horizontal).placeholder(R.drawable.default_data_horizontal).into(holder.iv_data_preview);
            } else {
                Picasso.with(context).load(R.drawable.default_data_horizontal).into(holder.iv_data_preview);
            }
            assert holder.cardview != null;
            holder.cardview.setPreventCornerOverlap(false);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int padding = DipPxTransformUtil.dip2px(context, 12.0F);
            // Half the screen minus 12 dp, with height kept at a 245:345 ratio using integer
            // division. On a 1080 px screen at density 3, the padding is 36 px, so the width is
            // 504 and the height is 504 * 245 / 345 = 357.
            int imageWidth = screenWidth / 2 - padding;
            int imageHigh = imageWidth * 245 / 345;
            assert holder.iv_data_preview != null;
            holder.iv_data_preview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHigh));
            assert holder.tv_data_name != null;
            holder.tv_data_name.setText(entry.getFileName());
            int statDownloadCount = entry.getStatDownloadCount();
            assert holder.tv_count_download != null;
            holder.tv_count_download.setText(String.valueOf(statDownloadCount));
            assert holder.tv_data_type != null;
            // The file suffix must be non-null, because it is uppercased for the type label, such
            // as "PDF".
            holder.tv_data_type.setText(entry.getFileSuffix().toUpperCase());

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.tv_data_name)
        TextView tv_data_name;
        @Nullable
        @Bind(R.id.tv_count_download)
        TextView tv_count_download;
        @Nullable
        @Bind(R.id.tv_data_type)
        TextView tv_data_type;
        @Nullable
        @Bind(R.id.iv_data_preview)
        SelectableRoundedImageView iv_data_preview;
        @Nullable
        @Bind(R.id.cardview)
        CardView cardview;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so the id matches current data.
                    // NO_POSITION, returned while the item is being removed or relaid out, is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The context must be an Activity, because the slide transition is applied by
                    // casting it.
                    Intent intent = new Intent(context, DataDetailActivity.class);
                    intent.putExtra("dataId", ids.get(position));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

        }
    }


}
