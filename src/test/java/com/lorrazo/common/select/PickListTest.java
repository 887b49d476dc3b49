package com.lorrazo.common.select;

import static com.lorrazo.account.AccountTest.blank;
import static com.lorrazo.account.AccountTest.next;
import static com.lorrazo.account.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PickListTest extends AppTest {
	/** Opens the pick list for url's query as the app does. */
	private static CtListViewActivity open(String query) {
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, "app://selectitem/?" + query);
		return next(from);
	}

	private static ExpandableListView list(CtListViewActivity pick) {
		return pick.findViewById(R.id.expandableListView);
	}

	/** Each group as "group: text=value, …". */
	private static List<String> groups(CtListViewActivity pick) {
		List<String> out = new ArrayList<>();
		// Reads the adapter's groups directly rather than the list's views, so collapsed groups
		// are included too.
		for (ExpandableAdapter.GroupItem g : pick.adapter.getGroups()) {
			StringBuilder b = new StringBuilder(g.group + ":");
			for (Object c : g.children) {
				Map<?, ?> m = (Map<?, ?>) c;
				// Each child is a map keyed by the activity's textField and valueField names; a
				// missing value prints as null.
				b.append(" ").append(m.get(CtListViewActivity.textField)).append("=").append(m.get(CtListViewActivity.valueField));
			}
			out.add(b.toString());
		}
		return out;
	}

	@Test
	public void choosingAnItemStoresItsValueAndTextAndCloses() {
		CtListViewActivity pick = open("itemlist=" + NetUtil.urlEncode("{1=语文:文科,2=数学:理科,3=历史:文科}")
				+ "&gResultName=SUBJECT&title=" + NetUtil.urlEncode("选择科目"));
		assertEquals("选择科目", text(pick, R.id.middle_title));
		ExpandableListView lv = list(pick);
		// 语文 and 历史 share 文科 and 数学 is 理科, which makes two groups with 理科 at index 1, already
		// expanded.
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(lv.isGroupExpanded(1));
		// performItemClick takes a flat position that also counts the header rows of expanded
		// groups, so group 1, child 0 is converted first.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		lv.performItemClick(null, flat, 0);
		assertEquals("2", app.getCityInfoMap().get("SUBJECT"));
		assertEquals("数学", app.getCityInfoMap().get("SUBJECT_TEXT"));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void inlineItemsTakeValueTextAndGroupFromEachEntry() {
		// '=' separates the value when present, else ':'; a group only follows a value
		CtListViewActivity pick = open("itemlist=" + NetUtil.urlEncode("{a=甲:一组,乙:二,丙}"));
		// "a=甲:一组" gives value a, text 甲, group 一组. "乙:二" gives value 乙 and text 二 with no group.
		// "丙" gives text 丙 and a null value. Entries without a group gather in the " " group.
		assertEquals(List.of("一组: 甲=a", " : 二=乙 丙=null"), groups(pick));

		// needtrim: blank entries dropped, values, texts and group keys trimmed
		pick = open("needtrim=1&itemlist=" + NetUtil.urlEncode("{ 1 = 红 : 暖 ,  , 2=橙: 暖}"));
		// " 1 = 红 : 暖 " trims to value 1, text 红, group 暖. The blank entry is dropped, and " 暖"
		// trims to the same group, so 橙 joins 红.
		assertEquals(List.of("暖: 红=1 橙=2"), groups(pick));
	}

	@Test
	public void aListFromCityInfoIsGroupedInFirstSeenOrderWithUngroupedItemsLast() {
		List<Map<String, Object>> classes = new ArrayList<>();
		String[][] rows = { { "11", "一年级1班", "一年级" }, { "21", "二年级1班", "二年级" }, { "0", "全校", "" },
				{ "12", "一年级2班", "一年级" } };
		for (String[] r : rows) {
			Map<String, Object> m = new HashMap<>();
			m.put("ID", r[0]);
			m.put("NAME", r[1]);
			m.put("GRADE", r[2]);
			classes.add(m);
		}
		app.putCityValue("MY_CLASSES", classes);
		CtListViewActivity pick = open("itemlist=MY_CLASSES&textfield=NAME&valuefield=ID&filterfield=GRADE&expandall=0&gResultName=CLASS");
		// The 全校 row has an empty GRADE. It lands in the " " group, listed last even though it
		// came third.
		assertEquals(List.of("一年级: 一年级1班=11 一年级2班=12", "二年级: 二年级1班=21", " : 全校=0"), groups(pick));
		ExpandableListView lv = list(pick);
		// expandall=0 leaves every group collapsed, so group 2 is expanded before its child is
		// clicked.
		assertTrue(!lv.isGroupExpanded(0));
		lv.expandGroup(2);
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		assertEquals("0", app.getCityInfoMap().get("CLASS"));
		assertEquals("全校", app.getCityInfoMap().get("CLASS_TEXT"));
	}

	@Test
	public void anEmptyListOpensNothingAndShowsTheHint() {
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, "app://selectitem/?itemlist=NO_SUCH_LIST&emptyHint=" + NetUtil.urlEncode("没有可选的班级"));
		// A list name missing from city info yields no items, so no activity starts and only the
		// emptyHint toast appears.
		assertNull(shadowOf(from).getNextStartedActivity());
		assertEquals("没有可选的班级", ShadowToast.getTextOfLatestToast());
	}
}
