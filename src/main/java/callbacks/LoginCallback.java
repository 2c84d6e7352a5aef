/*
 * Handles the sign-in reply on the main thread. It always clears the loading state first, then
 * shows an error for a failed request or a refused account. Otherwise it saves the credentials in
 * preferences and in Session and switches to Home.
 */
package callbacks;

import android.content.Intent;

import app.tv.ui.TaskCallback;

import com.elneren.tv.v210.HomeActivity;
import com.elneren.tv.v210.LoginActivity;
import com.elneren.tv.v210.R;
import com.elneren.tv.v210.Session;

import org.json.JSONObject;

/** The account answer to a sign-in: a good one saves the account and opens Home. */
public final class LoginCallback implements TaskCallback {
	public final LoginActivity activity;
	public final String user, pass;

	public LoginCallback(LoginActivity act, String u, String p) {
		activity = act;
		user = u;
		pass = p;
	}

	@Override public void onResult(Object result, Exception error) {
		var act = activity;
		act.setLoading(false);
		if (error != null) {
			act.showError(act.getString(R.string.server_unreachable));
			return;
		}
		JSONObject info = ((JSONObject) result).optJSONObject("user_info");
		// A missing user_info, or any auth value other than 1, counts as refused; optInt gives 0
		// for an absent key.
		if (info == null || info.optInt("auth") != 1) {
			act.showError(act.getString(R.string.login_refused));
			return;
		}
		Session.prefs(act).edit().putString("user", user).putString("pass", pass).apply();
		Session.user = user;
		Session.pass = pass;
		HomeActivity.account = info;
		act.startActivity(new Intent(act, HomeActivity.class));
		// Finishing drops the sign-in screen so back from Home doesn't return to it.
		act.finish();
	}
}
