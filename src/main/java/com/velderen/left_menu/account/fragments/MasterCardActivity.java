/*
 * MasterCard cash-out screen built on PayoutActivity's amount spinner and payout request. When
 * online at creation, it fills the card holder name and number from the current user fetched from
 * the backend. The order button opens the card-ordering screen with no network check. Any other
 * click needs a connection and a trimmed card number of at least nine characters, then hands name,
 * number and "mastercard" to requestPayout.
 */
package com.velderen.left_menu.account.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.left_menu.details.Order_Master_Card;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.UserProfile;
import app.network.ApiService;

/**
 * Cash out to the member's MasterCard: an amount of the cash-out values (not above the balance)
 * is paid to the card number; members who signed in with a password confirm it first.
 * Without a card the member can order one (Order_Master_Card).
 */
public class MasterCardActivity extends PayoutActivity {

    EditText cardNumberInput;
    TextView cardNameText;
    Button submitButton;
    Button orderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpPayout must come first: it sets the content view that the findViewById calls below
        // search.
        setUpPayout(R.layout.activity_master_card_cashout, R.id.sp_master_card_cashout_amount);
        cardNumberInput = (EditText) findViewById(R.id.et_master_card_cashout_number);
        cardNameText = (TextView) findViewById(R.id.txt_master_card_cashout_name);
        submitButton = (Button) findViewById(R.id.btn_master_card_cashout_submit);
        orderButton = (Button) findViewById(R.id.btn_master_card_cashout_order);
        submitButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        loadCard();
    }

    // the card is known to the backend only
    private void loadCard() {
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        new ApiService(this).fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // A null result leaves both fields showing what the layout gave them.
                UserProfile current = (UserProfile) result;
                if (current != null) {
                    cardNameText.setText(current.masterCardTitle);
                    cardNumberInput.setText(current.masterCardNumber);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click other than the order button is treated as submit.
        if (v.getId() == R.id.btn_master_card_cashout_order) {
            startActivity(new Intent(this, Order_Master_Card.class));
            return;
        }
        if (!NetworkUtil.isOnline(this)) {
            AppUtils.showDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        String number = cardNumberInput.getText().toString().trim();
        // For example, 12345678 (eight digits) puts an error on the field, while 123456789 passes.
        if (number.length() < 9) {
            cardNumberInput.setError(AppUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NUMBER_STRING));
            return;
        }
        // The name is read from the displayed label, so it is whatever loadCard set, or the
        // layout's text if the fetch has not returned.
        requestPayout(cardNameText.getText().toString(), number, "mastercard");
    }
}
