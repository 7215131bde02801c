package app.network;

import android.content.Context;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.velderen.general.AppConfig;

import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;

import java.util.ArrayList;

/**
 * The bingo and jackpot calls. Requests go through ApiService's plumbing (Key and the member's
 * Authorization header; body pairs make a POST). Bingo answers are handed over as the raw JSON
 * String (BingoMainFragment parses them); the jackpot's ticket and claim answers as ErrorResult.
 */
public class PromoApi {

    private final ApiService api;

    public PromoApi(Context context) {
        api = new ApiService(context);
    }

    // --- bingo (raw JSON String) ---

    /** The running bingo iteration: {status, price, prize, gameid, iterationid, date_created, date_updated}. */
    public void fetchSettings(CompletionListener listener) {
        api.call(listener, ApiEndpoints.bingoSettingsUrl, null, ApiService.RAW);
    }

    /** The bingo labels: {status, data:{lbl_bingo_*}}. */
    public void fetchBingo(CompletionListener listener) {
        api.call(listener, ApiEndpoints.bingoLabelsUrl, null, ApiService.RAW);
    }

    /** The draw state of the iteration (drawn numbers, winner, cashed, seconds). */
    public void fetchById(CompletionListener listener, int iterationId) {
        api.call(listener, ApiEndpoints.bingoIterationUrl + iterationId, null, ApiService.RAW);
    }

    /** The member's cards of the iteration: {card1..card6, is_free, selected_nums}, or "0" without cards. */
    public void fetchByStore(CompletionListener listener, int iterationId) {
        api.call(listener, ApiEndpoints.bingoCardsUrl + iterationId, null, ApiService.RAW);
    }

    /** Buys a card (userid, iterationid, key, os, subpartner): {status, message}. */
    public void fetchList(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        api.call(listener, ApiEndpoints.bingoBuyUrl, params, ApiService.RAW);
    }

    /** Marks a drawn number on a card cell ("c<card>n<cell>"): {status}. */
    public void fetchRecord(CompletionListener listener, int number, String cellKey, int iterationId) {
        api.call(listener, ApiEndpoints.bingoMarkUrl, ApiService.pairs("number", "" + number, "cell", cellKey,
                "iterationid", "" + iterationId), ApiService.RAW);
    }

    /** Claims the bingo (userid, iterationid, key, os, subpartner): {status, message}. */
    public void postForm(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        api.call(listener, ApiEndpoints.bingoClaimUrl, params, ApiService.RAW);
    }

    /** The winner of the iteration: {status, winnerid}. */
    public void fetchItem(CompletionListener listener, int iterationId) {
        api.call(listener, ApiEndpoints.bingoWinnerUrl + iterationId, null, ApiService.RAW);
    }

    // --- jackpot ---

    /** Today's jackpot, today's winner, all winners and the jackpot settings (raw JSON String). */
    public void fetchUser(CompletionListener listener) {
        api.call(listener, ApiEndpoints.jackpotUrl, null, ApiService.RAW);
    }

    /** Takes a jackpot ticket for the member (userid). Result: ErrorResult. */
    public void postTicket(CompletionListener listener, ArrayList<BasicNameValuePair> params) {
        api.call(listener, ApiEndpoints.jackpotTicketUrl, params, ApiService.ERROR_RESULT);
    }

    /** Claims today's jackpot for the signed-in member. Result: ErrorResult. */
    public void fetchConfig(CompletionListener listener) {
        api.call(listener, ApiEndpoints.jackpotClaimUrl, ApiService.pairs("userid", "" + AppConfig.userId), ApiService.ERROR_RESULT);
    }
}
