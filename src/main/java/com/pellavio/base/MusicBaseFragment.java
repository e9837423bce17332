/*
 * Provides a base Fragment that shows a mini music-player bar and feeds it from the playback
 * service and from RxBus events. Subclasses call setContentView inside onCreateView, after super
 * has stored the inflater, because initMusicPlayView in onViewCreated looks up the bar's widgets
 * in that inflated view. The service arrives later through onPlaybackServiceBound; until then
 * mPlayer is null. RxBus song or playlist events start playback through mPlayer and refresh the
 * bar. IPlayback callbacks refresh the bar as well. A Handler-posted runnable then polls playback
 * position once per second while a song plays.
 */
package com.pellavio.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.pellavio.R;
import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;
import com.pellavio.musicmanage.PlayListNowEvent;
import com.pellavio.musicmanage.PlaySongEvent;
import com.pellavio.musicmanage.RxBus;
import com.pellavio.musicmanage.ShadowImageView;
import com.pellavio.musicmanage.music.MusicPlayerActivity;
import com.pellavio.musicmanage.music.MusicPlayerContract;
import com.pellavio.musicmanage.source.PreferenceManager;
import com.pellavio.player.IPlayback;
import com.pellavio.player.PlayMode;
import com.pellavio.player.PlaybackService;
import com.pellavio.utils.ToastUtil;
import com.pellavio.utils.imageLoad.ImageLoader;
import com.pellavio.view.CustomCircleProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Acts both as the presenter's view and as the player's callback, so service-driven changes and
 * user actions land in the same UI update methods.
 */
