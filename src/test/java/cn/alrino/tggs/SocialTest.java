/*
 * Tests the task list, invitation codes, rankings, follows and fans against the backend, borrowing
 * rows, shown and user from WalletTest. Each test logs in, waits for a list count or for shown
 * text, then taps rows and icons. It checks toasts, icons and the server's own follow list, which
 * followed reads through the token.
 */
package cn.alrino.tggs;

import static cn.alrino.tggs.WalletTest.rows;
import static cn.alrino.tggs.WalletTest.shown;
import static cn.alrino.tggs.WalletTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrino.tggs.activity.FillInvitationCodeActivity;
import cn.alrino.tggs.activity.InviteFriendActivity;
import cn.alrino.tggs.activity.MyAttentionActivity;
import cn.alrino.tggs.activity.MyFansActivity;
import cn.alrino.tggs.activity.MyRankActivity;
import cn.alrino.tggs.activity.MyTaskActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.sp.UserSpService;

/** Tasks and invitations, rankings, follows and fans. */
public class SocialTest extends AppTest {
	/**
	 * Mobile numbers of seeded accounts. UNCERTIFIED is the account whose coins rise to 15 when
	 * the teacher enters code WL4P7M.
	 */
	static final String UNCERTIFIED = "13800138001", STUDENT = "13900139001";

	@Test
	public void tasksShowProgressAndAFriendsCodeEarnsItsRewardOnce() throws Exception {
		loginAs(TEACHER);
		MyTaskActivity tasks = start(MyTaskActivity.class);
		ListView lv = tasks.findViewById(R.id.lv);
		// All ten task rows must be loaded before the shown text is read.
		waitFor("the tasks", () -> lv.getAdapter().getCount() == 10);
		assertTrue(shown(tasks), shown(tasks).contains("每日任务|每日签到|+1|0/1|分享帖子|+1|0/3"));
		assertTrue(shown(tasks).contains("填写邀请码|+20|0/1"));
		// Position 1 is the sign-in task, whose tap shows a description dialog. Position 8 opens
		// the screen for entering an invitation code.
		lv.performItemClick(null, 1, 0);
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("每天签到一次"));
		lv.performItemClick(null, 8, 0);
		FillInvitationCodeActivity fill = next(FillInvitationCodeActivity.class);
		// Whitespace only is refused before any request, with the prompt toast.
		type(fill, R.id.ed_invitation_code, "  ");
		tap(fill, R.id.btn_confirm);
		assertEquals("请输入邀请码", toast());
		type(fill, R.id.ed_invitation_code, "WL4P7M");
		tap(fill, R.id.btn_confirm);
		waitFor("the reward", fill::isFinishing);
		assertEquals("填写成功，获得20个果币", toast());
		waitFor("the task done", () -> !shown(tasks).contains("填写邀请码|+20|0/1"));
		assertEquals(20, user(TEACHER).coins, 0);
		// One valid code pays both sides: 20 coins to the teacher and 15 to the code's owner.
		assertEquals(15, user(UNCERTIFIED).coins, 0);

