/*
 * Lets the user check out the gift cart held in the static list CashoutCardGiftActivity.giftItems,
 * with a shipping amount chosen by total weight. onCreate reads a minimum balance from the intent
 * and starts a request for weight brackets. Only when those arrive are the list adapter and the
 * totals set up. The order button runs a chain of checks and opens a ConfirmDialog, passing this
 * activity, whose LifecycleCallbacks methods receive the outcome. After onPasswordConfirmed,
 * submitCashout posts the order with the matched bracket amount. On success it also refreshes the
 * stored user profile. Totals and the progress dialog are static, so every instance shares them.
 */
package com.velderen.left_menu.account.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.FeatureFlags;
import com.velderen.helper.ActivityHelper;
import com.velderen.left_menu.account.fragments.CashoutCardGiftActivity;

import app.adapters.CheckoutCartAdapter;
import app.model.KeyValuePair;
import app.model.Product;
import app.model.UserProfile;
import app.model.WeightBracket;
import app.callback.LifecycleCallbacks;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.network.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

public class CashoutGiftActivity extends AppCompatActivity implements View.OnClickListener, LifecycleCallbacks {

    ListView listView;
    /**
     * Replaced by the fetchItemList result; empty until that response arrives.
     */
    ItemList<WeightBracket> rangeList = new ItemList<>();
    Button orderListButton;

    CheckoutCartAdapter giftAdapter;

    Context context;
    String accountInfo;
    String confirmationMessage;
    KeyValuePair userData;
    AppDatabase dataManager;
    ConfirmDialog confirmDialog;
    /**
     * Written by the loadRanges callback: totalPrice is price times quantity summed over the cart,
     * totalFee is weight times quantity, and matchedAmount is the amount of the bracket holding
     * totalFee, or 0 when none does.
     */
    public static double totalPrice, totalFee, matchedAmount;
    int itemCount;
    float bonusCount;
    float cashLimit;

    /**
     * Static, so the completion callback and dismissProgressDialog reach the same dialog.
     */
    public static ProgressDialog progressDialog;

