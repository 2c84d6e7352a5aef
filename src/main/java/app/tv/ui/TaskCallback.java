/*
 * ApiClient posts every call through a main-looper Handler, so views may be touched.
 */
package app.tv.ui;

/**
 * Gets a BackgroundTask's result, or its failure (result null), on the main thread.
 */
public interface TaskCallback {
	void onResult(Object result, Exception error);
}
