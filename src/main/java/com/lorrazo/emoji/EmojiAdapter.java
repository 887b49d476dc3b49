/*
 * Supplies the cells of one emoji page to an AdapterView: each position maps to an EmojiItem from
 * the list given at construction, and getView inflates or recycles a cell and picks its image from
 * the item. The count is taken once at construction, so the list must not change size afterwards.
 */
package com.lorrazo.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public final class EmojiAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * 表情集合
	 */
	private List<EmojiItem> items;

	/**
	 * 条目数
	 */
	private int count = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            这一页的表情
	 */
	public EmojiAdapter(Context context, List<EmojiItem> items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.count = items.size();
	}

	@Override
	public final int getCount() {
		return this.count;
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		EmojiItem item = this.items.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(ResourceIds.layout.emoji_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(ResourceIds.id.emoji_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled cells may still carry the previous item, so the tag is cleared first; only real
		// emoji get their item back, so a null tag marks a blank or page-end cell.
		holder.icon.setTag(null);

		// This test must come before the text test: the page-end item has no text and would
		// otherwise be drawn as a blank cell.
		if (item.getResId() == ResourceIds.drawable.emoji_page_end) {
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageResource(item.getResId());
		} else if (TextUtils.isEmpty(item.getText())) {
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageDrawable(null);
		} else {
			holder.icon.setTag(item);
			holder.icon.setImageResource(item.getResId());
		}

		return convertView;
	}

	final class ViewHolder {
		public ImageView icon;
	}
}
