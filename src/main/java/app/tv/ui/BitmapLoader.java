/*
 * Downloads one image URL on a worker thread, decodes it scaled down toward reqSize, puts it in
 * the shared cache, and posts it to the views queued for that URL. A failed download or decode
 * adds the URL to pendingUrls, so later loadImage calls for it show nothing instead of retrying.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elneren.tv.v210.Session;

import java.util.HashMap;
import java.util.List;

public final class BitmapLoader implements Runnable {
	public final String url;
	public final int reqSize;

	public BitmapLoader(int size, String url) {
		this.url = url;
		reqSize = size;
	}

	@Override public void run() {
		Bitmap bitmap = null;
		try {
			try {
				byte[] imgBytes = Session.fetch(15000, url);
				int inSampleSize = 1;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, opts);
				
				// Largest power of two that keeps both sides at least reqSize
				while (opts.outWidth / (inSampleSize * 2) >= reqSize && opts.outHeight / (inSampleSize * 2) >= reqSize)
					inSampleSize *= 2;
				
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, opts);
			} catch (Exception ignored) {}
		} catch (OutOfMemoryError e) {
			// Clearing the cache frees memory after running out; bitmap stays null, so the URL is
			// marked pending below.
			ImageLoader.cache.evictAll();
		}
		
		// The cache is filled before the waiting list is taken, so a view that registers after the
		// removal finds the bitmap in the cache rather than joining a list nobody will deliver.
		if (bitmap != null) ImageLoader.cache.put(this.url, bitmap);
		else ImageLoader.pendingUrls.add(this.url);
		
		List viewList;
		HashMap map = ImageLoader.pendingViews;
		// Same lock that loadImage holds while adding views.
		synchronized (map) {
			viewList = (List) map.remove(this.url);
		}
		if (viewList != null && bitmap != null) {
			ImageLoader.handler.post(new BitmapDelivery(this, viewList, bitmap));
		}
	}
}
