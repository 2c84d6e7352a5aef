/*
 * Shows one series: a cover, title and plot panel, a season list and an episode list. Wide screens
 * place them side by side; otherwise they are stacked. onCreate reads id, name, cover and plot
 * from the intent, builds the layout, and sends a SeriesRequest for seriesId with
 * ResultCallback(12, this). The public fields (catalog, seasons, episodes, selectedSeason) are
 * shared state. selectSeason rebuilds the episodes list from catalog.bySeason for a season index,
 * then refreshes both lists. Prog reads seriesId to key the last-played episode.
 */
package com.elneren.tv.v210;

import requests.SeriesRequest;

import handlers.ResultCallback;

import app.tv.ui.ApiClient;
import ui.Catalog;
import app.tv.ui.ImageLoader;
import ui.ItemAdapter;
import ui.ItemClickHandler;
import ui.ItemComparator;

import helper.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeriesActivity extends Activity {
    /**
     * Starts empty rather than null, and onCreate never sets it to null. Prog checks for empty and
     * saves nothing in that case.
     */
    public String seriesId = "";
    public ListView seasonList, episodeList;
    public ImageView coverView;
    public TextView plotView, messageView;
    public ProgressBar loadingBar;

    public Catalog catalog;
    /**
     * Holds the season keys used to look up catalog.bySeason, indexed by the position passed to
     * selectSeason.
     */
    public final ArrayList seasons = new ArrayList<>();
    /**
     * Holds the sorted items of the selected season. selectSeason clears and refills it in place,
     * so the list object never changes.
     */
    public final ArrayList episodes = new ArrayList<>();
    public int selectedSeason = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Host.init(this);
        Session.restore(this);
        Intent intent = getIntent();
        // A missing id becomes "", so seriesId stays non-null.
        seriesId = intent.getStringExtra("id") != null ? intent.getStringExtra("id") : "";
        String name = intent.getStringExtra("name");
        String cover = intent.getStringExtra("cover");
        String plot = intent.getStringExtra("plot");
        if (name == null) name = "";

        boolean wide = ViewHelper.isWideScreen(this);
        int screenW = getResources().getDisplayMetrics().widthPixels;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(Session.background(this));
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(main, new FrameLayout.LayoutParams(-1, -1));

        // ── Левая / верхняя панель с информацией ──
        LinearLayout infoPanel = new LinearLayout(this);
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        infoPanel.setBackgroundColor(ViewHelper.isDarkTheme(this) ? -14412782 : -15656912);
        int panelPad = ViewHelper.dp(this, 12);
        infoPanel.setPadding(panelPad, panelPad, panelPad, 0);

        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setBackground(ViewHelper.roundedDrawable(this, ViewHelper.isDarkTheme(this) ? -12967651 : -14472363, 10, 0, 0));

        TextView titleView = ViewHelper.createText(this, name, 18, -1, true);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        plotView = ViewHelper.createText(this, "", 12, -5656106, false);
        plotView.setMaxLines(wide ? 6 : 4);
        plotView.setEllipsize(TextUtils.TruncateAt.END);

        // ── Список сезонов (левый для landscape, нижний для portrait) ──
        seasonList = createList();
        seasonList.setPadding(0, ViewHelper.dp(this, 6), 0, ViewHelper.dp(this, 10));
        // The season list uses ItemAdapter mode 1 and ItemClickHandler code 0. The episode list
        // below uses mode 0 and code 1.
        seasonList.setAdapter(new ItemAdapter(this, 1));
        seasonList.setOnItemClickListener(new ItemClickHandler(this, 0));

        if (wide) {
            // The cover is capped at the smaller of ViewHelper.dp(this,230) and 42% of screen
            // height. The side panel takes 36% of screen width.
            int coverH = Math.min(ViewHelper.dp(this, 230), (int) (getResources().getDisplayMetrics().heightPixels * 0.42f));
            int totalW = (int) (screenW * 0.36f);
            infoPanel.addView(coverView, new LinearLayout.LayoutParams(-1, coverH));
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-1, -2);
            titleLp.topMargin = ViewHelper.dp(this, 8);
            infoPanel.addView(titleView, titleLp);
            LinearLayout.LayoutParams plotLp = new LinearLayout.LayoutParams(-1, -2);
            plotLp.topMargin = ViewHelper.dp(this, 4);
            infoPanel.addView(plotView, plotLp);
            // Zero height with weight 1 lets the season list fill whatever height the cover, title
            // and plot leave.
            infoPanel.addView(seasonList, new LinearLayout.LayoutParams(-1, 0, 1f));
            LinearLayout.LayoutParams panelLp = new LinearLayout.LayoutParams(totalW, -1);
            main.addView(infoPanel, panelLp);
        } else {
            // Портретный: картинка + текст в одной строке, сезоны под ними
            LinearLayout topRow = new LinearLayout(this);
            topRow.setOrientation(LinearLayout.HORIZONTAL);
            topRow.addView(coverView, new LinearLayout.LayoutParams(ViewHelper.dp(this, 90), ViewHelper.dp(this, 130)));
            LinearLayout tc = new LinearLayout(this);
            tc.setOrientation(LinearLayout.VERTICAL);
            tc.addView(titleView);
            tc.addView(plotView);
            LinearLayout.LayoutParams tcLp = new LinearLayout.LayoutParams(0, -2, 1f);
            tcLp.leftMargin = ViewHelper.dp(this, 12);
            topRow.addView(tc, tcLp);
            infoPanel.addView(topRow, new LinearLayout.LayoutParams(-1, -2));
            // In portrait the season list gets a fixed height, so the episode list can take the
            // remaining weight.
            infoPanel.addView(seasonList, new LinearLayout.LayoutParams(-1, ViewHelper.dp(this, 130)));
            main.addView(infoPanel, new LinearLayout.LayoutParams(-1, -2));
        }

        // ── Список эпизодов ──
        episodeList = createList();
        episodeList.setAdapter(new ItemAdapter(this, 0));
        episodeList.setOnItemClickListener(new ItemClickHandler(this, 1));
        // Weight 1 with a zero size gives the episode list all space the info panel does not use:
        // width when wide, height when stacked.
        if (wide) main.addView(episodeList, new LinearLayout.LayoutParams(0, -1, 1f));
        else main.addView(episodeList, new LinearLayout.LayoutParams(-1, 0, 1f));

        // nextFocus links refer to view ids, so both lists need generated ids. These links let key
        // navigation move right from seasons to episodes and back left.
        seasonList.setId(View.generateViewId());
        episodeList.setId(View.generateViewId());
        seasonList.setNextFocusRightId(episodeList.getId());
        episodeList.setNextFocusLeftId(seasonList.getId());

        // ── Загрузчик и сообщения ──
        loadingBar = new ProgressBar(this);
        // The spinner is added to the root frame, so it sits centered above both lists. It is
        // visible from the start.
        root.addView(loadingBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        messageView = ViewHelper.createText(this, "", 15, -5656106, false);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        setContentView(root);
        getWindow().setStatusBarColor(ViewHelper.isDarkTheme(this) ? -14412782 : -15656912);

        // Cover and plot extras are optional. The cover stays on its rounded placeholder
        // background when no URL is given.
        if (cover != null) ImageLoader.loadImage(coverView, cover, ViewHelper.dp(this, 160));
        if (plot != null) plotView.setText(plot);

        // ── Запрос данных сериала ──
        final String sid = seriesId;
        ApiClient.execute(new SeriesRequest(sid, false), new ResultCallback(12, this));
    }

    @Override
    public final void onResume() {
        // Each time the activity resumes, the episode adapter is asked to rebind its rows. Rows
        // then reflect any state that changed while another screen was in front.
        super.onResume();
        ((BaseAdapter) episodeList.getAdapter()).notifyDataSetChanged();
    }

    public final ListView createList() {
        ListView lv = new ListView(this);
        // Blank divider and selector drawables remove the list's own lines and highlight. The
        // divider height still leaves a gap between rows.
        lv.setDivider(ViewHelper.blankDrawable());
        lv.setDividerHeight(ViewHelper.dp(this, 6));
        lv.setSelector(ViewHelper.blankDrawable());
        lv.setPadding(ViewHelper.dp(this, 10), ViewHelper.dp(this, 6), ViewHelper.dp(this, 10), ViewHelper.dp(this, 10));
        lv.setClipToPadding(false);
        return lv;
    }

    public static void selectSeason(SeriesActivity activity, int idx) {
        // Does nothing until catalog has been filled, or when idx is outside seasons.
        if (activity.catalog == null || idx < 0 || idx >= activity.seasons.size()) return;
        activity.selectedSeason = idx;
        activity.episodes.clear();
        List se = (List) activity.catalog.bySeason.get(activity.seasons.get(idx));
        // The season's list is copied before sorting, so ItemComparator(0) never reorders the list
        // held in catalog.bySeason.
        List eps = new ArrayList<>(se);
        Collections.sort(eps, new ItemComparator(0));
        activity.episodes.addAll(eps);
        ((BaseAdapter) activity.seasonList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) activity.episodeList.getAdapter()).notifyDataSetChanged();
        // Returns the episode list to its first row after each season change.
        activity.episodeList.setSelection(0);
    }
}
