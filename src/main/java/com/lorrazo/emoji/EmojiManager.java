/*
 * Turns a fixed set of emoji into pages for a picker and into image spans inside text. Three
 * parallel arrays (drawable ids, drawable names and labels) are the single source. The constructor
 * maps each bracketed label to its drawable name, and buildSpannable uses that map, resolving
 * names to drawables at run time. getPages writes each entry as an "id,[label]" line, parsePages
 * rebuilds the shared entries list from those lines, and getPage cuts that list into fixed pages
 * padded with blanks and closed by a page-end item, so getPage depends on parsePages having filled
 * entries first.
 */
package com.lorrazo.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理器
 */
public final class EmojiManager {

	/**
	 * 每页包含的表情
	 */
	private int pageSize = 20;

	private HashMap<String, String> resNameByText = new HashMap<String, String>();

	private HashMap<String, String> textToResName = new HashMap<String, String>();
	
	/**
	 * 表情集合
	 */
	private List<EmojiItem> entries = new ArrayList<EmojiItem>();

	public EmojiManager() {
		super();
		// Field initializers run before this body, so the arrays declared further down are already
		// filled. All three arrays are indexed up to resIds.length, so resNames and texts need at
		// least as many elements; a repeated label keeps the later name.
		for (int i = 0; i < resIds.length; i++) {
			// Keys keep the brackets so they equal what the pattern in buildSpannable captures,
			// e.g. "[k]" for a label k.
			textToResName.put("[" + texts[i] + "]", resNames[i]);
		}
	}

