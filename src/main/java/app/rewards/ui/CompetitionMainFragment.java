/*
 * Loads the competition list from ApiService.fetchHomeSections and shows it in a RecyclerView, or
 * shows an empty layout instead. onCreateView sets up the service and the views, then showLoading
 * reveals the spinner and starts the request. The request's callback stores the result in the
 * static competitions field and calls showCompetitions. showCompetitions shows any connectivity or
 * error dialog, picks the list or the empty layout, sets the heading and explanation text, and
 * hides the spinner. The options menu hides two items while this screen is shown.
 */
package app.rewards.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.competition.list.CompetitionListAdapter;
import app.db.AppDatabase;
import app.model.Competition2;
import app.network.ApiService;

public class CompetitionMainFragment extends Fragment {

    CompetitionListAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private ApiService service;

    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private RelativeLayout listContainer;
    private TextView headingText;
    private TextView explanationText;

    /**
     * Static, so the latest result is shared by every instance of this fragment; each completed
     * request replaces it before showCompetitions reads it.
     */
    public static ItemList<Competition2> competitions;

    /**
     * @desc Service Initialization.
     */
    private void initServices() {
        // The context is set here, before bindViews runs, because bindViews needs it to build the
        // heading string.
        context = getActivity();
        // The returned database instance is not kept here.
        AppDatabase.getInstance(getActivity().getApplicationContext());
        service = new ApiService(context);
    }

    /**
     * @desc View Binding
     */
    private void bindViews(View view) {

        emptyText = (TextView) view.findViewById(R.id.empty_view_no_data);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        listContainer = (RelativeLayout) view.findViewById(R.id.container_rv_comp);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_competition);
        headingText = (TextView) view.findViewById(R.id.competition_heading);
        explanationText = (TextView) view.findViewById(R.id.competition_explanation);

        headingText.setText(AppUtils.getStringWithAppName(context, R.string.COMPETITION_HEADING_STRING));

        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progres_competition_main);
        progressBar = (ProgressBar) view.findViewById(R.id.progres_competition_main);

        // Tints the indeterminate spinner with the primary color; MULTIPLY combines that color
        // with the drawable's existing pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * @desc Shows the loaded competitions, or the empty view when there are none.
     */
    protected void showCompetitions() {

        // Skips all view work once the fragment is detached, since the callback can arrive after
        // the activity has gone.
        if (getActivity() != null) {

            // The offline or failure dialog only informs the user; the method still fills the list
            // or the empty layout from whatever competitions holds.
            if (!NetworkUtil.isOnline(getActivity())) {

                if (getActivity() != null) {
                    AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            } else {

                if (competitions.section == ResultStatus.SOME_THING_WENT_WRONG || competitions.section == ResultStatus.FAILURE) {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }

            // Exactly two entries bring up the empty layout; any other size, including zero or
            // one, takes the list branch.
            if (competitions.size() == 2) {

                emptyLayout.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                emptyText.setText(AppUtils.getStringWithAppName(context, R.string.LADENACTIES_EMPTY_STRING));
            } else {

                emptyLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                // Becomes true at the first entry whose category is not "header" (ignoring case)
                // and whose winnerNames is empty. Example: for entries header, A with winner "X",
                // B with winner "", it turns true at B and the loop stops.
                boolean typesExists = false;
                for (int a = 0; a < competitions.size(); a++) {

                    if (!competitions.get(a).category.equalsIgnoreCase("header")) {

                        if (competitions.get(a).winnerNames.equalsIgnoreCase("")) {

                            typesExists = true;
                            break;
                        }

                    }
                }

                // With no such entry, the explanation text is filled in; with one, both the
                // heading and the explanation are hidden instead.
                if (typesExists == false) {

                    explanationText.setText(AppUtils.getStringWithAppName(context, R.string.COMPETITION_EXPLANATION_STRING));
                } else {
                    explanationText.setVisibility(View.GONE);
                    headingText.setVisibility(View.GONE);
                }

                // A new adapter is built on every call, so a repeated load replaces the old list
                // as a whole.
                adapter = new CompetitionListAdapter(competitions, getActivity());
                recyclerView.setAdapter(adapter);
            }

            // Runs in both branches, so the spinner goes away whether the list or the empty layout
            // was shown.
            progressContainer.setVisibility(View.GONE);
        }
    }


    /**
     * @desc Shows Loading view and invoke LoadData method for requesting data from service.
     */
    protected void showLoading() {

        progressContainer.setVisibility(View.VISIBLE);
        loadCompetitions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // findItem returns null when the menu lacks that id, so the inflated menu must contain
        // both items or setVisible throws.
        MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(false);

        MenuItem crownItem = menu.findItem(R.id.menu_button_crown);
        crownItem.setVisible(false);
    }

    /**
     * @desc Inflates Layout and shows Main view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_competition_main, container, false);
        // The order matters: initServices supplies the context that bindViews needs, and
        // showLoading needs the views that bindViews finds.
        initServices();
        bindViews(view);
        setHasOptionsMenu(true);
        showLoading();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * @desc Requests the competitions from the service.
     */
    protected void loadCompetitions() {

        service.fetchHomeSections(new CompletionListener() {
            @Override
            public void onComplete(Object data) {

                // Unchecked cast; the service must deliver an ItemList of Competition2, or a
                // ClassCastException follows.
                competitions = (ItemList<Competition2>) data;
                showCompetitions();
            }
        });
    }
}
