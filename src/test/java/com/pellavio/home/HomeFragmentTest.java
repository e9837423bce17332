/*
 * Robolectric tests that build the home screens against a local Server started for each test,
 * whose JSON db and routes a test edits before building a screen so the data the screen loads is
 * known. Each test builds HomePageActivity, CategoryActivity or HomeActivity, waits through
 * Host.await for the screen's asynchronous loads to land, then checks adapter counts, row titles
 * and the Intents that clicks start. The helpers home, banner, page and title find the views those
 * checks read. Edits to server.db only count if made before the screen is built, since loading
 * begins during setup.
 */
package com.pellavio.home;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.BaseListOnScrollListener;
import com.pellavio.model.MasterTalkModel;
import com.pellavio.module.category.CategoryActivity;
import com.pellavio.module.home.HomeActivity;
import com.pellavio.module.home.HomeFragment;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.module.video.live.AliyunLivePlayerActivity;
import com.pellavio.server.Server;
import com.pellavio.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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

import refreshlibrary.PullToRefreshBase;

/** The home tab (banners, talks, shortcuts, offline replay) and the video tabs: a tag's kinds and a kind's videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Replaced before every test; tests copy rows within its db arrays and swap route handlers to
     * shape what the screens receive.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so no screen is built without a backend to answer it.
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Stops the backend after every test, including failed ones, since JUnit runs @After
        // regardless.
        Host.stop(server);
    }

    private static HomePageActivity home() {
        // setup() drives the activity to resumed and visible() attaches its window, so fragments
        // create their views, start their loads and can receive clicks.
        return Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
    }

    private static ViewPager banner(HomePageActivity home) {
        // The view at home_banner is a container whose first child is the ViewPager holding the
        // banner pages.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
    }

    /** The list of page {@code index} of a tag's pager. */
    private static RecyclerView page(HomePageActivity home, int pagerId, int index, int listId) throws InterruptedException {
        ViewPager pager = home.findViewById(pagerId);
        // The fragment for page index is taken from the pager's own adapter, so its view is the
        // one the pager shows.
        final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // The fragment's view may not exist yet when the pager has not attached that page, so the
        // lookup waits for it.
        await(() -> f.getView() != null);
        return f.getView().findViewById(listId);
    }

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so every caller
        // waits for the holder before reading a title.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_video_name)).getText().toString();
    }

    @Test
    public void bannersAreTheStoredOnesAndOpenThePlayerOfTheirType() throws Exception {
        HomePageActivity home = home();
        final ViewPager pager = banner(home);
        // Three stored banners give a count of 3; two children means only pages 0 and 1 are laid
        // out, since ViewPager keeps one page on each side of the current one by default.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() == 2);

        // Child 0 is the first banner, a video, so it must open AliyunPlayerSkinActivity with
        // videoId 5001 and playType video.
        pager.getChildAt(0).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(AliyunPlayerSkinActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("5001", video.getStringExtra("videoId"));
        assertEquals("video", video.getStringExtra("playType"));
        // Child 1 is the live banner and opens the live player instead, with videoId 2001.
        pager.getChildAt(1).performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(AliyunLivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2001", live.getStringExtra("videoId"));
        assertEquals("live", live.getStringExtra("playType"));

        // an article banner opens nothing
        pager.setCurrentItem(2, false);
        // Idling the main looper lets the pager lay out pages 1 and 2 after the jump to item 2.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // Clicking every attached child starts exactly one activity, the live one from page 1; the
        // next read being null shows the article page started nothing.
        assertEquals("2001", shadowOf(home).getNextStartedActivity().getStringExtra("videoId"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private void addTalks(int n, long from) {
        for (int i = 0; i < n; i++) {
            // Talk 2 of the stored talks is the template; each copy is deep so the stored row is
            // not changed.
            JsonObject t = server.db.getAsJsonArray("talks").get(2).getAsJsonObject().deepCopy();
            // Concatenation, not addition: from 1000 and i 3 give id "n10003", while content adds
            // first and gives "talk 1003" and createDate 1003.
            t.addProperty("masterTalkId", "n" + from + i);
            t.addProperty("content", "talk " + (from + i));
            t.addProperty("createDate", from + i);
            server.db.getAsJsonArray("talks").add(t);
        }
    }

    @Test
    public void talksComeTenAPageAndPullingDownStartsAgainFromTheFirst() throws Exception {
        // Nine added talks plus the three stored make 12, so the first page holds 10 and the
        // second 2.
        addTalks(9, 1000L);
        HomePageActivity home = home();
        final ListView talks = home.findViewById(R.id.home_list_view_masters);
        await(() -> talks.getAdapter().getCount() == 10 && talks.getChildCount() > 0);
        // the user's scroll comes to rest with the last row shown
        talks.setSelection(9);
        ShadowLooper.idleMainLooper();
        // No real fling happens under Robolectric, so the list's own scroll listener is fetched
        // and told the scroll came to rest, which is what asks for the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(talks, "mOnScrollListener");
        scroll.onScrollStateChanged(talks, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> talks.getAdapter().getCount() == 12);

        // This talk's createDate is far above all others, so the refreshed first page must begin
        // with it.
        addTalks(1, 2000000000000L);
        View root = home.getSupportFragmentManager().getFragments().get(0).getView();
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 to 600 on the fragment's root view is what starts the pull-down
        // refresh; after it the list holds only the first page of 10 again, not 13.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 150) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        await(() -> talks.getAdapter().getCount() == 10 && ((MasterTalkModel) talks.getAdapter().getItem(0)).getContent().equals("talk 2000000000000"));
    }

    @Test
    public void offlineTheHomeReplaysTheCachedTalksAndBanners() throws Exception {
        HomePageActivity online = home();
        final ListView talks = online.findViewById(R.id.home_list_view_masters);
        // Waiting until talks and banners have both loaded online gives the screen the chance to
        // store what it later replays.
        await(() -> talks.getAdapter().getCount() == 3 && banner(online).getAdapter() != null);

        // no network and no backend
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the API pointed at loopback port 1, any request made by the
        // second screen cannot succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("pellavio.api", "http://127.0.0.1:1");
        HomePageActivity offline = home();
        ListView cached = offline.findViewById(R.id.home_list_view_masters);
        // Counts are read straight after setup with no wait, so the cached talks and banners must
        // already be shown when the screen is built.
        assertEquals(3, cached.getAdapter().getCount());
        assertEquals(3, banner(offline).getAdapter().getCount());
    }

    @Test
    public void shortcutsShowEachTagsKindsAndAVideoOpensThePlayer() throws Exception {
        final HomePageActivity home = home();
        home.findViewById(R.id.layout_competition).performClick();
        ShadowLooper.idleMainLooper();
        // The competition shortcut shows fragment 1 and hides fragment 0, the home tab, rather
        // than starting a new activity.
        assertFalse(home.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0).isHidden());

        // 赛事 (PerformanceFragment, PerformanceF): "全部" and the tag's kinds; "全部" lists all its videos, newest first
        final TabLayout tabs = home.findViewById(R.id.tab_layout_per);
        // Three tabs: "全部" first, then the two kinds of this tag.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("摩登舞", tabs.getTabAt(2).getText());
        final RecyclerView all = page(home, R.id.per_view_pager, 0, R.id.recycler_view_performance);
        await(() -> all.findViewHolderForAdapterPosition(1) != null);
        // Newest first: the semifinal video is dated later than the final, so it sits at position
        // 0.
        assertEquals("摩登舞公开赛半决赛", title(all, 0));
        assertEquals("全国拉丁舞锦标赛决赛", title(all, 1));
        // The item at position 1 is video 5001, so its click opens the video player with that id.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(AliyunPlayerSkinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5001", play.getStringExtra("videoId"));

        // 表演 (CompetitionFragment, category.CategoryFragment): a kind's page lists that kind only
        home.findViewById(R.id.layout_performance).performClick();
        final TabLayout shows = home.findViewById(R.id.tab_layout);
        await(() -> shows.getTabCount() == 3);
        // Page 2 of this pager is one kind only, so its list holds a single video.
        final RecyclerView tango = page(home, R.id.view_pager, 2, R.id.recycler_view_video);
        await(() -> tango.getAdapter().getItemCount() == 1 && tango.findViewHolderForAdapterPosition(0) != null);
        assertEquals("探戈双人秀", title(tango, 0));

        // 教学 (TeachingFragment, TeachingF)
        home.findViewById(R.id.layout_teaching).performClick();
        final TabLayout lessons = home.findViewById(R.id.tab_layout_teaching);
        await(() -> lessons.getTabCount() == 3);
        // Page 1 of the teaching pager is the first kind after "全部".
        final RecyclerView rumba = page(home, R.id.teaching_view_pager, 1, R.id.recycler_view_teaching);
        await(() -> rumba.findViewHolderForAdapterPosition(0) != null);
        assertEquals("伦巴基本步教学", title(rumba, 0));
        rumba.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("5003", shadowOf(home).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void aKindsVideosComeTwentyAPageAndLoadingEndsAtTheLastPage() throws Exception {
        // Twenty-three copies of video 0 with ids x0 to x22 join the stored video of that kind, 24
        // in all: one page of 20 and a last page of 4.
        for (int i = 0; i < 23; i++) {
            JsonObject v = server.db.getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
            v.addProperty("videoId", "x" + i);
            v.addProperty("videoSlogan", "拉丁舞 " + i);
            v.addProperty("createDate", 1600000000000L + i);
            server.db.getAsJsonArray("videos").add(v);
        }
        HomePageActivity home = home();
        home.findViewById(R.id.layout_competition).performClick();
        final TabLayout tabs = home.findViewById(R.id.tab_layout_per);
        await(() -> tabs.getTabCount() == 3);
        final RecyclerView latin = page(home, R.id.per_view_pager, 1, R.id.recycler_view_performance);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) latin.getAdapter();
        await(() -> adapter.getData().size() == 20);
        // Load-more stays enabled while a full page of 20 came back.
        assertTrue(adapter.isEnableLoadMore());

        // Scrolling to the last item makes BaseQuickAdapter ask for the next page; the short page
        // of 4 then turns load-more off.
        latin.scrollToPosition(adapter.getItemCount() - 1);
        await(() -> adapter.getData().size() == 24);
        assertFalse(adapter.isEnableLoadMore());
        assertEquals(24, adapter.getItemCount());

        // pulling down starts again from page 1: the list is replaced, not appended to
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) latin.getParent();
        // The swipe layout's refresh listener is called directly through its private field, as a
        // real pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> adapter.getData().size() == 20);
        assertTrue(adapter.isEnableLoadMore());
    }

    @Test
    public void moreListsShowTheKindsOfTheirType() throws Exception {
        // The type extra picks which kinds the activity lists; "teaching" gives the title 教学 and
        // two tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("type", "teaching");
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class, intent).setup().visible().get();
        assertEquals("教学", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        final TabLayout tabs = a.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 2);
        ViewPager pager = a.findViewById(R.id.view_pager);
        final RecyclerView waltz = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view_video);
        await(() -> waltz.findViewHolderForAdapterPosition(0) != null);
        assertEquals("华尔兹进阶课", title(waltz, 0));
        // Video 5004 is the first of this kind, so its row opens the player with that id.
        waltz.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("5004", shadowOf(a).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void bannersNotRecommendedAreLeftOut() throws Exception {
        JsonObject hidden = server.db.getAsJsonArray("banners").get(0).getAsJsonObject().deepCopy();
        // A copy of banner 0 marked recommend 0 brings the stored banners to four; each screen
        // must still show only the three others.
        hidden.addProperty("recommend", 0);
        server.db.getAsJsonArray("banners").add(hidden);
        ActivityController<HomePageActivity> homePage = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        HomePageActivity home = homePage.get();
        HomeFragment older = new HomeFragment();
        // A HomeFragment added by hand, and HomeActivity's own banner, are checked alongside the
        // current home page.
        home.getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, older).commitNow();
        ActivityController<HomeActivity> oldest = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        ViewPager[] banners = {banner(home), (ViewPager) ((ViewGroup) older.getView().findViewById(R.id.home_banner)).getChildAt(0),
                (ViewPager) ((ViewGroup) oldest.get().findViewById(R.id.banner)).getChildAt(0)};
        for (ViewPager b : banners) {
            // The loop variable is effectively final, so each lambda waits on its own banner.
            await(() -> b.getAdapter() != null && b.getAdapter().getCount() > 0);
            assertEquals(3, b.getAdapter().getCount());
        }
        // the turning banners go with their screens, so no late image load reaches the next test's App
        homePage.pause().stop().destroy();
        oldest.pause().stop().destroy();
    }

    @Test
    public void aFailedTalksPageCanBeAskedForAgain() throws Exception {
        addTalks(9, 1000L);
        HomePageActivity home = home();
        final ListView talks = home.findViewById(R.id.home_list_view_masters);
        await(() -> talks.getAdapter().getCount() == 10 && talks.getChildCount() > 0);
        // From here every talks request fails, so the next page request ends in an error.
        server.route("/app/master/talk/query/master/talks", call -> {
            throw new Server.Fail("x");
        });
        talks.setSelection(9);
        ShadowLooper.idleMainLooper();
        BaseListOnScrollListener scroll = ReflectionHelpers.getField(talks, "mOnScrollListener");
        scroll.onScrollStateChanged(talks, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The idle callback marks the listener loading at once; waiting for it to clear shows a
        // failure resets the flag, so a later scroll can ask again.
        assertTrue(scroll.isLoading());
        await(() -> !scroll.isLoading());
    }

    @Test
    public void aRefreshPendingWhenTheHomePageGoesAsksNothing() throws Exception {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        // Idle means OkGo's OkHttp client has no calls running.
        BooleanSupplier idle = () -> cn.misatia.cimenlib.okgo.OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0;
        await(idle);
        PullToRefreshBase<FrameLayout> root = (PullToRefreshBase<FrameLayout>) c.get().getSupportFragmentManager().getFragments().get(0).getView();
        // The pull-down refresh is started and the activity destroyed at once, before any refresh
        // request is sent.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<FrameLayout>>getField(root, "mListener").onPullDownToRefresh(root);
        c.pause().stop().destroy();
        AtomicInteger asked = new AtomicInteger();
        // The advertisements route is replaced after destroy and counts each call it receives.
        server.route("/app/video/query/advertisements", call -> {
            asked.incrementAndGet();
            return new JsonArray();
        });
        // Waiting 2500 ms, then running queued main-thread work, gives any delayed refresh its
        // chance to fire; none may reach the backend.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        await(idle);
        assertEquals(0, asked.get());
    }

    @Test
    public void datesAreTheCurrentOnesAndYesterdayShowsItsClockTime() throws Exception {
        String first = DateUtils.getFullDate();
        Thread.sleep(1100);
        // Two reads 1.1 s apart must differ, so getFullDate reflects the time of the call, down to
        // the second at least.
        assertNotEquals(first, DateUtils.getFullDate());
        // Thirty hours back: at 10:00 now, before is yesterday 04:00, expected as "昨天4点0分", hours
        // and minutes unpadded since the Calendar ints are joined as they are.
        Date before = new Date(System.currentTimeMillis() - 30 * 3600 * 1000L);
        Calendar at = Calendar.getInstance();
        at.setTime(before);
        assertEquals("昨天" + at.get(Calendar.HOUR_OF_DAY) + "点" + at.get(Calendar.MINUTE) + "分", DateUtils.toToday(before));
    }
}
