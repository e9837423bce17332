/*
 * Robolectric tests that drive the video activities against a local test server, started before
 * each test and stopped after it. The tests seed and read the server's JSON store directly (users,
 * videos, talks, browses, collects). Each test starts an activity with the same intent extras the
 * app uses, waits for asynchronous work with await, and then checks on-screen text,
 * PlayParameter's static fields, rows in the store and the next activity started. The play helper
 * covers the VOD player, and login stores a user both on the server and in App.
 */
package com.pellavio.video;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.MasterVideoPlayActivity;
import com.pellavio.module.master.VideoPlayActivity;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.module.video.VideoCommentActivity;
import com.pellavio.server.Server;
import com.pellavio.vod.constants.PlayParameter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The VOD player (AliyunPlayerSkinActivity), the talk video player and the local video preview. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * The tests use db to seed data before an activity runs and to check what the activity's
     * requests changed.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** A stored user, logged in on the app as the login screen leaves it. */
    static void login(Server server, String userId, String userName) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", userId);
        u.addProperty("userName", userName);
        u.addProperty("avatar", "");
        u.addProperty("token", "tk-" + userId);
        server.db.getAsJsonArray("users").add(u);
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setToken("tk-" + userId);
        user.setLoginStatus(true);
        App.setUserModel(user);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals text; a partial
     * match does not count. The loop condition re-checks instanceof on each round, so a leaf view
     * skips the loop and yields false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns once the player view shows 暂停 (playback started) or any toast exists (loading
     * failed). It returns on either outcome, so each caller must assert which one happened.
     */
    private AliyunPlayerSkinActivity play(String videoId) throws InterruptedException {
        // as the lists start it (CategoryFragment, VideoSearchListAdapter, history, collections)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliyunPlayerSkinActivity.class)
                .putExtra("videoId", videoId).putExtra("playType", "video");
        final AliyunPlayerSkinActivity a = Robolectric.buildActivity(AliyunPlayerSkinActivity.class, intent).setup().get();
        await(() -> shows(a.findViewById(R.id.video_view), "暂停") || ShadowToast.getLatestToast() != null);
        return a;
    }

    private JsonArray db(String key) {
        return server.db.getAsJsonArray(key);
    }

    @Test
    public void opensStoredVideoPlaysItRecordsHistoryAndOpensItsComments() throws Exception {
        AliyunPlayerSkinActivity a = play("5001");
        assertEquals("全国拉丁舞锦标赛决赛", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        assertEquals("张伟", ((TextView) a.findViewById(R.id.txt_video_dancer)).getText().toString());
        assertEquals("video", PlayParameter.PLAY_PARAM_TYPE);
        // The browse row is written by an asynchronous request, so the test waits for exactly one
        // row before reading its fields.
        await(() -> db("browses").size() == 1);
        JsonObject browse = db("browses").get(0).getAsJsonObject();
        assertEquals("5001", browse.get("videoId").getAsString());
        assertEquals("video", browse.get("source").getAsString());
        assertEquals("a1b2c3d4e5f60718", browse.get("imei").getAsString());

        // The click passes the video id and the comment count, as the string "2", to
        // VideoCommentActivity through the intent extras.
        a.findViewById(R.id.layout_comment_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("videoId"));
        assertEquals("2", next.getStringExtra("commentCount"));
    }

    @Test
    public void unknownVideoShowsTheErrorAndRecordsNothing() throws Exception {
        AliyunPlayerSkinActivity a = play("9999");
        // play returned on the toast path here; the test also requires that the failed load wrote
        // no browse row.
        assertTrue(shows(a.findViewById(R.id.video_view), "视频加载失败"));
        assertEquals(0, db("browses").size());
    }

    @Test
    public void collectAndUncollectWhenLoggedIn() throws Exception {
        login(server, "u1", "小明");
        final AliyunPlayerSkinActivity a = play("5003");
        final ImageView icon = (ImageView) a.findViewById(R.id.img_collect);
        a.findViewById(R.id.layout_collect_btn).performClick();
        await(() -> db("collects").size() == 1);
        // getCreatedFromResId reports which drawable resource the ImageView shows, so the icon
        // counts as switched only once it shows ic_v_praise_end.
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_v_praise_end);
        assertEquals("u1", db("collects").get(0).getAsJsonObject().get("userId").getAsString());

        // a new visit shows the collected state; the second tap uncollects
        final AliyunPlayerSkinActivity b = play("5003");
        final ImageView icon2 = (ImageView) b.findViewById(R.id.img_collect);
        assertEquals(R.drawable.ic_v_praise_end, shadowOf(icon2.getDrawable()).getCreatedFromResId());
        b.findViewById(R.id.layout_collect_btn).performClick();
        await(() -> db("collects").size() == 0);
        await(() -> shadowOf(icon2.getDrawable()).getCreatedFromResId() == R.drawable.ic_v_praise);
    }

    @Test
    public void collectAndShareAskForLoginWhenLoggedOut() throws Exception {
        // login is not called here, so both buttons must send the user to LoginActivity instead of
        // acting.
        AliyunPlayerSkinActivity a = play("5003");
        for (int id : new int[]{R.id.layout_collect_btn, R.id.layout_share_btn}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The sleep and looper drain give any request a click might have sent time to land. The
        // empty collects array then means nothing was stored, not merely that nothing was stored
        // yet.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(0, db("collects").size());
    }

    @Test
    public void shareOpensTheShareSheetAndCountsTheShare() throws Exception {
        login(server, "u1", "小明");
        final AliyunPlayerSkinActivity a = play("5003");
        a.findViewById(R.id.layout_share_btn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("6", ((TextView) a.findViewById(R.id.txt_share_num)).getText().toString());
        await(() -> db("videos").get(2).getAsJsonObject().get("shareCount").getAsInt() == 6);
    }

    @Test
    public void talkVideoGetsPlayCredentialsThenPlays() throws Exception {
        // Links the first seeded talk to video vt101 so the server can issue play credentials for
        // that video.
        db("talks").get(0).getAsJsonObject().addProperty("videoId", "vt101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterVideoPlayActivity.class)
                .putExtra("videoId", "vt101").putExtra("masterTalkId", "t101");
        final Activity a = Robolectric.buildActivity(MasterVideoPlayActivity.class, intent).setup().get();
        await(() -> shows(a.findViewById(R.id.video_view), "暂停"));
        assertEquals("vt101", PlayParameter.PLAY_PARAM_VID);
        // The player keeps the vid and the STS credentials in PlayParameter's static fields, which
        // this test reads after playback starts.
        assertTrue(PlayParameter.PLAY_PARAM_AK_ID.startsWith("STS."));
        a.findViewById(R.id.master_video_play).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewDeleteReturnsOk() throws Exception {
        // An empty file is enough, because the test only exercises the delete confirmation and not
        // playback.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        video.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.INTENT_VIDEO, video.getPath());
        Activity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        a.findViewById(R.id.layout_title_right).performClick();
        ShadowLooper.idleMainLooper();
        // The title's right button opens a dialog instead of deleting at once, so the activity
        // must still be running at this point.
        assertFalse(a.isFinishing());
        // Pressing btn_tips_negative confirms the delete, and the activity then finishes with
        // RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
