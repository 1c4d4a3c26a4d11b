/*
 * Launch screen that puts the nine-tile menu and the second menu into the two containers of the
 * main layout.
 */
package cn.lorvaria.daydaychess;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.daydaychess.fragment.FirstMenuFragment;
import cn.lorvaria.daydaychess.fragment.SecondMenuFragment;

/**
 * 启动页：上面是九宫格菜单，下面是第二个菜单。
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Adds the fragments only on a fresh start, because after recreation the fragment manager
		// restores both, and adding them again would stack copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.menu_one, new FirstMenuFragment())
					.add(R.id.menu_two, new SecondMenuFragment()).commit();
		}
	}
}
