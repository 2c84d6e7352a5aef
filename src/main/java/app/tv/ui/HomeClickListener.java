/*
 * Maps a button's action number to a HomeActivity command: 0, 4 and 8 toggle the live format, 1
 * and 7 refresh the account, 2, 5 and 9 show the theme dialog, and 3, 6 and any other value log
 * out.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v210.HomeActivity;

public final class HomeClickListener implements View.OnClickListener {
	public final HomeActivity activity;
	public final int action;

	public HomeClickListener(HomeActivity act, int action) {
		this.action = action;
		activity = act;
	}

	@Override public void onClick(View v) {
		switch (action) {
			case 0 -> HomeActivity.toggleLiveFormat(activity);
			case 1 -> HomeActivity.refreshAccount(activity);
			case 2 -> HomeActivity.showThemeDialog(activity);
			case 3 -> HomeActivity.logout(activity);
			case 4 -> HomeActivity.toggleLiveFormat(activity);
			case 5 -> HomeActivity.showThemeDialog(activity);
			case 6 -> HomeActivity.logout(activity);
			case 7 -> HomeActivity.refreshAccount(activity);
			case 8 -> HomeActivity.toggleLiveFormat(activity);
			case 9 -> HomeActivity.showThemeDialog(activity);
			default -> HomeActivity.logout(activity);
		}
	}
}
