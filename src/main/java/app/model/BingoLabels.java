/*
 * Turns a flat JSON object of bingo screen texts into a label bundle. fromJson reads each
 * "lbl_..." key with AppUtils.getSafeString and passes the string to the matching setter, and
 * screens later fetch the texts through the getters. The instance has no other state or logic.
 * Each getter returns whatever its setter last stored, and a field whose setter was never called
 * stays null.
 */
package app.model;

import org.json.JSONObject;

import com.velderen.general.AppUtils;

public class BingoLabels {
  /**
   * Each field holds one display string. Inside this class, each field is written only by its own
   * setter, which fromJson calls once per key.
   */
  private String notEnoughSaldo;
  private String time;
  private String spelDescription;
  private String numberDescription;
  private String btnText;
  private String howButton;
  private String kaartenDescription;
  private String buyCard;
  private String winnerPrize;
  private String cardLimitExceeded;
  private String winMessage;
  private String cardFillError;
  private String lost;

  /**
   * Each key is read on its own, so the order of the read-and-set pairs does not matter. Adding a
   * label takes one getSafeString read plus one setter call. Whatever getSafeString returns for a
   * missing key is passed to the setter unchanged, because this method adds no checks of its own.
   */
  public static BingoLabels fromJson(JSONObject obj) {
    BingoLabels labels = new BingoLabels();

    String winner = AppUtils.getSafeString(obj, "lbl_bingo_winner");
    labels.setWinner(winner);
    String spel = AppUtils.getSafeString(obj, "lbl_bingo_spel");
    labels.setSpel(spel);
    String how_ipaybingo_works = AppUtils.getSafeString(obj, "lbl_bingo_how_ipaybingo_works");
    labels.setHowItWorks(how_ipaybingo_works);
    // Key names do not follow one pattern derived from the setter names. For example,
    // lbl_bingo_not_enough_saldo feeds notEnoughSaldo, while lbl_check_bingo_card further down has
    // no lbl_bingo_ prefix. Copy keys exactly from the JSON instead of building them from field
    // names.
    String not_enough_saldo =
        AppUtils.getSafeString(obj, "lbl_bingo_not_enough_saldo");
    labels.setNotEnoughSaldo(not_enough_saldo);
    String time = AppUtils.getSafeString(obj, "lbl_bingo_time");
    labels.setTime(time);
    String spelDesc = AppUtils.getSafeString(obj, "lbl_bingo_spel_description");
    labels.setSpelDescription(spelDesc);
    String timeSec = AppUtils.getSafeString(obj, "lbl_bingo_time_sec");
    labels.setTimeSec(timeSec);
    String numberDescription =
        AppUtils.getSafeString(obj, "lbl_bingo_number_description");
    labels.setNumberDescription(numberDescription);
    String nextRoundTime = AppUtils.getSafeString(obj, "lbl_bingo_next_round_time");
    labels.setNextRoundTime(nextRoundTime);
    String kaarten = AppUtils.getSafeString(obj, "lbl_bingo_kaarten");
    labels.setKaarten(kaarten);
    String timeMin = AppUtils.getSafeString(obj, "lbl_bingo_time_min");
    labels.setTimeMin(timeMin);
    String checkBingoCard = AppUtils.getSafeString(obj, "lbl_check_bingo_card");
    labels.setCheckBingoCard(checkBingoCard);
    String gameoverCannotPurchase =
        AppUtils.getSafeString(obj, "lbl_bingo_gameover_cannot_purchase");
    labels.setGameoverCannotPurchase(gameoverCannotPurchase);
    String todayNumsAre = AppUtils.getSafeString(obj, "lbl_bingo_today_nums_are");
    labels.setTodayNumsAre(todayNumsAre);
    String buycardConfirm = AppUtils.getSafeString(obj, "lbl_bingo_buycard_confirm");
    labels.setBuycardConfirm(buycardConfirm);
    String timeDay = AppUtils.getSafeString(obj, "lbl_bingo_time_day");
    labels.setTimeDay(timeDay);
    // lbl_bingo_btntext is the source of getBtnText. It is separate from lbl_bingo_cardtext, which
    // is read a few lines below.
    String btntext = AppUtils.getSafeString(obj, "lbl_bingo_btntext");
    labels.setBtnText(btntext);
    String yourCards = AppUtils.getSafeString(obj, "lbl_bingo_your_cards");
    labels.setYourCards(yourCards);
    // The short key lbl_bingo_howbtn, not lbl_bingo_how_ipaybingo_works, is the value that
    // getHowButton returns.
    String howButton = AppUtils.getSafeString(obj, "lbl_bingo_howbtn");
    labels.setHowButton(howButton);
    String bingo = AppUtils.getSafeString(obj, "lbl_bingo");
    labels.setBingo(bingo);
    String timeHour = AppUtils.getSafeString(obj, "lbl_bingo_time_hour");
    labels.setTimeHour(timeHour);
    String cardText = AppUtils.getSafeString(obj, "lbl_bingo_cardtext");
    labels.setCardText(cardText);
    String visitBingoPage =
        AppUtils.getSafeString(obj, "lbl_bingo_visit_bingo_page");
    labels.setVisitBingoPage(visitBingoPage);
    String kaartenDescription =
        AppUtils.getSafeString(obj, "lbl_bingo_kaarten_description");
    labels.setKaartenDescription(kaartenDescription);
    // Two keys differ only by an underscore. lbl_bingo_buy_card goes to setBuyCardPrompt here,
    // while lbl_bingo_buycard further down goes to setBuyCard. getBuyCard returns the latter.
    String buyCard = AppUtils.getSafeString(obj, "lbl_bingo_buy_card");
    labels.setBuyCardPrompt(buyCard);
    String winnerPrize =
        AppUtils.getSafeString(obj, "lbl_bingo_winner_prize");
    labels.setWinnerPrize(winnerPrize);
    String extraCard =
        AppUtils.getSafeString(obj, "lbl_bingo_extracard_purchased");
    labels.setExtraCardPurchased(extraCard);
    // The card-limit message comes from lbl_bingo_cardpurchase_limit_exceeded, which is longer
    // than the field name cardLimitExceeded suggests.
    String limitExceededMsg =
        AppUtils.getSafeString(obj, "lbl_bingo_cardpurchase_limit_exceeded");
    labels.setCardLimitExceeded(limitExceededMsg);
    String winMsg = AppUtils.getSafeString(obj, "lbl_bingo_win_msg");
    labels.setWinMessage(winMsg);
    String count_down = AppUtils.getSafeString(obj, "lbl_bingo_count_down");
    labels.setCountDown(count_down);
    // This lbl_bingo_buycard value is the one stored in buyCard; compare the lbl_bingo_buy_card
    // read above.
    String buy_card = AppUtils.getSafeString(obj, "lbl_bingo_buycard");
    labels.setBuyCard(buy_card);
    String error = AppUtils.getSafeString(obj, "lbl_bingo_cardfill_error");
    labels.setCardFillError(error);
    String lost = AppUtils.getSafeString(obj, "lbl_bingo_lost");
    labels.setLost(lost);

    return labels;
  }



