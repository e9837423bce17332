/*
 * Checks the personal-centre screen against the in-process backend with a user already logged in.
 * setUp gives the first seeded user token tk-9001 and turns that JSON into App's UserModel through
 * App's Gson. It also adds a browse record for this device with no userId. Tests read the cache
 * size, open each row and log out, either keeping history or not. Afterwards they check the
 * backend's JSON, the browse record and App's user.
 */
package com.pellavio.login;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.home.AboutActivity;
import com.pellavio.module.browse.MyBrowseActivity;
import com.pellavio.module.collect.MyCollectActivity;
import com.pellavio.module.download.MyDownloadActivity;
import com.pellavio.module.home.UserInfoActivity;
import com.pellavio.server.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre: the stored user (E06), cache, its rows and log-out (E07, E08). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private Server server;
    private JsonObject user;
    private JsonObject browse;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        user = server.db.getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("token", "tk-9001");
        // Gson maps the seeded user's fields, token included, onto UserModel; the login status is
        // set separately.
        UserModel m = App.getmGson().fromJson(user, UserModel.class);
        m.setLoginStatus(true);
        App.setUserModel(m);
        browse = new JsonObject();
        browse.addProperty("imei", "a1b2c3d4e5f60718");
        browse.addProperty("videoId", "5001");
        server.db.getAsJsonArray("browses").add(browse);
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /**
     * Waits until the name label shows the seeded user's name, so each test starts after the
     * screen has its user.
     */
    private UserInfoActivity open() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = info.findViewById(R.id.txt_user_info_name);
        await(() -> "林舒雅".equals(name.getText().toString()));
        return info;
    }

    @Test
    public void showsUserCacheAndRowsThenLogsOutKeepingHistory() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // 2048 zero bytes make the cache 2048 / 1024 = 2.00 KB, which the label shows as
            // "2.00KB".
            out.write(new byte[2048]);
        }
        UserInfoActivity info = open();
        TextView size = info.findViewById(R.id.txt_cache_size);
        assertEquals("2.00KB", size.getText().toString());
        info.findViewById(R.id.layout_clear_cache).performClick();
        // Here the dialog's negative button confirms clearing, after which the label reads "0KB".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        assertEquals("0KB", size.getText().toString());

        // Rows and screens are paired by index: tapping rows[i] must start screens[i].
        int[] rows = {R.id.layout_history, R.id.layout_collect, R.id.layout_me_cache, R.id.layout_about};
        Class<?>[] screens = {MyBrowseActivity.class, MyCollectActivity.class, MyDownloadActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }

        info.findViewById(R.id.tv_out_login).performClick();
        // In the log-out dialog the negative button logs out keeping history.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        await(info::isFinishing);
        // Keeping history tags this device's browse record with the user's id, and the backend
        // user loses its token.
        assertEquals("u9001", browse.get("userId").getAsString());
        assertNull(user.get("token"));
        App.loadUser();
        assertFalse(App.getUserModel().isLoginStatus());
        // After the reload the token is an empty string, not null.
        assertEquals("", App.getUserModel().getToken());
    }

    @Test
    public void logOutWithoutKeepingLeavesHistoryOnTheDevice() throws Exception {
        UserInfoActivity info = open();
        info.findViewById(R.id.tv_out_login).performClick();
        // The positive button logs out without attaching the device's history to the user.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_positive).performClick();
        await(info::isFinishing);
        assertNull(user.get("token"));
        assertFalse(browse.has("userId"));
        assertFalse(App.getUserModel().isLoginStatus());
    }

    @Test
    public void failedInfoShowsTheStoredUserAndTheButtonsWork() throws Exception {
        server.route("/app/user/get/info", call -> {
            throw new Server.Fail("x");
        });
        // open() still passes with the info route failing, because the name label falls back to
        // the user App already holds.
        UserInfoActivity info = open();
        info.findViewById(R.id.layout_title_left).performClick();
        assertTrue(info.isFinishing());
    }
}
