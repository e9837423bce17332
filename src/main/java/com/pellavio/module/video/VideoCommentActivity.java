/*
 * Shows the comments on one video and lets a logged-in user post, reply to, copy, delete and
 * report them. The video id and a display count come from the launching intent. onCreate requests
 * the list from the server, and showCommentList renders it through VideoCommentsAdapter. Tapping a
 * row calls back into clickComment, which opens a dialog whose actions lead to actionComment (the
 * composer popup), deleteComment or the report screen. Every successful add, reply or delete calls
 * refreshActivity, which requests the whole list again, so the screen never edits its list
 * locally.
 */
package com.pellavio.module.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.model.CommentsModel;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.ReportCommentActivity;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Must be the Context given to VideoCommentsAdapter, because the adapter casts its context to this
 * class to forward row taps.
 */
public class VideoCommentActivity extends AppCompatActivity {
    /**
     * Holds the last list returned by the server; it is null between refreshActivity and the next
     * successful load.
     */
    private List<CommentsModel> commentsModelList;
    private ClipboardManager mClipboardManager;
    /**
     * Also works as a flag: a copy action sets it, and actionComment reads and resets it to
     * prefill the next composer.
     */
    private ClipData mClipData;
    private String videoId;
    /**
     * Read once from the intent and shown as-is in the header, rather than derived from the list
     * size.
     */
    private String commentCount;

    @BindView(R.id.list_view_competition)
    ListView listViewCompetition;
    @BindView(R.id.sv_window)
    LinearLayout svWindow;
    @BindView(R.id.tv_comment_mu)
    TextView tv_comment_mu;
    @BindView(R.id.button)
    LinearLayout button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
        ButterKnife.bind(this);

        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        videoId=getIntent().getStringExtra("videoId");
        commentCount=getIntent().getStringExtra("commentCount");
        commentsModelList=new ArrayList<CommentsModel>();

