package com.elneren.tv.v210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the home screen with saved credentials. Toggling the live format stores m3u8 and relabels
 * the button as HLS. Refreshing the account waits for the "Active" status. Choosing a theme stores
 * its number and closes the dialog. Logging out opens the login screen and clears the stored and
 * in-memory user.
 */
public class HomeTest extends AppTest {
    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view showing the text; when nothing matches, get(0) throws.
        return found.get(0);
    }

    @Test
    public void homeTogglesTheFormatRefreshesSavesTheThemeAndLogsOut() throws Exception {
        var prefs = Session.prefs(RuntimeEnvironment.getApplication());
        // Credentials are saved under the same keys that LoginTest shows a successful sign-in
        // writing.
        prefs.edit().putString("user", "demo").putString("pass", "demo123").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();

        // The format starts as "ts" by default, and one click switches it to m3u8.
        home.formatButton.performClick();
        assertEquals("m3u8", prefs.getString("liveFormat", "ts"));
        assertTrue(home.formatButton.getText().toString().contains("HLS"));

        find(root, home.getString(R.string.refresh_account)).performClick();
        // The account is fetched in the background, so the test waits for its status text.
        waitFor(() -> home.accountView.getText().toString().contains("Active"));

        find(root, home.getString(R.string.theme)).performClick();
        ((RadioButton) find(home.themeDialog.getWindow().getDecorView(), "Midnight")).performClick();
        // Choosing "Midnight" stores tileTheme 3.
        assertEquals(3, prefs.getInt("tileTheme", 1));
        assertFalse(home.themeDialog.isShowing());

        // Logging out clears the saved user and Session.user, then opens the login screen.
        find(root, home.getString(R.string.log_out)).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("user"));
        assertNull(Session.user);
    }
}
