/*
 * Work ApiClient runs off the main thread; the result reaches a TaskCallback.
 */
package app.tv.ui;

import java.io.IOException;

import org.json.JSONException;

public interface BackgroundTask {
	Object run() throws IOException, JSONException;
}
