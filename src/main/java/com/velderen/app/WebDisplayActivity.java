/*
 * Shows a web page passed in the "url" and "title" extras, with the title in a toolbar and a
 * progress overlay until the page finishes loading. onCreate must read the extras before setting
 * up the toolbar, because the title comes from them. A missing URL shows an error and closes the
 * screen. The hardware back key and the toolbar Up arrow both step back through the WebView's
 * history and close the activity only when no history is left. When onBackPressed is reached, it
 * clears a shared external-link flag before finishing.
 */
package com.velderen.app;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

public class WebDisplayActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout progressContainer;
    private String pageUrl;
    private String pageTitle;

    private void setViews() {
        webView = (WebView) findViewById(R.id.wv_display_content);
        progressBar = (ProgressBar) findViewById(R.id.activity_webdetail_progress_bar);
        progressContainer = (LinearLayout) findViewById(R.id.activity_webdetail_progress_container);

        // Tints the loading spinner by multiplying the primary colour over its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(WebDisplayActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void readExtras() {
        // Both extras are optional strings; a missing url is handled in onCreate.
        pageUrl = getIntent().getExtras().getString("url");
        pageTitle = getIntent().getExtras().getString("title");
    }

    /**
     * Shared by the back key and the Up arrow: go one step back in page history, or close the
     * screen at the first page.
     */
    private void goToPreviousPageIfNeeded() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setWebPageDetail() {
        // The overlay is shown here and hidden in onPageFinished, so it covers the page while it
        // loads.
        progressContainer.setVisibility(View.VISIBLE);

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay after a page finishes; nothing shows it again for later
                // navigations.
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this WebView; any exception from loading is logged, and the method
                // still returns false.
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            // New API
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same handling for devices that pass a WebResourceRequest.
                try {
                    view.loadUrl(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        webView.setWebViewClient(webClient);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_display);

        setViews();
        // Must come before setUpToolbar, which reads pageTitle.
        readExtras();
        setUpToolbar();

        try{

            if(pageUrl != null) {
                // Single-column layout fits the page content to the width of the view.
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setJavaScriptEnabled(true);

                webView.loadUrl(pageUrl);
                setWebPageDetail();
            } else {
                // Without a URL nothing can be shown, so an error dialog is raised and the
                // activity finishes.
                AppUtils.showAlertDialog(WebDisplayActivity.this, AppUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
                WebDisplayActivity.this.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpToolbar(){

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_activity_webview_detail);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(pageTitle);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cleared whenever this screen is left through onBackPressed.
        ApiConfig.externalLinkOpened = false;
        // From Lollipop on, supportFinishAfterTransition plays any shared-element return
        // transition; older devices finish and use the custom exit animation instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            supportFinishAfterTransition();
        else {
            this.finish();
            ActivityHelper.applyExitTransition(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on press, so WebView history is walked before the screen closes.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            goToPreviousPageIfNeeded();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:

                // The Up arrow behaves like the back key here.
                goToPreviousPageIfNeeded();

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
