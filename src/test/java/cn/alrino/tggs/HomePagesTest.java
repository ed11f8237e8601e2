/*
 * Tests the my-students list and the home pages of students and teachers. Each page's header text
 * is checked, and following is checked both on screen and in the server's follow lists. header
 * serves both as the wait for a page's data and as the value to check, and follows reads whom a
 * user follows straight from Server state. A visitor without a log-in gets a log-in/register popup
 * instead of a follow.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;

import backend.Server;
import cn.alrino.tggs.activity.MyStudentActivity;
import cn.alrino.tggs.activity.ReserveTutorshipActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.im.common.ui.chatting.ChattingActivity;

/** My students, and the home pages of students, parents and teachers: view, follow, unfollow, chat. */
public class HomePagesTest extends TutoringTest {

	/** The page's header row, once the page's data has arrived. */
	static String header(android.app.Activity home, String expected) {
		// Waits for row 0 of lv to contain the expected text, then reads it again, so one call
		// serves as both the wait and an assertion message.
		waitFor("the header", () -> rows(home.findViewById(R.id.lv)).get(0).contains(expected));
		return rows(home.findViewById(R.id.lv)).get(0);
	}

	static boolean follows(String from, String to) {
		// The arguments are user ids, not the mobile numbers used to log in.
		return Server.get().state.following(from).contains(to);
	}

	@Test
	public void myStudentsLeadToAStudentsHomeThatIsFollowedUnfollowedAndChattedWith() throws Exception {
		imLogin();
		MyStudentActivity students = start(MyStudentActivity.class);
		PullToRefreshListView list = students.findViewById(R.id.lv_teacher);
		waitFor("my students", () -> rows(list).size() == 3);
		assertEquals("陈雨 我辅导过5次 辅导总时长 170分钟", rows(list).get(0));
		click(list, 0);
		StudentHomeActivity home = next(StudentHomeActivity.class);
		assertEquals("13900139003", home.getIntent().getStringExtra("username"));
		// header is evaluated first as the failure message, so the page has loaded before matches
		// runs.
		assertTrue(header(home, "陈雨"), header(home, "陈雨").matches("陈雨 .*粉丝 0 .*学生 女 .*初二.*武昌区第二中学.*"));

		// ll_focus toggles: the first tap follows and the fan count goes to 1, the second
		// unfollows and it returns to 0, each mirrored on the server.
		tap(home, R.id.ll_focus);
		waitFor("the follow", () -> "关注成功".equals(toast()));
		assertTrue(header(home, "粉丝 1"), follows("10001", "10005"));
		tap(home, R.id.ll_focus);
		waitFor("the unfollow", () -> "已取消关注".equals(toast()));
		assertFalse(header(home, "粉丝 0"), follows("10001", "10005"));

		tap(home, R.id.ll_chat);
		Intent chat = nextIntent(ChattingActivity.class);
		assertEquals("80010000010005 陈雨 chat", TutorshipChatTest.contact(chat));
	}

	@Test
	public void aTeacherWithoutStudentsIsToldSo() throws Exception {
		loginAs(NEW_TUTOR);
		start(MyStudentActivity.class);
		waitFor("the hint", () -> "您还没有辅导过学生".equals(toast()));
	}

	@Test
	public void anotherTeachersHomeIsFollowedAndChattedWith() throws Exception {
		imLogin();
		// The page takes the id of the user to show in the "data" extra.
		TeacherHomeActivity home = start(TeacherHomeActivity.class, new Intent(app(), TeacherHomeActivity.class).putExtra("data", "10006"));
		assertTrue(header(home, "王磊"), header(home, "王磊").matches("王磊 .*粉丝 0 .*男 .*高级教师 .*物理 暂未开通伴学服务 .*"));
		// Another teacher's page shows the bottom bar with follow and chat; one's own page hides
		// it, as the last teacher test checks.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_buttom).getVisibility());
		tap(home, R.id.ll_focus);
		waitFor("the follow", () -> "关注成功".equals(toast()));
		assertTrue(header(home, "粉丝 1"), follows("10001", "10006"));
		tap(home, R.id.ll_chat);
		assertEquals("80010000010006 王磊 chat", TutorshipChatTest.contact(nextIntent(ChattingActivity.class)));
	}

	@Test
	public void myOwnHomeFromMyTutoringPageShowsMyTutoringWithoutTheBar() throws Exception {
		loginAs(TEACHER);
		ReserveTutorshipActivity page = start(ReserveTutorshipActivity.class);
		// v_mask opens the logged-in teacher's own home page.
		tap(page, R.id.v_mask);
		TeacherHomeActivity home = next(TeacherHomeActivity.class);
		assertTrue(header(home, "张敏"), header(home, "张敏").matches("张敏 .*关注 1 女 .*一级教师 .*已辅导3人 +辅导时长 6小时35分钟 好评： 72.7 .*"));
		assertEquals(View.GONE, home.findViewById(R.id.ll_buttom).getVisibility());
	}

	@Test
	public void aVisitorWhoIsNotLoggedInIsAskedToLogInToFollow() throws Exception {
		TeacherHomeActivity home = start(TeacherHomeActivity.class, new Intent(app(), TeacherHomeActivity.class).putExtra("data", "10001"));
		header(home, "张敏");
		tap(home, R.id.ll_focus);
		assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView()).containsAll(Arrays.asList("登录", "注册")));
	}
}
