/*
 * Shows the school OA message list with an inline reply panel. onCreate finds the reply panel,
 * clears the "schooloa" badge, builds the CT views and chooses which reply-bar controls show.
 * handleCmdUrl opens the publish screen or opens the reply panel for a tapped item, using its ID
 * as the reply parent. It also closes the panel after a reply is posted and toggles read-more.
 * onResume sets up the list and reply fragments when the user identity changes, caching the list
 * under "SCHOOLOA", and on every resume it hides the panel and the keyboard. inputMethodManager is
 * first assigned in onResume and is used later by the reply command.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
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
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.weixun.msgview.bbs.NoScrollGridView;
import com.lorrazo.weixun.schoolOA.msgs.WxSchoolOAMsgListFragment;
import com.lorrazo.weixun.wxpub.WxSchoolOAPublishActivity;
import com.lorrazo.weixun.wxwrite.WxSchoolOaReplyFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 校级OA信息列表Activity
 */
public class WxSchoolOAMsgListActivity extends CtFragmentActivity implements
		ExtendedPublishPopup.PopupActionListener {

	/**
	 * Shared static field; each instance overwrites it in its own onResume after a user switch.
	 */
	public static WxSchoolOAMsgListFragment listFragment;
	public WxSchoolOaReplyFragment replyFragment;
	public InputMethodManager inputMethodManager;
	private String uid = "";
	private TextView contentView;
	/**
	 * optionsPanel is not assigned in this class, so each use checks it for null first.
	 */
	View replyPanel, faceGrid, optionsPanel;
	public EditText contentEdit;
	public NoScrollGridView gridView;
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new SchoolOAUrlHandler(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_school_oa_msg_list);
		replyPanel = findViewById(R.id.reply_panel);
		ApplicationActivity.removePrefValue(this, "schooloa");

		CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
		// These lookups come after createCtTagUI, which builds the CT controls they search by
		// name.
		Button send_button = (Button) CtActEnvHelper.findViewOfCtName(this,
				"btn_send");
		Button showChoose_button = (Button) CtActEnvHelper.findViewOfCtName(
				this, "show_choose");
		Button face_button = (Button) CtActEnvHelper.findViewOfCtName(this,
				"btn_showface");
		faceGrid = CtActEnvHelper.findViewOfCtName(this, "face_ly");

		// Only the send button stays visible in the reply bar; the choose button, the face button
		// and the face grid are hidden.
		send_button.setVisibility(View.VISIBLE);
		showChoose_button.setVisibility(View.GONE);
		faceGrid.setVisibility(View.GONE);
		face_button.setVisibility(View.GONE);
		contentEdit = (EditText) CtActEnvHelper.findViewOfCtName(this,
				"et_content");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@SuppressLint("NewApi")
	public final boolean handleCmdUrl(View sender, final String cmdUrl) {
		if (cmdUrl.startsWith("cmd://refreshPgList/")) {
			if (listFragment != null)
				listFragment.refreshData(true);
			return true;
		} else if (cmdUrl.startsWith("cmd://wxhandle/")) {
			// Opens the publish screen with an empty bundle of extras.
			Intent intent = new Intent(this, WxSchoolOAPublishActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		} else if (cmdUrl.startsWith("cmd://wx_handle/")) {
			// The tapped item's data map supplies both the reply's parent ID and the list position
			// to scroll to.
			Map<String, Object> dataMap = CtActEnvHelper
					.getDataMapOfView(sender);
			gridView = (NoScrollGridView) CtActEnvHelper.findSubviewOfCtName(
					sender, "gridview");
			// Without a reply fragment the parent ID is left unchanged, but the panel still opens.
			if (replyFragment != null)
				replyFragment.oaReplier.parentId = DataUtils.IntParser.toInt(dataMap
						.get("ID"));
			replyPanel.setVisibility(View.VISIBLE);
			contentEdit.requestFocus();
			// Relies on onResume having set inputMethodManager before any list command arrives.
			inputMethodManager.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_FORCED)
			;
			int selItem = DataUtils.IntParser.toInt(dataMap
					.get("_CTPGLIST_ITEM_INDEX"));
			// The scroll to the item index is posted 400 ms later, after the panel is visible and
			// the keyboard has been requested.
			contentEdit.postDelayed(new SchoolOAScrollRunnable(this, selItem),
					400);
			return true;
		} else if (cmdUrl.startsWith("act://book_")) {
			return true;
		} else if (cmdUrl.startsWith("cmd://doReplyMsgPubbed/")) {
			if (replyFragment != null)
				replyFragment.clearInput();
			// isShown also requires every ancestor to be visible, so if a parent is hidden the
			// closing steps are skipped.
			if (replyPanel.isShown()) {
				replyPanel.setVisibility(View.GONE);
				if (optionsPanel != null) {
					optionsPanel.setVisibility(View.GONE);
				}
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						replyPanel.getWindowToken(), 0);
			}
			// Uses listFragment without a null check, so this command expects onResume to have set
			// it.
			listFragment.refreshData(true);
			return true;
		} else if (cmdUrl.startsWith("cmd://readmore/")) {// 显示更多点击事件
			if (optionsPanel != null) {
				optionsPanel.setVisibility(View.GONE);
			}
			int id = DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmdUrl,
					"itemid"));
			TextView showMoreView = (TextView) CtActEnvHelper.findViewByTag(
					sender, "cmd://readmore/?itemid=" + id);
			contentView = (TextView) CtActEnvHelper.findViewByTag(sender, "id="
					+ id);

			if (showMoreView.getText().equals("显示更多")) {
				showMoreView.setText("收起");
				contentView.setEllipsize(null);
				contentView.setMaxLines(100);
			} else {
				showMoreView.setText("显示更多");
				contentView.setMaxLines(8);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// The getActivity check skips a static fragment that still belongs to an earlier instance
		// of this activity.
		if (listFragment != null && listFragment.getActivity() == this) {
			listFragment.refreshData(true);
		}

		String nuid = "UID=" + UserApp.getApp().getUserIdentity();
		if (!uid.equals(nuid)) {
			uid = nuid;
			listFragment = (WxSchoolOAMsgListFragment) getFragmentById(R.id.msg_list_fragment);
			WeakReference<WxSchoolOAMsgListFragment> listRef = new WeakReference<WxSchoolOAMsgListFragment>(
					listFragment);
			// A weak reference lets other code find the list under "SCHOOLOA" without keeping it
			// alive.
			JxtBaseLibLoader.xlistCache.put("SCHOOLOA", listRef);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = urlExecEvent;
			listFragment.listView.setOnTouchListener(new SchoolOATouchListener(this));

			replyFragment = (WxSchoolOaReplyFragment) getFragmentById(R.id.reply_fragment);
			// The reply fragment is optional; when it is found, its replier sends URL events to
			// the same handler as the list.
			if (replyFragment != null) {
				replyFragment.oaReplier.urlExecListener = urlExecEvent;
			}
		}
		// 每次回到页面时收起回复栏和软键盘
		replyPanel.setVisibility(View.GONE);
		// Fetched again on every resume, which is what the reply command depends on to show the
		// keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(replyPanel.getWindowToken(),
				0);
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

}
