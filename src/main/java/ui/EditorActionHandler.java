/*
 * One listener shared by two screens and told apart by code. With code 0, activity must be a
 * BrowseActivity: the action re-runs the filter and hides the soft keyboard. Any other code needs
 * a LoginActivity and starts sign-in, and a mismatched pairing fails on the cast.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.LoginActivity;

/**
 * A text field's IME action. Code 0 filters the BrowseActivity's list and hides the keyboard; any
 * other code signs the LoginActivity in.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
	public final Activity activity;
	public final int code;

	public EditorActionHandler(Activity act, int c) {
		activity = act;
		code = c;
	}

	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (code == 0) {
			((BrowseActivity) activity).filterItems();
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		} else {
			((LoginActivity) activity).attemptLogin();
		}
		// Returning true consumes every action id, so the IME's default handling never runs after
		// this.
		return true;
	}
}
