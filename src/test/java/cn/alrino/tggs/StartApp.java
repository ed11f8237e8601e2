package cn.alrino.tggs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): with the backend stand-in running, launches the app as Android would
 * (the Application from the manifest, then the launcher activity and the screens it opens), prints the
 * screen that shows and saves a screenshot to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(main, 0);
		assertFalse("no launcher activity", launchers.isEmpty());
		main.setClassName(app(), launchers.get(0).activityInfo.name);
		Activity screen = start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
		System.out.println("application: " + app().getClass().getName() + ", backend: " + System.getProperty("tggs.backend"));
		for (int i = 0; i < 10; i++) {
			System.out.println("started: " + screen.getClass().getName());
			idleFor(2000);
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(root));
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		assertTrue(file.length() > 0);
	}
}