	/**
	 * 获取分页后的全部表情
	 * 
	 * @return 每页的表情
	 */
	public final List<List<EmojiItem>> getPages() {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < resIds.length; i++) {
			// Each line has the form id,[label]; parsePages splits at commas, so a label
			// containing a comma would keep only the part before it.
			String line = new StringBuilder(String.valueOf(resIds[i]))
					.append(",[").append(texts[i]).append("]").toString();
			// This map is filled again on every call with the same values, and entries is rebuilt
			// from scratch in parsePages.
			resNameByText.put("[" + texts[i] + "]", resNames[i]);
			lines.add(line);
		}
		return parsePages(lines);
	}

	/**
	 * 解析表情脚本获取表情数据
	 * 
	 * @param items
	 *            表情数据行
	 * @return 分页后的表情
	 */
	private List<List<EmojiItem>> parsePages(List<String> items) {
		// Any failing line makes the result null rather than a partial list: a non-numeric id
		// throws NumberFormatException and a line without a comma throws
		// ArrayIndexOutOfBoundsException, both caught below.
		List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();

		try {
			// Cleared first so repeated getPages calls do not append duplicates.
			this.entries.clear();
			for (String line : items) {
				String[] cells = line.split(",");

				int resId = Integer.parseInt(cells[0]);
				// An id of 0 gets no cell, though the constructor still maps its label for
				// buildSpannable.
				if (resId == 0) {
					continue;
				}

				EmojiItem item = new EmojiItem();
				item.setResId(resId);
				// The stored text keeps its brackets, the same form as the keys in textToResName.
				item.setText(cells[1]);

				this.entries.add(item);
			}

			// Integer division, then +0.1 and ceil, gives size/20 + 1 pages: 139 entries → 6 → 6.1
			// → 7 pages; 140 → 7.1 → 8, the eighth holding only blanks; 0 entries → one blank
			// page. The literal 20 has to stay equal to pageSize.
			int pageCount = (int) Math.ceil(this.entries.size() / 20 + 0.1);

			for (int i = 0; i < pageCount; i++) {
				// For these page numbers fromIndex never exceeds entries.size(), so subList in
				// getPage does not throw.
				List<EmojiItem> page = this.getPage(i); // 获取当前页数的数据
				pages.add(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pages = null;
		}

		return pages;
	}

	/**
	 * 获取指定页数的表情
	 * 
	 * @param page
	 *            页数
	 * @return 该页包含的表情
	 */
	private List<EmojiItem> getPage(int page) {
		// Page n covers entries n*20 up to (n+1)*20 exclusive; e.g. page 6 of 139 entries runs
		// from 120 and is clamped to 139, giving 19 emoji and one filler.
		int fromIndex = page * pageSize;
		int toIndex = fromIndex + pageSize;

		// 判断越界
		if (toIndex > this.entries.size()) {
			toIndex = this.entries.size();
		}

		List<EmojiItem> items = new ArrayList<EmojiItem>();
		items.addAll(this.entries.subList(fromIndex, toIndex));

		// 填满20个item,填充空值
		if (items.size() < pageSize) {
			for (int i = items.size(); i < pageSize; i++) {
				// Fillers have resId 0 and null text, which EmojiAdapter draws as empty cells.
				items.add(new EmojiItem());
			}
		}

		// 页尾附加项
		if (items.size() == pageSize) {
			// After padding the size is always exactly pageSize, so every page ends up with 21
			// items: 20 slots plus this page-end marker.
			EmojiItem item = new EmojiItem();
			item.setResId(ResourceIds.drawable.emoji_page_end);
			items.add(item);
		}

		return items;
	}

	/**
	 * 处理表情
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            显示内容
	 * @param size
	 *            表情的尺寸
	 * @return 字符串的span
	 */
	public final SpannableString buildSpannable(Context context,
			String text, int size) {
		SpannableString spannable = new SpannableString(text);

		// Matches one or more non-']' characters between square brackets, e.g. "[k]" but not "[]";
		// whether the text is a known label is checked later.
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		// On an exception the spans already set remain, because replaceEmoticons changes this same
		// SpannableString in place.
		try {
			spannable = this.replaceEmoticons(context, spannable, pattern, 0,
					size);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return spannable;
	}

	/**
	 * 转换dip to px for resolution
	 * 
	 * @param context
	 *            上下文
	 * @param value
	 *            值
	 * @return px
	 */
	public static int dipToPx(Context context, float value) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel: 25 dp at density 1.5 gives
		// 37.5 + 0.5 = 38 px.
		return (int) (value * scale + 0.5f);
	}

	/**
	 * 替换表情
	 * 
	 * @param context
	 *            上下文
	 * @param spannable
	 *            要显示的字符串
	 * @param pattern
	 *            正则表达式
	 * @param start
	 *            开始位置
	 * @param size
	 *            缩放大小
	 * @return 处理后的字符串
	 */
	private SpannableString replaceEmoticons(Context context,
			SpannableString spannable, Pattern pattern, int start, int size)
			throws Exception {
		// Each call sets at most one span: it scans from the beginning, skips matches before
		// start, spans the first bracket text that maps to a drawable, then recurses from that
		// match's end and stops, so recursion depth grows with the number of emoji. Spans leave
		// the text unchanged, so offsets stay valid across calls.
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			String key = matcher.group();

			if (matcher.start() < start) {
				continue;
			}

			String value = this.textToResName.get(key);
			// Unknown bracket text stays plain and scanning moves on to the next match.
			if (TextUtils.isEmpty(value)) {
				continue;
			}

			// The name is looked up in the app's own package; 0 means no such drawable, and the
			// text is left as is.
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());
			if (resId == 0) {
				continue;
			}

			// 获取表情图片
			Drawable drawable = context.getResources().getDrawable(resId);
			// 设置显示尺寸
			drawable.setBounds(0, 0, dipToPx(context, size), dipToPx(context,
					size));
			// The bounds make the image a square of size dp in pixels regardless of the drawable's
			// own size.
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

			int end = matcher.start() + key.length();
			// 将该图片的特殊文本替换为图片
			spannable.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			// For "a[k1][k2]" with both keys known, the first call spans 1..5 and recurses with
			// start 5; that call skips [k1], spans 5..9 and, as 9 equals the length, does not
			// recurse.
			if (end < spannable.length()) { // 如果整个字符串还没有匹配完，则进行下一次匹配替换
				replaceEmoticons(context, spannable, pattern, end, size);
			}

			// The recursive call has already handled the rest of the text, so continuing this loop
			// would process later matches a second time.
			break;
		}

		return spannable;
	}

	/**
	 * 资源集合
	 */
	int[] resIds = new int[]{ResourceIds.drawable.em_001, ResourceIds.drawable.em_002,
			ResourceIds.drawable.em_003, ResourceIds.drawable.em_004, ResourceIds.drawable.em_005,
			ResourceIds.drawable.em_006, ResourceIds.drawable.em_007, ResourceIds.drawable.em_008,
			ResourceIds.drawable.em_009, ResourceIds.drawable.em_010, ResourceIds.drawable.em_011,
			ResourceIds.drawable.em_012, ResourceIds.drawable.em_013, ResourceIds.drawable.em_014,
			ResourceIds.drawable.em_015, ResourceIds.drawable.em_016, ResourceIds.drawable.em_017,
			ResourceIds.drawable.em_018, ResourceIds.drawable.em_019, ResourceIds.drawable.em_020,
			ResourceIds.drawable.em_021, ResourceIds.drawable.em_022, ResourceIds.drawable.em_023,
			ResourceIds.drawable.em_024, ResourceIds.drawable.em_025, ResourceIds.drawable.em_026,
			ResourceIds.drawable.em_027, ResourceIds.drawable.em_028, ResourceIds.drawable.em_029,
			ResourceIds.drawable.em_030, ResourceIds.drawable.em_031, ResourceIds.drawable.em_032,
			ResourceIds.drawable.em_033, ResourceIds.drawable.em_034, ResourceIds.drawable.em_035,
			ResourceIds.drawable.em_036, ResourceIds.drawable.em_037, ResourceIds.drawable.em_038,
			ResourceIds.drawable.em_039, ResourceIds.drawable.em_040, ResourceIds.drawable.em_041,
			ResourceIds.drawable.em_042, ResourceIds.drawable.em_043, ResourceIds.drawable.em_044,
			ResourceIds.drawable.em_045, ResourceIds.drawable.em_046, ResourceIds.drawable.em_047,
			ResourceIds.drawable.em_048, ResourceIds.drawable.em_049, ResourceIds.drawable.em_050,
			ResourceIds.drawable.em_051, ResourceIds.drawable.em_052, ResourceIds.drawable.em_053,
			ResourceIds.drawable.em_054, ResourceIds.drawable.em_055, ResourceIds.drawable.em_056,
			ResourceIds.drawable.em_057, ResourceIds.drawable.em_058, ResourceIds.drawable.em_059,
			ResourceIds.drawable.em_060, ResourceIds.drawable.em_061, ResourceIds.drawable.em_062,
			ResourceIds.drawable.em_063, ResourceIds.drawable.em_064, ResourceIds.drawable.em_065,
			ResourceIds.drawable.em_066, ResourceIds.drawable.em_067, ResourceIds.drawable.em_068,
			ResourceIds.drawable.em_069, ResourceIds.drawable.em_070, ResourceIds.drawable.em_071,
			ResourceIds.drawable.em_072, ResourceIds.drawable.em_073, ResourceIds.drawable.em_074,
			ResourceIds.drawable.em_075, ResourceIds.drawable.em_076, ResourceIds.drawable.em_077,
			ResourceIds.drawable.em_078, ResourceIds.drawable.em_079, ResourceIds.drawable.em_080,
			ResourceIds.drawable.em_081, ResourceIds.drawable.em_082, ResourceIds.drawable.em_083,
			ResourceIds.drawable.em_084, ResourceIds.drawable.em_085, ResourceIds.drawable.em_086,
			ResourceIds.drawable.em_087, ResourceIds.drawable.em_089, ResourceIds.drawable.em_090,
			ResourceIds.drawable.em_091, ResourceIds.drawable.em_092, ResourceIds.drawable.em_093,
			ResourceIds.drawable.em_094, ResourceIds.drawable.em_095, ResourceIds.drawable.em_096,
			ResourceIds.drawable.em_097, ResourceIds.drawable.em_098, ResourceIds.drawable.em_099,
			ResourceIds.drawable.em_100, ResourceIds.drawable.em_101, ResourceIds.drawable.em_102,
			ResourceIds.drawable.em_103, ResourceIds.drawable.em_104, ResourceIds.drawable.em_105,
			ResourceIds.drawable.em_106, ResourceIds.drawable.em_107, ResourceIds.drawable.em_108,
			ResourceIds.drawable.em_109, ResourceIds.drawable.em_110, ResourceIds.drawable.em_111,
			ResourceIds.drawable.em_112, ResourceIds.drawable.em_113, ResourceIds.drawable.em_114,
			ResourceIds.drawable.em_115, ResourceIds.drawable.em_116, ResourceIds.drawable.em_117,
			ResourceIds.drawable.em_118, ResourceIds.drawable.em_119, ResourceIds.drawable.em_120,
			ResourceIds.drawable.em_121, ResourceIds.drawable.em_122, ResourceIds.drawable.em_123,
			ResourceIds.drawable.em_124, ResourceIds.drawable.em_125, ResourceIds.drawable.em_126,
			ResourceIds.drawable.em_127, ResourceIds.drawable.em_128, ResourceIds.drawable.em_129,
			ResourceIds.drawable.em_130, ResourceIds.drawable.em_131, ResourceIds.drawable.em_132,
			ResourceIds.drawable.em_133, ResourceIds.drawable.em_134, ResourceIds.drawable.em_135,
			ResourceIds.drawable.em_136, ResourceIds.drawable.em_137, ResourceIds.drawable.em_138,
			ResourceIds.drawable.em_139, ResourceIds.drawable.em_140};

	/**
	 * 资源别名集合
	 */
	String[] resNames = new String[]{"em_001", "em_002", "em_003", "em_004", "em_005", "em_006",
			"em_007", "em_008", "em_009", "em_010", "em_011", "em_012", "em_013", "em_014", "em_015",
			"em_016", "em_017", "em_018", "em_019", "em_020", "em_021", "em_022", "em_023", "em_024",
			"em_025", "em_026", "em_027", "em_028", "em_029", "em_030", "em_031", "em_032", "em_033",
			"em_034", "em_035", "em_036", "em_037", "em_038", "em_039", "em_040", "em_041", "em_042",
			"em_043", "em_044", "em_045", "em_046", "em_047", "em_048", "em_049", "em_050", "em_051",
			"em_052", "em_053", "em_054", "em_055", "em_056", "em_057", "em_058", "em_059", "em_060",
			"em_061", "em_062", "em_063", "em_064", "em_065", "em_066", "em_067", "em_068", "em_069",
			"em_070", "em_071", "em_072", "em_073", "em_074", "em_075", "em_076", "em_077", "em_078",
			"em_079", "em_080", "em_081", "em_082", "em_083", "em_084", "em_085", "em_086", "em_087",
			"em_089", "em_090", "em_091", "em_092", "em_093", "em_094", "em_095", "em_096", "em_097",
			"em_098", "em_099", "em_100", "em_101", "em_102", "em_103", "em_104", "em_105", "em_106",
			"em_107", "em_108", "em_109", "em_110", "em_111", "em_112", "em_113", "em_114", "em_115",
			"em_116", "em_117", "em_118", "em_119", "em_120", "em_121", "em_122", "em_123", "em_124",
			"em_125", "em_126", "em_127", "em_128", "em_129", "em_130", "em_131", "em_132", "em_133",
			"em_134", "em_135", "em_136", "em_137", "em_138", "em_139", "em_140"};

	/**
	 * 文本集合
	 */
	String[] texts = new String[]{"\u5475\u5475", "\u4e0d\u8981\u8fd9\u6837", "\u7231\u4f60", "\u5446", "\u9177", "\u6cea",
			"\u5bb3\u7f9e", "\u95ed\u5634", "\u7761\u89c9", "\u54ed", "\u4e0d\u7406\u4f60", "\u6012",
			"\u8c03\u76ae", "\u563b\u563b", "\u60ca\u8bb6", "\u4f24\u5fc3", "\u800d\u9177", "\u5c34\u5c2c",
			"\u6293\u72c2", "\u96be\u53d7", "\u5077\u7b11", "\u840c\u840c\u54d2", "\u60ca",
			"\u61d2\u5f97\u7406\u4f60", "\u998b\u5634", "\u56f0", "\u5413\u5230", "\u65e0\u5948", "\u54c8\u54c8",
			"\u5927\u5175", "\u594b\u6597", "\u6012\u9a82", "\u4e0d\u77e5\u9053", "\u5618", "\u6655",
			"\u5f88\u6293\u72c2", "\u8870", "\u9ab7\u9ac5", "\u6572\u4f60", "\u518d\u89c1", "\u64e6\u6c57",
			"\u6316\u9f3b\u5c4e", "\u9f13\u638c", "\u54fc\u54fc", "\u574f\u7b11", "\u5de6\u54fc\u54fc",
			"\u53f3\u54fc\u54fc", "\u65e0\u804a", "\u9119\u89c6", "\u59d4\u5c48", "\u597d\u59d4\u5c48",
			"\u5978\u7b11", "\u561f\u561f", "\u4ec0\u4e48", "\u53ef\u601c", "\u83dc\u5200", "\u897f\u74dc",
			"\u5e72\u676f", "\u7bee\u7403", "\u4e52\u4e53\u7403", "\u5496\u5561", "\u7c73\u996d", "\u732a\u5934",
			"\u73ab\u7470\u82b1", "\u82b1\u67af\u840e\u4e86", "\u4eb2\u4eb2", "\u5fc3", "\u5fc3\u788e\u4e86",
			"\u86cb\u7cd5", "\u96f7\u7535", "\u70b8\u5f39", "\u5251", "\u8db3\u7403", "\u4e03\u661f\u74e2\u866b",
			"\u5927\u4fbf", "\u6708\u4eae", "\u592a\u9633", "\u793c\u7269", "\u62b1\u62b1", "good", "\u5f31",
			"\u63e1\u624b", "\u8036", "\u62dc\u6258", "\u6765", "\u62f3\u5934", "\u5c3e\u6307", "\u5662\u8036",
			"\u4e0d\u8981", "ok", "\u4eb2\u5634", "\u98de\u543b", "\u5f00\u5fc3", "\u6ed1\u5012", "\u5927\u53eb",
			"\u592a\u5f00\u5fc3", "\u97a0\u8eac", "\u56de\u5934\u770b", "\u8df3\u7ef3", "\u4e22\u624b\u7ee2",
			"\u6cea\u5d29", "\u6b63\u5954\u8dd1", "\u4fa7\u5954\u8dd1", "\u5973\u821e", "\u7537\u821e", "\u56cd",
			"\u97ad\u70ae", "\u706f\u7b3c", "\u6253\u9ebb\u5c06", "\u8bdd\u7b52", "\u8d2d\u7269\u53bb",
			"\u90ae\u4ef6", "\u5e05", "\u5e86\u795d", "\u8721\u70db", "\u56e7", "\u68d2\u68d2\u7cd6",
			"\u5976\u74f6", "\u9762", "\u9999\u8549", "\u98de\u673a", "\u6c7d\u8f66", "\u5de6\u706b\u8f66\u5934",
			"\u8f66\u53a2", "\u53f3\u706b\u8f66\u5934", "\u767d\u4e91", "\u4e0b\u96e8", "\u94b1", "\u718a\u732b",
			"\u7535\u706f\u6ce1", "\u98ce\u8f66", "\u949f", "\u96e8\u4f1e", "\u6c14\u7403", "\u6212\u6307",
			"\u6c99\u53d1", "\u5377\u7eb8", "\u836f", "\u624b\u67aa"};
}
