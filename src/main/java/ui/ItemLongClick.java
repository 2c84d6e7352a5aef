/*
 * Long press on the browse content list toggles the item in its kind's stored favourites, then
 * refreshes the screen.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import com.elneren.tv.v210.BrowseActivity;

import util.Favorites;

/** Adds the item to its kind's favourites, or removes it, and shows the change. */
public final class ItemLongClick implements AdapterView.OnItemLongClickListener {
	public final BrowseActivity activity;

	public ItemLongClick(BrowseActivity act) {
		activity = act;
	}

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		var a = activity;
		Favorites.toggleFavorite(a, a.filteredItems.get(position));
		// Favourites are reloaded from storage so the activity's view of them matches what was
		// just written.
		a.loadFavorites();
		// While the favourites category is shown, reselecting it rebuilds the list so a removed
		// item disappears. Otherwise only the rows' favourite marks change, and a redraw is
		// enough.
		if (a.categories.get(a.selectedIndex).id.equals("__favorites__")) a.selectCategory(a.selectedIndex);
		else a.itemAdapter.notifyDataSetChanged();
		return true;
	}
}
