/*
 * Re-runs the activity's filter after every change to the search text, including changes made by
 * setText. The two callbacks before and during a change do nothing.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.elneren.tv.v210.BrowseActivity;

/** Filters the items as the search text changes. */
public final class SearchWatcher implements TextWatcher {
	public final BrowseActivity activity;

	public SearchWatcher(BrowseActivity act) {
		activity = act;
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override public void afterTextChanged(Editable s) {
		activity.filterItems();
	}
}
