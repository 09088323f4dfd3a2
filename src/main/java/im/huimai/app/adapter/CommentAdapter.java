/*
 * Binds a list of comment entries to list rows, each showing the user's avatar, name, comment time
 * and an expandable message. The adapter keeps the caller's list by reference, so its count and
 * items follow that list's current contents, and each row's id is simply its position.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.CommentEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	private Context context;

	private List<CommentEntry> comments;

	public CommentAdapter(Context context, List<CommentEntry> commentEntries) {
		this.comments = commentEntries;
		this.context = context;
	}

	@Override
	public int getCount() {

		return comments.size();
	}

	@Override
	public Object getItem(int position) {

		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEntry commentEntry = comments.get(position);
		// A new row is inflated on every call and convertView is never reused. Passing parent with
		// false gives the row its layout params without attaching it, because the ListView
		// attaches it itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
		SelectableRoundedImageView user_head = (SelectableRoundedImageView) view.findViewById(R.id.iv_userhead);
		TextView tv_nichen = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		ExpandableTextView tv_shuoshuo_message = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
		tv_shuoshuo_message.setText(commentEntry.getCommentMsg());
		tv_nichen.setText(commentEntry.getUserName());
		tv_time.setText(commentEntry.getCommentUtime());
		// The avatar address is Constant.deviceId followed by the path that
		// StringUtils.toLocalPath derives from the entry. The default head image shows while
		// loading and also if the load fails.
		String fullPath = Constant.deviceId + StringUtils.toLocalPath(commentEntry.getUserAvater());
		 Picasso.with(context).load(fullPath)
								 .error(R.drawable.default_head)
								 .placeholder(R.drawable.default_head)
								 .into(user_head);

		return view;
	}

}
