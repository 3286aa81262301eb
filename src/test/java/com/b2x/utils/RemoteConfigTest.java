/*
 * Robolectric tests that serve fixed JSON bodies from a loopback HttpServer and run AsynData and
 * AsynLayoutSize against them. Each task is awaited and then the main looper is idled, so
 * onPostExecute has finished before the asserts. The tests check what reaches StoreUtils, a newly
 * built LayoutSize and MaxAdSdk's layoutSize, and how the next native show is sized.
 */
package com.b2x.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.b2x.LayoutSize;
import com.b2x.R;
import com.b2x.max.MaxAdSdk;
import com.daldaria.piano.mod.fnf.beats.music.game.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Remote config from a loopback server, in the formats that the app's fetches read. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private Activity activity;
    private HttpServer server;

    @Before
    public void startAppAndServer() throws Exception {
        activity = TestApp.start().get();
        // Port 0 lets the system pick a free port, which serve reads back into the url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String serve(String path, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Each path gets its own handler. The exact body length is sent in the headers before the
        // bytes are written.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void run(AsyncTask<String, ?, ?> task, String... params) throws Exception {
        // get waits up to 10 s for the background part. onPostExecute is posted to the main
        // looper, and the idle runs it.
        task.execute(params).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int dirtyShow() {
        // 100 is the fallback, so a result of 100 means no DIRTY_SHOW was ever stored.
        return StoreUtils.getInt(activity, "DIRTY_SHOW", 100);
    }

    @Test
    public void specialKeyStoresOnlyThisPackagesDirtyShow() throws Exception {
        String pkg = activity.getPackageName();
        // This body has no key for this package, so nothing may be stored.
        run(new AsynData(), pkg, serve("/other.json", "{\"other.package\": {\"DIRTY_SHOW\": -1}}"));
        assertEquals(100, dirtyShow());
        run(new AsynData(), pkg, serve("/special_key.json", "{\"" + pkg + "\": {\"DIRTY_SHOW\": -1}}"));
        assertEquals(-1, dirtyShow());
        MaxAdSdk.Inst().showNative(null);
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void layoutSizesAreStoredAndSizeTheNextShow() throws Exception {
        run(new AsynLayoutSize(), serve("/size.json",
                "{\"closeSize_0\": 30, \"mediaHeight_0\": 100, \"closeShow_0\": 1, \"bodyHeight\": 9}"));
        // The test expects the fetched values to persist, so a LayoutSize built anew from the
        // activity sees them.
        LayoutSize stored = new LayoutSize(activity);
        assertEquals(30, stored.closeSize_0, 0);
        assertEquals(100, stored.mediaHeight_0, 0);
        assertEquals(9, stored.bodyHeight, 0);
        // titleHeight_0 was not in the JSON, so it keeps its 80.
        assertEquals(80, stored.titleHeight_0, 0);
        MaxAdSdk.Inst().showNative(null);
        // top 2 * 10 + 30 + 25, then 100 + 80 + 45 + 78 + 1
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (379 * density + 0.5f),
                activity.findViewById(R.id.native_layout).getLayoutParams().height);
        // With closeShow_0 set to 1, the close button is visible right after the show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b2x_inters_close_left).getVisibility());
    }

    @Test
    public void unreachableOrNonJsonChangesNothing() throws Exception {
        String notJson = serve("/size.json", "<html>not json</html>");
        run(new AsynLayoutSize(), notJson);
        run(new AsynData(), activity.getPackageName(), notJson);
        // With the server stopped the same url is unreachable, so both a parse failure and a
        // connection failure are covered.
        server.stop(0);
        run(new AsynLayoutSize(), notJson);
        run(new AsynData(), activity.getPackageName(), notJson);
        // 25 is the unchanged closeSize_0, both in storage and in memory.
        assertEquals(25, new LayoutSize(activity).closeSize_0, 0);
        assertEquals(25, MaxAdSdk.Inst().layoutSize.closeSize_0, 0);
        assertEquals(100, dirtyShow());
    }
}
