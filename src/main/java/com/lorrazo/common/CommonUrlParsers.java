package com.lorrazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrazo.account.LoginActivity;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.AppUrlParserIntf;

/**
 * 通用的应用URL：登录、注销、拨打电话。
 */
public final class CommonUrlParsers {
	private CommonUrlParsers() {
	}

	/**
	 * app://login/?returnurl= 打开登录界面；app://logout/ 确认后注销，结果交回调用界面；
	 * app://tel/?tel= 与 app://calltaxitel/?tel=&taxi= 打开拨号。
	 */
	public static final class CommonUrlParser implements AppUrlParserIntf {
		private final LoginActivity.LoginHelper loginHelper = new LoginActivity.LoginHelper();

		@Override
		public String getParserName() {
			return "CommonUrlParser";
		}

		@Override
		public String getDescribe() {
			return "登录、注销与拨打电话";
		}

		@Override
		public String getUrlProtocol() {
			return "app://login/";
		}

		@Override
		public String getSampleUrl() {
			return "app://tel/?tel=10086";
		}

		@Override
		public boolean isMyUrl(String url) {
			// Matching is by prefix only, so the query after the path does not affect it.
			return url.startsWith("app://login/") || url.startsWith("app://logout/")
					|| url.startsWith("app://tel/") || url.startsWith("app://calltaxitel/");
		}

		@Override
		public boolean gotoUrl(Context ctx, String url) {
			if (!isMyUrl(url))
				return false;
			if (url.startsWith("app://login/")) {
				loginHelper.login(ctx, url);
			} else if (url.startsWith("app://logout/")) {
				// Logout needs an Activity, so ctx must be one here or the cast throws
				// ClassCastException.
				loginHelper.confirmLogout((Activity) ctx, url);
			} else {
				// Both tel and calltaxitel read only the tel parameter; a missing one opens the
				// dialer with an empty number.
				String tel = NetUtil.getUrlParam(url, "tel");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel)));
				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// non-Activity context.
				if (!(ctx instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
			return true;
		}
	}
}
