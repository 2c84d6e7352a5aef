/*
 * Holds episodes keyed by season number, and the TreeMap keeps keys ascending for in-order
 * iteration.
 */
package ui;

import app.tv.ui.ChannelItem;

import java.util.List;
import java.util.TreeMap;

/** A series' episodes by season, the seasons in order. */
public final class Catalog {
	public final TreeMap<Integer, List<ChannelItem>> bySeason = new TreeMap<>();
}
