package com.lorrazo.fragment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrazo.jxt_zyvt.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen whose tabs are other screens (Activities), shown one at a time in the tab content of its
 * TabHost. The subclass names the TabHost (tabHostId, an id name of its layout) and adds each tab
 * with addTab(viewName, class): the view of that id name switches to the tab. setupTabs() then
 * wires them and shows the first. Its options menu is R.menu.main.
 */
@SuppressWarnings("deprecation")
public class CtTabActivity extends ActivityGroup {
	/** The id name of the TabHost. */
	protected String tabHostId;
	/** The tabs by the id name of the view that switches to them, in the order they were added. */
	protected final Map<String, Class<?>> tabs = new LinkedHashMap<String, Class<?>>();
	/**
	 * The TabHost's tabcontent frame holds only the screen of the tab shown.
	 */
	private FrameLayout tabContent;

	protected void addTab(String viewName, Class<?> screen) {
		tabs.put(viewName, screen);
	}

	protected void setupTabs() {
		// This needs setContentView, tabHostId and the tabs to be set first.
		tabContent = (FrameLayout) findViewById(idOf(tabHostId)).findViewById(android.R.id.tabcontent);
		for (final String name : tabs.keySet()) {
			View switcher = findViewById(idOf(name));
			// A tab whose view name is not in the layout gets no switcher, but showTab can still
			// show it.
			if (switcher != null)
				switcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTab(name);
					}
				});
		}
		// The LinkedHashMap keeps the order of adding, so the first tab added shows first.
		if (!tabs.isEmpty())
			showTab(tabs.keySet().iterator().next());
	}

	/** Starts the tab's screen the first time, shows it, and marks its switcher selected. */
	protected void showTab(String viewName) {
		// The view name is the activity id, so showing a tab again gets back its running screen.
		View screen = getLocalActivityManager().startActivity(viewName, new Intent(this, tabs.get(viewName))).getDecorView();
		// Views are swapped only when a different tab is shown. A view can have just one parent,
		// so the screen leaves any old one first.
		if (screen.getParent() != tabContent) {
			tabContent.removeAllViews();
			if (screen.getParent() instanceof ViewGroup)
				((ViewGroup) screen.getParent()).removeView(screen);
			tabContent.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		for (String name : tabs.keySet()) {
			View switcher = findViewById(idOf(name));
			if (switcher != null)
				switcher.setSelected(name.equals(viewName));
		}
	}

	private int idOf(String name) {
		// Gives 0 when the package has no id of that name.
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
