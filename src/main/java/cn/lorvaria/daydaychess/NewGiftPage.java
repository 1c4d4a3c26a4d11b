/*
 * Activity with no layout of its own that places the latest-gift list fragment straight into the
 * window's content view.
 */
package cn.lorvaria.daydaychess;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.daydaychess.fragment.LatestGiftFragment;

/**
 * 礼包大全：显示最新礼包列表。
 */
public class NewGiftPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after recreation, when the fragment manager has already restored the fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new LatestGiftFragment()).commit();
		}
	}
}
