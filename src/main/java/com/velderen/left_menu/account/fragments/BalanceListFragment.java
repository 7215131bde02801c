/*
 * Shows the signed-in user's account balances with their name and profile picture, and lets the
 * user replace the picture from the gallery or the camera. onCreateView binds the views, starts
 * the asynchronous balance request, adds the list header and footers, and fills the name and
 * avatar from the local AppDatabase record. When the balance response arrives, its last two
 * entries move into the two footer rows and the rest feed the adapter. Each response also triggers
 * a user refresh that updates the stored points. A picked or captured image comes back through
 * onActivityResult, where it is scaled and uploaded; on success it is saved and announced by local
 * broadcast.
 */
package com.velderen.left_menu.account.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.AutoResizeTextView;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.account.activities.CashbackDetail;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.adapters.BalanceAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.UserProfile;
import app.network.ApiService;
import app.offers.summary.AccountSummary;

import org.json.JSONObject;

public class BalanceListFragment extends Fragment {

    ListView listView;
    TextView totalBalanceText,
            nameText,
            imageChangeText,headerValueText;
    LinearLayout progressContainer;
    ImageView profileImage;
    ProgressBar progressBar;
    ItemList<AccountSummary> balanceList;
    BalanceAdapter adapter;
    private TextView secondFooterType;
    private TextView secondFooterValue;
    AutoResizeTextView firstFooterType;
    TextView firstFooterValue;
    Context context;
    AppDatabase userSession;
    UserProfile userInfo;
    /**
     * Static, so one dialog reference is shared across instances. A new dialog is created for each
     * upload and cancelled when the upload callback runs or when the device is offline.
     */
    public static ProgressDialog progressDialog;
    /**
     * Filesystem path of the last camera capture, read from the MediaStore DATA column in
     * onActivityResult and passed to the upload as a local path.
     */
    String picturePath;
    /**
     * Content URI of the MediaStore row the camera writes into. It must outlive the camera app, so
     * it is saved and restored through the instance state under "camera_uri".
     */
    Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture URI if the activity was recreated while the camera was open, so
        // request 12 can still find the photo.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        // context is set before findViews because the typeface and colour helpers called there
        // need it.
        context = getActivity();
        findViews(view);
        // The response callback's bindBalances writes into the footer views that
        // addListHeaderAndFooters binds on the next line.
        loadBalanceList();
        addListHeaderAndFooters(inflater);
        loadUserName();
        String imagePath = userInfo.getAvatar();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Path of a locally stored picture. It is used only as a fallback when the remote avatar
        // fails to load, and an empty string means none is stored.
        final String localImagePath = prefs.getString("local_image_path", "");
        userSession = AppDatabase.getInstance(context);
        userInfo = userSession.getUserData();
        String url = userInfo.getAvatar();
        // A non-empty avatar URL is loaded remotely by Picasso, with a fallback on error;
        // otherwise the bundled default user drawable is shown.
        if(userInfo.getAvatar() !=null && !userInfo.getAvatar().equalsIgnoreCase(""))
        {
            Picasso.with(context).load(url).into(profileImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Fallback order is the stored local image if its preference is non-empty,
                    // else the default user drawable decoded from resources.
                    try {
                        if (!localImagePath.equalsIgnoreCase("")) {
                            Uri imageUri = Uri.parse(localImagePath);
                            loadPictureFromUri(imageUri);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.user);
                            profileImage.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            RequestCreator requestCreator =  Picasso.with(context).load(R.drawable.user);
            requestCreator.error(R.drawable.user);
            requestCreator.into(profileImage);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the non-selectable header, so list entries occupy positions 1 to
                // size and map to index position - 1; footers come after size and are skipped.
                // Example: with 4 entries, positions 1-4 open indices 0-3, while 5, 6 and 7 are
                // the three footers.
                if (position <= balanceList.size()) {
                    Intent intent = new Intent(context, CashbackDetail.class);
                    // Identifier, title and value flag are passed to CashbackDetail as the extras
                    // IDENTIFIER, TITLE and ISVALUE.
                    String identifier = balanceList.get(position - 1).identifierName;
                    String title = balanceList.get(position - 1).name;
                    String isValue = balanceList.get(position - 1).isValue;

                    intent.putExtra("IDENTIFIER", identifier);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("ISVALUE", isValue);
                    startActivity(intent);
                }
            }
        });

        imageChangeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, a message is shown and the picker does not open, since any chosen
                // picture would have to be uploaded.
                if (!NetworkUtil.isOnline(context)) {
                    AppUtils.showDialog(context,
                            getString(R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                }
                AlertDialog.Builder dlg = null;
                dlg = new AlertDialog.Builder(context);
                dlg.setMessage(getResources().getString(R.string.SELECT_AN_IMAGE));
                dlg.setTitle(getResources().getString(R.string.app_name));
                dlg.setIcon(R.drawable.ic_launcher);
                // The positive button opens the gallery chooser with request code 11; the negative
                // button opens the camera with request code 12. Both codes are handled in
                // onActivityResult.
                dlg.setPositiveButton(getResources().getString(R.string.TAKE_FROM_LIBRARY_STRING), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent pickIntent = new Intent();
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 11);
                    }
                });
                dlg.setNegativeButton(getResources().getString(R.string.TAKE_FROM_CAMERA_STRING), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Storage permission is requested first, and camera permission only
                            // once storage is granted. A denial at either step does nothing.
                            Dexter.checkPermission(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    Dexter.checkPermission(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                                            // Creates an empty MediaStore image row and gives its
                                            // URI to the camera as EXTRA_OUTPUT, so the full photo
                                            // is written there rather than returned in the result
                                            // intent.
                                            cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                             startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 12);
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {

                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                                        }
                                    }, Manifest.permission.CAMERA);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {

                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    dlg.setCancelable(true);
                    dlg.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Shows the progress container and returns with a message when offline. Otherwise it asks
     * ApiService for the mixed balance list and branches on the response's section status.
     */
    private void loadBalanceList() {
        progressContainer.setVisibility(View.VISIBLE);
        final ApiService apiService = new ApiService(context);
        if (!NetworkUtil.isOnline(context)) {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(context,
                    getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        apiService.fetchMixedList(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                balanceList = (ItemList<AccountSummary>) response;
                // Every response, whatever its status, also triggers refreshUserInfo.
                refreshUserInfo();
                progressContainer.setVisibility(View.GONE);
                if (balanceList.section == ResultStatus.SUCCESS) {
                    // bindBalances removes the last two entries into the footers and returns the
                    // same list object, so the adapter built from response sees only the remaining
                    // entries.
                    balanceList = bindBalances((ItemList<AccountSummary>) response);
                    adapter = new BalanceAdapter(context, (ItemList<AccountSummary>) response);
                    listView.setAdapter(adapter);

                } else if (balanceList.section == ResultStatus.FAILURE) {
                    // On FAILURE the list's subtitle carries the server message that is shown to
                    // the user.
                    AppUtils.showDialog(context, balanceList.subtitle);
                } else if (balanceList.section == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(
                            context,
                            AppUtils.getStringWithAppName(context,
                                    R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    /**
     * Shrinks the text for long names and leaves shorter ones at the layout size: over 40
     * characters gives 13, 38 to 40 gives 14, 29 to 37 gives 16, and 28 or fewer stays unchanged.
     * Example: a 39-character name gets size 14.
     */
    private void adjustTextSize(String name, TextView footerType) {
        if(name.length() > 40)
        {
            footerType.setTextSize(13);
        }
        else if(name.length() > 37)
        {
            footerType.setTextSize(14);
        }
        else if(name.length() > 28)
        {
            footerType.setTextSize(16);
        }
    }
    /**
     * Last decoded and scaled picture, set by onActivityResult before the upload and also used by
     * loadPictureFromUri.
     */
    Bitmap selectedBitmap;
    /**
     * path is either a gallery content URI string (isLocal false) or a camera file path (isLocal
     * true). bitmap is the image that is uploaded and, on success, displayed.
     */
    private void uploadProfilePicture(final String path, final boolean isLocal, final Bitmap bitmap) {

        final ApiService apiService = new ApiService(context);
        // The dialog is shown before the online check, so the offline branch has to cancel it
        // before returning.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!NetworkUtil.isOnline(context)) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (context != null) {
                AppUtils.showDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
            }
            return;
        }

        // The response is read as a JSON string with a status field. A parse error is only
        // printed, which leaves the picture unchanged.
        apiService.uploadProfileImage(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                progressDialog.cancel();
                String json = (String) response;
                try {
                    JSONObject responseObject = new JSONObject(json);
                    ErrorResult error = new ErrorResult();
                    String status = responseObject.getString("status");
                    progressDialog.cancel();
                    // Status is compared ignoring case. On Success the new bitmap is shown, the
                    // server-returned path is stored as the avatar, and the picture change is
                    // broadcast.
                    if (status.equalsIgnoreCase("Success")) {
                        profileImage.setImageBitmap(bitmap);
                        String imagePath = responseObject.getString("path");
                        responseObject.getString("resource_path");
                        error.status = ResultStatus.SUCCESS;
                        // save image to db
                        userSession.updateAvatar(imagePath);
                        if(isLocal) {
                            broadcastProfilePictureChanged("file:///" + path);
                        }
                        else
                        {
                            broadcastProfilePictureChanged(path);
                        }

                    } else if (status.equalsIgnoreCase("Failure")) {
                        // On Failure the old picture stays, and the message comes from the
                        // response's optional message field.
                        error.status = ResultStatus.FAILURE;
                        error.message = AppUtils.getSafeString(responseObject, "message");
                    } else {
                        // Any status other than Success or Failure is treated as failure and shows
                        // the generic error dialog.
                        error.status = ResultStatus.FAILURE;
                        if (context != null) {
                            AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, bitmap);
    }

    /**
     * Footers are added in the order blank, first value, second value, so the two value rows sit
     * at the bottom. The header is added as non-selectable but still takes list position 0.
     */
    private void addListHeaderAndFooters(LayoutInflater nflater) {
        ViewGroup blankFooter = (ViewGroup) nflater.inflate(R.layout.balance_list_footer, listView, false);
        ViewGroup header = (ViewGroup) nflater.inflate(R.layout.balance_list_header, listView, false);
        ViewGroup firstFooter = (ViewGroup) nflater.inflate(R.layout.balance_list_footer_item, listView, false);
        ViewGroup secondFooter = (ViewGroup) nflater.inflate(R.layout.balance_list_footer_item, listView, false);
        bindHeader(header);
        bindFirstFooter(firstFooter);
        bindSecondFooter(secondFooter);
        listView.addFooterView(blankFooter);
        listView.addFooterView(firstFooter);
        listView.addFooterView(secondFooter);
        secondFooter.setBackgroundResource(R.color.background_color);
        listView.addHeaderView(header, null, false);

    }

    /**
     * Decodes the image behind the URI through the content resolver, scales it to height 480 and
     * shows it in profileImage. A decode error is printed and not rethrown.
     */
    private void loadPictureFromUri(Uri selectedImage) {
        if (selectedImage != null) {
            try {

                Bitmap bitmap =
                        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage));
                bitmap = AppUtils.scaleBitmapToHeight(bitmap, 480);
                profileImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedBitmap = AppUtils.scaleBitmapToHeight(selectedBitmap, 480);
            profileImage.setImageBitmap(selectedBitmap);

        }
    }

    /**
     * Sends the new picture URI on the local action profile_picture_changed with message
     * "profile". Receivers tell it apart from broadcastProfileChanged by the message extra.
     */
    private void broadcastProfilePictureChanged(String path) {
        if (context != null) {
            Intent intent = new Intent("profile_picture_changed");
            intent.putExtra("message", "profile");
            intent.putExtra("uri", path);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Uses the same action as the picture broadcast, but with ApiConfig.PROFILE_MESSAGE and no uri
     * extra.
     */
    private void broadcastProfileChanged() {
        if (context != null) {
            Intent intent = new Intent("profile_picture_changed");
            String message = ApiConfig.PROFILE_MESSAGE;
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Expects at least two entries: the second-to-last is the cashback balance and the last fills
     * the second footer. Example: with 6 entries, index 4 is removed first, then the former index
     * 5, now at index 4, leaving 4 entries for the adapter.
     */
    private ItemList<AccountSummary> bindBalances(ItemList<AccountSummary> response) {
        AccountSummary cashBackBalanceObject = response.remove(response.size() - 2);
        AccountSummary vippsObject = response.remove(response.size() - 1);
        adjustTextSize(cashBackBalanceObject.name,firstFooterType);
        firstFooterType.setText(cashBackBalanceObject.name);
        // saldo is parsed as a float, so a non-numeric value throws. The same value fills both the
        // first footer and the total balance at the top, formatted with 2 decimals.
        firstFooterValue.setText(
                AppUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(cashBackBalanceObject.saldo)), 2)
        );
        totalBalanceText.setText(AppUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(cashBackBalanceObject.saldo)), 2));
        adjustTextSize(vippsObject.name,secondFooterType);
        adjustTextSize(vippsObject.name,firstFooterValue);
        secondFooterType.setText(vippsObject.name);

        // The second footer shows the entry's total field rather than saldo.
        secondFooterValue.setText(AppUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(vippsObject.total)), 2)
        );
        adjustTextSize(vippsObject.name,secondFooterValue);

        return response;
    }

    public void bindFirstFooter(View footer) {
        firstFooterType = (AutoResizeTextView) footer.findViewById(R.id.txt_balance_list_footer_item_type);
        firstFooterValue = (AutoResizeTextView) footer.findViewById(R.id.txt_balance_list_footer_item_value);
    }

    /**
     * The header text is a resource string passed through getStringWithAppName.
     */
    private void bindHeader(ViewGroup header) {
        headerValueText = (TextView) header.findViewById(R.id.txt_balance_list_header_value);
        headerValueText.setText(AppUtils.getStringWithAppName(context,R.string.cash_coins));
    }

    public void bindSecondFooter(View footer) {
        secondFooterType = (TextView) footer.findViewById(R.id.txt_balance_list_footer_item_type);
        secondFooterValue = (AutoResizeTextView) footer.findViewById(R.id.txt_balance_list_footer_item_value);
    }

    public void findViews(View view) {
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.rl_header_main);
        listView = (ListView) view
                .findViewById(R.id.lv_fragment_balance_list);
        totalBalanceText = (TextView) view
                .findViewById(R.id.txt_fragment_balance_totalbalance);
        progressContainer = (LinearLayout) view
                .findViewById(R.id.fragment_balance_progress_container);
        progressBar = (ProgressBar) view
                .findViewById(R.id.fragment_balance_progress_bar);

        // Tints the indeterminate spinner with the primary colour using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(AppUtils.getColor(context, R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        imageChangeText = (TextView) view.findViewById(R.id.txt_fragment_balance_imagechange);
        profileImage = (ImageView) view.findViewById(R.id.img_fragment_balance_profile);
        nameText = (TextView) view.findViewById(R.id.txt_fragment_balance_name);
        applyTypefaces();
    }

    private void applyTypefaces() {

        totalBalanceText.setTypeface(AppUtils.getRegularTypeface(context));
        imageChangeText.setTypeface(AppUtils.getRegularTypeface(context));
        nameText.setTypeface(AppUtils.getRegularTypeface(context));
    }

    /**
     * Reads the stored user from AppDatabase into userInfo, which onCreateView later uses for the
     * avatar.
     */
    private void loadUserName() {
        userSession = AppDatabase.getInstance(context);
        userInfo = new UserProfile();
        userInfo = userSession.getUserData();
        // A null full name, or one containing the text "null", shows the placeholder first and
        // last names instead.
        if (userInfo.getFullName() == null || userInfo.getFullName().contains("null")) {
            nameText.setText(AppUtils.getStringWithAppName(context, R.string.empty_fname) + " " + AppUtils.getStringWithAppName(context, R.string.empty_lname));
        } else {
            nameText.setText(userInfo.getFullName());
        }

    }

    /**
     * Fetches the current user; when one is returned, it stores that user's balance as the points
     * and broadcasts a profile change. A null response does nothing.
     */
    private void refreshUserInfo() {
        ApiService service = new ApiService(context);
        service.fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object response) {
                UserProfile user = (UserProfile) response;
                if (user != null) {
                    AppDatabase userSession = AppDatabase.getInstance(context);
                    if (userSession != null) {
                        userSession.updateUserPoints(user.getBalance());
                    }
                    broadcastProfileChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only successful results are handled, so a cancelled picker or camera leaves the picture
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            // Gallery result: the returned URI is decoded, scaled to height 480 and uploaded with
            // its URI string as a non-local path.
            if (requestCode == 11) {
                Uri selectedImage = data.getData();
                try {
                    if (context != null) {
                        selectedBitmap = AppUtils.decodeBitmapFromUri(selectedImage, context);
                        selectedBitmap = AppUtils.scaleBitmapToHeight(selectedBitmap, 480);
                        int w = selectedBitmap.getWidth();
                        int h = selectedBitmap.getHeight();
                        uploadProfilePicture(selectedImage.toString(), false, selectedBitmap);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
            // Camera result: the photo was written to cameraUri, so the intent data is not read.
            if (requestCode == 12) {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Looks up the filesystem path of the captured image in the DATA column. It is
                // used only for the broadcast after a successful upload.
                if (context != null && isAdded()) {
                    Cursor cursor = context.getContentResolver().query(cameraUri,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                }
                try {
                    if (context != null) {
                        // The bitmap itself is decoded from cameraUri, not from picturePath.
                        selectedBitmap = AppUtils.decodeBitmapFromUri(cameraUri, context);
                        selectedBitmap = AppUtils.scaleBitmapToHeight(selectedBitmap, 480);
                        uploadProfilePicture(picturePath, true, selectedBitmap);
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }

        }
    }

}
