/*
 * Activity whose data comes from a CtUrlDataLoader; it keeps a typed reference to that loader and
 * reports each view as an app event tagged with the data id and the current title.
 */
package com.lorrazo.ba.ctact;

import android.os.Bundle;

import com.lorrazo.ba.util.helpers.ActivityHelper;

public class CtUrlDataActivity extends CtActivity {
	public CtUrlDataLoader ctUrlDataLoader;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public CtDataLoader createDataLoader() {
		return new CtUrlDataLoader();
	}
	
	@Override
	public void setCtDataLoader(CtDataLoader loader) {
		super.setCtDataLoader(loader);
		// Other loader types leave ctUrlDataLoader unchanged.
		if (loader instanceof CtUrlDataLoader)
			this.ctUrlDataLoader = (CtUrlDataLoader)loader;
	}

	@Override
	protected void doCtActViewEvent() {
       ActivityHelper.sendAppEvent(this, "CtUrlDataActivity_View", Integer.toString(ctDataLoader.dataId)+":"+ctDataLoader.getCurTitle());
	}

}
