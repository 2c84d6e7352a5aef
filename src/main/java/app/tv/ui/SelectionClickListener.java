/*
 * Handles clicks for two targets chosen by kind. Kind 0 starts a login on a LoginActivity. Any
 * other kind edits a TrackSelectionView's per-group overrides from the clicked row and then
 * refreshes its check marks; each track row's TrackTag supplies its group and track index.
 */
package app.tv.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.media3.ui.TrackSelectionView;

import com.elneren.tv.v210.LoginActivity;

import java.util.ArrayList;

import player.TrackTag;

import tracks.GroupOverride;
import tracks.MediaGroup;

import util.ListUtil;

public final class SelectionClickListener implements View.OnClickListener {
	public final KeyEvent.Callback target;
	public final int kind;

	public SelectionClickListener(KeyEvent.Callback obj, int type) {
		kind = type;
		target = obj;
	}

	@Override public void onClick(View v) {
		switch (kind) {
			case 0 -> {
				var loginAct = (LoginActivity) target;
				loginAct.attemptLogin();
			}
			default -> {
				var view = (TrackSelectionView) target;
				var tracks = view.overrides;
				// Disable and default both clear all overrides; only disable sets the disabled
				// flag.
				if (v == view.disableView) {
					view.isDisabled = true;
					tracks.clear();
				} else if (v == view.defaultView) {
					view.isDisabled = false;
					tracks.clear();
				} else {
					view.isDisabled = false;
					var override = (TrackTag) v.getTag();
					var trackGroup = override.group;
					MediaGroup groupKey = trackGroup.mediaGroup;
					var existingOverride = tracks.get(groupKey);
					int trackIdx = override.index;
					if (existingOverride == null) {
						// Without multiple overrides, picking a track in a new group drops the
						// overrides of every other group.
						if (!view.allowMultipleOverrides && tracks.size() > 0) tracks.clear();
						tracks.put(groupKey, new GroupOverride(groupKey, ListUtil.single(trackIdx)));
					} else {
						// Works on a copy, so the existing override's index list is left unchanged
						// until it is replaced.
						var indices = new ArrayList(existingOverride.trackIndices);
						boolean isCurrentlySelected = ((CheckedTextView) v).isChecked();
						boolean isTrackMulti = view.allowAdaptiveSelections && trackGroup.adaptiveSupported;
						// The choice is multi when the group allows adaptive selection, or when
						// multiple overrides are allowed and there is more than one group.
						boolean isSelectionMulti = isTrackMulti || (view.allowMultipleOverrides && view.trackGroups.size() > 1);
						// Deselecting only happens in multi mode, and removing the last index
						// drops the group's override entirely. In single mode, clicking an already
						// checked track changes nothing.
						if (isCurrentlySelected && isSelectionMulti) {
							indices.remove(Integer.valueOf(trackIdx));
							if (indices.isEmpty()) tracks.remove(groupKey);
							else tracks.put(groupKey, new GroupOverride(groupKey, indices));
						} else if (!isCurrentlySelected) {
							// An adaptive group adds the track to its list; otherwise the new
							// track replaces the old one.
							if (isTrackMulti) {
								indices.add(Integer.valueOf(trackIdx));
								tracks.put(groupKey, new GroupOverride(groupKey, indices));
							} else {
								tracks.put(groupKey, new GroupOverride(groupKey, ListUtil.single(trackIdx)));
							}
						}
					}
				}
				view.updateChecks();
			}
		}
	}
}
