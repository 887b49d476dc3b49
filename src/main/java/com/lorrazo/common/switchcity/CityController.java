package com.lorrazo.common.switchcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.util.LetterUtil;
import com.lorrazo.ba.util.helpers.LocationHelper;
import com.lorrazo.jxt_zyvt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the city list of SwitchCityActivity from the server (a CVT with NAME, CITY_CODE, PYCAP and
 * ENNAME), sorts it into letter sections with their index, keeps the located city in the list's header
 * row and makes the chosen city the app's current city.
 */
public class CityController {
	/** The CVT that lists the cities. */
	public static int cityCvtId = 16960;
	/** The cities of the last list loaded: the ones where the service runs. */
	private static final Set<String> openCities = new HashSet<String>();

	public SwitchCityActivity activity;
	/** The screen that shows the list (the activity). */
	public SwitchCityActivity picker;
	public CvtDataLoader dataSource;
	public LoadTask task;
	/** The whole list, sorted by section. */
	public List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
	/** The rows of the last load. */
	public List<Map<String, String>> currentData;
	public String cityName;
	public String pendingKeyword;
	public String selectedCity;
	/** The list's header row: the current city and the located city (statusText). */
	public View container;
	public TextView statusText;

	public void attach(SwitchCityActivity activity) {
		this.activity = activity;
		this.picker = activity;
		activity.letterIndex = new HashMap<String, Integer>();
		activity.sectionNames = new String[0];
		CityItemHolder holder = new CityItemHolder(activity, cities);
		// The header row reuses the city-row layout: its letter view shows the current city and
		// its city_name view shows the located city.
		container = LayoutInflater.from(activity).inflate(R.layout.act_comm_switch_city_item, activity.cityListView, false);
		TextView current = (TextView) container.findViewById(R.id.letter);
		current.setText("当前城市：" + UserApp.getApp().getCityName());
		current.setOnClickListener(new LocatedCityClickListener(holder));
		statusText = (TextView) container.findViewById(R.id.city_name);
		container.findViewById(R.id.relative).setOnClickListener(new CurrentCityClickListener(holder));
		activity.cityListView.addHeaderView(container);
		loadCities(false);
	}

	public boolean hasHeader() {
		return container != null;
	}

	public void loadCities(boolean refresh) {
		// A load still in progress is cancelled before a new loader replaces it.
		if (task != null)
			task.cancel();
		// The located-city text is cleared before every load.
		statusText.setText("");
		dataSource = new CvtDataLoader();
		dataSource.init(activity, cityCvtId);
		dataSource.setCtDataEvt(new CityDataCallback(this));
		task = new LoadTask(dataSource);
		if (refresh)
			dataSource.refreshData();
		else
			dataSource.loadData();
	}

	/** Sorts the rows into letter sections (by PYCAP, or the name's initials). */
	public void prepareCityList(List<Map<String, String>> list) {
		// PYCAP is filled in place in the row maps; a row with an empty PYCAP needs a NAME, since
		// getLetters reads every character.
		for (Map<String, String> city : list) {
			String pyCap = city.get("PYCAP");
			if (pyCap == null || pyCap.length() == 0)
				city.put("PYCAP", LetterUtil.getLetters(city.get("NAME")));
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				int bySection = section(a).compareTo(section(b));
				// Within a section, rows sort by initials regardless of case, so "bj" comes before
				// "BS".
				return bySection != 0 ? bySection : a.get("PYCAP").compareToIgnoreCase(b.get("PYCAP"));
			}
		});
		// isCityOpen reflects only the list loaded last.
		openCities.clear();
		for (Map<String, String> city : list)
			openCities.add(city.get("NAME"));
		cities = list;
	}

	/** Indexes the letter sections of the list being shown. */
	void indexSections(List<Map<String, String>> list) {
		activity.letterIndex.clear();
		// One entry per row, not per section; rows in sections A, A, B give sectionNames [A, A, B]
		// and letterIndex {A: 0, B: 2}.
		activity.sectionNames = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String s = section(list.get(i));
			activity.sectionNames[i] = s;
			// The list is sorted by section, so the first row seen is where the section starts.
			if (!activity.letterIndex.containsKey(s))
				activity.letterIndex.put(s, i);
		}
	}

	private static String section(Map<String, String> city) {
		return SwitchCityActivity.getSectionLetter(city.get("PYCAP"));
	}

	/** Shows the located city the app keeps; without one, asks for the location. */
	public void loadCache() {
		String located = UserApp.getApp().getLocationCity();
		if (located != null && located.length() > 0) {
			setLocatedCity(located);
			return;
		}
		LocationHelper locator = UserApp.createLocationHelper();
		// An exact base LocationHelper is treated like no helper at all.
		if (locator == null || locator.getClass() == LocationHelper.class) {
			statusText.setText("定位失败");
			return;
		}
		statusText.setText("正在定位...");
		// retryCount 3: the reverse-geocoded city is handed on as the place's name
		locator.retryCount = 3;
		// useCache is false, so a fresh location is requested.
		locator.init(activity, new LocationResultHandler(this), false);
	}

	public void setLocatedCity(String name) {
		// Stored in the app, so the next loadCache shows it without locating.
		UserApp.getApp().setLocationCity(name);
		statusText.setText(name);
	}

	/** Takes the typed name as the chosen city. */
	public void search(String keyword, String code) {
		// The keyword is not checked against the list; selectCity looks up its code.
		selectCity(keyword, code);
	}

	/** Makes the city the app's current one (its code from the list when not given) and closes. */
	public void selectCity(String name, String code) {
		// The code is looked up by exact NAME; with no match it stays "", and with duplicate names
		// the last match wins.
		if (code == null) {
			code = "";
			for (Map<String, String> city : cities) {
				if (name.equals(city.get("NAME")))
					code = city.get("CITY_CODE");
			}
		}
		UserApp.getApp().setCityName(name);
		UserApp.getApp().setCityCode(code);
		activity.finish();
	}

	public static boolean isCityOpen(String name) {
		return openCities.contains(name);
	}

	/** The running load of the list. */
	static final class LoadTask {
		private final CvtDataLoader loader;

		LoadTask(CvtDataLoader loader) {
			this.loader = loader;
		}

		void cancel() {
			loader.cancelDataLoading();
		}
	}

	/** The city rows: a letter heading over the first city of each section. */
	public class CityItemHolder extends BaseAdapter {
		public CityController controller = CityController.this;
		public Context context;
		private final List<Map<String, String>> items;

		public CityItemHolder(SwitchCityActivity context, List<Map<String, String>> items) {
			this.context = context;
			this.items = items;
			indexSections(items);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.act_comm_switch_city_item, parent, false);
			Map<String, String> city = items.get(position);
			String s = section(city);
			TextView letter = (TextView) row.findViewById(R.id.letter);
			letter.setText(s);
			// Set both ways on every bind because rows are recycled; a heading shows only on a
			// section's first row, which relies on the sort by section.
			letter.setVisibility(position > 0 && s.equals(section(items.get(position - 1))) ? View.GONE : View.VISIBLE);
			((TextView) row.findViewById(R.id.city_name)).setText(city.get("NAME"));
			// The listener is replaced on every bind, so a recycled row always acts on the city it
			// now shows.
			row.findViewById(R.id.relative).setOnClickListener(new CityItemClickListener(this, city));
			return row;
		}
	}
}
