package com.lorrazo.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.jxt_zyvt.R;

/**
 * 在应用内显示网页。extras：url（网页地址）、title（标题）、zoom（"0" 不可缩放）、
 * btn_cap 与 btn_url（标题栏右侧按钮的文字及点击打开的应用URL）。
 */
public class ShowWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_show_web_view);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// Without a title extra, the layout's own title text stays.
		if (title != null)
			((TextView) findViewById(R.id.middle_title)).setText(title);
		final String btnUrl = intent.getStringExtra("btn_url");
		String btnCap = intent.getStringExtra("btn_cap");
		// The button is set up only when both the caption and the link are non-empty; otherwise it
		// keeps the visibility the layout gives it.
		if (btnCap != null && btnCap.length() > 0 && btnUrl != null && btnUrl.length() > 0) {
			TextView btn = (TextView) findViewById(R.id.tv_more);
			btn.setText(btnCap);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link is sent through AppUrlManager, so any app link it handles can be
					// opened from here, with the tapped view passed along.
					AppUrlManager.gotoURL(ShowWebView.this, v, btnUrl);
				}
			});
		}
		WebView webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Any value other than the string "0", including no extra at all, leaves zoom on.
		boolean zoom = !"0".equals(intent.getStringExtra("zoom"));
		settings.setSupportZoom(zoom);
		settings.setBuiltInZoomControls(zoom);
		// Without a client, tapping a link on the page would hand navigation to an outside browser
		// instead of this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserApp.getApp().onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserApp.getApp().onActivityPaused(this);
	}

	/** app://webview/?url=&title=&zoom=&btn_cap=&btn_url= 打开网页界面。 */
	public static class WebViewUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "WebViewUrlParser";
		}

		@Override
		public String getDescribe() {
			return "在应用内显示网页";
		}

		@Override
		public String getUrlProtocol() {
			return "app://webview/";
		}

		@Override
		public String getSampleUrl() {
			return "app://webview/?title=帮助&url=http%3A%2F%2Fwww.edu-portal.example%2F";
		}

		@Override
		public boolean isMyUrl(String url) {
			return url.startsWith(getUrlProtocol());
		}

		@Override
		public boolean gotoUrl(Context ctx, String url) {
			if (!isMyUrl(url))
				return false;
			Intent intent = new Intent(ctx, ShowWebView.class);
			AppUrlManager.putUrlParamToIntent(url, intent);
			// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			if (!(ctx instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			return true;
		}
	}
}
