/*
 * Checks that CDWebViewActivity loads the url from the param_url extra into its WebView with
 * JavaScript on. Its WebViewClient handles link clicks itself: shouldOverrideUrlLoading returns
 * true and loads the new url into the same WebView.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorralio.darwincat.CDWebViewActivity;
import com.dorralio.darwincat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@Test
	public void pageLoadsAndLinksStayInTheWebView() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CDWebViewActivity.class)
				.putExtra("param_url", "https://example.com/news");
		CDWebViewActivity activity = Robolectric.buildActivity(CDWebViewActivity.class, intent).setup().get();
		WebView webView = activity.findViewById(R.id.webview);

		assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// A true result means the click is not passed on to the default handling; the next line
		// shows the url was loaded here instead.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
	}
}
