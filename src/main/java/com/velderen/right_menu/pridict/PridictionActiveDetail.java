/*
 * Shows an open prediction question taken from intent extras and submits the user's chosen option.
 * onCreate sets up the API client and views, reads the extras, then populateViews fills the flags,
 * texts, terms page and an option spinner whose first row is a prompt. Choosing a spinner row
 * stores its key. The submit button sends that key with the sportbet id through placeSportBet
 * behind a modal progress dialog, and showResult closes the dialog and shows the outcome.
 */
package com.velderen.right_menu.pridict;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityHelper;

import app.model.ErrorResult;
import app.network.ApiService;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import java.util.ArrayList;

public class PridictionActiveDetail extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so it outlives this instance; it is created in startLoading and cancelled in
     * showResult.
     */
    public static ProgressDialog progressDialog;
    Context context;
    ErrorResult result = new ErrorResult();
    /**
     * optionValues and optionKeys are parallel lists: the spinner shows the values, and a row's
     * position picks its key.
     */
    private ArrayList<String> optionValues;
    private ArrayList<Integer> optionKeys;
    ApiService apiClient;
    /**
     * Key of the chosen spinner row: -1 before any selection event, -10 for the prompt row,
     * otherwise a key from OptionsKeys.
     */
    private int selectedOptionKey = -1, sportbetId;
    private Button submitButton;
    private Toolbar toolbar;
    private TextView rewardText,
            questionText, versusText;
    private Spinner optionSpinner;
    private WebView termsWebView;
    private RelativeLayout flagLayout;
    private ImageView flagImage1, flagImage2;
    private String terms, countryImage1, countryImage2, title, reward, question;

    private void bindViews() {
        // Got reference of Views
        rewardText = (TextView) findViewById(R.id.fragment_pridict_reward_value);
        versusText = (TextView) findViewById(R.id.fragment_pridict_vs);
        termsWebView = (WebView) findViewById(R.id.fragment_pridict_terms_weview);
        flagLayout = (RelativeLayout) findViewById(R.id.flag_layout);
        flagImage1 = (ImageView) findViewById(R.id.fragment_pridict_flag1);
        flagImage2 = (ImageView) findViewById(R.id.fragment_pridict_flag2);
        questionText = (TextView) findViewById(R.id.fragment_pridict_question);
        optionSpinner = (Spinner) findViewById(R.id.fragment_pridict_spinner);
        submitButton = (Button) findViewById(R.id.fragment_pridict_submit_button);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);

    }

    private void initComponents() {
        this.context = this;
        apiClient = new ApiService(PridictionActiveDetail.this);
    }

    private void populateViews() {

        // If league flag's unavailable then set visibility gone
        if (countryImage1.equals("") && countryImage2.equals("")) {
            flagLayout.setVisibility(View.GONE);
        } else {
            flagLayout.setVisibility(View.VISIBLE);
            //	with only one team flag, hide the second flag and the versus text
            if (countryImage2.equals("")) {
                flagImage2.setVisibility(View.GONE);
                versusText.setVisibility(View.GONE);
            }
        }

        // The listener is attached before the adapter is set, so the spinner's initial selection
        // of row 0, the prompt, sets selectedOptionKey to -10.
        optionSpinner.setOnItemSelectedListener(PridictionActiveDetail.this);
        submitButton.setOnClickListener(this);

        // Setup Toolbar to show title
        setupToolbar(title);

        // Initialize UI componenet with fetched values
        rewardText.setText(reward);
        questionText.setText(question);
        // The terms text is wrapped in a minimal HTML page and loaded with no base URL and UTF-8
        // encoding.
        termsWebView.loadDataWithBaseURL(null, "<html><body>" + terms + "</body></html>", "text/html", "UTF-8", null);
        // Load country flag's
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.load(R.drawable.empty_frame, countryImage1, flagImage1, this);
        imageLoader.load(R.drawable.empty_frame, countryImage2, flagImage2, this);

        // Pass options values and keys's to spinner adapter
        optionValues.add(0, AppUtils.getStringWithAppName(this, R.string.SELECT_OPTION_TEXTFIELD_STRIG));
        // The prompt goes in at index 0 of both lists so they stay aligned. For example,
        // OptionsKeys [7, 9] becomes [-10, 7, 9], and spinner row 2 then yields key 9.
        optionKeys.add(0, -10);
        // Create Array adapter to load data in spinner
        ArrayAdapter<String> optionSpinnerListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, optionValues);
        optionSpinner.setAdapter(optionSpinnerListAdapter);
    }

    private void setupWebView() {
        termsWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings().setSupportMultipleWindows(true);
        termsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        termsWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    protected void loadDetail() {
        try {
            // The callback receives an ErrorResult, stores it in result and shows it. An exception
            // thrown while starting the request is only logged.
            apiClient.placeSportBet(new CompletionListener() {
                @Override
                public void onComplete(Object obj) {
                    result = (ErrorResult) obj;
                    showResult();
                }
            }, selectedOptionKey, sportbetId);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * readIntentExtras : Extract data provided by intent and store in global
     * variables
     */
    public void readIntentExtras() {

        // Every value comes from the launching intent's extras; populateViews and its setupToolbar
        // call rely on these being read first.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Fetch SportbetId, LandScape Image (not stored) and Terms
        sportbetId = extras.getInt("SportbetId");
        extras.getString("LandScapeImage");
        terms = extras.getString("Terms");

        // Fetch country images
        countryImage1 = extras.getString("ImageCountry1");
        countryImage2 = extras.getString("ImageCountry2");

        // Fetch Title, Reward, Question, Option Values, Option Keys
        title = extras.getString("Title");
        reward = extras.getString("Reward");
        question = extras.getString("Question");
        optionValues = extras.getStringArrayList("OptionsValues");
        optionKeys = extras.getIntegerArrayList("OptionsKeys");

    }

    protected void showResult() {

        try {
            // Cancelling is wrapped so that any exception from the dialog is printed and the
            // outcome is still shown.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check result status and take appropriate action
        switch (result.status) {
            case SUCCESS:
                AppUtils.showDialog(this, result.message);
                break;
            case FAILURE:
                AppUtils.showDialog(this, result.message);
                break;
            case SOME_THING_WENT_WRONG:
                AppUtils.showDialog(PridictionActiveDetail.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                break;
        }
    }

    /**
     * setupToolbar : Initialize required component in toolbar and display title
     *
     */
    public void setupToolbar(String title) {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    protected void startLoading() {
        // The dialog is modal and not cancellable, so the user waits until showResult cancels it.
        progressDialog = new ProgressDialog(PridictionActiveDetail.this);
        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadDetail();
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
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Non-negative keys are submitted when online, and -10 (the prompt row) shows the
        // not-selected dialog. Any other value, such as -1 before a selection event, does nothing.
        if (selectedOptionKey >= 0) {
            if (NetworkUtil.isOnline(this)) {
                startLoading();
            } else {
                AppUtils.showDialog(PridictionActiveDetail.this, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            }
        }
        if (selectedOptionKey == -10) {
            AppUtils.showDialog(PridictionActiveDetail.this, AppUtils.getStringWithAppName(PridictionActiveDetail.this, R.string.lbl_prediction_option_not_selected));
        }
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
        setContentView(R.layout.activity_pridiction_active_detail);
        ApiEndpoints.initUrls();
        // The order matters: context and the API client come first, views must be bound before the
        // WebView is configured, and extras must be read before populateViews uses them.
        initComponents();
        bindViews();
        setupWebView();
        readIntentExtras();
        populateViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected
     * (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes optionKeys directly, which works because the prompt was inserted at
        // index 0 of both lists.
        selectedOptionKey = optionKeys.get(position);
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

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
     * .widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
