package com.lorrazo.ba.lib_loader;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The school screens' plug-in: it keeps, by name, the open list fragments (so that a result can
 * reload the list it changed) and the views of the entries on the classes page, and it names the
 * contact detail showUserInfo (act://showUserInfo/?id=&groupId=).
 */
public class JxtBaseLibLoader extends AppLibLoader {
	/**
	 * The lists, as references to CtPgListFragment or to one of its kinds (so the element type
	 * is left open).
	 */
	@SuppressWarnings("rawtypes")
	public static Map<String, WeakReference> xlistCache = new HashMap<String, WeakReference>();
	/**
	 * Both maps hold weak references, so a closed list or view can be collected, and get() may
	 * then return null.
	 */
	public static Map<String, WeakReference<View>> viewCache = new HashMap<String, WeakReference<View>>();

	@Override
	public void onAppInit() {
		// Registered in onAppInit, so the name showUserInfo resolves from app start.
		AppUrlManager.registerActParser("showUserInfo", "com.lorrazo.weixun.msgview.group.ContactInfoActivity");
	}
}
