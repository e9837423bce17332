/*
 * Drives the live player screen under Robolectric against a local test server, together with the
 * payment SDK's Billing switch, the Player singleton and a Viewer that joins the same chat group
 * as a second participant. Each test starts the screen through open, which keeps its controller.
 * tearDown then resets Billing, idles the looper, destroys the screen and stops the server, in
 * that order. waitFor alternates sleeps with looper idles, so that both server replies and the
 * main-thread callbacks they post get to run. Helpers read the chat list's data, type and send a
 * line, detect playback from a 暂停 label inside the player view, and open the buy popup.
 */
package com.pellavio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.Billing;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.CommentsModel;
import com.pellavio.model.MusicModel;
import com.pellavio.model.UserModel;
import com.pellavio.module.activity.PaySuccessedActivity;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.video.live.AliyunLivePlayerActivity;
import com.pellavio.player.Player;
import com.pellavio.server.Server;
import com.tencent.imsdk.Viewer;

import java.util.List;
import java.util.function.BooleanSupplier;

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

/** The live show (E40-E43, X2, X3, E70): player, tabs, chat through the audit and the IM stand-in, the members-only price. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private Server server;
    /**
     * Kept so that tearDown can destroy the screen; it stays null in a test that never opens one.
     */
    private ActivityController<AliyunLivePlayerActivity> screen;
    private AliyunLivePlayerActivity live;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Billing's paid flag is static, so it is cleared after every test; otherwise a paying
        // test would make later tests' payments succeed.
        Billing.setPaid(false);
        ShadowLooper.idleMainLooper(); // lets ButterKnife's click debounce end
        // The screen is destroyed before the server is stopped.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        Host.stop(server);
    }

    /** A logged-in user whose IM signature is still to be fetched. */
    private JsonObject logIn() {
        // The record goes into the server's users with an empty userSig and is copied into App
        // through Gson, so the app's user has no signature until the screen fetches one. The
        // returned object is the server's record, which later server writes (userSig, vipEndDate)
        // change in place.
        JsonObject u = new JsonObject();
        u.addProperty("id", "1");
        u.addProperty("userId", "u1001");
        u.addProperty("userName", "小明");
        u.addProperty("token", "tk-live");
        u.addProperty("userSig", "");
        server.db.getAsJsonArray("users").add(u);
        UserModel m = App.getmGson().fromJson(u, UserModel.class);
        m.setLoginStatus(true);
        App.setUserModel(m);
        return u;
    }

    private void open(String liveId) {
        // Opens the screen with the extras it reads: the live id as videoId, and playType set to
        // live.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AliyunLivePlayerActivity.class)
                .putExtra("videoId", liveId).putExtra("playType", "live");
        screen = Robolectric.buildActivity(AliyunLivePlayerActivity.class, i).setup().visible();
        live = screen.get();
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Tries up to 200 rounds of 20 ms, about 4 s; the final assert fails the test if the
        // condition still doesn't hold.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ok.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return live.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Whether the player view shows a playing stream (its play/pause button reads 暂停). */
    private boolean playing() {
        return has(view(R.id.video_view), "暂停");
    }

    /**
     * A depth-first search through every nested ViewGroup for any TextView whose text matches
     * exactly.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private List<CommentsModel> lines() {
        // The chat list's adapter is a BaseQuickAdapter; its data list holds the lines shown, in
        // order.
        return ((BaseQuickAdapter<CommentsModel, ?>) ((RecyclerView) view(R.id.recycler_view_comment)).getAdapter()).getData();
    }

    private void say(String text) {
        ((EditText) view(R.id.edit_content)).setText(text);
        view(R.id.txt_commit_btn).performClick();
    }

    private PopupWindow buyPopup() throws InterruptedException {
        // The price label is waited for before clicking; the latest popup after the click is then
        // the buy popup.
        waitFor(() -> text(R.id.play_text).contains("¥98.0"));
        view(R.id.play_text).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void freeLivePlaysWithNoticeAndChatsThroughAuditAndIm() throws Exception {
        MusicModel music = new MusicModel();
        music.setAudioPath(server.url + "/files/audio/3001.wav");
        // Music that is already playing must be stopped by the screen once the stream plays.
        Player.getInstance().play(music);
        assertTrue(Player.getInstance().isPlaying());
        JsonObject user = logIn();

        open("2001");
        waitFor(this::playing);
        assertFalse(Player.getInstance().isPlaying());
        assertEquals(View.GONE, view(R.id.layout_member_live).getVisibility());
        TabLayout tabs = view(R.id.tab_layout);
        assertEquals("互动", tabs.getTabAt(0).getText());
        assertEquals("公告", tabs.getTabAt(1).getText());
        // The notice view exists only after its tab's page has been built, so the test waits for
        // it before reading.
        waitFor(() -> view(R.id.txt_notice) != null);
        assertEquals("直播时间：每晚19:30—21:30。请文明聊天。", text(R.id.txt_notice));
        waitFor(() -> text(R.id.auto_text).contains("决赛第二轮20:00开始"));
        assertFalse(text(R.id.auto_text).contains("预赛成绩已公布"));

        // IM login fails without a signature, so the screen fetches one (X3) and logs in again
        waitFor(() -> !App.getUserModel().getUserSig().isEmpty());
        assertEquals(user.get("userSig").getAsString(), App.getUserModel().getUserSig());
        // The second participant joins the live's group; idling lets the join finish before any
        // line is sent.
        Viewer other = new Viewer("u2002", "@TGS#live2001");
        ShadowLooper.idleMainLooper();

        // A sent line passes the server's audit and reaches the group as text@&$name, which the
        // receiving side splits into content and name; the box is cleared once the line is sent.
        say("大家好");
        waitFor(() -> other.got.contains("大家好@&$小明"));
        assertEquals("", text(R.id.edit_content));
        other.say("欢迎@&$小红");
        waitFor(() -> lines().size() == 2);
        assertEquals("小明", lines().get(0).getUserName());
        assertTrue(lines().get(0).isSendBySelf());
        assertEquals("欢迎", lines().get(1).getContent());
        assertEquals("小红", lines().get(1).getUserName());
        RecyclerView list = view(R.id.recycler_view_comment);
        // The list is measured and laid out by hand at 720×400 so that its view holders exist for
        // the colour check.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // The two lines sit at adapter positions 1 and 2, one past their data indexes. The own
        // line's name takes the accent colour and the other's name takes the dark purple.
        int own = nameColour(list, 1, "小明：大家好"), others = nameColour(list, 2, "小红：欢迎");
        assertEquals(live.getResources().getColor(R.color.colorAccent), own);
        assertEquals(live.getResources().getColor(R.color.text_purple_dark), others);

        // a line that arrives while the list is scrolled up shows the "new message" pill, which scrolls down
        for (int i = 0; i < 20; i++) {
            other.say("第" + i + "条@&$小红");
        }
        waitFor(() -> lines().size() == 22);
        // After scrolling to the top and laying out again, the next line arrives while the list is
        // away from its bottom.
        list.scrollToPosition(0);
        list.layout(0, 0, 720, 400);
        other.say("还有一条@&$小红");
        waitFor(() -> view(R.id.txt_has_new_msg).getVisibility() == View.VISIBLE);
        view(R.id.txt_has_new_msg).performClick();
        assertEquals(View.GONE, view(R.id.txt_has_new_msg).getVisibility());

        // like and unlike (E18, E19), share (E20)
        JsonObject room = server.db.getAsJsonArray("lives").get(0).getAsJsonObject();
        view(R.id.layout_like_btn).performClick();
        // A like raises the count from 12 to 13 and adds the user to praisedBy; a second click
        // undoes both.
        waitFor(() -> text(R.id.txt_like_num_play).equals("13"));
        assertTrue(room.getAsJsonArray("praisedBy").contains(user.get("userId")));
        view(R.id.layout_like_btn).performClick();
        waitFor(() -> text(R.id.txt_like_num_play).equals("12"));
        assertFalse(room.getAsJsonArray("praisedBy").contains(user.get("userId")));
        view(R.id.layout_share_btn).performClick();
        // Share opens a chooser, and the server's shareCount goes to 4, which the label then
        // shows.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(live).getNextStartedActivity().getAction());
        waitFor(() -> text(R.id.txt_share_num_play).equals("4"));
        assertEquals(4, room.get("shareCount").getAsInt());
    }

    private static int nameColour(RecyclerView list, int position, String line) {
        TextView row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_content);
        assertEquals(line, row.getText().toString());
        Spanned s = (Spanned) row.getText();
        // For 小红：欢迎 the full-width colon is at index 2, so spans are searched over 0..3, and the
        // first span must end at 3: only the name and the colon are coloured.
        ForegroundColorSpan[] spans = s.getSpans(0, line.indexOf('：') + 1, ForegroundColorSpan.class);
        assertEquals(line.indexOf('：') + 1, s.getSpanEnd(spans[0]));
        return spans[0].getForegroundColor();
    }

    @Test
    public void chatKeepsOutRefusedAndEmptyLines() throws Exception {
        logIn();
        open("2001");
        waitFor(() -> !App.getUserModel().getUserSig().isEmpty());
        Viewer other = new Viewer("u2002", "@TGS#live2001");

        // The audit refuses this line: a toast shows, no line is added, the text stays in the box
        // and the send button stays enabled.
        say("加微信聊");
        waitFor(() -> "评论内容不规范，本次发言未发送，请文明聊天".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lines().isEmpty());
        assertEquals("加微信聊", text(R.id.edit_content));
        assertTrue(view(R.id.txt_commit_btn).isEnabled());

        int[] audits = {0};
        // Counts audit calls. An empty line has to be dropped before any audit request, so the
        // count stays 0 and the other participant receives nothing.
        server.route("/app/live/interact/audit", call -> {
            audits[0]++;
            throw new Server.Fail("x");
        });
        say("");
        // The short wait gives any request that was made time to reach the server before the count
        // is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, audits[0]);
        assertTrue(lines().isEmpty());
        assertTrue(other.got.isEmpty());
    }

    @Test
    public void loggedOutViewerIsAskedToLogIn() throws Exception {
        // Logged out, 2002 is a members-only live: the members layer shows, and the chat box is
        // disabled with a login hint. Both chat and buy open LoginActivity for a result, buy with
        // request code 101.
        open("2002");
        waitFor(() -> view(R.id.edit_content) != null && view(R.id.layout_member_live).getVisibility() == View.VISIBLE);
        assertFalse(view(R.id.edit_content).isEnabled());
        assertEquals("请登录加入直播聊天互动~", ((EditText) view(R.id.edit_content)).getHint().toString());
        view(R.id.txt_commit_btn).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), chat.intent.getComponent().getClassName());
        buyPopup();
        ShadowActivity.IntentForResult buy = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(101, buy.requestCode);
    }

    @Test
    public void membersOnlyLiveStaysLockedWhenPaymentIsNotMade() throws Exception {
        logIn();
        open("2002");
        PopupWindow pop = buyPopup();
        assertFalse(playing());
        assertEquals("立即支付98.0元", ((TextView) pop.getContentView().findViewById(R.id.play_price_btn)).getText().toString());
        // WeChat Pay: the order is made; there is no WeChat app to pay it
        pop.getContentView().findViewById(R.id.play_price_btn).performClick();
        // The order count in the db is how the test confirms that the request reached the server.
        waitFor(() -> server.db.has("orders") && server.db.getAsJsonArray("orders").size() == 1);
        // Alipay: the payment is cancelled
        pop = buyPopup();
        ((RadioButton) pop.getContentView().findViewById(R.id.radio_alipay_play)).setChecked(true);
        pop.getContentView().findViewById(R.id.play_price_btn).performClick();
        waitFor(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ALIPAY", server.db.getAsJsonArray("orders").get(1).getAsJsonObject().get("payMode").getAsString());
        for (int i = 0; i < 2; i++) {
            assertEquals("TO_BE_PAID", server.db.getAsJsonArray("orders").get(i).getAsJsonObject().get("status").getAsString());
        }
        assertNull(shadowOf(live).getNextStartedActivity());
        assertEquals(View.VISIBLE, view(R.id.layout_member_live).getVisibility());
        assertFalse(playing());
    }

    @Test
    public void paidMembershipUnlocksTheStream() throws Exception {
        // With Billing paid, the same flow gives the server's user a vipEndDate and starts the
        // success screen for request code 105.
        Billing.setPaid(true);
        JsonObject user = logIn();
        open("2002");
        PopupWindow pop = buyPopup();
        ((RadioButton) pop.getContentView().findViewById(R.id.radio_alipay_play)).setChecked(true);
        pop.getContentView().findViewById(R.id.play_price_btn).performClick();
        waitFor(() -> shadowOf(live).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult paid = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(105, paid.requestCode);
        assertTrue(user.has("vipEndDate"));

        // The success screen gets the same intent, shows the amount 98.0 and returns RESULT_OK.
        PaySuccessedActivity done = Robolectric.buildActivity(PaySuccessedActivity.class, paid.intent).setup().get();
        assertEquals("98.0", ((TextView) done.findViewById(R.id.txt_amount)).getText().toString());
        done.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        // Feeding that result back to the live screen hides the members layer and starts the
        // stream.
        shadowOf(live).receiveResult(paid.intent, Activity.RESULT_OK, null);
        waitFor(() -> view(R.id.layout_member_live).getVisibility() == View.GONE && playing());
    }
}
