/*
 * Shows a fixed list of prebuilt page views in a ViewPager, adding a view when its page is created
 * and removing it when destroyed.
 */
package com.lorrazo.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class EmojiPagerAdapter extends PagerAdapter {
	/**
	 * 视图集合
	 */
	private List<View> views;

	public EmojiPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public final int getCount() {
		return this.views.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public final void destroyItem(View container, int position,
			Object object) {
		((ViewPager) container).removeView(this.views.get(position));
	}

	/**
	 * The view itself serves as the page key, which is why isViewFromObject compares identity.
	 */
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(this.views.get(position));

		return this.views.get(position);
	}
}
