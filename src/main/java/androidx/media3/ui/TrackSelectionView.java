/*
 * Builds a vertical list of single-choice rows for one kind of track and keeps their checkmarks in
 * step with the public isDisabled and overrides fields. The constructor adds Off and Default as
 * children 0 and 1. It then adds one row per label of each group, tagged with a TrackTag of that
 * group and the label's position. Callers that change overrides or isDisabled must call
 * updateChecks afterwards; the constructor calls it once, so a new view shows Default checked.
 */
package androidx.media3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import app.tv.ui.SelectionClickListener;

import com.elneren.tv.v210.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.TrackTag;

import tracks.GroupOverride;
import tracks.MediaGroup;
import tracks.TrackGroupInfo;

/**
 * Checkable rows: Off (disableView), Default (defaultView), then one per track of trackGroups.
 * SelectionClickListener edits the choice on a click.
 */
public class TrackSelectionView extends LinearLayout {
	public final CheckedTextView disableView, defaultView;
	public final List<TrackGroupInfo> trackGroups;
	/**
	 * Keyed by MediaGroup; an entry's trackIndices hold label positions in that group, the same
	 * numbers a row's TrackTag index carries.
	 */
	public final Map<MediaGroup, GroupOverride> overrides = new HashMap<>();
	public boolean isDisabled, allowMultipleOverrides, allowAdaptiveSelections;

	/** Off is shown only when allowDisable is set. */
	public TrackSelectionView(Context ctx, List<TrackGroupInfo> groups, boolean allowDisable) {
		super(ctx);
		setOrientation(VERTICAL);
		trackGroups = groups;
		disableView = row(ctx.getString(R.string.track_off), null);
		// GONE rather than left out, so Off stays child 0 and the track rows still start at child
		// 2.
		disableView.setVisibility(allowDisable ? VISIBLE : GONE);
		defaultView = row(ctx.getString(R.string.track_default), null);
		for (TrackGroupInfo g : groups)
			for (int i = 0; i < g.mediaGroup.labels.size(); i++) row(g.mediaGroup.labels.get(i), new TrackTag(g, i));
		updateChecks();
	}

	private CheckedTextView row(String text, TrackTag tag) {
		// Inflated with attachToRoot false so addView below attaches it exactly once.
		var v = (CheckedTextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_single_choice, this, false);
		v.setText(text);
		v.setTag(tag);
		v.setFocusable(true);
		v.setOnClickListener(new SelectionClickListener(this, 1));
		addView(v);
		return v;
	}

	/** Checks Off when disabled, Default when nothing is overridden, and each overridden track. */
	public void updateChecks() {
		disableView.setChecked(isDisabled);
		defaultView.setChecked(!isDisabled && overrides.isEmpty());
		// The track rows follow Off and Default.
		for (int i = 2; i < getChildCount(); i++) {
			var v = (CheckedTextView) getChildAt(i);
			// Only track rows carry a TrackTag; Off and Default hold null, which is why the loop
			// starts past them.
			var t = (TrackTag) v.getTag();
			GroupOverride o = overrides.get(t.group.mediaGroup);
			// A row is checked when its group's override lists its label position, e.g.
			// trackIndices [1] checks the group's second row only.
			v.setChecked(o != null && o.trackIndices.contains(t.index));
		}
	}
}
