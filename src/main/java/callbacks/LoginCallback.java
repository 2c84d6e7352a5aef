package callbacks;

import android.content.Intent;
import android.support.v4.media.session.b_2;

import app.tv.ui.TaskCallback;

import com.elneren.tv.v210.HomeActivity;
import com.elneren.tv.v210.LoginActivity;
import com.elneren.tv.v210.R;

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
		if (info == null || info.optInt("auth") != 1) {
			act.showError(act.getString(R.string.login_refused));
			return;
		}
		b_2.U(act).edit().putString("user", user).putString("pass", pass).apply();
		b_2.a = user;
		b_2.b = pass;
		HomeActivity.account = info;
		act.startActivity(new Intent(act, HomeActivity.class));
		act.finish();
	}
}
