/*
 * Shows one contact's details in a data-driven screen and wires the call and message icons to the
 * phone number it displays.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataActivity;

public class ContactInfoActivity extends CtUrlDataActivity {
	String contactId;
	
	@Override
	protected void onCreate(Bundle b) {
		Intent it = getIntent();
		it.putExtra("layout", "act_contact_info");
		// The URL template draws on the launching intent's id and groupId extras through its
		// ${INTENT[...]} placeholders, so callers must supply both.
		it.putExtra("dataUrl", "${WEBURL}/ctuser.nx?action=userInfo&userId=${USERID}&resId=${INTENT[id]}&groupId=${INTENT[groupId]}");
		super.onCreate(b);
	}
	
	@Override
	public void afterCtViewRefresh()
	{
        super.afterCtViewRefresh();
        TextView phoneTextView = (TextView) CtActEnvHelper.findViewOfCtName(this, "phonem_tv");
        ImageView imageTel = (ImageView) CtActEnvHelper.findViewOfCtName(this, "tel");
        // The listeners are attached only when the phone text view exists; the tel and message
        // icons are then assumed present, and a missing one throws NullPointerException.
        if (phoneTextView != null) imageTel.setOnClickListener(
                new CallClickListener(this, phoneTextView));

        ImageView imageMessage = (ImageView) CtActEnvHelper.findViewOfCtName(this, "message");
        if (phoneTextView != null) imageMessage.setOnClickListener(
                new SmsClickListener(this, phoneTextView));
	}

	@Override
	public void onCtUrlResult(String rawUrl, String attachData, Object execData, View fromView) {
		super.onCtUrlResult(rawUrl, attachData, execData, fromView);
        if (ctDataLoader.dataMap.size() == 100) {
        }
	}
}
