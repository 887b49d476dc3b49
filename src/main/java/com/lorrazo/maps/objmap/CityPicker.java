/*
 * Builds the list of city entries for the map's city drawer and wires the drawer and grid to show
 * them. load picks a fixed set of named entries by the selected city code, or a single entry
 * parsed from the city's geo string. It then hides the drawer when there is at most one entry and
 * hands the list to a new adapter. A tap on an entry reaches listener.onCityPicked through
 * CityItemClickListener. The constructor calls load, so the activity's layout must already hold
 * the drawer, handle and grid views.
 */
package com.lorrazo.maps.objmap;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.R.DrawableIds;
import com.lorrazo.maps.R.ViewIds;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.NmapMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CityPicker {
    public NmapMapActivity activity;
    public NmapMapView mapView;
    /**
     * The listener receives the picked entry's x, y and z. If it is null, a tap only closes the
     * drawer.
     */
    public CityPickListener listener;

    private SlidingDrawer drawer;
    private GridView gridView;
    // Set while load() has hidden the drawer itself, so a later load with more entries shows it again.
    private boolean drawerHidden;
    /**
     * A new list is created on every load, and the adapter built in that load holds that same
     * list.
     */
    public List<Map<String, Object>> cityItems = null;
    
    public CityPicker(NmapMapActivity activity, NmapMapView mapView, CityPickListener listener) {
        super();
        this.activity = activity;
        this.mapView = mapView;
        this.listener = listener;
        load();
    }

    public final void load() {
    	String defaultCityGeoInfo = UserApp.getApp().getCityInfo("SEL_CITY_GEO");
    	String defaultCityCode = UserApp.getApp().getCityInfo("SEL_CITY_CODE");
    	cityItems = new ArrayList<Map<String, Object>>(); 
    	// Values stored under the SEL_CITY_ keys take priority; when one is null, the app's
    	// current city code or geo string is used instead.
    	if (defaultCityCode==null) defaultCityCode = UserApp.getApp().getCityCode();
    	if (defaultCityGeoInfo==null) defaultCityGeoInfo = UserApp.getApp().getCityGeoInfo();
    	// Each known code gets a fixed set of entries, each given as name, x, y and z.
    	if ("020".equals(defaultCityCode)) {
        	addCity("全　市", 113298851, 23120136, 10);
        	addCity("天河区", 113347457, 23146223, 13);
        	addCity("越秀区", 113279792, 23139665, 13);
        	addCity("海珠区", 113326835, 23081293, 12);
        	addCity("荔湾区", 113231903, 23093452, 13);
        	addCity("黄埔区", 113474624, 23107345, 12);
        	addCity("萝岗区", 113504493, 23153757, 12);
        	addCity("白云区", 113263648, 23224763, 12);
        	addCity("番禺区", 113339866, 22986661, 12);
    	} else if ("0756".equals(defaultCityCode)) {
        	addCity("全　市", 113422912, 22256626, 11);
        	addCity("香洲区", 113531410, 22254253, 13);
        	addCity("金湾区", 113353904, 22129478, 13);
        	addCity("斗门区", 113230308, 22289035, 12);
    	} else if ("025".equals(defaultCityCode)) {
        	addCity("玄武区", 118811949, 32054128, 13);
        	addCity("鼓楼区", 118768604, 32085478, 13);
        	addCity("栖霞区", 118821905, 32123160, 13);
        	addCity("白下区", 118798387, 32036321, 13);
        	addCity("建邺区", 118765429, 32041160, 13);
        	addCity("雨花台区", 118794868, 32001096, 13);
        	addCity("秦淮区", 118787659, 32026388, 13);
        	addCity("浦口区", 118722470, 32164605, 13);
        	addCity("六合区", 118861173, 32352896, 13);
    	} else if ("0512".equals(defaultCityCode)) {
        	addCity("相城区", 120629979, 31396793, 13);
        	addCity("吴中区", 120632210, 31270549, 13);
        	addCity("吴江区", 120640364, 31157725, 13);
        	addCity("姑苏区", 120616761, 31308103, 13);
        	addCity("虎丘区", 120573803, 31294205, 13);
        	addCity("常熟市", 120753103, 31658819, 13);
        	addCity("昆山市", 120958323, 31381518, 13);
        	addCity("太仓市", 121110972, 31452312, 13);
        	addCity("张家港市", 120541440, 31865295, 13);
        } else if ("0511".equals(defaultCityCode)) {
        	addCity("京口区", 119482330, 32204363, 13);
        	addCity("润州区", 119425338, 32200151, 13);
        	addCity("丹徒区", 119445595, 32136937, 13);
        	addCity("扬中市", 119828502, 32242000, 13);
        	addCity("丹阳市", 119577361, 31997663, 13);
        	addCity("句容市", 119174936, 31952715, 13);
    	} else {
            // Any other code yields at most one entry, and none at all when the geo string fails
            // to parse.
            PositionInfo pi = new PositionInfo();
            if (pi.parse(defaultCityGeoInfo)) {
                addCity("全　市", pi.x.intValue(), pi.y.intValue(), pi.z.intValue());
            }
    	}
    	drawer = (SlidingDrawer) activity.findViewById(ViewIds.city_drawer);
    	// With zero or one entry there is nothing to choose, so the drawer is set to GONE.
    	if (cityItems.size()<=1) {
    		drawer.setVisibility(View.GONE);
    	} else if (drawerHidden) {
    		drawer.setVisibility(View.VISIBLE);
    	}
    	drawerHidden = cityItems.size()<=1;
        ImageButton lbtnOpen = (ImageButton) activity.findViewById(ViewIds.city_drawer_handle);
        // The open, close and scroll listeners are set again on each load, replacing those from
        // the previous call.
        drawer.setOnDrawerOpenListener(new DrawerOpenedListener(lbtnOpen));
        drawer.setOnDrawerCloseListener(new DrawerClosedListener(lbtnOpen));
        drawer.setOnDrawerScrollListener(new DrawerScrollListener());
        gridView =  (GridView) activity.findViewById(ViewIds.city_grid);
        // A fresh adapter is built each time, bound to the newly built list.
        CityListAdapter adapter = new CityListAdapter(activity, cityItems, drawer, CityPicker.this);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * show reloads before opening, so the drawer reflects the current city values.
     */
    public final void show() {
        load();
        drawer.open();
    }

    /**
     * Closes the drawer; the map stays where it is.
     */
    public final void stop() {
        drawer.close();
    }

    //往城市列表中添加地点
    private void addCity(String name, int x, int y, int z) {
        // itemName is read by the adapter, and x, y and z are read by the click listener.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("itemImage", DrawableIds.city_item_icon);
        item.put("itemName", name);
        item.put("x", x);
        item.put("y", y);
        item.put("z", z);
        cityItems.add(item);
    }
    
    /**
     * onCityPicked is called with the stored x and y, and with z raised by one when the map view
     * is large.
     */
    public interface CityPickListener {
        void onCityPicked(int x, int y, int z);
    }
}
