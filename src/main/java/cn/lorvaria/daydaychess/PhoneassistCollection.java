package cn.lorvaria.daydaychess;

import android.app.Activity;

/**
 * 联想渠道第九格打开的页面，只有清单里的标题。
 */
public class PhoneassistCollection extends Activity {
}
