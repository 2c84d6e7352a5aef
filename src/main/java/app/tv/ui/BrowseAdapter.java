/*
 * Backs two kinds of list for BrowseActivity. Mode 0 shows the activity's categories as text rows
 * and marks the selected one. Any other mode shows filteredItems, either as live channel rows
 * (logo, title, favorite star) or as VOD cards (poster, two-line title, meta line), depending on
 * the activity's kind. Rows are recycled through a holder stored in the row's tag, and images come
 * from ImageLoader.
 */
package app.tv.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elneren.tv.v210.BrowseActivity;
import com.elneren.tv.v210.Prog;

import helper.ViewHelper;

public final class BrowseAdapter extends BaseAdapter {
	public final BrowseActivity activity;
	public final int mode;

	public BrowseAdapter(BrowseActivity act, int m) {
		mode = m;
		activity = act;
	}

	@Override public int getCount() {
		switch (mode) {
			case 0 -> {
				return activity.categories.size();
			}
			default -> {
				return activity.filteredItems.size();
			}
		}
	}

	@Override public Object getItem(int pos) {
		switch (mode) {
			case 0 -> {
				return activity.categories.get(pos);
			}
			default -> {
				return activity.filteredItems.get(pos);
			}
		}
	}

	/**
	 * Ids are positions, so they change when the filtered list changes.
	 */
	@Override public long getItemId(int pos) {
		switch (mode) {
			case 0 -> {
				return pos;
			}
			default -> {
				return pos;
			}
		}
	}

	@Override public View getView(int pos, View conv, ViewGroup parent) {
		switch (mode) {
			case 0 -> {
				// In mode 0 the recycled view is the TextView itself; no holder is needed.
				var tv = (TextView) conv;
				var a = activity;
				if (tv == null) {
					var dim = ViewHelper.createText(a, "", 15, -1, false);
					dim.setPadding(ViewHelper.dp(a, 12), ViewHelper.dp(a, 10), ViewHelper.dp(a, 12), ViewHelper.dp(a, 10));
					dim.setGravity(Gravity.CENTER_VERTICAL);
					dim.setMaxLines(2);
					dim.setEllipsize(TextUtils.TruncateAt.END);
					dim.setMinHeight(ViewHelper.dp(a, 44));
					dim.setBackground(ViewHelper.roundedBackground(a, ViewHelper.surfaceColor(a), 10));
					tv = dim;
				}
				tv.setText(a.categories.get(pos).name);
				// Activated state marks the row at the activity's selectedIndex.
				tv.setActivated(pos == a.selectedIndex);
				return tv;
			}
			default -> {
				var a = activity;
				// The kind is read on every call, and a recycled row is cast to the holder type of
				// the current kind, so the list must show one kind at a time.
				boolean live = "live".equals(a.kind);
				var favs = a.favoriteIds;

				if (live) {
					LiveHolder holder;
					if (conv == null) {
						var row = new LinearLayout(a);
						row.setOrientation(LinearLayout.HORIZONTAL);
						row.setGravity(Gravity.CENTER_VERTICAL);
						row.setPadding(ViewHelper.dp(a, 10), ViewHelper.dp(a, 6), ViewHelper.dp(a, 10), ViewHelper.dp(a, 6));
						row.setBackground(ViewHelper.roundedBackground(a, ViewHelper.surfaceColor(a), 10));

						holder = new LiveHolder();
						holder.logo = new ImageView(a);
						holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
						int logoBg = ViewHelper.isDarkTheme(a) ? 0xff3a211d : 0xff232b55;
						holder.logo.setBackground(ViewHelper.roundedDrawable(a, logoBg, 8, 0, 0));
						row.addView(holder.logo, new LinearLayout.LayoutParams(ViewHelper.dp(a, 48), ViewHelper.dp(a, 48)));

						holder.title = ViewHelper.createText(a, "", 15, -1, false);
						holder.title.setSingleLine(true);
						holder.title.setEllipsize(TextUtils.TruncateAt.END);
						var txtP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						txtP.leftMargin = ViewHelper.dp(a, 12);
						row.addView(holder.title, txtP);

						holder.favorite = ViewHelper.createText(a, "\u2605", 16, ViewHelper.accentColor(a), true);
						row.addView(holder.favorite, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						// The row's tag holds the holder, while the logo ImageView's own tag holds
						// its image URL (set by loadImage).
						conv = row; conv.setTag(holder);
					} else holder = (LiveHolder) conv.getTag();

					var item = a.filteredItems.get(pos);
					holder.title.setText(item.title);
					// GONE rather than INVISIBLE lets the title take the star's width on
					// non-favorites.
					holder.favorite.setVisibility(favs.contains(item.key) ? View.VISIBLE : View.GONE);
					// The request size is the logo's 48dp box, which BitmapLoader uses as the
					// smallest side to keep when picking a sample size.
					ImageLoader.loadImage(holder.logo, item.imageUrl, ViewHelper.dp(a, 48));
				} else {
					VodHolder holder;
					if (conv == null) {
						var col = new LinearLayout(a);
						col.setOrientation(LinearLayout.VERTICAL);
						col.setPadding(ViewHelper.dp(a, 4), ViewHelper.dp(a, 4), ViewHelper.dp(a, 4), ViewHelper.dp(a, 6));
						col.setBackground(ViewHelper.roundedBackground(a, ViewHelper.surfaceColor(a), 10));

						holder = new VodHolder();
						holder.poster = new ImageView(a);
						holder.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
						int posterBg = ViewHelper.isDarkTheme(a) ? 0xff3a211d : 0xff232b55;
						holder.poster.setBackground(ViewHelper.roundedDrawable(a, posterBg, 8, 0, 0));
						// The poster fills the column width, with its height taken from the
						// activity's itemHeight.
						col.addView(holder.poster, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, a.itemHeight));

						holder.title = ViewHelper.createText(a, "", 12, -1, false);
						// A fixed two lines keep all cards the same height whatever the title
						// length.
						holder.title.setLines(2);
						holder.title.setEllipsize(TextUtils.TruncateAt.END);
						holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
						holder.title.setPadding(0, ViewHelper.dp(a, 4), 0, 0);
						col.addView(holder.title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

						// Starts with a space so the line has height before any text is set.
						holder.info = ViewHelper.createText(a, " ", 11, ViewHelper.accentColor(a), false);
						holder.info.setSingleLine(true);
						holder.info.setGravity(Gravity.CENTER_HORIZONTAL);
						col.addView(holder.info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						conv = col; conv.setTag(holder);
					} else holder = (VodHolder) conv.getTag();

					var item = a.filteredItems.get(pos);
					holder.title.setText(item.title);
					var meta = new StringBuilder();
					// The meta line is built as an optional heart for favorites, then a star with
					// the genre when the genre is non-empty, and then Prog.card receives the same
					// builder.
					if (favs.contains(item.key)) meta.append("\u2665 ");
					if(!item.genre.isEmpty()) meta.append("\u2605 ").append(item.genre);
					Prog.card(a, item, meta);
					// Keep the line height even when there is nothing to show
					if (meta.length() == 0) meta.append(' ');
					holder.info.setText(meta.toString());
					// The poster is requested at the card width, so decoding keeps both sides at
					// least itemWidth.
					ImageLoader.loadImage(holder.poster, item.imageUrl, a.itemWidth);
				}
				return conv;
			}
		}
	}
}
