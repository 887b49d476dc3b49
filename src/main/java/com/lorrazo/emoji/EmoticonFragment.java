/*
 * Fragment that shows emoticon pages as 7-column grids in a ViewPager, with a dot row as page
 * cursor, and edits an EditText that it finds in the host activity by the "name" argument. The
 * pager holds a blank page at each end, so pager index i shows emoticon page i - 1.
 * EmoticonPageListener keeps currentPage set to that emoticon page and bounces off the blank ends.
 * onItemClick uses currentPage to pick the adapter. A tap either inserts an image-spanned item
 * text at the cursor or, for the delete key, removes text before it.
 */
package com.lorrazo.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorrazo.ba.ctact.CtActEnvHelper;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonFragment extends com.lorrazo.fragment.BaseFragment implements AdapterView.OnItemClickListener {
	ViewPager pager; // 页卡内容
	private ArrayList<View> pageViews; // tab页面列表
	private View rootView; // 总的页面
	private LinearLayout dotContainer; // 游标显示布局
	private List<EmojiAdapter> adapters;
	/**
	 * Each inner list is the items of one grid page.
	 */
	private List<List<EmojiItem>> emoticonPages;
	/**
	 * One dot per pager page, blank ends included, so dot i matches pager index i.
	 */
	ArrayList<ImageView> dots; // 游标dot数组
	/**
	 * Index into adapters, always the pager index minus one.
	 */
	int currentPage = 0;

	//输入框
	public EditText inputEditText;
	/**
	 * Name passed to CtActEnvHelper to locate the input field.
	 */
	private String ctName = null;
	public EmoticonFragment() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emoticonPages = new EmojiManager().getPages();
		Bundle args = getArguments();
		// The fragment must be created with arguments, otherwise this call throws.
		ctName = args.getString("name");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		rootView = inflater.inflate(ResourceIds.layout.emoticonPanel, null, false);
		View vEmotion = rootView;
		dotContainer = (LinearLayout) vEmotion.findViewById(ResourceIds.id.dotContainer);
		pager = (ViewPager) vEmotion.findViewById(ResourceIds.id.emoticonPager);
		// The view found for ctName must be an EditText or the cast fails.
		inputEditText = (EditText) CtActEnvHelper.findViewOfCtName(getActivity(),ctName);
		// 使用ArrayList每页用一个gridview显示
		pageViews = new ArrayList<View>();

		// Leading blank page: swiping onto it makes the listener jump back to the first grid.
		View nullViewPre = new View(vEmotion.getContext());
		nullViewPre.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullViewPre);
		adapters = new ArrayList<EmojiAdapter>();
		// adapters[i] backs the grid at pager index i + 1.
		for (int i = 0; i < emoticonPages.size(); i++) {
			GridView view = new GridView(vEmotion.getContext());
			EmojiAdapter adapter = new EmojiAdapter(vEmotion.getContext(),
					emoticonPages.get(i));
			view.setAdapter(adapter);
			adapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new ViewGroup.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullViewNext = new View(vEmotion.getContext());
		nullViewNext.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullViewNext);
		// 添加游标
		addDots(rootView);
		// 填充ViewPager的数据适配器
		pager.setAdapter(new EmojiPagerAdapter(pageViews));
		// Start on the first real grid, which is adapters index 0.
		pager.setCurrentItem(1);
		currentPage = 0;
		pager.setOnPageChangeListener(new EmoticonPageListener(this));
		return rootView;
	}

	/**
	 * Example: 3 emoticon pages give 5 pager pages and dots 0 to 4. Dots 0 and 4 are GONE and dot
	 * 1 starts selected.
	 */
	private void addDots(View v) {
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {

			ImageView dot = new ImageView(v.getContext());
			dot.setBackgroundResource(ResourceIds.drawable.dotNormal);

			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Each dot is 8dp square, converted to pixels.
			layoutParams.width = dpToPx(v.getContext());
			layoutParams.height = dpToPx(v.getContext());
			dotContainer.addView(dot, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			if (i == 1) {
				dot.setBackgroundResource(ResourceIds.drawable.dotSelected);
			}
			dots.add(dot);
		}
	}




	/**
	 * Always converts a fixed 8dp, rounded to nearest. At density 2.0 this gives 8 * 2 + 0.5 =
	 * 16.5, which truncates to 16 px.
	 */
	private static int dpToPx(Context ctx){
		final float scale = ctx.getResources().getDisplayMetrics().density;
		int dpValue = 8;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 选择当前点
	 * @param pos 当前位置
	 */
	public final void selectDot(int pos) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page. pos is a pager
		// index, so pos 0 leaves every visible dot normal.
		for (int i = 1; i < dots.size(); i++) {
			if (pos == i) {
				dots.get(i).setBackgroundResource(ResourceIds.drawable.dotSelected);
			} else {
				dots.get(i).setBackgroundResource(ResourceIds.drawable.dotNormal);
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Picks the adapter by currentPage, not by parent, so currentPage must match the page on
		// screen. position is the item's index within that page.
		EmojiAdapter adapter = adapters.get(currentPage);
		EmojiItem en = (EmojiItem) adapter.getItem(position);

		// 删除键：光标前是"]"时整体删除"[...]"表情，否则删除一个字符
		if (en.getResId() == ResourceIds.drawable.deleteKey) {
			// Only the selection start is used. Example: "ab[x]" with the cursor at 5 ends in "]",
			// the last "[" before it is at 2, so characters 2 to 5 are removed in one step.
			// Otherwise one character is removed, and at cursor 0 nothing is removed.
			int iCursorEnd = inputEditText.getSelectionStart();
			String content = inputEditText.getText().toString();
			if (iCursorEnd > 0) {
				if ("]".equals(content.substring(iCursorEnd - 1, iCursorEnd))) {
					int start = content.substring(0, iCursorEnd).lastIndexOf(
							"[");
					if (start >= 0) {
						inputEditText.getText().delete(start, iCursorEnd);
						return;
					}
				}
				inputEditText.getText().delete(iCursorEnd - 1, iCursorEnd);
			}

		}
		// Items without text insert nothing.
		if (TextUtils.isEmpty(en.getText())) {
			return;
		}
		Context cxt = view.getContext();
		ImageSpan span = null;
		SpannableString spannableString = null;
		int resId = en.getResId();
		String em = en.getText();
		if (TextUtils.isEmpty(em)) {
			spannableString = null;
		} else {
			// The drawable is drawn as a 30dp square.
			Drawable d = cxt.getResources().getDrawable(resId);
			d.setBounds(0, 0, EmojiManager.dipToPx(cxt, 30), EmojiManager.dipToPx(cxt, 30));
			span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			// The span covers the whole text, so the image shows in place of it while the EditText
			// still holds the item text that the delete branch matches.
			spannableString = new SpannableString(em);
			spannableString.setSpan(span, 0, em.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int iCursorStart = inputEditText.getSelectionStart();
		inputEditText.getText().insert(iCursorStart, spannableString);
	}
}
