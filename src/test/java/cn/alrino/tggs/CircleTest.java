package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.alrino.tggs.activity.CommentActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.PraiseListActivity;
import cn.alrino.tggs.activity.WebViewActivity;
import cn.alrino.tggs.fragment.MainSchoolFragment;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.util.CacheUtil;

/** Class circle and school forum (issue 6): feeds, posts, comments, praise, favourites, publishing, pictures. */
public class CircleTest extends AppTest {
	static final String STUDENT = "13900139001";

	@Before
	public void noPendingPosts() {
		CacheUtil.removeCache("publicClassCircle");
		CacheUtil.removeCache("publicSchoolCircle");
	}

	@After
	public void classTab() {
		UpLoadService.dynamicType = "1";
	}

	/** Publishes through the backend as the app does; gives the reply. */
	static JsonObject publish(String token, String type, String sourceId, String content, String... more) throws Exception {
		List<String> p = new ArrayList<>(List.of("token", token, "type", type, "sourceId", sourceId, "content", content));
		p.addAll(List.of(more));
		return call("dynamic/publish", p.toArray(new String[0]));
	}

	/** The feed's list, once the school tab of the main screen shows it. */
	static PullToRefreshListView schoolTab(DefaultActivity main) {
		tap(main, R.id.radio_school);
		PullToRefreshListView list = main.findViewById(R.id.listview);
		waitFor("the feed", () -> list.getRefreshableView().getAdapter().getCount() > 3);
		return list;
	}

