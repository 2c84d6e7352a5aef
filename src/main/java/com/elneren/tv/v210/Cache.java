/*
 * Keeps API list responses as files in Host.dir so they can be reused offline or within a
 * freshness window. put stores a body only if it looks like JSON. get accepts copies up to 15
 * minutes old and stale accepts copies up to 12 hours old. Any failure yields null or is ignored.
 */
package com.elneren.tv.v210;

public class Cache {

    // Only API list requests (action=get_...) are cached
    public static java.io.File file(String url) {
        java.io.File dir = Host.dir;
        if (dir == null || url.contains("action=get_") == false) return null;
        // The file name joins the URL's hash in hex and its length, so the same URL always maps to
        // the same file.
        return new java.io.File(dir, "mx_" + Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    public static byte[] read(String url, long maxAgeMs) {
        try {
            java.io.File f = file(url);
            if (f == null || f.exists() == false) return null;
            // Age is taken from the file's modification time, so each put restarts the freshness
            // window.
            if (System.currentTimeMillis() - f.lastModified() > maxAgeMs) return null;
            int n = (int) f.length();
            if (n <= 0) return null;
            byte[] b = new byte[n];
            java.io.FileInputStream in = new java.io.FileInputStream(f);
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r <= 0) break;
                off += r;
            }
            in.close();
            // A short read returns null instead of a truncated body.
            return off == n ? b : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static byte[] get(String url) {
        // 900000 ms is 15 minutes.
        return read(url, 900000);
    }

    public static byte[] stale(String url) {
        // 43200000 ms is 12 hours.
        return read(url, 43200000);
    }

    public static void put(String url, byte[] body) {
        if (body == null || body.length < 2) return;
        // Only JSON array or object bodies are stored
        if (body[0] != '[' && body[0] != '{') return;
        try {
            java.io.File f = file(url);
            if (f == null) return;

            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                out.write(body);
            }
        } catch (Throwable e) { }
    }
}
