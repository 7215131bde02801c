/*
 * Shows one active lottery from values passed in the intent, lets the user pick how many lots to
 * buy with plus and minus buttons, and sends the join request. onCreate must bind views before the
 * toolbar and content are filled, because setupToolbar and populateViews use the bound fields. A
 * join runs through onJoinClicked, showLoadingAndJoin, joinLottery and handleJoinResult. On
 * success, loadDetails refetches the lottery and updateLotNumbers rebuilds the lot list and writes
 * the new data into the first entry of LotteryListFragment.lotteries. The chosen lot count is kept
 * only as text in lotsCountTextView and is parsed back on each use.
 */
package com.velderen.right_menu.lottery;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.ImageLoader;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.db.AppDatabase;
import app.model.ErrorResult;
import app.model.Lottery;
import app.network.ApiService;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;

import java.util.ArrayList;

public class LotteryActiveDetail extends AppCompatActivity implements View.OnClickListener
{
	private ImageButton negativeButton, positiveButton;
	private Button submitButton;
	private ErrorResult result = new ErrorResult();
	
	private Toolbar toolbar;
	
	// Values read from the intent extras and shown by populateViews()
	private int maxLots, lotteryId;
	/**
	 * Taken from the user data in the local database; onJoinClicked lets a join go ahead only
	 * while this is above zero.
	 */
	private float balance;
	private String titleString, headerImageUrl, informationText, closeDate, drawDate, conditions;
	private ArrayList<String> prizeList, lotNumbers;
	
	private ListView prizesList, myLotsList;
	private ImageView headerImageView;
	private TextView lotsCountTextView, informationTextView, closeDateTextView, drawDateTextView;
	private WebView conditionsWebView;
	/**
	 * Static, so it is shared by every instance: it is created in showLoadingAndJoin, cancelled in
	 * handleJoinResult, and dismissed and set to null in onPause and onDestroy.
	 */
	public static ProgressDialog progressDialog;
	
	Lottery detail = new Lottery();

