/*
 * Sorts a list of maps in place by the value each map holds under one key. sortMaps checks that
 * every element is a Map, then hands a MapSorter to Collections.sort, which calls compare for each
 * pair. compare tries to turn both values into doubles and orders strings with a Chinese-locale
 * Collator. It puts blank or null values first and flips the sign for descending order.
 */
package com.lorrazo.ba.util;

import com.lorrazo.ba.core.DataUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 专用排序类：针对一组具有相同键值的MAP进行排序
 */
public final class MapSorter implements java.util.Comparator {

    /**
     * Private, so instances are made only by sortMaps; case folding stays off.
     */
    private MapSorter(final String key, final boolean ascending) {
        this.key = key;
        ignoreCase = false;
        this.ascending = ascending;
    }

    @Override
    public final int compare(final Object first, final Object second) {
        Object o0 = ((Map) first).get(key);
        Object o1 = ((Map) second).get(key);
        // 不区分大小写
        if (ignoreCase) {
            if (o0 instanceof String && o1 instanceof String) {
                o0 = ((String) o0).toLowerCase();
                o1 = ((String) o1).toLowerCase();
            }
        }
        // If a conversion throws, the values keep their earlier form; when the first converts and
        // the second throws, only the first has been replaced.
        try {
            o0 = DataUtils.toDouble(o0);
            o1 = DataUtils.toDouble(o1);
        } catch (Exception ignored) {
        }
        int compareResult = 0;
        // 针对中文的比较
        final Comparator<Object> cmp = (Comparator<Object>) Collator.getInstance(Locale.CHINA);
        try {
            // 如果是字符串采用Collator的比较方式，否则调用对象的compareTo()方法
            if (o0 instanceof String && o1 instanceof String) {
                // 空串将始终被放在前面
                if (o0 == null || ((String) o0).trim().equals("")) {
                    // A blank or whitespace-only string counts as smaller than any string. Two
                    // blank strings compare as equal.
                    compareResult = (o1 == null || ((String) o1).trim().equals("")) ? 0 : -1;
                } else if (o1 == null || ((String) o1).trim().equals("")) {
                    compareResult = 1;
                } else {
                    compareResult = cmp.compare(o0, o1);
                }
            } else {
                // 为空的排在前面
                if (o0 == null) {
                    // 如果value2也为空，认为两者相同
                    compareResult = (o1 == null) ? 0 : -1;
                } else if (o1 == null) {
                    compareResult = 1;
                } else {
                    // Values of different types, or a type that is not Comparable, raise a
                    // ClassCastException here, which the catch below prints and scores as equal.
                    compareResult = ((Comparable) o0).compareTo(o1);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("排序错误 [" + o0 + "] and [" + o1 + "]" + ":" + e.getMessage());
            return 0;
        }
        // Example: values 3 and 5 give a negative result; with ascending false it becomes
        // positive, so 5 sorts first.
        if (!ascending) {
            compareResult = -compareResult;
        }
        return compareResult;
    }

    private String key;
    private boolean ignoreCase;
    private boolean ascending;

    public static void sortMaps(List records, String key, boolean ascending) {
        if (records == null || records.size() <= 0) return;
        for(int i=0; i<records.size(); i++) {
            // One non-Map element makes the method return with the list left unsorted.
            if (!(records.get(i) instanceof Map)) return;
        }
        Collections.sort(records, new MapSorter(key, ascending));
    }
}
