/*
 * Drives the main screen, DefaultActivity, under Robolectric against a backend Server that runs in
 * the same JVM. It checks the tabs, the back key, the red dot a push lights, the drawer's links,
 * the sign-in and first-login reward dialogs, the publish menu, the Find banner and the points
 * mall. The helpers at the top read the latest popup and dialog, tap list rows, hand a
 * notification intent straight to MyReceiver, and reach the backend's Gson objects by reflection,
 * because those load through another class loader. Each test logs in as needed, starts activities,
 * then asserts on the next started intent, a toast or server state such as coins and missions.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.State;
import cn.alrino.tggs.activity.*;
import cn.alrino.tggs.control.LeftMenuDragLayout;
import cn.alrino.tggs.control.MoreWindow;
import cn.alrino.tggs.dialog.SharePopupWindow;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.receiver.MyReceiver;
import cn.alrino.tggs.sp.SubjectSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.jpush.android.api.JPushInterface;

/** The main screen: tabs, back key, red dot, drawer, sign-in, first-login reward, publish menu, Find tab and points mall. */
public class ShellTest extends AppTest {


	/**
	 * True only when the id resolves in the activity's hierarchy and the view and all its
	 * ancestors are visible. A missing id gives false instead of throwing.
	 */
	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}


	/**
	 * The last PopupWindow Robolectric recorded for the application, or null when none has been
	 * shown yet, which the banner test waits on. It can be an earlier popup, so callers check its
	 * type or isShowing where that matters.
	 */
	static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Taps the row at position of a list (the drawer's menu, a share sheet's grid). */
	static void row(AbsListView list, int position) {
		// Without populating, a Robolectric list has no child views, and getChildAt would return
		// null.
		shadowOf(list).populateItems();
		// The position is passed both as the position and as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
		// Running the looper lets the click's intents, toasts and popups be recorded before the
		// caller asserts.
		idle();
	}

	static String dialogTexts() {
		// Non-breaking spaces become plain ones so that expected strings such as "果币 +10  成长值 +20"
		// can be written with ordinary spaces.
		return String.join("|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).replace('\u00a0', ' ');
	}

	/** A JSON value of the backend, whose Gson classes are not the sandbox's: parsed, or a member's (get, getAsJsonArray …). */
	static Object backendJson(String json) throws Exception {
		// Parsing through the class loader of State yields an element of the backend's own Gson
		// classes, so it can be stored in the backend's collections, as the sign-in test does with
		// a user's missions.
		return State.class.getClassLoader().loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
				.invoke(null, json);
	}

	/**
	 * Picks a public method by name and argument count, checking only the last parameter's type
	 * against the last argument. The first such method found is invoked.
	 */
	static Object call(Object target, String method, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			// The int.class branch is needed because a boxed Integer is never an instance of a
			// primitive class. For example, call(array, "get", 0) reaches get(int) only through
			// it. A call with no arguments matches on the name alone.
			if (m.getName().equals(method) && m.getParameterCount() == args.length
					&& (args.length == 0 || m.getParameterTypes()[args.length - 1].isInstance(args[args.length - 1])
							|| m.getParameterTypes()[args.length - 1] == int.class)) {
				return m.invoke(target, args);
			}
		}
		// No matching name and arity ends here, with the name given as the message.
		throw new NoSuchMethodException(method);
	}

	/**
	 * Delivers a JPush "notification received" intent whose extra JSON wraps the argument under
	 * userData. For example, push("{\"module\":1}") sends {"userData":{"module":1}}. It calls
	 * onReceive directly instead of broadcasting, then idles so that whatever the receiver posted
	 * has run.
	 */
	static void push(String userData) {
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		i.putExtra(JPushInterface.EXTRA_ALERT, "通知");
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"userData\":" + userData + "}");
		new MyReceiver().onReceive(app(), i);
		idle();
	}

	@Test
	public void theFourTabsSwitchTitleAndContent() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		assertTrue(shown(main, R.id.root_layout));
		// Each row holds a radio button, the title string it must set, and a view that only that
		// tab's content shows.
		int[][] tabs = { { R.id.radio_find, R.string.foot_menu_found, R.id.iv_banner },
				{ R.id.radio_school, R.string.foot_menu_school, R.id.listview },
				{ R.id.radio_msg, R.string.foot_menu_msg, R.id.lv_sys_msg },
				{ R.id.radio_coach, R.string.foot_menu_coach, R.id.root_layout } };
		for (int[] tab : tabs) {
			tap(main, tab[0]);
			assertEquals(main.getString(tab[1]), text(main, R.id.title_name));
			assertTrue(main.getString(tab[1]), shown(main, tab[2]));
		}
		// After the loop ends on the coach tab, the Find banner must be hidden, which proves the
		// tabs replace their content instead of stacking it.
		assertFalse(shown(main, R.id.iv_banner));
	}

	@Test
	public void aPushLightsTheRedDotAndReadingItClearsIt() throws Exception {
		loginAs(TEACHER);
		// These static flags outlive each activity, so they are cleared to keep an earlier test's
		// values from changing how the push is handled.
		DefaultActivity.isForeground = DefaultActivity.isMessage = false;
		// Built through a controller instead of start, so that the same instance can be paused and
		// resumed below.
		ActivityController<DefaultActivity> c = Robolectric.buildActivity(DefaultActivity.class).setup();
		DefaultActivity main = c.get();
		View red = main.findViewById(R.id.tv_red);
		push("{\"module\":1,\"type\":15,\"i\":\"m1\",\"pid\":\"p1\"}");
		waitFor("the red dot", () -> red.getVisibility() == View.VISIBLE);
		tap(main, R.id.radio_msg);
		AbsListView list = main.findViewById(R.id.lv_sys_msg);
		shadowOf(list).populateItems();
		// The first message row's dynamic-message entry opens DynamicMessageActivity, marking the
		// push as read.
		list.getChildAt(0).findViewById(R.id.ll_msg_dynamic).performClick();
		nextIntent(DynamicMessageActivity.class);
		idleFor(200);
		// The test expects the dot to clear only once the main screen comes back through resume.
		c.pause().resume();
		waitFor("the red dot to go", () -> red.getVisibility() == View.GONE);
	}

	@Test
	public void backOnceShowsTheHintTwiceWithinTwoSecondsLeaves() throws Exception {
		DefaultActivity main = start(DefaultActivity.class);
		// A null event is enough, because only the key code is passed on to the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// System.exit inside the second press would stop the test JVM. This manager turns the exit
		// into a SecurityException and allows every other permission, including restoring the old
		// manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			// Reached only when the second press returns without exiting.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exited) {
			assertTrue(main.isFinishing());
		} finally {
			// Restored in finally, so a failing assertion cannot leave later tests with exits
			// blocked.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void theSubjectCatalogueIsStoredForTheScreensThatFilterByGrade() throws Exception {
		start(DefaultActivity.class);
		// Starting the main screen fetches the subject catalogue. Waiting until it is stored makes
		// the grade popup below read stored data instead of racing the download.
		waitFor("the subjects", SubjectSpService::hasAllSubject);
		AskCoashActivity ask = start(AskCoashActivity.class);
		tap(ask, R.id.txt_grade);
		String grades = String.join(" ", texts(popup().getContentView()));
		assertTrue(grades, grades.contains("小学") && grades.contains("初中") && grades.contains("高中"));
		// The first stage's second subject, checked against the stored catalogue rather than the
		// popup.
		assertEquals("数学", SubjectSpService.getAllSubjectFromSp().get(0).getSubject().get(1).getSubjectName());
	}

	@Test
	public void theFirstLoginRewardShowsOnceFromItsPush() throws Exception {
		loginAs(TEACHER);
		String reward = "{\"module\":1,\"type\":21,\"i\":\"f1\",\"exp\":\"20\",\"money\":\"10\"}";
		// The push arrives before any main screen exists, so the reward must be kept and shown
		// when the screen starts.
		push(reward);
		start(DefaultActivity.class);
		assertTrue(dialogTexts(), dialogTexts().contains("果币 +10  成长值 +20"));
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
		DefaultActivity main = start(DefaultActivity.class);
		// The dialog closed above is still the latest one recorded, so a new start that showed no
		// reward leaves it not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only "exp":"20" contains "20", so the second reward differs only in growth, 5 instead of
		// 20, and its dialog must show while the screen is open.
		push(reward.replace("20", "5"));
		assertTrue(dialogTexts(), dialogTexts().contains("成长值 +5"));
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_button).performClick();
		nextIntent(MyTaskActivity.class);
		assertFalse(main.isFinishing());
	}

	@Test
	public void theDrawerShowsTheProfileAndEachLinkOpensItsScreen() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		tap(main, R.id.iv_icon);
		// The drawer slides in, and 500 ms lets the animation end before isShowMenu is read.
		idleFor(500);
		LeftMenuDragLayout dl = main.findViewById(R.id.dl);
		assertTrue(dl.isShowMenu());
		assertEquals("张敏老师", text(main, R.id.tv_user_name));
		assertEquals("2 | 数学 三年级 四年级", text(main, R.id.tv_user_subject));
		assertEquals("2", text(main, R.id.tv_fansnumber));
		assertEquals("1", text(main, R.id.tv_focusnumber));
		// Drawer list positions paired with the screen each row must open.
		Object[][] rows = { { 3, MyWalletActivity.class }, { 4, MyTaskActivity.class }, { 5, MyRankActivity.class },
				{ 8, FavoriteActivity.class }, { 10, InviteFriendActivity.class } };
		for (Object[] r : rows) {
			row(main.findViewById(R.id.menu_listview), (Integer) r[0]);
			nextIntent((Class<? extends Activity>) r[1]);
		}
		Object[][] links = { { R.id.tv_user_fans, MyFansActivity.class }, { R.id.tv_focusnumber, MyAttentionActivity.class },
				{ R.id.tv_systemset, SettingActivity.class }, { R.id.iv_user_ico, UserBaseInfoActivity.class } };
		for (Object[] l : links) {
			tap(main, (Integer) l[0]);
			nextIntent((Class<? extends Activity>) l[1]);
		}
		tap(main, R.id.tv_homepage);
		// The homepage link passes the logged-in user's id as the "data" extra.
		assertEquals("10001", nextIntent(TeacherHomeActivity.class).getStringExtra("data"));
		// Back with the drawer open closes the drawer and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idleFor(500);
		assertFalse(dl.isShowMenu());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theDrawerOffersLogInOrRegistrationAndSendsTheUncertifiedToCertify() throws Exception {
		DefaultActivity main = start(DefaultActivity.class);
		// A guest sees the not-logged-in text, and the fan count is hidden.
		assertEquals(main.getString(R.string.nologin), text(main, R.id.tv_user_name));
		assertFalse(shown(main, R.id.tv_fansnumber));
		// Wallet row 3 for a guest offers a popup whose second button leads to registration.
		row(main.findViewById(R.id.menu_listview), 3);
		popup().getContentView().findViewById(R.id.btn_funtwo).performClick();
		nextIntent(RegisterActivity.class);
		tap(main, R.id.tv_user_name);
		nextIntent(LoginActivity.class);
		// An account without certification is sent to certification as soon as the main screen
		// starts.
		loginAs("13800138001");
		start(DefaultActivity.class);
		nextIntent(UserAuthenticationActivity.class);
	}

	@Test
	public void signingInShowsTheDaysInARowAndTheRewardOnceADay() throws Exception {
		loginAs(TEACHER);
		((List<Object>) (List<?>) user(TEACHER).missions).add(backendJson("{\"code\":\"TASK_SIGN_TODAY\",\"time\":"
				+ (System.currentTimeMillis() - 24 * 3600 * 1000L) + "}"));
		DefaultActivity main = start(DefaultActivity.class);
		row(main.findViewById(R.id.menu_listview), 1);
		// Each poll idles 200 ms, since the dialog appears about two seconds after the tap.
		waitFor("the sign dialog (after 2 s)", () -> {
			idleFor(200);
			return ShadowDialog.getLatestDialog().findViewById(R.id.sign_day_txt) != null;
		});
		assertTrue(dialogTexts(), dialogTexts().startsWith("恭喜您，连续签到2天！|连续签到5天，将获得额外奖励|果币 +1  成长值 +5"));
		assertEquals(1, user(TEACHER).coins, 0);
		// Growth goes from 150 to 155, the +5 the dialog shows, and coins rise by the +1.
		assertEquals("155", user(TEACHER).get("exp"));
		row(main.findViewById(R.id.menu_listview), 1);
		assertEquals("今日已签到过", toast());
		// The seeded mission plus today's. The repeated tap is refused locally with a toast, and
		// no third mission is added.
		assertEquals(2, user(TEACHER).missions.size());
	}

	@Test
	public void aSignInTheServerRefusesShowsWhyAndAnExpiredSessionLeadsToLogIn() throws Exception {
		String token = loginAs(TEACHER);
		// Finishing today's sign-in on the server first makes the app's request come back refused.
		call("mission/finish", "code", "TASK_SIGN_TODAY", "token", token);
		DefaultActivity main = start(DefaultActivity.class);
		row(main.findViewById(R.id.menu_listview), 1);
		waitFor("the refusal", () -> "今日已签到".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// One coin, from the server-side finish. The refused request adds nothing.
		assertEquals(1, user(TEACHER).coins, 0);
		// Clearing every token on the server expires the session, so the next request fails as
		// logged out.
		Server.get().state.tokens.clear();
		row(main.findViewById(R.id.menu_listview), 1);
		waitFor("the tip", () -> TipDialog.txttip != null && "登录已失效，请重新登录".equals(TipDialog.txttip.getText().toString()));
		TipDialog.txtclose.performClick();
		nextIntent(LoginActivity.class);
		// Closing the tip also clears the local login.
		assertFalse(UserSpService.isLogin());
	}

	@Test
	public void thePublishMenuOpensEachPublishScreenForAUserLoggedIn() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		// the class circle tab binds the icon to changing class; back on the first tab it opens the menu
		tap(main, R.id.radio_school);
		tap(main, R.id.radio_coach);
		// The fourth item repeats the class post, but after the user is cleared at i == 3 it leads
		// to a popup whose second button opens registration.
		int[] items = { R.id.tv_more_class_post, R.id.tv_more_school_post, R.id.tv_more_homework, R.id.tv_more_class_post };
		Class<?>[] screens = { PublishedClassCircleActivity.class, PublishedSchoolCircleActivity.class,
				PublishedHomeWorkActivity.class, RegisterActivity.class };
		for (int i = 0; i < items.length; i++) {
			if (i == 3) {
				UserSpService.clearUser();
			}
			assertTrue(shown(main, R.id.iv_top_operation));
			tap(main, R.id.iv_top_operation);
			PopupWindow menu = popup();
			assertTrue(menu instanceof MoreWindow && menu.isShowing());
			menu.getContentView().findViewById(items[i]).performClick();
			if (i == 3) {
				popup().getContentView().findViewById(R.id.btn_funtwo).performClick();
			}
			nextIntent((Class<? extends Activity>) screens[i]);
		}
	}

	@Test
	public void theFindBannerOpensTheMallOrItsPageAndAsksAGuestToLogIn() throws Exception {
		DefaultActivity guest = start(DefaultActivity.class);
		tap(guest, R.id.radio_find);
		// The banner gets its listener only after its data arrives, so tapping earlier would do
		// nothing.
		waitFor("the banner", () -> guest.findViewById(R.id.iv_banner).hasOnClickListeners());
		tap(guest, R.id.iv_banner);
		waitFor("the log-in offer", () -> popup() != null);
		popup().getContentView().findViewById(R.id.btn_funone).performClick();
		nextIntent(LoginActivity.class);
		loginAs(TEACHER);
		user(TEACHER).coins = 30;
		DefaultActivity main = start(DefaultActivity.class);
		tap(main, R.id.radio_find);
		waitFor("the banner", () -> main.findViewById(R.id.iv_banner).hasOnClickListeners());
		tap(main, R.id.iv_banner);
		// The mall URL carries the user id and the 30 coins set on the server just above.
		assertTrue(nextIntent(CreditActivity.class).getStringExtra("url").endsWith("/mall?uid=10001&credits=30"));
		// the mall's link that arrives after the main screen has closed opens nothing
		ActivityController<DefaultActivity> closing = Robolectric.buildActivity(DefaultActivity.class).setup();
		tap(closing.get(), R.id.radio_find);
		waitFor("the banner", () -> closing.get().findViewById(R.id.iv_banner).hasOnClickListeners());
		// The click starts a request whose answer arrives only after the activity is destroyed on
		// the next line.
		closing.get().findViewById(R.id.iv_banner).performClick();
		closing.pause().stop().destroy();
		// Waits until no app worker thread is left, so the late answer has been handled before
		// checking that no activity was started.
		waitFor("the link", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppTest::appWorker));
		idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Reads the backend state's data field by reflection and takes its first banner, an object
		// of the backend's Gson classes.
		Object banner = call(call(State.class.getField("data").get(Server.get().state), "getAsJsonArray", "banners"), "get", 0);
		// Type "3" with a link URL makes the banner open that URL in WebViewActivity instead of
		// the mall.
		call(banner, "addProperty", "type", "3");
		call(banner, "addProperty", "linkUrl", "https://www.example.com/news.html");
		DefaultActivity again = start(DefaultActivity.class);
		tap(again, R.id.radio_find);
		waitFor("the banner", () -> again.findViewById(R.id.iv_banner).hasOnClickListeners());
		tap(again, R.id.iv_banner);
		assertEquals("https://www.example.com/news.html", nextIntent(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void theMallLoadsTheUsersPageAndItsShareAndCouponReachTheUser() throws Exception {
		loginAs(TEACHER);
		user(TEACHER).coins = 12;
		DefaultActivity main = start(DefaultActivity.class);
		row(main.findViewById(R.id.menu_listview), 6);
		CreditActivity mall = next(CreditActivity.class);
		WebView web = mall.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mall?uid=10001&credits=12"));
		// The top bar must be the opaque dark colour 0xFF191D28.
		assertEquals(0xFF191D28, ((ColorDrawable) mall.findViewById(R.id.top_control).getBackground()).getColor());
		// The bridge the mall page calls under the JavaScript name "credits".
		Object bridge = shadowOf(web).getJavascriptInterface("credits");
		Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
		// setAccessible skips Java's access check, which the reflective call could fail without.
		share.setAccessible(true);
		share.invoke(bridge, "https://www.example.com/item", "", "兑换了好礼", "");
		idle();
		assertTrue(popup() instanceof SharePopupWindow);
		// Grid position 0 is the first share target, which ends in the success toast.
		row(popup().getContentView().findViewById(R.id.gridview), 0);
		assertEquals("分享成功", toast());
		Method copy = bridge.getClass().getMethod("copyCode", String.class);
		copy.setAccessible(true);
		// copyCode must put the code on the system clipboard and show it in a dialog.
		copy.invoke(bridge, "GG2024");
		idle();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GG2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(dialogTexts(), dialogTexts().contains("已复制，券码为：GG2024"));
	}
}
