/*
 * Shows a finished prediction with its reward, winner, draw date, flags and terms, all taken from
 * intent extras; no network request is made. onCreate binds the views, configures the terms
 * WebView, reads the extras, then sets the toolbar title and fills the views. That order is
 * required because setupToolbar and populateViews read fields that readIntentExtras sets.
 */
package com.velderen.right_menu.pridict;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;

import app.callbacks.ApiEndpoints;

public class PridictionCompleteDetail extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageLoader imageLoader;
    private TextView rewardText,
            winnerNameText, cashbackText, drawDateText;
    private WebView termsWebView;
    private RelativeLayout flagLayout;
    private ImageView flagImage1, flagImage2, winnerAvatar;
    private String terms, countryImage1, countryImage2, title, reward, winnerName, drawDate, winnerAvatarUrl;

    /**
     * bindViews : Initialize reference
     */
    private void bindViews() {
        rewardText = (TextView) findViewById(R.id.fragment_pridict_reward_value);
        termsWebView = (WebView) findViewById(R.id.fragment_pridict_terms_weview);
        flagLayout = (RelativeLayout) findViewById(R.id.flag_layout);
        flagImage1 = (ImageView) findViewById(R.id.fragment_pridict_flag1);
        flagImage2 = (ImageView) findViewById(R.id.fragment_pridict_flag2);

        winnerAvatar = (ImageView) findViewById(R.id.competition_winner_avatar);
        winnerNameText = (TextView) findViewById(R.id.competition_winner_name);
        cashbackText = (TextView) findViewById(R.id.competition_winner_cashback);
        drawDateText = (TextView) findViewById(R.id.competition_winner_draw_date);

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
    }

    /**
     * setupToolbar : Initialize Toolbar to show title
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // title comes from the extras, so this must run after readIntentExtras.
            getSupportActionBar().setTitle(title);
        }
    }

    public void readIntentExtras() {

        // The extras bundle supplies every displayed value. The WinnerAvtar key is read exactly as
        // spelled, so the sender must use the same key.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Fetch LandScape Image (not stored) and Terms
        extras.getString("LandScapeImage");
        terms = extras.getString("Terms");

        // Fetch country images
        countryImage1 = extras.getString("ImageCountry1");
        countryImage2 = extras.getString("ImageCountry2");

        // Fetch Title, Reward, Winner Name, Winner Avatar, Draw Date
        title = extras.getString("Title");
        reward = extras.getString("Reward");
        winnerName = extras.getString("WinnerName");
        winnerAvatarUrl = extras.getString("WinnerAvtar");
        drawDate = extras.getString("DrawDate");
    }

    /**
     * populateViews : Assign fetch value to view component
     */
    public void populateViews() {

        // If league flag's unavailable then set visibility gone
        if (countryImage1.equals("") && countryImage2.equals("")) {
            flagLayout.setVisibility(View.GONE);
        } else {
            flagLayout.setVisibility(View.VISIBLE);
        }

        // Initialize UI componenet with fetched values
        rewardText.setText(reward);
        // The same reward text fills both the reward and the cashback views.
        cashbackText.setText(reward);

        // Load terms and condition in webview
        termsWebView.loadDataWithBaseURL(null, "<html><body>" + terms + "</body></html>", "text/html", "UTF-8", null);

        // Assign value to fetched value to component
        winnerNameText.setText(winnerName);
        drawDateText.setText(drawDate);

        // Load image
        imageLoader = new ImageLoader();
        // Both flags and the winner avatar go through one ImageLoader, each passed the empty_frame
        // drawable along with its URL and target view.
        imageLoader.load(R.drawable.empty_frame, countryImage1, flagImage1, this);
        imageLoader.load(R.drawable.empty_frame, countryImage2, flagImage2, this);
        imageLoader.load(R.drawable.empty_frame, winnerAvatarUrl, winnerAvatar, this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back closes the activity and plays the shared exit transition.
        super.onBackPressed();
        finish();
        ActivityHelper.applyExitTransition(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.activity_pridiction_complete_detail);
        ApiEndpoints.initUrls();
        bindViews();

        // JavaScript, popup windows and UTF-8 default encoding are set before populateViews loads
        // the terms page.
        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings().setSupportMultipleWindows(true);
        termsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        termsWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        readIntentExtras();
        setupToolbar();
        populateViews();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
}
