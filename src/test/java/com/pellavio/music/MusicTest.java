/*
 * These Robolectric tests drive the home page's music tab, the full player, the downloads screens
 * and the request callbacks against a local backend that Host.start creates for each test. The
 * tests check the app's effects by reading the backend's JSON store (server.db arrays such as
 * audios, collects and browses) and by checking Player's singleton state. Every activity opened
 * through open is recorded in opened, so that Host.stop can take it down with the server. The
 * helpers hold and server.route swap a path's handler so that an answer is delayed or fails, and
 * Host.await waits for results that arrive on other threads. The seeded "全部" list is 3003 爱的伦巴,
 * 3002 恰恰时光, 3001 伦巴之夜 at positions 0, 1 and 2, and several assertions depend on that order.
 */
package com.pellavio.music;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.common.Constant;
import com.pellavio.model.MusicPlayModel;
import com.pellavio.model.UserModel;
import com.pellavio.module.download.MusicDownloadManagerActivity;
import com.pellavio.module.download.MyDownloadActivity;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.home.MusicNewFragment;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.musicmanage.music.MusicPlayerActivity;
import com.pellavio.musicmanage.source.PreferenceManager;
import com.pellavio.player.PlayMode;
import com.pellavio.player.Player;
import com.pellavio.server.Server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The music tab, its play bar and the full player, with the backend replacement and the PlaybackService. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Backend for the current test. Tests read its db to see what the app sent, and replace its
     * routes to make answers fail or arrive late.
     */
    private Server server;
    /**
     * Controllers of the activities opened by the test, in opening order. A test may remove one to
     * destroy that screen early, and the rest go to Host.stop in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so changes that one test makes to db cannot affect the next
        // test.
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Stops the backend together with every controller still listed in opened.
        Host.stop(server, opened);
    }

    /**
     * Plays position 1 (3002 恰恰时光) and then moves to the next song in list order, which is 伦巴之夜.
     * The toggle then pauses playback, and tapping the bar starts the player screen.
     */
    @Test
    public void tapOnStoredSongPlaysItThroughServiceAndBarOpensPlayer() throws Exception {
        HomePageActivity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.layout_more_music).performClick();
        ViewPager pager = home.findViewById(R.id.musicViewPager);
        // The pager's adapter is set only after the kinds arrive from the backend, so the test
        // waits for it before counting pages.
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("伦巴", pager.getAdapter().getPageTitle(1));
        // Page 1 is the 伦巴 kind, which lists two of the three songs. The page 0 view used below
        // lists all three songs and shows the total "共3首".
        ListView rumba = page(pager, 1).findViewById(R.id.recycler_view_music);
        await(() -> rumba.getCount() == 2);
        View allPage = page(pager, 0);
        ListView all = allPage.findViewById(R.id.recycler_view_music);
        await(() -> all.getCount() == 3);
        assertEquals("共3首", text(allPage, R.id.tv_music_size));

        // Position 1 is 3002. The next song after it is 3001, 伦巴之夜, which matches the title
        // asserted after button_play_next.
        all.performItemClick(null, 1, 1);
        await(() -> Player.getInstance().isPlaying());
        MusicNewFragment tab = musicTab(home);
        assertEquals(View.VISIBLE, tab.lyMusicPlay.getVisibility());
        assertEquals("3002", Player.getInstance().getPlayingSong().getAudioId());
        assertEquals("恰恰时光", text(tab.lyMusicPlay, R.id.tv_music_name));

        click(tab.lyMusicPlay.findViewById(R.id.button_play_next));
        assertEquals("伦巴之夜", text(tab.lyMusicPlay, R.id.tv_music_name));
        click(tab.lyMusicPlay.findViewById(R.id.button_play_toggle));
        assertTrue(!Player.getInstance().isPlaying());

        click(tab.lyMusicPlay);
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts at position 0, 爱的伦巴 (03:00). "Last" wraps from the first song to the final one, 伦巴之夜,
     * and a seek to the end in loop mode wraps back to 爱的伦巴. The mode button cycles from loop to
     * shuffle, then to single, then back to loop. In single mode the song's end replays the same
     * song, while the next button still advances to 恰恰时光.
     */
    @Test
    public void playerStepsBackFollowsPlayModesAtSongEndAndKeepsSpeedInBounds() throws Exception {
        View player = openPlayer(playFromHome(0));
        assertEquals("爱的伦巴", text(player, R.id.tv_title));
        assertEquals("伦巴", text(player, R.id.text_view_name));
        assertEquals("03:00", text(player, R.id.text_view_duration));
        // Opening the player records one browse in the backend.
        await(() -> server.db.getAsJsonArray("browses").size() == 1);

        // A seek with part 2 on a 3:00 song goes to getMax()/2, so the progress label reads 01:30.
        seek(player, 2);
        assertEquals("01:30", text(player, R.id.text_view_progress));
        click(player.findViewById(R.id.button_play_last));
        assertEquals("伦巴之夜", text(player, R.id.tv_title));
        seek(player, 1);
        assertEquals("爱的伦巴", text(player, R.id.tv_title));

        ImageView mode = player.findViewById(R.id.button_play_mode_toggle);
        click(mode);
        assertEquals(R.drawable.ic_play_mode_shuffle, shadowOf(mode.getDrawable()).getCreatedFromResId());
        assertEquals(PlayMode.SHUFFLE, PreferenceManager.lastPlayMode(player.getContext()));
        click(mode);
        assertEquals(R.drawable.ic_play_mode_single, shadowOf(mode.getDrawable()).getCreatedFromResId());
        seek(player, 1);
        assertEquals("爱的伦巴", text(player, R.id.tv_title));
        click(player.findViewById(R.id.button_play_next));
        assertEquals("恰恰时光", text(player, R.id.tv_title));
        click(mode);
        assertEquals(PlayMode.LOOP, PreferenceManager.lastPlayMode(player.getContext()));

        // Twelve speed-up taps and twenty slow-down taps are more than enough to reach each end,
        // so the labels show that speed is held between 200% and 50%.
        for (int i = 0; i < 12; i++) {
            click(player.findViewById(R.id.tv_music_to_speed_up));
        }
        assertEquals("200%", text(player, R.id.tv_speed));
        assertEquals(2f, Player.getInstance().getSpeed(), 0.001f);
        for (int i = 0; i < 20; i++) {
            click(player.findViewById(R.id.tv_music_slow_down));
        }
        assertEquals("50%", text(player, R.id.tv_speed));
        assertEquals(0.5f, Player.getInstance().getSpeed(), 0.001f);
        click(player.findViewById(R.id.tv_music_reset));
        assertEquals("100%", text(player, R.id.tv_speed));
    }

    /**
     * The liked, shared and downloaded song is position 2, audioId 3001, 伦巴之夜.
     */
    @Test
    public void likeShareAndDownloadAskForLoginThenReachBackendAndDownloadsListPlaysFile() throws Exception {
        HomePageActivity home = playFromHome(2);
        View player = openPlayer(home);
        click(player.findViewById(R.id.img_music_like));
        // Before login, the like button starts LoginActivity and sends nothing to the backend.
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) player.getContext()).getNextStartedActivity().getComponent().getClassName());

        login();
        click(player.findViewById(R.id.img_music_like));
        // With a user logged in, each tap toggles the song's collect record in the backend, first
        // adding it and then removing it.
        await(() -> server.db.getAsJsonArray("collects").size() == 1);
        assertEquals("3001", server.db.getAsJsonArray("collects").get(0).getAsJsonObject().get("audioId").getAsString());
        click(player.findViewById(R.id.img_music_like));
        await(() -> server.db.getAsJsonArray("collects").size() == 0);
        // A null praised flag must be treated as not liked, so the next tap adds the collect
        // record again.
        Player.getInstance().getPlayingSong().setPraised(null); // an answer without the field
        click(player.findViewById(R.id.img_music_like));
        await(() -> server.db.getAsJsonArray("collects").size() == 1);

        click(player.findViewById(R.id.img_music_share));
        await(() -> audio("3001").get("shareCount").getAsInt() == 4);

        click(player.findViewById(R.id.img_music_download));
        File file = new File(Constant.MUSIC_PATH, "3001.wav");
        // The download finishes only when the 4044-byte file is written and the backend has
        // counted one download.
        await(() -> file.length() == 4044 && audio("3001").get("downloadCount").getAsInt() == 1);
        click(player.findViewById(R.id.img_music_download));
        // A second download tap on a stored song only shows this toast.
        assertEquals("该歌曲已经下载过了", ShadowToast.getTextOfLatestToast());

        MyDownloadActivity downloads = open(MyDownloadActivity.class, null);
        ListView list = downloads.findViewById(R.id.recycler_view_music_download);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("伦巴之夜", text(row, R.id.txt_music_name));
        click(row);
        // Tapping the downloads row plays the local file, so the playing song's path becomes the
        // file's path.
        await(() -> file.getPath().equals(Player.getInstance().getPlayingSong().getAudioPath()));
        click(row.findViewById(R.id.img_music_delete));
        // Deleting a row is confirmed in a popup, and confirming removes both the row and the task
        // in the download manager.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_v_delete));
        assertEquals(0, list.getCount());
        assertTrue(DownloadService.getDownloadManager().getAllTask().isEmpty());

        // after the downloads screen is gone, a tap on the home list plays again
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // Position 0 of the home list is 3003. This checks that list taps still play after the
        // downloads screen is destroyed.
        ListView all = page(home.findViewById(R.id.musicViewPager), 0).findViewById(R.id.recycler_view_music);
        all.performItemClick(null, 0, 0);
        await(() -> Player.getInstance().getPlayingSong() != null && "3003".equals(Player.getInstance().getPlayingSong().getAudioId()));
    }

    @Test
    public void downloadThatFailsStaysListedAsUnfinished() throws Exception {
        // Adds a copy of 3003 under id 3009, whose audioPath names 3009.wav. Its large createDate
        // is set so that it is the song at position 0, and its download is expected to end in
        // DownloadManager.ERROR.
        JsonObject lost = audio("3003").deepCopy();
        lost.addProperty("audioId", "3009");
        lost.addProperty("audioPath", server.url + "/files/audio/3009.wav");
        lost.addProperty("createDate", 1800000000000L);
        server.db.getAsJsonArray("audios").add(lost);
        login();
        View player = openPlayer(playFromHome(0));
        click(player.findViewById(R.id.img_music_download));
        await(() -> DownloadService.getDownloadManager().getAllTask().get(0).getState() == DownloadManager.ERROR);

        MyDownloadActivity downloads = open(MyDownloadActivity.class, null);
        // A failed task is still counted as unfinished on the downloads screen.
        assertEquals("下载中（1）", text(downloads.findViewById(android.R.id.content), R.id.tv_download_music_size));
        click(downloads.findViewById(R.id.layout_download_music_btn));
        // The button starts the task manager screen, and that intent is followed so the failed
        // task's row can be read.
        Intent next = shadowOf(downloads).getNextStartedActivity();
        MusicDownloadManagerActivity tasks = open(MusicDownloadManagerActivity.class, next);
        ListView list = tasks.findViewById(R.id.list_download_task);
        assertEquals("下载失败", text(list.getAdapter().getView(0, null, list), R.id.txt_download_state));
    }

    @Test
    public void sortChoiceReloadsTheKindAndTheListEndLoadsTheNextPage() throws Exception {
        // Ten copies of 3002 are added with ids 3010 to 3019 and browseCount 90 to 99. This makes
        // 13 songs, of which the first page holds 10.
        for (int i = 0; i < 10; i++) {
            JsonObject added = audio("3002").deepCopy();
            added.addProperty("audioId", "301" + i);
            added.addProperty("browseCount", 90 + i);
            server.db.getAsJsonArray("audios").add(added);
        }
        HomePageActivity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.layout_more_music).performClick();
        ViewPager pager = home.findViewById(R.id.musicViewPager);
        await(() -> pager.getAdapter() != null);
        View allPage = page(pager, 0);
        ListView all = allPage.findViewById(R.id.recycler_view_music);
        await(() -> all.getCount() == 10);
        assertEquals("共13首", text(allPage, R.id.tv_music_size));

        click(allPage.findViewById(R.id.layout_music_sort_btn));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_sort_play));
        // After the sort choice, the list reloads with the highest browseCount first, which is
        // 3019 with 99.
        await(() -> "3019".equals(((MusicPlayModel) all.getAdapter().getItem(0)).getAudioId()));
        // The list gets a 20000-pixel height, so every loaded row is laid out and the list's end
        // is on screen when the idle scroll state is reported.
        all.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 720, 20000);
        shadowOf(all).getOnScrollListener().onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Reaching the end loads the next page, which holds the three seeded songs in the order
        // checked below.
        await(() -> all.getCount() == 13);
        String[] rest = {"恰恰时光", "伦巴之夜", "爱的伦巴"};
        for (int i = 0; i < 3; i++) {
            assertEquals(rest[i], ((MusicPlayModel) all.getAdapter().getItem(10 + i)).getAudioTitle());
        }
    }

    @Test
    public void downloadWithoutSongIsIgnoredAndResumedSongRunsOnToTheNext() throws Exception {
        login();
        // Started without an intent, the player has no song, so it shows the error toast.
        View empty = open(MusicPlayerActivity.class, null).findViewById(android.R.id.content);
        await(() -> "播放歌曲错误".equals(ShadowToast.getTextOfLatestToast()));
        click(empty.findViewById(R.id.img_music_download));
        assertTrue(DownloadService.getDownloadManager().getAllTask().isEmpty());

        HomePageActivity home = playFromHome(0);
        View player = openPlayer(home);
        click(player.findViewById(R.id.button_play_toggle));
        click(player.findViewById(R.id.button_play_toggle));
        seek(player, 1);
        assertEquals("恰恰时光", Player.getInstance().getPlayingSong().getAudioTitle());
        assertEquals(180000, Player.getInstance().getPlayingSong().getDuration());
    }

    @Test
    public void failedPageStopsTheSpinnerAndRepliesAfterTheViewsAreGoneAreDropped() throws Exception {
        CountDownLatch kinds = hold("/app/video/query/dance/kinds/by/tag/id");
        // This home page is not added to opened. It is destroyed here, while its held kinds
        // request is still waiting.
        Robolectric.buildActivity(HomePageActivity.class).setup().pause().stop().destroy();
        kinds.countDown();

        HomePageActivity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.layout_more_music).performClick();
        ViewPager pager = home.findViewById(R.id.musicViewPager);
        await(() -> pager.getAdapter() != null);
        View allPage = page(pager, 0);
        await(() -> ((ListView) allPage.findViewById(R.id.recycler_view_music)).getCount() == 3);
        SwipeRefreshLayout swipe = allPage.findViewById(R.id.swipe_refresh_category_music);
        // The refresh listener is read from SwipeRefreshLayout's private field because there is no
        // pull gesture to trigger it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        // The route is saved so it can be put back after the failing handler.
        Server.Route songs = ReflectionHelpers.<Map<String, Server.Route>>getField(server, "routes").get("/app/audio/query/page");
        server.route("/app/audio/query/page", call -> {
            throw new Server.Fail("x");
        });
        swipe.setRefreshing(true);
        refresh.onRefresh();
        await(() -> !swipe.isRefreshing());

        server.route("/app/audio/query/page", songs);
        CountDownLatch page = hold("/app/audio/query/page");
        refresh.onRefresh();
        opened.remove(0).pause().stop().destroy();
        page.countDown();
        // Gives the released answer time to come back from the backend thread before the main
        // looper runs its callback.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("OkGoUtil")) {
            String trace = log.throwable == null ? "" : Log.getStackTraceString(log.throwable);
            assertTrue(log.msg, !trace.contains("MusicNewFragment") && !trace.contains("MusicListFragment"));
        }
    }

    @Test
    public void musicTabKeepsItsTagAndKindsWhenTheHomePageIsRecreated() throws Exception {
        // This controller is added to opened directly, because recreate needs the controller and
        // not only the activity.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        opened.add(c);
        c.get().findViewById(R.id.layout_more_music).performClick();
        rumba(musicTab(c.get()));
        c.recreate();
        int tabs = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicNewFragment) {
                rumba((MusicNewFragment) f);
                tabs++;
            }
        }
        // After recreate, exactly one MusicNewFragment is found, and it must still show the 伦巴
        // page with its two songs.
        assertEquals(1, tabs); // the one restored, which the new home page keeps
    }

    /** The music tab's 伦巴 page, one of the tab's own fragments, once it lists its two songs. */
    private static void rumba(MusicNewFragment tab) throws Exception {
        // "android:switcher:<pager id>:<position>" is the tag that FragmentPagerAdapter gives its
        // pages, so position 1 is the 伦巴 page.
        String tag = "android:switcher:" + R.id.musicViewPager + ":1";
        await(() -> {
            Fragment page = tab.getChildFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null
                    && ((ListView) page.getView().findViewById(R.id.recycler_view_music)).getCount() == 2;
        });
    }

    /** Holds the backend's answers on a path until the latch is counted down. */
    private CountDownLatch hold(String path) {
        // The current handler is captured before it is replaced, so that held calls still get the
        // real answer.
        Server.Route real = ReflectionHelpers.<Map<String, Server.Route>>getField(server, "routes").get(path);
        CountDownLatch gate = new CountDownLatch(1);
        server.route(path, call -> {
            // This wait has no timeout, so a test that never counts the latch down leaves the
            // backend thread blocked.
            gate.await();
            return real.handle(call);
        });
        return gate;
    }

    private HomePageActivity playFromHome(int position) throws Exception {
        HomePageActivity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.layout_more_music).performClick();
        ViewPager pager = home.findViewById(R.id.musicViewPager);
        await(() -> pager.getAdapter() != null);
        ListView all = page(pager, 0).findViewById(R.id.recycler_view_music);
        // The wait ensures the row at position exists before it is tapped, and the helper returns
        // only once playback has begun.
        await(() -> all.getCount() > position);
        all.performItemClick(null, position, position);
        await(() -> Player.getInstance().isPlaying());
        return home;
    }

    private View openPlayer(HomePageActivity home) throws Exception {
        click(musicTab(home).lyMusicPlay);
        View player = open(MusicPlayerActivity.class, shadowOf(home).getNextStartedActivity()).findViewById(android.R.id.content);
        // Song details reach the player asynchronously, so a non-empty title shows that the screen
        // is filled in.
        await(() -> text(player, R.id.tv_title).length() > 0);
        return player;
    }

    /** Drags the player's seek bar to 1/part of the song; 1 is its end. */
    private static void seek(View player, int part) {
        SeekBar bar = player.findViewById(R.id.seek_bar);
        // Example: with max 1000, part 2 gives 500 and part 1 gives 1000, which is the end.
        bar.setProgress(bar.getMax() / part);
        // setProgress does not call the stop-tracking callback, so it is called directly to make
        // the player seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    private void login() {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u6");
        user.addProperty("token", "t6");
        // The user is added to the backend so that its token is accepted, and the same id and
        // token are set as the app's logged-in user.
        server.db.getAsJsonArray("users").add(user);
        UserModel model = new UserModel();
        model.setUserId("u6");
        model.setToken("t6");
        model.setLoginStatus(true);
        App.setUserModel(model);
    }

    private JsonObject audio(String audioId) {
        for (JsonElement a : server.db.getAsJsonArray("audios")) {
            if (audioId.equals(a.getAsJsonObject().get("audioId").getAsString())) {
                return a.getAsJsonObject();
            }
        }
        // A missing id fails the test rather than returning null.
        throw new AssertionError(audioId);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        // Runs the work that setup posted to the main looper before the activity is used.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static MusicNewFragment musicTab(HomePageActivity home) {
        // Returns the first MusicNewFragment found in the activity's fragment manager.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicNewFragment) {
                return (MusicNewFragment) f;
            }
        }
        throw new AssertionError("no music tab");
    }

    private static View page(ViewPager pager, int page) throws Exception {
        // The page's view is created asynchronously, so the helper waits for it before returning.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        await(() -> f.getView() != null);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // Runs the handlers posted by the click, so assertions see their effects.
        ShadowLooper.idleMainLooper();
    }
}
