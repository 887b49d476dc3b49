/*
 * Sets up shared app services at startup: it creates the cookie sync manager, initializes
 * AppHolder with the application context, then registers URL parsers and named activity parsers
 * with AppUrlManager. After each login it asks FavoriteManager to sync, and on every activity
 * resume it hands the activity to PopupHelper.
 */
package com.lorrazo.ba.lib_loader;

import android.app.Activity;
import android.webkit.CookieSyncManager;

import com.lorrazo.ba.core.AppHolder;
import com.lorrazo.ba.core.UpdateChecker;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.common.CommonUrlParsers;
import com.lorrazo.common.helpers.FavoriteManager;
import com.lorrazo.common.helpers.NotifyBar;
import com.lorrazo.common.helpers.PopupHelper;
import com.lorrazo.common.helpers.ShareHelper;
import com.lorrazo.common.select.SelectLauncher;
import com.lorrazo.common.video.PlayVideoActivity;
import com.lorrazo.common.webview.ShowWebView;

public class NettedCommonLibLoader extends AppLibLoader {
	@Override
	public void onAppInit() {
		CookieSyncManager.createInstance(theApp);
		AppHolder.getInstance().init(theApp.getApplicationContext());
		AppUrlManager.registerParser(new UpdateChecker.AutoUpdateUrlParser());
		AppUrlManager.registerParser(new PlayVideoActivity.PlayVideoUrlParser());
		AppUrlManager.registerParser(new ShowWebView.WebViewUrlParser());
		AppUrlManager.registerParser(new SelectLauncher.CtSelectUrlParser());
		AppUrlManager.registerParser(new NotifyBar.NotifyBarUrlParser());
		// These three bind a short name to an activity class given only as a string, so those
		// classes are not referenced at compile time here.
		AppUrlManager.registerActParser("switchcity","com.lorrazo.common.switchcity.SwitchCityActivity");
		AppUrlManager.registerActParser("guide","com.lorrazo.common.welcome.OperGuideActivity");
		AppUrlManager.registerActParser("dateselect","com.lorrazo.common.calendar.BaseCalendar");
		AppUrlManager.registerParser(new CommonUrlParsers.CommonUrlParser());
		AppUrlManager.registerParser(new ShareHelper.ShareUrlParser());
	}

	@Override
	public void afterUserLogin(boolean newLogin) {
		super.afterUserLogin(newLogin);
		FavoriteManager.syncIfNeeded(theApp);
	}

	@Override
	public void onActResume(Activity ctAct) {
		super.onActResume(ctAct);
		PopupHelper.onActivityResumed(ctAct);
	}
}
