/*
 * Shows a review form for one store, fills its labels from a server call, and submits the user's
 * ratings and text. onCreate reads the intent extras, binds the views, requests the labels and
 * attaches listeners, in that order. The label callback fills the form, the user's name and the
 * store image. A click on submit checks connectivity and the text length, shows a blocking
 * progress dialog and sends the review. The result callback closes the dialog, sets the activity
 * result for the caller and shows a dialog. When the isReview extra is 1, the form is replaced by
 * a button that closes the screen.
 */
package com.velderen.right_menu.Shops.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ImageLoader;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ApiResponseParser;
import com.velderen.helper.ActivityHelper;
import com.google.android.material.textfield.TextInputLayout;

import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.UserProfile;
import app.review.ReviewLabels;
import app.network.ApiService;
import app.network.ShopApi;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import org.json.JSONObject;

/**
 * The activity listens to its own five rating bars and to the submit button; the already-added
 * button has its own listener.
 */
public class UserReviewActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * This field is static, so every instance shares one dialog slot. It is created in
     * showProgressAndSubmit and dismissed in dismissProgress or handleSubmitResult.
     */
    public static ProgressDialog progressDialog;

    private RatingBar shopRatingBar, priceRatingBar, shippingRatingBar, serviceRatingBar, cashbackRatingBar;
    private TextView shopNameText, usernameLabel, reviewLabel,
            shopRatingLabel, priceRatingLabel, shippingRatingLabel, serviceRatingLabel, cashbackRatingLabel;
    private TextView limitText;
    private EditText reviewEditText, usernameEditText, reviewNoteEditText;
    private Toolbar toolbar;
    private Button submitButton, alreadyAddedButton;
    /**
     * isReview == 1 switches the form to its read-only state. position is -1 when the caller
     * passed no Position extra, and only then does a successful submit return RESULT_OK.
     */
    private int storeId, isReview, position;
    private String storeName, reviewText, username;
    /**
     * Each rating is held as a string of the star value doubled. They are filled in onClick just
     * before submitReview sends them.
     */
    private String shopRating, priceRating, shippingRating, serviceRating, cashbackRating;
    private ImageView shopImage;
    private String imageUrl;
    /**
     * The result of the last submit, set in the submit callback and read by handleSubmitResult.
     */
    private ErrorResult reviewResponse;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_review);

        // The URLs are initialised before loadReviewForm issues its request further down in this
        // method.
        ApiEndpoints.initUrls();
        context = this;

        // Must run before initViews, because setupToolbar (called from initViews) uses storeName
        // as the title.
        readIntentExtras();

        initViews();

        loadReviewForm();

        setListeners();

        // The watcher is attached after initViews, which is where reviewEditText is bound.
        reviewEditText.addTextChangedListener(textWatcher);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the shared static dialog so that a finished screen does not keep it open.
        dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause means a submit callback that arrives later finds no showing
        // dialog to dismiss.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow takes the same path as the back key, including its transition.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismiss and kill progress dialog
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the static reference lets the next showProgressAndSubmit start from an empty
            // slot.
            progressDialog = null;
        }
    }

    /**
     * Set listeners for components
     */
    private void setListeners() {
        // All five bars go through onRatingChanged, which keeps each at 1 star or more.
        priceRatingBar.setOnRatingBarChangeListener(this);
        shopRatingBar.setOnRatingBarChangeListener(this);
        shippingRatingBar.setOnRatingBarChangeListener(this);
        serviceRatingBar.setOnRatingBarChangeListener(this);
        cashbackRatingBar.setOnRatingBarChangeListener(this);

        // In the already-reviewed state this button is the only action, and it closes the screen
        // with no result set.
        alreadyAddedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This button is routed to onClick below, which validates the input before anything is
        // sent.
        submitButton.setOnClickListener(this);
    }

    /**
     * Initialize Views
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();
        submitButton = (Button) findViewById(R.id.btn_submit);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        usernameLabel = (TextView) findViewById(R.id.tv_label_username);
        reviewLabel = (TextView) findViewById(R.id.tv_label_review);
        reviewNoteEditText = (EditText) findViewById(R.id.et_review_note);

        shopRatingLabel = (TextView) findViewById(R.id.txt_activity_user_review_rating_shop);
        shopRatingBar = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_shop);

        priceRatingLabel = (TextView) findViewById(R.id.txt_activity_user_review_rating_price);
        priceRatingBar = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_price);

        shippingRatingLabel = (TextView) findViewById(R.id.txt_activity_user_review_rating_shipping);
        shippingRatingBar = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_shipping);

        serviceRatingLabel = (TextView) findViewById(R.id.txt_activity_user_review_rating_service);
        serviceRatingBar = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_service);

        cashbackRatingLabel = (TextView) findViewById(R.id.txt_activity_user_review_rating_cashback);
        cashbackRatingBar = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_cashback);

        limitText = (TextView) findViewById(R.id.txt_limit);

        reviewEditText = (EditText) findViewById(R.id.et_review);
        alreadyAddedButton = (Button) findViewById(R.id.tv_already_added);
        usernameEditText = (EditText) findViewById(R.id.et_username);
        TextInputLayout inputLayoutEditText = (TextInputLayout) findViewById(R.id.input_layout_etreview);
    }

    /**
     * reads intent data
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        storeName = bundle.getString("Name");
        storeId = bundle.getInt("StoreId");
        imageUrl = bundle.getString("ImageUrl");
        isReview = bundle.getInt("isReview");
        // The default of -1 marks "no position given", which handleSubmitResult checks on success.
        position = bundle.getInt("Position", -1);
    }

    /**
     * Calls api and loads Review Form
     */
    private void loadReviewForm() {

        ApiService apiService = new ApiService(UserReviewActivity.this);

        // The "storeReview" argument is passed to fetchGeneralInfo together with the callback. The
        // form labels are filled only when that callback runs.
        apiService.fetchGeneralInfo(new CompletionListener() {
            @Override
            public void onComplete(Object result) {

                ApiResponseParser responseParser = new ApiResponseParser(UserReviewActivity.this);

                try {
                    // The result is cast to String and parsed as JSON. A non-string result or bad
                    // JSON throws, and the catch below only logs it.
                    final JSONObject json = new JSONObject(((String) result));
                    final String status = json.getString("status");

                    // Every status value leads to showReviewDetails. Only "Success" first stores
                    // fresh labels from "data"; the other branches show whatever the parser
                    // already returns.
                    if (status.equalsIgnoreCase("Success")) {
                        final String dataString = json.getJSONObject("data").toString();
                        responseParser.storeReviewLabels(dataString);

                        showReviewDetails(responseParser.getReviewLabels());
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        showReviewDetails(responseParser.getReviewLabels());
                    } else {
                        showReviewDetails(responseParser.getReviewLabels());
                    }
                } catch (Exception ex) {
                    // If parsing fails, the labels, user name, image and store note are never
                    // filled in.
                    AppUtils.logException(ex);
                }
            }
        }, "storeReview");
    }

    /**
     * stup toolbar
     */
    private void setupToolbar() {

        /**
         * Binding Tool bar
         */
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // storeName comes from the intent, so it must already be read when this runs.
            getSupportActionBar().setTitle(storeName);
        }
    }

    /**
     * Load details of review form
     *
     * @param reviewLabels
     */
    private void showReviewDetails(ReviewLabels reviewLabels) {

        shopRatingLabel.setText(reviewLabels.getRatingLabel());
        priceRatingLabel.setText(reviewLabels.getPriceLabel());
        shippingRatingLabel.setText(reviewLabels.getShippingPriceLabel());
        serviceRatingLabel.setText(reviewLabels.getServiceLabel());
        cashbackRatingLabel.setText(reviewLabels.getCashbackSpeedLabel());
        usernameLabel.setText(reviewLabels.getYourNameLabel());
        reviewLabel.setText(reviewLabels.getCommentsLabel());
        submitButton.setText(reviewLabels.getSubmitLabel());

        // The already-reviewed state hides the review inputs and submit button. It shows one
        // button whose text is the instruction label with %STORE_NAME% replaced.
        if (isReview == 1) {
            reviewEditText.setVisibility(View.GONE);
            usernameEditText.setVisibility(View.GONE);
            usernameLabel.setVisibility(View.GONE);
            reviewLabel.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            alreadyAddedButton.setVisibility(View.VISIBLE);
            String reviewInst = reviewLabels.getReviewInstructionLabel();
            alreadyAddedButton.setText(reviewInst.replace("%STORE_NAME%", storeName));
        }

        ImageLoader imageLoader = new ImageLoader();

        //Get User Data from Database
        UserProfile userProfile = AppDatabase.getInstance(getApplicationContext()).getUserData();
        // The local user record must exist here, since its first and last names are joined with a
        // space to prefill the name field.
        username = userProfile.getFirstName() + " " + userProfile.getLastName();

        //Start Image loading
        imageLoader.loadImage(R.drawable.empty_frame, imageUrl, shopImage, this);

        shopNameText.setText(storeName);
        usernameEditText.setText(username);

        // For example, with the store name "Shop A", a label containing %STORE_NAME% gets "Shop A"
        // in its place before it is shown in the note field.
        String str_template = reviewLabels.getReviewStoreLabel().replace("%STORE_NAME%", storeName);
        reviewNoteEditText.setText(str_template);
    }

    /**
     * Call Api to submit review of shop
     *
     * @return
     */
    protected String[] submitReview() {
        ShopApi shopApi = new ShopApi(context);
        // The user id, the store id as a string, the edited user name, the five doubled ratings
        // and the trimmed text are sent. The callback stores the result and calls
        // handleSubmitResult.
        shopApi.submitReview(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                reviewResponse = (ErrorResult) result;
                handleSubmitResult();
            }
        }, AppConfig.userId, storeId + "", username, shopRating,
                priceRating, shippingRating, serviceRating, cashbackRating, reviewText);
        // Always returns null; the outcome arrives only through the callback.
        return null;
    }

    /**
     * Show result after submiting review
     * <p/>
     * accepts final result
     */
    protected void handleSubmitResult() {
        try {
            // This dismisses without nulling the shared field, unlike dismissProgress. The try
            // only prints a stack trace if dismissing throws.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        switch (reviewResponse.status) {
            case SUCCESS:
                // The OK result carrying isReview = 1 is set only when no Position extra was
                // given. The screen closes only after the user confirms the dialog.
                if (position == -1)
                    setResult(Activity.RESULT_OK, new Intent().putExtra("isReview", 1));

                AppUtils.showConfirmDialog(UserReviewActivity.this, AppUtils.getStringWithAppName(context, R.string.REVIEW_SUCCESS_STRING), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishFromChild(UserReviewActivity.this);
                    }
                }, null);
                break;
            case FAILURE:
                // A FAILURE shows the message from the server response, then marks the result as
                // cancelled with isReview = 0.
                AppUtils.showDialog(UserReviewActivity.this, reviewResponse.message);
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
            case SOME_THING_WENT_WRONG:
                AppUtils.showDialog(UserReviewActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
            // The two database statuses show no dialog; they only set a cancelled result and leave
            // the screen open.
            case DATABASE_EMPTY:
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));

                break;
            case DATABASE_SOME_THING_WENT_WRONG:
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra("isReview", 0));
                break;
        }
    }

    /**
     * Show progress dialog while user's message is submiting to srever
     */
    protected void showProgressAndSubmit() {
        // A new dialog replaces whatever the static field held before.
        progressDialog = new ProgressDialog(UserReviewActivity.this);
        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(false);
        // The dialog cannot be cancelled, so it stays up until handleSubmitResult or the pause and
        // destroy handlers dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The dialog is shown before the request starts, so it covers the whole request.
        submitReview();

        return;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // A bar that reaches 0 is set back to 1 star, so the minimum is 1 star. Any other value is
        // set again as it is.
        if (rating == 0) {
            ratingBar.setRating(1);
        } else {
            ratingBar.setRating(rating);
        }
    }

    public void startSubmit() {
        showProgressAndSubmit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.applyBackTransition(this);
    }

    @Override
    public void onClick(View v) {

        // When offline, nothing is read or validated; only the no-internet dialog is shown.
        if (NetworkUtil.isOnline(UserReviewActivity.this)) {

            reviewText = reviewEditText.getText().toString().trim();
            username = usernameEditText.getText().toString().trim();
            // The star value is doubled and cut to an int, so 3.5 stars becomes "7" and 4 stars
            // becomes "8". A 0-star bar would give "0", which the next line turns into "2".
            shopRating = (int) (shopRatingBar.getRating() * 2) + "";
            shopRating = shopRating.equalsIgnoreCase("0") ? "2" : shopRating;

            priceRating = (int) (priceRatingBar.getRating() * 2) + "";
            priceRating = priceRating.equalsIgnoreCase("0") ? "2" : priceRating;

            shippingRating = (int) (shippingRatingBar.getRating() * 2) + "";
            shippingRating = shippingRating.equalsIgnoreCase("0") ? "2" : shippingRating;

            serviceRating = (int) (serviceRatingBar.getRating() * 2) + "";
            serviceRating = serviceRating.equalsIgnoreCase("0") ? "2" : serviceRating;

            cashbackRating = (int) (cashbackRatingBar.getRating() * 2) + "";
            cashbackRating = cashbackRating.equalsIgnoreCase("0") ? "2" : cashbackRating;

            // The review needs at least 200 characters after trimming. With 199 or fewer, an error
            // is set on the field and it takes focus, and nothing is sent.
            if (reviewText.length() == 0 || reviewText.length() < 200) {
                reviewEditText.setError(AppUtils.getStringWithAppName(context, R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING)); // show error
                reviewEditText.requestFocus();
            } else {
                startSubmit();
                return;
            }
        } else {
            AppUtils.showDialog(UserReviewActivity.this, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }

        return;
    }

    /**
     * Shows how many of 200 characters remain
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() <= 200) {
                // The counter counts untrimmed characters. For example, 150 typed gives "50/200",
                // and 200 gives "0/200". Past 200 it is not updated and keeps its last text.
                String reductedCounterString = String.valueOf(200 - s.length());
                limitText.setText(reductedCounterString + "/200");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
