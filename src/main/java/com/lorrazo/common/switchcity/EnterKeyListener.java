/*
 * Key handler for the search box: on Enter it searches with the box's current text, but only when
 * the launching intent carries useReturn "1" and the controller holds a non-empty pending keyword.
 */
package com.lorrazo.common.switchcity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	
	private SwitchCityActivity activity;	
	
	EnterKeyListener(SwitchCityActivity activity) {
		this.activity = activity;
	}	
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			Bundle bd = activity.getIntent().getExtras();
			String useReturn = bd.getString("useReturn");
			if (useReturn != null && useReturn.equals("1")) {
    			if (activity.cityController.pendingKeyword != null && activity.cityController.pendingKeyword.length() > 0) {		
				    activity.cityController.search(activity.searchInput.getText().toString(), null);
				    return true;
    			}
            }
		}
		// Other keys, and Enter when any condition fails, return false so the box handles them as
		// usual.
		return false;
    }
	
}
