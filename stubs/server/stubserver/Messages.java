/*
 * Test-scope stand-in for the app's backend: the signed-in user's messages (CV 10105, ct/utf8cv.nx)
 * and the notices of the user's school (CVT 16953, ct/cvt.nx), both read from the server's state.
 */
package stubserver;

import java.util.List;

import org.json.JSONObject;

final class Messages {
    private Messages() {
    }

    static void install(BackendServer s) {
        s.handle("ct/utf8cv.nx?cvId=10105", r -> {
            List<JSONObject> mine = s.rows("messages", "TOUSERID", r.user.optString("USERID"));
            mine.sort((a, b) -> b.optString("SENDTIME").compareTo(a.optString("SENDTIME")));
            String itemId = r.param("itemId");
            return BackendServer.obj("ID", itemId == null || itemId.isEmpty() ? "1" : itemId, "TITLE", "我的消息",
                    "CV_PARAMMAP", BackendServer.obj("PARAM_WMCV_ACTLAYOUT", "act_my_message",
                            "PARAM_WMCV_ITEMLAYOUT_MsgList", "res://layout/act_my_message_item_msglist"),
                    "DataBand_MsgList_WmList",
                    BackendServer.wmList(mine, "ID", "TITLE", "CONTENT", "SENDTIME", "CLICKURL"));
        });
        s.handle("ct/cvt.nx?cvtid=16953", r -> {
            List<JSONObject> notices = s.rows("notices", "ORGID", r.user.optString("ORGID"));
            notices.sort((a, b) -> b.optString("PUBTIME").compareTo(a.optString("PUBTIME")));
            return BackendServer.cvtPage(r, "通知公告", notices, "ID", "TITLE", "CONTENT", "PUBTIME", "CLICKURL");
        });
    }
}
