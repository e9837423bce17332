/*
 * These tests open the photo tab's galleries, a gallery's paged image grid and the full-screen
 * image pager, and check the browse count that the backend stores. Pull-to-refresh failures,
 * answers held until after a screen is re-created or destroyed, and recreate are run on the photo
 * tab and on the members' video screen. Activities are built directly and are not tracked, so
 * tearDown stops only the server. Late answers are checked through OkGoUtil's log, which must hold
 * no exception raised in the named fragments.
 */
package com.pellavio.photo;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.model.PhotoModel;
import com.pellavio.module.home.CompetitionFragment;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.home.PhotoFragment;
import com.pellavio.module.members.MembersVideoActivity;
import com.pellavio.module.master.ImageViewPageActivity;
import com.pellavio.module.photo.PhotoItemListActivity;
import com.pellavio.server.Server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

/** The photo tab: galleries of a kind, a gallery's images (recorded as browsed), the full-screen pager; and the
 * tabbed pages of the photo and video tabs across failures, late answers and the screen's re-creation. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject gallery(String id) {
        for (JsonElement g : server.db.getAsJsonArray("galleries")) {
            if (id.equals(g.getAsJsonObject().get("galleryId").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        // Returns null when the id is unknown, unlike a lookup that fails the test.
        return null;
    }

    private static PhotoItemListActivity images(String galleryId, int imageCount) {
        PhotoModel photo = new PhotoModel();
        photo.setGalleryId(galleryId);
        photo.setImageCount(imageCount);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoItemListActivity.class).putExtra("photo", photo);
        // visible() attaches the window, so the grid lays out rows and view holders can be found.
        return Robolectric.buildActivity(PhotoItemListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void aGalleryOpensItsImagesCountsTheVisitAndShowsOneFullScreen() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        home.findViewById(R.id.layout_more_photo).performClick();
        final TabLayout tabs = home.findViewById(R.id.tab_layout_photo);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("花絮", tabs.getTabAt(2).getText());
        final FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.photo_view_pager)).getAdapter();
        await(() -> pages.getItem(2).getView() != null);
        final ListView all = pages.getItem(0).getView().findViewById(R.id.recycler_view_photo);
        final ListView backstage = pages.getItem(2).getView().findViewById(R.id.recycler_view_photo);
        await(() -> all.getChildCount() == 2 && backstage.getChildCount() == 1);
        assertEquals("后台花絮", text(backstage.getChildAt(0), R.id.tv_photo_item_name));
        View row = all.getChildAt(0);
        assertEquals("全国锦标赛赛场", text(row, R.id.tv_photo_item_name));
        assertEquals("图片数量：3", text(row, R.id.tv_photo_number));
        assertEquals("浏览量：8", text(row, R.id.tv_browse_number));

        all.performItemClick(row, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoItemListActivity.class.getName(), open.getComponent().getClassName());
        PhotoItemListActivity a = Robolectric.buildActivity(PhotoItemListActivity.class, open).setup().visible().get();
        final RecyclerView grid = a.findViewById(R.id.recycler_view_photo);
        await(() -> grid.findViewHolderForAdapterPosition(2) != null && gallery("g1").get("browseCount").getAsInt() == 9);

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_item).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(3, ((List<?>) full.getSerializableExtra("images")).size());
        ImageViewPageActivity pager = Robolectric.buildActivity(ImageViewPageActivity.class, full).setup().get();
        assertEquals("2/3", text(pager.getWindow().getDecorView(), R.id.numtext));
    }

    @Test
    public void imagesComeTenAPageUntilTheLastAndAnEmptyGalleryIsNotFetched() throws Exception {
        // Eleven images added to g1's seeded three make 14. These load as a page of 10 and then a
        // last page of 4.
        for (int i = 0; i < 11; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("galleryId", "g1");
            image.addProperty("imageUrl", server.url + "/files/cover.png");
            server.db.getAsJsonArray("images").add(image);
        }
        PhotoItemListActivity a = images("g1", 14);
        final RecyclerView grid = a.findViewById(R.id.recycler_view_photo);
        await(() -> grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0);
        grid.scrollBy(0, 100000);
        // back up and down to the bottom again while page 2 is on its way: it is asked for once
        grid.scrollBy(0, -50);
        grid.scrollBy(0, 100000);
        await(() -> grid.getAdapter().getItemCount() == 14);
        // the last page is in: reaching the bottom again asks for nothing more
        grid.scrollBy(0, 100000);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // After 20 rounds of waiting and idling, no further page has arrived.
        assertEquals(14, grid.getAdapter().getItemCount());
        // a pull that fails stops spinning, and the emptied grid still scrolls
        server.route("/app/gallery/image/query/page", call -> {
            throw new Server.Fail("x");
        });
        final SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_photo);
        // The failing refresh must stop the spinner, and scrolling the emptied grid must not fail.
        pull(swipe);
        await(() -> !swipe.isRefreshing());
        grid.scrollBy(0, -100000);

        // An image count of 0 shows the empty view, and no browse is recorded for g2.
        PhotoItemListActivity empty = images("g2", 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals("空空如也", text(empty.getWindow().getDecorView(), R.id.text_no_msg));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, gallery("g2").get("browseCount").getAsInt());
    }

    private static void pull(SwipeRefreshLayout swipe) {
        // There is no gesture in this environment, so the spinner is set by hand and the private
        // listener is called directly.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private Server.Route route(String path) {
        return ReflectionHelpers.<Map<String, Server.Route>>getField(server, "routes").get(path);
    }

    /** From now on the backend answers path only once the returned gate opens. */
    private CountDownLatch hold(String path) {
        final Server.Route route = route(path);
        final CountDownLatch gate = new CountDownLatch(1);
        server.route(path, call -> {
            // The 5-second timeout lets the backend thread answer anyway if a test never opens the
            // gate.
            gate.await(5, TimeUnit.SECONDS);
            return route.handle(call);
        });
        return gate;
    }

    /** OkGoUtil logs what an answer's callback throws: none in a class named from prefix threw (e.g. on a gone view). */
    private static void noCallbackThrewIn(String prefix) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("OkGoUtil")) {
            assertFalse(l.msg, l.throwable != null && Log.getStackTraceString(l.throwable).contains(prefix));
        }
    }

    private static Fragment photoPage(HomePageActivity home, int i) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoFragment) {
                // Looks up the page in the PhotoFragment's own child manager, using the tag that
                // FragmentPagerAdapter gives position i.
                return f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.photo_view_pager + ":" + i);
            }
        }
        return null;
    }

    private static int rows(Fragment page) {
        // Returns -1 while the page or its view is missing, so a wait on a row count keeps
        // waiting.
        return page == null || page.getView() == null ? -1
                : ((ListView) page.getView().findViewById(R.id.recycler_view_photo)).getAdapter().getCount();
    }

    @Test
    public void photoPagesStopSpinningOnAFailureAndKeepTheirKindWhenTheHomePageIsRecreated() throws Exception {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        c.get().findViewById(R.id.layout_more_photo).performClick();
        // Page 2 is the 花絮 kind, which holds one gallery.
        await(() -> rows(photoPage(c.get(), 2)) == 1);
        final Server.Route galleries = route("/app/gallery/query/page");
        server.route("/app/gallery/query/page", call -> {
            throw new Server.Fail("x");
        });
        final SwipeRefreshLayout swipe = photoPage(c.get(), 2).getView().findViewById(R.id.swipe_refresh_photo);
        pull(swipe);
        await(() -> !swipe.isRefreshing());

        // a pull answered only after the screen is re-created; the new pages ask for their own kind
        server.route("/app/gallery/query/page", galleries);
        CountDownLatch gate = hold("/app/gallery/query/page");
        pull(swipe);
        // The pull's request is held while the home page is re-created. The new page 2 must then
        // list its own kind's single gallery, and the old page must not throw when the answer
        // arrives.
        c.recreate();
        gate.countDown();
        await(() -> rows(photoPage(c.get(), 2)) == 1);
        noCallbackThrewIn("com.pellavio.module.photo.PhotoListFragment");
    }

    /** The "全部" page's grid of the members' competition tab, once shown. */
    private static RecyclerView membersAll(MembersVideoActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            Fragment page = f instanceof CompetitionFragment
                    ? f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0") : null;
            if (page != null && page.getView() != null) {
                return page.getView().findViewById(R.id.recycler_view_video);
            }
        }
        return null;
    }

    @Test
    public void videoTabsAndPagesKeepTheirTypeWhenRecreatedStopSpinningOnAFailureAndDropLateAnswers() throws Exception {
        final ActivityController<MembersVideoActivity> c = Robolectric.buildActivity(MembersVideoActivity.class).setup().visible();
        await(() -> membersAll(c.get()) != null && membersAll(c.get()).getChildCount() == 1);
        final Server.Route videos = route("/app/video/query/by/dance/kind/id");
        final int[] asked = {0};
        server.route("/app/video/query/by/dance/kind/id", call -> {
            asked[0]++;
            throw new Server.Fail("x");
        });
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) membersAll(c.get()).getParent();
        pull(swipe);
        await(() -> !swipe.isRefreshing());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // After the spinner stops, idling for 200 ms brings no retry.
        assertEquals(1, asked[0]); // the failed page is asked for again only when its footer is tapped

        // a page's pull answered after re-creation; the re-created tabs and pages are the members' of their type
        server.route("/app/video/query/by/dance/kind/id", videos);
        CountDownLatch gate = hold("/app/video/query/by/dance/kind/id");
        pull(swipe);
        // The held answer to the old page's pull arrives after recreate. The rebuilt screen must
        // show its own three tabs and the first video.
        c.recreate();
        gate.countDown();
        await(() -> membersAll(c.get()) != null && membersAll(c.get()).getChildCount() == 1);
        assertEquals("探戈双人秀", text(membersAll(c.get()).getChildAt(0), R.id.txt_video_name));
        assertEquals(3, ((TabLayout) c.get().findViewById(R.id.tab_layout)).getTabCount());
        noCallbackThrewIn("com.pellavio.module.home.CategoryFragment");

        // the tabs' own request answered after the screen is gone
        gate = hold("/app/video/query/dance/kinds/by/tag/id");
        // The kinds request is held from here on, so the request made by this recreate is answered
        // only after the screen is destroyed.
        c.recreate();
        c.pause().stop().destroy();
        gate.countDown();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // No callback in any class under com.pellavio.module.home may have thrown when the late
        // answers arrived.
        noCallbackThrewIn("com.pellavio.module.home.");
    }
}
