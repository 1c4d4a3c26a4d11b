package com.baidu.mobstat;

import android.support.v4.app.Fragment;

/**
 * Stand-in for Baidu's statistics SDK, which no registry here serves: it takes the fragments'
 * page calls and records nothing remote.
 */
public class StatService {

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
