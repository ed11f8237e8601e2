/*
 * Drives the coach tab through the UI and checks each outcome both on screen and in the backend
 * Server's state. Opening the service needs the terms box ticked and a certified account; an
 * unconfirmed or refused attempt leaves isOpenTutor at "0". The dashboard tests check its figures
 * and that each button starts the expected activity. The settings test reads the switches back
 * from the server through held, which puts both values in one string so a single comparison covers
 * them.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import cn.alrino.tggs.activity.AskCoashActivity;
import cn.alrino.tggs.activity.CoachSettingActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.MyStudentActivity;
import cn.alrino.tggs.activity.NewTutorShipStatusActivity;
import cn.alrino.tggs.activity.ReserveTutorshipActivity;

/** The coach tab: opening the tutoring service, the dashboard that then shows, and its settings. */
public class CoachTabTest extends TutoringTest {

	@Test
	public void aCertifiedTeacherAgreesToTheTermsAndOpensTheServiceThenSeesTheDashboard() throws Exception {
		DefaultActivity main = coachTab(NEW_TUTOR);
		tap(main, R.id.open_coach);
		type(main, R.id.editview_et, "工作日晚上可辅导");
		tap(main, R.id.btn_open_coach);
		// The box is still unticked here, so the first tap only brings up the terms tip and must
		// leave the service closed on the server.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.tutorship_message), ((TextView) tip.findViewById(R.id.txt_tip)).getText().toString());
		assertEquals("0", Server.get().state.byMobile(NEW_TUTOR).get("isOpenTutor"));

		tip.findViewById(R.id.txt_close).performClick();
		((CheckBox) main.findViewById(R.id.checkBox1)).setChecked(true);
		tap(main, R.id.btn_open_coach);
		// The dashboard has replaced the form once coach_time_tv exists and the state label reads
		// as open.
		waitFor("the dashboard", () -> main.findViewById(R.id.coach_time_tv) != null && text(main, R.id.state_coach_tv).equals("可提供辅导"));
		assertEquals("开启成功", toast());
		assertEquals("今日共辅导0次 \u3000辅导时长 0分钟", text(main, R.id.coach_time_tv));
		assertEquals("1", Server.get().state.byMobile(NEW_TUTOR).get("isOpenTutor"));
	}

	@Test
	public void anUncertifiedTeacherIsRefusedAndStaysOnTheForm() throws Exception {
		DefaultActivity main = coachTab("13800138001");
		tap(main, R.id.open_coach);
		((CheckBox) main.findViewById(R.id.checkBox1)).setChecked(true);
		tap(main, R.id.btn_open_coach);
		waitFor("the refusal", () -> "通过教师认证后才能开启伴学".equals(toast()));
		assertNotNull(main.findViewById(R.id.btn_open_coach));
		assertEquals("0", Server.get().state.byMobile("13800138001").get("isOpenTutor"));
	}

	@Test
	public void theDashboardShowsTheTeachersFiguresAndItsButtonsOpenItsScreens() throws Exception {
		DefaultActivity main = dashboard();
		assertEquals("可提供辅导", text(main, R.id.state_coach_tv));
		assertEquals("辅导过12次 辅导时长 6小时35分钟", text(main, R.id.coach_total_tv));
		assertEquals("73", text(main, R.id.tv_good_rating));
		tap(main, R.id.btn_set);
		// isOpen carries "1" because the dashboard's account already has the service open, as its
		// state label shows.
		assertEquals("1", nextIntent(CoachSettingActivity.class).getStringExtra("isOpen"));
		tap(main, R.id.ll_myclass);
		nextIntent(ReserveTutorshipActivity.class);
		tap(main, R.id.ll_coash);
		nextIntent(AskCoashActivity.class);
		tap(main, R.id.rl_my_coach);
		nextIntent(NewTutorShipStatusActivity.class);
		tap(main, R.id.rl_my_student);
		nextIntent(MyStudentActivity.class);
	}

	@Test
	public void eachSettingsSwitchSendsOnlyItsOwnChange() throws Exception {
		DefaultActivity main = dashboard();
		// The stored log-in token, "" if absent, lets held query the server as the same teacher.
		String token = app().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", "");
		tap(main, R.id.btn_set);
		CoachSettingActivity settings = next(CoachSettingActivity.class);
		assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.sb_system)).isChecked());
		tap(settings, R.id.sb_system);
		waitFor("the change", () -> "设置成功".equals(toast()));
		// Switching sb_system moves open to 2 while notice stays 1; the next switch must then move
		// only notice.
		assertEquals("open 2 notice 1", held(token));

		tap(settings, R.id.sb_notice);
		waitFor("the change", () -> held(token).equals("open 2 notice 2"));
	}

	/** The service's switches as the server holds them. */
	static String held(String token) {
		// Fetches the status with the given token and folds open and notice into one string such
		// as "open 2 notice 1". Any failure becomes an AssertionError, so held declares no checked
		// exception and can sit inside the wait conditions.
		try {
			JsonObject r = call("tutorship/teacher/status", "token", token).getAsJsonObject("result");
			return "open " + r.get("open").getAsString() + " notice " + r.get("notice").getAsString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
