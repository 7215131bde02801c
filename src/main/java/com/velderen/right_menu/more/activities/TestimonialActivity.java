/*
 * Collects a testimonial (name, email, photo, title, saved amount, a review of 200 to 250
 * characters, star rating and favourite shops) and sends it to the server in two network steps.
 * onCreate reads the label model from the intent, builds the database and ApiService objects,
 * wires the views and listeners, and prefills name and email from the stored profile. The photo
 * comes from the gallery (request 11) or the camera (request 12) through a bottom sheet, and the
 * store list comes from TestimonialAddStoresActivity (request 2); onActivityResult stores the
 * results in fields. On submit, the form is validated and the values are copied into fields.
 * ImageUploadTask then uploads the bitmap, and only when the server reports success does it start
 * TestimonialSubmitTask, which posts the form and marks the profile's testimonial flag.
 */
package com.velderen.right_menu.more.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.testimonial.TestimonialLabels;
import app.network.ApiService;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * App is submitting a testniomial to the server from this activity.For creating a testimonial app is
 * asking for some information and posting this data to the server
 */
public class TestimonialActivity extends AppCompatActivity
{
    /**
     * Content URI of the MediaStore row created before the camera starts. The camera writes the
     * photo there and request 12 reads it back, so it is saved in onSaveInstanceState and restored
     * in onCreate in case the activity is recreated while the camera is open.
     */
    private Uri imageUri;

    /**
     * Default display, fetched again each time a photo is processed. Its pixel width and height
     * choose between the small and large profile thumbnail sizes.
     */
    private static Display display;
    /**
     * Becomes true only after a gallery or camera image has been decoded and shown. The submit
     * validation rejects the form while it is false.
     */
    private boolean hasPhoto = false;
    /**
     * Live character counter for the review field, colored by length band. For example, 150
     * characters show black, 220 show green and 250 show red. At exactly 249 no branch matches, so
     * the color stays as it was.
     */
    private final TextWatcher reviewTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Shows the raw length. The review field has a 250-character LengthFilter, so the
            // counter tops out at 250.
            reviewCounter.setText(String.valueOf(s.length()));
            // Green band is 200 to 248 characters, which matches the 200-character minimum that
            // the submit check enforces.
            if (s.length() > 199 && s.length() < 249)
            {
                reviewCounter.setTextColor(Color.GREEN);
            }
            else if (s.length() < 200)
            {
                reviewCounter.setTextColor(Color.BLACK);
            }
            else if (s.length() > 249)
            {
                reviewCounter.setTextColor(Color.RED);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
    // server request
    private ApiService apiService;
    //ui
    private Toolbar toolbar;
    /**
     * Label views whose texts come from languageModel in initViews; reviewCounter is updated by
     * reviewTextWatcher.
     */
    private TextView titleFieldText, extraInfoDetail, reviewText, reviewCounter;
    private RatingBar ratingBar;
    private ImageView userImage;
    private RelativeLayout chooseImageLayout;
    /**
     * Form inputs read by the submit handler; name and email are prefilled from the stored profile
     * in onCreate.
     */
    private EditText nameField, emailField, titleField, savedAmountField, reviewField;
    /**
     * Profile loaded from the database in initServices. It supplies the prefilled name and email
     * and receives the testimonial flag after a successful submission.
     */
    private UserProfile user;
    private AppDatabase dataStore;
    /**
     * Copies of the form values taken when submit passes validation, so the network tasks read the
     * values as they were at that moment.
     */
    private String savedAmount, reviewDetails;
    /**
     * Server-side image name taken from the upload response and sent as testimonial_image.
     */
    private String imagePath;
    /**
     * Created anew on each tap of the choose-image area. onActivityResult cancels it on any
     * RESULT_OK, so it must have been created before a result arrives.
     */
    BottomSheetDialog bottomSheet;
    private Context context;
    private String userName, userEmail, reviewTitle;
    private float rating;
    /**
     * Image that ImageUploadTask uploads. Gallery picks store the 100x130 scaled version here,
     * while camera shots store the full decoded image.
     */
    private Bitmap bitmap;
    private TextView favoriteField;
    private LinearLayout favoriteContainer;
    /**
     * Comma-separated store ids returned by the store picker, with any trailing comma removed;
     * sent as storeids.
     */
    private String storeIds;
    /**
     * Labels passed in the "languagemodelkey" extra. initViews dereferences them, so they must be
     * read before initViews runs.
     */
    private TestimonialLabels languageModel;
    /**
     * Copied from favoriteField's text at submit time; an empty string fails validation.
     */
    protected String favoriteShops = "";
    /**
     * Shown from onRequestPermissionsResult when a permission was denied and the system reports
     * that a rationale should be shown. RE-TRY runs the permission request again, so the dialog
     * can repeat as long as the user keeps retrying.
     */
    private void showPermissionDeniedDialog()
    {
        new AlertDialog.Builder(this).setTitle("Permission Denied").setMessage("Without those permission the app is unable to save your profile. App needs to get profile image from camera. Are you sure you want to deny this permission?").setNegativeButton("I'M SURE", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setPositiveButton("RE-TRY", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                requestCameraPermission();//again calling the method
            }
        }).show();
    }

