/*
 * Checks the splash against the backend replacement: setUp starts it and fakes the device services
 * through Host, and tearDown stops it. One test follows the device registration into the server's
 * devices list and then the timed hand-over to the home page. The other starts the app with
 * external storage unavailable.
 */
package com.pellavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.pellavio.base.App;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.server.Server;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: the splash registers the device on the backend and hands over to the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    @Test
    public void splashRegistersDeviceThenOpensHomePage() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 50 passes of 20 ms each wait for the registration to reach the backend; if none
        // arrives, get(0) below throws.
        for (int i = 0; i < 50 && server.db.getAsJsonArray("devices").size() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JsonObject device = server.db.getAsJsonArray("devices").get(0).getAsJsonObject();
        // This is the same Android id that Host.start writes into the secure settings.
        assertEquals("a1b2c3d4e5f60718", device.get("IMEI").getAsString());
        assertEquals("Android", device.get("system").getAsString());

        // The hand-over is timed on the looper: nothing has been started after 1900 ms, and the
        // home page has been started by 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The started intent must be one the home page can be set up from.
        Robolectric.buildActivity(HomePageActivity.class, next).setup();
    }

    @Test
    public void appStartsWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState("unknown");
        // Running App.onCreate again sets Glide's view tag id a second time, so the id from the
        // app's first start is cleared first.
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
