/*
 * Loads images asynchronously. loadImage tags the view with its URL and shows a cached bitmap at
 * once. Otherwise it queues the view under the URL in pendingViews and starts one BitmapLoader per
 * URL on a six-thread pool. The loader fills the cache, takes the queue and posts a BitmapDelivery
 * through the main-thread handler.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageLoader {
	public static final ExecutorService executor = Executors.newFixedThreadPool(6);
	public static final Set pendingUrls = Collections.synchronizedSet(new HashSet());
	/**
	 * Maps a URL to the list of views waiting for it; every access synchronizes on the map itself.
	 */
	public static final HashMap pendingViews = new HashMap();
	public static final BitmapCache cache;
	public static final Handler handler = new Handler(Looper.getMainLooper());

	static {
		// Capacity is one eighth of the maximum heap in kilobytes, matching BitmapCache.sizeOf; a
		// 256 MB heap gives 32768 KB.
		cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	public static void loadImage(ImageView view, String url, int scale) {
		// The tag is set before any early return, so a later delivery for an older URL skips this
		// view.
		view.setTag(url);
		// URLs that failed before stay blank for the rest of the process.
		if (url == null || url.isEmpty() || pendingUrls.contains(url)) {
			view.setImageDrawable(null);
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageDrawable(null);
		HashMap map = pendingViews;
		boolean isLoading;
		// Views waiting for the same URL share one download
		synchronized (map) {
			var list = (List) map.get(url);
			if (list == null) {
				list = new ArrayList();
				map.put(url, list);
				isLoading = false;
			} else isLoading = true;
			list.add(view);
		}
		// Only the first view to register a URL starts a download.
		if (!isLoading) executor.execute(new BitmapLoader(scale, url));
	}
}
