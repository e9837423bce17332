package com.pellavio.photo;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.model.PhotoModel;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.master.ImageViewPageActivity;
import com.pellavio.module.photo.PhotoItemListActivity;
import com.pellavio.server.Server;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The photo tab: galleries of a kind, a gallery's images (recorded as browsed), the full-screen pager. */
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
        return null;
    }

    private static PhotoItemListActivity images(String galleryId, int imageCount) {
        PhotoModel photo = new PhotoModel();
        photo.setGalleryId(galleryId);
        photo.setImageCount(imageCount);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoItemListActivity.class).putExtra("photo", photo);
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
        await(() -> grid.getAdapter().getItemCount() == 14);
        // the last page is in: reaching the bottom again asks for nothing more
        grid.scrollBy(0, 100000);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(14, grid.getAdapter().getItemCount());

        PhotoItemListActivity empty = images("g2", 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals("空空如也", text(empty.getWindow().getDecorView(), R.id.text_no_msg));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, gallery("g2").get("browseCount").getAsInt());
    }
}
