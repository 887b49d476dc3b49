/*
 * Test-scope stand-in for the app's backend: the city list of the city picker (CVT 16960, ct/cvt.nx, rows
 * NAME, CITY_CODE, PYCAP, ENNAME) and the stored image files (attachManager.nx?action=download&id=), both
 * read from the server's state.
 */
package stubserver;

import java.util.Base64;

import org.json.JSONObject;

final class Widgets {
    private Widgets() {
    }

    static void install(BackendServer s) {
        s.handle("ct/cvt.nx?cvtid=16960", r -> BackendServer.cvtPage(r, "城市列表", s.rows("cities", null, null),
                "NAME", "CITY_CODE", "PYCAP", "ENNAME"));
        s.handle("attachManager.nx?action=download", r -> {
            JSONObject file = s.find("attachments", "ID", r.param("id"));
            if (file == null)
                return BackendServer.error("文件不存在");
            r.ex.getResponseHeaders().set("Content-Type", "image/png");
            return Base64.getDecoder().decode(file.optString("DATA"));
        });
    }
}
