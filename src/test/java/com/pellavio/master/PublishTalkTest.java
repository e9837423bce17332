/*
 * Publishes talks through the add screen against the in-process backend. The helpers tap the
 * picker grid's plus cell, answer the album or camera the way those screens would, then confirm
 * publishing. Uploads land in server.stored keyed by URL path, and the new talk is appended to the
 * talks array. Each source file's content is its own name, so stored bytes can be matched back to
 * it. setUp logs in as master and waits until App holds an upload client.
 */
package com.pellavio.master;

import static com.pellavio.Host.await;
import static com.pellavio.master.MasterTalkTest.loginAsMaster;
import static com.pellavio.master.MasterTalkTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.laojiang.imagepickers.data.MediaDataBean;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.module.master.AddVideoActivity;
import com.pellavio.module.master.MasterActivity;
import com.pellavio.module.master.OpenCameraShootingActivity;
import com.pellavio.server.Server;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** AddVideoActivity: a talk with images (album or camera) or a video, uploaded, then published. */
@RunWith(RobolectricTestRunner.class)
public class PublishTalkTest {

    private Server server;
    private AddVideoActivity a;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        loginAsMaster(server);
        a = Robolectric.buildActivity(AddVideoActivity.class).setup().visible().get();
        // Publishing images needs this client; when it is missing the screen refuses, as the STS
        // test shows.
        await(() -> App.getInstances().getOSS() != null);
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    private static File file(String name) throws Exception {
        // The content equals the name, so uploads can be traced back: file("a.png") stores the
        // bytes of "a.png".
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    /** Taps the grid's "+" (always last) as a finger does, and picks in the window it opens. */
    private ShadowActivity.IntentForResult plus(int button) throws Exception {
        final RecyclerView rv = a.findViewById(R.id.recycler_view_picker);
        // The last child is the plus cell only once every adapter item has a laid-out child.
        await(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
        View plus = rv.getChildAt(rv.getChildCount() - 1);
        // The centre of the plus cell in the grid's own coordinates, since getLeft and getTop are
        // relative to the parent.
        float x = plus.getLeft() + plus.getWidth() / 2f, y = plus.getTop() + plus.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make a tap that the grid's touch
        // handling sees.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Answers the album as the picker does; gives the number it was allowed to pick. */
    private int album(int type, File... files) throws Exception {
        ShadowActivity.IntentForResult picker = plus(R.id.btn_pick_photo);
        // These tests use type 0 for images and type 1 for a video.
        ArrayList<MediaDataBean> beans = new ArrayList<>();
        for (File f : files) {
            MediaDataBean bean = new MediaDataBean();
            bean.setMediaPath(f.getPath());
            bean.setType(type);
            beans.add(bean);
        }
        // Answers with result code 202 and the list under ImageBeans; maxNum is read from the
        // picker's intent, and is -1 if absent.
        shadowOf(a).receiveResult(picker.intent, 202, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        return picker.intent.getIntExtra("maxNum", -1);
    }

    private void publish() {
        // Lets posted work finish before the publish tap, then confirms in the dialog.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.txt_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
    }

    private JsonObject newest() {
        JsonArray talks = server.db.getAsJsonArray("talks");
        // Assumes the newest talk is the one last appended to the array.
        return talks.get(talks.size() - 1).getAsJsonObject();
    }

    private byte[] stored(int image) {
        // Takes the path of the image's URL and looks up the uploaded bytes under it.
        return server.stored.get(URI.create(newest().getAsJsonArray("imageUrls").get(image).getAsString()).getPath());
    }

    @Test
    public void publishedTalkWithImagesAppearsFirstInTheList() throws Exception {
        // An empty grid lets the album pick up to 9.
        assertEquals(9, album(0, file("a.png"), file("b.png")));
        ((EditText) a.findViewById(R.id.et_content)).setText("压腿要慢，呼吸要匀。");
        publish();
        await(a::isFinishing);
        assertArrayEquals("a.png".getBytes(), stored(0));
        assertArrayEquals("b.png".getBytes(), stored(1));

        MasterActivity m = Robolectric.buildActivity(MasterActivity.class).setup().visible().get();
        final ListView list = m.findViewById(R.id.list_view_master_talk);
        await(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        // The new talk is listed first, with its text and two images.
        assertEquals("压腿要慢，呼吸要匀。", text(list.getChildAt(0), R.id.txt_content));
        assertEquals(2, ((ViewGroup) list.getChildAt(0).findViewById(R.id.nine_grid_layout)).getChildCount());
    }

    @Test
    public void nineImagesAtMostFromAlbumAndCameraAllUploadedInTheirOrder() throws Exception {
        // 3 from the album and then 1 from the camera leave 9 - 3 - 1 = 5 for the second album
        // pick.
        assertEquals(9, album(0, file("a1"), file("a2"), file("a3")));
        // the camera screen shoots a photo into its own file and hands its path back
        ShadowActivity.IntentForResult shoot = plus(R.id.btn_take_photo);
        // Built from the intent the grid started, so its result can be passed back unchanged.
        OpenCameraShootingActivity camera = Robolectric.buildActivity(OpenCameraShootingActivity.class, shoot.intent).setup().get();
        camera.findViewById(R.id.txt_shoot_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
        Intent photo = shadowOf(camera).getResultIntent();
        // Gives the shot file the content "c" so its upload can be recognised.
        Files.write(new File(photo.getStringExtra("diycamerapath")).toPath(), "c".getBytes());
        shadowOf(a).receiveResult(shoot.intent, shadowOf(camera).getResultCode(), photo);

        assertEquals(5, album(0, file("b1"), file("b2"), file("b3"), file("b4"), file("b5")));
        final RecyclerView rv = a.findViewById(R.id.recycler_view_picker);
        // With nine images the item at position 9 exists, but its image view is gone.
        rv.scrollToPosition(9);
        await(() -> rv.findViewHolderForAdapterPosition(9) != null);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.sdv).getVisibility());

        publish();
        await(a::isFinishing);
        // Later picks go first: the second album batch, then the camera photo, then the first
        // batch, each batch keeping its own order.
        String[] order = {"b1", "b2", "b3", "b4", "b5", "c", "a1", "a2", "a3"};
        assertEquals(9, newest().getAsJsonArray("imageUrls").size());
        for (int i = 0; i < 9; i++) {
            assertArrayEquals(order[i].getBytes(), stored(i));
        }
    }

    @Test
    public void emptyPostIsRefusedAndAFailedUploadPublishesNothing() throws Exception {
        int talks = server.db.getAsJsonArray("talks").size();
        // With nothing picked, publishing is refused by a toast before any dialog.
        a.findViewById(R.id.txt_right_tv).performClick();
        assertEquals("视频和图片至少选择一个", ShadowToast.getTextOfLatestToast());

        // the second image is gone when its turn comes: the first is stored, nothing is published
        album(0, file("a.png"), new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        // gone.png is never created, so its upload cannot succeed.
        publish();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the first image's upload under /oss/ and for the loading dialog to close, then
        // checks that no talk was added.
        await(() -> server.stored.keySet().stream().anyMatch(k -> k.startsWith("/oss/")) && !loading.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(talks, server.db.getAsJsonArray("talks").size());
    }

    @Test
    public void imagesWithoutUploadKeyAreRefused() throws Exception {
        // Failing the STS route before building a new screen makes that screen's upload-key
        // request fail with a toast.
        server.route("/app/master/talk/ali/oss/sts/access/info", call -> {
            throw new Server.Fail("x");
        });
        a = Robolectric.buildActivity(AddVideoActivity.class).setup().visible().get();
        await(() -> "获取STS凭证失败".equals(ShadowToast.getTextOfLatestToast()));
        album(0, file("a.png"));
        // Reset so the assertion checks a toast raised by publishing itself.
        ShadowToast.reset();
        publish();
        assertEquals("获取STS凭证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void removedVideoStaysOnTheDeviceAndAFailedUploadIsReported() throws Exception {
        File video = file("dance.mp4");
        // Registers a frame at 1000 for the video's path, so the screen can take a thumbnail from
        // it.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        album(1, video);
        // Tapping the video starts an activity for a result; answering RESULT_OK hides the video
        // area and leaves the file on disk.
        a.findViewById(R.id.layout_video).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.findViewById(R.id.layout_video).getVisibility());
        assertTrue(video.exists());

        album(1, video);
        // Deleting the file after picking makes its upload fail when publish runs; this is
        // reported by toast and the loading dialog closes.
        assertTrue(video.delete());
        publish();
        final Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void videoIsUploadedThenPublished() throws Exception {
        File video = file("dance.mp4");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        album(1, video);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_video).getVisibility());
        publish();
        await(a::isFinishing);
        assertEquals("video", newest().get("attachmentType").getAsString());
        // The video's bytes are stored under the vod path with the talk's videoId.
        assertArrayEquals("dance.mp4".getBytes(), server.stored.get("/files/vod/" + newest().get("videoId").getAsString()));
        // After publishing, App's user is flagged for refreshing.
        assertTrue(App.getUserModel().isRefreshing());
    }
}
