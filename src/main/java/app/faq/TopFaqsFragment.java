/*
 * Shows a list of top FAQ entries fetched from the server and opens an answer screen for the
 * tapped entry. onCreateView binds the views, reads an optional "title" argument, attaches the
 * click listener and then starts loadFaqs. The fetch callback replaces the faqs field and builds
 * the adapter from that same list, so onItemClick can index faqs with the list position. The title
 * from the arguments is passed on to the answer screen unchanged.
 */
package app.faq;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.FAQAnswerActivity;

import app.adapters.FaqAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ValueRecord;
import app.network.ApiService;

public class TopFaqsFragment extends Fragment implements ListView.OnItemClickListener {
      /**
       * Replaced as a whole by each fetch result; onItemClick reads from it by position.
       */
      ItemList<ValueRecord> faqs = new ItemList<>();
      FaqAdapter adapter;

    ListView listView;
    TextView emptyView;
    LinearLayout progressContainer;
    private ProgressBar progressBar;

    String title;

    private void setListener() {
        listView.setOnItemClickListener(this);
    }

    private void loadFaqs() {
        // When offline, a dialog is shown and the method returns before the spinner appears, so
        // the list stays empty and the empty view stays hidden.
        if (!NetworkUtil.isOnline(getActivity())) {
            String msg = AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG);
            AppUtils.showDialog(getActivity(), msg);
            return;
        }

        ApiService client = new ApiService(getActivity());

        progressContainer.setVisibility(View.VISIBLE);
        // The callback hides the spinner before checking the outcome, then branches on
        // response.section; a status that matches none of the three branches leaves the list
        // without an adapter and shows no message.
        client.fetchTopFaqs(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                ItemList<ValueRecord> response = (ItemList<ValueRecord>) result;
                faqs = response;

                progressContainer.setVisibility(View.GONE);
                // This check is separate from the status check, so an empty FAILURE response shows
                // both the empty text and the dialog.
                if (response.size() == 0) emptyView.setVisibility(View.VISIBLE);
                if (response.section == ResultStatus.SUCCESS) {
                    adapter = new FaqAdapter(getActivity(), response, "top");
                    listView.setAdapter(adapter);
                } else if (response.section == ResultStatus.FAILURE) {
                    AppUtils.showDialog(getActivity(), response.subtitle);
                } else if (response.section == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }

        }, 0, 10);
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.fragment_top_faqs_mainListView);
        emptyView= (TextView) rootView.findViewById(R.id.fragment_top_faqs_text_view);
        progressContainer = rootView.findViewById(R.id.fragment_top_faqs_progress_container);
        progressBar = rootView.findViewById(R.id.fragment_top_faqs_progress_bar);
        // Tints the indeterminate spinner with the primary color by multiplying it over the
        // drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_top_faqs, container, false);
        bindViews(rootView);
        // getArguments() returns null when the fragment was created without arguments; the
        // exception is caught, title stays null, and null is then sent as the "title" extra.
        try {
            title = getArguments().getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListener();
        loadFaqs();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // label is sent as the "q" extra and hint as the "a" extra.
        ValueRecord faq = faqs.get(position);

            Intent intent = new Intent(getActivity(), FAQAnswerActivity.class);
            intent.putExtra("q", faq.label);
            intent.putExtra("a", faq.hint);
            intent.putExtra("title", title);

            startActivity(intent);

    }
}
