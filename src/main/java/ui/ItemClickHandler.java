/*
 * Click listener for the series screen. Code 0 serves the season list and hands the position to
 * selectSeason. Code 1 serves the episode list: it records the play through Prog.onPlay, then
 * opens the player.
 */
package ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;

import com.elneren.tv.v210.PlayerActivity;
import com.elneren.tv.v210.Prog;
import com.elneren.tv.v210.SeriesActivity;

import java.util.ArrayList;

/** Code 0 selects the clicked season; code 1 plays the clicked episode, the season as playlist. */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
	public final SeriesActivity activity;
	public final int code;

	public ItemClickHandler(SeriesActivity act, int c) {
		activity = act;
		code = c;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		var a = activity;
		if (code == 0) {
			SeriesActivity.selectSeason(a, position);
			return;
		}
		// The episode is recorded before the player starts, so the series' last-played entry is
		// already saved when the list is shown again.
		Prog.onPlay(a, (ChannelItem) a.episodes.get(position));
		// The playlist is a copy of the current season's episodes only, with the clicked row as
		// start index.
		PlaylistCursor.setPlaylist(position, new ArrayList(a.episodes));
		a.startActivity(new Intent(a, PlayerActivity.class));
	}
}
