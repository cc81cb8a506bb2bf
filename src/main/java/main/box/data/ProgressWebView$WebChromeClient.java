/*
 * Feeds page-load progress from the WebView's chrome callbacks into its owning ProgressWebView,
 * storing the percentage that view draws and hiding its loading indicator at 100.
 */
package main.box.data;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebView$WebChromeClient extends WebChromeClient {

	final ProgressWebView progressWebView;

	public ProgressWebView$WebChromeClient(ProgressWebView out) {
		progressWebView = out;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressWebView.pro = newProgress;

		if (newProgress == 100)
			progressWebView.progressBar2.setVisibility(View.GONE); // 加载完网页进度条消失
		else {
			// A new load starts below 100, so the indicator is shown again only if a finished load
			// had hidden it.
			if (progressWebView.progressBar2.getVisibility() == View.GONE)
				progressWebView.progressBar2.setVisibility(View.VISIBLE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
