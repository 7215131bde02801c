/*
 * Hosts the signed-in member's top-level screens in one container under a toolbar, with a
 * navigation drawer that lists them. addScreens fills two parallel lists, titles and screen
 * factories, so a drawer position picks both a title and a Callable that builds a fresh fragment.
 * onCreate either signs out at once when started with the logout extra, or restores the stored
 * member into AppConfig, asks the server for the profile, builds the drawer and shows the first
 * screen. A local broadcast keeps the toolbar subtitle at the member's balance, and a static
 * reference lets other code reach the running activity.
 */
package com.velderen.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.velderen.MeinungsClub.R;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.callback.ViewCallbacks;
import app.callbacks.CompletionListener;
import app.db.AppDatabase;
import app.login.FacebookLogin;
import app.model.UserProfile;
import app.network.ApiService;

/**
 * Main screen after sign-in: hosts the app's top-level screens (fragments) under a toolbar,
 * with a navigation drawer listing them.
 */
public class HomeActivity extends AppCompatActivity implements ViewCallbacks, FacebookCallback<LoginResult> {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that activity, so
     * destroying an older instance does not clear a newer one's reference.
     */
    private static HomeActivity instance;

    /**
     * titles and screens are filled together by addScreen and share indexes; the drawer adapter
     * reads titles, so drawer position n maps to screens.get(n).
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Callable<Fragment>> screens = new ArrayList<>();
    private Toolbar toolbar;
    private DrawerLayout drawer;

    /**
     * Reloads the stored member on each "profile_picture_changed" local broadcast; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // avatar or balance changed: show the stored member's current balance
            AppConfig.userData = AppDatabase.getInstance(context).getUserData();
            if (AppConfig.userData != null) {
                // With no stored member the subtitle keeps whatever it showed before.
                toolbar.setSubtitle("€ " + AppUtils.formatCurrency(context, "currency", AppConfig.userData.getBalance(), 2));
            }
        }
    };

    public static Context getInstance() {
        // Falls back to the application context when no HomeActivity is alive, so callers always
        // get a Context but not always an Activity; getCurrentActivity returns null in that case.
        return instance != null ? instance : CBKApplication.appContext;
    }

    public static Activity getCurrentActivity() {
        return instance;
    }

    /** The top-level screens, in the order of the navigation drawer. */
    private void addScreens() {
        // The call order fixes the drawer positions: the home screen is position 0, which onCreate
        // shows on a first start.
        addScreen(R.string.nav_home, () -> {
            WelcomeScreenFragment fragment = new WelcomeScreenFragment();
            Bundle args = new Bundle();
            // The home screen is always given an empty "home_elements" list.
            args.putStringArrayList("home_elements", new ArrayList<String>());
            fragment.setArguments(args);
            return fragment;
        });
        addScreen(R.string.nav_social_settings, () -> new app.social.SocialSettingsFragment());
        addScreen(R.string.nav_lottery, () -> new com.velderen.right_menu.lottery.LotteryListFragment());
        addScreen(R.string.nav_jackpot, () -> new com.velderen.right_menu.jackpot.JackpotFragment());
        addScreen(R.string.nav_predictions, () -> new com.velderen.right_menu.pridict.PridictionListFragment());
        addScreen(R.string.nav_bingo, () -> new app.bingo.main.BingoMainFragment());
        addScreen(R.string.nav_bingo_page, () -> withTitle(new app.bingo.BingoFragment(), getString(R.string.nav_bingo_page)));
        addScreen(R.string.nav_auction, () -> withTitle(new app.auction.AuctionFragment(), getString(R.string.nav_auction)));
        addScreen(R.string.nav_coin_wheel, () -> withTitle(new app.web.CoinWheelFragment(), getString(R.string.nav_coin_wheel)));
        addScreen(R.string.nav_shops_favourites, () -> app.shops.ui.ShopListFragment.newInstance(""));
        addScreen(R.string.nav_shop_categories, () -> app.shops.ui.ShopCategoryFragment.newInstance(""));
        addScreen(R.string.nav_search, () -> app.search.SearchTabsFragment.newInstance());
        addScreen(R.string.nav_top_campaigns, () -> new app.solvevel.SolveVelReviewFragment());
        addScreen(R.string.nav_shops_to_review, () -> new app.solvevel.StoreFragment());
        addScreen(R.string.nav_deals, () -> new app.deals.ui.DealsMainFragment());
        addScreen(R.string.nav_daily_deals, () -> app.dailydeals.DailyDealsFragment.newInstance());
        addScreen(R.string.nav_gratis, () -> new app.gratis.ui.GratisMainFragment());
        addScreen(R.string.nav_banners, () -> new app.velbelia.ui.BannerFragment());
        addScreen(R.string.nav_delen, () -> new app.velbelia.ui.DelenListFragment());
        addScreen(R.string.nav_cashmails, () -> new app.velbelia.ui.UpdatedVelbeliaFragment());
        addScreen(R.string.nav_cashmails_unread, () -> new app.velbelia.ui.VelbeliaUnreadFragment());
        addScreen(R.string.nav_cashmails_read, () -> new app.velbelia.ui.VelbeliaFragment());
        addScreen(R.string.nav_theme, () -> app.theme.ThemeFragment.newInstance(1));
        addScreen(R.string.nav_competitions, () -> new app.rewards.ui.CompetitionMainFragment());
        addScreen(R.string.nav_testimonials, () -> new app.rewards.ui.TestimonialFragment());
        addScreen(R.string.nav_referral, () -> new app.rewards.ui.ReferralFragment());
        addScreen(R.string.nav_balance, () -> new com.velderen.left_menu.account.fragments.BalanceListFragment());
        addScreen(R.string.nav_cashout, () -> new com.velderen.left_menu.account.fragments.CashoutFragment());
        addScreen(R.string.nav_payout_status, () -> new com.velderen.left_menu.account.fragments.PayoutStatusFragment2());
        addScreen(R.string.nav_profile, () -> new com.velderen.left_menu.details.ProfileUpdateFragment());
        addScreen(R.string.nav_email_password, () -> new com.velderen.left_menu.details.UpdateEmailPasswordFragment());
        addScreen(R.string.nav_bank_details, () -> new com.velderen.left_menu.details.UpdateBankDetailFragment());
        addScreen(R.string.nav_extra_info, () -> new com.velderen.left_menu.details.ExtraInformationFragment());
        addScreen(R.string.nav_birthday, () -> new com.velderen.left_menu.details.BirthdayCardFragment());
        addScreen(R.string.nav_mail_preferences, () -> new com.velderen.left_menu.details.InformedByEmailFragment());
        addScreen(R.string.nav_close_account, () -> new com.velderen.left_menu.details.AccountTerminateFragment());
        addScreen(R.string.nav_help, () -> new app.faq.HelpFragment());
        addScreen(R.string.nav_faq, () -> withTitle(new app.faq.FaqFragment(), getString(R.string.nav_faq)));
        addScreen(R.string.nav_how_it_works, () -> new app.legal.HowItWorksFragment());
        addScreen(R.string.nav_how_it_works2, () -> new app.legal.HowItWorks2Fragment());
        addScreen(R.string.nav_news, () -> withTitle(new app.legal.NewsFragment(), getString(R.string.nav_news)));
        addScreen(R.string.nav_notifications, () -> app.notifications.NotificationsFragment.newInstance());
        addScreen(R.string.nav_whatsapp, () -> withTitle(new app.whatsapp.WhatsAppFragment(), getString(R.string.nav_whatsapp)));
        addScreen(R.string.nav_online_panel, () -> app.subscription.OnlinePanelFragment.newInstance());
    }

