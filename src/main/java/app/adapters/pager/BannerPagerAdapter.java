/*
 * Gives a ViewPager one full-size ImageView per banner. Each view is created in instantiateItem,
 * added to the container and returned as the page key, then removed again in destroyItem.
 * isViewFromObject compares by identity because the key and the view are the same object.
 */
package app.adapters.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velderen.MeinungsClub.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ImageLoader;

import app.store.StoreSummary;

/**
 * Slides of a theme's banners (ThemeFragment): one image per banner.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ItemList<StoreSummary> banners;

    public BannerPagerAdapter(Context context, ItemList<StoreSummary> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StoreSummary banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Uses the banner image when it is non-null and non-empty, and falls back to the summary's
        // image URL otherwise; for example, an empty banner string loads the image URL.
        String image = banner.getBannerImage() != null && banner.getBannerImage().length() > 0
                ? banner.getBannerImage() : banner.getImageUrl();
        new ImageLoader().loadImage(R.drawable.empty_frame, image, imageView, context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
