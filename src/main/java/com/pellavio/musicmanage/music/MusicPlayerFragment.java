/*
 * Shows the now-playing screen for a bound playback service and turns taps into calls on that
 * service. After onPlaybackServiceBound the fragment is a registered playback callback. Song
 * switches, completions and play-state changes then come back through onSongUpdated and
 * onPlayStatusChanged, which refresh the title, artwork, like and download icons, speed and
 * progress. One Runnable on a Handler polls the playback position while playing, and each outside
 * post first removes any pending copy so only one chain runs. Download, share and like need a
 * logged-in user, otherwise the login screen opens; they report to the server through
 * LikePresenter.
 */
package com.pellavio.musicmanage.music;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pellavio.R;
import com.pellavio.base.App;
import com.pellavio.base.BaseFragment;
import com.pellavio.common.Constant;
import com.pellavio.model.MusicDownloadModel;
import com.pellavio.model.MusicModel;
import com.pellavio.module.login.LoginActivity;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.musicmanage.ShadowImageView;
import com.pellavio.musicmanage.TimeUtils;
import com.pellavio.musicmanage.source.PreferenceManager;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.player.IPlayback;
import com.pellavio.player.PlayMode;
import com.pellavio.player.PlaybackService;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.CustomCircleProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MusicPlayerFragment extends BaseFragment implements
        MusicPlayerContract.View, IPlayback.Callback {

    /**
     * Delay passed to postDelayed between position polls, so it is in milliseconds; the seek bar
     * and time text advance once per second.
     */
    private final static long UPDATE_PROGRESS_INTERVAL = 1000;
    @BindView(R.id.layout_play_controls)
    LinearLayout layoutPlayControls;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.speed_seek_bar)
    CustomCircleProgressBar speedSeekBar;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_music_to_speed_up)
    TextView tvMusicToSpeedUp;
    @BindView(R.id.tv_music_slow_down)
    TextView tvMusicSlowDown;
    @BindView(R.id.tv_music_reset)
    TextView tvMusicReset;
    @BindView(R.id.image_view_album)
    ShadowImageView imageViewAlbum;
    @BindView(R.id.button_play_mode_toggle)
    ImageView buttonPlayModeToggle;
    @BindView(R.id.button_play_last)
    AppCompatImageView buttonPlayLast;
    @BindView(R.id.button_play_toggle)
    ImageView buttonPlayToggle;
    @BindView(R.id.button_play_next)
    AppCompatImageView buttonPlayNext;
    @BindView(R.id.text_view_name)
    TextView textViewName;
    @BindView(R.id.seek_bar)
    SeekBar seekBarProgress;
    @BindView(R.id.text_view_progress)
    TextView textViewProgress;
    @BindView(R.id.text_view_duration)
    TextView textViewDuration;
    @BindView(R.id.img_music_share)
    ImageView imgMusicShare;
    @BindView(R.id.img_music_download)
    ImageView imgMusicDownload;
    @BindView(R.id.img_music_like)
    ImageView imgMusicLike;
    @BindView(R.id.iv_back)
    LinearLayout ivBack;
    /**
     * Assigned only through setPresenter; onDestroyView dereferences it, so the presenter must
     * have called setPresenter by then.
     */
    private MusicPlayerContract.Presenter mPresenter;
    private DownloadManager downloadManager;
    /**
     * Null until the service is bound and again after it is unbound; every click handler checks it
     * first, but the seek-bar and speed handlers do not.
     */
    private IPlayback playback;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts as an empty model in onCreateView and is replaced whenever a real song arrives; the
     * share, browse and info requests read their audio id and title from it.
     */
    private MusicModel songPlay;
    /**
     * Self-rescheduling poll: each run maps the current position onto the seek bar and reposts
     * itself, and it stops when playback is not playing.
     */
    private Runnable mProgressCallback = new Runnable() {
        @Override
        public void run() {
            if (!isDetached() && playback.isPlaying()) {
                if (seekBarProgress != null) {
                    // The float cast avoids integer division, which would round to 0. Example:
                    // position 30000 of duration 120000 with a max of 1000 gives 1000 * 0.25 =
                    // 250.
                    int progress = (int) (seekBarProgress.getMax()
                            * ((float) playback.getProgress() / getCurrentSongDuration()));
                    // A value outside 0..max, for example from a zero or unknown duration, skips
                    // the repost, so polling stops until another path posts the callback again.
                    if (progress >= 0 && progress <= seekBarProgress.getMax()) {
                        // The two-argument overload that animates the thumb exists only from API
                        // 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekBarProgress.setProgress(progress, true);
                        } else {
                            seekBarProgress.setProgress(progress);
                        }
                        mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL);
                    }
                }
                // The time text is updated even when the seek bar is null or out of range.
                updateProgressTextWithDuration(playback.getProgress());
            }
        }
    };
    private LikePresenter likePresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_player, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Shared download manager; the target folder and three core threads are set on it each
        // time the view is created.
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.setTargetFolder(Constant.MUSIC_PATH);//设置下载地址
        downloadManager.getThreadPool().setCorePoolSize(3);

        songPlay = new MusicModel();
        likePresenter = new LikePresenter(mActivity);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user preview the target time here; programmatic changes get
                // their text from the poll instead.
                if (fromUser) {
                    updateProgressTextWithProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling is paused during a drag so the callback does not move the thumb under
                // the user's finger.
                mHandler.removeCallbacks(mProgressCallback);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumb position is converted back to a playback position and sought only when
                // the drag ends, not on every change.
                seekTo(getDuration(seekBar.getProgress()));
                // The poll restarts only if the song is playing; removing first keeps a second
                // chain from doubling the update rate.
                if (playback.isPlaying()) {
                    mHandler.removeCallbacks(mProgressCallback);
                    mHandler.post(mProgressCallback);
                }
            }
        });
        // The presenter is built for this view and subscribed here; onDestroyView unsubscribes it
        // through mPresenter.
        new MusicPlayerPresenter(getActivity(), this, true).subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // playback is null before the service binds, in which case onPlaybackServiceBound starts
        // the poll later through onSongUpdated.
        if (playback != null && playback.isPlaying()) {
            mHandler.removeCallbacks(mProgressCallback);
            mHandler.post(mProgressCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The poll stops whenever the fragment is not visible; onStart resumes it.
        mHandler.removeCallbacks(mProgressCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.unsubscribe();
        unbinder.unbind();
    }

    @OnClick({R.id.img_music_download, R.id.img_music_share, R.id.iv_back, R.id.tv_music_slow_down,
            R.id.tv_music_reset, R.id.tv_music_to_speed_up})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.img_music_download:
                // A download needs a logged-in user; otherwise only the login screen opens and
                // nothing is queued.
                if (!App.getUserModel().isLoginStatus()) {//没登陆的跳到登陆页面去
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else if (playback != null && playback.getPlayingSong() != null) {
                    // The playing song's fields are copied into a download model, which is handed
                    // to the download manager as the task's data.
                    MusicDownloadModel musicDownloadModel = new MusicDownloadModel();
                    MusicModel song = playback.getPlayingSong();
                    musicDownloadModel.setAudioId(song.getAudioId());
                    musicDownloadModel.setAudioPath(song.getAudioPath());
                    musicDownloadModel.setAudioTitle(song.getAudioTitle());
                    musicDownloadModel.setImageUrl(song.getImageUrl());
                    musicDownloadModel.setKindName(song.getKindName());
                    musicDownloadModel.setShareCount(song.getShareCount());
                    musicDownloadModel.setAudioSize(song.getAudioSize());
                    musicDownloadModel.setBrowseCount(song.getBrowseCount());
                    musicDownloadModel.setId(song.getId());
                    musicDownloadModel.setPraised(song.getPraised());
                    musicDownloadModel.setKindId(song.getKindId());
                    musicDownloadModel.setPraiseCount(song.getPraiseCount());
                    musicDownloadModel.setRecommend(song.getRecommend());
                    musicDownloadModel.setShareCount(song.getShareCount());
                    musicDownloadModel.setSinger(song.getSinger());
                    musicDownloadModel.setTagId(song.getTagId());
                    musicDownloadModel.setDuration(song.getDuration());
                    // Downloads are keyed by audio path, so a song whose path already has download
                    // info is not queued again and only a toast is shown.
                    if (downloadManager.getDownloadInfo(musicDownloadModel.getAudioPath()) != null) {
                        Toast.makeText(mContext, "该歌曲已经下载过了", Toast.LENGTH_SHORT).show();
                    } else {
                        GetRequest request = OkGo.get(musicDownloadModel.getAudioPath())     //
                                .headers("headerKey1", "headerValue1")                    //
                                .headers("headerKey2", "headerValue2")                    //
                                .params("paramKey1", "paramValue1")                       //
                                .params("paramKey2", "paramValue2");
                        // The task key is the audio path, the same key the icon checks in
                        // onSongUpdated and onPlaybackServiceBound use.
                        downloadManager.addTask(musicDownloadModel.getAudioPath(), musicDownloadModel, request, null);
                        // Reports the download to the server; the shared callback ignores the
                        // result, and the icon switches to downloaded at once.
                        likePresenter.download("audio", song.getAudioId(), iOkCallback);
                        imgMusicDownload.setImageResource(R.drawable.ic_v_download_end);
                    }
                }
                break;
            case R.id.img_music_share:
                if (!App.getUserModel().isLoginStatus()) {//没登陆的跳到登陆页面去
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    showShare();
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_music_to_speed_up://加速
                // The pressed button is highlighted and the other two are dimmed, even when the
                // speed is already at its limit and does not change.
                tvMusicToSpeedUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_accent));
                tvMusicReset.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                tvMusicSlowDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                // Going through the float's string form keeps the decimal the float prints, for
                // example 1.2f becomes 1.2 rather than its long binary expansion.
                BigDecimal speedAdd = new BigDecimal(playback.getSpeed() + "");
                // Speed rises in steps of 0.1 only while it is below 2. Example: 1.9 becomes 2.0,
                // and the next press does nothing.
                if (new BigDecimal(2).compareTo(speedAdd) > 0) {
                    BigDecimal newSpeed = speedAdd.add(new BigDecimal(0.1));
                    refreshSpeedView(newSpeed);
                }
                break;
            case R.id.tv_music_slow_down://减速
                tvMusicToSpeedUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                tvMusicReset.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                tvMusicSlowDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_accent));
                BigDecimal speedSub = new BigDecimal(playback.getSpeed() + "");
                // Speed falls in steps of 0.1 only while it is above 0.5. Example: 0.6 becomes
                // 0.5, and further presses do nothing.
                if (speedSub.compareTo(new BigDecimal("0.5")) > 0) {
                    BigDecimal newSpeed = speedSub.subtract(new BigDecimal("0.1"));
                    refreshSpeedView(newSpeed);
                }
                break;
            case R.id.tv_music_reset://重置
                refreshSpeedView(new BigDecimal("1"));
                tvMusicToSpeedUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                tvMusicReset.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_accent));
                tvMusicSlowDown.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_radius20_dark));
                break;
        }
    }

    /**
     * 刷新播放速度
     *
     * @param newSpeed
     */
    private void refreshSpeedView(BigDecimal newSpeed) {
        // Applies the speed to playback and shows it as a whole percentage on both the label and
        // the circular bar. Example: 1.2 gives "120%" and progress 120.
        playback.setSpeed(newSpeed.floatValue());
        tvSpeed.setText(newSpeed.multiply(new BigDecimal(100)).intValue() + "%");
        speedSeekBar.setProgress(newSpeed.multiply(new BigDecimal(100)).intValue());
    }

    @OnClick(R.id.img_music_like)
    public void onFavoriteToggleAction(View view) {
        if (playback != null) {
            if (!App.getUserModel().isLoginStatus()) {//没登陆的跳到登陆页面去
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            } else {
                // The local praised flag and the icon change right away, before the server answers
                // the praise or cancel request.
                MusicModel currentSong = playback.getPlayingSong();
                if (currentSong != null) {
                    boolean unliked = false;
                    // Only a missing value or the exact value "NO" counts as not liked. Any other
                    // value is treated as liked and cancels the like.
                    if (currentSong.getPraised() == null || currentSong.getPraised().equals("NO")) {
                        currentSong.setPraised("YES");
                        likePresenter.praise("audio", currentSong.getAudioId(), iOkCallback);
                    } else {
                        likePresenter.cancelPraise("audio", currentSong.getAudioId(), iOkCallback);
                        unliked = true;
                        currentSong.setPraised("NO");
                    }
                    // unliked is true only after a cancel, so the filled icon shows after a like
                    // and the empty one after a cancel.
                    imgMusicLike.setImageResource(!unliked ? R.drawable.ic_liked : R.drawable.ic_like);
                }
            }
        }
    }

    @OnClick(R.id.button_play_toggle)
    public void onPlayToggleAction(View view) {
        if (playback != null) {
            if (playback.isPlaying()) {
                playback.pause();
            } else {
                playback.play();
            }
        }
    }

    @OnClick(R.id.button_play_mode_toggle)
    public void onPlayModeToggleAction(View view) {
        if (playback != null) {
            // The next mode is derived from the stored last mode, not from the service, then
            // stored, applied to playback and shown on the button.
            PlayMode current = PreferenceManager.lastPlayMode(getActivity());
            PlayMode newMode = PlayMode.switchNextMode(current);
            PreferenceManager.setPlayMode(getActivity(), newMode);
            playback.setPlayMode(newMode);
            updatePlayMode(newMode);
        }
    }

    @OnClick(R.id.button_play_last)
    public void onPlayLastAction(View view) {
        if (playback != null) {
            playback.playLast();
        }
    }

    @OnClick(R.id.button_play_next)
    public void onPlayNextAction(View view) {
        if (playback != null) {
            // The true argument is passed straight to the service; its meaning is defined there.
            playback.playNext(true);
        }
    }

    private void updateProgressTextWithProgress(int progress) {
        // Converts a seek-bar position into a playback position so the text previews where a seek
        // would land.
        int targetDuration = getDuration(progress);
        textViewProgress.setText(TimeUtils.formatDuration(targetDuration));
    }

    private void updateProgressTextWithDuration(int duration) {
        if (textViewProgress != null) {
            textViewProgress.setText(TimeUtils.formatDuration(duration));
        }
    }

    private void seekTo(int duration) {
        playback.seekTo(duration);
    }


    /**
     * Inverse of the poll's mapping. Example: bar 5000 of max 10000 with duration 200000 gives
     * 200000 * 0.5 = 100000.
     */
    private int getDuration(int progress) {
        return (int) (getCurrentSongDuration() * ((float) progress / seekBarProgress.getMax()));
    }

    private int getCurrentSongDuration() {
        return playback.getDuration();
    }

    /**
     * Last, next and completion events are all handled alike by redrawing the whole screen for the
     * new song, which may be null.
     */
    @Override
    public void onSwitchLast(@Nullable MusicModel last) {
        onSongUpdated(last);
    }

    @Override
    public void onSwitchNext(@Nullable MusicModel next) {
        onSongUpdated(next);
    }

    @Override
    public void onComplete(@Nullable MusicModel next) {
        onSongUpdated(next);
    }

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        updatePlayToggle(isPlaying);
        // Album rotation and polling follow the play state; on pause the pending poll is removed
        // so the position text freezes.
        if (isPlaying) {
            if (imageViewAlbum != null) {
                imageViewAlbum.resumeRotateAnimation();
            }
            mHandler.removeCallbacks(mProgressCallback);
            mHandler.post(mProgressCallback);
        } else {
            if (imageViewAlbum != null) {
                imageViewAlbum.pauseRotateAnimation();
            }
            mHandler.removeCallbacks(mProgressCallback);
        }
    }

    @Override
    public void handleError(Throwable error) {
        Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlaybackServiceBound(@NonNull PlaybackService service) {
        // The fragment keeps the service as its playback and registers for callbacks, which
        // onPlaybackServiceUnbound undoes.
        playback = service;
        playback.registerCallback(this);
        MusicModel song = playback.getPlayingSong();
        if (song == null) {
            // With no current song only a toast is shown; the browse count and like status are not
            // requested.
            ToastUtil.showToast(mContext, "播放歌曲错误");
        } else {
            songPlay = song;
            onSongUpdated(song);
            //下载是否显示已下载
            if (downloadManager != null) {
                // The download icon reflects whether the download manager already holds info for
                // this song's path.
                if (downloadManager.getDownloadInfo(song.getAudioPath()) != null) {
                    imgMusicDownload.setImageResource(R.drawable.ic_v_download_end);
                } else {
                    imgMusicDownload.setImageResource(R.drawable.ic_v_download);
                }
            }
            //添加浏览量
            setMusicBrowse();
            //查询当前歌曲是否被收藏
            postMusicInfo();
        }
    }

    public void postMusicInfo() {
        // Sends only the audio id as JSON; the answer's praised field decides the like icon, and
        // anything but exactly "YES", or a null result, shows it as not liked.
        ArrayMap map = new ArrayMap();
        map.put("audioId", songPlay.getAudioId());
        String result = mGson.toJson(map);
        OkGoUtil.getInstance()
                .post("https://media.example/app/audio/query/by/audio/id", result, mActivity, new IOkCallback<MusicModel>() {
                    @Override
                    public void onSuccess(MusicModel obj, Call call, Response response) {
                        if (obj != null) {
                            if (obj.getPraised() != null && obj.getPraised().equals("YES")) {
                                imgMusicLike.setImageResource(R.drawable.ic_liked);
                            } else {
                                imgMusicLike.setImageResource(R.drawable.ic_like);
                            }
                        } else {
                            imgMusicLike.setImageResource(R.drawable.ic_like);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void onFinish() {
                        // Finishing either way dismisses the loading dialog; a failed query leaves
                        // the icon as onSongUpdated set it.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 歌曲浏览量
     */
    private void setMusicBrowse() {
        // Sends the source type, audio id and the device's Android id as JSON to count one view of
        // the song; the response is ignored.
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", "audio");
        arrayMap.put("audioId", songPlay.getAudioId());
        arrayMap.put("imei", Utils.getAndroidId(mContext));
        String result = mGson.toJson(arrayMap);
        OkGoUtil.getInstance()
                .post("https://media.example/app/video/or/audio/browse", result, mActivity, new IOkCallback<Object>() {
                    @Override
                    public void onSuccess(Object obj, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onPlaybackServiceUnbound() {
        // After unbinding, playback is null, so the click handlers become no-ops until the service
        // binds again.
        playback.unregisterCallback(this);
        playback = null;
    }

    @Override
    public void onSongSetAsFavorite(@NonNull MusicModel song) {
    }


    /**
     * 更新歌曲, 进度, 时间, 图片等
     *
     * @param song <code>null</code> if not found and <b>seldom</b> invoked
     */
    @Override
    public void onSongUpdated(@Nullable MusicModel song) {
        // A null song resets the screen to a stopped state: no rotation, play icon, zero progress,
        // a seek to the start, and no polling.
        if (song == null) {
            imageViewAlbum.cancelRotateAnimation();
            buttonPlayToggle.setImageResource(R.drawable.play_btn_play);
            seekBarProgress.setProgress(0);
            updateProgressTextWithProgress(0);
            seekTo(0);
            mHandler.removeCallbacks(mProgressCallback);
        } else {
            // Null means the views are not bound, so the whole refresh is skipped.
            if (tvTitle != null) {
                songPlay = song;
                tvTitle.setText(song.getAudioTitle());
                textViewName.setText(song.getKindName());
                if (song.getPraised() != null && song.getPraised().equals("YES")) {
                    imgMusicLike.setImageResource(R.drawable.ic_liked);
                } else {
                    imgMusicLike.setImageResource(R.drawable.ic_like);
                }
                // The duration is read from playback, not from the song model, and is also the
                // divisor for the progress below.
                int duration = getCurrentSongDuration();
                textViewDuration.setText(TimeUtils.formatDuration(duration));
                if (song.getImageUrl() == null) {
                    imageViewAlbum.setImageResource(R.drawable.ic_launcher);
                } else {
                    ImageLoader.showCircle(imageViewAlbum, song.getImageUrl());
                }
                // Rotation is paused and the poll removed first so that both restart from a single
                // state only when playing.
                imageViewAlbum.pauseRotateAnimation();
                mHandler.removeCallbacks(mProgressCallback);
                if (playback.isPlaying()) {
                    imageViewAlbum.startRotateAnimation();
                    mHandler.post(mProgressCallback);
                    buttonPlayToggle.setImageResource(R.drawable.play_btn_pause);
                } else {
                    buttonPlayToggle.setImageResource(R.drawable.play_btn_play);
                }
                // Redraws the speed label and bar from the service's speed, which also sets that
                // same speed on playback again.
                BigDecimal speed = new BigDecimal(playback.getSpeed() + "");
                refreshSpeedView(speed);
                // Uses a fixed scale of 10000 instead of the bar's max. Example: position 45000 of
                // duration 90000 gives 5000; an out-of-range result leaves the bar unchanged.
                int progress = (int) (10000.0F
                        * ((float) playback.getProgress() / duration));
                if (progress >= 0 && progress <= 10000) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBarProgress.setProgress(progress);
                    } else {
                        seekBarProgress.setProgress(progress);
                    }
                }

                textViewProgress.setText(TimeUtils.formatDuration(playback.getProgress()));
                //下载是否显示已下载
                if (downloadManager.getDownloadInfo(song.getAudioPath()) != null) {
                    imgMusicDownload.setImageResource(R.drawable.ic_v_download_end);
                } else {
                    imgMusicDownload.setImageResource(R.drawable.ic_v_download);
                }
            }
        }
    }

    /**
     * 播放方式
     *
     * @param playMode {@link PlayMode#LOOP}
     *                 {@link PlayMode#SHUFFLE}
     *                 {@link PlayMode#SINGLE}
     */
    @Override
    public void updatePlayMode(PlayMode playMode) {
        // A null mode falls back to the default mode so the switch always receives a value.
        playMode = playMode == null ? PlayMode.getDefault() : playMode;
        switch (playMode) {
            case LOOP:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_loop);
                break;
            case SHUFFLE:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_shuffle);
                break;
            case SINGLE:
                buttonPlayModeToggle.setImageResource(R.drawable.ic_play_mode_single);
                break;
        }
    }

    @Override
    public void updatePlayToggle(boolean play) {
        // Null when the views are not bound; the play-state callback can arrive at such a time.
        if (buttonPlayToggle != null) {
            buttonPlayToggle.setImageResource(play ? R.drawable.play_btn_pause : R.drawable.play_btn_play);
        }
    }

    @Override
    public void updateFavoriteToggle(boolean favorite) {
    }

    @Override
    public void setPresenter(MusicPlayerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 分享
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.app_name));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("https://media.example/download.html");
        // text是分享文本
        oks.setText(songPlay.getAudioTitle());
        // 分享本地图片
        oks.setImagePath("/sdcard/app.png");// 确保SDcard下面存在此张图片
        // url是分享链接
        oks.setUrl("https://media.example/download.html");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://media.example/download.html");
        // 分享结果回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed share is reported to the server, with the platform's name and
                // the current song's audio id.
                likePresenter.share("audio", songPlay.getAudioId(), platform.getName(), iOkCallback);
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
        // 启动分享GUI
        oks.show(mContext);
    }


    /**
     * ok网络请求回调
     */
    IOkCallback iOkCallback = new IOkCallback() {
        // Shared by the like, cancel, share and download reports. Success, error and finish are
        // all ignored, so none of their results reach the screen.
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

}
