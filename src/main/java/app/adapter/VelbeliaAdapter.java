/*
 * Lists VelbeLia messages in a RecyclerView and opens a popup for the one tapped. Each row shows a
 * Base64-decoded subject with the user's first name filled in, the send time and a formatted
 * reward, bold until the item is opened. Tapping a row while online calls showBannerDialog, which
 * builds an AlertDialog with a list of images, HTML in a WebView or one image, depending on the
 * item's type. Taps on the popup content open a link in another activity, mark the item opened and
 * refresh the list. The cross button deletes the item's record from AppDatabase.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.NetworkUtil;
import app.competition.holder.VelbeliaViewHolder;
import app.db.AppDatabase;
import app.offers.VelbeLia;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VelbeliaAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    ArrayList<VelbeLia> items = new ArrayList<VelbeLia>();

    LayoutInflater inflater;
    Context context;

    /**
     * Pixels per dp, read when a dialog opens; the HTML touch handler uses it as the tap
     * tolerance.
     */
    float density;

    /**
     * Overwritten by each dialog, so they refer to the latest one.
     */
    private TextView headerView;
    private TextView footerView;

    public VelbeliaAdapter(ArrayList<VelbeLia> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public  int getItemViewType(int position) {
        // Each position gets its own view type, so a holder created for one position is reused
        // only for that same position.
        return  position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflater and context are taken from the parent, replacing the context given to the
        // constructor.
        inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View view = inflater.inflate(R.layout.velbelia_rv_item, parent, false);
        VelbeliaViewHolder vh = new VelbeliaViewHolder(view);
        view.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VelbeliaViewHolder velbeliaViewHolder = (VelbeliaViewHolder) holder;

        final VelbeLia velbeLia = items.get(position);

        // The subject is stored Base64-encoded and its bytes are read as UTF-8, a charset every
        // Java platform must support.
        byte[] data = Base64.decode(velbeLia.getSubject(), Base64.DEFAULT);

        String subjectStr = "";
        try {
            subjectStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // User data is cached in the static AppConfig.userData and loaded from AppDatabase on
        // first use; showBannerDialog shares the same cache.
        if (AppConfig.userData == null) {
            AppConfig.userData = AppDatabase.getInstance(context).getUserData();
        }
        subjectStr = subjectStr.replace("%FIRST_NAME%", AppConfig.userData.getFirstName());

        velbeliaViewHolder.subjectText.setText(subjectStr);

        // Bold is the default; opened items switch back to normal weight below.
        Typeface typeBold = Typeface.defaultFromStyle(Typeface.BOLD);

        velbeliaViewHolder.subjectText.setTypeface(typeBold);
        velbeliaViewHolder.dateText.setTypeface(typeBold);
        velbeliaViewHolder.compensationText.setTypeface(typeBold);

        velbeliaViewHolder.dateText.setText(AppUtils.replaceUserPlaceholders(velbeLia.getSendDatetime()));

        boolean isOpened = items.get(position).isOpened();

        // Opened items hide the badge, use normal weight and get a white background.
        if(isOpened) {
            velbeliaViewHolder.badgeImage.setVisibility(View.INVISIBLE);
            velbeliaViewHolder.subjectText.setTypeface(null, Typeface.NORMAL);
            velbeliaViewHolder.dateText.setTypeface(null, Typeface.NORMAL);
            velbeliaViewHolder.compensationText.setTypeface(null, Typeface.NORMAL);
            velbeliaViewHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.solid_white));
        }

        // The reward goes through formatCurrency with "currency" and 3 as arguments, and the
        // CASHCOINS label is appended after a space.
        String velbeLiaReward = AppUtils.formatCurrency(
                                                       context,
                                                       "currency",
                                                       velbeLia.getReward(),
                                                       3
                                                       ) + " " + AppUtils.getStringWithAppName(context,R.string.CASHCOINS_STRING);

        velbeliaViewHolder.compensationText.setText(velbeLiaReward);

        velbeliaViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked at click time, not at bind time.
                boolean isOnline = NetworkUtil.isOnline(context);
                if(isOnline) {
                    showBannerDialog(velbeLia);
                } else {
                    AppUtils.showDialog(
                            context,
                            AppUtils.getStringWithAppName(context ,R.string.INTERNET_NOT_FOUND_MSG));
                }
            }
        });
    }

    /**
     * context must be an Activity for the inflater cast. velbeLia is the object held in items, so
     * setOpened here changes what the row shows at its next bind.
     */
    private void showBannerDialog(VelbeLia velbeLia) {

        final VelbeLia finalVelbeLia = velbeLia;
        final int id = velbeLia.getId();

        String headerTxt = velbeLia.getTopText();
        final String footerTxt = velbeLia.getBottomText();
        final String btnLink = velbeLia.getLinkUrl();

        if (AppConfig.userData == null) {
            AppDatabase db = AppDatabase.getInstance(context);
            AppConfig.userData = db.getUserData();
        }

        String fn = AppConfig.userData.getFirstName();
        // Only the header gets %FIRST_NAME%; the footer is shown as is.
        headerTxt = headerTxt.replace("%FIRST_NAME%", fn);

        density = context.getResources().getDisplayMetrics().density;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog;

        View pageView = ((Activity) context).getLayoutInflater().inflate(R.layout.velbelia_banner_list, null);
        builder.setView(pageView);

        final ListView listView = (ListView)pageView.findViewById(R.id.lv_velbelia_banner_list);

        final WebView wb = (WebView)pageView.findViewById(R.id.wv_velbelia_banner_list);

        wb.setPadding(0, 0, 0, 0);
        // The WebView stays hidden unless the HTML branch below shows it.
        wb.setVisibility(View.GONE);

        listView.setDividerHeight(0);

        headerView = (TextView) pageView.findViewById(R.id.header_textview);
        footerView = (TextView) pageView.findViewById(R.id.footer_textview);


        headerView.setText(headerTxt);
        footerView.setText(footerTxt);

        // builder.show() creates and shows the dialog; the handlers below keep it so they can
        // dismiss it.
        final AlertDialog finalDialog = dialog = builder.show();

        ImageView crossImage = (ImageView) pageView.findViewById(R.id.img_app_popup_cross);

        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
                AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
                // The record is deleted by its id, converted to a string.
                db.deleteVelbelia(velbeLia.getId() + "");
            }
        });

        // The type is compared case-insensitively: "multiple_image" shows tags as images, "html"
        // or "htmlKit" uses the WebView, and any other value shows one image.
        if (velbeLia.getVelbeliaType().equalsIgnoreCase("multiple_image")) {

            PromoImageAdapter adapter = new PromoImageAdapter(context, velbeLia.tags);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // attachments is read at the same position as the tapped entry of tags, so the
                    // two lists must line up.
                    final String url = velbeLia.attachments.get(position);
                    try {
                        // Only a valid URL marks the item opened and refreshes the list; the
                        // activity start is tried for any string, and a failure such as no
                        // matching activity is caught and printed.
                        if (URLUtil.isValidUrl(url)) {
                            if (!finalVelbeLia.isOpened()) {
                                finalVelbeLia.setOpened(true);
                            }
                            notifyDataSetChanged();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        finalDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (velbeLia.getVelbeliaType().equalsIgnoreCase("htmlKit") || velbeLia.getVelbeliaType().equalsIgnoreCase("html")){

            String htmlStr = velbeLia.getContent();

            String firstName = AppConfig.userData.getFirstName();
            String lastName = AppConfig.userData.getLastName();
            String email = AppConfig.userData.getEmail();
            String gender = AppConfig.userData.getGender();

            // Placeholders are filled from the cached user data.
            htmlStr = htmlStr.replace("%FIRST_NAME%", firstName);
            htmlStr = htmlStr.replace("%LAST_NAME%", lastName);
            htmlStr = htmlStr.replace("%EMAIL%", email);
            htmlStr = htmlStr.replace("%GENDER%", gender);

            wb.setVisibility(View.VISIBLE);
            // The content is loaded as UTF-8 HTML with no base URL.
            wb.loadDataWithBaseURL(null, htmlStr, "text/html; charset=utf-8", "UTF-8", null);
            wb.setWebChromeClient(new WebChromeClient() {

                public void onProgressChanged(WebView view, int progress)
                {

                }

            });

            // A tap on the HTML is detected from the down and up positions of the touch.
            wb.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY, upX, upY;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:

                            try {
                                upX = motionEvent.getX();
                                upY = motionEvent.getY();

                                // A tap is an up event less than density pixels from the down on
                                // both axes, that is, under 1 dp. With density 2.0, a 1.5 px move
                                // counts as a tap and a 2 px move does not.
                                float deltaX = Math.abs(upX - downX);
                                float deltaY = Math.abs(upY - downY);

                                //click
                                if (deltaX < density && deltaY < density) {

                                    // The record is deleted on any tap, before the link is
                                    // checked; the link opens only if it is valid.
                                    AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
                                    db.deleteVelbelia(id + "");

                                    final String url = btnLink;
                                    try {
                                        if (URLUtil.isValidUrl(url)) {
                                            if (!finalVelbeLia.isOpened()) {
                                                finalVelbeLia.setOpened(true);
                                            }
                                            notifyDataSetChanged();
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            context.startActivity(intent);
                                            finalDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Returning false lets the WebView still handle the touch itself.
                                return false;

                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            }
                    }
                    return false;
                }
            });

        } else {

            wb.setVisibility(View.GONE);
            // A one-entry list built from getImage; tapping it opens getLinkUrl, as in the other
            // branches.
            ArrayList<String> simpleImage = new ArrayList<String>();

            simpleImage.add(velbeLia.getImage());

            PromoImageAdapter adapter = new PromoImageAdapter(context, simpleImage);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    final String url = btnLink;
                    try {
                        if (URLUtil.isValidUrl(url)) {
                            if (!finalVelbeLia.isOpened()) {
                                finalVelbeLia.setOpened(true);
                            }
                            notifyDataSetChanged();
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        finalDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
