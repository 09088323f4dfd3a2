/*
 * Shows the full details of one ticket: the conference organizer, start time, address and logo,
 * the holder's name, position and company, and the ticket kind, number and sign-up time. onCreate
 * registers the activity as the TicketModel ticket-info callback. It then either asks the model
 * for the ticket by the "ticketId" extra or, after recreation, reuses the entry kept in the saved
 * state. onSuccess is the one place that stores the entry and fills the views, so the fetched and
 * restored paths render the same way. onSaveInstanceState writes that stored entry back, so
 * recreation does not need another request.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.TicketModel;
import im.huimai.app.model.entry.BusinessCardEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

public class TicketInfoActivity extends BaseFragmentActivity implements TicketModel.OnGetTicketInfoCallback {

	private static final String TAG = TicketInfoActivity.class.getName();

	private static final String TITLE = "门票详情";

	/**
	 * Set only by onSuccess, so it stays null until a ticket has loaded, which onSaveInstanceState
	 * checks.
	 */
	private TicketEntry ticketEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_info);
		initIntentFilter();
		// The activity must be launched with "confName" and "ticketId" extras, as
		// TicketQRCodeActivity sends them; with no extras at all, getExtras() returns null and
		// this line throws.
		String confName = getIntent().getExtras().getString("confName");
		((TextView) findViewById(R.id.tv_conf_name)).setText(confName);
		final TicketModel orderModel = new TicketModel();
		orderModel.registerCallback(TicketModel.OnGetTicketInfoCallback.class, this);
		if (savedInstanceState == null) {
			//新打开
			orderModel.getTicketInfo(getIntent().getExtras().getInt("ticketId"));
		} else {
			//从后台返回
			ticketEntry = (TicketEntry) savedInstanceState.getSerializable("ticketEntey");
			// The key must match the one written in onSaveInstanceState. The entry is absent when
			// the state was saved before a load succeeded, so it is fetched again.
			if (ticketEntry == null) {
				orderModel.getTicketInfo(getIntent().getExtras().getInt("ticketId"));
			} else {
				// Replays the success path so the views are filled without a network call.
				onSuccess(ticketEntry);
			}
		}
	}

	public void initIntentFilter() {
		setTitleBar(TITLE);
	}

	@Override
	public void onSuccess(final TicketEntry ticketEntey) {
		this.ticketEntry = ticketEntey;
		Log.i(TAG, "获取成功");
		final ConferenceEntry conferenceEntry = ticketEntey.getConferenceEntry();
		BusinessCardEntry businessCardEntry = ticketEntey.getBusinessCardEntry();
		((TextView) findViewById(R.id.tv_organizers)).setText(conferenceEntry.getSponsorName());
		((TextView) findViewById(R.id.tv_time)).setText(DateUtils.toChineseDateTime(conferenceEntry.getStartTime()));
		((TextView) findViewById(R.id.tv_location)).setText(conferenceEntry.getFullAddress());
		((TextView) findViewById(R.id.tv_name)).setText(businessCardEntry.getName());
		((TextView) findViewById(R.id.tv_position)).setText(businessCardEntry.getCompanyPosition());
		((TextView) findViewById(R.id.tv_company)).setText(businessCardEntry.getCompanyName());
		// Type 0 is shown as a free ticket; every other value, not only 1, falls to the paid
		// branch.
		if (ticketEntey.getTicketType() == 0) {
			((TextView) findViewById(R.id.tv_ticked_kind)).setText("免费票");
			findViewById(R.id.tv_ticked_kind).setBackgroundColor(getResources().getColor(R.color.bg_free_ticket));
		} else {
			((TextView) findViewById(R.id.tv_ticked_kind)).setText("收费票");
			findViewById(R.id.tv_ticked_kind).setBackgroundColor(getResources().getColor(R.color.bg_charge_ticket));
		}
		((TextView) findViewById(R.id.ticket_num)).setText(ticketEntey.getTicketNo());
		((TextView) findViewById(R.id.tv_sign_up_time)).setText(DateUtils.toChineseDateTime(ticketEntey.getCreatTime()));
		// The width is the screen width and the height two fifths of it by integer division, so a
		// 1080-pixel-wide screen asks for 1080 by 432. The default logo serves as both the
		// placeholder and the error image.
		Picasso.with(this).load(
				Constant.deviceId + StringUtils.buildSizedPath(conferenceEntry.getLogoPath(), ScreenUtils.getScreenWidth(this),
						ScreenUtils.getScreenWidth(this) * 2 / 5)).error(R.drawable.default_logo).placeholder(R.drawable.default_logo).into((ImageView) findViewById(R.id.iv_logo));
		findViewById(R.id.rl_conf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("conference", ticketEntey.getConferenceEntry());
				startActivityWithBundle(ConferenceInfoActivity.class, bundle, false);
			}
		});
	}

	@Override
	public void onFailure() {
		// Only logs. The views keep their layout defaults and nothing is retried.
		Log.i(TAG, "获取失败");
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Skipped until a load succeeds, so on recreation onCreate sees null and fetches the
		// ticket again.
		if (ticketEntry != null) {
			outState.putSerializable("ticketEntey", ticketEntry);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
		MobclickAgent.a(TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
		MobclickAgent.b(TITLE);
	}
}
