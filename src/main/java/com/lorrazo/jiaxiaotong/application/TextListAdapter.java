/*
 * Base adapter that shows each item's toString() in a one-TextView row. setItems replaces the
 * backing list by reference, getView reuses rows through a ViewHolder kept in the view tag, and
 * getItemId is simply the position.
 */
package com.lorrazo.jiaxiaotong.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.jiaxiaotong.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TextListAdapter<T> extends BaseAdapter {
	public static final class ViewHolder {
		public TextView label;
	}

	public interface OnItemSelectListener {
		public void onItemSelected(int position);
	}

	/**
	 * Starts empty so getCount returns 0 before setItems is called.
	 */
	private List<T> items = new ArrayList<T>();

	private LayoutInflater inflater;

	public TextListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up on the next
	 * redraw; a null argument throws on size().
	 */
	public final void setItems(List<T> list) {
		items = list;
		if (items.size() <= 0) {
			items.size();
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		// Returns the item's string form rather than the item, which is why getView's cast to
		// String holds for any T; a null element throws.
		return items.get(i).toString();
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		final ViewHolder holder;
		// A reused row already carries the ViewHolder attached when it was inflated, so its label
		// lookup is not repeated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.LayoutIds.text_list_item, null);

			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.ViewIds.tv_item_label);
			convertView.setTag(holder);
		}

		String str = (String) getItem(position);
		holder.label.setText(str);

		return convertView;
	}
}
