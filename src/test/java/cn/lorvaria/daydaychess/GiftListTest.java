/*
 * Drives NewGiftPage against Fixture: pages loading as the list reaches its end, refusals by
 * errcode, the broken-network view and its retry, leaving the page during a load, and the request
 * made below SDK 14. Each test builds a new activity and waits until a view is shown, not for a
 * fixed time, since a real server thread gives the answers.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own server, and
	 * answers and asked never carry over from one test to the next.
	 */
	private final Fixture service;
	private Activity page;

	public GiftListTest() throws Exception {
		service = new Fixture();
	}

	@After
	public void stop() {
		service.stop();
	}

	/**
	 * gifts(0, true, "A", "B") gives
	 * {"errcode":0,"keys":"","next":true,"data":[{"title":"A","content":"码A"},{"title":"B","content":"码B"}]},
	 * so each row's content can be told from its title.
	 */
	private static String gifts(int errcode, boolean next, String... titles) {
		StringBuilder data = new StringBuilder();
		for (String title : titles) {
			data.append(data.length() == 0 ? "" : ",").append("{\"title\":\"").append(title)
					.append("\",\"content\":\"码").append(title).append("\"}");
		}
		return "{\"errcode\":" + errcode + ",\"keys\":\"\",\"next\":" + next + ",\"data\":[" + data + "]}";
	}

	/** Opens the gift page and waits until the view with that id is shown. */
	private ListView open(int shown) throws Exception {
		page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		waitFor(shown);
		return (ListView) page.findViewById(R.id.lv_gift);
	}

	private void waitFor(final int shown) throws Exception {
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = page.findViewById(shown);
				return view != null && view.isShown();
			}
		});
	}

	@Test
	public void pagesComeIntoOneListOnceEachUntilNextIsFalse() throws Exception {
		service.answers.put("page=1", gifts(0, true, "新手礼包", "节日礼包"));
		final ListView list = open(R.id.lv_gift);
		assertEquals(1, list.getFooterViewsCount());
		// Position 1 is the second gift, and text2 holds its content, not its title.
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
		assertEquals("码节日礼包", row.getText().toString());

		// These scrolls come before page 2 has an answer and get a 404. The checks at the end
		// still require that the second URL asked is page 2 and that page 3 is never asked.
		scrollToEnd(list);
		scrollToEnd(list);
		service.answers.put("page=2", gifts(0, false, "周年礼包"));
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				scrollToEnd(list);
				return list.getFooterViewsCount() == 0;
			}
		});
		assertEquals(3, list.getCount());
		assertTrue(service.asked.get(1).endsWith("pageSize=20&page=2"));
		assertFalse(service.asked.toString().contains("page=3"));
	}

	private static void scrollToEnd(ListView list) throws InterruptedException {
		// Calls the list's scroll listener directly with the idle state, as at the end of a fling;
		// the sleep gives the request time to leave.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(300);
	}

	@Test
	public void refusalsShowTheirMessageAndLeaveTheList() throws Exception {
		int[][] cases = { { -1, R.string.different_time }, { -2, R.string.invalid_key } };
		for (int[] refusal : cases) {
			service.answers.put("page=1", gifts(refusal[0], false));
			ListView list = open(R.id.tv_noResult);
			assertEquals(page.getString(refusal[1]), ((TextView) page.findViewById(R.id.tv_noResult)).getText().toString());
			assertEquals(View.GONE, list.getVisibility());
		}
	}

	@Test
	public void aTapOnTheBrokenNetworkViewAsksAgain() throws Exception {
		service.down();
		open(R.id.broken_net_refresh);
		View refresh = page.findViewById(R.id.broken_net_refresh);
		refresh.performClick();
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for two toasts, the one from the first failed load and the one from the
				// tap's retry.
				return ShadowToast.shownToastCount() == 2;
			}
		});
		service.up();
		service.answers.put("page=1", gifts(0, false, "新手礼包"));
		refresh.performClick();
		// The tap starts an animation on the refresh view at once, before any answer comes back.
		assertNotNull(refresh.getAnimation());
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.broken_net_refresh) == null;
			}
		});
		assertEquals(1, ((ListView) page.findViewById(R.id.lv_gift)).getCount());
	}

	@Test
	public void leavingWhileThePageLoadsIsSafe() throws Exception {
		service.answers.put("page=1", gifts(0, true, "新手礼包"));
		service.delay = 1000;
		// The whole lifecycle runs before the delayed answer comes back. The later idle then hands
		// that answer to a destroyed activity, and the test passes as long as nothing throws.
		Robolectric.buildActivity(NewGiftPage.class).setup().pause().stop().destroy();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void belowApi14TheListComesThroughDataGeterImpl() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is static, so it is set by reflection and restored in finally to keep it from
		// leaking into later tests in the same process. The key holds kstate=4, so only a request
		// that carries it gets the list.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		try {
			service.answers.put("kstate=4&page=1", gifts(0, false, "新手礼包"));
			assertEquals(1, open(R.id.lv_gift).getCount());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
