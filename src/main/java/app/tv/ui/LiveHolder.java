/*
 * Fields only, no behaviour; whoever builds the row sets them.
 */
package app.tv.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a channel row (BrowseAdapter). */
public final class LiveHolder {
	public ImageView logo;
	public TextView title, favorite;
}
