/*
 * Robolectric tests that drive the home, search and search-result screens against the local server
 * returned by Host.start, seeding its JSON tables first where a test needs more rows. Each screen
 * is built through open(), which records its controller in opened so tearDown can pass every one
 * to Host.stop along with the server. The helpers act as a user would: type() fills the query box
 * and presses search, page() waits for a tab's fragment view, and refresh() fires a page's
 * pull-to-refresh listener. Replies arrive asynchronously, so every check on loaded data goes
 * through Host.await.
 */
package com.pellavio.search;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.misatia.cimenlib.okgo.OkGo;

import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.BaseListOnScrollListener;
import com.pellavio.model.MasterTalkModel;
import com.pellavio.model.MusicPlayModel;
import com.pellavio.model.VideoSearchModel;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.search.SearchActivity;
import com.pellavio.module.search.SearchResultActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Search from the home page: the history of searches, and the results per tab from the backend's keyword match. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Server server;
    /**
     * Controllers of every activity built by open(), in order; a test that destroys one itself
     * removes it first, so tearDown never handles it twice.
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
    public void resultsMatchTheKeywordInEachTabPageOnAndPlay() throws Exception {
        // Adds ten copies of the first seeded video with ids x0 to x9 and rising createDate
        // values; with the seeded matches the first page fills to ten rows and loading more adds
        // an eleventh.
        for (int i = 0; i < 10; i++) {
            JsonObject v = server.db.getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
            v.addProperty("videoId", "x" + i);
            v.addProperty("createDate", 1600000000000L + i);
            server.db.getAsJsonArray("videos").add(v);
        }
        HomePageActivity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.layout_search).performClick();
        // Robolectric only records the intent the click started, so the next screen is built from
        // that recorded intent.
        SearchActivity search = open(SearchActivity.class, shadowOf(home).getNextStartedActivity());
        type(search, "拉丁");
        SearchResultActivity result = open(SearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ViewPager pager = result.findViewById(R.id.view_pager);
        ListView match = page(pager, 0).findViewById(R.id.list_view_video_search);
        await(() -> match.getCount() == 10);
        assertEquals("5001", ((VideoSearchModel) match.getItemAtPosition(0)).getVideoId());
        // Selects the last row and idles so the list lays out there, then hands the list's own
        // scroll listener an idle state, which is what asks for the next page; no real scroll
        // happens in the test.
        match.setSelection(9);
        ShadowLooper.idleMainLooper();
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(match, "mOnScrollListener")
                .onScrollStateChanged(match, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> match.getCount() == 11);

        ListView show = page(pager, 1).findViewById(R.id.list_view_video_search);
        await(() -> show.getCount() == 1);
        assertEquals("新年拉丁舞表演", ((VideoSearchModel) show.getItemAtPosition(0)).getVideoSlogan());

        ((TabLayout) result.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // The music tab first shows the empty text for 拉丁; typing 伦巴 in the result screen must
        // reload that same page, so the music list is looked up before the new query.
        View musicPage = page(pager, 3);
        ListView music = musicPage.findViewById(R.id.recycler_view_music);
        await(() -> "空空如也".equals(((TextView) musicPage.findViewById(R.id.text_no_msg)).getText().toString()));
        type(result, "伦巴");
        await(() -> music.getCount() == 2);
        assertEquals("爱的伦巴", ((MusicPlayModel) music.getItemAtPosition(0)).getAudioTitle());
        assertEquals("伦巴之夜", ((MusicPlayModel) music.getItemAtPosition(1)).getAudioTitle());
        // Clicking position 1 must start the shared Player on song 3001.
        music.performItemClick(null, 1, 1);
        await(() -> Player.getInstance().isPlaying());
        assertEquals("3001", Player.getInstance().getPlayingSong().getAudioId());

        ((TabLayout) result.findViewById(R.id.tab_layout)).getTabAt(4).select();
        View talkPage = page(pager, 4);
        ListView talks = talkPage.findViewById(R.id.list_view_master_talk);
        // The talk tab shows its no-data view for 拉丁 until 呼吸 is searched, which matches one talk.
        await(() -> talkPage.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        type(result, "呼吸");
        await(() -> talks.getCount() == 1);
        assertEquals("t101", ((MasterTalkModel) talks.getItemAtPosition(0)).getMasterTalkId());
    }

    @Test
    public void historyKeepsEachSearchOnceNewestFirstSearchesAgainAndClears() throws Exception {
        SearchActivity search = open(SearchActivity.class, null);
        TextView clear = search.findViewById(R.id.txt_clean_all_btn);
        ListView records = search.findViewById(R.id.list_view_search_record);
        // A blank query and an empty query must start no result screen and leave the history
        // empty.
        type(search, " ");
        type(search, "");
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("搜索记录为空", clear.getText().toString());

        // Searching 伦巴 again moves it to the front rather than adding a second entry, so two
        // records remain.
        type(search, "伦巴");
        type(search, "拉丁");
        type(search, "伦巴");
        assertEquals(2, records.getCount());
        assertEquals("伦巴", records.getItemAtPosition(0));
        assertEquals("清除记录", clear.getText().toString());

        // Drains the intents started by the three searches so the next read returns only the one
        // started by the record click.
        while (shadowOf(search).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
        // Clicking record 1 (拉丁) searches it again and moves it to the front.
        records.performItemClick(null, 1, 1);
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("拉丁", again.getStringExtra("searchContent"));
        assertEquals("拉丁", records.getItemAtPosition(0));
        // getView builds a fresh row bound to position 0 (拉丁) and clicks its delete icon, leaving
        // only 伦巴.
        records.getAdapter().getView(0, null, records).findViewById(R.id.img_search_record_delete).performClick();
        assertEquals(1, records.getCount());
        assertEquals("伦巴", records.getItemAtPosition(0));

        clear.performClick();
        assertEquals(0, records.getCount());
        assertEquals("搜索记录为空", clear.getText().toString());
    }

    @Test
    public void newSearchClearsAndReloadsEveryKeptTabAlsoAfterRecreationAndLateRepliesFindNoView() throws Exception {
        // Adds talk t9 whose content holds 伦巴, so the talk tab matches exactly one talk for that
        // query.
        JsonObject talk = server.db.getAsJsonArray("talks").get(0).getAsJsonObject().deepCopy();
        talk.addProperty("masterTalkId", "t9");
        talk.addProperty("content", "伦巴的呼吸");
        server.db.getAsJsonArray("talks").add(talk);
        // results opens on the music tab, so the pager also creates the video and talk tabs on
        // either side of it.
        SearchResultActivity result = results("伦巴");
        ViewPager pager = result.findViewById(R.id.view_pager);
        View video = page(pager, 2);
        ListView[] lists = {video.findViewById(R.id.list_view_video_search),
                page(pager, 3).findViewById(R.id.recycler_view_music), page(pager, 4).findViewById(R.id.list_view_master_talk)};
        await(() -> lists[0].getCount() == 1 && lists[1].getCount() == 2 && lists[2].getCount() == 1);
        EditText box = result.findViewById(R.id.edit_query);
        // Presses search with 恰恰 without idling, so the layout pass below runs before any reply; a
        // ListView fails in layoutChildren if its adapter's count changed without a data-change
        // notice.
        box.setText("恰恰");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (ListView list : lists) {
            // a layout pass, as a scroll makes, before the reply
            ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
        }
        // For 恰恰 the music tab keeps one song and the video tab shows its no-data view.
        await(() -> lists[1].getCount() == 1 && video.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // Recreation restores the pager's fragments; the restored music page must load its one
        // song again, and a later query must reach the restored pages too.
        opened.get(0).recreate();
        SearchResultActivity again = (SearchResultActivity) opened.get(0).get();
        ViewPager pager2 = again.findViewById(R.id.view_pager);
        ListView music = page(pager2, 3).findViewById(R.id.recycler_view_music);
        await(() -> music.getCount() == 1);
        type(again, "伦巴");
        ListView video2 = page(pager2, 2).findViewById(R.id.list_view_video_search);
        await(() -> video2.getCount() == 1 && music.getCount() == 2);

        ((EditText) again.findViewById(R.id.edit_query)).setText("拉丁");
        ((EditText) again.findViewById(R.id.edit_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The log is cleared so only entries written after the destroy are checked.
        ShadowLog.clear();
        opened.remove(0).pause().stop().destroy();
        // Waits until OkHttp has no running calls, then idles so their callbacks run; no entry
        // under the OkGoUtil tag may carry a throwable.
        await(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("OkGoUtil").stream().allMatch(l -> l.throwable == null));
    }

    @Test
    public void emptyOrFailedPagesStopTheSpinnerAndTheLoadMore() throws Exception {
        // 恰恰 matches one song and nothing on the video and talk tabs, so those two refreshes must
        // end with empty pages.
        SearchResultActivity result = results("恰恰");
        ViewPager pager = result.findViewById(R.id.view_pager);
        View video = page(pager, 2);
        View music = page(pager, 3);
        View talks = page(pager, 4);
        ListView songs = music.findViewById(R.id.recycler_view_music);
        await(() -> songs.getCount() == 1);
        SwipeRefreshLayout[] empty = {refresh(video, R.id.swipe_refresh_layout), refresh(talks, R.id.swipe_refresh_layout)};
        await(() -> !empty[0].isRefreshing() && !empty[1].isRefreshing());

        // From here the server fails that path; the load-more and the refreshes of all three pages
        // must still end.
        server.route("/app/video/query", call -> {
            throw new Server.Fail("x");
        });
        // The list's scroll listener is a BaseListOnScrollListener; setLastPage(false) makes it
        // treat more pages as available, so the idle state starts a load.
        BaseListOnScrollListener more = ReflectionHelpers.getField(songs, "mOnScrollListener");
        more.setLastPage(false);
        more.onScrollStateChanged(songs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        SwipeRefreshLayout[] failed = {refresh(video, R.id.swipe_refresh_layout),
                refresh(music, R.id.swipe_refresh_category_music), refresh(talks, R.id.swipe_refresh_layout)};
        await(() -> !more.isLoading() && !failed[0].isRefreshing() && !failed[1].isRefreshing() && !failed[2].isRefreshing());
    }

    /** Opens the results for a query on the music tab, which keeps the tabs beside it too. */
    private SearchResultActivity results(String query) {
        // Carries the query in the searchContent extra, the same extra that SearchActivity puts on
        // the intent it starts.
        SearchResultActivity a = open(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("searchContent", query));
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // Idles so the tab change and the pages it creates run before the caller looks for them.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Pulls a page down to refresh it. */
    private static SwipeRefreshLayout refresh(View page, int id) {
        SwipeRefreshLayout s = page.findViewById(id);
        // Sets the spinner on first so the test can see it turn off; the listener is called
        // directly because no touch gesture happens.
        s.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
        return s;
    }

    /** Types a query and presses the keyboard's search key. */
    private static void type(Activity a, String query) {
        EditText box = a.findViewById(R.id.edit_query);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idles so work posted by the search key runs before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; visible attaches the window so views lay out and
        // take clicks.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        opened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static View page(ViewPager pager, int page) throws InterruptedException {
        // Relies on getItem returning the fragment the pager shows, then waits until that fragment
        // has its view.
        android.support.v4.app.Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        await(() -> f.getView() != null);
        return f.getView();
    }
}
