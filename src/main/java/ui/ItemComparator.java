/*
 * Orders items by episode number ascending. Integer.compare avoids the overflow a subtraction
 * could cause, and items with equal numbers compare as equal.
 */
package ui;

import app.tv.ui.ChannelItem;

import java.util.Comparator;

/** Orders episodes by their number (mode 0, the one in use). */
public final class ItemComparator implements Comparator<ChannelItem> {
	public final int mode;

	public ItemComparator(int m) {
		mode = m;
	}

	@Override public int compare(ChannelItem x, ChannelItem y) {
		return Integer.compare(x.episode, y.episode);
	}
}
