package com.lorrazo.ba.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrazo.host.AppTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class CacheTest extends AppTest {
	/**
	 * The sleeps of 1100 ms below are set just past the 1000 passed here.
	 */
	private int myMessageCount() throws Exception {
		JSONObject cv = NetUtil.requestJsonWithRetry("ctsys_cv", "cvId=10105", UserApp.getUtf8CvUrl() + "&cvId=10105&itemId=1",
				null, app, 1000, 5);
		return cv.getJSONArray("DataBand_MsgList_WmList").length() - 1;
	}

	@Test
	public void cvReplyIsReusedUntilItExpiresThenCheckedWithItsHash() throws Exception {
		assertNull(signIn("student1", "s123456"));
		assertEquals(1, myMessageCount());
		server.table("messages").put(new JSONObject().put("ID", "9").put("TOUSERID", "1003").put("TITLE", "新消息")
				.put("SENDTIME", "2024-10-01 08:00:00"));
		// The message just added is not seen yet, because the cached reply is reused.
		assertEquals(1, myMessageCount());
		Thread.sleep(1100);
		// Past expiry the reply is fetched again and shows both messages.
		assertEquals(2, myMessageCount());
		Thread.sleep(1100);
		assertEquals(2, myMessageCount());
		String key = UserApp.normalizeCacheKey(UserApp.getUtf8CvUrl() + "&cvId=10105&itemId=1");
		long expires = DataUtils.toLong(app.getCacheStore().getCacheItem("ctsys_cv", key).get("expire_time"));
		// After the second expiry the count is unchanged, but the entry's expiry lies in the
		// future again, so the entry was renewed.
		assertTrue(expires > System.currentTimeMillis());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sqldbTablesStoreFindAndRemoveRows() {
		// Creates the fav table with string columns id, type and fav_time.
		app.getCacheValue("sqldb://fav/init?id=s&type=s&fav_time=s");
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> row = new HashMap<>();
			row.put("id", "k" + i);
			row.put("type", i < 3 ? "bus" : "train");
			row.put("fav_time", Long.toString(i));
			app.callCacheApi("sqldb://fav/put", row);
		}
		List<Map<String, Object>> bus = (List<Map<String, Object>>) app.getCacheValue(
				"sqldb://fav/get?type=bus&MaxRowCount=5&OrderBy=fav_time desc");
		assertEquals(2, bus.size());
		// k1 and k2 are of type bus; sorted by fav_time descending, k2 (time 2) comes first.
		assertEquals("k2", bus.get(0).get("id"));
		assertEquals("train", ((Map<String, Object>) app.getCacheValue("sqldb://fav/getobj?id=k3")).get("type"));
		app.getCacheValue("sqldb://fav/remove?id=k3");
		assertNull(app.getCacheValue("sqldb://fav/getobj?id=k3"));
		app.getCacheValue("sqldb://fav/clear");
		assertEquals(0, ((List<?>) app.getCacheValue("sqldb://fav/get")).size());
		// droptable=YES removes the table itself, so hasCache no longer finds it.
		app.getCacheValue("sqldb://fav/clear?droptable=YES");
		assertTrue(!app.hasCache("fav"));
	}
}
