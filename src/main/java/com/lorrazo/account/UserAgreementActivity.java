/*
 * Shows the user agreement screen with a titled history panel and a close button, and reports its
 * pause and resume to the app object.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.helpers.HistoryPanel;

public class UserAgreementActivity extends Activity{
	protected HistoryPanel titleBar=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		titleBar = new HistoryPanel();
		// The panel is initialised with this activity before its title text is set.
		titleBar.init(this);
		titleBar.titleText.setText("用户协议");
		findViewById(R.id.close_button).setOnClickListener(new UserAgreementCloseListener(this));
	}


	@Override
	protected void onPause() {
		super.onPause();
		UserApp.getApp().onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserApp.getApp().onActivityResumed(this);
	}
}
