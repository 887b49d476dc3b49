// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.Symbol (the SDK can't be had): the colour
// and width a line is drawn with.
package com.baidu.mapapi.map;

public class Symbol {
	Color lineColor;
	int lineWidth;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
