package app.tv.ui;

import com.elneren.tv.v210.Session;

import java.io.IOException;

import org.json.JSONException;

public final class JsonRequestTask implements BackgroundTask {
	public final String url;
	public final String body;
	public final int mode;

	public JsonRequestTask(int m, String u, String b) {
		url = u;
		body = b;
		mode = m;
	}

	/**
	 * Both modes make the identical call with url and body, so mode does not change the request.
	 */
	@Override public Object run() throws IOException, JSONException {
		switch (mode) {
			case 0 -> {
				return Session.account(url, body);
			}
			default -> {
				return Session.account(url, body);
			}
		}
	}
}
