/*
 * CtActivity variant backed by CvtDataLoader that logs a "CvtActivity_View" event tagged with the
 * data id and current title when viewed.
 */
package com.lorrazo.ba.ctact;

import android.os.Bundle;

import com.lorrazo.ba.util.helpers.ActivityHelper;

public class CvtActivity extends CtActivity {
	public CvtDataLoader cvtDataLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public CtDataLoader createDataLoader() {
		return new CvtDataLoader();
	}
	public void setCtDataLoader(CtDataLoader v) {
		super.setCtDataLoader(v);
		// The typed field is filled only when the loader is a CvtDataLoader; otherwise it keeps
		// its previous value.
		if (v instanceof CvtDataLoader) cvtDataLoader = (CvtDataLoader)v;
	}
	
	@Override
	protected void doCtActViewEvent() {
		ActivityHelper.sendAppEvent(this, "CvtActivity_View", Integer.toString(ctDataLoader.dataId) + ":" + ctDataLoader.getCurTitle());	
	}
}
