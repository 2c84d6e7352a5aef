/*
 * An immutable pair of a group and a label position, kept as a row's view tag.
 */
package player;

import tracks.TrackGroupInfo;

/** The tag of a track's row: its group and its place in the group. */
public final class TrackTag {
	public final TrackGroupInfo group;
	public final int index;

	public TrackTag(TrackGroupInfo g, int i) {
		group = g;
		index = i;
	}
}
