/*
 * Loads query history entries from the app cache and shows them in the activity's history list,
 * hiding the history layout when there is nothing to show. bind must run first so that the layout,
 * list, activity and listener are set. loadHistory then refills the inherited items list, and
 * showHistory turns a list of HistoryItem objects into two-column rows. Taps go to the bound
 * listener through RecallItemClickListener, and long presses open the delete dialog through
 * HistoryLongClickListener, which later calls notifyReload.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.HistoryItem;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;
import com.lorrazo.common.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class CustomHistoryHelper extends QueryHistoryHelper{
	 /**
	  * Null when the layout has no history_list view; showHistory then still makes the layout
	  * visible but renders no rows.
	  */
	 private ListView historyList;
	 

	 @Override
	 public final void bind(Activity activity, QueryHistoryHelper.HistoryListener listener) {
		this.activity = activity;
		historyLayout = (RelativeLayout)this.activity.findViewById(ResourceIds.id.history_layout);
		historyList = (ListView)this.activity.findViewById(ResourceIds.id.history_list);
		this.listener =listener;
	}
	 @Override
	public final void loadHistory() {
		items.clear();

		String city = UserApp.getApp().getCityCode();
		// Train-number history is stored without a city, so for that keyword the city part is
		// null; every other keyword is scoped to the current city code, and the URL-encoded
		// keyword is appended as param9.
		String cacheExpr = HistoryItem.buildCacheExpr("common_query_history","SERVES_TRAIN_NUMBER".equals(this.keyword)?null:city, queryType) + "&param9=" + NetUtil.urlEncode(keyword);
		Object obj = UserApp.getApp().getCacheValue(cacheExpr);
		// Any result other than a List, including null, leaves items empty after the clear above.
		if (!(obj instanceof List<?>))
			return;
		List<?> lists = (List<?>)obj;
		
		for(Object row:lists){
			Map<String,?> map = (Map<String, ?>)row;
			HistoryItem item  = new HistoryItem();
			item.loadFromMap(map);
			items.add(item);
		}
		
	}
	 @Override
	 public final void showHistory(List items) {
			// The parameter shadows the items field, so both the rows and the long-press handler
			// use the list passed in here.
			if (items.size() > 0 && historyLayout != null) {
	            historyLayout.setVisibility(View.VISIBLE);
	            if (historyView != null) {
	            	renderHistory(historyView, items);
	            } else {
	            	if (historyList == null) return;
	            	
	            	ListView lv = historyList;
	            	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	            	
	            	
	            	for(int i = 0; i< items.size(); i++) {
	            		Map<String, Object> map = new HashMap<String, Object>();
	            		HistoryItem item = (HistoryItem) items.get(i);
	            		// Train-number rows show the entry name as memo and start-end as the title
	            		// (start A and end B give A-B); violation rows use the stored memo; all
	            		// other rows show the current city name.
	            		if("SERVES_TRAIN_NUMBER".equals(item.getQueryType())){
	            			map.put("memo",item.getName());
	            			map.put("name",item.getStartName()+"-"+item.getEndName());
	            			
	            		}else if("SERVES_VIOLATION".equals(item.getQueryType())){
	            			map.put("memo",item.getMemo());
	            			map.put("name",item.getName());
	            			
	            		}else{
	            			map.put("memo",UserApp.getApp().getCityName());
	            			map.put("name",item.getName());
	            			
	            		}
	            		list.add(map);
	            		
	            	}
	            	
        			lv.setAdapter(new SimpleAdapter(lv.getContext(), //context
        				list, //dataSet
        				ResourceIds.layout.history_list_item, //XML file for each row
        				new String[] { "memo", "name" }, //data column names
        				//View IDs
	           			new int[] { ResourceIds.id.history_item_memo,ResourceIds.id.history_item_name }));
	            	
	            			
	
        			// Must come after setAdapter, because adjustListHeight measures the adapter's
        			// rows and returns early if there is no adapter.
        			HistoryPanel.adjustListHeight(lv);
        			lv.setOnItemClickListener(new RecallItemClickListener(this));
        			lv.setOnItemLongClickListener(new HistoryLongClickListener(this, items));
	            }
	        } else {
	 		    if (historyLayout != null) historyLayout.setVisibility(View.GONE);
		    }
	}
}
