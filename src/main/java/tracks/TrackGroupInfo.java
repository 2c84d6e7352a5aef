/*
 * Pairs a MediaGroup with the adaptive flag a selection view reads; the flag is whatever the
 * caller passes.
 */
package tracks;

/** A group as a TrackSelectionView shows it; MediaPlayer plays one track at a time, so none is adaptive. */
public final class TrackGroupInfo {
	public final MediaGroup mediaGroup;
	public final boolean adaptiveSupported;

	public TrackGroupInfo(MediaGroup group, boolean adaptive) {
		mediaGroup = group;
		adaptiveSupported = adaptive;
	}
}
