/*
 * Robolectric tests drive the app's school and class screens against the backend server, logging
 * in first and then starting a screen, clicking rows and views, and following each screen it opens
 * with next(...). Results of screens opened for a result are handed back explicitly with returnTo,
 * so each such step pairs the caller with the finished callee. Assertions check both what the UI
 * shows (rows, toasts, texts, popups, dialogs) and what the server holds, either through call(...)
 * on its API or through held, which reads its stored data. The helpers at the end read list rows
 * through the adapter, tap rows, set a GPS fix and read server data.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import backend.State;

import cn.alrino.tggs.activity.AddClassNewClass;
import cn.alrino.tggs.activity.AddNewSchoolActivity;
import cn.alrino.tggs.activity.AddSchoolTypeActivity;
import cn.alrino.tggs.activity.ChangeClassActivity;
import cn.alrino.tggs.activity.ChooesCountyActivity;
import cn.alrino.tggs.activity.ChooesLocationActivity;
import cn.alrino.tggs.activity.ChooesSchoolExtraActivity;
import cn.alrino.tggs.activity.ChooseGradeActivity;
import cn.alrino.tggs.activity.ChooseSchoolActivity;
import cn.alrino.tggs.activity.ClassBusinessCardActivity;
import cn.alrino.tggs.activity.ClassInfoActivity;
import cn.alrino.tggs.activity.ClassInformationActvity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.LastAddClassActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.PublishedClassCircleActivity;
import cn.alrino.tggs.activity.PublishedHomeWorkActivity;
import cn.alrino.tggs.activity.SchoolAddGradeActivity;
import cn.alrino.tggs.activity.SelectClassActivity;
import cn.alrino.tggs.activity.SelectSubjectActivity;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.activity.TheSubjectActivity;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.sp.UserSpService;

/** Schools and classes: find a school, pick grade and class, join, create, switch, view, edit, leave, members. */
public class ClassesTest extends AppTest {

