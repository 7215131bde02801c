/*
 * Lists campaigns in a ListView and opens a tapped one in a dialog. onCreateView sets context and
 * client, binds the views, then fetches a page; the reply replaces items, and showList attaches
 * the adapter, the click listener and any error dialog. showBanner renders a campaign as images or
 * HTML depending on its type. A tap on that content deletes the campaign from the local database,
 * opens its link when the link is valid, and removes the campaign from items so the list shrinks.
 * The handlers use context, activity, items and adapter, so initService and showList must have run
 * first.
 */
package app.velbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import java.util.Iterator;

@SuppressLint("ValidFragment")
public class VelbeliaUnreadFragment extends Fragment {

    private ListView listView;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView emptyView;
    private VelbeliaListAdapter adapter;
    /**
     * Empty until the first page arrives; showList reads this list, and the banner click handlers
     * remove entries from it.
     */
    private ItemList<Campaign> items = new ItemList<Campaign>();
    private ApiClient service;
    public static ProgressDialog progressDialog;
    private Context context;
    /**
     * Optional hook run before a campaign link is opened; each use checks it for null.
     */
    private RefreshCallback clickTracker;
    boolean itemOpened;
    /**
     * Screen density in pixels per dp. showBanner sets it, and the HTML touch handler uses it as
     * the tap-movement threshold.
     */
    float density;
    private Activity activity;
    private TextView headerView,footerView;

