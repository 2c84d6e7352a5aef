/*
 * Click listener that always calls showPanel(true) on its PlayerActivity, whatever view is
 * clicked.
 */
package com.elneren.tv.v210;

import android.view.View;

public class PanelClick implements View.OnClickListener {
    private final PlayerActivity activity;

    public PanelClick(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPanel(true);
    }
}