  /**
   * Getters hand back the stored reference as is. Because String is immutable, callers cannot
   * alter a label through it.
   */
  public String getBtnText() {
    return btnText;
  }

  public String getBuyCard() {
    return buyCard;
  }

  public String getCardFillError() {
    return cardFillError;
  }

  public String getCardLimitExceeded() {
    return cardLimitExceeded;
  }



  public String getHowButton() {
    return howButton;
  }



  public String getKaartenDescription() {
    return kaartenDescription;
  }



  public String getLost() {
    return lost;
  }



  public String getNotEnoughSaldo() {
    return notEnoughSaldo;
  }



  public String getNumberDescription() {
    return numberDescription;
  }



  public String getSpelDescription() {
    return spelDescription;
  }



  public String getTime() {
    return time;
  }



  public String getWinMessage() {
    return winMessage;
  }



  public String getWinnerPrize() {
    return winnerPrize;
  }



  public void setBingo(String bingo) {}

  /**
   * Setters overwrite the field unconditionally, including with null, so a later call replaces the
   * value that fromJson stored.
   */
  public void setBtnText(String btnText) {
    this.btnText = btnText;
  }



  public void setBuyCard(String buyCard) {
    this.buyCard = buyCard;
  }



  public void setBuycardConfirm(String buycardConfirm) {}



  public void setBuyCardPrompt(String buycard) {}



  public void setCardFillError(String cardFillError) {
    this.cardFillError = cardFillError;
  }



  public void setCardLimitExceeded(String cardLimitExceeded) {
    this.cardLimitExceeded = cardLimitExceeded;
  }



  public void setCardText(String cardText) {}



  public void setCheckBingoCard(String checkCard) {}



  public void setCountDown(String count_down) {}



  public void setExtraCardPurchased(String extra) {}



  public void setGameoverCannotPurchase(String gameoverOrCannotPurchase) {}



  public void setHowButton(String howButton) {
    this.howButton = howButton;
  }



  public void setHowItWorks(String howItWorks) {}



  public void setKaarten(String kaarten) {}



  public void setKaartenDescription(String kaartenDescription) {
    this.kaartenDescription = kaartenDescription;
  }



  public void setLost(String lost) {
    this.lost = lost;
  }



  public void setNextRoundTime(String nextRoundTime) {}



  public void setNotEnoughSaldo(String notEnoughSaldo) {
    this.notEnoughSaldo = notEnoughSaldo;
  }



  public void setNumberDescription(String numberDescription) {
    this.numberDescription = numberDescription;
  }



  public void setSpel(String spel) {}



  public void setSpelDescription(String spelDescription) {
    this.spelDescription = spelDescription;
  }



  public void setTime(String time) {
    this.time = time;
  }



  public void setTimeDay(String timeDay) {}



  public void setTimeHour(String timeHour) {}



  public void setTimeMin(String timeMin) {}



  public void setTimeSec(String timeSec) {}



  public void setTodayNumsAre(String todayNumsAre) {}



  public void setVisitBingoPage(String visitPage) {}



  public void setWinMessage(String winMessage) {
    this.winMessage = winMessage;
  }



  public void setWinner(String winner) {}



  public void setWinnerPrize(String winnerPrize) {
    this.winnerPrize = winnerPrize;
  }



  public void setYourCards(String yourCards) {}

}
