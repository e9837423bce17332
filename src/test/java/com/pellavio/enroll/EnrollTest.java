/*
 * Drives the event-entry and payment screens end to end under Robolectric, against an in-process
 * backend started for each test. Each test seeds the backend's JSON tables (server.db) or reads
 * them back to check what the screens sent. setUp logs in the seeded user and gives it
 * representative 2 for event 101, and group() and the group list pass that on as the representId
 * extra. A screen started by another is taken with next(), then either opened from its intent or
 * answered with receiveResult, so each step of a flow is advanced by hand. fails() turns one
 * backend path into an error, and tearDown clears the static paid flags of Billing and DropIn.
 */
package com.pellavio.enroll;

import static com.pellavio.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.Billing;
import com.braintreepayments.api.dropin.DropIn;
import com.braintreepayments.api.dropin.DropInActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.event.EventTest;
import com.pellavio.model.UserModel;
import com.pellavio.module.activity.ActivityGroupListActivity;
import com.pellavio.module.activity.ConfirmBusinessActivity;
import com.pellavio.module.activity.GroupDetailActivity;
import com.pellavio.module.activity.MyEventsActivity;
import com.pellavio.module.activity.PaySuccessedActivity;
import com.pellavio.module.activity.SelectPlayerActivity;
import com.pellavio.module.activity.ToPayActivity;
import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.server.Server;
import com.pellavio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Groups of an event, entering players, my events and payment (E61-E63, E67-E71). */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest {

    /**
     * Backend for the current test; a new one is started in setUp and stopped in tearDown.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // the seed's user u9001 (owner of the seed's members) logged in, with a representative for event 101 (open for entry)
        server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "tk-enroll");
        // The user model carries the same token just written to the seeded user row, so the app's
        // requests carry a token the backend has on file for u9001.
        UserModel user = new UserModel();
        user.setUserId("u9001");
        user.setToken("tk-enroll");
        user.setLoginStatus(true);
        App.setUserModel(user);
        // Representative 2 ties the user to event 101; the group screens receive it as
        // representId, and the to-pay records built in twoRecordsToPay carry the same id.
        server.db.getAsJsonArray("represents").add(json("{representId: 2, activityId: 101, userId: 'u9001', representType: 'PERSON', representName: '林舒雅'}"));
    }

    @After
    public void tearDown() {
        // Billing and DropIn keep their paid flag statically, so it is reset here; otherwise a
        // test that set it to paid would make the next test's payment succeed.
        Billing.setPaid(false);
        DropIn.setPaid(false);
        Host.stop(server);
    }

    /**
     * JsonParser.parseString is lenient, so the literals here can use unquoted keys and single
     * quotes; it throws if s is not a JSON object.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity to resumed and visible() attaches its window, so its views
        // can be clicked and laid out at once.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static IntentForResult next(Activity a, Class<?> expected) {
        // Consumes the next startActivityForResult of a; this throws NullPointerException when
        // none was started and fails the assertion when it targets another class. The request is
        // returned so its intent can be used to answer it later.
        IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(expected.getName(), i.intent.getComponent().getClassName());
        return i;
    }

    private static String text(View v, int id) {
        // Throws ClassCastException when id is not a TextView, and NullPointerException when v has
        // no view with that id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so ids inside fragments and dialogs-free content are
        // found as well as the activity's own layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static int rows(View list) {
        // Counts adapter items rather than laid-out children; it is 0 until the screen has set an
        // adapter, so await can poll it before the first load.
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** The first shown row of the list whose txtId reads text. */
    private static View row(RecyclerView list, int txtId, String text) {
        // Forces a layout into a 1080 by 5000 pixel box so rows exist as child views though no
        // frame has been drawn; rows past that height are not searched and end in the
        // AssertionError.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), txtId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps row i of the open filter popup. */
    private static void filter(int i) {
        // Takes the last popup window the application shadow recorded, so this must run right
        // after the filter label was tapped.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_filter);
        // Builds the row through the adapter and clicks that view, so it depends on the adapter
        // setting the row's click listener in getView.
        list.getAdapter().getView(i, null, list).performClick();
    }

    private void fails(String path) {
        // From now on every call to path ends in Server.Fail, which the screen under test receives
        // as a failed request.
        server.route(path, call -> {
            throw new Server.Fail("x");
        });
    }

    private static String toast() {
        // Runs the toasts already posted to the main looper first, so the latest toast is the one
        // this step caused.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private String status(int enrollRecordId) {
        // Linear search over the enrolls table that returns the first match's status, or null when
        // no record has that id.
        for (JsonElement e : server.db.getAsJsonArray("enrolls")) {
            if (e.getAsJsonObject().get("enrollRecordId").getAsInt() == enrollRecordId) {
                return e.getAsJsonObject().get("enrollStatus").getAsString();
            }
        }
        return null;
    }

    /** Opens the group (as the group list does) and loads it. */
    private GroupDetailActivity group(int groupId, String name) throws InterruptedException {
        // These are the same extras the group list puts on its intent, as
        // groupListSearchesFiltersByDanceFormAndOpensGroup checks.
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("groupId", groupId).putExtra("representId", 2));
        // The group name is filled in only after the detail has loaded, so it marks the end of the
        // load.
        await(() -> name.equals(text(detail, R.id.txt_group_name)));
        return detail;
    }

    /** Checks the members of the names in the select-player screen and confirms. */
    private static void choose(SelectPlayerActivity select, String... names) {
        for (String name : names) {
            // The tap goes to lnl_member inside the row, the view that takes the selection.
            row(select.findViewById(R.id.recycler), R.id.txt_name, name).findViewById(R.id.lnl_member).performClick();
        }
        select.findViewById(R.id.txt_confirm).performClick();
        ShadowLooper.idleMainLooper(); // ends ButterKnife's click debounce, as the next frame does
    }

    @Test
    public void groupListSearchesFiltersByDanceFormAndOpensGroup() throws Exception {
        // Event 101 has three groups; rows are looked up by title, so their order does not matter.
        ActivityGroupListActivity list = open(ActivityGroupListActivity.class, new Intent().putExtra("activityId", 101).putExtra("representId", 2));
        RecyclerView groups = list.findViewById(R.id.recycler_view_activity);
        await(() -> rows(groups) == 3);
        View open = row(groups, R.id.txt_title, "拉丁舞集体舞");
        assertEquals("无限制", text(open, R.id.txt_age));
        assertEquals("拉丁舞", text(open, R.id.txt_dance_form));
        assertEquals("18岁", text(row(groups, R.id.txt_title, "少儿拉丁舞双人"), R.id.txt_age));

        ((TextView) list.findViewById(R.id.edit_search)).setText("单人");
        // The search runs with the typed text and one group matches it.
        list.findViewById(R.id.btn_search).performClick();
        await(() -> rows(groups) == 1);
        assertEquals("女", text(row(groups, R.id.txt_title, "少年女子单人摩登舞"), R.id.txt_sex));

        ((TextView) list.findViewById(R.id.edit_search)).setText("");
        // The search box is emptied first, so the dance-type filter runs alone and yields two
        // groups instead of combining with the old text.
        list.findViewById(R.id.txt_dance_type).performClick();
        // Row 1 of the filter popup; the label then shows that dance form's name.
        filter(1);
        await(() -> rows(groups) == 2);
        assertEquals("拉丁舞", text(list, R.id.txt_dance_type));

        // The tap starts the detail with the row's groupId and passes the list's representId on
        // unchanged.
        row(groups, R.id.txt_title, "少儿拉丁舞双人").performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(2001, detail.getIntExtra("groupId", 0));
        assertEquals(2, detail.getIntExtra("representId", 0));
    }

    @Test
    public void groupListShowsWithoutItsDictionarySearchesAfterAnEmptyFirstPageAndStopsRefreshingOnFailure() throws Exception {
        // With the dictionary path failing, the list must still load its groups.
        fails("/app/activity/dict/load/activity/dict/lists");
        // The groups table is swapped for an empty one, so the first page comes back empty and the
        // no-data view shows; the saved table is put back before the next search.
        JsonElement all = server.db.remove("groups");
        server.db.add("groups", new JsonArray());
        ActivityGroupListActivity list = open(ActivityGroupListActivity.class, new Intent().putExtra("activityId", 101));
        await(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        server.db.add("groups", all);
        // A search after an empty first page must load again instead of treating the list as
        // finished.
        list.findViewById(R.id.btn_search).performClick();
        RecyclerView groups = list.findViewById(R.id.recycler_view_activity);
        await(() -> rows(groups) == 3);
        ((TextView) list.findViewById(R.id.edit_search)).setText("单人");
        list.findViewById(R.id.btn_search).performClick();
        await(() -> rows(groups) == 1);
        // Several loads have run by now, so a single decoration shows the divider is added once
        // and not once per load.
        assertEquals(1, groups.getItemDecorationCount());

        // From here the group list call fails; the spinner is turned on by hand so the test can
        // see the failure path turn it off.
        fails("/app/activity/group/load/group/list");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh_activity);
        swipe.setRefreshing(true);
        list.findViewById(R.id.btn_search).performClick();
        await(() -> !swipe.isRefreshing());
    }

    @Test
    public void groupDetailLoadsWithoutItsDictionaryEntersWithoutARecordIdAndWaitsForItsInfo() throws Exception {
        // The detail loads and enters players even though its dictionary request fails.
        fails("/app/activity/dict/load/activity/dict/lists");
        GroupDetailActivity detail = group(2001, "少儿拉丁舞双人");
        detail.findViewById(R.id.btn_add_player).performClick();
        ArrayList<MemberModel> chosen = new ArrayList<>();
        chosen.add(App.getmGson().fromJson(json("{memberId: 8001, memberName: '张伟'}"), MemberModel.class));
        chosen.add(App.getmGson().fromJson(json("{memberId: 8002, memberName: '李娜'}"), MemberModel.class));
        // The chosen members are returned as if the select screen had answered, without opening
        // it.
        shadowOf(detail).receiveResult(next(detail, SelectPlayerActivity.class).intent, Activity.RESULT_OK, new Intent().putExtra("selectedMember", chosen));
        // The entry call answers with no data, so the screen has no record id to hand on.
        server.route("/app/activity/group/enroll/group/player", call -> null);
        // Lets the handling of the result, posted to the main looper, finish before confirming.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.btn_comfirm).performClick();
        // Waits for the confirmation dialog; its btn_tips_negative leads to my events.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        // With no record id from the backend, my events receives -1.
        assertEquals(-1, next(detail, MyEventsActivity.class).intent.getIntExtra("enrollRecordId", 0));

        // A second detail, whose group info cannot load, is opened without a representId.
        fails("/app/activity/group/load/group/info");
        GroupDetailActivity none = open(GroupDetailActivity.class, new Intent().putExtra("groupId", 2001));
        ShadowLooper.idleMainLooper();
        none.findViewById(R.id.btn_add_player).performClick();
        assertEquals("组别数据加载失败", toast());
    }

    @Test
    public void withdrawnTabLoadsWhenReachedAndAfterItsPageWasRebuiltAndAFailedRefreshStopsTheSpinner() throws Exception {
        MyEventsActivity events = open(MyEventsActivity.class, new Intent());
        ViewPager pager = events.findViewById(R.id.event_view_page);
        // The tag format FragmentPagerAdapter gives to page 2, so the lookup finds whichever
        // instance of that fragment is current.
        String tag = "android:switcher:" + pager.getId() + ":2";
        // Two rounds: tab 2 is reached once, then again after tab 0, where page 2 lies past the
        // pager's default one-page offscreen limit and its view is torn down; the rebuilt page
        // must load its list again.
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(2, false);
            await(() -> rows(events.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view_event)) == 1);
            pager.setCurrentItem(0, false);
        }
        fails("/app/activity/enroll/load/record/list");
        // Pull-to-refresh on the first tab must stop its spinner when the record list fails.
        EventTest.refreshFails(events.getSupportFragmentManager().getFragments().get(0).getView(), R.id.swipe_refresh_event);
    }

    @Test
    public void entersTwoPassedMembersAndSeesTheRecordToPay() throws Exception {
        GroupDetailActivity detail = group(2001, "少儿拉丁舞双人");
        // The fee is charged per person.
        assertEquals("按人", text(detail, R.id.txt_entry_fee_type));
        assertEquals("￥200.0", text(detail, R.id.txt_fee));
        detail.findViewById(R.id.btn_add_player).performClick();
        IntentForResult add = next(detail, SelectPlayerActivity.class);
        SelectPlayerActivity select = open(SelectPlayerActivity.class, add.intent);
        // Four members are offered for this group.
        await(() -> rows(select.findViewById(R.id.recycler)) == 4);
        choose(select, "张伟", "李娜");
        // Confirming a valid choice finishes the select screen, whose result is then handed to the
        // detail by hand.
        assertTrue(select.isFinishing());
        shadowOf(detail).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // chosen in the list's pinyin order
        ViewGroup players = detail.findViewById(R.id.lv_player);
        assertEquals("张伟", text(players.getChildAt(1), R.id.txt_name));

        detail.findViewById(R.id.btn_comfirm).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_negative).performClick();
        IntentForResult mine = next(detail, MyEventsActivity.class);
        // The record id comes from the backend and is passed to my events so it can select that
        // record.
        assertEquals(9003, mine.intent.getIntExtra("enrollRecordId", 0));
        assertEquals("TO_BE_PAID", status(9003));

        // Opened with the record id, my events preselects it, so the total shows its fee: 2 × 200
        // = 400 CNY, with 60 USD.
        MyEventsActivity events = open(MyEventsActivity.class, mine.intent);
        View toPay = events.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(toPay.findViewById(R.id.recycler_view_event)) == 1);
        View record = row(toPay.findViewById(R.id.recycler_view_event), R.id.txt_group, "少儿拉丁舞双人");
        // The record joins its players with commas, and shows the representative's name in the
        // group-name field.
        assertEquals("李娜,张伟", text(record, R.id.txt_player));
        assertEquals("林舒雅", text(record, R.id.txt_group_name));
        assertEquals("￥400.0($60.0)", text(toPay, R.id.txt_amount));
    }

    @Test
    public void playerCountSexAndAgeRules() throws Exception {
        GroupDetailActivity pair = group(2001, "少儿拉丁舞双人");
        // Confirming with no players is refused before any request is made.
        pair.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("请选择选手", toast());
        pair.findViewById(R.id.btn_add_player).performClick();
        SelectPlayerActivity select = open(SelectPlayerActivity.class, next(pair, SelectPlayerActivity.class).intent);
        await(() -> rows(select.findViewById(R.id.recycler)) == 4);
        // The group takes exactly two players: one chosen is too few, and the two added next make
        // three, too many, because the first one stays checked.
        choose(select, "张伟");
        assertEquals("请至少选择2个选手", toast());
        choose(select, "李娜", "安琪");
        assertEquals("请最多选择2个选手", toast());

        // a women's group lists women first; a man chosen under 全部 is refused
        GroupDetailActivity women = group(2002, "少年女子单人摩登舞");
        women.findViewById(R.id.btn_add_player).performClick();
        IntentForResult add = next(women, SelectPlayerActivity.class);
        SelectPlayerActivity female = open(SelectPlayerActivity.class, add.intent);
        // Three rows first, then four after filter row 0, so the group's sex rule narrows the list
        // the screen opens with.
        await(() -> rows(female.findViewById(R.id.recycler)) == 3);
        female.findViewById(R.id.lnl_filter).performClick();
        filter(0);
        await(() -> rows(female.findViewById(R.id.recycler)) == 4);
        choose(female, "张伟");
        assertEquals("当前报名组别，只能选择女选手", toast());

        // the server holds the group's age limit (16)
        JsonObject old = json("{memberId: 8101, userId: 'u9001', memberName: '陈晨', sex: 2, nation: '中国(CN)', auditStatus: 'AUDIT_PASS'}");
        // The birth date is set relative to today, so the member stays 20 years old, over the
        // group's limit, whenever the test runs.
        old.addProperty("birthdate", LocalDate.now().minusYears(20).toString());
        server.db.getAsJsonArray("members").add(old);
        ArrayList<MemberModel> chosen = new ArrayList<>();
        chosen.add(App.getmGson().fromJson(old, MemberModel.class));
        // The over-age member comes in as a select result, so the age check exercised is the one
        // made on confirming.
        shadowOf(women).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("selectedMember", chosen));
        women.findViewById(R.id.btn_comfirm).performClick();
        await(() -> "选手年龄超过组别限制：陈晨".equals(ShadowToast.getTextOfLatestToast()));
        // The enrolls table still holds its two seeded rows, so the refused entry created no
        // record.
        assertEquals(2, server.db.getAsJsonArray("enrolls").size());
    }

    /** Records to pay: 2 members of the per-person group 2001 (2 x 200 CNY / 30 USD), one of the per-group 2002 (300 / 45). */
    private MyEventsActivity twoRecordsToPay() throws InterruptedException {
        // Both records are TO_BE_PAID for representative 2, so the to-pay tab lists them.
        server.db.getAsJsonArray("enrolls").add(json("{enrollRecordId: 9003, userId: 'u9001', groupId: 2001, representId: 2, memberIds: [8001, 8002], payAmountCny: 400, payAmountUsd: 60, enrollStatus: 'TO_BE_PAID'}"));
        server.db.getAsJsonArray("enrolls").add(json("{enrollRecordId: 9004, userId: 'u9001', groupId: 2002, representId: 2, memberIds: [8003], payAmountCny: 300, payAmountUsd: 45, enrollStatus: 'TO_BE_PAID'}"));
        // Opening with enrollRecordId 9003 preselects only that record, so the total shows its 400
        // CNY and 60 USD, not the sum of both records.
        MyEventsActivity events = open(MyEventsActivity.class, new Intent().putExtra("enrollRecordId", 9003));
        View toPay = events.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(toPay.findViewById(R.id.recycler_view_event)) == 2);
        assertEquals("￥400.0($60.0)", text(toPay, R.id.txt_amount));
        return events;
    }

    /**
     * The request that opened the confirm screen in the latest confirm() call, kept so a test can
     * hand the confirm screen's result back to the pay screen.
     */
    private IntentForResult confirmIntent;

    /** Pays in the mode: the confirm screen's pre-pay (E70) done. */
    private ConfirmBusinessActivity confirm(ToPayActivity pay, int mode) throws InterruptedException {
        // The mode button picks the payment channel before pay is tapped.
        pay.findViewById(mode).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        confirmIntent = next(pay, ConfirmBusinessActivity.class);
        ConfirmBusinessActivity confirm = open(ConfirmBusinessActivity.class, confirmIntent.intent);
        trade(confirm);
        return confirm;
    }

    private static void trade(ConfirmBusinessActivity confirm) throws InterruptedException {
        // The trade tap shows a dialog while the pre-pay call runs, so its closing means the
        // answer is in; a dialog must exist by then.
        confirm.findViewById(R.id.btn_trade).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feeTotalsPerCurrencyAndUnpaidPaymentsLeaveRecordsToPay() throws Exception {
        MyEventsActivity events = twoRecordsToPay();
        View toPay = events.getSupportFragmentManager().getFragments().get(0).getView();
        // Checking all adds the second record: 400 + 300 = 700 CNY and 60 + 45 = 105 USD.
        toPay.findViewById(R.id.btn_all_check).performClick();
        assertEquals("￥700.0($105.0)", text(toPay, R.id.txt_amount));
        toPay.findViewById(R.id.btn_pay).performClick();
        IntentForResult payIntent = next(events, ToPayActivity.class);
        // newest first
        assertEquals("9004,9003", payIntent.intent.getStringExtra("enrollRecordIds"));

        // fee plus the event's 5% service charge, in CNY for WeChat and Alipay, in USD for PayPal
        ToPayActivity pay = open(ToPayActivity.class, payIntent.intent);
        // The 5% charge on 700 CNY: 700 × 1.05 = 735.
        await(() -> "￥735.00".equals(text(pay, R.id.btn_pay)));
        ViewGroup rows = pay.findViewById(R.id.lv_pay_info);
        // Row 0 is record 9004, whose charge is 5% of 300 = 15; row 1 is 9003, with a total of 400
        // × 1.05 = 420.
        assertEquals("￥15.0", text(rows.getChildAt(0), R.id.txt_poundage));
        assertEquals("￥420.0", text(rows.getChildAt(1), R.id.txt_total_amount));
        pay.findViewById(R.id.btn_pay_paypal).performClick();
        // PayPal switches the amounts to USD: 105 × 1.05 = 110.25 in all, and 45 × 1.05 = 47.25
        // for row 0.
        assertEquals("$110.25", text(pay, R.id.btn_pay));
        assertEquals("$47.25", text(((ViewGroup) pay.findViewById(R.id.lv_pay_info)).getChildAt(0), R.id.txt_total_amount));

        // Billing's paid flag is false, so the Alipay payment ends cancelled.
        confirm(pay, R.id.btn_pay_alipay);
        await(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // WeChat's answer comes once, however often the user tapped pay
        ConfirmBusinessActivity wechat = confirm(pay, R.id.btn_pay_wechat);
        // A second trade tap on the same screen before WeChat has answered.
        trade(wechat);
        // -2 is the WeChat SDK's user-cancelled error code.
        wechatAnswers(-2);
        assertEquals("交易取消", toast());
        assertEquals(1, ShadowToast.shownToastCount());
        ShadowToast.reset();
        // DropIn's paid flag is false here, so the Drop-in answer is a cancellation.
        dropIn(confirm(pay, R.id.btn_pay_paypal));
        assertEquals("交易取消", toast());
        assertEquals("TO_BE_PAID", status(9003));
        assertEquals("TO_BE_PAID", status(9004));
        // A cancelled WeChat payment leaves the confirm screen open.
        assertTrue(!wechat.isFinishing());
        // Drains every activity the WeChat confirm screen started and checks that none is the
        // success screen.
        for (Intent i; (i = shadowOf(wechat).getNextStartedActivity()) != null; ) {
            assertTrue(!String.valueOf(i.getComponent()).contains(PaySuccessedActivity.class.getName()));
        }
    }

    @Test
    public void paidPayPalSettlesTheRecordAndShowsTheAmount() throws Exception {
        MyEventsActivity events = twoRecordsToPay();
        View toPay = events.getSupportFragmentManager().getFragments().get(0).getView();
        // Without the all-check, only the preselected 9003 is paid: 400 × 1.05 = 420 CNY.
        toPay.findViewById(R.id.btn_pay).performClick();
        IntentForResult payIntent = next(events, ToPayActivity.class);
        ToPayActivity pay = open(ToPayActivity.class, payIntent.intent);
        await(() -> "￥420.00".equals(text(pay, R.id.btn_pay)));
        // From here the Drop-in answer is a successful payment.
        DropIn.setPaid(true);
        ConfirmBusinessActivity confirm = confirm(pay, R.id.btn_pay_paypal);
        dropIn(confirm);
        // The success screen is requested only after further asynchronous work, so the test waits
        // for it.
        await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        IntentForResult success = next(confirm, PaySuccessedActivity.class);
        // Only the paid record changes status.
        assertEquals("PAYMENTED", status(9003));
        assertEquals("TO_BE_PAID", status(9004));

        PaySuccessedActivity done = open(PaySuccessedActivity.class, success.intent);
        // Shown in the currency paid: 60 × 1.05 = 63.00 USD.
        assertEquals("$63.00", text(done, R.id.txt_amount));
        done.findViewById(R.id.btn_confirm).performClick();
        // Results travel back by hand, from success to confirm, from confirm to pay and from pay
        // to my events, each with the code that screen finished with, and my events then reloads.
        shadowOf(confirm).receiveResult(success.intent, shadowOf(done).getResultCode(), null);
        assertTrue(confirm.isFinishing());
        shadowOf(pay).receiveResult(confirmIntent.intent, shadowOf(confirm).getResultCode(), null);
        shadowOf(events).receiveResult(payIntent.intent, shadowOf(pay).getResultCode(), null);
        // After the reload the settled record is gone and the per-group record is left.
        await(() -> rows(toPay.findViewById(R.id.recycler_view_event)) == 1);
        assertEquals("少年女子单人摩登舞", text(toPay, R.id.txt_group));
    }

    /** The Drop-in's answer (its stand-in: cancelled, or a nonce when a test set it to paid) handed back to the confirm screen. */
    private static void dropIn(ConfirmBusinessActivity confirm) throws InterruptedException {
        // Waits until the confirm screen has launched Drop-in for a result.
        await(() -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
        IntentForResult request = next(confirm, DropInActivity.class);
        // Drop-in sets its result during setup, and that code and intent are delivered to the
        // confirm screen as the answer to its request.
        DropInActivity drop = Robolectric.buildActivity(DropInActivity.class, request.intent).setup().get();
        shadowOf(confirm).receiveResult(request.intent, shadowOf(drop).getResultCode(), shadowOf(drop).getResultIntent());
    }

    /** WeChat's answer to a payment, handed to the app's entry activity as WeChat hands it. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Args tells MMessageActV2.send which package and activity to start and what to put in the
        // intent.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The response is written into the bundle in the form the WeChat SDK reads it back on the
        // receiving side.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the entry activity through the application; that intent is then taken from
        // the application's shadow and used to build WXPayEntryActivity, which handles the
        // response during setup.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }
}
