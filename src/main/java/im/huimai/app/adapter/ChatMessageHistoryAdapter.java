package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.ChatModel;
import im.huimai.app.model.entry.ChatFriendEntry;
import im.huimai.app.model.entry.NeedSignGroupEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.chat.ChatSmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat history list. Rows for groups still awaiting sign-in come first, then friend and chat
 * conversations. When selectMode is 1, each row shows a checkbox, and tapping the row toggles it.
 * Checked conversations are collected in checkedFriends.
 */
public class ChatMessageHistoryAdapter extends BaseAdapter {



	private List<Item> items;

	private List<ChatFriendEntry> friendEntries;

	private List<NeedSignGroupEntry> groupEntries;

	private int selectMode;

	private List<Long> checkedConfIds;

	private List<ChatFriendEntry> checkedFriends;


	private Context context;


	/**
	 * Both entry lists start empty so either setter can rebuild rows on its own. Until
	 * rebuildItems first runs, items stays null and getCount reports 0.
	 */
	public ChatMessageHistoryAdapter(Context context, int selectMode) {
		this.selectMode = selectMode;
		this.friendEntries = new ArrayList<>();
		this.groupEntries = new ArrayList<>();
		this.checkedConfIds = new ArrayList<>();
		this.checkedFriends = new ArrayList<>();
		this.context = context;
	}


	/**
	 * The caller's list is kept as is and rows are rebuilt at once. A null list makes rebuildItems
	 * throw.
	 */
	public void setFriendEntries(List<ChatFriendEntry> friendEntries) {
		this.friendEntries = friendEntries;
		rebuildItems();
	}

	public void setGroupEntries(List<NeedSignGroupEntry> groupEntries) {
		this.groupEntries = groupEntries;
		rebuildItems();
	}

	public List<Long> getCheckedConfIds() {
		return checkedConfIds;
	}

	/**
	 * This swaps in the caller's list, so the add, remove and contains calls below act on that
	 * list from then on.
	 */
	public void setCheckedConfIds(List<Long> checkedConfIds) {
		this.checkedConfIds = checkedConfIds;
	}

	public void addCheckedConfId(Long confId) {
		checkedConfIds.add(confId);
	}

	public boolean containsConfId(Long confId) {
		return checkedConfIds.contains(confId);
	}

	/**
	 * Only the first matching id is removed. The break ends the loop right after the removal, so
	 * the for-each iterator is never advanced over the changed list.
	 */
	public void removeCheckedConfId(Long confId) {
		for (Long id : checkedConfIds) {
			if (id.equals(confId)) {
				checkedConfIds.remove(id);
				break;
			}
		}
	}


