/*
 * Opens BrowseActivity when clicked, passing this listener's kind string as the "kind" extra, so
 * each home entry opens the same browse screen for a different kind.
 */
package app.tv.ui;

import android.content.Intent;
import android.view.View;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.HomeActivity;

public final class BrowseLaunchListener implements View.OnClickListener {
	public final HomeActivity activity;
	public final String kind;

	public BrowseLaunchListener(HomeActivity act, String kind) {
		this.kind = kind;
		activity = act;
	}

	@Override public void onClick(View v) {
		var ctx = activity;
		var i = new Intent(ctx, BrowseActivity.class);
		i.putExtra("kind", kind);
		ctx.startActivity(i);
	}
}
