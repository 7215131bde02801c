/*
 * Asks for the password again. The constructor keeps the password to compare against, an optional
 * amount and the message. onCreate fills the layout and hides the amount line when there is no
 * amount. onClick reports exactly one of four outcomes to the callbacks: cancelled, missing,
 * confirmed or wrong. onClick does not dismiss the dialog itself.
 */
package com.velderen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velderen.MeinungsClub.R;

import app.callback.LifecycleCallbacks;

/**
 * Asks the member to type the password again before a payout or an e-mail change.
 * The typed text is compared with the stored password; the result goes to the callbacks.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final LifecycleCallbacks callbacks;
    /**
     * The typed text must match this string exactly, including case.
     */
    private final String password;
    private final String amount;
    private final String message;

    EditText passwordInput;

    public ConfirmDialog(LifecycleCallbacks callbacks, Context context, String password, String amount, String message) {
        super(context);
        this.callbacks = callbacks;
        this.password = password;
        this.amount = amount;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView; calling it
        // after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_password);
        TextView messageText = (TextView) findViewById(R.id.txt_dialog_confirm_message);
        TextView amountText = (TextView) findViewById(R.id.txt_dialog_confirm_amount);
        passwordInput = (EditText) findViewById(R.id.et_dialog_confirm_password);
        Button okButton = (Button) findViewById(R.id.btn_dialog_confirm_ok);
        Button cancelButton = (Button) findViewById(R.id.btn_dialog_confirm_cancel);
        messageText.setText(message);
        // A null or empty amount hides the amount line, so only the message shows.
        if (amount == null || amount.length() == 0) {
            amountText.setVisibility(View.GONE);
        } else {
            amountText.setText(amount);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK and Cancel buttons have this listener, so anything other than Cancel counts
        // as OK.
        if (v.getId() == R.id.btn_dialog_confirm_cancel) {
            callbacks.onDialogCancelled();
            return;
        }
        String typed = passwordInput.getText().toString();
        // An empty input reports a missing password before any comparison is made, so it is never
        // reported as a wrong one.
        if (typed.length() == 0) {
            callbacks.onPasswordMissing();
        } else if (typed.equals(password)) {
            callbacks.onPasswordConfirmed();
        } else {
            callbacks.onWrongPassword();
        }
    }
}
