/*
 * Robolectric tests of the comment screen for video 5001, run against the Host server whose
 * comments table the tests seed, read and check through comments() and comment(). A test seeds
 * data and calls VideoPlayerTest.login first, then open() builds the screen so it loads that
 * state. row() lays the list out at a fixed size so each row's views exist, tapReply() clicks a
 * reply inside a row, menu() returns the dialog a tap opened, and compose() fills and submits the
 * latest popup. Changes made through the screen are checked both on the rows and in server.db.
 */
package com.pellavio.video;

import static com.pellavio.Host.await;
import static com.pellavio.video.VideoPlayerTest.login;
import static com.pellavio.video.VideoPlayerTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellavio.Host;
import com.pellavio.R;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.ReportCommentActivity;
import com.pellavio.module.video.VideoCommentActivity;
import com.pellavio.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A video's comments (VideoCommentActivity, VideoCommentsAdapter, CommentsReplyAdapter) and reporting one. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    private Server server;
    private VideoCommentActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop(server);
    }

    /** Opens the comments as the player does; seeded: 7002 by 阿杰 (no replies), then 7001 with replies 8001-8004. */
    private void open() throws Exception {
        // The count goes as a string and the header shows it after 评论, here 评论2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class)
                .putExtra("videoId", "5001").putExtra("commentCount", "2");
        screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        list = (ListView) screen.findViewById(R.id.list_view_competition);
        // The adapter is only set once the server's reply is handled.
        await(() -> list.getAdapter() != null);
    }

    /** Row i of the list as laid out on the screen. */
    private View row(int i) {
        // An exact 720 by 5000 size makes the list tall enough that every row gets a view, so
        // child i is position i; each call lays out again, so rows reflect the latest data.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list.getChildAt(i);
    }

    private void tapReply(int row, int reply) {
        ListView replies = (ListView) row(row).findViewById(R.id.list_view_replyList);
        // Passes the child view, its position and an id all equal to the reply index, as a real
        // tap would.
        replies.performItemClick(replies.getChildAt(reply), reply, reply);
    }

    private Dialog menu() {
        // The latest dialog must already be showing, so a tap that opened nothing fails here.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Types into the composer popup and submits. */
    private PopupWindow compose(String text) {
        // The latest popup is the composer opened by the button or the menu.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_edit_content)).setText(text);
        pop.getContentView().findViewById(R.id.txt_submit).performClick();
        return pop;
    }

    private JsonArray comments() {
        return server.db.getAsJsonArray("comments");
    }

    private JsonObject comment(String id) {
        // A linear scan by commentId; null when no comment has that id, which the deletion check
        // relies on.
        for (int i = 0; i < comments().size(); i++) {
            if (id.equals(comments().get(i).getAsJsonObject().get("commentId").getAsString())) {
                return comments().get(i).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listsCommentsWithThreeRepliesAndTheExpandToggle() throws Exception {
        open();
        assertEquals("评论2", ((TextView) screen.findViewById(R.id.tv_comment_mu)).getText().toString());
        assertTrue(shows(row(0), "音乐选得好"));
        // Row 0 is 7002, which has no replies, so its toggle stays hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.lin_more).getVisibility());
        ListView replies = (ListView) row(1).findViewById(R.id.list_view_replyList);
        // Comment 7001 has four replies but shows three until expanded.
        assertEquals(3, replies.getAdapter().getCount());
        assertTrue(shows(row(1), "回复@阿杰: 谢谢回复"));
        View more = row(1).findViewById(R.id.lin_more);
        more.performClick();
        assertEquals(4, replies.getAdapter().getCount());
        assertTrue(shows(more, "收起"));
        more.performClick();
        assertEquals(3, replies.getAdapter().getCount());
        assertTrue(shows(more, "展开更多评论"));
        // expanded, then bound again (scrolling, a data change): three replies and the toggle to expand
        more.performClick();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        assertEquals(3, ((ListView) row(1).findViewById(R.id.list_view_replyList)).getAdapter().getCount());
        assertTrue(shows(row(1), "展开更多评论"));
    }

    @Test
    public void replyToAUserMayHoldAPercentSign() throws Exception {
        // Puts a percent sign in the third reply of 7001, the one shown as a reply to 阿杰; the row
        // must show it as typed.
        comment("7001").getAsJsonArray("replyList").get(2).getAsJsonObject().addProperty("replyContent", "满分100%");
        open();
        assertTrue(shows(row(1), "回复@阿杰: 满分100%"));
    }

    @Test
    public void composerAfterACopyPastesNothingWhenTheClipHoldsNoText() throws Exception {
        login(server, "u1", "小明");
        open();
        row(0).findViewById(R.id.rl_comment_item).performClick();
        menu().findViewById(R.id.txt_copy_comment_to).performClick();
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newIntent("x", new Intent()));
        screen.findViewById(R.id.button).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("", ((EditText) pop.getContentView().findViewById(R.id.et_edit_content)).getText().toString());
    }

    @Test
    public void addsCommentButRefusesEmptyText() throws Exception {
        login(server, "u1", "小明");
        open();
        screen.findViewById(R.id.button).performClick();
        PopupWindow pop = compose("");
        // Empty text is refused with a toast and the popup stays open for another try.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        compose("跳得真好");
        assertFalse(pop.isShowing());
        await(() -> shows(row(0), "跳得真好"));
        // The three seeded comments plus the new one.
        assertEquals(4, comments().size());
    }

    @Test
    public void repliesToACommentAndToAReply() throws Exception {
        login(server, "u1", "小明");
        open();
        row(0).findViewById(R.id.rl_comment_item).performClick();
        Dialog d = menu();
        // Logged in as 小明 on 阿杰's comment, the menu shows the section for another user's comment
        // with report hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.he_comment).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.txt_to_report_comment).getVisibility());
        d.findViewById(R.id.txt_reply_comment).performClick();
        compose("同意");
        await(() -> comment("7002").getAsJsonArray("replyList").size() == 1);
        // A reply to the comment itself stores an empty replyUserName.
        assertEquals("", comment("7002").getAsJsonArray("replyList").get(0).getAsJsonObject().get("replyUserName").getAsString());

        await(() -> shows(row(0), "同意"));
        tapReply(1, 0);
        menu().findViewById(R.id.txt_reply_comment).performClick();
        // A new adapter shows that the list reloaded after the second reply.
        final Object before = list.getAdapter();
        compose("我也是");
        await(() -> list.getAdapter() != before);
        // The reply to the first reply is appended as the fifth, so it only shows after expanding.
        assertEquals(5, comment("7001").getAsJsonArray("replyList").size());
        row(1).findViewById(R.id.lin_more).performClick();
        assertTrue(shows(row(1), "回复@舞者小王: 我也是"));
    }

    @Test
    public void ownerDeletesOwnCommentAndReply() throws Exception {
        // Logged in as u9003 (阿杰), who wrote comment 7002 and the second reply of 7001.
        login(server, "u9003", "阿杰");
        open();
        tapReply(1, 1);
        Dialog d = menu();
        assertEquals(View.VISIBLE, d.findViewById(R.id.my_comment).getVisibility());
        d.findViewById(R.id.txt_delete_comment).performClick();
        await(() -> comment("7001").getAsJsonArray("replyList").size() == 3);
        await(() -> !shows(row(1), "步伐很稳"));

        row(0).findViewById(R.id.rl_comment_item).performClick();
        menu().findViewById(R.id.txt_delete_comment).performClick();
        await(() -> comment("7002") == null);
        // With 7002 gone, only 7001 is left in the list.
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void onlyTheOwnerMayDelete() throws Exception {
        login(server, "u1", "小明");
        open();
        // Calls the delete directly for a comment (true) and a reply (false) owned by others; each
        // must give the same toast and leave the server's data unchanged.
        screen.deleteComment("7002", true);
        screen.deleteComment("8002", false);
        await(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertEquals(3, comments().size());
        assertEquals(4, comment("7001").getAsJsonArray("replyList").size());
    }

    @Test
    public void loggedOutComposingOrTappingAsksForLogin() throws Exception {
        open();
        screen.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row(0).findViewById(R.id.rl_comment_item).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Neither tap opens the comment menu when no one is logged in.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportsAReplyWithAReason() throws Exception {
        login(server, "u1", "小明");
        open();
        tapReply(1, 1);
        menu().findViewById(R.id.txt_to_report_comment).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportCommentActivity.class.getName(), intent.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(ReportCommentActivity.class, intent).setup().get();
        // ButterKnife takes one click a frame: the looper runs between the taps
        report.findViewById(R.id.txt_submit_report).performClick();
        assertEquals("请至少选择一种类型举报", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        report.findViewById(R.id.rb_report2).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) report.findViewById(R.id.content_txt)).setText(" 恶意刷屏 ");
        // The counter counts the text as typed, spaces included: six characters out of 100.
        assertEquals("6/100", ((TextView) report.findViewById(R.id.txt_nu)).getText().toString());
        report.findViewById(R.id.txt_submit_report).performClick();
        // The screen finishes only after the server accepts the report.
        await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = server.db.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("8002", r.get("replyId").getAsString());
        assertEquals("7001", r.get("commentId").getAsString());
        assertEquals("1002", r.get("reportType").getAsString());
        // The stored reason has its outer spaces trimmed, while the counter above counted them.
        assertEquals("恶意刷屏", r.get("reportContent").getAsString());
        assertEquals("u1", r.get("userId").getAsString());
    }
}
