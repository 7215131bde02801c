/*
 * Shows one store's cashback offer on the home screen: the max coins, the old commission struck
 * through next to the new one, a description, an image, and a live hours/minutes/seconds countdown
 * to the end of the current day. The store model arrives through newInstance as a serializable
 * argument, and onCreate reads it back. onCreateView then binds the views, fills them from the
 * model and starts the timer, in that order, because both later steps write into the bound views.
 * Tapping the description card builds the store's tracking link and hands it to PromoLauncher, and
 * onDestroyView stops the timer.
 */
package com.velderen.right_menu.home_screen.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.network.PromoLauncher;
import app.review.StoreDetail;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CashbackFragment extends Fragment implements View.OnClickListener {

    private ImageView cashbackImage;
    private TextView maxCashbackText;
    private TextView oldCommissionText;
    private TextView newCommissionText;
    private TextView descriptionText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;
    private CardView descriptionContainer;
    /**
     * Set only in onCreate from the fragment arguments and read by populateCashback and onClick;
     * it stays null when the fragment was created without arguments.
     */
    StoreDetail cashbackModel;
    /**
     * Holds the timer started for the current view so that onDestroyView can cancel it; each
     * onCreateView starts a new one.
     */
    private CountDownTimer countdownTimer;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; the
     * model travels through the arguments instead.
     */
    public CashbackFragment() {
    }


    private void bindViews(View v) {
        cashbackImage = (ImageView) v.findViewById(R.id.img_cashback_homescreen);
        maxCashbackText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_max);
        oldCommissionText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_oldcomission);
        newCommissionText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_newcomission);
        descriptionText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_description);
        hoursText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_hour);
        minutesText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_minutes);
        secondsText = (TextView) v.findViewById(R.id.txt_cashback_homescreen_sec);
        descriptionContainer = (CardView) v.findViewById(R.id.cv_cashback_homescreen_description_container);

        // The description card is the only view wired to this listener, which is why onClick does
        // not check the view id.
        descriptionContainer.setOnClickListener(this);
    }

    /**
     * Counts down from now until 23:59:59 of the same day. For example, at 22:30:15 the
     * differences are 1 h, 29 min and 44 s, which is 5,384,000 ms.
     */
    private void startCountdown() {
        Calendar calendar = Calendar.getInstance();
        long remainingHours = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        long remainingMinutes = 59 - calendar.get(Calendar.MINUTE);
        long remainingSeconds = 59 - calendar.get(Calendar.SECOND);
        Long remainingTime = TimeUnit.MINUTES.toMillis(remainingMinutes)
                + TimeUnit.HOURS.toMillis(remainingHours)
                + TimeUnit.SECONDS.toMillis(remainingSeconds);

        // Ticks once per second; the values shown are rebuilt from millisUntilFinished on each
        // tick rather than decremented.
        countdownTimer = new CountDownTimer(remainingTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // With 5,384,000 ms left: toSeconds gives 5384, and 5384 % 60 = 44; toMinutes
                // gives 89, and 89 % 60 = 29; toHours gives 1 with no modulo, since the start
                // value stays under 24 h.
                String seconds = String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                secondsText.setText(seconds);
                hoursText.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                minutesText.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60));
            }

            @Override
            public void onFinish() {
                // Only the seconds field is reset here; the hour and minute fields keep whatever
                // the last tick wrote.
                secondsText.setText("00");
            }

        }.start();
    }

    /**
     * The key "dblcasbackmodelkey" must match the one onCreate reads, or cashbackModel stays null.
     */
    public static CashbackFragment newInstance(StoreDetail CashbackModel) {
        CashbackFragment fragment = new CashbackFragment();
        Bundle dblCashBackBundle = new Bundle();
        dblCashBackBundle.putSerializable("dblcasbackmodelkey", CashbackModel);
        Intent resultIntent = new Intent();
        resultIntent.putExtras(dblCashBackBundle);
        // Passing the model as arguments keeps it available when the framework re-creates the
        // fragment.
        fragment.setArguments(dblCashBackBundle);
        return fragment;
    }

    private void populateCashback() {
        try {
            // maxCoins and cashBack are parsed without the empty-string guard used for the old
            // commission. An empty or non-numeric value throws NumberFormatException, the catch
            // below absorbs it, and every view after the failing line keeps its layout text.
            String maxCashbackTextString = AppUtils.getStringWithAppName(getContext(), R.string.max_cashcoins) + "" + "  " + AppUtils.formatCurrency(getContext(),
                    cashbackModel.getCashbackType(),
                    Float.parseFloat(cashbackModel.getMaxCoins()), 2);
            maxCashbackText.setText(maxCashbackTextString);

            String oldCashBackText = cashbackModel.getOldCommission();

            // An empty old commission is treated as 0.0, so it is shown formatted as zero instead
            // of throwing.
            Float cashback_float2old = Float.parseFloat(oldCashBackText.equals("") ? "0.0" : oldCashBackText);
            String oldCashBackNewTextToSet = AppUtils.formatCurrency(getContext(), cashbackModel.getCashbackType(),
                    cashback_float2old, 2);
            oldCommissionText.setText(oldCashBackNewTextToSet);
            // OR-ing the flag keeps any paint flags already set and only adds the strike-through.
            oldCommissionText.setPaintFlags(oldCommissionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            String newCashBackPreviousText = AppUtils.formatCurrency(getContext(),
                    cashbackModel.getCashbackType(),
                    Float.parseFloat(cashbackModel.getCashBack()), 2);

            newCommissionText.setText(newCashBackPreviousText);

            String cashBack2Old = cashbackModel.getCashBack();
            Float cashback_float22 = Float.parseFloat(cashBack2Old.equals("") ? "0.0" : cashBack2Old);

            // The localized template receives the formatted cashback as its single format
            // argument.
            String descriptionTextString = String.format(AppUtils.getStringWithAppName(getContext(), R.string.RECIEVE_CASHCOINS_STRING),
                    AppUtils.formatCurrency(getContext(), cashbackModel.getCashbackType(),
                            cashback_float22, 2));
            descriptionText.setText(descriptionTextString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the image still loads when number parsing fails above;
        // empty_frame is the placeholder drawable.
        new ImageLoader().load(R.drawable.empty_frame, cashbackModel.getImageUrl(), cashbackImage, getContext());
    }

    @Override
    public void onClick(View view) {
        // The store link gets its placeholders filled using the store id; nothing happens unless
        // the result is a well-formed URL.
        String urlToOpen = AppUtils.replacePlaceholders(cashbackModel.getStoreId(), cashbackModel.getStoreLinkUser());
        if (urlToOpen != null && URLUtil.isValidUrl(urlToOpen)) {
            // The store id fills both of the id slots, and "doublecashback" tags where the launch
            // came from.
            PromoLauncher promoLauncher = new PromoLauncher(
                    getActivity(),
                    cashbackModel.getImageUrl(),
                    AppConfig.userId,
                    "doublecashback",
                    cashbackModel.getStoreId(),
                    cashbackModel.getStoreId(),
                    AppUtils.getBaseUrl(),
                    "android",
                    urlToOpen,
                    cashbackModel.getName(),
                    cashbackModel.getCashBack(),
                    cashbackModel.getCashbackType(),
                    cashbackModel.getStoreLinkUser());

            promoLauncher.start2();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cashbackModel = (StoreDetail) getArguments().getSerializable("dblcasbackmodelkey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View mainView = inflater.inflate(R.layout.cashback_homescreen, container, false);
        bindViews(mainView);
        populateCashback();
        startCountdown();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks from writing into text views of a destroyed view hierarchy; nulling the
        // field marks that no timer is running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }
}
