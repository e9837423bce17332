package com.pellavio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bumptech.glide.request.target.ViewTarget;
import com.pellavio.player.PlaybackService;
import com.pellavio.player.Player;
import com.pellavio.server.Server;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does for the app what Android does on a device and Robolectric leaves out: an Android id, the running task
 * (read by BaseActivity.isTopActivity), the granted permissions, and binding to the app's PlaybackService.
 * Also starts the backend replacement and points the app at it (the setting pellavio.api).
 */
public final class Host {

    private Host() {
    }

    public static Server start() throws Exception {
        Server server = Server.start();
        System.setProperty("pellavio.api", server.url);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf(am).setTasks(Collections.singletonList(task));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                onActivityResumed(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The device plays every source it is given (a three-minute track); Robolectric's player knows none by itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        return server;
    }

    /** Stops the replacement. Robolectric keeps one class loader for all tests, so Glide's view tag id (set once a
     * process by App.onCreate) and its mark of a request made without that id are cleared for the next test's App,
     * and ButterKnife's click debounce, which a dropped main looper task would end, is ended. */
    public static void stop(Server server) {
        server.stop();
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** The process ends: the opened screens go, the next test starts with a new player, then as {@link #stop(Server)}. */
    public static void stop(Server server, List<ActivityController<?>> opened) {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        Player.getInstance().releasePlayer();
        stop(server);
    }

    /** Lets the main looper and the backend's answers run until the condition holds (at most ~5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
