/*
 * Prints each screen as a walk of its view tree and replays the -Dtaps steps on whichever activity
 * is current. After each step the looper runs for about a second. An activity the step started is
 * then built from its intent and becomes the current one, so the following steps search its
 * window. show runs three more seconds before it prints.
 */
package cn.lorvaria.daydaychess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part for a run on this machine: starts the launcher activity as a device would, lets
 * the main looper run while answers come in, and prints what the screen shows. -Dtaps=a,b,... acts
 * as a user would, step by step, and follows the page that a step opens: a shown text (or a view's
 * description) is tapped, "hint=text" types into the box with that hint, "swipe" draws a finger up
 * the screen, "wait" only waits.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(activity);
		String taps = System.getProperty("taps", "");
		// An empty property means no steps, because splitting an empty string would give one empty
		// step.
		for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
			System.out.println("> " + step);
			View screen = activity.getWindow().getDecorView();
			// An = at position 0 does not count as typing, so "=x" is looked up as a label, while
			// any later = makes the step a typing step.
			int typed = step.indexOf('=');
			if (step.equals("swipe")) {
				swipe(screen);
			} else if (typed > 0) {
				((TextView) find(screen, step.substring(0, typed))).setText(step.substring(typed + 1));
			} else if (!step.equals("wait")) {
				// find gives null when no shown view matches, and tap then throws a
				// NullPointerException on it.
				tap(find(screen, step));
			}
			run(10);
			// getNextStartedActivity removes the intent it returns, so each start is followed only
			// once.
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
		// A row of an AdapterView goes through performItemClick with its position and id, so the
		// list's item listener runs and not a click on the row itself.
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			return;
		}
		// Climbs to the nearest clickable ancestor, so a label inside a button taps the button.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A finger drawn up the screen, from below its middle to near its top. */
	private static void swipe(View screen) {
		// On an 800 px tall screen, y goes from 600 down to 200 in 20 moves of 20 px, each 16 ms
		// after the last, and the finger lifts at 200.
		float x = screen.getWidth() / 2f;
		int y = screen.getHeight() * 3 / 4;
		long time = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (; y > screen.getHeight() / 4; y -= 20) {
			screen.dispatchTouchEvent(MotionEvent.obtain(time, time += 16, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, x, y, 0));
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

	/** The shown view whose text, hint or description is the label. */
	private static View find(View view, String label) {
		// Depth first, the view itself before its children, so the first match in layout order
		// wins.
		if (view.isShown() && (label.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && (label.equals(((TextView) view).getText().toString())
						|| label.equals(String.valueOf(((TextView) view).getHint()))))) {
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
		if (!view.isShown()) {
			return;
		}
		// Each view prints only the first of its text, hint, description or loaded page that it
		// has, and then its children print.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			System.out.println("[" + ((TextView) view).getHint() + "]");
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getContentDescription() + "]");
		} else if (view instanceof WebView) {
			System.out.println("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
