/*
 * Loads one legal text page from the server and shows it in a WebView. newInstance stores a name
 * under "Class", onCreate reads it, and loadContent maps it to an endpoint by comparing it with
 * localized screen titles. handleResponse parses the JSON into InfoPage items and records the
 * status in response. updateUi then hides the progress container and renders the first item or
 * shows a dialog.
 */
package app.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.core.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.model.ErrorResult;
import app.model.InfoPage;

import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.network.ApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegalDocumentFragment extends Fragment
{
    private String className;
    WebView webView;
    private ProgressBar progressBar;
    LinearLayout progressContainer;
    /**
     * Pages parsed from the response; updateUi renders only the item at index 0.
     */
    private ArrayList<InfoPage> items = new ArrayList<InfoPage>();
    /**
     * Recreated by each loadContent call before the request is sent, so handleResponse always
     * writes into a fresh status holder.
     */
    private ErrorResult response;
    public LegalDocumentFragment()
    {

    }
    /**
     * Status is compared ignoring case, and each element of "data" is turned into an InfoPage by
     * InfoPage.fromJson. Any exception, such as bad JSON or a missing key, records
     * SOME_THING_WENT_WRONG and is logged; updateUi runs after the try/catch in every case.
     */
    private void handleResponse(String jsonResponse)
    {
        JSONArray data;
        JSONObject json;
        try
        {
            json = new JSONObject(jsonResponse);
            if (json.getString("status").equalsIgnoreCase("Success"))
            {
                response.status = ResultStatus.SUCCESS;
                data = json.getJSONArray("data");
                JSONObject item;
                for (int i = 0; i<data.length(); i++)
                {
                    item =  data.getJSONObject(i);
                    items.add(InfoPage.fromJson(item));
                }
            }
            else if (json.getString("status").equalsIgnoreCase("Failure"))
            {
                response.status = ResultStatus.FAILURE;
                response.message = AppUtils.getSafeString(json,"message");
            }
            else
            {
                response.status = ResultStatus.SOME_THING_WENT_WRONG;
            }
        }
        catch ( Exception e)
        {
            response.status = ResultStatus.SOME_THING_WENT_WRONG;
            AppUtils.logException(e);
        }
        updateUi();
    }
    private void bindViews(View view)
    {
        progressContainer = (LinearLayout)view.findViewById(R.id.container_privacy_progress);
        webView = (WebView)view.findViewById(R.id.fragment_privacy_disclaimer_conditions_webview);
        progressBar = (ProgressBar)view.findViewById(R.id.fragment_privacy_disclaimer_conditions_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }
    public static LegalDocumentFragment newInstance(String className)
    {
        LegalDocumentFragment fragment = new LegalDocumentFragment();
        Bundle args = new Bundle();
        // The key "Class" must match the one onCreate reads.
        args.putString("Class", className);
        fragment.setArguments(args);
        return fragment;
    }
    private void updateUi()
    {
        progressContainer.setVisibility(View.GONE);
        // Connectivity is checked again at display time, so if the device went offline during the
        // request, the no-internet dialog replaces the result even after a successful parse.
        if(NetworkUtil.isOnline(getActivity()))
        {
            if (response.status == ResultStatus.SUCCESS)
            {
                // A successful response with an empty data array leaves the WebView blank and
                // shows no dialog.
                if(items.size()== 0)
                {
                    return;
                }
                String rawContent = "";
                // The HTML is the first item's title in an h2 followed by its content; e.g. title
                // "Privacy" and content "<p>Text</p>" give "<h2>Privacy</h2>\n<p>Text</p>".
                rawContent += "<h2>"+ items.get(0).title+ "</h2>\n";
                rawContent += items.get(0).content;
                // make relative links absolute
                rawContent = rawContent.replaceAll("a href=\"/","a href=\"https://www.opinion-panel.example/");
                // replaceAll treats its first argument as a regex and its second as a replacement
                // string in which $ and backslash are special; here every %SITE_TITLE% placeholder
                // becomes the app name.
                String title = AppUtils.getStringWithAppName(getActivity(),R.string.app_name);
                rawContent = rawContent.replaceAll("%SITE_TITLE%",title);
                // Loaded with a null base URL; links were already rewritten to absolute form
                // above, so they do not depend on a base.
                webView.loadDataWithBaseURL(null,rawContent, "text/html", "UTF-8", null);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
            }
            else if (response.status == ResultStatus.FAILURE)
            {
                AppUtils.showDialog(getActivity(),response.message);
            }
            else if (response.status == ResultStatus.SOME_THING_WENT_WRONG)
            {
                AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
        else {
            AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.INTERNET_NOT_FOUND_MSG));
        }
    }
    private void showProgress()
    {
        progressContainer.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, className stays null and none of the title comparisons in loadContent
        // match.
        if (getArguments() != null)
        {
            className = getArguments().getString("Class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_privacy_disclaimer_conditions, container, false);
        bindViews(view);
        loadContent();
        return view;
    }
    public void loadContent()
    {
        // Shows progress before the request; updateUi hides it again once the response has been
        // handled.
        showProgress();
        response = new ErrorResult();
        String targetUrl = null;
        // className is matched ignoring case against localized screen titles, plus one fixed
        // literal name, so the value given to newInstance must equal one of them. If none matches,
        // targetUrl stays null and is passed unchanged to postToUrl.
        if (AppUtils.getStringWithAppName (getActivity(),R.string.TERMS_CONDITIONS_SCREEN_TITLE).equalsIgnoreCase(className))
        {
            targetUrl = ApiEndpoints.termsConditionsUrl;
        }
        else if (AppUtils.getStringWithAppName(getActivity(), R.string.PRIVACY_SCREEN_TITLE).equalsIgnoreCase(className))
        {
            targetUrl = ApiEndpoints.privacyUrl;
        }
        else if (AppUtils.getStringWithAppName(getActivity(), R.string.DISCLAIMER_SCREEN_TITLE).equalsIgnoreCase(className))
        {
            targetUrl = ApiEndpoints.disclaimerUrl;
        }
        else if ("Impressum".equalsIgnoreCase(className))
        {
            targetUrl = ApiEndpoints.impressumUrl;
        }
        ApiService apiService = new ApiService(getActivity());
        apiService.postToUrl
                (
                        new CompletionListener()
                        {
                            @Override
                            public void onComplete(Object response)
                            {
                                // The callback's raw response is cast to a String and parsed;
                                // handleResponse then triggers the UI update itself.
                                handleResponse((String)response);
                            }
                        },
                        targetUrl
                );
    }
}
