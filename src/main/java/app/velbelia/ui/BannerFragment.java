/*
 * Shows a header banner for the first offer from one API call and a list of store offers from a
 * second, chained call. showLoading starts loadBanners, which stores each result in a static list
 * and then calls updateViews to fill the header and list and to slide away the loading container.
 * The banner button checks the connection and the URL, opens the offer in a browser, and reports
 * the click through the same ApiClient. onCreateView sets things up in order: the context and
 * loader first, then the views (which read that context), then the listeners, then the first load.
 */
package app.velbelia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;

import app.adapter.BannerDealsAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ClickOffer;
import app.model.StoreInfo;
import app.core.network.ApiClient;
import app.network.PromoLauncher;

public class BannerFragment extends Fragment implements View.OnClickListener  {

    /*Banner views*/
    static ItemList<ClickOffer> todayWinners = new ItemList<>();
    /**
     * Both this list and todayWinners are static, so every instance of this fragment shares them
     * and they outlive any one view. Each load replaces them with the loader's results.
     */
    static ItemList<StoreInfo> apiResponse = new ItemList<>();
    private BannerDealsAdapter adapter;
    /**
     * Created in initLoader. Every fetch and the banner-click report go through it, so it must
     * exist before reload runs.
     */
    private ApiClient loader;
    private RelativeLayout progressContainer;
    private TextView emptyView;
    private TextView emptyTextView;
    private ImageView bannerImage;
    private TextView bannerTitle;
    private RelativeLayout listLayout;
    private Button bannerButton;
    private ProgressBar progressBar;
    private ListView listView;
    private Context context;

