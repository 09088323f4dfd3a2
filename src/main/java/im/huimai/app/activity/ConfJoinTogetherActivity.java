package im.huimai.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.ConfJoinTogetherAdapter;
import im.huimai.app.model.entry.ConferenceEntry;

/**
 * All conferences the viewer shares with the person of the profile, as UserInfoActivity loaded
 * them into UserInfoActivity.togetherConferences. A tap opens the conference as
 * UserInfoActivity.toConfInfo does.
 */
public class ConfJoinTogetherActivity extends BaseFragmentActivity {

    private static final String TITLE = "共同参与的会议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_join_together);
        setTitleBar(TITLE);
        ListView listView = (ListView) findViewById(R.id.lv_conf_together);
        listView.setAdapter(new ConfJoinTogetherAdapter(this, UserInfoActivity.togetherConferences));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConferenceEntry entry = UserInfoActivity.togetherConferences.get(position);
                ConferenceEntry conferenceEntry = new ConferenceEntry();
                conferenceEntry.setConfId(entry.getConf_id());
                conferenceEntry.setConfName(entry.getConf_name());
                Bundle bundle = new Bundle();
                bundle.putSerializable("conference", conferenceEntry);
                startActivityWithBundle(ConferenceInfoActivity.class, bundle, false);
            }
        });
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
}
