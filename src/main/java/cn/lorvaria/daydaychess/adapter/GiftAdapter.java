/*
 * Adapter that shows each gift on the two-line system row: the base class inflates or reuses the
 * row, then getView puts the title in the first line and the content in the second.
 */
package cn.lorvaria.daydaychess.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.lorvaria.daydaychess.data.GiftData;

/**
 * 礼包列表，每行显示礼包标题和内容；直接使用传入的列表。
 */
public class GiftAdapter extends ArrayAdapter<GiftData> {

	public GiftAdapter(Context context, List<GiftData> list, ListView listView) {
		// text1 is given as the field id, so the base class's own text binding lands on the view
		// that getView then overwrites with the title.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
		return view;
	}
}
