/*
 * Hosts a SceneFrament for the conference passed in the "conference" extra, under a titled bar.
 * The fragment is added only on first creation; after recreation the fragment manager restores it,
 * and adding it again would stack a second copy. Back closes the screen with a slide to the right.
 */
package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;
import im.huimai.app.fragment.SceneFrament;
import im.huimai.app.model.entry.ConferenceEntry;

import java.io.Serializable;

/**
 * 互动消息Activity
 */
public class InteractionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        initTitle();
        if (savedInstanceState == null) {
            initFragment();
        }

    }

    private void initTitle() {
        setTitleBar("互动消息");
    }

    private void initFragment() {
        // A missing extra gives null, and null is passed on to the fragment's factory.
        Serializable data = getIntent().getSerializableExtra("conference");
        ConferenceEntry conferenceEntry = (ConferenceEntry) data;
        SceneFrament sceneFrament = SceneFrament.newInstance(conferenceEntry);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, sceneFrament).commit();
    }

    @Override
    public void onBackPressed() {
        finish();
        pushRightTransition();
    }
}
