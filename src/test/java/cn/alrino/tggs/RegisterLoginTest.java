/*
 * Covers registration and log-in against the in-process backend.Server. The tests register a new
 * number through the SMS code step, check that a second registration of the same number is
 * refused, send certified and uncertified teachers to different screens, and check log-in errors
 * raised on the client and on the server. Server.get().state and calls let the tests read the
 * issued code and see which requests were made.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.activity.RegisterNextActivity;
import cn.alrino.tggs.activity.UserAuthenticationActivity;

public class RegisterLoginTest extends AppTest {
	/**
	 * The number the tests register; registering it a second time must be refused.
	 */
	private static final String MOBILE = "13700000001";

	private static Dialog dialogShowing(String text) {
		// Passes only once the newest dialog is showing and some view in its window shows the
		// text, so a hidden dialog or one saying something else does not count.
		waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private static RegisterActivity registerStep1(String mobile) {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.et_name, mobile);
		type(reg, R.id.et_pwd, "abc123");
		tap(reg, R.id.btn_next);
		return reg;
	}

	@Test
	public void registeringANewTeacherLeadsToCertificationAndASecondRegistrationIsRefused() throws Exception {
		RegisterActivity reg = registerStep1(MOBILE);
		// The confirm dialog shows the send-to prefix followed by the number, and txt_right
		// accepts it.
		dialogShowing(reg.getString(R.string.send_mesage_to) + MOBILE).findViewById(R.id.txt_right).performClick();
		RegisterNextActivity code = next(RegisterNextActivity.class);
		// The code is read from the server's record for this number, as a user would read it from
		// the SMS.
		String sms = Server.get().state.smsCodes.get(MOBILE);
		assertNotNull(sms);
		type(code, R.id.ed_ecurity_Code, sms);
		tap(code, R.id.btn_next);
		next(UserAuthenticationActivity.class);
		assertNotNull(Server.get().state.byMobile(MOBILE));

		RegisterActivity again = registerStep1(MOBILE);
		dialogShowing(again.getString(R.string.regist_subimt_message));
		// Only one register/profile request reached the server, so the second registration stopped
		// before the profile step.
		assertEquals(1, Server.get().calls.stream().filter("register/profile"::equals).count());
	}

	private LoginActivity login(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_name, mobile);
		type(login, R.id.et_pwd, password);
		tap(login, R.id.btn_login);
		return login;
	}

	@Test
	public void aCertifiedTeacherReachesTheMainScreenAndAnUncertifiedOneTheCertificationForm() throws Exception {
		login(TEACHER, PASSWORD);
		next(DefaultActivity.class);
		// The second number signs in to an account that is not certified, so log-in leads to the
		// certification form instead.
		login("13800138001", PASSWORD);
		next(UserAuthenticationActivity.class);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndClearsThePassword() {
		LoginActivity login = login(TEACHER, "654321");
		waitFor("the server's message", () -> "密码错误，请重新输入".equals(toast()));
		// The password field is emptied after the refusal, and no screen starts.
		assertEquals("", ((TextView) edit(login.findViewById(R.id.et_pwd))).getText().toString());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anEmptyMobileShowsItsHintAndSendsNothing() {
		LoginActivity login = login("", PASSWORD);
		assertEquals(login.getString(R.string.please_enter_account), toast());
		// Idling for 500 ms gives any delayed request time to run, so an empty call list means
		// nothing was sent.
		idleFor(500);
		assertTrue(Server.get().calls.isEmpty());
	}
}
