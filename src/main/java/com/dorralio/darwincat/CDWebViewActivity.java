package com.dorralio.darwincat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CDWebViewActivity extends Activity
{
   
	/**
	 * Keeps link navigation inside this WebView instead of handing URLs to another app.
	 */
	private class CDWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url); // load the url in the WebView
			return true; // return true to prevent the application manager
							// from "handling" the load
		}
	}
	private WebView webView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		webView = (WebView) findViewById(R.id.webview);

		if (webView != null)
		{
			// Requires intent extras that carry a "param_url" string.
			String url = getIntent().getExtras().getString("param_url");

			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new CDWebViewClient());
			webView.loadUrl(url);
		}
		else
		{
			Log.e("DorraLio", "DID NOT find webView");
		}
	}
}
