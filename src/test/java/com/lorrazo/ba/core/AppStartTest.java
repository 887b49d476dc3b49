package com.lorrazo.ba.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.lib_loader.AppLibLoader;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.main.NhJxtApp;

import org.junit.Test;

public class AppStartTest extends AppTest {
	@Test
	public void appComesUpWithItsPluginsParsersAndNativeLibrary() {
		assertTrue(app instanceof NhJxtApp);
		assertTrue(app.libLoaders.stream().anyMatch(l -> l.getClass() == AppLibLoader.class));
		assertEquals(18056, UserApp.loginCvId);
		String urls = AppUrlManager.getAllUrlInfo().toString();
		assertTrue(urls, urls.contains("cv") && urls.contains("cvt"));
		String digest = BaJni.getBaJni().jniCall("10105", "a=1");
		assertNotNull(digest);
		assertEquals(digest, BaJni.getBaJni().jniCall("10105", "a=1"));
		assertTrue(!digest.equals(BaJni.getBaJni().jniCall("10105", "a=2")));
	}
}
