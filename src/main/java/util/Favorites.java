/*
 * Keeps favourites as one JSON array string per kind in the session preferences. favorites parses
 * the array back into ChannelItems of that kind. toggleFavorite reads that list, drops every entry
 * with the same key, and appends the item only when none was found. It then writes the whole array
 * back, so each toggle rewrites the full list.
 */
package util;

import android.content.Context;

import app.tv.ui.ChannelItem;

import com.elneren.tv.v210.Session;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Favourites: one JSON array per kind in the "maxtv" preferences, under "fav_{kind}". */
public final class Favorites {
	public static ArrayList<ChannelItem> favorites(Context ctx, String kind) {
		ArrayList<ChannelItem> out = new ArrayList<>();
		try {
			// A kind with no stored array reads as "[]" and yields an empty list.
			JSONArray a = new JSONArray(Session.prefs(ctx).getString("fav_" + kind, "[]"));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				ChannelItem it = new ChannelItem(kind, o.getString("key"), o.getString("title"), o.getString("image"));
				it.genre = o.getString("genre");
				it.extra = o.getString("extra");
				it.label = o.getString("label");
				out.add(it);
			}
		} catch (JSONException e) {}
		return out;
	}

	/** Adds the item to the favourites of its kind, or removes it when it is there. */
	public static void toggleFavorite(Context ctx, ChannelItem it) {
		JSONArray a = new JSONArray();
		boolean found = false;
		// Matching is by key alone, and every entry with the item's key is dropped.
		for (ChannelItem f : favorites(ctx, it.kind)) {
			if (f.key.equals(it.key)) found = true;
			else a.put(json(f));
		}
		// A new favourite goes to the end, so favourites keep the order in which they were added.
		if (!found) a.put(json(it));
		Session.prefs(ctx).edit().putString("fav_" + it.kind, a.toString()).apply();
	}

	static JSONObject json(ChannelItem it) {
		return new JSONObject(Map.of("key", it.key, "title", it.title, "image", it.imageUrl,
				"genre", it.genre, "extra", it.extra, "label", it.label));
	}
}
