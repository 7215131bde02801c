/*
 * Shows one payout list, picked by the "type" argument that newInstance stores: "bank" loads
 * offers, "cadeaus" loads coupons, and any other value starts no load. onCreateView binds the
 * views, creates the lists and then starts the load. Each load shows the progress container and
 * checks connectivity before calling the service. Its callback splits the results into two lists
 * keyed by the shared groupTitles, hands them to an expandable-list adapter and expands every
 * group. A FAILURE result shows its subtitle in a dialog, and SOME_THING_WENT_WRONG shows a
 * generic message.
 */
package com.velderen.left_menu.account.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppUtils;
import com.velderen.general.ResultStatus;

import app.adapters.GroupedPaymentAdapter;
import app.adapters.PaymentStatusAdapter;
import app.callbacks.CompletionListener;
import app.callbacks.NetworkUtil;
import app.model.Offer;
import app.model.Order;
import app.network.StoreService;

import java.util.ArrayList;
import java.util.HashMap;

public class PayoutStatusDetailFragment extends Fragment {
    /**
     * Starts as an empty list and is replaced by whatever the offers callback delivers.
     */
    ItemList<Offer> bankResponse = new ItemList<>();
    ItemList<Order> giftResults;
    ExpandableListView listView;
    PaymentStatusAdapter bankAdapter;
    GroupedPaymentAdapter giftAdapter;

    TextView emptyView;
    /**
     * Maps each title in groupTitles to its list, so the adapter finds a group's children through
     * that group's title.
     */
    HashMap<String, ArrayList<Offer>> bankGroups;
    ArrayList<String> groupTitles;
    /**
     * initLists recreates these on every onCreateView, and the bank callback then appends to them.
     */
    ArrayList<Offer> pendingBankItems;
    ArrayList<Offer> paidBankItems;


    //    gift lists
    HashMap<String, ArrayList<Order>> giftGroups;
    /**
     * Only orders whose status is exactly "onverzonden" or "verzonden" land here, and the match is
     * case-sensitive; any other status appears in neither list.
     */
    ArrayList<Order> unsentGifts;
    ArrayList<Order> sentGifts;


