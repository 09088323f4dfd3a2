/*
 * On click, creates a NewUserModel and asks it for the current user's info with
 * QueryType.FROM_LOCATION. A MyProfileLoadedCallback is registered for the result before the query
 * is issued.
 */
package im.huimai.app.adapter;

import android.view.View;

import im.huimai.app.model.NewUserModel;

public class MyProfileClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    public MyProfileClickListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void onClick(View view) {
        NewUserModel newUserModel = new NewUserModel(this.adapter.fragment.activity);
        newUserModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new MyProfileLoadedCallback(this));
        newUserModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
    }
}
