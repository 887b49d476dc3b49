package com.lorrazo.fragment.pglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.jxt_zyvt.classbbs.ClassIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PgListUrlExecListenerTest extends AppTest {
	@Test
	public void theScreensHandlerIsAskedFirstAndRefreshPgListReloadsFromTheServer() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		ClassIndexActivity act = Robolectric.buildActivity(ClassIndexActivity.class).setup().get();
		CtPgListFragment list = (CtPgListFragment) act.getFragmentById(R.id.frg_wxlist_contacts);
		waitFor(() -> list.listAdapter.getCount() == 3);
		List<String> asked = new ArrayList<>();
		list.urlExecEvent = (a, v, url) -> asked.add(url) && url.startsWith("cmd://mine/");
		PgListUrlExecListener urls = new PgListUrlExecListener(list);

		assertTrue(urls.doExecUrl(act, null, "cmd://mine/"));
		assertFalse(urls.doExecUrl(act, null, "cmd://other/"));
		JSONArray classes = server.table("classes");
		classes.put(new JSONObject().put("ID", "901").put("CLASSNAME", "新班级").put("TEACHERID", "1001"));
		try {
			assertTrue(urls.doExecUrl(act, null, "cmd://refreshPgList/"));
			waitFor(() -> list.listAdapter.getCount() == 4);
		} finally {
			// The server is static and shared by the tests of the process, so the added class is
			// removed even if the wait times out, leaving the three rows the other tests expect.
			classes.remove(classes.length() - 1);
		}
		assertEquals(List.of("cmd://mine/", "cmd://other/", "cmd://refreshPgList/"), asked);
	}
}
