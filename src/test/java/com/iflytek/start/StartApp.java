package com.iflytek.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.http.StandInServer;
import com.iflytek.ui.StandInScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: {@code mvn -B test -Dtest=StartApp}). It does the host's part and
 * no more: it starts the server stand-in, lets Robolectric build the Application from the
 * manifest, launches the manifest's launcher activity, and follows each activity that the shown
 * one starts. For every screen it prints the texts the user sees and saves a picture of it to
 * target/screens/ (Robolectric's native graphics draws the window into a Bitmap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/** How long (app time) a screen is watched for the next one it starts. */
	private static final long WATCH_MS = 8000;

	private static final int MAX_SCREENS = 6;

	@AfterClass
	public static void tearDownClass() {
		StandInServer.stop();
	}

	@Test
	public void start() throws Exception {
		StandInScreens.setUpNativeGraphics();
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent intent = launcherIntent(app);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			Intent next = watch(app, activity);
			show(n, activity, dir);
			if (next == null && tapGoOn(activity)) {
				// the first-run guide waits for the user's tap
				next = watch(app, activity);
			}
			intent = next;
		}
	}

	/** The activity the manifest names for MAIN / LAUNCHER. */
	private static Intent launcherIntent(Application app) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		ResolveInfo info = found.get(0);
		return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/**
	 * Lets the screen run (its main-thread work, its timers, the answers of the stand-in) until it
	 * starts another activity or the watch time ends; returns that activity's intent, or null.
	 */
	private static Intent watch(Application app, Activity activity) throws InterruptedException {
		for (long t = 0; t < WATCH_MS; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	/** Taps the first-run guide's key (skip) if the screen shows it; true when it did. */
	private static boolean tapGoOn(Activity activity) {
		int id = activity.getResources().getIdentifier("guide_start", "id", activity.getPackageName());
		View key = id == 0 ? null : activity.findViewById(id);
		if (key == null) {
			return false;
		}
		System.out.println("   (tap: " + ((TextView) key).getText() + ")");
		return key.performClick();
	}

	private static void show(int n, Activity activity, File dir) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		String name = activity.getClass().getSimpleName();
		System.out.println("== Screen " + n + ": " + activity.getClass().getName());
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d-%s.png", n, name));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("   (picture: " + file.getPath() + ")");
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
