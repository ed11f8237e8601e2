package cn.alrino.tggs;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.SplashScreen;
import cn.alrino.tggs.application.MainApplication;

/** Steps shared by the tutoring tests: the coach tab, IM sign-in, and the rows of a (pull-to-refresh) list. */
public abstract class TutoringTest extends AppTest {
	/** A certified teacher who has not opened the service yet. */
	static final String NEW_TUTOR = "13800138002";


	/** The main screen on its coach tab, for the teacher with this mobile. */
	static DefaultActivity coachTab(String mobile) throws Exception {
		loginAs(mobile);
		return start(DefaultActivity.class);
	}

	/** The coach tab's dashboard, once its figures have arrived. */
	static DefaultActivity dashboard() throws Exception {
		DefaultActivity main = coachTab(TEACHER);
		waitFor("the dashboard", () -> main.findViewById(R.id.state_coach_tv) != null && text(main, R.id.state_coach_tv).length() > 0);
		return main;
	}

	/** Logs the teacher in and lets the splash screen sign in to IM as the app does at start. */
	static void imLogin() throws Exception {
		loginAs(TEACHER);
		start(SplashScreen.class);
		waitFor("the IM sign-in", () -> MainApplication.getInstance().isYunTxSucceed());
	}

	static ListView listView(View list) {
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** The list's own rows, without the pull-to-refresh header and footer. */
	static ListAdapter adapter(View list) {
		ListAdapter a = listView(list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(View list, int i) {
		return adapter(list).getView(i, null, listView(list));
	}

	/** Each row's texts, joined by spaces. */
	static List<String> rows(View list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
			out.add(String.join(" ", texts(row(list, i))));
		}
		return out;
	}

	/** Taps row i as a user would (its position counts the list's header). */
	static void click(View list, int i) {
		ListView lv = listView(list);
		lv.performItemClick(row(list, i), i + lv.getHeaderViewsCount(), i);
		idle();
	}
}
