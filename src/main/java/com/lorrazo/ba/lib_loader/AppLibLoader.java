package com.lorrazo.ba.lib_loader;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

/**
 * A plug-in of the app. UserApp creates one of every class of this package and calls its hooks;
 * each hook does nothing here, so a plug-in overrides only what it needs.
 */
public class AppLibLoader {
	/**
	 * Read once when the plug-in is created, so the UserApp must exist before any plug-in is made.
	 */
	protected UserApp theApp = UserApp.getApp();

	public void doHandleMessage(Message msg) {
	}

	public void onAppInit() {
	}

	public void onAppStart() {
	}

	public void onAppExit() {
	}

	public void onActResume(Activity act) {
	}

	public void onActPause(Activity act) {
	}

	public void onActStop(Activity act) {
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	public void onAppEvent(Context ctx, String eventId, String eventLabel, int count) {
	}

	public void onAppError(String desc) {
	}

	/** Returns the url to go on with, or null to cancel it. */
	public String onAppURLCall(Context ctx, View srcView, String url) {
		// The default passes the url on unchanged.
		return url;
	}

	public boolean onAppShareInfo(Context ctx, String title, String desc, Object imgData) {
		return false;
	}

	public void beforeUserLogout() {
	}

	public void afterUserLogout() {
	}

	public void afterUserLogin(boolean autoLogin) {
	}

	public void onPushMessageReceived(int msgId, String msgType, Map<String, Object> params) {
	}

	public String callCustCmd(Context ctx, String cmdName, String jobId, Object param) {
		return null;
	}

	/** A non-null result answers the request in place of the network. */
	public Object beforeNetReq(String url, String jobIdent, Map<String, Object> params, boolean saveData) {
		// The default null lets every request go to the network.
		return null;
	}

	public void afterNetReq(String url, String jobIdent, Map<String, Object> params, Object reqResult, Object reqError) {
	}
}
