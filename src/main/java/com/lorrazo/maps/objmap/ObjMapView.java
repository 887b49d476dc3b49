/*
 * A NmapMapView subclass that adds nothing beyond the code and layout-inflation constructors.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrazo.maps.nmap.NmapMapView;

public class ObjMapView extends NmapMapView{

	public ObjMapView(Context context) {
		super(context);
	}

	public ObjMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
