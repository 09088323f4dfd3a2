/*
 * Displays a person's profile read entirely from intent extras: avatar, name, sex, company,
 * position, mobile and remark, with no model request. onCreate binds the views with ButterKnife
 * after setting the layout. It loads the avatar thumbnail through Picasso only when an "avatar"
 * extra exists, then copies the text extras into the bound views.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

public class UserInfoDetailActivity extends BaseFragmentActivity {

    private static final String TITLE = "个人资料";

    @Bind(R.id.iv_avatar)
    SelectableRoundedImageView iv_avatar;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_sex)
    TextView tv_sex;
    @Bind(R.id.tv_company)
    TextView tv_company;
    @Bind(R.id.tv_position)
    TextView tv_position;
    @Bind(R.id.tv_mobile)
    TextView tv_mobile;
    @Bind(R.id.tv_mark)
    TextView tv_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
        setTitleBar(TITLE);
        ButterKnife.bind(this);
        String avatar = getIntent().getStringExtra("avatar");
        // Without an avatar the image view keeps what the layout gives it. With one, the path from
        // getThumbnailPath100 is prefixed with Constant.deviceId, and default_head shows while
        // loading and on failure.
        if (avatar != null) {
            String avatarPath = Constant.deviceId + StringUtils.getThumbnailPath100(avatar);
            Picasso.with(this).load(avatarPath).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_avatar);

        }
        String name = getIntent().getStringExtra("userName");
        int sex = getIntent().getIntExtra("sex", 0);
        String company = getIntent().getStringExtra("company");
        String mobile = getIntent().getStringExtra("mobile");
        String position = getIntent().getStringExtra("position");
        String mark = getIntent().getStringExtra("mark");

        tv_name.setText(name);
        tv_company.setText(company);
        tv_position.setText(position);
        tv_mobile.setText(mobile);
        // A mark that StringUtils.isValidString rejects leaves the layout's own text in place.
        if (StringUtils.isValidString(mark)) {
            tv_mark.setText(mark);
        }
        // 1 shows as male and 2 as female. A missing extra defaults to 0 and, like any other
        // value, shows as unknown.
        if(sex==1){
            tv_sex.setText("男");
        }else if (sex==2){
            tv_sex.setText("女");
        }else {
            tv_sex.setText("未知");
        }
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
