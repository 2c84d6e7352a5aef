package com.elneren.tv.v210;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.support.v4.media.session.b_2;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import stubs.PanelServer;

public class CacheTest {
    @Test
    public void listAnswersComeFromAFreshCopyThenAStaleOneWhileTheServerIsDown() throws Exception {
        PanelServer server = PanelServer.start();
        Host.dir = Files.createTempDirectory("cache").toFile();
        Host.address = server.url();
        String url = b_2.url("demo", "demo123", "&action=get_live_categories");
        byte[] live = b_2.E(5000, url);
        // The account answer carries no action, so it is never stored.
        b_2.I("demo", "demo123");
        assertNull(Cache.f(b_2.url("demo", "demo123", "")));
        server.stop();

        assertArrayEquals(live, b_2.E(5000, url));
        long now = System.currentTimeMillis();
        Cache.f(url).setLastModified(now - 3600000);
        assertNull(Cache.get(url));
        assertArrayEquals(live, b_2.E(5000, url));
        Cache.f(url).setLastModified(now - 13 * 3600000L);
        assertThrows(IOException.class, () -> b_2.E(5000, url));
    }
}
