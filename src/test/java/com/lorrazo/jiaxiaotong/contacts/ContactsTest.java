package com.lorrazo.jiaxiaotong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.group.ContactInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTest {
	private static <T extends Activity> T open(Class<T> cls, String... extras) {
		// The intent has no component; buildActivity fills it in from cls.
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the url opens, as the app starts it. */
	private static Activity openUrl(String url) throws Exception {
		// A bare Activity serves only as the launching context. The intent gotoURL starts is
		// captured by the shadow, and its target class is loaded by name.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AppUrlManager.gotoURL(from, null, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int count(ListView lv) {
		// Header and footer views are subtracted, so an adapter of 5 with one header gives 4 data
		// rows. The value is -1 while no adapter is set, so a wait on a count is not met before
		// loading.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Offsets by the header count so that index 0 is the first data row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/**
	 * Sets the keyword and then taps the search icon; what happens next depends on the screen.
	 */
	private static void search(Activity act, String keyWord) {
		((EditText) act.findViewById(R.id.et_search)).setText(keyWord);
		click(act.findViewById(R.id.iv_search));
	}

	/**
	 * getNextStartedActivity removes the intent it returns and gives null when nothing was
	 * started, which the tests use to assert that a click opened nothing.
	 */
	private static Intent started(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/** Removes the rows a test added to a table of the server. */
	private static void truncate(String table, int length) {
		// JSONArray.remove shifts later elements down, so removing at the index length repeatedly
		// drops every row from there on. For example, 6 rows truncated to 4 remove index 4 twice.
		// The rows are removed from the array server.table returns, the same array the tests add
		// rows to.
		JSONArray t = server.table(table);
		while (t.length() > length)
			t.remove(length);
	}

	@Test
	public void teacherContactsTabListsTheContactBookGreysInactiveOnesAndSearches() {
		assertNull(signIn("teacher1", "t123456"));
		MyContactsActivity act = open(MyContactsActivity.class);
		ListView lv = act.listFragment.listView;
		waitFor(() -> act.listFragment.listAdapter.getCount() == 2);
		View zhang = act.listFragment.listAdapter.getView(0, null, lv), chen = act.listFragment.listAdapter.getView(1, null, lv);
		assertEquals("张伟", text(zhang, R.id.contacts_item_name));
		// Text colours are compared as ARGB ints: opaque black for the first contact and opaque
		// grey for the second.
		assertEquals(0xFF000000, ((TextView) zhang.findViewById(R.id.contacts_item_name)).getCurrentTextColor());
		assertEquals("陈静", text(chen, R.id.contacts_item_name));
		assertEquals(0xFF8C8C8C, ((TextView) chen.findViewById(R.id.contacts_item_name)).getCurrentTextColor());

		search(act, "张");
		Intent it = started(act);
		assertEquals(ContactsSearchActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("张", it.getStringExtra("keyWord"));
		// The started search carries the keyword and a jzType of "0" from the teacher's contact
		// book.
		assertEquals("0", it.getStringExtra("jzType"));
	}

	/** A finger pulling the list down far enough to reload it. */
	private static void pull(View v) {
		// Ten moves, 50 ms and 50 px apart, take the finger from y 100 to y 600 over 500 ms. The
		// up follows at 600 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, 100 + 50 * i, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void parentContactsTabGroupsByClassReloadsOnPullAndOpensStaff() throws Exception {
		assertNull(signIn("parent1", "p123456"));
		PMyContactsActivity act = open(PMyContactsActivity.class);
		// Both the field and its adapter are checked, since the list view and its data may be set
		// after setup returns.
		waitFor(() -> act.expandableListView != null && act.expandableListView.getExpandableListAdapter() != null);
		ExpandableListAdapter adp = act.expandableListView.getExpandableListAdapter();
		assertEquals(1, adp.getGroupCount());
		assertEquals(3, adp.getChildrenCount(0));
		View head = adp.getChildView(0, 0, false, null, act.expandableListView);
		assertEquals("王丽", text(head, R.id.contacts_item_name));
		assertEquals("13800000001", text(head, R.id.item_phone));
		assertEquals("班主任 语文", text(head, R.id.contacts_item_title));

		// The seeded length is recorded so finally can cut the table back to it.
		int seeded = server.table("classMembers").length();
		try {
			// The row is added directly to the server's table, and the pull then has to fetch it.
			server.table("classMembers").put(new JSONObject().put("CLASSID", "101").put("USERID", "1006").put("COURSE", "英语"));
			pull(act.expandableListView);
			waitFor(() -> act.expandableListView.getExpandableListAdapter().getChildrenCount(0) == 4);
			adp = act.expandableListView.getExpandableListAdapter();
			assertEquals(1, adp.getGroupCount());
			// The added member is expected as the fourth child of the single class group.
			assertEquals("赵敏", text(adp.getChildView(0, 3, true, null, act.expandableListView), R.id.contacts_item_name));
		} finally {
			truncate("classMembers", seeded);
		}

		// a parent (陈静) opens nothing; a staff member (张伟) opens the detail
		act.expandableListView.performItemClick(null, 2 + 2, 0);
		assertNull(started(act));
		act.expandableListView.performItemClick(null, 2 + 1, 0);
		Intent it = started(act);
		assertEquals(ContactInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1004", it.getStringExtra("id"));
		assertEquals("101", it.getStringExtra("groupId"));
	}

	@Test
	public void contactSearchListsMatchesSearchesAgainRefusesBlankAndOpensARow() {
		assertNull(signIn("teacher1", "t123456"));
		// The extras match what the contact book puts on the intent when it starts a search.
		ContactsSearchActivity act = open(ContactsSearchActivity.class, "keyWord", "张", "jzType", "0");
		ListView lv = act.findViewById(R.id.listview_contacts);
		waitFor(() -> count(lv) == 1);
		assertEquals("张伟", text(row(lv, 0), R.id.contacts_item_name));
		assertEquals("张", ((EditText) act.findViewById(R.id.et_search)).getText().toString());

		// Searching by the phone-number prefix gives four matches, and the list replaces the
		// single earlier result.
		search(act, "1380000000");
		waitFor(() -> count(lv) == 4);
		assertEquals("刘强", text(row(lv, 0), R.id.contacts_item_name));

		// A keyword of spaces only is refused with a toast, and the previous four results stay.
		search(act, "  ");
		assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
		assertEquals(4, count(lv));

		click(row(lv, 2));
		Intent it = started(act);
		assertEquals(ContactInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1005", it.getStringExtra("id"));
	}

	@Test
	public void contactDetailShowsNameAndPhoneDialsTextsAndAddsTheFriend() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		ContactInfoActivity act = open(ContactInfoActivity.class, "id", "1006", "groupId", "202", "iffriend", "0");
		// The phone number appearing is used as the sign that the contact's data has loaded.
		waitFor(() -> text(act.getWindow().getDecorView(), R.id.phonem_tv).equals("13800000006"));
		assertEquals("赵敏", text(act.getWindow().getDecorView(), R.id.middle_title));

		click(act.findViewById(R.id.tel));
		Intent dial = started(act);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial and SMS intents carry the contact's phone number in tel: and smsto: URIs.
		assertEquals("tel:13800000006", dial.getDataString());
		click(act.findViewById(R.id.message));
		Intent sms = started(act);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000006", sms.getDataString());

		View add = act.findViewById(R.id.addfriend);
		assertEquals(View.VISIBLE, add.getVisibility());
		int seeded = server.table("friends").length();
		try {
			click(add);
			// The add button hiding marks the request as done, so the toast and the server are
			// read after that.
			waitFor(() -> add.getVisibility() == View.GONE);
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
			// Exactly one friend row for contact 1006, owned by teacher1's id 1001.
			assertEquals(1, server.rows("friends", "CONTACTID", "1006").size());
			assertEquals("1001", server.rows("friends", "CONTACTID", "1006").get(0).optString("USERID"));
		} finally {
			truncate("friends", seeded);
		}
	}

	@Test
	public void groupInfoShowsNameAndMembersAndSearchesMembersByAChineseKeyword() throws Exception {
		assertNull(signIn("teacher1", "t123456"));
		GroupInfoActivity act = (GroupInfoActivity) openUrl("act://com.lorrazo.jiaxiaotong.contacts.GroupInfoActivity/?id=201");
		// Waits on three things: the member fragment exists, it holds four members, and the group
		// name has loaded into the title.
		waitFor(() -> act.memberListFragment != null && act.memberListFragment.listAdapter.getCount() == 4
				&& "三年级(1)班家校群".equals(text(act.getWindow().getDecorView(), R.id.middle_title)));
		View second = act.memberListFragment.listAdapter.getView(1, null, act.memberListFragment.listView);
		assertEquals("刘强", text(second, R.id.item_name));
		assertEquals("家长", text(second, R.id.item_memo));
		// a member not in the teacher's contacts opens with the add-friend offer
		click(second);
		Intent member = started(act);
		assertEquals(ContactInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals("1002", member.getStringExtra("id"));
		// A member who is not yet a friend is opened with iffriend "0", which the contact screen
		// uses to offer adding the friend.
		assertEquals("0", member.getStringExtra("iffriend"));

		search(act, "张");
		Intent it = started(act);
		// Only the group id is checked on the intent that opens the group search.
		assertEquals("201", it.getStringExtra("id"));
		GroupSearchActivity found = Robolectric.buildActivity(GroupSearchActivity.class, it).setup().get();
		ListView lv = found.findViewById(R.id.listview_members);
		waitFor(() -> count(lv) == 1);
		assertEquals("张伟", text(row(lv, 0), R.id.item_name));
		assertEquals("数学老师", text(row(lv, 0), R.id.item_memo));

		search(found, "陈静");
		// The count is 1 both before and after this search, so the wait also checks the name to be
		// sure the new results are shown.
		waitFor(() -> count(lv) == 1 && text(row(lv, 0), R.id.item_name).equals("陈静"));
	}

	@Test
	public void groupMembersShowsStaffAndParentsWithCountsAndOpensStaffAsShowUserInfo() {
		assertNull(signIn("parent1", "p123456"));
		GroupMembersActivity act = open(GroupMembersActivity.class, "id", "201");
		waitFor(() -> ((GridView) act.findViewById(R.id.group_teachermemgers)).getAdapter() != null);
		View root = act.getWindow().getDecorView();
		assertEquals("三年级(1)班家校群", text(root, R.id.middle_title));
		assertEquals("2", text(root, R.id.group_teachermenber_num));
		assertEquals("2", text(root, R.id.group_parentmenber_num));
		assertEquals("1", text(root, R.id.group_jhparentmenber_num));
		assertEquals("1", text(root, R.id.group_wjhparentmenber_num));
		assertEquals("班主任_王丽", text(root, R.id.headmaster));

		GridView parents = act.findViewById(R.id.group_parentmemgers);
		View chen = parents.getAdapter().getView(1, null, parents);
		assertEquals("陈静", text(chen, R.id.tv_nick));
		click(chen.findViewById(R.id.userPatrat));
		// A tap on a parent's portrait starts nothing for a parent user.
		assertNull(started(act));

		GridView staff = act.findViewById(R.id.group_teachermemgers);
		View zhang = staff.getAdapter().getView(1, null, staff);
		assertEquals("张伟", text(zhang, R.id.tv_nick));
		click(zhang.findViewById(R.id.userPatrat));
		Intent it = started(act);
		assertEquals(ContactInfoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1004", it.getStringExtra("id"));
		// The staff member opens with the group's id as groupId.
		assertEquals("201", it.getStringExtra("groupId"));
	}
}
