// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.Graphic (the SDK can't be had): a geometry
// with its symbol.
package com.baidu.mapapi.map;

public class Graphic {
	final Geometry geometry;
	final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}
}
