/*
 * Drives the app's home screens under Robolectric against a local test server that is started
 * before each test and stopped after it. Each test shapes what the screens fetch by reading and
 * editing that server's db JSON. Helpers wait for the app's HTTP client to go idle and then run
 * the main looper, take the class name of the next started activity, read a TextView's text, put a
 * logged-in user into App, and fetch the latest popup window. The tests click views and then check
 * which activity starts next, what text shows, which fragment is visible and what the server's
 * data holds afterwards.
 */
package com.pellavio.home;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.browse.MyBrowseActivity;
import com.pellavio.module.category.CategoryActivity;
import com.pellavio.module.download.MyDownloadActivity;
import com.pellavio.module.home.AboutActivity;
import com.pellavio.module.home.CompetitionFragment;
import com.pellavio.module.home.HomeActivity;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.home.HomePageFragment;
import com.pellavio.module.home.InviteFriendsActivity;
import com.pellavio.module.home.MusicNewFragment;
import com.pellavio.module.home.PerformanceFragment;
import com.pellavio.module.home.PhotoFragment;
import com.pellavio.module.home.TeachingFragment;
import com.pellavio.module.home.UserInfoActivity;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.members.MembersVideoActivity;
import com.pellavio.module.search.SearchActivity;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.server.Server;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The home page's drawer and pages, the update check, About, the older home screens and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The test server from Host.start. Its db object holds the users, update and other records
     * that the app's requests read and write.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for every test, so db edits made in one test don't carry into
        // the next.
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so no server is left running between
        // tests.
        Host.stop(server);
    }

    /** Until the app's client has no request running and the answers are handled. */
    private static void settle() throws InterruptedException {
        // await polls until the client's dispatcher has zero running calls; only then does idling
        // the main looper run the response callbacks posted to it. If no request has been queued
        // yet, the condition already holds and this returns at once.
        await(() -> cn.misatia.cimenlib.okgo.OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    private static String next(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call reports the activity started after it, or null when none was.
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        // Casts without a check: the id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private void login() {
        // The first db user gets the same token as the UserModel put into App, so requests the app
        // signs with that token match this record on the server.
        JsonObject u = server.db.getAsJsonArray("users").get(0).getAsJsonObject();
        u.addProperty("token", "tk-u9001");
        UserModel user = new UserModel();
        user.setUserId("u9001");
        user.setUserName("林舒雅");
        user.setToken("tk-u9001");
        user.setLoginStatus(true);
        App.setUserModel(user);
    }

    private static PopupWindow popup() {
        // The most recent popup window the application's shadow has recorded, or null when none
        // has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Logged out, the header shows the login prompt and the avatar opens LoginActivity; after
     * login and a pause/resume it shows the user's name, and the avatar opens UserInfoActivity.
     */
    @Test
    public void drawerOpensLoginOrUserInfoAndTheSearchDownloadsAndHistory() throws Exception {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        HomePageActivity home = c.get();
        // Opening the home page writes app.png to external storage; the check only needs the file
        // to be non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "app.png").length() > 0);
        assertEquals("点击登录", text(home, R.id.tv_home_user_name));
        home.findViewById(R.id.img_home_avatar).performClick();
        assertEquals(LoginActivity.class.getName(), next(home));

        login();
        // The login happens after the screen was created, so a pause/resume cycle is used to make
        // the header show the new user.
        c.pause().resume();
        assertEquals("林舒雅", text(home, R.id.tv_home_user_name));
        home.findViewById(R.id.img_home_avatar).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(home));
        home.findViewById(R.id.layout_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(home));
        home.findViewById(R.id.img_home_download).performClick();
        assertEquals(MyDownloadActivity.class.getName(), next(home));
        home.findViewById(R.id.img_img_home_history).performClick();
        assertEquals(MyBrowseActivity.class.getName(), next(home));
    }

    @Test
    public void drawerButtonsShowOneOfTheSixPages() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        // The button and page arrays pair by index: clicking buttons[i] must leave pages[i] as the
        // only visible fragment.
        int[] buttons = {R.id.layout_more_photo, R.id.layout_more_competition, R.id.layout_more_performance,
                R.id.layout_more_teaching, R.id.layout_more_music, R.id.layout_master};
        Class<?>[] pages = {PhotoFragment.class, PerformanceFragment.class, CompetitionFragment.class,
                TeachingFragment.class, MusicNewFragment.class, HomePageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Fragment transactions commit through the main looper, so it is idled before the
            // fragments are counted.
            ShadowLooper.idleMainLooper();
            int shown = 0;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only fragments in layout_frame count, and after each click exactly one of them
                // may be unhidden.
                if (f.getId() == R.id.layout_frame && !f.isHidden()) {
                    shown++;
                    assertEquals(pages[i], f.getClass());
                }
            }
            assertEquals(1, shown);
        }
    }

    @Test
    public void backTwiceWithinASecondGoesToTheHomeScreen() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows the confirm toast and starts nothing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.msg_confirm_logout), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // After 1100 ms the next press is past the one-second window, so it again counts as a
        // first press and starts nothing; the third press, made right after, is the second within
        // the window and starts the launcher's home intent while the activity itself is not
        // finished.
        Thread.sleep(1100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, out.getAction());
        assertTrue(out.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateCheckOnResumeShowsOnlyANewerRelease() throws Exception {
        // The update record the app fetches on resume; its androidVersion is compared with the
        // app's own version (shown by About as V1.1.1).
        JsonObject update = server.db.getAsJsonObject("update");
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        // The db starts with the app's own version, so once the request has settled no popup
        // shows; 1.0.9 is older and also shows none.
        settle();
        assertNull("equal version", popup());
        update.addProperty("androidVersion", "1.0.9");
        c.pause().resume();
        settle();
        assertNull("older version", popup());

        // 1.2.0 beats 1.1.1 in its second part, so this resume shows the popup, titled with the
        // version and carrying the note as its message.
        update.addProperty("androidVersion", "1.2.0");
        c.pause().resume();
        await(() -> popup() != null);
        View view = popup().getContentView();
        assertEquals("发现新版本 V1.2.0", text(view, R.id.title_txt));
        assertEquals(update.get("note").getAsString(), text(view, R.id.msg));
        // soft_btn dismisses the popup and opens the update url with ACTION_VIEW.
        view.findViewById(R.id.soft_btn).performClick();
        assertFalse(popup().isShowing());
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(update.get("url").getAsString(), open.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonChecksForUpdates() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        assertEquals("V1.1.1", text(about, R.id.txt_version));
        // One patch above the app's 1.1.1, so clicking the check row must show the update popup
        // for 1.1.2.
        server.db.getAsJsonObject("update").addProperty("androidVersion", "1.1.2");
        about.findViewById(R.id.layout_check_version).performClick();
        await(() -> popup() != null);
        assertEquals("发现新版本 V1.1.2", text(popup().getContentView(), R.id.title_txt));
    }

    @Test
    public void homeTabsMembersRowShowsTheMembersVideosAndOpensThem() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        final RecyclerView row = home.findViewById(R.id.recycler_membership_list);
        // The members row is filled after its request returns, so the test waits until it has two
        // child views before checking the first one's name and VIP badge.
        await(() -> row.getChildCount() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_membership_item).getVisibility());
        assertEquals("华尔兹进阶课", text(row.getChildAt(0), R.id.txt_video_name));
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.img_vip).getVisibility());

        // The second video opens the player with videoId 5006, and the row's header click opens
        // the members video list.
        row.getChildAt(1).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(AliyunPlayerSkinActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5006", play.getStringExtra("videoId"));
        home.findViewById(R.id.layout_home_membership_click).performClick();
        assertEquals(MembersVideoActivity.class.getName(), next(home));
    }

    @Test
    public void homeActivityListsTheRecommendedVideosOfEachTag() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        final ListView competition = home.findViewById(R.id.list_view_competition);
        // Once the competition list holds its one item, the performance and teaching lists are
        // read right away without a further wait.
        await(() -> competition.getAdapter().getCount() == 1);
        // getView builds the first row straight from the adapter, so its click handler can be
        // tested without a laid-out list.
        View first = competition.getAdapter().getView(0, null, competition);
        assertEquals("全国拉丁舞锦标赛决赛", text(first, R.id.txt_video_name));
        assertEquals("张伟", text(first, R.id.txt_video_performer));
        ListView performance = home.findViewById(R.id.list_view_performance);
        assertEquals(1, performance.getAdapter().getCount());
        ListView teaching = home.findViewById(R.id.list_view_teaching);
        assertEquals("5003", ((com.pellavio.model.HomeListModel.VideosBean) teaching.getAdapter().getItem(0)).getVideoId());

        first.findViewById(R.id.layout_video).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("5001", play.getStringExtra("videoId"));
        // The teaching section's more link opens CategoryActivity with the extra type set to
        // teaching.
        home.findViewById(R.id.txt_more_teaching).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("teaching", more.getStringExtra("type"));
    }

    /**
     * Appends users records whose invitedBy is code, which is how the server counts invites made
     * with that code.
     */
    private void invitedBy(String code, int users) {
        for (int i = 0; i < users; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", "inv" + i);
            u.addProperty("invitedBy", code);
            server.db.getAsJsonArray("users").add(u);
        }
    }

    @Test
    public void inviteShowsTheProgressAndExchangesTheAwardOnceAtTheTarget() throws Exception {
        login();
        // The logged-in user gets code K7Q2 and three invitees, below the target of 5 shown as /5
        // and as the seek bar's max, so the exchange is refused with a toast.
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("inviteCode", "K7Q2");
        invitedBy("K7Q2", 3);
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().visible().get();
        await(() -> "3".equals(text(invite, R.id.text_successfully_invited_number)));
        assertEquals("/5", text(invite, R.id.text_successfully_invited_total_number));
        assertEquals(5, ((SeekBar) invite.findViewById(R.id.seekbar_show)).getMax());
        assertEquals("林舒雅诚邀您加入", text(invite, R.id.text_invited));
        invite.findViewById(R.id.btn_exchange_award).performClick();
        assertEquals("您邀请的人数还不足", ShadowToast.getTextOfLatestToast());

        // Two more invitees make 5; a new screen loads the new count, and the exchange now asks
        // for confirmation in a dialog.
        invitedBy("K7Q2", 2);
        InviteFriendsActivity again = Robolectric.buildActivity(InviteFriendsActivity.class).setup().visible().get();
        await(() -> "5".equals(text(again, R.id.text_successfully_invited_number)));
        again.findViewById(R.id.btn_exchange_award).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Clicking btn_tips_negative in that dialog finishes the screen with RESULT_OK, and the
        // server records a vipEndDate on the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        assertTrue(server.db.getAsJsonArray("users").get(0).getAsJsonObject().has("vipEndDate"));

        // After the exchange, a new screen hides center_layout, so the award can't be claimed a
        // second time.
        InviteFriendsActivity done = Robolectric.buildActivity(InviteFriendsActivity.class).setup().visible().get();
        settle();
        assertEquals(View.GONE, done.findViewById(R.id.center_layout).getVisibility());
    }

    @Test
    public void inviteCodeImageIsSavedAndShared() throws Exception {
        login();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().visible().get();
        // Sharing needs the invite data, so the test waits for the inviting text to load first.
        await(() -> text(invite, R.id.text_invited).startsWith("林舒雅"));
        invite.findViewById(R.id.text_btn_share).performClick();
        // Share starts a chooser whose wrapped send intent carries text that begins with the join
        // prompt.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("点击加入舞友圈"));
        ShadowLooper.idleMainLooper();

        // The image goes to a file on a worker thread; the gallery entry it then makes (on the main thread) needs
        // Android's image decoder, which Robolectric's default graphics mode lacks, so the main looper is not run:
        // the message is awaited and dropped, so that it can't reach the next test's looper.
        invite.findViewById(R.id.text_btn_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "qrcode.png");
        // handler is a private field of the activity, read by reflection; if the field is renamed,
        // the test fails here.
        Handler gallery = ReflectionHelpers.getField(invite, "handler");
        // Polls up to 250 × 20 ms, which is 5 s, for the handler's what-0 message; if it never
        // arrives the loop just ends, and the file check decides the outcome.
        for (int i = 0; i < 250 && !gallery.hasMessages(0); i++) {
            Thread.sleep(20);
        }
        gallery.removeCallbacksAndMessages(null);
        assertTrue(saved.length() > 0);
    }

    @Test
    public void backWithTheDrawerOpenClosesIt() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // With animate set to false, the drawer is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // the slide runs from the frames that Robolectric does not draw
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.START); i++) {
            // Runs up to 100 steps of 16 ms of looper time (1.6 s), each followed by
            // computeScroll, which moves the closing slide forward.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Because back closed the drawer, it was not counted as the first exit press, so no
        // confirm toast appeared.
        assertNotEquals(home.getString(R.string.msg_confirm_logout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedHomeKeepsItsSixPagesWithOneShown() {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        // recreate rebuilds the activity from its saved state; the counts show the restored pages
        // are not added a second time: six in layout_frame, with one visible.
        c.recreate();
        ShadowLooper.idleMainLooper();
        int pages = 0;
        int shown = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layout_frame) {
                pages++;
                shown += f.isHidden() ? 0 : 1;
            }
        }
        assertEquals(6, pages);
        assertEquals(1, shown);
    }

    @Test
    public void updateWithFewerPartsIsComparedPartByPart() throws Exception {
        // 1.2 has only two parts, yet compared part by part with 1.1.1 it is still newer, so the
        // popup title shows the version exactly as stored.
        server.db.getAsJsonObject("update").addProperty("androidVersion", "1.2");
        Robolectric.buildActivity(HomePageActivity.class).setup().visible();
        await(() -> popup() != null);
        assertEquals("发现新版本 V1.2", text(popup().getContentView(), R.id.title_txt));
    }

    @Test
    public void shareBeforeTheInviteLoadedSharesNothing() throws Exception {
        login();
        // Every call to /app/invite/user now fails with this message, which the screen shows as a
        // toast; a later share starts no activity.
        server.route("/app/invite/user", call -> {
            throw new Server.Fail("邀请失败");
        });
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().visible().get();
        await(() -> "邀请失败".equals(ShadowToast.getTextOfLatestToast()));
        invite.findViewById(R.id.text_btn_share).performClick();
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void baseActivityWithoutADialogAndALaterSubscriptionDisposedAtDestroy() {
        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        // setup without visible is enough here; the activity's loading-dialog flag starts out
        // false.
        assertFalse(c.get().isShowLoadingDialog());
        Disposable later = Disposables.empty();
        // The disposable is handed over after creation and must still be disposed when the
        // activity is destroyed.
        c.get().setDisposable(later);
        c.pause().stop().destroy();
        assertTrue(later.isDisposed());
    }
}
