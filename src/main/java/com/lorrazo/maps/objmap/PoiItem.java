/*
 * Holds one point of interest built from a list of untyped maps. fromMaps reads each key through
 * DataUtils, converting icon and distance to ints and all other fields to text.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.core.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PoiItem {
	private int icon;
	private String name;
	private String address;
	private int distance;
	private String phone;
	private String typeCode;
	private String poiId;
	public String clickUrl;
	/**
	 * x and y keep the text from the source map; this class never parses them into numbers.
	 */
	private String x, y;
	
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public int getDistance() {
		return distance;
	}
	public String getPhone() {
		return phone;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getPoiId() {
    	return poiId;
    }
	
	/**
	 * Returns null for a null list; otherwise it returns one item per entry, in the same order. A
	 * null entry still yields an item, left with zero numbers and null strings.
	 */
	public static List<PoiItem> fromMaps(List<Map<String,Object>> itemsData) {
		List<PoiItem> items = null;
		if (itemsData != null) {
			items = new ArrayList<PoiItem>();
			for (Map<String,Object> itemData : itemsData) {
				PoiItem item = new PoiItem();
				if (itemData != null) {
				item.icon = DataUtils.IntParser.toInt(itemData.get("icon"));
				item.name = DataUtils.toText(itemData.get("name"));
				item.address = DataUtils.toText(itemData.get("address"));
				item.distance = DataUtils.IntParser.toInt(itemData.get("distance"));
				item.phone = DataUtils.toText(itemData.get("phone"));
				item.typeCode = DataUtils.toText(itemData.get("typeCode"));
				item.poiId = DataUtils.toText(itemData.get("poiId"));
				item.x = DataUtils.toText(itemData.get("x"));
				item.y = DataUtils.toText(itemData.get("y"));
				// This brace ends the null check, so the add below runs for every entry.
				item.clickUrl = DataUtils.toText(itemData.get("clickUrl"));}
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * tag is never set in this class; callers may attach any object to an item.
	 */
	public Object tag;
}
