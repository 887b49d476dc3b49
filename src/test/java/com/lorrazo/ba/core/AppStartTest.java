/*
 * Checks that the test app starts as NhJxtApp with an AppLibLoader among its loaders, the expected
 * login cv id, and URL handlers whose listing mentions cv and cvt.
 */
package com.lorrazo.ba.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.lib_loader.AppLibLoader;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.main.NhJxtApp;

import org.junit.Test;

public class AppStartTest extends AppTest {
	@Test
	public void appComesUpWithItsPluginsAndParsers() {
		assertTrue(app instanceof NhJxtApp);
		assertTrue(app.libLoaders.stream().anyMatch(l -> l.getClass() == AppLibLoader.class));
		assertEquals(18056, UserApp.loginCvId);
		String urls = AppUrlManager.getAllUrlInfo().toString();
		assertTrue(urls, urls.contains("cv") && urls.contains("cvt"));
	}
}
