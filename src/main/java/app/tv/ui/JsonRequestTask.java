package app.tv.ui;

import com.elneren.tv.v210.Session;

import java.io.IOException;

import org.json.JSONException;

public final class JsonRequestTask implements BackgroundTask {
	public final String user;
	public final String pass;
	public final int mode;

	public JsonRequestTask(int m, String u, String b) {
		user = u;
		pass = b;
		mode = m;
	}

	/**
	 * Both modes make the identical call with user and pass, so mode does not change the request.
	 */
	@Override public Object run() throws IOException, JSONException {
		switch (mode) {
			case 0 -> {
				return Session.account(user, pass);
			}
			default -> {
				return Session.account(user, pass);
			}
		}
	}
}
