/*
 * Holds a playlist and the current position in it as shared static state. setPlaylist replaces
 * both, and move steps the position, reporting whether it changed.
 */
package app.tv.ui;

import java.util.ArrayList;

public abstract class PlaylistCursor {
	public static ArrayList playlist;
	public static int index;

	static {
		playlist = new ArrayList();
		index = 0;
	}

	// Wraps around when loop is set, otherwise stops at either end
	public static boolean move(int step, boolean loop) {
		int count = playlist.size();
		if (count == 0) return false;
		int newIndex = index + step;
		// Example with 5 entries: index 4 with step +1 wraps to 0, and index 0 with step -1 gives
		// ((-1 % 5) + 5) % 5 = 4.
		if (loop) newIndex = ((newIndex % count) + count) % count;
		else if (newIndex < 0 || newIndex >= count) return false;
		// A wrap that lands on the same index, such as any step on a one-entry list, counts as no
		// move.
		if (newIndex == index) return false;
		index = newIndex;
		return true;
	}

	public static void setPlaylist(int i, ArrayList list) {
		playlist = list;
		// The index is clamped into range; an empty list gives max(0, -1) = 0.
		index = Math.max(0, Math.min(i, list.size() - 1));
	}
}
