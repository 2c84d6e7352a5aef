/*
 * Plays PlaylistCursor's current item with a MediaPlayer on a full-screen SurfaceView, resuming
 * movies and episodes from their saved position. onStart plays through zap, onPause saves and
 * onStop releases. zap always releases first, so only one player exists at a time. Keys step
 * through the playlist, a click opens a WebView channel panel that can replace the playlist, and
 * the menu key opens the track dialog. The surface may arrive before or after the player, so both
 * zap and surfaceCreated attach it.
 */
package com.elneren.tv.v210;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;

import androidx.media3.ui.TrackSelectionView;

import helper.ViewHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.IOException;
import java.util.List;

import tracks.GroupOverride;
import tracks.MediaGroup;
import tracks.TrackGroupInfo;

public class PlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer mp;
    public SurfaceView video;
    /** The channel panel while it is open. */
    public WebView panel;
    /** The item playing; its progress is saved when its playback stops. */
    public ChannelItem cur;
    /** The audio and subtitle choice applied last, checked again in the next dialog; a zap forgets it. */
    public TrackSelectionView[] picked;
    public FrameLayout root;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; zap passes whatever is held.
     */
    SurfaceHolder surface;
    /**
     * True only between onPrepared and release; the track dialog needs a prepared player.
     */
    boolean ready;
    /** The stream's own audio track, which Default goes back to. */
    int streamAudio = -1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Host.init(this);
        Session.restore(this);
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        video = new SurfaceView(this);
        video.getHolder().addCallback(this);
        video.setKeepScreenOn(true);
        video.setFocusable(true);
        video.setOnClickListener(new PanelClick(this));
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from the background restarts the item from its
        // saved position.
        zap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here as well as in release keeps the position if the process ends before onStop.
        save();
    }

    @Override
    protected void onStop() {
        release();
        super.onStop();
    }

    /** Plays PlaylistCursor's current item, from its saved position. */
    public void zap() {
        release();
        // An index past the end leaves nothing playing, with mp null after release.
        if (PlaylistCursor.index >= PlaylistCursor.playlist.size()) return;
        cur = (ChannelItem) PlaylistCursor.playlist.get(PlaylistCursor.index);
        picked = null;
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        // Without an error listener MediaPlayer reports an error as the end of the stream.
        mp.setOnErrorListener((p, what, extra) -> true);
        mp.setDisplay(surface);
        try {
            mp.setDataSource(url(cur));
            mp.prepareAsync();
        } catch (IOException e) {
            // Nothing plays; the screen stays black.
        }
    }

    /** {address}/live/U/P/{key}.{ts|m3u8}, /movie/U/P/{key}.{ext} or /series/U/P/{key}.{ext}. */
    public String url(ChannelItem it) {
        String path = "/" + Session.user + "/" + Session.pass + "/" + it.key + ".";
        if ("live".equals(it.kind)) return Host.address + "/live" + path + Session.prefs(this).getString("liveFormat", "ts");
        return Host.address + ("vod".equals(it.kind) ? "/movie" : "/series") + path + (it.extra.isEmpty() ? "mp4" : it.extra);
    }

    @Override
    public void onPrepared(MediaPlayer p) {
        ready = true;
        // Stored in milliseconds under pos_{kind}_{key}, e.g. pos_vod_42; live items never save
        // one, so they start at 0.
        long pos = Session.prefs(this).getLong("pos_" + cur.kind + "_" + cur.key, 0);
        if (pos > 0) p.seekTo((int) pos);
        p.start();
    }

    /** A movie or episode played to the end is marked watched and the next one plays; the list doesn't wrap. */
    @Override
    public void onCompletion(MediaPlayer p) {
        // A live stream that ends is neither marked nor advanced.
        if ("live".equals(cur.kind)) return;
        // release's save writes the end position, which the next line removes while marking the
        // item done.
        release();
        String k = cur.kind + "_" + cur.key;
        Session.prefs(this).edit().putBoolean("done_" + k, true).remove("pos_" + k).apply();
        // The move is asked not to wrap; when it returns false, nothing more plays.
        if (PlaylistCursor.move(1, false)) zap();
    }

    /** Keeps a movie's or episode's position and duration once it has played. */
    void save() {
        if (mp == null || "live".equals(cur.kind)) return;
        // Skipped at 0, so a stream that never started keeps its earlier saved position.
        int pos = mp.getCurrentPosition();
        String k = cur.kind + "_" + cur.key;
        if (pos > 0) Session.prefs(this).edit().putLong("pos_" + k, pos).putLong("dur_" + k, mp.getDuration()).apply();
    }

    void release() {
        if (mp == null) return;
        // Must run before release, while the player can still report its position.
        save();
        mp.release();
        mp = null;
        // Clearing ready keeps tracks from querying a released player.
        ready = false;
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent e) {
        if (panel == null && code == KeyEvent.KEYCODE_MENU) {
            tracks();
            return true;
        }
        // Down and channel up play the next item, up and channel down the one before; channels wrap.
        int step = code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_CHANNEL_UP ? 1
                : code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_CHANNEL_DOWN ? -1 : 0;
        // With the panel open, or for any other key, the default handling runs and nothing
        // changes.
        if (panel != null || step == 0) return super.onKeyDown(code, e);
        // With no item loaded yet, wrapping is allowed as for channels; movie and episode lists
        // stop at their ends.
        if (PlaylistCursor.move(step, cur == null || "live".equals(cur.kind))) zap();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (panel != null) showPanel(false);
        else super.onBackPressed();
    }

    /** Opens the channel panel over the video, or closes it and then puts the video in front. */
    public void showPanel(boolean open) {
        // Asking for the state already shown does nothing.
        if (open == (panel != null)) return;
        if (open) {
            panel = new WebView(this);
            panel.getSettings().setJavaScriptEnabled(true);
            // The page is a file that asks the server for the channels.
            panel.getSettings().setAllowUniversalAccessFromFileURLs(true);
            // Registered before loadUrl so the page's scripts find window.Android when they first
            // run.
            panel.addJavascriptInterface(new PanelBridge(this), "Android");
            panel.setBackgroundColor(0xCC000000);
            // 360dp wide, full height, on the start edge, drawn over the video added earlier.
            root.addView(panel, new FrameLayout.LayoutParams(ViewHelper.dp(this, 360), -1, Gravity.START));
            panel.loadUrl("file:///android_asset/panel.html");
            panel.requestFocus();
        } else {
            root.removeView(panel);
            // Nulling the field after destroy makes onKeyDown and onBackPressed treat the panel as
            // closed.
            panel.destroy();
            panel = null;
            handler.post(new PanelRun(this, 3));
        }
    }

    /** Gives the video the focus and hides the system bars. */
    public void focusVideo() {
        video.requestFocus();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The menu key's dialog: the stream's audio and subtitle tracks, the last choice checked. */
    public void tracks() {
        if (!ready) return;
        // Captured only while no choice is applied; picked is reset on each zap, so every item
        // records its own default.
        if (picked == null) streamAudio = mp.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        MediaPlayer p = mp;
        TrackSelectionView[] v = new TrackSelectionView[2];
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        for (int t = 0; t < 2; t++) {
            // A remembered choice reuses its groups, read from this same player; otherwise one
            // fresh group per type comes from getTrackInfo. Off is offered only for subtitles.
            v[t] = new TrackSelectionView(this, picked != null ? picked[t].trackGroups : List.of(new TrackGroupInfo(
                    group(t == 0 ? TrackInfo.MEDIA_TRACK_TYPE_AUDIO : TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE), false)), t == 1);
            if (picked != null) {
                // Copies the old state into new views, so Cancel leaves picked untouched.
                v[t].overrides.putAll(picked[t].overrides);
                v[t].isDisabled = picked[t].isDisabled;
                v[t].updateChecks();
            }
            box.addView(ViewHelper.createText(this, getString(t == 0 ? R.string.track_audio : R.string.track_subtitles), 16, ViewHelper.accentColor(this), true));
            box.addView(v[t]);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        // A choice made for a stream that has since been zapped away is dropped.
        new AlertDialog.Builder(this).setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, w) -> { if (p == mp) apply(v); })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Collects one type's tracks: indices holds each track's position in getTrackInfo and labels
     * its language, at matching list positions. For tracks [video, audio en, audio fr] the audio
     * group gets indices [1, 2] and labels [en, fr].
     */
    MediaGroup group(int type) {
        MediaGroup g = new MediaGroup(type);
        TrackInfo[] info = mp.getTrackInfo();
        for (int i = 0; i < info.length; i++) {
            if (info[i].getTrackType() != type) continue;
            g.indices.add(i);
            g.labels.add(info[i].getLanguage());
        }
        return g;
    }

    /** Plays the chosen tracks; Default goes back to the stream's own audio, Default and Off drop the subtitle. */
    void apply(TrackSelectionView[] v) {
        // Stored first so the next dialog shows this choice.
        picked = v;
        for (TrackSelectionView s : v) {
            MediaGroup g = s.trackGroups.get(0).mediaGroup;
            GroupOverride o = s.overrides.get(g);
            // Only the first chosen position counts; it maps through indices to the player's track
            // number, e.g. position 1 gives track 2 above.
            if (o != null) mp.selectTrack(g.indices.get(o.trackIndices.get(0)));
            else if (g.type == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                // -1 means the player reported no selected audio, and then nothing is reselected.
                if (streamAudio >= 0) mp.selectTrack(streamAudio);
            } else {
                int sel = mp.getSelectedTrack(g.type);
                // A negative value means no subtitle is shown, so there is nothing to deselect.
                if (sel >= 0) mp.deselectTrack(sel);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        surface = h;
        // A player created while no surface existed gets it now.
        if (mp != null) mp.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        surface = null;
        // Detaches the player from a surface that is going away.
        if (mp != null) mp.setDisplay(null);
    }
}
