/*
 * Fetches the category list for the activity's kind and delivers it. run works off the main
 * thread: it calls the API and turns each entry into a Category. onResult then hides the progress
 * view, stores the list in kindCache under the kind, and passes it to showCategories. Unlike
 * ItemsLoaded, there is no sequence check, so every answer is shown.
 */
package ui;

import android.view.View;

import app.tv.ui.BackgroundTask;
import app.tv.ui.TaskCallback;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.R;
import com.elneren.tv.v210.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads the categories of the activity's kind and shows them. */
public final class CategoryLoader implements BackgroundTask, TaskCallback {
	public final BrowseActivity activity;

	public CategoryLoader(BrowseActivity act) {
		activity = act;
	}

	@Override public Object run() throws java.io.IOException, JSONException {
		// The action name is built from kind; kind "live" gives get_live_categories. The cast
		// requires the reply to be a JSON array.
		JSONArray a = (JSONArray) Session.api("&action=get_" + activity.kind + "_categories");
		ArrayList<Category> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// optString turns a missing field into an empty string instead of failing the whole
			// load.
			out.add(new Category(o.optString("category_id"), o.optString("category_name")));
		}
		return out;
	}

	@Override public void onResult(Object result, Exception error) {
		var a = activity;
		a.progress.setVisibility(View.GONE);
		if (error != null) {
			a.showMessage(a.getString(R.string.load_failed));
			return;
		}
		// Only successful lists are cached, so a failed load leaves nothing behind and is fetched
		// again next time.
		BrowseActivity.kindCache.put(a.kind, result);
		a.showCategories((List) result);
	}
}
