/*
 * Test-scope stand-in for the app's backend: the account part. Registering with a code sent by SMS, finding a
 * password (CV 710088 sends a code, CV 710089 sets the new password), changing the password, saving my info, the
 * account page (CV 710090), the version check (CV 710091, from the server's setting updateInfo), files served
 * as they are (the new version's package), and the content pages (ct/viewCtcontent.nx: a message for its user,
 * a school notice for the users of its school). An SMS can't be sent here: the server keeps each one it would
 * send in the table "sms" (PHONE, CODE, TEXT).
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.obj;

import com.lorrazo.ba.util.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {
    /** The table behind the content page of a CV. */
    private static final Map<String, String> CONTENT_TABLES = Map.of("10105", "messages", "711436", "oadocs", "16953", "notices");
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static void install(BackendServer s) {
        s.handleOpen("ctuser.nx?action=getRegCode", r -> {
            String phone = phone(r.param("phone"));
            if (user(s, phone) != null) return error("该手机号已注册");
            sendCode(s, phone, "注册");
            return obj("resultCode", "0");
        });
        s.handleOpen("ctuser.nx?action=register", r -> {
            String phone = phone(r.param("phone")), name = r.param("name");
            String pwd = CryptoUtil.decodeSecure(r.param("password"));
            if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) return error("请填写完整的注册信息");
            if (user(s, phone) != null) return error("该手机号已注册");
            if (!takeCode(s, phone, r.param("code"))) return error("验证码错误");
            int id = 1000;
            for (JSONObject u : s.rows("users", null, null)) id = Math.max(id, u.optInt("USERID"));
            s.table("users").put(obj("USERID", String.valueOf(id + 1), "USERNAME", phone, "password", pwd,
                    "REALNAME", name, "ROLENAMES", "家长", "PHONENUM", phone, "GENDER", ""));
            return obj("resultCode", "0", "USERNAME", phone);
        });
        s.handleOpen("ct/utf8cv.nx?cvId=710088", r -> {
            String phone = phone(r.param("PHONE"));
            if (user(s, phone) == null) return error("该手机号未注册");
            sendCode(s, phone, "找回密码");
            return obj("ID", "1", "PHONE", phone);
        });
        s.handleOpen("ct/utf8cv.nx?cvId=710089", r -> {
            String phone = phone(r.param("PHONE"));
            String pwd = CryptoUtil.decodeSecure(r.param("PASSWORD"));
            JSONObject u = user(s, phone);
            if (u == null) return error("该手机号未注册");
            if (pwd == null || pwd.isEmpty()) return error("请输入新密码");
            if (!takeCode(s, phone, r.param("CODE"))) return error("验证码错误");
            u.put("password", pwd);
            return obj("ID", "1", "PHONE", phone);
        });
        s.handle("ctuser.nx?action=changePassword", r -> {
            String old = CryptoUtil.decodeSecure(r.param("oldPassword"));
            String pwd = CryptoUtil.decodeSecure(r.param("newPassword"));
            if (!r.user.optString("password").equals(old)) return error("原密码错误");
            if (pwd == null || pwd.isEmpty()) return error("请输入新密码");
            r.user.put("password", pwd);
            return obj("resultCode", "0");
        });
        s.handle("ctuser.nx?action=saveMyInfo", r -> {
            String name = r.param("REALNAME"), gender = r.param("GENDER"), pwd = r.param("PASSWORD");
            if (name == null || name.trim().isEmpty()) return error("姓名不能为空");
            r.user.put("REALNAME", name.trim());
            if (gender != null) r.user.put("GENDER", gender);
            if (pwd != null && !pwd.isEmpty()) r.user.put("password", CryptoUtil.decodeSecure(pwd));
            return obj("resultCode", "0");
        });
        s.handle("ct/utf8cv.nx?cvId=710090", r -> {
            JSONObject u = r.user;
            int messages = s.rows("messages", "TOUSERID", u.optString("USERID")).size();
            return obj("ID", u.optString("USERID"), "TITLE", "我的账号", "USERNAME", u.optString("USERNAME"),
                    "REALNAME", u.optString("REALNAME"), "ROLENAMES", u.optString("ROLENAMES"),
                    "ORGNAME", u.optString("ORGNAME"), "DEPTNAME", u.optString("DEPTNAME"),
                    "PHONENUM", u.optString("PHONENUM"), "MSGCOUNT", String.valueOf(messages));
        });
        s.handle("ct/utf8cv.nx?cvId=710091", r -> {
            JSONObject info = s.updateInfo;
            double current = toDouble(r.addparam("P_CURVER"));
            if (info == null || toDouble(info.optString("VERSIONSTR")) <= current) return obj("ID", "1");
            return obj("ID", "1", "UPDATEINFO", info);
        });
        s.handleOpen("files.nx", r -> {
            byte[] f = s.files.get(r.param("name"));
            return f != null ? f : error("文件不存在");
        });
        s.handle("ct/viewCtcontent.nx", r -> {
            String table = CONTENT_TABLES.get(r.param("cvId"));
            JSONObject row = table == null ? null : s.find(table, "ID", r.param("itemId"));
            if (row == null || row.has("TOUSERID") && !row.optString("TOUSERID").equals(r.user.optString("USERID"))
                    || row.has("ORGID") && !row.optString("ORGID").equals(r.user.optString("ORGID")))
                return error("内容不存在");
            String title = html(row.optString("TITLE"));
            r.ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + html(row.optString("CONTENT")) + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The account of a phone number: its user name or its phone. */
    private static JSONObject user(BackendServer s, String phone) {
        JSONObject u = s.find("users", "USERNAME", phone);
        return u != null ? u : s.find("users", "PHONENUM", phone);
    }

    private static String phone(String phone) {
        if (phone == null || !phone.trim().matches("1\\d{10}")) throw new IllegalArgumentException("手机号码格式不正确");
        return phone.trim();
    }

    /** Issues a new code for the phone, kept as the SMS the phone would get. */
    private static void sendCode(BackendServer s, String phone, String purpose) throws JSONException {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.table("sms").put(obj("PHONE", phone, "CODE", code, "TEXT", "【家校通】您的" + purpose + "验证码是" + code
                + "，请勿告诉他人。"));
    }

    /** Whether code is the last one sent to the phone; a code serves once. */
    private static boolean takeCode(BackendServer s, String phone, String code) {
        List<JSONObject> sent = s.rows("sms", "PHONE", phone);
        if (sent.isEmpty() || code == null) return false;
        JSONObject last = sent.get(sent.size() - 1);
        if (last.optBoolean("USED") || !last.optString("CODE").equals(code.trim())) return false;
        try {
            last.put("USED", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
