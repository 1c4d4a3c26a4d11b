/*
 * Helper that loads an animation resource through the given context and starts it on the view at
 * once.
 */
package cn.lorvaria.daydaychess.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AnimationUtil {

	/**
	 * 在控件上播放给定的动画资源。
	 */
	public static void loadanim(View view, Context context, int animId) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animId));
	}
}
