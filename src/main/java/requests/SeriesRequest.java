/*
 * Loads one series' episode listing from the panel API in the background and groups it into a
 * Catalog by season. When fresh is set, the cached file for the same request URL is deleted first,
 * so the Session.api call that follows cannot reuse that copy. Each episode becomes a ChannelItem
 * of kind "episode" that carries its container extension, season and episode number.
 */
package requests;

import app.tv.ui.BackgroundTask;
import app.tv.ui.ChannelItem;

import com.elneren.tv.v210.Cache;
import com.elneren.tv.v210.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.Catalog;

/** A series' episodes (get_series_info) as a Catalog; fresh drops the cached copy first. */
public final class SeriesRequest implements BackgroundTask {
	public final String seriesId;
	public final boolean fresh;

	public SeriesRequest(String id, boolean f) {
		seriesId = id;
		fresh = f;
	}

	@Override public Object run() throws java.io.IOException, JSONException {
		String q = "&action=get_series_info&series_id=" + seriesId;
		// Cache.file can return null for a request that was never stored, so the null check covers
		// that case as well as fresh being false.
		File cached = fresh ? Cache.file(Session.url(Session.user, Session.pass, q)) : null;
		if (cached != null) cached.delete();
		Catalog c = new Catalog();
		JSONObject eps = ((JSONObject) Session.api(q)).optJSONObject("episodes");
		// A reply without an "episodes" object yields an empty Catalog rather than an error.
		if (eps == null) return c;
		// Each key of "episodes" holds an array of episodes. Placement uses each episode's own
		// "season" field, not the key, and the TreeMap puts the seasons in ascending order.
		for (Iterator<String> k = eps.keys(); k.hasNext(); ) {
			JSONArray a = eps.getJSONArray(k.next());
			for (int i = 0; i < a.length(); i++) {
				JSONObject e = a.getJSONObject(i);
				ChannelItem it = new ChannelItem("episode", e.optString("id"), e.optString("title"), null);
				it.extra = e.optString("container_extension");
				it.season = e.optInt("season");
				it.episode = e.optInt("episode_num");
				// computeIfAbsent creates a season's list on its first episode. Within a season,
				// episodes keep the server's order. A missing "season" falls to optInt's 0.
				c.bySeason.computeIfAbsent(it.season, s -> new ArrayList<>()).add(it);
			}
		}
		return c;
	}
}
