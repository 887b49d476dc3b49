/*
 * Test-scope stand-in for the app's backend: chats, read from and
 * written to the server's state, seeded from seed-chats.json beside this file: the user's chats, a chat's messages
 * newest first, posting a message (text, an uploaded image, a location, an uploaded voice), the uploads, the
 * pictures and voice files, the user's new-message entries, deleting a chat, a chat's info and members, and muting
 * a member.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class Chats {
    private static final String[] MSG_COLS = {"ID", "作者类型", "作者编号", "作者名称", "内容类型", "内容", "额外信息", "备注", "发表时间"};

    private Chats() {
    }

    static void install(BackendServer s) throws java.io.IOException, org.json.JSONException {
        try (InputStream in = Chats.class.getResourceAsStream("seed-chats.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
            for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) s.table(key).put(rows.get(i));
            }
        }
        for (JSONObject m : s.rows("chatMsgs", null, null))
            if (m.optString("内容类型").equals("4")) serveVoice(s, m.optString("ID"));
        Chats c = new Chats();
        s.handle("ctweixun.nx?action=chatList", r -> {
            List<JSONObject> list = new ArrayList<>();
            String me = r.user.optString("USERID");
            for (JSONObject chat : s.rows("chats", null, null)) {
                if (!member(chat, me) || hidden(s, chat.optString("ID"), me)) continue;
                List<JSONObject> msgs = messages(s, chat.optString("ID"));
                JSONObject last = msgs.isEmpty() ? new JSONObject() : msgs.get(0);
                list.add(BackendServer.obj("ID", chat.optString("ID"), "标题", chat.optString("标题"),
                        "群组编号", chat.optString("群组编号"), "最新消息时间", last.optString("发表时间"),
                        "内容类型", last.optString("内容类型"), "内容", last.optString("内容"), "发表时间", last.optString("发表时间")));
            }
            list.sort((a, b) -> b.optString("最新消息时间").compareTo(a.optString("最新消息时间")));
            return BackendServer.cvtPage(r, "消息", list, "ID", "标题", "群组编号", "最新消息时间", "内容类型", "内容", "发表时间");
        });
        s.handle("ctweixun.nx?action=chatMsgList", r -> {
            JSONObject chat = myChat(s, r);
            List<JSONObject> msgs = messages(s, chat.optString("ID"));
            for (JSONObject m : msgs) {
                JSONObject author = s.find("users", "USERID", m.optString("作者编号"));
                m.put("作者类型", "1").put("作者名称", author == null ? "" : author.optString("REALNAME"));
            }
            return BackendServer.cvtPage(r, chat.optString("标题"), msgs, MSG_COLS);
        });
        s.handle("ctweixun.nx?action=newChatMsg", r -> {
            JSONObject chat = myChat(s, r);
            String me = r.user.optString("USERID"), type = r.param("contentType"), content = r.param("content");
            if (muted(s, chat.optString("ID"), me))
                return BackendServer.error("对不起，您被禁言了！");
            if (content == null || content.isEmpty())
                return BackendServer.error("消息内容不能为空");
            String extra = "", note = "";
            JSONObject file = null;
            if ("2".equals(type) || "4".equals(type)) {
                List<JSONObject> files = s.rows("attachments", "SESSIONID", r.param("attachSessionId"));
                if (files.isEmpty())
                    return BackendServer.error("附件未上传");
                file = files.get(files.size() - 1);
                extra = "attId=" + file.optString("ID");
                note = "4".equals(type) ? r.param("recordTime") : "";
            } else if ("3".equals(type)) {
                extra = "addr=" + r.param("address") + "\nlon=" + r.param("longitude") + "\nlat=" + r.param("latitude");
            } else if (!"1".equals(type)) {
                return BackendServer.error("不支持的消息类型：" + type);
            }
            String id = String.valueOf(nextId(s, "chatMsgs"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            s.table("chatMsgs").put(BackendServer.obj("ID", id, "CHATID", chat.optString("ID"), "作者编号", me,
                    "内容类型", type, "内容", content, "额外信息", extra, "备注", note, "发表时间", now));
            if ("4".equals(type)) {
                file.put("VOICEOF", id);
                serveVoice(s, id);
            }
            return BackendServer.obj("resultCode", "0", "ID", id);
        });
        // uploads and pictures: Bbs.java (one store, table attachments)
        s.handle("ctuser.nx?action=getUserNewMsgs", r -> BackendServer.grid(unread(s, r.user.optString("USERID")), "ID", "TITLE", "CONTENT"));
        s.handle("ctuser.nx?action=setNewMsgState", r -> {
            for (JSONObject m : unread(s, r.user.optString("USERID")))
                if (m.optString("CONTENT").matches(".*[{;]itemid=" + java.util.regex.Pattern.quote(r.param("itemId")) + "[;}].*"))
                    m.put("STATE", r.param("state"));
            return BackendServer.obj("resultCode", "0");
        });
        s.handle("ctuser.nx?action=delChat", r -> {
            JSONObject chat = myChat(s, r);
            s.table("chatHidden").put(BackendServer.obj("CHATID", chat.optString("ID"), "USERID", r.user.optString("USERID")));
            return BackendServer.obj("resultCode", "0");
        });
        s.handle("ctweixun.nx?action=chatInfo", r -> {
            JSONObject chat = myChat(s, r);
            String group = chat.optString("群组编号");
            return BackendServer.obj("ID", chat.optString("ID"), "名称", chat.optString("标题"),
                    "群组编号", group.isEmpty() ? null : group, "成员人数", String.valueOf(chat.optJSONArray("MEMBERS").length()));
        });
        s.handle("ctweixun.nx?action=chatMemberList", r -> {
            JSONObject chat = myChat(s, r);
            String[] cols = {"成员编号", "成员名称", "是否禁言", "是否激活", "教师家长"};
            JSONArray items = new JSONArray().put(new JSONArray(cols));
            for (JSONObject m : c.members(s, chat)) {
                JSONArray row = new JSONArray();
                for (String col : cols) row.put(m.optString(col));
                items.put(row);
            }
            return BackendServer.obj("itemList", items);
        });
        // a class's group is answered by Contacts.java; a chat's own group here
        BackendServer.Endpoint classGroup = s.route("ctuser.nx?action=jxtgroupMemberList");
        s.handle("ctuser.nx?action=jxtgroupMemberList", r -> {
            if (classGroup != null && s.find("classes", "GROUPID", r.param("groupId")) != null)
                return classGroup.serve(r);
            JSONObject chat = s.find("chats", "群组编号", r.param("groupId"));
            if (chat == null || !member(chat, r.user.optString("USERID")))
                return BackendServer.error("群组不存在");
            return BackendServer.grid(c.members(s, chat), "是否班主任", "成员名称", "成员编号", "是否管理员", "教师家长", "是否激活", "是否禁言");
        });
        s.handle("ctuser.nx?action=setGroupMemDl", r -> {
            JSONObject chat = myChat(s, r);
            JSONObject cls = s.find("classes", "CHATID", chat.optString("ID"));
            if (cls == null || !cls.optString("TEACHERID").equals(r.user.optString("USERID")))
                return BackendServer.error("只有管理员可以设置禁言");
            String who = r.param("groupUserId");
            // the chat info lists the class group's members
            if (!member(chat, who) && new Contacts(s).members(cls).stream().noneMatch(u -> u.optString("USERID").equals(who)))
                return BackendServer.error("该用户不是群成员");
            JSONArray mutes = s.table("chatMutes");
            for (int i = mutes.length() - 1; i >= 0; i--)
                if (mutes.getJSONObject(i).optString("CHATID").equals(chat.optString("ID"))
                        && mutes.getJSONObject(i).optString("USERID").equals(who)) mutes.remove(i);
            if ("1".equals(r.param("datalevel")))
                mutes.put(BackendServer.obj("CHATID", chat.optString("ID"), "USERID", who));
            return BackendServer.obj("resultCode", "0");
        });
    }

    /** The members of a chat as the member lists show them. */
    private List<JSONObject> members(BackendServer s, JSONObject chat) {
        JSONObject cls = s.find("classes", "CHATID", chat.optString("ID"));
        String head = cls == null ? "" : cls.optString("TEACHERID");
        List<JSONObject> res = new ArrayList<>();
        JSONArray ids = chat.optJSONArray("MEMBERS");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = s.find("users", "USERID", ids.optString(i));
            String role = u.optString("ROLENAMES");
            res.add(BackendServer.obj("成员编号", u.optString("USERID"), "成员名称", u.optString("REALNAME"),
                    "是否禁言", muted(s, chat.optString("ID"), u.optString("USERID")) ? "1" : "0", "是否激活", Contacts.active(u),
                    "教师家长", role.contains("教职工") ? "教职工" : role, "是否班主任", head.equals(u.optString("USERID")) ? "1" : "0",
                    "是否管理员", head.equals(u.optString("USERID")) ? "1" : "0"));
        }
        return res;
    }

    /** The chat named by chatId, if the signed-in user is one of its members. */
    private static JSONObject myChat(BackendServer s, BackendServer.Request r) {
        JSONObject chat = s.find("chats", "ID", r.param("chatId"));
        if (chat == null || !member(chat, r.user.optString("USERID")))
            throw new IllegalArgumentException("聊天不存在或您不是成员");
        return chat;
    }

    /** A chat's messages, newest first. */
    private static List<JSONObject> messages(BackendServer s, String chatId) {
        List<JSONObject> msgs = s.rows("chatMsgs", "CHATID", chatId);
        msgs.sort((a, b) -> Integer.parseInt(b.optString("ID")) - Integer.parseInt(a.optString("ID")));
        return msgs;
    }

    private static List<JSONObject> unread(BackendServer s, String userId) {
        List<JSONObject> res = s.rows("newMsgs", "USERID", userId);
        res.removeIf(m -> !m.optString("STATE").equals("0"));
        return res;
    }

    private static boolean member(JSONObject chat, String userId) {
        JSONArray ids = chat.optJSONArray("MEMBERS");
        for (int i = 0; i < ids.length(); i++)
            if (ids.optString(i).equals(userId)) return true;
        return false;
    }

    private static boolean hidden(BackendServer s, String chatId, String userId) {
        for (JSONObject h : s.rows("chatHidden", "CHATID", chatId))
            if (h.optString("USERID").equals(userId)) return true;
        return false;
    }

    static boolean muted(BackendServer s, String chatId, String userId) {
        for (JSONObject m : s.rows("chatMutes", "CHATID", chatId))
            if (m.optString("USERID").equals(userId)) return true;
        return false;
    }

    private static int nextId(BackendServer s, String table) {
        int max = 0;
        for (JSONObject row : s.rows(table, null, null)) max = Math.max(max, Integer.parseInt(row.optString("ID", "0")));
        return max + 1;
    }

    /** The voice of message id, served as the player fetches it: without a session, at its own path. */
    private static void serveVoice(BackendServer s, String id) {
        s.handleOpen("jsp/uploadRes/chatvoice/" + id + ".amr", r -> {
            JSONObject file = s.find("attachments", "VOICEOF", id);
            if (file == null)
                return BackendServer.error("语音不存在");
            r.ex.getResponseHeaders().set("Content-Type", "audio/amr");
            return Base64.getDecoder().decode(file.optString("DATA"));
        });
    }
}
