/*
 * Robolectric tests of the class circle feed, the school forum, post detail, comments, praise,
 * favourites, publishing and photo screens, run against the backend that the tests seed through
 * call and publish. A fake MediaStore provider, Gallery, serves pictures that the tests write to
 * the picker and to camera captures. Posts go out through UpLoadService, which runUploads runs by
 * hand for every start the app queued. Feed helpers read rows by asking the adapter for fresh
 * views. Before each test the two queued-post caches are removed and the provider is registered.
 * After each test the static upload type and picture list are reset, since both outlive a test.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import backend.State;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import cn.alrino.tggs.activity.ChangeClassActivity;
import cn.alrino.tggs.activity.ClassInformationActvity;
import cn.alrino.tggs.activity.CommentActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.FavoriteActivity;
import cn.alrino.tggs.activity.PhotoBrowseActivity;
import cn.alrino.tggs.activity.PraiseListActivity;
import cn.alrino.tggs.activity.PublishedClassCircleActivity;
import cn.alrino.tggs.activity.PublishedDynamicWithChooseSchoolActivity;
import cn.alrino.tggs.activity.PublishedSchoolCircleActivity;
import cn.alrino.tggs.activity.SelectPicActvity;
import cn.alrino.tggs.activity.WebViewActivity;
import cn.alrino.tggs.adapter.PublishedDynamicAdapter;
import cn.alrino.tggs.bean.ClassInformationDetialModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.bean.PublishedDynamicModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.FavoriteViewPagerView;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.fragment.MainSchoolFragment;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.GalleryEffectsUtil;

/** Class circle and school forum: feeds, posts, comments, praise, favourites, publishing, pictures. */
public class CircleTest extends AppTest {
	/**
	 * The student account; its posts appear under the display name the feed assertions look for.
	 */
	static final String STUDENT = "13900139001";

	@Before
	public void noPendingPosts() {
		// Posts that failed to send stay queued in these caches, as the discard tests show, and
		// would otherwise come back as pending rows in a later test's feed.
		CacheUtil.removeCache("publicClassCircle");
		CacheUtil.removeCache("publicSchoolCircle");
	}

