package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * des: 可复用的 WebView（见 WebViewPool）。客户端通过 setNewWebChromeClient / setNewWebViewClient 设置，
 * 归还到池中时传 null 解除
 */
public class X3NewWebView extends WebView {

    public X3NewWebView(Context context) {
        super(context);
    }

    public X3NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewWebChromeClient(BrowserChromeClient client) {
        setWebChromeClient(client);
    }

    public void setNewWebViewClient(NewWebViewClient client) {
        setWebViewClient(client);
    }

    /**
     * Shows the page's alert() in a native dialog while the view sits in an activity.
     */
    public static class BrowserChromeClient extends WebChromeClient {
        protected final WebView mWebView;

        public BrowserChromeClient(WebView webView) {
            this.mWebView = webView;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Context context = mWebView.getContext();
            // Pooled views carry a MutableContextWrapper whose base is the screen using them.
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return super.onJsAlert(view, url, message, result);
            }
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setOnCancelListener(dialog -> result.cancel())
                    .show();
            return true;
        }
    }

    /**
     * Base of the pool's page client: pages and their links stay inside this view.
     */
    public static class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
