/*
 * Adapter that shows each article's title in a one-line system row.
 */
package cn.lorvaria.daydaychess.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import cn.lorvaria.daydaychess.data.NewsRaiders;

/**
 * 文章格子，每格显示文章标题；直接使用传入的列表，调用方追加后通知即可。
 */
public class TujianAdapter extends ArrayAdapter<NewsRaiders> {

	public TujianAdapter(Context context, List<NewsRaiders> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the root of simple_list_item_1 is a TextView, and the base
		// class's toString() text is then replaced by the title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getTitle());
		return view;
	}
}
