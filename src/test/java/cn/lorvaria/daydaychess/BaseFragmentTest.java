/*
 * Checks that onCreateView calls BaseFragment's four hooks in a fixed order and returns the same
 * view that loadLayout built.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.daydaychess.fragment.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	@Test
	public void onCreateViewBuildsTheLayoutThenFillsIt() {
		// Each hook appends its own name, so the list records the exact order in which
		// onCreateView calls them, and it shows any hook that was skipped or repeated.
		final List<String> steps = new ArrayList<String>();
		final View layout = new View(RuntimeEnvironment.getApplication());
		BaseFragment fragment = new BaseFragment() {
			@Override
			public View loadLayout() {
				steps.add("loadLayout");
				return layout;
			}

			@Override
			public void intview() {
				assertSame(layout, v);
				steps.add("intview");
			}

			@Override
			public void setView() {
				steps.add("setView");
			}

			@Override
			public void intListen() {
				steps.add("intListen");
			}
		};
		// Null inflater, container and saved state are enough here, because this loadLayout builds
		// its view without them.
		assertSame(layout, fragment.onCreateView(null, null, null));
		assertEquals(Arrays.asList("loadLayout", "intview", "setView", "intListen"), steps);
	}
}