        // Starts the first load; the list view stays unset until the server answers.
        getCommentList();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so this animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.translate_out_buttom, R.anim.translate_out_buttom);
    }
    @OnClick({R.id.rl_shutdown_btn, R.id.button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_shutdown_btn:
                finish();
                break;
            case R.id.button:
                // Posting requires login; a logged-out tap only opens LoginActivity.
                if(App.getUserModel().isLoginStatus()){
                    // The empty userName makes the composer's submit post a new top-level comment
                    // through submitComment.
                    actionComment("","","",false);
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    //获取评论列表
    public void getCommentList(){
        // The request body is a JSON object holding only the video id, e.g. {"videoId":"42"}.
        ArrayMap<String,Object> arrayMap=new ArrayMap<>();
        arrayMap.put("videoId",videoId);
        String jsonStr = App.getmGson().toJson(arrayMap);
        OkGoUtil.getInstance().post("https://api.video-comments.example/app/user/comment/query/comment/list", jsonStr, this, new IOkCallback<List<CommentsModel>>() {
            @Override
            public void onSuccess(List<CommentsModel> commentsModels, Call call, Response response) {
                // The server's list replaces the field wholesale, and the adapter is rebuilt from
                // it.
                commentsModelList = commentsModels;
                showCommentList();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    //评论列表渲染
    private void showCommentList() {
        // A null or empty list hides the ListView and shows the header without a count.
        if (commentsModelList != null && commentsModelList.size()>0) {
            listViewCompetition.setVisibility(View.VISIBLE);
            tv_comment_mu.setText("评论"+commentCount);
            // A new adapter is built on every render, so each reload resets any reply expand or
            // collapse state.
            VideoCommentsAdapter commentsAdapter =new VideoCommentsAdapter(commentsModelList,this);
            listViewCompetition.setAdapter(commentsAdapter);

        } else {
            listViewCompetition.setVisibility(View.GONE);
            tv_comment_mu.setText("评论");
        }
    }

    //点击评论调用
    public void clickComment(String userId, final String content, final String commentId, final String replyId, final String userName, final boolean isComment){
        // Any tap on a comment while logged out goes to login instead of opening the dialog.
        if(!App.getUserModel().isLoginStatus()){
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_comment, null);
        final Dialog aDialog = builder.create();
        // The content view is set on the window after show() because AlertDialog installs its own
        // layout when first shown, which would replace a view set earlier.
        aDialog.show();
        aDialog.getWindow().setContentView(view);

        LinearLayout myCommentLayout = view.findViewById(R.id.my_comment);
        LinearLayout othersCommentLayout = view.findViewById(R.id.he_comment);

        // Ownership is decided by comparing the logged-in user's id string with the author's id.
        // Own items offer copy and delete; other users' items offer reply, copy and report.
        if(App.getUserModel().getUserId().equals(userId)){//如果是自己的评论或回复
            myCommentLayout.setVisibility(View.VISIBLE);
            othersCommentLayout.setVisibility(View.GONE);
            TextView txtCopyComment = view.findViewById(R.id.txt_copy_comment);
            TextView txtDeleteComment = view.findViewById(R.id.txt_delete_comment);

            //复制文本到剪切板
            txtCopyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting mClipData here also arms the prefill in the next actionComment call.
                    mClipData = ClipData.newPlainText("Simple test", content);
                    mClipboardManager.setPrimaryClip(mClipData);
                    Toast.makeText(getApplicationContext(), "文本已经复制成功！", Toast.LENGTH_SHORT).show();
                    aDialog.dismiss();
                }
            });

            //删除评论或回复
            txtDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comments are deleted by commentId and replies by replyId, and deleteComment
                    // picks the endpoint from the same flag.
                    if(isComment){
                        deleteComment(commentId,isComment);
                    }else{
                        deleteComment(replyId,isComment);
                    }
                    aDialog.dismiss();
                }
            });
        }else{//不是自己的评论或回复
            myCommentLayout.setVisibility(View.GONE);
            othersCommentLayout.setVisibility(View.VISIBLE);

            TextView txtReplyComment = view.findViewById(R.id.txt_reply_comment);
            //回复评论或回复
            txtReplyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reply to a comment is sent with an empty relId, while a reply to a reply
                    // carries that reply's id as relId. Both go through addReplyComment with the
                    // parent commentId.
                    if(isComment){//是否是评论
                        actionComment(userName,commentId,"",isComment);
                    }else{//是回复
                        actionComment(userName,commentId,replyId,isComment);
                    }
                    aDialog.dismiss();
                }
            });

            TextView txtCopyCommentTO = view.findViewById(R.id.txt_copy_comment_to);
            //复制文本到剪切板
            txtCopyCommentTO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipData = ClipData.newPlainText("Simple test", content);
                    mClipboardManager.setPrimaryClip(mClipData);
                    Toast.makeText(getApplicationContext(), "文本已经复制成功！", Toast.LENGTH_SHORT).show();
                    aDialog.dismiss();
                }
            });

            TextView txt_to_report_comment = view.findViewById(R.id.txt_to_report_comment);
            // The adapter passes an empty replyId for top-level comments, so only replies show the
            // report action.
            if(replyId.equals("")){
                txt_to_report_comment.setVisibility(View.GONE);
            }else{
                txt_to_report_comment.setVisibility(View.VISIBLE);
            }
            //举报评论
            txt_to_report_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before ReportCommentActivity starts. Both ids are
                    // passed, and replyId is non-empty whenever this action is visible.
                    aDialog.dismiss();
                    Intent intent = new Intent(VideoCommentActivity.this, ReportCommentActivity.class);
                    intent.putExtra("replyId",replyId);
                    intent.putExtra("commentId",commentId);
                    startActivity(intent);
                }
            });
        }

    }

    //评论和回复发布
    @SuppressLint("WrongConstant")
    public void actionComment(final String userName, final String commentId, final String relId, final boolean isComment) {
        View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_comment_pop, null);
        FrameLayout layout_pop_bg = popView.findViewById(R.id.layout_pop_bg);
        final EditText et_edit_content = popView.findViewById(R.id.et_edit_content);
        TextView txt_submit= popView.findViewById(R.id.txt_submit);

        // The final true makes the popup focusable so its EditText can take keyboard input. It is
        // anchored at the bottom of svWindow further down.
        final PopupWindow popupWindowComment=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // ADJUST_RESIZE lets the popup move up with the soft keyboard instead of being covered by
        // it.
        popupWindowComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindowComment.setFocusable(true);
        popupWindowComment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent))) ;  //要为popWindow设置一个背景才有效

        // userName decides both the hint and, on submit, which request is sent. The compose button
        // passes an empty userName, and a reply passes the author's name.
        if(!userName.equals("")){
            et_edit_content.setHint("回复："+userName);
        }else{
            et_edit_content.setHint("来了，就留下点什么呗~");
        }
        // Pastes the current primary clip's text, which may differ from what was copied here; a
        // cleared or non-text clip pastes nothing. The flag is then cleared, so only the first
        // composer after a copy is prefilled.
        if(mClipData!=null) {
            mClipData = mClipboardManager.getPrimaryClip();
            if (mClipData != null && mClipData.getItemAt(0).getText() != null) {
                et_edit_content.setText(mClipData.getItemAt(0).getText().toString());
            }
            mClipData = null;
        }
        // Installed after any prefill, so text already placed from the clipboard is not run
        // through this filter.
        et_edit_content.setFilters(new InputFilter[]{ inputFilter });
        // Tapping layout_pop_bg closes the popup without sending anything.
        layout_pop_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowComment.dismiss();
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected, and the popup then stays open;
                // whitespace-only text is sent.
                if(et_edit_content.getText().toString().equals("")){
                    ToastUtil.showToast(getApplicationContext(),"评论不能为空");
                    return;
                }else{
                    if(userName.equals("")){
                        submitComment("video",et_edit_content.getText().toString());
                    }else{
                        addReplyComment(commentId,et_edit_content.getText().toString(),relId);
                    }
                }
                // The popup closes as soon as the request is issued, before the server answers;
                // the list refreshes only on success.
                popupWindowComment.dismiss();
            }
        });

        popupWindowComment.showAtLocation(svWindow, Gravity.BOTTOM, 0, 0);

        // Focus is requested first so the toggled soft keyboard attaches to the edit field.
        et_edit_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, which opens it here when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //禁止输入emoji表情符号
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]"
                + "|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match runs over the whole source. Returning "" discards the entire inserted
            // chunk, so a paste with a single match drops all of its text, while returning null
            // keeps the insertion unchanged.
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                ToastUtil.showToast(getApplicationContext(), "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    //评论视频
    public void submitComment(String commentType,String content){
        ArrayMap<String,Object> arrayMap=new ArrayMap<>();
        arrayMap.put("commentType",commentType);
        arrayMap.put("relId",videoId);
        arrayMap.put("content",content);

        String jsonStr = App.getmGson().toJson(arrayMap);
        OkGoUtil.getInstance().post("https://api.video-comments.example/app/user/comment/add", jsonStr, this, new IOkCallback<JsonElement>(){

            @Override
            public void onSuccess(JsonElement jsonElement, Call call, Response response) {
                refreshActivity();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //回复视频评论
    public void addReplyComment(String commentId,String replyContent,String relId){
        ArrayMap<String,Object> arrayMap=new ArrayMap<>();
        arrayMap.put("commentId",commentId);
        arrayMap.put("replyContent",replyContent);
        arrayMap.put("relId",relId);

        String jsonStr = App.getmGson().toJson(arrayMap);
        OkGoUtil.getInstance().post("https://api.video-comments.example/app/user/comment/reply/add", jsonStr, this, new IOkCallback<JsonElement>(){
            @Override
            public void onSuccess(JsonElement jsonElement, Call call, Response response) {
                refreshActivity();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //删除评论和回复
    public void deleteComment( String id,boolean isComment){
        // id is a commentId when isComment is true and a replyId otherwise; both the JSON key and
        // the endpoint follow the flag.
        ArrayMap<String,Object> arrayMap=new ArrayMap<>();
        String url="";
        if(isComment){
            arrayMap.put("commentId",id);
            url="https://api.video-comments.example/app/user/comment/delete";
        }else{
            arrayMap.put("replyId",id);
            url="https://api.video-comments.example/app/user/comment/reply/delete";
        }
        String jsonStr = App.getmGson().toJson(arrayMap);
        // On success the whole list reloads; a failure leaves the list unchanged.
        OkGoUtil.getInstance().post(url, jsonStr, this, new IOkCallback<JsonElement>(){
            @Override
            public void onSuccess(JsonElement jsonElement, Call call, Response response) {
                refreshActivity();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Clears the list before reloading. The ListView keeps its current adapter until the new list
     * arrives.
     */
    private void refreshActivity(){
        commentsModelList = null;
        getCommentList();
    }
}
