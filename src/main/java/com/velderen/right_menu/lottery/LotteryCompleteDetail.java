/*
 * Shows the winners of a finished lottery in a list. The draw date and winner list come from the
 * extras put by LotteryListFragment's completed-list click, and they are handed to
 * LotteryWinnerAdapter. The toolbar title comes from a string resource.
 */
package com.velderen.right_menu.lottery;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;

import app.adapter.LotteryWinnerAdapter;

import java.util.ArrayList;

public class LotteryCompleteDetail extends AppCompatActivity
{
	Toolbar toolbar;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_lottery_complete_detail);

		Bundle extras = getIntent().getExtras();
		String drawDate = extras.getString("DrawDate");
		extras.getString("TitleString");

		// This is the productRewards value of the clicked lottery, read back as a raw list.
		ArrayList winnerDetail = (ArrayList) extras.getSerializable("WinnerDetail");
		
		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		setupToolbar();

		ListView winnersList = (ListView) findViewById(R.id.lottery_winner_list);
		LotteryWinnerAdapter adapter = new LotteryWinnerAdapter(this, winnerDetail, drawDate);
		winnersList.setAdapter(adapter);

	  }
	  
	  private void setupToolbar() {
		setSupportActionBar(toolbar);
	    if (getSupportActionBar() != null) {
	  	  // The title comes from the lottery string resource, not from the TitleString extra.
	  	  String title = AppUtils.getStringWithAppName(this, R.string.lottery);
  			title = AppUtils.replaceUserPlaceholders(title);

  			getSupportActionBar().setTitle(title);
  			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  	  	getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	  }
		  
	@Override
	public void onBackPressed() {
		super.onBackPressed();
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

}