    private void initViews(View view) {

        RelativeLayout content_layout = (RelativeLayout) view
                .findViewById(R.id.content_layout);

        emptyView = (TextView) view.findViewById(R.id.velbelia_item_empty);
        emptyView.setTypeface(AppUtils.getBoldTypeface(context));
        listView = (ListView) view.findViewById(R.id.velbelia_item_list);
        progressLayout = (RelativeLayout) view
                .findViewById(R.id.container_progress_velbelia_list);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progress_velbelia_list);
        progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary)
                , PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Returns the WebView's starting zoom as 50 times the screen density, truncated: density 2.0
     * gives 100 and 1.5 gives 75. setInitialScale reads this value as a percentage.
     */
    private int getBannerInitialScale()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Double width = 50.0;
        Double scale = metrics.density * width;
        return scale.intValue();
    }

    private void initService() {

        AppDatabase db_ = AppDatabase.getInstance(getActivity());
        this.context = getActivity();
        this.activity = getActivity();
        this.service = new ApiClient(context);

    }

    private void showBanner(final Campaign campaign) {
        String image = campaign.image;
        final int campaignId = campaign.id;
        String header = campaign.header;
        String uitleg = campaign.uitleg;
        final String linkUrl = campaign.linkUrl;

        // The user record is read from the database only when it is not cached yet, and it is kept
        // in AppConfig for later banners. Its first name replaces the %FIRST_NAME% placeholder in
        // the header.
        if(AppConfig.userData == null){
            AppConfig.userData= AppDatabase.getInstance(getActivity()).getUserData();
        }

        header = header.replace("%FIRST_NAME%",AppConfig.userData.getFirstName());
        density = getResources().getDisplayMetrics().density;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.velbelia_banner_list, null);
        builder.setView(dialogView);
        ListView velbeliaBannerListview = (ListView) dialogView.findViewById(R.id.lv_velbelia_banner_list);
        WebView velbeliaBannerWebview = (WebView) dialogView.findViewById(R.id.wv_velbelia_banner_list);
        velbeliaBannerWebview.setPadding(0,0,0,0);
        velbeliaBannerWebview.setInitialScale(getBannerInitialScale());
        velbeliaBannerWebview.setVisibility(View.GONE);
        velbeliaBannerListview.setDividerHeight(0);

        headerView = (TextView)  dialogView.findViewById(R.id.header_textview);
        footerView = (TextView)  dialogView.findViewById(R.id.footer_textview);

        // The type is compared without regard to case. "multiple_image" lists all of the
        // campaign's images, "html_kit" or "html" loads htmlContent into the WebView, and any
        // other type shows the single image as a one-item list. The WebView stays hidden except in
        // the HTML case.
        if(campaign.velbeliaType.equalsIgnoreCase("multiple_image")){
            PromoImageAdapter adapter = new PromoImageAdapter(getActivity(),campaign.multiImages);
            velbeliaBannerListview.setAdapter(adapter);
        }
        else if(campaign.velbeliaType.equalsIgnoreCase("html_kit") || campaign.velbeliaType.equalsIgnoreCase("html")){
            // The fragment's progress layout stays visible until the page reports 100 percent
            // loaded.
            progressLayout.setVisibility(View.VISIBLE);
            velbeliaBannerWebview.setVisibility(View.VISIBLE);
            velbeliaBannerWebview.loadDataWithBaseURL(null,campaign.htmlContent,"text/html; charset=utf-8", "UTF-8",null);

            velbeliaBannerWebview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if(progress == 100) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        else{
            ArrayList<String> list = new ArrayList<>();
            list.add(campaign.image);
            PromoImageAdapter adapter = new PromoImageAdapter(getActivity(),list);
            velbeliaBannerListview.setAdapter(adapter);
        }

        headerView.setText(header);
        footerView.setText(uitleg);
        // The dialog is shown before the click handlers are attached, because they capture it in
        // order to dismiss it. The cross image only closes it.
        final AlertDialog dialog = builder.show();
        ImageView cross = (ImageView) dialogView.findViewById(R.id.img_app_popup_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // HTML banners are tapped through the WebView, so they get a touch listener; the other
        // types use the image list's item click.
        if(campaign.velbeliaType.equalsIgnoreCase("html_kit") || campaign.velbeliaType.equalsIgnoreCase("html")){
            // A touch that barely moves between down and up counts as a tap on the banner.
            velbeliaBannerWebview.setOnTouchListener(new View.OnTouchListener() {
                float downX,upX;
                float downY,upY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                downX = event.getX();
                                downY = event.getY();
                                // Returning false leaves each event to the WebView, so scrolling
                                // keeps working while the gesture is measured.
                                return false;
                            }
                            case MotionEvent.ACTION_UP: {
                                upX = event.getX();
                                upY = event.getY();
                                float deltaX = upX - downX;
                                float deltaY = upY - downY;
                                // Movement of less than one density unit on both axes counts as a
                                // tap, for example under 2 px at density 2.0. The campaign is
                                // deleted from the database first, so it is gone even when the
                                // link is invalid or fails to open.
                                if (Math.abs(deltaX) < density && Math.abs(deltaY) < density) {
                                    AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
                                    db.deleteVelbelia(""+campaignId);
                                    final String campaignUrl = linkUrl;
                                    try {
                                        if (URLUtil.isValidUrl(campaignUrl)) {
                                            if (clickTracker != null) {
                                                clickTracker.onRefresh();
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaignUrl));
                                            activity.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    // Removes the first campaign with the same id from items and
                                    // refreshes the list, whether or not the link opened. An
                                    // IllegalStateException here is printed and swallowed.
                                    try {
                                        itemOpened = false;
                                        for (Iterator<Campaign> iter = items.iterator(); iter.hasNext(); ) {
                                            Campaign message = iter.next();

                                            if (message.id == campaign.id) {
                                                iter.remove();
                                                break;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        listView.requestLayout();
                                    }catch (IllegalStateException e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }

                    return false;
                }
            });
        }
        else {
        // A "multiple_image" campaign takes the link at the tapped row's position in multiLinks;
        // other types use linkUrl for any row. The rest follows the HTML tap: delete from the
        // database, run the optional callback, then open the link and dismiss the dialog only for
        // a valid URL, and finally remove the campaign from items.
        velbeliaBannerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppDatabase db_ = AppDatabase.getInstance(context.getApplicationContext());
                db_.deleteVelbelia(""+campaignId);
                String campaignUrl;
                if(campaign.velbeliaType.equalsIgnoreCase("multiple_image")){
                    campaignUrl = campaign.multiLinks.get(position);
                }else{
                    campaignUrl = linkUrl;
                }

                if(URLUtil.isValidUrl(campaignUrl)){
                    if (clickTracker != null) {
                        clickTracker.onRefresh();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaignUrl));
                    startActivity(intent);
                    dialog.dismiss();
                }
                itemOpened = false;
                for (Iterator<Campaign> iter = items.iterator(); iter.hasNext(); ) {
                    Campaign message = iter.next();

                    if (message.id == campaign.id) {
                        iter.remove();
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                listView.requestLayout();
            }
        });
        }
    }

    /**
     * Requests a page of campaigns with the stored user id, token and API key; the reply replaces
     * items and leads to showList.
     */
    protected void fetchCashmails() {
        service.fetchPage(new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                items = (ItemList<Campaign>) object;
                onCashmailsLoaded();
            }
        },AppConfig.userId,AppConfig.authToken, ApiConfig.apiKey);
    }

    public void loadCashmails() {
        startLoading();
    }

    protected void onCashmailsLoaded() {
        showList();
    }

    protected void startLoading() {
        progressLayout.setVisibility(View.VISIBLE);

        this.fetchCashmails();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initService must come before initViews, which reads context for the bold typeface, and
        // before loadCashmails, which uses the client.
        initService();
        View view = inflater.inflate(R.layout.cashmails_undread_list, container,
                false);
        setHasOptionsMenu(true);
        initViews(view);
        this.loadCashmails();

        return view;
    }

    /**
     * Dismisses and clears the shared static dialog when the fragment pauses; an error while
     * dismissing is only printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * The empty label text is set only when no items arrived. The adapter is rebuilt only while
     * context is set, but the click listener and the hiding of the progress layout run in every
     * case.
     */
    public void showList() {
        if(items.size()==0){
            emptyView.setText(AppUtils.getStringWithAppName(context, R.string.NO_CASHMAILS_FOUND_LABEL_STRING));
        }

        if (context != null) {
            adapter = new VelbeliaListAdapter(context, items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.requestLayout();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are refused with a dialog when offline; otherwise the row position indexes
                // items directly to find the campaign.
                if (!NetworkUtil.isOnline(context)) {
                    AppUtils.showDialog(context, AppUtils.getStringWithAppName(context,
                            R.string.INTERNET_NOT_FOUND_MSG));
                } else {
                    // When an Item is clicked.
                    Campaign item = (Campaign) items.get(position);
                    showBanner(item);
                }
            }
        });

        // After rendering, being offline or a SOME_THING_WENT_WRONG section flag raises a dialog;
        // a FAILURE flag raises none here.
        if (context != null) {
            if (!NetworkUtil.isOnline(context)) {
                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context,
                        R.string.INTERNET_NOT_FOUND_MSG));
            } else if (items.section == ResultStatus.SOME_THING_WENT_WRONG) {
                AppUtils.showDialog(context, AppUtils.getStringWithAppName(context,
                        R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }

        // The progress layout is hidden whatever the outcome.
        progressLayout.setVisibility(View.GONE);

    }


}
