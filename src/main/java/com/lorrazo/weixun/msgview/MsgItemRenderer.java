/*
 * Base row renderer: init keeps the activity and loader for subclasses, and bindView does nothing
 * until a subclass overrides it.
 */
package com.lorrazo.weixun.msgview;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

public class MsgItemRenderer {
	public Activity activity;
	protected CtDataLoader dataLoader;		
	public final void init(Activity activity, CtDataLoader dataLoader) {
		this.activity = activity;
		this.dataLoader = dataLoader;
	}	
	
	public void bindView(Map<String,Object> dataObject, View view) {

	}
}
