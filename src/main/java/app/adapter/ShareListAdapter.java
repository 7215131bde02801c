/*
 * Binds a list of social-share rows behind a single header row for a RecyclerView, and runs the
 * flow that shares one row to Facebook or Twitter. A button click checks a seven-day cooldown kept
 * in SharedPreferences, copies the row's share data into adapter fields and sets a pending flag.
 * beginShare then shows the shared progress dialog and asks ApiClient for a status string. Its
 * callback hands off to onShareFinished, which picks the success or no-cashback message, posts
 * through the pending network and dismisses the dialog. Because the fields are shared, a second
 * click before the callback overwrites the first share's data.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.velbelia.ui.DelenData;
import app.competition.holder.ShareTopViewHolder;
import app.competition.holder.SocialShareViewHolder;
import app.db.AppDatabase;
import app.model.Coupon;
import app.login.FacebookLogin;
import app.login.TwitterLogin;
import app.core.network.ApiClient;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ActionItem;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class ShareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Coupon> items;
    LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    public int itemCount;
    private AppDatabase session;
    private DelenData summary;
    private SharedPreferences prefs;
    /**
     * Set by a button click and cleared in onShareFinished, so that the status callback knows
     * which network to post to.
     */
    private boolean facebookPending = false;
    private boolean twitterPending = false;
    public static boolean sharing;
    /**
     * Static, so it is shared by all adapters, and each new adapter replaces it; the click
     * handlers set its message before the share starts.
     */
    public static ProgressDialog progressDialog;
    /**
     * Holds the raw status string from ApiClient; onShareFinished treats only "success" (any case)
     * as earning the shared timestamp.
     */
    String shareResult = "";
    private int dealId;
    private String dealKey;
    private TwitterLogin twitterShare;
    /**
     * Click time in milliseconds, stored as the last-share time only when the status comes back as
     * success.
     */
    private long shareTime;
    private String userKey;
    private String shareMessage;
    private String shareTitle;
    private String shareLink;
    private String shareSubtitle;

    /**
     * Builds the non-cancelable indeterminate dialog up front, so that a click can show it without
     * creating it first.
     */
    public ShareListAdapter(androidx.fragment.app.FragmentActivity fragment, Context context, ArrayList<Coupon> items, int itemCount, DelenData summary) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.items = items;
        this.context = context;
        this.itemCount = itemCount;
        session = AppDatabase.getInstance(context);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userKey = AppUtils.getBaseUrl();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        AppDatabase.getInstance(context);
        this.summary = summary;
    }

    /**
     * Asynchronous: the result arrives later in onComplete, which stores it and only then runs
     * onShareFinished, so the pending flag and share fields must stay unchanged until that point.
     */
    protected void fetchShareResult() {
        ApiClient shareResultTask = new ApiClient(context);
        shareResultTask.checkStatus(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                shareResult = (String) result;
                onShareFinished();
            }
        }, dealId, userKey, dealKey);
    }

    public void startShare() {
        beginShare();
    }

    /**
     * Facebook is checked before Twitter, so if both flags were set only the Facebook share is
     * handled on this pass. Each branch clears its flag first, so a repeated callback posts
     * nothing more.
     */
    protected void onShareFinished() {
        if (facebookPending) {
            facebookPending = false;

            // On success the click time is committed synchronously as the new last-share time,
            // which starts the seven-day cooldown. Either way the post still goes out; only the
            // message passed to it differs.
            if (shareResult.equalsIgnoreCase("success")) {
                prefs.edit().putLong(AppUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), shareTime).commit();
                FacebookLogin facebookShare = FacebookLogin.getInstance((Activity) context);
                facebookShare.setSuccessMessage(AppUtils.getStringWithAppName(context, R.string.POST_SHARED_FB_STRING));
                facebookShare.shareLink(shareTitle, shareMessage, "https://www.panel-site.example", shareLink, shareSubtitle);
            } else {
                FacebookLogin facebookShare = FacebookLogin.getInstance((Activity) context);
                facebookShare.setSuccessMessage(AppUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
                facebookShare.shareLink(shareTitle, shareMessage, "https://www.panel-site.example", shareLink, shareSubtitle);
            }

        } else if (twitterPending) {
            twitterPending = false;
            if (shareResult.equalsIgnoreCase("success")) {
                prefs.edit().putLong(AppUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), shareTime).commit();
                twitterShare.postStatusWithDialog(progressDialog, shareMessage, AppUtils.getStringWithAppName(context, R.string.POST_SHARED_FB_STRING));
            } else {
                twitterShare.postStatusWithDialog(progressDialog, shareMessage, AppUtils.getStringWithAppName(context, R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
            }
        }

        // The dialog is dismissed after the post call is made, whatever the outcome; any exception
        // from dismissing is printed and not passed on.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception from showing the dialog or starting the request is logged and swallowed, and
     * the pending flag stays set.
     */
    protected void beginShare() {
        try {
            progressDialog.show();
            fetchShareResult();
        } catch(Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns the count passed to the constructor, not one taken from items; it must be at most
     * items.size() + 1, because row n reads items.get(n - 1).
     */
    public int getItemCount() {
        return itemCount;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the header; each later position n shows items.get(n - 1).
        if (position == 0) {

            ShareTopViewHolder topViewHolder = (ShareTopViewHolder) holder;

            String fs = AppUtils.formatCurrency(context, "", 0.005F, 2);

            String delenTopText = AppUtils.getStringWithAppName(context, R.string.delen_top_text_string);

            if (delenTopText.contains("%.2f")) {
                delenTopText = delenTopText.replace("%.2f", fs);
            }

            // The header text comes only from the summary's short description.
            topViewHolder.topText.setText(summary.getShortDesc());

        } else {

            SocialShareViewHolder socialShareViewHolder = (SocialShareViewHolder) holder;
            socialShareViewHolder.nameView.setTypeface(AppUtils.getBoldTypeface(context));
            socialShareViewHolder.textView.setTypeface(AppUtils.getRegularTypeface(context));
            socialShareViewHolder.facebookButton.setBackgroundResource(R.drawable.fb_share);

            final String name = items.get(position - 1).getTitle();
            final int storeId = items.get(position - 1).getStoreId();
            final String cashBack = "" + items.get(position - 1).getValue();
            final String urkKey = items.get(position - 1).getUrlKey();
            final String imageUrl = items.get(position - 1).getImageUrl();

            // The link path is built from AppConfig.userId plus the row's URL key; for example,
            // userId 1 gives (1 + 4000) * 5 = 20005.
            String downloadUrl = "https://www.panel-site.example/u/" + ((AppConfig.userId + 4000) * 5) + "/store/" + urkKey + ".php";

            // An isSocial value of 0 hides the share buttons; any other value shows them.
            if (items.get(position - 1).isSocial == 0) {
                socialShareViewHolder.socialContainer.setVisibility(View.GONE);
            } else {
                socialShareViewHolder.socialContainer.setVisibility(View.VISIBLE);
            }

            String delenShareText = AppUtils.getStringWithAppName(context, R.string.DEAL_SHARE_DESC_STRING_DELEN);
            // String.format uses the default locale, and any dot is then swapped for a comma. For
            // example, a cashback of 2.5 becomes "2.50", then "2,50%" for a percent type or "2,50"
            // otherwise.
            String cashStr = "" + String.format("%.2f", items.get(position - 1).getCashBack());

            if(items.get(position - 1).getCashbackType().equalsIgnoreCase("percent")) {
                cashStr = cashStr.replace(".",",") + "%";
            } else {
                cashStr = cashStr.replace(".",",");
            }

            delenShareText = delenShareText.replace("%Cash_Back%", cashStr);
            delenShareText = delenShareText.replace("%Store_Name%", items.get(position - 1).getName());

            // Each bind creates new listeners, so a recycled holder always gets the current row's
            // data.
            final ActionItem shareOnFacebookButton = new ActionItem(delenShareText, storeId, cashBack, name, downloadUrl, imageUrl) {
                @Override
                public void onClick(View v) {
                    // A stored value of 0 means no recorded share. The check and the time are read
                    // on every click, so the cooldown covers both networks and every row.
                    long isAlreadyShared = prefs.getLong(AppUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), 0);

                    Calendar c = Calendar.getInstance();
                    shareTime = c.getTimeInMillis();
                    boolean isTimeExpired = isCooldownExpired(shareTime, isAlreadyShared);

                    if (isAlreadyShared == 0 || isTimeExpired) {

                        if (NetworkUtil.isOnline(context)) {
                            // Copies the values held by the ActionItem into the adapter's shared
                            // fields, which onShareFinished reads after the status callback.
                            shareMessage = label;
                            shareSubtitle = actionUrl;
                            shareTitle = description;
                            shareLink = buttonText;
                            dealId = id;
                            dealKey = key; //key passed via ActionItem
                            facebookPending = true;
                            ShareListAdapter.progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.FACEBOOK_SHARING_LOADING_STRING));
                            sharing = true;
                            startShare();
                        } else {
                            AppUtils.showDialog(
                                    context,
                                    AppUtils.getStringWithAppName(context ,R.string.INTERNET_NOT_FOUND_MSG));
                        }
                    } else {
                        AppUtils.showDialog(
                                context,
                                AppUtils.getStringWithAppName(context ,R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
                    }
                }
            };

            socialShareViewHolder.facebookButton.setOnClickListener(shareOnFacebookButton);

            socialShareViewHolder.twitterButton.setBackgroundResource(R.drawable.twitter_share);
            // The Twitter text is the share description, a newline, then the download link.
            socialShareViewHolder.twitterButton.setOnClickListener(new ActionItem(delenShareText + "\n" + downloadUrl, storeId, cashBack) {
                @Override
                public void onClick(View v) {
                    long isAlreadyShared = PreferenceManager.getDefaultSharedPreferences(context)
                            .getLong(AppUtils.getStringWithAppName(context, R.string.SP_IS_ALREADY_SHARED), 0);
                    Calendar c = Calendar.getInstance();
                    shareTime = c.getTimeInMillis();
                    boolean isTimeExpired = isCooldownExpired(shareTime, isAlreadyShared);

                    if (isAlreadyShared == 0 || isTimeExpired) {

                        if (NetworkUtil.isOnline(context)) {
                            shareMessage = label;
                            dealId = id;
                            dealKey = key; //key passed via ActionItem
                            twitterPending = true;

                            // A new TwitterLogin is made for each click and kept in a field,
                            // because onShareFinished posts through it.
                            twitterShare = new TwitterLogin(context);

                            ShareListAdapter.progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.TWITTER_SHARING_LOADING_STRING));
                            // With a stored Twitter username the status check runs as it does for
                            // Facebook; without one, postStatus is called with empty strings and
                            // no status check is started.
                            if (session.getTwitterUsername() != null) {
                                startShare();
                            } else {
                                twitterShare.postStatus("", "");
                            }
                        } else {
                            AppUtils.showDialog(
                                    context,
                                    AppUtils.getStringWithAppName(context ,R.string.INTERNET_NOT_FOUND_MSG));
                        }
                    } else {
                        AppUtils.showDialog(
                                context,
                                AppUtils.getStringWithAppName(context ,R.string.POST_SHARE_FB_WO_CASHBACK_STRING));
                    }
                }
            });

            socialShareViewHolder.textView.setText(summary.getHeading());
            socialShareViewHolder.nameView.setText(AppUtils.replaceUserPlaceholders(name));
            socialShareViewHolder.detailView.setText(items.get(position - 1).getDetails());

            // Loads both fonts from assets on every bind; these replace the typefaces set at the
            // start of this branch for nameView and textView.
            Typeface boldFont = Typeface.createFromAsset(context.getAssets(), "HelveticaBold.ttf");
            Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");

            socialShareViewHolder.nameView.setTypeface(boldFont);
            socialShareViewHolder.textView.setTypeface(lightFont);
            socialShareViewHolder.detailView.setTypeface(lightFont);

            imageLoader = new ImageLoader();
            imageLoader.load(R.drawable.empty_frame, items.get(position - 1).getImageUrl(), socialShareViewHolder.image, context);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view types match getItemViewType: 0 inflates the header layout, and any other value
        // inflates the share row.
        if (viewType == 0) {
            View vi = inflater.inflate(R.layout.delen_list_header, parent, false);
            // A view whose tag already holds a holder gets that holder back; otherwise a new
            // holder is made and stored in the tag.
            if (vi.getTag() == null) {
                ShareTopViewHolder holder = new ShareTopViewHolder(vi);
                vi.setTag(holder);
                return holder;
            } else {
                return (ShareTopViewHolder) vi.getTag();
            }

        } else {
            View vi = inflater.inflate(R.layout.lazyadapter_verdian, parent, false);
            if (vi.getTag() == null) {
                SocialShareViewHolder holder = new SocialShareViewHolder(vi);
                vi.setTag(holder);
                return holder;
            } else {
                return (SocialShareViewHolder) vi.getTag();
            }
        }
    }

    /**
     * Returns true once at least seven days have passed since the stored share time. For example,
     * a share made three days ago gives a gap of 259200000 ms, which is less than 604800000, so
     * this returns false. A stored 0 gives a gap equal to the current time, so it returns true.
     */
    public boolean isCooldownExpired(long currentTime, long isAlreadyShared) {

        // The int product 604800000 is below Integer.MAX_VALUE, so computing it in int does not
        // overflow.
        Long longObj = new Long(1000 * 60 * 60 * 24 * 7);//604800000

        Long shareCooldownTime = longObj;
        Long cooldownExpiryTime = (currentTime - isAlreadyShared);

        return (shareCooldownTime.compareTo(cooldownExpiryTime) <= 0); //isTimeExpired
    }

    /**
     * Item ids are just positions, so they do not follow rows if the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the header type; every other position uses the share-row type.
        return (position == 0) ? 0 : 1;
    }
}
