/*
 * Gives a menu a staggered grow-in: it walks down nested groups to the level of the cells and
 * starts a horizontal scale on each cell, each one later than the last.
 */
package cn.lorvaria.daydaychess.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 菜单进场动画：菜单里的格子一个接一个翻转进场。
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	/**
	 * Start offset for the next cell; it grows 60 ms per cell and is never reset, so the first
	 * cell starts at 0 and the fourth at 180 ms.
	 */
	private int delay = 0;

	/**
	 * 格子是子控件不再是ViewGroup的那一层；外层只往下找。
	 */
	public void startAnimation(View root, AnimationType type) {
		// Descends only while the first child is itself a group, so a group whose first child is a
		// plain view is animated as a single cell.
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildAt(0) instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				startAnimation(group.getChildAt(i), type);
			}
			return;
		}
		// Width grows from 0 to full around the centre over 300 ms while the height stays fixed.
		ScaleAnimation flip = new ScaleAnimation(0f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flip.setDuration(300);
		flip.setStartOffset(delay);
		delay += 60;
		root.startAnimation(flip);
	}
}
