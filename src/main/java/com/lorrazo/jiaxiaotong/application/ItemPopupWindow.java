/*
 * Wrap-content popup that lists strings; tapping a row closes the popup and reports the row's
 * position to an optional OnItemSelectListener. The constructor inflates the list layout, binds a
 * StringListAdapter to its ListView and registers the popup itself as the item-click handler, so
 * callers only need to set items and a listener before showing it.
 */
package com.lorrazo.jiaxiaotong.application;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrazo.jiaxiaotong.R;

import java.util.List;

public final class ItemPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private StringListAdapter adapter;
	private Context context;
	/**
	 * May stay null; onItemClick then only dismisses.
	 */
	private TextListAdapter.OnItemSelectListener itemSelectListener;

	public ItemPopupWindow(Context context) {
		super(context);
		this.context = context;

		View contentView = LayoutInflater.from(this.context).inflate(
				R.LayoutIds.item_popup_list, null);
		setContentView(contentView);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A transparent background drawable keeps the popup's own frame invisible so only the
		// inflated layout shows.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		listView = (ListView) contentView.findViewById(R.ViewIds.popup_list_view);
		adapter = new StringListAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public final void setOnItemSelectListener(TextListAdapter.OnItemSelectListener listener) {
		itemSelectListener = listener;
	}

	/**
	 * A null list is ignored and the previous items are kept; any other list is handed to the
	 * adapter by reference.
	 */
	public final void setItems(List<String> items) {
		if (items != null) {
			adapter.setItems(items);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// Dismisses before notifying, so the listener already sees the popup closed; i is the row
		// index into the list last passed to setItems.
		dismiss();
		if (itemSelectListener != null) {
			itemSelectListener.onItemSelected(i);
		}
	}
}
