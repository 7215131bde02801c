/*
 * Lets the user link or unlink Facebook and Twitter accounts. A username stored in the AppDatabase
 * session means the account is linked, and it decides each account's name label and
 * sign-in/sign-out label. Tapping an account row starts a login only when the account is not
 * linked. Tapping the action label either signs out, which logs out, clears the stored username
 * and resets the labels, or starts the same login as the row. Logins require a network check
 * first. facebookName and facebookAction are static, so they are shared across instances and
 * outlive the view until onDestroyView nulls them.
 */
package app.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.general.AppUtils;

import app.callbacks.NetworkUtil;
import app.db.AppDatabase;
import app.login.FacebookLogin;
import app.login.TwitterLogin;

public class SocialSettingsFragment extends Fragment {

    public RelativeLayout facebookLayout;
    public static android.widget.TextView facebookName, facebookAction;
    public android.widget.TextView twitterName;
    public android.widget.TextView twitterAction;
    AppDatabase session;
    TwitterLogin socialLinker;
    Activity activity;
    public RelativeLayout twitterLayout;

    public SocialSettingsFragment() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem   item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(false);
        MenuItem item1 = menu.findItem(R.id.menu_button_add);
        item1.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the two menu items get hidden.
        setHasOptionsMenu(true);
        session = AppDatabase.getInstance(getActivity().getApplicationContext());
        activity = getActivity();

        View view = inflater.inflate(R.layout.social_settings, container,
                false);

        // The Twitter helper is given both the host activity and this fragment.
        socialLinker = new TwitterLogin(getActivity(), this);

        facebookLayout = (RelativeLayout) view.findViewById(R.id.social_settings_facebooklayout);
        facebookName = (android.widget.TextView) view.findViewById(R.id.social_settings_facebooklayout_name);
        // A null username means not linked; this one value sets both the name text and the action
        // text.
        String name = session.getFacebookUsername();
        if (name == null) {
            facebookName.setText(AppUtils.getStringWithAppName(activity, R.string.LINK_FACEBOOK_LABEL_STRING));
        } else {
            facebookName.setText(name);
        }

        facebookName.setTypeface(AppUtils.getBoldTypeface(getActivity()));


        facebookAction = (android.widget.TextView) view.findViewById(R.id.social_settings_facebooklayout_logout);
        if (name == null) {
            facebookAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
        } else {
            facebookAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));
        }

        facebookAction.setTypeface(AppUtils.getBoldTypeface(getActivity()));

        facebookLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the username again at click time, so the click follows any change since
                // the view was built; when already linked, tapping the row does nothing.
                String name = session.getFacebookUsername();
                if (name == null) {
                    boolean network = NetworkUtil.isOnline(getActivity());
                    if (!network) {
                        String msg = AppUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG);
                        AppUtils.showDialog(getActivity(), msg);
                        return;
                    }

                    FacebookLogin facebookLogin = FacebookLogin.getInstance(getActivity());
                    facebookLogin.loginWithPublishPermissions();
                }

            }
        });

        facebookAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = session.getFacebookUsername();
                // Sign-out runs with no network check: it logs out, stores null as the username
                // and resets both labels to their link and sign-in texts.
                if (name != null) {
                        FacebookLogin facebookLogin = FacebookLogin.getInstance(activity);
                        facebookLogin.logout();
                        session.updateFacebookUsername(null);
                        facebookName.setText(AppUtils.getStringWithAppName(activity, R.string.LINK_FACEBOOK_LABEL_STRING));
                        facebookAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));


                } else {
                    // When not linked, this branch behaves the same as tapping the row.
                    boolean network = NetworkUtil.isOnline(getActivity());
                    if (!network) {
                        String msg = AppUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG);
                        AppUtils.showDialog(getActivity(), msg);
                        return;
                    }


                    FacebookLogin facebookLogin = FacebookLogin.getInstance(getActivity());
                    facebookLogin.loginWithPublishPermissions();
                }

            }
        });

        twitterLayout = (RelativeLayout) view.findViewById(R.id.social_settings_twitterLayout);
        twitterName = (android.widget.TextView) view.findViewById(R.id.social_settings_twitterlayout_name);
        twitterAction = (android.widget.TextView) view.findViewById(R.id.social_settings_twitterlayout_logout);

        String name2 = session.getTwitterUsername();
        if (name2 == null) {
            twitterName.setText(AppUtils.getStringWithAppName(activity, R.string.LINK_TWITTER_LABEL_STRING));
        } else {
            twitterName.setText(name2);
        }
        twitterName.setTypeface(AppUtils.getBoldTypeface(getActivity()));

        if (name2 == null) {
            twitterAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
        } else {
            twitterAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_OUT_STRING));
        }

        twitterAction.setTypeface(AppUtils.getBoldTypeface(getActivity()));

        twitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = session.getTwitterUsername();
                if (name == null) {
                    boolean network = NetworkUtil.isOnline(getActivity());
                    if (!network) {
                        String msg = AppUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG);
                        AppUtils.showDialog(getActivity(), msg);
                        return;
                    }

                    // When not linked and online, calls postStatus on the Twitter helper with two
                    // empty strings.
                    socialLinker.postStatus("", "");
                }

            }
        });

        twitterAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = session.getTwitterUsername();
                if (name != null) {
                    // Same sign-out steps as the Facebook action: log out, store a null username,
                    // then reset both labels.
                    socialLinker.logout();
                    session.updateTwitterUsername(null);
                    twitterName.setText(AppUtils.getStringWithAppName(activity, R.string.LINK_TWITTER_LABEL_STRING));
                    twitterAction.setText(AppUtils.getStringWithAppName(activity, R.string.SOCIAL_SETTING_SIGN_IN_STRING));
                } else {
                    boolean network = NetworkUtil.isOnline(getActivity());
                    if (!network) {
                        String msg = AppUtils.getStringWithAppName(activity, R.string.INTERNET_NOT_FOUND_MSG);
                        AppUtils.showDialog(getActivity(), msg);
                        return;
                    }
                    socialLinker.postStatus("", "");
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the static views are cleared here; the instance view fields go away with the
        // fragment.
        facebookName = null;
        facebookAction = null;
    }

}
