/*
 * A form that files a missed check-in: the user picks a purchase date, chooses a store loaded for
 * that date, enters order number, total and remarks, picks a photo and submits. onCreateView binds
 * the views, starts loadCreditTickets to collect the nature entries whose page is credit-ticket,
 * then sets typefaces and click listeners. Submission runs in a fixed chain: validateAndSubmit
 * checks the fields, uploadPhoto sends the bitmap and, on success, passes the returned path to
 * submitMissedCheckIn, which sends the ticket with the chosen storeId and natureId. The static
 * progressDialog is shared: uploadPhoto and loadStores each create and show a new one, and the
 * callbacks dismiss whichever one was created last.
 */
package app.faq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapter.TextListAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.ErrorResult;
import app.model.Offer;
import app.model.Tag;
import app.network.ApiService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissedCheckInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /*
     * UI Components
     */
    TextView purchaseDateLabel;

    EditText purchaseDateInput;
    TextView shopLabel;
    EditText shopInput;
    TextView orderNumberLabel;
    EditText orderNumberInput;
    TextView totalPurchaseLabel;
    TextView totalPurchaseCurrencyLabel;
    EditText totalPurchaseInput;
    TextView remarksLabel;
    EditText remarksInput;
    TextView contactLabel;
    ImageView photoView;
    LinearLayout progressContainer;

    Button submitButton;

    /*
     * Variables
     */
    boolean dateChangeAllowed = true;
    /**
     * Tinted in bindViews; it sits inside progressContainer, which is shown while natures load.
     */
    private ProgressBar progressBar;

    /**
     * These five hold the trimmed inputs captured by validateAndSubmit and are read later by
     * submitMissedCheckIn, after the photo upload finishes.
     */
    String purchaseDate;
    String shopName;
    String orderNumber;
    String totalPurchase;
    String remarks;
    /**
     * Set true only in onActivityResult once a picked image decodes; validateAndSubmit stops while
     * it is false, so a photo must be chosen before anything is sent.
     */
    private boolean emailCopyRequested;
    /**
     * Static, so it is shared by all instances of this fragment; each new progress step replaces
     * it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Filled from the rank of the first loaded nature in validateAndSubmit; if natures is empty it
     * keeps its previous value, 0 at first.
     */
    int natureId;
    public Bitmap photo;
    /**
     * Created in bindViews and written only by the loadCreditTickets callback.
     */
    ErrorResult result;
    /**
     * stores and storeNames are kept in the same order, so a list position indexes both.
     */
    ItemList<Offer> stores = new ItemList<Offer>();
    /**
     * Filled by loadCreditTickets with one Tag per credit-ticket entry.
     */
    ArrayList<Tag> natures = new ArrayList<Tag>();

    public static Fragment newInstance()
    {

        return new MissedCheckInFragment();
    }

    private void showDatePicker()
    {
        // Re-arms the once-per-opening guard that onDateSet checks, so the next date chosen is
        // handled; also clears any error shown on the shop field.
        dateChangeAllowed = true;
        shopInput.setError(null);
        final Calendar c = Calendar.getInstance();
        // The picker opens on today's date; Calendar.MONTH is zero-based, the form
        // DatePickerDialog takes.
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        datePicker.show();
    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Only the first date set after showDatePicker is handled; later callbacks are ignored
            // until the picker is opened again.
            if (dateChangeAllowed)
            {
                dateChangeAllowed = false;
                // Only a result of 0 accepts the date; any other value shows the error dialog and
                // leaves the field unchanged.
                int diff = AppUtils.compareDateRange(0, -1, 1, 0, 0, -3, year, monthOfYear, dayOfMonth);

                if (diff == 0)
                {
                    // The month is zero-based, so 1 is added and there is no zero padding: day 5
                    // with monthOfYear 2 gives 5-3- followed by the year.
                    purchaseDateInput.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    // Stores depend on the date, so a new date reloads them and clears the current
                    // shop choice.
                    loadStores();
                } else
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_MINIMUM_CLICK_DATE_ERROR_STRING));
                }
            }
        }
    };

    private void setClickListeners()
    {
        purchaseDateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        shopInput.setOnClickListener(this);
    }

    private void applyTypefaces()
    {
        purchaseDateLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        purchaseDateInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        shopLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        shopInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        orderNumberLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        orderNumberInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        totalPurchaseLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        totalPurchaseCurrencyLabel.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        totalPurchaseInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        remarksLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        remarksInput.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        contactLabel.setTypeface(AppUtils.getBoldTypeface(getActivity()));
        submitButton.setTypeface(AppUtils.getBoldTypeface(getActivity()));
    }

    private void validateAndSubmit()
    {
        if (!NetworkUtil.isOnline(getActivity()))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        // The day-month-year text from onDateSet is reordered by reverseDateParts, the same
        // conversion loadStores applies before its request.
        purchaseDate = AppUtils.reverseDateParts(purchaseDateInput.getText().toString());
        shopName = shopInput.getText().toString().trim();
        orderNumber = orderNumberInput.getText().toString().trim();
        totalPurchase = totalPurchaseInput.getText().toString().trim();
        remarks = remarksInput.getText().toString().trim();

        if (natures.size() > 0)
        {
            natureId = natures.get(0).rank;
        }

        // Checks run in order and the first failure stops submission; date, shop and the photo
        // flag report by dialog, while order number, total and remarks set an inline error on
        // their field.
        if (purchaseDate.equalsIgnoreCase(""))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_CLICK_DATE_ERROR_STRING));
            return;
        }
        if (shopName.equalsIgnoreCase(""))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_SHOP_ERROR_STRING));
            return;
        }
        if (orderNumber.equals(""))
        {
            orderNumberInput.setError(AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_ORDER_NUMBER_ERROR_STRING));
            return;
        }
        // The total must pass isDecimalNumber; an empty string reaches this check too, since there
        // is no separate emptiness test.
        if (!AppUtils.isDecimalNumber(totalPurchase))
        {
            totalPurchaseInput.setError(AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_PURCHASE_PRICE_ERROR_STRING));
            return;
        }
        if (remarks.equalsIgnoreCase(""))
        {
            remarksInput.setError(AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_REMARKS_ERROR_STRING));
            return;
        }
        if (!emailCopyRequested)
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INVALID_EMAIL_COPY_ERROR_STRING));
            return;
        }
        // The photo upload always comes first; the ticket is sent only from the upload's success
        // callback.
        uploadPhoto();
    }

    private void submitMissedCheckIn(final String uploadedPhotoPath)
    {
        final ApiService api = new ApiService(getActivity());

        final CompletionListener listener = new CompletionListener()
        {
            @Override
            public void onComplete(Object response)
            {
                // The response is cast to ErrorResult without a check; status picks the branch and
                // message holds the server text.
                ErrorResult error = (ErrorResult) response;

                try
                {
                    // The dismiss is wrapped so an exception there cannot stop the result dialog
                    // below.
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (error.status == ResultStatus.SUCCESS)
                {
                    // Success and failure both show the server's message; only an unknown status
                    // shows the generic text.
                    AppUtils.showAlertDialog(getActivity(), error.message);
                } else if (error.status == ResultStatus.FAILURE)
                {
                    AppUtils.showAlertDialog(getActivity(), error.message);
                } else
                {
                    AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        // storeId comes from loadStores or onItemClick and natureId from validateAndSubmit; the
        // user id and token come from AppConfig.
        api.submitSupportTicket(listener, natureId, AppConfig.userId, AppConfig.authToken, storeId, purchaseDate, uploadedPhotoPath, purchaseDate, shopName, orderNumber, totalPurchase, remarks);

    }

    private void uploadPhoto()
    {

        final ApiService api = new ApiService(getActivity());
        final CompletionListener listener = new CompletionListener()
        {
            @Override
            public void onComplete(Object response)
            {
                // The response is expected to be JSON text holding a status and, on success, the
                // uploaded path.
                String result = (String) response;
                String status = null;
                JSONObject json;

                try
                {
                    // A parse error or a missing key jumps to the catch, which dismisses the
                    // progress dialog and shows the generic message.
                    json = new JSONObject(result);
                    status = json.getString("status");

                    if (status.equalsIgnoreCase("Success"))
                    {
                        final String uploadedPhotoPath = json.getString("path");
                        // The progress dialog stays open here; the callback of submitMissedCheckIn
                        // dismisses it after the ticket request.
                        submitMissedCheckIn(uploadedPhotoPath);
                    } else if (status.equalsIgnoreCase("Failure"))
                    {
                        AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.IMAGE_UPLOAD_SOMETHING_WENT_WRONG_MSG));
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    } else
                    {
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e)
                {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));

                    AppUtils.logException(e);
                }

            }
        };

        // Shown before the upload and not cancelable, so the user cannot leave it or start a
        // second submission while the chain runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        api.uploadTicketImage(listener, photo);
    }

    private void loadCreditTickets()
    {
        // Offline goes straight to the dialog in the else branch; online shows progressContainer
        // for the request.
        if (NetworkUtil.isOnline(getActivity()))
        {
            final ApiService api = new ApiService(getActivity());
            progressContainer.setVisibility(View.VISIBLE);

            CompletionListener listener = new CompletionListener()
            {

                @Override
                public void onComplete(Object response)
                {
                    progressContainer.setVisibility(View.GONE);

                    try
                    {
                        JSONObject json = null;
                        String responseText = (String) response;
                        String status = null;
                        json = new JSONObject(responseText);
                        status = json.getString("status");

                        if (status.equalsIgnoreCase("Success"))
                        {
                            // The outcome is kept in the shared result field as well as acted on
                            // here.
                            result.status = ResultStatus.SUCCESS;
                            JSONArray arr = json.getJSONArray("data");

                            for (int i = 0; i < arr.length(); i++)
                            {
                                Tag tag = new Tag();
                                JSONObject obj = arr.getJSONObject(i);
                                // Only entries whose page is credit-ticket are kept, with natureId
                                // stored as rank and name as label; entries are appended to
                                // natures.
                                String page = obj.getString("page");

                                if (page.equalsIgnoreCase("credit-ticket"))
                                {

                                    tag.rank = obj.getInt("natureId");
                                    tag.label = obj.getString("name");
                                    page = obj.getString("page");
                                    natures.add(tag);
                                }
                            }

                        } else if (status.equalsIgnoreCase("Failure"))
                        {
                            // getSafeString reads the message for the failure dialog.
                            result.status = ResultStatus.FAILURE;
                            result.message = AppUtils.getSafeString(json, "message");
                            AppUtils.showDialog(getActivity(), result.message);
                        } else
                        {

                            result.status = ResultStatus.SOME_THING_WENT_WRONG;
                            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                        }

                    } catch (Exception e)
                    {
                        // Parse errors are only logged and no dialog is shown; natures keeps
                        // whatever entries were added before the error.
                        result.status = ResultStatus.SOME_THING_WENT_WRONG;
                        AppUtils.logException(e);
                    }

                }
            };
            api.fetchTicketNatures(listener);
        } else
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            // Each tap is routed by view id; ids without a case are ignored.
            case R.id.btn_fragment_help_missed_check_in_submit:
                validateAndSubmit();
                break;
            case R.id.et_fragment_help_missed_check_in_date_of_purchase:
                showDatePicker();
                break;
            case R.id.et_fragment_help_missed_check_in_shop:
                // 9 is the only id showStoreDialog handles; it returns null when no stores are
                // loaded, so the tap then does nothing, and the returned dialog is kept so
                // onItemClick can close it.
                shopDialog = showStoreDialog(9);
                break;

            case R.id.img_fragment_help_missed_check_in:
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 11 is the one onActivityResult checks for the picked image.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
                break;

            default:
                break;
        }

    }

    // Stores related code
    int storeId;
    /**
     * Empty until loadStores succeeds, which keeps the store dialog from opening before a date is
     * chosen.
     */
    String[] storeNames = new String[0];
    Dialog shopDialog;

    private void loadStores()
    {
        if (!NetworkUtil.isOnline(getActivity()))
        {
            AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        final ApiService api = new ApiService(getActivity());

        // Replaces the shared dialog before the request; the callback below dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(AppUtils.getStringWithAppName(getActivity(), R.string.PROCESSING_LOADING_STRING));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        CompletionListener listener = new CompletionListener()
        {
            @Override
            public void onComplete(Object response)
            {
                final ItemList<Offer> result = (ItemList<Offer>) response;

                try
                {
                    // Null-checked and wrapped so a dismiss problem cannot block the store
                    // handling that follows.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The old list, names and shop text are cleared before the response is checked, so
                // an empty or failed load leaves no stale selection.
                stores = new ItemList<Offer>();
                storeNames = new String[0];
                shopInput.setText("");

                // Emptiness is checked before status, so an empty result shows the no-store
                // message whatever its section.
                if (result.size() < 1)
                {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_FOUND_ON_DATE_ERROR_STRING));
                    return;
                }
                if (result.section == ResultStatus.SUCCESS)
                {
                    stores = result;
                    storeNames = new String[result.size()];

                    for (int i = 0; i < stores.size(); i++)
                    {
                        storeNames[i] = stores.get(i).name;
                    }

                    // The first store is preselected and its id stored, so a submission has a
                    // store even if the dialog is never opened.
                    if (storeNames.length > 0)
                    {
                        shopInput.setText(storeNames[0]);
                        storeId = stores.get(0).id;
                    }

                } else if (result.section == ResultStatus.FAILURE)
                {
                    AppUtils.showAlertDialog(getActivity(), result.subtitle);
                } else
                {
                    AppUtils.showAlertDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        };

        // Uses the date text written by onDateSet, reordered the same way as in validateAndSubmit.
        api.fetchStoresByDate(listener, AppUtils.reverseDateParts(purchaseDateInput.getText().toString()));
    }

    protected Dialog showStoreDialog(int id)
    {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;

        switch (id)
        {
            case 9:
                if (storeNames.length == 0)
                {
                    // With no stores there is nothing to list, and the caller keeps the null.
                    return null;
                }
                View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.dailog_custom_layout, null);
                ListView listview = (ListView) alertView.findViewById(R.id.listView_dailog_custom_layout);
                // The fragment itself receives row taps, through onItemClick.
                listview.setOnItemClickListener(this);

                TextListAdapter adapter = new TextListAdapter(getActivity(), storeNames);

                listview.setAdapter(adapter);

                builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(AppUtils.getStringWithAppName(getActivity(), R.string.app_name));
                builder.setView(alertView);
                dialog = builder.create();
                dialog.show();
                break;
        }
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id)
    {
        // position indexes stores directly because storeNames was built in the same order.
        Offer store = stores.get(position);

        shopInput.setText(store.name);
        storeId = store.id;

        // shopDialog is null when showStoreDialog returned null.
        if (shopDialog != null)
        {
            shopDialog.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 11 is handled; a cancelled picker leaves the previous
        // photo and flag as they were.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 11)
            {
                Uri photoUri = data.getData();
                Bitmap photoBitmap;
                try
                {
                    // A decode failure is only logged, so photo, the preview and
                    // emailCopyRequested keep their earlier values.
                    photoBitmap = AppUtils.decodeBitmapFromUri(photoUri, getActivity());
                    photo = photoBitmap;
                    photoView.setImageBitmap(photo);
                    emailCopyRequested = true;

                } catch (Exception e)
                {
                    AppUtils.logException(e);
                }
            }
        }
    }

    private void bindViews(View view)
    {
        purchaseDateLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_date_of_purchase);
        purchaseDateInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_date_of_purchase);
        shopLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_shop);
        shopInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_shop);
        orderNumberLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_order_number);
        orderNumberInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_order_number);
        totalPurchaseLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase);
        totalPurchaseCurrencyLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_total_purchase_text_euro);
        totalPurchaseInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_total_purchase);
        remarksLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_remarks);
        remarksInput = (EditText) view.findViewById(R.id.et_fragment_help_missed_check_in_remarks);
        contactLabel = (TextView) view.findViewById(R.id.txt_fragment_help_missed_check_in_contact_or_email);
        photoView = (ImageView) view.findViewById(R.id.img_fragment_help_missed_check_in);
        submitButton = (Button) view.findViewById(R.id.btn_fragment_help_missed_check_in_submit);

        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_missed_progress_container);

        // Created here, before onCreateView calls loadCreditTickets, whose callback writes to it.
        result = new ErrorResult();

        progressBar = (ProgressBar) view.findViewById(R.id.fragment_help_missed_check_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        totalPurchaseCurrencyLabel.setText("\u20ac");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_help_missed_check_in, container, false);

        // bindViews must run first, since the later calls use the bound views and the result
        // field.
        bindViews(root);
        loadCreditTickets();
        applyTypefaces();
        setClickListeners();

        return root;
    }
}
