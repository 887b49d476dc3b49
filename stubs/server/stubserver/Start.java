/*
 * Test-scope stand-in for the app's backend: the classes page (ApplicationActivity) asks for the signed-in
 * user's classes: a teacher's classes by name, a parent's children each with the class they are in.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Start {
    private Start() {
    }

    static void install(BackendServer s) {
        // CLASSNAME, TEACHERID, RESID (the class group), CHATID ("" = no chat), ID, STUNAME, STUID
        s.handle("ctuser.nx?action=queryClassName", r -> {
            JSONObject me = r.user;
            List<JSONObject> rows = new ArrayList<>();
            if (me.optString("ROLENAMES").contains("教职工")) {
                for (JSONObject c : s.rows("classes", "TEACHERID", me.optString("USERID")))
                    rows.add(row(c, null));
            } else if (me.optString("ROLENAMES").contains("家长")) {
                for (String stuId : me.optString("STUID").split(",")) {
                    JSONObject child = s.find("users", "USERID", stuId.trim());
                    for (JSONObject c : s.rows("classes", null, null))
                        if (child != null && members(c).contains(child.optString("USERID")))
                            rows.add(row(c, child));
                }
            } else
                return BackendServer.error("请您用老师或家长的账号登录！");
            return BackendServer.grid(rows, "CLASSNAME", "TEACHERID", "RESID", "CHATID", "ID", "STUNAME", "STUID");
        });
    }

    private static List<String> members(JSONObject c) {
        List<String> ids = new ArrayList<>();
        JSONArray m = c.optJSONArray("MEMBERS");
        for (int i = 0; m != null && i < m.length(); i++)
            ids.add(m.optString(i));
        return ids;
    }

    private static JSONObject row(JSONObject c, JSONObject child) {
        return BackendServer.obj("CLASSNAME", c.optString("CLASSNAME"), "TEACHERID", c.optString("TEACHERID"),
                "RESID", c.optString("GROUPID"), "CHATID", c.optString("CHATID"), "ID", c.optString("ID"),
                "STUNAME", child == null ? "" : child.optString("REALNAME"),
                "STUID", child == null ? "" : child.optString("USERID"));
    }
}
