/*
 * Test-scope stand-in for the app's backend: the class circle.
 * Posts and comments (table bbsPosts; a comment has PID, the post or comment it answers, and ROOTID, its post),
 * praise / favourite hits (bbsHits), and the pictures uploaded under an attachSessionId (attachments), seeded from
 * seed-bbs.json beside this file. A post takes the pictures uploaded under its attachSessionId.
 */
package stubserver;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class Bbs {
    private static final String[] POST_COLS = {"ID", "标题", "内容", "发表时间", "作者名称", "附件信息", "评论信息", "评论次数"};

    private Bbs() {
    }

    static void install(BackendServer s) throws java.io.IOException, org.json.JSONException {
        try (InputStream in = Bbs.class.getResourceAsStream("seed-bbs.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray rows = seed.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) s.table(key).put(rows.get(i));
            }
        }
        for (JSONObject p : s.rows("bbsPosts", null, null))
            p.put("ROOTID", rootOf(s, p));

        // the posts of a class circle (resId: its group), newest first, a page at a time
        s.handle("ctweixun.nx?action=bbsMsgList", r -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : s.rows("bbsPosts", "PID", "0"))
                if (p.optString("RESID").equals(r.param("resId"))) posts.add(0, row(s, p));
            return page(r, posts);
        });
        // the comments of a post, oldest first
        s.handle("ctweixun.nx?action=replyList", r -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject c : s.rows("bbsPosts", "ROOTID", r.param("itemId")))
                if (!c.optString("PID").equals("0")) comments.add(row(s, c));
            return page(r, comments);
        });
        // one post with its comment count
        s.handle("ctweixun.nx?action=view", r -> {
            JSONObject p = s.find("bbsPosts", "ID", r.param("itemId"));
            return p == null ? BackendServer.error("信息不存在") : row(s, p);
        });
        // who praised a post: the header row first, the name third
        s.handle("ctweixun.nx?action=praiseList", r -> {
            JSONArray items = new JSONArray().put(new JSONArray().put("ID").put("用户编号").put("用户名称").put("时间"));
            for (JSONObject h : s.rows("bbsHits", "ITEMID", r.param("itemId")))
                if (h.optString("HITTYPE").equals("1"))
                    items.put(new JSONArray().put(h.optString("ITEMID")).put(h.optString("USERID"))
                            .put(h.optString("USERNAME")).put(h.optString("HITTIME")));
            return BackendServer.obj("itemList", items.length() > 1 ? items : new JSONArray());
        });
        // 赞 1 (once a user), 收藏 2, 取消收藏 -2 (takes the favourite away)
        s.handle("ctweixun.nx?action=hit", r -> {
            String item = r.param("itemId"), user = r.user.optString("USERID"), type = r.param("hitType");
            if (s.find("bbsPosts", "ID", item) == null)
                return BackendServer.error("信息不存在");
            String kept = type.equals("-2") ? "2" : type;
            JSONArray hits = s.table("bbsHits");
            for (int i = hits.length() - 1; i >= 0; i--) {
                JSONObject h = hits.getJSONObject(i);
                if (h.optString("ITEMID").equals(item) && h.optString("USERID").equals(user)
                        && h.optString("HITTYPE").equals(kept)) {
                    if (!type.equals("-2"))
                        return BackendServer.error("您已经" + r.param("hitTypeName") + "过了");
                    hits.remove(i);
                    return BackendServer.obj("resultCode", "0");
                }
            }
            if (type.equals("-2"))
                return BackendServer.error("您还没有收藏");
            hits.put(BackendServer.obj("ITEMID", item, "USERID", user, "HITTYPE", type,
                    "HITTYPENAME", r.param("hitTypeName"), "USERNAME", r.user.optString("REALNAME"), "HITTIME", now()));
            return BackendServer.obj("resultCode", "0");
        });
        // a post (groupId = the circle), or a comment on a post or on a comment (PID)
        s.handle("ctweixun.nx?action=newBbsMsg", r -> {
            String pid = r.param("PID") == null ? "0" : r.param("PID");
            JSONObject parent = pid.equals("0") ? null : s.find("bbsPosts", "ID", pid);
            if (!pid.equals("0") && parent == null)
                return BackendServer.error("评论的信息不存在");
            JSONArray pics = new JSONArray();
            for (JSONObject pic : s.rows("attachments", "SESSIONID", r.param("attachSessionId"))) pics.put(pic.optString("ID"));
            if (r.param("content").trim().isEmpty() && pics.length() == 0)
                return BackendServer.error("内容不能为空");
            JSONObject p = BackendServer.obj("ID", nextId(s, "bbsPosts"), "PID", pid,
                    "RESID", parent == null ? r.param("groupId") : parent.optString("RESID"),
                    "标题", r.param("title") == null ? "" : r.param("title"), "内容", r.param("content"),
                    "发表时间", now(), "作者编号", r.user.optString("USERID"), "作者名称", r.user.optString("REALNAME"),
                    "PICS", pics, "ADDRESS", r.param("address"));
            p.put("ROOTID", rootOf(s, p));
            s.table("bbsPosts").put(p);
            return BackendServer.obj("resultCode", "0", "ID", p.optString("ID"));
        });
        // uploads are kept under their sessionId in the order sent; deleteFile takes slot id (0-based) away
        s.handle("attachManager.nx?action=upload", r -> {
            List<JSONObject> mine = s.rows("attachments", "SESSIONID", r.param("sessionId"));
            if ("deleteFile".equals(r.param("command"))) {
                int slot = Integer.parseInt(r.param("id"));
                if (slot < 0 || slot >= mine.size())
                    return BackendServer.error("附件不存在");
                mine.get(slot).put("SESSIONID", "deleted:" + r.param("sessionId"));
                return BackendServer.obj("resultCode", "0");
            }
            if (r.files.isEmpty())
                return BackendServer.error("没有上传文件");
            for (Map.Entry<String, byte[]> f : r.files.entrySet())
                s.table("attachments").put(BackendServer.obj("ID", nextId(s, "attachments"), "SESSIONID", r.param("sessionId"),
                        "NAME", f.getKey(), "DATA", Base64.getEncoder().encodeToString(f.getValue())));
            return BackendServer.obj("resultCode", "0");
        });
        // a picture: sizeType 1 fits 100 px, 2 fits 400 px, 3 as uploaded
        s.handle("ctweixun.nx?action=getPic", r -> {
            JSONObject pic = s.find("attachments", "ID", r.param("picId"));
            if (pic == null)
                return BackendServer.error("图片不存在");
            byte[] data = Base64.getDecoder().decode(pic.optString("DATA"));
            int max = "1".equals(r.param("sizeType")) ? 100 : "2".equals(r.param("sizeType")) ? 400 : 0;
            r.ex.getResponseHeaders().set("Content-Type", "image/png");
            return max == 0 ? data : fit(data, max);
        });
    }

    /** A post or comment as the lists and the detail read it. */
    private static JSONObject row(BackendServer s, JSONObject p) throws Exception {
        JSONArray pics = new JSONArray();
        JSONArray ids = p.optJSONArray("PICS");
        for (int i = 0; ids != null && i < ids.length(); i++) pics.put(BackendServer.obj("ID", ids.getString(i)));
        StringBuilder comments = new StringBuilder();
        int count = 0;
        for (JSONObject c : s.rows("bbsPosts", "ROOTID", p.optString("ID")))
            if (!c.optString("PID").equals("0")) {
                comments.append(comments.length() > 0 ? "\n" : "").append(c.optString("作者名称")).append("：")
                        .append(text(s, c));
                count++;
            }
        return BackendServer.obj("ID", p.optString("ID"), "标题", p.optString("标题"), "内容", text(s, p),
                "发表时间", p.optString("发表时间"), "作者名称", p.optString("作者名称"), "附件信息", pics,
                "评论信息", comments.toString(), "评论次数", String.valueOf(count));
    }

    /** The text, with the name answered when it answers a comment. */
    private static String text(BackendServer s, JSONObject p) {
        JSONObject parent = s.find("bbsPosts", "ID", p.optString("PID"));
        if (parent == null || parent.optString("PID").equals("0")) return p.optString("内容");
        return "回复" + parent.optString("作者名称") + "：" + p.optString("内容");
    }

    private static String rootOf(BackendServer s, JSONObject p) {
        JSONObject at = p;
        while (!at.optString("PID").equals("0")) at = s.find("bbsPosts", "ID", at.optString("PID"));
        return at.optString("ID");
    }

    private static JSONObject page(BackendServer.Request r, List<JSONObject> rows) throws Exception {
        int size = Math.max(1, parse(r.param("pgsize"), 20));
        int count = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.min(Math.max(1, parse(r.param("page"), 1)), count);
        JSONArray items = new JSONArray();
        for (JSONObject row : rows.subList((page - 1) * size, Math.min(rows.size(), page * size))) {
            JSONArray cells = new JSONArray();
            for (String c : POST_COLS) cells.put(row.get(c));
            items.put(cells);
        }
        return BackendServer.obj("colNameList", new JSONArray(POST_COLS), "itemList", items,
                "pageIndex", page, "pageCount", count);
    }

    private static byte[] fit(byte[] data, int max) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null || Math.max(img.getWidth(), img.getHeight()) <= max) return data;
        double k = (double) max / Math.max(img.getWidth(), img.getHeight());
        int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    private static String nextId(BackendServer s, String table) {
        int max = 0;
        for (JSONObject row : s.rows(table, null, null)) max = Math.max(max, parse(row.optString("ID"), 0));
        return String.valueOf(max + 1);
    }

    private static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
