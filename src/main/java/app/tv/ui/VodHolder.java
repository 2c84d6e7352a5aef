/*
 * Fields only: one card's poster and two texts, set by its builder.
 */
package app.tv.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a poster card (BrowseAdapter). */
public final class VodHolder {
	public ImageView poster;
	public TextView title, info;
}
