/*
 * Base for the Robolectric app tests. One panel server is started per test class and stopped after
 * it. Before each test, Host points at that server, and the credentials, the cached account and
 * both BrowseActivity caches are cleared, so no test sees another's state. The helpers sign in,
 * click list rows, and drive the main looper while background work finishes.
 */
package com.elneren.tv.v210;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PanelServer;

/** Runs the app in Robolectric against the stand-in panel server, signed out, with fresh caches. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static PanelServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PanelServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedOut() {
        // This is reset before every test because tests change Host.address, for example to reach
        // an address with no server.
        Host.address = server.url();
        Session.user = null;
        Session.pass = null;
        HomeActivity.account = null;
        BrowseActivity.pageCache.clear();
        BrowseActivity.kindCache.clear();
    }

    static void signIn() {
        Session.user = "demo";
        Session.pass = "demo123";
    }

    /** Clicks the row at pos as a user would. */
    static void click(AbsListView list, int pos) {
        // Builds a fresh row from the adapter and fires the list's item-click listener with pos as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Runs what background threads post to the main thread until cond holds (10 s at most). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the main looper's queue lets callbacks posted by background tasks execute,
            // so their results become visible.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep gives background threads time to progress between checks.
            Thread.sleep(10);
        }
    }
}
