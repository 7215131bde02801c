/*
 * Fetches an HTML string through ApiService and shows it in a WebView, sending any http or https
 * link the page follows to WebDisplayActivity instead of loading it inline. onCreate reads an
 * optional title from the arguments, and both URL-handling overloads pass that title on with the
 * link. onCreateView inflates the layout, configures the WebView and calls loadWebContent, which
 * opens a blocking progress dialog and starts the request. The completion callback loads the
 * returned string into the WebView. The chrome client set afterwards closes the same dialog, held
 * in a shared field, once page progress reaches 100.
 */
package app.auction;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.app.WebDisplayActivity;
import com.velderen.general.AppUtils;

import app.callbacks.CompletionListener;
import app.network.ApiService;

public class AuctionFragment extends Fragment {

    private String title;
    WebView webView;
    ProgressDialog progressDialog;

    /**
     * Both shouldOverrideUrlLoading overloads apply the same rule: the String form serves
     * platforms below API 24, and the WebResourceRequest form serves API 24 and up.
     */
    WebViewClient webViewClient = new WebViewClient() {


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL itself; false, the default,
            // lets it load the URL normally.
            boolean handled = false;

            try {

                // Only absolute http and https URLs are redirected; any other scheme falls through
                // with handled still false and stays inside this WebView.
                if (url.startsWith("http://") || url.startsWith("https://")) {


                    //load external url
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    // title is null when the fragment was created without arguments or without a
                    // "title" entry.
                    intent.putExtra("title",title);
                    startActivity(intent);

                    handled = true;
                }

            } catch (Exception ex) {
                // If building or starting the Intent throws, handled is still false, so the
                // WebView goes on to load the URL itself.
                ex.printStackTrace();
            }

            return handled;

        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean handled = false;

            try {

                // The request carries the URL as a Uri, so it is turned into a string before the
                // same prefix test as the older overload.
                String url = request.getUrl().toString();

                if (url.startsWith("http://") || url.startsWith("https://")) {


                    //load external url
                    Intent intent = new Intent(getActivity(), WebDisplayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title",title);
                    startActivity(intent);

                    handled = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return handled;
        }
    };

    public AuctionFragment() {

    }


    /**
     * The dialog is not cancelable, so the user cannot dismiss it; it stays until the chrome
     * client set in onCreateView reports progress 100.
     */
    private void loadWebContent() {

        //show dialog during loading
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        progressDialog.show();


        // The callback treats its result as the page's HTML text. Only exceptions thrown while
        // loading it into the WebView are caught and logged.
        new ApiService(getActivity()).fetchIosSettings(new CompletionListener() {

            @Override
            public void onComplete(Object result) {

                String r = (String) result;

                try {
                    // With a null base URL the WebView resolves relative links against
                    // about:blank, and a null history URL adds no meaningful back-history entry.
                    webView.loadDataWithBaseURL(null , r , "text/html" , "UTF-8" , null);
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }

            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments, title stays null and is passed to WebDisplayActivity as null.
        if (getArguments() != null) {
            title = getArguments().getString("title");

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_auction, container, false);


        webView = (WebView) rootView.findViewById(R.id.webviewauction);

        webView.setWebViewClient(webViewClient);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //set initial zoom
        webView.setInitialScale(150);
        // The loaded HTML relies on scripts and web storage, so both are switched on before any
        // content is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The request is started before the chrome client below is installed, so dismissal depends
        // on progress events that arrive after that point.
        loadWebContent();

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress hits 100 once per completed page load, so the first finished load
                // dismisses the dialog from loadWebContent.
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });


        return rootView;
    }

}
