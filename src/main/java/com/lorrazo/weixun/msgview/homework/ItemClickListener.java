/*
 * Opens HomeworkwcqkActivity for one homework row, sending the action finiEliHomeWorkList with the
 * row's ITEMID and 标题 values. ElectronicMsgItemBinder attaches it only when publishing is enabled.
 */
package com.lorrazo.weixun.msgview.homework;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.weixun.msgview.extendO.HomeworkwcqkActivity;

import java.util.Map;

final class ItemClickListener implements View.OnClickListener {
	final ElectronicMsgItemBinder binder;
	 /**
	  * Row map captured at bind time; its values are read again on each click.
	  */
	 private final Map data;

	    ItemClickListener(ElectronicMsgItemBinder owner, Map map) {
	    	binder = owner;
	        data = map;
	    }
	    
	    public final void onClick(View view) {
	        	
	    	Intent intent = new Intent(binder.activity, HomeworkwcqkActivity.class);
	    	intent.putExtra("action", "finiEliHomeWorkList");
	    	intent.putExtra("itemId", DataUtils.toText(data.get("ITEMID")));
	    	intent.putExtra("title", DataUtils.toText(data.get("标题")));
	    	binder.activity.startActivity(intent);
	       
	    }

	
}
