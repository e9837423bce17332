/*
 * Tests the event screens end to end under Robolectric, against an in-process backend started for
 * each test. The screens covered are the events list and detail, entry by invitation code, the
 * personal and team representative forms, the registrations list, and the user's members and their
 * audit. Each flow is advanced by hand: open(next(...)) opens the screen a previous one started,
 * type() fills fields and pick() works the pickers. find() reads the backend's JSON tables back to
 * check what was saved. The package-level helpers and the public refreshFails are also used by
 * other tests, such as EnrollTest's use of refreshFails on my events.
 */
package com.pellavio.event;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellavio.Host;
import com.pellavio.MainActivity;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.UserModel;
import com.pellavio.module.activity.ActivitiesActivity;
import com.pellavio.module.activity.ActivityDetailActivity;
import com.pellavio.module.activity.AddMemberActivity;
import com.pellavio.module.activity.AddPersonalActivity;
import com.pellavio.module.activity.AddTeamActivity;
import com.pellavio.module.activity.MemberDetailActivity;
import com.pellavio.module.activity.MyMemberActivity;
import com.pellavio.module.activity.PersonDetailActivity;
import com.pellavio.module.activity.RepresentDetailActivity;
import com.pellavio.module.activity.SignInDelegationActivity;
import com.pellavio.module.activity.SignUpActivity;
import com.pellavio.module.activity.TeamDetailActivity;
import com.pellavio.module.activity.adapter.SelectCountryAdapter;
import com.pellavio.module.activity.model.CountryModel;
import com.pellavio.module.home.HomePageActivity;
import com.pellavio.module.master.ImageViewPageActivity;
import com.pellavio.module.master.OpenCameraShootingActivity;
import com.pellavio.server.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.jaaksi.pickerview.topbar.DefaultTopBar;
import org.jaaksi.pickerview.widget.PickerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Events: the list, an event, sign-up by invitation code, representatives, and my members. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Backend for the current test, started in setUp and stopped in tearDown.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // the seed's user u9001 (owner of the seed's members) logged in
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "tk-u9001");
        // Logged in with the token just written to the seeded user, so the app's requests carry a
        // token the backend knows.
        UserModel user = new UserModel();
        user.setUserId("u9001");
        user.setToken("tk-u9001");
        user.setLoginStatus(true);
        App.setUserModel(user);
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /**
     * Package-private, so other tests in this package can open screens the same way.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static Intent next(Activity a, Class<?> expected) {
        // Reads the next plain startActivity of a; this throws NullPointerException when none was
        // started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, so no key events or input filters of a keyboard are involved.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog when it is a picker: its top bar, then its columns. */
    static ViewGroup picker() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog's content frame holds its layout as child 0, and a picker's layout starts with
        // its top bar.
        View root = d == null ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // Returns null when there is no dialog or when the latest one is some other kind, such as
        // a confirmation dialog.
        return root instanceof ViewGroup && ((ViewGroup) root).getChildAt(0) instanceof DefaultTopBar ? (ViewGroup) root : null;
    }

    /** Taps the row until its picker opens (its data loads first), sets its one column when a position is given, confirms. */
    static void pick(Activity a, int row, int... position) throws InterruptedException {
        // The picker left from an earlier pick is remembered, so it is not taken for the new one.
        ViewGroup before = picker();
        // The row is tapped on every poll, because a tap made before the row's data has loaded
        // opens nothing; polling stops at the first new picker.
        await(() -> {
            a.findViewById(row).performClick();
            return picker() != null && picker() != before;
        });
        // Child 1 of the picker holds the columns and only its first column is set, so this suits
        // one-column rows; with no position, the picker's default selection is confirmed.
        if (position.length > 0) {
            ((PickerView<?>) ((ViewGroup) picker().getChildAt(1)).getChildAt(0)).setSelectedPosition(position[0]);
        }
        ((DefaultTopBar) picker().getChildAt(0)).getBtnConfirm().performClick();
    }

    /** Pulls the list of the page down while the backend fails: the spinner stops. */
    public static void refreshFails(View page, int swipeId) throws InterruptedException {
        SwipeRefreshLayout swipe = page.findViewById(swipeId);
        // setRefreshing(true) shows the spinner without calling the listener, so the listener in
        // the private field mListener is called directly, as a pull gesture would call it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        await(() -> !swipe.isRefreshing());
    }

    private void fails(String path) {
        server.route(path, call -> {
            throw new Server.Fail("x");
        });
    }

    private JsonObject find(String set, String key, int id) {
        // Returns the first entry of the table whose key equals id, or null when none does; an
        // entry without key throws.
        for (JsonElement e : server.db.getAsJsonArray(set)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void eventsListAndEventDetailShowImagesHotlineShareAndSignUp() throws Exception {
        // from the start: the splash hands over to the home page, whose home tab's 活动 tile opens the events
        MainActivity splash = open(MainActivity.class, new Intent());
        // The splash hands over after a delay, so two seconds of main-looper time are run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomePageActivity home = open(HomePageActivity.class, next(splash, HomePageActivity.class));
        home.findViewById(R.id.layout_activity).performClick();
        ActivitiesActivity list = open(ActivitiesActivity.class, next(home, ActivitiesActivity.class));
        RecyclerView competitions = list.findViewById(R.id.recycler_view_activity);
        // Four competitions load into tab 0.
        await(() -> competitions.getAdapter().getItemCount() == 4);
        assertEquals("全国体育舞蹈锦标赛", text(competitions.getChildAt(0), R.id.txt_title));
        assertEquals("报名中", text(competitions.getChildAt(0), R.id.txt_status));
        assertEquals("待报名", text(competitions.getChildAt(1), R.id.txt_status));
        // the training camps load when their tab is shown
        ((ViewPager) list.findViewById(R.id.activity_view_page)).setCurrentItem(1);
        RecyclerView camps = (RecyclerView) ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.recycler_view_activity);
        await(() -> camps.getAdapter().getItemCount() == 2);
        assertEquals("暑期拉丁舞集训营", text(camps.getChildAt(0), R.id.txt_title));

        competitions.getChildAt(0).performClick();
        Intent detailIntent = next(list, ActivityDetailActivity.class);
        assertEquals(101, detailIntent.getIntExtra("activityId", 0));
        // Kept as a controller so the screen can be torn down at the end of the test.
        ActivityController<ActivityDetailActivity> shown = Robolectric.buildActivity(ActivityDetailActivity.class, detailIntent).setup();
        ActivityDetailActivity detail = shown.get();
        await(() -> "全国体育舞蹈锦标赛".equals(text(detail, R.id.txt_activity_name)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lnl_started).getVisibility());
        ViewGroup images = detail.findViewById(R.id.lv_activity_imgs);
        // Two images; tapping the second passes its index 1 to the viewer.
        assertEquals(2, images.getChildCount());
        ((ViewGroup) images.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, next(detail, ImageViewPageActivity.class).getIntExtra("position", -1));
        detail.findViewById(R.id.txt_tel).performClick();
        assertEquals("tel:0571-88880001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.layout_title_right).performClick();
        // The share tap starts a chooser whose EXTRA_INTENT holds the send intent carrying the
        // text.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/activity.html?key=101"));

        detail.findViewById(R.id.lnl_started).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent signUp = next(detail, SignUpActivity.class);
        // The sign-up screen receives the event's hotlines joined by a comma.
        assertEquals("0571-88880001,0571-88880002", signUp.getStringExtra("tel"));
        assertEquals(101, signUp.getIntExtra("activityId", 0));

        // the countdown stops with the screen
        shown.pause().stop().destroy();
        ((TextView) detail.findViewById(R.id.txt_start_time)).setText("");
        // The field is cleared after destroy and two seconds are run; the field stays empty only
        // if the countdown no longer writes to it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", text(detail, R.id.txt_start_time));
    }

    @Test
    public void listsStopRefreshingWhenThePageFailsAndARebuiltTabLoadsAgain() throws Exception {
        // A representative for event 103, so that the ended tab has one row.
        server.db.getAsJsonArray("represents").add(JsonParser.parseString("{representId: 5, activityId: 103, userId: 'u9001', representType: 'PERSON', representName: '林舒雅'}"));
        // the ended events' tab, tapped at once, then again after the pager destroyed its page
        SignInDelegationActivity mine = open(SignInDelegationActivity.class, new Intent());
        ViewPager pager = mine.findViewById(R.id.delegation_view_page);
        pager.setCurrentItem(2, false);
        await(() -> ended(mine).getAdapter().getItemCount() == 1);
        // Tab 0 puts page 2 past the pager's offscreen limit, so its view is destroyed and rebuilt
        // when tab 2 is shown again.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        await(() -> ended(mine).getAdapter().getItemCount() == 1);

        fails("/app/activity/represent/load/represent/list");
        // The swipe layout is the list's parent.
        refreshFails((View) ended(mine).getParent(), R.id.swipe_refresh_delegation);
        // The events list's first page fails as well, and its pull-to-refresh must stop too.
        fails("/app/activity/query/page");
        ActivitiesActivity list = open(ActivitiesActivity.class, new Intent());
        refreshFails(((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView(), R.id.swipe_refresh_activity);
    }

    /**
     * Looks up page 2 by the tag FragmentPagerAdapter gives it, so the current instance of that
     * fragment is found.
     */
    private static RecyclerView ended(SignInDelegationActivity mine) {
        ViewPager pager = mine.findViewById(R.id.delegation_view_page);
        return ((FragmentActivity) mine).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2")
                .getView().findViewById(R.id.recycler_view_delegation);
    }

    @Test
    public void teamCodeLeadsToTeamFormWhoseRepresentativeShowsInMyRegistrationsAndIsEdited() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class, new Intent().putExtra("activityId", 101).putExtra("tel", "0571-88880001"));
        View team = ((FragmentActivity) signUp).getSupportFragmentManager().getFragments().get(0).getView();
        // An empty code is refused before any request is made.
        team.findViewById(R.id.btn_submit).performClick();
        assertEquals("邀请码不能为空", toast());
        ((TextView) team.findViewById(R.id.edt_code)).setText("WRONG1");
        team.findViewById(R.id.btn_submit).performClick();
        await(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) team.findViewById(R.id.edt_code)).setText("TEAM101");
        team.findViewById(R.id.btn_submit).performClick();
        await(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent form = next(signUp, AddTeamActivity.class);
        // The accepted code is passed on to the team form.
        assertEquals("TEAM101", form.getStringExtra("code"));

        AddTeamActivity add = open(AddTeamActivity.class, form);
        type(add, R.id.edt_team_name, "飞燕舞蹈队");
        type(add, R.id.edt_teacher_name, "吴老师");
        // A 7-digit phone number is refused; the 11-digit one typed next is accepted.
        type(add, R.id.edt_phone, "1380000");
        add.findViewById(R.id.btn_next).performClick();
        assertEquals(getString(R.string.msg_phone_is_error), toast());
        type(add, R.id.edt_phone, "13800000009");
        // With no position, the picker's defaults are confirmed and give the region shown.
        pick(add, R.id.lnl_province);
        assertEquals("浙江省-杭州市-西湖区", text(add, R.id.txt_province));
        add.findViewById(R.id.btn_next).performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        next(add, SignInDelegationActivity.class);
        // The team entry is stored as representative 2, with type DELEGATION and the picked
        // region.
        JsonObject stored = find("represents", "representId", 2);
        assertEquals("DELEGATION", stored.get("representType").getAsString());
        assertEquals("浙江省-杭州市-西湖区", stored.get("mailProvince").getAsString());

        // the code is used now
        ((TextView) team.findViewById(R.id.edt_code)).setText("TEAM101");
        team.findViewById(R.id.btn_submit).performClick();
        // Once used, the same code is refused with a message different from the one for a wrong
        // code.
        await(() -> "邀请码不可用，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        // The first tab of the registrations lists the new entry.
        SignInDelegationActivity mine = open(SignInDelegationActivity.class, new Intent());
        RecyclerView open = mine.findViewById(R.id.recycler_view_delegation);
        await(() -> open.getAdapter().getItemCount() == 1);
        assertEquals("全国体育舞蹈锦标赛", text(open.getChildAt(0), R.id.txt_title));
        assertEquals("飞燕舞蹈队", text(open.getChildAt(0), R.id.txt_group_name));
        open.getChildAt(0).performClick();
        RepresentDetailActivity represent = open(RepresentDetailActivity.class, next(mine, RepresentDetailActivity.class));
        assertEquals("全国体育舞蹈锦标赛", text(represent, R.id.txt_activity_name));
        represent.findViewById(R.id.btn_represent_info).performClick();
        TeamDetailActivity detail = open(TeamDetailActivity.class, next(represent, TeamDetailActivity.class));
        await(() -> "飞燕舞蹈队".equals(text(detail, R.id.txt_team_name)));
        // With no remark, the remark row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.lnl_remark).getVisibility());

        detail.findViewById(R.id.btn_edit).performClick();
        Intent editIntent = next(detail, AddTeamActivity.class);
        AddTeamActivity edit = open(AddTeamActivity.class, editIntent);
        // The edit form is filled from the stored entry.
        assertEquals("13800000009", text(edit, R.id.edt_phone));
        type(edit, R.id.edt_phone, "13900000009");
        edit.findViewById(R.id.btn_next).performClick();
        // Saving finishes the form with RESULT_OK, which is handed to the detail so that it
        // reloads.
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> "13900000009".equals(text(detail, R.id.txt_phone)));
        // stored was fetched before the edit, so this holds only because the backend updated that
        // same entry in place.
        assertEquals("13900000009", stored.get("telephone").getAsString());

        // the event now offers to go on or to see the registrations
        ActivityDetailActivity event = open(ActivityDetailActivity.class, new Intent().putExtra("activityId", 101));
        await(() -> event.findViewById(R.id.lnl_started).getVisibility() == View.VISIBLE);
        event.findViewById(R.id.lnl_started).performClick();
        // Tapping sign-up on an event already entered opens a dialog, whose btn2 leads to the
        // registrations.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        next(event, SignInDelegationActivity.class);
    }

    @Test
    public void personalFormUploadsIdPhotoAndPersonDetailShowsAndEditsIt() throws Exception {
        AddPersonalActivity add = open(AddPersonalActivity.class,
                new Intent().putExtra("isEdit", false).putExtra("activityId", 104).putExtra("code", "CAMP104"));
        // China: the ID number fills sex and birthday, a short one is refused
        pick(add, R.id.lnl_country, 0);
        assertEquals("中国(CN)", text(add, R.id.txt_country));
        // For China, sex comes from the ID number, so the sex buttons are disabled.
        assertFalse(add.findViewById(R.id.btn_man).isEnabled());
        TextView card = add.findViewById(R.id.edt_card_no);
        // The number is checked when focus leaves the field, so focus is moved to the name field;
        // 17 digits are refused.
        card.setText("11010119900307452");
        card.requestFocus();
        add.findViewById(R.id.edt_user_name).requestFocus();
        assertEquals("请输入正确的身份证号", toast());
        // Under the Chinese resident ID layout, digits 7 to 14 give the birth date 19900307, and
        // the 17th digit, 2, is even, so the form sets female.
        card.setText("110101199003074528");
        card.requestFocus();
        add.findViewById(R.id.edt_user_name).requestFocus();
        assertTrue(((RadioButton) add.findViewById(R.id.btn_woman)).isChecked());
        assertEquals("1990-03-07", text(add, R.id.txt_birthday));

        // another country: ID type, photo taken and uploaded, emergency contact
        pick(add, R.id.lnl_country, 1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lnl_other_country).getVisibility());
        pick(add, R.id.lnl_credentials, 1);
        assertEquals("护照", text(add, R.id.txt_credentials_type));
        ((RadioButton) add.findViewById(R.id.btn_man)).setChecked(true);
        add.findViewById(R.id.img_credentials).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent camera = next(add, OpenCameraShootingActivity.class);
        File photo = File.createTempFile("card", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The camera screen's answer is given as result code 126, with the file path under
        // diycamerapath.
        shadowOf(add).receiveResult(camera, 126, new Intent().putExtra("diycamerapath", photo.getPath()));
        type(add, R.id.edt_user_name, "Mike Lee");
        type(add, R.id.edt_mobile, "13800000007");
        type(add, R.id.edt_emergency_contact, "Ann Lee");
        type(add, R.id.edt_emergency_contact_mobile, "13800000008");
        pick(add, R.id.lnl_birthday);
        add.findViewById(R.id.btn_next).performClick();
        await(() -> shadowOf(add).peekNextStartedActivity() != null);
        next(add, SignInDelegationActivity.class);
        JsonObject stored = find("represents", "representId", 2);
        // The man button checked above is stored as sex 1.
        assertEquals(1, stored.get("sex").getAsInt());
        String url = stored.get("idCardUrl").getAsString();
        // The uploaded file is kept under the URL's path, and its three bytes match the photo
        // written above.
        assertEquals(3, server.stored.get(java.net.URI.create(url).getPath()).length);

        PersonDetailActivity detail = open(PersonDetailActivity.class, new Intent().putExtra("representId", 2));
        await(() -> "Mike Lee".equals(text(detail, R.id.txt_user_name)));
        assertEquals("美国(US)", text(detail, R.id.txt_country));
        assertEquals("护照", text(detail, R.id.txt_credentials_type));
        detail.findViewById(R.id.img_credentials).performClick();
        assertEquals(url, next(detail, ImageViewPageActivity.class).getStringArrayListExtra("images").get(0));
        detail.findViewById(R.id.btn_edit).performClick();
        Intent editIntent = next(detail, AddPersonalActivity.class);
        AddPersonalActivity edit = open(AddPersonalActivity.class, editIntent);
        type(edit, R.id.edt_user_name, "Mike Li");
        edit.findViewById(R.id.btn_next).performClick();
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> "Mike Li".equals(text(detail, R.id.txt_user_name)));
        // The edit took no new photo, so the stored URL is unchanged.
        assertEquals(url, stored.get("idCardUrl").getAsString());

        // without upload keys a new photo is refused with a message; without the dictionary the detail still shows
        fails("/app/activity/image/sts/load");
        fails("/app/activity/dict/load/activity/dict/lists");
        ShadowToast.reset();
        // Opened again from the same edit intent.
        AddPersonalActivity again = open(AddPersonalActivity.class, editIntent);
        // both failed answers are in (each toasts the server's message, the keys' one adds its own) before the tap
        await(() -> ShadowToast.shownToastCount() == 3);
        // A photo is taken again, so that submitting has a new file to upload.
        again.findViewById(R.id.img_credentials).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        shadowOf(again).receiveResult(next(again, OpenCameraShootingActivity.class), 126, new Intent().putExtra("diycamerapath", photo.getPath()));
        ShadowToast.reset();
        again.findViewById(R.id.btn_next).performClick();
        // Uploading the new photo needs the keys, so their failure is shown and nothing is saved.
        assertEquals("获取STS凭证失败", toast());
        // The detail still shows while the dictionary fails.
        PersonDetailActivity bare = open(PersonDetailActivity.class, new Intent().putExtra("representId", 2));
        await(() -> "Mike Li".equals(text(bare, R.id.txt_user_name)));

        // The adapter is checked on its own: one country renders its name.
        SelectCountryAdapter countries = new SelectCountryAdapter(add);
        countries.setList(Collections.singletonList(new CountryModel("美国", "US")));
        assertEquals("美国", text(countries.getView(0, null, new FrameLayout(add)), R.id.txt_country_name));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void myMembersAreGroupedByPinyinAndANewMemberWaitsForAudit() throws Exception {
        // The h1000dp screen is tall enough for every row to be laid out, so child counts equal
        // row counts.
        MyMemberActivity members = open(MyMemberActivity.class, new Intent());
        RecyclerView rows = members.findViewById(R.id.recycler);
        await(() -> rows.getChildCount() == 5);
        // Rows are sorted by the pinyin initial of the name, and Latin names by their first
        // letter; each row shows its letter.
        String[][] shown = {{"A", "安琪"}, {"E", "Emma Smith"}, {"L", "李娜"}, {"W", "王芳"}, {"Z", "张伟"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], text(rows.getChildAt(i), R.id.txt_character));
            assertEquals(shown[i][1], text(rows.getChildAt(i), R.id.txt_name));
        }
        assertEquals("审核不通过", text(rows.getChildAt(3), R.id.txt_status));
        rows.getChildAt(3).findViewById(R.id.lnl_member).performClick();
        // Row 3 is member 8005.
        assertEquals(8005, next(members, MemberDetailActivity.class).getIntExtra("memberId", 0));

        members.findViewById(R.id.btn_add).performClick();
        Intent addIntent = next(members, AddMemberActivity.class);
        AddMemberActivity add = open(AddMemberActivity.class, addIntent);
        type(add, R.id.edt_user_name, "陈晨");
        // Position 3 is the choice that takes a free-text description.
        pick(add, R.id.lnl_grading_test, 3);
        assertEquals("其他", text(add, R.id.txt_grading_test));
        type(add, R.id.edt_grading_test_desc, "少儿拉丁四级");
        // Relation 2 is saved as COACH.
        pick(add, R.id.lnl_relation, 2);
        pick(add, R.id.lnl_country, 0);
        TextView card = add.findViewById(R.id.edt_card_no);
        // Under the resident ID layout this gives birth date 20100505, and the 17th digit, 3, is
        // odd, so male, stored as sex 1.
        card.setText("330106201005051235");
        card.requestFocus();
        add.findViewById(R.id.edt_user_name).requestFocus();
        add.findViewById(R.id.btn_submit).performClick();
        await(add::isFinishing);
        // The new member is stored with id 8007.
        JsonObject stored = find("members", "memberId", 8007);
        assertEquals("少儿拉丁四级", stored.get("grading").getAsString());
        assertEquals("COACH", stored.get("relationship").getAsString());
        assertEquals("2010-05-05", stored.get("birthdate").getAsString());
        assertEquals(1, stored.get("sex").getAsInt());

        shadowOf(members).receiveResult(addIntent, Activity.RESULT_OK, null);
        // The list reloads, and the new member sorts under C between A and E, at row 1.
        await(() -> rows.getChildCount() == 6 && "陈晨".equals(text(rows.getChildAt(1), R.id.txt_name)));
        assertEquals("C", text(rows.getChildAt(1), R.id.txt_character));
        assertEquals("陈晨", text(rows.getChildAt(1), R.id.txt_name));
        assertEquals("待审核", text(rows.getChildAt(1), R.id.txt_status));

        // a member of another country: without upload keys the photo is refused with a message
        fails("/app/activity/image/sts/load");
        AddMemberActivity foreign = open(AddMemberActivity.class, addIntent);
        type(foreign, R.id.edt_user_name, "Tom Lee");
        pick(foreign, R.id.lnl_birthday);
        pick(foreign, R.id.lnl_country, 1);
        pick(foreign, R.id.lnl_credentials, 1);
        type(foreign, R.id.edt_emergency_contact, "Ann Lee");
        type(foreign, R.id.edt_emergency_contact_mobile, "13800000008");
        // Only the path of this file is passed on in the camera answer below.
        File photo = File.createTempFile("card", ".png");
        foreign.findViewById(R.id.img_credentials).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        shadowOf(foreign).receiveResult(next(foreign, OpenCameraShootingActivity.class), 126, new Intent().putExtra("diycamerapath", photo.getPath()));
        ShadowToast.reset();
        foreign.findViewById(R.id.btn_submit).performClick();
        assertEquals("获取STS凭证失败", toast());
    }

    @Test
    public void memberNotApprovedIsResubmittedForAuditAndAPassedOneIsLocked() throws Exception {
        // An approved member's detail locks its fields.
        MemberDetailActivity passed = open(MemberDetailActivity.class, new Intent().putExtra("memberId", 8001));
        await(() -> "张伟".equals(text(passed, R.id.edt_user_name)));
        assertFalse(passed.findViewById(R.id.edt_user_name).isEnabled());
        assertEquals("三级", text(passed, R.id.txt_grading_test));

        // Member 8005 was not approved, and its audit remark shows.
        MemberDetailActivity detail = open(MemberDetailActivity.class, new Intent().putExtra("memberId", 8005));
        await(() -> "证件号码与姓名不符".equals(text(detail, R.id.txt_audit_remark)));
        assertTrue(((RadioButton) detail.findViewById(R.id.btn_woman)).isChecked());
        type(detail, R.id.edt_user_name, "王芳芳");
        pick(detail, R.id.lnl_relation, 1);
        detail.findViewById(R.id.btn_submit).performClick();
        await(detail::isFinishing);
        JsonObject stored = find("members", "memberId", 8005);
        // Resubmitting puts the member back to TO_AUDIT and drops the remark, while the sex is
        // kept.
        assertEquals("TO_AUDIT", stored.get("auditStatus").getAsString());
        assertEquals("王芳芳", stored.get("memberName").getAsString());
        assertEquals("MOTHER", stored.get("relationship").getAsString());
        assertEquals(2, stored.get("sex").getAsInt());
        assertFalse(stored.has("auditRemark"));
    }

    /**
     * Resolves one of the app's string resources, for messages the tests compare against.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
