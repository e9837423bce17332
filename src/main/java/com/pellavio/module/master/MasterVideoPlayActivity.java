/*
 * Plays one master-talk video full screen. It reads the video and talk ids from the launching
 * intent, asks the server for temporary play credentials, and hands them to the Aliyun player
 * view. initView configures the player before postVidSts runs. The success callback copies the
 * credentials into the static PlayParameter fields and builds the AliyunVidSts that starts
 * playback. Tapping the master_video_play container closes the screen with a slide-out animation,
 * and onDestroy releases the player.
 */
package com.pellavio.module.master;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.VideoPlayModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.vod.constants.PlayParameter;
import com.pellavio.vod.widget.AliyunVodPlayerView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程播放页
 */
public class MasterVideoPlayActivity extends BaseActivity {

    /**
     * Assigned in initView; clicks on this view arrive through the ButterKnife binding, not
     * through this field.
     */
    LinearLayout master_video_play;

    AliyunVodPlayerView mAliyunVodPlayerView;
    private String videoId;
    private String masterTalkId;
    /**
     * A single instance is reused, and each successful reply overwrites its fields before it is
     * passed to the player.
     */
    private AliyunVidSts mVidSts = new AliyunVidSts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_video_play);
        // Binding attaches the close-on-tap listener to master_video_play, so it must follow
        // setContentView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Both ids are sent unchanged in the play request, and videoId is also the vid handed to
        // the player.
        videoId = getIntent().getStringExtra("videoId");
        masterTalkId = getIntent().getStringExtra("masterTalkId");
        mAliyunVodPlayerView = findViewById(R.id.video_view);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setCirclePlay(true);
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);
        master_video_play = findViewById(R.id.master_video_play);
        // onResume is called here before any source is set, and called again once credentials
        // arrive.
        mAliyunVodPlayerView.onResume();
        postVidSts();
    }

    @OnClick({R.id.master_video_play})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.master_video_play:
                finish();
                break;
        }
    }

    //播放课程
    public void postVidSts() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("masterTalkId", masterTalkId);
        String json = mGson.toJson(params);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/master/talk/play/video", json, mActivity, new IOkCallback<VideoPlayModel>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(VideoPlayModel data, Call call, Response response) {
                // A null payload is ignored, so the player stays without a source.
                if (data != null) {
                    // These are static fields, so the latest credentials outlive this activity
                    // instance.
                    PlayParameter.PLAY_PARAM_VID = videoId;
                    PlayParameter.PLAY_PARAM_AK_ID = data.getAccessKeyId();
                    PlayParameter.PLAY_PARAM_AK_SECRE = data.getAccessKeySecret();
                    PlayParameter.PLAY_PARAM_SCU_TOKEN = data.getSecurityToken();
                    PlayParameter.PLAY_PARAM_TYPE = "video";
                    mVidSts.setVid(videoId);
                    mVidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
                    mVidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
                    mVidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
                    mVidSts.setTitle("999");
                    mVidSts.setQuality("HD");
                    // The view is null once onDestroy has run, so a reply arriving after that
                    // skips the player.
                    if (mAliyunVodPlayerView != null) {
                        mAliyunVodPlayerView.setVidSts(mVidSts);
                        mAliyunVodPlayerView.onResume();
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player and nulling the field also makes a late success callback skip
        // playback.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out animation, given as both enter and exit,
        // applies to this close.
        overridePendingTransition(R.anim.translate_out_buttom, R.anim.translate_out_buttom);
    }
}
