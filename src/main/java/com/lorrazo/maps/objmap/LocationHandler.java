/*
 * Handles message 1001 for the location overlay on the handler's thread and reports the overlay's
 * current point to its listener.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Message;

import com.lorrazo.maps.nmap.LatLng;

final class LocationHandler extends Handler {
	private NmapLocationOverlay owner;

	LocationHandler(NmapLocationOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// 强制更新
		case 1001:
			LatLng point = owner.getCurrentPoint();
			// A missing point or a zero latitude counts as no fix yet, so the listener gets
			// onStart instead of a point.
			if(point == null || point.getLatE6() == 0){
				if(owner.listener != null)
					owner.listener.onStart();
			}else{
				if(owner.listener != null)
					owner.listener.onFirstFix(point);
			}
		break;
		}
	}
}