    /**
     * Checks camera and storage permissions before opening the camera. On API 23 and up with a
     * permission missing, it asks the system using code 11111, and onRequestPermissionsResult
     * opens the camera. Otherwise it checks WRITE_EXTERNAL_STORAGE and then CAMERA through nested
     * Dexter listeners, and launches the camera only when both are granted. The denial and
     * rationale callbacks are empty, so a denial on those paths does nothing visible.
     */
    private void requestCameraPermission()
    {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!AppUtils.hasPermissions(this, permissions))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Request code 11111 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, 11111);
            }
            else
            {
                // Below API 23 there is no runtime permission dialog, so Dexter reports the
                // install-time state.
                Dexter.checkPermission(new PermissionListener()
                {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response)
                    {

                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response)
                    {
                        Dexter.checkPermission(new PermissionListener()
                        {
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response)
                            {

                            }

                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response)
                            {
                                try
                                {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                    // Creates the empty image row that the camera fills; its URI
                                    // is kept for request 12.
                                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    // Result comes back to onActivityResult as request 12.
                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12);
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                            {

                            }
                        }, Manifest.permission.CAMERA);

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                    {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        else
        {
            // All three permissions are already held here; the same two Dexter checks run and then
            // open the camera.
            Dexter.checkPermission(new PermissionListener()
            {
                @Override
                public void onPermissionDenied(PermissionDeniedResponse response)
                {

                }

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response)
                {
                    Dexter.checkPermission(new PermissionListener()
                    {
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response)
                        {

                        }

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response)
                        {
                            try
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12);
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                        {

                        }
                    }, Manifest.permission.CAMERA);

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * initialize the ui elemets in the activity
     */
    private void initViews()
    {
        // Binds every view and fills the localized labels; languageModel must already be set or
        // the label calls fail.
        userImage = (ImageView) findViewById(R.id.testimonialuserimage);
        nameField = (EditText) findViewById(R.id.testimonialtextfieldname);
        emailField = (EditText) findViewById(R.id.testimonialtextfieldemail);
        favoriteField = (TextView) findViewById(R.id.testimonialfavoritefield);
        TextView favoriteLabel = (TextView) findViewById(R.id.testimonialfavoritetext);
        favoriteField.setText(languageModel.getSelectChoiceLabel());
        favoriteContainer = (LinearLayout) findViewById(R.id.container_testimonialfavoritefield);
        ratingBar = (RatingBar) findViewById(R.id.testimonialratingbar);
        chooseImageLayout = (RelativeLayout) findViewById(R.id.testimonialchooseimagelayout);
        reviewCounter = (TextView) findViewById(R.id.testimonialreviewtextcounter);
        titleField = (EditText) findViewById(R.id.testimonialtitlefield);
        savedAmountField = (EditText) findViewById(R.id.testimonialbespaardfield);
        reviewField = (EditText) findViewById(R.id.testimonialreviewfield);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        extraInfoDetail = (TextView) findViewById(R.id.extrainfodetail);
        titleFieldText = (TextView) findViewById(R.id.testimonialtitlefieldtext);
        titleFieldText.setText(languageModel.getTestimonialTitleLabel());
        // The description label is parsed as HTML, so markup in it is rendered.
        extraInfoDetail.setText(Html.fromHtml(languageModel.getTestimonialDescLabel()));
        reviewText = (TextView) findViewById(R.id.testimonialreviewtext);
        reviewText.setText(languageModel.getTestimonialHeadingLabel());
    }

    /**
     * opening the device camera
     */
    private void openCamera()
    {
        // Inserts an empty MediaStore image row titled temp.jpg and passes its URI as
        // EXTRA_OUTPUT, so the camera saves the full picture there. The result arrives as request
        // 12. Any failure, such as no activity to handle the intent, shows a generic error toast.
        try
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12);
        }
        catch (Exception e)
        {
            Toast.makeText(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * initialize the server communication objects and profile data base object
     */
    private void initServices()
    {
        // Set first because string lookups throughout the class use context.
        context = this;
        dataStore = AppDatabase.getInstance(getApplicationContext());
        // Used for the form submission; ImageUploadTask builds its own ApiService.
        apiService = new ApiService(context);
        // getting the user profile from the database
        user = dataStore.getUserData();
    }

    /**
     * adding button click listener to submit testimonial form
     */
    private void setupSubmitButton()
    {
        Button submitButton = (Button) findViewById(R.id.testimonialbutton);
        // Validates fields in a fixed order and stops at the first failure, so each tap reports
        // one error. The rules are: name and email at least 3 characters each (length only), a
        // photo, title at least 3, a non-empty saved amount, a review of at least 200, and
        // non-empty favourite text. For example, the name "Al" is flagged even if the review is
        // also too short.
        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (!NetworkUtil.isOnline(TestimonialActivity.this))
                {
                    AppUtils.showDialog(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
                else
                {
                    boolean valid = true;
                    // Read before the checks because the last check tests it.
                    TestimonialActivity.this.favoriteShops = TestimonialActivity.this.favoriteField.getText().toString();
                    if (nameField.getText().toString().length() < 3)
                    {
                        nameField.setError(AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_NAME_ERROR));
                        valid = false;
                    }
                    else if (emailField.getText().toString().length() < 3)
                    {
                        emailField.setError(AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_EMAIL_ERROR));
                        valid = false;
                    }
                    else if (!TestimonialActivity.this.hasPhoto)
                    {
                        Toast.makeText(TestimonialActivity.this.context, AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_PHOTO_ERROR), Toast.LENGTH_LONG).show();
                        valid = false;
                    }
                    else if (titleField.getText().toString().length() < 3)
                    {
                        titleField.setError(AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_TITEL_ERROR));
                        valid = false;
                    }
                    else if (savedAmountField.getText().toString().length() == 0)
                    {
                        savedAmountField.setError(AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_BESPAARD_ERROR));
                        valid = false;
                    }
                    else if (reviewField.getText().toString().length() < 200)
                    {
                        reviewField.setError(AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_REVIEW_ERROR));
                        valid = false;
                    }
                    else if (favoriteShops.equalsIgnoreCase(""))
                    {
                        Toast.makeText(TestimonialActivity.this.context, AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), Toast.LENGTH_LONG).show();
                        valid = false;
                    }
                    if (valid == false)
                    {
                        return;
                    }
                    // Snapshot of the form values that the upload and submit tasks read later.
                    userName = nameField.getText().toString();
                    userEmail = emailField.getText().toString();
                    reviewTitle = titleField.getText().toString();
                    savedAmount = savedAmountField.getText().toString();
                    reviewDetails = reviewField.getText().toString();
                    rating = ratingBar.getRating();
                    // Connectivity is checked again just before the upload starts.
                    if (!NetworkUtil.isOnline(TestimonialActivity.this))
                    {
                        AppUtils.showDialog(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                    }
                    else
                    {
                        // The constructor itself shows the progress dialog and starts the upload,
                        // so the object is not kept.
                        new ImageUploadTask();
                    }
                }
            }
        });
    }

    /**
     * adding the toolbar and its properties
     */
    private void setupToolbar()
    {
        // Relies on toolbar having been bound in initViews. The home arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(AppUtils.getStringWithAppName(context, R.string.testimonial));
        }
    }

    /**
     * Handles three request codes: 11 for a gallery pick, 12 for a camera shot and 2 for the store
     * picker. The photo codes are processed only on RESULT_OK. Request 2 is processed for any
     * result code, and exceptions there, for example from null data after a cancel, are caught and
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Closes the image-source sheet once a pick succeeded.
            bottomSheet.cancel();
            if (requestCode == 11)
            {
                // getting the uri of the selected image from gallery
                Uri selectedImage = data.getData();
                try
                {
                    // Gallery image is decoded and first scaled to 100x130; that version is what
                    // gets uploaded.
                    bitmap = AppUtils.decodeBitmapFromUri(selectedImage, this);
                    bitmap = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytearrayoutputstream);
                    display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                    float density = metrics.density;
                    Bitmap profilePhoto;
                    // Screens below 480 px wide and below 800 px tall get a 50x80 thumbnail, and
                    // all others get 100x130. For example, a 720x1280 display uses 100x130. Both
                    // sizes are shaped by ImageLoader.toProfileBitmap.
                    if (display.getWidth() < 480 & display.getHeight() < 800)
                    {
                        profilePhoto = Bitmap.createScaledBitmap(bitmap, 50, 80, true);
                        userImage.setImageBitmap(ImageLoader.toProfileBitmap(profilePhoto));
                    }
                    else 
                    {
                        profilePhoto = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                    }
                    userImage.setImageBitmap(ImageLoader.toProfileBitmap(profilePhoto));
                    // Set only after decoding succeeded; a failure is logged and leaves hasPhoto
                    // unchanged.
                    hasPhoto = true;
                }
                catch (Exception e)
                {
                    AppUtils.logException(e);
                }
            }
            if (requestCode == 12)
            {
                // Looks up the captured image's row by imageUri; managedQuery ties the cursor to
                // the activity's lifecycle.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(imageUri, projection, null, null, null);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String capturedImageFilePath = cursor.getString(column_index_data);
                try
                {
                    // Camera images are decoded from the same URI the camera wrote to and kept at
                    // full size in bitmap for the upload.
                    bitmap = AppUtils.decodeBitmapFromUri(imageUri, this);
                    display = getWindowManager().getDefaultDisplay();
                    Bitmap profilePhoto;
                    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                    float density = metrics.density;
                    if (display.getWidth() < 480 & display.getHeight() < 800)
                    {
                        profilePhoto = Bitmap.createScaledBitmap(bitmap, 50, 80, true);
                        userImage.setImageBitmap(ImageLoader.toProfileBitmap(profilePhoto));
                    }
                    else 
                    {
                        profilePhoto = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                        userImage.setImageBitmap(ImageLoader.toProfileBitmap(profilePhoto));
                    }
                    hasPhoto = true;
                }
                catch (Exception e)
                {
                    AppUtils.logException(e);
                }
            }
        }
        // Result of the store picker: "NAMES" holds the display text and "MESSAGE" the
        // comma-separated ids.
        if (requestCode == 2)
        {
            try
            {
                String shopNames = data.getStringExtra("NAMES");
                this.storeIds = data.getStringExtra("MESSAGE");
                // Drops one trailing comma, so "4,9," becomes "4,9" before it is sent.
                if (this.storeIds.endsWith(","))
                {
                    this.storeIds = this.storeIds.substring(0, this.storeIds.length() - 1);
                }
                this.favoriteField.setText(shopNames);
                // Lets a long list of shop names scroll inside the field.
                this.favoriteField.setMovementMethod(new ScrollingMovementMethod());
            }
            catch (Exception e)
            {
                AppUtils.logException(e);
            }

        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes explicitly and applies the exit animation after the default back handling.
        super.onBackPressed();
        finish();
        ActivityHelper.applyExitTransition(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the camera target URI across recreation so request 12 can still read it.
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restores the camera target saved in onSaveInstanceState.
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.testimonial_activity);
        // Called before initServices creates the ApiService.
        ApiEndpoints.initUrls();
        // Must come before initViews, which reads labels from this model.
        languageModel = (TestimonialLabels) getIntent().getSerializableExtra("languagemodelkey");
        // initServices sets context and loads user, which setupToolbar and the prefill below
        // depend on.
        initServices();
        initViews();
        setupSubmitButton();
        setupToolbar();
        reviewField.addTextChangedListener(reviewTextWatcher);
        // Caps the review at 250 characters, which bounds the counter and its red band.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(250);
        reviewField.setFilters(filterArray);
        // setting the default values in the ui
        nameField.setText(user.getFirstName() + " " + user.getLastName());
        // Places the cursor after the prefilled text.
        nameField.setSelection(nameField.getText().length());
        emailField.setText(user.getEmail());
        emailField.setSelection(emailField.getText().length());
        // Enforces a minimum of one star: any change that leaves the rating below 1.0 snaps it
        // back to 1.0, so the submitted rating is at least 1.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                if (TestimonialActivity.this.ratingBar.getRating() < 1.0)
                {
                    TestimonialActivity.this.ratingBar.setRating(1.0f);
                }
            }
        });
        // Opens the store picker; its result comes back as request 2.
        favoriteContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent_fav = new Intent(TestimonialActivity.this,
                        TestimonialAddStoresActivity.class);
                startActivityForResult(intent_fav,
                        2);
                ActivityHelper.applyTransition(TestimonialActivity.this);
            }
        });
        // button listener for adding an image to the testimonial
        chooseImageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new sheet is inflated on each tap and assigned to bottomSheet, which
                // onActivityResult later cancels.
                bottomSheet = new BottomSheetDialog(TestimonialActivity.this);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialog_list = inflater.inflate(R.layout.customized_alert_dialog, null);
                RelativeLayout rlcamera = (RelativeLayout) dialog_list.findViewById(R.id.rl_container_select_camera);

                RelativeLayout rlgallery = (RelativeLayout) dialog_list.findViewById(R.id.rl_container_select_gallery);
                rlgallery.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        try
                        {
                            Intent galleryIntent = new Intent();
                            galleryIntent.setType("image/*");
                            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                            // Gallery result comes back as request 11.
                            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 11);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                rlcamera.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        // The camera goes through the permission check rather than opening
                        // directly.
                        requestCameraPermission();
                    }
                });

                bottomSheet.setContentView(dialog_list);
                bottomSheet.show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the system dialog raised with code 11111 in requestCameraPermission. For each
        // permission, a denial that the system says deserves a rationale shows the retry dialog;
        // the camera opens when allGranted is true after the loop.
        if (requestCode == 11111)
        {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++)
            {
                String permission = permissions[i];
                allGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean shouldShowRationale = grantResults[i] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission);
                if (!shouldShowRationale)
                {

                }
                else
                {
                    showPermissionDeniedDialog();
                }

            }
            if (allGranted)
            {
                openCamera();
            }

        }

    }

    /**
     * Sends the testimonial form to the server and updates the ui based on the
     * response
     */
    public class TestimonialSubmitTask
    {
        /**
         * Created in showProgress and closed in handleResult.
         */
        private ProgressDialog progressDialog;
        /**
         * Replaced by the ErrorResult delivered to the network callback.
         */
        ErrorResult result = new ErrorResult();

        /**
         * Building the object starts the work: showProgress shows the dialog and then calls
         * submitTestimonial.
         */
        public TestimonialSubmitTask()
        {
            showProgress();
        }

        /*
         * Send a testimonial to the server
         */
        protected String[] submitTestimonial()
        {
            try
            {
                ArrayList<BasicNameValuePair> postValues = new ArrayList<BasicNameValuePair>(8);
                // doubling the star rating before sending it
                if (rating == 1.0f)
                {
                    rating = 2.0f;
                }
                else if (rating == 2.0f)
                {
                    rating = 4.0f;
                }
                else if (rating == 3.0f)
                {
                    rating = 6.0f;
                }
                else if (rating == 4.0f)
                {
                    rating = 8.0f;
                }
                else if (rating == 5.0f)
                {
                    rating = 10.0f;
                }
                // Ten form pairs are posted; the rating goes as a float string such as "8.0".
                postValues.add(new BasicNameValuePair("userid", "" + AppConfig.userId));
                postValues.add(new BasicNameValuePair("name", userName));
                postValues.add(new BasicNameValuePair("email", userEmail));
                postValues.add(new BasicNameValuePair("ip", AppUtils.getBaseUrl()));
                postValues.add(new BasicNameValuePair("title", reviewTitle));
                postValues.add(new BasicNameValuePair("bespaard", savedAmount));
                postValues.add(new BasicNameValuePair("details", reviewDetails));
                postValues.add(new BasicNameValuePair("testimonial_image", imagePath));
                postValues.add(new BasicNameValuePair("storeids", storeIds));
                postValues.add(new BasicNameValuePair("rating", "" + rating));
                // building the user authorization from the stored login
                KeyValuePair credentials = AppDatabase.getInstance(getApplicationContext()).getLogin();
                AppUtils.basicAuthHeader(credentials.key, credentials.value);
                // The response is delivered asynchronously as an ErrorResult and handled in
                // handleResult.
                apiService.postAndReadMessage(new CompletionListener()
                {
                    @Override
                    public void onComplete(Object data)
                    {
                        TestimonialSubmitTask.this.result = (ErrorResult) data;
                        handleResult();
                    }
                }, postValues);
            }
            catch (Exception e)
            {
                AppUtils.logException(e);
            }
            // Always returns null; the outcome arrives only through the callback.
            return null;
        }

        /**
         * Handles the result from server and update the ui accordingly
         */
        protected void handleResult()
        {
            // Closes the progress dialog before any result dialog appears.
            if (progressDialog.isShowing())
            {
                progressDialog.cancel();
            }
            // A status outside these three cases closes the dialog and shows nothing.
            switch (result.status)
            {
                case SUCCESS:
                    {
                        // changing the testimonial value to succefully submitted value
                        user.setTestimonial("Yes");
                        // Marks the in-memory profile as having a testimonial and persists that
                        // flag.
                        dataStore.updateTestimonialFlag(user.getTestimonial());
                        // The success message is prefixed with the name currently in the name
                        // field.
                        AppUtils.showAlertDialog(TestimonialActivity.this, TestimonialActivity.this.nameField.getText().toString() + AppUtils.getStringWithAppName(context, R.string.TESTIMONIAL_SUCCESS_MESSAGE));
                        break;
                    }
                case FAILURE:
                    {
                        AppUtils.showDialog(TestimonialActivity.this, result.message);
                        break;
                    }
                case SOME_THING_WENT_WRONG:
                    {
                        AppUtils.showDialog(TestimonialActivity.this, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        break;
                    }
            }
        }

        /**
         * Display the progress
         */
        protected void showProgress()
        {
            // Non-cancelable, so the user cannot dismiss it while the request runs.
            progressDialog = new ProgressDialog(TestimonialActivity.this);
            progressDialog.setMessage(AppUtils.getStringWithAppName(TestimonialActivity.this.context, R.string.REQUEST_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Submission starts right after the dialog is shown.
            submitTestimonial();
        }
    }

    /**
     * Uploads the testimonial image and, on success, submits the testimonial
     */
    public class ImageUploadTask
    {
        /**
         * Created in showProgress and closed when the upload callback fires.
         */
        public ProgressDialog progressDialog;

        /**
         * Building the object starts the upload through showProgress.
         */
        public ImageUploadTask()
        {
            showProgress();
        }

        /*
         * Upload the selected image to the server
         */
        protected String uploadImage(Void... params)
        {
            ApiService as = new ApiService(TestimonialActivity.this);
            // Uploads the bitmap field; the callback receives the raw response text.
            as.uploadTestimonialImage(new CompletionListener()
            {

                @Override
                public void onComplete(Object data)
                {
                    try
                    {
                        // Closed first so the dialog goes away even if the response cannot be
                        // parsed.
                        progressDialog.cancel();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    String reason = (String) data;
                    try
                    {
                        // The response is parsed as JSON whose "status" field selects one of three
                        // branches.
                        JSONObject json = new JSONObject(reason);
                        ErrorResult result = new ErrorResult();
                        String status = AppUtils.getSafeString(json, "status");

                        try
                        {
                            if (progressDialog.isShowing())
                            {
                                progressDialog.cancel();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // success
                        if (status.equalsIgnoreCase("Success"))
                        {
                            // Keeps the part after the first underscore; for example,
                            // "abc_photo.jpg" yields "photo.jpg". With no underscore, indexOf
                            // returns -1 and the whole path is kept.
                            String path = AppUtils.getSafeString(json, "path");
                            int startIndexNumber = path.indexOf("_");
                            imagePath = path.substring(startIndexNumber + 1);
                            // The form is submitted only after the image upload succeeded, using
                            // imagePath just set.
                            new TestimonialSubmitTask();
                        }
                        // failure
                        else if (status.equalsIgnoreCase("Failure"))
                        {
                            result.status = ResultStatus.FAILURE;
                            result.message = AppUtils.getSafeString(json, "message");
                            AppUtils.showDialog(TestimonialActivity.this, result.message);
                        }
                        // something went wrong
                        else
                        {
                            result.status = ResultStatus.FAILURE;
                            AppUtils.showDialog(TestimonialActivity.this, AppUtils.getStringWithAppName(TestimonialActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }, bitmap);
            // Always returns null; the outcome is handled in the callback.
            return null;
        }

        /** Display the progress*/
        protected void showProgress()
        {
            // Non-cancelable dialog shown for the whole upload.
            progressDialog = new ProgressDialog(TestimonialActivity.this);
            progressDialog.setMessage(AppUtils.getStringWithAppName(TestimonialActivity.this.context, R.string.REQUEST_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Upload starts right after the dialog is shown.
            uploadImage();
        }
    }

}
