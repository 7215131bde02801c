/*
 * Loads a user's campaigns through ApiClient and shows them in a list. Tapping one opens a popup
 * whose content depends on the campaign type: several images, HTML in a WebView, or a single
 * image. Tapping inside the popup deletes the campaign from the local database and opens its link
 * in a browser. reload, onRefresh and the loaders all lead to updateViews, which rebuilds the list
 * adapter and hides the progress container. onCreateView initialises the context and loader before
 * the views are bound and the first load starts.
 */
package app.velbelia.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.VelbeliaListAdapter;
import app.adapter.PromoImageAdapter;
import app.callback.RefreshCallback;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.Campaign;
import app.core.network.ApiClient;

import java.util.ArrayList;

public class VelbeliaFragment extends Fragment implements RefreshCallback {
    public static ProgressDialog progressDialog;
    /**
     * Set from getActivity in initContext. It is used for the database, string lookups and the
     * loader.
     */
    private Context context;

    /*Cashmails list */
    private ItemList<Campaign> cashmails = new ItemList<>();
    private VelbeliaListAdapter adapter;
    private RelativeLayout progressContainer;
    private TextView emptyView;
    private ListView listView;
    private TextView headerView;
    private TextView footerView;
    private ProgressBar progressBar;
    /**
     * Both loadCashmails and onRefresh fetch through this instance. onRefresh checks it for null
     * before using it.
     */
    private ApiClient loader;
    /**
     * Set each time a dialog opens. A tap in the HTML popup must move less than this many pixels
     * on each axis, which is one density-independent pixel.
     */
    float density;
    boolean clicked;

