/*
 * Hosts the message list and write fragments for the chat named by the chatId extra. Each resume
 * reads a per-user preference entry that marks a push for this chat, binds the list fragment with
 * that flag, and then deletes the entry. Binding runs only when the user identity tag changes.
 * Command URLs refresh the list and clear the input, and activity results are passed to the write
 * fragment.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.chatvoice.VoicePlayer;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.Res.LayoutIds;
import com.lorrazo.jiaxiaotong.Res.ViewIds;
import com.lorrazo.weixun.wxchat.msgs.WxChatMsgListFragment;
import com.lorrazo.weixun.wxwrite.WxWriteFragment;

import java.lang.ref.WeakReference;

public class WxChatMsgListActivity extends CtFragmentActivity {

    private String chatId;

    public WxChatMsgListFragment chatFragment;
    /**
     * Every bound tag begins with UID=, so this empty start never matches and the first resume
     * always binds.
     */
    private String userTag = "";
    protected WxWriteFragment writeFragment;

    protected CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.actWxChatMsgList);

        chatId = getIntent().getStringExtra("chatId");

        TextView tv = (TextView) findViewById(ViewIds.chatTitleText);

        // 标题最大宽度为屏幕宽度的五分之三
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The maximum title width is three fifths of the screen width in dp, converted back to
        // pixels. Example: 1080 px at density 3.0 is 360 dp; 360/5*3 = 216 dp, and
        // (int)(216*3.0+0.5) = 648 px. The division by 5 is integer division, so the dp width is
        // truncated before it is multiplied.
        int screenWidth = (int) (dm.widthPixels / dm.density);
        int tvWidth = screenWidth / 5 * 3;
        float scale = getResources().getDisplayMetrics().density;
        int maxWidth = (int) (tvWidth * scale + 0.5f);
        tv.setMaxWidth(maxWidth);

        urlExecEvent =  new ChatUrlExecListener(this);
        CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public final boolean onCmdUrl(String url) {
        // Both prefixes refresh the list if it is bound and return true to mark the URL as
        // handled; the second prefix also clears the write input. Any other URL returns false.
        if (url.startsWith("cmd://refreshPgList/")) {
            if (chatFragment!=null)
                chatFragment.refreshData(true);
            return true;
        }else if (url.startsWith("cmd://doChatMsgPubbed/")){
            if (chatFragment!=null){
                chatFragment.refreshData(true);
            }
            if (writeFragment!=null)
                writeFragment.clearInput();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
        // The store name is the prefix plus the current user ID. A value stored under this chatId
        // is passed as true to bindChatFragment.
        SharedPreferences preferences = getSharedPreferences("netted_jupsh_chat" + UserApp.getApp().getUserId(), MODE_PRIVATE);
        String pushId = preferences.getString(chatId, null);
        if (pushId == null) {
            bindChatFragment(false);
        } else {
            bindChatFragment(true);
        }

        // Removing the entry after binding means a later resume sees no pending push for this
        // chat. commit writes synchronously.
        preferences = getSharedPreferences("netted_jupsh_chat" + UserApp.getApp().getUserId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(chatId);
        editor.commit();
        UserApp.getApp().putCityValue("chatifcheck", "chatifcheck");
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The write fragment may not be bound yet, so it is looked up before the result is
        // forwarded.
        if(writeFragment == null)
            writeFragment = (WxWriteFragment) getFragmentById(ViewIds.writeFragment);
        if(writeFragment != null)
            writeFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void bindChatFragment(boolean bRcvAlert) {
        UserApp userApp = UserApp.getApp();
        String cUserTag = "UID=" + userApp.getUserIdentity();
        // Resumes under the same identity skip this block, so the push flag reaches refreshData
        // only on the first bind or after the identity changes.
        if (!userTag.equals(cUserTag)) {
            userTag = cUserTag;
            chatFragment = (WxChatMsgListFragment) getFragmentById(ViewIds.chatMsgListFragment);
            // The reference is held weakly under chatId plus WXCHAT, so the cache entry does not
            // stop the fragment from being collected.
            WeakReference<WxChatMsgListFragment> listRef = new WeakReference<WxChatMsgListFragment>(chatFragment);
            JxtBaseLibLoader.xlistCache.put(chatId + "WXCHAT", listRef);
            chatFragment.setExtraParams("type=1");
            chatFragment.refreshData(bRcvAlert);
            writeFragment = (WxWriteFragment) getFragmentById(ViewIds.writeFragment);
            if (writeFragment!=null){
                writeFragment.messageSender.urlExecListener = urlExecEvent;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Voice playback stops before the activity finishes; super.onBackPressed is not called.
        VoicePlayer.stop();
        finish();
    }
}
