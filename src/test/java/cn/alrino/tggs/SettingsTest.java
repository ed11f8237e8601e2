/*
 * Drives the settings, account and developer screens against backend.Server and checks both what
 * the screens show and the server's state. Helpers come from ShellTest and AppTest; typeIn reaches
 * the EditText inside a NormalEditText, and dialogTap taps a view in the newest dialog and then
 * idles. Tests that need different server data change it through call(...) or by reflection on the
 * State object, then check the screens.
 */
package cn.alrino.tggs;

import static cn.alrino.tggs.ShellTest.dialogTexts;
import static cn.alrino.tggs.ShellTest.popup;
import static cn.alrino.tggs.ShellTest.row;
import static cn.alrino.tggs.ShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.State;
import cn.alrino.tggs.activity.*;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.dialog.SharePopupWindow;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.sp.ConfigSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.MessageUtil;

/** Settings (update, cache, share, push switch, feedback, About, log-out), the account screens and the developer screens. */
public class SettingsTest extends AppTest {

	/** Types into a NormalEditText. */
	static void typeIn(Activity a, int id, String text) {
		((EditText) a.findViewById(id).findViewById(R.id.et_normal)).setText(text);
	}

	static void dialogTap(int id) {
		// Only the newest dialog is searched, so it must be the one just opened.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	@Test
	public void theUpdateCheckFindsNoUpdateAndAForcedOneKeepsTheAppOpen() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("当前版本：3.0.0", text(settings, R.id.txt_version));
		tap(settings, R.id.ll_update);
		assertEquals(settings.getString(R.string.new_version), toast());
		// The server's version list is reached by reflection on State's public data field, a JSON
		// object, and its first entry is then marked as forced.
		Object version = ShellTest.call(ShellTest.call(State.class.getField("data").get(Server.get().state), "getAsJsonArray", "versions"), "get", 0);
		ShellTest.call(version, "addProperty", "force", true);
		// commit() writes at once, so the splash reads isfirst as true and goes through the
		// welcome screen.
		app().getSharedPreferences("tggs_config", Context.MODE_PRIVATE).edit().putBoolean("isfirst", true).commit();
		start(SplashScreen.class);
		// Two seconds of idle time let the splash move on to the next screen.
		idleFor(2000);
		next(WelcomeActivity.class);
		DefaultActivity main = next(DefaultActivity.class);
		// The stored version code becomes "1", and the main screen stays open even though the
		// update is forced.
		assertEquals("1", ConfigSpService.getVerionCode());
		assertFalse(main.isFinishing());
	}

