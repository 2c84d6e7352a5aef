/*
 * Holds the server base URL and cache directory as statics. Screens call init in onCreate; it
 * fills address only once and sets dir every time.
 */
package com.elneren.tv.v210;

import android.app.Activity;

import java.io.File;

public class Host {
    /** The panel server's base URL; a setting (R.string.server_address) unless set before. */
    public static String address;
    public static File dir;

    public static void init(Activity activity) {
        if (address == null) address = activity.getString(R.string.server_address);
        dir = activity.getCacheDir();
    }
}
