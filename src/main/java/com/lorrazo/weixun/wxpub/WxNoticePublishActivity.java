package com.lorrazo.weixun.wxpub;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.wxpub.post.BbsPoster;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class WxNoticePublishActivity extends CtFragmentActivity {
	protected static BbsPoster noticeData;
	private EditText titleEdit,contentEdit;
	private String sendType="";
	private String classId;
	/**
	 * Stays empty for types other than "class", so the loader URL is then just the base URL.
	 */
	private String apiPath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WxResourceIds.WxLayoutIds.noticePublish);
		// 根据不同的类型，设置不同的发布地址
		sendType=getIntent().getStringExtra("type");
		if ("class".equals(sendType)) {
			apiPath="ctuser.nx?action=sendClassMsg";
			classId = getIntent().getStringExtra("classId");
		}else if ("school".equals(sendType)) {
			
		}else if ("boe".equals(sendType)) {
			
		}
		titleEdit=(EditText) findViewById(WxResourceIds.WxViewIds.titleText);
		contentEdit = (EditText) findViewById(WxResourceIds.WxViewIds.contentText);
		noticeData = new BbsPoster(this);
		noticeData.urlExecListener = urlExecEvent;
		noticeData.bbsType = getIntent().getStringExtra("bbsType");

		CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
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
	public void onBackPressed() {
		this.confirmClose();
	}
	
	public final boolean handleCommand(String cmd) {
        boolean handled = false;
        if (cmd.startsWith("cmd://dopub/")) {
            handled = true;
            // The title is checked before the content; either one empty shows a toast and posts
            // nothing.
            if(titleEdit.getText().toString().equals("") || titleEdit.getText().toString().length()==0){
            	UserApp.showAppToast("标题不可以为空");
            }else if (contentEdit.getText().toString().equals("") || contentEdit.getText().toString().length()==0) {
            	UserApp.showAppToast("内容不可以为空");
			}else {
				CtUrlDataLoader loader = new CtUrlDataLoader();
				loader.setCtDataEvt(new NoticePublishDataListener(this));
				loader.custDataUrl = UserApp.getBaseUrl()
						+apiPath;
				// classId is null unless the type was "class"; userId is sent as a string.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("title", titleEdit.getText().toString());
				params.put("content", contentEdit.getText().toString());
				params.put("userId", String.valueOf(UserApp.getApp().getUserId()));
				params.put("classId", classId);
				loader.postParams = params;
				loader.init(this, 1);
				loader.loadData();
			}
        } 
        else if (cmd.startsWith("cmd://return/")) {
            handled = true;
            confirmClose();
        } 
        return handled;
    }
	
	private void confirmClose() {
		// Both fields are read by CT name so that isEmpty sees the current text.
		noticeData.title = CtActEnvHelper.getCtViewValue(this, "txtTitle");
		noticeData.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
        if (noticeData.isEmpty()) {
            this.finish();
        } else {
            AlertDialog alertDialog = UserApp.createAlertBuilder(this).setTitle("关闭发布")
                    .setMessage("确定要关闭发布窗口吗？未保存的数据将丢失")
                    .setPositiveButton("是", new NoticePublishCancelListener(this))
                    .setNegativeButton("否", null).create();
            UserApp.showDialogSafely(alertDialog);
        }
    }
	
    /**
     * Built at construction, before onCreate assigns it to noticeData and the tag UI.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new NoticePublishUrlListener(this);

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
