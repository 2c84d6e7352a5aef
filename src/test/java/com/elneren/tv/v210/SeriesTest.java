package com.elneren.tv.v210;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistCursor;
import app.tv.ui.VodHolder;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the series screen with extras the way browsing does and waits for its episodes to load. It
 * checks the plot text, the seasons, and that episodes come ordered by number for the selected
 * season. Playing an episode is recorded, uses the season as playlist, and its saved progress
 * appears both in the episode row and on the series card in Browse.
 */
public class SeriesTest extends AppTest {
    static SeriesActivity open() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SeriesActivity.class).putExtra("id", "31")
                .putExtra("name", "Harbor Lights").putExtra("cover", server.url() + "/img/sr1.png").putExtra("plot", "Docks.");
        SeriesActivity s = Robolectric.buildActivity(SeriesActivity.class, i).setup().get();
        // Episodes arrive from a background request, so the test waits until the list fills.
        waitFor(() -> !s.episodes.isEmpty());
        return s;
    }

    static List<String> keys(List<?> items) {
        return items.stream().map(it -> ((ChannelItem) it).key).toList();
    }

    static String row(SeriesActivity s, int pos) {
        // Renders a fresh episode row to read its text.
        return ((TextView) s.episodeList.getAdapter().getView(pos, null, s.episodeList)).getText().toString();
    }

    @Test
    public void seasonsAndOrderedEpisodesComeFromTheServer() throws Exception {
        SeriesActivity s = open();
        assertEquals("Docks.", s.plotView.getText().toString());
        // Seasons come sorted, and the first season is shown with its episodes in episode order.
        assertEquals(List.of(1, 2), s.seasons);
        assertEquals(List.of("101", "102", "103"), keys(s.episodes));
        // Clicking season row 1 switches to the second season's episodes and marks that row
        // selected.
        click(s.seasonList, 1);
        assertEquals(List.of("201", "202"), keys(s.episodes));
        assertEquals(1, s.selectedSeason);
    }

    @Test
    public void playingAnEpisodeRecordsItAndShowsItsProgress() throws Exception {
        SeriesActivity s = open();
        click(s.episodeList, 1);
        var prefs = Session.prefs(s);
        // The clicked episode is recorded as the series' last-played entry before the player
        // opens.
        assertEquals("102|1|2", prefs.getString("lastep_31", ""));
        assertEquals(PlayerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of("101", "102", "103"), keys(PlaylistCursor.playlist));
        assertEquals(1, PlaylistCursor.index);

        // Progress of 125000 of 250000 ms shows as "Resume 2:05 / 4:10 (50%)", and the row also
        // carries the last-played marker.
        prefs.edit().putLong("pos_episode_102", 125000).putLong("dur_episode_102", 250000).apply();
        assertEquals("2. The Storm   ·  Resume 2:05 / 4:10 (50%)   ◀ Last", row(s, 1));
        assertEquals("1. Pilot", row(s, 0));
        // The same progress, with season and episode, appears on the series card in the browse
        // list.
        BrowseActivity b = BrowseTest.browse("series");
        VodHolder card = (VodHolder) b.itemAdapter.getView(0, null, b.contentView).getTag();
        assertEquals("★ Crime S1 E2 ▶ 50%", card.info.getText().toString());
    }
}
