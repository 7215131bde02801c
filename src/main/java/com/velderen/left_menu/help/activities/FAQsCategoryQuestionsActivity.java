/*
 * Lists the questions of one FAQ category and opens the chosen one. onCreate sets up the toolbar
 * and views, then loadQuestions asks ApiService.fetchFaqQuestions for the category. The callback
 * stores the returned ItemList in the questions field and binds that same list to the ListView
 * through FaqAdapter. onItemClick reads the tapped row from the field, so the field and the
 * adapter must hold the same list. It passes the record's label as the question, its hint as the
 * HTML answer and this screen's title on to FAQAnswerActivity.
 */
package com.velderen.left_menu.help.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;

import app.adapters.FaqAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ValueRecord;
import app.network.ApiService;

/** The questions of one FAQ category; extras "categoryId" (int) and "title". A question opens FAQAnswerActivity. */
public class FAQsCategoryQuestionsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list and is replaced only by a successful result, so row positions index
     * straight into it.
     */
    private ItemList<ValueRecord> questions = new ItemList<>();
    private ListView listView;
    private TextView emptyView;
    private LinearLayout progressContainer;
    /**
     * Kept so the answer screen can show the same title as this one.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_category_questions);
        title = getIntent().getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.toolbar_activity_faq_category_questions);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        listView = findViewById(R.id.activity_faq_category_questions_list);
        emptyView = findViewById(R.id.activity_faq_category_questions_empty_view);
        progressContainer = findViewById(R.id.activity_faq_category_questions_progress_container);
        listView.setOnItemClickListener(this);
        // A missing categoryId extra falls back to 0, which is still sent with the request.
        loadQuestions(getIntent().getIntExtra("categoryId", 0));
    }

    private void loadQuestions(int categoryId) {
        // When offline, only a dialog appears: the progress stays hidden, the list stays empty and
        // nothing retries.
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        progressContainer.setVisibility(View.VISIBLE);
        new ApiService(this).fetchFaqQuestions(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                // The unchecked cast relies on fetchFaqQuestions answering with an
                // ItemList<ValueRecord> or null.
                ItemList<ValueRecord> result = (ItemList<ValueRecord>) response;
                progressContainer.setVisibility(View.GONE);
                // There are three outcomes: SUCCESS binds the list, FAILURE shows the server's
                // message carried in subtitle, and null or any other section shows the generic
                // error.
                if (result != null && result.section == ResultStatus.SUCCESS) {
                    questions = result;
                    // The empty view is toggled only here, so after a failure it keeps whatever
                    // visibility the layout gives it.
                    emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(new FaqAdapter(FAQsCategoryQuestionsActivity.this, result, "top"));
                } else if (result != null && result.section == ResultStatus.FAILURE) {
                    AppUtils.showDialog(FAQsCategoryQuestionsActivity.this, result.subtitle);
                } else {
                    AppUtils.showDialog(FAQsCategoryQuestionsActivity.this, AppUtils.getStringWithAppName(FAQsCategoryQuestionsActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        }, categoryId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into questions because the adapter was built from that same
        // list.
        ValueRecord faq = questions.get(position);
        Intent intent = new Intent(this, FAQAnswerActivity.class);
        intent.putExtra("q", faq.label);
        intent.putExtra("a", faq.hint);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityHelper.applyExitTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
