/*
 * Lists the comments on one data entry with scroll-driven paging, and posts new comments. Fetched
 * pages are appended to the shared comments list behind the adapter, with lastId as the cursor and
 * loading and noMoreData gating further fetches. A posted comment is inserted at the top, and the
 * cached comment count for the entry is updated on the host DataDetailActivity.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huimai.app.R;
import im.huimai.app.activity.DataDetailActivity;
import im.huimai.app.adapter.CommentAdapter;
import im.huimai.app.application.MyApplication;
import im.huimai.app.model.DataModel;
import im.huimai.app.model.entry.CommentEntry;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.model.entry.gson.CommentList;
import im.huimai.app.ui.chat.PasteEditText;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCommentFragment extends Fragment {

    @Bind(R.id.recycler_view)
    ListView recycler_view;
    @Bind(R.id.et_sendmessage)
    PasteEditText et_sendmessage;
    @Bind(R.id.tv_no_comment)
    TextView tv_no_comment;

    CommentAdapter adapter;
    /**
     * Backing list shared with the adapter; all changes go through this list followed by
     * notifyDataSetChanged.
     */
    List<CommentEntry> comments = new ArrayList<>();
    DataEntry dataEntry;
    String lastId;
    /**
     * loading blocks overlapping fetches; noMoreData stops the scroll trigger after a short or
     * empty page.
     */
    boolean loading = false, noMoreData = false;

    public static DataCommentFragment newInstance(DataEntry dataEntry) {

        Bundle args = new Bundle();
        args.putSerializable("dataEntry", dataEntry);
        DataCommentFragment fragment = new DataCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataEntry = (DataEntry) getArguments().getSerializable("dataEntry");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_data_comment, container, false);
        ButterKnife.bind(this, view);
        initAdapter();
        loadComments();
        return view;
    }

    private void initAdapter() {
        adapter = new CommentAdapter(getActivity(), comments);
        recycler_view.setAdapter(adapter);
        recycler_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 &&
                        i == SCROLL_STATE_IDLE && !noMoreData && !loading) {
                    loadComments();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Each call creates its own DataModel and callback. A null CommentList clears loading but
     * leaves lastId and the list unchanged, so a later scroll can fetch again.
     */
    final void loadComments() {

        loading = true;
        DataModel model = new DataModel(getActivity());
        model.registerCallback(DataModel.OnGetDataCommentCallBack.class,
                new DataModel.OnGetDataCommentCallBack() {
                    @Override
                    public void onCommentsLoaded(CommentList commentList) {
                        loading = false;
                        if (commentList != null) {
                            lastId = commentList.getLastId();
                            List<CommentEntry> list = commentList.getCommentEntryList();
                            // For example, a page of 6 is appended and sets noMoreData because 6 <
                            // 10; a page of 10 keeps paging open.
                            if (list.size() > 0) {
                                comments.addAll(list);
                                adapter.notifyDataSetChanged();
                                if (list.size() < 10) {
                                    noMoreData = true;
                                }
                            } else {
                                noMoreData = true;
                            }
                        }
                        if (comments.size() == 0) tv_no_comment.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCommentsFailed(String message) {
                        loading = false;
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        if (comments.size() == 0) tv_no_comment.setVisibility(View.VISIBLE);
                    }
                });
        model.queryDataComments(dataEntry.getId().longValue(), lastId);
    }

    @OnClick(R.id.btn_send)
    public void sendComment() {
        String content = et_sendmessage.getText().toString();
        if (StringUtils.isValidString(content)) {
            final DataModel model = new DataModel(getActivity());
            final DataDetailActivity activity = (DataDetailActivity) getActivity();
            activity.showProgressDialog();
            model.registerCallback(DataModel.OnCommentCallBack.class,
                    new DataModel.OnCommentCallBack() {
                        @Override
                        public void onCommentSent(CommentEntry commentEntry) {
                            et_sendmessage.setText("");
                            // Reads and rewrites the cached entry's comment count; dataCache must
                            // hold an entry for this id or get() returns null here.
                            int count = MyApplication.dataCache.get(dataEntry.getId()).getStateCommentCount();
                            MyApplication.dataCache.get(dataEntry.getId()).setStateCommentCount(count + 1);
                            activity.updateCommentCount();
                            activity.showToastMessage("评论成功");
                            activity.dismissProgressDialog();
                            // Inserted at index 0 so the newest comment appears first, ahead of
                            // older pages.
                            comments.add(0, commentEntry);
                            adapter.notifyDataSetChanged();
                            if (tv_no_comment.getVisibility() == View.VISIBLE)
                                tv_no_comment.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCommentFailed(String message) {
                            activity.dismissProgressDialog();
                            activity.showToastMessage(message);
                        }
                    });
            model.sendComment(1, dataEntry.getId().longValue(), null, content);
            // The keyboard is hidden right after the request is sent, without waiting for its
            // result.
            WindowUtils.hideSoftInput(getActivity(), et_sendmessage);
        }
    }
}
