/*
 * Shows a server-provided message or HTML page about a WhatsApp number sign-up, and asks the user
 * for a phone number to submit. onCreateView configures the web view and calls loadSuccessMessage,
 * whose reply triggers loadLabels. The labels reply then opens the phone dialog, whose send button
 * calls submitPhone. The progressDialog field is shared by these steps: each new request replaces
 * it, and any reply dismisses whichever dialog the field currently holds. Web-view links with an
 * http or https scheme open in a separate web screen, titled with this fragment's title argument.
 */
package app.whatsapp;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.app.WebDisplayActivity;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.labels.AccountLabels;
import app.network.ApiService;

import org.json.JSONObject;

public class WhatsAppFragment extends Fragment {
    WebView webView;
    TextView successMessageView;
    /**
     * Starts as an empty label set and is replaced by the object delivered when the labels request
     * completes.
     */
    AccountLabels messages = new AccountLabels();
    ProgressDialog progressDialog;
    AppDatabase session;
    private String title;

    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Only web links are intercepted: they open in a separate web screen together with
                // the title, and returning true stops the web view from loading them itself. Any
                // other scheme, or an exception, returns false and leaves loading to the web view.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * Loading success messages
     */
    private void loadSuccessMessage() {
        // The user cannot cancel this dialog, so it stays up until one of the reply handlers
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService service = new ApiService(getActivity());
        CompletionListener onComplete = new CompletionListener() {
            @Override
            public void onComplete(Object data) {
                try {
                    String response = (String) data;
                    // Label loading starts before the status is inspected. The phone dialog
                    // therefore follows every reply that reaches this point, whether it reports
                    // success, failure or plain HTML.
                    loadLabels();
                    //dismiss progress dialog
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A JSON reply is treated as a status message: Success shows its message text
                    // on screen, FAILURE shows it in a dialog, and any other status shows the
                    // generic error dialog. Anything that is not JSON is rendered as an HTML page
                    // in the web view, with no base URL.
                    if (AppUtils.isJson(response)) {
                        //parse json reponse
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            String msg = AppUtils.getSafeString(json, "message");
                            successMessageView.setText(msg);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            String msg = AppUtils.getSafeString(json, "message");
                            AppUtils.showDialog(getActivity(), msg);
                        } else {
                            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } else {
                        webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        };
        service.fetchWithToken(onComplete);

    }

    private void loadLabels() {
        try {
            ApiService ser = new ApiService(getActivity());
            CompletionListener onData = new CompletionListener() {
                @Override
                public void onComplete(Object data) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // If the delivered object is not an AccountLabels, the cast throws, the
                        // error is logged and the phone dialog is not shown.
                        messages = (AccountLabels) data;
                        showPhoneDialog();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            };
            // The label keys are sent as one string of single-quoted names joined by commas.
            ser.searchAndCache(onData, "'lbl_whatsapp_popup_topLabel','lbl_phone_number_format','lbl_whatsapp_popup_enterYourNumber'," +
                    "'lbl_invalid_phonenumber'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitPhone(String phoneNum) {
        // Replaces the shared progress dialog, which the reply handler below dismisses.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiService ser = new ApiService(getActivity());
        CompletionListener onData = new CompletionListener() {
            @Override
            public void onComplete(Object data) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String response = (String) data;
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // Success and FAILURE are shown the same way, as a dialog with the server's
                    // message. Any other status shows the generic error.
                    if (status.equalsIgnoreCase("Success")) {
                        String msg = AppUtils.getSafeString(json, "message");
                        AppUtils.showDialog(getActivity(), msg);
                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        String msg = AppUtils.getSafeString(json, "message");
                        AppUtils.showDialog(getActivity(), msg);
                    } else {
                        AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        };
        ser.submitPhoneNumber(onData, phoneNum);
    }

    private void showPhoneDialog() {
        final Dialog phoneDialog = new Dialog(getActivity());
        phoneDialog.setContentView(R.layout.whatsapp_dialog);
        phoneDialog.setCancelable(false);
        TextView txt_desc1 = phoneDialog.findViewById(R.id.txt_desc1);
        TextView txt_desc2 = phoneDialog.findViewById(R.id.txt_desc2);
        Button btn_cancel = phoneDialog.findViewById(R.id.btn_cancel);
        Button btn_send = phoneDialog.findViewById(R.id.btn_send);
        final EditText editPhoneNum = phoneDialog.findViewById(R.id.edit_mob_no);
        String topLabel = messages.getWhatsappTopLabel();
        // The phone field is prefilled with the number stored in the user's session data.
        session = session.getInstance(getActivity());
        editPhoneNum.setText(session.getUserData().phone);
        txt_desc1.setText(topLabel);
        txt_desc2.setText(Html.fromHtml(messages.getPhoneNumberFormatLabel()));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation works on trimmed text. Empty input shows the enter-number label, and
                // a trimmed length outside 8 to 15 characters shows the invalid-number label, so
                // "1234567" (7) is rejected and "12345678" (8) accepted. The value sent, however,
                // is the untrimmed text.
                if (editPhoneNum.getText().toString().trim().isEmpty()) {
                    editPhoneNum.setError(messages.getWhatsappEnterNumberLabel());
                    editPhoneNum.requestFocus();
                } else if (editPhoneNum.getText().toString().trim().length() < 8 || editPhoneNum.getText().toString().trim().length() > 15) {
                    editPhoneNum.setError(messages.getInvalidPhoneNumberLabel());
                    editPhoneNum.requestFocus();
                } else {
                    String phoneNumber = editPhoneNum.getText().toString();
                    submitPhone(phoneNumber);
                    // The dialog closes as soon as the request is sent; the result appears in a
                    // separate dialog from submitPhone's handler.
                    phoneDialog.dismiss();
                }
            }
        });
        phoneDialog.setCancelable(false);
        phoneDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title argument is optional. Without it the field stays null, and external web
        // screens receive a null title.
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for getActivity() fragment
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        successMessageView = view.findViewById(R.id.successMsgTxt);
        webView = view.findViewById(R.id.wtsp_webview_id);
        webView.setWebViewClient(webClient);
        // The single-column layout fits content to the view width, and JavaScript is enabled for
        // the HTML the request may return.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // Starts the request chain as soon as the view exists. The web view and message view must
        // be bound first, since the reply writes to them.
        loadSuccessMessage();
        return view;
    }

}
