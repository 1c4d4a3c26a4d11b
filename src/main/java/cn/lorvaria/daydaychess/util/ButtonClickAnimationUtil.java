/*
 * Gives a press effect and delays the click: the view shrinks and returns, and only onAnimationEnd
 * hands it to the ClickAnimation, so callers put their work there.
 */
package cn.lorvaria.daydaychess.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 按钮点击动画：先播放按下的缩放动画，结束后再回调点击。
 */
public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		// Scales to 90% around the view's centre; one reverse repeat makes 100 ms down and 100 ms
		// back.
		ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Passes back the animated view, which lets the menus compare it with their tile
				// fields.
				clickAnimation.onClick(view);
			}
		});
		view.startAnimation(animation);
	}
}
