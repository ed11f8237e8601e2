/*
 * Robolectric tests that drive the app's sign-in and profile screens against a backend whose state
 * the tests read and change directly through state(). Helpers type into the app's custom edit
 * fields, answer gallery and crop requests with generated PNG files, hand a finished sub-screen's
 * result back to its caller and click rows of list screens. The tests chain these helpers through
 * password reset, the teacher certification form, student profile completion, rejected login,
 * token loss and the background IM login. Each test then checks both what the screens show and
 * what the server stored. Steps that depend on a server reply poll with waitFor until the screen
 * or the state shows it.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.State;
import cn.alrino.tggs.activity.AddNickNameActivity;
import cn.alrino.tggs.activity.AddPersonalInfoActivity;
import cn.alrino.tggs.activity.AuditInformationActvitity;
import cn.alrino.tggs.activity.AuditInformationNotPassActvitity;
import cn.alrino.tggs.activity.ChooseJobTitleActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.ForgotActivity;
import cn.alrino.tggs.activity.ForgotSecurityCodeActivity;
import cn.alrino.tggs.activity.InfoPerfectActivity;
import cn.alrino.tggs.activity.InfoStageActivity;
import cn.alrino.tggs.activity.InfoSubjectActivity;
import cn.alrino.tggs.activity.IntroductionActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.activity.ResetPasswordActivity;
import cn.alrino.tggs.activity.UserAuthenticationActivity;
import cn.alrino.tggs.activity.UserBaseInfoActivity;
import cn.alrino.tggs.activity.UserInfoActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.control.WheelView;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.service.YuntxLoginHelperService;
import cn.alrino.tggs.sp.UserSpService;

/** Password reset, teacher certification, profile completion, forced re-login and the background IM login. */
public class AuthAreaTest extends AppTest {
	/**
	 * Account that starts without an approved certification: one test fills the form for it from
	 * scratch and another marks it rejected.
	 */
	static final String NEW_TEACHER = "13800138001";


	/** Sets (or with null drops) a profile field of a user on the server; its JSON classes live outside the sandbox. */
	static void profile(String mobile, String key, String value) throws Exception {
		// getField only finds a public field, and the methods are looked up on the profile
		// object's own runtime class instead of casting it, so no JSON type from the test side is
		// needed.
		Object p = State.User.class.getField("profile").get(state().byMobile(mobile));
		// A null value removes the key entirely, as the IM test does to leave a teacher without
		// cloudCommInfo.
		if (value == null) {
			p.getClass().getMethod("remove", String.class).invoke(p, key);
		} else {
			p.getClass().getMethod("addProperty", String.class, String.class).invoke(p, key, value);
		}
	}

	/** The certification application that the server holds for the mobile. */
	static JsonObject application(String mobile) {
		// valueOf followed by a reparse turns the server's object, whatever its class, into a Gson
		// JsonObject; with no application stored the text is "null", which parses to JsonNull, and
		// getAsJsonObject then throws IllegalStateException.
		return JsonParser.parseString(String.valueOf(state().applications.get(state().byMobile(mobile).id))).getAsJsonObject();
	}

	/** Types into a NormalEditText / NormalLoginEditText. */
	static void edit(Activity a, int id, String text) {
		((EditText) a.findViewById(id).findViewById(R.id.et_normal)).setText(text);
	}

	/**
	 * Fills both login fields and taps; the caller asserts which screen opened next.
	 */
	static void logIn(LoginActivity login, String mobile, String password) {
		edit(login, R.id.et_name, mobile);
		edit(login, R.id.et_pwd, password);
		tap(login, R.id.btn_login);
	}

