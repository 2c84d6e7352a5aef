/*
 * Exposes methods to the panel page's JavaScript as the Android object. It hands out the
 * credentials, host and playing key, and builds a live channel queue one entry at a time. zapStart
 * turns that queue into the playlist. These calls arrive off the main thread, so activity work is
 * posted to its handler.
 */
package com.elneren.tv.v210;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;

public class PanelBridge {

    private final PlayerActivity activity;
    /**
     * Static, so a queue survives closing and reopening the panel until queueClear replaces it.
     */
    private static java.util.ArrayList queue;

    public PanelBridge(PlayerActivity a) { this.activity = a; }

    @android.webkit.JavascriptInterface
    public String getUser() { return Session.user; }

    @android.webkit.JavascriptInterface
    public String getPass() { return Session.pass; }

    @android.webkit.JavascriptInterface
    public String getHost() { return Host.address; }

    @android.webkit.JavascriptInterface
    public String currentId() {

        // Past the end, an empty playlist included, gives "" instead of throwing.
        if (PlaylistCursor.index >= PlaylistCursor.playlist.size()) return "";
        return ((ChannelItem) PlaylistCursor.playlist.get(PlaylistCursor.index)).key;
    }

    @android.webkit.JavascriptInterface
    public void zapStart(final int startIndex) {
        // A missing or empty queue leaves the current playlist as it is.
        if (queue == null || queue.isEmpty()) return;
        PlaylistCursor.setPlaylist(startIndex, queue);
        activity.handler.post(new PanelRun(activity, 1));
    }

    @android.webkit.JavascriptInterface
    public void queueAdd(String key, String title, String icon) {
        ChannelItem it = new ChannelItem("live", key, title, icon);
        java.util.ArrayList q = queue;
        if (q == null) { q = new java.util.ArrayList(); queue = q; }
        q.add(it);
    }

    @android.webkit.JavascriptInterface
    public void queueClear() { queue = new java.util.ArrayList(); }

    @android.webkit.JavascriptInterface
    public void closePanel() {
        activity.handler.post(new PanelRun(activity, 0));
    }
}
