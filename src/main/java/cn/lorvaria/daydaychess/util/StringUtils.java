/*
 * Reads manifest meta-data; the menus pass "UMENG_CHANNEL" to pick their channel-specific tiles.
 */
package cn.lorvaria.daydaychess.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StringUtils {

	/**
	 * 读取应用清单中的meta-data字符串，没有时返回null。
	 */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when there is no meta-data block, when the key is missing or when the
			// value is not a string, so callers must check for null before calling equals.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
