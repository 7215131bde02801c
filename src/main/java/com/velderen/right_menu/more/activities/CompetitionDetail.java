/*
 * Shows one competition passed in through the launching intent: its rewards, entry fee and terms,
 * and, while it is still open, an entry form that is built at run time and then submitted.
 * bindViews compares the expiry date with today and either lists the winners or starts loading
 * questions. fetchQuestions hands the loaded questions to renderQuestions, which builds text,
 * image or quiz inputs into questionLayout and records them in answerInputs or quizGroups. The
 * submit button runs joinCompetition, which checks the balance and collects answers; startJoin
 * then shows the shared static progressDialog and submitJoin posts the entry, with every reply
 * ending in showJoinResult. For StoreTransaction competitions that need proof, a PDF chosen
 * through onActivityResult is uploaded first, and the returned path is sent with the entry.
 */
package com.velderen.right_menu.more.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.competition.list.WinnerListAdapter;
import app.callbacks.ApiEndpoints;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.labels.AccountLabels;
import app.db.AppDatabase;
import app.model.Competition2;
import app.model.ErrorResult;
import app.model.Prize;
import app.model.Question;
import app.network.ApiService;
import app.network.ShopApi;
import app.rewards.ui.CompetitionMainFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionDetail extends AppCompatActivity
{

	/**
	 * Deserialized from the intent in bindViews. Nearly every method reads it, so no handler may
	 * run before bindViews has finished.
	 */
	private Competition2 competition;
	/**
	 * Replaced as a whole by the fetchQuestions callback. Position i matches position i of
	 * answerInputs or quizGroups, and joinCompetition relies on that.
	 */
	private ItemList<Question> questions = new ItemList<Question>();
	/**
	 * Rebuilt on each joinCompetition call and read by submitJoin to build the comma-joined
	 * request fields.
	 */
	ArrayList<Answer> answers;
	private RecyclerView winnerList;
	public ArrayList<Prize> rewards = new ArrayList<Prize>();
	private ImageLoader imageLoader;
	private Context context;
	private String prizeText;
	/**
	 * Becomes true only after onActivityResult has read a file into pdfBytes. setupSubmitButton
	 * checks it before uploading.
	 */
	private boolean pdfSelected = false;
	/**
	 * Starts at 1 in initFields and is pre-incremented before each generated view receives an id,
	 * so the first id handed out is 2. Id 0 is kept as the "no anchor" value in addQuestionHeader.
	 */
	private int viewIdCounter;
	private TextView joinedOrResultText, pdfFileNameText, shortText;
	private Toolbar toolbar;
	private ImageView bannerImage;
	ImageView overlayImage, closeButton;
	private RelativeLayout parentLayout, questionLayout;
	private Button submitButton;
	private ShopApi api;
	/**
	 * Stays empty until uploadPdf succeeds and then holds the server-returned path. Every
	 * submitJoin request carries it.
	 */
	private String pdfPath = "";
	/**
	 * Written by the submitJoin callbacks or by its unknown-type fallback, then read by
	 * showJoinResult.
	 */
	ErrorResult joinResult;

	/**
	 * Offline clicks do nothing and show no message. A StoreTransaction competition that requires
	 * proof goes through uploadPdf, whose success callback calls joinCompetition. Every other case
	 * joins directly with the current pdfPath.
	 */
	private void setupSubmitButton()
	{
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (NetworkUtil.isOnline(context))
				{
					if (competition.type.equalsIgnoreCase("StoreTransaction"))
					{
						if (competition.storeProofRequired == 1)
						{
							if (pdfSelected)
								uploadPdf();
							else
							{
								AppUtils.showDialog(context, session.getUploadPdfErrorLabel());
							}
						}
						else
						{
							joinCompetition(pdfPath);
						}
					}
					else
					{
						joinCompetition(pdfPath);
					}
				}

			}
		});
	}

	/**
	 * Reformats transactionDate from day-month-year to year-month-day and asks the server about
	 * the store transaction for typeId. The reply decides whether the question form is loaded.
	 */
	private void requestStoreStatus()
	{
		if (NetworkUtil.isOnline(this))
		{

			ApiService storeResponseForUSer = new ApiService(this);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date_expiry = null;

			try
			{
				date_expiry = simpleDateFormat.parse(competition.transactionDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
			String expire_date = simpleDateFormat1.format(date_expiry);

			// "Success" loads the questions. "FAILURE" hides the PDF label and submit button,
			// shows the server message and still loads the questions. Any other status hides both
			// views and shows a generic error without loading anything.
			storeResponseForUSer.submitDateSelection(new CompletionListener() {

				@Override
				public void onComplete(Object result)
				{
					String response = (String) result;
					JSONObject apiResponse;
					try
					{
						apiResponse = new JSONObject(response);
						String status = apiResponse.getString("status");
						if (status.equalsIgnoreCase("Success"))
						{
							// The result is discarded, but the call throws when "data" is missing
							// or is not an object, and the catch below then skips
							// refreshQuestions.
							apiResponse.getJSONObject("data");
							refreshQuestions();
						}
						else if (status.equalsIgnoreCase("FAILURE"))
						{
							pdfFileNameText.setVisibility(View.GONE);
							submitButton.setVisibility(View.GONE);
							String errorString = AppUtils.getSafeString(apiResponse, "message");
							AppUtils.showAlertDialog(CompetitionDetail.this, errorString);
							refreshQuestions();
						}
						else
						{
							pdfFileNameText.setVisibility(View.GONE);
							submitButton.setVisibility(View.GONE);
							AppUtils.showAlertDialog(CompetitionDetail.this, AppUtils.getStringWithAppName(CompetitionDetail.this, R.string.SOMETHING_WENT_WRONG_MSG));
						}

					}
					catch (Exception e)
					{
						AppUtils.logException(e);
					}
				}

			}, expire_date, competition.typeId + "");

		}
		else
		{
			AppUtils.showDialog(CompetitionDetail.this, AppUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
		}
	}

	/**
	 * Clears the static field after dismissing it, so repeated calls from onPause, onDestroy or a
	 * failed join do nothing.
	 */
	private void dismissProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The balance comes from the local database and is compared with joinFee as a float. For
	 * example, a balance of 4.5 against a fee of 5 stops here with the balance dialog. Otherwise
	 * the path is chosen from competition.type, ignoring case.
	 */
	private void joinCompetition(String pdfPath)
	{
		float saldo = AppDatabase.getInstance(getApplicationContext()).getUserData().getBalance();
		if (saldo < competition.joinFee)
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING));
			return;
		}
		else if (competition.type.equalsIgnoreCase("open"))
		{
			startJoin();
		}
		else if (competition.type.equalsIgnoreCase("StoreTransaction"))
		{
			startJoin();
		}
		else if (competition.type.equalsIgnoreCase("question"))
		{
			// A blank answer after trimming stops the loop and blocks the join. Each Answer stores
			// the question's id in optionId, in question order.
			answers = new ArrayList<Answer>();
			boolean isntAllFilled = true;

			// Reads the EditText at the same index as the question, as renderQuestions added them.
			// With no questions the loop never runs and startJoin proceeds with an empty list.
			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				EditText e = answerInputs.get(i);
				String answerValue = e.getText().toString().trim();
				if (answerValue.equals(""))
				{
					isntAllFilled = false;
					break;
				}
				else
				{
					Answer a = new Answer();
					a.text = answerValue;
					a.optionId = q.questionId;
					@SuppressWarnings("unused")
					float costPerAnswer = competition.joinFee;
					answers.add(a);
				}
			}
			if (isntAllFilled)
			{
				startJoin();
			}
			else
			{
				AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}
		}
		else if (competition.type.equalsIgnoreCase("image"))
		{

			answers = new ArrayList<Answer>();
			boolean isntAllFilled2 = true;

			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				EditText e = answerInputs.get(i);
				String answerValue = e.getText().toString().trim();
				if (answerValue.equals(""))
				{
					isntAllFilled2 = false;
					break;
				}
				else
				{
					Answer a = new Answer();
					a.text = answerValue;
					a.optionId = q.questionId;
					@SuppressWarnings("unused")
					float costPerAnswer = competition.joinFee;
					answers.add(a);
				}
			}
			if (isntAllFilled2)
			{
				startJoin();
			}
			else
			{
				AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}
		}
		else if (competition.type.equalsIgnoreCase("Quiz"))
		{
			// The answer is the text of the first checked RadioButton. A group with no options, or
			// with none checked, blocks the join.
			answers = new ArrayList<Answer>();
			boolean isntAllFilled = true;

			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				RadioGroup rg = quizGroups.get(i);
				RadioButton tempRb = null;
				if (rg.getChildCount() < 1)
				{
					isntAllFilled = false;
					break;
				}
				else
				{
					for (int childi = 0; childi < rg.getChildCount(); childi++)
					{
						RadioButton rb = (RadioButton) rg.getChildAt(childi);
						if (rb.isChecked())
						{
							tempRb = rb;
							break;
						}
					}
					if (tempRb != null)
					{
						Answer a = new Answer();
						a.text = tempRb.getText().toString();
						a.optionId = q.questionId;
						@SuppressWarnings("unused")
						float costPerAnswer = competition.joinFee;
						answers.add(a);
					}
					else
					{
						isntAllFilled = false;
						break;
					}
				}

			}

			if (isntAllFilled)
			{
				startJoin();
			}
			else
			{
				AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INCOMPLETE_ANSWERS_ERROR_STRING));
			}
		}
		else if (competition.type.equalsIgnoreCase("Velbelia"))
		{

			// velbeliaDetail must be a JSON array. Only the image and id of element 0 are used. No
			// join is sent here; it happens when the overlay is tapped.
			String VelbeliaDetails = competition.velbeliaDetail;
			JSONArray velbeliaJson;
			try
			{
				velbeliaJson = new JSONArray(VelbeliaDetails);
				JSONObject velbeliaObject = velbeliaJson.getJSONObject(0);
				if (NetworkUtil.isOnline(context))
				{
					String imageUrl = velbeliaObject.getString("image");
					int id = velbeliaObject.getInt("id");

					showOverlayBanner(imageUrl, id);
				}
				else
				{
					AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Any other competition type ends with the no-internet message.
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
		}
	}

	@SuppressWarnings("deprecation")
	private void bindViews()
	{
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Reads the extra under the key "CompetitionDetail". It must be present, because every
		// later line dereferences competition.
		competition = (Competition2) extras.getSerializable("CompetitionDetail");
		rewards = competition.rewards;
		parentLayout = (RelativeLayout) findViewById(R.id.competition_detail_parent);
		LinearLayout awardLayout = (LinearLayout) findViewById(R.id.competition_reward_layout);
		shortText = (TextView) findViewById(R.id.txt_activity_competition_detail_shorttext);
		bannerImage = (ImageView) findViewById(R.id.activity_competition_detail_banner);
		pdfFileNameText = (TextView) findViewById(R.id.txtpdfFileName);
		TextView participants = (TextView) findViewById(R.id.competition_participants_value);
		TextView entryFee = (TextView) findViewById(R.id.competition_join_value);
		TextView terms = (TextView) findViewById(R.id.competition_terms_condition_value);
		ImageView pickImage = (ImageView) findViewById(R.id.competition_winner_avatar);
		winnerList = (RecyclerView) findViewById(R.id.rv_activity_competition_detail_winner_list);
		winnerList.setLayoutManager(new LinearLayoutManager(this));
		joinedOrResultText = (TextView) findViewById(R.id.competition_joined_or_result_waiting);
		questionLayout = (RelativeLayout) findViewById(R.id.simple_question_layout);
		submitButton = (Button) findViewById(R.id.competition_submit_button);

		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		setSupportActionBar(toolbar);
		// Uses context, so initFields must already have run.
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout parent = new LinearLayout(this);

		// Adds one prices_layout row per reward, labelled with a 1-based index; for example, the
		// third reward gets the label followed by " 3". Product and cash values come from the
		// competition-level productTitle and cashBack, not from the individual reward. Only
		// "Other" uses the reward's own text.
		for (int i = 0; i < rewards.size(); i++)
		{
			View view1 = layoutInflater.inflate(R.layout.prices_layout, parent, false);
			TextView rewardKey = (TextView) view1.findViewById(R.id.competition_reward_text);
			rewardKey.setText(AppUtils.getStringWithAppName(this, R.string.reward_key_competition_label_string) + " " + (i + 1));
			TextView rewardValue = (TextView) view1.findViewById(R.id.competition_reward_value);
			rewardValue.setText(rewards.get(i).reward);
			if (rewards.get(i).rewardType.equalsIgnoreCase("Product"))
			{
				rewardValue.setText(competition.productTitle);
			}
			else if (rewards.get(i).rewardType.equalsIgnoreCase("Other"))
			{

				rewardValue.setText(rewards.get(i).reward);
			}
			else
			{

				rewardValue.setText(AppUtils.formatCurrency(this, "", competition.cashBack, 2) + " " + AppUtils.getStringWithAppName(context, R.string.CASH_COINS));
			}

			awardLayout.addView(view1);
		}

		// prizeText feeds the already-joined message below. With a locale that prints 12.5 as
		// "12.50", a cash prize becomes "12,50" followed by the coin label.
		if (competition.rewardType.equalsIgnoreCase("Product"))
		{
			prizeText = competition.productTitle;
		}
		else if (competition.rewardType.equalsIgnoreCase("Other"))
		{
			prizeText = competition.cashbackOther;
		}
		else
		{
			prizeText = String.format("%.2f", competition.cashBack).replace(".", ",") + " " + AppUtils.getStringWithAppName(context, R.string.CASH_COINS);
		}

		pdfFileNameText.setText(session.getUploadPdfLabel());

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(competition.title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// INVISIBLE, not GONE, so the banner keeps its layout space even when there is no image
		// path.
		if (!competition.staticImagePath.equalsIgnoreCase(""))
		{
			bannerImage.setVisibility(View.VISIBLE);
			new ImageLoader().loadImage(R.drawable.empty_frame, competition.staticImagePath, bannerImage, this);
		}
		else
		{
			bannerImage.setVisibility(View.INVISIBLE);
		}
		participants.setText(competition.userCount + "");

		// Html.FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			shortText.setText(Html.fromHtml(competition.shortDesc, Html.FROM_HTML_MODE_LEGACY));
		else
			shortText.setText(Html.fromHtml(competition.shortDesc));

		if (competition.joinType.equalsIgnoreCase("Free"))
		{
			entryFee.setText(AppUtils.getStringWithAppName(context, R.string.FREE_COMPETITION_STRING));

		}
		else
		{

			entryFee.setText(AppUtils.formatCurrency(this, "", competition.joinFee, 2) + " " + AppUtils.getStringWithAppName(context, R.string.CASH_COINS));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			terms.setText(Html.fromHtml(competition.tacs, Html.FROM_HTML_MODE_LEGACY));
		else
			terms.setText(Html.fromHtml(competition.tacs));

		// The expiry date parses to midnight and is compared with today's midnight. A competition
		// that expires today is therefore still open, because equal dates are not "before".
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date competitionExpDate;
		try
		{
			competitionExpDate = simpleDateFormat.parse(competition.expireDate);

			final Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date cal2 = cal.getTime();

			// competition has ended: only the winners are shown
			if (competitionExpDate.before(cal2))
			{
				pdfFileNameText.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				// Winners appear only when the list is non-empty. The early return also leaves the
				// joined text untouched.
				if (competition.winners.size() > 0)
				{
					WinnerListAdapter adapter = new WinnerListAdapter(this, competition.winners);
					winnerList.setAdapter(adapter);
					winnerList.setVisibility(View.VISIBLE);
				}
				return;
			}

			else if (competitionExpDate.before(cal2) || competition.isAnswered.equalsIgnoreCase("yes"))
			{
			}

			else
			{
				// Questions are loaded only for competitions that are open and not yet answered.
				// For proof-required StoreTransaction, requestStoreStatus decides whether they are
				// loaded.
				if (competition.type.equalsIgnoreCase("StoreTransaction"))
				{

					if (competition.storeProofRequired == 1)
					{

						requestStoreStatus();
					}

					else
					{
						refreshQuestions();
						pdfFileNameText.setVisibility(View.GONE);
					}
					pdfFileNameText.setVisibility(View.VISIBLE);
				}
				else
				{
					refreshQuestions();
					pdfFileNameText.setVisibility(View.GONE);
				}

			}
		}
		catch (Exception e)
		{
			// An expiry date that cannot be parsed ends setup here, before the joined message is
			// configured.
			e.printStackTrace();
			return;
		}

		// the label contains a placeholder token that is replaced by the prize
		String joinedString = AppUtils.getStringWithAppName(context, R.string.ALREADY_JOINED_COMPETITION_STRING);
		joinedString = joinedString.replace("ijsblokjesvorm", "(" + prizeText + ")");

		joinedOrResultText.setText(joinedString);

		// The joined message appears only when the server marked this competition as answered with
		// "yes", ignoring case.
		if (competition.isAnswered.equalsIgnoreCase("yes"))
		{
			joinedOrResultText.setVisibility(View.VISIBLE);

		}
		else
		{
			joinedOrResultText.setVisibility(View.GONE);
		}
	}

	/**
	 * For content URIs it asks the provider for DISPLAY_NAME. Otherwise, or when that query yields
	 * nothing, it falls back to the last path segment; for example, "/docs/proof.pdf" gives
	 * "proof.pdf".
	 */
	private String getFileName(Uri uri)
	{
		String result = null;
		if (uri.getScheme().equals("content"))
		{
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			try
			{
				if (cursor != null && cursor.moveToFirst())
				{
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		if (result == null)
		{
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1)
			{
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	/**
	 * Must run before bindViews, which reads context, and before any question is rendered, which
	 * needs imageLoader and the id counter.
	 */
	private void initFields()
	{
		context = this;
		imageLoader = new ImageLoader();

		viewIdCounter = 1;
		api = new ShopApi(this);
	}

	/**
	 * Filled by onActivityResult and sent by uploadPdf together with compId.
	 */
	byte[] pdfBytes = null;
	String pdfName = null;

	/**
	 * Shows a non-cancelable progress dialog while the proof uploads. On "Success" the returned
	 * "path" is stored and joinCompetition runs, and its startJoin replaces this dialog with a new
	 * one. Other statuses show a generic error. JSON errors are only logged.
	 */
	private void uploadPdf()
	{

		ApiService uploadAPDF = new ApiService(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(AppUtils.getStringWithAppName(this, R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		uploadAPDF.uploadCompetitionProof(new CompletionListener() {

			@Override
			public void onComplete(Object result)
			{
				dismissProgress();
				String response = (String) result;
				JSONObject apiResponse;
				try
				{
					apiResponse = new JSONObject(response);
					String status = apiResponse.getString("status");
					if (status.equalsIgnoreCase("Success"))
					{
						pdfPath = apiResponse.getString("path");
						joinCompetition(pdfPath);

					}

					else
					{
						dismissProgress();

						AppUtils.showAlertDialog(CompetitionDetail.this, AppUtils.getStringWithAppName(CompetitionDetail.this, R.string.SOMETHING_WENT_WRONG_MSG));

					}

				}
				catch (Exception e)
				{
					AppUtils.logException(e);
				}
			}

		}, pdfName, pdfBytes, competition.compId);

	}

	/**
	 * Covers parentLayout with a full-size image. Tapping the image deletes the local Velbelia
	 * record for id, opens a web page whose path carries the current user id and this id, starts
	 * the join, and hides the form. The close button removes both added views without joining.
	 */
	private void showOverlayBanner(String imageUrl, final int id)
	{
		overlayImage = AppUtils.createImageView(this, 0, 0, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
		overlayImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				AppDatabase.getInstance(context.getApplicationContext()).deleteVelbelia(id + "");
				String url = "https://www.panel-portal.example/expreg/" + AppConfig.currentUser.getUserId() + "/" + id;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				startJoin();

				questionLayout.setVisibility(View.GONE);
				joinedOrResultText.setVisibility(View.VISIBLE);
			}
		});
		parentLayout.addView(overlayImage);

		// The close button is 80 units square, scaled by widthScale for both sides, and pinned to
		// the parent's right edge.
		closeButton = AppUtils.createImageView(this, 0, 0, 0, 0, (int) (80f * AppConfig.widthScale), (int) (80f * AppConfig.widthScale), 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setImageDrawable(getResources().getDrawable(R.drawable.close));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				parentLayout.removeView(overlayImage);
				parentLayout.removeView(closeButton);
			}
		});
		parentLayout.addView(closeButton);

		// Picasso loads the image asynchronously and shows the user drawable until it arrives.
		RequestCreator request = Picasso.with(context).load(imageUrl);
		request.placeholder(R.drawable.user);
		request.into(overlayImage);
	}

	/**
	 * optionId holds the question id, not an option id. text holds the typed answer or the chosen
	 * option's label.
	 */
	private class Answer
	{
		int			optionId;
		String	text;
	}

	/**
	 * Captured once when the activity is constructed. Supplies the PDF upload labels and error
	 * text.
	 */
	AccountLabels				session		= AppConfig.labels;
	/**
	 * Filled in question order by renderQuestions and read by index in joinCompetition.
	 */
	final ArrayList<EditText>		answerInputs	= new ArrayList<EditText>();
	final ArrayList<RadioGroup>	quizGroups		= new ArrayList<RadioGroup>();
	/**
	 * Static, so it is shared by every instance. startJoin and uploadPdf each replace it, and
	 * dismissProgress sets it to null.
	 */
	public static ProgressDialog	progressDialog;

	/**
	 * The request runs asynchronously, and the method always returns null. The callback casts the
	 * result to ItemList<Question>, stores it and builds the form.
	 */
	protected Bitmap fetchQuestions()
	{
		api.getShopsById(new CompletionListener() {

			@Override
			public void onComplete(Object result)
			{
				questions = (ItemList<Question>) result;
				renderQuestions();
			}
		}, competition.compId);

		return null;
	}

	/**
	 * Sends one of three request shapes. "open" sends question id "0" with the flag "yes".
	 * Question, image and quiz types send comma-joined ids and answers. Velbelia and
	 * StoreTransaction send empty answers with a type name.
	 */
	protected Void submitJoin()
	{
		if (competition.type.equalsIgnoreCase("open"))
		{
			api.submitAnswer(new CompletionListener() {

				@Override
				public void onComplete(Object result)
				{
					joinResult = (ErrorResult) result;
					// On success the competition is marked answered in the local database and in
					// CompetitionMainFragment's static list, matched by compId, so the list shows
					// the change without a reload.
					if (joinResult.status == ResultStatus.SUCCESS)
					{
						AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
						for (int i = 0; i < CompetitionMainFragment.competitions.size(); i++)
						{
							Competition2 acompetition = CompetitionMainFragment.competitions.get(i);
							if (acompetition.compId == competition.compId)
							{
								acompetition.isAnswered = "yes";
								break;
							}
						}
					}
					showJoinResult();

				}
			}, competition.compId, "0",
					"",
					"yes",
					competition.joinType, competition.joinFee, "NO_Type_Parameter", competition.typeIdCopy, pdfPath);
		}
		else if (competition.type.equalsIgnoreCase("question") || competition.type.equalsIgnoreCase("image") || competition.type.equalsIgnoreCase("Quiz"))
		{
			// For example, answers (12, "Paris") and (15, "Blue") produce qid "12,15," and optn
			// "Paris,Blue,". The two substring calls then drop the trailing comma. An empty
			// answers list makes substring throw, and startJoin catches that.
			String qid = "", optn = "";
			for (int i = 0; i < answers.size(); i++)
			{
				Answer answer = answers.get(i);
				qid += answer.optionId + ",";
				optn += answer.text + ",";

			}
			qid = qid.substring(0, qid.length() - 1);
			optn = optn.substring(0, optn.length() - 1);
			api.submitAnswer(new CompletionListener() {

				@Override
				public void onComplete(Object result)
				{
					joinResult = (ErrorResult) result;
					if (joinResult.status == ResultStatus.SUCCESS)
					{
						AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
						for (int i = 0; i < CompetitionMainFragment.competitions.size(); i++)
						{
							Competition2 acompetition = CompetitionMainFragment.competitions.get(i);
							if (acompetition.compId == competition.compId)
							{
								acompetition.isAnswered = "yes";
								break;
							}
						}
					}
					showJoinResult();

				}
			}, competition.compId, qid,
					optn,
					"",
					competition.joinType, competition.joinFee, "NO_Type_Parameter", competition.typeIdCopy, pdfPath);
		}

		else if (competition.type.equalsIgnoreCase("Velbelia") || competition.type.equalsIgnoreCase("StoreTransaction"))
		{
			// The server receives the lowercase "velbelia" for Velbelia competitions and
			// "StoreTransaction" otherwise.
			String type = "StoreTransaction";
			if (competition.type.equalsIgnoreCase("Velbelia"))
				type = "velbelia";

			api.submitAnswer(new CompletionListener() {

				@Override
				public void onComplete(Object result)
				{
					joinResult = (ErrorResult) result;
					if (joinResult.status == ResultStatus.SUCCESS)
					{
						AppDatabase.getInstance(getApplicationContext()).markCompetitionAnswered(competition);
						for (int i = 0; i < CompetitionMainFragment.competitions.size(); i++)
						{
							Competition2 acompetition = CompetitionMainFragment.competitions.get(i);
							if (acompetition.compId == competition.compId)
							{
								acompetition.isAnswered = "yes";
								break;
							}
						}
					}
					showJoinResult();

				}
			}, competition.compId, "",
					"",
					"",
					competition.joinType, competition.joinFee, type, competition.typeIdCopy, pdfPath);
		}
		else
		{
			// For an unknown type, a local error result is created so that showJoinResult still
			// reports it and closes the dialog.
			joinResult = new ErrorResult();
			joinResult.status = ResultStatus.SOME_THING_WENT_WRONG;
			showJoinResult();
		}

		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK && data != null && data.getData() != null)
			{
				if (requestCode == 0)
				{
					if (resultCode == RESULT_OK)
					{
						if (data != null && data.getData() != null)
						{
							if (data.getData() == null)
							{
								pdfSelected = false;
							}
							else
							{

								Uri uri = data.getData();

								pdfName = getFileName(uri);

								InputStream iStream;
								try
								{
									iStream = getContentResolver().openInputStream(uri);
									// Reads at most 1 MiB (1,048,576 bytes). The loop stops at end
									// of stream or when the buffer is full, and copyOf trims the
									// array to the bytes read, so a 300,000-byte file yields a
									// 300,000-byte array.
									byte[] buffer = new byte[1 * 1024 * 1024];
									int length = 0, read;
									while (length < buffer.length && (read = iStream.read(buffer, length, buffer.length - length)) != -1)
									{
										length += read;
									}
									pdfBytes = Arrays.copyOf(buffer, length);

									iStream.close();
								}
								catch (FileNotFoundException e)
								{
									e.printStackTrace();
									// A read error returns before pdfSelected is set, so no upload
									// is offered for this pick.
									return;
								}
								catch (IOException e)
								{
									e.printStackTrace();
									return;
								}

								pdfSelected = true;

								// The size uses integer division; for example, 300,000 bytes shows
								// as 292 KB.
								String pdfFileName = pdfName + ".pdf" + "  " + pdfBytes.length / 1024 + " KB";

								pdfFileNameText.setText(pdfFileName);

							}
						}
					}
				}

			}
		}

	}

	@Override
	public void onBackPressed()
	{
		// finish after super keeps the activity closed, and the exit transition is applied
		// afterwards.
		super.onBackPressed();
		finish();
		ActivityHelper.applyExitTransition(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: endpoints are set up before any request, initFields before bindViews, and
		// bindViews before setupSubmitButton and the listener below, which use views it finds.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_competition_detail);

		ApiEndpoints.initUrls();

		initFields();
		bindViews();

		setupSubmitButton();

		// ACTION_GET_CONTENT replaces the ACTION_VIEW set first, while the PDF type and the
		// openable category remain. If no app can handle the chooser, the tap does nothing.
		pdfFileNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				
				File myPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
				Intent my_intent = new Intent(Intent.ACTION_VIEW);
				my_intent.setDataAndType(Uri.fromFile(myPath), "application/pdf");

				my_intent.setAction(Intent.ACTION_GET_CONTENT);

				my_intent.addCategory(Intent.CATEGORY_OPENABLE);

				try
				{
					startActivityForResult(Intent.createChooser(my_intent, "Select Pdf"), 0);

				}
				catch (ActivityNotFoundException ex)
				{

				}

				return;
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		dismissProgress();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		// The dialog is dismissed even while a request is still running. showJoinResult's catch
		// absorbs the null that this leaves behind.
		super.onPause();
		dismissProgress();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Stacks a header, the question text, a 300-unit image and an answer field. Each view is
	 * placed BELOW the previous one by its generated id. The returned field's id becomes the
	 * anchor for the next question.
	 */
	public EditText addImageQuestion(int lastLayout, int qNumber, String qString, String imageUrl)
	{
		int layoutId = addQuestionHeader(qNumber, lastLayout);
		TextView questionStatement = AppUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionStatement.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, layoutId);

		questionStatement.setText(qString);
		questionStatement.setMaxLines(2);
		questionStatement.setTypeface(AppUtils.getRegularTypeface(this));
		questionStatement.setEllipsize(TextUtils.TruncateAt.END);
		questionStatement.setTextSize(17f);
		questionStatement.setId(++viewIdCounter);

		questionLayout.addView(questionStatement);

		ImageView im = AppUtils.createImageView(this, 0, 25, 0, 0, (int) (300f * AppConfig.widthScale), (int) (300f * AppConfig.heightScale), 0, 0);
		RelativeLayout.LayoutParams imParams = (RelativeLayout.LayoutParams) im.getLayoutParams();
		imParams.addRule(RelativeLayout.BELOW, questionStatement.getId());
		imParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLoader.loadImage(R.drawable.empty_frame, imageUrl, im, this);

		im.setId(++viewIdCounter);

		questionLayout.addView(im);

		EditText qAnswerText = AppUtils.createEditText(this, 25, 25,
				25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams question2AnswerParams = (RelativeLayout.LayoutParams) qAnswerText.getLayoutParams();
		question2AnswerParams.addRule(RelativeLayout.BELOW, im.getId());
		question2AnswerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		qAnswerText.setTypeface(AppUtils.getRegularTypeface(this));
		qAnswerText.setSingleLine(true);
		qAnswerText.setId(++viewIdCounter);
		qAnswerText.setSingleLine(true);

		questionLayout.addView(qAnswerText);

		return qAnswerText;
	}

	/**
	 * The first header gets anchor 0 and so no BELOW rule; each later question hangs below the
	 * previous answer view. Image URLs that do not contain "http" get the site prefix. The submit
	 * button is then shown unless the device is offline or questions.section reports a failure.
	 */
	protected void renderQuestions()
	{
		if (competition.type.equalsIgnoreCase("question"))
		{
			int lastLayout = 0;
			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				EditText e = addTextQuestion(lastLayout, i + 1, q.title);
				lastLayout = e.getId();
				answerInputs.add(e);
			}
		}
		else if (competition.type.equalsIgnoreCase("image"))
		{
			int lastLayout = 0;
			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				EditText e = addImageQuestion(lastLayout, i + 1, q.title, q.imageUrl.contains("http") ? q.imageUrl : "https://www.panel-portal.example" + q.imageUrl);

				lastLayout = e.getId();
				answerInputs.add(e);
			}
		}
		else if (competition.type.equalsIgnoreCase("Quiz"))
		{
			int lastLayout = 0;
			for (int i = 0; i < questions.size(); i++)
			{
				Question q = questions.get(i);
				RadioGroup e = addQuizQuestion(lastLayout, i + 1, q.title, q.options);
				lastLayout = e.getId();
				quizGroups.add(e);

			}
		}

		ImageView line = (ImageView) findViewById(R.id.line_separator5);

		if (!(competition.type.equalsIgnoreCase("open") || competition.type.equalsIgnoreCase("Velbelia") || competition.type.equalsIgnoreCase("StoreTransaction")))
		{
		}

		submitButton.setVisibility(View.VISIBLE);
		line = (ImageView) findViewById(R.id.line_separator5);
		if (!NetworkUtil.isOnline(context))
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
			submitButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else if (questions.section == ResultStatus.FAILURE)
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			submitButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		else if (questions.section == ResultStatus.SOME_THING_WENT_WRONG)
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
			submitButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	/**
	 * Success hides the form and submit button and shows the joined message. FAILURE shows the
	 * server's message. Anything else shows the generic error.
	 */
	protected void showJoinResult()
	{

		if (joinResult.status == ResultStatus.SUCCESS)
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SUCCESSFULL_COMPETITION_JOIN));
			questionLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			joinedOrResultText.setVisibility(View.VISIBLE);
		}
		else if (joinResult.status == ResultStatus.FAILURE)
		{
			AppUtils.showDialog(context, joinResult.message);

		}
		else
		{
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

		}

		// progressDialog may already be null after onPause, and the catch absorbs the resulting
		// exception.
		try
		{
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void refreshQuestions()
	{
		fetchQuestions();
	}

	/**
	 * Only exceptions thrown synchronously by submitJoin reach the catch, such as the substring on
	 * an empty answers list. The catch closes the dialog and shows a generic error.
	 */
	protected void startJoin()
	{
		try
		{
			progressDialog = new ProgressDialog(CompetitionDetail.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(AppUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
			progressDialog.show();

			submitJoin();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			dismissProgress();
			AppUtils.showDialog(context, AppUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
		}
	}

	/**
	 * Options are split on commas and trimmed, so "Red, Green ,Blue" gives three buttons: Red,
	 * Green and Blue. The group is 520 units wide, scaled by widthScale, and sits below the
	 * question text.
	 */
	public RadioGroup addQuizQuestion(int lastLayout, int qNumber, String qString, String options)
	{

		int layoutId = addQuestionHeader(qNumber, lastLayout);
		TextView questionStatement = AppUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionStatement.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, layoutId);

		questionStatement.setText(qString);
		questionStatement.setId(++viewIdCounter);
		questionStatement.setMaxLines(2);
		questionStatement.setEllipsize(TextUtils.TruncateAt.END);
		questionStatement.setTypeface(AppUtils.getRegularTypeface(this));
		questionStatement.setTextSize(17f);
		questionLayout.addView(questionStatement);

		RadioGroup rg = new RadioGroup(this);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (520f * AppConfig.widthScale), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = (int) (20f * AppConfig.widthScale);
		params2.addRule(RelativeLayout.BELOW, questionStatement.getId());

		rg.setLayoutParams(params2);
		rg.setId(++viewIdCounter);
		questionLayout.addView(rg);

		for (int i = 0; i < options.split(",").length; i++)
		{
			RadioButton newRadioButton = new RadioButton(this);
			newRadioButton.setTypeface(AppUtils.getRegularTypeface(this));
			newRadioButton.setText(options.split(",")[i].trim());
			rg.addView(newRadioButton);
		}
		return rg;
	}

	/**
	 * Builds a 100-unit-high coloured band labelled with the question label followed by qNumber. A
	 * BELOW rule is added only when lastLayout is non-zero. Returns the band's id for the question
	 * text to anchor to.
	 */
	public int addQuestionHeader(int qNumber, int lastLayout)
	{
		RelativeLayout line1 = AppUtils.createRelativeLayout(this, 0, 0, 0, 0,
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (100f * AppConfig.heightScale), 0, 0);
		RelativeLayout.LayoutParams question1ContainerParams = (RelativeLayout.LayoutParams) line1.getLayoutParams();
		if (lastLayout != 0)
		{
			question1ContainerParams.addRule(RelativeLayout.BELOW, lastLayout);
		}
		line1.setId(++viewIdCounter);
		line1.setBackgroundColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.me_background_color, null));

		TextView questionLabel = AppUtils.createTextView(this, 25, 0, 25, 0, (int) (190f * AppConfig.widthScale), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams question1LabelParams = (RelativeLayout.LayoutParams) questionLabel.getLayoutParams();
		question1LabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		questionLabel.setText(AppUtils.getStringWithAppName(context, R.string.COMPETITION_QUESTION_LABEL) + qNumber);

		questionLabel.setTextSize(17f);
		questionLabel.setTypeface(AppUtils.getBoldTypeface(this));

		line1.addView(questionLabel);

		questionLayout.addView(line1);
		return line1.getId();
	}

	/**
	 * Header, then question text, then a single-line answer field, each anchored to the previous
	 * one's id. The returned field is stored in answerInputs and anchors the next question.
	 */
	public EditText addTextQuestion(int lastLayout, int qNumber, String qString)
	{
		int layoutId = addQuestionHeader(qNumber, lastLayout);
		TextView questionStatement = AppUtils.createTextView(this, 25, 25, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionStatement.getLayoutParams();
		params.addRule(RelativeLayout.BELOW, layoutId);

		questionStatement.setText(qString);
		questionStatement.setEllipsize(TextUtils.TruncateAt.END);
		questionStatement.setMaxLines(2);
		questionStatement.setTextSize(17f);
		questionStatement.setTypeface(AppUtils.getRegularTypeface(this));

		questionStatement.setId(++viewIdCounter);

		questionLayout.addView(questionStatement);

		EditText qAnswerText = AppUtils.createEditText(this, 25, 20, 25, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams question2AnswerParams = (RelativeLayout.LayoutParams) qAnswerText.getLayoutParams();
		question2AnswerParams.addRule(RelativeLayout.BELOW, questionStatement.getId());
		question2AnswerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		qAnswerText.setSingleLine(true);
		qAnswerText.setTypeface(AppUtils.getRegularTypeface(this));
		qAnswerText.setId(++viewIdCounter);

		questionLayout.addView(qAnswerText);
		return qAnswerText;
	}
}
