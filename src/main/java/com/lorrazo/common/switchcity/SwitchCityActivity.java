/*
 * City picker screen that lays out a city list, a letter index bar and a search box, and wires
 * listeners to each one that call back into it. It then hands itself to a CityController, whose
 * cities come back to the list through showCities. The listeners and the controller work through
 * public or package fields such as cityListView, searchInput, letterIndex and sectionNames. A
 * letter popup is added to the window in onCreate and removed in onDestroy, and onStop cancels any
 * running controller task.
 */
package com.lorrazo.common.switchcity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SwitchCityActivity extends Activity {

    /**
     * Tied to this activity through attach near the end of onCreate, once every view has been
     * found.
     */
    public CityController cityController = new CityController();
	
    public ListView cityListView;
    protected MyLetterListView letterView;
    protected EditText searchInput;
    
    protected Handler handler;
    protected HidePopupTask hidePopupTask;
    /**
     * Maps a section letter to a list position for the letter bar and the search box. It stays
     * null until set, and both of them check for that.
     */
    public HashMap<String, Integer> letterIndex;
    /**
     * Indexed by list position in LetterSelectionListener.
     */
    public String[] sectionNames;   
    public TextView popupView;
    private WindowManager windowManager;

    protected int layoutId = ResourceIds.Layouts.switchCity;

    protected RelativeLayout backLayout;
    protected RelativeLayout clearLayout;
    protected TextView cityNameView;

    public boolean firstRun = true;
    /**
     * Read by HidePopupTask and set to false in onDestroy, so a hide that fires after that leaves
     * the popup alone.
     */
    protected boolean activityAlive = true;
    
    /**
     * The picker's city id: with 610061 only the cities of the loaded list can be chosen
     * (CityController.isCityOpen).
     */
    public int defaultCityId=610061;
    /** Shows the located city the app keeps instead of locating again. */
    public boolean useCache = true;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        
        // Uses layoutId, which a subclass can reassign before this call.
        setContentView(layoutId);

        cityListView = (ListView) findViewById(ResourceIds.Ids.cityListId);        
        letterView = (MyLetterListView) findViewById(ResourceIds.Ids.letterViewId);
        letterView.setOnLetterChangedListener(new LetterSelectionListener());
        
        cityNameView = (TextView)findViewById(ResourceIds.Ids.cityNameViewId);
        cityNameView.setText(UserApp.getApp().getCityName());
        
        View closeLayout = findViewById(ResourceIds.Ids.clearLayoutId);
        closeLayout.setOnClickListener(new LoadCitiesClickListener(this));
        
        backLayout = (RelativeLayout) findViewById(ResourceIds.Ids.backLayoutId);
        backLayout.setOnClickListener(new BackClickListener(this));
        
        clearLayout = (RelativeLayout) findViewById(ResourceIds.Ids.clearLayoutId);
        clearLayout.setOnClickListener(new ClearCityClickListener(this));
                
        searchInput= (EditText) findViewById(ResourceIds.Ids.searchInputId);       
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnKeyListener(new EnterKeyListener(this));

        handler = new Handler();
        hidePopupTask = new HidePopupTask();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is added straight to the window below.
        popupView = (TextView) inflater.inflate(ResourceIds.Layouts.popupCity, null);
        popupView.setVisibility(View.INVISIBLE);
        // overlay showing the selected letter
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The popup is not focusable or touchable, so touches reach the list and the bar beneath
		// it. It belongs to the window manager rather than the layout, which is why onDestroy
		// removes it.
		windowManager.addView(popupView, lp);
	
		// Called after all views and listeners are set up, so the controller gets an activity that
		// is ready to use.
		cityController.attach(this);
		
	
		// A city name the controller holds after attach replaces the app's name shown above.
		if(cityController.cityName!=null){
			cityNameView.setText(cityController.cityName);
		}
    }
    
    @Override
    protected void onResume() {
    	 activityAlive = true;
    	 super.onResume();
    }
    
    public final void showCities(final List<Map<String, String> >  cities) {
    	
    	// CityItemHolder is an inner class of CityController, hence the cityController.new form.
    	// Each call builds a new adapter over the given list and swaps it in.
    	CityController.CityItemHolder adapter = cityController.new CityItemHolder(this,cities);
        cityListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
	}
    
    
    /** The loaded list, shown whole. */
    public void setData(List<Map<String, String>> cities) {
        // Controller-facing entry point; the whole list goes to showCities unfiltered.
        showCities(cities);
    }

    private final class LetterSelectionListener implements MyLetterListView.OnLetterChangedListener{
		private SwitchCityActivity activity=SwitchCityActivity.this;
		
		@Override
        public final void onLetterChanged(String s) {
            // Touches before the index exists, or on a letter with no section, do nothing.
            if(activity.letterIndex == null)
                return;
            Integer pos =activity.letterIndex.get(s);
            if(pos==null)
            {
                return;
            }
            int position = pos.intValue();
            // One is added when the controller reports a header row, as in SearchTextWatcher.
            activity.cityListView.setSelection(activity.cityController.hasHeader() ? position+1 : position);
            activity.popupView.setText(activity.sectionNames[position]);
            activity.popupView.setText(s);
            activity.popupView.setVisibility(View.VISIBLE);
            // Dropping any pending hide first restarts the 1.5 s timer, so the popup stays up
            // while the finger moves across letters.
            activity.handler.removeCallbacks(activity.hidePopupTask);
            activity.handler.postDelayed(activity.hidePopupTask, 1500L);
		}
    	
    }
   
    private final class HidePopupTask implements Runnable {
    	private SwitchCityActivity activity=SwitchCityActivity.this;
        @Override
		public final void run() {
            if(activity.activityAlive)
            	activity.popupView.setVisibility(View.GONE);
        }
    }
    
    
    
    @Override
    public void onDestroy() {    	
    
        // popupView is null only if onCreate stopped before inflating it.
        if(popupView!=null)
            windowManager.removeView(popupView);
        
        	activityAlive = false;        
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
    	// Any controller task still running is cancelled and cleared when the screen stops.
    	if(cityController.task!=null){
    		cityController.task.cancel();
    		cityController.task=null;
    	}
        super.onStop();
    }
    
    
    
	/**
	 * Section key for a name: its first non-space character upper-cased if that is a Latin letter,
	 * otherwise '#'. Null or blank input also gives '#'. For example, "  beijing" gives "B" and
	 * "3rd" gives "#".
	 */
	public static String getSectionLetter(String str)
	{
		char firstChar;
		String pinYin;
		String section;
		if(str == null)
		{
			section = "#";
		} else
		if(str.trim().length() == 0)
		{
			section = "#";
		} else
		{
			firstChar = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if(pattern.matcher(new StringBuilder(String.valueOf(firstChar)).toString()).matches())
				pinYin = (new StringBuilder(String.valueOf(firstChar))).toString();
			else
			{
				pinYin = "#";
			}
			section = pinYin.toUpperCase();
		}
		return section;
	}

}
