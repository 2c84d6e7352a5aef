/*
 * Builds the home screen in code: a title, an account line, a weighted row of three browse tiles
 * and a row of four buttons. The static helpers take the activity and are meant for the listeners.
 * They read or write shared preferences (liveFormat, tileTheme, user, pass) or the static account,
 * then refresh the matching view. Host.init and Session.restore run first, so the server address
 * and credentials are ready even when this screen opens without the sign-in.
 */
package com.elneren.tv.v210;

import app.tv.ui.ApiClient;
import app.tv.ui.BrowseLaunchListener;
import app.tv.ui.HomeClickListener;
import app.tv.ui.JsonRequestTask;
import app.tv.ui.ThemeCheckListener;

import helper.ViewHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends Activity {
    /** The signed-in account's user_info, as the server last answered it. */
    public static JSONObject account;
    public AlertDialog themeDialog;
    public TextView accountView, formatButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Host.init(this);
        Session.restore(this);
        int pad = ViewHelper.dp(this, 24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundResource(Session.background(this));

        root.addView(ViewHelper.createText(this, getString(R.string.app_name), 24, -1, true));
        accountView = ViewHelper.createText(this, "", 13, -5656106, false);
        root.addView(accountView);
        // Must follow the accountView assignment, since showAccount writes into that field.
        showAccount(this);

        // Weight 1 lets the tile row take the remaining height while the button row wraps its
        // content.
        LinearLayout tiles = row(root, 1f);
        tile(tiles, getString(R.string.live_title), 20, new BrowseLaunchListener(this, "live"));
        tile(tiles, getString(R.string.vod_title), 20, new BrowseLaunchListener(this, "vod"));
        tile(tiles, getString(R.string.series_title), 20, new BrowseLaunchListener(this, "series"));

        LinearLayout buttons = row(root, 0f);
        // Starts blank; keeping it in a field lets showFormat label it now and relabel it after
        // every toggle.
        formatButton = tile(buttons, "", 14, new HomeClickListener(this, 0));
        showFormat(this);
        tile(buttons, getString(R.string.refresh_account), 14, new HomeClickListener(this, 1));
        tile(buttons, getString(R.string.theme), 14, new HomeClickListener(this, 2));
        tile(buttons, getString(R.string.log_out), 14, new HomeClickListener(this, 3));

        setContentView(root);
        getWindow().setStatusBarColor(ViewHelper.isDarkTheme(this) ? -14412782 : -15656912);
    }

    public final LinearLayout row(LinearLayout root, float weight) {
        LinearLayout row = new LinearLayout(this);
        // Width MATCH_PARENT. With a positive weight the height is 0 and the weight decides it;
        // otherwise the height is WRAP_CONTENT.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, weight > 0 ? 0 : -2, weight);
        lp.topMargin = ViewHelper.dp(this, 16);
        root.addView(row, lp);
        return row;
    }

    public final TextView tile(LinearLayout row, String text, int size, View.OnClickListener listener) {
        TextView tv = ViewHelper.createText(this, text, size, -1, true);
        tv.setGravity(Gravity.CENTER);
        int p = ViewHelper.dp(this, 12);
        tv.setPadding(p, p, p, p);
        tv.setBackground(ViewHelper.roundedBackground(this, ViewHelper.surfaceColor(this), 12));
        tv.setFocusable(true);
        tv.setOnClickListener(listener);
        // Width 0 with weight 1 shares the row equally among its tiles.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1f);
        // Half the 12dp padding on each side leaves a full 12dp gap between neighbouring tiles.
        lp.setMargins(p / 2, 0, p / 2, 0);
        row.addView(tv, lp);
        return tv;
    }

    public static void showAccount(HomeActivity activity) {
        JSONObject info = account;
        if (info == null) {
            activity.accountView.setText(Session.user);
            return;
        }
        // exp_date is taken as seconds since the epoch, hence the multiplication to milliseconds;
        // 0 or a missing key shows "-".
        long exp = info.optLong("exp_date", 0);
        String expiry = exp > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(exp * 1000)) : "-";
        activity.accountView.setText(activity.getString(R.string.account_line,
                info.optString("username", Session.user), info.optString("status"), expiry));
    }

    public static void showFormat(HomeActivity activity) {
        // An absent setting counts as "ts", so only an explicit "m3u8" shows HLS.
        boolean hls = "m3u8".equals(Session.prefs(activity).getString("liveFormat", "ts"));
        activity.formatButton.setText(activity.getString(R.string.live_format, hls ? "HLS" : "TS"));
    }

    public static void toggleLiveFormat(HomeActivity activity) {
        boolean hls = "m3u8".equals(Session.prefs(activity).getString("liveFormat", "ts"));
        Session.prefs(activity).edit().putString("liveFormat", hls ? "ts" : "m3u8").apply();
        showFormat(activity);
    }

    public static void refreshAccount(HomeActivity activity) {
        activity.accountView.setText(R.string.refreshing);
        ApiClient.execute(new JsonRequestTask(0, Session.user, Session.pass), (result, error) -> {
            // On failure the cast is skipped; the error then picks the unreachable message, and a
            // reply without auth 1 picks the refused one.
            JSONObject info = error == null ? ((JSONObject) result).optJSONObject("user_info") : null;
            if (info == null || info.optInt("auth") != 1) {
                activity.accountView.setText(error != null ? R.string.server_unreachable : R.string.login_refused);
                return;
            }
            account = info;
            showAccount(activity);
        });
    }

    public static void showThemeDialog(HomeActivity activity) {
        RadioGroup group = new RadioGroup(activity);
        RadioButton[] options = new RadioButton[4];
        String[] names = activity.getResources().getStringArray(R.array.theme_names);
        // Default 1 matches the default used by Session.background and ViewHelper.isDarkTheme.
        int theme = Session.prefs(activity).getInt("tileTheme", 1);
        // The listener gives the first three options themes 3, 2 and 1, and the fourth theme 0.
        for (int i = 0; i < 4; i++) {
            options[i] = new RadioButton(activity);
            options[i].setId(View.generateViewId());
            // Listed in reverse, so option i shows name 3 - i and theme_names index k names theme
            // k.
            options[i].setText(names[3 - i]);
            group.addView(options[i]);
        }
        // With the default theme 1, option 2 is checked; tileTheme is expected to hold 0 to 3
        // here.
        group.check(options[3 - theme].getId());
        group.setOnCheckedChangeListener(new ThemeCheckListener(activity, options[0], options[1], options[2]));
        activity.themeDialog = new AlertDialog.Builder(activity).setTitle(R.string.theme).setView(group).show();
    }

    public static void logout(HomeActivity activity) {
        // Only the credentials go; liveFormat, tileTheme and saved playback positions stay.
        Session.prefs(activity).edit().remove("user").remove("pass").apply();
        Session.user = null;
        Session.pass = null;
        account = null;
        // CLEAR_TASK with NEW_TASK empties the task, so back can't return to a signed-out Home.
        activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }
}
