/*
 * Maps one row of the common_query_history cache table to fields and back. fillFromMap reads a row
 * map, save writes every field as a row through the sqldb put call, and delete removes a row by
 * key. getKey joins historyType, city and id, so save and delete need the same three values to
 * refer to the same row. buildHistoryUrl gives the query that lists rows of one query type, newest
 * first.
 */
package com.lorrazo.ba.util.helpers;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询历史记录项，保存在本地缓存表 common_query_history 中（sqldb:// 接口）。
 * 表的 id 列是历史类型、城市和记录 id 合成的键，记录自身的 id 存在 item_id 列。
 */
public class HistoryItem {
    public static final String TABLE = "common_query_history";
    /**
     * Column names of the eight free slots, index 0 to 7; param9 is not among them because it
     * carries historyType.
     */
    private static final String[] PARAMS = {"param1", "param2", "param3", "param4", "param5", "param6", "param7", "param8"};

    public String label;
    private String id, name, city, memo, queryTime, historyType, queryType;
    private String[] params = new String[PARAMS.length];

    /**
     * 查询某类历史记录的缓存表达式；city 为空时不按城市过滤。调用方再追加 &param9=历史类型。
     */
    public static String buildHistoryUrl(String table, String city, int queryType) {
        StringBuilder url = new StringBuilder("sqldb://").append(table).append("/get?query_type=").append(queryType);
        if (city != null)
            url.append("&city=").append(NetUtil.urlEncode(city));
        return url.append("&OrderBy=query_time desc").toString();
    }

    public static String buildCacheExpr(String table, String city, int queryType) {
        return buildHistoryUrl(table, city, queryType);
    }

    public void fillFromMap(Map<String, ?> m) {
        // The row's own id column holds the composite key, so the record id comes from item_id and
        // the history type from param9.
        id = DataUtils.toText(m.get("item_id"));
        name = DataUtils.toText(m.get("name"));
        city = DataUtils.toText(m.get("city"));
        memo = DataUtils.toText(m.get("memo"));
        queryTime = DataUtils.toText(m.get("query_time"));
        queryType = DataUtils.toText(m.get("query_type"));
        historyType = DataUtils.toText(m.get("param9"));
        label = DataUtils.toText(m.get("label"));
        // Every field is overwritten, including slots whose column is missing from m.
        for (int i = 0; i < PARAMS.length; i++)
            params[i] = DataUtils.toText(m.get(PARAMS[i]));
    }

    public void loadFromMap(Map<String, ?> m) {
        fillFromMap(m);
    }

    public String getKey() {
        // String concatenation turns a null part into "null": history type "bus", city null and id
        // "7" give "bus|null|7".
        return historyType + "|" + city + "|" + id;
    }

    public String getText() {
        return name;
    }

    public void save() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", getKey());
        m.put("item_id", id);
        m.put("name", name);
        m.put("city", city);
        m.put("memo", memo);
        m.put("query_time", queryTime);
        // A null query type is stored as "0", while the other null fields go into the map as null.
        m.put("query_type", queryType == null ? "0" : queryType);
        m.put("param9", historyType);
        m.put("label", label);
        for (int i = 0; i < PARAMS.length; i++)
            m.put(PARAMS[i], params[i]);
        // The id column gets the key, so saving again with the same type, city and id writes the
        // same id value.
        UserApp.getApp().callCacheApi("sqldb://" + TABLE + "/put", m);
    }

    public void delete() {
        // The key is URL-encoded because city or id may hold characters such as & or spaces.
        UserApp.getApp().getCacheValue("sqldb://" + TABLE + "/remove?id=" + NetUtil.urlEncode(getKey()));
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getQueryTime() { return queryTime; }
    public void setQueryTime(String queryTime) { this.queryTime = queryTime; }
    public String getHistoryType() { return historyType; }
    public void setHistoryType(String historyType) { this.historyType = historyType; }
    public String getQueryType() { return queryType; }
    /** A route's history row (CustomHistoryHelper) keeps where it starts and ends in param1 and param2. */
    public String getStartName() { return params[0]; }
    public String getEndName() { return params[1]; }
    /**
     * getParam1 and getStartName read the same slot, as do getParam2 and getEndName.
     */
    public String getParam1() { return params[0]; }
    public void setParam1(String v) { params[0] = v; }
    public String getParam2() { return params[1]; }
    public void setParam2(String v) { params[1] = v; }
    public String getParam3() { return params[2]; }
    public void setParam3(String v) { params[2] = v; }
    public String getParam4() { return params[3]; }
    public void setParam4(String v) { params[3] = v; }
    public String getParam5() { return params[4]; }
    public void setParam5(String v) { params[4] = v; }
    public String getParam6() { return params[5]; }
    public void setParam6(String v) { params[5] = v; }
    public String getParam7() { return params[6]; }
    public void setParam7(String v) { params[6] = v; }
    public String getParam8() { return params[7]; }
    public void setParam8(String v) { params[7] = v; }
}
