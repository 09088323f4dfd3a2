/*
 * Runs the live interaction screen for one conference. onCreate reads the stored messages for the
 * conference id through SceneModel, and onCreateView puts them in a chat list, scrolls to the end
 * and registers a broadcast receiver. Two broadcast actions each append the newest stored message
 * and clear the unread count. The ask button opens a dialog that passes a non-empty question to
 * the adapter. Tapping a vote row opens WebViewActivity with the vote link. Page timing is
 * reported to MobclickAgent between onResume and onPause.
 */
package im.huimai.app.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.adapter.InteractiveSiteAdapter;
import im.huimai.app.model.SceneModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场互动
 */
public class SceneFrament extends BaseFragment {
    /**
     * The same name must go to onPageStart and onPageEnd so the two calls pair up.
     */
    private static final String PAGE_NAME = "现场互动";
    private TextView askView;

    ListView chatList;
    InteractiveSiteAdapter adapter;
    /**
     * This empty list is replaced in onCreate by the SceneModel result, and that list is what
     * initChat hands to the adapter.
     */
    List<SceneMessageEntry> messages=new ArrayList<SceneMessageEntry>();

    public static SceneFrament newInstance(ConferenceEntry conference){
        SceneFrament fragment=new SceneFrament();
        Bundle bundle=new Bundle();
        bundle.putSerializable("conference", conference);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SceneModel sceneModel=new SceneModel(getActivity());
        // Needs the "conference" argument from newInstance, cast to ConferenceEntry.
        messages=sceneModel.getMessages(((ConferenceEntry) getArguments().getSerializable("conference")).getConfId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_scene, null);
        askView=(TextView) view.findViewById(R.id.tv_ask);
        chatList=(ListView) view.findViewById(R.id.lv_chat);
        // A blank 8dp footer adds spacing below the last message.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DipPxTransformUtil.dip2px(getActivity(), 8f)
        ));
        // Passing false makes the footer unselectable, so taps on it never reach the item click
        // listener.
        chatList.addFooterView(footerView, null, false);

        initChat();
        // The receiver is registered on the activity and is removed in onDestroyView.
        registerMessageReceiver();
        return view;
    }

    public void initChat(){
        askView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showQuestionDialog();
            }
        });

        adapter=new InteractiveSiteAdapter(getActivity(), this.messages);
        chatList.setAdapter(adapter);
        chatList.setSelection(messages.size() - 1);
        chatList.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * 显示问题弹窗
     */
   final void showQuestionDialog(){
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_question, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The AlertDialog is shown before setContentView, so the custom layout replaces the
        // dialog's own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
       // 允许弹窗中的输入框弹出软键盘
       window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);//按空白处不能取消
        dialog.show();
        TextView sendView=(TextView) dialogView.findViewById(R.id.tv_ok);
        TextView cancelView=(TextView) dialogView.findViewById(R.id.tv_cancel);
        final EditText questionText=(EditText) dialogView.findViewById(R.id.edt_question);
        sendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only text that StringUtils.isValidString accepts is sent; otherwise a toast
                // appears and the dialog stays open.
                if(StringUtils.isValidString(questionText.getText().toString())){
                    // The adapter receives the conference id with the text, then the list scrolls
                    // to the last message.
                    adapter.addQuestion(((ConferenceEntry) getArguments().getSerializable("conference")).getConfId(), questionText.getText().toString());
                    chatList.setSelection(messages.size()-1);
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both actions share one receiver, so a lottery-win broadcast and a message broadcast get the
     * same handling.
     */
    private void registerMessageReceiver(){
        /* 注册广播接收者 */
            IntentFilter filter = new IntentFilter();
            filter.addAction("im.huimai.app.SHOW_LOTTERY_WIN");
            filter.addAction("im.huimai.app.SEND_INTER_MSG");
            getActivity().registerReceiver(receiver,filter);
        }

    /**
     * Kept in a field so the same instance is passed to registerReceiver and unregisterReceiver,
     * which must match.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetches only the newest stored message for the conference, then clears its unread
            // count so the shown message no longer counts as unread.
            SceneModel sceneModel=new SceneModel(getActivity());
            adapter.addEntry(sceneModel.getMessage(((ConferenceEntry) getArguments().getSerializable("conference")).getConfId()));
            chatList.setSelection(messages.size()-1);
            sceneModel.clearUnRead(((ConferenceEntry) getArguments().getSerializable("conference")).getConfId());
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same activity it was registered on, before the view is torn down.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only rows whose view type equals VOTE respond; taps on other rows do nothing.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            // The list has a footer but no header, so the click position maps directly to the
            // adapter row.
            if(adapter.getItemViewType(position)== SceneMessageEntry.Type.VOTE.value()){
                SceneMessageEntry entry=adapter.getEntry(position);
                Bundle args=new Bundle();
                args.putString("title","投票");
                // The entry's link becomes the page URL, with a fixed title and the VOTE type
                // code.
                args.putString("url",entry.getLinkUri());
                args.putInt("type", WebViewActivity.Type.VOTE.getCode());
                openActivityWithExtras(WebViewActivity.class, args);
            }
        }

    }
}
