/*
 * Shows the result of loading a series on the main thread. The spinner is always hidden. A failure
 * or a catalog with no seasons shows a message; otherwise the season keys replace the activity's
 * list and the first season is selected.
 */
package handlers;

import android.view.View;

import app.tv.ui.TaskCallback;

import com.elneren.tv.v210.R;
import com.elneren.tv.v210.SeriesActivity;

import ui.Catalog;

/** The series' catalog: fills the seasons and selects the first, or shows why there is none. */
public final class ResultCallback implements TaskCallback {
	/** The caller's code (the series screen passes 12); it changes nothing here. */
	public final int code;
	public final SeriesActivity activity;

	public ResultCallback(int c, SeriesActivity act) {
		code = c;
		activity = act;
	}

	@Override public void onResult(Object result, Exception error) {
		var a = activity;
		a.loadingBar.setVisibility(View.GONE);
		Catalog c = (Catalog) result;
		// error is tested first, so c is never dereferenced when the load failed.
		if (error != null || c.bySeason.isEmpty()) {
			a.messageView.setText(error != null ? R.string.load_failed : R.string.empty_list);
			a.messageView.setVisibility(View.VISIBLE);
			return;
		}
		a.catalog = c;
		a.seasons.clear();
		// Seasons follow bySeason's key order, so index 0 is its first key.
		a.seasons.addAll(c.bySeason.keySet());
		SeriesActivity.selectSeason(a, 0);
	}
}
