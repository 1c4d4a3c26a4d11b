/*
 * Detail screen that only sets its title from the "title" extra and reads no other extra.
 */
package cn.lorvaria.daydaychess;

import android.app.Activity;
import android.os.Bundle;

/**
 * 文章页：显示传来的"title"（"aid"和"litpic"一并传来）。
 */
public class NewsDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}
}
