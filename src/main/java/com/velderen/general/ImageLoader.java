/*
 * Wraps Picasso to put a remote image into an ImageView. The placeholder variants return at once
 * if the context or view is null. For a blank URL they set the placeholder directly. Otherwise
 * Picasso shows the placeholder while loading and again on error. loadImage with a placeholder and
 * load are other names for the same call. toProfileBitmap works on its own: it crops a bitmap to a
 * centred square and masks it to a circle.
 */
package com.velderen.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

// loads a remote image into an ImageView, showing the placeholder until (or if never) it arrives
public class ImageLoader {

	public ImageLoader() {
	}

	public void loadImageWithPlaceholder(int placeholder, String url, ImageView imageView, Context context) {
		if (context == null || imageView == null)
			return;
		// A URL of only spaces counts as blank, so Picasso is never asked to load it.
		if (url == null || url.trim().length() == 0) {
			imageView.setImageResource(placeholder);
			return;
		}
		Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}

	public void loadImage(int placeholder, String url, ImageView imageView, Context context) {
		loadImageWithPlaceholder(placeholder, url, imageView, context);
	}

	public void load(int placeholder, String url, ImageView imageView, Context context) {
		loadImageWithPlaceholder(placeholder, url, imageView, context);
	}

	// keeps what the view shows until the image arrives
	public void loadImage(String url, ImageView imageView, Context context) {
		if (context == null || imageView == null || url == null || url.trim().length() == 0)
			return;
		Picasso.with(context).load(url).into(imageView);
	}

	// a member's photo cut to a circle, as profile pictures are shown
	public static Bitmap toProfileBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first, and SRC_IN then keeps only the photo pixels that fall inside
		// it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These are centre-crop offsets: a 200x100 bitmap gives size 100, left 50 and top 0, so
		// the middle square is used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
