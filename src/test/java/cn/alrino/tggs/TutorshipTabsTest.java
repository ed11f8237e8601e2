package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.alrino.tggs.activity.CoachCommentinfoActivity;
import cn.alrino.tggs.activity.MyCoachActivity;
import cn.alrino.tggs.fragment.FinishTutorshipListFragment;
import cn.alrino.tggs.fragment.UnFinishTutorshipListFragment;

/** The finished and unfinished tutorship tabs (hosted directly: nothing in the app hosts them) and the "my coach" pager. */
public class TutorshipTabsTest extends TutoringTest {

	/** The tab in a plain host activity, with its list once its rows have arrived. */
	static View tab(Fragment tab, int rows) throws Exception {
		loginAs(TEACHER);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The commit alone is asynchronous; executePendingTransactions runs it now, so the
		// fragment's view, and lv_tutorship with it, exists for findViewById.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View list = host.findViewById(R.id.lv_tutorship);
		// rows counts only the wrapped adapter, so the pull-to-refresh header and footer are not
		// part of the expected number.
		waitFor("the tab's rows", () -> rows(list).size() == rows);
		return list;
	}

	@Test
	public void theFinishedTabListsEndedSessionsAndOpensTheirDetail() throws Exception {
		View list = tab(new FinishTutorshipListFragment(), 12);
		// The patterns leave .* between fields because the rows also carry times and other values
		// that the test does not pin down.
		assertTrue(rows(list).get(0), rows(list).get(0).matches("陈雨 .*时长: 05:00.*\\(未评价\\).*"));
		assertTrue(rows(list).get(1), rows(list).get(1).matches("李建国 .*时长: 40:00.*\\(已评价\\).*"));
		// Row 1 is the rated session, and its detail is opened with pid 11 as an extra.
		click(list, 1);
		assertEquals("11", nextIntent(CoachCommentinfoActivity.class).getStringExtra("pid"));
	}

	@Test
	public void theUnfinishedTabShowsWhatEachSessionWaitsFor() throws Exception {
		// a session under way (5) is in the status list, not in this tab
		ShellTest.call(ShellTest.call(state(), "list", "tutorships"), "add", ShellTest.backendJson(
				"{\"pid\":\"16\",\"teacherId\":\"10001\",\"studentId\":\"10005\",\"status\":5,\"beginTime\":1450000000000}"));
		// Two rows are expected even after adding the status-5 session, which shows that a session
		// under way is left out of this tab.
		View list = tab(new UnFinishTutorshipListFragment(), 2);
		// The 20xx-xx-xx dates are cut out of each row so that the assertion does not depend on
		// the sessions' dates.
		assertEquals("李小明 对方发来辅导请求", rows(list).get(0).replaceAll(" 20\\d\\d-\\d\\d-\\d\\d", ""));
		assertEquals("陈雨 辅导未开始", rows(list).get(1).replaceAll(" 20\\d\\d-\\d\\d-\\d\\d", ""));
	}

	@Test
	public void theMyCoachPagerShowsItsTwoPagesOfRows() throws Exception {
		MyCoachActivity coach = start(MyCoachActivity.class);
		ViewPager pager = coach.findViewById(R.id.vPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Tapping the complete tab moves the pager to item 1. The list is then found through the
		// pager's child at index 1.
		tap(coach, R.id.complete);
		assertEquals(1, pager.getCurrentItem());
		View page = pager.getChildAt(1).findViewById(R.id.listivew_item);
		assertEquals(10, rows(page).size());
		assertEquals("不要吵正在约0 今天0点 啪啪啪，正在打高尔夫球，不要打扰", rows(page).get(0));
	}
}
