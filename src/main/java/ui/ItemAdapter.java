/*
 * Backs both lists of the series screen, reading the SeriesActivity's seasons and episodes lists
 * afresh on every call, so after the activity replaces their contents a notifyDataSetChanged
 * redraws them. Mode 1 renders season rows and any other mode renders episode rows. Each row is a
 * single styled TextView that is recycled when the list offers one.
 */
package ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.tv.ui.ChannelItem;

import com.elneren.tv.v210.Prog;
import com.elneren.tv.v210.R;
import com.elneren.tv.v210.SeriesActivity;

import helper.ViewHelper;

/** Mode 1 lists the seasons, the selected one marked; mode 0 the episodes with their progress. */
public final class ItemAdapter extends BaseAdapter {
	public final SeriesActivity activity;
	public final int mode;

	public ItemAdapter(SeriesActivity act, int m) {
		activity = act;
		mode = m;
	}

	@Override public int getCount() {
		// The size is read on each call, so the count always follows the activity's current lists.
		return mode == 1 ? activity.seasons.size() : activity.episodes.size();
	}

	@Override public Object getItem(int pos) {
		return mode == 1 ? activity.seasons.get(pos) : activity.episodes.get(pos);
	}

	@Override public long getItemId(int pos) {
		// The position doubles as the id, so ids are not stable when the lists change.
		return pos;
	}

	@Override public View getView(int pos, View conv, ViewGroup parent) {
		var a = activity;
		var tv = (TextView) conv;
		// A new TextView is styled only when nothing is recycled. Recycled rows keep that styling,
		// and only the text and activated state are set below.
		if (tv == null) {
			tv = ViewHelper.createText(a, "", 15, -1, false);
			tv.setPadding(ViewHelper.dp(a, 12), ViewHelper.dp(a, 10), ViewHelper.dp(a, 12), ViewHelper.dp(a, 10));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setMinHeight(ViewHelper.dp(a, 44));
			tv.setBackground(ViewHelper.roundedBackground(a, ViewHelper.surfaceColor(a), 10));
		}
		if (mode == 1) {
			tv.setText(a.getString(R.string.season, a.seasons.get(pos)));
			// The selected season is matched by its position in the list, not by its season
			// number.
			tv.setActivated(pos == a.selectedSeason);
		} else {
			var it = (ChannelItem) a.episodes.get(pos);
			// For episode 2 titled "The Storm", the row starts "2. The Storm", followed by
			// whatever Prog.episodeSuffix adds, such as resume progress.
			tv.setText(it.episode + ". " + it.title + Prog.episodeSuffix(a, it));
			// Episode rows are never marked, so any activated state left on a recycled view is
			// cleared.
			tv.setActivated(false);
		}
		return tv;
	}
}
