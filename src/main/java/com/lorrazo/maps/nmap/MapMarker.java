/*
 * A plain mutable holder for one map marker: title, subtitle, description, phone, address,
 * position and icon behind setters and getters, plus public clickUrl and tag fields. Nothing is
 * validated or defaulted, so every field stays null until set.
 */
package com.lorrazo.maps.nmap;

import android.graphics.drawable.Drawable;

public final class MapMarker {
	private String title;
	private LatLng position;
	private String subtitle;
	private String description;
	private String phone;
	private String address;
	private Drawable icon;

	public MapMarker() {

	}

	public String clickUrl;

	/**
	 * A free slot for caller data; the class itself never reads it.
	 */
	public Object tag;

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPosition(LatLng position) {
		this.position = position;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getTitle() {
		return title;
	}

	public final LatLng getPosition() {
		return position;
	}

	public final String getSubtitle() {
		return subtitle;
	}
	
	public final String getDescription() {
		return description;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getAddress() {
		return address;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final Drawable getIcon() {
		return icon;
	}
}