	/**
	 * Group rows always come before friend rows. For example, 2 groups and 3 friends give group
	 * rows at positions 0–1 and friend rows at 2–4. This only rebuilds the list, so redrawing it
	 * is left to the caller.
	 */
	public void rebuildItems() {
		items = new ArrayList<>();

		for (NeedSignGroupEntry entry : groupEntries) {
			Item item = new Item();
			item.data = entry;
			item.type = Item.TYPE_GROUP;
			items.add(item);
		}

		for (ChatFriendEntry entry : friendEntries) {
			Item item = new Item();
			item.data = entry;
			item.type = Item.TYPE_FRIEND;
			items.add(item);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Item getChatItem(int i) { return items.get(i); }

	@Override
	public Object getItem(int i) {
		return getChatItem(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position, so it changes whenever the rows are rebuilt.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		Item item = getChatItem(i);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_history_message, viewGroup, false);
		}
		// The holder is read from the tag, which is set at the end of getView, so an inflated view
		// gets its holder on first bind.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.ivHead = (SelectableRoundedImageView) view.findViewById(R.id.iv_head);
			holder.tvUnreadCount = (TextView) view.findViewById(R.id.tv_unread_count);
			holder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.msgState = (ImageView) view.findViewById(R.id.msg_state);
			holder.ivIdType = (ImageView) view.findViewById(R.id.iv_id_type);
			holder.tvIdType = (TextView) view.findViewById(R.id.tv_id_type);
			holder.llTime = (LinearLayout) view.findViewById(R.id.ll_time);
			holder.ivInteraction = (ImageView) view.findViewById(R.id.iv_interaction);
			holder.ckbSelect = (CheckBox) view.findViewById(R.id.ckb_select);
			holder.llItem = (LinearLayout) view.findViewById(R.id.ll_item);
			// The row's tag holds its checkbox, so the click listener can reach it from the
			// clicked view alone.
			holder.llItem.setTag(holder.ckbSelect);
		}
		if (selectMode == 1) {
			holder.ckbSelect.setVisibility(View.VISIBLE);
			holder.llItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v.getTag();
					checkBox.setChecked(!checkBox.isChecked());
				}
			});

			// In the other branch, setClickable(false) turns clicks off again for a recycled row
			// that still has its listener attached.
			holder.llItem.setClickable(true);
		} else {
			holder.ckbSelect.setVisibility(View.GONE);
			holder.llItem.setClickable(false);
		}

		if (item.type == Item.TYPE_FRIEND) {
			final ChatFriendEntry entry = (ChatFriendEntry) item.data;

			// 未读消息数目获取
			ChatModel model = new ChatModel(context);
			// Counts above 99 show as "99+". INVISIBLE rather than GONE keeps the badge's space,
			// so the row layout does not shift.
			Integer unReadCount = model.getUnReadCount(entry.getUsername());
			if (unReadCount != 0) {
				holder.tvUnreadCount.setText(unReadCount > 99 ? "99+" : unReadCount.toString());
				holder.tvUnreadCount.setVisibility(View.VISIBLE);
			} else {
				holder.tvUnreadCount.setVisibility(View.INVISIBLE);
			}

			// 设置消息时间、内容以及状态
			EMConversation conversation = EMChatManager.getInstance().getConversation(entry.getUsername());
			// The direction, status and time reads below use the last message directly, so each
			// friend row needs a conversation holding at least one message.
			EMMessage lastMessage = conversation.getLastMessage();
			holder.tvMessage.setText(ChatSmileUtils.getSmiledText(
					context, getMessagePreview(lastMessage)));

			// The failure marker appears only for outgoing messages whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}

			holder.tvTime.setText(DateUtils.formatRelativeDay(new Date(lastMessage.getMsgTime())));
			// The color is set on every bind because group rows switch it to blue and views are
			// recycled.
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.base_gray));

			// 加载头像
			loadAvatar(holder, entry);

			// 设置用户名称以及类型标签
			holder.tvName.setText(entry.getNick());
			// Types 1 and 2 show the badge with their own label. Type 0 and any other value hide
			// it.
			if (entry.getFriendType().equals(0)) {
				holder.ivIdType.setVisibility(View.GONE);
				holder.tvIdType.setVisibility(View.GONE);
			} else if (entry.getFriendType().equals(1)) {
				holder.ivIdType.setVisibility(View.VISIBLE);
				holder.tvIdType.setVisibility(View.VISIBLE);
				holder.tvIdType.setText("官方");
			} else if (entry.getFriendType().equals(2)) {
				holder.ivIdType.setVisibility(View.VISIBLE);
				holder.tvIdType.setVisibility(View.VISIBLE);
				holder.tvIdType.setText("主办方");
			} else {
				holder.ivIdType.setVisibility(View.GONE);
				holder.tvIdType.setVisibility(View.GONE);
			}


			// 群聊所属会议在互动列表中时显示互动图标
			if (entry.getChatType().equals(2)) {
				holder.llTime.setVisibility(View.VISIBLE);
				holder.ivInteraction.setVisibility(View.GONE);
				for (Long confId : checkedConfIds) {
					if (String.valueOf(confId).equals(entry.getConfId())) {
						holder.llTime.setVisibility(View.GONE);
						holder.ivInteraction.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.llTime.setVisibility(View.VISIBLE);
				holder.ivInteraction.setVisibility(View.GONE);
			}


			// A new listener is set on each bind, so a toggle on a recycled checkbox acts on the
			// entry now shown.
			holder.ckbSelect.setOnCheckedChangeListener(new MyOnCheckedChangeListener(entry));

			// An explicit background is needed because group rows use a different color.
			view.setBackgroundResource(android.R.color.white);
		} else {
			final NeedSignGroupEntry entry = (NeedSignGroupEntry) item.data;
			holder.tvTime.setText(DateUtils.formatRelativeDay(new Date(entry.getStartTime())));
			holder.tvName.setText(entry.getGroupName());

			// 未签到群提示
			holder.tvMessage.setText("点击完成签到后可进入聊天室");

			// 群组的未读消息不显示,时间特殊化
			holder.tvUnreadCount.setVisibility(View.INVISIBLE);
			holder.msgState.setVisibility(View.GONE);
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.time_text_blue));

			// 组装群组头像
			String chatGroupIconPath = StringUtils.toLocalPath(entry.getChatgroupLogo());
			// The image location is Constant.deviceId followed by the converted path.
			String fullGroupIconPath = Constant.deviceId + chatGroupIconPath;

			// 加载群组头像
			Picasso.with(context).load(fullGroupIconPath)
					.placeholder(R.drawable.default_head)
					.error(R.drawable.default_head)
					.into(holder.ivHead);

			// These resets undo badge, interaction and time changes left on a recycled friend row.
			view.setBackgroundResource(R.color.bg_need_group_item);
			holder.ivIdType.setVisibility(View.GONE);
			holder.tvIdType.setVisibility(View.GONE);
			holder.llTime.setVisibility(View.VISIBLE);
			holder.ivInteraction.setVisibility(View.GONE);

		}
		// Storing the holder lets the next reuse of this view skip the lookups.
		view.setTag(holder);

		return view;
	}


	private void loadAvatar(ViewHolder holder, ChatFriendEntry entry) {
		// Chat type 2 uses the 100-size thumbnail path with the group placeholder. Other types use
		// the local path with the default head.
		if (entry.getChatType() == 2) {
			String chatGroupIconPath = StringUtils.getThumbnailPath100(entry.getAvatarPath());
			String fullGroupIconPath = Constant.deviceId + chatGroupIconPath;
			Picasso.with(context).load(fullGroupIconPath)
					.error(R.drawable.group_chat)
					.placeholder(R.drawable.group_chat)
					.into(holder.ivHead);
		} else {
			String chatGroupIconPath = StringUtils.toLocalPath(entry.getAvatarPath());
			String fullGroupIconPath = Constant.deviceId + chatGroupIconPath;
			Picasso.with(context).load(fullGroupIconPath)
					.placeholder(R.drawable.default_head)
					.error(R.drawable.default_head)
					.into(holder.ivHead);
		}
	}



	/**
	 * Returns "" for a null message or an unlisted type. For text messages, the voice and video
	 * call flags are checked first, and those previews append the body to the label. Next,
	 * text_type 1, 2, 5 and 4 map to fixed labels. Any other text shows its body.
	 */
	private String getMessagePreview(EMMessage message){
		String digest = "";
		if (message == null) {
			return digest;
		}
		switch (message.getType()) {
			case LOCATION:
				digest = context.getResources().getString(R.string.location_prefix);
				break;
			case IMAGE:
				digest = context.getResources().getString(R.string.picture);
				break;
			case VOICE:
				digest = context.getResources().getString(R.string.voice);
				break;
			case VIDEO:
				digest = context.getResources().getString(R.string.video);
				break;
			case TXT:
				if(message.getBooleanAttribute("is_voice_call", false)){
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = context.getResources().getString(R.string.voice_call) + txtBody.getMessage();
				}else if(message.getBooleanAttribute("is_video_call", false)){
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = context.getResources().getString(R.string.video_call) + txtBody.getMessage();
				}else if(message.getIntAttribute("text_type",0) == 1){
					digest = context.getString(R.string.party);
				}else if(message.getIntAttribute("text_type",0) == 2){
					digest = context.getString(R.string.card);
				}else if(message.getIntAttribute("text_type",0) == 5){
					digest = context.getString(R.string.red_packet);
				}else if(message.getIntAttribute("text_type",0) == 4){
					digest = context.getString(R.string.remind);
				}else {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = txtBody.getMessage();
				}
				break;
			case FILE:
				digest = context.getResources().getString(R.string.file);
				break;
			default:
				System.err.println("error, unknow type");
				return "";
		}

		return digest;
	}

	public List<ChatFriendEntry> getCheckedFriends() {
		return checkedFriends;
	}


	/**
	 * Keeps checkedFriends free of duplicate usernames. Checking adds the entry only when no entry
	 * with the same username is present. Unchecking removes the first match and stops at once, so
	 * the iterator is not used after the removal.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		private ChatFriendEntry entry;

		public MyOnCheckedChangeListener(ChatFriendEntry entry) {
			this.entry = entry;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// 选中状态变化
			if (b) {
				for(ChatFriendEntry entry :checkedFriends) {
					if (entry.getUsername().equals(this.entry.getUsername())) return;
				}
				checkedFriends.add(entry);

			} else {
				for(ChatFriendEntry entry :checkedFriends) {
					if (entry.getUsername().equals(this.entry.getUsername())) {
						checkedFriends.remove(entry);
						break;
					}
				}
			}
		}
	}


	/**
	 * data holds a NeedSignGroupEntry when type is TYPE_GROUP and a ChatFriendEntry when type is
	 * TYPE_FRIEND.
	 */
	public class Item {
		public static final int TYPE_GROUP = 0;
		public static final int TYPE_FRIEND = 1;

		public Object data;
		public int type;
	}

	private static class ViewHolder {
		TextView tvName;
		SelectableRoundedImageView ivHead;
		TextView tvUnreadCount;
		TextView tvMessage;
		TextView tvTime;
		ImageView msgState;
		ImageView ivIdType;
		TextView tvIdType;
		LinearLayout llTime;
		ImageView ivInteraction;
		LinearLayout llItem;
		CheckBox ckbSelect;
	}
}
