/*
 * Tests students' help requests as a teacher reaches them from the coach dashboard: ten rows per
 * page, paging on, filtering by grade and subject through popup lists, opening a picture and
 * opening a request's chat. helpRequests brings the screen up with its first page loaded, and pick
 * chooses an entry from a filter's popup by its exact text.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;

import cn.alrino.tggs.activity.AskCoashActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.im.common.ui.chatting.ChattingActivity;
import cn.alrino.tggs.im.common.ui.chatting.ChattingFragment;
import cn.alrino.tggs.sp.SubjectSpService;

/** Students' help requests (AskCoashActivity), reached from the coach tab's dashboard. */
public class HelpRequestsTest extends TutoringTest {

	static AskCoashActivity helpRequests() throws Exception {
		DefaultActivity main = dashboard();
		// The screen is opened only after the stored subject catalogue is complete, since the
		// filters below pick grades and subjects.
		waitFor("the subject catalogue", SubjectSpService::hasAllSubject);
		tap(main, R.id.ll_coash);
		AskCoashActivity ask = next(AskCoashActivity.class);
		waitFor("the first page", () -> rows(ask.findViewById(R.id.lv_teacher)).size() == 10);
		return ask;
	}

	/** Opens a filter's popup and picks the entry with this text. */
	static void pick(AskCoashActivity ask, int filter, String entry) {
		tap(ask, filter);
		// Tapping a filter opens a popup; each child of its pop_layout is a TextView, matched here
		// by exact text.
		ViewGroup items = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_layout);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(entry)) {
				items.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		// An entry missing from the popup fails the test by name instead of passing silently.
		throw new AssertionError("no entry " + entry);
	}

	@Test
	public void theRequestsPageOnAndFilterByTheStoredGradesAndSubjects() throws Exception {
		AskCoashActivity ask = helpRequests();
		PullToRefreshListView list = ask.findViewById(R.id.lv_teacher);
		assertTrue(rows(list).get(0), rows(list).get(0).matches("陈雨 学生 .* 物理 串联并联电路怎么判断？"));
		// The pull-up callback is called directly; the second page adds two rows, 12 in all.
		ask.onPullUpToRefresh(list);
		waitFor("the second page", () -> rows(list).size() == 12);
		assertTrue(rows(list).get(11).endsWith("一元二次方程配方法总是算错，能讲讲步骤吗？"));

		// Filters combine: one grade gives no rows and shows ll_null, another gives 6, and a
		// subject within that grade narrows it to 2.
		pick(ask, R.id.txt_grade, "高中");
		waitFor("no requests for the grade", () -> rows(list).isEmpty());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_null).getVisibility());
		pick(ask, R.id.txt_grade, "初中");
		waitFor("the grade's requests", () -> rows(list).size() == 6);
		assertEquals("初中", ((TextView) ask.findViewById(R.id.txt_grade)).getText().toString());
		pick(ask, R.id.txt_sub, "物理");
		waitFor("the subject's requests", () -> rows(list).size() == 2);
		assertTrue(rows(list).get(1).endsWith("物理 浮力的题目不会受力分析"));
	}

	@Test
	public void aPictureOpensFullScreenAndTappingARequestOpensItsChat() throws Exception {
		AskCoashActivity ask = helpRequests();
		PullToRefreshListView list = ask.findViewById(R.id.lv_teacher);
		GridView pictures = row(list, 8).findViewById(R.id.img_gridview);
		// The grid cell is built straight from the adapter; row 8 is a request with a picture, and
		// its first picture's URL points at the local server's port.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_gv_pic).performClick();
		Intent photo = nextIntent(PhotoBrowseActivity.class);
		assertEquals(Arrays.asList("http://127.0.0.1:" + port() + "/uploads/help-4.png"), photo.getStringArrayListExtra("photoUrl"));

		// Opening the chat also stores the request's pid and the student's grade on the
		// application and finishes this screen.
		row(list, 0).findViewById(R.id.ll_askcoash_p).performClick();
		Intent chat = nextIntent(ChattingActivity.class);
		assertEquals("80010000010005 陈雨 tutorship", chat.getStringExtra(ChattingFragment.CONTACT_ID) + " "
				+ chat.getStringExtra(ChattingFragment.CONTACT_USER) + " " + chat.getStringExtra(ChattingFragment.FROM));
		assertEquals("12", MainApplication.getInstance().getPid());
		assertEquals("初二", MainApplication.getInstance().getTutorShipUserInfoModel().getGrades());
		assertTrue(ask.isFinishing());
	}
}
