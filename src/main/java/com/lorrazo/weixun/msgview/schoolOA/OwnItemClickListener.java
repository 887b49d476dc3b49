/*
 * Click handler for rows whose 是否作者 flag is "1". It builds the same ShowWebView intent and URL as
 * OtherItemClickListener from the item id the binder passes in, and starts it from the binder's
 * activity.
 */
package com.lorrazo.weixun.msgview.schoolOA;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.webview.ShowWebView;

final class OwnItemClickListener implements View.OnClickListener {
	final SchoolOaMsgBinder outerBinder;

	OwnItemClickListener(final SchoolOaMsgBinder outerBinder, String itemid) {
		this.outerBinder = outerBinder;
		this.itemId = itemid;
	}
	private final String itemId;
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(outerBinder.activity,ShowWebView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// itemId is appended as given, so a null id becomes the text "null" in the URL.
		intent.putExtra("url", UserApp.getBaseUrl()+"ct/viewCtcontent.nx?cvId=711436&itemId=" + itemId );
		outerBinder.activity.startActivity(intent);
		
	}

}
