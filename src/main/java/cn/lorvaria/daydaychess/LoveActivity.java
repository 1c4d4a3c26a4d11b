package cn.lorvaria.daydaychess;

import android.app.Activity;

/**
 * 第六格打开的页面，只有清单里的标题。
 */
public class LoveActivity extends Activity {
}
