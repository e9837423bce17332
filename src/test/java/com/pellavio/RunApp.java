/*
 * Boots the app against the backend replacement, reaches one screen and records it. run either
 * follows the splash to the activity it starts or opens the activity named by the activity
 * property, then lets the looper and backend work through settle. It measures and lays out the
 * decor view at a fixed pixel size, prints the view tree with dump and draws the same view into a
 * PNG. open builds any activity from an intent's class name, and dump walks the views depth-first,
 * naming ids through idName.
 */
package com.pellavio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellavio.server.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the backend replacement: mvn -q test -Dtest=RunApp [-Dactivity=com.pellavio.module.home.AboutActivity]
 * The splash (MainActivity) registers the device and hands over to the home page; the screen reached (or the named
 * activity, opened as the host would) is printed as a view tree and written to target/screenshots/<Activity>.png.
 * Kept out of the normal test run in the surefire configuration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Server server = Host.start();
        System.out.println("backend replacement: " + server.url);
        Activity shown;
        String name = System.getProperty("activity");
        if (name == null) {
            Activity splash = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // 2500 ms of looper time is more than the splash needs to hand over, which StartTest
            // shows happening by 2000 ms.
            settle(2500);
            // Null if the splash started nothing in that time, and the next line then fails with a
            // NullPointerException.
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
            shown = open(next);
        } else {
            // This intent carries only the package and class name, with no extras.
            shown = open(new Intent().setClassName("com.pellavio", name));
        }
        settle(1500);
        View root = shown.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi, a density factor of 2, so the window is
        // 720x1280 pixels.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Setting -Dscreenshots.dir overrides the default folder.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
        Host.stop(server);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The unchecked cast holds only if the named class is an Activity; Class.forName throws
        // ClassNotFoundException when the class is not on the classpath.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Lets the main looper run, and answers from the backend arrive, for about ms milliseconds. */
    private static void settle(long ms) throws InterruptedException {
        // Each pass sleeps 20 ms of real time so backend replies can arrive, then advances the
        // main looper by 100 ms; for ms = 2500 that is 25 passes, about 0.5 s of real time but 2.5
        // s of looper time.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void dump(View v, String indent) {
        // Ids print by their resource entry name, and views without an id print no id at all.
        String id = v.getId() == View.NO_ID ? "" : " id=" + idName(v);
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        // Only views that are not visible get a mark; the children of gone groups are skipped
        // below, while those of invisible groups are still printed.
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight() + vis);
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }
}
