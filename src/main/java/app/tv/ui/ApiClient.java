/*
 * Runs a BackgroundTask on a shared cached thread pool and hands its result or exception to a
 * TaskCallback on the main thread.
 */
package app.tv.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ApiClient {
	public static final ExecutorService executor = Executors.newCachedThreadPool();
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public static void execute(BackgroundTask task, TaskCallback callback) {
		executor.execute(() -> {
			Object result = null;
			Exception error = null;
			try {
				result = task.run();
			} catch (Exception e) {
				error = e;
			}
			// Copied into effectively final locals so the posted lambda can capture them.
			Object r = result;
			Exception err = error;
			handler.post(() -> callback.onResult(r, err));
		});
	}
}
