/*
 * Static helpers for screens built without layout files: dp conversion, two palettes chosen by the
 * parity of the stored tileTheme, text views and rounded backgrounds. Every colour call rereads
 * the preference, so a theme change shows on views built afterwards.
 */
package helper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.elneren.tv.v210.Session;

/** Sizes, palette and drawables shared by the screens built in code. */
public final class ViewHelper {
    public static int dp(Context ctx, int v) {
        // Rounded to the nearest pixel, e.g. 3dp at density 1.5 is 4.5, which gives 5px.
        return Math.round(v * ctx.getResources().getDisplayMetrics().density);
    }

    public static boolean isWideScreen(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // A square screen counts as not wide.
        return dm.widthPixels > dm.heightPixels;
    }

    /** Even tile themes take the warm palette, odd ones the blue. */
    public static boolean isDarkTheme(Context ctx) {
        // Default 1 is odd, so a fresh install gets the blue palette.
        return Session.prefs(ctx).getInt("tileTheme", 1) % 2 == 0;
    }

    public static int surfaceColor(Context ctx) {
        return isDarkTheme(ctx) ? 0xFF2E1A17 : 0xFF1B2446;
    }

    public static int inputBackgroundColor(Context ctx) {
        return isDarkTheme(ctx) ? 0xFF3A231F : 0xFF232B55;
    }

    public static int accentColor(Context ctx) {
        return isDarkTheme(ctx) ? 0xFFF0C878 : 0xFFFF8A3D;
    }

    public static TextView createText(Context ctx, String text, int sizeSp, int color, boolean bold) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        return tv;
    }

    public static GradientDrawable roundedDrawable(Context ctx, int color, float radiusDp, int strokeColor, float strokeDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radiusDp * ctx.getResources().getDisplayMetrics().density);
        // Stroke width is rounded up to whole dp, so 1.5 becomes 2; 0 draws no outline.
        if (strokeDp > 0) d.setStroke(dp(ctx, (int) Math.ceil(strokeDp)), strokeColor);
        return d;
    }

    /** Outlined in the accent colour while activated, focused or selected. */
    public static Drawable roundedBackground(Context ctx, int color, float radiusDp) {
        StateListDrawable s = new StateListDrawable();
        GradientDrawable on = roundedDrawable(ctx, color, radiusDp, accentColor(ctx), 2);
        s.addState(new int[]{android.R.attr.state_activated}, on);
        s.addState(new int[]{android.R.attr.state_focused}, on);
        s.addState(new int[]{android.R.attr.state_selected}, on);
        // The empty state set matches anything, so it must come last or it would shadow the
        // outlined states.
        s.addState(new int[0], roundedDrawable(ctx, color, radiusDp, 0, 0));
        return s;
    }

    public static Drawable blankDrawable() {
        return new ColorDrawable(0);
    }
}
