/*
 * Fills one cashback deal row from a Deal: an optional max-coin line, the new commission, the old
 * commission struck through, a description built from the new commission, and the deal image. A
 * click fills the placeholders in the deal's store link and hands the resulting URL to
 * PromoLauncher, but only when URLUtil accepts it. Each bind also starts a one-second
 * CountDownTimer that runs to the next midnight. The timer is kept in cdt, so a later bind of the
 * same holder cancels it before starting its own.
 */
package app.competition.holder;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import app.model.Deal;
import app.network.PromoLauncher;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CashbackViewHolder extends RecyclerView.ViewHolder{

    private TextView oldCommissionText;
    private TextView newCommissionText;
    private TextView descriptionText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    private TextView maxText;
    private ImageView image;
    /**
     * Timer started by the latest bind; each bind call replaces it.
     */
    private CountDownTimer cdt;

    public CashbackViewHolder(View item){
        super(item);
        oldCommissionText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_oldcomission);
        newCommissionText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_newcomission);
        descriptionText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_description);
        hoursText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_hour);
        minutesText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_minutes);
        secondsText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_sec);
        maxText = (TextView) item.findViewById(R.id.txt_cashback_homescreen_max);
        image = (ImageView) item.findViewById(R.id.img_cashback_homescreen);
    }

    /**
     * Static factory with the same effect as calling the constructor.
     */
    public static CashbackViewHolder create(View item){
        return new CashbackViewHolder(item);
    }

    public void bind(final Deal deal, final Context context) {

        // getShowMax must be non-null. getMaxCoins must parse as a float, because this step sits
        // outside the try block below and a bad value throws out of bind.
        if(deal.getShowMax().equalsIgnoreCase("yes"))
            {
            maxText.setVisibility(View.VISIBLE);
            String max = AppUtils.getStringWithAppName(context,R.string.max_cashcoins) + "  " + AppUtils.formatCurrency(context,deal.getCashbackType(), Float.parseFloat(deal.getMaxCoins()),2);
            maxText.setText(max);
            }
        // A value that fails to parse is printed and ends this block, so texts set before it stay
        // and later ones keep their previous content. For example, a bad old commission leaves the
        // new one shown, with no strikethrough and no description.
        try {
            newCommissionText.setText(AppUtils.formatCurrency(context,deal.getCashbackType(),Float.parseFloat(deal.getStoreLink()),2));
            oldCommissionText.setText(AppUtils.formatCurrency(context,deal.getCashbackType(),Float.parseFloat(deal.getOldCommission()),2));
            // OR-ing the flag adds the strikethrough while keeping any paint flags already set on
            // the view.
            oldCommissionText.setPaintFlags(oldCommissionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String recievecashcoins = String.format(AppUtils.getStringWithAppName(context,R.string.RECIEVE_CASHCOINS_STRING),AppUtils.formatCurrency(context,deal.getCashbackType(), Float.parseFloat(deal.getStoreLink()), 2));
            descriptionText.setText(recievecashcoins);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholders in the user store link are filled from the store id. A null result,
                // or a string URLUtil rejects, makes the click do nothing.
                String storeUrl =  AppUtils.replacePlaceholders(deal.getStoreId(), deal.getStoreLinkUser());
                if(storeUrl != null)
                {
                    if (URLUtil.isValidUrl(storeUrl)) {
                        PromoLauncher promoLauncher = new PromoLauncher(context, deal.getImageUrl(),AppConfig.userId, "daycashback", deal.getStoreId(), deal.getStoreId(), AppUtils.getBaseUrl(), "android", storeUrl,deal.getName(),deal.getStoreLink(),deal.getCashbackType(),deal.getStoreLinkUser());
                        promoLauncher.start2();
                    }
                }
            }
        });

        // Count down the time left until midnight
        Long hours;
        Long minutes;
        Long seconds;
        Long totalTime;
        // Remaining time is taken from the local clock. For example, at 14:30:15 the hours are 9,
        // the minutes 29 and the seconds 45, giving 34,185,000 ms.
        Calendar c = Calendar.getInstance();
        hours = (long) (23 - c.get(Calendar.HOUR_OF_DAY));
        minutes = (long) (59 - c.get(Calendar.MINUTE));
        seconds = (long) (60 - c.get(Calendar.SECOND));
        totalTime = TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.SECONDS.toMillis(seconds);
        // Cancelling first stops a timer from an earlier bind of this recycled holder from still
        // writing into the same text views.
        if (cdt != null) cdt.cancel();
        cdt = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped, since the total stays under a day. With 34,185,000 ms
                // left, hours give 9, minutes 569 % 60 = 29 and seconds 34,185 % 60 = 45.
                secondsText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)%60));
                hoursText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                minutesText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)%60));
            }
            @Override
            public void onFinish() {
                secondsText.setText("00");
            }
        };
        cdt.start();

        // Loads the deal image into the row, passing the empty-frame drawable along with the URL.
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.load(R.drawable.empty_frame, deal.getImageUrl(), image, context);

    }
}