	/**
	 * With a fix near the given coordinates, the school list resolves to six rows: nearby schools
	 * at rows 0 and 2, a province at row 3. Row 0, grade row 2 and class row 1 then lead to the
	 * join screen.
	 */
	@Test
	public void aNearbySchoolItsGradeAndClassLeadToJoiningTheClass() throws Exception {
		String token = loginAs(TEACHER);
		// Set before the screen starts, so a last-known GPS fix is already present when the screen
		// looks for one.
		locate(30.5440, 114.3160);
		ChooseSchoolActivity choose = start(ChooseSchoolActivity.class);
		ListView schools = choose.findViewById(R.id.lv_schools);
		// Both conditions are needed: the count alone does not rule out row 0 still showing the
		// locating placeholder.
		waitFor("nearby schools", () -> rows(schools).size() == 6 && !rows(schools).get(0).contains("正在定位"));
		assertTrue(rows(schools).toString(), rows(schools).get(0).contains("武昌区实验小学"));
		assertTrue(rows(schools).get(2).contains("洪山区高级中学"));
		assertTrue(rows(schools).get(3).contains("北京市"));

		click(schools, 0);
		ListView grades = next(ChooseGradeActivity.class).findViewById(R.id.lv_grade);
		waitFor("grades", () -> rows(grades).size() == 6);
		assertTrue(rows(grades).get(2).contains("三年级"));
		click(grades, 2);
		ListView classes = next(SchoolAddGradeActivity.class).findViewById(R.id.grade_listview);
		waitFor("classes of 三年级", () -> rows(classes).size() == 3);
		assertTrue(rows(classes).get(1).contains("1班"));
		click(classes, 1);

		LastAddClassActivity join = next(LastAddClassActivity.class);
		tap(join, R.id.lly_classBusinessCard);
		ClassBusinessCardActivity card = next(ClassBusinessCardActivity.class);
		type(card, R.id.et_normal, "张老师");
		tap(card, R.id.txt_right);
		returnTo(join, card);
		tap(join, R.id.btn_addclass);
		// The first attempt, with no identity chosen yet, must only toast and stay on the join
		// screen.
		assertEquals("请选择您的班级身份", toast());
		tap(join, R.id.lly_identity);
		// The identity picker is a popup window; its row 0 is what the server later records as
		// identity "1".
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv), 0);
		tap(join, R.id.lly_goodat);
		TheSubjectActivity subjects = next(TheSubjectActivity.class);
		ListView subjectList = subjects.findViewById(R.id.stage_listview);
		waitFor("subjects", () -> rows(subjectList).size() == 9);
		// Rows 0 and 1 are both selected; they come back as one space-joined subject line and are
		// stored as codes 1 and 2.
		click(subjectList, 0);
		click(subjectList, 1);
		tap(subjects, R.id.txt_right);
		returnTo(join, subjects);
		assertEquals("语文 数学", text(join, R.id.tv_subject));

		tap(join, R.id.btn_addclass);
		// A successful join goes on to the class switcher, and the school picker and join screen
		// are both finishing.
		ListView mine = next(ChangeClassActivity.class).findViewById(R.id.lv_class);
		assertEquals("加入成功", toast());
		assertTrue(choose.isFinishing() && join.isFinishing());
		// The class row picked earlier is class "2" on the server, and it becomes the stored
		// default class.
		assertEquals("2", UserSpService.getDefaultClass().getClassId());
		JsonObject joined = call("class/getdetail", "token", token, "classId", "2").getAsJsonObject("result");
		// The three JSON values are joined by their toString forms, so strings keep their quotes
		// and the subjects array stays compact.
		assertEquals("\"张老师\" \"1\" [{\"code\":\"1\",\"name\":\"语文\"},{\"code\":\"2\",\"name\":\"数学\"}]",
				joined.get("nameCard") + " " + joined.get("identity") + " " + joined.get("subjects"));
		// Two rows: the class just joined and the one the teacher already had.
		waitFor("my classes", () -> rows(mine).size() == 2);
	}

	/**
	 * Without a fix the list offers provinces: four rows, with row 0 still the locating
	 * placeholder. Province row 2 leads through cities and counties to the schools of one county.
	 */
	@Test
	public void browsingByRegionAndSearchingLeadsToApplyingForAMissingSchool() throws Exception {
		loginAs(TEACHER);
		ChooseSchoolActivity choose = start(ChooseSchoolActivity.class);
		ListView regions = choose.findViewById(R.id.lv_schools);
		waitFor("provinces", () -> rows(regions).size() == 4);
		// A second of idle time gives a late location result a chance to replace the placeholder;
		// the assertion shows none came.
		idleFor(1000);
		assertTrue(rows(regions).get(0).contains("正在定位"));
		click(regions, 2);
		ListView cities = next(ChooesLocationActivity.class).findViewById(R.id.lv_citys);
		waitFor("cities of 湖北省", () -> rows(cities).equals(Arrays.asList("武汉市", "宜昌市")));
		click(cities, 0);
		ListView counties = next(ChooesCountyActivity.class).findViewById(R.id.lv_county);
		waitFor("counties of 武汉市", () -> rows(counties).equals(Arrays.asList("武昌区", "洪山区")));
		click(counties, 0);
		ChooesSchoolExtraActivity extra = next(ChooesSchoolExtraActivity.class);
		ListView schools = extra.findViewById(R.id.lv_schools);
		// Read from the activity's resources so the comparison follows the hint row's string,
		// which is always the last row.
		String notListed = extra.getString(R.string.noallschool_data_hint);
		waitFor("schools of 武昌区", () -> rows(schools).equals(Arrays.asList("武昌区实验小学", "武昌区第二中学", notListed)));
		// Typing filters the list at once with no wait, and the hint row stays last, so position 1
		// after the filter is the hint row that opens the application form.
		type(extra, R.id.et_search, "二中");
		assertEquals(Arrays.asList("武昌区第二中学", notListed), rows(schools));
		click(schools, 1);

		AddNewSchoolActivity apply = next(AddNewSchoolActivity.class);
		tap(apply, R.id.txt_right);
		// Submitting without a school type is refused first; a one-character name then fails the
		// 4-30 length rule.
		assertEquals("请选择学校类型", toast());
		tap(apply, R.id.ll_status);
		ListView types = next(AddSchoolTypeActivity.class).findViewById(R.id.stage_listview);
		waitFor("school types", () -> rows(types).size() == 3);
		click(types, 0);
		// The type picker is reached through the list's context, since the activity itself was not
		// kept.
		returnTo(apply, (Activity) types.getContext());
		assertEquals("小学", texts(apply.findViewById(R.id.tv_txtstatus)).get(0));
		type(apply, R.id.et_name, "阳");
		tap(apply, R.id.txt_right);
		assertEquals("学校名称必须为4-30个文字", toast());
		type(apply, R.id.et_name, "武昌区阳光实验小学");
		tap(apply, R.id.txt_right);
		// Success shows as a dialog whose decor view contains the submitted tip among its texts.
		waitFor("the tip", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请已提交，我们会尽快审核"));
		// Type "1" comes from type row 0, region is the code of the county picked, and userId is
		// the logged-in user's.
		assertEquals("[{\"name\":\"武昌区阳光实验小学\",\"type\":\"1\",\"region\":\"420106\",\"userId\":\"10001\",\"state\":\"1\"}]",
				held("schoolApplications"));
		// Dismissing the tip dialog is what finishes the form.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertTrue(apply.isFinishing());
	}

	/**
	 * Starts the class list directly with a chooseinfo extra holding school and grade, skipping
	 * the pickers.
	 */
	@Test
	public void aNewClassIsCreatedFromTheClassListOfAGrade() throws Exception {
		String token = loginAs(TEACHER);
		UserChooseAboutInfo chosen = new UserChooseAboutInfo();
		chosen.setSchoolId("102");
		chosen.setSchoolName("武昌区第二中学");
		chosen.setGradeCode("8");
		chosen.setGradeName("初二");
		SchoolAddGradeActivity classes = start(SchoolAddGradeActivity.class,
				new Intent(app(), SchoolAddGradeActivity.class).putExtra("chooseinfo", chosen));
		ListView list = classes.findViewById(R.id.grade_listview);
		// Two rows, since the adapter's footer is counted: the grade's one class and the footer
		// with the add button.
		waitFor("classes of 初二", () -> rows(list).size() == 2);
		// Lays out the rows so the footer's add button exists as a child view and can be clicked.
		shadowOf(list).populateItems();
		list.findViewById(R.id.tv_add_new_class).performClick();
		AddClassNewClass add = next(AddClassNewClass.class);
		assertEquals("武昌区第二中学", texts(add.findViewById(R.id.tv_at_school)).get(0));
		// Empty input gives one toast, one character breaks the 2~10 rule, and "2班" passes.
		tap(add, R.id.top_control);
		assertEquals("请输入班级", toast());
		type(add, R.id.et_add_class, "A");
		tap(add, R.id.top_control);
		assertEquals("班级名称为2~10个文字", toast());
		type(add, R.id.et_add_class, "2班");
		tap(add, R.id.top_control);
		waitFor("the class to be made", add::isFinishing);
		assertEquals("创建成功", toast());
		// The new class follows the existing one with pid and code one step on: pid 3 and C0003
		// lead to pid 4 and C0004.
		assertEquals("[{\"name\":\"1班\",\"pid\":\"3\",\"code\":\"C0003\"},{\"name\":\"2班\",\"pid\":\"4\",\"code\":\"C0004\"}]",
				call("class/list", "token", token, "grade", "8", "schoolId", "102").get("result").toString());
	}

	/**
	 * Joining class 3 through the server first gives the switcher two rows; picking row 1 stores
	 * class 3 as the default and sends a broadcast.
	 */
	@Test
	public void switchingTheCurrentClassStoresItAndTellsTheClassCircle() throws Exception {
		String token = loginAs(TEACHER);
		call("class/join", "token", token, "classId", "3", "identity", "2", "subjects", "2", "nameCard", "张敏");
		ListView mine = start(ChangeClassActivity.class).findViewById(R.id.lv_class);
		waitFor("my classes", () -> rows(mine).size() == 2);
		assertTrue(rows(mine).toString(), rows(mine).get(0).contains("武昌区实验小学") && rows(mine).get(1).contains("初二1班(2014)"));
		click(mine, 1);
		assertEquals("3", UserSpService.getDefaultClass().getClassId());
		// get(0) is the first broadcast sent in this test, which is the class switch.
		assertEquals("com.hbcc.tggs.action.CHANGECLASS", shadowOf(app()).getBroadcastIntents().get(0).getAction());
	}

	/**
	 * The card of the default class, whose member grid has three entries; name card, identity and
	 * subjects are then edited through their own screens.
	 */
	@Test
	public void myClassShowsItsCardAndEditsNameIdentityAndSubjects() throws Exception {
		String token = loginAs(TEACHER);
		ClassInfoActivity info = start(ClassInfoActivity.class);
		GridView members = info.findViewById(R.id.gv_members);
		// The grid has an adapter only after the class detail has arrived, so this is the sign the
		// texts are filled.
		waitFor("the class", () -> members.getAdapter() != null);
		assertEquals(Arrays.asList("张敏", "武昌区实验小学", "2班", "班主任", "数学", "3人"), Arrays.asList(text(info, R.id.tv_name),
				text(info, R.id.tv_schoolname), text(info, R.id.tv_classname), text(info, R.id.tv_identity), text(info, R.id.tv_subject),
				text(info, R.id.tv_members_count)));
		assertEquals(3, members.getAdapter().getCount());

		tap(info, R.id.rl_class_footer);
		ClassBusinessCardActivity card = next(ClassBusinessCardActivity.class);
		type(card, R.id.et_normal, "王");
		tap(card, R.id.txt_right);
		// A one-character name is refused with the resource message; "王老师" is then accepted.
		assertEquals(card.getString(R.string.class_card_mesage_two), toast());
		type(card, R.id.et_normal, "王老师");
		tap(card, R.id.txt_right);
		returnTo(info, card);
		waitFor("the new name", () -> text(info, R.id.tv_name).equals("王老师"));
		tap(info, R.id.btn_identity_select);
		// Popup row 1 sets identity "2" on the server.
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv), 1);
		waitFor("the new identity", () -> text(info, R.id.tv_identity).equals("任课老师"));
		tap(info, R.id.rl_class_dynamic);
		TheSubjectActivity subjects = next(TheSubjectActivity.class);
		ListView subjectList = subjects.findViewById(R.id.stage_listview);
		waitFor("subjects", () -> rows(subjectList).size() == 9);
		// The class already has 数学 (row 1); rows 0 and 2 add 语文 and 英语 to make three, so row 3 is
		// refused with the limit toast and three remain.
		for (int i : new int[] {0, 2, 3}) {
			click(subjectList, i);
		}
		assertEquals("最多只能选择3项", toast());
		tap(subjects, R.id.txt_right);
		returnTo(info, subjects);
		waitFor("the new subjects", () -> text(info, R.id.tv_subject).equals("语文 数学 英语"));
		JsonObject held = call("class/getdetail", "token", token, "classId", "1").getAsJsonObject("result");
		// The subject count is read as the array's size rather than its contents.
		assertEquals("\"王老师\" \"2\" 3", held.get("nameCard") + " " + held.get("identity") + " " + held.getAsJsonArray("subjects").size());
	}

	/** My class's card, once its detail has come. */
	private static ClassInfoActivity myClass() {
		ClassInfoActivity info = start(ClassInfoActivity.class);
		// The class name staying empty means the detail has not loaded, and leaving the class is
		// only tried after it has.
		waitFor("the class's detail", () -> ((TextView) info.findViewById(R.id.tv_classname)).length() > 0);
		return info;
	}

	@Test
	public void leavingAClassMakesAnotherCurrentThenNone() throws Exception {
		String token = loginAs(TEACHER);
		call("class/join", "token", token, "classId", "3", "identity", "2", "subjects", "2", "nameCard", "张敏");
		ClassInfoActivity info = myClass();
		tap(info, R.id.tv_quit_class);
		// txt_left cancels: the dialog closes and the server still lists two classes.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_left).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, call("class/myClassList", "token", token).getAsJsonArray("result").size());
		tap(info, R.id.tv_quit_class);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_right).performClick();
		// Leaving one of two classes goes on to the switcher, with class 3 now the default.
		next(ChangeClassActivity.class);
		assertEquals("已退出班级", toast());
		assertEquals("3", UserSpService.getDefaultClass().getClassId());

		info = myClass();
		tap(info, R.id.tv_quit_class);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_right).performClick();
		// Leaving the last class finishes the card and leaves no default class stored.
		waitFor("the class to be left", info::isFinishing);
		assertNull(UserSpService.getDefaultClass());
		assertEquals(0, call("class/myClassList", "token", token).getAsJsonArray("result").size());
	}

	/**
	 * A second teacher joins class 1 first, so the grouped list has seven rows: three group
	 * headers with counts, two teachers, one parent, one student.
	 */
	@Test
	public void classMembersAreGroupedAndOpenTheirHomePages() throws Exception {
		String other = loginAs("13800138001");
		call("class/join", "token", other, "classId", "1", "identity", "2", "subjects", "1,3", "nameCard", "李老师");
		loginAs(TEACHER);
		ClassInfoActivity info = start(ClassInfoActivity.class);
		tap(info, R.id.rl_class_menber);
		ListView members = next(ClassInformationActvity.class).findViewById(R.id.lv);
		waitFor("members", () -> rows(members).size() == 7);
		assertEquals(Arrays.asList("教师（2）", "张敏 班主任 数学", "李老师 语文 英语", "家长（1）", "小明爸爸", "学生（1）", "小明"), rows(members));
		shadowOf(members).populateItems();
		// Child 2 is the second teacher's row; its sub_root opens the teacher home with that
		// user's id in "data", and child 6 opens the student home the same way.
		members.getChildAt(2).findViewById(R.id.sub_root).performClick();
		assertEquals("10002", nextIntent(TeacherHomeActivity.class).getStringExtra("data"));
		members.getChildAt(6).findViewById(R.id.sub_root).performClick();
		assertEquals("10003", nextIntent(StudentHomeActivity.class).getStringExtra("data"));
	}

	@Test
	public void aTeacherAloneInTheirClassPicksThemselvesFromItsMembers() throws Exception {
		// This user joins class 2 as identity "1" and is its only member, so the list is one
		// header and one row.
		call("class/join", "token", loginAs("13800138001"), "classId", "2", "identity", "1", "subjects", "1", "nameCard", "李老师");
		loginAs("13800138001");
		ClassInformationActvity pick = start(ClassInformationActvity.class);
		ListView members = pick.findViewById(R.id.lv);
		waitFor("members", () -> rows(members).equals(Arrays.asList("教师（1）", "李老师 班主任 语文")));
		// Clicking one's own row finishes the picker.
		click(members, 1);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void aMemberIsMentionedFromThePublishScreen() throws Exception {
		loginAs(TEACHER);
		PublishedClassCircleActivity publish = start(PublishedClassCircleActivity.class);
		tap(publish, R.id.iv_associate);
		ClassInformationActvity pick = next(ClassInformationActvity.class);
		ListView members = pick.findViewById(R.id.lv);
		// Six rows: three headers and three members; row 5 is the student, inserted into the
		// comment as a mention with a trailing space.
		waitFor("members", () -> rows(members).size() == 6);
		click(members, 5);
		returnTo(publish, pick);
		assertTrue(text(publish, R.id.ed_comment).contains("@小明 "));
	}

	@Test
	public void aHomeworkGetsItsClassesAndSubjectPicked() throws Exception {
		String token = loginAs(TEACHER);
		call("class/join", "token", token, "classId", "3", "identity", "2", "subjects", "2", "nameCard", "张敏");
		PublishedHomeWorkActivity homework = start(PublishedHomeWorkActivity.class);
		tap(homework, R.id.ll_class);
		SelectClassActivity select = next(SelectClassActivity.class);
		ListView classes = select.findViewById(R.id.lv_class);
		waitFor("my classes", () -> rows(classes).size() == 2);
		// Row 0 is clicked twice so it ends unselected, leaving only row 1, the 初二1班 class, on the
		// homework.
		click(classes, 0);
		click(classes, 1);
		click(classes, 0);
		tap(select, R.id.txt_right);
		returnTo(homework, select);
		assertEquals(1, ((ViewGroup) homework.findViewById(R.id.ll_class)).getChildCount());
		assertTrue(texts(homework.findViewById(R.id.ll_class)).toString(), texts(homework.findViewById(R.id.ll_class)).get(0).contains("1班"));

		tap(homework, R.id.tv_subject);
		SelectSubjectActivity subject = next(SelectSubjectActivity.class);
		ListView subjects = subject.findViewById(R.id.lv);
		waitFor("subjects", () -> rows(subjects).size() == 9);
		// Subject row 1 puts 数学 at the end of the subject line.
		click(subjects, 1);
		returnTo(homework, subject);
		assertTrue(text(homework, R.id.tv_subject).endsWith("数学"));
	}

	@Test
	public void theEmptyClassCircleOffersTheSchoolPickerOrLogIn() throws Exception {
		DefaultActivity main = start(DefaultActivity.class);
		tap(main, R.id.radio_school);
		View empty = main.findViewById(R.id.show_other_view);
		empty.findViewById(R.id.add_class_btn).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_funone).performClick();
		nextIntent(LoginActivity.class);
		loginAs(TEACHER);
		empty.findViewById(R.id.add_class_btn).performClick();
		nextIntent(ChooseSchoolActivity.class);
	}


	/** What the server holds under a key of its data, as JSON (its Gson is outside the sandbox). */
	static String held(String key) throws Exception {
		// Both the field and the get(String) method are reached by reflection, so this code does
		// not depend on the data's type; String.valueOf turns a missing value into "null".
		Object data = State.class.getField("data").get(Server.get().state);
		return String.valueOf(data.getClass().getMethod("get", String.class).invoke(data, key));
	}

	/** Sets the device's location fix. */
	static void locate(double latitude, double longitude) {
		// A GPS fix stamped with the current time.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// Stored as the last-known GPS location on the location manager's Robolectric shadow.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The texts of each row that the list's adapter gives (footers included), or none without an adapter. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// The adapter is checked on every pass, so a list without one gives an empty result.
		// getView with a null convertView builds each row fresh, so rows off screen are read too,
		// and their texts are joined by single spaces, as in "张敏 班主任 数学".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** Taps a row as a user does. */
	static void click(ListView list, int position) {
		// Layout is needed so the row exists as a child; its child index is the position minus the
		// first visible position.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Runs the work the click posted, so screens it starts and toasts it shows can be checked
		// right after.
		idle();
	}

	/** Hands a finished screen's result back to the screen that started it for one. */
	static void returnTo(Activity caller, Activity callee) {
		// The callee must already be finishing; otherwise the test fails with its class name.
		assertTrue(callee.getClass().getSimpleName() + " still open", callee.isFinishing());
		// The callee's own intent tells Robolectric which earlier start-for-result request this
		// answers, and its result code and data go to the caller's result handling.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}
}
