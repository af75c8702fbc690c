/*
 * Shows the URL passed as the "url" extra in a WebView and keeps link navigation inside that same
 * view. The progress bar is hidden once a page finishes loading.
 */
package com.ds.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ds.launcher.db.R;
import com.ds.ui.WebViewLayout;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so it runs before the layout inflates the WebView.
        WebViewLayout.hookWebView();
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        String url = getIntent().getStringExtra("url");
        // With a missing or empty extra nothing is loaded and the progress bar stays visible.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.GONE);
            }

            //在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                // Returning true tells the WebView the navigation was handled here, after the URL
                // was loaded into this same view.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

}
