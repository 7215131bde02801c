/*
 * Shows a referral screen: a heading and description loaded from the server, plus four share
 * buttons. onCreateView binds the views, starts loadReferral, builds the referral link and then
 * wires up the buttons. loadReferral shows a blocking progress dialog and calls fetchGeneralInfo.
 * Its callback dismisses the dialog, then either fills the texts or shows an error dialog. The
 * email, Facebook and WhatsApp buttons send referralLink through their channel, and onCreateView
 * sets that link before any button can be clicked.
 */
package app.rewards.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.general.AppConfig;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.login.FacebookLogin;
import app.network.ApiService;

import org.json.JSONObject;

public class ReferralFragment extends Fragment
{
    private TextView headingText;
    private TextView descriptionText;
    private Context context;

    ReferralData referralData;

    String referralLink;

    /**
     * Static, so the callback reaches the same dialog; a load from a second instance replaces it.
     */
    public static ProgressDialog progressDialog;

    private void loadReferral()
    {
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(AppUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));

        progressDialog.setIndeterminate(true);

        // Not cancelable, so the user waits until the callback dismisses it.
        progressDialog.setCancelable(false);

        progressDialog.show();

        ApiService service = new ApiService(getActivity());

        service.fetchGeneralInfo(new CompletionListener() {

            @Override
            public void onComplete(Object data)
            {

                try
                {

                    // Dismissing first closes the dialog even when the parsing below fails; the
                    // guard and the catch keep an already closed dialog from breaking the
                    // callback.
                    if(progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }catch (Exception excp)
                {
                    excp.printStackTrace();
                }
                try
                {
                    // Expects a JSON string with a "status" field; data that is not a string, or
                    // malformed JSON, is caught below and only logged.
                    String response = (String)data;

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    // Status compares without regard to case: "success" fills the texts from the
                    // "data" object, "failure" shows the server's message, and any other value
                    // shows a generic error.
                    if(status.equalsIgnoreCase("Success"))
                    {
                        JSONObject referralDataObject = jsonObject.getJSONObject("data");

                        ReferralData referralData2=ReferralData.fromJson(referralDataObject);
                        referralData=referralData2;
                        // Server text may contain HTML markup, which Html.fromHtml turns into
                        // styled text.
                        headingText.setText(Html.fromHtml(referralData2.getReferralHeading()));
                        descriptionText.setText(Html.fromHtml(referralData2.getReferralDesc()));
                    }
                    else if(status.equalsIgnoreCase("FAILURE"))
                    {
                        String message = AppUtils.getSafeString(jsonObject, "message");

                        AppUtils.showDialog(getActivity(), message);
                    }
                    else
                    {
                        AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                catch (Exception excp)
                {
                    AppUtils.logException(excp);
                }
            }
        }, "cashboost");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem sortItem = menu.findItem(R.id.sort_button_shop);
        sortItem.setVisible(false);

        MenuItem crownItem = menu.findItem(R.id.menu_button_crown);
        crownItem.setVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate layout
        View rootView = inflater.inflate(R.layout.fragment_refferel_main, container, false);
        // Kept as a local variable that the click listeners below capture to read the Facebook
        // username and the user data.
        AppDatabase session = AppDatabase.getInstance(getActivity().getApplicationContext());
        setHasOptionsMenu(true);
        context = getActivity();

        headingText = (TextView)rootView.findViewById(R.id.refferlheadingtext);

        descriptionText = (TextView)rootView.findViewById(R.id.refferldetailtext);

        Button emailButton = (Button)rootView.findViewById(R.id.refferelemailbutton);
        Button twitterButton=(Button)rootView.findViewById(R.id.reffereltwitterbutton);
        Button whatsappButton=(Button)rootView.findViewById(R.id.refferelwhatsappbutton);
        Button facebookButton=(Button)rootView.findViewById(R.id.refferelfaceboookbutton);


        // Called before referralLink is built; this works because only the click handlers read the
        // link.
        loadReferral();
        // The number in the path comes from the user id: for userId 12 it is (12 + 4000) * 5 =
        // 20060. This is int arithmetic, so it wraps for ids above about Integer.MAX_VALUE / 5.
        referralLink = "https://www.survey-rewards.example/u/" + (( AppConfig.userId + 4000) * 5);


        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the no-internet dialog is shown instead of sharing.
                if(NetworkUtil.isOnline(getActivity())){
                    // The success message is set on the shared FacebookLogin instance before
                    // shareLink is called.
                    FacebookLogin.getInstance(getActivity()).setSuccessMessage(AppUtils.getStringWithAppName(context, R.string.SHARED_VIA_REFFEREL_STRING));
                    if(session.getFacebookUsername() != null)
                        FacebookLogin.getInstance(getActivity()).shareLink("survey-rewards.example" ,AppUtils.getStringWithAppName(context, R.string.REFERRAL_SHARED_STRING), "https://www.survey-rewards.example", referralLink,"https://www.deals-portal.example/templates/default/assets/logo-icon.png");
                    else
                        FacebookLogin.getInstance(getActivity()).shareLink("survey-rewards.example" ,AppUtils.getStringWithAppName(context, R.string.REFERRAL_SHARED_STRING), "https://www.survey-rewards.example", referralLink,"https://www.deals-portal.example/templates/default/assets/logo-icon.png");
                }
                else {

                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {

                if(NetworkUtil.isOnline(getActivity()))
                {

                }
                else
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }


            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Email sharing needs connectivity; when offline, the same no-internet dialog
                // appears.
                if(NetworkUtil.isOnline(getActivity()))
                {
                    // The rfc822 type makes the chooser offer apps that handle email.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    String[] emailArray = new String[1];
                    emailArray[0] = "";
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailArray);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,AppUtils.getStringWithAppName(context, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                    // The body template, the referral link and the stored user data go to
                    // AppUtils.replaceShareTemplate, whose result becomes the mail text.
                    String referrerString = AppUtils.replaceShareTemplate(AppUtils.getStringWithAppName(context, R.string.EMAIL_BODY_STRING), referralLink, session.getUserData());
                    emailIntent.putExtra(Intent.EXTRA_TEXT, referrerString);
                    startActivity(Intent.createChooser(emailIntent, AppUtils.getStringWithAppName(context, R.string.EMAIL_CLIENT_SELECT_STRING)));
                }
                else {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });


        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // This button does not check connectivity, only whether the app is present.
                PackageManager pm = getActivity().getPackageManager();

                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is installed, which leads to the error dialog instead.
                Intent waIntent = pm.getLaunchIntentForPackage("com.whatsapp");

                if (waIntent != null)
                {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Limiting the intent to that package keeps other apps from receiving the
                    // send.
                    sendIntent.setPackage("com.whatsapp");

                    // The whole message text is the link with two leading spaces.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "  "+referralLink);//Add the refferal Link though this
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
                else
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(context, R.string.WHATS_APP_ERROR));
                }


            }
        });



        return rootView;
    }



}
