/*
 * Holds the signed-in credentials and sends every server request through fetch, which checks Cache
 * before and after the network. url builds the player_api query, and api and account parse the
 * reply. prefs, background and restore all read one shared preferences file. restore must run
 * before a directly opened screen's first request, or the credentials go out empty.
 */
package com.elneren.tv.v210;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The app's own helper: the signed-in account, its requests, preferences and theme. */
public final class Session {
    /** The signed-in user name and password. */
    public static String user, pass;

    /** GET that serves a fresh cached copy first and falls back to a stale one when the server can't be reached. */
    public static byte[] fetch(int timeoutMs, String url) throws IOException {
        byte[] fresh = Cache.get(url);
        if (fresh != null) return fresh;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            // Any status but 200 throws, lands in the catch below and so also falls back to a
            // stale copy.
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            byte[] body;
            try (InputStream in = c.getInputStream()) { body = in.readAllBytes(); }
            Cache.put(url, body);
            return body;
        } catch (IOException e) {
            byte[] old = Cache.stale(url);
            if (old != null) return old;
            // With no stale copy, the original failure reaches the caller.
            throw e;
        }
    }

    /** The panel's URL for this account, with query appended (e.g. "&action=get_live_categories"). */
    public static String url(String user, String pass, String query) {
        // Null credentials are sent empty; encoding keeps characters such as & in a password from
        // splitting the query.
        return Host.address + "/player_api.php?username=" + URLEncoder.encode(user == null ? "" : user, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(pass == null ? "" : pass, StandardCharsets.UTF_8) + query;
    }

    /** The signed-in account's answer to query, parsed: a JSONObject or a JSONArray. */
    public static Object api(String query) throws IOException, JSONException {
        // nextValue returns whatever the reply starts with; CategoryRequest casts it to a
        // JSONArray.
        return new JSONTokener(new String(fetch(15000, url(user, pass, query)), StandardCharsets.UTF_8)).nextValue();
    }

    /** The account answer for user and pass. */
    public static JSONObject account(String user, String pass) throws IOException, JSONException {
        // The empty query asks for the bare account reply, which must be a JSON object or this
        // throws.
        return new JSONObject(new String(fetch(15000, url(user, pass, "")), StandardCharsets.UTF_8));
    }

    public static SharedPreferences prefs(Context ctx) {
        // The application context gives every screen the same file.
        return ctx.getApplicationContext().getSharedPreferences("maxtv", Context.MODE_PRIVATE);
    }

    /** The background of the chosen tileTheme (0-3). */
    public static int background(Context ctx) {
        int[] bg = {R.drawable.bg_theme0, R.drawable.bg_theme1, R.drawable.bg_theme2, R.drawable.bg_theme3};
        // & 3 keeps any stored number within the four entries, e.g. 5 gives 1.
        return bg[prefs(ctx).getInt("tileTheme", 1) & 3];
    }

    /** A screen opened without the sign-in before it takes the saved account. */
    public static void restore(Activity activity) {
        // Credentials already set are kept; missing saved ones become empty strings, not null.
        if (user != null && pass != null) return;
        SharedPreferences p = prefs(activity);
        user = p.getString("user", "");
        pass = p.getString("pass", "");
    }
}
