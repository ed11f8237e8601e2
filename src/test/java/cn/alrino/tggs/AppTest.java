package cn.alrino.tggs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import backend.Server;
import backend.State;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.Utils;

/**
 * Base of the app's tests: each test gets the backend stand-in with fresh state, and the app's singletons
 * of an earlier test are forgotten after it; shared steps: log-in, the main looper, taps and texts.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
	public static final String TEACHER = "13800138000";
	public static final String PASSWORD = "123456";


	/**
	 * The app's classes whose static state outlives one test's application (singletons, stored preferences,
	 * foreground flags): after each test their static references are forgotten and their flags cleared.
	 */
	private static final String[] STATICS = {"sp.UserSpService", "sp.ConfigSpService", "sp.SubjectSpService",
			"sp.SignSpService", "receiver.FirstSpService", "app.AppManager", "event.EventBus", "im.common.CCPAppManager",
			"im.common.storage.ContactSqlManager", "im.common.core.ContactsCache", "im.common.ui.chatting.ChattingFragment",
			"dialog.MultiDialog", "dialog.MultiDialogT", "dialog.TaskDialog", "dialog.SignDialog", "dialog.SuggestDialog",
			"dialog.FirstLoginDialog", "dialog.SignHomeWorkDialog", "dialog.TipDialog", "fragment.MainSchoolFragment",
			"fragment.MainMessageFragment", "util.EmojiUtil", "util.AlbumHelper", "util.YuntxLoginUtils", "util.ScreenUtil",
			"base.BaseActivity", "base.BaseFragment", "activity.DefaultActivity", "activity.DynamicMessageActivity",
			"activity.SystemMessagesActivity", "activity.HomeSchoolMessageActivity", "activity.ActivityNoticeActivity",
			"activity.TribeActivity", "control.UiCache"};

	/**
	 * Picks the backend's port before the first application reads Config.HTTP_STR, and loads the backend
	 * outside the sandboxes, so that one server serves them all.
	 */
	public static class Runner extends RobolectricTestRunner {
		static {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("tggs.backend", "http://127.0.0.1:" + s.getLocalPort() + "/v30/");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("backend.").build();
		}
	}

	/** The backend stand-in, on the port that Config names, with fresh state. */
	@Before
	public void startServer() throws Exception {
		Server.start(port());
	}

	@After
	public void forgetSingletons() throws Exception {
		// the app's HTTP calls and its own worker threads (new Thread(), named Thread-N) still under way end here:
		// a worker that ran on would set the singletons again from this test (UserSpService keeps the first
		// preferences), and the next test would start with this test's user
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(AppTest::appWorker); i++) {
			Thread.sleep(10);
		}
		for (String name : STATICS) {
			for (Field field : Class.forName("cn.alrino.tggs." + name).getDeclaredFields()) {
				int mod = field.getModifiers();
				Class<?> type = field.getType();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && type != String.class && type != int.class) {
					field.setAccessible(true);
					field.set(null, type == boolean.class ? (Object) false : null);
				}
			}
		}
	}

	static boolean appWorker(Thread t) {
		return t.getName().equals("HttpUtils") || t.getName().matches("Thread-\\d+");
	}

	static int port() {
		return URI.create(System.getProperty("tggs.backend")).getPort();
	}

	/** Calls an endpoint as the app does (POST, parameters in the query string); gives the reply. */
	public static JsonObject call(String endpoint, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + port() + "/v30/" + endpoint + "?");
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Logs in through the backend as LoginActivity does and stores the user; gives the token. */
	public static String loginAs(String mobile) throws Exception {
		JsonObject reply = call("login/mobile", "mobile", mobile, "password", Utils.md5(PASSWORD));
		UserModel user = JsonUtils.fromJson(reply.get("result").toString(), UserModel.class);
		UserSpService.init(app());
		UserSpService.saveUserToSp(user);
		return user.getToken();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given milliseconds pass on the main looper's clock (animations, delayed posts). */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds (HTTP replies arrive from other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Creates, starts and resumes an activity as Android would. */
	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Waits for the next activity that the app starts, checks its class and brings it up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		Class<?> cls = Class.forName(started[0].getComponent().getClassName());
		assertTrue("started " + cls.getName(), expected.isAssignableFrom(cls));
		return start((Class<T>) cls, started[0]);
	}

	/** Waits until the app starts an activity of the class and gives its intent, without starting it. */
	public static Intent nextIntent(Class<? extends Activity> expected) {
		Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertTrue("started " + started[0].getComponent().getClassName(),
				started[0].getComponent().getClassName().equals(expected.getName()));
		return started[0];
	}

	/** The backend stand-in's state (reference data, users, tokens …). */
	public static State state() {
		return Server.get().state;
	}

	public static State.User user(String mobile) {
		return state().byMobile(mobile);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void tap(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		idle();
	}

	/** Types into an EditText, or into the first one inside a composite field (NormalEditText). */
	public static void type(Activity activity, int id, String text) {
		edit(activity.findViewById(id)).setText(text);
	}

	static EditText edit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		if (root.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** The text of the latest toast, plain or with a custom view (BaseActivity.showHint). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(t.getView()));
	}
}