    /* Binds UI for convenience */
    private void bindViews(View v) {
        // Looked up but never stored or used afterwards.
        RelativeLayout contentLayout = (RelativeLayout) v
                .findViewById(R.id.content_layout);
        listLayout = (RelativeLayout) v.findViewById(R.id.banner_listView1_layout);
        bannerImage = (ImageView) v.findViewById(R.id.banner);
        bannerButton = (Button) v.findViewById(R.id.bannerbutton);
        bannerTitle = (TextView) v.findViewById(R.id.bannertitle);

        emptyView = (TextView) v.findViewById(R.id.empty);
        // Uses the context field, so initLoader must run before bindViews.
        emptyView.setTypeface(AppUtils.getBoldTypeface(context));
        emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_BANNER_FOUND_LABLE_STRING));

        emptyTextView = (TextView) v.findViewById(R.id.fragment_banners_empty_text_view);
        emptyTextView.setText(AppUtils.getStringWithAppName(context, R.string.NO_RESULT_LABEL_STRING));

        listView = (ListView) v.findViewById(R.id.banner_listView2);
        progressContainer = (RelativeLayout) v
                .findViewById(R.id.container_progress_banners);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_banners);
        // Tints the spinner's drawable with the primary colour through MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    /*  Initialize banner variables */
    private void initLoader() {
        // The activity becomes the shared context that dialogs, adapters and intents in this
        // fragment all use.
        context = getActivity();
        // The returned database instance is ignored here. Later code asks for it again where it
        // needs it.
        AppDatabase.getInstance(context);
        loader = new ApiClient(context);
    }

    /*  Fetch banner and offers */
    protected void loadBanners() {
        // The offers call starts only inside this callback, so updateViews always sees both lists
        // from the same load. If the first call never completes, the screen is never updated.
        loader.fetchById(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // An unchecked cast. The loader is expected to hand back an ItemList of ClickOffer
                // here.
                todayWinners = (ItemList<ClickOffer>) result;
                // calling api call for offers after api call for todayoffers completed
                loader.fetchAll(new CompletionListener() {
                    @Override
                    public void onComplete(Object result) {
                        // Only this inner callback triggers updateViews, so the header and the
                        // list are refreshed together.
                        apiResponse = (ItemList<StoreInfo>) result;
                        updateViews();
                    }
                });
            }
        }, AppConfig.userId);
    }

    // Calling fetchById() to reload
    public void reload() {
        // Shows the progress container, then starts the chained fetches through loadBanners.
        showLoading();
    }

    /**
     * Opens the banner offer when the banner button is clicked
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bannerbutton) {
            onBannerButtonClick();
        }

    }
    /**
     * Opens the offer of the banner in the browser and submits the banner click
     */
    public void onBannerButtonClick() {
        // When offline, this shows the no-internet dialog and nothing else happens.
        if (NetworkUtil.isOnline(context)) {
            // Only the first winner, at index 0, is used for the banner.
            if (todayWinners.size() > 0) {
                // Placeholders are filled from the first winner's storeId. Only this replaced URL
                // is checked by URLUtil. An invalid URL makes the click do nothing.
                String url = AppUtils.replacePlaceholders(todayWinners.get(0).storeId, todayWinners.get(0).linkUrl);
                if (URLUtil.isValidUrl(url)) {
                    // deleting banner from localDB when banner button is clicked
                    AppDatabase.getInstance(context.getApplicationContext()).clearBanners();
                    // The cached banners are deleted from the local database before any browser
                    // intent starts, so the click removes them even if launching fails.
                    Intent i;
                    // External offers open the stored linkUrl as it is. The other two branches
                    // build on the placeholder-replaced url instead.
                    if (todayWinners.get(0).external) {
                        // intent to open external url inside browser
                        i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(todayWinners.get(0).linkUrl));
                        context.startActivity(i);

                    } else if ((todayWinners.get(0).voucherId == 0)) {
                        // When voucherId is 0, the store id is appended to the url. For example,
                        // url plus store 12 ends in "-store-12".
                        i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url
                                        + "-store-"
                                        + todayWinners.get(0).storeId));
                        startActivity(i);
                    } else {
                        // Any non-zero voucherId is appended instead, so voucher 7 gives a url
                        // ending in "-voucher-7".
                        i = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url
                                        + "-voucher-"
                                        + todayWinners.get(0).voucherId));
                        startActivity(i);
                    }

                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // The click report sends the first winner's id, fee and poolFlag. The list is
                    // emptied only when the report completes, so the same winner stays in memory
                    // until then.
                    if (todayWinners.size() > 0) {
                        loader.submitBannerValue(new CompletionListener() {
                            @Override
                            public void onComplete(Object result) {
                                todayWinners.clear();
                            }
                        }, todayWinners.get(0).id, todayWinners.get(0).fee,
                                todayWinners.get(0).poolFlag);
                    }
                }
            }
        } else {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        }
    }
    /**
     * Shows the banner header and, when the offers loaded successfully, the list of offers
     */
    protected void updateViews() {
        // to show todayWinner banner focussed header layout
        bindBannerHeader();
        // The checks run in order and only the first match acts. Offline beats everything; then a
        // null or empty offers list shows the empty text; then a FAILURE status shows the server's
        // title; then an error status on either list shows a generic dialog. Only when all checks
        // pass is the list shown. The header is bound first whatever the outcome.
        if (!NetworkUtil.isOnline(context)) {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else if (apiResponse == null) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else if (apiResponse.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else if (apiResponse.section == ResultStatus.FAILURE) {
            AppUtils.showDialog(context, apiResponse.title);
        } else if (todayWinners.section == ResultStatus.SOME_THING_WENT_WRONG
                || apiResponse.section == ResultStatus.SOME_THING_WENT_WRONG) {
            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        } else {
            // Show list of banners
            showBannerList();
        }

        // The container slides up by its own height and fades out over 1000 ms. The end listener
        // then sets it to GONE so it stops taking layout space.
        progressContainer.animate()
                .translationY(progressContainer.getHeight() * -1)
                .alpha(0.0f).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressContainer.setVisibility(View.GONE);
                    }
                });
    }

    protected void showLoading() {
        // The container is made visible before the fetch starts, so it shows while both calls are
        // pending.
        progressContainer.setVisibility(View.VISIBLE);
        loadBanners();
    }

    /**
     * Handles the option menu
     *
     * @param menu     the menu
     * @param inflater the inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menu items must exist in the inflated menu, or findItem returns null and the call
        // fails.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }
    /**
     * Initializes the fragment page
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialise context and loader
        initLoader();
        // The view is inflated only after initLoader, because bindViews and reload rely on the
        // context and the loader.
        View v = inflater.inflate(R.layout.fragment_banners, container, false);
        // Bind UI views
        bindViews(v);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        setListeners();
        reload();
        return v;
    }
    /**
     * assign listeners to this level ui elements
     */
    private void setListeners() {
        // The fragment itself handles clicks, and onClick reacts only to the bannerbutton id.
        bannerButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * @Description <P> To show list of offers</P>
     */
    protected void showBannerList() {
        if (context != null) {
            // Each call builds a new adapter over the current static apiResponse.
            adapter = new BannerDealsAdapter(context, apiResponse);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!NetworkUtil.isOnline(context)) {
                    AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                } else if (AppConfig.userId != 0 && !apiResponse.get(position).urlKey.equalsIgnoreCase("null") && !apiResponse.get(position).linkUrl.equals("") && Patterns.WEB_URL.matcher(apiResponse.get(position).linkUrl).matches()) {
                    // The store's linkUrl is passed in two argument positions. The type is fixed
                    // to "store" and the platform to "android".
                    PromoLauncher launcher = new PromoLauncher(context, apiResponse.get(position).storeImage,
                            AppConfig.userId, "store", apiResponse.get(position).id, apiResponse.get(position).storeId, AppUtils.getBaseUrl(), "android", apiResponse.get(position).linkUrl, apiResponse.get(position).name, apiResponse.get(position).cashBack, apiResponse.get(position).cashbackType, apiResponse.get(position).linkUrl);
                    // Marks the launcher as logged in, which matches the userId check above.
                    launcher.setLoggedIn(true);
                    launcher.launch();
                }

            }
        });
    }

    /**
     * @Description <P> Shows the banner header with image, title and offer button, or the empty view when there is no banner</P>
     */
    protected void bindBannerHeader() {
        // With no winner, the header layout is hidden and the empty label is shown.
        if (todayWinners.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader();
            // Loads the first winner's image into the banner, with empty_frame as the placeholder
            // drawable.
            imageLoader.loadImage(R.drawable.empty_frame, todayWinners.get(0).imageUrl, bannerImage, context);
            // Formats the fee into the button text, then turns every dot into a comma. For
            // example, a formatted 2.50 shows as 2,50.
            String euro_string = String.format(AppUtils.getStringWithAppName(context, R.string.VERDIEN_STRING), todayWinners.get(0).fee);
            euro_string = euro_string.replace(".", ",");
            bannerButton.setText(euro_string);
            // Placeholders in the title are replaced with user data before display.
            bannerTitle.setText(AppUtils.replaceUserPlaceholders(todayWinners.get(0).title));
            bannerTitle.setTypeface(AppUtils.getBoldTypeface(context));
            bannerTitle.setTextColor(Color.BLACK);
        }
    }
}
