/*
 * Stores and formats watch progress in the Session preferences. pos_, dur_ and done_ keys are
 * built as prefix + category + "_" + item key. lastep_<seriesId> holds "key|season|episode" for
 * the last episode played in a series. onPlay writes that marker. episodeSuffix and card read it,
 * together with the progress keys, to append resume, watched and last-played text to row or card
 * labels.
 */
package com.elneren.tv.v210;

import app.tv.ui.ChannelItem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class Prog {
    public static void onPlay(SeriesActivity activity, ChannelItem it) {
        String sid = activity.seriesId;
        // Without a series id there is nothing to key the marker on, so nothing is saved.
        if (sid == null || sid.isEmpty()) return;
        Session.prefs(activity).edit()
                .putString("lastep_" + sid, it.key + "|" + it.season + "|" + it.episode)
                .apply();
    }

    public static String episodeSuffix(SeriesActivity activity, ChannelItem it) {
        StringBuilder out = new StringBuilder();
        String key = it.key;
        if (key == null) return "";
        SharedPreferences p = Session.prefs(activity);
        long pos = storedMs(p, "pos_", "episode", key);
        if (pos > 0) {
            long dur = storedMs(p, "dur_", "episode", key);
            out.append("   ·  Resume ").append(formatTime(pos));
            if (dur > 0) {
                out.append(" / ").append(formatTime(dur))
                        .append(" (").append(pct(pos, dur)).append(")");
            }
        } else if (p.getBoolean("done_episode_" + key, false)) {
            out.append("   ·  ✓ Watched");
        }
        String sid = activity.seriesId;
        // The "|" in the match stops key "12" from matching a stored "123|2|5".
        if (sid != null && p.getString("lastep_" + sid, "").startsWith(key + "|"))
            out.append("   ◀ Last");
        return out.toString();
    }

    public static void card(Context ctx, ChannelItem it, StringBuilder out) {
        String cat = it.kind;
        String key = it.key;
        if (cat == null || key == null) return;
        SharedPreferences p = Session.prefs(ctx);
        if ("vod".equals(cat)) {
            appendProgress(p, "vod", key, out);
            return;
        }
        if (!"series".equals(cat)) return;
        String last = p.getString("lastep_" + key, "");
        if (last.isEmpty()) return;
        // split takes a regex, so the pipe is escaped. A bare "|" would split between every
        // character.
        String[] parts = last.split("\\|");
        if (parts.length < 3) return;
        // For example, "abc|2|5" appends " S2 E5" and then the progress of episode key "abc".
        out.append(" S").append(parts[1]).append(" E").append(parts[2]);
        appendProgress(p, "episode", parts[0], out);
    }

    public static void appendProgress(SharedPreferences p, String cat, String key, StringBuilder out) {
        long pos = storedMs(p, "pos_", cat, key);
        if (pos > 0) {
            long dur = storedMs(p, "dur_", cat, key);
            out.append(" ▶ ");
            if (dur > 0) out.append(pct(pos, dur));
            else out.append(formatTime(pos));
            return;
        }
        if (p.getBoolean("done_" + cat + "_" + key, false)) out.append(" ✓");
    }

    public static long storedMs(SharedPreferences p, String prefix, String cat, String key) {
        return p.getLong(prefix + cat + "_" + key, 0);
    }

    public static String pct(long pos, long dur) {
        // The percentage is clamped to 1..99, so an item with any saved position never reads 0% or
        // 100%. For example, pos 500 and dur 100000 give 0, which becomes 1%.
        long pct = pos * 100 / dur;
        if (pct < 1) pct = 1;
        if (pct > 99) pct = 99;
        return pct + "%";
    }

    /**
     * Hours appear only when nonzero. For example, 3725000 ms gives "1:02:05" and 125000 ms gives
     * "2:05".
     */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        long m = s / 60;
        s %= 60;
        long h = m / 60;
        m %= 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }
}
