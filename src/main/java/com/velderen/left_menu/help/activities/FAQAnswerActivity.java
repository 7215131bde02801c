/*
 * Shows a single FAQ entry: the "q" extra goes into a bold TextView and the HTML "a" extra is
 * rendered in a WebView, both after AppUtils.replaceUserPlaceholders has run on them. The toolbar
 * shows the passed title with an up arrow, and pressing it closes the screen and then applies
 * ActivityHelper's exit transition.
 */
package com.velderen.left_menu.help.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

/** One FAQ question with its answer; extras "q" (question), "a" (answer, HTML) and "title" (screen title). */
public class FAQAnswerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_answer);

        Toolbar toolbar = findViewById(R.id.toolbar_activity_faq_answer);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getIntent().getStringExtra("title"));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        TextView question = findViewById(R.id.txt_activity_faq_answer_question);
        WebView answer = findViewById(R.id.activity_faq_answer_webview);
        question.setTypeface(AppUtils.getBoldTypeface(this));
        question.setText(AppUtils.replaceUserPlaceholders(getIntent().getStringExtra("q")));
        String html = AppUtils.replaceUserPlaceholders(getIntent().getStringExtra("a"));
        // A null answer, for instance when the "a" extra is missing, is loaded as an empty page
        // rather than handed to the WebView as null.
        answer.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityHelper.applyExitTransition(this);
            // Returning true marks the up press as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
