/*
 * Pairs a MediaGroup with the chosen tracks, given as positions in that group's lists rather than
 * as MediaPlayer track indices.
 */
package tracks;

import java.util.List;

/** The tracks chosen in a group, as places in the group. */
public final class GroupOverride {
	public final MediaGroup mediaGroup;
	public final List<Integer> trackIndices;

	public GroupOverride(MediaGroup group, List<Integer> indices) {
		mediaGroup = group;
		trackIndices = indices;
	}
}
