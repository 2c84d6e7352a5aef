/*
 * Click listener for the browse screen: code 0 serves the category sidebar and code 1 the content
 * list. Content positions index filteredItems, the list as currently filtered by search, not the
 * full item list.
 */
package ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.PlayerActivity;
import com.elneren.tv.v210.SeriesActivity;

import java.util.ArrayList;

/** Code 0 selects a category; code 1 opens an item: a series its screen, the rest the player. */
public final class ItemClick implements AdapterView.OnItemClickListener {
	public final BrowseActivity activity;
	public final int code;

	public ItemClick(BrowseActivity act, int c) {
		activity = act;
		code = c;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		var a = activity;
		if (code == 0) {
			a.selectCategory(position);
			return;
		}
		ChannelItem it = a.filteredItems.get(position);
		if ("series".equals(it.kind)) {
			// The item's label travels as the "plot" extra, and its image URL as "cover".
			a.startActivity(new Intent(a, SeriesActivity.class).putExtra("id", it.key).putExtra("name", it.title)
					.putExtra("cover", it.imageUrl).putExtra("plot", it.label));
			return;
		}
		// The playlist is a copy of the filtered list, so later filtering does not change it, and
		// the clicked position is the start index. For example, with two items shown, clicking row
		// 1 plays it with that two-item playlist.
		PlaylistCursor.setPlaylist(position, new ArrayList(a.filteredItems));
		a.startActivity(new Intent(a, PlayerActivity.class));
	}
}