	@Test
	public void clearingTheCacheShrinksItsSizeAndCancellingKeepsIt() throws Exception {
		// A 4096-byte file in the image directory makes the cache non-empty before its size is
		// read.
		File image = new File(Config.IMAGE_DIR, "a.jpg");
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), new byte[4096]);
		SettingActivity settings = start(SettingActivity.class);
		String before = text(settings, R.id.tv_cache_size);
		tap(settings, R.id.ll_cache);
		assertTrue(dialogTexts().contains("确定清除缓存吗？"));
		// In this dialog txt_right cancels, so both the size and the file stay.
		dialogTap(R.id.txt_right);
		assertEquals(before, text(settings, R.id.tv_cache_size));
		assertTrue(image.exists());
		tap(settings, R.id.ll_cache);
		// txt_left confirms, so the file is deleted and the size text changes.
		dialogTap(R.id.txt_left);
		assertFalse(image.exists());
		assertNotEquals(before, text(settings, R.id.tv_cache_size));
	}

	@Test
	public void sharingTheAppSendsItToTheChosenTarget() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		tap(settings, R.id.ll_share);
		assertTrue(popup() instanceof SharePopupWindow);
		// row taps the grid item at that index; targets 1 and 0 both give the success toast, and
		// sharing closes the popup.
		row(popup().getContentView().findViewById(R.id.gridview), 1);
		assertEquals("分享成功", toast());
		assertFalse(popup().isShowing());
		tap(settings, R.id.ll_share);
		row(popup().getContentView().findViewById(R.id.gridview), 0);
		assertEquals("分享成功", toast());
	}

	@Test
	public void thePushSwitchKeepsItsStateAndWhileOffNoPushIsStoredOrCounted() throws Exception {
		loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		SettingActivity settings = start(SettingActivity.class);
		tap(settings, R.id.ll_push_setting);
		MsgSettingActivity msg = next(MsgSettingActivity.class);
		CompoundButton sw = msg.findViewById(R.id.sb_system);
		assertTrue(sw.isChecked());
		// The off state is read back from a new MsgSettingActivity, so it lasts beyond the
		// instance that changed it.
		tap(msg, R.id.sb_system);
		assertFalse(((CompoundButton) start(MsgSettingActivity.class).findViewById(R.id.sb_system)).isChecked());
		// This push arrives while the switch is off.
		ShellTest.push("{\"module\":1,\"type\":15,\"i\":\"m1\",\"pid\":\"p1\"}");
		tap(msg, R.id.sb_system);
		assertTrue(((CompoundButton) start(MsgSettingActivity.class).findViewById(R.id.sb_system)).isChecked());
		ShellTest.push("{\"module\":1,\"type\":15,\"i\":\"m2\",\"pid\":\"p2\"}");
		waitFor("the red dot", () -> main.findViewById(R.id.tv_red).getVisibility() == View.VISIBLE);
		// Only one message is counted, and the stored type 15 row is m2, the one pushed after the
		// switch went back on, so the push sent while off was neither stored nor counted.
		assertEquals(1, new MessageUtil(app()).getMessageCount());
		assertEquals("m2", new MessageUtil(app()).queryAll("15").get(0).getI());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		loginAs(TEACHER);
		SettingActivity settings = start(SettingActivity.class);
		tap(settings, R.id.ll_opinion_setting);
		OpinionActivity opinion = next(OpinionActivity.class);
		tap(opinion, R.id.btn_submit);
		assertEquals("请输入反馈内容！", toast());
		type(opinion, R.id.ed_message, "界面很好用");
		// The counter starts at 1000: typing five characters leaves 995.
		assertEquals("您有995个字符可输入", text(opinion, R.id.txt_num));
		tap(opinion, R.id.btn_submit);
		// The screen finishes once the reply arrives, and the thank-you toast follows.
		waitFor("the reply", opinion::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", toast());
		// The server records exactly one feedback entry, and it holds the typed text.
		assertEquals(1, Server.get().state.feedback.size());
		assertTrue(((java.util.List<?>) Server.get().state.feedback).get(0).toString().contains("界面很好用"));
	}

	@Test
	public void aboutOpensTheAgreementAndDialsTheServiceLine() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		tap(settings, R.id.ll_about);
		AboutActivity about = next(AboutActivity.class);
		tap(about, R.id.about_content);
		// The agreement opens in WebViewActivity, with the teacher agreement page passed as "url".
		assertTrue(nextIntent(WebViewActivity.class).getStringExtra("url").endsWith("user_agreement_teacher.html"));
		tap(about, R.id.select_about_content);
		// txt_left cancels the call dialog and starts nothing; txt_right starts an ACTION_DIAL
		// intent with a tel: URI.
		dialogTap(R.id.txt_left);
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		tap(about, R.id.select_about_content);
		dialogTap(R.id.txt_right);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void loggingOutEndsTheSessionAndTheButtonThenLogsIn() throws Exception {
		// loginAs returns the session token, which is checked below against the server's live
		// tokens.
		String token = loginAs(TEACHER);
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("退出登录", text(settings, R.id.btn_login));
		tap(settings, R.id.btn_login);
		waitFor("the log-out", () -> "登录".equals(text(settings, R.id.btn_login)));
		assertEquals("已退出登录", toast());
		assertFalse(UserSpService.isLogin());
		// Log-out reaches the server, which no longer holds the token.
		assertFalse(Server.get().state.tokens.containsKey(token));
		tap(settings, R.id.btn_login);
		nextIntent(LoginActivity.class);
		DefaultActivity main = start(DefaultActivity.class);
		// The main screen now shows the logged-out name.
		assertEquals(main.getString(R.string.nologin), text(main, R.id.tv_user_name));
	}

	@Test
	public void ownInfoShowsTheProfileAndReCertifyFollowsTheApplication() throws Exception {
		loginAs(TEACHER);
		UserBaseInfoActivity info = start(UserBaseInfoActivity.class);
		// These values come from the logged-in teacher's profile on the server.
		assertEquals("张敏老师", text(info, R.id.tv_nickname));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("三年级 四年级", text(info, R.id.tv_studysection));
		assertEquals("数学", text(info, R.id.tv_goodat_subject));
		assertEquals("13800138000", text(info, R.id.tv_mobilenumber));
		assertEquals("100001", text(info, R.id.txtstatus));
		assertEquals("重新认证", text(info, R.id.txt_right));
		// Before any application is submitted, the button opens the certification form and the
		// info screen stays open.
		tap(info, R.id.txt_right);
		nextIntent(UserAuthenticationActivity.class);
		assertFalse(info.isFinishing());
		// Submitting an application straight to the server changes where the same button leads: to
		// the audit screen, with the info screen finished.
		call("teacher/applyCert", "token", UserSpService.getStirng("token"), "nickname", "张老师", "grades", "3",
				"subjects", "2", "introduction", "从事小学数学教学八年，擅长启发式教学。", "teachTime", "2008-09-01");
		tap(info, R.id.txt_right);
		nextIntent(AuditInformationActvitity.class);
		assertTrue(info.isFinishing());
	}

	@Test
	public void theSubmittedCertificationShowsWhatWasSent() throws Exception {
		String token = loginAs(TEACHER);
		// grades "10" and subjects "4" are codes, and the info screen must show their labels.
		call("teacher/applyCert", "token", token, "nickname", "张老师", "grades", "10", "subjects", "4",
				"introduction", "物理竞赛教练。", "teachTime", "2010-09-01");
		// The token is passed to the screen in the intent.
		UserInfoActivity info = start(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("token", token));
		// The nickname is polled because the application is loaded after the screen starts.
		waitFor("the application", () -> "张老师".equals(text(info, R.id.tv_nickname)));
		assertEquals("高一", text(info, R.id.tv_studysection));
		assertEquals("物理", text(info, R.id.tv_goodat_subject));
		assertEquals("物理竞赛教练。", text(info, R.id.tv_personal_information));
	}

	@Test
	public void changingThePasswordNeedsTheOldOneAndThenTheNewOneLogsIn() throws Exception {
		loginAs(TEACHER);
		UserBaseInfoActivity info = start(UserBaseInfoActivity.class);
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		// The confirm field differs from the new password, so the client refuses before sending
		// any request.
		typeIn(change, R.id.ed_current_password, "abc123");
		typeIn(change, R.id.ed_new_password, "abc456");
		typeIn(change, R.id.ed_conform_password, "abc457");
		tap(change, R.id.btn_finish);
		// TipDialog holds its text view in a static field, which is read here.
		assertEquals("确认新密码必须与第一次输入的密码一致", TipDialog.txttip.getText().toString());
		typeIn(change, R.id.ed_conform_password, "abc456");
		tap(change, R.id.btn_finish);
		// With a matching confirm but a wrong current password, the server refuses and the screen
		// stays open.
		waitFor("the refusal", () -> "原密码错误".equals(toast()));
		assertFalse(change.isFinishing());
		typeIn(change, R.id.ed_current_password, PASSWORD);
		tap(change, R.id.btn_finish);
		nextIntent(LoginActivity.class);
		assertEquals("密码修改成功，请重新登录", toast());
		assertTrue(info.isFinishing());
		assertFalse(UserSpService.isLogin());
		// On the server, the old password now fails with status 0 and the new one logs in with
		// status 1; both are sent as MD5 hashes.
		assertEquals(0, call("login/mobile", "mobile", TEACHER, "password", backend.State.md5(PASSWORD)).get("status").getAsInt());
		assertEquals(1, call("login/mobile", "mobile", TEACHER, "password", backend.State.md5("abc456")).get("status").getAsInt());
	}

	@Test
	public void changingTheMobileSendsACodeBindsItAndTheNewNumberLogsIn() throws Exception {
		loginAs(TEACHER);
		UserBaseInfoActivity info = start(UserBaseInfoActivity.class);
		tap(info, R.id.tv_user_mobile);
		ChangeTelphoneActivity change = next(ChangeTelphoneActivity.class);
		// A malformed number is refused on the client with a tip.
		typeIn(change, R.id.ed_phone_number, "12345");
		tap(change, R.id.btn_next);
		assertEquals("手机号格式不正确", TipDialog.txttip.getText().toString());
		typeIn(change, R.id.ed_phone_number, "13700137000");
		tap(change, R.id.btn_next);
		// txt_right confirms sending the code.
		dialogTap(R.id.txt_right);
		Intent confirmIntent = nextIntent(ConfirmVerificationCodeActivity.class);
		assertEquals("13700137000", confirmIntent.getStringExtra("mobile"));
		String code = Server.get().state.smsCodes.get("13700137000");
		// The captured intent, which carries the number as "mobile", is used to start the confirm
		// screen.
		ConfirmVerificationCodeActivity confirm = start(ConfirmVerificationCodeActivity.class, confirmIntent);
		tap(confirm, R.id.btn_next);
		assertEquals("请输入验证码", toast());
		// The wrong code is chosen to differ from the real one: if the server issued 000000 the
		// test types 000001, and otherwise 000000.
		typeIn(confirm, R.id.ed_ecurity_Code, code.equals("000000") ? "000001" : "000000");
		tap(confirm, R.id.btn_next);
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		typeIn(confirm, R.id.ed_ecurity_Code, code);
		tap(confirm, R.id.btn_next);
		waitFor("the tip", () -> "手机号已更换，请重新登录".equals(TipDialog.txttip.getText().toString()));
		// Closing the tip leads to log-in and finishes all three screens of the flow.
		TipDialog.txtclose.performClick();
		nextIntent(LoginActivity.class);
		assertTrue(confirm.isFinishing() && change.isFinishing() && info.isFinishing());
		// The new number logs in with the unchanged password.
		assertEquals(1, call("login/mobile", "mobile", "13700137000", "password", backend.State.md5(PASSWORD)).get("status").getAsInt());
	}

	@Test
	public void theDeveloperScreensOpenWhatTheirButtonsSay() throws Exception {
		MainActivity dev = start(MainActivity.class);
		// Each pair holds a button id and the screen that button must start; dynamicinfo and
		// user_baseinfo both lead to UserBaseInfoActivity.
		Object[][] buttons = { { R.id.btn_goto_login, LoginActivity.class }, { R.id.btn_xtest, TestActivity.class },
				{ R.id.btn_goto_main, DefaultActivity.class }, { R.id.StartTest, SplashScreen.class },
				{ R.id.btn_update_telephone, ChangeTelphoneActivity.class }, { R.id.btn_addschool, AddNewSchoolActivity.class },
				{ R.id.btn_invite_friend, InviteFriendActivity.class }, { R.id.user_info, UserInfoActivity.class },
				{ R.id.user_rzinfo, UserAuthenticationActivity.class }, { R.id.user_baseinfo, UserBaseInfoActivity.class },
				{ R.id.dynamicinfo, UserBaseInfoActivity.class }, { R.id.publichomework, PublishedHomeWorkActivity.class },
				{ R.id.btn_teachr_class_setting, CoachSettingActivity.class }, { R.id.CoachIndex, CoachIndex.class },
				{ R.id.bind_bank_card, BindBankCardActivity.class }, { R.id.my_account, MyAccountActivity.class },
				{ R.id.btn_my_classroom, ReserveTutorshipActivity.class } };
		for (Object[] b : buttons) {
			tap(dev, (Integer) b[0]);
			// The cast is unchecked; every second entry in the table is an Activity class.
			nextIntent((Class<? extends Activity>) b[1]);
		}
		TestActivity test = start(TestActivity.class);
		tap(test, R.id.btn_bottom_dialog);
		// btn_funtwo in the bottom popup shows its toast.
		popup().getContentView().findViewById(R.id.btn_funtwo).performClick();
		assertEquals("点击了第二个按钮", toast());
		tap(test, R.id.btn_multi_dialog);
		dialogTap(R.id.txt_left);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TextView links = start(TestTextViewActivity.class).findViewById(R.id.test);
		// The first three clickable spans must open log-in, registration and settings, in that
		// order.
		ClickableSpan[] spans = ((Spannable) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
		Class<?>[] screens = { LoginActivity.class, RegisterActivity.class, SettingActivity.class };
		for (int i = 0; i < 3; i++) {
			spans[i].onClick(links);
			nextIntent((Class<? extends Activity>) screens[i]);
		}
		assertEquals("http://www.163.com", toast());
		// CoachIndex must show its main layout, and PersonMainActivity must stay open.
		assertTrue(start(CoachIndex.class).findViewById(R.id.rl_main).isShown());
		assertFalse(start(PersonMainActivity.class).isFinishing());
	}
}
