/*
 * Groups general texts (cashcoin delivery, proceed popup, on the road, slow-load notice, cashback,
 * store-exit caution) that come either from the eight-argument constructor or from JSON through
 * fromJson. Both routes fill the same six fields, and the getters only read them back.
 */
package app.labels;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LabelBundle {

    @SerializedName("lbl_cashcoin_delivery_to_account")
    private String cashcoinDeliveryLabel;
    @SerializedName("lbl_popup_procced")
    private String popupProceedLabel;
    @SerializedName("lbl_on_the_road")
    private String onTheRoadLabel;
    @SerializedName("lbl_take_long_to_load")
    private String takeLongToLoadLabel;
    @SerializedName("lbl_cashback")
    private String cashbackLabel;
    @SerializedName("app_lbl_store_exit_caution")
    private String storeExitCautionLabel;


    // dealOfDayDateFormatLabel and weekSaleTrackingLabel are accepted but not stored
    public LabelBundle(String cashcoinDeliveryLabel, String dealCashbackDiaplayLabel, String dealOfDayDateFormatLabel, String onTheRoadLabel, String takeLongToLoadLabel, String cashbackLabel, String weekSaleTrackingLabel, String storeExitCautionLabel) {
        this.cashcoinDeliveryLabel = cashcoinDeliveryLabel;
        this.popupProceedLabel = dealCashbackDiaplayLabel;
        this.onTheRoadLabel = onTheRoadLabel;
        this.takeLongToLoadLabel = takeLongToLoadLabel;
        this.cashbackLabel = cashbackLabel;
        this.storeExitCautionLabel = storeExitCautionLabel;
    }


    /**
     * The class has no no-arg constructor, so Gson allocates the instance without running the
     * constructor and sets only the fields whose keys appear; missing keys leave null. Failures
     * are swallowed and the method falls through to return null, which Gson also returns for null
     * or empty input.
     */
    public static LabelBundle fromJson(String json) {

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, LabelBundle.class);

        } catch (Exception e) {
            // unparsable input yields null
        }
        return null;

    }


    public String getStoreExitCautionLabel() {
        return storeExitCautionLabel;
    }

    public String getCashbackLabel() {
        return cashbackLabel;
    }

    public String getCashcoinDeliveryLabel() {
        return cashcoinDeliveryLabel;
    }

    public String getOnTheRoadLabel() {
        return onTheRoadLabel;
    }



    public String getPopupProceedLabel() {
        return popupProceedLabel;
    }



    public String getTakeLongToLoadLabel() {
        return takeLongToLoadLabel;
    }
}
