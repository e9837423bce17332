// Stand-in for imagepickers (com.laojiang.imagepickers.ui.video.VideoDetailActivity): plays a picked video.
package com.laojiang.imagepickers.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.laojiang.imagepickers.data.MediaDataBean;

public class VideoDetailActivity extends Activity {
    private static final String EXTRA_BEAN = "bean";

    public static void start(Activity activity, MediaDataBean bean) {
        activity.startActivity(new Intent(activity, VideoDetailActivity.class).putExtra(EXTRA_BEAN, bean));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaDataBean bean = getIntent().getParcelableExtra(EXTRA_BEAN);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(bean.getMediaPath());
        video.start();
    }
}
