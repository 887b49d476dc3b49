// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.BMapManager (the SDK can't be had): the
// engine handle that MKSearch is bound to.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean init(MKGeneralListener listener) {
		started = true;
		return true;
	}

	public boolean isStarted() {
		return started && context != null;
	}
}
