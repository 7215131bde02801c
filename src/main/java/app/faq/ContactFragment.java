/*
 * Shows a contact form in which the user picks a topic from a spinner, writes a message and sends
 * both to the server. When the view is created, it requests the topic list from the server, keeps
 * only the entries whose page is "contact", and fills the spinner from parallel name and id
 * arrays. Tapping submit checks connectivity, the message length and the selection, then maps the
 * chosen label back to its id. submitReport then takes the user's name and email from the
 * in-memory config or the local database and calls the API. Server replies are shown in dialogs.
 */
package app.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.db.AppDatabase;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.Tag;
import app.model.UserProfile;
import app.network.ApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment registers itself as the submit button's click listener, so onClick handles only
 * that button.
 */
public class ContactFragment extends Fragment implements View.OnClickListener
{
    Spinner topicSpinner;
    TextView topicLabel, titleLabel, reportLabel;
    Button submitButton;
    EditText messageInput;
    LinearLayout progressContainer;
    /**
     * Parallel arrays: index i in both refers to the same topic, which lets onClick turn a spinner
     * label into the id the server expects.
     */
    String[] topicNames,topicIds;
    /**
     * Assigned only in onClick; if the chosen label matches no entry in topicNames, it keeps its
     * previous value, which is null at first.
     */
    String selectedTopicId;
    /**
     * Trimmed text captured in onClick after validation and read by submitReport when it builds
     * the request.
     */
    String message;
    private ProgressBar progressBar;

    /**
     * Status holder written by the topic-loading callback; it is created in bindViews, so
     * loadTopics must run after bindViews.
     */
    ErrorResult result;

