package com.cyreza.fireworks;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyreza.fireworksgame.R;

/**
 * A dialog whose web view loads a service's share page for the message, and shows at once.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Activity activity, String shareUrl, String message) {
		super(activity);
		setContentView(R.layout.dialog_layout);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(shareUrl + Uri.encode(message));
		show();
	}
}
