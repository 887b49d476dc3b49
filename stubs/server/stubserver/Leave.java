/*
 * Test-scope stand-in for the app's backend: leave requests (a parent's request to the class teacher, read
 * and marked as read by the teacher) and school OA documents (sent by one member of staff to others, with one
 * attached file, answered by a reply that is its receipt), on the server's state; seed-leave.json beside this
 * file adds their rows and two more members of staff.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Leave {
    private static final String[] LEAVE_COLS = {"ID", "CREATEDATE", "开始时间", "结束时间", "状态值", "家长ID", "标题", "内容"};
    /** A date as the leave form writes it: 2024年10月11日, then 上午, 下午 or nothing. */
    private static final Pattern FORM_DATE = Pattern.compile("(\\d{4})年(\\d{1,2})月\\s*(\\d{1,2})日\\s*(上午|下午)?");

    private Leave() {
    }

    static void install(BackendServer s) throws IOException, JSONException {
        try (InputStream in = Leave.class.getResourceAsStream("seed-leave.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) s.table(key).put(rows.get(i));
            }
        }
        // a teacher sees the requests sent to them (of one class when classId is given), a parent their own
        s.handle("ctuser.nx?action=leaveList", r -> {
            String me = r.user.optString("USERID"), classId = r.param("classId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : s.rows("leaves", null, null))
                if (teacher(r) ? me.equals(l.optString("教师ID")) && (empty(classId) || classId.equals(l.optString("CLASSID")))
                        : me.equals(l.optString("家长ID")))
                    rows.add(l);
            Collections.reverse(rows);
            return BackendServer.cvtPage(r, "请假", rows, LEAVE_COLS);
        });
        s.handle("ctuser.nx?action=questForLeave", r -> {
            if (teacher(r))
                return BackendServer.error("只有家长可以请假");
            String begin = time(r.param("beginTime"), true), end = time(r.param("endTime"), false);
            if (empty(r.param("title")) || empty(r.param("content")) || begin == null || end == null)
                return BackendServer.error("请假信息不完整");
            if (begin.compareTo(end) >= 0)
                return BackendServer.error("结束时间早于或等于开始时间");
            String stuId = empty(r.param("stuId")) || "null".equals(r.param("stuId")) ? r.user.optString("STUID") : r.param("stuId");
            JSONObject teacherOf = null;
            for (JSONObject c : s.rows("classes", null, null))
                if (c.optJSONArray("MEMBERS") != null && c.optJSONArray("MEMBERS").toString().contains("\"" + stuId + "\""))
                    teacherOf = c;
            String teacherId = empty(r.param("teacherId")) || "null".equals(r.param("teacherId"))
                    ? teacherOf == null ? "" : teacherOf.optString("TEACHERID") : r.param("teacherId");
            JSONObject l = BackendServer.obj("ID", nextId(s, "leaves"), "CLASSID", teacherOf == null ? "" : teacherOf.optString("ID"),
                    "家长ID", r.user.optString("USERID"), "学生ID", stuId, "教师ID", teacherId, "标题", r.param("title"),
                    "内容", r.param("content"), "CREATEDATE", now(), "开始时间", begin, "结束时间", end, "状态值", "0");
            s.table("leaves").put(l);
            return BackendServer.obj("resultCode", "0", "ID", l.optString("ID"));
        });
        s.handle("ctuser.nx?action=setQuestForLeaveState", r -> {
            JSONObject l = s.find("leaves", "ID", r.param("itemId"));
            if (l == null || !l.optString("教师ID").equals(r.user.optString("USERID")))
                return BackendServer.error("请假记录不存在");
            l.put("状态值", r.param("state"));
            return BackendServer.obj("resultCode", "0");
        });

        // the documents a member of staff wrote or was sent; 回执 is the reader's reply (null while none)
        s.handle("ctuser.nx?action=oaFileList", r -> {
            String me = r.user.optString("USERID");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.rows("oaFiles", null, null)) {
                boolean author = me.equals(f.optString("作者ID"));
                if (!author && !Arrays.asList(f.optString("MEMBERS").split(",")).contains(me)) continue;
                JSONObject receipt = receipt(s, f.optString("ID"), me);
                rows.add(BackendServer.obj("ID", f.optString("ID"), "主题", f.optString("主题"), "内容", f.optString("内容"),
                        "发送时间", f.optString("发送时间"), "是否作者", author ? "1" : "0",
                        "回执", receipt == null ? JSONObject.NULL : receipt.optString("回执")));
            }
            Collections.reverse(rows);
            JSONObject page = BackendServer.cvtPage(r, "学校OA", rows, "ID");
            JSONArray items = new JSONArray();
            for (JSONObject row : rows.subList(Math.min(rows.size(), (page.optInt("pageIndex") - 1) * page.optInt("pageSize")),
                    Math.min(rows.size(), page.optInt("pageIndex") * page.optInt("pageSize"))))
                items.put(row);
            page.remove("colNameList");
            return page.put("itemList", items);
        });
        s.handle("ctuser.nx?action=getSchoolUsers", r -> {
            List<JSONObject> staff = new ArrayList<>();
            for (JSONObject u : s.rows("users", "ORGID", r.user.optString("ORGID")))
                if (u.optString("ROLENAMES").contains("教职工"))
                    staff.add(BackendServer.obj("ID", u.optString("USERID"), "真实姓名", u.optString("REALNAME")));
            return BackendServer.grid(staff, "ID", "真实姓名");
        });
        s.handle("ctuser.nx?action=sendOaFile", r -> {
            if (!teacher(r))
                return BackendServer.error("只有教职工可以发布OA文件");
            List<String> members = new ArrayList<>();
            for (String id : String.valueOf(r.param("members")).split(","))
                if (s.find("users", "USERID", id) != null) members.add(id);
            if (empty(r.param("title")) || empty(r.param("content")) || members.isEmpty())
                return BackendServer.error("OA文件信息不完整");
            List<JSONObject> files = s.rows("attachments", "SESSIONID", String.valueOf(r.param("attachSessionId")));
            JSONObject f = BackendServer.obj("ID", nextId(s, "oaFiles"), "作者ID", r.user.optString("USERID"),
                    "主题", r.param("title"), "内容", r.param("content"), "发送时间", now(), "MEMBERS", String.join(",", members),
                    "ATTACHID", files.isEmpty() ? "" : files.get(files.size() - 1).optString("ID"),
                    "ATTACHNAME", files.isEmpty() ? "" : files.get(files.size() - 1).optString("NAME"));
            s.table("oaFiles").put(f);
            return BackendServer.obj("resultCode", "0", "ID", f.optString("ID"));
        });
        // a reader's reply is their receipt; replying again replaces it
        s.handle("ctuser.nx?action=sendOaFileReplyMsg", r -> {
            String me = r.user.optString("USERID");
            JSONObject f = s.find("oaFiles", "ID", r.param("itemId"));
            if (f == null || !Arrays.asList(f.optString("MEMBERS").split(",")).contains(me))
                return BackendServer.error("OA文件不存在");
            if (empty(r.param("content")))
                return BackendServer.error("回复内容不能为空");
            JSONObject receipt = receipt(s, f.optString("ID"), me);
            if (receipt == null)
                s.table("oaReceipts").put(receipt = BackendServer.obj("OAID", f.optString("ID"), "USERID", me,
                        "姓名", r.user.optString("REALNAME")));
            receipt.put("回执", r.param("content")).put("回执时间", now());
            return BackendServer.obj("resultCode", "0");
        });
        s.handle("ctuser.nx?action=oaReceiptList", r -> {
            JSONObject f = s.find("oaFiles", "ID", r.param("itemId"));
            if (f == null || !f.optString("作者ID").equals(r.user.optString("USERID")))
                return BackendServer.error("只有发布人可以查看回执");
            return BackendServer.cvtPage(r, "回执", s.rows("oaReceipts", "OAID", f.optString("ID")), "USERID", "姓名", "回执", "回执时间");
        });
        // the document page of an OA row, for its author and the people it was sent to
        s.handle("ct/viewCtcontent.nx?cvId=711436", r -> {
            String me = r.user.optString("USERID");
            JSONObject f = s.find("oaFiles", "ID", r.param("itemId"));
            if (f == null || !me.equals(f.optString("作者ID")) && !Arrays.asList(f.optString("MEMBERS").split(",")).contains(me))
                return BackendServer.error("内容不存在");
            r.ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            return ("<html><head><meta charset=\"utf-8\"><title>" + html(f.optString("主题")) + "</title></head><body><h3>"
                    + html(f.optString("主题")) + "</h3><p>" + html(f.optString("内容")) + "</p>"
                    + (empty(f.optString("ATTACHNAME")) ? "" : "<p>附件：" + html(f.optString("ATTACHNAME")) + "</p>")
                    + "</body></html>").getBytes(UTF_8);
        });
    }

    private static boolean teacher(BackendServer.Request r) {
        return r.user.optString("ROLENAMES").contains("教职工");
    }

    private static JSONObject receipt(BackendServer s, String oaId, String userId) {
        for (JSONObject x : s.rows("oaReceipts", "OAID", oaId))
            if (x.optString("USERID").equals(userId)) return x;
        return null;
    }

    /** The form's date as yyyy-MM-dd HH:mm: a morning starts at 08:00 and ends at 12:00, an afternoon 13:00 to 17:00. */
    private static String time(String form, boolean start) {
        Matcher m = FORM_DATE.matcher(String.valueOf(form).trim());
        if (!m.matches()) return null;
        String part = m.group(4) == null ? "" : m.group(4);
        String hour = start ? ("下午".equals(part) ? "13:00" : "08:00") : ("上午".equals(part) ? "12:00" : "17:00");
        return String.format(Locale.ROOT, "%s-%02d-%02d %s", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), hour);
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String nextId(BackendServer s, String table) {
        int max = 0;
        for (JSONObject row : s.rows(table, null, null)) max = Math.max(max, row.optInt("ID"));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
