/*
 * Binds StoreDetails into HomeItemViewHolder cards in a RecyclerView and routes taps. Tapping the
 * card area opens ShopDetailActivity with the store's fields as extras. Tapping the logo opens the
 * same screen only when AppUtils.isSubscriptionExpired is true for showToMembers; otherwise it
 * passes a valid, placeholder-resolved store link to PromoLauncher. On Lollipop and later, the
 * logo and title are shared with the detail screen through a scene transition; on older versions
 * ActivityHelper applies a transition after the start.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.helper.ActivityHelper;
import com.velderen.right_menu.Shops.activities.ShopDetailActivity;

import app.competition.holder.HomeItemViewHolder;
import app.model.StoreDetails;
import app.network.PromoLauncher;

import java.util.ArrayList;

public class ShopListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ItemList<StoreDetails> shops;
    /**
     * Overwritten with the current SDK level before each launch, so it carries nothing between
     * clicks.
     */
    private int sdkVersion;
    FragmentActivity activity;


    /**
     * activity drives scene transitions and ActivityHelper, while ctx builds intents, starts
     * activities and is passed to bind.
     */
    public ShopListAdapter2(final FragmentActivity activity, ItemList<StoreDetails> shops, Context ctx) {
        this.shops = shops;
        this.context = ctx;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list gives no items.
        return shops == null ? 0 : shops.size();
    }
    /**
     * Writes nine string-keyed extras, all read from the same position, which must be a valid
     * index in shops.
     */
    private void putShopExtras(Intent mIntent,ArrayList<StoreDetails> shops, int position){
        mIntent.putExtra("ImageUrl", shops.get(position).imageUrl2);
        mIntent.putExtra("shortDesc",shops.get(position).shortDesc);
        mIntent.putExtra("CashbackType", shops.get(position).cashbackType2);
        mIntent.putExtra("Cashback", shops.get(position).cashBack2);
        mIntent.putExtra("StoreId", shops.get(position).storeId);
        mIntent.putExtra("StoreUserLink", shops.get(position).storeLinkUser);
        mIntent.putExtra("Name", shops.get(position).name2);
        mIntent.putExtra("rating", shops.get(position).rating5);
        mIntent.putExtra("showToMembers", shops.get(position).showToMembers);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HomeItemViewHolder itemHolder = (HomeItemViewHolder)holder;
        // bind fills the holder's views for this store. Both click listeners are replaced on every
        // bind, so each one captures the current position.
        itemHolder.bind(shops.get(position), context);


        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                final StoreDetails store = shops.get(position);

                // The link is resolved before the check but is only used in the else branch.
                String link = AppUtils.replacePlaceholders(store.storeId, store.storeLinkUser);

                // When isSubscriptionExpired returns true, the logo tap acts like a card tap and
                // opens the detail screen instead of the store link.
                if (AppUtils.isSubscriptionExpired(store.showToMembers))
                {

                    sdkVersion = android.os.Build.VERSION.SDK_INT;
                    Intent mIntent = new Intent(context, ShopDetailActivity.class);
                    // Scene transitions need API 21. The two pairs tie the logo and title views to
                    // the transition names shop_item_logo and shop_item_title.
                    if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        putShopExtras(mIntent,shops,position);
                        Pair<View, String> p1 = Pair.create(itemHolder.imageView, "shop_item_logo");
                        Pair<View, String> p2 = Pair.create(itemHolder.titleView, "shop_item_title");

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2);
                        context.startActivity(mIntent, options.toBundle());
                    } else {
                        putShopExtras(mIntent,shops,position);

                        context.startActivity(mIntent);
                        ActivityHelper.applyTransition(activity);
                    }
                }
                else if(link != null && URLUtil.isValidUrl(link))
                {

                    // Reached only for a non-null link that URLUtil accepts as a URL; otherwise
                    // the logo tap does nothing. cashBack2 is passed as text.
                    PromoLauncher launcher = new PromoLauncher(context, store.imageUrl2, AppConfig.appId, "store", store.storeId, 
                                                                store.storeId, AppUtils.getBaseUrl(), "android",
                                                                link, store.name2, ""+store.cashBack2, store.cashbackType2, store.storeLinkUser);
                    launcher.start2();
                }



            }
        });

        itemHolder.itemClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is checked against the current size because the list can
                // shrink after binding; a position beyond the end ignores the tap.
                if (shops.size() > position) {
                    {

                        sdkVersion = Build.VERSION.SDK_INT;
                        Intent mIntent = new Intent(context, ShopDetailActivity.class);
                        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                            putShopExtras(mIntent,shops,position);
                            Pair<View, String> p1 = Pair.create(itemHolder.imageView, "shop_item_logo");
                            Pair<View, String> p2 = Pair.create(itemHolder.titleView, "shop_item_title");

                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2);
                            context.startActivity(mIntent, options.toBundle());
                        } else {
                            putShopExtras(mIntent,shops,position);

                            context.startActivity(mIntent);
                            ActivityHelper.applyTransition(activity);
                        }

                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listitem_home_screen view is inflated against the parent without attaching it, and
        // the RecyclerView adds it itself.
        return HomeItemViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_home_screen, parent, false));
    }
}
