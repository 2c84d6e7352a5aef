/*
 * Runs on the main-thread handler to give one decoded bitmap to each view that queued for the
 * loader's URL, leaving out views whose tag now names another URL.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

public final class BitmapDelivery implements Runnable {
	public final List views;
	public final BitmapLoader loader;
	public final Bitmap bitmap;

	public BitmapDelivery(BitmapLoader loader, List list, Bitmap bmp) {
		this.loader = loader;
		views = list;
		bitmap = bmp;
	}

	@Override public void run() {
		for (ImageView view : (List<ImageView>) views) {
			// Skip views that were recycled for another URL meanwhile
			if (loader.url.equals(view.getTag())) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