    private void bindViews(View view)
    {
        topicSpinner = (Spinner)view.findViewById(R.id.sp_fragment_help_contact_topic);
        topicLabel = (TextView)view.findViewById(R.id.fragment_help_contact_topic_string);
        titleLabel = (TextView)view.findViewById(R.id.fragment_help_contact_title_string);
        reportLabel = (TextView)view.findViewById(R.id.fragment_help_contact_report_string);
        messageInput = (EditText)view.findViewById(R.id.fragment_help_contact_report_edit_text);
        submitButton = (Button) view.findViewById(R.id.fragment_help_contact_submit_button);
        progressContainer = (LinearLayout)view.findViewById(R.id.fragment_help_contact_progress_container);
        result = new ErrorResult();
        progressBar = (ProgressBar)view.findViewById(R.id.fragment_help_contact_progress_bar);
        // Tints the indeterminate spinner with the primary color; MULTIPLY multiplies each
        // drawable pixel by that color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }
    public static Fragment newInstance()
    {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }
    private void setListeners()
    {
        submitButton.setOnClickListener(this);
    }
    private void applyTypefaces()
    {
        topicLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        titleLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        reportLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        messageInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        submitButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));

    }

    /**
     * Filled only by the loadTopics callback and read by populateTopics to build the spinner
     * arrays.
     */
    ArrayList<Tag> topics = new ArrayList<Tag>();
    private void populateTopics()
    {
        // Labels and ids are built in two passes over the same list, so both arrays have the same
        // length and order; the int rank is turned into text by concatenation, e.g. rank 4 becomes
        // "4".
        topicNames = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++)
        {
            topicNames[i] = topics.get(i).label;
        }
        topicIds = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++)
        {
            topicIds[i] = "" + topics.get(i).rank;
        }
        ArrayAdapter<String> adapter;
        // With no topics the spinner gets no adapter, so getSelectedItem returns null and onClick
        // shows the error dialog instead of submitting.
        if (topicNames.length > 0)
        {
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, topicNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            topicSpinner.setAdapter(adapter);
        }
    }
    private void submitReport()
    {
        // Prefers the in-memory current user and falls back to the profile stored in the local
        // database; if both are null, an alert is shown and nothing is sent.
        UserProfile user = AppConfig.currentUser;
        if(user == null)
        {
            AppDatabase dbHelper = AppDatabase.getInstance(getActivity());
            user = dbHelper.getUserData();
        }
        String name = "";
        String email = "";
        if(user != null)
        {
            name = user.getFullName();
            email = user.getEmail();
        }
        else
        {
            AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
            return;
        }
        ApiService apiService = new ApiService(getActivity());
        // Arguments go in this order: app id, name, message, topic id, email and the app name
        // string. The callback casts the response to ErrorResult; SUCCESS and FAILURE both show
        // the server's message, and any other status shows the generic error text.
        apiService.submitContactForm
                (
                        new CompletionListener()
                        {
                            @Override
                            public void onComplete(Object response)
                            {
                                // This local variable shadows the field result, so the submit
                                // outcome is not stored on the fragment.
                                ErrorResult result = (ErrorResult) response;
                                if (result.status == ResultStatus.SUCCESS)
                                {
                                    AppUtils.showDialog(getActivity(), result.message);
                                }
                                else if (result.status == ResultStatus.FAILURE)
                                {
                                    AppUtils.showDialog(getActivity(), result.message);
                                }
                                else

                                    AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                            }
                        },
                        AppConfig.appId,name,
                        message,
                        selectedTopicId,
                        email,
                        AppUtils.getStringWithAppName(getActivity(), R.string.app_name)
                );

    }
    private void loadTopics()
    {
        // The request is made only when online; otherwise only the no-internet dialog appears. The
        // progress container is shown before the request and hidden first thing in the callback,
        // whatever the outcome.
        if (NetworkUtil.isOnline(getActivity()))
        {
            ApiService apiService = new ApiService(getActivity());
            progressContainer.setVisibility(View.VISIBLE);
            apiService.fetchRawMessage
                    (
                            new CompletionListener() {
                                @Override
                                public void onComplete(Object response) {
                                    progressContainer.setVisibility(View.GONE);
                                    try {
                                        JSONArray data;
                                        // The response is parsed as a JSON string whose "status"
                                        // is compared ignoring case. A parse error or a missing
                                        // key lands in the catch, which records
                                        // SOME_THING_WENT_WRONG and logs it without showing a
                                        // dialog.
                                        JSONObject json = new JSONObject((String) response);
                                        if (json.getString("status").equalsIgnoreCase("Success")) {
                                            result.status = ResultStatus.SUCCESS;
                                            data = json.getJSONArray("data");
                                            for (int i = 0; i < data.length(); i++) {
                                                Tag tag = new Tag();
                                                JSONObject entry = data.getJSONObject(i);
                                                String page = entry.getString("page");
                                                // Only entries whose page is "contact" in any case
                                                // become topics, with natureId as rank and name as
                                                // label. For example,
                                                // {"page":"Contact","natureId":7,"name":"Billing"}
                                                // adds label Billing with id "7", while an entry
                                                // with page "faq" is skipped.
                                                if (page.equalsIgnoreCase("contact")) {
                                                    tag.rank = entry.getInt("natureId");
                                                    tag.label = entry.getString("name");
                                                    page = entry.getString("page");
                                                    topics.add(tag);
                                                }
                                            }
                                            // The spinner is rebuilt once, after the whole array
                                            // has been processed.
                                            populateTopics();
                                        } else if (json.getString("status").equalsIgnoreCase("Failure")) {
                                            result.status = ResultStatus.FAILURE;
                                            result.message = AppUtils.getSafeString(json, "message");
                                            AppUtils.showDialog(getActivity(), result.message);
                                        } else {
                                            result.status = ResultStatus.SOME_THING_WENT_WRONG;
                                            AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                                        }
                                    } catch (Exception e) {

                                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                                        AppUtils.logException(e);
                                    }
                                }
                            }

                    )
            ;


        }
        else
        {
            AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.INTERNET_NOT_FOUND_MSG));
        }
    }
    @Override
    public void onClick(View v)
    {
        // Connectivity is checked before any validation, so when offline the dialog is shown and
        // the typed text is not read.
        if (NetworkUtil.isOnline(getActivity()))
        {
            message = messageInput.getText().toString().trim();
            // The length after trimming must be between 3 and 500 inclusive; e.g. "  hi  " trims
            // to "hi" (length 2) and puts an error on the field.
            if(message.length()<3 || message.length()>500)
            {
                messageInput.setError(AppUtils.getStringWithAppName(getActivity(), R.string.CONTACT_US_MESSAGE_LENGTH_STRING));
                return;
            }
            // Covers the case where topics have not loaded, so the spinner has no adapter and
            // nothing is selected.
            if (topicSpinner.getSelectedItem() == null || topicNames == null)
            {
                AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.SOMETHING_WENT_WRONG_MSG));
                return;
            }
            String topic = topicSpinner.getSelectedItem().toString();
            // Labels are matched ignoring case, and the loop does not stop at the first hit, so
            // with duplicate labels the last matching index supplies the id.
            for (int i = 0;i<topicNames.length;i++)
            {
                if (topic.equalsIgnoreCase(topicNames[i]))
                {
                    selectedTopicId = topicIds[i];
                }
            }
            submitReport();
        }
        else {
            AppUtils.showDialog(getActivity(),AppUtils.getStringWithAppName(getActivity(),R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
         View view = inflater.inflate(R.layout.fragment_help_contact, container, false);
        // bindViews must come before loadTopics, because the callback uses progressContainer and
        // result. setListeners needs submitButton bound first.
        bindViews(view);
        loadTopics();
        setListeners();
        applyTypefaces();
        return view;
    }
}
