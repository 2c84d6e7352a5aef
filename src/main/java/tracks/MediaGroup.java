/*
 * Collects the tracks of one type. indices and labels are parallel lists, where the i-th label
 * names the track at the i-th index, so both must always be appended together.
 */
package tracks;

import java.util.ArrayList;
import java.util.List;

/** The playing stream's tracks of one type: their MediaPlayer track indices and labels, in order. */
public final class MediaGroup {
	public final int type;
	public final List<Integer> indices = new ArrayList<>();
	public final List<String> labels = new ArrayList<>();

	public MediaGroup(int trackType) {
		type = trackType;
	}
}
