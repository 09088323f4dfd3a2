package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails when the layout lacks the id, and the quoted text names the field
		// in that error.
		target.iv_avatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'"), R.id.iv_avatar, "field 'iv_avatar'");
		target.tv_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
		target.tv_business_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_business_title, "field 'tv_business_title'"), R.id.tv_business_title, "field 'tv_business_title'");
		target.tv_number_friend = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_friend, "field 'tv_number_friend'"), R.id.tv_number_friend, "field 'tv_number_friend'");
		target.tv_number_ticket = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_ticket, "field 'tv_number_ticket'"), R.id.tv_number_ticket, "field 'tv_number_ticket'");
		target.tv_number_card = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_card, "field 'tv_number_card'"), R.id.tv_number_card, "field 'tv_number_card'");
		target.iv_point_friend = finder.castView((View) finder.findRequiredView(source, R.id.iv_point_friend, "field 'iv_point_friend'"), R.id.iv_point_friend, "field 'iv_point_friend'");
		target.iv_point_ticket = finder.castView((View) finder.findRequiredView(source, R.id.iv_point_ticket, "field 'iv_point_ticket'"), R.id.iv_point_ticket, "field 'iv_point_ticket'");
		target.iv_point_card = finder.castView((View) finder.findRequiredView(source, R.id.iv_point_card, "field 'iv_point_card'"), R.id.iv_point_card, "field 'iv_point_card'");
		((View) finder.findRequiredView(source, R.id.rl_my_conf, "method 'toMyConf'")).setOnClickListener(new DebouncingOnClickListener() {
			// Each click handler is a DebouncingOnClickListener, so a quick second tap is ignored
			// rather than opening the same activity twice.
			@Override
			public void doClick(View p0) {
				target.toMyConf();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_my_download, "method 'toMyData'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toMyData();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_my_collect, "method 'toMyCollect'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toMyCollect();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_my_trade, "method 'toMyTrade'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toMyTrade();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_number_my_friend, "method 'toMyFriend'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toMyFriend();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_number_my_ticket, "method 'toMyTicket'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toMyTicket();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_personal, "method 'toPersonal'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toPersonal();
			}
		});
		((View) finder.findRequiredView(source, R.id.ib_setting, "method 'toSetting'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toSetting();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_number_my_card, "method 'toCardList'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toCardList();
			}
		});
		((View) finder.findRequiredView(source, R.id.rl_my_party, "method 'myPartyClick'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.myPartyClick();
			}
		});

	}

	/**
	 * Only the fields are cleared, and the click listeners stay on the views. After this runs,
	 * code touching these fields has to handle null.
	 */
	@Override
	public void unbind(T target) {
		target.iv_avatar = null;
		target.tv_name = null;
		target.tv_business_title = null;
		target.tv_number_friend = null;
		target.tv_number_ticket = null;
		target.tv_number_card = null;
		target.iv_point_friend = null;
		target.iv_point_ticket = null;
		target.iv_point_card = null;
	}
}
