/*
 * Feedback screen. After binding its views, it asks FeedbackModel for a list of quick feedback
 * phrases and, when the list is non-empty, shows them in a RecyclerView along with a header and a
 * divider. Tapping a phrase opens SendFeedbackActivity with that phrase as the "feedback" extra;
 * the edit button opens it with no extra. Page start and end are reported to MobclickAgent under
 * the screen title.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.FeedbackModel;

public class FeedbackActivity extends BaseFragmentActivity {
    /**
     * Used both as the title bar text and as the analytics page name in onResume and onPause.
     */
    private static final String title = "意见反馈";
    /**
     * Set only by the load callback; the adapter and the view holders read from it by position.
     */
    String[] quickFeedbacks;

    @Bind(R.id.recycler_quick_feedback)
    RecyclerView recycler_quick_feedback;

    @Bind(R.id.tv_quick)
    TextView tv_quick;
    @Bind(R.id.divider)
    View divider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleBar(title);
        // Binding must follow setContentView so that the annotated views exist when they are
        // looked up.
        ButterKnife.bind(this);
        initIntentFilter();
    }

    @OnClick(R.id.tv_edit_feedback)
    public void toSendFeedbackActivity() {
        startActivityWithAnimation(SendFeedbackActivity.class);
    }

    private void initIntentFilter() {
        FeedbackModel model = new FeedbackModel();
        // The callback is registered before getQuickFeedbackList is called, so the listener is in
        // place whenever the result arrives.
        model.registerCallback(FeedbackModel.OnGetQuickFeedbackListCallback.class, new FeedbackModel.OnGetQuickFeedbackListCallback() {
            @Override
            public void onQuickFeedbackLoaded(String[] feedbacks) {
                // On a null or empty result nothing is set up: no adapter is attached, and the
                // header and divider keep their layout visibility.
                if (feedbacks != null && feedbacks.length > 0) {
                    quickFeedbacks = feedbacks;
                    tv_quick.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    QuickFeedbackAdapter adapter = new QuickFeedbackAdapter();
                    recycler_quick_feedback.setLayoutManager(new LinearLayoutManager(FeedbackActivity.this));
                    recycler_quick_feedback.setAdapter(adapter);
                }
            }

            @Override
            public void onQuickFeedbackFailure() {

            }
        });
        model.getQuickFeedbackList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(title);
    }

    /**
     * Adapter over quickFeedbacks: the row at position i shows element i.
     */
    class QuickFeedbackAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFeedbackViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFeedbackViewHolder((FeedbackViewHolder) holder, position);
        }

        public FeedbackViewHolder createFeedbackViewHolder(ViewGroup parent, int viewType) {
            return new FeedbackViewHolder(LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_quick_feedback, parent, false));
        }

        public void bindFeedbackViewHolder(FeedbackViewHolder holder, int position) {
            holder.tv_feedback.setText(quickFeedbacks[position]);
        }

        @Override
        public int getItemCount() {
            // Returns zero until phrases have been loaded.
            return quickFeedbacks == null ? 0 : quickFeedbacks.length;
        }
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_feedback)
        TextView tv_feedback;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedbackActivity.this, SendFeedbackActivity.class);
                    // getAdapterPosition indexes the same array the adapter binds from; for
                    // example, tapping the third row sends quickFeedbacks[2].
                    intent.putExtra("feedback", quickFeedbacks[getAdapterPosition()]);
                    startActivity(intent);
                    pushLeftTransition();
                }
            });
        }
    }
}
