/*
 * Shows the URL from the intent extra in a WebView that fills the activity.
 */
package com.pelnoria.union.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页：协议、隐私政策和问卷，地址在extra "WebUrl"中
 */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("WebUrl"));
	}
}
