/*
 * Opens the logged-in teacher's own tutoring page, checks its figures and description, and edits
 * the description through EditCoashExplainActivity, delivering that screen's result back by hand.
 * It also pages through the reviews in EvaluationActivity with the list helpers of TutoringTest.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.alrino.tggs.activity.CoachCommentinfoActivity;
import cn.alrino.tggs.activity.EditCoashExplainActivity;
import cn.alrino.tggs.activity.EvaluationActivity;
import cn.alrino.tggs.activity.ReserveTutorshipActivity;

/** My tutoring page, its description, and the reviews it leads to. */
public class TutorPageTest extends TutoringTest {

	/**
	 * Waits until the name field holds the loaded name, so that later reads see server data and
	 * not the layout's defaults.
	 */
	static ReserveTutorshipActivity myPage() throws Exception {
		loginAs(TEACHER);
		ReserveTutorshipActivity page = start(ReserveTutorshipActivity.class);
		waitFor("the page", () -> text(page, R.id.tv_name).equals("张敏"));
		return page;
	}

	@Test
	public void myPageShowsMyFiguresAndABlankDescriptionIsRefusedWhileAWrittenOneIsSaved() throws Exception {
		ReserveTutorshipActivity page = myPage();
		assertEquals("11人评价 73 辅导时长 6小时35分钟 数学 4.1", text(page, R.id.tv_count) + " " + text(page, R.id.tv_good_rating) + " "
				+ text(page, R.id.tv_duration) + " " + text(page, R.id.tv_classroom_content) + " " + text(page, R.id.tv_lecture_efficiency));
		assertEquals("每次辅导30分钟左右，先听孩子讲思路再点拨。", text(page, R.id.tv_explanation));

		tap(page, R.id.tv_edit);
		// The edit screen is started for a result. The test starts it from that recorded intent
		// and passes its result back with receiveResult, since Robolectric does not do so itself.
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		EditCoashExplainActivity edit = start(EditCoashExplainActivity.class, request.intent);
		// Spaces only count as blank and are refused with a toast, without finishing the screen.
		type(edit, R.id.et_coash_explain, "   ");
		tap(edit, R.id.txt_right);
		assertEquals("请输入辅导说明！", toast());
		type(edit, R.id.et_coash_explain, "每周三次");
		tap(edit, R.id.txt_right);
		waitFor("the save", edit::isFinishing);
		assertEquals("保存成功", toast());
		shadowOf(page).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("每周三次", text(page, R.id.tv_explanation));
		// The token the app stored at login, used to read the saved description back from the
		// server.
		String token = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", "");
		assertEquals("每周三次", call("tutorship/teacher/classroom", "token", token).getAsJsonObject("result").get("tutorshipMemo").getAsString());
	}

	@Test
	public void theReviewsPageOnOlderOnesBelowAndEachOpensItsSession() throws Exception {
		tap(myPage(), R.id.ll_user_reviews);
		EvaluationActivity reviews = next(EvaluationActivity.class);
		assertEquals("10001", reviews.getIntent().getStringExtra("data"));
		PullToRefreshListView list = reviews.findViewById(R.id.lv);
		// The first page holds ten reviews, and a pull-up loads the eleventh, an older one, below
		// them.
		waitFor("the reviews", () -> rows(list).size() == 10);
		assertTrue(rows(list).get(0), rows(list).get(0).matches("李建国 .* 一般"));
		reviews.onPullUpToRefresh(list);
		waitFor("the older reviews", () -> rows(list).size() == 11);
		assertTrue(rows(list).get(10).endsWith("讲得很清楚，孩子一下就懂了"));

		click(list, 0);
		// Row 0 opens the session its review belongs to, passing that session's id as "pid".
		assertEquals("11", nextIntent(CoachCommentinfoActivity.class).getStringExtra("pid"));
	}
}
