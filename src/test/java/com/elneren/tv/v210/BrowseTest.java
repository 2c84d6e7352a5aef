package com.elneren.tv.v210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.tv.ui.ChannelItem;
import app.tv.ui.LiveHolder;
import app.tv.ui.PlaylistCursor;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tasks.ItemsLoaded;

/**
 * Checks the browse screen against the server's data. Categories, the default selection, switching
 * categories, dropping stale answers, search filtering and the empty message are covered first.
 * Then come favourite toggling by long press, and which screen a click opens with which extras or
 * playlist. browse signs in, builds the activity for a kind, and waits until items arrive.
 */
public class BrowseTest extends AppTest {
    static BrowseActivity browse(String kind) throws Exception {
        // Sign-in comes before the activity is built because loading uses the Session credentials.
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BrowseActivity.class).putExtra("kind", kind);
        BrowseActivity b = Robolectric.buildActivity(BrowseActivity.class, i).setup().get();
        // setup runs the lifecycle, but the items load in the background, so the test waits until
        // some are shown.
        waitFor(() -> !b.filteredItems.isEmpty());
        return b;
    }

    static List<String> titles(List<ChannelItem> items) {
        return items.stream().map(it -> it.title).toList();
    }

    @Test
    public void categoriesItemsAndSearchComeFromTheServer() throws Exception {
        BrowseActivity b = browse("live");
        // Favorites and All come before the server's categories, and index 2, the first server
        // category, is selected at start.
        assertEquals(List.of("Favorites", "All", "News", "Sports", "Kids"), b.categories.stream().map(c -> c.name).toList());
        assertEquals(2, b.selectedIndex);
        assertEquals(List.of("World News", "City News", "Business Live"), titles(b.filteredItems));

        // Position 3 is the second server category, and its items load in the background.
        click(b.navList, 3);
        waitFor(() -> titles(b.filteredItems).equals(List.of("Sports One", "Football TV", "Tennis HD")));
        // An answer tagged with the previous sequence number must be ignored, so the three items
        // remain.
        new ItemsLoaded(b, "live|1", b.requestSeq - 1).onResult(List.of(), null);
        assertEquals(3, b.filteredItems.size());

        // Each setText fires SearchWatcher. The filter matches "ten" in "Tennis HD" regardless of
        // case.
        b.searchBox.setText("ten");
        assertEquals(List.of("Tennis HD"), titles(b.filteredItems));
        b.searchBox.setText("zzz");
        assertTrue(b.filteredItems.isEmpty());
        // A search with no matches shows the empty-list message.
        assertEquals(View.VISIBLE, b.emptyText.getVisibility());
        assertEquals(b.getString(R.string.empty_list), b.emptyText.getText().toString());
    }

    @Test
    public void longPressTogglesAFavourite() throws Exception {
        BrowseActivity b = browse("live");
        var list = b.contentView;
        // Long-pressing row 1 adds "City News" to the live favourites, and its row now shows the
        // favourite mark.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        View star = ((LiveHolder) b.itemAdapter.getView(1, null, list).getTag()).favorite;
        assertEquals(View.VISIBLE, star.getVisibility());
        // Position 0 is the favourites category, which now lists only that channel.
        click(b.navList, 0);
        assertEquals(List.of("City News"), titles(b.filteredItems));

        // A second long press removes it; with favourites selected, the list is rebuilt and
        // empties.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(b.filteredItems.isEmpty());
        assertTrue(b.favoriteIds.isEmpty());
    }

    @Test
    public void channelsOpenThePlayerOnTheShownListAndSeriesTheirScreen() throws Exception {
        BrowseActivity b = browse("live");
        // Searching "news" narrows the list to two channels, and the second one is clicked.
        b.searchBox.setText("news");
        click(b.contentView, 1);
        assertEquals(PlayerActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // The player gets the filtered list, not the whole category, with the clicked row as
        // index.
        assertEquals(List.of("World News", "City News"), titles(PlaylistCursor.playlist));
        assertEquals(1, PlaylistCursor.index);

        BrowseActivity s = browse("series");
        // A series item opens the series screen instead, with its id, name, cover and plot as
        // extras.
        click(s.contentView, 0);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("31", i.getStringExtra("id"));
        assertEquals("Harbor Lights", i.getStringExtra("name"));
        assertEquals(server.url() + "/img/sr1.png", i.getStringExtra("cover"));
        assertEquals("Two detectives work the docks of a port town.", i.getStringExtra("plot"));
    }
}
