/*
 * Shows a jackpot screen in which a four-digit counter of image views displays today's value, a
 * winner line names today's winner, and a claim button appears only for that winner. onCreateView
 * computes a density scale, binds views and sends a general-info request with the "jackpot" key.
 * It then builds the counter views in code. A successful info response parses the labels and
 * chains into a user request, whose parsed winners and settings feed renderJackpot. The claim and
 * ticket buttons send their own requests and show the returned message. One static ProgressDialog
 * is replaced by each loader and dismissed by each response handler and by onPause.
 */
package com.velderen.right_menu.jackpot;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppState;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;

import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.BasicRecord;
import app.model.ErrorResult;
import app.network.ApiService;
import app.network.PromoApi;
import app.offers.JackpotLabels;
import com.koushikdutta.async.http.BasicNameValuePair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its own state (labels, the shared result, winner lists, scale) across the chain of
 * requests, so the callbacks read fields instead of getting values passed to them.
 */
public class JackpotFragment extends Fragment {
	private View rootView;
	private TextView winnerView;

	private TextView headingText;
	private Button ticketButton, infoButton;
	private ScrollView contentScroll;
	private RelativeLayout noDataLayout, contentContainer;
	/**
	 * Static and reassigned by every loader, so a handler dismisses whichever dialog was opened
	 * last; onPause sets it to null, and the handlers' null checks then skip the dismissal.
	 */
	static public ProgressDialog progressDialog;
	private ImageView claimButton;
	private Context context;
	/**
	 * Pixel multiplier applied to every hard-coded size in buildLayout; keeps this 0.5 default
	 * when the density is below 1.0.
	 */
	private float scale = 0.5f;
	private ImageView counter1, counter2, counter3, counter4;

	/**
	 * Zero-padded text of today's value; updateCounterImages reads its first four characters as
	 * digits, so it must hold at least four digit characters.
	 */
	String ticketNumber;
	/**
	 * Public and static, yet replaced with an empty list by initFields on each onCreateView;
	 * fetchJackpotData appends one record per "allWinner" entry.
	 */
	public static ItemList<BasicRecord> allWinners = new ItemList<BasicRecord>();
	/**
	 * renderJackpot reads only index 0, which is the record fetchJackpotData appends first after
	 * initFields has emptied the list.
	 */
	ItemList<BasicRecord> todayWinners = new ItemList<BasicRecord>();
	private JackpotLabels labels;
	/**
	 * Shared status and message for the three PromoApi requests; each fetch clears the message
	 * first, and the callbacks either replace this object or set its fields.
	 */
	private ErrorResult result;
	private PromoApi promoApi;

	/**
	 * These three layouts are the ones the info response switches between, hiding the content and
	 * showing the no-data layout on failure.
	 */
	private void bindViews(View rootView) {
		contentContainer =  (RelativeLayout) rootView.findViewById(R.id.rl_jackpot_content_container);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
		contentScroll = (ScrollView) rootView.findViewById(R.id.sv_jackpot_content);
	}

