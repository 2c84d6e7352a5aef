/*
 * Caches decoded bitmaps by URL in an LRU whose capacity and entry sizes are counted in kilobytes,
 * so bitmaps under 1024 bytes count as zero.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {
	public BitmapCache(int size) {
		super(size);
	}

	// Entries are measured in kilobytes
	@Override public int sizeOf(String k, Bitmap v) {
		return v.getByteCount() / 1024;
	}
}
