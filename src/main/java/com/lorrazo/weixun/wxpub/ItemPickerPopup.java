/*
 * Focusable, wrap-content popup with a transparent background that shows a grid of strings.
 * Tapping a cell recolours its text against the stored "C" list, then reports the position to the
 * registered listener. The grid adapter is a static field that each new popup replaces, so setData
 * fills whichever popup was built last. setData needs at least one popup to have been constructed.
 */
package com.lorrazo.weixun.wxpub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.weixun.WxResourceIds;

import java.util.List;

public final class ItemPickerPopup extends PopupWindow implements
		AdapterView.OnItemClickListener {

	/**
	 * This listener is optional. When it is null, taps still recolour the text but notify nobody.
	 */
	private SelectListAdapter.OnItemSelectListener itemClickListener;

	public void setItemClickListener(SelectListAdapter.OnItemSelectListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	static StringSelectAdapter gridAdapter;
	private Context context;

	public ItemPickerPopup(Context context) {
		super(context);
		this.context = context;
		View mView = LayoutInflater.from(this.context).inflate(
				WxResourceIds.WxLayoutIds.popupGrid, null);
		setContentView(mView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);

		gridAdapter = new StringSelectAdapter(this.context);
		GridView gvResourceList = (GridView) mView
				.findViewById(WxResourceIds.WxViewIds.gridView);
		gvResourceList.setAdapter(gridAdapter);
		gvResourceList.setOnItemClickListener(this);
	}

	public static void setData(List<String> imageItems) {
		if (imageItems != null) {
			// The second argument is always passed as 0. A null list leaves the grid unchanged.
			gridAdapter.setItems(imageItems,0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv = (TextView)view.findViewById(WxResourceIds.WxViewIds.itemText);
        // items already contained in the stored "C" list are shown grey
        boolean b = false;
        String listCity = UserApp.getApp().getCityInfo("C");
        // Each comma-separated entry is matched exactly against the cell text. For a stored value
        // "X,Y", text "Y" turns grey and text "Z" turns black.
        String []cityStrings = listCity.split(",");
        for(int i=0;i<cityStrings.length;i++){
        	if(cityStrings[i].equals(tv.getText().toString())){
        		b = true;
        		break;
        	}
        }
        if(b){
        	tv.setTextColor(0xff939393);
        }else{
        	tv.setTextColor(Color.BLACK);
        }
		// The recolouring happens before the listener is told, and it happens whether or not a
		// listener is set.
		if (itemClickListener != null) {
			itemClickListener.onItemSelected(position);
		}
	}
}
