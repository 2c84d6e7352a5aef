/*
 * Callback for one category's item load. A successful result always goes into pageCache under key,
 * even when it arrives late. The screen changes only when seq still equals activity.requestSeq, so
 * answers from earlier selections cannot overwrite the current list.
 */
package tasks;

import android.view.View;

import app.tv.ui.TaskCallback;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.R;

import java.util.List;

/** A category's items: kept under key, shown only while seq is still the latest request. */
public final class ItemsLoaded implements TaskCallback {
	public final BrowseActivity activity;
	public final String key;
	public final int seq;

	public ItemsLoaded(BrowseActivity act, String k, int s) {
		activity = act;
		key = k;
		seq = s;
	}

	@Override public void onResult(Object result, Exception error) {
		var a = activity;
		// Caching comes before the staleness check, so a late answer still fills the cache for the
		// next visit.
		if (error == null) BrowseActivity.pageCache.put(key, result);
		if (seq != a.requestSeq) return;
		a.progress.setVisibility(View.GONE);
		if (error != null) {
			a.showMessage(a.getString(R.string.load_failed));
			return;
		}
		// After the new items are stored, filterItems applies the current search to them.
		a.items = (List) result;
		a.filterItems();
	}
}
