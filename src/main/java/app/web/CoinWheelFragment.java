/*
 * Shows HTML content fetched from the API in a WebView, with a non-cancelable progress dialog
 * until the page reports full progress. Any http or https link the page tries to open is sent to
 * WebDisplayActivity instead, with the fragment's title. onCreate reads the optional title
 * argument. onCreateView configures the WebView with the link-handling client, an initial scale of
 * 130 and JavaScript enabled, then calls loadData. loadData opens the dialog and requests the
 * content, which is loaded as HTML in the callback. The chrome client attached afterwards
 * dismisses the dialog at progress 100.
 */
package app.web;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.app.WebDisplayActivity;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.network.ApiService;

public class CoinWheelFragment extends Fragment {

    /**
     * Null when no arguments were supplied. It is passed along with every opened link.
     */
    private String title;

    /**
     * Created and shown by loadData; the chrome client dismisses it.
     */
    ProgressDialog progressDialog;

    WebView webView;

    public CoinWheelFragment() {

    }

    /**
     * The dialog cannot be cancelled, so it stays up until progress reaches 100. The callback
     * result is treated as an HTML string and loaded with no base URL. Any exception from that is
     * logged instead of thrown.
     */
    private void loadData() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new ApiService(getActivity()).fetchIosStatus(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                String data = (String) result;
                try {
                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_coin_wheel, container, false);

        webView = view.findViewById(R.id.webview_coinwheel);
        webView.setWebViewClient(webViewClient);
        webView.setInitialScale(130);
        webView.getSettings().setJavaScriptEnabled(true);
        loadData();
        // progressDialog is assigned by loadData just above, so it exists when this client reports
        // progress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Both overloads apply the same rule. Returning true stops the WebView from loading the URL
     * after handing it to WebDisplayActivity. Returning false lets the WebView handle any other
     * scheme itself, and any exception also returns false.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {

                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    startActivity(intent);

                    return true;
                }
                return false;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }


        // The request-based overload is used from API level N. It reads the URL from the request
        // and otherwise matches the string overload.
        @TargetApi(Build.VERSION_CODES.N)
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
                }
                return false;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

}
