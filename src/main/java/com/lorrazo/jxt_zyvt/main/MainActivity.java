/*
 * Builds the four-tab home screen, choosing the contacts tab class from role flags that NhJxtApp
 * stores in city info. On a launch with intent extras it first opens a chat whose id was left in
 * city info, and a student login gets a dialog that leads back to login. The back key is fully
 * consumed here: a matching down/up pair opens an exit confirmation whose yes button finishes the
 * activity through ExitDialogClickListener.
 */
package com.lorrazo.jxt_zyvt.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.core.UpdateChecker;
import com.lorrazo.fragment.CtTabActivity;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.chats.MyChatsActivity;
import com.lorrazo.jiaxiaotong.chats.msgs.WxChatMsgListActivity;
import com.lorrazo.jiaxiaotong.contacts.MyContactsActivity;
import com.lorrazo.jiaxiaotong.contacts.PMyContactsActivity;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.nh_account.WxSettingsActivity;

public class MainActivity extends CtTabActivity {
    /**
     * Set on a back-key down and cleared on the following up, so an up without a preceding down in
     * this activity does not open the dialog.
     */
    protected boolean keyDownPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        if (getIntent().getExtras() != null) {
            // The id is removed right after reading so a later launch does not reopen the same
            // chat.
            String chatId = UserApp.getApp().getCityInfo("jpush");
            UserApp.getApp().removeCityInfo("jpush");
            if (chatId != null) {
                Intent i = new Intent(this, WxChatMsgListActivity.class);
                i.putExtra("USERID", UserApp.getApp().getUserId());
                i.putExtra("chatId", chatId);
                startActivity(i);
            }
        }
        if ("1".equals(UserApp.getApp().getCityInfo("IF_STUDENT"))) {
            UserApp.showDialogSafely(
                    UserApp.createAlertBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("请您用老师或家长的账号登录！")
                    .setPositiveButton("确定", new LoginDialogClickListener(this))
                    .create());
        }
        String publishEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
        String ifStudent = UserApp.getApp().getCityInfo("IF_STUDENT");
        // The tab host id and a cleared tab list must be in place before setupTabs runs.
        tabHostId = "cttabhost";
        tabs.clear();
        addTab("tv_mychats", MyChatsActivity.class);
        // Example: IF_STUDENT "0" with BBS_PUBLISH_ENABLED "0" gets PMyContactsActivity, while
        // publish "1" or IF_STUDENT "1" gets MyContactsActivity.
        if ("0".equals(ifStudent) && !publishEnabled.equals("1")) {
            addTab("tv_mycontacts", PMyContactsActivity.class);
        } else
            addTab("tv_mycontacts", MyContactsActivity.class);
        addTab("tv_classes", ApplicationActivity.class);
        addTab("tv_settings", WxSettingsActivity.class);
        setupTabs();
        UpdateChecker.checkVersion(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            UserApp.gotoUrlNoView(this, "app://login/");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        onDetachedFromWindow();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyDownPending = true;
                // Consumed so the default back handling, which would finish the activity, never
                // runs.
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyDownPending) {
                    keyDownPending = false;
                    // The "no" button has no listener and only dismisses the dialog.
                    UserApp.showDialogSafely(UserApp.createAlertBuilder(this).setTitle("退出")
                        .setMessage("确定要退出吗？")
                        .setPositiveButton("是", new ExitDialogClickListener(this)).setNegativeButton(
                                "否", null).create());
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
