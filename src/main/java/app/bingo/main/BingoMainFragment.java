/*
 * Runs a bingo screen with up to six 5x5 player cards, a 60-number board of drawn numbers, a day,
 * hour, minute and second timer, and buttons to buy a card, mark a cell and claim a bingo.
 * onCreateView binds the views and then starts a strictly sequential request chain: iteration
 * settings, labels, draw state, then cards. Each callback starts the next link whether or not it
 * succeeded, so later links read the iteration id and game state that earlier ones left behind.
 * onCardSetLoaded turns the card strings into 25-cell lists, builds the drawn flags, installs the
 * grid adapters, starts the timer and closes the loading dialog. Cell taps, card purchases and
 * bingo claims each run their own request behind a progress dialog, and their completion methods
 * close it.
 */
package app.bingo.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.ApiConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ViewAnimations;

import app.adapters.BingoCardAdapter;
import app.adapters.BingoGridAdapter;
import app.adapters.BingoNumberAdapter;
import app.adapters.CardSlotAdapter;
import app.adapters.StringListAdapter;
import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.model.BingoLabels;
import app.model.CardSet;
import app.model.ErrorResult;
import app.model.GameState;
import app.model.StoreSummary2;
import app.model.TextFlag;
import app.model.UserProfile;
import app.network.PromoApi;

