package im.huimai.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import im.huimai.app.R;

/**
 * 消息长按菜单: started for result with the message's "position"; answers with result code 1 (copy),
 * 2 (delete) or 3 (forward), the position echoed.
 */
public class ContextMenu extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu_for_text);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_forward).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resultCode = v.getId() == R.id.tv_copy ? 1 : v.getId() == R.id.tv_delete ? 2 : 3;
        setResult(resultCode, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
    }
}
