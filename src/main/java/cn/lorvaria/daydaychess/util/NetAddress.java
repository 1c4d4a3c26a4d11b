/*
 * Turns JSON responses into model objects. getTujianData returns the article list directly, while
 * getCardGiftListData reports through a GetDataBackcall, sending parse failures to errorBackcall.
 */
package cn.lorvaria.daydaychess.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.lorvaria.daydaychess.data.GiftData;
import cn.lorvaria.daydaychess.data.NewsRaiders;
import cn.lorvaria.daydaychess.webinterface.GetDataBackcall;

/**
 * 解析两个内容服务的应答。
 */
public class NetAddress {

	/**
	 * 文章列表应答的"data"，没有或读不了时为空表。
	 */
	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		try {
			// All or nothing: a missing "data" array, or any item without aid or title, throws and
			// the catch drops the items already read. For example, a second item with no aid
			// yields an empty list, not one item. A missing litpic becomes an empty string.
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				list.add(new NewsRaiders(item.getString("aid"), item.getString("title"),
						item.optString("litpic")));
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}

	/**
	 * 礼包列表应答：回调{list, next, errcode, keys}；读不了时回调errorBackcall。
	 */
	public static void getCardGiftListData(GetDataBackcall backcall, JSONObject json) {
		List<GiftData> list = new ArrayList<GiftData>();
		try {
			// errcode is required, but "data" may be missing and then gives an empty list; one bad
			// item still fails the whole call.
			int errcode = json.getInt("errcode");
			JSONArray data = json.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				list.add(new GiftData(item.getString("title"), item.getString("content")));
			}
			// The receiver reads by position: next is false when absent, and keys is an empty
			// string when absent.
			backcall.backcall(new Object[] { list, json.optBoolean("next"), errcode,
					json.optString("keys") });
		} catch (JSONException e) {
			backcall.errorBackcall(e);
		}
	}
}
