/*
 * Fetches one category's list on a worker thread and turns each JSON entry into a ChannelItem,
 * returning the ArrayList to the TaskCallback. context and category must be set before run.
 */
package api;

import app.tv.ui.BackgroundTask;
import app.tv.ui.ChannelItem;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.Category;

/** One category's items of the activity's kind; the All category (id "") asks for all. */
public final class CategoryRequest implements BackgroundTask {
	public BrowseActivity context;
	public Category category;

	@Override public Object run() throws java.io.IOException, JSONException {
		String kind = context.kind;
		boolean series = "series".equals(kind);
		// Kind "live" asks action=get_live_streams, "series" asks get_series; category_id is left
		// out for the empty id.
		JSONArray a = (JSONArray) Session.api("&action=get_" + (series ? "series" : kind + "_streams")
				+ (category.id.isEmpty() ? "" : "&category_id=" + category.id));
		ArrayList<ChannelItem> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// Series use series_id and cover; other kinds use stream_id and stream_icon. optString
			// yields "" for missing keys.
			ChannelItem it = new ChannelItem(kind, o.optString(series ? "series_id" : "stream_id"),
					o.optString("name"), o.optString(series ? "cover" : "stream_icon"));
			it.genre = o.optString("genre");
			it.extra = o.optString("container_extension");
			it.label = o.optString("plot");
			out.add(it);
		}
		return out;
	}
}
