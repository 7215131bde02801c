/*
 * Opens the launching URI in a full-screen WebView with JavaScript enabled, and falls back to a
 * fixed page when the intent carries no data. Links followed inside the page are loaded in the
 * same WebView rather than handed to another app.
 */
package com.velderen.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velderen.MeinungsClub.R;

public class WebDeepLinkActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_deep_link);

        webView = (WebView) findViewById(R.id.deep_llink_web_pages);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Devices that pass a plain URL string call this overload. Both overloads load the
                // URL here and return false, so navigation stays in this view.
                view.loadUrl(url);
                // Stop local links and redirects from opening in browser instead of WebView
                return false;
            }

            // New API
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same handling for devices that pass a WebResourceRequest.
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });

        // getDataString gives the full URI that opened the activity; without one, the fixed
        // fallback page is shown.
        String newUrl = getIntent().getData() != null ? getIntent().getDataString() : "https://www.abnamro.com/en/index.html";
        webView.loadUrl(newUrl);

    }
}
