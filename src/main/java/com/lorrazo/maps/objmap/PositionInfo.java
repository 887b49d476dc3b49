/*
 * Stores a position as three integers plus an optional label and converts it to and from
 * comma-separated text such as 10,20,3,Home.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.core.DataUtils;

public final class PositionInfo {
    public String label = null;
    public Integer x, y, z;

    /**
     * 序列化
     * @return 序列化内容
     */
    @Override
    public String toString() {
        String text = label == null ? "" : label;
        return Integer.toString(x) + "," + Integer.toString(y) + "," + Integer.toString(z) + "," + text;
    }

    /**
     * 从字符串当中解析出位置信息
     * @param txt 要解析的文本
     * @return 是否解析成功
     */
    public boolean parse(String txt) {
        if (txt == null) {
            return false;
        }
        txt = txt.trim();
        if (txt.length() == 0) return false;

        String[] items = txt.split(",");
        // Fewer than three fields fails. With exactly three, any earlier label is kept, and fields
        // after the fourth are ignored.
        if (items.length < 3) return false;
        x = DataUtils.IntParser.toInt(items[0]);
        y = DataUtils.IntParser.toInt(items[1]);
        z = DataUtils.IntParser.toInt(items[2]);

        if (items.length > 3) {
            label = items[3];
        }

        return true;
    }
}
