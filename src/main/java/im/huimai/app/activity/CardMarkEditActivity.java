/*
 * Screen for editing the mark text of one card passed in the "card" extra. onCreate fills the edit
 * box from the card, and save sends the text through CardModel while a progress dialog shows. The
 * SaveCardCallBack registered in onCreate then closes the dialog and either leaves the screen on
 * success or shows the error and stays. A text watcher shows the clear button only while the box
 * holds a valid string.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.util.StringUtils;

/**
 * 编辑卡片描述
 */
public class CardMarkEditActivity extends BaseFragmentActivity {

    private static final String PAGE_TITLE = "名片描述修改页面";

    //描述的edittext
    @Bind(R.id.et_mark)
    EditText et_mark;
    //编辑框的清除键
    @Bind(R.id.iv_clear)
    ImageView iv_clear;
    //保存按钮
    @Bind(R.id.tv_save)
    TextView tv_save;

    private CardEntry card;

    private CardModel cardModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card_mark);
        ButterKnife.bind(this);
        setTitleBar("添加描述");
        // The extra must be present and be a CardEntry, because the lines below read from card
        // directly.
        card = (CardEntry) getIntent().getSerializableExtra("card");
        tv_save.setVisibility(View.VISIBLE);
        // The watcher is attached before setText, so the clear button's visibility matches the
        // prefilled text.
        et_mark.addTextChangedListener(new MyTextChangeListener());
        //设置mark
        if (StringUtils.isValidString(card.getSendMark())) {
            et_mark.setText(card.getSendMark());
        } else {
            et_mark.setText(card.getSendMsg());
        }
        // Selecting everything lets the first keystroke replace the prefilled text.
        et_mark.selectAll();

        cardModel=new CardModel(this);
        cardModel.registerCallback(CardModel.SaveCardCallBack.class,new MySaveCardCallBack());
    }

    @OnClick(R.id.rl_edit)
    public void save() {
        showProgressDialog();
        // Sends the card's send id as a string, the current box text, an empty string in the third
        // position and the card's send source. The progress dialog stays open until a callback
        // dismisses it.
        cardModel.saveCard(String.valueOf(card.getSendId()),et_mark.getText().toString(),"",card.getSendSource());
    }

    @OnClick(R.id.iv_clear)
    public void clearMark(){
        et_mark.setText("");
    }

    private class MySaveCardCallBack implements CardModel.SaveCardCallBack{

        @Override
        public void onSaved() {
            // Ignores a result that arrives after the screen has started finishing.
            if(!isFinishing()){
                dismissProgressDialog();
                showToastMessage("保存成功");
                finish();
                // Uses the same right slide as the back key after finishing.
                pushRightTransition();
            }
        }

        @Override
        public void onError(String msg) {
            // On error the screen stays open with the user's text, so saving can be tried again.
            if(!isFinishing()){
                dismissProgressDialog();
                showToastMessage(msg);
            }
        }
    }

    private class MyTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box itself instead of s; both hold the same text at this point.
            String contactName = et_mark.getText().toString();
            if (StringUtils.isValidString(contactName)) {
                iv_clear.setVisibility(View.VISIBLE);
            } else {
                iv_clear.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(PAGE_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(PAGE_TITLE);
    }
}
