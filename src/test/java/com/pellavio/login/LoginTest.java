/*
 * Drives the login screens under Robolectric against an in-process backend that Host.start brings
 * up before each test and Host.stop shuts down after it, so every test begins from that backend's
 * seeded JSON database. Tests reach the login screen from the home page and request a code. They
 * read the code straight out of server.db and type it back, then check both App's user model and
 * the backend's stored user. The first-login test walks the chain login, sex, type by hand. It
 * builds each next activity from the intent the previous one started and feeds results back with
 * receiveResult, since Robolectric does not run that chain itself.
 */
package com.pellavio.login;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.login.LoginSexActivity;
import com.pellavio.module.login.LoginUserTypeActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login with an SMS code (E02, E03), the first login's sex, avatar and type (E04, E05). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** Opens login from the home page's drawer and asks for a code for the mobile; returns the code the backend keeps. */
    private LoginActivity askCode(String mobile) throws Exception {
        // Tapping the home avatar starts login for a result; the login activity is then built from
        // that exact intent, so it sees the same extras the home page sent.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.img_home_avatar).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
        login.findViewById(R.id.txt_get_auth_code_btn).performClick();
        // Returns only once the backend has recorded a code entry under this mobile, so
        // code(mobile) can be read straight after.
        await(() -> server.db.has("codes") && server.db.getAsJsonObject("codes").has(mobile));
        return login;
    }

    /**
     * Reads the code the backend issued for the mobile; it throws if there is no entry, so it must
     * follow askCode for the same number.
     */
    private String code(String mobile) {
        return server.db.getAsJsonObject("codes").getAsJsonObject(mobile).get("code").getAsString();
    }

    private static void submit(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(code);
        login.findViewById(R.id.txt_commit).performClick();
    }

    /**
     * Linear search of the backend's users by mobile; returns null when none matches.
     */
    private JsonObject stored(String mobile) {
        for (com.google.gson.JsonElement u : server.db.getAsJsonArray("users")) {
            if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void codeThenLoginSavesTheStoredUser() throws Exception {
        LoginActivity login = askCode("13800000002");
        TextView button = login.findViewById(R.id.txt_get_auth_code_btn);
        // After a request the code button counts down, its label ending in the seconds-then-retry
        // suffix, and stays unclickable meanwhile.
        await(() -> button.getText().toString().endsWith("s 后重试)"));
        assertFalse(button.isClickable());

        submit(login, code("13800000002"));
        // For this seeded user, login ends the screen with RESULT_OK instead of starting the
        // first-login screens.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Calls App.loadUser before reading the model, so the checks see the user as App loads it
        // and not only what the screen last set.
        App.loadUser();
        UserModel user = App.getUserModel();
        assertTrue(user.isLoginStatus());
        assertEquals("周子航", user.getUserName());
        JsonObject u = stored("13800000002");
        // The token and userSig the app holds must match what the backend wrote on the stored
        // user.
        assertEquals(u.get("token").getAsString(), user.getToken());
        assertEquals(u.get("userSig").getAsString(), user.getUserSig());
        assertEquals("a1b2c3d4e5f60718", u.get("IMEI").getAsString());
        // A used code is removed from the backend, so it cannot be submitted a second time.
        assertFalse(server.db.getAsJsonObject("codes").has("13800000002"));
    }

    @Test
    public void wrongOrStaleCodeIsRefused() throws Exception {
        LoginActivity login = askCode("13800000003");
        String right = code("13800000003");
        // Picks a code sure to differ from the issued one: when the issued code is 123456 it sends
        // 654321, otherwise it sends 123456.
        submit(login, right.equals("123456") ? "654321" : "123456");
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so the next await passes only on a new refusal, not on the one already
        // shown.
        ShadowToast.reset();
        // Backdates the code's time by 6 × 60 × 1000 = 360000 ms, six minutes, so that submitting
        // the right code is now refused as well.
        server.db.getAsJsonObject("codes").getAsJsonObject("13800000003").addProperty("time", System.currentTimeMillis() - 6 * 60 * 1000);
        submit(login, right);
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(App.getUserModel().isLoginStatus());
        // The seeded user with this mobile still has no token, so neither refused attempt logged
        // in on the backend.
        assertNull(stored("13800000003").get("token"));
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAsking() throws Exception {
        // Built directly; the mobile and code checks below need no home page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.edit_mobile);
        // Seven digits fail the mobile check, and the toast is asserted with no await because it
        // appears at once.
        mobile.setText("1380000");
        login.findViewById(R.id.txt_get_auth_code_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        mobile.setText("");
        // Submitting also checks the mobile first, so an empty mobile gets the mobile toast even
        // with a code filled in.
        submit(login, "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800000004");
        submit(login, "");
        // With a valid mobile and an empty code, the toast asks for the SMS code instead.
        assertEquals("请输入短息验证码", ShadowToast.getTextOfLatestToast());
        // Runs anything posted to the main looper, so a request queued by the taps above would
        // have had its chance to reach the backend.
        ShadowLooper.idleMainLooper();
        assertFalse(server.db.has("codes"));

        // a failed request gives the code button back
        Host.stop(server);
        // With the server stopped, the click disables the button at once, and the failed request
        // makes it clickable again.
        login.findViewById(R.id.txt_get_auth_code_btn).performClick();
        assertFalse(login.findViewById(R.id.txt_get_auth_code_btn).isClickable());
        await(() -> login.findViewById(R.id.txt_get_auth_code_btn).isClickable());
    }

    @Test
    public void firstLoginSetsSexAvatarAndType() throws Exception {
        LoginActivity login = askCode("13912345678");
        submit(login, code("13912345678"));
        // For this mobile, login does not finish but starts the sex screen for a result.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toSex = shadowOf(login).getNextStartedActivityForResult();
        // The user is not logged in until the whole first-login chain completes.
        assertFalse(App.getUserModel().isLoginStatus());

        LoginSexActivity sex = Robolectric.buildActivity(LoginSexActivity.class, toSex.intent).setup().get();
        sex.findViewById(R.id.layout_woman).performClick();
        ((EditText) sex.findViewById(R.id.edit_user_name)).setText("新舞者");
        // The avatar tap opens a popup window holding take-photo and pick-photo buttons.
        sex.findViewById(R.id.img_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(sex).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answering the camera makes the screen start a crop whose input is the camera's output
        // Uri.
        shadowOf(sex).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(sex).getNextStartedActivityForResult();
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8×8 PNG where crop was told to put its output, so the avatar upload has a real
        // file to send.
        try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        shadowOf(sex).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // commit is refused ("请上传头像") until the upload's answer is in
        await(() -> {
            // Each click made before the upload answers is refused with a toast; the await keeps
            // clicking until the type screen is started.
            sex.findViewById(R.id.txt_commit).performClick();
            return shadowOf(sex).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult toType = shadowOf(sex).getNextStartedActivityForResult();
        String avatar = toType.intent.getStringExtra("userAvatarUrl");
        // The avatar URL handed to the type screen points at the test server's avatar files.
        assertTrue(avatar.startsWith(server.url + "/files/avatar/"));

        LoginUserTypeActivity type = Robolectric.buildActivity(LoginUserTypeActivity.class, toType.intent).setup().get();
        type.findViewById(R.id.txt_commit).performClick();
        // Committing with no type chosen is refused with a toast.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        type.findViewById(R.id.txt_teacher).performClick();
        type.findViewById(R.id.txt_commit).performClick();
        await(type::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        // Feeding the type screen's OK back to the sex screen finishes it; its result code is then
        // fed to login, which finishes with RESULT_OK.
        shadowOf(sex).receiveResult(toType.intent, Activity.RESULT_OK, null);
        assertTrue(sex.isFinishing());
        shadowOf(login).receiveResult(toSex.intent, shadowOf(sex).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        JsonObject u = stored("13912345678");
        assertEquals("新舞者", u.get("userName").getAsString());
        // The woman option is stored on the backend as sex "2".
        assertEquals("2", u.get("sex").getAsString());
        assertEquals("TEACHER", u.get("type").getAsString());
        assertEquals(avatar, u.get("avatar").getAsString());
        assertTrue(App.getUserModel().isLoginStatus());
        // A fresh home page shows the new name from App's user.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals("新舞者", ((TextView) home.findViewById(R.id.tv_home_user_name)).getText().toString());
    }

    @Test
    public void albumPictureGoesToCropThroughTheAppsProvider() throws Exception {
        // Built without extras, since the photo popup is reached without the login chain.
        LoginSexActivity sex = Robolectric.buildActivity(LoginSexActivity.class).setup().get();
        sex.findViewById(R.id.img_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(sex).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.intent.getAction());
        // An empty file is enough, because only the Uri handed to crop is checked.
        File picked = new File(sex.getCacheDir(), "picked.png");
        picked.createNewFile();
        shadowOf(sex).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The file Uri from the album reaches crop as a Uri under the app's provider authority,
        // and its path still names the picked file.
        Uri source = shadowOf(sex).getNextStartedActivityForResult().intent.getData();
        assertEquals("com.pellavio.provider", source.getAuthority());
        assertNotEquals(-1, source.getPath().indexOf("picked.png"));
    }

    @Test
    public void cameraPhotoGoesToCropAfterTheScreenWasRecreated() throws Exception {
        ActivityController<LoginSexActivity> c = Robolectric.buildActivity(LoginSexActivity.class).setup();
        c.get().findViewById(R.id.img_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
        // recreate destroys the first instance and builds a new one; the camera result goes to the
        // new instance with the original request code, so the camera's output Uri has to outlive
        // the first instance for crop to receive it.
        c.recreate();
        shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }
}
