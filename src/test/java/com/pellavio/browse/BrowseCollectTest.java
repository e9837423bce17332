/*
 * Drives the history and collection screens end to end against the backend replacement, reading
 * and seeding its JSON arrays (browses, collects, users) directly through db. Records come from
 * opening the video and music players, which post them, or are added by hand. Each test opens a
 * screen, finds tab and kind pages through page, tagged or tagPage, acts with click, more and pop,
 * and polls with await until the list or the database shows the change. Every screen opened
 * through open is kept in opened, so tearDown can close it before Host resets the process state.
 */
package com.pellavio.browse;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.misatia.cimenlib.okgo.OkGo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.MusicPlayModel;
import com.pellavio.model.UserModel;
import com.pellavio.module.browse.MyBrowseActivity;
import com.pellavio.module.collect.MyCollectActivity;
import com.pellavio.module.collect.adapter.VideoCollectAdapter;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.home.UserInfoActivity;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.musicmanage.music.MusicPlayerActivity;
import com.pellavio.player.Player;
import com.pellavio.server.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** History ("browse", from the home page) and collections (from the user page), fed by what the players record. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCollectTest {

    private Server server;
    /**
     * Holds the controllers built by open; tearDown pauses, stops and destroys each one, so a test
     * that closes a screen itself removes it from here first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server, opened);
    }

    @Test
    public void playsShowInHistoryEitherWayRoundByKindAndDeleteRemovesThem() throws Exception {
        // Two video plays and one song give three history records before the history screen opens.
        play("5001");
        play("5002");
        HomePageActivity home = open(HomePageActivity.class, null);
        playSong(home);
        await(() -> db("browses").size() == 3);

        home.findViewById(R.id.img_img_home_history).performClick();
        MyBrowseActivity history = open(MyBrowseActivity.class, shadowOf(home).getNextStartedActivity());
        ViewPager tabs = history.findViewById(R.id.collect_view_page);
        // Tab page 0 holds the videos, and its own pager's page 0 is the tag page that lists both
        // played videos.
        View match = page(page(tabs, 0).findViewById(R.id.view_pager_category), 0);
        RecyclerView rows = match.findViewById(R.id.recycler_view_video);
        VideoCollectAdapter adapter = (VideoCollectAdapter) rows.getAdapter();
        await(() -> adapter.getData().size() == 2);
        // The list is newest first by default, and 5002 was played after 5001.
        assertEquals("5002", adapter.getData().get(0).getVideoId());
        assertEquals("共2个", text(match, R.id.tv_video_size));
        // The sort button opens a popup, and picking ascending puts the older play, 5001, first.
        click(match.findViewById(R.id.layout_sort_btn));
        pop(R.id.layout_sort_asc);
        await(() -> "5001".equals(adapter.getData().get(0).getVideoId()));
        // Row 0 is now 5001, so deleting it leaves 5002 and drops the backend's history from three
        // records to two.
        more(rows, 0);
        pop(R.id.layout_v_delete);
        await(() -> adapter.getData().size() == 1);
        assertEquals("5002", adapter.getData().get(0).getVideoId());
        assertEquals(2, db("browses").size());
        await(() -> rows.getChildCount() == 1);
        // Tapping the remaining row starts the video player with that row's id.
        click(rows.getChildAt(0));
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(AliyunPlayerSkinActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("videoId"));

        // Tab page 1 holds the music, and its pager gets three kind pages once its adapter is set.
        ViewPager kinds = page(tabs, 1).findViewById(R.id.music_collect_view_pager);
        await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        // Kind page 1 lists only the song played from the home page.
        ListView rumba = page(kinds, 1).findViewById(R.id.recycler_view_music);
        await(() -> rumba.getCount() == 1);
        assertEquals("爱的伦巴", ((MusicPlayModel) rumba.getItemAtPosition(0)).getAudioTitle());
        // The row for item 0 is built through the adapter, so it does not need to be laid out on
        // screen.
        rumba.getAdapter().getView(0, null, rumba).findViewById(R.id.img_music_delete).performClick();
        pop(R.id.layout_v_delete);
        await(() -> rumba.getCount() == 0);
        // Only the play record of video 5002 is left.
        assertEquals(1, db("browses").size());
        // Kind page 2 has no played song, so it shows the empty text.
        kinds.setCurrentItem(2);
        View chacha = page(kinds, 2);
        await(() -> "空空如也".equals(text(chacha, R.id.text_no_msg)));
    }

    @Test
    public void collectsShowInCollectionsAndUncollectRemovesThem() throws Exception {
        // The backend's users list and the device's UserModel carry the same id and token, so the
        // collect calls go out as this signed-in user.
        JsonObject u = new JsonObject();
        u.addProperty("userId", "u7");
        u.addProperty("userName", "小七");
        u.addProperty("avatar", "");
        u.addProperty("token", "t7");
        db("users").add(u);
        UserModel user = new UserModel();
        user.setUserId("u7");
        user.setToken("t7");
        user.setAvatar("");
        user.setLoginStatus(true);
        App.setUserModel(user);
        // Collecting on the video player of 5005 and then liking the song on the music player add
        // two collect records.
        click(play("5005").findViewById(R.id.layout_collect_btn));
        HomePageActivity home = open(HomePageActivity.class, null);
        click(playSong(home).findViewById(R.id.img_music_like));
        await(() -> db("collects").size() == 2);

        home.findViewById(R.id.img_home_avatar).performClick();
        UserInfoActivity me = open(UserInfoActivity.class, shadowOf(home).getNextStartedActivity());
        me.findViewById(R.id.layout_collect).performClick();
        MyCollectActivity collected = open(MyCollectActivity.class, shadowOf(me).getNextStartedActivity());
        ViewPager tabs = collected.findViewById(R.id.collect_view_page);
        // The collected video 5005 is listed on tag page 1 and not on page 0, which shows the
        // empty text.
        ViewPager tags = page(tabs, 0).findViewById(R.id.view_pager_category);
        View show = page(tags, 1);
        RecyclerView rows = show.findViewById(R.id.recycler_view_video);
        VideoCollectAdapter adapter = (VideoCollectAdapter) rows.getAdapter();
        await(() -> adapter.getData().size() == 1);
        assertEquals("5005", adapter.getData().get(0).getVideoId());
        View match = page(tags, 0);
        await(() -> "空空如也".equals(text(match, R.id.text_no_msg)));
        // Uncollecting through the row's popup leaves only the song's record on the backend.
        more(rows, 0);
        pop(R.id.layout_v_delete);
        await(() -> adapter.getData().isEmpty());
        assertEquals(1, db("collects").size());

        ViewPager kinds = page(tabs, 1).findViewById(R.id.music_collect_view_pager);
        await(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
        // Kind page 0 lists the liked song, marked as praised.
        ListView all = page(kinds, 0).findViewById(R.id.recycler_view_music);
        await(() -> all.getCount() == 1);
        assertEquals("YES", ((MusicPlayModel) all.getItemAtPosition(0)).getPraised());
        all.getAdapter().getView(0, null, all).findViewById(R.id.img_music_delete).performClick();
        pop(R.id.layout_v_delete);
        await(() -> all.getCount() == 0);
        // Removing the song empties the backend's collects.
        assertEquals(0, db("collects").size());
    }

    @Test
    public void musicCollectionKindPageFailingStopsTheSpinner() throws Exception {
        // Each screen is paired with the backend route its music lists load from.
        failedKindPageStopsSpinner(MyCollectActivity.class, "/app/user/collect/list");
    }

    @Test
    public void musicHistoryKindPageFailingStopsTheSpinner() throws Exception {
        failedKindPageStopsSpinner(MyBrowseActivity.class, "/app/user/browse/list");
    }

    /** Two songs of two kinds collected and played; the music tab's 伦巴 page lists one; a failed reload ends the
     *  pull-to-refresh. */
    private void failedKindPageStopsSpinner(Class<? extends FragmentActivity> screen, String list) throws Exception {
        // Signs in user u8 with token t8.
        signIn("u8");
        // Each of the two songs gets a record in both collects and browses, owned by the user and
        // by the device id, so either screen finds both songs.
        for (String set : new String[]{"collects", "browses"}) {
            for (String id : new String[]{"3001", "3002"}) {
                JsonObject r = new JsonObject();
                r.addProperty("id", set + id);
                r.addProperty("source", "audio");
                r.addProperty("audioId", id);
                r.addProperty("userId", "u8");
                r.addProperty("imei", "a1b2c3d4e5f60718");
                db(set).add(r);
            }
        }
        View page = rumba(open(screen, null));
        // From here on every call to the list route fails, so the reload below gets an error
        // answer.
        server.route(list, call -> {
            throw new Server.Fail("x");
        });
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_category_music);
        // Turns the spinner on and calls the listener that a pull would fire; mListener is a
        // private field of SwipeRefreshLayout.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Passes only if the failed reload clears the spinner within await's limit.
        await(() -> !swipe.isRefreshing());
    }

    /** The 伦巴 page of the music tab, a page of the tab's own fragments, once it lists its one song. */
    private static View rumba(FragmentActivity screen) throws Exception {
        // Tab page 1 is looked up by the tag that FragmentPagerAdapter gives the fragments it
        // adds, so the fragment actually attached is found.
        Fragment music = tagged(screen.getSupportFragmentManager(), R.id.collect_view_page, 1);
        // The child pager adds its pages only after the music fragment has a view, so both are
        // polled for.
        await(() -> music.getView() != null && tagged(music.getChildFragmentManager(), R.id.music_collect_view_pager, 1) != null);
        Fragment rumba = tagged(music.getChildFragmentManager(), R.id.music_collect_view_pager, 1);
        await(() -> rumba.getView() != null && ((ListView) rumba.getView().findViewById(R.id.recycler_view_music)).getCount() == 1);
        return rumba.getView();
    }

    private static Fragment tagged(FragmentManager fm, int pager, int page) {
        // For pager id P and page 1 the tag is android:switcher:P:1; the result is null until that
        // page has been added.
        return fm.findFragmentByTag("android:switcher:" + pager + ":" + page);
    }

    /** Opens the video player as the lists do; it records the play. */
    private AliyunPlayerSkinActivity play(String videoId) throws Exception {
        // Carries the same extras the lists pass: the video id and a play type of video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliyunPlayerSkinActivity.class)
                .putExtra("videoId", videoId).putExtra("playType", "video");
        // The player posts its play record asynchronously, and waiting for the count to grow makes
        // each play's record land before the next one starts.
        int before = db("browses").size();
        AliyunPlayerSkinActivity a = open(AliyunPlayerSkinActivity.class, intent);
        await(() -> db("browses").size() > before);
        return a;
    }

    /** Plays the newest song from the home page's music tab and opens the player screen, which records the play. */
    private View playSong(HomePageActivity home) throws Exception {
        // Switches the home page to its music tab.
        home.findViewById(R.id.layout_more_music).performClick();
        ViewPager music = home.findViewById(R.id.musicViewPager);
        await(() -> music.getAdapter() != null);
        ListView songs = page(music, 0).findViewById(R.id.recycler_view_music);
        // All three songs must be loaded before the first row is clicked.
        await(() -> songs.getCount() == 3);
        // Clicks position 0 with no row view and id 0, which starts the Player.
        songs.performItemClick(null, 0, 0);
        await(() -> Player.getInstance().isPlaying());
        // The player screen is opened with no intent, and its content view is returned so callers
        // can tap its buttons.
        View player = open(MusicPlayerActivity.class, null).findViewById(android.R.id.content);
        await(() -> text(player, R.id.tv_title).length() > 0);
        return player;
    }

    /** Taps a row's "more" icon as a finger does. */
    private static void more(RecyclerView rv, int row) throws Exception {
        await(() -> rv.getChildCount() > row);
        View icon = rv.getChildAt(row).findViewById(R.id.img_collect_more);
        // Coordinates are relative to the RecyclerView, made of the row's offset plus the icon's
        // center; a row at left 0 with an icon at left 600 that is 48 wide gives x = 624.
        float x = rv.getChildAt(row).getLeft() + icon.getLeft() + icon.getWidth() / 2f;
        float y = rv.getChildAt(row).getTop() + icon.getTop() + icon.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart read as a tap, dispatched through the
        // list so its own touch handling takes part; the looper then runs the resulting click.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Picks an option of the popup that is open. */
    private static void pop(int option) {
        // This is the most recently shown popup, so the option must be picked before any other
        // popup opens.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option));
    }

    /** A user the backend knows (token "t" + the id number), signed in on the device. */
    private void signIn(String id) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        // The token drops the id's first character and adds a t, so u8 gives t8.
        u.addProperty("token", "t" + id.substring(1));
        db("users").add(u);
        UserModel user = new UserModel();
        user.setUserId(id);
        user.setToken("t" + id.substring(1));
        user.setLoginStatus(true);
        App.setUserModel(user);
    }

    private JsonArray db(String key) {
        return server.db.getAsJsonArray(key);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the screen from create through resume, and the looper is then idled so work
        // posted during startup runs.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /**
     * Polls until the fragment the adapter returns for that position has a view and returns that
     * view; it fails after await's limit.
     */
    private static View page(View pager, int page) throws InterruptedException {
        android.support.v4.app.Fragment f = ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(page);
        await(() -> f.getView() != null);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        // Idling runs whatever the click posted to the main looper before the caller goes on.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoHistoryKeepsItsTagAfterRecreationItsRowsOnAnEmptyLaterPageAndStopsTheSpinnerOnFailure() throws Exception {
        // Eleven play records of 5001 belong to the device, one more than the first page shows.
        for (int i = 0; i < 11; i++) {
            db("browses").add(record("b" + i, "imei", "a1b2c3d4e5f60718"));
        }
        open(MyBrowseActivity.class, null);
        // Re-creation rebuilds the screen, so the tag page is then found in the restored fragment
        // managers rather than through the adapters.
        opened.get(0).recreate();
        View match = tagPage(opened.get(0), 0);
        RecyclerView rows = match.findViewById(R.id.recycler_view_video);
        VideoCollectAdapter adapter = (VideoCollectAdapter) rows.getAdapter();
        // The first page holds ten rows.
        await(() -> adapter.getData().size() == 10);
        // Emptying the backend makes the next page come back empty.
        while (db("browses").size() > 0) {
            db("browses").remove(0);
        }
        // Scrolling to the last row asks for the next page; the empty answer turns load-more off,
        // while the ten rows and the list stay shown.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        await(() -> !adapter.isEnableLoadMore());
        assertEquals(10, adapter.getData().size());
        assertEquals(View.VISIBLE, match.findViewById(R.id.swipe_refresh_category).getVisibility());

        // The reload fails, and the spinner must still stop.
        server.route("/app/user/browse/list", call -> {
            throw new Server.Fail("x");
        });
        SwipeRefreshLayout spinner = refresh(match);
        await(() -> !spinner.isRefreshing());
    }

    @Test
    public void videoCollectionsKeepTheirTagAfterRecreationAndALateReplyFindsNoView() throws Exception {
        signIn("u7");
        // Adds one collect record of video 5005, owned by u7.
        db("collects").add(record("c1", "userId", "u7"));
        open(MyCollectActivity.class, null);
        opened.get(0).recreate();
        View show = tagPage(opened.get(0), 1);
        VideoCollectAdapter adapter = (VideoCollectAdapter) ((RecyclerView) show.findViewById(R.id.recycler_view_video)).getAdapter();
        await(() -> adapter.getData().size() == 1);
        assertEquals("5005", adapter.getData().get(0).getVideoId());
        // Starts a reload and destroys the screen before it answers; the screen is removed from
        // opened so tearDown does not close it a second time.
        refresh(show);
        opened.remove(0).pause().stop().destroy();
        // Waits until OkGo's HTTP calls have finished, then idles so the late answer is delivered
        // after the screen is gone; the test passes if that throws nothing.
        await(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** A play or collect record of a video of tag 1001 (5001, for "imei") or 1003 (5005). */
    private static JsonObject record(String id, String owner, String who) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("source", "video");
        // An owner of imei gives video 5001, and any other owner gives 5005.
        r.addProperty("videoId", owner.equals("imei") ? "5001" : "5005");
        r.addProperty(owner, who);
        return r;
    }

    /** A tag's page of the video tab where the pagers' fragment managers keep it, as a re-creation restores it. */
    private static View tagPage(ActivityController<?> c, int tag) throws InterruptedException {
        // Page 0 of the outer pager is the video fragment, and its child manager holds the tag
        // pages.
        Fragment video = ((FragmentActivity) c.get()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.collect_view_page + ":0");
        Fragment page = video.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_category + ":" + tag);
        await(() -> page.getView() != null);
        return page.getView();
    }

    /** Pulls the list down to refresh it. */
    private static SwipeRefreshLayout refresh(View page) {
        SwipeRefreshLayout s = page.findViewById(R.id.swipe_refresh_category);
        s.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
        return s;
    }
}
