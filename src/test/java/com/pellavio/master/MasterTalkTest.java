/*
 * Exercises the masters' talk screens against the in-process backend's seeded talks: the home
 * list, the master list, a profile, one talk's detail and the image pager. loginAsMaster and text
 * are shared with the publishing tests. talk looks a talk up in server.db, so backend counters can
 * be compared with what the rows show. Activities are made visible so that lists lay out child
 * rows that can be tapped. server.route swaps a backend route for a failing one to reach the error
 * paths.
 */
package com.pellavio.master;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.master.ImageViewPageActivity;
import com.pellavio.module.master.MasterActivity;
import com.pellavio.module.master.MasterItemInfoActivity;
import com.pellavio.module.master.MasterProfileActivity;
import com.pellavio.module.master.adapter.MasterProfileRecyclerViewAdapter;
import com.pellavio.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Masters' talks: the lists, a master's profile, one talk, likes and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MasterTalkTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** The seed's user of master 1, logged in on the app. */
    static void loginAsMaster(Server server) {
        // Logs in without the login screens: the backend user gets a token, and App gets a model
        // with the same id and token.
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "tk-u9001");
        UserModel user = new UserModel();
        user.setUserId("u9001");
        user.setToken("tk-u9001");
        user.setLoginStatus(true);
        App.setUserModel(user);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the backend's talks by masterTalkId; returns null if none matches.
     */
    private JsonObject talk(String id) {
        for (JsonElement t : server.db.getAsJsonArray("talks")) {
            if (id.equals(t.getAsJsonObject().get("masterTalkId").getAsString())) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void homeListShowsTalksNewestFirstAndLikeMovesTheCount() throws Exception {
        loginAsMaster(server);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        final ListView list = home.findViewById(R.id.home_list_view_masters);
        // Waits for all three seeded talks and at least two laid-out rows, since the assertions
        // below read rows 0 and 1.
        await(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 1);
        View row = list.getChildAt(0);
        assertEquals("林舒雅", text(row, R.id.txt_master_name));
        // The first row's talk shows two images in its grid.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.nine_grid_layout)).getChildCount());
        assertEquals("周子航", text(list.getChildAt(1), R.id.txt_master_name));

        row.findViewById(R.id.layout_like).performClick();
        // Liking raises the count from 3 to 4 and the backend counter follows; a second tap undoes
        // it and leaves praisedBy empty.
        await(() -> "4".equals(text(list.getChildAt(0), R.id.txt_like_num)));
        assertEquals(4, talk("t101").get("praiseCount").getAsInt());
        list.getChildAt(0).findViewById(R.id.layout_like).performClick();
        await(() -> "3".equals(text(list.getChildAt(0), R.id.txt_like_num)));
        assertEquals(0, talk("t101").getAsJsonArray("praisedBy").size());

        list.getChildAt(1).findViewById(R.id.layout_master_item).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MasterItemInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the talk id under the extra named masterId, while the avatar
        // opens the profile with the master's id, "2".
        assertEquals("t102", detail.getStringExtra("masterId"));
        list.getChildAt(1).findViewById(R.id.img_avatar).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(MasterProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("masterId"));
    }

    @Test
    public void profileShowsItsMasterAndPagesOnlyHisTalks() throws Exception {
        loginAsMaster(server);
        // Ten copies of t103 with ids p0 to p9 and createDate 1717000000000 minus 0 to 9 ms give
        // master 1 twelve talks: ten on the first page and two on page 2.
        for (int i = 0; i < 10; i++) {
            JsonObject t = talk("t103").deepCopy();
            t.addProperty("masterTalkId", "p" + i);
            t.addProperty("createDate", 1717000000000L - i);
            server.db.getAsJsonArray("talks").add(t);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterProfileActivity.class).putExtra("masterId", "1");
        MasterProfileActivity a = Robolectric.buildActivity(MasterProfileActivity.class, intent).setup().visible().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view_master_talk_profile);
        final MasterProfileRecyclerViewAdapter adapter = (MasterProfileRecyclerViewAdapter) rv.getAdapter();
        // Ten rows plus a footer row put the footer at index 10.
        await(() -> adapter.getData().size() == 10 && rv.getChildCount() > 0);
        assertEquals("国家一级演员，从事古典舞教学二十年。", ((TextView) a.findViewById(R.id.txt_master_desc)).getText().toString());

        // page 2 fails first: the footer says so, and a tap asks for it again
        String path = "/app/master/query/master/talks";
        // Keeps the real route, read from the server's private routes map, so it can be put back
        // after the failure.
        Server.Route pages = ReflectionHelpers.<Map<String, Server.Route>>getField(server, "routes").get(path);
        server.route(path, call -> {
            throw new Server.Fail("网络异常");
        });
        final int footer = adapter.getItemCount() - 1;
        // Scrolling to the footer asks for page 2, which fails with the toast.
        rv.scrollToPosition(footer);
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        rv.scrollToPosition(footer); // the footer came back below the last row
        // Waits until the footer shows its tap-to-retry text.
        await(() -> rv.findViewHolderForAdapterPosition(footer) != null
                && shows(rv.findViewHolderForAdapterPosition(footer).itemView, "加载失败，请点我重试"));
        server.route(path, pages);
        // A tap on the footer requests page 2 again from the restored route, bringing the data to
        // 12.
        rv.findViewHolderForAdapterPosition(footer).itemView.performClick();
        await(() -> adapter.getData().size() == 12);
        // Every loaded talk from both pages belongs to master 1.
        for (Object t : adapter.getData()) {
            assertEquals(1, ((com.pellavio.model.MasterTalkModel) t).getMasterId());
        }

        // share the first talk: the share sheet opens, the backend counts it, the row shows it
        rv.scrollToPosition(0);
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_share).performClick();
        // Sharing opens a chooser, and the backend counts the share, raising t101's count to 2,
        // which the first row shows.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        await(() -> "2".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.txt_share_num)));
        assertEquals(2, talk("t101").get("shareCount").getAsInt());
    }

    /**
     * True only for a TextView whose text equals the given string.
     */
    private static boolean shows(View v, String text) {
        return v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    @Test
    public void failedRefreshOfTheTalkListStopsTheSpinner() throws Exception {
        // Lists only the three seeded talks and needs no login.
        MasterActivity m = Robolectric.buildActivity(MasterActivity.class).setup().visible().get();
        final ListView list = m.findViewById(R.id.list_view_master_talk);
        await(() -> list.getAdapter().getCount() == 3);
        server.route("/app/master/talk/query/master/talks", call -> {
            throw new Server.Fail("网络异常");
        });
        SwipeRefreshLayout swipe = m.findViewById(R.id.swipe_refresh_layout);
        // Sets the spinner on and calls the private listener through reflection, as a pull gesture
        // would; the failing refresh must turn the spinner off.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void detailShowsImagesAndWhoLikedIt() throws Exception {
        loginAsMaster(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterItemInfoActivity.class).putExtra("masterId", "t101");
        final MasterItemInfoActivity a = Robolectric.buildActivity(MasterItemInfoActivity.class, intent).setup().visible().get();
        final View root = a.getWindow().getDecorView();
        await(() -> "3".equals(text(root, R.id.txt_like_num)));
        final GridView likers = a.findViewById(R.id.gv_img_list);
        // The likers grid starts hidden; after this user's like the count goes from 3 to 4 and the
        // grid shows exactly one liker.
        assertEquals(View.GONE, likers.getVisibility());

        a.findViewById(R.id.layout_like).performClick();
        await(() -> "4".equals(text(root, R.id.txt_like_num)));
        assertEquals(View.VISIBLE, likers.getVisibility());
        assertEquals(1, likers.getAdapter().getCount());

        ((ViewGroup) a.findViewById(R.id.nine_grid_layout)).getChildAt(1).performClick();
        // Tapping the second image opens the pager, which shows position 2 of 2.
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewPageActivity.class.getName(), pager.getComponent().getClassName());
        ImageViewPageActivity p = Robolectric.buildActivity(ImageViewPageActivity.class, pager).setup().get();
        assertEquals("2/2", text(p.getWindow().getDecorView(), R.id.numtext));

        a.findViewById(R.id.layout_share).performClick();
        // Sharing from the detail screen moves the share count to 2, as sharing from the list
        // does.
        await(() -> "2".equals(text(root, R.id.txt_share_num)));
    }
}