import com.koushikdutta.async.http.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BingoMainFragment extends Fragment 
{
	/**
	 * Static, so every instance shares it. startPurchase creates it. onCardsFetched closes it when
	 * the purchase check fails, and onCardSetLoaded closes it after a card reload, but only when
	 * loadingDialog is not showing.
	 */
	public static ProgressDialog purchaseDialog;
	/**
	 * Static dialog for the first request chain. showLoadingAndFetch opens it and onCardSetLoaded
	 * normally closes it at the end of that chain; onPurchaseDone also closes it when it is still
	 * showing and requestDialog exists.
	 */
	public static ProgressDialog loadingDialog;
	/**
	 * Static flag written by setupNumberGrid, true when no card has more than one value.
	 * setupGridAdapters reads it to choose between placeholder adapters and the adapters for
	 * today's numbers and the drawn board, so setupNumberGrid must run first.
	 */
	public static boolean noCardsMode;
	
	private AppDatabase dataStore;
	/**
	 * Outcome of the most recent request; each callback overwrites its status, and its message
	 * carries the server text that onCardsFetched shows after a failed purchase check.
	 */
	private ErrorResult apiResult;
	private ProgressDialog requestDialog;
	private GameState gameState;
	/**
	 * Settings of the current iteration, filled by fetchIterationInfo. maxValue holds the parsed
	 * iteration id that every later request sends, and minValue holds the parsed prize that
	 * bindGameInfo puts into the winner text.
	 */
	private StoreSummary2 iterationInfo;
	/**
	 * Raw card data from fetchCardSet: six comma-separated value strings plus the marked cells in
	 * selectedNums.
	 */
	private CardSet cardSet;
	/**
	 * Key of the last tapped cell, in the same "c<card>n<cell>" form that parseCardSet reads back;
	 * for example "c3n12" is the twelfth cell of card three. submitNumber sends it.
	 */
	String selectedCellKey;
	/**
	 * Cells of card one in row-major order, so the cell index is row*5 + column. parseCardSet pads
	 * each list to 25, and enabled marks a cell the player has marked. The other five card lists
	 * follow the same layout.
	 */
	private ArrayList<TextFlag> card1Items;
	private ArrayList<TextFlag> card2Items;
	private ArrayList<TextFlag> card3Items;
	private ArrayList<TextFlag> card4Items;
	private ArrayList<TextFlag> card5Items;
	private ArrayList<TextFlag> card6Items;
	/**
	 * Sixty flags for the board, where index n-1 becomes true once number n has been drawn.
	 * setupNumberGrid rebuilds them and the drawn-number adapter shows them.
	 */
	private ArrayList<Boolean> drawnFlags;
	/**
	 * Today's drawn numbers as text, split by setupNumberGrid and shown in the selected-card grid
	 * when cards exist.
	 */
	private ArrayList<String> todayNumbers;
	
	private BingoLabels bingoResult;
	/**
	 * Screen size in pixels, set by initDependencies. Being static, it holds the last value any
	 * instance measured; bindViews uses both values for its small-screen margins.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private TextView howItWorksText;
	private TextView durationText;
	private TextView winnerText;
	private TextView hoursText;
	private TextView daysText;
	private TextView minutesText;
	private TextView secondsText;
	private TextView winAmountLabel;
	private TextView winnerBingoText;
	private TextView bottomNumberText;
	ImageView winLoseImage;
	RelativeLayout winLoseLayout;
	ScrollView scrollLayout;
	public boolean iterationFetched;
	private PromoApi bingoApi;
	/**
	 * Result of the last checkBingo scan; true when any row, column or diagonal of any card is
	 * fully marked.
	 */
	public boolean hasBingo;
	/**
	 * When true, claimBingo posts its claim without opening requestDialog.
	 */
	public boolean loadingDisabled;
    /**
     * Time parts shared by startCountdown and startCountup; whichever timer ticks last writes them
     * and the four labels.
     */
    private long seconds;
    private long minutes;
    private long hours;
    private long days;
	/**
	 * Handler and runnable of the count-up loop, kept so the loop can be removed before a restart
	 * and in onDestroyView.
	 */
	private Handler handler;
	private Runnable tickRunnable;
	/**
	 * Cell index of the last cell the server accepted; markCardSelected marks that index on the
	 * card whose selection flag is set.
	 */
	int selectedIndex;
	private Button purchaseButton;
	private Context context; 
	private Button claimButton;
	private CardSlotAdapter slotAdapter;
	private BingoGridAdapter numberAdapter;
	private BingoNumberAdapter drawnAdapter;
	
	private StringListAdapter stringAdapter;
	private GridView card1Grid;
	private BingoCardAdapter card1Adapter;
	private GridView card2Grid;
	private BingoCardAdapter card2Adapter;
	private GridView card3Grid;
	private BingoCardAdapter card3Adapter;
	private GridView card4Grid;
	private BingoCardAdapter card4Adapter;
	private GridView card5Grid;
	private BingoCardAdapter card5Adapter;
	private GridView numberGrid;
	private GridView selectedCardGrid;
	/**
	 * Each card's click listener sets its own flag and clears the other five before it submits a
	 * cell. markCardSelected uses the flags to know which card list to update when the reply
	 * arrives.
	 */
	private boolean card1Selected;
	private boolean card2Selected;
	private boolean card3Selected;
	private boolean card4Selected;
	private boolean card5Selected;
	private boolean card6Selected;
	/**
	 * Number of the highest card that has more than one value, set by parseCardSet. At 0,
	 * setupNumberGrid switches on noCardsMode; at 6, the buy button shows the card limit message
	 * instead of buying.
	 */
	private int activeCardCount;
	/**
	 * Value of the last tapped cell, sent by submitNumber.
	 */
	private int selectedNumber;
	private GridView card6Grid;
	private BingoCardAdapter card6Adapter;
	/**
	 * Winner id read by fetchWinner; updateWinnerView compares it with AppConfig.userId to choose
	 * the win or the lost view.
	 */
	private int winnerId;
	HorizontalScrollView  cardScroll;
	/**
	 * Status of the last card purchase check, cell submission or claim. Each of those requests
	 * clears it to "" first, and onCardsFetched, markCardSelected and onPurchaseDone compare it
	 * with "Success".
	 */
	String requestStatus;
	String requestMessage;
	ImageView previousImage;
	ImageView nextImage;
	/**
	 * Count-up origin: the current time minus the elapsed seconds the server reported, so
	 * elapsedMillis includes the time that passed before the screen opened.
	 */
	private long startTime;
	private long elapsedMillis;
	/**
	 * Starts at 1 and is set to 0 when the card request answers with the literal text "0"; at 0,
	 * onCardSetLoaded substitutes an empty card set.
	 */
	int iterationStatus;
	CountDownTimer countdownTimer;
	LinearLayout greenLine;
	/**
	 * Window width in pixels from initDependencies; bindViews gives winnerText a fifth of it.
	 */
	private int displayWidth;
	
	/**
	 * Gives a value to the fields that callbacks read before any reply arrives, so the string
	 * comparisons on requestStatus and the reads of gameState have objects to work on.
	 * iterationStatus starts at 1, the value under which the server's cards are kept.
	 */
	public BingoMainFragment()
	{
		drawnFlags=new ArrayList<Boolean>();
		apiResult=new ErrorResult();
		iterationStatus=1;
		requestStatus="";
		requestMessage="";
		gameState=new GameState();
		selectedCellKey = "";
	}

	/**
	 * Replaces any running countdown with one that ticks every second from totalSeconds down to
	 * zero and writes the remaining time into the four labels.
	 */
	private void startCountdown(int totalSeconds)
	{
		// Cancelling first keeps two timers from writing the same labels at once.
		if(countdownTimer!=null)
			countdownTimer.cancel();
		countdownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(totalSeconds), 1000) 
	      {
	        //this method would update the UI ticker every second
	        public void onTick(long millisUntilFinished) 
	        {
	        	// Whole days come from the remaining seconds, then hours and minutes from what is
	        	// left. For example, 90061 seconds gives 1 day; 90061-86400=3661 gives 1 hour;
	        	// 3661-3600=61 gives 1 minute; and 90061 % 60 gives 1 second, shown as 01 01 01
	        	// 01.
	        	days = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)/(60*60*24));
	            hours = (int) ((TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - days*60*60*24)/(60*60));
	            minutes = (int) ((TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - days*60*60*24 - hours*60*60)/(60));
	            seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);

	            // %02d pads single digits with a leading zero; a value of 100 or more, which only
	            // days can reach, prints with more digits.
	            String sDays = String.format("%02d", days);
	            String sHours = String.format("%02d", hours);
	            String sMinutes = String.format("%02d", minutes);
	            String sSeconds = String.format("%02d", seconds);

	            //update UI here with the time in days, hour, minute and second
	            daysText.setText(sDays);
	            hoursText.setText(sHours);
	            minutesText.setText(sMinutes);
	            secondsText.setText(sSeconds);	           
	        }

	        // Nothing happens at zero, so the labels keep the values of the last tick.
	        public void onFinish() 
	        {
	        }
	      }.start();
		
	}
	 /**
	  * Counts up once a second from alreadyElapsedTimeSeconds and writes the total into the four
	  * labels. Any running count-up loop is removed first, so only one loop runs.
	  */
	 private void startCountup(int alreadyElapsedTimeSeconds) 
	 {
		 // Back-dating startTime lets each tick compute the total from the clock instead of adding
		 // one per tick, so late ticks do not make the display drift.
		 startTime = System.currentTimeMillis()-TimeUnit.SECONDS.toMillis(alreadyElapsedTimeSeconds);
         if(handler!=null)
         {
             handler.removeCallbacks(tickRunnable);
         }
         // A Handler built without arguments is tied to the looper of the calling thread, and that
         // thread runs the posted ticks.
         handler = new Handler();

         tickRunnable = new Runnable() 
         {
             @Override
             public void run() 
             {
                 // For example, 3725 seconds elapsed gives 0 days, 3725/3600 = 1 hour,
                 // (3725-3600)/60 = 2 minutes and 3725 % 60 = 5 seconds.
                 elapsedMillis = System.currentTimeMillis() - startTime;
					days = (int) ((elapsedMillis/1000)/(60*60*24));
					hours = (int) (((elapsedMillis/1000)-(days*60*60*24))/(60*60));
					minutes = (int) (((elapsedMillis/1000)-(days*60*60*24)-(hours*60*60))/60);
					seconds = (int) ((elapsedMillis/1000) % 60);

					String sDays = String.format("%02d", days);
					String sHours = String.format("%02d", hours);
					String sMinutes = String.format("%02d", minutes);
					String sSeconds = String.format("%02d", seconds);
					daysText.setText(sDays);
		            hoursText.setText(sHours);
		            minutesText.setText(sMinutes);
		            secondsText.setText(sSeconds);	
                // The runnable posts itself again after one second, so the loop keeps running
                // until its callbacks are removed.
                handler.postDelayed(tickRunnable, 1000);
             }
         };
         // Running the first tick directly fills the labels at once instead of after a one-second
         // delay.
         tickRunnable.run();
     }  
	 /**
	  * Stops both timers before the views go away, because each tick writes into the label views.
	  */
	 @Override
	 public void onDestroyView()
	 {
		 if(handler!=null)
		 {
			 handler.removeCallbacks(tickRunnable);
		 }
		 if(countdownTimer!=null)
			 countdownTimer.cancel();
		 super.onDestroyView();
	 }
	 /**
	  * Installs adapters on all eight grids and starts the timer. parseCardSet and setupNumberGrid
	  * must have run first, because this reads the six card lists, noCardsMode, todayNumbers and
	  * drawnFlags.
	  */
	 private void setupGridAdapters()
	 {
		 try 
		 {
			 card1Adapter = new BingoCardAdapter(context, card1Items);
			 card1Grid.setAdapter(card1Adapter);
			 
			 card2Adapter = new BingoCardAdapter(context, card2Items);
			 card2Grid.setAdapter(card2Adapter);
			 
			 card3Adapter = new BingoCardAdapter(context, card3Items);
			 card3Grid.setAdapter(card3Adapter);
			 
			 card4Adapter = new BingoCardAdapter(context, card4Items);
			 card4Grid.setAdapter(card4Adapter);
			 
			 card5Adapter = new BingoCardAdapter(context, card5Items);
			 card5Grid.setAdapter(card5Adapter);
			 
			 card6Adapter = new BingoCardAdapter(context, card6Items);
			 card6Grid.setAdapter(card6Adapter);
			 
			 // With no cards, the selected-card grid gets six placeholder slots and the board gets
			 // a plain 60-cell grid instead of today's numbers and the drawn flags.
			 if(noCardsMode)
			 {
				 slotAdapter = new CardSlotAdapter(context, 6);
				 selectedCardGrid.setAdapter(slotAdapter);
				 
				 numberAdapter = new BingoGridAdapter(context, 60);
				 numberGrid.setAdapter(numberAdapter);
			 }
			 else
			 {
				 stringAdapter = new StringListAdapter(context, todayNumbers);
				 selectedCardGrid.setAdapter(stringAdapter);
				 
				 drawnAdapter = new BingoNumberAdapter(context, drawnFlags);
				 numberGrid.setAdapter(drawnAdapter);
			 }
			 
			 // no winner yet: count up from the elapsed time, otherwise count down to the next iteration
			 if(gameState.winnerId==0)
			 {				 
				 // sec is the server's elapsed time in seconds, as text. If it cannot be parsed,
				 // the exception is printed below and no new timer starts, while the adapters set
				 // above stay in place.
				 int alreadyElapsedTimeSeconds=Integer.parseInt(gameState.sec);
				 startCountup(alreadyElapsedTimeSeconds);
			 }
			 else if(gameState.nextIteration!=null)
			 {
				 // nextIteration is parsed as the number of seconds to count down from; this
				 // branch runs only when a winner id is set.
				 int totalNumberOfSeconds = Integer.parseInt(gameState.nextIteration);
				 startCountdown(totalNumberOfSeconds);
				
			 }
			 else
			 {
				 // With a winner but no next-iteration value, the clock counts up from 100000
				 // seconds, which the first tick shows as 01 03 46 40 (1 day, 3 hours, 46 minutes,
				 // 40 seconds).
				 int alreadyElapsedTimeSeconds=100000;
				 startCountup(alreadyElapsedTimeSeconds);
			 }
			 
		} 
		 catch (Exception e) 
		 {
			 e.printStackTrace();
		 }
	 }
	 /**
	  * Must run before bindViews, which reads displayWidth and the static screen size. It also
	  * sets the context, the data store, the API client and an empty BingoLabels that stays in use
	  * until fetchGameInfo replaces it.
	  */
	 private void initDependencies()
	 {
		 Display display = BingoMainFragment.this.getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		    context = getActivity();
			iterationInfo = new StoreSummary2();
			dataStore = AppDatabase.getInstance((FragmentActivity) context);
			bingoApi = new PromoApi(context);
			bingoResult = new BingoLabels();
			 
			DisplayMetrics dm = new DisplayMetrics();
			BingoMainFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			displayWidth = dm.widthPixels;
	 }
	 /**
	  * Turns the six card strings into 25-cell lists, counts the active cards and marks the cells
	  * listed in selectedNums. Any exception is printed and the remaining steps are skipped.
	  */
	 private void parseCardSet(CardSet cardDetail)
	 {
		 try 
		 {
			 // split(",") returns one empty string for an empty card, so an empty card yields a
			 // single empty cell here; that is why the count below requires more than one value.
			 ArrayList<String> c1List=new ArrayList<String>(Arrays.asList(cardDetail.card1.split(",")));
			 ArrayList<String> c2List=new ArrayList<String>(Arrays.asList(cardDetail.card2.split(",")));
			 ArrayList<String> c3List=new ArrayList<String>(Arrays.asList(cardDetail.card3.split(",")));
			 ArrayList<String> c4List=new ArrayList<String>(Arrays.asList(cardDetail.card4.split(",")));
			 ArrayList<String> c5List=new ArrayList<String>(Arrays.asList(cardDetail.card5.split(",")));
			 ArrayList<String> c6List=new ArrayList<String>(Arrays.asList(cardDetail.card6.split(",")));
			 card1Items=new ArrayList<TextFlag>();
			 card2Items=new ArrayList<TextFlag>();
			 card3Items=new ArrayList<TextFlag>();
			 card4Items=new ArrayList<TextFlag>();
			 card5Items=new ArrayList<TextFlag>();
			 card6Items=new ArrayList<TextFlag>();
			 // every card is padded with empty cells up to 25 (5x5)
			 for (String n : c1List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card1Items.add(itemFlag);
				
			 }
			 // Padding to 25 cells lets checkBingo index every position. For example, "5,12,33"
			 // gives three numbered cells and 22 empty ones; a card with more than 25 values keeps
			 // all of them.
			 for(int k=card1Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card1Items.add(itemFlag);
			 }
			
			 for (String n : c2List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card2Items.add(itemFlag);
			 }
			 for(int k=card2Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card2Items.add(itemFlag);
			 }
			 for (String n : c3List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card3Items.add(itemFlag);
			 }
			 for(int k=card3Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card3Items.add(itemFlag);
			 }
			 for (String n : c4List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card4Items.add(itemFlag);
			 }
			 for(int k=card4Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card4Items.add(itemFlag);
			 }
			 for (String n : c5List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card5Items.add(itemFlag);
			 }
			 for(int k=card5Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card5Items.add(itemFlag);
			 }
			 for (String n : c6List)
			 {
				TextFlag itemFlag=new TextFlag();
				itemFlag.text=n;
				itemFlag.enabled=false;
				card6Items.add(itemFlag);
			 }
			 for(int k=card6Items.size();k<25;k++)
			 {
				 TextFlag itemFlag=new TextFlag();
				 itemFlag.text="";
				 itemFlag.enabled=false;
				 card6Items.add(itemFlag);
			 }
			 // Each later card with more than one value overwrites the count, so the result is the
			 // number of the last filled card. With cards 1 and 3 filled and card 2 empty, the
			 // count is 3.
			 activeCardCount = 0;
			 if(c1List.size()>1)
			 {
				 activeCardCount = 1;
			 }
			 if(c2List.size()>1)
			 {
				 activeCardCount = 2;
			 }
			 if(c3List.size()>1)
			 {
				 activeCardCount = 3;
			 }
			 if(c4List.size()>1)
			 {
				 activeCardCount = 4;
			 }
			 if(c5List.size()>1)
			 {
				 activeCardCount = 5;
			 }
			 if(c6List.size()>1)
			 {
				 activeCardCount = 6;
			 }
			 // selected cells come as "c<card>n<cell>", cell numbers start at 1
			 ArrayList<String> selectedNumbers=new ArrayList<String>(Arrays.asList(cardDetail.selectedNums.split(",")));
			 // For example, "c2n7" contains "c2"; replace leaves "7", and index 7-1=6 marks the
			 // seventh cell of card two. An empty selectedNums splits into one empty string that
			 // matches no branch, so nothing is marked.
			 for(int k=0;k<selectedNumbers.size();k++)
			 {
				 if(selectedNumbers.get(k).contains("c1"))
				 {
					 TextFlag selectedN = card1Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c1n", ""))-1);
					 selectedN.enabled = true;
				 }
				 else if(selectedNumbers.get(k).contains("c2"))
				 {
					 TextFlag selectedN = card2Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c2n", ""))-1);
					 selectedN.enabled = true;
				 }
				 else if(selectedNumbers.get(k).contains("c3"))
				 {
					 TextFlag selectedN = card3Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c3n", ""))-1);
					 selectedN.enabled = true;
				 }
				 else if(selectedNumbers.get(k).contains("c4"))
				 {
					 TextFlag selectedN = card4Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c4n", ""))-1);
					 selectedN.enabled = true;
				 }
				 else if(selectedNumbers.get(k).contains("c5"))
				 {
					 TextFlag selectedN = card5Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c5n", ""))-1);
					 selectedN.enabled = true;
				 }
				 else if(selectedNumbers.get(k).contains("c6"))
				 {
					 TextFlag selectedN = card6Items.get(Integer.parseInt(selectedNumbers.get(k).replace("c6n", ""))-1);
					 selectedN.enabled = true;
				 }
			 }
		} catch (Exception e) 
		 {
			e.printStackTrace();
		}
	 }
	 /**
	  * Fills todayNumbers and the 60 drawn flags when at least one card exists, and sets
	  * noCardsMode either way. The parameter shadows the field of the same name, so both reads
	  * here are on the game state passed in.
	  */
	 private void setupNumberGrid(GameState iterationInfo)
	 {
		 if(activeCardCount>0)
		 {
			 todayNumbers=new ArrayList<String>(Arrays.asList(iterationInfo.todayNums.split(",")));
			 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(iterationInfo.totalDrawn.split(",")));
			 
			 drawnFlags.clear();
			 // The flags are rebuilt from scratch on every load, so numbers from an earlier draw
			 // state do not linger.
			 for(int k=0;k<60;k++)
			 {
				 drawnFlags.add(false);
			 }
			 for(String n:drawn)
			 {
				 // Empty entries come from an empty total or from leading or doubled commas. A
				 // value outside 1 to 60 makes set throw.
				 if(n.isEmpty())
					 continue;
				 // For example, "7" sets index 6.
				 drawnFlags.set(Integer.parseInt(n)-1, true);
			 }
			 noCardsMode = false;
		 }
		 else
		 {
			 noCardsMode = true;
		 }
		 
	 }

	 /**
	  * Looks up every view the fragment uses, applies the small-screen margins and wires the info
	  * line and the card arrows. initDependencies must have run first, because this uses
	  * displayWidth, screenWidth and screenHeight.
	  */
	 private void bindViews(View view) 
	 {
			winLoseImage=(ImageView)view.findViewById(R.id.win_lose_image);
			winLoseLayout = (RelativeLayout)view.findViewById(R.id.win_lose_image_layout);
			bottomNumberText=(TextView)view.findViewById(R.id.bingo_number_bottom_text);
			daysText=(TextView)view.findViewById(R.id.days_text);
			hoursText=(TextView)view.findViewById(R.id.hours_text);
			secondsText=(TextView)view.findViewById(R.id.seconds_text);
			minutesText=(TextView)view.findViewById(R.id.minutes_text);
			winnerBingoText=(TextView)view.findViewById(R.id.txt_bingo_main_fragment_winnerbingo);
			winnerText=(TextView)view.findViewById(R.id.txt_bingo_main_fragment_winner);
			
			// For example, a display 1080 pixels wide gives winnerText a width of 216 pixels.
			double longLen = (displayWidth*0.2);
			winnerText.setWidth((int)longLen);
			winAmountLabel=(TextView)view.findViewById(R.id.txt_bingo_main_fragment_winar_ammount_label);
			durationText=(TextView)view.findViewById(R.id.txt_duration_text);
			scrollLayout =(ScrollView) view.findViewById(R.id.bingo_scoll_layout);
		    howItWorksText=(TextView)view.findViewById(R.id.txt_bingo_main_fragment_howitworks);
		    purchaseButton=(Button)view.findViewById(R.id.purchase_card);
		    claimButton = (Button)view.findViewById(R.id.bingo_claim_button);
			numberGrid = (GridView) view.findViewById(R.id.bingo_number_items);
			selectedCardGrid = (GridView) view.findViewById(R.id.bingo_selected_card_items);
			card1Grid = (GridView) view.findViewById(R.id.first_card_items);
			card2Grid = (GridView) view.findViewById(R.id.second_card_items);
			card3Grid = (GridView) view.findViewById(R.id.third_card_items);
			card4Grid = (GridView) view.findViewById(R.id.fourth_card_items);
			card5Grid = (GridView) view.findViewById(R.id.fifth_card_items);
			card6Grid = (GridView) view.findViewById(R.id.sixth_card_items);
			previousImage = (ImageView)view.findViewById(R.id.previous);
			nextImage = (ImageView)view.findViewById(R.id.next);
			cardScroll = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
			final RelativeLayout card1Layout = (RelativeLayout) view.findViewById(R.id.bingo_card1_layout);
			final RelativeLayout card2Layout = (RelativeLayout) view.findViewById(R.id.bingo_card2_layout);
			final RelativeLayout card3Layout = (RelativeLayout) view.findViewById(R.id.bingo_card3_layout);
			final RelativeLayout card4Layout = (RelativeLayout) view.findViewById(R.id.bingo_card4_layout);
			final RelativeLayout card5Layout =(RelativeLayout) view.findViewById(R.id.bingo_card5_layout);
			final RelativeLayout card6Layout =(RelativeLayout) view.findViewById(R.id.bingo_card6_layout);
			greenLine = (LinearLayout) view.findViewById(R.id.green_line);
			
			// & evaluates both sides but gives the same result as &&. Only screens narrower than
			// 480 and shorter than 800 get the 20-pixel left margins on cards two to six.
			boolean smallUI = screenWidth<480 & screenHeight<800;
			if(smallUI) 
			{
					 ViewGroup.MarginLayoutParams c2Margin = (ViewGroup.MarginLayoutParams) card2Layout.getLayoutParams();
					 ViewGroup.MarginLayoutParams c3Margin = (ViewGroup.MarginLayoutParams) card3Layout.getLayoutParams();
					 ViewGroup.MarginLayoutParams c4Margin = (ViewGroup.MarginLayoutParams) card4Layout.getLayoutParams();
					 ViewGroup.MarginLayoutParams c5Margin = (ViewGroup.MarginLayoutParams) card5Layout.getLayoutParams();
					 ViewGroup.MarginLayoutParams c6Margin = (ViewGroup.MarginLayoutParams) card6Layout.getLayoutParams();
					 c2Margin.leftMargin = 20;
					 c3Margin.leftMargin = 20;
					 c4Margin.leftMargin = 20;
					 c5Margin.leftMargin = 20;
					 c6Margin.leftMargin = 20;
					 // requestLayout makes the changed margins take effect.
					 card2Layout.requestLayout();
					 card3Layout.requestLayout();
					 card4Layout.requestLayout();
					 card5Layout.requestLayout();
					 card6Layout.requestLayout();	 
			}
			// Shows the card and game descriptions, joined by a newline. Before fetchGameInfo
			// replies, these come from the empty BingoLabels that initDependencies created.
			greenLine.setOnClickListener(new View.OnClickListener() 
			  {
			    @Override
			    public void onClick(View v) {
			    	AppUtils.showHtmlDialog(context, bingoResult.getKaartenDescription()+"\n"+bingoResult.getSpelDescription());
			    }
			  });
		
			// Scans from card six down, finds the highest-numbered card with any part on screen
			// and scrolls to the card before it; when only card one is visible, nothing happens.
			previousImage.setOnClickListener(new View.OnClickListener() {
			    
			    @Override
			    public void onClick(View v) 
			    {
			    	Rect visibleRect = new Rect();
			    	
			    	// getLocalVisibleRect below writes into this rectangle, and each call returns
			    	// whether any part of that card is unclipped.
			    	cardScroll.getHitRect(visibleRect);
					// Below API 11 the scroll view jumps; from API 11 on, ViewAnimations scrolls
					// smoothly to the same position.
					if(android.os.Build.VERSION.SDK_INT<11)
					{
						if(card6Layout.getLocalVisibleRect(visibleRect))
						{
							cardScroll.scrollTo(card5Layout.getLeft(), card5Layout.getTop());
						}
						else if(card5Layout.getLocalVisibleRect(visibleRect))
						{
							cardScroll.scrollTo(card4Layout.getLeft(), card4Layout.getTop());
							
						}
						else if(card4Layout.getLocalVisibleRect(visibleRect))
						{
							cardScroll.scrollTo(card3Layout.getLeft(), card3Layout.getTop());
							
						}
						else if(card3Layout.getLocalVisibleRect(visibleRect))
						{
							cardScroll.scrollTo(card2Layout.getLeft(), card2Layout.getTop());
							
						}
						else if(card2Layout.getLocalVisibleRect(visibleRect))
						{
							cardScroll.scrollTo(card1Layout.getLeft(), card1Layout.getTop());
							
						}
					}
					else
					{
						if(card6Layout.getLocalVisibleRect(visibleRect))
						{
							ViewAnimations.smoothScrollTo(card5Layout.getLeft(), card5Layout.getTop(), cardScroll);
							
						}
						else if(card5Layout.getLocalVisibleRect(visibleRect))
						{
							ViewAnimations.smoothScrollTo(card4Layout.getLeft(), card4Layout.getTop(), cardScroll);
							
						}
						else if(card4Layout.getLocalVisibleRect(visibleRect))
						{
							ViewAnimations.smoothScrollTo(card3Layout.getLeft(), card3Layout.getTop(), cardScroll);
							
						}
						else if(card3Layout.getLocalVisibleRect(visibleRect))
						{
							ViewAnimations.smoothScrollTo(card2Layout.getLeft(), card2Layout.getTop(), cardScroll);
							
						}
						else if(card2Layout.getLocalVisibleRect(visibleRect))
						{
							ViewAnimations.smoothScrollTo(card1Layout.getLeft(), card1Layout.getTop(), cardScroll);
							
						}
					}
			       
			    }
			});
			
			// Mirrors the previous arrow: it scans from card one up, finds the lowest-numbered
			// visible card and scrolls to the card after it; when only card six is visible,
			// nothing happens.
			nextImage.setOnClickListener(new View.OnClickListener()
			{
			    
			    @Override
			    public void onClick(View v) 
			    {
			    	Rect visibleRect = new Rect();
			    	
			    	cardScroll.getHitRect(visibleRect);
			    	 if(android.os.Build.VERSION.SDK_INT<11)
			    	 {
						    if(card1Layout.getLocalVisibleRect(visibleRect))
						    {
								cardScroll.scrollTo(card2Layout.getLeft(), card2Layout.getTop());
								
						    }
						 else if(card2Layout.getLocalVisibleRect(visibleRect))
						 {
							 cardScroll.scrollTo(card3Layout.getLeft(), card3Layout.getTop());
						 }
						 else if(card3Layout.getLocalVisibleRect(visibleRect))
						 {
							 cardScroll.scrollTo(card4Layout.getLeft(), card4Layout.getTop());
						 }
						 else if(card4Layout.getLocalVisibleRect(visibleRect))
						 {
							 cardScroll.scrollTo(card5Layout.getLeft(), card5Layout.getTop());
							
						 }
						 else if(card5Layout.getLocalVisibleRect(visibleRect))
						 {
								cardScroll.scrollTo(card6Layout.getLeft(), card6Layout.getTop());
								
						 }
			    	 }
			    	 else
			    	 {
			    		 if(card1Layout.getLocalVisibleRect(visibleRect))
						    {
			    			 ViewAnimations.smoothScrollTo(card2Layout.getLeft(), card2Layout.getTop(), cardScroll);	
			    		 }
						 else if(card2Layout.getLocalVisibleRect(visibleRect))
						 {
							 ViewAnimations.smoothScrollTo(card3Layout.getLeft(), card3Layout.getTop(), cardScroll);
						 }
						 else if(card3Layout.getLocalVisibleRect(visibleRect))
						 {
							 ViewAnimations.smoothScrollTo(card4Layout.getLeft(), card4Layout.getTop(), cardScroll);
						 }
						 else if(card4Layout.getLocalVisibleRect(visibleRect))
						 {
							 ViewAnimations.smoothScrollTo(card5Layout.getLeft(), card5Layout.getTop(), cardScroll);
							 
						 }
						 else if(card5Layout.getLocalVisibleRect(visibleRect))
						 {
							 ViewAnimations.smoothScrollTo(card6Layout.getLeft(), card6Layout.getTop(), cardScroll);
							 
						 }
			    	 }
					  
			     }
		       });
	 }
	/**
	 * claimBingo calls this to post the claim form (user id, iteration id, API key, OS string and
	 * a fixed subpartner value) through postForm. The reply's status and message go into
	 * apiResult, and for Success or Failure also into requestStatus and requestMessage.
	 * onPurchaseDone runs after every reply, including unparsable ones.
	 */
	protected void purchaseCard()
	{
		apiResult.message="";
		requestStatus="";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", ""+AppConfig.userId));
		nameValuePairs.add(new BasicNameValuePair("iterationid",""+iterationInfo.maxValue));
		nameValuePairs.add(new BasicNameValuePair("key", ApiConfig.apiKey));
		nameValuePairs.add(new BasicNameValuePair("os",AppUtils.getStringWithAppName(context,R.string.OS_STRING)));
		nameValuePairs.add(new BasicNameValuePair("subpartner", "115and"));
		
		bingoApi.postForm(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					
					JSONObject resJSON=new JSONObject(responseText);
					// The status is compared without regard to case, so "success" and "SUCCESS"
					// both count.
					if(resJSON.getString("status").equalsIgnoreCase("Success"))
					{
						apiResult.message=resJSON.getString("message");
						requestStatus=resJSON.getString("status");
						requestMessage=resJSON.getString("message");
						apiResult.status=ResultStatus.SUCCESS;
						
					}
					else if(resJSON.getString("status").equalsIgnoreCase("Failure"))
					{
						apiResult.status=ResultStatus.FAILURE;
						apiResult.message=resJSON.getString("message");
						requestStatus=resJSON.getString("status");
						requestMessage=resJSON.getString("message");
					}
					else 
					{
						apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
						apiResult.message=resJSON.getString("message");
					}
					
				}
				catch (Exception e) 
				{
					// A reply that is not JSON, or that lacks status or message, lands here and
					// leaves requestStatus empty, so onPurchaseDone shows requestMessage instead
					// of the win view.
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}
				
				onPurchaseDone();
				
			}
			
		}, nameValuePairs);
	}	
	/**
	 * Sends the tapped cell's number, its cell key and the iteration id through fetchRecord.
	 * params[0] is the cell index and is stored only when the server reports success.
	 * markCardSelected runs after every reply, closing the dialog and applying the mark.
	 */
	protected void submitNumber(int... params) 
	{
		apiResult.message="";
		requestStatus="";

		bingoApi.fetchRecord(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					
					JSONObject resJSON=new JSONObject(responseText);
					if(resJSON.getString("status").equalsIgnoreCase("Success"))
					{
						apiResult.status=ResultStatus.SUCCESS;
						// params is read inside the callback, so the stored index is the one this
						// request was started with.
						selectedIndex = params[0];
						requestStatus = "Success";
					}
					else if(resJSON.getString("status").equalsIgnoreCase("Failure"))
					{
						apiResult.status=ResultStatus.FAILURE;
					}
					else 
					{
						apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					}
					
				}
				catch (Exception e) 
				{
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}
				
				markCardSelected();
			}
			
		}, selectedNumber,selectedCellKey,iterationInfo.maxValue);
	}
	/**
	 * First link of the load chain: reads the iteration settings into iterationInfo and the data
	 * store, then calls fetchGameInfo after every outcome, so the chain continues even after a
	 * failure.
	 */
	protected void fetchIterationInfo()
	{		
		apiResult.message="";
		bingoApi.fetchSettings(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					JSONObject resJSON=new JSONObject(responseText);
					String replyStatus = AppUtils.getSafeString(resJSON, "status");
					if(replyStatus.equalsIgnoreCase("failure")||replyStatus.equalsIgnoreCase("error"))
					{
						AppUtils.showAlertDialog(context, AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
						apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					}
					else
					{
						apiResult.status=ResultStatus.SUCCESS;
						// The fields are assigned in order, so a value that fails to parse throws
						// into the catch and leaves that field and every later one at its previous
						// value. maxValue is the iteration id that all later requests use.
						iterationInfo.rate = Float.parseFloat(AppUtils.getSafeString(resJSON, "price"));
						iterationInfo.minValue = Integer.parseInt(AppUtils.getSafeString(resJSON, "prize"));
						iterationInfo.total = Integer.parseInt(AppUtils.getSafeString(resJSON, "status"));
						iterationInfo.count = Integer.parseInt(AppUtils.getSafeString(resJSON, "gameid"));
						iterationInfo.maxValue = Integer.parseInt(AppUtils.getSafeString(resJSON, "iterationid"));
						iterationInfo.label = AppUtils.getSafeString(resJSON,"date_created");
						iterationInfo.description  = AppUtils.getSafeString(resJSON,"date_updated");
						// Saving comes after every field has parsed, so the store only receives a
						// fully parsed set of settings.
						dataStore.saveUserBingoInfo(iterationInfo);
						iterationFetched = true;
					}			
				}				
				catch(Exception e) 
				{
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}	
				fetchGameInfo();			
			}
			
		});		
	}
	/**
	 * Second link: fetches the screen's texts and, on an explicit "Success", replaces bingoResult
	 * from the reply's data object and writes the texts into the views. fetchDrawState follows
	 * after every outcome.
	 */
	protected void fetchGameInfo()
	{		
		apiResult.message="";
		bingoApi.fetchBingo(new CompletionListener() 
		{

			@Override
			public void onComplete(Object result) 
		{
			String responseText=(String)result;
			try 
			{
				JSONObject resJSON=new JSONObject(responseText);
				String replyStatus = AppUtils.getSafeString(resJSON, "status");
				if(replyStatus.equalsIgnoreCase("failure")||replyStatus.equalsIgnoreCase("error"))
				{
					AppUtils.showAlertDialog(context, AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
				}
				else
				{
					// A status other than failure, error or success changes nothing and keeps the
					// previous labels.
					if(replyStatus.equalsIgnoreCase("Success"))
					{
					apiResult.status=ResultStatus.SUCCESS;
					bingoResult = BingoLabels.fromJson(resJSON.getJSONObject("data"));
					bindGameInfo();
					}		
					
				}				
			} catch(Exception e) 
			{
				apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
				e.printStackTrace();
			}	
			fetchDrawState();
			}			
		});		
	}
	/**
	 * Third link: reads the current draw for the iteration id in iterationInfo.maxValue into
	 * gameState and saves it, then calls fetchCardSet after every outcome.
	 */
	protected void fetchDrawState()
	{			
		bingoApi.fetchById(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					JSONObject resJSON=new JSONObject(responseText);
					String replyStatus = AppUtils.getSafeString(resJSON, "status");
					if(replyStatus.equalsIgnoreCase("failure")||replyStatus.equalsIgnoreCase("error"))
					{
						AppUtils.showAlertDialog(context, AppUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
						// A failure here records FAILURE rather than SOME_THING_WENT_WRONG, unlike
						// the two earlier links.
						apiResult.status=ResultStatus.FAILURE;
					}
					else
					{
						apiResult.status=ResultStatus.SUCCESS;
					// gameState feeds the rest of the screen: winnerId with sec or nextIteration
					// picks the timer, todayNums and totalDrawn fill the boards, and isCashed
					// locks the buttons and triggers fetchWinner.
					gameState.iterationId = AppUtils.getInt(resJSON,"iterationid");
					gameState.gameId =  AppUtils.getInt(resJSON,"gameid");
					gameState.winnerId = AppUtils.getInt(resJSON,"winnerid");
					gameState.winDate = AppUtils.getSafeString(resJSON,"windate");
					gameState.todayNums = AppUtils.getSafeString(resJSON,"today_nums");
					gameState.isCashed = AppUtils.getInt(resJSON,"is_cashed");
					gameState.totalDrawn  = AppUtils.getSafeString(resJSON,"total_drawn");
					gameState.dateCreated =AppUtils.getSafeString(resJSON,"date_created");
					gameState.sec = AppUtils.getSafeString(resJSON,"sec");
					gameState.nextIteration = AppUtils.getSafeString(resJSON,"nextiteration");
				dataStore.saveBingoSpecifcIteration(gameState);
				}				
			}
			catch (Exception e) 
			{
				apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
				e.printStackTrace();
			}	
			fetchCardSet();				
		   }
		   
		}, iterationInfo.maxValue);
	}
	/**
	 * Opens a non-cancelable dialog and starts the load chain; the dialog stays open until
	 * onCardSetLoaded closes it at the end of the chain.
	 */
	protected void showLoadingAndFetch()
	{
		
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(AppUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		
		fetchIterationInfo();
	}
	/**
	 * Last link of both the first load and a card purchase: fetches the player's cards for the
	 * iteration, saves them and then calls onCardSetLoaded after every outcome.
	 */
	protected void fetchCardSet() 
	{
		cardSet=new CardSet();
		bingoApi.fetchByStore(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					// Reset to 1 on every reply, so a "0" from an earlier load does not stick.
					iterationStatus = 1;
					// "0" is not a JSON object, so after iterationStatus becomes 0 the parse below
					// throws and the catch records an error; onCardSetLoaded then uses the 0 to
					// show empty cards.
					if(responseText.equals("0"))
					{
						iterationStatus = Integer.parseInt(responseText);						
					}
					JSONObject resJSON=new JSONObject(responseText);
					apiResult.status=ResultStatus.SUCCESS;
					cardSet = new CardSet();
					cardSet.card1 = resJSON.getString("card1");
					cardSet.card2 = resJSON.getString("card2");
					cardSet.card3 = resJSON.getString("card3");
					cardSet.card4 = resJSON.getString("card4");
					cardSet.card5 = resJSON.getString("card5");
					cardSet.card6 = resJSON.getString("card6");
					cardSet.isFree = resJSON.getInt("is_free");
					cardSet.selectedNums = resJSON.getString("selected_nums");
					dataStore.saveBingoCardDetail(cardSet);

				}
				catch (Exception e) 
				{
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}
				
				onCardSetLoaded();				
			 }			
		}, iterationInfo.maxValue);
		
	}
	/**
	 * Opens requestDialog and then submits the tapped cell. markCardSelected closes the dialog
	 * when the reply arrives, so the dialog must exist before submitNumber runs.
	 */
	protected void purchaseSelectedNumber(int... params) 
	{
		requestDialog = new ProgressDialog(context);
		requestDialog.setMessage(AppUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		requestDialog.setIndeterminate(true);
		requestDialog.setCancelable(false);
		requestDialog.show();
				submitNumber(params);
		
	}

	/**
	 * Runs after the purchase check. On success it reloads the cards, and the reload's
	 * onCardSetLoaded closes purchaseDialog; otherwise it closes the dialog here and shows the
	 * server's message.
	 */
	protected void onCardsFetched() 
	{	
		if(requestStatus.equals("Success"))
		{
			fetchCardSet();
		}
		
		else
		{
			if(purchaseDialog.isShowing())
			{
				purchaseDialog.dismiss();
			}
			AppUtils.showDialog(context, apiResult.message);

		}
	}
	/**
	 * Final step of a card load: parses the cards, rebuilds the drawn board, installs the adapters
	 * and starts the timer, then closes whichever progress dialog is open.
	 */
	protected void onCardSetLoaded() 
	{
		// With iterationStatus 0, every card string is empty, so each card parses to 25 empty
		// cells, activeCardCount stays 0 and setupNumberGrid switches on noCardsMode.
		if(iterationStatus==0)
		{
			cardSet = new CardSet();
			cardSet.card1 = "";
			cardSet.card2 = "";
			cardSet.card3 = "";
			cardSet.card4 = "";
			cardSet.card5 = "";
			cardSet.card6 = "";
			cardSet.isFree=0;
			cardSet.selectedNums = "";	
			parseCardSet(cardSet);
		}
		else
		{
		parseCardSet(cardSet);
		}
		// updateWinnerView runs from fetchWinner's callback, not here, after the reply for the
		// winner id arrives.
		if(gameState.isCashed==1)
		{
			fetchWinner();
			setupNumberGrid(gameState);
		}
		else
		{
			setupNumberGrid(gameState);
		}
		// Must follow setupNumberGrid, which sets the noCardsMode, todayNumbers and drawnFlags
		// that are read here.
		setupGridAdapters();
		try
		{
			// During the first load loadingDialog is showing and gets closed; after a purchase it
			// has already been closed, so purchaseDialog is closed instead.
			if(loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			else
			{
				if(purchaseDialog.isShowing())
				{
					purchaseDialog.dismiss();
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	/**
	 * Replaces the game area with the result: the info line, board, arrows and both buttons are
	 * hidden. When winnerId equals AppConfig.userId the winner image and message appear; otherwise
	 * the pause image appears.
	 */
	protected void updateWinnerView() 
	{
		if(winnerId==AppConfig.userId)
		{
			winLoseLayout.setVisibility(View.VISIBLE);
			winLoseImage.setImageResource(R.drawable.winner_layout_image);
			ViewAnimations.hide(greenLine);
			ViewAnimations.hide(scrollLayout);
			ViewAnimations.hide(purchaseButton);
			ViewAnimations.hide(previousImage);
			ViewAnimations.hide(nextImage);
			ViewAnimations.hide(claimButton);
			winnerBingoText.setVisibility(View.VISIBLE);
			winnerText.setVisibility(View.VISIBLE);
			winnerText.setText(bingoResult.getWinMessage());
			
		}
		 else
		 {
			 ViewAnimations.hide(greenLine);
			 ViewAnimations.hide(scrollLayout);
			 ViewAnimations.hide(purchaseButton);
			 ViewAnimations.hide(previousImage);
			 ViewAnimations.hide(nextImage);
			 ViewAnimations.hide(claimButton);
			 winLoseLayout.setVisibility(View.VISIBLE);
			 winnerBingoText.setVisibility(View.GONE);
			 winnerText.setVisibility(View.VISIBLE);
			 // The lost text is set, but the last line hides winnerText, so only the image and its
			 // layout show.
			 winnerText.setText(bingoResult.getLost());
			 winLoseImage.setImageResource(R.drawable.bingo_pause);
			 winnerText.setVisibility(View.GONE);
		 }
	}

	 /**
	  * Completion of the claim post: closes the progress dialogs, then on success shows the winner
	  * image as the layout background, or otherwise shows the server's message.
	  */
	 protected void onPurchaseDone()
	  {
		 try 
		 {
			 if(requestDialog!=null&&requestDialog.isShowing())
			 {
			        requestDialog.dismiss();		           
			 }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 // Each dismissal has its own try, so an exception from the first cannot skip the second.
		 try 
		 {
			 if(requestDialog!=null&&loadingDialog.isShowing())
			 {
			        loadingDialog.dismiss();		           
			 }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }

		   if(requestStatus.equalsIgnoreCase("Success"))
		   {
			   winLoseLayout.setVisibility(View.VISIBLE);
			   winLoseLayout.setBackgroundResource(R.drawable.winner_layout_image);


		   }
		   else
		   {
			   AppUtils.showDialog(context, requestMessage);
		   }
		   
	  }
	 /**
	  * Completion of a cell submission: closes requestDialog and, on success, marks selectedIndex
	  * on the card whose flag the click listener set, then rebuilds that card's adapter so the
	  * grid redraws.
	  */
	 protected void markCardSelected()
	 {
		 if(requestDialog.isShowing())
		 {
			 requestDialog.dismiss();
		 }
		 if(requestStatus.equals("Success"))
		 {
			 if(card1Selected)
			 {
				 card1Items.get(selectedIndex).enabled = true;
				 // Setting a new adapter on the same list makes the grid rebuild every cell view.
				 card1Adapter = new BingoCardAdapter(context, card1Items);
				 card1Grid.setAdapter(card1Adapter);
				 card1Adapter.notifyDataSetChanged();
						
			 }
			 else if(card2Selected)
			 {
				 card2Items.get(selectedIndex).enabled = true;
				 card2Adapter = new BingoCardAdapter(context, card2Items);
				 card2Grid.setAdapter(card2Adapter);
				 card2Adapter.notifyDataSetChanged();
				
			 }
			 else if(card3Selected)
			 {
				 card3Items.get(selectedIndex).enabled = true;
				 card3Adapter = new BingoCardAdapter(context, card3Items);
				 card3Grid.setAdapter(card3Adapter);
				 card3Adapter.notifyDataSetChanged();
				
			 }
			 else if(card4Selected)
			 {
				 card4Items.get(selectedIndex).enabled = true;
				 card4Adapter = new BingoCardAdapter(context, card4Items);
				 card4Grid.setAdapter(card4Adapter);
				 card4Adapter.notifyDataSetChanged();
				
			 }
			 else if(card5Selected)
			 {
				 card5Items.get(selectedIndex).enabled = true;
				 card5Adapter = new BingoCardAdapter(context, card5Items);
				 card5Grid.setAdapter(card5Adapter);
				 card5Adapter.notifyDataSetChanged();
					
			 }
			 else if(card6Selected)
			 {
				 card6Items.get(selectedIndex).enabled = true;
				 card6Adapter = new BingoCardAdapter(context, card6Items);
				 card6Grid.setAdapter(card6Adapter);
				 card6Adapter.notifyDataSetChanged();
					
			 }
		 }
	 }
	 
	 /**
	  * Opens purchaseDialog and asks the server whether a card may be bought; the dialog stays
	  * open through onCardsFetched and, on success, through the card reload.
	  */
	 protected void startPurchase() 
	 {
		 purchaseDialog = new ProgressDialog(context);
		 purchaseDialog.setMessage(AppUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
		 purchaseDialog.setIndeterminate(true);
		 purchaseDialog.setCancelable(false);
		 purchaseDialog.show();
		 
		 checkCardPurchase();
	}
	 /**
	  * Writes the fetched labels into the views. It runs inside fetchGameInfo's callback, after
	  * fetchIterationInfo has set iterationInfo.minValue.
	  */
	 protected void bindGameInfo()
	 {
		  	purchaseButton.setText(bingoResult.getBuyCard());
			bottomNumberText.setText(bingoResult.getNumberDescription());
			String sourceString= bingoResult.getWinnerPrize();
			// For example, "Win //ICOIN coins" with a minValue of 500 becomes "Win 500 coins", and
			// the string is then rendered as HTML.
			if(sourceString.contains("//ICOIN"))
			{
				sourceString = sourceString.replace("//ICOIN", Integer.toString(iterationInfo.minValue));
			}

			Spanned result = null;
			// From Android N on, the fromHtml overload with a flag is used; older versions only
			// have the single-argument form.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
			{
				result = Html.fromHtml(sourceString, Html.FROM_HTML_MODE_LEGACY);
			} else 
			{
				result = Html.fromHtml(sourceString);
			}		
			winAmountLabel.setText(result);
			howItWorksText.setText(bingoResult.getHowButton());
			winnerBingoText.setText(bingoResult.getBtnText());
			durationText.setText(bingoResult.getTime());
	 }
	 /**
	  * Hides two items of the host's menu while this screen shows; setHasOptionsMenu in
	  * onCreateView makes the framework call this.
	  */
	 @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
     {
          super.onCreateOptionsMenu(menu, inflater);
          menu.findItem(R.id.sort_button_shop).setVisible(false); 
          menu.findItem(R.id.menu_button_crown).setVisible(false); 
  
     }

	
	
	/**
	 * Order matters here: initDependencies sets the context and screen size that bindViews uses,
	 * and the listeners are attached before showLoadingAndFetch starts the request chain.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{	
		View view=inflater.inflate(R.layout.bingo_main_fragment, container, false);
		this.setHasOptionsMenu(true);
		initDependencies();
		bindViews(view);
		// The profile is read once and captured by the buy listener, which checks its balance on
		// each tap.
		final UserProfile profile = dataStore.getUserData();
		 purchaseButton.setOnClickListener(new View.OnClickListener() 
		 {
					@Override
					public void onClick(View arg0) 
					{
						// Once the iteration is cashed, the buy, claim and cell handlers all
						// return without doing anything.
						if (BingoMainFragment.this.gameState.isCashed==1)
							return;
						// The balance must be greater than 0.50, and six active cards is the
						// limit. For example, a balance of exactly 0.50 shows the
						// not-enough-balance message.
						if (profile.getBalance() > 0.50)
						{
							if (BingoMainFragment.this.activeCardCount == 6) 
							{
								AppUtils.showDialog(context,
										bingoResult.getCardLimitExceeded());
							} else {
								BingoMainFragment.this.startPurchase();
								
							}
						} else {
							AppUtils.showDialog(context,
									bingoResult.getNotEnoughSaldo());
						}
					}
				});
		 
		 claimButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 if(gameState.isCashed==1)
	    		 return;
			 checkBingo();
			}
		});
		 // a cell can only be marked when its number has been drawn and it is not marked yet
		 card1Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card1Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card1Items.get(arg2).text);
					 // The key counts cells from one, so position 7 gives "c1n8", matching the -1
					 // in parseCardSet.
					 selectedCellKey = "c1"+"n"+(arg2+1);
					 
				 // totalDrawn is split on each tap, so a tap sees the draw state of the last load;
				 // the cell is submitted only when its value appears in that list.
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card1Items.get(arg2).enabled)
							 return;
						 card1Selected = true;
						 card2Selected = false;
						 card3Selected = false;
						 card4Selected = false;
						 card5Selected = false;
						 card6Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
								 
				 }				
			}
		 });
		 
		 // Same checks as card one, using keys "c2n<cell>" and card two's selection flag.
		 card2Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card2Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card2Items.get(arg2).text);
					 selectedCellKey = "c2"+"n"+(arg2+1);
					 
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card2Items.get(arg2).enabled)
							 return;
						 card2Selected = true;
						 card1Selected = false;
						 card3Selected = false;
						 card4Selected = false;
						 card5Selected = false;
						 card6Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
				}
									
			}
		 });
		 // Same checks as card one, using keys "c3n<cell>" and card three's selection flag.
		 card3Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card3Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card3Items.get(arg2).text);
					 selectedCellKey = "c3"+"n"+(arg2+1);
					 
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card3Items.get(arg2).enabled)
							 return;
						 card3Selected = true;
						 card1Selected = false;
						 card2Selected = false;
						 card4Selected = false;
						 card5Selected = false;
						 card6Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
				 }						
			}
		 });
		 // Same checks as card one, using keys "c4n<cell>" and card four's selection flag.
		 card4Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card4Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card4Items.get(arg2).text);
					 selectedCellKey = "c4"+"n"+(arg2+1);
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card4Items.get(arg2).enabled)
							 return;
						 card4Selected = true;
						 card1Selected = false;
						 card2Selected = false;
						 card3Selected = false;
						 card5Selected = false;
						 card6Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
				}									
			}
		 });
		 // Same checks as card one, using keys "c5n<cell>" and card five's selection flag.
		 card5Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card5Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card5Items.get(arg2).text);
					 selectedCellKey = "c5"+"n"+(arg2+1);
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card5Items.get(arg2).enabled)
							 return;
						 card5Selected = true;
						 card1Selected = false;
						 card2Selected = false;
						 card3Selected = false;
						 card4Selected = false;
						 card6Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
				}									
			}
		 });
		 // Same checks as card one, using keys "c6n<cell>" and card six's selection flag.
		 card6Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) 
			{
				 if(gameState.isCashed==1)
		    		 return;
				 if(true)
				 {
					 if(card6Items.get(arg2).text.equals(""))
						 return;
					 selectedNumber = Integer.parseInt(card6Items.get(arg2).text);
					 selectedCellKey = "c6"+"n"+(arg2+1);
				 ArrayList<String> drawn=new ArrayList<String>(Arrays.asList(gameState.totalDrawn.split(",")));
				 for(int k=0;k<drawn.size();k++)
				 {

					 if(drawn.get(k).equals(""+selectedNumber))
					 {
						 if(card6Items.get(arg2).enabled)
							 return;
						 card6Selected = true;
						 card1Selected = false;
						 card2Selected = false;
						 card3Selected = false;
						 card4Selected = false;
						 card5Selected = false;
						 purchaseSelectedNumber(arg2);
					 }
				}
				}								
			}
		 });
		 // Started last, after every listener is attached; the card lists are built only when this
		 // chain reaches onCardSetLoaded.
		 showLoadingAndFetch();
		 
		return view;
	}
	// a bingo is any fully marked row (h), column (v) or diagonal (d) on one of the six 5x5 cards
	public void checkBingo()
	{
		// Each flag starts true and is cleared at the first unmarked cell of its line, so it stays
		// true only when all five cells are marked. All six lists need at least 25 cells, which
		// parseCardSet's padding provides.
		boolean c1h1 = true,c1h2 = true,c1h3 = true,c1h4 = true,c1h5 = true;
	    boolean c2h1 = true,c2h2 = true,c2h3 = true,c2h4 = true,c2h5 = true; 
	    boolean c3h1 = true,c3h2 = true,c3h3 = true,c3h4 = true,c3h5 = true; 
		boolean c4h1 = true,c4h2 = true,c4h3 = true,c4h4 = true,c4h5 = true;
		boolean c5h1 = true,c5h2 = true,c5h3 = true,c5h4 = true,c5h5 = true;
		boolean c6h1 = true,c6h2 = true,c6h3 = true,c6h4 = true,c6h5 = true;
	
		boolean c1v1 = true,c1v2 = true,c1v3 = true,c1v4 = true,c1v5 = true;
		boolean c2v1 = true,c2v2 = true,c2v3 = true,c2v4 = true,c2v5 = true;
		boolean c3v1 = true,c3v2 = true,c3v3 = true,c3v4 = true,c3v5 = true;
		boolean c4v1 = true,c4v2 = true,c4v3 = true,c4v4 = true,c4v5 = true;
		boolean c5v1 = true,c5v2 = true,c5v3 = true,c5v4 = true,c5v5 = true;
		boolean c6v1 = true,c6v2 = true,c6v3 = true,c6v4 = true,c6v5 = true;

		boolean c1d1 = true,c1d2 = true;
		boolean c2d1 = true,c2d2 = true;
		boolean c3d1 = true,c3d2 = true;
		boolean c4d1 = true,c4d2 = true;
		boolean c5d1 = true,c5d2 = true;
		boolean c6d1 = true,c6d2 = true;
		
		// Column j holds indexes j, j+5, j+10, j+15 and j+20; for the first column the loop visits
		// 0, 5, 10, 15 and 20, then stops at 25.
		for(int i=0;i<21;i+=5)
		{
			if(!card1Items.get(i).enabled)
			{
				c1v1 = false;
				break;
			}
		}
		for(int i=0;i<21;i+=5)
		{
			if(!card2Items.get(i).enabled)
			{
				c2v1 = false;
				break;
			}
		}
		for(int i=0;i<21;i+=5)
		{
			if(!card3Items.get(i).enabled)
			{
				c3v1 = false;
				break;
			}
		}
		for(int i=0;i<21;i+=5)
		{
			if(!card4Items.get(i).enabled)
			{
				c4v1 = false;
				break;
			}
		}
		for(int i=0;i<21;i+=5)
		{
			if(!card5Items.get(i).enabled)
			{
				c5v1 = false;
				break;
			}
		}
		for(int i=0;i<21;i+=5)
		{
			if(!card6Items.get(i).enabled)
			{
				c6v1 = false;
				break;
			}
		}
		
		// Second column: indexes 1, 6, 11, 16 and 21.
		for(int i=1;i<22;i+=5)
		{
			if(!card1Items.get(i).enabled)
			{
				c1v2 = false;
				break;
			}
		}
		for(int i=1;i<22;i+=5)
		{
			if(!card2Items.get(i).enabled)
			{
				c2v2 = false;
				break;
			}
		}
		for(int i=1;i<22;i+=5)
		{
			if(!card3Items.get(i).enabled)
			{
				c3v2 = false;
				break;
			}
		}
		for(int i=1;i<22;i+=5)
		{
			if(!card4Items.get(i).enabled)
			{
				c4v2 = false;
				break;
			}
		}
		for(int i=1;i<22;i+=5)
		{
			if(!card5Items.get(i).enabled)
			{
				c5v2 = false;
				break;
			}
		}
		for(int i=1;i<22;i+=5)
		{
			if(!card6Items.get(i).enabled)
			{
				c6v2 = false;
				break;
			}
		}
		
		for(int i=2;i<23;i+=5)
		{
			if(!card1Items.get(i).enabled)
			{
				c1v3 = false;
				break;
			}
		}
		for(int i=2;i<23;i+=5)
		{
			if(!card2Items.get(i).enabled)
			{
				c2v3 = false;
				break;
			}
		}
		for(int i=2;i<23;i+=5)
		{
			if(!card3Items.get(i).enabled)
			{
				c3v3 = false;
				break;
			}
		}
		for(int i=2;i<23;i+=5)
		{
			if(!card4Items.get(i).enabled)
			{
				c4v3 = false;
				break;
			}
		}
		for(int i=2;i<23;i+=5)
		{
			if(!card5Items.get(i).enabled)
			{
				c5v3 = false;
				break;
			}
		}
		for(int i=2;i<23;i+=5)
		{
			if(!card6Items.get(i).enabled)
			{
				c6v3 = false;
				break;
			}
		}
		
		for(int i=3;i<24;i+=5)
		{
			if(!card1Items.get(i).enabled)
			{
				c1v4 = false;
				break;
			}
		}
		for(int i=3;i<24;i+=5)
		{
			if(!card2Items.get(i).enabled)
			{
				c2v4 = false;
				break;
			}
		}
		for(int i=3;i<24;i+=5)
		{
			if(!card3Items.get(i).enabled)
			{
				c3v4 = false;
				break;
			}
		}
		for(int i=3;i<24;i+=5)
		{
			if(!card4Items.get(i).enabled)
			{
				c4v4 = false;
				break;
			}
		}
		for(int i=3;i<24;i+=5)
		{
			if(!card5Items.get(i).enabled)
			{
				c5v4 = false;
				break;
			}
		}
		for(int i=3;i<24;i+=5)
		{
			if(!card6Items.get(i).enabled)
			{
				c6v4 = false;
				break;
			}
		}
		
		for(int i=4;i<25;i+=5)
		{
			if(!card1Items.get(i).enabled)
			{
				c1v5 = false;
				break;
			}
		}
		for(int i=4;i<25;i+=5)
		{
			if(!card2Items.get(i).enabled)
			{
				c2v5 = false;
				break;
			}
		}
		for(int i=4;i<25;i+=5)
		{
			if(!card3Items.get(i).enabled)
			{
				c3v5 = false;
				break;
			}
		}
		for(int i=4;i<25;i+=5)
		{
			if(!card4Items.get(i).enabled)
			{
				c4v5 = false;
				break;
			}
		}
		for(int i=4;i<25;i+=5)
		{
			if(!card5Items.get(i).enabled)
			{
				c5v5 = false;
				break;
			}
		}
		for(int i=4;i<25;i+=5)
		{
			if(!card6Items.get(i).enabled)
			{
				c6v5 = false;
				break;
			}
		}
		
		// A row is five consecutive indexes: row r covers 5r to 5r+4, so the third row is 10 to
		// 14.
		for(int i=0;i<5;i++)
		{
			if(!card1Items.get(i).enabled)
			{
				c1h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card1Items.get(i).enabled)
			{
				c1h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card1Items.get(i).enabled)
			{
				c1h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card1Items.get(i).enabled)
			{
				c1h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card1Items.get(i).enabled)
			{
				c1h5 = false;
				break;
			}
		}
		
		for(int i=0;i<5;i++)
		{
			if(!card2Items.get(i).enabled)
			{
				c2h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card2Items.get(i).enabled)
			{
				c2h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card2Items.get(i).enabled)
			{
				c2h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card2Items.get(i).enabled)
			{
				c2h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card2Items.get(i).enabled)
			{
				c2h5 = false;
				break;
			}
		}
		
		for(int i=0;i<5;i++)
		{
			if(!card3Items.get(i).enabled)
			{
				c3h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card3Items.get(i).enabled)
			{
				c3h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card3Items.get(i).enabled)
			{
				c3h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card3Items.get(i).enabled)
			{
				c3h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card3Items.get(i).enabled)
			{
				c3h5 = false;
				break;
			}
		}
		
		for(int i=0;i<5;i++)
		{
			if(!card4Items.get(i).enabled)
			{
				c4h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card4Items.get(i).enabled)
			{
				c4h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card4Items.get(i).enabled)
			{
				c4h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card4Items.get(i).enabled)
			{
				c4h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card4Items.get(i).enabled)
			{
				c4h5 = false;
				break;
			}
		}
		
		for(int i=0;i<5;i++)
		{
			if(!card5Items.get(i).enabled)
			{
				c5h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card5Items.get(i).enabled)
			{
				c5h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card5Items.get(i).enabled)
			{
				c5h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card5Items.get(i).enabled)
			{
				c5h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card5Items.get(i).enabled)
			{
				c5h5 = false;
				break;
			}
		}
		for(int i=0;i<5;i++)
		{
			if(!card6Items.get(i).enabled)
			{
				c6h1 = false;
				break;
			}
		}
		for(int i=5;i<10;i++)
		{
			if(!card6Items.get(i).enabled)
			{
				c6h2 = false;
				break;
			}
		}
		for(int i=10;i<15;i++)
		{
			if(!card6Items.get(i).enabled)
			{
				c6h3 = false;
				break;
			}
		}
		for(int i=15;i<20;i++)
		{
			if(!card6Items.get(i).enabled)
			{
				c6h4 = false;
				break;
			}
		}
		for(int i=20;i<25;i++)
		{
			if(!card6Items.get(i).enabled)
			{
				c6h5 = false;
				break;
			}
		}
		// The main diagonal steps by 6: indexes 0, 6, 12, 18 and 24.
		for(int i=0;i<25;i+=6)
		{
			if(!card1Items.get(i).enabled)
			{
				c1d1 = false;
				break;
			}
		}
		for(int i=0;i<25;i+=6)
		{
			if(!card2Items.get(i).enabled)
			{
				c2d1 = false;
				break;
			}
		}
		for(int i=0;i<25;i+=6)
		{
			if(!card3Items.get(i).enabled)
			{
				c3d1 = false;
				break;
			}
		}
		for(int i=0;i<25;i+=6)
		{
			if(!card4Items.get(i).enabled)
			{
				c4d1 = false;
				break;
			}
		}
		for(int i=0;i<25;i+=6)
		{
			if(!card5Items.get(i).enabled)
			{
				c5d1 = false;
				break;
			}
		}
		for(int i=0;i<25;i+=6)
		{
			if(!card6Items.get(i).enabled)
			{
				c6d1 = false;
				break;
			}
		}
		// The other diagonal starts at the top-right corner and steps by 4: indexes 4, 8, 12, 16
		// and 20; the loop includes 20 and stops before 24.
		for(int i=4;i<=20;i+=4)
		{
			if(!card1Items.get(i).enabled)
			{
				c1d2 = false;
				break;
			}
		}
		for(int i=4;i<=20;i+=4)
		{
			if(!card2Items.get(i).enabled)
			{
				c2d2 = false;
				break;
			}
		}
		for(int i=4;i<=20;i+=4)
		{
			if(!card3Items.get(i).enabled)
			{
				c3d2 = false;
				break;
			}
		}
		for(int i=4;i<=20;i+=4)
		{
			if(!card4Items.get(i).enabled)
			{
				c4d2 = false;
				break;
			}
		}
		for(int i=4;i<=20;i+=4)
		{
			if(!card5Items.get(i).enabled)
			{
				c5d2 = false;
				break;
			}
		}
		for(int i=4;i<=20;i+=4)
		{
			if(!card6Items.get(i).enabled)
			{
				c6d2 = false;
				break;
			}
		}
	
		// A single true flag among the 72 (six cards, each with five rows, five columns and two
		// diagonals) is enough.
		if(c1v1||c2v1||c3v1||c4v1||c5v1||c6v1||c1v2||c2v2||c3v2||c4v2||c5v2||c6v2||c1v3||c2v3||c3v3||c4v3||c5v3||c6v3||c1v4||c2v4||c3v4||c4v4||c5v4||c6v4||c1v5||c2v5||c3v5||c4v5||c5v5||c6v5||c1h1||c1h2||c1h3||c1h4||c1h5||c2h1||c2h2||c2h3||c2h4||c2h5||c3h1||c3h2||c3h3||c3h4||c3h5||c4h1||c4h2||c4h3||c4h4||c4h5||c5h1||c5h2||c5h3||c5h4||c5h5||c6h1||c6h2||c6h3||c6h4||c6h5||c1d1||c2d1||c3d1||c4d1||c5d1||c6d1||c1d2||c2d2||c3d2||c4d2||c5d2||c6d2)
		{
			hasBingo = true;
		}
		else
		{
			hasBingo = false;
		}
		// A found bingo is posted through claimBingo; otherwise the card-fill message is shown and
		// nothing is sent.
		if(this.hasBingo)
		{
			
			claimBingo();
		}
		else
		{
			AppUtils.showDialog(context, bingoResult.getCardFillError());
		}
	}

/**
 * Asks the server through fetchList whether this user may buy a card for the iteration, with the
 * same form fields as the claim post. A success sets requestStatus, a failure stores the server's
 * message, and onCardsFetched runs after every reply.
 */
protected void checkCardPurchase() 
 {
		apiResult.message="";
		requestStatus="";
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(5);
		nameValuePairs.add(new BasicNameValuePair("userid", ""+AppConfig.userId));
		nameValuePairs.add(new BasicNameValuePair("iterationid",""+iterationInfo.maxValue));
		nameValuePairs.add(new BasicNameValuePair("key", ApiConfig.apiKey));
		nameValuePairs.add(new BasicNameValuePair("os",AppUtils.getStringWithAppName(context,R.string.OS_STRING)));
		nameValuePairs.add(new BasicNameValuePair("subpartner", "115and"));
		
		bingoApi.fetchList(new CompletionListener() {

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					
					JSONObject resJSON=new JSONObject(responseText);
					if(resJSON.getString("status").equalsIgnoreCase("Success"))
					{
						apiResult.status=ResultStatus.SUCCESS;
						requestStatus = "Success";
					}
					else if(resJSON.getString("status").equalsIgnoreCase("Failure"))
					{
						apiResult.status=ResultStatus.FAILURE;
						apiResult.message=resJSON.getString("message");
					}		
					else 
					{
						apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
						apiResult.message=resJSON.getString("message");
					}
					
				}
				catch(Exception e) 
				{
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}
				onCardsFetched();
				
			}
	     }, nameValuePairs);
  }
/**
 * Fetches the winner id for the iteration and then calls updateWinnerView after every outcome. On
 * a failed or unparsable reply, winnerId keeps its previous value, which is 0 until a winner has
 * been read.
 */
protected void fetchWinner() 
	{
		bingoApi.fetchItem(new CompletionListener() 
		{

			@Override
			public void onComplete(Object result) 
			{
				String responseText=(String)result;
				try 
				{
					JSONObject resJSON=new JSONObject(responseText);
					String replyStatus = AppUtils.getSafeString(resJSON, "status");
					if(replyStatus.equalsIgnoreCase("Success"))
					{
						winnerId = Integer.parseInt(AppUtils.getSafeString(resJSON, "winnerid"));
						apiResult.status=ResultStatus.SUCCESS;
					}
					else if(replyStatus.equalsIgnoreCase("Failure"))
					{
						apiResult.status=ResultStatus.FAILURE;
					}
					else 
					{
						apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					}
					
				}
				catch (Exception e) 
				{
					apiResult.status=ResultStatus.SOME_THING_WENT_WRONG;
					e.printStackTrace();
				}
				updateWinnerView();
			}
	}, iterationInfo.maxValue);
}
	/**
	 * Opens requestDialog unless loadingDisabled is set, then posts the claim; onPurchaseDone
	 * closes the dialog when the reply arrives.
	 */
	protected void claimBingo() 
	{
		if(!loadingDisabled)
		{
			requestDialog = new ProgressDialog(context);
			requestDialog.setMessage(AppUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
			requestDialog.setIndeterminate(true);
			requestDialog.setCancelable(false);
			requestDialog.show();
		}
		purchaseCard();	
		
	}
}
