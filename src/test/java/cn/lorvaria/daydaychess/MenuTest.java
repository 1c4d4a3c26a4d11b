/*
 * Checks MainActivity's two tile menus: which tiles are shown and which page each tile opens, with
 * the extra that names the list and the title. start writes a channel into the app's meta-data
 * before the activity is built, since the tiles differ by channel. tap waits for the started
 * intent, because it is sent only after the press animation.
 */
package cn.lorvaria.daydaychess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Starts the launcher activity as a build for that channel would. */
	private Activity start(String channel) {
		// Changes the package info held by Robolectric's package manager, so it must run before
		// buildActivity reads it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.lorvaria.daydaychess").applicationInfo.metaData
				.putString("UMENG_CHANNEL", channel);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a tile of one menu and gives the page that it opens after the press animation. */
	private Intent tap(Activity activity, int menu, int tile) throws Exception {
		activity.findViewById(menu).findViewById(tile).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		Fixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place for the following getNextStartedActivity to
				// take.
				return shadow.peekNextStartedActivity() != null;
			}
		});
		return shadow.getNextStartedActivity();
	}

	/** Each row: tile id, page, the extra that names the list, its value, title. */
	private void assertOpens(Activity activity, int menu, Object[][] tiles) throws Exception {
		for (Object[] tile : tiles) {
			Intent intent = tap(activity, menu, (Integer) tile[0]);
			assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
			// Rows that hold only a tile and a page skip the extra checks; any longer row must
			// have all five entries.
			if (tile.length > 2) {
				// A missing extra reads as 0, which matches no expected value in these tables.
				assertEquals(tile[3], intent.getIntExtra((String) tile[2], 0));
				assertEquals(tile[4], intent.getStringExtra("title"));
			}
		}
	}

	@Test
	public void startShowsBothMenusAndTheFirstOpensEachTilesPage() throws Exception {
		Activity activity = start("official");
		// Under the official channel the fifth tile of the second menu is gone, while under lenovo
		// it is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_two).findViewById(R.id.layout_5).getVisibility());
		assertOpens(activity, R.id.menu_one, new Object[][] {
				{ R.id.layout_1, GuanKaPage.class, "sid", 30992, "楚汉争霸" },
				{ R.id.layout_2, GuanKaPage.class, "sid", 30994, "春秋五霸" },
				{ R.id.layout_3, GuanKaPage.class, "sid", 30996, "战国七雄" },
				{ R.id.layout_4, NewsRaidersPage.class, "typeid", 30981, "最新更新" },
				{ R.id.layout_5, VideoPage.class, "typeid", 30989, "精彩视频" },
				{ R.id.layout_6, LoveActivity.class },
				{ R.id.layout_7, NewsRaidersPage2.class, "typeid", 5167, "新手指南" },
				{ R.id.layout_8, NewGiftPage.class },
				{ R.id.layout_9, NewsRaidersPage.class, "typeid", 30987, "攻略技巧" } });
	}

	@Test
	public void secondMenuOpensEachTilesList() throws Exception {
		Activity activity = start("lenovo");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_two).findViewById(R.id.layout_5).getVisibility());
		assertOpens(activity, R.id.menu_two, new Object[][] {
				{ R.id.layout_1, NewsRaidersPage2.class, "typeid", 6547, "周边趣闻" },
				{ R.id.layout_2, NewsRaidersPage2.class, "typeid", 5167, "难题解密" },
				{ R.id.layout_3, NewsRaidersPage.class, "typeid", 30985, "新闻资讯" },
				{ R.id.layout_4, NewsRaidersPage.class, "typeid", 36986, "热门攻略" },
				{ R.id.layout_5, NewsRaidersPage.class, "typeid", 30987, "攻略技巧" } });
		// Under lenovo this first-menu tile opens a different page than it does in the first test.
		assertOpens(activity, R.id.menu_one, new Object[][] { { R.id.layout_9, PhoneassistCollection.class } });
	}

	@Test
	public void channelsChangeTheTiles() throws Exception {
		Activity activity = start("oppo");
		// INVISIBLE rather than GONE, so the tile keeps its place in the menu.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_two).findViewById(R.id.layout_4).getVisibility());
		assertOpens(activity, R.id.menu_one, new Object[][] {
				{ R.id.layout_8, NewsRaidersPage.class, "typeid", 36986, "热门攻略" } });

		// start rewrites the meta-data on each call, so a second activity under another channel
		// can start in the same test.
		Intent web = tap(start("jifeng"), R.id.menu_one, R.id.layout_9);
		assertEquals(GGWebActivity.class.getName(), web.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(GGWebActivity.class, web).setup().get();
		assertEquals("游戏推荐", page.getTitle());
		// The web view is expected as the first child of the content frame.
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://h5game.gfan.com/html.php?gid=7", shadowOf(webView).getLastLoadedUrl());
	}
}