    /**
     *binds views for convenience
     */
    private void bindViews(View v) {
        // Found but never used after this lookup.
        RelativeLayout contentLayout = (RelativeLayout) v
                .findViewById(R.id.content_layout);
        emptyView = (TextView) v.findViewById(R.id.velbelia_item_empty);
        emptyView.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        listView = (ListView) v.findViewById(R.id.velbelia_item_list);
        progressContainer = (RelativeLayout) v
                .findViewById(R.id.container_progress_velbelia_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_velbelia_list);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    // Initial WebView scale derived from the screen density
    private int getInitialScale() {
        // Multiplies density by 50 and truncates. For example, density 2.0 gives 100 and 2.75
        // gives 137, passed to setInitialScale as a percent.
        double logicalDensity = getResources().getDisplayMetrics().density;
        int scale = Double.valueOf(logicalDensity * 50).intValue();
        return scale;
    }
    /**
     * initialise velbelia variables
     */
    private void initContext() {
        context = getActivity();
        // Gets the database instance through the application context. The local variable is not
        // used further.
        AppDatabase db = AppDatabase.getInstance(getActivity().getApplicationContext());
        loader = new ApiClient(context);
    }
    /**
     * To show selected velbelia details inside popup dialog
     *
     * @param Campaign the selected velbelia
     */
    private void showBannerDialog(final Campaign Campaign) {
        // Copies the campaign fields into final locals so the listeners created below can read
        // them.
        final String imageUrl = Campaign.image;
        final int id = Campaign.id;
        final String header = Campaign.header;
        final String uitleg = Campaign.uitleg;
        final String linkUrl = Campaign.linkUrl;

        density = getResources().getDisplayMetrics().density;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.velbelia_banner_list, null);
        builder.setView(alertLayout);

        ListView list = (ListView) alertLayout.findViewById(R.id.lv_velbelia_banner_list);
        WebView webView = (WebView) alertLayout.findViewById(R.id.wv_velbelia_banner_list);
        webView.setPadding(0,0,0,0);
        webView.setInitialScale(getInitialScale());

        list.setDividerHeight(0);

        // The header and footer fields are overwritten by the views of each newly opened dialog.
        headerView = (TextView) alertLayout.findViewById(R.id.header_textview);
        footerView = (TextView) alertLayout.findViewById(R.id.footer_textview);

        headerView.setText(header);
        footerView.setText(uitleg);

        // The type is compared without regard to case. "multiple_image" lists multiImages, "html"
        // and "html_kit" render htmlContent, and any other type shows just the single image.
        if (Campaign.velbeliaType.equalsIgnoreCase("multiple_image")) {
            list.setAdapter(new PromoImageAdapter(getActivity(),Campaign.multiImages));
        } else if (Campaign.velbeliaType.equalsIgnoreCase("html_kit") || Campaign.velbeliaType.equalsIgnoreCase("html")) {
            // Reuses the fragment's own progress container while the HTML loads. It is hidden once
            // the WebChromeClient reports progress 100.
            progressContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // The HTML is loaded with no base URL, so relative links in the content have nothing
            // to resolve against.
            webView.loadDataWithBaseURL(null, Campaign.htmlContent, "text/html; charset=utf-8", "UTF-8", null);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        progressContainer.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ArrayList<String> bannerList = new ArrayList<>();
            bannerList.add(imageUrl);
            list.setAdapter(new PromoImageAdapter(getActivity(), bannerList));
        }

        // builder.show returns the dialog, so the close button and the tap handlers can dismiss
        // it.
        final AlertDialog dialog = builder.show();
        ImageView crossImage = (ImageView) alertLayout.findViewById(R.id.img_app_popup_cross);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (Campaign.velbeliaType.equalsIgnoreCase("html_kit") || Campaign.velbeliaType.equalsIgnoreCase("html")) {
            // An HTML popup gets a touch listener instead of an item listener, because its content
            // sits in the WebView.
            webView.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY, upX, upY;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch(motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN: {
                            // Records where the press started, so ACTION_UP can measure how far
                            // the finger moved.
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            break;

                        }
                        case MotionEvent.ACTION_UP: {
                            upX = motionEvent.getX();
                            upY = motionEvent.getY();
                            float deltaX = Math.abs(upX - downX);
                            float deltaY = Math.abs(upY - downY);
                            // treat as a tap only when the finger barely moved
                            if (deltaX < density && deltaY < density) {
                                // A tap deletes the campaign locally by its id as text before the
                                // URL is checked, so an invalid link still removes it.
                                AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
                                db.deleteVelbelia("" + id);
                                String url = linkUrl;
                                if (URLUtil.isValidUrl(url)) {
                                    Intent callIntent = null;
                                    callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(callIntent);
                                    dialog.dismiss();
                                }
                                clicked = false;
                            }
                            break;
                        }
                    }
                    // Returns false so the WebView still receives the touch and can scroll or
                    // handle it itself.
                    return false;
                }
            });
        } else {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // As with the HTML popup, the local row is deleted before the link is checked.
                    AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
                    db.deleteVelbelia("" + id);
                    String url;
                    // For multiple_image, the clicked row's position picks the link from
                    // multiLinks, so that list must line up with multiImages.
                    if (Campaign.velbeliaType.equalsIgnoreCase("multiple_image")) {
                        url = Campaign.multiLinks.get(position);
                    } else {
                        url = linkUrl;
                    }
                    if (URLUtil.isValidUrl(url)) {
                        Intent callIntent = null;
                        callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(callIntent);
                        dialog.dismiss();
                    }
                    clicked = false;
                }
            });
        }
    }

    /**
     * Handles the loading of campaigns using the api call
     */
    protected void loadCashmails() {
        // Sends the user id, auth token and API key. The result replaces the whole list before
        // updateViews rebuilds the screen.
        loader.fetchUnreadEmails(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                cashmails = (ItemList<Campaign>) result;
                updateViews();
            }
        }, AppConfig.userId, AppConfig.authToken, ApiConfig.apiKey);
    }

    public void reload() {
        showLoading();
    }

    /**
     * Updates the views
     */
    protected void updateViews() {
            showVelbeliaList();
    }

    /**
     * loads the views if needed
     */
    protected void showLoading() {
        // The null check allows a call before bindViews has set the container.
        if (progressContainer != null)
            progressContainer.setVisibility(View.VISIBLE);
        loadCashmails();
    }

    /**
     * Reloads the velbelia list
     */
    @Override
    public void onRefresh() {
        // Fetches without showing the progress container. The callback replaces the list and the
        // adapter through updateViews.
        if (loader != null) {
            loader.fetchUnreadEmails(new CompletionListener() {
                @Override
                public void onComplete(Object result) {
                    cashmails = (ItemList<Campaign>) result;
                    updateViews();
                }
            }, AppConfig.userId, AppConfig.authToken, ApiConfig.apiKey);
        }
        // Notifies the adapter as it stands when onRefresh runs. The fetch callback later installs
        // a new adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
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
        //initialise context and loaders
        initContext();
        View v = inflater.inflate(R.layout.velbelia_read, container, false);
        // If no user data is held yet, it is read from the local database before the first load.
        if (AppConfig.userData == null) {
            AppDatabase db = AppDatabase.getInstance(context);
            AppConfig.userData = db.getUserData();
        }
        setHasOptionsMenu(true);
        // Bind UI views
        bindViews(v);
        // Called after bindViews, because showLoading and updateViews touch the bound views.
        reload();
        return v;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the velbelia list for the current account
     */
    public void showVelbeliaList() {
        // Only the empty label's text is set here. Its visibility is not changed by this code.
        if (cashmails.size() == 0) {
            emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_READED_CASHMAILS_FOUND_LABEL_STRING));
        }
        if (getActivity() != null) {
            // A new adapter is built on every update only while the fragment is attached to an
            // activity.
            adapter = new VelbeliaListAdapter(getActivity(), cashmails);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.requestLayout();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // When offline, a tap shows the no-internet dialog instead of opening the popup.
                if (!NetworkUtil.isOnline(getActivity())) {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));

                } else {
                    Campaign Campaign = cashmails.get(position);
                    showBannerDialog(Campaign);
                }
            }
        });
        if (getActivity() != null) {
            // Reports the connection status or a SOME_THING_WENT_WRONG result after the list is
            // set up, so the list stays visible behind the dialog.
            if (!NetworkUtil.isOnline(getActivity())) {
                AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            } else if (cashmails.section == ResultStatus.SOME_THING_WENT_WRONG) {
                AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
        // Hidden directly, without the animation BannerFragment uses.
        progressContainer.setVisibility(View.GONE);
    }
}