    /**
     * Everything here runs in the callback. Until the bracket response arrives the list has no
     * adapter, and onClick works with whatever static totals are already set.
     */
    private void loadRanges() {
        ApiService apiWrapper = new ApiService(this);

        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                // The result is cast without a check; fetchItemList must deliver an ItemList of
                // WeightBracket.
                rangeList = (ItemList<WeightBracket>) object;
                giftAdapter = new CheckoutCartAdapter(CashoutGiftActivity.this, CashoutCardGiftActivity.giftItems, rangeList);
                listView.setAdapter(giftAdapter);
                giftAdapter.notifyDataSetChanged();
                listView.requestLayout();
                itemCount = 0;
                totalPrice = 0;
                totalFee = 0;
                matchedAmount = 0;
                // Example: items (price 5, weight 2, quantity 3) and (price 10, weight 1, quantity
                // 1) give itemCount 4, totalFee 7 and totalPrice 25.
                for (int i = 0; i < CashoutCardGiftActivity.giftItems.size(); i++) {
                    Product product = CashoutCardGiftActivity.giftItems.get(i);
                    itemCount = itemCount + product.quantity;
                    totalFee = totalFee + (product.weight * product.quantity);
                    totalPrice = totalPrice + (product.price * product.quantity);
                }

                // amount of the first bracket that contains the total weight
                for (int i = 0; i < rangeList.size(); i++) {
                    WeightBracket weightBracket = rangeList.get(i);
                    // Both bounds are inclusive and the first match wins. With brackets 0 to 2
                    // (amount 4) and 2 to 5 (amount 6), a weight of 2 gives 4 and 3.5 gives 6. A
                    // weight outside every bracket leaves 0.
                    if (totalFee >= weightBracket.fromWeight && totalFee <= weightBracket.toWeight) {
                        matchedAmount = weightBracket.amount;
                        break;
                    }
                }

                bonusCount = (float) countRewards(CashoutCardGiftActivity.giftItems.size());
            }
        };
        apiWrapper.fetchItemList(completionListener);
    }

    /**
     * Counts one for each unit of each of the first listLest products whose packageValue is not
     * below zero, plus one per product whose shippingCost is not below zero, then adds one more
     * when the count is above 2. Example: quantities 2 and 1 with both values 0 give 2+1 and 1+1,
     * so 5, then 6.
     */
    public int countRewards(int listLest) {
        int counter = 0;
        for (int i = 0; i < listLest; i++) {
            Product product = CashoutCardGiftActivity.giftItems.get(i);
            for (int j = 0; j < product.quantity; j++) {
                if (product.packageValue > -1)
                    counter++;
            }
            if (product.shippingCost > -1) {
                counter++;
            }
        }

        if (counter > 2)
            counter++;

        return counter;
    }

    /**
     * Only delegates; the gift list is built in the loadRanges callback.
     */
    private void loadGifts() {
        loadRanges();
    }

    private void initViews() {
        orderListButton = (Button) findViewById(R.id.btn_activity_cashout_gift_order_list_button);
        orderListButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_activity_cashout_gift_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout_gift);

        ApiEndpoints.initUrls();
        initViews();
        context = this;
        confirmationMessage = AppUtils.getStringWithAppName(this, R.string.txt_payout_confirmation);
        dataManager = AppDatabase.getInstance(context);
        userData = dataManager.getLogin();

        // Without extras no request is made, so the list stays empty and the static totals keep
        // their earlier values.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Stays 0 when the extra is absent, so the minimum-balance check then rejects only a
            // negative balance.
            cashLimit = b.getFloat("cadeaus_limit", 0);
            setupToolbar();
            loadGifts();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.titlelayout_cashout_gift);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(FeatureFlags.titleGiftCashout);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is turned into a back press, which finishes the activity before the superclass sees
        // the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        ActivityHelper.applyExitTransition(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and the first one that fails shows its message and stops:
        // connectivity, minimum balance, empty cart, then total against balance.
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        UserProfile userDetails = AppDatabase.getInstance(getApplicationContext()).getUserData();

        if (userDetails.getBalance() < cashLimit) {
            AppUtils.showDialog(this, getString(R.string.CADEAU_CASHOUT_MINIMUM_CASH_ERROR_STRING));
            return;
        }

        if (CashoutCardGiftActivity.giftItems.size() == 0) {
            AppUtils.showDialog(this, getString(R.string.EMPTY_CART_ERROR_STRING));
            return;
        }

        if (totalPrice > userDetails.getBalance()) {
            AppUtils.showDialog(this, getString(R.string.CADEAUS_CASHOUT_AMOUNT_EXCEEDING_STRING));
        } else {
            // Only name, street, postcode and city are required here. A field counts as missing
            // only when it is exactly empty, and any missing field sends the user to
            // UpdateUserProfileActivity instead of the confirmation.
            if (userDetails.getFirstName().equalsIgnoreCase("") ||
                    userDetails.getLastName().equalsIgnoreCase("") ||
                    userDetails.street.equalsIgnoreCase("") ||
                    userDetails.postCode.equalsIgnoreCase("") ||
                    userDetails.city.equalsIgnoreCase("")) {
                startActivity(new Intent(this, UpdateUserProfileActivity.class));
            } else {
                showConfirmDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        dismissProgressDialog();
    }

    /**
     * Acts only on a dialog that is showing, and clears the shared reference afterwards.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDialogCancelled() {
        confirmDialog.cancel();
    }

    private void showConfirmDialog() {
        accountInfo = userData.value;
        // The limit goes to the dialog as text from String.valueOf, for example 25.0 for a limit
        // of 25.
        String cashLimitString = String.valueOf(cashLimit);
        confirmDialog = new ConfirmDialog(this, context, accountInfo, cashLimitString, confirmationMessage);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();
    }

    @Override
    public void onPasswordConfirmed() {
        confirmDialog.cancel();
        submitCashout();
    }

    @Override
    public void onWrongPassword() {
        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordMissing() {
        AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }

    private void submitCashout() {
        ApiService apiService = new ApiService(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so it goes away only in the completion callback or in onPause and
        // onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();

        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onComplete(Object object) {
                String status = "";
                String message = "";
                // If onPause or onDestroy has already cleared the static field, cancel throws; the
                // exception is caught here, so the response is still handled.
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String response = (String) object;
                    JSONObject json = new JSONObject(response);
                    // status stays empty when the response cannot be parsed or has no status
                    // field, which leads to the generic error message below.
                    status = json.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // A separate request fetches the current user and saves it locally. It
                        // finishes on its own schedule, independent of the dialog shown below.
                        CompletionListener completionListener = new CompletionListener() {
                            @Override
                            public void onComplete(Object object) {
                                UserProfile profile = (UserProfile) object;
                                profile.setActive(1); // the member stays signed in
                                AppDatabase.getInstance(CashoutGiftActivity.this).saveUserData(profile);
                            }
                        };

                        ApiService api = new ApiService(CashoutGiftActivity.this);
                        api.fetchCurrentUser(completionListener);
                        message = AppUtils.getSafeString(json, "message");

                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        message = AppUtils.getSafeString(json, "message");
                    }
                } catch (JSONException e) {
                    AppUtils.logException(e);
                }
                try {

                    // SUCCESS and FAILURE both show the server's message; any other status shows
                    // the generic error.
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        AppUtils.showDialog(CashoutGiftActivity.this, message);

                    } else if (status.equalsIgnoreCase("FAILURE")) {

                        AppUtils.showDialog(CashoutGiftActivity.this, message);
                    } else {
                        AppUtils.showDialog(CashoutGiftActivity.this, CashoutGiftActivity.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }


                } catch (Exception e) {
                    AppUtils.logException(e);
                    AppUtils.showDialog(CashoutGiftActivity.this, CashoutGiftActivity.this.getString(R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        // counts of the cart as it is now (items may have been removed since the screen opened)
        itemCount = 0;
        for (Product product : CashoutCardGiftActivity.giftItems) {
            itemCount = itemCount + product.quantity;
        }
        bonusCount = (float) countRewards(CashoutCardGiftActivity.giftItems.size());
        // The total is the static totalPrice from the last loadRanges callback; unlike the counts
        // above, it is not recomputed here.
        double total = totalPrice;
        float itemCount2 = itemCount;
        float bonusCount2 = bonusCount;
        int appId = AppConfig.appId;
        // Sends the bracket amount found in loadRanges and a fixed item type; matchedAmount is 0
        // when no bracket matched or the brackets have not arrived.
        apiService.submitOrder(completionListener, total, itemCount2, bonusCount2, appId, CashoutCardGiftActivity.giftItems, this, matchedAmount, "cadeaus");
    }
}