	/** A view of the popup (bottom sheet, date picker) shown last. */
	static View popup(int id) {
		// Only the most recent popup is reachable, so this must run right after the tap that
		// opened the sheet or picker.
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A picture file of the given width, as the gallery holds it. */
	static Uri picture(String name, int width) throws Exception {
		// The height is fixed at 60 and only the width varies, so width() can tell which uploaded
		// picture ended up in which field.
		Bitmap b = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		File f = new File(app().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** Answers the picker (gallery, crop) that the screen started last. */
	static void answer(Activity a, Intent data) {
		// A one-element array lets the lambda hand the started intent out; getNextStartedActivity
		// consumes it, so each answer pairs with exactly one request, in start order.
		Intent[] request = new Intent[1];
		waitFor("a picker", () -> (request[0] = shadowOf(app()).getNextStartedActivity()) != null);
		// The screen receives RESULT_OK with the given data, as it would from the gallery or crop
		// activity.
		shadowOf(a).receiveResult(request[0], Activity.RESULT_OK, data);
		idle();
	}

	/** Picks a photo from the gallery through the sheet that the tapped row opens. */
	static void pickPhoto(Activity a, int row, Uri photo) {
		tap(a, row);
		// Of the sheet's two buttons, btn_funtwo is the gallery choice; the answer that follows
		// carries the photo's Uri.
		popup(R.id.btn_funtwo).performClick();
		answer(a, new Intent().setData(photo));
	}

	/** Picks an avatar: gallery, then the system crop, which returns a 150×150 bitmap. */
	static void pickAvatar(Activity a, int row) throws Exception {
		// Two requests are answered in order: the gallery gets the 80-wide picture, then the crop
		// step gets a bitmap in the "data" extra.
		pickPhoto(a, row, picture("head", 80));
		answer(a, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	/** Hands the finished sub-screen's result back to the screen that started it. */
	static void back(Activity caller, Activity sub) {
		// Robolectric looks up the request code the caller used by matching the sub-screen's
		// starting intent, so the caller's onActivityResult sees the code it expects.
		assertTrue(sub.isFinishing());
		shadowOf(caller).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		idle();
	}

	static void row(Activity a, int position) {
		// The stage, subject and job-title screens all use the id stage_listview.
		ListView list = a.findViewById(R.id.stage_listview);
		// The list may fill only after a server reply, so this waits until the wanted position
		// exists.
		waitFor("the list", () -> list.getAdapter().getCount() > position);
		// populateItems lays out the children; without it getChildAt would return null for the
		// click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	static void nickname(Activity caller, int row, String name) throws Exception {
		tap(caller, row);
		AddNickNameActivity nick = next(AddNickNameActivity.class);
		((EditText) nick.findViewById(R.id.nick_name)).setText(name);
		// txt_right is the title bar's confirm button, which sets the result and finishes the
		// sub-screen.
		tap(nick, R.id.txt_right);
		back(caller, nick);
	}

	static void grade(Activity caller, int row, int position) throws Exception {
		tap(caller, row);
		InfoStageActivity stage = next(InfoStageActivity.class);
		// In the tests below, position 2 is stored as grades=3 and position 4 as grade 5, i.e. the
		// code is the position plus one.
		row(stage, position);
		back(caller, stage);
	}

	static void introduction(Activity form, String text) throws Exception {
		tap(form, R.id.personinfo_ly);
		AddPersonalInfoActivity info = next(AddPersonalInfoActivity.class);
		((EditText) info.findViewById(R.id.et_personal_info)).setText(text);
		tap(info, R.id.txt_right);
		back(form, info);
	}

	/** Waits until the server holds n uploads and the screen has taken the reply (its loading dialog closed). */
	static void uploaded(int n) {
		// n counts uploads for the whole test, not per call; checking the closed dialog as well
		// keeps the test from moving on before the screen has applied the reply.
		waitFor("the upload", () -> state().uploads.size() == n && !ShadowDialog.getLatestDialog().isShowing());
	}

	static int width(String pid) {
		byte[] jpeg = state().uploads.get(pid).bytes;
		// Uploads are keyed by pid; decoding the stored bytes gives the width that identifies the
		// source picture.
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth();
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCodeAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.tv_findpwd);
		ForgotActivity forgot = next(ForgotActivity.class);
		// On the first screen the mobile goes into the field with id ed_ecurity_Code.
		edit(forgot, R.id.ed_ecurity_Code, TEACHER);
		tap(forgot, R.id.btn_next);
		MultiDialog.getInstance().txtRight.performClick();
		ForgotSecurityCodeActivity code = next(ForgotSecurityCodeActivity.class);
		// The code the server generated for this mobile when the app asked for an SMS.
		edit(code, R.id.ed_ecurity_Code, state().smsCodes.get(TEACHER));
		tap(code, R.id.btn_next);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		// Kept so the mismatched attempt below can be shown to have left the password alone.
		String old = state().byMobile(TEACHER).password;
		edit(reset, R.id.ed_password, "newpass1");
		edit(reset, R.id.ed_password_again, "newpass2");
		tap(reset, R.id.btn_next);
		// Lets the toast for the mismatch appear before it is read.
		idleFor(500);
		assertEquals("请输入密码", toast());
		assertEquals(old, state().byMobile(TEACHER).password);
		edit(reset, R.id.ed_password_again, "newpass1");
		tap(reset, R.id.btn_next);
		// A successful reset returns to the login screen, where the new password must work.
		logIn(next(LoginActivity.class), TEACHER, "newpass1");
		nextIntent(DefaultActivity.class);
	}

	@Test
	public void anUnregisteredMobileIsOfferedRegistrationAndAWrongCodeIsRefused() throws Exception {
		ForgotActivity forgot = start(ForgotActivity.class);
		edit(forgot, R.id.ed_ecurity_Code, "13700000009");
		tap(forgot, R.id.btn_next);
		// The first tap asks the server about the mobile; the reply relabels the same dialog's
		// right button to the register choice, which the second tap follows.
		MultiDialog.getInstance().txtRight.performClick();
		waitFor("the dialog", () -> "去注册".equals(MultiDialog.getInstance().txtRight.getText().toString()));
		MultiDialog.getInstance().txtRight.performClick();
		nextIntent(RegisterActivity.class);
		// Gives the mobile a real code so that the wrong guess is compared with something.
		state().sendSms(TEACHER);
		ForgotSecurityCodeActivity code = start(ForgotSecurityCodeActivity.class,
				new Intent(app(), ForgotSecurityCodeActivity.class).putExtra("userName", TEACHER));
		edit(code, R.id.ed_ecurity_Code, "000000");
		tap(code, R.id.btn_next);
		waitFor("the hint", () -> "请输入验证码".equals(toast()));
		// The wrong code grants no reset on the server and starts no further screen.
		assertTrue(state().resetAllowed.isEmpty());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	/** Also the pending status: its "submitted information" shows what was sent, photos in their places. */
	@Test
	public void newTeacherFillsTheCertificationFormAndItAwaitsReview() throws Exception {
		loginAs(NEW_TEACHER);
		UserAuthenticationActivity form = start(UserAuthenticationActivity.class);
		pickAvatar(form, R.id.userhead_ioc);
		pickPhoto(form, R.id.teacher_cert, picture("cert", 100));
		uploaded(2);
		nickname(form, R.id.nickname, "王老师");
		tap(form, R.id.tv_sex);
		popup(R.id.btn_funone).performClick();
		tap(form, R.id.birthday);
		((WheelView) popup(R.id.year)).setCurrentItem(2010 - 1900);
		((WheelView) popup(R.id.month)).setCurrentItem(8);
		popup(R.id.txt_submit).performClick();
		introduction(form, "十年小学数学教学经验，耐心细致。");
		grade(form, R.id.studysection, 2);
		tap(form, R.id.userbaseinfo_goodat_subject);
		InfoSubjectActivity subjects = next(InfoSubjectActivity.class);
		// Rows 1 and 2 are taken (subjects 2 and 3); the third pick, row 0, is refused with the
		// limit hint.
		row(subjects, 1);
		row(subjects, 2);
		row(subjects, 0);
		assertEquals("最多只能选择2项", toast());
		tap(subjects, R.id.txt_right);
		back(form, subjects);
		// The identity card photo is still missing, so the submit is refused and nothing reaches
		// the server.
		tap(form, R.id.submit);
		idleFor(500);
		assertEquals("您还有信息没有完善！", toast());
		assertTrue(state().applications.isEmpty());
		pickPhoto(form, R.id.identity_cert, picture("card", 120));
		// Third upload: avatar, teacher certificate, then identity card.
		uploaded(3);
		tap(form, R.id.submit);
		AuditInformationActvitity pending = next(AuditInformationActvitity.class);
		JsonObject sent = application(NEW_TEACHER);
		assertEquals("{gender=1, nickname=王老师, teachTime=2010-9, grades=3, subjects=2,3, introduction=十年小学数学教学经验，耐心细致。}",
				String.format("{gender=%s, nickname=%s, teachTime=%s, grades=%s, subjects=%s, introduction=%s}", sent.get("gender").getAsString(),
						sent.get("nickname").getAsString(), sent.get("teachTime").getAsString(), sent.get("grades").getAsString(),
						sent.get("subjects").getAsString(), sent.get("introduction").getAsString()));
		// Widths 100 and 120 prove that certId and cardId each hold their own photo.
		assertEquals(100, width(sent.get("certId").getAsString()));
		assertEquals(120, width(sent.get("cardId").getAsString()));
		tap(pending, R.id.certification_information_submitted);
		UserInfoActivity info = next(UserInfoActivity.class);
		waitFor("the submitted data", () -> texts(info.getWindow().getDecorView()).containsAll(
				java.util.List.of("王老师", "男", "2010-9", "三年级", "数学 英语", "十年小学数学教学经验，耐心细致。")));
		// Once approved, the same account's login goes to the main screen instead of the pending
		// one.
		state().approveTeacher(NEW_TEACHER);
		logIn(start(LoginActivity.class), NEW_TEACHER, PASSWORD);
		next(DefaultActivity.class);
	}

	@Test
	public void certifiedTeacherResubmitsThePrefilledFormWithANewIntroduction() throws Exception {
		loginAs(TEACHER);
		tap(start(UserBaseInfoActivity.class), R.id.txt_right);
		UserAuthenticationActivity form = next(UserAuthenticationActivity.class);
		// The form fills in from the server after it opens, so the test waits for the stored name.
		waitFor("the prefilled form", () -> texts(form.findViewById(R.id.status)).contains("张敏老师"));
		// Entries 4 to 12 are the label and value texts for name, gender, teaching start, grades
		// and subjects.
		assertEquals("[张敏老师, 性别, 女, 开始教学时间, 2008-09-01, 教学年级, 三年级 四年级, 擅长科目, 数学]",
				texts(form.findViewById(R.id.status)).subList(4, 13).toString());
		introduction(form, "二十年小学数学教学经验，善于启发。");
		tap(form, R.id.submit);
		next(AuditInformationActvitity.class);
		JsonObject sent = application(TEACHER);
		// Only the introduction changed; grades 3,4 and subject 2 come back unchanged from the
		// prefilled values.
		assertEquals("二十年小学数学教学经验，善于启发。 3,4 2", sent.get("introduction").getAsString() + " "
				+ sent.get("grades").getAsString() + " " + sent.get("subjects").getAsString());
		// The server marks this submission as a re-certification with reAuth 1.
		assertEquals("1", state().byMobile(TEACHER).get("reAuth"));
	}

	@Test
	public void rejectedApplicantOpensTheFormOrClosesToTheLoginScreen() throws Exception {
		// Status 3 makes the login open the not-passed screen instead of the main screen.
		profile(NEW_TEACHER, "authStatus", "3");
		logIn(start(LoginActivity.class), NEW_TEACHER, PASSWORD);
		AuditInformationNotPassActvitity rejected = next(AuditInformationNotPassActvitity.class);
		tap(rejected, R.id.please_modify);
		nextIntent(UserAuthenticationActivity.class);
		tap(rejected, R.id.iv_back);
		nextIntent(LoginActivity.class);
		// Leaving through the back button also empties the stored token.
		assertEquals("", UserSpService.getStirng("token"));
	}

	@Test
	public void aTappedJobTitleIsReturned() {
		ChooseJobTitleActivity titles = start(ChooseJobTitleActivity.class);
		// Six job titles; picking row 2 returns code 10 with a one-element JSON array whose entry
		// has code 2.
		assertEquals(6, ((ListView) titles.findViewById(R.id.stage_listview)).getAdapter().getCount());
		row(titles, 2);
		assertEquals(10, shadowOf(titles).getResultCode());
		JsonObject title = JsonParser.parseString(shadowOf(titles).getResultIntent().getStringExtra("gradeConcern"))
				.getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("2 高级教师", title.get("code").getAsString() + " " + title.get("name").getAsString());
	}

	@Test
	public void studentCompletesTheProfileAndReachesTheMainScreen() throws Exception {
		String student = "13900139001";
		String token = loginAs(student);
		InfoPerfectActivity form = start(InfoPerfectActivity.class);
		nickname(form, R.id.rl_name, "明明");
		tap(form, R.id.txtstatus);
		// Status sheet: second button; sex sheet: first button, which is stored as gender 1.
		popup(R.id.btn_funtwo).performClick();
		tap(form, R.id.txtsex);
		popup(R.id.btn_funone).performClick();
		grade(form, R.id.s_grade, 4);
		tap(form, R.id.btn_info);
		// Without an avatar the form is refused even though every other field is filled.
		assertEquals("请填写完整的资料", toast());
		pickAvatar(form, R.id.rlhead);
		uploaded(1);
		tap(form, R.id.btn_info);
		nextIntent(DefaultActivity.class);
		State.User u = state().byMobile(student);
		// The first upload of the run is keyed "1"; its url becomes the profile's pic, next to
		// type 3, gender 1 and grade 5.
		assertEquals("明明 3 1 5 " + state().uploads.get("1").url,
				String.join(" ", u.get("nickname"), u.get("type"), u.get("gender"), u.get("grade"), u.get("pic")));
		// The nickname is saved locally alongside the token that loginAs returned.
		assertEquals("明明 " + token, UserSpService.getStirng("nickname") + " " + UserSpService.getStirng("token"));
	}

	@Test
	public void campusForumIntroductionIsShown() {
		java.util.List<String> shown = texts(start(IntroductionActivity.class).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("校内贴吧简介") && shown.get(shown.size() - 1).startsWith("校内贴吧是"));
	}

	@Test
	public void aRejectedTokenClearsTheUserAndItsDialogLeadsToTheLoginScreen() throws Exception {
		loginAs(TEACHER);
		UserAuthenticationActivity form = start(UserAuthenticationActivity.class);
		// Emptying the token table makes the server refuse the next call, here the certificate
		// upload.
		state().tokens.clear();
		pickPhoto(form, R.id.teacher_cert, picture("cert", 100));
		// TipDialog exposes its views as static fields, so the test waits until they exist and the
		// dialog is showing.
		waitFor("the token dialog", () -> TipDialog.txttip != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录已失效，请重新登录", TipDialog.txttip.getText().toString());
		assertEquals("", UserSpService.getStirng("token"));
		TipDialog.txtclose.performClick();
		nextIntent(LoginActivity.class);
	}

	@Test
	public void certifiedTeacherWithoutImAccountGetsOneInTheBackgroundAndTheRetriesStop() throws Exception {
		profile(TEACHER, "cloudCommInfo", null);
		logIn(start(LoginActivity.class), TEACHER, PASSWORD);
		nextIntent(DefaultActivity.class);
		// Robolectric does not run started services by itself, so the test builds and creates the
		// one the login started.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(YuntxLoginHelperService.class.getName(), started.getComponent().getClassName());
		YuntxLoginHelperService service = Robolectric.buildService(YuntxLoginHelperService.class, started).create().get();
		waitFor("the IM login", () -> MainApplication.getInstance().isYunTxSucceed());
		// The IM account the server handed out is saved both in preferences and as the IM client
		// user.
		assertEquals("80010000010001", UserSpService.getCloudCommInfo().getVoipAccount());
		assertEquals("80010000010001", CCPAppManager.getClientUser().getUserId());
		// mTimer is private to the service; reading it shows whether retries are still scheduled.
		Field timer = YuntxLoginHelperService.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(service)).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			fail("the retries go on");
		} catch (IllegalStateException cancelled) {
			// the timer of the retries was cancelled
		}
	}
}
