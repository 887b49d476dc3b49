/*
 * Signs in as a parent and opens the grades screen for class 101 and pupil 1003, checking that
 * each test is a row whose grid holds one cell per subject score. A test name typed into the
 * search popup and confirmed narrows the list to the matching tests.
 */
package com.lorrazo.jiaxiaotong.application.list;

import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.anyRow;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.open;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.row;
import static com.lorrazo.jiaxiaotong.application.list.NoticeListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import org.junit.Test;

/** Grades: the child's tests with their scores, searched by test name. */
public class AchievementTest extends AppTest {
	@Test
	public void theChildsGradesShowPerTestWithTheScoresGridAndASearchByTestNameFilters() {
		assertNull(signIn("parent1", "p123456"));
		AchievementActivity screen = open(AchievementActivity.class, "classId", "101", "stuId", "1003").get();
		assertEquals(2, rows(screen).size());
		View first = row(screen, "期中考试");
		assertEquals("期中考试：", ((TextView) first.findViewById(R.id.content)).getText().toString());
		GridView scores = first.findViewById(R.id.achgridview);
		assertEquals(2, scores.getAdapter().getCount());
		// Builds the grid's second cell from its adapter with no view to reuse, so the check does
		// not depend on the grid having been laid out.
		View maths = scores.getAdapter().getView(1, null, scores);
		assertEquals("数学", ((TextView) maths.findViewById(R.id.achkemu)).getText().toString());
		assertEquals("94", ((TextView) maths.findViewById(R.id.achcj)).getText().toString());

		click(screen.findViewById(R.id.tv_search));
		assertTrue(screen.popupWindow.isShowing());
		screen.searchEditText.setText("月考");
		click(screen.popupWindow.getContentView().findViewById(R.id.tv_confirm));
		// The filtered load runs in the background, so the wait holds until the midterm row is
		// gone before the count is checked.
		waitFor(() -> !anyRow(screen, "期中考试"));
		assertEquals(1, rows(screen).size());
		assertTrue(anyRow(screen, "第一次月考"));
	}
}
