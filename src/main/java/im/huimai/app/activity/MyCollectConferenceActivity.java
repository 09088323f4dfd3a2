/*
 * Shows the user's collected conferences in two tabs, each a ConferenceChildeSimpleFragment, with
 * a shared edit mode toggled from the title bar. Edit mode is tracked by ll_delete's visibility
 * rather than by a flag. Entering edit mode, leaving it and deleting are forwarded to up to two
 * EditListener instances, which are set from outside through the two setters.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.ConferenceChildeSimpleFragment;

public class MyCollectConferenceActivity extends BaseTabActivity {

    private ConferenceChildeSimpleFragment unfinishedFragment;

    private ConferenceChildeSimpleFragment finishedFragment;

    @Bind(R.id.tv_edit)
    TextView tv_edit;

    @Bind(R.id.ll_delete)
    LinearLayout ll_delete;

    /**
     * Either listener may be unset, so every call below checks it for null first.
     */
    EditListener firstEditListener;

    private EditListener secondEditListener;

    public void setFirstEditListener(EditListener firstEditListener) {
        this.firstEditListener = firstEditListener;
    }

    public void setSecondEditListener(EditListener secondEditListener) {
        this.secondEditListener = secondEditListener;
    }

    public interface EditListener {
        void onEditStart();

        void onEditEnd();

        void onDelete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fragments must exist before setupFragments adds them to the pager adapter.
        unfinishedFragment = ConferenceChildeSimpleFragment.newInstance(1, 0);
        finishedFragment = ConferenceChildeSimpleFragment.newInstance(1, 1);
        setTitleBar("我收藏的会议");
        tv_edit.setVisibility(View.VISIBLE);
        setTabTitles();
        setupFragments();
    }

    public void setTabTitles() {
        rb_first.setText(getResources().getString(R.string.un_over));
        rb_second.setText(getResources().getString(R.string.is_over));
    }

    public void setupFragments() {
        fragments.add(unfinishedFragment);
        fragments.add(finishedFragment);
        vp_tab.setAdapter(new MyFragmentPageAadpter(getSupportFragmentManager(), fragments));
    }

    @OnClick(R.id.tv_edit)
    public void editClick() {
        // GONE means not editing. Edit mode opens only when the two tabs together hold at least
        // one conference. With zero, a toast is shown and nothing else changes.
        if (ll_delete.getVisibility() == View.GONE) {
            if(finishedFragment.getConferenceCount() + unfinishedFragment.getConferenceCount() > 0){
                ll_delete.setVisibility(View.VISIBLE);
                tv_edit.setText("取消");
                if(firstEditListener != null)
                    firstEditListener.onEditStart();
                if(secondEditListener != null)
                    secondEditListener.onEditStart();
            }else{
                showToastMessage("无可编辑的会议");
            }
        } else {
            ll_delete.setVisibility(View.GONE);
            tv_edit.setText("编辑");
            if(firstEditListener != null)
                firstEditListener.onEditEnd();
            if(secondEditListener != null)
                secondEditListener.onEditEnd();
        }
    }

    /**
     * Closes the delete bar and resets the label like leaving edit mode does, but notifies the
     * listeners with onDelete instead of onEditEnd.
     */
    @OnClick(R.id.tv_delete)
    public void deleteClick() {
        ll_delete.setVisibility(View.GONE);
        tv_edit.setText("编辑");
        if(firstEditListener != null)
            firstEditListener.onDelete();
        if(secondEditListener != null)
            secondEditListener.onDelete();
    }
    /**
     * Makes each tab recompute its empty state.
     */
    public void refreshFragments(){
        unfinishedFragment.updateEmptyState();
        finishedFragment.updateEmptyState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
