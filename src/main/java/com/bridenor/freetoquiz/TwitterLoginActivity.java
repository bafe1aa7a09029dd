/*
 * Shows, in a WebView with JavaScript enabled, the Twitter authentication page whose address
 * ShareActivity passes in the "URL" extra.
 */
package com.bridenor.freetoquiz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TwitterLoginActivity extends Activity {
	WebView wvLoginTwitter;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_login);
		
		// WebView
		wvLoginTwitter = findViewById(R.id.webView1);
		url = getIntent().getStringExtra("URL");
		wvLoginTwitter.getSettings().setJavaScriptEnabled(true);
		wvLoginTwitter.loadUrl(url);
	}
}
