/*
 * Shows one news item from an intent extra: its title, date and HTML body in a WebView, up to two
 * comment previews and a link to the full comment list. loadDetail reads the extras, sets title
 * and newsId, loads the body and then calls loadComments, whose callback hides the progress panel
 * and fills the preview slots. linkClient routes web links tapped in the body to
 * WebDisplayActivity, gated by the shared ApiConfig.externalLinkOpened flag. Posting a comment
 * uses a static ProgressDialog and reloads the comments on success. Back and the up arrow first
 * step back through WebView history.
 */
package com.velderen.left_menu.general.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.app.WebDisplayActivity;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.model.ErrorResult;
import app.model.OrderSummary;
import app.model.StoreDetail;
import app.network.ApiService;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and shared by every instance; dismissProgress clears it on pause and on destroy.
     */
    public static ProgressDialog progressDialog;

    TextView titleView;
    TextView dateView;
    WebView contentWebView;
    TextView commentsLink;

    /**
     * Starts as an empty ItemList, so tapping the comments link before loading finishes still
     * passes a list. It is replaced by the fetched list on success.
     */
    ItemList<OrderSummary> commentList = new ItemList<>();
    /**
     * Holds the latest fetch result of any status; showComments reads its first two entries.
     */
    private ItemList<OrderSummary> comments;

    private FloatingActionButton addCommentButton;

    LinearLayout progressContainer;
    private EditText messageInput;
    private int newsId;

    WebViewClient linkClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        // Called on platform versions before API 24; the overload below applies the same check to
        // requests on API 24 and up.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Only http and https links are intercepted; other schemes return false and are
                // left to the WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Web links open once in the in-app browser
                    if (!ApiConfig.externalLinkOpened) {
                        Intent intent = new Intent(NewsDetailActivity.this, WebDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        // Once the flag is true, later links are not intercepted and return false,
                        // so the WebView navigates to them itself and goBackOrFinish later steps
                        // back out of them.
                        ApiConfig.externalLinkOpened = true;
                        // Returning true tells the WebView not to load the URL, because
                        // WebDisplayActivity shows it.
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and the link falls through to normal WebView loading.
                e.printStackTrace();
            }
            return false;
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (!ApiConfig.externalLinkOpened) {
                        Intent intent = new Intent(NewsDetailActivity.this, WebDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        ApiConfig.externalLinkOpened = true;
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    /**
     * Set from the "title" extra in loadDetail, then used for the toolbar and passed to
     * WebDisplayActivity.
     */
    String title;

    private void loadComments() {
        ApiService service = new ApiService(this);
        service.fetchComments(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                comments = (ItemList<OrderSummary>) response;
                // Hidden for every status, so the panel shown in loadDetail disappears once the
                // comments request answers.
                progressContainer.setVisibility(View.GONE);
                if (comments.section == ResultStatus.SUCCESS) {
                    // Keeps the list that the comments link passes to NewsCommentsListActivity in
                    // step with what is shown.
                    commentList = comments;
                    int count = comments.size();
                    if (count > 0) {
                        commentsLink.setVisibility(View.VISIBLE);
                        // The count is prefixed to the localized label: three comments give "3 "
                        // followed by the label text.
                        commentsLink.setText(count + " " + AppUtils.getStringWithAppName(NewsDetailActivity.this, R.string.COMMENTS_STRING));
                        showComments();
                    } else {
                        hideCommentViews();
                        // With zero comments the link shows only the label and both preview slots
                        // are hidden.
                        commentsLink.setText(AppUtils.getStringWithAppName(NewsDetailActivity.this, R.string.COMMENTS_STRING));
                    }
                } else if (comments.section == ResultStatus.FAILURE) {
                    hideCommentViews();
                    AppUtils.showDialog(NewsDetailActivity.this, comments.subtitle);
                } else if (comments.section == ResultStatus.SOME_THING_WENT_WRONG) {
                    // On this status the preview slots keep their previous visibility and only a
                    // dialog appears.
                    AppUtils.showDialog(com.velderen.left_menu.general.activities.NewsDetailActivity.this, AppUtils.getStringWithAppName(com.velderen.left_menu.general.activities.NewsDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }

            }
        }, newsId);
    }

    private void setListeners() {
        commentsLink.setOnClickListener(this);
        addCommentButton.setOnClickListener(this);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called only when the list has at least one entry; with exactly one, the second slot is left
     * as it was.
     */
    private void showComments() {
        bindComment(R.id.inc_first_comment, comments.get(0));
        if (comments.size() > 1) {
            bindComment(R.id.inc_second_comment, comments.get(1));
        }
    }

    private void goBackOrFinish() {
        // Pages opened from links inside the body build WebView history, so back first returns to
        // the article.
        if (contentWebView.canGoBack()) {
            contentWebView.goBack();
        } else {
            finish();
        }
    }

    private void hideCommentViews() {
        RelativeLayout firstComment = findViewById(R.id.inc_first_comment);
        RelativeLayout secondComment = findViewById(R.id.inc_second_comment);
        firstComment.setVisibility(View.GONE);
        secondComment.setVisibility(View.GONE);
    }

    private void bindViews() {
        titleView = findViewById(R.id.activity_news_complete_title);
        dateView = findViewById(R.id.activity_news_complete_date_publish);
        contentWebView = findViewById(R.id.activity_news_complete_webview);
        commentsLink = findViewById(R.id.activity_news_comments_link);
        progressContainer = findViewById(R.id.fragment_balance_progress_container);
        addCommentButton = findViewById(R.id.btn_fab_add_comment);
        messageInput = findViewById(R.id.et_activity_news_comments_list_message_text);
    }

    private void applyFonts() {
        titleView.setTypeface(AppUtils.getRegularTypeface(this));
        dateView.setTypeface(AppUtils.getRegularTypeface(this));
        commentsLink.setTypeface(AppUtils.getBoldTypeface(this));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_news_detail);
        {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

        }

    }

    private void loadDetail() {
        Bundle newsBun = getIntent().getExtras();
        StoreDetail detail = new StoreDetail();

        if (newsBun != null) {
            detail = (StoreDetail) newsBun.getSerializable("NewsDetail");
            title = newsBun.getString("title");

        }
        progressContainer.setVisibility(View.VISIBLE);
        // StoreDetail's count is taken as the news id for fetching and posting comments; note is
        // the title, url the date line and name the HTML body.
        newsId = detail.count;
        titleView.setText(detail.note);
        dateView.setText(detail.url);
        // SINGLE_COLUMN fits content to the screen width, and JavaScript is enabled for the
        // article body.
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        String summary = detail.name;
        String mime = "text/html; charset=utf-8";
        // The inline style keeps images within 98% of the width, centred and with auto height, and
        // removes the left margin from paragraphs.
        String header =
                "<html><head> <style>p {margin-left: 0px !important;}" +
                        " img {max-width:98% !important;height:auto !important; display: block; margin: 0 auto;}" +
                        "</style></head><body width='100%'>";
        // Turns site-relative links into absolute https addresses, which resolve despite the null
        // base URL and also match the scheme check in linkClient.
        summary = summary.replaceAll("a href=\"/", "a href=\"https://www.panel-site.example/");
        summary = header + summary + "</br></body></html>";
        String encoding = "UTF-8";
        contentWebView.loadDataWithBaseURL(null, summary, mime, encoding, null);
        contentWebView.setWebViewClient(linkClient);
        // Comments load after the body is set; their callback hides the progress panel shown
        // above.
        loadComments();
    }

    private void postComment(String msgInput) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService service = new ApiService(this);
        service.postNewsComment(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                ErrorResult result = (ErrorResult) response;
                ResultStatus status = result.status;
                if (status == ResultStatus.SUCCESS) {
                    // Reloading updates the count link and the previews with the new comment.
                    loadComments();
                    try {
                        // The try blocks catch a null dialog, which occurs if onPause cleared it
                        // before the callback ran.
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    AppUtils.showDialog(com.velderen.left_menu.general.activities.NewsDetailActivity.this, result.message);
                } else if (status == ResultStatus.FAILURE) {
                    AppUtils.showDialog(com.velderen.left_menu.general.activities.NewsDetailActivity.this, result.message);
                } else if (status == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(com.velderen.left_menu.general.activities.NewsDetailActivity.this, AppUtils.getStringWithAppName(com.velderen.left_menu.general.activities.NewsDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
                // Runs for every status, so the dialog closes on failure as well.
                try {
                    progressDialog.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, newsId, msgInput);
    }


    public void bindComment(int id, OrderSummary comment) {
        RelativeLayout commentContainer = findViewById(id);
        commentContainer.setVisibility(View.VISIBLE);
        TextView textView = commentContainer.findViewById(R.id.comment);
        TextView userName = commentContainer.findViewById(R.id.user_name);
        RelativeLayout replyContainer = commentContainer.findViewById(R.id.layout_reply_comment);
        // The reply area is always hidden in these previews.
        replyContainer.setVisibility(View.GONE);
        // Both the literal strings "null" and "(null)" count as no value and are shown as an empty
        // name.
        if (comment.status.equalsIgnoreCase("null") || comment.status.equalsIgnoreCase("(null)")) {
            // The spaces separate the name from orderId on the same line.
            userName.setText(AppUtils.replaceUserPlaceholders("") + "           " + comment.orderId);
        } else {
            userName.setText(AppUtils.replaceUserPlaceholders(comment.status) + "           " + comment.orderId);
        }
        // comment.date carries the comment text shown here, with the same handling of "null".
        if (comment.date.equalsIgnoreCase("null") || comment.date.equalsIgnoreCase("(null)")) {
            textView.setText(AppUtils.replaceUserPlaceholders(""));
        } else {
            textView.setText(AppUtils.replaceUserPlaceholders(comment.date));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_news_comments_link:

                final Intent intent = new Intent(com.velderen.left_menu.general.activities.NewsDetailActivity.this, NewsCommentsListActivity.class);
                // commentList is the last successful fetch, or empty if none has finished yet.
                intent.putExtra("CommentsArrayList", commentList);
                intent.putExtra("Newsid", newsId);
                ActivityHelper.beforeStart(this);
                startActivity(intent);
                break;

            case R.id.btn_fab_add_comment:
                String msgInput = messageInput.getText().toString();
                // Same 10 to 299 character rule as the list screen.
                if (msgInput.length() > 9 && msgInput.length() < 300) {
                    postComment(msgInput);
                    // msgInput already holds the text, so clearing the field right after starting
                    // the post does not change what is sent.
                    messageInput.getText().clear();
                } else {
                    AppUtils.showDialog(com.velderen.left_menu.general.activities.NewsDetailActivity.this, AppUtils.getStringWithAppName(com.velderen.left_menu.general.activities.NewsDetailActivity.this, R.string.NEWS_COMMENT_LENGTH_ERROR_STRING));
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ApiEndpoints.initUrls();
        bindViews();
        applyFonts();
        // Must run before setupToolbar, because it sets title, which the toolbar shows.
        loadDetail();
        setupToolbar();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 0 and 4 are the platform values of KeyEvent.ACTION_DOWN and KEYCODE_BACK, so a back key
        // press goes to goBackOrFinish and is consumed.
        if ((event.getAction() == 0) && (keyCode == 4)) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow takes the same WebView history step as the back key.
            goBackOrFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