	/** The texts of each row of a list, as its adapter makes them. */
	static List<List<String>> rows(ListView list) {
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

	/** The pid of the newest post of the teacher's class. */
	static String newestPid(String token) throws Exception {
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
		java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return f.get(list);
	}

	/** The content of the popup window shown last (menus, share sheet). */
	static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Taps the view under root that shows the text. */
	static void tapText(View root, String text) {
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
		av.performItemClick(av.getAdapter().getView(position, null, av), position, position);
		idle();
	}

	/** Waits for the hint (toast) that the server's answer shows. */
	static void hint(String text) {
		waitFor("the hint " + text, () -> String.valueOf(toast()).contains(text));
	}

	/** The content of each post row of a feed (after its header and homework or introduction rows). */
	static List<String> contents(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 3; i < list.getAdapter().getCount() - 1; i++) {
			out.add(((TextView) row(list, i).findViewById(R.id.tv_content)).getText().toString());
		}
		return out;
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void classFeedShowsTheClassCardThePinnedPostAndPagesOlderAndNewerPosts() throws Exception {
		String student = loginAs(STUDENT), teacher = loginAs(TEACHER);
		for (int i = 1; i <= 11; i++) {
			publish(student, "1", "1", "帖子" + i);
		}
		publish(teacher, "1", "1", "家长会周五", "top", "1");
		publish(teacher, "2", "101", "校内帖");
		DefaultActivity main = start(DefaultActivity.class);
		PullToRefreshListView list = schoolTab(main);
		List<List<String>> rows = rows(list.getRefreshableView());
		assertTrue(rows.get(1).toString(), rows.get(1).containsAll(List.of("武昌区实验小学", "班级成员:3")));
		assertTrue(rows.get(2).contains("家庭作业"));
		assertTrue(rows.get(3).contains("家长会周五"));
		assertTrue(rows.get(4).toString(), rows.get(4).contains("帖子11") && rows.get(4).contains("小明"));
		assertTrue(rows.get(13).contains("帖子2"));
		MainSchoolFragment feed = (MainSchoolFragment) listener(list);
		feed.onPullUpToRefresh(list);
		waitFor("an older page", () -> rows(list.getRefreshableView()).get(14).contains("帖子1"));
		publish(student, "1", "1", "新帖");
		feed.onPullDownToRefresh(list);
		waitFor("newer posts", () -> rows(list.getRefreshableView()).get(4).contains("新帖"));
		assertTrue(rows(list.getRefreshableView()).get(3).contains("家长会周五"));
		assertEquals(1 + 2 + 13 + 1, list.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void schoolForumShowsTheSchoolsPostsAndItsIntroduction() throws Exception {
		String teacher = loginAs(TEACHER);
		publish(loginAs(STUDENT), "2", "101", "运动会通知");
		publish(teacher, "1", "1", "班级帖");
		PullToRefreshListView list = schoolTab(start(DefaultActivity.class));
		row(list.getRefreshableView(), 1).findViewById(R.id.radio_find).performClick();
		waitFor("the forum", () -> rows(list.getRefreshableView()).get(3).contains("运动会通知"));
		assertEquals(5, list.getRefreshableView().getAdapter().getCount());
		assertEquals(View.GONE, row(list.getRefreshableView(), 3).findViewById(R.id.is_uersType).getVisibility());
		row(list.getRefreshableView(), 3).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "收藏");
		hint("收藏成功");
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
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
		row(list, 3).findViewById(R.id.tv_argee).performClick();
		hint("点赞成功");
		assertTrue(rows(list).get(3).contains("1"));
		String pid = call("dynamic/class", "token", teacher, "classId", "1").getAsJsonObject("result").getAsJsonArray("date").get(0).getAsJsonObject().get("pid").getAsString();
		assertEquals(1, call("dynamic/detail", "token", teacher, "pid", pid).getAsJsonObject("result").get("praised").getAsInt());
		row(list, 3).findViewById(R.id.item_linearlayout).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		assertEquals("张敏 赞过", ((TextView) detail.findViewById(R.id.tv_praise_info)).getText().toString());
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
		row(list, 4).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "收藏");
		hint("收藏成功");
		row(list, 4).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "举报");
		hint("举报成功");
		assertEquals(1, Server.get().state.complaints.size());
		assertEquals(1, call("dynamic/mycollection", "token", teacher, "type", "1").getAsJsonArray("result").size());
		row(list, 3).findViewById(R.id.more_operation).performClick();
		tapText(popup(), "删除");
		hint("删除成功");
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
		assertTrue(rows(feed).get(3).contains("12"));
		row(feed, 3).findViewById(R.id.tv_comment).performClick();
		DynamicInfoActivity detail = next(DynamicInfoActivity.class);
		ListView comments = detail.findViewById(R.id.lv_item);
		waitFor("the comments", () -> comments.getAdapter().getCount() == 10);
		assertEquals("讨论", ((TextView) detail.findViewById(R.id.txt_context)).getText().toString());
		assertEquals("评论 12", ((TextView) detail.findViewById(R.id.tv_comment_name)).getText().toString());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("评论12"));
		detail.onPullUpToRefresh(detail.findViewById(R.id.sv_dynamic));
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
		tap(comment, R.id.txt_right);
		hint("请输入评论内容");
		assertFalse(comment.isFinishing());
		type(comment, R.id.ed_comment, "去公园");
		tap(comment, R.id.txt_right);
		hint("评论成功");
		back(detail, comment);
		ListView comments = detail.findViewById(R.id.lv_item);
		waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
		tapItem(detail.getWindow().getDecorView(), R.id.lv_item, 0);
		tapText(popup(), "回复");
		CommentActivity reply = next(CommentActivity.class);
		assertEquals("回复 张敏:", ((TextView) reply.findViewById(R.id.ed_comment)).getHint().toString());
		type(reply, R.id.ed_comment, "好主意");
		tap(reply, R.id.txt_right);
		hint("回复成功");
		back(detail, reply);
		waitFor("the reply", () -> comments.getAdapter().getCount() == 2);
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
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.txt_c_count).performClick();
		hint("点赞成功");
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
		tapItem(detail.getWindow().getDecorView(), R.id.lv_item, 0);
		tapText(popup(), "删除");
		hint("删除成功");
		assertEquals(1, comments.getAdapter().getCount());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("老师好"));
		assertEquals(1, call("dynamic/commentList", "token", teacher, "pid", pid).getAsJsonObject("result").get("commentCount").getAsInt());
		tap(detail, R.id.rl_praise_info);
		PraiseListActivity praised = next(PraiseListActivity.class);
		ListView praisers = ((PullToRefreshListView) praised.findViewById(R.id.lv_praise)).getRefreshableView();
		waitFor("who praised", () -> praisers.getAdapter() != null && rows(praisers).toString().contains("小明"));
	}
}
