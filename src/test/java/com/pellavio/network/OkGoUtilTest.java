/*
 * These tests call OkGoUtil.post against a local Server whose address is given through the system
 * property pellavio.api before OkGoUtil.init. A recording callback, Rec, stores the data or error
 * it receives and counts onFinish calls. Three cases are covered: a success whose onSuccess
 * throws, an answer the server rejects with a message, and a server that is stopped. In each case
 * onFinish must run exactly once.
 */
package com.pellavio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pellavio.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The plain Application replaces the app's own application class, so setUp initializes OkGoUtil
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkGoUtilTest {

    private static final String URL = "https://api.videoapp.example/app/user/device/register";
    private Server server;
    private Activity activity;

    /**
     * Stores what each callback receives. onSuccess throws after storing the data, to check that a
     * failing callback neither stops onFinish nor makes it run twice.
     */
    static class Rec<T> extends IOkCallback<T> {
        T data;
        Call call;
        Response response;
        Exception error;
        int finished;

        @Override
        public void onSuccess(T t, Call call, Response response) {
            data = t;
            // like a Kotlin override with a non-null parameter that receives null
            throw new NullPointerException("callback fault");
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            this.call = call;
            this.response = response;
            error = e;
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Server.start();
        // Set before OkGoUtil.init, and cleared in tearDown so it does not carry over to later
        // tests.
        System.setProperty("pellavio.api", server.url);
        OkGoUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("pellavio.api");
    }

    private <T> Rec<T> post(String json, Rec<T> rec) throws InterruptedException {
        OkGoUtil.getInstance().post(URL, json, activity, rec);
        // Polls for up to about 5 seconds (500 × 10 ms), running main-looper work, until the first
        // onFinish. The extra 50 ms idle afterwards lets a second onFinish show up in the count.
        for (int i = 0; i < 500 && rec.finished == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return rec;
    }

    @Test
    public void successDeliversDataAndFinishesOnceEvenWhenTheCallbackThrows() throws Exception {
        // The empty braces make an anonymous subclass, whose generic superclass keeps JsonObject
        // as a type argument that can be read by reflection.
        Rec<JsonObject> rec = post("{\"IMEI\":\"a1b2\",\"system\":\"Android\"}", new Rec<JsonObject>() {
        });
        assertEquals("a1b2", rec.data.get("IMEI").getAsString());
        assertEquals(1, server.db.getAsJsonArray("devices").size());
        assertNull(rec.error);
        assertEquals(1, rec.finished);
    }

    @Test
    public void failureShowsTheServersMessageThenErrorAndFinish() throws Exception {
        // An empty body lacks IMEI, so the server's message is shown as a toast and the error is
        // an OkGoException.
        Rec<JsonObject> rec = post("", new Rec<JsonObject>() {
        });
        assertEquals("缺少参数 IMEI", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.error instanceof OkGoException);
        assertNotNull(rec.call);
        assertNotNull(rec.response);
        assertNull(rec.data);
        assertEquals(1, rec.finished);
    }

    @Test
    public void noServerGivesErrorWithAResponseAndFinish() throws Exception {
        // With no server listening, onError still receives a call and a response, and onFinish
        // runs once.
        server.stop();
        Rec<JsonObject> rec = post("{}", new Rec<JsonObject>() {
        });
        assertNotNull(rec.error);
        assertNotNull(rec.call);
        assertNotNull(rec.response);
        assertEquals(1, rec.finished);
    }
}
