/*
 * Fetches the gift list on the caller's thread, which blocks until the response is read, then
 * hands the parsed JSON to NetAddress, which reports through the callback.
 */
package cn.lorvaria.daydaychess.webinterface;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

import cn.lorvaria.daydaychess.util.NetAddress;

/**
 * 低版本系统的取数方式：在调用线程上直接请求，结果经GetDataBackcall返回。
 */
public class DataGeterImpl {

	/**
	 * 请求礼包列表，urlParams的每对{名, 值}作为参数附加。
	 */
	public void getCardGiftListDataOther(String[][] urlParams,
			GetDataBackcall getDataBackcall, Context context) {
		try {
			StringBuilder url = new StringBuilder(
					"http://api.example/index.php?m=apizhushou&a=lists&kstate=4");
			// Each pair is name then value; only the value is URL-encoded as UTF-8, and the name
			// is appended as given.
			for (String[] param : urlParams) {
				url.append('&').append(param[0]).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
			InputStream in = new URL(url.toString()).openStream();
			try {
				// The "\\A" delimiter makes next() return the whole stream as one string; an empty
				// body throws, and the outer catch sends that to errorBackcall like any network or
				// JSON error.
				String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				NetAddress.getCardGiftListData(getDataBackcall, new JSONObject(text));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			getDataBackcall.errorBackcall(e);
		}
	}
}
