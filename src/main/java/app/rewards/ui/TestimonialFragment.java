/*
 * Shows the testimonial list in two stages. First, requestTestimonials fetches the screen labels
 * with fetchGeneralInfo under a blocking dialog; only when they arrive does it set up the add
 * button and the layout manager and call showLoading. showLoading reveals the inline spinner and
 * calls fetchAndCacheOrders, whose result goes to onTestimonialsLoaded. That method shows the
 * empty text, an error dialog or the list, then slides the spinner away. The list first shows at
 * most pageSize rows, the scroll listener adds five more as the user nears the end, and onResume
 * reapplies the add button's visibility.
 */
package app.rewards.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.more.activities.TestimonialActivity;
import com.github.clans.fab.FloatingActionButton;

import app.adapter.TestimonialAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.Testimonial;
import app.network.ApiService;
import app.testimonial.TestimonialLabels;

import org.json.JSONObject;

public class TestimonialFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private ApiService service;
    private AppDatabase session;
    private ItemList<Testimonial> testimonials;
    private TestimonialAdapter adapter = null;
    private Context context;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private Menu menu;
    private TestimonialLabels languageModel;
    private FloatingActionButton addButton;

    /**
     * Starts at 10 and serves as both the initial visible count and the running page limit; the
     * scroll listener grows it in place, and nothing resets it while the fragment lives.
     */
    private int pageSize = 10;
    /**
     * The values last read by the scroll listener, kept as fields but read only inside onScrolled.
     */
    int itemCount, lastVisible;


    /**
     * Static, so the callback reaches the dialog shown by the most recent request.
     */
    public static ProgressDialog progressDialog;

    /**
     * @desc View Binding
     */
    private void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_testimonial_recyclerview);

        emptyText = (TextView) view.findViewById(R.id.testimonial_empty_view);
        // The empty text is set once here and stays hidden until onTestimonialsLoaded finds no
        // data.
        emptyText.setText(AppUtils.getStringWithAppName(context, R.string.NO_DELEN_FOUND_LABEL_STRING));

        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_testimonial);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_testimonial);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        addButton = (FloatingActionButton) view.findViewById(R.id.btn_fab_add_testimonial);

    }

    /**
     * The list loads only after this call succeeds, because its success branch is the only caller
     * of showLoading; after a failure status the list does not load.
     */
    private void requestTestimonials() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();



        // A new ApiService serves this call, separate from the service field that loadTestimonials
        // uses.
        ApiService service= new ApiService(getActivity());

        service.fetchGeneralInfo(new CompletionListener() {

            @Override
            public void onComplete(Object data)
            {

                try {
                    // Dismissed before parsing, so the dialog closes even when the response cannot
                    // be read.
                    if(progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                catch (Exception excp)
                {
                    excp.printStackTrace();
                }

                try
                {
                    String response = (String)data;

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    // "success" (in any case) stores the labels and starts the list load;
                    // "failure" shows the server's message; any other status shows a generic
                    // error. Parse errors are only logged.
                    if(status.equalsIgnoreCase("Success"))
                    {
                        JSONObject testimonialDataObject = jsonObject.getJSONObject("data");

                        // The labels must be stored before showLoading, because both the adapter
                        // and the add button's intent read languageModel.
                        languageModel =TestimonialLabels.fromJson(testimonialDataObject);

                        setupAddButton();
                        setupLayoutManager();
                        showLoading();
                    }
                    else if(status.equalsIgnoreCase("FAILURE"))
                    {
                        String message = AppUtils.getSafeString(jsonObject, "message");

                        AppUtils.showDialog(getActivity(), message);
                    }
                    else
                    {
                        AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                catch (Exception excp)
                {
                    AppUtils.logException(excp);
                }
            }
        }, "testimonial");
    }

    /**
     * @desc Add Button method showing or not the button based on user status
     */
    private void setupAddButton() {

        // A null testimonial flag leaves the button's visibility as it was; "No", in any case,
        // shows the button, and any other value hides it.
        if (session.getUserData().getTestimonial() != null) {

            if (session.getUserData().getTestimonial().equalsIgnoreCase("No")) {

                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, TestimonialActivity.class);
                // The labels object travels to TestimonialActivity as an extra, so
                // TestimonialLabels must be Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("languagemodelkey",languageModel);
                startActivity(intent);
                ActivityHelper.applyTransition(getActivity());
            }
        });
    }

    /**
     * @desc Service Initialization.
     */
    private void initServices() {

        // Keeps the activity, which serves as the context for both the service and the database.
        context = (FragmentActivity) getActivity();
        service = new ApiService(context);
        session = AppDatabase.getInstance(context);
    }

    private void setupLayoutManager() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * @desc Requests the testimonials from the service.
     */
    protected void loadTestimonials() {

        service.fetchAndCacheOrders(new CompletionListener() {

            @Override
            public void onComplete(Object data) {

                // Unchecked cast: the callback must deliver an ItemList of Testimonial.
                testimonials = (ItemList<Testimonial>) data;
                onTestimonialsLoaded();
            }
        });
    }


    /**
     * @desc Creates the adapter on first load, otherwise refreshes it with the stored testimonials.
     */
    public void showTestimonials() {

        if (adapter == null) {
            // On first load the visible count is the smaller of the list size and pageSize, so a
            // list of 7 shows 7 rows and a list of 25 shows 10.
            adapter = new TestimonialAdapter(context, testimonials, testimonials.size() <=  pageSize ? testimonials.size() :  pageSize, languageModel);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls reload the list from the database instead of using the list the callback
            // just stored, then apply the same cap.
            testimonials = session.getTestimonials();
            adapter.itemCount = testimonials.size() <=  pageSize ? testimonials.size() :  pageSize;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @desc Processes request on API completion response and display data.
     */
    protected void onTestimonialsLoaded() {


        // When offline, a dialog is shown and every list branch is skipped, though the spinner
        // still slides away below.
        if (!NetworkUtil.isOnline(context)) {

            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {


            // The checks run in order: null or empty shows the empty text, FAILURE shows the
            // list's title as the message, SOME_THING_WENT_WRONG shows a generic error, and
            // anything else shows the list. Size is checked before section, so an empty list never
            // reaches the status checks.
            if (testimonials == null) {

                emptyText.setVisibility(View.VISIBLE);

            } else if (testimonials.size() == 0) {

                emptyText.setVisibility(View.VISIBLE);
            } else if (testimonials.section.equals(ResultStatus.FAILURE)) {

                AppUtils.showDialog(context, testimonials.title);

            } else if (testimonials.section.equals(ResultStatus.SOME_THING_WENT_WRONG)) {

                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            } else {

                showTestimonials();
            }
        }
        // Slides the spinner up by its own height while fading it out over one second, then sets
        // it GONE; this runs in every branch.
        progressContainer.animate().translationY(progressContainer.getHeight() * -1).alpha(0.0f)
                .setDuration(1000).setListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);

            }
        });
    }


    /**
     * @desc Shows Loading view and invoke LoadData method for requesting data from service.
     */
    protected void showLoading() {

        progressContainer.setVisibility(View.VISIBLE);
        loadTestimonials();
    }

    /**
     * @desc Shows five more items when the list is scrolled close to its end.
     */
    public void setupScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Installs a layout manager if none exists yet, since the cast below needs a
                // LinearLayoutManager.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                itemCount = recyclerView.getLayoutManager().getItemCount();


                // Growth starts once the last visible row is within two of the end. Example: with
                // itemCount 10 and lastVisible 8, pageSize rises to 15, then the cap cuts it to
                // the list size, say 12, so twelve rows show.
                if (lastVisible >= itemCount - 2) {
                    pageSize = pageSize + 5;

                    // The cap keeps the adapter's count within the list; after that, each further
                    // trigger adds five and is cut back to the size again.
                    if (pageSize > testimonials.size())
                        pageSize = testimonials.size();

                    adapter.itemCount = pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;

        // Both items must exist in the inflated menu, since findItem returns null otherwise.
        MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(false);

        MenuItem crownItem = menu.findItem(R.id.menu_button_crown);
        crownItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        rootView = inflater.inflate(R.layout.fragment_testimonial_main, container, false);

        initServices();

        bindViews(rootView);

        // Starts the label request; the scroll listener attached next reads the adapter only when
        // scrolling happens.
        requestTestimonials();

        setupScrollListener();

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-checks the button each time the fragment resumes, so a change in the stored
        // testimonial flag shows up on return.
        setupAddButton();
    }
}
