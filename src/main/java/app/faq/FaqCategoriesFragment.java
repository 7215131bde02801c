/*
 * Lists FAQ categories fetched from the server and opens a questions screen for the tapped one.
 * onCreateView binds the views, reads an optional "title" argument, registers the row click
 * listener and starts the fetch. The callback replaces the category list, hides the progress
 * container and picks what to show from the list's section status. Tapping a row passes that
 * category's code and the title on to the next activity.
 */
package app.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQsCategoryQuestionsActivity;

import app.adapters.FaqAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ValueRecord;
import app.network.ApiService;

public class FaqCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener
{
    ListView listView;
    TextView emptyText;
    /**
     * Starts empty and is replaced wholesale by the fetch result; onItemClick indexes it by row
     * position, so it must be the same list the adapter shows.
     */
    ItemList<ValueRecord> categories = new ItemList<>();
    FaqAdapter adapter;
    LinearLayout progressContainer;
    String title;
    private ProgressBar progressBar;
    public FaqCategoriesFragment()
    {
    }
    private void setListener()
    {
        listView.setOnItemClickListener(this);
    }
    private void loadCategories()
    {
        // When offline, a dialog is shown and the progress container is never made visible.
        if(!NetworkUtil.isOnline(getActivity()))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(),R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        ApiService apiService = new ApiService(getActivity());
        progressContainer.setVisibility(View.VISIBLE);
        apiService.fetchFaqCategories(new CompletionListener()
        {
            @Override
            public void onComplete(Object response)
            {
                // The response is an ItemList whose section field carries the status and whose
                // subtitle carries the server message on failure.
                ItemList<ValueRecord> result = (ItemList<ValueRecord>)response;
                categories = result;
                progressContainer.setVisibility(View.GONE);
                // An empty list reveals the empty text whatever the status, and the status branch
                // still runs; a failure with no items therefore shows both the empty text and a
                // dialog.
                if(result.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }
                // A section value outside these three cases only hides the progress container.
                if (result.section == ResultStatus.SUCCESS)
                {
                    adapter = new FaqAdapter(getActivity(),result,"cat");
                    listView.setAdapter(adapter);
                }
                else if (result.section == ResultStatus.FAILURE)
                {
                    AppUtils.showDialog(getActivity(), result.subtitle);
                }
                else if (result.section == ResultStatus.SOME_THING_WENT_WRONG)
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });

    }
    private void bindViews(View view)
    {
        listView = (ListView)view.findViewById(R.id.fragment_faqs_categories_mainListView);
        emptyText = (TextView)view.findViewById(R.id.fragment_faqs_categories_text_view);
        progressContainer =(LinearLayout)view.findViewById(R.id.fragment_faqs_categories_progress_container);
        progressBar = (ProgressBar)view.findViewById(R.id.fragment_faqs_categories_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_faqs_categories, container, false);
        bindViews(view);
        try
        {
            // A missing key yields "temp". When there are no arguments, getArguments() returns
            // null, the exception is caught, and title stays null.
            title = getArguments().getString("title","temp");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setListener();
        loadCategories();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
            // The row position maps straight to a categories index, because the adapter was built
            // from this same list.
            ValueRecord item = categories.get(position);
            Intent I = new Intent(getActivity(), FAQsCategoryQuestionsActivity.class);
            I.putExtra("categoryId",item.code);
            I.putExtra("title",title);
            startActivity(I);
        }

}