	private ApiService apiClient;
	private ArrayAdapter<String> myLotsAdapter;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_lottery_active_detail);
		apiClient = new ApiService(this);
		
	    bindViews();
	    readIntentExtras();
	    setupToolbar();
	    populateViews();
	    setClickListeners();
	  }
	  
	  /*
	   * Fills all the views with the values read from the intent.
	   */
	  private void populateViews() {
		  
		    // The counter starts at 1, or at 0 when no lots remain; incrementLots caps it at
		    // maxLots and decrementLots floors it at 1. For example, with maxLots 3 it shows 1 and
		    // can be raised to 3.
		    if (maxLots == 0)	{
		    	lotsCountTextView.setText("" + maxLots);
		    }
		    else {
		    	lotsCountTextView.setText("1");
		    }
		    
		    ArrayAdapter<String> prizeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, prizeList);
		    prizesList.setAdapter(prizeAdapter);
		    prizesList.setDividerHeight(0);
		    // Sized to the full content height so that each list shows all its rows without
		    // scrolling on its own.
		    setListViewHeight(prizesList);

		    myLotsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lotNumbers);
		    myLotsList.setAdapter(myLotsAdapter);
		    myLotsList.setDividerHeight(0);
		    setListViewHeight(myLotsList);
		    
		    ImageLoader imageLoader = new ImageLoader();
		    imageLoader.loadImage(R.drawable.empty_frame, headerImageUrl, headerImageView, this);
		    
		    informationTextView.setText(informationText);
		    closeDateTextView.setText(closeDate);
		    drawDateTextView.setText(drawDate);	    

		    // Html.fromHtml parses the conditions markup, and the concatenation takes the plain
		    // text of that result before it is wrapped in a minimal page.
		    String webText = "<html><body>" + Html.fromHtml(conditions) + "</body></html>";
		    conditionsWebView.loadDataWithBaseURL(null, webText, "text/html", "UTF-8", null);
		    // Transparent so the activity background shows behind the conditions.
		    conditionsWebView.setBackgroundColor(Color.TRANSPARENT);	    

	  }
	  
	  private void setupToolbar() {
		setSupportActionBar(toolbar);
	    if (getSupportActionBar() != null) {
	  	  String title = titleString;
  			// User placeholders in the title from the intent are replaced by AppUtils before it is
  			// shown.
  			title = AppUtils.replaceUserPlaceholders(title);

  			getSupportActionBar().setTitle(title);
  			// The up arrow arrives as android.R.id.home in onOptionsItemSelected.
  			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  	  	getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	  }

		/*
		 * Looks up all the views of the layout.
		 */
		public void bindViews() {
			// Must run before setupToolbar, populateViews and setClickListeners, since they all
			// use these fields.
			submitButton = (Button) findViewById(R.id.fragment_lottery_submit_button);
			positiveButton = (ImageButton) findViewById(R.id.fragment_lottery_image_positive);
			negativeButton = (ImageButton) findViewById(R.id.fragment_lottery_image_negative);
			headerImageView = (ImageView) findViewById(R.id.fragment_lottery_image);
			informationTextView = (TextView) findViewById(R.id.fragment_lottery_imformation_value);
			closeDateTextView = (TextView) findViewById(R.id.fragment_lottery_close_date_value);
			drawDateTextView = (TextView) findViewById(R.id.fragment_lottery_draw_date_value);
			prizesList = (ListView) findViewById(R.id.fragment_lottery_prices_list);
			myLotsList = (ListView) findViewById(R.id.fragment_lottery_my_lotnumber_list);
			lotsCountTextView = (TextView) findViewById(R.id.fragment_lottery_number_of_lots_value);
			conditionsWebView = (WebView) findViewById(R.id.fragment_lottery_contitions_webview);
			toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		}

	protected void loadDetails() {
		
		// Refetches the lottery after a successful join; the callback stores it in detail and
		// rebuilds the lot list from it.
		apiClient.fetchDrawResult(new CompletionListener() {
			
			@Override
			public void onComplete(Object object) {
				detail = (Lottery) object;
				updateLotNumbers();
			}
		});
	}

	private void setClickListeners() {
    	submitButton.setOnClickListener(this);
    	positiveButton.setOnClickListener(this);
    	negativeButton.setOnClickListener(this);		
	}

	  /*
	   * This method reads all the data, that is supposed to be shown in the view, from the Intent.
	   */
	  public void readIntentExtras()
	  {
		    // These keys match the extras put by LotteryListFragment.onItemClick.
		    Bundle bundle = getIntent().getExtras();
		    
		    AppDatabase db = AppDatabase.getInstance(this.getApplicationContext());
		    // The balance is read once at start, so a later change in the database is not seen by
		    // onJoinClicked.
		    balance = db.getUserData().getBalance();

		    // reading extras from the intent
		    maxLots = bundle.getInt("MaxLots");
		    lotteryId = bundle.getInt("LotteryId");
		    titleString = bundle.getString("TitleString");
		    headerImageUrl = bundle.getString("HeaderImageUrl");
		    informationText = bundle.getString("InformationText");
		    closeDate = bundle.getString("CloseDate");
		    drawDate = bundle.getString("DrawDate");
		    prizeList = bundle.getStringArrayList("PrizeList");
		    // Holds strings that are already formatted, like "Lot 1: <number>", and are shown as
		    // they are.
		    lotNumbers = bundle.getStringArrayList("LotNumber");
		    conditions = bundle.getString("Conditions");
		    bundle.getInt("JoinCost");
	  }
	  
	  protected void updateLotNumbers() {
		  // Copies the refreshed lots into the first entry of the fragment's static list, so that
		  // reopening this screen from the list shows them.
		  LotteryListFragment.lotteries.get(0).lotNumbers = detail.lotNumbers;
		  LotteryListFragment.lotteries.get(0).maxLots = detail.maxLots; 
		  
		    // Remaining lots equal the allowed maximum minus the lots already owned; for example,
		    // 5 minus 2 owned gives 3.
		    maxLots =  detail.maxLots - detail.lotNumbers.size();
		    
		    if (maxLots == 0)	{
		    	lotsCountTextView.setText("" + maxLots);
		    }
		    else {
		    	lotsCountTextView.setText("1");
		    } 
		    
	    ArrayList<String> lotNumberList = new ArrayList<>(detail.rewards.size());
	    int lotCount = 1; 	    
	    // Owned lots are numbered from 1 in the order the server returns them.
	    for (String lotNumber : detail.lotNumbers) {
		    lotNumberList.add("Lot " + lotCount + ": " + lotNumber);	
		    lotCount++;
		}	    
	    
	    // Fills the unused slots up to maxLots with the not-activated text. For example, with
	    // maxLots 4 and two numbers a and b, the list reads Lot 1: a, Lot 2: b, then Lot 3 and Lot
	    // 4 not activated.
	    for (int i = detail.lotNumbers.size(); i < detail.maxLots; i++) {
		    lotNumberList.add("Lot " + lotCount + ": " + AppUtils.getStringWithAppName(this, R.string.NOT_ACTIVATED_STRING));
		    lotCount++;
		}
	    
	    // A new adapter replaces the one set by populateViews, and the list height is measured
	    // again for the new row count.
	    myLotsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lotNumberList);
	    myLotsList.setAdapter(myLotsAdapter);
	    myLotsList.setDividerHeight(0);
	    setListViewHeight(myLotsList);
	  }
	protected void joinLottery() {

		// Any exception thrown while starting the request is logged here, including a non-numeric
		// count in the text view.
		try {
			apiClient.enterLottery(new CompletionListener() {

				@Override
				public void onComplete(Object object) {
					// Stored in a field because handleJoinResult reads it from there.
					result = ((ErrorResult) object);
					handleJoinResult();

				}
			}, lotteryId, Integer.parseInt(lotsCountTextView.getText().toString()));

		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}

	protected void handleJoinResult() {
		try {
			// The dialog may already be null after onPause, so any exception here is caught and
			// printed and the result below is still shown.
			if (progressDialog.isShowing()){
				progressDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any status not listed here gets no dialog.
		switch (result.status) {
		case SUCCESS:
			// On success the details are reloaded so the lot list and the remaining-lots counter
			// reflect the new lots.
			loadDetails();
			AppUtils.showDialog(this, result.message);
			break;
		case SOME_THING_WENT_WRONG:
			AppUtils.showDialog(LotteryActiveDetail.this, 
					AppUtils.getStringWithAppName(LotteryActiveDetail.this, R.string.SOMETHING_WENT_WRONG_MSG));
			break;
		case FAILURE:
			AppUtils.showDialog(this, result.message);
			break;
		}
	}

	protected void showLoadingAndJoin() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(AppUtils.getStringWithAppName(this, R.string.REQUEST_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot interact with the screen until handleJoinResult
		// closes the dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
		joinLottery();
	}

	public void onJoinClicked() {
		// Without a connection no request is made and only a message is shown.
		if (!NetworkUtil.isOnline(this)) {
			AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}
		// Only a positive balance is required here; the lot count is not compared with the
		// balance.
		if (balance > 0) {
			showLoadingAndJoin();
		} else {
			AppUtils.showDialog(this, AppUtils.getStringWithAppName(this, R.string.SALDO_NOT_ENOUGH_COMPETITION_JOIN_ERROR_STRING));
		}
	}

	/**
	 * Sets the list height to the sum of every row's measured height, plus the padding and one
	 * divider per row. For example, 3 rows of 48 px with 8 px of padding and divider height 0 give
	 * 152 px.
	 */
	public void setListViewHeight(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
	    int desiredWidth = View.MeasureSpec.UNSPECIFIED;

	    View listItem;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        listItem = listAdapter.getView(i, null, listView);
	        if (listItem instanceof ViewGroup) {
	            // Rows that are ViewGroups get wrap_content params so that measure has layout
	            // params to use.
	            listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT));
	        }
	        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight = totalHeight + listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + listView.getDividerHeight() * listAdapter.getCount();

	    listView.setLayoutParams(params);

	}

	/*
	  Click handling
	 */

	@Override
	public void onClick(View view)
	{
		// Dispatches on the id of the clicked view to the counter changes or the join.
		switch(view.getId()) {
			case R.id.fragment_lottery_image_negative:
				decrementLots();
				break;
			case R.id.fragment_lottery_image_positive:
				incrementLots();
				break;
            case R.id.fragment_lottery_submit_button:
                onJoinClicked();
                break;
		}
	}

	private void decrementLots()
	{
		int lots = Integer.parseInt(lotsCountTextView.getText().toString());

		// Keeps the count at 1 or more.
		if(lots > 1) {
			lots--;
			lotsCountTextView.setText("" + lots);
		}

	}

	private void incrementLots()
	{
		int lots = Integer.parseInt(lotsCountTextView.getText().toString());

		// Allows no more than maxLots; when maxLots is 0 the counter stays at 0.
		if(lots < maxLots) {
			lots++;
			lotsCountTextView.setText("" + lots);
		}

	}
		  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called before the exit transition, which is then applied to this closing
		// activity.
		this.finish();
		ActivityHelper.applyExitTransition(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
	    switch (menuItem.getItemId())
	    {
	        case android.R.id.home:
	        	// With no break, home falls through to default, so super.onOptionsItemSelected
	        	// still runs.
	        	onBackPressed();
		        default:
	        break;
	    }
	    return super.onOptionsItemSelected(menuItem);
	}

	private void dismissProgressDialog() {
		// The static reference is set to null only when the dialog was showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so the dialog window does not outlive the activity when it leaves the
		// foreground.
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}
}
