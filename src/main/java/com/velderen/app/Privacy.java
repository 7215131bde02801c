/*
 * Shows one legal document (terms, privacy or disclaimer) in a fragment hosted by this activity.
 * The document key comes from the "Class" extra or, failing that, the "Class" query parameter of
 * the launching URI. getScreenTitle turns that key into the toolbar title and stores it in Check
 * as a side effect. onCreate then passes Check, with a fixed source of "register", to
 * LegalDocumentFragment, so the toolbar must be set up before the fragment arguments are built.
 */
package com.velderen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.legal.LegalDocumentFragment;

import java.util.ArrayList;

public class Privacy extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Document key filled in by getScreenTitle; it stays null until that method runs.
     */
    private String Check;

    private ArrayList<String> mOfferType = new ArrayList<>();

    // Set Views
    private void setView() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        FrameLayout f_activity_privacy = (FrameLayout) findViewById(R.id.flayout_activity_privacy);
    }

    // Title for the requested document, read from the extras or the deep link
    private String getScreenTitle() {

        String Title = "";
        Intent i = getIntent();
        if (i != null) {

            Check = getIntent().getStringExtra("Class");

            // The extra takes priority; the query parameter of the launching URI is read only when
            // no "Class" extra was passed.
            if(Check==null){
                Check = getIntent().getData().getQueryParameter("Class");
            }

            Uri uri = getIntent().getData();

            // Matching is case-insensitive against the app-name-formatted title strings, so the
            // key must equal one of those titles to be recognised.
            if (AppUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE).equalsIgnoreCase(Check)) {
                Title = AppUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
            } else if (AppUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE).equalsIgnoreCase(Check)) {
                Title = AppUtils.getStringWithAppName(this, R.string.PRIVACY_SCREEN_TITLE);
            } else if (AppUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE).equalsIgnoreCase(Check)) {
                Title = AppUtils.getStringWithAppName(this, R.string.DISCLAIMER_SCREEN_TITLE);
            } else {
                // An unrecognised key still opens the screen: a toast is shown and the raw key
                // becomes the title.
                Toast.makeText(Privacy.this, AppUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_SHORT).show();
                Title = Check;
            }
        } else {
            // With no intent at all the terms title is the default.
            Title = AppUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE);
        }

        return Title;
    }

    // Activity Set Up With ToolBar
    private void setUpToolbar() {

        setSupportActionBar(toolbar);

        // get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // getScreenTitle runs only when the action bar exists, and that is also where Check
            // gets its value.
            ab.setTitle(getScreenTitle());
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // After the default back handling, finishing explicitly and applying the exit transition
        // gives the screen its custom closing animation.
        this.finish();
        ActivityHelper.applyExitTransition(Privacy.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setView();
        setUpToolbar();

        // Built after setUpToolbar so that Check has already been read from the intent.
        Bundle args = new Bundle();
        args.putString("Class", Check);
        args.putString("source", "register");

        Fragment fragment = new LegalDocumentFragment();
        fragment.setArguments(args);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.flayout_activity_privacy, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        switch (id) {

            case android.R.id.home:

                // The Up arrow behaves exactly like the back button.
                onBackPressed();

                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
