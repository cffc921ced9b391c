package com.melladex.dianjinshou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melladex.dianjinshou.ui.account.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stub server is up (AppTestRunner), Android's part is played here. The app is
 * launched twice as the launcher would: the first run (welcome pages, then the main tabs once the user
 * taps 立即体验) and a later run (splash, then the main tabs). Each screen's visible texts are printed
 * and a PNG of it is saved under target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	private int shots = 0;

	@Test
	public void start() throws Exception {
		System.out.println("== first run (the device has a GPS fix in 绵阳)");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.4675);
		fix.setLongitude(104.6796);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Activity current = Robolectric.buildActivity(InitActivity.class, launcher()).setup().get();
		current = follow(current);
		if (current instanceof WelcomeActivity) {
			System.out.println("== the user swipes to the last page and taps 立即体验");
			ViewPager pager = (ViewPager) current.findViewById(R.id.viewpager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			show(current);
			current.findViewById(R.id.bt).performClick();
			current = follow(current);
		}
		System.out.println("== later run");
		final Activity splash = Robolectric.buildActivity(InitActivity.class, launcher()).setup().get();
		show(splash);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		follow(splash);
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Starts, as Android would, each activity the current one started, and shows it. */
	private Activity follow(Activity current) throws Exception {
		Intent next;
		while ((next = shadowOf(current).getNextStartedActivity()) != null) {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			current = Robolectric.buildActivity(c, next).setup().get();
			show(current);
		}
		return current;
	}

	/** Lets the server's answers and images arrive, then prints the screen and saves its PNG. */
	private void show(Activity activity) throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
		System.out.println("-- " + name);
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			System.out.println("   [" + ((ViewPager) view).getAdapter().getCount() + " pages]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