	/**
	 * The response callback calls setTicketButtonText and, through the later chain, writes
	 * headingText; buildLayout assigns those views only after this request has been sent.
	 */
	private void loadJackpotInfo() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(AppUtils.getStringWithAppName(context,
				R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		ApiService service = new ApiService(getActivity());
		service.fetchGeneralInfo(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				// The dialog is dismissed before parsing, so it closes even if the JSON below
				// fails to parse.
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String jsonStr = (String) result;
					JSONObject jsonObject = new JSONObject(jsonStr);
					String status = jsonObject.getString("status");
					// The status is compared without regard to case; only "Success" goes on to the
					// jackpot request, and that request opens a new progress dialog.
					if (status.equalsIgnoreCase("Success")) {
						JSONObject data = jsonObject.getJSONObject("data");
						labels = JackpotLabels.parse(data);
						setTicketButtonText();
						loadJackpotWithDialog();
					} else if (status.equalsIgnoreCase("FAILURE")) {
						String message = AppUtils.getSafeString(jsonObject,
								"message");
						AppUtils.showDialog(getActivity(), message);
						contentScroll.setVisibility(View.GONE);
						contentContainer.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						AppUtils.showDialog(
								getActivity(),
								AppUtils.getStringWithAppName(context,
										R.string.SOMETHING_WENT_WRONG_MSG));
						contentScroll.setVisibility(View.GONE);
						contentContainer.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					AppUtils.logException(e);
				}
			}
		}, "jackpot");
	}

	/**
	 * Runs on each onCreateView, so both winner lists and the result start empty for every new
	 * view; context is the hosting activity.
	 */
	private void initFields() {
		context = getActivity();
		todayWinners = new ItemList<BasicRecord>();
		allWinners = new ItemList<BasicRecord>();
        result = new ErrorResult();
		promoApi = new PromoApi(context);
	}

	/**
	 * Builds the intro text from a string resource and fills in the markers "st1", "st2" and "st3"
	 * with the title, the title description and the winner text, in that order. String.replace
	 * swaps every occurrence, so a title that itself contains "st2" would also be replaced in the
	 * next step. Without labels the raw text is shown.
	 */
	private void showIntroDialog() {
		AlertDialog.Builder infoDiaBuilder = new AlertDialog.Builder(
				getActivity());
		TextView infoDialogMessage = new TextView(getActivity());
		String textToSet = getResources().getString(R.string.JACPOT_INTRO_TEXT);
		try {
			if (labels != null) {
				if (textToSet.contains("st1")) {
					textToSet = textToSet.replace("st1", labels.getTitle());
				}
				if (textToSet.contains("st2")) {
					textToSet = textToSet.replace("st2",
							labels.getTitleDesc());
				}
				if (textToSet.contains("st3")) {
					textToSet = textToSet.replace("st3",
							labels.getWinnerText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Html.fromHtml with a mode flag exists only from API 24 (N); older devices use the
		// one-argument form.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			infoDialogMessage.setText(Html.fromHtml(textToSet,
					Html.FROM_HTML_MODE_LEGACY));
		} else {
			infoDialogMessage.setText(Html
					.fromHtml(textToSet));
		}
		infoDialogMessage.setGravity(Gravity.LEFT);
		infoDialogMessage.setPadding(10, 10, 10, 10);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.addView(infoDialogMessage);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(linearLayout);
		infoDiaBuilder.setView(scrollView);
		final AlertDialog infoDial = infoDiaBuilder.create();
		infoDial.show();
	}

	/**
	 * Maps a single decimal digit to its counter drawable; a value outside 0–9 leaves the current
	 * image unchanged.
	 */
	private void setCounterDigit(int digit, ImageView digitView) {
		switch (digit) {
		case 0:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_0));
			break;
		case 1:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_1));
			break;
		case 2:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_2));
			break;
		case 3:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_3));
			break;
		case 4:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_4));
			break;
		case 5:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_5));
			break;
		case 6:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_6));
			break;
		case 7:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_7));
			break;
		case 8:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_8));
			break;
		case 9:
			digitView.setImageDrawable(AppUtils.getDrawable(context,
					R.drawable.counter_9));
			break;

		}
	}

	/**
	 * Called from the network callback, so it stops if the fragment is no longer attached or has
	 * no activity.
	 */
	private void updateCounterImages() {
		FragmentActivity activity = getActivity();
		if (!isAdded() || activity == null) {
			return;
		}
		// Each character is turned into a string and parsed, e.g. "0125" gives 0, 1, 2, 5 for
		// counter1 to counter4.
		int digit0 = Integer.parseInt(""
				+ ticketNumber.charAt(0));
		setCounterDigit(digit0, counter1);
		int digit1 = Integer.parseInt(""
				+ ticketNumber.charAt(1));
		setCounterDigit(digit1, counter2);
		int digit2 = Integer.parseInt(""
				+ ticketNumber.charAt(2));
		setCounterDigit(digit2, counter3);
		int digit3 = Integer.parseInt(""
				+ ticketNumber.charAt(3));
		setCounterDigit(digit3, counter4);
	}

	/**
	 * Reads the display density once into AppState.density, where -1 marks it as unset, and picks
	 * a scale band from it.
	 */
	private void computeScale() {
		if (AppState.density == -1) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			DisplayMetrics outMetrics = getResources().getDisplayMetrics();
			AppState.density = outMetrics.density;
		}
		// Bands, traced: density 1.0 gives 0.5, 1.5 gives 1, 2.0 gives 1.5, 2.5 gives 1.75,
		// exactly 3.0 gives 2, and 3.5 gives 2.5. A density below 1.0 matches no branch, so scale
		// keeps its value.
		if (AppState.density >= 1.0f && AppState.density < 1.5f) {
			scale = 0.5f;
		} else if (AppState.density >= 1.5f && AppState.density < 2f) {
			scale = 1f;
		} else if (AppState.density >= 2f && AppState.density < 2.5f) {
			scale = 1.5f;
		} else if (AppState.density >= 2.5f && AppState.density < 3f) {
			scale = 1.75f;
		} else if (AppState.density == 3f) {
			scale = 2f;
		} else if (AppState.density > 3f) {
			scale = 2.5f;
		}
	}

	/**
	 * Does nothing until labels have been parsed from the info response.
	 */
	private void setTicketButtonText() {
		if (labels != null) {
			String text = labels.getTicketButton();
			ticketButton.setText(text);
		}
	}

	/**
	 * Adds the background, claim button, winner line and counter to the frame layout, with every
	 * size scaled. At scale 1.5 the background is 753 x 714 px, since Math.round on a float gives
	 * an int.
	 */
	private void buildLayout(View rootView) {
		RelativeLayout relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.frame_layout); // container layout
		ImageView background = new ImageView(getActivity()); // background image
		// Base size 502 x 476; the later margins are fractions of the 476 height, so they follow
		// the background as the scale changes.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				Math.round(502 * scale), Math.round(476 * scale));

		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		background.setLayoutParams(layoutParams1);
		background
				.setImageDrawable(AppUtils.getDrawable(context,
						R.drawable.jackpot_bgframe_low_resolution));
		background.setId(R.id.fragment_jackpot_background);
		relativeLayout.addView(background);

		claimButton = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams222 = new RelativeLayout.LayoutParams(
				Math.round(204 * scale), Math.round(128 * scale));
		layoutParams222.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Math.round on a double returns a long, hence the cast. At scale 1.5 this is round(357 *
		// 1.16) = 414 px from the top.
		layoutParams222.topMargin = (int) Math
				.round(((476 * scale) / 2) * 1.16);
		claimButton.setLayoutParams(layoutParams222);
		claimButton.setImageResource(R.drawable.claim_prise_button);
		claimButton.setContentDescription(getString(R.string.JACKPOT_CLAIM_BUTTON));
		relativeLayout.addView(claimButton);

		winnerView = new TextView(getActivity());
		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
				Math.round(502 * scale), Math.round(55 * scale));
		layoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams8.addRule(RelativeLayout.ALIGN_BOTTOM,
				R.id.fragment_jackpot_background);
		// Raises the winner line off the background's bottom edge; at scale 1.5, round(63 * 0.86)
		// = 54 px.
		layoutParams8.bottomMargin = (int) Math
				.round((42 * scale) * 0.86);
		winnerView.setLayoutParams(layoutParams8);
		winnerView.setGravity(Gravity.CENTER);
		winnerView.setTypeface(null, Typeface.BOLD);
		winnerView.setTextColor(Color.parseColor("#55539f"));
		relativeLayout.addView(winnerView);

		RelativeLayout rlcounter = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams layoutParamscounter = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the counter group about a third of the way down; at scale 1.5, round(714 * 0.36)
		// = 257 px.
		layoutParamscounter.topMargin = (int) Math
				.round((476 * scale) * 0.36);
		layoutParamscounter
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlcounter.setLayoutParams(layoutParamscounter);
		relativeLayout.addView(rlcounter);

		TextView txtCashCoin = new TextView(getActivity());
		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
				Math.round(502 * scale), Math.round(50 * scale));
		// Subtracts a fixed 5 px after scaling; at scale 1.5 this gives 15 - 5 = 10 px, and the
		// counter image below gets 75 - 5 = 70 px.
		layoutParams9.topMargin = Math.round((10 * scale)) - 5;
		layoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtCashCoin.setLayoutParams(layoutParams9);
		txtCashCoin.setGravity(Gravity.CENTER);
		txtCashCoin.setTypeface(null, Typeface.BOLD);
		txtCashCoin.setTextColor(Color.parseColor("#55539f"));
		txtCashCoin.setText(AppUtils.getStringWithAppName(context,
				R.string.CASH_COINS));
		txtCashCoin.setId(R.id.txt_cash_coin_tag);
		rlcounter.addView(txtCashCoin);

		ImageView counterBack = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams99 = new RelativeLayout.LayoutParams(
				Math.round(210 * scale), Math.round(57 * scale));
		layoutParams99.topMargin = Math.round((50 * scale)) - 5;
		layoutParams99.addRule(RelativeLayout.CENTER_HORIZONTAL);
		counterBack.setLayoutParams(layoutParams99);
		counterBack
				.setImageDrawable(AppUtils.getDrawable(context,
						R.drawable.jackpot_counter));
		counterBack.setId(R.id.fragment_jackpot_counter_background_image);

		rlcounter.addView(counterBack);

		// The first digit is pinned to the counter image's left and top edges, and each later
		// digit is placed RIGHT_OF the one before it. Those rules resolve by view id, so each
		// digit needs its setId before the next one refers to it. At scale 1.5 the four 75 px
		// digits span 300 px of the 315 px counter image.
		counter1 = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(
				Math.round(50 * scale), Math.round(50 * scale));
		layoutParams10.addRule(RelativeLayout.ALIGN_LEFT,
				counterBack.getId());
		layoutParams10.addRule(RelativeLayout.ALIGN_TOP, counterBack.getId());

		counter1.setLayoutParams(layoutParams10);
		counter1.setId(R.id.fragment_jackpot_counter_image1);
		// Insets the digit drawable within its square; at scale 1.5, round(11.25) = 11 px left and
		// round(9.0) = 9 px top.
		counter1.setPadding((int) Math.round((50 * scale) * 0.15),
				(int) Math.round((50 * scale) * 0.12), 0, 0);
		rlcounter.addView(counter1);

		counter2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams20 = new RelativeLayout.LayoutParams(
				Math.round(50 * scale), Math.round(50 * scale));
		layoutParams20.addRule(RelativeLayout.RIGHT_OF, counter1.getId()); // right of the previous digit
		layoutParams20.addRule(RelativeLayout.ALIGN_TOP, counterBack.getId()); // aligned with the counter's top
		counter2.setLayoutParams(layoutParams20);
		counter2.setId(R.id.fragment_jackpot_counter_image2);
		counter2.setPadding((int) Math.round((50 * scale) * 0.15),
				(int) Math.round((50 * scale) * 0.12), 0, 0);
		rlcounter.addView(counter2);

		counter3 = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams30 = new RelativeLayout.LayoutParams(
				Math.round(50 * scale), Math.round(50 * scale));
		layoutParams30.addRule(RelativeLayout.RIGHT_OF, counter2.getId()); // right of the previous digit
		layoutParams30.addRule(RelativeLayout.ALIGN_TOP, counterBack.getId()); // aligned with the counter's top
		counter3.setLayoutParams(layoutParams30);
		counter3.setId(R.id.fragment_jackpot_counter_image3);
		counter3.setPadding((int) Math.round((50 * scale) * 0.15),
				(int) Math.round((50 * scale) * 0.12), 0, 0);

		rlcounter.addView(counter3);

		counter4 = new ImageView(getActivity());
		RelativeLayout.LayoutParams layoutParams40 = new RelativeLayout.LayoutParams(
				Math.round(50 * scale), Math.round(50 * scale));
		layoutParams40.addRule(RelativeLayout.RIGHT_OF, counter3.getId()); // right of the previous digit
		layoutParams40.addRule(RelativeLayout.ALIGN_TOP, counterBack.getId()); // aligned with the counter's top
		counter4.setLayoutParams(layoutParams40);
		counter4.setId(R.id.fragment_jackpot_counter_image4);
		counter4.setPadding((int) Math.round((50 * scale) * 0.15),
				(int) Math.round((50 * scale) * 0.12), 0, 0);
		rlcounter.addView(counter4);
		headingText = (TextView) rootView.findViewById(R.id.heading_layout);
		ticketButton = (Button) rootView.findViewById(R.id.ticket_button);
		infoButton = (Button) rootView.findViewById(R.id.info_button);
	}

	/**
	 * Opened by the ticket button; handleWinnerResponse dismisses the dialog.
	 */
	protected void loadWinnersWithDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(AppUtils.getStringWithAppName(context,
				R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		fetchWinnerData();
	}

	/**
	 * Opened on release of the claim button; handleConfigResponse dismisses the dialog.
	 */
	protected void loadConfigWithDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(AppUtils.getStringWithAppName(context,
				R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		fetchConfigData();
	}

	/**
	 * Clears only the message before the request; the callback then swaps in the ErrorResult it
	 * receives.
	 */
	protected void fetchConfigData() {
		result.message = "";
		promoApi.fetchConfig(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				// The callback's parameter is also named result and hides the field, so the field
				// needs the qualified name.
				JackpotFragment.this.result = (ErrorResult) result;
				handleConfigResponse();
			}
		});
	}

	/**
	 * Posts the current user's id as the single "userid" form value.
	 */
	protected void fetchWinnerData() {
		result.message = "";
		ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(1);
		values.add(new BasicNameValuePair("userid", "" + AppConfig.userId));
		promoApi.postTicket(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				JackpotFragment.this.result = (ErrorResult) result;
				handleWinnerResponse();
			}
		}, values);
	}

	/**
	 * Parses the user response into todayWinners, allWinners and a settings map, sets the heading
	 * text and records the outcome in the existing result object. renderJackpot always runs
	 * afterwards, including after a parse exception.
	 */
	protected void fetchJackpotData() {
		result.message = "";
		promoApi.fetchUser(new CompletionListener() {
			@Override
			public void onComplete(Object result) {
				boolean status;
				// Any JSON error here, such as a missing "allWinner" or "jpSettings" array, ends
				// in the catch and gives SOME_THING_WENT_WRONG.
				try {
					String jsonStr = (String) result;
					JSONObject jsonObject = new JSONObject(jsonStr);
					status = jsonObject.getString(
							"status").equalsIgnoreCase("Success") ? true
							: false;
					if (status) {
						JackpotFragment.this.result.status = ResultStatus.SUCCESS;
						JSONObject dataObj = jsonObject
								.optJSONObject("data");
						/**
						 * parsing today's winner
						 */
						JSONObject todayWinnerObj = dataObj
								.optJSONObject("todayWinner");
						BasicRecord obj = new BasicRecord();
						obj.subtitle = AppUtils.getSafeString(dataObj,
								"todayValue");
						obj.details = AppUtils.getSafeString(todayWinnerObj,
								"dateAdded");
						obj.number = AppUtils.getInt(todayWinnerObj,
                                "userid");
						obj.title = AppUtils.getSafeString(todayWinnerObj,
								"userName");
						obj.count = AppUtils.getInt(todayWinnerObj,
                                "is_claim");
						// Appended, not set, so a second call without initFields would leave the
						// older record at index 0.
						todayWinners.add(obj);
						/**
						 * parsing the array object
						 */
						JSONArray allWinnerObj = dataObj
								.getJSONArray("allWinner");
						for (int i = 0; i < allWinnerObj.length(); i++) {
							JSONObject jsonObjWinner = allWinnerObj
									.getJSONObject(i);

							BasicRecord allWinnerObject = new BasicRecord();
							allWinnerObject.count = AppUtils.getInt(
									jsonObjWinner, "is_claim");
							allWinnerObject.details = AppUtils.getSafeString(
									jsonObjWinner, "dateAdded");
							allWinnerObject.number = AppUtils.getInt(
									jsonObjWinner, "userid");
							allWinnerObject.title = AppUtils.getSafeString(
									jsonObjWinner, "userName");
							// A JSON null value reads back as the text "null" through getString,
							// and it is shown as "0".
							allWinnerObject.subtitle = jsonObjWinner.getString(
									"winnerValue").equalsIgnoreCase("null") ? "0"
									: jsonObjWinner.getString("winnerValue");
							allWinners.add(allWinnerObject);
						}
						/**
						 * parsing the array object
						 */
						JSONArray jpSettings = dataObj
								.getJSONArray("jpSettings");
						// Built from name/value pairs; a repeated name keeps the last value.
						HashMap<String, String> jackpotSettings = new HashMap<String, String>();
						for (int i = 0; i < jpSettings.length(); i++) {
							JSONObject jpobj = jpSettings.getJSONObject(i);
							String key = AppUtils.getSafeString(jpobj, "name");
							String val = AppUtils.getSafeString(jpobj, "value");
							jackpotSettings.put(key, val);

						}
						if (labels != null) {
							String text = labels.getTicketDesc();

							if (text.contains("%JACKTICKETPRICE%")) {
								// The price marker is replaced only when at least one setting
								// arrived; with an empty map the marker text stays in the heading.
								if (jackpotSettings.size() != 0) {
									text = text.replace("%JACKTICKETPRICE%",
											jackpotSettings
													.get("per_ticket_jackpot_cost"));
								}
							}
							// Same API-level split as the intro dialog.
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								headingText.setText(Html.fromHtml(text,
										Html.FROM_HTML_MODE_LEGACY));
							} else {
								headingText.setText(Html.fromHtml(text));
							}
						}
					} else if (jsonObject.getString("status")
							.equalsIgnoreCase("Failure")) {
						// Only this branch stores a message; the catch-all branch leaves the
						// message that fetchJackpotData cleared.
						JackpotFragment.this.result.status = ResultStatus.FAILURE;
						JackpotFragment.this.result.message = jsonObject.getString("message");
					} else {
						JackpotFragment.this.result.status = ResultStatus.SOME_THING_WENT_WRONG;
					}
				} catch (Exception e) {
					JackpotFragment.this.result.status = ResultStatus.SOME_THING_WENT_WRONG;
					AppUtils.logException(e);
				}
				// Called on every path, so the progress dialog is dismissed even when parsing
				// fails.
				renderJackpot();
			}
		});
	}

	protected void loadJackpotWithDialog() {

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(AppUtils.getStringWithAppName(context,
				R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		fetchJackpotData();

	}

	/**
	 * Shows the offline notice if there is no connection, then still shows a dialog for the
	 * status, so both can appear. Success and failure both show the server's message; any other
	 * status shows the generic error.
	 */
	protected void handleWinnerResponse() {
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.INTERNET_NOT_FOUND_MSG));
		}
		// Reads the object the callback just assigned.
		if (result.status.equals(ResultStatus.SUCCESS)) {
			AppUtils.showDialog(getActivity(), result.message);
		} else if (result.status.equals(ResultStatus.FAILURE)) {
			AppUtils.showDialog(getActivity(), result.message);
		} else {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.SOMETHING_WENT_WRONG_MSG));
		}
		// Dismissal comes last, after the message dialog has been shown.
		try {

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as handleWinnerResponse, for the claim request's result.
	 */
	protected void handleConfigResponse() {
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.INTERNET_NOT_FOUND_MSG));
		}
		if (result.status.equals(ResultStatus.SUCCESS)) {
			AppUtils.showDialog(getActivity(), result.message);
		} else if (result.status.equals(ResultStatus.FAILURE)) {
			AppUtils.showDialog(getActivity(), result.message);
		} else {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.SOMETHING_WENT_WRONG_MSG));
		}
		try {

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The claim button is hidden first and shown only when today's winner is the signed-in user
	 * and has not claimed yet. For example, userid 42 with is_claim 0 shows the button, while
	 * is_claim 1 or another userid keeps it hidden. On failure or error the ticket button is
	 * hidden too.
	 */
	protected void renderJackpot() {
		if (!NetworkUtil.isOnline(getActivity())) {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.INTERNET_NOT_FOUND_MSG));
		}
		// Reset before the status checks, so each render decides visibility afresh.
		claimButton.setVisibility(View.GONE);
		if (result.status == ResultStatus.SUCCESS) {
			// Check whether it is a winner.
			if (todayWinners.size() > 0) {
				if (todayWinners.get(0).number == AppConfig.userId) {
					if (todayWinners.get(0).count == 0) {
						claimButton.setVisibility(View.VISIBLE);
					} else {
						claimButton.setVisibility(View.GONE);
					}
				} else {
					claimButton.setVisibility(View.GONE);
				}
			}

			// The winner line is set only for a non-empty name with labels loaded; otherwise the
			// earlier text stays.
			if (!todayWinners.get(0).title.equalsIgnoreCase("")) {
				if (labels != null) {
					Spannable spanText = new SpannableString(
							labels.getWinnerText()
									+ ": "
									+ todayWinners.get(0).title);
					// Serif covers only the label. With a six-character label, characters 0–6 are
					// serif, and the ": " and the name from 6 to the end are monospace.
					spanText.setSpan(new TypefaceSpan("serif"), 0, labels
							.getWinnerText().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanText.setSpan(new TypefaceSpan("monospace"), labels
							.getWinnerText().length(), spanText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					winnerView.setText(spanText);
				}
			}

			// The "todayValue" text is parsed as a double and padded to at least four digits.
			// "125" becomes "0125", and "12.6" rounds half-even to "0013". A five-digit value
			// keeps all five, and only the first four reach the counter.
			String integerFrom = todayWinners.get(0).subtitle;
			DecimalFormat df = new DecimalFormat("0000");
			if (!integerFrom.equals("")) {
				double s = Double.parseDouble(integerFrom);
				String formatted = df.format(s);
				ticketNumber = formatted;
				updateCounterImages();
			}

		} else if (result.status == ResultStatus.FAILURE) {
			AppUtils.showDialog(getActivity(), result.message);
			claimButton.setVisibility(View.GONE);
			ticketButton.setVisibility(View.GONE);
		} else {
			AppUtils.showDialog(
					getActivity(),
					AppUtils.getStringWithAppName(context,
							R.string.SOMETHING_WENT_WRONG_MSG));
			claimButton.setVisibility(View.GONE);
			ticketButton.setVisibility(View.GONE);
		}
		try {

			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the crown item, which opens the winners screen, and hides the shop item; both must
	 * exist in the inflated menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem leaderMenuItem = menu.findItem(R.id.menu_button_crown);
		leaderMenuItem.setVisible(true);
		MenuItem shopItem = menu.findItem(R.id.sort_button_shop);
		shopItem.setVisible(false);
	}

	/**
	 * The order matters. The scale must be set before buildLayout, fields before the request, and
	 * buildLayout must assign the views before the listeners below are attached.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_jacpot_main, container,
				false);
		computeScale();
		setHasOptionsMenu(true);
		initFields();

		bindViews(rootView);

		// The request is sent before buildLayout has created the counter and found the buttons.
		loadJackpotInfo();

		buildLayout(rootView);

		// A touch listener is used instead of a click listener to swap the hover image on press
		// and restore it on release.
		claimButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN keeps this gesture's later events, including
				// ACTION_UP, coming to this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					claimButton
							.setImageResource(R.drawable.claim_prise_button_hover);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					claimButton
							.setImageResource(R.drawable.claim_prise_button);
					loadConfigWithDialog();
					return true;
				}
				return false;
			}
		});
		// The ticket button posts the user id and shows the server's reply.
		ticketButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JackpotFragment.this.loadWinnersWithDialog();
			}
		});
		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showIntroDialog();

			}
		});

		return rootView;
	}

	/**
	 * Opens the winners activity for the crown item with the shared transition, then always defers
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_button_crown) {
			startActivity(new Intent(getActivity(), JacpotWinnerActivity.class));
			ActivityHelper.applyTransition(getActivity());
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dismissing here keeps the dialog from outliving the paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared so that handlers arriving after the pause find null and skip the dismissal.
		progressDialog = null;
	}

}
