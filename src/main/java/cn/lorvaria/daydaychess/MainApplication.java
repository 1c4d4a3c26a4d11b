/*
 * Process-wide setup that holds a single Volley request queue in a static field.
 */
package cn.lorvaria.daydaychess;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口：创建全局的请求队列，列表类Fragment都从这里取队列。
 */
public class MainApplication extends Application {
	public static RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so screens that read the queue find it
		// set.
		queue = Volley.newRequestQueue(this);
	}
}
