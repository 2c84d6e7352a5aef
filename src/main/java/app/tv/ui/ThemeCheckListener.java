/*
 * Saves the tile theme chosen in a three-button radio group and recreates the home activity to
 * apply it. The first, second and third buttons store 3, 2 and 1 in the tileTheme preference, and
 * any other id stores 0.
 */
package app.tv.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elneren.tv.v210.HomeActivity;
import com.elneren.tv.v210.Session;

public final class ThemeCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final HomeActivity activity;
	public final RadioButton secondOption;
	public final RadioButton thirdOption;
	public final RadioButton firstOption;

	public ThemeCheckListener(HomeActivity act, RadioButton first, RadioButton second, RadioButton third) {
		activity = act;
		firstOption = first;
		secondOption = second;
		thirdOption = third;
	}

	@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
		int newTheme;
		if (checkedId == firstOption.getId()) newTheme = 3;
		else if (checkedId == secondOption.getId()) newTheme = 2;
		else if (checkedId == thirdOption.getId()) newTheme = 1;
		else newTheme = 0;
		int currentTheme = Session.prefs(activity).getInt("tileTheme", 1);
		// When the choice equals the stored value (1 if unset), nothing is written and the
		// activity is not recreated.
		if (newTheme == currentTheme) return;
		Session.prefs(activity).edit().putInt("tileTheme", newTheme).apply();
		// The dialog is dismissed before recreate so it is not left attached to the activity being
		// torn down.
		if (activity.themeDialog != null) activity.themeDialog.dismiss();
		activity.recreate();
	}
}
