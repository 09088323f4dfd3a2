/*
 * Shows another user's business card and lets the viewer save it, delete it, edit its note or open
 * the owner's profile. The arguments carry a CardMessageEntry or a CardEntry; onActivityCreated
 * registers the three CardModel callbacks, finds the views, fills them from whichever argument is
 * present and finishes the activity if neither is. Each onResume asks the model to reload the card
 * by send id and owner id, and the get-card callback rebinds the screen from the result. The card,
 * sendId and fromUserId fields are shared by binding, click handling and the callbacks.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.CardMarkEditActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.CardMessageEntry;
import im.huimai.app.util.StringUtils;

/**
 * 对方名片的界面
 */
public class CardInfoFragment extends BaseFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private CardModel model;

    private TextView nameView;//用户名称
    private ImageView avatarView;//用户头像
    private TextView companyView;//公司名称
    private TextView positionView;//职位
    private TextView mobileView;//手机号码
    private LinearLayout addDescribeLayout;//"添加描述"按钮的点击区域
    private LinearLayout userInfoLayout;//用户头像与名字部分的点击区域
    private TextView describeView;//描述
    private Button saveButton;//保存名片按钮
    private Button deleteButton;//删除名片按钮

    /**
     * Stays null after binding from a message until the first reload returns; the note editor and
     * the send source used on save depend on it.
     */
    private CardEntry card;//名片获取的数据
    private Long sendId;//名片编码
    private Long fromUserId;//名片的用户编码
    private String name;//用户名字，需传递到用户信息界面
    private String avatarPath;//用户头像

    /**
     * The bundle should hold "cardMessage" or "card"; without either, the hosting activity is
     * finished.
     */
    public static CardInfoFragment newInstance(Bundle bundle) {
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later in initViews through getView(), which needs this view to
        // have been returned first.
        View view = inflater.inflate(R.layout.fragment_card_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Callbacks are registered before any request, so the reload started in onResume reports
        // back to this fragment.
        model = new CardModel(activity);
        model.registerCallback(CardModel.GetCardCallBack.class, new MyGetCardCallBack());
        model.registerCallback(CardModel.SaveCardCallBack.class, new MySaveCardCallBack());
        model.registerCallback(CardModel.DeleteCardCallBack.class, new MyDeleteCardCallBack());
        initViews();
        Bundle bundle = getArguments();
        // When both keys are present, the message is used and the card is ignored.
        CardMessageEntry cardMessage = (CardMessageEntry) bundle.getSerializable("cardMessage");
        CardEntry card = (CardEntry) bundle.getSerializable("card");
        if (cardMessage != null) {
            bindMessage(cardMessage);
        } else if (card != null) {
            bindCard(card);
        } else {
            activity.finish();
        }
    }

    private void initViews() {
        nameView = (TextView) getView().findViewById(R.id.tv_name);
        avatarView = (ImageView) getView().findViewById(R.id.iv_avatar);
        companyView = (TextView) getView().findViewById(R.id.tv_company);
        positionView = (TextView) getView().findViewById(R.id.tv_position);
        mobileView = (TextView) getView().findViewById(R.id.tv_mobile);
        addDescribeLayout = (LinearLayout) getView().findViewById(R.id.ll_add_describe);
        userInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_user_info);
        describeView = (TextView) getView().findViewById(R.id.tv_describe);
        saveButton = (Button) getView().findViewById(R.id.btn_save);
        deleteButton = (Button) getView().findViewById(R.id.btn_delete);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addDescribeLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
    }

    /**
     * Fills the views from a chat card message and leaves card null, so company and title are not
     * replaced with placeholders and the note text is not set. Status 1 shows delete and the note
     * area, and any other status shows only save; the viewer's own card hides all three.
     */
    private void bindMessage(CardMessageEntry message) {
        this.sendId = message.getSendId();
        this.fromUserId = message.getFromUserId();
        this.name = message.getName();
        this.avatarPath = message.getAvatarPath();
        nameView.setText(message.getName());
        companyView.setText(message.getCompanyName());
        positionView.setText(message.getTitle());
        mobileView.setText(message.getMobile());
        if (StringUtils.isValidString(message.getAvatarPath())) {
            // Loads the avatar from the image base URL through getThumbnailPath100, with the
            // default head shown while loading and on failure.
            String imageUrl = Constant.IMAGE_BASE_URL + StringUtils.getThumbnailPath100(message.getAvatarPath());
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(avatarView);
        }

        if (LocalDataManager.LoginManager.getLoginUser(activity).getUserId().equals(fromUserId)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            addDescribeLayout.setVisibility(View.GONE);
        } else {
            if (message.getStatus() == 1) {
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                addDescribeLayout.setVisibility(View.VISIBLE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                addDescribeLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores the card and fills the views, using placeholder strings when company or title is
     * empty. Delete and the note area show only when sendStatus is 1 and sendType is 0; otherwise
     * only save shows.
     */
    private void bindCard(CardEntry card) {
        this.card = card;
        this.sendId = card.getSendId();
        this.fromUserId = card.getSendUserId();
        this.name = card.getName();
        this.avatarPath = card.getAvatarPath();
        nameView.setText(card.getName());
        companyView.setText(StringUtils.isValidString(card.getCompanyName()) ? card.getCompanyName() : getString(R.string.no_company));
        positionView.setText(StringUtils.isValidString(card.getTitle())? card.getTitle() : getString(R.string.no_title));
        mobileView.setText(card.getMobile());
        if (StringUtils.isValidString(card.getAvatarPath())) {
            String imageUrl = Constant.IMAGE_BASE_URL + StringUtils.getThumbnailPath100(card.getAvatarPath());
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(avatarView);
        }

        if (card.getSendStatus() == 1 && card.getSendType() == 0) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            addDescribeLayout.setVisibility(View.VISIBLE);
            describeView.setText(StringUtils.isValidString(card.getSendMark()) ? card.getSendMark() : "添加描述");
        } else {
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            addDescribeLayout.setVisibility(View.GONE);
        }

        // Runs after the status choice so that, on the viewer's own card, it overrides it and
        // hides every action.
        if (LocalDataManager.LoginManager.getLoginUser(activity).getUserId().equals(card.getSendUserId())) {
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            addDescribeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or 0 sendId is sent as "0"; fromUserId goes through String.valueOf, so a null id
        // becomes the text "null".
        if (sendId != null && sendId != 0) {
            model.getCardByCode(String.valueOf(sendId), String.valueOf(fromUserId));
        } else {
            model.getCardByCode("0", String.valueOf(fromUserId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info://用户资料部分
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("user_id", String.valueOf(fromUserId));
                bundle.putString("avatar", avatarPath);
                bundle.putString("userName", name);
                openActivityWithExtras(UserInfoActivity.class, bundle);
                break;
            case R.id.ll_add_describe://编辑描述
                // The note editor needs the full card, so the tap is ignored until a card has been
                // bound.
                if (card == null) break;
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("card", card);
                openActivityWithExtras(CardMarkEditActivity.class, bundle2);
                break;
            case R.id.btn_save://保存
                saveButton.setText("保存中...");
                // The button stays disabled until the save callback answers; an error restores its
                // label and enables it again.
                saveButton.setEnabled(false);
                // Null ids are sent as empty strings. Before the card has loaded the send source is
                // 0, as NewCardMessageAdapter sends it.
                model.saveCard(sendId == null ? "" : String.valueOf(sendId),
                        "",
                        fromUserId == null ? "" : String.valueOf(fromUserId),
                        card == null ? 0 : card.getSendSource());
                break;
            case R.id.btn_delete://删除
                deleteButton.setText("删除中...");
                // Disabled until the delete callback answers; an error restores the label and
                // enables it again.
                deleteButton.setEnabled(false);
                model.deleteCard(sendId, 0);
                break;
        }
    }

    /**
     * Rebinds the screen from a reloaded card, ignoring results and errors that arrive once the
     * activity is finishing.
     */
    private class MyGetCardCallBack implements CardModel.GetCardCallBack {

        @Override
        public void onCardLoaded(CardEntry card) {
            if (!activity.isFinishing()) {
                Log.v("备注描述:", String.valueOf(card.getSendMark()));
                // Keeps the send source already held, so the value passed on save survives each
                // reload; the first load after binding from a message has none to keep.
                if (CardInfoFragment.this.card != null) {
                    card.setSendSource(CardInfoFragment.this.card.getSendSource());
                }
                bindCard(card);
            }
        }

        @Override
        public void onError(String error) {
            if (!activity.isFinishing()) {
                showToast(error);
            }
        }
    }

    private class MySaveCardCallBack implements CardModel.SaveCardCallBack {

        @Override
        public void onSaved() {
            if (!activity.isFinishing()) {
                saveButton.setText("已保存");
                saveButton.setBackgroundResource(R.drawable.btn_enable_false);
                // Updates the held card's status to 1 locally; the button stays disabled, and the
                // next reload rebinds from the model's data.
                if (card != null) card.setSendStatus(1);
            }
        }

        @Override
        public void onError(String error) {
            if (!activity.isFinishing()) {
                saveButton.setText("保存名片");
                saveButton.setEnabled(true);
                showToast(error);
            }
        }
    }

    private class MyDeleteCardCallBack implements CardModel.DeleteCardCallBack {

        @Override
        public void onDeleted() {
            if (!activity.isFinishing()) {
                deleteButton.setText("已删除");
                deleteButton.setBackgroundResource(R.drawable.btn_enable_false);
                // Updates the held card's status to 0 locally, in the same way as a save.
                if (card != null) card.setSendStatus(0);
            }
        }

        @Override
        public void onError(String error) {
            if (!activity.isFinishing()) {
                deleteButton.setText("删除名片");
                deleteButton.setEnabled(true);
                showToast(error);
            }
        }
    }
}
