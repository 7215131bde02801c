/*
 * Shows the user's current balance and one tappable row per cashout method, and opens the matching
 * payout screen only when the balance is strictly above that method's limit. onCreateView binds
 * the views and starts refreshUser, which fetches the user, stores the new balance in AppDatabase,
 * broadcasts a profile change and then requests the cashout page. onComplete parses that page into
 * cashoutLimit, cashoutOptions and the language strings, and then builds the rows. bindLanguage
 * must run before populateOptions because the rows read symbol and limitText, and onClick relies
 * on user and cashoutLimit, which are set only by a successful response.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.CashoutLimits;
import app.model.UserProfile;
import app.network.ApiService;
import app.offers.summary.CashoutOption;

import java.util.ArrayList;

import org.json.JSONObject;

public class CashoutFragment extends Fragment implements CompletionListener, View.OnClickListener {


    /**
     * Currency symbol taken from the cashoutLang object; bindLanguage writes it and
     * populateOptions copies it into every option row.
     */
    private String symbol;
    private String limitText;

    private TextView totalBalanceTitle;
    private TextView totalBalance;
    private TextView optionsTitle;
    private TextView limitSymbol;
    private LinearLayout optionsContainer;
    /**
     * Options from the cashoutPage array; their order sets both the row order and the index
     * written into each row's tag.
     */
    private ArrayList<CashoutOption> cashoutOptions;
    /**
     * Read from AppDatabase in bindLanguage, after refreshUser has written the fetched balance, so
     * onClick compares the limits against that balance.
     */
    private UserProfile user;
    private LinearLayout progressContainer;
    /**
     * Per-method minimums from cashoutValues; onClick compares the balance with them and passes
     * the whole object on to the next screen.
     */
    private CashoutLimits cashoutLimit;

    /**
     * Flashes the balance field when the balance is too low. Frames alternate red and white every
     * 400 ms and repeat, so the 3000 ms timer gives about three and three quarter red-white cycles
     * before onFinish sets a plain white background, which replaces the animated drawable.
     */
    private void startBlinkAnimation(){
        final AnimationDrawable alter = new AnimationDrawable();
        final Handler handler = new Handler();
        alter.addFrame(new ColorDrawable(Color.RED), 400);
        alter.addFrame(new ColorDrawable(Color.WHITE), 400);
        alter.setOneShot(false);

        totalBalance.setBackgroundDrawable(alter);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alter.start();
            }
        }, 60);

        // Only onFinish matters here; onTick is empty, so the 100 ms interval has no visible
        // effect.
        new CountDownTimer(3000, 100) {
            @Override
            public void onTick(final long milliseconds) {}

            @Override
            public void onFinish() {
                totalBalance.setBackgroundColor(Color.WHITE);
            }
        }.start();
    }
    /**
     * Second loading step after refreshUser. When offline it shows the no-internet dialog, but
     * only if the fragment is still attached, and returns without a request. Otherwise the cashout
     * page is fetched with this fragment as the listener, so the reply arrives in onComplete.
     */
    private void requestCashoutOptions() {
        final ApiService apiService = new ApiService(getActivity());

        if (!NetworkUtil.isOnline(getActivity())) {
            if (getActivity() != null && isAdded()) {
                // Show wifi alert
                AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            }
            return;
        }

        // Fetch required data
        apiService.fetchWithParam(this, "identifiername", "cashout");
    }

    @Override
    public void onComplete(Object response) {
        // Hidden first so that the spinner shown by refreshUser goes away whatever the status
        // turns out to be.
        progressContainer.setVisibility(View.GONE);
        try {
            // The response is read as a JSON string with a status field. SUCCESS builds the
            // screen, Failure shows the server's message, and any other status shows the generic
            // error; case is ignored when matching.
            JSONObject jsonObject = new JSONObject((String) response);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("SUCCESS")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // Get cash limit
                cashoutLimit = CashoutLimits.fromJson(data.getJSONObject("cashoutValues"));
                // Get cashout options
                cashoutOptions = CashoutOption.fromJsonArray(AppUtils.getJsonArray(data,"cashoutPage"));
                // Language
                bindLanguage(data.getJSONObject("cashoutLang"));

                // Runs after bindLanguage so that symbol and limitText are already set for the row
                // labels.
                populateOptions();

            } else if (status.equalsIgnoreCase("Failure")) {
                String message = AppUtils.getSafeString(jsonObject, "message");
                AppUtils.showDialog(getActivity(), message);
            } else {

                AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }

        } catch (Exception e) {
            // Any parsing error ends here, including a missing data key or a response that is not
            // a String. It is only printed, so no dialog is shown and the rows stay empty.
            e.printStackTrace();
        }
    }

    private void bindViews(View rootView) {
        optionsContainer =(LinearLayout)rootView.findViewById(R.id.ll_cashout_options_container);
        progressContainer =(LinearLayout)rootView.findViewById(R.id.fragment_account_cash_mail_progress_container);

        totalBalanceTitle = (TextView)rootView.findViewById(R.id.txt_cashout_title_total_balance);
        limitSymbol = (TextView)rootView.findViewById(R.id.txt_cashout_limit_symbol);
        totalBalance = (TextView)rootView.findViewById(R.id.txt_cashout_total_saldo);
        optionsTitle = (TextView)rootView.findViewById(R.id.txt_cashout_title_total_options);

    }

    /**
     * Tells local receivers of profile_picture_changed that the profile was refreshed; refreshUser
     * sends it after the new balance has been stored in the database.
     */
    private void broadcastProfileChanged() {
        Intent profileIntent = new Intent("profile_picture_changed");
        // Add data to extra
        profileIntent.putExtra("message", ApiConfig.profileChangedMessage);
        // Send the message to the whole application
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(profileIntent);
    }

    /**
     * Inflates one cashout_new_select_item row per option, fills in the title, icon, limit text
     * and HTML description, and adds the row to optionsContainer. Rows are appended, not replaced,
     * so each call adds to any rows already present.
     */
    private void populateOptions() {

        for (int i=0; i < cashoutOptions.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

            View convertView = (View) inflater.inflate(R.layout.cashout_new_select_item, null);
            // Get views
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_item_cashout_option);
            TextView title = (TextView) convertView.findViewById(R.id.tv_item_cashout_options_title);
            TextView limit = (TextView) convertView.findViewById(R.id.tv_item_cashout_options_limit);
            TextView description = (TextView) convertView.findViewById(R.id.tv_item_cashout_options_description);

            // Set the title
            title.setText(cashoutOptions.get(i).getTitle());

            // The option type picks which limit field and icon the row shows, and an unmatched
            // type keeps 0.0 and the layout's default icon. Currency and PayPal share
            // cashoutLimit; the two gift types have separate limits but use the same icon.
            float cashOutLimit=0.0f;

            if(cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_currency")){
                cashOutLimit =cashoutLimit.cashoutLimit;
                icon.setImageResource(R.drawable.cashout_options_euro);
            }else if(cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_gifts")){
                cashOutLimit =cashoutLimit.cadeausLimit;
                icon.setImageResource(R.drawable.cashout_options_gcard);
            }else if(cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_giftcardsOB")){
                cashOutLimit =cashoutLimit.cadeaukaartLimit;
                icon.setImageResource(R.drawable.cashout_options_gcard);
            }else if(cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_master_card")){
                cashOutLimit =cashoutLimit.cashoutLimitCreditcards;
                icon.setImageResource(R.drawable.cashout_options_mcard);
            }else if(cashoutOptions.get(i).getType().equalsIgnoreCase("cash_paid_in_paypal")){
                cashOutLimit =cashoutLimit.cashoutLimit;
                icon.setImageResource(R.drawable.cashout_options_paypal);
            }

            // The label is limitText, then symbol, then the limit formatted by AppUtils with two
            // decimals, each part separated by a space.
            limit.setText(limitText +" " + symbol + " " + AppUtils.formatCurrency(getActivity(), "", cashOutLimit, 2));

            // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the
            // one-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                description.setText(Html.fromHtml(cashoutOptions.get(i).getDescription(),Html.FROM_HTML_MODE_LEGACY));
            } else {
                description.setText(Html.fromHtml(cashoutOptions.get(i).getDescription()));
            }
            // The tag packs type, row index and title as comma-separated text. onClick splits it
            // on commas to route the tap and to pass the title on as the next screen's toolbar
            // title.
            convertView.setTag(cashoutOptions.get(i).getType()+","+i+","+cashoutOptions.get(i).getTitle());
            // Add listener on click
            convertView.setOnClickListener(this);
            // Add it
            optionsContainer.addView(convertView);

        }

    }

    /**
     * Sets the header texts from the language object and shows the stored balance with two
     * decimals. It also keeps symbol and limitText in fields for populateOptions. Values are read
     * through AppUtils.getSafeString rather than JSONObject.getString.
     */
    private void bindLanguage(JSONObject language) {


        user = AppDatabase.getInstance(getActivity()).getUserData();

        symbol = AppUtils.getSafeString(language, "symbol");
        limitText = AppUtils.getSafeString(language, "lbl_cashout_limit_text");
        String selectText = AppUtils.getSafeString(language, "lbl_cashout_option_select");

        totalBalanceTitle.setText(AppUtils.getSafeString(language, "lbl_cashout_avialable_balance_title"));
        limitSymbol.setText(symbol);
        totalBalance.setText(AppUtils.formatCurrency(getActivity(), "", user.getBalance(), 2));
        // The options title uses the same language key as the balance title.
        optionsTitle.setText(AppUtils.getSafeString(language, "lbl_cashout_avialable_balance_title"));


        }

    /**
     * First loading step. It shows the progress container and fetches the current user, then
     * stores the balance via updateUserPoints when a user is returned. It then broadcasts the
     * change and calls requestCashoutOptions, even when no user came back.
     */
    private void refreshUser() {
        // Update user profile and then their wallet options.
        final ApiService apiService = new ApiService(getActivity());

        progressContainer.setVisibility(View.VISIBLE);

        apiService.fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                // The reply may arrive after the fragment was detached. Stopping here avoids using
                // a null activity, and it also skips loading the options.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Update local user object
                UserProfile current = (UserProfile) response;
                // Update database
                AppDatabase db = AppDatabase.getInstance(getActivity());

                if (current != null) {
                    db.updateUserPoints(current.getBalance());
                }
                broadcastProfileChanged();

                //Continue
                requestCashoutOptions();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate resource
        View rootView = inflater.inflate(R.layout.fragment_account_cash_mail, container, false);
        // Bind views
        bindViews(rootView);

        // Refresh the user, then load the cashout options
        refreshUser();


        return rootView;
    }

    /**
     * Routes a row tap by the type in its tag. Each case starts its payout screen only when the
     * balance is strictly greater than that method's limit: a balance of 10.00 against a limit of
     * 10.00 blinks the balance instead. A type with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        String[] option = ((v.getTag().toString()).split(","));
        int position = Integer.parseInt(option[1]);
        String title = option[2];
        switch (option[0]){
            case "cash_paid_in_currency":

                if(user.getBalance() > cashoutLimit.cashoutLimit){
                    startActivity(new Intent(getActivity(), UpdateCashoutActivity.class)
                            .putExtra("cashoutLimitItemDetail", cashoutLimit)
                            .putExtra("title",title));
                }else{
                    startBlinkAnimation();
                }

                break;
            case "cash_paid_in_gifts":
                if(user.getBalance() > cashoutLimit.cadeausLimit){
                    // Both gift types open CashoutCardGiftActivity and are told apart by the
                    // payType extra.
                    startActivity(new Intent(getActivity(), CashoutCardGiftActivity.class)
                            .putExtra("cashoutLimitItemDetail", cashoutLimit)
                            .putExtra("payType", FeatureFlags.giftsPayType)
                            .putExtra("title",title));
                }else{
                    startBlinkAnimation();
                }

                break;
            case "cash_paid_in_master_card":
                if(user.getBalance() > cashoutLimit.cashoutLimitCreditcards){
                    startActivity(new Intent(getActivity(), MasterCardActivity.class)
                            .putExtra("cashoutLimitItemDetail", cashoutLimit)
                            .putExtra("title",title));
                }else{
                    startBlinkAnimation();
                }

                break;
            case "cash_paid_in_paypal":

                if(user.getBalance() > cashoutLimit.cashoutLimit){
                    startActivity(new Intent(getActivity(), PaypalDetailActivity.class)
                            .putExtra("cashoutLimitItemDetail", cashoutLimit)
                            .putExtra("title",title));
                }else{
                    startBlinkAnimation();
                }

                break;
            case "cash_paid_in_giftcardsOB":
                if(user.getBalance() > cashoutLimit.cadeaukaartLimit){
                    startActivity(new Intent(getActivity(), CashoutCardGiftActivity.class)
                            .putExtra("cashoutLimitItemDetail", cashoutLimit)
                            .putExtra("payType", FeatureFlags.giftCardsPayType)
                            .putExtra("title",title));
                }else{
                    startBlinkAnimation();
                }

                break;
        }
    }
}
