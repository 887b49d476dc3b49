package com.lorrazo.fragment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;

import com.lorrazo.jxt_zyvt.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen whose tabs are other screens (Activities) shown in its TabHost. The subclass names the
 * TabHost (tabHostId, an id name of its layout) and adds each tab with addTab(viewName, class):
 * the view of that id name switches to the tab. setupTabs() then builds them; the first tab shows.
 * Its options menu is R.menu.main.
 */
@SuppressWarnings("deprecation")
public class CtTabActivity extends ActivityGroup {
	/** The id name of the TabHost. */
	protected String tabHostId;
	/** The tabs by the id name of the view that switches to them, in the order they were added. */
	protected final Map<String, Class<?>> tabs = new LinkedHashMap<String, Class<?>>();
	protected TabHost tabHost;

	protected void addTab(String viewName, Class<?> screen) {
		tabs.put(viewName, screen);
	}

	protected void setupTabs() {
		tabHost = (TabHost) findViewById(idOf(tabHostId));
		tabHost.setup(getLocalActivityManager());
		for (Map.Entry<String, Class<?>> tab : tabs.entrySet()) {
			final String name = tab.getKey();
			tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(new Intent(this, tab.getValue())));
			View switcher = findViewById(idOf(name));
			if (switcher != null)
				switcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTab(name);
					}
				});
		}
		if (!tabs.isEmpty())
			showTab(tabs.keySet().iterator().next());
	}

	/** Shows the tab; its switcher is the one selected. */
	protected void showTab(String viewName) {
		tabHost.setCurrentTabByTag(viewName);
		for (String name : tabs.keySet()) {
			View switcher = findViewById(idOf(name));
			if (switcher != null)
				switcher.setSelected(name.equals(viewName));
		}
	}

	private int idOf(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