    //    to check which type of data to load
    String type;
    LinearLayout progressContainer;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payout_status_detail, container, false);
        bindViews(v);
        initLists();
        // The load needs bindViews and initLists to run first, because it touches
        // progressContainer and its callback appends to the lists.
        loadContent(getArguments());
        return v;
    }

    private void loadContent(Bundle args) {
        // A missing key falls back to "empty", which matches neither branch, so no load starts.
        type = args.getString("type", "empty");
        // The comparison ignores case, so "Bank" also selects the bank load.
        if (type.equalsIgnoreCase("bank")) {
            loadBankPayouts();
        } else if (type.equalsIgnoreCase("cadeaus")) {
            loadGiftPayouts();
        }
    }

    private void initLists() {
        pendingBankItems = new ArrayList<>();
        paidBankItems = new ArrayList<>();
        groupTitles = new ArrayList<>();

        // The order of these titles fixes the group order: index 0 holds pending offers or unsent
        // gifts, and index 1 holds paid offers or sent gifts.
        groupTitles.add(getString(R.string.BANK_PAYMENT_PENDING_LABEL_STRING));
        groupTitles.add(getString(R.string.BANK_PAYMENT_PAID_LABEL_STRING));

        bankGroups = new HashMap<>();

//        gift items
        unsentGifts = new ArrayList<>();
        sentGifts = new ArrayList<>();

        giftResults = new ItemList<>();
        giftGroups = new HashMap<>();
    }

    private void bindViews(View v) {
        listView = v.findViewById(R.id.fragment_payout_status_detail_exlistview);
        emptyView = v.findViewById(R.id.fragment_payout_status_detail_empty_view);
        progressContainer = v.findViewById(R.id.fragment_payout_status_detail_progress_container);
        emptyView.setText(AppUtils.getStringWithAppName(getActivity(), com.velderen.MeinungsClub.R.string.NO_DELEN_FOUND_LABEL_STRING));

        progressBar = v.findViewById(R.id.fragment_payout_status_detail_progress_bar);
        // Tints the indeterminate spinner with colorPrimary using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Keeping type in the arguments Bundle lets it survive when the framework recreates the
     * fragment.
     */
    public static PayoutStatusDetailFragment newInstance(String type) {
        PayoutStatusDetailFragment payoutStatusDetailFragment = new PayoutStatusDetailFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        payoutStatusDetailFragment.setArguments(args);
        return payoutStatusDetailFragment;
    }

    private void loadBankPayouts() {
        StoreService service = new StoreService(getActivity());
        // The spinner is shown before the connectivity check; when offline it is hidden again, a
        // dialog is shown and no request is made.
        progressContainer.setVisibility(View.VISIBLE);

        if (!NetworkUtil.isOnline(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(getActivity(), getString(com.velderen.MeinungsClub.R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        service.loadOffers(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                // The callback can arrive after the fragment has detached, and getActivity is then
                // null; returning early avoids touching the views and context.
                if (getActivity() == null) {
                    return;
                }
                bankResponse = (ItemList<Offer>) result;
                progressContainer.setVisibility(View.GONE);
                // Only SUCCESS fills the list; for a status matching no branch, the only effect is
                // hiding the spinner.
                if (bankResponse.section == ResultStatus.SUCCESS) {
                    int size = bankResponse.size();
                    if (size == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < bankResponse.size(); i++) {
                        // Only the name "betaald", in any case, counts as paid, and everything
                        // else is pending: for names "Betaald" and "open", the paid and pending
                        // lists each get 1 item.
                        if (bankResponse.get(i).name.equalsIgnoreCase("betaald")) {
                            paidBankItems.add(bankResponse.get(i));
                        } else {
                            pendingBankItems.add(bankResponse.get(i));
                        }
                    }
                    bankGroups.put(groupTitles.get(0), pendingBankItems);
                    bankGroups.put(groupTitles.get(1), paidBankItems);

                    bankAdapter = new PaymentStatusAdapter(getActivity(), groupTitles, bankGroups);
                    listView.setAdapter(bankAdapter);
                    progressContainer.setVisibility(View.GONE);

                    bankAdapter.notifyDataSetChanged();
                    listView.requestLayout();
                    // Expanding each group shows both sections without a tap.
                    for (int i = 0; i < bankAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else if (bankResponse.section == ResultStatus.FAILURE) {
                    AppUtils.showDialog(getActivity(), bankResponse.subtitle);
                } else if (bankResponse.section == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), com.velderen.MeinungsClub.R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }

    private void loadGiftPayouts() {
        StoreService service = new StoreService(getActivity());

        progressContainer.setVisibility(View.VISIBLE);

        if (!NetworkUtil.isOnline(getActivity())) {
            progressContainer.setVisibility(View.GONE);
            AppUtils.showDialog(getActivity(), getString(com.velderen.MeinungsClub.R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        service.loadCoupons(new CompletionListener() {
            @Override
            public void onComplete(Object result) {
                if (getActivity() == null) {
                    return;
                }
                giftResults = (ItemList<Order>) result;
                progressContainer.setVisibility(View.GONE);
                if (giftResults.section == ResultStatus.SUCCESS) {
                    int size = giftResults.size();
                    if (size == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < giftResults.size(); i++) {
                        // Unlike the bank split, matching here is exact: an order with status
                        // "Verzonden" fails both checks and is dropped.
                        if (giftResults.get(i).status.equals("onverzonden")) {
                            unsentGifts.add(giftResults.get(i));
                        } else if (giftResults.get(i).status.equals("verzonden")) {
                            sentGifts.add(giftResults.get(i));
                        }
                    }
                    // Reuses the bank group titles, so the gift groups are labelled with the same
                    // pending/paid strings.
                    giftGroups.put(groupTitles.get(0), unsentGifts);
                    giftGroups.put(groupTitles.get(1), sentGifts);

                    giftAdapter = new GroupedPaymentAdapter(getActivity(), groupTitles, giftGroups);
                    progressContainer.setVisibility(View.GONE);

                    listView.setAdapter(giftAdapter);
                    giftAdapter.notifyDataSetChanged();
                    listView.requestLayout();
                    for (int i = 0; i < giftAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else if (giftResults.section == ResultStatus.FAILURE) {
                    AppUtils.showDialog(getActivity(), giftResults.subtitle);
                } else if (giftResults.section == ResultStatus.SOME_THING_WENT_WRONG) {
                    AppUtils.showDialog(getActivity(), AppUtils.getStringWithAppName(getActivity(), com.velderen.MeinungsClub.R.string.SOMETHING_WENT_WRONG_MSG));
                }
            }
        });
    }
}
