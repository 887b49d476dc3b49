/*
 * Page-change listener that keeps the fragment's currentPage and dots in step with the pager and
 * bounces off the blank first and last pages back to the nearest emoticon page.
 */
package com.lorrazo.emoji;

import android.support.v4.view.ViewPager;

final class EmoticonPageListener implements ViewPager.OnPageChangeListener {

		final EmoticonFragment fragment;

		EmoticonPageListener(EmoticonFragment emoticonFragment) {
			this.fragment = emoticonFragment;
		}

		@Override
		public final void onPageSelected(int page) {
			// Converts the pager index to an adapters index, so pager page 1 becomes emoticon page
			// 0.
			fragment.currentPage = page - 1;
			fragment.selectDot(page);
				// 首尾为空白页，滑到时跳回相邻页
				if (page == fragment.dots.size() - 1 || page == 0) {
					if (page == 0) {
						fragment.pager.setCurrentItem(page + 1);
						// selectDot(0) leaves every visible dot normal, so dot 1 is highlighted
						// here.
						fragment.dots.get(1).setBackgroundResource(ResourceIds.drawable.dotSelected);
					} else {
						fragment.pager.setCurrentItem(page - 1);
						// selectDot(page) highlighted the hidden last dot, so the visible
						// neighbour is highlighted here.
						fragment.dots.get(page - 1).setBackgroundResource(ResourceIds.drawable.dotSelected);
					}
				}
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public final void onPageScrollStateChanged(int state) {}
	}
