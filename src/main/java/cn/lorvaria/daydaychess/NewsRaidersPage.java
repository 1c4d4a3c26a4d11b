/*
 * Article list screen: it builds a DataFragment whose arguments carry the id from getTypeid(),
 * adds it to the container, and wires the search button so each tap passes the keyword box's text
 * to that same fragment's initData.
 */
package cn.lorvaria.daydaychess;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.daydaychess.fragment.DataFragment;

/**
 * 文章列表页：标题取自"title"，DataFragment按"typeid"列出文章，上方的关键字框可搜索。
 */
public class NewsRaidersPage extends FragmentActivity {
	private DataFragment dataFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_raiders_page);
		setTitle(getIntent().getStringExtra("title"));
		Bundle arguments = new Bundle();
		// getTypeid() can be overridden, so a subclass picks which extra feeds the list without
		// touching onCreate.
		arguments.putInt("typeid", getTypeid());
		dataFragment = new DataFragment();
		dataFragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, dataFragment).commit();
		final EditText keyword = (EditText) findViewById(R.id.keyword);
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is read at tap time, so the text current at that moment is sent, and an
				// empty box sends an empty string.
				dataFragment.initData(keyword.getText().toString());
			}
		});
	}

	/**
	 * 列表的类型id，GuanKaPage改从"sid"取。
	 */
	protected int getTypeid() {
		// Returns 0 when the extra is missing.
		return getIntent().getIntExtra("typeid", 0);
	}
}