public class MusicBaseFragment extends Fragment implements
        MusicPlayerContract.View, IPlayback.Callback {
    /**
     * Captured in onCreateView so that setContentView can inflate later without receiving these
     * arguments.
     */
    public LayoutInflater inflater;
    public ViewGroup container;
    private View view;
    protected String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected BaseActivity mActivity;
    protected App mApp;
    protected Gson mGson = App.getmGson();
    /**
     * Null until onPlaybackServiceBound and set back to null in onPlaybackServiceUnbound.
     */
    public IPlayback mPlayer;
    /**
     * Milliseconds between progress polls.
     */
    private static final long UPDATE_PROGRESS_INTERVAL = 1000;

    protected ArrayList<Disposable> mDisposableList;
    /**
     * Created lazily by addSubscription and cleared in onDestroyView.
     */
    private CompositeDisposable mSubscriptions;
    public MusicPlayerContract.Presenter mPresenter;
    private CustomCircleProgressBar seekBarProgress;
    private ShadowImageView imageViewAlbum;
    private TextView tvMusicName;
    private TextView tvMusicSinger;
    private AppCompatImageView buttonPlayToggle;
    private ImageView buttonPlayNext;

    private Handler mHandler = new Handler();
    /**
     * Reposts itself every second, and only while the fragment is not detached, the player is
     * playing and the bar exists.
     */
    private Runnable mProgressCallback = new Runnable() {
        @Override
        public void run() {
            if (!isDetached() &&
                    mPlayer.isPlaying() &&
                    seekBarProgress != null) {
                // The bar uses a 0–10000 scale; for example 30000 ms into a 120000 ms song gives
                // 10000 × 0.25 = 2500.
                int progress = (int) (10000 * ((float) mPlayer.getProgress() / getCurrentSongDuration()));
                // An out-of-range value, for example when the duration is 0 and the ratio becomes
                // infinite, skips the repost and ends polling until something posts the runnable
                // again.
                if (progress >= 0 && progress <= 10000) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBarProgress.setProgress(progress);
                    } else {
                        seekBarProgress.setProgress(progress);
                    }
                    mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts assume the host is a BaseActivity whose application is App; any other host throws
        // ClassCastException here.
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        mApp = (App) mActivity.getApplication();
        mDisposableList = mActivity.getDisposableList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // Returns whatever the base Fragment returns (null by default), so a subclass supplies the
        // real view, typically what setContentView produced.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run after onCreateView has stored the inflater. With attachToRoot set to false, the
     * inflated view is not added to the container.
     */
    public void setContentView(int layout) {
        view = inflater.inflate(layout, container, false);
    }

    public View getContentView() {
        return view;
    }

    public void showLoadingDialog() {
        mActivity.showLoadingDialog();
    }

    public void showLoadingDialog(int styleType) {

        mActivity.showLoadingDialog(styleType);
    }

    public void dismissLoadingDialog() {
        mActivity.dismissLoadingDialog();
    }

    public boolean isShowLoadingDialog() {
        return mActivity.isShowLoadingDialog();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    private LinearLayout navPlay;
    public LinearLayout lyMusicPlay;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribes before the bar widgets are looked up. Events are handled on the main thread,
        // so they arrive after this method returns, when lyMusicPlay is already set.
        addSubscription(subscribeEvents());
        initMusicPlayView();
    }

    protected Disposable subscribeEvents() {
        return RxBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Any bus event, including ones that are neither song nor playlist events,
                        // makes the bar visible.
                        if (lyMusicPlay.getVisibility() == View.GONE)
                            lyMusicPlay.setVisibility(View.VISIBLE);
                        if (object instanceof PlaySongEvent) {
                            onPlaySongEvent((PlaySongEvent) object);
                        } else if (object instanceof PlayListNowEvent) {
                            onPlayListNowEvent((PlayListNowEvent) object);
                        }
                    }
                })
                .subscribe(RxBus.defaultSubscriber());
    }


    private void onPlaySongEvent(PlaySongEvent event) {
        MusicModel song = event.song;
        playSong(song);
    }

    private void onPlayListNowEvent(PlayListNowEvent event) {
        PlayList playList = event.playList;
        int playIndex = event.playIndex;
        playSong(playList, playIndex);
    }

    /**
     * Wraps a single song in a one-item list so both event kinds share the playlist path at index
     * 0.
     */
    private void playSong(MusicModel song) {
        PlayList playList = new PlayList(song);
        playSong(playList, 0);
    }

    private void playSong(PlayList playList, int playIndex) {
        // A null playlist is ignored; otherwise this needs mPlayer, so it throws if an event
        // arrives before the service is bound.
        if (playList != null) {
            // 加载上次退出时的音乐播放模式
            playList.setPlayMode(PreferenceManager.lastPlayMode(mActivity));

            // 将播放列表的信息，告知Service开始播放
            mPlayer.play(playList, playIndex);

            // 并将当前播放的歌曲的信息显示到主页面下方的Bar中
            MusicModel song = playList.getCurrentSong();
            // Refreshes the bar with the list's current song after play has been called.
            onSongUpdated(song);
        }
    }

    /**
     * Null disposables are ignored; the composite is created on first use.
     */
    protected void addSubscription(Disposable subscription) {
        if (subscription == null) {
            return;
        }
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeDisposable();
        }
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requires setPresenter to have been called, and at least one subscription added, before
        // the view is destroyed. clear() disposes the subscriptions but keeps the composite
        // reusable for a recreated view.
        mPresenter.unsubscribe();
        mSubscriptions.clear();
    }

    /**
     * 初始化音乐播放控件
     */
    public void initMusicPlayView() {
        // Reads from the view built by setContentView, so that layout must contain all of these
        // ids.
        seekBarProgress = view.findViewById(R.id.seek_bar);
        seekBarProgress.setProgressTextColor(R.color.black);
        imageViewAlbum = view.findViewById(R.id.playbar_img);
        tvMusicName = view.findViewById(R.id.tv_music_name);
        tvMusicSinger = view.findViewById(R.id.tv_music_singer);
        buttonPlayToggle = view.findViewById(R.id.button_play_toggle);
        buttonPlayNext = view.findViewById(R.id.button_play_next);
        navPlay = view.findViewById(R.id.nav_play);
        lyMusicPlay = view.findViewById(R.id.ly_music_play);
        // Tapping the bar opens the full player screen.
        lyMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
            }
        });
    }

    /**
     * Inverse of the progress mapping: 2500 on the 0–10000 scale of a 120000 ms song gives 30000
     * ms; 10000f forces float division.
     */
    private int getDuration(int progress) {
        return (int) (getCurrentSongDuration() * (progress / 10000f));
    }

    /**
     * Returns 0 when nothing is playing, which the progress runnable treats as an out-of-range
     * ratio.
     */
    private int getCurrentSongDuration() {
        MusicModel currentSong = mPlayer.getPlayingSong();
        if (currentSong != null) {
            return currentSong.getDuration();
        }
        return 0;
    }

    private void seekTo(int duration) {
        mPlayer.seekTo(duration);
    }

    @Override
    public void setPresenter(MusicPlayerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void handleError(Throwable e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlaybackServiceBound(PlaybackService service) {
        mPlayer = service;
        // Registers for callbacks, then shows the bar only when something is already playing and
        // syncs it with the playing song.
        mPlayer.registerCallback(this);

        if (mPlayer.isPlaying()) {
            lyMusicPlay.setVisibility(View.VISIBLE);
        } else {
            lyMusicPlay.setVisibility(View.GONE);
        }
        MusicModel song = mPlayer.getPlayingSong();
        onSongUpdated(song);
    }

    @Override
    public void onPlaybackServiceUnbound() {
        // Unregisters and stops polling before dropping the reference, so the runnable is not left
        // pending against the player.
        mPlayer.unregisterCallback(this);
        mHandler.removeCallbacks(mProgressCallback);
        mPlayer = null;
    }

    @Override
    public void onSongSetAsFavorite(@NonNull MusicModel song) {
    }

    @Override
    public void onSongUpdated(@Nullable MusicModel song) {
        // Dismisses the loading dialog even when the activity is finishing; only the widget
        // updates are skipped.
        dismissLoadingDialog();
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        // A null song resets the bar and seeks the player to 0, so mPlayer must be bound here.
        if (song == null) {
            imageViewAlbum.cancelRotateAnimation();
            buttonPlayToggle.setImageResource(R.drawable.play);
            seekBarProgress.setProgress(0);

            seekTo(0);

            mHandler.removeCallbacks(mProgressCallback);
        } else {
            tvMusicName.setText(song.getAudioTitle());
            tvMusicSinger.setText(song.getKindName());

            // A song without an image URL falls back to the launcher icon.
            if (song.getImageUrl() == null) {
                imageViewAlbum.setImageResource(R.drawable.ic_launcher);
            } else {
                ImageLoader.showCircle(imageViewAlbum, song.getImageUrl());
            }

            // Pauses the rotation and removes pending polls first, so at most one progress
            // runnable is queued. Both restart only if the player is playing; otherwise the toggle
            // icon is left as it was.
            imageViewAlbum.pauseRotateAnimation();
            mHandler.removeCallbacks(mProgressCallback);
            if (mPlayer.isPlaying()) {
                imageViewAlbum.startRotateAnimation();
                mHandler.post(mProgressCallback);

                buttonPlayToggle.setImageResource(R.drawable.stop);
            }
        }
    }

    @Override
    public void updatePlayMode(PlayMode playMode) {
    }

    @Override
    public void updatePlayToggle(boolean play) {
        if (buttonPlayToggle != null) {
            buttonPlayToggle.setImageResource(play ? R.drawable.stop : R.drawable.play);
        }
    }

    @Override
    public void updateFavoriteToggle(boolean favorite) {
    }

    @Override
    public void onSwitchLast(@Nullable MusicModel last) {
        // Switching to the previous or next song and completing a song all redraw the bar through
        // onSongUpdated.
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
        if (isPlaying) {
            if (imageViewAlbum != null) {
                imageViewAlbum.resumeRotateAnimation();
            }

            // Removing before posting keeps a single polling loop when play status changes
            // repeatedly.
            mHandler.removeCallbacks(mProgressCallback);
            mHandler.post(mProgressCallback);
        } else {
            if (imageViewAlbum != null) {
                imageViewAlbum.pauseRotateAnimation();
            }
            mHandler.removeCallbacks(mProgressCallback);
        }
    }

    @OnClick(R.id.button_play_toggle)
    public void onPlayToggleAction(View view) {
        // Taps are ignored until the service is bound.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.play();
            }
        }
    }

    @OnClick(R.id.button_play_next)
    public void onPlayNextAction(View view) {
        if (mPlayer != null) {
            mPlayer.playNext(true);
        }
    }
}
