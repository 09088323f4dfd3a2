/*
 * Lets the user edit a greeting and send it as a friend request. The target comes from the
 * "sourse", "typeId" and "numId" extras, and the greeting is prefilled from the locally stored
 * user. The send tap calls SocialModel.addFriend with this activity as the callback. The outcome
 * arrives in initIntentFilter, onFailure or onError.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.SocialModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.WindowUtils;

public class ValidationMessageActivity extends BaseFragmentActivity implements SocialModel.OnAddFriendCallback {
	private static final String TITLE = "验证消息";

	@Bind(R.id.edt_greeting)
	EditText edt_greeting;
	@Bind(R.id.tv_send_validation)
	TextView tv_send_validation;

	/**
	 * These stay -1 only when the Intent has no extras. When extras exist, a missing key reads as
	 * 0 from Bundle.
	 */
	int source = -1;
	int typeId = -1;
	long numId = -1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validation_message);
		ButterKnife.bind(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			source = bundle.getInt("sourse");
			typeId = bundle.getInt("typeId");
			numId = bundle.getLong("numId");
		}
		initViews();

		NewUserModel userModel=new NewUserModel(this);
		UserEntry localUser=userModel.getLocalUserInfo();

		if(StringUtils.isValidString(localUser.getCompanyName())){
			// The greeting is "你好，我是" followed by company, "的", title and name. When the company
			// is not valid, it is just the title and name.
			edt_greeting.setText("你好，我是"+localUser.getCompanyName()+"的"+localUser.getTitle()+localUser.getName());
		}else{
			edt_greeting.setText("你好，我是"+localUser.getTitle()+localUser.getName());
		}

		// Selects from index 5, just past the five-character "你好，我是" prefix, to the end, so typing
		// replaces the self-introduction and keeps the salutation.
		edt_greeting.setSelection(5, edt_greeting.getText().toString().length());
		WindowUtils.showSoftInput(this);
	}

	private void initViews() {
		setTitleBar(TITLE);
		edt_greeting = (EditText) findViewById(R.id.edt_greeting);
		tv_send_validation = (TextView) findViewById(R.id.tv_send_validation);
		tv_send_validation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling the button blocks a second request while one is pending; only
				// onFailure turns it back on.
				tv_send_validation.setClickable(false);
				SocialModel model = new SocialModel();
				model.registerCallback(SocialModel.OnAddFriendCallback.class, ValidationMessageActivity.this);
				model.addFriend(source, typeId, numId, edt_greeting.getText().toString());
			}
		});
	}

	@Override
	public void initIntentFilter() {
		showToastMessage("已发送");
		finish();
	}

	@Override
	public void onFailure() {
		tv_send_validation.setClickable(true);
		showToastMessage("发送失败, 请稍后再试");
	}

	@Override
	public void onError(String error) {
		// error is parsed as an integer code: 2 shows that the request was sent, and 3 shows that
		// the users are already friends. Every code finishes the screen with the push-right
		// animation.
		if(Integer.valueOf(error.trim()) == 2) {
			showToastMessage("添加好友请求已发送");
			finish();
		}else if(Integer.valueOf(error.trim()) == 3) {
			showToastMessage("你们已经是好友");
			finish();
		}else {
			finish();
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TITLE);
	}

	@OnClick(R.id.iv_clear)
	public void clear(){
		edt_greeting.setText("");
	}

}
