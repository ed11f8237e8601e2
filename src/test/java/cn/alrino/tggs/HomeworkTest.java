/*
 * Tests homework as a teacher sees it. Data is set up through the backend (call, state() and
 * HomeworkApi), then the screens are checked: the paged list and the colleagues' tab, a stopped
 * server and an unknown token, the detail, comments, the detail's menu, signing figures and
 * two-step publishing. Started activities are only recorded, so helpers such as send and step1
 * start the next screen from the recorded intent and hand its result back with receiveResult. Most
 * waits are on a row count, which rows gives as -1 until the list has an adapter.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import backend.HomeworkApi;
import backend.Server;
import backend.State;
import cn.alrino.tggs.activity.CommentActivity;
import cn.alrino.tggs.activity.HomeWorkActivity;
import cn.alrino.tggs.activity.HomeWorkDetailActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.PublishedHomeWorkActivity;
import cn.alrino.tggs.activity.PublishedHomeWorkNextActivity;
import cn.alrino.tggs.activity.SelectPicActvity;
import cn.alrino.tggs.activity.SelectSubjectActivity;
import cn.alrino.tggs.activity.SignListActivity;
import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.control.WheelView;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.event.EventBus;
import cn.alrino.tggs.sp.UserSpService;

public class HomeworkTest extends AppTest {
	/**
	 * A parent account's mobile; token(PARENT) logs in as it to comment, and it also signs
	 * homework.
	 */
	static final String PARENT = "13900139002";


	/** A time as the app sends it, days from now. */
	static String inDays(double days) {
		// Adds days × 86400000 ms to now, so 1.5 is a day and a half. The result is formatted in
		// the default time zone without zero padding, e.g. 15:5:0.
		return new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date(System.currentTimeMillis() + (long) (days * 86400000)));
	}

	static String token(String mobile) throws Exception {
		// Logs in on the backend with the MD5 of PASSWORD and returns a fresh token, independent
		// of what the app has stored.
		return call("login/mobile", "mobile", mobile, "password", State.md5(PASSWORD)).getAsJsonObject("result").get("token").getAsString();
	}

	/** Publishes a math homework to class 1 through the backend; gives its workId. */
	static String publish(String token, String content, String releaseTime) throws Exception {
		// An empty releaseTime publishes at once, while a later one leaves signing not yet
		// started, as the list test shows; the deadline is always two days out.
		JsonObject r = call("homework/publish", "token", token, "content", content, "subjects", "2", "classIds", "1",
				"picIds", "", "releaseTime", releaseTime, "endTime", inDays(2));
		assertEquals(r.toString(), 1, r.get("status").getAsInt());
		// The new id is taken as the last key in the iteration order of state().homeworks; it
		// stays null if there are none.
		String last = null;
		for (String id : state().homeworks.keySet()) {
			last = id;
		}
		return last;
	}

	static void comment(String token, String workId, String content) throws Exception {
		assertEquals(1, call("homework/addComment", "token", token, "pid", workId, "type", "1", "content", content)
				.get("status").getAsInt());
	}

	/** 13800138001 joins class 1 as its English teacher (the backend's Gson is not the sandbox's: by reflection). */
	static String colleague() throws Exception {
		// The backend's classes come from another class loader, so each step goes through
		// reflection. It finds the class with classId 1 and takes its teachers array. It then
		// parses the new teacher with the backend's own JsonParser and adds it with
		// add(JsonElement), JsonElement being the superclass of JsonObject.
		Object cls = State.class.getMethod("find", String.class, String.class, String.class).invoke(state(), "classes", "classId", "1");
		Object teachers = cls.getClass().getMethod("getAsJsonArray", String.class).invoke(cls, "teachers");
		Object t = cls.getClass().getClassLoader().loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class)
				.invoke(null, "{\"userId\": \"10002\", \"identity\": \"2\", \"subjects\": \"3\", \"nameCard\": \"王老师\"}");
		teachers.getClass().getMethod("add", cls.getClass().getSuperclass()).invoke(teachers, t);
		// The token returned belongs to the account just added as the class's teacher.
		return token("13800138001");
	}

	static HomeWorkDetailActivity detail(String workId) {
		HomeWorkDetailActivity d = start(HomeWorkDetailActivity.class,
				new Intent(app(), HomeWorkDetailActivity.class).putExtra("data", workId));
		// The header ending in the homework suffix marks the data as loaded.
		waitFor("the homework", () -> text(d, R.id.txt_top).endsWith("作业"));
		return d;
	}


	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, laid out. */
	static View row(ListView lv, int i) {
		// populateItems lays the adapter's rows out as children, so i counts laid-out children.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	static int rows(ListView lv) {
		// Returns -1 while the list has no adapter, so a wait for 0 rows cannot pass before the
		// first load; the count is the adapter's, not what is laid out.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** Taps a row of a list, then the given button of the bottom menu it opens. */
	static Button menu(ListView lv, int i, int button) {
		lv.performItemClick(row(lv, i), i, i);
		idle();
		// The row tap opens the bottom menu as a popup, which is then the latest one.
		return (Button) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button);
	}

	@Test
	public void myHomeworkComesTenAtATimeAndTheOtherTabShowsColleagues() throws Exception {
		String token = loginAs(TEACHER);
		// Eleven homeworks published now plus one scheduled for tomorrow make 12 of this
		// teacher's; the colleague's one shows only on the other tab.
		for (int i = 1; i <= 11; i++) {
			publish(token, "练习册第" + i + "页", "");
		}
		publish(token, "明天发布的作业", inDays(1));
		publish(colleague(), "英语单词抄写", "");
		HomeWorkActivity a = start(HomeWorkActivity.class);
		ListView lv = a.findViewById(R.id.lv_homework);
		waitFor("the first page", () -> rows(lv) == 10);
		List<String> first = texts(row(lv, 0));
		// Row 0 is the scheduled homework, whose signing has not started.
		assertTrue(first.toString(), first.contains("签字未开始"));
		assertTrue(first.toString(), first.get(0).endsWith("数学作业"));
		a.onPullUpToRefresh(a.findViewById(R.id.sl_homework));
		waitFor("the second page", () -> rows(lv) == 12);
		tap(a, R.id.radio_other);
		waitFor("the colleague's homework", () -> rows(lv) == 1);
		assertTrue(texts(row(lv, 0)).contains("签字进行中"));
	}

	@Test
	public void withoutTheServerTheListHintsAndAnUnknownTokenLeadsToLogIn() throws Exception {
		loginAs(TEACHER);
		// With the server stopped the list can only show the connection hint; the server is
		// restarted on the same port before the second try.
		Server.stop();
		start(HomeWorkActivity.class);
		waitFor("the hint", () -> "无法连接服务器".equals(toast()));
		Server.start(port());
		start(HomeWorkActivity.class);
		// The wait needs both the log-in dialog's close view, read from a static field, and the
		// stored token cleared.
		waitFor("the log-in dialog", () -> TipDialog.txtclose != null && UserSpService.getStirng("token").isEmpty());
		TipDialog.txtclose.performClick();
		nextIntent(LoginActivity.class);
	}

	@Test
	public void aHomeworkOpensFromTheListAndFromAMessageById() throws Exception {
		String token = loginAs(TEACHER);
		String id = publish(token, "完成练习册第12页", "");
		HomeWorkActivity a = start(HomeWorkActivity.class);
		ListView lv = a.findViewById(R.id.lv_homework);
		waitFor("the list", () -> rows(lv) == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		HomeWorkDetailActivity d = next(HomeWorkDetailActivity.class);
		assertEquals(Arrays.asList("张敏老师", "数学作业", "完成练习册第12页", "暂无人签字", "数学老师", "签字进行中"), Arrays.asList(
				text(d, R.id.txt_name), text(d, R.id.txt_top), text(d, R.id.txt_context), text(d, R.id.tv_sign_info),
				text(d, R.id.tv_type), text(d, R.id.tv_sign_count_ing)));
		// Opening by id through the "data" extra shows the same homework as the list row.
		assertEquals("完成练习册第12页", text(detail(id), R.id.txt_context));
		call("homework/del", "token", token, "pid", id);
		// After deletion the detail never loads, so start is used rather than detail, and the hint
		// toast is awaited.
		start(HomeWorkDetailActivity.class, new Intent(app(), HomeWorkDetailActivity.class).putExtra("data", id));
		waitFor("the hint", () -> "该作业不存在或已被删除".equals(toast()));
	}

	@Test
	public void commentsComeTenAtATimeAndOneIsPraisedAndUnpraised() throws Exception {
		String id = publish(loginAs(TEACHER), "背诵古诗两首", "");
		String parent = token(PARENT);
		for (int i = 1; i <= 12; i++) {
			comment(parent, id, "第" + i + "条");
		}
		HomeWorkDetailActivity d = detail(id);
		ListView lv = d.findViewById(R.id.lv_item);
		waitFor("the first page", () -> rows(lv) == 10);
		// Comments come newest first: row 0 is the 12th, and after the second page row 11 is the
		// 1st; a third pull-up finds nothing more.
		assertEquals("第12条", text(row(lv, 0), R.id.txt_c_context));
		d.onPullUpToRefresh(d.findViewById(R.id.sv_homework));
		waitFor("the second page", () -> rows(lv) == 12);
		assertEquals("第1条", text(row(lv, 11), R.id.txt_c_context));
		d.onPullUpToRefresh(d.findViewById(R.id.sv_homework));
		waitFor("the end", () -> "没有更多评论啦".equals(toast()));
		TextView count = row(lv, 0).findViewById(R.id.txt_c_count);
		count.performClick();
		waitFor("the praise", () -> "1".equals(count.getText().toString()));
		assertEquals("[10001]", state().praisers("3", "12").toString());
		assertEquals("1", text(row(lv, 0), R.id.txt_c_count));
		// The count view is looked up afresh after populateItems lays the row out again, and a
		// second click takes the praise back.
		TextView again = row(lv, 0).findViewById(R.id.txt_c_count);
		again.performClick();
		waitFor("the praise taken back", () -> "0".equals(again.getText().toString()));
		assertTrue(state().praisers("3", "12").isEmpty());
	}

	@Test
	public void theTeacherCommentsAndRepliesToAParentsComment() throws Exception {
		String id = publish(loginAs(TEACHER), "背诵古诗两首", "");
		comment(token(PARENT), id, "第二首太长了");
		HomeWorkDetailActivity d = detail(id);
		ListView lv = d.findViewById(R.id.lv_item);
		waitFor("the comment", () -> rows(lv) == 1);
		tap(d, R.id.txt_send_comment);
		send(d, "请大家按时完成");
		waitFor("the new comment on top", () -> rows(lv) == 2);
		assertEquals("请大家按时完成", text(row(lv, 0), R.id.txt_c_context));
		// The parent's comment is now row 1; btn_funone replies, and the reply quotes it after
		// "\n//" with the parent's name.
		menu(lv, 1, R.id.btn_funone).performClick();
		assertEquals("回复 李小明家长:", send(d, "分两天背完").getHint().toString());
		waitFor("the reply on top", () -> rows(lv) == 3);
		assertEquals("分两天背完\n//李小明家长: 第二首太长了", text(row(lv, 0), R.id.txt_c_context));
	}

	/** Writes and sends in the comment screen that the detail opened, and hands its result back. */
	static TextView send(HomeWorkDetailActivity d, String words) {
		// The comment screen is started from the intent the detail recorded. Once that screen
		// finishes, its result code goes back to the detail with no data. The edit field is
		// returned so a caller can check its hint.
		Intent i = nextIntent(CommentActivity.class);
		CommentActivity c = start(CommentActivity.class, i);
		type(c, R.id.ed_comment, words);
		tap(c, R.id.txt_right);
		waitFor("the comment sent", c::isFinishing);
		shadowOf(d).receiveResult(i, shadowOf(c).getResultCode(), null);
		return c.findViewById(R.id.ed_comment);
	}

	@Test
	public void myCommentIsDeletedAndAParentsIsReported() throws Exception {
		String token = loginAs(TEACHER);
		String id = publish(token, "背诵古诗两首", "");
		comment(token(PARENT), id, "收到");
		comment(token, id, "明天抽查");
		HomeWorkDetailActivity d = detail(id);
		ListView lv = d.findViewById(R.id.lv_item);
		waitFor("the comments", () -> rows(lv) == 2);
		// Row 0 is the teacher's own newer comment, so btn_funtwo reads as delete; it is backend
		// comment "2", the second one added.
		Button delete = menu(lv, 0, R.id.btn_funtwo);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		waitFor("deleted", () -> rows(lv) == 1 && "删除成功".equals(toast()));
		assertFalse(state().homeworkComments.containsKey("2"));
		// Only the parent's comment is left, and the same button now reports it; the complaint
		// names source 1.
		Button report = menu(lv, 0, R.id.btn_funtwo);
		assertEquals("举报", report.getText().toString());
		report.performClick();
		waitFor("reported", () -> "举报成功，我们会尽快处理".equals(toast()));
		assertTrue(state().complaints.toString().contains("\"type\":\"3\",\"sourceId\":\"1\""));
	}

	@Test
	public void theMenuSharesAndDeletesMyHomeworkAndReportsAColleagues() throws Exception {
		String mine = publish(loginAs(TEACHER), "背诵古诗两首", "");
		String theirs = publish(colleague(), "英语单词抄写", "");
		HomeWorkDetailActivity d = detail(mine);
		// -1 lists the items without tapping; on the teacher's own homework they are share and
		// delete.
		assertEquals(Arrays.asList("分享", "删除"), more(d, -1));
		more(d, 0);
		View sheet = shadowOf(app()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) sheet.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		waitFor("the share", () -> "分享成功".equals(toast()));
		// Deleting returns to the homework list and removes the homework on the backend.
		more(d, 1);
		next(HomeWorkActivity.class);
		assertFalse(state().homeworks.containsKey(mine));
		HomeWorkDetailActivity other = detail(theirs);
		assertEquals(Arrays.asList("分享", "举报"), more(other, -1));
		more(other, 1);
		waitFor("reported", () -> "举报成功，我们会尽快处理".equals(toast()));
	}

	/** Opens the detail's "more" menu; taps its item (-1: none) and gives the items. */
	static List<String> more(HomeWorkDetailActivity d, int item) {
		tap(d, R.id.iv_right);
		// iv_right opens the menu as a popup list whose adapter items are read as strings.
		ListView lv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			items.add(String.valueOf(lv.getAdapter().getItem(i)));
		}
		if (item >= 0) {
			lv.performItemClick(row(lv, item), item, item);
			idle();
		}
		return items;
	}

	@Test
	public void theDetailCountsWhoSignedAndTheSignListNamesThem() throws Exception {
		String id = publish(loginAs(TEACHER), "背诵古诗两首", "");
		// Signs are added straight on the backend with 30 and 20 minutes, so the detail shows 2
		// signers and an average of (30 + 20) / 2 = 25.
		HomeworkApi.sign(state(), id, PARENT, 30);
		HomeworkApi.sign(state(), id, "13900139001", 20);
		HomeWorkDetailActivity d = detail(id);
		assertEquals(Arrays.asList("李小明家长、李小明 等2人已签字", "已签人数2人", "平均时长25分钟"),
				Arrays.asList(text(d, R.id.tv_sign_info), text(d, R.id.tv_sign_count), text(d, R.id.tv_avgtime)));
		tap(d, R.id.ll_signinfo);
		SignListActivity s = next(SignListActivity.class);
		ListView lv = s.findViewById(R.id.lv_item);
		waitFor("the signers", () -> rows(lv) == 2);
		// The sign list puts the parent first with its role, and the second row shows the
		// 20-minute sign.
		assertEquals(Arrays.asList("李小明家长", "家长"), texts(row(lv, 0)).subList(0, 2));
		assertTrue(texts(row(lv, 1)).contains("20分钟"));
	}

	/** Step 1 opened, 数学 picked in the subject screen. */
	static PublishedHomeWorkActivity step1() throws Exception {
		PublishedHomeWorkActivity p = start(PublishedHomeWorkActivity.class);
		tap(p, R.id.tv_subject);
		// The subject screen is started from the recorded intent; row 1 of its 9 subjects is
		// picked, and its result intent goes back to step 1.
		Intent i = nextIntent(SelectSubjectActivity.class);
		SelectSubjectActivity s = start(SelectSubjectActivity.class, i);
		ListView lv = s.findViewById(R.id.lv);
		waitFor("the subjects", () -> rows(lv) == 9);
		lv.performItemClick(row(lv, 1), 1, 1);
		shadowOf(p).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("科目：数学", text(p, R.id.tv_subject));
		return p;
	}

	/** Sets the picker's wheels (day from today, 上午 0 / 下午 1, hour index, minute) and submits. */
	static String pick(PublishedHomeWorkNextActivity n, int field, int... wheels) {
		tap(n, field);
		View v = shadowOf(app()).getLatestPopupWindow().getContentView();
		// Wheels are set in this order, only as many as given. In the cases below, hour index i
		// reads as i + 1 o'clock, so index 2 in the afternoon is 3 PM, stored as 15.
		int[] ids = { R.id.month_and_day, R.id.morning_of_afternoon, R.id.time, R.id.minute };
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) v.findViewById(ids[i])).setCurrentItem(wheels[i]);
		}
		v.findViewById(R.id.txt_submit).performClick();
		idle();
		// The returned label is the deadline's or the release time's, whichever field was tapped.
		return text(n, field == R.id.rl_deadline ? R.id.tv_deadline : R.id.tv_release_time);
	}

	@Test
	public void aHomeworkIsPublishedInTwoStepsWithAPictureAndThenListed() throws Exception {
		// The date part, the first 10 characters, of this time tomorrow.
		String tomorrow = inDays(1).substring(0, 10);
		loginAs(TEACHER);
		PublishedHomeWorkActivity p = step1();
		assertEquals("武昌区实验小学  三年级2班  (2013级)", texts(p.findViewById(R.id.ll_class)).get(0));
		tap(p, R.id.txt_right);
		// Empty content and content under 10 characters are refused with a toast, and no next
		// screen is started.
		assertEquals("请输入作业内容", toast());
		type(p, R.id.ed_comment, "abc");
		tap(p, R.id.txt_right);
		assertEquals("请输入10~800字的作业内容", toast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		GridView gv = p.findViewById(R.id.gv);
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.iv_image).performClick();
		// The add cell opens the picture picker with type 1; picked then posts the picker's
		// result.
		assertEquals(1, nextIntent(SelectPicActvity.class).getIntExtra("type", 0));
		picked();
		type(p, R.id.ed_comment, "完成数学练习册第12页");
		tap(p, R.id.txt_right);
		PublishedHomeWorkNextActivity n = next(PublishedHomeWorkNextActivity.class);
		// Tomorrow, afternoon, hour index 2 and minute 5 give 3:05 PM, which the last line finds
		// stored as 15:5:0.
		assertTrue(pick(n, R.id.rl_deadline, 1, 1, 2, 5).endsWith("下午3：5"));
		tap(n, R.id.btn_publish_homework);
		HomeWorkActivity list = next(HomeWorkActivity.class);
		assertEquals("作业发布成功", toast());
		ListView lv = list.findViewById(R.id.lv_homework);
		waitFor("the new homework", () -> rows(lv) == 1);
		assertTrue(p.isFinishing());
		String hw = String.valueOf(state().homeworks.get("1"));
		// The stored homework holds the typed content and the uploaded picture's id.
		assertTrue(hw, hw.contains("\"content\":\"完成数学练习册第12页\",\"picIds\":[\"1\"]"));
		assertEquals(tomorrow + " 15:5:0", new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date(time("1", "endTime"))));
	}

	/** A time the backend holds for a homework. */
	static long time(String workId, String key) {
		// Cuts the digits after "key": out of the homework's JSON text as epoch milliseconds. If
		// the key has no numeric value, the text stays whole and parseLong throws.
		return Long.parseLong(String.valueOf(state().homeworks.get(workId)).replaceAll(".*\"" + key + "\":(\\d+).*", "$1"));
	}

	/** What the picture picker hands back on "完成": one picture, a real file. */
	static void picked() throws Exception {
		File f = new File(app().getCacheDir(), "page.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 40 × 30 JPEG in the cache directory, so publishing has a file to upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ImageModel image = new ImageModel();
		image.path = f.getPath();
		EventBusModel e = new EventBusModel();
		// The event is addressed to the publish screen by activity name, with type -1 and a list
		// holding the one image.
		e.setActivityName("PublishedHomeWorkActivity");
		e.setType(-1);
		e.setObj(new ArrayList<>(Arrays.asList(image)));
		EventBus.getDefault().post(e);
		idle();
	}

	@Test
	public void step2WantsADeadlineAfterTheReleaseAndConfirmsALaterRelease() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour offset that makes the local hour 10: with UTC hour h it is (10 − h +
		// 36) % 24 − 12, in −12..11. For example, h = 3 gives 19 − 12 = 7, and 3 + 7 = 10. The +
		// 36 keeps the dividend positive. Minutes are untouched, and finally restores the zone.
		int hours = (int) ((10 - System.currentTimeMillis() / 3600000 % 24 + 36) % 24) - 12;
		TimeZone.setDefault(new SimpleTimeZone(hours * 3600000, "ten o'clock"));
		try {
			loginAs(TEACHER);
			PublishedHomeWorkActivity p = step1();
			picked();
			GridView gv = p.findViewById(R.id.gv);
			gv.getAdapter().getView(0, null, gv).findViewById(R.id.iv_delete).performClick();
			idle();
			assertEquals("only the add cell is left", 1, gv.getAdapter().getCount());
			type(p, R.id.ed_comment, "预习第三单元的生字词");
			tap(p, R.id.txt_right);
			PublishedHomeWorkNextActivity n = next(PublishedHomeWorkNextActivity.class);
			tap(n, R.id.btn_publish_homework);
			assertEquals("请选择截止时间", toast());
			tap(n, R.id.rl_release_time);
			WheelView hour = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.time);
			// Today at hour index 3 (4 o'clock) has passed, so the wheel snaps to index 9, the
			// current 10 o'clock.
			hour.setCurrentItem(3);
			assertEquals("an hour gone by today snaps back to 10", 9, hour.getCurrentItem());
			assertTrue(pick(n, R.id.rl_release_time, 0, 1, 3, 0).endsWith("下午4：0"));
			// The release moves from today 4 PM to tomorrow 9 AM. The deadline is then tried at 9
			// AM, 8 AM and 4 PM tomorrow, and only the last is later than the release.
			assertTrue(pick(n, R.id.rl_release_time, 1, 0, 8, 0).endsWith("上午9：0"));
			pick(n, R.id.rl_deadline, 1, 0, 8, 0);
			tap(n, R.id.btn_publish_homework);
			assertEquals("a deadline at the release time", "截止时间必须大于发布时间", toast());
			pick(n, R.id.rl_deadline, 1, 0, 7, 0);
			tap(n, R.id.btn_publish_homework);
			assertEquals("截止时间必须大于发布时间", toast());
			pick(n, R.id.rl_deadline, 1, 1, 4, 0);
			tap(n, R.id.btn_publish_homework);
			// A release later than now asks for confirmation before publishing; txt_right
			// confirms, and the backend's releaseTime then lies in the future.
			AlertDialog confirm = MultiDialog.getInstance().getDialog();
			assertTrue(((TextView) confirm.findViewById(R.id.txt_tip)).getText().toString().startsWith("预计将于"));
			confirm.findViewById(R.id.txt_right).performClick();
			next(HomeWorkActivity.class);
			assertEquals("作业已设置定时发布", toast());
			assertTrue(time("1", "releaseTime") > System.currentTimeMillis());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
