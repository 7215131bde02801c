/*
 * Screen for closing or reactivating the member account. On creation it loads display strings from
 * the general-info endpoint under the "accountClose" key and fills the terms text, the question
 * and the submit label. The first submit tap then loads the closing reasons as a Survey and turns
 * them into radio buttons, and shows either the reactivate offer with the reward or an
 * already-available note, as the server decides. Later submit taps ask for confirmation and send
 * the checked reason, plus free text for reasons whose messageId is 1, as an ANSWER action. On
 * success, social logins, local data and the global auth state are cleared and the app restarts at
 * the splash screen.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.app.SplashScreen;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.model.action.MemberAction;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.KeyValuePair;
import app.model.UserProfile;
import app.login.FacebookLogin;
import app.login.TwitterLogin;
import app.network.ApiService;
import app.offers.AccountStrings;
import app.offers.Survey;
import app.offers.SurveyQuestion;

import org.json.JSONObject;

/**
 * Acts as click listener for both buttons and as check listener for the reason group, so one
 * instance handles every user action on this screen.
 */
public class AccountTerminateFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Serves as the loading overlay: each fetch makes it visible and its callback hides it again.
     */
    private RelativeLayout containerLayout;
	TextView termsText;
	private RadioGroup optionsGroup;
    private Button submitButton;
    private Button reactivateButton;
    private FrameLayout reactivateContainer;
    /**
     * Starts as an empty Survey and is replaced by the server's reply in fetchTerminateOptions;
     * its questions list backs both the radio buttons and the lookup in onCheckedChanged.
     */
    private Survey terminateResponse;
    /**
     * Question whose id matches the checked radio button; its id is what the ANSWER action sends.
     */
    private SurveyQuestion selectedOption;
    /**
     * Built in code rather than inflated, and attached to or detached from optionsGroup as the
     * checked reason changes.
     */
    private EditText answerInput;
    private TextView questionText;
    private TextView alreadyAvailText;
    /**
     * Keeps its default instance when the general-info request does not succeed, and
     * showAccountInfo then shows those defaults.
     */
    private AccountStrings accountInfo;

    /**
     * Set by loadSession; only the termination success handler uses it, to clear logins and stored
     * data.
     */
    AppDatabase session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_terminate, container, false);
        // Views must be found before listeners are bound and before the fetchAccountInfo callback
        // writes to them.
        initViews(view);
        bindListeners();
        loadSession();
        fetchAccountInfo();
        return view;
    }

    private void initViews(View view) {
    	termsText = (TextView) view.findViewById(R.id.txt_fragment_account_terminate_text);
        termsText.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        submitButton = (Button) view.findViewById(R.id.btn_fragment_account_terminate_submit);
        submitButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        // Empty models give later code non-null objects to read before any reply arrives.
        terminateResponse = new Survey();
        selectedOption = new SurveyQuestion();
        accountInfo = new AccountStrings();
        optionsGroup = (RadioGroup) view.findViewById(R.id.rg_fragment_account_terminate_alloptions);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_fragment_account_terminate_layout);
        reactivateButton = (Button) view.findViewById(R.id.btn_fragment_account_reactivate_submit);
        reactivateContainer = (FrameLayout) view.findViewById(R.id.fl_fragment_account_reactivate_submit);
        // The reactivate button, question text and already-available note stay hidden until
        // populateOptions decides which of them to show.
        reactivateContainer.setVisibility(View.GONE);
        containerLayout = view.findViewById(R.id.fragment_account_terminate_container);
        answerInput =  new EditText(getActivity());
        answerInput.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        answerInput.setVisibility(View.GONE); // shown for the options that ask for a text
        questionText = (TextView) view.findViewById(R.id.txt_fragment_account_terminate_question);
        questionText.setVisibility(View.GONE);
        alreadyAvailText = view.findViewById(R.id.txt_fragment_account_terminate_alreadyavail);
        alreadyAvailText.setVisibility(View.GONE);
	}

      private void bindListeners() {
    	submitButton.setOnClickListener(this);
        reactivateButton.setOnClickListener(this);
    	optionsGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the closing reasons. Only a SUCCESS reply sets infoLoaded to 1, so after a failed load
     * the next submit tap tries again instead of opening the confirmation. A FAILURE reply shows
     * its buttonText as the message; any other status shows the generic error.
     */
    private void fetchTerminateOptions() {
        ApiService service = new ApiService(getActivity());
        containerLayout.setVisibility(View.VISIBLE);
        service.fetchAccountInfo(new CompletionListener() {

            @Override
            public void onComplete(Object result) {
                containerLayout.setVisibility(View.GONE);
                terminateResponse = (Survey) result;
                if (terminateResponse.progress == ResultStatus.SUCCESS) {
                    infoLoaded = 1;
                    populateOptions();
                } else {
                    if(terminateResponse.progress == ResultStatus.FAILURE) {
                        AppUtils.showDialog(getActivity(), terminateResponse.buttonText);
                    } else {
                        AppUtils.showDialog(getActivity(), 
                            AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }

            }
        });

    }

    /**
     * Expects the result to be a JSON string with a "status" field and, on success, a "data"
     * object, which AccountStrings.parse turns into the display strings. The status is compared
     * ignoring case, so "SUCCESS" and "success" both count.
     */
    private void fetchAccountInfo() {
        containerLayout.setVisibility(View.VISIBLE);
        ApiService service = new ApiService(getActivity());
        service.fetchGeneralInfo(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                containerLayout.setVisibility(View.GONE);
                try {
                    
                    String jsonString = (String)result;                
                    JSONObject obj = new JSONObject(jsonString);
                    String status = obj.getString("status");
                    if(status.equalsIgnoreCase("Success")) {
                        JSONObject data = obj.getJSONObject("data");
                        accountInfo = AccountStrings.parse(data);
                    } else {
                        if (status.equalsIgnoreCase("FAILURE")) {
                            String message = AppUtils.getSafeString(obj, "message");
                            AppUtils.showDialog(getActivity(), message);
                        } else {
                            AppUtils.showDialog(getActivity(),                                     
                                AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    }
                    // Runs for every status that parses, so a failed request still fills the views
                    // from the default AccountStrings; a JSON or cast exception skips it and is
                    // only logged.
                    showAccountInfo();                
                    
                } catch(Exception ex) {
                    AppUtils.logException(ex);
                }
            }
        },                                    
        "accountClose");
    }

    private void showAccountInfo() {
        questionText.setText(accountInfo.getLeaveSiteMessage());
        submitButton.setText(accountInfo.getCloseAccountLabel());
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older
        // devices use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            termsText.setText(Html.fromHtml(accountInfo.getCloseAccountText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            termsText.setText(Html.fromHtml(accountInfo.getCloseAccountText()));
        }
    }


	/**
	 * Static, so all instances share it; each network action replaces it before showing, and the
	 * callbacks dismiss whichever dialog is current.
	 */
	public static ProgressDialog loadingDialog;
	/**
	 * 1 while the checked reason asks for free text, 0 otherwise; recomputed on every check
	 * change.
	 */
	int needsAnswer = 0;
	/**
	 * Gate for the submit button: 0 means the next tap loads the reasons, 1 means it opens the
	 * termination confirmation.
	 */
	int infoLoaded = 0;
    /**
     * One params object is reused whenever answerInput is attached, so each attach adds the BELOW
     * rule again with the newly checked button id.
     */
    RelativeLayout.LayoutParams answerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Of the values read here only the session reference outlives the method.
     */
    private void loadSession() {
        session = AppDatabase.getInstance(getActivity().getApplicationContext());
        KeyValuePair loginPair = session.getLogin();
        UserProfile user = session.getUserData();
        String username = "";
        if (loginPair != null) {
            username = loginPair.key;
        }
    }

    /**
     * Called only after a successful reason fetch, with both terminateResponse and accountInfo in
     * place.
     */
    public void populateOptions() {
        if (terminateResponse.getUserReward() != null) {
            // The reward arrives as text: "12.5" parses to 12.5f, is formatted with the "currency"
            // key and 2, and the result replaces every %REWARD% token in the continue label and
            // the reactivate message. Text that is not a number makes parseFloat throw.
            Float reward = Float.parseFloat(terminateResponse.getUserReward());
            String display = AppUtils.formatCurrency(getActivity(), "currency", reward, 2);
            if (accountInfo.getContinueWithUs() != null) { 
                reactivateButton.setText(accountInfo.getContinueWithUs().replace("%REWARD%", display));
            }
            if (accountInfo.getReactivateMessage() != null) {
                termsText.setText(accountInfo.getReactivateMessage().replace("%REWARD%", display));
            }
        }
        // The showButton flag is compared ignoring case: "yes" reveals the reactivate button, any
        // other value shows the reward-already-available note instead.
        if (terminateResponse.getShowButton().equalsIgnoreCase("yes")) {
            reactivateContainer.setVisibility(View.VISIBLE);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                alreadyAvailText.setText(Html.fromHtml(accountInfo.getRewardAlreadyAvailable(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                alreadyAvailText.setText(Html.fromHtml(accountInfo.getRewardAlreadyAvailable()));
            }
            alreadyAvailText.setVisibility(View.VISIBLE);
        }
        questionText.setVisibility(View.VISIBLE);
        // The outer loop runs exactly once; the inner loop adds one radio button per question, in
        // list order.
        for(int i=0;i<1;i++) {                
            if (terminateResponse.questions != null) {
                for(int j=0;j<terminateResponse.questions.size();j++) {
                    RadioButton option = new RadioButton(getActivity());
                    // The button id equals the question id, which is how onCheckedChanged maps the
                    // checked id back to its question.
                    option.setId(terminateResponse.questions.get(j).getQuestionId());
                    option.setText(terminateResponse.questions.get(j).getDescription());
                    option.setTextSize(17);
                    // Adding an already checked button makes the RadioGroup record it as checked
                    // and notify its listener, so selectedOption becomes the first reason without
                    // a tap.
                    if (j == 0) {
                        option.setChecked(true);
                    }                          
                    optionsGroup.addView(option);
                }
            }            
        }
    }

    /**
     * Finds the checked id among the questions by linear search. For a reason with messageId 1 it
     * shows the text input, attaches it and sets needsAnswer to 1. Checking another reason whose
     * messageId is 0 leaves needsAnswer at 0, so the input is cleared, hidden and detached.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        needsAnswer = 0;
        for(int j=0;j<terminateResponse.questions.size();j++) {
            if(i == terminateResponse.questions.get(j).getQuestionId()) {
                selectedOption = terminateResponse.questions.get(j);
                // options flagged with 1 need a free-text answer
                if (selectedOption.getMessageId() == 1) {
                    // This guard keeps the input from being attached twice when the user moves
                    // between two reasons that both need text; its typed text is kept in that
                    // case.
                    if (answerInput.getVisibility() == View.GONE) {
                        answerInput.setVisibility(View.VISIBLE);                        
                        answerLayoutParams.addRule(RelativeLayout.BELOW, radioGroup.getCheckedRadioButtonId());
                        optionsGroup.addView(answerInput, answerLayoutParams);
                    }
                    needsAnswer = 1;
                }
            }
        }
        if (needsAnswer == 0) {
            // Clearing the text means an ANSWER for a reason without free text sends an empty
            // string.
            answerInput.setText("");
            answerInput.setVisibility(View.GONE);
            // Detaching is needed because addView rejects a view that already has a parent; this
            // lets the next text reason attach the input again.
            if(answerInput.getParent() != null) {
                ViewGroup parent = (ViewGroup) answerInput.getParent();
                parent.removeView(answerInput);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every action needs a connection; when offline only a message is shown, and no request or
        // dialog starts.
        if (!NetworkUtil.isOnline(getActivity())){
        	AppUtils.showDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            switch (view.getId()) {
                case R.id.btn_fragment_account_reactivate_submit:
                    // Reactivation skips confirmation and sends REACTIVATE with question id 0 and
                    // empty text.
                    loadingDialog = new ProgressDialog(getActivity());
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
                    loadingDialog.show();
                    ApiService service = new ApiService(getActivity());
                    
                    service.sendReactivateOrAnswer(new CompletionListener() {
                        @Override
                        public void onComplete(Object result) {
                            // A failed dismissal is printed and ignored, so the result is still
                            // shown.
                            try {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ErrorResult errorResult = (ErrorResult) result;
                            
                            // SUCCESS and FAILURE both show the server's message; any other status
                            // shows the generic error.
                            if (errorResult.status == ResultStatus.SUCCESS) {
                                AppUtils.showDialog(getActivity(), errorResult.message);
                            } else {
                                if(errorResult.status == ResultStatus.FAILURE) {
                                    AppUtils.showDialog(getActivity(), errorResult.message);
                                } else {
                                    AppUtils.showDialog(getActivity(),
                                    getString(R.string.SOMETHING_WENT_WRONG_MSG));
                                }
                            }
                        }
                    }, MemberAction.REACTIVATE, 0, "");
                
                    break;
                
                case R.id.btn_fragment_account_terminate_submit:
                    // The first tap only loads the reasons; the user must tap again to reach the
                    // confirmation.
                    if (infoLoaded == 0) {
                        fetchTerminateOptions();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.app_name));
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(getString(R.string.TERMINATE_ACCOUNT_QUESTION_STRING));
                        builder.setPositiveButton(getString(R.string.TERMINATE_STRING), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh progress dialog replaces the shared static one before
                                // the request is sent.
                                loadingDialog = new ProgressDialog(getActivity());
                                loadingDialog.setIndeterminate(true);
                                loadingDialog.setCancelable(false);
                                loadingDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
                                loadingDialog.show();
                                ApiService service = new ApiService(getActivity());
                                
                                // The reason id and answer text are read when the user confirms,
                                // not when the reason was checked.
                                service.sendReactivateOrAnswer(new CompletionListener() {
                                    @Override
                                    public void onComplete(Object result) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ErrorResult errorResult = (ErrorResult) result;
                                        
                                        if (errorResult.status == ResultStatus.SUCCESS) {
                                            AppUtils.showConfirmDialog(getActivity(),
                                                getString(R.string.TERMINATE_SUCCESS_STRING),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // drop social logins and local data, then restart from the splash screen
                                                        TwitterLogin twtLogin = new TwitterLogin(getActivity());
                                                        if (session.getFacebookUsername() != null) {
                                                            FacebookLogin.getInstance(getActivity()).logout();
                                                            session.saveFacebookUsername(null);
                                                        }
                                                        if (session.getTwitterUsername() != null) {
                                                            twtLogin.logout();
                                                            session.saveTwitterUsername(null);
                                                        }
                                                        if (session.isSignedViaFacebook()) {
                                                            session.setSignViaFacebook(false);
                                                        }
                                                        // Clears cached lists, banners, signed-in users and
                                                        // every table, so the restarted app holds no data
                                                        // from the closed account.
                                                        session.clearVerdienList();
                                                        session.clearVelbeliaList();
                                                        session.clearVelbeliaReadedList();
                                                        session.clearBanners();
                                                        session.resetSignedUsers();
                                                        session.clearAllTables();

                                                        // AppConfig's static session type and token are
                                                        // reset alongside the stored data.
                                                        AppConfig.sessionType = 0;
                                                        AppConfig.authToken = null;
                                
                                                        // FLAG_ACTIVITY_CLEAR_TOP and finishing the current
                                                        // activity leave the splash screen as the starting
                                                        // point of a new session.
                                                        Intent intent = new Intent(getActivity(), SplashScreen.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        dialog.cancel();
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                },
                                                null);                                    
                                        } else {
                                            if(errorResult.status == ResultStatus.FAILURE) {
                                                AppUtils.showDialog(getActivity(), errorResult.message);
                                            } else {
                                                AppUtils.showDialog(getActivity(),
                                                getString(R.string.SOMETHING_WENT_WRONG_MSG));
                                            }
                                        }
                                    }
                                }, MemberAction.ANSWER, 
                                selectedOption.getQuestionId(), 
                                answerInput.getText().toString());
                            }
                        });
                        // Cancel only closes the confirmation; nothing is sent and the checked
                        // reason stays as it was.
                        builder.setNegativeButton(getString(R.string.CANCEL_STRING), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        
                        builder.create();
                        builder.show();  
                    }                
                    break;
                default:
                    break;
            }        
        }
    }

    
}
