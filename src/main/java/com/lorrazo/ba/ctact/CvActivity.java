/*
 * CtActivity variant that shows a cell view backed by CvDataLoader. It logs a view event tagged
 * with the data id and title, and applies the loader's permission map to the view after the base
 * text-tag checks.
 */
package com.lorrazo.ba.ctact;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.util.helpers.ActivityHelper;

import java.util.Map;

public class CvActivity extends CtActivity {
	public CvDataLoader cvDataLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public CtDataLoader createDataLoader() {
		return new CvDataLoader();
	}
	public void setCtDataLoader(CtDataLoader v) {
		super.setCtDataLoader(v);
		// The typed field is filled only when the loader is a CvDataLoader; otherwise it keeps its
		// previous value.
		if (v instanceof CvDataLoader) cvDataLoader = (CvDataLoader)v;
	}
	
	@Override
	protected void doCtActViewEvent() {
		ActivityHelper.sendAppEvent(this, "CvActivity_View", Integer.toString(ctDataLoader.dataId) + ":" + ctDataLoader.getCurTitle());	
	}
	/**
	 * 权限控制
	 */
	@Override
	public void checkViewTextTags(View rootView, Map<String, Object> map) {
		super.checkViewTextTags(rootView,map);
		// Runs after the base check, so the permission visibility wins over any visibility set
		// there.
		cvDataLoader.checkPurviews(rootView,map);
	}
}