	@Before
	public void photoLibrary() {
		// Registered under the MediaStore authority, so the app's image queries and camera inserts
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void classTab() {
		// dynamicType is a static field that survives between tests; "1" is the class type the
		// tests publish with.
		UpLoadService.dynamicType = "1";
		Gallery.pictures.clear();
	}

	/** Publishes through the backend as the app does; gives the reply. */
	static JsonObject publish(String token, String type, String sourceId, String content, String... more) throws Exception {
		// The arguments are name and value pairs in turn, so more must also come in pairs, e.g.
		// "top", "1"; type "1" with source "1" is the class, type "2" with "101" the school.
		List<String> p = new ArrayList<>(List.of("token", token, "type", type, "sourceId", sourceId, "content", content));
		p.addAll(List.of(more));
		return call("dynamic/publish", p.toArray(new String[0]));
	}

	/** The feed's list, once the school tab of the main screen shows its first post. */
	static PullToRefreshListView schoolTab(DefaultActivity main) {
		tap(main, R.id.radio_school);
		PullToRefreshListView list = main.findViewById(R.id.listview);
		// until its first row is no longer the new-post tip of an empty feed (view type 5)
		waitFor("the feed", () -> list.getRefreshableView().getAdapter().getItemViewType(3) != 5);
		return list;
	}

	/** The texts of each row of a list, as its adapter makes them. */
	static List<List<String>> rows(ListView list) {
		// Each row is built with getView and a null convertView rather than read from laid-out
		// children, so off-screen rows are included too; a row the adapter returns as null is
		// skipped and later indexes shift down.
		ListAdapter a = list.getAdapter();
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row != null) {
				out.add(texts(row));
			}
		}
		return out;
	}

	/** The device's photo library (MediaStore's images) holding the pictures the test made. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the tests and whichever provider instance Robolectric made see the same list;
		 * its index is the id in the uris insert hands out.
		 */
		static final List<File> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** All pictures, or the one of the uri that insert gave. */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Only DATA (the file path), SIZE and DISPLAY_NAME are offered.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME });
			for (File f : pictures) {
				// A uri ending in "media" is the whole image table; one ending in an index from
				// insert returns just that file, e.g. ".../media/0" gives the first picture.
				// indexOf finds the first equal File, so a file listed twice matches only its
				// first index.
				if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(pictures.indexOf(f)))) {
					c.addRow(new Object[] { f.getPath(), f.length(), f.getName() });
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** A new picture's place (a camera writes it there). */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The file is only named here; it exists once the camera writes to the returned uri.
			// After the add, size-1 is the new entry's index.
			pictures.add(new File(getContext().getExternalFilesDir("DCIM"), "photo" + pictures.size() + ".jpg"));
			return Uri.withAppendedPath(uri, String.valueOf(pictures.size() - 1));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A PNG picture of that size in the photo library; gives its path. */
	static String picture(String name, int width, int height) throws Exception {
		// Pictures enter the library in call order, which is the order pickPictures takes them.
		File f = new File(app().getExternalFilesDir("DCIM"), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.pictures.add(f);
		return f.getPath();
	}

	/** From the add cell of a publish screen's picture grid, picks the first n pictures of the library. */
	static void pickPictures(GridView grid, int n) throws Exception {
		// The grid's last cell is the add cell; its image opens the picture chooser.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_image).performClick();
		SelectPicActvity select = next(SelectPicActvity.class);
		GridView pics = select.findViewById(R.id.gv_select_pic);
		// Starts at 1 because cell 0 of the chooser is the camera, as the camera test shows.
		for (int i = 1; i <= n; i++) {
			pics.getAdapter().getView(i, null, pics).findViewById(R.id.child_image).performClick();
		}
		tap(select, R.id.txt_right);
	}

	/** Runs the upload service as Android would for each start the app asked for. */
	static void runUploads() {
		// Drains every queued service start and runs only the upload service; handleIntent runs
		// the work synchronously on the test thread.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(UpLoadService.class.getName())) {
				Robolectric.buildIntentService(UpLoadService.class, i).create().handleIntent();
			}
		}
	}

	/** The pid of the newest post of the teacher's class. */
	static String newestPid(String token) throws Exception {
		// The server returns posts newest first under the key "date" in the result.
		return call("dynamic/class", "token", token, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").get(0).getAsJsonObject().get("pid").getAsString();
	}

	/** Hands what the finished callee set back to the caller that started it for a result. */
	static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** What a pull on a pull-to-refresh list calls. */
	static Object listener(Object list) throws Exception {
		// The listener is kept in a private field of the library's base class; tests cast it to
		// the fragment or view that registered itself, to call its refresh methods directly.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return f.get(list);
	}

	/** The content of the popup window shown last (menus, share sheet). */
	static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Taps the view under root that shows the text. */
	static void tapText(View root, String text) {
		// Every matching view is tapped, not only the first, each followed by idle.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			idle();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				tapText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** Taps an item of the AdapterView with this id under root. */
	static void tapItem(View root, int id, int position) {
		AdapterView<?> av = root.findViewById(id);
		// A freshly built view stands in for the clicked child; the listener mostly needs the
		// position.
		av.performItemClick(av.getAdapter().getView(position, null, av), position, position);
		idle();
	}

	/** Waits for the hint (toast) that the server's answer shows. */
	static void hint(String text) {
		// valueOf turns a missing toast into "null", so the poll keeps going instead of throwing.
		waitFor("the hint " + text, () -> String.valueOf(toast()).contains(text));
	}

	/** The content of each post row of a feed (after its header and homework or introduction rows). */
	static List<String> contents(ListView list) {
		List<String> out = new ArrayList<>();
		// Rows 0 to 2 come before the posts and the last row follows them, so the loop takes 3 up
		// to count-2; a row without tv_content, such as a failed one, is given as all its texts.
		for (int i = 3; i < list.getAdapter().getCount() - 1; i++) {
			TextView content = row(list, i).findViewById(R.id.tv_content);
			out.add(content == null ? texts(row(list, i)).toString() : content.getText().toString());
		}
		return out;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void classFeedShowsTheClassCardThePinnedPostAndPagesOlderAndNewerPosts() throws Exception {
		String student = loginAs(STUDENT), teacher = loginAs(TEACHER);
		// Eleven student posts fill more than the first page of ten, so the oldest is left for the
		// pull-up.
		for (int i = 1; i <= 11; i++) {
			publish(student, "1", "1", "帖子" + i);
		}
		// A teacher post with top=1 is pinned above the others; the type 2 post goes to the forum
		// and must not appear in the class feed.
		publish(teacher, "1", "1", "家长会周五", "top", "1");
		publish(teacher, "2", "101", "校内帖");
		DefaultActivity main = start(DefaultActivity.class);
		PullToRefreshListView list = schoolTab(main);
		List<List<String>> rows = rows(list.getRefreshableView());
		// Row 1 is the class card with its member count, row 2 the homework row, row 3 the pinned
		// post; rows 4 to 13 hold the ten newest ordinary posts.
		assertTrue(rows.get(1).toString(), rows.get(1).containsAll(List.of("武昌区实验小学", "班级成员:3")));
		assertTrue(rows.get(2).contains("家庭作业"));
		assertTrue(rows.get(3).contains("家长会周五"));
		assertTrue(rows.get(4).toString(), rows.get(4).contains("帖子11") && rows.get(4).contains("小明"));
		assertTrue(rows.get(13).contains("帖子2"));
		// The refresh listener is the feed fragment itself, so its pull methods can be called
		// directly.
		MainSchoolFragment feed = (MainSchoolFragment) listener(list);
		// After this broadcast a pause and resume reload the feed back to its first page of 15
		// rows.
		app().sendBroadcast(new Intent("com.hbcc.oggs.action.LOGIN_REFRESH"));
		idle();
		feed.onPause();
		feed.onResume();
		waitFor("the feed reloaded", () -> list.getRefreshableView().getAdapter().getCount() == 15);
		// Pull-up appends the older page, bringing the first post into row 14.
		feed.onPullUpToRefresh(list);
		waitFor("an older page", () -> rows(list.getRefreshableView()).get(14).contains("帖子1"));
		feed.onPause();
		feed.onResume();
		assertTrue("a later resume keeps the older page", rows(list.getRefreshableView()).get(14).contains("帖子1"));
		publish(student, "1", "1", "新帖");
		feed.onPullDownToRefresh(list);
		waitFor("newer posts", () -> rows(list.getRefreshableView()).get(4).contains("新帖"));
		assertTrue(rows(list.getRefreshableView()).get(3).contains("家长会周五"));
		// One first row, the card and homework rows, 13 posts (pinned, eleven and the new one) and
		// one trailing row: 17.
		assertEquals(1 + 2 + 13 + 1, list.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void schoolForumShowsTheSchoolsPostsAndItsIntroduction() throws Exception {
		String teacher = loginAs(TEACHER);
		publish(loginAs(STUDENT), "2", "101", "运动会通知");
		publish(teacher, "1", "1", "班级帖");
		PullToRefreshListView list = schoolTab(start(DefaultActivity.class));
		// Row 1 holds the tab switch from the class circle to the forum.
		row(list.getRefreshableView(), 1).findViewById(R.id.radio_find).performClick();
		waitFor("the forum", () -> rows(list.getRefreshableView()).get(3).contains("运动会通知"));
		// Three rows before the posts, one forum post and the trailing row.
		assertEquals(5, list.getRefreshableView().getAdapter().getCount());
		// The user-type badge is hidden on forum posts.
		assertEquals(View.GONE, row(list.getRefreshableView(), 3).findViewById(R.id.is_uersType).getVisibility());
		row(list.getRefreshableView(), 3).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "收藏");
		hint("收藏成功");
		// Choosing a menu entry also closes the menu.
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		// Row 2 in the forum is its introduction, which opens in a web view.
		row(list.getRefreshableView(), 2).findViewById(R.id.sub_relativelayout).performClick();
		WebViewActivity intro = next(WebViewActivity.class);
		assertTrue(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/services/tiebar_intro.html"));
	}

	@Test
	public void praiseFromTheFeedAndCancelItFromTheDetailBothFollow() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "求赞");
		String teacher = loginAs(TEACHER);
		DefaultActivity main = start(DefaultActivity.class);
		ListView list = schoolTab(main).getRefreshableView();
		// Praise from the feed row: the row then shows a count of 1 and the server records it.
		row(list, 3).findViewById(R.id.tv_argee).performClick();
		hint("点赞成功");
		assertTrue(rows(list).get(3).contains("1"));
		String pid = call("dynamic/class", "token", teacher, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").get(0).getAsJsonObject().get("pid").getAsString();
		assertEquals(1, call("dynamic/detail", "token", teacher, "pid", pid).getAsJsonObject("result").get("praised").getAsInt());
		row(list, 3).findViewById(R.id.item_linearlayout).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		assertEquals("张敏 赞过", ((TextView) detail.findViewById(R.id.tv_praise_info)).getText().toString());
		// Cancelling in the detail clears its praise line and the feed row returns to its plain
		// label, with the server count back at 0.
		tap(detail, R.id.txt_send_praise);
		hint("已取消点赞");
		assertEquals("暂无人点赞", ((TextView) detail.findViewById(R.id.tv_praise_info)).getText().toString());
		assertTrue(rows(list).get(3).contains("赞"));
		assertEquals(0, call("dynamic/detail", "token", teacher, "pid", pid).getAsJsonObject("result").get("praiseCount").getAsInt());
	}

	@Test
	public void fromAPostsMenuFavouriteReportOrDeleteMine() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "别人的帖");
		String teacher = loginAs(TEACHER);
		publish(teacher, "1", "1", "我的帖");
		ListView list = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		// Row 4 is the student's older post; row 3, the teacher's own newest one, is the one
		// offering delete.
		row(list, 4).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "收藏");
		hint("收藏成功");
		row(list, 4).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "举报");
		hint("举报成功");
		// The report is stored as one complaint and the favourite as one collection entry.
		assertEquals(1, Server.get().state.complaints.size());
		assertEquals(1, call("dynamic/mycollection", "token", teacher, "type", "1").getAsJsonArray("result").size());
		row(list, 3).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "删除");
		hint("删除成功");
		// After deleting, only the other user's post is left, in the feed and on the server.
		assertEquals(List.of("别人的帖"), contents(list));
		assertEquals(1, call("dynamic/class", "token", teacher, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").size());
	}

	@Test
	public void aPostsDetailShowsItsCommentsAndPagesOlderOnes() throws Exception {
		String student = loginAs(STUDENT);
		publish(student, "1", "1", "讨论");
		String pid = newestPid(student);
		for (int i = 1; i <= 12; i++) {
			call("dynamic/addComment", "token", student, "pid", pid, "type", "1", "content", "评论" + i);
		}
		loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		// The feed row shows the post's comment count.
		assertTrue(rows(feed).get(3).contains("12"));
		row(feed, 3).findViewById(R.id.tv_comment).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		ListView comments = detail.findViewById(R.id.lv_item);
		// The detail loads ten comments per page, newest first.
		waitFor("the comments", () -> comments.getAdapter().getCount() == 10);
		assertEquals("讨论", ((TextView) detail.findViewById(R.id.txt_context)).getText().toString());
		assertEquals("评论 12", ((TextView) detail.findViewById(R.id.tv_comment_name)).getText().toString());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("评论12"));
		detail.onPullUpToRefresh(detail.findViewById(R.id.sv_dynamic));
		// Pull-up adds the two oldest, so the last row is the first comment; a further pull finds
		// nothing and shows the end hint.
		waitFor("older comments", () -> comments.getAdapter().getCount() == 12);
		assertTrue(texts(comments.getAdapter().getView(11, null, comments)).contains("评论1"));
		detail.onPullUpToRefresh(detail.findViewById(R.id.sv_dynamic));
		hint("没有更多评论啦");
	}

	@Test
	public void commentOnAPostThenReplyToTheComment() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "周末去哪");
		String teacher = loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		row(feed, 3).findViewById(R.id.item_linearlayout).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		waitFor("no comments", () -> detail.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
		tap(detail, R.id.txt_send_comment);
		CommentActivity comment = next(CommentActivity.class);
		// Sending an empty comment only shows a hint and keeps the screen open.
		tap(comment, R.id.txt_right);
		hint("请输入评论内容");
		assertFalse(comment.isFinishing());
		type(comment, R.id.ed_comment, "去公园");
		tap(comment, R.id.txt_right);
		hint("评论成功");
		back(detail, comment);
		ListView comments = detail.findViewById(R.id.lv_item);
		waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
		// Tapping a comment opens a menu whose reply entry starts a new comment screen with the
		// commenter's name in its hint.
		tapItem(detail.getWindow().getDecorView(), R.id.lv_item, 0);
		tapText(popup(), "回复");
		CommentActivity reply = next(CommentActivity.class);
		assertEquals("回复 张敏:", ((TextView) reply.findViewById(R.id.ed_comment)).getHint().toString());
		type(reply, R.id.ed_comment, "好主意");
		tap(reply, R.id.txt_right);
		hint("回复成功");
		back(detail, reply);
		waitFor("the reply", () -> comments.getAdapter().getCount() == 2);
		// A reply is listed first and quotes the comment it answers after "//".
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("好主意\n//张敏: 去公园"));
		assertEquals("评论 2", ((TextView) detail.findViewById(R.id.tv_comment_name)).getText().toString());
		assertEquals(2, call("dynamic/detail", "token", teacher, "pid", newestPid(teacher)).getAsJsonObject("result").get("commentCount").getAsInt());
	}

	@Test
	public void praiseAndDeleteCommentsAndSeeWhoPraisedThePost() throws Exception {
		String student = loginAs(STUDENT), teacher = loginAs(TEACHER);
		publish(teacher, "1", "1", "开学啦");
		String pid = newestPid(teacher);
		call("dynamic/addComment", "token", student, "pid", pid, "type", "1", "content", "老师好");
		call("dynamic/addComment", "token", teacher, "pid", pid, "type", "1", "content", "同学们好");
		call("global/praise", "token", student, "sourceId", pid, "type", "1", "praised", "1");
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		row(feed, 3).findViewById(R.id.item_linearlayout).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		ListView comments = detail.findViewById(R.id.lv_item);
		waitFor("the comments", () -> comments.getAdapter().getCount() == 2);
		// Row 1 is the student's comment, below the teacher's newer one; its count view is also
		// the praise button.
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.txt_c_count).performClick();
		hint("点赞成功");
		// The comment count stays at 2 through the refresh, so an observer flag is the signal that
		// the list was rebuilt.
		boolean[] rebound = {false};
		comments.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rebound[0] = true;
			}
		});
		detail.onPullDownToRefresh(detail.findViewById(R.id.sv_dynamic));
		waitFor("the list again", () -> rebound[0]);
		assertEquals("1", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.txt_c_count)).getText().toString());
		// Row 0 is the teacher's own comment, which the menu lets the teacher delete.
		tapItem(detail.getWindow().getDecorView(), R.id.lv_item, 0);
		tapText(popup(), "删除");
		hint("删除成功");
		assertEquals(1, comments.getAdapter().getCount());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("老师好"));
		// The server's commentCount drops to 1 along with the list.
		assertEquals(1, call("dynamic/commentList", "token", teacher, "pid", pid).getAsJsonObject("result").get("commentCount").getAsInt());
		tap(detail, R.id.rl_praise_info);
		PraiseListActivity praised = next(PraiseListActivity.class);
		ListView praisers = ((PullToRefreshListView) praised.findViewById(R.id.lv_praise)).getRefreshableView();
		waitFor("who praised", () -> praisers.getAdapter() != null && rows(praisers).toString().contains("小明"));
	}

	@Test
	public void shareAPostWithTheLinkTheServerGives() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "春游的照片真好看呀大家快来");
		loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		row(feed, 3).findViewById(R.id.tv_share).performClick();
		// Item 0 of the share sheet's grid is the first share target.
		tapItem(popup(), R.id.gridview, 0);
		hint("分享成功");
		// The share library's log line carries the title, the shortened content, the share link
		// from the server and the status code 200.
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		assertTrue(shared, shared.matches("share to WEIXIN \\[分享小明的班级帖\\] 春游的照片真好看呀 http://\\S+/share/1/1000 \\d+: 200"));
	}

	@Test
	public void publishAClassPostWithPicturesAndAMentionItAppearsInTheFeed() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "早上好");
		String teacher = loginAs(TEACHER);
		String first = picture("a.png", 20, 20);
		picture("b.png", 20, 20);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		PublishedClassCircleActivity pub = start(PublishedClassCircleActivity.class);
		GridView grid = pub.findViewById(R.id.gv);
		pickPictures(grid, 2);
		// Two picked pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		// the editor (its licence refused) ends in its component error: the picture stays as picked
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
		idle();
		assertNull(((ImageModel) grid.getAdapter().getItem(0)).result);
		assertEquals(first, ((ImageModel) grid.getAdapter().getItem(0)).path);
		// The mention button opens the class member screen; the test answers it directly with
		// result code 100 and the chosen member.
		tap(pub, R.id.iv_associate);
		ClassInformationDetialModel member = new ClassInformationDetialModel();
		member.setUserId("10003");
		member.setNameCard("小明");
		shadowOf(pub).receiveResult(nextIntent(ClassInformationActvity.class), 100, new Intent().putExtra("data", member));
		((EditText) pub.findViewById(R.id.ed_comment)).append("家长会周五");
		tap(pub, R.id.ll_send_to);
		ChangeClassActivity classes = next(ChangeClassActivity.class);
		waitFor("my classes", () -> ((ListView) classes.findViewById(R.id.lv_class)).getAdapter() != null);
		tapItem(classes.getWindow().getDecorView(), R.id.lv_class, 0);
		back(pub, classes);
		// The send-to line shows the class picked from the class list.
		assertEquals("发送到：武昌区实验小学  三年级2班  (2013级)", ((TextView) pub.findViewById(R.id.tv_send_to)).getText().toString());
		tap(pub, R.id.txt_right);
		assertTrue(pub.isFinishing());
		// The screen finishes at once and the feed shows a pending row before any upload has run.
		assertTrue(rows(feed).get(3).contains("正在提交..."));
		runUploads();
		waitFor("the new post", () -> contents(feed).get(0).contains("家长会周五"));
		assertEquals(2, ((GridView) row(feed, 3).findViewById(R.id.img_gridview)).getAdapter().getCount());
		JsonObject post = call("dynamic/detail", "token", teacher, "pid", newestPid(teacher)).getAsJsonObject("result");
		// The mention is written in front of the typed text and also listed in atUsers.
		assertEquals("@小明 家长会周五", post.get("content").getAsString());
		assertEquals("小明", post.getAsJsonArray("atUsers").get(0).getAsJsonObject().get("userName").getAsString());
		assertEquals(2, post.getAsJsonArray("imgUrls").size());
	}

	@Test
	public void anEmptyPostOrOneWithoutAClassShowsItsHintAndSendsNothing() throws Exception {
		loginAs(TEACHER);
		PublishedClassCircleActivity pub = start(PublishedClassCircleActivity.class);
		// Text of only spaces counts as empty and is refused, and the screen stays open.
		type(pub, R.id.ed_comment, "   ");
		tap(pub, R.id.txt_right);
		assertEquals("请输入内容", toast());
		assertFalse(pub.isFinishing());
		// With no default class stored, publishing is refused before any upload starts.
		UserSpService.putStirng("defaultClass", "");
		PublishedClassCircleActivity noClass = start(PublishedClassCircleActivity.class);
		type(noClass, R.id.ed_comment, "你好");
		tap(noClass, R.id.txt_right);
		assertEquals("请先加入班级", toast());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void publishASchoolPostToTheChosenSchoolWithItsPictureEdited() throws Exception {
		String teacher = loginAs(TEACHER);
		picture("a.png", 20, 20);
		// The 30-wide edited.png is distinct from the 20-wide picture that is picked, so the
		// uploaded width shows which one was sent.
		String edited = picture("edited.png", 30, 10);
		PublishedSchoolCircleActivity pub = start(PublishedSchoolCircleActivity.class);
		tap(pub, R.id.tv_tag);
		PublishedDynamicWithChooseSchoolActivity choose = next(PublishedDynamicWithChooseSchoolActivity.class);
		ListView schools = choose.findViewById(R.id.lv);
		waitFor("my schools", () -> schools.getAdapter().getCount() == 1);
		assertEquals(List.of("武昌区实验小学"), texts(schools.getAdapter().getView(0, null, schools)));
		tapItem(choose.getWindow().getDecorView(), R.id.lv, 0);
		back(pub, choose);
		assertEquals("发送到：武昌区实验小学", ((TextView) pub.findViewById(R.id.tv_send_to)).getText().toString());
		GridView grid = pub.findViewById(R.id.gv);
		pickPictures(grid, 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
		idle();
		// the editor hands its edit back as a licensed one would
		Field f = PublishedDynamicAdapter.class.getDeclaredField("galleryEffectsUtil");
		f.setAccessible(true);
		TuSdkResult result = new TuSdkResult();
		result.imageSqlInfo = new ImageSqlInfo();
		result.imageSqlInfo.path = edited;
		((GalleryEffectsUtil) f.get(grid.getAdapter())).onTuEditTurnAndCutFragmentEdited(new TuEditTurnAndCutFragment(), result);
		idle();
		assertEquals(edited, ((ImageModel) grid.getAdapter().getItem(0)).result.imageSqlInfo.path);
		type(pub, R.id.ed_comment, "运动会通知");
		tap(pub, R.id.txt_right);
		runUploads();
		// The lambda cannot throw checked exceptions, so failures of call are rethrown unchecked.
		waitFor("the post", () -> {
			try {
				return call("dynamic/school", "token", teacher, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").size() == 1;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		byte[] sent = Server.get().state.uploads.get("1").bytes;
		// A width of 30 proves the edited picture was uploaded rather than the picked one.
		assertEquals(30, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	/** Publishes a text post while the server is away; waits for its row to show the failure. */
	static void failToPublish(ListView feed, String content) {
		PublishedClassCircleActivity pub = start(PublishedClassCircleActivity.class);
		type(pub, R.id.ed_comment, content);
		tap(pub, R.id.txt_right);
		// With the server stopped the upload fails, and the pending row turns into a failed one.
		runUploads();
		waitFor("the failed row", () -> rows(feed).get(3).contains("发布失败！"));
	}

	@Test
	public void aPostThatFailedToSendIsDiscardedOrRetriedFromItsRow() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "早上好");
		loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		Server.stop();
		failToPublish(feed, "作废");
		// Discarding the failed row removes it from the feed and empties the class queue cache.
		row(feed, 3).findViewById(R.id.dele_icon).performClick();
		idle();
		assertEquals(List.of("早上好"), contents(feed));
		assertFalse(CacheUtil.hasCache("publicClassCircle"));
		failToPublish(feed, "停电了");
		// the server back, with the feed's post
		Server.start(port());
		String student = loginAs(STUDENT);
		publish(student, "1", "1", "早上好");
		loginAs(TEACHER);
		// the detail's comment count reaches the feed, past the failed post that has no id
		row(feed, 4).findViewById(R.id.item_linearlayout).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		waitFor("the comments", () -> shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.hbcc.oggs.action.USER_COMMENT_UPDATE".equals(i.getAction())));
		idle();
		detail.finish();
		// Retrying from the failed row queues the post again; once it is sent the feed shows it
		// above the older post.
		row(feed, 3).findViewById(R.id.refresh_icon).performClick();
		runUploads();
		waitFor("the post", () -> contents(feed).equals(List.of("停电了", "早上好")));
		assertEquals(2, call("dynamic/class", "token", student, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").size());
	}

	@Test
	public void aPostOrPictureThatTheServerRefusesShowsAsFailed() throws Exception {
		publish(loginAs(STUDENT), "1", "1", "早上好");
		loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		// With every token refused, text posts and picture posts fail alike and show as failed
		// rows.
		state().tokens.clear();
		failToPublish(feed, "被拒");
		row(feed, 3).findViewById(R.id.dele_icon).performClick();
		idle();
		picture("a.png", 20, 20);
		PublishedClassCircleActivity pub = start(PublishedClassCircleActivity.class);
		pickPictures(pub.findViewById(R.id.gv), 1);
		type(pub, R.id.ed_comment, "带图");
		tap(pub, R.id.txt_right);
		runUploads();
		waitFor("the failed row", () -> rows(feed).get(3).contains("发布失败！"));
	}

	@Test
	public void discardingTheNewerOfTwoFailedForumPostsKeepsTheOlderQueued() throws Exception {
		String student = loginAs(STUDENT);
		publish(student, "2", "101", "运动会通知");
		publish(student, "1", "1", "早上好");
		loginAs(TEACHER);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		row(feed, 1).findViewById(R.id.radio_find).performClick();
		waitFor("the forum", () -> rows(feed).get(3).contains("运动会通知"));
		Server.stop();
		// Both forum posts are sent while the server is stopped, so each upload run fails.
		for (String content : new String[] {"甲", "乙"}) {
			PublishedSchoolCircleActivity pub = start(PublishedSchoolCircleActivity.class);
			type(pub, R.id.ed_comment, content);
			tap(pub, R.id.txt_right);
			runUploads();
		}
		// one failure for the first post, then one for each queued post when the second is sent
		waitFor("three failures", () -> shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "com.hbcc.oggs.action.POSTDYNAMIC_FAIL".equals(i.getAction())).count() == 3);
		waitFor("both rows failed", () -> rows(feed).get(3).contains("发布失败！") && rows(feed).get(4).contains("发布失败！"));
		// Row 3 is the newer post; discarding it leaves the older one as the only queued entry.
		row(feed, 3).findViewById(R.id.dele_icon).performClick();
		idle();
		List<?> queued = (List<?>) CacheUtil.readCache("publicSchoolCircle");
		assertEquals(1, queued.size());
		assertEquals("甲", ((PublishedDynamicModel) queued.get(0)).getContent());
	}

	@Test
	public void myFavouritesArePagedOpenedAndRemoved() throws Exception {
		String student = loginAs(STUDENT), teacher = loginAs(TEACHER);
		// 21 favourites, one more than a page of 20.
		for (int i = 1; i <= 21; i++) {
			publish(student, "1", "1", "收藏" + i);
			call("dynamic/collection", "token", teacher, "pid", newestPid(teacher), "type", "1");
		}
		FavoriteActivity fav = start(FavoriteActivity.class);
		PullToRefreshListView list = fav.findViewById(R.id.listivew_item);
		ListView rows = list.getRefreshableView();
		// 20 favourites plus the two rows that frame them; row 1 is the newest favourite.
		waitFor("my favourites", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 20 + 2);
		assertTrue(rows(rows).get(1).containsAll(List.of("小明", "收藏21", "武昌区实验小学", "三年级 2班")));
		((FavoriteViewPagerView) listener(list)).onPullUpToRefresh(list);
		// Pull-up adds the single oldest favourite as row 21.
		waitFor("the older page", () -> rows.getAdapter().getCount() == 21 + 2);
		assertTrue(rows(rows).get(21).contains("收藏1"));
		rows.performItemClick(row(rows, 1), 1, 1);
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		waitFor("the post", () -> "收藏21".equals(((TextView) detail.findViewById(R.id.txt_context)).getText().toString()));
		// the long press is taken: the dialog asks, and no tap opens the post behind it
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 1));
		// Confirming in the dialog removes the favourite, so row 1 becomes the next one and the
		// server keeps 20.
		MultiDialog.getInstance().txtRight.performClick();
		hint("已取消收藏");
		assertTrue(rows(rows).get(1).contains("收藏20"));
		assertEquals(20, call("dynamic/mycollection", "token", teacher, "type", "1").getAsJsonArray("result").size());
	}

	@Test
	public void aPostsPicturesShowFullScreenAndOneIsSaved() throws Exception {
		String teacher = loginAs(TEACHER);
		State state = Server.get().state;
		String ids = "";
		for (int i = 1; i <= 3; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// Widths 8, 16 and 24 tell the three pictures apart; ids collects their pids, each
			// followed by a comma.
			Bitmap.createBitmap(8 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			ids += state.addUpload(state.byMobile(TEACHER), i + ".png", png.toByteArray(), "http://127.0.0.1:" + port()).pid + ",";
		}
		publish(teacher, "1", "1", "春游", "picIds", ids);
		ListView feed = schoolTab(start(DefaultActivity.class)).getRefreshableView();
		GridView pictures = row(feed, 3).findViewById(R.id.img_gridview);
		// Tapping picture 1 opens the full-screen view on the 16-wide picture.
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_gv_pic).performClick();
		PhotoBrowseActivity browse = next(PhotoBrowseActivity.class);
		tap(browse, R.id.tv_download);
		// The second tap arrives while the first save runs and only shows the in-progress toast.
		tap(browse, R.id.tv_download);
		assertEquals("图片正在保存，请稍候", toast());
		hint("图片已保存");
		// The last text under rl_p names the saved file after a prefix that is stripped here.
		File saved = new File(texts(browse.findViewById(R.id.rl_p)).get(texts(browse.findViewById(R.id.rl_p)).size() - 1).replace("图片已保存至：", ""));
		assertEquals(Config.DOWNLOAD_DIR, saved.getParent());
		assertEquals(16, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void aPhotoTakenWithTheCameraJoinsThePost() throws Exception {
		loginAs(TEACHER);
		PublishedClassCircleActivity pub = start(PublishedClassCircleActivity.class);
		GridView grid = pub.findViewById(R.id.gv);
		// With no pictures yet, cell 0 is the add cell.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
		SelectPicActvity select = next(SelectPicActvity.class);
		// Item 0 of the chooser is the camera, which starts an image capture.
		tapItem(select.getWindow().getDecorView(), R.id.gv_select_pic, 0);
		Intent camera = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app got its capture uri from Gallery.insert, so the library's first entry is the
		// file the camera would write.
		String photo = Gallery.pictures.get(0).getPath();
		// The camera returns no data; the app uses the file it reserved, which shows up in the
		// grid next to the add cell.
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo, ((ImageModel) grid.getAdapter().getItem(0)).result.imageSqlInfo.path);
	}
}
