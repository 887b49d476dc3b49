/*
 * Hosts a message feed with a reply fragment and handles the command URLs sent from its tagged
 * views. onCreate clears the classId+"bbsmsg" preference, builds the tag UI, shows the send
 * button, hides the choose button and keeps the face panel and input field. loadFragments runs on
 * every resume and after a reply is posted. When the user identity or update counter has changed,
 * it reloads the list, caches it under "BBS" and wires ctEvent, a touch listener and the reply
 * sender. handleCommand opens the publish menu, the like/comment menu, closes the reply input, or
 * expands and collapses a post's text.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.contacts.GroupMembersActivity;
import com.lorrazo.jiaxiaotong.res.DrawableIds;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.StyleIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.weixun.msgview.bbs.NoScrollGridView;
import com.lorrazo.weixun.wxbbs.msgs.WxBbsMsgListFragment;
import com.lorrazo.weixun.wxwrite.WxReplyFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WxBbsMsgListActivity extends CtFragmentActivity implements MsgActionPopup.ActionListener, ExtendedPublishPopup.PopupActionListener {
	private String lastKey = "";

	CtActEnvHelper.OnCtViewUrlExecEvent ctEvent = new WxBbsMsgUrlExecListener(this);
	public WxBbsMsgListFragment listFragment;
	public WxReplyFragment replyFragment;
	/**
	 * Holds the reply input area. It is hidden on resume, on touch and after a reply is posted,
	 * and its window token is used to hide the soft keyboard.
	 */
	View listContainer;
	/**
	 * Can be null, so every use below is guarded.
	 */
	View bottomBar;
	View faceLayout;
	/**
	 * Public, and reassigned before each use from the system INPUT_METHOD_SERVICE.
	 */
	public InputMethodManager inputMethodManager;
	public EditText contentEdit;
	public NoScrollGridView gridView;


	private MsgActionPopup actionPopup;
    private ExtendedPublishPopup publishPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(LayoutIds.act_wx_bbs_msg_list);
		listContainer = findViewById(ViewIds.list_container);
		Intent intent = this.getIntent();
		String classId = intent.getStringExtra("classId");
		ApplicationActivity.removePrefValue(this,classId+"bbsmsg");

		CtActEnvHelper.createCtTagUI(this,null,ctEvent);


		// Views are looked up by their ct names, which must match the names in the tag UI that
		// createCtTagUI has just built.
		Button btn_send = (Button) CtActEnvHelper.findViewOfCtName(this, "btn_send");
		Button btn_choose = (Button) CtActEnvHelper.findViewOfCtName(this, "show_choose");
		faceLayout = CtActEnvHelper.findViewOfCtName(this, "face_ly");
		btn_send.setVisibility(View.VISIBLE);
		btn_choose.setVisibility(View.GONE);
		contentEdit = (EditText) CtActEnvHelper.findViewOfCtName(this, "et_content");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	@SuppressLint("NewApi")
	public final boolean handleCommand(View rootView, String cmdUrl) {
		boolean bProcessed = false;		
		if(cmdUrl.startsWith("cmd://refreshPgList/")){
			bProcessed = true;
			if(listFragment !=null) listFragment.refreshData(true);
		}else if(cmdUrl.startsWith("cmd://wxhandle/")){
			bProcessed = true;

			// The popup is built before the flag is checked. 120dp becomes 240px at density 2.0.
			publishPopup = new ExtendedPublishPopup(this, 
		                dpToPx(this, 120), 1);
			// "0" opens GroupMembersActivity instead of the menu; any other value shows the
			// two-item publish popup.
			if(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("0")){
				Intent intent = new Intent(this, GroupMembersActivity.class);
				Bundle bundle = new Bundle();
				// The + "" turns the user id into the String that putString needs.
				bundle.putString("userId", UserApp.getApp().getUserId() + "");
				bundle.putString("id", this.getIntent().getStringExtra("resId"));
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				publishPopup.addItem(new PopupMenuItem(this, "发布", DrawableIds.ic_popup_primary));
		        publishPopup.addItem(new PopupMenuItem(this, "圈信息",DrawableIds.ic_popup_secondary));
		        publishPopup.setListener(this);
		        publishPopup.setAnimationStyle(StyleIds.popup_anim);
		        publishPopup.showAtAnchor(rootView);
			}	
		}else if (cmdUrl.startsWith("act://book_"))  {
			bProcessed = true;
        }else if(cmdUrl.startsWith("cmd://touch/")){
			bProcessed = true;
			if (listContainer.isShown()) {
				listContainer.setVisibility(View.GONE);
				if (null != bottomBar) {
					bottomBar.setVisibility(View.GONE);
				}
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(listContainer.getWindowToken(), 0);
				faceLayout.setVisibility(View.GONE);
			}
		}else if(cmdUrl.startsWith("cmd://wx_handle/")){//点赞 或者评论
			bProcessed = true;

			// The row's data map is handed to the popup. gridView keeps the row's "gridview"
			// subview in a public field.
			Map<String, Object> m = CtActEnvHelper.getDataMapOfView(rootView);
            gridView = (NoScrollGridView) CtActEnvHelper.findSubviewOfCtName(rootView, "gridview");
            // The popup size is given in dp; at density 3.0, 170 by 40 becomes 510 by 120 pixels.
            actionPopup = new MsgActionPopup(this, m,
                    dpToPx(this, 170), dpToPx(this, 40));
            actionPopup.addItem(new PopupMenuItem(this, "赞", DrawableIds.ic_popup_primary));
            actionPopup.addItem(new PopupMenuItem(this, "评论",DrawableIds.ic_popup_secondary));
            actionPopup.setListener(this);
            actionPopup.setAnimationStyle(StyleIds.popup_anim);
            actionPopup.showAtAnchor(rootView);
		}else if(cmdUrl.startsWith("cmd://doReplyMsgPubbed/")){//评论完后关闭输入框和软键盘，并刷新数据
			bProcessed = true;
			if (replyFragment != null) {
				// The typed text is cleared before the input area is hidden.
				replyFragment.clearInput();
			}
			if (listContainer.isShown()) {
				listContainer.setVisibility(View.GONE);
				if (null != bottomBar) {
					bottomBar.setVisibility(View.GONE);
				}
				inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(listContainer.getWindowToken(), 0);
				faceLayout.setVisibility(View.GONE);
			}
			// The list reloads here only if the update counter or user identity has changed since
			// the last load.
			loadFragments();
		}else if(cmdUrl.startsWith("cmd://readmore/")){
			bProcessed = true;
			if (null != bottomBar) {
				bottomBar.setVisibility(View.GONE);
			}

			// The itemid parameter selects which row's two views are looked up by tag.
			int id= DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmdUrl, "itemid"));//定位到某个Id的列表项

			// The tags are those PostItemRenderer sets, with the ${} placeholders as written.
			TextView showMoreView = (TextView)CtActEnvHelper.findViewByTag(rootView, "cmd://readmore/?itemid=" + id);
			// Tags are matched by exact text, so both strings must equal the rendered tags
			// character for character.
			TextView contentView = (TextView)CtActEnvHelper.findViewByTag(rootView, "act://viewwx/?itemId=${ID}&title=${标题}&id=" + id);
            // Toggles state: the expanded form allows up to 100 lines with no ellipsis, and the
            // collapsed form limits the text to 8 lines ending in an ellipsis.
            if(showMoreView.getText().equals("显示更多")) {
                showMoreView.setText("收起");
				contentView.setEllipsize(null);
				contentView.setMaxLines(100);
            }else {
                showMoreView.setText("显示更多");
				contentView.setMaxLines(8);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
		return bProcessed;
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// After loading, the input area and keyboard are always hidden, so every resume starts
		// with the reply input closed.
		loadFragments();
		listContainer.setVisibility(View.GONE);
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(listContainer.getWindowToken(), 0);
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();

	}

	private void loadFragments() {
		// The same key scheme as the other list screens; the reload below runs only when this
		// string differs from lastKey.
		String key = "UID=" + UserApp.getApp().getUserIdentity() + "&DTID=" + UserApp.getApp().getDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
		if (!lastKey.equals(key)) {
			lastKey = key;
			listFragment = (WxBbsMsgListFragment) getFragmentById(ViewIds.msg_list_fragment);
			WeakReference wList = new WeakReference(listFragment);
			// The list is cached weakly under "BBS", so the cache does not keep the fragment
			// alive.
			JxtBaseLibLoader.xlistCache.put("BBS",wList);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = ctEvent;

			// The touch listener is attached to the list view again on each reload.
			listFragment.listView.setOnTouchListener(new WxBbsMsgTouchListener(this));

			// The reply fragment may be absent; when present, its sender reports URL events
			// through ctEvent.
			replyFragment = (WxReplyFragment) getFragmentById(ViewIds.reply_fragment);
			if (null != replyFragment) {
				replyFragment.messageSender.urlExecListener = ctEvent;
			}
		}
	}

	private static int dpToPx(Context context, float dp) {
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest pixel: 120dp at density 1.5 gives
	    // 180.0 + 0.5, which truncates to 180.
	    return (int) (dp * density + 0.5);
	}

}
