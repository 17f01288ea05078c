/*
 * Chooses between the logged-out and logged-in layouts from User.isAlreadyLogined() on every
 * resume. While logged in, it fills the avatar, the name and two lists from the local HistoryDao.
 * Collections and history are the same UserHistory records split by the boolean passed to
 * findByKind. Logging out clears the user through User.logout and redraws at once.
 */
package com.torvevo.wujiang.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.base.App;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.bean.UserHistory;
import com.torvevo.wujiang.db.HistoryDao;
import com.torvevo.wujiang.ui.base.BaseFragment;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我: a login button while logged out; avatar, nickname, profile, logout, my collections and my
 * history while logged in.
 */
@ContentView(R.layout.fragment_user_main)
public class UserMainFragment extends BaseFragment {

    @ViewInject(R.id.user_logout_layout)
    private View logoutLayout;
    @ViewInject(R.id.user_login_layout)
    private View loginLayout;
    @ViewInject(R.id.user_avatar)
    private ImageView avatar;
    @ViewInject(R.id.user_nickname)
    private TextView nickname;
    @ViewInject(R.id.user_collection_list)
    private LinearLayout collectionList;
    @ViewInject(R.id.user_history_list)
    private LinearLayout historyList;

    @Override
    public void onResume() {
        super.onResume();
        // Login and profile edits happen in other screens, so the state is read again on return.
        showUser();
    }

    private void showUser() {
        if (User.isAlreadyLogined()) {
            User user = User.getInstance();
            // Despite the names, logoutLayout is the layout shown while logged out and loginLayout
            // the one shown while logged in.
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            nickname.setText(user.getUsername());
            imageLoader.displayImage(user.getPhotoUrl(), avatar, optionsPhoto);
            // collectionList gets the records of kind false and historyList those of kind true.
            showHistory(collectionList, false);
            showHistory(historyList, true);
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A row opens its content from the id and type the record keeps.
     */
    private void showHistory(LinearLayout list, boolean isHistory) {
        // The rows are rebuilt from scratch each time, since showUser runs on every resume.
        list.removeAllViews();
        for (final UserHistory item : new HistoryDao().findByKind(isHistory)) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_user_row, list, false);
            row.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id, type and title are set on the new Content, so its other fields
                    // keep their defaults when it is opened.
                    Content content = new Content();
                    content.setId(item.getContentId());
                    content.setType(item.getType());
                    content.setTitle(item.getTitle());
                    OpenHandler.openContent(context, content);
                }
            });
            list.addView(row);
        }
    }

    @Event(R.id.user_btn_login)
    private void onClickLogin(View view) {
        OpenHandler.openUserLoginActivity(context);
    }

    @Event(R.id.user_btn_info)
    private void onClickInfo(View view) {
        startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Event(R.id.user_btn_logout)
    private void onClickLogout(View view) {
        // The application instance is passed instead of this fragment's context. showUser is
        // called directly because no resume follows a logout on this same screen.
        User.logout(App.getInstance());
        showUser();
    }
}
