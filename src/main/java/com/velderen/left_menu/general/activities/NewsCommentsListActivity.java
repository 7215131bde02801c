/*
 * Lists the comments of one news item and lets the user post a new one. The initial list and the
 * news id arrive as intent extras, and the ListView's adapter is bound to the comments list. A
 * successful post triggers loadComments, which refills that same list from the server and
 * refreshes the adapter. A static ProgressDialog covers the post request and is dismissed when the
 * activity pauses or is destroyed. onCreate must bind the views before readIntentExtras, which
 * uses the list and the empty view.
 */
package com.velderen.left_menu.general.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.github.clans.fab.FloatingActionButton;

import app.main.ui.adapters.CommentsAdapter;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.model.ErrorResult;
import app.model.OrderSummary;
import app.network.ApiService;

import java.util.ArrayList;

public class NewsCommentsListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one dialog reference is shared by every instance of this activity;
     * dismissProgress sets it back to null.
     */
    public static ProgressDialog progressDialog;
    private ListView commentsList;
    private TextView emptyView;
    private FloatingActionButton addCommentButton;
    private EditText messageInput;
    /**
     * Replaced by the intent extra in readIntentExtras. The adapter holds that exact list object,
     * so later updates must change it in place rather than reassign it.
     */
    private ArrayList<OrderSummary> comments = new ArrayList<>();
    /**
     * Read from the "Newsid" extra and sent with every fetch and post.
     */
    private int newsId;
    /**
     * Written by onClick just before postComment sends it.
     */
    private String commentText;
    private CommentsAdapter adapter;

    private void loadComments() {
        ApiService service = new ApiService(this);
        service.fetchComments(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast without checks; its section field carries the outcome and
                // subtitle carries the server's failure message.
                ItemList<OrderSummary> commentErrorResult = (ItemList<OrderSummary>) response;
                ResultStatus status = commentErrorResult.section;
                if (status == ResultStatus.SUCCESS) {
                    // Clearing and refilling in place keeps the adapter pointing at current data:
                    // two shown comments plus a new post give three rows after
                    // notifyDataSetChanged.
                    comments.clear(); comments.addAll(commentErrorResult);
                    if (adapter == null) {
                        // The adapter is still null when the activity opened with no comments, so
                        // the first successful load creates it.
                        setupAdapter();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (status == ResultStatus.FAILURE) {
                    AppUtils.showDialog(NewsCommentsListActivity.this, commentErrorResult.subtitle);
                } else if (status == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(NewsCommentsListActivity.this, AppUtils.getStringWithAppName(NewsCommentsListActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, newsId);
    }

    private void dismissProgress() {
        // Checking isShowing avoids dismissing a dialog that has already gone away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void bindViews() {
        commentsList = findViewById(R.id.activity_news_comments_list);
        emptyView = findViewById(R.id.activity_news_comments_list_empty_text_view);
        addCommentButton = findViewById(R.id.btn_fab_add_comment);
        messageInput = findViewById(R.id.et_activity_news_comments_list_message_text);
    }

    private void setupAdapter() {
        adapter = new CommentsAdapter(this, comments);
        commentsList.setAdapter(adapter);
    }

    private void setListeners() {
        addCommentButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_news_comments_list);
        {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(AppUtils.getStringWithAppName(this, R.string.COMMENTS_STRING));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    private void readIntentExtras() {
        this.comments = (ArrayList<OrderSummary>) getIntent()
                .getSerializableExtra("CommentsArrayList");
        // The ListView shows emptyView whenever its adapter is missing or empty.
        commentsList.setEmptyView(emptyView);

        if (comments.size() > 0) {
            setupAdapter();
        } else {
            // With no initial comments the adapter is not created yet; loadComments creates it
            // later.
            emptyView.setText(AppUtils.getStringWithAppName(this, R.string.NO_COMMENT_AVAILABLE_STRING));
        }

        Bundle newsBun = getIntent().getExtras();
        if (newsBun != null) {
            newsId = newsBun.getInt("Newsid");
            newsBun.getString("title");
        }
    }

    private void postComment() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so a back press cannot dismiss it before the callback arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService service = new ApiService(this);
        service.postNewsComment(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                ErrorResult result = (ErrorResult) response;
                ResultStatus status = result.status;
                if (status == ResultStatus.SUCCESS) {
                    // Reloading after a successful post makes the new comment appear in the list.
                    loadComments();
                    try {
                        // The try blocks catch a null dialog, which happens if onPause cleared it
                        // while the request was running.
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    AppUtils.showDialog(NewsCommentsListActivity.this, result.message);
                } else if (status == ResultStatus.FAILURE) {
                    AppUtils.showDialog(NewsCommentsListActivity.this, result.message);
                } else if (status == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(NewsCommentsListActivity.this, AppUtils.getStringWithAppName(NewsCommentsListActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
                // Runs for every status, so the dialog closes on failure too.
                try {
                    progressDialog.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, newsId, commentText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityHelper.afterFinish(this);
    }

    @Override
    public void onClick(View v) {
        commentText = messageInput.getText().toString();
        // Accepts 10 to 299 characters: a 9-character text such as "Nice post" gets the length
        // error, while a 10-character one is posted.
        if (commentText.length() > 9 && commentText.length() < 300) {
            postComment();
        } else {
            AppUtils.showDialog(NewsCommentsListActivity.this, AppUtils.getStringWithAppName(this, R.string.NEWS_COMMENT_LENGTH_ERROR_STRING));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comments_list);
        setupToolbar();
        bindViews();
        // Done before any ApiService request is made.
        ApiEndpoints.initUrls();
        readIntentExtras();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }
}
