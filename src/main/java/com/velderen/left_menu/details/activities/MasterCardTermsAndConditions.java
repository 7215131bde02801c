/*
 * Fetches a terms page as JSON through ApiService, shows a progress panel while waiting, and
 * renders the first returned entry's content as HTML in a WebView, with its title in the toolbar.
 * onCreate binds the views before loadTerms runs, because the callback writes to progressContainer
 * and webView. A status of "Success" renders the content and "Failure" shows the server's message.
 * Any other status, or any exception while parsing, shows a generic error dialog.
 */
package com.velderen.left_menu.details.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.model.InfoPage;
import app.network.ApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterCardTermsAndConditions extends AppCompatActivity {

    /**
     * Filled from the response's data array, but only the first entry is displayed.
     */
    private ArrayList<InfoPage> terms = new ArrayList<>();

    LinearLayout progressContainer;
    WebView webView;

    private void bindViews() {
        progressContainer = findViewById(R.id.activity_master_card_terms_and_conditions_progress_container);
        webView = findViewById(R.id.activity_master_card_terms_and_conditions_webview);
    }


    private void loadTerms() {
        progressContainer.setVisibility(View.VISIBLE);
        ApiService service = new ApiService(this);
        service.fetchRawText(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // Hidden before parsing, so the spinner goes away on every outcome, including
                // errors.
                progressContainer.setVisibility(View.GONE);

                try {
                    // The cast and the JSON parse both sit inside the try, so a non-string result
                    // or a malformed body falls into the generic error branch.
                    String response = (String) result;
                    JSONObject jObj = new JSONObject(response);
                    // The status match ignores case, so "SUCCESS" and "success" both count.
                    if (jObj.getString("status").equalsIgnoreCase("Success")) {
                        JSONArray jArr = jObj.getJSONArray("data");
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json = jArr.getJSONObject(i);
                            terms.add(InfoPage.fromJson(json));
                        }
                        // An empty data array leaves the page blank and shows no dialog.
                        if (terms.size() != 0) {
                            setupToolbar(terms.get(0).title);

                            String summary = terms.get(0).content;
                            // Relative links point to the web site
                            summary = summary.replaceAll("a href=\"/", "a href=\"https://www.panel-site.example/");
                            // The base URL is null, so links left relative would have no host to
                            // resolve against; the rewrite above turns href="/x" into an absolute
                            // address on the site root.
                            webView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
                            webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        }
                    } else if (jObj.getString("status").equalsIgnoreCase("Failure")) {
                        String message = AppUtils.getSafeString(jObj, "message");
                        AppUtils.showDialog(MasterCardTermsAndConditions.this, message);
                    } else {
                        AppUtils.showDialog(MasterCardTermsAndConditions.this, AppUtils.getStringWithAppName(MasterCardTermsAndConditions.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    AppUtils.showDialog(MasterCardTermsAndConditions.this, AppUtils.getStringWithAppName(MasterCardTermsAndConditions.this, R.string.SOMETHING_WENT_WRONG_MSG));
                    AppUtils.logException(e);
                }
            }
        });

    }

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.titlelayout_activity_master_card_terms_and_conditions);
        {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_card_terms_and_conditions);
        // Called before loadTerms creates the ApiService request.
        ApiEndpoints.initUrls();
        bindViews();
        loadTerms();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
