package com.elneren.tv.v210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays PlaylistCursor playlists in PlayerActivity against Robolectric's shadow MediaPlayer. The
 * URL depends on the item kind and on the live format preference. Zapping wraps for channels only.
 * Progress is saved when leaving, resumed on reopening, and cleared when the stream ends, which
 * marks the item watched and starts the next. Picking a channel in the web panel plays it and
 * closes the panel.
 */
public class PlayerTest extends AppTest {
    /** Signs in and makes the stand-in's stream (e.g. "live", "7.ts") a minute long and playable. */
    static DataSource stream(String kind, String file) {
        signIn();
        DataSource d = DataSource.toDataSource(server.url() + "/" + kind + "/demo/demo123/" + file);
        // The shadow player only prepares sources it has media info for; this one lasts 60000 ms
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(d, new ShadowMediaPlayer.MediaInfo(60000, 0));
        return d;
    }

    static ChannelItem item(String kind, String key, String ext) {
        ChannelItem it = new ChannelItem(kind, key, "Item " + key, "");
        it.extra = ext;
        return it;
    }

    /** Opens the player on a playlist, as Browse and Series do. */
    static ActivityController<PlayerActivity> open(int index, ChannelItem... items) {
        // The playlist goes in the same static cursor the Browse and Series screens set, before
        // the player is built.
        PlaylistCursor.setPlaylist(index, new ArrayList<>(List.of(items)));
        return Robolectric.buildActivity(PlayerActivity.class).setup();
    }

    static void key(PlayerActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static DataSource playing(PlayerActivity a) {
        // Reads which source the activity's MediaPlayer was last given.
        return shadowOf(a.mp).getDataSource();
    }

    @Test
    public void playsEachKindsUrlAndZapsWrappingOnlyChannels() {
        // A live item's URL is /live/<user>/<pass>/<key> followed by .ts, or by .m3u8 once
        // liveFormat is m3u8.
        DataSource ts7 = stream("live", "7.ts"), ts8 = stream("live", "8.ts");
        DataSource hls8 = stream("live", "8.m3u8");
        PlayerActivity a = open(1, item("live", "7", ""), item("live", "8", "")).get();
        // Start index 1 plays the second channel, key 8.
        assertEquals(ts8, playing(a));
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN moves to the next item and wraps past the last channel, going from index 1 back to
        // 0 (key 7).
        assertEquals(ts7, playing(a));
        // The format preference is read again at each switch, so the next channel plays as HLS.
        Session.prefs(a).edit().putString("liveFormat", "m3u8").apply();
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        // UP from index 0 wraps back to the last channel, key 8.
        assertEquals(hls8, playing(a));

        // The first episode is registered too, since it plays when the player opens.
        stream("series", "101.mp4");
        DataSource ep = stream("series", "102.mkv");
        a = open(0, item("episode", "101", "mp4"), item("episode", "102", "mkv")).get();
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // Episodes do not wrap: a second DOWN at the last episode keeps key 102 playing.
        assertEquals(ep, playing(a));
    }

    @Test
    public void leavingSavesProgressThatResumesAndTheEndMarksItWatchedAndPlaysTheNext() {
        stream("movie", "21.mp4");
        DataSource next = stream("movie", "22.mp4");
        ChannelItem[] movies = {item("vod", "21", "mp4"), item("vod", "22", "mp4")};
        ActivityController<PlayerActivity> c = open(0, movies);
        // Ten seconds of main-looper time are played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Pausing and stopping save the position (about 10000 ms) and the duration under keys
        // built from the item's kind and key.
        c.pause().stop();
        var prefs = Session.prefs(c.get());
        assertEquals(10000, prefs.getLong("pos_vod_21", 0), 100);
        assertEquals(60000, prefs.getLong("dur_vod_21", 0));

        PlayerActivity a = open(0, movies).get();
        // Reopening resumes at the saved position.
        assertEquals(10000, a.mp.getCurrentPosition(), 100);
        // Another 51 s passes the 60 s end (10 + 51 = 61).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        // The end marks the movie done and removes its saved position, then the next item plays.
        assertTrue(prefs.getBoolean("done_vod_21", false));
        assertFalse(prefs.contains("pos_vod_21"));
        assertEquals(next, playing(a));
    }

    @Test
    public void aChannelPickedInThePanelPlaysAndClosesIt() {
        stream("live", "1.ts");
        DataSource three = stream("live", "3.ts");
        PlayerActivity a = open(0, item("live", "1", ""), item("live", "2", "")).get();
        // Tapping the video opens the panel, whose page reaches the app through the "Android"
        // JavaScript interface.
        a.video.performClick();
        PanelBridge page = (PanelBridge) shadowOf(a.panel).getJavascriptInterface("Android");
        // What panel.html does when the user picks the third of the server's channels.
        page.queueClear();
        for (int i = 1; i <= 8; i++) page.queueAdd("" + i, "Channel " + i, "/img/ch" + i + ".png");
        // zapStart takes a zero-based index, so 2 is the third channel, key 3.
        page.zapStart(2);
        page.closePanel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(three, playing(a));
        assertNull(a.panel);
        // Closing the panel drops it and restores the fullscreen flag.
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals("3", page.currentId());
    }
}
