/*
 * Test-scope stand-in for the app's backend: notices (bureau, school, class, other), electronic and extended
 * homework with who finished them, the teacher's courses, the attachments of extended homework and the
 * grades, all read from and written to the server's state (seeded from seed-notices.json beside this file).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Notices {
    private Notices() {
    }

    static void install(BackendServer s) {
        seed(s);
        // ctweixun.nx?action=noticeList&kind=boe|school|class|other[&classId=]
        s.handle("ctweixun.nx?action=noticeList", r -> {
            String kind = r.param("kind"), classId = r.param("classId");
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject n : s.rows("wxnotices", "KIND", kind)) {
                boolean mine = switch (kind) {
                    case "school" -> n.optString("ORGID").equals(r.user.optString("ORGID"));
                    case "class" -> n.optString("CLASSID").equals(classId);
                    case "other" -> n.optString("CLASSID").isEmpty() || n.optString("CLASSID").equals(classId);
                    default -> true;
                };
                if (mine) shown.add(n);
            }
            return page(r, newestFirst(shown, "发表时间"), "ID", "标题", "内容", "发表时间");
        });
        s.handle("ctuser.nx?action=sendClassMsg", r -> {
            if (!teacher(r)) return BackendServer.error("只有教职工可以发布班级通知");
            if (blank(r.param("title")) || blank(r.param("content"))) return BackendServer.error("标题和内容不可以为空");
            JSONObject n = BackendServer.obj("ID", nextId(s, "wxnotices", "ID"), "KIND", "class",
                    "ORGID", r.user.optString("ORGID"), "CLASSID", r.param("classId"), "标题", r.param("title"),
                    "内容", r.param("content"), "发表时间", now(), "USERID", r.param("userId"));
            s.table("wxnotices").put(n);
            return BackendServer.obj("resultCode", "0", "ID", n.optString("ID"));
        });
        // a picture sent for the homework being written, kept under its attachSessionId (sessionId)
        s.handle("attachManager.nx?command=init_upload", r -> {
            for (java.util.Map.Entry<String, byte[]> f : r.files.entrySet())
                s.table("attachments").put(BackendServer.obj("ID", nextId(s, "attachments", "ID"), "NAME", f.getKey(),
                        "DATA", java.util.Base64.getEncoder().encodeToString(f.getValue()), "SESSIONID", r.param("sessionId")));
            return BackendServer.obj("resultCode", "0");
        });
        // electronic homework; for a student (stuId) 完成情况 is "2" finished or "1" unfinished, filtered by state
        s.handle("ctuser.nx?action=eliHomeWorkList", r -> {
            String stuId = r.param("stuId"), state = r.param("state");
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject h : s.rows("elohomework", "CLASSID", r.param("classId"))) {
                JSONObject row = new JSONObject(h.toString());
                row.put("完成情况", done(s, "eli", h.optString("ITEMID"), stuId) ? "2" : "1");
                if (blank(state) || blank(stuId) || state.equals(row.optString("完成情况"))) shown.add(row);
            }
            return page(r, newestFirst(shown, "CREATEDATE"), "ITEMID", "标题", "内容", "CREATEDATE", "完成情况");
        });
        // extended homework, searched by condition in its title or text
        s.handle("ctuser.nx?action=addHomeWorkList", r -> {
            String condition = r.param("condition");
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject h : s.rows("exohomework", "CLASSID", r.param("classId")))
                if (blank(condition) || h.optString("标题").contains(condition) || h.optString("内容").contains(condition))
                    shown.add(h);
            return page(r, newestFirst(shown, "发表时间"), "itemid", "标题", "内容", "发表时间", "附件信息", "文件信息");
        });
        s.handle("ctuser.nx?action=sendExpandHomeWork", r -> {
            if (!teacher(r)) return BackendServer.error("只有教职工可以布置作业");
            if (blank(r.param("content"))) return BackendServer.error("作业内容不可以为空");
            JSONArray pictures = new JSONArray();
            for (JSONObject a : s.rows("attachments", "SESSIONID", r.param("attachSessionId")))
                pictures.put(BackendServer.obj("ID", a.optString("ID")));
            JSONObject h = BackendServer.obj("itemid", nextId(s, "exohomework", "itemid"), "CLASSID", r.param("classId"),
                    "标题", r.param("title"), "内容", r.param("content"), "发表时间", now(), "附件信息", pictures,
                    "文件信息", new JSONArray(), "USERID", r.param("userId"));
            s.table("exohomework").put(h);
            return BackendServer.obj("resultCode", "0", "itemid", h.optString("itemid"));
        });
        // the students of the homework's class, with 状态 已完成 / 未完成
        s.handle("ctuser.nx?action=finiEliHomeWorkList", r -> finished(s, "eli", "elohomework", "ITEMID", r.param("itemId")));
        s.handle("ctuser.nx?action=finiAddHomeWorkList", r -> finished(s, "add", "exohomework", "itemid", r.param("itemId")));
        s.handle("ctuser.nx?action=getTeacherCourses", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject c : s.rows("courses", "TEACHERID", r.param("userId")))
                if (c.optString("CLASSID").equals(r.param("classId"))) mine.add(c);
            return BackendServer.grid(mine, "COURSENAME");
        });
        // an extended homework's file, read with plain connections (no session), by byte range when asked
        s.handleOpen("attachManager.nx?tab=CT_JG_INFORELEASE_ATT", r -> {
            JSONObject f = s.find("homeworkfiles", "ID", r.param("id"));
            if (f == null || !f.optString("OWNER").equals(r.param("owner")) || !f.optString("PATH").equals(r.param("path")))
                return BackendServer.error("文件不存在");
            byte[] all = f.optString("TEXT").getBytes(UTF_8);
            String range = r.ex.getRequestHeaders().getFirst("Range");
            r.ex.getResponseHeaders().set("Content-Type", "text/plain");
            if (range == null || !range.startsWith("bytes=")) return all;
            String[] se = range.substring(6).split("-");
            int start = Integer.parseInt(se[0]), end = se.length > 1 ? Integer.parseInt(se[1]) : all.length - 1;
            return Arrays.copyOfRange(all, start, Math.min(end, all.length - 1) + 1);
        });
        // a student's tests ("testname" part of the name), each as 内容 "<test>：科目:分 科目:分"
        s.handle("ctuser.nx?action=achievementList", r -> {
            String name = r.param("testname");
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject g : s.rows("grades", "STUID", r.param("stuId")))
                if (blank(name) || g.optString("TESTNAME").contains(name)) {
                    JSONObject row = new JSONObject(g.toString());
                    row.put("标题", g.optString("TESTNAME"));
                    row.put("内容", g.optString("TESTNAME") + "：" + g.optString("SCORES"));
                    shown.add(row);
                }
            return page(r, newestFirst(shown, "CREATEDATE"), "ID", "标题", "内容", "CREATEDATE");
        });
    }

    private static JSONObject finished(BackendServer s, String kind, String table, String key, String itemId) {
        JSONObject h = s.find(table, key, itemId);
        if (h == null) return BackendServer.error("作业不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : s.rows("students", "CLASSID", h.optString("CLASSID")))
            rows.add(BackendServer.obj("学生编号", st.optString("STUID"), "学生名称", st.optString("学生名称"),
                    "状态", done(s, kind, itemId, st.optString("STUID")) ? "已完成" : "未完成"));
        return BackendServer.grid(rows, "学生编号", "学生名称", "状态");
    }

    private static boolean done(BackendServer s, String kind, String itemId, String stuId) {
        for (JSONObject d : s.rows("homeworkdone", "ITEMID", itemId))
            if (d.optString("KIND").equals(kind) && d.optString("STUID").equals(stuId)) return true;
        return false;
    }

    /** A page as BackendServer.cvtPage answers it, but cells that are lists (pictures, files) stay lists. */
    private static JSONObject page(BackendServer.Request r, List<JSONObject> rows, String... cols) throws JSONException {
        JSONObject p = BackendServer.cvtPage(r, "", rows, cols);
        int size = p.getInt("pageSize"), first = (p.getInt("pageIndex") - 1) * size;
        JSONArray items = p.getJSONArray("itemList");
        for (int i = 0; i < items.length(); i++)
            for (int c = 0; c < cols.length; c++)
                if (rows.get(first + i).opt(cols[c]) instanceof JSONArray)
                    items.getJSONArray(i).put(c, rows.get(first + i).opt(cols[c]));
        return p;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String col) {
        rows.sort((a, b) -> b.optString(col).compareTo(a.optString(col)));
        return rows;
    }

    private static boolean teacher(BackendServer.Request r) {
        return r.user.optString("ROLENAMES").contains("教职工");
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String nextId(BackendServer s, String table, String col) {
        int max = 0;
        for (JSONObject row : s.rows(table, null, null)) max = Math.max(max, Integer.parseInt(row.optString(col, "0")));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Appends the rows of seed-notices.json to the server's tables. */
    private static void seed(BackendServer s) {
        try (InputStream in = Notices.class.getResourceAsStream("seed-notices.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
            for (Iterator<String> k = seed.keys(); k.hasNext(); ) {
                String table = k.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) s.table(table).put(rows.get(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
