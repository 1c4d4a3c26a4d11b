package cn.lorvaria.daydaychess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part for a run on this machine: starts the launcher activity as a device would, lets
 * the main looper run while answers come in, and prints the texts that the screen shows. With
 * -Dtaps=label,label it taps the shown view of each label in turn, as a user would, and follows
 * the page that the tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(activity);
		String taps = System.getProperty("taps", "");
		for (String label : taps.isEmpty() ? new String[0] : taps.split(",")) {
			System.out.println("> " + label);
			if (label.equals("swipe")) {
				swipe(activity);
			} else {
				tap(find(activity.getWindow().getDecorView(), label));
			}
			run(10);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup().get();
			}
			show(activity);
		}
	}

	/** A tap: on a list's item as the list takes it, else on the clickable view that holds it. */
	private static void tap(View view) {
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			return;
		}
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A finger drawn up the screen, from below its middle to near its top. */
	private static void swipe(Activity activity) {
		View root = activity.getWindow().getDecorView();
		float x = root.getWidth() / 2f;
		int y = root.getHeight() * 3 / 4;
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (; y > root.getHeight() / 4; y -= 20) {
			root.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void show(Activity activity) throws InterruptedException {
		run(30);
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/** Lets the main looper and its clock run for a while in steps of 100 ms. */
	private static void run(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static View find(View view, String label) {
		if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
