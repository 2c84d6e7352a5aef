package com.elneren.tv.v210;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import stubs.PanelServer;

/**
 * Checks the request cache against a running server that is then stopped. Answers to list actions
 * are stored and reused while the server is down, as long as they are young enough. The account
 * answer carries no action and is never stored. A copy becomes too old for Cache.get after an
 * hour, yet fetch still falls back to it. After thirteen hours, fetch fails with IOException.
 */
public class CacheTest {
    @Test
    public void listAnswersComeFromAFreshCopyThenAStaleOneWhileTheServerIsDown() throws Exception {
        PanelServer server = PanelServer.start();
        // A fresh temporary directory keeps cached files from other runs out of this test.
        Host.dir = Files.createTempDirectory("cache").toFile();
        Host.address = server.url();
        String url = Session.url("demo", "demo123", "&action=get_live_categories");
        // This first fetch, made while the server is up, stores the answer.
        byte[] live = Session.fetch(5000, url);
        // The account answer carries no action, so it is never stored.
        Session.account("demo", "demo123");
        assertNull(Cache.file(Session.url("demo", "demo123", "")));
        server.stop();

        // With the server stopped, the stored copy is returned.
        assertArrayEquals(live, Session.fetch(5000, url));
        long now = System.currentTimeMillis();
        // The file's age is set to one hour: Cache.get no longer returns it, but fetch still falls
        // back to it while the server is down.
        Cache.file(url).setLastModified(now - 3600000);
        assertNull(Cache.get(url));
        assertArrayEquals(live, Session.fetch(5000, url));
        // At thirteen hours old, even the fallback is refused, so the fetch fails.
        Cache.file(url).setLastModified(now - 13 * 3600000L);
        assertThrows(IOException.class, () -> Session.fetch(5000, url));
    }
}
