/*
 * Drives the push-message flow under Robolectric. Each test hands a JPush intent straight to
 * MyReceiver, then checks what MessageUtil and ChatMessageUtil stored, the counters behind the
 * message tab's tiles, and the screen that a tile, a row or an opened notification starts. Helpers
 * build the main screen on its message tab, lay out a ListView so its rows can be read and tapped,
 * and find pager pages by fragment tag. Row 0 of the tab's list always holds the tiles, so chat
 * rows start at index 1.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.alrino.tggs.activity.ActivityNoticeActivity;
import cn.alrino.tggs.activity.AnnouncementActvity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.DynamicActivity;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.DynamicMessageActivity;
import cn.alrino.tggs.activity.HomeSchoolActivity;
import cn.alrino.tggs.activity.HomeSchoolMessageActivity;
import cn.alrino.tggs.activity.HomeWorkDetailActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.MyAccountActivity;
import cn.alrino.tggs.activity.MyFansActivity;
import cn.alrino.tggs.activity.QuestionsAndAnswerActivity;
import cn.alrino.tggs.activity.TribeActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ChatModel;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.im.common.ui.chatting.ChattingActivity;
import cn.alrino.tggs.im.common.ui.chatting.ChattingFragment;
import cn.alrino.tggs.receiver.MyReceiver;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ChatMessageUtil;
import cn.alrino.tggs.util.MessageUtil;
import cn.jpush.android.api.JPushInterface;

public class MessageTest extends AppTest {

	/** The screens' "in front" flags outlive an earlier test's activities. */
	@Before
	public void nothingInFront() {
		// The chained assignment sets every flag named to false, so no screen counts as in front
		// when a test begins.
		DefaultActivity.isForeground = DefaultActivity.isMessage = ChattingFragment.isCreat = false;
		DynamicMessageActivity.isForeground = HomeSchoolMessageActivity.isForeground = false;
		TribeActivity.isForeground = ActivityNoticeActivity.isForeground = false;
	}

	/** The push service delivers a notification (or, custom, a message) with userData in its extras. */
	static void push(String action, String text, String userData) {
		Intent i = new Intent(action);
		// Only the custom-message action carries the text under EXTRA_MESSAGE; the
		// notification-received and notification-opened actions both carry it as EXTRA_ALERT.
		boolean custom = action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED);
		i.putExtra(custom ? JPushInterface.EXTRA_MESSAGE : JPushInterface.EXTRA_ALERT, text);
		// userData is spliced in unquoted, so callers must pass a JSON object literal: passing
		// {"module":1} gives the extra {"userData":{"module":1}}.
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"userData\":" + userData + "}");
		// The receiver is called directly with the application context rather than through a
		// broadcast, and idle() follows so work it queued can run before the test checks anything.
		new MyReceiver().onReceive(app(), i);
		idle();
	}

	static void notify(String text, String userData) {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, text, userData);
	}

	static int slot(int id) {
		// Reads one tile's unread counter from storage; the tests show id 2 counting module 4
		// pushes and cleared when the home-school tile opens, id 1 counting module 1 pushes, and
		// id 4 counting module 3 pushes.
		return new MessageUtil(app()).getCountDate(id).getCount();
	}

	static List<MessageModel> stored(String types) {
		// types is the type code as text, such as "7" for the comment pushes below.
		return new MessageUtil(app()).queryAll(types);
	}

	/**
	 * Kept so back() can pause and resume the same instance that messageTab() built.
	 */
	private ActivityController<DefaultActivity> mainScreen;

	DefaultActivity messageTab() {
		// Robolectric's setup() runs create, start, resume and makes the activity visible, so the
		// tab bar can be tapped at once.
		mainScreen = Robolectric.buildActivity(DefaultActivity.class).setup();
		tap(mainScreen.get(), R.id.radio_msg);
		return mainScreen.get();
	}

	/** The user comes back to the main screen from the one opened. */
	void back() {
		// Pausing and resuming the kept controller stands in for returning from the opened screen;
		// badge checks made after this wait for the main screen to show the new counts.
		mainScreen.pause().resume();
		idle();
	}

	/** The message tab's list with its rows laid out: row 0 the tiles and notice, then the chats. */
	static ListView tabList(Activity main) {
		ListView lv = main.findViewById(R.id.lv_sys_msg);
		// Robolectric does no real layout, so populateItems() is needed before getChildAt returns
		// the adapter's rows; without it the list has no children.
		shadowOf(lv).populateItems();
		return lv;
	}

	static View tile(Activity main, int id) {
		// Every tile and its count badge is looked up inside row 0, the tile grid.
		return tabList(main).getChildAt(0).findViewById(id);
	}

	@Test
	public void customMessagesAndNotificationsAreStoredOnceCountedAndLightTheRedDot() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		View red = main.findViewById(R.id.tv_red);
		assertEquals(View.GONE, red.getVisibility());
		// The first custom message carries workId and reply; the second repeats its i "m1" without
		// them.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "张三评论了你",
				"{\"module\":4,\"type\":7,\"i\":\"m1\",\"pid\":\"p1\",\"workId\":\"55\",\"reply\":\"很好\"}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "张三评论了你", "{\"module\":4,\"type\":7,\"i\":\"m1\",\"pid\":\"p1\"}");
		// The same notification arrives twice with the same i "m2".
		notify("李四关注了你", "{\"module\":1,\"type\":15,\"i\":\"m2\",\"pid\":\"p2\"}");
		notify("李四关注了你", "{\"module\":1,\"type\":15,\"i\":\"m2\",\"pid\":\"p2\"}");
		// One stored row per i. The row keeps workId 55, so the later copy without it did not
		// replace the first.
		List<MessageModel> comments = stored("7");
		assertEquals(1, comments.size());
		assertEquals("张三评论了你", comments.get(0).getName());
		assertEquals("55", comments.get(0).getWorkId());
		assertEquals(1, stored("15").size());
		// Each duplicate pair raises its tile's counter only once: slot 1 for the module 1 follow,
		// slot 2 for the module 4 comment.
		assertEquals(1, slot(1));
		assertEquals(1, slot(2));
		// The dot was GONE before any push, so its turning visible follows from these pushes.
		waitFor("the red dot", () -> red.getVisibility() == View.VISIBLE);
	}

	@Test
	public void theMessageTabShowsTileCountsAndTheLatestNoticeAndATileOpensItsScreenAndClearsItsCount() throws Exception {
		loginAs(TEACHER);
		// One push comes before the tab is built and one after it, so row 0 must show both the
		// stored comment count and the later notice.
		notify("张三评论了你", "{\"module\":4,\"type\":7,\"i\":\"m1\",\"pid\":\"p1\",\"workId\":\"55\"}");
		DefaultActivity main = messageTab();
		notify("期末考试安排已公布", "{\"module\":3,\"type\":1,\"i\":\"m2\",\"pid\":\"p2\"}");
		// Row 0 must show the home-school label with count 1 and the module 3 text as the latest
		// notice, and the activity tile's badge must appear for that module 3 push.
		waitFor("the counts", () -> texts(tabList(main).getChildAt(0)).containsAll(List.of("家校互联", "1", "期末考试安排已公布"))
				&& tile(main, R.id.tv_msg_activity_count).getVisibility() == View.VISIBLE);
		// No module 1 push was sent, so the dynamic tile's badge stays hidden.
		assertEquals(View.GONE, tile(main, R.id.tv_msg_dynamic_count).getVisibility());
		tile(main, R.id.ll_msg_homeschool).performClick();
		Intent opened = nextIntent(HomeSchoolMessageActivity.class);
		// The opened screen gets the stored comment as a serialized MessageModel under "data";
		// type 7 marks it as the comment push.
		assertEquals(7, ((MessageModel) opened.getSerializableExtra("data")).getType());
		// Opening the tile zeroes slot 2 in storage, but the badge is only checked after back()
		// resumes the main screen.
		waitFor("the count cleared", () -> slot(2) == 0);
		back();
		waitFor("the badge gone", () -> tile(main, R.id.tv_msg_homeschool_count).getVisibility() == View.GONE);
		// The activity tile's counter, slot 4 from the module 3 push, stays at 1, so clearing
		// affects one tile only.
		assertEquals(1, slot(4));
	}

	@Test
	public void loggedOutATileOffersLogInAndRegistration() throws Exception {
		// With no loginAs call, the tab runs logged out.
		DefaultActivity main = messageTab();
		tile(main, R.id.ll_msg_dynamic).performClick();
		// The prompt is a PopupWindow, not a Dialog, so it is read through the application's
		// shadow.
		View sheet = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertTrue(texts(sheet).containsAll(List.of("登录", "注册")));
		// btn_funone is the log-in choice and starts LoginActivity.
		sheet.findViewById(R.id.btn_funone).performClick();
		nextIntent(LoginActivity.class);
	}

	/** The list's rows, laid out, and the texts that each shows. */
	static List<List<String>> rows(ListView lv) {
		// The children include any header or footer views, so callers that want only data rows
		// must skip those, as the last test does.
		shadowOf(lv).populateItems();
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			rows.add(texts(lv.getChildAt(i)));
		}
		return rows;
	}

	static void tapRow(ListView lv, int position) {
		shadowOf(lv).populateItems();
		// position serves as child index, adapter position and row id alike, which holds only
		// while the list has no header and shows its rows from the first one.
		lv.performItemClick(lv.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void dynamicMessagesShowByTypeAndOpenThePostMyFansOrMyAccount() throws Exception {
		loginAs(TEACHER);
		// publishTime rises 1000, 2000, 3000, so the expected order below is newest first.
		notify("王五发布了新动态", "{\"module\":1,\"type\":9,\"i\":\"m1\",\"pid\":\"d9\",\"publishTime\":1000}");
		notify("李四关注了你", "{\"module\":1,\"type\":15,\"i\":\"m2\",\"pid\":\"p2\",\"publishTime\":2000}");
		notify("赵六发布了作业", "{\"module\":1,\"type\":16,\"i\":\"m3\",\"pid\":\"p3\",\"publishTime\":3000}");
		DefaultActivity main = messageTab();
		waitFor("the count", () -> tile(main, R.id.tv_msg_dynamic_count).getVisibility() == View.VISIBLE);
		tile(main, R.id.ll_msg_dynamic).performClick();
		ListView lv = next(DynamicMessageActivity.class).findViewById(R.id.listivew_item);
		waitFor("the rows", () -> rows(lv).size() == 3);
		// Rows show the screen's own wording for each type, not the pushed text; the type 16 row
		// reads differently from what was pushed.
		assertEquals(List.of("赵六发布了新作业", "李四关注了你", "王五发布了新动态"),
				List.of(rows(lv).get(0).get(0), rows(lv).get(1).get(0), rows(lv).get(2).get(0)));
		// Each type opens its own screen: type 16 the account, type 15 the fans list, type 9 the
		// post with its pid.
		tapRow(lv, 0);
		nextIntent(MyAccountActivity.class);
		tapRow(lv, 1);
		nextIntent(MyFansActivity.class);
		tapRow(lv, 2);
		assertEquals("d9", nextIntent(DynamicInfoActivity.class).getStringExtra("pid"));
	}

	/** The list on the pager's page at position, after a tap on its tab. */
	static ListView page(FragmentActivity screen, int tab, int position) {
		screen.findViewById(tab).performClick();
		idle();
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// so the page is found without going through the adapter; the fragment and its view must
		// already exist, which the tab tap and idle() above are there to bring about.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position)
				.getView().findViewById(R.id.listivew_item);
	}

	@Test
	public void homeSchoolMessagesFillTheCommentLikeAndMentionTabsAndOpenTheHomeworkOrThePost() throws Exception {
		loginAs(TEACHER);
		// The comment push carries a workId and no pid, while the like and mention pushes carry a
		// pid; type 7 lands on page 0, type 8 on page 1 and type 6 on page 2.
		notify("张三评论了你", "{\"module\":4,\"type\":7,\"i\":\"m1\",\"workId\":\"55\",\"reply\":\"很好\"}");
		notify("李四赞了你", "{\"module\":4,\"type\":8,\"i\":\"m2\",\"pid\":\"p8\"}");
		notify("王五@了你", "{\"module\":4,\"type\":6,\"i\":\"m3\",\"pid\":\"p6\"}");
		DefaultActivity main = messageTab();
		waitFor("the count", () -> tile(main, R.id.tv_msg_homeschool_count).getVisibility() == View.VISIBLE);
		tile(main, R.id.ll_msg_homeschool).performClick();
		HomeSchoolMessageActivity screen = next(HomeSchoolMessageActivity.class);
		ListView comments = page(screen, R.id.tv_comment, 0);
		waitFor("the comment", () -> rows(comments).size() == 1);
		assertTrue(rows(comments).get(0).containsAll(List.of("张三评论了你", "很好")));
		tapRow(comments, 0);
		// A comment row opens the homework detail with its workId under "data".
		assertEquals("55", nextIntent(HomeWorkDetailActivity.class).getStringExtra("data"));
		ListView likes = page(screen, R.id.tv_sys_praise, 1);
		// The like and mention rows show the screen's wording rather than the pushed text.
		waitFor("the like", () -> rows(likes).size() == 1 && rows(likes).get(0).contains("李四赞了这条动态"));
		tapRow(likes, 0);
		assertEquals("p8", nextIntent(DynamicInfoActivity.class).getStringExtra("pid"));
		ListView mentions = page(screen, R.id.tv_mentioned, 2);
		waitFor("the mention", () -> rows(mentions).size() == 1 && rows(mentions).get(0).contains("王五提到我"));
	}

	@Test
	public void tribeMessagesShowTheEmptyHintOnBothTabs() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = messageTab();
		tile(main, R.id.ll_msg_tribe).performClick();
		TribeActivity screen = next(TribeActivity.class);
		for (int tab = 0; tab < 2; tab++) {
			// The empty hint's views sit next to the list in its parent, so they are found through
			// getParent(); tab 0 is reached through tv_comment and tab 1 through tv_sys_praise.
			View hint = (View) page(screen, tab == 0 ? R.id.tv_comment : R.id.tv_sys_praise, tab).getParent();
			ImageView picture = hint.findViewById(R.id.iv_hint);
			assertEquals(View.VISIBLE, hint.findViewById(R.id.ll_null).getVisibility());
			assertEquals(screen.getString(tab == 0 ? R.string.no_comment : R.string.no_praise),
					((TextView) hint.findViewById(R.id.tv_hint)).getText().toString());
			// Only the picture is polled; the hint's visibility and text are asserted as soon as
			// the page is shown.
			waitFor("the hint's picture", () -> picture.getDrawable() != null);
		}
	}

	@Test
	public void activityNoticesOpenFromTheirTileAndAnnouncementsListTheNotices() throws Exception {
		loginAs(TEACHER);
		// The module 3 type 3 push reaches the activity tile and its notice list with title and
		// content, while the module 1 type 1 push appears only in the announcement list.
		notify("期末家长会", "{\"module\":3,\"type\":3,\"i\":\"m1\",\"pid\":\"a1\",\"content\":\"周五下午三点\"}");
		notify("寒假放假通知", "{\"module\":1,\"type\":1,\"i\":\"m2\",\"pid\":\"n1\"}");
		DefaultActivity main = messageTab();
		waitFor("the count", () -> tile(main, R.id.tv_msg_activity_count).getVisibility() == View.VISIBLE);
		tile(main, R.id.ll_msg_activity).performClick();
		ListView notices = next(ActivityNoticeActivity.class).findViewById(R.id.lv_activity_notice);
		waitFor("the notice", () -> rows(notices).size() == 1);
		assertTrue(rows(notices).get(0).containsAll(List.of("期末家长会", "周五下午三点")));
		// The announcement screen is started directly rather than through a tile.
		ListView announcements = start(AnnouncementActvity.class).findViewById(R.id.listivew_item);
		waitFor("the announcement", () -> rows(announcements).size() == 1);
		assertTrue(rows(announcements).get(0).contains("寒假放假通知"));
	}

	/**
	 * A module 1 type 20 payload, shared by the received notification and the opened one in the
	 * test below.
	 */
	static final String TUTORING = "{\"module\":1,\"type\":20,\"i\":\"m1\",\"pid\":\"14\",\"status\":\"2\",\"time\":\"1450950000000\"}";

	@Test
	public void aTutoringPushAddsTheStudentsChatAndOpeningItOpensTheChat() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = messageTab();
		notify("陈雨请求辅导", TUTORING);
		// Row 0 is the tile row, so a second child means one chat row was added.
		waitFor("the chat row", () -> tabList(main).getChildCount() == 2);
		// The chat row shows a contact name, the pushed text and an unread count of 1.
		assertTrue(texts(tabList(main).getChildAt(1)).containsAll(List.of("陈雨", "陈雨请求辅导", "1")));
		waitFor("the red dot", () -> main.findViewById(R.id.tv_red).getVisibility() == View.VISIBLE);
		// Opening a notification with the same payload starts the chat, with the contact id and
		// name passed as extras.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "陈雨请求辅导", TUTORING);
		Intent chat = nextIntent(ChattingActivity.class);
		assertEquals("80010000010005", chat.getStringExtra(ChattingFragment.CONTACT_ID));
		assertEquals("陈雨", chat.getStringExtra(ChattingFragment.CONTACT_USER));
	}

	@Test
	public void aTutoringChatRowOpensTheChatWithTheStudentOnceIMIsSignedIn() throws Exception {
		loginAs(TEACHER);
		// The chat row is written straight into chat storage with no push involved; the contact id
		// among its arguments is the one the chat must receive.
		new ChatMessageUtil(app()).updateChatDate(new ChatModel(1, "10001", "",
				"陈雨", "陈雨", 0, "80010000010005", "1450950000000", "", "2", "2", "", "老师好", "14"));
		DefaultActivity main = messageTab();
		waitFor("the chat row", () -> tabList(main).getChildCount() == 2);
		tabList(main).getChildAt(1).performClick();
		// Until the IM sign-in has succeeded, a tap only shows a toast and starts no screen.
		assertEquals("功能维护中,请稍后重试!", toast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Once the IM sign-in is marked as succeeded, the same row opens the chat.
		MainApplication.getInstance().setYunTxSucceed(true);
		tabList(main).getChildAt(1).performClick();
		Intent chat = nextIntent(ChattingActivity.class);
		assertEquals("80010000010005", chat.getStringExtra(ChattingFragment.CONTACT_ID));
		assertEquals("陈雨", chat.getStringExtra(ChattingFragment.CONTACT_USER));
	}

	@Test
	public void aForcedLogOutPushClearsTheUserAndShowsTheLogin() throws Exception {
		loginAs(TEACHER);
		start(DefaultActivity.class);
		String logout = "{\"module\":1,\"type\":18,\"i\":\"m1\"}";
		// Opening a type 18 notification does nothing: the user stays logged in and no screen
		// starts.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "账号已在别处登录", logout);
		assertTrue(UserSpService.isLogin());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Receiving the same payload logs the user out, starts the login screen and stores no type
		// 18 message.
		notify("账号已在别处登录", logout);
		nextIntent(LoginActivity.class);
		assertFalse(UserSpService.isLogin());
		assertEquals(0, stored("18").size());
	}

	@Test
	public void aFirstLoginRewardPushShowsTheRewardDialogOnce() throws Exception {
		loginAs(TEACHER);
		start(DefaultActivity.class);
		// exp 10 and money 5 both appear in the dialog's memo, money first.
		notify("首次登录奖励", "{\"module\":1,\"type\":21,\"i\":\"m1\",\"exp\":\"10\",\"money\":\"5\"}");
		Dialog reward = ShadowDialog.getLatestDialog();
		assertTrue(reward.isShowing());
		assertEquals("果币 +5  成长值 +10",
				((TextView) reward.findViewById(R.id.sign_memo)).getText().toString().replace('\u00a0', ' '));
		reward.findViewById(R.id.iv_close).performClick();
		// A second main screen shows no new reward dialog: the latest dialog is still the one that
		// was closed.
		start(DefaultActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSampleScreensShowTheirRowsByNameActionCommentAndDay() {
		for (Class<? extends Activity> screen : List.of(DynamicActivity.class,
				HomeSchoolActivity.class, QuestionsAndAnswerActivity.class)) {
			ListView lv = ((PullToRefreshListView) start(screen)
					.findViewById(R.id.lv_information)).getRefreshableView();
			List<List<String>> rows = rows(lv);
			// Header and footer views count as children, so they are subtracted to leave exactly
			// three data rows.
			assertEquals(3, rows.size() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
			List<String> first = rows.get(lv.getHeaderViewsCount());
			// The backreference \1 requires the same non-space name before and after the comment
			// marker: "A评论：我是A,x" matches but "A评论：我是B,x" does not.
			assertTrue(first.toString(), first.get(0).matches("(\\S+)评论：我是\\1,.*"));
			assertEquals("12-06", first.get(1));
			// The second row's first text is a name followed by the like mark.
			assertTrue(rows.get(lv.getHeaderViewsCount() + 1).get(0).matches("\\S+赞"));
		}
	}
}
