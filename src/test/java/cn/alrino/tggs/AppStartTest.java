/*
 * Robolectric tests of the start-up flow, built on AppTest's helpers. On a fresh install the
 * splash leads through the three-page guide to the main screen with its four tabs. Once the
 * "isfirst" flag is stored in "tggs_config", the splash leads to the main screen without the
 * guide's pager.
 */
package cn.alrino.tggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.SplashScreen;
import cn.alrino.tggs.activity.WelcomeActivity;

public class AppStartTest extends AppTest {

	@Test
	public void freshInstallShowsTheGuideThenTheMainScreenWithFourTabs() throws Exception {
		start(SplashScreen.class);
		// This moves the main looper's clock forward 2000 ms, so the splash's delayed work is due
		// before the test waits for the next activity.
		idleFor(2000);
		ViewPager pager = (ViewPager) next(WelcomeActivity.class).findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idle();
		// Clicking the third child of the pager after moving to the last page is what leads on to
		// DefaultActivity.
		pager.getChildAt(2).performClick();
		DefaultActivity main = next(DefaultActivity.class);
		for (int tab : new int[] {R.id.radio_coach, R.id.radio_find, R.id.radio_school, R.id.radio_msg}) {
			assertTrue(main.findViewById(tab) instanceof RadioButton);
		}
		// The title starts out with the coach tab's text.
		assertEquals(main.getString(R.string.foot_menu_coach), ((TextView) main.findViewById(R.id.title_name)).getText());
	}

	@Test
	public void onceTheGuideIsSeenTheSplashLeadsStraightToTheMainScreen() throws Exception {
		app().getSharedPreferences("tggs_config", Context.MODE_PRIVATE).edit().putBoolean("isfirst", true).commit();
		start(SplashScreen.class);
		idleFor(2000);
		// With the flag set, WelcomeActivity still starts but shows no pager, and then hands on to
		// DefaultActivity.
		assertNull(next(WelcomeActivity.class).findViewById(R.id.viewpager));
		next(DefaultActivity.class);
	}
}
