/*
 * Converts loosely typed values (strings, numbers, dates, JSON) into the int, long, double, text,
 * Date and Map forms the rest of the code uses, and provides small file, display and
 * parameter-string helpers. JSON enters through jsonToMap, which calls fillJsonMap and
 * fillJsonList recursively, and those hand scalars to toText and then to DateFormats. Tabular data
 * arrives as a header row followed by value rows; rowsToMaps, extractRows and the "DataBand_"
 * branch of fillJsonMap all turn it into one map per row keyed by the header. All methods are
 * static, and the only shared state is the fixed set of date patterns held by DateFormats.
 */
package com.lorrazo.ba.core;

import android.content.Context;

import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataUtils {
    /**
     * Returns defaultVal for null or for anything IntParser.toInt rejects with an exception, e.g.
     * "abc". An empty string or "null" still gives 0, not defaultVal, because toInt maps those to
     * 0 itself.
     */
    public static int toIntOr(Object o, int defaultVal) {
        int result = defaultVal;
        if (o != null) {
            try {
                result = IntParser.toInt(o);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static long toLong(Object o) {
        // Only the exact strings "" and "null" map to 0; any other non-numeric text such as " 5"
        // or "x" makes parseLong throw NumberFormatException to the caller.
        if (o == null || "".equals(o) || "null".equals(o)) {
            return 0L;
        } else {
            if (o instanceof String)
                return Long.parseLong((String) o);
            else if (o instanceof Number)
                return ((Number) o).longValue();
            else
                return Long.parseLong(o.toString());
        }
    }

    public static double toDouble(Object o) {
        // Same rule as toLong: null, "" and "null" give 0, and other unparseable text throws
        // NumberFormatException.
        if (o == null || "".equals(o) || "null".equals(o)) {
            return 0;
        } else {
            if (o instanceof String)
                return Double.parseDouble((String) o);
            else if (o instanceof Number)
                return ((Number) o).doubleValue();
            else
                return Double.parseDouble(o.toString());
        }
    }

    public static String toText(Object o) {
        // Dates become "yyyy-MM-dd HH:mm:ss" text through DateFormats, so they can be read back by
        // DateFormats.parse; other objects use their own toString.
        if (o == null)
            return null;
        else if (o instanceof String)
            return (String) o;
        else if (o instanceof Date)
            return DateFormats.formatDateTime((Date) o);
        else
            return o.toString();
    }

    public static String formatDate(Date d, String fmt) {
        // A new formatter is built on each call from the caller's pattern, so any pattern can be
        // used without touching the shared DateFormats instances.
        return new SimpleDateFormat(fmt).format(d);
    }

    public static String nowText() {
        return DateFormats.formatDateTime(new Date());
    }

    public static List<Map<String, Object>> rowsToMaps(List<List<Object>> dataRows) {
        // A null input gives null, while an empty list gives an empty list, so callers can tell
        // the two cases apart.
        List<Map<String, Object>> rowDatas = null;
        if (dataRows != null) {
            rowDatas = new ArrayList<Map<String, Object>>();
            if (dataRows.size() != 0) {
                // Row 0 is the header and is never emitted; each header entry must be a String or
                // the cast below throws ClassCastException.
                List headers = dataRows.get(0);
                for (int i = 1; i < dataRows.size(); i++) {
                    List<Object> tr = dataRows.get(i);
                    Map<String, Object> rd = new ArrayMap<String, Object>();
                    // Cells are matched to headers by position. A row shorter than the header
                    // yields a map with fewer keys, and a row longer than the header throws
                    // IndexOutOfBoundsException. Example: headers [id, name], row [7, "a"] gives
                    // {id=7, name=a}.
                    for (int j = 0; j < tr.size(); j++) {
                        rd.put((String) headers.get(j), tr.get(j));
                    }
                    rowDatas.add(rd);
                }
            }
        }
        return rowDatas;
    }

    /**
     * 从Map中分别提取特定位置的数据列表
     *
     * @param res      整体的数据Map
     * @param rootPath 数据列表所在的根父节点。若为空，则就是res自身
     * @param pathArr  数据列表对应的字段名
     * @param headPath 列表为二维数组时，表头所在的字段名
     * @return 提取到的输出列表
     */
    public static List<Map<String, Object>> extractRows(Map<String, Object> res,
                                                        String rootPath, String pathArr, String headPath) {
        if (res == null) {
            throw new CtRuntimeException("数据列表Map为空");
        }
        // A non-empty rootPath moves one level down first, so extractRows(res, "data", "rows",
        // "head") reads res.data.rows and res.data.head.
        if (rootPath != null && rootPath.length() > 0) {
            res = (Map<String, Object>) res.get(rootPath);
        }
        // Missing root or list key is reported with an exception rather than returning null or an
        // empty list.
        if (res == null || !res.containsKey(pathArr)) {
            throw new CtRuntimeException("未指定正确格式数据列表");
        }
        List<Map<String, Object>> rowList = null;
        List dataRows = (List) res.get(pathArr);
        // The element type of the first row picks the format: an empty list gives a new empty
        // list, map rows are returned as stored, and list rows are converted through rowsToMaps.
        if (dataRows.size() == 0) {
            rowList = new ArrayList<Map<String, Object>>();
        } else if (dataRows.get(0) instanceof Map) {
            rowList = (List<Map<String, Object>>) res.get(pathArr);
        } else if (dataRows.get(0) instanceof List) {
            // headPath must be non-null here. When the header lives under its own key it is
            // inserted at index 0 of the stored list, so the list inside res is changed. Without
            // that key the first data row is taken as the header.
            if (headPath.length() > 0 && res.containsKey(headPath)) {
                dataRows.add(0, (List) res.get(headPath));
            }
            rowList = rowsToMaps(dataRows);
        } else {
            throw new CtRuntimeException("wm数据列表格式不正确");
        }
        return rowList;
    }

    public static Map<String, Object> jsonToMap(JSONObject jo) {
        // Returns null both for a null object and when parsing throws JSONException; the partly
        // filled map is then discarded.
        Map<String, Object> res = null;
        if (jo != null) {
            Map<String, Object> tMap = new HashMap<String, Object>();
            try {
                fillJsonMap(jo, tMap);
                res = tMap;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 将JSON对象递归填充到Map中。
     * 以"DataBand_"开头、"_WmList"结尾的二维数组按首行表头转换为行Map列表，并去掉键的"_WmList"后缀。
     */
    public static void fillJsonMap(JSONObject jo, Map<String, Object> res) throws JSONException {
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object val;

            // Both isNull and the JSONObject.NULL check turn JSON null into Java null, so nulls
            // are stored as null instead of a sentinel object.
            if (jo.isNull(key)) {
                val = null;
            } else {
                val = jo.get(key);
                if (val == JSONObject.NULL)
                    val = null;
            }
            // Nested objects become HashMaps filled recursively under the same key.
            if (val instanceof JSONObject) {
                Map<String, Object> tObj = new HashMap<String, Object>();
                fillJsonMap((JSONObject) val, tObj);
                res.put(key, tObj);
                continue;
            }
            if (val instanceof JSONArray) {
                JSONArray ja = (JSONArray) val;
                // Example: key "DataBand_Orders_WmList" with [["id","qty"],[1,2]] becomes
                // "DataBand_Orders" → [{id=1, qty=2}]. Row cells keep their JSON types, unlike
                // other scalars, which are turned into text. An empty array skips this branch and
                // stays a plain list under the full key.
                if (key.startsWith("DataBand_") && key.endsWith("_WmList") && ja.length() > 0) {
                    List<String> fieldNames = new ArrayList<String>();
                    JSONArray rowArray = ja.getJSONArray(0);
                    for (int i = 0; i < rowArray.length(); i++) {
                        fieldNames.add(rowArray.getString(i));
                    }
                    List<Map<String, Object>> rsList = new ArrayList<Map<String, Object>>();
                    for (int i = 1; i < ja.length(); i++) {
                        Map<String, Object> rowMap = new ArrayMap<String, Object>();
                        rowArray = ja.getJSONArray(i);
                        for (int j = 0; j < rowArray.length(); j++) {
                            val = rowArray.get(j);
                            if (val == JSONObject.NULL || rowArray.isNull(j)) {
                                val = null;
                            }
                            // A row with more cells than header names throws
                            // IndexOutOfBoundsException from fieldNames.get(j).
                            rowMap.put(fieldNames.get(j), val);
                        }
                        rsList.add(rowMap);
                    }
                    res.remove(key);
                    // Dropping 7 characters removes exactly the "_WmList" suffix.
                    res.put(key.substring(0, key.length() - 7), rsList);
                    continue;
                }
                List<Object> tList = new ArrayList<Object>();
                fillJsonList(ja, tList);
                res.put(key, tList);
                continue;
            }
            // Scalars (numbers, booleans, strings) are stored as text through toText, so the map
            // holds only strings, nulls, maps and lists.
            res.put(key, toText(val));
        }
    }

    private static void fillJsonList(JSONArray ja, List<Object> rs) throws JSONException {
        Object o;
        for (int i = 0; i < ja.length(); i++) {
            // Array items follow the same scheme as fillJsonMap, except that objects inside arrays
            // become ArrayMaps and no "DataBand_" conversion is applied to nested arrays.
            o = ja.get(i);
            if (o instanceof JSONObject) {
                Map<String, Object> childMap = new ArrayMap<String, Object>();
                fillJsonMap((JSONObject) o, childMap);
                rs.add(childMap);
            } else if (o instanceof JSONArray) {
                List<Object> childList = new ArrayList<Object>();
                fillJsonList((JSONArray) o, childList);
                rs.add(childList);
            } else if (o == null || o == JSONObject.NULL || ja.isNull(i))
                rs.add(null);
            else
                rs.add(o.toString());
        }
    }

    /**
     * 生成不含连字符的大写UUID
     */
    public static String randomUuid() {
        // A random UUID with its four hyphens removed gives 32 uppercase hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static boolean fileExists(String filename) {
        boolean exists = false;
        try {
            // Null or empty names count as absent, and any error thrown while checking is printed
            // and also treated as absent.
            if (filename == null || filename.length() == 0) {
                return false;
            }
            exists = new File(filename).exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * 获取文件的名字，包括扩展名
     */
    public static String baseName(String fullName) {
        String res = fullName;
        if (res == null) {
            return null;
        } else {
            // Separators are tried in turn, and a later one is used only when no earlier one
            // occurs: "C:\\dir\\a.txt" gives "a.txt", but "a/b\\c" gives "b\\c" because '/' is
            // found first. With no separator the whole name is returned.
            int begin = res.lastIndexOf('/');
            if (begin < 0) {
                begin = res.lastIndexOf('\\');
            }
            if (begin < 0) {
                begin = res.lastIndexOf(':');
            }
            if (begin >= 0) {
                begin += 1;
                res = res.substring(begin);
            }
        }
        return res;
    }

    public static String uniqueFileName(String file) {
        String s = file;
        // A path that does not exist is returned as given; only an existing one gets a numbered
        // variant.
        if (fileExists(file)) {
            int i;
            String nameWithoutExt;
            // 取得文件的扩展名
            String ext;
            int lastSlash; //最后一个斜杠
            int lastDot; //最后一个点

            if (file == null) {
                ext = null;
            } else {
                // The backslash is used only when the path has no '/', the same precedence as in
                // baseName.
                lastSlash = file.lastIndexOf('/');
                if (lastSlash < 0)
                    lastSlash = file.lastIndexOf('\\');
                lastDot = file.lastIndexOf('.');
                // The dot counts as an extension start only if it lies after the last separator:
                // in "/tmp/v.1/readme" the dot belongs to the directory, so the extension is
                // empty.
                if (lastDot >= 0 && lastDot >= lastSlash)
                    ext = file.substring(lastDot);
                else
                    ext = "";
            }

            //取得文件的名称
            if (file == null) {
                nameWithoutExt = null;
            } else {
                lastSlash = file.lastIndexOf('/');
                if (lastSlash < 0)
                    lastSlash = file.lastIndexOf('\\');
                lastDot = file.lastIndexOf('.');
                if (lastDot >= 0 && lastDot >= lastSlash)
                    nameWithoutExt = file.substring(0, lastDot);
                else
                    nameWithoutExt = file + "";
            }

            // Numbering starts at 2 and rises until a free name is found: if "/tmp/a.txt" and
            // "/tmp/a(2).txt" exist, the result is "/tmp/a(3).txt". The check and any later file
            // creation are separate steps.
            for (i = 2; fileExists(s = nameWithoutExt + "("
                    + Integer.toString(i) + ")" + ext); i++) {

            }
        }
        return s;
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean ok = false;
        if (fileOrDirectory != null) {
            // Files are removed directly; directories are emptied first because a non-empty
            // directory cannot be deleted.
            if (fileOrDirectory.isFile()) {
                ok = fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                ok = true;
                // Deletion continues after a child fails, so as much as possible is removed, and
                // the result is false if any child or the directory itself could not be deleted.
                for (File child : fileOrDirectory.listFiles()) {
                    if (!deleteRecursive(child)) {
                        ok = false;
                    }
                }
                if (!fileOrDirectory.delete()) {
                    ok = false;
                }
            } else {
                // A path that is neither a file nor a directory, such as one that does not exist,
                // still goes to delete(), which then reports false.
                ok = fileOrDirectory.delete();
            }
        }

        return ok;
    }

    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 将字符串解析成map 例如 pa1=val1,其中pa1对应的值val1放到map
     */
    public static Map<String, Object> parseParams(String ls, String sp) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (ls == null || "".equals(ls)) return map;
        // Appending the separator makes the last segment end with a separator too, so the loop
        // below handles it like the others.
        ls += sp;
        int t = 0;
        String ts = null;
        // 遍历整个字符串，按分隔符切分
        while (ls.indexOf(sp) >= 0) {
            t = ls.indexOf(sp);
            ts = ls.substring(0, t).trim();
            // Only one character is skipped after each match, so sp is expected to be a single
            // character.
            ls = ls.substring(t + 1);
            // Empty segments, e.g. from ",,", are skipped, and segments with no '=' are dropped
            // without error.
            if (ts == null || ts.length() == 0)
                continue;
            if ((t = ts.indexOf('=')) != -1) {
                // 按第一个=拆分键和值
                map.put(ts.substring(0, t).trim(), ts.substring(t + 1));
            }

        }
        return map;
    }

    public static final class IntParser {
        public static int toInt(Object o) {
            // null, "" and the text "null" all give 0; other non-numeric text throws
            // NumberFormatException, which toIntOr turns into its default.
            if (o == null || "".equals(o) || "null".equals(o))
                return 0;
            else {
                if (o instanceof String)
                    return Integer.parseInt((String) o);
                else if (o instanceof Number)
                    return ((Number) o).intValue();
                else return Integer.parseInt(o.toString());
            }
        }
    }

    public static final class DateFormats {
        /**
         * dateTime is the pattern toText, nowText and formatDateTime write, and it is the first
         * one parse tries, so text written here parses back.
         */
        private static final DateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static final DateFormat slashDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        private static final DateFormat chineseDateTimeSec = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        private static final DateFormat chineseDateTimeMin = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        private static final DateFormat chineseDateMin = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        private static final DateFormat dateMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        private static final DateFormat chineseDay = new SimpleDateFormat("yyyy年MM月dd日");
        private static final DateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        private static final DateFormat slashDay = new SimpleDateFormat("yyyy/MM/dd");

        private static final DateFormat compactTimestamp = new SimpleDateFormat("yyyyMMddHHmmss");
        private static final DateFormat compactDateTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        private static final DateFormat compactDateMin = new SimpleDateFormat("yyyyMMdd HH:mm");

        private static final DateFormat time = new SimpleDateFormat("HH:mm:ss");
        private static final DateFormat timeMin = new SimpleDateFormat("HH:mm");

        private static final DateFormat chineseYearMonth = new SimpleDateFormat("yyyy年MM月");
        private static final DateFormat compactDay = new SimpleDateFormat("yyyyMMdd");
        private static final DateFormat compactMonth = new SimpleDateFormat("yyyyMM");


        private static final DateFormat[] formats = new DateFormat[]{
                dateTime, slashDateTime,
                chineseDateTimeSec, chineseDateTimeMin, chineseDateMin, dateMin,
                chineseDay, day, slashDay,
                compactTimestamp, compactDateTime, compactDateMin,
                time, timeMin,
                chineseYearMonth, compactDay, compactMonth
        };

        public static String formatDateTime(Date d) {
            // A null date gives null instead of throwing.
            return d == null ? null : dateTime.format(d);
        }

        public static Date parse(String s) {
            Date res = null;
            if (s != null) {
                s = s.trim();
                // Input is trimmed, and blank or "null" text gives a null Date instead of an
                // error.
                if (!"".equals(s) && !"null".equals(s)) {
                    try {
                        // Patterns are tried from longest to shortest because
                        // SimpleDateFormat.parse(String) accepts a matching prefix and ignores the
                        // remaining text. If "yyyy-MM-dd" came first, "2008-01-01 12:00:00" would
                        // parse as midnight and lose its time.
                        res = dateTime.parse(s);
                    } catch (ParseException e) {
                        try {
                            res = slashDateTime.parse(s);
                        } catch (ParseException e2) {
                            try {
                                res = chineseDateTimeSec.parse(s);
                            } catch (ParseException e3) {
                                try {
                                    res = chineseDateTimeMin.parse(s);
                                } catch (ParseException e4) {
                                    try {
                                        res = chineseDateMin.parse(s);
                                    } catch (ParseException e5) {
                                        try {
                                            res = dateMin.parse(s);
                                        } catch (ParseException e6) {
                                            try {
                                                res = chineseDay.parse(s);
                                            } catch (ParseException e7) {
                                                try {
                                                    res = day.parse(s);
                                                } catch (ParseException e8) {
                                                    try {
                                                        res = slashDay.parse(s);
                                                    } catch (ParseException e9) {
                                                        try {
                                                            res = compactTimestamp.parse(s);
                                                        } catch (ParseException e10) {
                                                            try {
                                                                res = compactDateTime.parse(s);
                                                            } catch (ParseException e11) {
                                                                try {
                                                                    res = compactDateMin.parse(s);
                                                                } catch (ParseException e12) {
                                                                    try {
                                                                        // Time-only inputs such as "12:30" produce a date on
                                                                        // 1970-01-01 in the default time zone, since no date
                                                                        // fields are present.
                                                                        res = time.parse(s);
                                                                    } catch (ParseException e13) {
                                                                        try {
                                                                            res = timeMin.parse(s);
                                                                        } catch (ParseException e14) {
                                                                            try {
                                                                                res = chineseYearMonth.parse(s);
                                                                            } catch (ParseException e15) {
                                                                                try {
                                                                                    // Example: "20080101" fails the compact date-time
                                                                                    // patterns because no hour follows. It also fails
                                                                                    // "HH:mm:ss" and "HH:mm", which find no ':', and
                                                                                    // "yyyy年MM月", which finds no '年', so it is parsed
                                                                                    // here as that day.
                                                                                    res = compactDay.parse(s);
                                                                                } catch (ParseException e16) {
                                                                                    try {
                                                                                        res = compactMonth.parse(s);
                                                                                    } catch (ParseException e17) {
                                                                                        // Reached only when all seventeen patterns fail; the
                                                                                        // message lists sample accepted formats.
                                                                                        throw new RuntimeException(s + " 日期格式错误，日期格式应如以下所示: " +
                                                                                                "“2008-01-01 12:00:00”，" +
                                                                                                "“2008年01月01日 12时00分00秒”，" +
                                                                                                "“2008-01-01”，" +
                                                                                                "“20080101 12:00”" +
                                                                                                "等。");
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return res;
        }

        public static String formatDay(Date day) {
            // Writes "yyyy-MM-dd", which parse reads back through its day pattern.
            return DateFormats.day.format(day);
        }

        public static String formatTime(Date date) {
            // Writes hours and minutes only, so seconds are dropped; parse reads the result back
            // as a time on 1970-01-01.
            return DateFormats.timeMin.format(date);
        }
    }

}
