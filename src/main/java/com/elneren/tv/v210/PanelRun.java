/*
 * Runnable whose action code chooses one PlayerActivity call: 0 hides the panel, 3 focuses the
 * video, and any other code calls zap.
 */
package com.elneren.tv.v210;

public class PanelRun implements Runnable {
    private final PlayerActivity activity;
    private final int action;

    public PanelRun(PlayerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            activity.showPanel(false);
            return;
        }
        if (action == 3) {
            activity.focusVideo();
            return;
        }
        activity.zap();
    }
}