		FillInvitationCodeActivity again = start(FillInvitationCodeActivity.class);
		type(again, R.id.ed_invitation_code, "WL4P7M");
		tap(again, R.id.btn_confirm);
		// A second entry is refused by the server, and the teacher's 20 coins stay unchanged.
		waitFor("the refusal", () -> "您已填写过邀请码".equals(toast()));
		assertEquals(20, user(TEACHER).coins, 0);
	}

	@Test
	public void inviteFriendsShowsMyCodeAndSharesTheLink() throws Exception {
		loginAs(TEACHER);
		InviteFriendActivity invite = start(InviteFriendActivity.class);
		waitFor("the link", () -> shown(invite).contains("我的邀请码：ZM8K2Q"));
		assertTrue(shown(invite).contains("每邀请一位好友注册，即可获得 15果币 元奖励"));
		GridView grid = invite.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		waitFor("the share", () -> "分享成功".equals(toast()));
	}

	@Test
	public void rankingsShowMyRankAndEachListAndOpenAHomePage() throws Exception {
		loginAs(TEACHER);
		MyRankActivity rank = start(MyRankActivity.class);
		waitFor("my rank", () -> shown(rank).contains("LV2|排名 1|成长值 150"));
		ViewPager pager = rank.findViewById(R.id.pager);
		// The teacher list is ordered by growth, 150, 60, 0, and the last entry has an empty name.
		waitFor("the teachers", () -> shown(rank).contains("1|张敏老师|LV2|成长值|150|2|王老师|LV1|成长值|60|3||LV1|成长值|0"));
		tap(rank, 1);
		assertEquals(1, pager.getCurrentItem());
		waitFor("the parents", () -> shown(rank).contains("1|小明爸爸|LV1|成长值|20"));
		// Switching by setCurrentItem instead of a tap, then idling, creates the students'
		// fragment.
		pager.setCurrentItem(2);
		idle();
		waitFor("the students", () -> shown(rank).contains("1|雨同学|LV2|成长值|120|2|小明|LV1|成长值|40"));
		// The pager's fragment for position 2, found by the tag FragmentPagerAdapter gives it:
		// "android:switcher:" plus the pager id and the position.
		PullToRefreshListView students = rank.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.lv_rank);
		// The pull header takes position 0, so position 2 is the second student, whose id 10003 is
		// passed as "data".
		students.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals("10003", nextIntent(StudentHomeActivity.class).getStringExtra("data"));
	}

	@Test
	public void followedUsersAreListedUnfollowedFollowedAgainAndOpened() throws Exception {
		String token = loginAs(TEACHER);
		MyAttentionActivity follows = start(MyAttentionActivity.class);
		ListView lv = ((PullToRefreshListView) follows.findViewById(R.id.lv_fans)).getRefreshableView();
		// One follow is expected. Child 1 below is that row, because child 0 is the header.
		waitFor("the follows", () -> rows(lv) == 1);
		shadowOf(lv).populateItems();
		assertTrue(shown(follows), shown(follows).contains("小明|学生|三年级 "));
		// Loading the list also stores the follow count locally.
		assertEquals("1", UserSpService.getStirng("following"));
		ImageView icon = lv.getChildAt(1).findViewById(R.id.iv_attention);
		icon.performClick();
		waitFor("the unfollow", () -> "已取消关注".equals(toast()));
		// After unfollowing, the icon switches to the add-follow drawable, and the server list
		// becomes empty.
		assertEquals(R.drawable.add_concerned, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("[]", String.valueOf(followed(token)));
		icon.performClick();
		waitFor("the follow", () -> "关注成功".equals(toast()));
		assertEquals("[13900139001]", String.valueOf(followed(token)));
		lv.performItemClick(null, 1, 0);
		assertEquals("10003", nextIntent(StudentHomeActivity.class).getStringExtra("data"));
	}

	@Test
	public void aSecondFollowIsRemovedAfterAFirstOne() throws Exception {
		String token = loginAs(TEACHER);
		// A second follow added straight on the server gives two rows.
		call("following/add", "token", token, "username", "13900139002");
		MyAttentionActivity follows = start(MyAttentionActivity.class);
		ListView lv = ((PullToRefreshListView) follows.findViewById(R.id.lv_fans)).getRefreshableView();
		waitFor("the follows", () -> rows(lv) == 2);
		shadowOf(lv).populateItems();
		lv.getChildAt(1).findViewById(R.id.iv_attention).performClick();
		waitFor("the first unfollow", () -> "已取消关注".equals(toast()));
		ImageView second = lv.getChildAt(2).findViewById(R.id.iv_attention);
		// Clearing the first unfollow's toast keeps the next wait from being met by the stale
		// toast.
		ShadowToast.reset();
		second.performClick();
		waitFor("the second unfollow", () -> "已取消关注".equals(toast()));
		assertEquals("[]", String.valueOf(followed(token)));
		assertEquals(R.drawable.add_concerned, shadowOf(second.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fansAreListedFollowedBackUnfollowedAndOpened() throws Exception {
		String token = loginAs(TEACHER);
		MyFansActivity fans = start(MyFansActivity.class);
		ListView lv = ((PullToRefreshListView) fans.findViewById(R.id.lv_fans)).getRefreshableView();
		waitFor("the fans", () -> rows(lv) == 2);
		shadowOf(lv).populateItems();
		assertTrue(shown(fans), shown(fans).contains("小明|学生|三年级 |小明爸爸|家长|三年级 "));
		assertEquals("2", UserSpService.getStirng("follower"));
		ImageView mutual = lv.getChildAt(1).findViewById(R.id.iv_attention);
		ImageView other = lv.getChildAt(2).findViewById(R.id.iv_attention);
		// A fan the teacher already follows shows the cancel drawable, and the other shows the add
		// drawable.
		assertEquals(R.drawable.cancen_concerned, shadowOf(mutual.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.add_concerned, shadowOf(other.getDrawable()).getCreatedFromResId());
		other.performClick();
		waitFor("the follow back", () -> "关注成功".equals(toast()));
		mutual.performClick();
		waitFor("the unfollow", () -> "已取消关注".equals(toast()));
		shadowOf(lv).populateItems();
		// Following the other fan back and unfollowing the mutual one leaves only the other on the
		// server.
		assertEquals("[13900139002]", String.valueOf(followed(token)));
		lv.performItemClick(null, 2, 0);
		assertEquals("10004", nextIntent(StudentHomeActivity.class).getStringExtra("data"));
	}

	/** The usernames the token's user follows, as the server holds them. */
	static List<String> followed(String token) throws Exception {
		List<String> out = new ArrayList<>();
		for (JsonElement e : call("following/list", "token", token).getAsJsonObject("result").getAsJsonArray("data")) {
			out.add(e.getAsJsonObject().get("username").getAsString());
		}
		return out;
	}

	@Test
	public void withoutFansTheEmptyViewShows() throws Exception {
		loginAs(UNCERTIFIED);
		MyFansActivity fans = start(MyFansActivity.class);
		// With no fans, the placeholder shows and the list itself is hidden.
		waitFor("the empty view", () -> fans.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fans.findViewById(R.id.lv_fans).getVisibility());
	}
}
