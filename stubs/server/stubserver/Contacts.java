/*
 * Test-scope stand-in for the app's backend: contacts and groups.
 * A class's group holds the class's MEMBERS and the rows of classMembers; a user's contact book is the table
 * friends (newContacts adds to it); a user is inactive when ACTIVE is "0". Seeded from seed-contacts.json.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Contacts {
    private static final String[] PERSON = {"联系人类型", "联系人名称", "班级编号", "联系人编号", "手机号码", "任课课程",
            "是否班主任", "教师家长", "是否激活"};
    private static final String[] MEMBER = {"成员编号", "成员名称", "备注", "教师家长", "是否激活", "是否存在", "群编号",
            "是否班主任", "是否管理员", "是否禁言"};

    private final BackendServer s;

    Contacts(BackendServer s) {
        this.s = s;
    }

    static void install(BackendServer s) throws IOException, JSONException {
        try (InputStream in = Contacts.class.getResourceAsStream("seed-contacts.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
            for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) s.table(key).put(rows.get(i));
            }
        }
        Contacts c = new Contacts(s);
        // the signed-in user's contact book (layout act_mycontacts, paged)
        s.handle("ctuser.nx?action=contactsList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.rows("friends", "USERID", uid(r)))
                rows.add(c.person(s.find("users", "USERID", f.optString("CONTACTID")), null));
            return BackendServer.cvtPage(r, "通讯录", rows, PERSON);
        });
        // a parent's contacts: one row per class (type 7), then its people (type 1)
        s.handle("ctuser.nx?action=getJzJxtContacts", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cls : c.classesOf(uid(r))) {
                rows.add(BackendServer.obj("联系人类型", "7", "联系人名称", cls.optString("CLASSNAME"),
                        "班级编号", cls.optString("ID")));
                for (JSONObject u : c.members(cls))
                    if (!u.optString("USERID").equals(uid(r))) rows.add(c.person(u, cls));
            }
            return BackendServer.grid(rows, PERSON);
        });
        s.handle("ctuser.nx?action=querylinkman", r -> c.search(r, true));
        s.handle("ctuser.nx?action=queryJzlinkman", r -> c.search(r, false));
        s.handle("ctuser.nx?action=userInfo", r -> {
            JSONObject u = s.find("users", "USERID", r.param("resId"));
            if (u == null) return BackendServer.error("联系人不存在");
            return BackendServer.obj("ID", u.optString("USERID"), "名称", u.optString("REALNAME"),
                    "手机号码", u.optString("PHONENUM"), "教师家长", role(u), "单位", u.optString("ORGNAME"));
        });
        s.handle("ctuser.nx?action=newContacts", r -> {
            String id = r.param("resId");
            if (s.find("users", "USERID", id) == null) return BackendServer.error("联系人不存在");
            if (id.equals(uid(r)) || c.isFriend(uid(r), id)) return BackendServer.error("已是您的联系人");
            s.table("friends").put(BackendServer.obj("USERID", uid(r), "CONTACTID", id));
            return BackendServer.obj("resultCode", "0");
        });
        s.handle("ctuser.nx?action=groupInfo", r -> {
            JSONObject cls = s.find("classes", "GROUPID", r.param("resId"));
            if (cls == null) return BackendServer.error("群组不存在");
            return BackendServer.obj("ID", cls.optString("GROUPID"), "名称", cls.optString("GROUPNAME"),
                    "班级名称", cls.optString("CLASSNAME"), "人数", String.valueOf(c.members(cls).size()));
        });
        // all members of a group (GroupMembersActivity, ChatsInfoActivity)
        s.handle("ctuser.nx?action=jxtgroupMemberList", r -> BackendServer.grid(c.groupMembers(r, r.param("groupId"), ""), MEMBER));
        // the members of a group, paged (layout act_group_info)
        s.handle("ctuser.nx?action=groupMemberList", r -> BackendServer.cvtPage(r, "群成员",
                c.groupMembers(r, r.param("groupId"), ""), MEMBER));
        // the members of a group whose name holds the keyword
        s.handle("ct/cvt.nx?cvtid=17939", r -> BackendServer.cvtPage(r, "群成员查询",
                c.groupMembers(r, r.param("addparam_groupId"), r.param("addparam_keyWord")), MEMBER));
        s.handle("ctuser.nx?action=getUserPortrait", r -> {
            JSONObject p = s.find("portraits", "USERID", r.param("userId"));
            if (p == null) return BackendServer.error("没有头像");
            r.ex.getResponseHeaders().set("Content-Type", "image/png");
            return Base64.getDecoder().decode(p.optString("DATA"));
        });
    }

    private static String uid(BackendServer.Request r) {
        return r.user.optString("USERID");
    }

    /** "教职工" or "家长"; null for a student, who is no one's contact. */
    private static String role(JSONObject u) {
        String roles = u.optString("ROLENAMES");
        return roles.contains("教职工") ? "教职工" : roles.contains("学生") ? null : "家长";
    }

    static String active(JSONObject u) {
        return "0".equals(u.optString("ACTIVE")) ? "0" : "1";
    }

    /** The class's people (students left out), in the order they joined. */
    List<JSONObject> members(JSONObject cls) {
        Set<String> ids = new LinkedHashSet<>();
        JSONArray m = cls.optJSONArray("MEMBERS");
        for (int i = 0; m != null && i < m.length(); i++) ids.add(m.optString(i));
        for (JSONObject row : s.rows("classMembers", "CLASSID", cls.optString("ID"))) ids.add(row.optString("USERID"));
        List<JSONObject> res = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = s.find("users", "USERID", id);
            if (u != null && role(u) != null) res.add(u);
        }
        return res;
    }

    private List<JSONObject> classesOf(String uid) {
        List<JSONObject> res = new ArrayList<>();
        for (JSONObject cls : s.rows("classes", null, null))
            for (JSONObject u : members(cls))
                if (u.optString("USERID").equals(uid)) res.add(cls);
        return res;
    }

    private boolean isFriend(String uid, String id) {
        for (JSONObject f : s.rows("friends", "USERID", uid))
            if (f.optString("CONTACTID").equals(id)) return true;
        return false;
    }

    private String course(String uid, String classId) {
        for (String t : new String[] {"classMembers", "courses"})
            for (JSONObject row : s.rows(t, "USERID", uid))
                if (row.optString("CLASSID").equals(classId)) return row.optString("COURSE");
        return "";
    }

    /** A person as a contact row, of a class when cls is given. */
    private JSONObject person(JSONObject u, JSONObject cls) {
        String id = u.optString("USERID"), classId = cls == null ? "" : cls.optString("ID");
        return BackendServer.obj("联系人类型", "1", "联系人名称", u.optString("REALNAME"), "班级编号", classId,
                "联系人编号", id, "手机号码", u.optString("PHONENUM"), "任课课程", course(id, classId),
                "是否班主任", cls != null && cls.optString("TEACHERID").equals(id) ? "1" : "0",
                "教师家长", role(u), "是否激活", active(u));
    }

    /** The people of the user's classes (and, with friends, the user's contact book) whose name or phone holds keyWord. */
    private Object search(BackendServer.Request r, boolean friends) {
        String kw = r.param("keyWord") == null ? "" : r.param("keyWord").trim();
        if (kw.isEmpty()) return BackendServer.error("请输入查询内容");
        List<JSONObject> people = new ArrayList<>();
        for (JSONObject cls : classesOf(uid(r))) people.addAll(members(cls));
        if (friends)
            for (JSONObject f : s.rows("friends", "USERID", uid(r))) people.add(s.find("users", "USERID", f.optString("CONTACTID")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : people)
            if (!u.optString("USERID").equals(uid(r)) && (u.optString("REALNAME").contains(kw) || u.optString("PHONENUM").contains(kw)))
                rows.add(BackendServer.obj("联系人编号", u.optString("USERID"), "名称", u.optString("REALNAME"), "教师家长", role(u)));
        return BackendServer.grid(rows, "联系人编号", "名称", "教师家长");
    }

    /** The members of the group whose name holds keyWord, as the viewer sees them (是否存在: in the viewer's contacts). */
    private List<JSONObject> groupMembers(BackendServer.Request r, String groupId, String keyWord) throws Exception {
        JSONObject cls = s.find("classes", "GROUPID", groupId);
        if (cls == null) throw new IllegalArgumentException("群组不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : members(cls)) {
            String id = u.optString("USERID"), role = role(u);
            if (keyWord != null && !u.optString("REALNAME").contains(keyWord)) continue;
            boolean head = cls.optString("TEACHERID").equals(id);
            String memo = head ? "班主任" : "教职工".equals(role) ? course(id, cls.optString("ID")) + "老师" : "家长";
            rows.add(BackendServer.obj("成员编号", id, "成员名称", u.optString("REALNAME"), "备注", memo, "教师家长", role,
                    "是否激活", active(u), "是否存在", id.equals(uid(r)) || isFriend(uid(r), id) ? "1" : "0",
                    "群编号", groupId, "是否班主任", head ? "1" : "0", "是否管理员", head ? "1" : "0", "是否禁言", Chats.muted(s, cls.optString("CHATID"), id) ? "1" : "0"));
        }
        return rows;
    }
}
