/*
 * Checks the track dialog that the menu key opens in PlayerActivity, and the click rules of
 * TrackSelectionView. The Tracks shadow replaces MediaPlayer with four fixed tracks and keeps the
 * playing track of each type in its on array, so the tests can read the player's state directly.
 * dialog opens the menu and finds the audio and subtitle views; ok confirms and runs pending
 * main-thread work so the choice is applied before any assertion.
 */
package com.elneren.tv.v210;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.media3.ui.TrackSelectionView;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tracks.MediaGroup;
import tracks.TrackGroupInfo;

/**
 * Every MediaPlayer created in these tests uses the Tracks shadow.
 */
@Config(shadows = TracksTest.Tracks.class)
public class TracksTest extends AppTest {
    /** Tracks: video, English and French audio (English playing), an English subtitle. */
    @Implements(MediaPlayer.class)
    public static class Tracks extends ShadowMediaPlayer {
        /**
         * Indexed by track number; the values are MediaPlayer track types: 1 video, 2 audio, 4
         * subtitle.
         */
        static final int[] TYPES = {1, 2, 2, 4};
        static final String[] LANGS = {"und", "eng", "fra", "eng"};
        /** The track playing, by track type (2 audio, 4 subtitle). */
        final int[] on = {-1, 0, 1, -1, -1};

        @Implementation
        protected TrackInfo[] getTrackInfo() throws ReflectiveOperationException {
            // TrackInfo has no public constructor, so it is built by reflection; the subtitle
            // format only carries each track's language.
            var c = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            c.setAccessible(true);
            TrackInfo[] t = new TrackInfo[4];
            for (int i = 0; i < 4; i++) t[i] = c.newInstance(TYPES[i], MediaFormat.createSubtitleFormat("", LANGS[i]));
            return t;
        }

        /**
         * Type 3 always gives -1, because no entry of TYPES is 3.
         */
        @Implementation
        protected int getSelectedTrack(int type) { return on[type]; }

        /**
         * Each track is stored under its own type, so selecting French audio (2) replaces English
         * (1) in on[2].
         */
        @Implementation
        protected void selectTrack(int i) { on[TYPES[i]] = i; }

        @Implementation
        protected void deselectTrack(int i) { on[TYPES[i]] = -1; }
    }

    /** Presses the menu key: the dialog's audio and subtitle views. */
    static TrackSelectionView[] dialog(PlayerActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Child 0 of the dialog view holds the content; its children 1 and 3 are taken as the
        // audio and subtitle views.
        var box = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        return new TrackSelectionView[] {(TrackSelectionView) box.getChildAt(1), (TrackSelectionView) box.getChildAt(3)};
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's posted work, so selectTrack has reached the
        // shadow before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i: 0 Off, 1 Default, then the tracks. */
    static CheckedTextView row(TrackSelectionView v, int i) {
        // Rows are the view's direct children in display order.
        return (CheckedTextView) v.getChildAt(i);
    }

    @Test
    public void theDialogPlaysTheChosenTracksShowsThemAgainAndDefaultGoesBack() {
        PlayerTest.stream("live", "1.ts");
        PlayerActivity a = PlayerTest.open(0, PlayerTest.item("live", "1", "")).get();
        Tracks mp = Shadow.extract(a.mp);
        TrackSelectionView[] v = dialog(a);
        // Row 3 is the second audio track, so rows follow track order from row 2.
        assertEquals("fra", row(v[0], 3).getText().toString());
        row(v[0], 3).performClick();
        row(v[1], 2).performClick();
        ok();
        // Video stays on 0, audio moves to French (index 2 in on[2]), and the subtitle is index 3
        // in on[4].
        assertArrayEquals(new int[] {-1, 0, 2, -1, 3}, mp.on);

        v = dialog(a);
        // The reopened dialog marks the tracks now playing, not the English default.
        assertTrue(row(v[0], 3).isChecked() && row(v[1], 2).isChecked() && !row(v[0], 1).isChecked());
        // Default on both views restores the starting state: English audio and no subtitle.
        row(v[0], 1).performClick();
        row(v[1], 1).performClick();
        ok();
        assertArrayEquals(new int[] {-1, 0, 1, -1, -1}, mp.on);
    }

    @Test
    public void clicksReplaceDropAndClearOverrides() {
        MediaGroup audio = new MediaGroup(2), text = new MediaGroup(4);
        audio.labels.addAll(List.of("eng", "fra"));
        text.labels.add("eng");
        var v = new TrackSelectionView(RuntimeEnvironment.getApplication(),
                List.of(new TrackGroupInfo(audio, false), new TrackGroupInfo(text, false)), true);
        // Rows 2 and 3 are the audio tracks, 4 the subtitle.
        row(v, 2).performClick();
        // Without multiple overrides, the second click in the same group replaces the first,
        // leaving only track index 1.
        row(v, 3).performClick();
        assertEquals(List.of(1), v.overrides.get(audio).trackIndices);
        // A click in another group drops the audio override, so only one group keeps one.
        row(v, 4).performClick();
        assertEquals(Set.of(text), v.overrides.keySet());

        v.allowMultipleOverrides = true;
        row(v, 2).performClick();
        // Row 2 adds audio beside the subtitle; row 4 clicks the already-chosen subtitle again and
        // removes it, leaving audio.
        row(v, 4).performClick();
        assertEquals(Set.of(audio), v.overrides.keySet());
        // Off disables the view and clears every override.
        row(v, 0).performClick();
        assertTrue(v.isDisabled && v.overrides.isEmpty() && row(v, 0).isChecked() && !row(v, 2).isChecked());
        row(v, 3).performClick();
        // Default clears the override made by row 3 and also clears the disabled state.
        row(v, 1).performClick();
        assertTrue(!v.isDisabled && v.overrides.isEmpty() && row(v, 1).isChecked());
    }
}
