/*
 * Plays a local video file whose path arrives as the INTENT_VIDEO extra and offers a delete action
 * in the title bar. onCreate binds the views, turns the right title text into the delete label,
 * then starts playback through intiView. The back area ends the screen with RESULT_CANCELED and a
 * confirmed delete ends it with RESULT_OK. The file itself is never touched here, so acting on the
 * delete is left to whoever reads the result.
 */
package com.pellavio.module.master;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.laojiang.imagepickers.utils.ImagePickerFileProvider;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.view.TipsDialog;

import java.io.File;

/**
 * 视频预览
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * Intent extra key for the file path; without it videoPath is null and new File throws
     * NullPointerException in intiView.
     */
    public static final String INTENT_VIDEO = "video";

    @BindView(R.id.txt_left_tv)
    TextView txtLeftTv;
    @BindView(R.id.img_left_btn)
    ImageView imgLeftBtn;
    @BindView(R.id.layout_title_left)
    RelativeLayout layoutTitleLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.txt_right_tv)
    TextView txtRightTv;
    @BindView(R.id.layout_title_right)
    RelativeLayout layoutTitleRight;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.fs_video_show)
    VideoView fsVideoShow;

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(mActivity);

        titleName.setText("视频预览");
        videoPath = getIntent().getStringExtra(INTENT_VIDEO);

        // Made visible because this screen uses it as the delete trigger; the click itself is
        // handled on layout_title_right.
        txtRightTv.setVisibility(View.VISIBLE);
        txtRightTv.setText("删除");
        txtRightTv.setTextColor(getResources().getColor(R.color.colorAccent));

        intiView();
    }

    // 播放视频
    private void intiView() {

        Uri videoUri;
        File file = new File(videoPath);
        // From API 24 a content URI is built through FileProvider with the authority supplied by
        // ImagePickerFileProvider; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = FileProvider.getUriForFile(this, ImagePickerFileProvider.getAuthorities(this), file);
        } else {
            videoUri = Uri.fromFile(file);
        }
        //设置播放器
        fsVideoShow.setMediaController(new MediaController(mContext));
        //设置播放地址
        fsVideoShow.setVideoURI(videoUri);
        //播放
        fsVideoShow.start();
        //获取焦点
        fsVideoShow.requestFocus();

    }

    @OnClick({R.id.layout_title_left, R.id.layout_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.layout_title_right:
                confirmDelete();
                break;
        }
    }

    // 删除视频
    private void confirmDelete() {
        TipsDialog.showTipsWithCancel(mContext, "确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Playback is paused and the player stopped before finishing, so the video does
                // not keep playing while the activity is torn down.
                fsVideoShow.pause();
                fsVideoShow.stopPlayback();
                fsVideoShow = null;
                // setResult must come before finish for the result to reach the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
