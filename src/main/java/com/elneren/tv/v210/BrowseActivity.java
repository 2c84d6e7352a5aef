/*
 * Builds a two-pane browsing screen in code for one content kind ("live", "vod" or "series"),
 * taken from the "kind" intent extra. The left pane lists categories and the right pane has a
 * search box over either a list (live) or a poster grid (other kinds). Categories come from the
 * static kindCache or are loaded through ApiClient with a CategoryLoader, then go to
 * showCategories. Choosing a category fills items from favorites, from pageCache or from a
 * CategoryRequest. filterItems then narrows items by the search text into filteredItems. Favorite
 * keys are reloaded on create and on every resume.
 */
package com.elneren.tv.v210;

import tasks.ItemsLoaded;

import api.CategoryRequest;

import app.tv.ui.ApiClient;
import app.tv.ui.BrowseAdapter;
import ui.Category;
import ui.CategoryLoader;
import app.tv.ui.ChannelItem;
import ui.ItemClick;
import ui.ItemLongClick;
import ui.EditorActionHandler;
import ui.SearchWatcher;

import util.Favorites;
import helper.ViewHelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowseActivity extends Activity {

    /**
     * Both maps are static, so they outlive this activity and are shared by every instance in the
     * process; pageCache is looked up by a "kind|categoryId" key and kindCache by kind.
     */
    public final static java.util.HashMap pageCache = new java.util.HashMap();
    public final static java.util.HashMap kindCache = new java.util.HashMap();
    /**
     * Stays "live" unless the intent supplies a kind. It picks the title, the list or grid layout,
     * the favorites that are read and the cache keys.
     */
    public String kind = "live";
    public final ArrayList<Category> categories = new ArrayList<>();
    public final java.util.HashSet favoriteIds = new java.util.HashSet();
    /**
     * items is the unfiltered list for the selected category; filteredItems is the search-matched
     * subset, and it is replaced with an empty list while a category loads or a message is shown.
     */
    public List items = new ArrayList();
    public ArrayList<ChannelItem> filteredItems = new ArrayList<>();
    public android.widget.EditText searchBox;
    public android.widget.ListView navList;
    public android.widget.AbsListView contentView;
    public BrowseAdapter categoryAdapter, itemAdapter;
    public ProgressBar progress;
    public TextView emptyText;
    /**
     * selectedIndex is -1 until the first category is chosen; requestSeq only grows, by one per
     * selectCategory call.
     */
    public int selectedIndex = -1, requestSeq = 0;
    /**
     * Computed only for the grid layout; for "live" both stay 0.
     */
    public int itemWidth = 0, itemHeight = 0;

    @Override
    public final void onResume() {
        super.onResume();
        // Favorites may have changed while the activity was in the background, so the key set is
        // rebuilt and the item views are redrawn.
        loadFavorites();
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        Host.init(this);
        Session.restore(this);
        String k = getIntent().getStringExtra("kind");
        if (k != null) kind = k;
        loadFavorites();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // The sidebar takes 250dp but never more than 36% of the screen width, so narrow screens
        // keep most of the width for content.
        int sidebarW = Math.min(ViewHelper.dp(this, 250), (int)(screenW * 0.36f));
        int gridPad = ViewHelper.dp(this, 12);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundResource(Session.background(this));

        final LinearLayout sidebar = new LinearLayout(this);
        sidebar.setOrientation(LinearLayout.VERTICAL);
        sidebar.setBackgroundColor(ViewHelper.isDarkTheme(this)
            ? 0xFF241412 : 0xFF111830);
        root.addView(sidebar, new LinearLayout.LayoutParams(sidebarW, ViewGroup.LayoutParams.MATCH_PARENT));

        // Any kind other than "vod" or "series" gets the live title.
        String titleRes = "vod".equals(kind) ? getString(R.string.vod_title) : "series".equals(kind) ? getString(R.string.series_title) : getString(R.string.live_title);
        TextView title = ViewHelper.createText(this, titleRes, 20, Color.WHITE, true);
        title.setPadding(ViewHelper.dp(this, 16), ViewHelper.dp(this, 16), ViewHelper.dp(this, 16), ViewHelper.dp(this, 8));
        sidebar.addView(title, new LinearLayout.LayoutParams(-1, -2));

        navList = new android.widget.ListView(this);
        navList.setDivider(ViewHelper.blankDrawable());
        navList.setDividerHeight(ViewHelper.dp(this, 6));
        navList.setSelector(ViewHelper.blankDrawable());
        navList.setVerticalScrollBarEnabled(false);
        navList.setPadding(ViewHelper.dp(this, 10), ViewHelper.dp(this, 4), ViewHelper.dp(this, 10), ViewHelper.dp(this, 8));
        navList.setClipToPadding(false);
        categoryAdapter = new BrowseAdapter(this, 0);
        navList.setAdapter(categoryAdapter);
        navList.setOnItemClickListener(new ItemClick(this, 0));
        sidebar.addView(navList, new LinearLayout.LayoutParams(-1, 0, 1));

        TextView useNote = ViewHelper.createText(this, getString(R.string.browse_hint), 11, 0xFFA9B1D6, false);
        useNote.setPadding(ViewHelper.dp(this, 14), ViewHelper.dp(this, 6), ViewHelper.dp(this, 14), ViewHelper.dp(this, 10));
        sidebar.addView(useNote, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        root.addView(right, new LinearLayout.LayoutParams(0, -1, 1));

        searchBox = new android.widget.EditText(this);
        searchBox.setHint(R.string.search_hint);
        searchBox.setHintTextColor(0xFFA9B1D6);
        searchBox.setTextColor(Color.WHITE);
        searchBox.setSingleLine(true);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setPadding(ViewHelper.dp(this, 14), ViewHelper.dp(this, 10), ViewHelper.dp(this, 14), ViewHelper.dp(this, 10));
        searchBox.setBackground(ViewHelper.roundedBackground(this, ViewHelper.inputBackgroundColor(this), 12));
        searchBox.addTextChangedListener(new SearchWatcher(this));
        searchBox.setOnEditorActionListener(new EditorActionHandler(this, 0));
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-1, -2);
        sp.setMargins(ViewHelper.dp(this, 12), ViewHelper.dp(this, 12), ViewHelper.dp(this, 12), ViewHelper.dp(this, 4));
        right.addView(searchBox, sp);

        FrameLayout grid = new FrameLayout(this);
        right.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));

        // Live channels use a single-column list; every other kind uses the poster grid sized
        // below.
        if ("live".equals(kind)) {
            android.widget.ListView listView = new android.widget.ListView(this);
            listView.setDivider(ViewHelper.blankDrawable());
            listView.setDividerHeight(ViewHelper.dp(this, 6));
            listView.setSelector(ViewHelper.blankDrawable());
            listView.setPadding(gridPad, gridPad, gridPad, gridPad);
            listView.setClipToPadding(false);
            contentView = listView;
        } else {

            // Fit as many poster columns (at least 120dp wide) as the content area allows
            int minW = ViewHelper.dp(this, 120);
            int spacing = ViewHelper.dp(this, 10);
            int availW = screenW - sidebarW - gridPad * 2;
            // If availW is 1000px, minW is 240px and spacing is 20px, then cols = 1020 / 260 = 3
            // and itemWidth = (1000 - 40) / 3 = 320. There are never fewer than 2 columns, even
            // when columns then come out narrower than minW.
            int cols = Math.max(2, (availW + spacing) / (minW + spacing));
            itemWidth = (availW - spacing * (cols - 1)) / cols;
            // Posters are 1.45 times as tall as wide, so a 320px column gives itemHeight 464.
            itemHeight = (int)(itemWidth * 1.45f);
            GridView gv = new GridView(this);
            gv.setNumColumns(cols);
            gv.setHorizontalSpacing(spacing);
            gv.setVerticalSpacing(spacing);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setSelector(ViewHelper.blankDrawable());
            gv.setPadding(gridPad, gridPad, gridPad, gridPad);
            gv.setClipToPadding(false);
            contentView = gv;
        }
        itemAdapter = new BrowseAdapter(this, 1);
        contentView.setAdapter(itemAdapter);
        contentView.setOnItemClickListener(new ItemClick(this, 1));
        contentView.setOnItemLongClickListener(new ItemLongClick(this));
        grid.addView(contentView, new FrameLayout.LayoutParams(-1, -1));

        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        grid.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        emptyText = ViewHelper.createText(this, "", 15, 0xFFA9B1D6, false);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(gridPad * 2, gridPad, gridPad * 2, gridPad);
        emptyText.setVisibility(View.GONE);
        grid.addView(emptyText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        // Next-focus links refer to view ids, so both views need generated ids first; D-pad right
        // from the categories then lands on the content, and left returns.
        navList.setId(View.generateViewId());
        contentView.setId(View.generateViewId());
        navList.setNextFocusRightId(contentView.getId());
        contentView.setNextFocusLeftId(navList.getId());

        setContentView(root);
        getWindow().setStatusBarColor(ViewHelper.isDarkTheme(this)
            ? 0xFF241412 : 0xFF111830);

        // A cached category list for this kind skips the network and the spinner; otherwise the
        // spinner shows and CategoryLoader instances are passed to ApiClient.execute.
        List cachedCategories = (List) kindCache.get(kind);
        if (cachedCategories != null) {
            showCategories(cachedCategories);
        } else {
            progress.setVisibility(View.VISIBLE);
            ApiClient.execute(new CategoryLoader(this), new CategoryLoader(this));
        }
    }

    public final void showCategories(List cats) {
        categories.clear();
        // Two fixed entries always come first: favorites at index 0 and "All", with an empty id,
        // at index 1.
        categories.add(new Category("__favorites__", getString(R.string.category_favorites)));
        categories.add(new Category("", getString(R.string.category_all)));
        categories.addAll(cats);
        categoryAdapter.notifyDataSetChanged();
        // With no server categories the size is 2, so "All" (index 1) is chosen; otherwise the
        // first server category (index 2) is.
        selectCategory(categories.size() <= 2 ? 1 : 2);
        navList.requestFocus();
    }

    public final void selectCategory(int index) {
        selectedIndex = index;
        categoryAdapter.notifyDataSetChanged();
        // The number taken here goes to ItemsLoaded with the cache key; any later selection bumps
        // requestSeq, so it no longer equals this value.
        int seq = ++requestSeq;
        final Category cat = categories.get(index);

        // Favorites are read anew on each selection and never go through pageCache or the network.
        if (cat.id.equals("__favorites__")) {
            progress.setVisibility(View.GONE);
            items = Favorites.favorites(this, kind);
            filterItems();
            return;
        }

        // For example kind "vod" and category id "12" give the key "vod|12"; "All" gives "vod|".
        String key = kind + "|" + cat.id;
        List cached = (List) pageCache.get(key);
        if (cached != null) {
            progress.setVisibility(View.GONE);
            items = cached;
            filterItems();
            return;
        }
        // On a cache miss the old items are cleared from view and the empty message is hidden
        // while the request runs.
        progress.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        filteredItems = new ArrayList();
        itemAdapter.notifyDataSetChanged();

        CategoryRequest r = new CategoryRequest();
        r.context = this;
        r.category = cat;
        ApiClient.execute(r, new ItemsLoaded(this, key, seq));
    }

    public final void filterItems() {
        // Trimmed and lower-cased with Locale.ROOT so matching does not depend on the device
        // language; an empty query keeps every item.
        String query = searchBox.getText().toString().trim().toLowerCase(java.util.Locale.ROOT);
        ArrayList filtered = new ArrayList();
        Iterator itR = items.iterator();
        while (itR.hasNext()) {
            ChannelItem it = (ChannelItem) itR.next();
            // Matching is a case-insensitive substring test on the title; every element of items
            // must be a ChannelItem or the cast fails.
            if (query.isEmpty() || it.title.toLowerCase(java.util.Locale.ROOT).contains(query)) {
                filtered.add(it);
            }
        }
        filteredItems = filtered;
        itemAdapter.notifyDataSetChanged();
        // Jumps back to the first row so a new filter result is not shown scrolled partway down.
        contentView.setSelection(0);

        // An empty result while the spinner is visible means data is still loading, so the empty
        // message stays hidden.
        if (filtered.isEmpty() && progress.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        } else if (filtered.isEmpty()) {
            showMessage(getString(R.string.empty_list));
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public final void loadFavorites() {
        // Cleared first so keys removed from favorites since the last load disappear from the set.
        favoriteIds.clear();
        Iterator favs = Favorites.favorites(this, kind).iterator();
        while (favs.hasNext()) {
            ChannelItem it = (ChannelItem) favs.next();
            favoriteIds.add(it.key);
        }
    }

    public final void showMessage(String message) {
        // Empties the shown list before showing the text, so the message never sits over stale
        // items.
        filteredItems = new ArrayList();
        itemAdapter.notifyDataSetChanged();
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }
}
