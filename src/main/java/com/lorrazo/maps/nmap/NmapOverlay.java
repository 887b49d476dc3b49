/*
 * Hooks an overlay implements to receive the NmapMapView it is attached to or detached from;
 * NmapMapView.addOverlay calls onAttach.
 */
package com.lorrazo.maps.nmap;

public interface NmapOverlay {
	public void onAttach(NmapMapView mapView);

	public void onDetach(NmapMapView mapView);
	
}