    /**
     * The title string is resolved now, while the fragment is only built when its screen is shown.
     */
    private void addScreen(int titleRes, Callable<Fragment> screen) {
        titles.add(getString(titleRes));
        screens.add(screen);
    }

    /**
     * The fragment's arguments become a bundle holding just the title under "title".
     */
    private static Fragment withTitle(Fragment fragment, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the logout branch, so getInstance returns this activity even when it finishes
        // right away.
        instance = this;
        Intent intent = getIntent();
        // With the logout extra, setContentView and all later setup are skipped; logout starts the
        // splash screen and finishes this activity.
        if (intent.getBooleanExtra("logout", false)) {
            logout();
            return;
        }
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.home_drawer);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(findViewById(R.id.home_nav_list));
            }
        });

        // A stored member restores AppConfig.userId; without one, userId keeps its previous value.
        AppConfig.userData = AppDatabase.getInstance(getApplicationContext()).getUserData();
        if (AppConfig.userData != null) {
            AppConfig.userId = AppConfig.userData.getUserId();
        }
        // the member's profile from the server, with the dates that the members-only checks read
        new ApiService(this).fetchCurrentUser(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // A null result leaves the previous AppConfig.currentUser in place.
                if (result != null) {
                    AppConfig.currentUser = (UserProfile) result;
                }
            }
        });

        // Must run before the adapter is created, because the adapter is given the titles list
        // these calls fill.
        addScreens();
        ListView navList = (ListView) findViewById(R.id.home_nav_list);
        navList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showScreen(position);
                drawer.closeDrawers();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(profileReceiver,
                new IntentFilter("profile_picture_changed"));
        // Only on a fresh start; after a recreation the fragment manager restores the fragment
        // that was shown, and replacing it with home would discard it.
        if (savedInstanceState == null) {
            showScreen(0);
        }
        // A notification's type, id and link extras are handed to LinkOpener after the home screen
        // is in place.
        if (intent.getStringExtra("typeOf") != null) {
            // an opened push notification: its shop, deal or link
            new notifications.LinkOpener(this, intent.getStringExtra("typeOf"), intent.getStringExtra("typeID"),
                    intent.getStringExtra("launchURl")).open();
        }
    }

    /** Shows the top-level screen at the given position of the navigation. */
    public void showScreen(int position) {
        try {
            // Each call builds a new fragment; a position outside the list, or a factory that
            // throws, is caught below and only logged, and then the toolbar title stays unchanged.
            Fragment fragment = screens.get(position).call();
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
            toolbar.setTitle(titles.get(position));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /** Local sign-out: forget the signed-in member and start again from the splash screen. */
    private void logout() {
        // The stored signed-in members are reset first, then every AppConfig field this class
        // reads is cleared, so nothing from the old member survives in memory.
        AppDatabase.getInstance(getApplicationContext()).resetSignedUsers();
        AppConfig.userId = 0;
        AppConfig.authToken = null;
        AppConfig.currentUser = null;
        AppConfig.userData = null;
        Intent intent = new Intent(this, SplashScreen.class);
        // The splash screen starts in a new task with activities above it cleared, and finish()
        // removes this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to FacebookLogin after the default handling, whatever its
        // request code.
        FacebookLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * onShow hides the toolbar and onHide shows it again, so the two calls are expected in pairs.
     */
    @Override
    public void onShow() {
        // the screen shows its own header with the drawer icons
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // A successful Facebook login is passed on to FacebookLogin; a cancel does nothing, and an
        // error shows the SDK's message in a dialog.
        FacebookLogin.getInstance(this).onLoginResult(loginResult);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        AppUtils.showDialog(this, error.getMessage());
    }
}
