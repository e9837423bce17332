/*
 * Plays one on-demand video, named by the "videoId" intent extra, with collect, share and comment
 * actions beside it. onCreate wires the buttons and calls postVidSts. Its response fills the
 * title, dancer, share count and collect icon, copies the playback credentials into PlayParameter
 * and mVidSts, hands them to the player view, and then reports a browse. vidModel stays null until
 * that response arrives, and collect and share also need a logged-in user, otherwise they open
 * LoginActivity. The player view follows the activity's resume, stop and destroy, and is nulled on
 * destroy; the callbacks check for that before touching it.
 */
package com.pellavio.module.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.VideoPlayModel;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.Utils;
import com.pellavio.vod.constants.PlayParameter;
import com.pellavio.vod.widget.AliyunVodPlayerView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 点播视频播放页：播放、收藏、分享、评论
 */
public class AliyunPlayerSkinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and nulled in onDestroy. The network callbacks test it for null, so a
     * response that lands after destroy does nothing.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;
    private ImageView imgCollect;
    private TextView txtShareNum;
    private String videoId;
    /**
     * The last successful play response. The click handlers read its VideoVo and update that
     * object in place.
     */
    private VideoPlayModel vidModel;
    private LikePresenter likePresenter;
    /**
     * Filled by postVidSts and then handed to the player.
     */
    private AliyunVidSts mVidSts = new AliyunVidSts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_player_skin);
        likePresenter = new LikePresenter(mActivity);
        // Null when the extra is absent. It is sent as is in both requests below.
        videoId = getIntent().getStringExtra("videoId");

        mAliyunVodPlayerView = findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);
        imgCollect = findViewById(R.id.img_collect);
        txtShareNum = findViewById(R.id.txt_share_num);
        // All four buttons share this activity's onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.layout_title_left, R.id.layout_collect_btn, R.id.layout_share_btn, R.id.layout_comment_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        // Starts loading at once. Until the response arrives, vidModel is null.
        postVidSts();
    }

    //获取视频播放凭证并播放
    public void postVidSts() {
        // Dismissed in the callback's onFinish.
        showLoadingDialog();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("videoId", videoId);
        // The body is the JSON of a one-entry map, for example {"videoId":"abc"} for the id "abc".
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/video/play/video", json, mActivity, new IOkCallback<VideoPlayModel>() {
            @Override
            public void onSuccess(VideoPlayModel data, Call call, Response response) {
                // Returns without touching the player when the body or its VideoVo is missing, or
                // when the view has already been destroyed.
                if (data == null || data.getVideoVo() == null || mAliyunVodPlayerView == null) {
                    return;
                }
                vidModel = data;
                VideoPlayModel.VideoVo video = data.getVideoVo();
                ((TextView) findViewById(R.id.title_name)).setText(video.getVideoSlogan());
                ((TextView) findViewById(R.id.txt_video_dancer)).setText(video.getDancer());
                txtShareNum.setText(video.getShareCount() + "");
                // The icon mirrors the server's praised flag. Only the exact string "YES" counts
                // as collected, so null or any other value shows the empty icon.
                imgCollect.setImageResource("YES".equals(video.getPraised()) ? R.drawable.ic_v_praise_end : R.drawable.ic_v_praise);

                // The credentials go into the static PlayParameter fields as well as mVidSts, so
                // any reader of PlayParameter sees the values of the last video loaded here.
                PlayParameter.PLAY_PARAM_VID = videoId;
                PlayParameter.PLAY_PARAM_AK_ID = data.getAccessKeyId();
                PlayParameter.PLAY_PARAM_AK_SECRE = data.getAccessKeySecret();
                PlayParameter.PLAY_PARAM_SCU_TOKEN = data.getSecurityToken();
                PlayParameter.PLAY_PARAM_TYPE = "video";
                mVidSts.setVid(videoId);
                mVidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
                mVidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
                mVidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
                mVidSts.setTitle(video.getVideoSlogan());
                // mVidSts is handed over only after every field is set, so the player gets the
                // complete credentials in one call.
                mAliyunVodPlayerView.setVidSts(mVidSts);
                // A browse is recorded only after a successful load.
                setVideoBrowse();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.showErrorTipView(0, 0, "视频加载失败");
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    //视频浏览记录
    private void setVideoBrowse() {
        // The body holds source "video", the video id, and the device's Android id under "imei".
        // The shared iOkCallback ignores the reply.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("source", "video");
        params.put("videoId", videoId);
        params.put("imei", Utils.getAndroidId(mContext));
        OkGoUtil.getInstance().post("https://media.example/app/video/or/audio/browse", mGson.toJson(params), mActivity, iOkCallback);
    }

    @Override
    public void onClick(View v) {
        // Back works at once. Every other button needs vidModel, so taps made before the play
        // response are dropped.
        if (v.getId() == R.id.layout_title_left) {
            finish();
            return;
        }
        if (vidModel == null) {
            return;
        }
        final VideoPlayModel.VideoVo video = vidModel.getVideoVo();
        switch (v.getId()) {
            case R.id.layout_comment_btn:
                Intent intent = new Intent(mContext, VideoCommentActivity.class);
                intent.putExtra("videoId", videoId);
                // The count travels as a String extra, so 12 becomes "12".
                intent.putExtra("commentCount", video.getCommentCount() + "");
                startActivity(intent);
                break;
            case R.id.layout_collect_btn:
                if (!App.getUserModel().isLoginStatus()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Captured before the request so that success flips from the state the tap saw.
                // "YES" sends cancelPraise and becomes "NO"; anything else sends praise and
                // becomes "YES".
                final boolean collected = "YES".equals(video.getPraised());
                IOkCallback callback = new IOkCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // The flag and icon change only on success. On error nothing changes, and
                        // the icon keeps the last known state.
                        video.setPraised(collected ? "NO" : "YES");
                        imgCollect.setImageResource(collected ? R.drawable.ic_v_praise : R.drawable.ic_v_praise_end);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                if (collected) {
                    likePresenter.cancelPraise("video", videoId, callback);
                } else {
                    likePresenter.praise("video", videoId, callback);
                }
                break;
            case R.id.layout_share_btn:
                if (!App.getUserModel().isLoginStatus()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                showShare(video);
                break;
        }
    }

    /**
     * Builds a share of the slogan and cover image that points at the download page, and counts
     * the share when it completes.
     */
    private void showShare(final VideoPlayModel.VideoVo video) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(video.getVideoSlogan());
        oks.setTitleUrl("https://media.example/download.html");
        oks.setText(video.getVideoSlogan());
        oks.setImageUrl(video.getImageUrl());
        oks.setUrl("https://media.example/download.html");
        oks.setSiteUrl("https://media.example/download.html");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A completed share is reported with the platform's name, and the local count goes
                // up by one at once, so 4 shows 5. The report's reply is not awaited.
                likePresenter.share("video", videoId, platform.getName(), iOkCallback);
                video.setShareCount(video.getShareCount() + 1);
                txtShareNum.setText(video.getShareCount() + "");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showToast(mContext, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showToast(mContext, "分享取消");
            }
        });
        oks.show(mContext);
    }

    /**
     * A shared no-op callback for requests whose reply is not used: the browse and share reports.
     */
    IOkCallback iOkCallback = new IOkCallback() {
        @Override
        public void onSuccess(Object obj, Call call, Response response) {
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
        }

        @Override
        public void onFinish() {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            // Each lifecycle step is forwarded to the player view, guarded because onDestroy may
            // already have cleared it.
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy and then nulled. Any later callback becomes
        // a no-op through the null checks.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }
}
