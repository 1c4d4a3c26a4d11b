/*
 * Robolectric tests that drive the article list pages against a Fixture service. Each test fills
 * answers with query-to-body pairs, opens a page with the extras the menus pass, and waits through
 * Fixture.waitFor for the loading view to hide. It then checks paging on scroll, a retry after a
 * failed page, keyword search, leaving mid-load and the no-result view, counting requests through
 * asked.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleGridTest {
	/**
	 * Created in the constructor, and JUnit makes a new instance for each test method, so every
	 * test gets its own Fixture, which stop() ends afterwards.
	 */
	private final Fixture service;
	/**
	 * Activity under test; open() sets it and the wait helpers read it.
	 */
	private Activity page;

	public ArticleGridTest() throws Exception {
		service = new Fixture();
	}

	@After
	public void stop() {
		service.stop();
	}

	/**
	 * Builds a list response in which item i gets aid "10"+i and a litpic ending in i.png; for
	 * example articles(false, "残局") gives one item with aid "100" and next false.
	 */
	private static String articles(boolean next, String... titles) {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < titles.length; i++) {
			data.append(i == 0 ? "" : ",").append("{\"aid\":\"10").append(i)
					.append("\",\"title\":\"").append(titles[i]).append("\",\"litpic\":\"http://img.example/")
					.append(i).append(".png\"}");
		}
		return "{\"next\":" + next + ",\"data\":[" + data + "]}";
	}

	/** Opens a list page as the menus do, and waits for its first answer. */
	private GridView open(Class<? extends Activity> kind, String extra, int id) throws Exception {
		// The component comes from buildActivity; every test using open() passes the same title.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(extra, id).putExtra("title", "最新更新");
		page = Robolectric.buildActivity(kind, intent).setup().get();
		assertEquals("最新更新", page.getTitle());
		// The loading view turning GONE counts as the first answer having been shown.
		waitShown(R.id.loading_tishi, View.GONE);
		return (GridView) page.findViewById(R.id.grid_tongyong);
	}

	/**
	 * Polls through Fixture.waitFor until the view has the given visibility.
	 */
	private void waitShown(final int id, final int visibility) throws Exception {
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(id).getVisibility() == visibility;
			}
		});
	}

	private void waitCount(final GridView grid, final int count) throws Exception {
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getCount() == count;
			}
		});
	}

	/**
	 * Calls the grid's scroll listener directly with an idle state, the only trigger these tests
	 * use to load the next page, then sleeps 300 ms so any request can start.
	 */
	private void scrollToEnd(GridView grid) throws Exception {
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(300);
	}

	@Test
	public void pagesLoadWhileTheServiceSaysNext() throws Exception {
		service.answers.put("page=1&typeid=30992", articles(true, "开局", "中局"));
		service.answers.put("typeid=30992&page=2", articles(false, "残局"));
		// Opened the way tile 1 opens it, with the id in "sid".
		GridView grid = open(GuanKaPage.class, "sid", 30992);
		// Two items with next true leave the footer loader visible.
		assertEquals(2, grid.getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());

		scrollToEnd(grid);
		waitCount(grid, 3);
		// A page with next false hides the loader, and a further scroll must send no request.
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		int asked = service.asked.size();
		scrollToEnd(grid);
		assertEquals(asked, service.asked.size());

		// Position 2 holds the page-2 item; it was the first item of its response, so its aid is
		// "100" and its litpic ends in 0.png.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("100", detail.getStringExtra("aid"));
		assertEquals("http://img.example/0.png", detail.getStringExtra("litpic"));
		// The detail page's title must be the clicked article's title.
		assertEquals("残局", Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get().getTitle());
	}

	@Test
	public void aPageIsAskedOnceAndAgainWhenItFails() throws Exception {
		// Page 2 has no answer during the first two scrolls, so those loads fail.
		service.answers.put("page=1&typeid=30987", articles(true, "开局", "中局"));
		final GridView grid = open(NewsRaidersPage.class, "typeid", 30987);
		scrollToEnd(grid);
		scrollToEnd(grid);
		service.answers.put("typeid=30987&page=2", articles(false, "残局"));
		// Scrolls again on every poll until the third item shows, once the page-2 answer is
		// present.
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				scrollToEnd(grid);
				return grid.getCount() == 3;
			}
		});
		// Page 2 said next false, so page 3 must never be asked for, and the no-result view stays
		// hidden because items exist.
		assertFalse(service.asked.toString().contains("page=3"));
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
	}

	@Test
	public void searchReplacesTheListWithTheEncodedKeywordsArticlesAndPagesThem() throws Exception {
		service.answers.put("page=1&typeid=30981", articles(true, "开局", "中局"));
		service.answers.put("typeid=30981&page=2", articles(true, "残局"));
		// The typed keyword is expected URL-encoded in the query, with the space as '+', on both
		// pages.
		service.answers.put("page=1&typeid=30981&keyword=%E5%BC%80%E5%B1%80+a", articles(true, "开局 a"));
		service.answers.put("typeid=30981&page=2&keyword=%E5%BC%80%E5%B1%80+a", articles(false, "开局 b"));
		GridView grid = open(NewsRaidersPage.class, "typeid", 30981);
		scrollToEnd(grid);
		waitCount(grid, 3);
		((EditText) page.findViewById(R.id.keyword)).setText("开局 a");
		// Search must replace the three items already shown, not add to them.
		page.findViewById(R.id.search).performClick();
		// Only the keyword's first page, one item, may remain.
		waitCount(grid, 1);
		assertEquals("开局 a", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		scrollToEnd(grid);
		// Paging continues with the keyword carried into the page-2 query.
		waitCount(grid, 2);
		assertEquals("开局 b", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
	}

	@Test
	public void leavingWhileTheListLoadsIsSafe() throws Exception {
		service.answers.put("page=1&typeid=30985", articles(false, "开局"));
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("typeid", 30985);
		// The answer is delayed 1000 ms while the activity is destroyed at once; the sleep and the
		// looper drain let the late response arrive, and the test passes if nothing throws.
		service.delay = 1000;
		Robolectric.buildActivity(NewsRaidersPage.class, intent).setup().pause().stop().destroy();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTypeWithNoneOrNoServiceShowsNoResult() throws Exception {
		// A response with an empty data array must show the no-result view.
		service.answers.put("page=1&typeid=30989", articles(false));
		open(VideoPage.class, "typeid", 30989);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());

		// With the service down, the failed load must also show the no-result view and hide the
		// grid.
		service.down();
		open(NewsRaidersPage2.class, "typeid", 5167);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.grid_tongyong).getVisibility());
	}
}
