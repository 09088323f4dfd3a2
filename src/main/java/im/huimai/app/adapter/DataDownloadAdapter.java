/*
 * Shows download records in a RecyclerView, either as an in-progress list with pause and resume
 * controls or as a finished list whose rows open the file. The mode is fixed at construction and
 * is read both when holders are created (click to open) and when rows are bound (status button).
 * Each bind reads one entry's status, progress and size. Button clicks change the entry's status,
 * rebind all rows and send the entry to DownloadService with an operation code. A select mode adds
 * a checkbox to each row that toggles the entry's selected flag.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.FileUtils;
import im.huimai.app.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataDownloadAdapter extends RecyclerView.Adapter {

    Context context;
    private DownloadType downloadType;
    /**
     * The list passed to the constructor replaces this initial one and is kept by reference, so
     * status and selection changes made here show up in the caller's list, and the caller's
     * changes show up here.
     */
    List<DataEntry> entries = new ArrayList<>();
    /**
     * Only read during binding, so a change made through setSelectMode appears after the next
     * rebind.
     */
    private boolean selectMode = false;

    public DataDownloadAdapter(Context context, List<DataEntry> entries, DownloadType downloadType) {
        this.context = context;
        this.entries = entries;
        this.downloadType = downloadType;
    }

    @Override
    public DataDownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createDownloadViewHolder(viewGroup, i);
    }

    public DataDownloadViewHolder createDownloadViewHolder(ViewGroup viewGroup, int i) {
        return new DataDownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recylerview_downloading, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((DataDownloadViewHolder) viewHolder, i);
    }

    /**
     * Rows are reused, so each handled branch sets visibility, text and listener explicitly for
     * the entry at this position.
     */
    public void bindViewHolder(final DataDownloadViewHolder viewHolder, int i) {
        final DataEntry entry = entries.get(i);

        if (selectMode == false) {
            viewHolder.ckb_data_downloaded.setVisibility(View.GONE);
        } else {
            viewHolder.ckb_data_downloaded.setVisibility(View.VISIBLE);
            boolean checked = entry.isSelected();
            if (checked) {
                viewHolder.ckb_data_downloaded.setChecked(true);
            } else {
                viewHolder.ckb_data_downloaded.setChecked(false);
            }
            // The listener closes over this row's entry. Toggling the flag and then rebinding all
            // rows redraws the checkbox from the entry's flag, not from the widget's own checked
            // state.
            viewHolder.ckb_data_downloaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entry.isSelected()){
                        entry.setIsSelected(false);
                    }else{
                        entry.setIsSelected(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        viewHolder.tv_data_conf_name.setText(entry.getConfName());
        viewHolder.tv_data_name.setText(entry.getFileName());

        int status = entry.getStatus();
        // A size of zero becomes 1, so the percentage below never divides by zero; such an entry
        // is then shown as "1B".
        long size = 1;
        if (entry.getFileFSize() == 0) {
            size = 1;
        } else {
            size = entry.getFileFSize();
        }

        if (downloadType == DownloadType.DOWNLOADING) {
            viewHolder.tv_pause.setVisibility(View.VISIBLE);
            if (status == DataEntry.Status.DOWNLOADING.value()) {
                // Progress counts bytes from earlier sessions plus this session. Example: 200
                // earlier plus 300 now, out of 1000, gives 500*100/1000 = 50, shown as "50%". The
                // clamp keeps any sum larger than the size at 100.
                long percent = (entry.getPreviousFileSize() + entry.getDownloadSize()) * 100 / size;
                percent = percent > 100 ? 100 : percent;
                viewHolder.tv_pause.setText(percent + "%");
                viewHolder.tv_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_paurse, 0, 0);
                viewHolder.tv_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entry.setStatus(DataEntry.Status.PAUSE.value());
                        // The status is changed locally and the list redrawn before the service is
                        // told, so the button switches to its paused look at once.
                        notifyDataSetChanged();
                        Intent pauseIntetn = new Intent(context, DownloadService.class);
                        pauseIntetn.putExtra("data_entry", entry);
                        // 3: 暂停下载
                        pauseIntetn.putExtra("type", 3);
                        context.startService(pauseIntetn);
                    }
                });
            } else if (status == DataEntry.Status.PAUSE.value()) {
                viewHolder.tv_pause.setText("开始");
                viewHolder.tv_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_start, 0, 0);
                viewHolder.tv_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resuming sets the entry to waiting, not downloading. The service is sent
                        // code 5, and the row shows the waiting label until the status changes
                        // again.
                        entry.setStatus(DataEntry.Status.WAITING.value());
                        notifyDataSetChanged();
                        Intent waitingIntetn = new Intent(context, DownloadService.class);
                        waitingIntetn.putExtra("data_entry", entry);
                        // 5: 继续下载
                        waitingIntetn.putExtra("type", 5);
                        context.startService(waitingIntetn);
                    }
                });

            } else if (status == DataEntry.Status.WAITING.value()) {
                // A waiting entry uses the pause drawable and, like a running one, is paused with
                // code 3 when tapped.
                viewHolder.tv_pause.setText("等待中");
                viewHolder.tv_pause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_paurse, 0, 0);
                viewHolder.tv_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entry.setStatus(DataEntry.Status.PAUSE.value());
                        notifyDataSetChanged();
                        Intent pauseIntetn = new Intent(context, DownloadService.class);
                        pauseIntetn.putExtra("data_entry", entry);
                        // 3: 暂停下载
                        pauseIntetn.putExtra("type", 3);
                        context.startService(pauseIntetn);
                    }
                });
            }
        } else {
            // Finished lists have no status button.
            viewHolder.tv_pause.setVisibility(View.GONE);
        }


        viewHolder.tv_size.setText(formatSize(size));


        // The suffix is trimmed and lower-cased first, so " PDF" matches "pdf". Word files and
        // every unrecognised suffix share the docx icon.
        String type = entry.getFileSuffix().trim().toLowerCase();
        if (type.equals("docx") || type.equals("doc")) {
            viewHolder.iv_stuf.setImageResource(R.drawable.docx);
        } else if (type.equals("pdf")) {
            viewHolder.iv_stuf.setImageResource(R.drawable.pdf);
        } else if (type.equals("ppt") || type.equals("pptx")) {
            viewHolder.iv_stuf.setImageResource(R.drawable.ppt);
        } else {
            viewHolder.iv_stuf.setImageResource(R.drawable.docx);
        }

    }


    @Override
    public int getItemCount() {
        return entries.size();
    }

    public boolean getSelectMode(){
        return selectMode;
    }

    /**
     * Does not redraw; callers call notifyDataSetChanged to show or hide the checkboxes.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    /**
     * Inner rather than static, so it reads the adapter's download type, entries and context.
     */
    public class DataDownloadViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @Bind(R.id.ckb_data_downloaded)
        CheckBox ckb_data_downloaded;

        @Nullable
        @Bind(R.id.tv_data_conf_name)
        TextView tv_data_conf_name;

        @Nullable
        @Bind(R.id.iv_stuf)
        ImageView iv_stuf;

        @Nullable
        @Bind(R.id.tv_pause)
        TextView tv_pause;

        @Nullable
        @Bind(R.id.tv_size)
        TextView tv_size;

        @Nullable
        @Bind(R.id.tv_data_name)
        TextView tv_data_name;


        public DataDownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The open-file click is attached once per holder and only in the finished mode. It
            // looks up the position at click time, because one holder is reused for many rows.
            if (downloadType == DownloadType.DOWNLOADED){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back while the row is being removed or the data
                        // changed before layout, so there is no entry to open.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        FileUtils.openFile(context, StringUtils.getDataFilePath(entries.get(position)));
                    }
                });
            }

        }
    }

    public enum DownloadType {
        DOWNLOADING,
        DOWNLOADED
    }


    /**
     * 下文件大小
     */
    public String formatSize(long size) {
        // Counts how many times the size can be divided by 1024 before reaching zero, and picks
        // the unit from that count. The "#.00" pattern always prints two decimals.
        DecimalFormat format = new DecimalFormat("#.00");
        int scale = 0;
        long temp = size;
        String result = "";
        // Example: 1536 gives 1 after one division and 0 after the second, so scale is 1 and the
        // result is 1536/1024 = "1.50KB". A size of 500 gives scale 0 and "500B".
        while ((temp = (temp / (1024))) > 0) {
            scale++;
        }
        if (scale == 0) {
            result = size + "B";
        } else if (scale == 1) {
            result = format.format(size * 1.0 / 1024) + "KB";
        } else if (scale == 2) {
            result = format.format(size * 1.0 / (1024 * 1024)) + "MB";
        } else if (scale == 3) {
            // 1024*1024*1024 still fits in an int, so this divisor needs no long.
            result = format.format(size * 1.0 / (1024 * 1024 * 1024)) + "GB";
        } else {
            // A scale of 4 or more, that is 1024^4 bytes and up, is only labelled, not computed.
            result = ">1TB";
        }
        return result;
    }
}
