/*
 * Supplies a ViewPager's pages from a list of banners. Each page is a new centre-cropped ImageView
 * that loads the banner image with an empty-frame placeholder. It is added to the container here
 * and removed when the pager drops it. On a tap, the banner's link has its store id filled in
 * through AppUtils.replacePlaceholders. Only if the result is a valid URL does it start a
 * PromoLauncher with the banner's details, the user id and the base URL.
 */
package com.velderen.imageSlider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppConfig;
import com.velderen.general.AppUtils;
import com.velderen.general.ImageLoader;

import app.network.PromoLauncher;
import app.offers.deals.Banner;

/**
 * The home screen's banner slider: one image per banner; a tap takes the member to the banner's shop link.
 */
public class ImageSliderAdapter extends PagerAdapter {

    private final Context context;
    private final ItemList<Banner> banners;

    public ImageSliderAdapter(Context context, ItemList<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never reached with it.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(banner.name);
        new ImageLoader().load(R.drawable.empty_frame, banner.imageUrl, imageView, context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filled link goes to PromoLauncher, while the raw linkUrl is passed as its
                // last argument.
                String link = AppUtils.replacePlaceholders(banner.storeId, banner.linkUrl);
                if (link != null && URLUtil.isValidUrl(link)) {
                    new PromoLauncher(context, banner.imageUrl, AppConfig.userId, "banner", banner.bannerId,
                            banner.storeId, AppUtils.getBaseUrl(), "android", link, banner.name,
                            banner.cashBack + "", banner.cashbackType, banner.linkUrl).start2();
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
