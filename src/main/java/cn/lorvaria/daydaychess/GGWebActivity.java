/*
 * Shows one web page that fills the screen, titled from the "webtitle" extra and loaded from
 * "weburl", with JavaScript enabled and a plain WebViewClient so links open inside this view.
 */
package cn.lorvaria.daydaychess;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：加载"weburl"，标题取自"webtitle"。
 */
public class GGWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("webtitle"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}
}
