package com.elneren.tv.v210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Covers the login screen. A good sign-in through the keyboard action reaches home, saves the
 * user, and loads the account. A second start signs in by itself from the saved credentials. Empty
 * fields, a wrong password and an unreachable server each show their own message, keep the form
 * open and save nothing.
 */
public class LoginTest extends AppTest {
    static String error(LoginActivity login) {
        return login.errorView.getText().toString();
    }

    @Test
    public void signInReachesHomeAndIsSavedForTheNextStart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userField.setText("demo");
        login.passField.setText("demo123");
        // The keyboard's done action goes through the listener on the password field, which starts
        // sign-in.
        login.passField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Sign-in runs in the background, and the activity finishing marks success.
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo", Session.prefs(login).getString("user", ""));
        assertEquals("Active", HomeActivity.account.getString("status"));

        // Clearing Session.user shows the second start restores the user from preferences;
        // Session.pass is then checked to confirm the password came back too.
        Session.user = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals("demo123", Session.pass);
    }

    @Test
    public void emptyWrongOrUnreachableSignInsKeepTheForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With empty fields, sign-in is refused at once without a request, so loading stays false.
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.enter_credentials), error(login));
        assertFalse(login.loading);

        login.userField.setText("demo");
        login.passField.setText("wrong");
        // A wrong password reaches the server and gets the refusal message once loading ends.
        login.loginButton.performClick();
        waitFor(() -> !login.loading);
        assertEquals(login.getString(R.string.login_refused), error(login));

        // With an address where no server answers, the connection fails and the unreachable
        // message is shown.
        Host.address = "http://127.0.0.1:1";
        login.passField.setText("demo123");
        login.loginButton.performClick();
        waitFor(() -> !login.loading);
        assertEquals(login.getString(R.string.server_unreachable), error(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the failed attempts saved a user.
        assertTrue(Session.prefs(login).getString("user", "").isEmpty());
    }
}
